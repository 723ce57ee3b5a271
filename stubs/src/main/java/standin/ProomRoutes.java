/*
 * Routes of the stand-in for the party-room ("publicRoomV2") server (see ApiStandIn):
 *  - /publicRoomV2/getMicList (liveid): {prinfo:{liveid, prid, is_link}} of a room made known with
 *    addRoom; is_link is the room's last saved setting (0 until one is saved). Unknown room → errno 1506.
 *  - /publicRoomV2/changeSettings (liveid, data = a JSON object): the fields of data are saved over
 *    the room's settings (state "proom.settings": liveid → JSON). No liveid or bad data → errno 1001.
 *  - /publicRoomV2/linkApply (liveid, apply_pos, use_host when sent): the apply is recorded
 *    (state "proom.applies", in order) and answered with {linkid} numbered in that order.
 *  - /room/getAudiences (liveid, type): {users:[…]} the users made known with addAudience for that
 *    live and type (state "room.audiences"), in the order they were added; none → an empty list.
 */
package standin;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProomRoutes {

    static final String ROOMS = "proom.rooms";
    static final String SETTINGS = "proom.settings";
    static final String APPLIES = "proom.applies";
    static final String AUDIENCES = "room.audiences";

    private ProomRoutes() {
    }

    /** Makes the party room prid, opened in live liveid, known to the stand-in. */
    public static void addRoom(ApiStandIn s, String liveid, String prid) {
        rooms(s).put(liveid, prid);
    }

    /** The settings saved for the room of liveid (empty when none). */
    public static JSONObject settings(ApiStandIn s, String liveid) {
        JSONObject o = settings(s).get(liveid);
        return o != null ? o : new JSONObject();
    }

    /** Every mic apply received, in order: {liveid, apply_pos, use_host (absent when not sent), linkid}. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> applies(ApiStandIn s) {
        return (List<JSONObject>) s.state.get(APPLIES);
    }

    /** Adds user ({uid, nickname, avatar…}) to the audience of type (e.g. "noble_online") of live liveid. */
    @SuppressWarnings("unchecked")
    public static void addAudience(ApiStandIn s, String liveid, String type, JSONObject user) {
        ((Map<String, List<JSONObject>>) s.state.get(AUDIENCES))
                .computeIfAbsent(liveid + "/" + type, k -> new CopyOnWriteArrayList<>()).add(user);
    }

    static void install(final ApiStandIn s) {
        s.state.put(ROOMS, new ConcurrentHashMap<String, String>());
        s.state.put(SETTINGS, new ConcurrentHashMap<String, JSONObject>());
        s.state.put(APPLIES, new CopyOnWriteArrayList<JSONObject>());
        s.state.put(AUDIENCES, new ConcurrentHashMap<String, List<JSONObject>>());

        s.route("/room/getAudiences", call -> {
            @SuppressWarnings("unchecked")
            List<JSONObject> users = ((Map<String, List<JSONObject>>) s.state.get(AUDIENCES))
                    .get(call.param("liveid") + "/" + call.param("type"));
            org.json.JSONArray arr = new org.json.JSONArray();
            if (users != null) {
                for (JSONObject u : users) {
                    arr.put(u);
                }
            }
            JSONObject data = new JSONObject();
            data.put("users", arr);
            return ApiStandIn.Reply.data(data);
        });

        s.route("/publicRoomV2/getMicList", call -> {
            String liveid = call.param("liveid");
            String prid = liveid == null ? null : rooms(s).get(liveid);
            if (prid == null) {
                return ApiStandIn.Reply.error(1506, "房间不存在");
            }
            JSONObject prinfo = new JSONObject();
            prinfo.put("liveid", liveid);
            prinfo.put("prid", prid);
            prinfo.put("is_link", settings(s, liveid).optInt("is_link", 0));
            JSONObject data = new JSONObject();
            data.put("prinfo", prinfo);
            return ApiStandIn.Reply.data(data);
        });
        s.route("/publicRoomV2/changeSettings", call -> {
            String liveid = call.param("liveid");
            JSONObject changes;
            try {
                changes = new JSONObject(call.param("data"));
            } catch (Exception e) {
                changes = null;
            }
            if (liveid == null || liveid.isEmpty() || changes == null) {
                return ApiStandIn.Reply.error(1001, "参数错误");
            }
            synchronized (s.state.get(SETTINGS)) {
                JSONObject saved = settings(s, liveid);
                for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
                    String k = it.next();
                    saved.put(k, changes.get(k));
                }
                settings(s).put(liveid, saved);
            }
            return ApiStandIn.Reply.data(new JSONObject());
        });
        s.route("/publicRoomV2/linkApply", call -> {
            String liveid = call.param("liveid");
            if (liveid == null || liveid.isEmpty()) {
                return ApiStandIn.Reply.error(1001, "参数错误");
            }
            JSONObject apply = new JSONObject();
            apply.put("liveid", liveid);
            apply.put("apply_pos", call.param("apply_pos"));
            if (call.param("use_host") != null) {
                apply.put("use_host", call.param("use_host"));
            }
            synchronized (applies(s)) {
                apply.put("linkid", "link-" + (applies(s).size() + 1));
                applies(s).add(apply);
            }
            JSONObject data = new JSONObject();
            data.put("linkid", apply.getString("linkid"));
            return ApiStandIn.Reply.data(data);
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> rooms(ApiStandIn s) {
        return (Map<String, String>) s.state.get(ROOMS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> settings(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.get(SETTINGS);
    }
}
