package com.bralefen.welcome.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.view.MyViewPager;

/**
 * A screen of items swiped up and down. The pager holds one loading page per item; a single
 * fragment lies over it and shows the item of the page the pager settles on. While loading, the
 * fragment is see-through so the page's loading view shows; onSwipeSettled (the fragment's content
 * is ready) brings it back.
 */
public abstract class VerticalSwipeActivity extends BaseFragmentActivity implements VerticalSwipeContract.Activity<Object> {

    protected MyViewPager viewPager;
    private View fragmentContainer;
    private GestureDetector swipeDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_swipe);
        viewPager = (MyViewPager) findViewById(R.id.vertical_swipe_pager);
        fragmentContainer = findViewById(R.id.vertical_swipe_fragment);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = createFragment();
                if (fragment instanceof VerticalSwipeContract.Fragment) {
                    ((VerticalSwipeContract.Fragment) fragment).onPageSelected(position);
                }
            }
        });
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                int next = viewPager.getCurrentItem() + (e2.getY() < e1.getY() ? 1 : -1);
                if (next < 0 || next >= getCount()) {
                    return false;
                }
                viewPager.setCurrentItem(next, true);
                return true;
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.vertical_swipe_fragment, createFragment()).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass has filled its items in its onCreate by now.
        if (!isFinishing()) {
            viewPager.setAdapter(createAdapter());
        }
    }

    /** The fragment sits over the pager, so swipes are read here, before its views take them. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector != null && swipeDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showLoading() {
        if (fragmentContainer != null) {
            fragmentContainer.setAlpha(0f);
        }
    }

    public void hideLoading() {
        if (fragmentContainer != null) {
            fragmentContainer.setAlpha(1f);
        }
    }

    /** The one fragment laid over the pages; called more than once, so it returns the same one. */
    public abstract Fragment createFragment();

    public abstract PagerAdapter createAdapter();

    public abstract int getCount();
}
