package com.nostra13.universalimageloader;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903184;
        public static final int font = 2130903231;
        public static final int fontProviderAuthority = 2130903233;
        public static final int fontProviderCerts = 2130903234;
        public static final int fontProviderFetchStrategy = 2130903235;
        public static final int fontProviderFetchTimeout = 2130903236;
        public static final int fontProviderPackage = 2130903237;
        public static final int fontProviderQuery = 2130903238;
        public static final int fontStyle = 2130903239;
        public static final int fontWeight = 2130903240;
        public static final int keylines = 2130903270;
        public static final int layout_anchor = 2130903277;
        public static final int layout_anchorGravity = 2130903278;
        public static final int layout_behavior = 2130903279;
        public static final int layout_dodgeInsetEdges = 2130903323;
        public static final int layout_insetEdge = 2130903332;
        public static final int layout_keyline = 2130903333;
        public static final int statusBarBackground = 2130903431;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034219;
        public static final int notification_icon_bg_color = 2131034220;
        public static final int notification_material_background_media_default_color = 2131034221;
        public static final int primary_text_default_material_dark = 2131034226;
        public static final int ripple_material_light = 2131034231;
        public static final int secondary_text_default_material_dark = 2131034232;
        public static final int secondary_text_default_material_light = 2131034233;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099747;
        public static final int compat_button_inset_vertical_material = 2131099748;
        public static final int compat_button_padding_horizontal_material = 2131099749;
        public static final int compat_button_padding_vertical_material = 2131099750;
        public static final int compat_control_corner_material = 2131099751;
        public static final int notification_action_icon_size = 2131099828;
        public static final int notification_action_text_size = 2131099829;
        public static final int notification_big_circle_margin = 2131099830;
        public static final int notification_content_margin_start = 2131099831;
        public static final int notification_large_icon_height = 2131099832;
        public static final int notification_large_icon_width = 2131099833;
        public static final int notification_main_column_padding_top = 2131099834;
        public static final int notification_media_narrow_margin = 2131099835;
        public static final int notification_right_icon_size = 2131099836;
        public static final int notification_right_side_padding_top = 2131099837;
        public static final int notification_small_icon_background_padding = 2131099838;
        public static final int notification_small_icon_size_as_large = 2131099839;
        public static final int notification_subtext_size = 2131099840;
        public static final int notification_top_pad = 2131099841;
        public static final int notification_top_pad_large_text = 2131099842;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165496;
        public static final int notification_bg = 2131165497;
        public static final int notification_bg_low = 2131165498;
        public static final int notification_bg_low_normal = 2131165499;
        public static final int notification_bg_low_pressed = 2131165500;
        public static final int notification_bg_normal = 2131165501;
        public static final int notification_bg_normal_pressed = 2131165502;
        public static final int notification_icon_background = 2131165505;
        public static final int notification_template_icon_bg = 2131165507;
        public static final int notification_template_icon_low_bg = 2131165508;
        public static final int notification_tile_bg = 2131165509;
        public static final int notify_panel_notification_icon_bg = 2131165510;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230740;
        public static final int action_container = 2131230748;
        public static final int action_divider = 2131230750;
        public static final int action_image = 2131230751;
        public static final int action_text = 2131230758;
        public static final int actions = 2131230761;
        public static final int async = 2131230770;
        public static final int blocking = 2131230775;
        public static final int bottom = 2131230779;
        public static final int cancel_action = 2131230811;
        public static final int chronometer = 2131230822;
        public static final int end = 2131230908;
        public static final int end_padder = 2131230909;
        public static final int forever = 2131230920;
        public static final int icon = 2131230936;
        public static final int icon_group = 2131230937;
        public static final int info = 2131230971;
        public static final int italic = 2131230973;
        public static final int left = 2131230998;
        public static final int line1 = 2131231008;
        public static final int line3 = 2131231009;
        public static final int media_actions = 2131231024;
        public static final int none = 2131231062;
        public static final int normal = 2131231063;
        public static final int notification_background = 2131231064;
        public static final int notification_main_column = 2131231065;
        public static final int notification_main_column_container = 2131231066;
        public static final int right = 2131231100;
        public static final int right_icon = 2131231108;
        public static final int right_side = 2131231109;
        public static final int start = 2131231153;
        public static final int status_bar_latest_event_content = 2131231154;
        public static final int tag_transition_group = 2131231160;
        public static final int text = 2131231162;
        public static final int text2 = 2131231163;
        public static final int time = 2131231210;
        public static final int title = 2131231212;
        public static final int top = 2131231216;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296266;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361914;
        public static final int notification_action_tombstone = 2131361915;
        public static final int notification_media_action = 2131361916;
        public static final int notification_media_cancel_action = 2131361917;
        public static final int notification_template_big_media = 2131361918;
        public static final int notification_template_big_media_custom = 2131361919;
        public static final int notification_template_big_media_narrow = 2131361920;
        public static final int notification_template_big_media_narrow_custom = 2131361921;
        public static final int notification_template_custom_big = 2131361922;
        public static final int notification_template_icon_group = 2131361923;
        public static final int notification_template_lines_media = 2131361924;
        public static final int notification_template_media = 2131361925;
        public static final int notification_template_media_custom = 2131361926;
        public static final int notification_template_part_chronometer = 2131361927;
        public static final int notification_template_part_time = 2131361928;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624067;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689713;
        public static final int TextAppearance_Compat_Notification_Info = 2131689714;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689715;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689716;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689717;
        public static final int TextAppearance_Compat_Notification_Media = 2131689718;
        public static final int TextAppearance_Compat_Notification_Time = 2131689719;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689720;
        public static final int TextAppearance_Compat_Notification_Title = 2131689721;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689722;
        public static final int Widget_Compat_NotificationActionContainer = 2131689839;
        public static final int Widget_Compat_NotificationActionText = 2131689840;
        public static final int Widget_Support_CoordinatorLayout = 2131689852;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {2130903270, 2130903431};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903277, 2130903278, 2130903279, 2130903323, 2130903332, 2130903333};
        public static final int[] FontFamily = {2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903231, 2130903239, 2130903240};

        private styleable() {
        }
    }
}
