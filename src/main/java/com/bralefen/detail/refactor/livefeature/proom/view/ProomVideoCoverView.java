/*
 * Shows one seat cover of a multi-seat live room. bindLinkState takes a ContentsBean and a numeric
 * link type and either hides the seat or shows it in a video-style layout (ProomVideoGroup) or a
 * radio-style layout (ProomRadioGroup), with an admin or viewer variant picked from the stored
 * PRoomPermission. The last link type, contents, link-user flag and gift flag are kept so
 * setPermission can replay the bind through refresh. Taps are sent to a ProomCoverListener along
 * with the shared LinkControlBean that each bind fills in. When a linked user's video is off it
 * shows a blurred avatar, and it plays gift animations gated by priority.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.live.layout.bean.AvatarFrame;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.prinono.zego.widgets.MyDragListener2;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.fresco.processors.internal.FastBlur;
import jp.wasabeef.fresco.processors.internal.RSBlur;

public class ProomVideoCoverView extends ConstraintLayout implements View.OnClickListener, ProomRadioGroup.OnClickControlView {

    /**
     * Gift animation ranges: the scale grows from 0.1 to 1.5 while the alpha fades from 1 to 0.
     */
    private static final float SCALE_START = 0.1f;
    private static final float SCALE_END = 1.5f;
    private static final float ALPHA_START = 1f;
    private static final float ALPHA_END = 0f;

    private static final String TAG = "ProomVideoCoverView";
    private Context context;

    /**
     * The link-user flag from the last bindLinkState call, kept so refresh can pass it again.
     */
    private boolean isLinkUserFlag;

    /**
     * The border view's background. bindLinkState sets its level to 0 for a non-host seat in link
     * type 2 and to 1 for host seats. It may be null, so each use checks it first.
     */
    private Drawable borderDrawable;
    private SimpleDraweeView backgroundImageView;
    private SimpleDraweeView overlayImageView;
    private SimpleDraweeView giftImageView;
    private ImageView borderImageView;
    private View selectRectBgView;
    private boolean isAudioMode;

    private ProomCoverListener listener;
    private ContentsBean contents;
    private PRoomPermission permission;
    /**
     * Gates setSpeek. It becomes true only when linkset type 4 is bound, and every reset helper
     * and every other linkset type clear it.
     */
    private boolean isSpeakEnabled = false;
    /**
     * Gates showGiftImage. bindLinkState sets it from its argument and reset clears it.
     */
    private boolean isGiftEnabled = false;
    /**
     * The seat index passed to onEmptySeatClick. It stays -1 until setPRoomIndex parses a value,
     * and returns to -1 when parsing fails.
     */
    private int pRoomIndex = -1;

    /**
     * One instance is mutated on every bind and handed to onMoreClick each time, so a later bind
     * changes the link id, host flag, user id and video flags it carries.
     */
    private LinkControlBean linkControl = new LinkControlBean();
    /**
     * Helper groups for the radio-style and video-style sub-views. Both are initialized from the
     * inflated layout in initView and report control taps back through onClickControl.
     */
    private ProomRadioGroup radioGroup = new ProomRadioGroup();
    private ProomVideoGroup videoGroup = new ProomVideoGroup();

    /**
     * The most recent gift animation. startGiftAnimation replaces it each time; cancelAnimation
     * cancels it, and so does a gift of equal or higher priority.
     */
    private AnimatorSet animatorSet;
    /**
     * True from the moment showGiftImage accepts a gift until its animation ends, is cancelled, or
     * its image fails to load.
     */
    private AtomicBoolean animating = new AtomicBoolean();
    /**
     * Priority of the gift now animating. While animating is true, an incoming gift with a lower
     * value is dropped.
     */
    private int animPriority = 1;
    /**
     * Result of checkAvatarFrameChanged, logged by the radio-mode binds.
     */
    private boolean shouldRefreshAvatarFrame = false;

    /**
     * The last link type passed to bindLinkState. Its initial 0 falls into the default branch,
     * which hides the view.
     */
    private int linkState = 0;

    /**
     * Bumped on every bind; a blurred avatar is applied only if no bind happened since its load
     * started.
     */
    private int blurRequestId = 0;

    public ProomVideoCoverView(Context context) {
        this(context, null);
    }

    public ProomVideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance whichever
     * constructor the inflater uses.
     */
    public ProomVideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the cover layout into this view, hands the inflated root to both groups, and caches
     * the views that binds toggle. Setting the id proom_video_cover is what lets onClick recognize
     * a tap on the cover itself.
     */
    private void initView(Context context) {
        this.context = context;
        setId(R.id.proom_video_cover);
        View parent = inflate(context, R.layout.proom_video_cover_view, this);
        radioGroup.init(context, parent);
        videoGroup.init(context, parent);
        radioGroup.setControlListener(this);
        videoGroup.setControlListener(this);
        backgroundImageView = parent.findViewById(R.id.proom_cover_bg);
        overlayImageView = parent.findViewById(R.id.proom_cover_overlay_bg);
        giftImageView = parent.findViewById(R.id.proom_cover_gift_img);
        borderImageView = parent.findViewById(R.id.proom_video_border_iv);
        borderDrawable = borderImageView.getBackground();
        selectRectBgView = parent.findViewById(R.id.select_rect_bg_view);
        // The cover is its own click listener, so onClick receives this view with id
        // proom_video_cover.
        setOnClickListener(this);
    }

    /**
     * 礼物选择
     */
    public void setGiftSelect(boolean selected, boolean isAudio) {
        // At most one selection marker shows. For audio it is the radio group's gift-select state;
        // otherwise it is the rectangle background. Deselecting clears both. Example:
        // selected=true, isAudio=false turns radio gift select off and shows selectRectBgView.
        if (!selected) {
            radioGroup.setGiftSelect(false);
            selectRectBgView.setVisibility(View.GONE);
        } else {
            if (isAudio) {
                radioGroup.setGiftSelect(true);
                selectRectBgView.setVisibility(View.GONE);
            } else {
                radioGroup.setGiftSelect(false);
                selectRectBgView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored, including taps on the more icon.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            // A seat with a linked user reports its contents. An empty seat reports the permission
            // and the parsed index, which is -1 if none was parsed. Before the first bind,
            // contents is null and nothing is reported.
            case R.id.proom_video_cover:
                if (contents != null) {
                    if (contents.hasLinkUser()) {
                        listener.onLinkedSeatClick(contents);
                    } else {
                        listener.onEmptySeatClick(permission, getPRoomIndex());
                    }
                }
                break;
            // Reports the same pair as onClickControl, but only once some contents has been bound.
            case R.id.proom_cover_more_iv:
                if (contents != null) {
                    listener.onMoreClick(permission, linkControl);
                }
                break;
        }
    }


    /**
     * Callbacks to the view that hosts the cover: seat taps, taps on the more control, and a
     * notice each time a linked author is bound.
     */
    public interface ProomCoverListener {
        void onLinkedSeatClick(ContentsBean contentsBean);

        void onEmptySeatClick(PRoomPermission permission, int index);

        void onMoreClick(PRoomPermission permission, LinkControlBean linkControlBean);

        /**
         * Sent through notifyListener whenever showLinkAuthor or showLinkState binds an author.
         * isOffLive is true only for linkset types 2 and 3 in showLinkState.
         */
        void onAuthorStateChanged(String uid, boolean isOffLive);

        boolean canShowControls();
    }

    public void setCoverListener(ProomCoverListener listener) {
        this.listener = listener;
    }

    /**
     * The drag listener is installed as the touch listener; reset removes it by passing null.
     */
    public void setDragListener(MyDragListener2 listener) {
        setOnTouchListener(listener);
    }

    /*-----radio group---------------------*/
    @Override
    public void onClickControl() {
        // A control tap from either group is treated like a tap on the more icon, but unlike
        // onClick it does not require bound contents.
        if (listener != null) {
            listener.onMoreClick(permission, linkControl);
        }
    }

    /*-----radio & video group -----*/
    public void setSeat(String seat, String seatText) {
        // The seat goes to both groups, so whichever layout a later bind shows already has it.
        if (radioGroup != null) {
            radioGroup.setSeat(seat, seatText);
        }
        if (videoGroup != null) {
            videoGroup.setSeat(seat, seatText);
        }
    }

    public void setPermission(PRoomPermission permission) {
        // Storing the permission and replaying the last bind swaps the admin and viewer variants
        // at once. Before any bind, contents is null and refresh changes nothing.
        this.permission = permission;
        refresh();
    }

    public void setPRoomIndex(String index) {
        // Example: "3" gives 3. "", "x" or null make Integer.parseInt throw, which is logged and
        // leaves -1.
        try {
            pRoomIndex = Integer.parseInt(index);
        } catch (Exception e) {
            LivingLog.verbose("PROOM6", String.format("setPRoomIndex:" + e.getLocalizedMessage()));
            pRoomIndex = -1;
        }
    }

    public void setRadioLayoutParams(RelativeLayout.LayoutParams params) {
        if (radioGroup != null) {
            radioGroup.updateLayoutParams(params);
        }
    }

    private int getPRoomIndex() {
        return pRoomIndex;
    }

    public void setIncomeVisible(boolean visible) {
    }

    /**
     * Compares the avatar frame of the bean being bound with the one still held in contents. A
     * refresh is flagged when either bean is null, when only one frame is set, or when both are
     * set but their animation or image differs. Example: old {animation "a", image "i"} and new
     * {animation "a", image "j"} gives true.
     */
    private void checkAvatarFrameChanged(ContentsBean bean) {
        if (contents == null || bean == null) {
            shouldRefreshAvatarFrame = true;
        } else {
            AvatarFrame oldFrame = contents.getAvatarFrame();
            AvatarFrame newFrame = bean.getAvatarFrame();
            if ((oldFrame != null && newFrame == null) || (oldFrame == null && newFrame != null)) {
                shouldRefreshAvatarFrame = true;
            } else {
                // both frames are null here, or both are set
                if (oldFrame == null || (TextUtils.equals(oldFrame.animation, newFrame.animation) && TextUtils.equals(oldFrame.image, newFrame.image))) {
                    shouldRefreshAvatarFrame = false;
                } else {
                    shouldRefreshAvatarFrame = true;
                }
            }
        }
    }

    /**
     * 绑定不同的连麦状态,执行不同的逻辑,更新UI
     */
    public void bindLinkState(int linkType, ContentsBean contentsBean, boolean isLinkUser, boolean isGiftEnabled) {
        // A null bean leaves all previous state untouched, so refresh before the first bind does
        // nothing.
        if (contentsBean == null) {
            return;
        }
        linkState = linkType;
        // The bump happens before any branch, so a blur load started by the previous bind is
        // dropped even when this bind hides the seat.
        blurRequestId++;
        // Must run before contents is overwritten, because it reads the previous bean's frame.
        checkAvatarFrameChanged(contentsBean);

        contents = contentsBean;
        this.isGiftEnabled = isGiftEnabled;
        isLinkUserFlag = isLinkUser;
        // Flags are copied on every bind so onMoreClick always carries the current ones.
        linkControl.setFlags(contentsBean.getFlags());
        switch (linkType) {
            // The seat is hidden when the caller is the link user or nobody is linked. Otherwise
            // it is shown with the border and both groups hidden. In both cases the speak and gift
            // animations stop.
            case 1:
                if (isLinkUser || !contentsBean.hasLinkUser()) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    borderImageView.setVisibility(GONE);
                    videoGroup.hide();
                    radioGroup.hide();
                }
                radioGroup.stopSpeakAnimation();
                cancelAnimation();
                break;
            // Splits on host role. A non-host seat gets the video layout, border level 0 and a
            // visible border. A host seat gets the radio layout, border level 1 and an invisible
            // border that still takes up its space.
            case 2:
                if (!contentsBean.isHostRole()) {
                    linkControl.setLinkId(contentsBean.getLinkId());
                    linkControl.setHost(false);
                    setVisibility(VISIBLE);
                    if (borderDrawable != null) {
                        borderDrawable.setLevel(0);
                    }
                    if (radioGroup != null) {
                        radioGroup.resetForVideoMode();
                    }
                    if (PRoomPermission.isAdmin(permission)) {
                        bindVideoModeAdmin(contentsBean);
                    } else {
                        bindVideoModeViewer(contentsBean);
                    }
                    // Set after the admin or viewer bind returns, so it overrides the GONE that a
                    // reset helper applies to an empty video seat.
                    borderImageView.setVisibility(VISIBLE);
                } else {
                    linkControl.setLinkId(contentsBean.getLinkId());
                    linkControl.setHost(true);
                    setVisibility(VISIBLE);
                    if (borderDrawable != null) {
                        borderDrawable.setLevel(1);
                    }
                    if (PRoomPermission.isAdmin(permission)) {
                        bindRadioModeAdmin(contentsBean);
                    } else {
                        bindRadioModeViewer(contentsBean);
                    }
                    borderImageView.setVisibility(View.INVISIBLE);
                }
                break;
            // Link type 3 always uses the radio layout as host, whatever the bean's role. The
            // border is made INVISIBLE before the bind, so an empty-seat reset can still turn it
            // GONE.
            case 3:
                linkControl.setLinkId(contentsBean.getLinkId());
                linkControl.setHost(true);
                setVisibility(VISIBLE);
                borderImageView.setVisibility(View.INVISIBLE);
                if (borderDrawable != null) {
                    borderDrawable.setLevel(1);
                }
                if (PRoomPermission.isAdmin(permission)) {
                    bindRadioModeAdmin(contentsBean);
                } else {
                    bindRadioModeViewer(contentsBean);
                }
                break;
            // Any other type, including the initial 0, hides the view and stops both animations.
            default:
                setVisibility(View.GONE);
                radioGroup.stopSpeakAnimation();
                cancelAnimation();
                break;
        }
    }

    private void refresh() {
        // Replays the last bind from the stored fields; bindLinkState's null check makes this a
        // no-op after reset.
        bindLinkState(linkState, contents, isLinkUserFlag, isGiftEnabled);
    }

    // 粗视频
    private void bindVideoModeAdmin(ContentsBean contentsBean) {
        // A linked seat stores the user id, binds the video group and shows the author by linkset
        // type. A blurred avatar appears only when the user's video is off; otherwise both
        // background layers are hidden. An empty seat hides the radio group, shows the empty video
        // seat and clears the link views.
        if (contentsBean.hasLinkUser()) {
            linkControl.setUserId(contentsBean.getUserId());
            if (videoGroup != null) {
                videoGroup.bindUser(linkControl.getUserId(), permission);
            }
            // Passes the author straight through; showLinkState returns early when it is null.
            showLinkState(contentsBean.getType(), contentsBean.getContent().getAuthor());
            if (radioGroup != null) {
                radioGroup.resetForVideoMode();
            }
            if (!contentsBean.isShowVideo() && contentsBean != null && contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null) {
                showBlurBackground(contentsBean.getContent().getAuthor());
            } else {
                backgroundImageView.setVisibility(GONE);
                backgroundImageView.setBackgroundResource(android.R.color.transparent);
                overlayImageView.setVisibility(View.GONE);
            }
        } else {
            radioGroup.hide();
            videoGroup.showEmptySeat();
            resetLinkViews();
        }
    }


    /**
     * Follows bindVideoModeAdmin step for step. The two differ only in which reset helper an empty
     * seat calls.
     */
    private void bindVideoModeViewer(ContentsBean contentsBean) {
        if (contentsBean.hasLinkUser()) {
            linkControl.setUserId(contentsBean.getUserId());
            if (videoGroup != null) {
                videoGroup.bindUser(linkControl.getUserId(), permission);
            }
            showLinkState(contentsBean.getType(), contentsBean.getContent().getAuthor());
            if (radioGroup != null) {
                radioGroup.resetForVideoMode();
            }
            // 当连麦用户没开启视频，显示模糊头像
            if (!contentsBean.isShowVideo() && contentsBean != null && contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null) {
                showBlurBackground(contentsBean.getContent().getAuthor());
            } else {
                backgroundImageView.setVisibility(GONE);
                backgroundImageView.setBackgroundResource(android.R.color.transparent);
                overlayImageView.setVisibility(View.GONE);
            }
        } else {
            radioGroup.hide();
            videoGroup.showEmptySeat();
            resetVideoLinkViews();
        }
    }

    // 电台模式
    private void bindRadioModeAdmin(ContentsBean contentsBean) {
        // A linked seat binds the radio group, hides both background layers, and shows the author
        // with seat, hidden-count flag, host role and circle color. The avatar frame is applied on
        // every bind, whatever checkAvatarFrameChanged decided.
        if (contentsBean.hasLinkUser()) {
            linkControl.setUserId(contentsBean.getUserId());
            if (radioGroup != null) {
                radioGroup.bindUser(linkControl.getUserId(), permission);
            }
            backgroundImageView.setVisibility(View.GONE);
            overlayImageView.setVisibility(View.GONE);
            showLinkAuthor(contentsBean.getType(), contentsBean.getContent().getAuthor(), contentsBean.getSeat(), contentsBean.getContent().isIs_hidden_count(), contentsBean.isHostRole(), contentsBean.getAvatar_circlr_color());
            LivingLog.error("PROOM7", String.format("showRadioModeAdmin shouldRefreshAvatarFrame:%b", shouldRefreshAvatarFrame));
            radioGroup.setAvatarFrame(contentsBean.getAvatarFrame());
        } else {
            // An empty radio seat shows the radio group's empty state and hides the video group.
            radioGroup.showEmptySeat();
            videoGroup.hide();
            resetLinkViews();
        }

    }

    /**
     * Same as bindRadioModeAdmin, except that an empty seat also hides the background image and
     * uses resetVideoLinkViews.
     */
    private void bindRadioModeViewer(ContentsBean contentsBean) {
        if (contentsBean.hasLinkUser()) {
            linkControl.setUserId(contentsBean.getUserId());
            backgroundImageView.setVisibility(GONE);
            overlayImageView.setVisibility(GONE);
            if (radioGroup != null) {
                radioGroup.bindUser(linkControl.getUserId(), permission);
            }
            showLinkAuthor(contentsBean.getType(), contentsBean.getContent().getAuthor(), contentsBean.getSeat(), contentsBean.getContent().isIs_hidden_count(), contentsBean.isHostRole(), contentsBean.getAvatar_circlr_color());
            LivingLog.error("PROOM7", String.format("showRadioModeAdmin shouldRefreshAvatarFrame:%b", shouldRefreshAvatarFrame));
            radioGroup.setAvatarFrame(contentsBean.getAvatarFrame());
        } else {
            radioGroup.showEmptySeat();
            videoGroup.hide();
            backgroundImageView.setVisibility(GONE);
            resetVideoLinkViews();
        }
    }

    /*-----radio mode -----*/

    /**
     * 绑定连麦的用户,更新连麦用户的头像
     */
    private void showLinkAuthor(int linksetType, AuchorBean auchorBean, String seat, boolean hiddenCount, boolean isAnchor, String avatarCircleColor) {
        // A null author leaves every flag and view as it was, and the listener is not notified.
        if (auchorBean == null) {
            return;
        }
        // Type 4 binds a video author into the radio group and enables speaking. Type 5 binds an
        // audio author with speaking off. Any other type hides both groups and cancels the gift
        // animation. Every branch notifies with isOffLive false.
        switch (linksetType) {
            case 4:
                isAudioMode = false;
                isSpeakEnabled = true;
                linkControl.setVideoLink(true);
                linkControl.setVideoMode(false);
                radioGroup.bindVideoAuthor(auchorBean, seat, hiddenCount, isAnchor, avatarCircleColor);
                videoGroup.hide();
                notifyListener(auchorBean.getUid(), false);
                break;
            case 5:
                isAudioMode = true;
                isSpeakEnabled = false;
                radioGroup.bindAudioAuthor(auchorBean, seat, hiddenCount, isAnchor, avatarCircleColor);
                videoGroup.hide();
                linkControl.setVideoLink(false);
                linkControl.setVideoMode(false);
                notifyListener(auchorBean.getUid(), false);
                break;
            default:
                isAudioMode = false;
                isSpeakEnabled = false;
                radioGroup.hide();
                videoGroup.hide();
                notifyListener(auchorBean.getUid(), false);
                cancelAnimation();
                break;
        }
    }

    /**
     * Puts an empty seat back to an unlinked look: speaking off, both groups unlinked, backgrounds
     * and border GONE, gift animation cancelled. The border's final state depends on what
     * bindLinkState sets after this returns.
     */
    private void resetLinkViews() {
        isSpeakEnabled = false;
        if (radioGroup != null) {
            radioGroup.setLinked(false, null);
        }
        if (videoGroup != null) {
            videoGroup.setLinked(false, null);
        }
        backgroundImageView.setVisibility(GONE);
        overlayImageView.setVisibility(View.GONE);
        borderImageView.setVisibility(GONE);
        cancelAnimation();
    }

    /**
     * Performs the same steps as resetLinkViews; the viewer binds call this one.
     */
    private void resetVideoLinkViews() {
        isSpeakEnabled = false;
        if (radioGroup != null) {
            radioGroup.setLinked(false, null);
        }
        if (videoGroup != null) {
            videoGroup.setLinked(false, null);
        }
        backgroundImageView.setVisibility(GONE);
        overlayImageView.setVisibility(GONE);
        borderImageView.setVisibility(GONE);
        cancelAnimation();
    }

    /**
     * Types 2 and 3 fill the video group's full layout, mark videoMode true and notify isOffLive
     * true. Types 4 and 5 put the author in both groups and mark videoMode false. Any other type
     * hides both groups and stops the animations.
     */
    private void showLinkState(int linksetType, AuchorBean auchorBean) {
        if (auchorBean == null) {
            return;
        }
        switch (linksetType) {
            case 2:
                isAudioMode = false;
                isSpeakEnabled = false;
                videoGroup.bindVideoAuthor(auchorBean);
                radioGroup.hide();
                linkControl.setVideoLink(true);
                linkControl.setVideoMode(true);
                notifyListener(auchorBean.getUid(), true);
                break;
            case 3:
                isAudioMode = true;
                isSpeakEnabled = false;
                videoGroup.bindAudioAuthor(auchorBean);
                radioGroup.hide();
                linkControl.setVideoLink(false);
                linkControl.setVideoMode(true);
                notifyListener(auchorBean.getUid(), true);
                break;
            case 4:
                isAudioMode = false;
                isSpeakEnabled = true;
                videoGroup.bindRadioVideoAuthor(auchorBean);
                radioGroup.showVideoAuthor(auchorBean);
                // contents is already the bean being bound, because bindLinkState stores it before
                // calling the bind helpers.
                radioGroup.setAvatarFrame(contents.getAvatarFrame());
                linkControl.setVideoLink(true);
                linkControl.setVideoMode(false);
                notifyListener(auchorBean.getUid(), false);
                break;
            case 5:
                isAudioMode = true;
                isSpeakEnabled = false;
                videoGroup.bindRadioAudioAuthor(auchorBean);
                radioGroup.showAudioAuthor(auchorBean);
                radioGroup.setAvatarFrame(contents.getAvatarFrame());
                linkControl.setVideoLink(false);
                linkControl.setVideoMode(false);
                notifyListener(auchorBean.getUid(), false);
                break;
            default:
                isAudioMode = false;
                isSpeakEnabled = false;
                videoGroup.hide();
                radioGroup.hide();
                notifyListener(auchorBean.getUid(), false);
                radioGroup.stopSpeakAnimation();
                cancelAnimation();
                break;
        }
    }

    private void notifyListener(String uid, boolean isOffLive) {
        if (listener != null) {
            listener.onAuthorStateChanged(uid, isOffLive);
        }
    }

    /**
     * Speaking is animated only when the current binding enabled it, which is linkset type 4.
     * Example: a type 5 audio seat ignores setSpeek(true).
     */
    public void setSpeek(boolean speek) {
        if (isSpeakEnabled) {
            if (speek) {
                radioGroup.startSpeakAnimation();
            } else {
                radioGroup.stopSpeakAnimation();
            }
        }
    }

    /**
     * 粗视频的时候绑定模糊头像
     */
    private void showBlurBackground(AuchorBean author) {
        // Records the current bind counter and then loads the medium avatar. The result is posted
        // to the view's thread, which blurs it and shows it only if no bind has happened since.
        // Example: a load started at id 5 that completes after a rebind to 6 recycles its bitmap
        // and shows nothing.
        if (author == null) {
            LivingLog.verbose("PROOM6", "ProomVideoGroup showMuteMaskBackgroud auchorBean is null");
            return;
        }
        if (backgroundImageView == null) {
            LivingLog.verbose("PROOM6", "ProomVideoGroup showMuteMaskBackgroud imageView is null");
            return;
        }
        final int requestId = blurRequestId;
        FrescoImageLoader.getInstance().loadBitmap(author.getAvatarM(), context, new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                final Bitmap rsBitmap = Bitmap.createBitmap(bitmap);
                if (rsBitmap == null || backgroundImageView == null) {
                    return;
                }
                backgroundImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != blurRequestId) {
                            rsBitmap.recycle();
                            return;
                        }
                        backgroundImageView.setVisibility(View.VISIBLE);
                        // blurBitmap recycles its input, so rsBitmap must not be used after this
                        // call.
                        backgroundImageView.setImageBitmap(blurBitmap(context, rsBitmap));
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On failure only a log line is written; the background keeps whatever the last
                // bind left.
                LivingLog.verbose("PROOM6", String.format("ProomVideoCoverView setBlurBackground onFailureImpl url:%s", author.getAvatarM()));
            }
        });
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap (with scaleFactor 1 this is a full-size copy)
     * and blurs it with radius 25. RenderScript is used on API 17 and later, with FastBlur when
     * RenderScript throws or on older devices. The result is scaled back to the source size. Both
     * the intermediate and the input are recycled, so callers lose the bitmap they pass in.
     * Example: 200x200 in gives 200x200 out.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // scale bitmap
        int scaleFactor = 1;
        int radius = 25;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap scaledBitmap = Bitmap.createBitmap(width / scaleFactor, height / scaleFactor, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.scale(1 / (float) scaleFactor, 1 / (float) scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                scaledBitmap = RSBlur.blur(context, scaledBitmap, radius);
            } catch (RSRuntimeException e) {
                scaledBitmap = FastBlur.blur(scaledBitmap, radius, true);
            }
        } else {
            scaledBitmap = FastBlur.blur(scaledBitmap, radius, true);
        }
        Bitmap output = Bitmap.createScaledBitmap(scaledBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        scaledBitmap.recycle();
        bitmap.recycle();
        return output;
    }

    /**
     * 设置收益显示
     */
    public void setIncome(long income) {
        // The value is formatted once and sent to both groups, so either layout shows the same
        // text.
        String showIncome = NumberUtils.format(income, 2);
        videoGroup.setIncome(showIncome);
        radioGroup.setIncome(showIncome);
    }

    public void showIncomeView(boolean visible) {
        LivingLog.error("PROOM5", String.format("showIncomeView : %b", visible));
        videoGroup.showIncomeView(visible);
        radioGroup.showIncomeView(visible);
    }

    private void cancelAnimation() {
        // Cancelling reaches the set's onAnimationCancel, which clears animating so the next gift
        // is not blocked.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Runs the scale (600 ms, overshoot) and the fade (starting 200 ms later, lasting 600 ms)
     * together, so the whole effect takes 800 ms. At the end the image becomes invisible and
     * animating clears. Each call creates a fresh set in animatorSet.
     */
    private void startGiftAnimation() {
        giftImageView.setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        ValueAnimator scaleAnimator = ValueAnimator.ofObject(new FloatEvaluator(), SCALE_START, SCALE_END);
        scaleAnimator.setDuration(600);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float val = (float) animation.getAnimatedValue();
                giftImageView.setScaleX(val);
                giftImageView.setScaleY(val);

            }
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofObject(new FloatEvaluator(), ALPHA_START, ALPHA_END);
        alphaAnimator.setStartDelay(200);
        alphaAnimator.setDuration(600);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                giftImageView.setAlpha(val);
            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftImageView.setVisibility(View.INVISIBLE);
                animating.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating.set(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * Gifts are dropped while gifts are disabled. While one is animating, a lower priority is
     * dropped, and an equal or higher one cancels it and takes over. Example: current 3, new 2 is
     * dropped; new 3 replaces it.
     */
    public void showGiftImage(String url, int priority) {
        if (!isGiftEnabled || giftImageView == null) {
            return;
        }
        if (animating.get()) {
            if (animPriority > priority) {
                return;
            } else {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        }
        animating.set(true);
        animPriority = priority;
        giftImageView.setVisibility(View.VISIBLE);
        FrescoImageLoader.getInstance().loadImage(giftImageView, url, false, false, new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                // Animation waits until the final image is set, so the image is never scaled
                // before it has loaded.
                if (giftImageView != null) {
                    startGiftAnimation();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Clears the busy flag at once so the next gift can start, and hides the image on
                // the UI thread.
                animating.set(false);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftImageView != null) {
                            giftImageView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onRelease(String id) {
            }
        });
    }

    /**
     * Clears contents, which makes taps and refresh do nothing. It also disables gifts, drops the
     * drag listener and hides the view. linkState and permission are kept.
     */
    public void reset() {
        contents = null;
        isGiftEnabled = false;
        setOnTouchListener(null);
        setVisibility(GONE);
    }

    /**
     * Returns the same helper instances the cover drives, so changes made through them affect this
     * seat.
     */
    public ProomRadioGroup getRadioGroup() {
        return radioGroup;
    }

    public ProomVideoGroup getVideoGroup() {
        return videoGroup;
    }
}
