package com.bralefen.video_render;

/**
 * Network and decode figures of the first stream's player.
 */
public interface IPlayerNetStatsListener {
    void onPlayerNetStats(int transcoding, long videoFramerate, long videoBitrate, long videoHeight,
                          long videoWidth, long audioFramerate, long audioBitrate, long volume, long gop,
                          long playerType);
}
