/*
 * Holds one process-wide MTOgreRender engine: getInstance creates and initialises it, dropping the
 * instance if init fails, and releaseInstance tears it down. Engine notifications and message
 * requests are passed to the registered listeners under mListenerLock. Calls for render windows,
 * layers and pause/resume take mRenderLock, and return -1 or null once the engine has been
 * released. createOgreBaseLayer maps a style string to a layer class and initialises the layer
 * against a render window.
 */
package com.bribenor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;

import com.welsatix.ogre.MTOgreARPacketLayer;
import com.welsatix.ogre.MTOgreDoodleLayer;
import com.welsatix.ogre.MTOgreEntityLayer;
import com.welsatix.ogre.MTOgreGestureLayer;
import com.welsatix.ogre.MTOgreGiftCubeMapLayer;
import com.welsatix.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.welsatix.ogre.MTOgreGiftVoxLayer;
import com.welsatix.ogre.MTOgreIBBallLayer;
import com.welsatix.ogre.MTOgreInteractionLayer;
import com.welsatix.ogre.MTOgrePhysicLayer;
import com.welsatix.ogre.MTOgreRadarPacketLayer;
import com.welsatix.ogre.MTOgreRender;
import com.welsatix.ogre.MTOgreRenderWindow;
import com.welsatix.ogre.MTOgreXtraLayer;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;
import com.welsatix.utils.MTSize;
import com.welsatix.view.MTSurfaceTextureEx;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

import org.cocos2dx.lib.MTMotionInfo;

public class BaseEngineRenderer {

    private static final String TAG = "BaseRender.BaseEngineRenderer";

    private static BaseEngineRenderer mInstance;

    private BaseEngineRenderer() {
    }

    /**
     * Class-level synchronization means concurrent first calls build only one engine. A failed
     * init returns null and leaves mInstance empty, so the next call tries again.
     */
    public static synchronized BaseEngineRenderer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BaseEngineRenderer();

            if (mInstance.init(context) < 0) {
                mInstance.release();
                mInstance = null;
            }
        }
        return mInstance;
    }

    public static synchronized void releaseInstance() {
        if (mInstance != null) {
            mInstance.release();
            mInstance = null;
        }
    }

    /**
     * Removing before adding keeps each listener at most once; re-adding an existing listener
     * moves it to the end, so it is asked last.
     */
    public void addListener(MTOgreBaseListener listener) {
        synchronized (mListenerLock) {
            if (listener != null) {
                mOgreBaseListenerQueue.remove(listener);
                mOgreBaseListenerQueue.add(listener);
            }
        }
    }

    public void removeListener(MTOgreBaseListener listener) {
        synchronized (mListenerLock) {
            if (listener != null) {
                mOgreBaseListenerQueue.remove(listener);
            }
        }
    }

    /**
     * Returns -1 when context is null, an engine already exists, or initRender reports nonzero.
     */
    private int init(Context context) {
        if (context == null || mOgreRender != null) {
            LogDebug.e(TAG, "init() error! (context == null || mOgreRender != null)");
            return -1;
        }

        mOgreRender = new MTOgreRender(context);

        if (mOgreRender.initRender(false) != 0) {
            // Clearing the field here means release() skips shutdown calls on an engine that never
            // initialised.
            mOgreRender = null;
            return -1;
        }

        mOgreRender.setOgreRenderListener(new MTOgreBaseListener() {
            @Override
            public int onNotify(int msgId, int ext1, String ext2) {
                // The lock keeps the list from changing while a notification is being delivered;
                // listener return values are ignored and 0 is always returned.
                synchronized (mListenerLock) {
                    for (MTOgreBaseListener listener : mOgreBaseListenerQueue) {
                        if (listener != null) {
                            listener.onNotify(msgId, ext1, ext2);
                        }
                    }
                }
                return 0;
            }

            @Override
            public String onRequireMessage(String key, int msgId) {
                // The first non-null answer in list order wins; with listeners A→null, B→"x", C,
                // the result is "x" and C is never asked. If every listener returns null, null is
                // returned; with no listeners, this starting value is returned unchanged.
                String value = "";
                synchronized (mListenerLock) {
                    for (MTOgreBaseListener listener : mOgreBaseListenerQueue) {
                        if (listener == null) {
                            continue;
                        }

                        value = listener.onRequireMessage(key, msgId);
                        if (value != null) {
                            break;
                        }
                    }
                }
                return value;
            }
        });

        // 对引擎进行预热：先创建并释放一个RenderWindow
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        MTSurfaceTextureEx mtSurfaceTextureEx = new MTSurfaceTextureEx(surfaceTexture);
        // A 1×1 buffer is the smallest surface that can back the throwaway window.
        mtSurfaceTextureEx.setDefaultBufferSize(1, 1);

        MTOgreRenderWindow ogreRenderWindow = mOgreRender.runSyncRender("", mtSurfaceTextureEx);
        mOgreRender.destroyRenderWindow(ogreRenderWindow);

        mtSurfaceTextureEx.release();

        surfaceTexture.release();

        return 0;
    }

    /**
     * Rendering stops before the listener is detached and the engine is freed. This is done under
     * mRenderLock, so the methods taking that lock see either the live engine or null; the
     * listener list is cleared afterwards under its own lock.
     */
    private void release() {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                mOgreRender.stopRender();
                mOgreRender.setOgreRenderListener(null);
                mOgreRender.release();
                mOgreRender = null;
            }
        }
        synchronized (mListenerLock) {
            mOgreBaseListenerQueue.clear();
        }
    }

    /**
     * Returns null once the engine has been released.
     */
    protected MTOgreRenderWindow createOgreRenderWindow(MTSurfaceTextureEx mtSurfaceTexture) {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                return mOgreRender.createRenderWindow(mtSurfaceTexture);
            }
        }
        return null;
    }

    protected void destroyOgreRenderWindow(MTOgreRenderWindow ogreRenderWindow) {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                mOgreRender.destroyRenderWindow(ogreRenderWindow);
            }
        }
    }

    /**
     * Returns the engine's own result, or -1 after release; the disable, resume and pause wrappers
     * below follow the same pattern.
     */
    protected int enableOgreRenderWindow(MTSurfaceTextureEx mtSurfaceTexture) {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                return mOgreRender.enableRenderWindow(mtSurfaceTexture);
            }
        }
        return -1;
    }

    protected int disableOgreRenderWindow(MTSurfaceTextureEx mtSurfaceTexture) {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                return mOgreRender.disableRenderWindow(mtSurfaceTexture);
            }
        }
        return -1;
    }

    protected int resumeOgreRender() {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                return mOgreRender.resumeRender();
            }
        }
        return -1;
    }

    protected int pauseOgreRender() {
        synchronized (mRenderLock) {
            if (mOgreRender != null) {
                return mOgreRender.pauseRender();
            }
        }
        return -1;
    }

    /**
     * Returns null for a null baseInfo or window, a released engine, an unknown style, or a failed
     * init. A null layerStyle is not checked, and a switch on a null String throws
     * NullPointerException.
     */
    protected MTOgreBaseLayer createOgreBaseLayer(String layerStyle, String baseInfo, MTOgreRenderWindow ogreRenderWindow, MTOgreBaseListener listener) {
        if (baseInfo == null || ogreRenderWindow == null || mOgreRender == null) {
            LogDebug.e(TAG, "createOgreBaseLayer() error! (config == null || window == null || mOgreRender == null)");
            return null;
        }

        MTOgreBaseLayer layer;
        // Matching is exact and case-sensitive; for example, only "LAYER_GIFT_Xtra" with that
        // casing selects MTOgreXtraLayer.
        switch (layerStyle) {
            case "LAYER_ARPACKET":
                layer = new MTOgreARPacketLayer(mOgreRender);
                break;
            case "LAYER_ENTITY":
                layer = new MTOgreEntityLayer(mOgreRender);
                break;
            case "LAYER_GESTURE":
                layer = new MTOgreGestureLayer(mOgreRender);
                break;
            case "LAYER_DOODLE":
                layer = new MTOgreDoodleLayer(mOgreRender);
                break;
            case "LAYER_PHYSIC":
                layer = new MTOgrePhysicLayer(mOgreRender);
                break;
            case "LAYER_RADARPACKET":
                layer = new MTOgreRadarPacketLayer(mOgreRender);
                break;
            case "LAYER_INTERACTION":
                layer = new MTOgreInteractionLayer(mOgreRender);
                break;
            case "LAYER_GIFT_SKELETAL_ANIME":
                layer = new MTOgreGiftSkeletalAnimeLayer(mOgreRender);
                break;
            case "LAYER_GIFT_CUBEMAP":
                layer = new MTOgreGiftCubeMapLayer(mOgreRender);
                break;
            case "LAYER_GIFT_VOX":
                layer = new MTOgreGiftVoxLayer(mOgreRender);
                break;
            case "LAYER_GIFT_IBBALL":
                layer = new MTOgreIBBallLayer(mOgreRender);
                break;
            case "LAYER_GIFT_Xtra":
                layer = new MTOgreXtraLayer(mOgreRender);
                break;
            default:
                LogDebug.e(TAG, "createOgreBaseLayer() error! layerStyle = " + layerStyle);
                return null;
        }

        synchronized (mRenderLock) {
            // A failed init is stopped and released before null is returned, so callers never
            // receive a partly initialised layer.
            if (layer.init(baseInfo, ogreRenderWindow, listener) != 0) {
                layer.stop();
                layer.release();
                return null;
            }
        }
        return layer;
    }

    /**
     * Uses the same stop-then-release order as the failed-init path, under mRenderLock.
     */
    protected void destroyOgreBaseLayer(MTOgreBaseLayer layer) {
        if (layer != null) {
            synchronized (mRenderLock) {
                layer.stop();
                layer.release();
            }
        }
    }

    /**
     * Does not take mRenderLock; returns false when the engine has been released.
     */
    protected boolean onTouchEvent(MotionEvent motionEvent, MTMotionInfo motionInfo, MTSize selfSize, MTSize contentSize) {
        if (mOgreRender != null) {
            return mOgreRender.onTouchEvent(motionEvent, motionInfo, selfSize, contentSize);
        }
        return false;
    }

    /**
     * Two separate locks mean listener registration and delivery never wait behind an engine call
     * holding mRenderLock.
     */
    private Object mRenderLock = new Object();
    private Object mListenerLock = new Object();
    /**
     * Registration order here sets the order in which listeners are notified and queried.
     */
    private ArrayList<MTOgreBaseListener> mOgreBaseListenerQueue = new ArrayList<>();
    private MTOgreRender mOgreRender;
}
