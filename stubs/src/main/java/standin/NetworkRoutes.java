/*
 * Routes of the stand-in for the calls the app's network layer makes at startup (see ApiStandIn):
 * the ad activation of an install and the push id of a device.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NetworkRoutes {
    private NetworkRoutes() {
    }

    static void install(final ApiStandIn s) {
        // GET /ad/active?muid&qdasM2&ssaid: the first call of an install (by muid) is its
        // activation; later calls answer first=false with the time of that first call.
        s.route("/ad/active", call -> {
            String muid = call.param("muid");
            if (muid == null || muid.isEmpty()) {
                return ApiStandIn.Reply.error(1001, "muid missing");
            }
            Map<String, Long> active = map(s, "ad.active");
            long now = System.currentTimeMillis() / 1000;
            Long first = active.putIfAbsent(muid, now);
            return ApiStandIn.Reply.data(new JSONObject()
                    .put("muid", muid)
                    .put("first", first == null)
                    .put("active_time", first == null ? now : first));
        });

        // POST /pushId/update (push_channel, pushid; the device from the common "deviceid"
        // param): keeps each device's push id per channel; an empty pushid unregisters it.
        s.route("/pushId/update", call -> {
            String channel = call.param("push_channel");
            String pushId = call.param("pushid");
            String device = call.param("deviceid");
            if (channel == null || channel.isEmpty()) {
                return ApiStandIn.Reply.error(1001, "push_channel missing");
            }
            if (device == null || device.isEmpty()) {
                device = "-";
            }
            Map<String, Map<String, String>> ids = map(s, "push.ids");
            Map<String, String> channels = ids.computeIfAbsent(device, k -> new ConcurrentHashMap<>());
            if (pushId == null || pushId.isEmpty()) {
                channels.remove(channel);
            } else {
                channels.put(channel, pushId);
            }
            return ApiStandIn.Reply.data(new JSONObject()
                    .put("push_channel", channel)
                    .put("pushid", pushId == null ? "" : pushId)
                    .put("channels", channels.size()));
        });
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(ApiStandIn s, String key) {
        return (Map<String, V>) s.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }
}
