package com.bralefen.user.bean;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.me.bean.VerifiedInfoData;

import java.util.List;

/**
 * An account event posted on the event bus: its type says which step it reports (login, logout,
 * follow, profile change, …), errno and errmsg its outcome, and the other fields what that step
 * carries.
 */
public class UserBean {

    /**
     * Set when the session needs a new sign-in; cleared once the user data is refreshed.
     */
    public static boolean needAuth;
    /**
     * Set when the server rejected the token.
     */
    public static boolean tokenFail;

    public int type;
    public int errno;
    public String errmsg;
    /**
     * The raw "data" of the answer, when the step passes it on.
     */
    public String data;
    public String mUserId;
    public String mRelateId;
    public String source;
    public String notice;
    public AuchorMeBean anchorBean;
    /**
     * The account's bound sign-ins (bind and get-binds steps).
     */
    public List<BindBean> binds;
    /**
     * The user's verified (real-name) info, for the get-verified-info step.
     */
    public VerifiedInfoData.VerifiedInfo verifiedInfo;

    public UserBean() {
    }

    public UserBean(int type) {
        this.type = type;
    }
}
