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

    public static final String KEY_USER_PREF = "key_user_pref";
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
     * Signs the user out locally: id, token, nickname and the cached profile are dropped. errno is
     * the server's reason (0 for a sign-out the user asked for).
     */
    public static synchronized void logoutUser(int errno) {
        LivingLog.error(TAG, "logoutUser errno=" + errno);
        currentUser = null;
        PreferenceManager.remove(KEY_USER_ID);
        PreferenceManager.remove(KEY_USER_TOKEN);
        PreferenceManager.remove(KEY_USER_NICKNAME);
        PreferenceManager.remove(KEY_USER_PREF);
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
}
