/*
 * Builds a white title bar entirely in code. initView, run by every constructor, creates the back
 * button, the title and the right button at a 48 dp height, plus a 1 px bottom line, and gives the
 * controls ids from R so other code can find them. The buttons and the title are public fields
 * that screens set up directly. The two setters switch the back button and the line between
 * VISIBLE and GONE.
 */
package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The screens' title bar: a back button on the left (it closes the screen), the title in the
 * middle, a right button (hidden until a screen uses it) and a bottom line.
 */
public class TopBarView extends RelativeLayout {

    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    private View bottomLine;

    public TopBarView(Context context) {
        super(context);
        initView();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * This method is protected so a subclass can override it, but it runs from the superclass
     * constructor, before the subclass's own field initializers have run.
     */
    protected void initView() {
        Context context = getContext();
        setBackgroundColor(Color.WHITE);
        // Converted once from 48 dp to pixels; all three controls take this height, so they line
        // up in one row.
        int height = dp(48);

        leftButton = new Button(context);
        leftButton.setId(R.id.top_bar_left_btn);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setText("<");
        leftButton.setTextColor(Color.BLACK);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the click does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(leftButton, left);

        titleView = new TextView(context);
        titleView.setId(R.id.top_bar_center_top_tv);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // The title is centred on the bar itself, regardless of how wide the two buttons are.
        title.addRule(CENTER_IN_PARENT);
        addView(titleView, title);

        rightButton = new Button(context);
        rightButton.setId(R.id.top_bar_right_btn);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setTextColor(Color.BLACK);
        // Hidden until a screen sets it VISIBLE; while GONE it takes no space.
        rightButton.setVisibility(GONE);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(rightButton, right);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFE5E5E5);
        // A height of 1 is raw pixels, not dp, so the line stays one pixel thick on every screen.
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, line);
    }

    public void setBackVisible(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    private int dp(int value) {
        // At density 2, dp(48) gives 96 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
