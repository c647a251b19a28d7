package com.ixrerex.publicactivity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the app. The type of a value follows the value given to put, or
 * the default given to get; a null default returns whatever is stored under the key.
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object == null) {
			// A null value removes the key instead of storing anything.
			editor.remove(key);
		} else {
			// Any other type is stored as its toString text and comes back as a String.
			editor.putString(key, object.toString());
		}
		// apply writes to disk in the background. A get right after it already sees the new value
		// in memory.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			// A key stored with another type makes this throw ClassCastException.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// With a null default, the stored value comes back in whatever type it has, or null when
		// the key is absent.
		return sp.getAll().get(key);
	}
}
