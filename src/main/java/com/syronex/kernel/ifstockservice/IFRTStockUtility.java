/*
 * Null-checked wrappers that route messages to IFRTAndroidAPI.Log: plain messages go to the debug
 * tag, a named module to its own tag, and errors to the error tag.
 */
package com.syronex.kernel.ifstockservice;

public class IFRTStockUtility {
	// 輸出日誌
	public static void WriteLog(String sMessage) {
		if (sMessage == null) {
			return;
		}
		IFRTAndroidAPI.Log("debug", sMessage);
	}

	// 輸出指定模組的日誌
	public static void WriteLog(String sModuleName, String sMessage) {
		if (sMessage == null) {
			return;
		}
		if (sModuleName == null) {
			IFRTAndroidAPI.Log("debug", sMessage);
		} else {
			IFRTAndroidAPI.Log(sModuleName, sMessage);
		}
	}

	// 紀錄錯誤訊息
	public static void ErrorLog(String sMessage) {
		if (sMessage == null) {
			return;
		}
		WriteLog("error", sMessage);
	}
}
