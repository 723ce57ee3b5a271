package com.bralefen.views.listview;

/**
 * What the running scroll-back animation of RefreshListView is doing, so computeScroll knows which
 * view each frame resizes and what state to enter when it ends.
 */
public enum ScrollBack {
    RESET,
    HEADER_READY_TO_REFRESH,
    HEADER_REFRESH_TO_REFRESH,
    HEADER_NORMAL_TO_HIDDEN,
    HEADER_REFRESH_TO_HIDDEN,
    HEADER_NORMAL_TO_REFRESH,
    FOOTER_CALL_BACK
}
