/*
 * Draws a pointer from a source rect toward a target rect: a marker bitmap above the source,
 * rotated to face the target, a 1dp line from a point just outside the source to the target, and a
 * second marker at the line's end. All geometry is read from animData during onDraw, so callers
 * fill sourceRect, targetRect and targetFlags before the view redraws. With no sourceRect nothing
 * is drawn; with no targetRect only the unrotated source marker appears. The first target flag
 * chooses where the line meets the target: on a circle around it, or on its bottom edge.
 */
package com.bralefen.detail.gift.send;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

/**
 * 模拟小手指示送礼位置效果
 */
public class GiftPointerView extends View {

    /**
     * Package-visible so callers here can fill it; onDraw reads it on every draw.
     */
    GiftAnimData animData = new GiftAnimData();


    private Paint strokePaint;
    private Paint highlightPaint;
    /**
     * 原始点缓存
     */
    private Bitmap originBitmap;
    /**
     * 目标点缓存
     */
    private Bitmap targetBitmap;
    /**
     * 目标矩形点缓存
     */
    private Bitmap targetRectBitmap;
    private ImageView imageView;

    public GiftPointerView(Context context) {
        super(context);
        initResources();
    }

    public GiftPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public GiftPointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftPointerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources();
    }

    private void initResources() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#F8C41C"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(1.0f));

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#FFD060"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(DisplayUtils.dpToPx(2.0f));

        // Decoded once per view and kept until recycleBitmaps.
        originBitmap = loadBitmap(getResources(), R.drawable.gift_pointer_origin_ic);
        targetBitmap = loadBitmap(getResources(), R.drawable.gift_pointer_target_ic);
        targetRectBitmap = loadBitmap(getResources(), R.drawable.gift_pointer_target_rect_ic);
    }

    private int dp(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (animData.sourceRect == null) {
            return;
        }

        int extraPadding = dp(8);

        // Half the source width serves as the radius and also locates the vertical center from the
        // top.
        int offset = animData.sourceRect.width() / 2;
        float originCenterX = animData.sourceRect.left + offset;
        float originCenterY = animData.sourceRect.top + offset;

        double originAngle = 0;
        double sinAngle;
        double cosAngle;

        if (animData.targetRect != null) {
            float pointFinCenterX = (animData.targetRect.left + animData.targetRect.right) / 2;
            float pointFinCenterY = (animData.targetRect.bottom + animData.targetRect.top) / 2;

            // Angle from vertical, in degrees, between the two centers; e.g. centers (100,500) and
            // (300,300) give atan(200/200) = 45. A target level with the source divides by zero,
            // giving infinity and 90 degrees.
            originAngle = Math.atan(Math.abs(pointFinCenterX - originCenterX) / Math.abs(pointFinCenterY - originCenterY)) * 180.0 / Math.PI;
            double mAngle = originAngle * (Math.PI / 180.0);

            sinAngle = Math.sin(mAngle);
            cosAngle = Math.cos(mAngle);

            // The line starts offset + 8dp from the source center along that angle, upward; e.g. a
            // 60px source with 8dp as 24px puts it 54px away.
            float multiple = offset + extraPadding;
            float offsetX = (float) sinAngle * multiple;
            originCenterY -= (float) cosAngle * multiple;

            // Leftward targets negate the angle so the markers rotate the other way and the start
            // point shifts left.
            if (isPointingLeft()) {
                originAngle = -originAngle;
                originCenterX -= offsetX;
            } else {
                originCenterX += offsetX;
            }
        } else {
            sinAngle = 0;
            cosAngle = 0;
        }

        // draw origin flag
        canvas.save();
        canvas.translate(animData.sourceRect.left, animData.sourceRect.top - extraPadding);
        Matrix matrix = new Matrix();
        // Truncated to whole degrees, e.g. 45.7 becomes 45, and shared by both markers.
        float rotateAngle = (int) originAngle;
        // The marker's top-left sits at the source's left edge, 8dp above its top; the pivot uses
        // the bitmap width for both coordinates, plus 8dp vertically.
        matrix.postRotate(rotateAngle, originBitmap.getWidth() / 2, originBitmap.getWidth() / 2 + extraPadding);
        canvas.drawBitmap(originBitmap, matrix, strokePaint);
        canvas.restore();

        // draw pointer line and target flag
        if (animData.targetRect != null) {

            float highlightRectWidth;
            float highlightRectHeight;

            // calc the highlight rect height and width
            if (animData.isFirstFlagged()) {
                // Flagged target: the line end lies on a circle of half the target width around
                // its center, measured up from the bottom; e.g. a 100px target ends at bottom
                // center at 0 degrees and at a side's middle at 90.
                double halfWidth = animData.targetRect.width() / 2;
                highlightRectWidth = (float) (sinAngle * halfWidth);
                highlightRectHeight = (float) (animData.targetRect.height() / 2) - (float) (cosAngle * halfWidth);
            } else {
                // Unflagged target: the end stays on the bottom edge, shifted by tan(angle) times
                // half the height; e.g. 45 degrees and 200px height shift it 100px. The absolute
                // values below undo the negative angle of leftward targets.
                highlightRectWidth = (float) (Math.tan(originAngle * (Math.PI / 180.0)) * animData.targetRect.height() / 2.0);
                highlightRectHeight = 0;
            }

            highlightRectHeight = Math.abs(highlightRectHeight);

            // Pointing left, the end moves right of center, toward the source, and vice versa.
            float pointLineTargetX = isPointingLeft() ?
                    animData.targetRect.width() / 2 + Math.abs(highlightRectWidth) :
                    animData.targetRect.width() / 2 - Math.abs(highlightRectWidth);

            float targetX = animData.targetRect.left + pointLineTargetX;
            float targetY = animData.targetRect.bottom - highlightRectHeight;

            Path path = new Path();
            path.moveTo(originCenterX, originCenterY);
            path.lineTo(targetX, targetY);
            canvas.drawPath(path, strokePaint);

            // draw target flag
            canvas.save();
            // The target marker is centered on the line end horizontally, its top 2dp above it,
            // and rotated about its top center.
            canvas.translate(targetX - targetBitmap.getWidth() / 2, targetY - dp(2));
            Matrix targetMatrix = new Matrix();
            targetMatrix.postRotate(rotateAngle, targetBitmap.getWidth() / 2, 0.0f);
            canvas.drawBitmap(targetBitmap, targetMatrix, strokePaint);
            canvas.restore();
        }
    }

    private boolean isPointingLeft() {
        // Compares center x values; a target directly above or below counts as left.
        return (animData.targetRect.left + animData.targetRect.width() / 2) <= (animData.sourceRect.left + animData.sourceRect.width() / 2);
    }

    private void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, bitmap.getWidth() / 2, bitmap.getWidth() / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private Bitmap loadBitmap(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    public void recycleBitmaps() {
        // Each bitmap is freed only if loaded and not already recycled, so a second call does
        // nothing.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        if (targetBitmap != null && !targetBitmap.isRecycled()) {
            targetBitmap.recycle();
        }
        if (targetRectBitmap != null && !targetRectBitmap.isRecycled()) {
            targetRectBitmap.recycle();
        }
    }

}
