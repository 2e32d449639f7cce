/*
 * Android helpers that look up the package name, open a raw resource by name and append
 * timestamped lines to per-tag log files on external storage. Logging stays on until the log
 * directory cannot be resolved or is missing; after that, each later call returns at once.
 */
package com.syronex.kernel.ifstockservice;

import android.os.Environment;

import com.syronex.kernel.ifstockservicedata.IFStockServiceDataClient;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IFRTAndroidAPI {
	/**
	 * Once cleared, it is never set again here, so a missing directory disables logging for the
	 * rest of the process.
	 */
	private static boolean enabled;

	static {
		enabled = true;
	}

	// 獲取包名
	public static String getPackageName(IFStockServiceDataClient serviceClient) {
		return serviceClient.GetContext().getPackageName();
	}

	// 獲取資源的輸入流
	public static InputStream GetResourceStream(IFStockServiceDataClient serviceClient, String sName, String sType) {
		// getIdentifier returns 0 when no resource matches.
		int id = serviceClient.GetContext().getResources().getIdentifier(sName, sType, serviceClient.GetContext().getPackageName());
		return id == 0 ? null : serviceClient.GetContext().getResources().openRawResource(id); // copyResToFile reads null as missing
	}


	public static void Log(String tag, String msg) {
		if(!enabled) {
			return;
		}

		File file;
		try {
			file = new File(Environment.getExternalStorageDirectory().getPath() +  "/syronex/service05");
		}catch (Exception ex) {
			enabled = false;
			return;
		}

		if(!file.exists() || !file.isDirectory()) {
			enabled = false;
			return;
		}

		RandomAccessFile accessFile = null;
		try {
			File logfile = new File(Environment.getExternalStorageDirectory().getPath() +  "/syronex/service05/" + tag + ".log");
			long length = logfile.length();

			// A log over 1 MiB (1048576 bytes) is deleted and restarted at offset 0.
			if(length > 1024 * 1024) {
				logfile.delete();
				length = 0;
			}

			accessFile = new RandomAccessFile(logfile, "rw");
			// Seeking to the old length appends rather than overwrites.
			accessFile.seek(length);
			accessFile.writeBytes(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date()));
			accessFile.write(msg.getBytes("UTF-8"));
			accessFile.writeBytes("\n");

		}catch (Exception ex) {

		}

		// Write failures above are swallowed so logging never throws, and the handle is still
		// closed.
		if(accessFile != null) {
			try {
				accessFile.close();
			}catch (Exception ex) {
			}
		}
	}
}
