package com.bralefen.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.bean.equipments.activity.TitleCardBean;

/**
 * The user's title card (an activity equipment): its text on a gold badge; no title hides it.
 */
public class TitleCardView extends TextView {

    public TitleCardView(Context context) {
        this(context, null);
    }

    public TitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFF7A4B00);
        setBackgroundColor(0xFFFFD66B);
        setPadding(8, 0, 8, 0);
    }

    public void setTitleCardData(TitleCardBean title) {
        if (title == null || TextUtils.isEmpty(title.text)) {
            setVisibility(GONE);
            return;
        }
        setText(title.text);
        setVisibility(VISIBLE);
    }
}
