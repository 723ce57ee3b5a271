/*
 * A RelativeLayout panel that shows one child at a time and sizes itself in onMeasure: zero by
 * zero and GONE while the hide flag is set, otherwise exactly the stored keyboard height at the
 * given width. It refuses to become VISIBLE while flagged as sitting under a shown soft keyboard.
 * The supporter layout sets these flags, and applyHeight stores new heights through
 * KeyBroadLayoutGlobal.
 */
package com.bralefen.keybroad.keybroadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralefen.keybroad.KeyBroadLayoutGlobal;

public class KeyBroadLayout extends RelativeLayout {
    private boolean hidden;
    /**
     * Set when a page was chosen while the soft keyboard was up, so the supporter layout shows the
     * panel once the keyboard closes.
     */
    private boolean onClickToVisible;
    private boolean keyboardShowing;
    /**
     * -1 until a child is shown; it holds whatever position showChildAt was last given.
     */
    private int displayedIndex;
    private boolean theSameHeight;

    public KeyBroadLayout(Context context) {
        super(context);
        hidden = false;
        onClickToVisible = false;
        keyboardShowing = false;
        displayedIndex = -1;
        theSameHeight = false;
        init((AttributeSet)null);
    }

    public KeyBroadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hidden = false;
        onClickToVisible = false;
        keyboardShowing = false;
        displayedIndex = -1;
        theSameHeight = false;
        init(attrs);
    }

    public void setTheSameHeight(boolean theSameHeight) {
        this.theSameHeight = theSameHeight;
    }

    public boolean isTheSameHeight() {
        return this.theSameHeight;
    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility == this.getVisibility()) {
            // visibility not changed
        } else if(this.keyboardShowing && visibility == 0) {
            // cannot show while the soft keyboard is shown
        } else {
            super.setVisibility(visibility);
        }

    }

    /**
     * A pos outside 0..count-1 leaves every child GONE.
     */
    public void showChildAt(int pos) {
        int count = this.getChildCount();
        int i = 0;
        this.displayedIndex = pos;

        for(int n = count; i < n; ++i) {
            View child = this.getChildAt(i);
            if(i == pos) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }

    }

    public void setDisplayedChild(int pos) {
        boolean rqc = false;
        // Out-of-range positions wrap around: with 3 children, 3 becomes 0 and -1 becomes 2.
        if(pos >= this.getChildCount()) {
            pos = 0;
        } else if(pos < 0) {
            pos = this.getChildCount() - 1;
        }

        // Checked before switching because the focused child may become GONE; focus is then
        // requested again on this layout.
        rqc = this.getFocusedChild() != null;
        this.showChildAt(pos);
        if(rqc) {
            this.requestFocus(2);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] paras = new int[]{widthMeasureSpec, heightMeasureSpec};
        if(this.hidden) {
            this.setVisibility(View.GONE);
            paras[0] = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
            paras[1] = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        } else {
            this.setVisibility(View.VISIBLE);
            // The incoming height spec is replaced by the stored height, so applyHeight changes
            // the measured size through the value it stores.
            paras[1] = View.MeasureSpec.makeMeasureSpec(KeyBroadLayoutGlobal.getKeyboardHeight(theSameHeight), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(paras[0], paras[1]);
    }

    public void setHide(boolean hidden) {
        this.hidden = hidden;
    }

    public void applyHeight(int height) {
        if(this.isInEditMode()) {
            return;
        }

        // Without theSameHeight the caller's height is replaced by the orientation default, so
        // only that default reaches storage.
        if(!theSameHeight){
            height = KeyBroadLayoutGlobal.getBaseKeyboardHeight();
        }


        if(this.getHeight() == height && this.getHeight() > 0) {
            // height not changed
        } else {
            KeyBroadLayoutGlobal.updateKeyboardHeight(height);
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if(layoutParams == null) {
                // -1 gives MATCH_PARENT width to a view that has no layout params yet.
                this.setLayoutParams(new ViewGroup.LayoutParams(-1, height));
            } else {
                layoutParams.height = height;
                this.requestLayout();
            }

        }
    }

    public int getDisplayedIndex() {
        return this.displayedIndex;
    }

    public void setIndex(int index) {
        // Indices at or past the child count, and the page already shown, are ignored; negative
        // indices reach setDisplayedChild and wrap to the last child.
        if(index < this.getChildCount() && this.displayedIndex != index) {
            this.setDisplayedChild(index);
        }

    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setOnClickToVisible(boolean click) {
        this.onClickToVisible = click;
    }

    public boolean isOnClickToVisible() {
        return this.onClickToVisible;
    }

    public boolean isKeyboardShowing() {
        return this.keyboardShowing;
    }

    public void setKeyboardShowing(boolean showing) {
        this.keyboardShowing = showing;
    }

    private void init(AttributeSet attrs) {
    }
}
