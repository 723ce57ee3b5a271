package com.bralefen.user.net;

/**
 * The registration's input (UserNetHelper.register). weak says the password is a weak one.
 */
public class UserRequestRegisterParams {
    public String mobile;
    public String password;
    public String code;
    public String weak;
    public int registerType;
    public String touristNickName;
    public String liveUserId;
    public String mbregion;
    public String mbcode;
}
