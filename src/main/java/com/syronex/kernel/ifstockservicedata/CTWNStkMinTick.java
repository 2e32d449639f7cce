/*
 * Caches one-minute bars per symbol in a single random-access file named mintick under the base
 * path, and holds only one symbol's day in memory at a time. The file has a 20-byte header, then a
 * table of 2000 int offsets that start at -1, then fixed-size day records appended the first time
 * each symbol is written. Initial must run first. Writers and GetDealCount go through
 * SwitchMinTick, which writes the buffered day back when it is dirty and then loads the requested
 * one. Both GetDealTick overloads read whichever symbol was last switched to, and each flush or
 * load opens the file and closes it again.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Arrays;

public class CTWNStkMinTick implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Number of minute slots in one symbol day; valid tick indexes are 0 to 1441, and this also
	 * sizes every DayBuffer.
	 */
	public static final int FINSTK_TOTAL_DEAL_TIME = 1442;

	/**
	 * Byte length of one serialized day record; the header stores it truncated to a short, and
	 * checkHeader compares it the same way.
	 */
	private static final int dataSize = DayBuffer.getSize();
	// header plus offset table: 2000 symbols * 4 bytes
	private static final int minFileSize = FileHeader.getSize() + 8000;
	/**
	 * Scratch buffer shared by every loadDay, sized to exactly one day record.
	 */
	private static byte[] ioBuffer = new byte[DayBuffer.getSize()];

	private static String fileName;
	private static String basePath;
	private static RandomAccessFile file = null;

	/**
	 * The single in-memory day; its symbol field says which symbol it holds, and 0 means none,
	 * which flushCurrent refuses to write.
	 */
	private static DayBuffer currentBuffer = null;

	/**
	 * Sets the buffer's lastIndex to the 2047 empty marker, then validates or rebuilds the file
	 * header; it returns true even if the header could not be written.
	 */
	public static boolean Initial(String strPath) {
		if (currentBuffer == null) {
			currentBuffer = new DayBuffer();
		}
		basePath = strPath;
		fileName = basePath + "mintick";
		currentBuffer.clearTicks();
		currentBuffer.lastIndex = 2047;
		file = null;

		checkHeader();

		return true;
	}

	/**
	 * Deletes the whole cache file, dropping every symbol's stored day, and rebuilds an empty file
	 * through Initial, which also clears the in-memory buffer without writing it back.
	 */
	public static boolean Clear() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		new File(fileName).delete();

		// re-initial here is required.
		Initial(basePath);

		return true;
	}

	// symbol is any one
	public static boolean ClearByOne(int symbol) {
		resetDay(symbol);
		return true;
	}

	/**
	 * Writes the current day back even when it is not dirty; flushCurrent already closes the file,
	 * so the close below normally finds it null.
	 */
	public static boolean Close() {
		flushCurrent(); // write pending changes of the current symbol

		if (file != null) {
			try {
				file.close();
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Relies on checkHeader having deleted the old file, then writes a fresh header followed by
	 * 2000 offset slots of -1, each meaning that symbol has no record yet.
	 */
	private static boolean writeNewHeader() {
		boolean bOk = true;
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}

		try {
			file = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (file == null) {
			return false;
		}

		// need a new file.
		FileHeader head = new FileHeader();
		System.arraycopy(FileHeader.SIGNATURE, 0, head.id, 0, 8);
		head.version = 3;
		head.maxSymbols = 2000;
		head.recordSize = (short) dataSize;
		// The checksum is version plus maxSymbols plus recordSize plus each signature byte,
		// wrapped to a short; checkHeader recomputes it the same way.
		head.checksum = (short) (head.version + head.maxSymbols + head.recordSize);
		for (int k = 0; k < head.id.length; k++) {
			head.checksum += head.id[k];
		}

		try {
			file.seek(0);
			file.write(head.serialize());
			// write padding for offset record
			for (int k = 0; k < 2000; k++) {
				file.writeInt(-1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			bOk = false;
		}

		// make sure
		try {
			file.close();
		} catch (IOException e) {
			bOk = false;
		}
		file = null;
		return bOk;
	}

	/**
	 * Accepts the file only when a full 20-byte header matches the signature, version 3, this
	 * build's record size, 2000 symbols and the checksum, and the file is long enough for the
	 * offset table. In any other case, including a missing or short file, it deletes the file and
	 * writes a new header.
	 */
	private static boolean checkHeader() {
		boolean bOk = true;
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}

		try {
			file = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (file == null) {
			bOk = false;
		} else {
			int size = FileHeader.getSize();
			byte[] buffer = new byte[size];
			int result;
			try {
				file.seek(0);
				result = file.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				result = 0;
			}
			if (result == size) {
				FileHeader head = new FileHeader();
				head.read(buffer, 0);
				long checksum = head.version + head.recordSize + head.maxSymbols;
				for (int k = 0; k < head.id.length; k++) {
					checksum += head.id[k];
				}
				if (Arrays.equals(head.id, FileHeader.SIGNATURE) == false ||
						head.version != 3 ||
						head.recordSize != (short) dataSize ||
						head.maxSymbols != 2000 ||
						head.checksum != (short) checksum) {
					// need a new file.
					bOk = false;
				} else {
					long rsz = 0;
					try {
						rsz = file.length();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// minFileSize is 20 + 2000 * 4 = 8020 bytes, so a file cut off inside the
					// offset table is rebuilt.
					if (rsz < minFileSize) {
						// need a new file.
						bOk = false;
					}
				}
			} else {
				// need a new file.
				bOk = false;
			}

			if (file != null) {
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (bOk == false) {
			// it's our own cache , just remove old mess.
			new File(fileName).delete();

			bOk = writeNewHeader();
		}

		return bOk;
	}

	public static void DumpCache() {
		flushCurrent();
	}

	/**
	 * Stores one minute bar for symbol 1..1999 at slot 0..1441, switching the buffer to that
	 * symbol first; out-of-range input returns false with nothing changed. With byRewrite 0 every
	 * field is replaced; otherwise prices and time are replaced and the volume is added to the
	 * stored one.
	 */
	public static boolean AddTickItem(int symbol, int index, FINSTK_MIN_TICK ptick, byte byRewrite) {
		if (index >= FINSTK_TOTAL_DEAL_TIME ||
				symbol >= 2000 || symbol <= 0) {
			return false;
		}
		if (index < 0) {
			return false;
		}

		SwitchMinTick(symbol);

		if (currentBuffer.ticks[index] == null) {
			currentBuffer.ticks[index] = new FINSTK_MIN_TICK();
		}
		if (byRewrite == 0) {
			currentBuffer.ticks[index].Time = ptick.Time;
			currentBuffer.ticks[index].Open = ptick.Open;
			currentBuffer.ticks[index].High = ptick.High;
			currentBuffer.ticks[index].Low = ptick.Low;
			currentBuffer.ticks[index].Close = ptick.Close;
			currentBuffer.ticks[index].Volume = ptick.Volume;
			currentBuffer.dirty = 1;
			// Here lastIndex only grows: with lastIndex 9, writing index 4 leaves it at 9, while
			// the 2047 marker is replaced by whatever index is written first.
			if (index > currentBuffer.lastIndex || currentBuffer.lastIndex == 2047) {
				currentBuffer.lastIndex = (short) index;
			}
		} else {
			// update existing tick, volume accumulates
			currentBuffer.dirty = 1; // flag dirty
			// In the accumulate branch lastIndex becomes index even when that is lower, so the
			// deal count follows the most recently updated minute.
			currentBuffer.lastIndex = (short) index;
			currentBuffer.ticks[index].Close = ptick.Close;
			currentBuffer.ticks[index].High = ptick.High;
			currentBuffer.ticks[index].Low = ptick.Low;
			currentBuffer.ticks[index].Open = ptick.Open;
			currentBuffer.ticks[index].Time = ptick.Time;
			currentBuffer.ticks[index].Volume += ptick.Volume;
		}

		return true;
	}

	public static void GetTickInfo(int symbol) {
		SwitchMinTick(symbol);
	}

	/**
	 * Only a change of symbol costs I/O: the dirty day is written back, then the new one is
	 * loaded, or left empty if it has no record yet. An out-of-range symbol makes loadDay return
	 * before touching the buffer.
	 */
	public static void SwitchMinTick(int uStkNo) {
		if (currentBuffer.symbol != uStkNo) {
			if (currentBuffer.dirty != 0) {
				flushCurrent();
			}
			loadDay(uStkNo);
		}
	}

	/**
	 * Replaces the symbol's stored day with an empty one. After the switch it clears the ticks,
	 * sets their prices to the int minimum value, puts lastIndex back to the empty marker and
	 * flushes the result at once.
	 */
	private static void resetDay(int symbol) {
		SwitchMinTick(symbol);

		// clear all.
		currentBuffer.clearTicks();

		// mark every allocated tick's prices as invalid
		for (int k = 0; k < FINSTK_TOTAL_DEAL_TIME; k++) {
			if (currentBuffer.ticks[k] == null) {
				continue;
			}
			currentBuffer.ticks[k].Open = 0x8000_0000;
			currentBuffer.ticks[k].High = 0x8000_0000;
			currentBuffer.ticks[k].Low = 0x8000_0000;
			currentBuffer.ticks[k].Close = 0x8000_0000;
		}
		currentBuffer.lastIndex = 2047;
		// clearTicks set symbol to 0, and flushCurrent skips any symbol outside 1..1999, so the
		// symbol must be restored before the flush.
		currentBuffer.symbol = (short) symbol; // initial it to valid
		flushCurrent();

		currentBuffer.dirty = 0; // reset
	}

	/**
	 * Switches to the symbol and returns how many slots from 0 through lastIndex are in use; the
	 * empty marker, or any stored index of 1442 or more, yields 0.
	 */
	public static int GetDealCount(int uStkNo) {
		SwitchMinTick(uStkNo);

		if (currentBuffer.lastIndex == 2047) {
			return 0;
		}

		// Double check validate of index.
		if (currentBuffer.lastIndex >= FINSTK_TOTAL_DEAL_TIME) {
			return 0;
		}

		// include current index.
		int count = (currentBuffer.lastIndex + 1);
		// For example, lastIndex 59 gives 60, covering slots 0 to 59.
		return count;
	}

	/**
	 * Copies one slot of the current buffer without switching symbols, so call GetTickInfo for the
	 * wanted symbol first; an index of 1442 or more, or an unallocated slot, leaves ptick cleared.
	 */
	public static void GetDealTick(int usIndex, FINSTK_MIN_TICK ptick) {
		// safe return
		ptick.clear();

		// safety check
		if (usIndex >= FINSTK_TOTAL_DEAL_TIME) {
			return;
		}

		// and copy back
		if (currentBuffer.ticks[usIndex] != null) {
			ptick.Time = currentBuffer.ticks[usIndex].Time;
			ptick.Open = currentBuffer.ticks[usIndex].Open;
			ptick.High = currentBuffer.ticks[usIndex].High;
			ptick.Low = currentBuffer.ticks[usIndex].Low;
			ptick.Close = currentBuffer.ticks[usIndex].Close;
			ptick.Volume = currentBuffer.ticks[usIndex].Volume;
		}
	}

	/**
	 * Fills position usIndex of the parallel arrays in plDealArray from the current buffer,
	 * writing zeros when the slot was never allocated; the bar's Close goes into lPrice. Like the
	 * other overload, it does not switch symbols.
	 */
	public static void GetDealTick(int usIndex, STOCK_TICK_MIN plDealArray) {
		// safety check
		if (usIndex >= FINSTK_TOTAL_DEAL_TIME || currentBuffer.ticks[usIndex] == null) {
			// safe return
			plDealArray.wTime[usIndex] = 0;
			plDealArray.lOpen[usIndex] = 0;
			plDealArray.lHigh[usIndex] = 0;
			plDealArray.lLow[usIndex] = 0;
			plDealArray.lPrice[usIndex] = 0;
			plDealArray.lVol[usIndex] = 0;
		} else {
			// and copy back
			plDealArray.wTime[usIndex] = currentBuffer.ticks[usIndex].Time;
			plDealArray.lOpen[usIndex] = currentBuffer.ticks[usIndex].Open;
			plDealArray.lHigh[usIndex] = currentBuffer.ticks[usIndex].High;
			plDealArray.lLow[usIndex] = currentBuffer.ticks[usIndex].Low;
			plDealArray.lPrice[usIndex] = currentBuffer.ticks[usIndex].Close;
			plDealArray.lVol[usIndex] = currentBuffer.ticks[usIndex].Volume;
		}
	}

	/**
	 * Writes the buffered day into the file at the place named by the offset entry at 20 + 4 *
	 * symbol, where -1 means no record yet. It returns false without writing for symbols outside
	 * 1..1999, closes the file before returning whenever it got it open, and leaves dirty as it
	 * is.
	 */
	private static boolean flushCurrent() {
		boolean bOk = true;

		int symbol = currentBuffer.symbol;
		if (symbol <= 0 ||
				symbol >= 2000) {
			return false;
		}

		// create if necessary
		if (file == null) {
			try {
				file = new RandomAccessFile(fileName, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (file == null) {
				return false;
			}
		}

		int offset = -1;
		// For symbol 5 the entry sits at 20 + 20 = byte 40.
		long pos = FileHeader.getSize() + 4 * symbol;
		long newPos = -1;
		try {
			file.seek(pos); // point to offset
			offset = file.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			bOk = false;
		}

		if (bOk) {
			if (offset == -1) {
				// it's empty, alloc new one
				try {
					// A new record goes at the current end of the file, and the offset entry is
					// pointed at it only after it is written, so a failed write leaves the entry
					// at -1.
					newPos = file.length(); // get size
					file.seek(newPos); // seek to end 
					file.write(currentBuffer.serialize()); // write to end

					file.seek(pos); // set offset
					file.writeInt((int) newPos);
				} catch (IOException e) {
					e.printStackTrace();
					bOk = false;
				}
			} else {
				// just write
				try {
					file.seek(offset);
					file.write(currentBuffer.serialize());
				} catch (IOException e) {
					e.printStackTrace();
					bOk = false;
				}
			}
		}
		try {
			file.close();
		} catch (IOException e) {
			bOk = false;
		}
		file = null;
		return bOk;
	}

	/**
	 * Makes the buffer hold the stored day for symbol 1..1999, or an empty day with lastIndex 2047
	 * when its offset entry is -1; an out-of-range symbol returns false before the buffer is
	 * touched.
	 */
	private static boolean loadDay(int symbol) {
		boolean bOk = true;
		if (symbol <= 0 || symbol >= 2000) {
			return false;
		}

		currentBuffer.clearTicks();
		currentBuffer.lastIndex = 2047;
		currentBuffer.symbol = (short) symbol;
		currentBuffer.dirty = 0; // not dirty by default

		if (file == null) {
			try {
				file = new RandomAccessFile(fileName, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (file == null) {
				return false;
			}
		}

		int offset = -1;
		long pos = FileHeader.getSize() + 4 * symbol;
		try {
			file.seek(pos); // set offset
			offset = file.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			bOk = false;
		}

		if (bOk) {
			if (offset != -1) {
				// clear whole buffer
				Arrays.fill(ioBuffer, (byte) 0);

				// just read/load and parse
				try {
					file.seek(offset);
					// Zeroing first means a short read near the end of the file parses as zero
					// fields, not leftovers from the previous symbol.
					file.read(ioBuffer);
					currentBuffer.read(ioBuffer, 0);
				} catch (IOException e) {
					e.printStackTrace();
					bOk = false;
				}

				// The stored dirty flag is whatever it was when the day was flushed, so it is
				// cleared again; otherwise the next switch would write back an unchanged day.
				currentBuffer.dirty = 0;
			}
		}

		try {
			file.close();
		} catch (IOException e) {
			bOk = false;
		}
		file = null;
		return bOk;
	}

	/**
	 * Fixed 20-byte file header: eight signature bytes, an int count, then version, recordSize,
	 * maxSymbols and checksum as shorts, read and written in that order through IFStockMath. count
	 * is written as 0 and is not checked on open.
	 */
	private static class FileHeader {
		public static final byte[] SIGNATURE = new byte[] {
				(byte) 'I', (byte) 'F', (byte) '_', (byte) 'M', (byte) 'T', (byte) 'C', (byte) 'K', (byte) ' ' };

		private IFStockMath math = new IFStockMath(null);
		public byte[] rawBytes = null;

		public byte[] id;
		public int count;
		public short version;
		public short recordSize;
		public short maxSymbols;
		public short checksum;

		public FileHeader() {
			id = new byte[8];
			count = 0;
			version = 0;
			recordSize = 0;
			maxSymbols = 0;
			checksum = 0;
		}

		public boolean read(byte[] buffer, int offset) {
			boolean bRet = true;
			if (buffer.length < offset + FileHeader.getSize()) {
				bRet = false;
			} else {
				math.init(buffer, offset);

				for (int k = 0; k < 8; k++) {
					id[k] = math.getByte();
				}
				count = math.getInt();
				version = math.getShort();
				recordSize = math.getShort();
				maxSymbols = math.getShort();
				checksum = math.getShort();
			}
			return bRet;
		}

		/**
		 * Reuses one rawBytes array per header, so the next serialize call on the same object
		 * overwrites the returned array.
		 */
		public byte[] serialize() {
			if (rawBytes == null) {
				rawBytes = new byte[FileHeader.getSize()];
			}

			math.init(rawBytes, 0);

			for (int k = 0; k < 8; k++) {
				math.setByte(id[k]);
			}
			math.setInt(count);
			math.setShort(version);
			math.setShort(recordSize);
			math.setShort(maxSymbols);
			math.setShort(checksum);

			return rawBytes;
		}

		public static int getSize() {
			// byte 8 + integer 4 + short 2*4
			return 20;
		}
	};

	/**
	 * In-memory day for one symbol: an 8-byte prefix of four shorts, then 1442 bars in slot order,
	 * the layout that serialize writes and read parses.
	 */
	private static class DayBuffer {
		private IFStockMath math = new IFStockMath(null);
		public byte[] rawBytes = null;

		public short symbol;
		public short reserved;
		public short dirty;
		/**
		 * 2047 marks a day with no ticks; read and serialize turn any value of 1442 or more into
		 * it.
		 */
		public short lastIndex; // the max index of ticks
		public FINSTK_MIN_TICK[] ticks;

		public DayBuffer() {
			ticks = new FINSTK_MIN_TICK[FINSTK_TOTAL_DEAL_TIME];
			symbol = 0;
			dirty = 0;
			lastIndex = 0;
		}

		/**
		 * Zeroes symbol and dirty and clears each allocated tick in place, but leaves lastIndex
		 * alone, so callers set it back to 2047 themselves.
		 */
		public void clearTicks() {
			symbol = dirty = 0;
			for (int k = 0; k < ticks.length; k++) {
				if (ticks[k] == null) {
					continue;
				}
				ticks[k].clear();
			}
		}

		public boolean read(byte[] buffer, int offset) {
			boolean bRet = true;
			if (buffer.length < offset + DayBuffer.getSize()) {
				bRet = false;
			} else {
				math.init(buffer, offset);

				symbol = math.getShort();
				reserved = math.getShort();
				dirty = math.getShort();
				lastIndex = math.getShort();
				if (lastIndex >= FINSTK_TOTAL_DEAL_TIME) {
					lastIndex = 2047;
				}

				// Every slot is allocated here, so after a load no tick in the buffer is null.
				for (int k = 0; k < FINSTK_TOTAL_DEAL_TIME; k++) {
					if (ticks[k] == null) {
						ticks[k] = new FINSTK_MIN_TICK();
					}
					ticks[k].Time = math.getShort();
					ticks[k].Open = math.getInt();
					ticks[k].High = math.getInt();
					ticks[k].Low = math.getInt();
					ticks[k].Close = math.getInt();
					ticks[k].Volume = math.getInt();
				}
			}
			return bRet;
		}

		public byte[] serialize() {
			if (rawBytes == null) {
				rawBytes = new byte[DayBuffer.getSize()];
			}

			math.init(rawBytes, 0);

			math.setShort(symbol);
			math.setShort(reserved);
			math.setShort(dirty);
			if (lastIndex >= FINSTK_TOTAL_DEAL_TIME) {
				lastIndex = 2047;
			}
			math.setShort(lastIndex);

			for (int k = 0; k < FINSTK_TOTAL_DEAL_TIME; k++) {
				// An unallocated slot is written as a zero time and five zero ints, so every
				// record keeps the same length.
				if (ticks[k] == null) {
					math.setShort((short) 0);
					math.setInt(0);
					math.setInt(0);
					math.setInt(0);
					math.setInt(0);
					math.setInt(0);
					continue;
				}

				math.setShort(ticks[k].Time);
				math.setInt(ticks[k].Open);
				math.setInt(ticks[k].High);
				math.setInt(ticks[k].Low);
				math.setInt(ticks[k].Close);
				math.setInt(ticks[k].Volume);
			}

			return rawBytes;
		}

		public static int getSize() {
			// 1442 ticks plus 8 bytes of day header
			int total = FINSTK_TOTAL_DEAL_TIME;
			return total * FINSTK_MIN_TICK.getSize() + 8;
		}
	};
}
