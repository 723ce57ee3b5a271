/*
 * Holds the latest fly-comment list from the wallet endpoint in a lazily created singleton.
 * requestFlyCommentInfo replaces the held array only when the response carries data.list. It then
 * tells the optional listener whether that happened. A failed request leaves the previous list in
 * place, which starts out as an empty array.
 */
package com.bralefen.detail.Comment;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fly comments (paid comments that fly across the live room): their list is fetched at start
 * and after a backpack use, and kept for the room's comment bar.
 */
public class FlyCommentManager {
    private static FlyCommentManager instance;
    private JSONArray flyComments = new JSONArray();

    public interface FlyCommentListener {
        void onFlyCommentInfo(boolean success);
    }

    /**
     * Synchronized, so two first calls racing each other still create only one instance.
     */
    public static synchronized FlyCommentManager getInstance() {
        if (instance == null) {
            instance = new FlyCommentManager();
        }
        return instance;
    }

    public void requestFlyCommentInfo(final FlyCommentListener listener) {
        HttpClient.execute(new JsonRequest(HttpConstant.WALLET.walletFlyscreenListUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                // A response without data, or without data.list (e.g. {"data":{}}), reports false
                // and keeps the old list, just as a network failure does.
                if (list != null) {
                    flyComments = list;
                }
                if (listener != null) {
                    listener.onFlyCommentInfo(list != null);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                if (listener != null) {
                    listener.onFlyCommentInfo(false);
                }
            }
        }));
    }
}
