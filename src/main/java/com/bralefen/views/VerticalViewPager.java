/*
 * Turns the horizontal pager into a vertical one in two parts. The page transformer cancels each
 * page's sideways shift and replaces it with a vertical one. Each touch is remapped so that a
 * vertical drag drives ViewPager's horizontal logic. The swap is scaled, so a point keeps its
 * relative place despite the view's aspect ratio.
 */
package com.bralefen.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.view.MyViewPager;

/**
 * A pager swiped up and down: each page is laid over the last and shifted by its height instead
 * of its width, and touches reach the pager with x and y swapped.
 */
public class VerticalViewPager extends MyViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are made invisible instead of moved.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
                return;
            }
            page.setAlpha(1);
            // Shifting by -position times the width undoes ViewPager's own sideways offset;
            // position times the height moves the page down, so position 1 sits one height below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is 0, and the division would give NaN or infinity, so the event
        // passes through unchanged.
        if (width == 0 || height == 0) {
            return ev;
        }
        // On a 1080x1920 view a touch at (0, 480) becomes (270, 0): the y fraction of 0.25 becomes
        // the x fraction.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The mapping is its own inverse, so swapping again restores the real coordinates before
        // the event goes on to child views.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
