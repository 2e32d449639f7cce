/*
 * Backs up the user's lists and other JSON data to an HTTP server and restores them, reporting
 * each outcome to a caller's Handler. Each public start method stores the context and handler in
 * static fields and runs the work on a new thread. It also posts a delayed message with arg1 = -1
 * that arrives after 5000 ms unless the worker removes it first. Backups write the JSON to a
 * temporary file, hash it with MD5 and POST it as a multipart form. Restores ask the server for a
 * file list, download the first entry, check its MD5 and hand the parsed JSON to the list loaders.
 * Because the context and handler are shared statics, a later call replaces the handler that an
 * earlier, still-running worker reports to.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackupRestoreManager {
	static private Context context = null;
	static private Handler handler = null;
	/**
	 * Sent as the uid form field on every request, and compared against the UID element in query
	 * responses.
	 */
	static private final String serialNumber = String.valueOf(BmsData.GetSerialNumber());  // 取得裝置的SERIAL 來識別每台裝置
	/**
	 * Built once when the class loads, so both URLs keep the remote IP the server config had at
	 * that moment.
	 */
	static private final String backupUrl = "http://"     + ServerConfigLoader.getServerConfig().remoteIp   + ":8080/dataBackup/actionBackup.php";  // Backup
	static private final String queryUrl  = "http://"     + ServerConfigLoader.getServerConfig().remoteIp   + ":8080/dataBackup/actionQuery.php";  // Search

	/**
	 * One file entry parsed from a query response; serial is copied from the device serial, not
	 * read from the XML.
	 */
	private static class BackupFileInfo{
		String serial;
		String md5;
		String downloadUrl;
		int version;
	}
		
	public static boolean startBackup(Context context, Handler handler){
		// Uses backupType 1, which maps to server type 1.
		return startBackup(context, handler, 1);
	}

	/**
	 * Returns false and starts nothing when neither the stock list differs nor the alarm list has
	 * changed. Otherwise it clears the alarm flag, starts the upload and returns true. The handler
	 * then gets what 55688, with arg1 1 on success, 0 on failure or -1 on timeout, and arg2
	 * holding the server type.
	 */
	public static boolean startBackup(Context context, Handler handler, int backupType){
		BackupRestoreManager.context = context;
		BackupRestoreManager.handler = handler;
		// Captured before the flag is cleared, so a failed upload can set it again and the next
		// call retries.
		final boolean alarmChanged = USER_ALARM_LIST_DBLOADER.isChanged;
		if(USER_SELECT_LIST_DBLOADER.isStockDif() == false && USER_ALARM_LIST_DBLOADER.isChanged == false) return false;
		else USER_ALARM_LIST_DBLOADER.isChanged = false;
		
		// Maps the caller's type to the server type: 2→4, 4→13, 5→14, 6→15, and anything else,
		// including 1, to 1. For example, backupType 5 uploads with sid 14.
		int typeCode = 1;
		switch(backupType){
			case 2: typeCode = 4;  break;
			case 4: typeCode = 13; break;
			case 5: typeCode = 14; break;
			case 6: typeCode = 15; break;
		}
		final int t=typeCode;
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				int msg = 0;

				// Receives the caller's type, not the mapped one; buildBackupWrapper yields data
				// only for 1, 2, 4, 5 and 6, and returns null for others, leaving msg at 0.
				JSONObject j = buildBackupWrapper(backupType);
				if(j != null){
					boolean ret = uploadBackup(t, j, serialNumber, backupUrl);
					if(ret) ++msg;
					// On success the stock-difference flag is cleared; on failure the alarm flag
					// is restored if it was set on entry.
					if(ret)
						USER_SELECT_LIST_DBLOADER.setStockIsDif(false);
					else if(alarmChanged)
						USER_ALARM_LIST_DBLOADER.isChanged = true;
				}
				// Quitting before loop() makes the final Looper.loop() return at once, so the
				// thread ends after reporting.
				Looper.myLooper().quit();

				AppLog.logError("BackupRestore",String.format(Locale.TRADITIONAL_CHINESE, "備份 %d: result=%b",backupType,msg==1));
				
				if(BackupRestoreManager.handler != null){
					// Drops the pending timeout so the caller does not see -1 after the real
					// result; if the timeout was already delivered, the caller gets both.
					BackupRestoreManager.handler.removeMessages(55688);
					
					Message m = Message.obtain();
					m.what = 55688;
					m.arg1 = msg;
					m.arg2 = t;
					BackupRestoreManager.handler.sendMessage(m);
				}
				
				Looper.loop();
			}
		});

		// set timeout 5000ms
		if(!thread.isAlive()){
			// A freshly built thread is never alive, so this start always runs.
			thread.start();

			if(BackupRestoreManager.handler != null){
				Message m = Message.obtain();
				m.what = 55688;
				m.arg1 = -1;
				m.arg2 = t;
				// The timeout message carries arg1 = -1 and the same what and arg2 that the worker
				// will use.
				BackupRestoreManager.handler.sendMessageDelayed(m, 5000);
			}
		}

		return true;
	}
	
	/**
	 * Maps restoreType to a server type exactly as startBackup does. If that type is already
	 * marked done in preferences, it reports arg1 1 at once without any network call. This
	 * overload never calls markDone itself.
	 */
	public static void startRestore(Context context, Handler handler, int restoreType){
		BackupRestoreManager.context = context;
		BackupRestoreManager.handler = handler;

		int typeCode = 1;
		switch(restoreType){
			case 2: typeCode = 4;  break;
			case 4: typeCode = 13; break;
			case 5: typeCode = 14; break;
			case 6: typeCode = 15; break;
		}

		if(isDone(typeCode)){
			if(BackupRestoreManager.handler != null){
				BackupRestoreManager.handler.removeMessages(55689);
				
				Message m = Message.obtain();
				m.what = 55689;
				m.arg1 = 1;
				m.arg2 = typeCode;
				BackupRestoreManager.handler.sendMessage(m);
			}
			return;
		}
		
		final int type = typeCode;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				int msg = 0;
				// Only the first entry of the list is used; a null list (query failed) and an
				// empty list both take the else branch.
				ArrayList<BackupFileInfo> bfi_array = queryBackupList(type, serialNumber, queryUrl);
				if(bfi_array != null && bfi_array.size()>0)
				{
					// The restore outcome is reported in arg1: 2 means the backup was restored, 0
					// means the download or apply step failed, and 1 means the server listed
					// nothing or the query failed.
					if(applyServerBackup(bfi_array.get(0), type))
						msg = 2;
					if(msg==2){
						// Only types 1, 13, 14 and 15 trigger a loader notification; type 4
						// restores without one.
						if(type == 1){
							USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
						} else if(type == 13||type == 14||type == 15){
							USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL_FOREIGN();
						}
					}
				} else{
					++msg;
					// Tells the select-list loader no sync is needed.
					USER_SELECT_LIST_DBLOADER.setNotNeedSync();
				}
				Looper.myLooper().quit();

				AppLog.logError("BackupRestore",String.format(Locale.TRADITIONAL_CHINESE, "還原 %d: result=%d",restoreType,msg));
				
				if(BackupRestoreManager.handler != null){
					BackupRestoreManager.handler.removeMessages(55689);
					
					Message m = Message.obtain();
					m.what = 55689;
					m.arg1 = msg;
					m.arg2 = type;
					BackupRestoreManager.handler.sendMessage(m);
				}
				
				Looper.loop();
			}
		});

		// set timeout 5000ms
		if(!thread.isAlive()){
			thread.start();

			if(BackupRestoreManager.handler != null){
				Message m = Message.obtain();
				m.what = 55689;
				m.arg1 = -1;
				m.arg2 = typeCode;
				BackupRestoreManager.handler.sendMessageDelayed(m, 5000);
			}
		}

	}


	/**
	 * Unlike the other overload, restoreType is used as the server type with no mapping. Types 9
	 * and 16 are downloaded and returned raw in m.obj with arg1 1; that JSON is null if the
	 * download or parse failed. All other types are applied to the device as in the other
	 * overload.
	 */
	public static void startRestore(Context context, int restoreType, Handler handler) {
		BackupRestoreManager.context = context;
		BackupRestoreManager.handler = handler;
		
		if(isDone(restoreType)){
			if(BackupRestoreManager.handler != null){
				BackupRestoreManager.handler.removeMessages(55689);
				
				Message m = Message.obtain();
				m.what = 55689;
				m.arg1 = 1;
				m.arg2 = restoreType;
				BackupRestoreManager.handler.sendMessage(m);
			}
			return;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
								
				int msg = 0;
				JSONObject jo = null;
				
				ArrayList<BackupFileInfo> backupFileInfos = queryBackupList(restoreType, serialNumber, queryUrl);
				if(backupFileInfos != null && backupFileInfos.size()>0)
				{
					BackupFileInfo bfi = backupFileInfos.get(0);
					if(restoreType == 9|| restoreType == 16){
						// msg becomes 1 whether or not fetchBackupJson succeeded; the caller must
						// check m.obj for null.
						jo = fetchBackupJson(bfi, restoreType);
						++msg;
					}
					else {
						if (applyServerBackup(bfi, restoreType))
							msg = 2;
						if (msg == 2) {
							if (restoreType == 1)
								USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL();
							else if (restoreType == 13 || restoreType == 14 || restoreType == 15)
								USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL_FOREIGN();
						}
					}
				} else {
					++msg;
				}

				// Marks the type done only after a successful apply, or when the server answered
				// with an empty list. A null list from a failed query stays unmarked, so the
				// restore is tried again; types 9 and 16 are never marked.
				if(restoreType != 9 && restoreType != 16 && (msg == 2 || (backupFileInfos != null && backupFileInfos.size() == 0)))
					markDone(restoreType);
				Looper.myLooper().quit();

				AppLog.logError("BackupRestore",String.format(Locale.TRADITIONAL_CHINESE, "還原 %d: result=%d",restoreType,msg));
				if(BackupRestoreManager.handler != null){
					BackupRestoreManager.handler.removeMessages(55689);
					
					Message m = Message.obtain();
					m.what = 55689;
					m.arg1 = msg;
					m.arg2 = restoreType;
					m.obj = jo;
					BackupRestoreManager.handler.sendMessage(m);
				}
				
				Looper.loop();
			}
		});

		// set timeout 5000ms
		if(!thread.isAlive()){
			thread.start();

			if(BackupRestoreManager.handler != null){
				Message m = Message.obtain();
				m.what = 55689;
				m.arg1 = -1;
				m.arg2 = restoreType;
				BackupRestoreManager.handler.sendMessageDelayed(m, 5000);
			}
		}
	}

	/**
	 * Downloads the file, parses it as JSON and dispatches on the server type. Types 1, 4, 13, 14
	 * and 15 are mapped to local list types and applied through applyLocalBackup. Types 2, 11 and
	 * 12 go to StkSmartApi, while 9 and 16 succeed without applying anything. Any other type, or
	 * any exception, yields false.
	 */
	private static boolean applyServerBackup(BackupFileInfo bfi, int restoreType) {
		boolean result = false;
		try {
			//1.Download Backup File
			byte[] jog = downloadBackup(bfi, restoreType);
			
			//2.Check byte[]
			if(jog == null) 
				throw new IOException("restoreFromServer failed.");

			// Decodes with the platform default charset.
			String jogs = new String(jog);//byte-->string
			JSONObject jo = new JSONObject(jogs);//string-->jo
				
			//3.Apply to device
			switch(restoreType)
			{
				case 1:
				case 4:
				case 13:
				case 14:
				case 15:
					// For example, server type 13 is mapped to local type 4 before the restore.
					result = applyLocalBackup(mapServerType(restoreType), jo);
					break;
				case 2:
					result = StkSmartApi.RestoreStkSmartFromJSONObject(context, jo);
					break;
				case 11:
					result = StkSmartApi.RestoreWiseSelFromJSONObject(context, jo);
					break;
				case 12:
					result = StkSmartApi.RestoreKLineSelFromJSONObject(context, jo);
					break;
				case 9:
				case 16:
					result = true;
					break;
				default:
					break;
			}
		}catch (Exception e) {
			AppLog.logError("BackupRestore","caught Exception:"+e.getMessage());
		}
		
		return result;
	}	
	
	/**
	 * Same download and parse as applyServerBackup, but returns the JSON instead of applying it;
	 * any failure gives null.
	 */
	private static JSONObject fetchBackupJson(BackupFileInfo bfi, int restoreType)
	{
		JSONObject jo = null;
		
		try{
			//1.Download Backup File
			byte[] jog = downloadBackup(bfi, restoreType);
			
			//2.Check byte[]
			if(jog == null) 
				throw new IOException("restoreFromServer failed.");
			
			String jogs = new String(jog);//byte-->string
			jo = new JSONObject(jogs);//string-->jo
			
		}catch (Exception e) {
			AppLog.logError("BackupRestore","caught Exception:"+e.getMessage());
		}

		return jo;
	}
	
	/**
	 * Returns the body only when exactly Content-Length bytes arrive and their MD5 matches
	 * bfi.md5, and null otherwise. If the length is unknown, getContentLength gives -1, so the
	 * array allocation throws and the caught exception also yields null.
	 */
	private static byte[] downloadBackup(BackupFileInfo bfi, int restoreType) {
		byte[] data = null;
		try {
			//Download
			URL url = new URL(bfi.downloadUrl);
			URLConnection conn = url.openConnection();
			int fileLength = conn.getContentLength();
			InputStream inStream = conn.getInputStream();
			InputStream is = new BufferedInputStream(inStream);
			int bufCount = 0;
			try {
				data = new byte[fileLength];
				// read may return fewer bytes than requested, so the loop keeps filling from
				// bufCount and stops early only at end of stream.
				while (bufCount < data.length) {
					int cnt = is.read(data, bufCount, data.length - bufCount);
					if (cnt == -1)
						break;
					bufCount += cnt;
				}
			} finally {
				is.close();
			}
			
			//Check Download File Correct / else Error
			if (bufCount != fileLength)
				throw new IOException("only read " + bufCount + " bytes ; Excepted " + fileLength + " bytes");
			if(checkMd5(bfi.md5, data) == false)
				throw new InterruptedException("md5 error");
			
		}catch (Exception e) {
			data = null;
			AppLog.logError("BackupRestore","caught Exception:"+e.getMessage());
		}
		
		return data;
	}

	/**
	 * Expects the wrapper built by buildBackupWrapper, with the list under "Object1"; a missing or
	 * null key gives false. Local type 2 is fund data; other types go to RestoreFromJSONObject.
	 */
	private static boolean applyLocalBackup(int type, JSONObject jo){
		boolean result = false;
		try {
			if(jo.isNull("Object1") == false){
				JSONObject j = jo.getJSONObject("Object1");
				if(type == 2){
					result = USER_SELECT_LIST_DBLOADER.RestoreFundFromJSONObject(j);
				} else result = USER_SELECT_LIST_DBLOADER.RestoreFromJSONObject(type, j);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Writes the bytes to the app-private file TempJO.bak and reads them back before hashing, so
	 * it needs the static context set by a start method. The hex digest is compared
	 * case-insensitively; any mismatch or I/O error gives false.
	 */
	private static boolean checkMd5(String serverMd5, byte[] data){
		boolean result = true;
		try{
			String fileName = "TempJO.bak";
			FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);  
	        outStream.write(data);  
	        outStream.flush();  
	        outStream.close();  
	        
	        FileInputStream inStream = context.openFileInput( fileName);  
	        // available() on this local file gives its full length, and the single read fills the
	        // buffer.
	        byte[] buffer = new byte[inStream.available()];  
	        inStream.read(buffer);  
	        inStream.close();

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer);
			String deviceMd5 = bytesToHex(md.digest());
			if(!deviceMd5.equalsIgnoreCase(serverMd5)){
				result = false;
				throw new InterruptedException("md5 error");
			}
		} catch (Exception e) {
			result = false;
			AppLog.logError("BackupRestore","caught Exception:"+e.getMessage());
		}
		return result;
	}

	/**
	 * Uploads caller-supplied JSON under the given server type. A null j skips the upload and
	 * reports arg1 0. A successful upload of type 1, 13, 14 or 15 clears the stock-difference
	 * flag.
	 */
	public static void uploadJson(Context context, int type, JSONObject j, Handler handler){
		BackupRestoreManager.context = context;
		BackupRestoreManager.handler = handler;
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				int msg = 0;
				if(j != null){
					boolean ret = uploadBackup(type, j, serialNumber, backupUrl);
					if(ret) ++msg;
					
					if(ret && (type == 1 || type == 13 ||type == 14 ||type == 15))
						USER_SELECT_LIST_DBLOADER.setStockIsDif(false);
					AppLog.logError("BackupRestore",String.format(Locale.TRADITIONAL_CHINESE, "備份 %d: result=%b",type,msg==1));
				}
				Looper.myLooper().quit();
				
				if(BackupRestoreManager.handler != null){
					BackupRestoreManager.handler.removeMessages(55688);
					
					Message m = Message.obtain();
					m.what = 55688;
					m.arg1 = msg;
					m.arg2 = type;
					BackupRestoreManager.handler.sendMessage(m);
				}
				
				Looper.loop();
			}
		});

		// set timeout 5000ms
		if(!thread.isAlive()){
			thread.start();

			if(BackupRestoreManager.handler != null){
				Message m = Message.obtain();
				m.what = 55688;
				m.arg1 = -1;
				m.arg2 = type;
				BackupRestoreManager.handler.sendMessageDelayed(m, 5000);
			}
		}
	}

	/**
	 * Builds the payload for a server type and uploads it, reporting on what 55688. Types 9 and 16
	 * report success (msg 1) without any upload. A type with no case, or a null context, leaves j
	 * null and reports 0. Here the timeout is posted before the thread starts.
	 */
	public static void backupByType(final Context context, final int backupType, Handler handler) {
		BackupRestoreManager.context = context;
		BackupRestoreManager.handler = handler;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				int msg = 0;
				JSONObject j = null;

				switch(backupType) {
					case 1:
					case 4:
					case 13:
					case 14:
					case 15:
						// Converts to the local list type first, for example 14→5, because
						// buildBackupWrapper takes local types.
						j = buildBackupWrapper(mapServerType(backupType));
						break;
					case 11:
						if (BackupRestoreManager.context != null)
							j = StkSmartApi.GetWiseSelJSONObject(BackupRestoreManager.context);
						break;
					case 12:
						if (BackupRestoreManager.context != null)
							j = StkSmartApi.GetKLineSelJSONObject(BackupRestoreManager.context);
						break;
					case 9:
					case 16:
						++msg;
						break;
					case 2:
						if (BackupRestoreManager.context != null)
							j = StkSmartApi.BackupStkSmartJSONObject(BackupRestoreManager.context);
						break;
				}
				
				if(j != null)
				{
					boolean ret = uploadBackup(backupType, j, serialNumber, backupUrl);
					if(ret) ++msg;
					
					if(ret && (backupType == 1 || backupType == 13 ||backupType == 14 ||backupType == 15))
						USER_SELECT_LIST_DBLOADER.setStockIsDif(false);
				}
				Looper.myLooper().quit();

				AppLog.logError("BackupRestore",String.format(Locale.TRADITIONAL_CHINESE, "備份 %d: result=%b",backupType,msg==1));

				if(BackupRestoreManager.handler != null){
					BackupRestoreManager.handler.removeMessages(55688);

					Message m = Message.obtain();
					m.what = 55688;
					m.arg1 = msg;
					m.arg2 = backupType;
					BackupRestoreManager.handler.sendMessage(m);
				}

				Looper.loop();
			}
		});

		// set timeout 5000ms
		if(!thread.isAlive()){
			if(BackupRestoreManager.handler != null){
				Message m = Message.obtain();
				m.what = 55688;
				m.arg1 = -1;
				m.arg2 = backupType;
				BackupRestoreManager.handler.sendMessageDelayed(m, 5000);
			}

			thread.start();
		}
	}

	/**
	 * Takes a local list type: 2 wraps fund data, and 1, 4, 5 and 6 wrap the list filled by
	 * getJsonObjectBySelfType, each under the key "Object1". Any other type returns null.
	 */
	private static JSONObject buildBackupWrapper(int tableType){
		JSONObject j = null;
		if(tableType == 2){
			j = USER_SELECT_LIST_DBLOADER.GetFundJSONObject();
		} else if(tableType == 1 || tableType == 4 || tableType == 5 || tableType == 6){
			j = new JSONObject();				
			USER_SELECT_LIST_DBLOADER.getJsonObjectBySelfType(j, tableType);
		}
		
		JSONObject jo = new JSONObject();
		try{
			if(j != null)
				jo.put("Object1", j);
		} catch(JSONException e){
			e.printStackTrace();
		}
		// a type with no local list to wrap (3, the warrant favourites, has no server type) uploads nothing
		return j != null ? jo : null;
	}
	

	
	/**
	 * Replaces any existing file of this name in the external storage root. It returns the File
	 * even when the write failed, and null only if the File could not be created.
	 */
	private static File writeExternalFile(String filename, String data){
		String dir = Environment.getExternalStorageDirectory().toString();
		File file = null;
		try{
			file = new File(dir, filename);
			if(file.exists())
				file.delete();
			file.createNewFile();
			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			try {
             
				output.write(data);
             
			} finally {
				output.close();
			}
		} catch (IOException e) {
			AppLog.logError("BackupRestore",e.getMessage());
		}
		   
		return file;
	}
	

	/**
	 * Hashes the file in 1 KB chunks. Adding 0x100 to each byte and dropping the first character
	 * keeps a leading zero: byte 0x0a becomes 266, which is "10a" in hex and then "0a". It returns
	 * null if hashing fails.
	 */
	private static String computeFileMd5(File file){
	    String md5 = null;
	    FileInputStream fis = null;

	    try{
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        fis = new FileInputStream(file);
	        byte[] dataBytes = new byte[1024];
	 
	        int nread = 0; 
	        while ((nread = fis.read(dataBytes)) != -1) {
	          md.update(dataBytes, 0, nread);
	        };
	        byte[] mdbytes = md.digest();
	 
	        //convert the byte to hex format

	        md5 = new String();
	        for (int i=0; i<mdbytes.length; i++) {
	        	md5 += Integer.toString((0xff & mdbytes[i]) + 0x100, 16).substring(1);
	        }
	    }catch(Exception e){
        	e.printStackTrace();
	    }
	    if(fis != null) try{ fis.close();}catch(Exception e){e.printStackTrace();}
	    return md5;
	}
	
	// converts the first 16 bytes (an MD5 digest) to lowercase hex
	public static String bytesToHex(byte[] bytes) {
        // Arrays shorter than 16 bytes throw. Example: byte 0xA5 gives v = 165, so the high nibble
        // 10 becomes 'a' and the low nibble 5 becomes '5'.
        char[] hexChars = new char[32];
        char[] hexArray = "0123456789abcdef".toCharArray();
        
        int j = 0;
        for ( int i = 0; i < 16; i++ ) {
                int v = bytes[i] &0xFF;
                int u = (v >>> 4) & 0x0F;
                hexChars[j++] = hexArray[u];
                u = v & 0x0F;
                hexChars[j++] = hexArray[u];
        }
        return new String(hexChars);
	}


	/**
	 * Callers pass a boundary that already starts with "--", and each part adds another "--". The
	 * delimiter lines therefore read "--" plus the boundary declared in the Content-Type header,
	 * as multipart requires. Part 2 ends with a blank line so the raw file bytes follow directly.
	 * Part 4 starts with CRLF to close the file data, adds a submit field and the final delimiter,
	 * and ignores value. An unknown type gives "".
	 */
	private static String buildFormPart(String boundary, int type, String value) {
		String part = "";
		switch(type){
		case(0):
			part = ""
					+ "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"uid\""  + "\r\n"
					+ "\r\n"
					+ "%s" + "\r\n";
			return String.format(part, boundary, value);
		case(1):
			part = ""
					+ "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"sid\""  + "\r\n"
					+ "\r\n"
					+ "%s" + "\r\n";
			return String.format(part, boundary, value);
		case(2):
			part = ""
					+ "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"ufile\"; filename=\"%s\"" + "\r\n"
					+ "Content-Type: text/plain" + "\r\n"
					+ "\r\n";
			return String.format(part, boundary, value);
		case(3):
			part = ""
					+ "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"md5\""  + "\r\n"
					+ "\r\n"
					+ "%s" + "\r\n";
			return String.format(part, boundary, value);
		case(4):
			part = ""
					+ "\r\n" + "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"submit\"" + "\r\n"
					+ "\r\n"
					+ "submit" + "\r\n"
					+ "--%s" + "--";
			return String.format(part, boundary, boundary);
		case(5):
			part = ""
					+ "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"sort_yype\""  + "\r\n"
					+ "\r\n"
					+ "%s" + "\r\n";
			return String.format(part, boundary, value);
		case(6):
			part = ""
					+ "--%s" + "\r\n"
					+ "Content-Disposition: form-data; name=\"max_count\""  + "\r\n"
					+ "\r\n"
					+ "%s" + "\r\n";
			return String.format(part, boundary, value);
		}
		return "";
	}
	
	/**
	 * Writes the JSON to external storage, hashes it, then posts uid, sid, md5 and the file as
	 * ufile. The XML reply's Result element must be 0 for success; a reply without Result still
	 * counts as success. Any exception gives false, and the temporary file is deleted in every
	 * case.
	 */
	private static boolean uploadBackup(int type, JSONObject j, String serial, String url) {
		File outFile = writeExternalFile("TempJO.bak",j.toString());
		String md5 = computeFileMd5(outFile);
		// set boundary
		String boundary = "*****";

		boolean result = false;
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fInput = null;
		InputStream is = null;
		try {
			String uid_form = buildFormPart("--"+boundary, 0, serial);
			String sid_form = buildFormPart("--"+boundary, 1, type+"");
			String md5_form = buildFormPart("--"+boundary, 3, md5);
			String ufile_form = buildFormPart("--"+boundary, 2, "TempJO.bak");
			String end_form = buildFormPart("--"+boundary, 4, "TempJO.bak");

			URL serverURL = new URL(url);
			conn = (HttpURLConnection)serverURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"--"+boundary);
			conn.setRequestProperty("uploaded_file", "TempJO.bak");

			dos = new DataOutputStream(conn.getOutputStream());

			dos.writeBytes(uid_form);
			dos.writeBytes(sid_form);
			dos.writeBytes(md5_form);
			dos.writeBytes(ufile_form);
			
			int maxBufferSize = 1024 * 1024;// 1MB
			int bufferSize;
			fInput = new FileInputStream(outFile);
			// Uses available() as the chunk size, capped at 1 MB. An empty file gives a size of 0,
			// so the first read returns 0 and no bytes are copied.
			bufferSize = Math.min(fInput.available(), maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = fInput.read(buffer, 0, bufferSize);

			while(bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bufferSize = Math.min(fInput.available(), maxBufferSize);
				bytesRead = fInput.read(buffer, 0, bufferSize);
			}
			fInput.close();
			
			dos.writeBytes(end_form);
			dos.flush();
			dos.close();

			//get response
			is = conn.getInputStream();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			
			result = true;
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if(parser.getEventType() == XmlPullParser.START_TAG){
					if(parser.getName().equals("Result")){
						String check = parser.nextText();
						// A non-numeric Result throws, and the catch turns the upload into a
						// failure.
						if(check != null && Integer.valueOf(check) == 0)
							result = true;
						else result = false;
					}
				}
				parser.next();
			}

		} catch(Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			AppUtil.closeQuietly(fInput);
			AppUtil.closeQuietly(dos);
			AppUtil.closeQuietly(is);
			if(conn != null)
				conn.disconnect();
		}
		outFile.delete();
		return result;
	}
	
	/**
	 * Posts uid and sid, plus max_count 1 for every type except 1, then walks the XML reply. A
	 * mismatched UID or SID, a Result that is empty or 1, or a Count of 0 or less stops parsing
	 * and returns what was collected so far, usually an empty list. A network or parse exception
	 * returns null, which callers treat differently from an empty list.
	 */
	public static ArrayList<BackupFileInfo> queryBackupList(int type, String serial, String url) {
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		ArrayList<BackupFileInfo> bfi_array = null;		
		try {
			// set boundary
			String boundary = "*****";

			String uid_form = buildFormPart("--"+boundary, 0, serial);
			String sid_form = buildFormPart("--"+boundary, 1, type+"");
			String max_form = buildFormPart("--"+boundary, 6, "1");
			String end_form = buildFormPart("--"+boundary, 4, "");

			URL serverURL = new URL(url);			
			conn = (HttpURLConnection)serverURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"--"+boundary);

			dos = new DataOutputStream(conn.getOutputStream());

			if(type == 1)
				dos.writeBytes(uid_form+sid_form+end_form);
			else dos.writeBytes(uid_form+sid_form+max_form+end_form);
			dos.flush();
			dos.close();

			//get response
			is = conn.getInputStream();
			bfi_array = new ArrayList<BackupFileInfo>();
			bfi_array.clear();
			BackupFileInfo bfi = null;
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int cnt = 0;
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if(parser.getEventType() == XmlPullParser.START_TAG){

					if(parser.getName().equals("UID")){
						String check = parser.nextText();
						if(check != null && !check.equals(serial))
							break;
					} else if(parser.getName().equals("SID")){
						String check = parser.nextText();
						if(check != null && !check.equals(type+""))
							break;
					} else if(parser.getName().equals("Result")){
						String check = parser.nextText();
						if(check == null || check.length() == 0 || Integer.valueOf(check) == 1)
							break;
					} else if(parser.getName().equals("Count")){
						String check = parser.nextText();
						if(check != null)
							cnt = Integer.valueOf(check);
						if(cnt <= 0)
							break;
					} else if(parser.getName().equals("BackupFiles")){
						// Always true here, since this branch runs only on a start tag; each
						// BackupFiles start begins a new entry.
						if(parser.getEventType() == XmlPullParser.START_TAG){
							bfi = new BackupFileInfo();
							bfi.serial = serialNumber;
							AppLog.logDebug("BackupRestore","BackupSerial:"+bfi.serial);
						}
					} else if(parser.getName().equals("BackupVersion")){
						String check = parser.nextText();
						if(check != null && bfi != null){
							// A non-numeric version throws, and the whole query then returns null.
							bfi.version = Integer.valueOf(check);
							AppLog.logDebug("BackupRestore","BackupVersion:"+bfi.version);
						} else break;
					} else if(parser.getName().equals("MD5")){
						String check = parser.nextText();
						if(check != null && bfi != null)
							bfi.md5 = check;
						else break;
					} else if(parser.getName().equals("DownloadURL")){
						String check = parser.nextText();
						if(check != null && bfi != null)
							bfi.downloadUrl = check;
						else break;
					}
				} else if(parser.getEventType() == XmlPullParser.END_TAG){
					// An entry is added at its closing tag, so an entry cut short by a break above
					// is never added.
					if(parser.getName().equals("BackupFiles") && bfi != null){
						bfi_array.add(bfi);
					}
				}
				parser.next();
			}
		} catch(Exception e) {
			e.printStackTrace();
			bfi_array = null;
		} finally {
			AppUtil.closeQuietly(dos);
			AppUtil.closeQuietly(is);
			if(conn != null)
				conn.disconnect();
		}
		return bfi_array;
	}
	
	/**
	 * Looks up the type, as a decimal string key, in the "BackupRestore" preferences; only the
	 * value 1 counts as done, and an absent key reads as 0.
	 */
	private static boolean isDone(int type){
		SharedPreferences pref = context.getSharedPreferences("BackupRestore", Context.MODE_PRIVATE);
		if(pref.getInt(type+"", 0) == 1)
			return true;
		else return false;
	}
	
	/**
	 * commit() writes synchronously, so a later isDone on any thread sees the mark.
	 */
	public static void markDone(int type){
		SharedPreferences pref = context.getSharedPreferences("BackupRestore", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(type+"", 1);
		edit.commit();
	}

	// maps a server backup type to the local list type
	private static int mapServerType(int serverType) {
		// Unknown types map to -1, which applyLocalBackup would pass on to RestoreFromJSONObject;
		// for example 15 maps to 6.
		switch (serverType) {
			case 1:
				return 1;
			case 4:
				return 2;
			case 13:
				return 4;
			case 14:
				return 5;
			case 15:
				return 6;
		}
		return -1;
	}
}
