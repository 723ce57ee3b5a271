/*
 * Fetches the welcome videos on an IO worker and hands the result to the callback. fetch sends a
 * request to the welcome video URL with parameters built from the install's channel, parses the
 * JSON body, and maps its "data" object through FocusData into WelcomeVideo items. Every failure
 * path in fetch returns an empty list: no response, an empty body, a nonzero errno, a missing data
 * object, or any exception. invoke also turns a null result into an empty list, so the callback is
 * never given null.
 */
package com.bralefen.welcome.video;

import android.text.TextUtils;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpResponse;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The welcome videos of the install's channel, asked of the server off the main thread (the
 * welcome screen asks once, as it opens); the callback gets them on the main thread. Any failure
 * gives an empty list.
 */
public class GetWelcomeVideoUseCase {

    private static final String TAG = "GetWelcomeVideoUseCase";

    public static void invoke(final Function1<List<WelcomeVideo>, Unit> callback) {
        JobWorker.submit_IO(new JobWorker.Task<List<WelcomeVideo>>() {
            @Override
            public List<WelcomeVideo> doInBackground() {
                return fetch();
            }

            @Override
            public void onComplete(List<WelcomeVideo> videos) {
                // fetch itself never returns null, but this guard keeps the callback's contract of
                // a non-null list even if that changes.
                callback.invoke(videos == null ? Collections.<WelcomeVideo>emptyList() : videos);
            }
        });
    }

    private static List<WelcomeVideo> fetch() {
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
            // The errno default of -1 makes a body without errno count as a failure, the same as a
            // body without a data object.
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
