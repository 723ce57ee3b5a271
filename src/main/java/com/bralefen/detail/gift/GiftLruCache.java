package com.bralefen.detail.gift;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache bounded by size: a Bitmap counts its bytes, any other value 1. The
 * least recently used entries are dropped once the total passes maxSize.
 */
public class GiftLruCache<K, V> {
    private final long maxSize;
    private long size;
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);

    public GiftLruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized V get(K key) {
        return key == null ? null : map.get(key);
    }

    public synchronized void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        V previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        size += sizeOf(value);
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            if (eldest.getKey().equals(key)) {
                // The newest entry stays even when it alone is larger than maxSize.
                continue;
            }
            size -= sizeOf(eldest.getValue());
            it.remove();
        }
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    private long sizeOf(V value) {
        return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
    }
}
