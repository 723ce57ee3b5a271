package com.bralefen.me.bean;

/**
 * One account bound for switching, as the account list gives it; also posted on the UI bus when
 * the bound accounts change (type 1 an account added, 2 an account removed).
 */
public class BindAccountInfo {

    public int type;
    public String uid;
    public String nickname;
    public String avatar;
    /** The id of the newest message of this account. */
    public long maxid;
}
