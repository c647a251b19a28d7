/*
 * Binds WheelView to DataInfo: the wheel draws and matches each item by getName(), and passes a
 * settled drag to the one registered onSelectListener.
 */
package org.sample.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel of DataInfo items for the widget popups; shows and matches each item's name.
 */
public class PickerView extends WheelView<DataInfo> {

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
	protected String itemText(DataInfo item) {
		return item.getName();
	}

	@Override
	protected void onItemSelected(DataInfo item) {
		// With no listener set, a selection is dropped.
		if (mSelectListener != null) {
			mSelectListener.onSelect(item);
		}
	}

	public interface onSelectListener {
		void onSelect(DataInfo item);
	}
}
