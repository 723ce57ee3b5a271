/*
 * Keeps the nobility entries from the noble config list endpoint, indexed by each entry's uid.
 * loadConfig sends the request and, on success, replaces the whole map; getNobility reads from it.
 * Both lock the same map, so a reader never sees it half rebuilt.
 */
package com.bralefen.lashou.nobilityconfiguration;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The nobility configuration, loaded at start: the server's noble config list, one entry per user
 * ("uid") whose nobility the app must refresh.
 */
public class NobilityManager {
    private static NobilityManager instance;
    private final Map<String, JSONObject> nobilities = new HashMap<String, JSONObject>();

    /**
     * Created on first use; the synchronized method keeps two threads from each creating an
     * instance.
     */
    public static synchronized NobilityManager getInstance() {
        if (instance == null) {
            instance = new NobilityManager();
        }
        return instance;
    }

    public void loadConfig() {
        HttpClient.execute(new JsonRequest(HttpConstant.LASHOU.lashouNobleConfigListUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                synchronized (nobilities) {
                    // Cleared before refilling, so uids missing from the new list disappear, and a
                    // missing data or list leaves the map empty. Entries without "uid" are
                    // skipped, and a later entry with the same uid replaces an earlier one.
                    nobilities.clear();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item != null && item.has("uid")) {
                            nobilities.put(item.optString("uid"), item);
                        }
                    }
                }
            }

            // A failed request leaves the entries from the last successful load in place.
            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
            }
        }));
    }

    /** The user's nobility entry, or null. */
    public JSONObject getNobility(String uid) {
        synchronized (nobilities) {
            return nobilities.get(uid);
        }
    }
}
