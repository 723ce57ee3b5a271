package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "activity" of the app, written in the form ARouter's annotation processor generates
 * from the @Route classes (no processor runs in this build). A class that is not in the build is
 * left out rather than failing the whole group.
 */
public class ARouter$$Group$$activity implements IRouteGroup {

    private static final String[][] ROUTES = {
            {"/activity/h5inner", "com.bralefen.dispatch.ActivityH5Inner"},
            {"/activity/h5dialog", "com.bralefen.main.activedialog.ActiveDialogActivity"},
            {"/activity/h5preloaddialog", "com.bralefen.main.activedialog.H5PreloadDialogActivity"},
            {"/activity/h5rounddialog", "com.bralefen.main.activedialog.H5RoundDialogActivity"},
            {"/activity/subscripth5inner", "com.bralefen.lashou.view.ActivitySubscriptH5Inner"},
            {"/activity/share_function", "com.bralefen.share.ShareFunctionActivity"},
    };

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        for (String[] route : ROUTES) {
            try {
                Class<?> destination = Class.forName(route[1]);
                atlas.put(route[0], RouteMeta.build(RouteType.ACTIVITY, destination, route[0], "activity",
                        null, -1, Integer.MIN_VALUE));
            } catch (ClassNotFoundException e) {
                // the screen is not part of this build
            }
        }
    }
}
