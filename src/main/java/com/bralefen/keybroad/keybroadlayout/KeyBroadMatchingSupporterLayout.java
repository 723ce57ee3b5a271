/*
 * Root layout that infers the soft keyboard's state from changes in its own measured height and
 * keeps a KeyBroadLayout panel found among its descendants in step, reporting to a
 * KeyBroadListener. onMeasure compares each height with the fullHeight baseline: a shrink of at
 * least the minimum keyboard height means the keyboard opened, a growth of that size while it is
 * flagged open means it closed, and rotations or display size changes only reset the baseline.
 * Indicator views registered by addModuleSuits switch the panel's pages, swap their images and
 * move between panel and soft input. addModuleSuits binds clicks only if the panel can already be
 * found, so it must run after the panel is in the hierarchy or has been set through
 * setKeyBroadLayout.
 */
package com.bralefen.keybroad.keybroadlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.engine.logfile.LogManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.imchatview.BackEditText;
import com.bralefen.keybroad.KeyBroadGlobal;
import com.bralefen.keybroad.KeyBroadLayoutGlobal;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyBroadMatchingSupporterLayout extends RelativeLayout {
    /**
     * Last measured height, used as the no-keyboard baseline; -1 until the first measure pass that
     * finds the panel.
     */
    private int fullHeight = -1;
    private int statusBarHeight;
    /**
     * Page reopened by toggleInputMode; set by selectItem and reset to 0 by resetSelection.
     */
    private int selectedIndex = 0;
    private boolean unusedFlag;
    /**
     * Set after a qualifying shrink in onMeasure; cleared when the height grows back, when the
     * display changes, or by setKeyBroadHidden.
     */
    private boolean systemKeyBroadShowing;
    private int lastHeightDiff = 0;
    private int pendingOffset = 0;
    private KeyBroadListener keyBroadListener = null;
    /**
     * Grows with each addModuleSuits call; entries are never removed.
     */
    private List<KeyBroadModuleSuitBean> moduleSuits = new ArrayList();
    /**
     * Cached result of findKeyBroadLayout, or a panel supplied through setKeyBroadLayout.
     */
    private KeyBroadLayout keyBroadLayout;
    private KeyBroadMatchingSupporterLayout.KeyboardOnGlobalLayoutListener keyboardLayoutListener = null;

    /**
     * Display height recorded on attach and again whenever the display changes. A later mismatch
     * means the display itself changed, not that a keyboard opened.
     */
    private int fullScreenHeight = 0;
    private boolean initialized = true;
    /**
     * Orientation seen at attach or at the last rotation; a mismatch in onMeasure resets the
     * baseline.
     */
    private boolean landscape = false;

    public void setSystemKeyBroadShowing(boolean showing) {
        this.systemKeyBroadShowing = showing;
    }

    public boolean isSystemKeyBroadShowing() {
        return this.systemKeyBroadShowing;
    }

    public KeyBroadMatchingSupporterLayout(Context context) {
        super(context);
        this.initialize();
    }

    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize();
    }

    @TargetApi(21)
    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initialize();
    }

    private void initialize() {
        this.statusBarHeight = KeyBroadGlobal.getStatusBarHeight(this.getContext());
        // One listener instance is kept so that the same object can be removed on detach.
        this.keyboardLayoutListener = new KeyBroadMatchingSupporterLayout.KeyboardOnGlobalLayoutListener(this);
    }

    /**
     * Matches beans by their index field but bounds the argument by list size; an out-of-range
     * index changes nothing. Example: beans with indexes 0, 1 and 2 and an argument of 1 give bean
     * 1 its selected image, the other two their normal one, and set selectedIndex to 1.
     */
    private void selectItem(int index) {
        if(this.moduleSuits != null && this.moduleSuits.size() > 0) {
            if(index >= 0 && index < this.moduleSuits.size()) {
                Iterator iterator = this.moduleSuits.iterator();

                while(true) {
                    while(iterator.hasNext()) {
                        KeyBroadModuleSuitBean bean = (KeyBroadModuleSuitBean)iterator.next();
                        int i = bean.index;
                        View indicateView = bean.indicatorView;
                        if(i == index) {
                            this.selectedIndex = index;
                            // ImageViews take the resource as their image; other views take it as
                            // their background.
                            if(indicateView instanceof ImageView) {
                                ((ImageView)indicateView).setImageResource(bean.selectedResId);
                            } else {
                                indicateView.setBackgroundResource(bean.selectedResId);
                            }
                        } else if(indicateView instanceof ImageView) {
                            ((ImageView)indicateView).setImageResource(bean.normalResId);
                        } else {
                            indicateView.setBackgroundResource(bean.normalResId);
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Puts every indicator back to its normal resource and selectedIndex to 0, so the next
     * toggleInputMode(false) opens the first page.
     */
    private void resetSelection() {
        if(this.moduleSuits != null && this.moduleSuits.size() > 0) {
            this.selectedIndex = 0;
            Iterator iterator = this.moduleSuits.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    KeyBroadModuleSuitBean bean = (KeyBroadModuleSuitBean)iterator.next();
                    View indicateView = bean.indicatorView;
                    if(indicateView instanceof ImageView) {
                        ((ImageView)indicateView).setImageResource(bean.normalResId);
                    } else {
                        indicateView.setBackgroundResource(bean.normalResId);
                    }
                }

                return;
            }
        }
    }

    /**
     * Replaces the listener, appends the beans and gives each indicator its normal resource before
     * binding its click handler.
     */
    public void addModuleSuits(final EditText editText, KeyBroadListener keyboardListener, ArrayList<KeyBroadModuleSuitBean> suits) {
        this.setmKeyBroadListenerl(keyboardListener);
        this.moduleSuits.addAll(suits);
        final Iterator iterator = suits.iterator();

        while(iterator.hasNext()) {
            KeyBroadModuleSuitBean bean = (KeyBroadModuleSuitBean)iterator.next();
            final View indicateView = bean.indicatorView;
            View indicateLabel = bean.labelView;
            final int index = bean.index;

            if(indicateView instanceof ImageView) {
                ((ImageView)indicateView).setImageResource(bean.normalResId);
            } else {
                indicateView.setBackgroundResource(bean.normalResId);
            }

            // When no panel can be found, the indicator still gets its image but no click handler.
            final KeyBroadLayout layout = this.findKeyBroadLayout(this);
            if(layout == null) {
                continue;
            }

            indicateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(KeyBroadMatchingSupporterLayout.this.systemKeyBroadShowing) {
                        // soft input is shown: hide it and show the panel
                        layout.setOnClickToVisible(true);
                        // The panel is not shown here: onClickToVisible makes onMeasure show it
                        // once the layout grows back after the keyboard hides.
                        layout.setIndex(index);
                        KeyBroadMatchingSupporterLayout.this.selectItem(index);
                        KeyBroadMatchingSupporterLayout.this.hideSoftInput(editText);
                    } else if(layout.isHidden()) {
                        // Cleared first because the panel's setVisibility drops VISIBLE requests
                        // while keyboardShowing is set.
                        layout.setKeyboardShowing(false);
                        layout.setVisibility(View.VISIBLE);
                        layout.setIndex(index);
                        KeyBroadMatchingSupporterLayout.this.selectItem(index);
                        // With the hide flag cleared, the panel's onMeasure sizes it to the stored
                        // keyboard height, the same value the listener receives.
                        layout.setHide(false);
                        if(KeyBroadMatchingSupporterLayout.this.keyBroadListener != null) {
                            KeyBroadMatchingSupporterLayout.this.keyBroadListener.onKeyBroadPanelShown(KeyBroadMatchingSupporterLayout.this.systemKeyBroadShowing, KeyBroadLayoutGlobal.getKeyboardHeight(layout.isTheSameHeight()));
                        }
                    } else if(layout.getDisplayedIndex() != index) {
                        layout.setVisibility(0);
                        layout.setIndex(index);
                        KeyBroadMatchingSupporterLayout.this.selectItem(index);
                    } else {
                        // same item clicked again: back to soft input
                        KeyBroadMatchingSupporterLayout.this.showSoftInput2(editText);
                    }

                    // Reported for every click, whichever branch ran.
                    if(KeyBroadMatchingSupporterLayout.this.keyBroadListener != null) {
                        KeyBroadMatchingSupporterLayout.this.keyBroadListener.onItemClick(indicateView);
                    }

                }
            });
        }

    }

    /**
     * Routes a BackEditText's back press to handleBackPressed and returns its result as whether
     * the press was consumed; other EditTexts and null are ignored.
     */
    private void bindBackListener(final EditText editText) {
        if(editText != null && editText instanceof BackEditText) {
            BackEditText bt = (BackEditText)editText;
            bt.setOnBackPressedListener(new BackEditText.OnBackPressedListener() {
                @Override
                public boolean onBackPressed() {
                    return KeyBroadMatchingSupporterLayout.this.handleBackPressed(editText);
                }

                @Override
                public boolean onBackKeyUp() {
                    return false;
                }
            });
            editText.clearFocus();
        }
    }

    /**
     * Focus is requested first so the input method targets this field; the panel is hidden later,
     * when onMeasure sees the shrink.
     */
    private void showSoftInput2(EditText editText) {
        if(editText != null) {
            editText.requestFocus();
            ((InputMethodManager)this.getContext().getSystemService("input_method")).showSoftInput(editText, 0);
        }

    }

    public void hideSoftInput(View view) {
        if(view != null) {
            ((InputMethodManager)this.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public void showSoftInput3(View view) {
        if(view != null) {
            ((InputMethodManager)this.getContext().getSystemService("input_method")).showSoftInput(view, 0);
        }
    }

    public void hideSoftInput(EditText editText) {
        if(editText != null) {
            ((InputMethodManager)this.getContext().getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    public void hideInputAndKeyBroad(EditText editText, boolean hide) {
        this.hideSoftInput(editText);
        this.setKeyBroadHidden(hide);
    }

    /**
     * Sets the panel's visibility and hide flag, then clears both keyboard-showing flags and
     * resets the indicators; when no panel is found, only the panel steps are skipped.
     */
    public void setKeyBroadHidden(boolean hide) {
        KeyBroadLayout layout = this.findKeyBroadLayout(this);
        if(hide) {
            if(layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else if(layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        if(layout != null) {
            layout.setHide(hide);
        }
        this.setSystemKeyBroadShowing(false);
        if(layout != null) {
            layout.setKeyboardShowing(false);
        }
        this.resetSelection();
    }

    /**
     * true shows the soft input and resets the indicators; false shows the panel at selectedIndex,
     * marks that indicator again and reports onKeyBroadPanelShown with the stored height.
     */
    public void toggleInputMode(EditText editText, boolean isSoftInput) {
        if(isSoftInput) {
            this.showSoftInput2(editText);
            this.resetSelection();
        } else {
            KeyBroadLayout layout = this.findKeyBroadLayout(this);
            if(layout != null) {
                layout.setVisibility(View.VISIBLE);
            }

            if(layout == null) {
                return;
            }

            layout.setHide(false);
            layout.setIndex(this.selectedIndex);
            this.selectItem(this.selectedIndex);
            if(this.keyBroadListener != null) {
                this.keyBroadListener.onKeyBroadPanelShown(this.systemKeyBroadShowing, KeyBroadLayoutGlobal.getKeyboardHeight(layout.isTheSameHeight()));
            }
        }

    }

    public void setmKeyBroadListenerl(KeyBroadListener listener) {
        this.keyBroadListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a panel, this is an ordinary RelativeLayout measure.
        KeyBroadLayout keyboard = this.findKeyBroadLayout(this);
        if(keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if(height < 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if(this.fullHeight < 0) {
                // The first measured height becomes the baseline without any keyboard decision.
                this.fullHeight = height;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                boolean isLandscape = DisplayUtils.isLandscape();
                if(isLandscape != this.landscape) {
                    this.landscape = isLandscape;
                    // On rotation the baseline is set one panel height below the new height, so
                    // the diff below is minus that panel height; every path below then leaves
                    // fullHeight equal to the new height, and the closing branch may run if the
                    // keyboard was flagged open.
                    this.fullHeight = height - KeyBroadLayoutGlobal.getKeyboardHeight(keyboard.isTheSameHeight());
                } else if(isHeightUnchanged()) {
                    // same screen height: compare against the last measured height below
                } else {
                    // The display height has changed since it was last recorded, so the size
                    // change is not taken as the keyboard: a collapse with height 0 is reported and
                    // both the baseline and the recorded display height are reset.
                    if(this.keyBroadListener != null) {
                        this.systemKeyBroadShowing = false;
                        this.keyBroadListener.onKeyBroadHeightChanged(this.systemKeyBroadShowing, 0);
                    }

                    this.fullHeight = height;
                    this.fullScreenHeight = getScreenHeight2();
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                // Example with a 270 px minimum: baseline 2000 and height 1200 give 800, an
                // opening; baseline 1200 and height 2000 then give -800, a closing; a 100 px
                // change only moves the baseline.
                int heightDiff = this.fullHeight - height;
                if(heightDiff == 0) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                // Smaller changes are absorbed into the baseline and reported to no one.
                if(Math.abs(heightDiff) < KeyBroadLayoutGlobal.getMinKeyboardHeight()) {
                    this.fullHeight = height;
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                this.fullHeight = height;
                int oldheightDiff;
                // Opening: the panel is hidden and flagged as under the keyboard, the shrink goes
                // to applyHeight for storing, the indicators are reset, and the listener receives
                // the shrink as the keyboard height.
                if(heightDiff > 0) {
                    this.systemKeyBroadShowing = true;
                    keyboard.setHide(true);
                    keyboard.setKeyboardShowing(true);
                    keyboard.applyHeight(heightDiff);
                    this.lastHeightDiff = heightDiff;
                    keyboard.setVisibility(View.GONE);
                    this.resetSelection();
                    if(this.keyBroadListener != null) {
                        this.keyBroadListener.onKeyBroadHeightChanged(this.systemKeyBroadShowing, heightDiff);
                    }
                } else if(this.systemKeyBroadShowing) {
                    // Closing is handled only after a shrink was seen; growth without one just
                    // moves the baseline.
                    this.systemKeyBroadShowing = false;
                    keyboard.setKeyboardShowing(false);
                    // A page picked while the keyboard was up is shown now; since the hide flag
                    // was just cleared, the reported height is always getKeyboardHeight's value.
                    if(keyboard.isOnClickToVisible()) {
                        keyboard.setOnClickToVisible(false);
                        keyboard.setHide(false);
                        keyboard.setVisibility(0);
                        if(this.keyBroadListener != null) {
                            oldheightDiff = 0;
                            if(!keyboard.isHidden()) {
                                oldheightDiff = KeyBroadLayoutGlobal.getKeyboardHeight(keyboard.isTheSameHeight());
                            }

                            this.keyBroadListener.onKeyBroadHeightChanged(this.systemKeyBroadShowing, oldheightDiff);
                        }
                    } else {
                        // Otherwise the panel stays collapsed and the listener receives height 0.
                        keyboard.setHide(true);
                        if(this.keyBroadListener != null) {
                            this.keyBroadListener.onKeyBroadHeightChanged(this.systemKeyBroadShowing, 0);
                        }
                    }
                }

                LivingLog.verbose("supporterlayout", "onMeasure");
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LivingLog.verbose("supporterlayout", "onLayout");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Orientation and display height are recorded before the first measure, so onMeasure's
        // rotation and display-change checks start from the current state.
        this.landscape = DisplayUtils.isLandscape();
        //获取软键盘未弹出时 整个页面的高度
        fullScreenHeight = getScreenHeight2();
        LivingLog.verbose("supporterlayout", "onAttachedToWindow");
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.keyboardLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LivingLog.verbose("supporterlayout", "onAttachedToWindow");
        // API 16 renamed the removal method; the older name is used below that level.
        if(Build.VERSION.SDK_INT >= 16) {
            this.getViewTreeObserver().removeOnGlobalLayoutListener(this.keyboardLayoutListener);
        } else {
            this.getViewTreeObserver().removeGlobalOnLayoutListener(this.keyboardLayoutListener);
        }

    }
    public void setKeyBroadLayout(KeyBroadLayout layout) {
        this.keyBroadLayout = layout;
    }

    /**
     * Depth-first search that returns the first KeyBroadLayout, starting with the given view
     * itself; once found it is cached and later calls skip the search, while a failed search is
     * not cached and runs again on the next call.
     */
    private KeyBroadLayout findKeyBroadLayout(View child) {
        if(this.keyBroadLayout != null) {
            return this.keyBroadLayout;
        } else {
            if(child instanceof KeyBroadLayout) {
                this.keyBroadLayout = (KeyBroadLayout)child;
            } else {
                KeyBroadLayout kv = null;
                if(child instanceof ViewGroup) {
                    for(int i = 0; i < ((ViewGroup)child).getChildCount(); ++i) {
                        kv = this.findKeyBroadLayout(((ViewGroup)child).getChildAt(i));
                        if(kv != null) {
                            break;
                        }
                    }

                    if(kv != null) {
                        this.keyBroadLayout = kv;
                    }
                }
            }

            return this.keyBroadLayout;
        }
    }

    public void setKeybroadHeightIsTheSame(boolean the) {
        if(this.findKeyBroadLayout(this) != null) {
            this.findKeyBroadLayout(this).setTheSameHeight(the);
        }
    }

    /**
     * Returns true when the press was consumed: an open soft keyboard hides both keyboard and
     * panel, otherwise a shown panel is hidden; false lets the caller handle back itself.
     */
    public boolean handleBackPressed(EditText editText) {
        if((this.isSystemKeyBroadShowing())) {
            this.hideInputAndKeyBroad(editText, true);
            return true;
        } else if(this.findKeyBroadLayout(this) != null && !this.findKeyBroadLayout(this).isHidden()) {
            this.setKeyBroadHidden(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用来判断是软键盘交替状态。
     * */
    private boolean isHeightUnchanged() {
        // True when the display height still equals the one last recorded (on attach or change).
        int screenHeight = getScreenHeight2();
        // Example: 2400 recorded and 2400 now gives true; a change to 2200 gives false, and
        // onMeasure takes its reset branch.
        int heightDifference = fullScreenHeight - screenHeight;
        return heightDifference == 0;
    }

    /**
     * Registered on attach and removed on detach; its callback only writes a verbose log.
     */
    class KeyboardOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final KeyBroadMatchingSupporterLayout supporterLayout;
        private int lastHeight = 0;
        public KeyboardOnGlobalLayoutListener(KeyBroadMatchingSupporterLayout layout) {
            this.supporterLayout = layout;
        }

        @Override
        @TargetApi(13)
        public void onGlobalLayout() {
            LivingLog.verbose("supporterlayout", "onGlobalLayout");
        }
    }
    /**
     * Reads heightPixels from the application context's display metrics and writes a log entry on
     * each call, including every isHeightUnchanged check made by onMeasure.
     */
    public static int getScreenHeight2() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = AppEnvLite.getContext().getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        LogManager.getInstance().writeLog("--KeyBroadMatchingSupporterLayout--", "--onMesure--getScreenHeight()--", 569,
                "--screenheight--change--listener--", "--jdoe--playview--screenheight change--");
        return heightPixels;
    }
}
