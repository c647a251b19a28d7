package org.sample.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The string wheel of SelectValuePopupWindow: the same wheel as the setting screens'.
 */
public class MyPickerView extends com.jingchen.timerpicker.PickerView {

	/**
	 * Adds nothing; both constructors go straight to the library PickerView.
	 */
	public MyPickerView(Context context) {
		super(context);
	}

	public MyPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
