package com.bralefen.views.listview;

/**
 * Which end of RefreshListView the current gesture pulls.
 */
public enum PullType {
    RESET,
    PULL_HEADER,
    PULL_FOOTER
}
