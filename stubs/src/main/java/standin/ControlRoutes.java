/*
 * Routes of the stand-in for the app's cloud control server (see ApiStandIn): POST /config/multi
 * with form "module=k1,k2" answers data {"k1":{"value":…,"expire":…},…} for each asked key that the
 * stand-in's config holds (state "config": key → {"value","expire"}); unknown keys are left out.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ControlRoutes {

    private static final String CONFIG = "config";

    private ControlRoutes() {
    }

    static void install(final ApiStandIn s) {
        s.state.put(CONFIG, new ConcurrentHashMap<String, JSONObject>());
        s.route("/config/multi", new ApiStandIn.Route() {
            @Override
            public ApiStandIn.Reply answer(ApiStandIn.Call call) throws Exception {
                if (!"POST".equalsIgnoreCase(call.method)) {
                    return ApiStandIn.Reply.raw(405, "text/plain", "POST only".getBytes("UTF-8"));
                }
                String module = call.param("module");
                if (module == null || module.trim().isEmpty()) {
                    return ApiStandIn.Reply.error(1, "module is required");
                }
                Map<String, JSONObject> config = config(s);
                JSONObject data = new JSONObject();
                for (String key : module.split(",")) {
                    JSONObject entry = config.get(key.trim());
                    if (entry != null) {
                        data.put(key.trim(), entry);
                    }
                }
                return ApiStandIn.Reply.data(data);
            }
        });
    }

    /** Sets the value the server holds for a control key; expireSeconds is sent as "expire". */
    public static void setConfig(ApiStandIn s, String key, Object value, long expireSeconds) {
        try {
            config(s).put(key, new JSONObject().put("value", value).put("expire", expireSeconds));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> config(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.get(CONFIG);
    }
}
