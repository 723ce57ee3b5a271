package com.bralefen.views.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading box on a dark rounded background: a spinner, a result icon that replaces the spinner
 * when shown, and a line of text.
 */
public class BlackBGViewLoading extends LinearLayout {

    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView textView;

    public BlackBGViewLoading(Context context) {
        this(context, null);
    }

    public BlackBGViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xB3000000);
        bg.setCornerRadius(dp(8));
        setBackground(bg);

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(dp(36), dp(36)));
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        addView(iconView, new LayoutParams(dp(36), dp(36)));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(textView, lp);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    /** Stops showing the spinner; the text stays. */
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    /** Shows the result icon in place of the spinner. */
    public void setImageIconVisible() {
        setImageIconVisible(View.VISIBLE);
    }

    /** The icon takes the given visibility; the spinner shows only while the icon doesn't. */
    public void setImageIconVisible(int visibility) {
        iconView.setVisibility(visibility);
        progressBar.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Drops the dark background, leaving the content on whatever is behind. */
    public void setNoBg() {
        setBackground(null);
    }
}
