/*
 * Routes of the stand-in for the room-management part of the message server (see ApiStandIn),
 * used by the mini profile card of a live room:
 *  - /manage/kick (rid, uid), /manage/silence (rid, uid), /manage/cancelSilence (rid, uid):
 *    only the room's host (made known with setRoomHost) or an area controller the host appointed
 *    may act, on anyone but the host (errno 1613 otherwise). A kick is kept per room (state
 *    "profile.kicked"); kicking the same user twice gives errno 1621. Gags are kept per room
 *    (state "profile.silenced").
 *  - /roomAdmin/add (uid), /roomAdmin/del (uid): the signed-in user appoints or removes an area
 *    controller of their own rooms (state "profile.admins": host uid → controllers); more than
 *    MAX_ADMINS gives errno 1630.
 *  - /user/getInfo (userid, uid, rid): what the room knows about uid for the viewer userid:
 *    {login_admin, admin, author, silence, disRewardTotal:{totalsend, totalreceive}}, the totals
 *    being the amounts of the gifts uid sent and received (GiftRoutes' records).
 * Every route needs a signed-in session (ApiStandIn.checkLogin).
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProfileRoutes {

    public static final int ERR_NO_RIGHT = 1613;
    public static final int ERR_ALREADY_KICKED = 1621;
    public static final int ERR_TOO_MANY_ADMINS = 1630;
    public static final int MAX_ADMINS = 10;

    private ProfileRoutes() {
    }

    static void install(final ApiStandIn s) {
        s.route("/manage/kick", call -> {
            ApiStandIn.Reply refused = checkManager(s, call);
            if (refused != null) {
                return refused;
            }
            String rid = call.param("rid");
            String uid = call.param("uid");
            if (!set(s, "profile.kicked", rid).add(uid)) {
                return ApiStandIn.Reply.error(ERR_ALREADY_KICKED, "该用户已被踢出");
            }
            return ApiStandIn.Reply.data(new JSONObject().put("rid", rid).put("uid", uid).put("kicked", true));
        });
        s.route("/manage/silence", call -> {
            ApiStandIn.Reply refused = checkManager(s, call);
            if (refused != null) {
                return refused;
            }
            set(s, "profile.silenced", call.param("rid")).add(call.param("uid"));
            return ApiStandIn.Reply.data(new JSONObject().put("uid", call.param("uid")).put("silence", true));
        });
        s.route("/manage/cancelSilence", call -> {
            ApiStandIn.Reply refused = checkManager(s, call);
            if (refused != null) {
                return refused;
            }
            set(s, "profile.silenced", call.param("rid")).remove(call.param("uid"));
            return ApiStandIn.Reply.data(new JSONObject().put("uid", call.param("uid")).put("silence", false));
        });

        s.route("/roomAdmin/add", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String uid = call.param("uid");
            if (uid == null || uid.isEmpty()) {
                return ApiStandIn.Reply.error(1001, "uid 不能为空");
            }
            Set<String> admins = set(s, "profile.admins", s.userOf(call));
            if (!admins.contains(uid) && admins.size() >= MAX_ADMINS) {
                return ApiStandIn.Reply.error(ERR_TOO_MANY_ADMINS, "场控人数已达上限");
            }
            admins.add(uid);
            return ApiStandIn.Reply.data(new JSONObject().put("uid", uid).put("admin", true));
        });
        s.route("/roomAdmin/del", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            set(s, "profile.admins", s.userOf(call)).remove(call.param("uid"));
            return ApiStandIn.Reply.data(new JSONObject().put("uid", call.param("uid")).put("admin", false));
        });

        s.route("/user/getInfo", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String rid = call.param("rid");
            String uid = call.param("uid");
            String viewer = s.userOf(call);
            String host = rid == null ? null : hosts(s).get(rid);
            long send = 0;
            long receive = 0;
            for (JSONObject gift : GiftRoutes.sent(s)) {
                send += gift.optString("sender").equals(uid) ? gift.optLong("amount") : 0;
                receive += gift.optString("receiver").equals(uid) ? gift.optLong("amount") : 0;
            }
            return ApiStandIn.Reply.data(new JSONObject()
                    .put("login_admin", host != null && set(s, "profile.admins", host).contains(viewer))
                    .put("admin", host != null && set(s, "profile.admins", host).contains(uid))
                    .put("author", uid != null && uid.equals(host))
                    .put("silence", set(s, "profile.silenced", rid).contains(uid))
                    .put("disRewardTotal", new JSONObject()
                            .put("totalsend", send)
                            .put("totalreceive", receive)));
        });
    }

    /** Makes uid the host of the live room rid. */
    public static void setRoomHost(ApiStandIn s, String rid, String uid) {
        hosts(s).put(rid, uid);
    }

    public static boolean isKicked(ApiStandIn s, String rid, String uid) {
        return set(s, "profile.kicked", rid).contains(uid);
    }

    public static boolean isSilenced(ApiStandIn s, String rid, String uid) {
        return set(s, "profile.silenced", rid).contains(uid);
    }

    public static boolean isAdmin(ApiStandIn s, String host, String uid) {
        return set(s, "profile.admins", host).contains(uid);
    }

    /** Null when the signed-in caller may manage room rid and uid is not its host; else the refusal. */
    private static ApiStandIn.Reply checkManager(ApiStandIn s, ApiStandIn.Call call) {
        ApiStandIn.Reply refused = s.checkLogin(call);
        if (refused != null) {
            return refused;
        }
        String rid = call.param("rid");
        String uid = call.param("uid");
        if (rid == null || rid.isEmpty() || uid == null || uid.isEmpty()) {
            return ApiStandIn.Reply.error(1001, "参数错误");
        }
        String host = hosts(s).get(rid);
        String caller = s.userOf(call);
        boolean allowed = host != null && (host.equals(caller) || set(s, "profile.admins", host).contains(caller));
        if (!allowed || uid.equals(host)) {
            return ApiStandIn.Reply.error(ERR_NO_RIGHT, "没有权限");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> hosts(ApiStandIn s) {
        return (Map<String, String>) s.state.computeIfAbsent("profile.hosts", k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    static Set<String> set(ApiStandIn s, String name, String key) {
        Map<String, Set<String>> all = (Map<String, Set<String>>) s.state.computeIfAbsent(name,
                k -> new ConcurrentHashMap<String, Set<String>>());
        return all.computeIfAbsent(key == null ? "" : key, k -> ConcurrentHashMap.newKeySet());
    }
}
