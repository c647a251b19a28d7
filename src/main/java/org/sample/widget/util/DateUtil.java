package org.sample.widget.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and string conversions. Everything is in the device's default time zone, the same zone
 * that TimeUtil's day starts and formats use, so a second timestamp and its text agree.
 */
public class DateUtil {

	/** Date only, e.g. "2024-03-01". */
	public static final String pattern = "yyyy-MM-dd";
	/** Date and time, the form of the server's timestamps, e.g. "2024-03-01 08:30:00". */
	public static final String default_pattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Callers read the result at once, so a text that does not parse gives the current time
	 * rather than null.
	 */
	public static Calendar stringToCalendar(String s, String pattern) {
		// Stays at the current time if parsing fails.
		Calendar calendar = Calendar.getInstance();
		Date date = stringToDate(s, pattern);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public static String calendarToString(Calendar c, String pattern) {
		return dateToString(c.getTime(), pattern);
	}

	/** Calendar at the given epoch seconds. */
	public static Calendar getCalendar(int seconds) {
		Calendar calendar = Calendar.getInstance();
		// 1000L makes the product a long. In int, seconds * 1000 would overflow past about 24.8
		// days.
		calendar.setTimeInMillis(seconds * 1000L);
		return calendar;
	}

	/** Null when the text is null or does not match the pattern. */
	public static Date stringToDate(String s, String pattern) {
		if (s == null) {
			return null;
		}
		try {
			// A new formatter on each call, because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String dateToString(Date d, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}
}
