/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.livekit.api;

/** Capture/encode settings of a push (kept as given). */
public class QHVCMediaSettings {
}
