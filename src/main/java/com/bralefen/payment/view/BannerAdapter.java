/*
 * Shows one full-size image page per banner item in a pager, loading each item's image and, on
 * tap, opening its target in the in-app web navigator and recording a click event with the item's
 * title. Pages removed by destroyItem go onto a recycle list, and instantiateItem takes them back
 * before building new ones. Only the one-time view setup is skipped on reuse: tag, image and click
 * listener are bound again for every position. setItems swaps the whole list and asks the pager to
 * rebuild.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.payment.bean.BannerItem;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerItem> items = new ArrayList<>();
    /**
     * Used as a stack: destroyItem adds at the head and poll takes from the head, so the most
     * recently removed page is reused first.
     */
    private LinkedList<SimpleDraweeView> recycledViews = new LinkedList<>();

    private String statCategory;
    private String statSource;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<BannerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setStatInfo(String category, String source) {
        statCategory = category;
        statSource = source;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // poll returns null when the list is empty, which is the only case where a new view is
        // built.
        SimpleDraweeView img = recycledViews.poll();
        if (img == null) {
            img = new SimpleDraweeView(container.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(layoutParams);
            // Scale type and failure image are set only at creation; recycled views keep them.
            GenericDraweeHierarchy hierarchy = img.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(context.getResources().getDrawable(R.drawable.main_def_bg), ScalingUtils.ScaleType.CENTER_CROP);
        }

        BannerItem item = items.get(position);
        // The click handler reads the item from the tag instead of capturing position, so it
        // always acts on whatever item this view currently shows.
        img.setTag(item);
        if (item != null) {
            FrescoImageLoader.getInstance().loadImage(img, item.image);
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerItem bannerItem = (BannerItem) v.getTag();
                if (bannerItem == null) {
                    return;
                }
                jumpToTarget(v.getContext(), bannerItem);
                EventAgentWrapper.onPaymentBannerClick(BaseApplication.getContext(), bannerItem.title);
            }
        });

        container.addView(img);
        return img;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SimpleDraweeView img = (SimpleDraweeView) object;
        container.removeView(img);
        recycledViews.addFirst(img);
    }

    /**
     * An empty target does nothing.
     */
    public void jumpToTarget(final Context context, BannerItem item) {
        // An empty or null target returns before navigation; otherwise the string is passed
        // unchanged to the web navigator.
        final String target = item.target;
        if (TextUtils.isEmpty(target)) {
            return;
        }
        JumpUtils.H5Inner.newInstance(target).navigate();
    }
}
