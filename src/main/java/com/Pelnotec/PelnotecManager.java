/*
 * Ties the frame pool to the detector. init creates both. set_param configures the detector first
 * and sizes the pool only if that succeeds. A producer thread calls push_yuv, and a consumer calls
 * detect, which polls the pool, brackets the detection with the begin and end callbacks, and
 * returns the frame to the pool. release raises the quit flag, which ends a waiting detect loop,
 * and tears both parts down.
 */
package com.Pelnotec;

import com.nativecore.utils.LogDebug;
import com.alberen.utils.PelnotecDetectCb;
import com.utils.array.ByteInfo;

import java.nio.IntBuffer;

/**
 * Connects a producer that pushes frames with a consumer that calls detect. Frames pass through
 * PelnotecListCtrl into PelnotecDetect.
 */
public class PelnotecManager {
    private static final String TAG = "PelnotecManager";
    /**
     * Counts empty polls, not milliseconds, although each poll sleeps 1 ms, so the wait lasts at
     * least about 500 ms.
     */
    private final static int s_max_time  =  500;

    private  PelnotecDetect m_detect = null;
    private PelnotecListCtrl m_list = null;
    /**
     * Volatile so a detect loop on another thread sees release's write.
     */
    private volatile boolean m_isQuit = false;
    private PelnotecDetectCb m_detect_cb = null;
    private int mStrokeSize = 0;

    public PelnotecManager(PelnotecDetectCb cb) {
        m_detect_cb = cb;
    }

    public int push_yuv(byte[] data, int width, int height,int i_nImgRotate,long start_time) {
        if(m_list == null) {
            return -1;
        }
        return m_list.push_scale(data, width, height,i_nImgRotate,start_time);
    }

    public IntBuffer detect() {

        // Local copies keep this call working on the same objects even if release nulls the fields
        // meanwhile.
        PelnotecListCtrl list = m_list;
        PelnotecDetect detector = m_detect;
        PelnotecDetectCb cb = m_detect_cb;
        if((list != null) && (detector != null)) {
        } else {
            LogDebug.e(TAG, "detect fail");
            return null;
        }

        ByteInfo info = null;
        int try_time = 0;
        // If quit is already set, the loop is skipped, info stays null and the method returns
        // null.
        while(m_isQuit == false) {
            info = list.pop_no_block();
            if(info != null) {
                break;
            }
            try_time++;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // For example, the 500th empty poll in a row returns null.
            if(try_time >= s_max_time) {
                LogDebug.e(TAG, "detect time is exceed ms: " + s_max_time);
                return null;
            }
        }
        if(info == null) {
            return null;
        }
        if(cb != null) {
            cb.onPelnotecDetectBegin(info.start_time);
        }
        // The returned buffer is the detector's shared result, replaced by the next detect.
        IntBuffer buf = detector.detect(info.data, info.start_time,info.nImgRotate,mStrokeSize);
        // The frame buffer goes back to the pool whether or not detection returned a mask.
        list.freeByteInfo(info);
        if(cb != null) {
            cb.onPelnotecDetectEnd();
        }
        return buf;
    }

    public int init() {
        m_detect = new PelnotecDetect();
        if(m_detect == null) {
            return -1;
        }
        m_list = new PelnotecListCtrl();
        if(m_list == null) {
            return -1;
        }
        return 0;
    }
    /**
     * Must follow init(), since it calls both members directly.
     */
    public int set_param(String model_name, int i_nWidth, int i_nHeight) {
        int ret = 0;
        ret = m_detect.set_param(model_name, i_nWidth, i_nHeight);
        if(ret >= 0) {
            // The pool uses the same size as the detector, so queued frames match the dimensions
            // detect passes to the native call.
            ret = m_list.set_param(i_nWidth, i_nHeight);
        }
        return ret;
    }

    public int getStrokeSize() {
        return mStrokeSize;
    }

    /**
     * Read on each detect call, so it applies from the next detection.
     */
    public void setStrokeSize(int strokeSize) {
        mStrokeSize = strokeSize;
    }

    public void release() {
        m_isQuit = true;
        if(m_detect != null) {
            m_detect.release();
            m_detect = null;
        }
        if(m_list != null) {
            m_list.release();
            m_list = null;
        }
        m_detect_cb = null;
    }
}
