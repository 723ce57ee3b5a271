package com.bralefen.dialog;

import android.app.Activity;

import com.bralefen.share.PersonalShareMenu;

/**
 * The share menu for a user's own page: what is shared is set once with setShareContent, and
 * show opens the app's share menu (PersonalShareMenu) with it.
 */
public class ShareDialog {

    /** The kind of thing shared: a user's page. */
    public static final String SHARE_TYPE = "user";
    /** Where the share starts: the user's own settings. */
    public static final String SHARE_SOURCE = "setting";

    private final PersonalShareMenu menu;
    private int from;

    private ShareDialog(Activity activity) {
        menu = new PersonalShareMenu(activity);
    }

    public static ShareDialog create(Activity activity) {
        return new ShareDialog(activity);
    }

    /**
     * showLink: the share server gives the link and text of each share (so setShareContent's url
     * may be ""); from: the number of the screen the share starts from (the share's type, 3 a
     * user's page), told to the share statistics with the source.
     */
    public void setup(boolean showLink, int from) {
        menu.setFromInfo(showLink, from);
        this.from = from;
    }

    /**
     * id: the shared user's id; name: the title; type and source: SHARE_TYPE and SHARE_SOURCE;
     * icon: the image URL; isMe: the user shares the own page; uid: the sharing user; content: the
     * text; url: the link ("" for the page the share server builds).
     */
    public void setShareContent(String id, String name, String type, String source, String icon, boolean isMe,
                                String uid, String content, String url) {
        String page = source + "_" + type + "_" + from + (isMe ? "_me" : "") + "_" + uid;
        menu.setShareData(id, url, name, content, icon, isMe, uid, name, content, null);
        menu.setStatisticsInfo(uid, page, type);
    }

    public void show() {
        menu.show2();
    }
}
