/*
 * Click listener that passes a click to onSingleClick only when more than intervalMillis has
 * passed since the last accepted click.
 */
package com.bralefen.base;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private long intervalMillis = 1000;

    public NoDoubleClickListener() {
        super();
    }

    public NoDoubleClickListener(long intervalMillis) {
        super();
        this.intervalMillis = intervalMillis;

    }

    public abstract void onSingleClick(View v);

    /*
     * Ignore clicks that come within the interval after the last accepted one
     */
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. With the default 1000 ms, take
        // clicks at 500 and 1200 ms after an accepted one: the one at 500 is dropped and does not
        // move the timer, and the one at 1200 is accepted.
        if ((clickTime - lastClickTime) > intervalMillis) {
            lastClickTime = clickTime;
            onSingleClick(v);
        }
    }

}
