package com.bralefen.h5plugin.bean;

/**
 * One entry of the room's "more" menu of web apps: its name, icons (icon_2 is the one the menu
 * shows), the page it opens and its key and type; a local entry shows the bundled iconRes instead.
 */
public class WebAppWatchLiveItemBean {
    public String name;
    public String icon;
    public String icon_2;
    public String url;
    public String key;
    public String type;
    public boolean isLocal;
    public int iconRes;
}
