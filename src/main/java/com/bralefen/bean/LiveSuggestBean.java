package com.bralefen.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the live-suggest API: the live to open for a push.
 */
public class LiveSuggestBean extends BaseBean {

    public String liveid;

    @Override
    public String toString() {
        return "LiveSuggestBean{liveid=" + liveid + "}";
    }
}
