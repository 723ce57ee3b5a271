/*
 * RelativeLayout base that inflates the subclass layout into itself during construction, then
 * calls initViews. Depending on isImmediateInit, initViews runs at once or is posted to the view's
 * message queue.
 */
package com.bralefen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class CustomBaseView extends RelativeLayout {
	public Context context;
	public LayoutInflater inflater;
	
	public boolean isImmediateInit() {
		return true;
	}
	
	public abstract int getLayoutResId();
	public abstract void initViews();
	
	public CustomBaseView(Context context) {
		super(context);
		
		// In a layout editor preview nothing is inflated, and context and inflater stay null.
		if(isInEditMode()) return;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		
		try {
		    // A value of -1 skips both inflation and initViews. These overridable methods run
		    // during construction, before subclass field initializers.
		    if(getLayoutResId() != -1) {
			    inflater.inflate(getLayoutResId(), this, true);
			    // Only the code-built view forces WRAP_CONTENT; the XML constructor keeps the
			    // params from its layout.
			    setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    if(isImmediateInit()) {
			    	initViews();
			    } else {
			    	post(new Runnable() {
						@Override
						public void run() {
							initViews();
						}
					});
			    }
		    }
		} catch(OutOfMemoryError err) {
			// An out-of-memory error during inflation is printed, and the view is left partly
			// built.
			err.printStackTrace();
		}
	}
	
	public CustomBaseView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		if(isInEditMode()) return;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		
		try {
			if(getLayoutResId() != -1) {
				inflater.inflate(getLayoutResId(), this, true);
				if(isImmediateInit()) {
					initViews();
				} else {
					post(new Runnable() {						
						@Override
						public void run() {
							initViews();
						}
					});					
				}
			}
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
		}
	}
}
