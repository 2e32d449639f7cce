/*
 * Keeps a stock-alarm service's persistent settings and watch lists both in memory and on disk: a
 * small binary file with a request id and alarm, sound and shake flags, a larger binary file of
 * smart-alert settings, a SharedPreferences store of time settings, and two stock lists loaded
 * through USER_ALARM_LIST_DBLOADER. The constructor fixes the order. It builds the paths and
 * rebuilds any missing or wrong-version file, then loads the flags and both lists, then the smart
 * file (writing defaults if that read fails), and finally the time settings. Setters change the
 * in-memory copy and write it straight back, while getters copy fields into reply objects the
 * caller supplies. The list methods compare the alarm list with the removal list by ServerID and
 * StkSeqID to build batches of added, changed or removed entries, at most 300 per batch.
 */
package com.syronex.kernel.stockalarmservicedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.SA_READ_ALARM_SET;
import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.SA_TYPE_OBJ;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stockalarmservice.SA_REPLY_ALARM_TIME;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_DATA_LIST;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_SMART;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * One instance owns both lists and both mirrors. Several methods loop to the cached counts rather
 * than the list sizes, so a count must be refreshed whenever its list is reloaded.
 */
public class SelfStkListProcess {

	/********************常數*******************/

	private final boolean flagFalse = false;
	private final boolean flagTrue = true;

	/**
	 * Written as the first int of the alarm file. validateFile rebuilds the file whenever that int
	 * differs, so changing this number resets the stored request id and flags to their defaults on
	 * the next start.
	 */
	private final int alarmFileVersion = 2;		//警戒版號
	/**
	 * Also stored under the "Version" key of the time-settings preferences. ReadStkTimeList
	 * ignores every stored time value unless that key equals this constant.
	 */
	public static final int SMART_FILE_VERSION	   = 1;	//精靈版號

	private final int defaultValue = 1;		//預設值

	/********************變數*******************/

	//StkAlarm.sdt檔案用
	private int reqId = 0; 			//Request id
	/**
	 * reqId and these three flags are the 7 bytes stored after the version int in the alarm file,
	 * in the order reqId, alarm, sound, shake. ReadStkAlarmFile, WriteAlarmFile and
	 * writeDefaultFile must all keep that order.
	 */
	private boolean alarmFlag = flagFalse;	//警告類型
	private boolean soundFlag = flagFalse;	//音效開關
	private boolean shakeFlag = flagFalse;	//震動開關

	//名單&移除名單用
	private int alarmCount = 0;	//警戒個股個數
	/**
	 * Cached sizes of alarmList and delList. GetAddList, GetDelList, GetOldList and
	 * getItemDiffType use these as loop bounds, so after any reload they must be set again from
	 * the list sizes.
	 */
	private int delCount = 0;	//移除個股個數

	private Context context = null;

	/**
	 * Filled by ReadSelfStkList with add=true (alarmList) and add=false (delList). getItemDiffType
	 * compares each list against the other.
	 */
	private ArrayList<SA_STOCK_DATA> alarmList; 	//警戒個股
	private ArrayList<SA_STOCK_DATA> delList;    	//取消警戒個股

	private final String alarmFileName = "stkalarm.sdt";
	private final String smartFileName = "smartstk.sdt";
	private final int smartFileVersion = SMART_FILE_VERSION;
	/**
	 * Used as a SharedPreferences name, not as a path under the directory given to Initial.
	 */
	private final String timeFileName = "stkTime.sdt";//設定

	/**
	 * Both set by Initial as the directory plus the file name. The read and write methods skip all
	 * file I/O when a path is empty.
	 */
	private String alarmFilePath;	//檔案路徑
	private String smartFilePath;

	/**
	 * In-memory mirrors of the smart file and of the time preferences. Setters change a mirror
	 * first and then persist the whole mirror.
	 */
	private SA_READ_SMART_INF smartInfo;
	private SA_REPLY_ALARM_TIME alarmTime;

	private final int zeroValue = 0;
	private final int oneValue = 1;

	//除錯用
	private String logTag = "StockAlarmDataClient";

	/********************函式*******************/

	public SelfStkListProcess(Context context, String path) {
		this.context = context;
		alarmList = new ArrayList<SA_STOCK_DATA>();
		delList = new ArrayList<SA_STOCK_DATA>();

		// Created before Initial runs. When Initial rebuilds the smart file, writeDefaultFile
		// calls SetDefault on smartInfo and writes its fields.
		smartInfo = new SA_READ_SMART_INF();

		alarmTime = new SA_REPLY_ALARM_TIME();

		//初始檔案
		Initial(path);

		//初始化 StkAlarm.sdt 參數
		ReadStkAlarmFile();

		//初始化參數
		if (alarmCount <= 0) {
			ReadSelfStkList(true, alarmList);
			alarmCount = alarmList.size();
		}
		if (delCount <= 0) {
			ReadSelfStkList(false, delList);
			delCount = delList.size();
		}

		// A short or unreadable smart file makes the read stop part way, leaving smartInfo partly
		// loaded. The defaults are then set and written back over it.
		if (!ReadSmartFile()) {
			//初始化 SmartStk.sdt 參數
			SetSmartDataDefault();
		}

		// Time settings load last. If the stored version does not match, alarmTime keeps its
		// constructed values, and GetStkTimeList later replaces nonpositive counts with defaults.
		ReadStkTimeList();
	}

	//----------------------------------------
	//函式：Initial
	//----------------------------------------
	//功能：初始化
	//----------------------------------------
	//輸入：path 檔案目錄
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：function 成功與否
	//----------------------------------------
	public boolean Initial(String path) {
		// The paths are built before validation because validateFile and writeDefaultFile read
		// these fields. Initial returns true even if a rebuild fails.
		alarmFilePath = path + "/" + alarmFileName;
		smartFilePath = path + "/" + smartFileName;
		// Index 0 selects the alarm file and 1 the smart file.
		validateFile(0);
		validateFile(1);

		return true;
	}

	/**
	 *
	 * @param index '0'->alarm, '1'->smart
	 * @return false if the default file could not be written
	 */
	private boolean validateFile(int index) {
		// A file counts as invalid when it is missing, cannot be opened, is empty, cannot be read,
		// or starts with a version int other than the expected one. For example, an alarm file
		// whose first int is 1 is deleted and rebuilt with version 2.
		boolean invalid=false;
		String filePath;
		int fileVersion;
		if (index==0) {
			filePath = alarmFilePath;
			fileVersion=alarmFileVersion;
		} else {
			filePath = smartFilePath;
			fileVersion=smartFileVersion;
		}

		RandomAccessFile stkFile=null;
		if (new File(filePath).exists()) {
			try {
				stkFile = new RandomAccessFile(filePath, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else
			invalid=true;

		if (stkFile != null) {
			try {
				// Only the leading version int is checked here; the length of the rest of the file
				// is not checked.
				if (stkFile.length()>0) {
					stkFile.seek(0);
					if (stkFile.readInt()!=fileVersion)
						invalid=true;
				}else
					invalid=true;
			} catch (IOException e) {
				e.printStackTrace();
				invalid=true;
			}
			try {
				// The handle is closed on every path through this block, before the delete below
				// runs.
				stkFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else
			invalid=true;

		if (invalid) {
			// The old file is deleted so the defaults go into a fresh file. The delete result is
			// not checked; if it fails, writeDefaultFile still writes over the file from offset 0.
			DeleteFile(filePath);
			if (!writeDefaultFile(index))
				return false;
		}

		return true;
	}

	// 以預設內容重建檔案 ('0'->alarm, '1'->smart)
	private boolean writeDefaultFile(int index) {
		String filePath;
		int fileVersion;
		if (index==0) {
			filePath = alarmFilePath;
			// These resets also change the live fields, so after a rebuild reqId is 0, sound and
			// shake are off, and the alarm flag ends up true because it is set false and then
			// true.
			reqId = zeroValue;
			alarmFlag = flagFalse;
			soundFlag = flagFalse;
			shakeFlag = flagFalse;
			alarmFlag = flagTrue;
			fileVersion=alarmFileVersion;
		} else {
			filePath = smartFilePath;
			// The defaults are applied to the shared smartInfo mirror, which the constructor later
			// reads over or resets again.
			smartInfo.SetDefault();
			fileVersion=smartFileVersion;
		}

		// Returns false when the file cannot be opened, when a write fails, or when the close
		// fails.
		boolean success=true;
		RandomAccessFile stkFile=null;
		try {
			stkFile = new RandomAccessFile(filePath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success=false;
		}
		if (stkFile != null) {
			try {
				stkFile.seek(0);
				// Alarm layout: version(4), reqId(4) and three booleans(1 each), 11 bytes in all.
				// Smart layout: version(4), stock flag(1), music flag(4), count(4), 512
				// market/category int pairs (4096), then 2 slots each holding a start boolean and
				// 22 boolean/int condition pairs (2 x 111 = 222), 4331 bytes in all.
				stkFile.writeInt(fileVersion);
				if (index==0) {
					stkFile.writeInt(reqId);
					stkFile.writeBoolean(alarmFlag);
					stkFile.writeBoolean(soundFlag);
					stkFile.writeBoolean(shakeFlag);
				} else {
					stkFile.writeByte(smartInfo.byStockFlag);
					stkFile.writeInt(smartInfo.uMusicFlag);
					stkFile.writeInt(smartInfo.uCount);
					// All 512 pairs are written whatever uCount holds, so the smart file always
					// has the same size.
					for (int i=0 ; i<512 ; i++)
					{
						stkFile.writeInt(smartInfo.Market[i]);
						stkFile.writeInt(smartInfo.Category[i]);
					}
					for (int i=0 ; i<2 ; i++)
					{
						stkFile.writeBoolean(smartInfo.StartFlag[i]);
						for (int j=0; j<22; j++)
						{
							stkFile.writeBoolean(smartInfo.SmartData[i].ConditionMap[j]);
							stkFile.writeInt(smartInfo.SmartData[i].ConditionValue[j]);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				success=false;
			}
			try {
				stkFile.close();
			} catch (IOException e) {
				success=false;
			}
		}else {
			success=false;
		}

		return success;
	}

	//----------------------------------------
	//函式：DeleteFile
	//----------------------------------------
	//功能：刪除檔案
	//----------------------------------------
	//輸入：file 刪除的檔案(含路徑)
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：function 是否完成
	//----------------------------------------
	public boolean DeleteFile(String file) {
		// File.delete returns false when the file is absent or cannot be removed. validateFile
		// ignores this result.
		File delfile = new File(file);
		if (delfile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	//----------------------------------------
	//函式：ReadStkAlarmFile
	//----------------------------------------
	//功能：銑出檔案內個股資料
	//----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：function 成功與否
	//----------------------------------------
	public boolean ReadStkAlarmFile() {
		boolean flag = flagFalse;

		RandomAccessFile file = null;

		// Opening in "rw" mode creates an empty file if none exists. The first read then throws
		// EOFException and the method returns false.
		if (alarmFilePath.length() != 0) {
			try {
				file = new RandomAccessFile(alarmFilePath, "rw");
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		if (file != null) {
			try {
				// Skips the 4-byte version int that validateFile has already checked.
				file.seek(4);	//跳過版號
				reqId = file.readInt();
				alarmFlag = file.readBoolean();
				soundFlag = file.readBoolean();
				shakeFlag = file.readBoolean();

				file.close();

				// Set to true only after all four values are read. A failure part way leaves the
				// earlier fields updated and the later ones unchanged.
				flag = flagTrue;
			} catch (IOException e) {
				e.printStackTrace();
				// The close inside the try was skipped by the exception, so the handle is closed
				// here.
				closeQuietly(file);
			} catch (NullPointerException en) {
				en.printStackTrace();
			}
		}

		return flag;
	}

	/**
	 * Loads the whole smart file into smartInfo starting at offset 0, so FileVer comes from the
	 * file itself. Returns false on any I/O failure, including a file shorter than the 4331-byte
	 * layout.
	 */
	public boolean ReadSmartFile() {
		boolean flag = flagFalse;
		RandomAccessFile file = null;

		if (smartFilePath.length() != 0) {
			try {
				file = new RandomAccessFile(smartFilePath, "rw");
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		if (file != null) {
			try {
				smartInfo.FileVer = file.readInt();
				smartInfo.byStockFlag = file.readByte();
				smartInfo.uMusicFlag = file.readInt();
				smartInfo.uCount = file.readInt();
				// These loop bounds must match writeSmartFile and writeDefaultFile exactly, or
				// every later field is read from the wrong offset.
				for (int i=0 ; i<512 ; i++)
				{
					smartInfo.Market[i] = file.readInt();
					smartInfo.Category[i] = file.readInt();
				}
				for (int i=0 ; i<2 ; i++)
				{
					smartInfo.StartFlag[i] = file.readBoolean();
					for (int j=0; j<22; j++)
					{
						smartInfo.SmartData[i].ConditionMap[j] = file.readBoolean();
						smartInfo.SmartData[i].ConditionValue[j] = file.readInt();
					}
				}

				file.close();

				flag = flagTrue;
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(file);
			}
		}

		return flag;
	}

	//----------------------------------------
	//函式：WriteAlarmFile
	//----------------------------------------
	//功能：寫檔
	//----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：function 成功與否
	//----------------------------------------
	public boolean WriteAlarmFile() {
		boolean flag = false;
		RandomAccessFile file = null;

		if (alarmFilePath.length() != 0) {
			try {
				file = new RandomAccessFile(alarmFilePath, "rw");
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		if (file != null) {
			// Set to true before writing and cleared again if any write or the close throws.
			flag = true;
			try {
				// Writing from offset 4 leaves the version int in place, so only the 7 bytes of
				// reqId and the three flags change.
				file.seek(4);	//跳過版號
				file.writeInt(reqId);
				file.writeBoolean(alarmFlag);
				file.writeBoolean(soundFlag);
				file.writeBoolean(shakeFlag);

				file.close();

			} catch (IOException e) {
				e.printStackTrace();
				flag = false;
				closeQuietly(file);
			}
		}

		return flag;
	}

	//----------------------------------------
	//函式：WriteSmartFile
	//----------------------------------------
	//功能：寫入精靈檔
	//----------------------------------------
	//輸入：info 精靈資料
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：function 成功與否
	//----------------------------------------
	private boolean writeSmartFile(SA_READ_SMART_INF info) {
		boolean flag = false;
		RandomAccessFile file = null;

		if (smartFilePath.length() != 0) {
			try {
				file = new RandomAccessFile(smartFilePath, "rw");
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		if (file != null) {
			flag = true;
			try {
				// Writes from offset 0 with info.FileVer as the version, so the stored version is
				// whatever the mirror holds. If that is not SMART_FILE_VERSION, validateFile
				// rebuilds the file with defaults on the next start. The file is not truncated;
				// this works because the layout has a fixed length.
				file.writeInt(info.FileVer);
				file.writeByte(info.byStockFlag);
				file.writeInt(info.uMusicFlag);
				file.writeInt(info.uCount);
				KernelLog.d(logTag,"Write StockFlag = " + info.byStockFlag + " MusicFlag = " + info.uMusicFlag + " Count = " + info.uCount);
				// Logs one line per pair, 512 lines per write, plus the 46 start-flag and
				// condition lines below.
				for (int i=0 ; i<512 ; i++)
				{
					file.writeInt(info.Market[i]);
					file.writeInt(info.Category[i]);
					KernelLog.d(logTag,"Market = " + info.Market[i] + " Category = " + info.Category[i]);
				}
				for (int i=0 ; i<2 ; i++)
				{
					file.writeBoolean(info.StartFlag[i]);
					if (info.StartFlag[i])
						KernelLog.d(logTag,"index1 = " + i + " StartFlag = true");
					else
						KernelLog.d(logTag,"index1 = " + i + " StartFlag = false");
					for (int j=0; j<22; j++)
					{
						file.writeBoolean(info.SmartData[i].ConditionMap[j]);
						file.writeInt(info.SmartData[i].ConditionValue[j]);
						if (info.SmartData[i].ConditionMap[j])
							KernelLog.d(logTag,"index2 = " + j + " ConditionMap = true" + " ConditionValue = " + info.SmartData[i].ConditionValue[j]);
						else
							KernelLog.d(logTag,"index2 = " + j + " ConditionMap = false" + " ConditionValue = " + info.SmartData[i].ConditionValue[j]);
					}
				}

				file.close();
			} catch (IOException e) {
				e.printStackTrace();
				flag = false;
				closeQuietly(file);
			}
		}

		return flag;
	}



    //----------------------------------------
	//函式：GetStkAlarmTimeList
	//----------------------------------------
	//功能：取得設定時間
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：alarmTime 設定時間
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void GetStkAlarmTimeList(SA_REPLY_ALARM_TIME alarmTime) {

		// Nonpositive counts are replaced with defaults before copying: one page time and one sort
		// time, each 3 at default index 0, and 2 for the category count and both smart condition
		// counts. For example, a stored uPageTimeCount of 0 becomes 1, with PageTimeList[0] set to
		// 3.
		boolean WriteFlag = false;

		if (this.alarmTime.uPageTimeCount <= 0) {
			this.alarmTime.uPageTimeCount = 1;
			this.alarmTime.uPageTimeDef = 0;
			this.alarmTime.PageTimeList[0] = 3;
			WriteFlag = true;
		}

		if (this.alarmTime.uSortTimeCount <= 0) {
			this.alarmTime.uSortTimeCount = 1;
			this.alarmTime.uSortTimeDef = 0;
			this.alarmTime.SortTimeList[0] = 3;
			WriteFlag = true;
		}

		if (this.alarmTime.uCategaoryCount <= 0) {
			this.alarmTime.uCategaoryCount = 2;
			WriteFlag = true;
		}

		if (this.alarmTime.uSmartCondtionNum <= 0) {
			this.alarmTime.uSmartCondtionNum = 2;
			WriteFlag = true;
		}

		if (this.alarmTime.uSmartAlertCondtionNum <= 0) {
			this.alarmTime.uSmartAlertCondtionNum = 2;
			WriteFlag = true;
		}

		// The caller's object is passed to the mirror's CopyData. The mirror is persisted only if
		// a default replaced some field.
		this.alarmTime.CopyData(alarmTime);

		if (WriteFlag) {
			WriteStkTimeList(this.alarmTime);
		}
	}

	public boolean ReadStkTimeList() {
		boolean success = false;
		// Mode 0 is the private mode for the app's own preferences.
		SharedPreferences settings = context.getSharedPreferences(timeFileName, 0);
		int version = settings.getInt("Version", 0);

		// Every stored value is ignored unless the saved Version equals SMART_FILE_VERSION. With
		// no Version key the read gives 0, so the method returns false and leaves alarmTime
		// unchanged.
		if (version == SMART_FILE_VERSION) {
			alarmTime.uYear = settings.getInt("uYear", 0);
			alarmTime.uMonth = settings.getInt("uMonth", 0);
			alarmTime.uDay = settings.getInt("uDay", 0);
			alarmTime.bUpdateFlag = settings.getBoolean("bUpdateFlag", false);

			alarmTime.uPageTimeCount = settings.getInt("uPageTimeCount", 1);
			alarmTime.uPageTimeDef = settings.getInt("uPageTimeDef", 0);
			// The loop uses the count just read, so it fills as many slots as that count. A
			// missing slot key reads as 3.
			for (int i = 0; i < alarmTime.uPageTimeCount; i++)
			{
				alarmTime.PageTimeList[i] = settings.getInt("PageTimeList"+i, 3);
			}

			alarmTime.uSortTimeCount = settings.getInt("uSortTimeCount", 1);
			alarmTime.uSortTimeDef = settings.getInt("uSortTimeDef", 0);
			for (int i = 0; i < alarmTime.uSortTimeCount; i++)
			{
				alarmTime.SortTimeList[i] = settings.getInt("SortTimeList"+i, 3);
			}

			// A missing uCategaoryCount reads as 1 and stays 1. Missing smart condition counts
			// read as 0, and GetStkTimeList or GetStkAlarmTimeList later raises them to 2.
			alarmTime.uCategaoryCount = settings.getInt("uCategaoryCount", 1);

			alarmTime.uSmartCondtionNum = settings.getInt("uSmartCondtionNum", 0);

			alarmTime.uSmartAlertCondtionNum = settings.getInt("uSmartAlertCondtionNum", 0);

			success = true;
		}

		return success;
	}

	//----------------------------------------
	//函式：WriteStkTimeList
	//----------------------------------------
	//功能：寫入設定時間
	///----------------------------------------
	//輸入：alarmTime 設定時間
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：false
	//----------------------------------------
	public boolean WriteStkTimeList(SA_REPLY_ALARM_TIME alarmTime) {
		// Writes every field plus the Version key that ReadStkTimeList checks. List entries are
		// written only up to each count, so keys past a count that has shrunk stay in the store
		// but are never read back.
		boolean success = false;
		SharedPreferences settings = context.getSharedPreferences(timeFileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Version", SMART_FILE_VERSION);
		editor.putInt("uYear", alarmTime.uYear);
		editor.putInt("uMonth", alarmTime.uMonth);
		editor.putInt("uDay", alarmTime.uDay);
		editor.putBoolean("bUpdateFlag", alarmTime.bUpdateFlag);
		editor.putInt("uPageTimeCount", alarmTime.uPageTimeCount);
		editor.putInt("uPageTimeDef", alarmTime.uPageTimeDef);

		for (int i = 0; i < alarmTime.uPageTimeCount; i++) {
			editor.putInt("PageTimeList"+i, alarmTime.PageTimeList[i]);
		}

		editor.putInt("uSortTimeCount", alarmTime.uSortTimeCount);
		editor.putInt("uSortTimeDef", alarmTime.uSortTimeDef);

		for (int i = 0; i < alarmTime.uSortTimeCount; i++) {
			editor.putInt("SortTimeList"+i, alarmTime.SortTimeList[i]);
		}

		editor.putInt("uCategaoryCount", alarmTime.uCategaoryCount);

		editor.putInt("uSmartCondtionNum", alarmTime.uSmartCondtionNum);

		editor.putInt("uSmartAlertCondtionNum", alarmTime.uSmartAlertCondtionNum);

		// commit writes synchronously and its result is not examined. The method returns false in
		// every case.
		editor.commit();

		return success;
	}

	//----------------------------------------
	//函式：ReadDataList
	//----------------------------------------
	//功能：讀取檔案＆介面的警戒名單
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：Flag 名單讀取失敗或移除名單為空時設為ＴＲＵＥ
	//----------------------------------------
	//回傳：function 成功與否
	//----------------------------------------
	public boolean ReadDataList(SA_TYPE_OBJ Flag) {
		// Flag.Boolean is only ever set to true here, never cleared, so it keeps the caller's
		// earlier value otherwise. It becomes true when either list comes back empty. The return
		// value is false only when the removal list is empty.
		boolean flag = true;

		if (!ReadSelfStkList(true, alarmList)) {
			// The count is refreshed on both paths because ReadSelfStkList clears the list even
			// when it then loads nothing.
			alarmCount = alarmList.size();
			Flag.Boolean = true;
		}
		else {
			alarmCount = alarmList.size();
		}

		if (!ReadSelfStkList(false, delList)) {
			delCount = delList.size();
			Flag.Boolean = true;
			flag = false;
		} else {
			delCount = delList.size();

			if (delCount == 0) {
				Flag.Boolean = true;
			}
		}

		return flag;
	}

	//----------------------------------------
	//函式：ReadSelfStkList
	//----------------------------------------
	//功能：讀取資料庫內的個股
	///----------------------------------------
	//輸入：add 讀取類型
	//----------------------------------------
	//輸出：stockList 個股名單
	//----------------------------------------
	//回傳：function 成功與否
	//----------------------------------------
	public boolean ReadSelfStkList(boolean add, ArrayList<SA_STOCK_DATA> stockList) {
		// Returns true only when at least one item was loaded, so an empty store counts as
		// failure. The add flag and the constant 1 are passed unchanged to readSortedItem.
		boolean success = false;
		if (stockList != null) {
			if (stockList.size() != 0) {
				stockList.clear();
			}
			// When the static loader reports it is not initialized, a loader is constructed only
			// for what its constructor does; the instance is not kept.
			if (!USER_ALARM_LIST_DBLOADER.isInit) {
				USER_ALARM_LIST_DBLOADER dataloader = new USER_ALARM_LIST_DBLOADER(context);
			}

			USER_ALARM_LIST_DBLOADER.readSortedItem(stockList, 1, add);
			if (stockList.size() > 0) {
				success = true;
			}
		}
		return success;
	}

	//----------------------------------------
	//函式：StkAlarmCondition
	//----------------------------------------
	//功能：讀取資料庫內的個股
	///----------------------------------------
	//輸入：category, id
	//----------------------------------------
	//輸出：data 個股資料
	//----------------------------------------
	//回傳：boolean true:find data ,false:not find data
	//----------------------------------------
	public boolean StkAlarmCondition(SA_STOCK_DATA data, byte category, int id) {
		// Fills data through the same static loader and returns the loader's found flag directly.
		boolean success=false;

		if (!USER_ALARM_LIST_DBLOADER.isInit) {
			USER_ALARM_LIST_DBLOADER dataloader = new USER_ALARM_LIST_DBLOADER(context);
		}
		success=USER_ALARM_LIST_DBLOADER.readItem(data, category, id, false);

		return success;
	}

	//----------------------------------------
	//函式：WriteSelfStkList
	//----------------------------------------
	//功能：寫入備分檔
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void WriteSelfStkList() {

		// Hands the in-memory alarmList to the backup write without reading the store again, so
		// after ClearSelfStkList an empty list is what gets passed.
		KernelLog.d(logTag,"Write Data List");

		if (!USER_ALARM_LIST_DBLOADER.isInit) {
			USER_ALARM_LIST_DBLOADER dataloader = new USER_ALARM_LIST_DBLOADER(context);
		}
		USER_ALARM_LIST_DBLOADER.writeBackupItem(alarmList);
	}

	//----------------------------------------
	//函式：ClearSelfStkList
	//----------------------------------------
	//功能：清空個股ＳＴＫＬＩＳＴ
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void ClearSelfStkList() {
		KernelLog.d(logTag,"Clear Stk List");
		// Only memory is cleared; the stored lists are not touched. GetData reloads alarmList on
		// its next call because the list is then empty.
		delCount = 0;
		delList.clear();
		alarmCount = 0;
		alarmList.clear();
	}

	//----------------------------------------
	//函式：GetReqID
	//----------------------------------------
	//功能：取得Request id
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：integer Request id
	//----------------------------------------
	public int GetReqID() {
		return reqId;
	}

	//----------------------------------------
	//函式：SetReqID
	//----------------------------------------
	//功能：設定Request id
	///----------------------------------------
	//輸入：id Request id
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void SetReqID(int id) {
		// The file is written only when the id changes, so repeated calls with the same id do no
		// I/O.
		if (reqId != id) {
			reqId = id;
			WriteAlarmFile();
		}
	}

	//----------------------------------------
	//函式：AlarmSet
	//----------------------------------------
	//功能：警戒基本設定
	///----------------------------------------
	//輸入：sFlag 設定值
	//----------------------------------------
	//輸出：sFlag 讀取時填入目前設定
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void AlarmSet(SA_READ_ALARM_SET sFlag) {
		// bReadFlag sets the direction. When false, the three flags are taken from sFlag and
		// persisted. When true, the current flags are copied into sFlag and the file is not
		// touched.
		if (!sFlag.bReadFlag) {
			alarmFlag = sFlag.bAlarmFlag;
			soundFlag = sFlag.bSoundFlag;
			shakeFlag = sFlag.bShakeFlag;

			WriteAlarmFile();
		} else {
			sFlag.bAlarmFlag = alarmFlag;
			sFlag.bSoundFlag = soundFlag;
			sFlag.bShakeFlag = shakeFlag;
		}
	}

	//----------------------------------------
	//函式：GetData
	//----------------------------------------
	//功能：取得警戒個股
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：stklist 警戒個股名單
	//----------------------------------------
	//回傳：bool 
	//----------------------------------------
	public boolean GetData(SA_REQUEST_DATA_LIST stklist) {
		boolean success = true;

		// An empty alarmList is reloaded from the store before copying. alarmCount is refreshed so
		// the later diff calls use the right bound.
		if ((alarmList.size() == 0) && (ReadSelfStkList(true, alarmList))) {
			alarmCount = alarmList.size();
		}

		if (alarmList.size() > 0) {
			alarmCount = alarmList.size();
            // Every entry is passed to InsertData and its result is ignored. wCount is the list
            // size cast to short.
            for (int i = 0; i < alarmCount; i++) {
                stklist.InsertData(alarmList.get(i));
            }
			stklist.wCount = (short)alarmCount;
		}
		else {
			stklist.wCount = 0;
			success = false;
		}

		return success;
	}

	//----------------------------------------
	//函式：GetAddList
	//----------------------------------------
	//功能：取得增新個股名單
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：stklist 警戒個股名單
	//----------------------------------------
	//回傳：bool： ＴＲＵＥ：有聽加到個股
	//----------------------------------------
	public boolean GetAddList(SA_REQUEST_DATA_LIST stklist, boolean newType) {
		boolean success = false;
		byte type;
		int itemCount = 0, j = 0;
		if (stklist != null) {

			// Loops to the cached alarmCount, not the list size. With newType, every entry is sent
			// as type 1. Otherwise getItemDiffType decides, and unchanged entries (type 0) are
			// skipped. At most 300 entries are sent. If InsertData fails, the method returns false
			// at once and leaves wCount as it was.
			for (j = 0; j < alarmCount; j++) {
				if (!newType)	type = getItemDiffType(false, j);
				else	type = 1;

				if (type != 0) {

					if (stklist.InsertData(alarmList.get(j))) {
						// After a successful InsertData, the diff type is written to the last
						// element of StkAlarmList.
						stklist.StkAlarmList.get(stklist.StkAlarmList.size() - 1).Type = type;
					} else
						return false;

					itemCount++;
					if (itemCount >= 300)
						break;
				}
			}
			// success is true when at least one entry was sent, and wCount is the number of
			// entries sent.
			if (itemCount > 0)
				success = true;
			stklist.wCount = (short)itemCount;
		}

		return success;
	}

	//----------------------------------------
	//函式：GetDelList
	//----------------------------------------
	//功能：取得移除個斷名單
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：stklist 警戒個股名單
	//----------------------------------------
	//回傳：1 移除名單全部列入，2 其他，0 加入失敗
	//----------------------------------------
	public int GetDelList(SA_REQUEST_DATA_LIST stklist, boolean IsNewData) {
		byte type;
		// Returns 2 when IsNewData is set (nothing is collected and wCount is 0) or when only some
		// removal entries are gone. Returns 0 when an InsertData fails.
		int result = 2;
		int itemCount = 0, j = 0;

		if (stklist != null)
		{
			if (!IsNewData) {
				for (j = 0; j < delCount; j++) {
					// With true, getItemDiffType returns only 0 or 2, so only removal entries that
					// are absent from alarmList are collected.
					if ((type = getItemDiffType(true, j)) > 0) {
						if (stklist.InsertData(delList.get(j))) {
							stklist.StkAlarmList.get(stklist.StkAlarmList.size() - 1).Type = type;
						} else
							return 0;

						itemCount++;
						if (itemCount >= 300)
							break;
					}
				}

				// When every removal entry is gone, the batch is dropped and 1 is returned. With
				// delCount 0 this test also holds, so an empty removal list gives 1. With 400
				// entries all gone, the 300 cap stops at 300, which is not 400, so 300 entries are
				// sent with result 2.
				if (itemCount == delCount) {
					// clear empties the whole StkAlarmList, including any entries the caller put
					// there before this call.
					stklist.StkAlarmList.clear();
					itemCount = 0;
					result = 1;
				}
			}

			stklist.wCount = (short)itemCount;
		}
		return result;
	}

	//----------------------------------------
	//函式：GetOldList
	//----------------------------------------
	//功能：取得舊有個股名單
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：stklist 警戒個股名單
	//----------------------------------------
	//回傳：2 完成，0 加入失敗
	//----------------------------------------
	public int GetOldList(SA_REQUEST_DATA_LIST stklist, boolean IsNewData) {
		byte F_Type;
		int itemCount = 0, i = 0;

		if (stklist != null)
		{
			// Type 2 is set when IsNewData is false and 1 when it is true. The objects from
			// delList are added themselves, not copies, and they go through StkAlarmList.add
			// rather than InsertData.
			F_Type = (IsNewData != true)? (byte) 2 : (byte) 1;
			for (i = 0; i < delCount; i++) {
				if (stklist.StkAlarmList.add(delList.get(i))) 
					stklist.StkAlarmList.get(stklist.StkAlarmList.size() - 1).Type = F_Type;
				else
					return 0;

				itemCount++;
				if (itemCount >= 300)
					break;
			}

			stklist.wCount = (short)itemCount;
		}

		// Returns 2 in every case except a refused add, including when stklist is null.
		return 2;
	}

	//----------------------------------------
	//函式：GetSmartStartType
	//----------------------------------------
	//功能：取得精靈啟動旗標
	///----------------------------------------
	//輸入：Count 精靈類型
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：boolean 啟動旗標
	//----------------------------------------
	public boolean GetSmartStartType(byte Count) {
		// Only slots 0 and 1 exist. Any other value returns false rather than indexing StartFlag.
		if (Count == 0)
			return smartInfo.StartFlag[0];
		else if (Count == 1)
			return smartInfo.StartFlag[1];
		else
			return false;
	}
	
	//----------------------------------------
	//函式：GetSmartData
	//----------------------------------------
	//功能：取得精靈警戒個股
	///----------------------------------------
	//輸入：infoType 精靈類型
	//----------------------------------------
	//輸出：smartInfo 精靈資料
	//----------------------------------------
	//回傳：boolean 成功與否
	//----------------------------------------
	public boolean GetSmartData(int infoType, SA_REQUEST_SMART smartInfo) {
		// An out-of-range type sets the reply's count and stock flag to zero and returns false
		// without touching the other fields.
		if (infoType != 0 &&
			infoType != 1) {
			smartInfo.byStockFlag = 0;
			smartInfo.uCount = 0;
			return false;
		}

		smartInfo.uCount = this.smartInfo.uCount;
		smartInfo.byStockFlag = this.smartInfo.byStockFlag;
		// Copies uCount market/category pairs and the 22 conditions of the chosen slot. Start
		// flags and the music flag are not copied into this reply.
		for (int i=0; i<smartInfo.uCount;i++)
		{
			smartInfo.Market[i] = this.smartInfo.Market[i];
			smartInfo.Category[i] = this.smartInfo.Category[i];
		}
		for (int i=0;i<22;i++)
		{
			smartInfo.SmartData.ConditionMap[i] = this.smartInfo.SmartData[infoType].ConditionMap[i];
			smartInfo.SmartData.ConditionValue[i] = this.smartInfo.SmartData[infoType].ConditionValue[i];
		}
		return true;
	}
	//----------------------------------------
	//函式：GetSmartData
	//----------------------------------------
	//功能：取得精靈警戒個股
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：info 精靈資料
	//----------------------------------------
	//回傳：true
	//----------------------------------------
	public boolean GetSmartData(SA_READ_SMART_INF info) {
		// FileVer is copied out so the caller can pass the object back to SetSmartData, which
		// applies changes only when FileVer matches. Slots in info past uCount keep their old
		// values.
		info.FileVer = this.smartInfo.FileVer;
		info.uCount = this.smartInfo.uCount;
		info.byStockFlag = this.smartInfo.byStockFlag;
		info.uMusicFlag = this.smartInfo.uMusicFlag;
		KernelLog.d(logTag,"Read StockFlag = " + info.byStockFlag + " MusicFlag = " + info.uMusicFlag + " Count = " + info.uCount);
		for (int i=0; i<info.uCount;i++)
		{
			info.Market[i] = this.smartInfo.Market[i];
			info.Category[i] = this.smartInfo.Category[i];
		}
		for (int i=0;i<2;i++)
		{
			info.StartFlag[i] = this.smartInfo.StartFlag[i];
			for (int j=0; j<22; j++)
			{
				info.SmartData[i].ConditionMap[j] = this.smartInfo.SmartData[i].ConditionMap[j];
				info.SmartData[i].ConditionValue[j] = this.smartInfo.SmartData[i].ConditionValue[j];
			}
		}
		return true;
	}
	//----------------------------------------
	//函式：SetSmartStartType
	//----------------------------------------
	//功能：設定精靈啟動旗標
	///----------------------------------------
	//輸入：infoType 精靈類型，startFlag 啟動旗標
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void SetSmartStartType(int infoType, boolean startFlag)
	{
		// Changing one flag rewrites the whole 4331-byte smart file.
		if (infoType == 0 ||
			infoType == 1) {
			smartInfo.StartFlag[infoType] = startFlag;
			writeSmartFile(smartInfo);
		}
	}
	//----------------------------------------
	//函式：SetSmartData
	//----------------------------------------
	//功能：設定精靈警戒個股
	///----------------------------------------
	//輸入：info 精靈資料
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void SetSmartData(SA_READ_SMART_INF info)
	{
		int i,j;

		// If FileVer does not match, every field of info is discarded, but the file is still
		// rewritten from the current mirror.
		if (smartInfo.FileVer == info.FileVer)
		{
			smartInfo.byStockFlag = info.byStockFlag;
			smartInfo.uMusicFlag = info.uMusicFlag;
			smartInfo.uCount = info.uCount;
			for (i=0; i<smartInfo.uCount;i++)
			{
				smartInfo.Market[i] = info.Market[i];
				smartInfo.Category[i] = info.Category[i];
			}
			for (i=0; i<2;i++)
			{
				smartInfo.StartFlag[i] = info.StartFlag[i];
				for (j=0; j<22; j++)
				{
					smartInfo.SmartData[i].ConditionMap[j] = info.SmartData[i].ConditionMap[j];
					smartInfo.SmartData[i].ConditionValue[j] = info.SmartData[i].ConditionValue[j];
				}
			}
		}
		writeSmartFile(smartInfo);
	}
	//----------------------------------------
	//函式：SetSmartDataDefault
	//----------------------------------------
	//功能：設定精靈警戒個股為預設值
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void SetSmartDataDefault()
	{
		// The mirror is reset before writing, so the file receives the defaults. The constructor
		// relies on this to replace a partly read mirror after ReadSmartFile fails.
		smartInfo.SetDefault();
		writeSmartFile(smartInfo);
	}
	//----------------------------------------
	//函式：SetStkTimeList
	//----------------------------------------
	//功能：設定時間並寫入
	///----------------------------------------
	//輸入：timeList 設定時間
	//----------------------------------------
	//輸出：無
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void SetStkTimeList(SA_REPLY_ALARM_TIME timeList) {
		// Counts are copied without the defaults that GetStkTimeList applies. A count of 0 is
		// stored as 0 and raised to its default only on the next fetch.
		int i;
		//一般設定
		alarmTime.uYear = timeList.uYear;
		alarmTime.uMonth = timeList.uMonth;
		alarmTime.uDay = timeList.uDay;
		alarmTime.bUpdateFlag = timeList.bUpdateFlag;

		//報價
		alarmTime.uPageTimeDef = timeList.uPageTimeDef;
		alarmTime.uPageTimeCount = timeList.uPageTimeCount;
		for (i = 0; i < timeList.uPageTimeCount; i++)
		{
			alarmTime.PageTimeList[i] = timeList.PageTimeList[i];
		}
		//排行榜
		alarmTime.uSortTimeDef = timeList.uSortTimeDef;
		alarmTime.uSortTimeCount = timeList.uSortTimeCount;
		for (i = 0; i < timeList.uSortTimeCount; i++)
		{
			alarmTime.SortTimeList[i] = timeList.SortTimeList[i];
		}
		//主題類股
		alarmTime.uCategaoryCount = timeList.uCategaoryCount;
		//智慧精靈
		alarmTime.uSmartCondtionNum = timeList.uSmartCondtionNum;
		alarmTime.uSmartAlertCondtionNum = timeList.uSmartAlertCondtionNum;

		// Every call writes the preferences, even when no value changed.
		WriteStkTimeList(alarmTime);
	}

	//----------------------------------------
	//函式：GetStkTimeList
	//----------------------------------------
	//功能：取得設定時間
	///----------------------------------------
	//輸入：無
	//----------------------------------------
	//輸出：timeList 設定時間
	//----------------------------------------
	//回傳：無
	//----------------------------------------
	public void GetStkTimeList(SA_REPLY_ALARM_TIME timeList) {
		int i;
		// Applies the same defaults as GetStkAlarmTimeList but copies field by field. List entries
		// past each count are not copied into timeList.
		boolean WriteFlag = false;

		if (alarmTime.uPageTimeCount <= 0) {
			alarmTime.uPageTimeCount = 1;
			alarmTime.uPageTimeDef = 0;
			alarmTime.PageTimeList[0] = 3;
			WriteFlag = true;
		}

		if (alarmTime.uSortTimeCount <= 0) {
			alarmTime.uSortTimeCount = 1;
			alarmTime.uSortTimeDef = 0;
			alarmTime.SortTimeList[0] = 3;
			WriteFlag = true;
		}

		if (alarmTime.uCategaoryCount <= 0) {
			alarmTime.uCategaoryCount = 2;
			WriteFlag = true;
		}

		if (alarmTime.uSmartCondtionNum <= 0) {
			alarmTime.uSmartCondtionNum = 2;
			WriteFlag = true;
		}

		if (alarmTime.uSmartAlertCondtionNum <= 0) {
			alarmTime.uSmartAlertCondtionNum = 2;
			WriteFlag = true;
		}

		timeList.uYear = alarmTime.uYear;
		timeList.uMonth = alarmTime.uMonth;
		timeList.uDay = alarmTime.uDay;
		timeList.bUpdateFlag = alarmTime.bUpdateFlag;

		timeList.uPageTimeDef = alarmTime.uPageTimeDef;
		timeList.uPageTimeCount = alarmTime.uPageTimeCount;
		for (i = 0; i < alarmTime.uPageTimeCount; i++)
		{
			timeList.PageTimeList[i] = alarmTime.PageTimeList[i];
		}

		timeList.uSortTimeDef = alarmTime.uSortTimeDef;
		timeList.uSortTimeCount = alarmTime.uSortTimeCount;
		for (i = 0; i < alarmTime.uSortTimeCount; i++)
		{
			timeList.SortTimeList[i] = alarmTime.SortTimeList[i];
		}

		timeList.uCategaoryCount = alarmTime.uCategaoryCount;

		timeList.uSmartCondtionNum = alarmTime.uSmartCondtionNum;

		timeList.uSmartAlertCondtionNum = alarmTime.uSmartAlertCondtionNum;

		// The defaults are written back so later loads of the preferences see them.
		if (WriteFlag) {
			WriteStkTimeList(alarmTime);
		}
	}

	// 比對警戒名單與移除名單，回傳該項目的差異類型
	byte getItemDiffType(boolean addOrDel, int delPosIdx) {
		// For a removal entry (addOrDel true) it scans alarmList. Matching ServerID and StkSeqID
		// gives 0; a larger StkSeqID for that ServerID, or the end of the list, gives 2. For an
		// alarm entry (false) it scans delList. An exact match gives 0 if isSameItem agrees and 3
		// if any condition differs; a larger StkSeqID or the end gives 1. delPosIdx indexes
		// delList in the first case and alarmList in the second.
		int alarmIdx = 0;
		if (addOrDel == true) // del
		{
			for (alarmIdx = 0; alarmIdx < alarmCount; alarmIdx++) {
				if (alarmList.get(alarmIdx).ServerID == delList.get(delPosIdx).ServerID) {
					if (alarmList.get(alarmIdx).StkSeqID == delList.get(delPosIdx).StkSeqID) {
						return 0;
					} else if (alarmList.get(alarmIdx).StkSeqID > delList.get(delPosIdx).StkSeqID) {
						return 2;
					}
				}
			}

			return 2;
		} else if (addOrDel == false) // add
		{
			for (alarmIdx = 0; alarmIdx < delCount; alarmIdx++) {
				if (delList.get(alarmIdx).ServerID == alarmList.get(delPosIdx).ServerID) {
					if (delList.get(alarmIdx).StkSeqID == alarmList.get(delPosIdx).StkSeqID) {
						// isSameItem receives the alarm index first and the removal index second.
						if (!isSameItem(false, delPosIdx, alarmIdx))
							return 3;
						else
							return 0;
					} else if (delList.get(alarmIdx).StkSeqID > alarmList.get(delPosIdx).StkSeqID) {
						return 1;
					}
				}
			}
			return 1;
		}

		return 2;
	}

	/**
	 * delItmeIdx indexes alarmList and alermItemIdx indexes delList. With addOrDel true it returns
	 * true. With false it compares 17 condition fields in turn and returns false at the first
	 * difference. ServerID and StkSeqID are not compared here because getItemDiffType has already
	 * matched them.
	 */
	boolean isSameItem(boolean addOrDel, int delItmeIdx, int alermItemIdx) {
		if (addOrDel == true) // del
		{
			return true;
		} else if (addOrDel == false) // add
		{
			if (alarmList.get(delItmeIdx).AmountBound != delList.get(alermItemIdx).AmountBound)
				return false;

			if (alarmList.get(delItmeIdx).GainBound != delList.get(alermItemIdx).GainBound)
				return false;

			if (alarmList.get(delItmeIdx).LoseBound != delList.get(alermItemIdx).LoseBound)
				return false;

			if (alarmList.get(delItmeIdx).DayRise != delList.get(alermItemIdx).DayRise)
				return false;

			if (alarmList.get(delItmeIdx).DayFall != delList.get(alermItemIdx).DayFall)
				return false;

			if (alarmList.get(delItmeIdx).InOut != delList.get(alermItemIdx).InOut)
				return false;

			if (alarmList.get(delItmeIdx).BigDealVol != delList.get(alermItemIdx).BigDealVol)
				return false;

			if (alarmList.get(delItmeIdx).DealRise != delList.get(alermItemIdx).DealRise)
				return false;

			if (alarmList.get(delItmeIdx).DealFall != delList.get(alermItemIdx).DealFall)
				return false;

			if (alarmList.get(delItmeIdx).CategoryFlag != delList.get(alermItemIdx).CategoryFlag)
				return false;

			if (alarmList.get(delItmeIdx).BidVol != delList.get(alermItemIdx).BidVol)
				return false;

			if (alarmList.get(delItmeIdx).AskVol != delList.get(alermItemIdx).AskVol)
				return false;

			if (alarmList.get(delItmeIdx).PriceRise != delList.get(alermItemIdx).PriceRise)
				return false;

			if (alarmList.get(delItmeIdx).PriceFall != delList.get(alermItemIdx).PriceFall)
				return false;

			if (alarmList.get(delItmeIdx).HugeVol != delList.get(alermItemIdx).HugeVol)
				return false;

			if (alarmList.get(delItmeIdx).AlertDeadline != delList.get(alermItemIdx).AlertDeadline)
				return false;

			if (alarmList.get(delItmeIdx).AlertLimitCount != delList.get(alermItemIdx).AlertLimitCount)
				return false;

			return true;
		}

		return false;
	}	

	/**
	 * Returns the path Initial built: the constructor's directory joined with smartstk.sdt.
	 */
	public String GetSmartFilePath() {
		return smartFilePath;
	}

	/**
	 * Used on the I/O error paths, where the close inside the try was skipped. A failing close is
	 * only logged.
	 */
	private void closeQuietly(RandomAccessFile file) {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
