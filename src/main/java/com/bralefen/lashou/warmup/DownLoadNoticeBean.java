package com.bralefen.lashou.warmup;

/**
 * A notice image to download: its key (the stored file's name) and its url.
 */
public class DownLoadNoticeBean {
    public String id;
    public String url;

    public DownLoadNoticeBean(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
