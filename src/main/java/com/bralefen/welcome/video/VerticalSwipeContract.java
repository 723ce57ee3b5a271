package com.bralefen.welcome.video;

/**
 * What a vertical swipe screen and the one fragment laid over its pages say to each other.
 */
public interface VerticalSwipeContract {

    interface Activity<T> {
        /** The item of a page, or null when there is none. */
        T getItem(int position);

        /** The fragment's content is showing: the page's loading state ends. */
        void onSwipeSettled();
    }

    interface Fragment {
        /** The pager settled on a page: show its item. */
        void onPageSelected(int position);
    }
}
