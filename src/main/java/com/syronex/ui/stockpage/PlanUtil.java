/*
 * Reports a non-premium plan whenever the app's major version is not 3.
 */
package com.syronex.ui.stockpage;

import com.syronex.config.AppInfo;

public class PlanUtil {
	

	public static boolean isNotPremium(){
		return 3 != AppInfo.getMajorVersion();
	}


}
