package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA_M568;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_INDUSTRY;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_PROFIT_CHIPS;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_STOCK;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_WISDOM_MULTI_CHOICE;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_CHIPS_TREND;
import com.syronex.kernel.serviceapi.FS_READ_INDUSTRY_TREND;
import com.syronex.kernel.serviceapi.FS_READ_MASS_TREND;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_CHIPS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_PROFIT;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;
import com.syronex.kernel.serviceapi.FS_READ_PROFIT_TREND;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_TREND;

/**
 * Each handler fills the caller's query object from the local store through baseFileProcess. When
 * the caller asks for fresh data, it then sends a server request through Request, using codes 4 to
 * 9. Each handler opens the store, reads, and closes it. close sits after the catch, so it still
 * runs when an SQLException is caught and only logged.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
	
	
	private FS_StkBaseFileProcess baseFileProcess;
	
	private int pendingCount2 = 0;
	int 	counter = 0;
	private FS_READ_BROKER_STATUS 		brokerStatus = null;
	
	private short flags = 0;

	
	static int requestCounter;



	
	private void handleChipsTrend(FS_READ_CHIPS_TREND wv) {
		// bRet is cleared first so that a failed or empty read reports false. The server request
		// below is sent whether or not the read succeeded. It carries whatever dwDataCode the read
		// left in base.
		wv.bRet = false;
		FS_READ_TREND_CHIPS base = new FS_READ_TREND_CHIPS();
		base.byServiceId 	= wv.byService;
		// Caller types for chips start at 11, so byType 12 becomes store type 1. handleProfitTrend
		// applies the same shift from 1.
		base.byType 		= (byte) (wv.byType - 11);
		base.byMarketId 	= (byte) wv.wMarket;

		boolean ret = false;
		
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadTrendChips(base);
			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}	
		baseFileProcess.close();
		
		if(ret && base.dwDataCode>0)
		{
			wv.bRet = true;
			// The store result is copied as a fixed 8 by 3 grid. Both arrays must hold at least
			// that many entries.
			for(int i=0; i<8; i++)
				for(int j=0; j<3; j++)
				{
					wv.item[i][j].byService 	= 1;
					wv.item[i][j].wStockSeq 	= base.items[i][j].wInternalId;
					wv.item[i][j].lValue  		= base.items[i][j].lValue;
				}
		}
		if(!wv.bSupply)	return;
		
		
		FS_REQUEST_TREND_PROFIT_CHIPS req = new FS_REQUEST_TREND_PROFIT_CHIPS();
		req.dwDataCode			= base.dwDataCode;
		req.byMarketId			= base.byMarketId;
		req.bySequenceType		= 0;
		
		Request(6, req);

	}	
	
	
	
	private void dispatchMoneykey(boolean synthesis, Object object) {
		if(synthesis)
			handleMoneykeyProfit((FS_READ_MONEYKEY_PROFIT)object);
		else
			handleMoneykeyChips((FS_READ_MONEYKEY_CHIPS)object);
	}	
	private void handleMoneykeyProfit(FS_READ_MONEYKEY_PROFIT wv) {
		wv.bRet = false;
		
		FS_READ_TREND_INDUSTRIES base = new FS_READ_TREND_INDUSTRIES();
		base.byServiceId = wv.byService;
		base.range.DataCopy(wv.range);
		
		// Caller sorts 0 to 3 map to even store sorts 0, 2, 4 and 6, and caller sorts 4 to 7 map
		// to odd sorts 1, 3, 5 and 7. Any other value returns with bRet false and sends no
		// request.
		switch(wv.bySort){
		case 0:
			base.bySort = 0;	break;
		case 1:
			base.bySort = 2; break;
		case 2:
			base.bySort = 4;	break;
		case 3:
			base.bySort = 6; break;
		case 4:
			base.bySort = 1; break;
		case 5:
			base.bySort = 3; break;
		case 6:
			base.bySort = 5; break;
		case 7:
			base.bySort = 7; break;
		default:
			return;		
		}

		boolean ret = false;
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadTrendIndustries(base);
			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if(ret && base.dwDataCode>0)
		{
			wv.bRet = true;
			// For example, dwDataCode 2403150 gives 240315 plus 20000000, which is 20240315.
			wv.dwDate = base.dwDataCode/10 + 20000000;
			for(int i=0; i<20; i++)
			{
				wv.item[i].wStkSeq 		= base.items[i].wInternalId;
				wv.item[i].wPeriods 	= base.items[i].wPeriod;	
				wv.item[i].lPercent		= base.items[i].lValue;
			}
		}
		
		if(!wv.bSupply)
			return;
		
		FS_REQUEST_TREND_INDUSTRY request = new FS_REQUEST_TREND_INDUSTRY();
		request.bySubOption 	= 2;
		request.dwDataCode 		= base.dwDataCode;
		request.bySort 			= base.bySort;
		request.range.DataCopy(base.range);
		
		Request(7, request);

	}

	private void handleMoneykeyChips(FS_READ_MONEYKEY_CHIPS wv) {
		wv.bRet = false;
		
		// An empty category range returns before any read or request. handleMoneykeyProfit has no
		// such check.
		if(wv.range.count==0)
			return;

		FS_READ_TREND_INDUSTRIES base = new FS_READ_TREND_INDUSTRIES();
		base.byServiceId = wv.byService;
		base.range.DataCopy(wv.range);
		
		// This uses the same split as the profit sorts, shifted by 8 into store sorts 8 to 15.
		switch(wv.bySort){
		case 0:
			base.bySort = 8; break;
		case 1:
			base.bySort = 10; break;
		case 2:
			base.bySort = 12; break;
		case 3:
			base.bySort = 14; break;
		case 4:
			base.bySort = 9; break;
		case 5:
			base.bySort = 11; break;
		case 6:
			base.bySort = 13; break;
		case 7:
			base.bySort = 15; break;
		default:
			return;		
		}

		boolean ret = false;
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadTrendIndustries(base);
			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if(ret && base.dwDataCode>0)
		{
			wv.bRet = true;
			wv.dwDate = base.dwDataCode/10 + 20000000;
			for(int i=0; i<20; i++)
			{
				wv.item[i].wStkSeq 		= base.items[i].wInternalId;
				wv.item[i].wPeriods 	= base.items[i].wPeriod;	
				// The long value is narrowed to int, so its high bits are dropped.
				wv.item[i].iVolume		= (int) base.items[i].lValue;
			}
		}
		if(!wv.bSupply)
			return;
		
		FS_REQUEST_TREND_INDUSTRY request = new FS_REQUEST_TREND_INDUSTRY();
		request.bySubOption 	= 2;
		request.dwDataCode 	= base.dwDataCode;
		request.bySort 		= base.bySort;
		request.range.DataCopy(base.range);
				
		Request(7, request);
	}
	
	private void handleMoneykeyWisdom(FS_READ_MONEYKEY_WISDOM wv) {
		// This path records a new condition locally, then sends all 45 conditions to the server.
		// It never reads from the store.
		if(wv.bySupply==1)	{
			try {
				baseFileProcess.open();
				baseFileProcess.AddNewWisdomChoiceCond();				
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();
			
			FS_REQUEST_WISDOM_MULTI_CHOICE request = new FS_REQUEST_WISDOM_MULTI_CHOICE();

			request.bySubOption	= 2;
			request.bySelfStock = wv.bSaveSelf;
			request.wCateCnt = (short) wv.range.count;
			for (int i=0; i<request.wCateCnt; i++) {
				request.category[i].byMarket	= wv.range.arrCategory[i].market;
				request.category[i].wCategory	= wv.range.arrCategory[i].category;
			}
			request.byConditionCnt = 45;
			request.bySetCondition = wv.byUnion;
			for (int i=0; i<request.byConditionCnt; i++) {
				request.arrCondition[i].byCondition = wv.items[i].byCondition;
				request.arrCondition[i].iValue		= wv.items[i].iValue;
			}
			wv.bRet =0;
			Request(8, request);	
			return;
		}
		
		try {
			baseFileProcess.open();		
			baseFileProcess.ReadMoneykeyWisdom(wv);			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();	

		return;
	}

	private void handleMoneykeySynthesis(FS_READ_MONEYKEY_SYNTHESIS wv) {
		wv.bRet = false;

		boolean ret = false;
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadMoneykeySynthesis(wv);			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();	

		if(ret && wv.dwDataCode>0)
		{
			wv.bRet = true;
		}	
		if(!wv.bSupply)
			return;		
		
		FS_REQUEST_TREND_STOCK request = new FS_REQUEST_TREND_STOCK();
		request.bySubOption	= 3;
		request.wInternalId	= wv.wStkSeq;
		request.dwDataCode	= wv.dwDataCode;
		
		Request(4, request);
		
		return;
	}	
	
    private void handleProfitTrend(FS_READ_PROFIT_TREND wv) {
		wv.bRet = false;
		FS_READ_TREND_PROFIT base = new FS_READ_TREND_PROFIT();
		base.byServiceId 	= wv.byService;
		base.byType 		= (byte) (wv.byType - 1);
		base.byMarketId 	= (byte) wv.wMarket;

		boolean ret = false;
		
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadTrendProfit(base);
			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}	
		baseFileProcess.close();
		
		if(ret && base.dwDataCode>0)
		{
			wv.bRet = true;
			for(int i=0; i<6; i++)
				for(int j=0; j<3; j++)
				{
					wv.item[i][j].byService 	= 1;
					wv.item[i][j].wStockSeq 	= base.items[i][j].wInternalId;
					wv.item[i][j].lValue  		= base.items[i][j].lValue;
				}
		}
		
		if(!wv.bSupply)
			return;
		
		FS_REQUEST_TREND_PROFIT_CHIPS req = new FS_REQUEST_TREND_PROFIT_CHIPS();
		req.dwDataCode			= base.dwDataCode;
		req.byMarketId			= base.byMarketId;
		req.bySequenceType = 0;
		
		Request(5, req);
	}

	private void handleMassTrend(FS_READ_MASS_TREND wv) {
		wv.bRet = false;
		
		FS_READ_TREND_MASS base = new FS_READ_TREND_MASS();
		base.byService = wv.byService;
		base.byMarketId = (byte) wv.wMarket;
		base.bySub = wv.bySub;
		// Types below 11 select the first trend kind with offset 1, and the rest select the second
		// with offset 11. The request code at the end follows the same split, 5 or 6.
		if(wv.byType < 11) {
			base.byTrend = 0;
			base.byType = (byte) (wv.byType - 1);
		}
		else	{
			base.byTrend = 1;
			base.byType = (byte) (wv.byType - 11);
		}
		
		boolean ret = false;
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadTrendMass(base);
			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}	
		baseFileProcess.close();
		
		if(ret && base.dwDataCode>0)
		{
			wv.bRet = true;
			for(int i=0; i<20; i++)
			{
				wv.item[i].byService 	= 1;
				wv.item[i].wStockSeq 	= base.items[i].wInternalId;
				wv.item[i].lValue  		= base.items[i].lValue;
			}
		}
		if(!wv.bSupply)
			return;
		
		FS_REQUEST_TREND_PROFIT_CHIPS req = new FS_REQUEST_TREND_PROFIT_CHIPS();
		req.dwDataCode			= base.dwDataCode;
		req.byMarketId			= base.byMarketId;
		req.bySequenceType		= 1;
		req.bySubOption			= base.bySub;
		
		if(wv.byType<11)
			Request(5, req);
		else
			Request(6, req);

	}
	private void handleIndustryTrend(FS_READ_INDUSTRY_TREND wv) {
		wv.bRet = false;
		
		FS_READ_TREND_INDUSTRY base = new FS_READ_TREND_INDUSTRY();
		base.byServiceId = wv.byService;
		base.byMarketId = (byte) wv.wMarket;
		base.byCategoryId = (byte) wv.wCategory;
		
		boolean ret = false;
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadTrendIndustry(base);
			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if(ret && base.dwDataCode>0)
		{
			wv.bRet = true;
			for(int i=0; i<7; i++)
				for(int j=0; j<5; j++)
				{
					wv.item[i].pbyService[j] 	= 1;
					wv.item[i].pwStockSeq[j] 	= base.items[i][j].wInternalId;
					// The long value is narrowed to short.
					wv.item[i].pwValue[j]  		= (short) base.items[i][j].lValue;
				}
		}
		if(!wv.bSupply)
			return;
		
		FS_REQUEST_TREND_INDUSTRY req = new FS_REQUEST_TREND_INDUSTRY();
		req.dwDataCode			= base.dwDataCode;
		req.bySort			= 1;
		// The request always names exactly one category: the market and category that were just
		// queried.
		req.range.count			= 1;
		req.range.arrCategory[0].enable = 1;
		req.range.arrCategory[0].selected = 1;
		req.range.arrCategory[0].market = base.byMarketId;
		req.range.arrCategory[0].category = base.byCategoryId;
		
		Request(7, req);
	}


	private void handleStockTrend2(FS_READ_STOCK_TREND wv) {
		handleStockTrend(wv);
	}
	
	private void handleMoneykeyDiff(FS_READ_MONEYKEY_DIFF wv) {
		wv.bRet = false;
		
		boolean ret = false;
		try {
			baseFileProcess.open();
			ret = baseFileProcess.ReadMoneykeyDiff(wv);			
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();	

		if(ret && wv.dwDataCode>0)
		{
			wv.bRet = true;
		}	
		if(!wv.bSupply)
			return;		
		
		FS_REQUEST_TREND_STOCK request = new FS_REQUEST_TREND_STOCK();
		request.bySubOption	= 2;
		request.wInternalId	= wv.wStkSeq;
		request.dwDataCode	= wv.dwDataCode;
		
		Request(4, request);
		
		return;
	}


	private void handleMonthlyCoIncome(FS_READ_BASEDATA_MONTHLY_COINCOME wv) {
		int today = currentTradeDate();
		// today is in YYYYMMDD form, so today/100 is YYYYMM. thismonth is the month before that,
		// for example 20240315 gives 202402.
		long thismonth = DateConvert.MonthDifToYearMonth(today/100, -1);
		// 24 records are always requested. oldnRecords keeps that count, so a shorter read can be
		// detected after ReadBasedataMonthlyCoIncome changes nRecords.
		wv.nRecords =  24;
		
		short oldnRecords = wv.nRecords;
		// The start year is never earlier than six years before the current year, for example 2018
		// in 2024.
		if(wv.wStartYear < (short) (today/10000-6))
			wv.wStartYear = (short) (today/10000-6);
		// The end is capped at thismonth, so the current, unfinished month is never asked for.
		if(wv.wEndYear*100+wv.byEndMonth > thismonth)	{
			wv.wEndYear = (short) (thismonth/100);
			wv.byEndMonth= (byte) (thismonth%100);
		}

		wv.dwDataCode =0;
		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataMonthlyCoIncome(wv.dwInternalId, wv);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();		
		
		if(!wv.bSupply)
			return;



		// lastDate is the YYYYMM of the newest stored record, or 0 when nothing was read.
		long lastDate = wv.nRecords <=0 ? 0 : wv.MonthlyCoIncome[wv.nRecords-1].wYear*100 +wv.MonthlyCoIncome[wv.nRecords-1].byMonth;
		// A fetch happens when fewer records came back than were asked for, or when the newest one
		// is older than thismonth.
		if(wv.nRecords < Math.abs(oldnRecords) || lastDate<thismonth) {
			long startDate, endDate;
			FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
			request.dwInternalId = wv.dwInternalId;
			request.bySubOptionCount = 1;
			request.arrByteSubTypes[0] = 3;         //Monthly CO Income
			request.sub0x3.dwDataCode = wv.dwDataCode;
			if(lastDate == 0)	{
				// With nothing stored, the fetch runs from oldnRecords months back up to
				// thismonth.
				startDate = DateConvert.MonthDifToYearMonth((int)thismonth, -Math.abs(oldnRecords));
				if(thismonth < thismonth-600)
					return;
				// In YYYYMM form, subtracting 600 goes back six years, so 202402 gives a floor of
				// 201802.
				if(startDate < (thismonth-600))
					startDate = thismonth-600;
				// requests are split into chunks of at most 64 months
				boolean full;
				do	{
					// Above 63, one chunk covers startDate plus 63 months. For example, 201802 to
					// 202305 is sent, then the loop goes on from 202306. The last chunk ends at
					// thismonth and stops the loop.
					if(DateConvert.CountYearMonthLeap((int)startDate, (int)thismonth) > 63) {
						full = false;
						request.sub0x3.wStartYear = (short) (startDate/100);
						request.sub0x3.byStartPeriod = (byte) (startDate%100);
						endDate = DateConvert.MonthDifToYearMonth((int)startDate, 63);
						request.sub0x3.wEndYear = (short) (endDate/100);
						request.sub0x3.byEndPeriod = (byte) (endDate%100);						
						startDate = DateConvert.MonthDifToYearMonth((int)endDate, 1);
						
						Request(9, request);

					}
					else	{
						full = true;
						request.sub0x3.wStartYear = (short) (startDate/100);
						request.sub0x3.byStartPeriod = (byte) (startDate%100);
						request.sub0x3.wEndYear = (short) (thismonth/100);
						request.sub0x3.byEndPeriod = (byte) (thismonth%100);
						Request(9, request);

					}

				}while(!full);
				

			}
			else	{
				if(lastDate < thismonth) {
					// The forward fill starts from the month after the newest stored record.
					startDate = DateConvert.MonthDifToYearMonth((int)lastDate, 1);
					if(thismonth < thismonth-600)
						return;
					if(startDate < (thismonth-600))
						startDate = thismonth-600;
					boolean full;
					do	{
						if(DateConvert.CountYearMonthLeap((int)startDate, (int)thismonth) > 63) {
							full = false;
							request.sub0x3.wStartYear = (short) (startDate/100);
							request.sub0x3.byStartPeriod = (byte) (startDate%100);
							endDate = DateConvert.MonthDifToYearMonth((int)startDate, 63);
							request.sub0x3.wEndYear = (short) (endDate/100);
							request.sub0x3.byEndPeriod = (byte) (endDate%100);						
							startDate = DateConvert.MonthDifToYearMonth((int)endDate, 1);
							
							Request(9, request);

						}
						else	{
							full = true;
							request.sub0x3.wStartYear = (short) (startDate/100);
							request.sub0x3.byStartPeriod = (byte) (startDate%100);
							request.sub0x3.wEndYear = (short) (thismonth/100);
							request.sub0x3.byEndPeriod = (byte) (thismonth%100);
							Request(9, request);

						}

					}while(!full);
				}
				// The backward fill covers the requested start month up to the month before the
				// oldest stored record. It runs in the same chunks with the same six-year floor.
				startDate = wv.wStartYear*100 +wv.byStartMonth;
				endDate = DateConvert.MonthDifToYearMonth((int)(wv.MonthlyCoIncome[0].wYear*100 +wv.MonthlyCoIncome[0].byMonth), -1);
				if(startDate < endDate)	{
					if(endDate< (thismonth-600))
						return;
					if(startDate < (thismonth-600))
						startDate = thismonth-600;
					boolean full;
					do	{
						if(DateConvert.CountYearMonthLeap((int)startDate, (int)endDate) > 63) {
							full = false;
							request.sub0x3.wStartYear = (short) (startDate/100);
							request.sub0x3.byStartPeriod = (byte) (startDate%100);
							long heper = DateConvert.MonthDifToYearMonth((int)startDate, 63);
							request.sub0x3.wEndYear = (short) (heper/100);
							request.sub0x3.byEndPeriod = (byte) (heper%100);
							startDate = DateConvert.MonthDifToYearMonth((int)heper, 1);
							
							Request(9, request);

						}
						else	{
							full = true;
							request.sub0x3.wStartYear = (short) (startDate/100);
							request.sub0x3.byStartPeriod = (byte) (startDate%100);
							request.sub0x3.wEndYear = (short) (endDate/100);
							request.sub0x3.byEndPeriod = (byte) (endDate%100);
							Request(9, request);

						}

					}while(!full);

				}

			}
		}
	
	}
	
	
}
