package com.bralefen.bean.link;

import com.bralefen.bean.AuchorBean;

/**
 * A co-host link as the small video window shows it: the guest on the other end.
 */
public class SlaveLink {
    public AuchorBean guest;

    public AuchorBean getGuest() {
        return guest;
    }
}
