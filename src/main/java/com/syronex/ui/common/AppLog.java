package com.syronex.ui.common;

import android.util.Log;

import com.syronex.config.AppInfo;

/**
 * When AppInfo.getMajorVersion() returns 3, the log methods write nothing and return 0. The force
 * methods always write.
 */
public class AppLog {
	public static int logDebug(String str1, String str2) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.d(str1, str2);
	}

	public static int logInfo(String str1, String str2) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.i(str1, str2);
	}

	public static int logWarning(String str1, String str2) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.w(str1, str2);
	}

	public static int logError(String str1, String str2) {
		return AppInfo.getMajorVersion() == 3?0:
			Log.e(str1, str2);
	}

	public static int forceWarning(String str1, String str2) {
		return Log.w(str1, str2);
	}

	public static int forceError(String str1, String str2) {
		return Log.e(str1, str2);
	}
}
