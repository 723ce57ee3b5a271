/*
 * Wraps a loading dialog that is rebuilt on every restartProgress, the only public way to show it.
 * setOptions must come first, because showProgress reads the touch-outside flag and the listener
 * when it builds the dialog.
 */
package com.bralefen.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import com.bralefen.baseui.R;

public class ProgressDialog {
	private CustomDialog dialog = null;
	private Context context = null;
	boolean canceledOnTouchOutside = true;
	/**
	 * Notified at most once per setOptions call, because the dismiss callback clears it after
	 * firing.
	 */
	private Progressdialoglistener listener;
	public ProgressDialog(Context context) {
		this.context = context;
	}

	public void restartProgress() {
		hideProgress();
		showProgress();
	}

	public boolean isProgressShowing() {
		return ((this.dialog != null) && (this.dialog.isShowing()));
	}

	public void hideProgress() {
		try {
			if (this.dialog != null)
				this.dialog.dismiss();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "hideProgressBar ", e);
		}
	}

	public void setOptions(boolean canceledOnTouchOutside,Progressdialoglistener listener){
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.listener = listener;
	}
	
	private void showProgress(){
		// A fresh dialog is built each time; restartProgress has just dismissed the previous one.
		this.dialog = new CustomDialog(this.context, R.style.CustomDialog,R.layout.progress_view);
		this.dialog.show();
		TextView textView = (TextView) this.dialog.findViewById(R.id.dlg_text_info);
		this.dialog.setCancelable(true);
		this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		textView.setText(R.string.text_loading_later);
		final Progressdialoglistener dialogListener = listener;
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				// The listener captured at build time fires only if it is still the current one,
				// so a dialog dismissed after setOptions installed another listener stays silent.
				// Clearing it afterwards keeps a later dialog, shown without a new setOptions,
				// from firing again.
				if (dialogListener == null || listener != dialogListener) {
					return;
				}
				dialogListener.onDismissed();
				listener = null;
			}
		});


	}
	

	/**
	 * Needs a prior restartProgress, because dialog is null until then; 0 and 8 are View.VISIBLE
	 * and View.GONE.
	 */
	public void setInfo(String text, boolean showBar) {
		this.dialog.findViewById(R.id.dlg_refbar)
				.setVisibility(showBar ? 0 : 8);
		TextView textView = (TextView) this.dialog.findViewById(R.id.dlg_text_info);
		textView.setText(text);
	}

	public interface Progressdialoglistener {

		public void onDismissed();
	}

}
