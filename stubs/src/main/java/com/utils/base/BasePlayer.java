/*
 * Stands in for the native media player of the media engine (com.utils.base.BasePlayer). No
 * decoder ships here: init works, begin answers -1 (not available) and reports the error.
 */
package com.utils.base;

import java.nio.ByteBuffer;

public class BasePlayer {
    public interface player_listen {
        void onQuerySurface();

        void onRendVideoData(ByteBuffer buffer, int width, int height, int len);

        void onPlayerPrepared(int width, int height);

        void onPlayerInfo(int arg1, int arg2);

        void onPlayerErr(int arg1, int arg2);

        void onPlayerComplete();
    }

    private player_listen listen;
    private Object surface;

    public int init() {
        return 0;
    }

    public void set_listen(player_listen l) {
        listen = l;
    }

    public void setSurface(Object s) {
        surface = s;
    }

    public int begin(int codecStyle, Object s, UrlAttr attr) {
        surface = s;
        return -1;
    }

    public void reset() {
        surface = null;
    }

    public void release() {
        listen = null;
        surface = null;
    }
}
