package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.utils.DisplayUtils;

/**
 * The "more" sheet of the mini profile card: a column of actions at the bottom of the screen and
 * a cancel row. Which actions it lists comes from setData (a live room) or setProomData (a party
 * room), called after show(); each row only calls back, the card does the work.
 */
public class DialogSelectMore extends Dialog {

	public interface DialogClickListener {
		void onSilenceClick();

		void onKickClick();

		void onBlackClick();

		void onReportClick();

		void onNoticeClick();

		void onProomManageClick();
	}

	private final Activity activity;
	private final LinearLayout items;
	private DialogClickListener listener;

	public DialogSelectMore(Activity activity) {
		super(activity, R.style.UserMiniDialog);
		this.activity = activity;
		setCanceledOnTouchOutside(true);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF4F4F4);
		items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		TextView cancel = row(activity.getString(R.string.dialog_cancel));
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = DisplayUtils.dpToPx(6);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);
	}

	public void setDialogClickListener(DialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		if (activity.isFinishing()) {
			return;
		}
		super.show();
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
		}
	}

	/**
	 * A live room: a manager gets gag (or its cancel) and kick, anyone else black (or its cancel)
	 * and report. The live-start notice can only be switched for a followed user.
	 */
	public void setData(boolean managerMode, boolean inBlackList, boolean isGagged, boolean hasFollow, boolean hasNotice) {
		items.removeAllViews();
		if (managerMode) {
			addSilence(isGagged);
			addKick();
		} else {
			addBlack(inBlackList);
			addReport();
		}
		if (hasFollow) {
			addNotice(hasNotice);
		}
	}

	/**
	 * A party room: the owner and the managers get the room's manage page, and gag and kick as the
	 * permission allows; black and report are always there.
	 */
	public void setProomData(boolean inBlackList, boolean isGagged, boolean hasFollow, boolean hasNotice, PRoomPermission permission) {
		items.removeAllViews();
		if (PRoomPermission.isRoomOwner(permission) || PRoomPermission.isRoomManager(permission)) {
			addItem(activity.getString(R.string.dialog_proom_manage), new Runnable() {
				@Override
				public void run() {
					listener.onProomManageClick();
				}
			});
		}
		if (PRoomPermission.canMute(permission)) {
			addSilence(isGagged);
		}
		if (PRoomPermission.canKick(permission)) {
			addKick();
		}
		addBlack(inBlackList);
		addReport();
		if (hasFollow) {
			addNotice(hasNotice);
		}
	}

	private void addSilence(boolean isGagged) {
		addItem(activity.getString(isGagged ? R.string.dialog_cancel_in_gag : R.string.dialog_in_gag), new Runnable() {
			@Override
			public void run() {
				listener.onSilenceClick();
			}
		});
	}

	private void addKick() {
		addItem(activity.getString(R.string.dialog_kick), new Runnable() {
			@Override
			public void run() {
				listener.onKickClick();
			}
		});
	}

	private void addBlack(boolean inBlackList) {
		addItem(activity.getString(inBlackList ? R.string.dialog_already_in_black_list : R.string.dialog_in_black_list), new Runnable() {
			@Override
			public void run() {
				listener.onBlackClick();
			}
		});
	}

	private void addReport() {
		addItem(activity.getString(R.string.dialog_report), new Runnable() {
			@Override
			public void run() {
				listener.onReportClick();
			}
		});
	}

	private void addNotice(boolean hasNotice) {
		addItem(activity.getString(hasNotice ? R.string.dialog_notice_off : R.string.dialog_notice_on), new Runnable() {
			@Override
			public void run() {
				listener.onNoticeClick();
			}
		});
	}

	private void addItem(String text, final Runnable action) {
		TextView item = row(text);
		((LinearLayout.LayoutParams) item.getLayoutParams()).bottomMargin = 1;
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					action.run();
				}
			}
		});
		items.addView(item);
	}

	private TextView row(String text) {
		TextView row = new TextView(activity);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(16);
		row.setTextColor(0xFF333333);
		row.setBackgroundColor(0xFFFFFFFF);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50)));
		return row;
	}
}
