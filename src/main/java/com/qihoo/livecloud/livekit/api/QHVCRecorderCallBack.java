/*
 * Defines the callback the host implements for recorder events and encoded output, along with
 * three nested tables of int codes. The nested interfaces only group constants; interface fields
 * are implicitly public static final, so implementing QHVCRecorderCallBack also inherits them by
 * simple name.
 */
package com.qihoo.livecloud.livekit.api;

import java.nio.ByteBuffer;

/**
 *事件回调给宿主方
 */

public interface QHVCRecorderCallBack {

    /**
     * 事件回调
     */
    void onState(int recorderId,int eventCode,int result,String extra);

    /**
     * Carries the buffer size as a separate argument alongside the ByteBuffer and its pts.
     */
    void onEncodedMessage(int recorderId, int type, ByteBuffer data, int size, long pts);

    /**
     * Info codes lie in the 999001 range, apart from the negative error codes and the small event
     * codes.
     */
    interface INFO_CODE {
        /**
         * Camera open failed
         */
        int INFO_CAMERA_OPEN_FAILED = 999001;
        int INFO_CAMERA_GET_PRE_SIZE_FAILED = 999002;
        int INFO_CHANNELID_NULL = 999003;
    }

    /**
     * 0 means success and failures are negative: -1 to -8, then -200 to -202, and -999 for
     * unknown.
     */
    interface ERROR_CODE {
        /**
         * Invalid handle
         */
        int TERROR_INVALID_HANDLE = -1;

        /**
         * Invalid parameter
         */
        int TERROR_INVALID_PARAM = -2;

        /**
         * Not supported
         */
        int TERROR_NOT_SUPPORT = -3;

        /**
         * Not initialized
         */
        int TERROR_NOT_INITIALIZED = -4;

        /**
         * Memory error
         */
        int TERROR_BAD_MEMORY = -5;

        /**
         * Thread error
         */
        int TERROR_BAD_THREAD = -6;

        /**
         * Bad handle
         */
        int TERROR_BAD_HANDLE = -7;

        /**
         * Wrong calling sequence
         */
        int TERROR_BAD_CALL_SEQUENCE = -8;

        /**
         * Success
         */
        int TERROR_SUCCESS = 0;

        int TERROR_UNKNOWN = -999;

        int TERROR_INPUT_AUDIO = -200;

        int TERROR_NOT_SET_RESPAWN = -201;

        int TERROR_DEVICE_NONSURPORT = -202;
    }

    /**
     * Event codes run from 0 to 12 without gaps, then 100, 101 and 1000; any new code must avoid
     * these values.
     */
    interface EVENT_CODE {

        int EVENT_UNKNOWN = 0;
        int EVENT_CONNECTED = 1;
        int EVENT_CONNECT_FAILED = 2;
        int EVENT_DISCONNECTED = 3;
        int EVENT_SN_ARRIVAL = 4;
        int EVENT_PREPARE_FAILED = 5;
        int EVENT_STREAM_CONNECT_FAIL = 6;
        int EVENT_STREAM_CONNECT = 7;
        int EVENT_STREAM_FINISH = 8;
        int EVENT_WRITELOCAL_FAILED = 9;
        int EVENT_DROP_FRAME = 10;
        int EVENT_NEED_RESCHEDULING = 11;//需要进行重调度
        int EVENT_NOT_HEALTHY_TRANS = 12;//传输不健康

        int EVENT_USE_HWENCODER = 100;

        int EVENT_AUTOADJUST_BITRATE = 101;
        int EVENT_SET_INPUT_FAILED = 1000;
    }
}
