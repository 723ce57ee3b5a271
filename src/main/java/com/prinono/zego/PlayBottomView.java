/*
 * Builds the bottom control bar of a player screen by inflating one layout into this
 * RelativeLayout and keeping references to its buttons, red-dot tips and gift views. Each
 * update*Layout method puts the bar into one mode: live or not, portrait or landscape, bar,
 * comment or full screen. It does this by setting the visibility of the buttons that mode touches
 * and, in most modes, by replacing or editing the layout params of btnComment or btnDanRight to
 * move it. The gift methods switch between a static gift icon and an animated buff icon with a
 * caption. Clicks are not handled here: setItemClickListener gives one listener to many children,
 * so that listener has to tell them apart by view id.
 */
package com.prinono.zego;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;

public class PlayBottomView extends RelativeLayout {

    public View btnComment;
    public View btnMsg;
    public View btnGift;
    public View btnShare;
    public View btnProomFaceu;
    public View btnShowComment;
    public View btnRecordVideo;
    private View btnMore;
    public View btnLiveClose;
    public View btnLandscapeScale;
    public View btnSnapshotLand;
    public TextView btnCommentLand;
    /**
     * Animated gift button shown in place of btnPresentGift, together with buffGiftText, only
     * while setBuffGiftVisible(true) is in effect.
     */
    private LottieAnimationView btnPresentGiftBuff;

    private SimpleDraweeView btnPresentGift;
    private FastGiftButton btnFastGift;

    public View landLayout;
    public View btnDanRight;
    private View btnProomMore;
    public TextView hotWords;

    //红点
    private View btnCommentTip;
    private View btnMsgTip;
    private View btnMoreTip;

    private TextView buffGiftText;

    /**
     * Pixel sizes read once in initView. The update methods build fresh LayoutParams from them, so
     * after any layout switch a moved button's size and gaps come from these values rather than
     * from the XML.
     */
    private int buttonSize;
    private int buttonMargin;
    private int buttonMarginBorder;

    public PlayBottomView(Context context) {
        this(context, null);
    }

    public PlayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor nothing is inflated and nothing is looked up, so every view field
        // stays null and the static user and preference lookups further down are never reached.
        if (isInEditMode()) {
            return;
        }
        // With this view passed as the root, the layout's children are attached to this
        // RelativeLayout, and the returned root is this view, so the following lookups search the
        // bar's own children.
        View rootView = inflate(context, R.layout.play_bottom_view, this);
        btnMore = rootView.findViewById(R.id.btn_more);
        btnComment = rootView.findViewById(R.id.btn_comment);
        btnMsg = rootView.findViewById(R.id.btn_msg);
        btnGift = rootView.findViewById(R.id.btn_gift);
        btnRecordVideo = rootView.findViewById(R.id.btn_record_video);
        btnSnapshotLand = rootView.findViewById(R.id.btn_snapshot_land);
        btnShare = rootView.findViewById(R.id.btn_share);
        btnLandscapeScale = rootView.findViewById(R.id.landspace_btn_scale);
        btnDanRight = rootView.findViewById(R.id.btn_dan_right);
        btnShowComment = rootView.findViewById(R.id.btn_show_comment);
        btnLiveClose = rootView.findViewById(R.id.btn_live_close);
        btnCommentLand = (TextView) rootView.findViewById(R.id.btn_comment_land);
        landLayout = rootView.findViewById(R.id.land_layout);
        hotWords = (TextView) rootView.findViewById(R.id.hot_words);

        btnCommentTip = rootView.findViewById(R.id.btn_comment_tip);
        btnMsgTip = rootView.findViewById(R.id.btn_msg_tip);
        btnMoreTip = rootView.findViewById(R.id.btn_more_tip);
        btnPresentGift = (SimpleDraweeView)rootView.findViewById(R.id.btn_present_gift);
        btnFastGift = (FastGiftButton)rootView.findViewById(R.id.btn_fast_gift);
        btnPresentGiftBuff = (LottieAnimationView) rootView.findViewById(R.id.btn_present_gift_buff);

        buffGiftText = (TextView) rootView.findViewById(R.id.buff_gift_text);

        btnProomMore = rootView.findViewById(R.id.btn_proom_more);
        btnProomFaceu = rootView.findViewById(R.id.btn_proom_faceu);
        // Starts in the default gift state with the buff animation hidden; this must come after
        // the three gift views above are found, because setGiftState dereferences them without
        // checks.
        setGiftState(false, false, false);
        Resources r = context.getResources();
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        buttonSize = r.getDimensionPixelOffset(R.dimen.play_bottom_btn_size);
        buttonMargin = r.getDimensionPixelOffset(R.dimen.play_bottom_btn_margin);
        buttonMarginBorder = r.getDimensionPixelOffset(R.dimen.play_bottom_btn_margin_border);

        // The landscape comment hint is chosen once here from the user's free barrage count and
        // today's preference flag; it only changes later if a caller runs setLandCommentBtn again.
        setLandCommentBtn();
    }

    public View getBtnMore(){
        return btnMore;
    }

    public View getBtnFastGift() {
        return btnFastGift;
    }

    public View getBtnPresentGift() {
        return btnPresentGift;
    }

    /**
     * The free-barrage text is shown only when the count is positive and today's indicator flag is
     * not yet set. For example, a count of 3 with the flag false gives the free-send text, while a
     * count of 0 always gives the plain prompt.
     */
    public void setLandCommentBtn(){
        int freeCount =  UserUtils.getFreeBarrageCount();
        if(freeCount > 0 && !PreferenceManager.isTodayFlyFreeDanmuIndicator()){
            btnCommentLand.setText(StringUtils.getString(R.string.link_free_send_barrage));
        }else{
            btnCommentLand.setText(StringUtils.getString(R.string.say_something));
        }
    }

    /**
     * The same listener goes to every clickable child listed here, so its onClick must branch on
     * the view id; null views are skipped by setViewClickListener.
     */
    public void setItemClickListener(OnClickListener listener) {
        setViewClickListener(btnComment, listener);
        setViewClickListener(btnCommentLand, listener);
        setViewClickListener(btnMsg, listener);
        setViewClickListener(btnPresentGift, listener);
        setViewClickListener(btnPresentGiftBuff, listener);
        setViewClickListener(btnRecordVideo, listener);
        setViewClickListener(btnSnapshotLand, listener);
        setViewClickListener(btnShare, listener);
        setViewClickListener(btnShowComment, listener);
        setViewClickListener(btnLiveClose, listener);
        setViewClickListener(btnLandscapeScale, listener);
        setViewClickListener(btnDanRight, listener);
        setViewClickListener(hotWords, listener);
        setViewClickListener(btnProomMore, listener);
        setViewClickListener(btnProomFaceu, listener);
        setViewClickListener(btnMore, listener);
        setViewClickListener(btnFastGift, listener);
    }

    /**
     * 是否显示小聊的小红点
     *
     * @param visible
     */
    public void setCommentTipVisible(boolean visible) {
        setViewVisibility(btnCommentTip, visible);
    }

    public void setMsgTipVisible(boolean visible) {
        setViewVisibility(btnMsgTip, visible);
    }

    public void setMoreTipVisible(boolean visible) {
        setViewVisibility(btnMoreTip, visible);
    }

    /**
     * PK state takes precedence over the Lw state: with both true, the PK selector is shown and
     * the buff stays hidden. Only the Lw branch turns on the animated buff button and its caption;
     * every other combination shows the static icon.
     */
    public void setGiftState(boolean isPkState, boolean isLwState, boolean isBuff) {
        // Resets the Fresco drawee hierarchy before the new resource is set, so an image
        // previously loaded into this view does not stay on top of the selector drawable.
        btnPresentGift.getHierarchy().reset();
        if (isPkState) {
            btnPresentGift.setImageResource(R.drawable.btn_play_gift_pk_selector);
            setBuffGiftVisible(false);
        }else if (isLwState) {
            btnPresentGift.setImageResource(R.drawable.icon_lw_zbj);
            setBuffGiftVisible(true);
        }
        else{
            btnPresentGift.setImageResource(R.drawable.btn_live_gift_selector_bingbing);
            setBuffGiftVisible(false);
        }
    }

    /**
     * The two gift buttons are mutually exclusive. The static icon is GONE while the animation
     * plays, and the animation is cancelled when it is hidden, so it does not keep running on a
     * GONE view.
     */
    private void setBuffGiftVisible(boolean isBuff) {
        if (isBuff) {
            btnPresentGift.setVisibility(GONE);
            btnPresentGiftBuff.setVisibility(VISIBLE);
            btnPresentGiftBuff.playAnimation();
            buffGiftText.setVisibility(View.VISIBLE);
        } else {
            btnPresentGift.setVisibility(VISIBLE);
            btnPresentGiftBuff.setVisibility(GONE);
            btnPresentGiftBuff.cancelAnimation();
            buffGiftText.setVisibility(GONE);
        }
    }

    /**
     * Only the background drawable changes; visibility is left to the layout methods.
     */
    public void setBulletEnabled(boolean enabled) {
        if(enabled) {
            btnDanRight.setBackgroundResource(R.drawable.gamelive_button_bullet_on);
        }else {
            btnDanRight.setBackgroundResource(R.drawable.gamelive_button_bullet_off);
        }
    }

    public void setFastGiftVisible(boolean b) {
        if(b) {
            btnFastGift.setVisibility(View.VISIBLE);
        }else {
            btnFastGift.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes FastGiftButton's inner icon so callers can load an image into it directly.
     */
    public SimpleDraweeView getFastGiftIcon() {
        return btnFastGift.getIconView();
    }

    public int getFastGiftCount() {
        return btnFastGift.getGiftCount();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden bar keeps its space in the parent and the
     * content around it does not shift.
     */
    public void setPlayBottomVisible(boolean visible) {
        if (visible)
            setVisibility(View.VISIBLE);
        else
            setVisibility(INVISIBLE);
    }

    /**
     * Null-tolerant helper that maps false to GONE, which removes the view from RelativeLayout
     * measurement instead of keeping an empty slot.
     */
    private void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    private void setViewClickListener(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Plain delegation to setViewVisibility, so a null view is ignored and hidden means GONE.
     */
    private void applyViewState(View view, boolean visible)
    {
        setViewVisibility(view, visible);
    }

    /**
     * Portrait live-player layout. It first clears the views this mode never shows, then branches:
     * a live session hides the interaction buttons but keeps their space with INVISIBLE, and a
     * non-live session shows the comment and more buttons, with gift, share and fast gift
     * controlled by the flags.
     */
    public void updateLiveLayout(boolean isLive, boolean recordEnable, boolean snapShot, boolean showFastGift, boolean showPresent, boolean showShare) {
        btnLiveClose.setVisibility(VISIBLE);
        landLayout.setVisibility(GONE);
        btnLandscapeScale.setVisibility(GONE);
        btnDanRight.setVisibility(GONE);
        btnProomFaceu.setVisibility(GONE);
        btnProomMore.setVisibility(GONE);
        btnMsg.setVisibility(GONE);

        if (isLive) {
            btnComment.setVisibility(INVISIBLE);
            btnShare.setVisibility(INVISIBLE);
            btnGift.setVisibility(INVISIBLE);
            btnMore.setVisibility(INVISIBLE);
            btnFastGift.setVisibility(GONE);
            btnShowComment.setVisibility(VISIBLE);

            // Recording wins over snapshot. With recordEnable false and snapShot true, the record
            // button is INVISIBLE and the snapshot button is VISIBLE; with recordEnable true, the
            // snapshot button stays INVISIBLE whatever snapShot is.
            if (recordEnable) {
                btnRecordVideo.setVisibility(VISIBLE);
                btnSnapshotLand.setVisibility(INVISIBLE);
            } else {
                btnRecordVideo.setVisibility(INVISIBLE);
                if (snapShot) {
                    btnSnapshotLand.setVisibility(VISIBLE);
                } else {
                    btnSnapshotLand.setVisibility(INVISIBLE);
                }
            }
        } else {
            btnRecordVideo.setVisibility(GONE);
            btnSnapshotLand.setVisibility(GONE);
            btnShowComment.setVisibility(INVISIBLE);

            btnComment.setVisibility(VISIBLE);
            btnMore.setVisibility(VISIBLE);
            applyViewState(btnGift, showPresent);
            applyViewState(btnShare, showShare);
            // setViewShown has no null check, unlike applyViewState, so btnFastGift must have been
            // found in the layout.
            setViewShown(btnFastGift, showFastGift);

            // A new LayoutParams object drops every rule set by another mode, for example LEFT_OF
            // from updateLandLayout or RIGHT_OF from updateLiveBarLayout. With no rules, the
            // button sits at the parent's top-left corner, offset by the border margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            lp.setMargins(buttonMarginBorder, 0, 0, 0);
            btnComment.setLayoutParams(lp);
        }
    }

    /**
     * Forwards its arguments in order, so the last argument, apply, becomes updateLiveLayout's
     * showShare.
     */
    public void refreshLiveLayout(boolean isLiving, boolean showRecord, boolean showSnapShot, boolean showFastGift, boolean showPresent, boolean apply) {
        updateLiveLayout(isLiving, showRecord, showSnapShot, showFastGift, showPresent, apply);
    }

    /**
     * Landscape player layout. It shows the scale button instead of the close button, and applies
     * the record and snapshot rule in both live and non-live states.
     */
    public void updateLandLayout(boolean isLive, boolean recordEnable, boolean snapShot, boolean showFastGift, boolean showPresent, boolean showShare) {
        btnLiveClose.setVisibility(GONE);
        btnLandscapeScale.setVisibility(VISIBLE);
        btnDanRight.setVisibility(GONE);

        landLayout.setVisibility(GONE);

        btnProomFaceu.setVisibility(GONE);
        btnProomMore.setVisibility(GONE);
        btnMsg.setVisibility(GONE);
        btnMore.setVisibility(GONE);

        if (recordEnable) {
            btnRecordVideo.setVisibility(VISIBLE);
            btnSnapshotLand.setVisibility(INVISIBLE);
        } else {
            btnRecordVideo.setVisibility(INVISIBLE);
            if (snapShot) {
                btnSnapshotLand.setVisibility(VISIBLE);
            } else {
                btnSnapshotLand.setVisibility(INVISIBLE);
            }
        }

        if (isLive) {
            btnComment.setVisibility(INVISIBLE);
            btnShare.setVisibility(INVISIBLE);
            btnGift.setVisibility(INVISIBLE);
            btnFastGift.setVisibility(GONE);
            // The danmaku button was set GONE above; in live mode it becomes INVISIBLE, so it
            // keeps its space for the views laid out around it.
            btnDanRight.setVisibility(INVISIBLE);
            btnShowComment.setVisibility(VISIBLE);
        } else {
            btnShowComment.setVisibility(INVISIBLE);
            btnComment.setVisibility(VISIBLE);
            applyViewState(btnGift, showPresent);
            applyViewState(btnShare, showShare);
            setViewShown(btnFastGift, showFastGift);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            // Places the comment button to the left of the fast gift button with one button gap.
            // If the fast gift button is GONE, RelativeLayout resolves the rule against a view
            // that takes no space.
            lp.addRule(RelativeLayout.LEFT_OF, R.id.btn_fast_gift);
            lp.setMargins(0, 0, buttonMargin, 0);
            btnComment.setLayoutParams(lp);
        }
    }

    /**
     * Bar variant of the live layout. The fast gift button is always hidden, and when not live the
     * danmaku toggle comes first, with the comment button placed after it.
     */
    public void updateLiveBarLayout(boolean isLive, boolean recordEnable, boolean snapShot, boolean showPresent, boolean showShare) {
        landLayout.setVisibility(GONE);
        btnLiveClose.setVisibility(VISIBLE);
        btnLandscapeScale.setVisibility(GONE);

        btnProomFaceu.setVisibility(GONE);
        btnProomMore.setVisibility(GONE);
        btnFastGift.setVisibility(GONE);
        btnMsg.setVisibility(GONE);

        if (isLive) {
            btnComment.setVisibility(INVISIBLE);
            btnShare.setVisibility(INVISIBLE);
            btnGift.setVisibility(INVISIBLE);
            // btnMsg was already GONE; here it is switched to INVISIBLE, so live mode reserves its
            // slot.
            btnMsg.setVisibility(INVISIBLE);
            btnMore.setVisibility(INVISIBLE);
            btnSnapshotLand.setVisibility(INVISIBLE);
            btnDanRight.setVisibility(INVISIBLE);
            btnShowComment.setVisibility(VISIBLE);

            if (recordEnable) {
                btnRecordVideo.setVisibility(VISIBLE);
                btnSnapshotLand.setVisibility(INVISIBLE);
            } else {
                btnRecordVideo.setVisibility(INVISIBLE);
                if (snapShot) {
                    btnSnapshotLand.setVisibility(VISIBLE);
                } else {
                    btnSnapshotLand.setVisibility(INVISIBLE);
                }
            }
        } else {
            btnShowComment.setVisibility(INVISIBLE);
            btnComment.setVisibility(VISIBLE);
            btnDanRight.setVisibility(VISIBLE);

            btnMore.setVisibility(VISIBLE);
            btnRecordVideo.setVisibility(INVISIBLE);
            btnSnapshotLand.setVisibility(INVISIBLE);

            applyViewState(btnGift, showPresent);
            applyViewState(btnShare, showShare);

            // The comment button is anchored RIGHT_OF the danmaku toggle with a normal gap, and
            // the toggle itself takes the border margin, so the order from the left edge is
            // toggle, then comment.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            lp.setMargins(buttonMargin, 0, 0, 0);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.btn_dan_right);
            btnComment.setLayoutParams(lp);

            RelativeLayout.LayoutParams ladm = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            ladm.setMargins(buttonMarginBorder, 0, 0, 0);
            btnDanRight.setLayoutParams(ladm);
        }
    }

    /**
     * Same structure as updateLiveLayout, except that the fast gift and danmaku buttons are always
     * GONE, and when not live the record and snapshot buttons are INVISIBLE instead of GONE.
     */
    public void updatePortraitBarLayout(boolean isLive, boolean recordEnable, boolean snapShot, boolean showPresent, boolean showShare) {
        landLayout.setVisibility(GONE);
        btnLiveClose.setVisibility(VISIBLE);
        btnLandscapeScale.setVisibility(GONE);

        btnProomFaceu.setVisibility(GONE);
        btnProomMore.setVisibility(GONE);
        btnFastGift.setVisibility(GONE);
        btnDanRight.setVisibility(GONE);

        btnMsg.setVisibility(GONE);

        if (isLive) {
            btnComment.setVisibility(INVISIBLE);
            btnShare.setVisibility(INVISIBLE);
            btnGift.setVisibility(INVISIBLE);
            btnMore.setVisibility(INVISIBLE);
            btnShowComment.setVisibility(VISIBLE);

            if (recordEnable) {
                btnRecordVideo.setVisibility(VISIBLE);
                btnSnapshotLand.setVisibility(INVISIBLE);
            } else {
                btnRecordVideo.setVisibility(INVISIBLE);
                if (snapShot) {
                    btnSnapshotLand.setVisibility(VISIBLE);
                } else {
                    btnSnapshotLand.setVisibility(INVISIBLE);
                }
            }
        } else {
            btnShowComment.setVisibility(INVISIBLE);
            btnComment.setVisibility(VISIBLE);
            btnRecordVideo.setVisibility(INVISIBLE);
            btnSnapshotLand.setVisibility(INVISIBLE);
            btnMore.setVisibility(VISIBLE);

            applyViewState(btnGift, showPresent);
            applyViewState(btnShare, showShare);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            lp.setMargins(buttonMarginBorder, 0, 0, 0);
            btnComment.setLayoutParams(lp);
        }
    }

    /**
     * Landscape bar layout. It shows the land layout, the gift button and the danmaku toggle
     * whatever the flags are, while the comment, more and message buttons are always GONE; only
     * recordEnable and snapShot affect the result.
     */
    public void updateLandBarLayout(boolean isLive, boolean recordEnable, boolean snapShot, boolean showFastGift, boolean showPresent) {
        btnLiveClose.setVisibility(GONE);
        btnLandscapeScale.setVisibility(VISIBLE);

        btnProomFaceu.setVisibility(GONE);
        btnProomMore.setVisibility(GONE);

        btnComment.setVisibility(GONE);
        btnMore.setVisibility(GONE);
        btnMsg.setVisibility(GONE);

        btnFastGift.setVisibility(GONE);
        if (recordEnable) {
            btnRecordVideo.setVisibility(VISIBLE);
            btnSnapshotLand.setVisibility(INVISIBLE);
        } else {
            btnRecordVideo.setVisibility(INVISIBLE);
            if (snapShot) {
                btnSnapshotLand.setVisibility(VISIBLE);
            } else {
                btnSnapshotLand.setVisibility(INVISIBLE);
            }
        }

        btnShowComment.setVisibility(INVISIBLE);
        btnDanRight.setVisibility(VISIBLE);

        landLayout.setVisibility(VISIBLE);
        btnGift.setVisibility(VISIBLE);
        // The danmaku toggle is anchored LEFT_OF the gift button with one gap on its right,
        // replacing the border-margin params that updateLiveBarLayout gives it.
        RelativeLayout.LayoutParams ladm = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        ladm.addRule(RelativeLayout.LEFT_OF, R.id.btn_gift);
        ladm.setMargins(0, 0, buttonMargin, 0);
        btnDanRight.setLayoutParams(ladm);
    }

    /**
     * Unlike the other modes, this one edits btnComment's existing params. Any LEFT_OF or RIGHT_OF
     * rule from an earlier mode therefore survives, and only the margins change.
     */
    public void updateCommentLayout(boolean isLive, boolean hasRedPoint) {
        btnRecordVideo.setVisibility(INVISIBLE);
        btnSnapshotLand.setVisibility(INVISIBLE);

        btnProomFaceu.setVisibility(GONE);
        btnProomMore.setVisibility(GONE);

        landLayout.setVisibility(GONE);
        btnDanRight.setVisibility(GONE);

        btnMsg.setVisibility(GONE);

        btnFastGift.setVisibility(GONE);
        if (isLive) {
            btnComment.setVisibility(INVISIBLE);
            btnGift.setVisibility(INVISIBLE);
            btnMore.setVisibility(INVISIBLE);

            btnShowComment.setVisibility(VISIBLE);

            btnShare.setVisibility(INVISIBLE);
        } else {
            btnMore.setVisibility(VISIBLE);
            btnGift.setVisibility(VISIBLE);
            btnComment.setVisibility(VISIBLE);

            btnShowComment.setVisibility(INVISIBLE);
        }
        // The cast requires btnComment's current params to be RelativeLayout.LayoutParams, which
        // holds after any update method has replaced them.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnComment.getLayoutParams();
        lp.setMargins(buttonMarginBorder, 0, 0, 0);
        btnComment.setLayoutParams(lp);
    }

    //全屏（观看）
    public void updateFullLayout(boolean isLive, boolean hasRedPoint) {
        btnGift.setVisibility(INVISIBLE);
        btnRecordVideo.setVisibility(INVISIBLE);
        btnSnapshotLand.setVisibility(INVISIBLE);
        landLayout.setVisibility(GONE);
        btnDanRight.setVisibility(GONE);
        btnFastGift.setVisibility(GONE);
        btnMore.setVisibility(INVISIBLE);
        if (isLive) {
            btnComment.setVisibility(INVISIBLE);
            btnShare.setVisibility(INVISIBLE);
            btnGift.setVisibility(INVISIBLE);
            btnMsg.setVisibility(INVISIBLE);
            btnProomFaceu.setVisibility(INVISIBLE);
            btnProomMore.setVisibility(INVISIBLE);
        } else {
            btnMsg.setVisibility(VISIBLE);
            // The faceu button is made visible only on API level 21 and above; on older devices it
            // stays INVISIBLE, keeping its slot.
            if(android.os.Build.VERSION.SDK_INT>=21){
                btnProomFaceu.setVisibility(VISIBLE);
            }else{
                btnProomFaceu.setVisibility(INVISIBLE);
            }
            btnProomMore.setVisibility(VISIBLE);
            btnComment.setVisibility(VISIBLE);
            btnShowComment.setVisibility(INVISIBLE);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnComment.getLayoutParams();
        // The left margin skips one button slot plus its gap. For example, with a border of 10 px,
        // a size of 40 px and a margin of 8 px, the comment button starts 58 px from the left
        // edge.
        lp.setMargins(buttonMarginBorder + buttonSize + buttonMargin, 0, 0, 0);
        btnComment.setLayoutParams(lp);
    }

    /**
     * Not null-checked, unlike setViewVisibility, so it is only called with views that are always
     * found.
     */
    private void setViewShown(View v, boolean shown) {
        if (shown) {
            v.setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
        }
    }

    public void setBuffText(String logo_text) {
        buffGiftText.setText(logo_text);
    }

    /**
     * Returns the bar to its default gift state: the message and more tips are hidden, the fast
     * gift button is hidden after its icon is handed an empty URI, and the default gift icon is
     * restored with the buff hidden. Unlike setGiftState, it does not reset the drawee hierarchy.
     */
    public void reset2() {
        setMsgTipVisible(false);
        setMoreTipVisible(false);

        if(btnFastGift != null) {
            if(btnFastGift.getIconView() != null) {
                btnFastGift.getIconView().setImageURI("");
            }
            btnFastGift.setVisibility(GONE);
        }

        if(btnPresentGift != null) {
            btnPresentGift.setImageResource(R.drawable.btn_live_gift_selector_bingbing);
            setBuffGiftVisible(false);
        }
    }

}
