package com.bralefen.user.bean;

import com.bralefen.bean.AuchorMeBean;

/**
 * Posted on the default bus after the signed-in user changed (login, account switch): the user now
 * signed in.
 */
public class ChangeUserBean {
    public AuchorMeBean user;
}
