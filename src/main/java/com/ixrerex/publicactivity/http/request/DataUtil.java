package com.ixrerex.publicactivity.http.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.Cmd;
import com.ixrerex.publicactivity.http.pojo.post.BloPreInfo;
import com.ixrerex.publicactivity.http.pojo.post.EcgInfo;
import com.ixrerex.publicactivity.http.pojo.post.HeartInfo;
import com.ixrerex.publicactivity.http.pojo.post.Position;
import com.ixrerex.publicactivity.http.pojo.post.SleepInfo;
import com.ixrerex.publicactivity.http.pojo.post.SportlInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据相关
 * 
 */
public class DataUtil extends BaseHttpRequest {

	/**
	 * 联网：上传实时心率数据<br>
	 * 方法：POST
	 * @param user_phone	手机号
	 * @param token			token验证:登录成功后，返回的token串
	 * @param device_imei	IMEI
	 * @param heartList		心率数据集合
	 */
	public static String getUploadHeartRateData(String user_phone, String device_imei,
			List<HeartInfo> heartList, String token){
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		// The list is serialized by Gson into a JSON string, so "heartList" arrives as a string
		// value, not a nested array. A null list becomes the text "null" and an empty list becomes
		// "[]".
		try {
			// 手机号
			jsonData.put("user_phone", user_phone);
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 参数设置
			jsonData.put("heartList", new Gson().toJson(heartList));
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_HEART_RATE_DATA);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			// On failure the stack trace is printed and the partly built envelope is still
			// returned. The envelope keys are put last, so an error while filling jsonData leaves
			// out command, data, token and app.
			e.printStackTrace();
		}
		// This only builds the request body; the caller sends it. A null token or user_phone drops
		// that key, because org.json removes a name that is put with a null value.
		return jsonObject.toString();
	}
	
	/**
	 * 联网：上传血压数据<br>
	 * 方法：POST
	 * @param user_phone		手机号
	 * @param token				token验证:登录成功后，返回的token串
	 * @param device_imei		IMEI
	 * @param bloPrsInfoList	血压数据集合
	 */
	public static String getUploadBloPreData(String user_phone, String device_imei,
			List<BloPreInfo> bloPrsInfoList, String token){
		// This uses the same envelope as the heart-rate upload, with the list as a Gson string
		// under "bloPrsInfoList".
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号
			jsonData.put("user_phone", user_phone);
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 参数设置
			jsonData.put("bloPrsInfoList", new Gson().toJson(bloPrsInfoList));
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_BLO_PRE_DATA);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 联网：上传运动数据<br>
	 * 方法：POST
	 * @param user_phone	手机号
	 * @param token			token验证:登录成功后，返回的token串
	 * @param device_imei	IMEI
	 * @param sportsList	运动数据集合
	 */
	public static String getUploadSportData(String user_phone, String device_imei,
			List<SportlInfo> sportsList, String token){
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号
			jsonData.put("user_phone", user_phone);
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 参数设置
			jsonData.put("sportsList", new Gson().toJson(sportsList));
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_SPORT_DATA);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 联网：上传睡眠数据<br>
	 * 方法：POST
	 * @param user_phone	手机号
	 * @param token			token验证:登录成功后，返回的token串
	 * @param device_imei	IMEI
	 * @param sleepList		睡眠数据集合
	 */
	public static String getUploadSleepData(String user_phone, String device_imei,
			List<SleepInfo> sleepList, String token){
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号
			jsonData.put("user_phone", user_phone);
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 参数设置
			jsonData.put("sleepList", new GsonBuilder().disableHtmlEscaping().create().toJson(sleepList));
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_SLEEP_DATA);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 联网：上传心电图数据<br>
	 * 方法：POST
	 * @param user_phone	手机号
	 * @param token			token验证:登录成功后，返回的token串
	 * @param device_imei	IMEI
	 * @param ecgList		心电图数据集合
	 */
	public static String getUploadEcgData(String user_phone, String device_imei,
			List<EcgInfo> ecgList, String token){
		// The server key is "ekgList", not the parameter name ecgList, so keep it when renaming.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号
			jsonData.put("user_phone", user_phone);
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 参数设置
			jsonData.put("ekgList", new Gson().toJson(ecgList));
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_ECG_DATA);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 联网： 上传求救信号点<br>
	 * 方法：POST
	 * @param device_imei	IMEI
	 * @param position		位置
	 * @param token			token验证:登录成功后，返回的token串
	 */
	public static String getUploadSosInfo(String device_imei, String position, String token){
		// position is put as given, not serialized, and this request carries no user_phone.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 位置
			jsonData.put("position", position);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_SOS_INFO);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 联网：定位数据转载<br>
	 * 方法：POST
	 * @param device_imei	IMEI
	 * @param positions		位置集合
	 * @param token			token验证:登录成功后，返回的token串
	 */
	public static String getUploadPosition(String device_imei, List<Position> positions, String token){
		// Positions are serialized with HTML escaping disabled, as in the sleep upload.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 位置
			jsonData.put("positionList", new GsonBuilder().disableHtmlEscaping().create().toJson(positions));
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.UPLOAD_POSITION_INFO);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 联网：设置GPS开关状态<br>
	 * 方法：POST
	 * @param device_imei	IMEI
	 * @param gpsStatus		开关状态(off:0  on:1)
	 * @param token			token验证:登录成功后，返回的token串
	 */
	public static String getEditGpsStatus(String device_imei, int gpsStatus, String token){
		// isGPS is sent as a JSON number (0 off, 1 on), unlike editUserInfo, which sends its
		// numbers as strings. Other values pass through unchecked.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// IMEI
			jsonData.put("device_imei", device_imei);
			// 是否启动GPS
			jsonData.put("isGPS", gpsStatus);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.EDIT_GPS_STATUS);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
