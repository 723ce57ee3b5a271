/*
 * Fragment base that tracks whether its view exists and whether it is destroyed, caches its host
 * as a Context, and can own a LoadingManager overlay. The lifecycle callbacks flip the flags:
 * viewCreated is true from onActivityCreated until onDestroyView, and destroyed is true from
 * onDestroy on. An initLoading overload must run before addLoadingView or setLoadingView, which
 * otherwise do nothing.
 */
package com.bralefen.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.utils.LivingLog;

public class BaseFragment extends Fragment implements LoadingManager.LoadingRetryCallback {

	/**
	 * Set in onActivityCreated and set back to null in onDestroy, so it is null before the host
	 * activity is created and after destruction.
	 */
	protected Context activity;
	protected LoadingManager loadingManager;

	private boolean viewCreated = false;
	private boolean destroyed = false;

	public static final String TAG = "BaseFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		destroyed = false;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewCreated = true;
		activity = getActivity();
	}

	@Override
	public void onDestroyView() {
    	viewCreated = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy, so anything running during the superclass teardown already
		// sees isDestroyed() as true.
		destroyed = true;
		super.onDestroy();
		activity = null;
	}

	protected boolean isViewCreated() {
		return viewCreated;
	}

    public boolean isDestroyed() {
        return destroyed;
    }

    protected void initLoading(ViewGroup container){
		// Passes this fragment as the retry callback, so a tap on the alert reaches onRetryLoading
		// below.
		loadingManager = new LoadingManager(container, this);
    }

    protected void initLoading(ViewGroup container, LoadingManager.LoadingRetryCallback retryCallback){
    	initLoading(container, retryCallback, 0);
    }

	protected void initLoading(ViewGroup container, LoadingManager.LoadingRetryCallback retryCallback, int topMargin){
		loadingManager = new LoadingManager(container, retryCallback, topMargin);
	}

    protected void addLoadingView(ViewGroup container,View view){
    	if(null==loadingManager){
    		return;
    	}
    	loadingManager.addExtraView(container, view);
    }

    protected void setLoadingView(View view) {
    	if(null==loadingManager){
    		return;
    	}
    	loadingManager.setExtraView(view);
	}

	@Override
	public void onRetryLoading() {
		// The default only logs; subclasses override it to reload.
		LivingLog.error(getLogTag(), "retryLoading");
	}

	public String getPageName() {
		return "Undefined";
	}

	protected String getLogTag() {
		return TAG;
	}
}
