/*
 * Dialog base whose constructors size and place the window from overridable getters, unless
 * skipWindowSetup returns true. It reports window attach and detach to an optional AttachListener
 * and lets an OnBackPressedListener consume the back key before the default handling.
 */
package com.bralefen.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.bralefen.R;

public class CustomBaseDialog extends Dialog implements View.OnClickListener {
	protected boolean detached = false;

	private AttachListener attachListener;
	private OnBackPressedListener backPressedListener;

	public CustomBaseDialog(Context context) {
		super(context, R.style.custom_base_dialog);
		// skipWindowSetup and the window getters are called from the constructor, before subclass
		// field initializers run, so overrides must not depend on subclass fields.
		if (!skipWindowSetup()) {
			setupWindow(context);
		}
	}

	public CustomBaseDialog(Context context, int theme) {
		super(context, theme);
		if (!skipWindowSetup()) {
			setupWindow(context);
		}
	}

	@Override
	public void onClick(View v) {
		// to be overrided
	}
	
	public void setupWindow(Context context) {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The owner is set only for an Activity context, so getActivity returns null for any other
		// context.
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity)context);
		}		
		if(getWindow() == null) return;
		
		getWindow().getAttributes().width = getWindowWidth();
		getWindow().getAttributes().height = getWindowHeight();
		getWindow().getAttributes().y = 0;
		getWindow().setGravity(getWindowGravity());
		// Writes the changed attributes back so the window applies them.
		getWindow().setAttributes(getWindow().getAttributes());
	}
	
	@Override
	public void onBackPressed() {
		// When the listener returns true, it consumes the key and the dialog stays open; when it
		// returns false, or there is no listener, the default handling runs.
		if(backPressedListener == null || !backPressedListener.handleBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Set once here; this class never resets it when the dialog attaches again.
		detached = true;
		if (attachListener != null) {
			attachListener.onDetached();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (attachListener != null) {
			attachListener.onAttached();
		}
	}
	
	public Activity getActivity() {
		return getOwnerActivity();
	}
	
	public void setAttachListener(AttachListener attachListener) {
		this.attachListener = attachListener;
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		this.backPressedListener = listener;
	}
	
	public int getWindowWidth() {
		return LayoutParams.WRAP_CONTENT;
	}
	
	public int getWindowHeight() {
		return LayoutParams.WRAP_CONTENT;
	}
	
	public int getWindowGravity() {
		// The default centers the dialog vertically only.
		return Gravity.CENTER_VERTICAL;
	}
	
	protected boolean skipWindowSetup() {
		return false;
	}
	
	public static interface AttachListener {
		public void onAttached();
		public void onDetached();
	}

	public static interface OnBackPressedListener {
		public boolean handleBackPressed();
	}
}
