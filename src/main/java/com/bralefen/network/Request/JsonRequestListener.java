package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

import org.json.JSONObject;

/**
 * Result of a JsonRequest: the whole JSON body on the main thread (errno included, for the
 * listener to read), or a failure when no JSON came back.
 */
public interface JsonRequestListener {

    void onResponse(JSONObject response);

    void onFailure(HttpError error, int errno, String msg, JSONObject response);
}
