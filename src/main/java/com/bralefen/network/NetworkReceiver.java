package com.bralefen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralefen.utils.LivingLog;

/**
 * Follows the network state: checkNetwork at launch and on each connectivity broadcast keeps the
 * current network type and logs every change with where it was seen.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    private static volatile String sNetworkType;

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetwork(context, "broadcast");
    }

    public static void checkNetwork(Context context, String from) {
        String type = HttpUtils.getNetworkType(context);
        String old = sNetworkType;
        sNetworkType = type;
        if (!type.equals(old)) {
            LivingLog.info(TAG, "network " + old + " -> " + type + " (" + from + ")");
        }
    }
}
