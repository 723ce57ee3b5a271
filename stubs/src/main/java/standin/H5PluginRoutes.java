/*
 * Routes of the stand-in for the H5 plugin part of the passport server (see ApiStandIn):
 *  - /user/encryptToken (uid, src): data {token}, the H5 token of the session's user, made once per
 *    user (state "h5.tokens": uid → token); errno 1104 without a session.
 *  - /api/getWatchMenu (authorid): data {url, menu:[{key,name,icon,icon_2,url,type}]}, the plugins
 *    the stand-in holds for that anchor (state "h5.menu": authorid → plugins; addPlugin adds them),
 *    or for an anchor with none the common menu (held under "", seeded with two).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class H5PluginRoutes {

    private static final String TOKENS = "h5.tokens";
    private static final String MENU = "h5.menu";

    private H5PluginRoutes() {
    }

    static void install(final ApiStandIn s) {
        s.state.put(TOKENS, new ConcurrentHashMap<String, String>());
        s.state.put(MENU, new ConcurrentHashMap<String, List<JSONObject>>());
        try {
            addPlugin(s, "", "za", "砸蛋", "https://h5.live.example/plugin/egg");
            addPlugin(s, "", "turn", "转盘", "https://h5.live.example/plugin/turntable");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("/user/encryptToken", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String token = tokens(s).computeIfAbsent(s.userOf(call), k -> UUID.randomUUID().toString());
            return ApiStandIn.Reply.data(new JSONObject().put("token", token));
        });
        s.route("/api/getWatchMenu", call -> {
            List<JSONObject> plugins = menu(s).get(String.valueOf(call.param("authorid")));
            JSONArray menu = new JSONArray();
            for (JSONObject plugin : plugins != null ? plugins : menu(s).get("")) {
                menu.put(plugin);
            }
            return ApiStandIn.Reply.data(new JSONObject().put("url", "").put("menu", menu));
        });
    }

    /** Adds a plugin to the "more" menu of an anchor ("" the common menu): its key, name and page. */
    public static void addPlugin(ApiStandIn s, String authorid, String key, String name, String url) throws Exception {
        menu(s).computeIfAbsent(authorid, k -> new CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
                .put("key", key).put("name", name).put("url", url).put("type", "h5")
                .put("icon", "").put("icon_2", GiftRoutes.FILE_BASE + "notice_a.png"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens(ApiStandIn s) {
        return (Map<String, String>) s.state.get(TOKENS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<JSONObject>> menu(ApiStandIn s) {
        return (Map<String, List<JSONObject>>) s.state.get(MENU);
    }
}
