package com.bralefen.me.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DisplayUtils;

/**
 * The card shown in a room for a noble who is online as a mystery person: no name, avatar or
 * number of the real user, only the mystery title and the mystery number.
 */
public class LiveMysteryCardDialog {

	private final Activity activity;
	private Dialog dialog;
	private TextView titleTv;
	private TextView idTv;

	public LiveMysteryCardDialog(Activity activity) {
		this.activity = activity;
	}

	public void showDialog() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.UserMiniDialog);
			dialog.setCanceledOnTouchOutside(true);
			LinearLayout root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			root.setBackgroundResource(R.drawable.mini_card_white_round_bg);
			int pad = DisplayUtils.dpToPx(24);
			root.setPadding(pad, pad, pad, pad);
			titleTv = new TextView(activity);
			titleTv.setTextSize(17);
			titleTv.setText(R.string.dialog_mystery_title);
			root.addView(titleTv);
			idTv = new TextView(activity);
			idTv.setTextSize(12);
			root.addView(idTv);
			dialog.setContentView(root);
		}
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	/** Shows the mystery number; the bean's real identity stays hidden. */
	public void setData(AuchorBean bean, String mysteryId) {
		if (idTv != null) {
			idTv.setText(activity.getString(R.string.dialog_mystery_id, mysteryId == null ? "" : mysteryId));
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
