package com.bralefen.dispatch;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Group$$activity;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.bralefen.utils.LivingLog;

/**
 * Makes ARouter's routes known where it cannot find them by scanning the dex (a JVM host such as
 * Robolectric): registers ARouter's own service group and the app's groups through
 * LogisticsCenter.addRouteGroupDynamic. Call it before ARouter.init, so that init already finds its
 * interceptor service; on a device the scan finds the same classes and this is not needed.
 */
public final class RouteRegistry {

    private static boolean registered;

    private RouteRegistry() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        add("arouter", new ARouter$$Group$$arouter());
        add("activity", new ARouter$$Group$$activity());
    }

    private static void add(String group, IRouteGroup routes) {
        try {
            LogisticsCenter.addRouteGroupDynamic(group, routes);
        } catch (Exception e) {
            LivingLog.error("RouteRegistry", "route group " + group + " not registered: " + e);
        }
    }
}
