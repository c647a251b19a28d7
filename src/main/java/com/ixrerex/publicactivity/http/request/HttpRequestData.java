/*
 * Builds JSON command requests for a watch-data service and posts each one to a single fixed
 * endpoint through the inherited post, passing the caller's Context and responseHandler along.
 * Most methods put their parameters and a constant "b_g" tag into a "data" object. They then wrap
 * it in an envelope with a command code, the caller's token and "app":"Android", and send the
 * serialized string. settingWatchInfo instead places three nested setting objects and the device
 * fields at the top level. The five upload methods take their whole body from DataUtil. Apart from
 * the lazily created singleton the class holds no fields, so calls share no request state.
 */
package com.ixrerex.publicactivity.http.request;

import android.content.Context;

import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.Cmd;
import com.ixrerex.publicactivity.http.pojo.post.BloPreInfo;
import com.ixrerex.publicactivity.http.pojo.post.EcgInfo;
import com.ixrerex.publicactivity.http.pojo.post.HeartInfo;
import com.ixrerex.publicactivity.http.pojo.post.SleepInfo;
import com.ixrerex.publicactivity.http.pojo.post.SportlInfo;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestData extends BaseHttpRequest {

	/**
	 * The one shared instance. It is null until the first getInstance call creates it and is never
	 * replaced afterwards.
	 */
	private static HttpRequestData instance = null;

	/**
	 * Being static synchronized, the method already holds the class monitor, so the inner
	 * synchronized block re-enters the same lock and both null checks run under it. The first
	 * caller creates the object and every later caller gets that same object back.
	 */
	public static synchronized HttpRequestData getInstance() {
		if (null == instance) {
			synchronized (HttpRequestData.class) {
				if (instance == null) {
					instance = new HttpRequestData();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an object of this class. There is no state
	 * to set up.
	 */
	private HttpRequestData() {

	}

	/**
	 * 设备轨迹查询
	 *
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 */
	public void trajectoryQuery(Context context, String device_imei, String start_time,
								String end_time, String token, ResponseHandlerInterface responseHandler) {
		// jsonData collects the query parameters. jsonObject is the envelope that carries jsonData
		// under "data" alongside the command, token and app tag.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// This request uses the snake_case keys start_time and end_time, while the sport,
			// blood, heart, ECG and sleep queries below use startTime and endTime; keep each
			// method's spelling when editing. With org.json, putting a null value removes the key,
			// so a null time leaves that field out of the request instead of sending JSON null.
			jsonData.put("start_time", start_time);
			jsonData.put("end_time", end_time);
			jsonData.put("device_imei", device_imei);
			// Every body built in this class carries this same constant "b_g" value. It sits
			// inside "data" everywhere except settingWatchInfo, which puts it at the top level.
			jsonData.put("b_g", "LCF2");

			// For start_time "a", end_time "b" and token "t", the string becomes
			// {"command":<Cmd.TRAJECTORY_QUERY>,"data":{"start_time":"a","end_time":"b","device_imei":…,"b_g":"LCF2"},"token":"t","app":"Android"}.
			// The order of keys in the string is left to the JSONObject implementation.
			jsonObject.put("command", Cmd.TRAJECTORY_QUERY);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			// All keys are literals, so reaching this catch means the library rejected a value.
			// The exception is only printed, and control falls through to post with whatever
			// fields were added before the failure.
			e.printStackTrace();
		}

		// The whole envelope is serialized with toString and sent with the caller's Context and
		// handler. The method returns nothing, so any reply reaches the caller only through
		// responseHandler.
		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取手表版本信息
	 */
	public void getWatchInfo(Context context, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {

		// The "data" object holds only the device IMEI and the b_g tag.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");

			// This command is a numeric literal rather than a Cmd constant, so changing it means
			// editing this line directly.
			jsonObject.put("command", 10204);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 坐标定位
	 * 
	 * @param user_phone
	 * @param device_imei 设备IMEI号
	 * @param device_phone
	 * @param token 令牌
	 */
	public void coordinatePosition(Context context, String user_phone, String device_imei, String device_phone,
			String token, ResponseHandlerInterface responseHandler) {

		// Only identifiers go into "data" for this command. No time range or paging fields are
		// sent.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("device_phone", device_phone);// 设备SIM卡中的号码
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.COORDINATE_POSITION);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	// 运动数据信息查询 用户手机号 设备IMEI号 开始时间 结束时间
	public void querySportData(Context context, String user_phone, String device_imei, String start_time,
			String end_time, String token, ResponseHandlerInterface responseHandler) {

		// Same envelope as trajectoryQuery, but it adds user_phone and uses the camelCase range
		// keys startTime and endTime.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			jsonData.put("b_g", "LCF2");

			// Raw sport records are requested here. The day and hour statistics use their own
			// command constants with an extra sportType field.
			jsonObject.put("command", Cmd.QUERY_SPORT_DATA);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 运动数据日统计信息查询
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param sportType
	 *            类型
	 */
	public void querySportDataByDay(Context context, String user_phone, String device_imei, String start_time,
			String end_time, String sportType, String token, ResponseHandlerInterface responseHandler) {

		// The body matches querySportDataByHour field for field. sportType is a String and is sent
		// as a JSON string exactly as passed.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			jsonData.put("sportType", sportType);// 类型
			jsonData.put("b_g", "LCF2");

			// This constant is the only thing that separates the day-level request from the
			// hour-level one.
			jsonObject.put("command", Cmd.QUERY_SPORT_DATA_BY_DAY);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 运动数据时统计信息查询
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param sportType
	 *            类型
	 */
	public void querySportDataByHour(Context context, String user_phone, String device_imei, String start_time,
			String end_time, String sportType, String token, ResponseHandlerInterface responseHandler) {

		// Identical to querySportDataByDay apart from the command constant below.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			jsonData.put("sportType", sportType);// 类型
			jsonData.put("b_g", "LCF2");

			// Swapping this constant is what selects hour-level rather than day-level statistics.
			jsonObject.put("command", Cmd.QUERY_SPORT_DATA_BY_HOUR);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 手表平台运动目标查询
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void getSportSetting(Context context, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {

		// Only the IMEI and b_g go into "data". The envelope's token is the only other input.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_SPORT_TARGET_SETTING);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 平台设置运动目标
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param targetStep
	 *            运动目标步数
	 * @param calories
	 *            运动目标卡路里
	 */
	public void settingSportTarget(Context context, String user_phone, String device_imei, int targetStep, int calories,
			String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			// targetStep and calories are ints, so they serialize as JSON numbers. For example,
			// 8000 and 300 give "targetStep":8000,"calories":300 with no quotes, whereas
			// settingWatchInfo sends all its values as strings.
			jsonData.put("targetStep", targetStep);// 运动目标步数
			jsonData.put("calories", calories);// 运动目标卡路里
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.SETTING_SPORT_TARGET);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取血压检测数据
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param pageIndex
	 *            页码
	 */
	public void getBloodData(Context context, String user_phone, String device_imei, String start_time, String end_time,
			int pageIndex, String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			// pageIndex is an int and goes out as a JSON number. The same paging key also appears
			// in getHeartRateStatisticsData, getECGData and getSleepInfo.
			jsonData.put("pageIndex", pageIndex);// 页码
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_BLOOD_DATA);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取心率检测数据
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 */
	public void getHeartRate(Context context, String user_phone, String device_imei, String start_time, String end_time,
			String token, ResponseHandlerInterface responseHandler) {

		// Same fields as getHeartRateStatisticsData except pageIndex, so this request carries no
		// paging field.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_HEART_RATE_DATA);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取心率统计数据
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param pageIndex
	 *            页码
	 */
	public void getHeartRateStatisticsData(Context context, String user_phone, String device_imei, String start_time,
			String end_time, int pageIndex, String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			jsonData.put("pageIndex", pageIndex);// 页码
			jsonData.put("b_g", "LCF2");

			// The statistics command differs from getHeartRate's. The added pageIndex is the only
			// other change to the body.
			jsonObject.put("command", Cmd.GET_HEART_RATE_STATISTICS_DATA);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取心电数据
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param number
	 *            查询个数
	 * @param pageIndex
	 *            页码
	 */
	public void getECGData(Context context, String user_phone, String device_imei, String start_time, String end_time,
			String number, int pageIndex, String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			// number is a String and pageIndex an int, so the count goes out as a JSON string and
			// the page as a JSON number, for example "number":"20","pageIndex":1.
			jsonData.put("number", number);// 查询个数
			jsonData.put("pageIndex", pageIndex);// 页码
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_ECG_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 设置血压校准值
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 * @param systolicDiffVal
	 *            血压校准值收缩压
	 * @param diastolicDiffVal
	 *            血压校准值舒张压
	 */
	public void settingBloodCalibrationValue(Context context, String user_phone, String device_imei,
			String systolicDiffVal, String diastolicDiffVal, String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			// Both calibration values are Strings and are sent as JSON strings exactly as passed.
			// No parsing or range check happens here.
			jsonData.put("systolicDiffVal", systolicDiffVal);// 血压校准值收缩压
			jsonData.put("diastolicDiffVal", diastolicDiffVal);// 血压校准值舒张压
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.SETTING_BLOOD_CALIBRATION_VALUE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 请求血压校准值
	 * 
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void getUrlSettingBloodCalibrationValue(Context context, String user_phone, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {

		// Builds no URL of its own. It posts the calibration-read command with the user phone and
		// IMEI to the same endpoint as every other method.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);// 用户APP的手机号
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_BLOOD_CALIBRATION_VALUE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 设置心率测量
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 * @param monitoronoff
	 *            开关
	 * @param period
	 *            测量周期
	 * @param heartratemin
	 *            心率下限
	 * @param heartratemax
	 *            心率上限
	 */
	public void settingHeartRate(Context context, String device_imei, int monitoronoff, int period, int heartratemin,
			int heartratemax, String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			// All four settings are ints and are sent unchecked as JSON numbers. For example,
			// limits 50 and 120 become "heartratemin":50,"heartratemax":120, and nothing here
			// compares them.
			jsonData.put("monitoronoff", monitoronoff);// 开关
			jsonData.put("period", period);// 测量周期
			jsonData.put("heartratemin", heartratemin);// 心率下限
			jsonData.put("heartratemax", heartratemax);// 心率上限
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.SETTING_HEART_RATE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取心率测量设置
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void getHeartRateSetting(Context context, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {

		// A read request that carries only the device IMEI and b_g.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_HEART_RATE_SETTING);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 血压设置
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 * @param systolicvalmin
	 *            血压高压下限
	 * @param systolicvalmax
	 *            血压高压上限
	 * @param diastolicvalmin
	 *            血压低压下限
	 * @param diastolicvalmax
	 *            血压低压上限
	 */
	public void settingBloPre(Context context, String device_imei, int systolicvalmin, int systolicvalmax,
			int diastolicvalmin, int diastolicvalmax, String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			// The four pressure limits are ints and are sent as JSON numbers in the order given.
			// Min and max are not compared before sending.
			jsonData.put("systolicvalmin", systolicvalmin);// 血压高压下限
			jsonData.put("systolicvalmax", systolicvalmax);// 血压高压上限
			jsonData.put("diastolicvalmin", diastolicvalmin);// 血压低压下限
			jsonData.put("diastolicvalmax", diastolicvalmax);// 血压低压上限
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.SETTING_BLO_PRE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取血压设置
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void getBloPreSetting(Context context, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {

		// A read request that carries only the device IMEI and b_g.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_BLO_PRE_SETTING);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 健康提醒设置
	 * @param device_imei
	 *            设备IMEI号
	 * @param healthyrem
	 *            健康提醒开关
	 * @param heartratemin
	 *            心率下限
	 * @param heartratemax
	 *            心率上限
	 * @param systolicvalmin
	 *            血压高压下限
	 * @param systolicvalmax
	 *            血压高压上限
	 * @param diastolicvalmin
	 *            血压低压下限
	 * @param diastolicvalmax
	 *            血压低压上限
	 */
	public void settingHealthRemind(Context context, String device_imei, int healthyrem, int heartratemin,
			int heartratemax, int systolicvalmin, int systolicvalmax, int diastolicvalmin, int diastolicvalmax,
			String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			// Puts the healthyrem switch together with the same heart-rate keys as
			// settingHeartRate and the same pressure keys as settingBloPre. All are ints in one
			// flat "data" object.
			jsonData.put("healthyrem", healthyrem);// 健康提醒开关
			jsonData.put("heartratemin", heartratemin);// 心率下限
			jsonData.put("heartratemax", heartratemax);// 心率上限
			jsonData.put("systolicvalmin", systolicvalmin);// 血压高压下限
			jsonData.put("systolicvalmax", systolicvalmax);// 血压高压上限
			jsonData.put("diastolicvalmin", diastolicvalmin);// 血压低压下限
			jsonData.put("diastolicvalmax", diastolicvalmax);// 血压低压上限
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.SETTING_HEALTH_REMIND);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取健康提醒设置
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void getHealthRemind(Context context, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {

		// A read request that carries only the device IMEI and b_g.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_HEALTH_REMIND);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 获取睡眠数据
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 * @param pageIndex
	 *            页码
	 */
	public void getSleepInfo(Context context, String device_imei, String start_time, String end_time, int pageIndex,
			String token, ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// Unlike the other time-range queries that take a phone number, no user_phone is sent
			// here. The device IMEI is the only identifier, and pageIndex selects the page.
			jsonData.put("device_imei", device_imei);// 设备IMEI号
			jsonData.put("startTime", start_time);// 开始时间
			jsonData.put("endTime", end_time);// 结束时间
			jsonData.put("pageIndex", pageIndex);// 页码
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_SLEEP_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 根据id获取睡眠详细数据
	 * 
	 * @param id
	 *            睡眠数据id
	 */
	public void getSleepDetailedData(Context context, String id, String token,
			ResponseHandlerInterface responseHandler) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// The only body built in this class without a device IMEI. The record id is sent as a
			// string exactly as received.
			jsonData.put("id", id);// 睡眠数据id
			jsonData.put("b_g", "LCF2");

			jsonObject.put("command", Cmd.GET_SLEEP_DETAILED_DATA);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 设置手表参数，包括健康提醒、久坐提醒、定时测量心率
	 * 
	 * 健康提醒： 1、开启或关闭 2、心率下限 3、心率上限 4、血压高压下限 5、血压高压上限 6、血压低压下限 7、血压低压上限
	 * 
	 * 久坐提醒： 1、开启或关闭 2、提醒周期 3、开始时间 4、结束时间
	 * 
	 * 定时测量心率： 1、开启或关闭 2、测量周期
	 * 
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void settingWatchInfo(Context context, String device_imei, String healthyrem, String heartratemin,
			String heartratemax, String systolicvalmin, String systolicvalmax, String diastolicvalmin,
			String diastolicvalmax, String sedentaryRem, String sedentaryRemPeriod, String sedentaryRemStartTime,
			String sedentaryRemEndTime, String monitoronoff, String period, String token,
			ResponseHandlerInterface responseHandler) {

		// The three setting groups are separate objects attached directly to the envelope, so this
		// request has no "data" object at all.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonHealthSetting = new JSONObject();
		JSONObject jsonSedentaryRemSetting = new JSONObject();
		JSONObject jsonHeartSetting = new JSONObject();

		try {

			// Every parameter is a String, so these go out as JSON strings. For example,
			// heartratemin "50" becomes "heartratemin":"50", while settingHealthRemind sends the
			// same key as the number 50.
			jsonHealthSetting.put("healthyrem", healthyrem);
			jsonHealthSetting.put("heartratemin", heartratemin);
			jsonHealthSetting.put("heartratemax", heartratemax);
			jsonHealthSetting.put("systolicvalmin", systolicvalmin);
			jsonHealthSetting.put("systolicvalmax", systolicvalmax);
			jsonHealthSetting.put("diastolicvalmin", diastolicvalmin);
			jsonHealthSetting.put("diastolicvalmax", diastolicvalmax);

			// The sedentary-reminder group: switch, period, and start and end times, all passed
			// through as strings.
			jsonSedentaryRemSetting.put("sedentaryRem", sedentaryRem);
			jsonSedentaryRemSetting.put("sedentaryRemPeriod", sedentaryRemPeriod);
			jsonSedentaryRemSetting.put("sedentaryRemStartTime", sedentaryRemStartTime);
			jsonSedentaryRemSetting.put("sedentaryRemEndTime", sedentaryRemEndTime);

			// The timed heart-rate measurement group uses the same two keys as settingHeartRate,
			// but as strings.
			jsonHeartSetting.put("monitoronoff", monitoronoff);
			jsonHeartSetting.put("period", period);

			// healthSetting, sedentaryRemSetting and heartSetting sit beside command at the top
			// level of the body.
			jsonObject.put("command", Cmd.WATCH_SETTING);
			jsonObject.put("healthSetting", jsonHealthSetting);
			jsonObject.put("sedentaryRemSetting", jsonSedentaryRemSetting);
			jsonObject.put("heartSetting", jsonHeartSetting);

			jsonObject.put("token", token);
			// b_g and device_imei are top-level fields in this request. Every other body built in
			// this class nests them inside "data".
			jsonObject.put("b_g", "LCF2");
			jsonObject.put("device_imei", device_imei);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", jsonObject.toString(), responseHandler);
	}

	/**
	 * 数据上传（心率）
	 *
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void uploadHeartRate(Context context, String user_phone, String device_imei, List<HeartInfo> heartList,
			String token, ResponseHandlerInterface responseHandler) {

		// The body string comes entirely from DataUtil's heart-rate builder, which receives the
		// phone, IMEI, HeartInfo list and token. This class sends that string unchanged.
		post(context, "http://device-api.example:8080/SmartDevice/cmd.do",
				DataUtil.getUploadHeartRateData(user_phone, device_imei, heartList, token), responseHandler);
	}

	/**
	 * 数据上传(血压)
	 *
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void uploadBloPre(Context context, String user_phone, String device_imei, List<BloPreInfo> bloPrsInfoList,
			String token, ResponseHandlerInterface responseHandler) {

		// The blood-pressure upload body is built by DataUtil from the BloPreInfo list plus the
		// same identifiers and token, then posted as is.
		post(context, "http://device-api.example:8080/SmartDevice/cmd.do",
				DataUtil.getUploadBloPreData(user_phone, device_imei, bloPrsInfoList, token), responseHandler);
	}

	/**
	 * 数据上传（运动）
	 *
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void uploadSportData(Context context, String user_phone, String device_imei, List<SportlInfo> sportsList,
			String token, ResponseHandlerInterface responseHandler) {

		// The sport upload body is built by DataUtil from the SportlInfo list plus the phone, IMEI
		// and token, then posted as is.
		post(context, "http://device-api.example:8080/SmartDevice/cmd.do",
				DataUtil.getUploadSportData(user_phone, device_imei, sportsList, token), responseHandler);
	}

	/**
	 * 数据上传（睡眠）
	 *
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void uploadSleepData(Context context, String user_phone, String device_imei, List<SleepInfo> sleepList,
			String token, ResponseHandlerInterface responseHandler) {

		// The sleep upload body is built by DataUtil from the SleepInfo list plus the phone, IMEI
		// and token, then posted as is.
		post(context, "http://device-api.example:8080/SmartDevice/cmd.do",
				DataUtil.getUploadSleepData(user_phone, device_imei, sleepList, token), responseHandler);
	}

	/**
	 * 数据上传（心电）
	 *
	 * @param user_phone
	 *            用户手机号
	 * @param device_imei
	 *            设备IMEI号
	 */
	public void uploadEcgData(Context context, String user_phone, String device_imei, List<EcgInfo> ecgList, String token,
			ResponseHandlerInterface responseHandler) {
		// The ECG upload body is built by DataUtil from the EcgInfo list plus the phone, IMEI and
		// token, then posted as is. As with every method here, any reply comes back only through
		// responseHandler.
		post(context, "http://device-api.example:8080/SmartDevice/cmd.do", DataUtil.getUploadEcgData(user_phone, device_imei, ecgList, token),
				responseHandler);
	}

}
