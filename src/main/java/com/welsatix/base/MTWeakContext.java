/*
 * Keeps a weak reference to a Context so this holder never stops it being garbage collected.
 */
package com.welsatix.base;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds a Context without keeping it alive.
 */
public class MTWeakContext {
    private final WeakReference<Context> ref;

    public MTWeakContext(Context context) {
        ref = new WeakReference<Context>(context);
    }

    /**
     * Null once the context has been collected.
     */
    public Context getContext() {
        return ref.get();
    }
}
