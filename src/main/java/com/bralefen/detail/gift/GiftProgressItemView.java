package com.bralefen.detail.gift;

import android.content.Context;
import android.widget.ProgressBar;

import com.bralefen.R;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * A PK free gift: under the icon a bar shows how far the gift has charged
 * (progress of GiftModel.PK_FREE_FULL); it can be sent once full.
 */
public class GiftProgressItemView extends GiftBaseItemView {
    private ProgressBar progressBar;

    public GiftProgressItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_progress_item_view;
    }

    @Override
    protected void initViews(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.gift_item_progress);
        progressBar.setMax(GiftModel.PK_FREE_FULL);
    }

    @Override
    protected void bindExtra(GiftModel gift) {
        // progress -1 means the server sent no progress: the bar is hidden.
        if (gift.progress < 0) {
            progressBar.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(Math.min(gift.progress, GiftModel.PK_FREE_FULL));
        }
    }
}
