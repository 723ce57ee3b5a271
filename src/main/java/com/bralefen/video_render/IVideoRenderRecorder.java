package com.bralefen.video_render;

/**
 * The recording side of a render view, as queryRecordInterface hands it out.
 */
public interface IVideoRenderRecorder {
}
