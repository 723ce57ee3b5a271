/*
 * Keeps at most one item-use listener, in a static weak reference, and forwards use results and
 * schema jumps to it. Registering replaces any earlier listener, and all state is static, so every
 * caller shares the one slot. A listener that nothing else keeps alive can be collected, after
 * which every notify call returns without doing anything.
 */
package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

import java.lang.ref.WeakReference;

public class BackpackListenerManager {

	private static WeakReference<BackpackManager.BackpackItemUseListener> listenerRef;

	public static void registerListener(BackpackManager.BackpackItemUseListener listener) {
		if (listener == null) {
			return;
		}
		// A null listener is ignored, and a later registration silently replaces the current one.
		listenerRef = new WeakReference<>(listener);
	}

	/**
	 * Clears the slot when the passed non-null listener is the one currently held.
	 * Returns false if the slot is empty or its listener was collected.
	 */
	public static boolean unregisterListener(BackpackManager.BackpackItemUseListener listener) {
		if (listener != null && listenerRef != null && listenerRef.get() == listener) {
			listenerRef = null;
			return true;
		}
		return false;
	}

	/**
	 * BackpackManager calls this when the server reports a successful use with use_result 0 or 1.
	 */
	public static void notifyItemUsed(final int platform, final BackpackItem item) {
		if (listenerRef == null || listenerRef.get() == null) {
			return;
		}
		listenerRef.get().onItemUsed(platform, item);
	}

	/**
	 * This receives the server's errno and message, or -1 with a data-error text when the reply
	 * could not be parsed.
	 */
	public static void notifyItemUseFailed(final int platform, final BackpackItem item,
								  final int err_no, final String msg) {
		if (listenerRef == null || listenerRef.get() == null) {
			return;
		}
		listenerRef.get().onItemUseFailed(platform, item, err_no, msg);
	}

	public static void notifySchemaUse() {
		if (listenerRef == null || listenerRef.get() == null) {
			return;
		}
		listenerRef.get().onSchemaUse();
	}
}
