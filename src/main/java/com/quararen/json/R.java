package com.quararen.json;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int coordinatorLayoutStyle = 0x7f0400ad;

        public static final int font = 0x7f04010b;

        public static final int fontProviderAuthority = 0x7f04010d;

        public static final int fontProviderCerts = 0x7f04010e;

        public static final int fontProviderFetchStrategy = 0x7f04010f;

        public static final int fontProviderFetchTimeout = 0x7f040110;

        public static final int fontProviderPackage = 0x7f040111;

        public static final int fontProviderQuery = 0x7f040112;

        public static final int fontStyle = 0x7f040113;

        public static final int fontWeight = 0x7f040114;

        public static final int keylines = 0x7f040149;

        public static final int layout_anchor = 0x7f04014c;

        public static final int layout_anchorGravity = 0x7f04014d;

        public static final int layout_behavior = 0x7f04014e;

        public static final int layout_dodgeInsetEdges = 0x7f040173;

        public static final int layout_insetEdge = 0x7f04017c;

        public static final int layout_keyline = 0x7f04017d;

        public static final int statusBarBackground = 0x7f040241;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 0x7f0601c1;

        public static final int notification_icon_bg_color = 0x7f0601c2;

        public static final int notification_material_background_media_default_color = 0x7f0601c3;

        public static final int primary_text_default_material_dark = 0x7f0601ce;

        public static final int ripple_material_light = 0x7f0601d4;

        public static final int secondary_text_default_material_dark = 0x7f0601d5;

        public static final int secondary_text_default_material_light = 0x7f0601d6;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 0x7f070052;

        public static final int compat_button_inset_vertical_material = 0x7f070053;

        public static final int compat_button_padding_horizontal_material = 0x7f070054;

        public static final int compat_button_padding_vertical_material = 0x7f070055;

        public static final int compat_control_corner_material = 0x7f070056;

        public static final int notification_action_icon_size = 0x7f0700d5;

        public static final int notification_action_text_size = 0x7f0700d6;

        public static final int notification_big_circle_margin = 0x7f0700d7;

        public static final int notification_content_margin_start = 0x7f0700d8;

        public static final int notification_large_icon_height = 0x7f0700d9;

        public static final int notification_large_icon_width = 0x7f0700da;

        public static final int notification_main_column_padding_top = 0x7f0700db;

        public static final int notification_media_narrow_margin = 0x7f0700dc;

        public static final int notification_right_icon_size = 0x7f0700dd;

        public static final int notification_right_side_padding_top = 0x7f0700de;

        public static final int notification_small_icon_background_padding = 0x7f0700df;

        public static final int notification_small_icon_size_as_large = 0x7f0700e0;

        public static final int notification_subtext_size = 0x7f0700e1;

        public static final int notification_top_pad = 0x7f0700e2;

        public static final int notification_top_pad_large_text = 0x7f0700e3;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 0x7f0802cf;

        public static final int notification_bg = 0x7f0802d0;

        public static final int notification_bg_low = 0x7f0802d1;

        public static final int notification_bg_low_normal = 0x7f0802d2;

        public static final int notification_bg_low_pressed = 0x7f0802d3;

        public static final int notification_bg_normal = 0x7f0802d4;

        public static final int notification_bg_normal_pressed = 0x7f0802d5;

        public static final int notification_icon_background = 0x7f0802d6;

        public static final int notification_template_icon_bg = 0x7f0802d7;

        public static final int notification_template_icon_low_bg = 0x7f0802d8;

        public static final int notification_tile_bg = 0x7f0802d9;

        public static final int notify_panel_notification_icon_bg = 0x7f0802da;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 0x7f090043;

        public static final int action_container = 0x7f09004b;

        public static final int action_divider = 0x7f09004d;

        public static final int action_image = 0x7f09004e;

        public static final int action_text = 0x7f090054;

        public static final int actions = 0x7f090056;

        public static final int async = 0x7f090068;

        public static final int blocking = 0x7f09007e;

        public static final int bottom = 0x7f090080;

        public static final int cancel_action = 0x7f0900c7;

        public static final int chronometer = 0x7f0900dc;

        public static final int end = 0x7f090122;

        public static final int end_padder = 0x7f090123;

        public static final int forever = 0x7f09014f;

        public static final int icon = 0x7f09018c;

        public static final int icon_group = 0x7f090195;

        public static final int info = 0x7f0901b7;

        public static final int italic = 0x7f0901bb;

        public static final int left = 0x7f09024a;

        public static final int line1 = 0x7f090251;

        public static final int line3 = 0x7f090253;

        public static final int media_actions = 0x7f0902dd;

        public static final int none = 0x7f090306;

        public static final int normal = 0x7f090307;

        public static final int notification_background = 0x7f090309;

        public static final int notification_main_column = 0x7f09030a;

        public static final int notification_main_column_container = 0x7f09030b;

        public static final int right = 0x7f09035f;

        public static final int right_icon = 0x7f090364;

        public static final int right_side = 0x7f090365;

        public static final int start = 0x7f0904ff;

        public static final int status_bar_latest_event_content = 0x7f090502;

        public static final int tag_transition_group = 0x7f09051e;

        public static final int text = 0x7f090522;

        public static final int text2 = 0x7f090523;

        public static final int time = 0x7f090539;

        public static final int title = 0x7f09053d;

        public static final int top = 0x7f090545;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 0x7f0a0005;

        public static final int status_bar_notification_info_maxnum = 0x7f0a000f;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 0x7f0b0103;

        public static final int notification_action_tombstone = 0x7f0b0104;

        public static final int notification_media_action = 0x7f0b0105;

        public static final int notification_media_cancel_action = 0x7f0b0106;

        public static final int notification_template_big_media = 0x7f0b0107;

        public static final int notification_template_big_media_custom = 0x7f0b0108;

        public static final int notification_template_big_media_narrow = 0x7f0b0109;

        public static final int notification_template_big_media_narrow_custom = 0x7f0b010a;

        public static final int notification_template_custom_big = 0x7f0b010b;

        public static final int notification_template_icon_group = 0x7f0b010c;

        public static final int notification_template_lines_media = 0x7f0b010d;

        public static final int notification_template_media = 0x7f0b010e;

        public static final int notification_template_media_custom = 0x7f0b010f;

        public static final int notification_template_part_chronometer = 0x7f0b0110;

        public static final int notification_template_part_time = 0x7f0b0111;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 0x7f100305;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 0x7f110132;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f110133;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110134;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110135;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f110136;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f110137;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f110138;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110139;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f11013a;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11013b;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f1101c9;

        public static final int Widget_Compat_NotificationActionText = 0x7f1101ca;

        public static final int Widget_Support_CoordinatorLayout = 0x7f1101d6;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CoordinatorLayout = { 0x7f040149, 0x7f040241 };

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] CoordinatorLayout_Layout = { 0x10100b3, 0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f040173,
                0x7f04017c, 0x7f04017d };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int[] FontFamily = { 0x7f04010d, 0x7f04010e, 0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112 };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = { 0x1010532, 0x1010533, 0x101053f, 0x7f04010b, 0x7f040113,
                0x7f040114 };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;
    }
}
