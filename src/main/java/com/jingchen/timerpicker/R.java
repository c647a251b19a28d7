package com.jingchen.timerpicker;

public final class R {

	public static final class id {
		public static final int action_settings = 2131690055;
		public static final int minute_tv = 2131690006;
		public static final int second_tv = 2131690003;
	}

	public static final class layout {
		public static final int activity_main = 2130968642;
	}

	public static final class menu {
		public static final int main = 2131755009;
	}

	public static final class string {
		public static final int action_settings = 2131231201;
		public static final int app_name = 2131230770;
		public static final int hello_world = 2131231217;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837749;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131361816;
		public static final int activity_vertical_margin = 2131361896;
	}

	public static final class style {
		/**
		 * Base application theme.
		 */
		public static final int AppBaseTheme = 2131427340;
		/**
		 * Application theme.
		 */
		public static final int AppTheme = 2131427496;
	}
}
