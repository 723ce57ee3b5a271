/*
 * Contract for a controller that inflates, attaches, sizes and removes its own root view while
 * also receiving activity events through ActivityEventListener; BaseViewController implements it.
 */
package com.bralefen.base.viewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewController extends ActivityEventListener {
    void onPrepare();

    View inflate2(LayoutInflater mLayoutInflater, int layoutId);

    void inflateView(Context context, int layoutId);

    void attachView(Context context, View view);

    /**
     * BaseViewController passes these two values straight into the layout params of its root view
     * when adding it to the parent.
     */
    void addViewWithSize(ViewGroup parent, int parentWidth, int parentHeight);

    void removeView(ViewGroup parent);

    View getView();

    void onDestroy();

    void destroyView();

    void onCreateView();

    void onResume();

}
