package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_DATE_TIME;
import com.syronex.kernel.ifstockservice.SKYENC_FIN_SETPRICEFLAG;
import com.syronex.kernel.serviceapi.IFPRICE_FLAG;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Keeps up to 128 broadcast slots for this service; a stock holds one slot while at least one
 * caller still wants it.
 */
public class IFStockServiceDataClient extends BaseDataClient {
	// Header record at the start of the trade date info file
	private static class TradeDateHeader {
		public byte[] buffer = null;
		private IFStockMath codec = new IFStockMath(null);
		byte status = 0;
		int dateStamp = 0;
		int dateCount = 0;

		public TradeDateHeader() {
		}

		/**
		 * Returns false and leaves the fields unchanged when src holds fewer than 9 bytes from
		 * offset.
		 */
		public boolean fromBytes(byte[] src, int offset) {
			if (src.length >= offset + getSize()) {
				codec.init(src, offset);
				status = codec.getByte();
				dateStamp = codec.getInt();
				dateCount = codec.getInt();
				return true;
			}
			return false;
		}

		public byte[] toBytes() {
			// The same buffer is reused, so each call overwrites the array returned by the last
			// call.
			if (buffer == null) {
				buffer = new byte[getSize()];
			}

			codec.init(buffer, 0);
			codec.setByte(status);
			codec.setInt(dateStamp);
			codec.setInt(dateCount);
			return buffer;
		}

		public static int getSize() {
			return (1 + 4 + 4);
		}
	}

	public boolean m_bLoadResRawFile = false;

	private static final short MAX_STOCK_NAME_COUNT = 2000;
	private final String logTag;
	private final String serviceName;
	private final String dataMode;
	private final String clientLabel;
	private final String debugMode;

	private int priceVolumeId;
	private boolean bDataReady;
	private byte indexPriceFlag;
	private byte stockPriceFlag;
	private String dataDir;

	/**
	 * stockIds, filterMasks and slotRefCounts run in parallel by slot index; an id of 0 marks a
	 * free slot.
	 */
	private short[] stockIds;

	/**
	 * Holds the slot indexes of the stocks changed by the last allocate or release, matching
	 * changedStockIds entry by entry.
	 */
	public int[] m_nReqAddDelStkSeqRel;
	private int[] changedStockIds;
	private long[] filterMasks;
	private short activeStockCount;
	private boolean closeType;
	private short[] slotRefCounts;
	private short holeCapacity;

	private StockBroadcastFilter broadcastFilter;
	private int pendingRegisterCount;
	private CStockName stockName;
	private CStockTick stockTick;
	private CTwnRTProcessAPRequestStockData requestProcessor;
	private int[] relIds;
	private CTickSerialbyTime tickSerialByTime;
	private TwnRTStockNumber altStockNumber;

	private void clearCaches() {
		tickSerialByTime.clearAll();
		CTWNStkMinTick.Clear();
		CTWNStkTick.Clear();
		CTWNStkData.Clear();
	}

	private void loadPriceFlag() {
		String fullPath = dataDir + "priceflag";
		RandomAccessFile file = null;
		try {
			// If the file is missing, both flags keep their current values.
			file = new RandomAccessFile(fullPath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			indexPriceFlag = file.readByte();
			stockPriceFlag = file.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void savePriceFlag() {
		String fullPath = dataDir + "priceflag";
		File oldFile = new File(fullPath);
		// The old file is deleted first so the file ends up holding exactly two bytes: the index
		// flag, then the stock flag.
		oldFile.delete();
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(fullPath, "rw");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			file.writeByte(indexPriceFlag);
			file.writeByte(stockPriceFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void updatePriceFlag(IFPRICE_FLAG flag) {
		// Acts only on a change, so a repeated flag does not clear the caches or re-register.
		if (indexPriceFlag != flag.bIndexFlag || stockPriceFlag != flag.bStockFlag) {
			indexPriceFlag = flag.bIndexFlag;
			stockPriceFlag = flag.bStockFlag;

			SKYENC_FIN_SETPRICEFLAG setpriceflag = new SKYENC_FIN_SETPRICEFLAG();
			setpriceflag.bIndexPriceFlag = indexPriceFlag;
			setpriceflag.bStockPriceFlag = stockPriceFlag;

			Request(512, setpriceflag);
			// Cached ticks were built under the old flags, so they are dropped before broadcasts
			// are requested again in mode 1.
			clearCaches();
			savePriceFlag();
			requestStockBroadcast(broadcastFilter, 1);
		}
	}

	public void GetStockNameFunction(STOCK_NAME_INFO data) {
		stockName.GetStockName(data);
	}

	/**
	 * Finds holes (ranges of empty minute ticks) in the minute tick data of a stock.
	 */
	public void SearchMinTickHole(int nStockID, _StockHole pHole) {
		STOCK_TICK_MIN pData = new STOCK_TICK_MIN();
		// Only ids 1 to 1999 are searched; other ids, or a stock with no ticks, leave pHole
		// untouched.
		if (nStockID >= MAX_STOCK_NAME_COUNT || nStockID <= 0) {
			return;
		}
		CTWNStkMinTick.GetTickInfo(nStockID);
		int nTickCount = CTWNStkMinTick.GetDealCount(nStockID);
		if (nTickCount == 0) {
			return;
		}

		if (pHole.sRange == null) {
			pHole.sRange = new _sHoleRange[32];
		}
		pHole.nHole = 0;
		holeCapacity = (short) pHole.sRange.length;
		for (int j = 0; j < 32; j++) {
			pHole.sRange[j] = new _sHoleRange();
			pHole.sRange[j].End = -1;
		}

		boolean bStart2End = false;
		int nHolePos = 0;
		int i;
		for (i = 0; i < nTickCount; i++) {
			CTWNStkMinTick.GetDealTick(i, pData);
			// A hole opens at a tick with time 0 and a zero open or a missing price; the last tick
			// always adds an entry.
			if ((pData.wTime[i] == 0 && (pData.lOpen[i] == 0 || pData.lPrice[i] == 0 || pData.lPrice[i] == Integer.MIN_VALUE))
					&& !bStart2End
					|| (i == nTickCount - 1)) {
				if (i != nTickCount - 1) {
					bStart2End = true;
					nHolePos = i;
				}
				pHole.nHole++;
				// At 128 holes the count is reset to 0, so the caller sees no holes at all.
				if (pHole.nHole >= 128) {
					pHole.nHole = 0;
					break;
				}

				// Grow the range array by 32 entries when it is full
				if (pHole.nHole > holeCapacity) {
					_sHoleRange[] sRange = new _sHoleRange[holeCapacity];
					for (int j = 0; j < holeCapacity; j++) {
						sRange[j] = pHole.sRange[j];
					}
					holeCapacity += 32;
					pHole.sRange = new _sHoleRange[holeCapacity];
					for (int j = 0; j < holeCapacity; j++) {
						if (j < sRange.length) {
							pHole.sRange[j] = sRange[j];
						} else {
							pHole.sRange[j] = new _sHoleRange();
							pHole.sRange[j].End = -1;
						}
					}
				}
			} else {
				// A hole is closed after 254 ticks, or at the tick before the first one with a
				// time again.
				if (i - nHolePos == 254 && bStart2End) {
					pHole.sRange[pHole.nHole - 1].Start = (short) nHolePos;
					pHole.sRange[pHole.nHole - 1].End = (short) i;
				}
				else if (pData.wTime[i] != 0 && bStart2End)	{
					pHole.sRange[pHole.nHole - 1].Start = (short) nHolePos;
					pHole.sRange[pHole.nHole - 1].End = (short) (i - 1);
				} else {
					continue;
				}
				bStart2End = false;
			}
		}
		if (pHole.nHole == 0) {
			return;
		}

		if (bStart2End && pHole.nHole >= 2) {
			pHole.sRange[pHole.nHole - 2].Start = (short) nHolePos;
			pHole.sRange[pHole.nHole - 2].End = (short) (i - 1);
		}

		// When every tick was scanned, the last entry is marked open-ended, starting at the last
		// tick with End -1.
		if (i == nTickCount) {
			if (pHole.nHole >= 1) {
				if (pHole.sRange[pHole.nHole - 1] == null) {
					pHole.sRange[pHole.nHole - 1] = new _sHoleRange();
				}
				pHole.sRange[pHole.nHole - 1].Start = (short) (i - 1);
				pHole.sRange[pHole.nHole - 1].End = -1;
			}
		}
	}

	private void syncTradeDate(SKYDEC_FINANCE_DATE_TIME tradeDate) {
		int nIsFileFound = 1;
		String datePath = dataDir + "tradedateinfo";
		SKYDEC_FINANCE_DATE_TIME pLocalClientDate = null;
		RandomAccessFile file = null;

		TradeDateHeader header = new TradeDateHeader();
		byte[] headerBytes = new byte[header.getSize()];

		priceVolumeId = 0;

		pLocalClientDate = new SKYDEC_FINANCE_DATE_TIME();

		if (bDataReady == false) {
			if (m_bLoadResRawFile) {
				// Without a copied resource file, no local date is sent.
				nIsFileFound = copyResToFile("tradedateinfo_05", "raw", datePath) ? 1 : 0;
			}

			if (nIsFileFound == 1) {
				try {
					file = new RandomAccessFile(datePath, "rw");
					nIsFileFound = 0;
				} catch (FileNotFoundException e) {
				}
			}

			if (file != null) {
				try {
					file.seek(0);
					if (file.read(headerBytes) >= header.getSize()) {
						header.fromBytes(headerBytes, 0);

						// Status 3 means a date record follows the header; any other status sends
						// an empty date.
						if (header.status == 3) {
							int ndateTimeSize = SKYDEC_FINANCE_DATE_TIME.getSize();
							byte[] datetimeBytes = new byte[ndateTimeSize];
							file.read(datetimeBytes);
							pLocalClientDate.setBytes(datetimeBytes, 0);
						} else {
							pLocalClientDate = null;
						}

						if (nIsFileFound == 1) {
							pLocalClientDate = null;
						}
					} else {
						pLocalClientDate = null;
					}
				} catch (IOException e) {
					pLocalClientDate = null;
				}
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
			} else {
				pLocalClientDate = null;
			}
		} else {
			pLocalClientDate = null;
		}

		// A stored date with the same StaticCode as the server's date is reported with notice 1060
		// before the usual notices.
		if (pLocalClientDate != null && pLocalClientDate.StaticCode == tradeDate.StaticCode) {
			Notify((short) 1060, 0, null);
		}

		tradeDate.ClientType = 0;
		
		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);

		// The request always carries a date, even when no local date was read.
		if (pLocalClientDate == null) {
			pLocalClientDate = new SKYDEC_FINANCE_DATE_TIME();
		}
		IFRTStockUtility.WriteLog("send client's StaticCode=" + pLocalClientDate.StaticCode);
		pLocalClientDate.ClientType = 0;
		requestProcessor.RequestDataInfo(pLocalClientDate);
	}

	private void requestStockBroadcast(
			StockBroadcastFilter stkArg,
			int iMode) {
		WP_REQ_BROADCAST_STRUCT reqBroadcast = new WP_REQ_BROADCAST_STRUCT();
		WP_REQ_OLDTICK_STRUCT reqTick = new WP_REQ_OLDTICK_STRUCT();
		boolean[] bCurIsPrivate = new boolean[128];
		boolean bRegister = false;
		int nCanRequest = 0;

		// Between 1 and 128 stocks are accepted; anything else is ignored.
		if (stkArg.sStkCount <= 0
				|| stkArg.sStkCount > 128) {
			return;
		}

		reqBroadcast.iMode = iMode;

		switch (iMode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Modes 1 to 5 register the listed stocks as given, without touching the slot table.
			pendingRegisterCount = 0;
			bRegister = true;
			break;
		}

		if (stkArg.lFilterValue == 0) {
			// 取消廣播
			reqBroadcast.ClearFlag = false;
			reqBroadcast.byServiceID = 5;
			releaseStockSlots(stkArg, reqBroadcast);
			if (reqBroadcast.sCount > 0) {
				requestProcessor.requestUnBroadcast(reqBroadcast);
			}
			for (int j = 0; j < reqBroadcast.sCount; j++) {
				IFRTStockUtility.WriteLog(
						"regi",
						"stopBroadcast : iid=" + reqBroadcast.nInternalID[j]
								+ String.format(",lFilterValue=%016x", stkArg.lFilterValue));
			}
			return;
		}

		reqBroadcast.ClearFlag = false;
		reqBroadcast.byServiceID = 5;
		if (bRegister == true) {
			for (int i = 0; i < stkArg.sStkCount; i++) {
				reqBroadcast.bAdd[i] = true;
				reqBroadcast.nInternalID[i] = (short) stkArg.nStkIDList[i];
				if (iMode == 3
						|| iMode == 4) {
					reqBroadcast.byRelativeID[i] = (byte) relIds[i];
				} else {
					reqBroadcast.byRelativeID[i] = (byte) m_nReqAddDelStkSeqRel[i];
				}
			}

			reqBroadcast.sCount = (short) stkArg.sStkCount;
		} else {
			allocateStockSlots(stkArg, reqBroadcast);
		}

		// 2 means the slot step produced nothing to send.
		if (pendingRegisterCount == 2) {
			return;
		}

		if (iMode == 2) {
			reqBroadcast.ClearFlag = true;
		}

		for (int i = 0; i < 128; i++) {
			bCurIsPrivate[i] = false;
		}

		boolean bPrivate = false;
		for (int i = 0; i < stkArg.sStkCount; i++) {
			boolean bprivate = false;
			reqBroadcast.Option = 0;
			// An all-ones filter selects every option at once.
			if ((stkArg.lFilterValue & ~0L) == -1L) {
				reqBroadcast.Option = 0xbd;
				bprivate = true;
				IFRTStockUtility.WriteLog("data", "filter : DB_STOCK_ALL");
			} else {
				if ((stkArg.lFilterValue & 0x1L) != 0
						|| (stkArg.lFilterValue & 0x10L) != 0) {
					reqBroadcast.Option |= 0x80;
					bprivate = true;
				}
				if ((stkArg.lFilterValue & 0x4L) != 0
						|| (stkArg.lFilterValue & 0x200L) != 0) {
					reqBroadcast.Option |= 0xc;
					bprivate = true;
				}
				if ((stkArg.lFilterValue & 0x2L) != 0
						|| (stkArg.lFilterValue & 0x20L) != 0
						|| (stkArg.lFilterValue & 0x8L) != 0) {
					reqBroadcast.Option |= 0x1;
					bprivate = true;
				}
				if ((stkArg.lFilterValue & 0x40L) != 0
						|| (stkArg.lFilterValue & 0x80L) != 0) {
					reqBroadcast.Option |= 0x10;
					bprivate = true;
				}

				if ((stkArg.lFilterValue & 0x8000L) != 0) {
					reqBroadcast.Option |= 0x20;
					bprivate = true;
				}
			}

			// Option is shared by all stocks and rebuilt per stock, so the value from the last
			// stock is the one sent.
			reqBroadcast.Option |= 0x80;
			bCurIsPrivate[i] = true;
			bPrivate = bprivate;
		}

		if (bPrivate) {
			IFRTStockUtility.WriteLog("data", "register count=" + reqBroadcast.sCount);
			for (int i = 0; i < reqBroadcast.sCount; i++) {
				IFRTStockUtility.WriteLog("regi", "requestBroadcast : iid=" + reqBroadcast.nInternalID[i]
						+ String.format(",lFilterValue=%016x ", stkArg.lFilterValue));
			}
			requestProcessor.requestBroadcast(
					reqBroadcast,
					bCurIsPrivate,
					closeType);
		}

		STOCK_NAME_INFO stockNameData = new STOCK_NAME_INFO();

		for (int i = 0; i < stkArg.sStkCount; i++) {
			nCanRequest = 0;
			long lFilterValue = 0;

			// In modes other than 0, the filter comes from the slot table, which holds the union
			// of every caller's bits.
			if (iMode != 0) {
				lFilterValue = 0;
				for (int j = 0; j < 128; j++) {
					if (stockIds[j] == stkArg.nStkIDList[i]) {
						lFilterValue = filterMasks[j];
					}
				}
			} else {
				lFilterValue = stkArg.lFilterValue;
			}

			if ((lFilterValue & ~0L) == -1L) {
				IFRTStockUtility.WriteLog("data", "filter : DB_STOCK_ALL");
				// An all-ones filter stops tick requests for the remaining stocks too.
				break;
			}

			// With closeType set, stocks whose name is unknown or whose attribute is 1 get no tick
			// request.
			if (closeType) {
				stockNameData.StockSeq = stkArg.nStkIDList[i];
				if (stockName.GetStockName(stockNameData)) {
					if (stockNameData.StockName.StockAttrib == 1) {
						continue;
					}
				} else {
					continue;
				}
			}

			reqTick.byServiceID = 5;
			reqTick.nInternalID = (short) stkArg.nStkIDList[i];

			if ((lFilterValue & 0x80000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_TICK");
			}

			if ((lFilterValue & 0x100000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_TICK_MIN");
				reqTick.Mode = 1;
				nCanRequest = 1;
			}

			if ((lFilterValue & 0x100000000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_TICK_MIN_OPEN");
				reqTick.Mode = 1;
				nCanRequest = 1;
			}

			if ((lFilterValue & 0x1000000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_PRICE_VOL_TABLE");
				// This check comes last, so the price-volume mode wins over minute-tick mode 1.
				reqTick.Mode = 0x1000000;
				nCanRequest = 1;
				// Stored price-volume data is dropped before it is requested again.
				stockTick.DelPriceVolumeData(reqTick.nInternalID);
			}

			if (nCanRequest == 1) {
				IFRTStockUtility.WriteLog("data", "  request tick filter : nCanRequest=" + nCanRequest);
				requestProcessor.requestOldTick(
						reqTick.byServiceID,
						reqTick.nInternalID,
						reqTick.Mode,
						iMode);
			}
		}
	}

	private void releaseStockSlots(StockBroadcastFilter Filter,
			WP_REQ_BROADCAST_STRUCT reqBroadcast) {
		int delCount = 0;
		int idx = -1;

		Arrays.fill(changedStockIds, 0);
		// Stays 2 unless some slot is actually freed.
		pendingRegisterCount = 2;

		for (int i = 0; i < Filter.sStkCount; i++) {
			idx = -1;
			for (int j = 0; j < 128; j++) {
				if (stockIds[j] == 0) {
					continue;
				}

				if (stockIds[j] == Filter.nStkIDList[i]) {
					idx = j;
					break;
				}
			}

			if (idx == -1 || slotRefCounts[idx] <= 0) {
				continue;
			}

			--slotRefCounts[idx];
			// A slot is freed only when its last reference goes; earlier releases are not sent.
			if (slotRefCounts[idx] == 0) {
				pendingRegisterCount = 1;
			} else {
				continue;
			}

			if (activeStockCount > 0) {
				--activeStockCount;
			}

			stockIds[idx] = 0;
			filterMasks[idx] = 0;
			m_nReqAddDelStkSeqRel[delCount] = idx;
			changedStockIds[delCount] = Filter.nStkIDList[i];
			delCount++;
		}

		// The filter list is rewritten to hold only the freed ids, so the caller sees what was
		// released.
		Filter.sStkCount = (short) delCount;
		reqBroadcast.sCount = (short) delCount;
		if (delCount != 0) {
			if (delCount > Filter.nStkIDList.length) {
				Filter.nStkIDList = null;
				Filter.nStkIDList = new int[delCount];
			}

			int m = 0;
			for (int i = 0; i < delCount; i++) {
				Filter.nStkIDList[i] = changedStockIds[i];
				if (m_nReqAddDelStkSeqRel[i] >= 128
						|| m_nReqAddDelStkSeqRel[i] < 0) {
					continue;
				}

				reqBroadcast.bAdd[m] = false;
				reqBroadcast.nInternalID[m] = (short) Filter.nStkIDList[i];
				reqBroadcast.byRelativeID[m] = (byte) m_nReqAddDelStkSeqRel[i];
				m++;
			}
		} else {
			Arrays.fill(Filter.nStkIDList, 0);
		}
	}

	private void allocateStockSlots(StockBroadcastFilter Filter,
			WP_REQ_BROADCAST_STRUCT reqBroadcast) {
		short sCount = 0;
		int idx = -1;
		boolean bClean = false;

		// At most 127 stocks per request; a larger request sends nothing.
		if (Filter.sStkCount >= 128) {
			// Request too many stocks
			pendingRegisterCount = 2;
			return;
		}

		Arrays.fill(changedStockIds, 0);
		for (int i = 0; i < Filter.sStkCount; i++) {
			idx = -1;

			for (int j = 0; j < 128; j++) {
				if (stockIds[j] == 0 || slotRefCounts[j] == 0) {
					continue;
				}
				if (Filter.nStkIDList[i] == stockIds[j]) {
					idx = j;
					break;
				}
			}

			// 沒找到代碼
			if (idx == -1) {
				// With no active stocks, leftover ids and counts are wiped so every slot is free.
				if (activeStockCount == 0) {
					Arrays.fill(stockIds, (short)0);
					Arrays.fill(slotRefCounts, (short)0);
				}
				for (int j = 0; j < 128; j++) {
					if (bClean) {
						break;
					}
					if (stockIds[j] == 0) {
						bClean = true;
						idx = j;
						break;
					}
				}
				if (bClean == false) {
					// When no slot is free, the request is reset and nothing is reported for any
					// stock.
					resetRequest();
					sCount = 0;
					break;
				}
				activeStockCount++;
				bClean = false;
				stockIds[idx] = (short) Filter.nStkIDList[i];
				slotRefCounts[idx] = 1;
				filterMasks[idx] = Filter.lFilterValue;
				m_nReqAddDelStkSeqRel[sCount] = idx;
				changedStockIds[sCount] = Filter.nStkIDList[i];
				sCount++;
			} else if (idx != -1) {
				slotRefCounts[idx]++;

				// A stock already held is resent only when the new filter adds bits it did not
				// have.
				if ((filterMasks[idx] & Filter.lFilterValue) != Filter.lFilterValue) {
					filterMasks[idx] |= Filter.lFilterValue;
					m_nReqAddDelStkSeqRel[sCount] = idx;
					changedStockIds[sCount] = Filter.nStkIDList[i];
					sCount++;
				}
			}
		}

		Filter.sStkCount = sCount;
		reqBroadcast.sCount = sCount;
		if (sCount != 0) {
			pendingRegisterCount = 0;
			IFRTStockUtility.WriteLog("regi", "Register,count=" + sCount);
			int m = 0;
			for (int i = 0; i < sCount; i++) {
				Filter.nStkIDList[i] = (short) changedStockIds[i];
				if (m_nReqAddDelStkSeqRel[i] >= 128
						|| m_nReqAddDelStkSeqRel[i] < 0) {
					continue;
				}

				reqBroadcast.bAdd[m] = true;
				reqBroadcast.nInternalID[m] = (short) changedStockIds[i];
				reqBroadcast.byRelativeID[m] = (byte) m_nReqAddDelStkSeqRel[i];
				m++;
			}
		} else {
			pendingRegisterCount = 2;
			Arrays.fill(Filter.nStkIDList, 0);
		}
	}
}
