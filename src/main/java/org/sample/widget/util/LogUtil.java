package org.sample.widget.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log to logcat under a global tag; once a log file name is set, each line is also appended
 * to that file in FileUtil's "log" folder.
 */
public class LogUtil {

	private static String TAG = "sample";
	private static String LOG_FILE_NAME;

	public static void setLOG_FILE_NAME(String name) {
		LOG_FILE_NAME = name;
	}

	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		if (LOG_FILE_NAME != null) {
			// Line form is "yyyy-MM-dd HH:mm:ss tag: msg", in local time, one per call.
			String line = TimeUtil.showYMDHMS(TimeUtil.GetCurrTime()) + " " + tag + ": " + msg + "\n";
			FileWriter writer = null;
			try {
				// The file is opened in append mode and closed again for every line. A failure
				// only goes to logcat as a warning, and the caller never sees it.
				writer = new FileWriter(FileUtil.GetPath("log") + LOG_FILE_NAME, true);
				writer.write(line);
			} catch (IOException e) {
				Log.w(tag, "log file: " + e.getMessage());
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Log.w(tag, "log file: " + e.getMessage());
					}
				}
			}
		}
	}
}
