/*
 * Stands in for the streaming SDK's native media tools (com.qihoo.livecloud.play.jni.JPlayer). There is
 * no decoder here: probing and thumbnailing fail with -1 unless the file is missing (-2).
 */
package com.qihoo.livecloud.play.jni;

import com.qihoo.livecloud.play.MediaInfo;

import java.io.File;

public final class JPlayer {
    private JPlayer() {
    }

    public static int genthumb(String videoPath, String jpgPath, int width, int height, int positionMs) {
        return videoPath != null && new File(videoPath).isFile() ? -1 : -2;
    }

    public static int getmediaInfo(String videoPath, MediaInfo info) {
        return videoPath != null && new File(videoPath).isFile() ? -1 : -2;
    }
}
