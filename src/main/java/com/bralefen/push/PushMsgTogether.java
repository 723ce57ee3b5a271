package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps notifications of one message from being shown twice: a message whose notification id
 * was shown within the last minute is not notified again. Held-back messages can be delivered
 * through the callback.
 */
public class PushMsgTogether {

    public interface TogetherNotificationCallback {
        void onNotify(BasePushMessage basePushMessage);
    }

    private static final long WINDOW_MS = 60 * 1000L;
    private static final int MAX_KEPT = 100;

    private static PushMsgTogether instance;

    private TogetherNotificationCallback notificationCallback;
    private final Map<Integer, Long> shown = new LinkedHashMap<>();

    private PushMsgTogether() {
    }

    public static synchronized PushMsgTogether getInstance() {
        if (instance == null) {
            instance = new PushMsgTogether();
        }
        return instance;
    }

    public synchronized void init() {
        shown.clear();
    }

    public void setNotificationCallback(TogetherNotificationCallback callback) {
        this.notificationCallback = callback;
    }

    /**
     * True when the message may be shown now; records it as shown.
     */
    public synchronized boolean canNotify(BasePushMessage message) {
        if (message == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long last = shown.get(message.mnID);
        if (message.mnID != 0 && last != null && now - last < WINDOW_MS) {
            return false;
        }
        shown.remove(message.mnID);
        shown.put(message.mnID, now);
        if (shown.size() > MAX_KEPT) {
            shown.remove(shown.keySet().iterator().next());
        }
        return true;
    }
}
