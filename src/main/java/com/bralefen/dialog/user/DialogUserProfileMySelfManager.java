/*
 * Builds a bottom card in code on every show and fills it at once from the cached current user.
 * When asked to refresh, it fills the card again from the server's answer if a card is still open.
 * The manager keeps only the latest Dialog and its four text views, and show closes the previous
 * card first. hostLooking and isFromWeb only decide whether tapping the name opens the user's own
 * page.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;

/**
 * The mini card of the signed-in user, opened when a user taps their own name in a room: name,
 * number, signature and the follow counts, from the cached profile and, on a refresh, from the
 * server. Tapping the name opens the user's own page, except on a card opened from a web page.
 */
public class DialogUserProfileMySelfManager {

	private final Activity activity;
	/**
	 * Fixed for the manager's life; when true, the name tap never leaves the room.
	 */
	private final boolean hostLooking;
	private String liveRoomId;
	private String hostUid;
	private Dialog dialog;
	private TextView nameTv;
	private TextView idTv;
	private TextView signatureTv;
	private TextView countsTv;

	public DialogUserProfileMySelfManager(Activity activity, boolean hostLooking) {
		this.activity = activity;
		this.hostLooking = hostLooking;
	}

	public void setLiveRoomId(String liveRoomId) {
		this.liveRoomId = liveRoomId;
	}

	public void setHostUid(String hostUid) {
		this.hostUid = hostUid;
	}

	public void show(boolean isRefresh, final boolean isFromWeb) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Closes any card still on screen. The fields below are then pointed at a new Dialog and
		// new views, so the old card is no longer written to.
		dismiss();
		dialog = new Dialog(activity, R.style.UserMiniDialog);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundResource(R.drawable.mini_card_white_round_bg);
		int pad = DisplayUtils.dpToPx(16);
		root.setPadding(pad, pad, pad, pad);
		// Four centered rows in this order: name, number, signature, counts, with text sizes of
		// 17, 12, 12 and 14 sp.
		nameTv = text(root, 17);
		idTv = text(root, 12);
		signatureTv = text(root, 12);
		countsTv = text(root, 14);
		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host stays in the room, and a web page keeps its own navigation.
				if (!hostLooking && !isFromWeb) {
					PersonalActivity.start(activity, UserUtils.getUserId(), "", 0);
				}
			}
		});
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// The window attributes are set before show so the card opens at full width at the screen
		// bottom.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		// Binding before show makes the card appear with cached data at once. With no cached user,
		// only the number row is filled, from the stored user id.
		bind(UserUtils.getCurrentUser());
		dialog.show();
		// A refresh needs a signed-in user id. Without one, or when the request fails, the card
		// keeps the cached data.
		if (isRefresh && !TextUtils.isEmpty(UserUtils.getUserId())) {
			UserHttpManager.getInstance().getUserById(UserUtils.getUserId(), new ModelRequestListener<AuchorMeBean>() {
				@Override
				public void onAsyncResponse(AuchorMeBean bean) {
				}

				@Override
				public void onResponse(AuchorMeBean bean) {
					// The answer arrives later. If the card was closed it is dropped, and if show
					// ran again meanwhile it fills the newer card.
					if (isShowing()) {
						bind(bean);
					}
				}

				@Override
				public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
				}
			});
		}
	}

	private TextView text(LinearLayout root, int sp) {
		TextView tv = new TextView(activity);
		tv.setTextSize(sp);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, DisplayUtils.dpToPx(3), 0, DisplayUtils.dpToPx(3));
		root.addView(tv);
		return tv;
	}

	/**
	 * With no user, only the number row is set: the number label followed by the stored user id.
	 */
	private void bind(AuchorBean me) {
		if (me == null) {
			idTv.setText(StringUtils.getString(R.string.dialog_bralefen_number) + UserUtils.getUserId());
			return;
		}
		nameTv.setText(me.getVerifiedName());
		// A non-empty display_uid is shown as it stands. Otherwise the label is prefixed to uid,
		// so an empty display_uid and a uid of 123 give the label followed by 123.
		idTv.setText(TextUtils.isEmpty(me.display_uid) ? StringUtils.getString(R.string.dialog_bralefen_number) + me.uid : me.display_uid);
		signatureTv.setText(me.signature);
		// Reads as the following label, a space, the formatted followings, four spaces, the fans
		// label, a space and the formatted followers.
		countsTv.setText(StringUtils.getString(R.string.dialog_following) + " " + NumberUtils.formatCount(me.followings)
				+ "    " + StringUtils.getString(R.string.dialog_fans) + " " + NumberUtils.formatCount(me.followers));
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Does nothing when no card was made or it has already closed.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
