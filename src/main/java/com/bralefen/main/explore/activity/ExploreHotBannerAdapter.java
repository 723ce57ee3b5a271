/*
 * Supplies banner pages for a ViewPager, repeating the card list LOOP_MULTIPLIER times so the
 * pager can be swiped a long way in either direction, and mapping each page back to a card by
 * position modulo the list size. Pages are SimpleDraweeViews recycled through a LinkedList. Each
 * page is tagged with its card and card index, and a click reads these tags to notify the
 * listener, open the card's target with the author and relate ids, and record an ad click.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.baseui.R;
import com.bralefen.main.feed.stagged.StaggeredColors;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExploreHotBannerAdapter extends PagerAdapter {

    /**
     * With 401 copies, a page offset of 200 leaves 200 full copies before and after the starting
     * copy.
     */
    public static final int PAGE_OFFSET = 200;
    public static final int LOOP_MULTIPLIER = 401;

    private Context context;
    private Listener clickListener;
    private boolean showColorBackground;

    private String authorId;
    private String relateId;

    private List<CardInfo> items = new ArrayList<CardInfo>();
    private LinkedList<SimpleDraweeView> recycledViews = new LinkedList<>();

    /**
     * Count of getItemPosition calls that still answer POSITION_NONE; setData resets it to the
     * list size.
     */
    private int realCount = items.size();

    public ExploreHotBannerAdapter(Context context, boolean showColorBackground) {
        this.context = context;
        this.showColorBackground = showColorBackground;
    }

    public void setAuthorId(String authorId){
        this.authorId = authorId;
    }

    public void setRelateId(String relateId){
        this.relateId = relateId;
    }

    public void setData(List<CardInfo> list) {
        // A null or empty list is ignored, so the previous cards stay.
        if (list == null || list.size() <= 0) {
            return;
        }
        items.clear();
        items.addAll(list);
        realCount = items.size();
        notifyDataSetChanged();
    }

    public CardInfo getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，使已有页面在notifyDataSetChanged后重建
        if (realCount > 0) {
            realCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A single card gives exactly one page with no repetition, and an empty list gives 0
        // pages.
        if (1 == items.size()) {
            return 1;
        }
        return items.size() * LOOP_MULTIPLIER;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Recycled views keep the background colour and hierarchy settings from when they were
        // created; only the tags, image and click listener are set again below.
        SimpleDraweeView simpleDraweeView = recycledViews.poll();
        if (simpleDraweeView == null) {
            simpleDraweeView = new SimpleDraweeView(container.getContext());
            simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            if (showColorBackground) {
                simpleDraweeView.setBackgroundColor(StaggeredColors.getRandomColor());
            }
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(context.getResources().getDrawable(R.drawable.main_def_bg),ScalingUtils.ScaleType.CENTER_CROP);
        }

        // For example, page 601 with 3 cards shows card 601 % 3 = 1.
        int showPosition = position % items.size();
        final CardInfo item = items.get(showPosition);
        simpleDraweeView.setTag(item);
        simpleDraweeView.setTag(R.id.explore_banner_tag_id, showPosition);
        FrescoImageLoader.getInstance().displayImage(simpleDraweeView, item.image);

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card and index are read from the tags rather than captured, so a recycled
                // view reports what it was last bound to; a missing index is recorded as -1.
                CardInfo adInfo = (CardInfo) v.getTag();
                Integer position = (Integer) v.getTag(R.id.explore_banner_tag_id);
                if (adInfo != null) {
                    if (clickListener != null) {
                        clickListener.onItemClick(adInfo, position);
                    }
                    JumpUtils.H5Inner.newInstance(adInfo.target)
                            .setLiveId(relateId).setAuthorId(authorId)
                            .open(context);
                    EventAgentWrapper.onAdsClick(context, adInfo.target, position == null ? -1 : position);
                }
            }
        });

        container.addView(simpleDraweeView);
        return simpleDraweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LivingLog.error("devlog", "destroyitem, position:" + position + ", object:" + object);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) object;
        container.removeView(simpleDraweeView);
        // Views go to the head of the list and poll takes from the head, so the most recently
        // removed page is reused first.
        recycledViews.addFirst(simpleDraweeView);
    }

    public void setListener(Listener listener) {
        this.clickListener = listener;
    }

    public interface Listener {
        void onItemClick(CardInfo adInfo, int position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself.
        return view == object;
    }
}
