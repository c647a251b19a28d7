/*
 * A single instance replaces the thread default uncaught-exception handler once init has run. init
 * keeps the application context, which the version lookup needs during a crash. On a crash the
 * handler builds one log entry and then passes the same thread and exception to the handler it
 * replaced.
 */
package com.ixrerex.publicactivity.util;

import android.content.Context;
import android.os.Build;

import org.sample.widget.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception, with the time, phone and app version, to the app's log file
 * (LogUtil), then hands it on to the handler that was there before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler instance = new MyCrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// This check stops a second init from storing this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Throwable is caught so that a failure while logging still lets the previous handler run.
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			LogUtil.d("crash", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
					+ " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
					+ " app " + AppUtil.getVersionName(context) + " thread " + thread.getName() + "\n" + trace);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The previous handler is called only if init found one.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
