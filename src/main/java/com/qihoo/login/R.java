package com.qihoo.login;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968792;
        public static final int font = 2130968919;
        public static final int fontProviderAuthority = 2130968922;
        public static final int fontProviderCerts = 2130968923;
        public static final int fontProviderFetchStrategy = 2130968924;
        public static final int fontProviderFetchTimeout = 2130968925;
        public static final int fontProviderPackage = 2130968926;
        public static final int fontProviderQuery = 2130968927;
        public static final int fontStyle = 2130968928;
        public static final int fontWeight = 2130968929;
        public static final int keylines = 2130969017;
        public static final int layout_anchor = 2130969023;
        public static final int layout_anchorGravity = 2130969024;
        public static final int layout_behavior = 2130969025;
        public static final int layout_dodgeInsetEdges = 2130969069;
        public static final int layout_insetEdge = 2130969078;
        public static final int layout_keyline = 2130969079;
        public static final int statusBarBackground = 2130969427;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100168;
        public static final int notification_icon_bg_color = 2131100169;
        public static final int notification_material_background_media_default_color = 2131100170;
        public static final int primary_text_default_material_dark = 2131100214;
        public static final int ripple_material_light = 2131100253;
        public static final int secondary_text_default_material_dark = 2131100258;
        public static final int secondary_text_default_material_light = 2131100259;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165360;
        public static final int compat_button_inset_vertical_material = 2131165361;
        public static final int compat_button_padding_horizontal_material = 2131165362;
        public static final int compat_button_padding_vertical_material = 2131165363;
        public static final int compat_control_corner_material = 2131165364;
        public static final int gift_rotating_panel_background_height = 2131165520;
        public static final int gift_rotating_panel_background_width = 2131165521;
        public static final int gift_rotating_panel_inner_circle_radius = 2131165522;
        public static final int gift_rotating_panel_inner_circle_stoke_length = 2131165523;
        public static final int gift_rotating_panel_inner_circle_stoke_width = 2131165524;
        public static final int gift_rotating_panel_inner_circle_width = 2131165525;
        public static final int gift_rotating_panel_outer_circle_width = 2131165526;
        public static final int notification_action_icon_size = 2131165801;
        public static final int notification_action_text_size = 2131165802;
        public static final int notification_big_circle_margin = 2131165803;
        public static final int notification_content_margin_start = 2131165804;
        public static final int notification_large_icon_height = 2131165805;
        public static final int notification_large_icon_width = 2131165806;
        public static final int notification_main_column_padding_top = 2131165807;
        public static final int notification_media_narrow_margin = 2131165808;
        public static final int notification_right_icon_size = 2131165809;
        public static final int notification_right_side_padding_top = 2131165810;
        public static final int notification_small_icon_background_padding = 2131165811;
        public static final int notification_small_icon_size_as_large = 2131165812;
        public static final int notification_subtext_size = 2131165813;
        public static final int notification_top_pad = 2131165814;
        public static final int notification_top_pad_large_text = 2131165815;
    }

    public static final class drawable {
        public static final int login_back = 2131232678;
        public static final int login_back_nomal = 2131232679;
        public static final int login_back_pressed = 2131232680;
        public static final int login_progress_bar = 2131232702;
        public static final int notification_action_background = 2131232920;
        public static final int notification_bg = 2131232921;
        public static final int notification_bg_low = 2131232922;
        public static final int notification_bg_low_normal = 2131232923;
        public static final int notification_bg_low_pressed = 2131232924;
        public static final int notification_bg_normal = 2131232925;
        public static final int notification_bg_normal_pressed = 2131232926;
        public static final int notification_icon_background = 2131232927;
        public static final int notification_template_icon_bg = 2131232928;
        public static final int notification_template_icon_low_bg = 2131232929;
        public static final int notification_tile_bg = 2131232930;
        public static final int notify_panel_notification_icon_bg = 2131232931;
        public static final int toast_frame = 2131233662;
        public static final int transparent = 2131233690;
    }

    public static final class id {
        public static final int action0 = 2131361865;
        public static final int action_container = 2131361873;
        public static final int action_divider = 2131361875;
        public static final int action_image = 2131361876;
        public static final int action_text = 2131361882;
        public static final int actions = 2131361886;
        public static final int async = 2131361970;
        public static final int back_button = 2131362002;
        public static final int blocking = 2131362210;
        public static final int bottom = 2131362214;
        public static final int cancel_action = 2131362407;
        public static final int chronometer = 2131362685;
        public static final int end = 2131363045;
        public static final int end_padder = 2131363046;
        public static final int forever = 2131363254;
        public static final int icon = 2131363596;
        public static final int icon_group = 2131363605;
        public static final int info = 2131363794;
        public static final int italic = 2131363804;
        public static final int left = 2131363997;
        public static final int line1 = 2131364063;
        public static final int line3 = 2131364065;
        public static final int media_actions = 2131364441;
        public static final int message = 2131364449;
        public static final int none = 2131364646;
        public static final int normal = 2131364647;
        public static final int notification_background = 2131364673;
        public static final int notification_main_column = 2131364675;
        public static final int notification_main_column_container = 2131364676;
        public static final int progress_bar = 2131364998;
        public static final int right = 2131365331;
        public static final int right_icon = 2131365338;
        public static final int right_side = 2131365341;
        public static final int start = 2131365658;
        public static final int status_bar_latest_event_content = 2131365666;
        public static final int tag_transition_group = 2131365749;
        public static final int text = 2131365785;
        public static final int text2 = 2131365786;
        public static final int time = 2131365890;
        public static final int title = 2131365907;
        public static final int title_bar = 2131365916;
        public static final int top = 2131365968;
        public static final int web_view = 2131366582;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427333;
        public static final int status_bar_notification_info_maxnum = 2131427343;
    }

    public static final class layout {
        public static final int activity_qihoo_login = 2131493011;
        public static final int notification_action = 2131493761;
        public static final int notification_action_tombstone = 2131493762;
        public static final int notification_media_action = 2131493765;
        public static final int notification_media_cancel_action = 2131493766;
        public static final int notification_template_big_media = 2131493768;
        public static final int notification_template_big_media_custom = 2131493769;
        public static final int notification_template_big_media_narrow = 2131493770;
        public static final int notification_template_big_media_narrow_custom = 2131493771;
        public static final int notification_template_custom_big = 2131493772;
        public static final int notification_template_icon_group = 2131493773;
        public static final int notification_template_lines_media = 2131493774;
        public static final int notification_template_media = 2131493775;
        public static final int notification_template_media_custom = 2131493776;
        public static final int notification_template_part_chronometer = 2131493777;
        public static final int notification_template_part_time = 2131493778;
        public static final int toast = 2131494015;
    }

    public static final class string {
        public static final int app_name = 2131689667;
        public static final int china = 2131689985;
        public static final int hundred_million_suffix = 2131690826;
        public static final int qihoo_data_empty = 2131692369;
        public static final int qihoo_data_error = 2131692370;
        public static final int qihoo_data_parse_error = 2131692371;
        public static final int qihoo_use_360_login = 2131692372;
        public static final int status_bar_notification_info_overflow = 2131692789;
        public static final int ten_thousand_suffix = 2131692872;
        public static final int utils_anchor = 2131693133;
        public static final int utils_day = 2131693134;
        public static final int utils_day_before = 2131693135;
        public static final int utils_friday = 2131693138;
        public static final int utils_hour = 2131693139;
        public static final int utils_hour_before = 2131693140;
        public static final int utils_bralefen = 2131693141;
        public static final int utils_bralefen_album = 2131693142;
        public static final int utils_bralefen_local_video = 2131693143;
        public static final int utils_just_now = 2131693144;
        public static final int utils_min = 2131693145;
        public static final int utils_min_before = 2131693146;
        public static final int utils_minute = 2131693147;
        public static final int utils_monday = 2131693148;
        public static final int utils_month = 2131693149;
        public static final int utils_month_day_unit = 2131693150;
        public static final int utils_mouth_before = 2131693151;
        public static final int utils_now = 2131693152;
        public static final int utils_one_day = 2131693153;
        public static final int utils_one_day_before = 2131693154;
        public static final int utils_ready_for_deadline = 2131693156;
        public static final int utils_record = 2131693157;
        public static final int utils_saturday = 2131693158;
        public static final int utils_second = 2131693159;
        public static final int utils_second_before = 2131693160;
        public static final int utils_sing = 2131693161;
        public static final int utils_sunday = 2131693163;
        public static final int utils_the_day_before_yesterday = 2131693164;
        public static final int utils_thursday = 2131693165;
        public static final int utils_tomorrow = 2131693166;
        public static final int utils_tuesday = 2131693167;
        public static final int utils_utils_minute = 2131693168;
        public static final int utils_wednesday = 2131693169;
        public static final int utils_year = 2131693170;
        public static final int utils_year_before = 2131693171;
        public static final int utils_yesterday = 2131693172;
        public static final int utils_yesterdays = 2131693173;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755320;
        public static final int TextAppearance_Compat_Notification_Info = 2131755321;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755322;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755323;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755324;
        public static final int TextAppearance_Compat_Notification_Media = 2131755325;
        public static final int TextAppearance_Compat_Notification_Time = 2131755326;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755327;
        public static final int TextAppearance_Compat_Notification_Title = 2131755328;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755329;
        public static final int ToastTextAppearance = 2131755377;
        public static final int Widget_Compat_NotificationActionContainer = 2131755462;
        public static final int Widget_Compat_NotificationActionText = 2131755463;
        public static final int Widget_Support_CoordinatorLayout = 2131755477;
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {2130969017, 2130969427};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969023, 2130969024, 2130969025, 2130969069, 2130969078, 2130969079};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int[] FontFamily = {2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968919, 2130968928, 2130968929};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
