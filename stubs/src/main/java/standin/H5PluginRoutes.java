/*
 * Routes of the stand-in for the H5 plugin part of the passport server (see ApiStandIn):
 *  - /user/encryptToken (uid, src): data {token}, the H5 token of the session's user, made once per
 *    user (state "h5.tokens": uid → token); errno 1104 without a session.
 *  - /api/getWatchMenu (authorid): data {url, menu:[{key,name,icon,icon_2,url,type}]}, the plugins
 *    the stand-in holds (state "h5.menu", seeded with two; addPlugin adds more).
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
        s.state.put(MENU, new CopyOnWriteArrayList<JSONObject>());
        try {
            addPlugin(s, "za", "砸蛋", "https://h5.live.example/plugin/egg");
            addPlugin(s, "turn", "转盘", "https://h5.live.example/plugin/turntable");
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
            JSONArray menu = new JSONArray();
            for (JSONObject plugin : menu(s)) {
                menu.put(plugin);
            }
            return ApiStandIn.Reply.data(new JSONObject().put("url", "").put("menu", menu));
        });
    }

    /** Adds a plugin to the "more" menu: its key, name and page. */
    public static void addPlugin(ApiStandIn s, String key, String name, String url) throws Exception {
        menu(s).add(new JSONObject().put("key", key).put("name", name).put("url", url).put("type", "h5")
                .put("icon", "").put("icon_2", GiftRoutes.FILE_BASE + "notice_a.png"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens(ApiStandIn s) {
        return (Map<String, String>) s.state.get(TOKENS);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> menu(ApiStandIn s) {
        return (List<JSONObject>) s.state.get(MENU);
    }
}
