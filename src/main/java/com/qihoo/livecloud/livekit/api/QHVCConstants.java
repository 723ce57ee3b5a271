/*
 * Groups the string keys and integer codes that the live-kit API shares into nested holder
 * classes. These cover report keys, camera facing, media and publish setting keys, preset
 * hard-encoder sizes, and encoder and transport selectors. QHVCLiveKitAdvanced compares against
 * RecorderConstants to route audio or video input and to limit beauty setters to hardware
 * encoding. Its getTansportInfo writes the same literal strings that RecordMessage holds, so
 * renaming a value here must be matched there.
 */
package com.qihoo.livecloud.livekit.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * api公共参数
 */
public class QHVCConstants {

    //传输信息key
    public static class RecordMessage{
        /**
         * The keys of the map that getTansportInfo returns: dropFps is the sum of I, B and P
         * frames dropped, storeLength is the queue length, and codeSpeed is speed multiplied by 8.
         */
        public static final String DROPFPS = "dropFps";
        public static final String SPEED = "speed";
        public static final String FPSSPEED = "fpsSpeed";
        public static final String CODESPEED = "codeSpeed";
        public static final String PUSHSTATUS = "pushstatus";
        public static final String STORELENGTH = "storeLength";
    }
    //摄像头朝向
    public static class Camera{
        /**
         * Back is 0 and front is 1.
         */
        public static final int FACING_BACK = 0;
        public static final int FACING_FRONT = 1;
    }
    //编码参数
    public static class MediaSettingKey{
        /**
         * Each constant's name equals its string value, including the m prefix of mIFrameInterval,
         * so keys must be spelled exactly as the names.
         */
        public static final String avgBitrate = "avgBitrate";
        public static final String inputVideoFormat = "inputVideoFormat";
        public static final String outputVideoFormat = "outputVideoFormat";
        public static final String codecWidth = "codecWidth";
        public static final String codecHeight = "codecHeight";
        public static final String fps = "fps";
        public static final String rotate = "rotate";
        public static final String cropMode = "cropMode";
        public static final String inputAudioFormat = "inputAudioFormat";
        public static final String outputAudioFormat = "outputAudioFormat";
        public static final String sampleRate = "sampleRate";
        public static final String channelConfig = "channelConfig";
        public static final String targetBitrate = "targetBitrate";
        public static final String mIFrameInterval = "mIFrameInterval";
    }
    //发布参数
    public static class PublishSettingKey {
        public static final String needMp4Optimize = "needMp4Optimize";
        /**
         * retry_max keeps its underscore, unlike the camel-case keys around it.
         */
        public static final String retry_max = "retry_max";
        public static final String isOnlyToFile = "isOnlyToFile";
        public static final String mp4FileName = "mp4FileName";
    }
    //硬编码尺寸
    public static class HardEncoderSize{
        /**
         * Each code is an index from 1 to 8, not a dimension; the width and height appear only in
         * the name, for example code 2 means 720x1280.
         */
        public final static int ENCODER_360X640 = 1;
        public final static int ENCODER_720X1280 = 2;
        public final static int ENCODER_1080X1920 = 3;
        public final static int ENCODER_360X360 = 4;
        public final static int ENCODER_480X480 = 5;
        public final static int ENCODER_720X720 = 6;
        public final static int ENCODER_480X854 = 7;
        public final static int ENCODER_640X1136 = 8;
    }

    public static class RecorderConstants{
        /**
         * mEncodeMethod must equal ENCODE_HARDWARE for the beauty ratio setters to act.
         */
        public final static int ENCODE_HARDWARE = 1;
        public final static int ENCODE_SOFTWARE = 2;
        /**
         * transportEncode routes 0 to audio input and 1 to video input; any other value is dropped
         * without error.
         */
        public final static int TRANSPORT_AUDIO_ENCODE = 0;
        public final static int TRANSPORT_VIDEO_ENCODE = 1;

        /**
         * SOURCE retention means these annotations are discarded at compile time and carry nothing
         * at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface EncodeType{

        }

        @Retention(RetentionPolicy.SOURCE)
        @interface TransportAudioOrVideoEncode{

        }
    }
}
