/*
 * Default goal values and the key names for stored settings: step, calorie, mileage and sleep
 * targets, the reminder time and its weekly repeat, the unit, the alarm clock, the radiation alarm
 * value and the device id.
 */
package com.ixrerex.publicactivity.util;

public class SPKeyUtil {
	/**
	 * The defaults are 10000 steps, 300 calories and 5000 for distance. The units are not fixed
	 * here.
	 */
	public static final int DEFAULT_TARGET_STEP = 10000;
	public static final int DEFAULT_TARGET_CAL = 300;
	public static final int DEFAULT_TARGET_DISTANCE = 5000;
	/**
	 * The default sleep goal is split into hour and minute parts, 8 and 0, which match
	 * KEY_SLEEP_TARGET_HOUR and KEY_SLEEP_TARGET_MINUTES.
	 */
	public static final int DEFAULT_TARGET_SLEEP_M = 0;
	public static final int DEFAULT_TARGET_SLEEP_H = 8;

	public static final String KEY_MILEAGE_TARGET = "mileage_target";
	public static final String KEY_SLEEP_TARGET_MINUTES = "sleep_target_minutes";
	public static final String KEY_SLEEP_TARGET_HOUR = "sleep_target_hour";
	public static final String KEY_TIME_HOURS = "time_hours";
	public static final String KEY_TIME_MINUTE = "time_minute";
	public static final String KEY_WEEK_REPEAT = "week_repeat";
	public static final String KEY_ALLOW_REMIND = "allow_remind";
	public static final String KEY_STEP_TARGET = "step_target";
	public static final String KEY_CAL_TARGET = "cal_target";
	public static final String KEY_UNIT = "unit";

	public static final String KEY_ALARM_CLOCK = "alarm_clock";
	public static final String KEY_RADIATION_ALARM_VALUE = "radiation_alarm_value";

	public static final String KEY_ONE = "one";
	public static final String KEY_TWO = "two";
	public static final String KEY_THREE = "three";
	public static final String KEY_FOUR = "four";

	public static final String KEY_DEVICE_ID = "device_id";


}
