/*
 * Keeps per-instrument price/volume ladders for kinds 1, 5 and 6 in memory and persists them to
 * pricevol.dat under the given directory. SavePriceVolumeTmp first buffers incoming pairs in a
 * PendingSeq, then SavePriceVolumeSeq copies that buffer into one of 500 table slots keyed by kind
 * and code, replacing any earlier ladder for that key; SaveTickPriceVolume later adds trade volume
 * to a matching price level. The constructor loads the file, deleting it if it is empty,
 * unreadable or fails the header check, and Close writes everything back, so Close must run for
 * changes to persist. ClearPriceVolumeTradeDate wipes both memory and the file.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class GeneralStockTick {
	/**
	 * Directory that holds pricevol.dat; set once in the constructor.
	 */
	private String dataDir = null;
	private RandomAccessFile dataFile = null; // 數據文件
	public GeneralServiceDataClient m_Parent = null; // 所屬的GeneralServiceDataClient對象

	/**
	 * Shared encoder/decoder; FileHeader and PriceVolumeTable each re-init it on their own buffer
	 * before use, so their reads and writes must not interleave.
	 */
	private GeneralStockMath stockMath = null;
	private PriceVolumeTable priceVolumeTable = null;
	private PendingSeq pendingSeq = null;
	/**
	 * Stored in the file header and its checksum; saved as int, so values outside the int range
	 * are truncated.
	 */
	private long staticCodeA = 0;
	private long staticCodeB = 0;


	// 構造方法
	public GeneralStockTick(GeneralServiceDataClient Parent, int kind, String path, boolean bReset) {
		// 記錄所屬的GeneralServiceDataClient對象
		m_Parent = Parent;

		// 創建各內部對象
		stockMath = new GeneralStockMath(null);
		dataDir = path;

		// 視需要重置
		if (bReset) {
			// After this delete, loadFromFile creates an empty file, fails the size check and
			// deletes it again, so the instance starts empty.
			deleteDataFile();
		}

		// 初始化Tick數據對象
		priceVolumeTable = new PriceVolumeTable();
		pendingSeq = new PendingSeq();
		staticCodeA = 0;
		staticCodeB = 0;
		priceVolumeTable.reset();
		pendingSeq.reset();
		
		// 自文件中加載數據
		loadFromFile();
	}

	// 關閉Tick數據集
	public void Close() {
		// 保存Tick數據
		saveToFile();
	}

	// 刪除價量數據
	public void DelPriceVolumeData(int kind, int code) {
		// Only kinds 1, 5 and 6 have ladders; other kinds are ignored here, as in the other public
		// entry points.
		if (kind != 1 && kind != 5 && kind != 6) {
			return;
		}

		// 如果當前的PendingSeq對象中正有該項數據存在，則將其清除
		if (pendingSeq.kind == kind && pendingSeq.code == code) {
			// Drops the buffered pairs for this key; kind is left 0 after reset, so the next
			// SavePriceVolumeTmp for this key starts a new buffer.
			pendingSeq.reset();
			pendingSeq.code = code;
		}

		// 遍歷priceVolumeTable對象，釋放內存並清除記錄
		for (int i = 0; i < 500; i++) {
			if (priceVolumeTable.firstKeys[i] == kind && priceVolumeTable.secondKeys[i] == code) {
				if (priceVolumeTable.entries[i] != null) {
					for (int j = 0; j < priceVolumeTable.counts[i] && j < 1024; j++) {
						priceVolumeTable.entries[i][j] = null;
					}
					priceVolumeTable.entries[i] = null;
				}

				// 清除該項數據的相關記錄
				priceVolumeTable.firstKeys[i] = 0;
				priceVolumeTable.secondKeys[i] = 0;
				priceVolumeTable.counts[i] = 0;
			}
		}
	}

	// 刪除數據
	private void deleteDataFile() {
		String sFileName = getFilePath();
		File file = new File(sFileName);
		file.delete();
	}

	// 重置數據項
	private void resetData() {
		// Clears the in-memory table and buffer, closes any open handle and removes pricevol.dat;
		// the static codes are left to the caller.
		priceVolumeTable.reset();
		pendingSeq.reset();

		if (dataFile != null) {
			try {
				dataFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String sFileName = getFilePath();
		File file = new File(sFileName);
		file.delete();
	}

	// 清除隔日數據
	public void ClearPriceVolumeTradeDate() {
		// Zeroed before resetData so a later Close writes a header with both codes 0.
		staticCodeA = 0;
		staticCodeB = 0;
		resetData(); // 重置數據
	}

	// 更新靜態代碼
	public void SaveStaticCode(long codeA, long codeB) {
		staticCodeA = codeA;
		staticCodeB = codeB;
	}

	// 查找價量索引
	public int FindPriceVolumeIndex(int kind, int code) {
		// 遍歷priceVolumeTable中已存儲的數據
		for (int i = 0; i < 500; i++) {
			// Linear search over all 500 slots; the first slot with this kind and code wins.
			if (priceVolumeTable.firstKeys[i] == kind && priceVolumeTable.secondKeys[i] == code) {
				return i;
			}
		}

		// 如果數據還不存在於priceVolumeTable中，則從priceVolumeTable中新建一個記錄
		priceVolumeTable.ringIndex++;
		if (priceVolumeTable.ringIndex >= 500) {
			priceVolumeTable.ringIndex = 0;
		}

		int nIndex = priceVolumeTable.ringIndex;
		// An occupied slot has its ladder released first; either branch leaves the new keys, count
		// 0 and no entries, while the status is left for the caller to set.
		if (priceVolumeTable.firstKeys[nIndex] > 0 && priceVolumeTable.secondKeys[nIndex] > 0) {
			// 清除該項數據的相關記錄
			if (priceVolumeTable.entries[nIndex] != null) {
				for (int j = 0; j < priceVolumeTable.counts[nIndex] && j < 1024; j++) {
					priceVolumeTable.entries[nIndex][j] = null;
				}
				priceVolumeTable.entries[nIndex] = null;
			}

			priceVolumeTable.firstKeys[nIndex] = kind;
			priceVolumeTable.secondKeys[nIndex] = code;
			priceVolumeTable.counts[nIndex] = 0;
		} else {
			priceVolumeTable.firstKeys[nIndex] = kind;
			priceVolumeTable.secondKeys[nIndex] = code;
			priceVolumeTable.counts[nIndex] = 0;
			priceVolumeTable.entries[nIndex] = null;
		}

		return nIndex;
	}

	// 保存價量數據
	public void SavePriceVolumeSeq(int kind, int code, short lExchangeID) {
		if (kind != 1 && kind != 5 && kind != 6) {
			return;
		}

		// 如果當前對象中尚無任何數據，則返回
		if (pendingSeq.count <= 0) {
			return;
		}

		// 如果當前PendingSeq中的數據類型代碼不一致，則返回
		if (pendingSeq.kind != kind || pendingSeq.code != code) {
			return;
		}

		// 如果priceVolumeTable中已存在數據，則覆蓋原有數據
		int nIndex = FindPriceVolumeIndex(kind, code);
		priceVolumeTable.statuses[nIndex] = lExchangeID;

		if (priceVolumeTable.entries[nIndex] != null) {
			// 清除該項數據的相關記錄
			for (int j = 0; j < priceVolumeTable.counts[nIndex] && j < 1024; j++) {
				priceVolumeTable.entries[nIndex][j] = null;
			}
			priceVolumeTable.entries[nIndex] = null;
		}

		// 保存PendingSeq中的數據
		priceVolumeTable.firstKeys[nIndex] = kind;
		priceVolumeTable.secondKeys[nIndex] = code;
		priceVolumeTable.counts[nIndex] = pendingSeq.count;
		// The new array is sized exactly to the buffered count and starts all null, so the check
		// below always allocates; values are copied, leaving the PendingSeq objects free for
		// reuse.
		priceVolumeTable.entries[nIndex] = new PriceVolume[pendingSeq.count];

		for (int i = 0; i < pendingSeq.count; i++) {
			if (priceVolumeTable.entries[nIndex][i] == null) {
				priceVolumeTable.entries[nIndex][i] = new PriceVolume();
			}
			priceVolumeTable.entries[nIndex][i].price = pendingSeq.entries[i].price;
			priceVolumeTable.entries[nIndex][i].volume = pendingSeq.entries[i].volume;
		}

		// 初始化PendingSeq
		pendingSeq.reset();
		pendingSeq.kind = kind;
		pendingSeq.code = code;
	}


	/**
	 * Appends one price/volume pair to the pending buffer; a different kind or code discards
	 * whatever was buffered for the previous key without committing it.
	 */
	public void SavePriceVolumeTmp(int kind, int code, long ltemPrice, long ltemVolume) {
		if (kind != 1 && kind != 5 && kind != 6) {
			return;
		}

		if (pendingSeq.kind != kind || pendingSeq.code != code) {
			pendingSeq.reset();
			pendingSeq.kind = kind;
			pendingSeq.code = code;
		}

		// Entry objects are created lazily and reused across resets; count stops at 1023, so the
		// write index stays inside the 1024-entry array.
		if (pendingSeq.entries[pendingSeq.count] == null) {
			pendingSeq.entries[pendingSeq.count] = new PriceVolume();
		}
		pendingSeq.entries[pendingSeq.count].price = ltemPrice;
		pendingSeq.entries[pendingSeq.count].volume = ltemVolume;
		if (pendingSeq.count < 1023) {
			pendingSeq.count++;
		}

	}

	/**
	 * nIndex is a slot index such as FindPriceVolumeIndex returns; the result is that slot's code.
	 */
	public int GetPriceVolumeSeq(int nIndex) {
		return priceVolumeTable.secondKeys[nIndex];
	}

	public int GetPriceVolumeTotalCount(int nIndex) {
		return priceVolumeTable.counts[nIndex];
	}

	// 獲取指定組別、代碼的價量數據狀態
	public short GetPriceVolumeStatus(int kind, int code) {
		if (kind != 1 && kind != 5 && kind != 6) {
			return 0;
		}

		// 查找對應的價量紀錄
		int i = 0;
		// Returns the status of the first matching slot, or 0 when the kind is unsupported or no
		// slot matches, so a stored status of 0 looks the same as not found.
		for (i = 0; i < 500; i++) {
			if (priceVolumeTable.firstKeys[i] == kind && priceVolumeTable.secondKeys[i] == code) {
				break;
			}
		}

		if (i < 500) {
			return priceVolumeTable.statuses[i];
		}

		return 0;
	}

	/**
	 * nIndex must name a populated slot and nTran must be below its count, or the array access
	 * fails.
	 */
	public void GetPriceVolume(int nIndex, int nTran, GeneralStockNumber ltemPrice, GeneralStockNumber ltemVolume) {
		ltemPrice.setValue(priceVolumeTable.entries[nIndex][nTran].price);
		ltemVolume.setValue(priceVolumeTable.entries[nIndex][nTran].volume);

	}

	// 保存指定組別、代碼、最新成交的價量資料
	public boolean SaveTickPriceVolume(int kind, int code, long ltemPrice, long ltemVolume) {
		if (kind != 1 && kind != 5 && kind != 6) {
			return false;
		}

		// 找尋需要的價量紀錄
		for (int i = 0; i < 500; i++) {
			if (priceVolumeTable.firstKeys[i] == kind && priceVolumeTable.secondKeys[i] == code) {
				// 找尋指定項次的記錄
				for (int j = 0; j < priceVolumeTable.counts[i]; j++) {
					if (priceVolumeTable.entries[i][j].price == ltemPrice) {
						priceVolumeTable.entries[i][j].volume += ltemVolume;
						return true;
					}
				}
				return false;
			}
		}

		return false;
	}


	// 保存到文件
	private void saveToFile() {
		byte[] sBuffer = null;

		// 創建文件對象
		if (dataFile == null) {
			try {
				String sPath = getFilePath();
				dataFile = new RandomAccessFile(sPath, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (dataFile == null) {
				return;
			}
		}

		// 組裝文件頭
		FileHeader fileHeader = new FileHeader();
		fileHeader.version = 1; // Tick 之資料檔版本
		fileHeader.staticCodeA = (int) staticCodeA;
		fileHeader.staticCodeB = (int) staticCodeB;
		// The checksum is the int sum of version and both codes, e.g. 1 + 10 + 20 = 31;
		// loadFromFile recomputes it the same way.
		fileHeader.checksum = fileHeader.version + fileHeader.staticCodeA + fileHeader.staticCodeB;

		// 存檔文件頭
		sBuffer = new byte[FileHeader.getSize()];
		// File layout: header, then the fixed-size table block, then the pairs of each occupied
		// slot in slot order, each value as a 4-byte big-endian int, so longs outside the int
		// range are truncated.
		byte[] pLtem = new byte[PriceVolumeTable.getSize()];
		try {
			fileHeader.writeTo(sBuffer, stockMath);
			dataFile.seek(0);
			dataFile.write(sBuffer);


			// PriceVolumeTable
			priceVolumeTable.saveTo(pLtem, stockMath);
			dataFile.write(pLtem);


			// PriceVolume
			for (int i = 0; i < 500; i++) {
				// Slots with either key 0 contribute no pairs; the loader reads counts[i] pairs
				// per slot, so a free slot must also have count 0 for the offsets to line up.
				if (priceVolumeTable.firstKeys[i] == 0 || priceVolumeTable.secondKeys[i] == 0) {
					continue;
				}
				for (int j = 0; j < priceVolumeTable.counts[i]; j++) {
					dataFile.writeInt((int) priceVolumeTable.entries[i][j].price);
					dataFile.writeInt((int) priceVolumeTable.entries[i][j].volume);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}


		// 關閉文件
		try {
			// The handle is closed and cleared after every save, so each call reopens the file.
			dataFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dataFile = null;
	}

	// 從文件中加載
	private void loadFromFile() {
		boolean bCorruptedFlag = false;

		// 創建文件对象
		if (dataFile == null) {
			try {
				String sPath = getFilePath();
				// rw mode creates an empty file if none exists; that file then fails the size
				// check below and is deleted.
				dataFile = new RandomAccessFile(sPath, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (dataFile == null) {
				return;
			}
		}

		// 加載文件頭
		int nRead = 0;
		FileHeader fileHeader = new FileHeader();
		byte[] sBuffer = new byte[FileHeader.getSize()];

		try {
			dataFile.seek(0);
			// read returns -1 on an empty file and fewer bytes on a short one; either way nRead
			// differs from the header size and the data is marked corrupted.
			nRead = dataFile.read(sBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 處理文件頭
		if (nRead == FileHeader.getSize()) {
			fileHeader.readFrom(sBuffer, 0, stockMath);

			// 驗證 Tick 之資料檔
			long checkSum = fileHeader.version + fileHeader.staticCodeA + fileHeader.staticCodeB;
			if ((fileHeader.version == 1) && (fileHeader.checksum == checkSum)) {
				staticCodeA = fileHeader.staticCodeA;
				staticCodeB = fileHeader.staticCodeB;
				byte[] pLtem = new byte[PriceVolumeTable.getSize()];
				try {
					dataFile.read(pLtem);
					// PriceVolumeTable
					priceVolumeTable.loadFrom(pLtem, 0, stockMath);

					// PriceVolume
					for (int i = 0; i < 500; i++) {
						if (priceVolumeTable.counts[i] == 0) {
							continue;
						}
						// 校正各價量組數
						if (priceVolumeTable.entries[i] == null) {
							priceVolumeTable.entries[i] = new PriceVolume[priceVolumeTable.counts[i]];
						}
						for (int j = 0; j < priceVolumeTable.counts[i]; j++) {
							if (priceVolumeTable.entries[i][j] == null) {
								priceVolumeTable.entries[i][j] = new PriceVolume();
							}
							priceVolumeTable.entries[i][j].price = dataFile.readInt();
							priceVolumeTable.entries[i][j].volume = dataFile.readInt();
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					// A partial load is replaced by an empty table and zero codes, so no half-read
					// ladder survives.
					priceVolumeTable = new PriceVolumeTable();
					staticCodeA = 0;
					staticCodeB = 0;
					bCorruptedFlag = true;
				}
			} else {
				bCorruptedFlag = true;
			}
		} else {
			bCorruptedFlag = true;
		}


		// 關閉文件
		try {
			dataFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dataFile = null;

		// 如發現數據已損壞，則刪除該文件，以便重置數據
		if (bCorruptedFlag) {
			// Once a bad file is deleted, the next Close writes a fresh one from the current,
			// possibly empty, state.
			String sFileName = getFilePath();
			File file = new File(sFileName);
			file.delete();
		}
	}

	// 獲取文件路徑
	private String getFilePath() {
		// All instances given the same directory share this one file.
		return dataDir + "/" + "pricevol.dat";
	}


	/**
	 * Fixed-size file header, read and written in the same field order through GeneralStockMath: a
	 * version byte, both static codes, the checksum and a spare int written as 0.
	 */
	private static class FileHeader {
		public byte version = 0;
		public int staticCodeA = 0;
		public int staticCodeB = 0;
		public int checksum = 0;
		public int spare = 0;

		public FileHeader() {
		}

		public boolean readFrom(byte[] sBuffer, int nPosition, GeneralStockMath stockMath) {
			// 參數校正
			if (sBuffer.length < nPosition + getSize()) {
				return false;
			}

			// 初始化物件
			stockMath.init(sBuffer, nPosition);

			// 讀取數據部件
			version = stockMath.getByte();
			staticCodeA = stockMath.getInt();
			staticCodeB = stockMath.getInt();
			checksum = stockMath.getInt();
			spare = stockMath.getInt();

			return true;
		}

		// 存數據到buffer
		public void writeTo(byte[] sBuffer, GeneralStockMath stockMath) {
			// 初始化指針
			stockMath.init(sBuffer, 0);

			// 存儲數據到buffer
			stockMath.setByte(version);
			stockMath.setInt(staticCodeA);
			stockMath.setInt(staticCodeB);
			stockMath.setInt(checksum);
			stockMath.setInt(spare);
		}

		// 獲取數據長度，單位為bytes
		public static int getSize() {
			int nSize = 0;
			nSize += GeneralStockMath.getByteSize(); // version
			nSize += GeneralStockMath.getIntSize(); // staticCodeA
			nSize += GeneralStockMath.getIntSize(); // staticCodeB
			nSize += GeneralStockMath.getIntSize(); // checksum
			nSize += GeneralStockMath.getIntSize(); // spare

			return nSize;
		}
	}

	/**
	 * Ring of 500 slots kept as parallel arrays indexed by slot: keys, pair count, status and the
	 * ladder itself. Only ringIndex and the four scalar arrays go into the fixed-size block of
	 * saveTo and loadFrom; the ladders are written separately after it.
	 */
	private static class PriceVolumeTable {
		public int ringIndex = 0;
		public int[] firstKeys = new int[500];
		public int[] secondKeys = new int[500];
		public int[] counts = new int[500];
		public short[] statuses = new short[500];
		public PriceVolume[][] entries = new PriceVolume[500][];


		public PriceVolumeTable() {
		}

		// 重置對象
		public void reset() {
			// Zeroes the values of existing ladder entries and clears keys, counts and statuses
			// but leaves the entry arrays allocated; FindPriceVolumeIndex drops them when it
			// reuses the slot.
			ringIndex = 0;

			for (int i = 0; i < 500; i++) {
				if (firstKeys[i] == 0 || secondKeys[i] == 0) {
					continue;
				}

				for (int j = 0; j < counts[i] && j < 1024; j++) {
					if (entries[i][j] != null) {
						entries[i][j].price = 0;
						entries[i][j].volume = 0;
					}
				}
			}

			Arrays.fill(firstKeys, 0);
			Arrays.fill(secondKeys, 0);
			Arrays.fill(counts, 0);
			Arrays.fill(statuses, (short) 0);
		}

		// 自buffer讀取
		public boolean loadFrom(byte[] sBuffer, int nPosition, GeneralStockMath stockMath) {
			// 參數校正
			if (sBuffer.length < nPosition + getSize()) {
				return false;
			}

			// 初始化物件
			stockMath.init(sBuffer, nPosition);

			// 讀取數據部件
			ringIndex = stockMath.getInt();
			stockMath.getIntArray(firstKeys);
			stockMath.getIntArray(secondKeys);
			stockMath.getIntArray(counts);
			stockMath.getShortArray(statuses);

			return true;
		}

		// 存數據到buffer
		public void saveTo(byte[] sBuffer, GeneralStockMath stockMath) {
			// 初始化指針
			stockMath.init(sBuffer, 0);

			// 存儲數據到buffer
			stockMath.setInt(ringIndex);
			stockMath.setIntArray(firstKeys);
			stockMath.setIntArray(secondKeys);
			stockMath.setIntArray(counts);
			stockMath.setShortArray(statuses);
		}

		// 獲取數據長度，單位為bytes
		public static int getSize() {
			int nSize = 0;
			nSize += GeneralStockMath.getIntSize(); // ringIndex
			nSize += GeneralStockMath.getIntSize() * 500; // firstKeys
			nSize += GeneralStockMath.getIntSize() * 500; // secondKeys
			nSize += GeneralStockMath.getIntSize() * 500; // counts
			nSize += GeneralStockMath.getShortSize() * 500; // statuses

			return nSize;
		}
	}

	/**
	 * Staging buffer for one kind and code at a time, holding up to 1024 reusable PriceVolume
	 * objects; count is how many are filled.
	 */
	private class PendingSeq {
		public int kind = 0;
		public int code = 0;
		public int count = 0;
		public PriceVolume[] entries = new PriceVolume[1024];

		public PendingSeq() {
		}

		public void reset() {
			for (int i = 0; i < count && i < 1024; i++) {
				if (entries[i] != null) {
					entries[i].price = 0;
					entries[i].volume = 0;
				}
			}
			kind = 0;
			code = 0;
			count = 0;
		}
	}

	/**
	 * One ladder level; both fields are long in memory but stored as 4-byte ints in the file.
	 */
	private class PriceVolume {
		public long price = 0;
		public long volume = 0;
	}
}
