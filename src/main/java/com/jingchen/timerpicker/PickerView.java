/*
 * Specialises WheelView to strings: each item is its own display text. Selections that WheelView
 * reports through onItemSelected are forwarded to the one registered listener.
 */
package com.jingchen.timerpicker;

import android.content.Context;
import android.util.AttributeSet;

import org.sample.widget.view.WheelView;

/**
 * Wheel of strings for the setting screens; reports the text the user settles on.
 */
public class PickerView extends WheelView<String> {

	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected String itemText(String item) {
		return item;
	}

	@Override
	protected void onItemSelected(String item) {
		// A selection made before a listener is set, or after it is set to null, is dropped.
		if (mSelectListener != null) {
			mSelectListener.onSelect(item);
		}
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
