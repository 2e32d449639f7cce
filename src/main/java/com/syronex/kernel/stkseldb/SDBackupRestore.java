/*
 * Announces backup and restore requests for the stock-selection data to two kinds of listener: an
 * app-wide broadcast with action "SDBackupRestore" carrying MSG/ARG1/ARG2 extras, and a Handler
 * registered through setHandler that receives a Message with the same what/arg1/arg2 values. Each
 * request method first sends the broadcast when a Context is available, then dispatches to the
 * handler. Its boolean result only reports whether a handler was registered. The Context comes
 * either from the method's own argument or, for the no-argument backups, from the static field
 * that the Context overloads of the restore methods store.
 */
package com.syronex.kernel.stkseldb;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.StkAlarmApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class SDBackupRestore {
	/**
	 * Each of these codes is sent both as the broadcast's MSG extra and as Message.what, so the
	 * two kinds of listener see identical values.
	 */
	public static final int MSG_RESTORE = 1;
	public static final int MSG_BACKUP = 2;

	public static final String BROADCAST_INTENT_ACTION = "SDBackupRestore";
	public static final String BROADCAST_ARG1 = "ARG1";
	public static final String BROADCAST_ARG2 = "ARG2";
	public static final String BROADCAST_MSG = "MSG";

	/**
	 * ARG1 codes pick the data set to act on. ARG1_ALL is also reused as an arg2 value to mark a
	 * forced restore.
	 */
	public static final int ARG1_ALL = 1;
	public static final int ARG1_STK_SEL = 3;
	public static final int ARG1_STK_ALARM = 2;
	public static final int ARG1_SMT_FILE = 4;
	public static final int ARG1_STK_MONITOR = 5;
	public static final int ARG1_STK_SMART_TRACE = 6;
	public static final int ARG1_STK_CONFIG = 7;
	public static final int ARG1_STK_MANAGER = 8;

	/**
	 * Only the two restore overloads that take a Context set this field. BackupStkSel and
	 * BackupStkMonitor read it, so they send no broadcast until one of those overloads has run.
	 */
	private static Context appContext;

	/**
	 * While this is null, every request method skips the handler step and returns false. The
	 * broadcast is still sent if a Context is known.
	 */
	private static Handler messageHandler;

	public static class HistoryStkItem {
		public String mSerialNo;
		public String mDate;
	}

	public static boolean RequestHistoryStkSelFileList(
			ArrayList<HistoryStkItem> list) {
		return false;
	}

	/**
	 * Stores the Context before delegating, so that later no-argument backups can broadcast too. A
	 * null argument throws a NullPointerException at getPackageName.
	 */
	public static boolean RestoreAllData(Context appContext) {
		SDBackupRestore.appContext = appContext;
		return RestoreAllData(appContext.getPackageName());
	}

	public static boolean RestoreAllData(String packageName) {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_RESTORE);
			intent.putExtra(BROADCAST_ARG1, ARG1_ALL);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_RESTORE;
			msg.arg1 = ARG1_ALL;
			// dispatchMessage runs the handler on the calling thread before returning, unlike
			// sendMessage, so the restore is handled synchronously.
			messageHandler.dispatchMessage(msg);
		}

		return ret;
	}

	public static boolean ForceRestoreAllData(Context appContext) {
		SDBackupRestore.appContext = appContext;
		return ForceRestoreAllData(appContext.getPackageName());
	}

	/**
	 * Differs from RestoreAllData only in arg2. Here arg2 is set to ARG1_ALL (1) on both the
	 * broadcast and the Message, whereas RestoreAllData leaves Message.arg2 at 0 and omits the
	 * ARG2 extra.
	 */
	public static boolean ForceRestoreAllData(String packageName) {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_RESTORE);
			intent.putExtra(BROADCAST_ARG1, ARG1_ALL);
			intent.putExtra(BROADCAST_ARG2, ARG1_ALL);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_RESTORE;
			msg.arg1 = ARG1_ALL;
			msg.arg2 = ARG1_ALL;
			messageHandler.dispatchMessage(msg);
		}

		return ret;
	}

	/**
	 * Uses only its parameter, never the stored field, and does not update it. A null Context
	 * skips the broadcast, but the handler is still dispatched.
	 */
	public static boolean BackupAllData(Context appContext) {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_ALL);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_ALL;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	/**
	 * Takes no Context, so it relies on the field stored by a restore overload.
	 */
	public static boolean BackupStkSel() {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_STK_SEL);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_STK_SEL;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	public static boolean BackupStkAlarm(Context appContext) {
		boolean ret = true;

		if (appContext != null) {
			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_STK_ALARM);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_STK_ALARM;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	public static boolean BackupSmtFile(Context appContext) {
		boolean ret = true;

		if (appContext != null) {
			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_SMT_FILE);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_SMT_FILE;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	public static boolean BackupStkMonitor() {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_STK_MONITOR);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_STK_MONITOR;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	public static boolean BackupStkConfig(Context appContext) {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_STK_CONFIG);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_STK_CONFIG;
			messageHandler.dispatchMessage(msg);

			// This extra broadcast is sent only when a handler exists. Because dispatch is
			// synchronous, it goes out after the handler has finished the config backup.
			if (appContext != null) {
				appContext.sendBroadcast(new Intent("stkFavoriteBroadcastUpdate"));
			}
		}
		return ret;
	}

	public static boolean BackupStkSmartTrace(Context appContext) {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_STK_SMART_TRACE);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_STK_SMART_TRACE;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	public static boolean BackupStkManager(Context appContext) {
		boolean ret = true;

		if (appContext != null) {

			Intent intent = new Intent(BROADCAST_INTENT_ACTION);
			intent.putExtra(BROADCAST_MSG, MSG_BACKUP);
			intent.putExtra(BROADCAST_ARG1, ARG1_STK_MANAGER);
			appContext.sendBroadcast(intent);
		}

		if (messageHandler == null) {
			ret = false;
		} else {
			Message msg = Message.obtain();
			msg.what = MSG_BACKUP;
			msg.arg1 = ARG1_STK_MANAGER;
			messageHandler.dispatchMessage(msg);
		}
		return ret;
	}

	/**
	 * Returns false early on differing lengths. Otherwise it reads both files in chunks of at most
	 * 80 bytes, sized by in1.available(), and returns true once available() reaches 0. For
	 * example, two equal 200-byte files are read as 80, 80 and 40 bytes and then compared as true.
	 * On the first unequal chunk it prints both chunks to standard output as text and returns
	 * false. The nested finally blocks close in2 before in1.
	 */
	public static boolean CompareFilesbyByte(File file1, File file2) throws IOException {
		if (file1.length() != file2.length()) {
			return false;
		}

		FileInputStream in1 = new FileInputStream(file1);
		try {
			FileInputStream in2 = new FileInputStream(file2);
			try {
				byte[] buf1;
				byte[] buf2;
				do {
					int len = in1.available();
					if (len <= 0) {
						return true;
					}
					// compare in chunks of at most 80 bytes
					if (len > 80) {
						len = 80;
					}
					buf1 = new byte[len];
					buf2 = new byte[len];
					readFully(in1, buf1);
					readFully(in2, buf2);
				} while (Arrays.equals(buf1, buf2));

				System.out.println(file1 + " :\n\n " + new String(buf1));
				System.out.println();
				System.out.println(file2 + " : \n\n" + new String(buf2));
				return false;
			} finally {
				in2.close();
			}
		} finally {
			in1.close();
		}
	}

	/**
	 * Loops because a single read may return fewer bytes than requested. At end of stream it
	 * stops, leaving the rest of buf as zeros.
	 */
	private static void readFully(FileInputStream in, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = in.read(buf, off, buf.length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
	}

	public static void setHandler(Handler handler) {
		messageHandler = handler;
	}

	/**
	 * A null argument returns false without calling StkAlarmApi. The monitor backup runs only
	 * after a true SmartSelect result, and the result then becomes the backup's, meaning whether a
	 * handler is registered.
	 */
	public static boolean SmartSelect(SA_READ_SMART_INF tAlertRsltInf) {
		boolean ret = false;

		if (tAlertRsltInf != null) {
			ret = StkAlarmApi.SmartSelect(tAlertRsltInf);
		}

		if (ret) {
			ret = BackupStkMonitor();
		}

		return ret;
	}
}
