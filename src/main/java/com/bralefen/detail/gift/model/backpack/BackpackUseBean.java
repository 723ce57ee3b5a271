package com.bralefen.detail.gift.model.backpack;

import java.io.Serializable;

/**
 * Where a backpack item is used: the panel platform, the user it is used for, the room and the
 * entry, and the verification code when the server asked for one.
 */
public class BackpackUseBean implements Serializable {
    public int platform;
    public String userid;
    public String verifyCode;
    public String liveid;
    public String useFrom;

    @Override
    public String toString() {
        return "BackpackUseBean{platform=" + platform + ", userid='" + userid + "', liveid='" + liveid
                + "', useFrom='" + useFrom + "'}";
    }
}
