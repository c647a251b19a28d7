/*
 * Gathers static launchers for the app module's screens so callers need not build intents
 * themselves. Most go through start, which sends a plain intent with no extras; the rest add one
 * extra, either an object or a url under KeyUtil.KEY_INFO or a value under a literal key, and the
 * target screen must read that same key. Launchers taking a request code use
 * startActivityForResult, so the answer returns to the calling activity's onActivityResult with
 * that code. Location, trail and safe-area screens come as AMap and Google pairs, and the caller
 * picks one.
 */
package com.ixrerex.ahealth.t4.activity.util;

import android.app.Activity;
import android.content.Intent;

import com.example.mycamera.PhotoActivity;
import com.ixrerex.ahealth.t4.activity.AMapActivity;
import com.ixrerex.ahealth.t4.activity.AMapSafeActivity;
import com.ixrerex.ahealth.t4.activity.AMapTrailActivity;
import com.ixrerex.ahealth.t4.activity.AddFamilyMemberActivity;
import com.ixrerex.ahealth.t4.activity.ApplyListActivity;
import com.ixrerex.ahealth.t4.activity.BindDeviceActivity;
import com.ixrerex.ahealth.t4.activity.BloPrsInfoActivity;
import com.ixrerex.ahealth.t4.activity.BloPrsListActivity;
import com.ixrerex.ahealth.t4.activity.BloPrsSettingActivity;
import com.ixrerex.ahealth.t4.activity.BloodSugarActivity;
import com.ixrerex.ahealth.t4.activity.BloodSugarHistoryActivity;
import com.ixrerex.ahealth.t4.activity.CaptureActivity;
import com.ixrerex.ahealth.t4.activity.DeviceInfoActivity;
import com.ixrerex.ahealth.t4.activity.DeviceListActivity;
import com.ixrerex.ahealth.t4.activity.DeviceUserInfoActivity;
import com.ixrerex.ahealth.t4.activity.DisclaimerActivity;
import com.ixrerex.ahealth.t4.activity.EcgInfoActivity;
import com.ixrerex.ahealth.t4.activity.EcgListActivity;
import com.ixrerex.ahealth.t4.activity.EditDeviceUserInfoActivity;
import com.ixrerex.ahealth.t4.activity.FamilyMemberListActivity;
import com.ixrerex.ahealth.t4.activity.GoogleLocationActivity;
import com.ixrerex.ahealth.t4.activity.GoogleSafeActivity;
import com.ixrerex.ahealth.t4.activity.GoogleTrailActivity;
import com.ixrerex.ahealth.t4.activity.HealthActivity;
import com.ixrerex.ahealth.t4.activity.HeartRateActivity;
import com.ixrerex.ahealth.t4.activity.HeartRateSettingActivity;
import com.ixrerex.ahealth.t4.activity.MyMainActivity;
import com.ixrerex.ahealth.t4.activity.RemindSettingActivity;
import com.ixrerex.ahealth.t4.activity.SafeListActivity;
import com.ixrerex.ahealth.t4.activity.SettingActivity;
import com.ixrerex.ahealth.t4.activity.SleepActivity;
import com.ixrerex.ahealth.t4.activity.SleepSettingActivity;
import com.ixrerex.ahealth.t4.activity.SportActivity;
import com.ixrerex.ahealth.t4.activity.SportSettingActivity;
import com.ixrerex.ahealth.t4.activity.SystemMsgActivity;
import com.ixrerex.ahealth.t4.activity.UserInfoActivity;
import com.ixrerex.ahealth.t4.activity.WebActivity;
import com.ixrerex.f2blemodule.BleDeviceInfoActivity;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.http.pojo.result.SafeInfo;
import com.ixrerex.publicactivity.util.KeyUtil;

/**
 * Starts the screens of the app module. Object payloads go under KeyUtil.KEY_INFO ("info");
 * a request code means the screen answers through onActivityResult.
 */
public class MyAppActivityUtil {

	/**
	 * Plain launch: no extras, no intent flags and no result expected.
	 */
	private static void start(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * No intent flags are set here, so the screens below stay in the task as far as this call
	 * goes.
	 */
	public static void startMainActivity(Activity activity) {
		start(activity, MyMainActivity.class);
	}

	public static void startUserInfoActivity(Activity activity) {
		start(activity, UserInfoActivity.class);
	}

	public static void startDeviceUserInfoActivity(Activity activity) {
		start(activity, DeviceUserInfoActivity.class);
	}

	public static void startEditDeviceUserInfoActivity(Activity activity, DeviceUserInfo info) {
		Intent intent = new Intent(activity, EditDeviceUserInfoActivity.class);
		// The record travels whole as the extra, so DeviceUserInfo must be Serializable or
		// Parcelable.
		intent.putExtra(KeyUtil.KEY_INFO, info);
		activity.startActivity(intent);
	}

	public static void startApplyListActivity(Activity activity) {
		start(activity, ApplyListActivity.class);
	}

	public static void startSystemMsgActivity(Activity activity) {
		start(activity, SystemMsgActivity.class);
	}

	public static void startGoogleLocationActivity(Activity activity) {
		start(activity, GoogleLocationActivity.class);
	}

	public static void startAMapActivity(Activity activity) {
		start(activity, AMapActivity.class);
	}

	public static void startRemindSettingActivity(Activity activity) {
		start(activity, RemindSettingActivity.class);
	}

	public static void startDeviceInfoActivity(Activity activity) {
		start(activity, DeviceInfoActivity.class);
	}

	public static void startHealthActivity(Activity activity) {
		start(activity, HealthActivity.class);
	}

	/**
	 * BleDeviceInfoActivity comes from the f2blemodule package rather than this app module.
	 */
	public static void startBleDeviceInfoActivity(Activity activity) {
		start(activity, BleDeviceInfoActivity.class);
	}

	public static void startSettingActivity(Activity activity) {
		start(activity, SettingActivity.class);
	}

	public static void startSportActivity(Activity activity) {
		start(activity, SportActivity.class);
	}

	public static void startSleepActivity(Activity activity) {
		start(activity, SleepActivity.class);
	}

	public static void startHeartRateActivity(Activity activity) {
		start(activity, HeartRateActivity.class);
	}

	public static void startBloPrsListActivity(Activity activity) {
		start(activity, BloPrsListActivity.class);
	}

	public static void startEcgListActivity(Activity activity) {
		start(activity, EcgListActivity.class);
	}

	public static void startAMapTrailActivity(Activity activity) {
		start(activity, AMapTrailActivity.class);
	}

	public static void startGoogleTrailActivity(Activity activity) {
		start(activity, GoogleTrailActivity.class);
	}

	public static void startSafeListActivity(Activity activity) {
		start(activity, SafeListActivity.class);
	}

	/**
	 * info is null when a new area is to be added.
	 */
	public static void startAMapSafeActivity(Activity activity, SafeInfo info) {
		Intent intent = new Intent(activity, AMapSafeActivity.class);
		// A null info still puts the key into the intent, with a null value.
		intent.putExtra(KeyUtil.KEY_INFO, info);
		activity.startActivity(intent);
	}

	/**
	 * info is null when a new area is to be added.
	 */
	public static void startGoogleSafeActivity(Activity activity, SafeInfo info) {
		Intent intent = new Intent(activity, GoogleSafeActivity.class);
		// Same null-means-new rule as the AMap form, on the Google map screen.
		intent.putExtra(KeyUtil.KEY_INFO, info);
		activity.startActivity(intent);
	}

	public static void startDeviceListActivity(Activity activity) {
		start(activity, DeviceListActivity.class);
	}

	public static void startBindDeviceActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, BindDeviceActivity.class);
		// requestCode is chosen by the caller and comes back to its onActivityResult.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startFamilyMemberListActivity(Activity activity, boolean isAdmin) {
		Intent intent = new Intent(activity, FamilyMemberListActivity.class);
		// The key is the literal "isAdmin", not a KeyUtil constant, so the receiving screen must
		// use the same string.
		intent.putExtra("isAdmin", isAdmin);
		activity.startActivity(intent);
	}

	public static void startAddFamilyMemberActivity(Activity activity) {
		start(activity, AddFamilyMemberActivity.class);
	}

	public static void startBloPrsInfoActivity(Activity activity, BloPrsInfoTable info) {
		Intent intent = new Intent(activity, BloPrsInfoActivity.class);
		// The record goes in whole rather than by id.
		intent.putExtra(KeyUtil.KEY_INFO, info);
		activity.startActivity(intent);
	}

	public static void startBloPrsSettingActivity(Activity activity) {
		start(activity, BloPrsSettingActivity.class);
	}

	public static void startEcgInfoActivity(Activity activity, EcgInfoTable info) {
		Intent intent = new Intent(activity, EcgInfoActivity.class);
		// Same pattern as startBloPrsInfoActivity, with an EcgInfoTable record.
		intent.putExtra(KeyUtil.KEY_INFO, info);
		activity.startActivity(intent);
	}

	/**
	 * WebActivity loads the url given under KeyUtil.KEY_INFO.
	 */
	public static void startWebActivity(Activity activity, String url) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(KeyUtil.KEY_INFO, url);
		activity.startActivity(intent);
	}

	public static void startHeartRateSettingActivity(Activity activity) {
		start(activity, HeartRateSettingActivity.class);
	}

	public static void startSleepSettingActivity(Activity activity) {
		start(activity, SleepSettingActivity.class);
	}

	public static void startSportSettingActivity(Activity activity) {
		start(activity, SportSettingActivity.class);
	}

	public static void startBloodSugarActivity(Activity activity) {
		start(activity, BloodSugarActivity.class);
	}

	public static void startBloodSugarHistoryActivity(Activity activity) {
		start(activity, BloodSugarHistoryActivity.class);
	}

	/**
	 * PhotoActivity previews the image under "imgPath" and finishes at once without it.
	 */
	public static void startPhotoActivity(Activity activity, String imagePath, int requestCode) {
		Intent intent = new Intent(activity, PhotoActivity.class);
		// The key is the literal "imgPath"; requestCode returns the preview's outcome to the
		// caller.
		intent.putExtra("imgPath", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The scanner answers RESULT_OK with the scanned text under "strCode".
	 */
	public static void startCaptureActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		// The caller reads "strCode" from the result intent in onActivityResult for this
		// requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startEditPasswordActivity(Activity activity) {
		// Delegates to MyActivityUtil, so the password screen is launched from the shared
		// publicactivity module.
		MyActivityUtil.startEditPasswordActivity(activity);
	}

	public static void startDisclaimerActivity(Activity activity) {
		start(activity, DisclaimerActivity.class);
	}
}
