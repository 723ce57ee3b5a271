/*
 * Keeps a contact as plain mutable fields behind getters and setters, with no checks or derived
 * values. The only logic is convertAuchor2Contact, which copies an AuchorBean's uid, nickname,
 * avatar, verified flag, exp and level, and copies its verified-info fields only when that object
 * is present. Everything else, including id, owner and every conversation counter and flag, keeps
 * its Java default until a caller sets it.
 */
package com.bralefen.imchat.bean;

import com.bralefen.bean.AuchorBean;

/**
 * One private-message contact of the current user (table ContactBean). Besides the profile
 * (userid, nickname, avatar, verified info, level) it carries the session state of the
 * conversation: the latest message (msgid, type, snippet, datetime, latestStatus), the message
 * and unread counters, and whether the user has replied, follows or is a friend.
 */
public class ContactBean {

    private int id;
    private String owner;
    private String userid;
    private String nickname;
    private String realname;
    private String avatar;
    private boolean verified;
    private int status;
    private String error;
    private boolean official;
    private String credentials;
    private int verifiedType;
    private int exp;
    private int level;

    /**
     * Unlike the other fields, followed is public, so code can change it directly as well as
     * through setFollowed.
     */
    public boolean followed;
    private boolean isFriend;
    private boolean blocked;
    private boolean replied;

    private long datetime;
    private int msgid;
    private int type;
    private String snippet;
    private int latestStatus;
    /**
     * Both counters are longs, and nothing here keeps unreadCount at or below msgCount or at zero
     * or above; callers own those rules.
     */
    private long msgCount;
    private long unreadCount;

    public ContactBean() {
    }

    /**
     * A contact with the anchor's profile fields; the session state starts empty.
     */
    public static ContactBean convertAuchor2Contact(AuchorBean anchor) {
        // A fresh bean has id 0, owner null, datetime 0, msgid 0 and both counters at 0; a caller
        // that needs owner or id must set them afterwards.
        ContactBean bean = new ContactBean();
        bean.setUserid(anchor.getUid());
        bean.setNickname(anchor.nickname);
        bean.setAvatar(anchor.avatar);
        bean.setVerified(anchor.verified);
        // The explicit cast shows that anchor.exp is wider than int; a value outside the int range
        // does not come through unchanged.
        bean.setExp((int) anchor.exp);
        bean.setLevel(anchor.level);
        // Without verified info, verifiedType stays 0, official stays false, and credentials and
        // realname stay null.
        if (anchor.verifiedinfo != null) {
            bean.setVerifiedType(anchor.verifiedinfo.type);
            bean.setOfficial(anchor.verifiedinfo.official);
            bean.setCredentials(anchor.verifiedinfo.credentials);
            bean.setRealname(anchor.verifiedinfo.realname);
        }
        return bean;
    }

    /**
     * These accessors take any value, including null strings and negative numbers, and store it as
     * given.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getRealname() { return realname; }
    public void setRealname(String realname) { this.realname = realname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public boolean isVerified() { return verified; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
    public boolean isOfficial() { return official; }
    public void setOfficial(boolean official) { this.official = official; }
    public String getCredentials() { return credentials; }
    public void setCredentials(String credentials) { this.credentials = credentials; }
    public int getVerifiedType() { return verifiedType; }
    public void setVerifiedType(int verifiedType) { this.verifiedType = verifiedType; }
    public int getExp() { return exp; }
    public void setExp(int exp) { this.exp = exp; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public boolean isFollowed() { return followed; }
    public void setFollowed(boolean followed) { this.followed = followed; }
    public boolean isFriend() { return isFriend; }
    /**
     * The setter is named setIsFriend, so it does not mirror its getter isFriend() the way the
     * other boolean pairs do.
     */
    public void setIsFriend(boolean isFriend) { this.isFriend = isFriend; }
    public boolean isBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
    public boolean isReplied() { return replied; }
    public void setReplied(boolean replied) { this.replied = replied; }
    public long getDatetime() { return datetime; }
    public void setDatetime(long datetime) { this.datetime = datetime; }
    public int getMsgid() { return msgid; }
    public void setMsgid(int msgid) { this.msgid = msgid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public int getLatestStatus() { return latestStatus; }
    public void setLatestStatus(int latestStatus) { this.latestStatus = latestStatus; }
    public long getMsgCount() { return msgCount; }
    public void setMsgCount(long msgCount) { this.msgCount = msgCount; }
    public long getUnreadCount() { return unreadCount; }
    public void setUnreadCount(long unreadCount) { this.unreadCount = unreadCount; }
}
