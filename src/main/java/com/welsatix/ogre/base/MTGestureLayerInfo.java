/*
 * Turns gesture-layer init info into a JSON string. Device metrics go under "deviceInfo", and
 * settings, when present, become an empty "settings" object. A null info, or a null part of it,
 * leaves the matching key out, so null input gives "{}".
 */
package com.welsatix.ogre.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init info of the gesture layer: device metrics and layer settings, sent to the engine as JSON.
 */
public class MTGestureLayerInfo {
    public MTDeviceInfo deviceInfo;
    public MTLayerSettings settings;

    public static String serialInfo(MTGestureLayerInfo info) {
        JSONObject root = new JSONObject();
        try {
            if (info != null && info.deviceInfo != null) {
                MTDeviceInfo d = info.deviceInfo;
                JSONObject device = new JSONObject();
                device.put("width", d.width);
                device.put("height", d.height);
                device.put("density", d.density);
                device.put("xdpi", d.xdpi);
                device.put("ydpi", d.ydpi);
                device.put("scaleFactor", d.scaleFactor);
                device.put("timeInterval", d.timeInterval);
                root.put("deviceInfo", device);
            }
            if (info != null && info.settings != null) {
                root.put("settings", new JSONObject());
            }
        } catch (JSONException e) {
            // JSONObject.put rejects NaN or infinite floats, such as a density of NaN. In that
            // case the whole result falls back to an empty object, not a partial one.
            return "{}";
        }
        return root.toString();
    }
}
