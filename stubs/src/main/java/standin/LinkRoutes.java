/*
 * Routes of the stand-in for the servers behind deep links, the jump centre, categories and the
 * location SDK (see ApiStandIn):
 *  - POST /api/locate (location SDK; JSON body, gzip when Content-Encoding says so): locates from the
 *    posted Wi-Fi/cell ids against the hotspots the stand-in knows (state "link.hotspots": id → {lat,
 *    lng, accuracy, country, province, city, district, street, number}), signal-weighted; the address
 *    is the strongest known hotspot's. Nothing known → errno 1.
 *  - GET /feed/getFeedInfo?relateid= : the feed stored under that relateid (state "link.feeds"),
 *    else errno 1506 (live ended / not found).
 *  - /feed/getUserFeeds (uid, num): {feeds:[…]} the newest stored feeds whose author.uid is uid.
 *  - GET /live/suggest (uid): {liveid} of that user's live feed, else of the first live feed.
 *  - /tab/getall, /tab/getMy, POST /tab/setMy (ranknames JSON array): the category list
 *    (state "link.tabs", seeded with a small default list) and each caller's own choice.
 *  - /Card : {cards:[…]} the home banner cards (state "link.cards", seeded with one card); the
 *    card's picture (a solid PNG made here).
 *  - The media of stored feeds: a short-video feed's (type 4) feed.mp4 path answers an MP4 made
 *    here whose movie header gives feed.duration seconds (10 when not given); the player's
 *    scheduler, GET /stream?sn=, answers errno 0 for the relateid of a stored live feed (type 1),
 *    else errno 404.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class LinkRoutes {

    static final String HOTSPOTS = "link.hotspots";
    static final String FEEDS = "link.feeds";
    static final String TABS = "link.tabs";
    static final String MY_TABS = "link.mytabs";
    static final String CARDS = "link.cards";

    private LinkRoutes() {
    }

    /** Makes a hotspot (Wi-Fi BSSID without separators, lower case; or a cell id) known to the locate route. */
    public static void addHotspot(ApiStandIn s, String id, JSONObject place) {
        hotspots(s).put(id, place);
    }

    /** Adds a home banner card ({title, image, target}) after the seeded one. */
    @SuppressWarnings("unchecked")
    public static void addCard(ApiStandIn s, JSONObject card) {
        ((List<JSONObject>) s.state.get(CARDS)).add(card);
    }

    /** Stores a feed item as the feed API returns it ({type, author:{uid…}, feed:{relateid…}}). */
    public static void addFeed(ApiStandIn s, JSONObject item) {
        JSONObject feed = item.optJSONObject("feed");
        if (feed == null || feed.optString("relateid").isEmpty()) {
            throw new IllegalArgumentException("feed.relateid is required");
        }
        feeds(s).put(feed.optString("relateid"), item);
        if (item.optInt("type") == 4 && !feed.optString("mp4").isEmpty()) {
            byte[] video = mp4(feed.optInt("duration", 10) * 1000);
            s.route(java.net.URI.create(feed.optString("mp4")).getPath(), call -> ApiStandIn.Reply.raw(200, "video/mp4", video));
        }
    }

    /** An MP4 with no samples: ftyp and a movie header (mvhd, version 0) of the given play time. */
    static byte[] mp4(int durationMs) {
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(24 + 8 + 108);
        file.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        file.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        file.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0);
        file.putInt(1000).putInt(durationMs).putInt(0x00010000).putShort((short) 0x0100);
        file.position(file.position() + 10);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            file.putInt(value);
        }
        file.position(file.position() + 24);
        file.putInt(2);
        return file.array();
    }

    static void install(final ApiStandIn s) {
        List<JSONObject> cards = new CopyOnWriteArrayList<>();
        Map<String, Object> card = new java.util.LinkedHashMap<>();
        card.put("title", "活动");
        card.put("image", "http://img.livehub.example/banner/1.png");
        card.put("target", "http://h.livehub.example/activity/1.html");
        cards.add(new JSONObject(card));
        s.state.put(CARDS, cards);
        s.route("/Card", call -> ApiStandIn.Reply.data(new JSONObject().put("cards", new JSONArray(cards))));
        byte[] picture = GiftRoutes.png(750, 250, 0xFFE8556D);
        s.route("/banner/1.png", call -> ApiStandIn.Reply.raw(200, "image/png", picture));
        s.state.put(HOTSPOTS, new ConcurrentHashMap<String, JSONObject>());
        s.state.put(FEEDS, new ConcurrentHashMap<String, JSONObject>());
        s.state.put(MY_TABS, new ConcurrentHashMap<String, List<String>>());
        List<JSONObject> tabs = new CopyOnWriteArrayList<>();
        String[][] seed = {{"tag_hot", "热门"}, {"tag_city", "同城"}, {"tag_dance", "舞蹈"}, {"tag_music", "音乐"}, {"tag_chat", "陪聊"}};
        for (int i = 0; i < seed.length; i++) {
            tabs.add(category(seed[i][0], seed[i][1], i + 1));
        }
        s.state.put(TABS, tabs);

        s.route("/api/locate", call -> locate(s, call));
        s.route("/feed/getFeedInfo", call -> {
            String relateid = call.param("relateid");
            JSONObject item = relateid == null ? null : feeds(s).get(relateid);
            if (item == null) {
                return ApiStandIn.Reply.error(1506, "直播已结束");
            }
            return ApiStandIn.Reply.data(item);
        });
        s.route("/feed/getUserFeeds", call -> {
            String uid = call.param("uid");
            int num = parseInt(call.param("num"), 20);
            JSONArray arr = new JSONArray();
            for (JSONObject item : byAuthor(s, uid)) {
                if (arr.length() >= num) {
                    break;
                }
                arr.put(item);
            }
            JSONObject data = new JSONObject();
            data.put("feeds", arr);
            data.put("more", false);
            data.put("offset", String.valueOf(arr.length()));
            return ApiStandIn.Reply.data(data);
        });
        s.route("/live/suggest", call -> {
            String uid = call.param("uid");
            List<JSONObject> candidates = uid != null ? byAuthor(s, uid) : new ArrayList<>(feeds(s).values());
            for (JSONObject item : candidates) {
                if (item.optInt("type") == 1) {
                    JSONObject data = new JSONObject();
                    data.put("liveid", item.getJSONObject("feed").getString("relateid"));
                    return ApiStandIn.Reply.data(data);
                }
            }
            return ApiStandIn.Reply.error(1506, "no live to suggest");
        });
        s.route("/stream", call -> {
            JSONObject item = feeds(s).get(String.valueOf(call.param("sn")));
            if (item == null || item.optInt("type") != 1) {
                return ApiStandIn.Reply.error(404, "no such stream");
            }
            return ApiStandIn.Reply.data(new JSONObject().put("sn", call.param("sn")));
        });
        s.route("/tab/getall", call -> {
            List<String> mine = myTabs(s, call);
            JSONArray my = new JSONArray();
            JSONArray other = new JSONArray();
            for (String rank : mine) {
                JSONObject c = tab(s, rank);
                if (c != null) {
                    my.put(c);
                }
            }
            for (JSONObject c : tabs(s)) {
                if (!mine.contains(c.getJSONObject("category").getString("rank_name"))) {
                    other.put(c);
                }
            }
            JSONObject data = new JSONObject();
            data.put("my_categories", my);
            data.put("other_categories", other);
            return ApiStandIn.Reply.data(data);
        });
        s.route("/tab/getMy", call -> {
            JSONArray arr = new JSONArray();
            int position = 1;
            for (String rank : myTabs(s, call)) {
                JSONObject c = tab(s, rank);
                if (c != null) {
                    JSONObject copy = new JSONObject(c.toString());
                    copy.getJSONObject("category").put("position", position++);
                    arr.put(copy);
                }
            }
            JSONObject data = new JSONObject();
            data.put("categories", arr);
            return ApiStandIn.Reply.data(data);
        });
        s.route("/tab/setMy", call -> {
            String ranknames = call.param("ranknames");
            if (ranknames == null) {
                return ApiStandIn.Reply.error(1, "ranknames is required");
            }
            JSONArray arr = new JSONArray(ranknames);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                String rank = arr.getString(i);
                if (tab(s, rank) == null) {
                    return ApiStandIn.Reply.error(1, "unknown category " + rank);
                }
                list.add(rank);
            }
            myTabsStore(s).put(owner(s, call), list);
            return ApiStandIn.Reply.data(new JSONObject());
        });
    }

    private static ApiStandIn.Reply locate(ApiStandIn s, ApiStandIn.Call call) throws Exception {
        if (!"POST".equalsIgnoreCase(call.method)) {
            return ApiStandIn.Reply.raw(405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = call.body;
        if ("gzip".equalsIgnoreCase(call.headers.get("Content-Encoding"))) {
            body = gunzip(body);
        }
        JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
        Map<String, JSONObject> known = hotspots(s);
        double wSum = 0, lat = 0, lng = 0;
        JSONObject best = null;
        int bestRssi = Integer.MIN_VALUE;
        for (String list : new String[]{"wifi", "cell"}) {
            JSONArray arr = req.optJSONArray(list);
            if (arr == null) {
                continue;
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject h = arr.getJSONObject(i);
                JSONObject place = known.get(h.optString("id"));
                if (place == null) {
                    continue;
                }
                int rssi = h.optInt("rssi", -100);
                double w = Math.max(1, 113 + rssi);
                wSum += w;
                lat += w * place.getDouble("lat");
                lng += w * place.getDouble("lng");
                if (rssi > bestRssi) {
                    bestRssi = rssi;
                    best = place;
                }
            }
        }
        if (best == null) {
            return ApiStandIn.Reply.error(1, "no known hotspot");
        }
        JSONObject data = new JSONObject();
        data.put("lat", lat / wSum);
        data.put("lng", lng / wSum);
        data.put("accuracy", best.optDouble("accuracy", 40));
        data.put("coor_type", req.optString("coor_type", "GCJ02"));
        if (req.optInt("need_address") == 1) {
            JSONObject a = new JSONObject();
            for (String k : new String[]{"country", "province", "city", "district", "street", "number"}) {
                a.put(k, best.optString(k));
            }
            a.put("detail", best.optString("country") + best.optString("province") + best.optString("city")
                    + best.optString("district") + best.optString("street") + best.optString("number"));
            data.put("address", a);
        }
        return ApiStandIn.Reply.data(data);
    }

    private static JSONObject category(String rank, String name, int position) {
        try {
            return categoryJson(rank, name, position);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject categoryJson(String rank, String name, int position) throws org.json.JSONException {
        JSONObject card = new JSONObject();
        card.put("card_name", "card_" + rank);
        card.put("exist", "Y");
        JSONObject c = new JSONObject();
        c.put("display", 1);
        c.put("name", name);
        c.put("rank_name", rank);
        c.put("position", position);
        c.put("icon", "");
        JSONObject o = new JSONObject();
        o.put("card", card);
        o.put("category", c);
        return o;
    }

    private static List<JSONObject> byAuthor(ApiStandIn s, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : feeds(s).values()) {
            JSONObject author = item.optJSONObject("author");
            if (author != null && uid != null && uid.equals(author.optString("uid"))) {
                out.add(item);
            }
        }
        out.sort((a, b) -> b.optJSONObject("feed").optString("publishtime")
                .compareTo(a.optJSONObject("feed").optString("publishtime")));
        return out;
    }

    private static String owner(ApiStandIn s, ApiStandIn.Call call) {
        String uid = s.userOf(call);
        return uid == null ? "" : uid;
    }

    private static List<String> myTabs(ApiStandIn s, ApiStandIn.Call call) throws Exception {
        List<String> mine = myTabsStore(s).get(owner(s, call));
        if (mine != null) {
            return mine;
        }
        List<String> first = new ArrayList<>();
        for (JSONObject c : tabs(s)) {
            if (first.size() < 3) {
                first.add(c.getJSONObject("category").getString("rank_name"));
            }
        }
        return first;
    }

    private static JSONObject tab(ApiStandIn s, String rank) throws Exception {
        for (JSONObject c : tabs(s)) {
            if (c.getJSONObject("category").getString("rank_name").equals(rank)) {
                return c;
            }
        }
        return null;
    }

    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return def;
        }
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> hotspots(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.get(HOTSPOTS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> feeds(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.get(FEEDS);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> tabs(ApiStandIn s) {
        return (List<JSONObject>) s.state.get(TABS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> myTabsStore(ApiStandIn s) {
        return (Map<String, List<String>>) s.state.get(MY_TABS);
    }
}
