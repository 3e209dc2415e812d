package com.ixrotix.alphabrowser;

public final class R {

    private R() {
    }

    public static final class array {
        public static final int app_themes = 2130771968;
        public static final int app_themes_values = 2130771969;
        public static final int search_systems = 2130771970;
        public static final int search_systems_apis = 2130771971;
        public static final int search_systems_urls = 2130771972;
        public static final int search_systems_values = 2130771973;

        private array() {
        }
    }

    public static final class attr {
        public static final int customTextColor = 2130837504;
        public static final int iconColor = 2130837505;
        public static final int themeColor = 2130837506;
        public static final int toolbarColor = 2130837507;

        private attr() {
        }
    }

    public static final class color {
        public static final int background = 2130903040;
        public static final int backgroundDark = 2130903041;
        public static final int backgroundFloating = 2130903042;
        public static final int backgroundFloatingDark = 2130903043;
        public static final int colorAccent = 2130903044;
        public static final int colorAccentDark = 2130903045;
        public static final int colorBlack = 2130903046;
        public static final int colorControlHighlight = 2130903047;
        public static final int colorControlNormal = 2130903048;
        public static final int colorDark = 2130903049;
        public static final int colorDarkNight = 2130903050;
        public static final int colorPrimary = 2130903051;
        public static final int colorPrimaryDark = 2130903052;
        public static final int colorToolbar = 2130903053;
        public static final int colorToolbarDark = 2130903054;
        public static final int colorTransparent = 2130903055;
        public static final int colorWhite = 2130903056;
        public static final int ic_launcher_background = 2130903057;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_md_add = 2130968576;
        public static final int ic_md_back = 2130968577;
        public static final int ic_md_lock = 2130968578;
        public static final int ic_md_more = 2130968579;
        public static final int ic_md_refresh = 2130968580;
        public static final int ic_md_settings = 2130968581;
        public static final int rounded_popup = 2130968582;
        public static final int rounded_toolbar = 2130968583;

        private drawable() {
        }
    }

    public static final class id {
        public static final int edittext = 2131034112;
        public static final int image_back = 2131034113;
        public static final int menu = 2131034114;
        public static final int new_tab = 2131034115;
        public static final int progress = 2131034116;
        public static final int reload = 2131034117;
        public static final int security = 2131034118;
        public static final int settings = 2131034119;
        public static final int settings_frame = 2131034120;
        public static final int settings_toolbar = 2131034121;
        public static final int text_settings = 2131034122;
        public static final int toolbar = 2131034123;
        public static final int webview = 2131034124;

        private id() {
        }
    }

    public static final class layout {
        public static final int main = 2131099648;
        public static final int settings = 2131099649;

        private layout() {
        }
    }

    public static final class menu {
        public static final int popup_menu = 2131165184;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131230720;
        public static final int ic_launcher_foreground = 2131230721;
        public static final int ic_launcher_round = 2131230722;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int certificate_dialog_message_f = 2131296257;
        public static final int certificate_dialog_ok = 2131296258;
        public static final int certificate_dialog_title = 2131296259;
        public static final int check_dialog_s_certificate = 2131296260;
        public static final int check_dialog_s_message = 2131296261;
        public static final int check_dialog_s_ok = 2131296262;
        public static final int check_dialog_s_title = 2131296263;
        public static final int check_dialog_u_message = 2131296264;
        public static final int check_dialog_u_ok = 2131296265;
        public static final int check_dialog_u_title = 2131296266;
        public static final int download_description = 2131296267;
        public static final int download_dialog_cancel = 2131296268;
        public static final int download_dialog_ok = 2131296269;
        public static final int download_dialog_title = 2131296270;
        public static final int download_error_toast = 2131296271;
        public static final int download_start_toast = 2131296272;
        public static final int edit_text_hint = 2131296273;
        public static final int exit_cache_cleared = 2131296274;
        public static final int exit_confirm_toast = 2131296275;
        public static final int launch_dialog_title = 2131296276;
        public static final int menu_new_tab = 2131296277;
        public static final int menu_reload = 2131296278;
        public static final int menu_settings = 2131296279;
        public static final int migrate_complete = 2131296280;
        public static final int search_request_toast = 2131296281;
        public static final int settings_allow_cookies = 2131296282;
        public static final int settings_allow_javascript = 2131296283;
        public static final int settings_allow_zoom = 2131296284;
        public static final int settings_app_theme = 2131296285;
        public static final int settings_app_theme_dark = 2131296286;
        public static final int settings_app_theme_light = 2131296287;
        public static final int settings_app_theme_system = 2131296288;
        public static final int settings_app_version = 2131296289;
        public static final int settings_cache_cleared = 2131296290;
        public static final int settings_category_general = 2131296291;
        public static final int settings_category_other = 2131296292;
        public static final int settings_category_web = 2131296293;
        public static final int settings_clear_cache = 2131296294;
        public static final int settings_clear_cache_dialog_cancel = 2131296295;
        public static final int settings_clear_cache_dialog_message = 2131296296;
        public static final int settings_clear_cache_dialog_ok = 2131296297;
        public static final int settings_clear_cache_dialog_title = 2131296298;
        public static final int settings_clear_cache_on_exit = 2131296299;
        public static final int settings_custom_start_page = 2131296300;
        public static final int settings_custom_start_page_url = 2131296301;
        public static final int settings_custom_start_page_url_applied = 2131296302;
        public static final int settings_custom_start_page_url_error = 2131296303;
        public static final int settings_dark_web_theme = 2131296304;
        public static final int settings_dark_web_theme_summary = 2131296305;
        public static final int settings_edit_url = 2131296306;
        public static final int settings_edit_url_summary = 2131296307;
        public static final int settings_fast_mode = 2131296308;
        public static final int settings_fast_mode_summary = 2131296309;
        public static final int settings_screen_timeout = 2131296310;
        public static final int settings_search_system = 2131296311;
        public static final int settings_show_status_bar = 2131296312;
        public static final int settings_title = 2131296313;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131361792;
        public static final int CustomPopup = 2131361793;

        private style() {
        }
    }

    public static final class xml {
        public static final int preferences = 2131427328;

        private xml() {
        }
    }
}
