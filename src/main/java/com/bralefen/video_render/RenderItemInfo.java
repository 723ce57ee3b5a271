/*
 * Describes one render item as public mutable fields: the kind of source, its stream identifiers,
 * and playback and camera options.
 */
package com.bralefen.video_render;

public class RenderItemInfo {
    /**
     * playVideoRemoteStreamType defaults to 0, the same value as VIDEO_STREAM_HIGH.
     */
    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int VIDEO_STREAM_LOW = 1;
    public RenderType renderType;
    public String sn;
    public String uid;
    public String channel;
    public String usign;

    public boolean frontCamera = true; //是否是前置摄像头

    public boolean disableVideo = false; //是否仅拉取音频
    public boolean isHardDecoding = false; //硬解码

    public boolean isGestureFind = false; //手势识别
    public String gestureModelPath = null; //手势识别
    public String pelnotecModelPath = null; //fabby手势识别
    /**
     * 选择视频小流还是大流
     */
    public int playVideoRemoteStreamType = 0;
    public boolean isForceFaceFind = false;
    public long faceNotFindCallBackTime = 1500;
    /**
     * The player joins a group keyed by the absolute value when this is nonzero.
     */
    public int roomID = 0; //房间id 使用这个来判断是否是并串流的

    public int screenIndex = 0; //屏幕index

    /**
     * True only for the four live and link capture types; the player types and the default branch
     * give false. renderType must be set first, since a switch on a null enum throws
     * NullPointerException.
     */
    public boolean isCamera() {
        switch (renderType) {
            case LiveGL:
            case LiveYUV:
            case LinkGL:
            case LinkGuest:
                return true;
            case Player360:
            case PlayerLink:
            case PlayerM3u8:
            default:
                return false;
        }
    }

    /**
     * Lists identification and playback fields only; gesture, face, room and screen settings are
     * left out.
     */
    @Override
    public String toString() {
        return "RenderItemInfo{" +
                "renderType=" + renderType +
                ", sn='" + sn + '\'' +
                ", uid='" + uid + '\'' +
                ", channel='" + channel + '\'' +
                ", usign='" + usign + '\'' +
                ", frontCamera=" + frontCamera +
                ", disableVideo=" + disableVideo +
                ", isHardDecoding=" + isHardDecoding +
                ", playVideoRemoteStreamType=" + playVideoRemoteStreamType +
                '}';
    }

    public enum RenderType {
        LiveGL, LiveYUV, LinkGL, LinkGuest, Player360, PlayerLink, PlayerM3u8
    }
}
