/*
 * Forwards each message to AppLog under the tag "News", at debug level for getStringId and
 * getTextId, error for getDimenId, info for getColorId and warning for getIconId, returning
 * AppLog's result.
 */
package com.syronex.ui.newswealth;

import com.syronex.ui.common.AppLog;

public class NewsLog {
	private static boolean debugEnabled = false;
    
	static public int getStringId(String msg) {
		return AppLog.logDebug("News", msg);
	}
	
	static public int getDimenId(String msg) {
		return AppLog.logError("News", msg);
	}
	
	static public int getColorId(String msg) {
		return AppLog.logInfo("News", msg);
	}
	
	static public int getTextId(String msg) {
		return AppLog.logDebug("News", msg);
	}
	
	static public int getIconId(String msg) {
		return AppLog.logWarning("News", msg);
	}

}
