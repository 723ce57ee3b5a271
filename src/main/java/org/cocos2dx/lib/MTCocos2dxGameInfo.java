/*
 * Parses a game description from JSON in which only the first entry of "game_list" is used. That
 * entry fills the scalar fields and the list of layer descriptors. Layers come from an explicit
 * "layer_list" if one is present, are otherwise generated from "layer_count", and otherwise a
 * single default layer is added. The String constructor marks the object valid only when parseJson
 * returns 0.
 */
package org.cocos2dx.lib;

import com.welsatix.utils.MTUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTCocos2dxGameInfo {

    private static final String TAG = "MTCocos2dxGameInfo";

    /**
     * Non-static inner class, so each instance belongs to an enclosing MTCocos2dxGameInfo; it
     * defaults to id 0 with mirroring on.
     */
    public class MTCocos2dxLayerInfo {
        public int layerId = 0;
        public boolean mirror = true;
    }

    public class MTGameSubLayerInfo {
        public int layerId;
        public int runId;
        public int type;
        public String name;
    }

    private int gameType;
    private int gameSubType;
    private int gameRunId;
    private String gameId;
    private String gameName;
    private String gamePath;
    private double frameRate;
    private String gameAttr;
    private int layerCount;
    /**
     * Only the String constructor sets this, so objects built with the no-argument constructor
     * stay invalid.
     */
    private boolean valid = false;

    /**
     * parseJson appends to this list without clearing it, so each call adds to layers from earlier
     * calls.
     */
    private List<MTCocos2dxLayerInfo> layers = new ArrayList<MTCocos2dxLayerInfo>();
    private List<MTGameSubLayerInfo> subLayers = new ArrayList<MTGameSubLayerInfo>();

    private static final String GAME_LIST_KEY = "game_list";
    private static final String GAME_TYPE_KEY = "game_type";
    private static final String GAME_SUBTYPE_KEY = "game_subtype";
    private static final String GAME_RUNID_KEY = "game_runid";
    private static final String GAME_ID_KEY = "game_id";
    private static final String GAME_NAME_KEY = "game_name";
    private static final String GAME_PATH_KEY = "game_path";
    private static final String FRAME_RATE_KEY = "frameRate";
    private static final String GAME_ATTR_KEY = "game_attr";
    private static final String GAME_LAYERS_KEY = "game_layers";

    private static final String GAME_LAYER_ID_KEY = "game_layer_id";
    private static final String GAME_LAYER_RUNID_KEY = "game_layer_runid";
    private static final String GAME_LAYER_TYPE_KEY = "game_layer_type";
    private static final String GAME_EVENT_TYPE_KEY = "game_event_type";

    private static final String GAME_DONE_KEY = "game_done";

    public MTCocos2dxGameInfo() {
    }

    /**
     * On a nonzero result valid stays false, but any fields assigned before a JSONException keep
     * their new values.
     */
    public MTCocos2dxGameInfo(String json_content) {
        int ret = 0;
        ret = parseJson(json_content);
        if (0 != ret) {
            return;
        }

        valid = true;
    }

    /**
     * Returns -19 when MTUtils.isValidString rejects the input, -16 when it is not JSON, otherwise 0. Keys absent from the
     * entry leave their fields unchanged.
     */
    public int parseJson(String json_content) {
        if (!MTUtils.isValidString(json_content)) {
            return -19;
        }

        try {
            JSONObject root = new JSONObject(json_content);
            if (null == root) {
                return -16;
            }
            // A missing or empty "game_list" skips all parsing and still returns 0, which leaves
            // every field unchanged.
            JSONArray game_list = root.optJSONArray(GAME_LIST_KEY);
            if (null != game_list && game_list.length() > 0) {
                JSONObject f = game_list.optJSONObject(0);
                if (null != f) {
                    if (f.has(GAME_TYPE_KEY)) {
                        gameType = f.optInt(GAME_TYPE_KEY);
                    }
                    if (f.has(GAME_SUBTYPE_KEY)) {
                        gameSubType = f.optInt(GAME_SUBTYPE_KEY);
                    }
                    if (f.has(GAME_RUNID_KEY)) {
                        gameRunId = f.optInt(GAME_RUNID_KEY);
                    }
                    if (f.has(GAME_ID_KEY)) {
                        gameId = f.optString(GAME_ID_KEY);
                    }
                    if (f.has(GAME_NAME_KEY)) {
                        gameName = f.optString(GAME_NAME_KEY);
                    }
                    if (f.has(GAME_PATH_KEY)) {
                        gamePath = f.optString(GAME_PATH_KEY);
                    }
                    if (f.has(FRAME_RATE_KEY)) {
                        frameRate = f.optDouble(FRAME_RATE_KEY);
                    }
                    // This value is replaced by the length of "layer_list" whenever that array is
                    // present.
                    if (f.has("layer_count"))
                    {
                        layerCount = f.optInt("layer_count");
                    }

                    JSONArray layer_list = f.optJSONArray("layer_list");
                    if (null != layer_list) {
                        for (int i = 0; i < layer_list.length(); ++i) {
                            // Entries that are not objects are skipped. Missing keys give id 0 and
                            // mirror false; for example {"layer_id":3} yields id 3, unmirrored.
                            JSONObject layer = layer_list.optJSONObject(i);
                            MTCocos2dxLayerInfo layerInfo = new MTCocos2dxLayerInfo();
                            if (null != layer && null != layerInfo) {
                                layerInfo.layerId = layer.optInt("layer_id");
                                layerInfo.mirror = layer.optBoolean("layer_mirror");
                                layers.add(layerInfo);
                            }
                        }
                        // The count includes skipped entries: [{"layer_id":1}, 5] gives one layer
                        // but a count of 2.
                        layerCount = layer_list.length();
                    }

                    // Layers are generated only when the count is positive and the list is empty.
                    // For example, "layer_count": 3 with no list gives ids 0, 1 and 2, with only
                    // id 0 mirrored.
                    if (layerCount > 0 && layers.size() <= 0)
                    {
                        for (int i = 0; i < layerCount; ++i)
                        {
                            MTCocos2dxLayerInfo layerInfo = new MTCocos2dxLayerInfo();
                            layerInfo.layerId = i;
                            layerInfo.mirror = (i == 0 ? true : false);
                            layers.add(layerInfo);
                        }
                    } else if (layerCount <= 0)
                    {
                        MTCocos2dxLayerInfo layerInfo = new MTCocos2dxLayerInfo();
                        layerInfo.layerId = 0;
                        layerInfo.mirror = false;
                        layers.add(layerInfo);
                    }
                }
            }
        } catch (JSONException e) {
            // The error is printed and -16 is returned; layers and fields set earlier in this call
            // are kept.
            e.printStackTrace();
            return -16;
        }

        return 0;
    }
}
