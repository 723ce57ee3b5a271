package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the app, in the form ARouter's annotation processor generates: on a device ARouter
 * finds this class by scanning the dex and loads the groups it names on first use.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("activity", ARouter$$Group$$activity.class);
    }
}
