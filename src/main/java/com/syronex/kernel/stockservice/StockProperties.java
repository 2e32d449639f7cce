/*
 * Reads the local and remote portal IPs and ports from the app-private XML properties file into a
 * StockPropertiesData. Any key that is missing falls back to the defaults. A missing or unreadable
 * file is logged and gives null, so callers must handle a null result.
 */
package com.syronex.kernel.stockservice;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

/**
 * 放內部網路或源網路連接位址等等<br>資訊<br>
 *
 * IP and Port is content local network and host name.
 *
 */
public class StockProperties {
	private static String DEFAULT_REMOTE_IP = "203.0.113.10";
	private static String DEFAULT_LOCAL_IP = "192.168.181.117";
	private static String DEFAULT_PORT = "9000";

	private static String CONFIG_FILE_NAME = "stock_kernel.xml";

	/**
	 * A port value that is not an integer makes Integer.valueOf throw NumberFormatException, which
	 * is not caught here and goes up to the caller.
	 */
	static StockPropertiesData load(Context context) {
		StockPropertiesData pd = null;
		try {
			// openFileInput looks only in the app's private files directory and throws
			// FileNotFoundException when the file is absent.
			FileInputStream kernelXml = context.openFileInput(CONFIG_FILE_NAME);
			if(kernelXml != null) {
				Properties prop = new Properties();
				prop.loadFromXML(kernelXml);

				pd = new StockPropertiesData();
				pd.strLocalPortalIP = prop.getProperty("Local_ServerIP", DEFAULT_LOCAL_IP);
				pd.nLocalPortalPort = Integer.valueOf(prop.getProperty("Local_ServerPORT", DEFAULT_PORT));

				pd.strRemotePortalIP = prop.getProperty("Remote_ServerIP", DEFAULT_REMOTE_IP);
				pd.nRemortPortalPort = Integer.valueOf(prop.getProperty("Remote_ServerPORT", DEFAULT_PORT));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pd;
	}
}
