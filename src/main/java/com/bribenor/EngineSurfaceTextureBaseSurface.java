/*
 * Connects a SurfaceTexture surface to an Ogre render window and manages that window and the
 * layers drawn into it. The constructor fixes the texture size. init installs an inner listener on
 * the base surface. When the texture is created, that listener wraps it in an MTSurfaceTextureEx
 * and then creates or re-enables the render window. Each callback is then relayed to the caller's
 * listener, posted to the caller's Handler when one was given. Layers are created through the
 * renderer against that window and tracked in a list. release, run on the work thread, destroys
 * every tracked layer and then the window.
 */
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;

import com.welsatix.ogre.MTOgreGestureLayer;
import com.welsatix.ogre.MTOgreRenderWindow;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;
import com.welsatix.utils.MTSize;
import com.welsatix.view.MTSurfaceTextureEx;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

import org.cocos2dx.lib.MTMotionInfo;

/**
 * Ogre 渲染器直接支撑的Surface层。
 */
public class EngineSurfaceTextureBaseSurface extends SurfaceTextureBaseSurface
{
    private static final String TAG = "BaseRender.EngineSurfaceTextureBaseSurface";

    /**
     * Defaults used when the constructor gets a width or height that is not positive.
     */
    private static final int DEFAULT_OGRE_SURFACETEXTURE_WIDTH = 720;
    private static final int DEFAULT_OGRE_SURFACETEXTURE_HEIGHT = 1280;

    /**
     * Listener handed to the base surface: it does the engine bookkeeping first and then relays
     * each event to the caller's listener.
     */
    class EngineSurfaceTextureListener implements SurfaceTextureBaseSurface.SurfaceTextureListener
    {
        private EngineSurfaceTextureListener()
        {
        }

        @RequiresApi(api = 15)
        @Override
        public void onSurfaceTextureCreated(final SurfaceTexture surfaceTexture)
        {
            // Calls the base implementation directly, because this class's own setSurfaceSize
            // override always refuses with -1.
            EngineSurfaceTextureBaseSurface.super.setSurfaceSize(mSurfaceTextureWidth, mSurfaceTextureHeight);
            surfaceTexture.setDefaultBufferSize(mSurfaceTextureWidth, mSurfaceTextureHeight);

            // A wrapper left from an earlier creation is released before it is replaced, so at
            // most one MTSurfaceTextureEx is held.
            if (mSurfaceTextureEx != null)
            {
                mSurfaceTextureEx.release();
                mSurfaceTextureEx = null;
            }

            mSurfaceTextureEx = new MTSurfaceTextureEx(surfaceTexture);
            mSurfaceTextureEx.setDefaultBufferSize(mSurfaceTextureWidth, mSurfaceTextureHeight);

            // The first creation builds the render window. A later creation, after a destroy,
            // reuses that window by pointing it at the new wrapper and re-enabling it, which pairs
            // with disableOgreRenderWindow in the destroy callback.
            if (mBaseEngineRenderer != null)
            {
                if (mOgreRenderWindow != null)
                {
                    mOgreRenderWindow.setSurfaceTexture(mSurfaceTextureEx);
                    mBaseEngineRenderer.enableOgreRenderWindow(mSurfaceTextureEx);
                }
                else
                {
                    mOgreRenderWindow = mBaseEngineRenderer.createOgreRenderWindow(mSurfaceTextureEx);
                }
            }

            if (mSurfaceTextureListener != null)
            {
                if (mSurfaceTextureHandler != null)
                {
                    // The listener is copied into a final local so the posted task still has it
                    // even if release clears the field before the task runs.
                    final SurfaceTextureListener listener = mSurfaceTextureListener;
                    mSurfaceTextureHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onSurfaceTextureCreated(surfaceTexture);
                        }
                    });
                }
                else
                    mSurfaceTextureListener.onSurfaceTextureCreated(surfaceTexture);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture)
        {
            // The renderer stops using the wrapper before the wrapper is released.
            if (mSurfaceTextureEx != null)
            {
                if (mBaseEngineRenderer != null)
                    mBaseEngineRenderer.disableOgreRenderWindow(mSurfaceTextureEx);

                mSurfaceTextureEx.release();
                mSurfaceTextureEx = null;
            }

            // With a caller listener this returns false, and the texture is released here only
            // when that listener returns true. Without one it returns true to the base surface.
            if (mSurfaceTextureListener != null)
            {
                if (mSurfaceTextureHandler != null)
                {
                    final SurfaceTextureListener listener = mSurfaceTextureListener;
                    mSurfaceTextureHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (listener.onSurfaceTextureDestroyed(surfaceTexture))
                                surfaceTexture.release();
                        }
                    });
                }
                else
                {
                    if (mSurfaceTextureListener.onSurfaceTextureDestroyed(mSurfaceTexture))
                        mSurfaceTexture.release();
                }

                return false;
            }

            return true;
        }

        @Override
        public void onSurfaceTextureUpdating(final SurfaceTexture surfaceTexture)
        {
            if (mSurfaceTextureListener != null)
            {
                if (mSurfaceTextureHandler != null)
                {
                    final SurfaceTextureListener listener = mSurfaceTextureListener;
                    mSurfaceTextureHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onSurfaceTextureUpdating(surfaceTexture);
                        }
                    });
                }
                else
                    mSurfaceTextureListener.onSurfaceTextureUpdating(surfaceTexture);
            }
        }

        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture)
        {
            if (mSurfaceTextureListener != null)
            {
                if (mSurfaceTextureHandler != null)
                {
                    final SurfaceTextureListener listener = mSurfaceTextureListener;
                    mSurfaceTextureHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onFrameAvailable(surfaceTexture);
                        }
                    });
                }
                else
                    mSurfaceTextureListener.onFrameAvailable(surfaceTexture);
            }
        }
    }

    /**
     * When null, callbacks reach the caller's listener synchronously on the thread that raised
     * them.
     */
    private Handler mSurfaceTextureHandler;
    private MTSurfaceTextureEx mSurfaceTextureEx;
    private SurfaceTextureListener mSurfaceTextureListener;
    private int mSurfaceTextureWidth = DEFAULT_OGRE_SURFACETEXTURE_WIDTH;
    private int mSurfaceTextureHeight = DEFAULT_OGRE_SURFACETEXTURE_HEIGHT;

    private BaseEngineRenderer mBaseEngineRenderer;
    private MTOgreRenderWindow mOgreRenderWindow;

    /**
     * Layers created by createOgreBaseLayer; the list is only read or changed on the work thread.
     */
    private ArrayList<MTOgreBaseLayer> mOgreLayerList = new ArrayList<>();

    public EngineSurfaceTextureBaseSurface(int width, int height, BaseEngineRenderer baseEngineRenderer)
    {
        super();

        // Both sizes must be positive, otherwise both defaults stay: for example, (0, 1080) keeps
        // 720x1280.
        if (width > 0 && height > 0)
        {
            mSurfaceTextureWidth = width;
            mSurfaceTextureHeight = height;
        }

        mBaseEngineRenderer = baseEngineRenderer;
    }

    @Override
    public int init(Handler surfaceTextureHandler, SurfaceTextureListener listener)
    {
        // Fails with -1 when getWorkThread() already returns a thread or when no renderer was
        // supplied.
        if (getWorkThread() != null || mBaseEngineRenderer == null)
        {
            LogDebug.e(TAG, "init() error! (getWorkThread() != null || mBaseEngineRenderer == null)");
            return -1;
        }

        mSurfaceTextureHandler = surfaceTextureHandler;
        mSurfaceTextureListener = listener;

        // A null handler goes to the base surface, so the inner listener runs on the base
        // surface's own thread. The caller's handler only affects the relayed calls.
        if (super.init(null, new EngineSurfaceTextureListener()) < 0)
            return -1;

        return 0;
    }

    @Override
    public void release()
    {
        // Called from any other thread, release does nothing at all.
        if (getWorkThread() == Thread.currentThread())
        {
            super.release();

            mSurfaceTextureListener = null;
            mSurfaceTextureHandler = null;

            // Every layer is removed and destroyed before the window it was created against. The
            // list is emptied even when there is no renderer.
            while (mOgreLayerList.size() > 0)
            {
                MTOgreBaseLayer ogreBaseLayer = mOgreLayerList.remove(0);
                if (mBaseEngineRenderer != null)
                    mBaseEngineRenderer.destroyOgreBaseLayer(ogreBaseLayer);
            }

            if (mOgreRenderWindow != null)
            {
                if (mBaseEngineRenderer != null)
                    mBaseEngineRenderer.destroyOgreRenderWindow(mOgreRenderWindow);
                mOgreRenderWindow = null;
            }
        }
    }

    /**
     * Returns null off the work thread, before the texture has been created (the window does not
     * exist yet), or when the renderer fails to build the layer.
     */
    public MTOgreBaseLayer createOgreBaseLayer(String mediaPath, String proDepositary, MTOgreBaseListener ogreBaseListener)
    {
        if (getWorkThread() != Thread.currentThread())
        {
            LogDebug.e(TAG, "createOgreBaseLayer() error! (getWorkThread() != Thread.currentThread())");
            return null;
        }
        else if (mBaseEngineRenderer == null || mOgreRenderWindow == null)
        {
            LogDebug.e(TAG, "createOgreBaseLayer() error! (mBaseEngineRenderer == null || mOgreRenderWindow == null)");
            return null;
        }

        MTOgreBaseLayer ogreBaseLayer = mBaseEngineRenderer.createOgreBaseLayer(mediaPath, proDepositary, mOgreRenderWindow, ogreBaseListener);
        if (ogreBaseLayer == null)
            return null;

        // The back-reference lets destroyOgreBaseLayer reject layers that belong to a different
        // surface.
        ogreBaseLayer.setEngineSurfaceTextureBaseSurface(this);

        mOgreLayerList.add(ogreBaseLayer);

        return ogreBaseLayer;
    }

    public void destroyOgreBaseLayer(MTOgreBaseLayer ogreBaseLayer)
    {
        if (getWorkThread() != Thread.currentThread() || ogreBaseLayer == null)
            return;

        // Layers owned by another surface, or already detached, are ignored, so a second destroy
        // of the same layer does nothing.
        if (ogreBaseLayer.getEngineSurfaceTextureBaseSurface() != this)
            return;

        ogreBaseLayer.setEngineSurfaceTextureBaseSurface(null);

        mOgreLayerList.remove(ogreBaseLayer);
        if (mBaseEngineRenderer != null)
            mBaseEngineRenderer.destroyOgreBaseLayer(ogreBaseLayer);
    }

    /**
     * Returns -1 off the work thread, otherwise the number of tracked layers.
     */
    public int getLayersSize()
    {
        if (getWorkThread() != Thread.currentThread())
        {
            LogDebug.e(TAG, "addGestureResourceInfo() error! (getWorkThread() != Thread.currentThread() || layer == null)");
            return -1;
        }

        return mOgreLayerList.size();
    }

    public int addGestureResourceInfo(MTOgreBaseLayer layer, String resInfo)
    {
        if (getWorkThread() != Thread.currentThread() || layer == null)
        {
            LogDebug.e(TAG, "addGestureResourceInfo() error! (getWorkThread() != Thread.currentThread() || layer == null)");
            return -1;
        }

        // The layer must actually be an MTOgreGestureLayer, or the cast throws ClassCastException.
        MTOgreGestureLayer gestureLayer = (MTOgreGestureLayer)layer;
        return gestureLayer.addResInfo(resInfo);
    }

    /**
     * The renderer gets both the screen size and this texture's size. Returns false when there is
     * no renderer.
     */
    public boolean onTouchEvent(MotionEvent event, MTMotionInfo motionInfo, MTSize screenSize)
    {
        if (mBaseEngineRenderer != null)
            return mBaseEngineRenderer.onTouchEvent(event, motionInfo, screenSize, new MTSize(mSurfaceTextureWidth, mSurfaceTextureHeight));
        return false;
    }

    /**
     * The texture size is fixed at construction, so outside resize requests always return -1.
     */
    @Override
    public int setSurfaceSize(int width, int height)
    {
        return -1;
    }
}
