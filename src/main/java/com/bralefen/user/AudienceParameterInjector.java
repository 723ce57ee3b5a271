package com.bralefen.user;

import com.bralefen.network.Request.ModelRequest;
import com.bralefen.utils.youke.YoukeHelper;

/**
 * Adds to an audience-list request the parameters that say who is asking.
 */
public class AudienceParameterInjector {

    public static void inject(ModelRequest request) {
        request.addParameter("youke", UserUtils.isLoggedIn() ? "0" : "1");
    }
}
