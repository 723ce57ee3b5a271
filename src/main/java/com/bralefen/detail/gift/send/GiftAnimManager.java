/*
 * Drives gift animations on a multi-seat live room view: it highlights the seats the user can send
 * to, points from a start rect to the live room's author, and plays flying gifts for the user's
 * own sends and for incoming gift messages. Seat positions come from each seat cover's avatar when
 * visible, or else its video content, read through getCoverRect, whose callbacks run synchronously
 * so callers can gather results before drawing. Own sends take repeat ids from a
 * GiftDataController. Received all-seat gifts are buffered in pendingGifts until one message per
 * receiver has arrived. The start rect set with setOriginRect gates showGiftTargets and is the
 * start point for gifts from unseated senders.
 */
package com.bralefen.detail.gift.send;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.comment.GiftSendBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomRadioGroup;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoGroup;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.RoundedImageView;
import com.prinono.zego.PlayView;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送礼动画逻辑管理器<br>
 *
 * Proom 单人环绕支持<br>
 * Proom 全麦支持<br>
 */
public class GiftAnimManager {

    /**
     * Both context and playView come from the one PlayView given to the constructor; every seat,
     * cover and drawing call goes through playView's proomManager and giftAnimView.
     */
    @NonNull
    private Context context;
    @NonNull
    private PlayView playView;

    /**
     * Owns the repeat id cache for the user's own sends for as long as this manager lives, so a
     * repeat send of the same gift to the same receiver can get back its earlier id.
     */
    private GiftDataController dataController;

    /**
     * 是否为 Proom 全麦送礼的首条消息
     */
    private boolean firstProomGift = false;
    /**
     * Buffer for all-seat gift messages that share one receiver count: it fills until its size
     * equals that count, then plays as one batch and is cleared, and it is reset when a message
     * with a different count arrives.
     */
    private List<ChatGift> pendingGifts = new ArrayList<>();

    /**
     * 动画起点
     */
    @Nullable
    private Rect originRect;

    // 构造函数以及快捷创建
    public GiftAnimManager(@NonNull PlayView playView) {
        this.playView = playView;
        this.context = playView.getContext();
        this.dataController = new GiftDataController();
    }

    public static GiftAnimManager create(@NonNull PlayView playView) {
        return new GiftAnimManager(playView);
    }

    /**
     * 清除送礼指示动画<br>
     * 以及各麦位的选中状态
     */
    public void clearGiftSelection() {
        // Alpha 1.0 restores the user's own avatar that showGiftTargets fades to 0.7; passing
        // nulls removes the pointer drawing.
        fadeSelfCover(1.0f);
        playView.giftAnimView.showWithRects(null, null);
        if (playView.proomManager != null && playView.proomManager.getLinkVideoViews() != null && playView.proomManager.getLinkVideoViews().size() > 0
                && playView.proomManager.getProomLinkInfo() != null && playView.proomManager.getProomLinkInfo().getContents() != null && playView.proomManager.getProomLinkInfo().getContents().size() > 0) {
            // Loops only over seats that have both a video view and a content entry, the smaller
            // of the two sizes; e.g. 4 views and 3 contents give 3.
            int upperBound = playView.proomManager.getLinkVideoViews().size() >= playView.proomManager.getProomLinkInfo().getContents().size() ? playView.proomManager.getProomLinkInfo().getContents().size() : playView.proomManager.getLinkVideoViews().size();
            for (int i = 0; i < upperBound; i++) {
                LinkVideoView lvv = playView.proomManager.getLinkVideoViews().get(i);
                // Seats with no view, no content or no cover are skipped and keep their selection
                // state.
                if (lvv == null || playView.proomManager.getProomLinkInfo().getContents().get(i) == null) {
                    continue;
                }
                ProomVideoCoverView cover;
                if ((cover = lvv.getProomVideoCover()) == null) {
                    continue;
                }
                cover.setGiftSelect(false, false);
            }
        }
    }

    /**
     * 送礼动画起点以及环绕动画更新<br>
     * 从动画起点指向除自己以外的所有麦位<br>
     */
    public void showGiftTargets() {
        // Without a start point nothing changes, not even the fade of the user's own avatar.
        if (originRect == null) {
            return;
        }
        // Dims the user's own avatar and returns its seat index, which the loop below skips; -1
        // when the user is not seated, so every seat can become a target.
        int selfIndex = fadeSelfCover(0.7f);

        if (playView.proomManager == null || playView.proomManager.getLinkVideoViews() == null
                || playView.proomManager.getLinkVideoViews().size() <= 0 || playView.proomManager.getProomLinkInfo() == null
                || playView.proomManager.getProomLinkInfo().getContents() == null || playView.proomManager.getProomLinkInfo().getContents().size() <= 0) {
            return;
        }

        // The callbacks below fill these lists; getCoverRect calls them synchronously, so the
        // lists are complete by the final branch. allRects and flags stay paired by index: true
        // for an avatar rect, false for a whole-cover rect.
        final List<Rect> selfRects = new ArrayList<>();
        final List<Rect> targetRects = new ArrayList<>();
        final List<Rect> allRects = new ArrayList<>();
        final List<Boolean> flags = new ArrayList<>();

        int upperBound = playView.proomManager.getLinkVideoViews().size() >= playView.proomManager.getProomLinkInfo().getContents().size() ? playView.proomManager.getProomLinkInfo().getContents().size() : playView.proomManager.getLinkVideoViews().size();
        for (int i = 0; i < upperBound; i++) {
            LinkVideoView lvv = playView.proomManager.getLinkVideoViews().get(i);
            if (lvv == null || playView.proomManager.getProomLinkInfo().getContents().get(i) == null) {
                continue;
            }
            ProomVideoCoverView cover;
            if ((cover = lvv.getProomVideoCover()) == null) {
                continue;
            }

            if (i != selfIndex) {
                // A seat whose avatar and video are both hidden triggers neither callback and is
                // left out of every list.
                getCoverRect(cover, new OnGlobalRectWrapper() {
                    @Override
                    public void onCoverRect(ProomVideoCoverView view, @NonNull Rect coverRect) {
                        selfRects.add(coverRect);
                        allRects.add(coverRect);
                        flags.add(true);
                        view.setGiftSelect(true, true);
                    }

                    @Override
                    public void onCoverRectWithTarget(ProomVideoCoverView view, @NonNull Rect coverRect, @NonNull Rect targetRect) {
                        coverRect.top -= ImChatUitl.dip2px(playView.getContext(), 10.0f);
                        coverRect.bottom += ImChatUitl.dip2px(playView.getContext(), 10.0f);
                        targetRects.add(targetRect);
                        allRects.add(targetRect);
                        flags.add(false);
                        view.setGiftSelect(true, false);
                    }
                });
            } else {
                cover.setGiftSelect(false, false);
            }
        }

        // Picks the drawing call by which kinds of seats were found; e.g. seat 1 with a visible
        // avatar and seat 2 with visible video give allRects [avatar1, cover2] and flags [true,
        // false], the last branch. With only video seats every flag is false and flags matches
        // targetRects in size.
        if (selfRects.isEmpty() && targetRects.isEmpty()) {
            // No target seat at all still draws the start point, with an empty overlay list.
            playView.giftAnimView.showWithOverlays(originRect, null, Collections.<Rect>emptyList());
        } else if (!selfRects.isEmpty() && targetRects.isEmpty()) {
            playView.giftAnimView.showWithOverlays(originRect, null, selfRects);
        } else if (selfRects.isEmpty() && !targetRects.isEmpty()) {
            playView.giftAnimView.showWithFlags(originRect, null, targetRects, flags);
        } else if (!selfRects.isEmpty() && !targetRects.isEmpty()) {
            playView.giftAnimView.showWithFlags(originRect, null, allRects, flags);
        }
    }

    /**
     * 指向主播的送礼动画起始点及目标位置更新<br>
     * 包括主播位置获取
     */
    public void showReceiverGift() {
        // Needs seated authors, seat views, the gift view and the room's author; otherwise nothing
        // changes.
        if (!isReadyToSend()) {
            return;
        }
        // Unlike showGiftTargets, the user's own avatar is kept at full alpha here.
        fadeSelfCover(1.0f);
        final AuchorBean anchor = playView.liveInfo.author;
        if (playView != null) {
            // Only a seat whose uid equals the room author's uid is pointed at; every other seated
            // author's cover is unselected.
            for (AuchorBean author : playView.proomManager.getLinkAuthors()) {
                ProomVideoCoverView cover = playView.proomManager.getCoverViewMap().get(author.getUid());
                if (anchor.uid.equals(author.getUid())) {
                    getCoverRect(cover, new OnGlobalRectWrapper() {
                        @Override
                        public void onCoverRect(ProomVideoCoverView view, @NonNull Rect coverRect) {
                            // Avatar visible: a single pointer from the start rect to the avatar
                            // rect.
                            playView.giftAnimView.showWithRects(originRect, coverRect);
                            view.setGiftSelect(true, true);
                        }

                        @Override
                        public void onCoverRectWithTarget(ProomVideoCoverView view, @NonNull Rect coverRect, @NonNull Rect targetRect) {
                            List<Rect> rects = new ArrayList<>();
                            List<Boolean> flags = new ArrayList<>();
                            rects.add(targetRect);
                            flags.add(false);
                            // Video visible: the whole cover rect is the one target, flagged
                            // false, passed alongside the video content rect.
                            playView.giftAnimView.showWithFlags(originRect, coverRect, rects, flags);
                            view.setGiftSelect(true, false);
                        }
                    });
                } else {
                    cover.setGiftSelect(false, false);
                }
            }
        }
    }

    private boolean isReadyToSend() {
        return playView.proomManager != null && playView.proomManager.getLinkAuthors() != null && playView.proomManager.getLinkAuthors().size() > 0
                && playView.proomManager.getLinkVideoViews() != null && playView.proomManager.getLinkVideoViews().size() > 0
                && playView.giftAnimView != null
                && playView.liveInfo != null
                && playView.liveInfo.author != null;
    }

    /**
     * 自己主视图淡化
     *
     * @return 自己的 index，-1 表示 index 未找到
     */
    private int fadeSelfCover(float fadeAlpha) {
        if (playView.proomManager == null || playView.proomManager.getLinkAuthors() == null || playView.proomManager.getLinkAuthors().isEmpty()) {
            return -1;
        }

        int index = -1;
        for (int i = 0; i < playView.proomManager.getLinkAuthors().size(); i++) {
            AuchorBean bean;
            if (TextUtils.equals((bean = playView.proomManager.getLinkAuthors().get(i)).getUid(), UserUtilsLite.getUserId())) {
                // Seat index is the matching author's rank minus one; e.g. rank 3 gives index 2.
                // If several entries match the current user, the last one wins.
                index = (int) bean.rank - 1;
            }
        }

        // Not seated: nothing is faded, and -1 tells callers that no seat is the user's.
        if (index == -1) {
            return -1;
        }

        LinkVideoView linkVideoView;
        if ((linkVideoView = playView.proomManager.getLinkVideoViews().get(index)) != null) {
            ProomVideoCoverView videoCoverView;
            if ((videoCoverView = linkVideoView.getProomVideoCover()) != null) {
                ProomRadioGroup radioGroup;
                if ((radioGroup = videoCoverView.getRadioGroup()) != null) {
                    RoundedImageView roundedImageView;
                    // Only a visible avatar is faded; a seat showing video keeps its alpha, but
                    // its index is still returned.
                    if ((roundedImageView = radioGroup.getAvatarView()) != null
                            && roundedImageView.getVisibility() == View.VISIBLE) {
                        roundedImageView.setAlpha(fadeAlpha);
                    }
                }
            }
        }

        return index;
    }

    /**
     * 自己送礼后播放送礼动画<br>
     */
    public synchronized void sendGift(ChatGift chatGift, GiftModel model, int selectMode, JSONObject repeatInfo, JSONObject extraJson) {
        GiftSendBean bean = new GiftSendBean();
        AuchorBean receiver = chatGift.mReceiver;
        // isRepeat is read into the bean's anonymous flag and sendNum into its count; that flag is
        // what reaches the repeat parameter below. A JSONException is only printed, so values
        // after the failing key are not read.
        if (extraJson != null) {
            try {
                bean.setAnonymous(extraJson.getBoolean("isRepeat"));
                bean.setCount(extraJson.getInt("sendNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The message field carries the sender's user id, passed on as the uid argument.
        bean.setMessage(UserUtils.getUserId());
        bean.setModel(model);
        // All-seat sends list receivers as a comma separated uid string; e.g. "a,b" becomes [a, b]
        // and goes to sendMultiGift. Otherwise the single receiver's uid is passed as the source.
        if (receiver != null && receiver.quanmaiType && !TextUtils.isEmpty(receiver.receverUids)) {
            String[] uids = receiver.receverUids.split(",");
            List<String> uidList = new ArrayList<>();
            if (uids != null && uids.length > 0) {
                for (String uid : uids) {
                    uidList.add(uid);
                }
            }
            bean.setReceivers(uidList);
            sendMultiGift(model, bean.getMessage(), bean.getReceivers(), bean.getCount(), bean.isAnonymous());
        } else {
            bean.setSource(chatGift.mReceiver.uid);
            sendSingleGift(model, bean.getMessage(), bean.getSource(), bean.getCount(), bean.isAnonymous());
        }
    }

    /**
     * 送礼礼物飞向单人
     */
    public synchronized void sendSingleGift(GiftModel giftModel, String uid, String source, int count, boolean repeat) {
        if (giftModel == null) {
            return;
        }
        String giftIcon = giftModel.icon;
        String giftId = giftModel.giftid;
        // isFirst false keeps single-send ids apart from multi-send ids for the same gift and
        // receiver; GiftDataController reuses an id only when repeat is true and gift, sender,
        // receiver and isFirst all match, else it issues the next counter value.
        String repeatId = dataController.getRepeatId(giftId, uid, source, repeat, false);
        // Gift icons are drawn 38dp square in every animation here.
        int giftW = DisplayUtils.dpToPx(38);
        playView.giftAnimView.showSingleGift(giftIcon, giftW, giftW, count, repeatId);
    }

    /**
     * 送礼礼物飞向多人
     */
    public synchronized void sendMultiGift(GiftModel giftModel, String uid, List<String> sources, int count, boolean repeat) {
        if (giftModel == null) {
            return;
        }
        String giftIcon = giftModel.icon;
        String giftId = giftModel.giftid;
        // One id per receiver, in receiver order, each looked up with isFirst true.
        List<String> repeatIds = dataController.getRepeatIds(giftId, uid, sources, repeat);
        int giftW = DisplayUtils.dpToPx(38);
        List<Rect> rects = new ArrayList<>();
        // Only receivers currently on a seat add a rect, so rects can be shorter than repeatIds.
        for (String source : sources) {
            Rect r;
            if ((r = findCoverRect(source, playView, null)) != null) {
                rects.add(r);
            }
        }
        playView.giftAnimView.showMultiGifts(giftIcon, giftW, giftW, rects, count, repeatIds);
    }

    /**
     * 收到礼物信息更新
     */
    public synchronized void onGiftMessage(ChatGift chatGift) {
        if (chatGift == null || chatGift.mGiftBean == null) {
            return;
        }
        AuchorBean sender = chatGift.mAuthorBean;
        GiftRelativeInfo relativeInfo = chatGift.mGiftBean.relativeInfo;

        // Kept in a field, so the latest message's flag decides between batching and pair
        // playback.
        firstProomGift = chatGift.isFirstProomQuanmaiQiftMessage;
        // Combo count defaults to 1; a custom repeat number replaces it, cast to int.
        int connectionCount = 1;
        if (chatGift.mGiftBean.relativeInfo.customRepeat != null) {
            connectionCount = (int) chatGift.mGiftBean.relativeInfo.customRepeat.number;
        }

        /**
         * 送礼者在麦上，从送礼者位置发出<br>
         */
        if (containsUid(sender.uid, playView.proomManager.getLinkAuthors())) {
            /**
             * 全麦送礼，收齐所有接收者的消息后一起播放<br>
             */
            if (firstProomGift) {
                // Example with mReceiverSize 3: the first two messages are only buffered; the
                // third brings the size to 3, so the batch plays and is cleared. A message with
                // another receiver count first discards an unfinished batch; a count of 0 with an
                // empty buffer plays an empty batch at once.
                if (!pendingGifts.isEmpty() && pendingGifts.get(0).mReceiverSize != chatGift.mReceiverSize) {
                    pendingGifts.clear();
                }
                if (pendingGifts.size() < chatGift.mReceiverSize) {
                    pendingGifts.add(chatGift);
                }
                if (pendingGifts.size() == chatGift.mReceiverSize) {
                    List<String> repeatIds = new ArrayList<>();
                    List<Rect> sources = new ArrayList<>();
                    Rect source = null;
                    // Each buffered message adds its repeat id and, when its receiver is seated,
                    // the receiver's rect; source is overwritten each time, so the last message's
                    // sender rect is used.
                    for (ChatGift cg : pendingGifts) {
                        repeatIds.add(cg.mGiftBean.relativeInfo.repeatId);
                        Rect rect;
                        if ((rect = findCoverRect(cg.mReceiver.uid, playView, null)) != null) {
                            sources.add(rect);
                        }
                        source = findCoverRect(cg.mAuthorBean.uid, playView, null);
                    }
                    pendingGifts.clear();
                    // Icon and combo count come from the message that completed the batch.
                    playView.giftAnimView.showGiftsToList(chatGift.mGiftBean.icon,
                            DisplayUtils.dpToPx(38), DisplayUtils.dpToPx(38),
                            source, sources, connectionCount, repeatIds);
                }
            } else {
                // One-to-one gift from a seated sender: both ends are seat rects, and
                // findCoverRect gives null for a receiver who is not seated.
                Rect source = findCoverRect(chatGift.mAuthorBean.uid, playView, null);
                Rect target = findCoverRect(chatGift.mReceiver.uid, playView, null);
                playView.giftAnimView.showGiftPair(chatGift.mGiftBean.icon, DisplayUtils.dpToPx(38), DisplayUtils.dpToPx(38),
                        source, target, connectionCount, relativeInfo.repeatId);
            }
        } else {
            /**
             * 送礼者不在麦上，从动画起点发出<br>
             */
            if (firstProomGift) {
                if (!pendingGifts.isEmpty() && pendingGifts.get(0).mReceiverSize != chatGift.mReceiverSize) {
                    pendingGifts.clear();
                }
                if (pendingGifts.size() < chatGift.mReceiverSize) {
                    pendingGifts.add(chatGift);
                }
                if (pendingGifts.size() == chatGift.mReceiverSize) {
                    List<String> repeatIds = new ArrayList<>();
                    List<Rect> targets = new ArrayList<>();
                    for (ChatGift cg : pendingGifts) {
                        repeatIds.add(cg.mGiftBean.relativeInfo.repeatId);
                        Rect target;
                        if ((target = findCoverRect(cg.mReceiver.uid, playView, null)) != null) {
                            targets.add(target);
                        }
                    }
                    pendingGifts.clear();
                    // The start rect is read once into a local; it is null if setOriginRect was
                    // never called or was given null.
                    Rect originRect = this.originRect;
                    // Unseated senders use the Large animation variants, starting at the start
                    // rect.
                    playView.giftAnimView.showGiftsToListLarge(chatGift.mGiftBean.icon,
                            DisplayUtils.dpToPx(38), DisplayUtils.dpToPx(38),
                            originRect, targets, connectionCount, repeatIds);
                }
            } else {
                Rect originRect = this.originRect;
                Rect target = findCoverRect(chatGift.mReceiver.uid, playView, null);
                playView.giftAnimView.showGiftPairLarge(chatGift.mGiftBean.icon, DisplayUtils.dpToPx(38),
                        DisplayUtils.dpToPx(38), originRect, target,
                        connectionCount, relativeInfo.repeatId);
            }
        }
    }

    /**
     * 遍历 id 找到目标 rect 存在则返回
     */
    private Rect findCoverRect(String uid, PlayView playView, @Nullable OnGlobalRectWrapper wrapper) {
        // Returns a rect only when uid belongs to a seated author, else null; the cover is then
        // looked up in the cover map by the same uid. A non-null result can still be empty when
        // neither avatar nor video is visible.
        if (playView != null) {
            for (AuchorBean bean : playView.proomManager.getLinkAuthors()) {
                if (uid.equals(bean.getUid())) {
                    return getCoverRect(playView.proomManager.getCoverViewMap().get(uid), wrapper);
                }
            }
        }
        return null;
    }

    /**
     * 获取目标 cover rect
     *
     * @return 非空，取不到可见区域时为空 rect
     */
    @NonNull
    private Rect getCoverRect(@NonNull ProomVideoCoverView cover, @Nullable OnGlobalRectWrapper wrapper) {
        // The same Rect object is filled, passed to the callback and returned, so changes a
        // callback makes to it show in the return value.
        Rect coverRect = new Rect();
        ProomRadioGroup group;
        if ((group = cover.getRadioGroup()) != null) {
            RoundedImageView view;
            // Avatar visibility is checked first; video content is used only when no visible
            // avatar exists, and then the whole cover's rect is read as the second rect.
            if ((view = (group.getAvatarView())) != null && view.getVisibility() == View.VISIBLE) {
                view.getGlobalVisibleRect(coverRect);
                if (wrapper != null) {
                    wrapper.onCoverRect(cover, coverRect);
                }
            } else {
                ProomVideoGroup videoGroup;
                if ((videoGroup = cover.getVideoGroup()) != null && videoGroup.getContentView() != null && videoGroup.getContentView().getVisibility() == View.VISIBLE) {
                    videoGroup.getContentView().getGlobalVisibleRect(coverRect);
                    Rect targetRect = new Rect();
                    cover.getGlobalVisibleRect(targetRect);
                    if (wrapper != null) {
                        wrapper.onCoverRectWithTarget(cover, coverRect, targetRect);
                    }
                }
            }
        }
        // Empty rect, with no callback, when the cover has no radio group or neither view is
        // visible.
        return coverRect;
    }

    private boolean containsUid(String uid, @Nullable List<AuchorBean> auchors) {
        boolean find = false;
        // A null or empty list means not found; otherwise the whole list is scanned without
        // stopping at the first match.
        if (auchors == null || auchors.isEmpty()) return false;
        for (AuchorBean b : auchors) {
            if (uid.equals(b.getUid())) {
                find = true;
            }
        }
        return find;
    }

    /**
     * 获得动画起点
     *
     * @return 动画 起点
     */
    @Nullable
    public Rect getOriginRect() {
        return originRect;
    }

    /**
     * 设置动画起点
     *
     * @param originRect 动画 起点
     */
    public void setOriginRect(@Nullable Rect originRect) {
        // showGiftTargets returns at once while this is null; it is also the start point for gifts
        // from unseated senders.
        this.originRect = originRect;
    }

    /**
     * Cover 获取操作切入类
     */
    interface OnGlobalRectWrapper {

        /**
         * 头像可见时获取到的 rect
         *
         * @param view      cover
         * @param coverRect 不为空，头像的可见 rect
         */
        void onCoverRect(ProomVideoCoverView view, @NonNull Rect coverRect);

        /**
         * 视频可见时获取到的 rect
         *
         * @param view       cover
         * @param coverRect  不为空，视频的可见 rect
         * @param targetRect 不为空，整个 cover 的可见 rect
         */
        void onCoverRectWithTarget(ProomVideoCoverView view, @NonNull Rect coverRect, @NonNull Rect targetRect);
    }
}
