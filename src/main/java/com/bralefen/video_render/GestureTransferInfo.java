package com.bralefen.video_render;

/**
 * A gesture effect resource: its id and the folder it lies in.
 */
public class GestureTransferInfo {
    public String id;
    public String path;
}
