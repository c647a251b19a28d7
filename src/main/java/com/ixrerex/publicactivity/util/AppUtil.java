package com.ixrerex.publicactivity.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the phone and the installed app.
 */
public class AppUtil {

	/**
	 * A new id for this installation; the caller stores it.
	 */
	public static String getAppId() {
		// Random on each call, so a stable id only exists if the caller stores the first one.
		return UUID.randomUUID().toString();
	}

	public static String getSystemLanguage(Context context) {
		return getLocale(context).getLanguage();
	}

	public static boolean isZh(Context context) {
		// Only the language is compared, so zh-CN and zh-TW both count as Chinese.
		return "zh".equals(getSystemLanguage(context));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the app's own package is not found, this returns "" instead of throwing.
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both mean offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Location services on: Bluetooth scans find nothing without them.
	 */
	public static boolean isLocationEnable(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough. A missing service counts as off.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * The phone's Bluetooth address, "" when there is no adapter or it may not be read.
	 */
	public static String getLocalBluetoothAddress(Context context) {
		try {
			BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
			// A refused read throws SecurityException, and the catch below turns that into "".
			return adapter == null ? "" : adapter.getAddress();
		} catch (SecurityException e) {
			return "";
		}
	}

	private static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
