/*
 * Creates an Upgrade bound to the given context and registers itself as its state listener;
 * checkUpgrade forwards to Upgrade.checkUpgrade(false). release drops the held references and
 * releases the Upgrade.
 */
package com.bralefen.manager;

import android.content.Context;

import com.bralefen.upgrade.Upgrade;

public class DialogQueueManager implements Upgrade.UpdateStateListener {

    private Context context;
    private Upgrade upgrade;
    private OnDialogQueueListener listener;
    public DialogQueueManager(Context context, OnDialogQueueListener listener){
        this.context = context;
        this.listener = listener;
        upgrade = new Upgrade(this.context);
        upgrade.setUpdateStateListener(this);
    }

    public interface OnDialogQueueListener {
        public void onQueueReady();
    }

    public void checkUpgrade() {
        upgrade.checkUpgrade(false);
    }

    /**
     * Calls onQueueReady only when not busy and a listener is still set; after release the
     * listener is null.
     */
    private void notifyListener(boolean isBusy) {
        if (isBusy) return;
        if (listener != null) {
            listener.onQueueReady();
        }
    }

    /**
     * The Upgrade is released after the references are cleared; the manager should not be reused
     * afterwards.
     */
    public void release() {
        context = null;
        listener = null;
        upgrade.release();
    }

    @Override
    public void onStateChanged(boolean isBusy) {
        if (isBusy) return;
        //do nothing
    }
}
