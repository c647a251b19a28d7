/*
 * Builds device location and safe-area commands for one server endpoint and posts them through a
 * shared lazily created instance. Each method puts its arguments in a data object that also
 * carries b_g set to LCF2. It then places that object in an envelope with a command code (taken
 * from Cmd in all but one method), the caller's token and app set to Android. The envelope is
 * turned into a string and handed to the inherited post(...) with the Context and response
 * handler, so replies arrive only through that handler. Position uploads differ: their body string
 * comes ready-made from DataUtil.getUploadPosition.
 */
package com.ixrerex.publicactivity.http.request;

import android.content.Context;

import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.Cmd;
import com.ixrerex.publicactivity.http.pojo.post.Position;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置相关服务器交互
 */
public class HttpRequestLocation extends BaseHttpRequest {

	private static HttpRequestLocation instance = null;

	/**
	 * Lazy single instance; the synchronized method keeps concurrent first calls from building
	 * two.
	 */
	public static synchronized HttpRequestLocation getInstance() {
		if (instance == null) {
			synchronized (HttpRequestLocation.class) {
				if (instance == null) {
					instance = new HttpRequestLocation();
				}
			}
		}
		return instance;
	}

	private HttpRequestLocation() {
	}

	/**
	 * 设置安全区域
	 * 
	 * @param context
	 * @param user_phone
	 * @param device_imei
	 * @param type
	 * @param lat
	 * @param lng
	 * @param device_safe_id
	 * @param device_safe_range
	 * @param device_safe_name
	 * @param device_safe_addr
	 * @param maptype 地图类型
	 * @param token
	 * @param responseHandler
	 */
	public void settingSafeArea(Context context, String user_phone, String device_imei, int type, double lat, double lng,
			String device_safe_id, int device_safe_range, String device_safe_name, String device_safe_addr, int maptype,
			String token, ResponseHandlerInterface responseHandler) {
		// The safe-area fields go into data and the routing fields into json; only json.toString()
		// is sent, with data nested under the data key.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();// 请求的数据
		try {
			data.put("user_phone", user_phone);// 手机号
			data.put("device_imei", device_imei);// 设备编号
			data.put("type", type);// 安全区域类型
			// JSONObject.put rejects NaN or infinite doubles with JSONException. A lat of NaN
			// therefore ends the try at this step: lng, the later fields and every envelope key
			// are skipped, and the empty object {} is still posted.
			data.put("lat", lat);// 安全区域的经纬度
			data.put("lng", lng);
			data.put("device_safe_id", device_safe_id);// 安全区域ID
			data.put("device_safe_range", device_safe_range);// 安全区域范围
			data.put("device_safe_name", device_safe_name);// 安全区域别名
			data.put("device_safe_addr", device_safe_addr);// 安全区域的地址
			data.put("maptype", maptype);// 地图类型
			data.put("b_g", "LCF2");
			json.put("command", Cmd.SETTING_SAFE_AREA);
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every method posts to this same cmd.do address; the command field in the envelope
		// selects the action.
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 获取安全区域信息
	 * 
	 * @param context
	 * @param user_phone
	 * @param device_imei
	 * @param token
	 * @param responseHandler
	 */
	public void getSafeArea(Context context, String user_phone, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {
		// The lookup takes no area id; the server receives just the phone, device and b_g fields.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("user_phone", user_phone);// 手机号
			data.put("device_imei", device_imei);// 设备编号
			data.put("b_g", "LCF2");
			json.put("command", Cmd.GET_SAFE_AREA);
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 删除安全区域
	 * 
	 * @param context
	 * @param user_phone
	 * @param device_imei
	 * @param device_safe_id
	 * @param token
	 * @param responseHandler
	 */
	public void delSafeArea(Context context, String user_phone, String device_imei, String device_safe_id,
			String token, ResponseHandlerInterface responseHandler) {
		// device_safe_id names the one area to remove; with org.json a null id leaves the key out
		// of data rather than sending null.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("user_phone", user_phone);// 手机号
			data.put("device_imei", device_imei);// 设备编号
			data.put("device_safe_id", device_safe_id);// 安全区域ID
			data.put("b_g", "LCF2");
			json.put("command", Cmd.DEL_SAFE_AREA);
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 编辑安全区域状态
	 * 
	 * @param context
	 * @param user_phone
	 * @param device_imei
	 * @param device_safe_id
	 * @param device_safe_state
	 * @param token
	 * @param responseHandler
	 */
	public void editSafeAreaState(Context context, String user_phone, String device_imei, String device_safe_id,
			int device_safe_state, String token, ResponseHandlerInterface responseHandler) {
		// Unlike settingSafeArea, only the new state value is sent for the area, not its position,
		// range or name.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("user_phone", user_phone);// 手机号
			data.put("device_imei", device_imei);// 设备编号
			data.put("device_safe_id", device_safe_id);// 安全区域ID
			data.put("device_safe_state", device_safe_state);// 安全区域状态，仅传输状态值
			data.put("b_g", "LCF2");
			json.put("command", Cmd.EDIT_SAFE_AREA);
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 获取地址
	 * 
	 * @param context
	 * @param user_phone
	 * @param device_imei
	 * @param start_time
	 * @param end_time
	 * @param token
	 * @param responseHandler
	 */
	public void getLocationInfo(Context context, String user_phone, String device_imei, String start_time,
			String end_time, String token, ResponseHandlerInterface responseHandler) {
		// The time bounds are passed through as strings untouched, so they must already be in the
		// format the server expects.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();// 请求的数据
		try {
			data.put("device_imei", device_imei);// 设备编号
			data.put("start_time", start_time);// 开始时间
			data.put("end_time", end_time);// 结束时间
			data.put("b_g", "LCF2");
			json.put("command", Cmd.TRAJECTORY_QUERY);
			json.put("data", data);
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 经纬度转地址
	 * 
	 * @param context
	 * @param positions
	 * @param token
	 * @param responseHandler
	 */
	public void getLocationDescribes(Context context, JSONArray positions, String token,
			ResponseHandlerInterface responseHandler) {
		// The caller's positions array is nested whole under data, so the layout of each element
		// is set by the caller.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("positions", positions);
			data.put("b_g", "LCF2");
			// This command code is a literal number rather than a Cmd constant, so changing the
			// constants in Cmd does not affect this request.
			json.put("command", 10205);
			json.put("data", data);
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 同步位置请求
	 * 
	 * @param context
	 * @param device_imei
	 * @param token
	 * @param responseHandler
	 */
	public void syncLocation(Context context, String device_imei, String token,
			ResponseHandlerInterface responseHandler) {
		// Only the device id and b_g are sent; the command code alone tells the server what to do.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("device_imei", device_imei);
			data.put("b_g", "LCF2");
			json.put("command", Cmd.LOCATION);// 同步位置命令id:10204
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 同步位置上传
	 * 
	 * @param context
	 * @param device_imei
	 * @param positions
	 * @param token
	 * @param responseHandler
	 */
	public void uploadPosition(Context context, String device_imei, List<Position> positions, String token,
			ResponseHandlerInterface responseHandler) {
		// This is the only method that builds no JSON itself: the whole body string comes from
		// DataUtil.getUploadPosition, which receives the token, so the envelope layout for uploads
		// is defined there.
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", DataUtil.getUploadPosition(device_imei,
				positions, token), responseHandler);
	}

	/**
	 * 设置地图轨迹开关状态
	 * 
	 * @param context
	 * @param user_phone
	 * @param device_imei
	 * @param trailStatus
	 * @param token
	 * @param responseHandler
	 */
	public void editLocationPermission(Context context, String user_phone, String device_imei, int trailStatus,
			String token, ResponseHandlerInterface responseHandler) {
		// trailStatus is sent as the int it is given; no range check happens here.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("device_imei", device_imei);
			data.put("user_phone", user_phone);
			data.put("trailStatus", trailStatus);
			data.put("b_g", "LCF2");
			json.put("command", Cmd.EDIT_LOCATION_PERMISSION);// 位置轨迹命令id:10310
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	/**
	 * 获取天气信息
	 * 
	 * @param context
	 * @param device_imei
	 * @param position
	 * @param token
	 * @param responseHandler
	 */
	public void getWeatherInfo(Context context, String device_imei, String position, String token,
			ResponseHandlerInterface responseHandler) {
		// position is a single string passed unchanged, unlike getLocationDescribes, which takes a
		// JSONArray.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("device_imei", device_imei);
			data.put("position", position);
			data.put("b_g", "LCF2");
			json.put("command", Cmd.GET_WEATHER_INFO);// 天气信息命令id:10311
			json.put("data", data);// 设置数据
			json.put("token", token);
			json.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://device-api.example:8080/DeviceServer/cmd.do", json.toString(), responseHandler);
	}

	class data {
		private String device_imei;
		private List<Position> positionList;
		private String b_g = "LCF2";
	}

}
