/*
 * Integer action codes, consecutive from 0x7530, for the forgot-password, registration,
 * device-selection and alarm-editing actions.
 */
package com.ixrerex.publicactivity.util;

public class CodeUtil {
	//忘记密码
	public static final int ACTION_FORGET = 0x7530;
	//注册账号
	public static final int ACTION_REG = 0x7531;
	//选择一个设备进行连接
	public static final int ACTION_SELECT_DEVICE = 0x7532;
	//编辑闹钟
	public static final int ACTION_EDIT_ALARM = 0x7533;
}
