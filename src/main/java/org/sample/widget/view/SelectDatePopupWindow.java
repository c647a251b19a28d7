/*
 * Shows a bottom popup with three PickerViews for year, month and day, starting at today's date,
 * and reports the choice through OnSelectListener. Years run from 1900 to the current year, and
 * month names come from the months string array. day() and addDay() rebuild the day list when the
 * month changes, or when the year changes while February is selected. The fields year, month
 * (1-based) and day hold the current choice: picker callbacks write them, the confirm button reads
 * them, and showPopupWindow pushes them into the pickers before display.
 */
package org.sample.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.sample.widget.R;

public class SelectDatePopupWindow extends PopupWindow {
	private List<DataInfo> yearData = new ArrayList<DataInfo>();
	private List<DataInfo> monthData = new ArrayList<DataInfo>();
	private List<DataInfo> dayData = new ArrayList<DataInfo>();
	List<String> listMonth;
	private PickerView pickerviewYear, pickerviewMonth, pickerviewDay;
	private View textviewCancel, textviewConfirm;
	private OnSelectListener myOnSelectListener;
	private int minYear = 1900;
	private int year, month, day, curYear;
	private Context mContext;

	public SelectDatePopupWindow(Context context, OnSelectListener myOnSelectListener) {
		super(null, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mContext = context;
		setMyOnSelectListener(myOnSelectListener);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View contentView = mInflater.inflate(R.layout.popup_window_date, null);
		setContentView(contentView);
		initView(mContext, contentView);
	}

	private void initView(Context context, View contentView) {

		Calendar calendar = Calendar.getInstance();// 获取当前日期
		year = calendar.get(Calendar.YEAR);
		curYear = year;
		// Keeps year within minYear..curYear. Since year equals curYear here, only a clock year
		// before 1900 changes it, to 1900.
		year = (year < minYear) ? minYear : ((year > curYear) ? curYear : year);
		// Calendar.MONTH is 0-based, so adding 1 gives 1..12, the range day()'s switch expects.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		pickerviewYear = (PickerView) contentView.findViewById(R.id.pickerview_year);
		pickerviewMonth = (PickerView) contentView.findViewById(R.id.pickerview_month);
		pickerviewDay = (PickerView) contentView.findViewById(R.id.pickerview_day);
		textviewCancel = contentView.findViewById(R.id.textview_cancel);
		textviewConfirm = contentView.findViewById(R.id.textview_confirm);

		textviewCancel.setOnClickListener(myClickListener);
		textviewConfirm.setOnClickListener(myClickListener);

		for (int i = minYear; i <= curYear; i++) {
			yearData.add(new DataInfo(i + ""));
		}

		String[] months = context.getResources().getStringArray(R.array.months);
		for (int i = 0; i < months.length; i++) {
			monthData.add(new DataInfo(months[i]));
		}

		// listMonth turns a month name back into its 1-based number through indexOf + 1, and
		// showPopupWindow uses it for the reverse lookup.
		listMonth = Arrays.asList(months);

		pickerviewYear.setData(yearData);
		pickerviewYear.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(DataInfo dataInfo) {
				year = Integer.parseInt(dataInfo.getName());
				// Only February's length depends on the year, so for other months the day list
				// stays as it is when the year changes.
				if (month == 2) {
					if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
						addDay(29);
					} else {
						addDay(28);
					}
				}
			}
		});

		pickerviewMonth.setData(monthData);
		pickerviewMonth.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(DataInfo dataInfo) {
				// If the name is not in listMonth, indexOf returns -1, month becomes 0, and day()
				// takes its 30-day default branch.
				month = listMonth.indexOf(dataInfo.getName()) + 1;
				day(month);
			}
		});

		// Builds the first day list for today's month before the day listener is attached. addDay
		// also selects the current day.
		day(month);
		pickerviewDay.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(DataInfo dataInfo) {
				day = Integer.parseInt(dataInfo.getName());
			}
		});

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Picks the month's length and rebuilds the day list. A leap year is divisible by 4 but not by
	 * 100, or is divisible by 400, so February 2000 gets 29 days and February 1900 gets 28.
	 */
	private void day(int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			addDay(31);
			break;
		case 2:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				addDay(29);
			} else {
				addDay(28);
			}
			break;
		default:
			addDay(30);
			break;
		}
	}

	/**
	 * Replaces the entries with 1..daySize and clamps day to the new length, so day 31 becomes 30
	 * when April is chosen. It then selects that day so the picker and the field agree.
	 */
	private void addDay(int daySize) {
		dayData.clear();
		for (int i = 1; i <= daySize; i++) {
			dayData.add(new DataInfo(i + ""));
		}
		pickerviewDay.setData(dayData);

		day = (day <= daySize) ? day : daySize;

		pickerviewDay.setSelected(day + "");
	}

	public void showPopupWindow(View parent) {

		// Maps the 1-based month to its name, so month 3 reads index 2.
		String strMonth = listMonth.get((month - 1) % 12);

		pickerviewYear.setSelected(year + "");
		pickerviewMonth.setSelected(strMonth);
		pickerviewDay.setSelected(day + "");
		
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setAnimationStyle(R.style.app_pop);
		setOutsideTouchable(true);
		setFocusable(true);
		update();
	}

	/**
	 * Sets the shown date before display; year and month are not checked against the picker
	 * ranges, and day is kept within the month's length.
	 */
	public void showPopupWindow(View parent, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		// Runs after this.year is assigned, because February's length is computed from that field.
		day(this.month);
		showPopupWindow(parent);
	}

	public void setMyOnSelectListener(OnSelectListener myOnSelectListener) {
		this.myOnSelectListener = myOnSelectListener;
	}

	public interface OnSelectListener {
		public void ok(int year, int month, int day);

		public void cancel();
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel dismisses and then notifies, while confirm notifies with the current fields
			// and then dismisses. With a null listener the popup still dismisses.
			if (v.getId() == textviewCancel.getId()) {
				dismiss();
				if (myOnSelectListener != null) {
					myOnSelectListener.cancel();
				}
			} else if (v.getId() == textviewConfirm.getId()) {
				if (myOnSelectListener != null)
					myOnSelectListener.ok(year, month, day);
				dismiss();
			}
		}
	};

}
