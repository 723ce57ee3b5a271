package com.bralefen.manager;

/**
 * The app's settings on top of PreferenceManagerLite: typed accessors plus the named switches the
 * screens read.
 */
public class PreferenceManager extends PreferenceManagerLite {

    public static final String KEY_WATCHES_TOAST_SWITCH = "key_watches_toast_switch";
    public static final String KEY_LIVE_MONITOR_SWITCH = "key_live_monitor_switch";
    public static final String KEY_LOG_MODE = "key_log_mode";

    private static final String KEY_LOW_PHONE_MODE = "key_low_phone_mode";
    private static final String KEY_FEATURE_ALLOWED_PREFIX = "key_feature_allowed_";
    private static final String KEY_MOBILE_CERT_SWITCH = "switch_mobile_cert";
    private static final String KEY_MOBILE_CERT_PRE_LOGIN_TIME = "key_mobile_cert_pre_login_time";
    private static final String KEY_MOBILE_CERT_PRE_LOGIN_STATE = "key_mobile_cert_pre_login_state";
    private static final String KEY_MOBILE_CERT_SECURITY_PHONE = "key_mobile_cert_security_phone";

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void setLong(String key, long value) {
        putLong(key, value);
    }

    /**
     * The low-end phone mode chosen on the log-mode screen; off by default.
     */
    public static boolean isLowPhoneMode() {
        return getBoolean(KEY_LOW_PHONE_MODE, false);
    }

    public static void setLowPhoneMode(boolean lowPhoneMode) {
        setBoolean(KEY_LOW_PHONE_MODE, lowPhoneMode);
    }

    /**
     * Whether the user with this uid may go on without completing the profile; false until
     * something stores true for that uid.
     */
    public static boolean isFeatureAllowed(String uid) {
        return getBoolean(KEY_FEATURE_ALLOWED_PREFIX + uid, false);
    }

    /**
     * The one-tap mobile sign-in switch, stored under the cloud-control key "switch_mobile_cert";
     * off by default.
     */
    public static boolean isMobileCertSwitchOn() {
        return getInt(KEY_MOBILE_CERT_SWITCH, 0) == 1;
    }

    public static void setMobileCertPreLoginTime(long time) {
        putLong(KEY_MOBILE_CERT_PRE_LOGIN_TIME, time);
    }

    public static long mobileCertPreLoginTime() {
        return getLong(KEY_MOBILE_CERT_PRE_LOGIN_TIME, 0L);
    }

    public static void setMobileCertPreLoginState(boolean success) {
        setBoolean(KEY_MOBILE_CERT_PRE_LOGIN_STATE, success);
    }

    public static boolean isMobileCertPreLoginState() {
        return getBoolean(KEY_MOBILE_CERT_PRE_LOGIN_STATE, false);
    }

    public static void setMobileCertSecurityPhoneNum(String phone) {
        putString(KEY_MOBILE_CERT_SECURITY_PHONE, phone);
    }

    public static String mobileCertSecurityPhoneNum() {
        return getString(KEY_MOBILE_CERT_SECURITY_PHONE);
    }

    private static final String KEY_PAY_WX_MAX_AMOUNT = "key_pay_wx_max_amount";
    private static final String KEY_PAY_ALI_MAX_AMOUNT = "key_pay_ali_max_amount";
    private static final String KEY_PAY_ALI_DISCOUNT = "key_pay_ali_discount";

    /**
     * The most one WeChat charge may be, in yuan.
     */
    public static int getWeixinPayMaxAmount() {
        return getInt(KEY_PAY_WX_MAX_AMOUNT, 10000);
    }

    /**
     * The most one Alipay (or other channel) charge may be, in yuan.
     */
    public static int getAlipayMaxAmount() {
        return getInt(KEY_PAY_ALI_MAX_AMOUNT, 200000);
    }

    /**
     * Whether the recharge screens show the Alipay discount badge; off unless set.
     */
    public static boolean isAlipayDiscountEnabled() {
        return getBoolean(KEY_PAY_ALI_DISCOUNT, false);
    }

    private static final String KEY_ROOM_SWITCH_PREFIX = "key_room_switch_";

    /**
     * The last switch value (e.g. the hot flag) stored for a room, 0 when none was stored.
     */
    public static int getSwitchValue(String roomId) {
        return getInt(KEY_ROOM_SWITCH_PREFIX + roomId, 0);
    }

    public static void putSwitchValue(String roomId, int value) {
        putInt(KEY_ROOM_SWITCH_PREFIX + roomId, value);
    }

    private static final String KEY_WEBVIEW_URL_LISTS = "key_webview_url_lists";

    /**
     * The in-app browser's url lists as JSON (black_list, white_list, schema_list); null when none was stored.
     */
    public static String getWebviewUrlLists() {
        return getString(KEY_WEBVIEW_URL_LISTS);
    }
}
