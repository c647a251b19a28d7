/*
 * String keys shared across screens for passing values such as action, model, status, image path,
 * id, current device, account, app id and password.
 */
package com.ixrerex.publicactivity.util;

/**
 * 公共的参数，key
 */
public class KeyUtil {

	/**
	 * Holds the action value. KEY_ACTION_CODE below is a separate key for the next operation to
	 * run.
	 */
	public static final String KEY_ACTION = "action";
	//型号
	public static final String KEY_MODEL = "model";
	// 通用的状态码
	public static final String KEY_STATUS = "status";
	// 简单的详细信息
	public static final String KEY_INFO = "info";
	// 图片地址
	public static final String KEY_IMAGE_PATH = "imagePath"; 
	//id
	public static final String KEY_ID = "id"; 
	//是否压缩
	public static final String KEY_COMPRESS = "compress";
	//当前设备
	public static final String KEY_CUR_DEVICE = "cur_device";
	//是否完善信息，昵称等
	public static final String KEY_PERFECT_INFO = "perfect_info";
	
	/**
	 * Key for the auto-login flag. No comment marked it, unlike the keys around it.
	 */
	public static final String KEY_AUTO_LOGIN = "autoLogin";
	//当前需要执行的下一个操作
	public static final String KEY_ACTION_CODE = "actionCode";
	//当前使用的title
	public static final String KEY_PATIENT_TITLE = "patient_title";
	//绑定设备的震动状态
	public static final String KEY_VIBRATION = "vibration";
	//绑定设备的账号
	public static final String KEY_ACCOUNT = "account";
	//appid
	public static final String KEY_APPID = "appid";
	//密码
	public static final String KEY_PASSWORD = "password";
}
