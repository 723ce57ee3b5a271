package com.bralefen.h5plugin.bean;

/**
 * An entry of the host's live menu: a web app entry with its task id and whether it is on by
 * default ("default" in the server's answer).
 */
public class WebAppLiveItemBean extends WebAppWatchLiveItemBean {
    public int taskid;
    public int def;
}
