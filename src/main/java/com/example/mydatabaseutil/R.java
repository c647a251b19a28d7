package com.example.mydatabaseutil;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837749;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361816;
        public static final int activity_vertical_margin = 2131361896;
    }
    public static final class string {
        public static final int action_settings = 2131231201;
        public static final int app_name = 2131230770;
        public static final int hello_world = 2131231217;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427496;
    }
}
