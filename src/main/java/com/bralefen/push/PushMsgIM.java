package com.bralefen.push;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiving side of the push channel: message texts that arrive on it are handed to the
 * callback that PushMessage sets. Texts that arrive before a callback is set are kept (at most
 * MAX_PENDING) and handed over when it is set.
 */
public class PushMsgIM {

    public interface PushMsgIMCallback {
        void onMessage(String content);
    }

    private static final int MAX_PENDING = 100;

    private static PushMsgIM instance;
    private PushMsgIMCallback callback;
    private final List<String> pending = new ArrayList<>();

    private PushMsgIM() {
    }

    public static synchronized PushMsgIM getInstance() {
        if (instance == null) {
            instance = new PushMsgIM();
        }
        return instance;
    }

    public void setCallback(PushMsgIMCallback callback) {
        List<String> waiting;
        synchronized (pending) {
            this.callback = callback;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        if (callback != null) {
            for (String content : waiting) {
                callback.onMessage(content);
            }
        }
    }

    /**
     * Hands one received message to the callback; false when none is set yet (it is kept).
     */
    public boolean onMessage(String content) {
        PushMsgIMCallback cb;
        synchronized (pending) {
            cb = callback;
            if (cb == null) {
                if (pending.size() >= MAX_PENDING) {
                    pending.remove(0);
                }
                pending.add(content);
                return false;
            }
        }
        cb.onMessage(content);
        return true;
    }
}
