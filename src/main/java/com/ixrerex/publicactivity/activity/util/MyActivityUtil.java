/*
 * Static helpers that start the app's screens with explicit intents. Screens that return a result
 * are started with startActivityForResult using the caller's request code, and the others with
 * startActivity. The extra keys written here ("account", "password", "autoLogin", "action") must
 * match the keys the target activities read.
 */
package com.ixrerex.publicactivity.activity.util;

import android.app.Activity;
import android.content.Intent;

import com.ixrerex.publicactivity.activity.AppGuideActivity;
import com.ixrerex.publicactivity.activity.EditPasswordActivity;
import com.ixrerex.publicactivity.activity.LoginActivity;
import com.ixrerex.publicactivity.activity.RegisterAndForgetActivity;
import com.ixrerex.publicactivity.activity.SelectCountryActivity;

public class MyActivityUtil {
	
	public static void startAppGuideActivity(Activity activity) {
		Intent intent = new Intent(activity, AppGuideActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Starts whatever activity class is passed in, with no extras.
	 */
	public static void startInitDataActivity(Activity activity, Class initDataClass) {
		Intent intent = new Intent(activity, initDataClass);
		activity.startActivity(intent);
	}
	
	/**
	 * Carries the saved credentials and the auto-login flag as extras; WelcomeActivity passes
	 * values from preferences, with "" and false as defaults.
	 */
	public static void startLoginActivity(Activity activity, String account,
										  String password, boolean autoLogin) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("password", password);
		intent.putExtra("autoLogin", autoLogin);
		activity.startActivity(intent);
	}
	
	/**
	 * The action extra selects the screen's mode, and the result arrives in the caller's
	 * onActivityResult under requestCode.
	 */
	public static void startRegisterAndForgetActivity(Activity activity, int action, int requestCode) {
		Intent intent = new Intent(activity, RegisterAndForgetActivity.class);
		intent.putExtra("action", action);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * SelectCountryActivity answers with RESULT_OK and the "country" and "countryNum" extras when
	 * a row is picked.
	 */
	public static void startSelectCountryActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SelectCountryActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startEditPasswordActivity(Activity activity) {
		Intent intent = new Intent(activity, EditPasswordActivity.class);
		activity.startActivity(intent);
	}
}
