package com.bralefen.welcome.video;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.views.live.LiveLoadingView;

import java.util.List;

/**
 * The pages under a vertical swipe screen: one loading view per item, shown until the fragment
 * over the pager has the page's content ready.
 */
public class PageAdapter extends PagerAdapter {

    private List<?> data;
    private final SparseArray<LiveLoadingView> loadingViews = new SparseArray<>();

    /** The adapter reads the caller's list itself, so items added to it later count too. */
    public PageAdapter(List<?> list) {
        data = list;
    }

    public void setData(List<?> list) {
        data = list;
        notifyDataSetChanged();
    }

    /** The loading view of a page the pager holds now, else null. */
    public LiveLoadingView getLoadingViewAt(int position) {
        return loadingViews.get(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveLoadingView view = new LiveLoadingView(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (loadingViews.get(position) == object) {
            loadingViews.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
