/*
 * Routes of the stand-in for the share server (see ApiStandIn):
 *  - POST /share (relateid, type, towhere, title, author): the share content for one item and
 *    channel, from the template the stand-in keeps for the share type (setTemplate, state
 *    "share.templates": type to {content, title, url}); the url gets relateid and towhere. No
 *    template for the type: errno 404 "no share content". Each call is kept in "share.requests".
 *  - POST /statistics/share (type, relateid, author, uid, to, page, tsid): a finished share; kept in
 *    "share.reports".
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShareRoutes {

    public static final String TEMPLATES = "share.templates";
    public static final String REQUESTS = "share.requests";
    public static final String REPORTS = "share.reports";

    private ShareRoutes() {
    }

    /** The share content for items of type (e.g. "live", "user", "h5"); url may be null. */
    public static void setTemplate(ApiStandIn s, String type, String content, String title, String url) {
        JSONObject t = new JSONObject();
        try {
            t.put("content", content == null ? "" : content);
            t.put("title", title == null ? "" : title);
            t.put("url", url == null ? "" : url);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        templates(s).put(type, t);
    }

    /** The params of every share-content request so far. */
    public static List<Map<String, String>> requests(ApiStandIn s) {
        return list(s, REQUESTS);
    }

    /** The params of every share report so far. */
    public static List<Map<String, String>> reports(ApiStandIn s) {
        return list(s, REPORTS);
    }

    static void install(final ApiStandIn s) {
        s.route("/share", call -> {
            requests(s).add(params(call));
            String type = call.param("type");
            JSONObject t = type == null ? null : templates(s).get(type);
            if (t == null) {
                return ApiStandIn.Reply.error(404, "no share content");
            }
            JSONObject data = new JSONObject();
            data.put("content", t.optString("content"));
            data.put("title", t.optString("title"));
            String url = t.optString("url");
            if (!url.isEmpty()) {
                String relateId = call.param("relateid");
                url = url + (url.contains("?") ? "&" : "?") + "relateid=" + (relateId == null ? "" : relateId)
                        + "&towhere=" + (call.param("towhere") == null ? "" : call.param("towhere"));
            }
            data.put("url", url);
            return ApiStandIn.Reply.data(data);
        });
        s.route("/statistics/share", call -> {
            reports(s).add(params(call));
            return ApiStandIn.Reply.data(new JSONObject());
        });
    }

    private static Map<String, String> params(ApiStandIn.Call call) {
        Map<String, String> p = new ConcurrentHashMap<>();
        p.putAll(call.query);
        p.putAll(call.form);
        return p;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> templates(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.computeIfAbsent(TEMPLATES, k -> new ConcurrentHashMap<String, JSONObject>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> list(ApiStandIn s, String key) {
        return (List<Map<String, String>>) s.state.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Map<String, String>>());
    }
}
