/*
 * Decides per frame whether a stream is throttled, using one of three policies and switching
 * between them from measured frame rates. allowFrame runs the current policy, counts frames for
 * which the policy returns false, and records the time between calls. Every 1000 ms the counted
 * frames become one fps sample. After 30 samples their integer average can move the type through
 * adjustType, and setType clears the counters and timers.
 */
package com.zenvoria.tools;

import com.qihoo.livecloud.settings.GPWebrtcSettings;

public class GPFPSLimiter {
    public static final int TYPE_NO_LIMIT = 0;
    public static final int TYPE_ALTERNATE = 1;
    public static final int TYPE_TIMED = 2;

    public GPFPSLimiter() {
        // The starting type comes from the shared GPWebrtcSettings instance.
        this(GPWebrtcSettings.getInstance().getFpsLimiterType());
    }

    public GPFPSLimiter(int type) {
        setType(type);
    }

    //一般状态与特殊控制
    public void setType(int type) {
        mType = type;
        // resetState leaves mFrams, mIntervalSum and mAverageFPS unchanged, so these carry over
        // into the new type.
        resetState();
        System.out.println("GPFPSLimiter, change to " + type + " type!");
    }

    public boolean allowFrame() {
        boolean allow;
        switch (mType) {
            case TYPE_ALTERNATE:
                allow = toggleAlternate();
                break;
            case TYPE_TIMED:
                allow = isFrameTooSoon();
                break;
            default:
                allow = neverLimit();
                break;
        }
        // Only frames for which the policy returns false are counted toward the fps samples.
        if (!allow) {
            countFrame();
        }
        measureInterval();

        return allow;
    }

    //一般状态与特殊控制
    private void resetState() {
        //alternate相关
        mIsUsed = false;
        mTime = -1;
        //帧间隔相关
        mIntervalSamples = 0;
        mIntervals = 0;
        //帧率相关
        mFPSSamples = 0;
        mFPSes = 0;
        //timed相关
        mLastFrameTime = -1;
        mLastMeasureTime = -1;
    }

    private boolean neverLimit() {
        return false;
    }

    private boolean toggleAlternate() {
        // mIsUsed starts false after a reset, so successive calls return false, true, false, true
        // and so on.
        mIsUsed = !mIsUsed;
        return !mIsUsed;
    }

    private boolean isFrameTooSoon() {
        long now = System.currentTimeMillis();
        if (mLastFrameTime != -1) {
            long interval = now - mLastFrameTime;
            // JITTER is 83 - 66 = 17. Example: a frame 40 ms after the last recorded one, with an
            // average interval of 30, gives 40 < 66 and 30 + 40 = 70 < 83, so true is returned and
            // mLastFrameTime is not moved.
            if (interval < FRAME_INTERVAL && mIntervalSum + interval < FRAME_INTERVAL + JITTER) {
                return true;
            }
        }
        mLastFrameTime = now;
        return false;
    }

    private void countFrame() {
        mFrams++;

        long now = System.currentTimeMillis();
        // A window starts at the first counted frame after a reset, and a sample is taken on the
        // first counted frame at least 1000 ms later.
        if(mLastMeasureTime == -1) {
            mLastMeasureTime = now;
        }
        if(now - mLastMeasureTime >= 1000) {
            countFPS(mFrams);
            mLastMeasureTime = -1;
            mFrams = 0;
        }
    }

    private void countFPS(int fps) {
        mFPSSamples++;
        mFPSes += fps;
        // Integer division: 30 samples summing 820 give an average of 27.
        mAverageFPS = mFPSes / mFPSSamples;
        //量化
        if (mFPSSamples >= SPEC_NUM) {
            adjustType();
            mFPSSamples = 0;
            mFPSes = 0;
        }
        System.out.println("GPFPSLimiter, now fps = " + fps + "!");
    }

    private void adjustType() {
        if(mType == TYPE_NO_LIMIT) {
            // Example: no limit with average 27 or more moves to alternate, 18 to 26 moves to
            // timed; alternate at 12 or less moves to timed, and timed at 12 or less moves back to
            // no limit.
            if(mAverageFPS >= 27) {
                //no limit -> alternate
                setType(TYPE_ALTERNATE);
            } else if(mAverageFPS >= 18) {
                //no limit -> timed
                setType(TYPE_TIMED);
            }
        } else if(mType == TYPE_ALTERNATE) {
            if(mAverageFPS <= 12) {
                //alternate -> timed
                setType(TYPE_TIMED);
            }
        } else if(mType == TYPE_TIMED) {
            if(mAverageFPS <= 12) {
                //timed -> no limit
                setType(TYPE_NO_LIMIT);
            }
        }
    }

    //统计帧间隔
    private void measureInterval() {
        // The first call after a reset only stores a timestamp, because no interval exists yet.
        if (mTime == -1) {
            mTime = System.currentTimeMillis();
            return;
        }
        long time = System.currentTimeMillis();
        long interval = time - mTime;
        countInterval((int) interval);
        mTime = time;
    }

    private void countInterval(int interval) {
        mIntervalSamples++;
        mIntervals += interval;
        // mIntervalSum holds the integer average of the intervals seen since the last clear, not
        // their sum; the sample count and total are cleared every 30 samples.
        mIntervalSum = mIntervals / mIntervalSamples;
        //清零
        if (mIntervalSamples >= SPEC_NUM) {
            mIntervalSamples = 0;
            mIntervals = 0;
        }
    }

    private static final boolean ENABLED = true;

    private static final int DEFAULT_FPS = 15;

    /*pipeline method1两帧间隔相关*/
    //帧间隔
    private static final int FRAME_INTERVAL = Math.round(66.0F);

    private static final int JITTER = Math.round(83.0F)
            - FRAME_INTERVAL;

    //量化次数
    private static final int SPEC_NUM = 30;

    //打印帧率间隔
    private static final int LOG_GAP = 3;

    //pipeline method1 alternate相关
    private boolean mIsUsed;
    private long mTime;
    //pipeline method1 分析相关interval
    private int mIntervalSamples;
    private int mIntervalSum;
    private int mIntervals;
    //pipeline method1 分析相关fps
    private int mFPSes;
    private int mFPSSamples;
    private int mAverageFPS;
    //pipeline method2 timed相关
    private long mLastMeasureTime;
    private long mLastFrameTime;

    private int mType;

    private int mFrams;
}
