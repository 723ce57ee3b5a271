package com.bralefen.views.listview;

import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * <p>Wraps actual listener (on this listener is set) and pauses the Fresco image pipeline during scroll. Resumes when scroll finished.</p>
 *
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    /**
     * Also receives every scroll event; null when none was given.
     */
    private final AbsListView.OnScrollListener listener;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    /**
     * Constructor
     *
     * @param pauseOnScroll Whether to pause the image pipeline while scrolling is in progress
     * @param pauseOnFling  Whether to pause the image pipeline while flinging is in progress
     */
    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this(pauseOnScroll, pauseOnFling, null);
    }

    /**
     * Constructor
     *
     * @param pauseOnScroll Whether to pause the image pipeline while scrolling is in progress
     * @param pauseOnFling  Whether to pause the image pipeline while flinging is in progress
     * @param customListener Your custom {@link AbsListView.OnScrollListener} which also will be get scroll events
     */
    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        listener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle always resumes the shared Fresco pipeline, even with both flags off, so a pause
        // made elsewhere is lifted too.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Fresco.getImagePipeline().resume();
                break;
            // Touch scroll and fling are checked separately, so either one can be left unpaused.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    Fresco.getImagePipeline().pause();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    Fresco.getImagePipeline().pause();
                }
                break;
        }
        // The wrapped listener sees each state after the pipeline has already been paused or
        // resumed.
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
