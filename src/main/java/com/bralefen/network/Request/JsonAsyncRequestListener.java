package com.bralefen.network.Request;

import org.json.JSONObject;

/**
 * A JsonRequestListener that also gets the JSON on the thread that read it, before onResponse is
 * posted to the main thread.
 */
public interface JsonAsyncRequestListener extends JsonRequestListener {

    void onAsyncJsonResponse(JSONObject response);
}
