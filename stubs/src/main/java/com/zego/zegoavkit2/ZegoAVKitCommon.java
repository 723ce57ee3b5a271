/*
 * Stands in for the Zego RTC SDK (com.zego.zegoavkit2), which no registry serves. No media
 * engine or server is here: calls are accepted, and what would need the service is reported
 * as "not connected" through the SDK callbacks.
 */
package com.zego.zegoavkit2;

public class ZegoAVKitCommon {
    public enum ZegoRemoteViewIndex {
        First(0), Second(1), Third(2), Fourth(3), Fifth(4), Sixth(5), Seventh(6), Eighth(7), Ninth(8), Tenth(9),
        Eleventh(10), Twelveth(11), Thirteenth(12), Fourteenth(13), Fifteenth(14), Sixteenth(15), Seventeenth(16),
        Eighteenth(17), Nineteenth(18), Twentieth(19);

        public final int code;

        ZegoRemoteViewIndex(int code) {
            this.code = code;
        }
    }

    public enum ZegoVideoViewMode {
        ScaleAspectFit, ScaleAspectFill, ScaleToFill
    }

    public static class StreamQuality {
        public int quality;
        public int rtt;
        public int pktLostRate;
        public int delay;
        public double videoFPS;
        public double videoBitrate;
        public double audioBitrate;
    }
}
