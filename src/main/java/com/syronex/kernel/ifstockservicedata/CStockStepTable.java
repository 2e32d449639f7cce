/*
 * Converts between raw tick indices and scaled real prices for numbered step tables, and keeps
 * those tables in one fixed-layout file under the base path. SaveStepTable turns incoming ranges
 * into per-entry arrays of start and end raw index, start and end real value, and tick size.
 * GetRealPrice and GetLevelPrice search those arrays in opposite directions. The constructor loads
 * the file through checkload, and within this class only SaveMarketCode writes it back, so tables
 * built by SaveStepTable stay in memory until then. Entries and the header serialize through the
 * outer math helper (entries also through byteBuffer), so those calls must not interleave.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class CStockStepTable implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public static final int LPTYPE_EVEN = 0;
	public static final int LPTYPE_REMAIN_ONE_STEP = 1;
	public static final int LPTYPE_RISE_ONE_STEP = 2;

	public static final String FILE_STEP_NAME = "stocksteptable";

	/**
	 * One step table of up to 32 ranges, each mapping raw indices nStartValue..nEndValue onto real
	 * values nStartRealValue..nEndRealValue in steps of nLeapRealValue, all scaled by byDotNum
	 * decimal places.
	 */
	public class STRUCT_STEPTABLE {
		public static final byte MAX_VALUE_LENGTH = 32;
		public boolean bHasData;
		public byte byDotNum;
		public byte byStepRangeCount;
		public int[] nLeapRealValue = new int[MAX_VALUE_LENGTH];
		public int[] nStartRealValue = new int[MAX_VALUE_LENGTH];
		public int[] nEndRealValue = new int[MAX_VALUE_LENGTH];
		public int[] nStartValue = new int[MAX_VALUE_LENGTH];
		public int[] nEndValue = new int[MAX_VALUE_LENGTH];

		public STRUCT_STEPTABLE() {
		}

		/**
		 * Reads fields from offset in the order getBytes writes them, and returns false without
		 * touching any field when fewer than getSize() bytes remain.
		 */
		public boolean setBytes(byte[] buf, int offset) {
			if (buf.length < offset + getSize()) {
				return false;
			}

			math.init(buf, offset);

			bHasData = math.getBoolean();
			byDotNum = math.getByte();
			byStepRangeCount = math.getByte();

			math.getIntArray(nLeapRealValue);
			math.getIntArray(nStartRealValue);
			math.getIntArray(nEndRealValue);
			math.getIntArray(nStartValue);
			math.getIntArray(nEndValue);

			return true;
		}

		/**
		 * Returns the enclosing table's shared byteBuffer rather than a fresh array, so the bytes
		 * must be used before getBytes is called on any entry again.
		 */
		public byte[] getBytes() {
			if (byteBuffer == null) {
				byteBuffer = new byte[getSize()];
			}

			if (byteBuffer.length < getSize()) {
				byteBuffer = null;
				byteBuffer = new byte[getSize()];
			}

			math.init(byteBuffer, 0);

			math.setBoolean(bHasData);
			math.setByte(byDotNum);
			math.setByte(byStepRangeCount);

			math.setIntArray(nLeapRealValue);
			math.setIntArray(nStartRealValue);
			math.setIntArray(nEndRealValue);
			math.setIntArray(nStartValue);
			math.setIntArray(nEndValue);

			return byteBuffer;
		}

		public int getSize() {
			// bHasData(1) byDotNum(1) byStepRangeCount(1)
			// nLeapRealValue[32](4*32)
			// nStartRealValue[32](4*32)
			// nEndRealValue[32](4*32)
			// nStartValue[32](4*32)
			// nEndValue[32](4*32)

			int size = 1 + 1 + 1;
			size += 4 * MAX_VALUE_LENGTH;
			size += 4 * MAX_VALUE_LENGTH;
			size += 4 * MAX_VALUE_LENGTH;
			size += 4 * MAX_VALUE_LENGTH;
			size += 4 * MAX_VALUE_LENGTH;

			// The total is 3 + 5 * 128 = 643 bytes per entry.
			return size;
		}

	}

	/**
	 * A 13-byte file header, where tag 4 marks a complete file and checksum is tag + marketCode +
	 * tableSize.
	 */
	private class StepTableHeader {
		byte tag;
		int marketCode;
		int tableSize;
		int checksum;
		byte[] buffer;

		public boolean fromBytes(byte[] buf, int offset) {
			if (buf.length < offset + getSize8()) {
				return false;
			}
			math.init(buf, offset);

			tag = math.getByte();
			marketCode = math.getInt();
			tableSize = math.getInt();
			checksum = math.getInt();

			return true;
		}

		public byte[] toBytes() {
			if (buffer == null) {
				buffer = new byte[getSize8()];
			}
			math.init(buffer, 0);

			math.setByte(tag);
			math.setInt(marketCode);
			math.setInt(tableSize);
			math.setInt(checksum);

			return buffer;
		}

		public int getSize8() {

			return  1 + 4 + 4 + 4;
		}
	}

	/**
	 * Indexed by step ID, and slots may be null. The length matches tableSize, except after a
	 * failed read, which leaves the list null and tableSize at 0.
	 */
	public STRUCT_STEPTABLE[] m_StepTableList;
	private int tableSize;
	private int marketCode = 0;

	private IFStockServiceDataClient client;
	private IFStockMath math = new IFStockMath(null);
	private String basePath;
	private byte[] byteBuffer;
	private boolean loaded;
	public CStockStepTable(IFStockServiceDataClient client, int intervalNumber, String path) {
		basePath = path;
		tableSize = 32;
		m_StepTableList = new STRUCT_STEPTABLE[32];
		this.client = client;
		marketCode = 0;

		loaded = checkload();
	}

	/**
	 * Writes a zeroed header first, then every slot at a fixed 643-byte stride (a null slot as an
	 * empty entry with bHasData false), then seeks back to write the real header. Until that last
	 * write the file carries tag 0, which readFile rejects. With 32 slots the file is 13 + 32 *
	 * 643 = 20589 bytes. Entry write errors are swallowed, while a failed final header write or
	 * close, or an empty table, triggers a reload from disk.
	 */
	private void writeFile() {
		boolean isFailed = false;
		boolean isOpen = true;

		StepTableHeader header = new StepTableHeader();
		RandomAccessFile raf = null;

		String FileName = basePath + FILE_STEP_NAME;

		File indexFile = new File(FileName);
		if (!indexFile.exists()) {
			try {
				indexFile.createNewFile();
			} catch (IOException e1) {
				isOpen = false;
			}
		} else {
			isOpen = true;
		}

		try {
			raf = new RandomAccessFile(FileName, "rw");
		} catch (FileNotFoundException e) {
			isOpen = false;
		}

		if (isOpen) {
			// placeholder header, rewritten once the entries are written
			try {
				raf.seek(0);
				raf.write(header.toBytes());
			} catch (IOException e) {
			}

			for (int i = 0; i < tableSize; i++) {
				STRUCT_STEPTABLE entry = m_StepTableList[i];
				if (entry == null) {
					entry = new STRUCT_STEPTABLE();
				}
				try {
					raf.write(entry.getBytes());
				} catch (IOException e) {
				}
			}

			header.tag = 4;
			header.tableSize = tableSize;
			header.marketCode = marketCode;
			// Summed in int here while readFile sums in long, so the two agree only while the
			// total fits in an int.
			header.checksum = header.tag + header.tableSize + header.marketCode;

			try {
				raf.seek(0);
				raf.write(header.toBytes());
			} catch (IOException e) {
				isFailed = true;
			}
			try {
				raf.close();
			} catch (IOException e) {
				isFailed = true;
			}

		}

		if (0 >= header.tableSize || isFailed == true) {
			readFile();
		}
	}

	/**
	 * Removes only the file and the market code; the in-memory tables are kept.
	 */
	public void DelFile(){
		String FileName = basePath + FILE_STEP_NAME;
		File indexFile = new File(FileName);
		indexFile.delete();
		marketCode = 0;
	}
	/**
	 * Opening in "rw" mode creates an empty file when none exists, whose header reads back as tag
	 * 0 and replaces nothing. The list is replaced only when the tag is 4 and the checksum
	 * matches, and a read error part way through drops it and sets tableSize to 0. Returns true
	 * only if some loaded entry has a nonzero byDotNum. A file whose entries all have zero
	 * decimals still replaces the list but reports false.
	 */
	private boolean readFile() {
		boolean isNotInitial = true;
		boolean isFailed = true;
		boolean isOpen = true;
		StepTableHeader header = new StepTableHeader();

		RandomAccessFile raf = null;

		String FileName = basePath + FILE_STEP_NAME;

		try {
			raf = new RandomAccessFile(FileName, "rw");
		} catch (FileNotFoundException e) {
			isOpen = false;
		}

		if (isOpen) {
			byte[] buf = new byte[header.getSize8()];
			try {
				raf.seek(0);
				raf.read(buf);
				isFailed = false;
			} catch (IOException e) {
				isFailed = true;
			}
			if (isFailed == false) {
				header.fromBytes(buf, 0);

				if (4 == header.tag) {
					long checksum = (long) header.tag + header.marketCode + header.tableSize;
					if (header.checksum == checksum) {
						m_StepTableList = null;
						tableSize = header.tableSize;
						marketCode = header.marketCode;
						m_StepTableList = new STRUCT_STEPTABLE[tableSize];

						buf = new byte[new STRUCT_STEPTABLE().getSize()];

						for (int i = 0; i < tableSize && isFailed == false; i++) {
							try {
								raf.read(buf);
							} catch (IOException e) {
								isFailed = true;
							}
							if (isFailed == false) {
								m_StepTableList[i] = new STRUCT_STEPTABLE();
								m_StepTableList[i].setBytes(buf, 0);
								// 防止舊的stepTable格式
								if (m_StepTableList[i].byDotNum != 0) {
									isNotInitial = false;
								}
							}
						}

						if (isFailed == true) {
							m_StepTableList = null;
							tableSize = 0;
						}
					}
				}
			}

			try {
				raf.close();
			} catch (IOException e) {
			}
		}

		return tableSize != 0 && isFailed == false && isNotInitial == false;
	}

	/**
	 * When the client's m_bLoadResRawFile is set, the raw resource is first copied over the table
	 * file, and a failed copy returns false before any read. The result is stored in loaded as
	 * well as returned.
	 */
	public boolean checkload() {
		String fssfname = basePath + FILE_STEP_NAME;

		String resName = "stocksteptable_05";
		String resType = "raw";

		if ((client.m_bLoadResRawFile) && (!client.copyResToFile(resName, resType, fssfname))) {
			loaded = false;
			return false;
		}

		if (!readFile()) {
			loaded = false;
			return false;
		}
		loaded = true;
		return true;
	}

	public boolean PreLoadFileOK() {
		return loaded;
	}

	/**
	 * Grows the list to size and keeps the first tableSize slots, so size must not be smaller than
	 * tableSize.
	 */
	private void resizeTable(int size) {
		STRUCT_STEPTABLE[] temp = m_StepTableList;
		m_StepTableList = new STRUCT_STEPTABLE[size];
		for (int i = 0; i < tableSize; i++) {
			m_StepTableList[i] = temp[i];
		}
		tableSize = size;
	}

	/**
	 * Stores one step table under byStepID and grows the list when needed. A first pass finds the
	 * decimal count iMaxDot shared by all ranges. A second pass scales every start, end and step
	 * value by 10^(leap + iMaxDot) and numbers the ticks of consecutive ranges cumulatively in
	 * RealValue.
	 */
	public void SaveStepTable(STEPTABLE_IN_STRUCT stepTableIn) {
		int iMaxDot = 0;
		int iPow;
		int TempValue = 0;
		byte iDotNum = 0;
		int TempLeap = 0;
		int RealValue = 0;

		if (stepTableIn.byStepID >= this.tableSize) {
			resizeTable(stepTableIn.byStepID + 1);
		}

		if (null == m_StepTableList[stepTableIn.byStepID]) {
			m_StepTableList[stepTableIn.byStepID] = new STRUCT_STEPTABLE();
		}

		m_StepTableList[stepTableIn.byStepID].bHasData = true;

		// 取小數點位數
		for (int i = 0; i < stepTableIn.byStepRangeCount; i++) {
			// 取得最大點位數
			m_StepTableList[stepTableIn.byStepID].byStepRangeCount = (byte) (i + 1);

			for (int k = 0; k < 3; k++) {
				switch (k) {
				case 0: // 開始區間
					TempValue = stepTableIn.nStartValue[i];
					TempLeap = stepTableIn.nStartLeap[i];
					break;
				case 1: // 區間手量
					TempValue = stepTableIn.nStepValue[i];
					TempLeap = stepTableIn.nStepLeap[i];
					break;
				case 2: // 結束區間
					TempValue = stepTableIn.nEndValue[i];
					TempLeap = stepTableIn.nEndLeap[i];
					break;
				}

				// 計算原來欄位小數的位置
				iDotNum = 0;
				// iDotNum counts divisions by 10 while the value is at least 10 (0 for 5, 2 for
				// 150), and realDotNum is the negated leap when leap is negative. Only the excess
				// of realDotNum over iDotNum competes for iMaxDot: 5 with leap -2 yields 2, while
				// 150 with leap -2 yields nothing.
				iPow = TempValue;
				while (iPow >= 10) {
					iPow = iPow / 10;
					iDotNum++;

				}
				// 計算實際小數的位置

				byte realDotNum = TempLeap < 0 ? (byte) (TempLeap * -1) : 0;

				if (realDotNum > iDotNum) {
					realDotNum = (byte) (realDotNum - iDotNum);// nTempLeap:實際的移動小數 - ntemcount:實際的小數位數
					if (iMaxDot < realDotNum) {
						// 計算小數位數
						iMaxDot = realDotNum;
					}
				} else {
					//0.nLeap為負數時，這樣做 0-nDecimalPos<0,早成nLeap為正數時，dec取大值
					if (iMaxDot < 0) {
						iMaxDot = 0;
					}

				}

			}
		}

		// 如果最大的位數為負值則成位數為0 (所有類股都不會用到小數)
		if (iMaxDot < 0) {
			iMaxDot = 0;
		}

		m_StepTableList[stepTableIn.byStepID].byDotNum = (byte) iMaxDot;

		RealValue = 0;

		for (int i = 0; i < stepTableIn.byStepRangeCount; i++) {
			// 顯示開始區間
			// 最大的位數%似真的位數
			iPow = stepTableIn.nStartValue[i];
			// Scales by 10^(leap + iMaxDot). When the exponent is zero the value stays unscaled,
			// and when it is negative the value is divided down. Example: 5 with leap -2 and iMaxDot 2 stays 5,
			// meaning 0.05 in units of 0.01.
			for (int j = 0; j < (stepTableIn.nStartLeap[i] + iMaxDot); j++) {
				iPow = iPow * 10;
			}
			for (int j = 0; j > (stepTableIn.nStartLeap[i] + iMaxDot); j--) {
				iPow = iPow / 10;
			}

			int startRealValue = iPow;
			// 顯示結束區間
			int endRealValue = 2147483647;
			// The value 2147483647 marks an open-ended range and is kept as the real end without
			// scaling.
			if (stepTableIn.nEndValue[i] != 2147483647) {
				iPow = stepTableIn.nEndValue[i];
				for (int j = 0; j < (stepTableIn.nEndLeap[i] + iMaxDot); j++) {
					iPow = iPow * 10;
				}
				for (int j = 0; j > (stepTableIn.nEndLeap[i] + iMaxDot); j--) {
					iPow = iPow / 10;
				}

				endRealValue = iPow;
			}

			// 取級距
			iPow = stepTableIn.nStepValue[i];
			for (int j = 0; j < (stepTableIn.nStepLeap[i] + iMaxDot); j++) {
				iPow = iPow * 10;
			}
			for (int j = 0; j > (stepTableIn.nStepLeap[i] + iMaxDot); j--) {
				iPow = iPow / 10;
			}

			// A range whose scaled step is not positive is skipped and leaves its arrays
			// unchanged, though byStepRangeCount still counts it. Example: real 0..1000 step 1
			// gives raw 0..1000. The next range, real 1000..5000 step 5, adds 800 ticks and gives
			// raw 1000..1800.
			if (iPow > 0) {
				RealValue += ((endRealValue - startRealValue) / iPow);
				m_StepTableList[stepTableIn.byStepID].nStartRealValue[i] = startRealValue;
				m_StepTableList[stepTableIn.byStepID].nEndRealValue[i] = endRealValue;
				m_StepTableList[stepTableIn.byStepID].nLeapRealValue[i] = iPow;
				m_StepTableList[stepTableIn.byStepID].nStartValue[i] = RealValue
						- ((endRealValue - startRealValue) / iPow);
				m_StepTableList[stepTableIn.byStepID].nEndValue[i] = RealValue;
			}
		}
	}

	/**
	 * Returns nStartRealValue + (RawPrice - nStartValue) * nLeapRealValue for the first range
	 * whose inclusive raw bounds hold RawPrice. With the ranges above, raw 1002 gives 1000 + 2 * 5
	 * = 1010. RealPrice is zeroed first, so it reads 0 on failure, and the i < 32 bound keeps a
	 * larger stored count inside the arrays.
	 */
	public boolean GetRealPrice(int iStepID, long RawPrice, TwnRTStockNumber RealPrice) {
		RealPrice.setValue(0L);
		if (iStepID < 0 || iStepID >= tableSize) {
			return false;
		}
		if (m_StepTableList[iStepID] == null)
			return false;
		if (m_StepTableList[iStepID].bHasData) {
			for (int i = 0; (i < m_StepTableList[iStepID].byStepRangeCount) && (i < 32); i++) {
				if ((RawPrice >= m_StepTableList[iStepID].nStartValue[i]) && (RawPrice <= m_StepTableList[iStepID].nEndValue[i])) {
					RealPrice.setValue(m_StepTableList[iStepID].nStartRealValue[i]
							+ (RawPrice - m_StepTableList[iStepID].nStartValue[i]) * m_StepTableList[iStepID].nLeapRealValue[i]);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Computes raw = nStartValue + (RealPrice - nStartRealValue) / nLeapRealValue, rounded down,
	 * or rounded up when iPriceTypeID is 2 (the value of LPTYPE_RISE_ONE_STEP) and there is a
	 * remainder. In raw 1000..1800 from real 1000 step 5, real 1003 gives 1000, or 1001 with type
	 * 2. On failure RawPrice holds Integer.MIN_VALUE.
	 */
	public boolean GetLevelPrice(int iStepID, long RealPrice, TwnRTStockNumber RawPrice, int iPriceTypeID) {
		RawPrice.setValue(-2147483648L);
		if (iStepID < 0 || iStepID >= tableSize) {
			return false;
		}
		if (m_StepTableList[iStepID] == null)
			return false;
		if (m_StepTableList[iStepID].bHasData) {
			for (int i = 0; (i < m_StepTableList[iStepID].byStepRangeCount) && (i < 32); i++) {
				if ((m_StepTableList[iStepID].nLeapRealValue[i] > 0) && (RealPrice >= m_StepTableList[iStepID].nStartRealValue[i]) && (RealPrice <= m_StepTableList[iStepID].nEndRealValue[i])) {
					long iRedundantPrice = (RealPrice - m_StepTableList[iStepID].nStartRealValue[i]) % m_StepTableList[iStepID].nLeapRealValue[i];

					long iVal = m_StepTableList[iStepID].nStartValue[i] + (RealPrice - m_StepTableList[iStepID].nStartRealValue[i]) / m_StepTableList[iStepID].nLeapRealValue[i];
					RawPrice.setValue(iVal);
					if (iPriceTypeID == 2 && iRedundantPrice != 0) {
						RawPrice.incValue();
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes iDotNum only for a present entry with bHasData set, and leaves it unchanged
	 * otherwise.
	 */
	public boolean GetDotNum(int iStepID, TwnRTStockNumber iDotNum) {
		if (iStepID < 0 || iStepID >= tableSize) {
			return false;
		}
		if (m_StepTableList == null) {
			return false;
		}
		if (this.m_StepTableList[iStepID] == null)
			return false;
		if (m_StepTableList[iStepID].bHasData) {
			iDotNum.setValue(m_StepTableList[iStepID].byDotNum);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rewrites every slot of the file, not just the header.
	 */
	public void SaveMarketCode(int MarketCode) {
		this.marketCode = MarketCode;
		writeFile();
	}

	public long GetMarketCode() {
		return this.marketCode;
	}

}
