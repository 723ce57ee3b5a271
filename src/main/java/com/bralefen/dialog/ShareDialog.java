package com.bralefen.dialog;

import android.app.Activity;

import com.bralefen.share.SharePopupMenu;

/**
 * The share menu for a user's own page: what is shared is set once with setShareContent, and
 * show opens the app's share menu with it.
 */
public class ShareDialog {

    /** The kind of thing shared: a user's page. */
    public static final String SHARE_TYPE = "user";
    /** Where the share starts: the user's own settings. */
    public static final String SHARE_SOURCE = "setting";

    private final SharePopupMenu menu;
    private int from;

    private ShareDialog(Activity activity) {
        menu = new SharePopupMenu(activity);
    }

    public static ShareDialog create(Activity activity) {
        return new ShareDialog(activity);
    }

    /**
     * showLink: whether the link is offered with the text; from: the number of the screen the
     * share starts from, told to the share statistics with the source.
     */
    public void setup(boolean showLink, int from) {
        menu.setShowMore(showLink);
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
        menu.setShareInfo(id, url, name, content, icon, page);
    }

    public void show() {
        menu.show();
    }
}
