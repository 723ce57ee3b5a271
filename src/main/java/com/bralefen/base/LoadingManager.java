/*
 * Overlay for loading and alert states, inflated into a given container. A spinner layout and an
 * alert layout with an image and text share one container that starts hidden. The show and hide
 * methods switch between these states and an optional extra view, which showLoading and showAlert
 * hide and showExtraView reveals. A tap on the alert layout is the retry path: it logs, then calls
 * the LoadingRetryCallback if one was given.
 */
package com.bralefen.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.basecomponent.R;
import com.bralefen.utils.LivingLog;

public class LoadingManager implements View.OnClickListener {
    private View container;
    private View worksLoadingLayout;
    private View alertLayout;
    private ImageView alertImage;
    private TextView alertText;
    public static final int NO_IMAGE = -1;
    private final String TAG = LoadingManager.class.getSimpleName();
    private LoadingRetryCallback retryCallback;
    private View extraView;

    /**
     * Leaves retryCallback null, so taps on the alert only log.
     */
    public LoadingManager(ViewGroup container) {
        initViews(container);
    }

    public LoadingManager(ViewGroup container, LoadingRetryCallback cb) {
        this(container, cb, 0);
    }

    public LoadingManager(ViewGroup container, LoadingRetryCallback cb, int topMargin) {
        retryCallback = cb;
        initViews(container);
        // Expects the inflated container's params to be MarginLayoutParams; setMargins also sets
        // the left, right and bottom margins to zero.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)this.container.getLayoutParams();
        lp.setMargins(0, topMargin, 0, 0);
        this.container.setLayoutParams(lp);
    }

    private void initViews(ViewGroup container) {
        // The layout is attached to the given parent, and its loading_container child is kept, so
        // the field holds that child rather than the parent passed in.
        this.container = LayoutInflater.from(container.getContext()).inflate(R.layout.loading, container, true).findViewById(R.id.loading_container);
        // Stays hidden until a show method is called.
        this.container.setVisibility(View.GONE);
        this.worksLoadingLayout = this.container.findViewById(R.id.works_loading_layout);
        this.alertLayout = this.container.findViewById(R.id.search_result_alert_layout);
        this.alertLayout.setOnClickListener(this);
        this.alertImage = (ImageView) this.container.findViewById(R.id.search_result_alert_img);
        this.alertText = (TextView) this.container.findViewById(R.id.search_result_alert_tv);
    }

    public void hideLoading() {
        this.container.setVisibility(View.GONE);
    }

    public void setBackgroundColor(int color) {
        this.container.setBackgroundColor(color);
    }

    public void showRetryButton() {
        this.container.findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
    }

    public void showAlert(int res, String message) {
    	// The extra view is hidden first, so only the alert shows.
    	hideExtraView();
        this.container.setVisibility(View.VISIBLE);
        this.alertLayout.setVisibility(View.VISIBLE);
        this.worksLoadingLayout.setVisibility(View.GONE);
        // NO_IMAGE hides the image, and an empty or null message hides the text. For example,
        // showAlert(NO_IMAGE, "") shows a blank alert layout that still accepts retry taps.
        if (NO_IMAGE == res) {
            alertImage.setVisibility(View.GONE);
        } else {
            alertImage.setVisibility(View.VISIBLE);
            alertImage.setImageResource(res);
        }
        if (TextUtils.isEmpty(message)) {
            alertText.setVisibility(View.GONE);
        } else {
            alertText.setVisibility(View.VISIBLE);
            alertText.setText(message);
        }
    }

    public void hideAlert() {
        // Hiding the whole container also hides the loading spinner.
        this.container.setVisibility(View.GONE);
        this.alertLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
    	hideExtraView();
    	// Unlike the other show and hide methods, this one checks each view for null first.
    	if(container!=null){
    		this.container.setVisibility(View.VISIBLE);
    	}    	
    	if(worksLoadingLayout!=null){
    		this.worksLoadingLayout.setVisibility(View.VISIBLE);
    	}  
    	if(alertLayout!=null){
    		this.alertLayout.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_result_alert_layout) {
            LivingLog.error(TAG, "retry");
            if (null != retryCallback) {
            	retryCallback.onRetryLoading();
            }
        }
    }

    public interface LoadingRetryCallback {
        public void onRetryLoading();
    }

    public void setExtraView(View view) {
    	extraView = view;
    }

    public void addExtraView(ViewGroup container,View view) {
    	addExtraView(container, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    public void addExtraView(ViewGroup container,View view,int width,int height) {
    	/* TODO simply overwrite the former */
    	extraView= view;
    	// The reference is replaced even when container is null. A view added earlier stays in its
    	// parent but is no longer shown or hidden by this manager.
    	if(null==extraView || null==container){
    		return;
    	}
    	ViewGroup.LayoutParams extraVieww =new ViewGroup.LayoutParams(width,height);
    	container.addView(extraView, extraVieww);
    }

    public void showExtraView() {
        // Hides the whole overlay, so the extra view is the only state shown.
        hideLoading();
        if (null != extraView) {
            extraView.setVisibility(View.VISIBLE);
        }
    }

    public void hideExtraView() {
        if (null != extraView) {
            extraView.setVisibility(View.GONE);
        }
    }

    public void hideAll() {
        hideLoading();
        hideExtraView();
    }
}
