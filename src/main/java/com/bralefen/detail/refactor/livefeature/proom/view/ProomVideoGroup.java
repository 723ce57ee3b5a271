/*
 * init finds the views and must run first. The bind methods fill the seat for a video or an audio
 * user. showEmptySeat and setLinked(false, ...) empty it, and the radio variants only hide it.
 * contentView and emptyView never show together: setLinked always hides emptyView before choosing
 * contentView, and only showEmptySeat turns emptyView on, after that call.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.RoundedImageView;
import com.engine.imageloader.FrescoImageLoader;

/**
 * The video layout of a seat cover: over the user's video it shows the seat label, name and
 * income; an audio-only user gets the avatar instead of a picture. In the radio layouts this group
 * steps aside for ProomRadioGroup.
 */
public class ProomVideoGroup {

    private View contentView;
    private View emptyView;
    private RoundedImageView audioAvatarView;
    private View moreView;
    private TextView seatView;
    private TextView nameView;
    private TextView incomeView;
    private ProomRadioGroup.OnClickControlView controlListener;

    public void init(Context context, View parent) {
        contentView = parent.findViewById(R.id.proom_video_layout);
        emptyView = parent.findViewById(R.id.proom_video_empty);
        audioAvatarView = (RoundedImageView) parent.findViewById(R.id.proom_video_audio_avatar);
        moreView = parent.findViewById(R.id.proom_video_more);
        seatView = (TextView) parent.findViewById(R.id.proom_video_seat);
        nameView = (TextView) parent.findViewById(R.id.proom_video_name);
        incomeView = (TextView) parent.findViewById(R.id.proom_video_income);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onClickControl();
                }
            }
        });
    }

    public void setControlListener(ProomRadioGroup.OnClickControlView listener) {
        this.controlListener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    public void setSeat(String seat, String seatText) {
        seatView.setText(seatText);
    }

    public void hide() {
        contentView.setVisibility(View.GONE);
        // Both views are hidden, so nothing of this group is left over the seat.
        emptyView.setVisibility(View.GONE);
    }

    public void showEmptySeat() {
        // setLinked hides emptyView, so emptyView has to be shown after the call. In the opposite
        // order the seat would show nothing.
        setLinked(false, null);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** The "more" button shows for the room's admins and for the linked user. */
    public void bindUser(String uid, PRoomPermission permission) {
        // The same rule as ProomRadioGroup.bindUser: either an admin, or a uid that matches the
        // current user. setLinked(false, ...) hides the button again when the seat empties.
        boolean canAct = PRoomPermission.isAdmin(permission)
                || (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, UserUtilsLite.getUserId()));
        moreView.setVisibility(canAct ? View.VISIBLE : View.GONE);
    }

    public void bindVideoAuthor(AuchorBean author) {
        setLinked(true, author);
        // Hiding the avatar also clears one left over from an earlier audio user on this seat.
        audioAvatarView.setVisibility(View.GONE);
    }

    public void bindAudioAuthor(AuchorBean author) {
        setLinked(true, author);
        audioAvatarView.setVisibility(View.VISIBLE);
        // author must not be null here. setLinked tolerates null, but getAvatarM is called on
        // author directly.
        FrescoImageLoader.getInstance().displayImage(audioAvatarView, author.getAvatarM());
    }

    /** In the radio layouts the avatar group shows the user; this group only hides. */
    public void bindRadioVideoAuthor(AuchorBean author) {
        hide();
    }

    public void bindRadioAudioAuthor(AuchorBean author) {
        hide();
    }

    public void setLinked(boolean linked, AuchorBean author) {
        emptyView.setVisibility(View.GONE);
        if (linked && author != null) {
            contentView.setVisibility(View.VISIBLE);
            nameView.setText(author.nickname);
        } else {
            contentView.setVisibility(View.GONE);
            // Clearing the name keeps an earlier user's name from showing if the layout appears
            // again before the next bind.
            nameView.setText(null);
            moreView.setVisibility(View.GONE);
        }
    }

    public void setIncome(String income) {
        incomeView.setText(income);
    }

    public void showIncomeView(boolean visible) {
        incomeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
