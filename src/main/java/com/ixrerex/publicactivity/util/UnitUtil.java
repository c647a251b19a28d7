/*
 * Conversion factors from miles to kilometres, inches to centimetres, metres to feet and kilograms
 * to pounds.
 */
package com.ixrerex.publicactivity.util;

public class UnitUtil {

	// 英里和公里的换算1英里=1.6093公里
	public static final double MILE2KM = 1.6093;
	// 英寸和厘米的转换1寸=2.54厘米
	public static final double IN2CM = 2.54;
	// 米与英尺的转换，1米=3.28084英尺
	public static final double M2FT=3.2808399;
	// 千克与磅的换算
	public static final double KG2IB=2.2046226218488;
}
