/*
 * TextView that shows a numeric level in white over a background drawable picked by level band.
 * Its end padding is chosen by digit count so the number sits right-aligned within the artwork. A
 * style value of 0, 1 or 2 fixes the text size and three candidate end paddings once at
 * construction, and setLevel and setLevelOld then pick among those paddings and backgrounds. Only
 * the constructor taking attrs without defStyle reads the style; the others keep style 0.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class HostLevelView extends TextView {
    /**
     * Nothing here assigns it, so the bottom padding is always 0.
     */
    private int paddingBottom;
    /**
     * These three paddings are for one-, two- and three-digit numbers. All three stay 0 for a
     * style outside 0 to 2.
     */
    private int maxPaddingEnd;
    private int midPaddingEnd;
    private int minPaddingEnd;
    private int paddingEnd, levelMarginTop, levelMarginStart;
    private int levelStyle = 0;

    public HostLevelView(Context context) {
        super(context);
        applyLevelStyle(context);
    }

    public HostLevelView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray ra = context.obtainStyledAttributes(attr, R.styleable.LevelView);
        // Reads the first attribute of the LevelView set by index. It must be read before
        // applyLevelStyle, which branches on it.
        levelStyle = ra.getInt(0, 0);
        applyLevelStyle(context);
        ra.recycle();
    }

    public HostLevelView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        applyLevelStyle(context);
    }

    private void applyLevelStyle(Context context){
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Placeholder background until setLevel or setLevelOld picks one.
        setBackgroundResource(R.drawable.nlevel_host_1);

        if (levelStyle == 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.66f);
        } else if (levelStyle == 1) {
            // Without a unit this size is in sp, while the other styles use dp.
            setTextSize(13);
        } else if (levelStyle == 2) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.33f);
        }

        if (levelStyle == 0) {
            maxPaddingEnd = DisplayUtils.dpToPx(13.0048f);
        } else if (levelStyle == 1) {
            maxPaddingEnd = DisplayUtils.dpToPx(16.2112f);
        } else if (levelStyle == 2) {
            maxPaddingEnd = DisplayUtils.dpToPx(11.3472f);
        }

        if (levelStyle == 0) {
            midPaddingEnd = DisplayUtils.dpToPx(9.18464f);
        } else if (levelStyle == 1) {
            midPaddingEnd = DisplayUtils.dpToPx(11.44916f);
        } else if (levelStyle == 2) {
            midPaddingEnd = DisplayUtils.dpToPx(8.01396f);
        }

        if (levelStyle == 0) {
            minPaddingEnd = DisplayUtils.dpToPx(5.12064f);
        } else if (levelStyle == 1) {
            minPaddingEnd = DisplayUtils.dpToPx(6.38316f);
        } else if (levelStyle == 2) {
            minPaddingEnd = DisplayUtils.dpToPx(4.46796f);
        }

    }

    /**
     * 设置主播新等级
     */
    public void setLevel(int level) {

        setTextColor(0xFFFFFFFF);
        setVisibility(View.VISIBLE);

        // A level below 1 hides the view, but the background, padding and text are still applied,
        // so a later setVisibility(VISIBLE) shows them.
        if (level < 1) {
            setVisibility(View.GONE);
        }

        // Kept for levels above 55, where no branch picks an icon.
        int iconLevel = R.drawable.liver_level_bg_icon6;

        // Zero and negative levels also fall into this first band.
        // As in setLevelOld, one-digit levels use the max end padding and two-digit ones mid.
        if (level <= 15) {
            // Example: level 8 gets maxPaddingEnd and level 12 gets midPaddingEnd, both on icon1.
            paddingEnd = level >= 10 ? midPaddingEnd : maxPaddingEnd;
            iconLevel = R.drawable.liver_level_bg_icon1;
        } else if (level > 15 && level <= 25) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.liver_level_bg_icon2;
        } else if (level > 25 && level <= 35) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.liver_level_bg_icon3;
        } else if (level > 35 && level <= 45) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.liver_level_bg_icon4;
        } else if (level > 45 && level <= 55) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.liver_level_bg_icon5;
        } else if (level > 55 && level <= 60) {
            paddingEnd = midPaddingEnd;
        } else if (level > 60) {
            paddingEnd = midPaddingEnd;
        }

        setBackgroundResource(iconLevel);
        setPadding(0, 0, paddingEnd, paddingBottom);
        setText(String.valueOf(level));
    }

    /**
     * 设置主播旧等级
     */
    public void setLevelOld(int level) {

        setTextColor(0xFFFFFFFF);
        setVisibility(View.VISIBLE);

        if (level < 1) {
            setVisibility(View.GONE);
        }

        // Same visibility rule as setLevel: below 1 the view is hidden but still filled in.
        int iconLevel = R.drawable.nlevel_host_1;

        // Bands are five levels wide up to 40, then 41 to 50, then everything above 50. Zero and
        // negative levels fall into the first band.
        if (level <= 5) {
            paddingEnd = maxPaddingEnd;
            iconLevel = R.drawable.nlevel_host_1;
        } else if (level > 5 && level <= 10) {
            // Only 10 has two digits in this band, so it alone gets mid padding.
            paddingEnd = level == 10 ? midPaddingEnd : maxPaddingEnd;
            iconLevel = R.drawable.nlevel_host_2;
        } else if (level > 10 && level <= 15) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_3;
        } else if (level > 15 && level <= 20) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_4;
        } else if (level > 20 && level <= 25) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_5;
        } else if (level > 25 && level <= 30) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_6;
        } else if (level > 30 && level <= 35) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_7;
        } else if (level > 35 && level <= 40) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_8;
        } else if (level > 40 && level <= 50) {
            paddingEnd = midPaddingEnd;
            iconLevel = R.drawable.nlevel_host_9;
        } else if (level > 50) {
            paddingEnd = midPaddingEnd;
            // Three-digit levels get the narrowest padding. Example: 120 gets minPaddingEnd on
            // nlevel_host_10, while 99 gets midPaddingEnd.
            if (level > 99) {
                paddingEnd = minPaddingEnd;
            }
            iconLevel = R.drawable.nlevel_host_10;
        }

        setBackgroundResource(iconLevel);
        setPadding(0, 0, paddingEnd, paddingBottom);
        setText(String.valueOf(level));
    }
}
