/*
 * Static helpers for the fund data layer; Log routes messages by tag to KernelLog, and four tag
 * constants name the log channels.
 */
package com.syronex.kernel.fundservicedata;

import com.syronex.kernel.common.KernelLog;

import java.io.InputStream;

public class FundAndroidAPI {

	public static final String TAG_ERROR = "FError";
	public static final String TAG_ENDEC = "FundDecEnc";
	public static final String TAG_DBADT = "FundSqlite";
	public static final String TAG_FDAPI = "FundDataAPI";

	/**
	 * Tags compare by reference, so only the TAG_ERROR constant itself reaches KernelLog.Final_w;
	 * every other tag, even an equal but distinct String object, goes to KernelLog.d.
	 */
	public static void Log(String tag, String message) {
		if (tag == TAG_ERROR) {
			KernelLog.Final_w(tag, message);
		} else {
			KernelLog.d(tag, message);
		}
	}

	public static void OnEncode(int requestCode, long arg1, long arg2, long arg3,
			Object data) {
	}

	public static void WriteData(int fCode, long l1, long l2, long l3,
			Object data) {
	}

	public static InputStream GetResourceStream(
			FundServiceDataClient fundServiceClient, String fileName,
			String functionName) {
		return null;
	}
}
