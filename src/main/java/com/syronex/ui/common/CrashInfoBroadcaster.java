/*
 * Registers the app with CrashReporter using a fixed project name, the serial number from _BmsApi,
 * a version string and the crash server URL from ServerConfigLoader. It then broadcasts the same
 * values in an intent so other receivers get them too.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.content.Intent;

import com.dormeria.client.CrashReporter;
import com.syronex.kernel.accountservicedata._BmsApi;

public class CrashInfoBroadcaster {
	
	public static void broadcastCrashInfo(Context context) {
		Intent intent = new Intent();		
		String sn = String.valueOf(_BmsApi.GetSerialNumber());
		// The minor part is padded to two digits; for example a minor of 5 would render as 05.
		String version = String.format("%d.%02d %s", 3, 90, "R01");
		ServerConfigLoader.ServerConfig config = ServerConfigLoader.getServerConfig();
		String url = config.crashInfoServer;
		AppLog.logDebug("CrashInfo", "CrashInfo register=" + CrashReporter.init(context, "Atom", sn, version, url));
		intent.putExtra("ON", true);
		intent.putExtra("ProjectName", "Atom");
		intent.putExtra("Account", sn);
		intent.putExtra("VersionNo", version);
		intent.putExtra("Url", url);

		intent.setAction("com.syronex.ui.common.CrahInfoUpdate");

		context.sendBroadcast(intent);
	}	
}
