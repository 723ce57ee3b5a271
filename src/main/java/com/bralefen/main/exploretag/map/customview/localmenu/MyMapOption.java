package com.bralefen.main.exploretag.map.customview.localmenu;

import android.text.TextUtils;

/**
 * A choice of the city menu: the default (nearby, no city asked for) or a city.
 */
public class MyMapOption {

    public String displayName;
    private final String requestName;

    public MyMapOption(String displayName, String requestName) {
        this.displayName = displayName;
        this.requestName = requestName;
    }

    public boolean isDefault() {
        return TextUtils.isEmpty(requestName);
    }

    /** The city sent with feed requests; "" for the default. */
    public String getRequestName() {
        return requestName == null ? "" : requestName;
    }
}
