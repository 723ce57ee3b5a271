/*
 * Stands in for the streaming SDK's media description (com.qihoo.livecloud.play.MediaInfo), filled by
 * JPlayer.getmediaInfo.
 */
package com.qihoo.livecloud.play;

public class MediaInfo {
    public long duration;
    public int width;
    public int height;

    public long getDuration() {
        return duration;
    }
}
