package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.R;

/**
 * The gift panel of a live room: a gift section (the gift pages, their action bar and the extra
 * row above them) and a backpack section (the backpack grid and its action bar), one shown at a
 * time (BackpackManager.setPanelMode).
 */
public class GiftView extends FrameLayout {
    View giftContainer;
    View giftActionBar;
    View giftExtraView;
    View backpackContainer;
    View backpackActionBar;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gift_view, this);
        giftContainer = findViewById(R.id.gift_view_gift_container);
        giftActionBar = findViewById(R.id.gift_view_gift_action_bar);
        giftExtraView = findViewById(R.id.gift_view_gift_extra);
        backpackContainer = findViewById(R.id.gift_view_backpack_container);
        backpackActionBar = findViewById(R.id.gift_view_backpack_action_bar);
    }
}
