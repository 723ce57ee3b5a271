package com.bralefen.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes its messages to an IHandler it holds only weakly, so a pending message
 * doesn't keep an Activity alive; messages arriving after the IHandler is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IHandler> target;

    /**
     * On the current thread's looper, or the main looper when this thread has none.
     */
    public WeakHandler(IHandler handler) {
        this(handler, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(IHandler handler, Looper looper) {
        super(looper);
        target = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = target.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
