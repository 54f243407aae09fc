package com.quararen.permission;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int permissions_denied_audio = 2131755422;
        public static final int permissions_denied_camera = 2131755423;
        public static final int permissions_denied_location = 2131755424;
        public static final int permissions_denied_phone = 2131755425;
        public static final int permissions_denied_storage = 2131755426;
        public static final int permissions_denied_tips;
        public static final int status_bar_notification_info_overflow = 2131755781;

        static {
            permissions_denied_tips = 2131755427;
        }
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131820850;
        public static final int TextAppearance_Compat_Notification_Info = 2131820851;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820853;
        public static final int TextAppearance_Compat_Notification_Time = 2131820856;
        public static final int TextAppearance_Compat_Notification_Title = 2131820858;
        public static final int Widget_Compat_NotificationActionContainer = 2131821001;
        public static final int Widget_Compat_NotificationActionText = 2131821002;
        public static final int Widget_Support_CoordinatorLayout = 2131821014;

    }

    public static final class attr {

        private attr() {
        }

        public static final int coordinatorLayoutStyle = 2130968749;
        public static final int font = 2130968843;
        public static final int fontProviderAuthority = 2130968845;
        public static final int fontProviderCerts = 2130968846;
        public static final int fontProviderFetchStrategy = 2130968847;
        public static final int fontProviderFetchTimeout = 2130968848;
        public static final int fontProviderPackage = 2130968849;
        public static final int fontProviderQuery = 2130968850;
        public static final int fontStyle = 2130968851;
        public static final int fontWeight = 2130968852;
        public static final int keylines = 2130968905;
        public static final int layout_anchor = 2130968908;
        public static final int layout_anchorGravity = 2130968909;
        public static final int layout_behavior = 2130968910;
        public static final int layout_dodgeInsetEdges = 2130968947;
        public static final int layout_insetEdge = 2130968956;
        public static final int layout_keyline = 2130968957;
        public static final int statusBarBackground = 2130969153;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] CoordinatorLayout = {2130968905, 2130969153};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130968908, 2130968909, 2130968910, 2130968947, 2130968956, 2130968957};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = {2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968843, 2130968851, 2130968852};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131100097;
        public static final int notification_icon_bg_color = 2131100098;
        public static final int ripple_material_light = 2131100116;
        public static final int secondary_text_default_material_light = 2131100118;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165266;
        public static final int compat_button_inset_vertical_material = 2131165267;
        public static final int compat_button_padding_horizontal_material = 2131165268;
        public static final int compat_button_padding_vertical_material = 2131165269;
        public static final int compat_control_corner_material = 2131165270;
        public static final int notification_action_icon_size = 2131165397;
        public static final int notification_action_text_size = 2131165398;
        public static final int notification_big_circle_margin = 2131165399;
        public static final int notification_content_margin_start = 2131165400;
        public static final int notification_large_icon_height = 2131165401;
        public static final int notification_large_icon_width = 2131165402;
        public static final int notification_main_column_padding_top = 2131165403;
        public static final int notification_media_narrow_margin = 2131165404;
        public static final int notification_right_icon_size = 2131165405;
        public static final int notification_right_side_padding_top = 2131165406;
        public static final int notification_small_icon_background_padding = 2131165407;
        public static final int notification_small_icon_size_as_large = 2131165408;
        public static final int notification_subtext_size = 2131165409;
        public static final int notification_top_pad = 2131165410;
        public static final int notification_top_pad_large_text = 2131165411;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131296331;
        public static final int action_divider = 2131296333;
        public static final int action_image = 2131296334;
        public static final int action_text = 2131296340;
        public static final int actions = 2131296342;
        public static final int async = 2131296360;
        public static final int blocking = 2131296382;
        public static final int bottom = 2131296384;
        public static final int chronometer = 2131296476;
        public static final int end = 2131296546;
        public static final int forever = 2131296591;
        public static final int icon = 2131296652;
        public static final int icon_group = 2131296661;
        public static final int info = 2131296695;
        public static final int italic = 2131296699;
        public static final int left = 2131296842;
        public static final int line1 = 2131296849;
        public static final int line3 = 2131296851;
        public static final int none = 2131297030;
        public static final int normal = 2131297031;
        public static final int notification_background = 2131297033;
        public static final int notification_main_column = 2131297034;
        public static final int notification_main_column_container = 2131297035;
        public static final int right = 2131297119;
        public static final int right_icon = 2131297124;
        public static final int right_side = 2131297125;
        public static final int start = 2131297535;
        public static final int tag_transition_group = 2131297566;
        public static final int text = 2131297570;
        public static final int text2 = 2131297571;
        public static final int time = 2131297593;
        public static final int title = 2131297597;
        public static final int top = 2131297605;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231439;
        public static final int notification_bg = 2131231440;
        public static final int notification_bg_low = 2131231441;
        public static final int notification_bg_low_normal = 2131231442;
        public static final int notification_bg_low_pressed = 2131231443;
        public static final int notification_bg_normal = 2131231444;
        public static final int notification_bg_normal_pressed = 2131231445;
        public static final int notification_icon_background = 2131231446;
        public static final int notification_template_icon_bg = 2131231447;
        public static final int notification_template_icon_low_bg = 2131231448;
        public static final int notification_tile_bg = 2131231449;
        public static final int notify_panel_notification_icon_bg = 2131231450;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131427587;
        public static final int notification_action_tombstone = 2131427588;
        public static final int notification_template_custom_big = 2131427595;
        public static final int notification_template_icon_group = 2131427596;
        public static final int notification_template_part_chronometer = 2131427600;
        public static final int notification_template_part_time = 2131427601;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361807;
    }

}
