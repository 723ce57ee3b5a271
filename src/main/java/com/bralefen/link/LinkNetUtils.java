package com.bralefen.link;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.me.SettingActivity;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the user refuses order-PK invitations: the value kept with the user's settings and sent
 * to the server like the other settings ("reject_orderpk", "Y" or "N").
 */
public class LinkNetUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reports the value now in effect to the listener (on the main thread).
     */
    public static void fetchInviteStatus(final SettingActivity.OnRefuseInviteStatusListener listener) {
        if (listener == null) {
            return;
        }
        final boolean refuse = UserUtils.isRejectOrderPkOn();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInviteStatusChanged(refuse);
            }
        });
    }

    /**
     * Sends the new value. On success the listener gets it through onInviteStatusChanged; on
     * failure the previous value is stored again and reported through onInviteStatusChangeFailed.
     */
    public static void updateInviteStatus(final boolean refuse, final SettingActivity.OnRefuseInviteStatusListener listener) {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("reject_orderpk", refuse ? "Y" : "N");
        UserNetHelper.Companion.settings(settings, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
                UserUtils.setRejectOrderPk(refuse);
                if (listener != null) {
                    listener.onInviteStatusChanged(refuse);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                UserUtils.setRejectOrderPk(!refuse);
                if (listener != null) {
                    listener.onInviteStatusChangeFailed(!refuse);
                }
            }
        });
    }
}
