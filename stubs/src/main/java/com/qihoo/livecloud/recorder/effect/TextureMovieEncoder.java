/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder.effect;

/** The hardware encoder fed from the preview texture (none here). */
public class TextureMovieEncoder {
    public void upFaceUByPath(String path) {
    }

    public void resumeEncoder() {
    }
}
