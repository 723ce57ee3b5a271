/*
 * Stacks three centred text lines on white, made in the constructor in the order nickname,
 * experience and rank text. setData fills them in that same order and can be called again to
 * replace them.
 */
package com.bralefen.districtrank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The host's line on a district rank share image: nickname, experience and the rank text.
 */
public class DistrictHostInfoView extends LinearLayout {
    private final TextView nicknameView;
    private final TextView expView;
    private final TextView textView;

    public DistrictHostInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        nicknameView = addLine(context, 17, Color.BLACK);
        expView = addLine(context, 14, Color.DKGRAY);
        textView = addLine(context, 14, Color.DKGRAY);
    }

    /**
     * Appends a wrap-content TextView sized in sp, so it follows the user's font scale, and
     * returns it. The constructor's call order therefore fixes the order of the lines.
     */
    private TextView addLine(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setData(String nickname, String exp, String text) {
        nicknameView.setText(nickname);
        expView.setText(exp);
        textView.setText(text);
    }
}
