package com.bralefen.imchat.bean;

/**
 * A local image file that is no longer needed (table GarbageBean: id, url). ImageMsgDealing
 * deletes the file and then the row.
 */
public class GarbageBean {

    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
