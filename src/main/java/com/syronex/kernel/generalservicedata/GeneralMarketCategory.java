/*
 * Keeps five locally cached tables and stores each in its own binary file under the given
 * directory: a 288-slot multiple table, plus four name tables with slots 0 to 255. Each table has
 * a live copy and a staging copy. The set methods fill staging, the copy methods move staging into
 * live and empty staging, the Save methods write live to disk, and the load methods read the file
 * back into live. Every file starts with a header holding a version, four trade dates, a size or
 * record count, and a checksum that is the sum of those fields. One shared GeneralStockMath does
 * all byte encoding, so buffers are encoded one at a time.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 管理分笔倍数表及各类指标名称表，并负责其本地数据文件的读写
 */
public class GeneralMarketCategory {

	/**
	 * Header of the multiple-table file. Loading accepts only version 1. The checksum is the plain
	 * sum of the other six fields, e.g. version 1, four dates of 0 and dataSize 100 give 101.
	 */
	private static class MultipleTableFileHeader {
		public byte version; // 版本号，目前=1
		public long tsTradeDate; // 沪深交易日
		public long tfTradeDate; // 期货交易日
		public long tfalOpenDate; // 期货资金帐户开户日
		public long tfalTradeDate; // 期货资金帐户交易日
		public long dataSize; // 数据长度
		public long checksum; // 校验和=version+tsTradeDate+tfTradeDate+tfalOpenDate+tfalTradeDate+dataSize

		public MultipleTableFileHeader() {
		}

		/**
		 * Decodes the seven fields in declaration order, starting at offset. If fewer than
		 * getSize() bytes remain after offset, it returns false and leaves every field unchanged.
		 * The order must match writeTo and getSize, or files already on disk no longer decode.
		 */
		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = MultipleTableFileHeader.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.version = stkMath.getByte();
			this.tsTradeDate = stkMath.getLong();
			this.tfTradeDate = stkMath.getLong();
			this.tfalOpenDate = stkMath.getLong();
			this.tfalTradeDate = stkMath.getLong();
			this.dataSize = stkMath.getLong();
			this.checksum = stkMath.getLong();
			return true;
		}

		/**
		 * Encodes from the start of data in the order readFrom decodes. The caller must pass a
		 * buffer of at least getSize() bytes.
		 */
		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setByte(version);
			stkMath.setLong(tsTradeDate);
			stkMath.setLong(tfTradeDate);
			stkMath.setLong(tfalOpenDate);
			stkMath.setLong(tfalTradeDate);
			stkMath.setLong(dataSize);
			stkMath.setLong(checksum);
		}

		/**
		 * Encoded header length, built from GeneralStockMath's primitive sizes so it matches what
		 * readFrom and writeTo consume. The loader and the saver size their buffers from it.
		 */
		public static int getSize() {
			return GeneralStockMath.getByteSize()// version
					+ GeneralStockMath.getLongSize()// tsTradeDate
					+ GeneralStockMath.getLongSize()// tfTradeDate
					+ GeneralStockMath.getLongSize()// tfalOpenDate
					+ GeneralStockMath.getLongSize()// tfalTradeDate
					+ GeneralStockMath.getLongSize()// dataSize
					+ GeneralStockMath.getLongSize();// checksum
		}

	}

	/**
	 * Header of the after-index name file. It stores recordCount where the multiple-table header
	 * stores a byte size, and loading requires version 0.
	 */
	private static class AfterIndexNameFileHeader {
		public byte version; // 版本号，目前=0
		public long tsTradeDate; // 沪深交易日
		public long tfTradeDate; // 期货交易日
		public long tfalOpenDate; // 期货资金帐户开户日
		public long tfalTradeDate; // 期货资金帐户交易日
		public long recordCount; // 记录数量
		public long checksum; // 校验和=version+tsTradeDate+tfTradeDate+tfalOpenDate+tfalTradeDate+recordCount

		public AfterIndexNameFileHeader() {
		}

		/**
		 * Same bounds check and field order as the other headers. The file format depends on
		 * recordCount coming just before checksum.
		 */
		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = AfterIndexNameFileHeader.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.version = stkMath.getByte();
			this.tsTradeDate = stkMath.getLong();
			this.tfTradeDate = stkMath.getLong();
			this.tfalOpenDate = stkMath.getLong();
			this.tfalTradeDate = stkMath.getLong();
			this.recordCount = stkMath.getLong();
			this.checksum = stkMath.getLong();
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setByte(version);
			stkMath.setLong(tsTradeDate);
			stkMath.setLong(tfTradeDate);
			stkMath.setLong(tfalOpenDate);
			stkMath.setLong(tfalTradeDate);
			stkMath.setLong(recordCount);
			stkMath.setLong(checksum);
		}

		public static int getSize() {
			return GeneralStockMath.getByteSize()// version
					+ GeneralStockMath.getLongSize()// tsTradeDate
					+ GeneralStockMath.getLongSize()// tfTradeDate
					+ GeneralStockMath.getLongSize()// tfalOpenDate
					+ GeneralStockMath.getLongSize()// tfalTradeDate
					+ GeneralStockMath.getLongSize()// recordCount
					+ GeneralStockMath.getLongSize();// checksum
		}

	}

	/**
	 * Header of the ahead-index name file. It is laid out field for field like the after-index
	 * header and is also expected to be version 0 on load.
	 */
	private static class AheadIndexNameFileHeader {
		public byte version; // 版本号，目前=0
		public long tsTradeDate; // 沪深交易日
		public long tfTradeDate; // 期货交易日
		public long tfalOpenDate; // 期货资金帐户开户日
		public long tfalTradeDate; // 期货资金帐户交易日
		public long recordCount; // 记录数量
		public long checksum; // 校验和=version+tsTradeDate+tfTradeDate+tfalOpenDate+tfalTradeDate+recordCount

		public AheadIndexNameFileHeader() {

		}

		/**
		 * Returns false when data is shorter than offset plus the header size, and then keeps the
		 * previous field values.
		 */
		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = AheadIndexNameFileHeader.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.version = stkMath.getByte();
			this.tsTradeDate = stkMath.getLong();
			this.tfTradeDate = stkMath.getLong();
			this.tfalOpenDate = stkMath.getLong();
			this.tfalTradeDate = stkMath.getLong();
			this.recordCount = stkMath.getLong();
			this.checksum = stkMath.getLong();
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setByte(version);
			stkMath.setLong(tsTradeDate);
			stkMath.setLong(tfTradeDate);
			stkMath.setLong(tfalOpenDate);
			stkMath.setLong(tfalTradeDate);
			stkMath.setLong(recordCount);
			stkMath.setLong(checksum);
		}

		public static int getSize() {
			return GeneralStockMath.getByteSize()// version
					+ GeneralStockMath.getLongSize()// tsTradeDate
					+ GeneralStockMath.getLongSize()// tfTradeDate
					+ GeneralStockMath.getLongSize()// tfalOpenDate
					+ GeneralStockMath.getLongSize()// tfalTradeDate
					+ GeneralStockMath.getLongSize()// recordCount
					+ GeneralStockMath.getLongSize();// checksum
		}

	}

	/**
	 * Header of the critical-price name file, with the same layout and version-0 rule as the other
	 * name headers. For example, version 0, dates of 0 and recordCount 5 verify with checksum 5.
	 */
	private static class CriticalPriceNameFileHeader {
		public byte version; // 版本号，目前=0
		public long tsTradeDate; // 沪深交易日
		public long tfTradeDate; // 期货交易日
		public long tfalOpenDate; // 期货资金帐户开户日
		public long tfalTradeDate; // 期货资金帐户交易日
		public long recordCount; // 记录数量
		public long checksum; // 校验和=version+tsTradeDate+tfTradeDate+tfalOpenDate+tfalTradeDate+recordCount

		public CriticalPriceNameFileHeader() {

		}

		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = CriticalPriceNameFileHeader.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.version = stkMath.getByte();
			this.tsTradeDate = stkMath.getLong();
			this.tfTradeDate = stkMath.getLong();
			this.tfalOpenDate = stkMath.getLong();
			this.tfalTradeDate = stkMath.getLong();
			this.recordCount = stkMath.getLong();
			this.checksum = stkMath.getLong();
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setByte(version);
			stkMath.setLong(tsTradeDate);
			stkMath.setLong(tfTradeDate);
			stkMath.setLong(tfalOpenDate);
			stkMath.setLong(tfalTradeDate);
			stkMath.setLong(recordCount);
			stkMath.setLong(checksum);
		}

		public static int getSize() {
			return GeneralStockMath.getByteSize() + // version
					GeneralStockMath.getLongSize() + // tsTradeDate
					GeneralStockMath.getLongSize() + // tfTradeDate
					GeneralStockMath.getLongSize() + // tfalOpenDate
					GeneralStockMath.getLongSize() + // tfalTradeDate
					GeneralStockMath.getLongSize() + // recordCount
					GeneralStockMath.getLongSize(); // checksum
		}

	}

	/**
	 * Header of the operate-prompt name file, laid out like the other name headers. Only its
	 * records differ, carrying 31-char names.
	 */
	private static class OperatePromptNameFileHeader {
		public byte version; // 版本号，目前=0
		public long tsTradeDate; // 沪深交易日
		public long tfTradeDate; // 期货交易日
		public long tfalOpenDate; // 期货资金帐户开户日
		public long tfalTradeDate; // 期货资金帐户交易日
		public long recordCount; // 记录数量
		public long checksum; // 校验和=version+tsTradeDate+tfTradeDate+tfalOpenDate+tfalTradeDate+recordCount

		public OperatePromptNameFileHeader() {

		}

		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = OperatePromptNameFileHeader.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.version = stkMath.getByte();
			this.tsTradeDate = stkMath.getLong();
			this.tfTradeDate = stkMath.getLong();
			this.tfalOpenDate = stkMath.getLong();
			this.tfalTradeDate = stkMath.getLong();
			this.recordCount = stkMath.getLong();
			this.checksum = stkMath.getLong();
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setByte(version);
			stkMath.setLong(tsTradeDate);
			stkMath.setLong(tfTradeDate);
			stkMath.setLong(tfalOpenDate);
			stkMath.setLong(tfalTradeDate);
			stkMath.setLong(recordCount);
			stkMath.setLong(checksum);
		}

		public static int getSize() {
			return GeneralStockMath.getByteSize() + // version
					GeneralStockMath.getLongSize() + // tsTradeDate
					GeneralStockMath.getLongSize() + // tfTradeDate
					GeneralStockMath.getLongSize() + // tfalOpenDate
					GeneralStockMath.getLongSize() + // tfalTradeDate
					GeneralStockMath.getLongSize() + // recordCount
					GeneralStockMath.getLongSize(); // checksum
		}

	}

	// 分笔倍数表定义
	private static class MultipleTable {
		/**
		 * entryCount bounds the slot scan in getBaseMultiple. copyMultipleData and
		 * ClearMultipleTmp treat a value of 0 as an empty table.
		 */
		public int entryCount; // 倍数表记录数
		/**
		 * Any lookup index above maxIndex lets getBaseMultiple return 10000 without scanning.
		 */
		public int maxIndex; // 倍数表最大索引
		/**
		 * indexes[k] and multiples[k] form one pair. Lookups match on the stored indexes[k], not
		 * on the slot position k, though setBaseMultipleTable stores index i in slot i.
		 */
		public int[] indexes = new int[288]; // 分笔索引数组
		public int[] multiples = new int[288]; // 倍数定义数组

		public MultipleTable() {

		}

		/**
		 * Returns the table to the empty state, where getBaseMultiple falls back to 10000 for
		 * every index.
		 */
		public void clear() {
			this.entryCount = 0;
			this.maxIndex = 0;
			Arrays.fill(this.indexes, 0);
			Arrays.fill(this.multiples, 0);
		}

		/**
		 * Decodes entryCount, maxIndex, then all 288 indexes and all 288 multiples, the order
		 * writeTo produces. On a short buffer it returns false and leaves the table unchanged.
		 */
		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = offset + MultipleTable.getSize();
			if (i < j) // not enough data
				return false;
			stkMath.init(data, 0);
			this.entryCount = stkMath.getInt();
			this.maxIndex = stkMath.getInt();
			for (int k = 0; k < 288; k++) {
				this.indexes[k] = stkMath.getInt();
			}
			for (int k = 0; k < 288; k++) {
				this.multiples[k] = stkMath.getInt();
			}
			return true;
		}

		/**
		 * Writes all 288 slots whatever entryCount is, so the encoded length is always getSize()
		 * bytes.
		 */
		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setInt(entryCount);
			stkMath.setInt(maxIndex);
			for (int i = 0; i < 288; i++) {
				stkMath.setInt(indexes[i]);
			}
			for (int i = 0; i < 288; i++) {
				stkMath.setInt(multiples[i]);
			}
		}

		/**
		 * Fixed table size of two ints plus 2 × 288 ints. loadMultipleTableFile reads it as one
		 * block right after the header.
		 */
		public static int getSize() {
			// entryCount
			return GeneralStockMath.getIntSize() +
			// maxIndex
					GeneralStockMath.getIntSize() +
					// 288 * indexes[0]
					GeneralStockMath.getIntSize() * 288
					+
					// 288 * multiples[0]
					GeneralStockMath.getIntSize() * 288;
		}
	}

	/**
	 * One after-index name entry. Index -1 marks an entry without valid data, and
	 * getAfterIndexName skips it.
	 */
	private static class AfterIndexNameRecord {
		// 后缀指标名称
		public int index; // 后缀索引，-1=无效
		/**
		 * Fixed 15-char field; every copy into or out of it moves exactly 15 chars. A caller's
		 * source array must therefore hold at least 15 chars, or System.arraycopy throws.
		 */
		public char[] name = new char[15]; // 后缀指标名称

		public AfterIndexNameRecord() {
			index = -1;
		}

		/**
		 * Resets the entry to index -1 and an all-zero name. The clear and copy methods call this
		 * before dropping a slot's reference.
		 */
		public void clear() {
			index = -1;
			Arrays.fill(name, (char) 0);
		}

		/**
		 * Decodes the index, then 15 chars, starting at offset. It fails without changing anything
		 * if fewer than getSize() bytes remain.
		 */
		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = AfterIndexNameRecord.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.index = stkMath.getInt();
			for (int k = 0; k < 15; k++) {
				this.name[k] = stkMath.getChar();
			}
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setInt(index);
			for (int i = 0; i < 15; i++) {
				stkMath.setChar(this.name[i]);
			}
		}

		/**
		 * On-disk size of one after-index record: one int plus 15 chars. The loader reads records
		 * back to back in chunks of this size.
		 */
		public static int getSize() {
			// index
			return GeneralStockMath.getIntSize() +
			// 15 * name[0]
					GeneralStockMath.getCharSize() * 15;
		}

	}

	/**
	 * Ahead-index entry: a name plus two start/end time pairs and a count. All of these fields
	 * travel together through set, copy, load, save and get, and none of them is range-checked
	 * here.
	 */
	private static class AheadIndexNameRecord {
		// 前缀指标名称
		public int index; // 前缀索引，-1=无效
		public char[] name = new char[15]; // 前缀指标名称
		public int timeCount; // 交易时间片数量
		public int startTime1; // 交易时间1 : 开始时间
		public int endTime1; // 交易时间1 : 结束时间
		public int startTime2; // 交易时间2 : 开始时间
		public int endTime2; // 交易时间2 : 结束时间

		public AheadIndexNameRecord() {
			index = -1;
		}

		public void clear() {
			index = -1;
			Arrays.fill(name, (char) 0);
			timeCount = 0;
			startTime1 = 0;
			endTime1 = 0;
			startTime2 = 0;
			endTime2 = 0;
		}

		/**
		 * Decodes the index, 15 name chars, timeCount, then the two start/end pairs, matching
		 * writeTo. It returns false if the buffer is shorter than offset plus getSize().
		 */
		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = AheadIndexNameRecord.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.index = stkMath.getInt();
			for (int k = 0; k < 15; k++) {
				this.name[k] = stkMath.getChar();
			}
			this.timeCount = stkMath.getInt();
			this.startTime1 = stkMath.getInt();
			this.endTime1 = stkMath.getInt();
			this.startTime2 = stkMath.getInt();
			this.endTime2 = stkMath.getInt();
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setInt(index);
			for (int i = 0; i < 15; i++) {
				stkMath.setChar(this.name[i]);
			}
			stkMath.setInt(timeCount);
			stkMath.setInt(startTime1);
			stkMath.setInt(endTime1);
			stkMath.setInt(startTime2);
			stkMath.setInt(endTime2);
		}

		/**
		 * Record size is one int, 15 chars, then five ints for the time fields.
		 */
		public static int getSize() {
			// index
			return GeneralStockMath.getIntSize() +
			// 15 * name[0]
					GeneralStockMath.getCharSize() * 15 +
					// timeCount
					GeneralStockMath.getIntSize() +
					// startTime1
					GeneralStockMath.getIntSize() +
					// endTime1
					GeneralStockMath.getIntSize() +
					// startTime2
					GeneralStockMath.getIntSize() +
					// endTime2
					GeneralStockMath.getIntSize();
		}

	}

	/**
	 * Critical-price name entry, shaped like the after-index entry. Besides the list getter, its
	 * names are looked up by index for strategies and by text for selections.
	 */
	private static class CriticalPriceNameRecord {
		// 临界挂单的名称
		public int index; // 临界挂单的索引，-1=无效
		public char[] name = new char[15]; // 临界挂单的名称

		public CriticalPriceNameRecord() {
			index = -1;
		}

		public void clear() {
			index = -1;
			Arrays.fill(name, (char) 0);
		}

		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = CriticalPriceNameRecord.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.index = stkMath.getInt();
			for (int k = 0; k < 15; k++) {
				this.name[k] = stkMath.getChar();
			}
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setInt(index);
			for (int i = 0; i < 15; i++) {
				stkMath.setChar(this.name[i]);
			}
		}

		public static int getSize() {
			// index
			return GeneralStockMath.getIntSize() +
			// 15 * name[0]
					GeneralStockMath.getCharSize() * 15;
		}

	}

	/**
	 * The only record type with a 31-char name, so every copy for this table moves 31 chars rather
	 * than 15.
	 */
	private static class OperatePromptNameRecord {
		// 操作提示的名称
		public int index; // 操作提示的索引，-1=无效
		public char[] name = new char[31]; // 操作提示的名称

		public OperatePromptNameRecord() {
			index = -1;
		}

		public void clear() {
			index = -1;
			Arrays.fill(name, (char) 0);
		}

		public boolean readFrom(byte[] data, int offset,
				GeneralStockMath stkMath) {
			int i = data.length;
			int j = OperatePromptNameRecord.getSize() + offset;
			if (i < j) // not enough data
				return false;
			stkMath.init(data, offset);
			this.index = stkMath.getInt();
			for (int k = 0; k < 31; k++) {
				this.name[k] = stkMath.getChar();
			}
			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath stkMath) {
			stkMath.init(data, 0);
			stkMath.setInt(index);
			for (int i = 0; i < 31; i++) {
				stkMath.setChar(this.name[i]);
			}
		}

		/**
		 * One int plus 31 chars. Because this differs from the other name records, this file
		 * cannot be read with their record size.
		 */
		public static int getSize() {
			// index
			return GeneralStockMath.getIntSize() +
			// 31 * name[0]
					GeneralStockMath.getCharSize() * 31;
		}

	}

	/**
	 * The four trade dates are stamped into every saved header. SaveMarketCode sets them, a
	 * verified multiple-table header supplies them on load, and DelFile or a failed multiple-table
	 * load zeroes them.
	 */
	private long tsTradeDate;
	private long tfTradeDate;
	private long tfalOpenDate;
	private long tfalTradeDate;
	/**
	 * Carries the last base from one setBaseMultipleTable call to the next so each call can
	 * interpolate from it. It restarts at 10000 whenever the staging table is empty.
	 */
	private int previousBaseMultiple; // 上一个基数倍数
	private int baseMultiple; // 本基数倍数
	public GeneralServiceDataClient m_Parent; // 数据缓存对象
	/**
	 * Each file name is joined to directory with "/" every time that file is opened, deleted or
	 * saved.
	 */
	private String multipleTableFileName; // 分笔倍数表文件名
	private String afterIndexNameFileName; // 后缀指标名称文件名
	private String aheadIndexNameFileName; // 前缀指标名称文件名
	private String criticalPriceNameFileName; // 临界挂单的名称文件名
	private String operatePromptNameFileName; // 操作提示的名称文件名
	/**
	 * Shared encoder for every readFrom and writeTo. Each call re-inits it on its own buffer, so
	 * encoding two buffers at once, e.g. from two threads, would mix their positions.
	 */
	public GeneralStockMath m_StkMath; // 平台数学类
	private String directory; // 本地数据文件的存放目录
	// 分笔
	public MultipleTable m_MultipleTable; // 分笔倍数表定义
	/**
	 * Staging table filled by setBaseMultipleTable. copyMultipleData moves it into
	 * m_MultipleTable, which is the table that is saved, loaded and queried.
	 */
	public MultipleTable m_MultipleTableTmp; // 分笔倍数表定义临时数据
	public AfterIndexNameRecord m_AfterIndexName; // 后缀指标名称结构
	/**
	 * Live after-index names; slot i holds the record whose index is i, and null means no entry.
	 * Only live lists are saved to disk and returned by the getters.
	 */
	public AfterIndexNameRecord[] m_AfterIndexNameList; // 后缀指标名称指针队列
	/**
	 * Set by the constructor: true only when all five file loads succeed.
	 */
	private boolean preLoadSucceeded;
	// 临时数据缓存
	public AfterIndexNameRecord[] m_AfterIndexNameListTmp; // 后缀指标名称临时指针队列
	public AheadIndexNameRecord m_AheadIndexName; // 前缀指标名称结构
	public AheadIndexNameRecord[] m_AheadIndexNameList; // 前缀指标名称指针队列
	public AheadIndexNameRecord[] m_AheadIndexNameListTmp; // 前缀指标名称临时指针队列
	public CriticalPriceNameRecord m_CriticalPriceName; // 临界挂单的名称结构
	public CriticalPriceNameRecord[] m_CriticalPriceNameList; // 临界挂单的名称指针队列
	public CriticalPriceNameRecord[] m_CriticalPriceNameListTmp; // 临界挂单的名称临时指针队列
	public OperatePromptNameRecord m_OperatePromptName; // 操作提示的名称结构
	public OperatePromptNameRecord[] m_OperatePromptNameList; // 操作提示的名称指针队列
	public OperatePromptNameRecord[] m_OperatePromptNameListTmp; // 操作提示的名称临时指针队列

	/**
	 * DelFile runs after directory is stored, because it builds its paths from that field. It also
	 * runs before any load, so the loads that end this constructor see none of the deleted files.
	 */
	public GeneralMarketCategory(GeneralServiceDataClient owner,
			int sleepTime, String directory, String user, boolean isDelFile) {

		tsTradeDate = 0;
		tfTradeDate = 0;
		tfalOpenDate = 0;
		tfalTradeDate = 0;
		// Both bases start at 10000, the same value getBaseMultiple returns when no entry matches.
		previousBaseMultiple = 10000;
		baseMultiple = 10000;
		m_Parent = owner;
		multipleTableFileName = "multipletable";
		afterIndexNameFileName = "afterindexname";
		aheadIndexNameFileName = "aheadindexname";
		criticalPriceNameFileName = "criticalpricename";
		operatePromptNameFileName = "operatepromptname";
		m_StkMath = new GeneralStockMath(null);
		this.directory = directory;
		if (isDelFile) {
			DelFile();
		}

		m_MultipleTable = new MultipleTable(); // 分笔倍数表定义
		m_MultipleTableTmp = new MultipleTable(); // 分笔倍数表定义临时数据
		m_AfterIndexName = new AfterIndexNameRecord(); // 后缀指标名称结构
		// Each list has 256 slots, so valid indexes are 0 to 255. The set and load methods drop
		// any record whose index is outside that range.
		m_AfterIndexNameList = new AfterIndexNameRecord[256];
		if (m_AfterIndexNameList == null) {
			preLoadSucceeded = false;
			return;
		}
		// 临时数据缓存
		m_AfterIndexNameListTmp = new AfterIndexNameRecord[256]; // 后缀指标名称临时指针队列
		if (m_AfterIndexNameListTmp == null) {
			preLoadSucceeded = false;
			return;
		}
		m_AheadIndexName = new AheadIndexNameRecord(); // 前缀指标名称结构
		m_AheadIndexNameList = new AheadIndexNameRecord[256]; // 前缀指标名称指针队列
		if (m_AheadIndexNameList == null) {
			preLoadSucceeded = false;
			return;
		}
		m_AheadIndexNameListTmp = new AheadIndexNameRecord[256]; // 前缀指标名称临时指针队列
		if (m_AheadIndexNameListTmp == null) {
			preLoadSucceeded = false;
			return;
		}
		m_CriticalPriceName = new CriticalPriceNameRecord(); // 临界挂单的名称结构
		m_CriticalPriceNameList = new CriticalPriceNameRecord[256]; // 临界挂单的名称指针队列
		if (m_CriticalPriceNameList == null) {
			preLoadSucceeded = false;
			return;
		}
		m_CriticalPriceNameListTmp = new CriticalPriceNameRecord[256]; // 临界挂单的名称临时指针队列
		if (m_CriticalPriceNameListTmp == null) {
			preLoadSucceeded = false;
			return;
		}
		m_OperatePromptName = new OperatePromptNameRecord(); // 操作提示的名称结构
		m_OperatePromptNameList = new OperatePromptNameRecord[256]; // 操作提示的名称指针队列
		if (m_OperatePromptNameList == null) {
			preLoadSucceeded = false;
			return;
		}
		m_OperatePromptNameListTmp = new OperatePromptNameRecord[256]; // 操作提示的名称临时指针队列
		if (m_OperatePromptNameListTmp == null) {
			preLoadSucceeded = false;
			return;
		}

		// The dates are zeroed again just before loading. loadTable then sets them from a verified
		// multiple-table header, or leaves or resets them to 0.
		tsTradeDate = 0;
		tfTradeDate = 0;
		tfalOpenDate = 0;
		tfalTradeDate = 0;
		// Each load result is kept in its own variable, so all five files are read even when an
		// earlier one fails. Joining the calls with && would skip the loads after the first
		// failure.
		boolean tableLoaded = loadTable();
		boolean afterIndexLoaded = loadAfterIndexNameList();
		boolean aheadIndexLoaded = loadAheadIndexNameList();
		boolean criticalPriceLoaded = loadCriticalPriceNameList();
		boolean operatePromptLoaded = loadOperatePromptNameList();
		if (tableLoaded && afterIndexLoaded && aheadIndexLoaded && criticalPriceLoaded && operatePromptLoaded)
			preLoadSucceeded = true;
		else
			preLoadSucceeded = false;
	}

	/**
	 * 用于访问私有变量：最终预加载的结果
	 * 
	 * @return 预加载的结果：true=预加载操作成功，false=预加载操作失败
	 */
	public boolean PreLoadFileOK() {
		return preLoadSucceeded;
	}

	/**
	 * 更新各个交易日，并保存全部本地数据文件
	 * 
	 * @param tsTradeDate
	 *            沪深交易日
	 * @param tfTradeDate
	 *            期货交易日
	 * @param tfalOpenDate
	 *            期货资金帐户开户日
	 * @param tfalTradeDate
	 *            期货资金帐户交易日
	 */
	public void SaveMarketCode(long tsTradeDate, long tfTradeDate, long tfalOpenDate, long tfalTradeDate) {
		// The dates are stored before any save because every Save method writes them into its
		// header and adds them into the checksum. The five saves run one after another, and a
		// failing one does not stop the rest.
		this.tsTradeDate = tsTradeDate;
		this.tfTradeDate = tfTradeDate;
		this.tfalOpenDate = tfalOpenDate;
		this.tfalTradeDate = tfalTradeDate;
		this.SaveMultipleTable(); // 保存分笔倍数表文件
		this.SaveAfterIndexName(); // 保存后缀指标名称文件
		this.SaveAheadIndexName(); // 保存前缀指标名称文件
		this.SaveCriticalPriceName(); // 保存临界挂单的名称文件
		this.SaveOperatePromptName(); // 保存操作提示的名称文件
	}

	/**
	 * 
	 * @return 沪深交易日
	 */
	public long getTSTradeDate() {
		return tsTradeDate;
	}

	/**
	 * 
	 * @return 期货交易日
	 */
	public long getTFTradeDate() {
		return tfTradeDate;
	}

	/**
	 * 
	 * @return 期货资金帐户开户日
	 */
	public long getTFalOpenDate() {
		return tfalOpenDate;
	}

	/**
	 * 用于访问私有变量：期货资金帐户交易日
	 * 
	 * @return 期货资金帐户交易日
	 */
	public long getTFalTradeDate() {
		return tfalTradeDate;
	}

	/**
	 * 删除本地数据文件，并清零各个交易日
	 */
	public void DelFile() {
		// 删除分笔倍数表文件
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(multipleTableFileName).toString();
		// File.delete returns false rather than throwing when the file is absent, so this works
		// even if some files were never created. The result is not checked.
		File file = new File(s);
		file.delete();

		// 删除后缀指标名称文件
		String s1 = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(afterIndexNameFileName).toString();
		File file1 = new File(s1);
		file1.delete();

		// 删除前缀指标名称文件
		String s2 = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(aheadIndexNameFileName).toString();
		File file2 = new File(s2);
		file2.delete();

		// 删除临界挂单的名称文件
		String s3 = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(criticalPriceNameFileName).toString();
		File file3 = new File(s3);
		file3.delete();

		// 删除操作提示的名称文件
		String s4 = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(operatePromptNameFileName).toString();
		File file4 = new File(s4);
		file4.delete();

		// The dates are reset along with the files. A later save without a SaveMarketCode call
		// stamps zeros.
		tsTradeDate = 0;
		tfTradeDate = 0;
		tfalOpenDate = 0;
		tfalTradeDate = 0;
	}

	/**
	 * 删除倍数文件
	 */
	public void DelMultipleFile() {
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(multipleTableFileName).toString();
		// Removes only the multiple-table file; the trade dates and the in-memory tables stay as
		// they are.
		File file = new File(s);
		file.delete();
	}

	/**
	 * 清空分笔倍数表的临时表
	 */
	public void ClearMultipleTmp() {
		if (m_MultipleTableTmp == null)
			return;
		// A zero entryCount already means empty, so the clear is skipped.
		if (m_MultipleTableTmp.entryCount == 0)
			return;
		m_MultipleTableTmp.clear();
	}

	/**
	 * 清空分笔倍数表
	 */
	public void ClearMultiple() {

		if (m_MultipleTable == null)
			return;
		m_MultipleTable.clear();
	}

	/**
	 * 把分笔倍数表的临时数据直接赋值给分笔倍数表
	 */
	public void copyMultipleData() {

		// An empty staging table leaves the live table untouched, so copying without any earlier
		// setBaseMultipleTable call keeps the loaded data.
		if (m_MultipleTableTmp.entryCount == 0) {
			return;
		}
		m_MultipleTable.clear();
		m_MultipleTable.entryCount = m_MultipleTableTmp.entryCount;
		m_MultipleTable.maxIndex = m_MultipleTableTmp.maxIndex;
		// All 288 slots are copied, not just entryCount of them, so every live slot is replaced.
		// Staging is then cleared, so the next setBaseMultipleTable run reseeds it from scratch.
		for (int i = 0; i < 288; i++) {
			m_MultipleTable.indexes[i] = m_MultipleTableTmp.indexes[i];
			m_MultipleTable.multiples[i] = m_MultipleTableTmp.multiples[i];
		}
		m_MultipleTableTmp.clear();
	}

	public boolean loadTable() {
		// Public entry point for the multiple-table load. SaveMultipleTable also calls it to
		// reread the file after a failed save.
		return loadMultipleTableFile(); // 加载分笔倍数表文件
	}

	private boolean loadMultipleTableFile() {
		boolean loadSucceeded = true;
		RandomAccessFile file1;
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(multipleTableFileName).toString();
		try {
			// Mode "rw" creates the file when it does not exist, so a missing file is not reported
			// here; the header read that follows decides the outcome.
			file1 = new RandomAccessFile(s, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file1 = null;
		}
		if (file1 == null) {
			loadSucceeded = false;
		} else {
			long filePointer = 0L;
			MultipleTableFileHeader multipletablefileheader = new MultipleTableFileHeader();
			byte file_header_buffer[] = new byte[MultipleTableFileHeader.getSize()];
			try {
				file1.seek(filePointer);
				// The header is read from position 0 into a fresh buffer, and any bytes the file
				// lacks stay zero in that buffer.
				file1.read(file_header_buffer);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			multipletablefileheader.readFrom(file_header_buffer, 0, m_StkMath);
			boolean readSucceeded = true; // 读取操作成功的标志
			// Only version 1 is accepted. This path closes the file and returns before the date
			// reset at the end, so a version mismatch leaves the current trade dates as they were.
			if (1 != multipletablefileheader.version) {
				loadSucceeded = false;
				try {
					file1.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				return loadSucceeded;
			}
			// Recomputes the sum of the other six header fields in long arithmetic. For example,
			// version 1, dates 3, 4, 5, 6 and dataSize 100 give 119, which must equal the stored
			// checksum.
			long checksum;
			checksum = multipletablefileheader.version;
			checksum += multipletablefileheader.tsTradeDate;
			checksum += multipletablefileheader.tfTradeDate;
			checksum += multipletablefileheader.tfalOpenDate;
			checksum += multipletablefileheader.tfalTradeDate;
			checksum += multipletablefileheader.dataSize;
			if (multipletablefileheader.checksum == checksum) {
				// Trade dates are adopted only after the header verifies. The table is then read
				// as one block directly after the header.
				tsTradeDate = multipletablefileheader.tsTradeDate;
				tfTradeDate = multipletablefileheader.tfTradeDate;
				tfalOpenDate = multipletablefileheader.tfalOpenDate;
				tfalTradeDate = multipletablefileheader.tfalTradeDate;
				byte record_buffer[] = new byte[MultipleTable.getSize()];
				try {
					file1.read(record_buffer);
				} catch (IOException e4) {
					readSucceeded = false;
				}
				if (readSucceeded) {
					// The boolean from readFrom is not used. It could only be false for a buffer
					// shorter than the table size, and record_buffer is exactly that size.
					m_MultipleTable.readFrom(record_buffer, 0, m_StkMath);
				}
			} else {
				readSucceeded = false;
			}
			if (!readSucceeded) {
				loadSucceeded = false;
				m_MultipleTableTmp.clear();
			}
			try {
				file1.close();
			} catch (IOException e5) {
				e5.printStackTrace();
			}
		}
		// Any failure that reaches this point zeroes the dates, including a file that would not
		// open or did not verify, so later saves do not stamp dates from such a file.
		if (!loadSucceeded) {
			// 读取分笔倍数表文件操作失败，初始化各个交易日
			tsTradeDate = 0;
			tfTradeDate = 0;
			tfalOpenDate = 0;
			tfalTradeDate = 0;
		}
		return loadSucceeded;
	}

	// 保存分笔倍数表文件
	public void SaveMultipleTable() {
		// Writes a placeholder header, then the live table, then rewrites the header with the real
		// dates, size and checksum, and truncates the file. The file is reloaded only when the
		// final header write, the truncation or the close throws. Earlier write errors are caught
		// and do not trigger the reload.
		boolean saveSucceeded = true;
		boolean fileReady; // 文件已创建并成功打开
		long filePointer = 0L;
		MultipleTableFileHeader multipletablefileheader = new MultipleTableFileHeader();
		String fullPath = (new StringBuilder(String.valueOf(directory)))
				.append("/").append(multipleTableFileName).toString();
		File file = new File(fullPath);
		RandomAccessFile file1;
		// fileReady ends up true only if the file already existed or was created, and the open
		// below also succeeded.
		if (!file.exists()) {
			try {
				file.createNewFile();
				fileReady = true;
			} catch (IOException e) {
				fileReady = false;
			}
		} else {
			fileReady = true;
		}
		file1 = null;
		try {
			file1 = new RandomAccessFile(fullPath, "rw");
		} catch (FileNotFoundException e) {
			fileReady = false;
		}
		if (fileReady) {
			int headerSize = MultipleTableFileHeader.getSize();
			// 写入分笔倍数表文件文件头
			byte file_header_buffer[] = new byte[headerSize];
			try {
				// The first header write encodes a fresh header with default fields. It reserves
				// the header's bytes so the table lands at the right offset, and the real values
				// overwrite it at the end.
				multipletablefileheader.writeTo(file_header_buffer, m_StkMath);
				file1.seek(filePointer);
				file1.write(file_header_buffer);
			} catch (IOException e3) {
			}
			filePointer += headerSize;
			// 写入分笔倍数表文件
			byte record_buffer[] = new byte[MultipleTable.getSize()];
			try {
				m_MultipleTable.writeTo(record_buffer, m_StkMath);
				file1.write(record_buffer);
			} catch (IOException e2) {
			}
			// filePointer counts the bytes written and becomes the file length at the end.
			filePointer += MultipleTable.getSize();
			// 计算和设置分笔倍数表文件头各项内容
			multipletablefileheader.version = 1;
			multipletablefileheader.tsTradeDate = tsTradeDate; // 沪深交易日
			multipletablefileheader.tfTradeDate = tfTradeDate; // 期货交易日
			multipletablefileheader.tfalOpenDate = tfalOpenDate; // 期货资金帐户开户日
			multipletablefileheader.tfalTradeDate = tfalTradeDate; // 期货资金帐户交易日
			// 分笔倍数表文件文件头长度 + 分笔倍数表长度
			multipletablefileheader.dataSize = MultipleTableFileHeader.getSize()
					+ MultipleTable.getSize();
			// dataSize is the full file length, header plus table. The checksum sums version, the
			// four dates and that length, the same sum loadMultipleTableFile recomputes.
			multipletablefileheader.checksum = multipletablefileheader.version
					+ multipletablefileheader.tsTradeDate
					+ multipletablefileheader.tfTradeDate
					+ multipletablefileheader.tfalOpenDate
					+ multipletablefileheader.tfalTradeDate
					+ multipletablefileheader.dataSize;

			// 重新保存分笔倍数表文件文件头
			try {
				multipletablefileheader.writeTo(file_header_buffer, m_StkMath);
				file1.seek(0L);
				file1.write(file_header_buffer);
			} catch (IOException e4) {
				saveSucceeded = false;
			}
			try {
				// Truncating to filePointer drops any bytes left over from a longer earlier file,
				// so the file holds exactly header plus table.
				file1.setLength(filePointer);
				file1.close();
			} catch (IOException e5) {
				saveSucceeded = false;
			}
		}
		if (!saveSucceeded) {
			// After a failed save the file is read back, so the live table and dates follow
			// whatever verifies on disk.
			loadTable(); // 保存分笔倍数表文件操作失败，重新加载一次分笔数据
		}
	}

	/**
	 * 设置分笔倍数表临时表的记录
	 * 
	 * @param index
	 *            分笔倍数表记录索引
	 * @param base
	 *            本节点基本指标值
	 */
	public void setBaseMultipleTable(int index, int base) {
		if (index >= 288)
			return;
		// On the first call after staging is empty, slots 0 to 4 are seeded with multiple 0,
		// entryCount is set to 271 and maxIndex to 270, and the previous base restarts at 10000.
		// Later calls only fill slots.
		if (m_MultipleTableTmp.entryCount == 0) { // 临时的分笔倍数表定义为空
			previousBaseMultiple = 10000; // 上一个基数倍数=10000
			// 添加默认的5个倍数记录
			for (int i = 0; i < 5; i++) {
				m_MultipleTableTmp.indexes[i] = i;
				m_MultipleTableTmp.multiples[i] = 0;
			}
			m_MultipleTableTmp.entryCount = 271;
			m_MultipleTableTmp.maxIndex = 270;
		}
		// base is scaled by 100, so base 120 gives 12000. The step j is the change from the
		// previous base, e.g. 12000 - 10000 = 2000.
		baseMultiple = base * 100; // 计算本基数
		int j = baseMultiple - previousBaseMultiple; // 本倍数差值
		// Index 265 writes six equal entries in slots 265 to 270, ending at the seeded maxIndex of
		// 270.
		if (265 == index) {
			// 添加本基数所有6个倍数记录，本倍数相同
			for (int k = 0; k < 6; k++) {
				m_MultipleTableTmp.indexes[index + k] = index + k;
				m_MultipleTableTmp.multiples[index + k] = baseMultiple;
			}
		} else if (index < 265) {

			// An index from 2 to 264 writes five slots that step from the new base back toward the
			// previous one. With base 12000 and j = 2000 they get 12000, 11600, 11200, 10800 and
			// 10400. Integer division truncates, so a j that is not a multiple of 5 rounds each
			// step.
			if (index > 1) {
				// 添加本基数所有5个倍数记录，从本基数向上一个基数依次插值
				m_MultipleTableTmp.indexes[index] = index;
				m_MultipleTableTmp.multiples[index] = baseMultiple;
				m_MultipleTableTmp.indexes[index + 1] = index + 1;
				m_MultipleTableTmp.multiples[index + 1] = baseMultiple - j * 1 / 5;
				m_MultipleTableTmp.indexes[index + 2] = index + 2;
				m_MultipleTableTmp.multiples[index + 2] = baseMultiple - j * 2 / 5;
				m_MultipleTableTmp.indexes[index + 3] = index + 3;
				m_MultipleTableTmp.multiples[index + 3] = baseMultiple - j * 3 / 5;
				m_MultipleTableTmp.indexes[index + 4] = index + 4;
				m_MultipleTableTmp.multiples[index + 4] = baseMultiple - j * 4 / 5;
			} else if (index > 0) {
				// 添加本基数所有4个倍数记录，从本基数向上一个基数依次插值
				m_MultipleTableTmp.indexes[index] = index;
				// Index 1 writes four slots in quarter steps instead; j = 2000 gives 12000, 11500,
				// 11000 and 10500. Index 0 and indexes 266 to 287 write no slot.
				m_MultipleTableTmp.multiples[index] = baseMultiple;
				m_MultipleTableTmp.indexes[index + 1] = index + 1;
				m_MultipleTableTmp.multiples[index + 1] = baseMultiple - j * 1 / 4;
				m_MultipleTableTmp.indexes[index + 2] = index + 2;
				m_MultipleTableTmp.multiples[index + 2] = baseMultiple - j * 2 / 4;
				m_MultipleTableTmp.indexes[index + 3] = index + 3;
				m_MultipleTableTmp.multiples[index + 3] = baseMultiple - j * 3 / 4;
			}
		}
		// Stored even when no slot was written, so the next call interpolates from this base.
		previousBaseMultiple = baseMultiple; // 保存本基数
	}

	/**
	 * 获取分笔倍数表的记录
	 * 
	 * @param index
	 *            分笔倍数表记录索引
	 * @return 返回分笔倍数表的记录值，默认返回值为10000，无此记录索引也返回10000
	 */
	public int getBaseMultiple(int index) {
		// Scans only the first entryCount slots, and the first pair whose stored index matches
		// wins. In a table built by setBaseMultipleTable, index 0 matches slot 0, which is seeded
		// with multiple 0. An empty table, an index above maxIndex or no match returns 10000.
		if (m_MultipleTable.entryCount > 0 && index <= m_MultipleTable.maxIndex) {
			for (int i = 0; i < m_MultipleTable.entryCount; i++) {
				if (index == m_MultipleTable.indexes[i])
					return m_MultipleTable.multiples[i];
			}
		}
		return 10000;
	}

	/**
	 * 删除后缀指标名称文件
	 */
	public void DelAfterIndexNameFile() {
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(afterIndexNameFileName).toString();
		File file = new File(s);
		// Only the file is removed; the live after-index list stays and is written back by the
		// next save.
		file.delete();
	}

	/**
	 * 清空后缀指标名称的临时表
	 */
	public void ClearAfterIndexNameTmp() {
		// Leaves every staging slot null, so a following copyAfterIndexNameData empties the live
		// list as well.
		if (m_AfterIndexNameListTmp != null) {
			for (int i = 0; i < 256; i++) {
				if (m_AfterIndexNameListTmp[i] != null) {
					m_AfterIndexNameListTmp[i].clear();
					m_AfterIndexNameListTmp[i] = null;
				}
			}
		}
	}

	/**
	 * 清空后缀指标名称
	 */
	public void ClearAfterIndexName() {
		// Empties the live list only. The file keeps its records until the next save, which would
		// then write a file with no records.
		if (m_AfterIndexNameList != null) {
			for (int i = 0; i < 256; i++) {
				if (m_AfterIndexNameList[i] != null) {
					m_AfterIndexNameList[i].clear();
					m_AfterIndexNameList[i] = null;
				}
			}
		}
	}

	/**
	 * 把后缀指标名称临时表的数据直接赋给后缀指标名称表
	 */
	public void copyAfterIndexNameData() {
		if (m_AfterIndexNameListTmp == null) {
			return;
		}
		// Makes the live list mirror staging, slot by slot. An empty staging slot removes the live
		// entry, and a filled one overwrites the live entry and is then emptied. Any live entry
		// not staged again since the last copy is therefore dropped.
		for (int i = 0; i < 256; i++) {
			if (m_AfterIndexNameListTmp[i] == null) {
				if (m_AfterIndexNameList[i] != null) {
					m_AfterIndexNameList[i].clear();
					m_AfterIndexNameList[i] = null;
				}
			} else {
				if (m_AfterIndexNameList[i] == null) {
					m_AfterIndexNameList[i] = new AfterIndexNameRecord();
				} else {
					m_AfterIndexNameList[i].clear();
				}
				m_AfterIndexNameList[i].index = m_AfterIndexNameListTmp[i].index;
				System.arraycopy(m_AfterIndexNameListTmp[i].name, 0,
						m_AfterIndexNameList[i].name, 0, 15);
				m_AfterIndexNameListTmp[i].clear();
				m_AfterIndexNameListTmp[i] = null;
			}
		}
	}

	/**
	 * 加载平台数据：后缀指标名称
	 * 
	 * @return 返回数据加载结果
	 */
	public boolean loadAfterIndexNameList() {
		return loadAfterIndexNameFile(); // 加载后缀指标名称文件
	}

	/**
	 * Reads the after-index file into the live list, accepting only version 0 and a matching
	 * checksum. Records are placed by their own index, and slots the file does not name keep
	 * whatever they held.
	 */
	private boolean loadAfterIndexNameFile() {
		boolean loadSucceeded = true;

		long filePointer;
		RandomAccessFile file1;
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(afterIndexNameFileName).toString();
		try {
			// Mode "rw" creates an empty file when none exists, so the open succeeds and the
			// header read that follows decides the result.
			file1 = new RandomAccessFile(s, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file1 = null;
		}
		if (file1 == null) {
			loadSucceeded = false;
		} else {
			filePointer = 0L;
			AfterIndexNameFileHeader file_header = new AfterIndexNameFileHeader();
			byte file_header_buffer[] = new byte[AfterIndexNameFileHeader.getSize()];
			try {
				file1.seek(filePointer);
				file1.read(file_header_buffer);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			file_header.readFrom(file_header_buffer, 0, m_StkMath);
			// A version other than 0 closes the file and returns false without reading any record.
			if (0 != file_header.version) {
				loadSucceeded = false;
				try {
					file1.close();
				} catch (IOException e8) {
					e8.printStackTrace();
				}
				return loadSucceeded;
			}
			// The checksum covers version, dates and recordCount; e.g. version 0, dates of 0 and 3
			// records give 3. Unlike the multiple-table load, these dates are checked but not
			// adopted.
			long checksum = file_header.version;
			checksum += file_header.tsTradeDate;
			checksum += file_header.tfTradeDate;
			checksum += file_header.tfalOpenDate;
			checksum += file_header.tfalTradeDate;
			checksum += file_header.recordCount;
			if (file_header.checksum == checksum) { // 校验通过
				AfterIndexNameRecord record = new AfterIndexNameRecord();
				byte record_buffer[] = new byte[AfterIndexNameRecord.getSize()];
				// Records follow the header back to back and are read in order. A read that throws
				// stops the loop and fails the load, and the records already placed stay in the
				// list.
				for (int i = 0; i < file_header.recordCount; i++) {
					try {
						file1.read(record_buffer);
					} catch (IOException e) {
						loadSucceeded = false;
					}
					if (!loadSucceeded) { // 读取数据失败
						break;
					}
					// One scratch record is reused for every read. Its values are copied into a
					// per-slot record, so no slot shares the scratch object.
					record.readFrom(record_buffer, 0, m_StkMath);
					int tmpIdx = record.index;
					// A record whose index is outside 0 to 255 is skipped without failing the
					// load.
					if (tmpIdx < 0 || tmpIdx >= m_AfterIndexNameList.length) {
						continue;
					}
					if (m_AfterIndexNameList[tmpIdx] == null) {
						m_AfterIndexNameList[tmpIdx] = new AfterIndexNameRecord();
					}
					m_AfterIndexNameList[tmpIdx].index = record.index;
					System.arraycopy(record.name, 0,
							m_AfterIndexNameList[tmpIdx].name, 0, 15);
				}
			} else { // 校验失败
				loadSucceeded = false;
			}
			// 读入处理结束，关闭文件
			try {
				file1.close();
			} catch (IOException e5) {
				e5.printStackTrace();
			}
		}
		return loadSucceeded;
	}

	// 保存后缀指标名称文件
	public void SaveAfterIndexName() {
		// Uses the same write sequence as SaveMultipleTable: placeholder header, each non-null
		// live slot in slot order, then the real header and truncation. With 3 non-null slots the
		// file ends up as one header plus three records.
		boolean saveSucceeded = true;
		boolean fileReady; // 文件已创建并成功打开

		long filePointer;
		AfterIndexNameFileHeader files_header = new AfterIndexNameFileHeader();
		String fullPath = (new StringBuilder(String.valueOf(directory)))
				.append("/").append(afterIndexNameFileName).toString();
		File file = new File(fullPath);
		RandomAccessFile file1;
		if (!file.exists()) {
			try {
				file.createNewFile();
				fileReady = true;
			} catch (IOException e) {
				fileReady = false;
			}
		} else {
			fileReady = true;
		}
		file1 = null;
		try {
			file1 = new RandomAccessFile(fullPath, "rw");
		} catch (FileNotFoundException e) {
			fileReady = false;
		}

		if (fileReady) {
			// 写入后缀指标名称文件头
			filePointer = 0L;
			byte file_header_buffer[] = new byte[AfterIndexNameFileHeader.getSize()];
			try {
				files_header.writeTo(file_header_buffer, m_StkMath);
				file1.seek(filePointer);
				file1.write(file_header_buffer);
			} catch (IOException e3) {
			}
			// 写入后缀指标名称
			filePointer += AfterIndexNameFileHeader.getSize();
			int recordCount = 0;
			byte record_buffer[] = new byte[AfterIndexNameRecord.getSize()];
			// Records are written in slot order, and slot i holds index i, so the file lists
			// indexes in ascending order.
			for (int i = 0; i < 256; i++) {
				if (m_AfterIndexNameList[i] == null) {
					continue;
				}
				try {
					m_AfterIndexNameList[i].writeTo(record_buffer, m_StkMath);
					file1.write(record_buffer);
				} catch (IOException e4) {
				}
				filePointer += AfterIndexNameRecord.getSize();
				recordCount++;
			}
			// 设置后缀指标名称文件头内容
			files_header.version = 0;
			files_header.tsTradeDate = tsTradeDate;
			files_header.tfTradeDate = tfTradeDate;
			files_header.tfalOpenDate = tfalOpenDate;
			files_header.tfalTradeDate = tfalTradeDate;
			// The loader reads exactly recordCount records after the header, so this must equal
			// the number written above.
			files_header.recordCount = recordCount;
			files_header.checksum = files_header.version
					+ files_header.tsTradeDate + files_header.tfTradeDate
					+ files_header.tfalOpenDate + files_header.tfalTradeDate
					+ files_header.recordCount;

			// 重新保存文件头
			try {
				files_header.writeTo(file_header_buffer, m_StkMath);
				file1.seek(0L);
				file1.write(file_header_buffer);
			} catch (IOException e6) {
				saveSucceeded = false;
			}
			try {
				// Truncation removes records left by an earlier, longer save, so the file ends
				// right after the records written here.
				file1.setLength(filePointer);
				file1.close();
			} catch (IOException e7) {
				saveSucceeded = false;
			}
		}
		if (!saveSucceeded) {
			// A failed final write reloads the file into the live list; slots the file does not
			// mention keep their current values.
			loadAfterIndexNameFile(); // 保存后缀指标名称文件操作失败，重新加载一次
		}
	}

	/**
	 * 设置后缀指标名称临时表的记录
	 * 
	 * @param afterIndexNameList
	 *            后缀指标名称表记录
	 */
	public void setAfterIndexName(GEN_WRITE_SKYDEC_AFTER_INDEX_NAME_LIST afterIndexNameList) {
		// The record's own Index selects the staging slot, and an out-of-range index is ignored.
		// The copy takes 15 chars from Name, which must hold at least that many.
		int i = afterIndexNameList.Index;
		if (i < 0 || i >= m_AfterIndexNameListTmp.length) {
			return;
		}
		if (m_AfterIndexNameListTmp[i] == null) {
			m_AfterIndexNameListTmp[i] = new AfterIndexNameRecord();
		}
		m_AfterIndexNameListTmp[i].index = afterIndexNameList.Index;
		System.arraycopy(afterIndexNameList.Name, 0,
				m_AfterIndexNameListTmp[i].name, 0, 15);
	}

	/**
	 * 获取全部有效的后缀指标名称
	 * 
	 * @param afterIndexNameList
	 *            后缀指标名称表结构
	 */
	public void getAfterIndexName(GEN_AFTER_INDEX_NAME_LIST afterIndexNameList) {
		// Packs valid entries into the front of the caller's Name array in ascending index order.
		// The caller must supply a ready element at every position filled, up to 256.
		int j = 0;
		for (int i = 0; i < 256; i++) {
			if (m_AfterIndexNameList[i] != null) {
				if (m_AfterIndexNameList[i].index != -1) {
					afterIndexNameList.Name[j].Index = m_AfterIndexNameList[i].index;
					int len = GeneralServiceDataClient
							.strlen(m_AfterIndexNameList[i].name);
					// Each returned name is a new array cut to the length
					// GeneralServiceDataClient.strlen reports, not the stored 15-char buffer.
					afterIndexNameList.Name[j].Name = new char[len];
					System.arraycopy(m_AfterIndexNameList[i].name, 0,
							afterIndexNameList.Name[j].Name, 0, len);
					j++;
				}
			}
		}
		// Count is set last to the number of elements filled; elements beyond it are left as they
		// were.
		afterIndexNameList.Count = j;
	}

	/**
	 * 删除前缀指标名称文件
	 */
	public void DelAheadIndexNameFile() {
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(aheadIndexNameFileName).toString();
		File file = new File(s);
		file.delete();
	}

	/**
	 * 清空前缀指标名称的临时表
	 */
	public void ClearAheadIndexNameTmp() {
		if (m_AheadIndexNameListTmp != null) {
			for (int i = 0; i < 256; i++) {
				if (m_AheadIndexNameListTmp[i] != null) {
					m_AheadIndexNameListTmp[i].clear();
					m_AheadIndexNameListTmp[i] = null;
				}
			}
		}
	}

	/**
	 * 清空前缀指标名称
	 */
	public void ClearAheadIndexName() {
		if (m_AheadIndexNameList != null) {
			for (int i = 0; i < 256; i++) {
				if (m_AheadIndexNameList[i] != null) {
					m_AheadIndexNameList[i].clear();
					m_AheadIndexNameList[i] = null;
				}
			}
		}
	}

	/**
	 * 把前缀指标名称表的临时数据表直接赋值给前缀指标名称表
	 */
	public void copyAheadIndexNameData() {
		if (m_AheadIndexNameListTmp == null) {
			return;
		}
		// Mirrors staging into the live list in the same way as copyAfterIndexNameData, carrying
		// the name and all five time fields together.
		for (int i = 0; i < 256; i++) {
			if (m_AheadIndexNameListTmp[i] == null) {
				if (m_AheadIndexNameList[i] != null) {
					m_AheadIndexNameList[i].clear();
					m_AheadIndexNameList[i] = null;
				}
			} else {
				if (m_AheadIndexNameList[i] == null) {
					m_AheadIndexNameList[i] = new AheadIndexNameRecord();
				} else {
					m_AheadIndexNameList[i].clear();
				}
				m_AheadIndexNameList[i].index = m_AheadIndexNameListTmp[i].index;
				System.arraycopy(m_AheadIndexNameListTmp[i].name, 0,
						m_AheadIndexNameList[i].name, 0, 15);
				m_AheadIndexNameList[i].timeCount = m_AheadIndexNameListTmp[i].timeCount;
				m_AheadIndexNameList[i].startTime1 = m_AheadIndexNameListTmp[i].startTime1;
				m_AheadIndexNameList[i].endTime1 = m_AheadIndexNameListTmp[i].endTime1;
				m_AheadIndexNameList[i].startTime2 = m_AheadIndexNameListTmp[i].startTime2;
				m_AheadIndexNameList[i].endTime2 = m_AheadIndexNameListTmp[i].endTime2;
				m_AheadIndexNameListTmp[i].clear();
				m_AheadIndexNameListTmp[i] = null;
			}
		}
	}

	public boolean loadAheadIndexNameList() {
		return loadAheadIndexNameFile(); // 加载前缀指标名称文件
	}

	/**
	 * Follows the same version-0, checksum and per-slot rules as loadAfterIndexNameFile, and also
	 * copies each record's time fields into its slot with the name.
	 */
	private boolean loadAheadIndexNameFile() {
		boolean loadSucceeded = true;

		long filePointer;
		RandomAccessFile file1;
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(aheadIndexNameFileName).toString();
		try {
			file1 = new RandomAccessFile(s, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file1 = null;
		}
		if (file1 == null) {
			loadSucceeded = false;
		} else {
			filePointer = 0L;
			AheadIndexNameFileHeader aheadfileheader = new AheadIndexNameFileHeader();
			byte file_header_buffer[] = new byte[AheadIndexNameFileHeader.getSize()];
			try {
				file1.seek(filePointer);
				file1.read(file_header_buffer);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			aheadfileheader.readFrom(file_header_buffer, 0, m_StkMath);
			if (0 != aheadfileheader.version) {
				loadSucceeded = false;
				try {
					file1.close();
				} catch (IOException e8) {
					e8.printStackTrace();
				}
				return loadSucceeded;
			}
			long checksum = aheadfileheader.version;
			checksum += aheadfileheader.tsTradeDate;
			checksum += aheadfileheader.tfTradeDate;
			checksum += aheadfileheader.tfalOpenDate;
			checksum += aheadfileheader.tfalTradeDate;
			checksum += aheadfileheader.recordCount;
			if (aheadfileheader.checksum == checksum) { // 校验通过
				AheadIndexNameRecord record = new AheadIndexNameRecord();
				byte record_buffer[] = new byte[AheadIndexNameRecord.getSize()];
				// The loop runs for the header's long recordCount; a verified count of 0 succeeds
				// without reading any record.
				for (int i = 0; i < aheadfileheader.recordCount; i++) {
					try {
						file1.read(record_buffer);
					} catch (IOException e4) {
						loadSucceeded = false;
					}
					if (!loadSucceeded) { // 读取数据失败
						break;
					}
					record.readFrom(record_buffer, 0, m_StkMath);
					int k = record.index;
					// A record whose index falls outside the 256 slots is skipped, and the load
					// continues.
					if (k < 0 || k >= m_AheadIndexNameList.length) {
						continue;
					}
					if (m_AheadIndexNameList[k] == null) {
						m_AheadIndexNameList[k] = new AheadIndexNameRecord();
					}
					m_AheadIndexNameList[k].index = record.index;
					System.arraycopy(record.name, 0,
							m_AheadIndexNameList[k].name, 0, 15);
					m_AheadIndexNameList[k].timeCount = record.timeCount;
					m_AheadIndexNameList[k].startTime1 = record.startTime1;
					m_AheadIndexNameList[k].endTime1 = record.endTime1;
					m_AheadIndexNameList[k].startTime2 = record.startTime2;
					m_AheadIndexNameList[k].endTime2 = record.endTime2;
				}
			} else { // 校验失败
				loadSucceeded = false;
			}
			// 读入处理结束，关闭文件
			try {
				file1.close();
			} catch (IOException e5) {
				e5.printStackTrace();
			}
		}
		return loadSucceeded;
	}

	// 保存前缀指标名称文件
	public void SaveAheadIndexName() {
		// Saves the live ahead-index list with the same placeholder header, records, real header
		// and truncate steps as the other saves. A failure at the final header write, truncation
		// or close reloads the file.
		boolean saveSucceeded = true;
		boolean fileReady; // 文件已创建并成功打开

		long filePointer;
		AheadIndexNameFileHeader files_header = new AheadIndexNameFileHeader();
		String fullPath = (new StringBuilder(String.valueOf(directory)))
				.append("/").append(aheadIndexNameFileName).toString();
		File file = new File(fullPath);
		RandomAccessFile file1;
		if (!file.exists()) {
			try {
				file.createNewFile();
				fileReady = true;
			} catch (IOException e) {
				fileReady = false;
			}
		} else {
			fileReady = true;
		}
		file1 = null;
		try {
			file1 = new RandomAccessFile(fullPath, "rw");
		} catch (FileNotFoundException e) {
			fileReady = false;
		}

		if (fileReady) {
			// 写入前缀指标名称文件头
			filePointer = 0L;
			byte file_header_buffer[] = new byte[AheadIndexNameFileHeader.getSize()];
			try {
				files_header.writeTo(file_header_buffer, m_StkMath);
				file1.seek(filePointer);
				file1.write(file_header_buffer);
			} catch (IOException e3) {
			}
			// 写入前缀指标名称
			filePointer += AheadIndexNameFileHeader.getSize();
			int recordCount = 0;
			byte record_buffer[] = new byte[AheadIndexNameRecord.getSize()];
			for (int i = 0; i < 256; i++) {
				if (m_AheadIndexNameList[i] == null) {
					continue;
				}
				try {
					m_AheadIndexNameList[i].writeTo(record_buffer, m_StkMath);
					file1.write(record_buffer);
				} catch (IOException e4) {
				}
				filePointer += AheadIndexNameRecord.getSize();
				recordCount++;
			}
			// 设置前缀指标名称文件头内容
			files_header.version = 0;
			files_header.tsTradeDate = tsTradeDate;
			files_header.tfTradeDate = tfTradeDate;
			files_header.tfalOpenDate = tfalOpenDate;
			files_header.tfalTradeDate = tfalTradeDate;
			files_header.recordCount = recordCount;
			files_header.checksum = files_header.version
					+ files_header.tsTradeDate + files_header.tfTradeDate
					+ files_header.tfalOpenDate + files_header.tfalTradeDate
					+ files_header.recordCount;

			// 重新保存文件头
			try {
				files_header.writeTo(file_header_buffer, m_StkMath);
				file1.seek(0L);
				file1.write(file_header_buffer);
			} catch (IOException e6) {
				saveSucceeded = false;
			}
			try {
				file1.setLength(filePointer);
				file1.close();
			} catch (IOException e7) {
				saveSucceeded = false;
			}
		}
		if (!saveSucceeded) {
			loadAheadIndexNameFile(); // 保存前缀指标名称文件操作失败，重新加载一次
		}
	}

	/**
	 * 设置前缀指标名称临时表的记录
	 * 
	 * @param aheadIndexNameList
	 *            前缀指标名称表记录
	 */
	public void setAheadIndexName(GEN_WRITE_SKYDEC_AHEAD_INDEX_NAME_LIST aheadIndexNameList) {
		// Stages one ahead-index entry at the slot named by its Index, overwriting anything staged
		// there earlier. Name must hold at least 15 chars for the copy.
		int i = aheadIndexNameList.Index;
		if (i < 0 || i >= m_AheadIndexNameListTmp.length) {
			return;
		}
		if (m_AheadIndexNameListTmp[i] == null) {
			m_AheadIndexNameListTmp[i] = new AheadIndexNameRecord();
		}
		m_AheadIndexNameListTmp[i].index = aheadIndexNameList.Index;
		System.arraycopy(aheadIndexNameList.Name, 0,
				m_AheadIndexNameListTmp[i].name, 0, 15);
		m_AheadIndexNameListTmp[i].timeCount = aheadIndexNameList.TimeCount;
		m_AheadIndexNameListTmp[i].startTime1 = aheadIndexNameList.StartTime1;
		m_AheadIndexNameListTmp[i].endTime1 = aheadIndexNameList.EndTime1;
		m_AheadIndexNameListTmp[i].startTime2 = aheadIndexNameList.StartTime2;
		m_AheadIndexNameListTmp[i].endTime2 = aheadIndexNameList.EndTime2;
	}

	/**
	 * 获取全部有效的前缀指标名称
	 * 
	 * @param aheadIndexNameList
	 *            前缀指标名称表结构
	 */
	public void getAheadIndexName(GEN_AHEAD_INDEX_NAME_LIST aheadIndexNameList) {
		// Packs valid entries into the front of the caller's array, each with its cut-down name
		// and its time fields. The caller's array must already hold an element at each position
		// filled.
		int j = 0;
		for (int i = 0; i < 256; i++) {
			if (m_AheadIndexNameList[i] != null) {
				if (m_AheadIndexNameList[i].index != -1) {
					aheadIndexNameList.Name[j].Index = m_AheadIndexNameList[i].index;
					int len = GeneralServiceDataClient
							.strlen(m_AheadIndexNameList[i].name);
					aheadIndexNameList.Name[j].Name = new char[len];
					System.arraycopy(m_AheadIndexNameList[i].name, 0,
							aheadIndexNameList.Name[j].Name, 0, len);
					aheadIndexNameList.Name[j].TimeCount = m_AheadIndexNameList[i].timeCount;
					aheadIndexNameList.Name[j].StartTime1 = m_AheadIndexNameList[i].startTime1;
					aheadIndexNameList.Name[j].EndTime1 = m_AheadIndexNameList[i].endTime1;
					aheadIndexNameList.Name[j].StartTime2 = m_AheadIndexNameList[i].startTime2;
					aheadIndexNameList.Name[j].EndTime2 = m_AheadIndexNameList[i].endTime2;
					j++;
				}
			}
		}
		aheadIndexNameList.Count = j;
	}

	/**
	 * 删除临界挂单的名称文件
	 */
	public void DelCriticalPriceNameFile() {
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(criticalPriceNameFileName).toString();
		File file = new File(s);
		file.delete();
	}

	/**
	 * 清空临界挂单的名称临时表
	 */
	public void ClearCriticalPriceNameTmp() {
		if (m_CriticalPriceNameListTmp != null) {
			for (int i = 0; i < 256; i++) {
				if (m_CriticalPriceNameListTmp[i] != null) {
					m_CriticalPriceNameListTmp[i].clear();
					m_CriticalPriceNameListTmp[i] = null;
				}
			}
		}
	}

	/**
	 * 清空临界挂单的名称表
	 */
	public void ClearCriticalPriceName() {
		if (m_CriticalPriceNameList != null) {
			for (int i = 0; i < 256; i++) {
				if (m_CriticalPriceNameList[i] != null) {
					m_CriticalPriceNameList[i].clear();
					m_CriticalPriceNameList[i] = null;
				}
			}
		}
	}

	/**
	 * 把临界挂单的名称临时表的数据直接赋给临界挂单的名称表
	 */
	public void copyCriticalPriceNameData() {
		if (m_CriticalPriceNameListTmp == null) {
			return;
		}
		// Same mirroring step as the other copy methods, moving 15-char names. A staging slot left
		// empty removes the live critical-price name.
		for (int i = 0; i < 256; i++) {
			if (m_CriticalPriceNameListTmp[i] == null) {
				if (m_CriticalPriceNameList[i] != null) {
					m_CriticalPriceNameList[i].clear();
					m_CriticalPriceNameList[i] = null;
				}
			} else {
				if (m_CriticalPriceNameList[i] == null) {
					m_CriticalPriceNameList[i] = new CriticalPriceNameRecord();
				} else {
					m_CriticalPriceNameList[i].clear();
				}
				m_CriticalPriceNameList[i].index = m_CriticalPriceNameListTmp[i].index;
				System.arraycopy(m_CriticalPriceNameListTmp[i].name, 0,
						m_CriticalPriceNameList[i].name, 0, 15);
				m_CriticalPriceNameListTmp[i].clear();
				m_CriticalPriceNameListTmp[i] = null;
			}
		}
	}

	public boolean loadCriticalPriceNameList() {
		return loadCriticalPriceNameFile(); // 加载临界挂单的名称文件
	}

	/**
	 * Loads the critical-price file with the same version-0, checksum and per-slot rules.
	 * readSucceeded collects record-read failures and the checksum result, which then decide the
	 * return value.
	 */
	private boolean loadCriticalPriceNameFile() {
		boolean loadSucceeded = true;
		RandomAccessFile file1;
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(criticalPriceNameFileName).toString();
		try {
			file1 = new RandomAccessFile(s, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file1 = null;
		}
		if (file1 == null) {
			loadSucceeded = false;
		} else {
			long filePointer = 0L;
			CriticalPriceNameFileHeader criticaltablefileheader = new CriticalPriceNameFileHeader();
			byte file_header_buffer[] = new byte[CriticalPriceNameFileHeader.getSize()];
			try {
				file1.seek(filePointer);
				file1.read(file_header_buffer);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			criticaltablefileheader.readFrom(file_header_buffer, 0, m_StkMath);
			boolean readSucceeded = true; // 读取操作成功的标志
			if (0 != criticaltablefileheader.version) {
				loadSucceeded = false;
				try {
					file1.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				return loadSucceeded;
			}
			long checksum;
			checksum = criticaltablefileheader.version;
			checksum += criticaltablefileheader.tsTradeDate;
			checksum += criticaltablefileheader.tfTradeDate;
			checksum += criticaltablefileheader.tfalOpenDate;
			checksum += criticaltablefileheader.tfalTradeDate;
			checksum += criticaltablefileheader.recordCount;
			if (criticaltablefileheader.checksum == checksum) { // 校验通过

				CriticalPriceNameRecord criticaltablerecord = new CriticalPriceNameRecord();
				byte record_buffer[] = new byte[CriticalPriceNameRecord.getSize()];
				// Reads at most recordCount records. A read that throws stops the loop, and the
				// records already placed stay in the list.
				for (int i = 0; i < criticaltablefileheader.recordCount; i++) {
					try {
						file1.read(record_buffer);
					} catch (IOException e4) {
						readSucceeded = false;
					}
					if (!readSucceeded) {
						break;
					}
					criticaltablerecord.readFrom(record_buffer, 0, m_StkMath);
					int k = criticaltablerecord.index;
					if (k < 0 || k >= m_CriticalPriceNameList.length) {
						continue;
					}
					if (m_CriticalPriceNameList[k] == null) {
						m_CriticalPriceNameList[k] = new CriticalPriceNameRecord();
					}
					m_CriticalPriceNameList[k].index = criticaltablerecord.index;
					System.arraycopy(criticaltablerecord.name, 0,
							m_CriticalPriceNameList[k].name, 0, 15);
				}
			} else { // 校验失败
				readSucceeded = false;
			}
			if (!readSucceeded) {
				loadSucceeded = false;
			}
			try {
				file1.close();
			} catch (IOException e5) {
				e5.printStackTrace();
			}
		}
		return loadSucceeded;
	}

	// 保存临界挂单的名称文件
	public void SaveCriticalPriceName() {
		// Same save sequence as the other name files. i counts the non-null slots written and
		// becomes the header's recordCount.
		boolean saveSucceeded = true;
		boolean fileReady; // 文件已创建并成功打开
		long filePointer = 0L;
		CriticalPriceNameFileHeader criticaltablefileheader = new CriticalPriceNameFileHeader();
		String fullPath = (new StringBuilder(String.valueOf(directory)))
				.append("/").append(criticalPriceNameFileName).toString();
		File file = new File(fullPath);
		RandomAccessFile file1;
		if (!file.exists()) {
			try {
				file.createNewFile();
				fileReady = true;
			} catch (IOException e) {
				fileReady = false;
			}
		} else {
			fileReady = true;
		}
		file1 = null;
		try {
			file1 = new RandomAccessFile(fullPath, "rw");
		} catch (FileNotFoundException e) {
			fileReady = false;
		}
		if (fileReady) {
			int headerSize = CriticalPriceNameFileHeader.getSize();
			// 写入临界挂单的名称文件文件头
			byte file_header_buffer[] = new byte[headerSize];
			try {
				criticaltablefileheader.writeTo(file_header_buffer, m_StkMath);
				file1.seek(filePointer);
				file1.write(file_header_buffer);
			} catch (IOException e3) {
			}
			filePointer += headerSize;
			// 写入临界挂单的名称文件
			int i = 0; // 已记录的记录数
			byte record_buffer[] = new byte[CriticalPriceNameRecord.getSize()];
			for (int k = 0; k < 256; k++) {
				if (m_CriticalPriceNameList[k] == null) {
					continue;
				}
				try {
					m_CriticalPriceNameList[k].writeTo(record_buffer, m_StkMath);
					file1.write(record_buffer);
				} catch (IOException e2) {
				}
				filePointer += CriticalPriceNameRecord.getSize();
				i++;
			}
			// 计算和设置临界挂单的名称文件头各项内容
			criticaltablefileheader.version = 0;
			criticaltablefileheader.tsTradeDate = tsTradeDate; // 沪深交易日
			criticaltablefileheader.tfTradeDate = tfTradeDate; // 期货交易日
			criticaltablefileheader.tfalOpenDate = tfalOpenDate; // 期货资金帐户开户日
			criticaltablefileheader.tfalTradeDate = tfalTradeDate; // 期货资金帐户交易日
			criticaltablefileheader.recordCount = i; // 记录数
			criticaltablefileheader.checksum = criticaltablefileheader.version
					+ criticaltablefileheader.tsTradeDate
					+ criticaltablefileheader.tfTradeDate
					+ criticaltablefileheader.tfalOpenDate
					+ criticaltablefileheader.tfalTradeDate
					+ criticaltablefileheader.recordCount;
			// 重新保存临界挂单的名称文件文件头
			try {
				criticaltablefileheader.writeTo(file_header_buffer, m_StkMath);
				file1.seek(0L);
				file1.write(file_header_buffer);
			} catch (IOException e4) {
				saveSucceeded = false;
			}
			try {
				// Truncates to one header plus i records, so saving fewer entries than last time
				// leaves no stale tail.
				file1.setLength(filePointer);
				file1.close();
			} catch (IOException e5) {
				saveSucceeded = false;
			}
		}
		if (!saveSucceeded) {
			loadCriticalPriceNameFile();
		}
	}

	/**
	 * 设置临界挂单的名称临时表的记录
	 * 
	 * @param criticalPriceNameList
	 *            临界挂单的名称表记录
	 */
	public void setCriticalPriceName(GEN_WRITE_SKYDEC_CRITICAL_PRICE_NAME_LIST criticalPriceNameList) {
		// An index outside 0 to 255 is ignored. Otherwise the staging slot is created on first use
		// and its name overwritten with 15 chars from Name.
		int i = criticalPriceNameList.Index;
		if (i < 0 || i >= m_CriticalPriceNameListTmp.length) {
			return;
		}
		if (m_CriticalPriceNameListTmp[i] == null) {
			m_CriticalPriceNameListTmp[i] = new CriticalPriceNameRecord();
		}
		m_CriticalPriceNameListTmp[i].index = criticalPriceNameList.Index;
		System.arraycopy(criticalPriceNameList.Name, 0,
				m_CriticalPriceNameListTmp[i].name, 0, 15);
	}

	/**
	 * 获取全部有效的临界挂单的名称
	 * 
	 * @param criticalPriceNameList
	 *            临界挂单的名称表结构
	 */
	public void getCriticalPriceName(GEN_CRITICAL_PRICE_NAME_LIST criticalPriceNameList) {

		// Packs valid critical-price names, cut to strlen's length, into the front of the caller's
		// array and sets Count. For example, live slots 2 and 7 land in Name[0] and Name[1] with
		// Count 2.
		int j = 0;
		for (int i = 0; i < 256; i++) {
			if (m_CriticalPriceNameList[i] != null) {
				if (m_CriticalPriceNameList[i].index != -1) {
					criticalPriceNameList.Name[j].Index = m_CriticalPriceNameList[i].index;
					int len = GeneralServiceDataClient
							.strlen(m_CriticalPriceNameList[i].name);
					criticalPriceNameList.Name[j].Name = new char[len];
					System.arraycopy(m_CriticalPriceNameList[i].name, 0,
							criticalPriceNameList.Name[j].Name, 0, len);
					j++;
				}
			}
		}
		criticalPriceNameList.Count = j;
	}

	/**
	 * 回填给个股策略的名称索引的名称
	 * 
	 * @param stockStrategy
	 *            GEN_STOCK_STRATEGY 个股策略
	 */
	public void getCriticalPriceName(GEN_STOCK_STRATEGY stockStrategy) {

		// For each of the first Count strategy entries, the stored Index selects a live slot and
		// that slot's name is written back. An entry whose index is out of range, points to an
		// empty slot or to index -1 keeps its existing Name.
		for (int i = 0; i < stockStrategy.Count; i++) {
			int j = stockStrategy.Data[i].Index;
			if (j >= 0 && j < m_CriticalPriceNameList.length) {
				if (m_CriticalPriceNameList[j] != null) {
					if (m_CriticalPriceNameList[j].index != -1) {
						int len = GeneralServiceDataClient
								.strlen(m_CriticalPriceNameList[j].name);
						stockStrategy.Data[i].Name = new char[len];
						System.arraycopy(m_CriticalPriceNameList[j].name, 0,
								stockStrategy.Data[i].Name, 0, len);
					}
				}
			}
		}
	}

	/**
	 * 按临界挂单的名称回填对应的临界挂单索引，全部找到后即返回
	 * 
	 * @param OtherData
	 *            GEN_SELECT_CRITICAL_PRICE_DATA 待回填索引的名称集合
	 */
	public void getCriticalPriceName(GEN_SELECT_CRITICAL_PRICE_DATA OtherData) {

		// Scans live names in slot order and gives each name's index to the first requested name
		// equal to it. ncount counts those matches, and the scan returns once it reaches
		// CriticalCount; with CriticalCount 0 it returns at the first valid live entry without
		// matching anything.
		int ncount = 0;
		for (int i = 0; i < 256; i++) {
			if (m_CriticalPriceNameList[i] != null) {
				if (m_CriticalPriceNameList[i].index != -1) {
					int len = GeneralServiceDataClient
							.strlen(m_CriticalPriceNameList[i].name);
					char temp[] = new char[len];
					System.arraycopy(m_CriticalPriceNameList[i].name, 0, temp,
							0, len);
					// The stored name is cut to strlen's length and compared with String.equals,
					// so a match must be exact, case included.
					String name = String.valueOf(temp);
					for (int j = 0; j < OtherData.CriticalCount; j++) {
						// Each of the first CriticalCount requested names must be non-null, since
						// equals is called on it.
						if (OtherData.CriticalName[j].equals(name)) {
							OtherData.CriticalID[j] = m_CriticalPriceNameList[i].index;
							ncount++;
							break;
						}
					}
					if (ncount >= OtherData.CriticalCount)
						return;
				}
			}
		}
	}

	/**
	 * 删除操作提示的名称文件
	 */
	public void DelOperatePromptNameFile() {
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(operatePromptNameFileName).toString();
		File file = new File(s);
		file.delete();
	}

	/**
	 * 清空操作提示的名称临时表
	 */
	public void ClearOperatePromptNameTmp() {
		if (m_OperatePromptNameListTmp != null) {
			for (int i = 0; i < 256; i++) {
				if (m_OperatePromptNameListTmp[i] != null) {
					m_OperatePromptNameListTmp[i].clear();
					m_OperatePromptNameListTmp[i] = null;
				}
			}
		}
	}

	/**
	 * 清空操作提示的名称表
	 */
	public void ClearOperatePromptName() {
		if (m_OperatePromptNameList != null) {
			for (int i = 0; i < 256; i++) {
				if (m_OperatePromptNameList[i] != null) {
					m_OperatePromptNameList[i].clear();
					m_OperatePromptNameList[i] = null;
				}
			}
		}
	}

	/**
	 * 把操作提示的名称临时表的数据直接赋值给操作提示的名称表
	 */
	public void copyOperatePromptNameData() {
		if (m_OperatePromptNameListTmp == null) {
			return;
		}
		// Copies 31 chars per name, matching OperatePromptNameRecord's field; otherwise this works
		// like the other copy methods.
		for (int i = 0; i < 256; i++) {
			if (m_OperatePromptNameListTmp[i] == null) {
				if (m_OperatePromptNameList[i] != null) {
					m_OperatePromptNameList[i].clear();
					m_OperatePromptNameList[i] = null;
				}
			} else {
				if (m_OperatePromptNameList[i] == null) {
					m_OperatePromptNameList[i] = new OperatePromptNameRecord();
				} else {
					m_OperatePromptNameList[i].clear();
				}
				m_OperatePromptNameList[i].index = m_OperatePromptNameListTmp[i].index;
				System.arraycopy(m_OperatePromptNameListTmp[i].name, 0,
						m_OperatePromptNameList[i].name, 0, 31);
				m_OperatePromptNameListTmp[i].clear();
				m_OperatePromptNameListTmp[i] = null;
			}
		}
	}

	public boolean loadOperatePromptNameList() {
		return loadOperatePromptNameFile(); // 加载操作提示的名称文件
	}

	/**
	 * Loads the operate-prompt file under the same rules as the other name files, with 31-char
	 * names in each record.
	 */
	private boolean loadOperatePromptNameFile() {
		boolean loadSucceeded = true;
		RandomAccessFile file1;
		String s = (new StringBuilder(String.valueOf(directory))).append("/")
				.append(operatePromptNameFileName).toString();
		try {
			file1 = new RandomAccessFile(s, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file1 = null;
		}
		if (file1 == null) {
			loadSucceeded = false;
		} else {
			long filePointer = 0L;
			OperatePromptNameFileHeader istkfilecencelheader = new OperatePromptNameFileHeader();
			byte file_header_buffer[] = new byte[OperatePromptNameFileHeader.getSize()];
			try {
				file1.seek(filePointer);
				file1.read(file_header_buffer);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			istkfilecencelheader.readFrom(file_header_buffer, 0, m_StkMath);
			boolean readSucceeded = true; // 读取操作成功的标志
			if (0 != istkfilecencelheader.version) {
				loadSucceeded = false;
				try {
					file1.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				return loadSucceeded;
			}
			long checksum;
			checksum = istkfilecencelheader.version;
			checksum += istkfilecencelheader.tsTradeDate;
			checksum += istkfilecencelheader.tfTradeDate;
			checksum += istkfilecencelheader.tfalOpenDate;
			checksum += istkfilecencelheader.tfalTradeDate;
			checksum += istkfilecencelheader.recordCount;
			if (istkfilecencelheader.checksum == checksum) { // 校验通过

				OperatePromptNameRecord operatetablerecord = new OperatePromptNameRecord();
				byte record_buffer[] = new byte[OperatePromptNameRecord.getSize()];
				// Each read takes OperatePromptNameRecord.getSize() bytes, the 31-char record
				// size. A file written with another record size would decode out of step.
				for (int i = 0; i < istkfilecencelheader.recordCount; i++) {
					try {
						file1.read(record_buffer);
					} catch (IOException e4) {
						readSucceeded = false;
					}
					if (!readSucceeded) {
						break;
					}
					operatetablerecord.readFrom(record_buffer, 0, m_StkMath);
					int k = operatetablerecord.index;
					if (k < 0 || k >= m_OperatePromptNameList.length) {
						continue;
					}
					if (m_OperatePromptNameList[k] == null) {
						m_OperatePromptNameList[k] = new OperatePromptNameRecord();
					}
					m_OperatePromptNameList[k].index = operatetablerecord.index;
					System.arraycopy(operatetablerecord.name, 0,
							m_OperatePromptNameList[k].name, 0, 31);
				}
			} else { // 校验失败
				readSucceeded = false;
			}
			if (!readSucceeded)
				loadSucceeded = false;
			try {
				file1.close();
			} catch (IOException e5) {
				e5.printStackTrace();
			}
		}
		return loadSucceeded;
	}

	// 保存操作提示的名称文件
	public void SaveOperatePromptName() {
		// Saves the live operate-prompt list with the shared save sequence; only the record size
		// differs from the 15-char name files.
		boolean saveSucceeded = true;
		boolean fileReady; // 文件已创建并成功打开
		long filePointer = 0L;
		OperatePromptNameFileHeader istkfilecencelheader = new OperatePromptNameFileHeader();
		String fullPath = (new StringBuilder(String.valueOf(directory)))
				.append("/").append(operatePromptNameFileName).toString();
		File file = new File(fullPath);
		RandomAccessFile file1;
		if (!file.exists()) {
			try {
				file.createNewFile();
				fileReady = true;
			} catch (IOException e) {
				fileReady = false;
			}
		} else {
			fileReady = true;
		}
		file1 = null;
		try {
			file1 = new RandomAccessFile(fullPath, "rw");
		} catch (FileNotFoundException e) {
			fileReady = false;
		}
		if (fileReady) {
			int headerSize = OperatePromptNameFileHeader.getSize();
			// 写入操作提示的名称文件文件头
			byte file_header_buffer[] = new byte[headerSize];
			try {
				istkfilecencelheader.writeTo(file_header_buffer, m_StkMath);
				file1.seek(filePointer);
				file1.write(file_header_buffer);
			} catch (IOException e3) {
			}
			filePointer += headerSize;
			// 写入操作提示的名称文件

			int i = 0; // 已记录的记录数
			byte record_buffer[] = new byte[OperatePromptNameRecord.getSize()];
			for (int k = 0; k < 256; k++) {
				if (m_OperatePromptNameList[k] == null) {
					continue;
				}
				try {
					m_OperatePromptNameList[k].writeTo(record_buffer, m_StkMath);
					file1.write(record_buffer);
				} catch (IOException e2) {
				}
				filePointer += OperatePromptNameRecord.getSize();
				i++;
			}
			// 计算和设置操作提示的名称文件头各项内容
			istkfilecencelheader.version = 0;
			istkfilecencelheader.tsTradeDate = tsTradeDate;
			istkfilecencelheader.tfTradeDate = tfTradeDate;
			istkfilecencelheader.tfalOpenDate = tfalOpenDate;
			istkfilecencelheader.tfalTradeDate = tfalTradeDate;
			// recordCount equals the number of records written, and the same records set the
			// truncation length through filePointer.
			istkfilecencelheader.recordCount = i;
			istkfilecencelheader.checksum = istkfilecencelheader.version
					+ istkfilecencelheader.tsTradeDate
					+ istkfilecencelheader.tfTradeDate
					+ istkfilecencelheader.tfalOpenDate
					+ istkfilecencelheader.tfalTradeDate
					+ istkfilecencelheader.recordCount;
			// 重新保存操作提示的名称文件文件头
			try {
				istkfilecencelheader.writeTo(file_header_buffer, m_StkMath);
				file1.seek(0L);
				file1.write(file_header_buffer);
			} catch (IOException e4) {
				saveSucceeded = false;
			}
			try {
				file1.setLength(filePointer);
				file1.close();
			} catch (IOException e5) {
				saveSucceeded = false;
			}

		}
		if (!saveSucceeded) {
			loadOperatePromptNameFile();
		}
	}

	/**
	 * 设置操作提示的名称临时表的记录
	 * 
	 * @param operatePromptNameList
	 *            操作提示的名称表记录
	 */
	public void setOperatePromptName(GEN_WRITE_SKYDEC_OPERATE_PROMPT_NAME_LIST operatePromptNameList) {
		// Stages the entry at the slot given by its own Index. Name must hold at least 31 chars
		// for the copy.
		int i = operatePromptNameList.Index;
		if (i < 0 || i >= m_OperatePromptNameListTmp.length) {
			return;
		}
		if (m_OperatePromptNameListTmp[i] == null) {
			m_OperatePromptNameListTmp[i] = new OperatePromptNameRecord();
		}
		m_OperatePromptNameListTmp[i].index = operatePromptNameList.Index;
		System.arraycopy(operatePromptNameList.Name, 0,
				m_OperatePromptNameListTmp[i].name, 0, 31);
	}

	/**
	 * 获取全部有效的操作提示的名称
	 * 
	 * @param OperatePromptNameList
	 *            操作提示的名称表记录
	 */
	public void getOperatePromptName(GEN_OPERATE_PROMPT_NAME_LIST OperatePromptNameList) {

		// Packs valid entries into the caller's Name array in ascending index order and sets
		// Count. Each name comes back as a new array cut to strlen's length.
		int j = 0;
		for (int i = 0; i < 256; i++) {
			if (m_OperatePromptNameList[i] != null) {
				if (m_OperatePromptNameList[i].index != -1) {
					OperatePromptNameList.Name[j].Index = m_OperatePromptNameList[i].index;
					int len = GeneralServiceDataClient
							.strlen(m_OperatePromptNameList[i].name);
					OperatePromptNameList.Name[j].Name = new char[len];
					System.arraycopy(m_OperatePromptNameList[i].name, 0,
							OperatePromptNameList.Name[j].Name, 0, len);
					j++;
				}
			}
		}
		OperatePromptNameList.Count = j;
	}

}
