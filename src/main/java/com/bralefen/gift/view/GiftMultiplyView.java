/*
 * Shows a gift's combo count as text, with an "x" prefix through setSize or bare through
 * setSizeWithNoX. Each call replaces the previous text.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The combo counter of a shown gift: "x12", or just "12".
 */
public class GiftMultiplyView extends TextView {

    public GiftMultiplyView(Context context) {
        super(context);
    }

    public GiftMultiplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        // For example, 12 shows "x12". There is no range check, so 0 shows "x0".
        setText("x" + size);
    }

    public void setSizeWithNoX(int size) {
        setText(String.valueOf(size));
    }
}
