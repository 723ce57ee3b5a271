package com.bralefen.video_render;

/**
 * Volume of each stream, polled while volume indication is on.
 */
public interface IVideoAudioVolumeListener {
    class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume);
}
