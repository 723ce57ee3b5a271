package com.bralefen.cover;

import org.json.JSONObject;

/**
 * One launch cover from the "cover" cloud control: its picture, the page a tap opens, the ad
 * parameter reported on that tap, and the time window (epoch seconds, 0 = open) it shows in.
 */
public class CoverMultiItem {
    public String image;
    public String url;
    public String ad_param;
    public long start;
    public long end;

    public static CoverMultiItem fromJson(JSONObject json) {
        CoverMultiItem item = new CoverMultiItem();
        item.image = json.optString("image");
        item.url = json.optString("url");
        item.ad_param = json.optString("ad_param");
        item.start = json.optLong("start");
        item.end = json.optLong("end");
        return item;
    }

    /** Whether now (epoch seconds) is inside the item's window. */
    public boolean isShowTime(long now) {
        return (start <= 0 || now >= start) && (end <= 0 || now < end);
    }

    @Override
    public String toString() {
        return "CoverMultiItem{image='" + image + "', url='" + url + "'}";
    }
}
