package com.example.roundprogressbar;

public final class R {
    public static final class attr {
        public static final int bigRoundColor = 2130772372;
        public static final int bigRoundDisplayable = 2130772395;
        public static final int bigRoundMax = 2130772389;
        public static final int bigRoundProgress = 2130772392;
        public static final int bigRoundProgressEndColor = 2130772376;
        public static final int bigRoundProgressStartColor = 2130772375;
        public static final int bigRoundText = 2130772405;
        public static final int leftCornerPaddingLeft = 2130772408;
        public static final int leftCornerPaddingTop = 2130772409;
        public static final int leftCornerTextColor = 2130772384;
        public static final int leftCornerTextDisplayable = 2130772400;
        public static final int leftCornerTextSize = 2130772388;
        public static final int littleRoundColor = 2130772374;
        public static final int littleRoundDisplayable = 2130772397;
        public static final int littleRoundMax = 2130772391;
        public static final int littleRoundProgress = 2130772394;
        public static final int littleRoundProgressEndColor = 2130772380;
        public static final int littleRoundProgressStartColor = 2130772379;
        public static final int littleRoundText = 2130772406;
        public static final int max = 2130772287;
        public static final int middleRoundColor = 2130772373;
        public static final int middleRoundDisplayable = 2130772396;
        public static final int middleRoundMax = 2130772390;
        public static final int middleRoundProgress = 2130772393;
        public static final int middleRoundProgressEndColor = 2130772378;
        public static final int middleRoundProgressStartColor = 2130772377;
        public static final int middleRoundText = 2130772404;
        public static final int middleText = 2130772402;
        public static final int middleTextColor = 2130772383;
        public static final int middleTextDisplayable = 2130772398;
        public static final int middleTextSize = 2130772387;
        public static final int middleTitleTextDisplayable = 2130772399;
        public static final int middleTopText = 2130772403;
        public static final int padding = 2130772407;
        public static final int progress = 2130772288;
        public static final int roundColor = 2130772280;
        public static final int roundProgressEndColor = 2130772282;
        public static final int roundProgressStartColor = 2130772281;
        public static final int roundProgressWidth = 2130772284;
        public static final int roundSpacing = 2130772401;
        public static final int roundWidth = 2130772283;
        public static final int style = 2130772290;
        public static final int textColor = 2130772285;
        public static final int textIsDisplayable = 2130772289;
        public static final int textSize = 2130772286;
        public static final int threeRoundProgressWidth = 2130772382;
        public static final int threeRoundWidth = 2130772381;
        public static final int titleTextColors = 2130772385;
        public static final int titleTextSize = 2130772386;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361816;
        public static final int activity_vertical_margin = 2131361896;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837749;
    }

    public static final class id {
        public static final int FILL = 2131689560;
        public static final int STROKE = 2131689561;
        public static final int action_settings = 2131690055;
    }

    public static final class menu {
        public static final int main = 2131755009;
    }

    public static final class string {
        public static final int action_settings = 2131231201;
        public static final int app_name = 2131230770;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427496;
    }

    public static final class styleable {
        public static final int[] RoundProgressBar = {2130772280, 2130772281, 2130772282, 2130772283, 2130772284, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290};
        public static final int RoundProgressBar_max = 7;
        public static final int RoundProgressBar_progress = 8;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressEndColor = 2;
        public static final int RoundProgressBar_roundProgressStartColor = 1;
        public static final int RoundProgressBar_roundProgressWidth = 4;
        public static final int RoundProgressBar_roundWidth = 3;
        public static final int RoundProgressBar_style = 10;
        public static final int RoundProgressBar_textColor = 5;
        public static final int RoundProgressBar_textIsDisplayable = 9;
        public static final int RoundProgressBar_textSize = 6;
        public static final int[] ThreeRoundProgressBar = {2130772372, 2130772373, 2130772374, 2130772375, 2130772376, 2130772377, 2130772378, 2130772379, 2130772380, 2130772381, 2130772382, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387, 2130772388, 2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394, 2130772395, 2130772396, 2130772397, 2130772398, 2130772399, 2130772400, 2130772401, 2130772402, 2130772403, 2130772404, 2130772405, 2130772406, 2130772407, 2130772408, 2130772409};
        public static final int ThreeRoundProgressBar_bigRoundColor = 0;
        public static final int ThreeRoundProgressBar_bigRoundDisplayable = 23;
        public static final int ThreeRoundProgressBar_bigRoundMax = 17;
        public static final int ThreeRoundProgressBar_bigRoundProgress = 20;
        public static final int ThreeRoundProgressBar_bigRoundProgressEndColor = 4;
        public static final int ThreeRoundProgressBar_bigRoundProgressStartColor = 3;
        public static final int ThreeRoundProgressBar_bigRoundText = 33;
        public static final int ThreeRoundProgressBar_leftCornerPaddingLeft = 36;
        public static final int ThreeRoundProgressBar_leftCornerPaddingTop = 37;
        public static final int ThreeRoundProgressBar_leftCornerTextColor = 12;
        public static final int ThreeRoundProgressBar_leftCornerTextDisplayable = 28;
        public static final int ThreeRoundProgressBar_leftCornerTextSize = 16;
        public static final int ThreeRoundProgressBar_littleRoundColor = 2;
        public static final int ThreeRoundProgressBar_littleRoundDisplayable = 25;
        public static final int ThreeRoundProgressBar_littleRoundMax = 19;
        public static final int ThreeRoundProgressBar_littleRoundProgress = 22;
        public static final int ThreeRoundProgressBar_littleRoundProgressEndColor = 8;
        public static final int ThreeRoundProgressBar_littleRoundProgressStartColor = 7;
        public static final int ThreeRoundProgressBar_littleRoundText = 34;
        public static final int ThreeRoundProgressBar_middleRoundColor = 1;
        public static final int ThreeRoundProgressBar_middleRoundDisplayable = 24;
        public static final int ThreeRoundProgressBar_middleRoundMax = 18;
        public static final int ThreeRoundProgressBar_middleRoundProgress = 21;
        public static final int ThreeRoundProgressBar_middleRoundProgressEndColor = 6;
        public static final int ThreeRoundProgressBar_middleRoundProgressStartColor = 5;
        public static final int ThreeRoundProgressBar_middleRoundText = 32;
        public static final int ThreeRoundProgressBar_middleText = 30;
        public static final int ThreeRoundProgressBar_middleTextColor = 11;
        public static final int ThreeRoundProgressBar_middleTextDisplayable = 26;
        public static final int ThreeRoundProgressBar_middleTextSize = 15;
        public static final int ThreeRoundProgressBar_middleTitleTextDisplayable = 27;
        public static final int ThreeRoundProgressBar_middleTopText = 31;
        public static final int ThreeRoundProgressBar_padding = 35;
        public static final int ThreeRoundProgressBar_roundSpacing = 29;
        public static final int ThreeRoundProgressBar_threeRoundProgressWidth = 10;
        public static final int ThreeRoundProgressBar_threeRoundWidth = 9;
        public static final int ThreeRoundProgressBar_titleTextColors = 13;
        public static final int ThreeRoundProgressBar_titleTextSize = 14;
    }
}
