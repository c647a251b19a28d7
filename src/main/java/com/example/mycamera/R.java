package com.example.mycamera;

public final class R {
    public static final class color {
        public static final int Black4 = 2131623937;
        public static final int Black5 = 2131623938;
        public static final int Black6 = 2131623939;
        public static final int Gray = 2131623940;
        public static final int Transparent = 2131623941;
        public static final int White = 2131623942;
        public static final int black = 2131623958;
        public static final int colorAccent = 2131623975;
        public static final int colorPrimary = 2131623976;
        public static final int colorPrimaryDark = 2131623977;
        public static final int short_video_red = 2131624104;
        public static final int title_bg = 2131624122;
        public static final int white = 2131624126;
        public static final int white_color_disable = 2131624129;
    }
    public static final class drawable {
        public static final int btn_camera_close = 2130837605;
        public static final int btn_camera_close_n = 2130837606;
        public static final int btn_camera_flash_auto = 2130837607;
        public static final int btn_camera_flash_off = 2130837608;
        public static final int btn_camera_flash_on = 2130837609;
        public static final int btn_camera_size1_n = 2130837610;
        public static final int btn_camera_size2_n = 2130837611;
        public static final int btn_camera_timing_0 = 2130837612;
        public static final int btn_camera_timing_10 = 2130837613;
        public static final int btn_camera_timing_3 = 2130837614;
        public static final int btn_camera_timing_5 = 2130837615;
        public static final int btn_camera_turn_n = 2130837616;
        public static final int btn_text_white_color_selector = 2130837628;
        public static final int btn_video_shutter_h = 2130837629;
        public static final int btn_video_shutter_n = 2130837630;
        public static final int framing = 2130837727;
        public static final int icon_camera_btn = 2130837774;
        public static final int img_homepage_camera5 = 2130837811;
        public static final int img_refresh_smallgrey = 2130837812;
        public static final int progress_backround = 2130837884;
        public static final int selector_btn_camera_close1 = 2130837897;
        public static final int selector_btn_flash_light = 2130837898;
        public static final int selector_video_shutter = 2130837903;
    }
    public static final class id {
        public static final int camera_close = 2131689687;
        public static final int camera_delay_time = 2131689690;
        public static final int camera_delay_time_text = 2131689685;
        public static final int camera_frontback = 2131689691;
        public static final int camera_square = 2131689689;
        public static final int flash_light = 2131689688;
        public static final int homeCustom_cover_bottom_view = 2131689679;
        public static final int homeCustom_cover_top_view = 2131689678;
        public static final int home_camera_cover_bottom_view = 2131689681;
        public static final int home_camera_cover_top_view = 2131689680;
        public static final int home_custom_top_relative = 2131689686;
        public static final int homecamera_bottom_relative = 2131689683;
        public static final int img_camera = 2131689684;
        public static final int img_src = 2131689776;
        public static final int surfaceView = 2131689682;
        public static final int tv_remake = 2131689777;
        public static final int tv_use_photos = 2131689778;
    }
    public static final class layout {
        public static final int activity_camera = 2130968621;
        public static final int activity_photo = 2130968644;
    }
    public static final class string {
        public static final int app_name = 2131230770;
        public static final int cancel = 2131230807;
        public static final int remake = 2131230998;
        public static final int use_photos = 2131231169;
    }
    public static final class style {
        public static final int content_layout_style = 2131427737;
        public static final int layout = 2131427759;
        public static final int scroll_view_style = 2131427779;
    }
}
