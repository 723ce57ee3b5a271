/*
 * Stands in for the native multi-segment video player (com.multiseg.entry.SGEntry). No decoder
 * ships here: media are recorded, begin answers -1 (not available).
 */
package com.multiseg.entry;

import com.multiseg.player.SGPlayerInfo;
import com.multiseg.player.SGPlayerListen;

import java.util.ArrayList;
import java.util.List;

/**
 * addMedia always answers 0, set_mainref and set_time_off ignore their arguments, and release
 * drops listener, media and surface.
 */
public class SGEntry {
    private final int mode;
    private SGPlayerListen listen;
    private final List<SGPlayerInfo> media = new ArrayList<SGPlayerInfo>();
    private Object surface;
    private boolean looping;

    public SGEntry(int mode) {
        this.mode = mode;
    }

    public void set_listen(SGPlayerListen l) {
        listen = l;
    }

    public int addMedia(SGPlayerInfo info) {
        media.add(info);
        return 0;
    }

    public void set_mainref(boolean mainRef) {
    }

    public void set_time_off(long offset) {
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public int begin(int start) {
        return -1;
    }

    public void setSurface(Object s) {
        surface = s;
    }

    public void release() {
        listen = null;
        media.clear();
        surface = null;
    }
}
