/*
 * Routes of the stand-in for the app's gift and equipment servers (see ApiStandIn):
 *   POST /Gift/getVersion          data {list:[{platform,version}]} for every gift list the stand-in holds
 *   POST /Gift/getList             form platform → that list: {platform,version,gift:{id:model},category:[…],repeat:[…]}
 *   POST /Gift/getWelfareList      the welfare list (platform 19)
 *   POST /Reward/sendGift          form platform, giftid → the gift's amount taken from the session user's wallet
 *                                  (AccountRoutes), data {balance}; errno 2202 when the balance is lower; the gift
 *                                  is recorded with its sender, receiver, liveid and amount
 *   POST /rank/getGiftRank         form feed_uid → data {rank:[{user,score}]}: the senders of the recorded gifts to
 *                                  feed_uid, the most given first
 *   POST /Backpack/getBackpackList data {list:[items]} of the session user's backpack (made at the first ask
 *                                  from the items every user starts with); POST /Backpack/useBackpackItem
 *                                  form item_id → one free_num less in that backpack, {use_result:0,…};
 *                                  errno 2301 when none is left; errno 1104 without a session
 *   POST /Equipment/getEquipmentPackList  {version,equipment_pack_list:{mounts_list,border_list,medal_list,title_list}}
 *   GET  /broadcast/warmUp         data {key:url} of the notices
 *   POST /Reward/getHostBuffList   the senders of a host's buff, {list,time,total_endtime}
 *   POST /reward/interactiveReward{Begin,Done,Record}  kept in state "interactive.calls", answers {}
 *   GET  /standin/files/NAME       the zips and PNGs the lists point at, built here (small solid PNGs; zips of PNG
 *                                  frames; a PNG gift's pack with its config.ini, a face gift's with its config),
 *                                  counted per name in state "files.hits"
 * Everything answers from the state below (seeded by install, changed by the helpers and by use).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GiftRoutes {

    /** Host of the files the lists point at (any host reaches the stand-in through the proxy). */
    public static final String FILE_BASE = "http://static.streamapp.example/standin/files/";

    static final String LISTS = "gift.lists";            // Integer platform → JSONObject list data
    static final String LIST_HITS = "gift.listHits";     // Integer platform → AtomicInteger
    static final String SENT = "gift.sent";              // List<JSONObject> {sender,receiver,liveid,amount}
    static final String BACKPACK = "backpack.items";     // Long item_id → JSONObject item every user starts with
    static final String BACKPACKS = "backpack.users";    // uid → (Long item_id → JSONObject item)
    static final String EQUIPMENT = "equipment.list";    // key "list" → JSONObject
    static final String NOTICES = "notice.map";          // key → url
    static final String FILES = "files.data";            // name → byte[]
    static final String FILE_HITS = "files.hits";        // name → AtomicInteger
    static final String BUFF = "buff.senders";           // host uid → JSONArray
    static final String INTERACTIVE = "interactive.calls"; // List<String> "path form"

    private GiftRoutes() {
    }

    static void install(final ApiStandIn s) {
        s.state.put(LISTS, new ConcurrentHashMap<Integer, JSONObject>());
        s.state.put(LIST_HITS, new ConcurrentHashMap<Integer, AtomicInteger>());
        s.state.put(SENT, new CopyOnWriteArrayList<JSONObject>());
        s.state.put(BACKPACK, new ConcurrentHashMap<Long, JSONObject>());
        s.state.put(BACKPACKS, new ConcurrentHashMap<String, Map<Long, JSONObject>>());
        s.state.put(EQUIPMENT, new ConcurrentHashMap<String, JSONObject>());
        s.state.put(NOTICES, new ConcurrentHashMap<String, String>());
        s.state.put(FILES, new ConcurrentHashMap<String, byte[]>());
        s.state.put(FILE_HITS, new ConcurrentHashMap<String, AtomicInteger>());
        s.state.put(BUFF, new ConcurrentHashMap<String, JSONArray>());
        s.state.put(INTERACTIVE, new CopyOnWriteArrayList<String>());
        try {
            seed(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        s.route("/Gift/getVersion", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, JSONObject> e : lists(s).entrySet()) {
                list.put(new JSONObject().put("platform", e.getKey()).put("version", e.getValue().optString("version")));
            }
            return ApiStandIn.Reply.data(new JSONObject().put("list", list).put("totalnum", String.valueOf(list.length())));
        });
        s.route("/Gift/getList", call -> answerList(s, parseInt(form(call, "platform"), 0)));
        s.route("/Gift/getWelfareList", call -> answerList(s, 19));

        s.route("/Reward/sendGift", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            JSONObject list = lists(s).get(parseInt(form(call, "platform"), 0));
            JSONObject gift = list == null ? null : list.getJSONObject("gift").optJSONObject(String.valueOf(form(call, "giftid")));
            if (gift == null) {
                return ApiStandIn.Reply.error(2201, "no such gift");
            }
            long left = AccountRoutes.spend(s, s.userOf(call), gift.optLong("amount"));
            if (left < 0) {
                return ApiStandIn.Reply.error(2202, "余额不足");
            }
            sent(s).add(new JSONObject().put("sender", s.userOf(call)).put("receiver", form(call, "receiver"))
                    .put("liveid", form(call, "liveid")).put("amount", gift.optLong("amount")));
            return ApiStandIn.Reply.data(new JSONObject().put("balance", left));
        });
        s.route("/rank/getGiftRank", call -> {
            Map<String, Long> given = new HashMap<String, Long>();
            for (JSONObject g : sent(s)) {
                if (g.optString("receiver").equals(form(call, "feed_uid"))) {
                    given.merge(g.getString("sender"), g.optLong("amount"), Long::sum);
                }
            }
            List<String> senders = new ArrayList<String>(given.keySet());
            senders.sort((a, b) -> Long.compare(given.get(b), given.get(a)));
            JSONArray rank = new JSONArray();
            for (String uid : senders.subList(Math.min(parseInt(form(call, "offset"), 0), senders.size()), senders.size())) {
                JSONObject user = AccountRoutes.user(s, uid);
                rank.put(new JSONObject().put("score", given.get(uid)).put("user", new JSONObject().put("uid", uid)
                        .put("nickname", user == null ? "" : user.optString("nickname")).put("avatar", user == null ? "" : user.optString("avatar"))));
            }
            return ApiStandIn.Reply.data(new JSONObject().put("rank", rank));
        });

        s.route("/Backpack/getBackpackList", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            JSONArray list = new JSONArray();
            for (JSONObject item : backpackOf(s, s.userOf(call)).values()) {
                list.put(item);
            }
            return ApiStandIn.Reply.data(new JSONObject().put("list", list));
        });
        s.route("/Backpack/useBackpackItem", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            JSONObject item = backpackOf(s, s.userOf(call)).get(parseLong(form(call, "item_id")));
            if (item == null) {
                return ApiStandIn.Reply.error(2300, "item not found");
            }
            synchronized (item) {
                JSONObject property = item.getJSONObject("user_property");
                int left = property.optInt("free_num");
                int num = Math.max(1, parseInt(form(call, "num"), 1));
                if (left < num) {
                    return ApiStandIn.Reply.error(2301, "no " + item.optString("name") + " left");
                }
                property.put("free_num", left - num);
            }
            return ApiStandIn.Reply.data(new JSONObject().put("use_result", 0).put("update_type", "")
                    .put("success_toast", "used " + item.optString("name")));
        });

        s.route("/Equipment/getEquipmentPackList", call -> {
            JSONObject list = equipment(s).get("list");
            return list == null ? ApiStandIn.Reply.error(1, "no equipment") : ApiStandIn.Reply.data(list);
        });
        s.route("/broadcast/warmUp", call -> {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> e : notices(s).entrySet()) {
                data.put(e.getKey(), e.getValue());
            }
            return ApiStandIn.Reply.data(data);
        });
        s.route("/Reward/getHostBuffList", call -> {
            JSONArray senders = buff(s).get(String.valueOf(form(call, "host_uid")));
            JSONArray list = senders == null ? new JSONArray() : senders;
            return ApiStandIn.Reply.data(new JSONObject().put("list", list).put("time", 0).put("total_endtime", 0));
        });
        for (String path : new String[]{"/reward/interactiveRewardBegin", "/reward/interactiveRewardDone",
                "/reward/interactiveRewardRecord"}) {
            s.route(path, call -> {
                interactive(s).add(call.path + " " + call.form);
                return ApiStandIn.Reply.data(new JSONObject());
            });
        }
    }

    private static ApiStandIn.Reply answerList(ApiStandIn s, int platform) {
        JSONObject list = lists(s).get(platform);
        if (list == null) {
            return ApiStandIn.Reply.error(1, "no gift list for platform " + platform);
        }
        listHits(s).computeIfAbsent(platform, k -> new AtomicInteger()).incrementAndGet();
        return ApiStandIn.Reply.data(list);
    }

    /** Answers GET /standin/files/NAME from the files the stand-in built. */
    static ApiStandIn.Reply file(ApiStandIn s, String name) {
        byte[] data = files(s).get(name);
        if (data == null) {
            return ApiStandIn.Reply.raw(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        }
        fileHits(s).computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        return ApiStandIn.Reply.raw(200, name.endsWith(".png") ? "image/png" : "application/zip", data);
    }

    // ---- state the routes start with ---------------------------------------------------------

    private static void seed(ApiStandIn s) throws Exception {
        // Live gifts: a paid rose that combos, a sunshine gift, a faceU gift and a PNG-effect gift in
        // no tab; one combo of 10 with a 3-frame effect.
        putFile(s, "repeat_r10.zip", zipOfFrames("", 3, 0xFFFF4081));
        putFile(s, "faceu_f1.zip", LiveRoutes.faceuPack("", "f1", "mask", 0xFF3F51B5));
        putFile(s, "png_p1.zip", pngEffectPack("104", "fire", 2, 0xFFFF5722));
        JSONObject rose = gift("101", "rose", 1, 10).put("property", new JSONObject().put("repeatGift", 1));
        JSONObject sun = gift("102", "sunshine", 2, 0);
        JSONObject faceu = gift("103", "mask", 1, 100).put("property", new JSONObject().put("faceuGift", 1)
                .put("effect", new JSONArray().put(effect("f1", "faceu_f1.zip"))));
        JSONObject fire = gift("104", "fire", 1, 200).put("property", new JSONObject().put("effectPngGift", 1)
                .put("effect", new JSONArray().put(effect("p1", "png_p1.zip"))));
        JSONObject repeat = new JSONObject().put("type", "10").put("title", "x10").put("number", 10)
                .put("effect", new JSONArray().put(effect("r10", "repeat_r10.zip")));
        setGiftList(s, 1, "v1", new JSONObject[]{rose, sun, faceu, fire},
                new JSONObject[]{category("hot", "热门", "101", "102"), category("fun", "趣味", "103")},
                new JSONArray().put(repeat));
        JSONObject welfare = gift("201", "free heart", 3, 0);
        setGiftList(s, 19, "w1", new JSONObject[]{welfare}, new JSONObject[]{category("welfare", "福利", "201")}, null);

        // Backpack: every user starts with a card used through the API and a cooling item.
        addBackpackItem(s, 501, "rename card", 3, 0);
        addBackpackItem(s, 502, "speaker", 1, 60);

        // Equipment: one of each kind, files under /standin/files/.
        putFile(s, "mount_m1.zip", zipOfFrames("", 3, 0xFFFFC107, "gold/bg.png"));
        putFile(s, "border_b1.png", png(8, 8, 0xFF00BCD4));
        putFile(s, "medal_md1.png", png(6, 6, 0xFF8BC34A));
        putFile(s, "title_t1.png", png(4, 4, 0xFF9C27B0));
        setEquipment(s, "e1",
                new JSONObject[]{pack("1001", "m1", "mount_m1.zip", "golden horse")},
                new JSONObject[]{pack("2001", "b1", "border_b1.png", "blue border")},
                new JSONObject[]{pack("3001", "md1", "medal_md1.png", "green medal")},
                new JSONObject[]{pack("4001", "t1", "title_t1.png", "title")});

        // Notices: two warm-up images.
        putFile(s, "notice_a.png", png(10, 4, 0xFFF44336));
        putFile(s, "notice_b.png", png(10, 4, 0xFF4CAF50));
        notices(s).put("banner_a", FILE_BASE + "notice_a.png");
        notices(s).put("banner_b", FILE_BASE + "notice_b.png");
    }

    /** Puts (or replaces) the gift list of a platform: its gifts, its categories and its combos. */
    public static void setGiftList(ApiStandIn s, int platform, String version, JSONObject[] gifts,
                                   JSONObject[] categories, JSONArray repeat) throws Exception {
        JSONObject giftMap = new JSONObject();
        for (JSONObject g : gifts) {
            giftMap.put(g.getString("giftid"), g);
        }
        JSONArray cats = new JSONArray();
        for (JSONObject c : categories) {
            cats.put(c.put("platform", platform));
        }
        JSONObject list = new JSONObject().put("platform", platform).put("version", version)
                .put("totalnum", String.valueOf(gifts.length)).put("gift", giftMap).put("category", cats);
        if (repeat != null) {
            list.put("repeat", repeat);
        }
        lists(s).put(platform, list);
    }

    public static JSONObject gift(String id, String name, int subtype, int amount) throws Exception {
        return new JSONObject().put("giftid", id).put("giftname", name).put("subtype", subtype).put("amount", amount);
    }

    public static JSONObject category(String id, String name, String... giftIds) throws Exception {
        JSONArray ids = new JSONArray();
        for (String g : giftIds) {
            ids.put(g);
        }
        return new JSONObject().put("category_id", id).put("name", name).put("categoryName", id).put("gift", ids);
    }

    public static JSONObject effect(String ver, String fileName) throws Exception {
        return new JSONObject().put("ver", ver).put("ext", "zip").put("url", FILE_BASE + fileName);
    }

    public static void addBackpackItem(ApiStandIn s, long id, String name, int freeNum, int cd) throws Exception {
        backpack(s).put(id, new JSONObject().put("item_id", id).put("name", name).put("use_type", 0).put("cd", cd)
                .put("user_property", new JSONObject().put("free_num", freeNum)));
    }

    /** The user's own backpack: a copy of the items every user starts with, made at the first ask. */
    private static Map<Long, JSONObject> backpackOf(ApiStandIn s, String uid) throws Exception {
        Map<String, Map<Long, JSONObject>> all = get(s, BACKPACKS);
        Map<Long, JSONObject> own = all.get(uid);
        if (own == null) {
            own = new ConcurrentHashMap<>();
            for (Map.Entry<Long, JSONObject> e : backpack(s).entrySet()) {
                own.put(e.getKey(), new JSONObject(e.getValue().toString()));
            }
            Map<Long, JSONObject> had = all.putIfAbsent(uid, own);
            own = had != null ? had : own;
        }
        return own;
    }

    public static JSONObject pack(String id, String ver, String fileName, String desc) throws Exception {
        return new JSONObject().put("id", id).put("property", new JSONObject().put("desc", desc)
                .put("effect", new JSONObject().put("ver", ver).put("url", FILE_BASE + fileName)));
    }

    public static void setEquipment(ApiStandIn s, String version, JSONObject[] mounts, JSONObject[] borders,
                                    JSONObject[] medals, JSONObject[] titles) throws Exception {
        JSONObject packs = new JSONObject().put("mounts_list", array(mounts)).put("border_list", array(borders))
                .put("medal_list", array(medals)).put("title_list", array(titles));
        equipment(s).put("list", new JSONObject().put("version", version).put("equipment_pack_list", packs));
    }

    /** Serves data at FILE_BASE + name from now on. */
    public static void putFile(final ApiStandIn s, final String name, byte[] data) {
        files(s).put(name, data);
        s.route("/standin/files/" + name, call -> file(s, name));
    }

    /** Times a gift list was served for the platform. */
    public static int listRequests(ApiStandIn s, int platform) {
        AtomicInteger n = listHits(s).get(platform);
        return n == null ? 0 : n.get();
    }

    /** Times a file was served. */
    public static int fileRequests(ApiStandIn s, String name) {
        AtomicInteger n = fileHits(s).get(name);
        return n == null ? 0 : n.get();
    }

    public static List<String> interactiveCalls(ApiStandIn s) {
        return new ArrayList<>(interactive(s));
    }

    // ---- files built here --------------------------------------------------------------------

    /** A zip of the given files in order: name (which may hold a folder) → contents. */
    static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A PNG gift's effect pack: config.ini (one image of the gift, NAME, played once over its count
     * frames, a tenth of a second each) and the solid frames NAME/NAME_1.png…, as the PNG gift
     * player reads them.
     */
    static byte[] pngEffectPack(String giftId, String name, int count, int argb) throws Exception {
        JSONObject image = new JSONObject().put("giftId", giftId).put("imageWidth", 4).put("imageHeight", 4)
                .put("giftImageIdentity", name).put("animationDuration", count / 10.0)
                .put("animation", new JSONArray().put(new JSONObject().put("duration", count / 10.0)
                        .put("startTime", 0).put("from", 1).put("end", count).put("repeatNum", 1)));
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("config.ini", new JSONObject().put("imageList", new JSONArray().put(image)).toString()
                .getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= count; i++) {
            files.put(name + "/" + name + "_" + i + ".png", png(4, 4, argb));
        }
        return zip(files);
    }

    /**
     * A zip of count solid PNGs under folder: first the given names (a name may hold a folder),
     * then frames named 0.png, 1.png…
     */
    public static byte[] zipOfFrames(String folder, int count, int argb, String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (!folder.isEmpty()) {
                String[] parts = folder.split("/");
                StringBuilder dir = new StringBuilder();
                for (String p : parts) {
                    dir.append(p).append('/');
                    zip.putNextEntry(new ZipEntry(dir.toString()));
                    zip.closeEntry();
                }
            }
            for (int i = 0; i < count; i++) {
                String name = i < names.length ? names[i] : (i - names.length) + ".png";
                zip.putNextEntry(new ZipEntry(folder + name));
                zip.write(png(4, 4, argb));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A width x height PNG of one colour (RGBA, 8 bits). */
    public static byte[] png(int width, int height, int argb) {
        byte[] raw = new byte[height * (1 + width * 4)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (argb >> 16);
                raw[i++] = (byte) (argb >> 8);
                raw[i++] = (byte) argb;
                raw[i++] = (byte) (argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static JSONArray array(JSONObject[] items) {
        JSONArray a = new JSONArray();
        if (items != null) {
            for (JSONObject o : items) {
                a.put(o);
            }
        }
        return a;
    }

    /** A posted value; the query is read only when the form lacks it (the app adds its own "platform" to every query). */
    private static String form(ApiStandIn.Call call, String name) {
        String v = call.form.get(name);
        return v != null ? v : call.query.get(name);
    }

    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> get(ApiStandIn s, String key) {
        return (Map<K, V>) s.state.get(key);
    }

    static Map<Integer, JSONObject> lists(ApiStandIn s) {
        return get(s, LISTS);
    }

    static Map<Integer, AtomicInteger> listHits(ApiStandIn s) {
        return get(s, LIST_HITS);
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> sent(ApiStandIn s) {
        return (List<JSONObject>) s.state.get(SENT);
    }

    static Map<Long, JSONObject> backpack(ApiStandIn s) {
        return get(s, BACKPACK);
    }

    static Map<String, JSONObject> equipment(ApiStandIn s) {
        return get(s, EQUIPMENT);
    }

    public static Map<String, String> notices(ApiStandIn s) {
        return get(s, NOTICES);
    }

    static Map<String, byte[]> files(ApiStandIn s) {
        return get(s, FILES);
    }

    static Map<String, AtomicInteger> fileHits(ApiStandIn s) {
        return get(s, FILE_HITS);
    }

    static Map<String, JSONArray> buff(ApiStandIn s) {
        return get(s, BUFF);
    }

    @SuppressWarnings("unchecked")
    static List<String> interactive(ApiStandIn s) {
        return (List<String>) s.state.get(INTERACTIVE);
    }
}
