package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen loading state: a spinner with a line of text under it.
 */
public class LiveLoadingView extends LinearLayout {

    private final TextView textView;

    public LiveLoadingView(Context context) {
        this(context, null);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public CharSequence getLoadingText() {
        return textView.getText();
    }

    /** Back to the bare spinner, shown again. */
    public void reset() {
        textView.setText(null);
        setVisibility(VISIBLE);
    }

    /** The content is ready: the loading state goes away until the next reset. */
    public void stop() {
        setVisibility(INVISIBLE);
    }
}
