/*
 * Wraps a native cartoon rendering layer. Public calls check that a render exists, then hand work
 * to that render's task runner, which calls static native functions through the vmNative wrappers
 * with this layer as the first argument. init, command and doSettings queue their work and return
 * 0 at once, so native failures only show up later. Native code calls back through onNativeNotify
 * and onNativeRequireMessage, which forward to the listener kept by the base layer.
 */
package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;
import com.welsatix.ogre.base.MTOgreNativeListener;
import com.welsatix.utils.MTLog;

public class MTOgreCartoonLayer extends MTOgreBaseLayer implements MTOgreNativeListener{
    private static final String TAG = "MTOgreGiftSkeletalAnimelJavaLayer";

    /**
     * These ids run from 16562 to 16567. They are only declared here, and onNativeNotify passes
     * any id through unchanged.
     */
    public static final int MT_OGRE_CARTOON_NOTIFY_INIT  = 16562;
    public static final int MT_OGRE_CARTOON_NOTIFY_DONE  = 16563;
    public static final int MT_OGRE_CARTOON_NOTIFY_READY = 16564;
    public static final int MT_OGRE_CARTOON_NOTIFY_STOP  = 16565;
    public static final int MT_OGRE_CARTOON_NOTIFY_ADDONE  = 16566;
    public static final int MT_OGRE_CARTOON_NOTIFY_TIPINFO  = 16567;

    public MTOgreCartoonLayer(MTOgreRender ogreRender)
    {
        super(ogreRender);
    }

    /**
     * Returns -21 without a render, before base init runs. Otherwise base init runs first, so the
     * queued task can read m_LayerId and m_InitInfo from it.
     */
    public int init(String initInfo, final MTOgreRenderWindow targetWnd, MTOgreBaseListener listener)
    {
        MTLog.i(TAG, "init entry");

        if(m_OgreRender == null)
        {
            return -21;
        }

        super.init(initInfo, targetWnd, listener);

        // The window id is read now on the caller's thread, not inside the queued task.
        final int wndId = targetWnd.getWindowId();
        m_OgreRender.runAsyncTask(new Runnable(){
            public void run()
            {
                // A nonzero native result goes to the listener as an error notify; nothing is
                // logged here first, unlike command.
                int ret = vmNativeInit(m_LayerId, m_InitInfo, MTOgreCartoonLayer.this, wndId);
                if(ret != 0)
                {
                    onNotifyError(ret);
                }
            }
        });
        return 0;
    }

    public int command(final int commandId, final String commandJson)
    {
        MTLog.i(TAG, "command id " + commandId + " commandJson " + commandJson);

        if(m_OgreRender == null)
        {
            return -21;
        }

        // Returns 0 once queued. A nonzero native result is logged and passed to the listener.
        m_OgreRender.runAsyncTask(new Runnable(){
            public void run()
            {
                int ret = vmNativeCommand(commandId, commandJson);
                if(ret != 0)
                {
                    MTLog.e(TAG, "command error!");
                    onNotifyError(ret);
                }
            }
        });

        return 0;
    }

    /**
     * The base stop runs before the native teardown. The teardown goes through runSyncTask rather
     * than runAsyncTask, and its nonzero result is only logged, so stop still returns 0.
     */
    public int stop()
    {
        MTLog.i(TAG, "stop entry");

        if(m_OgreRender == null)
        {
            return -21;
        }

        super.stop();

        m_OgreRender.runSyncTask(new Runnable(){
            public void run()
            {
                int ret = vmNativeDone();
                if(ret != 0)
                {
                    MTLog.e(TAG, "stop err:" + ret);
                }
            }
        });
        return 0;
    }

    public void release()
    {
        super.release();
    }

    /**
     * Always returns 0 to native code, with or without a listener, whatever the listener returns.
     */
    public int onNativeNotify(int notifyId, int ret, String desc) {
        MTLog.i(TAG, "native notify id:" + notifyId + ", value:" + ret + ", desc:" + desc);
        if(m_Listener != null)
        {
            m_Listener.onNotify(notifyId, ret, desc);
        }

        return 0;
    }

    /**
     * Unlike command, a nonzero result from the queued settings call is only logged and never
     * reaches the listener.
     */
    public int doSettings(final String info)
    {
        MTLog.i(TAG, "setLayerInfo entry");

        if(m_OgreRender == null)
        {
            return -21;
        }
        
        m_OgreRender.runAsyncTask(new Runnable(){
            public void run()
            {
                int ret = vmNativeDoSettings(info);
                if(ret != 0)
                {
                    MTLog.e(TAG, "stop err:" + ret);
                }
            }
        });
        return 0;
    }

    /**
     * Gives native code an empty string when no listener is set; len is passed on unchanged and
     * logged as flags.
     */
    public String onNativeRequireMessage(String msg, int len){
        MTLog.i(TAG, "onNativeRequireMessage:" + msg + ", flags:" + len);

        String ret = "";
        if(m_Listener != null)
        {
            ret = m_Listener.onRequireMessage(msg, len);
        }

        return ret;
    }

    private int onNotifyError(int value)
    {
        return onNotifyError(value, "");
    }

    /**
     * Errors reach the listener under notify id 4096, and the listener's return value is passed
     * back; with no listener the result is 0.
     */
    private int onNotifyError(int value, String desc)
    {
        MTLog.e(TAG, "notify error, value:" + value + ", desc:" + desc);
        int ret = 0;

        if(m_Listener != null)
        {
            ret = m_Listener.onNotify(4096, value, desc);
        }
        return ret;
    }

    /**
     * Each wrapper passes this layer first so the static native functions know which instance the
     * call is for.
     */
    public int vmNativeInit(int layerId, String initInfo, MTOgreNativeListener listener, int windowId)
    {
        return nativeInit(this, layerId, initInfo, listener, windowId);
    }

    public int vmNativeDone()
    {
        return nativeDone(this);
    }
    public int vmNativeCommand(int commandId, String commandJson)
    {
        return nativeCommand(this,commandId, commandJson);
    }
    public int vmNativeDoSettings(String info)
    {
        return nativeDoSettings(this,info);
    }
    public static native int nativeInit(MTOgreCartoonLayer layer, int layerId, String initInfo, MTOgreNativeListener listener, int windowId);
    public static native int nativeDone(MTOgreCartoonLayer layer);
    public static native int nativeCommand(MTOgreCartoonLayer layer, int commandId, String commandJson);
    public static native int nativeDoSettings(MTOgreCartoonLayer layer, String info);
}
