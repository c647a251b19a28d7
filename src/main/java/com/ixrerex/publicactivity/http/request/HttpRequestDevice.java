/*
 * Builds JSON request bodies for a watch-management service and sends each one through the
 * inherited post call, passing the caller's response handler through unchanged. Most methods
 * follow the same pattern. A "data" object holds the operation's fields plus a fixed "b_g" value.
 * An outer object carries a "command" code (usually from Cmd), that "data" object, usually a
 * "token", and "app" set to "Android", and is posted as a string to the same cmd.do URL.
 * editGpsStatus and uploadSosInfo take their body from DataUtil instead, and checkVersion builds a
 * different shape for a different host. Callers get the single shared instance from getInstance.
 */
package com.ixrerex.publicactivity.http.request;

import android.content.Context;

import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.Cmd;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to get an object of this class. The
 * class adds no fields besides the shared instance, so its request methods can be called in any
 * order.
 */
public class HttpRequestDevice extends BaseHttpRequest {

	/**
	 * Stays null until the first getInstance call, then holds the one object for as long as the
	 * class stays loaded.
	 */
	private static HttpRequestDevice instance = null;

	/**
	 * The method is static synchronized, so it already holds the HttpRequestDevice.class monitor.
	 * The inner block locks that same monitor again, which is allowed because Java locks are
	 * reentrant. The first call creates the instance and every later call returns that same
	 * object.
	 */
	public static synchronized HttpRequestDevice getInstance() {

		if (instance == null) {
			synchronized (HttpRequestDevice.class) {
				if (instance == null) {
					instance = new HttpRequestDevice();
				}
			}
		}
		return instance;
	}

	/**
	 * BaseHttpRequest's constructor runs here. Because only getInstance calls this, that setup
	 * happens once for the shared instance.
	 */
	private HttpRequestDevice() {
		super();
	}

	/** 应用上传手机信息 */
	public void uploadAppOs(Context mContext, String app_id, String device_model, String os,
			String app_version, ResponseHandlerInterface mHandlerInterface) {

		// Two objects per request: jsonData becomes the nested "data" value and jsonObject is the
		// outer body that gets serialized.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// app_id must not be null, or replaceAll throws before any request is sent. replaceAll
			// treats "-" as a literal here and removes every hyphen: "a1-b2-c3" becomes "a1b2c3".
			jsonData.put("app_id", app_id.replaceAll("-",""));
			jsonData.put("device_model", device_model);
			jsonData.put("os", os);
			jsonData.put("app_version", app_version);
			// Every body built inline in this class puts this same "b_g" value inside "data",
			// except checkVersion.
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.UPLOAD_APP_ID_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			// A JSONException is only printed; execution continues, so post still sends whatever
			// fields were added before the failure.
			e.printStackTrace();
		}

		// Unlike most methods here, this body has no "token" key, and "app" is the only outer
		// field besides command and data.
		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	
	/** 添加设备 */
	public void binding(Context mContext, String user_phone, String device_imei, String family_name,
			String family_role, String token, ResponseHandlerInterface mHandlerInterface) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// In binding, the user's phone and the device IMEI are the pair that identify the link
			// being created; the family fields describe the user's role toward the device.
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			// On Android, JSONObject.put with a null value removes the key, so a null family_name
			// or family_role is simply left out of "data" instead of being sent as JSON null.
			jsonData.put("family_name", family_name);
			jsonData.put("family_role", family_role);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.BIND_WATCH);
			jsonObject.put("data", jsonData);
			// The token goes on the outer object next to "command", not inside "data"; every
			// token-carrying method here follows this layout.
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The serialized string goes to post together with the handler; the reply is handled
		// through mHandlerInterface, and this method returns nothing.
		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	
	/** 解除绑定 */
	public void unbind(Context mContext, String user_phone, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {

		// unbind, getWatchInfo, getDeviceInfo, reset, isAdmin, getRemindInfo, getApplyList and
		// getFamilyList all build the same body of user_phone, device_imei and b_g. Only the
		// command code differs between them.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.UNBIND_WATCH);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取我监护的手表 */
	public void getBindWatchList(Context mContext, String user_phone, String token,
			ResponseHandlerInterface mHandlerInterface) {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// getBindWatchList sends only the user's phone, with no device IMEI, so the request is
			// scoped to the user rather than to one device.
			jsonData.put("user_phone", user_phone);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_BIND_WATCH_LIST);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取手表信息和亲人信息 */
	public void getWatchInfo(Context mContext, String user_phone, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_WATCH_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 修改手表电话号码 */
	public void editWatchInfo(Context mContext, String user_phone, String device_imei,
			String device_phone, String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			// device_phone is the only field editWatchInfo adds beyond the user phone and IMEI. It
			// is sent as the given string, with no format check here.
			jsonData.put("device_phone", device_phone);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.EDIT_WATCH_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取腕表信息 */
	public void getDeviceInfo(Context mContext, String user_phone, String device_imei,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_DEVICE_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 修改腕表信息 */
	public void editDeviceInfo(Context mContext, String user_phone, String device_memberid,
			String device_imei, String device_name, String device_head, int device_sex,
			String device_birthday, int device_height, int device_weight, int device_reach,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			// editDeviceInfo sends device_memberid where uploadWatchInfo sends device_mcc; the
			// other device fields are shared between the two methods.
			jsonData.put("device_memberid", device_memberid);
			jsonData.put("device_imei", device_imei);
			jsonData.put("device_name", device_name);
			jsonData.put("device_head", device_head);
			// The int parameters are stored as JSON numbers and the String ones as JSON strings:
			// device_height 120 serializes as 120, but a birthday is sent quoted, exactly as
			// passed.
			jsonData.put("device_sex", device_sex);
			jsonData.put("device_birthday", device_birthday);
			jsonData.put("device_height", device_height);
			jsonData.put("device_weight", device_weight);
			jsonData.put("device_reach", device_reach);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.EDIT_DEVICE_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 恢复出厂设置 */
	public void reset(Context mContext, String user_phone, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			// reset writes its command code as a literal instead of using a Cmd constant, so
			// changes to Cmd do not reach this request.
			jsonObject.put("command", 10130);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 判断是否是管理员 */
	public void isAdmin(Context mContext, String user_phone, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			// isAdmin only sends the query. Whether the user is an admin comes back in the
			// response that mHandlerInterface receives.
			jsonObject.put("command", Cmd.IS_ADMIN);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取手表提醒设置 */
	public void getRemindInfo(Context mContext, String user_phone, String device_imei,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_REMIND_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 设置手表提醒（铃声、震动、时间、间隔） */
	public void setRemindInfo(Context mContext, String user_phone, String device_imei, int music,
			int vibrates, int time, int interval, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			// music, vibrates, time and interval are sent as JSON numbers exactly as given. No
			// range or validity check is made here, so negative or zero values go out unchanged.
			jsonData.put("music", music);
			jsonData.put("vibrates", vibrates);
			jsonData.put("time", time);
			jsonData.put("interval", interval);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.SET_REMIND_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取消息 */
	public void getNotifyMessage(Context mContext, String user_phone, String device_imei,
			String startTime, String endTime, int pageIndex, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			// startTime and endTime are passed through as strings without parsing, so their format
			// is whatever the caller supplies. pageIndex is sent as a number for paging.
			jsonData.put("startTime", startTime);
			jsonData.put("endTime", endTime);
			jsonData.put("pageIndex", pageIndex);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_NOTIFY_MESSAGE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取申请人 */
	public void getApplyList(Context mContext, String user_phone, String device_imei,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_APPLY_LIST);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 审批申请人 */
	public void auditingApply(Context mContext, String user_phone, String device_imei,
			String apply_id, String apply_phone, int operType, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("apply_id", apply_id);
			jsonData.put("apply_phone", apply_phone);
			// operType is sent as a plain number. What each value means is not decided in this
			// method, and apply_id and apply_phone name the applicant it acts on.
			jsonData.put("operType", operType);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.AUDITING_APPLY);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 转让管理员 */
	public void transferAdmin(Context mContext, String user_phone, String device_imei,
			String to_user, String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			// to_user names the user who receives the admin role; user_phone is the user sending
			// the request.
			jsonData.put("to_user", to_user);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.TRANSFER_ADMIN);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 获取家人列表 */
	public void getFamilyList(Context mContext, String user_phone, String device_imei,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_FAMILY_LIST);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 设置腕表时区和夏令时 */
	public void setDeviceTimeZone(Context mContext, String user_phone, String device_imei,
			String timeZone, int isDST, String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			// timeZone is sent as a string and isDST as an int rather than a boolean, so passing 1
			// serializes as 1, not true.
			jsonData.put("timeZone", timeZone);
			jsonData.put("isDST", isDST);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.SET_DEVICE_TIME_ZONE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);
	}

	/** 获取腕表时区 */
	public void getDeviceTimeZone(Context mContext, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// getDeviceTimeZone's "data" carries only the IMEI and b_g, with no user phone, unlike
			// the matching setter above.
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_DEVICE_TIME_ZONE);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);
	}

	/** 上传腕表信息 */
	public void uploadWatchInfo(Context mContext, String user_phone, String device_imei,
			String device_name, String device_head, int device_sex, String device_birthday,
			int device_height, int device_weight, int device_reach, String device_mcc,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("device_name", device_name);
			jsonData.put("device_head", device_head);
			jsonData.put("device_sex", device_sex);
			jsonData.put("device_birthday", device_birthday);
			jsonData.put("device_height", device_height);
			jsonData.put("device_weight", device_weight);
			jsonData.put("device_reach", device_reach);
			// device_mcc is the one field that uploadWatchInfo adds over editDeviceInfo, which has
			// device_memberid instead. Everything else matches field for field.
			jsonData.put("device_mcc", device_mcc);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.UPLOAD_WATCH_INFO);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 解除亲情绑定 */
	public void unbindFamily(Context mContext, String user_phone, String device_imei,
			String unbind_phone, String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			// Two phone numbers travel here: user_phone for the requester and unbind_phone for the
			// member being removed. Swapping the arguments would target the wrong member.
			jsonData.put("unbind_phone", unbind_phone);
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.UNBIND_FAMILY);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	
	/** 添加亲人，添加好友 */
	public void addFamily(Context mContext, String user_phone, String device_imei,
			String to_user_phone, String family_name, String family_role, String token,
			String type, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("user_phone", user_phone);
			jsonData.put("to_user_phone", to_user_phone);
			jsonData.put("family_name", family_name);
			jsonData.put("family_role", family_role);
			jsonData.put("device_imei", device_imei);
			// type is a String parameter, so it is sent as a quoted JSON string even when it looks
			// numeric: "1" serializes as "1", not 1.
			jsonData.put("type", type);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.ADD_FAMILY_MEMBER);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	
	/** 修改用户头像 */
	public void editUserHead(Context mContext, String user_name, String user_head, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// editUserHead identifies the user by user_name rather than user_phone, and sends no
			// device IMEI.
			jsonData.put("user_name", user_name);
			jsonData.put("user_head", user_head);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.EDIT_USER_HEAD);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	

	/** 获取腕表GPS开关状态 */
	public void getGpsStatus(Context mContext, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// getGpsStatus sends only the IMEI and b_g in "data"; the current switch state comes
			// back through mHandlerInterface.
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_GPS_STATUS);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}

	/** 修改腕表GPS开关状态 */
	public void editGpsStatus(Context mContext, String device_imei, int gpsStatus, String token,
			ResponseHandlerInterface mHandlerInterface) {
		// The whole body comes from DataUtil.getEditGpsStatus. Its layout is set there, not in
		// this class, so edits to the inline pattern here do not affect it.
		String json = DataUtil.getEditGpsStatus(device_imei, gpsStatus, token);
		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", json, mHandlerInterface);
	}

	/** 检查升级 */
	public void checkVersion(Context mContext, String sn, String sv,
			ResponseHandlerInterface mHandlerInterface) {
		// checkVersion uses a different shape from every other method here. The inner object goes
		// under "device" instead of "data", and there is no "command", "token", "app" or "b_g".
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("sn", sn);
			// lang, ua and ch are fixed strings; of the inner fields, only sn comes from the
			// caller.
			jsonData.put("lang", "en,zh");
			jsonData.put("ua", "mtk;BRAND/ExampleBrand;MODEL/W327LC");
			jsonData.put("ch", "ExampleBrand");
			// The model, brand and "sv" are outer keys; sv is the other caller-supplied value
			// besides sn.
			jsonObject.put("m", "W327LC");
			jsonObject.put("device", jsonData);
			jsonObject.put("sv", sv);
			jsonObject.put("br", "ExampleBrand");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// checkVersion posts to a different host and path than every other method here, so
		// changing the cmd.do URL elsewhere does not touch it.
		post(mContext, "http://api.iot.fotapro.com/api/iot/connect", jsonObject.toString(), mHandlerInterface);
	}

	/** 手表上报SOS位置信息 */
	public void uploadSosInfo(Context mContext, String device_imei, String position, String token,
			ResponseHandlerInterface mHandlerInterface) {
		// As in editGpsStatus, the body string comes whole from DataUtil.getUploadSosInfo and is
		// posted to the shared cmd.do URL.
		String json = DataUtil.getUploadSosInfo(device_imei, position, token);
		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", json, mHandlerInterface);
	}
	
	/** 获取日常提醒的列表 */
	public void getRemindList(Context mContext, String device_imei, String user_phone,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			// getRemindList puts the IMEI before the phone, the reverse of most methods. This
			// changes insertion order only, not which keys are sent.
			jsonData.put("device_imei", device_imei);
			jsonData.put("user_phone", user_phone);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.GET_REMIND_LIST);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	
	/** 设置手表日常提醒 */
	public void setRemind(Context mContext, String device_imei, String user_phone, String remind_id, int operType, 
			String eventType, String time,int mon, int tues, int wed, int thur, int fri, int sat, int sun, String remContext, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);
			jsonData.put("user_phone", user_phone);
			// remind_id and operType are sent together, so one call can act on an existing
			// reminder by its id. What each operType value does is not set here.
			jsonData.put("remind_id", remind_id);
			jsonData.put("operType", operType);
			jsonData.put("eventType", eventType);
			jsonData.put("time", time);
			// Each weekday is its own numeric key rather than a list. All seven are always sent,
			// for example mon 1 and sun 0 as numbers.
			jsonData.put("mon", mon);
			jsonData.put("tues", tues);
			jsonData.put("wed", wed);
			jsonData.put("thur", thur);
			jsonData.put("fri", fri);
			jsonData.put("sat", sat);
			jsonData.put("sun", sun);
			// The reminder text travels as remContext, exactly as the caller passes it.
			jsonData.put("remContext", remContext);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("command", Cmd.SET_REMIND);
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);

	}
	
	/** 获取手表休眠时间设置 */
	public void getSleepSetting(Context mContext, String device_imei, String token,
			ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");
			// Here "command" is put last. The keys match the other methods; only the insertion
			// order differs.
			jsonObject.put("command", Cmd.GET_SLEEP_TIME);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);
	}
	
	/** 设置手表休眠时间 */
	public void setSleepSetting(Context mContext, String device_imei, String startTime, String endTime,
			String token, ResponseHandlerInterface mHandlerInterface) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("device_imei", device_imei);
			// endTime is put before startTime, but both keys are always sent. Only insertion order
			// differs, and the times are passed through unvalidated.
			jsonData.put("endTime", endTime);
			jsonData.put("startTime", startTime);
			jsonData.put("b_g", "LCF2");
			jsonObject.put("data", jsonData);
			jsonObject.put("token", token);
			jsonObject.put("app", "Android");
			// As in getSleepSetting, "command" is added last. The body still carries data, token,
			// app and command like the other cmd.do requests.
			jsonObject.put("command", Cmd.SET_SLEEP_TIME);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(mContext, "http://api.example:8080/NewGTSmartDevice/cmd.do", jsonObject.toString(), mHandlerInterface);
	}
}
