package com.bralefen.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.engine.utils.JSONUtils;

/**
 * The signed-in user: the basics of UserUtilsLite plus the whole profile, kept as JSON in the
 * preferences under KEY_USER_PREF so it survives a restart.
 */
public class UserUtils extends UserUtilsLite {

    private static final String TAG = "UserUtils";

    private static final String KEY_MB_REGION = "key_user_mb_region";
    private static final String KEY_MB_CODE = "key_user_mb_code";

    private static UserUtils instance;
    private static AuchorMeBean currentUser;

    public static synchronized UserUtils getInstance() {
        if (instance == null) {
            instance = new UserUtils();
        }
        return instance;
    }

    /**
     * The signed-in user's profile, null when nobody is signed in.
     */
    public static synchronized AuchorMeBean getCurrentUser() {
        if (!isLoggedIn()) {
            return null;
        }
        if (currentUser == null) {
            String json = PreferenceManager.getString(KEY_USER_PREF);
            if (!TextUtils.isEmpty(json)) {
                try {
                    currentUser = JSONUtils.fromJson(AuchorMeBean.class, json);
                } catch (Exception e) {
                    LivingLog.error(TAG, "cached user unreadable: " + e);
                }
            }
        }
        return currentUser;
    }

    /**
     * Takes the profile of a sign-in or my-info answer as the signed-in user's: its uid, its token
     * when it carries one, its nickname, and the whole profile.
     */
    public static synchronized void updateUserInfo(AuchorMeBean user) {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.uid)) {
            PreferenceManager.putString(KEY_USER_ID, user.uid);
        }
        if (!TextUtils.isEmpty(user.token)) {
            PreferenceManager.putString(KEY_USER_TOKEN, user.token);
        }
        if (user.nickname != null) {
            PreferenceManager.putString(KEY_USER_NICKNAME, user.nickname);
        }
        cacheUser(user);
    }

    /**
     * Keeps the profile as the signed-in user's, in memory and in the preferences.
     */
    public static synchronized void cacheUser(AuchorMeBean user) {
        if (user == null) {
            return;
        }
        currentUser = user;
        PreferenceManager.putString(KEY_USER_PREF, JSONUtils.toJson(user));
    }

    public static void setToken(String token) {
        PreferenceManager.putString(KEY_USER_TOKEN, token);
    }

    /**
     * Signs the user out locally: id, token, nickname, the cached profile, the account state and
     * the stored charm level are dropped. errno is the server's reason (0 for a sign-out the user
     * asked for).
     */
    public static synchronized void logoutUser(int errno) {
        LivingLog.error(TAG, "logoutUser errno=" + errno);
        currentUser = null;
        PreferenceManager.remove(KEY_USER_ID);
        PreferenceManager.remove(KEY_USER_TOKEN);
        PreferenceManager.remove(KEY_USER_NICKNAME);
        PreferenceManager.remove(KEY_USER_PREF);
        PreferenceManager.remove(KEY_ACCOUNT_STATE);
        PreferenceManager.remove(KEY_CHARM_LEVEL);
    }

    /**
     * The signed-in user's level, 0 when unknown.
     */
    public static int getUserLevel() {
        AuchorMeBean user = getCurrentUser();
        return user == null ? 0 : user.level;
    }

    /**
     * The id of the signed-in user's noble rank, "" when there is none.
     */
    public static String getNobleId() {
        AuchorMeBean user = getCurrentUser();
        return user == null || user.noble == null || user.noble.id == null ? "" : user.noble.id;
    }

    /**
     * The region (country code) of the bound mobile number.
     */
    public void setMbRegion(String region) {
        PreferenceManager.putString(KEY_MB_REGION, region);
    }

    /**
     * The dialling code of the bound mobile number.
     */
    public void setMbCode(String code) {
        PreferenceManager.putString(KEY_MB_CODE, code);
    }

    private static final String KEY_IS_NEW = "key_user_is_new";
    private static final String KEY_NEWBIE = "key_user_newbie";
    private static final String KEY_LOGIN_SOURCE = "key_user_login_source";
    private static final String KEY_MOBILE = "key_user_mobile";
    private static final String KEY_HAS_MOBILE = "key_user_has_mobile";
    private static final String KEY_HAS_PASSWORD = "key_user_has_password";
    private static final String KEY_SUN_COUNT = "key_user_sun_count";
    private static final String KEY_SIGN = "key_user_sign";
    private static final String KEY_ASTRO = "key_user_astro";
    private static final String KEY_AVATAR_M = "key_user_avatar_m";
    private static final String KEY_AVATAR_L = "key_user_avatar_l";

    /**
     * The session token of the signed-in user (same as getToken).
     */
    public static String getUserToken() {
        return getToken();
    }

    /**
     * The account was created by this sign-in.
     */
    public static void setIsNew(boolean isNew) {
        PreferenceManager.setBoolean(KEY_IS_NEW, isNew);
    }

    /**
     * Whether the last sign-in created the account.
     */
    public static boolean isNewUser() {
        return PreferenceManager.getBoolean(KEY_IS_NEW, false);
    }

    /**
     * A tourist (youke) is someone using the app without being signed in.
     */
    public static boolean isTouristUser() {
        return !isLoggedIn();
    }

    public static void setNewbiew(boolean newbie) {
        PreferenceManager.setBoolean(KEY_NEWBIE, newbie);
    }

    /**
     * How the user signed in: "mobile", "qq", "weixin", "weibo", …
     */
    public static void setLoginSource(String source) {
        PreferenceManager.putString(KEY_LOGIN_SOURCE, source);
    }

    public static String getLoginSource() {
        return PreferenceManager.getString(KEY_LOGIN_SOURCE);
    }

    public static void setMobile(String mobile) {
        PreferenceManager.putString(KEY_MOBILE, mobile);
    }

    public static void setHasMobile(boolean hasMobile) {
        PreferenceManager.setBoolean(KEY_HAS_MOBILE, hasMobile);
    }

    public static void setHasPassword(boolean hasPassword) {
        PreferenceManager.setBoolean(KEY_HAS_PASSWORD, hasPassword);
    }

    public static void setSunCount(int sun) {
        PreferenceManager.putInt(KEY_SUN_COUNT, sun);
    }

    /**
     * The signature the passport server gives with a new token.
     */
    public static void setSign(String sign) {
        PreferenceManager.putString(KEY_SIGN, sign);
    }

    public static void setNickname(String nickname) {
        PreferenceManager.putString(KEY_USER_NICKNAME, nickname);
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.nickname = nickname;
            cacheUser(user);
        }
    }

    public static void setSignature(String signature) {
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.signature = signature;
            cacheUser(user);
        }
    }

    public static void setAstro(String astro) {
        PreferenceManager.putString(KEY_ASTRO, astro);
    }

    public static void setBirthday(String birthday) {
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.birthday = birthday;
            cacheUser(user);
        }
    }

    public static void setLocation(String location) {
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.location = location;
            cacheUser(user);
        }
    }

    /** The signed-in user's gender as the server gave it; "" when unknown. */
    public static String getGender() {
        AuchorMeBean user = getCurrentUser();
        return user == null || user.gender == null ? "" : user.gender;
    }

    public static void setGender(String gender) {
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.gender = gender;
            cacheUser(user);
        }
    }

    public static void setAvatar(String avatar) {
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.avatar = avatar;
            cacheUser(user);
        }
    }

    public static void setAvatarM(String avatar) {
        PreferenceManager.putString(KEY_AVATAR_M, avatar);
    }

    public static void setAvatarL(String avatar) {
        PreferenceManager.putString(KEY_AVATAR_L, avatar);
    }

    /**
     * Puts the text on the clipboard and tells the user with the given toast; nothing for empty text.
     */
    public static void copyToClipboard(String text, String toast) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = AppEnvLite.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showToast(context, toast);
    }

    private static final String KEY_HIDE_REALNAME = "key_user_hide_realname";
    private static final String KEY_HIDE_CREDENTIALS = "key_user_hide_credentials";
    private static final String KEY_CERTIFICATION_STATUS = "key_user_certification_status";

    /**
     * Whether the user chose to hide the real name of the verified info.
     */
    public static void setHideRealname(boolean hide) {
        PreferenceManager.setBoolean(KEY_HIDE_REALNAME, hide);
    }

    /**
     * Whether the user chose to hide the ID number of the verified info.
     */
    public static void setHideCredentials(boolean hide) {
        PreferenceManager.setBoolean(KEY_HIDE_CREDENTIALS, hide);
    }

    /**
     * The state of the user's real-name certification, as the profile update reports it.
     */
    public static void updateCertificationStatus(int status) {
        PreferenceManager.putInt(KEY_CERTIFICATION_STATUS, status);
    }

    private static final String KEY_IN_APP_PUSH = "key_user_in_app_push";
    private static final String KEY_NOTIFICATION_SOUND = "key_user_notification_sound";

    /**
     * Whether a friend's live push also shows inside the app (the snackbar); on unless turned off.
     */
    public static boolean isInAppPushEnabled() {
        return PreferenceManager.getBoolean(KEY_IN_APP_PUSH, true);
    }

    /**
     * Whether notifications play their sound; on unless turned off.
     */
    public static boolean isNotificationSoundEnabled() {
        return PreferenceManager.getBoolean(KEY_NOTIFICATION_SOUND, true);
    }

    private static final String KEY_ACCOUNT_STATE = "key_user_account_state";
    private static final String KEY_HIDDEN_GUARD_RANK = "key_user_hidden_guard_rank";
    private static final String KEY_STUDENT_OPTION = "key_user_student_option";
    private static final String KEY_HIDE_NEARBY_LIVE = "key_user_hide_nearby_live";
    private static final String KEY_HIDE_NEARBY_FEED = "key_user_hide_nearby_feed";
    private static final String KEY_HIDE_NEARBY_USER = "key_user_hide_nearby_user";

    /**
     * The account's state as the server reports it: 0 is a normal account, any other value a
     * restricted one. Cleared to 0 when the account data is dropped.
     */
    public static void setAccountState(int state) {
        PreferenceManager.putInt(KEY_ACCOUNT_STATE, state);
    }

    /**
     * A restricted account may not change its nickname or signature.
     */
    public static boolean isModifyForbidden() {
        return PreferenceManager.getInt(KEY_ACCOUNT_STATE, 0) != 0;
    }

    /** The signed-in user's signature, "" when unknown. */
    public static String getUserSignature() {
        AuchorMeBean user = getCurrentUser();
        return user == null || user.signature == null ? "" : user.signature;
    }

    /**
     * Drops the profile kept in memory, so the next read takes the stored one (with the changes the
     * profile calls wrote into it).
     */
    public static synchronized void refreshUserInfo() {
        currentUser = null;
        getCurrentUser();
    }

    /**
     * Whether the user hides from the guard ranking: 1 hidden, 2 shown (the default).
     */
    public static int getHiddenGuardRank() {
        return PreferenceManager.getInt(KEY_HIDDEN_GUARD_RANK, 2);
    }

    public static void setHiddenGuardRank(int hidden) {
        PreferenceManager.putInt(KEY_HIDDEN_GUARD_RANK, hidden);
    }

    /** The student (minor protection) option; off by default. */
    public static boolean getStudentOption() {
        return PreferenceManager.getBoolean(KEY_STUDENT_OPTION, false);
    }

    public static void setStudentOption(boolean on) {
        PreferenceManager.setBoolean(KEY_STUDENT_OPTION, on);
    }

    /** Whether the user's lives are hidden from the nearby list; shown by default. */
    public static boolean isHideNearbyLive() {
        return PreferenceManager.getBoolean(KEY_HIDE_NEARBY_LIVE, false);
    }

    public static void setHideNearbyLive(boolean hide) {
        PreferenceManager.setBoolean(KEY_HIDE_NEARBY_LIVE, hide);
    }

    /** Whether the user's feeds are hidden from the nearby list; shown by default. */
    public static boolean isHideNearbyFeed() {
        return PreferenceManager.getBoolean(KEY_HIDE_NEARBY_FEED, false);
    }

    public static void setHideNearbyFeed(boolean hide) {
        PreferenceManager.setBoolean(KEY_HIDE_NEARBY_FEED, hide);
    }

    /** Whether the user is hidden from the nearby people list; shown by default. */
    public static boolean isHideNearbyUser() {
        return PreferenceManager.getBoolean(KEY_HIDE_NEARBY_USER, false);
    }

    public static void setHideNearbyUser(boolean hide) {
        PreferenceManager.setBoolean(KEY_HIDE_NEARBY_USER, hide);
    }

    private static final String KEY_DAILY_TASK_FINISH = "key_user_daily_task_finish";
    private static final String KEY_DAILY_TASK_LIMIT = "key_user_daily_task_limit";
    private static final String KEY_ANCHOR_TASK_FINISH = "key_user_anchor_task_finish";
    private static final String KEY_ANCHOR_TASK_LIMIT = "key_user_anchor_task_limit";
    private static final String KEY_ANCHOR_TASK_SUN = "key_user_anchor_task_sun";
    private static final String KEY_CHARM_LINKED = "key_user_charm_linked";
    private static final String KEY_CHARM_LEVEL = "key_user_charm_level";

    /** Daily tasks done so far (task progress push, type 2). */
    public static void setDailyTaskFinish(int finish) {
        PreferenceManager.putInt(KEY_DAILY_TASK_FINISH, finish);
    }

    public static void setDailyTaskLimit(int limit) {
        PreferenceManager.putInt(KEY_DAILY_TASK_LIMIT, limit);
    }

    /** Anchor tasks done so far, their number and the sun they earned (task progress push, type 3). */
    public static void setAnchorTaskFinish(int finish) {
        PreferenceManager.putInt(KEY_ANCHOR_TASK_FINISH, finish);
    }

    public static void setAnchorTaskLimit(int limit) {
        PreferenceManager.putInt(KEY_ANCHOR_TASK_LIMIT, limit);
    }

    public static void setAnchorTaskSun(int sun) {
        PreferenceManager.putInt(KEY_ANCHOR_TASK_SUN, sun);
    }

    public static void setCharmLinked(boolean linked) {
        PreferenceManager.setBoolean(KEY_CHARM_LINKED, linked);
    }

    /**
     * The signed-in user's charm (anchor) level: the last one a level-up push set, else the
     * profile's, 0 when unknown.
     */
    public static int getCharmLevel() {
        AuchorMeBean user = getCurrentUser();
        return PreferenceManager.getInt(KEY_CHARM_LEVEL, user == null ? 0 : user.charmlevel);
    }

    public static void setCharmLevel(int level) {
        PreferenceManager.putInt(KEY_CHARM_LEVEL, level);
        AuchorMeBean user = getCurrentUser();
        if (user != null) {
            user.charmlevel = level;
        }
    }

    private static final String KEY_FREE_BARRAGE_COUNT = "key_user_free_barrage_count";

    /**
     * How many free barrages (flying comments) the user has left; 0 unless stored.
     */
    public static int getFreeBarrageCount() {
        return PreferenceManager.getInt(KEY_FREE_BARRAGE_COUNT, 0);
    }

    /**
     * Whether the user may use a room's actions (play items and the like): only when signed in.
     */
    public static boolean canPerformAction() {
        return isLoggedIn();
    }

    /**
     * The signed-in user's avatar URL, "" when unknown.
     */
    public static String getUserAvatar() {
        AuchorMeBean user = getCurrentUser();
        return user == null || user.avatar == null ? "" : user.avatar;
    }

    private static final String KEY_COPY_LINK_ENABLED = "key_user_copy_link_enabled";

    /**
     * Whether the share menu offers "copy link" to this user (a server setting stored with the
     * user's settings); off by default.
     */
    public static boolean isCopyLinkEnabled() {
        return PreferenceManager.getBoolean(KEY_COPY_LINK_ENABLED, false);
    }

    private static final String KEY_FOLLOW_ENABLED = "key_user_option_follow";
    private static final String KEY_FOLLOWED_SIXIN = "key_user_option_followed_sixin";
    private static final String KEY_REJECT_ORDER_PK = "key_user_reject_orderpk";
    private static final String KEY_REJECT_LINK_PK = "key_user_reject_linkpk";
    private static final String KEY_LIVE_PUSH = "key_user_live_push";
    private static final String KEY_NEARBY_HIDDEN = "key_user_option_hidden_nearby";
    private static final String KEY_GUARD_RANK_STATE = "key_user_guard_rank_state";
    private static final String KEY_ACCOUNT_PROTECTED = "key_user_account_protected";
    private static final String KEY_HIDDEN_PRIVILEGE = "key_user_hidden_privilege";

    /** Whether others may follow the user (option_follow); on by default. */
    public static boolean isFollowEnabled() {
        return PreferenceManager.getBoolean(KEY_FOLLOW_ENABLED, true);
    }

    /** Whether users the user does not follow may send private messages; on by default. */
    public static boolean isFollowedSixinOn() {
        return PreferenceManager.getBoolean(KEY_FOLLOWED_SIXIN, true);
    }

    public static void setUnfollowedMessage(boolean on) {
        PreferenceManager.setBoolean(KEY_FOLLOWED_SIXIN, on);
    }

    /** Whether order PK invitations are refused; off by default. */
    public static boolean isRejectOrderPkOn() {
        return PreferenceManager.getBoolean(KEY_REJECT_ORDER_PK, false);
    }

    public static void setRejectOrderPk(boolean reject) {
        PreferenceManager.setBoolean(KEY_REJECT_ORDER_PK, reject);
    }

    /** Whether link PK invitations are refused; off by default. */
    public static boolean isRejectLinkPkOn() {
        return PreferenceManager.getBoolean(KEY_REJECT_LINK_PK, false);
    }

    public static void setRejectLinkPk(boolean reject) {
        PreferenceManager.setBoolean(KEY_REJECT_LINK_PK, reject);
    }

    /** Whether the user gets a push when someone followed goes live; on by default. */
    public static boolean isLivePushOn() {
        return PreferenceManager.getBoolean(KEY_LIVE_PUSH, true);
    }

    public static void setLivePushEnabled(boolean enabled) {
        PreferenceManager.setBoolean(KEY_LIVE_PUSH, enabled);
    }

    /** Whether the user is hidden from the nearby lists (option_hidden_nearby); off by default. */
    public static boolean isNearbyHidden() {
        return PreferenceManager.getBoolean(KEY_NEARBY_HIDDEN, false);
    }

    public static void setNearbyHidden(boolean hidden) {
        PreferenceManager.setBoolean(KEY_NEARBY_HIDDEN, hidden);
    }

    /**
     * Whether the guard-rank setting is offered: 0 not offered (the default), 1 or 2 offered.
     */
    public static int getGuardRankState() {
        return PreferenceManager.getInt(KEY_GUARD_RANK_STATE, 0);
    }

    /** Whether the account has account protection turned on; off by default. */
    public static boolean isAccountProtected() {
        return PreferenceManager.getBoolean(KEY_ACCOUNT_PROTECTED, false);
    }

    /**
     * The hidden-privilege setting of the user's noble rank, kept as JSON; null when none was
     * stored or it can't be read.
     */
    public static com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean getHiddenPrivilege() {
        String json = PreferenceManager.getString(KEY_HIDDEN_PRIVILEGE);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSONUtils.fromJson(com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean.class, json);
        } catch (Exception e) {
            LivingLog.error(TAG, "hidden privilege unreadable: " + e);
            return null;
        }
    }

    /**
     * Reads the stored profile into memory again, so the settings read next match what is
     * stored.
     */
    public static void loadUserSettings() {
        refreshUserInfo();
    }

    /** What a share of the user's own page carries: the uid, the nickname, the avatar and the signature. */
    public static String getShareId() {
        return getUserId();
    }

    public static String getShareName() {
        AuchorMeBean user = getCurrentUser();
        return user == null || user.nickname == null ? "" : user.nickname;
    }

    public static String getShareIcon() {
        return getUserAvatar();
    }

    public static String getShareContent() {
        return getUserSignature();
    }
}
