package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bribenor.BackgroundBaseRender;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.FaceUBaseSurface;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SurfaceView that places each render item on two targets: screen surface in view pixels, and the
 * local surface in record-video pixels, derived by dividing by surfaceWidth/getRecordVideoWidth()
 * and surfaceHeight/getRecordVideoHeight(). Renderer fields are changed from glRenderer.queueEvent
 * runnables, listener calls go through handler.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {

    private boolean isLandscape = false;
    private boolean autoCalcLayout = true;            // 为 false 时按仅有一路的宽度计算 layout
    private int firstItemWidth = 0;                 // 与 baseIndex 一起决定竖屏下画面的宽高比，未设置时按 16:9 计算
    private int baseIndex = 0;
    private int bottomMargin = 0;                   // 竖屏下画面底部预留的高度
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private AtomicLong appliedSeq = new AtomicLong(1);

    private Handler handler = new Handler();
    ICameraControlCallback cameraControlCallback;

    private BackgroundBaseRender backgroundRender;
    private BackgroundBaseRender localBackgroundRender;

    //-----------------Renderer------------------
    private BaseGLRenderer glRenderer = new BaseGLRenderer();
    private EngineSurfaceTextureBaseSurface engineTextureSurface;
    private EngineSurfaceTextureBaseSurface engineTextureSurface2;
    private EngineSurfaceTextureBaseSurface engineTextureSurface3;
    private FaceUBaseSurface faceUSurface;
    private FaceUBaseSurface faceSurface2;
    private BitmapBaseSurface auxBitmapSurface;

    private IVideoRenderListener rederListener;
    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;

    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;
    IBaseCameraControl cameraControl;
    String text = null;
    Bitmap bitmap = null;



    @Override
    public void setViewBackgroundColor(final int position, final float r, final float g, final float b) {

        if (AppEnvLite.b) {
            android.util.Log.d("VideoRenderSurfaceView2", "setViewBackgroundColor: ");
        }

        glRenderer.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        RenderItemBaseSurface renderItemBaseSurface = renderItemSurfaces.get(position);
                        if (renderItemBaseSurface == null) {
                            // Position -1 with no item at that key colors the whole screen surface
                            // 0 and the local surface. Any other unknown position is ignored.
                            if (position == -1) {
                                BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(0);
                                if (screenBaseSurface != null)
                                    screenBaseSurface.setBackgroundColor(r, g, b, 1);

                                screenBaseSurface = glRenderer.getLocalBaseSurface();
                                if (screenBaseSurface != null)
                                    screenBaseSurface.setBackgroundColor(r, g, b, 1);
                            }
                            return;
                        }
                        // Colors only the item's area, on the screen target and on the local
                        // target.
                        renderItemBaseSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(0), true, r, g, b, 1);
                        renderItemBaseSurface.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, r, g, b, 1);
                    }
                }
        );
    }

    @Override
    public void setBackgroundGradient(int[] colorArray, float[] stopArray) {

        float[] rgbCV = new float[colorArray.length * 3];
        for (int i = 0; i < colorArray.length; i++) {
            extractRgb(colorArray[i], i, rgbCV);
        }

        // Twelve floats per stop, as two vertices of six floats: x, y, the three color channels
        // scaled to 0..1, and a trailing 1.0. colorArray must have at least as many entries as
        // stopArray.
        float[] pointXYRGB = new float[(stopArray.length * 4 * 3)];

        for (int i = 0; i < pointXYRGB.length / (4 * 3); i++) {
            pointXYRGB[i * 4 * 3] = 1.0f;
            // Maps a stop in 0..1 to y from 1 down to -1, e.g. stop 0.25 gives 0.5 and stop 1
            // gives -1.
            pointXYRGB[i * 4 * 3 + 1] = 1.0f - stopArray[i] / 0.5f;
            pointXYRGB[i * 4 * 3 + 2] = rgbCV[i * 3] / 255.0f;
            pointXYRGB[i * 4 * 3 + 3] = rgbCV[i * 3 + 1] / 255.0f;
            pointXYRGB[i * 4 * 3 + 4] = rgbCV[i * 3 + 2] / 255.0f;

            pointXYRGB[i * 4 * 3 + 5] = 1.0f;
            // Second vertex shares the first vertex's y at the opposite x, so each stop spans a
            // full horizontal line from 1 to -1.
            pointXYRGB[i * 4 * 3 + 6] = -1f;
            pointXYRGB[i * 4 * 3 + 7] = 1.0f - stopArray[i] / 0.5f;
            pointXYRGB[i * 4 * 3 + 8] = rgbCV[i * 3] / 255.0f;
            pointXYRGB[i * 4 * 3 + 9] = rgbCV[i * 3 + 1] / 255.0f;
            pointXYRGB[i * 4 * 3 + 10] = rgbCV[i * 3 + 2] / 255.0f;

            pointXYRGB[i * 4 * 3 + 11] = 1.0f;
        }

        if (AppEnvLite.b)
            Log.d("VideoRenderSurfaceView2", "plugin, setRadioBackground, mBaseGlRenderer:" + glRenderer + ", mSurfaceWidth:" + surfaceWidth + ", mSurfaceHeight:" + surfaceHeight);

        if (glRenderer != null) {

            final float[] fPointXYRGBCV = pointXYRGB;
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {

                    // Drops any earlier gradient first, so repeated calls replace the background
                    // rather than stacking renders.
                    releaseGradientRenders();

                    BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(0);
                    backgroundRender = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(fPointXYRGBCV), screenBaseSurface, false);
                    if (backgroundRender != null) {

                        // Kept below the item renders so the gradient only shows behind them.
                        screenBaseSurface.setSourceRenderZOrderAtTheBottom(backgroundRender);

                        // Before the surface size is known the screen render keeps its default
                        // viewport. The local render never gets one here.
                        if (surfaceWidth > 0) {
                            backgroundRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight);
                        }
                    }

                    screenBaseSurface = glRenderer.getLocalBaseSurface();
                    localBackgroundRender = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(fPointXYRGBCV), screenBaseSurface, false);
                    if (localBackgroundRender != null) {
                        screenBaseSurface.setSourceRenderZOrderAtTheBottom(localBackgroundRender);
                    }
                }
            });
        }
    }

    // 将颜色的 R、G、B 分量写入 out 中第 index 组
    private void extractRgb(int color, int index, float[] out) {
        // Alpha is dropped. E.g. 0xFF3366 gives 255, 51, 102, still in 0..255.
        int offset = index * 3;
        out[offset] = (color >> 16) & 0xFF;
        out[offset + 1] = (color >> 8) & 0xFF;
        out[offset + 2] = color & 0xFF;
    }

    @Override
    public void removeBackgroundGradient() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseGradientRenders();
            }
        });
    }


    /**
     * Runs on the GL thread. Safe to call when no gradient exists, and fields are nulled so a
     * second call does nothing.
     */
    private void releaseGradientRenders() {
        if (backgroundRender != null) {
            backgroundRender.release();
            backgroundRender = null;
        }

        if (localBackgroundRender != null) {
            localBackgroundRender.release();
            localBackgroundRender = null;
        }
    }

    private void setItemViewport(int position, Rect rect, BaseRender.DisplayMode displayMode) {
        RenderItemBaseSurface baseSurface = renderItemSurfaces.get(position);
        if (baseSurface != null) {
            if (AppEnvLite.b) {
                android.util.Log.d("VideoRenderSurfaceViewPlugin", "setSurfaceViewport pos=" + position
                        + " uid=" + baseSurface.getUid() + " rect=" +
                        rect + "  mode=" + displayMode + "land=" + isLandscape);
            }
            if (AppEnvLite.b) {
                Log.d("VideoRenderSurfaceViewPlugin", "ScreenBaseSurface " + "setSurfaceViewport left = " +
                        rect.left + ",top = " + rect.top + ",width()=" + rect.width() + ",height() = " + rect.height());
            }

            baseSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                    displayMode,
                    rect.left, rect.top, rect.width(), rect.height());
            baseSurface.setViewport(rect.left, rect.top, rect.width(), rect.height());

            // E.g. surface 1080x1920 with record size 540x960 gives scale 2 on both axes, so rect
            // 0,0,1080,608 becomes 0,0,540,304 on the local target.
            float scaleX = (float) surfaceWidth / getRecordVideoWidth();
            float scaleY = (float) surfaceHeight / getRecordVideoHeight();
            //当显示模式为FIT，且画面底部未超出录制高度时，高度按照宽方向进行scale
            float heightScale = (displayMode == BaseRender.DisplayMode.FIT &&
                    rect.bottom / scaleY < getRecordVideoHeight()) ? scaleX : scaleY;

            baseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                    displayMode,
                    (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));

            applyScaledViewports(rect, displayMode, baseSurface, scaleX, scaleY, heightScale);
        }
    }

    private void applyScaledViewports(Rect rect, BaseRender.DisplayMode displayMode, RenderItemBaseSurface baseSurface, float scaleX, float scaleY, float heightScale) {
        // Overlay surfaces follow only camera items. For other items only the item's own viewports
        // are set.
        if (isCameraSurface(baseSurface)) {
            if (faceUSurface != null) {
                faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        displayMode,
                        rect.left, rect.top, rect.width(), rect.height());
                faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        displayMode,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX), (int) (rect.height() / heightScale));
            }
            if (faceSurface2 != null) {
                faceSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        displayMode, rect.left, rect.top, rect.width(), rect.height());
                faceSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        displayMode,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX), (int) (rect.height() / heightScale));
            }
            if (auxBitmapSurface != null) {
                auxBitmapSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        displayMode,
                        rect.left, rect.top, rect.width(), rect.height());
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        displayMode,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX), (int) (rect.height() / heightScale));
            }

            // Engine texture surfaces always target screen 0 in CLIP, whatever the item's screen
            // index or mode. Face and bitmap overlays use the item's screen index and the given
            // mode. The engine surfaces round width and height, the face and bitmap overlays
            // truncate them.
            if (engineTextureSurface3 != null) {
                engineTextureSurface3.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        rect.left, rect.top, rect.width(), rect.height());
                engineTextureSurface3.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));
            }

            if (engineTextureSurface2 != null) {
                engineTextureSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        rect.left, rect.top, rect.width(), rect.height());
                engineTextureSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));
            }
            if (engineTextureSurface != null) {
                engineTextureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        rect.left, rect.top, rect.width(), rect.height());
                engineTextureSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));
            }
        }
    }


    void notifyItemSizeChanged(final int position, final Rect layout) {
        if (AppEnvLite.b) {
            android.util.Log.d("VideoRenderSurfaceView2", "onItemSizeChanged pos=" + position + " layout=" + layout);
        }
        // Runs on the handler's thread, so the view height is read when the listener is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 转换为以 View 顶部为原点的坐标
                layout.offsetTo(layout.left, getHeight() - layout.bottom);
                if (AppEnvLite.b) {
                    android.util.Log.d("VideoRenderSurfaceViewPlugin", "onItemSizeChanged ui pos=" + position + " layout=" + String.valueOf(layout));
                }
                if (rederListener != null) {
                    rederListener.onItemSizeChanged(position, layout);
                }
            }
        });
    }

    private void recalcViewLayout(final int width, final int height) {

        // Both runnables go on the same GL queue, so displayMode is set here before the layout
        // runnable below reads it.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // True when indexOfFirstGestureItem() returns 0, in which case the mode is always
                // CLIP.
                boolean notGestureItem = (indexOfFirstGestureItem() == 0 ? true : false);

                if (isAutoCalcLayout()) {
                    if (renderItemSurfaces.size() < 2 && !notGestureItem) {
                        // Auto layout uses FIT only for a single item that passes the gesture
                        // check. Two or more items always use CLIP.
                        displayMode = BaseRender.DisplayMode.FIT;
                    } else {
                        displayMode = BaseRender.DisplayMode.CLIP;
                    }
                } else {
                    // Manual layout uses FIT only for landscape video that passes the gesture
                    // check.
                    if (isLandscape && !notGestureItem)
                        displayMode = BaseRender.DisplayMode.FIT;
                    else
                        displayMode = BaseRender.DisplayMode.CLIP;
                }
                if (AppEnvLite.b) {
                    android.util.Log.d("VideoRenderSurfaceViewPlugin",
                            "recalcViewLayout mViewDisplayMode=" + displayMode + " mLandscapeVideo=" + isLandscape + " width=" + width + " height=" + height);
                }
            }
        });

        // 仅横屏视频需要重新计算各路画面的位置
        if (!isLandscape) {
            return;
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int surfCount = renderItemSurfaces.size();
                if (surfCount <= 0)
                    return;
                // 关闭主动按比例计算模式，则按仅有一路的大小进行计算
                if (!autoCalcLayout) {
                    surfCount = 1;
                }
                // Slot width is an even split, e.g. width 1080 with 2 items gives 540 per slot.
                Rect layout = new Rect(0, 0, width / surfCount, height);
                // 竖屏比例区域显示
                if (isLandscape && (width < height)) {
                    layout.bottom -= bottomMargin;
                    if (firstItemWidth > 0 && baseIndex > 0) {
                        // Integer math multiplies before dividing, e.g. width 1080, baseIndex 608,
                        // firstItemWidth 1080 gives a height of 608. The 16/9 default on width
                        // 1080 gives 1920.
                        layout.top = layout.bottom - width * baseIndex / firstItemWidth;
                    } else {
                        // 默认按照 16:9 的比例显示
                        layout.top = layout.bottom - width * 16 / 9;
                    }
                }
                // 依次设置各个窗口的参数
                for (int i = 0; i < surfCount; i++) {
                    RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(i);
                    // Horizontal position comes from getRenderIndex(), not the loop index, e.g.
                    // render index 1 with slot width 540 puts left at 540.
                    layout.offsetTo(layout.width() * baseSurface.getRenderIndex(), layout.top);
                    if (AppEnvLite.b) {
                        Log.d("cxy", "ScreenBaseSurface " + "recalcViewLayout" + i + " left = " + layout.left + ",top = " + layout.top + ",width()=" + layout.width() + ",height() = " + layout.height());
                    }
                    baseSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), displayMode,
                            layout.left, layout.top, layout.width(), layout.height());
                    baseSurface.setViewport(layout.left, layout.top, layout.width(), layout.height());

                    float scaleX = (float) surfaceWidth / getRecordVideoWidth();
                    float scaleY = (float) surfaceHeight / getRecordVideoHeight();
                    float heightScale = (displayMode == BaseRender.DisplayMode.FIT && layout.bottom / scaleY < getRecordVideoHeight()) ? scaleX : scaleY;

                    if (AppEnvLite.b) {
                        Log.d("VideoRenderSurfaceViewPlugin", "recalcViewLayout pos=" +
                                renderItemSurfaces.keyAt(i) + " RenderIndex=" + baseSurface.getRenderIndex()
                                + " layout=" + layout + " scaleX=" + scaleX + " scaleY=" + scaleY + " heightScale=" + heightScale);
                    }
                    baseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode,
                            (int) (layout.left / scaleX), (int) (layout.top / scaleY), (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));

                    applyTargetViewports(layout, baseSurface, scaleX, scaleY, heightScale);
                    // Passes a copy because layout is reused by the next iteration and
                    // notifyItemSizeChanged changes the Rect it is given.
                    notifyItemSizeChanged(renderItemSurfaces.keyAt(i), new Rect(layout));
                }
            }
        });
    }

    private void applyTargetViewports(Rect layout, RenderItemBaseSurface baseSurface, float scaleX, float scaleY, float heightScale) {
        // Here every overlay uses CLIP. Face and bitmap overlays divide their height by scaleY,
        // while the engine texture surfaces divide by heightScale and round.
        if (isCameraSurface(baseSurface)) {
            if (faceUSurface != null) {
                faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout
                                .height());
                faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX), (int) (layout.height() / scaleY));
            }
            if (faceSurface2 != null) {
                faceSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        BaseRender.DisplayMode.CLIP, layout.left, layout.top,
                        layout.width(), layout.height());
                faceSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX), (int) (layout.height() / scaleY));
            }
            if (auxBitmapSurface != null) {
                auxBitmapSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY), (int) (layout.width() / scaleX), (int) (layout.height() / scaleY));
            }
            if (engineTextureSurface3 != null) {
                engineTextureSurface3.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                        BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                engineTextureSurface3.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));
            }
            if (engineTextureSurface2 != null) {
                engineTextureSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                engineTextureSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));
            }
            if (engineTextureSurface != null) {
                engineTextureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                engineTextureSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));
            }
        }
    }
}
