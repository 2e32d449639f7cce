/*
 * Wraps android.util.Log. The four level methods write nothing and return 0 when
 * AppInfo.getMajorVersion() is 3, and otherwise return Log's result; the two force methods always
 * log.
 */
package com.syronex.ui.common;

import android.util.Log;

import com.syronex.config.AppInfo;

public class AppLog {
	public static int logDebug(String tag, String msg) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.d(tag, msg);
	}

	public static int logInfo(String tag, String msg) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.i(tag, msg);
	}

	public static int logWarning(String tag, String msg) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.w(tag, msg);
	}

	public static int logError(String tag, String msg) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.e(tag, msg);
	}

	public static int forceWarning(String tag, String msg) {
		return Log.w(tag, msg);
	}

	public static int forceError(String tag, String msg) {
		return Log.e(tag, msg);
	}
}
