/*
 * Inflates the deeplinkbackvivoview layout and forwards clicks on its text view to an optional
 * callback.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.basecomponent.R;

public class DeepLinkBackVivoView {
	private View view;
	private TextView textView;
	/**
	 * Read at click time, so setCallback may come after construction; while null, clicks do
	 * nothing.
	 */
	private DeepLinkVivoCallback callback = null;
	public DeepLinkBackVivoView(Context contxt) {
		view = LinearLayout.inflate(contxt, R.layout.deeplinkbackvivoview, null);
		textView = (TextView)view.findViewById(R.id.deeplink_text_callback);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.onCallbackClick();
				}
			}
		});
	}
	public View getView(){
		return view;
	}
	
	public void setCallback(DeepLinkVivoCallback callback){
		this.callback = callback;
	}
	public interface DeepLinkVivoCallback{
		public void onCallbackClick();
	}
}
