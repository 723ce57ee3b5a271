package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of the video pager while its video loads: the cover image of the video, and a spinner
 * shown only on the page in focus (the one whose video is being loaded).
 */
public class VideoLoadingView extends FrameLayout {

    private final SimpleDraweeView coverView;
    private final ProgressBar progressBar;
    private String loadingData;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new SimpleDraweeView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The cover image url of the page; an unchanged url is not loaded again.
     */
    public void setLoadingData(String url) {
        if (url != null && url.equals(loadingData)) {
            return;
        }
        loadingData = url;
        FrescoImageLoader.getInstance().displayImage(coverView, url);
    }

    public void setFocusedState(boolean focused) {
        progressBar.setVisibility(focused ? View.VISIBLE : View.GONE);
    }
}
