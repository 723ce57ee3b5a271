/*
 * Routes of the stand-in for the room sync server (see ApiStandIn):
 *  - GET /sync/pull?type=a,b&id=v1,v2&key=K&userid&duration&product : for each asked type whose
 *    part, as published under key K (state "sync.parts": key → type → part JSON with a
 *    "version"), has a version newer than the one the caller sent (id at the same position), the
 *    part goes into msg. The answer's data is {key, callfreq, msg}; callfreq (seconds) is state
 *    "sync.callfreq" (default 5). Each request's query is kept (state "sync.calls") in order.
 *    Without a key: errno 1, "key required".
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncRoutes {

    static final String PARTS = "sync.parts";
    static final String CALLFREQ = "sync.callfreq";
    static final String CALLS = "sync.calls";

    private SyncRoutes() {
    }

    /** Publishes a part (it must carry "version", a number or a numeric string) of a type under a key. */
    public static void publish(ApiStandIn s, String key, String type, JSONObject part) {
        if (!part.has("version")) {
            throw new IllegalArgumentException("part.version is required");
        }
        parts(s).computeIfAbsent(key, k -> new ConcurrentHashMap<String, JSONObject>()).put(type, part);
    }

    /** The queries of the /sync/pull calls received so far, in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> calls(ApiStandIn s) {
        return (List<Map<String, String>>) s.state.get(CALLS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, JSONObject>> parts(ApiStandIn s) {
        return (Map<String, Map<String, JSONObject>>) s.state.get(PARTS);
    }

    static void install(final ApiStandIn s) {
        s.state.put(PARTS, new ConcurrentHashMap<String, Map<String, JSONObject>>());
        s.state.put(CALLFREQ, 5);
        s.state.put(CALLS, new CopyOnWriteArrayList<Map<String, String>>());
        s.route("/sync/pull", call -> {
            calls(s).add(new ConcurrentHashMap<String, String>(call.query));
            String key = call.param("key");
            if (key == null || key.isEmpty()) {
                return ApiStandIn.Reply.error(1, "key required");
            }
            String[] types = split(call.param("type"));
            String[] ids = split(call.param("id"));
            Map<String, JSONObject> published = parts(s).get(key);
            JSONObject msg = new JSONObject();
            for (int i = 0; i < types.length; i++) {
                JSONObject part = published == null ? null : published.get(types[i]);
                if (part == null) {
                    continue;
                }
                long have = i < ids.length ? parseLong(ids[i]) : 0;
                if (parseLong(part.optString("version")) > have) {
                    msg.put(types[i], part);
                }
            }
            JSONObject data = new JSONObject();
            data.put("key", key);
            data.put("callfreq", s.state.get(CALLFREQ));
            data.put("msg", msg);
            return ApiStandIn.Reply.data(data);
        });
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(",");
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
