/*
 * Posts toast text from any thread to the app's main looper, where the handler shows it. It uses
 * one lazily created instance that holds the application context.
 */
package com.bralefen.imchat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ToastUtils;

public class ImHandler {
    private static ImHandler instance;

    private Context context;
    private InnerHandler handler;

    private ImHandler() {
        context = AppEnvLite.getContext();
        handler = new InnerHandler(context.getMainLooper());
    }

    public static ImHandler getInstance() {

        // Every call takes the class lock, so concurrent first calls create only one instance.
        synchronized (ImHandler.class) {
            if (instance == null) {
                instance = new ImHandler();
            }
        }
        return instance;
    }

    private final int messageWhat = 1101;
    public void showToast(String tip) {
        // The text travels as the message object and is cast back to String in handleMessage.
        handler.obtainMessage(messageWhat, tip).sendToTarget();
    }

    class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == messageWhat) {
                ToastUtils.showToast(context, (String) msg.obj);
            }
        }
    }
}
