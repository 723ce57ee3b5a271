/*
 * Stands in for the streaming SDK's file upload client (com.qihoo.livecloud.upload), which no
 * registry serves. No upload server is reachable from here: an upload is accepted and then
 * reported failed (UploadError.ERROR_NOT_CONNECTED) through the listener, on a worker thread.
 */
package com.qihoo.livecloud.upload;

/** The report fields of one upload (user, session, channel, version, network, file, machine). */
public class QHVCUploadConfig {
    private String uid, sid, cid, ver, net, rid, mid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
