package com.bralefen.detail.gift;

import android.content.Context;
import android.view.View;

/**
 * A cell on the circle of the gift carousel. The selected cell's icon grows a little, so the
 * gift at the centre stands out.
 */
public class GiftRotatingPanelItemView extends GiftBaseItemView {
    private static final float SELECTED_SCALE = 1.2f;

    public GiftRotatingPanelItemView(Context context) {
        super(context);
    }

    @Override
    public void setSelected() {
        super.setSelected();
        iconView.setScaleX(SELECTED_SCALE);
        iconView.setScaleY(SELECTED_SCALE);
    }

    @Override
    public void setUnSelected() {
        super.setUnSelected();
        iconView.setScaleX(1f);
        iconView.setScaleY(1f);
    }

    /**
     * The small icon, the start point of the send animation.
     */
    public View getSmallImageView() {
        return iconView;
    }
}
