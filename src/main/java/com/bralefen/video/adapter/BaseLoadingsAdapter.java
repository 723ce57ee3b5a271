/*
 * Adapts a list of items to ViewPager pages, each shown by a VideoLoadingView that gets its data
 * from the subclass through getLoadingData. Views that destroyItem removes are kept in a queue,
 * and instantiateItem reuses them before it creates new ones. Views on screen are kept by
 * position, so setFocusPosition can move the focused state between live pages, and instantiateItem
 * applies it to pages created later. The first time the start page is created while a callback is
 * set, the callback gets that position.
 */
package com.bralefen.video.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.views.live.VideoLoadingView;

import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply each page's loading data and title; the adapter owns the views and their focus
 * state.
 */
public abstract class BaseLoadingsAdapter<T> extends PagerAdapter {

    public static final String TAG = "ActivityVideoDetail";


    /***************************数据list**********************************/
    private List<T> items;// adapter数据
    /***************************缓存删除离屏view**********************************/
    private LinkedList<VideoLoadingView> recycledViews = new LinkedList<VideoLoadingView>();// 删除缓存的view
    /**
     * Holds only pages between instantiateItem and destroyItem, so getView returns null for any
     * position whose page is not live.
     */
    private SparseArray<VideoLoadingView> activeViews = new SparseArray<VideoLoadingView>();// 存放在页面上的view
    /***************************开始位置及回调**********************************/
    private int startPosition = 0;// 开始位置
    /**
     * Is cleared only when the callback actually runs and is never set back, so onPositionReady
     * fires at most once per adapter; if no callback is set yet, a later instantiation of the
     * start page fires it.
     */
    private boolean callbackPending = true;
    private VideoLoadingsCallback callback;
    /***************************焦点位置**********************************/
    private int focusPosition = -1;

    public interface VideoLoadingsCallback {
        public void onPositionReady(int position);
    }

    /**
     * getCount
     *
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return Utils.getSize(items);
    }

    /**
     * 设置开始位置
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * instantiateItem
     *
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup,
     * int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LivingLog.verbose(TAG, "instantiateItem:position:", position);
        // poll takes the head and destroyItem uses addFirst, so the most recently removed view is
        // reused first.
        VideoLoadingView view = recycledViews.poll();
        if (view == null) {
            view = new VideoLoadingView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setLoadingData(getLoadingData(position));
        container.addView(view);
        activeViews.put(position, view);

        // Applies a focus that was set before this page existed; a recycled view drops the focus
        // it had on its old page.
        if (focusPosition != -1 && position == focusPosition) {
            LivingLog.verbose(TAG, "instantiateItem:重复:position:", position);
            view.setFocusedState(true);
        } else {
            view.setFocusedState(false);
        }

        // With startPosition 3, pages 2, 3 and 4 being created fire the callback only for page 3,
        // and only the first time.
        if (position == startPosition && callbackPending) {
            if (callback != null) {
                callbackPending = false;
                callback.onPositionReady(startPosition);
            }
        }
        return view;
    }

    protected abstract String getLoadingData(int position);

    public abstract String getItemTitle(int position);

    /**
     * getItem
     *
     * @param position
     */
    public T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items
                .get(position) : null;
    }

    /**
     * destroyItem
     *
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup,
     * int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VideoLoadingView view = (VideoLoadingView) object;
        container.removeView(view);
        // recyclerview
        activeViews.remove(position);
        // The view keeps its old loading data and focus until instantiateItem sets both again.
        recycledViews.addFirst(view);
    }

    /**
     * 创建缩略图浏览Adapter 设置缩略图数据
     *
     * @param items
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加缩略图
     *
     * @param items
     */
    public void addItems(List<T> items) {
        if (Utils.isEmpty(items)) {
            return;
        }
        if (this.items == null) {
            // The caller's list is adopted, not copied, so later addItems calls add to that same
            // list.
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 当前进入的缩略图
     */
    public void setFocusPosition(int focusPosition) {
        // The page that had the focus loses it.
        VideoLoadingView old = getView(this.focusPosition);
        // Moving focus from page 2 to page 3 unfocuses page 2 and focuses page 3 if it is live;
        // setting the same position again leaves it focused.
        if (old != null && this.focusPosition != focusPosition) {
            old.setFocusedState(false);
        }
        this.focusPosition = focusPosition;
        // 尚未创建的view在instantiateItem中处理
        VideoLoadingView view = getView(focusPosition);
        if (view != null) {
            view.setFocusedState(true);
        }
    }

    public VideoLoadingView getView(int position) {
        return activeViews.get(position);
    }

    /**
     * 设置缩略图回调
     *
     * @param callback
     */
    public void setCallback(VideoLoadingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 删除item
     *
     * @param position
     */
    public void removeItem(int position) {
        // Uses List.remove by index, so the position must be within the list; the pages are then
        // rebuilt through getItemPosition.
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and re-create every page on
     * notifyDataSetChanged, so each page gets fresh loading data and focus from instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // 刷新所有item
        return POSITION_NONE;
    }
}
