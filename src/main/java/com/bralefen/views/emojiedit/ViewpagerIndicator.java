/*
 * Draws a centred row of dots, one per page, and gives the selected page's dot its own paint. Dot
 * radius and spacing are dp values converted to pixels in init or by setDotMetrics. setPage
 * updates the selection and the count and asks for a redraw, and onDraw paints the dots over
 * whatever the ImageView draws.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ViewpagerIndicator extends ImageView {
    private Context context;
    private Paint selectedPaint = new Paint();
    private Paint unselectedPaint = new Paint();
    /**
     * Starts at 1, so no dots are drawn until setPage gives a count above one.
     */
    private int pageCount = 1;
    private int selectedIndex = 0;
    private int spacingPx;
    private int radiusPx;
    private static int SPACING_DP = 12;
    private static int RADIUS_DP = 3;

    public ViewpagerIndicator(Context context) {
        super(context);
        init(context);
    }

    public ViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewpagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * New sizes take effect at the next onDraw, and this method does not request one.
     */
    public void setDotMetrics(float dotRadiusDp, float spacingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        spacingPx = (int) (spacingDp * metrics.density);
        radiusPx = (int) (dotRadiusDp * metrics.density);
    }

    public void setColors(int selected, int unselected) {
        selectedPaint.setColor(selected);
        unselectedPaint.setColor(unselected);
    }

    public void setPage(int index, int pageCount) {
        // Calls out of range are ignored and keep the previous dots, e.g. index 2 with count 2.
        if (index<0 || pageCount<=0||index>=pageCount) return;
        selectedIndex = index;
        this.pageCount = pageCount;
        invalidate();
    }

    private void init(Context context) {
        this.context = context;
        selectedPaint.setColor(0xFF999999);
        unselectedPaint.setColor(0x4D999999);
        selectedPaint.setAntiAlias(true);
        unselectedPaint.setAntiAlias(true);
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        spacingPx = (int) (SPACING_DP * metrics.density);
        radiusPx = (int) (RADIUS_DP * metrics.density);
    }

    private int getStartX() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dot centres are one radius plus one spacing apart. At density 3 the radius is 9 and the
        // spacing 36, so four dots span 4*9+3*36 = 144 and start at (1080-144)/2 = 468 on a
        // 1080-pixel-wide screen.
        int totalWidth = (pageCount * radiusPx + (pageCount - 1) * spacingPx);
        // Centring uses the screen width, not the width of this view.
        return (metrics.widthPixels - totalWidth) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) return;
        int startX = getStartX();
        for (int i = 0; i < pageCount; i++) {
            if (i == selectedIndex) {
                canvas.drawCircle(startX + i * radiusPx + i * spacingPx, (getHeight() - radiusPx) / 2, radiusPx, selectedPaint);
            } else {
                canvas.drawCircle(startX + i * radiusPx + i * spacingPx, (getHeight() - radiusPx) / 2, radiusPx, unselectedPaint);
            }
        }
    }
}
