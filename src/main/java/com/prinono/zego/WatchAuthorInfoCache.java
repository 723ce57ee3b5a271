/*
 * Keeps the name and id of one author in a single lazily created instance; setAuthor overwrites
 * both values, and clear sets both to null.
 */
package com.prinono.zego;

/**
 * 观看主播直播或回赠的，主播信息缓存。
 */

public class WatchAuthorInfoCache {

    private String authorName;

    private String authorId;

    private WatchAuthorInfoCache() {

    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class Holder {
        private static WatchAuthorInfoCache instance = new WatchAuthorInfoCache();
    }

    public static WatchAuthorInfoCache getInstance() {
        return Holder.instance;
    }

    public void setAuthor(String name, String authorId) {
        authorName = name;
        this.authorId = authorId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void clear() {
        authorId = null;
        authorName = null;
    }
}
