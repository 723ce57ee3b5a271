/*
 * Pages through a list of views the pager keeps itself and wraps in a new adapter on every
 * setViews call. When looping applies, the adapter reports a thousand copies of the list and the
 * pager starts in the middle, so the same View objects sit at many positions and the adapter moves
 * or keeps them to match.
 */
package com.bralefen.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager over a list of ready-made views. With setCanBecircle(true) paging wraps around
 * (the last page is followed by the first); off, it stops at both ends.
 */
public class BrowserViewsPager extends ViewPager {

    private static final int LOOP_FACTOR = 1000;

    private final List<View> views = new ArrayList<>();
    private boolean canBeCircle = true;

    public BrowserViewsPager(Context context) {
        super(context);
    }

    public BrowserViewsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanBecircle(boolean circle) {
        this.canBeCircle = circle;
    }

    public List<View> getViews() {
        return views;
    }

    public void setViews(List<View> list) {
        views.clear();
        if (list != null) {
            views.addAll(list);
        }
        setAdapter(new ViewsAdapter());
        if (looping()) {
            // The start is a multiple of the size, so paging begins on the first view with room
            // both ways: 3 views give 3000 positions, a start at 1500, and 1500 % 3 = 0.
            setCurrentItem(views.size() * LOOP_FACTOR / 2, false);
        }
    }

    private boolean looping() {
        // One view doesn't loop; an empty list gives a count of 0, so instantiateItem is never
        // asked for a page and its modulo never runs with 0.
        return canBeCircle && views.size() > 1;
    }

    private class ViewsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? views.size() * LOOP_FACTOR : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 1501 with 3 views maps to view 1; the view may still hang under a parent
            // from another position, and addView throws for a child that has a parent, so it is
            // detached first.
            View view = views.get(position % views.size());
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int limit = getOffscreenPageLimit();
            // With few views, the same View can be live at another position within the offscreen
            // limit of the current page, and removing it would blank that page, so it is kept.
            for (int i = getCurrentItem() - limit; i <= getCurrentItem() + limit; i++) {
                if (i >= 0 && i < getCount() && i != position && views.get(i % views.size()) == object) {
                    return;
                }
            }
            container.removeView((View) object);
        }
    }
}
