/*
 * Static checks for granted runtime permissions and for the shape of an email address.
 */
package com.ixrerex.publicactivity.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.regex.Pattern;

public class Utils {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * true when every one of the permissions is granted.
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		// When no permissions are given, the loop does not run and the method returns true.
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
