package com.syronex.kernel.stockafterservicedata;

import android.content.Context;
import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockstep.CStkStep;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;

public class TekKline {

	private static String logTag = "TekKline";
	private boolean debug = false;

	private StockAfterServiceDataClient client = null;
	private RandomAccessFile dataFile = null;
	private HIS_HEADER header = null;

	private short[] indexPositions = null;
	private SupplyState state = null;
	private byte serviceType;
	private String dataDir;
	private boolean dirty = true;
	private short maxSerialNo;
	private int lastTradeDate = 0;

	private static TEK_STK_DATA_READ cachedRead;
	private static TEK_LINE_INFO lineInfo;

	/**
	 * Appends the daily (TekPeriod 0), weekly (1) or monthly (other) bars of serial TekDataSeq
	 * from the history file to TekDataPtr, then re-sorts the list. It returns the new bar count,
	 * or TekDataPos unchanged when any check below fails.
	 */
	private short readHisDay(TEK_STK_DATA_READ_ALL TekStockData,
			STOCK_NAME_INFO StockInfo, int nLastDay) {
		// nLastDay is used to limit supply to historical file
		int nSupplyLastDay = (TekFileDWM.m_supplyLimitDays > 0) ? DateConvert
				.DaysToDate(nLastDay - TekFileDWM.m_supplyLimitDays) : 0;
		short nCount = 0;
		HIS_INDEX hisIndex = new HIS_INDEX();
		int nStartBlock = 0;
		short nBlockSize;
		HIS_BLOCK_HEADER blockHeader = new HIS_BLOCK_HEADER();
		BLOCK_DAY_SHORT daybs = new BLOCK_DAY_SHORT();
		BLOCK_DAY_MIDDLE daybm = new BLOCK_DAY_MIDDLE();
		BLOCK_DAY_LONG daybl = new BLOCK_DAY_LONG();
		BLOCK_DAY_EXTRA dayDrt = new BLOCK_DAY_EXTRA();

		TEK_STK_DATA TekData;
		TekData = new TEK_STK_DATA();
		int nCount0 = 1, nDate, nDays = 0, nData = 0;
		int nLastDate, nLastDays;
		int BlockType, nLength, nTotalBytes = 256, nHeadBytes, nReturnLength, nLastClose, nTempNum;

		if (debug) {
			Log.e(logTag, "TekDataReadHisDay");
		}

		byte[] tmpbuffer = new byte[nTotalBytes];
		boolean bFlag = false;
		if (dataFile == null) {
			return TekStockData.TekDataPos;
		}

		if (TekStockData.TekDataSeq > header.nMaxSerialNo){
			return TekStockData.TekDataPos;
		}

		byte stockstep = (StockInfo.ServiceID == 2) ? StockInfo.StockName.StockType
				: StockInfo.StockName.StockStep;
		boolean bINDEX = (StockInfo.StockName.StockAttrib == 2) ? true : false;

		if (indexPositions == null) {
			return TekStockData.TekDataPos;
		}

		// indexPositions is indexed by serial minus one, so TekDataSeq must be at least 1; -1
		// marks a serial with no index record.
		if (indexPositions[TekStockData.TekDataSeq - 1] == -1) {
			return TekStockData.TekDataPos;
		}

		nLastClose = header.byYear;
		nLastDays = header.byMonth;
		nLastDate = header.byDay;


		if (TekStockData.TekPeriod == 0) {
			nLastClose = header.byDYear;
			nLastDays = header.byDMonth;
			nLastDate = header.byDDay;
		} else if (TekStockData.TekPeriod == 1) {
			nLastClose = header.byWYear;
			nLastDays = header.byWMonth;
			nLastDate = header.byWDay;
		} else {
			nLastClose = header.byMYear;
			nLastDays = header.byMMonth;
			nLastDate = header.byMDay;
		}

		// header index start
		nStartBlock = (int) (header.GetSize() + header.nMaxSerialNo * 2);
		// Index records start after the header plus one 2-byte entry per serial number.
		long iOffset = nStartBlock;
		byte[] iIndexBuffer = new byte[HIS_INDEX.GetSize()];

		try {
			// read index after special serial number data index
			dataFile.seek(iOffset + indexPositions[TekStockData.TekDataSeq - 1]
					* HIS_INDEX.GetSize());

			dataFile.read(iIndexBuffer);

		} catch (IOException e) {
			Log.e(logTag,
					"TekDataReadHisDayAll file read error:" + e.toString());
		}
		hisIndex.SetBytes(iIndexBuffer);

		// The record found must carry the requested serial, or nothing is read.
		if (hisIndex.nSerialNo != TekStockData.TekDataSeq) {
			return TekStockData.TekDataPos;
		}

		String id1 = String.valueOf(hisIndex.sStockId).trim();
		String id2 = String.valueOf(StockInfo.StockName.StockID).trim();
		// The stock-id match is required only for non-index stocks on service 0x10.
		if (!bINDEX && TekStockData.byService == 0x10)
		if (id1.compareTo(id2) != 0) {
			return TekStockData.TekDataPos;
		}

		// Data blocks start after all nIndexCount index records.
		nStartBlock += header.nIndexCount * HIS_INDEX.GetSize();

		// Each stock's chains lie back to back: day blocks from iBlockStart, then week blocks,
		// then month blocks. nDays holds a block number here.
		if (TekStockData.TekPeriod == 0) {
			nData = 0;
			nDays = hisIndex.iBlockStart;
		} else if (TekStockData.TekPeriod == 1) {
			nData = 1;
			nDays = hisIndex.iBlockStart + hisIndex.nDayBlockNum;
		} else {
			nData = 2;
			nDays = hisIndex.iBlockStart + hisIndex.nDayBlockNum
					+ hisIndex.nWeekBlockNum;
		}

		// A zero block count for any one period makes every period read empty.
		if (nDays == -1 || hisIndex.nDayBlockNum == 0
				|| hisIndex.nWeekBlockNum == 0 || hisIndex.nMonthBlockNum == 0)
			return TekStockData.TekDataPos;

		nLength = 0;
		nHeadBytes = -1;
		// A nonzero nTempNum means bars were already loaded; it gates the merge and the duplicate
		// check below.
		if (TekStockData.TekDataPos == 0)
			nTempNum = 0;
		else
			nTempNum = DateConvert.DateToDays(mGET_DATE(TekStockData.TekDataPtr
					.get(TekStockData.TekDataPos - 1)));

		// weekly and monthly series merge the first bar read into the last loaded bar of the same period
		if (nTempNum != 0 && (TekStockData.TekPeriod == 1 || TekStockData.TekPeriod == 2)) {
			// Only the first decoded bar may merge. The week key is days/7; the month key is the
			// year offset times 100 plus the month, e.g. 35 and 6 give 3506.
			nCount = 1;
			if (nData == 1) {
				nCount0 = DateConvert.DateToDays(mGET_DATE(TekStockData.TekDataPtr
						.get(TekStockData.TekDataPos - 1))) / 7;
			} else {
				nCount0 = TekStockData.TekDataPtr
					.get(TekStockData.TekDataPos - 1).StkYear
					* 100
					+ TekStockData.TekDataPtr.get(TekStockData.TekDataPos - 1).StkMonth;
			}
		}

		if (nDays == -1)
			return TekStockData.TekDataPos;

		CompTekDate mycomp = new CompTekDate(false, false);
		// nTotalBytes is reused as the running bar count, starting from the bars already loaded.
		nTotalBytes = TekStockData.TekDataPos;
		do {

			try {
				// A block's offset is nStartBlock plus block number times header.nBlockSize.
				dataFile.seek(nStartBlock + nDays * header.nBlockSize);
				dataFile.read(tmpbuffer);
			} catch (IOException e) {
				e.printStackTrace();
			}

			blockHeader.SetBytes(tmpbuffer);

			if (blockHeader.nSerialNo != TekStockData.TekDataSeq) {
				return TekStockData.TekDataPos;
			}

			// The block header bytes must sum to zero, or reading stops.
			if (sumBytes(blockHeader.GetBytes(), blockHeader.GetSize(), (byte) 0) != 0) {
				return TekStockData.TekDataPos;
			}

			nBlockSize = (short) blockHeader.GetSize();
			// previous day and close are relative to the current block only
			nLastClose = 0;
			nLastDays = 0;

			while (true) {

				// Parsing ends when not even a short record fits in the rest of the block.
				if (nBlockSize + BLOCK_DAY_SHORT.GetSize() > header.nBlockSize) {
					break;
				}

				// The type byte picks the record layout. 0 ends the block; 3 and 4 carry an
				// absolute date; 1 and 2 carry a date relative to the previous bar or to the
				// block's last date.
				BlockType = tmpbuffer[nBlockSize];

				nReturnLength = 0;
				switch (BlockType) {
				case 0: {
					nReturnLength = 1;
					break;
				}
				case 1:
					daybs.SetBytesHis(tmpbuffer, nBlockSize);

					// Short records step back in time: previous day 10000 with difference 0 gives
					// day 9999.
					nDate = nLastDays - daybs.byStkDayDif - 1;
					nDate = DateConvert.DaysToDate(nDate);

					// Years are stored as an offset from 1989, e.g. 2024 becomes 35.
					TekData.StkYear = (byte) (nDate / 10000 - 1989);
					TekData.StkMonth = (byte) (nDate % 10000 / 100);
					TekData.StkDay = (byte) (nDate % 100);

					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					// Low is relative to the previous bar's close; high, open and close are
					// relative to this low.
					TekData.StkLow = CStkStep.StkDifStepToPrice(nLastClose,
							daybs.byStkLow, stockstep, StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkDifStepToPrice(
							TekData.StkLow, daybs.byStkHigh, stockstep,
							StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkDifStepToPrice(
							TekData.StkLow, daybs.byStkOpen, stockstep,
							StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkDifStepToPrice(
							TekData.StkLow, daybs.byStkClose, stockstep,
							StockInfo.ServiceID);
					TekData.StkVol = daybs.nStkVol;

					nBlockSize += BLOCK_DAY_SHORT.GetSize();
					nReturnLength = 0;

					break;

				case 4:
					dayDrt.SetBytesHis(tmpbuffer, nBlockSize);
					TekData.StkYear = dayDrt.byStkYear;
					TekData.StkMonth = dayDrt.byStkMonth;
					TekData.StkDay = dayDrt.byStkDay;
					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkStepToPrice(dayDrt.iStkLow,
							stockstep, StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkStepToPrice(dayDrt.iStkOpen,
							stockstep, StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkStepToPrice(dayDrt.iStkClose,
							stockstep, StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkStepToPrice(dayDrt.iStkHigh,
							stockstep, StockInfo.ServiceID);
					TekData.StkVol = dayDrt.iStkVol;
					nBlockSize += BLOCK_DAY_EXTRA.GetSize();
					nReturnLength = 0;
					break;

				case 2:
					daybm.SetBytesHis(tmpbuffer, nBlockSize);

					// Middle records count days back from the block header's last date.
					nDays = DateConvert.DateToDays((blockHeader.byLastYear + 1989)
							* 10000 + blockHeader.byLastMonth * 100
							+ blockHeader.byLastDay)
							- daybm.byStkDayDif;

					nDate = DateConvert.DaysToDate(nDays);

					TekData.StkYear = (byte) (nDate / 10000 - 1989);
					TekData.StkMonth = (byte) (nDate % 10000 / 100);
					TekData.StkDay = (byte) (nDate % 100);
					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkStepToPrice(daybm.nStkLow,
							stockstep, StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkDifStepRefpToPrice(
							daybm.nStkLow, daybm.byStkOpen, stockstep,
							StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkDifStepRefpToPrice(
							daybm.nStkLow, daybm.byStkHigh, stockstep,
							StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkDifStepRefpToPrice(
							daybm.nStkLow, daybm.byStkClose, stockstep,
							StockInfo.ServiceID);
					TekData.StkVol = daybm.iStkVol;

					nBlockSize += BLOCK_DAY_MIDDLE.GetSize();
					nReturnLength = 0;
					break;

				case 3:
					daybl.SetBytesHis(tmpbuffer, nBlockSize);
					TekData.StkYear = daybl.byStkYear;
					TekData.StkMonth = daybl.byStkMonth;
					TekData.StkDay = daybl.byStkDay;
					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkStepToPrice(daybl.StkLow,
							stockstep, StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkDifStepRefpToPrice(
							daybl.StkLow, daybl.StkOpen, stockstep,
							StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkDifStepRefpToPrice(
							daybl.StkLow, daybl.StkClose, stockstep,
							StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkDifStepRefpToPrice(
							daybl.StkLow, daybl.StkHigh, stockstep,
							StockInfo.ServiceID);
					TekData.StkVol = daybl.iStkVol;

					nBlockSize += BLOCK_DAY_LONG.GetSize();
					nReturnLength = 0;
					break;
				default: {
					Log.e(logTag, "TekDataReadHisDay: blockType error!"
							+ BlockType);
					nReturnLength = 1;
				}
				}

				if (nReturnLength != 0)
					break;

				// If the first bar falls in the same week or month as the last loaded bar, it sets
				// that bar's open and widens its high and low. Volume is overwritten only when the
				// new bar is not older.
				if (nCount == 1) {
					if (nData == 1) {
						if (nCount0 == DateConvert
								.DateToDays(mGET_DATE(TekData)) / 7) {
							if (mGET_DATE(TekData) >= mGET_DATE(TekStockData.TekDataPtr
									.get(nTotalBytes - 1))) {
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkVol = TekData.StkVol;
							} else {
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
							}
						}
					} else {
						if (nCount0 == TekData.StkYear * 100
								+ TekData.StkMonth) {
							if (mGET_DATE(TekData) >= mGET_DATE(TekStockData.TekDataPtr
									.get(nTotalBytes - 1))) {

								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkVol = TekData.StkVol;
							} else {
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
							}
						}
					}
					nCount = 0;
				}

				// This bar becomes the reference for the next short record.
				nLastClose = TekData.StkClose;
				nDate = mGET_DATE(TekData);
				nLastDays = DateConvert.DateToDays(nDate);

				bFlag = false;
				int curDate = mGET_DATE(TekData);
				// findDateIndex searches only the bars present before this call, so a bar whose
				// day, week or month is already loaded is not added again.
				if (nTempNum != 0) {
					int pos = findDateIndex(curDate, TekStockData);
					if (pos >= 0) {
						bFlag = true;
					}
				}
				if (!bFlag) {
					try {
						TekStockData.TekDataPtr.add((TEK_STK_DATA) TekData
								.clone());
					} catch (CloneNotSupportedException e) {
						Log.e(logTag, "TekDataReadHisDayAll clone() error:"
								+ e.toString());
					}
					++nTotalBytes;
				}

				// Once a bar reaches the supply limit date, the whole chain stops: clearing
				// iNextId ends the outer loop.
				if (TekFileDWM.m_supplyLimitDays > 0 && curDate <= nSupplyLastDay) {
					blockHeader.iNextId = -1;
					break;
				}
			} // while(true)

			nDays = blockHeader.iNextId;

		} while (nDays != -1); // do while

		// sort all daily series.
		Collections.sort(TekStockData.TekDataPtr, mycomp);
		// The count is narrowed to short, so it stays meaningful only up to 32767.
		TekStockData.TekDataPos = (short) nTotalBytes;
		return TekStockData.TekDataPos;
	}

	/**
	 * Binary search over the first TekDataPos bars. It expects them in descending date order and
	 * returns the position or -1. Keys are yyyymmdd for daily, yyyymmdd/7 for weekly and yyyymm
	 * for monthly (20240615 gives 202406).
	 */
	private int findDateIndex(int curDate, TEK_STK_DATA_READ_ALL TekStkDataRead){
		int size = TekStkDataRead.TekDataPos;
		int left = 0;
		int right = size -1;
		int weekFactor = (TekStkDataRead.TekPeriod == 0) ? 1 : (TekStkDataRead.TekPeriod == 1) ? 7 : 100;
		int pointWeek = curDate/weekFactor;
		while ( left <= right) {
			int mid = (left + right) >> 1;
			int midWeek = mGET_DATE(TekStkDataRead.TekDataPtr.get(mid))/weekFactor;
			if (midWeek == pointWeek) {
				return mid;
			}
			else if (midWeek > pointWeek) {
				left = mid + 1;
			}
			else {
				right = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * Builds yyyymmdd from the 1989-based year, e.g. 35, 6, 15 give 20240615. It returns 0 for any
	 * zero field or for any class other than exactly these two.
	 */
	public static int mGET_DATE(Object obj) {
		int date = 0;
		byte StkYear = 0, StkMonth = 0, StkDay = 0;

		if (obj.getClass().equals(TEK_STK_DATA.class)) {
			TEK_STK_DATA tkdata = (TEK_STK_DATA) obj;
			StkYear = tkdata.StkYear;
			StkMonth = tkdata.StkMonth;
			StkDay = tkdata.StkDay;
		} else if (obj.getClass().equals(TEK_DIV_ADJUST_DATA.class)) {
			TEK_DIV_ADJUST_DATA adjustData = (TEK_DIV_ADJUST_DATA) obj;
			StkYear = adjustData.StkYear;
			StkMonth = adjustData.StkMonth;
			StkDay = adjustData.StkDay;
		} else {
			return date;
		}

		if (StkYear == 0 || StkMonth == 0 || StkDay == 0)
			return date;

		date = (StkYear + 1989) * 10000 + (StkMonth) * 100 + (StkDay);

		return date;
	}

	/**
	 * Minutes since midnight, e.g. 9:30 gives 570.
	 */
	public static int mGET_MINS(TEK_STK_DATA tData) {
		return tData.StkHour * 60 + tData.StkMin;
	}

	/**
	 * Stores one decoded K-line batch in the store matching its service and line type; dirty is
	 * set only on success.
	 */
	public boolean TekDataSave(KLINE_DECODE klinedesc) {

		if (debug) {
			Log.e(logTag, "TekDataSave," + klinedesc.byService + ","
					+ klinedesc.lInternalID);
		}

		if (klinedesc == null) {
			return false;
		}

		// For services 0x10 and 0x13 the internal id must be below maxSerialNo.
		if ((klinedesc.byService == 0x10 || klinedesc.byService == 0x13)
				&& klinedesc.lInternalID >= maxSerialNo) {
			return false;
		}

		if (klinedesc.lKLineCount <= 0) {
			return false;
		}

		STOCK_NAME_INFO StockInfo = new STOCK_NAME_INFO();
		StockInfo.ServiceID = TechService2Service(serviceType);
		StockInfo.StockSeq = (int) klinedesc.lInternalID;
		client.GetStkNameInfo(StockInfo);
		// Stocks with no name or marked deleted are rejected before anything is written.
		if ( StockInfo.StockName.StockName == null || StockInfo.StockName.StockName.length <= 0
				|| StockInfo.StockName.StockDel == 1) {
			Log.e(logTag, "TekDataSave: GetStkNameInfo failed! StockSeq="+StockInfo.StockSeq);
			return false;
		}

		if (klinedesc.iMinimumDate > 0) {
			state.count = (short)klinedesc.lInternalID;
			state.offset = klinedesc.iMinimumDate;
		}

		// With under 10 MB free (a positive reading), the day, future and minute stores are
		// deleted before writing.
		long availableSpace = TekDataDefine.getAvailableSpace();
		if ( availableSpace > 0 && availableSpace < 10 ){
			Log.e(logTag, "TekDataSave: space not enough:"+availableSpace+" MB");
			Context context = client.GetContext();
			if ( context != null ) {
				TekDB.delete(context);
				TekDBFuture.delete(context);
				TekFileMin.delete(context);
			}
		}

		boolean bSuccess=false;
		if (klinedesc.byService == 0x1d || klinedesc.byService == 0x1c
				|| klinedesc.byService == 0x1e
				|| klinedesc.byService == 0x11
				|| klinedesc.byService == 0x12) {
			TekDBFuture.getInstance().open();
			bSuccess = TekDBFuture.getInstance().WriteData(klinedesc,
					StockInfo);
			byte stkType = 0;
			// stkType stays 0 unless ServiceID is 2; then options selects 1 or 2.
			if (StockInfo.ServiceID == 2) {
			   if (klinedesc.options == 0)
				   stkType = 1;
			   else
				   stkType = 2;
			}
		  TekDBFuture.getInstance().setLastRequestMinDate(klinedesc.byService,
				klinedesc.lInternalID, stkType,
				klinedesc.iMinimumDate);
		  TekDBFuture.getInstance().close();
		} else if (klinedesc.lKLineType == 0 || klinedesc.lKLineType == 3
				|| klinedesc.lKLineType == 4) {
			TekDB.getInstance().open();
			bSuccess = TekDB.getInstance().saveKLines(klinedesc);
			TekDB.getInstance().close();
		  // update cache from daily data.
		  if ( klinedesc.byService == 0x10 && klinedesc.lInternalID == 5 ){
			int dbUpdateDate = client.GetTradeDate(1, (int)klinedesc.lInternalID);
			// A reload is needed when the trade date moved forward, the cache is missing, its
			// newest bar no longer matches lineInfo.LastDate, or it does not hold daily bars.
			boolean bCheckDate = ((lastTradeDate == 0) || (lastTradeDate < dbUpdateDate));
			boolean bNeedReLoad = bCheckDate
					|| (cachedRead == null || lineInfo == null
							|| lineInfo.LastDate != mGET_DATE(cachedRead.TekDataPtr[0]) || cachedRead.TekPeriod != 0);
			if (bNeedReLoad) {
				if (cachedRead == null)
					cachedRead = new TEK_STK_DATA_READ();
				if (lineInfo == null)
					lineInfo = new TEK_LINE_INFO();
				cachedRead.initialize();
				cachedRead.byService = klinedesc.byService;
				cachedRead.TekDataNum = 720;
				cachedRead.TekDataSeq = 5;
				cachedRead.TekDateStart = 0;
				cachedRead.TekDateEnd = -1;
				cachedRead.TekPeriod = 0;
				cachedRead.TekSupplyData = true;
				readDay(cachedRead, StockInfo,
						DateConvert.DateToDays(dbUpdateDate));
				TekFileMin.getInstance().setTekWeight(cachedRead);
				}
			 }
		} else if (klinedesc.lKLineType == 2) {
			STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
			timeData.ServiceID = TechService2Service(klinedesc.byService);
			timeData.StkSeq = (int) klinedesc.lInternalID;
			client.GetMarketTime(timeData);

			int lastDate = client.GetTradeDate(
					StockInfo.ServiceID, (short) StockInfo.StockSeq);
			TekFileMin.getInstance().open();
			bSuccess = TekFileMin.getInstance().save1MinToDB(klinedesc,
					StockInfo,lastDate,timeData) > 0;
			TekFileMin.getInstance().close();
		} else if (klinedesc.lKLineType == 1 ||
				klinedesc.lKLineType == 5 ||
				klinedesc.lKLineType == 6 || klinedesc.lKLineType == 7) {
			STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
			timeData.ServiceID = TechService2Service(klinedesc.byService);
			timeData.StkSeq = (int) klinedesc.lInternalID;
			client.GetMarketTime(timeData);

			int lastDate = client.GetTradeDate(
					StockInfo.ServiceID, (short) StockInfo.StockSeq);
			TekFileMin.getInstance().open();
			bSuccess = TekFileMin.getInstance().saveMinToDB(klinedesc,
					StockInfo,lastDate,timeData) > 0;
			TekFileMin.getInstance().close();
		} else {
			Log.e(logTag, "TekDataSaveMin error: No such type:"+klinedesc.lKLineType);
		}

		if (bSuccess) {
			dirty = true;
		}

		return bSuccess;
	}

	/**
	 * Defaults the second argument to true.
	 */
	public boolean TekDataReadYDay(TEK_STK_YESTERDAY_READ tek_stk_read) {
		return TekDataReadYDay(tek_stk_read, true);
	}
}
