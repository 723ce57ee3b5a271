/*
 * Stands in for the multi-segment player's media record (com.multiseg.player.SGPlayerInfo): url,
 * play range and codec.
 */
package com.multiseg.player;

public class SGPlayerInfo {
    private String url;
    private long rangeStart;
    private long rangeEnd;
    private int codecStyle;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRangeStart(long start) {
        rangeStart = start;
    }

    public void setRangeEnd(long end) {
        rangeEnd = end;
    }

    public void setCodecStyle(int style) {
        codecStyle = style;
    }

    public String getUrl() {
        return url;
    }
}
