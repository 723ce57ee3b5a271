package com.bralefen.detail.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * One cell of the gift carousel: the gift's icon, name and price, and a mark when the gift is the
 * anchor's own (astro) gift. Subclasses choose the layout; it must hold the ids read below.
 */
public class GiftBaseItemView extends RelativeLayout {
    protected SimpleDraweeView iconView;
    protected TextView nameView, priceView;
    protected View anchorTagView;
    protected GiftModel gift;
    protected boolean selected = false;
    // 图标在窗口中的横坐标
    protected int locationX;
    protected int[] location = new int[2];

    public GiftBaseItemView(Context context) {
        this(context, null);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        iconView = (SimpleDraweeView) findViewById(R.id.gift_item_icon);
        nameView = (TextView) findViewById(R.id.gift_item_name);
        priceView = (TextView) findViewById(R.id.gift_item_price);
        anchorTagView = findViewById(R.id.gift_item_anchor_tag);
        initViews(context);
    }

    protected int getLayoutId() {
        return R.layout.gift_base_item_view;
    }

    protected void initViews(Context context) {
    }

    protected boolean isContextInvalid() {
        final Context context = getContext();
        if (context == null) {
            return true;
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * A null gift only applies the selection and leaves what the recycled cell showed.
     */
    public void setValue(GiftModel gift, boolean isSelected, boolean isAnchor) {
        if (isSelected) {
            setSelected();
        } else {
            setUnSelected();
        }
        this.gift = gift;
        if (gift == null || isContextInvalid()) {
            return;
        }
        FrescoImageLoader.getInstance().displayImage(iconView, gift.icon);
        nameView.setText(gift.giftname);
        priceView.setText(String.valueOf(gift.amount));
        anchorTagView.setVisibility(isAnchor ? VISIBLE : GONE);
        bindExtra(gift);
    }

    /**
     * Fills the parts a subclass adds; called after the common parts are bound.
     */
    protected void bindExtra(GiftModel gift) {
    }

    public GiftModel getGift() {
        return gift;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected() {
        selected = true;
        setSelected(true);
        setBackgroundResource(R.drawable.ic_live_gift_bg_selected_bing);
        nameView.setTextColor(Color.parseColor("#FF4081"));
    }

    public void setUnSelected() {
        selected = false;
        setSelected(false);
        setBackgroundResource(R.color.transparent);
        nameView.setTextColor(Color.WHITE);
    }

    /**
     * Called once a tap has made this cell the selected one.
     */
    public void onItemSelected() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        iconView.getLocationInWindow(location);
        locationX = location[0];
    }

    public int getLocationX() {
        return locationX;
    }

    public SimpleDraweeView getIconView() {
        return iconView;
    }
}
