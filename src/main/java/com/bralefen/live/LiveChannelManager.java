package com.bralefen.live;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live channels: labels the server keeps for its own channels, so users can't take them as
 * their own tags. Loaded at start (cover screen), dropped on logout.
 */
public class LiveChannelManager {
    private static final String TAG = "LiveChannelManager";
    private static LiveChannelManager instance;
    private final List<String> channels = new ArrayList<String>();

    public static synchronized LiveChannelManager getInstance() {
        if (instance == null) {
            instance = new LiveChannelManager();
        }
        return instance;
    }

    public void loadChannels() {
        HttpClient.execute(new JsonRequest(HttpConstant.Tags.tagsLabelNoUseUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                synchronized (channels) {
                    channels.clear();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        channels.add(list.optString(i));
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                LivingLog.debug(TAG, "channels failed " + errno + " " + msg);
            }
        }));
    }

    public void release() {
        synchronized (channels) {
            channels.clear();
        }
    }

    /**
     * Whether tag is one of the live channels' labels (so it can't be a user's own tag).
     */
    public boolean isChannelTag(String tag) {
        if (tag == null) {
            return false;
        }
        synchronized (channels) {
            for (String channel : channels) {
                if (tag.equalsIgnoreCase(channel)) {
                    return true;
                }
            }
        }
        return false;
    }
}
