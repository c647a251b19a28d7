package com.ixrerex.publicactivity.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that logging out or leaving can close them all. BaseActivity adds each
 * screen when it is created and removes it when it is destroyed.
 */
public class AppManager {

	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every open screen.
	 */
	public void finishAllActivity() {
		// Iterates over a copy, so a removeActivity that runs during the loop cannot upset the
		// iteration.
		for (Activity activity : new ArrayList<>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The finished screens are destroyed later, so their removeActivity calls then find
		// nothing to remove.
		activityStack.clear();
	}

	/**
	 * Closes every screen and ends the process.
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
			// If any step above throws, the exception is only printed and the process keeps
			// running.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
