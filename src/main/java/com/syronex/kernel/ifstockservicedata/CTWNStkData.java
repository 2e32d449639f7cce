/*
 * Holds up to 2000 stock data records in static arrays, reached by internal ID through indexMap.
 * indexMap gives each ID a storage index in the order IDs are first seen. Initial sets the file
 * path and loads saved records, and Close writes them back. Clear empties the map but keeps the
 * record objects for reuse.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class CTWNStkData {
	public static final String FILE_NAME = "TWNStkData";
	private static final int MAX_COUNT = 2000;
	private static String filePath;

	private static short[] indexMap = new short[MAX_COUNT];
	private static short nextIndex;
	private static TRS_STRUCT_STOCK_DATA[] stockData = new TRS_STRUCT_STOCK_DATA[MAX_COUNT];

	public static boolean Initial(String basePath) {
		filePath = basePath + FILE_NAME;
		Arrays.fill(indexMap, (short) -1);
		nextIndex = 0;
		loadFile();
		return true;
	}

	/**
	 * Records are cleared in place rather than released, and GetStkSavePtr reuses them as IDs are
	 * assigned again.
	 */
	public static boolean Clear() {
		Arrays.fill(indexMap, (short) -1);
		for (int i = 0; i < MAX_COUNT; i++) {
			if (stockData[i] != null) {
				stockData[i].clear();
			}
		}
		nextIndex = 0;
		return true;
	}

	public static void Close() {
		saveFile();
	}

	/**
	 * Reads fixed-size records in order and stops at a short read, an ID outside 1..1999, or a
	 * full table. A missing file leaves the map empty, and a duplicate ID points the map at the
	 * later record.
	 */
	private static void loadFile() {
		boolean isFailed = false;

		RandomAccessFile raf;

		try {
			raf = new RandomAccessFile(filePath, "r");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			raf.seek(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < MAX_COUNT && isFailed == false; i++) {
			try {
				TRS_STRUCT_STOCK_DATA data = new TRS_STRUCT_STOCK_DATA();
				data.clear();
				byte[] buf = new byte[TRS_STRUCT_STOCK_DATA.getSize()];
				int ret = raf.read(buf);
				if (ret == TRS_STRUCT_STOCK_DATA.getSize()) {
					data.setBytes(buf, 0, new TwnRTStockMath(null));
					if (data.wInternalID > 0 && data.wInternalID < 2000) {
						indexMap[data.wInternalID] = nextIndex;
						stockData[nextIndex] = data;
						nextIndex++;
						if (nextIndex >= MAX_COUNT) {
							isFailed = true;
						}
					} else {
						isFailed = true;
					}
				} else {
					isFailed = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isFailed = true;
			}

		}

		try {
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The old file is deleted before writing, so a failed write leaves no earlier copy. Records
	 * are written in ascending internal ID order, each with the ID it is kept under: a record
	 * cleared in place (clear() sets its ID to 0) would otherwise end the next loadFile.
	 */
	private static void saveFile() {
		boolean isFailed = false;
		RandomAccessFile raf;

		File dataFile = new File(filePath);
		dataFile.delete();

		try {
			raf = new RandomAccessFile(filePath, "rw");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			raf.seek(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < MAX_COUNT && isFailed == false; i++) {
			if (indexMap[i] >= 0 && indexMap[i] < MAX_COUNT && stockData[indexMap[i]] != null) {
				try {
					byte[] buf = new byte[TRS_STRUCT_STOCK_DATA.getSize()];
					TwnRTStockMath math = new TwnRTStockMath(null);
					stockData[indexMap[i]].wInternalID = i;
					stockData[indexMap[i]].getBytes(buf, math);
					raf.write(buf);
				} catch (IOException e) {
					e.printStackTrace();
					isFailed = true;
				}
			}

		}

		try {
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * IDs outside 1..1999 return null. A new ID takes the next storage index. Once all 2000
	 * indices are used, a fresh record is returned that is not kept, so later calls and saveFile
	 * never see it. Limits are recomputed on every call.
	 */
	public static TRS_STRUCT_STOCK_DATA GetStkSavePtr(int internalID) {
		if (internalID > 0 && internalID < MAX_COUNT) {
			short dataIndex = indexMap[internalID];
			if (dataIndex != -1) {
				if (stockData[dataIndex] == null) {
					stockData[dataIndex] = new TRS_STRUCT_STOCK_DATA();
					stockData[dataIndex].clear();
				}
				calcLimits(stockData[dataIndex]);
				return stockData[dataIndex];
			} else {
				if (nextIndex < MAX_COUNT) {

					indexMap[internalID] = nextIndex;

					if (stockData[nextIndex] == null) {
						stockData[nextIndex] = new TRS_STRUCT_STOCK_DATA();
						stockData[nextIndex].clear();
					}
					stockData[nextIndex].wInternalID = internalID;
					nextIndex++;

					calcLimits(stockData[nextIndex - 1]);
					return stockData[nextIndex - 1];
				} else {
					TRS_STRUCT_STOCK_DATA data = new TRS_STRUCT_STOCK_DATA();
					data.clear();
					data.wInternalID = internalID;
					calcLimits(data);
					return data;
				}

			}
		} else {
			return null;
		}

	}

	/**
	 * Sets lFallPrice to lLowPrice - 1 and lRisePrice to lHighPrice + 1 (a low of 1000 gives 999).
	 * Each is left unchanged while its source holds Integer.MIN_VALUE.
	 */
	private static void calcLimits(TRS_STRUCT_STOCK_DATA stockData) {
		if (stockData.lLowPrice != Integer.MIN_VALUE) {
			stockData.lFallPrice = stockData.lLowPrice - 1;
		}
		if (stockData.lHighPrice != Integer.MIN_VALUE) {
			stockData.lRisePrice = stockData.lHighPrice + 1;
		}
	}
}
