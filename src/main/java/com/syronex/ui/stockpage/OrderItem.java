package com.syronex.ui.stockpage;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ScreenClassRegistry;

/**
 * The page factory: creates the page class that ScreenClassRegistry names for a page id. An id
 * with no name, or whose class is not in this build, gives null.
 */
public class OrderItem {

	public static BaseStockPage createPage(int type) {
		String className = ScreenClassRegistry.getClassName(type);
		if (className == null) {
			return null;
		}
		try {
			return (BaseStockPage) Class.forName(className).newInstance();
		} catch (ReflectiveOperationException ex) {
			AppLog.logError("OrderItem", "page " + type + ": " + ex);
			return null;
		}
	}
}
