package com.bralefen.payment.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bralefen.payment.bean.BannerItem;

import java.util.List;

/**
 * The recharge page's banner pager; a tap on a card opens its page (BannerAdapter). The author
 * shown in the live room (when opened from one) goes with the click statistics.
 */
public class BannerView extends ViewPager {

    private final BannerAdapter adapter;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BannerAdapter(context);
        setAdapter(adapter);
    }

    public void setData(List<BannerItem> items) {
        adapter.setItems(items);
    }

    /**
     * authorName and authorId become the statistics category and source of the banner clicks.
     */
    public void setAuthorInfo(String authorName, String authorId) {
        adapter.setStatInfo(authorName, authorId);
    }

    public void release() {
        setAdapter(null);
    }
}
