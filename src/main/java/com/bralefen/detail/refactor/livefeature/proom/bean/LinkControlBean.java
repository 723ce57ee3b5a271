package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * What the seat's "more" menu acts on: the link (id, flags), the linked user, and whether the
 * link is the host's, carries video and shows in the video layout.
 */
public class LinkControlBean {
    private int flags;
    private String linkId;
    private String userId;
    private boolean host;
    private boolean videoLink;
    private boolean videoMode;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setVideoLink(boolean videoLink) {
        this.videoLink = videoLink;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }
}
