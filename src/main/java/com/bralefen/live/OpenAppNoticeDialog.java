/*
 * Shows a two-button prompt and reports its outcome to a single CustomDialogNew.DismissListener:
 * the sure button calls onConfirm, every dismissal calls onResult(null), and Back calls onCancel.
 * Both setters write the same listener field, so the last call wins.
 */
package com.bralefen.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.im.R;

public class OpenAppNoticeDialog extends Dialog implements View.OnClickListener{
	private CustomDialogNew.DismissListener dismissListener = null;
	private TextView sureButton;
	private TextView cancelButton;

	private Context context;

	public void setDismissListener(CustomDialogNew.DismissListener listener) {
		this.dismissListener = listener;
	}

	public OpenAppNoticeDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context=context;
		// Views are bound during construction, so the buttons are wired before show.
		initContent();
	}

	public OpenAppNoticeDialog(Context context, boolean cancelable) {
		super(context, R.style.CustomDialog);
		this.context=context;
		initContent();
		setCancelable(cancelable);
	}
	
	public void initContent() {
		setContentView(R.layout.dialog_openappnotifi);
		bindViews();
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void show() {
		// Exceptions from showing, such as a window that cannot be added, are swallowed, and the
		// dialog simply does not appear.
		try {
			super.show();
		} catch (Exception e) {

		}
	}

	public void bindViews() {
		// The layout must contain both ids, otherwise findViewById returns null and setting the
		// listener throws.
		sureButton = (TextView) findViewById(R.id.tv_sure);
		sureButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.text_cancel);
		cancelButton.setOnClickListener(this);
	}
	
	public void setOnDismissListener(CustomDialogNew.DismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void dismiss() {
		if (this.dismissListener != null) {
			// The listener hears onResult(null) on every dismiss, before the window closes.
			this.dismissListener.onResult(null);
			
		}
		super.dismiss();
	}
	

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.tv_sure) {
			// The listener gets onConfirm first and then onResult(null).
			if (dismissListener != null)
				dismissListener.onConfirm();
			dismiss();
		} else if(id==R.id.text_cancel){
			// Cancel only dismisses, so the listener hears onResult(null) but not onCancel.
			dismiss();
		}
	}

	
	@Override
	public void onBackPressed() {
		// When the dialog is cancelable, super cancels and dismisses it, so onResult(null) reaches the
		// listener before onCancel does.
		super.onBackPressed();
		// This runs even when the dialog is not cancelable and super does nothing, so onCancel can
		// fire while the dialog stays open.
		if(dismissListener!=null)
			dismissListener.onCancel();
	}
	
	
}
