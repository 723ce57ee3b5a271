package com.welsatix.ogre.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resource folders by id, sent to a layer as a JSON list of {id, path}. A later path for the same
 * id replaces the earlier one.
 */
public class MTResourceInfoHolder {
    private final Map<String, String> resources = new LinkedHashMap<String, String>();

    public void addResInfo(String id, String path) {
        resources.put(id, path);
    }

    public static String serialInfo(MTResourceInfoHolder holder) {
        JSONArray list = new JSONArray();
        if (holder != null) {
            try {
                for (Map.Entry<String, String> e : holder.resources.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("id", e.getKey());
                    item.put("path", e.getValue());
                    list.put(item);
                }
            } catch (JSONException e) {
                return "[]";
            }
        }
        return list.toString();
    }
}
