package com.bralefen.video_render;

/**
 * Events of a 3D gift or buff (4096: no surface to draw on) and the engine's requests for data.
 */
public interface IGift3DBaseListener {
    int onNotify(int msgId, int value, String desc);

    String onRequireMessage(int type, String path);
}
