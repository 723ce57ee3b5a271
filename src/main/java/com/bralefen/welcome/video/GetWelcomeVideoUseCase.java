package com.bralefen.welcome.video;

import android.text.TextUtils;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpResponse;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The welcome videos of the install's channel, asked of the server while the caller waits (the
 * welcome screen asks once, as it opens). Any failure gives an empty list.
 */
public class GetWelcomeVideoUseCase {

    private static final String TAG = "GetWelcomeVideoUseCase";

    public static List<WelcomeVideo> invoke() {
        try {
            StringRequest request = new StringRequest(0, HttpConstant.Welcome.welcomeVideoUrl, null);
            request.addParameters(new WelcomeVideoRequestParams(AppEnvLite.getChannel()).getParams());
            HttpResponse response = HttpClient.executeSync(request);
            String body = response == null ? null : response.readBodyString();
            if (TextUtils.isEmpty(body)) {
                return Collections.emptyList();
            }
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("errno", -1) != 0 || data == null) {
                LivingLog.error(TAG, "welcome videos: " + json.optInt("errno") + " " + json.optString("errmsg"));
                return Collections.emptyList();
            }
            return WelcomeVideoKt.toWelcomeVideos(FocusData.fromJSON(data));
        } catch (Exception e) {
            LivingLog.error(TAG, "welcome videos: " + e);
            return Collections.emptyList();
        }
    }
}
