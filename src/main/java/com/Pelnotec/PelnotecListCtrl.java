/*
 * Keeps a small pool of YUV frame buffers between a producer and a consumer. set_param creates two
 * free buffers and an empty used list. push_scale first moves every unconsumed frame back to the
 * free list, then converts the new frame into a free buffer and queues it. As a result at most one
 * frame normally waits in the used list, and it is the newest one. The consumer takes that frame
 * with pop_no_block and must hand it back with freeByteInfo. Every method locks the instance.
 */
package com.Pelnotec;

import com.nativecore.core.LibYuv;
import com.utils.array.ByteInfo;
import com.utils.array.ByteInfoArray;

public class PelnotecListCtrl {
    private static final String TAG = "PelnotecListCtrl";
    private int m_width = 0;
    private int m_height = 0;
    private ByteInfoArray mFreedByteArray = null;    //空闲链表
    private ByteInfoArray mUsedByteArray = null;     //使用链表


    public synchronized  int set_param(int i_nWidth, int i_nHeight) {
        // Discards any earlier pools, so calling again with a new size replaces the buffers.
        release();
        m_width = i_nWidth;
        m_height = i_nHeight;

        mFreedByteArray = new ByteInfoArray();
        // Two buffers, each sized as a 4:2:0 YUV frame. For example, 640x480 gives 460800 bytes.
        mFreedByteArray.create(2, m_width*m_height*3/2);
        mUsedByteArray = new ByteInfoArray();

        return 0;
    }

    public synchronized void release() {
        if(mFreedByteArray != null) {
            mFreedByteArray.join();
            mFreedByteArray.release();
            mFreedByteArray = null;
        }
        if(mUsedByteArray != null) {
            mUsedByteArray.join();
            mUsedByteArray.release();
            mUsedByteArray = null;
        }
    }

    public synchronized ByteInfo pop_no_block() {
        // Returns null until set_param has run, and after release.
        if ((mUsedByteArray != null) && (mFreedByteArray != null)) {
            return mUsedByteArray.popNoBlock();
        }
        return null;
    }
    public synchronized void freeByteInfo(ByteInfo byteInfo) {
        // After release, returned buffers are dropped.
        if (mFreedByteArray == null) {
            return;
        }
        mFreedByteArray.push(byteInfo);
    }

    public synchronized int push_scale(byte[] data, int width, int height,int i_nImgRotate,long start_time) {
        if ((mUsedByteArray != null) && (mFreedByteArray != null)) {
            // The size is taken before the loop, so only frames already queued are drained. Stale
            // frames the consumer never took go back to the free list.
            int used_size = mUsedByteArray.getSize();
            for (int i = 0; i < used_size; i++) {
                ByteInfo byteInfo = mUsedByteArray.popNoBlock();
                if (byteInfo == null) {
                    break;
                }
                mFreedByteArray.push(byteInfo);
            }

            // If no free buffer is left, the incoming frame is skipped and the method still
            // returns 0.
            if (mFreedByteArray.getSize() > 0) {
                ByteInfo byteInfo = mFreedByteArray.popBlock();
                if (byteInfo != null) {
                    byteInfo.start_time = start_time;
                    byteInfo.nImgRotate = i_nImgRotate;
                    // The output always has the configured m_width x m_height, whatever size the
                    // input frame has.
                    LibYuv.turnAndRotation(data, width, height, byteInfo.data, m_width, m_height,0, 0, 1);
                    mUsedByteArray.push(byteInfo);
                }
            }
        }
        return 0;
    }
}
