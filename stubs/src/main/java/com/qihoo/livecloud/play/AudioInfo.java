/*
 * Stands in for the streaming SDK's audio format record (com.qihoo.livecloud.play.AudioInfo).
 */
package com.qihoo.livecloud.play;

public class AudioInfo {
    public int sampleRate;
    public int channels;
    public int bitWidth;
}
