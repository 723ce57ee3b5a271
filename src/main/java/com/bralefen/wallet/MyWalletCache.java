/*
 * loadWallet sends one wallet request; a reply with an account stores the balance under the user
 * id read when the request was made, then passes the bean to each registered listener. A reply
 * without an account, or a failed request, becomes onWalletError instead. Listeners live in a list
 * guarded by the instance lock and are notified from a copy of it.
 */
package com.bralefen.wallet;

import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the signed-in user's wallet from the payment server, keeps its balance in WalletManager
 * and tells the listeners (on the main thread).
 */
public class MyWalletCache {

    private static final String TAG = "MyWalletCache";
    private static MyWalletCache instance;

    private final List<GetMyWalletListener> listeners = new ArrayList<GetMyWalletListener>();

    public static synchronized MyWalletCache getInstance() {
        if (instance == null) {
            instance = new MyWalletCache();
        }
        return instance;
    }

    public synchronized void addListener(GetMyWalletListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(GetMyWalletListener listener) {
        listeners.remove(listener);
    }

    public void loadWallet() {
        // Read before sending, so the balance is saved for the user who asked even if the
        // signed-in user changes before the reply.
        final String uid = UserUtils.getUserId();
        ModelRequest<WalletBean> request = new ModelRequest<WalletBean>(HttpConstant.WALLET.walletMyPocketUrl,
                new ModelRequestListener<WalletBean>() {
                    @Override
                    public void onResponse(WalletBean bean) {
                        if (bean == null || bean.account == null) {
                            // A reply without an account is reported with errno -1.
                            notifyError(-1, "no account");
                            return;
                        }
                        WalletManager.setBalance(uid, bean.account.balance);
                        // Listeners are called only after the balance has been saved.
                        for (GetMyWalletListener l : snapshot()) {
                            l.onWalletUpdated(bean);
                        }
                    }

                    @Override
                    public void onAsyncResponse(WalletBean bean) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, WalletBean bean) {
                        LivingLog.error(TAG, "loadWallet errno=" + errno + " " + msg);
                        notifyError(errno, msg);
                    }
                });
        HttpClient.execute(request);
    }

    /**
     * Forgets the signed-in user's balance (sign-out).
     */
    public void clear() {
        // Only the stored balance is removed; listeners are not told.
        WalletManager.clear(UserUtils.getUserId());
    }

    private void notifyError(int errno, String msg) {
        for (GetMyWalletListener l : snapshot()) {
            l.onWalletError(errno, msg);
        }
    }

    /**
     * Copied under the lock so listeners run without it held and may add or remove themselves
     * while being called.
     */
    private synchronized List<GetMyWalletListener> snapshot() {
        return new ArrayList<GetMyWalletListener>(listeners);
    }

    public interface GetMyWalletListener {
        void onWalletUpdated(WalletBean bean);

        void onWalletError(int errno, String error);
    }
}
