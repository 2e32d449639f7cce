/*
 * Keeps a growing tick log for each symbol in its own file, named from the base path plus
 * "stktick.sdt." and the symbol number, and holds one symbol's ticks in a 9600-slot cache. Each
 * file starts with a 4-byte magic value followed by fixed-size records, each carrying its own slot
 * index. Switching symbols through GetTickInfo appends the ticks that AddTickItem flagged, then
 * rebuilds the cache by replaying the new symbol's file, where a later record for a slot replaces
 * an earlier one. Initial must run before any other call, since it creates the cache.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Arrays;

public class CTWNStkTick implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String FILE_NAME = "stktick.sdt";

	private static String basePath;
	private static RandomAccessFile file;
	/**
	 * Leading bytes of every tick file; loadSymbol erases any file whose first four bytes differ.
	 */
	private static byte[] magic = new byte[] { 1, 3, 3, 2 }; // magic 
	private static SymbolCache cache;

	public static boolean Initial(String strLastDataPath) {
		cache = new SymbolCache();

		basePath = strLastDataPath + FILE_NAME;
		file = null;

		return true;
	}

	/**
	 * Empties the cache without flushing it and deletes the files for symbols 1 to 2000; eraseFile
	 * ignores 0.
	 */
	public static boolean Clear() {
		// just close
		cache.reset();
		try {
			if (file != null) {
				file.close();
			}
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// del all
		for (int k = 0; k <= 2000; k++) {
			eraseFile(k, (byte) 0x00);
		}

		return true;
	}

	public static boolean ClearByOne(int uStkNo) {
		clearSymbol(uStkNo);
		return true;
	}

	/**
	 * Appends pending ticks, then drops the cache and closes the handle that flushSymbol left
	 * open.
	 */
	public static boolean Close() {
		flushSymbol();

		cache.reset();

		// close
		try {
			if (file != null) {
				file.close();
			}
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Loads a symbol only when it differs from the cached one, appending the old symbol's flagged
	 * ticks first.
	 */
	public static void GetTickInfo(int uStkNo) {
		if (uStkNo != cache.currentSymbol) {
			flushSymbol();

			// do auto load
			loadSymbol(uStkNo);
		}
	}

	/**
	 * A pending change for the same symbol is discarded rather than flushed. After the file is
	 * deleted, the cache is emptied but still claims uStkNo, so the next GetTickInfo for it does
	 * not reload.
	 */
	private static void clearSymbol(int uStkNo) {
		if (uStkNo != cache.currentSymbol) {
			flushSymbol();
		}
		// delete file
		eraseFile(uStkNo, (byte) 0x01);

		cache.reset();
		cache.currentSymbol = uStkNo;
	}

	/**
	 * Reads slot nScths of the cached symbol without switching; an out-of-range or empty slot is
	 * reported with Volume -1 and the other fields 0.
	 */
	public static void GetAllDealTick(int nScths, TWNSTK_TICK lastTick) {
		if (nScths >= cache.ticks.length) {
			lastTick.Time = 0;
			lastTick.Bid = 0;
			lastTick.Ask = 0;
			lastTick.Price = 0;
			lastTick.Volume = -1;
			lastTick.TotVol = 0;
		} else {
			if (cache.ticks[nScths] != null) {
				lastTick.Time = cache.ticks[nScths].time;
				lastTick.Bid = cache.ticks[nScths].bid;
				lastTick.Ask = cache.ticks[nScths].ask;
				lastTick.Price = cache.ticks[nScths].price;
				lastTick.Volume = cache.ticks[nScths].volume;
				lastTick.TotVol = cache.ticks[nScths].totalVolume;
			} else {
				// empty tick item
				lastTick.Time = 0;
				lastTick.Bid = 0;
				lastTick.Ask = 0;
				lastTick.Price = 0;
				lastTick.Volume = -1;
				lastTick.TotVol = 0;
			}
		}
	}

	/**
	 * Changes only a slot that already holds a tick and does not flag it, so the new total reaches
	 * the file only if AddTickItem flagged that slot and a flush follows.
	 */
	public static void SetTickVol(int uStkNo, int nScths, int lTotVol) {
		if (uStkNo > 2000) {
			return;
		}
		GetTickInfo(uStkNo);

		if (nScths >= 0 && nScths < cache.ticks.length) {
			if (cache.ticks[nScths] == null) {
				return;
			}
			cache.ticks[nScths].totalVolume = lTotVol;
		}
	}

	/**
	 * Records a tick at slot 0..9599 for a symbol up to 2000, switching the cache to it first, and
	 * flags the slot so that the next flush appends it.
	 */
	public static boolean AddTickItem(int uStkNo, int nScths, TWNSTK_TICK pTickData) {
		boolean bRet = false;
		if (uStkNo > 2000) {
			return bRet;
		}

		if (nScths >= 0 && nScths < cache.ticks.length) {
			GetTickInfo(uStkNo);

			cache.dirty = true;
			cache.hasTick[nScths] = true;
			if (cache.ticks[nScths] == null) {
				cache.ticks[nScths] = new TickRecord();
			}
			cache.ticks[nScths].index = nScths;

			int lLastTotalVol = cache.ticks[nScths].totalVolume;
			int lLastVol = cache.ticks[nScths].volume;
			cache.ticks[nScths].time = pTickData.Time;
			cache.ticks[nScths].price = pTickData.Price;
			cache.ticks[nScths].bid = pTickData.Bid;
			cache.ticks[nScths].ask = pTickData.Ask;
			cache.ticks[nScths].volume = pTickData.Volume;
			// A zero volume keeps the slot's previous value: with 5 stored and 0 given, volume
			// stays 5. Total volume works the same way.
			if (cache.ticks[nScths].volume == 0) {
				cache.ticks[nScths].volume = lLastVol;
			}
			cache.ticks[nScths].totalVolume = pTickData.TotVol;
			if (cache.ticks[nScths].totalVolume == 0) {
				cache.ticks[nScths].totalVolume = lLastTotalVol;
			}
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Closes the shared handle before deleting the file; br only tags the log line, which is
	 * written only when the delete succeeds.
	 */
	private static void eraseFile(int symbol, byte br) {
		if (symbol <= 0) {
			return;
		}

		// close actively
		try {
			if (file != null) {
				file.close();
			}
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// delete file
		String symbolFile = basePath + "." + symbol;
		if (new File(symbolFile).delete()) {
			IFRTStockUtility.WriteLog("erase file(" + br + "):" + symbolFile);
		}
	}

	/**
	 * Appends every flagged slot as a record, writing the magic first when the file is new. Flags
	 * and dirty stay set, so flushing the same cache again appends the same records again, and on
	 * load the later copies replace the earlier ones. The file stays open afterwards.
	 */
	private static boolean flushSymbol() {
		if (cache.dirty == false) {
			return true;
		}

		boolean bRet = true;
		String symbolFile = basePath + "." + cache.currentSymbol;

		// append tick to file.
		try {
			if (file != null) {
				file.close();
			}
			file = new RandomAccessFile(symbolFile, "rw");

			long size = file.length();
			if (size == 0) {
				// write signature
				file.write(magic);
			} else {
				// move to end
				file.seek(size);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// write 
		for (int k = 0; k < cache.ticks.length; k++) {
			if (cache.ticks[k] != null && cache.hasTick[k]) {
				// write it to file
				TwnRTStockMath math = new TwnRTStockMath(null);
				byte[] bytes = cache.ticks[k].write(null, math);
				try {
					file.write(bytes);
				} catch (IOException e) {
					e.printStackTrace();
					bRet = false;
					break;
				}
			}
		}

		return bRet;
	}

	/**
	 * Opens or creates the symbol's file and replays it into a reset cache: the magic is checked
	 * once, then records are read until end of file. A bad magic or a cut-off record erases the
	 * file and stops, keeping what was read so far; a record whose index is outside 0..9599 is
	 * skipped.
	 */
	private static boolean loadSymbol(int uStkNo) {
		// close before open.
		try {
			if (file != null) {
				file.close();
			}
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		String symbolFile = basePath + "." + uStkNo;
		long size;
		try {
			file = new RandomAccessFile(symbolFile, "rw");
			size = file.length();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		cache.reset();
		cache.currentSymbol = uStkNo;

		if (size == 0) {
			return true; // go.
		}

		// the signature is only checked before the first record
		boolean bNeedVerify = true;
		while (true) {
			if (bNeedVerify == true) {
				byte[] buffer = new byte[4];
				try {
					file.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

				if (buffer[0] != magic[0] ||
						buffer[1] != magic[1] ||
						buffer[2] != magic[2] ||
						buffer[3] != magic[3]) {
					// erase when wrong magic
					eraseFile(uStkNo, (byte) 0x1F);
					break;
				}
			}

			// read item
			byte[] buffer = new byte[TickRecord.getSize()];
			int result = 0;
			try {
				result = file.read(buffer);
				if (result <= 0) {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			if (result < buffer.length) {
				// erase when broken record
				eraseFile(uStkNo, (byte) 0x20);
				break;
			}

			TickRecord item = new TickRecord();
			item.reset();
			boolean bOk = item.read(buffer, new TwnRTStockMath(null));
			// Loaded slots are not flagged in hasTick, so they are appended again only if
			// AddTickItem rewrites them.
			if (bOk && item.index >= 0 && item.index < cache.ticks.length) {
				cache.ticks[item.index] = item;
			}
			bNeedVerify = false;
		}

		return true;
	}

	private static class SymbolCache {
		public int currentSymbol;
		public boolean dirty;
		public TickRecord[] ticks = new TickRecord[9600];
		public boolean[] hasTick = new boolean[9600];

		public SymbolCache() {
			reset();
		}

		public void reset() {
			currentSymbol = 0;
			dirty = false;
			Arrays.fill(hasTick, false);
			for (int k = 0; k < ticks.length; k++) {
				ticks[k] = null;
			}
		}
	}

	private static class TickRecord {
		public int index;
		public short time;
		public int price;
		public short bid;
		public short ask;
		public int volume;
		public int totalVolume;

		public TickRecord() {
			reset();
		}

		public void reset() {
			index = -1;
			time = 0;
			price = 0;
			bid = 0;
			ask = 0;
			volume = 0;
			totalVolume = 0;
		}

		public boolean read(byte[] buffer, TwnRTStockMath math) {
			if (buffer.length != getSize()) {
				return false;
			}
			math.init(buffer, 0);

			index = math.getInt();
			time = math.getShort();
			price = math.getInt();
			bid = math.getShort();
			ask = math.getShort();
			volume = math.getInt();
			totalVolume = math.getInt();

			return true;
		}

		public byte[] write(byte[] buffer, TwnRTStockMath math) {
			if (buffer == null) {
				buffer = new byte[getSize()];
			}

			math.init(buffer, 0);
			math.setInt(index);
			math.setShort(time);
			math.setInt(price);
			math.setShort(bid);
			math.setShort(ask);
			math.setInt(volume);
			math.setInt(totalVolume);

			return buffer;
		}

		/**
		 * Four ints and three shorts, in the same order that read and write use.
		 */
		public static int getSize() {
			return TwnRTStockMath.getIntSize() * 1 + TwnRTStockMath.getShortSize() * 1 + TwnRTStockMath.getIntSize() * 1
					+ TwnRTStockMath.getShortSize() * 2 + TwnRTStockMath.getIntSize() * 2;
		}
	};
}
