/*
 * Stand-in for the Android push client's entry point (cn.jpush.android.api.JPushInterface), which
 * is not served by any registry. Push messages come from an outside service that is not rebuilt
 * here: this class only keeps what the app hands it (alias, tags, started or stopped), so that the
 * app's calls run. No message is ever delivered.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static boolean initialized;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags;

	public static synchronized void init(Context context) {
		initialized = true;
	}

	/**
	 * callback: the client's result listener; the stand-in never answers it.
	 */
	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}
}
