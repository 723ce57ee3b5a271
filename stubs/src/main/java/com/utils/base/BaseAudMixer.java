/*
 * Stands in for the native audio mixer and AAC encoder (com.utils.base.BaseAudMixer). No native
 * mixer ships here: init and begin answer -1 (not available), channels do not open and pushed data
 * is refused, so no AAC is produced.
 */
package com.utils.base;

import java.nio.ByteBuffer;

public class BaseAudMixer {
    public interface aud_mix_listen {
        int onCapAAC(ByteBuffer buf, int len, long timestamp, int source);

        int onComplete();

        int onErr(int err, int number);

        int onExtraReady(ByteBuffer buffer, int size);
    }

    private aud_mix_listen listen;

    public int init(aud_mix_listen l) {
        listen = l;
        return -1;
    }

    public int begin() {
        return -1;
    }

    public int mixEncInit(int codec, int channels, int sampleRate) {
        return -1;
    }

    public int mixOpenChannel(int id, int channels, int freq, int bits, int channel) {
        return -1;
    }

    public int mixSetData(int id, ByteBuffer buffer, int len, long timestamp, int flags) {
        return -1;
    }

    public int mixCloseChannel(int id) {
        return -1;
    }

    public void release() {
        listen = null;
    }
}
