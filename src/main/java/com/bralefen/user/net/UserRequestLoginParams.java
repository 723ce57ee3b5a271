package com.bralefen.user.net;

/**
 * The password sign-in's input (UserNetHelper.login).
 */
public class UserRequestLoginParams {
    public String mobile;
    public String password;
    public String captcha;
    public int loginType;
    public String touristNickName;
    public String liveUserId;
    public String mbregion;
    public String mbcode;
}
