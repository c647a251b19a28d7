package org.tangzhulong.datepopupwindows;

import android.content.Context;
import android.view.View;

import org.sample.widget.view.SelectDatePopupWindow;

import java.util.Calendar;

/**
 * Date picker of the day-paged screens: the widget's year/month/day popup, shown at once at the
 * anchor. On confirm the callback gets the start of the chosen day in epoch seconds, the form of
 * TimeUtil.getTodayStartTime().
 */
public class DatePopupWindows extends SelectDatePopupWindow {

	public DatePopupWindows(Context context, View anchor, PopupCallback callback) {
		super(context, toListener(callback));
		// Constructing the object shows it; there is no separate show step.
		showPopupWindow(anchor);
	}

	private static OnSelectListener toListener(final PopupCallback callback) {
		return new OnSelectListener() {
			@Override
			public void ok(int year, int month, int day) {
				Calendar calendar = Calendar.getInstance();
				// clear() zeroes the time fields, so the result is local midnight with no
				// milliseconds.
				calendar.clear();
				// Months arrive 1-based and Calendar's are 0-based: 3 becomes MARCH.
				calendar.set(year, month - 1, day);
				callback.selectTime((int) (calendar.getTimeInMillis() / 1000));
			}

			@Override
			public void cancel() {
			}
		};
	}

	public interface PopupCallback {
		void selectTime(int time);
	}
}
