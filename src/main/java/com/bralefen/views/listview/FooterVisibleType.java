package com.bralefen.views.listview;

/**
 * How RefreshListView shows its load-more footer: only at the bottom, always, or never.
 */
public enum FooterVisibleType {
    DEFAULT_NORMAL,
    FORCE_SHOW,
    FORCE_HIDDEN
}
