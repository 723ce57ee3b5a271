package com.bralefen.live.faceu;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The face-effect (FaceU) lists the broadcaster picks from: the server's list and the
 * charm-level list, refreshed at start, and the user's favourites. All are kept in preferences as
 * JSON; signing out forgets them.
 */
public class FaceuListManager {
    private static final String TAG = "FaceuListManager";
    private static final String PREF_LIST = "key_faceu_list_json";
    private static final String PREF_CHARM = "key_faceu_charm_json";
    private static final String PREF_FAVORITE = "key_faceu_favorite_json";
    private static FaceuListManager instance;

    public static synchronized FaceuListManager getInstance() {
        if (instance == null) {
            instance = new FaceuListManager();
        }
        return instance;
    }

    /** Fetches the lists: data.list is the face-effect list, data.charm the charm-level one. */
    public void refresh() {
        HttpClient.execute(new JsonRequest(HttpConstant.Faceu.faceuCategoryUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return;
                }
                JSONArray list = data.optJSONArray("list");
                if (list != null) {
                    // as ChooseFaceLayout reads it: {"faceu":[...]}
                    PreferenceManager.putString(PREF_LIST, "{\"faceu\":" + list + "}");
                }
                JSONArray charm = data.optJSONArray("charm");
                if (charm != null) {
                    PreferenceManager.putString(PREF_CHARM, charm.toString());
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                LivingLog.debug(TAG, "faceu list failed " + errno + " " + msg);
            }
        }));
    }

    public static String getFaceuListJson() {
        return PreferenceManager.getString(PREF_LIST);
    }

    public static String getCharmFaceuJson() {
        return PreferenceManager.getString(PREF_CHARM);
    }

    public static String getFavoriteJson() {
        return PreferenceManager.getString(PREF_FAVORITE);
    }

    public static void saveFavoriteJson(String json) {
        PreferenceManager.putString(PREF_FAVORITE, json);
    }

    /** Account switch: the favourites belong to the previous user. */
    public static void clear() {
        PreferenceManager.remove(PREF_FAVORITE);
    }

    /** Sign-out: the lists and the favourites. */
    public static void clearAll() {
        PreferenceManager.remove(PREF_LIST);
        PreferenceManager.remove(PREF_CHARM);
        PreferenceManager.remove(PREF_FAVORITE);
    }
}
