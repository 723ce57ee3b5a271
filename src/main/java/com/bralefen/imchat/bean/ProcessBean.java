package com.bralefen.imchat.bean;

/**
 * Upload progress of an image message, posted on the default bus while its file is written.
 */
public class ProcessBean {

    public int messageId;
    public long total;
    public long written;
    public String uid;
    public String extra;

    public ProcessBean(int messageId, long total, long written, String uid, String extra) {
        this.messageId = messageId;
        this.total = total;
        this.written = written;
        this.uid = uid;
        this.extra = extra;
    }
}
