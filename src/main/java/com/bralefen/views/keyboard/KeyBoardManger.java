/*
 * Keeps a given view, or the focused one, visible above the soft keyboard by shifting or scrolling
 * its container. bind chooses a strategy by container type. A KeyBoardLayout reacts to its own
 * size changes and gets a negative top padding. A ScrollView or RecyclerView is scrolled by the
 * overlap. Any other ViewGroup watches global layouts, works out the keyboard height from the
 * visible window frame, and gets a negative padding. Each reaction runs 50 ms after its event and
 * adds the builder's offset. Status bar and action bar heights are cached once they resolve to a
 * positive value.
 */
package com.bralefen.views.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.transition.TransitionManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.base.WeakHandler;
import com.bralefen.baseui.R;

public class KeyBoardManger implements WeakHandler.IHandler {

    /**
     * Used only to post delayed runnables; handleMessage ignores messages.
     */
    private WeakHandler handler = new WeakHandler(this);
    private Activity activity;
    /**
     * A value of 0 means the height has not been resolved yet, so the lookup runs again on the
     * next call.
     */
    private int statusBarHeight = 0;
    private int actionBarHeight = 0;
    /**
     * The keyboard height measured last time. It starts at 0 and is used to drop repeated layout
     * passes that show no change.
     */
    private int keyboardHeight;
    /**
     * Extra pixels added to every computed shift or scroll; it defaults to 0 when the builder's
     * setOffset is not called.
     */
    private int offset;

    public static final class Builder {
        int offset;

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public KeyBoardManger build() {
            return new KeyBoardManger(this);
        }
    }

    private KeyBoardManger(Builder builder) {
        this.offset = builder.offset;
    }

    /**
     * activity is set only when the container's own context is an Activity; otherwise the
     * KeyBoardLayout, scrollable and global-layout runnables return without moving anything. A
     * null view means the focused view is used; with none focused nothing is shifted.
     */
    public void bind(final ViewGroup viewGroup, final View view) {
        if (viewGroup.getContext() instanceof Activity) {
            activity = (Activity) viewGroup.getContext();
        }
        // Exactly one strategy is set up for each call, chosen by the container's runtime type.
        if (viewGroup instanceof KeyBoardLayout) {
            KeyBoardLayout keyBoardLayout = (KeyBoardLayout) viewGroup;
            handleKeyBoardLayout(keyBoardLayout, view);
        } else if (viewGroup instanceof ScrollView || viewGroup instanceof RecyclerView) {
            handleScrollableView(viewGroup);
        } else {
            handleGlobalLayout(viewGroup, view);
        }
    }

    private void handleKeyBoardLayout(final KeyBoardLayout keyBoardLayout, final View view) {
        if (activity != null) {
            // adjustResize makes the window shrink the layout, which is what fires
            // KeyBoardLayout's size callback.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        keyBoardLayout.setKeyBoardListener(new KeyBoardLayout.KeyBoardListener() {
            @Override
            public void onKeyBoardStateChanged(final boolean open, final int orignalHeight, int currentHeight) {
                // The work is deferred 50 ms, and the runnable checks the activity again because
                // it may be finishing by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        View lastVisibleView = view;
                        if (lastVisibleView == null) {
                            lastVisibleView = activity.getCurrentFocus();
                        }
                        if (open) {
                            if (lastVisibleView == null) {
                                return;
                            }
                            //keyboard height + actionbar height + statusbar height > top of lastvisibleview bottom
                            int[] location = new int[2];
                            lastVisibleView.getLocationOnScreen(location);
                            // orignalHeight holds the layout's new, shrunk height here. Example: a
                            // view bottom at 1500 on screen, a layout height of 1000 and a status
                            // bar of 60 give an overlap of 440.
                            int topOffset = location[1] + lastVisibleView.getHeight() - orignalHeight - getStatusBarHeight();
                            int padding;
                            // When an action bar is showing, its height also sits above the
                            // layout, so it is subtracted as well. With an action bar of 112, the
                            // 440 becomes 328.
                            if (activity != null && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null && ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
                                padding = topOffset - getActionBarHeight();
                            } else {
                                padding = topOffset;
                            }
                            padding += offset;
                            // A zero or negative value means the view is already visible, so
                            // nothing moves.
                            if (padding > 0) {
                                TransitionManager.beginDelayedTransition(keyBoardLayout);
                                // A negative top padding pulls the content up by that many pixels,
                                // animated by the transition.
                                keyBoardLayout.setPadding(0, -padding, 0, 0);
                            }
                        } else {
                            // When the keyboard closes, the padding is reset to zero.
                            TransitionManager.beginDelayedTransition(keyBoardLayout);
                            keyBoardLayout.setPadding(0, 0, 0, 0);
                        }
                    }
                }, 50);
            }
        });
    }

    private void handleScrollableView(final ViewGroup scrollable) {
        final View activityRootView = scrollable;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posts through a new plain Handler, not the WeakHandler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int displayHeight = activityRootView.getRootView().getHeight();
                        Rect rect = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.bottom - rect.top;
                        // Keyboard height is the root height minus the visible frame. For example,
                        // a root of 1920 with a frame from 60 to 1100 gives 1920 − 1040 = 880.
                        int softHeight = displayHeight - visibleHeight;
                        if (softHeight == keyboardHeight) {
                            return;
                        }
                        // The height is recorded even when no Activity was bound, so later passes
                        // compare against it.
                        keyboardHeight = softHeight;
                        if (activity == null) {
                            return;
                        }
                        View lastFocusView = activity.getWindow().getCurrentFocus();
                        // Only a focused TextView, which includes EditText, leads to a scroll.
                        if (softHeight > 300 && lastFocusView != null) {
                            if (lastFocusView instanceof TextView) {
                                int visibleParentViewBottom = displayHeight - softHeight;
                                int[] location = new int[2];
                                lastFocusView.getLocationOnScreen(location);
                                int focusViewBottom = location[1] + lastFocusView.getHeight();
                                // A bottom at or above the visible height needs no scroll.
                                if (focusViewBottom <= visibleParentViewBottom) {
                                    return;
                                }
                                // Example: a focus bottom of 1300, a visible height of 1040, a
                                // status bar of 60 and an offset of 20 give a scroll of 220
                                // pixels.
                                int offset = focusViewBottom - visibleParentViewBottom - getStatusBarHeight() + KeyBoardManger.this.offset;
                                if (scrollable instanceof ScrollView) {
                                    ((ScrollView) scrollable).smoothScrollBy(0, offset);
                                } else if (scrollable instanceof RecyclerView) {
                                    ((RecyclerView) scrollable).smoothScrollBy(0, offset);
                                }
                            }
                        } else {
                            // A height of 300 or less, or having no focused view, scrolls back to
                            // the top.
                            if (scrollable instanceof ScrollView) {
                                ((ScrollView) scrollable).smoothScrollTo(0, 0);
                            } else if (scrollable instanceof RecyclerView) {
                                ((RecyclerView) scrollable).smoothScrollToPosition(0);
                            }
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * Uses the same measurement as the scrollable path, but moves the container with padding
     * instead of scrolling it.
     */
    private void handleGlobalLayout(final ViewGroup viewGroup, final View view) {
        final View activityRootView = viewGroup;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("devuser", "onGlobalLayout");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        View lastVisibleView = view;
                        if (lastVisibleView == null) {
                            lastVisibleView = activity.getCurrentFocus();
                        }
                        Log.e("devuser", "onGlobalLayout-lastVisibleView=" + lastVisibleView);
                        int displayHeight = activityRootView.getRootView().getHeight();
                        Rect rect = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.bottom - rect.top;
                        int softHeight = displayHeight - visibleHeight;
                        Log.e("devuser", "onGlobalLayout-keyboardHeight=" + softHeight);
                        if (softHeight == keyboardHeight) {
                            return;
                        }
                        keyboardHeight = softHeight;
                        // A height under 300 px counts as the keyboard being hidden, which resets
                        // the padding.
                        if (softHeight < 300) {//键盘隐藏了
                            TransitionManager.beginDelayedTransition((ViewGroup) activityRootView);
                            activityRootView.setPadding(0, 0, 0, 0);
                        } else {//键盘弹出
                            if (lastVisibleView == null) {
                                return;
                            }
                            //keyboard height + actionbar height + statusbar height > top of lastvisibleview bottom
                            int[] location = new int[2];
                            lastVisibleView.getLocationOnScreen(location);
                            // The overlap is the view bottom minus the visible height and the
                            // status bar, plus the offset. For example, 1500 − 1040 − 60 + 0 = 400
                            // gives a top padding of −400.
                            int padding = location[1] + lastVisibleView.getHeight() - (displayHeight - softHeight) - getStatusBarHeight() + offset;
                            if (padding > 0) {
                                TransitionManager.beginDelayedTransition((ViewGroup) activityRootView);
                                activityRootView.setPadding(0, -padding, 0, 0);
                            }
                        }
                    }
                }, 50);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Needs a non-null activity; every caller checks this first. The value stays 0 when the system
     * dimension is not found.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", 	"android");
        if (id > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelOffset(id);
        }
        return statusBarHeight;
    }

    /**
     * Casts activity to AppCompatActivity. Its only caller does so after an instanceof check, and
     * the value stays 0 when the theme lacks actionBarSize.
     */
    private int getActionBarHeight() {
        if (actionBarHeight > 0) {
            return actionBarHeight;
        }
        // Calculate ActionBar height
        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            }
        }
        return actionBarHeight;
    }
}
