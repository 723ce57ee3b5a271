package com.bralefen.utils;

import com.lidroid.xutils.BaseBean;

/**
 * A change of the user's standing that the server reported, posted on the UI bus: type 34 the
 * account is forbidden (errno 1105, errmsg "reason#duration"), 39 the login has expired (errno
 * 1104).
 */
public class UserStateBean extends BaseBean {

    public int type;

    public UserStateBean(int type) {
        this.type = type;
    }
}
