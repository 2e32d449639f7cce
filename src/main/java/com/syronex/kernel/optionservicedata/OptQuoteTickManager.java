/*
 * Caches option tick data per contract in memory and persists it in two random-access files under
 * the given directory: one file holds every tick and is marked 'A', the other holds per-minute
 * bars and is marked 'M'. Each file has a 13-byte header, then an index table of 4-byte entries
 * addressed by stock sequence, then fixed-size blocks chained through their nextBlock field. In
 * each table entry, orgType/state 0 uses the high 16 bits as its chain head and any other value
 * uses the low 16 bits. Live ticks first go into a small temporary array per contract. From there
 * they move into an 8-slot all-tick store and a 1-slot minute store; both stores load lazily from
 * the files, and when full they evict the entry with the oldest timestamp by writing it back
 * first. saveFile flushes both stores, and setTradeDate discards data that belongs to another
 * trading day.
 */
package com.syronex.kernel.optionservicedata;

import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL;
import com.syronex.kernel.optionservice.SKYENC_OPTION_TIME_QUERY_TICK_SERIAL;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * 串流報價TICK管理
 */
public class OptQuoteTickManager {
	/**檔案檢核碼:全部行情 */
	protected final static byte ALL_FILE_MARK = 0x41;		//'A';
	/**預設表格大小 */
	protected final static short DEFAULT_TABLE_SIZE = 4096;
	/**最大限制暫存大小 */
	protected final static byte MAX_TEMP_TICK_SAVE_SIZE = 16;
	protected final static byte MERGE_ERR_FRONT_NODATA = 2;
	protected final static byte MERGE_ERR_NEXT_NODATA = 3;
	protected final static byte MERGE_ERR_NOT_FOUND = 1;
	protected final static byte MERGE_NOT_ERROR = 0;
	/**檔案檢核碼:分時行情 */
	protected final static byte MIN_FILE_MARK = 0x4d;		//'M';
	/**表格擴張大小 */
	protected final static short TABLE_EXTEND_SIZE = 64;
	/**暫存模式:完全沒交易 */
	protected final static byte TICK_RESERVE_NOTRADE = 1;

	/**
	 * Trade date that the all-tick file header must carry: read from the file in the constructor,
	 * stamped into newly built headers, and compared on every load and flush, where a mismatch
	 * counts as an invalid file.
	 */
	protected int m_AllTradeDate = 0;
	/**
	 * Trade date for the minute file, used the same way as m_AllTradeDate.
	 */
	protected int m_MinTradeDate = 0;
	/**
	 * Eight slots, created on first lookup and dropped as a whole by moveCache2AllFile. Each slot
	 * is identified by its count (stock sequence) and state (orgType), and slots are never nulled
	 * individually.
	 */
	protected STK_ALL_TICK_COMBO[] m_AllTickStore = null;
	/**
	 * A single slot in practice, because getMinTickPtrbyStkSeq creates the array with length 1. A
	 * lookup for another contract therefore flushes and replaces the resident list.
	 */
	protected STK_MIN_TICK_LIST[] m_MinTickStore = null;
	protected StringBuilder m_strFilePath = null;
	/**
	 * Opened on demand and closed at the end of each load or flush. Every method that needs it
	 * first reopens it when it is null.
	 */
	protected RandomAccessFile m_raAllFile = null;
	protected RandomAccessFile m_raMinFile = null;
	protected StringBuilder m_AllFileName = null;
	protected StringBuilder m_MinFileName = null;
	/**
	 * Remembers the first tick serial per query time for the contract last asked about. Cleared by
	 * saveFile.
	 */
	protected TIME_QUERY_TICK_FIRST_SERIAL mTimeFirstSerial = new TIME_QUERY_TICK_FIRST_SERIAL();
	/**
	 * Temporary tick arrays for orgType 0, keyed by stock sequence, each holding 16 slots.
	 * Allocation stops once 64 keys exist.
	 */
	protected SparseArray<STK_ALL_TICK_SAVE[]> mSACallTmpTickSave = null;
	/**
	 * Temporary tick arrays for any orgType other than 0, with the same 16-slot and 64-key limits.
	 */
	protected SparseArray<STK_ALL_TICK_SAVE[]> mSAPutTmpTickSave = null;
	protected OptionServiceDataClient m_OptDataClient;

	/**
	 * The constructor only checks both headers and records their trade dates; no tick data is
	 * loaded and both files are left closed.
	 */
	public OptQuoteTickManager(
			StringBuilder _strFilePath, OptionServiceDataClient optDataClient) {
		m_OptDataClient = optDataClient;

		m_strFilePath = _strFilePath;
		m_AllFileName = new StringBuilder(m_strFilePath);
		m_MinFileName = new StringBuilder(m_strFilePath);
		m_AllFileName.append("/").append("OptionATick.dat");
		m_MinFileName.append("/").append("OptionMTick.dat");

		FILE_STRUCT file_struct = new FILE_STRUCT();

		// Passing false means an existing non-empty file is opened untouched, while an empty or
		// absent file gets a fresh header and a 4096-entry table filled with -1.
		if (openAllFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE, false)) {
			try {
				byte[] buffer = new byte[FILE_STRUCT.getDataSize()];
				m_raAllFile.seek(0);
				m_raAllFile.read(buffer, 0, FILE_STRUCT.getDataSize());
				file_struct.setData(buffer, (short) 0);

				// Header check: version 3, a block size equal to the current block layout, and
				// dataLength equal to fileMark + version + blockSize + tableSize. For a fresh
				// all-tick file that is 0x41 (65) + 3 + blockSize + 4096.
				if (3 == file_struct.version
						&& STK_ALL_TICK_BLOCK.getDataSize() == file_struct.blockSize
						&& file_struct.dataLength == (file_struct.fileMark
								+ file_struct.version + file_struct.blockSize + file_struct.tableSize)) {
					// Only the trade date is adopted here; later loads and flushes reject the file
					// if this date differs from the one set through setTradeDate.
					m_AllTradeDate = file_struct.tradeDate;
				} else {
					closeAllFile();
					// A header that fails the check is deleted, so the next open rebuilds the file
					// from scratch and the trade date stays 0.
					deleteFile(m_AllFileName);
				}
				// Runs on both paths; after the close in the else branch it returns at once
				// because the handle is already null.
				closeAllFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Same validation for the minute file, which uses the minute block size in the blockSize
		// check.
		if (openMinFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE, false)) {
			try {
				byte[] buffer = new byte[FILE_STRUCT.getDataSize()];
				m_raMinFile.seek(0);
				m_raMinFile.read(buffer, 0, FILE_STRUCT.getDataSize());
				file_struct.setData(buffer, (short) 0);

				if (3 == file_struct.version
						&& STK_MIN_TICK_BLOCK.getDataSize() == file_struct.blockSize
						&& file_struct.dataLength == (file_struct.fileMark
								+ file_struct.version + file_struct.blockSize + file_struct.tableSize)) {
					m_MinTradeDate = file_struct.tradeDate;
				} else {
					closeMinFile();
					deleteFile(m_MinFileName);
				}
				closeMinFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 將記憶體中的TICK存入檔案並釋放暫存
	 */
	public void saveFile() {
		// The all-tick pass also drains each resident contract's temporary array into its cache
		// before writing, so the temporary ticks reach the file too.
		moveCache2AllFile();
		moveCache2MinFile();
		// The serial map and both temporary maps are dropped, so setRegInternalID or
		// saveAllTick2Tmp must allocate fresh arrays afterwards.
		mTimeFirstSerial.resetData();
		mSACallTmpTickSave = null;
		mSAPutTmpTickSave = null;

	}

	// ---------------------------取得各種TICK之前所需的方法---------------------------

	/**
	 * 記錄查詢時間所對應的第一筆TICK序號
	 * 
	 * @param kernelTickSerial
	 */
	public void setTimeFirstTickSerial(SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL kernelTickSerial) {
		// Ignored unless the serial belongs to the contract and option type that
		// getTimeFirstTickSerial last asked about.
		mTimeFirstSerial.setTickSerial(kernelTickSerial);
	}

	/**
	 * 讀取查詢時間所對應的第一筆TICK序號，沒有時送出查詢
	 * 
	 * @param apiTickSerial
	 */
	public void getTimeFirstTickSerial(TICK_SERIAL_TIME apiTickSerial) {
		// Sets apiTickSerial.Serial to the remembered serial, or to -1 after sending a query when
		// none is known yet.
		mTimeFirstSerial.getTickSerial(apiTickSerial);
	}

	/**
	 * 即時串流行情註冊商品代號，才建立記憶體
	 * 
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param mode    註冊模式
	 */
	public void setRegInternalID(short stkSeq, byte orgType, byte mode) {
		// Only modes 0 and 1 register; any other mode returns without allocating anything.
		if (0 != mode && 1 != mode)// 該內部代碼 的註冊模式
			return;
		// Does nothing when the contract already has an array or when 64 contracts of this orgType
		// are already registered.
		allocTmpTickSave(stkSeq, orgType);
		// In mode 1 the lookup loads the minute list from file and merges the all-tick data into
		// it as a side effect; the method ends whatever the lookup returns.
		if ((1 == mode) && (null == getMinTickPtrbyStkSeq(stkSeq, orgType))) {
			return;
		}
	}

	/**
	 * 解除即時串流行情註冊商品代號，暫存剩下的TICK合併後移除暫存
	 * 
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	public void setUnRegInternalID(short stkSeq, byte orgType) {
		// Merges whatever is still pending into the all-tick cache and then removes the contract's
		// temporary array entirely.
		STK_ALL_TICK_SAVE tmpTickSave[] = getTmpTickSave(stkSeq, orgType);
		if (null == tmpTickSave)
			return;
		insertTmpTick2AllTick(stkSeq, orgType, tmpTickSave);
		freeTmpTickSave(stkSeq, orgType, true);
	}

	/**
	 * 分配Tmp_Tick_Save空間
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	protected void allocTmpTickSave(short stkSeq, byte orgType) {
		// Creates the map for the orgType on first use and keeps any existing array. Once 64
		// contracts hold an array, new contracts get none, and saveAllTick2Tmp then drops their
		// ticks.
		STK_ALL_TICK_SAVE[] saves = null;

		if (orgType == 0) {

			if (mSACallTmpTickSave == null)
				mSACallTmpTickSave = new SparseArray<STK_ALL_TICK_SAVE[]>();
			saves = mSACallTmpTickSave.get(stkSeq);
			if (null != saves)
				return;

			if (mSACallTmpTickSave.size() >= OptQuoteTickManager.TABLE_EXTEND_SIZE)
				return;

			{
				// The 16 slots start as null; saveAllTick2Tmp creates each slot object on first
				// use.
				saves = new STK_ALL_TICK_SAVE[OptQuoteTickManager.MAX_TEMP_TICK_SAVE_SIZE];
			}

			mSACallTmpTickSave.put(stkSeq, saves);

		} else {
			if (mSAPutTmpTickSave == null)
				mSAPutTmpTickSave = new SparseArray<STK_ALL_TICK_SAVE[]>();
			saves = mSAPutTmpTickSave.get(stkSeq);
			if (null != saves)
				return;

			if (mSAPutTmpTickSave.size() >= OptQuoteTickManager.TABLE_EXTEND_SIZE)
				return;

			{
				saves = new STK_ALL_TICK_SAVE[OptQuoteTickManager.MAX_TEMP_TICK_SAVE_SIZE];
			}

			mSAPutTmpTickSave.put(stkSeq, saves);
		}
	}

	/**
	 * 釋放暫存的Tick_Save空間
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param isFree 是否釋放空間
	 */
	protected void freeTmpTickSave(short stkSeq, byte orgType, boolean isFree) {
		// With isFree true, each slot's cache is detached and the key is removed. With false, each
		// slot keeps its object but ResetData is called on it.
		STK_ALL_TICK_SAVE[] saves = null;

		if (orgType == 0) {
			if (null == mSACallTmpTickSave)
				return;

			saves = mSACallTmpTickSave.get(stkSeq);
			if (null == saves)
				return;

			for (int i = 0; i < saves.length; i++) {
				if (null == saves[i])
					continue;

				if (isFree) {
					saves[i].cache = null;
					saves[i] = null;
				} else {
					saves[i].ResetData();
				}
			}

			if (isFree) {
				mSACallTmpTickSave.remove(stkSeq);

			} else {
				// For orgType 0 the key remains with a null value, and getTmpTickSave later
				// replaces that null with a new empty 16-slot array instead of returning null.
				saves = null;
				mSACallTmpTickSave.put(stkSeq, saves);
			}

			return;
		}

		if (null == mSAPutTmpTickSave)
			return;

		saves = mSAPutTmpTickSave.get(stkSeq);
		if (null == saves)
			return;

		for (int i = 0; i < saves.length; i++) {
			if (null == saves[i])
				continue;

			if (isFree) {
				saves[i].cache = null;
				saves[i] = null;
			} else {
				saves[i].ResetData();
			}
		}

		// On this branch, isFree false leaves the reset slots in place under the same key.
		if (isFree)
			mSAPutTmpTickSave.remove(stkSeq);
	}

	/**
	 * 取得暫存的Tick_Save
	 */
	protected STK_ALL_TICK_SAVE[] getTmpTickSave(short stkSeq, byte orgType) {
		// Returns null when the map for the orgType was never created or the key is absent. It
		// returns a fresh array when the key maps to null.
		STK_ALL_TICK_SAVE[] saves = null;
		if (orgType == 0) {
			if (null == mSACallTmpTickSave)
				return null;

			saves = mSACallTmpTickSave.get(stkSeq);

			if (mSACallTmpTickSave.indexOfKey(stkSeq) >= 0 && saves == null) {
				saves = new STK_ALL_TICK_SAVE[OptQuoteTickManager.MAX_TEMP_TICK_SAVE_SIZE];
				mSACallTmpTickSave.put(stkSeq, saves);
			}
		} else {
			if (null == mSAPutTmpTickSave)
				return null;
			saves = mSAPutTmpTickSave.get(stkSeq);

			if (mSAPutTmpTickSave.indexOfKey(stkSeq) >= 0 && saves == null) {
				saves = new STK_ALL_TICK_SAVE[OptQuoteTickManager.MAX_TEMP_TICK_SAVE_SIZE];
				mSAPutTmpTickSave.put(stkSeq, saves);
			}
		}
		return saves;
	}

	/**
	 * 將暫存的TICK插入全部的tick
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	public void insertTmpTick2AllTick(short stkSeq, byte orgType) {
		// Public entry point that looks up the contract's temporary array and merges it; it does
		// nothing when there is none.
		STK_ALL_TICK_SAVE tmpTickSave[] = getTmpTickSave(stkSeq, orgType);

		if (null == tmpTickSave)
			return;
		insertTmpTick2AllTick(stkSeq, orgType, tmpTickSave);
	}

	/**
	 * 將TickSave插入至AllTick中
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param tmpTickSave TickSave
	 */
	protected void insertTmpTick2AllTick(short stkSeq, byte orgType, STK_ALL_TICK_SAVE tmpTickSave[]) {
		// The lookup can load the contract from file or evict another contract's slot, so it may
		// touch the all-tick file.
		STK_ALL_TICK_COMBO pAllTick_Combo = getAllTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pAllTick_Combo)
			return;

		int size = tmpTickSave.length;
		for (int i = 0; i < size; i++) {
			// Slots that are still null or carry index -1 hold no pending tick and are passed
			// over.
			if (null == tmpTickSave[i] || -1 == tmpTickSave[i].index)
				continue;

			// 需要把值重新取出，暫存區稍後會被重設
			STK_ALL_TICK_CACHE tick_realsave = new STK_ALL_TICK_CACHE();
			tick_realsave.copyData(tmpTickSave[i].cache);

			if (null == pAllTick_Combo.caches)
				pAllTick_Combo.caches = new SparseArray<STK_ALL_TICK_CACHE>();
			// Unlike saveAllTick2Cache, this overwrites any cache already stored under the index
			// and marks it changed, so the next flush writes it to the file.
			pAllTick_Combo.caches.put(tmpTickSave[i].index, tick_realsave);
			if (null == pAllTick_Combo.flags)
				pAllTick_Combo.flags = new SparseBooleanArray();
			pAllTick_Combo.flags.put(tmpTickSave[i].index, true);
			// index stays one past the highest tick index seen; a pending tick 41 raises index to
			// 42 unless it is already higher.
			if (pAllTick_Combo.index < tmpTickSave[i].index + 1) {
				pAllTick_Combo.index = tmpTickSave[i].index + 1;
			}

			// Resetting after the copy frees the slot for saveAllTick2Tmp, which reuses slots
			// whose index is -1.
			tmpTickSave[i].ResetData();
		}
	}

	/**
	 * 取得有效的全部TICK數目
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	public int getAllTickCount(short stkSeq, byte orgType) {
		// The temporary ticks are merged in first, so the combo holds all ticks received so far.
		// The value returned is one past the highest stored tick index.
		STK_ALL_TICK_COMBO pAllTick_Combo = getAllTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pAllTick_Combo) {
			return 0;
		}

		// 插入TMP TICK並回傳內容count
		STK_ALL_TICK_SAVE tmpTickSave[] = getTmpTickSave(stkSeq, orgType);
		if (null != tmpTickSave) {
			insertTmpTick2AllTick(stkSeq, orgType, tmpTickSave);
		}

		return pAllTick_Combo.index;

	}

	/**
	 * 取得分鐘TICK筆數
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	public int getMinTickCount(short stkSeq, byte orgType) {
		// The lookup may load this contract's minute list from file and merge ticks into it. size
		// is one past the last minute filled.
		STK_MIN_TICK_LIST pMinList = getMinTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pMinList)
			return 0;

		return pMinList.size;

	}

	// ----------------------各種TICK抓取方法---------------------------------

	/**
	 * 取得全部TICK
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param pSaveInfo 全部TICK紀錄
	 */
	public boolean getAllTick(short stkSeq, byte orgType, STK_ALL_TICK_SAVE pSaveInfo) {
		// Reset happens before the lookup, so the caller's cache is cleared even when false is
		// returned.
		pSaveInfo.cache.ResetData();
		STK_ALL_TICK_COMBO pTick_Combo = getAllTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pTick_Combo)
			return false;

		STK_ALL_TICK_CACHE pTick_Cache = pTick_Combo.caches
				.get(pSaveInfo.index);
		// An index with no stored tick yields an empty cache, so the result is true whenever the
		// contract could be looked up.
		if (null == pTick_Cache) {
			pTick_Cache = new STK_ALL_TICK_CACHE();// 放一個空的給程式使用
		}

		pSaveInfo.cache.copyData(pTick_Cache);
		return true;
	}

	/**
	 * 取得分鐘TICK
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param pSaveInfo 分鐘TICK紀錄
	 */
	public boolean getMinTick(short stkSeq, byte orgType, STK_MIN_TICK_SAVE pSaveInfo) {
		STK_MIN_TICK_LIST pMin_Tick_List = getMinTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pMin_Tick_List)
			return false;

		// time is used as the minute offset; offsets at or beyond size return false and leave the
		// caller's cache unchanged.
		if (pSaveInfo.time >= pMin_Tick_List.size)
			return false;

		pSaveInfo.cache.ResetData();
		pSaveInfo.cache.copyData(pMin_Tick_List.caches[pSaveInfo.time]);
		return true;
	}

	// ----------------------存入TICK各種方法(透過檔案Block)---------------------------

	/**
	 * 全部TICK實際存入記憶體(從file儲存時)
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param pBlock 全部TICK Data Block
	 */
	protected void saveAllTickFromFile(short stkSeq, byte orgType, STK_ALL_TICK_BLOCK pBlock) {
		// A block holds at most 64 ticks, so a larger tickCount read from the file is capped.
		// Passing true marks the loaded ticks as unchanged, which keeps flushes from writing them
		// again.
		for (int i = 0; i < 64
				&& i < pBlock.header.tickCount; ++i) {
			saveAllTick2Cache(stkSeq, orgType, pBlock.saves[i], true);
		}
	}

	/**
	 * 全部TICK存入暫存中(即時RawData時)
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param tickInfo 全部TICK紀錄
	 */
	public void saveAllTick2Tmp(short stkSeq, byte orgType, STK_ALL_TICK_SAVE tickInfo) {
		STK_ALL_TICK_SAVE tmpTickSave[] = getTmpTickSave(stkSeq, orgType);

		int i = 0;
		if (null == tmpTickSave) {
			// When allocation is refused because 64 contracts already hold arrays, the second
			// lookup is still null and the tick is dropped.
			allocTmpTickSave(stkSeq, orgType);//重新產生一個新的Tmp
			tmpTickSave = getTmpTickSave(stkSeq, orgType);
			if (null == tmpTickSave)
				return;
		}

		int size = tmpTickSave.length;

		// 存入暫存的第一個空位
		for (i = 0; i < size; i++) {
			if (null == tmpTickSave[i]) {
				tmpTickSave[i] = new STK_ALL_TICK_SAVE();
				tmpTickSave[i].index = tickInfo.index;
				tmpTickSave[i].cache.copyData(tickInfo.cache);
				break;
			}

			if (-1 == tmpTickSave[i].index) {
				tmpTickSave[i].index = tickInfo.index;
				tmpTickSave[i].cache.copyData(tickInfo.cache);
				break;
			}
		}

		// 暫存區存滿了，合併至Cache
		if (i == (OptQuoteTickManager.MAX_TEMP_TICK_SAVE_SIZE - 1)) {
			int size2 = tmpTickSave.length;
			for (i = 0; i < size2; i++) {
				// saveAllTick2Cache keeps any tick already stored under the same index, so a
				// pending tick never replaces one already in the cache.
				saveAllTick2Cache(stkSeq, orgType, tmpTickSave[i], false);
				tmpTickSave[i].ResetData();
			}
		}
	}

	/**
	 * 儲存TICK下來
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	protected void saveAllTick2Cache(short stkSeq, byte orgType, STK_ALL_TICK_SAVE tickInfo,
			boolean bfill) {
		// Returns silently when the contract has no slot or its maps are null; clearAllTick leaves
		// them null after a failed or truncated load.
		STK_ALL_TICK_COMBO pAllTick_Combo = getAllTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pAllTick_Combo)
			return;
		else if ((null == pAllTick_Combo.caches) || (null == pAllTick_Combo.flags))
			return;

		STK_ALL_TICK_CACHE pTick_Cache = null;

		// An absent index gets an empty cache entry first, which then passes the emptiness test
		// below and receives the tick.
		if (pAllTick_Combo.caches.indexOfKey(tickInfo.index) >= 0) {
			pTick_Cache = pAllTick_Combo.caches.get(tickInfo.index);
		}
		if (null == pTick_Cache) {
			pTick_Cache = new STK_ALL_TICK_CACHE();
			pAllTick_Combo.caches.put(tickInfo.index, pTick_Cache);
		}

		// 如果cache已經有存放資料則不保存
		if (Integer.MIN_VALUE != pTick_Cache.lastPrice)
			return;

		// Integer.MIN_VALUE in lastPrice is the empty marker, so only the first tick written for
		// an index is kept.
		pTick_Cache.copyData(tickInfo.cache);

		// A true flag means changed, and saveNewStockAllTick2File writes only ticks with true
		// flags. Ticks loaded from the file (bfill true) are stored as false so they are not
		// written twice.
		if (false == bfill) {
			pAllTick_Combo.flags.put(tickInfo.index, true);
		} else {
			pAllTick_Combo.flags.put(tickInfo.index, false);
		}

		if (pAllTick_Combo.index < tickInfo.index + 1) {
			pAllTick_Combo.index = tickInfo.index + 1;
		}
	}

	/**
	 * 分鐘TICK實際存入記憶體(從file儲存時)
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param bBlock 分鐘TICK Data Block
	 */
	protected void saveMinTickFromFile(short stkSeq, byte orgType, STK_MIN_TICK_BLOCK bBlock) {
		// 301 minute slots is the most this reads, the same limit getMinTickBrokenBlock scans.
		// Passing bMerge false and bUpdateSaveOnly true copies each stored bar without tagging
		// no-trade minutes.
		for (int i = 0; i < 301
				&& i < bBlock.mBlockHeader.tickCount
				&& i < bBlock.mTickCollector.length;
				++i) {
			saveMinTick2Cache(stkSeq, orgType, bBlock.mTickCollector[i], false, true);
		}
	}

	/**
	 * 儲存分鐘TICK(如果要合併，則是累加該行情)
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param Minsave 分鐘TICK紀錄
	 * @param bMerge 是否進行合併
	 * @param bUpdateSaveOnly 僅儲存，不標記無交易
	 */
	public void saveMinTick2Cache(short stkSeq, byte orgType, STK_MIN_TICK_SAVE Minsave,
			boolean bMerge, boolean bUpdateSaveOnly) {
		// Minsave.time is a minute offset into caches, and count is the number of minute slots the
		// list was built with.
		STK_MIN_TICK_LIST pMin_Tick_List = getMinTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pMin_Tick_List)
			return;

		boolean bIsBigSeq = false;

		int size = Minsave.time;
		if (size < 0)
			return;
		else if (Minsave.time >= pMin_Tick_List.count) {
			size = pMin_Tick_List.count - 1;
			bIsBigSeq = true;
		}

		STK_MIN_TICK_CACHE pMinTickCache = pMin_Tick_List.caches[size];

		if (false == bMerge)// 新增
		{
			if (false == bIsBigSeq) {
				pMinTickCache.copyData(Minsave.cache);
				// askPrice equal to Short.MAX_VALUE marks a minute without data. Unless
				// bUpdateSaveOnly is set, such a minute is flagged as no-trade, so the merge and
				// the broken-minute scan skip it.
				if (false == bUpdateSaveOnly
						&& (pMinTickCache.askPrice == Short.MAX_VALUE)) {
					pMinTickCache.flag |= TICK_RESERVE_NOTRADE;
				}
				// size grows to one past the minute written and never shrinks; writing minute 12
				// to a list of size 5 gives 13.
				if (pMin_Tick_List.size < size + 1) {
					pMin_Tick_List.size = Minsave.time + 1;
				}

			} else {
				// 超過本日buffer，更新最後一格
				if (pMinTickCache.askPrice == Short.MAX_VALUE) {
					pMinTickCache.copyData(Minsave.cache);

					if (pMin_Tick_List.size < size + 1) {
						pMin_Tick_List.size = size + 1;
					}
				}
				// 收到有效價格
				else if (Integer.MIN_VALUE != Minsave.cache.askPrice) {
					// Here the incoming askPrice is treated as an absolute price. The stored bar
					// keeps the open in time, and high (bidPrice), low (totalVolume) and close
					// (askPrice) as offsets from that open, with volume accumulating in
					// openInterest.
					int iBasePrice;
					// 開盤價設定過
					if (Integer.MIN_VALUE != pMinTickCache.time) {
						iBasePrice = pMinTickCache.time;
					}
					else {
						iBasePrice = pMinTickCache.totalVolume;
						if (iBasePrice > Minsave.cache.askPrice) {
							pMinTickCache.totalVolume = Minsave.cache.askPrice;
						}
					}

					// 重設最低價
					if ((iBasePrice + pMinTickCache.totalVolume) > Minsave.cache.askPrice) {
						pMinTickCache.totalVolume = Minsave.cache.askPrice - iBasePrice;
					}

					// 重設最高價
					if ((iBasePrice + pMinTickCache.bidPrice) < Minsave.cache.askPrice)
						pMinTickCache.bidPrice = (short) (Minsave.cache.askPrice - iBasePrice);

					// 收盤
					pMinTickCache.askPrice = (short) (Minsave.cache.askPrice - iBasePrice);
					// 成交量
					pMinTickCache.openInterest += Minsave.cache.openInterest;
				}
			}
		} else// 合併
		{
			// 尚未設定過
			if (Integer.MIN_VALUE == pMinTickCache.totalVolume) {
				pMinTickCache.status = Minsave.cache.status;
				pMinTickCache.time = Minsave.cache.askPrice; // 開盤價
				pMinTickCache.bidPrice = 0;
				pMinTickCache.totalVolume = 0;
				pMinTickCache.askPrice = 0;
				pMinTickCache.openInterest = Minsave.cache.openInterest;
			}
			else {
				int iBasePrice;
				// 開盤價設定過
				if (Integer.MIN_VALUE != pMinTickCache.time) {
					iBasePrice = pMinTickCache.time;
				}
				else {
					iBasePrice = pMinTickCache.totalVolume;
					if (iBasePrice > Minsave.cache.askPrice)
						pMinTickCache.totalVolume = Minsave.cache.askPrice;
				}

				// 重設最低價
				if ((iBasePrice + pMinTickCache.totalVolume) > Minsave.cache.askPrice)
					pMinTickCache.totalVolume = Minsave.cache.askPrice - iBasePrice;
				// 重設最高價
				if ((iBasePrice + pMinTickCache.bidPrice) < Minsave.cache.askPrice)
					pMinTickCache.bidPrice = (short) (Minsave.cache.askPrice - iBasePrice);
				// 收盤
				pMinTickCache.askPrice = (short) (Minsave.cache.askPrice - iBasePrice);
				// 成交量
				pMinTickCache.openInterest += Minsave.cache.openInterest;
			}

			// On the merge path, size also advances to one past the minute slot used, including
			// the clamped last slot.
			if (pMin_Tick_List.size < size + 1) {
				pMin_Tick_List.size = size + 1;
			}
		}
	}

	// ----------------------清除TICK Cache各種方法---------------------------
	/**
	 * 清除全部契約類型的TICK
	 */
	protected void clearAllTick() {
		// Empties every slot's data but keeps count and state. A later lookup of the same contract
		// therefore matches its slot and gets empty maps without reading the file again.
		if (null == this.m_AllTickStore)
			return;
		int iCount = this.m_AllTickStore.length;
		for (int i = 0; i < iCount; ++i) {
			if (null == this.m_AllTickStore[i])
				continue;
			clearAllTick(this.m_AllTickStore[i]);
		}
	}

	/**
	 * 清除全部TICK
	 */
	protected void clearAllTick(STK_ALL_TICK_COMBO Combo) {
		if (null == Combo)
			return;
		if (Combo.caches != null) {
			Combo.caches.clear();
			Combo.caches = null;
		}
		if (Combo.flags != null) {
			Combo.flags.clear();
			Combo.flags = null;
		}
		// A timestamp of 0 makes this slot the first choice for eviction; index 0 makes
		// mergeAllTick2MinTick treat the contract as having no ticks.
		Combo.timestamp = 0;
		Combo.index = 0;
	}

	/**
	 * 清除全部契約類型的分時TICK
	 */
	protected void clearMinTick() {
		if (null == this.m_MinTickStore)
			return;
		int iCount = this.m_MinTickStore.length;

		for (int i = 0; i < iCount; ++i) {
			if (null == this.m_MinTickStore[i])
				continue;
			clearMinTick(this.m_MinTickStore[i]);
		}
	}

	/**
	 * 清除全部分時TICK
	 */
	protected void clearMinTick(STK_MIN_TICK_LIST pList) {
		// Resets the first count minutes, zeroes the flag bytes, and clears stamp and size, while
		// head and state keep the list tied to its contract.
		if (null == pList)
			return;

		for (int i = 0; i < pList.count && i < pList.caches.length; ++i)
			pList.caches[i].ResetData();

		Arrays.fill(pList.flags, (byte) 0);

		pList.stamp = 0;
		pList.size = 0;
	}

	// ----------------------檔案操作各種方法---------------------------

	/**
	 * 開啟所有TICK檔案
	 */
	protected boolean openAllFile(short iTableSize, boolean bNewTableSize) {
		// Any previous handle is closed first, so only one handle to the file exists at a time.
		if (null != m_raAllFile) {
			try {
				m_raAllFile.close();
				m_raAllFile = null;
			} catch (IOException e1) {
				e1.printStackTrace();
				m_raAllFile = null;
			}
		}

		// Deleting first forces the branch below to build a new file with iTableSize entries,
		// discarding every contract's blocks.
		if (bNewTableSize) {// 直接刪除
			deleteFile(m_AllFileName);
		}

		try {
			// Mode "rw" creates the file when absent. A FileNotFoundException leaves the handle
			// null, and the method returns false.
			m_raAllFile = new RandomAccessFile(m_AllFileName.toString(), "rw");// 要可以讀寫
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (m_raAllFile == null)
			return false;
		boolean bHasError = false;
		try {
			if (m_raAllFile.length() > 0)// 檔案已存在
			{
				// An existing file is returned as is, without checking its header; callers
				// validate it themselves.
				return true;
			} else// 檔案還未建立
			{
				FILE_STRUCT file_struct = new FILE_STRUCT();
				file_struct.fileMark = ALL_FILE_MARK;
				file_struct.version = 3;
				file_struct.tableSize = iTableSize;
				file_struct.tradeDate = m_AllTradeDate;
				file_struct.blockSize = STK_ALL_TICK_BLOCK.getDataSize();
				file_struct.dataLength = (short) (file_struct.fileMark
						+ 3
						+ file_struct.blockSize + iTableSize);

				int offset = 0;
				// Each table entry is 4 bytes, so 4096 entries take 16384 bytes. The buffer is
				// sized to the larger of that and the 13-byte header.
				int tmpSize = iTableSize * 4;
				byte[] buffer = new byte[FILE_STRUCT.getDataSize() > tmpSize ? (int) FILE_STRUCT
						.getDataSize() : tmpSize];
				Arrays.fill(buffer, (byte) 0);

				// Only the 13 header bytes are written first, because getBytes returns the end
				// offset of what it wrote.
				offset += file_struct.getBytes(buffer, (short) offset);
				m_raAllFile.write(buffer, 0, offset);

				// Table區建立
				Arrays.fill(buffer, (byte) 255);// (byte)0xff--> -1
				// Every table entry becomes 0xFFFFFFFF, so both halves read as -1 (no chain).
				// Blocks then start at byte 13 + tableSize * 4.
				m_raAllFile.write(buffer, 0, tmpSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			KernelLog.d("OptionServiceDataClient", e.toString());
			bHasError = true;
		}

		if (bHasError) {
			closeAllFile();
			return false;
		}
		return true;
	}

	/**
	 * 開啟所有分時Tick檔案
	 */
	protected boolean openMinFile(short iTableSize, boolean bNewTableSize)
	{
		// Same construction as openAllFile, but for the minute file with the 'M' mark and the
		// minute block size, and errors are not logged.
		if (null != m_raMinFile) {
			try {
				m_raMinFile.close();
				m_raMinFile = null;
			} catch (IOException e1) {
				e1.printStackTrace();
				m_raMinFile = null;
			}
		}
		if (bNewTableSize) {// 直接刪除檔案
			deleteFile(m_MinFileName);
		}

		try {
			m_raMinFile = new RandomAccessFile(m_MinFileName.toString(), "rw");// 要可以讀寫
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (m_raMinFile == null)
			return false;

		boolean bHasError = false;
		try {
			if (m_raMinFile.length() > 0)// 檔已存在
			{
				return true;
			} else// 檔還未建立
			{
				FILE_STRUCT file_struct = new FILE_STRUCT();
				file_struct.fileMark = MIN_FILE_MARK;
				file_struct.version = 3;
				file_struct.tableSize = iTableSize;
				file_struct.tradeDate = m_MinTradeDate;
				file_struct.blockSize = STK_MIN_TICK_BLOCK.getDataSize();
				file_struct.dataLength = (short) (file_struct.fileMark
						+ 3
						+ file_struct.blockSize + iTableSize);

				int offset = 0;
				int tmpSize = iTableSize * 4;
				byte[] buffer = new byte[FILE_STRUCT.getDataSize() > tmpSize ? (int) FILE_STRUCT
						.getDataSize() : tmpSize];
				Arrays.fill(buffer, (byte) 0);

				offset += file_struct.getBytes(buffer, (short) offset);
				m_raMinFile.write(buffer, 0, offset);
				// Table區建立
				Arrays.fill(buffer, (byte) 255);// (byte)0xff--> -1
				m_raMinFile.write(buffer, 0, tmpSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			bHasError = true;
		}

		if (bHasError) {
			closeMinFile();
			return false;
		}

		return true;
	}

	/**
	 * 關閉所有TICK檔案
	 */
	protected void closeAllFile() {
		if (null == m_raAllFile)
			return;

		try {
			m_raAllFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Nulling the field is what makes the reopen checks in the load and flush methods work.
		m_raAllFile = null;
	}

	/**
	 * 關閉所有分時TICK檔案
	 */
	protected void closeMinFile() {
		if (null == m_raMinFile)
			return;

		try {
			m_raMinFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_raMinFile = null;
	}

	/**
	 * 刪除檔案
	 */
	protected void deleteFile(StringBuilder strFileName) {
		File file = new File(strFileName.toString());
		// The delete result is ignored, so deleting a missing file is harmless.
		file.delete();
	}

	/**
	 * 從檔案讀取全部TICK
	 * @param pList 所有TICK紀錄
	 */
	private boolean loadAllTickFromFile(STK_ALL_TICK_COMBO pList) {
		if (null == pList) {
			return false;
		}

		// The timestamp is set before any file access, so even a failed load counts as this slot's
		// use time for eviction.
		pList.timestamp = SystemClock.uptimeMillis();
		if (null == m_raAllFile) {
			if (false == openAllFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
					false))
				return false;
		}

		FILE_STRUCT file_struct = new FILE_STRUCT();

		byte btBuffer[] = new byte[STK_ALL_TICK_BLOCK.getDataSize()];

		try {

			m_raAllFile.seek(0L);
			int iReadLength = m_raAllFile.read(btBuffer, 0, FILE_STRUCT
					.getDataSize());
			// A short read, such as from an empty file, returns false with the slot's maps left
			// empty.
			if (FILE_STRUCT.getDataSize() != iReadLength) {
				closeAllFile();
				return false;
			}

			file_struct.setData(btBuffer, (short) 0);

			// 檔案不合格,重建檔案
			if ((m_AllTradeDate != file_struct.tradeDate)
					|| (3 != file_struct.version)
					|| (STK_ALL_TICK_BLOCK.getDataSize() != file_struct.blockSize)
					|| (file_struct.dataLength != (file_struct.fileMark
							+ file_struct.version + file_struct.blockSize + file_struct.tableSize))) {
				// With false, openAllFile reopens the existing non-empty file without rewriting
				// it; this returns true with nothing loaded, and moveCache2AllFile rebuilds the
				// file later when it flushes.
				if (false == openAllFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
						false)) {
					closeAllFile();
					deleteFile(m_AllFileName);
					return false;
				} else {
					closeAllFile();
					return true;
				}

			}

			// 內部代碼超出表格範圍
			if ((pList.count >= file_struct.tableSize)) {
				closeAllFile();
				return false;
			}

			// Table entry position: the entry for stock sequence 10 sits at byte 13 + 40 = 53.
			long iFilePos = FILE_STRUCT.getDataSize() + pList.count * 4;
			m_raAllFile.seek(iFilePos);
			int iFileBlockHeader = m_raAllFile.readInt();

			// The shift is arithmetic and the result is cast to short, so a half of 0xFFFF reads
			// as -1. For entry 0xFFFF0002, state 0 gives -1 (no chain) and state 1 gives block 2.
			short HeadBlockIndex = (short) ((pList.state == 0) ? (iFileBlockHeader >> 16)
					: (iFileBlockHeader & 0xFFFF));

			if (-1 == HeadBlockIndex) {
				closeAllFile();
				return false;
			}

			// 讀入每個Block資料
			long iFileLength = m_raAllFile.length();
			STK_ALL_TICK_BLOCK Block = new STK_ALL_TICK_BLOCK();
			Block.header.nextBlock = HeadBlockIndex;
			// Follows the chain until a block whose nextBlock is -1. Block n sits at 13 +
			// tableSize * 4 + blockSize * n, and each setData replaces nextBlock with the value
			// stored in the file.
			while (Block.header.nextBlock != -1) {
				iFilePos = FILE_STRUCT.getDataSize() + file_struct.tableSize * 4
						+ file_struct.blockSize * Block.header.nextBlock;
				// A block lying past the end of the file aborts the load and clears any ticks
				// already loaded, which leaves the slot's maps null.
				if (iFileLength < (iFilePos + file_struct.blockSize)) {
					closeAllFile();
					clearAllTick(pList);
					return false;
				}
				m_raAllFile.seek(iFilePos);
				int size = m_raAllFile.read(btBuffer, 0, file_struct.blockSize);
				if (file_struct.blockSize != size) {
					closeAllFile();
					clearAllTick(pList);
					return false;
				}

				Block.setData(btBuffer, (short) 0);

				// 讀入資料，存入cache...
				saveAllTickFromFile(pList.count, pList.state, Block);
			}
		} catch (IOException e) {
			e.printStackTrace();
			closeAllFile();
			return false;
		}
		closeAllFile();
		return true;
	}

	/**
	 * 從檔案讀取分時TICK
	 * @param pList 所有分時TICK紀錄
	 */
	protected boolean readMinTickFromFile(STK_MIN_TICK_LIST pList) {
		// Mirrors loadAllTickFromFile for the minute file, keyed by head instead of count. It also
		// turns an ArrayIndexOutOfBoundsException raised while parsing or storing into a false
		// result.
		if (null == pList)
			return false;

		pList.stamp = SystemClock.uptimeMillis();
		if (null == m_raMinFile) {
			if (false == openMinFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
					false))
				return false;
		}

		FILE_STRUCT file_struct = new FILE_STRUCT();

		byte btBuffer[] = new byte[STK_MIN_TICK_BLOCK.getDataSize()];

		try {

			m_raMinFile.seek(0L);
			int size = m_raMinFile.read(btBuffer, 0, FILE_STRUCT
					.getDataSize());

			if (FILE_STRUCT.getDataSize() != size) {
				closeMinFile();
				return false;
			}
			file_struct.setData(btBuffer, (short) 0);

			// 檔案不合格,重建檔案
			if ((m_MinTradeDate != file_struct.tradeDate)
					|| (3 != file_struct.version)
					|| (STK_MIN_TICK_BLOCK.getDataSize() != file_struct.blockSize)
					|| (file_struct.dataLength != (file_struct.fileMark
							+ file_struct.version + file_struct.blockSize + file_struct.tableSize))) {
				// As in the all-tick load, a mismatched header is kept and the method returns true
				// with nothing read; moveCache2MinFile rebuilds the file when it flushes.
				if (false == openMinFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
						false)) {
					closeMinFile();
					deleteFile(m_MinFileName);
					return false;
				} else {
					closeMinFile();
					return true;
				}
			}

			// 內部代碼超出表格範圍
			if ((pList.head >= file_struct.tableSize)) {
				closeMinFile();
				return false;
			}

			long iFilePos = FILE_STRUCT.getDataSize() + pList.head * 4;
			m_raMinFile.seek(iFilePos);
			int iFileBlockHeader = m_raMinFile.readInt();

			short HeadBlockIndex = (short) ((pList.state == 0) ? (iFileBlockHeader >> 16)
					: (iFileBlockHeader & 0xFFFF));

			if (-1 == HeadBlockIndex) {
				closeMinFile();
				return false;
			}

			// 讀入每個Block資料
			long iFileLength = m_raMinFile.length();
			STK_MIN_TICK_BLOCK Block = new STK_MIN_TICK_BLOCK();
			Block.mBlockHeader.nextBlock = HeadBlockIndex;

			while (Block.mBlockHeader.nextBlock != -1) {
				iFilePos = FILE_STRUCT.getDataSize() + file_struct.tableSize
						* 4 + file_struct.blockSize * Block.mBlockHeader.nextBlock;
				if (iFileLength < (iFilePos + file_struct.blockSize)) {
					closeMinFile();
					clearMinTick(pList);
					return false;
				}

				m_raMinFile.seek(iFilePos);

				size = m_raMinFile
						.read(btBuffer, 0, file_struct.blockSize);
				if (file_struct.blockSize != size) {
					closeMinFile();
					clearMinTick(pList);
					return false;
				}

				Block.setData(btBuffer, (short) 0);
				// 讀入資料，存入cache...
				saveMinTickFromFile(pList.head, pList.state, Block);
			}
		} catch (IOException e) {
			e.printStackTrace();
			closeMinFile();
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			closeMinFile();
			return false;
		}

		closeMinFile();
		return true;
	}

	/**
	 * 將有變動的ALL TICK寫入檔案中
	 */
	protected boolean saveNewStockAllTick2File(STK_ALL_TICK_COMBO pAllTick_Combo,
			int iFileBlockHeader, long iFileBlockHeaderPos,
			FILE_STRUCT file_struct, STK_ALL_TICK_BLOCK Block, short HeadBlockIndex,
			short PrevBlockIndex, boolean bThisBlockEmpty) {
		// Block is the working block: empty when the contract has no chain, otherwise the last
		// non-full block read from the file. HeadBlockIndex is where it goes, with -1 meaning
		// append at the end of the file. PrevBlockIndex names a block whose link must be pointed
		// at that appended block.
		if (null == pAllTick_Combo) {
			return false;
		}
		if (pAllTick_Combo.caches == null) {
			return false;
		}
		if (null == m_raAllFile)
			return false;

		try {

			byte lastType = pAllTick_Combo.state;
			long iIndexFilePos = 0;

			long iFileLength = m_raAllFile.length();

			// 第一次寫入時，header位置要寫入表格
			boolean bWriteHeader;
			// With no chain yet, the first block written becomes the chain head, so the table
			// entry at iFileBlockHeaderPos must be rewritten once.
			if (bThisBlockEmpty) {
				Block.resetData();
				bWriteHeader = true;
			} else {
				bWriteHeader = false;
			}

			// 需要把前一個block連到新的block
			boolean bNewBlock;
			// Appending after a full chain: iIndexFilePos is set to the start of the previous
			// block, where the new block's index is later written as a short.
			if ((-1 == HeadBlockIndex) && (-1 != PrevBlockIndex)) {

				iIndexFilePos = FILE_STRUCT.getDataSize()
						+ file_struct.tableSize * 4
						+ PrevBlockIndex * STK_ALL_TICK_BLOCK.getDataSize();

				bNewBlock = true;
			} else {
				bNewBlock = false;
			}

			byte btBuffer[] = new byte[STK_ALL_TICK_BLOCK.getDataSize()];

			STK_ALL_TICK_SAVE Minsave = new STK_ALL_TICK_SAVE();

			int iCount = pAllTick_Combo.caches.size();
			// iLast is the position of the last changed, non-empty tick, so the partly filled
			// final block is still written. If no tick qualifies, nothing is written.
			int iLast = -1;
			for (int i = 0; i < iCount; ++i) {
				if (pAllTick_Combo.flags.valueAt(i)
						&& Integer.MIN_VALUE != pAllTick_Combo.caches.valueAt(i).lastPrice)
					iLast = i;
			}
			// SparseArray iterates in ascending key order, so ticks enter blocks sorted by tick
			// index, and only changed, non-empty ones are written.
			for (int i = 0; i < iCount; ++i) {
				// 檢查是否改變
				if (!pAllTick_Combo.flags.valueAt(i))
					continue;

				STK_ALL_TICK_CACHE pTick_Cache = pAllTick_Combo.caches.valueAt(i);
				Minsave.index = pAllTick_Combo.caches.keyAt(i);
				Minsave.cache = pTick_Cache;

				if (Integer.MIN_VALUE == Minsave.cache.lastPrice)
					continue;

				Block.saves[Block.header.tickCount].index = Minsave.index;
				// The block's save slot refers to the cached tick object itself; it is serialized
				// right away and the slots are overwritten for the next block.
				Block.saves[Block.header.tickCount++].cache = pTick_Cache;

				// block已滿或最後一筆
				if (((Block.header.tickCount >= 64) || (i == iLast))
						&& (Block.header.tickCount > 0)) {
					// When appending, the next free block index is the block-area length divided
					// by the block size. A file of 13 + 16384 + 3 * blockSize bytes yields index
					// 3.
					long iBlockLength = m_raAllFile.length()
							- FILE_STRUCT.getDataSize()
							- file_struct.tableSize * 4;
					if (-1 == HeadBlockIndex) {
						HeadBlockIndex = (short) (iBlockLength / STK_ALL_TICK_BLOCK
								.getDataSize());
					}
					long buffer1 = STK_ALL_TICK_BLOCK.getDataSize()
							* HeadBlockIndex;
					long iBlockFilePos = FILE_STRUCT.getDataSize()
							+ file_struct.tableSize * 4 + buffer1;

					// 回連至前一個block
					if (bNewBlock) {
						m_raAllFile.seek(iIndexFilePos);
						m_raAllFile.writeShort(HeadBlockIndex);
						bNewBlock = false;
					}

					m_raAllFile.seek(iBlockFilePos);
					Arrays.fill(btBuffer, (byte) 0);
					Block.getBytes(btBuffer, (short) 0);
					m_raAllFile.write(btBuffer, 0, STK_ALL_TICK_BLOCK
							.getDataSize());

					// 轉下一個blockIndex
					short NextBlockIndex;
					// After writing, the chain is searched for the next non-full block; if the
					// block just written has no successor, or the end of the chain is full, the
					// next batch is appended as a new block.
					if (-1 != Block.header.nextBlock) {
						while (true) {
							long iNextFilePos = (long) (Block.header.nextBlock
									* STK_ALL_TICK_BLOCK.getDataSize())
									+ (FILE_STRUCT.getDataSize() + file_struct.tableSize * 4);
							m_raAllFile.seek(iNextFilePos);

							Arrays.fill(btBuffer, (byte) 0);
							m_raAllFile.read(btBuffer, 0,
									STK_ALL_TICK_BLOCK.getDataSize());

							Block.setData(btBuffer, (short) 0);
							// 最後一個block且已滿，改用新的block
							if ((-1 == Block.header.nextBlock)
									&& (Block.header.tickCount >= 64)) {
								Block.resetData();
								Block.header.nextBlock = -1;// 位置=File最後
								Block.header.tickCount = 0;
								NextBlockIndex = -1;
								bNewBlock = true;
								break;
							}
							if (Block.header.tickCount < 64) {// 找到這一頁沒有滿
								NextBlockIndex = (short) ((iNextFilePos
										- FILE_STRUCT.getDataSize() - file_struct.tableSize * 4) / STK_ALL_TICK_BLOCK
										.getDataSize());
								break;
							}
							iBlockFilePos = iNextFilePos;
						}
					} else {
						Block.resetData();
						Block.header.nextBlock = -1;
						Block.header.tickCount = 0;
						NextBlockIndex = -1;
						bNewBlock = true;
					}

					// Only the first write updates the table, keeping the other half. Entry
					// 0xFFFFFFFF with state 0 and head 3 becomes (3 << 16) + 0xFFFF = 0x0003FFFF.
					if (bWriteHeader) {
						// 將新的block位置存在table
						int iNewBlockHeader = (lastType == 0)
								? (HeadBlockIndex << 16) + (iFileBlockHeader & 0xFFFF)
								: (iFileBlockHeader & ~0xFFFF) + HeadBlockIndex;

						m_raAllFile.seek(iFileBlockHeaderPos);
						m_raAllFile.writeInt(iNewBlockHeader);

						// Later batches go to NextBlockIndex, or are appended when it is -1, and
						// are linked from the block just written.
						HeadBlockIndex = NextBlockIndex;
						iIndexFilePos = iBlockFilePos;
						bWriteHeader = false;
					} else {
						HeadBlockIndex = NextBlockIndex;
						iIndexFilePos = iBlockFilePos;
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 將盤中記憶體ALL TICK合併回檔案中
	 */
	protected boolean moveCache2AllFile() {
		// Flushes every resident contract and then drops the whole store. Slots with count 0 are
		// free or reset slots and are skipped.
		if (null == m_AllTickStore)
			return true;
		int size = m_AllTickStore.length;
		for (int i = 0; i < size; ++i) {
			STK_ALL_TICK_COMBO pCombo = m_AllTickStore[i];
			if (null == pCombo)
				continue;
			else if (pCombo.count == 0)
				continue;

			// 盤中存在暫存的資料
			STK_ALL_TICK_SAVE pTickSave[] = getTmpTickSave(pCombo.count, pCombo.state);
			if (null != pTickSave) {
				int iTmpCount = pTickSave.length;
				for (int seq = 0; seq < iTmpCount; ++seq) {
					// Stops at the first null slot because saveAllTick2Tmp fills slots from the
					// front.
					if (null == pTickSave[seq])
						break;

					STK_ALL_TICK_CACHE pTick_Cache = new STK_ALL_TICK_CACHE();
					pTick_Cache.copyData(pTickSave[seq].cache);
					if (null == pCombo.caches)
						pCombo.caches = new SparseArray<STK_ALL_TICK_CACHE>();
					pCombo.caches.put(pTickSave[seq].index, pTickSave[seq].cache);
					if (null == pCombo.flags)
						pCombo.flags = new SparseBooleanArray();
					// Pending ticks are marked changed so the file write below includes them.
					pCombo.flags.put(pTickSave[seq].index, true);
				}
				// 釋放所有的暫存TICK
				freeTmpTickSave(pCombo.count, pCombo.state, true);
			}

			// Writing must come before clearAllTick, which releases the maps that hold the data.
			moveCache2AllFile(pCombo);
			clearAllTick(pCombo);
		}
		// delete buffer
		m_AllTickStore = null;
		return true;
	}

	/**
	 * 將盤中記憶體ALL TICK合併回檔案中
	 * @param pAllTick_Combo 所有TICK資訊
	 */
	protected boolean moveCache2AllFile(STK_ALL_TICK_COMBO pAllTick_Combo) {
		// Validates the header, grows the index table when the stock sequence does not fit,
		// rebuilds an invalid file, then finds where this contract's ticks go and passes them to
		// saveNewStockAllTick2File.
		if (null == pAllTick_Combo)
			return false;

		if (null == m_raAllFile) {
			if (false == openAllFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
					false))
				return false;
		}

		FILE_STRUCT file_struct = new FILE_STRUCT();

		try {
			byte btBuffer[] = new byte[STK_ALL_TICK_BLOCK.getDataSize()];
			m_raAllFile.seek(0L);
			int buffer = m_raAllFile.read(btBuffer, 0,
					FILE_STRUCT.getDataSize());
			if (FILE_STRUCT.getDataSize() != buffer) {
				closeAllFile();
				return false;
			}

			file_struct.setData(btBuffer, (short) 0);

			STK_ALL_TICK_BLOCK Block = new STK_ALL_TICK_BLOCK();

			if ((m_AllTradeDate == file_struct.tradeDate)
					&& (3 == file_struct.version)
					&& (STK_ALL_TICK_BLOCK.getDataSize() == file_struct.blockSize)
					&& (file_struct.dataLength == (file_struct.fileMark
							+ file_struct.version + file_struct.blockSize + file_struct.tableSize))) {
				// 內部代碼超出表格範圍，擴充檔案
				if (pAllTick_Combo.count >= file_struct.tableSize) {
					// adjustAllFile copies the file into one with a larger table and reopens it;
					// the header is read again so tableSize below is the new one.
					if (!adjustAllFile(pAllTick_Combo.count, Block)) {
						closeAllFile();
						return false;
					}
					m_raAllFile.seek(0L);
					int buffer2 = m_raAllFile.read(btBuffer, 0,
							FILE_STRUCT.getDataSize());
					if (FILE_STRUCT.getDataSize() != buffer2) {
						closeAllFile();
						return false;
					}

					file_struct.setData(btBuffer, (short) 0);
				}
			} else {
				// 檔案不合格,重建檔案
				int newTableSize = pAllTick_Combo.count >= OptQuoteTickManager.DEFAULT_TABLE_SIZE ? (pAllTick_Combo.count / 64 + 1) * 64
						: OptQuoteTickManager.DEFAULT_TABLE_SIZE;
				// Passing true deletes the old file, so blocks of every other contract in it are
				// lost as well.
				if ((openAllFile((short) newTableSize, true) == false)) {
					deleteFile(m_AllFileName);
					return false;
				}
				m_raAllFile.seek(0L);
				int buffer2 = m_raAllFile.read(btBuffer, 0,
						FILE_STRUCT.getDataSize());
				if (FILE_STRUCT.getDataSize() != buffer2) {
					closeAllFile();
					return false;
				}

				file_struct.setData(btBuffer, (short) 0);
			}

			short PrevBlockIndex = -1;
			long iIndexFilePos = FILE_STRUCT.getDataSize()
					+ pAllTick_Combo.count * 4;

			m_raAllFile.seek(iIndexFilePos);
			int iFileBlockHeader = m_raAllFile.readInt();

			int HeadBlockIndex = (pAllTick_Combo.state == 0) ? (iFileBlockHeader >> 16)
					: (iFileBlockHeader & 0xFFFF);

			Block.resetData();
			Block.header.nextBlock = (short) HeadBlockIndex;

			// 該Stock在檔案中沒有資料
			if (-1 == Block.header.nextBlock) {
				boolean bOK = saveNewStockAllTick2File(pAllTick_Combo,
						iFileBlockHeader, iIndexFilePos, file_struct, Block,
						(short) -1, (short) -1, true);
				closeAllFile();
				return bOK;
			}

			// 找出最後一個沒滿的block
			long iFileLength = m_raAllFile.length();
			long iBlockFilePos = iIndexFilePos;
			// Walks the chain until the first block with fewer than 64 ticks. PrevBlockIndex ends
			// as the index of the last block visited.
			while (-1 != Block.header.nextBlock) {
				iBlockFilePos = FILE_STRUCT.getDataSize()
						+ file_struct.tableSize * 4
						+ file_struct.blockSize * Block.header.nextBlock;
				if (iFileLength < (iBlockFilePos + file_struct.blockSize)) {
					closeAllFile();
					return false;
				}

				m_raAllFile.seek(iBlockFilePos);
				PrevBlockIndex = Block.header.nextBlock;
				Arrays.fill(btBuffer, (byte) 0);
				m_raAllFile.read(btBuffer, 0,
						STK_ALL_TICK_BLOCK.getDataSize());
				Block.setData(btBuffer, (short) 0);

				if (Block.header.tickCount < 64) {
					break;
				}
			}

			// 全部block已滿，接在最後一個block之後
			if (Block.header.tickCount >= 64) {
				Block.resetData();
				boolean bOK = saveNewStockAllTick2File(pAllTick_Combo,
						iFileBlockHeader, iIndexFilePos, file_struct, Block,
						(short) -1, PrevBlockIndex, false);

				closeAllFile();
				return bOK;
			}

			// 存檔至最後未滿的Block
			m_raAllFile.seek(iBlockFilePos);
			Arrays.fill(btBuffer, (byte) 0);
			m_raAllFile.read(btBuffer, 0,
					STK_ALL_TICK_BLOCK.getDataSize());
			Block.setData(btBuffer, (short) 0);

			// The target index is recovered from the block's file position: (position - 13 -
			// tableSize * 4) / block size.
			boolean bOK = saveNewStockAllTick2File(pAllTick_Combo,
					iFileBlockHeader, iIndexFilePos, file_struct,
					Block, (short) ((iBlockFilePos - FILE_STRUCT.getDataSize()
							- file_struct.tableSize * 4) / STK_ALL_TICK_BLOCK.getDataSize()),
					(short) -1, false);

			closeAllFile();
			return bOK;
		} catch (IOException e) {
			e.printStackTrace();
			closeAllFile();
			return false;
		}
	}

	/**
	 * 擴充盤中所有TICK檔案
	 */
	protected boolean adjustAllFile(short iInternalID, STK_ALL_TICK_BLOCK block) {
		// Rebuilds the all-tick file with a larger index table. Block positions are counted from
		// the end of the table, so copying the blocks verbatim keeps every chain index valid.
		if (null == m_raAllFile)
			return false;

		// Sequences of 16384 or more are refused, and no file change is made.
		if (iInternalID >= 16384)
			return false;

		FILE_STRUCT file_struct = new FILE_STRUCT();

		try {
			byte btBuffer[] = new byte[FILE_STRUCT.getDataSize()];
			m_raAllFile.seek(0L);
			long buffer2 = m_raAllFile.read(btBuffer, 0,
					FILE_STRUCT.getDataSize());
			if (FILE_STRUCT.getDataSize() != buffer2) {
				closeAllFile();
				return false;
			}

			file_struct.setData(btBuffer, (short) 0);

			// 原檔案的table已足夠大，不需擴充
			if (iInternalID < file_struct.tableSize) {
				return true;
			}
			int orig_table[] = new int[file_struct.tableSize];

			int iSize = STK_ALL_TICK_BLOCK.getDataSize();
			if (iSize < file_struct.tableSize * 4) {
				iSize = file_struct.tableSize * 4;
			}
			byte tableBuffer[] = new byte[iSize];

			// After the 13-byte header read, the file pointer sits at the table, so this reads all
			// tableSize entries.
			long iReadLength = m_raAllFile.read(tableBuffer, 0,
					file_struct.tableSize * 4);

			if ((file_struct.tableSize * 4) != iReadLength) {
				return false;
			}
			//將表格內容轉存至陣列中
			int btBufferIndex = 0;
			for (int i = 0; i < file_struct.tableSize; ++i) {
				orig_table[i] = ByteTransfer.bytes2Int(tableBuffer, btBufferIndex);
				btBufferIndex += ByteTransfer.getOffset();
			}

			// 開啟暫存檔案
			RandomAccessFile new_raAllFile = null;
			StringBuilder tmp_All_FileName = new StringBuilder(m_strFilePath);
			tmp_All_FileName.append("/tmp_").append("OptionATick.dat");

			deleteFile(tmp_All_FileName);
			try {
				new_raAllFile = new RandomAccessFile(tmp_All_FileName
						.toString(), "rw");// 要可以讀寫
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (null == new_raAllFile) {
				return false;
			}

			// Table size rounds up past the sequence in steps of 64; sequence 4100 gives 65 * 64 =
			// 4160 entries.
			short new_table_Element_Size = (short) ((iInternalID / 64 + 1) * 64);
			int new_table[] = new int[new_table_Element_Size];

			FILE_STRUCT new_filestruct = new FILE_STRUCT();

			// New entries are -1 (no chains); the old entries are copied to the front, keeping
			// their positions.
			Arrays.fill(new_table, -1);

			// 資料複製
			System.arraycopy(orig_table, 0, new_table, 0,
					file_struct.tableSize);

			// 寫入檔頭
			new_filestruct.tradeDate = m_AllTradeDate;
			new_filestruct.fileMark = ALL_FILE_MARK;
			new_filestruct.version = 3;
			new_filestruct.blockSize = STK_ALL_TICK_BLOCK.getDataSize();
			new_filestruct.tableSize = new_table_Element_Size;
			new_filestruct.dataLength = (short) (new_filestruct.fileMark
					+ 3 + new_filestruct.blockSize + new_filestruct.tableSize);

			int tmpBtBufferSize = iSize < new_filestruct.tableSize * 4 ? new_filestruct.tableSize * 4
					: iSize;
			btBuffer = new byte[tmpBtBufferSize];
			Arrays.fill(btBuffer, (byte) 0);
			new_filestruct.getBytes(btBuffer, (short) 0);
			new_raAllFile.write(btBuffer, 0, FILE_STRUCT.getDataSize());

			Arrays.fill(btBuffer, (byte) 0);
			int offset = 0;
			for (int i = 0; i < new_table_Element_Size; ++i) {
				offset += ByteTransfer.int2Bytes(btBuffer, offset, new_table[i]);
			}
			new_raAllFile.write(btBuffer, 0, offset);

			long oldLength = m_raAllFile.length();//原長度
			long iIndex = FILE_STRUCT.getDataSize() + file_struct.tableSize
					* 4;//位置初始在原表格之後
			m_raAllFile.seek(iIndex);
			boolean bOK = true;
			//複製原block資料
			while (iIndex < oldLength) {
				Arrays.fill(btBuffer, (byte) 0);
				long buffer10 = m_raAllFile.read(btBuffer, 0,
						STK_ALL_TICK_BLOCK.getDataSize());
				if (STK_ALL_TICK_BLOCK.getDataSize() != buffer10) {
					bOK = false;
					break;
				}

				new_raAllFile.write(btBuffer, 0, STK_ALL_TICK_BLOCK.getDataSize());
				iIndex += STK_ALL_TICK_BLOCK.getDataSize();
			}

			new_raAllFile.close();
			if (bOK == false) {
				deleteFile(tmp_All_FileName);
				return false;
			}

			// Swap order: close, delete the original, rename the temporary file into its place,
			// then reopen. Because the file is non-empty, the reopen keeps it as written and
			// ignores the default size.
			closeAllFile();

			deleteFile(m_AllFileName);

			moveFile(tmp_All_FileName, m_AllFileName);

			if (openAllFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE, false) == false)
				return false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 擴充盤中分時TICK檔案
	 */
	private boolean expandMinFile(short iInternalID, STK_MIN_TICK_BLOCK block) {
		// Same rebuild as adjustAllFile for the minute file. The copy loop relies on the file
		// pointer already sitting at the block area after the header and table reads.
		if (null == m_raMinFile)
			return false;

		if (iInternalID >= 16384)
			return false;

		FILE_STRUCT file_struct = new FILE_STRUCT();

		try {
			byte btBuffer[] = new byte[FILE_STRUCT.getDataSize()];
			m_raMinFile.seek(0L);
			long buffer2 = m_raMinFile.read(btBuffer, 0,
					FILE_STRUCT.getDataSize());
			if (FILE_STRUCT.getDataSize() != buffer2) {
				closeMinFile();
				return false;
			}

			file_struct.setData(btBuffer, (short) 0);

			// 原檔案的table已足夠大，不需擴充
			if (iInternalID < file_struct.tableSize)
				return true;

			int orig_table[] = new int[file_struct.tableSize];

			int iSize = STK_MIN_TICK_BLOCK.getDataSize();
			if (iSize < file_struct.tableSize * 4) {
				iSize = file_struct.tableSize * 4;
			}
			byte tableBuffer[] = new byte[iSize];

			long iReadLength = m_raMinFile.read(tableBuffer, 0,
					file_struct.tableSize * 4);

			if ((file_struct.tableSize * 4) != iReadLength) {
				return false;
			}
			//將表格內容轉存至陣列中
			int btBufferIndex = 0;
			for (int i = 0; i < file_struct.tableSize; ++i) {
				orig_table[i] = ByteTransfer.bytes2Int(tableBuffer, btBufferIndex);
				btBufferIndex += ByteTransfer.getOffset();
			}

			// 開啟暫存檔案
			RandomAccessFile new_raMinFile = null;
			StringBuilder tmp_Min_FileName = new StringBuilder(m_strFilePath);
			tmp_Min_FileName.append("/tmp_").append("OptionMTick.dat");

			deleteFile(tmp_Min_FileName);

			try {
				new_raMinFile = new RandomAccessFile(tmp_Min_FileName
						.toString(), "rw");// 要可以讀寫
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (null == new_raMinFile) {
				return false;
			}

			short new_table_Element_Size = (short) ((iInternalID / 64 + 1) * 64);
			int new_table[] = new int[new_table_Element_Size];

			FILE_STRUCT new_filestruct = new FILE_STRUCT();

			Arrays.fill(new_table, -1);

			// 資料複製
			System.arraycopy(orig_table, 0, new_table, 0,
                    file_struct.tableSize);

			// 寫入檔頭
			new_filestruct.tradeDate = m_MinTradeDate;
			new_filestruct.fileMark = MIN_FILE_MARK;
			new_filestruct.version = 3;
			new_filestruct.blockSize = STK_MIN_TICK_BLOCK.getDataSize();
			new_filestruct.tableSize = new_table_Element_Size;
			new_filestruct.dataLength = (short) (new_filestruct.fileMark
					+ 3 + new_filestruct.blockSize + new_filestruct.tableSize);

			int tmpBtBufferSize = iSize < new_filestruct.tableSize * 4 ? new_filestruct.tableSize * 4
					: iSize;
			btBuffer = new byte[tmpBtBufferSize];
			Arrays.fill(btBuffer, (byte) 0);
			new_filestruct.getBytes(btBuffer, (short) 0);
			new_raMinFile.write(btBuffer, 0, FILE_STRUCT.getDataSize());

			Arrays.fill(btBuffer, (byte) 0);

			int offset = 0;
			for (int i = 0; i < new_table_Element_Size; ++i) {
				offset += ByteTransfer.int2Bytes(btBuffer, offset, new_table[i]);
			}
			new_raMinFile.write(btBuffer, 0, offset);

			long diffLen = m_raMinFile.length();
			long iIndex = FILE_STRUCT.getDataSize() + file_struct.tableSize
					* 4;

			boolean bOK = true;
			//複製原block資料
			while (iIndex < diffLen) {
				Arrays.fill(btBuffer, (byte) 0);
				long buffer1 = m_raMinFile.read(btBuffer, 0,
						STK_MIN_TICK_BLOCK.getDataSize());
				if (STK_MIN_TICK_BLOCK.getDataSize() != buffer1) {
					bOK = false;
					break;
				}

				new_raMinFile.write(btBuffer, 0,
						STK_MIN_TICK_BLOCK.getDataSize());
				iIndex += STK_MIN_TICK_BLOCK.getDataSize();
			}

			new_raMinFile.close();
			if (bOK == false) {
				deleteFile(tmp_Min_FileName);
				return false;
			}

			closeMinFile();

			deleteFile(m_MinFileName);
			moveFile(tmp_Min_FileName, m_MinFileName);

			if (openMinFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE, false) == false)
				return false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 搬移檔案
	 */
	public boolean moveFile(StringBuilder srcPath, StringBuilder dstPath) {
		// Returns false when the source is missing or not a regular file; otherwise it returns the
		// result of File.renameTo.
		File f = new File(srcPath.toString());
		if (!f.exists() || !f.isFile()) {
			return false;
		}

		return f.renameTo(new File(dstPath.toString()));
	}

	/**
	 * 將盤中記憶體分時TICK合併回檔案中
	 */
	protected boolean moveCache2MinFile() {
		// Slots with head 0 are free or reset and are skipped; after the loop the whole store is
		// dropped.
		if (null == m_MinTickStore)
			return true;
		int size = m_MinTickStore.length;
		for (int i = 0; i < size; ++i) {
			STK_MIN_TICK_LIST pList = m_MinTickStore[i];
			if (null == pList)
				continue;
			else if (pList.head == 0)
				continue;
			else
				moveCache2MinFile(pList);
		}
		m_MinTickStore = null;
		return true;
	}

	/**
	 * 將盤中記憶體分時TICK合併回檔案中
	 * @param pMin_Tick_List
	 */
	protected boolean moveCache2MinFile(STK_MIN_TICK_LIST pMin_Tick_List) {

		// Each contract has one minute block holding minutes 0 through size - 1, rewritten in
		// place on later flushes; unlike the all-tick file, no chain is grown.
		if (null == pMin_Tick_List)
			return false;

		if (null == m_raMinFile) {
			if (false == openMinFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
					false))
				return false;
		}

		FILE_STRUCT file_struct = new FILE_STRUCT();

		try {
			byte[] btBuffer = new byte[STK_MIN_TICK_BLOCK.getDataSize()];
			m_raMinFile.seek(0L);
			int buffer1 = m_raMinFile.read(btBuffer, 0,
					FILE_STRUCT.getDataSize());
			if (FILE_STRUCT.getDataSize() != buffer1) {
				closeMinFile();
				return false;
			}

			file_struct.setData(btBuffer, (short) 0);

			STK_MIN_TICK_BLOCK Block = new STK_MIN_TICK_BLOCK();

			if ((m_MinTradeDate == file_struct.tradeDate)
					&& (3 == file_struct.version)
					&& (STK_MIN_TICK_BLOCK.getDataSize() == file_struct.blockSize)
					&& (file_struct.dataLength == (file_struct.fileMark
							+ file_struct.version + file_struct.blockSize + file_struct.tableSize))) {
				// 內部代碼超出表格範圍，擴充檔案
				if (pMin_Tick_List.head >= file_struct.tableSize) {
					if (!expandMinFile(pMin_Tick_List.head, Block)) {
						closeMinFile();
						return false;
					}
					m_raMinFile.seek(0L);
					int buffer2 = m_raMinFile.read(btBuffer, 0,
							FILE_STRUCT.getDataSize());
					if (FILE_STRUCT.getDataSize() != buffer2) {
						closeMinFile();
						return false;
					}
					file_struct.setData(btBuffer, (short) 0);
				}
			} else {
				// 檔案不合格,重建檔案
				if ((false == openMinFile((short) (pMin_Tick_List.head >= OptQuoteTickManager.DEFAULT_TABLE_SIZE ? (pMin_Tick_List.head / 64 + 1) * 64
						: OptQuoteTickManager.DEFAULT_TABLE_SIZE), true))) {
					deleteFile(m_MinFileName);
					return false;
				}
				m_raMinFile.seek(0L);
				int buffer2 = m_raMinFile.read(btBuffer, 0,
						FILE_STRUCT.getDataSize());
				if (FILE_STRUCT.getDataSize() != buffer2) {
					closeMinFile();
					return false;
				}
				file_struct.setData(btBuffer, (short) 0);
			}

			// 此Stock在表格中的位置
			long iFilePos = FILE_STRUCT.getDataSize() + pMin_Tick_List.head * 4;

			m_raMinFile.seek(iFilePos);
			int iFileBlockHeader = m_raMinFile.readInt();

			int HeadBlockIndex = (pMin_Tick_List.state == 0) ? (iFileBlockHeader >> 16)
					: (iFileBlockHeader & 0xFFFF);

			Block.resetData();
			Block.mBlockHeader.nextBlock = (short) HeadBlockIndex;

			// Each collector entry takes the minute offset and shares the cached bar. A size
			// larger than the collector raises the ArrayIndexOutOfBoundsException caught below.
			for (int i = 0; i < pMin_Tick_List.size; ++i) {
				Block.mTickCollector[i].time = i;
				Block.mTickCollector[i].cache = pMin_Tick_List.caches[i];
			}

			long iFileLength = m_raMinFile.length();
			// 該Stock在檔案中沒有資料，新增block
			if (-1 == Block.mBlockHeader.nextBlock)
			{
				Block.mBlockHeader.nextBlock = -1;
				Block.mBlockHeader.tickCount = (short) pMin_Tick_List.size;

				// The new block is appended at the end of the file, and its index is the
				// block-area length divided by the block size.
				short NewBlockIndex = (short) ((iFileLength - FILE_STRUCT.getDataSize()
						- file_struct.tableSize * 4) / STK_MIN_TICK_BLOCK.getDataSize());

				long iBlockFilePos = (long) (STK_MIN_TICK_BLOCK.getDataSize() * NewBlockIndex)
						+ (FILE_STRUCT.getDataSize() + file_struct.tableSize * 4);

				m_raMinFile.seek(iBlockFilePos);

				Arrays.fill(btBuffer, (byte) 0);
				Block.getBytes(btBuffer, (short) 0);
				m_raMinFile.write(btBuffer, 0,
						STK_MIN_TICK_BLOCK.getDataSize());

				// 將新的block位置存在table
				int iNewBlockHeader = (pMin_Tick_List.state == 0)
						? (NewBlockIndex << 16) + (iFileBlockHeader & 0xFFFF)
						: (~0xFFFF & iFileBlockHeader) + NewBlockIndex;
				m_raMinFile.seek(iFilePos);
				m_raMinFile.writeInt(iNewBlockHeader);
			} else {
				long iBlockFilePos = FILE_STRUCT.getDataSize() + file_struct.tableSize
						* 4 + file_struct.blockSize * Block.mBlockHeader.nextBlock;
				if (iFileLength < (iBlockFilePos + file_struct.blockSize)) {
					closeMinFile();
					return false;
				}
				m_raMinFile.seek(iBlockFilePos);
				// The head block is overwritten with nextBlock -1, so any later blocks are no
				// longer reachable from it.
				Block.mBlockHeader.nextBlock = -1;
				Block.mBlockHeader.tickCount = (short) pMin_Tick_List.size;

				Arrays.fill(btBuffer, (byte) 0);
				Block.getBytes(btBuffer, (short) 0);
				m_raMinFile.write(btBuffer, 0,
						STK_MIN_TICK_BLOCK.getDataSize());
			}

			closeMinFile();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			closeMinFile();
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			closeMinFile();
			return false;
		}
	}

	/**
	 * 設定交易日
	 * @param tradeDate 交易日
	 */
	public boolean setTradeDate(int tradeDate, boolean bForceAllClear) {
		// The forced path always clears memory and deletes both files and returns true. Otherwise
		// each file is discarded only when its date differs, and the result says whether either
		// was discarded.
		boolean isDataClear = false;
		if (bForceAllClear) {
			clearAllTick();
			clearMinTick();

			closeAllFile();
			deleteFile(m_AllFileName);
			m_raAllFile = null;

			closeMinFile();
			deleteFile(m_MinFileName);
			m_raMinFile = null;

			m_MinTradeDate = tradeDate;
			m_AllTradeDate = tradeDate;
			return true;
		} else {
			if (tradeDate != m_AllTradeDate) {
				clearAllTick();// 清除全部tick的資料結構
				closeAllFile();// 關閉檔案
				deleteFile(m_AllFileName);// 刪除檔案
				isDataClear = true;
			}
			if (tradeDate != m_MinTradeDate) {
				clearMinTick();// 清除全部MinTick的資料結構
				closeMinFile();// 關閉檔案
				deleteFile(m_MinFileName);// 刪除檔案
				isDataClear = true;
			}
			// Both dates take the new value even when nothing was cleared, so later loads accept
			// only headers carrying this date.
			m_MinTradeDate = tradeDate;
			m_AllTradeDate = tradeDate;
			return isDataClear;
		}
	}

	/**
	 * 清除全部TICK並刪除檔案
	 */
	public boolean clearAndReset() {
		// Besides clearing the data, zeroing count/head and state turns every slot into a free
		// slot for the second search pass in the lookup methods; both files are then deleted.
		clearAllTick();
		clearMinTick();

		int i;

		int iAllTickStoreSize = 0;
		if (this.m_AllTickStore != null) {
			iAllTickStoreSize = this.m_AllTickStore.length;
		}
		for (i = 0; i < iAllTickStoreSize; ++i) {
			if (null == this.m_AllTickStore[i])
				continue;
			this.m_AllTickStore[i].count = 0;
			this.m_AllTickStore[i].state = 0;
		}

		int iMinTickStoreSize = 0;
		if (this.m_MinTickStore != null) {
			iMinTickStoreSize = this.m_MinTickStore.length;
		}

		for (i = 0; i < iMinTickStoreSize; ++i) {
			if (null == this.m_MinTickStore[i])
				continue;
			this.m_MinTickStore[i].head = 0;
			this.m_MinTickStore[i].state = 0;
		}

		closeAllFile();
		deleteFile(m_AllFileName);// 刪除檔案

		closeMinFile();
		deleteFile(m_MinFileName);

		return true;
	}

	/**
	 * 取得該契約的全部TICK記憶體，必要時從檔案載入
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	protected STK_ALL_TICK_COMBO getAllTickPtrbyStkSeq(short stkSeq, byte orgType) {
		// Lookup runs in three stages: find the contract or an unused slot, reuse a slot with
		// count 0, or evict the slot with the oldest timestamp. Any slot taken over is loaded from
		// the file.
		STK_ALL_TICK_COMBO pAllTickStore = null;
		int iOldestPos = -1;
		int i;
		long iOldestTime = Long.MAX_VALUE;

		// 第一次來，配置空間
		if (null == this.m_AllTickStore) {
			// Created with 8 slots, which matches the eviction loop bound below.
			this.m_AllTickStore = new STK_ALL_TICK_COMBO[8];
		}

		// 先尋找是否有已存在
		int iCount = this.m_AllTickStore.length;
		for (i = 0; i < iCount; ++i) {
			// Slots fill from the front and are never nulled individually, so the first null slot
			// means no later slot holds this contract.
			if (null == this.m_AllTickStore[i]) {
				this.m_AllTickStore[i] = new STK_ALL_TICK_COMBO();
				STK_ALL_TICK_COMBO pCombo = this.m_AllTickStore[i];
				pCombo.count = stkSeq;
				pCombo.state = orgType;

				if (null == pCombo.caches)
					pCombo.caches = new SparseArray<STK_ALL_TICK_CACHE>();
				if (null == pCombo.flags)
					pCombo.flags = new SparseBooleanArray();

				loadAllTickFromFile(pCombo);
				return pCombo;
			}

			// A hit returns without updating timestamp, which loadAllTickFromFile alone sets;
			// eviction therefore picks the slot loaded earliest, not the one used least recently.
			if ((stkSeq == this.m_AllTickStore[i].count)
					&& (orgType == this.m_AllTickStore[i].state)) {
				STK_ALL_TICK_COMBO pCombo = this.m_AllTickStore[i];
				if (null == pCombo.caches)
					pCombo.caches = new SparseArray<STK_ALL_TICK_CACHE>();
				if (null == pCombo.flags)
					pCombo.flags = new SparseBooleanArray();

				return pCombo;
			}
		}

		// 尋找空的記憶體
		for (i = 0; i < iCount; ++i) {
			if ((null == this.m_AllTickStore[i])
					|| (this.m_AllTickStore[i].count != 0))
				continue;

			STK_ALL_TICK_COMBO pCombo = this.m_AllTickStore[i];
			if (null == pCombo.caches) {
				pCombo.caches = new SparseArray<STK_ALL_TICK_CACHE>();
			}
			if (null == pCombo.flags) {
				pCombo.flags = new SparseBooleanArray();
			}
			pAllTickStore = pCombo;
			break;
		}

		// 全部的格子都有值時，把最久未用的存檔後重用
		if (i >= 8) {
			for (i = 0; i < 8; ++i) {
				STK_ALL_TICK_COMBO pCombo = this.m_AllTickStore[i];
				if (pCombo.timestamp < iOldestTime) {
					iOldestTime = pCombo.timestamp;
					iOldestPos = i;
				}
			}
			if (iOldestPos < 0)
				return null;

			// 移除並重新設定
			STK_ALL_TICK_COMBO pCombo = this.m_AllTickStore[iOldestPos];
			// The evicted contract's ticks are written out before clearAllTick discards them.
			moveCache2AllFile(pCombo);
			clearAllTick(pCombo);

			pCombo.count = 0;
			pCombo.state = 0;
			if (null == pCombo.caches) {
				pCombo.caches = new SparseArray<STK_ALL_TICK_CACHE>();
			}
			if (null == pCombo.flags) {
				pCombo.flags = new SparseBooleanArray();
			}

			pAllTickStore = pCombo;
		}

		pAllTickStore.count = stkSeq;
		pAllTickStore.state = orgType;

		loadAllTickFromFile(pAllTickStore);
		return pAllTickStore;
	}

	/**
	 * 取得該契約的分時TICK記憶體，必要時從檔案載入
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	protected STK_MIN_TICK_LIST getMinTickPtrbyStkSeq(short stkSeq, byte orgType) {
		// Minute lists are sized by StkAMDealTime from fillTimeData, requested with ServiceID 2. A
		// value of zero or less returns null and caches nothing.
		STK_MIN_TICK_LIST pMinTickStore = null;
		STK_MIN_TICK_LIST pOldedTick;
		int iOldestPos = -1;

		// 第一次來，開啟1空間
		if (null == this.m_MinTickStore) {
			this.m_MinTickStore = new STK_MIN_TICK_LIST[1];
		}

		// 先尋找是否有已存在
		int iCount = this.m_MinTickStore.length;
		int i;
		for (i = 0; i < iCount; ++i) {
			if (null == this.m_MinTickStore[i]) {
				STOCK_TIME_DATA stkTimeData = new STOCK_TIME_DATA();
				stkTimeData.ServiceID = 2;
				stkTimeData.StkSeq = stkSeq;
				m_OptDataClient.fillTimeData(stkTimeData);// 取得資料結構

				if (stkTimeData.StkAMDealTime <= 0)
					return null;
				this.m_MinTickStore[i] = new STK_MIN_TICK_LIST(stkTimeData.StkAMDealTime);
				STK_MIN_TICK_LIST pList = this.m_MinTickStore[i];
				pList.head = stkSeq;
				pList.state = orgType;
				// The list is read from the file first; the merge then fills only minutes still
				// lacking data from the all-tick cache.
				readMinTickFromFile(pList);
				// The merge looks up the all-tick slot as well, which can load another contract's
				// ticks or evict one.
				mergeAllTick2MinTick(stkSeq, orgType, pList);
				return pList;
			}
			if ((stkSeq == this.m_MinTickStore[i].head)
					&& (orgType == this.m_MinTickStore[i].state)) {
				return this.m_MinTickStore[i];
			}
		}

		// 尋找空的記憶體
		for (i = 0; i < iCount; ++i) {
			if ((null == this.m_MinTickStore[i])
					|| (this.m_MinTickStore[i].head != 0))
				continue;

			pMinTickStore = this.m_MinTickStore[i];
			break;
		}
		// No free slot, so the oldest slot by stamp is flushed and cleared; with a single slot
		// this is always slot 0.
		if (i >= iCount) {
			long iOldestTime = Long.MAX_VALUE;
			for (i = 0; i < iCount; ++i) {
				if (this.m_MinTickStore[i].stamp < iOldestTime) {
					iOldestTime = this.m_MinTickStore[i].stamp;
					iOldestPos = i;
				}
			}
			if (iOldestPos < 0)
				return null;

			// 移除並重新設定
			pOldedTick = this.m_MinTickStore[iOldestPos];

			moveCache2MinFile(pOldedTick);// 存回檔案

			clearMinTick(pOldedTick);// 清除暫存資料

			// 重開新值
			STOCK_TIME_DATA stkTimeData = new STOCK_TIME_DATA();
			stkTimeData.ServiceID = 2;
			stkTimeData.StkSeq = stkSeq;

			m_OptDataClient.fillTimeData(stkTimeData);// 取得資料結構

			// A new list is built only when the minute count differs, so caches always matches the
			// new contract's number of minutes.
			if (stkTimeData.StkAMDealTime != pOldedTick.count && stkTimeData.StkAMDealTime > 0) {
				this.m_MinTickStore[iOldestPos] = null;
				if (stkTimeData.StkAMDealTime <= 0) {
					return null;
				}
				this.m_MinTickStore[iOldestPos] = new STK_MIN_TICK_LIST(
						stkTimeData.StkAMDealTime);
				pOldedTick = this.m_MinTickStore[iOldestPos];
			}

			pOldedTick.head = 0;
			pOldedTick.state = 0;
			pMinTickStore = pOldedTick;
		}

		pMinTickStore.head = stkSeq;
		pMinTickStore.state = orgType;

		readMinTickFromFile(pMinTickStore);

		// 合併ALL TICK 資料到MIN TICK
		mergeAllTick2MinTick(stkSeq, orgType, pMinTickStore);
		return pMinTickStore;
	}

	/**
	 * 將全部TICK合併至分時TICK裡
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param pList 全部分時TICK紀錄
	 */
	protected void mergeAllTick2MinTick(short stkSeq, byte orgType, STK_MIN_TICK_LIST pList) {
		// Fills each minute that is neither flagged no-trade nor already holding data from the
		// contract's all-tick cache. A tick's tickCount holds the minute it belongs to.
		if (null == pList)
			return;

		STK_ALL_TICK_COMBO pAllTickMache = getAllTickPtrbyStkSeq(stkSeq, orgType);

		// 沒有tick不須合併
		if ((null == pAllTickMache) || (pAllTickMache.index == 0))
			return;

		// 合併暫存資料
		STK_ALL_TICK_SAVE pTickSaveS[] = getTmpTickSave(stkSeq, orgType);
		if (null != pTickSaveS) {
			// Pending temporary ticks are merged first, so minutes can also be built from ticks
			// not yet flushed.
			insertTmpTick2AllTick(stkSeq, orgType, pTickSaveS);
		}

		byte status[] = { 0 };

		// The search position carries over from minute to minute, so each minute resumes where the
		// previous one stopped; this relies on ticks in key order having non-decreasing minutes.
		FindTickByTimeStartFindInfo FindInfo = new FindTickByTimeStartFindInfo();

		STK_ALL_TICK_CACHE pAllTick_Cache = new STK_ALL_TICK_CACHE();

		int i;

		STK_MIN_TICK_CACHE pCacheTmp;
		for (i = 0; i < pList.count && i < pList.caches.length; ++i) {
			pCacheTmp = pList.caches[i];
			// 無交易的分鐘不處理
			if ((0x1 & pCacheTmp.flag) == 1)
				continue;

			// 已有資料的分鐘不處理
			if (pCacheTmp.askPrice != Short.MAX_VALUE) {
				continue;
			}

			pAllTick_Cache.ResetData();
			if (!getAllTickByTime((short) i, pAllTickMache,
					pAllTick_Cache, FindInfo, status))
				continue;
			// 開盤資訊
			pCacheTmp.time = pCacheTmp.totalVolume = pAllTick_Cache.lastPrice;
			pCacheTmp.bidPrice = pCacheTmp.askPrice = (short) pAllTick_Cache.lastPrice;
			pCacheTmp.openInterest = pAllTick_Cache.volume;
			pCacheTmp.status = (short) i;

			FindInfo.position += 1;

			// Consumes the following ticks of the same minute, raising the high, lowering the low,
			// moving the close and adding volume.
			while (getAllTickByTime((short) i, pAllTickMache,
					pAllTick_Cache, FindInfo, status)) {
				pCacheTmp.askPrice = (short) pAllTick_Cache.lastPrice;
				if (pCacheTmp.askPrice > pCacheTmp.bidPrice)
					pCacheTmp.bidPrice = pCacheTmp.askPrice;
				if (pCacheTmp.askPrice < pCacheTmp.totalVolume)
					pCacheTmp.totalVolume = pCacheTmp.askPrice;
				pCacheTmp.openInterest += pAllTick_Cache.volume;// 成交量
				FindInfo.position += 1;

			}

			if ((status[0] != 0) && (1 != status[0]))// 0沒找到 1最後一筆
				continue;
			// 轉為與開盤價的差值
			pCacheTmp.bidPrice -= pCacheTmp.time;
			pCacheTmp.totalVolume -= pCacheTmp.time;
			pCacheTmp.askPrice -= pCacheTmp.time;

			pList.caches[i] = pCacheTmp;

			if (pList.size < i + 1) {
				pList.size = i + 1;
			}
		}
	}

	/**
	 * 依時間取得全部TICK，從FindInfo的位置開始找
	 * @param stkSeq 分鐘位置
	 */
	protected boolean getAllTickByTime(short stkSeq, STK_ALL_TICK_COMBO pAllTickMache,
			STK_ALL_TICK_CACHE pAllTick_Cache, FindTickByTimeStartFindInfo FindInfo, byte[] status) {
		// Scans values from FindInfo.position onward by array position, not by key. Returns true
		// only for a non-empty tick of the requested minute whose preceding entry is non-empty or
		// which comes first.
		boolean bRet = false;
		status[0] = 0;// 0沒找到 1最後一筆
		if (null == pAllTickMache) {
			status[0] = 1;
			return false;
		}

		int mid = FindInfo.position;
		STK_ALL_TICK_CACHE pTemp2S = null;
		STK_ALL_TICK_CACHE pTempS = null;
		int capacity = pAllTickMache.caches.size();

		// The entry before the start position is kept so the first candidate can still be checked
		// against its predecessor.
		if (mid != 0) {
			pTemp2S = pAllTickMache.caches.valueAt(mid - 1);
		}
		boolean bFound = false;
		for (; mid < capacity; ++mid) {
			pTempS = pAllTickMache.caches.valueAt(mid);
			// 空的tick skip
			if (Integer.MIN_VALUE == pTempS.lastPrice) {
				pTemp2S = pTempS;
				continue;
			}

			// 依時間找到Tick
			if (stkSeq == pTempS.tickCount) {
				// 前一筆不可為空
				if ((mid == 0) || (Integer.MIN_VALUE != pTemp2S.lastPrice)) {
					FindInfo.position = mid;
					pAllTick_Cache.copyData(pTempS);
					bFound = true;
					break;
				}
				status[0] = 2;
				break;
			}
			// Ticks from earlier minutes are passed over; the first tick from a later minute ends
			// the search.
			if (stkSeq >= pTempS.tickCount) {
				pTemp2S = pTempS;
				continue;
			}
			status[0] = 1;
			break;
		}

		// FindInfo.position changes only on a find, so a failed search leaves it where it was for
		// the next minute.
		if (bFound) {
			if (Integer.MIN_VALUE == pAllTickMache.caches.valueAt(mid).lastPrice) {
				status[0] = 3;
			} else {
				bRet = true;
			}
		} else {
			status[0] = 1;
		}
		return bRet;
	}

	/**
	 * 取得該契約在每分鐘的毀損區段
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 * @param iBrockenArray 毀損陣列
	 * @param usBrokenArrayLength 毀損陣列長度
	 */
	protected short getMinTickBrokenBlock(short stkSeq, byte orgType,
			MIN_TICK_BROKEN_BLOCK[] iBrockenArray, short usBrokenArrayLength) {
		// Reports runs of minutes that have no data and are not flagged no-trade, as start and
		// length pairs, scanning at most 301 minutes. Each run includes one minute before it when
		// that minute is neither no-trade nor already counted, plus the first good minute after
		// it.
		STK_MIN_TICK_LIST pCombo = getMinTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pCombo)
			return 0;

		MIN_TICK_BROKEN_BLOCK pLastSetBrokenBlock = new MIN_TICK_BROKEN_BLOCK();

		boolean bIsBroken[] = new boolean[301];

		Arrays.fill(bIsBroken, false);
		int i = 0;
		short iReturnValue = 0;
		for (; i < 301 && i < pCombo.caches.length; i++) {
			STK_MIN_TICK_CACHE pCache = pCombo.caches[i];
			// 沒有資料且不是無交易的分鐘視為毀損
			if (Short.MAX_VALUE == pCache.askPrice && (0x1 & pCache.flag) != 1) {
				// A startIndex equal to Short.MAX_VALUE is treated as no run open.
				if (Short.MAX_VALUE == pLastSetBrokenBlock.startIndex) {
					// 起始位置往前多抓一分鐘
					int iStartIndex;
					// Example: minutes 0-1 good, 2-4 empty and 5 good. At minute 2 the run opens
					// at minute 1 with count 1, reaches 4 at minute 4, and closes at minute 5 as
					// (1, 5).
					if (i != 0 && (0x1 & pCombo.caches[i - 1].flag) != 1) {
						int iPrevIndex = i - 1;
						if (!bIsBroken[iPrevIndex]) {
							iStartIndex = (short) iPrevIndex;
							bIsBroken[iStartIndex] = true;
							pLastSetBrokenBlock.count++;
						} else {
							iStartIndex = i;
						}
					} else {
						iStartIndex = i;
					}
					pLastSetBrokenBlock.startIndex = (short) iStartIndex;
				}
				bIsBroken[i] = true;
				pLastSetBrokenBlock.count++;
			} else if (Short.MAX_VALUE != pLastSetBrokenBlock.startIndex) {
				pLastSetBrokenBlock.count++;
				bIsBroken[i] = true;

				// 存到list
				if (iReturnValue < usBrokenArrayLength) {
					iBrockenArray[iReturnValue] = pLastSetBrokenBlock;
					pLastSetBrokenBlock = new MIN_TICK_BROKEN_BLOCK();
					++iReturnValue;
				}
			}
		}

		// 判斷最後結構
		int iBlockCount;
		// When all 301 minutes were scanned and no run is open, a one-minute run at 300 is
		// appended; a run still open is stored with count Short.MAX_VALUE, meaning it lasts to the
		// end. If caches is shorter than 301, only closed runs count.
		if (i >= 301) {
			if (Short.MAX_VALUE == pLastSetBrokenBlock.startIndex
					&& iReturnValue < usBrokenArrayLength) {
				pLastSetBrokenBlock.startIndex = 300;
				pLastSetBrokenBlock.count = 1;
				iBlockCount = (short) (iReturnValue + 1);
				iBrockenArray[iReturnValue] = pLastSetBrokenBlock;
			} else if (iReturnValue < usBrokenArrayLength) {
				pLastSetBrokenBlock.count = Short.MAX_VALUE;
				iBlockCount = (short) (iReturnValue + 1);
				iBrockenArray[iReturnValue] = pLastSetBrokenBlock;
			} else {
				iBlockCount = iReturnValue;
			}
		} else {
			iBlockCount = iReturnValue;
		}

		// 合併相連的毀損區段
		if (iBlockCount != 0) {
			MIN_TICK_BROKEN_BLOCK pBase = iBrockenArray[0];
			for (int j = 1; j < iBlockCount; j++) {
				MIN_TICK_BROKEN_BLOCK pNext = iBrockenArray[j];
				// Adjacent runs are folded together, and later entries shift down one place. Run
				// (1, 5) covers minutes 1-5; if minute 6 is empty, its run starts at 6 because
				// minute 5 is already counted, so (1, 5) and (6, 3) become (1, 8).
				if ((pBase.startIndex + pBase.count) == pNext.startIndex) {
					int srcindex = j + 1;
					if (srcindex < iBlockCount) {
						int length = (iBlockCount - j - 1);
						System.arraycopy(iBrockenArray, srcindex, iBrockenArray, j,
								length);
						iBrockenArray[j - 1].count += pNext.count;
					}
					// 最後一格
					else if (Short.MAX_VALUE == pNext.count) {
						iBrockenArray[j - 1].count = Short.MAX_VALUE;
					} else {
						iBrockenArray[j - 1].count += pNext.count;
					}
					iBlockCount--;
					iBlockCount = (short) iBlockCount;
					j--;
				}
				pBase = iBrockenArray[j];
			}
			return (short) iBlockCount;
		}
		return (short) iBlockCount;
	}

	/**
	 * 標記所有TICK為淘汰的資料(該檔案標記)
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	protected void markAllTick2Del(short stkSeq, byte orgType) {
		// Loads the contract first, then clears its cache and resets its pending temporary slots,
		// and finally walks its chain in the all-tick file.
		STK_ALL_TICK_COMBO pAllTickMache = getAllTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pAllTickMache)
			return;

		clearAllTick(pAllTickMache);
		freeTmpTickSave(stkSeq, orgType, false);

		if (null == m_raAllFile) {
			if (false == openAllFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
					false)) {
				return;
			}
		}

		try {
			FILE_STRUCT file_struct = new FILE_STRUCT();
			byte btBuffer[] = new byte[STK_ALL_TICK_BLOCK.getDataSize()];
			m_raAllFile.seek((long) 0);
			int bytesRead = m_raAllFile.read(btBuffer, 0, FILE_STRUCT
					.getDataSize());
			if (FILE_STRUCT.getDataSize() != bytesRead) {
				closeAllFile();
				return;
			}

			file_struct.setData(btBuffer, (short) 0);

			STK_ALL_TICK_BLOCK Block = new STK_ALL_TICK_BLOCK();

			// 檔案不合格..直接離開
			if ((m_AllTradeDate != file_struct.tradeDate)
					|| (3 != file_struct.version)
					|| (STK_ALL_TICK_BLOCK.getDataSize() != file_struct.blockSize)
					|| (file_struct.dataLength != (file_struct.fileMark
							+ file_struct.version + file_struct.blockSize + file_struct.tableSize))) {
				closeAllFile();
				return;
			}
			// 內部代碼超出表格範圍
			if ((stkSeq >= file_struct.tableSize)) {
				closeAllFile();
				return;
			}

			long iIndexFilePos;
			long iFileLength = m_raAllFile.length();

			// The table entry is located by stkSeq directly; the range check above keeps it inside
			// the table.
			m_raAllFile.seek(FILE_STRUCT.getDataSize() + stkSeq * 4);
			int iFileBlockHeader = m_raAllFile.readInt();

			int HeadBlockIndex = (orgType == 0) ? (iFileBlockHeader >> 16)
					: (iFileBlockHeader & 0xFFFF);
			Block.header.nextBlock = (short) HeadBlockIndex;

			while (-1 != Block.header.nextBlock) {
				iIndexFilePos = FILE_STRUCT.getDataSize()
						+ file_struct.tableSize * 4
						+ file_struct.blockSize * Block.header.nextBlock;
				if (iFileLength < iIndexFilePos + file_struct.blockSize) {
					closeAllFile();
					return;
				}

				m_raAllFile.seek(iIndexFilePos);

				int readBytes = m_raAllFile.read(btBuffer, 0,
						STK_ALL_TICK_BLOCK.getDataSize());
				if (STK_ALL_TICK_BLOCK.getDataSize() != readBytes) {
					closeAllFile();
					return;
				}
				Block.setData(btBuffer, (short) 0);

				// 該Block無Data，直接離開
				if (0 == Block.header.tickCount) {
					Block = null;
					btBuffer = null;
					file_struct = null;
					break;
				}

				// Each non-empty block on the chain is rewritten after Block.resetData with
				// tickCount 0, and the walk continues from the nextBlock value the block then
				// holds.
				Block.resetData();
				Block.header.tickCount = 0;
				// 將清空的Block寫回
				m_raAllFile.seek(iIndexFilePos);
				Block.getBytes(btBuffer, (short) 0);
				m_raAllFile.write(btBuffer, 0, STK_ALL_TICK_BLOCK
						.getDataSize());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		closeAllFile();
	}

	/**
	 * 標記所有分時TICK為淘汰的資料(該檔案標記)
	 * @param stkSeq 內部代碼
	 * @param orgType 契約類型
	 */
	protected void markMinTick2Del(short stkSeq, byte orgType) {
		// Clears the resident list and overwrites only the contract's head block with an empty one
		// (nextBlock -1, tickCount 0), so the table entry still points at it.
		STK_MIN_TICK_LIST pMinTickMache = getMinTickPtrbyStkSeq(stkSeq, orgType);
		if (null == pMinTickMache)
			return;

		clearMinTick(pMinTickMache);
		if (null == m_raMinFile) {
			if (false == openMinFile(OptQuoteTickManager.DEFAULT_TABLE_SIZE,
					false)) {
				return;
			}
		}

		try {
			FILE_STRUCT file_struct = new FILE_STRUCT();
			byte btBuffer[] = new byte[STK_MIN_TICK_BLOCK.getDataSize()];
			m_raMinFile.seek(0L);
			long bytesRead = m_raMinFile.read(btBuffer, 0, FILE_STRUCT
					.getDataSize());
			if (FILE_STRUCT.getDataSize() != bytesRead) {
				closeMinFile();
				return;
			}
			file_struct.setData(btBuffer, (short) 0);

			STK_MIN_TICK_BLOCK Block = new STK_MIN_TICK_BLOCK();

			// 檔案不合格..直接離開
			if ((m_MinTradeDate != file_struct.tradeDate)
					|| (3 != file_struct.version)
					|| (STK_MIN_TICK_BLOCK.getDataSize() != file_struct.blockSize)
					|| (file_struct.dataLength != (file_struct.fileMark
							+ file_struct.version + file_struct.blockSize + file_struct.tableSize))) {
				closeMinFile();
				return;
			}

			// 內部代碼超出表格範圍
			if ((pMinTickMache.head >= file_struct.tableSize)) {
				closeMinFile();
				return;
			}

			long iFileLength = m_raMinFile.length();
			m_raMinFile.seek(FILE_STRUCT.getDataSize() + stkSeq * 4);
			int iFileBlockHeader = m_raMinFile.readInt();

			int HeadBlockIndex;
			if (orgType == 0) {
				HeadBlockIndex = iFileBlockHeader >> 16;
			} else {
				HeadBlockIndex = iFileBlockHeader & 0xFFFF;
			}

			// Casting to short makes a half of 0xFFFF read as -1, which means the contract has no
			// minute block.
			if (-1 != (short) HeadBlockIndex) {
				Block.mBlockHeader.nextBlock = -1;
				Block.mBlockHeader.tickCount = 0;

				Block.resetData();

				long iFilePos = (long) (HeadBlockIndex * file_struct.blockSize)
						+ (FILE_STRUCT.getDataSize() + file_struct.tableSize * 4);
				if (iFileLength < iFilePos + file_struct.blockSize) {
					closeMinFile();
					return;
				}

				// 將清空的Block寫回
				m_raMinFile.seek(iFilePos);
				Block.getBytes(btBuffer, (short) 0);
				m_raMinFile.write(btBuffer, 0,
						STK_MIN_TICK_BLOCK.getDataSize());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		closeMinFile();
	}

	protected boolean adjustMinFile(short iInternalID, STK_MIN_CHINA_TICK_BLOCK block) {
		return true;
	}

	protected boolean adjustMinFile(short iInternalID, STK_MIN_EXCHANGE_PM_TICK_BLOCK block) {
		return true;
	}

	protected boolean adjustMinFile(short iInternalID, STK_MIN_INDEX_PM_TICK_BLOCK block) {
		return true;
	}

	protected void saveMinTickFromFile(short stkSeq, byte orgType, STK_MIN_CHINA_TICK_BLOCK bBlock) {}

	protected void saveMinTickFromFile(short stkSeq, byte orgType, STK_MIN_EXCHANGE_PM_TICK_BLOCK bBlock) {}

	protected void saveMinTickFromFile(short stkSeq, byte orgType, STK_MIN_INDEX_PM_TICK_BLOCK bBlock) {}

    /**TICK檔案的檔頭 */
    protected static class FILE_STRUCT {
        /**
         * The header is 13 bytes: a 1-byte mark, a 4-byte trade date and four 2-byte shorts (1 + 4
         * + 2 * 4 = 13), matching getDataSize.
         */
        public FILE_STRUCT() {
            fileMark = 0;
            tradeDate = 0;
            version = 0;
            tableSize = 0;
            blockSize = 0;
            dataLength = 0;
        }

        /** file mark of this file ('A' or 'M') */
        byte fileMark = 0;
        /** trade date of the saved ticks */
        int tradeDate = 0;
        /** the version of this file organization */
        short version = 0;
        /** number of entries in the index table, each entry is an int */
        short tableSize = 0;
        /** how long is the tick block's size */
        short blockSize = 0;
        /** check value: fileMark + version + blockSize + tableSize */
        short dataLength = 0;

        /**
         * Writes the fields in header order starting at index and returns index plus the bytes
         * written.
         */
        public short getBytes(byte[] buffer, short index) {
            int offset = 0;
            offset += ByteTransfer.byte2Bytes(buffer, index + offset, fileMark);
            offset += ByteTransfer.int2Bytes(buffer, index + offset, tradeDate);
            offset += ByteTransfer.short2Bytes(buffer, index + offset, version);
            offset += ByteTransfer.short2Bytes(buffer, index + offset, tableSize);
            offset += ByteTransfer.short2Bytes(buffer, index + offset, blockSize);
            offset += ByteTransfer.short2Bytes(buffer, index + offset, dataLength);
            return (short) (index + offset);
        }

        /**
         * Reads the fields in the same order as getBytes, advancing by ByteTransfer.getOffset
         * after each one.
         */
        public short setData(byte[] buffer, short index) {
            int offset = 0;
            fileMark = ByteTransfer.bytes2Byte(buffer, index);
            offset += ByteTransfer.getOffset();
            tradeDate = ByteTransfer.bytes2Int(buffer, index + offset);
            offset += ByteTransfer.getOffset();
            version = ByteTransfer.bytes2Short(buffer, index + offset);
            offset += ByteTransfer.getOffset();
            tableSize = ByteTransfer.bytes2Short(buffer, index + offset);
            offset += ByteTransfer.getOffset();
            blockSize = ByteTransfer.bytes2Short(buffer, index + offset);
            offset += ByteTransfer.getOffset();
            dataLength = ByteTransfer.bytes2Short(buffer, index + offset);
            offset += ByteTransfer.getOffset();
            return (short) (index + offset);
        }

        public static short getDataSize() {
            return (short) 13;
        }
    }

    /**依時間搜尋TICK的起始位置 */
    protected class FindTickByTimeStartFindInfo {
        /**
         * An array position in the all-tick SparseArray, not a tick index; mergeAllTick2MinTick
         * moves it forward between searches.
         */
        int position = 0;

        public FindTickByTimeStartFindInfo() {}
    }

    /**查詢時間對應的第一筆TICK序號 */
    protected class TIME_QUERY_TICK_FIRST_SERIAL {
        /**
         * Identify the contract and option type the serial map belongs to; only getTickSerial
         * changes them.
         */
        public int mInternalID;
        public byte mOptionType;
        /**
         * Maps a query time to its first tick serial, updating the stored holder in place when the
         * same time arrives again.
         */
        private TreeMap<Integer, MyInteger> mSerialMap = new TreeMap<Integer, MyInteger>();

        public TIME_QUERY_TICK_FIRST_SERIAL() {}

        public void resetData() {
            mSerialMap.clear();
        }

        public void setTickSerial(SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL serial) {
            // Replies for any other contract or option type are dropped, so only the contract last
            // queried keeps entries.
            if (mInternalID != serial.mInternalID || mOptionType != serial.mOption) {
                return;
            }
            Integer time = serial.mTime;
            MyInteger startSerial = mSerialMap.get(time);
            if (null == startSerial) {
                mSerialMap.put(time, new MyInteger(serial.mStartSerial));
            } else {
                startSerial.setValue(serial.mStartSerial);
            }
        }

        public void getTickSerial(TICK_SERIAL_TIME time) {
            int optionType;
            if (67 == time.Mode) {// 'C'
                optionType = 0;
            } else {
                optionType = 1;
            }
            // 換了商品就清除舊的記錄
            if (mInternalID != time.StockSeq || mOptionType != optionType) {
                mInternalID = time.StockSeq;
                mOptionType = (byte) optionType;
                mSerialMap.clear();
            }
            // Set to -1 first, so the caller sees -1 whenever no serial is known yet.
            time.Serial = -1;
            MyInteger startSerial = mSerialMap.get(time.Time);
            if (null != startSerial) {
                time.Serial = startSerial.getValue();
                return;
            }
            // 沒有記錄時向server查詢
            SKYENC_OPTION_TIME_QUERY_TICK_SERIAL serial = new SKYENC_OPTION_TIME_QUERY_TICK_SERIAL();
            serial.mInternalID = time.StockSeq;
            serial.mOption = (byte) optionType;
            serial.mTime = time.Time;
            // Sends request 8 for this time. Once setTickSerial stores the answer for the same
            // contract, the same query returns it from the map.
            OptQuoteTickManager.this.m_OptDataClient.Request(8, serial);
        }
    }

}
