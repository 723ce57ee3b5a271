/*
 * Wraps the native QhFabbyApi detector around one reusable int buffer. set_param initializes the
 * native model once and sizes the buffer to one int per pixel. detect passes a YUV frame and the
 * stored size to detectYUV, which fills that buffer, and then returns it. Every public method
 * locks the instance, and the returned IntBuffer is the same object each time, overwritten by the
 * next detect. release tears down the native state, so a later set_param initializes it again.
 */
package com.Pelnotec;

import android.graphics.Bitmap;

import com.nativecore.utils.LogDebug;
import com.qihoo.fabby.QhFabbyApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

public class PelnotecDetect {
    private static final  String TAG = "PelnotecDetect";

    private int m_pelnotecWidth  = 0;
    private int m_pelnotecHeight = 0;

    /**
     * Allocated in set_param and reused by every detect call, so callers must finish reading one
     * result before the next detect.
     */
    IntBuffer m_buf = null;
    /**
     * Keeps native init to a single call across repeated set_param calls until release clears it.
     */
    private boolean bIsInit = false;
    private boolean m_bIsSave = false;

    public final static int RESIZE_320 =320;
    public final static int RESIZE_256 =256;
    public final static int RESIZE_240 =240;
    /**
     * Public statics shared by all instances and read on every detect call, so a change applies
     * from the next frame.
     */
    public static int MASK_SIZE = 320;
    public static float FEATHER_VALUE = 0.0f;

    public synchronized int set_param(
            String model_name, int i_nWidth, int i_nHeight) {


        // Non-positive sizes return -1 before any native call or field change.
        if((i_nWidth <= 0) || (i_nHeight <= 0)) {
            return -1;
        } else {
            int ret = 0;
            if(bIsInit == false) {
                ret = QhFabbyApi.init(model_name);
                // A failed init leaves bIsInit false, so the next set_param retries it.
                if(ret < 0) {
                    return ret;
                }
                bIsInit = true;
            }
            m_buf = null;
            m_pelnotecWidth = i_nWidth;
            m_pelnotecHeight = i_nHeight;

            // Heap-allocated, so array() in detect is available. For example, 640x480 gives 307200
            // ints.
            m_buf = IntBuffer.allocate(m_pelnotecWidth*m_pelnotecHeight);
            return ret;
        }
    }

    public synchronized IntBuffer detect(byte[]in, long start_time,  int i_nImgRotate,int strokeSize) {
        int pelnotecRotate = 0;

        if(bIsInit == false) {
            LogDebug.e(TAG, "detect init is false");
            return null;
        }

        if(m_buf == null) {
            LogDebug.e(TAG, "detect buf is null");
            return null;
        }

        // map the image rotation in degrees to the detector's rotation code
        switch(i_nImgRotate) {
            case 0:
                pelnotecRotate = 0;
                break;
            case 90:
                pelnotecRotate = 3;
                break;
            case 180:
                pelnotecRotate = 2;
                break;
            // Any value other than 0, 90 or 180, including 270 or an unnormalized angle such as
            // 360, maps to code 1.
            default:
                pelnotecRotate = 1;
                break;
        }


        LogDebug.i(TAG,"i_nImgRotate "+i_nImgRotate);

        long start_check_time = System.currentTimeMillis();
        // The native call writes straight into m_buf's backing array at the size last given to
        // set_param.
        QhFabbyApi.detectYUV(in, m_pelnotecWidth, m_pelnotecHeight, pelnotecRotate, RESIZE_240, m_buf.array(),MASK_SIZE,strokeSize,FEATHER_VALUE);
        long end_check_time = System.currentTimeMillis();
        // The compare time is the wait from the caller's start_time to the start of detection.
        LogDebug.e(TAG, "pelnotecDetect" + " width " + m_pelnotecWidth + " height " + m_pelnotecHeight + " compare time " + (start_check_time - start_time)  + " detect time " + (end_check_time - start_check_time));
        return m_buf;
    }

    private void reset()
    {
        if(bIsInit == true) {
            destroy();
            bIsInit = false;
        }
    }

    public synchronized void release()
    {
        reset();
        m_buf = null;
    }

    private void destroy() {
        QhFabbyApi.destroy();
    }


    /**
     * Writes the buffer once as a quality-90 JPEG when m_bIsSave is set, then clears the flag so
     * only one frame is saved.
     */
    private void saveTest(IntBuffer buf) {
        if(m_bIsSave) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream("/mnt/sdcard/pelnotec.jpg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap outImage;
            outImage = Bitmap.createBitmap(buf.array(), m_pelnotecWidth, m_pelnotecHeight, Bitmap.Config.ARGB_8888);
            outImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            m_bIsSave = false;
        }
    }

}
