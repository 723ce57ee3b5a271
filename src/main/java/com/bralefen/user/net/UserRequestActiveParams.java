package com.bralefen.user.net;

/**
 * The activation call's input (UserNetHelper.active): the account id at the sign-in source (rid;
 * the phone number for "mobile"), the source, its code, and the sign-in context.
 */
public class UserRequestActiveParams {
    public String rid;
    public String source;
    public String code;
    public int loginType;
    public String touristNickName;
    public String liveUserId;
    public String mbregion;
    public String mbcode;
}
