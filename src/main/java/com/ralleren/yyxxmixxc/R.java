package com.ralleren.yyxxmixxc;

public final class R {
    private R() {}

    public static final class attr {
        /**
         * 指示条颜色
         */
        public static final int indicator_color = 0x7f020000;
        /**
         * 指示条的圆角弧度
         */
        public static final int indicator_corners = 0x7f020001;
        /**
         * 指示条位置
         */
        public static final int indicator_gravity = 0x7f020002;
        /**
         * 指示条宽度
         */
        public static final int indicator_width = 0x7f020003;
        /**
         * tab的高度
         */
        public static final int tab_height = 0x7f020004;
        /**
         * tab之间的间距
         */
        public static final int tab_margin = 0x7f020005;
        /**
         * tab模式
         */
        public static final int tab_mode = 0x7f020006;

        private attr() {}
    }

    public static final class drawable {
        public static final int unity_static_splash = 0x7f040000;
        public static final int ylink_bg_white = 0x7f040001;
        public static final int ylink_btn_gray_white = 0x7f040002;
        public static final int ylink_gallery_img = 0x7f040003;
        public static final int ylink_store_img = 0x7f040004;
        public static final int yyrh_40_deepgrey_bg = 0x7f040005;
        public static final int yyrh_color_white = 0x7f040006;
        public static final int yyrh_dialog_ios_bg = 0x7f040007;
        public static final int yyrh_game_float_menu_bg = 0x7f040008;
        public static final int yyrh_progress_drawable_white = 0x7f040009;
        public static final int yyrh_radius_blue_3dp = 0x7f04000a;
        public static final int yyrh_radius_deep_blue_3dp = 0x7f04000b;
        public static final int yyrh_radius_deepgray_bg = 0x7f04000c;
        public static final int yyrh_radius_deepgrey_2dp = 0x7f04000d;
        public static final int yyrh_radius_green_3dp = 0x7f04000e;
        public static final int yyrh_radius_grey_3dp = 0x7f04000f;
        public static final int yyrh_radius_main_color_1dp = 0x7f040010;
        public static final int yyrh_radius_main_color_bg = 0x7f040011;
        public static final int yyrh_radius_red_2dp = 0x7f040012;
        public static final int yyrh_radius_white_1dp = 0x7f040013;
        public static final int yyrh_radius_white_3dp = 0x7f040014;
        public static final int yyrh_radius_yellow_2dp = 0x7f040015;
        public static final int yyrh_wevbview_progressbar = 0x7f040016;

        private drawable() {}
    }

    public static final class layout {
        public static final int ylink_permission_dialog = 0x7f060000;
        public static final int yyrh_auto_login_dialog = 0x7f060001;
        public static final int yyrh_dialog_progress = 0x7f060002;
        public static final int yyrh_exit_game_dialog = 0x7f060003;
        public static final int yyrh_exit_game_dialog_protrait = 0x7f060004;
        public static final int yyrh_ios_style_dialog = 0x7f060005;
        public static final int yyrh_loading_progress = 0x7f060006;
        public static final int yyrh_login_dialog = 0x7f060007;
        public static final int yyrh_login_dialog_protrait = 0x7f060008;
        public static final int yyrh_pay_webview_landscape = 0x7f060009;
        public static final int yyrh_pay_webview_portrait = 0x7f06000a;
        public static final int yyrh_phone_find_pwd_dialog = 0x7f06000b;
        public static final int yyrh_phone_find_pwd_dialog_protrait = 0x7f06000c;
        public static final int yyrh_phone_register_dialog = 0x7f06000d;
        public static final int yyrh_phone_register_dialog_protrait = 0x7f06000e;
        public static final int yyrh_privacy_policy_dialog = 0x7f06000f;
        public static final int yyrh_privacy_policy_dialog_protrait = 0x7f060010;
        public static final int yyrh_progressbar = 0x7f060011;
        public static final int yyrh_register_dialog = 0x7f060012;
        public static final int yyrh_register_dialog_protrait = 0x7f060013;
        public static final int yyrh_show_splash_view = 0x7f060014;
        public static final int yyrh_toast_style = 0x7f060015;
        public static final int yyrh_user_list_item = 0x7f060016;
        public static final int yyrh_webview_common_dialog = 0x7f060017;
        public static final int yyrh_webview_common_dialog_portrait = 0x7f060018;

        private layout() {}
    }

    public static final class anim {
        public static final int yyrh_rotate_anim = 0x7f010000;

        private anim() {}
    }

    public static final class color {
        public static final int colorAccent = 0x7f030000;
        public static final int colorPrimary = 0x7f030001;
        public static final int colorPrimaryDark = 0x7f030002;
        public static final int ylink_color_black = 0x7f030003;
        public static final int ylink_color_gray = 0x7f030004;
        public static final int ylink_color_gray_white = 0x7f030005;
        public static final int ylink_color_green = 0x7f030006;
        public static final int ylink_color_green_blue = 0x7f030007;
        public static final int ylink_color_light_gray = 0x7f030008;
        public static final int ylink_color_white = 0x7f030009;
        public static final int yyrh_EditText_bg = 0x7f03000a;
        public static final int yyrh_black = 0x7f03000b;
        public static final int yyrh_black_color_40 = 0x7f03000c;
        public static final int yyrh_blue_color = 0x7f03000d;
        public static final int yyrh_blues = 0x7f03000e;
        public static final int yyrh_btn1_color = 0x7f03000f;
        public static final int yyrh_btn2_color = 0x7f030010;
        public static final int yyrh_btn3_color = 0x7f030011;
        public static final int yyrh_btn4_color = 0x7f030012;
        public static final int yyrh_deepgrey = 0x7f030013;
        public static final int yyrh_deepyellow = 0x7f030014;
        public static final int yyrh_dialog_line = 0x7f030015;
        public static final int yyrh_font_lightblack = 0x7f030016;
        public static final int yyrh_main_color = 0x7f030017;
        public static final int yyrh_red = 0x7f030018;
        public static final int yyrh_transparent = 0x7f030019;
        public static final int yyrh_white = 0x7f03001a;
        public static final int yyrh_white_90 = 0x7f03001b;

        private color() {}
    }

    public static final class id {
        public static final int account_listview = 0x7f050000;
        public static final int btn_agree = 0x7f050001;
        public static final int btn_disagree = 0x7f050002;
        public static final int btn_get_code = 0x7f050003;
        public static final int cb_register = 0x7f050004;
        public static final int close_btn = 0x7f050005;
        public static final int confirm = 0x7f050006;
        public static final int content = 0x7f050007;
        public static final int down_btn = 0x7f050008;
        public static final int down_eye_btn = 0x7f050009;
        public static final int et_reg_compete_btn = 0x7f05000a;
        public static final int et_user_code = 0x7f05000b;
        public static final int et_user_phone = 0x7f05000c;
        public static final int et_user_pwd = 0x7f05000d;
        public static final int fill = 0x7f05000e;
        public static final int find_pwd_cancel_btn = 0x7f05000f;
        public static final int find_pwd_confirm_btn = 0x7f050010;
        public static final int fixed = 0x7f050011;
        public static final int history_account = 0x7f050012;
        public static final int id_tv_loadingmsg = 0x7f050013;
        public static final int item_close = 0x7f050014;
        public static final int iv_reback_close = 0x7f050015;
        public static final int iv_show_bg = 0x7f050016;
        public static final int left = 0x7f050017;
        public static final int list_text = 0x7f050018;
        public static final int ll1 = 0x7f050019;
        public static final int ll_1 = 0x7f05001a;
        public static final int pb_wb_progressbar = 0x7f05001b;
        public static final int reg_account_edit = 0x7f05001c;
        public static final int reg_back_btn = 0x7f05001d;
        public static final int reg_compete_btn = 0x7f05001e;
        public static final int reg_phone_btn = 0x7f05001f;
        public static final int reg_pwd_edit = 0x7f050020;
        public static final int reg_tip_ll = 0x7f050021;
        public static final int right = 0x7f050022;
        public static final int rl1 = 0x7f050023;
        public static final int rl2 = 0x7f050024;
        public static final int rl_1 = 0x7f050025;
        public static final int rl_2 = 0x7f050026;
        public static final int rl_item = 0x7f050027;
        public static final int scrollable = 0x7f050028;
        public static final int shadow_view = 0x7f050029;
        public static final int shape_view = 0x7f05002a;
        public static final int tv_agree_tip = 0x7f05002b;
        public static final int tv_and_tip = 0x7f05002c;
        public static final int tv_pay_tip = 0x7f05002d;
        public static final int tv_private_policy = 0x7f05002e;
        public static final int tv_tip = 0x7f05002f;
        public static final int wb_user_info = 0x7f050030;
        public static final int wb_with_xd = 0x7f050031;
        public static final int ylink_btn_deny = 0x7f050032;
        public static final int ylink_btn_grant = 0x7f050033;
        public static final int ylink_tv_title = 0x7f050034;
        public static final int yyrh_autoLogin_cancel_Btn = 0x7f050035;
        public static final int yyrh_autoLogin_icon = 0x7f050036;
        public static final int yyrh_autoLogin_text = 0x7f050037;
        public static final int yyrh_auto_login_dialog = 0x7f050038;
        public static final int yyrh_enter_btn = 0x7f050039;
        public static final int yyrh_forget_pwd_btn = 0x7f05003a;
        public static final int yyrh_loading = 0x7f05003b;
        public static final int yyrh_pwd_edit = 0x7f05003c;
        public static final int yyrh_reg_btn = 0x7f05003d;
        public static final int yyrh_toast_iv = 0x7f05003e;
        public static final int yyrh_toast_text = 0x7f05003f;
        public static final int yyrh_user_edit = 0x7f050040;

        private id() {}
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f070000;
        public static final int app_icon_round = 0x7f070001;
        public static final int welcome_page = 0x7f070002;
        public static final int yyrh_account_icon = 0x7f070003;
        public static final int yyrh_accoutn_del_x = 0x7f070004;
        public static final int yyrh_alipay_icon = 0x7f070005;
        public static final int yyrh_arrow_account = 0x7f070006;
        public static final int yyrh_arrow_normal = 0x7f070007;
        public static final int yyrh_arrow_select = 0x7f070008;
        public static final int yyrh_arrow_up_account = 0x7f070009;
        public static final int yyrh_back_btn = 0x7f07000a;
        public static final int yyrh_back_close = 0x7f07000b;
        public static final int yyrh_bt_back_up = 0x7f07000c;
        public static final int yyrh_close_btn = 0x7f07000d;
        public static final int yyrh_eye_icon_normal = 0x7f07000e;
        public static final int yyrh_eye_icon_select = 0x7f07000f;
        public static final int yyrh_float_icon = 0x7f070010;
        public static final int yyrh_float_user_info = 0x7f070011;
        public static final int yyrh_float_user_info1 = 0x7f070012;
        public static final int yyrh_hide_icon = 0x7f070013;
        public static final int yyrh_hide_pwd = 0x7f070014;
        public static final int yyrh_ic_loading_bg = 0x7f070015;
        public static final int yyrh_ic_loading_white_01 = 0x7f070016;
        public static final int yyrh_ic_loading_white_02 = 0x7f070017;
        public static final int yyrh_ic_loading_white_03 = 0x7f070018;
        public static final int yyrh_ic_loading_white_04 = 0x7f070019;
        public static final int yyrh_ic_loading_white_05 = 0x7f07001a;
        public static final int yyrh_ic_loading_white_06 = 0x7f07001b;
        public static final int yyrh_ic_loading_white_07 = 0x7f07001c;
        public static final int yyrh_ic_loading_white_08 = 0x7f07001d;
        public static final int yyrh_ic_loading_white_09 = 0x7f07001e;
        public static final int yyrh_ic_loading_white_10 = 0x7f07001f;
        public static final int yyrh_ic_loading_white_11 = 0x7f070020;
        public static final int yyrh_ic_loading_white_12 = 0x7f070021;
        public static final int yyrh_idcard_icon = 0x7f070022;
        public static final int yyrh_item_normal = 0x7f070023;
        public static final int yyrh_item_select = 0x7f070024;
        public static final int yyrh_loading = 0x7f070025;
        public static final int yyrh_lock = 0x7f070026;
        public static final int yyrh_menu_account = 0x7f070027;
        public static final int yyrh_menu_close = 0x7f070028;
        public static final int yyrh_menu_fb = 0x7f070029;
        public static final int yyrh_name_icon = 0x7f07002a;
        public static final int yyrh_phone_icon = 0x7f07002b;
        public static final int yyrh_pwd_icon = 0x7f07002c;
        public static final int yyrh_show_pwd = 0x7f07002d;
        public static final int yyrh_switch_account_icon = 0x7f07002e;
        public static final int yyrh_tips_error = 0x7f07002f;
        public static final int yyrh_tips_success = 0x7f070030;
        public static final int yyrh_toast__info_icon_blue = 0x7f070031;
        public static final int yyrh_toast__info_icon_green = 0x7f070032;
        public static final int yyrh_toast__info_icon_pink = 0x7f070033;
        public static final int yyrh_toast__info_icon_red = 0x7f070034;
        public static final int yyrh_toast__info_icon_yellow = 0x7f070035;
        public static final int yyrh_trumpet = 0x7f070036;
        public static final int yyrh_user_center_icon = 0x7f070037;
        public static final int yyrh_user_head = 0x7f070038;
        public static final int yyrh_wechat_icon = 0x7f070039;
        public static final int yyrh_wv_close = 0x7f07003a;

        private mipmap() {}
    }

    public static final class string {
        public static final int action_settings = 0x7f080000;
        public static final int app_name = 0x7f080001;
        public static final int close = 0x7f080002;
        public static final int game_view_content_description = 0x7f080003;
        public static final int help = 0x7f080004;
        public static final int no_permissions = 0x7f080005;
        public static final int permission = 0x7f080006;
        public static final int settings = 0x7f080007;
        public static final int string_help_text = 0x7f080008;
        public static final int yyrh_1s_register = 0x7f080009;
        public static final int yyrh_6_15_pwd = 0x7f08000a;
        public static final int yyrh_account_limit_6 = 0x7f08000b;
        public static final int yyrh_account_login = 0x7f08000c;
        public static final int yyrh_acount_not_only_number = 0x7f08000d;
        public static final int yyrh_agree_register_tip = 0x7f08000e;
        public static final int yyrh_agreement = 0x7f08000f;
        public static final int yyrh_and = 0x7f080010;
        public static final int yyrh_autologin_cancel = 0x7f080011;
        public static final int yyrh_autologin_text = 0x7f080012;
        public static final int yyrh_back = 0x7f080013;
        public static final int yyrh_band_need_account = 0x7f080014;
        public static final int yyrh_band_need_pwd = 0x7f080015;
        public static final int yyrh_cancel = 0x7f080016;
        public static final int yyrh_confirm = 0x7f080017;
        public static final int yyrh_ctime_format_error = 0x7f080018;
        public static final int yyrh_customer_kf = 0x7f080019;
        public static final int yyrh_disagreement = 0x7f08001a;
        public static final int yyrh_enter_game = 0x7f08001b;
        public static final int yyrh_exit_game = 0x7f08001c;
        public static final int yyrh_exit_tip = 0x7f08001d;
        public static final int yyrh_find_pwd = 0x7f08001e;
        public static final int yyrh_find_pwd_phone = 0x7f08001f;
        public static final int yyrh_forget_pwd = 0x7f080020;
        public static final int yyrh_get_code = 0x7f080021;
        public static final int yyrh_get_phone_code = 0x7f080022;
        public static final int yyrh_has_account = 0x7f080023;
        public static final int yyrh_initing = 0x7f080024;
        public static final int yyrh_input_account_pls = 0x7f080025;
        public static final int yyrh_input_code = 0x7f080026;
        public static final int yyrh_input_has_register_number = 0x7f080027;
        public static final int yyrh_input_number = 0x7f080028;
        public static final int yyrh_input_pwd_pls = 0x7f080029;
        public static final int yyrh_input_your_account = 0x7f08002a;
        public static final int yyrh_issure_exit = 0x7f08002b;
        public static final int yyrh_kf_center = 0x7f08002c;
        public static final int yyrh_logging = 0x7f08002d;
        public static final int yyrh_login2pay = 0x7f08002e;
        public static final int yyrh_network_error_tip = 0x7f08002f;
        public static final int yyrh_no_record = 0x7f080030;
        public static final int yyrh_pay_init = 0x7f080031;
        public static final int yyrh_pay_title = 0x7f080032;
        public static final int yyrh_phone_register = 0x7f080033;
        public static final int yyrh_pls_checked_reg_tip = 0x7f080034;
        public static final int yyrh_pls_input_right_code = 0x7f080035;
        public static final int yyrh_pls_input_right_phone = 0x7f080036;
        public static final int yyrh_pls_upload_roleinfo_frist = 0x7f080037;
        public static final int yyrh_private_policy = 0x7f080038;
        public static final int yyrh_pwd_limit_6 = 0x7f080039;
        public static final int yyrh_regist_account_error = 0x7f08003a;
        public static final int yyrh_regist_pwd_error = 0x7f08003b;
        public static final int yyrh_register_screen_tip = 0x7f08003c;
        public static final int yyrh_register_success = 0x7f08003d;
        public static final int yyrh_registering = 0x7f08003e;
        public static final int yyrh_resetpwd = 0x7f08003f;
        public static final int yyrh_send_code_success = 0x7f080040;
        public static final int yyrh_set_new_pwd = 0x7f080041;
        public static final int yyrh_sure = 0x7f080042;
        public static final int yyrh_title_tip = 0x7f080043;
        public static final int yyrh_usercenter = 0x7f080044;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f090000;
        /**
         * base theme
         */
        public static final int BaseUnityTheme = 0x7f090001;
        /**
         * app theme selector
         */
        public static final int UnityThemeSelector = 0x7f090002;
        public static final int UnityThemeSelector_Translucent = 0x7f090003;
        public static final int yyrh_base_dialog = 0x7f090004;
        public static final int yyrh_pay_dialog = 0x7f090005;
        public static final int yyrh_progress_dialog = 0x7f090006;
        public static final int yyrh_welcome_dialog = 0x7f090007;

        private style() {}
    }

    public static final class styleable {
        public static final int[] VerticalTabLayout = { 0x7f020000,  0x7f020001,  0x7f020002,  0x7f020003,  0x7f020004,  0x7f020005,  0x7f020006 };
        /**
         * indicator_color:指示条颜色
         */
        public static final int VerticalTabLayout_indicator_color = 0;
        /**
         * indicator_corners:指示条的圆角弧度
         */
        public static final int VerticalTabLayout_indicator_corners = 1;
        /**
         * indicator_gravity:指示条位置
         */
        public static final int VerticalTabLayout_indicator_gravity = 2;
        /**
         * indicator_width:指示条宽度
         */
        public static final int VerticalTabLayout_indicator_width = 3;
        /**
         * tab_height:tab的高度
         */
        public static final int VerticalTabLayout_tab_height = 4;
        /**
         * tab_margin:tab之间的间距
         */
        public static final int VerticalTabLayout_tab_margin = 5;
        /**
         * tab_mode:tab模式
         */
        public static final int VerticalTabLayout_tab_mode = 6;

        private styleable() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0b0000;

        private xml() {}
    }
}
