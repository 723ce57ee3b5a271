/*
 * Routes of the API stand-in for private messages: send, batch send, customer-service send, recall,
 * the friends list, the image store (upload sign, upload, thumbnail sign, download), and picture
 * uploads (/image/upload: an avatar, served at the URL it answers). State:
 *   "im.messages"  messageid -> {sender, receiver, content, seqid, time}
 *   "im.refusing"  uid -> "1" for users who refuse messages (sends to them fail with 1628)
 *   "im.follows"   "a>b" -> "1" when a follows b; friends are mutual follows
 *   "im.users"     uid -> user JSON (nickname, avatar, level, ...) used for the friends list
 *   "im.objects"   object key -> bytes of an uploaded image
 *   "im.uploads"   upload token -> object key
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ImRoutes {

    /** A message can be recalled within this many seconds of being sent. */
    public static final long RECALL_WINDOW_SECONDS = 120;
    private static final String SECRET = "im-stand-in";

    private ImRoutes() {
    }

    static void install(final ApiStandIn s) {
        final AtomicLong ids = new AtomicLong();

        // POST /message/send (receiver, content, seqid) and /kefu/send (receiver, content).
        ApiStandIn.Route send = call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            String from = s.userOf(call);
            String to = call.param("receiver");
            String content = call.param("content");
            if (to == null || to.isEmpty() || content == null || content.isEmpty()) {
                return ApiStandIn.Reply.error(1001, "receiver or content missing");
            }
            if (!call.path.startsWith("/kefu") && refusing(s).containsKey(to)) {
                return ApiStandIn.Reply.error(1628, "对方拒收了你的私信");
            }
            String messageid = store(s, ids, from, to, content, call.param("seqid"));
            JSONObject data = new JSONObject().put("messageid", messageid);
            if (!call.path.startsWith("/kefu")) {
                data.put("followed", follows(s, from, to)).put("isfriends", follows(s, from, to) && follows(s, to, from));
            }
            return ApiStandIn.Reply.data(data);
        };
        s.route("/message/send", send);
        s.route("/kefu/send", send);

        // POST /message/batchSend (receivers "a,b,c", content, seqid): data.sended lists the
        // receivers it went to.
        s.route("/message/batchSend", call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            String from = s.userOf(call);
            String receivers = call.param("receivers");
            String content = call.param("content");
            if (receivers == null || receivers.isEmpty() || content == null) {
                return ApiStandIn.Reply.error(1001, "receivers or content missing");
            }
            JSONArray sended = new JSONArray();
            for (String to : receivers.split(",")) {
                if (!to.isEmpty() && !refusing(s).containsKey(to)) {
                    store(s, ids, from, to, content, call.param("seqid"));
                    sended.put(to);
                }
            }
            return ApiStandIn.Reply.data(new JSONObject().put("sended", sended));
        });

        // GET /message/recall (messageid): 1617 unknown or not the caller's, 1618 too old.
        s.route("/message/recall", call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            String id = call.param("messageid");
            Map<String, JSONObject> messages = NetworkRoutes.map(s, "im.messages");
            JSONObject message = id == null ? null : messages.get(id);
            if (message == null || !message.optString("sender").equals(s.userOf(call))) {
                return ApiStandIn.Reply.error(1617, "message not exist");
            }
            if (System.currentTimeMillis() / 1000 - message.optLong("time") > RECALL_WINDOW_SECONDS) {
                return ApiStandIn.Reply.error(1618, "message expired");
            }
            messages.remove(id);
            return ApiStandIn.Reply.data(new JSONObject().put("messageid", id));
        });

        // GET /follow/getFriends (offset, num): the caller's mutual follows.
        s.route("/follow/getFriends", call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            String me = s.userOf(call);
            int offset = parseInt(call.param("offset"), 0);
            int num = parseInt(call.param("num"), 20);
            List<String> friends = new ArrayList<>();
            for (String key : NetworkRoutes.<String>map(s, "im.follows").keySet()) {
                String[] pair = key.split(">", 2);
                if (pair.length == 2 && pair[0].equals(me) && follows(s, pair[1], me)) {
                    friends.add(pair[1]);
                }
            }
            java.util.Collections.sort(friends);
            JSONArray users = new JSONArray();
            for (int i = offset; i < friends.size() && users.length() < num; i++) {
                users.put(user(s, friends.get(i)));
            }
            return ApiStandIn.Reply.data(new JSONObject()
                    .put("offset", offset + users.length())
                    .put("more", offset + users.length() < friends.size())
                    .put("users", users));
        });

        // POST /oss/uploadSign (data=[{"r","t","w","h"}]): where to upload and how to fetch it.
        s.route("/oss/uploadSign", call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            JSONArray asked = new JSONArray(call.param("data") == null ? "[]" : call.param("data"));
            String base = "http://" + call.host;
            JSONArray items = new JSONArray();
            for (int i = 0; i < Math.max(1, asked.length()); i++) {
                String key = "im/" + s.userOf(call) + "/" + ids.incrementAndGet();
                String token = sign("upload:" + key);
                NetworkRoutes.<String>map(s, "im.uploads").put(token, key);
                String url = base + "/oss/object?key=" + key;
                items.put(new JSONObject()
                        .put("sign", token)
                        .put("download", new JSONObject().put("url", url).put("sign", sign(url)))
                        .put("thumb", new JSONObject()
                                .put("url", url + "&thumb=1").put("sign", sign(url + "&thumb=1"))
                                .put("url2", url + "&thumb=2").put("sign2", sign(url + "&thumb=2"))));
            }
            return ApiStandIn.Reply.data(new JSONObject().put("url", base + "/oss/store").put("data", items));
        });

        // POST /oss/store (multipart: token, file): keeps the file under the token's key.
        s.route("/oss/store", call -> {
            String token = call.param("token");
            String key = token == null ? null : NetworkRoutes.<String>map(s, "im.uploads").remove(token);
            if (key == null) {
                return ApiStandIn.Reply.raw(403, "text/plain", "bad upload token".getBytes(StandardCharsets.UTF_8));
            }
            byte[] file = filePart(call, "file");
            if (file == null) {
                return ApiStandIn.Reply.raw(400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            }
            NetworkRoutes.<byte[]>map(s, "im.objects").put(key, file);
            return ApiStandIn.Reply.raw(200, "text/plain", key.getBytes(StandardCharsets.UTF_8));
        });

        // POST /oss/thumbSign (data=[url]): fresh signs for a stored image's thumbnail urls.
        s.route("/oss/thumbSign", call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            JSONArray urls = new JSONArray(call.param("data") == null ? "[]" : call.param("data"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                int cut = url.indexOf("&thumb=");
                String object = cut < 0 ? url : url.substring(0, cut);
                out.put(new JSONObject()
                        .put("url", object + "&thumb=1").put("sign", sign(object + "&thumb=1"))
                        .put("url2", object + "&thumb=2").put("sign2", sign(object + "&thumb=2")));
            }
            return ApiStandIn.Reply.data(out);
        });

        // GET /oss/object?key=<key>[&thumb=n]&Authorization=<sign>: the stored bytes, when signed.
        s.route("/oss/object", call -> objectReply(s, call));

        // POST /image/upload (multipart: uploadid, file; a signed-in user): keeps the picture,
        // serves it at a path of its own and answers that {url}.
        s.route("/image/upload", call -> {
            ApiStandIn.Reply denied = s.checkLogin(call);
            if (denied != null) {
                return denied;
            }
            byte[] file = filePart(call, "file");
            if (file == null) {
                return ApiStandIn.Reply.error(1003, "no file");
            }
            String path = "/image/" + call.param("uploadid") + "_" + java.util.UUID.randomUUID() + ".jpg";
            s.route(path, get -> ApiStandIn.Reply.raw(200, "image/jpeg", file));
            return ApiStandIn.Reply.data(new JSONObject().put("url", "http://" + call.host + path));
        });
    }

    static ApiStandIn.Reply objectReply(ApiStandIn s, ApiStandIn.Call call) {
        String key = call.query.get("key");
        byte[] bytes = key == null ? null : NetworkRoutes.<byte[]>map(s, "im.objects").get(key);
        if (bytes == null) {
            return ApiStandIn.Reply.raw(404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder signed = new StringBuilder("http://" + call.host + call.path);
        String sep = "?";
        for (Map.Entry<String, String> e : call.query.entrySet()) {
            if (!e.getKey().equals("Authorization")) {
                signed.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
        }
        String auth = call.query.get("Authorization");
        if (auth == null || !auth.equals(sign(signed.toString()))) {
            return ApiStandIn.Reply.raw(403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
        }
        return ApiStandIn.Reply.raw(200, "image/jpeg", bytes);
    }

    /** Lets a test (or another route) put a user the friends list shows. */
    public static void putUser(ApiStandIn s, String uid, String nickname, int level) throws Exception {
        JSONObject user = new JSONObject().put("uid", uid).put("nickname", nickname)
                .put("avatar", "http://image.example/" + uid + ".jpg").put("verified", false)
                .put("verifiedinfo", new JSONObject().put("type", 0).put("status", 0).put("error", "")
                        .put("official", false).put("credentials", "").put("realname", ""))
                .put("exp", level * 100).put("level", level);
        NetworkRoutes.<JSONObject>map(s, "im.users").put(uid, user);
    }

    /** Records that a follows b. */
    public static void follow(ApiStandIn s, String a, String b) {
        NetworkRoutes.<String>map(s, "im.follows").put(a + ">" + b, "1");
    }

    /** Makes uid refuse every message sent to it. */
    public static void refuse(ApiStandIn s, String uid) {
        refusing(s).put(uid, "1");
    }

    private static Map<String, String> refusing(ApiStandIn s) {
        return NetworkRoutes.map(s, "im.refusing");
    }

    private static boolean follows(ApiStandIn s, String a, String b) {
        return a != null && b != null && NetworkRoutes.<String>map(s, "im.follows").containsKey(a + ">" + b);
    }

    private static JSONObject user(ApiStandIn s, String uid) throws Exception {
        JSONObject user = NetworkRoutes.<JSONObject>map(s, "im.users").get(uid);
        if (user == null) {
            putUser(s, uid, "user" + uid, 1);
            user = NetworkRoutes.<JSONObject>map(s, "im.users").get(uid);
        }
        return user;
    }

    private static String store(ApiStandIn s, AtomicLong ids, String from, String to, String content, String seqid) throws Exception {
        String messageid = "msg-" + ids.incrementAndGet();
        NetworkRoutes.<JSONObject>map(s, "im.messages").put(messageid, new JSONObject()
                .put("sender", from).put("receiver", to).put("content", content)
                .put("seqid", seqid == null ? "" : seqid).put("time", System.currentTimeMillis() / 1000));
        return messageid;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((SECRET + ":" + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of the multipart part named field, or null. */
    static byte[] filePart(ApiStandIn.Call call, String field) {
        String type = call.headers.get("Content-Type");
        if (type == null) {
            return null;
        }
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String marker = "name=\"" + field + "\"";
        int at = body.indexOf(marker);
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        int end = body.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
