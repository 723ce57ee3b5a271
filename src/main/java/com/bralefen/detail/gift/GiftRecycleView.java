/*
 * A RecyclerView that lays gifts out on a circular arc and keeps track of which gift is selected.
 * An inner adapter reads the gifts list, picks one of three item view kinds for each position, and
 * binds each item with its selected and anchor-match flags. Selection changes when an item is
 * tapped or when a scroll comes to rest on a position. Both paths unselect the previous view and
 * store the new view and index in static fields, which every instance shares. The listener set by
 * setGiftPagerCallBack is told of each new choice. Idle-scroll selection works only after
 * setLandScape has installed the layout manager.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.send.GiftAnimManager;
import com.bralefen.detail.gift.views.NonRotateCircleLayoutManager;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.leochuan.ScrollHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一页礼物滚轴
 */
public class GiftRecycleView extends RecyclerView {
    /**
     * Passed to GiftBaseCache.isExtraType; when that returns true, every position uses the video
     * view type whatever the gift is.
     */
    private int platform;
    private int itemSpacing;

    private AuchorBean anchorBean;
    /**
     * Fixed 72x92 dp size, built once in initView and shared by every item view the adapter
     * creates.
     */
    private AbsListView.LayoutParams itemLayoutParams;
    /**
     * Assigned only in createLayoutManager, so it stays null until setLandScape is called, and the
     * idle-scroll handler skips its work while it is null.
     */
    private NonRotateCircleLayoutManager layoutManager;

    /**
     * position is written in bindHolder and read by the click listener to update
     * lastSelectedIndex; layoutListener is kept so that a later rebind can detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GiftModel gift;
        public int position;
        public GiftBaseItemView giftView;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The gift is stored even when giftView is null, because the click listener reads
         * holder.gift.
         */
        public void bind(GiftModel gift, boolean selected, boolean isAnchor) {
            this.gift = gift;
            if (giftView != null) {
                giftView.setValue(gift, selected, isAnchor);
            }
        }

        public GiftBaseItemView getGiftView() {
            return giftView;
        }
    }

    /**
     * Sets only the bottom offset; the other sides stay at zero.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Replaced by setList and nulled by release; getItemCount treats null as zero items.
     */
    private List<GiftModel> gifts = new ArrayList<>();
    private GiftAnimManager giftAnimManager;
    /**
     * Maps adapter position to a PK free gift, rebuilt on each setList, so refreshProgressItems
     * can redraw just those rows.
     */
    private Map<Integer, GiftModel> pkFreeGifts = new HashMap<>();
    private GiftPagerView.OnGiftSelectListener giftSelectListener = null;
    /**
     * When false, both touch overrides return false, so the list neither intercepts nor handles
     * gestures.
     */
    private boolean canScroll = true;

    public GiftRecycleView(Context context) {
        super(context);
        initView(context);
    }

    public GiftRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The adapter field initializer runs before the constructor body, so adapter is already
     * non-null when setAdapter is called here.
     */
    private void initView(Context context) {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.gift_item_verticalspacing);
        int width = ImChatUitl.dip2px(getContext(), 72f);
        int height = ImChatUitl.dip2px(getContext(), 92f);
        itemLayoutParams = new AbsListView.LayoutParams(width, height);

        NoAlphaItemAnimator animator = new NoAlphaItemAnimator();
        setItemAnimator(animator);
        setHasFixedSize(true);
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the item at the layout manager's current position is
                // centered and made the selection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                    int pos = layoutManager.getCurrentPosition();
                    View view = layoutManager.findViewByPosition(pos);
                    ScrollHelper.smoothScrollToTargetView(GiftRecycleView.this, view);

                    // If the position lies outside the list or holds a null gift, the view is
                    // still centered but the selection state is left unchanged.
                    if (gifts != null && gifts.size() > pos && gifts.get(pos) != null) {
                        lastSelectedIndex = pos;
                        if (giftSelectListener != null) {
                            giftSelectListener.onGiftSelected(gifts.get(pos));
                        }

                        if (layoutManager != null) {
                            GiftBaseItemView itemView = (GiftBaseItemView) layoutManager.findViewByPosition(layoutManager.getCurrentPosition());
                            // The previous view is unselected first so that only one item shows
                            // the selected state.
                            if (selectedItemRef != null && selectedItemRef.get() != null) {
                                selectedItemRef.get().setUnSelected();
                            }
                            if (itemView != null) {
                                selectedItemRef = new WeakReference<>(itemView);
                                itemView.setSelected();
                                GiftSelectedStateManager.getInstance().setSelectedView(itemView);
                            }
                        }
                    }
                }
            }
        });
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    //GiftType-0普通类型  1 仅包含字段progress(int)类型 2视频
    private final int rotatingType = 0;
    private final int progressType = 1;
    private final int videoType = 2;
    /**
     * Each position gets one of three view kinds, and the selected one is bound with extra layout
     * tracking.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GiftRecycleView.ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The platform check comes first, so PK free gifts on that platform still use the
            // video view.
            if (GiftBaseCache.isExtraType(platform)) {
                return videoType;
            } else if (position < gifts.size()) {
                GiftModel item = gifts.get(position);
                if (item != null && item.isPKFreeGift()) {
                    return progressType;
                }
            }
            return rotatingType;
        }

        // The holder is stored as the view's tag so the shared click listener can recover the gift
        // and position from the tapped view.
        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            GiftBaseItemView itemView = null;
            switch (viewType) {
                case rotatingType:
                    itemView = new GiftRotatingPanelItemView(getContext());
                    break;
                case progressType:
                    itemView = new GiftProgressItemView(getContext());
                    break;
                case videoType:
                    itemView = new GiftVideoItemView(getContext());
                default:
                    break;
            }
            itemView.setLayoutParams(itemLayoutParams);

            final ViewHolder holder = new ViewHolder(itemView);
            holder.giftView = itemView;
            holder.giftView.setOnClickListener(itemClickListener);
            holder.giftView.setTag(holder);
            return holder;
        }

        // A position past the end of the list is bound with a null gift, and isAnchor is then
        // false.
        public void bindHolder(ViewHolder holder, int position) {
            GiftModel gift = null;
            if (position < gifts.size()) {
                gift = gifts.get(position);
            }
            holder.position = position;
            // Matches only on a non-empty astro value that equals the anchor's; for example, a
            // gift with an empty astro is never flagged as the anchor's.
            boolean isAnchor = gift != null && anchorBean != null
                    && !TextUtils.isEmpty(gift.getAstro()) && TextUtils.equals(anchorBean.astro, gift.getAstro());

            // Recycled holders may still carry a listener from an earlier binding; leaving it in
            // place would keep recording the origin rect from the wrong item.
            if (holder.layoutListener != null) {
                holder.giftView.getViewTreeObserver().removeOnGlobalLayoutListener(holder.layoutListener);
                holder.layoutListener = null;
            }
            // If no view is registered as selected yet, the view at lastSelectedIndex is
            // registered, so the check below then holds and the item binds as selected.
            if (lastSelectedIndex == position && !GiftSelectedStateManager.getInstance().hasSelectedView()) {
                GiftSelectedStateManager.getInstance().setSelectedView(holder.giftView);
            }
            if (lastSelectedIndex == position
                    && GiftSelectedStateManager.getInstance().hasSelectedView()) {
                holder.bind(gift, true, isAnchor);
                selectedItemRef = new WeakReference<>(holder.giftView);
                ViewTreeObserver vto = holder.giftView.getViewTreeObserver();
                // Records the on-screen rect of the selected rotating item's small image once,
                // only while the anim manager has no origin rect yet.
                holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (giftAnimManager != null && giftAnimManager.getOriginRect() == null && holder.giftView instanceof GiftRotatingPanelItemView) {
                            View smallImg = ((GiftRotatingPanelItemView) holder.giftView).getSmallImageView();
                            if (smallImg != null) {
                                Rect r = new Rect();
                                smallImg.getGlobalVisibleRect(r);
                                giftAnimManager.setOriginRect(r);
                            }
                        }
                    }
                };
                vto.addOnGlobalLayoutListener(holder.layoutListener);
            } else {
                holder.bind(gift, false, isAnchor);
            }
        }
    };

    /**
     * Taps are ignored when the user is logged out (the listener is asked to prompt login) or when
     * the listener intercepts clicks.
     */
    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserUtils.isLoggedIn()) {
                if (giftSelectListener != null) {
                    giftSelectListener.onNeedLogin();
                }
                return;
            }
            if (giftSelectListener != null && giftSelectListener.isClickIntercepted()) {
                return;
            }
            GiftBaseItemView giftView = (GiftBaseItemView) v;
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            GiftModel giftModel = holder.gift;
            if (giftModel == null) {
                return;
            }
            // A red packet clears the previous highlight and reports the gift, but it is not
            // stored as the selected view and lastSelectedIndex stays unchanged.
            if (giftModel.isRedPacket()) {
                if (selectedItemRef != null && selectedItemRef.get() != null) {
                    selectedItemRef.get().setUnSelected();
                }
                if (giftSelectListener != null) {
                    giftSelectListener.onGiftSelected(giftModel);
                }
            } else {
                HashSet<String> list = TuyaViewStateManager.getInstance().getSelectedGiftIds();
                // No more than five graffiti gifts may be selected; for example, with five ids
                // already in the set, a sixth id shows a toast and returns, while tapping one of
                // the five goes ahead.
                if (giftModel.isTuyaGift() && list != null && list.size() >= 5 && !list.contains(giftModel.giftid)) {
                    ToastUtils.showToast(getContext(), StringUtils.getString(R.string.gift_max_graffiti_gift, 5));
                    return;
                }
                GiftSelectedStateManager manager = GiftSelectedStateManager.getInstance();
                if (GiftRecycleView.selectedItemRef != null && selectedItemRef.get() != null) {
                    selectedItemRef.get().setUnSelected();
                }
                giftView.setSelected();
                manager.setSelectedView(giftView);
                giftView.onItemSelected();
                GiftRecycleView.selectedItemRef = new WeakReference<>(giftView);
                GiftRecycleView.lastSelectedIndex = holder.position;
                if (giftSelectListener != null) {
                    giftSelectListener.onGiftSelected(giftModel);
                }
            }
            // Reached by both branches, so the tapped item is always scrolled toward the center.
            ScrollHelper.smoothScrollToTargetView(GiftRecycleView.this, giftView);
        }
    };

    /**
     * Radius of 240 dp, 17 degrees between items, arc 55 dp above the bottom, with the centered
     * item drawn in front.
     */
    private NonRotateCircleLayoutManager createLayoutManager() {
        layoutManager = new NonRotateCircleLayoutManager(getContext());
        layoutManager.setRadius(ImChatUitl.dip2px(getContext(), 240f));
        layoutManager.setAngleInterval(17);
        layoutManager.setDistanceToBottom(ImChatUitl.dip2px(getContext(), 55f));
        layoutManager.setEnableBringCenterToFront(true);
        return layoutManager;
    }

    /**
     * Each call builds a new layout manager and replaces the field that the scroll handler reads.
     */
    public void setLandScape(boolean isLandScape) {
        setLayoutManager(createLayoutManager());
        refreshLayout();
    }

    public void refreshLayout() {

    }

    /**
     * pkFreeGifts is keyed by index into this list, so those keys stay valid only until the next
     * setList. The first gift is reported and index 0 selected only when a listener is already
     * set.
     */
    public void setList(List<GiftModel> gifts) {
        this.gifts = gifts;
        pkFreeGifts.clear();
        if (this.gifts != null && this.gifts.size() > 0) {
            int size = this.gifts.size();
            for (int i = 0; i < size; i++) {
                GiftModel model = this.gifts.get(i);
                if (model != null && model.isPKFreeGift()) {
                    pkFreeGifts.put(i, model);
                }
            }
            if (giftSelectListener != null) {
                giftSelectListener.onGiftSelected(this.gifts.get(0));
                lastSelectedIndex = 0;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setLiveAuchorBean(AuchorBean bean) {
        anchorBean = bean;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the list is null or pos is at or past its end.
     */
    public GiftModel getGift(int pos) {
        if (gifts != null && pos < gifts.size()) {
            return gifts.get(pos);
        }
        return null;
    }

    /**
     * Static, so the selected index and view are shared across every GiftRecycleView instance and
     * outlive any one of them.
     */
    private static int lastSelectedIndex = -1;
    private static WeakReference<GiftBaseItemView> selectedItemRef;

    public GiftBaseItemView getSelectedItemView() {
        return (selectedItemRef != null && selectedItemRef.get() != null) ? selectedItemRef.get() : null;
    }

    public void setGiftAnimManager(GiftAnimManager giftAnimManager) {
        this.giftAnimManager = giftAnimManager;
    }

    /**
     * Setting -1 means no position matches in bindHolder, so the full rebind draws every item
     * unselected.
     */
    public void clearSelection() {
        if (selectedItemRef != null && selectedItemRef.get() != null) {
            selectedItemRef.get().setUnSelected();
            selectedItemRef = null;
        }
        lastSelectedIndex = -1;

        adapter.notifyDataSetChanged();
    }

    /**
     * gifts is nulled before clearSelection, so its notifyDataSetChanged rebinds with zero items.
     */
    public void release() {
        gifts = null;
        if (pkFreeGifts != null) {
            pkFreeGifts.clear();
        }
        clearSelection();
        anchorBean = null;
    }

    public void refresh() {
        if (adapter != null && gifts != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only PK free rows whose progress is above -1 are redrawn, each by its stored position.
     */
    public void refreshProgressItems() {
        if (adapter != null && gifts != null && pkFreeGifts != null && pkFreeGifts.size() > 0) {
            Iterator<Map.Entry<Integer, GiftModel>> entries = pkFreeGifts.entrySet().iterator();
            try {
                while (entries.hasNext()) {
                    Map.Entry<Integer, GiftModel> next = entries.next();
                    GiftModel gift = next.getValue();
                    if (gift != null && gift.progress > -1) {
                        adapter.notifyItemChanged(next.getKey());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    public void setGiftPagerCallBack(GiftPagerView.OnGiftSelectListener listener) {
        this.giftSelectListener = listener;
    }
}
