/*
 * Holds a single process-wide listener that is told when a payment ends. setListener replaces any
 * earlier listener, removeListener clears it only when given that same instance, and
 * notifyPaymentOver calls it only while it is still alive.
 */
package com.bralefen.payment;

import java.lang.ref.WeakReference;

/**
 *
 * 全局监听支付结束的状态
 *
 */
public class PaymentGlobalStateListener {

    /**
     * Weak, so registering does not keep the listener's owner from being collected; null means no
     * listener is set.
     */
    private static WeakReference<OnPaymentOver> listenerRef;

    public static void setListener(OnPaymentOver listener) {
        if(listener == null) {
            return;
        }
        listenerRef = new WeakReference<PaymentGlobalStateListener.OnPaymentOver>(listener);
    }

    public static void removeListener(OnPaymentOver listener) {
        if(listener == null || listenerRef == null) {
            return;
        }
        OnPaymentOver o = listenerRef.get();
        if(o == null) {
            return;
        }
        if(o != listener) {
            return;
        }
        listenerRef.clear();
        listenerRef = null;
    }

    public static  void notifyPaymentOver() {
        if(listenerRef == null) {
            return;
        }

        OnPaymentOver listener = listenerRef.get();
        if(listener != null) {
            listener.onPaymentOver();
        }
    }

    public static interface OnPaymentOver {

        /**
         * 支付结束时回调
         */
        public void onPaymentOver();
    }
}
