package com.bralefen.advertmanager;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;

/**
 * Reports what the user did with an ad (a launch cover, a banner) to the ad server's click
 * callback: the action, the position, the user (null for guests) and the ad's own parameter.
 */
public class AdReportManager {
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_CLICK = 2;
    private static AdReportManager instance;

    public static synchronized AdReportManager getInstance() {
        if (instance == null) {
            instance = new AdReportManager();
        }
        return instance;
    }

    public void report(int action, int position, String uid, String adParam) {
        ModelRequest request = new ModelRequest(1, HttpConstant.LIVE.liveAdClickUrl);
        request.addParameter("action", String.valueOf(action));
        request.addParameter("position", String.valueOf(position));
        if (uid != null) {
            request.addParameter("uid", uid);
        }
        request.addParameter("ad_param", adParam);
        HttpClient.execute(request);
    }
}
