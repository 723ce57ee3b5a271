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

    private static final String KEY_NEW_COMER = "key_new_comer";

    /**
     * Marks that the signed-in account was just created (a newcomer).
     */
    public static void setNewComer(boolean newComer) {
        setBoolean(KEY_NEW_COMER, newComer);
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

    private static final String KEY_CHANGE_NAME_PERIOD = "key_change_name_period";

    /**
     * The rule for how often the nickname may be changed, as the server words it; "" until one is
     * stored.
     */
    public static String getChangeNamePeriod() {
        return getString(KEY_CHANGE_NAME_PERIOD, "");
    }

    /**
     * The party (voice room) state the app starts from.
     */
    public enum PartyState {
        none
    }

    /** The party state to begin with; reset with the account. */
    public static PartyState default_current_party_state = PartyState.none;
    /** The placeholder label and text of the party audience seats; reset with the account. */
    public static String default_audience_placehoder_label = "";
    public static String default_audience_placehoder_text = "";

    private static final String KEY_PROOM_HOST = "key_proom_host";

    /**
     * Whether the user joins a party room's mic as its host; off unless stored.
     */
    public static boolean isProomHost() {
        return getBoolean(KEY_PROOM_HOST, false);
    }

    private static final String KEY_HOT_WORDS = "key_hot_words";

    /**
     * The quick phrases of the live room's comment box, one string with "/" between the words;
     * null when none was stored.
     */
    public static String getHotWords() {
        return getString(KEY_HOT_WORDS);
    }

    /** Stores the hot words of the cloud control (hot_words_list_config). */
    public static void setHotWords(String words) {
        putString(KEY_HOT_WORDS, words);
    }

    private static final String KEY_FREE_DANMU_INDICATOR_DAY = "key_free_danmu_indicator_day";

    /**
     * Whether the free-barrage hint was already shown today (the stored day is today's date).
     */
    public static boolean isTodayFlyFreeDanmuIndicator() {
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        return today.equals(getString(KEY_FREE_DANMU_INDICATOR_DAY, ""));
    }

    /**
     * The minimised room widget's titles: a JSON array of strings under the cloud-control key
     * "live_zuixiaohua_title"; null when none was stored.
     */
    public static String zuixiaohuaTitle() {
        return getString(com.bralefen.cloudcontrol.IControlManager.liveZuixiaohuaTitle);
    }

    /** The widget's titles when the cloud control gives none. */
    public static final java.util.List<String> WATCHES_MINIMIZE_TITLES_DEFAULT = java.util.Arrays.asList(
            "精彩直播中", "主播正在等你", "点我回到直播间");

    private static final String KEY_HAS_FINISHED_MISSION = "key_has_finished_mission";
    private static final String KEY_MISSION_FINISHED_TIP = "key_mission_finished_tip";
    private static final String KEY_MISSION_FINISHED_UID = "key_mission_finished_uid";

    /** A mission-finished push arrived (type 158): the flag, whether to show its tip, and for whom. */
    public static void setHasFinishedMission(boolean finished) {
        setBoolean(KEY_HAS_FINISHED_MISSION, finished);
    }

    public static void setMissionFinishedTip(boolean show) {
        setBoolean(KEY_MISSION_FINISHED_TIP, show);
    }

    public static void setMissionFinishedUid(String uid) {
        putString(KEY_MISSION_FINISHED_UID, uid);
    }

    private static final String KEY_ONE_SHARE_CONTENT = "key_one_share_content";

    /**
     * The cloud switch for the new share channels ("new_share_channel_switch_config" = 1).
     */
    public static boolean isNewShareChannelOn() {
        return getInt(com.bralefen.cloudcontrol.IControlManager.newShareChannelSwitchConfig, 0) == 1;
    }

    /**
     * The declaration text saved for the share card, "" when none was saved.
     */
    public static String getOneShareContent() {
        return getString(KEY_ONE_SHARE_CONTENT, "");
    }

    private static final String KEY_H5_PLUGIN_ENABLED = "key_h5_plugin_enabled";
    private static final String KEY_FORCE_SOFT_DECODE = "key_force_soft_decode";
    private static final String KEY_GIFT_TOP_RENDER = "key_gift_top_render_supported";
    private static final String KEY_3D_GIFT = "key_3d_gift_supported";

    /** The H5 plugin switch of the log-mode screen; on by default. */
    public static boolean isH5PluginEnabled() {
        return getBoolean(KEY_H5_PLUGIN_ENABLED, true);
    }

    public static void setH5PluginEnabled(boolean enabled) {
        setBoolean(KEY_H5_PLUGIN_ENABLED, enabled);
    }

    /** Forces software video decoding; off by default. */
    public static boolean isForceSoftDecode() {
        return getBoolean(KEY_FORCE_SOFT_DECODE, false);
    }

    public static void setForceSoftDecode(boolean force) {
        setBoolean(KEY_FORCE_SOFT_DECODE, force);
    }

    /** Whether gift animations may be drawn above the rest of the room; on by default. */
    public static boolean isGiftTopRenderSupported() {
        return getBoolean(KEY_GIFT_TOP_RENDER, true);
    }

    public static void setGiftTopRenderSupported(boolean supported) {
        setBoolean(KEY_GIFT_TOP_RENDER, supported);
    }

    /** Whether 3D gifts are played; on by default. */
    public static boolean is3dGiftSupported() {
        return getBoolean(KEY_3D_GIFT, true);
    }

    public static void set3dGiftSupported(boolean supported) {
        setBoolean(KEY_3D_GIFT, supported);
    }

    private static final String KEY_AUTO_RECORD_MV = "key_auto_record_mv";
    private static final String KEY_KSING_SWITCH = "key_ksing_switch";

    /** Whether a live is recorded as a clip on its own; off by default. */
    public static boolean isAutoRecordMv() {
        return getBoolean(KEY_AUTO_RECORD_MV, false);
    }

    public static void setAutoRecordMv(boolean auto) {
        setBoolean(KEY_AUTO_RECORD_MV, auto);
    }

    /** The karaoke switch the server sends; sound effects follow it; off by default. */
    public static boolean isKsingSwitchOn() {
        return getBoolean(KEY_KSING_SWITCH, false);
    }

    private static final String KEY_GROUP_CHAT_ENABLED = "key_group_chat_enabled";

    /** The signature shown for users who wrote none: the cloud-control text, else a plain default. */
    public static String getDefaultSignature() {
        String signature = getString(com.bralefen.cloudcontrol.IControlManager.hualianUserDefaultSignatureConfig, "");
        return android.text.TextUtils.isEmpty(signature) ? "这个人很懒，什么都没有留下" : signature;
    }

    /** Whether group chats are open (the profile card then offers the user's group chat); off by default. */
    public static boolean isGroupChatEnabled() {
        return getBoolean(KEY_GROUP_CHAT_ENABLED, false);
    }

    private static final String KEY_TUYA_DISPLAY_START_Y = "key_tuya_display_start_y";
    private static final String KEY_TUYA_DISPLAY_END_Y = "key_tuya_display_end_y";
    private static final String KEY_TUYA_DISPLAY_START_LY = "key_tuya_display_start_ly";
    private static final String KEY_TUYA_DISPLAY_END_LY = "key_tuya_display_end_ly";

    /** A stored fraction, else defValue when absent or unreadable. */
    private static float getFraction(String key, float defValue) {
        String value = getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Top of the band doodle gifts are drawn in, in portrait, as a fraction of the screen height; 0.25 by default. */
    public static float getTuyaDisplayStartY() {
        return getFraction(KEY_TUYA_DISPLAY_START_Y, 0.25f);
    }

    /** Bottom of the portrait doodle band; 0.75 by default. */
    public static float getTuyaDisplayEndY() {
        return getFraction(KEY_TUYA_DISPLAY_END_Y, 0.75f);
    }

    /** Top of the landscape doodle band; 0.1 by default. */
    public static float getTuyaDisplayStartLY() {
        return getFraction(KEY_TUYA_DISPLAY_START_LY, 0.1f);
    }

    /** Bottom of the landscape doodle band; 0.9 by default. */
    public static float getTuyaDisplayEndLY() {
        return getFraction(KEY_TUYA_DISPLAY_END_LY, 0.9f);
    }
}
