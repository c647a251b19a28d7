package com.ixrerex.publicactivity.http.request;

import android.content.Context;

import com.ixrerex.publicactivity.http.BaseHttpRequest;
import com.ixrerex.publicactivity.http.Cmd;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户相关：注册、登录
 * 
 */
public class HttpRequestAccount extends BaseHttpRequest {
	/**
	 * This is the shared instance, created on the first getInstance call.
	 */
	private static HttpRequestAccount instance = null;

	/**
	 * The method lock makes concurrent first calls wait, so only one instance is ever built.
	 */
	public static synchronized HttpRequestAccount getInstance() {
		if (instance == null) {
			synchronized (HttpRequestAccount.class) {
				if (instance == null) {
					instance = new HttpRequestAccount();
				}
			}
		}
		return instance;
	}

	/**
	 * The constructor is private so instances come only from getInstance.
	 */
	private HttpRequestAccount() {
	}

	/**
	 * 联网：登录
	 * @param context
	 * @param user_name			手机号或者邮箱
	 * @param user_password		密码
	 * @param device_token		标识串
	 * @param app_id			版本号
	 * @param lg				语言
	 * @param responseHandler
	 */
	public void login(Context context, String user_name, String user_password,
			String device_token, String app_id, String lg,
			ResponseHandlerInterface responseHandler) {
		// There is no "token" key here, because login is the call that yields the token later
		// requests send.
		JSONObject jsonObject = new JSONObject();
		// A null argument removes its key rather than sending null, e.g. a null lg omits "lg".
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号或者邮箱
			jsonData.put("user_name", user_name);
			// 密码
			jsonData.put("user_password", user_password);
			// 标识串
			jsonData.put("device_token", device_token);
			// 版本号：
			jsonData.put("app_id", app_id);
			// 语言
			jsonData.put("lg", lg);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.LOGIN);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			// Even after a failure, the partly built body is still posted.
			e.printStackTrace();
		}
		// Every account request posts to this same address, and only the "command" value tells
		// them apart.
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}

	/**
	 * 联网：注册
	 * @param context
	 * @param user_name				手机或者邮箱
	 * @param user_password			密码
	 * @param zoneNum				归属地
	 * @param responseHandler
	 */
	public void register(Context context, String user_name,
			String user_password, String zoneNum,
			ResponseHandlerInterface responseHandler) {
		// Like login, registration sends no token.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机或者邮箱
			jsonData.put("user_name", user_name);
			// 密码
			jsonData.put("user_password", user_password);
			// 归属地
			jsonData.put("zoneNum", zoneNum);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.REGISTER);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}

	/**
	 * 联网：手机找回密码
	 * 
	 * @param user_name
	 *            手机号或者邮箱
	 * @param user_password
	 *            密码
	 */
	public void forgetPasswordForSms(Context context, String user_name,
			String user_password, ResponseHandlerInterface responseHandler) {
		// The new password is sent with the user name and no token.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号或者邮箱
			jsonData.put("user_name", user_name);
			// 密码
			jsonData.put("user_password", user_password);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.SMS_FORGET_PASSWORD);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}

	/**
	 * 联网：邮箱找回密码
	 * @param context
	 * @param user_name				手机号或者邮箱
	 * @param responseHandler
	 */
	public void forgetPasswordForEmail(Context context, String user_name,
			ResponseHandlerInterface responseHandler) {
		// Only the user name is sent, with no password or token.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号或者邮箱
			jsonData.put("user_name", user_name);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.EMAIL_FORGET_PASSWORD);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}

	/**
	 * 联网：修改密码
	 * @param context
	 * @param user_name				手机号或者邮箱
	 * @param user_password			旧密码
	 * @param new_password			新密码
	 * @param token					token验证:登录成功后返回的token串
	 * @param responseHandler
	 */
	public void editPassword(Context context, String user_name,
			String user_password, String new_password, String token,
			ResponseHandlerInterface responseHandler) {
		// The old and the new password go in the same request, together with the token.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号或者邮箱
			jsonData.put("user_name", user_name);
			// 旧密码
			jsonData.put("user_password", user_password);
			// 新密码
			jsonData.put("new_password", new_password);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.EDIT_PASSWORD);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}

	/**
	 * 联网：获取用户信息
	 * @param context
	 * @param user_name				手机号或者邮箱
	 * @param token					token验证:登录成功后，返回的token串
	 * @param responseHandler
	 */
	public void getUserInfo(Context context, String user_name, String token,
			ResponseHandlerInterface responseHandler) {
		// This needs the login token, and the user is named by phone number or mail.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机号或者邮箱
			jsonData.put("user_name", user_name);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.GET_USER_INFO);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}

	/**
	 * 联网：修改用户信息
	 * @param context
	 * @param user_name			手机或者邮箱
	 * @param realName			名称
	 * @param nickName			昵称
	 * @param height			身高
	 * @param weight			体重
	 * @param user_head			头像（传0 或者不传看当前默认头像）
	 * @param sex				性别(0男 1女)
	 * @param birthday			生日
	 * @param mail				邮箱
	 * @param token				token验证:登录成功后，返回的token串
	 * @param responseHandler
	 */
	public void editUserInfo(Context context, String user_name,
			String realName, String nickName, int height, int weight,
			String user_head, int sex, String birthday, String mail,
			String token, ResponseHandlerInterface responseHandler) {
		// height, weight and sex are sent as strings, e.g. height 175 becomes "175" and sex 1
		// becomes "1".
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			// 手机或者邮箱
			jsonData.put("user_name", user_name);
			// 名称
			jsonData.put("realName", realName);
			// 昵称
			jsonData.put("nickName", nickName);
			// 身高
			jsonData.put("height", "" + height);
			// 体重
			jsonData.put("weight", "" + weight);
			// 头像（传0 或者不传看当前默认头像）
			jsonData.put("user_head", user_head);
			// 性别(0男 1女)
			jsonData.put("sex", "" + sex);
			// 生日
			jsonData.put("birthday", birthday);
			// 邮箱
			jsonData.put("mail", mail);
			// 加密标识
			jsonData.put("b_g", "LCF2");
			// 接口命令
			jsonObject.put("command", Cmd.EDIT_USER_INFO);
			// 参数对象
			jsonObject.put("data", jsonData);
			// 授权
			jsonObject.put("token", token);
			// 设备类型
			jsonObject.put("app", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This method returns nothing, and the server's reply reaches the caller only through
		// responseHandler.
		post(context, "http://service.example:8080/device/cmd.do", jsonObject.toString(),
				responseHandler);
	}
}
