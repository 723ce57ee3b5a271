/*
 * Stands in for the multi-segment player's callbacks (com.multiseg.player.SGPlayerListen).
 */
package com.multiseg.player;

import java.nio.ByteBuffer;

/**
 * SGEntry here never calls any of these.
 */
public interface SGPlayerListen {
    void onSegPrepared(int a, int b, int c);

    void onSegComplete(int a);

    void onSegTotalComplete();

    void onSeekAnotherSeg(int duration);

    void onRendVideoData(int curIdx, ByteBuffer pixBuf, int len, int width, int height);

    void onQuerySurface(int isRelease);

    void onSegInfo(int a, int b, int c);

    void onErr(int a, int b, int c);
}
