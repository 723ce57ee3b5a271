/*
 * Routes of the stand-in for the party-room ("publicRoomV2") server (see ApiStandIn). A room is
 * made known with addRoom (its live, its id prid, its owner) and its seats with setSeats.
 *  - /publicRoomV2/getMicList (liveid): {prinfo:{liveid, prid, is_link}} of a known room; is_link is
 *    the room's last saved setting (0 until one is saved). Unknown room → errno 1506.
 *  - /publicRoomV2/changeSettings (liveid, data = a JSON object): only the room's owner or a
 *    controller the owner appointed (ProfileRoutes' /roomAdmin/add) may; the fields of data are
 *    saved over the room's settings (state "proom.settings": liveid → JSON). No liveid or bad data
 *    → errno 1001; anyone else → errno 1613.
 *  - /PublicRoomV2/getMyPermission (room_id = prid): the session user's {role, permissions}: 1 for
 *    the owner, 2 for an appointed controller, else 0; no rights beyond the role.
 *  - /publicRoomV2/linkConnect (linkid = prid, sn): the room's mic layout {type, contents:[seat…]}
 *    (state "proom.layouts"); unknown room → errno 1506.
 *  - /publicRoomV2/linkApply (liveid, apply_pos, use_host when sent): the session user joins the
 *    room's mic queue (state "proom.applies", in order: {liveid, apply_pos, use_host, uid, linkid});
 *    answered with {linkid}. A user already queued for that live → errno 1651.
 *  - /publicRoomV2/adminLinkIn (liveid, apply_pos, use_host): the owner or a controller takes the
 *    empty seat at apply_pos at once (errno 1613 for anyone else, 1652 for a taken seat).
 *  - /publicRoomV2/linkEnd (linkid): the session user leaves the seat of that link (errno 1653 when
 *    they hold none).
 * A seat taken (connect, adminLinkIn) or left raises the room's link version and publishes it as
 * the live's link_mic part of the sync (SyncRoutes). A taken seat holds {uid, linkid, type 5 (an
 * audio link), content:{author:{uid, nickname, avatar}}} from the user's account.
 *  - /room/getAudiences (liveid, type): {users:[…]} the users made known with addAudience for that
 *    live and type (state "room.audiences"), in the order they were added; none → an empty list.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProomRoutes {

    public static final int ERR_QUEUED = 1651;
    public static final int ERR_SEAT_TAKEN = 1652;
    public static final int ERR_NOT_SEATED = 1653;

    static final String ROOMS = "proom.rooms";
    static final String OWNERS = "proom.owners";
    static final String LAYOUTS = "proom.layouts";
    static final String SETTINGS = "proom.settings";
    static final String APPLIES = "proom.applies";
    static final String LINKS = "proom.links";
    static final String AUDIENCES = "room.audiences";

    private ProomRoutes() {
    }

    /** Makes the party room prid, opened in live liveid and owned by user owner, known to the stand-in. */
    public static void addRoom(ApiStandIn s, String liveid, String prid, String owner) {
        rooms(s).put(liveid, prid);
        map(s, OWNERS).put(prid, owner);
    }

    /** The seats of room prid, shown as link type (2 video, 3 radio): each {position, seat, and uid, linkid, type, content when taken}. */
    public static void setSeats(ApiStandIn s, String prid, int type, JSONArray contents) throws Exception {
        map(s, LAYOUTS).put(prid, new JSONObject().put("type", type).put("contents", contents).put("version", 0));
    }

    /** The settings saved for the room of liveid (empty when none). */
    public static JSONObject settings(ApiStandIn s, String liveid) {
        JSONObject o = settings(s).get(liveid);
        return o != null ? o : new JSONObject();
    }

    /** The mic queue: the applies not yet seated, in order. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> applies(ApiStandIn s) {
        return (List<JSONObject>) s.state.get(APPLIES);
    }

    /** The room's host connects the queued apply of linkid: its user takes the seat applied for. */
    public static void connect(ApiStandIn s, String linkid) throws Exception {
        for (JSONObject apply : applies(s)) {
            if (linkid.equals(apply.optString("linkid"))) {
                applies(s).remove(apply);
                take(s, apply.getString("liveid"), apply.optString("apply_pos"), apply.getString("uid"), linkid);
            }
        }
    }

    /** Adds user ({uid, nickname, avatar…}) to the audience of type (e.g. "noble_online") of live liveid. */
    @SuppressWarnings("unchecked")
    public static void addAudience(ApiStandIn s, String liveid, String type, JSONObject user) {
        ((Map<String, List<JSONObject>>) s.state.get(AUDIENCES))
                .computeIfAbsent(liveid + "/" + type, k -> new CopyOnWriteArrayList<>()).add(user);
    }

    static void install(final ApiStandIn s) {
        s.state.put(ROOMS, new ConcurrentHashMap<String, String>());
        s.state.put(OWNERS, new ConcurrentHashMap<String, Object>());
        s.state.put(LAYOUTS, new ConcurrentHashMap<String, Object>());
        s.state.put(SETTINGS, new ConcurrentHashMap<String, JSONObject>());
        s.state.put(APPLIES, new CopyOnWriteArrayList<JSONObject>());
        s.state.put(LINKS, new AtomicInteger());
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
            if (role(s, rooms(s).get(liveid), s.userOf(call)) == 0) {
                return ApiStandIn.Reply.error(ProfileRoutes.ERR_NO_RIGHT, "没有权限");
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
        s.route("/PublicRoomV2/getMyPermission", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            int role = role(s, call.param("room_id"), s.userOf(call));
            return ApiStandIn.Reply.data(new JSONObject().put("role", role).put("permissions", new JSONArray()));
        });
        s.route("/publicRoomV2/linkConnect", call -> {
            JSONObject layout = (JSONObject) map(s, LAYOUTS).get(String.valueOf(call.param("linkid")));
            if (layout == null) {
                return ApiStandIn.Reply.error(1506, "房间不存在");
            }
            synchronized (layout) {
                return ApiStandIn.Reply.data(new JSONObject(layout.toString()));
            }
        });
        s.route("/publicRoomV2/linkApply", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String liveid = call.param("liveid");
            if (liveid == null || liveid.isEmpty()) {
                return ApiStandIn.Reply.error(1001, "参数错误");
            }
            String uid = s.userOf(call);
            synchronized (applies(s)) {
                for (JSONObject queued : applies(s)) {
                    if (liveid.equals(queued.optString("liveid")) && uid.equals(queued.optString("uid"))) {
                        return ApiStandIn.Reply.error(ERR_QUEUED, "你已在麦序中");
                    }
                }
                JSONObject apply = new JSONObject().put("liveid", liveid).put("apply_pos", call.param("apply_pos")).put("uid", uid)
                        .put("linkid", "link-" + ((AtomicInteger) s.state.get(LINKS)).incrementAndGet());
                if (call.param("use_host") != null) {
                    apply.put("use_host", call.param("use_host"));
                }
                applies(s).add(apply);
                return ApiStandIn.Reply.data(new JSONObject().put("linkid", apply.getString("linkid")));
            }
        });
        s.route("/publicRoomV2/adminLinkIn", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String liveid = String.valueOf(call.param("liveid"));
            if (role(s, rooms(s).get(liveid), s.userOf(call)) == 0) {
                return ApiStandIn.Reply.error(ProfileRoutes.ERR_NO_RIGHT, "没有权限");
            }
            String linkid = "link-" + ((AtomicInteger) s.state.get(LINKS)).incrementAndGet();
            if (!take(s, liveid, call.param("apply_pos"), s.userOf(call), linkid)) {
                return ApiStandIn.Reply.error(ERR_SEAT_TAKEN, "麦位已有人");
            }
            return ApiStandIn.Reply.data(new JSONObject().put("linkid", linkid));
        });
        s.route("/publicRoomV2/linkEnd", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            for (Map.Entry<String, Object> room : map(s, LAYOUTS).entrySet()) {
                JSONObject layout = (JSONObject) room.getValue();
                synchronized (layout) {
                    JSONArray contents = layout.getJSONArray("contents");
                    for (int i = 0; i < contents.length(); i++) {
                        JSONObject seat = contents.getJSONObject(i);
                        if (seat.optString("linkid").equals(call.param("linkid")) && seat.optString("uid").equals(s.userOf(call))) {
                            for (String key : new String[]{"uid", "linkid", "role", "type", "content"}) {
                                seat.remove(key);
                            }
                            changed(s, room.getKey(), layout);
                            return ApiStandIn.Reply.data(new JSONObject());
                        }
                    }
                }
            }
            return ApiStandIn.Reply.error(ERR_NOT_SEATED, "未在麦上");
        });
    }

    /** uid takes the empty seat at position of the room of liveid; false when there is none. */
    private static boolean take(ApiStandIn s, String liveid, String position, String uid, String linkid) throws Exception {
        String prid = rooms(s).get(liveid);
        JSONObject layout = prid == null ? null : (JSONObject) map(s, LAYOUTS).get(prid);
        if (layout == null) {
            return false;
        }
        JSONObject user = AccountRoutes.user(s, uid);
        synchronized (layout) {
            JSONArray contents = layout.getJSONArray("contents");
            for (int i = 0; i < contents.length(); i++) {
                JSONObject seat = contents.getJSONObject(i);
                if (seat.optString("position").equals(position) && seat.optString("uid").isEmpty()) {
                    seat.put("uid", uid).put("linkid", linkid).put("type", 5).put("content", new JSONObject().put("author",
                            new JSONObject().put("uid", uid).put("nickname", user == null ? uid : user.optString("nickname"))
                                    .put("avatar", user == null ? "" : user.optString("avatar"))));
                    changed(s, prid, layout);
                    return true;
                }
            }
        }
        return false;
    }

    /** A new link version of room prid, published as its live's link_mic part of the sync. */
    private static void changed(ApiStandIn s, String prid, JSONObject layout) throws Exception {
        layout.put("version", layout.getLong("version") + 1);
        for (Map.Entry<String, String> room : rooms(s).entrySet()) {
            if (room.getValue().equals(prid)) {
                SyncRoutes.publish(s, room.getKey(), "link_mic", new JSONObject().put("version", layout.getLong("version")));
            }
        }
    }

    /** 1 for the owner of room prid, 2 for a controller the owner appointed, else 0. */
    private static int role(ApiStandIn s, String prid, String uid) {
        String owner = prid == null ? null : (String) map(s, OWNERS).get(prid);
        if (owner == null || uid == null) {
            return 0;
        }
        return owner.equals(uid) ? 1 : ProfileRoutes.set(s, "profile.admins", owner).contains(uid) ? 2 : 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> rooms(ApiStandIn s) {
        return (Map<String, String>) s.state.get(ROOMS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(ApiStandIn s, String name) {
        return (Map<String, Object>) s.state.get(name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> settings(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.get(SETTINGS);
    }
}
