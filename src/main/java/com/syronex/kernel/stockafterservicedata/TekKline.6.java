package com.syronex.kernel.stockafterservicedata;
import android.os.SystemClock;
import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHECK_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHG_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TekKline {
	/* state of the last supply request, used to throttle repeated requests */
	private class SupplyState {

		byte service;
		short count;
		byte period;
		byte minute;
		long timestamp;
		boolean mergePeriod;		
		
		int offset;
	}
	
	private static String logTag = "TekKline"; 
	private boolean debug = false;
	private StockAfterServiceDataClient client = null;
	/* private data */
	private RandomAccessFile dataFile = null;
	private HIS_HEADER header = null;
	private TEK_STK_DATA_READ currentRead = null;
	private String dataDir;
	private byte serviceType;
	
	private SupplyState state = null;
	private boolean dirty = true;
	
	private static TEK_STK_DATA_READ cachedRead;
	
	/**
	 * True only when this instance has a header, the open file still has the given size and every
	 * listed header field is equal. An error reading the length counts as a mismatch. The
	 * parameter shadows the field, so this.header is the instance's own copy.
	 */
	private boolean isHeaderMatch(HIS_HEADER header, long fileSize) {
		if (this.header == null) return false;
		
		try {
			if (dataFile.length() != fileSize) return false;
		} catch (IOException e) {
			return false;
		}
		
		if (header.byChecksum != this.header.byChecksum
				|| header.byDay != this.header.byDay
				|| header.byDDay != this.header.byDDay
				|| header.byDMonth != this.header.byDMonth
				|| header.byDYear != this.header.byDYear
				|| header.byFDay != this.header.byFDay
				|| header.byFMonth != this.header.byFMonth
				|| header.byFYear != this.header.byFYear
				|| header.byMDay != this.header.byMDay
				|| header.byMMonth != this.header.byMMonth
				|| header.byMonth != this.header.byMonth
				|| header.byMYear != this.header.byMYear
				|| header.byService != this.header.byService
				|| header.byVersion != this.header.byVersion
				|| header.byWDay != this.header.byWDay
				|| header.byWMonth != this.header.byWMonth
				|| header.byWYear != this.header.byWYear
				|| header.byYear != this.header.byYear
				|| header.iMaxBlockNo != this.header.iMaxBlockNo
				|| header.nBlockSize != this.header.nBlockSize
				|| header.nFileVersion != this.header.nFileVersion
				|| header.nIndexCount != this.header.nIndexCount
				|| header.nMaxIndexNo != this.header.nMaxIndexNo
				|| header.nMaxSerialNo != this.header.nMaxSerialNo) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false only for a null argument; the outcome is in retV. 0 means the sdcard file is
	 * usable, 1 means no directory or no file, -1 means a read error and 2 means a pattern or
	 * service mismatch. Without an open local file, any nonzero code becomes 4 and zero becomes 3.
	 * With one, the local header is copied out and the sdcard code is kept.
	 */
	public boolean TekDataCheckPreload(TEK_STK_DATA_CHECK_PRELOAD preloadInfo) {
		if (preloadInfo == null) return false;
		preloadInfo.retV = 0;
		if (preloadInfo.filePath == null) {
			/* no data dir, so nothing at all */
			preloadInfo.retV = 1;
		} else {
			if (!endsWithSeparator(preloadInfo.filePath)) {
				// The path is normalised in the caller's object, so preloadInfo.filePath keeps the
				// added slash.
				preloadInfo.filePath = preloadInfo.filePath + '/';
			}
			String sdcardFile = preloadInfo.filePath + TekDataDefine.gszFileName[0][TechService2Service(preloadInfo.byService)];
			File file = new File(sdcardFile);
			if (!file.exists()) {
				preloadInfo.retV = 1;
			} else {
				byte[] headerBytes = new byte[preloadInfo.sdcardHeader.GetSize()];
				boolean headerRead = false;
				try {
					RandomAccessFile dFile = new RandomAccessFile(sdcardFile, "r");
					dFile.seek(0);
					dFile.read(headerBytes, 0, headerBytes.length);
					dFile.close();
					headerRead = true;
				} catch (FileNotFoundException e) {
					preloadInfo.retV = 1;
				} catch (IOException e) {
					preloadInfo.retV = -1;
					Log.e(logTag, "TekDataCheckPreload: sdcard error:" + e.getMessage());
				}
				if (headerRead) {
					preloadInfo.sdcardHeader.SetBytes(headerBytes);
					String tekPattern = TekDataDefine.gszFilePattern[0][TechService2Service(preloadInfo.byService)];
					String sdcardPattern = String.valueOf(preloadInfo.sdcardHeader.sPattern);
					// Only an sdcard header with service 5 or 1 and the expected file pattern is
					// accepted. It must also map to this instance's service, otherwise retV is 2.
					if ((5 == preloadInfo.sdcardHeader.byService ||
						 1 == preloadInfo.sdcardHeader.byService) &&
						tekPattern.compareTo(sdcardPattern)==0) {
							if (TechService2Service(serviceType) != preloadInfo.sdcardHeader.byService) {
								preloadInfo.retV = 2;
							}
					} else {		
						preloadInfo.retV = 2;
					}
				}
			}
		}
		if (dataFile == null) {
			if (preloadInfo.retV != 0) 
				preloadInfo.retV = 4;
			else preloadInfo.retV = 3;
		} else {
			// Relies on header being loaded whenever dataFile is open.
			preloadInfo.localHeader.byChecksum = header.byChecksum;
			preloadInfo.localHeader.byDay = header.byDay;
			preloadInfo.localHeader.byDDay = header.byDDay;
			preloadInfo.localHeader.byDMonth = header.byDMonth;
			preloadInfo.localHeader.byDYear = header.byDYear;
			preloadInfo.localHeader.byFDay = header.byFDay;
			preloadInfo.localHeader.byFMonth = header.byFMonth;
			preloadInfo.localHeader.byFYear = header.byFYear;
			preloadInfo.localHeader.byMDay = header.byMDay;
			preloadInfo.localHeader.byMMonth = header.byMMonth;
			preloadInfo.localHeader.byMonth = header.byMonth;
			preloadInfo.localHeader.byMYear = header.byMYear;
			preloadInfo.localHeader.byService = header.byService;
			preloadInfo.localHeader.byVersion = header.byVersion;
			preloadInfo.localHeader.byWDay = header.byWDay;
			preloadInfo.localHeader.byWMonth = header.byWMonth;
			preloadInfo.localHeader.byWYear = header.byWYear;
			preloadInfo.localHeader.byYear = header.byYear;
			preloadInfo.localHeader.iMaxBlockNo = header.iMaxBlockNo;
			preloadInfo.localHeader.nBlockSize = header.nBlockSize;
			preloadInfo.localHeader.nFileVersion = header.nFileVersion;
			preloadInfo.localHeader.nIndexCount = header.nIndexCount;
			preloadInfo.localHeader.nMaxIndexNo = header.nMaxIndexNo;
			preloadInfo.localHeader.nMaxSerialNo = header.nMaxSerialNo;
		}
		return true;
	}
	
	public void TekDataInitialPreload(TEK_STK_DATA_CHG_PRELOAD chgPreload) {
		initialPreload(chgPreload.byService, chgPreload.filePath);
	}
	
	private boolean endsWithSeparator(String filePath) {
		return (filePath.endsWith("/") || filePath.endsWith("\\"));						   
	}
	
	public boolean TekDataSupply(TEK_STK_DATA_READ currentRead, boolean fromHead) {
		TEK_STK_YESTERDAY_READ yRead = new TEK_STK_YESTERDAY_READ();
		yRead.bSupply = false;
		yRead.byService = currentRead.byService;
		yRead.iCount = 1;
		yRead.pYData[0].TekDataSeq = currentRead.TekDataSeq;
		yRead.pYData[0].OptionType = currentRead.OptionType;
		// The yesterday read runs a second time with bSupply set, and only when the first read
		// returned true.
		if (TekDataReadYDay(yRead)) {
			yRead.bSupply = true;
			TekDataReadYDay(yRead);
		}
		if (fromHead) {
			// Zeroing the timestamp clears the throttle window for a from-head request.
			state.timestamp = 0;
		}
		return TekDataSupply(currentRead, yRead);
	}
	
	public boolean TekDataSupply(TEK_STK_DATA_READ currentRead, TEK_STK_YESTERDAY_READ yRead) {
		if (debug) Log.e(logTag, "TekDataSupply");
		byte serviceID = TechService2Service(currentRead.byService);
		int tradeDate = client.GetTradeDate(serviceID, currentRead.TekDataSeq);
		// Without a trade date nothing is supplied and the throttle state is left unchanged.
		if (tradeDate <= 0) {
			KernelLog.e("JaneRoe", "No TradeDate");
			return false;
		}
		int minusDateBase = DateConvert.DateToDays(tradeDate);
		boolean isTrue = false;
		if (state.service != currentRead.byService
				|| state.count != currentRead.TekDataSeq
				|| state.period != currentRead.TekPeriod
				|| state.minute != currentRead.TekMinute
				|| state.mergePeriod != currentRead.IsMergePeriod) {
		
			// Only a change of service, sequence or merge flag resets the offset. A change of
			// period or minute alone keeps the offset but still clears the timestamp.
			if (state.service != serviceID
					|| state.count != currentRead.TekDataSeq
					|| state.mergePeriod != currentRead.IsMergePeriod) {
				state.offset = 0;
			}
			state.service = currentRead.byService;
			state.count = currentRead.TekDataSeq;
			state.period = (byte) currentRead.TekPeriod;
			state.timestamp = 0;
			state.minute = (byte) currentRead.TekMinute;
			state.mergePeriod = currentRead.IsMergePeriod;
		}
		long curTimestamp = SystemClock.uptimeMillis();
		long picoTimestamp = state.timestamp + 3000;
		/* ignore a repeated request for the same stock within 3 seconds */
		if (state.count == currentRead.TekDataSeq && state.mergePeriod == currentRead.IsMergePeriod && picoTimestamp > curTimestamp) {
			KernelLog.e("JaneRoe", currentRead.TekDataSeq + ", Supply Too fast");
			return false;
		}
		// The timestamp is taken before the supply runs, so a supply that later fails still blocks
		// repeats for the next 3 seconds.
		state.timestamp = SystemClock.uptimeMillis();
		if (currentRead.TekPeriod == 0 || currentRead.TekPeriod == 1 || currentRead.TekPeriod == 2) {
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
			stockInfo.ServiceID = serviceID;
			stockInfo.StockSeq = currentRead.TekDataSeq;
			client.GetStkNameInfo(stockInfo);
			// Services 17, 18, 28, 29 and 30 are served by TekDBFuture. Every other service goes
			// through requestKLineByDate or TekFileMin.
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				TekDBFuture.getInstance().open();
				isTrue = TekDBFuture.getInstance().Supply(currentRead, minusDateBase, state.offset, yRead);
				// For a merged-period stock with AMPMFlag set, a second supply runs for the
				// sequence in StockName.Seq, with its own trade date and yesterday data. When it
				// runs, its result replaces the first one in isTrue. When that sequence has no
				// trade date, the first result stands.
				if (currentRead.IsMergePeriod && stockInfo.StockName.AMPMFlag) {
					 TEK_STK_DATA_READ mergePeriodRecvPack = new TEK_STK_DATA_READ();
					 mergePeriodRecvPack.byService = currentRead.byService;
					 mergePeriodRecvPack.IsMergePeriod = currentRead.IsMergePeriod;
					 mergePeriodRecvPack.OptionType = currentRead.OptionType;
					 mergePeriodRecvPack.TekDataNum = currentRead.TekDataNum;
					 mergePeriodRecvPack.TekDataPos = currentRead.TekDataPos;
					 mergePeriodRecvPack.TekDataSeq = (short) stockInfo.StockName.Seq;
					 mergePeriodRecvPack.TekDateEnd = currentRead.TekDateEnd;
					 mergePeriodRecvPack.TekDateStart = currentRead.TekDateStart;
					 mergePeriodRecvPack.TekMinEnd = currentRead.TekMinEnd;
					 mergePeriodRecvPack.TekMinStart = currentRead.TekMinStart;
					 mergePeriodRecvPack.TekMinute = currentRead.TekMinute;
					 mergePeriodRecvPack.TekPeriod = currentRead.TekPeriod;
					 mergePeriodRecvPack.TekPeriodEndOnly = currentRead.TekPeriodEndOnly;
					 mergePeriodRecvPack.TekSupplyData = currentRead.TekSupplyData;
					 mergePeriodRecvPack.TekWeightingData = currentRead.TekWeightingData;
					 int tradeDate2 = client.GetTradeDate(serviceID, mergePeriodRecvPack.TekDataSeq);
					 if(tradeDate2 > 0) {
						int minusDateBase2 = DateConvert.DateToDays(tradeDate2);
						TEK_STK_YESTERDAY_READ tekYesterdayReadPack = new TEK_STK_YESTERDAY_READ();
						tekYesterdayReadPack.byService = mergePeriodRecvPack.byService;
						tekYesterdayReadPack.iCount = 1;
						tekYesterdayReadPack.pYData[0].TekDataSeq = mergePeriodRecvPack.TekDataSeq;
						tekYesterdayReadPack.pYData[0].OptionType = mergePeriodRecvPack.OptionType;
						if(TekDataReadYDay(tekYesterdayReadPack)) {
							tekYesterdayReadPack.bSupply = true;
							TekDataReadYDay(tekYesterdayReadPack);
						}
						isTrue = TekDBFuture.getInstance().Supply(mergePeriodRecvPack, minusDateBase2, state.offset, tekYesterdayReadPack);
					}
				}
				// TekDBFuture is opened and closed around each request, so no handle stays open
				// between calls.
				TekDBFuture.getInstance().close();
			} else {
				requestKLineByDate(currentRead, stockInfo, minusDateBase, state.offset, yRead);
				// This path always reports success, whatever requestKLineByDate does.
				isTrue = true;
			}
		} else if (currentRead.TekPeriod == 3) {
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
				stockInfo.ServiceID = serviceID;
				stockInfo.StockSeq = currentRead.TekDataSeq;
				client.GetStkNameInfo(stockInfo);
				TekDBFuture.getInstance().open();
				isTrue = TekDBFuture.getInstance().supplyMin(currentRead, stockInfo, minusDateBase, yRead, false);
				if (currentRead.IsMergePeriod && stockInfo.StockName.AMPMFlag) {
					 TEK_STK_DATA_READ mergePeriodRecvPack = new TEK_STK_DATA_READ();
					 mergePeriodRecvPack.byService = currentRead.byService;
					 mergePeriodRecvPack.IsMergePeriod = currentRead.IsMergePeriod;
					 mergePeriodRecvPack.OptionType = currentRead.OptionType;
					 mergePeriodRecvPack.TekDataNum = currentRead.TekDataNum;
					 mergePeriodRecvPack.TekDataPos = currentRead.TekDataPos;
					 mergePeriodRecvPack.TekDataSeq = (short) stockInfo.StockName.Seq;
					 mergePeriodRecvPack.TekDateEnd = currentRead.TekDateEnd;
					 mergePeriodRecvPack.TekDateStart = currentRead.TekDateStart;
					 mergePeriodRecvPack.TekMinEnd = currentRead.TekMinEnd;
					 mergePeriodRecvPack.TekMinStart = currentRead.TekMinStart;
					 mergePeriodRecvPack.TekMinute = currentRead.TekMinute;
					 mergePeriodRecvPack.TekPeriod = currentRead.TekPeriod;
					 mergePeriodRecvPack.TekPeriodEndOnly = currentRead.TekPeriodEndOnly;
					 mergePeriodRecvPack.TekSupplyData = currentRead.TekSupplyData;
					 mergePeriodRecvPack.TekWeightingData = currentRead.TekWeightingData;
					 int tradeDate2 = client.GetTradeDate(serviceID, mergePeriodRecvPack.TekDataSeq);
					 if(tradeDate2 > 0) {
						int minusDateBase2 = DateConvert.DateToDays(tradeDate2);
						TEK_STK_YESTERDAY_READ tekYesterdayReadPack = new TEK_STK_YESTERDAY_READ();
						tekYesterdayReadPack.byService = mergePeriodRecvPack.byService;
						tekYesterdayReadPack.iCount = 1;
						tekYesterdayReadPack.pYData[0].TekDataSeq = mergePeriodRecvPack.TekDataSeq;
						tekYesterdayReadPack.pYData[0].OptionType = mergePeriodRecvPack.OptionType;
						if(TekDataReadYDay(tekYesterdayReadPack)) {
							tekYesterdayReadPack.bSupply = true;
							TekDataReadYDay(tekYesterdayReadPack);
						}
						isTrue = TekDBFuture.getInstance().supplyMin(mergePeriodRecvPack, stockInfo, minusDateBase2, tekYesterdayReadPack, true);
					}
				}
				TekDBFuture.getInstance().close();
			} else {
				STOCK_TIME_DATA stdata = new STOCK_TIME_DATA();
				stdata.ServiceID = TechService2Service(currentRead.byService);
				stdata.StkSeq = currentRead.TekDataSeq;
				client.GetMarketTime(stdata);
				TekFileMin.getInstance().open();
				isTrue = TekFileMin.getInstance().supplyMin(currentRead, minusDateBase, yRead, stdata, client);
				TekFileMin.getInstance().close();
			}
		}
		// Periods other than 0 to 3 match no branch and return false.
		return isTrue;
	}
	
	/**
	 * Overwrites the shared currentRead, with offset as the record count and the full date range
	 * from 0 to -1. The result is false only for a throttled call or a period outside 0 to 3; the
	 * outcome of the supply itself is not returned. Unlike the other overload, the trade date is
	 * not checked here.
	 */
	public boolean TekDataSupply(int byService, int TekDataSeq, int OptionType, boolean IsMergePeriod, int period, int minute, int offset, TEK_STK_YESTERDAY_READ yRead) {
		currentRead.initialize();
		currentRead.TekDataNum = (short) offset;
		currentRead.TekDataPos = 0;
		short seq = currentRead.TekDataSeq = (short) TekDataSeq;
		currentRead.byService = (byte) byService;
		currentRead.OptionType = (byte) OptionType;
		currentRead.TekPeriod = (short) period;
		currentRead.TekDateStart = 0;
		currentRead.TekDateEnd = -1;
		if (debug) Log.e(logTag, "TekDataSupply");
		byte serviceID = TechService2Service(byService);
		int tradeDate = client.GetTradeDate(serviceID, TekDataSeq);
		int minusDateBase = DateConvert.DateToDays(tradeDate);
		boolean isTrue = true;
		if (state.service != serviceID
				|| state.count != TekDataSeq
				|| state.mergePeriod != IsMergePeriod
				|| state.period != period
				|| state.minute != minute) {
			if (state.service != serviceID
					|| state.count != TekDataSeq
					|| state.mergePeriod != IsMergePeriod) {
				state.offset = 0;
			}
			state.service = serviceID;
			state.count = seq;
			state.period = (byte) period;
			state.timestamp = 0;
			state.minute = (byte) minute;
			state.mergePeriod = IsMergePeriod;
		}
		long curTimestamp = SystemClock.uptimeMillis();
		long picoTimestamp = state.timestamp + 3000;
		// state.count is a short, so the throttle and the offset only carry over when TekDataSeq
		// fits in a short. 40000 is stored as -25536 and never matches again, so every such call
		// resets the offset and runs.
		if (state.count == TekDataSeq && state.mergePeriod == IsMergePeriod && picoTimestamp > curTimestamp) {
			return false;
		}
		state.timestamp = curTimestamp;
		if (period == 0 || period == 1 || period == 2) {
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
			stockInfo.ServiceID = serviceID;
			stockInfo.StockSeq = TekDataSeq;
			client.GetStkNameInfo(stockInfo);
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				TekDBFuture.getInstance().open();
				TekDBFuture.getInstance().ReadData(currentRead, stockInfo);
				TekDBFuture.getInstance().Supply(currentRead, minusDateBase, state.offset, yRead);
				TekDBFuture.getInstance().close();
			} else {
				TekDB.getInstance().open();
				TekDB.getInstance().readStkData(currentRead, stockInfo);
				TekDB.getInstance().close();
				requestKLineByDate(currentRead, stockInfo, minusDateBase, state.offset, yRead);
			}
		} else if (period == 3) {
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
				stockInfo.ServiceID = serviceID;
				stockInfo.StockSeq = TekDataSeq;
				client.GetStkNameInfo(stockInfo);
				TekDBFuture.getInstance().open();
				TekDBFuture.getInstance().supplyMin(currentRead, stockInfo, minusDateBase, yRead, false);
				TekDBFuture.getInstance().close();
			} else {
				STOCK_TIME_DATA stdata = new STOCK_TIME_DATA();
				stdata.ServiceID = TechService2Service(currentRead.byService);
				stdata.StkSeq = currentRead.TekDataSeq;
				client.GetMarketTime(stdata);
				TekFileMin.getInstance().open();
				TekFileMin.getInstance().supplyMin(currentRead, minusDateBase, yRead, stdata, client);
				TekFileMin.getInstance().close();
			}
		} else {
			isTrue = false;
		}
		return isTrue;
	}
	
	/**
	 * Marks the data dirty. Period 3 always clears the stock's data first. Other periods clear
	 * only when bFromHead is set, then call TekDataSupplyLastDate. Both paths supply with fromHead
	 * true, so the throttle timestamp is cleared before each supply.
	 */
	public void TekDataSupplySingleStock(TEK_STK_DATA_SUPPLY stSupplyPack, boolean bFromHead) {
		if (debug)Log.e(logTag, "TekDataSupplySingleStock");
		dirty = true;
		if (stSupplyPack.TekPeriod == 3) {
			clearOneStock(stSupplyPack.byService, stSupplyPack.TekDataSeq, stSupplyPack.optionType);
			currentRead.byService = stSupplyPack.byService;
			currentRead.TekDataSeq = stSupplyPack.TekDataSeq;
			currentRead.TekPeriod = 3;
			currentRead.OptionType = stSupplyPack.optionType;
			currentRead.TekDataPos = 0;
			currentRead.TekDataNum = 0;
			currentRead.TekDateStart = 0;
			currentRead.TekDateEnd = -1;
			currentRead.TekMinute = stSupplyPack.TekMinute;
			currentRead.TekSupplyData = true;
			currentRead.TekWeightingData = false;
			TekDataSupply(currentRead, true);
		} else {
			if (bFromHead) {
				clearStock(stSupplyPack.byService, stSupplyPack.TekDataSeq, stSupplyPack.optionType);		
			}
			TekDataSupplyLastDate(stSupplyPack);

			currentRead.byService = stSupplyPack.byService;
			currentRead.TekDataSeq = stSupplyPack.TekDataSeq;
			currentRead.TekPeriod = stSupplyPack.TekPeriod;
			currentRead.OptionType = stSupplyPack.optionType;
			currentRead.TekDataPos = 0;
			currentRead.TekDataNum = 0;
			currentRead.TekDateStart = 0;
			currentRead.TekDateEnd = -1;
			currentRead.TekSupplyData = true;
			currentRead.TekWeightingData = false;
			TekDataSupply(currentRead, true);
		}
	}
}
