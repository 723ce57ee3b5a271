// Stands in for the IM SDK's environment holder (com.qihoo.qchat.utils.AppEnv), which no registry
// serves: the SDK reads the application context from here.
package com.qihoo.qchat.utils;

import android.content.Context;

public class AppEnv {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
