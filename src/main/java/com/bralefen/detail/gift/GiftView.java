package com.bralefen.detail.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.send.GiftAnimManager;
import com.bralefen.detail.gift.views.BackpackPagerView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.wallet.MyWalletCache;

import org.json.JSONObject;

import java.util.List;

/**
 * The gift panel of a live room: a gift section (the gift pages, their action bar with the
 * balances and the send button, and the extra row above them) and a backpack section (the
 * backpack grid and its action bar), one shown at a time (BackpackManager.setPanelMode).
 * Sends go through a GiftSendManager whose results GiftSendListenerImpl applies here. A row of
 * tabs above them picks a category of the gift list or the backpack.
 */
public class GiftView extends FrameLayout implements WeakHandler.IHandler, GiftPagerView.OnGiftSelectListener,
        BackpackPagerView.BackpackPagerCallBackListener, BackpackManager.BackpackItemUseListener,
        MyWalletCache.GetMyWalletListener {

    public enum GiftViewShowType {
        CIRCLE, RECT
    }

    /** Closes the panel after a gift without repeat send. */
    static final int MSG_SEND_FINISHED = 100;

    /** The send button drawn by every panel: round on the circle carousel, flat on the grid. */
    static GiftViewShowType showType = GiftViewShowType.CIRCLE;

    public interface GiftSendCallback {
        void onGiftSent(ChatGift gift, GiftModel giftModel);

        /**
         * result 1: sent.
         */
        void onSendFinished(GiftModel giftModel, int result, String msg);
    }

    public interface FeedSendListener {
        void onFeedSent();
    }

    /** The gift chosen on the pages. */
    static class GiftPanel {
        private GiftModel selectedGift;

        GiftModel getSelectedGift() {
            return selectedGift;
        }
    }

    /** The repeat send (combo) going on: which gift and how many sends so far. */
    static class RepeatGiftInfo {
        String giftId;
        int repeatCount;
    }

    View giftContainer;
    View giftActionBar;
    View giftExtraView;
    View backpackContainer;
    View backpackActionBar;
    GiftSendButtonLayout circleSendLayout;
    GiftSendButtonLayout rectSendLayout;
    ImageView paymentIconView;
    private TextView bloodCountView, huaCountView;

    GiftSendCallback giftSendCallback;
    FeedSendListener feedSendListener;
    final GiftPanel giftPanel = new GiftPanel();
    final RepeatGiftInfo repeatGiftInfo = new RepeatGiftInfo();
    final WeakHandler handler = new WeakHandler(this);
    GiftBalanceHelper balanceHelper;
    private GiftHost giftHost;
    /** Where a recharge started from this panel is counted. */
    String rechargeSource;
    /** The page that opened the panel, e.g. 697 for a live room. */
    int sourceType;
    AuchorBean targetUser;
    GiftModel pkFreeGift;
    long bloodCount, huaCount, extraBloodCount, extraHuaCount;
    private LinearLayout tabsView;
    private GiftRecycleView giftRecycleView;
    private BackpackRecyclerView backpackRecyclerView;
    private BackpackManager backpackManager;
    private final GiftSendManager sendManager = new GiftSendManager(new GiftSendListenerImpl(this));
    private final GiftRepeatHelper repeatHelper = new GiftRepeatHelper();
    private final GiftSendRequest sendRequest = new GiftSendRequest();
    private String liveId;
    /** The gift list and send platform: a party room's own or the live one. */
    private int platform;
    private BackpackItem selectedItem;
    /** The gift layer's manager of the room the panel is open in, and the room's anchor. */
    private GiftAnimManager animManager;
    private String anchorUid;
    /** The pointer waits for its origin, the chosen gift's place, which the panel's layout gives. */
    private boolean pointerPending;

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
        circleSendLayout = (GiftSendButtonLayout) findViewById(R.id.gift_view_circle_send);
        rectSendLayout = (GiftSendButtonLayout) findViewById(R.id.gift_view_rect_send);
        paymentIconView = (ImageView) findViewById(R.id.gift_view_payment_icon);
        bloodCountView = (TextView) findViewById(R.id.gift_view_blood_count);
        huaCountView = (TextView) findViewById(R.id.gift_view_hua_count);
        balanceHelper = new GiftBalanceHelper();
        tabsView = (LinearLayout) findViewById(R.id.gift_view_tabs);
        OnClickListener send = new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedGift();
            }
        };
        circleSendLayout.setOnClickListener(send);
        rectSendLayout.setOnClickListener(send);
        findViewById(R.id.gift_view_backpack_use).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                useSelectedItem();
            }
        });
        // A tap above the panel closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowing(false);
            }
        });
        // Once the origin is known the pointer shows: at the anchor's seat when the panel is for
        // the anchor, else at the seats.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (pointerPending && isShowing() && animManager.getOriginRect() != null) {
                    pointerPending = false;
                    if (targetUser != null && TextUtils.equals(targetUser.uid, anchorUid)) {
                        animManager.showReceiverGift();
                    } else {
                        animManager.showGiftTargets();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Opens the panel in the room of feed: the tabs and gifts of the live gift list (a party
     * room's list, its sends naming the room, when the feed names one), sent to the feed's author
     * (until setTargetUser) with their flight on animManager's layer, the backpack and the balance.
     */
    public void show(LiveFeed feed, GiftAnimManager animManager) {
        liveId = feed.relateid;
        targetUser = feed.author;
        anchorUid = feed.getAuthorId();
        this.animManager = animManager;
        pointerPending = true;
        platform = TextUtils.isEmpty(feed.publicroom) ? GiftBaseCache.TYPE_LIVE : GiftBaseCache.TYPE_PROOM;
        sendRequest.sendParams.proomId = feed.publicroom;
        sourceType = 697;
        if (giftRecycleView == null) {
            giftRecycleView = new GiftRecycleView(getContext());
            giftRecycleView.setLandScape(false);
            giftRecycleView.setGiftPagerCallBack(this);
            ((ViewGroup) giftContainer).addView(giftRecycleView);
            backpackRecyclerView = new BackpackRecyclerView(getContext());
            backpackRecyclerView.setLandScape(false);
            backpackRecyclerView.setBackpackCallBack(this);
            ((ViewGroup) backpackContainer).addView(backpackRecyclerView);
            backpackManager = BackpackManager.create();
            backpackManager.setGiftView(this);
        }
        giftRecycleView.setPlatform(platform);
        giftRecycleView.setGiftAnimManager(animManager);
        giftRecycleView.setLiveAuchorBean(targetUser);
        GiftManagerCache.getInstance().getGiftList("live", platform, new GiftManagerCache.GetGiftListBeanCallBack() {
            @Override
            public void onLoaded(GiftListBean bean) {
                showTabs(bean.category);
            }

            @Override
            public void onRepeatLoaded(List<GiftCustomRepeatBean> repeat) {
            }

            @Override
            public void onNoData() {
            }
        });
        fetchBackpack();
        BackpackListenerManager.registerListener(this);
        MyWalletCache.getInstance().addListener(this);
        MyWalletCache.getInstance().loadWallet();
        setShowing(true);
    }

    /** A tab per category, the first with gifts shown, then the backpack's tab. */
    private void showTabs(List<Category> categories) {
        tabsView.removeAllViews();
        Category shown = null;
        for (final Category category : categories) {
            if (category == null) {
                continue;
            }
            if (shown == null && !category.giftModels.isEmpty()) {
                shown = category;
            }
            addTab(category.name, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(category);
                }
            });
        }
        addTab(getContext().getString(R.string.gift_backpack), new OnClickListener() {
            @Override
            public void onClick(View v) {
                backpackManager.setPanelMode(true);
            }
        });
        if (shown != null) {
            showCategory(shown);
        }
    }

    private void addTab(String name, OnClickListener listener) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setTextColor(Color.WHITE);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12), 0);
        tab.setOnClickListener(listener);
        tabsView.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showCategory(Category category) {
        backpackManager.setPanelMode(false);
        giftRecycleView.setList(category.giftModels);
    }

    /**
     * Sends the selected gift; taps on a gift that can be sent repeatedly make one combo while
     * they come within GiftRepeatHelper's interval.
     */
    private void sendSelectedGift() {
        GiftModel gift = giftPanel.getSelectedGift();
        if (gift == null || targetUser == null) {
            return;
        }
        GiftSendRequest.SendParams params = sendRequest.sendParams;
        if (params.repeatState.gift != gift) {
            params.repeatState = new GiftSendRequest.RepeatState();
            params.repeatState.gift = gift;
        }
        params.roomId = liveId;
        params.giftId = gift.giftid;
        params.platform = platform;
        JSONObject repeatInfo = repeatHelper.buildRepeatInfo(sendRequest);
        if (repeatInfo == null) {
            return;
        }
        if (!TextUtils.equals(repeatGiftInfo.giftId, gift.giftid)) {
            repeatGiftInfo.repeatCount = 0;
        }
        repeatGiftInfo.giftId = gift.giftid;
        repeatGiftInfo.repeatCount++;
        sendManager.sendGift(platform, liveId, targetUser, gift, repeatInfo);
    }

    private void fetchBackpack() {
        backpackManager.fetchBackpackData(platform, new BackpackManager.BackpackDataFetchCallBack() {
            @Override
            public void onFetchSucceeded(BackpackData data, int platform) {
                selectedItem = null;
                backpackRecyclerView.clearItems(true);
                backpackRecyclerView.setList(data.list);
            }

            @Override
            public void onFetchFailed(int platform) {
            }
        });
    }

    /** Uses the selected backpack item for the room's author. */
    private void useSelectedItem() {
        if (selectedItem == null) {
            return;
        }
        BackpackUseBean bean = new BackpackUseBean();
        bean.platform = platform;
        bean.userid = targetUser != null ? targetUser.uid : null;
        bean.liveid = liveId;
        BackpackManager.useBackpackItem(bean, selectedItem);
    }

    @Override
    public void onItemSelected(BackpackItem item) {
        selectedItem = item;
    }

    @Override
    public void onItemUnselected(BackpackItem item) {
        selectedItem = null;
    }

    /** The server's counts are fetched again. */
    @Override
    public void onItemUsed(int platform, BackpackItem item) {
        fetchBackpack();
    }

    /** BackpackManager has shown the server's message. */
    @Override
    public void onItemUseFailed(int platform, BackpackItem item, int err_no, String msg) {
    }

    @Override
    public void onSchemaUse() {
        setShowing(false);
    }

    /** The balance asked for when the panel opened; the wallet is not listened to after it. */
    @Override
    public void onWalletUpdated(WalletBean bean) {
        MyWalletCache.getInstance().removeListener(this);
        updateBloodCount(bean.account.balance);
    }

    @Override
    public void onWalletError(int errno, String error) {
        MyWalletCache.getInstance().removeListener(this);
    }

    public void setGiftHost(GiftHost giftHost) {
        this.giftHost = giftHost;
    }

    GiftHost getGiftHost() {
        return giftHost;
    }

    public void setGiftSendCallback(GiftSendCallback callback) {
        this.giftSendCallback = callback;
    }

    public void setTargetUser(AuchorBean targetUser) {
        this.targetUser = targetUser;
    }

    @Override
    public void onGiftSelected(GiftModel gift) {
        giftPanel.selectedGift = gift;
        if (gift != null && gift.isPKFreeGift()) {
            pkFreeGift = gift;
        }
    }

    @Override
    public void onNeedLogin() {
    }

    @Override
    public boolean isClickIntercepted() {
        return false;
    }

    /**
     * A paid gift (not a welfare one) is selected.
     */
    boolean isBuyGift() {
        GiftModel gift = giftPanel.getSelectedGift();
        return gift != null && !gift.isWelfare();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setShowing(boolean showing) {
        handler.removeMessages(MSG_SEND_FINISHED);
        setVisibility(showing ? VISIBLE : GONE);
        if (!showing && animManager != null) {
            pointerPending = false;
            animManager.clearGiftSelection();
        }
    }

    /**
     * Results that arrive after the panel's window or activity is gone change nothing.
     */
    boolean shouldSkipUpdate() {
        Context context = getContext();
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    void updateBloodCount(long count) {
        bloodCount = count;
        bloodCountView.setText(String.valueOf(count));
    }

    void updateHuaCount(long count) {
        huaCount = count;
        huaCountView.setText(String.valueOf(count));
    }

    void updateExtraBloodCount(long count) {
        extraBloodCount = count;
    }

    void updateExtraHuaCount(long count) {
        extraHuaCount = count;
    }

    /**
     * A send ended: the welfare left of the gift shown in its cell is rebound.
     */
    void onGiftSendResult(GiftModel giftModel, JSONObject result) {
        if (giftModel != null && giftModel == giftPanel.getSelectedGift() && giftModel.isWelfare()
                && giftModel.property != null && giftModel.property.free_num <= 0) {
            giftPanel.selectedGift = null;
        }
    }

    /**
     * The repeat send is over: the next send starts a new one.
     */
    void resetSendState() {
        repeatGiftInfo.giftId = null;
        repeatGiftInfo.repeatCount = 0;
        circleSendLayout.setSendEnabled(true);
        rectSendLayout.setSendEnabled(true);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SEND_FINISHED) {
            setShowing(false);
        }
    }
}
