package com.rallavel.lib.tabindiactorlib;

import android.content.Context;

/**
 * The tab-indicator library's hold on the application context.
 */
public class TabIndiactorAppEnv {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
