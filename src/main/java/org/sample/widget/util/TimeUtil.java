package org.sample.widget.util;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Second timestamps. A timestamp here is true epoch seconds; days begin at local midnight and
 * texts are local wall-clock time (the device's default zone, as in DateUtil). The server speaks
 * UTC wall-clock texts: callers format "ts - getZoneOffset()" for requests and add getZoneOffset()
 * to a parsed server text.
 */
public class TimeUtil {

	/** Now, in epoch seconds. */
	public static int GetCurrTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Offset of the default time zone from UTC now, daylight saving included, in seconds. */
	public static int getZoneOffset() {
		// This is the offset at the current instant. For a timestamp on the other side of a
		// daylight-saving change, it differs by the shift.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}

	/** Local midnight of today, in epoch seconds. */
	public static int getTodayStartTime() {
		return getDayStartTime(GetCurrTime());
	}

	/** Local midnight of the day that holds the given epoch seconds. */
	public static int getDayStartTime(int seconds) {
		// Calendar gives the midnight of that local day, so a day may not be 86400 seconds long
		// across a daylight-saving change.
		Calendar calendar = DateUtil.getCalendar(seconds);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/** "yyyy-MM-dd HH:mm:ss" of the given epoch seconds. */
	public static String showYMDHMS(int seconds) {
		return DateUtil.calendarToString(DateUtil.getCalendar(seconds), DateUtil.default_pattern);
	}

	/** Display form for lists and cards: the same text as showYMDHMS(int). */
	public static String showYMDHMS(int seconds, Context context) {
		return showYMDHMS(seconds);
	}

	/**
	 * Hours from UTC in a time-zone key: the text after "UTC", up to the next "/" and without a
	 * leading colon. For example, "UTC+8.00" and "Asia/Shanghai/UTC：+8.00/GMT：+08:00" give 8.0,
	 * and an empty result gives 0.
	 */
	public static double utcOffsetHours(String timeZone) {
		// A null key throws NullPointerException.
		String hours = timeZone.trim();
		int utcIndex = hours.indexOf("UTC");
		if (utcIndex != -1) {
			hours = hours.substring(utcIndex + 3);
			int slashIndex = hours.indexOf("/");
			if (slashIndex != -1) {
				hours = hours.substring(0, slashIndex);
			}
			// Drops one leading ASCII or full-width colon, as in "UTC：+8.00". "+8.00" then parses
			// as 8.0.
			hours = hours.replaceFirst("^[：:]", "").trim();
		}
		// A key without "UTC" is parsed whole, and any text that is not a number throws
		// NumberFormatException.
		return Double.parseDouble(hours.isEmpty() ? "0" : hours);
	}

	/** "yyyy-MM-dd" of the given epoch seconds. */
	public static String showYyyyMmDd(int seconds) {
		return DateUtil.calendarToString(DateUtil.getCalendar(seconds), DateUtil.pattern);
	}
}
