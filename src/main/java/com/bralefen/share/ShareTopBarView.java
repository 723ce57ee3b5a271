/*
 * Restyles the base top bar for the share screen. After the parent initView runs, it removes the
 * background and the left-button icon, colours both side buttons from a white text colour list,
 * makes the title white and hides the bottom line.
 */
package com.bralefen.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bralefen.baseui.R;
import com.bralefen.views.TopBarView;

public class ShareTopBarView extends TopBarView {
	public ShareTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareTopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareTopBarView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Runs first so the parent's button and title styling is in place before the overrides
		// below replace it.
		super.initView();

		// A resource id of 0 clears any background the parent set.
		setBackgroundResource(0);
		leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		ColorStateList top_bar_text_color = getResources().getColorStateList(R.color.top_bar_right_btn_text_white_color);
		leftButton.setTextColor(top_bar_text_color);

		titleView.setTextColor(Color.WHITE);

		rightButton.setTextColor(top_bar_text_color);
		setBottomLineVisible(false);
	}

	public void reset() {

	}
}
