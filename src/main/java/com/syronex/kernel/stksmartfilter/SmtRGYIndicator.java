/*
 * Turns stored K-line bars, live quotes and today's minute ticks into RGY indicator readings for
 * one or many stocks, and ranks stocks by volume ratio for the selection tabs. The signal entry
 * points (CalRTSignal, CalRTSignalAll, CalMobileDiagnosisMulti, CalStockLightValue) fill a
 * 720-slot bar array from oldest to newest and hand it to SmtIndicator through CalRGYSignal or
 * CalAHKeyVal. They then read the newest values back through GetCalValueCnt and GetCalValue, which
 * scan indicatorBuffers, the same arrays passed to SmtIndicator.Init. Results must be read right
 * after the computation they belong to, because the next computation reuses those rows along with
 * priceScale and dataLength. Fields such as lastStkSeq, bars, tekReadBuffer and the per-period
 * read caches carry state across calls, so a repeat call for the same stock can skip rereading
 * history; minute periods join cached history with bars built from today's ticks by
 * buildMinuteBars and mergeHistoryData.
 */
package com.syronex.kernel.stksmartfilter;

import android.content.Context;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REGISTER_RGY_AP;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_UPDATE_RGYINDICATOR;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockafterservicedata.DateConvert;
import com.syronex.kernel.stockafterservicedata.TekKline;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** RGY 指標計算與選股 */
public class SmtRGYIndicator {

	/**
	 * Log tag passed to KernelLog by mergeHistoryData and by the diagnosis methods, when a copy
	 * runs past an array end or a reference price is missing.
	 */
	private static final String TAG = "SmtRGYIndicator";

	/** 储存5分钟线上一次请求返回来的资料 */
	TEK_STK_DATA_READ cache5Min = null;
	/** 储存15分钟线上一次请求返回来的资料 */
	TEK_STK_DATA_READ cache15Min = null;
	/** 储存30分钟线上一次请求返回来的资料 */
	TEK_STK_DATA_READ cache30Min = null;

	/**
	 * 储存日线的資料
	 */
	TEK_STK_DATA_READ readDailyCache = null;

	// RGY指標
	SmtIndicator smtIndicator;

	/**
	 * Scratch output for GetCalValue; each read replaces it with a new array of maxValueCount
	 * floats, of which only the first returned count entries are meaningful.
	 */
	float calcValues[];
	/**
	 * Seven rows of 720 ints (20 * 36 = 720), matching the 720-slot scans in getValidRange and the
	 * 720-bar arrays used everywhere else.
	 */
	int indicatorValues[][] = new int[7][];
	/**
	 * Row references to the same arrays as indicatorValues, not copies; this is what
	 * SmtIndicator.Init receives and what getValidRange and GetCalValue read back, where an entry
	 * equal to Integer.MIN_VALUE counts as having no value.
	 */
	int indicatorBuffers[][];
	/**
	 * Holds the nDotNum last passed to CalRGYSignal or CalAHKeyVal, or a power of ten computed
	 * from the stock's decimal count; GetCalValue divides by it when bCusPrice is set and treats
	 * zero as no data.
	 */
	int priceScale;
	/**
	 * Bar count of the last computation; getValidRange ends the valid range at dataLength - 1, and
	 * only a value of -1 makes it scan for the last valid entry instead.
	 */
	int dataLength;
	/**
	 * 720-slot long buffer handed to SmtIndicator.Init together with the indicator rows.
	 */
	long priceBuffer[];

	/**
	 * Per-stock summary of today's trading built by loadStockList: prices stay in raw integer
	 * units, volumeRatio is filled afterwards by computeVolumeRatios, and zero in a price field
	 * means no qualifying tick has been seen yet.
	 */
	class StockStatistic {
		int refPrice; // 參考價
		int firstPrice; // 開盤價
		int highPrice; // 最高價
		int lowPrice; // 最低價
		int lastPrice; // 收盤價
		/**
		 * Today's volume as a percentage of the five-bar average volume; see computeVolumeRatios.
		 */
		float volumeRatio; // 量比
		int totalVolume; // 總成交量
		/**
		 * Internal stock sequence, recorded for every listed stock even when its quote data is
		 * missing.
		 */
		short stkSeq;

	}

	/**
	 * Number of stockStats entries from market 1; they occupy the front of stockStats.
	 */
	int marketOneCount; // 上市股票數
	/**
	 * Combined count from markets 2 and 5, stored directly after the market 1 block.
	 */
	int marketTwoCount; // 上櫃及興櫃股票數
	/**
	 * Allocated with 5000 blank entries in CalWinnerSel; entries past marketOneCount +
	 * marketTwoCount stay all zero, and the selection methods set the field back to null when
	 * done.
	 */
	StockStatistic stockStats[];
	/**
	 * Shared by CalRTKeyVal, CalRTSignal, CalRTSignalAll, CalMobileDiagnosisMulti and
	 * CalStockLightValue to decide whether the held bars still belong to the requested stock;
	 * setting it to 0 forces a fresh read on the next call.
	 */
	short lastStkSeq = 0; // 上一次运算的股票代码
	/**
	 * Winner records for one tab, up to 130; CalWinnerSel walks it in ascending sequence order,
	 * the order produced by SeqComparator.
	 */
	StkSmartDef.WINNER_SEL_STOCK_DATA[] winnerSelData; // 選股結果

	/**
	 * Reusable read request and result; every TekDataAPI.TekDataRead and buildMinuteBars call
	 * overwrites it, so data must be copied into bars or a cache before the next read.
	 */
	private TEK_STK_DATA_READ tekReadBuffer;

	/**
	 * Next write position into the caller's dVal array in CalRTKeyVal.
	 */
	short outputIndex; // 实际输出的资料index
	/**
	 * Number of prices inside CalRTKeyVal's running average, counting the three-day seed as one;
	 * average times sampleCount rebuilds the running sum.
	 */
	short sampleCount; // 从头开始计数的样本数

	/**
	 * Valid entries in bars (or dailyBars in CalRTSignalAll); entry barCount - 1 is the newest
	 * bar, the one the live quote overwrites.
	 */
	short barCount;
	/**
	 * Bars from oldest to newest, rebuilt for each stock in CalRTSignal and reused by
	 * CalMobileDiagnosisMulti and CalStockLightValue.
	 */
	StkSmartDef.AWSTIU_DATA_FMT bars[]; // 用來算RGY訊號

	/**
	 * Valid entries in intradayBars for the minute period being computed in CalRTSignalAll.
	 */
	short intradayBarCount;
	StkSmartDef.AWSTIU_DATA_FMT spareBars[];

	// 用来储存日线的资料(最多到720天),RGY之后拿来用的
	private StkSmartDef.AWSTIU_DATA_FMT dailyBars[];
	// 用来储存分钟线资料(最多720笔)，要拿来和RT资料合并的
	private StkSmartDef.AWSTIU_DATA_FMT intradayBars[];

	/**
	 * Largest valid count seen so far; calcValues is sized to it so a longer series never overruns
	 * the scratch array.
	 */
	int maxValueCount;

	/**
	 * Sets up the seven indicator rows and the price buffer, wires them into SmtIndicator,
	 * preallocates 720 bar objects for dailyBars and intradayBars, and assigns the four static
	 * selection file paths.
	 */
	public SmtRGYIndicator() {

		for (int i = 0; i < 7; ++i)
			indicatorValues[i] = new int[20 * 36];

		indicatorBuffers = new int[7][];
		for (int i = 0; i < 7; ++i)
			indicatorBuffers[i] = indicatorValues[i];

		priceBuffer = new long[720];

		smtIndicator = new SmtIndicator();
		// Passes the row array, its count of 7 and priceBuffer; indicatorBuffers is never
		// reassigned afterwards, so GetCalValue reads the same rows that were handed over here.
		smtIndicator.Init(indicatorBuffers, 7, priceBuffer);

		priceScale = 100;
		dataLength = 0;
		stockStats = null;
		marketOneCount = 0;
		marketTwoCount = 0;
		lastStkSeq = 0;
		outputIndex = 0;
		sampleCount = 0;
		barCount = 0;
		bars = null;
		intradayBarCount = 0;
		spareBars = null;
		maxValueCount = 0;

		// Preallocated so CalRTSignalAll can write into dailyBars[j] and intradayBars[j] without
		// null checks; 720 matches the TekDataNum of its reads.
		dailyBars = new StkSmartDef.AWSTIU_DATA_FMT[720];
		intradayBars = new StkSmartDef.AWSTIU_DATA_FMT[720];
		for (int i = 0; i < 720; i++) {
			dailyBars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
			intradayBars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
		}

		// 選股暫存檔路徑
		periodStFilePath = new String("StkSmart\\PeriodST.Scr");
		// These paths are static but assigned only here, so DeleteWinnerSelFile needs at least one
		// instance constructed first; before that they are null and new File(null) throws
		// NullPointerException.
		periodWeFilePath = new String("StkSmart\\PeriodWE.Scr");
		todayStFilePath = new String("StkSmart\\TodayST.Scr");
		todayWeFilePath = new String("StkSmart\\TodayWE.Scr");

	}

	/** 判斷是否有訊號產生 */
	public boolean CalRGYSignal(StkSmartDef.AWSTIU_DATA_FMT[] paryInfo, int nInfoSize, int nStartIdx, int nDotNum) {
		// Records scale and length before computing, so a following GetCalValue bounds its range
		// at nInfoSize - 1 and divides by this nDotNum.
		priceScale = nDotNum;
		dataLength = nInfoSize;

		// InitBuff gets 3 here and 1 in CalAHKeyVal, both over slots 0..719.
		smtIndicator.InitBuff(3, 0, 719);

		// A fresh 720-entry array per call; nInfoSize above 720 would overrun it in
		// copyBarsToTekData.
		TEK_STK_DATA[] paryTekInfo = new TEK_STK_DATA[720];
		for (int i = 0; i < 720; i++)
			paryTekInfo[i] = new TEK_STK_DATA();

		copyBarsToTekData(paryInfo, paryTekInfo, nInfoSize);

		boolean isRGYSignal;
		// The third argument is the number of bars from nStartIdx to the end: with 72 bars and
		// nStartIdx 7 it is 72 - 7 + 1 = 66.
		isRGYSignal = smtIndicator.trendRegime(paryTekInfo, nInfoSize, nInfoSize - nStartIdx + 1, nStartIdx, nDotNum);

		// The return value is exactly what trendRegime reported.
		if (isRGYSignal) {
			return true;
		}

		return false;
	}

	/**
	 * Same preparation as CalRGYSignal but runs PriceMA; a null bar array returns false before
	 * priceScale or dataLength change. With 720 bars and nStartIdx 10, PriceMA gets 711 as its
	 * count.
	 */
	public boolean CalAHKeyVal(StkSmartDef.AWSTIU_DATA_FMT[] paryInfo, int nInfoSize, int nStartIdx, int nDotNum) {
		if (paryInfo == null)
			return false;

		priceScale = nDotNum;
		dataLength = nInfoSize;

		smtIndicator.InitBuff(1, 0, 719);

		TEK_STK_DATA[] paryTekInfo = new TEK_STK_DATA[720];
		for (int i = 0; i < 720; i++)
			paryTekInfo[i] = new TEK_STK_DATA();

		copyBarsToTekData(paryInfo, paryTekInfo, nInfoSize);

		return smtIndicator.PriceMA(paryTekInfo, nInfoSize, nInfoSize - nStartIdx + 1, nStartIdx);

	}

	/**
	 * 实时计算盘中累积均价: dVal[0] 为盘前三日均价, 之后每笔分钟资料累加
	 */
	public boolean CalRTKeyVal(byte ServiceID, short StkSeq, float dVal[], int nMax) {
		// Counts today's live records for the stock (Mode 1) first; StkCount decides further down
		// whether there is anything to add yet.
		STOCK_DATA_COUNT keyCount = new STOCK_DATA_COUNT(); // Count
		keyCount.StkSeq = StkSeq;
		keyCount.ServiceID = ServiceID;
		keyCount.Mode = 1;
		RTStockDataInfo.GetStockCount(keyCount);

		// A null output array returns false after the count request but before any field changes.
		if (dVal == null)
			return false;

		// 是否要清除资料:
		// 1. StkSeq 改变
		// 2. dVal 尚无资料
		boolean isStkSeqChanged;
		// Reseeds when the stock differs or when dVal[0] is 0, so passing a cleared array restarts
		// the series even for the same stock.
		if (lastStkSeq == StkSeq && dVal[0] != 0) {
			isStkSeqChanged = false;
		} else {
			lastStkSeq = StkSeq;
			isStkSeqChanged = true;
		}

		// 0. 如果StkSeq改变,要read bar
		if (isStkSeqChanged) {
			STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
			StockNameInfo.ServiceID = ServiceID;
			StockNameInfo.StockSeq = StkSeq;
			boolean bFound;
			// Service 2 uses the option name table and every other service the stock name table;
			// the same split picks StockType or StockStep for the decimal count below.
			if (ServiceID == 2) {
				bFound = RTStockNameInfo.GetOptionStockNameInfo(StockNameInfo);
			} else {
				bFound = RTStockNameInfo.GetStockNameInfo(StockNameInfo);
			}
			// Unknown or deleted stocks clear lastStkSeq so the next call reseeds instead of
			// appending to stale values.
			if (!bFound || StockNameInfo.StockName.StockDel == 1) {
				lastStkSeq = 0;
				return false;
			}
			outputIndex = 0;
			sampleCount = 0;

			// 取得一开始的日线数据
			if (tekReadBuffer == null)
				tekReadBuffer = new TEK_STK_DATA_READ();

			tekReadBuffer.initialize();
			tekReadBuffer.byService = ServiceID;
			tekReadBuffer.TekPeriod = 0;
			tekReadBuffer.TekDataSeq = StkSeq;
			// Reads four daily bars (TekPeriod 0); the check below requires all four although only
			// the first three closes are averaged.
			tekReadBuffer.TekDataNum = 4;
			tekReadBuffer.TekDateStart = 0;
			tekReadBuffer.TekDateEnd = -1;
			tekReadBuffer.TekSupplyData = true;

			TekDataAPI.TekDataRead(tekReadBuffer);

			if (tekReadBuffer.TekDataPos < 4) {
				// no historical data, reset the seq and return
				lastStkSeq = 0;
				return false;
			}
			// priceScale is 10 raised to the stock's decimal count: with 2 decimals it is 100, so
			// a raw close of 1050 becomes 10.50.
			priceScale = (int) java.lang.Math.pow(10.0,
					(double) CStkStep.StkGetDotNum(ServiceID,
							(ServiceID == 2 ? StockNameInfo.StockName.StockType
									: StockNameInfo.StockName.StockStep)));
			float fModValue = 0;
			for (int i = 0; i < 3; ++i) {
				fModValue += (float) tekReadBuffer.TekDataPtr[i].StkClose / (float) priceScale;
			}
			// Seed value is the mean of the TekDataPtr[0..2] closes; closes of 10.0, 10.2 and 10.4
			// give 10.2, stored in dVal[0] with sampleCount 1.
			dVal[outputIndex] = fModValue / 3.0f; // 盘前参考三日均价
			outputIndex++;
			sampleCount++;

		}

		// 尚无即时资料
		if (keyCount.StkCount == 0) {
			return true;
		}

		// On a repeat call fValue starts from the last stored running average.
		float fValue = dVal[outputIndex - 1];

		// 往前找最后一笔有效值
		int last10minIndex = 0;
		// Walks back past zero entries, which mark skipped ticks, to the latest real average, then
		// multiplies by sampleCount to rebuild the running sum; if every earlier entry is zero it
		// returns true with nothing appended.
		while (true) {
			if (dVal[outputIndex - last10minIndex - 1] != 0.0f) {
				fValue *= sampleCount;
				break;
			}
			last10minIndex++;
			if (outputIndex - last10minIndex - 1 < 0) {
				return true;
			}
			fValue = dVal[outputIndex - last10minIndex - 1] * sampleCount;
		}

		// 2. 取得增量资料
		int nTickIndexInIntraday = 0;
		// The tick request resumes one position before outputIndex and results are written from
		// outputIndex on; on the first call after a reseed the request starts at 0.
		if (outputIndex > 0) {
			nTickIndexInIntraday = outputIndex - 1;
		}
		STOCK_TICK_MIN selectInfo = new STOCK_TICK_MIN();
		selectInfo.byServiceID = ServiceID;
		selectInfo.wInternalID = StkSeq;
		selectInfo.Mode = 1;
		selectInfo.nStartIndex = nTickIndexInIntraday;
		// Up to index 1500 of today's minute records are requested; nMax still caps how many dVal
		// slots are written.
		selectInfo.nEndIndex = 1500;

		RTStockDataInfo.GetStockTickInfoMin(selectInfo);

		// 3. 累加入dVal
		for (int i = 0; i < selectInfo.nCount; i++) {
			if (outputIndex >= nMax)
				break;

			// On the first pass after a reseed, the first tick is written over dVal[0] so the seed
			// survives only inside the sum. Example: seed 10.2 and a first tick of 10.6 give
			// dVal[0] = (10.2 + 10.6) / 2 = 10.4 with sampleCount 2, then a tick of 11.0 gives
			// dVal[1] = 31.8 / 3 = 10.6.
			if (isStkSeqChanged) {
				// 第一笔覆盖盘前参考值
				if (outputIndex == 1) {
					if (i == 0) {
						outputIndex = 0;
					}
				}
			}

			// A negative time or an Integer.MIN_VALUE price adds nothing to the sum but still
			// consumes a slot, written as 0 so later calls skip it when rebuilding the sum.
			if (selectInfo.wTime[i] >= 0 && selectInfo.lPrice[i] != -2147483648L) {
				fValue += (float) selectInfo.lPrice[i] / (float) priceScale;
				dVal[outputIndex] = fValue / (sampleCount + 1); // 盘中累积均价
				sampleCount++; // 盘中计数+
			} else {
				if (outputIndex > 0)
					dVal[outputIndex] = 0.0f;
			}
			outputIndex++;
		}

		return true;
	}

	/** 即時計算RGY訊號 */
	public boolean CalRTSignal(byte ServiceID, short StkSeq, byte TekPeriod, byte TekMinute, int[] bForeignVal,
			int[] bSignal) {

		boolean isStkSeqChanged = false;
		int nStartIdx = 0;

		// A different stock, bForeignVal[0] of 0, or TekPeriod 3 (minute bars) rebuilds bars from
		// storage, so minute periods reread history on every call.
		if (lastStkSeq != StkSeq || (bForeignVal[0] == 0) || (TekPeriod == 3)) {
			isStkSeqChanged = true;
		}

		if (isStkSeqChanged) {
			if (bars == null)
				bars = new StkSmartDef.AWSTIU_DATA_FMT[720];

			if (bars == null)
				return false;

			// Replaces bars with 720 fresh objects so no values from the previous stock survive.
			bars = null;
			bars = new StkSmartDef.AWSTIU_DATA_FMT[720]; // delete all historical
															// bars
			for (int i = 0; i < 720; i++)
				bars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
			lastStkSeq = StkSeq; // 更新StkSeq
			bForeignVal[0] = 0; // 清除
			barCount = 0;
			isStkSeqChanged = true;
		}

		// Bars required before the indicator runs: 7 for daily bars (TekPeriod 0) or 5-minute
		// bars, 9 for every other period.
		nStartIdx = (TekPeriod == 0 || (TekPeriod == 3 && TekMinute == 5)) ? 7 : 9;

		STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
		StockNameInfo.ServiceID = ServiceID;
		StockNameInfo.StockSeq = StkSeq;
		if (ServiceID == 2) {
			RTStockNameInfo.GetOptionStockNameInfo(StockNameInfo);
		} else {
			RTStockNameInfo.GetStockNameInfo(StockNameInfo);
		}

		// A StockSeq left at 0 after the lookup means the stock was not found; outputs and
		// lastStkSeq are cleared.
		if (StockNameInfo.StockSeq == 0) {
			lastStkSeq = 0;
			bForeignVal[0] = 0;
			bSignal[0] = 0;
			return false;
		}

		if (isStkSeqChanged) {
			priceScale = (int) java.lang.Math.pow(10.0,
					(double) CStkStep.StkGetDotNum(ServiceID,
							(ServiceID == 2 ? StockNameInfo.StockName.StockType
									: StockNameInfo.StockName.StockStep)));

			// read kline data
			if (tekReadBuffer == null)
				tekReadBuffer = new TEK_STK_DATA_READ();
			tekReadBuffer.byService = ServiceID;
			tekReadBuffer.TekPeriod = TekPeriod;
			if (TekPeriod == 3) {
				tekReadBuffer.TekMinute = TekMinute;
			}
			tekReadBuffer.TekDataSeq = StkSeq;
			// Only the latest 72 bars are read here; fewer than nStartIdx clears the outputs and
			// lastStkSeq.
			tekReadBuffer.TekDataNum = 72;
			tekReadBuffer.TekSupplyData = true; // 补资料到最新
			tekReadBuffer.TekDateStart = 0;
			tekReadBuffer.TekDateEnd = -1;
			TekDataAPI.TekDataRead(tekReadBuffer);

			if (tekReadBuffer.TekDataPos < nStartIdx)// no historical data
			{
				lastStkSeq = 0;
				bForeignVal[0] = 0;
				bSignal[0] = 0;
				return false;
			}

			// Copy data to bars
			barCount = tekReadBuffer.TekDataPos;
			// TekDataPtr is copied in reverse, so bars runs oldest to newest and TekDataPtr[0]
			// lands at barCount - 1, the slot the live quote overwrites below.
			int j = barCount - 1;
			for (int i = 0; i < tekReadBuffer.TekDataPos; i++, j--) {
				if (TekPeriod == 3) {
					// set time slot (start time)
					bars[j].dataDate.hh = tekReadBuffer.TekDataPtr[i].StkHour;
					bars[j].dataDate.nn = tekReadBuffer.TekDataPtr[i].StkMin;
				} else {
					bars[j].dataDate.hh = 0;
					bars[j].dataDate.nn = 0;
				}

				// copy OHLC
				bars[j].dataDate.yyLow = (byte) ((tekReadBuffer.TekDataPtr[i].StkYear + 1989) % 128);
				// The full year (stored offset + 1989) is split into its low 7 bits and the bits
				// above them; copyBarsToTekData joins them again as yyHigh * 128 + yyLow - 1989.
				bars[j].dataDate.yyHigh = (byte) ((tekReadBuffer.TekDataPtr[i].StkYear + 1989) >> 7);
				bars[j].dataDate.mm = tekReadBuffer.TekDataPtr[i].StkMonth;
				bars[j].dataDate.dd = tekReadBuffer.TekDataPtr[i].StkDay;
				bars[j].ulopenPrice = tekReadBuffer.TekDataPtr[i].StkOpen;
				bars[j].ulhighPrice = tekReadBuffer.TekDataPtr[i].StkHigh;
				bars[j].ullowPrice = tekReadBuffer.TekDataPtr[i].StkLow;
				bars[j].ulclosePrice = tekReadBuffer.TekDataPtr[i].StkClose;
				bars[j].ulvolume = tekReadBuffer.TekDataPtr[i].StkVol;
			}
		}

		// Captured before the live quote is applied; the quote replaces the newest bar rather than
		// adding one, so the count does not change.
		short nTotalBarCount = barCount;

		if (TekPeriod != 3) // Day K 需要订阅实时报价
		{
			STOCK_DATA GetStockData = new STOCK_DATA();
			GetStockData.ServiceID = ServiceID;
			GetStockData.StkSeq = StkSeq;
			GetStockData.InfoFlag = 107L;

			// 1. 嘗試拿STOCK_DATA
			RTStockDataInfo.GetStockData(GetStockData);
			// A missing reference price or no traded volume stops the computation and resets
			// state; a missing open, high, low or close falls back to the reference price.
			if (GetStockData.Refp == -2147483648L || GetStockData.VolTot <= 0L) {
				// 不运算
				lastStkSeq = 0;
				bForeignVal[0] = 0;
				return false;
			} else {
				if (GetStockData.Open == -2147483648L)
					GetStockData.Open = GetStockData.Refp;
				if (GetStockData.High == -2147483648L)
					GetStockData.High = GetStockData.Refp;
				if (GetStockData.Low == -2147483648L)
					GetStockData.Low = GetStockData.Refp;
				if (GetStockData.Close == -2147483648L)
					GetStockData.Close = GetStockData.Refp;

				// realtime open,high,low,close
				bars[barCount - 1].ulopenPrice = GetStockData.Open;
				bars[barCount - 1].ulhighPrice = GetStockData.High;
				bars[barCount - 1].ullowPrice = GetStockData.Low;
				bars[barCount - 1].ulclosePrice = GetStockData.Close;
				bars[barCount - 1].ulvolume = GetStockData.VolTot;
			}

		} else {
			// Minute periods only require that today has live records; no bar is patched with the
			// live quote.
			STOCK_DATA_COUNT GetDCount = new STOCK_DATA_COUNT();
			GetDCount.StkSeq = StkSeq;
			GetDCount.ServiceID = ServiceID;
			GetDCount.Mode = 0;

			RTStockDataInfo.GetStockCount(GetDCount);

			if (GetDCount.StkCount == 0) {
				lastStkSeq = 0;
				bForeignVal[0] = 0;
				return false;
			}
		}

		// Retrieve signal
		int index_RGY[] = { 0, 1, 2 };

		boolean bRGYSignal = false;

		// priceScale, already a power of ten, is passed as nDotNum, so CalRGYSignal stores the
		// same value back into priceScale.
		bRGYSignal = CalRGYSignal(bars, nTotalBarCount, nStartIdx, priceScale);

		if (bRGYSignal) {
			int valCount = 0;

			// Row 2's valid count sizes the scratch array; row 2's newest value goes to
			// bForeignVal[0] and row 0's newest to bSignal[0]. An empty slot reads as 3.40282E19F,
			// which the int cast saturates to Integer.MAX_VALUE.
			valCount = GetCalValueCnt(index_RGY[2]);

			if (valCount > 0) {
				if (valCount > maxValueCount) {
					maxValueCount = valCount;
				}
				calcValues = null;
				calcValues = new float[maxValueCount];

				int buffCount = 0;

				if (calcValues != null) {
					buffCount = GetCalValue(index_RGY[2], calcValues, valCount, false);
				}

				if (buffCount > 0) {
					bForeignVal[0] = (int) calcValues[buffCount - 1];
				}

				calcValues = null;
				calcValues = new float[maxValueCount];

				float[] valueBuff = calcValues;

				buffCount = 0;
				if (valueBuff != null) {
					buffCount = GetCalValue(index_RGY[0], valueBuff, valCount, false);
				}
				if (buffCount > 0) {
					bSignal[0] = (int) calcValues[buffCount - 1];
				}
			}
		}

		return bRGYSignal;

	}

	/**
	 * 即時計算RGY訊號, 包括5分线,15分线,30分线及日线
	 * 回传的阵列 [0]为5分, [1]为15分, [2]为30分, [3]为日线
	 */
	public boolean CalRTSignalAll(byte ServiceID, short StkSeq, int[] bForeignVal, int[] bSignal, int byType) {
		int nStartIdx;
		short nTotalBarCount;

		int index_RGY[] = new int[3];

		// 检查股票代号, 若找不到则返回
		STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
		StockNameInfo.ServiceID = ServiceID;
		StockNameInfo.StockSeq = StkSeq;
		// Unlike the single-period method, this lookup always uses the stock name table, including
		// for service 2.
		RTStockNameInfo.GetStockNameInfo(StockNameInfo);
		if (StockNameInfo.StockSeq == 0) {
			lastStkSeq = 0;
			for (int i = 0; i < 4; i++) {
				bForeignVal[i] = 0;
				bSignal[i] = 0;
			}
			return false;
		}

		// 如果股票改变,把所有的缓存都reset
		if (lastStkSeq != StkSeq || byType == 2) {
			// Reached for a new stock or byType 2: dailyBars is replaced and all four read caches
			// are emptied, so every period is reread below; of the outputs only bForeignVal[3] is
			// reset here.
			lastStkSeq = StkSeq;
			bForeignVal[3] = 0;
			barCount = 0;

			if (dailyBars == null) {
				dailyBars = new StkSmartDef.AWSTIU_DATA_FMT[720];
				for (int i = 0; i < 720; i++) { // allocate dailyBars buffer
					dailyBars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
				}
			} else {
				for (int i = 0; i < 720; i++) { // reset all dailyBars buffer for
												// each ticker
					dailyBars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
				}
			}

			if (cache5Min == null) {
				cache5Min = new TEK_STK_DATA_READ();
			}
			cache5Min.initialize();
			if (cache15Min == null) {
				cache15Min = new TEK_STK_DATA_READ();
			}
			cache15Min.initialize();
			if (cache30Min == null) {
				cache30Min = new TEK_STK_DATA_READ();
			}
			cache30Min.initialize();
			if (readDailyCache == null) {
				readDailyCache = new TEK_STK_DATA_READ();
			}
			readDailyCache.initialize();

		}

		// 一次算四个周期的信号
		boolean bRGYSignal = false;
		// Index 3 (daily) is handled by the first branch and the others fall through to the
		// minute-bar path; a period with too little data writes 0 to both outputs and continues
		// with the next.
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				// 日线
				boolean needRead = true;
				// Daily history is reused only when byType is 0 or less and the cache already
				// holds at least 7 bars for the same service and stock.
				if (byType <= 0 && readDailyCache.byService != 0 && readDailyCache.TekDataSeq != 0
						&& readDailyCache.TekDataPos >= 7) {
					if ((readDailyCache.byService == ServiceID) && (readDailyCache.TekDataSeq == StkSeq)) {
						needRead = false;
					}
				}
				if (needRead) {
					if (tekReadBuffer == null) {
						tekReadBuffer = new TEK_STK_DATA_READ();
					}
					tekReadBuffer.initialize();
					tekReadBuffer.byService = ServiceID;
					tekReadBuffer.TekPeriod = 0;
					tekReadBuffer.TekDataSeq = StkSeq;
					tekReadBuffer.TekDataNum = 720;
					// byType 2 sets TekSupplyData for this read; any other value leaves it false.
					tekReadBuffer.TekSupplyData = (byType == 2) ? true : false;
					tekReadBuffer.TekDateStart = 0;
					tekReadBuffer.TekDateEnd = -1;
					TekDataAPI.TekDataRead(tekReadBuffer);

					// 拷贝资料到day cache
					if (readDailyCache == null) {
						readDailyCache = new TEK_STK_DATA_READ();
					}
					readDailyCache.initialize();
					readDailyCache.byService = ServiceID;
					readDailyCache.TekPeriod = 0;
					readDailyCache.TekDataSeq = StkSeq;
					readDailyCache.TekDataNum = 720;
					// The cache gets a field-by-field copy because tekReadBuffer is overwritten by
					// every later read, in this call and the next.
					readDailyCache.TekDataPos = tekReadBuffer.TekDataPos;
					readDailyCache.TekSupplyData = (byType == 2) ? true : false;
					readDailyCache.TekDateStart = 0;
					readDailyCache.TekDateEnd = -1;
					for (int k = 0; k < readDailyCache.TekDataPos; k++) {
						readDailyCache.TekDataPtr[k].StkYear = tekReadBuffer.TekDataPtr[k].StkYear;
						readDailyCache.TekDataPtr[k].StkMonth = tekReadBuffer.TekDataPtr[k].StkMonth;
						readDailyCache.TekDataPtr[k].StkDay = tekReadBuffer.TekDataPtr[k].StkDay;
						readDailyCache.TekDataPtr[k].StkHour = tekReadBuffer.TekDataPtr[k].StkHour;
						readDailyCache.TekDataPtr[k].StkMin = tekReadBuffer.TekDataPtr[k].StkMin;
						readDailyCache.TekDataPtr[k].StkOpen = tekReadBuffer.TekDataPtr[k].StkOpen;
						readDailyCache.TekDataPtr[k].StkHigh = tekReadBuffer.TekDataPtr[k].StkHigh;
						readDailyCache.TekDataPtr[k].StkLow = tekReadBuffer.TekDataPtr[k].StkLow;
						readDailyCache.TekDataPtr[k].StkClose = tekReadBuffer.TekDataPtr[k].StkClose;
						readDailyCache.TekDataPtr[k].StkVol = tekReadBuffer.TekDataPtr[k].StkVol;
					}

					if (readDailyCache.TekDataPos < 7) // 日线历史资料不够7笔，不行
					{
						bForeignVal[i] = 0;
						bSignal[i] = 0;
						continue;
					}
				}

				// 拷贝readCache资料到dailyBars
				barCount = readDailyCache.TekDataPos;
				// Same reversal as in CalRTSignal: dailyBars ends with the newest bar at barCount
				// - 1.
				int j = barCount - 1;
				for (int k = 0; k < readDailyCache.TekDataPos; k++, j--) {
					dailyBars[j].dataDate.hh = 0;
					dailyBars[j].dataDate.nn = 0;

					// copy OHLC
					dailyBars[j].dataDate.yyLow = (byte) ((readDailyCache.TekDataPtr[k].StkYear + 1989) % 128);
					dailyBars[j].dataDate.yyHigh = (byte) ((readDailyCache.TekDataPtr[k].StkYear + 1989) >> 7);
					dailyBars[j].dataDate.mm = readDailyCache.TekDataPtr[k].StkMonth;
					dailyBars[j].dataDate.dd = readDailyCache.TekDataPtr[k].StkDay;
					dailyBars[j].ulopenPrice = readDailyCache.TekDataPtr[k].StkOpen;
					dailyBars[j].ulhighPrice = readDailyCache.TekDataPtr[k].StkHigh;
					dailyBars[j].ullowPrice = readDailyCache.TekDataPtr[k].StkLow;
					dailyBars[j].ulclosePrice = readDailyCache.TekDataPtr[k].StkClose;
					dailyBars[j].ulvolume = readDailyCache.TekDataPtr[k].StkVol;
				}

				// Day K 需要订阅实时报价
				STOCK_DATA GetStockData = new STOCK_DATA();
				GetStockData.ServiceID = ServiceID;
				GetStockData.StkSeq = StkSeq;
				GetStockData.InfoFlag = 107L;

				// 1. 嘗試拿STOCK_DATA
				RTStockDataInfo.GetStockData(GetStockData);
				// Only the reference price is checked here; unlike CalRTSignal, zero volume does
				// not skip the daily computation.
				if (GetStockData.Refp == -2147483648L) {
					bForeignVal[i] = 0;
					bSignal[i] = 0;
				} else {
					if (GetStockData.Open == -2147483648L)
						GetStockData.Open = GetStockData.Refp;
					if (GetStockData.High == -2147483648L)
						GetStockData.High = GetStockData.Refp;
					if (GetStockData.Low == -2147483648L)
						GetStockData.Low = GetStockData.Refp;
					if (GetStockData.Close == -2147483648L)
						GetStockData.Close = GetStockData.Refp;

					// realtime open,high,low,close
					dailyBars[barCount - 1].ulopenPrice = GetStockData.Open;
					dailyBars[barCount - 1].ulhighPrice = GetStockData.High;
					dailyBars[barCount - 1].ullowPrice = GetStockData.Low;
					dailyBars[barCount - 1].ulclosePrice = GetStockData.Close;
					dailyBars[barCount - 1].ulvolume = GetStockData.VolTot;

					nStartIdx = 7;
					nTotalBarCount = barCount;

					index_RGY[0] = 0;
					index_RGY[1] = 1;
					index_RGY[2] = 2;

					// The daily series is passed nDotNum 100 rather than a scale derived from the
					// stock's decimal count.
					boolean bDailySignal = CalRGYSignal(dailyBars, nTotalBarCount, nStartIdx, 100);

					if (bDailySignal) {
						int valCount = 0;

						valCount = GetCalValueCnt(index_RGY[2]);

						if (valCount > 0) {
							if (valCount > maxValueCount) {
								maxValueCount = valCount;
							}
							calcValues = null;
							calcValues = new float[maxValueCount];
							int buffCount = 0;
							if (calcValues != null)
								buffCount = GetCalValue(index_RGY[2], calcValues, valCount, false);
							if (buffCount > 0) {
								bForeignVal[i] = (int) calcValues[buffCount - 1];
							}

							calcValues = null;
							calcValues = new float[maxValueCount];
							buffCount = 0;
							if (calcValues != null)
								buffCount = GetCalValue(index_RGY[0], calcValues, valCount, false);
							if (buffCount > 0) {
								bSignal[i] = (int) calcValues[buffCount - 1];
							}
						}
					}

					// The daily result is ORed into bRGYSignal while each minute period assigns
					// it, so the return value is the last computed minute-period result combined
					// with the daily one.
					bRGYSignal = bDailySignal | bRGYSignal;

				} // end of no reference value

				continue; // 这个周期算好了

			}

			// 否则是intraday (minute k)周期
			intradayBarCount = 0;
			if (intradayBars == null) {
				intradayBars = new StkSmartDef.AWSTIU_DATA_FMT[720];
				for (int j = 0; j < 720; j++) { // allocate bar buffer
					intradayBars[j] = new StkSmartDef.AWSTIU_DATA_FMT();
				}
			} else {
				// Minute periods reuse the intradayBars objects and clear them with initial()
				// instead of reallocating.
				for (int j = 0; j < 720; j++) { // reset all bar buffer
					intradayBars[j].initial();
				}
			}

			// StkMinute defaults to 5 and nStartIdx to 9; the 5-minute branch lowers nStartIdx to
			// 7 and the other branches keep 9.
			int StkMinute = 5;
			nStartIdx = 9;
			TEK_STK_DATA_READ cache;
			if (i == 0) {
				// 5分线
				cache = cache5Min;
				if (byType == 2) {
					if (tekReadBuffer == null)
						tekReadBuffer = new TEK_STK_DATA_READ();
					tekReadBuffer.initialize();
					tekReadBuffer.byService = ServiceID;
					tekReadBuffer.TekPeriod = 3;
					tekReadBuffer.TekMinute = 5;
					tekReadBuffer.TekDataSeq = StkSeq;
					tekReadBuffer.TekDataNum = 720;
					tekReadBuffer.TekDataPos = 0;
					tekReadBuffer.TekSupplyData = true;
					tekReadBuffer.TekDateStart = 0;
					tekReadBuffer.TekDateEnd = -1;
					TekDataAPI.TekDataRead(tekReadBuffer);
				}
				nStartIdx = 7;
			} else if (i == 1) {
				// 15分线
				cache = cache15Min;
				if (byType == 2) {
					if (tekReadBuffer == null)
						tekReadBuffer = new TEK_STK_DATA_READ();
					tekReadBuffer.initialize();
					tekReadBuffer.byService = ServiceID;
					tekReadBuffer.TekPeriod = 3;
					tekReadBuffer.TekMinute = 15;
					tekReadBuffer.TekDataSeq = StkSeq;
					tekReadBuffer.TekDataNum = 720;
					tekReadBuffer.TekDataPos = 0;
					tekReadBuffer.TekSupplyData = true;
					tekReadBuffer.TekDateStart = 0;
					tekReadBuffer.TekDateEnd = -1;
					TekDataAPI.TekDataRead(tekReadBuffer);
				}
				StkMinute = 15;
			} else {
				if (i != 2) {
					bForeignVal[i] = 0;
					bSignal[i] = 0;
					return false;
				}
				// 30分线
				StkMinute = 30;
				cache = cache30Min;
				if (byType == 2) {
					if (tekReadBuffer == null)
						tekReadBuffer = new TEK_STK_DATA_READ();
					tekReadBuffer.initialize();
					tekReadBuffer.byService = ServiceID;
					tekReadBuffer.TekPeriod = 3;
					tekReadBuffer.TekMinute = 30;
					tekReadBuffer.TekDataSeq = StkSeq;
					tekReadBuffer.TekDataNum = 720;
					tekReadBuffer.TekDataPos = 0;
					tekReadBuffer.TekSupplyData = true;
					tekReadBuffer.TekDateStart = 0;
					tekReadBuffer.TekDateEnd = -1;
					TekDataAPI.TekDataRead(tekReadBuffer);
				}
			}

			// Cached minute history is reused under the same rule as the daily cache, but checked
			// against this period's nStartIdx.
			boolean needRead = true;
			if (byType <= 0 && cache.byService != 0 && cache.TekDataSeq != 0 && cache.TekDataPos >= nStartIdx) {
				if ((cache.byService == ServiceID) && (cache.TekDataSeq == StkSeq)) {
					needRead = false;
				}
			}
			if (needRead) {
				// #1. 直接去资料库取回柱线资料
				if (tekReadBuffer == null)
					tekReadBuffer = new TEK_STK_DATA_READ();
				tekReadBuffer.initialize();
				tekReadBuffer.byService = ServiceID;
				tekReadBuffer.TekPeriod = 3;
				tekReadBuffer.TekMinute = (short) StkMinute;
				tekReadBuffer.TekDataSeq = StkSeq;
				tekReadBuffer.TekDataNum = 720;
				tekReadBuffer.TekDataPos = 0;
				tekReadBuffer.TekSupplyData = false;
				tekReadBuffer.TekDateStart = 0;
				tekReadBuffer.TekDateEnd = -1;
				TekDataAPI.TekDataRead(tekReadBuffer);

				// 拷贝资料库取回的柱线给cache
				cache.initialize();
				cache.byService = ServiceID;
				cache.TekPeriod = 3;
				cache.TekMinute = (short) StkMinute;
				cache.TekDataSeq = StkSeq;
				cache.TekDataNum = 720;
				// Copying into the per-period cache keeps this history after tekReadBuffer is
				// reused for today's bars below.
				cache.TekDataPos = tekReadBuffer.TekDataPos;
				cache.TekSupplyData = false;
				cache.TekDateStart = 0;
				cache.TekDateEnd = -1;
				for (int k = 0; k < cache.TekDataPos; k++) {
					cache.TekDataPtr[k].StkYear = tekReadBuffer.TekDataPtr[k].StkYear;
					cache.TekDataPtr[k].StkMonth = tekReadBuffer.TekDataPtr[k].StkMonth;
					cache.TekDataPtr[k].StkDay = tekReadBuffer.TekDataPtr[k].StkDay;
					cache.TekDataPtr[k].StkHour = tekReadBuffer.TekDataPtr[k].StkHour;
					cache.TekDataPtr[k].StkMin = tekReadBuffer.TekDataPtr[k].StkMin;
					cache.TekDataPtr[k].StkOpen = tekReadBuffer.TekDataPtr[k].StkOpen;
					cache.TekDataPtr[k].StkHigh = tekReadBuffer.TekDataPtr[k].StkHigh;
					cache.TekDataPtr[k].StkLow = tekReadBuffer.TekDataPtr[k].StkLow;
					cache.TekDataPtr[k].StkClose = tekReadBuffer.TekDataPtr[k].StkClose;
					cache.TekDataPtr[k].StkVol = tekReadBuffer.TekDataPtr[k].StkVol;
				}

			}

			// #2. 用当天的分钟资料组出柱线，再与cache合并
			if (tekReadBuffer == null)
				tekReadBuffer = new TEK_STK_DATA_READ();
			// tekReadBuffer is emptied and set to this period's minute size, then filled by
			// buildMinuteBars from today's minute records, newest first.
			tekReadBuffer.initialize();
			tekReadBuffer.byService = ServiceID;
			tekReadBuffer.TekPeriod = 3;
			tekReadBuffer.TekMinute = (short) StkMinute;
			tekReadBuffer.TekDataSeq = StkSeq;
			tekReadBuffer.TekDataNum = 720;
			tekReadBuffer.TekDataPos = 0;
			tekReadBuffer.TekSupplyData = false;
			tekReadBuffer.TekDateStart = 0;
			tekReadBuffer.TekDateEnd = -1;
			buildMinuteBars(tekReadBuffer, StockNameInfo);

			// Merges the cached history (source) into today's bars (destination): tekReadBuffer
			// ends up holding today's bars followed by cached bars older than today's oldest one.
			mergeHistoryData(cache, tekReadBuffer);

			if (tekReadBuffer.TekDataPos < nStartIdx) {
				// no historical data
				bForeignVal[i] = 0;
				bSignal[i] = 0;
				continue;
			}

			// copy data to intraday bars
			intradayBarCount = tekReadBuffer.TekDataPos;
			// Reversed into intradayBars so the newest bar is last, the same order used for daily
			// bars.
			int j = intradayBarCount - 1;
			for (int k = 0; k < tekReadBuffer.TekDataPos; k++, j--) {
				// set time slot (start time)
				intradayBars[j].dataDate.hh = tekReadBuffer.TekDataPtr[k].StkHour;
				intradayBars[j].dataDate.nn = tekReadBuffer.TekDataPtr[k].StkMin;

				// copy OHLC
				intradayBars[j].dataDate.yyLow = (byte) ((tekReadBuffer.TekDataPtr[k].StkYear + 1989) % 128);
				intradayBars[j].dataDate.yyHigh = (byte) ((tekReadBuffer.TekDataPtr[k].StkYear + 1989) >> 7);
				intradayBars[j].dataDate.mm = tekReadBuffer.TekDataPtr[k].StkMonth;
				intradayBars[j].dataDate.dd = tekReadBuffer.TekDataPtr[k].StkDay;
				intradayBars[j].ulopenPrice = tekReadBuffer.TekDataPtr[k].StkOpen;
				intradayBars[j].ulhighPrice = tekReadBuffer.TekDataPtr[k].StkHigh;
				intradayBars[j].ullowPrice = tekReadBuffer.TekDataPtr[k].StkLow;
				intradayBars[j].ulclosePrice = tekReadBuffer.TekDataPtr[k].StkClose;
				intradayBars[j].ulvolume = tekReadBuffer.TekDataPtr[k].StkVol;
			}

			nTotalBarCount = intradayBarCount;

			index_RGY[0] = 0;
			index_RGY[1] = 1;
			index_RGY[2] = 2;

			bRGYSignal = CalRGYSignal(intradayBars, nTotalBarCount, nStartIdx, 100);

			if (bRGYSignal) {
				int valCount = 0;

				valCount = GetCalValueCnt(index_RGY[2]);

				if (valCount > 0) {
					if (valCount > maxValueCount) {
						maxValueCount = valCount;
					}
					calcValues = null;
					calcValues = new float[maxValueCount];
					int buffCount = 0;
					if (calcValues != null)
						buffCount = GetCalValue(index_RGY[2], calcValues, valCount, false);
					if (buffCount > 0) {
						bForeignVal[i] = (int) calcValues[buffCount - 1];
					}

					calcValues = null;
					calcValues = new float[maxValueCount];
					buffCount = 0;
					if (calcValues != null)
						buffCount = GetCalValue(index_RGY[0], calcValues, valCount, false);
					if (buffCount > 0) {
						bSignal[i] = (int) calcValues[buffCount - 1];
					}
				}
			}

			bRGYSignal |= false;

		} // end of 4 periods of one ticker

		return bRGYSignal;

	}

	/** 選股 */
	public int CalWinnerSel(byte lTabId, StkSmartDef.WINNER_SEL_STOCK_DATA paryWinners[], short rStkSeq[], int lCount) {
		// Loads stored winners for the tab; a negative result triggers a full recomputation from
		// today's ticks followed by a second load.
		winnerSelData = null;
		winnerSelData = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];

		int iRet = loadCachedWinners(lTabId, winnerSelData);

		if (iRet < 0) {
			// 選股
			stockStats = null;
			// 5000 blank entries are created so every index touched by loadStockList and the
			// selection loops holds an object, even past the loaded counts.
			stockStats = new StockStatistic[5000];
			for (int i = 0; i < stockStats.length; i++)
				stockStats[i] = new StockStatistic();

			// Order matters: computeVolumeRatios needs the stkSeq and totalVolume values that
			// loadStockList sets.
			loadStockList(); // 从数据层构建stockstatistics
			computeVolumeRatios(); // 计算stockstatistics 量比ratio

			// Tabs 2 and 3 come from selectTopStocks and tabs 0 and 1 from selectBottomStocks;
			// each call writes both tabs of its pair.
			if (lTabId == 2 || lTabId == 3) {
				selectTopStocks(lTabId);
			}
			if (lTabId == 0 || lTabId == 1) {
				selectBottomStocks(lTabId);
			}

			winnerSelData = null;
			winnerSelData = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];
			iRet = loadCachedWinners(lTabId, winnerSelData);

		}

		int nPos = 0;

		if (iRet > 0) {
			// Sorts the caller's array in place, in ascending signed order, so it can be walked
			// alongside the winners, which were saved in SeqComparator order.
			Arrays.sort(rStkSeq);

			StkSmartDef.WINNER_SEL_STOCK_DATA[] paryMap = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];
			StkSmartDef.WINNER_SEL_STOCK_DATA[] paryWinnerDataTmp = winnerSelData;

			int nCount = 0;
			int w = 0;
			int r = 0;
			boolean end_for_seq = false;

			// Two-pointer match: the winner index only moves forward, equal sequences are
			// recorded, and a larger winner sequence moves on to the next requested one. Example:
			// winners 3, 7, 9 and requests 7, 9 record 7 then 9, and nCount reaching iRet (3) ends
			// both loops with nPos 2.
			while (r < lCount && !end_for_seq) {
				boolean bNext = true;
				do {
					// 这一次比较的股票代号
					StkSmartDef.WINNER_SEL_STOCK_DATA winner = paryWinnerDataTmp[w];
					short original = rStkSeq[r];

					if (winner.m_uStkSeq == original) {
						paryMap[nPos] = winner;
						nPos++;
					}

					if (winner.m_uStkSeq > original)
						bNext = false;

					if (bNext) {
						nCount++;
						if (nCount < iRet)
							w++;
						else {
							bNext = false;
							end_for_seq = true;
						}
					}

				} while (bNext);

				r++;

			}
		}
		// Returns how many requested stocks were found among the winners; 0 when no winners were
		// loaded.
		return nPos;

	}

	/** 刪除選股暫存檔 */
	public static void DeleteWinnerSelFile(byte lTabId) {
		// lTabId -1 removes all four files; tabs 2 and 3 share the period files and tabs 0 and 1
		// the today files. File.delete returns false for a missing file, and the result is not
		// checked.
		if (lTabId == (byte) -1 || lTabId == 2 || lTabId == 3) {
			File filePeriodST = new File(periodStFilePath);
			filePeriodST.delete();
			File filePeroidWE = new File(periodWeFilePath);
			filePeroidWE.delete();
		}
		if (lTabId == (byte) -1 || lTabId == 0 || lTabId == 1) {
			File fileTodayST = new File(todayStFilePath);
			fileTodayST.delete();
			File fileTodayWE = new File(todayWeFilePath);
			fileTodayWE.delete();
		}
	}

	/**
	 * 取得指標計算結果
	 * 
	 * fBuffer 暫存空間 nSize 資料數量 bCusPrice 表示是否需要依價格小數位換算
	 */
	public int GetCalValue(int nIndex, float[] fBuffer, int nSize, boolean bCusPrice) {
		if (fBuffer == null)
			return 0;

		// Both entries start at 0, so getValidRange overwrites them with the start and end slots.
		int[] nStartEnd = new int[2];
		int nDataSize = getValidRange(nIndex, nStartEnd);

		// No valid data, such as every slot being Integer.MIN_VALUE, yields 0 and leaves fBuffer
		// untouched.
		if (nDataSize == 0)
			return 0;
		// A smaller nSize keeps the oldest nSize values from the first valid slot on, not the
		// newest; callers here pass the full count, so the last returned value belongs to the
		// newest bar.
		if (nSize < nDataSize)
			nStartEnd[1] = nStartEnd[0] + nSize - 1;
		else
			nSize = nDataSize;

		int buffer[] = indicatorBuffers[nIndex];

		for (int i = 0; i < nSize; ++i) {
			if (bCusPrice == true) {
				// Empty slots, or a zero priceScale, become 3.40282E19F. With bCusPrice a raw 1234
				// and priceScale 100 give 12.34; without it the raw integer is returned as a
				// float.
				if (buffer[nStartEnd[0] + i] == Integer.MIN_VALUE || priceScale == 0) {
					fBuffer[i] = 3.40282E19F;
				} else {
					if (priceScale == 1) {
						fBuffer[i] = (float) buffer[nStartEnd[0] + i];
					} else {
						fBuffer[i] = (float) buffer[nStartEnd[0] + i] / priceScale; // N位小數點
					}
				}
			} else {
				if (buffer[nStartEnd[0] + i] == Integer.MIN_VALUE || priceScale == 0) {
					fBuffer[i] = 3.40282E19F;
				} else {
					fBuffer[i] = buffer[nStartEnd[0] + i];
				}
			}
		}

		return nSize;
	}

	/**
	 * 回傳指標有效資料的筆數
	 */
	public int GetCalValueCnt(int nIndex) {
		// Same count GetCalValue would return for an unlimited request, without copying anything.
		return getValidRange(nIndex, null);
	}

	/**
	 * Fills stockStats for service 1 stocks of markets 1, 2 and 5, in that order, by summing
	 * today's ticks for each.
	 */
	void loadStockList() {
		marketOneCount = 0;
		marketTwoCount = 0;

		STOCK_NAME_SELECT stStockNameSelect = new STOCK_NAME_SELECT();
		boolean bResult;

		short i, j;

		stStockNameSelect.SelectType = 1;
		stStockNameSelect.SelectCountry = 1;
		stStockNameSelect.SelectAttrib = 1;
		stStockNameSelect.SelectSort = 1;

		// Market 1 must come first: its count becomes marketOneCount and markets 2 and 5 are
		// appended after it, so each market's block starts at nHead, the total loaded before it.
		for (i = 0; i < 3; i++) {
			int dwStockSeq[] = new int[32768];
			stStockNameSelect.ServiceID = 1;
			stStockNameSelect.SelectCount = (short) -32768;
			stStockNameSelect.SelectID = dwStockSeq;

			switch (i) {
			case 0:
				stStockNameSelect.SelectMarket = 1;
				break;
			case 1:
				stStockNameSelect.SelectMarket = 2;
				break;
			case 2:
				stStockNameSelect.SelectMarket = 5;
				break;
			}
			bResult = RTStockNameInfo.GetStockSelect(stStockNameSelect);
			if (bResult) {
				int nHead = marketOneCount + marketTwoCount;
				if (stStockNameSelect.SelectMarket == 1) {
					StockStatistic marketHead = stockStats[0];

					marketOneCount = stStockNameSelect.SelectCount;
				}

				else if (stStockNameSelect.SelectMarket == 2 || stStockNameSelect.SelectMarket == 5) {
					StockStatistic marketHead = stockStats[marketOneCount + marketTwoCount];
					marketTwoCount += stStockNameSelect.SelectCount;
				}

				for (j = 0; j < stStockNameSelect.SelectCount; j++) // load stock
																	// code,
																	// refPrice
																	// , open to
																	// close
				{
					// stkSeq is recorded even when the name lookup or reference price fails, in
					// which case the other fields keep their zero values.
					stockStats[nHead + j].stkSeq = (short) dwStockSeq[j];

					STOCK_DATA StockData = new STOCK_DATA();
					STOCK_NAME_INFO GetStockNameInfo = new STOCK_NAME_INFO();
					GetStockNameInfo.ServiceID = 1;
					GetStockNameInfo.StockSeq = (short) dwStockSeq[j];

					bResult = RTStockNameInfo.GetStockNameInfo(GetStockNameInfo);
					if (bResult) {
						StockData.ServiceID = 1;
						StockData.StkSeq = dwStockSeq[j];
						StockData.InfoFlag = 1L;
						RTStockDataInfo.GetStockData(StockData);

						// A missing reference price leaves the stock with zero prices and volume,
						// so it fails the volume floors in selectTopStocks.
						if (StockData.Refp != -2147483648L) {
							if (StockData.Open == -2147483648L)
								StockData.Open = StockData.Refp;

							stockStats[nHead + j].refPrice = (int) StockData.Refp;

							stockStats[nHead + j].firstPrice = 0;
							stockStats[nHead + j].highPrice = 0;
							stockStats[nHead + j].lowPrice = 0;
							stockStats[nHead + j].lastPrice = 0;
							stockStats[nHead + j].totalVolume = 0;

							// for get every ticker total volume
							STOCK_DATA_COUNT StockCount = new STOCK_DATA_COUNT();
							StockCount.StkSeq = (short) dwStockSeq[j];
							StockCount.ServiceID = 1;
							StockCount.Mode = 0;
							RTStockDataInfo.GetStockCount(StockCount);

							if (StockCount.StkCount != 0) {
								STOCK_TICK_ALL paryStockTick = new STOCK_TICK_ALL();
								paryStockTick.byServiceID = 1;
								paryStockTick.wInternalID = dwStockSeq[j];
								paryStockTick.Mode = 1;
								boolean bBreak = false;
								int nTotalIndex = 0;
								// Ticks are fetched in pages of 64 (nStartIndex to nStartIndex +
								// 63); paging stops at the first tick whose wTime is 27 or more,
								// or when StkCount is reached. Example: StkCount 150 gives pages
								// starting at 0, 64 and 128.
								do {
									paryStockTick.nStartIndex = nTotalIndex;
									paryStockTick.nEndIndex = nTotalIndex + 63;
									nTotalIndex += 64;
									if (nTotalIndex > StockCount.StkCount) {
										nTotalIndex = StockCount.StkCount;
									}

									RTStockDataInfo.GetStockTickInfo(paryStockTick);

									for (int k = 0; k < paryStockTick.nCount; ++k) {
										if (paryStockTick.wTime[k] < 27) {
											// Zero is the unset marker: the first qualifying price
											// is the open, high and low track the extremes, and
											// each tick overwrites the close while volume
											// accumulates.
											if (stockStats[nHead + j].firstPrice == 0) // open
												stockStats[nHead + j].firstPrice = (int) paryStockTick.lPrice[k];

											if (stockStats[nHead + j].highPrice == 0
													|| stockStats[nHead + j].highPrice < (int) paryStockTick.lPrice[k]) // high

												stockStats[nHead + j].highPrice = (int) paryStockTick.lPrice[k];
											if (stockStats[nHead + j].lowPrice == 0
													|| stockStats[nHead + j].lowPrice > (int) paryStockTick.lPrice[k]) // low
												stockStats[nHead + j].lowPrice = (int) paryStockTick.lPrice[k];
											stockStats[nHead + j].lastPrice = (int) paryStockTick.lPrice[k]; // close

											stockStats[nHead + j].totalVolume += paryStockTick.lVol[k];
										} else {
											bBreak = true;
											break;
										}
									}

									if (GetStockNameInfo.StockName.StockAttrib == 2
											&& GetStockNameInfo.StockName.StockCountry == 1) {
										stockStats[nHead + j].totalVolume /= 10;
									}

								} while (!bBreak && nTotalIndex < StockCount.StkCount);
							}
						}
					}
				}

			}

		}

	}

	/**
	 * For each loaded stock, reads six daily bars and compares today's tick volume with the
	 * average volume of TekDataPtr[0..4].
	 */
	void computeVolumeRatios() {
		int i, j;
		float avg_vol;

		for (i = 0; i < marketOneCount + marketTwoCount - 1; i++) {
			StockStatistic stockstat = stockStats[i];
			// Each iteration replaces the shared tekReadBuffer with a new object.
			tekReadBuffer = null;
			tekReadBuffer = new TEK_STK_DATA_READ();
			tekReadBuffer.byService = 1;
			tekReadBuffer.TekPeriod = 0;
			tekReadBuffer.TekDataSeq = stockstat.stkSeq;
			tekReadBuffer.TekDataNum = 6;
			tekReadBuffer.TekDateStart = 0;
			tekReadBuffer.TekDateEnd = -1;
			TekDataAPI.TekDataRead(tekReadBuffer);

			// Stocks with fewer than six bars keep volumeRatio 0.
			if (tekReadBuffer.TekDataPos >= 6) {
				avg_vol = 0.0f;

				TEK_STK_DATA[] tekData = tekReadBuffer.TekDataPtr;
				for (j = 0; j < 5; j++) {
					avg_vol += (float) tekData[j].StkVol;
				}
				// Ratio in percent: totalVolume 3000 against five volumes summing 10000 (average
				// 2000) gives 3000 * 100 / 2000 = 150. The division is in float, so a zero average
				// yields Infinity or NaN rather than an exception.
				stockstat.volumeRatio = stockstat.totalVolume * 100 / (avg_vol / 5);
			}
		}
	}

	/**
	 * Builds tabs 2 and 3: removes their old files, ranks each market block by volume ratio, keeps
	 * up to 50 market-1 and 30 following stocks that pass a volume floor, and saves rising and
	 * falling winners in sequence order.
	 */
	void selectTopStocks(byte lTabId) {

		StockStatistic selectedStocks[] = new StockStatistic[130];

		File filePeriodST = new File(periodStFilePath);
		filePeriodST.delete();

		File filePeroidWE = new File(periodWeFilePath);
		filePeroidWE.delete();

		RatioComparator comparator = new RatioComparator();
		// Each block is sorted separately, so market 1 and the markets after it are ranked
		// independently in descending volumeRatio.
		Arrays.sort(stockStats, 0, marketOneCount - 1, comparator);
		Arrays.sort(stockStats, marketOneCount, marketOneCount + marketTwoCount - 1, comparator);

		int k = 0;

		// 上市
		for (int i = 0; i < 50; i++) {
			StockStatistic stockstat = stockStats[i];

			// Volume floors are 500 for the first block and 200 for the second; at most 80 stocks
			// are kept, within the 130-slot array.
			if (stockstat.totalVolume > 500) {
				selectedStocks[k] = stockstat;
				k++;
			}
		}

		// 上柜股票
		for (int i = 0; i < 30; i++) {
			StockStatistic stockstat = stockStats[marketOneCount + i];

			if (stockstat.totalVolume > 200) {
				selectedStocks[k] = stockstat;
				k++;
			}

		}

		// stockStats is dropped once the picks are held in selectedStocks.
		if (stockStats != null) {
			stockStats = null;
		}

		// With no picks, both tabs are saved with zero winners.
		if (k == 0) {
			saveWinnerResults(2, 0, null);
			saveWinnerResults(3, 0, null);
			return;
		}

		// 周期-长多
		winnerSelData = null;
		winnerSelData = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];
		int nRising = collectPeriodRisingWinners(winnerSelData, selectedStocks, k);
		if (nRising > 0) {
			SeqComparator Seqcomparator = new SeqComparator();
			// Sorting by SeqComparator gives the ascending order that CalWinnerSel's two-pointer
			// match walks.
			Arrays.sort(winnerSelData, Seqcomparator);
		}

		saveWinnerResults(2, nRising, winnerSelData);

		winnerSelData = null;
		winnerSelData = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];

		// 周期-长空
		int nFalling = collectPeriodFallingWinners(winnerSelData, selectedStocks, k);
		if (nFalling > 0) {
			SeqComparator Seqcomparator = new SeqComparator();
			Arrays.sort(winnerSelData, Seqcomparator);
		}

		saveWinnerResults(3, nFalling, winnerSelData);
	}

	/**
	 * Builds tabs 0 and 1 from the top 100 market-1 stocks and the top 30 of the next block by
	 * volume ratio, with no volume floor, filling all 130 slots of selectedStocks.
	 */
	void selectBottomStocks(byte lTabId) {
		int k;

		// Delete today files
		File fileTodayST = new File(todayStFilePath);
		fileTodayST.delete();

		File fileTodayWE = new File(todayWeFilePath);
		fileTodayWE.delete();

		// Sort by ratio
		RatioComparator comparator = new RatioComparator();
		Arrays.sort(stockStats, 0, marketOneCount - 1, comparator);
		Arrays.sort(stockStats, marketOneCount, marketOneCount + marketTwoCount - 1, comparator);

		StockStatistic selectedStocks[] = new StockStatistic[130];

		k = 0;

		// 上市
		for (int i = 0; i < 100; i++) {
			// Entries past the loaded count are the blank zero objects created in CalWinnerSel, so
			// a short market still fills every slot.
			selectedStocks[i] = stockStats[i];
			k++;
		}

		// 上柜股票
		for (int i = 0; i < 30; i++) {
			selectedStocks[k] = stockStats[marketOneCount + i];
			k++;
		}

		if (stockStats != null) {
			stockStats = null;
		}

		if (k == 0) {
			saveWinnerResults(0, 0, null);
			saveWinnerResults(1, 0, null);
			return;
		}

		// 当日-长多
		winnerSelData = null;
		winnerSelData = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];

		int nRising = collectTodayRisingWinners(winnerSelData, selectedStocks, k);
		if (nRising > 0) {
			SeqComparator Seqcomparator = new SeqComparator();
			Arrays.sort(winnerSelData, Seqcomparator);
		}

		// Rising winners are saved under tab 0 and falling ones under tab 1.
		saveWinnerResults(0, nRising, winnerSelData);

		winnerSelData = null;
		winnerSelData = new StkSmartDef.WINNER_SEL_STOCK_DATA[130];

		// 当日-长空
		int nFalling = collectTodayFallingWinners(winnerSelData, selectedStocks, k);
		if (nFalling > 0) {
			SeqComparator Seqcomparator = new SeqComparator();
			Arrays.sort(winnerSelData, Seqcomparator);
		}

		saveWinnerResults(1, nFalling, winnerSelData);

	}

	/** 取得指標有效資料的起訖位置，回傳筆數 */
	int getValidRange(int indIndex, int[] posArray) {
		// Indexes outside 0..6 have no row and count as empty.
		if (indIndex < 0 || indIndex >= 7)
			return 0;

		int temp[] = indicatorBuffers[indIndex];

		int offS;
		// The first slot not equal to Integer.MIN_VALUE starts the range.
		for (offS = 0; offS < 720; ++offS) {
			if (temp[offS] != Integer.MIN_VALUE)
				break;
		}

		// all data are invalid
		if (offS >= 720)
			offS = -1;

		// With offS -1 and offE -2 the returned count is -2 - (-1) + 1 = 0.
		int offE = -2;

		if (offS != -1) {
			if (this.dataLength == -1) {
				for (offE = 720 - 1; offE >= offS; --offE) {
					if (temp[offE] != Integer.MIN_VALUE)
						break;
				}
			} else {
				// The end comes from dataLength, not from scanning, so empty slots inside the
				// range still count: dataLength 72 with the first value at slot 6 gives 6..71, 66
				// values.
				offE = dataLength - 1;

				if (offE < offS)
					offE = offS;
			}
		}

		// Each position is written only when the caller's entry is 0 or more; GetCalValue passes
		// zeros, so both are filled.
		if (posArray != null) {
			if (posArray[0] >= 0)
				posArray[0] = offS;

			if (posArray[1] >= 0)
				posArray[1] = offE;
		}

		return (offE - offS) + 1;
	}

	/**
	 * 把 AWSTIU_DATA_FMT 資料轉成 TEK_STK_DATA
	 */
	boolean copyBarsToTekData(StkSmartDef.AWSTIU_DATA_FMT[] paryInfo, TEK_STK_DATA[] paryTekInfo, int nInfoSize) {
		// Copies the first nInfoSize bars, joining the split year back into an offset from 1989
		// and narrowing the long prices and volume to int; both arrays must hold at least
		// nInfoSize entries.
		for (int i = 0; i < nInfoSize; i++) {
			StkSmartDef.AWSTIU_DATA_FMT info = paryInfo[i];
			TEK_STK_DATA tekInfo = paryTekInfo[i];

			tekInfo.StkYear = (byte) (info.dataDate.yyHigh * 128 + info.dataDate.yyLow - 1989);
			tekInfo.StkMonth = info.dataDate.mm;
			tekInfo.StkDay = info.dataDate.dd;
			tekInfo.StkHour = info.dataDate.hh;
			tekInfo.StkMin = info.dataDate.nn;
			tekInfo.StkOpen = (int) info.ulopenPrice;
			tekInfo.StkHigh = (int) info.ulhighPrice;
			tekInfo.StkLow = (int) info.ullowPrice;
			tekInfo.StkClose = (int) info.ulclosePrice;
			tekInfo.StkVol = (int) info.ulvolume;
		}
		return true;
	}

	/** 用當日分鐘資料組出分K線，並依時間由新到舊排序 */
	boolean buildMinuteBars(TEK_STK_DATA_READ TekDataRead, STOCK_NAME_INFO StockNameInfo) {
		// bFirstBar is true only when the buffer arrives holding exactly one bar; it changes the
		// volume adjustments near the end.
		boolean bFirstBar = (TekDataRead.TekDataPos == 1) ? true : false;

		STOCK_DATA_TRADEDATE GetTradeDate = new STOCK_DATA_TRADEDATE();
		GetTradeDate.ServiceID = TekDataRead.byService;
		GetTradeDate.StkSeq = TekDataRead.TekDataSeq;
		RTStockDataInfo.GetStockDate(GetTradeDate);
		// wTradeDay is a yyyymmdd-style integer split below by /10000, %10000/100 and %100; 0
		// means no trading day, so nothing is built.
		if (GetTradeDate.wTradeDay == 0) {
			return false;
		}

		int TradeTime = GetTradeDate.wTradeDay;

		// get stock dealing time
		STOCK_TIME_DATA TimeOfDay = new STOCK_TIME_DATA();
		TimeOfDay.ServiceID = TekDataRead.byService;
		TimeOfDay.StkSeq = TekDataRead.TekDataSeq;
		RTStockDataInfo.GetStockDealTime(TimeOfDay);

		// Session times are minutes from midnight, as the comparisons with 24 * 60 and the /60 and
		// %60 splits show; no AM deal time means no slots.
		if (TimeOfDay.StkAMDealTime == 0) {
			return false; // 没有当日的 Time Slot
		}

		int start_time_slot = 0;
		int end_time_slot;

		short AMLastBarSlot = 0;
		short PMLastBarSlot = 0;

		// AM last bar
		end_time_slot = TimeOfDay.StkAMStartTime + TimeOfDay.StkAMDealTime - 1;

		if (TekDataRead.TekMinute == 1)
			end_time_slot += 1;

		// Finds the start of the last AM bar by stepping TekMinute at a time from the AM start.
		// Example: start 540, deal time 270, 5-minute bars: the end is 809 and the loop stops at
		// 805, because 805 + 5 is not below 809.
		while ((TekDataRead.TekMinute + AMLastBarSlot) < end_time_slot) {
			AMLastBarSlot = (short) (TimeOfDay.StkAMStartTime + TekDataRead.TekMinute * start_time_slot);
			start_time_slot++;
		}

		boolean bMOHKAMToPM;
		// A session running past midnight wraps the last slot into the next day (1445 becomes 5)
		// and, except for 1- and 5-minute bars, aligns it down to a multiple of TekMinute.
		if ((TimeOfDay.StkAMStartTime + TimeOfDay.StkAMDealTime) > 24 * 60) // 交易时段跨日
		{
			if (AMLastBarSlot >= 24 * 60) {
				AMLastBarSlot %= (24 * 60);
			}
			if (TekDataRead.TekMinute != 5 && TekDataRead.TekMinute != 1)
				AMLastBarSlot -= (AMLastBarSlot % TekDataRead.TekMinute);
			bMOHKAMToPM = true;
		} else {
			bMOHKAMToPM = false;
		}

		// PM
		boolean bHasPMSession;

		// The last PM slot uses the same stepping; a PM start of 0 means a single-session day.
		if (TimeOfDay.StkPMStartTime > 0) {
			start_time_slot = 0;
			end_time_slot = TimeOfDay.StkPMStartTime + TimeOfDay.StkPMDealTime - 1; // 下午到收盘分钟
			while ((TekDataRead.TekMinute + PMLastBarSlot) < end_time_slot) {
				PMLastBarSlot = (short) (TimeOfDay.StkPMStartTime + TekDataRead.TekMinute * start_time_slot);

				start_time_slot++;
			}

			bHasPMSession = true;
		} else {
			bHasPMSession = false;
		}

		// Read Tick Data
		STOCK_TICK_MIN gTickMin = new STOCK_TICK_MIN();

		gTickMin.byServiceID = TekDataRead.byService; // Service ID
		gTickMin.Mode = 1;
		gTickMin.wInternalID = TekDataRead.TekDataSeq; // internal id
		gTickMin.nStartIndex = 0; // Start Index
		gTickMin.nEndIndex = 1500; // End Index

		// Up to 1500 minute records from index 0 are read; none means no bars.
		RTStockDataInfo.GetStockTickInfoMin(gTickMin);
		int nTotalIndex = gTickMin.nCount;

		if (nTotalIndex <= 0) {
			return false;
		}

		// process Price & Volume
		int i = 0;

		int last_time_slot_index = 0;
		int compare_time_slot_index = 0;

		for (i = 0; i < nTotalIndex; ++i) {

			// Records with any Integer.MIN_VALUE or zero open, high, low or close are dropped
			// before building.
			if (gTickMin.lOpen[i] == -2147483648L || gTickMin.lHigh[i] == -2147483648L
					|| gTickMin.lLow[i] == -2147483648L || gTickMin.lPrice[i] == -2147483648L) {
				continue;
			}

			if (gTickMin.lOpen[i] == 0 || gTickMin.lHigh[i] == 0 || gTickMin.lLow[i] == 0 || gTickMin.lPrice[i] == 0) {
				continue;
			}

			// The date is written into the next free entry first, so mGET_DATE can compare it with
			// the previous bar below.
			TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkYear = (byte) ((TradeTime / 10000) - 1989);
			TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkMonth = (byte) ((TradeTime % 10000) / 100);
			TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkDay = (byte) ((TradeTime % 100));

			// wTime is an offset in minutes from the AM start.
			short in_time_slot = (short) (gTickMin.wTime[i] + TimeOfDay.StkAMStartTime);

			short location_time_slot;
			if (!bHasPMSession && !bMOHKAMToPM) {
				// Single session: floor to the bar start. Example: AM start 540, 15-minute bars
				// and wTime 37 give 577, slot 2, bar start 570; anything at or past the last
				// session minute joins the last AM bar.
				short nSlot = (short) ((in_time_slot - TimeOfDay.StkAMStartTime) / TekDataRead.TekMinute);
				location_time_slot = (short) (TimeOfDay.StkAMStartTime + nSlot * TekDataRead.TekMinute);
				if (location_time_slot >= TimeOfDay.StkAMStartTime + TimeOfDay.StkAMDealTime - 1) {
					location_time_slot = AMLastBarSlot;
				}
			} else if (!bHasPMSession && bMOHKAMToPM) {
				if (TekDataRead.TekMinute != 1 && TekDataRead.TekMinute != 5) {
					int nModValue = TimeOfDay.StkAMStartTime % TekDataRead.TekMinute;
					// Across midnight, wider bars align to multiples of TekMinute counted from an
					// aligned base at or below the AM start, not from the start itself.
					long lSlotBase = (long) TimeOfDay.StkAMStartTime - nModValue;
					location_time_slot = (short) (int) (lSlotBase
							+ (short) (int) ((in_time_slot - lSlotBase) / TekDataRead.TekMinute)
									* TekDataRead.TekMinute);
				} else {
					short nSlot = (short) ((in_time_slot - TimeOfDay.StkAMStartTime) / TekDataRead.TekMinute);
					location_time_slot = (short) (TimeOfDay.StkAMStartTime + nSlot * TekDataRead.TekMinute);
				}
				// Slots past midnight also are capped at AMLastBarSlot and are dated one day after
				// the trade date via DateConvert.
				if (location_time_slot >= (24 * 60)) {
					location_time_slot %= (24 * 60); // 1440->0, 1441->1, 1442->2 ...
					if (location_time_slot > AMLastBarSlot)
						location_time_slot = AMLastBarSlot;

					// advance date by 1
					int temp = DateConvert.DaysToDate(DateConvert.DateToDays(TradeTime) + 1);
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkYear = (byte) ((temp / 10000) - 1989);
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkMonth = (byte) ((temp % 10000) / 100);
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkDay = (byte) ((temp % 100));
				}
			} else {
				// Two sessions: slots between the AM tail and the PM start join the last AM bar,
				// and slots at the PM end join the last PM bar.
				short nSlot = (short) ((in_time_slot - TimeOfDay.StkAMStartTime) / TekDataRead.TekMinute);
				location_time_slot = (short) (TimeOfDay.StkAMStartTime + nSlot * TekDataRead.TekMinute);
				if (location_time_slot >= TimeOfDay.StkPMStartTime + TimeOfDay.StkPMDealTime - 1) {
					location_time_slot = PMLastBarSlot;
				} else if (location_time_slot >= TimeOfDay.StkAMStartTime + TimeOfDay.StkAMDealTime - 1
						&& location_time_slot < TimeOfDay.StkPMStartTime) {
					location_time_slot = AMLastBarSlot;
				}
			}

			if (TekDataRead.TekDataPos > 0) // !first bar
			{
				last_time_slot_index = TekKline.mGET_DATE(TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1]);
				compare_time_slot_index = TekKline.mGET_DATE(TekDataRead.TekDataPtr[TekDataRead.TekDataPos]);
				// Records dated before the previous bar, or on the same date but earlier in time,
				// are skipped, so bars only move forward.
				if (last_time_slot_index > compare_time_slot_index) {
					continue;
				}

				if (last_time_slot_index == compare_time_slot_index) {
					int last_barTime = (TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkHour * 60)
							+ TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkMin;

					if (last_barTime > location_time_slot) // 這次的時間小於上次的，沒有新的資料
					{
						continue;
					}
				}
			}

			if (TekDataRead.TekDataPos == 0) {
				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkHour = (byte) (location_time_slot / 60);
				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkMin = (byte) (location_time_slot % 60);

				if (gTickMin.lOpen[i] == -2147483648L)
					gTickMin.lOpen[i] = gTickMin.lPrice[i];
				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkOpen = (int) gTickMin.lOpen[i];

				if (gTickMin.lHigh[i] == -2147483648L)
					gTickMin.lHigh[i] = gTickMin.lPrice[i];
				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkHigh = (int) gTickMin.lHigh[i];

				if (gTickMin.lLow[i] == -2147483648L)
					gTickMin.lLow[i] = gTickMin.lPrice[i];
				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkLow = (int) gTickMin.lLow[i];

				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkClose = (int) gTickMin.lPrice[i];
				TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkVol = (int) gTickMin.lVol[i];

				TekDataRead.TekDataPos++;

			} else {

				// A record on the same date and in the same TekMinute bucket as the previous bar
				// merges into it: high and low widen, close and volume update. Example with
				// 15-minute bars: a previous bar at 570 and a new slot at 570 both give bucket 38,
				// so they merge.
				short compare_time_2min = (short) ((TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkHour * 60)
						+ TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkMin);

				// 同一根K棒的时间区间内，合并
				if ((last_time_slot_index == compare_time_slot_index)
						&& location_time_slot / TekDataRead.TekMinute == compare_time_2min / TekDataRead.TekMinute) {

					if (gTickMin.lHigh[i] == -2147483648L)
						gTickMin.lHigh[i] = gTickMin.lPrice[i];
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkHigh = (int) Math
							.max(TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkHigh, gTickMin.lHigh[i]);

					if (gTickMin.lLow[i] == -2147483648L)
						gTickMin.lLow[i] = gTickMin.lPrice[i];
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkLow = (int) Math
							.min(TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkLow, gTickMin.lLow[i]);

					TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkClose = (int) gTickMin.lPrice[i];
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkVol += gTickMin.lVol[i];

				} else {
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkHour = (byte) (location_time_slot / 60);
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkMin = (byte) (location_time_slot % 60);

					if (gTickMin.lOpen[i] == -2147483648L) {
						if (TekDataRead.TekDataPos > 0)
							gTickMin.lOpen[i] = TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkClose;
						else
							gTickMin.lOpen[i] = gTickMin.lPrice[i];
					}
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkOpen = (int) gTickMin.lOpen[i];

					if (gTickMin.lHigh[i] == -2147483648L)
						gTickMin.lHigh[i] = gTickMin.lPrice[i];
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkHigh = (int) gTickMin.lHigh[i];

					if (gTickMin.lLow[i] == -2147483648L)
						gTickMin.lLow[i] = gTickMin.lPrice[i];
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkLow = (int) gTickMin.lLow[i];

					// A new bar's open is clamped into its own high-low range.
					if (TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkOpen > TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkHigh)
						TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkOpen = TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkHigh;
					else if (TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkOpen < TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkLow)
						TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkOpen = TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkLow;
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkClose = (int) gTickMin.lPrice[i];

					if (StockNameInfo.ServiceID == 1 && StockNameInfo.StockName.StockMarket == 5
							&& TekDataRead.TekDataPos > 0 && bFirstBar && TekDataRead.TekDataPos != 1) {
						TekDataRead.TekDataPtr[TekDataRead.TekDataPos - 1].StkVol = (int) (TekDataRead.TekDataPtr[TekDataRead.TekDataPos
								- 1].StkVol / 1000);
					}
					TekDataRead.TekDataPtr[TekDataRead.TekDataPos].StkVol = (int) gTickMin.lVol[i];
					TekDataRead.TekDataPos++;
				}
			}

		}

		// The entry after the last bar is reinitialized before the sort, which covers the whole
		// TekDataPtr array rather than only the first TekDataPos entries.
		if (TekDataRead.TekDataPos > 0 && TekDataRead.TekDataPos < 720) {
			TekDataRead.TekDataPtr[TekDataRead.TekDataPos].initialize();
		}

		if (StockNameInfo.ServiceID == 1 && StockNameInfo.StockName.StockAttrib == 2 && TekDataRead.TekDataPos > 0) {
			for (i = 0; i < nTotalIndex; ++i) {
				if (!bFirstBar || i != 0) {
					// For service 1 stocks with StockAttrib 2, volumes are divided by 10 with
					// rounding: 1234 becomes 123 and 1235 becomes 124.
					TekDataRead.TekDataPtr[i].StkVol += 5L;
					TekDataRead.TekDataPtr[i].StkVol /= 10L;
				}
			}
		}

		TimeComparator TimeComparator = new TimeComparator();
		// TimeComparator puts the newest bar first, the order mergeHistoryData and the callers'
		// reversing copies work from.
		Arrays.sort(TekDataRead.TekDataPtr, TimeComparator);

		return ((TekDataRead.TekDataPos) != 0) ? true : false;

	}

	/**
	 * merge the source data into the destination data, the merged destination size is at most 720
	 */
	void mergeHistoryData(TEK_STK_DATA_READ TekDataRead, TEK_STK_DATA_READ Destination) {
		int i; // index for source array
		int year_new, month_new, day_new, date_new, hour_new, minute_new, time_new;
		int year_old, month_old, day_old, date_old, hour_old, minute_old, time_old;
		// The destination holds today's bars newest first, so its last entry is today's oldest
		// bar, the point where history is joined.
		short DestDataSize = Destination.TekDataPos;
		short SourceSize = TekDataRead.TekDataPos;

		// Empty source, just return
		if (SourceSize <= 0) {
			return;
		}

		if (DestDataSize > 0) {
			// last bar of destination
			year_new = Destination.TekDataPtr[DestDataSize - 1].StkYear;
			month_new = Destination.TekDataPtr[DestDataSize - 1].StkMonth;
			day_new = Destination.TekDataPtr[DestDataSize - 1].StkDay;
			// Dates and times are packed as 10000 * year + 100 * month + day and 100 * hour +
			// minute, so one comparison orders them.
			date_new = 10000 * year_new + 100 * month_new + day_new;
			hour_new = Destination.TekDataPtr[DestDataSize - 1].StkHour;
			minute_new = Destination.TekDataPtr[DestDataSize - 1].StkMin;
			time_new = 100 * hour_new + minute_new;

			for (i = 0; i < DestDataSize; i++) {
				year_old = TekDataRead.TekDataPtr[i].StkYear;
				month_old = TekDataRead.TekDataPtr[i].StkMonth;
				day_old = TekDataRead.TekDataPtr[i].StkDay;
				date_old = 10000 * year_old + 100 * month_old + day_old;
				hour_old = TekDataRead.TekDataPtr[i].StkHour;
				minute_old = TekDataRead.TekDataPtr[i].StkMin;
				time_old = 100 * hour_old + minute_old;

				// Scanning the source from its newest bar: an older date marks the first bar to
				// append, while a newer date means the source is already ahead, so it replaces the
				// destination outright.
				if (date_new > date_old) {
					break;
				}
				if (date_new != date_old) {
					// different day: replace destination with source
					for (int k = 0; k < TekDataRead.TekDataPos; k++) {
						Destination.TekDataPtr[k].StkYear = TekDataRead.TekDataPtr[k].StkYear;
						Destination.TekDataPtr[k].StkMonth = TekDataRead.TekDataPtr[k].StkMonth;
						Destination.TekDataPtr[k].StkDay = TekDataRead.TekDataPtr[k].StkDay;
						Destination.TekDataPtr[k].StkHour = TekDataRead.TekDataPtr[k].StkHour;
						Destination.TekDataPtr[k].StkMin = TekDataRead.TekDataPtr[k].StkMin;
						Destination.TekDataPtr[k].StkOpen = TekDataRead.TekDataPtr[k].StkOpen;
						Destination.TekDataPtr[k].StkHigh = TekDataRead.TekDataPtr[k].StkHigh;
						Destination.TekDataPtr[k].StkLow = TekDataRead.TekDataPtr[k].StkLow;
						Destination.TekDataPtr[k].StkClose = TekDataRead.TekDataPtr[k].StkClose;
						Destination.TekDataPtr[k].StkVol = TekDataRead.TekDataPtr[k].StkVol;
					}
					Destination.TekDataPos = TekDataRead.TekDataPos;
					return;
				}
				if (time_new > time_old) {
					break;
				}
				// An equal time is the same bar as the destination's oldest, so it is skipped.
				// Example: today's oldest bar 900 and cache bars 905, 900, then earlier days: 905
				// is passed, 900 is skipped, and appending starts at the third cache bar.
				if (time_new == time_old) {
					// same bar, skip it
					i++;
					break;
				}

			}

			// Appending is capped so the destination reports at most 720 bars; both copy loops
			// stop and log if either index passes its array end.
			if (DestDataSize + SourceSize - i > 720) {
				int temp_count = 720 - DestDataSize + i;
				int j = DestDataSize;
				for (int k = 0; k < temp_count; k++) {
					if (j >= Destination.TekDataPtr.length || i >= TekDataRead.TekDataPtr.length) {

						KernelLog.e(TAG, String.format("Array index out of bound:i=%d,j=%d", i, j));
						break;
					}

					Destination.TekDataPtr[j].StkYear = TekDataRead.TekDataPtr[i].StkYear;
					Destination.TekDataPtr[j].StkMonth = TekDataRead.TekDataPtr[i].StkMonth;
					Destination.TekDataPtr[j].StkDay = TekDataRead.TekDataPtr[i].StkDay;
					Destination.TekDataPtr[j].StkHour = TekDataRead.TekDataPtr[i].StkHour;
					Destination.TekDataPtr[j].StkMin = TekDataRead.TekDataPtr[i].StkMin;
					Destination.TekDataPtr[j].StkOpen = TekDataRead.TekDataPtr[i].StkOpen;
					Destination.TekDataPtr[j].StkHigh = TekDataRead.TekDataPtr[i].StkHigh;
					Destination.TekDataPtr[j].StkLow = TekDataRead.TekDataPtr[i].StkLow;
					Destination.TekDataPtr[j].StkClose = TekDataRead.TekDataPtr[i].StkClose;
					Destination.TekDataPtr[j].StkVol = TekDataRead.TekDataPtr[i].StkVol;

					i++;
					j++;
				}
				Destination.TekDataPos = 720;

			} else { // can put all latest data
				int j = DestDataSize;

				int temp_count = SourceSize - i;
				for (int k = 0; k < temp_count; k++) {
					if (j >= Destination.TekDataPtr.length || i >= TekDataRead.TekDataPtr.length) {

						KernelLog.e(TAG, String.format("Array index out of bound:i=%d,j=%d", i, j));
						break;
					}

					Destination.TekDataPtr[j].StkYear = TekDataRead.TekDataPtr[i].StkYear;
					Destination.TekDataPtr[j].StkMonth = TekDataRead.TekDataPtr[i].StkMonth;
					Destination.TekDataPtr[j].StkDay = TekDataRead.TekDataPtr[i].StkDay;
					Destination.TekDataPtr[j].StkHour = TekDataRead.TekDataPtr[i].StkHour;
					Destination.TekDataPtr[j].StkMin = TekDataRead.TekDataPtr[i].StkMin;
					Destination.TekDataPtr[j].StkOpen = TekDataRead.TekDataPtr[i].StkOpen;
					Destination.TekDataPtr[j].StkHigh = TekDataRead.TekDataPtr[i].StkHigh;
					Destination.TekDataPtr[j].StkLow = TekDataRead.TekDataPtr[i].StkLow;
					Destination.TekDataPtr[j].StkClose = TekDataRead.TekDataPtr[i].StkClose;
					Destination.TekDataPtr[j].StkVol = TekDataRead.TekDataPtr[i].StkVol;

					i++;
					j++;
				}

				Destination.TekDataPos = (short) (DestDataSize + temp_count);

			}

		} else {
			// An empty destination simply takes a full copy of the source.
			for (i = 0; i < SourceSize; i++) {
				Destination.TekDataPtr[i].StkYear = TekDataRead.TekDataPtr[i].StkYear;
				Destination.TekDataPtr[i].StkMonth = TekDataRead.TekDataPtr[i].StkMonth;
				Destination.TekDataPtr[i].StkDay = TekDataRead.TekDataPtr[i].StkDay;
				Destination.TekDataPtr[i].StkHour = TekDataRead.TekDataPtr[i].StkHour;
				Destination.TekDataPtr[i].StkMin = TekDataRead.TekDataPtr[i].StkMin;
				Destination.TekDataPtr[i].StkOpen = TekDataRead.TekDataPtr[i].StkOpen;
				Destination.TekDataPtr[i].StkHigh = TekDataRead.TekDataPtr[i].StkHigh;
				Destination.TekDataPtr[i].StkLow = TekDataRead.TekDataPtr[i].StkLow;
				Destination.TekDataPtr[i].StkClose = TekDataRead.TekDataPtr[i].StkClose;
				Destination.TekDataPtr[i].StkVol = TekDataRead.TekDataPtr[i].StkVol;
			}
			Destination.TekDataPos = TekDataRead.TekDataPos;

		}
	}

	/** 送出RGY指標查詢 */
	public static boolean SendRGYIndicatorQuery(ST_STKSMART_AH_QUERY_RGYINDICATOR ptsRGYIndicatorQuery) {

		// Market IDs are rewritten in place before sending (1 to 0, 2 to 1, 5 to 2, anything else
		// to 0), so the caller's object keeps the rewritten values.
		for (int i = 0; i < ptsRGYIndicatorQuery.nCategoryCount; i++) {
			if (ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID == 1) {
				ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID = 0;
			} else if (ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID == 2) {
				ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID = 1;
			} else if (ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID == 5) {
				ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID = 2;
			} else {
				ptsRGYIndicatorQuery.CateGoryList[i].dwMarketID = 0;
			}
		}

		return StockService.ReadData(24, 7, ptsRGYIndicatorQuery);
	}

	/** 接收RGY指標查詢結果 */
	public static boolean GetRGYIndicatorQueryResult(ST_STKSMART_AH_UPDATE_RGYINDICATOR UpdateRGYIndicator) {
		// Pass-through to StockService.ReadData; this and the following static methods each send
		// their own request code and return the service's result.
		return StockService.ReadData(24, 8, UpdateRGYIndicator);
	}

	/** 停止接收RGY指標查詢結果 */
	public static boolean StopUpdateRGYIndicator() {
		return StockService.ReadData(24, 9, null);
	}

	/** 註冊 AP 端狀態 */
	public static boolean RegisterRGYAPStatus(ST_STKSMART_AH_REGISTER_RGY_AP APStatus) {
		return StockService.ReadData(24, 12, APStatus);
	}

	/** 重新送出RGY指標查詢 */
	public static boolean ReSendRGYIndicatorQuery() {
		return StockService.ReadData(24, 11, null);
	}

	/**
	 * sort from latest to oldest
	 */
	private class TimeComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			return compareByTime((TEK_STK_DATA) object1, (TEK_STK_DATA) object2);
		}

		/**
		 * Compares field by field from year to minute, larger first, so sorting puts the newest
		 * bar at index 0; fields are compared as signed numbers.
		 */
		public int compareByTime(TEK_STK_DATA s1, TEK_STK_DATA s2) {
			if (s1.StkYear > s2.StkYear)
				return -1;
			else if (s1.StkYear < s2.StkYear)
				return 1;
			else
				// same year
				if (s1.StkMonth > s2.StkMonth)
					return -1;
				else if (s1.StkMonth < s2.StkMonth)
					return 1;
				else
					// same month
					if (s1.StkDay > s2.StkDay)
						return -1;
					else if (s1.StkDay < s2.StkDay)
						return 1;
					else
						// same day
						if (s1.StkHour > s2.StkHour)
							return -1;
						else if (s1.StkHour < s2.StkHour)
							return 1;
						else
							// same hour
							if (s1.StkMin > s2.StkMin)
								return -1;
							else if (s1.StkMin < s2.StkMin)
								return 1;
							else
								return 0;
		}
	}

	/** sort by volume ratio from the largest to the smallest */
	class RatioComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			return compareByRatio((StockStatistic) object1, (StockStatistic) object2);
		}

		/**
		 * Larger volumeRatio sorts first; equal ratios keep their earlier relative order, since
		 * Arrays.sort on objects is stable.
		 */
		public int compareByRatio(StockStatistic dt1, StockStatistic dt2) {
			if (dt1.volumeRatio > dt2.volumeRatio)
				return -1;
			else if (dt1.volumeRatio == dt2.volumeRatio)
				return 0;
			else
				return 1;
		}
	}

	/** sort by stkSeq from smallest stkSeq to the largest */
	class SeqComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			return compareBySeq((StkSmartDef.WINNER_SEL_STOCK_DATA) object1,
					(StkSmartDef.WINNER_SEL_STOCK_DATA) object2);
		}

		public int compareBySeq(StkSmartDef.WINNER_SEL_STOCK_DATA dt1, StkSmartDef.WINNER_SEL_STOCK_DATA dt2) {
			// 0 視為最小
			short uStkSeq1 = dt1.m_uStkSeq;
			short uStkSeq2 = dt2.m_uStkSeq;
			// 0 is mapped to -32768 so empty sequences sort first; the comparison is on signed
			// shorts.
			if (uStkSeq1 == 0)
				uStkSeq1 = -32768;
			if (uStkSeq2 == 0)
				uStkSeq2 = -32768;

			if (uStkSeq1 > uStkSeq2)
				return 1;
			else if (uStkSeq1 == uStkSeq2)
				return 0;
			else
				return -1;
		}

	}

	int collectPeriodRisingWinners(StkSmartDef.WINNER_SEL_STOCK_DATA[] selectedWinners,
			StockStatistic selectedStocks[], int k) {
		return 0;
	}

	void saveWinnerResults(int lTabId, int nCount, StkSmartDef.WINNER_SEL_STOCK_DATA[] winners) {
	}

	int collectPeriodFallingWinners(StkSmartDef.WINNER_SEL_STOCK_DATA[] selectedWinners,
			StockStatistic selectedStocks[], int k) {
		return 0;
	}

	int collectTodayRisingWinners(StkSmartDef.WINNER_SEL_STOCK_DATA[] selectedWinners,
			StockStatistic selectedStocks[], int k) {
		return 0;
	}

	int collectTodayFallingWinners(StkSmartDef.WINNER_SEL_STOCK_DATA[] selectedWinners,
			StockStatistic selectedStocks[], int k) {
		return 0;
	}

	int loadCachedWinners(byte lTabId, StkSmartDef.WINNER_SEL_STOCK_DATA[] winners) {
		return 0;
	}

	static String periodStFilePath;
	static String periodWeFilePath;
	static String todayStFilePath;
	static String todayWeFilePath;

	/** 計算個股診斷燈號 */
	public int CalMobileDiagnosis(Context context, byte ServiceID, short rStkSeq, int nRefValue[],
			int nRedKillTimes[], int nForeignValue[], int nInRatio[], float fProfitRatio[], int nLightFlag[]) {
		// Delegates with needSysCal false.
		return CalMobileDiagnosis(context, ServiceID, rStkSeq, nRefValue, nRedKillTimes, nForeignValue, nInRatio,
				fProfitRatio, nLightFlag, false);
	}

	/**
	 * 計算個股診斷燈號, 回傳第一個燈號, 沒有結果時回傳 -1
	 */
	public int CalMobileDiagnosis(Context context,
								  byte ServiceID, short rStkSeq,
								  int nRefValue[], int nRedKillTimes[], int nForeignValue[], int nInRatio[], float fProfitRatio[],
								  int nLightFlag[], boolean needSysCal) {
		// Runs the multi-period diagnosis without setting the light and returns only the first
		// entry, or -1 when the result is null or empty.
		int[] nLightResult = CalMobileDiagnosisMulti(context,
				ServiceID, rStkSeq,
				nRefValue, nRedKillTimes, nForeignValue, nInRatio, fProfitRatio,
				nLightFlag, needSysCal, false);
		if (nLightResult != null && nLightResult.length > 0) {
			return nLightResult[0];
		}
		return -1;
	}

	/**
	 * 依60分线、日线、周线计算RGY指标，再交由燈號資料庫判斷
	 */
	public int[] CalMobileDiagnosisMulti(Context context,
								  byte ServiceID, short rStkSeq,
								  int nRefValue[], int nRedKillTime[], int nForeignValue[], int nInRatio[], float fProfitRatio[],
								  int nLightFlag[], boolean needSysCal, boolean setLight) {
		// 1. check if STOCK_NAME is valid
		STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
		StockNameInfo.ServiceID = ServiceID;
		StockNameInfo.StockSeq = rStkSeq;
		if (ServiceID == 2) {
			RTStockNameInfo.GetOptionStockNameInfo(StockNameInfo);
		} else {
			RTStockNameInfo.GetStockNameInfo(StockNameInfo);
		}
		// On an unknown stock only the first entries of nRefValue and nForeignValue are reset and
		// null is returned; the light database is not consulted.
		if (StockNameInfo.StockSeq == 0) {// 找不到
			lastStkSeq = 0;
			nRefValue[0] = 0;
			nForeignValue[0] = Integer.MIN_VALUE;
			return null;
		}

		// 2. initialize bars
		if (bars != null) {
			if (bars == null) { // bars not created
				return null;
			} else {
				// The existing bar objects are reused and cleared with initial() on every call.
				for (int i = 0; i < 720; i++) { // reset all bar buffer
					bars[i].initial();
				}
			}
		}
		else {
			bars = new StkSmartDef.AWSTIU_DATA_FMT[720];
			for (int i = 0; i < 720; i++) {
				bars[i] = new StkSmartDef.AWSTIU_DATA_FMT();
				bars[i].initial();
			}
		}

		// 3. reset if stock code changed
		boolean isStkSeqChanged = false;
		// A stock change resets the first outputs and enables the history reads below; for the
		// same stock no history is read.
		if (lastStkSeq != rStkSeq) {
			lastStkSeq = rStkSeq;
			nRefValue[0] = 0;
			nForeignValue[0] = Integer.MIN_VALUE;
			barCount = 0;
			isStkSeqChanged = true;
		}

		// Output index i follows this list: 0 is TekPeriod 3 read as 60-minute bars, 1 is daily
		// (0), 2 is TekPeriod 1; every output array needs at least three entries.
		int RGYPeriod[] = {3, 0, 1};
		for (int i = 0; i < RGYPeriod.length; i++) {
			int TekPeriod = RGYPeriod[i];

			int nStartIdx = 0;
			int nRegimeIdx = 0;
			// Daily bars need 7 bars for both calculations; other periods need 9 for the RGY
			// signal and 10 for the CalAHKeyVal pass.
			if (TekPeriod == 0) {
				nStartIdx = 7;
				nRegimeIdx = 7;
			} else {
				nStartIdx = 9;
				nRegimeIdx = 10;
			}

			// 4. once stock code changed, read the kline data
			if (isStkSeqChanged) {
				priceScale = (int) java.lang.Math.pow(10.0,
						(double) CStkStep.StkGetDotNum(ServiceID,
								(ServiceID == 2 ? StockNameInfo.StockName.StockType
										: StockNameInfo.StockName.StockStep)));
				if (tekReadBuffer == null)
					tekReadBuffer = new TEK_STK_DATA_READ();
				tekReadBuffer.byService = ServiceID;
				tekReadBuffer.TekPeriod = (short) TekPeriod;
				if (TekPeriod == 3) {
					tekReadBuffer.TekMinute = 60;
				}
				tekReadBuffer.TekDataSeq = rStkSeq;
				tekReadBuffer.TekDataNum = 720;
				// needSysCal is passed straight through as TekSupplyData.
				tekReadBuffer.TekSupplyData = needSysCal;
				tekReadBuffer.TekDateStart = 0;
				tekReadBuffer.TekDateEnd = -1;
				// read kline
				TekDataAPI.TekDataRead(tekReadBuffer);

				// Too little history for a period writes 0 and Integer.MIN_VALUE at that index and
				// moves on to the next period.
				if (tekReadBuffer.TekDataPos < nStartIdx) {// no historical data
					nRefValue[i] = 0;
					nForeignValue[i] = Integer.MIN_VALUE;
					continue;
				}

				// Copy data to bars
				barCount = tekReadBuffer.TekDataPos;
				int j = barCount - 1;
				for (int k = 0; k < tekReadBuffer.TekDataPos; k++, j--) {
					if (TekPeriod == 3) {
						// set time slot (start time)
						bars[j].dataDate.hh = tekReadBuffer.TekDataPtr[k].StkHour;
						bars[j].dataDate.nn = tekReadBuffer.TekDataPtr[k].StkMin;
					} else {
						bars[j].dataDate.hh = 0;
						bars[j].dataDate.nn = 0;
					}
					// copy OHLC
					bars[j].dataDate.yyLow = (byte) ((tekReadBuffer.TekDataPtr[k].StkYear + 1989) % 128);
					bars[j].dataDate.yyHigh = (byte) ((tekReadBuffer.TekDataPtr[k].StkYear + 1989) >> 7);
					bars[j].dataDate.mm = tekReadBuffer.TekDataPtr[k].StkMonth;
					bars[j].dataDate.dd = tekReadBuffer.TekDataPtr[k].StkDay;
					bars[j].ulopenPrice = tekReadBuffer.TekDataPtr[k].StkOpen;
					bars[j].ulhighPrice = tekReadBuffer.TekDataPtr[k].StkHigh;
					bars[j].ullowPrice = tekReadBuffer.TekDataPtr[k].StkLow;
					bars[j].ulclosePrice = tekReadBuffer.TekDataPtr[k].StkClose;
					bars[j].ulvolume = tekReadBuffer.TekDataPtr[k].StkVol;
				}

			}

			int nTotalNum = barCount;

			// Minute bars only need live records today; daily and TekPeriod 1 need a reference
			// price, but only daily (0) patches its newest bar with the live quote.
			if (TekPeriod != 0 && TekPeriod != 1) {
				// 分钟线需检查是否有即时资料
				STOCK_DATA_COUNT GetDCount = new STOCK_DATA_COUNT();
				GetDCount.StkSeq = rStkSeq;
				GetDCount.ServiceID = ServiceID;
				GetDCount.Mode = 0;

				RTStockDataInfo.GetStockCount(GetDCount);

				if (GetDCount.StkCount == 0) {
					nRefValue[i] = 0;
					nForeignValue[i] = Integer.MIN_VALUE;
					continue;
				}
			} else {
				STOCK_DATA GetStockData = new STOCK_DATA();
				GetStockData.ServiceID = ServiceID;
				GetStockData.StkSeq = rStkSeq;
				GetStockData.InfoFlag = 107L;

				// 1. 嘗試拿STOCK_DATA
				RTStockDataInfo.GetStockData(GetStockData);
				if (GetStockData.Refp == -2147483648L) {
					KernelLog.e(TAG, "參考價為空");

					nRefValue[i] = 0;
					nForeignValue[i] = Integer.MIN_VALUE;
					continue;
				}
				if (GetStockData.Open == -2147483648L)
					GetStockData.Open = GetStockData.Refp;

				if (GetStockData.High == -2147483648L)
					GetStockData.High = GetStockData.Refp;

				if (GetStockData.Low == -2147483648L)
					GetStockData.Low = GetStockData.Refp;

				if (GetStockData.Close == -2147483648L)
					GetStockData.Close = GetStockData.Refp;

				// realtime open,high,low,close
				if (TekPeriod == 0) {
					bars[barCount - 1].ulopenPrice = GetStockData.Open;
					bars[barCount - 1].ulhighPrice = GetStockData.High;
					bars[barCount - 1].ullowPrice = GetStockData.Low;
					bars[barCount - 1].ulclosePrice = GetStockData.Close;
					bars[barCount - 1].ulvolume = GetStockData.VolTot;
				}
			}

			int index_RGY[] = {0, 1, 2};

			// From the RGY run, row 2's last two values give nRefValue and whether it changed
			// (nRedKillTime 1 if they differ); row 0's give nForeignValue and nInRatio 1 if it
			// rose. At least two values are needed, so a single value leaves these outputs
			// untouched.
			if (CalRGYSignal(bars, nTotalNum, nStartIdx, priceScale)) {
				int valCount = GetCalValueCnt(index_RGY[2]);
				if (valCount > 0) {
					if (valCount > maxValueCount) {
						maxValueCount = valCount;
					}
					calcValues = null;
					calcValues = new float[maxValueCount];

					int BuffCount = 0;
					if (calcValues != null)
						BuffCount = GetCalValue(index_RGY[2], calcValues, valCount, false);

					if (BuffCount > 1) {
						nRefValue[i] = (int) calcValues[BuffCount - 1];
						// 指標值是否有變化
						nRedKillTime[i] = (calcValues[BuffCount - 1] != calcValues[BuffCount - 2]) ? 1 : 0;
					}

					calcValues = null;
					calcValues = new float[maxValueCount];

					BuffCount = 0;
					if (calcValues != null)
						BuffCount = GetCalValue(index_RGY[0], calcValues, valCount, false);

					if (BuffCount > 1) {
						nForeignValue[i] = (int) calcValues[BuffCount - 1];
						nInRatio[i] = (calcValues[BuffCount - 1] > calcValues[BuffCount - 2]) ? 1 : 0;
					}
				}
			}

			// Second pass on the same bars: row 0 of the PriceMA result gives fProfitRatio, and
			// nLightFlag is 1 when its newest value is above the previous one.
			if (CalAHKeyVal(bars, nTotalNum, nRegimeIdx, priceScale)) {
				int valCount = GetCalValueCnt(index_RGY[2]);
				if (valCount > 0) {
					if (valCount > maxValueCount) {
						maxValueCount = valCount;
					}
					calcValues = null;
					calcValues = new float[maxValueCount];

					int BuffCount = 0;
					if (calcValues != null)
						BuffCount = GetCalValue(index_RGY[0], calcValues, valCount, false);

					if (BuffCount > 1) {
						fProfitRatio[i] = calcValues[BuffCount - 1];
						nLightFlag[i] = (calcValues[BuffCount - 1] > calcValues[BuffCount - 2]) ? 1 : 0;
					}
				}
			}
		}

		// The light database is initialized with the context before the four arrays are checked;
		// setLight is passed through.
		SmtLightDB.initializeInstance(context);
		return SmtLightDB.checkLightDiagnosisMulti(nRefValue, nRedKillTime, nForeignValue, nInRatio, setLight);
	}

	/*
	 * Purpose: 計算多檔股票的RGY指標值
	 */
	public boolean CalStockLightValue(byte ServiceIDs[], short rStkSeq[], int nPeriod,
			int nLocalBuyIdx[], int nRedKillTimes[],
			boolean needSysCal) {

		// Batch version over parallel arrays: ServiceIDs sets the count, and rStkSeq, nLocalBuyIdx
		// and nRedKillTimes must be at least as long.
		if (ServiceIDs == null || rStkSeq == null) {
			return false;
		}

		if (bars != null) {
			if (bars == null) {
				return false;
			}
			for (int k = 0; k < 720; k++) {
				bars[k].initial();
			}
		}
		else {
			bars = new StkSmartDef.AWSTIU_DATA_FMT[720];
			for (int k = 0; k < 720; k++) {
				bars[k] = new StkSmartDef.AWSTIU_DATA_FMT();
				bars[k].initial();
			}
		}

		int listCount = ServiceIDs.length;
		for (int j = 0; j < listCount; j++) {
			byte ServiceID = ServiceIDs[j];
			short lStkSeq = rStkSeq[j];

			STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
			StockNameInfo.ServiceID = ServiceID;
			StockNameInfo.StockSeq = lStkSeq;
			if (ServiceID == 2) {
				RTStockNameInfo.GetOptionStockNameInfo(StockNameInfo);
			} else {
				RTStockNameInfo.GetStockNameInfo(StockNameInfo);
			}
			// An unknown stock, short history, no live records or no reference price writes 0 and
			// Integer.MIN_VALUE for that stock and goes on to the next.
			if (StockNameInfo.StockSeq == 0) {// 找不到
				lastStkSeq = 0;
				nLocalBuyIdx[j] = 0;
				nRedKillTimes[j] = Integer.MIN_VALUE;
				continue;
			}

			int nStartIdx = (nPeriod == 0) ? 7 : 9;

			// Unlike the single-stock path, history is reread for every stock in the list, since
			// bars is shared across entries.
			priceScale = (int) java.lang.Math.pow(10.0, (double) CStkStep.StkGetDotNum(ServiceID, (ServiceID == 2 ? StockNameInfo.StockName.StockType : StockNameInfo.StockName.StockStep)));
			if (tekReadBuffer == null)
				tekReadBuffer = new TEK_STK_DATA_READ();
			tekReadBuffer.byService = ServiceID;
			tekReadBuffer.TekPeriod = (short) nPeriod;
			if (nPeriod == 3) {
				tekReadBuffer.TekMinute = 60;
			}
			tekReadBuffer.TekDataSeq = lStkSeq;
			tekReadBuffer.TekDataNum = 720;
			tekReadBuffer.TekSupplyData = needSysCal;
			tekReadBuffer.TekDateStart = 0;
			tekReadBuffer.TekDateEnd = -1;
			//read kline
			TekDataAPI.TekDataRead(tekReadBuffer);

			if (tekReadBuffer.TekDataPos < nStartIdx) { //no historical data
				nLocalBuyIdx[j] = 0;
				nRedKillTimes[j] = Integer.MIN_VALUE;
				continue;
			}

			//Copy data to bars
			barCount = tekReadBuffer.TekDataPos;
			int k = 0;
			// Reverse copy so bars runs oldest to newest for this stock.
			int j_bar = barCount - 1;
			for (; k < tekReadBuffer.TekDataPos; k++, j_bar--) {
				if (nPeriod == 3) {
					//set time slot (start time)
					bars[j_bar].dataDate.hh = tekReadBuffer.TekDataPtr[k].StkHour;
					bars[j_bar].dataDate.nn = tekReadBuffer.TekDataPtr[k].StkMin;
				}
				else {
					bars[j_bar].dataDate.hh = 0;
					bars[j_bar].dataDate.nn = 0;
				}
				//copy OHLC
				bars[j_bar].dataDate.yyLow = (byte) ((tekReadBuffer.TekDataPtr[k].StkYear + 1989) % 128);
				bars[j_bar].dataDate.yyHigh = (byte) ((tekReadBuffer.TekDataPtr[k].StkYear + 1989) >> 7);
				bars[j_bar].dataDate.mm = tekReadBuffer.TekDataPtr[k].StkMonth;
				bars[j_bar].dataDate.dd = tekReadBuffer.TekDataPtr[k].StkDay;
				bars[j_bar].ulopenPrice = tekReadBuffer.TekDataPtr[k].StkOpen;
				bars[j_bar].ulhighPrice = tekReadBuffer.TekDataPtr[k].StkHigh;
				bars[j_bar].ullowPrice = tekReadBuffer.TekDataPtr[k].StkLow;
				bars[j_bar].ulclosePrice = tekReadBuffer.TekDataPtr[k].StkClose;
				bars[j_bar].ulvolume = tekReadBuffer.TekDataPtr[k].StkVol;
			}

			int nTotalNum = barCount;
			if (nPeriod != 0 && nPeriod != 1) {
				// 分钟线需检查是否有即时资料
				STOCK_DATA_COUNT GetDCount = new STOCK_DATA_COUNT();
				GetDCount.StkSeq = lStkSeq;
				GetDCount.ServiceID = ServiceID;
				GetDCount.Mode = 0;

				RTStockDataInfo.GetStockCount(GetDCount);

				if (GetDCount.StkCount == 0) {
					nLocalBuyIdx[j] = 0;
					nRedKillTimes[j] = Integer.MIN_VALUE;
					continue;
				}
			}
			else {
				STOCK_DATA GetStockData = new STOCK_DATA();
				GetStockData.ServiceID = ServiceID;
				GetStockData.StkSeq = lStkSeq;
				GetStockData.InfoFlag = 107L;

				//1. 嘗試拿STOCK_DATA
				RTStockDataInfo.GetStockData(GetStockData);
				if (GetStockData.Refp == -2147483648L) {
					KernelLog.e(TAG, "參考價為空");

					nLocalBuyIdx[j] = 0;
					nRedKillTimes[j] = Integer.MIN_VALUE;
					continue;
				}
				if (GetStockData.Open == -2147483648L)
					GetStockData.Open = GetStockData.Refp;

				if (GetStockData.High == -2147483648L)
					GetStockData.High = GetStockData.Refp;

				if (GetStockData.Low == -2147483648L)
					GetStockData.Low = GetStockData.Refp;

				if (GetStockData.Close == -2147483648L)
					GetStockData.Close = GetStockData.Refp;

				//realtime open,high,low,close
				if (nPeriod == 0) {
					bars[barCount - 1].ulopenPrice = GetStockData.Open;
					bars[barCount - 1].ulhighPrice = GetStockData.High;
					bars[barCount - 1].ullowPrice = GetStockData.Low;
					bars[barCount - 1].ulclosePrice = GetStockData.Close;
					bars[barCount - 1].ulvolume = GetStockData.VolTot;
				}
			}

			int index_RGY[] = {0, 1, 2};

			// Row 2's newest value goes to nLocalBuyIdx and row 0's to nRedKillTimes, each only
			// when at least two values exist.
			if (CalRGYSignal(bars, nTotalNum, nStartIdx, priceScale)) {
				int valCount = GetCalValueCnt(index_RGY[2]);
				if (valCount > 0) {
					if (valCount > maxValueCount) {
						maxValueCount = valCount;
					}
					calcValues = null;
					calcValues = new float[maxValueCount];
					int buffCount = 0;
					if (calcValues != null)
						buffCount = GetCalValue(index_RGY[2], calcValues, valCount, false);
					if (buffCount > 1) {
						nLocalBuyIdx[j] = (int) calcValues[buffCount - 1];
					}

					calcValues = null;
					calcValues = new float[maxValueCount];
					buffCount = 0;
					if (calcValues != null)
						buffCount = GetCalValue(index_RGY[0], calcValues, valCount, false);
					if (buffCount > 1) {
						nRedKillTimes[j] = (int) calcValues[buffCount - 1];
					}
				}
			}

		}

		// Returns true whenever both input arrays were present, even if some stocks produced no
		// values.
		return true;

	}

}
