/*
 * Base for controllers that own one root view. A subclass supplies a layout id, which the
 * constructors, inflateView or inflateViewTo inflate without a parent; attachView or attachViewTo
 * then store the result as rootView and call the onCreateView hook. rootView backs getView,
 * findViewById2, getContext and getActivity, and destroyView calls onDestroy and then clears it.
 * Only attachView turns window attach and detach events into the onAttached and onDetached hooks,
 * and every activity lifecycle method is an empty default.
 */
package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.base.LoadingManager;
import com.bralefen.utils.LivingLog;

public class BaseViewController implements View.OnAttachStateChangeListener, LoadingManager.LoadingRetryCallback, ViewController {
    private final String className = BaseViewController.class.getSimpleName();
    protected LoadingManager loadingManager;
    private ViewControllerCallback callback;
    private View rootView;

    public BaseViewController() {

    }

    /**
     * getLayoutId is called during construction, before a subclass's own field initialisers run,
     * so an override should return a constant; -1 skips inflation and leaves rootView null.
     */
    public BaseViewController(Context context) {
        if (getLayoutId() == -1) {
            return;
        }
        inflateView(context, getLayoutId());
    }

    /**
     * Same as the one-argument constructor, except the layout comes from
     * getLayoutIdForMode(isFull).
     */
    public BaseViewController(Context context, boolean isFull) {
        if (getLayoutIdForMode(isFull) == -1) {
            return;
        }
        inflateView(context, getLayoutIdForMode(isFull));
    }

    /**
     * -1 is the "no layout" value checked by the constructors and by inflate2.
     */
    public int getLayoutId() {
        return -1;
    }

    protected void onAttached() {

    }

    protected void onDetached() {

    }

    public int getLayoutIdForMode(boolean isFull) {
        return -1;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void attachView(Context context, View view) {
        // rootView is stored even when null, and onCreateView runs in either case, so overrides
        // must handle a missing root.
        rootView = view;
        if (rootView != null) {
            rootView.addOnAttachStateChangeListener(this);
        }
        onCreateView();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        onDetached();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void inflateView(Context context, int layoutId) {
        // inflate2 returns null for layout id -1 or a null inflater, and attachView still accepts
        // that.
        View view = inflate2(LayoutInflater.from(context), layoutId);
        attachView(context, view);
    }

    public void attachViewTo(Context context, ViewGroup parent, View view, int parentWidth, int parentHeight) {
        // rootView is set without registering the attach listener, so onAttached and onDetached
        // never fire on this path. onCreateView runs only when both the view and the parent are
        // non-null.
        rootView = view;
        if (rootView != null && parent != null) {
            // The overloads pass MATCH_PARENT for both sizes, for example, so the child fills the
            // parent.
            parent.addView(view, new ViewGroup.LayoutParams(parentWidth, parentHeight));
            onCreateView();
        }
    }

    public void inflateViewTo(Context context, ViewGroup parent, int layoutId, int parentWidth, int parentHeight) {
        View view = inflate2(LayoutInflater.from(context), layoutId);
        LivingLog.verbose(className, "setContentView:", view);
        attachViewTo(context, parent, view, parentWidth, parentHeight);
    }

    public void inflateViewTo(Context context, ViewGroup parent, int layoutId) {
        inflateViewTo(context, parent, layoutId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void attachViewTo(Context context, ViewGroup parent, View view) {
        attachViewTo(context, parent, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setContentView(Context context, @Nullable ViewGroup parent) {
        if (context == null)
            return;
        // Only the context is checked; with a null parent, attachViewTo sets rootView but neither
        // adds the view nor calls onCreateView.
        inflateViewTo(context, parent, getLayoutId());
    }

    protected void initLoading(ViewGroup container) {
        // The controller itself receives retry requests through onRetryLoading, which is empty
        // here.
        loadingManager = new LoadingManager(container, this);
    }

    protected void initLoading(ViewGroup container, LoadingManager.LoadingRetryCallback callback) {
        this.loadingManager = new LoadingManager(container, callback);
    }

    public void addView(ViewGroup parent) {
        addViewWithSize(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void addViewWithSize(ViewGroup parent, int width, int height) {
        // Does nothing without a root view or a parent; if the view already has a parent, addView
        // throws IllegalStateException.
        if (getView() != null && parent != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            parent.addView(getView(), params);
        }
    }

    @Override
    public void removeView(ViewGroup parent) {
        if (getView() != null && parent != null) {
            parent.removeView(getView());
        }
    }

    @Override
    public View inflate2(LayoutInflater mLayoutInflater, int layoutId) {
        if (mLayoutInflater == null || -1 == layoutId) {
            return null;
        }
        // Inflating with a null root ignores the XML root's layout_width and layout_height, so the
        // sizes given when the view is added decide its size.
        return mLayoutInflater.inflate(layoutId, null, false);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void destroyView() {
        // onDestroy runs while rootView is still set, so overrides can still reach their views.
        onDestroy();
        rootView = null;
    }

    public View findViewById2(int resId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(resId);
    }

    protected Context getContext() {
        if (rootView == null) {
            return null;
        }
        return rootView.getContext();
    }

    protected Activity getActivity() {
        // Returns null when there is no root view, and throws ClassCastException when the root
        // view's context is not an Activity, for example a ContextThemeWrapper.
        return (Activity) getContext();
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivitySaveState(Activity activity) {

    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    public void setCallback(ViewControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing without a callback; each call invokes onFinish again.
     */
    public void notifyCallback() {
        if (callback == null)
            return;
        callback.onFinish();
    }

    @Override
    public void onRetryLoading() {

    }

    public interface ViewControllerCallback {
        void onFinish();
    }

}
