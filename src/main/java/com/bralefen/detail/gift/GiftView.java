package com.bralefen.detail.gift;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;

import org.json.JSONObject;

/**
 * The gift panel of a live room: a gift section (the gift pages, their action bar with the
 * balances and the send button, and the extra row above them) and a backpack section (the
 * backpack grid and its action bar), one shown at a time (BackpackManager.setPanelMode).
 * Sends go through a GiftSendManager whose results GiftSendListenerImpl applies here.
 */
public class GiftView extends FrameLayout implements WeakHandler.IHandler, GiftPagerView.OnGiftSelectListener {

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
