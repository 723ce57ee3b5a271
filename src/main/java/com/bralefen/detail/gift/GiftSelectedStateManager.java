/*
 * Keeps one process-wide instance that remembers the selected gift cell through a weak reference,
 * so a cell no longer held elsewhere can be collected.
 */
package com.bralefen.detail.gift;

import java.lang.ref.WeakReference;

/**
 * Remembers which gift cell is selected, across every page of the gift panel.
 */
public class GiftSelectedStateManager {
    private static GiftSelectedStateManager instance;
    /**
     * Null and a cleared reference both read as no selection in hasSelectedView.
     */
    private WeakReference<GiftBaseItemView> selectedView;

    public static synchronized GiftSelectedStateManager getInstance() {
        if (instance == null) {
            instance = new GiftSelectedStateManager();
        }
        return instance;
    }

    public boolean hasSelectedView() {
        return selectedView != null && selectedView.get() != null;
    }

    public void setSelectedView(GiftBaseItemView view) {
        // Passing null clears the selection.
        selectedView = view == null ? null : new WeakReference<>(view);
    }
}
