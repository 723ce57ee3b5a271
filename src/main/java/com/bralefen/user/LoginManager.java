package com.bralefen.user;

import com.bralefen.R;
import com.engine.imageloader.FrescoImageLoader;

/**
 * What the sign-in screens show around the sign-in itself.
 */
public class LoginManager {

    /**
     * The background picture of the full-screen sign-in page, as an image uri Fresco loads
     * (res:/// of the app's drawable).
     */
    public static String getLoginBackgroundRes() {
        return FrescoImageLoader.getResourceUri(R.drawable.login_bg).toString();
    }
}
