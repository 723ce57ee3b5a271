/*
 * Routes of the stand-in for the app's passport, wallet and payment servers (see ApiStandIn).
 * Users (state "acct.users": uid -> user JSON with mobile, password and profile), SMS codes sent
 * (state "acct.codes": mobile -> code), follows, reports, wallets (uid -> balance) and orders
 * (order id -> order JSON). A sign-in gives a session through ApiStandIn.signIn. An order stays
 * unpaid until a test marks it paid (markPaid); only then does its user's wallet rise.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registers request handlers on ApiStandIn through install; each handler reads form params from
 * the Call and answers with Reply.data or Reply.error. All records live in maps under s.state that
 * are created on first use, and the public helpers below read and write those same maps, so
 * accounts, follows, blocks, subsidies and one-key items a test sets up show in later answers. A
 * sign-in code works only once, because checkCode removes it only when it matches. An order is
 * priced from a known pack, a one-key item or a whole-yuan price, gets an id of HJ plus a counter,
 * and credits 10 beans per yuan on markPaid.
 */
public final class AccountRoutes {

    /** errno of a wrong or expired SMS code. */
    public static final int ERR_BAD_CODE = 1109;
    public static final int ERR_BAD_MOBILE = 1107;
    public static final int ERR_REGISTERED = 1112;
    public static final int ERR_NOT_REGISTERED = 1113;
    public static final int ERR_BAD_PASSWORD = 1114;
    /** errno of a follow the followed user has refused by black-listing the follower. */
    public static final int ERR_BLACKED = 1136;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_UID = new AtomicLong(20001000);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    /** Beans per yuan. */
    private static final int RATE = 10;
    private static final int[] PACK_YUAN = {6, 30, 98, 298, 588, 1598};

    private AccountRoutes() {
    }

    static void install(final ApiStandIn s) {
        // --- passport ---
        s.route("/user/getCode", call -> {
            String mobile = call.param("mobile");
            if (!validMobile(mobile)) {
                return ApiStandIn.Reply.error(ERR_BAD_MOBILE, "手机号格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(s).put(mobile, code);
            return ApiStandIn.Reply.data(new JSONObject().put("mobile", mobile).put("type", opt(call.param("type"))));
        });

        // source "mobile": rid is the phone number, code the SMS code; a new number makes an account.
        s.route("/user/active", call -> {
            String source = call.param("source");
            String rid = call.param("rid");
            if (!"mobile".equals(source)) {
                return ApiStandIn.Reply.error(1110, "登录方式不可用");
            }
            if (!checkCode(s, rid, call.param("code"))) {
                return ApiStandIn.Reply.error(ERR_BAD_CODE, "验证码错误");
            }
            JSONObject user = byMobile(s, rid);
            boolean isNew = user == null;
            if (isNew) {
                user = newUser(s, rid, null, call.param("rand_nickname"));
            }
            return signedIn(s, user, isNew);
        });

        s.route("/user/register", call -> {
            String mobile = call.param("mobile");
            if (!validMobile(mobile)) {
                return ApiStandIn.Reply.error(ERR_BAD_MOBILE, "手机号格式错误");
            }
            if (byMobile(s, mobile) != null) {
                return ApiStandIn.Reply.error(ERR_REGISTERED, "已注册");
            }
            if (!checkCode(s, mobile, call.param("code"))) {
                return ApiStandIn.Reply.error(ERR_BAD_CODE, "验证码错误");
            }
            return signedIn(s, newUser(s, mobile, call.param("password"), call.param("rand_nickname")), true);
        });

        s.route("/user/login", call -> {
            JSONObject user = byMobile(s, call.param("mobile"));
            if (user == null) {
                return ApiStandIn.Reply.error(ERR_NOT_REGISTERED, "未注册");
            }
            String password = user.optString("password", null);
            if (password == null || !password.equals(call.param("password"))) {
                return ApiStandIn.Reply.error(ERR_BAD_PASSWORD, "密码错误");
            }
            return signedIn(s, user, false);
        });

        s.route("/user/modPassword", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            JSONObject user = users(s).get(s.userOf(call));
            String password = user.optString("password", null);
            if (password != null && !password.equals(call.param("old_pass"))) {
                return ApiStandIn.Reply.error(ERR_BAD_PASSWORD, "原密码错误");
            }
            String newPass = call.param("new_pass");
            if (newPass == null || newPass.length() < 6) {
                return ApiStandIn.Reply.error(1115, "新密码至少6位");
            }
            user.put("password", newPass);
            String token = s.signIn(user.getString("uid"));
            return ApiStandIn.Reply.data(new JSONObject().put("token", token).put("sign", ApiStandIn.md5(token)));
        });

        s.route("/user/me", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            return ApiStandIn.Reply.data(profile(s, users(s).get(s.userOf(call)), s.userOf(call)));
        });

        // silent login of the session the app keeps (its stored token): the profile and a fresh token
        s.route("/user/fastLogin", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            return signedIn(s, users(s).get(s.userOf(call)), false);
        });

        s.route("/user/getUserInfo", call -> {
            JSONObject user = users(s).get(opt(call.param("uid")));
            if (user == null) {
                return ApiStandIn.Reply.error(1113, "用户不存在");
            }
            return ApiStandIn.Reply.data(profile(s, user, s.userOf(call)));
        });

        // profiles: a JSON object of the profile fields to set.
        s.route("/profile/sync", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            JSONObject user = users(s).get(s.userOf(call));
            JSONObject profiles;
            try {
                profiles = new JSONObject(opt(call.param("profiles")));
            } catch (Exception e) {
                return ApiStandIn.Reply.error(1001, "profiles 格式错误");
            }
            String nickname = profiles.optString("nickname", null);
            if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 20)) {
                return ApiStandIn.Reply.error(1116, "昵称长度需为1到20个字");
            }
            for (Iterator<String> it = profiles.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!"uid".equals(k) && !"password".equals(k) && !"mobile".equals(k)) {
                    user.put(k, profiles.get(k));
                }
            }
            return ApiStandIn.Reply.data(profile(s, user, user.getString("uid")));
        });

        s.route("/user/updateNickname", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String nickname = opt(call.param("nickname")).trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                return ApiStandIn.Reply.error(1116, "昵称长度需为1到20个字");
            }
            JSONObject user = users(s).get(s.userOf(call));
            user.put("nickname", nickname);
            return ApiStandIn.Reply.data(profile(s, user, user.getString("uid")));
        });

        s.route("/follow/add", call -> follow(s, call, split(call.param("uid"))));
        s.route("/follow/multiAdd", call -> follow(s, call, split(call.param("uids"))));
        s.route("/follow/cancel", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String uid = opt(call.param("uid"));
            boolean was = follows(s, s.userOf(call)).remove(uid);
            return ApiStandIn.Reply.data(new JSONObject().put("uid", uid).put("followed", false).put("was_followed", was));
        });

        // the follow lists, one page with every user: the session user's followings and followers,
        // and another user's (uid)
        s.route("/follow/getFollowings", call -> followList(s, call, true, false));
        s.route("/follow/getFollowers", call -> followList(s, call, false, false));
        s.route("/follow/getUserFollowings", call -> followList(s, call, true, true));
        s.route("/follow/getUserFollowers", call -> followList(s, call, false, true));

        s.route("/report/add", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String uid = call.param("uid");
            if (uid == null || uid.isEmpty() || !users(s).containsKey(uid)) {
                return ApiStandIn.Reply.error(1113, "用户不存在");
            }
            JSONObject report = new JSONObject().put("reporter", s.userOf(call)).put("uid", uid)
                    .put("reason", opt(call.param("reason"))).put("from", opt(call.param("from")));
            reports(s).add(report);
            return ApiStandIn.Reply.data(new JSONObject().put("reported", uid));
        });

        s.route("/feed/report", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String relateid = opt(call.param("relateid"));
            reports(s).add(new JSONObject().put("reporter", s.userOf(call)).put("relateid", relateid)
                    .put("reason", opt(call.param("reason"))));
            return ApiStandIn.Reply.data(new JSONObject().put("reported", relateid));
        });

        // --- wallet and payment (SecurityPost bodies: the params arrive decoded in the form) ---
        s.route("/chargepack/list", call -> {
            JSONArray packs = new JSONArray();
            for (int yuan : PACK_YUAN) {
                packs.put(new JSONObject().put("pack_id", "pack_" + yuan).put("amount", yuan * RATE).put("rmb", yuan));
            }
            return ApiStandIn.Reply.data(new JSONObject().put("pack_list", packs).put("total", packs.length()));
        });

        s.route("/ChargeCenter/createOrder", call -> createOrder(s, call));
        s.route("/charge/chargePack", call -> createOrder(s, call));
        s.route("/charge/charge", call -> createOrder(s, call));
        // one-key pay of an item on sale (putOneKeyItem): order_id names the item
        s.route("/VirtualMoneyCenter/chargeApp", call -> createOrder(s, call));

        // Tells whether the order is paid; the client's "status" does not change it.
        s.route("/ChargeCenter/confirm", call -> {
            JSONObject order = orders(s).get(opt(call.param("order_id")));
            if (order == null) {
                return ApiStandIn.Reply.error(1301, "订单不存在");
            }
            return ApiStandIn.Reply.data(new JSONObject().put("order_id", order.getString("order_id"))
                    .put("paid", order.getBoolean("paid")));
        });

        // The first-charge check: a reward page while the session's user has one paid order, the first.
        s.route("/firstChargeV2/url", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            int paid = 0;
            for (JSONObject order : orders(s).values()) {
                if (order.getString("uid").equals(s.userOf(call)) && order.getBoolean("paid")) {
                    paid++;
                }
            }
            return ApiStandIn.Reply.data(new JSONObject().put("url", paid == 1 ? "https://" + call.host + "/firstCharge/reward.html" : ""));
        });

        s.route("/pocket/getMyPocket", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String uid = s.userOf(call);
            return ApiStandIn.Reply.data(new JSONObject().put("account", new JSONObject()
                    .put("uid", uid).put("balance", balance(s, uid))));
        });

        // A user's pending subsidy (setSubsidy): its amount (0 when none), and the claim of the
        // session's user, once, into the wallet.
        s.route("/pocket/getSubsidyDetail", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            return ApiStandIn.Reply.data(new JSONObject().put("amount", subsidies(s).getOrDefault(s.userOf(call), 0L)));
        });
        s.route("/pocket/receiveSubsidy", call -> {
            ApiStandIn.Reply refused = s.checkLogin(call);
            if (refused != null) {
                return refused;
            }
            String uid = s.userOf(call);
            Long amount = subsidies(s).remove(uid);
            if (amount == null) {
                return ApiStandIn.Reply.data(new JSONObject().put("status", false).put("amount", 0));
            }
            wallets(s).merge(uid, amount, Long::sum);
            return ApiStandIn.Reply.data(new JSONObject().put("status", true).put("amount", amount)
                    .put("balance", balance(s, uid)));
        });
    }

    /** The last SMS code sent to mobile (what the user reads on the phone), or null. */
    public static String lastCode(ApiStandIn s, String mobile) {
        return codes(s).get(mobile);
    }

    /** uid black-lists blocker's follows: blocker can no longer follow uid. */
    public static void block(ApiStandIn s, String uid, String blocker) {
        blocks(s, uid).add(blocker);
    }

    /** follower follows uid on the server. */
    public static void addFollow(ApiStandIn s, String follower, String uid) {
        follows(s, follower).add(uid);
    }

    /** Whether follower follows uid on the server. */
    public static boolean follows(ApiStandIn s, String follower, String uid) {
        return follows(s, follower).contains(uid);
    }

    /** The reports received so far. */
    public static List<JSONObject> reports(ApiStandIn s) {
        @SuppressWarnings("unchecked")
        List<JSONObject> list = (List<JSONObject>) s.state.computeIfAbsent("acct.reports",
                k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
        return list;
    }

    /** The user JSON of uid (live: changes show in later answers), or null. */
    public static JSONObject user(ApiStandIn s, String uid) {
        return users(s).get(uid);
    }

    /** Makes an account for mobile with password (null for SMS-only); returns its uid. */
    public static String addUser(ApiStandIn s, String mobile, String password, String nickname) {
        try {
            return newUser(s, mobile, password, nickname).getString("uid");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static long balance(ApiStandIn s, String uid) {
        Long b = uid == null ? null : wallets(s).get(uid);
        return b == null ? 0 : b;
    }

    /** Puts amount beans into uid's wallet, as a paid order does. */
    public static void deposit(ApiStandIn s, String uid, long amount) {
        wallets(s).merge(uid, amount, Long::sum);
    }

    /** Takes amount from uid's wallet: the balance left, or -1 (nothing taken) when it is lower. */
    static long spend(ApiStandIn s, String uid, long amount) {
        synchronized (wallets(s)) {
            long left = balance(s, uid) - amount;
            if (left < 0) {
                return -1;
            }
            wallets(s).put(uid, left);
            return left;
        }
    }

    /** A subsidy of amount beans waiting for uid to claim. */
    public static void setSubsidy(ApiStandIn s, String uid, long amount) {
        subsidies(s).put(uid, amount);
    }

    /** Puts an item on sale for one-key pay at rmb yuan; its id is what the client pays for. */
    public static void putOneKeyItem(ApiStandIn s, String itemId, long rmb) {
        AccountRoutes.<Long>map(s, "acct.onekey").put(itemId, rmb);
    }

    /** The order JSON (order_id, uid, amount, rmb, channel, paid), or null. */
    public static JSONObject order(ApiStandIn s, String orderId) {
        return orders(s).get(orderId);
    }

    /** The ids of the orders made so far, oldest first. */
    public static List<String> orderIds(ApiStandIn s) {
        List<String> ids = new ArrayList<>(orders(s).keySet());
        ids.sort((a, b) -> Long.compare(Long.parseLong(a.substring(2)), Long.parseLong(b.substring(2))));
        return ids;
    }

    /**
     * The payment provider reports the order paid: the order's beans go into its user's wallet,
     * once. Returns false for an unknown or already paid order.
     */
    public static boolean markPaid(ApiStandIn s, String orderId) {
        JSONObject order = orders(s).get(orderId);
        if (order == null) {
            return false;
        }
        synchronized (order) {
            if (order.optBoolean("paid")) {
                return false;
            }
            try {
                order.put("paid", true);
                wallets(s).merge(order.getString("uid"), order.getLong("amount"), Long::sum);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private static ApiStandIn.Reply createOrder(ApiStandIn s, ApiStandIn.Call call) throws Exception {
        ApiStandIn.Reply refused = s.checkLogin(call);
        if (refused != null) {
            return refused;
        }
        String uid = s.userOf(call);
        long rmb;
        String pack = call.param("charge_pack");
        if (pack != null && !pack.isEmpty()) {
            rmb = -1;
            for (int yuan : PACK_YUAN) {
                if (pack.equals("pack_" + yuan)) {
                    rmb = yuan;
                }
            }
            if (rmb < 0) {
                return ApiStandIn.Reply.error(1302, "充值套餐不存在");
            }
        } else if (call.path.endsWith("/chargeApp")) {
            Long price = AccountRoutes.<Long>map(s, "acct.onekey").get(opt(call.param("order_id")));
            if (price == null) {
                return ApiStandIn.Reply.error(1305, "商品不存在");
            }
            rmb = price;
        } else {
            double price;
            try {
                price = Double.parseDouble(opt(call.param("price_rmb")));
            } catch (NumberFormatException e) {
                return ApiStandIn.Reply.error(1303, "充值金额错误");
            }
            if (price < 1 || price != Math.floor(price)) {
                return ApiStandIn.Reply.error(1303, "充值金额错误");
            }
            rmb = (long) price;
        }
        String source = opt(call.param("source"));
        String channel = "58".equals(source) ? "ali_hualian_app" : "28".equals(source) ? "wechat_hualian_app" : null;
        if (channel == null) {
            return ApiStandIn.Reply.error(1304, "支付方式不可用");
        }
        String orderId = "HJ" + NEXT_ORDER.getAndIncrement();
        JSONObject order = new JSONObject().put("order_id", orderId).put("uid", uid).put("rmb", rmb)
                .put("amount", rmb * RATE).put("channel", channel).put("paid", false);
        orders(s).put(orderId, order);
        String cdo = "58".equals(source)
                ? "out_trade_no=" + orderId + "&total_amount=" + rmb + "&subject=" + (rmb * RATE)
                : new JSONObject().put("appid", "standin").put("partnerid", "standin").put("prepayid", "wx" + orderId)
                        .put("noncestr", ApiStandIn.md5(orderId)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("package", "Sign=WXPay").put("sign", ApiStandIn.md5("sign" + orderId)).toString();
        return ApiStandIn.Reply.data(new JSONObject()
                .put("charge_info", new JSONObject().put("amount", rmb * RATE).put("rmb", rmb))
                .put("hbxt_info", new JSONObject().put("res", new JSONObject()
                        .put("cdo", cdo).put("order_id", orderId).put("pay_channel", channel))));
    }

    private static ApiStandIn.Reply follow(ApiStandIn s, ApiStandIn.Call call, List<String> uids) throws Exception {
        ApiStandIn.Reply refused = s.checkLogin(call);
        if (refused != null) {
            return refused;
        }
        String me = s.userOf(call);
        if (uids.isEmpty()) {
            return ApiStandIn.Reply.error(1001, "uid missing");
        }
        for (String uid : uids) {
            if (!users(s).containsKey(uid)) {
                return ApiStandIn.Reply.error(1113, "用户不存在");
            }
            if (blocks(s, uid).contains(me)) {
                return ApiStandIn.Reply.error(ERR_BLACKED, "你已被对方拉黑");
            }
        }
        follows(s, me).addAll(uids);
        return ApiStandIn.Reply.data(new JSONObject().put("uids", String.join(",", uids)).put("followed", true));
    }

    private static ApiStandIn.Reply signedIn(ApiStandIn s, JSONObject user, boolean isNew) throws Exception {
        String uid = user.getString("uid");
        JSONObject data = profile(s, user, uid);
        data.put("token", s.signIn(uid));
        data.put("isnew", isNew);
        data.put("hasmb", user.has("mobile"));
        return ApiStandIn.Reply.data(data);
    }

    private static ApiStandIn.Reply followList(ApiStandIn s, ApiStandIn.Call call, boolean followings, boolean ofUid) throws Exception {
        ApiStandIn.Reply refused = ofUid ? null : s.checkLogin(call);
        if (refused != null) {
            return refused;
        }
        String me = s.userOf(call);
        String of = ofUid ? opt(call.param("uid")) : me;
        List<String> uids = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : allFollows(s).entrySet()) {
            if (followings && e.getKey().equals(of)) {
                uids.addAll(e.getValue());
            } else if (!followings && e.getValue().contains(of)) {
                uids.add(e.getKey());
            }
        }
        JSONArray users = new JSONArray();
        for (String uid : uids) {
            JSONObject user = users(s).get(uid);
            if (user != null) {
                users.put(profile(s, user, me));
            }
        }
        return ApiStandIn.Reply.data(new JSONObject().put("users", users).put("offset", users.length()).put("more", false));
    }

    /** The public profile of user, as seen by viewer (followed, counts). */
    private static JSONObject profile(ApiStandIn s, JSONObject user, String viewer) throws Exception {
        JSONObject p = new JSONObject();
        for (Iterator<String> it = user.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"password".equals(k) && !"mobile".equals(k)) {
                p.put(k, user.get(k));
            }
        }
        String uid = user.getString("uid");
        int followers = 0;
        for (Map.Entry<String, Set<String>> e : allFollows(s).entrySet()) {
            if (e.getValue().contains(uid)) {
                followers++;
            }
        }
        p.put("followers", followers);
        p.put("followings", follows(s, uid).size());
        p.put("followed", viewer != null && follows(s, viewer).contains(uid));
        return p;
    }

    private static JSONObject newUser(ApiStandIn s, String mobile, String password, String nickname) throws Exception {
        String uid = String.valueOf(NEXT_UID.getAndIncrement());
        JSONObject user = new JSONObject().put("uid", uid).put("display_uid", uid).put("mobile", mobile)
                .put("nickname", nickname == null || nickname.isEmpty() ? "用户" + uid : nickname)
                .put("gender", "").put("signature", "").put("avatar", "").put("level", 1);
        if (password != null) {
            user.put("password", password);
        }
        users(s).put(uid, user);
        return user;
    }

    private static JSONObject byMobile(ApiStandIn s, String mobile) {
        if (mobile == null) {
            return null;
        }
        for (JSONObject u : users(s).values()) {
            if (mobile.equals(u.optString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** A code is good once: a right code is used up. */
    private static boolean checkCode(ApiStandIn s, String mobile, String code) {
        if (mobile == null || code == null) {
            return false;
        }
        return codes(s).remove(mobile, code);
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static List<String> split(String uids) {
        List<String> list = new ArrayList<>();
        if (uids != null) {
            for (String u : uids.split(",")) {
                if (!u.trim().isEmpty()) {
                    list.add(u.trim());
                }
            }
        }
        return list;
    }

    private static String opt(String v) {
        return v == null ? "" : v;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(ApiStandIn s, String name) {
        return (Map<String, V>) s.state.computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
    }

    private static Map<String, JSONObject> users(ApiStandIn s) {
        return map(s, "acct.users");
    }

    private static Map<String, String> codes(ApiStandIn s) {
        return map(s, "acct.codes");
    }

    private static Map<String, Long> wallets(ApiStandIn s) {
        return map(s, "acct.wallets");
    }

    private static Map<String, Long> subsidies(ApiStandIn s) {
        return map(s, "acct.subsidies");
    }

    private static Map<String, JSONObject> orders(ApiStandIn s) {
        return map(s, "acct.orders");
    }

    private static Map<String, Set<String>> allFollows(ApiStandIn s) {
        return map(s, "acct.follows");
    }

    private static Set<String> follows(ApiStandIn s, String uid) {
        return allFollows(s).computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static Set<String> blocks(ApiStandIn s, String uid) {
        return AccountRoutes.<Set<String>>map(s, "acct.blocks").computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }
}
