package com.bralefen.basefeed;

public final class R {


    public static final class attr {
        public static final int font=0x7f040157;
        public static final int fontProviderAuthority=0x7f04015a;
        public static final int fontProviderCerts=0x7f04015b;
        public static final int fontProviderFetchStrategy=0x7f04015c;
        public static final int fontProviderFetchTimeout=0x7f04015d;
        public static final int fontProviderPackage=0x7f04015e;
        public static final int fontProviderQuery=0x7f04015f;
        public static final int fontStyle=0x7f040160;
        public static final int fontWeight=0x7f040161;
        public static final int keylines=0x7f0401b9;
        public static final int layout_anchor=0x7f0401bf;
        public static final int layout_anchorGravity=0x7f0401c0;
        public static final int layout_behavior=0x7f0401c1;
        public static final int layout_dodgeInsetEdges=0x7f0401ed;
        public static final int layout_insetEdge=0x7f0401f6;
        public static final int layout_keyline=0x7f0401f7;
        public static final int statusBarBackground=0x7f040353;
        public static final int coordinatorLayoutStyle=0x7f0400d8;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f050000;
    }

    public static final class color {
        public static final int notification_action_color_filter=0x7f060208;
        public static final int notification_icon_bg_color=0x7f060209;
        public static final int ripple_material_light=0x7f06025d;
        public static final int secondary_text_default_material_light=0x7f060263;
        public static final int secondary_text_default_material_dark=0x7f060262;
        public static final int primary_text_default_material_dark=0x7f060236;
        public static final int notification_material_background_media_default_color=0x7f06020a;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f0700b0;
        public static final int compat_button_inset_vertical_material=0x7f0700b1;
        public static final int compat_button_padding_horizontal_material=0x7f0700b2;
        public static final int compat_button_padding_vertical_material=0x7f0700b3;
        public static final int compat_control_corner_material=0x7f0700b4;
        public static final int notification_action_icon_size=0x7f070269;
        public static final int notification_action_text_size=0x7f07026a;
        public static final int notification_big_circle_margin=0x7f07026b;
        public static final int notification_content_margin_start=0x7f07026c;
        public static final int notification_large_icon_height=0x7f07026d;
        public static final int notification_large_icon_width=0x7f07026e;
        public static final int notification_main_column_padding_top=0x7f07026f;
        public static final int notification_media_narrow_margin=0x7f070270;
        public static final int notification_right_icon_size=0x7f070271;
        public static final int notification_right_side_padding_top=0x7f070272;
        public static final int notification_small_icon_background_padding=0x7f070273;
        public static final int notification_small_icon_size_as_large=0x7f070274;
        public static final int notification_subtext_size=0x7f070275;
        public static final int notification_top_pad=0x7f070276;
        public static final int notification_top_pad_large_text=0x7f070277;
        public static final int gift_rotating_panel_background_height=0x7f070150;
        public static final int gift_rotating_panel_background_width=0x7f070151;
        public static final int gift_rotating_panel_inner_circle_radius=0x7f070152;
        public static final int gift_rotating_panel_inner_circle_stoke_length=0x7f070153;
        public static final int gift_rotating_panel_inner_circle_stoke_width=0x7f070154;
        public static final int gift_rotating_panel_inner_circle_width=0x7f070155;
        public static final int gift_rotating_panel_outer_circle_width=0x7f070156;
    }

    public static final class drawable {
        public static final int notification_bg=0x7f080899;
        public static final int notification_template_icon_bg=0x7f0808a0;
        public static final int notification_bg_normal_pressed=0x7f08089e;
        public static final int notify_panel_notification_icon_bg=0x7f0808a3;
        public static final int notification_bg_normal=0x7f08089d;
        public static final int notification_template_icon_low_bg=0x7f0808a1;
        public static final int notification_tile_bg=0x7f0808a2;
        public static final int notification_icon_background=0x7f08089f;
        public static final int notification_action_background=0x7f080898;
        public static final int notification_bg_low_normal=0x7f08089b;
        public static final int notification_bg_low=0x7f08089a;
        public static final int notification_bg_low_pressed=0x7f08089c;
        public static final int transparent=0x7f080b9a;
        public static final int toast_frame=0x7f080b7e;
    }

    public static final class id {
        public static final int tag_transition_group=0x7f0a0f75;
        public static final int action_container=0x7f0a0051;
        public static final int text=0x7f0a0f99;
        public static final int italic=0x7f0a07dc;
        public static final int none=0x7f0a0b26;
        public static final int icon=0x7f0a070c;
        public static final int time=0x7f0a1002;
        public static final int title=0x7f0a1013;
        public static final int text2=0x7f0a0f9a;
        public static final int start=0x7f0a0f1a;
        public static final int notification_main_column=0x7f0a0b43;
        public static final int chronometer=0x7f0a037d;
        public static final int notification_background=0x7f0a0b41;
        public static final int end=0x7f0a04e5;
        public static final int icon_group=0x7f0a0715;
        public static final int forever=0x7f0a05b6;
        public static final int blocking=0x7f0a01a2;
        public static final int message=0x7f0a0a61;
        public static final int async=0x7f0a00b2;
        public static final int right_icon=0x7f0a0dda;
        public static final int info=0x7f0a07d2;
        public static final int right_side=0x7f0a0ddd;
        public static final int line3=0x7f0a08e1;
        public static final int actions=0x7f0a005e;
        public static final int cancel_action=0x7f0a0267;
        public static final int end_padder=0x7f0a04e6;
        public static final int top=0x7f0a1050;
        public static final int left=0x7f0a089d;
        public static final int status_bar_latest_event_content=0x7f0a0f22;
        public static final int action_divider=0x7f0a0053;
        public static final int line1=0x7f0a08df;
        public static final int normal=0x7f0a0b27;
        public static final int action_image=0x7f0a0054;
        public static final int bottom=0x7f0a01a6;
        public static final int media_actions=0x7f0a0a59;
        public static final int action0=0x7f0a0049;
        public static final int action_text=0x7f0a005a;
        public static final int right=0x7f0a0dd3;
        public static final int notification_main_column_container=0x7f0a0b44;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0b0005;
        public static final int status_bar_notification_info_maxnum=0x7f0b000f;
    }

    public static final class layout {
        public static final int notification_media_action=0x7f0c0385;
        public static final int notification_action_tombstone=0x7f0c0382;
        public static final int toast=0x7f0c047f;
        public static final int notification_template_part_time=0x7f0c0392;
        public static final int notification_template_part_chronometer=0x7f0c0391;
        public static final int notification_template_media_custom=0x7f0c0390;
        public static final int notification_template_media=0x7f0c038f;
        public static final int notification_template_lines_media=0x7f0c038e;
        public static final int notification_action=0x7f0c0381;
        public static final int notification_template_icon_group=0x7f0c038d;
        public static final int notification_template_big_media_narrow=0x7f0c038a;
        public static final int notification_media_cancel_action=0x7f0c0386;
        public static final int notification_template_big_media_narrow_custom=0x7f0c038b;
        public static final int notification_template_big_media=0x7f0c0388;
        public static final int notification_template_big_media_custom=0x7f0c0389;
        public static final int notification_template_custom_big=0x7f0c038c;
    }

    public static final class string {
        public static final int china=0x7f0f0201;

        public static final int hundred_million_suffix=0x7f0f054a;

        public static final int status_bar_notification_info_overflow=0x7f0f0cf5;

        public static final int ten_thousand_suffix=0x7f0f0d48;

        public static final int utils_anchor=0x7f0f0e4d;

        public static final int utils_day=0x7f0f0e4e;

        public static final int utils_day_before=0x7f0f0e4f;

        public static final int utils_friday=0x7f0f0e52;

        public static final int utils_hour=0x7f0f0e53;

        public static final int utils_hour_before=0x7f0f0e54;

        public static final int utils_bralefen=0x7f0f0e55;

        public static final int utils_bralefen_album=0x7f0f0e56;

        public static final int utils_bralefen_local_video=0x7f0f0e57;

        public static final int utils_just_now=0x7f0f0e58;

        public static final int utils_min=0x7f0f0e59;

        public static final int utils_min_before=0x7f0f0e5a;

        public static final int utils_minute=0x7f0f0e5b;

        public static final int utils_monday=0x7f0f0e5c;

        public static final int utils_month=0x7f0f0e5d;

        public static final int utils_month_day_unit=0x7f0f0e5e;

        public static final int utils_mouth_before=0x7f0f0e5f;

        public static final int utils_now=0x7f0f0e60;

        public static final int utils_one_day=0x7f0f0e61;

        public static final int utils_one_day_before=0x7f0f0e62;

        public static final int utils_ready_for_deadline=0x7f0f0e64;

        public static final int utils_record=0x7f0f0e65;

        public static final int utils_saturday=0x7f0f0e66;

        public static final int utils_second=0x7f0f0e67;

        public static final int utils_second_before=0x7f0f0e68;

        public static final int utils_sing=0x7f0f0e69;

        public static final int utils_sunday=0x7f0f0e6b;

        public static final int utils_the_day_before_yesterday=0x7f0f0e6c;

        public static final int utils_thursday=0x7f0f0e6d;

        public static final int utils_tomorrow=0x7f0f0e6e;

        public static final int utils_tuesday=0x7f0f0e6f;

        public static final int utils_utils_minute=0x7f0f0e70;

        public static final int utils_wednesday=0x7f0f0e71;

        public static final int utils_year=0x7f0f0e72;

        public static final int utils_year_before=0x7f0f0e73;

        public static final int utils_yesterday=0x7f0f0e74;

        public static final int utils_yesterdays=0x7f0f0e75;

    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f10013a;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f100141;
        public static final int TextAppearance_Compat_Notification_Time=0x7f10013e;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f10013f;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f10013c;
        public static final int TextAppearance_Compat_Notification_Title=0x7f100140;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f10013b;
        public static final int Widget_Compat_NotificationActionContainer=0x7f1001c6;
        public static final int Widget_Compat_NotificationActionText=0x7f1001c7;
        public static final int TextAppearance_Compat_Notification=0x7f100138;
        public static final int TextAppearance_Compat_Notification_Info=0x7f100139;
        public static final int Widget_Support_CoordinatorLayout=0x7f1001d5;
        public static final int TextAppearance_Compat_Notification_Media=0x7f10013d;
        public static final int ToastTextAppearance=0x7f100171;
    }

    public static final class styleable {
        public static final int FontFamily_fontProviderFetchStrategy=0x2;
        public static final int[] FontFamilyFont=new int[]{0x01010532, 0x01010533, 0x0101053f, 0x7f040157, 0x7f040160, 0x7f040161};
        public static final int CoordinatorLayout_statusBarBackground=0x1;
        public static final int FontFamilyFont_font=0x3;
        public static final int FontFamilyFont_android_font=0x0;
        public static final int[] FontFamily=new int[]{0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f04015e, 0x7f04015f};
        public static final int FontFamilyFont_android_fontStyle=0x2;
        public static final int CoordinatorLayout_keylines=0x0;
        public static final int CoordinatorLayout_Layout_layout_insetEdge=0x5;
        public static final int FontFamily_fontProviderFetchTimeout=0x3;
        public static final int CoordinatorLayout_Layout_layout_anchor=0x1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity=0x2;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges=0x4;
        public static final int CoordinatorLayout_Layout_layout_keyline=0x6;
        public static final int FontFamilyFont_fontWeight=0x5;
        public static final int FontFamilyFont_android_fontWeight=0x1;
        public static final int FontFamilyFont_fontStyle=0x4;
        public static final int[] CoordinatorLayout_Layout=new int[]{0x010100b3, 0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f0401ed, 0x7f0401f6, 0x7f0401f7};
        public static final int FontFamily_fontProviderPackage=0x4;
        public static final int CoordinatorLayout_Layout_android_layout_gravity=0x0;
        public static final int FontFamily_fontProviderAuthority=0x0;
        public static final int FontFamily_fontProviderQuery=0x5;
        public static final int CoordinatorLayout_Layout_layout_behavior=0x3;
        public static final int[] CoordinatorLayout=new int[]{0x7f0401b9, 0x7f040353};
        public static final int FontFamily_fontProviderCerts=0x1;
    }
}
