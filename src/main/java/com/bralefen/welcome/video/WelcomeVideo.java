/*
 * An immutable holder of eight strings. Each is set once in the constructor and can be read either
 * through its public final field or its getter.
 */
package com.bralefen.welcome.video;

/**
 * One page of the welcome video pager: the author and the short video to play (see toWelcomeVideo
 * in WelcomeVideo.kt for how a feed maps onto it).
 */
public class WelcomeVideo {

    public final String authorId;
    public final String authorName;
    public final String authorAvatar;
    public final String videoDesc;
    public final String videoTag;
    public final String videoUrl;
    public final String videoBg;
    public final String uid;

    /**
     * Arguments are taken in field order and stored as given, with no checks, so any field may be
     * null. Callers must keep this order, because all eight parameters are Strings and a swap
     * would not fail to compile.
     */
    public WelcomeVideo(String authorId, String authorName, String authorAvatar, String videoDesc, String videoTag,
            String videoUrl, String videoBg, String uid) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.authorAvatar = authorAvatar;
        this.videoDesc = videoDesc;
        this.videoTag = videoTag;
        this.videoUrl = videoUrl;
        this.videoBg = videoBg;
        this.uid = uid;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public String getUid() {
        return uid;
    }
}
