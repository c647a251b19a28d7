/*
 * Shows a bottom popup with one PickerView listing numbers from minValue to maxValue in interval
 * steps, next to a unit label, and reports the choice through OnSelectListener. The type of
 * interval picks the mode. An Integer builds whole-number entries, and any other type is cast as
 * Float and builds entries formatted by df with one decimal place. The picker callback parses the
 * chosen text back into selectValue with the same type, and both confirm and showPopupWindow read
 * that field.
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.sample.widget.R;

public class SelectSingleValuePopupWindow extends PopupWindow {
	private List<DataInfo> values = new ArrayList<DataInfo>();
	private TextView textviewUnit;
	private PickerView pickerview;
	private View textviewCancel, textviewConfirm;
	private OnSelectListener myOnSelectListener;
	/**
	 * These are boxed so one class serves both modes. All three must be Integer, or all three
	 * Float, to get through the casts in initView.
	 */
	private Object maxValue, minValue, interval;
	private Object selectValue;
	/**
	 * The pattern "#.0" with US symbols writes one decimal digit and a dot separator on any device
	 * locale, so 2.5f gives "2.5" and 3f gives "3.0".
	 */
	private DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
	private String unit;
	private Context mContext;

	public SelectSingleValuePopupWindow(Context context, Object minValue, Object maxValue, Object interval, String unit,
			OnSelectListener myOnSelectListener) {
		super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mContext = context;
		this.maxValue = maxValue;
		this.interval = interval;
		this.minValue = minValue;
		this.unit = unit;
		setMyOnSelectListener(myOnSelectListener);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View contentView = mInflater.inflate(R.layout.popup_window_select_value, null);
		setContentView(contentView);
		initView(mContext, contentView);
	}

	private void initView(Context context, View contentView) {
		pickerview = (PickerView) contentView.findViewById(R.id.pickerview_value);
		textviewUnit = (TextView) contentView.findViewById(R.id.textview_unit);

		textviewUnit.setText(unit);

		textviewCancel = contentView.findViewById(R.id.textview_cancel);
		textviewConfirm = contentView.findViewById(R.id.textview_confirm);
		textviewCancel.setOnClickListener(myClickListener);
		textviewConfirm.setOnClickListener(myClickListener);
		if (interval instanceof Integer) {
			addValue((int) minValue, (int) maxValue, (int) interval);
		} else {
			// Float values step by repeated decimal addition, so the last value near maxValue is
			// kept exactly.
			addValue((float) minValue, (float) maxValue, (float) interval);
		}

		pickerview.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(DataInfo dataInfo) {

				if (interval instanceof Integer) {
					selectValue = Integer.parseInt(dataInfo.getName());
				} else {
					// Parses the entry, passes it through df and parses it again, so the stored
					// Float has one decimal: "1.5" gives 1.5f.
					selectValue = Float.parseFloat(df.format(Float.parseFloat(dataInfo.getName())));
				}

			}
		});

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void showPopupWindow(View parent) {

		// Relies on selectValue's toString matching the entry text: Integer 5 gives "5" and Float
		// 1.5f gives "1.5". selectValue stays null until a selection or a preset sets it.
		pickerview.setSelected(selectValue + "");

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setAnimationStyle(R.style.app_pop);
		setOutsideTouchable(true);
		setFocusable(true);
		update();
	}

	public void showPopupWindow(View parent, Object selectValue) {
		this.selectValue = selectValue;
		showPopupWindow(parent);
	}

	private void addValue(float minValue, float maxValue, float interval) {
		values.clear();
		// Float.toString gives the float's short decimal text, so 0.1f becomes exactly 0.1 as a
		// BigDecimal rather than its binary expansion. For example, min 1.0, max 2.0 and step 0.5
		// yield "1.0","1.5","2.0".
		BigDecimal step = new BigDecimal(Float.toString(interval));
		BigDecimal max = new BigDecimal(Float.toString(maxValue));
		for (BigDecimal i = new BigDecimal(Float.toString(minValue)); i.compareTo(max) <= 0; i = i.add(step)) {
			values.add(new DataInfo(df.format(i)));
		}
		pickerview.setData(values);
	}

	private void addValue(int minValue, int maxValue, int interval) {
		values.clear();
		// The counter is a float, but each entry is cast back to int, so 0 to 100 in steps of 25
		// gives "0","25","50","75","100".
		for (float i = minValue; i <= maxValue; i += interval) {
			values.add(new DataInfo("" + (int) i));
		}
		pickerview.setData(values);
	}

	public void setMyOnSelectListener(OnSelectListener myOnSelectListener) {
		this.myOnSelectListener = myOnSelectListener;
	}

	public DecimalFormat getDf() {
		return df;
	}

	/**
	 * A replaced df changes only later rounding in onSelect. Entries built during construction
	 * keep their existing text.
	 */
	public void setDf(DecimalFormat df) {
		this.df = df;
	}

	public interface OnSelectListener {
		public void onSelectValue(Object value);

		public void cancelSelectValue();
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel dismisses and then notifies, while confirm passes selectValue, possibly null,
			// and then dismisses. With a null listener the popup still dismisses.
			if (v.getId() == textviewCancel.getId()) {
				dismiss();
				if (myOnSelectListener != null) {
					myOnSelectListener.cancelSelectValue();
				}
			} else if (v.getId() == textviewConfirm.getId()) {
				if (myOnSelectListener != null)
					myOnSelectListener.onSelectValue(selectValue);
				dismiss();
			}
		}
	};

}
