package com.bralefen.lashou.nobilityconfiguration;

/**
 * The "hidden" privilege of a noble rank as the settings screen shows it: whether the native
 * hide-settings screen is offered, else the H5 page that explains it and a line of text.
 */
public class HiddenPrivilegeBean {

    /** True when the rank has the privilege and its settings screen is offered. */
    public boolean show_option_hidden;
    /** The H5 page opened when the settings screen is not offered. */
    public String url;
    /** The text shown beside the entry; empty for the default text. */
    public String message;

    public boolean isShowOptionHidden() {
        return show_option_hidden;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
