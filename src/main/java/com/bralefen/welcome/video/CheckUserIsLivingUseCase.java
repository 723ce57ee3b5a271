/*
 * execute sends a feed request for one user, parsed by FocusDataParser, and hands the callback an
 * Either: right with a CheckUserIsLivingResult for any response, left with a Failure holding errno
 * and message when the request fails.
 */
package com.bralefen.welcome.video;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks for a user's newest feed: the user is living when that feed is a live feed (the rule of
 * checkUserIsLiving in WelcomeVideo.kt). The callback runs on the main thread.
 */
public class CheckUserIsLivingUseCase {

    public void execute(String userId, final Function1<Either<? extends Failure, CheckUserIsLivingResult>, Unit> callback) {
        ModelRequestListener<FocusData> listener = new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData response) {
            }

            @Override
            public void onResponse(FocusData focusData) {
                // Only the first feed is checked; a null response, a missing or empty feed list,
                // or a first feed of another type still gives a right, marked not living.
                boolean living = focusData != null && focusData.feeds != null && !focusData.feeds.isEmpty()
                        && focusData.feeds.get(0) instanceof LiveFeed;
                CheckUserIsLivingResult result = living
                        ? new CheckUserIsLivingResult(true, (LiveFeed) focusData.feeds.get(0))
                        : new CheckUserIsLivingResult(false, null);
                callback.invoke(Either.<Failure, CheckUserIsLivingResult>right(result));
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData response) {
                callback.invoke(Either.<Failure, CheckUserIsLivingResult>left(new Failure(errno, msg)));
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null userId into the text "null" instead of failing.
        params.put("uid", String.valueOf(userId));
        // The num parameter is set to 1, matching the check of only the first feed.
        params.put("num", "1");
        params.put("privacy", "Y");
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(1, HttpConstant.FEED.feedUserFeedsUrl, listener);
        request.setParser(new FocusData.FocusDataParser());
        request.addParameters(params);
        HttpClient.execute(request);
    }
}
