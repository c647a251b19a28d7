package com.example.switchbutton;

public final class R {

	public static final class id {
		public static final int action_settings = 2131690055;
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
		public static final int md_back_off = 2130837839;
		public static final int md_back_on = 2130837840;
		public static final int md_switch_thumb_disable = 2130837841;
		public static final int md_switch_thumb_off_normal = 2130837842;
		public static final int md_switch_thumb_off_pressed = 2130837843;
		public static final int md_switch_thumb_on_normal = 2130837844;
		public static final int md_switch_thumb_on_pressed = 2130837845;
		public static final int md_thumb = 2130837846;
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
		public static final int MD = 2131427547;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a SwitchButton.
	           <p>Includes the following attributes:</p>
	           <table>
	           <colgroup align="left" />
	           <colgroup align="left" />
	           <tr><th>Attribute</th><th>Description</th></tr>
	           <tr><td><code>{@link #SwitchButton_animationVelocity com.example.switchbutton:animationVelocity}</code></td><td>设置开关的移动速度</td></tr>
	           <tr><td><code>{@link #SwitchButton_insetBottom com.example.switchbutton:insetBottom}</code></td><td>设置开关的下部间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_insetLeft com.example.switchbutton:insetLeft}</code></td><td>设置开关的左边间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_insetRight com.example.switchbutton:insetRight}</code></td><td>设置开关的右边间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_insetTop com.example.switchbutton:insetTop}</code></td><td>设置开关的上部间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_measureFactor com.example.switchbutton:measureFactor}</code></td><td>设置开关的宽度系数，用于调整button的长宽比例</td></tr>
	           <tr><td><code>{@link #SwitchButton_my_radius com.example.switchbutton:my_radius}</code></td><td>设置开关的圆角半径</td></tr>
	           <tr><td><code>{@link #SwitchButton_offColor com.example.switchbutton:offColor}</code></td><td>设置按钮为关闭状态时背景颜色</td></tr>
	           <tr><td><code>{@link #SwitchButton_offDrawable com.example.switchbutton:offDrawable}</code></td><td>设置按钮为关闭状态时的背景</td></tr>
	           <tr><td><code>{@link #SwitchButton_onColor com.example.switchbutton:onColor}</code></td><td>设置按钮为打开状态时背景颜色</td></tr>
	           <tr><td><code>{@link #SwitchButton_onDrawable com.example.switchbutton:onDrawable}</code></td><td>设置按钮为打开状态时的背景</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumbColor com.example.switchbutton:thumbColor}</code></td><td>设置按钮的滑块的颜色</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumbDrawable com.example.switchbutton:thumbDrawable}</code></td><td>设置按钮的滑块的背景</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumbPressedColor com.example.switchbutton:thumbPressedColor}</code></td><td>设置按钮按下时滑块的颜色</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_height com.example.switchbutton:thumb_height}</code></td><td>设置开关的滑块的高度</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_margin com.example.switchbutton:thumb_margin}</code></td><td>设置开关的滑块的间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_marginBottom com.example.switchbutton:thumb_marginBottom}</code></td><td>设置开关的滑块的下间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_marginLeft com.example.switchbutton:thumb_marginLeft}</code></td><td>设置开关的滑块的左间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_marginRight com.example.switchbutton:thumb_marginRight}</code></td><td>设置开关的滑块的右间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_marginTop com.example.switchbutton:thumb_marginTop}</code></td><td>设置开关的滑块的上间距</td></tr>
	           <tr><td><code>{@link #SwitchButton_thumb_width com.example.switchbutton:thumb_width}</code></td><td>设置开关的滑块的宽度</td></tr>
	           </table>
	           @see #SwitchButton_animationVelocity
	           @see #SwitchButton_insetBottom
	           @see #SwitchButton_insetLeft
	           @see #SwitchButton_insetRight
	           @see #SwitchButton_insetTop
	           @see #SwitchButton_measureFactor
	           @see #SwitchButton_my_radius
	           @see #SwitchButton_offColor
	           @see #SwitchButton_offDrawable
	           @see #SwitchButton_onColor
	           @see #SwitchButton_onDrawable
	           @see #SwitchButton_thumbColor
	           @see #SwitchButton_thumbDrawable
	           @see #SwitchButton_thumbPressedColor
	           @see #SwitchButton_thumb_height
	           @see #SwitchButton_thumb_margin
	           @see #SwitchButton_thumb_marginBottom
	           @see #SwitchButton_thumb_marginLeft
	           @see #SwitchButton_thumb_marginRight
	           @see #SwitchButton_thumb_marginTop
	           @see #SwitchButton_thumb_width
	         */
		public static final int[] SwitchButton = {
			0x7f010156, 0x7f010157, 0x7f010158, 0x7f010159, 
			0x7f01015a, 0x7f01015b, 0x7f01015c, 0x7f01015d, 
			0x7f01015e, 0x7f01015f, 0x7f010160, 0x7f010161, 
			0x7f010162, 0x7f010163, 0x7f010164, 0x7f010165, 
			0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169, 
			0x7f01016a
		};
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#animationVelocity}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的移动速度
		         @attr name com.example.switchbutton:animationVelocity
		         @see #SwitchButton
		         */
		public static final int SwitchButton_animationVelocity = 14;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#insetBottom}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的下部间距
		         @attr name com.example.switchbutton:insetBottom
		         @see #SwitchButton
		         */
		public static final int SwitchButton_insetBottom = 20;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#insetLeft}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的左边间距
		         @attr name com.example.switchbutton:insetLeft
		         @see #SwitchButton
		         */
		public static final int SwitchButton_insetLeft = 17;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#insetRight}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的右边间距
		         @attr name com.example.switchbutton:insetRight
		         @see #SwitchButton
		         */
		public static final int SwitchButton_insetRight = 18;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#insetTop}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的上部间距
		         @attr name com.example.switchbutton:insetTop
		         @see #SwitchButton
		         */
		public static final int SwitchButton_insetTop = 19;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#measureFactor}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的宽度系数，用于调整button的长宽比例
		         @attr name com.example.switchbutton:measureFactor
		         @see #SwitchButton
		         */
		public static final int SwitchButton_measureFactor = 16;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#my_radius}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的圆角半径
		         @attr name com.example.switchbutton:my_radius
		         @see #SwitchButton
		         */
		public static final int SwitchButton_my_radius = 15;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#offColor}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮为关闭状态时背景颜色
		         @attr name com.example.switchbutton:offColor
		         @see #SwitchButton
		         */
		public static final int SwitchButton_offColor = 11;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#offDrawable}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮为关闭状态时的背景
		         @attr name com.example.switchbutton:offDrawable
		         @see #SwitchButton
		         */
		public static final int SwitchButton_offDrawable = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#onColor}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮为打开状态时背景颜色
		         @attr name com.example.switchbutton:onColor
		         @see #SwitchButton
		         */
		public static final int SwitchButton_onColor = 10;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#onDrawable}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮为打开状态时的背景
		         @attr name com.example.switchbutton:onDrawable
		         @see #SwitchButton
		         */
		public static final int SwitchButton_onDrawable = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumbColor}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮的滑块的颜色
		         @attr name com.example.switchbutton:thumbColor
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumbColor = 12;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumbDrawable}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮的滑块的背景
		         @attr name com.example.switchbutton:thumbDrawable
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumbDrawable = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumbPressedColor}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置按钮按下时滑块的颜色
		         @attr name com.example.switchbutton:thumbPressedColor
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumbPressedColor = 13;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_height}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的高度
		         @attr name com.example.switchbutton:thumb_height
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_height = 9;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_margin}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的间距
		         @attr name com.example.switchbutton:thumb_margin
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_margin = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_marginBottom}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的下间距
		         @attr name com.example.switchbutton:thumb_marginBottom
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_marginBottom = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_marginLeft}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的左间距
		         @attr name com.example.switchbutton:thumb_marginLeft
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_marginLeft = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_marginRight}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的右间距
		         @attr name com.example.switchbutton:thumb_marginRight
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_marginRight = 7;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_marginTop}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的上间距
		         @attr name com.example.switchbutton:thumb_marginTop
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_marginTop = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.example.switchbutton.R.attr#thumb_width}
		  attribute's value can be found in the {@link #SwitchButton} array.
		  <p>Description: 设置开关的滑块的宽度
		         @attr name com.example.switchbutton:thumb_width
		         @see #SwitchButton
		         */
		public static final int SwitchButton_thumb_width = 8;
	}

	public static final class attr {
		/**
		 * 设置开关的移动速度
		 */
		public static final int animationVelocity = 2130772324;
		/**
		 * 设置开关的下部间距
		 */
		public static final int insetBottom = 2130772330;
		/**
		 * 设置开关的左边间距
		 */
		public static final int insetLeft = 2130772327;
		/**
		 * 设置开关的右边间距
		 */
		public static final int insetRight = 2130772328;
		/**
		 * 设置开关的上部间距
		 */
		public static final int insetTop = 2130772329;
		/**
		 * 设置开关的宽度系数，用于调整button的长宽比例
		 	*/
		public static final int measureFactor = 2130772326;
		/**
		 * 设置开关的圆角半径
		 	*/
		public static final int my_radius = 2130772325;
		/**
		 * 设置按钮为关闭状态时背景颜色
		 	*/
		public static final int offColor = 2130772321;
		/**
		 * 设置按钮为关闭状态时的背景
		 	*/
		public static final int offDrawable = 2130772311;
		/**
		 * 设置按钮为打开状态时背景颜色
		 	*/
		public static final int onColor = 2130772320;
		/**
		 * 设置按钮为打开状态时的背景
		 	*/
		public static final int onDrawable = 2130772310;
		/**
		 * 设置按钮的滑块的颜色
		 	*/
		public static final int thumbColor = 2130772322;
		/**
		 * 设置按钮的滑块的背景
		 	*/
		public static final int thumbDrawable = 2130772312;
		/**
		 * 设置按钮按下时滑块的颜色
		 	*/
		public static final int thumbPressedColor = 2130772323;
		/**
		 * 设置开关的滑块的高度
		 	*/
		public static final int thumb_height = 2130772319;
		/**
		 * 设置开关的滑块的间距
		 	*/
		public static final int thumb_margin = 2130772313;
		/**
		 * 设置开关的滑块的下间距
		 	*/
		public static final int thumb_marginBottom = 2130772315;
		/**
		 * 设置开关的滑块的左间距
		 	*/
		public static final int thumb_marginLeft = 2130772316;
		/**
		 * 设置开关的滑块的右间距
		 	*/
		public static final int thumb_marginRight = 2130772317;
		/**
		 * 设置开关的滑块的上间距
		 	*/
		public static final int thumb_marginTop = 2130772314;
		/**
		 * 设置开关的滑块的宽度
		 	*/
		public static final int thumb_width = 2130772318;
	}
}
