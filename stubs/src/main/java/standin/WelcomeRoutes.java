/*
 * Route of the stand-in for the welcome-video server (see ApiStandIn):
 *  - GET /video/welcome (channel): {feeds:[…]} every short-video feed (type 4) the stand-in stores
 *    (LinkRoutes.addFeed, state "link.feeds"); none stored → an empty list.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public final class WelcomeRoutes {

    private WelcomeRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void install(final ApiStandIn s) {
        s.route("/video/welcome", call -> {
            JSONArray arr = new JSONArray();
            Map<String, JSONObject> feeds = (Map<String, JSONObject>) s.state.get(LinkRoutes.FEEDS);
            if (feeds != null) {
                for (JSONObject item : feeds.values()) {
                    if (item.optInt("type") == 4) {
                        arr.put(item);
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("feeds", arr);
            data.put("more", false);
            data.put("offset", String.valueOf(arr.length()));
            return ApiStandIn.Reply.data(data);
        });
    }
}
