package com.bralefen.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small badge with the user's sex sign and age: blue for "M", pink for "F"; an age of 0 or less
 * is left out. An unknown sex and no age hide the badge.
 */
public class SexAgeView extends TextView {

    public SexAgeView(Context context) {
        this(context, null);
    }

    public SexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setPadding(8, 0, 8, 0);
    }

    public void setTextSize(int sp) {
        super.setTextSize(sp);
    }

    public void setData(String gender, int age) {
        String sign;
        if (TextUtils.equals(gender, "M")) {
            sign = "♂";
            setBackgroundColor(0xFF5AA7F7);
        } else if (TextUtils.equals(gender, "F")) {
            sign = "♀";
            setBackgroundColor(0xFFFF6FA0);
        } else {
            sign = "";
            setBackgroundColor(0xFFBBBBBB);
        }
        String text = age > 0 ? sign + age : sign;
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
