/*
 * Base cell for the backpack grid. It holds the views that subclasses find after inflating, a
 * selection flag and the icon's horizontal window position. setSelected and setUnSelected switch
 * the background and name color and keep the view's own selected state in step with the flag. Each
 * layout pass and each updateLocation call refresh locationX, and setValue here does nothing until
 * a subclass overrides it.
 */
package com.bralefen.detail.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;

public class BaseBackpackItemView extends RelativeLayout {
    protected SimpleDraweeView iconView, tagView;
    protected TextView descriptionView, surplusView;
    protected BackpackItem item;
    protected View surplusContainer;
    /**
     * isSelected() returns this flag, not View's selected state, although both are set together.
     */
    protected boolean selected = false;
    // 图标在窗口中的横坐标
    protected int locationX;
    protected int[] location = new int[2];

    public BaseBackpackItemView(Context context) {
        super(context);
    }

    public BaseBackpackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBackpackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true when there is no context or the context is an activity that is finishing.
     */
    protected boolean isContextInvalid() {
        final Context context = getContext();
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return false;
    }

    public int getLocationX() {
        return locationX;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * descriptionView must already be set by a subclass's initViews, or this fails.
     */
    public void setSelected() {
        selected = true;
        setSelected(true);
        setBackgroundResource(R.drawable.ic_live_gift_bg_selected_bing);
        descriptionView.setTextColor(Color.parseColor("#FF4081"));
        onSelected();
    }

    public void setUnSelected() {
        this.selected = false;
        setSelected(false);
        setBackgroundResource(R.color.transparent);
        descriptionView.setTextColor(Color.WHITE);
        onUnselected();
    }

    private void onSelected() {

    }

    private void onUnselected() {

    }

    public void setValue(final BackpackItem item_, boolean isSelected) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateLocation();
    }

    /**
     * getLocationInWindow fills the x and y window coordinates of the icon; only x is kept.
     */
    public void updateLocation() {
        iconView.getLocationInWindow(location);
        if (location != null && location.length > 1) {
            locationX = location[0];
        }
    }
    public BackpackItem getItem(){
        return item;
    }

    public SimpleDraweeView getIconView(){
        return iconView;
    }
}
