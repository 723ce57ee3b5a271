/*
 * Runs one network locate. The hotspots of a LocationParam become a JSON body, which is POSTed
 * through HttpHelper, and the answer becomes a QHLocation or null. Each outcome leaves a code in
 * errorCode, which a caller reads after a null return; the instance holds no other state.
 */
package com.norbelix.mobile.lbs.location;

import com.norbelix.mobile.lbs.location.accesspoint.Hotspot;
import com.norbelix.mobile.lbs.location.accesspoint.LocationParam;
import com.norbelix.mobile.lbs.location.accesspoint.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One network locate: POSTs the scanned hotspots as JSON to the location server and reads back
 * {errno, data:{lat, lng, accuracy, coor_type, address:{country, province, city, district,
 * street, number, detail}}}. Error codes: 30000 no answer, 30001 not locatable (server errno),
 * 30002 unreadable answer.
 */
final class LocationRequest {

    static final String LOCATE_URL = "http://lbs.norbelix.example/api/locate";

    /**
     * 0 after a successful locate, else the code of the step that failed; every return path of
     * locate overwrites it.
     */
    int errorCode;

    QHLocation locate(LocationParam param, boolean needAddress, Map<String, String> extraParams) {
        byte[] body;
        try {
            JSONObject req = new JSONObject();
            req.put("coor_type", param.wgs84 ? "WGS84" : "GCJ02");
            req.put("need_address", needAddress ? 1 : 0);
            req.put("wifi", toJson(param.wifiList));
            req.put("cell", toJson(param.cellList));
            // Extras go in after the fixed keys, so an extra with a key such as "wifi" replaces
            // that key's value.
            if (extraParams != null) {
                for (Map.Entry<String, String> e : extraParams.entrySet()) {
                    req.put(e.getKey(), e.getValue());
                }
            }
            // Any failure while building or encoding the body counts as an unreadable answer,
            // 30002.
            body = req.toString().getBytes("UTF-8");
        } catch (Exception e) {
            errorCode = 30002;
            return null;
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // A null content is taken as no answer, 30000.
        String content = HttpHelper.request(LOCATE_URL, body, header);
        if (content == null) {
            errorCode = 30000;
            return null;
        }
        try {
            JSONObject resp = new JSONObject(content);
            // A missing errno reads as -1, so only an explicit 0 is accepted.
            if (resp.optInt("errno", -1) != 0) {
                Util.logError("locate refused: " + content);
                errorCode = 30001;
                return null;
            }
            // A missing data, lat or lng throws here and ends in the 30002 catch below.
            JSONObject data = resp.getJSONObject("data");
            QHLocation location = new QHLocation("network");
            location.setLatitude(data.getDouble("lat"));
            location.setLongitude(data.getDouble("lng"));
            location.setAccuracy((float) data.optDouble("accuracy", 50));
            // Without coor_type in the answer, the system that was asked for is assumed.
            location.setCoorType(data.optString("coor_type", param.wgs84 ? "WGS84" : "GCJ02"));
            // Source type 3 when only cells were sent; a single Wi-Fi entry makes it 2.
            location.setType(param.isCellOnly() ? 3 : 2);
            location.resetTime();
            JSONObject a = data.optJSONObject("address");
            // The address is attached only when it was asked for and the answer carries one.
            if (needAddress && a != null) {
                location.setAddress(new LocAddress(a.optString("country"), a.optString("province"),
                        a.optString("city"), a.optString("district"), a.optString("street"),
                        a.optString("number"), a.optString("detail")));
            }
            errorCode = 0;
            return location;
        } catch (Exception e) {
            Util.logError("locate answer unreadable: " + e);
            errorCode = 30002;
            return null;
        }
    }

    /**
     * One object per hotspot, in list order; ssid is written only when present. What this throws
     * is caught by the try block of locate.
     */
    private static JSONArray toJson(java.util.List<Hotspot> list) throws Exception {
        JSONArray arr = new JSONArray();
        for (Hotspot h : list) {
            JSONObject o = new JSONObject();
            o.put("id", h.getId());
            o.put("rssi", h.getRssi());
            o.put("connected", h.isConnected());
            if (h.getSsid() != null) {
                o.put("ssid", h.getSsid());
            }
            arr.put(o);
        }
        return arr;
    }
}
