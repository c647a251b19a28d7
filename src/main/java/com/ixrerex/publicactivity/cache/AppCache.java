package com.ixrerex.publicactivity.cache;

import android.content.Context;

import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.util.SPUtils;

/**
 * Session of the running app: the logged-in user and token (set by the login screen), the chosen
 * watch and a few flags. Only the chosen watch's IMEI outlives the process (SharedPreferences);
 * the user fields are filled again by the automatic login after a restart.
 */
public class AppCache {

	private static final String KEY_TEMP_DEVICE_IMEI = "temp_device_imei";

	/**
	 * Created on first use under the class lock; one per process.
	 */
	private static AppCache instance;

	/**
	 * These start as "" rather than null until login sets them; the setters store null as given.
	 */
	private String userId = "";
	private String userPhone = "";
	private String userHead = "";
	private String token = "";
	private Class initDataClass;
	private String localBluetoothAddress;
	private DeviceUserInfo deviceUserInfo;
	private boolean googleMap;
	private boolean manuallyDisconnect;

	public static synchronized AppCache getInstance() {
		if (instance == null) {
			instance = new AppCache();
		}
		return instance;
	}

	private AppCache() {
	}

	/**
	 * IMEI of the watch in use, "" when none is chosen.
	 */
	public String getTempDeviceImei(Context ctx) {
		// Read from SharedPreferences on every call. The "" default also makes the String cast
		// hold when the key was never written.
		return (String) SPUtils.get(ctx, KEY_TEMP_DEVICE_IMEI, "");
	}

	public void setTempDeviceImei(Context ctx, String imei) {
		// null is stored as "" so the getter never returns null; SPUtils.put with null would
		// remove the key instead.
		SPUtils.put(ctx, KEY_TEMP_DEVICE_IMEI, imei == null ? "" : imei);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The app's first screen after login; the app sets it at start so that this library need not
	 * know it.
	 */
	public Class getInitDataClass() {
		return initDataClass;
	}

	public void setInitDataClass(Class<?> initDataClass) {
		this.initDataClass = initDataClass;
	}

	public void setLocalBluetoothAddress(String localBluetoothAddress) {
		this.localBluetoothAddress = localBluetoothAddress;
	}

	public DeviceUserInfo getDeviceUserInfo() {
		return deviceUserInfo;
	}

	public void setDeviceUserInfo(DeviceUserInfo deviceUserInfo) {
		this.deviceUserInfo = deviceUserInfo;
	}

	/**
	 * true: Google map screens, false: AMap screens.
	 */
	public boolean isGoogleMap() {
		// false until setGoogleMap(true) is called, so the AMap screens are the default.
		return googleMap;
	}

	public void setGoogleMap(boolean googleMap) {
		this.googleMap = googleMap;
	}

	public boolean isManuallyDisconnect() {
		return manuallyDisconnect;
	}

	public void setManuallyDisconnect(boolean manuallyDisconnect) {
		this.manuallyDisconnect = manuallyDisconnect;
	}
}
