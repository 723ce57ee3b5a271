/*
 * Names the control items the app can ask the server for, as string constants. When one of these
 * values is passed to ControlManager as a processor key, it is used verbatim in three places. It
 * is joined into the request's module parameter, looked up as a property of the response's data
 * object, and stored as the key of a ControlDBInfo row and its cache entry. The nested interfaces
 * group names only in Java; they do not form separate namespaces in the response or in storage.
 */
package com.bralefen.cloudcontrol;

/**
 * Every field here is implicitly public, static and final. Each string must be unique across the
 * whole interface, nested groups included, because the response object and the cache are keyed by
 * the string alone. Two constants with equal text would share one stored row.
 */
public interface IControlManager {
    /**
     * Nested interfaces are implicitly static, so these constants are reached as, for example,
     * IControlManager.LiveVideo.linkvideoMixStream.
     */
    interface LiveVideo {
        /**
         * Its text differs from BlackWhiteList's preference key livevideo_not_setpreviewtexture,
         * so this item's cached row and that stored flag are kept under separate names.
         */
        String nullPreviewTextureList = "livevideo_not_setpreviewtexture_null_list";
        String linkvideoMixStream = "linkvideo_mix_stream";
        String linkvideoBackChangeSn = "linkvideo_back_change_sn";
        String linkvideoHardCode = "linkvideo_hard_code";
        String linkMicAbTestTailNumberList = "linkMicABTestTailNumberList";
        String gesturesEffectConfig = "gestures_effect_config";
        /**
         * Its text differs from BlackWhiteList's preference key WHITE_LIST_SIZE_CHANGE, which is
         * also uppercase, so the two never share a stored entry.
         */
        String livevideoSizeChangeWhiteList = "livevideo_size_change_white_list";
    }

    interface LocalVideo {
        String defaultOpenType = "localvideo_defult_open_type";
        String defaultOpenFaceu = "localvideo_defult_open_faceu";
        String festivalConfig = "localvideo_festival_config";
        String encodeConfig = "localvideo_encode_config";
        /**
         * Its text differs from BlackWhiteList's preference key localvideo_ios_play_error by the
         * trailing "_list".
         */
        String iosPlayErrorList = "localvideo_ios_play_error_list";
    }

    /**
     * 弹幕进房文案控制项 start
     */
    String danmuLevel1JoinText = "danmu_level1_join_text";
    String danmuLevel2JoinText = "danmu_level2_join_text";
    String danmuLevel3To10JoinText = "danmu_level3_10_join_text";
    String danmuLevel10To20JoinText = "danmu_level10_20_join_text";
    String danmuLevel20To30JoinText = "danmu_level20_30_join_text";
    String danmuLevel30To40JoinText = "danmu_level30_40_join_text";
    String danmuLevel40To50JoinText = "danmu_level40_50_join_text";
    String danmuLevel50MaxJoinText = "danmu_level50_max_join_text";
    String danmuDiscoveryJoinText = "danmu_discovery_join_text";
    String danmuNewwelfareJoinText = "danmu_newwelfare_join_text";


    String sixinKefuDisplay = "sixin_kefu_display";

    /**
     * 弹幕进房文案控制项 end
     */


    String chatWhoComingMergeValueConfig = "chat_who_coming_merge_value_config";
    String hotWordsListConfig = "hot_words_list_config";

    //礼物动画时长
    String giftAnimationDurationConfig1 = "gift_animation_durtion_config_1";
    String giftAnimationDurationConfig2 = "gift_animation_durtion_config_2";
    String giftAnimationDurationConfig3 = "gift_animation_durtion_config_3";
    String notUseHwBlackListConfig = "not_use_hw_black_list_config";

    //推拉流异常判断
    String pushPullMissMaxValueConfig = "push_pull_miss_max_value_config";

    String realTimeLogUploadUidsConfig = "real_time_log_upload_uids_config";
    String oppoPushConfig = "oppo_push_config";
    String vivoPushConfig = "vivo_push_config";
    String chatListCountConfig = "chat_list_count_config";

    String youkeModeConfigNew = "youke_mode_config_new";
    String findAppChannelConfig = "find_app_channel_config";
    String displaySubsidyConfig = "display_subsidy_config";

    String liveNewShareClickInviteDelayConfig = "live_new_share_click_invite_delay_config";

    String paymentAlipayMaxValue = "payment_alipay_max_value";

    /**
     * All values arrive as strings. If one of these switches is read through
     * ControlManager.parseBoolean, only "1" counts as on, so a value served as "true" reads as
     * off.
     */
    String myRateSwitch = "my_rate_switch";
    String myRateTitle = "my_rate_title";
    String myRateLink = "my_rate_link";
    String myRateSecondSwitch = "my_rate_second_switch";
    String myRateSecondTitle = "my_rate_second_title";
    String myRateSecondLink = "my_rate_second_link";
    String shareEncourageSwitch = "share_encourage_switch";
    String shareEncourageTitle = "share_encourage_title";
    String shareEncourageLink = "share_encourage_link";

    String mapOpenUserSuffix = "map_open_user_sufix";

    String individuationInterest = "individuation_interest";

    String svEffectListNew = "sv_effect_list_new";

    String recordScreenIntervalConfig = "record_screen_interval_config";

    String videoShareHints = "video_share_hints";

    String lowversionWhite = "lowversion_white";

    String watchRecordScreenVideoConfig = "watch_record_screen_video_config";

    //faceu黑名单
    String videoFaceuBlackListConfig = "video_faceu_black_list_config";
    //直播间礼物飘屏要求最低金额
    String captureGiftMinAmountInLivingRoom = "capture_gift_min_amount_in_living_room";
    String nearByReorder = "near_by_reorder";
    String useNearComingText = "use_near_coming_text";
    String kmusicSingerCategory = "kmusic_singer_category";
    String kmusicSongCategory = "kmusic_song_category";
    String kmusicVersion = "kmusic_version";
    String userLevelPrivilege = "user_level_privilege";

    String vipLiveFeedsJson = "vip_live_feeds_json";
    String secretLiveSwitchConfig = "secret_live_switch_config";

    String startLiveChangePicMinLevelConfig = "start_live_change_pic_min_level_config";
    String openLianmaiSwitchConfig = "open_lianmai_switch_config";
    String linkMicLimitApplyLevel = "link_mic_limit_apply_level";
    String openLiveTimerCountSwitchConfig = "open_live_timer_count_switch_config";
    /**
     * Only the item's name is kept here; its value comes from the server response and is cached
     * like any other item's.
     */
    String zegoConfigSignKey = "zego_config_signkey";
    String zegoConfigAppId = "zego_config_appid";

    String hualianSixinSensitiveWordsConfig = "hualian_sixin_sensitive_words_config";

    String hualianSixinSensitiveWordsTipsConfig = "hualian_sixin_sensitive_words_tips_config";

    String hualianStrLiveSafeTipConfig = "hualian_str_live_safe_tip_config";

    String newLiveHostActiveSwitchConfig = "new_live_host_active_switch_config";

    String hotSchoolsConfig = "hot_schools_config";
    String newShareChannelSwitchConfig = "new_share_channel_switch_config";
    String ksingSwitchConfigNew = "ksing_switch_config_new";

    String hotRecommend = "hot_recommend";

    String liveAttentionTime = "live_attention_time";

    String liveAttentionPeopleQuantity = "live_attention_people_quantity";
    String bingbingFullscreenGiftAnimConfig = "bingbing_fullscreen_gift_anim_config";
    String bingbingFullscreenGiftAnimSwitchConfig = "bingbing_fullscreen_gift_anim_switch_config";
    //是否显示座驾引导
    String showZuojiaDialog = "show_zuojia_dialog";
    String hualianRealnameVerSwitchConfig = "hualian_realname_ver_switch_config";
    String hualianRealnameForceVerConfig = "hualian_realname_force_ver_config";
    String hualianRealnameVerLivingInteractionConfig = "hualian_realname_ver_living_Interaction_config";
    String hualianRealnameForceVerLivingInteractionConfig = "hualian_realname_force_ver_living_Interaction_config";
    String realnameVerChannelType = "realname_ver_channel_type";

    //微信支付最大限制金额
    String paymentWeixinMaxValue = "payment_weixin_max_value";

    String cityIconsPic = "city_icons_pic";

    String hualianChangeNamePeriod = "hualian_change_name_period";

    String checkinPopupSwitch = "checkin_popup_switch";
    String checkinMycheckSwitch = "checkin_mycheck_switch";
    String checkinMycheckRules = "checkin_mycheck_rules";

    String mytaskCheckinSwitch = "mytask_checkin_switch";
    String mytaskTaskSwitch = "mytask_task_switch";

    String popNearbySwitch = "pop_nearby_switch";

    String allowSaveCrMsgLog = "allow_save_cr_msg_log";

    String newConsecutiveNormalSwitch = "new_consecutive_normal_switch";
    String newConsecutivePkSwitch = "new_consecutive_pk_switch";
    String myEquipmentSwitch = "my_equipment_switch";
    String myEquipmentTitle = "my_equipment_title";
    String myEquipmentH5 = "my_equipment_h5";

    String liveGiftDraw = "live_gift_draw";
    String hualianCoverList = "hualian_cover_list";

    String publicRoomOpenKey = "public_room_open_key";

    String payAlipayFavourable = "pay_alipay_favourable";

    String liveChoujiang = "live_choujiang";
    String hualianWebviewBlackWhiteSchemaList = "hualian_webview_black_white_schema_list";
    String switchPkCompetition = "switch_pk_competition";
    String switchGuessingCompetition = "switch_guessing_competition";
    String switchDspCenter = "switch_dsp_center";
    String huaweiKirin970HardwareDecode = "huawei_kirin970_hardware_decode";
    String switchMobileCert = "switch_mobile_cert";

    /**
     * ControlManager special-cases no key except econOwnerNotice, so this key is requested, parsed
     * and cached like the rest when passed to requestControls.
     */
    String lastRequestRegistGuideUrlTime = "last_request_regist_guide_url_time";
    String startLiveShare = "start_live_share";

    String shareRedPacketLimitPersonCountGroup = "share_red_packet_limit_person_count_group";


    String userLevelSunshineSwitch = "user_level_sunshine_switch";
    String newUserLevelSunshineRankShow = "new_user_level_sunshine_rank_show";
    String newUserLevelSunshineTaskShow = "new_user_level_sunshine_task_show";
    String newUserLevelSunshineValueShow = "new_user_level_sunshine_value_show";


    String newRoleLevelShow = "new_role_level_show";//等级相关
    String newUserFuliShow = "new_user_fuli_show";//福利相关


    /**
     * Same text as BlackWhiteList's WHITE_LIST_EAR_FEEDBACK preference key. The control row is
     * written through DbManager and the flag through PreferenceManagerLite, so the shared string
     * names two separate stored values.
     */
    String whiteListEarFeedBack = "white_list_ear_feed_back";

    String dianzanSwitch = "dianzan_switch";
    String chatMessageLossSwitch = "chat_message_loss_switch";
    String gifMaxFileSize = "gif_max_file_size";


    String worldRedPacketSwitch = "world_red_packet_switch";
    String worldRedPacketConfig = "world_red_packet_config";

    String searchHotTags = "search_hot_tags";

    String chatMessageAdvanceLoadImageCapacity = "chat_message_advance_loadimage_capacity";

    String gameDownload = "game_download";

    String nearbyShowIcon = "nearby_show_icon";


    String abNumbers = "ab_numbers";
    String sign2Icon = "sign2icon";

    //公告禁言文案
    String announceForbiddenTips = "announce_forbidden_tips";

    /**
     * Same text as BlackWhiteList's BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION preference key, with
     * the same split between the control row and the preference flag.
     */
    String blackListNotUseCustomNotification = "black_list_not_use_custom_notification";


    String enableBralefenCameraPlugin = "enable_bralefen_camera_plugin";
    /**
     * Its text differs from BlackWhiteList's black_list_camera_plugin preference key by the word
     * "support". The same holds for the toffee key below, so these control rows and the computed
     * flags are stored under different names.
     */
    String blackListSupportCameraPlugin = "black_list_support_camera_plugin";

    String enableToffeePlugin = "enable_toffee_plugin";
    String blackListSupportToffeePlugin = "black_list_support_toffee_plugin";

    String lastRequestRegistGuideUrl = "last_request_regist_guide_url";

    String expLevelList = "exp_level_list";
    //画面PK主播惩罚文案
    String livePkPunishDialogContentZhubo = "live_pk_punish_dialog_content_zhubo";
    //画面PK看播惩罚文案
    String livePkPunishDialogContentKanbo = "live_pk_punish_dialog_content_kanbo";

    String webviewPreloadSwitch = "webview_preload_switch";

    String anchorMission = "anchor_mission";

    String userLevel1v1Camera = "userlevel_1v1_camera";

    String webviewSonicSwitch = "webview_sonic_switch";

    String realnameHuajiaobarConfig = "realname_huajiaobar_config";

    String publicRoomListDressup = "public_room_list_dressup";
    String liveZuixiaohuaTitle = "live_zuixiaohua_title";
    String danmuJoinText = "danmu_join_text";


    /**
     * The only key parseControlInfo checks by name: its parsed info gets TYPE_ECON_NOTICE instead
     * of TYPE_NORMAL. Changing this string changes which item receives that type.
     */
    String econOwnerNotice = "econ_owner_notice";
    /**
     * Unprefixed values such as "cover" still share the single flat key space with every prefixed
     * key above, so they must not equal any other value.
     */
    String coverKey = "cover";
    String coverThumbnailKey = "cover_thumbnail";
    String hualianDefaultFaceuType = "hualian_default_faceu_type";
    String hardwareConfig = "hardware_config";
    //动态调整码率开关
    String adjustDatarateSwitch = "adjust_datarate_switch";

    String visitorMode = "visitor_mode";

    String chatMemberJoinSwitch = "chat_member_join_switch";
    String chatPullMessageSwitch = "chat_pull_message_switch";

    String newcomerLocatedDeclaration = "newcomer_located_declaration";

    /**
     * These four rank configs are separate module names. A caller that needs several of them puts
     * every key in one processor map, so they travel in a single request and are parsed from the
     * same response.
     */
    String tuhaoRankConfig = "tuhao_rank_config";
    String fansRankConfig = "fans_rank_config";
    String shouliRankConfig = "shouli_rank_config";
    String songliRankConfig = "songli_rank_config";

    String tagsBralefenVideo = "tags_bralefen_video";
    String tagsVideoLive = "tags_video_live";

    String livePkTopic = "live_pk_topic";

    String hualianUserDefaultSignatureConfig = "hualian_user_default_signature_config";

    //排行榜title
    String hostRankTitleConfig = "host_rank_title_config";

    /**
     * These two bitrate items are cached as independent rows. Each carries its own expire time, so
     * one may be served from cache while the other is fetched again.
     */
    String mediaSettingAvgBitrateConfig = "media_setting_avg_bitrate_config";

    String mediaSettingMaxBitrateConfig = "media_setting_max_bitrate_config";
}
