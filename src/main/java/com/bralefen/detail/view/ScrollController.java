package com.bralefen.detail.view;

/**
 * Held by views that sit inside a swipeable room pager (an H5 overlay, the emoji panel, a link
 * video window): while the user drags inside them they stop the pager from taking the gesture.
 */
public interface ScrollController {

    /** Whether the pager may swipe at all. */
    void setCanScroll(boolean canScroll);

    /** Whether the pager must leave the current touch sequence to its children. */
    void requestDisallowInterceptTouchEvent(boolean disallow);
}
