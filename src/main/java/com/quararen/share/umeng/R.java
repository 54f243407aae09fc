package com.quararen.share.umeng;

public final class R {
   private R() {}

   public static final class attr {
      public static final int tw__twitter_logo = 2130969242;

      private attr() {}
   }

   public static final class color {
      public static final int tw__blue_default = 2131100227;
      public static final int tw__blue_pressed = 2131100228;
      public static final int tw__composer_black = 2131100229;
      public static final int tw__composer_blue = 2131100230;
      public static final int tw__composer_blue_text = 2131100231;
      public static final int tw__composer_deep_gray = 2131100232;
      public static final int tw__composer_light_gray = 2131100233;
      public static final int tw__composer_red = 2131100234;
      public static final int tw__composer_white = 2131100235;
      public static final int tw__light_gray = 2131100236;
      public static final int tw__solid_white = 2131100237;

      private color() {}
   }

   public static final class dimen {
      public static final int tw__composer_avatar_size = 2131165506;
      public static final int tw__composer_char_count_height = 2131165507;
      public static final int tw__composer_close_size = 2131165508;
      public static final int tw__composer_divider_height = 2131165509;
      public static final int tw__composer_font_size_small = 2131165510;
      public static final int tw__composer_logo_height = 2131165511;
      public static final int tw__composer_logo_width = 2131165512;
      public static final int tw__composer_spacing_large = 2131165513;
      public static final int tw__composer_spacing_medium = 2131165514;
      public static final int tw__composer_spacing_small = 2131165515;
      public static final int tw__composer_tweet_btn_height = 2131165516;
      public static final int tw__composer_tweet_btn_radius = 2131165517;
      public static final int tw__login_btn_drawable_padding = 2131165518;
      public static final int tw__login_btn_height = 2131165519;
      public static final int tw__login_btn_left_padding = 2131165520;
      public static final int tw__login_btn_radius = 2131165521;
      public static final int tw__login_btn_right_padding = 2131165522;
      public static final int tw__login_btn_text_size = 2131165523;

      private dimen() {}
   }

   public static final class drawable {
      public static final int com_facebook_close = 2131230969;
      public static final int tw__btn_composer_tweet = 2131231968;
      public static final int tw__composer_close = 2131231969;
      public static final int tw__composer_logo_blue = 2131231970;
      public static final int tw__composer_logo_white = 2131231971;
      public static final int tw__ic_logo_default = 2131231972;
      public static final int tw__login_btn = 2131231973;
      public static final int tw__login_btn_default = 2131231974;
      public static final int tw__login_btn_disabled = 2131231975;
      public static final int tw__login_btn_pressed = 2131231976;
      public static final int umeng_socialize_back_icon = 2131231977;
      public static final int umeng_socialize_btn_bg = 2131231978;
      public static final int umeng_socialize_copy = 2131231979;
      public static final int umeng_socialize_copyurl = 2131231980;
      public static final int umeng_socialize_delete = 2131231981;
      public static final int umeng_socialize_edit_bg = 2131231982;
      public static final int umeng_socialize_facebook = 2131231983;
      public static final int umeng_socialize_fav = 2131231984;
      public static final int umeng_socialize_fbmessage = 2131231985;
      public static final int umeng_socialize_line = 2131231986;
      public static final int umeng_socialize_menu_default = 2131231987;
      public static final int umeng_socialize_more = 2131231988;
      public static final int umeng_socialize_qq = 2131231989;
      public static final int umeng_socialize_qzone = 2131231990;
      public static final int umeng_socialize_share_music = 2131231991;
      public static final int umeng_socialize_share_video = 2131231992;
      public static final int umeng_socialize_share_web = 2131231993;
      public static final int umeng_socialize_sina = 2131231994;
      public static final int umeng_socialize_twitter = 2131231995;
      public static final int umeng_socialize_wechat = 2131231996;
      public static final int umeng_socialize_wxcircle = 2131231997;

      private drawable() {}
   }

   public static final class id {
      public static final int com_facebook_fragment_container = 2131296492;
      public static final int com_facebook_login_activity_progress_bar = 2131296493;
      public static final int progress_bar_parent = 2131297068;
      public static final int root = 2131297162;
      public static final int socialize_image_view = 2131297506;
      public static final int socialize_text_view = 2131297507;
      public static final int tw__author_avatar = 2131297795;
      public static final int tw__char_count = 2131297796;
      public static final int tw__composer_close = 2131297797;
      public static final int tw__composer_header = 2131297798;
      public static final int tw__composer_profile_divider = 2131297799;
      public static final int tw__composer_scroll_view = 2131297800;
      public static final int tw__composer_toolbar = 2131297801;
      public static final int tw__composer_toolbar_divider = 2131297802;
      public static final int tw__composer_view = 2131297803;
      public static final int tw__edit_tweet = 2131297804;
      public static final int tw__image_view = 2131297805;
      public static final int tw__post_tweet = 2131297806;
      public static final int tw__spinner = 2131297807;
      public static final int tw__twitter_logo = 2131297808;
      public static final int tw__web_view = 2131297809;
      public static final int umeng_back = 2131297820;
      public static final int umeng_del = 2131297821;
      public static final int umeng_image_edge = 2131297822;
      public static final int umeng_share_btn = 2131297823;
      public static final int umeng_share_icon = 2131297824;
      public static final int umeng_socialize_follow = 2131297825;
      public static final int umeng_socialize_follow_check = 2131297826;
      public static final int umeng_socialize_share_bottom_area = 2131297827;
      public static final int umeng_socialize_share_edittext = 2131297828;
      public static final int umeng_socialize_share_titlebar = 2131297829;
      public static final int umeng_socialize_share_word_num = 2131297830;
      public static final int umeng_socialize_titlebar = 2131297831;
      public static final int umeng_title = 2131297832;
      public static final int umeng_web_title = 2131297833;
      public static final int webView = 2131297898;

      private id() {}
   }

   public static final class layout {
      public static final int com_facebook_activity_layout = 2131427412;
      public static final int com_facebook_login_fragment = 2131427413;
      public static final int socialize_share_menu_item = 2131427709;
      public static final int tw__activity_composer = 2131427714;
      public static final int tw__activity_oauth = 2131427715;
      public static final int tw__composer_view = 2131427716;
      public static final int umeng_socialize_oauth_dialog = 2131427718;
      public static final int umeng_socialize_share = 2131427719;

      private layout() {}
   }

   public static final class string {
      public static final int com_facebook_dialogloginactivity_ok_button = 2131755141;
      public static final int com_facebook_image_download_unknown_error = 2131755142;
      public static final int com_facebook_internet_permission_error_message = 2131755143;
      public static final int com_facebook_internet_permission_error_title = 2131755144;
      public static final int com_facebook_like_button_liked = 2131755145;
      public static final int com_facebook_like_button_not_liked = 2131755146;
      public static final int com_facebook_loading = 2131755147;
      public static final int com_facebook_loginview_cancel_action = 2131755148;
      public static final int com_facebook_loginview_log_in_button = 2131755149;
      public static final int com_facebook_loginview_log_in_button_long = 2131755150;
      public static final int com_facebook_loginview_log_out_action = 2131755151;
      public static final int com_facebook_loginview_log_out_button = 2131755152;
      public static final int com_facebook_loginview_logged_in_as = 2131755153;
      public static final int com_facebook_loginview_logged_in_using_facebook = 2131755154;
      public static final int com_facebook_requesterror_password_changed = 2131755155;
      public static final int com_facebook_requesterror_permissions = 2131755156;
      public static final int com_facebook_requesterror_reconnect = 2131755157;
      public static final int com_facebook_send_button_text = 2131755158;
      public static final int com_facebook_share_button_text = 2131755159;
      public static final int com_facebook_tooltip_default = 2131755160;
      public static final int messenger_send_button_text = 2131755360;
      public static final int tw__composer_hint = 2131755955;
      public static final int tw__login_btn_txt = 2131755956;
      public static final int tw__max_tweet_chars = 2131755957;
      public static final int tw__post_tweet = 2131755958;
      public static final int umeng_socialize_sharetodouban = 2131755959;
      public static final int umeng_socialize_sharetolinkin = 2131755960;
      public static final int umeng_socialize_sharetorenren = 2131755961;
      public static final int umeng_socialize_sharetosina = 2131755962;
      public static final int umeng_socialize_sharetotencent = 2131755963;
      public static final int umeng_socialize_sharetotwitter = 2131755964;
      public static final int ushare_auth_cancel = 2131756006;
      public static final int ushare_network_unavailable = 2131756007;
      public static final int ushare_platform_not_install = 2131756008;
      public static final int ushare_platform_unsupport = 2131756009;
      public static final int ushare_platform_weixin = 2131756010;
      public static final int ushare_share_fail = 2131756011;

      private string() {}
   }

   public static final class style {
      public static final int ComposerDark = 2131820739;
      public static final int ComposerLight = 2131820740;
      public static final int Theme_UMDefault = 2131820911;
      public static final int tw__ComposerAvatar = 2131821051;
      public static final int tw__ComposerCharCount = 2131821052;
      public static final int tw__ComposerCharCountOverflow = 2131821053;
      public static final int tw__ComposerClose = 2131821054;
      public static final int tw__ComposerDivider = 2131821055;
      public static final int tw__ComposerToolbar = 2131821056;
      public static final int tw__ComposerTweetButton = 2131821057;
      public static final int tw__EditTweet = 2131821058;
      public static final int umeng_socialize_popup_dialog = 2131821059;

      private style() {}
   }
}
