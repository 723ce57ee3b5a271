/*
 * Routes of the stand-in for the broadcaster's servers (see ApiStandIn):
 *   /category/faceu   data {list:[category]}: the face-effect categories the stand-in holds
 *                     (state "faceu.categories"). Each effect's pack is a zip at
 *                     GiftRoutes.FILE_BASE holding <effect id>/config (the effect's JSON: name, type, width,
 *                     height, id, texture) and its mask frames <id>/<image>/<image>N.png.
 *   POST /live/start  a signed-in user's new live {liveid, sn}, kept in state "live.lives"
 *                     (liveid → {uid, state "living"}); errno 1104 without a session
 *   POST /live/stop   form liveid → that live's state "stopped"; errno 1 for a live the caller does not hold
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class LiveRoutes {

    static final String CATEGORIES = "faceu.categories"; // List<JSONObject> category
    static final String LIVES = "live.lives";            // liveid → JSONObject {uid, state}
    static final String NEXT_LIVE = "live.next";         // AtomicLong

    private LiveRoutes() {
    }

    static void install(final ApiStandIn s) {
        s.state.put(CATEGORIES, new CopyOnWriteArrayList<JSONObject>());
        s.state.put(LIVES, new ConcurrentHashMap<String, JSONObject>());
        s.state.put(NEXT_LIVE, new AtomicLong(1000));
        try {
            addFaceuCategory(s, "c1", 0xFFE91E63, "e1", "hat");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        s.route("/category/faceu", call -> ApiStandIn.Reply.data(new JSONObject()
                .put("list", new JSONArray(categories(s)))));
        s.route("/live/start", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String liveId = String.valueOf(((AtomicLong) s.state.get(NEXT_LIVE)).incrementAndGet());
            lives(s).put(liveId, new JSONObject().put("uid", s.userOf(call)).put("state", "living"));
            return ApiStandIn.Reply.data(new JSONObject().put("liveid", liveId).put("sn", "sn_" + liveId));
        });
        s.route("/live/stop", call -> {
            JSONObject live = lives(s).get(String.valueOf(call.param("liveid")));
            if (live == null || !live.optString("uid").equals(s.userOf(call))) {
                return ApiStandIn.Reply.error(1, "no such live");
            }
            live.put("state", "stopped");
            return ApiStandIn.Reply.data(new JSONObject().put("liveid", call.param("liveid")));
        });
    }

    /**
     * Adds a category holding one effect whose pack (faceu_ID.zip) holds its folder ID/ (see
     * faceuPack).
     */
    private static void addFaceuCategory(ApiStandIn s, String categoryId, int argb, String effectId, String image)
            throws Exception {
        GiftRoutes.putFile(s, "faceu_" + effectId + ".zip", faceuPack(effectId + "/", effectId, image, argb));
        GiftRoutes.putFile(s, "faceu_" + categoryId + ".png", GiftRoutes.png(8, 8, argb));
        GiftRoutes.putFile(s, "faceu_" + effectId + ".png", GiftRoutes.png(8, 8, argb));
        String icon = GiftRoutes.FILE_BASE + "faceu_" + categoryId + ".png";
        categories(s).add(new JSONObject().put("fenlei_id", categoryId).put("fenlei_img_normal", icon)
                .put("fenlei_img_select", icon).put("fenlei_arr", new JSONArray().put(new JSONObject()
                        .put("texiao_id", effectId)
                        .put("texiao_img_normal", GiftRoutes.FILE_BASE + "faceu_" + effectId + ".png")
                        .put("texiao_url", GiftRoutes.FILE_BASE + "faceu_" + effectId + ".zip"))));
    }

    /** The live the stand-in holds under liveId ({uid, state}), or null. */
    public static JSONObject live(ApiStandIn s, String liveId) {
        return lives(s).get(liveId);
    }

    /**
     * A face effect's pack: folder + config (the effect's JSON: name, type, width, height, id, and
     * a texture naming image with two frames) and the two solid mask frames folder +
     * image/imageN.png of argb. Face-effect gifts carry the same pack with no folder.
     */
    static byte[] faceuPack(String folder, String effectId, String image, int argb) throws Exception {
        JSONObject config = new JSONObject().put("name", image).put("type", "faceu").put("width", 4)
                .put("height", 4).put("id", effectId).put("texture", new JSONArray().put(new JSONObject()
                        .put("imageName", image).put("mframeCount", 2).put("scale_ratio", "1.0")));
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(folder + "config", config.toString().getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 2; i++) {
            files.put(folder + image + "/" + image + i + ".png", GiftRoutes.png(4, 4, argb));
        }
        return GiftRoutes.zip(files);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> categories(ApiStandIn s) {
        return (List<JSONObject>) s.state.get(CATEGORIES);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> lives(ApiStandIn s) {
        return (Map<String, JSONObject>) s.state.get(LIVES);
    }
}
