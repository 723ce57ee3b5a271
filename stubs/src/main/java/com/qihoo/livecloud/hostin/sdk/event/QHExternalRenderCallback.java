/*
 * Stands in for the co-host (RTC) SDK's external render target
 * (com.qihoo.livecloud.hostin.sdk.event.QHExternalRenderCallback): buffers a remote user's
 * decoded frames are written to.
 */
package com.qihoo.livecloud.hostin.sdk.event;

import java.nio.ByteBuffer;

public interface QHExternalRenderCallback {
    int dequeueInputBuffer(int width, int height, int stride);

    ByteBuffer getInputBuffer(int index);

    void queueInputBuffer(int index, String userId, int width, int height, int stride);
}
