/*
 * Shows a bottom popup with two PickerViews, each listing integers from a minimum to a maximum in
 * fixed steps, with a unit label beside each. addValue builds both lists once during construction.
 * Each picker's callback stores its parsed choice in leftValue or rightValue, and the confirm
 * button passes both to OnSelectListener. When format is true, values under 10 get a leading zero,
 * and showPopupWindow builds the same padded text to select the stored values.
 */
package org.sample.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.R;

public class SelectDoubleValuePopupWindow extends PopupWindow {
	private List<DataInfo> leftData = new ArrayList<DataInfo>();
	private List<DataInfo> rightData = new ArrayList<DataInfo>();
	private TextView textviewLeft, textviewRight;
	private PickerView pickerviewLeft, pickerviewRight;
	private View textviewCancel, textviewConfirm;
	private OnSelectListener myOnSelectListener;
	/**
	 * leftValue and rightValue start at 0 until a picker callback or showPopupWindow(parent, left,
	 * right) sets them.
	 */
	private int leftMaxValue, leftMinValue, leftInterval, leftValue;
	private int rightMaxValue, rightMinValue, rightInterval, rightValue;
	private String leftUnit, rightUnit;
	private Context mContext;
	/**
	 * When true, values under 10 are shown with a leading "0", so 7 appears as "07".
	 */
	private boolean format = true;

	public SelectDoubleValuePopupWindow(Context context, int leftMinValue, int leftMaxValue, int leftInterval, String leftUnit, int rightMinValue,
			int rightMaxValue, int rightInterval, String rightUnit, boolean format, OnSelectListener myOnSelectListener) {
		super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mContext = context;
		this.leftMinValue = leftMinValue;
		this.leftMaxValue = leftMaxValue;
		this.leftInterval = leftInterval;
		this.leftUnit = leftUnit;
		this.rightMinValue = rightMinValue;
		this.rightMaxValue = rightMaxValue;
		this.rightInterval = rightInterval;
		this.rightUnit = rightUnit;
		this.format = format;
		setMyOnSelectListener(myOnSelectListener);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View contentView = mInflater.inflate(R.layout.popup_window_select_double_value, null);
		setContentView(contentView);
		initView(mContext, contentView);
	}

	private void initView(Context context, View contentView) {

		textviewCancel = contentView.findViewById(R.id.textview_cancel);
		textviewConfirm = contentView.findViewById(R.id.textview_confirm);

		textviewCancel.setOnClickListener(myClickListener);
		textviewConfirm.setOnClickListener(myClickListener);

		pickerviewLeft = (PickerView) contentView.findViewById(R.id.pickerview_left);
		pickerviewRight = (PickerView) contentView.findViewById(R.id.pickerview_right);
		textviewLeft = (TextView) contentView.findViewById(R.id.textview_left);
		textviewRight = (TextView) contentView.findViewById(R.id.textview_right);

		textviewLeft.setText(leftUnit);
		textviewRight.setText(rightUnit);

		addValue(leftMinValue, leftMaxValue, leftInterval, rightMinValue, rightMaxValue, rightInterval);

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Fills each list from min up to max inclusive in interval steps, and the interval must be
	 * positive for the loop to end. For example, min 0, max 20, interval 5 with format gives
	 * "00","05","10","15","20". The maximum is listed only when (max - min) is a multiple of the
	 * interval.
	 */
	private void addValue(int leftMinValue, int leftMaxValue, int leftInterval, int rightMinValue, int rightMaxValue, int rightInterval) {
		leftData.clear();
		for (int i = leftMinValue; i <= leftMaxValue; i += leftInterval) {
			leftData.add(new DataInfo((format && i < 10 ? "0" : "") + i));
		}
		pickerviewLeft.setData(leftData);
		pickerviewLeft.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(DataInfo dataInfo) {
				// Integer.parseInt ignores the leading zero, so "05" is stored as 5.
				leftValue = Integer.parseInt(dataInfo.getName());
			}
		});

		pickerviewLeft.setSelected(leftValue);

		rightData.clear();
		for (int i = rightMinValue; i <= rightMaxValue; i += rightInterval) {
			rightData.add(new DataInfo((format && i < 10 ? "0" : "") + i));
		}
		pickerviewRight.setData(rightData);
		pickerviewRight.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(DataInfo dataInfo) {
				// Stores the right choice the same way as the left, so padded text such as "08"
				// becomes 8.
				rightValue = Integer.parseInt(dataInfo.getName());
			}
		});

		pickerviewRight.setSelected(rightValue);
	}

	public void showPopupWindow(View parent) {

		// Builds the same padded text that addValue gives the entries, so leftValue 5 with format
		// selects "05".
		pickerviewLeft.setSelected((format&&leftValue < 10 ? "0" : "") + leftValue);
		pickerviewRight.setSelected((format&&rightValue < 10 ? "0" : "") + rightValue);

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setAnimationStyle(R.style.app_pop);
		setOutsideTouchable(true);
		setFocusable(true);
		update();
	}

	/**
	 * Stores the preset values before showing. Confirm reports these values if the user never
	 * moves a picker.
	 */
	public void showPopupWindow(View parent, int leftValue, int rightValue) {
		this.leftValue = leftValue;
		this.rightValue = rightValue;
		showPopupWindow(parent);
	}

	public void setMyOnSelectListener(OnSelectListener myOnSelectListener) {
		this.myOnSelectListener = myOnSelectListener;
	}

	public interface OnSelectListener {
		public void onSelectDoubleValue(int leftValue, int rightValue);

		public void cancelSelect();
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel dismisses and then notifies, while confirm passes both stored values and then
			// dismisses. With a null listener the popup still dismisses.
			if (v.getId() == textviewCancel.getId()) {
				dismiss();
				if (myOnSelectListener != null) {
					myOnSelectListener.cancelSelect();
				}
			} else if (v.getId() == textviewConfirm.getId()) {
				if (myOnSelectListener != null)
					myOnSelectListener.onSelectDoubleValue(leftValue, rightValue);
				dismiss();
			}
		}
	};
}
