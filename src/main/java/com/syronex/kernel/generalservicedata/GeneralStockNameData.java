/*
 * Keeps a table of stock name records for services 1, 5 and 6, a table of up to 1024 contract
 * records and a table of up to 256 report records, writes each to its own file under the data
 * directory, and answers lookups against them. Each stock occupies a fixed slot computed from its
 * service ID and sequence number, and most accessors recompute that slot and treat a null record,
 * or one whose first name char is 0, as no stock. Stock and report updates are staged:
 * SaveStockName and SetBattReport fill temporary tables, CopyListTmpToList and CopyBattReportData
 * move them into the live ones, and SaveStockCode and SaveBattReportData write the live tables
 * out. Contracts skip the staging step and go straight into the live contract table. The stock and
 * contract files share a header with a valid flag and an additive checksum that are checked on
 * load, and a failed stock or contract save reloads that table from disk.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * No method is synchronized, and lookups such as GetStock, GetStockMarket and GetStockNameID write
 * the shared fields currentStock and sortBuffer, so callers on several threads must coordinate
 * outside this class.
 */
public class GeneralStockNameData
{
	/**
	 * One stock record, both in memory and in the stock file; setBytes, getBytes and getSize must
	 * cover the same fields, because the file stores them back to back with no tags, and the read
	 * and write orders must match each other exactly.
	 */
	public static class FILE_STOCK_NAME
	{
		public int 		ServiceID;
		public int 		StockSeq;
		public byte 		Year;
		public byte     byStepID;
		public byte	 		StockMarket;
		public byte 		StockAttrib;
		public byte           NearestFlag;
		public int		        DiffTime;
		/**
		 * The lengths 20, 20 and 13 are repeated as literals in setBytes, getBytes,
		 * CopyListTmpToList, SaveStockName and GetStockNameData, so resizing one array means
		 * changing every one of those. Names are NUL-terminated and measured with strlen.
		 */
		public char[]   szChinaName = new char[20];
		public char[]   	   szFullName = new char[20];
		public char[]      szID = new char[13];
		public short          ContractIndex;
		public int		 WorkCount;
		public int 	     OpenTradeTime1;
		public int 	     CloseTradeTime1;
		public int 	     OpenTradeTime2;
		public int 		 CloseTradeTime2;
		public int 	     OpenTradeTime3;
		public int 	     CloseTradeTime3;
		public int 	     OpenTradeTime4;
		public int 	     CloseTradeTime4;

		/**
		 * Zeroes the record in place without releasing it; the slot stays non-null but its empty
		 * name makes the lookups treat it as no stock.
		 */
		public void clear()
		{
			ServiceID = 0;
			StockSeq = 0;
			Year = 0;
			byStepID = 0;
			StockMarket = 0;
			StockAttrib = 0;
			NearestFlag = 0;
			DiffTime = 0;
			ContractIndex = 0;
			if (szChinaName != null) Arrays.fill(szChinaName, '\0');
			if (szFullName != null) Arrays.fill(szFullName, '\0');
			if (szID != null) Arrays.fill(szID, '\0');
			WorkCount = 0;
			OpenTradeTime1 = 0;
			CloseTradeTime1 = 0;
			OpenTradeTime2 = 0;
			CloseTradeTime2 = 0;
			OpenTradeTime3 = 0;
			CloseTradeTime3 = 0;
			OpenTradeTime4 = 0;
			CloseTradeTime4 = 0;
		}

		/**
		 * Decodes one record starting at sourceStart through the shared stkMath cursor, in the
		 * order getBytes writes it. Returns false and leaves every field unchanged when source
		 * holds fewer than getSize() bytes after sourceStart.
		 */
		public boolean setBytes(byte[] source, int sourceStart, GeneralStockMath stkMath)
		{
			if(source.length < getSize() + sourceStart)
				return false;

			stkMath.init(source, sourceStart);
			this.ServiceID = stkMath.getInt();
			this.StockSeq = stkMath.getInt();
			this.Year = stkMath.getByte();
			this.byStepID = stkMath.getByte();
			this.StockMarket = stkMath.getByte();
			this.StockAttrib = stkMath.getByte();
			this.NearestFlag = stkMath.getByte();
			this.DiffTime = stkMath.getInt();
			for(int i = 0; i < 20; ++i)
			{
				this.szChinaName[i] = stkMath.getChar();
			}
			for(int i = 0; i < 20; ++i)
			{
				this.szFullName[i] = stkMath.getChar();
			}
			for(int i = 0; i < 13; ++i)
			{
				this.szID[i] = stkMath.getChar();
			}
			this.ContractIndex = stkMath.getShort();
			this.WorkCount = stkMath.getInt();
			this.OpenTradeTime1 = stkMath.getInt();
			this.CloseTradeTime1 = stkMath.getInt();
			this.OpenTradeTime2 = stkMath.getInt();
			this.CloseTradeTime2 = stkMath.getInt();
			this.OpenTradeTime3 = stkMath.getInt();
			this.CloseTradeTime3 = stkMath.getInt();
			this.OpenTradeTime4 = stkMath.getInt();
			this.CloseTradeTime4 = stkMath.getInt();
			return true;
		}


		/**
		 * Encodes from offset 0 of target in the order setBytes reads; there is no length check,
		 * so target must already hold getSize() bytes.
		 */
		public void getBytes(byte[] target, GeneralStockMath stkMath)
		{
			stkMath.init(target, 0);
			stkMath.setInt(this.ServiceID);
			stkMath.setInt(this.StockSeq);
			stkMath.setByte(this.Year);
			stkMath.setByte(this.byStepID);
			stkMath.setByte(this.StockMarket);
			stkMath.setByte(this.StockAttrib);
			stkMath.setByte(this.NearestFlag);
			stkMath.setInt(this.DiffTime);
			for(int i = 0; i < 20; ++i)
			{
				stkMath.setChar(this.szChinaName[i]);
			}
			for(int i = 0; i < 20; ++i)
			{
				stkMath.setChar(this.szFullName[i]);
			}
			for(int i = 0; i < 13; ++i)
			{
				stkMath.setChar(this.szID[i]);
			}
			stkMath.setShort(this.ContractIndex);
			stkMath.setInt(this.WorkCount);
			stkMath.setInt(this.OpenTradeTime1);
			stkMath.setInt(this.CloseTradeTime1);
			stkMath.setInt(this.OpenTradeTime2);
			stkMath.setInt(this.CloseTradeTime2);
			stkMath.setInt(this.OpenTradeTime3);
			stkMath.setInt(this.CloseTradeTime3);
			stkMath.setInt(this.OpenTradeTime4);
			stkMath.setInt(this.CloseTradeTime4);
		}


		/**
		 * Sums the encoded width of every field. The short is counted here ahead of the three char
		 * arrays, unlike the read and write order, which does not change the total.
		 */
		public static int getSize()
		{
			int result = 0;
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getByteSize();
			result += GeneralStockMath.getByteSize();
			result += GeneralStockMath.getByteSize();
			result += GeneralStockMath.getByteSize();
			result += GeneralStockMath.getByteSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getShortSize();
			result += GeneralStockMath.getCharSize() * 20;
			result += GeneralStockMath.getCharSize() * 20;
			result += GeneralStockMath.getCharSize() * 13;
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			result += GeneralStockMath.getIntSize();
			return result;
		}

	}

	/**
	 * Sort scratch entry; the 15-char key leaves room for a one-char prefix plus 12 copied ID
	 * chars in the service 6 case, and the remaining chars stay NUL.
	 */
	class StockSortEntry {
		public int serviceId;
		public int stockSeq;
		public char[] sortKey = new char[15];

		/**
		 * Only the key is reset; serviceId and stockSeq keep stale values until the caller
		 * overwrites them.
		 */
		public void clear4() {
			if (sortKey != null) Arrays.fill(sortKey, '\0');
		}
	}

	/**
	 * Compares the whole 15-char keys as Strings, so the trailing NULs take part: an ID padded
	 * with NUL sorts before a longer ID that shares its prefix, because NUL is the lowest char.
	 */
	class StockSortComparator implements Comparator {
		@Override
		public int compare(Object _p1, Object _p2) {
			StockSortEntry p1 = (StockSortEntry)_p1;
			StockSortEntry p2 = (StockSortEntry)_p2;
			return (new String(p1.sortKey)).compareTo(new String(p2.sortKey));
		}
	}

	/**
	 * Header at the start of both the stock file and the contract file. A file counts as valid
	 * only when validFlag is 1 and checksum equals validFlag + tsTradeDate + tfTradeDate +
	 * stockCount.
	 */
	private static class StockFileHeader {

		public byte validFlag;
		public long stockCount;
		public long tsTradeDate;
		public long tfTradeDate;
		public long checksum;

		public StockFileHeader() {
		}

		//	Byte array to header fields
		public boolean read(byte[] arr, int startIdx, GeneralStockMath math) {
			// Returns false without touching the fields when arr is too short after startIdx.
			// Callers here ignore that result, and a zero-filled header fails their check anyway
			// because validFlag stays 0.
			if(arr.length < getSize3() + startIdx)
				return false;

			math.init(arr, startIdx);
			this.validFlag = math.getByte();
			this.stockCount = math.getLong();
			this.tsTradeDate = math.getLong();
			this.tfTradeDate = math.getLong();
			this.checksum = math.getLong();
			return true;
		}

		/**
		 * Writes from offset 0 in the order read expects; arr needs getSize3() bytes.
		 */
		public void write(byte[] arr, GeneralStockMath math) {
			math.init(arr, 0);
			math.setByte(this.validFlag);
			math.setLong(this.stockCount);
			math.setLong(this.tsTradeDate);
			math.setLong(this.tfTradeDate);
			math.setLong(this.checksum);
		}

		/**
		 * One byte flag plus four longs.
		 */
		public static int getSize3()
		{
			int result = 0;
			result += GeneralStockMath.getByteSize();
			result += GeneralStockMath.getLongSize();
			result += GeneralStockMath.getLongSize();
			result += GeneralStockMath.getLongSize();
			result += GeneralStockMath.getLongSize();
			return result;
		}
	}

	public GeneralServiceDataClient m_Parent;
	/**
	 * Single encoder and decoder reused for every record and header read or written here; each
	 * setBytes, getBytes, read or write call re-initialises it.
	 */
	public GeneralStockMath m_StkMath;
	public GeneralStockMath m_StkMath1;
	/**
	 * Number of leading m_ContractName slots taken as in use. It is set from the contract file
	 * header on load, raised by SaveContractName and reset by InitialStockName, and
	 * saveContractFile and several contract lookups use it as their loop bound.
	 */
	private int contractCount = 0;
	/**
	 * Reusable scratch shared by GetStockMarket and GetStockNameID; entries are created lazily and
	 * kept between calls.
	 */
	private StockSortEntry[] sortBuffer = new StockSortEntry[65536];

	/**
	 * Builds the tables and loads the stock, contract and report files. When TxFlag is true all
	 * three files are deleted first, so the stock load that follows finds no valid file,
	 * PreLoadFileOK reports false, and the contract and report loads are skipped.
	 */
	public GeneralStockNameData(GeneralServiceDataClient Parent, int StemMessage, String StockPath, String ContractPath, boolean TxFlag)
	{
		m_Parent	= Parent;
		m_StkMath = new GeneralStockMath(null);
		m_StkMath1 = new GeneralStockMath(null);
		stockFileName = "stockname.dat";
		contractFileName = "contractname.dat";
		battReportFileName = "battreport.dat";
		dataDir = StockPath;

		// Deletion runs only after dataDir and the file names are set, because both delete methods
		// build their paths from those fields.
		if(TxFlag)
		{
			DelFile();
			DelBattReportFile();
		}

		stockNames = null;
		stockNamesTmp = null;
		currentStock = new FILE_STOCK_NAME();

		stockNames = new FILE_STOCK_NAME[65536];
		if(stockNames == null)
		{
			preLoadOk = false;
			return;
		}

		stockNamesTmp = new FILE_STOCK_NAME[65536];
		if(stockNamesTmp == null)
		{
			preLoadOk = false;
			return;
		}

		battReports = new FILE_BATT_REPORT[FILE_BATT_REPORT.STOCK_COUNT_MAX];
		if(battReports == null)
		{
			preLoadOk = false;
			return;
		}

		battReportsTmp = new FILE_BATT_REPORT[FILE_BATT_REPORT.STOCK_COUNT_MAX];
		if(battReportsTmp == null)
		{
			preLoadOk = false;
			return;
		}

		// Created before loadFile runs, because loadFile clears this cache first.
		diffTimeCache = new STOCK_DIFF_TIME();

		// Allocated before LoadContractFile, which fills its slots.
		m_ContractName =  new GEN_STRUCT_STOCK_CONTRACT_NAME[1024];

		// The contract file is read only when the stock file loaded. The report file is read last,
		// and its result does not change preLoadOk.
		preLoadOk	= loadFile();
		if(!preLoadOk)
			return;
		preLoadOk	= LoadContractFile();
		if(!preLoadOk)
			return;

		LoadBattReportFile();
	}

	/**
	 * Empties every live stock record in place, keeping the objects. The diff-time cache is reset
	 * so it cannot return a value from a cleared record.
	 */
	public void Clear()
	{
		if(stockNames == null) return;
		diffTimeCache.clear();
		for(int i = 0; i < 65536; ++i)
		{
			if(stockNames[i] == null)
				continue;

			stockNames[i].clear();
		}
	}

	/**
	 * Publishes the staged table. For each slot that has a staged record, its fields are copied
	 * into the live record (creating that record if needed) and the staged slot is nulled. For
	 * each slot with no staged record, the live record is cleared and removed. Afterwards
	 * stockNamesTmp is empty, so this must follow one load cycle's SaveStockName calls, and a
	 * second call in a row would empty the live table.
	 */
	public void CopyListTmpToList()
	{
		// Reset first because the DiffTime values it may hold can change below.
		diffTimeCache.clear();
		for(int i = 0; i < 65536; ++i)
		{
			if(stockNamesTmp == null)
				return;

			if(stockNamesTmp[i] == null)
			{
				if(stockNames[i] == null)
					continue;

				stockNames[i].clear();
				stockNames[i] = null;
				continue;
			}

			if(stockNames[i] == null)
				stockNames[i] = new FILE_STOCK_NAME();

			stockNames[i].ServiceID = stockNamesTmp[i].ServiceID;
			stockNames[i].StockSeq = stockNamesTmp[i].StockSeq;
			stockNames[i].Year = stockNamesTmp[i].Year;
			stockNames[i].byStepID = stockNamesTmp[i].byStepID;
			stockNames[i].StockMarket = stockNamesTmp[i].StockMarket;
			stockNames[i].StockAttrib = stockNamesTmp[i].StockAttrib;
			stockNames[i].NearestFlag = stockNamesTmp[i].NearestFlag;
			stockNames[i].DiffTime = stockNamesTmp[i].DiffTime;
			System.arraycopy(stockNamesTmp[i].szChinaName, 0, stockNames[i].szChinaName, 0, 20);
			System.arraycopy(stockNamesTmp[i].szFullName, 0, stockNames[i].szFullName, 0, 20);
			System.arraycopy(stockNamesTmp[i].szID, 0, stockNames[i].szID, 0, 13);
			stockNames[i].ContractIndex = stockNamesTmp[i].ContractIndex;
			stockNames[i].WorkCount = stockNamesTmp[i].WorkCount;
			stockNames[i].OpenTradeTime1 = stockNamesTmp[i].OpenTradeTime1;
			stockNames[i].CloseTradeTime1 = stockNamesTmp[i].CloseTradeTime1;
			stockNames[i].OpenTradeTime2 = stockNamesTmp[i].OpenTradeTime2;
			stockNames[i].CloseTradeTime2 = stockNamesTmp[i].CloseTradeTime2;
			stockNames[i].OpenTradeTime3 = stockNamesTmp[i].OpenTradeTime3;
			stockNames[i].CloseTradeTime3 = stockNamesTmp[i].CloseTradeTime3;
			stockNames[i].OpenTradeTime4 = stockNamesTmp[i].OpenTradeTime4;
			stockNames[i].CloseTradeTime4 = stockNamesTmp[i].CloseTradeTime4;
			stockNamesTmp[i] = null;

		}
	}

	//	True if the name files were loaded successfully
	public boolean PreLoadFileOK() {
		// preLoadOk is also overwritten when a save falls back to reloading a file, and by
		// SaveBattReportData.
		return preLoadOk;
	}

	/**
	 * Starts a fresh load cycle. The trade dates go to 0 and staged stocks are dropped. The live
	 * contract table is emptied outright, because SaveContractName writes straight into
	 * m_ContractName. Live stock records stay as they are until CopyListTmpToList.
	 */
	public void InitialStockName()
	{
		TSTradeDate = 0;
		TFTradeDate	= 0;
		if(stockNamesTmp != null)
		{
			for(int i = 0; i < 65536; ++i)
			{
				if(stockNamesTmp[i] != null)
				{
					stockNamesTmp[i].clear();
					stockNamesTmp[i] = null;
				}
			}
		}

		if(m_ContractName != null)
		{
			for(int i = 0; i < 1024; ++i)
			{
				if(m_ContractName[i] == null)
					continue;

				m_ContractName[i] = null;
			}
		}

		// With the count back at 0, SaveContractName fills slots again from slot 0.
		contractCount = 0;
	}

	/**
	 * Writes the header, then every live record that has a nonzero ServiceID and StockSeq and a
	 * non-empty name, then the final header, and then truncates the file.
	 */
	private void saveStockFile() {
		StockFileHeader header = new StockFileHeader();

		String fileFullPath = dataDir + "/" + stockFileName;

		// Each file record is a two-byte slot index followed by the encoded FILE_STOCK_NAME.
		byte[] buf = new byte[FILE_STOCK_NAME.getSize() + 2];

		//	Save FILE_STOCK_NAME array to stock file
		{
			boolean isOK = false;
			boolean isWriteError = false;
			RandomAccessFile file = null;

			try {
				file = new RandomAccessFile(fileFullPath, "rw");
				isOK = true;
			} catch (FileNotFoundException e) {
				isOK = false;
			}

			if (isOK)
			{
				//	Write file header first
				{
					// The first header written is all zeros. If writing stops partway, the file
					// therefore fails loadStockFile's validFlag check instead of passing as
					// complete.
					byte[] header_buf = new byte[StockFileHeader.getSize3()];

					try
					{
						header.write(header_buf, m_StkMath);
						file.seek(0);
						file.write(header_buf);
					}
					catch(IOException e)
					{
						// ignored
					}
				}

				//	Save objects in turn, each prefixed by its two-byte table index
				long offset = (long)0 + (long)StockFileHeader.getSize3();
				byte[] tempBuf = new byte[FILE_STOCK_NAME.getSize()];
				long saveCount = 0;
				for(int i = 0; i < 65536; ++i)
				{
					if(stockNames[i] == null)
						continue;

					FILE_STOCK_NAME temp = stockNames[i];
					// Slots with ServiceID 0, StockSeq 0 or an empty name are left out of the
					// file, which also drops records emptied by clear().
					if(temp.ServiceID == 0 || temp.StockSeq == 0)
						continue;
					if(temp.szChinaName.length == 0)
						continue;
					if(temp.szChinaName[0] == 0)
						continue;

					// The index is stored low byte first: slot 40000 is written as 64 then 156,
					// since 156 * 256 + 64 = 40000.
					buf[0] = (byte)(i % 256);
					buf[1] = (byte)(i / 256);

					// offset and saveCount advance even when the write throws, so the header still
					// counts that record; isWriteError then triggers the reload below.
					offset += 2;
					stockNames[i].getBytes(tempBuf, m_StkMath);
					System.arraycopy(tempBuf, 0, buf, 2, FILE_STOCK_NAME.getSize());

					try
					{
						file.write(buf);
					}
					catch(IOException e)
					{
						isWriteError = true;
					}

					offset += FILE_STOCK_NAME.getSize();
					++saveCount;
				}

				//	Write file header again
				{
					// Written last with validFlag 1 and a checksum over the same four values that
					// loadStockFile adds up; for example, flag 1, count 2 and dates 10 and 20 give
					// 33.
					header.validFlag = 0x01;
					header.stockCount = saveCount;
					header.tsTradeDate = TSTradeDate;
					header.tfTradeDate = TFTradeDate;
					header.checksum = header.validFlag + header.tsTradeDate + header.tfTradeDate + header.stockCount;
					byte[] header_buf = new byte[StockFileHeader.getSize3()];

					try
					{
						header.write(header_buf, m_StkMath);
						file.seek(0);
						file.write(header_buf);
					}
					catch(IOException e)
					{
						isWriteError = true;
					}
				}

				//	Delete redundant data
				try
				{
					// Truncating to offset drops any tail left by an earlier, longer file, which
					// loadStockFile would otherwise read as extra records.
					file.setLength(offset);

					file.close();
				}
				catch(IOException e)
				{
					isWriteError = true;
				}
			}

			//	Error handling
			if(header.stockCount <= 0 || isWriteError)
			{
				// When nothing was saved, the file could not be opened, or any write failed, the
				// live table is reloaded from whatever the file now holds, and preLoadOk reflects
				// that reload.
				preLoadOk = loadFile();
			}
		}
	}

	/**
	 * Reads the stock file into stockNames by the stored slot index, overwriting those slots and
	 * leaving all others as they were. Returns true only when the header is valid, the number of
	 * records read equals its count, and that count is positive.
	 */
	private boolean loadStockFile() {
		StockFileHeader header = new StockFileHeader();

		String fileFullPath = dataDir + "/" + stockFileName;
		RandomAccessFile file = null;
		boolean isWriteError = false;

		try {
			// Opening in "rw" mode creates an empty file when none exists, and its all-zero header
			// then fails the validity check below.
			file = new RandomAccessFile(fileFullPath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (file == null) {
			return false;
		}

		//	Read file header
		{
			byte[] header_buf = new byte[StockFileHeader.getSize3()];

			try {
				file.seek(0);
				file.read(header_buf);
			} catch (IOException e) {
				e.printStackTrace();
			}

			header.read(header_buf, 0, m_StkMath);
		}

		//	Validity check
		long sum = header.validFlag + header.tsTradeDate + header.tfTradeDate + header.stockCount;
		// With a bad header no records are read, and isWriteError makes the method return false.
		if (header.checksum != sum || header.validFlag != 0x01)
		{
			isWriteError = true;
		}
		else
		{
			//	Read FILE_STOCK_NAME array
			isWriteError = true;
			// The flag is set before length() and cleared only after it succeeds, so a failure to
			// get the length leaves the load marked as failed.
			int dataLength;
			try {
				// Bytes after the header. Each pass consumes two index bytes plus one record, so a
				// file holding 3 records loops 3 times.
				dataLength = (int) file.length() - StockFileHeader.getSize3();
				isWriteError = false;
			} catch (IOException e) {
				dataLength = 0;
			}

			byte[] buf = new byte[FILE_STOCK_NAME.getSize() + 2];

			int idx = 0;
			int count = 0;
			while (idx < dataLength) {
				try {
					file.read(buf);
				} catch (IOException e) {
					isWriteError = true;
				}

				// Rebuilds the slot index from the two low-byte-first bytes that saveStockFile
				// wrote.
				int staticIndex = (buf[0] & 0xFF) + (buf[1] & 0xFF) * 256;
				idx += 2;
				if (staticIndex >= 65536)
					break;

				if(stockNames[staticIndex] == null)
					stockNames[staticIndex] = new FILE_STOCK_NAME();
				// buf is exactly one index plus one record, so setBytes cannot run short here, and
				// its result is not checked.
				stockNames[staticIndex].setBytes(buf, 2, m_StkMath);
				idx += FILE_STOCK_NAME.getSize();
				++count;
			}

			// Validity check
			if (count != header.stockCount)
				isWriteError = true;
		}

		// Trade dates are taken only from a file that passed every check and holds at least one
		// record.
		if (! isWriteError && header.stockCount > 0) {
			TSTradeDate = header.tsTradeDate;
			TFTradeDate = header.tfTradeDate;
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ((header.stockCount > 0) && !isWriteError);

	}

	/**
	 * Public reload of the stock file; the cache is cleared because DiffTime values may change.
	 */
	public boolean loadFile()
	{
		diffTimeCache.clear();
		return loadStockFile();
	}

	/**
	 * Deletes the stock and contract files, but not the report file, and resets the trade dates in
	 * memory; the tables themselves are not touched.
	 */
	public void	DelFile()
	{
		String fileFullPath = dataDir + "/" + stockFileName;
		new File(fileFullPath).delete();

		fileFullPath = dataDir + "/" + contractFileName;
		new File(fileFullPath).delete();

		TSTradeDate = 0;
		TFTradeDate	= 0;
	}

	//	Table layout: service 1 from 0, service 5 from 16384, service 6 from 32768
	public void SaveStockName(GEN_STRUCT_STOCK_NAME Data)
	{
		// Stages a record in stockNamesTmp, where lookups cannot see it until CopyListTmpToList
		// runs. For example, service 5 with seq 100 goes to slot 16484. Unsupported services and
		// seqs outside 0..32767 are ignored.
		if     (Data.StockSeq >= 32768 || Data.StockSeq < 0)
			return;
		int staticIndex = 0;
		if     (Data.ServiceID == 1)
			staticIndex =  staticIndex	+	Data.StockSeq;
		else if(Data.ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	Data.StockSeq;
		else if(Data.ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	Data.StockSeq;
		else
			return;

		// Slot 0 is rejected by every method that uses this mapping, so service 1 seq 0 is never
		// stored or found.
		if(staticIndex == 0)
			return;

		if(stockNamesTmp[staticIndex] == null)
			stockNamesTmp[staticIndex] = new FILE_STOCK_NAME();

		stockNamesTmp[staticIndex].ServiceID	= Data.ServiceID;
		stockNamesTmp[staticIndex].StockSeq		= Data.StockSeq;
		stockNamesTmp[staticIndex].NearestFlag	= Data.FutureNearest;
		stockNamesTmp[staticIndex].DiffTime		= Data.DiffTime;
		System.arraycopy(Data.szChinaName,	0, stockNamesTmp[staticIndex].szChinaName,	0, 20);
		System.arraycopy(Data.szFullName	, 0, stockNamesTmp[staticIndex].szFullName	, 0, 20);
		System.arraycopy(Data.szID		, 0, stockNamesTmp[staticIndex].szID			, 0, 13);

		stockNamesTmp[staticIndex].byStepID	= Data.byStepID;
		stockNamesTmp[staticIndex].StockMarket	= Data.StockMarket;
		stockNamesTmp[staticIndex].StockAttrib	= Data.StockAttrib;
		stockNamesTmp[staticIndex].ContractIndex	= Data.ContractIndex;
		stockNamesTmp[staticIndex].Year			= Data.Year;
		stockNamesTmp[staticIndex].WorkCount		= Data.WorkCount;
		stockNamesTmp[staticIndex].OpenTradeTime1	= Data.OpenTradeTime1;
		stockNamesTmp[staticIndex].CloseTradeTime1	= Data.CloseTradeTime1;
		stockNamesTmp[staticIndex].OpenTradeTime2	= Data.OpenTradeTime2;
		stockNamesTmp[staticIndex].CloseTradeTime2	= Data.CloseTradeTime2;
		stockNamesTmp[staticIndex].OpenTradeTime3	= Data.OpenTradeTime3;
		stockNamesTmp[staticIndex].CloseTradeTime3	= Data.CloseTradeTime3;
		stockNamesTmp[staticIndex].OpenTradeTime4	= Data.OpenTradeTime4;
		stockNamesTmp[staticIndex].CloseTradeTime4	= Data.CloseTradeTime4;
	}

	/**
	 * Copies the live record for Data's service and seq back into Data. When the seq or service is
	 * rejected, or the slot is null, Data is left unchanged. A cleared record is still copied,
	 * giving zero fields and an empty name.
	 */
	public void GetStockNameData(GEN_STRUCT_STOCK_NAME Data)
	{
		if     (Data.StockSeq >= 32768 || Data.StockSeq < 0)
			return;
		int staticIndex = 0;
		if     (Data.ServiceID == 1)
			staticIndex =  staticIndex	+	Data.StockSeq;
		else if(Data.ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	Data.StockSeq;
		else if(Data.ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	Data.StockSeq;
		else
			return;

		if(staticIndex == 0)
			return;

		if(stockNames[staticIndex] == null)
			return;
		Data.ServiceID		= stockNames[staticIndex].ServiceID;
		Data.StockSeq		= stockNames[staticIndex].StockSeq;
		Data.FutureNearest		= stockNames[staticIndex].NearestFlag;
		Data.DiffTime		= stockNames[staticIndex].DiffTime;
		System.arraycopy(stockNames[staticIndex].szChinaName, 0, Data.szChinaName, 0, 20);
		System.arraycopy(stockNames[staticIndex].szFullName	, 0, Data.szFullName, 0, 20);
		System.arraycopy(stockNames[staticIndex].szID, 0, Data.szID, 0, 13);
		Data.byStepID		= stockNames[staticIndex].byStepID;
		Data.StockMarket		= stockNames[staticIndex].StockMarket;
		Data.StockAttrib		= stockNames[staticIndex].StockAttrib;
		Data.ContractIndex	= stockNames[staticIndex].ContractIndex;
		Data.Year			= stockNames[staticIndex].Year;
		Data.WorkCount		= stockNames[staticIndex].WorkCount;
		Data.OpenTradeTime1	= stockNames[staticIndex].OpenTradeTime1;
		Data.CloseTradeTime1	= stockNames[staticIndex].CloseTradeTime1;
		Data.OpenTradeTime2	= stockNames[staticIndex].OpenTradeTime2;
		Data.CloseTradeTime2	= stockNames[staticIndex].CloseTradeTime2;
		Data.OpenTradeTime3	= stockNames[staticIndex].OpenTradeTime3;
		Data.CloseTradeTime3	= stockNames[staticIndex].CloseTradeTime3;
		Data.OpenTradeTime4	= stockNames[staticIndex].OpenTradeTime4;
		Data.CloseTradeTime4	= stockNames[staticIndex].CloseTradeTime4;
	}

	/**
	 * Fills StockInfo.StockName for one stock. An out-of-range seq or a missing record sets
	 * StockDel to 1, while an unsupported service ID returns with nothing set.
	 */
	public void GetStockName(GEN_STOCK_NAME_INFO StockInfo)
	{
		if(StockInfo.StockSeq >= 32768 || StockInfo.StockSeq < 0)
		{
			StockInfo.StockName.StockDel = 1;
			return;
		}

		int staticIndex = 0;
		if     (StockInfo.ServiceID == 1)
			staticIndex =  staticIndex	+	StockInfo.StockSeq;
		else if(StockInfo.ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockInfo.StockSeq;
		else if(StockInfo.ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockInfo.StockSeq;
		else
			return;

		if(staticIndex == 0)
			return;

		FILE_STOCK_NAME temp = stockNames[staticIndex];

		// For service 5 a missing or unnamed record falls back to the live report table. A report
		// with the same service and seq supplies the name, step and attribute 7 and resets
		// StockDel to 0. The method returns here either way, so the contract, ID and market fields
		// below are never filled for such a stock.
		if(StockInfo.ServiceID == 5)
		{
			if(temp == null)
				StockInfo.StockName.StockDel = 1;
			else
			{
				if(temp.szChinaName.length == 0)
					StockInfo.StockName.StockDel = 1;
				if(temp.szChinaName[0] == 0)
					StockInfo.StockName.StockDel = 1;
			}

			//	Fall back to the batt report list
			if(StockInfo.StockName.StockDel == 1)
			{
				for(int index = 0; index < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++index)
				{
					if(battReports[index] == null) continue;
					if(battReports[index].ServiceID != StockInfo.ServiceID) continue;
					if(battReports[index].StockSeq != StockInfo.StockSeq) continue;

					// Names are copied only up to their first NUL, so the output arrays carry no
					// padding.
					int len = GeneralServiceDataClient.strlen(battReports[index].StockName);
					StockInfo.StockName.StockName = new char[len];
					System.arraycopy(battReports[index].StockName, 0, StockInfo.StockName.StockName, 0, len);
					StockInfo.StockName.StockStep = (byte)battReports[index].StepID;
					StockInfo.StockName.StockAttrib = 7;
					StockInfo.StockName.StockDel = 0;
					break;
				}
				return;
			}
		}
		else
		{
			if(temp == null)
			{
				StockInfo.StockName.StockDel = 1;
				return;
			}
			else if(temp.szChinaName.length == 0)
			{
				StockInfo.StockName.StockDel = 1;
				return;
			}
			else if(temp.szChinaName[0] == 0)
			{
				StockInfo.StockName.StockDel = 1;
				return;
			}
		}

		GEN_STRUCT_STOCK_CONTRACT_NAME tempContractName = null;
		// For attribute 3, m_ContractName is indexed by array position using the record's
		// ContractIndex, whereas GetContractName matches the stored ContractIndex field. The
		// bounds test keeps negative or too-large indexes from throwing.
		if(temp.StockAttrib == 3)	//	Contract based product
		{
			if(temp.ContractIndex >= 0 && temp.ContractIndex < m_ContractName.length)
				tempContractName =  m_ContractName[temp.ContractIndex];

			if (tempContractName != null)
			{
				int len = GeneralServiceDataClient.strlen(tempContractName.ContractID);
				StockInfo.StockName.cContractID = new char[len];
				System.arraycopy(tempContractName.ContractID, 0, StockInfo.StockName.cContractID, 0, len);
			}

			//	Set nearest flag and nearest ID
			if(temp.NearestFlag == 1)
			{
				boolean Flag = temp != null && temp.szChinaName.length !=0 && temp.szChinaName[0] != 0;

				if(Flag)
				{
					// For the nearest entry, the record's 13-char ID is returned as FStockName.
					int len = GeneralServiceDataClient.strlen(temp.szID);
					StockInfo.StockName.FStockName = new char[len];
					System.arraycopy(temp.szID, 0, StockInfo.StockName.FStockName, 0, len);
				}
				StockInfo.StockName.NearestFlag = true;
			}
			else
				StockInfo.StockName.NearestFlag = false;

			//	Get stock chinese name
			int len = GeneralServiceDataClient.strlen(temp.szChinaName);
			StockInfo.StockName.StockName = new char[len];
			System.arraycopy(temp.szChinaName, 0, StockInfo.StockName.StockName, 0, len);

			//	Get stock full name
			len = GeneralServiceDataClient.strlen(temp.szFullName);
			StockInfo.StockName.FullStockName = new char[len];
			System.arraycopy(temp.szFullName, 0, StockInfo.StockName.FullStockName, 0, len);

			//	Get contract name
			if(tempContractName != null)
			{
				// The contract's short name, not its full name, goes into FullName.
				len = GeneralServiceDataClient.strlen(tempContractName.ContractName);
				StockInfo.StockName.FullName = new char[len];
				System.arraycopy(tempContractName.ContractName, 0, StockInfo.StockName.FullName, 0, len);
			}
		}
		else	//	Otherwise only get stock chinese name
		{
			int len = GeneralServiceDataClient.strlen(temp.szChinaName);
			StockInfo.StockName.StockName = new char[len];
			System.arraycopy(temp.szChinaName, 0, StockInfo.StockName.StockName, 0, len);
		}

		// Only service 6 lookups get the ID string in StockID.
		if(StockInfo.ServiceID == 6)
		{
			int len = GeneralServiceDataClient.strlen(temp.szID);
			StockInfo.StockName.StockID = new char[len];
			System.arraycopy(temp.szID, 0, StockInfo.StockName.StockID, 0, len);
		}

		//	Get Stock Step ID
		StockInfo.StockName.StockStep = temp.byStepID;
		//	Get Market ID
		StockInfo.StockName.StockMarket = temp.StockMarket;

		//	Map stock attrib
		if(temp.StockAttrib == 1)
			StockInfo.StockName.StockAttrib = 2;
		else if(temp.StockAttrib == 2)
			StockInfo.StockName.StockAttrib = 1;
		else if(temp.StockAttrib == 3)
			StockInfo.StockName.StockAttrib = 7;
		else
			StockInfo.StockName.StockAttrib = 1;
	}

	/**
	 * Batch form of GetStockName covering StkCount entries, capped at 300. Entries whose service
	 * is not 1, 5 or 6 are skipped and their output slot is left as it was. Each remaining entry
	 * uses a fresh GEN_STOCK_NAME_INFO, so no field leaks from one stock to the next, and each
	 * non-null string is copied up to its first NUL. IsOK is set true even when some lookups
	 * missed.
	 */
	public void GetStockNameX(GEN_STOCK_NAME_INFOX StockInfox)
	{
		GEN_STOCK_NAME_INFO StockInfo = new GEN_STOCK_NAME_INFO();
		for(int i = 0; i < StockInfox.StkCount && i < 300; ++i)
		{
			if(StockInfox.ServiceID[i] != 1 && StockInfox.ServiceID[i] != 5 && StockInfox.ServiceID[i] != 6)
				continue;
			StockInfo = new GEN_STOCK_NAME_INFO();

			StockInfo.ServiceID = StockInfox.ServiceID[i];
			StockInfo.StockSeq = StockInfox.StockSeq[i];
			GetStockName(StockInfo);

			if(StockInfox.StockName[i] == null)
				StockInfox.StockName[i] = new GEN_STOCK_NAME();
			StockInfox.StockName[i].StockMarket = StockInfo.StockName.StockMarket;
			StockInfox.StockName[i].StockAttrib = StockInfo.StockName.StockAttrib;
			StockInfox.StockName[i].StockStep = StockInfo.StockName.StockStep;
			StockInfox.StockName[i].StockDel = StockInfo.StockName.StockDel;

			if(StockInfo.StockName.StockID != null)
			{
				int len = GeneralServiceDataClient.strlen(StockInfo.StockName.StockID);
				StockInfox.StockName[i].StockID = new char[len];
				System.arraycopy(StockInfo.StockName.StockID, 0, StockInfox.StockName[i].StockID, 0, len);
			}

			if(StockInfo.StockName.StockName != null)
			{
				int len = GeneralServiceDataClient.strlen(StockInfo.StockName.StockName);
				StockInfox.StockName[i].StockName = new char[len];
				System.arraycopy(StockInfo.StockName.StockName, 0, StockInfox.StockName[i].StockName, 0, len);
			}

			if(StockInfo.StockName.FStockName != null)
			{
				int len = GeneralServiceDataClient.strlen(StockInfo.StockName.FStockName);
				StockInfox.StockName[i].FStockName = new char[len];
				System.arraycopy(StockInfo.StockName.FStockName, 0, StockInfox.StockName[i].FStockName, 0, len);
			}

			if(StockInfo.StockName.FullStockName != null)
			{
				int len = GeneralServiceDataClient.strlen(StockInfo.StockName.FullStockName);
				StockInfox.StockName[i].FullStockName = new char[len];
				System.arraycopy(StockInfo.StockName.FullStockName, 0, StockInfox.StockName[i].FullStockName, 0, len);
			}

			if(StockInfo.StockName.FullName != null)
			{
				int len = GeneralServiceDataClient.strlen(StockInfo.StockName.FullName);
				StockInfox.StockName[i].FullName = new char[len];
				System.arraycopy(StockInfo.StockName.FullName, 0, StockInfox.StockName[i].FullName, 0, len);
			}

			if(StockInfo.StockName.cContractID != null)
			{
				int len = GeneralServiceDataClient.strlen(StockInfo.StockName.cContractID);
				StockInfox.StockName[i].cContractID = new char[len];
				System.arraycopy(StockInfo.StockName.cContractID, 0, StockInfox.StockName[i].cContractID, 0, len);
			}

			StockInfox.StockName[i].NearestFlag = StockInfo.StockName.NearestFlag;
		}
		StockInfox.IsOK = true;
	}

	/**
	 * Uses the same layout and placeholder-then-final header as saveStockFile, but its records
	 * carry no index prefix. Slots 0 to contractCount-1 (at most 1024) are written in order,
	 * skipping null slots, so each record's position in the file becomes its slot on reload. A
	 * failed record write is not flagged; only header or truncate failures, or a contractCount of
	 * 0, trigger a reload.
	 */
	private void saveContractFile() {
		StockFileHeader header = new StockFileHeader();

		String fileFullPath = null;
		fileFullPath = dataDir + "/" + contractFileName;

		//	Save contract name.
		{
			boolean isOK = false;
			boolean isWriteError = false;
			RandomAccessFile file = null;

			try {
				file = new RandomAccessFile(fileFullPath, "rw");
				isOK = true;
			} catch (FileNotFoundException e) {
				isOK = false;
			}

			if (isOK)
			{
				//	Write file header first
				byte[] header_buf = new byte[StockFileHeader.getSize3()];

				try
				{
					header.write(header_buf, m_StkMath);
					file.seek(0);
					file.write(header_buf);
				}
				catch(IOException e)
				{
					// ignored
				}

				//	Save objects in turn
				long offset = (long)0 + (long)StockFileHeader.getSize3();
				byte[] tempBuf = new byte[GEN_STRUCT_STOCK_CONTRACT_NAME.getSize()];
				long saveCount = 0;
				for(int i = 0; i < contractCount && i < 1024; ++i)
				{
					if(m_ContractName[i] == null)
						continue;

					try
					{
						m_ContractName[i].getBytes(tempBuf, m_StkMath);
						file.write(tempBuf);
					}
					catch(IOException e)
					{
						// ignored
					}

					offset += GEN_STRUCT_STOCK_CONTRACT_NAME.getSize();
					++saveCount;
				}

				//	Write file header again
				header.validFlag = 0x01;
				header.stockCount = saveCount;
				header.tsTradeDate = TSTradeDate;
				header.tfTradeDate = TFTradeDate;
				header.checksum = header.validFlag + header.tsTradeDate + header.tfTradeDate + header.stockCount;

				try
				{
					header.write(header_buf, m_StkMath);
					file.seek(0);
					file.write(header_buf);
				}
				catch(IOException e)
				{
					isWriteError = true;
				}

				//	Delete redundant data
				try
				{
					file.setLength(offset);

					file.close();
				}
				catch(IOException e)
				{
					isWriteError = true;
				}
			}
			//	Error handling
			if(contractCount <= 0 || isWriteError)
			{
				preLoadOk = LoadContractFile();
			}
		}
	}

	/**
	 * Reads contract records into m_ContractName from slot 0, one fixed-size record per read,
	 * until end of file or 1024 records; a short final read marks the load as failed. On success
	 * contractCount is taken from the header rather than from the records read, and the method
	 * returns true only when at least one record was read.
	 */
	private boolean readContractFile() {
		String fileFullPath = null;
		fileFullPath = dataDir + "/" + contractFileName;
		RandomAccessFile file = null;
		boolean isWriteError = false;
		int count = 0;

		try {
			file = new RandomAccessFile(fileFullPath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (file == null) {
			return false;
		}

		//	Read file header
		StockFileHeader header = new StockFileHeader();
		byte[] header_buf = new byte[StockFileHeader.getSize3()];

		try {
			file.seek(0);
			file.read(header_buf);
		} catch (IOException e) {
			e.printStackTrace();
		}

		header.read(header_buf, 0, m_StkMath);

		//	Validity check
		long sum = header.validFlag + header.tsTradeDate + header.tfTradeDate + header.stockCount;
		// A bad header skips the records, and the method then returns false without changing
		// contractCount.
		if (header.checksum != sum || header.validFlag != 0x01)
		{
			isWriteError = true;
		}
		else
		{
			byte[] buf = new byte[GEN_STRUCT_STOCK_CONTRACT_NAME.getSize()];
			int read = 0;
			while (true) {
				try {
					read = file.read(buf, 0, GEN_STRUCT_STOCK_CONTRACT_NAME.getSize());
				} catch (IOException e) {
					e.printStackTrace();
				}

				// -1 means the end of the file fell exactly on a record boundary, which is the
				// normal way out of the loop.
				if(read == -1)
				{
					isWriteError = false;
					break;
				}

				if(GEN_STRUCT_STOCK_CONTRACT_NAME.getSize() != read)
				{
					isWriteError = true;
					break;
				}

				// Records fill consecutive slots regardless of their stored ContractIndex.
				if(m_ContractName[count] == null)
					m_ContractName[count] = new GEN_STRUCT_STOCK_CONTRACT_NAME();

				m_ContractName[count].setBytes(buf, 0, m_StkMath);
				++count;
				if(count >= 1024)
				{
					isWriteError = false;
					break;
				}
			}
		}

		if (!isWriteError)
		{
			if(header.stockCount > 0)
			{
				TSTradeDate = header.tsTradeDate;
				TFTradeDate = header.tfTradeDate;
			}
			contractCount = (int)header.stockCount;
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return (count > 0 && !isWriteError);
	}

	/**
	 * Slots beyond those read are not cleared, so contracts left past the end of the file stay in
	 * the array.
	 */
	public boolean LoadContractFile()
	{
		return readContractFile();
	}

	/**
	 * Overwrites slot nIndex with data, creating it if null. The fixed copy lengths 3, 31 and 31
	 * require data's arrays to be at least that long. ContractIndex and ServiceID are narrowed by
	 * casts, so values outside short and byte range wrap.
	 */
	private void setContractName(int nIndex, GEN_WRITE_SKYDEC_STOCK_CONTRACT_NAME data)
	{
		if(m_ContractName[nIndex] == null)
			m_ContractName[nIndex] = new GEN_STRUCT_STOCK_CONTRACT_NAME();

		m_ContractName[nIndex].ContractIndex = (short)data.ContractIndex;
		m_ContractName[nIndex].ContractValue = data.ContractValue;
		m_ContractName[nIndex].ContractStepID = data.ContractStepID;
		m_ContractName[nIndex].ServiceID = (byte)data.ServiceID;
		m_ContractName[nIndex].StockID = data.StockID;
		m_ContractName[nIndex].WorkCount = data.WorkCount;
		m_ContractName[nIndex].OpenTradeTime1 = data.OpenTradeTime1;
		m_ContractName[nIndex].CloseTradeTime1 = data.CloseTradeTime1;
		m_ContractName[nIndex].OpenTradeTime2 = data.OpenTradeTime2;
		m_ContractName[nIndex].CloseTradeTime2 = data.CloseTradeTime2;
		m_ContractName[nIndex].PMWorkCount = data.PMWorkCount;
		m_ContractName[nIndex].PMOpenTradeTime1 = data.PMOpenTradeTime1;
		m_ContractName[nIndex].PMCloseTradeTime1 = data.PMCloseTradeTime1;
		m_ContractName[nIndex].PMOpenTradeTime2 = data.PMOpenTradeTime2;
		m_ContractName[nIndex].PMCloseTradeTime2 = data.PMCloseTradeTime2;

		System.arraycopy(data.ContractID, 0, m_ContractName[nIndex].ContractID, 0, 3);
		System.arraycopy(data.ContractName, 0, m_ContractName[nIndex].ContractName, 0, 31);
		System.arraycopy(data.ContractFullName, 0, m_ContractName[nIndex].ContractFullName, 0, 31);
	}

	/**
	 * Checks slots from 0 in order. A slot at or past contractCount takes data as a new contract
	 * and raises contractCount. Below that, a slot with the same ContractIndex is updated in
	 * place, and the first slot with an empty name takes data as new and raises contractCount, so
	 * only slots before the first empty one are tested for a match. Null slots in the counted
	 * range are created empty and so count as free. When all 1024 slots hold other contracts, data
	 * is dropped.
	 */
	public void SaveContractName(GEN_WRITE_SKYDEC_STOCK_CONTRACT_NAME data)
	{
		//	Save contract data to list
		for(int i = 0; i < 1024; ++i)
		{
			if(i >= contractCount)
			{
				setContractName(i ,data);
				++contractCount;
				break;
			}

			if(m_ContractName[i] == null)
				m_ContractName[i] = new GEN_STRUCT_STOCK_CONTRACT_NAME();

			if(m_ContractName[i].ContractIndex == data.ContractIndex)
			{
				setContractName(i ,data);
				break;
			}

			if(m_ContractName[i].ContractName[0] != 0)
				continue;

			//	New Data
			setContractName(i ,data);
			++contractCount;
			break;
		}
	}

	/**
	 * Scans the service 6 half of the table in slot order and returns the StockSeq of the first
	 * named record with this ContractIndex and NearestFlag 1, or 0 when there is none.
	 * currentStock is left on the last slot examined.
	 */
	private int findNearestFutureStockSeq(int ContractIndex)
	{
		for(int i = 32768; i < 65536; ++i)
		{
			currentStock = stockNames[i];

			if(currentStock	== null)
				continue;

			if(currentStock.szChinaName[0] == 0)
				continue;

			if(currentStock.ContractIndex != ContractIndex)
				continue;

			if(currentStock.NearestFlag == 1)
				return currentStock.StockSeq;
		}

		return 0;
	}

	public int GetFutureToSpots(int nContractIndex)
	{
		// nContractIndex is used as an array position, accepted only below contractCount; the
		// method returns that contract's StockID, or 0.
		if(nContractIndex >= 0 && nContractIndex < contractCount && nContractIndex < m_ContractName.length)
		{
			if(m_ContractName[nContractIndex] != null)
				return m_ContractName[nContractIndex].StockID;
		}
		return 0;
	}

	public int GetIndexNearestFuture(int StockId)
	{
		// If no counted contract has this StockID, ContractIndex stays 0. The GetContractName
		// round trip then gives either that index or -1 when no contract carries it, and
		// findNearestFutureStockSeq returns the nearest seq for it or 0.
		short ContractIndex = 0;
		GEN_STRUCT_STOCK_CONTRACT_NAME data = new GEN_STRUCT_STOCK_CONTRACT_NAME();
		for(int i = 0; i < contractCount && i < 1024; ++i)
		{
			if(m_ContractName[i].StockID != StockId)
				continue;

			ContractIndex = m_ContractName[i].ContractIndex;
			break;
		}
		GetContractName(ContractIndex, data);
		return findNearestFutureStockSeq(data.ContractIndex);
	}

	public int GetFutureNearestIndex(int ContractIndex)
	{
		// The argument is used as a service 6 stock seq. That stock's ContractIndex becomes an
		// array position in m_ContractName, whose StockID is returned; the method returns 0 when
		// any step misses.
		int index = GetContractID(6, ContractIndex);
		if(index < 0 || index >= m_ContractName.length || m_ContractName[index] == null)
			return 0;
		else
			return m_ContractName[index].StockID;
	}

	public void GetContractName(int ContractIndex, GEN_STRUCT_STOCK_CONTRACT_NAME data)
	{
		// Copies the first slot whose stored ContractIndex equals the argument, scanning all 1024
		// slots regardless of contractCount. On a miss only data.ContractIndex changes, to -1, so
		// callers test that field.
		for(int i = 0 ; i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			if(m_ContractName[i].ContractIndex != ContractIndex)
				continue;

			data.ContractIndex = m_ContractName[i].ContractIndex;
			data.ContractValue = m_ContractName[i].ContractValue;
			data.ContractStepID = m_ContractName[i].ContractStepID;
			data.ServiceID = m_ContractName[i].ServiceID;
			data.StockID = m_ContractName[i].StockID;
			data.WorkCount = m_ContractName[i].WorkCount;
			data.OpenTradeTime1 = m_ContractName[i].OpenTradeTime1;
			data.CloseTradeTime1 = m_ContractName[i].CloseTradeTime1;
			data.OpenTradeTime2 = m_ContractName[i].OpenTradeTime2;
			data.CloseTradeTime2 = m_ContractName[i].CloseTradeTime2;
			data.PMWorkCount = m_ContractName[i].PMWorkCount;
			data.PMOpenTradeTime1 = m_ContractName[i].PMOpenTradeTime1;
			data.PMCloseTradeTime1 = m_ContractName[i].PMCloseTradeTime1;
			data.PMOpenTradeTime2 = m_ContractName[i].PMOpenTradeTime2;
			data.PMCloseTradeTime2 = m_ContractName[i].PMCloseTradeTime2;

			System.arraycopy(m_ContractName[i].ContractID, 0, data.ContractID, 0, 3);
			System.arraycopy(m_ContractName[i].ContractName, 0, data.ContractName, 0, 31);
			System.arraycopy(m_ContractName[i].ContractFullName, 0, data.ContractFullName, 0, 31);
			return;
		}

		data.ContractIndex = -1;
	}


	public void GetContractName(GEN_CATEGORY_NAMEX Data)
	{
		// Lists contracts in two passes: PMWorkCount above 0 first, then exactly 0, so a negative
		// PMWorkCount appears in neither. Data.Gategory must already hold created entries for
		// every contract listed, because none are created here.
		int x = 0;
		for(int i = 0; i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			if(m_ContractName[i].PMWorkCount <= 0)
				continue;

			Data.Gategory[x].ID = m_ContractName[i].ContractIndex;

			int len = GeneralServiceDataClient.strlen(m_ContractName[i].ContractName);
			Data.Gategory[x].Name = new char[len];
			System.arraycopy(m_ContractName[i].ContractName, 0, Data.Gategory[x].Name, 0, len);
			++x;
		}

		for(int i = 0; i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			if(m_ContractName[i].PMWorkCount != 0)
				continue;

			Data.Gategory[x].ID = m_ContractName[i].ContractIndex;

			int len = GeneralServiceDataClient.strlen(m_ContractName[i].ContractName);
			Data.Gategory[x].Name = new char[len];
			System.arraycopy(m_ContractName[i].ContractName, 0, Data.Gategory[x].Name, 0, len);
			++x;
		}

		Data.Counter = (short)x;
	}

	public void GetContractName(GEN_WRITE_SKYDEC_STOCK_NAME StockName, GEN_STRUCT_STOCK_CONTRACT_NAME data)
	{
		// Same copy as the index lookup, but matched on the NUL-terminated ContractID string.
		for (int i = 0; i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			if(GeneralServiceDataClient.strcmp(m_ContractName[i].ContractID, StockName.ContractID) != 0)
				continue;

			data.ContractIndex = m_ContractName[i].ContractIndex;
			data.ContractValue = m_ContractName[i].ContractValue;
			data.ContractStepID = m_ContractName[i].ContractStepID;
			data.ServiceID = m_ContractName[i].ServiceID;
			data.StockID = m_ContractName[i].StockID;
			data.WorkCount = m_ContractName[i].WorkCount;
			data.OpenTradeTime1 = m_ContractName[i].OpenTradeTime1;
			data.CloseTradeTime1 = m_ContractName[i].CloseTradeTime1;
			data.OpenTradeTime2 = m_ContractName[i].OpenTradeTime2;
			data.CloseTradeTime2 = m_ContractName[i].CloseTradeTime2;

			data.PMWorkCount = m_ContractName[i].PMWorkCount;
			data.PMOpenTradeTime1 = m_ContractName[i].PMOpenTradeTime1;
			data.PMCloseTradeTime1 = m_ContractName[i].PMCloseTradeTime1;
			data.PMOpenTradeTime2 = m_ContractName[i].PMOpenTradeTime2;
			data.PMCloseTradeTime2 = m_ContractName[i].PMCloseTradeTime2;

			System.arraycopy(m_ContractName[i].ContractID, 0, data.ContractID, 0, 3);
			System.arraycopy(m_ContractName[i].ContractName, 0, data.ContractName, 0, 31);
			System.arraycopy(m_ContractName[i].ContractFullName, 0, data.ContractFullName, 0, 31);
			return;
		}

		data.ContractIndex = -1;
	}

	//	Resolves a contract either by its contract ID or by its three-digit contract index
	public void GetContract(GEN_FUTURE_CONTRACT Contract)
	{
		// The fourth char of IDStr stays NUL so strcmp reads the three formatted digits as a
		// terminated string. DecimalFormat("000") pads, so index 7 becomes "007". Only three chars
		// are copied, so an index of 1000 or more compares and returns as its leading three
		// digits.
		char[] IDStr = new char[4];
		DecimalFormat df = new DecimalFormat("000");

		// A non-empty cContractID selects lookup by ID, which fills StockID and ContractName.
		// Otherwise StockID is matched against each formatted index, which fills cContractID and
		// ContractName. In both cases Contract is unchanged when nothing matches.
		if (GeneralServiceDataClient.strlen(Contract.cContractID) != 0)
		{
			for(int i = 0; i < contractCount && i < 1024; ++i)
			{
				if(m_ContractName[i] == null)
					continue;

				if(GeneralServiceDataClient.strcmp(m_ContractName[i].ContractID, Contract.cContractID) != 0)
					continue;

				Contract.StockID = null;
				Contract.StockID = new char[3];
				System.arraycopy(df.format(m_ContractName[i].ContractIndex).toCharArray(), 0, Contract.StockID, 0, 3);
				int len = GeneralServiceDataClient.strlen(m_ContractName[i].ContractName);
				Contract.ContractName = new char[len];
				System.arraycopy(m_ContractName[i].ContractName, 0, Contract.ContractName, 0, len);
				return;
			}
			return;
		}

		for(int i = 0; i < contractCount && i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			System.arraycopy(df.format(m_ContractName[i].ContractIndex).toCharArray(), 0, IDStr, 0, 3);
			if(GeneralServiceDataClient.strcmp(IDStr, Contract.StockID) != 0)
				continue;

			Contract.cContractID = null;
			int len = GeneralServiceDataClient.strlen(m_ContractName[i].ContractID);
			Contract.cContractID = new char[len];
			System.arraycopy(m_ContractName[i].ContractID, 0, Contract.cContractID, 0, len);

			len = GeneralServiceDataClient.strlen(m_ContractName[i].ContractName);
			Contract.ContractName = new char[len];
			System.arraycopy(m_ContractName[i].ContractName, 0, Contract.ContractName, 0, len);
			break;
		}
	}

	public int GetContractStepID(int ContractIndex)
	{
		// The first counted slot with this ContractIndex wins. A miss returns 0, which callers
		// cannot tell apart from a stored step of 0.
		int StepID = 0;
		for(int i = 0; i < contractCount && i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			if(m_ContractName[i].ContractIndex != ContractIndex)
				continue;

			StepID = m_ContractName[i].ContractStepID;
			break;
		}

		return StepID;
	}

	public void SaveStockCode(long nTSDate, long nTFDate)
	{
		// Sets the trade dates that both file headers record, then writes the live stock and
		// contract tables. It should follow CopyListTmpToList, because only live records are
		// saved.
		TSTradeDate = nTSDate;
		TFTradeDate	= nTFDate;
		saveStockFile();
		saveContractFile();
	}

	public long GetTSTradeDate()
	{
		return TSTradeDate;
	}

	public long GetTFTradeDate()
	{
		return TFTradeDate;
	}

	public boolean GetStepID(int ServiceID, int StockId, GeneralStockNumber StepId)
	{
		// Writes the step into StepId and returns true only for a named live record; on false
		// StepId is untouched.
		if(StockId < 0 || StockId	>=	32768)
			return false;

		int staticIndex = 0;
		if     (ServiceID == 1)
			staticIndex =  staticIndex	+	StockId;
		else if(ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockId;
		else if(ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockId;
		else
			return false;

		if(staticIndex == 0)
			return false;

		if(stockNames[staticIndex] == null)
			return false;

		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0)
			return false;

		StepId.setValue(stockNames[staticIndex].byStepID);
		return true;
	}

	public boolean GetContractID(int ServiceID, int StockId, GeneralStockNumber ContractId)
	{
		// Same lookup as GetStepID, returning ContractIndex through ContractId.
		if(StockId < 0 || StockId	>=	32768)
			return false;

		int staticIndex = 0;
		if     (ServiceID == 1)
			staticIndex =  staticIndex	+	StockId;
		else if(ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockId;
		else if(ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockId;
		else
			return false;

		if(staticIndex == 0)
			return false;

		if(stockNames[staticIndex] == null)
			return false;

		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0)
			return false;

		ContractId.setValue(stockNames[staticIndex].ContractIndex);
		return true;
	}

	//	Only service 6 entries carry a contract index
	public int GetContractID(int ServiceID, int StockId)
	{
		// Returns -1 for any other service, a seq outside 0..32767, or a missing or unnamed
		// record.
		int ContractId = -1;
		if(ServiceID != 6)
			return ContractId;
		if (StockId < 0 || StockId	>=	32768)
			return ContractId;

		int staticIndex = StockId + 32768;
		if(stockNames[staticIndex] == null) return ContractId;
		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0) return ContractId;

		ContractId = stockNames[staticIndex].ContractIndex;
		return ContractId;
	}

	public int GetMarketID(int ServiceID, int StockId)
	{
		// Returns -1 on a miss, so a stored market of 0 stays distinguishable from no stock.
		int StockMarket = -1;
		if (StockId < 0 || StockId	>=	32768)
			return StockMarket;

		int staticIndex = 0;
		if     (ServiceID == 1)
			staticIndex =  staticIndex	+	StockId;
		else if(ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockId;
		else if(ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockId;
		else
			return StockMarket;

		if(staticIndex == 0)
			return StockMarket;

		if(stockNames[staticIndex] == null)
			return StockMarket;

		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0)
			return StockMarket;

		StockMarket = stockNames[staticIndex].StockMarket;
		return StockMarket;
	}

	public int GetAttribID(int ServiceID, int StockId)
	{
		// Returns the raw stored attribute, without the remapping that GetStockName applies.
		int StockAttrib = -1;
		if (StockId < 0 || StockId	>=	32768)
			return StockAttrib;

		int staticIndex = 0;
		if     (ServiceID == 1)
			staticIndex =  staticIndex	+	StockId;
		else if(ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockId;
		else if(ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockId;
		else
			return StockAttrib;

		if(staticIndex == 0)
			return StockAttrib;

		if(stockNames[staticIndex] == null)
			return StockAttrib;

		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0)
			return StockAttrib;

		StockAttrib = stockNames[staticIndex].StockAttrib;
		return StockAttrib;
	}

	public int GetOpenTime(int ServiceID, int StockId)
	{
		// Only the first session's open time is returned; -1 on a miss.
		int OpenTradeTime1 = -1;
		if (StockId < 0 || StockId	>=	32768)
			return OpenTradeTime1;

		int staticIndex = 0;
		if     (ServiceID == 1)
			staticIndex =  staticIndex	+	StockId;
		else if(ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockId;
		else if(ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockId;
		else
			return OpenTradeTime1;

		if(staticIndex == 0)
			return OpenTradeTime1;

		if(stockNames[staticIndex] == null)
			return OpenTradeTime1;

		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0)
			return OpenTradeTime1;

		OpenTradeTime1 = stockNames[staticIndex].OpenTradeTime1;
		return OpenTradeTime1;
	}

	public int GetCloseTime(int ServiceID, int StockId)
	{
		// Only service 6 is answered; other services get -1 even when their record exists.
		int CloseTradeTime1 = -1;
		if(ServiceID != 6)
		{
			return CloseTradeTime1;
		}

		if (StockId < 0 || StockId	>=	32768)
			return CloseTradeTime1;

		int staticIndex = StockId + 32768;
		if(staticIndex == 0)
			return CloseTradeTime1;

		if(stockNames[staticIndex] == null)
			return CloseTradeTime1;

		if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) <= 0)
			return CloseTradeTime1;

		CloseTradeTime1 = stockNames[staticIndex].CloseTradeTime1;
		return CloseTradeTime1;
	}

	//	Caches the last looked up service 5 entry
	public int GetDiffTime(int ServiceID, int StockId)
	{
		// Other services and unknown stocks get 1200. The answer for the last service 5 seq asked
		// is cached, misses and out-of-range seqs included, so every method that changes live
		// records clears the cache. A cleared cache holds ServiceID 0, which never equals the 5
		// needed to reach the cache test.
		int DiffTime = 1200;
		if(ServiceID != 5)
			return DiffTime;

		if(diffTimeCache.ServiceID == ServiceID && diffTimeCache.StockSeq == StockId)
		{
			DiffTime = diffTimeCache.DiffTime;
			return DiffTime;
		}

		if (StockId >= 0 && StockId	<	32768)
		{
			int staticIndex = StockId + 16384;
			if(stockNames[staticIndex] != null)
			{
				if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) > 0)
				{
					DiffTime = stockNames[staticIndex].DiffTime;
				}
			}
		}

		diffTimeCache.ServiceID = ServiceID;
		diffTimeCache.StockSeq	= StockId;
		diffTimeCache.DiffTime = DiffTime;

		return DiffTime;
	}

	public int GetContractValue(int ServiceID, int StockId)
	{
		int ContractValue = 0;
		if(ServiceID != 6)
		{
			return ContractValue;
		}

		// Starting at -1 makes a missing stock skip the contract scan and return 0; a found
		// ContractIndex is then matched against the stored field in all 1024 contract slots.
		short ContractIndex = -1;

		if (StockId >= 0 && StockId	<	32768)
		{
			int staticIndex = StockId + 32768;
			if(stockNames[staticIndex] != null)
			{
				if(GeneralServiceDataClient.strlen(stockNames[staticIndex].szChinaName) > 0)
				{
					ContractIndex = stockNames[staticIndex].ContractIndex;
				}
			}
		}
		if (ContractIndex < 0)
			return ContractValue;

		for(int i = 0; i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;

			if(m_ContractName[i].ContractIndex != ContractIndex)
				continue;

			ContractValue = m_ContractName[i].ContractValue;
			break;
		}

		return ContractValue;
	}

	public void ClearStockName(int _ServiceId, int _StockSeq)
	{
		// Unlike most lookups, the seq is not range-checked, so a seq that puts the slot at 65536
		// or above throws ArrayIndexOutOfBoundsException. A found record is emptied in place.
		int staticIndex = 0;
		if     (_ServiceId == 1)
			staticIndex =  staticIndex	+	_StockSeq;
		else if(_ServiceId == 5)
			staticIndex =  staticIndex	+	16384	+	_StockSeq;
		else if(_ServiceId == 6)
			staticIndex =  staticIndex	+	32768	+	_StockSeq;
		else
			return;

		if(staticIndex == 0)
			return;

		if(stockNames[staticIndex] == null)
			return;

		diffTimeCache.clear();
		stockNames[staticIndex].clear();
	}

	public void ClearAll()
	{
		// Only the two trade dates are reset; the tables and files are untouched.
		TSTradeDate = 0;
		TFTradeDate = 0;
	}

	//	Collects and sorts the stock seqs of one service
	public void GetStockMarket(GEN_STOCK_NAME_SELECT	StockSelect)
	{
		StockSelect.SelectCount	= 0;
		int iCount = 0;

		// SelectNo 1024 means every contract. Any other non-negative value limits service 6 to
		// records with that ContractIndex, and a negative value returns an empty selection.
		if((	StockSelect.SelectNo	!=	1024)
			&&	(StockSelect.SelectNo	<	0	))
		{
			StockSelect.SelectCount	= (short)0;
			return;
		}

		// Services 1 and 5 ignore SelectNo and are found by scanning slots 0..32767 for a matching
		// ServiceID field.
		if(StockSelect.ServiceID == 1)
		{
			iCount = 0;

			for(int i = 0; i < 32768; ++i)
			{
				currentStock = stockNames[i];

				if( currentStock == null)
					continue;

				if(currentStock.szChinaName[0] ==0)
					continue;

				if(currentStock.ServiceID == 1)
				{
					if(sortBuffer[iCount] == null)
						sortBuffer[iCount] = new StockSortEntry();
					else
						sortBuffer[iCount].clear4();

					// The key is the first 12 ID chars; the rest stays NUL from construction or
					// clear4.
					System.arraycopy(currentStock.szID, 0, sortBuffer[iCount].sortKey, 0, 12);
					sortBuffer[iCount].stockSeq = currentStock.StockSeq;
					++iCount;
				}
			}
		}
		else if(StockSelect.ServiceID == 5)
		{
			iCount = 0;
			for(int i = 0; i < 32768; ++i)
			{
				currentStock = stockNames[i];

				if( currentStock == null)
					continue;

				if(currentStock.szChinaName[0] ==0)
					continue;

				if(currentStock.ServiceID == 5)
				{
					if(sortBuffer[iCount] == null)
						sortBuffer[iCount] = new StockSortEntry();
					else
						sortBuffer[iCount].clear4();

					System.arraycopy(currentStock.szID, 0, sortBuffer[iCount].sortKey, 0, 12);
					sortBuffer[iCount].stockSeq = currentStock.StockSeq;
					++iCount;
				}
			}
		}
		else if(StockSelect.ServiceID == 6)
		{
			iCount = 0;
			for(int i = 32768; i < 65536; ++i)
			{
				currentStock = stockNames[i];

				if( currentStock == null)
					continue;

				if(currentStock.szChinaName[0] ==0)
					continue;

				if(currentStock.ServiceID == 6)
				{
					if	(StockSelect.SelectNo	!=	1024)
					{
						if	(currentStock.ContractIndex	!=	StockSelect.SelectNo)
						{
							continue	;
						}
					}

					if(sortBuffer[iCount] == null)
						sortBuffer[iCount] = new StockSortEntry();
					else
						sortBuffer[iCount].clear4();

					//	The first key char orders nearest, regular and other entries
					System.arraycopy(currentStock.szID, 0, sortBuffer[iCount].sortKey, 1, 12);
					// A nearest record gets prefix '0' and sorts first. When ID char 3 is not '0',
					// the key gets prefix '3', that char moves to key position 11 and is replaced
					// by '0' at position 4, so these records sort after the '2' records.
					if(currentStock.NearestFlag == 1)
						sortBuffer[iCount].sortKey[0] = '0';
					else if(currentStock.szID[3] != '0')
					{
						sortBuffer[iCount].sortKey[11] = sortBuffer[iCount].sortKey[4];
						sortBuffer[iCount].sortKey[0] = '3';
						sortBuffer[iCount].sortKey[4] = '0';
					}
					else
						sortBuffer[iCount].sortKey[0] = '2';

					// If key position 5 (ID char 4) is '0' and the units digit of
					// TFTradeDate/10000 is above 0, key position 4 goes up by one char. For
					// example, TFTradeDate 1234567 gives 123 % 10 = 3, so a '0' there becomes '1'.
					// Only the sort key changes, not the record.
					if((sortBuffer[iCount].sortKey[5] == '0') && (sortBuffer[iCount].sortKey[5] < ((TFTradeDate/10000) %10)+'0'))
					{
						++(sortBuffer[iCount].sortKey[4]);
					}

					sortBuffer[iCount].stockSeq = currentStock.StockSeq;
					++iCount;
				}
			}
		}
		else
		{
			StockSelect.SelectCount	= (short)0;
			return;
		}

		// Only the first SelectCount entries are sorted, and SelectID is created at exactly that
		// length.
		StockSelect.SelectCount	= (short)iCount;
		StockSortComparator SSC = new StockSortComparator();
		Arrays.sort(sortBuffer, 0,	StockSelect.SelectCount, SSC);
		StockSelect.SelectID	= new int[StockSelect.SelectCount];
		iCount	= 0;
		while(true)
		{
			if (iCount >= StockSelect.SelectCount)
				break;
			if(iCount >= 32768)
				break;
			StockSelect.SelectID[iCount] = sortBuffer[iCount].stockSeq;
			++iCount;
		}
	}

	//	Get each market index list
	public void GetEachCountryIndexList(GEN_EACH_COUNTRY_INDEX_LIST _World_index)
	{
		// Scans slots 0..32767 and keeps service 1 seqs 5 and 26 plus every service 5 record with
		// attribute 1, in slot order. The caller must size the Service and IDList arrays.
		int iCount = 0;
		for(int i = 0; i < 32768; ++i)
		{
			currentStock = stockNames[i];
			if( currentStock != null)
			{
				if(currentStock.szChinaName[0] != 0)
				{
					if(currentStock.ServiceID == 1 && currentStock.StockSeq == 5)
					{
						_World_index.Service[iCount]	= currentStock.ServiceID;
						_World_index.IDList[iCount]	= currentStock.StockSeq;
						++iCount;
					}
					else if(currentStock.ServiceID == 1 && currentStock.StockSeq == 26)
					{
						_World_index.Service[iCount]	= currentStock.ServiceID;
						_World_index.IDList[iCount]	= currentStock.StockSeq;
						++iCount;
					}
					else if	(currentStock.ServiceID == 5	&&
						currentStock.StockAttrib == 1)
					{
						_World_index.Service[iCount]	= currentStock.ServiceID;
						_World_index.IDList[iCount]	= currentStock.StockSeq;
						++iCount;
					}
				}
			}
		}

		_World_index.Count	= iCount;
	}

	//	Lists the nearest entry of each contract, contracts with PM sessions first
	public void GetNearestFutureList(GEN_NEAREST_FUTURE_LIST	NearestFutureList)
	{
		// For each contract slot, scans the whole table from the top slot down and takes the first
		// named record with that ContractIndex and NearestFlag 1, so each contract contributes at
		// most one seq. The two lists are joined into IDList, which the caller must size. Other
		// services return an empty list.
		NearestFutureList.Count = 0	;
		if(NearestFutureList.ServiceID != 6)
			return;

		int iNearestFuture = 0;
		int iNearestOther = 0;
		short ContractIndex = 0;
		int[] nNearestFuture = new int[1024];
		int[] nNearestOthe = new int[1024];
		boolean pMSign = false;
		for(int i = 0; i < 1024; ++i)
		{
			if(m_ContractName[i] == null)
				continue;
			ContractIndex = m_ContractName[i].ContractIndex;
			pMSign = m_ContractName[i].PMWorkCount > 0;
			for(int j = 0; j < 65536 && i < 32768; ++j)
			{
				currentStock = stockNames[65536-j-1];
				if( currentStock == null)
					continue;
				if(currentStock.szChinaName[0] == 0)
					continue;
				if(currentStock.ContractIndex != ContractIndex || currentStock.NearestFlag != 1)
					continue;

				if(pMSign)
					nNearestFuture[iNearestFuture++]	= currentStock.StockSeq;
				else
					nNearestOthe[iNearestOther++]		= currentStock.StockSeq;

				break;
			}
		}

		int iCnt = 0;
		if (iNearestFuture > 0)
		{
			for (int i = 0; i < iNearestFuture; i++)
			{
				NearestFutureList.IDList[iCnt] = nNearestFuture[i];
				iCnt++;
			}

		}

		if (iNearestOther > 0)
		{
			for (int i = 0; i < iNearestOther; i++)
			{
				NearestFutureList.IDList[iCnt] = nNearestOthe[i];
				iCnt++;
			}
		}
		NearestFutureList.Count	= iCnt;
	}

	//	Find the stock in stockNames
	public boolean GetStock(int ServiceId, int StockId)
	{
		// The seq is not range-checked here, so callers keep it within 0..32767. currentStock is
		// left on the slot looked up, which may be null.
		int staticIndex = 0;
		if     (ServiceId == 1)
			staticIndex =  staticIndex	+	StockId;
		else if(ServiceId == 5)
			staticIndex =  staticIndex	+	16384	+	StockId;
		else if(ServiceId == 6)
			staticIndex =  staticIndex	+	32768	+	StockId;
		else
			return false;

		if(staticIndex == 0)
			return false;

		currentStock = stockNames[staticIndex];

		if(currentStock == null)
			return false;
		if(currentStock.szChinaName[0] == 0)
			return false;
		return true;
	}

	public boolean	GetNearestFuture(int ContractIndex, int StockID)
	{
		// Only the service 6 record for StockID is checked, and ContractIndex is not compared.
		// StockID must be within 0..32767 or the slot falls outside the table.
		currentStock = stockNames[StockID + 32768];
		if( currentStock == null)
			return false;

		if(currentStock.szChinaName[0] == 0)
			return false;

		if(currentStock.NearestFlag != 1)
			return false;

		return true;
	}

	//	Find group ID
	public void GetGroupID(GEN_STOCK_GROUP_INFO	StockSelect)
	{
		// GroupSeq is preset to -1, so any miss leaves -1; a hit returns the record's
		// ContractIndex.
		StockSelect.GroupSeq	=	-1	;
		if((StockSelect.StkSeq < 0 ) || (StockSelect.StkSeq  >=	32768	))
			return;

		int staticIndex = 0;
		if     (StockSelect.ServiceID == 1)
			staticIndex =  staticIndex	+	StockSelect.StkSeq;
		else if(StockSelect.ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockSelect.StkSeq;
		else if(StockSelect.ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockSelect.StkSeq;
		else
			return;

		if(staticIndex == 0)
			return;

		currentStock = stockNames[staticIndex];
		if( currentStock	==	null	)
			return	;
		if( currentStock.szChinaName[0] ==0 )
			return	;

		StockSelect.GroupSeq	=	currentStock.ContractIndex	;
	}

	//	Find the stock seq by its serviceID and ID string
	public void GetStockSeqInfo(GEN_STOCK_SEQ_INFO	StockSelect)
	{
		// Linear search over every slot for the first record of the requested service whose ID
		// string equals StrStkID. StockSeq stays -1 on a miss, and GroupSeq is returned as -1 in
		// every case.
		StockSelect.GroupSeq	= -1	;
		StockSelect.StockSeq	= -1	;

    	for(int x_index=0; x_index<65536	; ++x_index)
    	{
    		FILE_STOCK_NAME stock	= stockNames[x_index];
    		if( stock == null )
    			continue	;
    		if( stock.szID[0] ==0 )
    			continue	;
    		if(stock.ServiceID==StockSelect.ServiceID)
    		{
    			if(GeneralServiceDataClient.strcmp(stock.szID, StockSelect.StrStkID) == 0)
    			{
    				StockSelect.StockSeq	= stock.StockSeq	;
    				break;
    			}
    		}
    	}
	}

	//	Search stocks whose chinese name contains the given name, sorted by ID
  	public void GetStockNameID(GEN_STOCK_NAME_ID StockSelect)
  	{
  		// Matches by substring of the Chinese name across every non-null slot. The limit test runs
  		// before each add, so up to 101 matches are kept and the 102nd sets OverFlow and stops the
  		// scan. Results are sorted by their first 12 ID chars. SelectSeq is created here, but
  		// SelectSer must already be large enough.
  		StockSelect.Count	= 0;
  		StockSelect.OverFlow	= false;
  		if(StockSelect.Name == null || StockSelect.Name[0] == 0)
  			return;

    	for(int xIndex=0; xIndex<65536; ++xIndex)
    	{
    		if(stockNames[xIndex] == null)
    			continue;
    		if(GeneralServiceDataClient.strstr(stockNames[xIndex].szChinaName, StockSelect.Name))
    		{
    			if(StockSelect.Count > 100)
    			{
    				StockSelect.OverFlow	= true	;
    				break;
    			}
    			if(sortBuffer[StockSelect.Count] == null)
					sortBuffer[StockSelect.Count] = new StockSortEntry();
    			else
    				sortBuffer[StockSelect.Count].clear4();

				System.arraycopy(stockNames[xIndex].szID, 0, sortBuffer[StockSelect.Count].sortKey, 0, 12);
				sortBuffer[StockSelect.Count].serviceId = stockNames[xIndex].ServiceID;
				sortBuffer[StockSelect.Count].stockSeq = stockNames[xIndex].StockSeq;
				++(StockSelect.Count);
    		}
    	}

		StockSortComparator SSC = new StockSortComparator();
		Arrays.sort(sortBuffer,  0,	StockSelect.Count, SSC);

  		StockSelect.SelectSeq = new int[StockSelect.Count];

		for  ( int iCount=0 ; iCount  <  StockSelect.Count; iCount++ )
	    {
		    StockSelect.SelectSer[iCount]	= sortBuffer[iCount].serviceId;
		    StockSelect.SelectSeq[iCount]	= sortBuffer[iCount].stockSeq;
	    }
	}

  	//	Fill the trading session start and length of a stock
  	public void GetStockTimeData(GEN_STOCK_TIME_DATA StockID)
  	{
  		// Up to four sessions are filled according to WorkCount; fields for sessions beyond it are
  		// left as they were.
  		if((StockID.StkSeq < 0 ) || (StockID.StkSeq  >=	32768	))
			return;

  		int staticIndex = 0;
		if     (StockID.ServiceID == 1)
			staticIndex =  staticIndex	+	StockID.StkSeq;
		else if(StockID.ServiceID == 5)
			staticIndex =  staticIndex	+	16384	+	StockID.StkSeq;
		else if(StockID.ServiceID == 6)
			staticIndex =  staticIndex	+	32768	+	StockID.StkSeq;
		else
			return;

		if(staticIndex == 0)
			return;

		currentStock = stockNames[staticIndex];
  		if( currentStock ==	null	)
  			return	;
  		if( currentStock.szChinaName[0] ==0 )
  			return	;

  		if(currentStock.WorkCount >= 1)
  		{
  			StockID.StkAMStartTime		    =	(short)currentStock.OpenTradeTime1;
	  		// For service 5 a session may run past the end of the day: open 1320 and close 120
	  		// give 1440 - 1320 + 120 + 1 = 241, open 540 and close 690 give 151, and equal open
	  		// and close give 1441. Other services always use close - open + 1.
	  		if(StockID.ServiceID == 5)
	  		{
	  			if(currentStock.OpenTradeTime1 > currentStock.CloseTradeTime1)
	  			{
	  				StockID.StkAMDealTime	=	(short)(1440 - currentStock.OpenTradeTime1 + currentStock.CloseTradeTime1 + 1);
	  			}
	  			else if(currentStock.OpenTradeTime1 < currentStock.CloseTradeTime1)
	  			{
	  				StockID.StkAMDealTime	=	(short)(currentStock.CloseTradeTime1 - currentStock.OpenTradeTime1 + 1);
	  			}
	  			else
	  			{
	  				StockID.StkAMDealTime  = 1441;
	  			}
	  		}
	  		else
	  			StockID.StkAMDealTime		= (short)(currentStock.CloseTradeTime1-currentStock.OpenTradeTime1+1);
  		}
		// Sessions 2 to 4 repeat the session 1 rule with their own open and close pair; each
		// result is cast to short.
		if(currentStock.WorkCount >= 2)
		{
			StockID.StkPMStartTime			= (short)currentStock.OpenTradeTime2;
			if(StockID.ServiceID == 5)
		  		{
					if(currentStock.OpenTradeTime2 > currentStock.CloseTradeTime2)
		  			{
		  				StockID.StkPMDealTime	=	(short)(1440 - currentStock.OpenTradeTime2 + currentStock.CloseTradeTime2 + 1);
		  			}
		  			else if(currentStock.OpenTradeTime2 < currentStock.CloseTradeTime2)
		  			{
		  				StockID.StkPMDealTime	=	(short)(currentStock.CloseTradeTime2 - currentStock.OpenTradeTime2 + 1);
		  			}
		  			else
		  			{
		  				StockID.StkPMDealTime  = 1441;
		  			}
		  		}
			else
				StockID.StkPMDealTime		= (short)(currentStock.CloseTradeTime2-currentStock.OpenTradeTime2+1);
		}
		if(currentStock.WorkCount >= 3)
		{
			StockID.StkStartTime1			= (short)currentStock.OpenTradeTime3;
			if(StockID.ServiceID == 5)
		  		{
					if(currentStock.OpenTradeTime3 > currentStock.CloseTradeTime3)
		  			{
		  				StockID.StkDealTime1	=	(short)(1440 - currentStock.OpenTradeTime3 + currentStock.CloseTradeTime3 + 1);
		  			}
		  			else if(currentStock.OpenTradeTime3 < currentStock.CloseTradeTime3)
		  			{
		  				StockID.StkDealTime1	=	(short)(currentStock.CloseTradeTime3 - currentStock.OpenTradeTime3 + 1);
		  			}
		  			else
		  			{
		  				StockID.StkDealTime1  = 1441;
		  			}
		  		}
			else
				StockID.StkDealTime1		= (short)(currentStock.CloseTradeTime3-currentStock.OpenTradeTime3+1);
		}
		if(currentStock.WorkCount >= 4)
		{
			StockID.StkStartTime2			= (short)currentStock.OpenTradeTime4;
			if(StockID.ServiceID == 5)
		  		{
					if(currentStock.OpenTradeTime4 > currentStock.CloseTradeTime4)
		  			{
		  				StockID.StkDealTime2	=	(short)(1440 - currentStock.OpenTradeTime4 + currentStock.CloseTradeTime4 + 1);
		  			}
		  			else if(currentStock.OpenTradeTime4 < currentStock.CloseTradeTime4)
		  			{
		  				StockID.StkDealTime2	=	(short)(currentStock.CloseTradeTime4 - currentStock.OpenTradeTime4 + 1);
		  			}
		  			else
		  			{
		  				StockID.StkDealTime2  = 1441;
		  			}
		  		}
			else
				StockID.StkDealTime2		= (short)(currentStock.CloseTradeTime4-currentStock.OpenTradeTime4+1);
		}

		// The time difference is filled even when WorkCount is 0.
		StockID.StkTimeDiff = (short)currentStock.DiffTime;
	}

	/**
	 * Only the file is deleted; the reports in memory are kept.
	 */
	public void DelBattReportFile()
	{
		String file_name = dataDir + "/" + battReportFileName;
		File reportFile = new File(file_name);
		reportFile.delete();
	}

	/**
	 * Empties the staging table so that SetBattReport starts filling from slot 0 again.
	 */
	public void ClearBattReportTmp()
	{
		if(battReportsTmp == null)
			return;

		for(int i = 0; i < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++i)
		{
			if(battReportsTmp[i] == null)
				continue;

			battReportsTmp[i].clear();
			battReportsTmp[i] = null;
		}
	}

	/**
	 * Clears and drops every live report; the file is unchanged until SaveBattReportData.
	 */
	public void ClearBattReportData()
	{
		if(battReports == null)
			return;

		for(int i = 0; i < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++i)
		{
			if(battReports[i] == null)
				continue;

			battReports[i].clear();
			battReports[i] = null;
		}
	}

	/**
	 * Copies each staged report into the same live slot. Unlike CopyListTmpToList, live slots with
	 * no staged report are kept and the staged table is not emptied, so ClearBattReportTmp must
	 * run before the next batch.
	 */
	public void CopyBattReportData()
	{
		if(battReports == null)
			return;

		for(int i = 0; i < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++i)
		{
			if(battReportsTmp[i] == null)
				continue;

			if(battReports[i] == null)
				battReports[i] = new FILE_BATT_REPORT();
			else
				battReports[i].clear();

			battReports[i].ServiceID = battReportsTmp[i].ServiceID;
			battReports[i].StockSeq = battReportsTmp[i].StockSeq;
			battReports[i].StepID = battReportsTmp[i].StepID;
			System.arraycopy(battReportsTmp[i].StockName, 0, battReports[i].StockName, 0, FILE_BATT_REPORT.STOCK_NAME_LEN);
			battReports[i].CurrentDate = battReportsTmp[i].CurrentDate;
			battReports[i].FrontOneDate = battReportsTmp[i].FrontOneDate;
			battReports[i].FrontTwoDate = battReportsTmp[i].FrontTwoDate;
		}
	}

	public boolean LoadBattReportFile()
	{
		return readBattReportFile();
	}

	/**
	 * Reads the report file, which has no header, record by record into battReports from slot 0.
	 * Returns false only when the file cannot be opened or an I/O call fails, so an empty file
	 * counts as success.
	 */
	private boolean readBattReportFile() {
		String fileFullPath = dataDir + "/" + battReportFileName;
		RandomAccessFile file = null;
		boolean isWriteError = false;

		try {
			file = new RandomAccessFile(fileFullPath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (file == null) {
			return false;
		}

		//	Read file
		{
			byte[] buf = new byte[FILE_BATT_REPORT.getSize()];

			int dataLength = 0;
			try {
				dataLength = (int) file.length() - StockFileHeader.getSize3();
			} catch (IOException e) {
				isWriteError = true;
			}

			int idx = 0;
			int count = 0;
			while (idx < dataLength) {
				try {
					file.read(buf);
				} catch (IOException e) {
					isWriteError = true;
				}

				if(battReports[count] == null)
					battReports[count] = new FILE_BATT_REPORT();
				else
					battReports[count].clear();
				battReports[count].setBytes(buf, 0, m_StkMath);
				idx += FILE_BATT_REPORT.getSize();
				++count;
			}
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return (!isWriteError);
	}


	/**
	 * Writes each non-null live report back to back from offset 0 with no header, then truncates
	 * the file to the bytes written. Record write failures are ignored; only a truncate or close
	 * failure reloads battReports from the file. Otherwise preLoadOk becomes true.
	 */
	public void SaveBattReportData()
	{
		boolean isFileOK = true;
		boolean isWriteError = false;

		String fileFullPath = dataDir + "/" + battReportFileName;

		File reportFile = new File(fileFullPath);
		if(!reportFile.exists())
		{
			try
			{
				reportFile.createNewFile();
			}
			catch(IOException e)
			{
				isFileOK = false;
			}
		}

		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(fileFullPath, "rw");
		} catch (FileNotFoundException e) {
			isFileOK = false;
		}

		if (isFileOK)
		{
			byte[] tempBuf = new byte[FILE_BATT_REPORT.getSize()];
			long offset = 0;

			for(int i = 0; i < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++i)
			{
				if(battReports[i] == null)
					continue;

				try
				{
					battReports[i].getBytes(tempBuf, m_StkMath);
					file.write(tempBuf);
				}
				catch(IOException e)
				{
					// ignored
				}

				offset += FILE_BATT_REPORT.getSize();
			}

			//	Delete redundant data
			try
			{
				file.setLength(offset);

				file.close();
			}
			catch(IOException e)
			{
				isWriteError = true;
			}
		}

		if (isWriteError) {
			preLoadOk = LoadBattReportFile();
		}
		else {
			preLoadOk = true;
		}
	}

	//	Stores the report in the first free slot, or slot 0 if all are used
	public void SetBattReport(GEN_WRITE_SKYDEC_BATT_REPORT data)
	{
		// Staged reports become visible to GetStockName and GetBattReport only after
		// CopyBattReportData.
		int Local     = 0;
		for(int x_index = 0; x_index < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++x_index)
		{
			if(battReportsTmp[x_index] == null)
			{
				battReportsTmp[x_index] = new FILE_BATT_REPORT();
				Local = x_index;
				break;
			}
		}

		battReportsTmp[Local].ServiceID = data.ServiceID;
		battReportsTmp[Local].StockSeq = data.InternalID;
		battReportsTmp[Local].StepID	=	data.StepID;
		System.arraycopy(data.StockName, 0, battReportsTmp[Local].StockName, 0, FILE_BATT_REPORT.STOCK_NAME_LEN);
    	battReportsTmp[Local].CurrentDate  = data.CurrentDate;
    	battReportsTmp[Local].FrontOneDate = data.FrontOneDate;
    	battReportsTmp[Local].FrontTwoDate = data.FrontTwoDate;
	}

	/**
	 * Lists the live reports with positive ServiceID and StockSeq, in slot order, into the
	 * caller's presized Name entries; names are cut at their first NUL.
	 */
	public void GetBattReport(GEN_BATT_REPORT_DATA	BattReport)
	{
		int count = 0;
		for(int x_index = 0; x_index < FILE_BATT_REPORT.STOCK_COUNT_MAX; ++x_index)
		{
			if(battReports[x_index] == null)
				continue;
			if(battReports[x_index].ServiceID <= 0 || battReports[x_index].StockSeq <= 0)
				continue;
			BattReport.Name[count].ServiceID = battReports[x_index].ServiceID;
			BattReport.Name[count].StockSeq	 = battReports[x_index].StockSeq;
			int len = GeneralServiceDataClient.strlen(battReports[x_index].StockName);
			BattReport.Name[count].Name = new char[len];
			System.arraycopy(battReports[x_index].StockName, 0, BattReport.Name[count].Name, 0, len);

			BattReport.Name[count].CurrentDate  = battReports[x_index].CurrentDate;
			BattReport.Name[count].FrontOneDate = battReports[x_index].FrontOneDate;
			BattReport.Name[count].FrontTwoDate = battReports[x_index].FrontTwoDate;
			++count;
		}
		BattReport.Count	= count;
	}

	/**
	 * One-entry memo for GetDiffTime; 1200 matches the value GetDiffTime returns on a miss.
	 */
	public static class STOCK_DIFF_TIME{
		public int ServiceID;
		public int StockSeq;
		public int DiffTime	= 1200;

		public void clear() {
			ServiceID = 0;
			StockSeq = 0;
			DiffTime = 1200;
		}
	}

	/**
	 * One report record, both in memory and in the report file; StockName has one char beyond
	 * STOCK_NAME_LEN, and all 15 chars are serialized.
	 */
	public static class FILE_BATT_REPORT
	{

		/**
		 * Bounds both report tables and every scan over them.
		 */
		public static final int STOCK_COUNT_MAX = 256;
		public static final int STOCK_NAME_LEN = 14;

		public int ServiceID;
		public int StockSeq;
		public int StepID;
		public char[] StockName = new char[STOCK_NAME_LEN + 1];
		public long	CurrentDate;
		public long	FrontOneDate;
		public long	FrontTwoDate;

		public void clear()
		{
			ServiceID = 0;
			StockSeq = 0;
			StepID = 0;
			if(StockName != null)
				Arrays.fill(StockName, '\0');
			CurrentDate		= 0;
			FrontOneDate	= 0;
			FrontTwoDate	= 0;
		}

		/**
		 * Returns false without changes when source is too short after sourceStart; otherwise
		 * reads the fields in getBytes order.
		 */
		public boolean setBytes(byte[] source, int sourceStart, GeneralStockMath stkMath)
		{
			if(source.length < getSize() + sourceStart)
				return false;

			stkMath.init(source, sourceStart);
			this.ServiceID = stkMath.getInt();
			this.StockSeq = stkMath.getInt();
			this.StepID = stkMath.getInt();
			for(int i = 0; i < STOCK_NAME_LEN + 1; ++i)
			{
				this.StockName[i] = stkMath.getChar();
			}
			this.CurrentDate = stkMath.getLong();
			this.FrontOneDate = stkMath.getLong();
			this.FrontTwoDate = stkMath.getLong();
			return true;
		}

		public void getBytes(byte[] target, GeneralStockMath stkMath)
		{
			stkMath.init(target, 0);
			stkMath.setInt(this.ServiceID);
			stkMath.setInt(this.StockSeq);
			stkMath.setInt(this.StepID);
			for(int i = 0; i < STOCK_NAME_LEN + 1; ++i)
			{
				stkMath.setChar(this.StockName[i]);
			}
			stkMath.setLong(this.CurrentDate);
			stkMath.setLong(this.FrontOneDate);
			stkMath.setLong(this.FrontTwoDate);
		}

		/**
		 * Three ints, 15 chars and three longs, the same fields that getBytes writes.
		 */
		public static int getSize()
		{
			int result = 0;
			result += GeneralStockMath.getIntSize() * 3;
			result += GeneralStockMath.getCharSize() * (STOCK_NAME_LEN + 1);
			result += GeneralStockMath.getLongSize();
			result += GeneralStockMath.getLongSize();
			result += GeneralStockMath.getLongSize();

			return result;
		}

	}



	/**
	 * Live table of 65536 slots read by every stock lookup. A slot is null until first stored, and
	 * a cleared record stays in place with an empty name.
	 */
	private FILE_STOCK_NAME[]	stockNames;
	/**
	 * Staging table written by SaveStockName and emptied by CopyListTmpToList and
	 * InitialStockName.
	 */
	private FILE_STOCK_NAME[]	stockNamesTmp;

	private String		stockFileName;
	private String		contractFileName;
	private String		battReportFileName;
	private String		dataDir;
	/**
	 * Scratch reference overwritten by several lookups; it carries no meaning between calls.
	 */
	private FILE_STOCK_NAME	currentStock;
	private boolean		preLoadOk;
	/**
	 * 1024 contract slots. A slot's position and its stored ContractIndex are separate values, and
	 * each lookup uses one or the other.
	 */
	public  GEN_STRUCT_STOCK_CONTRACT_NAME[] m_ContractName;
	/**
	 * Dates recorded in both file headers. They are loaded from a valid file, set by
	 * SaveStockCode, and reset by InitialStockName, DelFile and ClearAll.
	 */
	private	long TSTradeDate,TFTradeDate;


	/**
	 * Live reports read by GetStockName and GetBattReport and written to the report file.
	 */
	private FILE_BATT_REPORT[]	battReports;
	/**
	 * Staging reports filled by SetBattReport and copied by CopyBattReportData.
	 */
	private FILE_BATT_REPORT[]	battReportsTmp;

	/**
	 * Cleared by every method that changes live stock records, so GetDiffTime cannot serve a stale
	 * value.
	 */
	private STOCK_DIFF_TIME diffTimeCache;
}
