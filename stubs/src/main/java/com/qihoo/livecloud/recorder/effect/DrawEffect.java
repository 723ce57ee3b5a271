/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder.effect;

/** Which effects the renderer draws (flags only here). */
public class DrawEffect {
    private volatile boolean useFacePoint;
    private volatile boolean useEff;

    public void setUseFacePoint(boolean use) {
        useFacePoint = use;
    }

    public void setUseEff(boolean use) {
        useEff = use;
    }
}
