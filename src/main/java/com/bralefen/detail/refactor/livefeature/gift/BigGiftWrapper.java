/*
 * Queues incoming chat gifts and plays regular gifts one at a time across several outputs: a
 * banner title view, a big picture view, a vote surface for full-screen praise animations, and a
 * renderer reached through BigGiftWrapperListener for effect, doodle, 3D and PNG-sequence gifts.
 * enqueueGift orders gifts, putting largev entries ahead of others, and tryStartAnim picks a
 * display path, falling back to the static banner and picture when an effect cannot run. The
 * animating flag blocks overlap; each finish, failure, skip or 90-second timeout posts
 * MSG_NEXT_GIFT to the WeakHandler, which clears the flag and starts the next gift, with the
 * full-screen queue served first. Title, picture URL, amount and PK mode live in fields written by
 * prepareGift and buildTitle and read later by the view updates.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.tuya.TuyaDataManager;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderInfo;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderScriptBean;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.views.VoteSurface;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own handler callback, picture-view finish listener, PNG controller listener, effect
 * callback and vote-surface listener, so the completion paths all meet in the same MSG_NEXT_GIFT
 * message and shared queue state.
 */
public class BigGiftWrapper implements WeakHandler.IHandler, BigGiftView.LoadNextBigGiftListener, PngGiftController.PngGiftListener, EffectAnimCallback, VoteSurface.playFullParticleAnimCallBack {

    /**
     * Renderer host; when null, the PNG and effect paths are never taken and each gift is shown
     * through the banner and picture view.
     */
    private BigGiftWrapperListener listener;
    /**
     * Told about each banner shown via notifyProom, with the receiver and the gift's anim icon.
     */
    private ProomGiftListener proomGiftListener;

    /**
     * Implemented by the host that owns the renderer; the wrapper passes itself as
     * EffectAnimCallback and registers giftShowListener through setGiftListener so render results
     * come back here.
     */
    public interface BigGiftWrapperListener {
        void setGiftListener(IGiftShowListener listener);

        void setShowPngGift(boolean enable);

        boolean isAnimDoing();

        void showEffectModel(GiftEffectModel model, EffectAnimCallback animCallback,
                             AnimCaptureCallback callback, int repeatCount);

        void showRenderGift(RenderGiftInfo bean, EffectAnimCallback animCallback, AnimCaptureCallback callback);

        boolean isFaceUSupported();

        void showGiftInfo(IGiftInfo bean, String source);

        void showGiftInfoAt(IGiftInfo bean, String source, int index);

        void refreshGiftView();
    }

    /**
     * MSG_NEXT_GIFT advances the queue; MSG_TIMEOUT, rearmed by resetTimeout, forces the same
     * advance when no completion callback arrives.
     */
    private static final int MSG_NEXT_GIFT = 505;
    private static final int MSG_TIMEOUT = 606;
    /**
     * 90 000 ms; each gift start or static refresh rearms it, so a gift whose completion never
     * arrives is ended after 90 seconds.
     */
    private static final int TIMEOUT_MILLIS = 90 * 1000;
    /**
     * Cleared by setEnabled(false); while false, playNextGift and onFullAnim stop pulling from
     * giftQueue, though enqueueGift still tries to start a gift when idle.
     */
    private AtomicBoolean enabled = new AtomicBoolean();
    /**
     * True from the moment tryStartAnim accepts a valid gift until playNextGift or clearQueue
     * clears it; while true no other regular gift is started.
     */
    public AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Regular gifts; the head stays queued until tryStartAnim reports it handled, then the caller
     * polls it.
     */
    private LinkedList<ChatGift> giftQueue = new LinkedList<>();
    /**
     * Full-screen praise gifts; the head is removed only in onFullAnim, after its animation ends
     * or its bitmap fails to load.
     */
    private LinkedList<ChatGift> fullScreenQueue = new LinkedList<>();
    private WeakHandler handler = new WeakHandler(this);
    private BigGiftView bigGiftView;
    private GiftBroadcastView broadcastView;
    private VoteSurface voteSurface;
    private PngGiftController pngGiftController;
    /**
     * Filled by prepareGift and buildTitle for the gift being shown and read later by
     * updateGiftView, onRefreshGiftView and the log lines.
     */
    private String animPicUrl;
    private String giftId;
    private long amount;
    private String giftTitle;
    /**
     * Styled copy of giftTitle handed to the banner; only PK titles get a colour span.
     */
    private SpannableString titleSpan;
    /**
     * Passed to the banner on every bind and used by setTopBannerShown to pick the top margin.
     */
    private boolean topBannerShown = false;
    private AnimCaptureCallback captureCallback;
    /**
     * Set by each buildTitle call; also read by setTopBannerShown for the margin.
     */
    private boolean pkMode = false;
    /**
     * When true, enqueueGift drops face, interactive, doodle and 3D gifts that are not addressed
     * to the current user.
     */
    private boolean faceUEnabled;
    /**
     * Gift most recently started; read by banner refreshes, onEffectAnimFailed and onShowStart.
     */
    private ChatGift currentGift;
    /**
     * Index 0 colours the PK name for PK side 1, index 1 for side 2.
     */
    private int[] pkColors = {Color.parseColor("#ff55c1"), Color.parseColor("#00b1ef")};
    /**
     * Set when the PNG controller accepts a gift; notifyShowSuccess forwards one success and
     * clears it, so repeated calls advance the queue once.
     */
    private boolean waitingShowSuccess = false;

    /**
     * Any view may be null; listeners are attached only to views that exist, and the wrapper
     * starts enabled.
     */
    public BigGiftWrapper(BigGiftView bigGiftView, GiftBroadcastView broadcastView, VoteSurface voteSurface) {
        this.bigGiftView = bigGiftView;
        this.broadcastView = broadcastView;
        this.voteSurface = voteSurface;
        this.pngGiftController = new PngGiftController(this);
        if (this.bigGiftView != null) {
            this.bigGiftView.setLoadNextBigGiftListener(this);
        }
        if (this.voteSurface != null) {
            this.voteSurface.setonFullScreenAnimListener(this);
        }
        enabled.set(true);
    }

    /**
     * No-op unless testGift is true and the Android property exists; then it turns that property
     * into a 3D gift with a fixed zip effect description, replacing any effect it had.
     */
    private void setDefaultEffect(boolean testGift, GiftRelativeInfo relativeInfo) {
        if (!testGift) {
            return;
        }
        if (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
            GiftPropertyAndroid android = relativeInfo.property.property_android;
            android.effect3DGift = 1;
            GiftPropertyEffect effect = new GiftPropertyEffect();
            effect.ext = "zip";
            effect.url = "http://gift.cdn.example/pay/MTAzNzlfMy56aXA=";
            effect.ver = "bearx";
            android.effect = effect;
        }
    }

    /**
     * Filters, inserts, and if the vote surface is idle and nothing is animating, tries to start
     * the queue head, which is not necessarily the gift just added.
     */
    public synchronized void enqueueGift(ChatGift chatBean) {
        if (chatBean == null) {
            return;
        }
        // Gifts carrying a full-screen URL skip the effect filter below but still join the regular
        // queue.
        if (TextUtils.isEmpty(chatBean.fullScreenAnimUrl)) {
            boolean faceU_I;
            boolean tuyaU;
            boolean gift3D;
            {
                // A gift is to me when its receiver uid equals the logged-in user's id; the effect
                // flags are only read for gifts addressed to someone else.
                boolean toMe = (chatBean != null && chatBean.mReceiver != null && chatBean.mReceiver.getUid() != null && chatBean.mReceiver.getUid().equals(UserUtils.getUserId()));
                GiftRelativeInfo relativeInfo = chatBean.mGiftBean.relativeInfo;
                faceU_I = false;
                tuyaU = false;
                gift3D = false;

                if (!toMe && relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
                    GiftPropertyAndroid property_android = relativeInfo.property.property_android;
                    if (property_android.isFaceU() || property_android.isInteractive()) {
                        faceU_I = true;
                    }
                    if (property_android.isTuyaGift()) {
                        tuyaU = true;
                    }
                    if (property_android.is3DGift()) {
                        gift3D = true;
                    }
                }
            }
            //roomer do not show faceU anim
            if (faceU_I || tuyaU || gift3D) {
                // With faceU enabled for the room, effect gifts for other receivers are logged and
                // dropped without being queued.
                if (faceUEnabled) {
                    LogManager.getInstance().e("bigGift, anchor support faceU, roomid:" +
                            chatBean.roomId +
                            ", giftId:" +
                            chatBean.mGiftBean.giftid);
                    return;
                }
            }
        }

        // Priority insert: a largev gift goes before the first entry whose largev is not 1, so
        // largev gifts keep arrival order among themselves ahead of the rest; e.g. [A(1), B(0),
        // C(0)] plus D(1) becomes [A, D, B, C].
        if (chatBean.largev == 1) {
            boolean inserted = false;
            try {
                int index = 0;
                for (int s = giftQueue.size(); index < s; ++index) {
                    ChatGift q = giftQueue.get(index);
                    if (q != null && q.largev != 1) {
                        inserted = true;
                        giftQueue.add(index, chatBean);
                        break;
                    }
                }
                // No lower-priority entry was found, or the queue is empty, so the gift is
                // appended.
                if (!inserted) {
                    giftQueue.add(chatBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                giftQueue.addFirst(chatBean);
            }
        } else {
            giftQueue.addLast(chatBean);
        }
        // Only the head is tried; when a gift is animating or the surface is playing, the new gift
        // waits for MSG_NEXT_GIFT or onFullAnim to pick it up.
        ChatGift q = giftQueue.peek();
        boolean surfaceBusy = voteSurface != null && voteSurface.playing;
        if (!surfaceBusy && tryStartAnim(q)) {
            giftQueue.poll();
        }
    }

    /**
     * Returns true when the caller should poll the head, meaning the gift was started by the PNG,
     * effect or static path, or was invalid; returns false only while another gift is animating,
     * leaving the head queued.
     */
    private boolean tryStartAnim(ChatGift q) {
        if (animating.get()) {
            if (q != null && q.mGiftBean != null && q.mAuthorBean != null) {
                LogManager.getInstance().e("bigGift, canAnim: false, giftId:" +
                        q.mGiftBean.giftid +
                        ", giftName:" +
                        q.mGiftBean.giftname +
                        ", senderId:" +
                        q.mAuthorBean.getUid());
            }
            return false;
        } else if (q != null && q.mGiftBean != null && q.mAuthorBean != null) {
            animating.set(true);
            // Copies the relative-info property into the gift bean when the bean has none, so
            // later readers of mGiftBean.property find it.
            if (q.mGiftBean.property == null && q.mGiftBean.relativeInfo != null && q.mGiftBean.relativeInfo.property != null) {
                q.mGiftBean.property = q.mGiftBean.relativeInfo.property;
            }
            // Clears the picture view before the next gift is shown in it.
            if (bigGiftView != null) {
                bigGiftView.reset();
            }

            // PNG-sequence path, only with a host; currentGift is set before the controller is
            // asked, and when it accepts, prepareGift is not called here, so the title fields are
            // not rebuilt on this path.
            if (listener != null) {
                currentGift = q;
                GiftUtil.trackGift(currentGift);
                if (pngGiftController.showPngGift(currentGift)) {
                    waitingShowSuccess = true;
                    resetTimeout();
                    return true;
                }
            }

            // Other gifts fill the title and picture fields first, because both the effect path
            // and the static fallback read them.
            prepareGift(q);
            return doLocalEffect(q);
        } else {
            // A gift without gift bean or sender is logged and reported as handled, so the caller
            // polls and discards it while animating stays false.
            LogManager.getInstance().e("bigGift, canAnim, chatBean.giftInfo or chatBean.sender  is null:");
            return true;
        }
    }

    /**
     * Plays a renderer effect only for gifts sent to the current user, on hardware and a host that
     * support it, while the host is not already animating; every other case falls through to
     * updateGiftView. Each return is true, so the gift is always polled afterwards.
     */
    private boolean doLocalEffect(ChatGift q) {
        boolean doFaceU = false;
        {
            boolean toMe = q != null && q.mReceiver != null && q.mReceiver.getUid() != null && q.mReceiver.getUid().equals(UserUtils.getUserId());
            LivingLog.error("dbg-u", "doLocalEffect, toMe:" + toMe + ", relativeInfo:" + q.mGiftBean.relativeInfo);
            GiftRelativeInfo relativeInfo = q.mGiftBean.relativeInfo;
            // Falls back to an empty sender id for the log when the author is missing.
            String senderId = q.mAuthorBean != null ? q.mAuthorBean.uid : "";
            LogManager.getInstance().e("faceU, doLocalEffect, giftId:" +
                    giftId + ", title:" +
                    giftTitle + ", useFaceU:" +
                    HardwareSupport.supportFaceU() + ", senderId:" +
                    senderId);
            if (HardwareSupport.supportFaceU() && listener != null && listener.isFaceUSupported() && toMe && relativeInfo != null && relativeInfo.property != null) {
                if (relativeInfo.property.property_android != null) {
                    GiftPropertyAndroid androidProperty = relativeInfo.property.property_android;
                    if (androidProperty.isTuyaGift()) {
                        String pointArray = relativeInfo.pointArray;
                        float displayRatio = relativeInfo.displayRatio;
                        float displayTime = relativeInfo.displayTime;
                        TuyaRenderInfo tuyaRenderInfo = new TuyaRenderInfo();
                        tuyaRenderInfo.renderPointList = TuyaDataManager.getInstance().parsePointList(pointArray);
                        TuyaRenderScriptBean tuyaRenderScriptBean = new TuyaRenderScriptBean();
                        tuyaRenderScriptBean.displayRatio = displayRatio;
                        tuyaRenderScriptBean.displayTime = displayTime;
                        // Vertical display bounds for the doodle come from stored preferences
                        // rather than from the gift.
                        tuyaRenderScriptBean.displayStartY = PreferenceManager.getTuyaDisplayStartY();
                        tuyaRenderScriptBean.displayEndY = PreferenceManager.getTuyaDisplayEndY();
                        tuyaRenderScriptBean.displayStartLY = PreferenceManager.getTuyaDisplayStartLY();
                        tuyaRenderScriptBean.displayEndLY = PreferenceManager.getTuyaDisplayEndLY();
                        if (tuyaRenderInfo.renderPointList != null) {
                            tuyaRenderScriptBean.doodles = tuyaRenderInfo.renderPointList.pointList;
                        }
                        tuyaRenderInfo.renderScript = tuyaRenderScriptBean;
                        GiftEffectModel effectBean = new GiftEffectModel();
                        effectBean.tuyaRenderInfo = tuyaRenderInfo;
                        LogManager.getInstance().e("Tuya,doLocalEffect,pointArray:" + pointArray);

                        // Plays once, and only when the point string is non-empty and parses to at
                        // least one point; otherwise doFaceU stays false and the static view is
                        // shown.
                        if (!TextUtils.isEmpty(pointArray) && tuyaRenderInfo.renderPointList != null && tuyaRenderInfo.renderPointList.pointList != null && tuyaRenderInfo.renderPointList.pointList.size() > 0) {
                            if (!listener.isAnimDoing()) {
                                int playCausedTimes = 1;
                                listener.showEffectModel(effectBean, this, captureCallback, playCausedTimes);
                                resetTimeout();
                                doFaceU = true;
                            }
                            LogManager.getInstance().e("Tuya,doLocalEffect,faceUtoMe:" + doFaceU + ",mIsAnimDoing:" + animating);
                        }
                    } else if (androidProperty.isFaceU() || androidProperty.isInteractive() || androidProperty.is3DGift()) {
                        // Face, interactive and 3D gifts need an effect description; without one
                        // they use the static view.
                        String number = androidProperty.faceuRepeatNum;
                        if (androidProperty.effect != null) {
                            GiftEffectModel effectBean = androidProperty.effect.toEffectModel();
                            if (androidProperty.isInteractive()) {
                                effectBean.interactiveInfo = q.mGiftBean.interactive_info;
                            }
                            String url = effectBean.url;
                            LivingLog.error("dbg-u", "url:" + url);
                            // If the host is still busy, the effect is skipped and the static
                            // banner and picture are shown instead.
                            if (!listener.isAnimDoing()) {
                                LogManager.getInstance().e("faceU, before doRandomFaceU, giftId:" +
                                        giftId + ", title:" +
                                        giftTitle + ", pic:" +
                                        url);
                                GiftUtil.trackUrl(url);
                                if (androidProperty.is3DGift()) {
                                    // With 3D support off in preferences, the gift is shown as a
                                    // static banner and picture.
                                    if (PreferenceManager.is3dGiftSupported() == false) {
                                        updateGiftView();
                                        return true;
                                    }
                                    RenderGiftInfo renderBean = new RenderGiftInfo(q);
                                    listener.showRenderGift(renderBean, this, captureCallback);
                                } else {
                                    // Repeat count: faceuRepeatNum when it parses ("3" gives 3), 2
                                    // when it does not parse, 1 for an interactive gift with no
                                    // count, and 2 for any other gift with no count.
                                    int c = 2;
                                    if (!TextUtils.isEmpty(number)) {
                                        try {
                                            c = Integer.parseInt(number);
                                        } catch (Exception e) {
                                        }
                                    } else if (androidProperty.isInteractive()) {
                                        c = 1;
                                    }
                                    listener.showEffectModel(effectBean, this, captureCallback, c);
                                }
                                // Arms the watchdog; the effect callbacks are then expected to
                                // advance the queue.
                                resetTimeout();

                                doFaceU = true;
                            }
                        }
                    }
                }
            }
            if (!doFaceU) {
                updateGiftView();
            }
            return true;
        }
    }

    /**
     * Static fallback: shows the banner title and the picture, hiding the banner when the title is
     * empty, then rearms the watchdog. Reads currentGift, which prepareGift sets before this point
     * on the normal path.
     */
    private void updateGiftView() {
        GiftUtil.trackUrl(animPicUrl);

        if (broadcastView != null) {

            LivingLog.error("dbg-app", "setGift: " + broadcastView.getGiftText());

            if (TextUtils.isEmpty(giftTitle)) {
                broadcastView.setVisibility(View.INVISIBLE);
            } else {
                broadcastView.setVisibility(View.VISIBLE);
            }
            bindGiftTitle(giftTitle, currentGift.getAuchorBean());
            notifyProom(currentGift);
        }

        if (bigGiftView != null) {
            bigGiftView.showGift(animPicUrl, giftId, amount);
        }

        resetTimeout();
    }

    /**
     * Returns without touching any field when the sender is missing, leaving the previous gift's
     * title and picture in place.
     */
    private void prepareGift(ChatGift q) {
        if (q == null || q.mAuthorBean == null) {
            return;
        }
        GiftRelativeInfo relativeInfo = q.mGiftBean.relativeInfo;
        buildTitle(q, relativeInfo);

        // Picture URL is the bean's anim pic, replaced by the Android property pic when that is
        // non-empty; a value ending in .zip is never used as the picture.
        animPicUrl = q.mGiftBean.getAnimPic();
        if (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
            GiftPropertyAndroid property_android = relativeInfo.property.property_android;
            {
                String animPic = property_android.pic;
                if (!TextUtils.isEmpty(animPic) && !animPic.endsWith(".zip")) {
                    animPicUrl = animPic;
                }
            }
        }

        currentGift = q;
        GiftUtil.trackGift(currentGift);

        // Passed to the picture view together with the URL and gift id.
        amount = q.mGiftBean.amount;
    }

    /**
     * Sets giftId, pkMode, giftTitle and titleSpan from the gift; called by prepareGift and by
     * showGiftNow.
     */
    private void buildTitle(ChatGift q, GiftRelativeInfo relativeInfo) {
        giftId = q.mGiftBean.giftid;

        String name = q.mAuthorBean.getVerifiedName();

        // Hide-repeat gifts replace the gift name with the configured repeat count and name, and
        // never use the PK layout.
        boolean hideRepeatGift = q.mGiftBean.relativeInfo != null && q.mGiftBean.relativeInfo.property != null && q.mGiftBean.relativeInfo.property.isHideRepeatGift();

        // PK layout needs PK info with a supported player.
        pkMode = (q.mPkInfo != null && q.mPkInfo.hasSupportPlayer() && !hideRepeatGift);
        if (pkMode) {
            // PK side number, clamped to 1 or 2; defaults to 1 when there is no support info.
            int pkIndex = 1;
            AuchorBean pkBean = q.mReceiver;
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfo = q.mPkInfo.getSupportPkinfoBean();
            if (pkInfo != null) {
                pkIndex = pkInfo.getNo();
            }
            if (pkIndex > 2) {
                pkIndex = 2;
            } else if (pkIndex < 1) {
                pkIndex = 1;
            }
            // In an official PK where the receiver is not the supported player, the support info's
            // anchor is named instead, when present.
            if (pkBean != null && pkInfo != null && q.mPkInfo.isOfficial() && !pkInfo.isSupportPlayer(pkBean.uid)) {
                if (pkInfo.getAuchorBean() != null) {
                    pkBean = pkInfo.getAuchorBean();
                }
            }

            // PK titles trim both names to six characters plus an ellipsis, e.g. "Starlight7"
            // becomes "Starli...".
            if (name.length() > 6) {
                name = StringUtils.substring(name, 0, 6) + "...";
            }
            String pkName = pkBean != null ? pkBean.getVerifiedName() : "";
            if (pkName.length() > 6) {
                pkName = StringUtils.substring(pkName, 0, 6) + "...";
            }
            giftTitle = StringUtils.getString(R.string.gift_send_gift_to_pk, new Object[]{name, pkName, q.mGiftBean.giftname});
            titleSpan = new SpannableString(giftTitle);

            // The colour span starts three characters past the length of the trimmed sender name,
            // so it depends on the layout of the gift_send_gift_to_pk text; e.g. sender "Alice"
            // and PK name "Bob" colour characters 8 to 11, with pkColors[0] for side 1 and
            // pkColors[1] for side 2.
            int start = 3 + name.length();
            int pin = (pkIndex == 1 ? 0 : 1);
            titleSpan.setSpan(new ForegroundColorSpan(pkColors[pin]), start, start + pkName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Non-PK titles allow eight characters before the ellipsis.
            if (name.length() > 8) {
                name = StringUtils.substring(name, 0, 8) + "...";
            }
            String receiver = ChatJsonUtils.getAuchorUid(q.mRelateId);
            String toName = "";
            // A receiver name is added only when the room anchor's uid (cached for the relate id)
            // differs from the receiver's uid.
            if (!TextUtils.isEmpty(receiver) && q.mReceiver != null && !TextUtils.equals(receiver, q.mReceiver.getUid())) {
                toName = q.mReceiver.getVerifiedName();
                if (!TextUtils.isEmpty(toName) && toName.length() > 8) {
                    toName = StringUtils.substring(toName, 0, 8) + "...";
                }
            }

            // Hide-repeat titles show the sender, the configured repeat count and the repeat name.
            if (hideRepeatGift) {
                GiftPropertyBean property = q.mGiftBean.relativeInfo.property;
                LivingLog.error("BigGiftWrapper", "**parseTitle**property.repeat_gift_num=" + property.repeat_gift_num + "," +
                        "property.repeat_gift_name=" + property.repeat_gift_name);
                giftTitle = StringUtils.getString(R.string.gift_send_gift_hide, new Object[]{name, property.repeat_gift_num, property.repeat_gift_name});
            } else {
                if (TextUtils.isEmpty(toName)) {
                    // Without a distinct receiver, KTV gifts, sun gifts and plain gifts each get
                    // their own string; with one, the "to" string names only sender and receiver.
                    if (relativeInfo != null && relativeInfo.isKTV()) {
                        giftTitle = StringUtils.getString(R.string.gift_like_send, new Object[]{name, q.mGiftBean.giftname});
                    } else {
                        if (q.mGiftBean.isSunGift()) {
                            giftTitle = StringUtils.getString(R.string.gift_send_sungift, new Object[]{name, q.mGiftBean.giftname});
                        } else {
                            giftTitle = StringUtils.getString(R.string.gift_send_gift, new Object[]{name, q.mGiftBean.giftname});
                        }
                    }
                } else {
                    giftTitle = StringUtils.getString(R.string.gift_send_gift_to, new Object[]{name, toName});
                }
            }

            titleSpan = new SpannableString(giftTitle);
        }
    }


    /**
     * The picture view reports its end by posting MSG_NEXT_GIFT rather than advancing directly, so
     * all advances go through the handler.
     */
    @Override
    public void onLoadNextBigGift() {
        handler.sendEmptyMessage(MSG_NEXT_GIFT);
    }

    /**
     * Interactive gifts are skipped outright; others fall back to the static banner and picture,
     * which also rearms the watchdog.
     */
    @Override
    public void onEffectAnimFailed() {
        LogManager.getInstance().e("effect anim failed, giftId:" + giftId + ", title:" + giftTitle);
        if (currentGift != null && currentGift.mGiftBean != null && currentGift.mGiftBean.isAndroidInteractive()) {
            handler.sendEmptyMessage(MSG_NEXT_GIFT);
        } else {
            updateGiftView();
        }
    }

    /**
     * Same banner binding as updateGiftView, without touching the picture view or the watchdog.
     */
    @Override
    public void onRefreshGiftView() {
        if (broadcastView != null) {
            if (TextUtils.isEmpty(giftTitle)) {
                broadcastView.setVisibility(View.INVISIBLE);
            } else {
                broadcastView.setVisibility(View.VISIBLE);
            }
            bindGiftTitle(giftTitle, currentGift.getAuchorBean());
            notifyProom(currentGift);
        }
    }

    /**
     * Removing pending MSG_NEXT_GIFT and MSG_TIMEOUT first makes a burst of completion signals
     * advance the queue once and keeps an old watchdog from ending the next gift.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_NEXT_GIFT) {
            handler.removeMessages(MSG_NEXT_GIFT);
            handler.removeMessages(MSG_TIMEOUT);
            if (broadcastView != null) {
                broadcastView.setVisibility(View.INVISIBLE);
            }
            playNextGift();
        } else if (msg.what == MSG_TIMEOUT) {
            // The timeout is routed through MSG_NEXT_GIFT so a forced advance takes the same path
            // as a normal one.
            handler.sendEmptyMessage(MSG_NEXT_GIFT);
        }
    }

    /**
     * Returns at once unless a gift is animating, so a second call for the same gift does nothing.
     */
    public void playNextGift() {
        if (!animating.get())
            return;
        animating.set(false);
        if (broadcastView != null) {
            broadcastView.setVisibility(View.INVISIBLE);
        }
        // Full-screen gifts go first; the head is played but not polled here, and regular gifts
        // resume from onFullAnim once that queue drains.
        if (fullScreenQueue.size() > 0) {
            ChatGift q = fullScreenQueue.peek();
            if (q != null && !TextUtils.isEmpty(q.fullScreenAnimUrl)) {
                showFullScreenAnim(q);
            }
        } else {
            ChatGift q = giftQueue.peek();
            // When disabled, the head is left in giftQueue.
            if (q != null && enabled.get() && tryStartAnim(q)) {
                giftQueue.poll();
            }
        }
    }

    /**
     * Drops any pending advance and posts a fresh one, ending the current gift right away.
     */
    @Override
    public void skipCurrentGift() {
        handler.removeMessages(MSG_NEXT_GIFT);
        handler.sendEmptyMessage(MSG_NEXT_GIFT);
    }

    /**
     * Called when a full-screen animation finishes or its bitmap fails; on the picture view's
     * thread it drops the finished head and continues with the next full-screen gift or the
     * regular queue. Without a picture view nothing advances.
     */
    @Override
    public void onFullAnim(final int type) {
        if (bigGiftView == null) {
            return;
        }
        bigGiftView.post(new Runnable() {
            @Override
            public void run() {
                fullScreenQueue.poll();
                if (fullScreenQueue.size() > 0) {
                    ChatGift q = fullScreenQueue.peek();
                    if (q != null && !TextUtils.isEmpty(q.fullScreenAnimUrl)) {
                        showFullScreenAnim(q);
                    }
                } else {
                    ChatGift q = giftQueue.peek();
                    if (q != null && enabled.get() && tryStartAnim(q)) {
                        giftQueue.poll();
                    }
                }
            }
        });
    }

    /**
     * Replaces any pending watchdog, so the 90-second count starts again from now.
     */
    private void resetTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    /**
     * Type 0 loads the gift's URL as a bitmap and type 1 decodes a bundled drawable on an IO
     * worker; the bitmap goes to voteSurface, and a missing surface or a load failure calls
     * onFullAnim so the queue still moves. Any other type, or type 0 with an empty URL, starts
     * nothing.
     */
    private void showFullScreenAnim(final ChatGift q) {
        if (q.fullScreenType == 0) {
            if (TextUtils.isEmpty(q.fullScreenAnimUrl)) {
                return;
            }
            FrescoImageLoader.getInstance().loadBitmap(q.fullScreenAnimUrl, BaseApplication.getContext(),
                    new BaseBitmapDataSubscriber() {

                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            if (voteSurface != null) {
                                voteSurface.playPraiseAnim(bitmap, q.fullScreenType);
                            } else {
                                onFullAnim(q.fullScreenType);
                            }
                        }

                        @Override
                        protected void onFailureImpl(
                                DataSource<CloseableReference<CloseableImage>> closeableReferenceDataSource) {
                            onFullAnim(q.fullScreenType);
                        }
                    });
        } else if (q.fullScreenType == 1) {
            JobWorker.submit_IO(new JobWorker.Task() {

                @Override
                public Object doInBackground() {
                    return loadIconBitmap();
                }

                @Override
                public void onComplete(Object result) {
                    applyBitmap((Bitmap) result);
                }

                public Bitmap loadIconBitmap() {
                    final Resources res = BaseApplication.getContext().getResources();
                    Bitmap worldFloatIconbm = BitmapFactory.decodeResource(res,
                            R.drawable.live_floaticon_worldred);
                    return worldFloatIconbm;
                }

                public void applyBitmap(Bitmap bitmap) {
                    if (voteSurface != null) {
                        voteSurface.playPraiseAnim(bitmap, q.fullScreenType);
                    } else {
                        onFullAnim(q.fullScreenType);
                    }
                }
            });

        }
    }

    /**
     * Forwards at most one success per PNG gift to giftShowListener, which posts MSG_NEXT_GIFT.
     */
    public void notifyShowSuccess() {
        if (waitingShowSuccess) {
            if (giftShowListener != null) {
                giftShowListener.onShowSuccessed();
            }
            waitingShowSuccess = false;
        }
    }

    /**
     * Rebuilds the title fields for the given gift and shows the banner at once, without touching
     * animPicUrl, amount, the picture view or the watchdog.
     */
    private void showGiftNow(ChatGift gift) {
        if (gift == null || gift.mGiftBean == null) {
            return;
        }
        buildTitle(gift, gift.mGiftBean.relativeInfo);
        if (broadcastView != null) {
            bindGiftTitle(giftTitle, gift.getAuchorBean());
            broadcastView.setVisibility(View.VISIBLE);
            notifyProom(gift);
        }
    }

    /**
     * Passes both the plain title and titleSpan, so titleSpan must come from the same buildTitle
     * call as the title passed in.
     */
    private void bindGiftTitle(String giftInfo, AuchorBean anchor) {
        if (broadcastView != null) {
            broadcastView.setGift(giftInfo, titleSpan, anchor, true, topBannerShown, pkMode);
        }
    }


    /**
     * Receives render results from the host registered in setListener: success advances the queue,
     * while download and show errors fall back to the static banner and picture.
     */
    private IGiftShowListener giftShowListener = new IGiftShowListener() {

        @Override
        public void onShowSuccessed() {
            waitingShowSuccess = false;
            handler.sendEmptyMessage(MSG_NEXT_GIFT);
        }

        @Override
        public void onDownloadFailed(IGiftInfo bean) {
            // Reports an error code first; a null bean, or a gift without a gift bean, skips to
            // the next gift.
            GiftUtil.reportError(40);
            if (bean == null) {
                skipCurrentGift();
                LogManager.getInstance().e("surface gift anim download failed, bean=" + bean);
                return;
            }
            // Casts to RenderGiftInfo, so the host must pass only beans of that type here.
            RenderGiftInfo renderBean = (RenderGiftInfo) bean;
            ChatGift gift = renderBean.getChatGift();
            if (gift != null && gift.mGiftBean != null) {
                LogManager.getInstance().e("surface gift anim download failed, giftId:" + gift.mGiftBean.giftid + ", title:" + gift.mGiftBean.giftname);
                prepareGift(gift);
                updateGiftView();
            } else {
                skipCurrentGift();
                LogManager.getInstance().e("surface gift anim download failed, bean=" + gift);
            }
        }

        @Override
        public void onShowGiftError(IGiftInfo bean) {
            // Clears the PNG wait so a later notifyShowSuccess does not advance the queue again.
            waitingShowSuccess = false;
            GiftUtil.reportError(41);
            if (bean == null) {
                skipCurrentGift();
                LogManager.getInstance().e("surface gift anim download failed, bean=" + bean);
                return;
            }
            RenderGiftInfo renderBean = (RenderGiftInfo) bean;
            ChatGift gift = renderBean.getChatGift();
            if (gift != null && gift.mGiftBean != null) {
                LogManager.getInstance().e("surface gift anim show failed, giftId:" + gift.mGiftBean.giftid + ", title:" + gift.mGiftBean.giftname);
                prepareGift(gift);
                updateGiftView();
                // After a show error the cached effect files for this effect version are removed
                // as well.
                deleteEffectFile(gift.mGiftBean);
            } else {
                skipCurrentGift();
                LogManager.getInstance().e("surface gift anim show failed, bean=" + gift);
            }
        }

        // On an IO worker, deletes the path made of the app data directory string followed
        // directly by faceeff, a separator and the effect version; returns early when any link to
        // the version is missing or the version is empty.
        private void deleteEffectFile(GiftBean bean) {
            if (bean == null || bean.relativeInfo == null || bean.relativeInfo.property == null ||
                    bean.relativeInfo.property.property_android == null || bean.relativeInfo.property.property_android.effect == null) {
                return;
            }
            final String ver = bean.relativeInfo.property.property_android.effect.ver;
            if (TextUtils.isEmpty(ver)) {
                return;
            }
            JobWorker.submit_IO(new JobWorker.Task<Object>() {

                @Override
                public Object doInBackground() {
                    String giftPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext());
                    String path = giftPath + "faceeff" + File.separator + ver;
                    FileUtils.deleteFile(path);
                    return null;
                }

            });
        }

        @Override
        public void onGiftBestTime() {
            LivingLog.error("dbg-gift", "big gift onGiftBestTime");
            // Forwards the renderer's capture moment to the registered capture callback, if any.
            if (captureCallback != null) {
                captureCallback.onCaptureTime();
            }
        }

        @Override
        public void onShowStart() {
            // Shows the banner for the current gift as soon as the renderer starts it.
            if (currentGift != null) {
                showGiftNow(currentGift);
            }
        }

    };

    /**
     * Shares the callback with the picture view and with later effect and render calls.
     */
    public void setCaptureCallback(AnimCaptureCallback animCaptureCallback) {
        captureCallback = animCaptureCallback;
        if (bigGiftView != null) bigGiftView.setCaputreListener(captureCallback);
    }

    @Override
    public void onPngGiftUpdated() {
        if (listener != null) {
            listener.refreshGiftView();
        }
    }

    /**
     * PNG-controller counterpart of giftShowListener.onDownloadFailed, with the same error code,
     * fallback and skip rules.
     */
    @Override
    public void onGiftDownloadFailed(IGiftInfo bean) {
        GiftUtil.reportError(40);
        if (bean == null) {
            skipCurrentGift();
            LogManager.getInstance().e("surface gift anim download failed, bean=" + bean);
            return;
        }
        RenderGiftInfo renderBean = (RenderGiftInfo) bean;
        ChatGift gift = renderBean.getChatGift();
        if (gift != null && gift.mGiftBean != null) {
            LogManager.getInstance().e("surface gift anim download failed, giftId:" + gift.mGiftBean.giftid + ", title:" + gift.mGiftBean.giftname);
            prepareGift(gift);
            updateGiftView();
        } else {
            skipCurrentGift();
            LogManager.getInstance().e("surface gift anim download failed, bean=" + gift);
        }
    }

    /**
     * Must be set before gifts arrive for the PNG and effect paths to be used; registers
     * giftShowListener with the new host.
     */
    public void setListener(BigGiftWrapperListener l) {
        listener = l;
        if (listener != null) listener.setGiftListener(giftShowListener);
    }

    /**
     * Counts only regular gifts; the full-screen queue is not included.
     */
    public int getQueueSize() {
        if (giftQueue != null) {
            return giftQueue.size();
        }
        return 0;
    }

    /**
     * Hides both views without changing queues or the animating flag.
     */
    public void hideViews() {
        if (bigGiftView != null) {
            bigGiftView.setVisibility(View.INVISIBLE);
        }
        if (broadcastView != null) {
            broadcastView.setVisibility(View.INVISIBLE);
        }
    }

    public ChatGift getCurrentGift() {
        return currentGift;
    }

    /**
     * 显示全屏礼物
     */
    public synchronized void enqueueFullScreenGift(ChatGift chatGift) {
        if (chatGift == null) {
            return;
        }
        // The gift is always queued; it starts here only when the vote surface is idle.
        fullScreenQueue.add(chatGift);
        if (fullScreenQueue.size() > 0) {
            ChatGift q = fullScreenQueue.peek();
            //普通礼物展示
            if (voteSurface != null && !voteSurface.playing && q != null && !animating.get() && chatGift.fullScreenType == 0) {
                showFullScreenAnim(q);
            }
            //全屏状态类型展示至屏幕
            else if (voteSurface != null && !voteSurface.playing && q == chatGift && chatGift.fullScreenType == 1) {
                // Type 1 starts only when the new gift is the head, that is, the full-screen queue
                // was empty before.
                showFullScreenAnim(chatGift);
            }
        }
    }

    /**
     * Clears the vote surface's vote flag when a surface exists.
     */
    public void resetVoteFlag() {
        if (voteSurface != null) {
            voteSurface.voteFlag = false;
        }
    }

    /**
     * Read by enqueueGift to decide whether effect gifts for other receivers are dropped.
     */
    public void setFaceUEnabled(boolean faceU) {
        faceUEnabled = faceU;
    }

    /**
     * Disabling hides both views but leaves the queues and the current animation in place.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        if (!enabled) {
            if (bigGiftView != null) {
                bigGiftView.setVisibility(View.INVISIBLE);
            }
            if (broadcastView != null) {
                broadcastView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empties only giftQueue and clears animating; the full-screen queue and any pending handler
     * message remain.
     */
    public void clearQueue() {
        if (bigGiftView != null) {
            bigGiftView.clearAnimation();
        }
        if (giftQueue != null) {
            giftQueue.clear();
        }

        animating.set(false);
    }

    /**
     * Hides the banner and clears the PNG controller without touching the queues.
     */
    public void reset() {
        if (broadcastView != null) {
            broadcastView.setVisibility(View.INVISIBLE);
        }
        if (pngGiftController != null) {
            pngGiftController.clear();
        }
    }

    /**
     * Unregisters from the host and releases the picture view and PNG controller; afterwards the
     * view references are null, so the null checks elsewhere turn later view updates into no-ops.
     */
    public void destroy() {
        if (listener != null) {
            listener.setGiftListener(null);
        }
        if (bigGiftView != null) {
            bigGiftView.release();
        }

        if (pngGiftController != null) pngGiftController.release();
        listener = null;
        captureCallback = null;
        bigGiftView = null;
        broadcastView = null;
        voteSurface = null;
        proomGiftListener = null;
    }


    /**
     * Top margin in dp: 142 in PK mode either way, otherwise 50 with the top banner and 122
     * without; pkMode is whatever the last buildTitle set. The banner's params are cast to
     * RelativeLayout.LayoutParams, so it must sit in a RelativeLayout.
     */
    public void setTopBannerShown(boolean topBannerShown) {
        this.topBannerShown = topBannerShown;
        if (broadcastView != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) broadcastView.getLayoutParams();
            int top = topBannerShown ? (pkMode ? 122 + 20 : 50) : (pkMode ? 122 + 20 : 122);
            p.setMargins(p.leftMargin, DisplayUtils.dpToPx(top), p.rightMargin, p.bottomMargin);
            broadcastView.setLayoutParams(p);
        }
        if (listener != null) {
            listener.refreshGiftView();
        }
    }

    /**
     * Only reaches the host when one is set.
     */
    public void setPngGiftVisible(boolean visible) {
        if (listener != null) {
            listener.setShowPngGift(visible);
        }
    }

    public void setProomGiftListener(ProomGiftListener listener) {
        proomGiftListener = listener;
    }

    /**
     * Reports the receiver and the gift's anim icon with a constant source value of 2; skipped
     * without a listener or gift bean.
     */
    private void notifyProom(ChatGift chatBean) {
        if (proomGiftListener == null || chatBean == null || chatBean.mGiftBean == null) {
            return;
        }
        proomGiftListener.onGiftShow(chatBean.mReceiver, chatBean.mGiftBean.getAnimIcon(), 2);
    }

    /**
     * Forwards the PNG controller's request to the host; dropped when no host is set.
     */
    @Override
    public void showGiftInfo(IGiftInfo bean, String source) {
        if (listener != null) {
            listener.showGiftInfo(bean, source);
        }
    }

    @Override
    public void showGiftInfoAt(IGiftInfo bean, String source, int index) {
        if(listener != null) {
            listener.showGiftInfoAt(bean, source, index);
        }
    }

}
