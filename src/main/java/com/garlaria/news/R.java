package com.garlaria.news;

public final class R {

    public static final class anim {
        public static final int loading = 2130968576;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int base_must = 2131034133;
        public static final int black = 2131034120;
        public static final int blacks = 2131034121;
        public static final int blue = 2131034115;
        public static final int color10 = 2131034122;
        public static final int content_button_default = 2131034128;
        public static final int content_button_line = 2131034130;
        public static final int content_button_select = 2131034129;
        public static final int content_text = 2131034127;
        public static final int gray = 2131034116;
        public static final int list_bg = 2131034124;
        public static final int list_content = 2131034126;
        public static final int list_title = 2131034125;
        public static final int red = 2131034112;
        public static final int time_bg = 2131034118;
        public static final int time_first = 2131034117;
        public static final int time_txt = 2131034119;
        public static final int title_color = 2131034123;
        public static final int transparent = 2131034131;
        public static final int white = 2131034113;
        public static final int whites = 2131034114;
        public static final int yellow = 2131034132;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int login_size = 2131099657;
        public static final int main_begin_size = 2131099659;
        public static final int main_title_size = 2131099658;
        public static final int question_select_size = 2131099661;
        public static final int question_title_size = 2131099660;
        public static final int size12 = 2131099656;
        public static final int size13 = 2131099655;
        public static final int size15 = 2131099654;
        public static final int size16 = 2131099653;
        public static final int size17 = 2131099652;
        public static final int size18 = 2131099651;
        public static final int size20 = 2131099650;
    }

    public static final class drawable {
        public static final int aoshi = 2130837504;
        public static final int app = 2130837505;
        public static final int auth_follow_cb_chd = 2130837506;
        public static final int auth_follow_cb_unc = 2130837507;
        public static final int auth_title_back = 2130837508;
        public static final int back = 2130837509;
        public static final int big = 2130837510;
        public static final int btn_back_nor = 2130837511;
        public static final int btn_cancel_back = 2130837512;
        public static final int button = 2130837513;
        public static final int checkbox_bg = 2130837514;
        public static final int checked = 2130837515;
        public static final int content_buttom_line = 2130837516;
        public static final int content_line = 2130837517;
        public static final int d1 = 2130837518;
        public static final int d2 = 2130837519;
        public static final int default_img = 2130837520;
        public static final int dialog_bg = 2130837521;
        public static final int dialog_button = 2130837522;
        public static final int dxt_point_nomral = 2130837523;
        public static final int dxt_point_selected = 2130837524;
        public static final int edittext_back = 2130837525;
        public static final int eidt_bg = 2130837526;
        public static final int first_img = 2130837527;
        public static final int gray_point = 2130837528;
        public static final int ic_launcher = 2130837529;
        public static final int img1 = 2130837530;
        public static final int img3 = 2130837531;
        public static final int img_cancel = 2130837532;
        public static final int iv_navagation_scroll_left = 2130837533;
        public static final int iv_navagation_scroll_right = 2130837534;
        public static final int list_button = 2130837535;
        public static final int loading_01 = 2130837536;
        public static final int loading_02 = 2130837537;
        public static final int loading_03 = 2130837538;
        public static final int loading_04 = 2130837539;
        public static final int loading_05 = 2130837540;
        public static final int loading_06 = 2130837541;
        public static final int loading_07 = 2130837542;
        public static final int logo_qq = 2130837543;
        public static final int logo_renren = 2130837544;
        public static final int logo_sinaweibo = 2130837545;
        public static final int logo_tencentweibo = 2130837546;
        public static final int logo_wechat = 2130837547;
        public static final int my_toast_bg = 2130837548;
        public static final int pin = 2130837549;
        public static final int pro_img = 2130837550;
        public static final int rb_blue_bg = 2130837551;
        public static final int send_bg = 2130837552;
        public static final int send_default = 2130837553;
        public static final int send_select = 2130837554;
        public static final int share = 2130837555;
        public static final int share_tb_back = 2130837556;
        public static final int share_vp_back = 2130837557;
        public static final int small = 2130837558;
        public static final int ssdk_auth_title_back = 2130837559;
        public static final int ssdk_back_arr = 2130837560;
        public static final int ssdk_title_div = 2130837561;
        public static final int text_change_bg = 2130837562;
        public static final int title_back = 2130837563;
        public static final int title_shadow = 2130837564;
        public static final int toast_bg = 2130837565;
        public static final int top_bg = 2130837566;
        public static final int top_navlin = 2130837567;
        public static final int unchecked = 2130837568;
        public static final int white_point = 2130837569;
        public static final int xiao_navbj = 2130837570;
        public static final int z_arrow_down = 2130837571;
        public static final int z_arrow_up = 2130837572;
    }

    public static final class id {
        public static final int action_settings = 2131361872;
        public static final int ad_buttom = 2131361827;
        public static final int ad_txt = 2131361828;
        public static final int add_channel = 2131361801;
        public static final int begin_news = 2131361819;
        public static final int bottom_guide = 2131361812;
        public static final int column_button = 2131361807;
        public static final int column_list = 2131361805;
        public static final int column_title = 2131361806;
        public static final int content_buttom = 2131361840;
        public static final int content_top = 2131361833;
        public static final int first = 2131361809;
        public static final int gv = 2131361855;
        public static final int id_tv_loadingmsg = 2131361831;
        public static final int image = 2131361814;
        public static final int image_ad = 2131361813;
        public static final int img = 2131361818;
        public static final int item_content = 2131361822;
        public static final int item_img = 2131361821;
        public static final int item_title = 2131361820;
        public static final int iv_nav_indicator = 2131361800;
        public static final int iv_nav_left = 2131361797;
        public static final int iv_nav_right = 2131361796;
        public static final int iv_photo = 2131361858;
        public static final int lay1_top = 2131361815;
        public static final int ll_vp_point = 2131361804;
        public static final int load_text = 2131361864;
        public static final int loadingImageView = 2131361830;
        public static final int mHsv = 2131361795;
        public static final int mViewPager = 2131361802;
        public static final int main_top = 2131361792;
        public static final int main_vp_lay = 2131361793;
        public static final int news = 2131361835;
        public static final int news_edit = 2131361838;
        public static final int news_from = 2131361837;
        public static final int news_line = 2131361839;
        public static final int news_time = 2131361836;
        public static final int news_title = 2131361834;
        public static final int palm_icon = 2131361857;
        public static final int pro = 2131361845;
        public static final int pull_down_view = 2131361808;
        public static final int pulldown_footer_loading = 2131361848;
        public static final int pulldown_footer_text = 2131361847;
        public static final int pulldown_header_arrow = 2131361853;
        public static final int pulldown_header_date = 2131361852;
        public static final int pulldown_header_loading = 2131361854;
        public static final int pulldown_header_text = 2131361851;
        public static final int rg_nav_content = 2131361799;
        public static final int rl_nav = 2131361798;
        public static final int rl_tab = 2131361794;
        public static final int share = 2131361843;
        public static final int share_txt = 2131361856;
        public static final int ss_begin = 2131361817;
        public static final int sss_img = 2131361816;
        public static final int text_big = 2131361841;
        public static final int text_small = 2131361842;
        public static final int toast_msg = 2131361832;
        public static final int top_back = 2131361823;
        public static final int top_button = 2131361826;
        public static final int top_line = 2131361824;
        public static final int top_title = 2131361825;
        public static final int update_cannel = 2131361861;
        public static final int update_content = 2131361860;
        public static final int update_dialog_msg = 2131361859;
        public static final int update_lay = 2131361850;
        public static final int update_yes = 2131361862;
        public static final int viewPager = 2131361811;
        public static final int vp_ads = 2131361803;
        public static final int vp_container = 2131361829;
        public static final int wait_load_dlg = 2131361863;
        public static final int webview = 2131361844;
        public static final int xlistview = 2131361810;
        public static final int xlistview_footer_content = 2131361846;
        public static final int xlistview_footer_hint_textview = 2131361866;
        public static final int xlistview_footer_progressbar = 2131361865;
        public static final int xlistview_header_arrow = 2131361870;
        public static final int xlistview_header_content = 2131361849;
        public static final int xlistview_header_hint_textview = 2131361868;
        public static final int xlistview_header_progressbar = 2131361871;
        public static final int xlistview_header_text = 2131361867;
        public static final int xlistview_header_time = 2131361869;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int ads = 2130903041;
        public static final int cloumn_activity = 2130903042;
        public static final int column_list_item = 2130903043;
        public static final int common_fragment = 2130903044;
        public static final int first_activity = 2130903045;
        public static final int first_fragment = 2130903046;
        public static final int guide = 2130903047;
        public static final int item_dots = 2130903048;
        public static final int item_pager = 2130903049;
        public static final int item_pager_image = 2130903050;
        public static final int lay3 = 2130903051;
        public static final int lay5 = 2130903052;
        public static final int list_item = 2130903053;
        public static final int main_top_item = 2130903054;
        public static final int main_top_layout = 2130903055;
        public static final int main_vp = 2130903056;
        public static final int main_vps = 2130903057;
        public static final int my_progress_dialog = 2130903058;
        public static final int my_toast = 2130903059;
        public static final int news_content_activity = 2130903060;
        public static final int pulldown_footer = 2130903061;
        public static final int pulldown_header = 2130903062;
        public static final int share_activity = 2130903063;
        public static final int share_content_activity = 2130903064;
        public static final int share_item = 2130903065;
        public static final int show_webimage = 2130903066;
        public static final int update_dialog = 2130903067;
        public static final int wait_loading_layout = 2130903068;
        public static final int xlistview_footer = 2130903069;
        public static final int xlistview_header = 2130903070;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class string {
        public static final int action_settings = 2131165231;
        public static final int app_android_name = 2131165230;
        public static final int app_name = 2131165227;
        public static final int appsss_name = 2131165229;
        public static final int cancel = 2131165184;
        public static final int common_intro = 2131165236;
        public static final int douban = 2131165216;
        public static final int dropbox = 2131165226;
        public static final int email = 2131165211;
        public static final int error_msg = 2131165243;
        public static final int evernote = 2131165218;
        public static final int facebook = 2131165207;
        public static final int finish = 2131165185;
        public static final int first_channle_name = 2131165228;
        public static final int flickr = 2131165224;
        public static final int foursquare = 2131165221;
        public static final int google_plus_client_inavailable = 2131165199;
        public static final int googleplus = 2131165220;
        public static final int hello_world = 2131165232;
        public static final int kaixin = 2131165210;
        public static final int launch_click_me = 2131165235;
        public static final int launch_intro = 2131165234;
        public static final int linkedin = 2131165219;
        public static final int list_friends = 2131165193;
        public static final int multi_share = 2131165189;
        public static final int nav_desc = 2131165233;
        public static final int neteasemicroblog = 2131165215;
        public static final int pinterest = 2131165223;
        public static final int pinterest_client_inavailable = 2131165201;
        public static final int qq = 2131165222;
        public static final int qq_client_inavailable = 2131165200;
        public static final int qzone = 2131165204;
        public static final int renren = 2131165209;
        public static final int select_one_plat_at_least = 2131165192;
        public static final int share = 2131165188;
        public static final int share_canceled = 2131165191;
        public static final int share_completed = 2131165190;
        public static final int share_failed = 2131165194;
        public static final int share_from = 2131165244;
        public static final int share_to = 2131165187;
        public static final int sharing = 2131165186;
        public static final int shortmessage = 2131165212;
        public static final int sinaweibo = 2131165202;
        public static final int sohumicroblog = 2131165213;
        public static final int sohusuishenkan = 2131165214;
        public static final int tencentweibo = 2131165203;
        public static final int tumblr = 2131165225;
        public static final int twitter = 2131165208;
        public static final int website = 2131165196;
        public static final int wechat = 2131165205;
        public static final int wechat_client_inavailable = 2131165198;
        public static final int wechatmoments = 2131165206;
        public static final int weibo_oauth_regiseter = 2131165195;
        public static final int weibo_upload_content = 2131165197;
        public static final int xlistview_footer_hint_normal = 2131165241;
        public static final int xlistview_footer_hint_ready = 2131165242;
        public static final int xlistview_header_hint_loading = 2131165239;
        public static final int xlistview_header_hint_normal = 2131165237;
        public static final int xlistview_header_hint_ready = 2131165238;
        public static final int xlistview_header_last_time = 2131165240;
        public static final int youdao = 2131165217;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230723;
        public static final int CustomDialog = 2131230722;
        public static final int CustomProgressDialog = 2131230721;
        public static final int ad_style = 2131230731;
        public static final int check_button = 2131230729;
        public static final int dialog_button = 2131230730;
        public static final int list_img = 2131230727;
        public static final int news_buttom = 2131230725;
        public static final int send_button = 2131230728;
        public static final int text_change = 2131230726;
        public static final int top_layout = 2131230724;
    }
}
