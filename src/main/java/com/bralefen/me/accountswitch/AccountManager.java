/*
 * Lazily created singleton whose clearAccountData resets per-user state across many app managers.
 * It removes stored preference keys, clears caches and lists, unbinds push and analytics user ids,
 * sets the account state to 0, wipes web cookies and then re-runs push initialisation. All work
 * runs in a fixed order on the calling thread.
 */
package com.bralefen.me.accountswitch;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.gift.PaymentMethod;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.MyWalletCache;
import com.qihoo.sdk.report.QHStatAgent;

public class AccountManager {
    /**
     * volatile plus the double-checked lock in getInstance makes sure other threads see one fully
     * built instance.
     */
    private static volatile AccountManager instance;
    private AccountManager() {
    }
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Push is unbound from the user near the start and re-initialised near the end, after logout,
     * account state 0 and local data clearing. Steps placed after clearCookies still run even if
     * the cookie wipe fails.
     */
    public void clearAccountData() {
        FirstChargeManager.clear();
        PreferenceManager.remove("SUN_LAYOUT_ISCLICK");
        PreferenceManager.remove("sun_layout_isclick_num");
        UserUtils.logoutUser(0);
        PreferenceManager.remove("key_award_not_received");
        PreferenceManager.default_current_party_state = PreferenceManager.PartyState.none;
        PreferenceManager.default_audience_placehoder_label = "";
        PreferenceManager.default_audience_placehoder_text = "";
        PaymentMethod.clear();
        SnackBarHelper.getInstance().clear();
        PushInitManager.getInstance().unbindUser();
        // Analytics ids are set to null so later events are not tied to the old user.
        QHStatAgent.setUserId(BaseApplication.getContext(), null);
        EventAgentWrapper.setUid(null);
        UserUtils.setAccountState(0);
        Utils.clearLocalData();
        BlackManager.getInstance().clear();
        ExploreTagManager.clearCategories();
        clearCookies();
        PushInitManager.getInstance().init();
        WorldRedPackageManager.getInstance().clear();
        MyWalletCache.getInstance().clear();
        FaceuListManager.clear();
    }

    /**
     * Any Throwable from the cookie APIs is swallowed, so a WebView cookie failure cannot stop
     * clearAccountData midway.
     */
    private void clearCookies() {
        try {
            // createInstance has to run before CookieSyncManager.getInstance() can be used two
            // lines below.
            CookieSyncManager.createInstance(BaseApplication.getContext()).sync();
            CookieManager cookie = CookieManager.getInstance();
            // Cookie acceptance is left on, so new sessions can set cookies again after the wipe.
            cookie.setAcceptCookie(true);
            cookie.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
    }
}
