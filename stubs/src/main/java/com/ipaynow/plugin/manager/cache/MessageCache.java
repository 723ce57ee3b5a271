/*
 * Stand-in for the IPayNow plugin's message cache, under the names the app calls (a() the
 * instance, F() releases what it holds).
 */
package com.ipaynow.plugin.manager.cache;

import java.util.HashMap;
import java.util.Map;

public class MessageCache {

    private static final MessageCache INSTANCE = new MessageCache();
    private final Map<String, Object> messages = new HashMap<>();

    public static MessageCache a() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        messages.put(key, value);
    }

    /** Releases everything the cache holds. */
    public synchronized void F() {
        messages.clear();
    }
}
