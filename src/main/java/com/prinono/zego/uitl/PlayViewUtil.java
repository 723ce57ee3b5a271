package com.prinono.zego.uitl;

import com.bralefen.utils.DisplayUtils;

/**
 * Converts between the design units H5 plugin pages lay the room out in and screen pixels. A design
 * draft is {@link #DESIGN_WIDTH} units wide and spans the screen's current width; heights scale by the
 * same factor.
 */
public class PlayViewUtil {

    /** Width of the design draft, in design units. */
    public static final float DESIGN_WIDTH = 375f;

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DisplayUtils.getScreenHeight();
    }

    /**
     * Design units to screen pixels, rounded to the nearest pixel.
     */
    public static int designToPx(int design) {
        return Math.round(design * getScreenWidth() / DESIGN_WIDTH);
    }

    /**
     * Screen pixels to design units, rounded to the nearest unit; 0 while the screen width is unknown.
     */
    public static int pxToDesign(int px) {
        int width = getScreenWidth();
        if (width <= 0) {
            return 0;
        }
        return Math.round(px * DESIGN_WIDTH / width);
    }
}
