/*
 * Holds the event-name strings, three small int codes and three enums that other code hands over
 * when it records a statistic, so each report uses one spelling kept in one place. No logic runs
 * here: the class has only static fields and nested enums, and nothing inside it reads or writes
 * them. Most strings are public static final literals, which the compiler copies into calling
 * classes, so an edited value reaches a caller only after that caller is recompiled. The fields
 * declared without final are read at run time instead, and any code can reassign them. Several
 * constants carry the exact same string, so a report sent through either name arrives identical.
 */
package com.bralefen.statistics;

/**
 * Being final, the class cannot be subclassed to add members. Since it declares no constructor,
 * Java supplies a public no-argument one, so new Events() compiles, but the object carries no
 * state because every field is static.
 */
public final class Events {
    /**
     * A receiver only ever sees the string, never the field name. These three follow the pattern
     * most constants here use: the value is the field name in lower case, so RECEIVE_NOTIFICATION
     * sends receive_notification. Values that depart from that pattern are pointed out further
     * down.
     */
    public static final String RECEIVE_NOTIFICATION = "receive_notification";
    public static final String DISPLAY_NOTIFICATION = "display_notification";
    public static final String ENTER_FROM_NOTIFICATION = "enter_from_notification";

    public static final String LIVE_PLAY_START_TIMECOST = "live_play_start_timecost";

    /**
     * The display and click values differ only after the shared one_share_dialog_ prefix, so a
     * prefix filter counts both together while the last word keeps them apart.
     */
    public static final String ONE_SHARE_DIALOG_DISPLAY = "one_share_dialog_display";
    public static final String ONE_SHARE_DIALOG_CLICK = "one_share_dialog_click";

    /**
     * The four slider values differ only in their first word and share the _slider_click_event
     * ending. FACELIFT_OPEN_EVENT does not end that way, so a suffix match on _slider_click_event
     * picks up these four and nothing else in the class.
     */
    public static final String FACELIFT_SLIDER_CLICK_EVENT = "facelift_slider_click_event";
    public static final String BEAUTYLIFT_SLIDER_CLICK_EVENT = "beautylift_slider_click_event";
    public static final String NENFULIFT_SLIDER_CLICK_EVENT = "nenfulift_slider_click_event";
    public static final String DAYANLIFT_SLIDER_CLICK_EVENT = "dayanlift_slider_click_event";
    public static final String FACELIFT_OPEN_EVENT = "facelift_open_event";

    public static final String VIEW_BROWSE_COUNT = "view_browse_count";

    public static final String LIVING_PREPARE = "living_prepare";

    public static final String EXPLORE_SEARCH_CLICK = "explore_search_click";     //探索页的用户搜索
    /**
     * Written as public final static instead of public static final. Java gives modifier order no
     * meaning, so this is the same kind of compile-time constant as its neighbours and is inlined
     * into callers in the same way.
     */
    public final static String JIAGU_WAKEUP = "jiagu_wakeup";

    public static final  String URI_JUMP = "uri_jump";

    /**
     * In this group, HOT_VIEW_COUNT and FOCUS_RECOMMEND_VIEW_COUNT are the only values ending in
     * _view_count. The other six end in _click, so a receiver can split views from clicks by
     * suffix alone.
     */
    public static final String HOT_VIEW_COUNT = "hot_view_count";
    public static final String HOT_TWO_COLUMN_CLICK = "hot_two_column_click";
    public static final String HOT_ONE_COLUMN_CLICK = "hot_one_column_click";
    public static final String FOCUS_RECOMMEND_USERS_COLUMN_CLICK = "focus_recommend_users_column_click";
    public static final String FOCUS_RECOMMEND_CONTENT_COLUMN_CLICK = "focus_recommend_content_column_click";
    public static final String FOCUS_RECOMMEND_VIEW_COUNT = "focus_recommend_view_count";
    public static final String SQUARE_SEARCH_CLICK = "square_search_click";
    public static final String HOT_AD_CLICK = "hot_ad_click";

    public static final String STATIC_DRAGON = "static_dragon";
    public static final String DYNAMIC_DRAGON = "dynamic_dragon";

    /**
     * login_jump_weibo_succ is a different string from the value of LOGIN_WEIBO_SUCC further down.
     * The two are counted apart even though both field names end in WEIBO_SUCC.
     */
    public static final String LOGIN_JUMP_WEIBO_SUCC = "login_jump_weibo_succ";

    /**
     * These three values write red_packet with an underscore, while the REDPACKET_SEND_FOR_* and
     * WATCHES_REDPACKET_* values run redpacket together. Strings are compared character by
     * character, so a filter written for one spelling never matches the other.
     */
    public static final String SHARE_RED_PACKET_CLICK = "share_red_packet_click";
    public static final String SHARE_RED_PACKET_SET_SUCCESS = "share_red_packet_set_success";
    public static final String WORLD_RED_PACKET_SET_SUCCESS = "world_red_packet_set_success";
    public static final String SUPER_TAG_CLICK = "super_tag_click";
    public static final String FEED_COVER_CLICK = "feed_cover_click";
    public static final String FEED_BROWSE = "feed_browse";
    public static final String FEED_TAG_CLICK = "feed_tag_click";

    public static final String NEW_USER_LEVEL_NEWUSER_ENTER = "new_user_level_newuser_enter";
    public static final String NEW_USER_LEVEL_NEWUSER_CLICK = "new_user_level_newuser_click";

    public static final String DEFAULT_BOX_CLICK = "default_box_click";
    /**
     * The five SEACH_* constants all carry values beginning with seach_. That is not the search_
     * prefix of SEARCH_CLICK's value further down, so a filter on values starting with search_
     * leaves all five out.
     */
    public static final String SEACH_SUG_CLICK = "seach_sug_click";
    public static final String DEFAULT_ANCHOR_CLICK = "default_anchor_click";
    public static final String DEFAULT_FOLLOW_CLICK = "default_follow_click";
    public static final String DEFAULT_LIVE_CLICK = "default_live_click";
    public static final String DEFAULT_PLAYBACK_CLICK = "default_playback_click";
    public static final String SEACH_ANCHOR_CLICK = "seach_anchor_click";
    public static final String SEACH_FOLLOW_CLICK = "seach_follow_click";
    public static final String SEACH_ANOTHER_CLICK = "seach_another_click";
    public static final String SEACH_PLAYBACK_CLICK = "seach_playback_click";

    /**
     * The _more variant begins with the whole value of PUBLICROOM_SEARCH_CLICK, so a startsWith
     * test for publicroom_search_click matches both. Only equals tells the two apart.
     */
    public static final String PUBLICROOM_SEARCH_CLICK = "publicroom_search_click";
    public static final String PUBLICROOM_SEARCH_CLICK_MORE = "publicroom_search_click_more";

    /**
     * The three video_detail_ values are independent strings. VIDEO_DETAIL_ENTER_LIVING shares no
     * text with LIVING_WATCH_ENTER_EVENT, so the two count entries separately.
     */
    public static final String VIDEO_DETAIL_ENTER_LIVING = "video_detail_enter_living";
    public static final String VIDEO_DETAIL_PAYATTENTION = "video_detail_payattention";
    public static final String VIDEO_DETAIL_MOMENTANDRECORDMEND = "video_detail_momentandrecordmend";
    public static final String VIDEO_SQUARE_NUMBER = "video_square_number";

    /**
     * gift_send_succ is also the value of GIFT_SEND_SUCC_2 further down. Equal string literals are
     * interned to one String object, so both equals and == treat the two constants as the same,
     * and a receiver cannot tell which field a report used.
     */
    public static final String GIFT_SEND_SUCC = "gift_send_succ";

    public static final String PAYMENT_CLICK_KEFU = "payment_click_kefu";

    /**
     * These two values end in _pic_set. They are different strings from BIG_SET_CLICK,
     * SMALL_SET_CLICK and the LIVE_CLICK_BIGPIC_EVENT and LIVE_CLICK_SMALLPIC_EVENT fields, so
     * each of these names is counted on its own.
     */
    public static final String LIVE_SMALL_PIC_SET = "live_small_pic_set";
    public static final String LIVE_BIG_PIC_SET = "live_big_pic_set";
    public static final String LIVING_MSG_CLICK = "living_msg_click";
    /**
     * This value starts with living_finish_, while LIVE_FINISH_SHARE_CLICK further down carries
     * live_finish_share_click. Because the two differ by those leading letters, a report under one
     * never adds to the count of the other.
     */
    public static final String LIVING_FINISH_SHARE_CLICK = "living_finish_share_click";
    public static final String LIVING_FINISH_MOMENTS_SHARE_CLICK = "living_finish_moments_share_click";

    public static final String WORLD_GIFT_CLICK = "world_gift_click";
    public static final String MEIYAN_CLICK = "meiyan_click";

    public static final String LOCAL_TAG_CLICK = "local_tag_click";
    public static final String NEARBY_ENTER_NEW = "nearby_enter_new";
    public static final String NEARBY_ENTER_HOT = "nearby_enter_hot";
    public static final String SQUARE_TAB_SHOW = "square_tab_show";
    public static final String ENTER_TOPIC = "enter_topic";

    /**
     * k_singer_diange is the full start of K_SINGER_DIANGE_IO's value k_singer_diange_io. Use an
     * exact comparison when telling these two apart; a prefix test on the shorter one also accepts
     * the longer.
     */
    public static final String K_SINGER_YICHANG = "k_singer_yichang";
    public static final String K_SINGER_DIANGE = "k_singer_diange";
    public static final String K_NOSONGS = "k_nosongs";
    public static final String K_SINGER_SINGING = "k_singer_singing";

    /**
     * The barrage variant extends this value with _barrage, so k_listener_choosesong is a prefix
     * of both strings. K_LISTENER_DIANGE, a few lines down, is a separate value with no shared
     * suffix.
     */
    public static final String K_LISTENER_CHOOSESONG = "k_listener_choosesong";
    public static final String K_LISTENER_CHOOSESONG_BARRAGE = "k_listener_choosesong_barrage";
    public static final String K_SHARE_GIVEUP = "k_share_giveup";

    public static final String FEED_REPLY = "feed_reply";
    public static final String FEED_FAVORITE = "feed_favorite";

    public static final String K_LISTENER_DIANGE = "k_listener_diange";
    public static final String K_SINGER_DIANGE_IO = "k_singer_diange_io";
    public static final String K_SINGER_CLOSE_DIANGE = "k_singer_close_diange";

    /**
     * The same characters appear in VIDEO_PLAY_SUCCESS_2. MOMENTS_VIDEO_PLAY_SUCCESS and
     * PERSONAL_VIDEO_PLAY_SUCCESS end in _video_play_success, so an endsWith test on
     * video_play_success matches all four constants while equals matches only the two identical
     * ones.
     */
    public static final String VIDEO_PLAY_SUCCESS = "video_play_success";

    /**
     * This is a separate value from LOGIN_JUMP_WEIBO_SUCC and LOGIN_CLICK_WEIBO. Together the
     * three give the click, the jump and the success as distinct counts.
     */
    public static final String LOGIN_WEIBO_SUCC = "login_weibo_succ";

    /**
     * Every constant from here through CLICK_SETUP_ANCHORCHATLPAGE_1V1 has a value ending in
     * lower-case _1v1. The two MY_ constants that follow do not, so a suffix filter on _1v1 takes
     * this run and none of its neighbours.
     */
    public static final String CLICK_COVER_HOMEPAGE_1V1 = "click_cover_homepage_1v1";
    public static final String CLICK_CORNER_HOMEPAGE_1V1 = "click_corner_homepage_1v1";
    public static final String CLICK_IMPRESSION_HOMEPAGE_1V1 = "click_impression_homepage_1v1";
    /**
     * The value has two underscores between click and chat, click__chat_detailpage_1v1, while the
     * field name has one. Lower-casing the field name therefore does not reproduce the string a
     * receiver gets.
     */
    public static final String CLICK_CHAT_DETAILPAGE_1V1 = "click__chat_detailpage_1v1";
    public static final String PAY_DETAILPAGE_1V1 = "pay_detailpage_1v1";
    public static final String CLICK_HANGUP_DAILPAGE_1V1 = "click_hangup_dailpage_1v1";
    /**
     * close_userchatpage_1v1, the value of CLOSE_USERCHATPAGE_1V1, is the tail of this value. An
     * endsWith test on it matches both fields, while equals separates them.
     */
    public static final String CLICK_CLOSE_USERCHATPAGE_1V1 = "click_close_userchatpage_1v1";
    public static final String CLOSE_USERCHATPAGE_1V1 = "close_userchatpage_1v1";
    /**
     * The three gift values here use userchatlpage, with an l before page, while
     * CLOSE_USERCHATPAGE_1V1 and PAY_USERCHATPAGE_1V1 use userchatpage. A filter on either
     * spelling misses the other set.
     */
    public static final String CLICK_GIFT_USERCHATLPAGE_1V1 = "click_gift_userchatlpage_1v1";
    public static final String CLICK_BALANCE_GIFT_USERCHATLPAGE_1V1 = "click_balance_gift_userchatlpage_1v1";
    public static final String CLICK_SEND_GIFT_USERCHATLPAGE_1V1 = "click_send_gift_userchatlpage_1v1";
    public static final String PAY_USERCHATPAGE_1V1 = "pay_userchatpage_1v1";
    public static final String CLICK_HANGUP_ANSWERPAGE_1V1 = "click_hangup_answerpage_1v1";
    public static final String CLICK_ANSWER_ANSWERPAGE_1V1 = "click_answer_answerpage_1v1";
    /**
     * As with the user pair above, close_anchorchatpage_1v1 is the tail of this value. The two
     * beauty and setup values below use anchorchatlpage, with an l, so a filter on one spelling
     * misses them.
     */
    public static final String CLICK_CLOSE_ANCHORCHATPAGE_1V1 = "click_close_anchorchatpage_1v1";
    public static final String CLOSE_ANCHORCHATPAGE_1V1 = "close_anchorchatpage_1v1";
    public static final String CLICK_BEAUTY_ANCHORCHATLPAGE_1V1 = "click_beauty_anchorchatlpage_1v1";
    public static final String CLICK_SETUP_ANCHORCHATLPAGE_1V1 = "click_setup_anchorchatlpage_1v1";
    public static final String MY_ACCOST_CLICK = "my_accost_click";
    public static final String MY_CUSTOM_CLICK = "my_custom_click";

    /**
     * horizontal_play_cutscreen is the start of HORIZONTAL_PLAY_CUTSCREEN_SHARE's value. An exact
     * comparison is needed to keep a plain cutscreen report apart from the shared one.
     */
    public static final String HORIZONTAL_PLAY_REDUCE = "horizontal_play_reduce";
    public static final String HORIZONTAL_PLAY_SHARE = "horizontal_play_share";
    public static final String HORIZONTAL_PLAY_CUTSCREEN = "horizontal_play_cutscreen";
    public static final String VERTICAL_HORIZONTAL = "vertical_horizontal";

    public static final String LOCAL_SELECT_CLICK = "local_select_click";
    public static final String LOCAL_CITY_ENTER = "local_city_enter";

    /**
     * This has the same value as GIFT_SEND_SUCC. Deleting either field leaves the string sent
     * unchanged, but any caller that names the deleted field stops compiling.
     */
    public static final String GIFT_SEND_SUCC_2 = "gift_send_succ";

    public static final String VIDEO_TAB_AD = "video_tab_ad";

    public static final String VIDEO_AD_PARTICIPATE = "video_ad_participate";
    /**
     * VIDEO_TABAD_RECOMMEND writes tabad as one word, while VIDEO_TAB_AD's value is video_tab_ad.
     * A prefix filter on video_tab_ad does not pick up video_tabad_recommend.
     */
    public static final String VIDEO_TABAD_RECOMMEND = "video_tabad_recommend";

    public static final String ANDROID_LOG_EVENT = "android_log_event";

    public static final String RECORD_FACEU_ON = "record_faceu_on";
    /**
     * beforelive_reversal is a different string from the value of LIVE_PREPARATION_REVERSAL
     * further down. Reports sent through these two names stay in separate counts.
     */
    public static final String BEFORELIVE_REVERSAL = "beforelive_reversal";

    /**
     * click_onlineuser is a prefix of CLICK_ONLINEUSER_PLAYER's value, so only equals keeps the
     * plain and player variants apart.
     */
    public static final String CLICK_ONLINEUSER = "click_onlineuser";
    public static final String CLICK_ONLINEUSER_PLAYER = "click_onlineuser_player";
    public static final String PLAYER_NEARBYUSER = "player_nearbyuser";
    public static final String VIEW_ENLARGE = "view_enlarge";

    public static final String SLIDE_CHANGE_ROOM = "slide_change_room";
    public static final String CLICK_COIN = "click_coin";
    /**
     * The HORIZONTAL_LIVE_* values here and the HORIZONTAL_PLAY_* values differ in their second
     * word. For example, horizontal_live_share and horizontal_play_share are two different strings
     * and are counted separately.
     */
    public static final String HORIZONTAL_LIVE_SHARE = "horizontal_live_share";
    public static final String HORIZONTAL_LIVE_CUTSCREEN = "horizontal_live_cutscreen";
    public static final String HORIZONTAL_LIVE_FACEU = "horizontal_live_faceu";
    public static final String HORIZONTAL_LIVE_MESSAGE = "horizontal_live_message";
    public static final String HORIZONTAL_LIVE_MORE = "horizontal_live_more";
    public static final String HORIZONTAL_LIVE_CAMERA = "horizontal_live_camera";
    public static final String HORIZONTAL_LIVE_CLEAR = "horizontal_live_clear";
    public static final String HORIZONTAL_LIVE_BEAUTY = "horizontal_live_beauty";
    /**
     * These four horizontal_play_ values join HORIZONTAL_PLAY_REDUCE, _SHARE and _CUTSCREEN from
     * earlier. A prefix filter on horizontal_play_ gathers all of them, including the
     * cutscreen_share variant.
     */
    public static final String HORIZONTAL_PLAY_FOLLOW = "horizontal_play_follow";
    public static final String HORIZONTAL_PLAY_GIFT = "horizontal_play_gift";
    public static final String HORIZONTAL_PLAY_MESSAGE = "horizontal_play_message";
    public static final String HORIZONTAL_PLAY_CHAT = "horizontal_play_chat";
    public static final String HORIZONTAL_PLAY_CUTSCREEN_SHARE = "horizontal_play_cutscreen_share";

    /**
     * login_click_weixin, the value of LOGIN_CLICK_WEIXIN, is a prefix of this value and of the
     * _deny and _cancel values. A startsWith test on it accepts all four.
     */
    public static final String LOGIN_CLICK_WEIXIN_INSTALL = "login_click_weixin_install";
    public static final String LIVE_TAB_CLICK = "live_tab_click";
    public static final String KEEP_LIVE = "keep_live";
    public static final String LIVE_PREPARATION_AUTHENTICATION = "live_preparation_authentication";
    public static final String WATCH_LIST_SCROLL = "watch_list_scroll";
    public static final String TRENDS_PICTURE_CLICK = "trends_picture_click";
    public static final String TRENDS_VIDEO_AUTOPLAYTIME = "trends_video_autoplaytime";
    /**
     * From here through SIMIZHIBO_MENPIAO the fields are not final. Callers read the current value
     * each time, any class can assign a new one that all later reports then carry, and because
     * they are not constant expressions they cannot be used as case labels in a switch.
     */
    public static String SHARE_COPY_LINK = "share_copy_link";
    public static String SHAREP_FORWARD = "sharep_forward";
    public static String VIDEO_OVER_SHARE = "video_over_share";
    public static String SHARE_OTHERS_PROFILE = "share_others_profile";
    public static String LIVE_HUODONGBIAO = "live_huodongbiao";
    /**
     * These three values use hyphens where nearly every other value here uses underscores. A
     * receiver splitting on underscores would see simizhibo-mima as a single token.
     */
    public static String SIMIZHIBO_MIMA = "simizhibo-mima";
    public static String SIMIZHIBO_DENGJI = "simizhibo-dengji";
    public static String SIMIZHIBO_MENPIAO = "simizhibo-menpiao";

    //首页的总页面切换
    public static final String HOME_TAB_CLICK = "home_tab_click";

    //世界频道
    static final String TOPIC_CLICK = "topic_click";
    /**
     * This field, TOPIC_CLICK above it and TOPIC_LIVINGPICKCOVER_CLICK further down have no access
     * modifier. Only classes in com.bralefen.statistics can read them; code in any other package
     * gets a compile error until they are made public.
     */
    static final String REWARD_TOPIC_CLICK = "reward_topic_click";
    /**
     * It too has no access modifier, so the same package-only access described in the comment just
     * above applies to it.
     */
    static final String NORMAL_TOPIC_CLICK = "normal_topic_click";


    public static final String ADS_CLICK = "ads_click";

    //充值页面
    public static final String PAYMENT_BANNER_CLICK = "payment_banner_click";

    //世界频道
    static final String TOPIC_LIVINGPICKCOVER_CLICK = "topic_livingpickcover_click";

    //直播页
    public static final String LIVING_WATCH_TIME_EVENT = "living_watch_time_event";
    /**
     * This value is separate from living_watch_time_event, which LIVING_WATCH_TIME_EVENT and
     * LIVING_WATCH_TIME_EVENT_2 both carry. Reports under this name never merge with theirs.
     */
    public static final String TIME_COST_OF_WATCH_LIVE = "time_cost_of_watch_live";

    //连麦
    public static final String PROOM_WATCH_TIME_EVENT = "proom_watch_time_event";

    /**
     * The two publicroom_ values here, together with PUBLICROOM_SEARCH_CLICK, PUBLICROOM_MORE and
     * the non-final PUBLICROOM_MICLIST and PUBLICROOM_GIFT, share one prefix. A prefix filter on
     * publicroom_ gathers them all.
     */
    public static final String PUBLICROOM_APPLY_LINK = "publicroom_apply_link";
    public static final String PUBLICROOM_LINKWINDOW = "publicroom_linkwindow";

    public static final String NEARBY_SPECIAL_CLICK = "nearby_special_click";
    /**
     * nearbypop_show runs nearby and pop together, so a filter on the nearby_ prefix does not
     * match it, although it does match NEARBY_SPECIAL_CLICK and the other nearby_ values.
     */
    public static final String NEARBYPOP_SHOW = "nearbypop_show";
    public static final String BIG_SET_CLICK = "big_set_click";
    public static final String SMALL_SET_CLICK = "small_set_click";

    public static final String MOMENTS_VIDEO_PLAY_SUCCESS = "moments_video_play_success";

    public static final String VIDEO_TOPIC_CLICK = "video_topic_click";//视频话题点击
    public static final String SQUARE_COVER_CLICK = "square_cover_click";//探索页视频封面点击
    public static final String SQUARE_MORE_CLICK = "square_more_click";//探索页更多点击
    public static final String ME_MESSAGE_CLICK = "me_message_click";//我-消息点击
    /**
     * These three nearby_ values are separate from NEARBY_ENTER_NEW, NEARBY_ENTER_HOT and
     * NEARBY_PEOPLE_SELECT_CLICK. NEARBY_SELECT_CLICK and NEARBY_PEOPLE_SELECT_CLICK share only
     * the nearby_ prefix and the _select_click ending.
     */
    public static final String NEARBY_TAB_SHOW = "nearby_tab_show";
    public static final String NEARBY_SELECT_CLICK = "nearby_select_click";
    public static final String NEARBY_PUBLISH_CLICK = "nearby_publish_click";

    public static final String START_LIVE = "start_live";
    /**
     * start_making_video is also the value of START_MAKING_VIDEO_2. Both fields are final
     * literals, so they resolve to the same interned String and any receiver sees one name.
     */
    public static final String START_MAKING_VIDEO = "start_making_video";
    public static final String START_MAKING_PICTURE = "start_making_picture";
    public static final String VIDEO_TAB_SHOW = "video_tab_show";
    /**
     * The same characters are carried by VIDEO_AUTO_PLAY_SUCCESS_2. Reports through either field
     * are indistinguishable once sent.
     */
    public static final String VIDEO_AUTO_PLAY_SUCCESS = "video_auto_play_success";
    public static final String VIDEO_TOPIC_TAB_SHOW = "video_topic_tab_show";
    public static final String VIDEO_TOPIC_JOIN = "video_topic_join";
    public static final String COVER_ACTIVITY_BG_CLICK = "cover_activity_bg_click";

    public static final String PULL_REFRESH_EVENT = "pull_refresh_event";
    public static final String BANNER_CLICK = "banner_click";
    public static final String BANNER_SHOW = "banner_show";
    /**
     * VIDEO_TAB_BROWSE and LIVE_TAB_BROWSE end in _tab_browse, while VIDEO_TAB_SHOW and the other
     * _tab_show values end differently. A suffix filter therefore separates browse reports from
     * show reports.
     */
    public static final String VIDEO_TAB_BROWSE = "video_tab_browse";
    public static final String VIDEO_TAB_CLICK = "video_tab_click";
    public static final String LIVE_TAB_BROWSE = "live_tab_browse";

    public static final String LOGIN_CLICK_WEIXIN_DENY = "login_click_weixin_deny";

    /**
     * DYNAMIC_SEND_PIC_CLICK, SEND_PIC_CLICK, HOME_SEND_PIC_CLICK and PERSON_SEND_PIC_CLICK all
     * have values ending in send_pic_click. endsWith on that text matches all four, so exact
     * equality is needed to count only the plain one.
     */
    public static final String DYNAMIC_SEND_PIC_CLICK = "dynamic_send_pic_click";
    public static final String ENTER_PIC_CREATE = "enter_pic_create";
    public static final String SEND_PIC_CLICK = "send_pic_click";
    public static final String SEND_PIC_CANCEL = "send_pic_cancel";

    /**
     * The enter, click and cancel values for video publishing share no prefix with VIDEO_PREPARE_*
     * below. The two groups are counted apart even though both relate to video.
     */
    public static final String ENTER_VIDEO_PUBLISH = "enter_video_publish";
    public static final String VIDEO_PUBLISH_CLICK = "video_publish_click";
    public static final String VIDEO_PUBLISH_CANCEL = "video_publish_cancel";

    /**
     * Every VIDEO_PREPARE_* value starts with video_prepare_. This is a different prefix from the
     * live_prepare_ and live_preparation_ values further down.
     */
    public static final String VIDEO_PREPARE_EDIT_COVER = "video_prepare_edit_cover";
    public static final String VIDEO_PREPARE_GALLERY_CLICK = "video_prepare_gallery_click";
    public static final String VIDEO_PREPARE_CAMERA_CLICK = "video_prepare_camera_click";
    public static final String VIDEO_PREPARE_HEADER_CLICK = "video_prepare_header_click";
    public static final String VIDEO_PREPARE_COVER_CLICK = "video_prepare_cover_click";
    public static final String VIDEO_PREPARE_START_LIVE_COVER = "video_prepare_start_live_cover";

    /**
     * enter_login_activity and enter_login_register_activity share the enter_login_ prefix. Only
     * the exact value separates the plain login entry from the register one.
     */
    public static final String ENTER_LOGIN_REGISTER_ACTIVITY = "enter_login_register_activity";
    public static final String ENTER_LOGIN_ACTIVITY = "enter_login_activity";
    public static final String ENTER_SMS_LOGIN_ACTIVITY = "enter_sms_login_activity";

    public static final String SMS_LOGIN_SUCCESS = "sms_login_success";

    public static final String ENTER_FORGET_PWD_ACTIVITY = "enter_forget_pwd_activity";

    public static final String RESET_PWD_SUCCESS = "reset_pwd_success";

    //start 登录登录相关的
    public static final String LOGIN_CLICK_QIHOO = "login_click_qihoo";//360登录
    public static final String LOGIN_CLICK_WEIBO = "login_click_weibo";//新浪微博登录
    public static final String LOGIN_CLICK_PHONE = "login_click_phone";//手机号登录
    public static final String LOGIN_CLICK_SMS = "login_click_sms";//短信验证登录

    /**
     * login_click_weixin is the start of the _install, _deny and _cancel values too. A count keyed
     * by prefix would lump those outcomes in with the click itself.
     */
    public static final String LOGIN_CLICK_WEIXIN = "login_click_weixin";//微信登录
    public static final String LOGIN_CLICK_QQ = "login_click_qq";//QQ登录
    public static final String LOGIN_CLICK_OTHER = "login_click_other";//其它方式登录


    public static final String PUBLICROOM_MORE = "publicroom_more";

    /**
     * The living_watch_ and replay_watch_ values come in enter, exit and time forms. Each is its
     * own string, so pairing an enter with its exit has to happen wherever reports are read.
     */
    public static final String LIVING_WATCH_ENTER_EVENT = "living_watch_enter_event";
    public static final String REPLAY_WATCH_ENTER_EVENT = "replay_watch_enter_event";
    /**
     * home_focus_click differs by one letter from home_focuse_click, the value of
     * HOME_FOCUSE_CLICK. The two are separate strings, so reports under each field are counted
     * apart.
     */
    public static final String HOME_FOCUS_CLICK = "home_focus_click";

    public static final String LIVING_WATCH_EXIT_EVENT = "living_watch_exit_event";

    public static final String REPLAY_WATCH_EXIT_EVENT = "replay_watch_exit_event";
    public static final String REPLAY_WATCH_TIME_EVENT = "replay_watch_time_event";

    /**
     * All three live_message_ values share that prefix. LIVE_MESSAGE_LIVE_ID sits among them, yet
     * its value is spelled like an event name rather than a key.
     */
    public static final String LIVE_MESSAGE_LIVE_ID = "live_message_live_id";
    public static final String LIVE_MESSAGE_RECEIVED = "live_message_received";
    public static final String LIVE_MESSAGE_DISPLAYED = "live_message_displayed";

    public static final String DID_EVENT = "did_event";
    public static final String SM_EVENT = "sm_event";

    /*
    popup----->弹框
    guide----->引导
    出现 show   点击 click

     */
    public static final int CODE_1 = 1;
    /**
     * CODE_1 to CODE_3 are int constant expressions. Callers get the literal numbers 1, 2 and 3
     * compiled in and may use them as switch labels, and nothing in this class links them to any
     * event string.
     */
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;


    /**
     * Nested enums are implicitly static, so the static keyword changes nothing. name() returns
     * the identifier as written, for example FAIL, and ordinal() follows declaration order from
     * SUCCESS at 0 to CANCEL at 3, so reordering changes any stored ordinal. valueOf is
     * case-sensitive: it throws IllegalArgumentException for an unknown name and
     * NullPointerException for null.
     */
    public static enum PaymentStatus {
        SUCCESS, PROCESSING, FAIL, CANCEL
    }

    /**
     * The lone semicolon is an empty declaration, which Java accepts in a class body. It has no
     * effect on the enums or fields around it, and the same holds for the one after
     * PaymentChannel.
     */
    ;

    /**
     * Ordinals run IPAY_WEIXIN 0, HEEPAY_WEIXIN 1, ALIPAY 2, so a new channel added anywhere but
     * the end shifts any ordinal already stored. name() gives the upper-case identifier, not a
     * lower-case event-style string.
     */
    public static enum PaymentChannel {
        IPAY_WEIXIN, HEEPAY_WEIXIN, ALIPAY
    }

    ;

    /**
     * Ordinals follow the order written, so EXPLORE_HOT_ONE_COLUMN is 0 and HOT_DYNAMIC, the last
     * value, is 30. Adding a value anywhere but the end shifts every later ordinal, while name()
     * and valueOf depend only on the identifier.
     */
    public static enum VideoFrom {
        /**
         * videoFrom is the only lower-case constant in this list. VideoFrom.valueOf("videoFrom")
         * finds it, valueOf("VIDEOFROM") throws IllegalArgumentException, and name() returns it
         * exactly as written.
         */
        EXPLORE_HOT_ONE_COLUMN, EXPLORE_HOT_TWO_COLUMN_RECOMMAN, EXPLORE_LOCAL_NEARBY, EXPLORE_LOCAL_NEARBY_PERSONAL, COMMON_TWO_COLUMN, FOCUSES, FOCUSES_PROOM, COLLECT_PROOM, PERSON, TOPIC, NOTIFICATION, LATEST, SQUARE, TOPICLIST, EXPLORE_HOT_ONE_COLUMN_RECOMMAN, EXPLORE_HOT_AD, videoFrom, COMMAND, EXPLORE_HOT_TWO_COLUMN, DISCOVERY, EXPLORE_LOCAL_NEARBY_NEW, EXPLORE_LOCAL_NEARBY_HOT, EXPLORE_VIDEO, TOPIC_SCHOOL, SEARCH_RECOMMAND_LIVE, SEARCH_RECOMMAND_ANCHOR, NEWER_WELFARE, NEARBY_DYNAMICS, SMALL_VIDEO, PK_SQUARE, HOT_DYNAMIC
    }

    public static final String BING_SEFFECTS_APPEAR_SUCCESS = "bing_seffects_appear_success";

    /**
     * Every HOME_*_CLICK value here starts with home_ and ends with _click. HOME_FOCUSE_CLICK's
     * home_focuse_click is a different string from HOME_FOCUS_CLICK's home_focus_click, so the two
     * are counted separately.
     */
    public static final String HOME_FOCUSE_CLICK = "home_focuse_click";
    public static final String HOME_EXPLORE_CLICK = "home_explore_click";
    public static final String HOME_SEND_CLICK = "home_send_click";
    public static final String HOME_NEARBY_CLICK = "home_nearby_click";
    public static final String HOME_ME_CLICK = "home_me_click";
    public static final String HOME_VIDEO_CLICK = "home_video_click";

    /**
     * The three home_send_ values for live, pic and video each extend home_send_ rather than
     * home_send_click. A startsWith test on HOME_SEND_CLICK's value does not match them.
     */
    public static final String HOME_SEND_LIVE_CLICK = "home_send_live_click";
    public static final String HOME_SEND_PIC_CLICK = "home_send_pic_click";
    public static final String HOME_SEND_VIDEO_CLICK = "home_send_video_click";
    public static final String PERSON_SEND_PIC_CLICK = "person_send_pic_click";

    public static final String LOGIN_CLICK_WEIXIN_CANCEL = "login_click_weixin_cancel";

    /**
     * Like AUDIENCE_GIFT_READPACKET_CLICK and LIVE_READPACKET_CLICK, this value spells readpacket.
     * That is not the redpacket of the REDPACKET_SEND_FOR_* values, so a filter on redpacket
     * misses all three.
     */
    public static final String AUDIENCE_GIFT_READPACKET_SEND_SUCCESS = "audience_gift_readpacket_send_success";

    //不够金额统计
    public static final String REDPACKET_SEND_FOR_ANCHOR = "redpacket_send_for_anchor";
    /**
     * Each of the four REDPACKET_SEND_FOR_ targets (anchor, group, renqi, world) has a twin whose
     * value adds _no_enough. The base value is a prefix of its twin, so the pairs can be told
     * apart only by exact match.
     */
    public static final String REDPACKET_SEND_FOR_ANCHOR_NO_ENOUGH = "redpacket_send_for_anchor_no_enough";
    public static final String REDPACKET_SEND_FOR_GROUP = "redpacket_send_for_group";
    public static final String REDPACKET_SEND_FOR_GROUP_NO_ENOUGH = "redpacket_send_for_group_no_enough";
    public static final String REDPACKET_SEND_FOR_RENQI = "redpacket_send_for_renqi";
    public static final String REDPACKET_SEND_FOR_RENQI_NO_ENOUGH = "redpacket_send_for_renqi_no_enough";
    public static final String REDPACKET_SEND_FOR_WORLD = "redpacket_send_for_world";
    public static final String REDPACKET_SEND_FOR_WORLD_NO_ENOUGH = "redpacket_send_for_world_no_enough";

    public static final String VIDEO_GIFT_BALANCE = "video_gift_balance";//点赞余额不足页面展示
    public static final String PAYMENT_BTN_CLICK = "payment_btn_click";//去充值按钮点击
    public static final String PAYMENT_NO_ENOUGH_DIALOG_CANCEL_CLICK = "payment_no_enough_dialog_cancel_click";//余额充足页面点击取消
    public static final String PAYMENT_NO_ENOUGH_DIALOG_RECHARGE_CLICK = "payment_no_enough_dialog_recharge_click";//余额充足页面点击充值按钮

    //探索页点击
    public static String EXPLORE_SEE_ALL = "explore_see_all";//最近浏览查看更多
    /**
     * Like the other fields between here and EXPLORE_RANKING_CLICK, this one is not final. Its
     * value is looked up when used, and reassigning it changes what every later report sends.
     */
    public static String EXPLORE_ADD_FRIENDS = "explore_add_friends";//添加朋友点击

    public static String ME_WITHDRAW = "me_withdraw";//我的提现
    public static String SETTING_WITHDRAW = "setting_withdraw";//绑定微信提交
    public static String HOME_RANKING_CLICK = "home_ranking_click";//排行榜
    /**
     * explore_ranking_click and home_ranking_click differ only in the first word. A suffix filter
     * on ranking_click gathers both.
     */
    public static String EXPLORE_RANKING_CLICK = "explore_ranking_click";

    //直播间关闭
    public static String LIVE_CLOSE_CLICK = "live_close_click";//直播间点击关闭
    /**
     * The live_close_ fields in this group are not final. Reassigning LIVE_CLOSE_CLICK at run time
     * changes the reported name for every later close without recompiling callers.
     */
    public static String LIVE_CLOSE_CONFIRM = "live_close_confirm";//直播间关闭点击确认
    public static String LIVE_CLOSE_CANCEL = "live_close_cancel";//直播间关闭点击取消
    /**
     * live_close_share_weixin is a prefix of LIVE_CLOSE_SHARE_WEIXIN_CIRCLE's value. Likewise,
     * live_close_share_qq is a prefix of live_close_share_qqzone, so only equals separates each
     * pair.
     */
    public static String LIVE_CLOSE_SHARE_WEIXIN = "live_close_share_weixin";
    public static String LIVE_CLOSE_SHARE_WEIXIN_CIRCLE = "live_close_share_weixin_circle";
    public static String LIVE_CLOSE_SHARE_QQZONE = "live_close_share_qqzone";
    public static String LIVE_CLOSE_SHARE_QQ = "live_close_share_qq";


    //注册相关统计
    public static final String LOGIN_REGISTER_CLICK = "login_register_click";
    /**
     * The %s placeholder marks this as a java.util.Formatter pattern.
     * String.format(LOGIN_SUCCESS_FORMAT, WEIXIN) yields login_success_weixin, a null argument
     * yields login_success_null, and calling it with no argument throws
     * MissingFormatArgumentException.
     */
    public static final String LOGIN_SUCCESS_FORMAT = "login_success_%s";
    /**
     * It works the same way as the login pattern above. For example,
     * String.format(ACTIVE_SUCCESS_FORMAT, QQ) yields active_success_qq, and arguments beyond the
     * first are ignored because the pattern has a single %s.
     */
    public static final String ACTIVE_SUCCESS_FORMAT = "active_success_%s";
    public static final String ENTER_REGISTER_ACTIVITY = "enter_register_activity";

    //激活登录页面下个步骤
    public static final String ENTER_VALIDATE_CODE_ACTIVITY = "enter_validate_code_activity";

    /**
     * live_play_success_event is longer than LIVE_PLAY_SUCCESS's value live_play_success and
     * starts with it. A prefix match on the shorter name therefore also takes this one.
     */
    public static final String LIVE_PLAY_SUCCESS_EVENT = "live_play_success_event";
    public static final String REPLAY_SUCCESS_EVENT = "replay_success_event";

    /**
     * enter_message_page is a separate string from ENTER_MSG_NOTIFICATION, ENTER_MSG_COMMENT and
     * ENTER_MSG_NEW_FANS further down, which abbreviate the word to msg.
     */
    public static final String ENTER_MESSAGE_PAGE = "enter_message_page";
    public static final String CLICK_TODAY_USER_HINT = "click_today_user_hint";

    //小人气
    public static final String CLICK_NO_LIVE_HINT = "click_no_live_hint";
    /**
     * The two click_no_ values differ only in their third word. Neither matches
     * CLICK_TODAY_USER_HINT, although all three end in _hint.
     */
    public static final String CLICK_NO_NEW_HINT = "click_no_new_hint";

    //动态
    public static final String FEED_LIST_ACTION_FORMAT = "feed_list_action_%s";
    /**
     * These three bare words carry no event prefix of their own. As an example of the pattern just
     * above, String.format(FEED_LIST_ACTION_FORMAT, PRAISE) yields feed_list_action_praise, and
     * COMMENT in that place gives feed_list_action_comment.
     */
    public static final String COMMENT = "comment";
    public static final String PRAISE = "praise";
    public static final String FORWARD = "forward";
    //个人动态的页面统计

    public static final String ENTER_MSG_NOTIFICATION = "enter_msg_notification";
    /**
     * The three enter_msg_ values share that prefix, so a startsWith test on enter_msg_ counts the
     * notification, comment and new-fans entries together.
     */
    public static final String ENTER_MSG_COMMENT = "enter_msg_comment";
    public static final String ENTER_MSG_NEW_FANS = "enter_msg_new_fans";


    /**
     * PAYMENT_EVENT is not final, so its current value is fetched at each use. Code that assigns
     * it a new string changes the reported name everywhere from then on.
     */
    public static String PAYMENT_EVENT = "payment_event";

    //视频礼物送礼
    public static final String VIDEO_GIFT_SEND = "video_gift_send";
    //直播 礼物事件
    public static final String AUDIENCE_GIFT_BTN_CLICK = "audience_gift_btn_click";
    /**
     * audience_gift_send_ is the shared start of the click, burst-click and success values.
     * Matching on it alone would mix button presses with completed sends.
     */
    public static final String AUDIENCE_GIFT_SEND_CLICK = "audience_gift_send_click";
    public static final String AUDIENCE_GIFT_SEND_BURST_CLICK = "audience_gift_send_burst_click";
    public static final String AUDIENCE_GIFT_SEND_SUCCESS = "audience_gift_send_success";
    public static final String AUDIENCE_GIFT_SHOW_NO_ENOUGH_DIALOG = "audience_gift_show_no_enough_dialog";
    public static final String AUDIENCE_GIFT_READPACKET_CLICK = "audience_gift_readpacket_click";

    /**
     * login_jump_weixin_succ and LOGIN_WECHAT_SUCC's login_wechat_succ are separate strings. The
     * two fields also spell the service differently, so they never match each other by text.
     */
    public static final String LOGIN_JUMP_WEIXIN_SUCC = "login_jump_weixin_succ";

    ///小喇叭
    public static final String TAGGING_DIALOG_SHOW = "tagging_dialog_show";
    /**
     * Every TAGGING_DIALOG_* value starts with tagging_dialog_, and only the last word separates
     * show, ok, cancel and refresh.
     */
    public static final String TAGGING_DIALOG_OK_CLICK = "tagging_dialog_ok_click";
    public static final String TAGGING_DIALOG_CANCEL_CLICK = "tagging_dialog_cancel_click";
    public static final String TAGGING_DIALOG_REFRESH_CLICK = "tagging_dialog_refresh_click";


    //精彩瞬间分享到朋友圈
    public static final String SHARE_JINGCAISHUNJIAN = "share_jingcaishunjian";

    public static final String START_LIVE_WITH_TOPIC_CLICK = "start_live_with_topic_click";
    public static final String CHANGE_FENGMIANTU = "change_fengmiantu";

    /**
     * search_click is the tail of SCHOOL_SEARCH_CLICK's value, so an endsWith test on it matches
     * both. It does not match any of the seach_ values earlier.
     */
    public static final String SEARCH_CLICK = "search_click";
    public static final String SCHOOL_SEARCH_CLICK = "school_search_click";

    /**
     * These three fields are not final. NEW_USER_LEVEL_SUNSHINE_RANK_CLICK and its _2 twin hold
     * the same string today, but each can be reassigned on its own, after which they would send
     * different names.
     */
    public static String NEW_USER_LEVEL_SUNSHINE_RANK_ENTER = "new_user_level_sunshine_rank_enter";
    public static String NEW_USER_LEVEL_SUNSHINE_RANK_CLICK = "new_user_level_sunshine_rank_click";
    public static String NEW_USER_LEVEL_SUNSHINE_RANK_CLICK_2 = "new_user_level_sunshine_rank_click";

    /**
     * sunshinetask_icon_click runs sunshine and task together, so a filter on sunshine_ does not
     * match it, although it does match SUNSHINE_AMOUNT_CLICK's value.
     */
    public static String SUNSHINETASK_ICON_CLICK = "sunshinetask_icon_click";

    //直播统计相关数据
    public static String LOCAL_SELECT_GENDER_MALE = "local_select_gender_male";
    /**
     * LOCAL_SELECT_GENDER_MALE, this field and LOCAL_SELECT_GENDER_ALL are not final. The _2 twins
     * of the male and female fields further down are final, so reassigning one of these leaves its
     * twin on the old string.
     */
    public static String LOCAL_SELECT_GENDER_FEMALE = "local_select_gender_female";
    public static String LOCAL_SELECT_GENDER_ALL = "local_select_gender_all";

    /**
     * The value starts with an upper-case L. String equals is case-sensitive, so
     * "Local_click_enter".equals("local_click_enter") is false, while equalsIgnoreCase would treat
     * them as equal.
     */
    public static String LOCAL_CLICK_ENTER = "Local_click_enter";//"本地"页面左上角点击数
    /**
     * The slide and click values below are separate pairs: local_slide_enter against
     * LOCAL_CLICK_ENTER's value, and local_enter_livingroom against local_slide_livingroom. Each
     * pair differs in its second word.
     */
    public static String LOCAL_SLIDE_ENTER = "local_slide_enter";//滑动的进入数
    public static String LOCAL_ENTER_LIVINGROOM = "local_enter_livingroom";//"本地"页面点击进房间数
    public static String LOCAL_SLIDE_LIVINGROOM = "local_slide_livingroom";//滑动的进房间数
    public static String LOCAL_ENTER_CLICK_LOCAL = "local_enter_click_local";//"本地"页面点击"本地"进入数
    public static String LOCAL_ENTER_CLICK_CITY = "local_enter_click_city";//"本地"页面点击"我的城市"进入数
    /**
     * LOCAL_ENTER_GENDER_* and LOCAL_SELECT_GENDER_* carry different strings for the same three
     * choices, male, female and all. A report under one set never counts toward the other.
     */
    public static String LOCAL_ENTER_GENDER_MALE = "local_enter_gender_male";//选择只看男主播
    public static String LOCAL_ENTER_GENDER_FEMALE = "local_enter_gender_female";//选择只看女主播
    public static String LOCAL_ENTER_GENDER_ALL = "local_enter_gender_all";//选择看全部主播
    public static String LOCAL_ENTER_BROWSE_COUNT = "local_enter_browse_count";//"本地"页面浏览人数

    //邀请好友关闭
    public static String INVITE_SHARE_WEIBO = "invite_share_weibo";
    /**
     * The five invite_share_ values end in weibo, weixin, circle, qq and qzone. invite_share_qq is
     * a prefix of invite_share_qzone only up to qq, so both startsWith and a plain contains check
     * on invite_share_q catch the pair.
     */
    public static String INVITE_SHARE_WEIXIN = "invite_share_weixin";
    public static String INVITE_SHARE_CIRCLE = "invite_share_circle";
    public static String INVITE_SHARE_QQ = "invite_share_qq";
    public static String INVITE_SHARE_QZONE = "invite_share_qzone";

    /**
     * invite_code_confirm is a prefix of INVITE_CODE_CONFIRM_SUC's value, so counting confirms by
     * prefix would include the successful ones too.
     */
    public static String INVITE_CODE_CONFIRM = "invite_code_confirm";
    public static String INVITE_CODE_CONFIRM_SUC = "invite_code_confirm_suc";
    public static String INVITE_CODE_CANCEL = "invite_code_cancel";

    //直播间红包
    public static String LIVE_READPACKET_CLICK = "live_readpacket_click";

    /**
     * The success and failure values differ only in their last word, and like the other fields in
     * this part of the class they are not final.
     */
    public static String WATCHES_REDPACKET_SUCCESS = "watches_redpacket_success";

    public static String WATCHES_REDPACKET_FAILURE = "watches_redpacket_failure";


    //联盟主播数量
    public static String ALLIANCE_COUNT = "alliance_count";
    public static final String COVER_PIC_CLICKED = "cover_pic_clicked";
    public static String SQUARE_LOCAL_CLICK = "square_local_click";
    /**
     * ExploreHotFragment_local keeps upper-case letters from a class-style name. A receiver that
     * lower-cases incoming names before matching would turn it into explorehotfragment_local and
     * lose the exact form.
     */
    public static String EXPLOREHOTFRAGMENT_LOCAL = "ExploreHotFragment_local";
    //频道相关统计
    public static String RECOMMEND_TAB_SHOW = "recommend_tab_show";
    /**
     * recommend_ and channel_ values here are not final. CHANNEL_DETAIL_CLICK and
     * RECOMMEND_DETAIL_CLICK share the _detail_click ending, so a suffix filter collects both.
     */
    public static String RECOMMEND_DETAIL_CLICK = "recommend_detail_click";

    public static String CHANNEL_TAB_SHOW = "channel_tab_show";
    public static String CHANNEL_MORE_CLICK = "channel_more_click";
    public static String CHANNEL_DETAIL_CLICK = "channel_detail_click";
    public static String CHANNEL_LIST_ITEM_CLICK = "channel_list_item_click";

    public static String HOT_TAB_SHOW = "hot_tab_show";
    /**
     * lastest_tab_show is matched character by character. A receiver expecting latest_tab_show,
     * like the LATEST name in VideoFrom, would not receive it.
     */
    public static String LASTEST_TAB_SHOW = "lastest_tab_show";


    /**
     * share_invite_click and shared_invite_show start with different words, share and shared, so a
     * prefix filter on share_invite_ finds only the first.
     */
    public static final String SHARE_INVITE_CLICK = "share_invite_click";
    public static final String SHARED_INVITE_SHOW = "shared_invite_show";
    public static final String CHECK_UPDATE_CLICK = "check_update_click";

    public static final String LOGIN_WECHAT_SUCC = "login_wechat_succ";

    /**
     * The three live_anchor_local_ and live_audience_local_ values are separate from
     * LIVE_ANCHOR_LOCAL_ENTRANCE further down, which shares the live_anchor_local_ prefix.
     */
    public static final String LIVE_ANCHOR_LOCAL_NEARBY = "live_anchor_local_nearby";//主播"本地附近"是否开启数据
    public static final String LIVE_AUDIENCE_LOCAL_ENTRANCE = "live_audience_local_entrance";//观众本地入口是否开启数据
    public static final String LIVE_ANCHOR_LOCAL_SHARE = "live_anchor_local_share";//主播点击分享按钮数据

    //美拍相关统计
    public static final String WONDERFUL_CUT_LIVE = "wonderful_cut_live";//直播页美拍按钮
    /**
     * wonderful_cut_live and wonderful_cut_play differ only in the last word, so a prefix filter
     * on wonderful_cut_ counts the live and play buttons together.
     */
    public static final String WONDERFUL_CUT_PLAY = "wonderful_cut_play";//回放页美拍按钮
    public static final String SHARE_ACHIVEMENT = "share_achivement";//赏金榜页面


    public static final String HOME_CLICK = "home_click";//热门－热门tab
    public static final String RECOMMEND_LIVE_CLICK = "recommend_live_click";//热门－主播点击数
    public static final String GIFT_BONUSTAB = "gift_bonustab";//专属页礼物tab
    public static final String SUNSHINE_AMOUNT_CLICK = "sunshine_amount_click";//直播间点击获得阳光币
    public static final String GIFT_SWITCH = "gift_switch";//点击礼物摇桿
    public static final String GIFT_FIX_AMOUNT = "gift_fix_amount";
    public static final String VIDEO_GIFT_NOMESSAGE = "video_gift_nomessage";//送礼数据（通知页）
    public static final String VIDEO_GIFT_MESSAGE = "video_gift_message";    //送礼数据 (消息弹框)
    /**
     * The four live_pk_ values after LIVE_PK_NEW carry no trailing comment, yet share its live_pk_
     * prefix. LIVE_PK_INVITE_WECHAT and LIVE_PK_INVITE_FRIENDS further share live_pk_invite_.
     */
    public static final String LIVE_PK_NEW = "live_pk_new";//点击组队
    public static final String LIVE_PK_INVITE_WECHAT = "live_pk_invite_wechat";//分享到微信邀请
    public static final String LIVE_PK_INVITE_FRIENDS = "live_pk_invite_friends";//好友邀请
    public static final String LIVE_PK_RANDOM_MATCH = "live_pk_random_match";
    public static final String LIVE_PK_VOTE = "live_pk_vote";//点击上票

    //我的自拍页面
    public static final String MY_ACCOUNT_CLICK = "my_account_click";
    /**
     * my_account_click and the four my_account_*_click values share the my_account_ prefix. An
     * exact match is needed to count only the plain entry.
     */
    public static final String MY_ACCOUNT_NUMBER_CLICK = "my_account_number_click";
    public static final String MY_ACCOUNT_NEW_CLICK = "my_account_new_click";
    public static final String MY_ACCOUNT_MANAGE_CLICK = "my_account_manage_click";
    public static final String MY_ACCOUNT_DELETE_CLICK = "my_account_delete_click";

    //新消息提醒
    public static final String MY_NEWS_OPEN_CLICK = "my_news_open_click";
    public static final String MY_NEWS_CLOSE_CLICK = "my_news_close_click";


    //1v1 音乐相关统计
    public static String MUSIC_PLAY_CLICK = "music_play_click";
    /**
     * The two music_ fields here and the four that follow are not final, so their values can be
     * replaced at run time and are not usable as switch case labels.
     */
    public static String MUSIC_BTN_CLICK = "music_btn_click";

    public static String SUPER_JOIN_CLICK = "super_join_click";     //触屏里的入口点击
    public static String SUPER_FEED_BROWSE = "super_feed_browse";  //触屏里的卡片浏览
    public static String SUPER_TAG_LIVE_CLICK = "super_tag_live_click";   //触屏里的小喇叭点击率
    public static String TAG_AD_CLICK = "tag_ad_click";         //触屏里的广告点击率

    /**
     * Declared public final static. The modifier order means nothing to Java, so this is an
     * ordinary compile-time constant like the public static final fields.
     */
    public final static String NET_ERROR_EVENT = "net_error_event";

    /**
     * From here through RECHARGE_TYPE_CILCK the fields are not final again.
     * live_click_bigpic_event and live_click_smallpic_event differ only in the size word.
     */
    public static String LIVE_CLICK_BIGPIC_EVENT = "live_click_bigpic_event";
    public static String LIVE_CLICK_SMALLPIC_EVENT = "live_click_smallpic_event";
    public static String HOT_SWITCH_SHOW = "hot_switch_show";
    public static String HIDE_COMMENT_BTN_CLICK = "hide_comment_btn_click";
    public static String SHOW_COMMENT_BTN_CLICK = "show_comment_btn_click";

    /**
     * im_picture_thumbnail and im_picture_original are prefixes of the _new values below them. A
     * startsWith test on the shorter strings would also count the _new reports.
     */
    public static String IM_PICTURE_THUMBNAIL = "im_picture_thumbnail";
    public static String IM_PICTURE_ORIGINAL = "im_picture_original";

    public static String IM_PICTURE_THUMBNAIL_NEW = "im_picture_thumbnail_new";
    public static String IM_PICTURE_ORIGINAL_NEW = "im_picture_original_new";

    /**
     * recharge_type_cilck is compared exactly as spelled, so a receiver matching
     * recharge_type_click would not see it.
     */
    public static String RECHARGE_TYPE_CILCK = "recharge_type_cilck";    //充值弹框不同类型的充值金额点击率

    /**
     * The detail_top_ and detail_bottom_ values each come in praise, comment and share forms. A
     * suffix filter such as _praise_event collects both positions.
     */
    public static final String ENTER_DETAIL_EVENT = "enter_detail_event";
    public static final String VIDEO_TIME = "video_time";
    public static final String DETAIL_TOP_PRAISE_EVENT = "detail_top_praise_event";
    public static final String DETAIL_TOP_COMMENT_EVENT = "detail_top_comment_event";
    public static final String DETAIL_TOP_SHARE_EVENT = "detail_top_share_event";
    public static final String DETAIL_BOTTOM_PRAISE_EVENT = "detail_bottom_praise_event";
    public static final String DETAIL_BOTTOM_COMMENT_EVENT = "detail_bottom_comment_event";
    public static final String DETAIL_BOTTOM_SHARE_EVENT = "detail_bottom_share_event";
    public static final String LIVE_ANCHOR_LOCAL_ENTRANCE = "live_anchor_local_entrance";

    // 登录相关
    public static final String LOGIN_PHONE_LOGIN_CLICK = "login_phone_login_click";

    // 录屏相关
    public static final String PLAY_RECORD_MEMENT_CLICK = "play_record_mement_click";
    /**
     * play_record_mement_click and play_record_clear_screen_click share the play_record_ prefix
     * with several values further down, such as play_record_success and play_record_fly_send.
     */
    public static final String PLAY_RECORD_CLEAR_SCREEN_CLICK = "play_record_clear_screen_click";

    // 分享
    public static final String SHARE_PAGE_NOSHARE_FINISH_BTN_CLICK = "share_page_noshare_finish_btn_click";

    // 短视频
    public static final String SHORT_VIDEO_MAIN_ENTRANCE_CLICK = "short_video_main_entrance_click";
    public static final String SHORT_VIDEO_START_MODE = "short_video_start_mode";
    /**
     * The value has an extra leading word before camera_plugin_status, so it is not the
     * lower-cased field name, and a search for the field name in lower case finds it only as a
     * substring.
     */
    public static final String CAMERA_PLUGIN_STATUS = "bralefen_camera_plugin_status";
    public static final String SHORT_VIDEO_SPECIAL_CLICKED = "short_video_special_clicked";
    public static final String LOCAL_RECORD_VIDEO_CLICK = "local_record_video_click";
    /**
     * local_record_video_ begins every LOCAL_RECORD_VIDEO_* value, so a prefix filter on it
     * gathers this whole run. The same filter also takes the later per_faceu, per_gift, beauty and
     * shoulian values.
     */
    public static final String LOCAL_RECORD_VIDEO_LESS_TEN_SECOND = "local_record_video_less_ten_second";
    public static final String LOCAL_RECORD_VIDEO_TOTAL_SECONDS = "local_record_video_total_seconds";
    public static final String LOCAL_RECORD_VIDEO_SUCCESS_PREVIEW = "local_record_video_success_preview";
    public static final String LIVE_RECORD_VIDEO_SUCCESS_PREVIEW = "live_record_video_success_preview";
    public static final String LOCAL_RECORD_VIDEO_CLICK_CLOSE = "local_record_video_click_close";
    public static final String LOCAL_RECORD_VIDEO_PREVIEW_CLICK_CLOSE = "local_record_video_preview_click_close";
    public static final String LOCAL_RECORD_VIDEO_PREVIEW_CLICK_PLAY = "local_record_video_preview_click_play";
    public static final String LOCAL_RECORD_VIDEO_PREVIEW_CLICK_DELETE = "local_record_video_preview_click_delete";
    public static final String LOCAL_RECORD_VIDEO_PREVIEW_SEEKBAR_DRAG = "local_record_video_preview_seekbar_drag";
    public static final String LOCAL_RECORD_VIDEO_PREVIEW_DONEXT = "local_record_video_preview_donext";
    public static final String LOCAL_RECORD_VIDEO_SHARE_DESC_COUNT = "local_record_video_share_desc_count";
    public static final String LOCAL_RECORD_VIDEO_SHARE_CLICK_CLOSE = "local_record_video_share_click_close";
    public static final String LOCAL_RECORD_VIDEO_SHARE_BUTTON_CLICK = "local_record_video_share_button_click";
    public static final String LOCAL_RECORD_VIDEO_SHARE_SUCCESS = "local_record_video_share_success";
    public static final String LOCAL_RECORD_VIDEO_ADD_TOPIC = "local_record_video_add_topic";
    public static final String LOCAL_RECORD_VIDEO_TOTAL_SELECT_TOPIC = "local_record_video_total_select_topic";
    public static final String LOCAL_RECORD_VIDEO_SELECT_TOPIC = "local_record_video_select_topic";
    public static final String LOCAL_RECORD_VIDEO_CLICK_CHANGE_COVER = "local_record_video_click_change_cover";

    //消息点击
    public static final String MY_NEWS_CLICK = "my_news_click";

    //小能统计

    public static String XIAONENG_CHAT_LIVE_ANCHOR_SERVICE = "xiaoneng_chat_live_anchor_service";    //直播入口
    /**
     * All eight xiaoneng_chat_ fields are not final and end in _anchor_service.
     * XIAONENG_CHAT_ANCHOR_SERVICE's value is the tail of each of the others, so an endsWith test
     * on it matches all eight.
     */
    public static String XIAONENG_CHAT_ACCOUNTS_ANCHOR_SERVICE = "xiaoneng_chat_accounts_anchor_service";    //账单明细入口
    public static String XIAONENG_CHAT_RECHARGE_ANCHOR_SERVICE = "xiaoneng_chat_recharge_anchor_service";    //充值页面入口
    public static String XIAONENG_CHAT_FAMILY_ANCHOR_SERVICE = "xiaoneng_chat_family_anchor_service";    //家族入口
    public static String XIAONENG_CHAT_COMPLAINT_ANCHOR_SERVICE = "xiaoneng_chat_complaint_anchor_service";    //投诉入口
    public static String XIAONENG_CHAT_OTHER_ANCHOR_SERVICE = "xiaoneng_chat_other_anchor_service";    //其他入口
    public static String XIAONENG_CHAT_ANCHOR_SERVICE = "xiaoneng_chat_anchor_service";    //小能统计
    public static String XIAONENG_CHAT_VIP_ANCHOR_SERVICE = "xiaoneng_chat_vip_anchor_service";    //vip会员入口

    //send
    public static final String PUBLISH_FEED_CLICK = "publish_feed_click";
    /**
     * The four daka_click_ values share that prefix, and the four tag_choice_ values all end in
     * _event. Only the middle word separates show, close, submit and keyword.
     */
    public static final String DAKA_CLICK_ENTRY = "daka_click_entry";
    public static final String DAKA_CLICK_CHOOSE = "daka_click_choose";
    public static final String DAKA_CLICK_SAVE = "daka_click_save";
    public static final String DAKA_CLICK_SHARE = "daka_click_share";
    public static final String TAG_CHOICE_SHOW_EVENT = "tag_choice_show_event";
    public static final String TAG_CHOICE_CLOSE_EVENT = "tag_choice_close_event";
    public static final String TAG_CHOICE_SUBMIT_EVENT = "tag_choice_submit_event";
    public static final String TAG_CHOICE_KEYWORD_EVENT = "tag_choice_keyword_event";


    public static final String PLAY_RECORD_NEW_BTN_CLICK = "play_record_new_btn_click";
    public static final String SNAPSHOT_BTN_CLICK = "snapshot_btn_click";
    /**
     * live_snapshot_btn_click ends with snapshot_btn_click, SNAPSHOT_BTN_CLICK's value, so an
     * endsWith test on the shorter one counts both buttons together.
     */
    public static final String LIVE_SNAPSHOT_BTN_CLICK = "live_snapshot_btn_click";
    public static final String PLAY_RECORDING_CLOSE_BTN_CLICK = "play_recording_close_btn_click";
    public static final String PLAY_RECORD_SUB_BTN_CLICK = "play_record_sub_btn_click";

    public static final String PLAY_RECORD_SUCCESS = "play_record_success";
    public static final String PLAY_RECORD_FLY_SEND = "play_record_fly_send";
    public static final String PLAY_RECORD_FLY_CLICK = "play_record_fly_click";

    /**
     * login_phone_succ is separate from LOGIN_PHONE_LOGIN_CLICK and LOGIN_CLICK_PHONE. The three
     * phone-related login values share no common prefix.
     */
    public static final String LOGIN_PHONE_SUCC = "login_phone_succ";
    public static final String LIVE_PREPARATION_START = "live_preparation_start";

    public static final String LIVE_PREPARATION_BEAUTY = "live_preparation_beauty";

    /**
     * These five lower-case words carry no event prefix. Passed as the argument to one of the
     * _FORMAT patterns, they complete a name; for example, ACTIVE_SUCCESS_FORMAT with QZONE gives
     * active_success_qzone.
     */
    public static final String PENGYOUQUAN = "pengyouquan";
    public static final String WEIXIN = "weixin";
    public static final String WEIBO = "weibo";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";

    /**
     * The three personal_ values here keep upper-case letters inside them (Activity, FocusTab,
     * Profile). Case-sensitive matching is needed to find them, and lower-casing them changes the
     * reported name.
     */
    public static final String PERSONAL_ACTIVITY_ENTER = "personal_Activity_enter";//个人页面入口统计
    public static final String PERSONAL_FOCUSTAB_ENTER = "personal_FocusTab_enter";//个人页面入口统计
    public static final String PERSONAL_PROFILE_ENTER = "personal_Profile_enter";//个人页面入口统计

    /**
     * enter_personal_page is also the value of ENTER_PERSONAL_PAGE_2 further down. Reports through
     * either field arrive as the same string.
     */
    public static final String ENTER_PERSONAL_PAGE = "enter_personal_page";//进入个人页面
    public static final String PERSONAL_MORE_CLICK = "personal_more_click";//个人页面--更多
    public static final String PERSONAL_MORE_SHARE = "personal_more_share";//个人页面--分享给朋友
    public static final String PERSONAL_ACCUSE_CLICK = "personal_accuse_click";//个人页面--举报
    public static final String PERSONAL_BAN_CLICK = "personal_ban_click";//个人页面--添加到黑名单
    public static final String PERSONAL_AVATAR_CLICK = "personal_avatar_click";//个人页面--详细信息-点击头像
    public static final String PERSONAL_FANS_LIST_CLICK = "personal_fans_list_click";//个人页面--详细信息-查看粉丝列表
    public static final String PERSONAL_CONTRIBUTE_LIST_CLICK = "personal_contribute_list_click";//个人页面--详细信息-查看贡献列表
    public static final String PERSONAL_FOCUS_CLICK = "personal_focus_click";//关注按钮点击
    public static final String PERSONAL_FOCUS_CANCEL_CLICK = "personal_focus_cancel_click";//取消关注按钮点击
    public static final String PERSONAL_MESSAGE_CLICK = "personal_message_click"; //个人页面--私信
    public static final String PERSONAL_TAG_CLICK = "personal_tag_click";//添加标签

    /**
     * live_play_success is a prefix of live_play_success_event, the value of
     * LIVE_PLAY_SUCCESS_EVENT. Use equals to count them apart.
     */
    public static final String LIVE_PLAY_SUCCESS = "live_play_success";//新增直播播放历史（包括播放器播放成功）
    public static final String PERSONAL_VIDEO_PLAY_SUCCESS = "personal_video_play_success";//个人页面视频播放
    public static final String PHOTO_SHOW_DETAIL = "photo_show_detail";
    public static final String PERSONAL_FOCUS_LIST_ENTER = "personal_focus_list_enter";

    /**
     * Every SHORT_VIDEO_*_CLICKED value ends in _clicked, while SHORT_VIDEO_FESTIVAL_CHOICE and
     * SHORT_VIDEO_STAR_CHOICE end in _choice. A suffix filter therefore separates clicks from
     * choices.
     */
    public static final String LOCAL_RECORD_VIDEO_SELECT_GIFT_FRAME = "local_record_video_select_gift_frame";
    public static final String SHORT_VIDEO_FACEU_CLICKED = "short_video_faceu_clicked";
    public static final String SHORT_VIDEO_SOFTEN_CLICKED = "short_video_soften_clicked";
    public static final String SHORT_VIDEO_GIFT_CLICKED = "short_video_gift_clicked";
    public static final String SHORT_VIDEO_FESTIVAL_CLICKED = "short_video_festival_clicked";
    public static final String SHORT_VIDEO_STAR_CLICKED = "short_video_star_clicked";
    public static final String SHORT_VIDEO_SAVE_CLICKED = "short_video_save_clicked";


    public static final String LOCAL_RECORD_VIDEO_CLICK_PER_FACEU_NO_RECORD = "local_record_video_click_per_faceu_no_record";
    public static final String LOCAL_RECORD_VIDEO_CLICK_PER_FACEU_RECORDING = "local_record_video_click_per_faceu_recording";
    public static final String LOCAL_RECORD_VIDEO_CLICK_PER_GIFT_NO_RECORD = "local_record_video_click_per_gift_no_record";
    public static final String LOCAL_RECORD_VIDEO_CLICK_PER_GIFT_RECORDING = "local_record_video_click_per_gift_recording";
    public static final String LOCAL_RECORD_VIDEO_ONE_KEY_BEAUTY = "local_record_video_one_key_beauty";
    public static final String LOCAL_RECORD_VIDEO_BEAUTY_VALUE = "local_record_video_beauty_value";
    public static final String LOCAL_RECORD_VIDEO_SHOULIAN_VALUE = "local_record_video_shoulian_value";
    public static final String SHORT_VIDEO_FESTIVAL_CHOICE = "short_video_festival_choice";
    public static final String SHORT_VIDEO_STAR_CHOICE = "short_video_star_choice";

    /**
     * live_prepare_ here and live_preparation_ further down are different prefixes. A filter on
     * live_prepare_ does not match live_preparation_close or the other live_preparation_ values.
     */
    public static final String LIVE_PREPARE_FRONT_CAMERA = "live_prepare_front_camera";
    public static final String LIVE_PREPARE_BACK_CAMERA = "live_prepare_back_camera";
    public static final String LIVE_PREPARE_ADD_TOPIC_SUCCESS = "live_prepare_add_topic_success";
    //关闭
    public static final String LIVE_PREPARATION_CLOSE = "live_preparation_close";
    //地点
    public static final String LIVE_PREPARATION_LOCATION = "live_preparation_location";
    //横竖屏开关
    public static final String LIVE_PREPARATION_TRANSVERSE = "live_preparation_transverse";
    //前后摄像头开关
    public static final String LIVE_PREPARATION_REVERSAL = "live_preparation_reversal";
    //添加频道按钮
    public static final String LIVE_PREPARATION_CHANNEL = "live_preparation_channel";
    //标题
    public static final String LIVE_PREPARATION_TITLE = "live_preparation_title";
    //添加标签按钮
    public static final String LIVE_PREPARATION_LABEL = "live_preparation_label";

    //点赞
    public static final String LIVING_CLICK_PRAISE = "living_click_praise";
    //一键屏蔽
    public static final String MESSAGE_OFF = "message_off";
    //免费飞屏
    public static final String CLICK_FLY_SCREEN = "click_fly_screen";
    //点击邀请观众
    public static final String INVITATION_VIEWER = "invitation_viewer";
    //好友连麦
    public static final String INVITATION_FRIEND = "invitation_friend";
    //推荐
    public static final String INVITATION_RECOMMEND = "invitation_recommend";
    //关闭连麦界面
    public static final String VISUAL_TELEPHONE_CLOSE = "visual_telephone_close";
    //邀请观众
    public static final String INVITATION_VIEWER_INVIT = "invitation_viewer_invit";
    //好友连麦--点击邀请
    public static final String INVITATION_FRIEND_INVIT = "invitation_friend_invit";
    //推荐--点击邀请
    public static final String INVITATION_RECOMMEND_INVIT = "invitation_recommend_invit";
    //连麦请求拒绝
    public static final String VISUAL_INVITATION_REJECT = "visual_invitation_reject";
    //连麦请求弹框
    public static final String VISUAL_INVITATION_LINK = "visual_invitation_link";
    //拒绝连麦弹框
    public static final String INVITATION_REJECT_CLOSE = "invitation_reject_close";
    //点击横板 minicard 小窗口
    public static final String MINICARD_LIVING = "minicard_living";
    //发起连麦
    public static final String VISUAL_TELEPHONE_PROPOS = "visual_telephone_propos";
    //连麦界面上主播点击观众头像
    public static final String VISUAL_INVITATION_VIEWER_LINK = "visual_invitation_viewer_link";
    //观看历史入口数
    public static final String MY_HISTORY_ENTER = "my_history_enter";

    ///判断观看历史入口数的另一种逻辑
    public static final String ENTER_PERSONAL_PAGE_2 = "enter_personal_page";      //进入个人页
    /**
     * empty_history_success is separate from MY_HISTORY_ENTER and FOLLOWPAGE_MY_HISTORY_CLICK,
     * which also contain history but share no prefix with it.
     */
    public static final String EMPTY_HISTORY_SUCCESS = "empty_history_success";    //清空观看历史成功
    //免打扰
    public final static String NOTDISTURB_SET = "notDisturb_set";// publish_check
    /**
     * The value keeps a capital D, notDisturb_unset, and the set and unset pair differ only in
     * their last word. Case-sensitive matching is required.
     */
    public final static String NOTDISTURB_UNSET = "notDisturb_unset";// publish_uncheck
    //点击通知入口
    public final static String NOTIFICATION_ENTER = "notification_enter";
    //横幅
    public final static String SHOWREMIND_ENTER = "showRemind_enter";
    //评论提醒设置
    public final static String COMMENTREMIND_SET = "commentRemind_set";// publish_check
    /**
     * commentRemind_unset and the set value above it keep a capital R. Lower-casing incoming names
     * before matching would turn them into commentremind_ forms that no constant here carries.
     */
    public final static String COMMENTREMIND_UNSET = "commentRemind_unset";// publish_uncheck
    //关注提醒设置登录成功
    public final static String FOLLOWREMIND_SET = "followRemind_set";// publish_check
    /**
     * The follow pair here, like the comment pair, uses set and unset as the final word, so one
     * filter on followRemind_ catches both switch directions.
     */
    public final static String FOLLOWREMIND_UNSET = "followRemind_unset";// publish_uncheck
    //动态
    public final static String MY_FEED = "my_feed";
    //消息
    public final static String MY_MESSAGE = "my_message";
    //个人中心
    public final static String MY_CENTER = "my_center";
    // 底部我模块的统计
    public static final String ME_TAB_SHOW = "me_tab_show";

    ///////////注册新增登录统计/////////////////////////////
    ///输入昵称
    public static final String REG_NICKNAME_NEXT_BTN_CLICK = "reg_nickname_next_btn_click";
    ///设置密码
    public static final String REG_MOBILE_PWD_NEXT_BTN_CLICK = "reg_mobile_pwd_next_btn_click";
    ///输入验证码
    public static final String REG_INPUT_YZM_NEXT_BTN_CLICK = "reg_input_yzm_next_btn_click";
    ///密码登录
    public static final String MOBILE_PWD_LOGIN_BTN_CLICK = "mobile_pwd_login_btn_click";
    ///忘记密码
    public static final String FORGET_PWD_CLICK = "forget_pwd_click";


    //开播页选择直播录播
    public static final String LIVE_PREPARE_SELECT_LIVE = "live_prepare_select_live";
    /**
     * live_prepare_select_live and live_prepare_select_video differ only in the final word and
     * share the live_prepare_ prefix used by the camera and topic values earlier.
     */
    public static final String LIVE_PREPARE_SELECT_VIDEO = "live_prepare_select_video";

    /**
     * click_moments_highlights and click_highlights_details share no prefix; roomview_moment
     * shares neither. These are three independent counts.
     */
    public static final String CLICK_MOMENTS_HIGHLIGHTS = "click_moments_highlights";
    public static final String CLICK_HIGHLIGHTS_DETAILS = "click_highlights_details";
    public static final String ROOMVIEW_MOMENT = "roomview_moment";

//分享连麦内容没有成功只分享了开始顶部的链接
    public static final String VIP_SHARE_NOTICE = "vip_share_notice";

    ///礼物加载相关
    public static final String GIFT_RENDER_FAILURE ="gift_render_failure";
    public static final String GIFT_DOWNLOAD_START="gift_download_start";
    public static final String GIFT_DOWNLOAD_FAILURE="gift_download_failure";


    //首冲活动
    public static final String FIRST_CHARGE_DIALOG_SHOW="first_charge_dialog_show";
    /**
     * Both first_charge_ values share that prefix; only dialog_show versus enter_chargepage
     * separates the popup from the move to the charge page.
     */
    public static final String FIRST_CHARGE_ENTER_CHARGEPAGE="first_charge_enter_chargepage";


    //首页 S级年包
    //列表栏年包礼物点击量、房间内人均观看量、列表最大观看量
    public static final String YEARBAG_LISTBAR = "yearbag_listbar";
    //房间内年包礼物点击量
    public static final String YEARBAG_TOROOM = "yearbag_toroom";
    //S级年包用户观看量，后端统计
    public static final String YEARBAG_LIST_CLICK = "yearbag_list_click";
    //欢迎卡片弹出
    public static final String YEARBAG_NOTICE = "yearbag_notice";
    //点击欢迎卡片弹框中的主播头像
    public static final String YEARBAG_CLICK = "yearbag_click";

    /**
     * message_on and MESSAGE_OFF's message_off differ only in the last word. A prefix filter on
     * message_ also picks up MESSAGE_VIDEO's value message_video.
     */
    public static final String MESSAGE_ON = "message_on";//取消一键屏蔽

    /**
     * focuse_event is the tail of CANCEL_FOCUSE_EVENT's value cancel_focuse_event, so an endsWith
     * test on it counts both follow and unfollow reports.
     */
    public static final String FOCUSE_EVENT = "focuse_event";//探索关注


    public static final String MY_FEED_ENTER = "my_feed_enter";//我的动态入口
    public static final String MY_FOCUS_LIST_ENTER = "my_focus_list_enter";//我的关注列表
    public static final String MY_FANS_LIST_ENTER = "my_fans_list_enter";//我的粉丝列表
    /**
     * my_MV_enter keeps upper-case MV, so it is found only by case-sensitive matching on that
     * exact spelling.
     */
    public static final String MY_MV_ENTER = "my_MV_enter";//我的自拍
    public static final String ME_USER_LEVEL_ENTER = "me_user_level_enter";//用户等级入口
    public static final String MY_ANCHOR_LEVEL_ENTER = "my_anchor_level_enter";//主播等级入口
    /**
     * The value's first word is not the APP of the field name, so the lower-cased field name does
     * not reproduce it.
     */
    public static final String APP_ACCOUNT_ENTER = "bralefen_account_enter";//账号入口
    public static final String ANCHOR_ABOUT_ENTER = "anchor_about_enter";//关于主播入口
    public static final String HELP_ENTER = "help_enter";//帮助入口
    public static final String SETTING_ENTER = "setting_enter";//设置入口
    public static final String EDIT_MY_PROFILE = "edit_my_profile";//编辑我的资料
    public static final String PUBLISH_PERSONAL_FEED_CLICK = "publish_personal_feed_click";//个人动态添加
    public static final String NOTICE_GOSET = "notice_goset";//点击去设置
    public static final String NOTICE_LATER = "notice_later";//稍后
    public static final String SET_SHOWNOTICE = "set_shownotice";//设置完成


    /**
     * The five _add_tag values share that ending. The three others_ values and the two my_ values
     * split where the tag was added.
     */
    public static final String OTHERS_PERSONAL_PAGE_ADD_TAG = "others_personal_page_add_tag";//从其他入口添加标签 - 个人主页
    public static final String OTHERS_MINICARD_ADD_TAG = "others_minicard_add_tag";//从其他入口添加标签 - minicard
    public static final String OTHERS_COMMENTS_FEED_ADD_TAG = "others_comments_feed_add_tag";//从其他入口添加标签 - 评论区
    public static final String MY_PERSONAL_PAGE_ADD_TAG = "my_personal_page_add_tag";//我的标签 - 个人主页
    public static final String MY_PROFILE_ADD_TAG = "my_profile_add_tag";//我的标签 - 编辑我的资料中
    public static final String HITWORD_CLICK = "hitword_click";//点击热词
    public static final String HITWORD_SEND = "hitword_send";//输入热词
    public static final String NEARBY_PEOPLE_SELECT_CLICK = "nearby_people_select_click";//附近人页面统计
    public static final String ACTIVE_CENTER_ENTER = "active_center_enter";//活动页面进入统计

    /**
     * The value ends in _camera, but its middle word is not the APP of the field name.
     * REPLUGIN_START_TOFFEE below shares only the replugin_start_ prefix.
     */
    public static final String REPLUGIN_START_APP_CAMERA = "replugin_start_bralefen_camera";  //启动摄像头成功
    public static final String REPLUGIN_START_TOFFEE = "replugin_start_toffee";  //启动土豆成功

    //更改官方新闻提醒开关状态
    public static final String OFFICAILNEWSREMIND_SET = "officailNewsRemind_set";
    /**
     * officailNewsRemind_unset keeps the spelling and capitals written here, and the set value
     * above differs only in its last word.
     */
    public static final String OFFICAILNEWSREMIND_UNSET = "officailNewsRemind_unset";
    //更改私信提醒开关状态
    public static final String PRIVATELETTERREMIND_SET = "privateLetterRemind_set";
    /**
     * privateLetterRemind_ values, like the other Remind pairs, keep their internal capitals. Only
     * their last word separates switching on from switching off.
     */
    public static final String PRIVATELETTERREMIND_UNSET = "privateLetterRemind_unset";
    //更改横幅提醒开关状态
    public static final String SHOWREMIND_SET = "showRemind_set";
    /**
     * showRemind_set and showRemind_unset share the showRemind_ prefix with SHOWREMIND_ENTER's
     * value showRemind_enter, so a prefix filter counts the entry along with both switch changes.
     */
    public static final String SHOWREMIND_UNSET = "showRemind_unset";

    //登录入口更改
    public static final String TOPBAR_PUSH_SHOW = "topbar_push_show";
    /**
     * topbar_push_show and topbar_push_click differ only in the last word, matching the show and
     * click convention in the comment above CODE_1.
     */
    public static final String TOPBAR_PUSH_CLICK = "topbar_push_click";


    //直播签到
    public static final String CHECKIN_HOMECHECK_POPUP = "checkin_homecheck_popup";
    /**
     * The homecheck and luckygift values each come in popup, open or checkin, and close forms, all
     * under the checkin_ prefix. That same prefix also covers the bubble, mycheck and missgift
     * values below.
     */
    public static final String CHECKIN_HOMECHECK_CLOSE = "checkin_homecheck_close";
    public static final String CHECKIN_HOMECHECK_CHECKIN = "checkin_homecheck_checkin";
    public static final String CHECKIN_LUCKYGIFT_POPUP = "checkin_luckygift_popup";
    public static final String CHECKIN_LUCKYGIFT_OPEN = "checkin_luckygift_open";
    public static final String CHECKIN_LUCKYGIFT_CLOSE = "checkin_luckygift_close";
    //直播签到引导气泡
    public static final String CHECKIN_CHECKBUBBLE_POPUP = "checkin_checkbubble_popup";
    //我的签到入口
    public static final String CHECKIN_MYCHECK_VIEW = "checkin_mycheck_view";
    /**
     * checkin_mycheck_checkin_click extends checkin_mycheck_ just as CHECKIN_MYCHECK_VIEW does, so
     * a prefix filter on checkin_mycheck_ counts both the view and the click.
     */
    public static final String CHECKIN_MYCHECK_CHECKIN_CLICK = "checkin_mycheck_checkin_click";
    public static final String CHECKIN_MISSGIFT_CLICK = "checkin_missgift_click";
    //我的任务入口
    public static final String MY_TASKS_CLICK = "my_tasks_click";
    /**
     * MY_TASKS_CLICK just above carries my_tasks_click, the same string as MY_TASKS_CLICK_2
     * further down. This value, my_tasks_goto_click, stays distinct from both.
     */
    public static final String MY_TASKS_GOTO_CLICK = "my_tasks_goto_click";

    //提醒——取消追番
    public static final String REMIND_UNFOLLOW = "remind_unfollow";
    //提醒——追番
    public static final String REMIND_FOLLOW = "remind_follow";

    //动态中显示不可点击回放视频2个结尾数据点、后端回放重新开通（剩余 0 次）重新开通数据点
    public static final String REPLAY_MOMENTS = "replay_moments";
    //点击回放动态 Highlights 数据点、点击回放动态 播放页直播快照按钮 数据点
    public static final String REPLAY_MOMENTS_DETAIL = "replay_moments_detail";

    /**
     * message_video shares the message_ prefix with MESSAGE_OFF and MESSAGE_ON, so grouping by
     * that prefix would mix it with the block toggles.
     */
    public static final String MESSAGE_VIDEO = "message_video";//点击视话聊视频数据点
    //点击视话聊硬编录屏失败信息数据点
    public static final String HARD_RECORDER_FAIL = "hard_recorder_fail";

    /**
     * cancel_focuse_event ends with FOCUSE_EVENT's value, so an exact comparison is the only way
     * to keep follow and unfollow counts apart.
     */
    public static final String CANCEL_FOCUSE_EVENT = "cancel_focuse_event";//探索取消关注

    /**
     * pengpeng_select_gender_all is a separate string from LOCAL_SELECT_GENDER_ALL's value. It
     * shares only the select_gender_all tail.
     */
    public static final String PENGPENG_SELECT_GENDER_ALL = "pengpeng_select_gender_all";

    /**
     * This field is final, but LOCAL_SELECT_GENDER_MALE, which holds the same string, is not. If
     * code reassigns that one, this field still sends local_select_gender_male and the two begin
     * to differ.
     */
    public static final String LOCAL_SELECT_GENDER_MALE_2 = "local_select_gender_male";
    /**
     * The same relation holds for the female pair: this final field stays
     * local_select_gender_female even if the non-final LOCAL_SELECT_GENDER_FEMALE is given another
     * value.
     */
    public static final String LOCAL_SELECT_GENDER_FEMALE_2 = "local_select_gender_female";

    /**
     * It carries the same literal as START_MAKING_VIDEO. Both are compile-time constants, so each
     * caller holds a copied string and changing one field alone changes only the callers
     * recompiled against it.
     */
    public static final String START_MAKING_VIDEO_2 = "start_making_video";

    //统计个人主页 有私密视频的未播放的视频数量 我的身份视频入口点击率
    public static final String UPLOAD_MY_ID_VIDEO_SUCCESS = "upload_my_id_video_success";

    /**
     * upload_id_video_failed lacks the my_ found in UPLOAD_MY_ID_VIDEO_SUCCESS's value, so a
     * prefix filter on upload_my_id_video_ finds the success but not the failure.
     */
    public static final String UPLOAD_ID_VIDEO_FAILED = "upload_id_video_failed";

    public static final String ENTER_MY_ID_VIDEO_SUCCESS = "enter_my_id_video_success";

    /**
     * pengpeng_relieve_pair_success and pengpeng_empty_chat_success share only the pengpeng_
     * prefix and the _success ending with the other pengpeng_ values.
     */
    public static final String PENGPENG_RELIEVE_PAIR_SUCCESS = "pengpeng_relieve_pair_success";//解除配对成功

    public static final String PENGPENG_EMPTY_CHAT_SUCCESS = "pengpeng_empty_chat_success";//清除聊天记录成功

    //统计个人主页 私密视频列表入口点击率   新增播放历史 小视频统计
    public static final String VIDEO_PLAY_SUCCESS_2 = "video_play_success";

    //个人主页 私密视频列表入口   点击次数，印象显示统计。
    public static final String PENGPENG_MY_ID_VIDEO = "pengpeng_my_id_video";
    //直播间内   个人资料弹框内    点击次数，印象显示统计。
    public static final String MY_ID_VIDEO = "my_id_video";
    /**
     * live_attention_click is independent of the focus and follow values elsewhere, and is counted
     * under its own name.
     */
    public static final String LIVE_ATTENTION_CLICK = "live_attention_click";

    /**
     * click_gift_cate, show_gift_cate_pagenum and select_giftid have no common prefix. Grouping
     * them requires listing each one.
     */
    public static final String CLICK_GIFT_CATE = "click_gift_cate";
    public static final String SHOW_GIFT_CATE_PAGENUM = "show_gift_cate_pagenum";
    public static final String SELECT_GIFTID = "select_giftid";


    /**
     * Both publicroom_ fields here are not final, unlike PUBLICROOM_APPLY_LINK and its neighbours
     * earlier, so only these two can change value at run time.
     */
    public static String PUBLICROOM_MICLIST = "publicroom_miclist";
    public static String PUBLICROOM_GIFT = "publicroom_gift";
    //直播间 使用道具成功
    public static final String ITEM_USE_SUCCESS = "item_use_success";
    /**
     * The item_use_ values differ only in their last word (success, cancel, failed), so a prefix
     * filter on item_use_ gathers all three outcomes.
     */
    public static final String ITEM_USE_CANCEL = "item_use_cancel";
    public static final String ITEM_USE_FAILED = "item_use_failed";

    //游戏AR商品埋点
    //榴莲准备界面——应用ar红包
    public static final String READY_AR_RED = "ready_ar_red";
    //比赛播放中——应用ar红包
    public static final String PLAY_AR_RED = "play_ar_red";
    //比赛中倒计时阶段——3D父特次元ar红包使用人数
    public static final String THREE_D_AR_RED = "3d_ar_red";
    //后端——椅子定制ar红包使用人数
    public static final String CHAIR_AR_RED = "chair_ar_red";

    //动态中图片的点击统计
    public static final String MOMENTS_PHOTO_CLICK = "moments_photo_click";

    /**
     * The value is one camel-case word with no underscores. It matches only an exact,
     * case-sensitive comparison against startToffeeActivityFailed.
     */
    public static final String STARTTOFFEEACTIVITYFAILED = "startToffeeActivityFailed";
    //派对 朕内的Button点击量
    public static final String PARTY_BUTTON_CLICK = "party_button_click";
    //被邀请者通过哪种方式被邀请到在派对连线/取消连线，以及被初始邀请发起人，通过哪种方式邀请到派对
    public static final String PARTY_INVITE_METHOD_CLICK = "party_invite_method_click";

    //视频类型的发布统计
    //脱离录制界面，热拍统计点击量
    public static final String SELF_TIMER_RELEASE_BACK = "self_timer_release_back";

    //热拍主播点击 结束录制 并成功进入预览后的发布界面数
    public static final String SELF_TIMER_RELEASE_SUCESS = "self_timer_release_sucess";

    //使用MVEditor 界面离开重新编辑按钮点击量
    public static final String MV_RELEASE_BACK = "mv_release_back";

    //单次发布视频总量（含MV等） 点击MV发布按钮（编辑MV）点击量
    public static final String MV_RELEASE_SUCESS = "mv_release_sucess";

    //MV发布视频点击发布且，并收到成功返回码统计     单次MV发布次数
    public static final String MV_PUBLISH_SUCCESS = "mv_publish_success";

    //热拍发布视频点击发布且，并收到成功返回码统计     单次热拍发布次数
    public static final String SELF_TIMER_PUBLISH_SUCCESS = "self_timer_publish_success";


    //MV发布后界面分享按钮的点击量
    public static final String MV_PUBLISH_SHARE = "mv_publish_share";

    //热拍视频发布后界面分享按钮的点击量
    public static final String SELF_TIMER_PUBLISH_SHARE = "self_timer_publish_share";

    //动态tab内容是link时显示点击
    public static final String ACTIVITY_LABEL_VIEW_SHOW="activity_label_view_show";
    //动态tab内容是link时点击
    public static final String ACTIVITY_LABEL_VIEW_CLICK="activity_label_view_click";
    //动态tab内容是link时点击的url
    public static final String ACTIVITY_LABEL_VIEW_CLICK_URL="activity_label_view_click_url";


    //聊天群组入口点击
    public static final String GROUP_CONTACTS_CLICK="group_contacts_click";
    //聊天群组直播间点击
    public static final String GROUP_APPLICATION_LIVING_CLICK="group_application_living_click";
    //聊天群组个人主页点击
    public static final String GROUP_APPLICATION_PERSONAL_PAGE_CLICK="group_application_personal_page_click";


    //离开碰碰
    public static final String EXIT_PENGPENG="exit_pengpeng";
    //碰碰入口点击
    public static final String PENGPENG_SELECT_CLICK="pengpeng_select_click";
    //碰碰消息弹框下发确认
    public static final String PENGPENG_MESSAGE_CLICK="pengpeng_message_click";
    //视频自动播放成功
    public static final String VIDEO_AUTO_PLAY_SUCCESS_2="video_auto_play_success";
    //碰碰喜欢时新增被碰喜欢
    public static final String PENGPENG_LIKE="pengpeng_like";
    //碰碰不喜欢时新增被碰不喜欢
    public static final String PENGPENG_DISLIKE="pengpeng_dislike";
    //碰碰喜欢时新增配对成功
    public static final String PENGPENG_PAIRED_SUCCESS="pengpeng_paired_success";
    //碰碰开始聊天
    public static final String PENGPENG_START_MESSSAGE="pengpeng_start_messsage";
    //碰碰返回卡片
    public static final String PENGPENG_BACK_TO_CARD="pengpeng_back_to_card";


    //切换分享渠道统计分享人数和分享数 -- 本地
    public static final String SHARE_EVENT = "share_event";

    //直播间快照按钮点击
    public static final String LIVE_SCREENCAP_BUTTON_CLICK = "live_screencap_button_click";
    //直播间连线按钮点击
    public static final String LIVE_CONNECT_BUTTON_CLICK = "live_connect_button_click";
    //直播间私信按钮点击
    public static final String LIVE_PRIVATELETTER_BUTTON_CLICK = "live_privateletter_button_click";
    //直播间更多按钮点击
    public static final String MORE_BUTTON_CLICK = "more_button_click";

    // 资源条下载成功
    public static final String DL_RESOURCE_BAR = "dl_resource_bar";
    // 点击视频认证
    public static final String CLICK_AUTHENTICATION_BAR = "click_authentication_bar";
    // 实名认证时间
    public static final String TIME_BAR = "time__bar";
    // 直播间点击音乐按钮
    public static final String CLICK_MUSIC_BAR = "click_music_bar";
    // 关闭直播（包含主动关闭与强制关闭）
    public static final String CLOSE_APP_BAR = "close_bralefen_bar";
    // 私信进入直播间
    public static final String ENTER_BAR = "enter_bar";
    // 关闭私信
    public static final String CLOSE_CHATPAGE_BAR = "close_chatpage_bar";
    // 拍虚拟主播
    public static final String CLICK_VITUAL_BAR = "click_vitual_bar";
    // 拍虚拟主播话题
    public static final String CLICK_TOPIC_BAR = "click_topic_bar";
    // 点击拍虚拟主播设置按钮
    public static final String CLICK_VITUALSETTING_BAR = "click_vitualsetting_bar";
    //点击摄像头
    public static final String CLICK_CAMERA_VITUAL = "click_camera_vitual";
    //点击关注官方账号
    public static final String CLICK_FOCUS_APP = "click_focus_bralefen";
    //点击特效
    public static final String CLICK_EFFECTS_VITUAL = "click_effects_vitual";
    //点击聊天
    public static final String CLICK_CHAT_VITUAL = "click_chat_vitual";
    //点击游戏设置
    public static final String CLICK_GAME_VITUAL = "click_game_vitual";
    //点击游戏列表
    public static final String CLICK_GAMELIST_VITUAL = "click_gamelist_vitual";
    //接受游戏邀请
    public static final String CLICK_INVITATION_GAME = "click_invitation_game";

    //酒吧邀请
    public static final String POP_INVITIED_GAME = "pop_invitied_game";

    //点击干杯展示礼物tab
    public static final String POP_DRINK_CHATPAGE = "pop_drink_chatpage";

    //点击庆祝展示礼物tab
    public static final String POP_CHEERS_CHATPAGE = "pop_cheers_chatpage";

    //点击收藏
    public static final String PUBLIC_HOUSE_COLLECTION = "public_house_collection";
    /**
     * It holds living_watch_time_event, the same value as LIVING_WATCH_TIME_EVENT, so both fields
     * feed one count. TIME_COST_OF_WATCH_LIVE stays a separate name.
     */
    public static final String LIVING_WATCH_TIME_EVENT_2 = "living_watch_time_event";

    //点击动态条目
    public static final String MOMENTS_VIDEO_CLICK = "moments_video_click";

    //点击视频下载
    public static final String VIDEO_DL_CLICK = "video_dl_click";
    //点击视频取消追番
    public static final String VIDEO_CANCEL_CLICK = "video_cancel_click";
    //点击视频续期追番
    public static final String VIDEO_RENEW_CLICK = "video_renew_click";


    //严选评论点击
    //上滑出顶踩回复评论面板
    public static final String COMMENTLIST_TOP50_EXPOSURE = "Commentlist_Top50_Exposure"; //评论板块曝光量
    //点击评论面板中的回复按钮
    public static final String COMMENTLIST_TOP50_REPLY = "Commentlist_Top50_Reply"; //评论回复量
    //点击评论面板进行上顶或下踩操作
    public static final String COMMENTLIST_TOP50_LIKEACTION = "Commentlist_Top50_LikeAction"; //评论上顶下踩操作
    //对评论面板评论及其子评论进行分享、复制或举报的操作
    public static final String COMMENTLIST_TOP50_REPLYDETAIL = "Commentlist_Top50_ReplyDetail"; //评论分享、复制、举报操作


    //直播动态评论点击
    //进入动态详情页
    public static final String FEEDDETAIL_ORIGIN_EXPOSURE = "FeedDetail_Origin_Exposure"; //动态详情页曝光量
    //动态详情页进行点赞、评论、分享
    public static final String FEEDDETAIL_ORIGIN_ACTION = "FeedDetail_Origin_Action"; //动态详情页点赞、评论、分享

    //通知栏统计
    public static final String ACTION_BAR_DISPLAY="action_bar_display";
    /**
     * action_bar_display and action_bar_click differ only in their last word, and neither shares a
     * prefix with the push_new_ values that follow.
     */
    public static final String ACTION_BAR_CLICK="action_bar_click";


    //推送上报前缀
    public static final String PUSH_NEW_DISPALY="push_new_dispaly_";
    /**
     * PUSH_NEW_DISPALY above, this field and PUSH_NEW_OPEN end in an underscore and form a full
     * name only with a suffix appended, as in PUSH_NEW_CLICK + "7" giving push_new_click_7. They
     * contain no %s, so String.format returns them unchanged and ignores its arguments.
     */
    public static final String PUSH_NEW_CLICK="push_new_click_";
    public static final String PUSH_NEW_OPEN="push_new_open_";
    //title+content，带最后选项pop
    public static final String PUSH_NEW_POP_DISPALY="push_new_pop_dispaly";
    /**
     * The pop values carry no trailing underscore and are complete as they stand.
     * push_new_pop_click is a prefix of PUSH_NEW_POP_CLICK_NO's value, so only equals separates a
     * click from a click-no.
     */
    public static final String PUSH_NEW_POP_CLICK="push_new_pop_click";
    public static final String PUSH_NEW_POP_CLICK_NO="push_new_pop_click_no";
    public static final String PUSH_NEW_POP_OPEN="push_new_pop_open";



    //我的任务入口
    public static final String MY_TASKS_CLICK_2 = "my_tasks_click";
    //首页主播任务栏入口
    public static final String ZHIBO_TASK_BTN_CLICK = "zhibo_task_btn_click";
    public static final String XS_TASK_PAGE_ENTER = "xs_task_page_enter";// 霞光任务页
    //主播结算接口
    public static final String RC_BANNER_BTN_CLICK = "rc_banner_btn_click";
    //申请结算按钮点击
    public static final String SQPJ_BTN_CLICK = "sqpj_btn_click";
    //直播 - 点击投票入口
    public static final String VOTE_BTN_CLICK = "vote_btn_click";
    //关注页-最近足迹入口
    public static final String FOLLOWPAGE_MY_HISTORY_CLICK = "followpage_my_history_click";
    //分享面板-点击主播结算入口
    public static final String AUTHOR_SHARE_CLICK = "author_share_click";
    //探索页关注列表点收藏
    public static final String EXPLOREFOCUSFRAGMENT_FOLLOW_CHANGE_COLLECT = "ExploreFocusFragment_follow_change_collect";
    //取消收藏
    public static final String PUBLIC_HOUSE_CANCEL_COLLECTION = "public_house_cancel_collection";
    //主播发起换麦
    public static final String PUBLIC_HOUSE_WHOLE_WHEAT_GIFT = "public_house_whole_wheat_gift";

    //feed流分享
    public static final String FEED_SHARE_CLICK = "feed_share_click";
    //直播结束分享
    public static final String LIVE_FINISH_SHARE_CLICK = "live_finish_share_click";

    //点击分享方式时上报
    public static final String SHARE_BUTTON_CLICK = "share_button_click";
    //分享成功
    public static final String SHARE_CONTENT_SUCCESS = "share_content_success";
    //分享失败
    public static final String SHARE_CONTENT_FAILED = "share_content_failed";
    //取消分享
    public static final String SHARE_CONTENT_CANCEL = "share_content_cancel";

    //开播页录屏模块统计
    //主播屏蔽观众点击率
    public static final String RECORD_COMMENTS_BLOCK = "record_comments_block";
    //主播添加黑名单点击率
    public static final String RECORD_ADD_BLACKLIST = "record_add_blacklist";
    //直播间(主播)： 录屏"飞屏"按钮点击率
    public static final String RECORD_HOST_CLICK_FEIPING = "record_host_click_feiping";
    //直播间(观众)： 录屏"飞屏"按钮点击率
    public static final String RECORD_VIEWER_CLICK_FEIPING = "record_viewer_click_feiping";
    //点击飞屏后开通飞屏提示框点击率
    public static final String RECORD_FEIPING_OPEN = "record_feiping_open";
    //直播间： 录屏“飞屏”频点击率,价格不足实际发送飞屏者
    public static final String RECORD_FEIPING_SEND = "record_feiping_send";


}
