/*
 * init looks up every child view once and must run before the views are touched, because most
 * methods use them without a null check. Each bind and show method decides who fills the seat and
 * then calls setLinked, which either fills or empties the avatar and name. bindUser decides
 * whether the more button shows, and a tap on it goes to the OnClickControlView given to
 * setControlListener. The speaking ring runs on one animator, created lazily and shared by the
 * start and stop methods.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.live.layout.bean.AvatarFrame;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.RoundedImageView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The radio (avatar) layout of a seat cover: the linked user's avatar with its frame, seat label,
 * name and income, a ring that pulses while the user speaks, and a "more" button for those who
 * may act on the seat.
 */
public class ProomRadioGroup {

    /**
     * ProomVideoGroup uses this callback type too, so one listener can serve the more button in
     * both layouts.
     */
    public interface OnClickControlView {
        void onClickControl();
    }

    private View layout;
    private RoundedImageView avatarView;
    private SimpleDraweeView frameView;
    private View speakView;
    private View giftSelectView;
    private View videoFlagView;
    private View moreView;
    private TextView seatView;
    private TextView nameView;
    private TextView incomeView;
    private OnClickControlView controlListener;
    private ObjectAnimator speakAnimator;

    public void init(Context context, View parent) {
        layout = parent.findViewById(R.id.proom_radio_layout);
        avatarView = (RoundedImageView) parent.findViewById(R.id.proom_radio_avatar);
        frameView = (SimpleDraweeView) parent.findViewById(R.id.proom_radio_frame);
        speakView = parent.findViewById(R.id.proom_radio_speak);
        giftSelectView = parent.findViewById(R.id.proom_radio_gift_select);
        videoFlagView = parent.findViewById(R.id.proom_radio_video_flag);
        moreView = parent.findViewById(R.id.proom_radio_more);
        seatView = (TextView) parent.findViewById(R.id.proom_radio_seat);
        nameView = (TextView) parent.findViewById(R.id.proom_radio_name);
        incomeView = (TextView) parent.findViewById(R.id.proom_radio_income);
        // The listener is read at tap time, so setControlListener may be called before or after
        // init. With no listener set, a tap does nothing.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onClickControl();
                }
            }
        });
    }

    public void setControlListener(OnClickControlView listener) {
        this.controlListener = listener;
    }

    public RoundedImageView getAvatarView() {
        return avatarView;
    }

    public void setGiftSelect(boolean selected) {
        giftSelectView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setSeat(String seat, String seatText) {
        seatView.setText(seatText);
    }

    public void updateLayoutParams(RelativeLayout.LayoutParams params) {
        layout.setLayoutParams(params);
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    /** Back to the video layout: this group hides, stops speaking and drops the frame. */
    public void resetForVideoMode() {
        // The repeating animator runs whether or not its view is visible, so it is cancelled
        // before the layout is hidden.
        stopSpeakAnimation();
        setAvatarFrame(null);
        hide();
    }

    /** The "more" button shows for the room's admins and for the linked user. */
    public void bindUser(String uid, PRoomPermission permission) {
        // Example: with permission null (none known yet) and uid equal to the current user's id,
        // canAct is true. An empty uid never matches, so only admins see the button on an empty
        // seat.
        boolean canAct = PRoomPermission.isAdmin(permission)
                || (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, UserUtilsLite.getUserId()));
        moreView.setVisibility(canAct ? View.VISIBLE : View.GONE);
    }

    public void setAvatarFrame(AvatarFrame frame) {
        // A null frame, or one with no image, hides the frame view instead of leaving the previous
        // user's frame on screen.
        if (frame == null || TextUtils.isEmpty(frame.image)) {
            frameView.setVisibility(View.GONE);
            return;
        }
        frameView.setVisibility(View.VISIBLE);
        FrescoImageLoader.getInstance().displayImage(frameView, frame.image);
    }

    public void showEmptySeat() {
        layout.setVisibility(View.VISIBLE);
        // The layout must be made visible here, because setLinked(false, null) changes only the
        // inner views and not the layout itself.
        setLinked(false, null);
    }

    /**
     * bindAuthor leaves the video flag alone, so each caller sets the flag afterwards.
     */
    public void bindVideoAuthor(AuchorBean author, String seat, boolean hiddenCount, boolean isAnchor, String avatarCircleColor) {
        bindAuthor(author, hiddenCount, avatarCircleColor);
        videoFlagView.setVisibility(View.VISIBLE);
    }

    public void bindAudioAuthor(AuchorBean author, String seat, boolean hiddenCount, boolean isAnchor, String avatarCircleColor) {
        bindAuthor(author, hiddenCount, avatarCircleColor);
        videoFlagView.setVisibility(View.GONE);
    }

    /**
     * Unlike bindVideoAuthor, this fills only the avatar and name. The income view and the ring
     * colour stay as they were.
     */
    public void showVideoAuthor(AuchorBean author) {
        setLinked(true, author);
        videoFlagView.setVisibility(View.VISIBLE);
    }

    public void showAudioAuthor(AuchorBean author) {
        setLinked(true, author);
        videoFlagView.setVisibility(View.GONE);
    }

    private void bindAuthor(AuchorBean author, boolean hiddenCount, String avatarCircleColor) {
        setLinked(true, author);
        // hiddenCount set to true hides the income.
        incomeView.setVisibility(hiddenCount ? View.GONE : View.VISIBLE);
        // The ring takes the seat's colour ("#RRGGBB"); an unreadable colour keeps the default.
        if (!TextUtils.isEmpty(avatarCircleColor) && speakView.getBackground() instanceof GradientDrawable) {
            // mutate() keeps the new stroke from reaching other views that share this drawable's
            // state. Math.max keeps the ring at least 1 px wide if the dimension resolves to 0.
            // Color.parseColor throws IllegalArgumentException for text it cannot read, and that
            // exception is caught below.
            try {
                ((GradientDrawable) speakView.getBackground().mutate()).setStroke(
                        Math.max(1, speakView.getResources().getDimensionPixelSize(R.dimen.proom_speak_ring_width)),
                        Color.parseColor(avatarCircleColor));
            } catch (IllegalArgumentException e) {
                // keep the default ring
            }
        }
    }

    /** Linked shows the user's avatar and name; not linked shows the empty seat. */
    public void setLinked(boolean linked, AuchorBean author) {
        // A null author counts as not linked, so setLinked(true, null) shows the empty seat.
        if (linked && author != null) {
            layout.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().displayImage(avatarView, author.getAvatarM());
            nameView.setText(author.nickname);
        } else {
            // The ring is stopped first so that an empty seat never keeps pulsing. The avatar
            // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
            stopSpeakAnimation();
            avatarView.setVisibility(View.INVISIBLE);
            nameView.setText(R.string.proom_empty_seat);
            moreView.setVisibility(View.GONE);
            videoFlagView.setVisibility(View.GONE);
        }
    }

    public void setIncome(String income) {
        incomeView.setText(income);
    }

    public void showIncomeView(boolean visible) {
        incomeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The animator is built once and reused. It fades alpha from 1 to 0.2 over 600 ms and back,
     * without end, until stopSpeakAnimation cancels it. A call while it is already running does
     * not restart it, so the pulse does not jump on repeated speaking events.
     */
    public void startSpeakAnimation() {
        if (speakAnimator == null) {
            speakAnimator = ObjectAnimator.ofFloat(speakView, "alpha", 1f, 0.2f);
            speakAnimator.setDuration(600);
            speakAnimator.setRepeatMode(ValueAnimator.REVERSE);
            speakAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        speakView.setVisibility(View.VISIBLE);
        if (!speakAnimator.isRunning()) {
            speakAnimator.start();
        }
    }

    public void stopSpeakAnimation() {
        // Both null checks let this run before the animator exists or before init. cancel() leaves
        // alpha wherever it stopped, but the next start() begins again from 1.
        if (speakAnimator != null) {
            speakAnimator.cancel();
        }
        if (speakView != null) {
            speakView.setVisibility(View.INVISIBLE);
        }
    }
}
