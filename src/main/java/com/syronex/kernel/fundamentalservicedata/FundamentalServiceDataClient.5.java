package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DATAUPDATEINF;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_CHIPS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_DIFF;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_INDUSTRY;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_PROFIT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_STOCK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_SYNTH;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WISDOM_CHOICE;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;
import com.syronex.kernel.serviceapi.FS_STOCK_MARGINBOND_DATA;
import com.syronex.kernel.serviceapi.FS_TREND_DATA;

public class FundamentalServiceDataClient extends BaseDataClient {

	private int pendingCount = 0;
	private Object pendingData = null;
	private int pendingCount2 = 0;
	
	int counter = 0;
	static int requestCounter = 0;

	private FS_REPLY_DATAUPDATEINF dataUpdateInfo = null;
	private FS_REQUEST_INF requestInfo = null;
	private FS_READ_BROKER_STATUS brokerStatus = null;
	private FS_READ_BROKER_STATUS brokerStatusCache = null;
	private FS_READ_WARRANT_SERVICE_FILTER warrantServiceFilter = null;
	private short flags = 0;
	private int currentOption = -1;
	
	private FS_StkBaseFileProcess baseFileProcess;
	private boolean baseCheckMode;

	private void notifyRankingUpdated() {
		Notify((short) 1041, 0, null);
	}

	private void saveRankingMainPower(FS_STK_RANKING_MAIN_POW data) {
		try {
			baseFileProcess.open();
			baseFileProcess.SaveRankingMainPower(data);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));		
		}
		// close() sits after the catch, so it runs whether or not open or the save threw
		// SQLException. The notify below fires even when the save failed.
		baseFileProcess.close();
		Notify((short) 1042, data.input.nRetV, null);
		// After saving, chains request 54 with the same market, category and sort settings. The
		// fourth argument is always 0.
		requestRanking(54, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField);
	}

	private void saveRankingTotal(FS_STK_RANKING_TOTAL data) {
		try {
			baseFileProcess.open();
			baseFileProcess.SaveRankingTotal(data);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));		
		}
		baseFileProcess.close();
		Notify((short) 1042, data.RetV, null);
		// Chains request 55 for market 0 if its count is nonzero, otherwise for market 1. Nothing
		// is requested when both counts are zero. rankingTotal must have two entries whenever
		// entry 0 is zero.
		if (data.rankingTotal[0].wCOut != 0) {
			requestRanking(55, 0, 0, 0, (byte)0, (byte)0);
		}
		else if (data.rankingTotal[1].wCOut != 0) {
			requestRanking(55, 1, 0, 0, (byte)0, (byte)0);			
		}
	}

	private void saveRankingDividendRight(FS_STK_RANKING_DIVINTRST data) {
		try {
			baseFileProcess.open();
			baseFileProcess.SaveRankingDividendRight(data);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));		
		}
		baseFileProcess.close();
		Notify((short) 1042, data.input.nRetV, null);
		// Chains request 56 with the same market, category and sort settings as the saved reply.
		requestRanking(56, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField);
	}

	private void saveRankingWarrant(FS_STK_RANKING_WARRANT data) {
		
		try {
			baseFileProcess.open();
			baseFileProcess.SaveRankingWarrant(data);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));		
		}
		baseFileProcess.close();
		Notify((short) 1042, data.input.nRetV, null);
	}

	private void saveRankingProfit(FS_STK_RANKING_PROFIT data) {
		try {
			baseFileProcess.open();
			baseFileProcess.SaveRankingProfit(data);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));		
		}
		baseFileProcess.close();
		Notify((short) 1042, data.input.nRetV, null);
	}
	
	private void saveRankingForeign(FS_STK_RANKING_JRDPERSON data) {
		try {
			baseFileProcess.open();
			baseFileProcess.SaveRankingForeign(data);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));		
		}
		baseFileProcess.close();
		Notify((short) 1042, data.input.nRetV, null);
		// Chains request 59 with the same market, category and sort settings as the saved reply.
		requestRanking(59, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField);
	}
	  
	private void saveTrendStock(FS_REPLY_TREND_STOCK data) 
	{
		FS_READ_TREND_STOCK inserData = new FS_READ_TREND_STOCK();
		boolean flag = false;
		
		inserData.byServiceId = 1;
		inserData.wInternalId = data.wInternalId;
		inserData.dwDataCode = data.dwDataCode;
		inserData.wMonthRank = data.wMonthRank;
		inserData.wMonthCnt = data.wMonthCnt;
		inserData.wGrossRank = data.wGrossRank;
		inserData.wGrossCnt = data.wGrossCnt;
		inserData.wNetRank = data.wNetRank;
		inserData.wNetCnt = data.wNetCnt;
		inserData.wForeignRank = data.wForeignRank;
		inserData.wForeignCnt = data.wForeignCnt;
		inserData.wTrustRank = data.wTrustRank;
		inserData.wTrustCnt = data.wTrustCnt;
		inserData.wSelfRank = data.wSelfRank;
		inserData.wSelfCnt = data.wSelfCnt;
		inserData.wLongRank = data.wLongRank;
		inserData.wLongCnt = data.wLongCnt;
		inserData.wShortRank = data.wShortRank;
		inserData.wShortCnt = data.wShortCnt;
		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveTrendStock(inserData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		// flag stays false when SaveTrendStock throws or returns false. In that case no notify is
		// sent.
		if( flag )
		{
    		Notify((short) 1042, inserData.wInternalId, null);
		}
    }    
	  
	private void saveTrendDiff(FS_REPLY_TREND_DIFF data) 
	{
		FS_READ_MONEYKEY_DIFF inserData = new FS_READ_MONEYKEY_DIFF();
		boolean flag = false;
		
		inserData.byService = 1;
		inserData.wStkSeq = data.wInternalId;
		inserData.dwDataCode = data.dwDataCode;
		
		inserData.arrRank[0] = data.wMonthRank;
		inserData.arrData[0] = data.iMonthIncome;
		inserData.arrDiff[0] = data.iMonthRate;
		
		inserData.arrRank[1] = data.wGrossRank;
		inserData.arrData[1] = data.iGross;
		inserData.arrDiff[1] = data.iGrossRate;
		
		inserData.arrRank[2] = data.wNetRank;
		inserData.arrData[2] = data.iNet;
		inserData.arrDiff[2] = data.iNetRate;
		
		inserData.arrRank[3] = data.wSurplusRank;
		inserData.arrData[3] = data.iSurplus;
		inserData.arrDiff[3] = data.iSurplusRate;
		
		inserData.arrRank[4] = data.wForeignRank;
		inserData.arrData[4] = data.iForeignCnt;
		// Slots 4 to 7 carry no rate, so their diff is set to Integer.MIN_VALUE. Slots 0 to 3
		// carry rank, value and rate.
		inserData.arrDiff[4] = Integer.MIN_VALUE;
		
		inserData.arrRank[5] = data.wTrustRank;
		inserData.arrData[5] = data.iTrustCnt;
		inserData.arrDiff[5] = Integer.MIN_VALUE;
		
		inserData.arrRank[6] = data.wSelfRank;
		inserData.arrData[6] = data.iSelfCnt;
		inserData.arrDiff[6] = Integer.MIN_VALUE;
		
		inserData.arrRank[7] = data.wMainRank;
		inserData.arrData[7] = data.iMainCnt;
		inserData.arrDiff[7] = Integer.MIN_VALUE;
		try {
		   baseFileProcess.open();
		   flag = baseFileProcess.SaveMoneykeyDiff(inserData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		if( flag )
		{
    		Notify((short) 1042, inserData.wStkSeq, null);
		}
    }	

	private void saveTrendSynthesis(FS_REPLY_TREND_SYNTH data) 
	{
		FS_READ_MONEYKEY_SYNTHESIS inserData = new FS_READ_MONEYKEY_SYNTHESIS();
		boolean flag = false;
		
		inserData.byService = 1;
		inserData.wStkSeq = data.wInternalId;
		inserData.dwDataCode = data.dwDataCode;
		// The loop runs to data.arrType.length, so the target arrays must be at least that long.
		// The casts keep only the low bits of arrType (8) and arrData (32).
		for( int i=0;i<data.arrType.length;i++ )
		{
			inserData.arrType[i] = (byte) data.arrType[i];
			inserData.arrRank[i] = data.arrRank[i];
	        inserData.arrData[i] = (int) data.arrData[i];
		}
		try {
		   baseFileProcess.open();
		   flag = baseFileProcess.SaveMoneykeySynthesis(inserData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		if( flag )
		{
    		Notify((short) 1042, inserData.wStkSeq, null);
		}
    }	

	private void notifyTrendUpdated()  
	{
		Notify((short) 1041, 0, null);
    }
	
	private void saveTrendProfitNone(FS_REPLY_TREND_PROFIT gmd)  
	{
   		// bySequenceType 1 routes to the 20-entry mass table, and any other value routes to the
   		// grid table. The seqtype passed is 0 for None, 1 for Period, 2 for Market and 3 for
   		// Industry.
   		if( gmd.bySequenceType == 1 )
   		{
   			saveTrendMass( gmd, (byte) 0, (byte) 0 );  
   		}
   		else
   		{
  		    saveTrendProfit( gmd, (byte) 0 );
   		}   		
    }
	
	private void saveTrendProfitPeriod(FS_REPLY_TREND_PROFIT gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{
   			saveTrendMass( gmd, (byte) 0, (byte) 1 );  
   		}
   		else
   		{
  		    saveTrendProfit( gmd, (byte) 1 );
   		}   		
    }

	private void saveTrendProfitMarket(FS_REPLY_TREND_PROFIT gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{
   			saveTrendMass( gmd, (byte) 0, (byte) 2 );  
   		}
   		else
   		{
  		    saveTrendProfit( gmd, (byte) 2 );
   		}   		
    }
	
	private void saveTrendProfitIndustry(FS_REPLY_TREND_PROFIT gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{   		  
   			saveTrendMass( gmd, (byte) 0, (byte) 3 );  
   		}
   		else
   		{
  		    saveTrendProfit( gmd, (byte) 3 );
   		}   		
    }
	
	private void notifyChipsUpdated()  
	{
		Notify((short) 1041, 0, null);
    }
	
	private void saveTrendChipsNone(FS_REPLY_TREND_CHIPS gmd)  
	{
   		// Same routing as the profit wrappers with trend type 1. The chips wrappers also have
   		// seqtype 4 for Stock.
   		if( gmd.bySequenceType == 1 )
   		{
   			saveTrendMass( gmd, (byte) 1, (byte) 0 );  
   		}
   		else
   		{
  		    saveTrendChips( gmd, (byte) 0 );
   		}   		
    }
	
	private void saveTrendChipsPeriod(FS_REPLY_TREND_CHIPS gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{   		  
   			saveTrendMass( gmd, (byte) 1, (byte) 1 );  
   		}
   		else
   		{
  		    saveTrendChips( gmd, (byte) 1 );
   		}   		
    }

	private void saveTrendChipsMarket(FS_REPLY_TREND_CHIPS gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{   		  
   			saveTrendMass( gmd, (byte) 1, (byte) 2 );  
   		}
   		else
   		{
  		    saveTrendChips( gmd, (byte) 2 );
   		}   		
    }
	
	private void saveTrendChipsIndustry(FS_REPLY_TREND_CHIPS gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{
   			saveTrendMass( gmd, (byte) 1, (byte) 3 );  
   		}
   		else
   		{
  		    saveTrendChips( gmd, (byte) 3 );
   		}   		
    }
	
	private void saveTrendChipsStock(FS_REPLY_TREND_CHIPS gmd)  
	{
   		if( gmd.bySequenceType == 1 )
   		{
   			saveTrendMass( gmd, (byte) 1, (byte) 4 );  
   		}
   		else
   		{
  		    saveTrendChips( gmd, (byte) 4 );
   		}   		
    }
	
	private void notifyIndustryUpdated()  
	{
		Notify((short) 1041, 0, null);
    }

	private void saveTrendIndustry(FS_REPLY_TREND_INDUSTRY data) 
	{
		FS_READ_TREND_INDUSTRY insertData = new FS_READ_TREND_INDUSTRY();
		boolean flag = false;
		int n = 0;
		
		insertData.byServiceId = 1;
		// The byte casts keep only the low 8 bits of the market and category ids.
		insertData.byMarketId = (byte) data.dwMarketId;
		insertData.byCategoryId = (byte) data.dwCategoryId;
		insertData.dwDataCode = data.dwDataCode;
		
		// Fills the 8x5 grid row by row from the flat reply list, so data.items needs at least 40
		// entries. Entry n lands at row n / 5, column n % 5; for example, items[12] goes to
		// [2][2].
		for( int y=0;y<8;y++) {
			for( int x=0;x<5;x++) {
				insertData.items[y][x].wInternalId = data.items[n].wInternalId;
				insertData.items[y][x].lValue = data.items[n].wCnts;	
				n++;
			}			
		}
		
		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveTrendIndustry(insertData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		if( flag )
		{
    		Notify((short) 1042, 0, null);
		}
    }

	private void saveTrendIndustries(FS_REPLY_TREND_INDUSTRY data) 
	{
		FS_READ_TREND_INDUSTRIES insertData = new FS_READ_TREND_INDUSTRIES();
		boolean flag = false;
		
		insertData.byServiceId = 1;
		// The category id from the reply is stored as the sort field.
		insertData.bySort = (byte) data.dwCategoryId;
		insertData.dwDataCode = data.dwDataCode;
		insertData.byCount = data.byCount;
		
		// Copies byCount entries with no bound check. Both item arrays must hold at least byCount
		// entries.
		for( int n=0;n<data.byCount;n++) {
			insertData.items[n].wInternalId = data.items[n].wInternalId;
			insertData.items[n].wPeriod = data.items[n].wCnts;
			insertData.items[n].lValue = data.items[n].dwValue;
		}
		
		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveTrendIndustries(insertData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		if( flag )
		{
    		Notify((short) 1042, 0, null);
		}
    }
	
	private void saveTrendProfit(FS_REPLY_TREND_PROFIT data, byte seqtype) 
	{
		FS_READ_TREND_PROFIT insertData = new FS_READ_TREND_PROFIT();
		boolean flag = false;
		int n = 0;
		
		insertData.byServiceId = 1;
		insertData.byType = seqtype;
		insertData.byMarketId = data.byMarketId;
		insertData.dwDataCode = data.dwDataCode;
		
		// Fills the 6x3 grid row by row from 18 flat entries. Entry n lands at row n / 3, column n
		// % 3; for example, items[10] goes to [3][1].
		for( int y=0;y<6;y++) {
			for( int x=0;x<3;x++) {
				insertData.items[y][x].wInternalId = data.items[n].wInternalId;
				insertData.items[y][x].lValue = data.items[n].dwValue;
				n++;
			}			
		}		

		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveTrendProfit(insertData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		if( flag )
		{
    		Notify((short) 1042, 0, null);
		}
    }
	
	private void saveTrendChips(FS_REPLY_TREND_CHIPS data, byte type) 
	{
		FS_READ_TREND_CHIPS insertData = new FS_READ_TREND_CHIPS();
		boolean flag = false;
		int n = 0;
		
		insertData.byServiceId = 1;
		insertData.byType = type;
		insertData.byMarketId = data.byMarketId;
		insertData.dwDataCode = data.dwDataCode;
		
		// Fills the 8x3 grid row by row, so data.items needs at least 24 entries. For example,
		// items[10] goes to [3][1].
		for( int y=0;y<8;y++) {
			for( int x=0;x<3;x++) {
				insertData.items[y][x].wInternalId = data.items[n].wInternalId;
				insertData.items[y][x].lValue = data.items[n].dwValue;	
				n++;
			}			
		}		

		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveTrendChips(insertData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		if( flag )
		{
    		Notify((short) 1042, 0, null);
		}
    }

	// type 0 takes the data as profit trend, any other value as chips trend
	private void saveTrendMass(Object data, byte type, byte seqtype)   
	{
		FS_REPLY_TREND_PROFIT data1 = (FS_REPLY_TREND_PROFIT) data;
		FS_REPLY_TREND_CHIPS data2 = (FS_REPLY_TREND_CHIPS) data;
		int k = 0;
		FS_READ_TREND_MASS insertData = new FS_READ_TREND_MASS();
		boolean flag = false; 
		insertData.byService = 0x01;
		insertData.byTrend = type;
		insertData.byType  = seqtype;
		// type is stored as byTrend and seqtype as byType. Only type 0 reads the profit fields;
		// every other value reads the chips fields.
		if( type == 0)
		{
			insertData.byMarketId = data1.byMarketId;
			insertData.dwDataCode = data1.dwDataCode;
			// Copies exactly the first 20 entries, so data1.items must hold at least 20.
			for( int n=0;n<20;n++) {			
				insertData.items[n].wInternalId = data1.items[n].wInternalId;
				insertData.items[n].lValue = data1.items[n].dwValue;			
			}
			try {
				baseFileProcess.open();
				flag = baseFileProcess.SaveTrendMass(insertData);
			}
			catch(SQLException exception) {
				KernelLog.d("SQLException",  String.valueOf(exception));
			}
			baseFileProcess.close();
			
			if( flag )
			{
	    		Notify((short) 1042, 0, null);
			}
		} 
		else
		{
			insertData.byMarketId = data2.byMarketId;
			insertData.dwDataCode = data2.dwDataCode;
			for( int n=0;n<20;n++) {			
				insertData.items[k].wInternalId = data2.items[k].wInternalId;
				insertData.items[k].lValue = data2.items[k].dwValue;
				k++;
			}
			
			
			try {
			   baseFileProcess.open();
			   flag = baseFileProcess.SaveTrendMass(insertData);
			}
			catch(SQLException exception) {
				KernelLog.d("SQLException",  String.valueOf(exception));
			}
			baseFileProcess.close();
			
			if( flag )
			{
	    		Notify((short) 1042, 0, null);
			}
		}
    }

	private void notifyWisdomUpdated()  
	{
		Notify((short) 1041, 0, null);
    }

    private void saveWisdomChoice(FS_REPLY_WISDOM_CHOICE gmd)  
    {
		// The reply object itself is handed to the store; no copy is made here.
		FS_REPLY_WISDOM_CHOICE inserData = gmd;
		boolean flag = false;
		
		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveMoneykeyWisdom(inserData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		if( flag )
		{
    		Notify((short) 1042, 0, null);
		}
    }    
    private void saveMonthlyCoIncome(FS_REPLY_BASEDATA_MONTHLY_COINCOME gmd)  
    {
		FS_REPLY_BASEDATA_MONTHLY_COINCOME inserData = gmd;
		boolean flag = false;
		
		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveBasedataMonthlyCoIncome(inserData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		// Notifies with the stock's internal id, and only after a successful save.
		if(flag) {
    		Notify((short) 1042, inserData.wInternalId, null);
		}
    }
    private void saveCountMonthlyCoIncome(FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME gmd)  
    {
		FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME inserData = gmd;
		boolean flag = false;
		
		try {
			baseFileProcess.open();
			flag = baseFileProcess.SaveBasedataCountMonthlyCoIncome(inserData);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
		
		if(flag) {
    		Notify((short) 1042, inserData.wInternalId, null);
		}
    }

	private void clearAllData()   
	{	
		KernelLog.d("StkBaseSQLite", "DB_COMMAND_BASE_CLEAR ");	
		// Unlike the other clear methods, this one does not open or close baseFileProcess and
		// catches nothing. An SQLException from ClearAllData, a runtime exception, reaches the
		// caller.
		baseFileProcess.ClearAllData();		
    }
	
	private void clearAllStkBase()   
	{	
		KernelLog.d("StkBaseSQLite", "DB_COMMAND_BASE_CLEAR1 ");	
		      
		try {
			baseFileProcess.open();
			baseFileProcess.ClearAllStkBase();
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
    }
    
	private void clearAllTekBase()   
	{	
		
		try {
			baseFileProcess.open();
			baseFileProcess.ClearAllTekBase();
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
    }	
	
	private void clearTekBaseForStock(FS_TREND_DATA data)   
	{	
		try {
			baseFileProcess.open();
			baseFileProcess.ClearAllTekBaseForStk(data.wInternalId);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
    }
    
	
	private void initialWarrantBasicForStock(FS_TREND_DATA data)   
	{	
		try {
			baseFileProcess.open();
			baseFileProcess.initialWarrantBasicForStkId(data.wInternalId);
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
    } 
    
	private void clearRankGroup(FS_TREND_DATA data)   
	{	
		try {
			baseFileProcess.open();
			baseFileProcess.ClearAllRankGroup(data.dwMarketID, data.dwCategoryID);			
		}
		catch(SQLException exception) {
			KernelLog.d("SQLException",  String.valueOf(exception));
		}
		baseFileProcess.close();
    }
		
 	/**
 	 * Resets the fields named by the InfoFlag bits to Integer.MIN_VALUE and leaves the fields of
 	 * clear bits as the caller set them. For example, InfoFlag 0x0C resets the margin amount and
 	 * share fields and the bond sale share fields, and nothing else.
 	 */
 	private void readMarginBondData(FS_STOCK_MARGINBOND_DATA data)   
	{	  
		int status;
		// RetV is always cleared to 0; nothing in this method sets a failure value.
		data.RetV = 0;
		status = data.InfoFlag;
		// Preset so the date stays Integer.MIN_VALUE when bit 0x1 is clear or the read throws
		// SQLException.
		data.MarginBondDataDate = Integer.MIN_VALUE;
		
		if( (status & 0x1 )>0)
		{
			try {
				baseFileProcess.open();
				data.MarginBondDataDate = baseFileProcess.ReadDataDate(20,data.StkID);
			} 
			catch (SQLException exception) {
				KernelLog.d("SQLException",  String.valueOf(exception));
			}		
			baseFileProcess.close();
		}
		
		if( (status & 0x2 )>0)
		{
			// Bit 0x2 resets both rates.
			data.MarginBoundRate = Integer.MIN_VALUE;
			data.BondSaleBoundRate = Integer.MIN_VALUE;
		}
		
		// 0x5C is 0x4 | 0x8 | 0x10 | 0x40, so this block runs when any of the four inner bits is
		// set. Bit 0x20 is not part of the mask and has no branch here.
		if( (status & 0x5C )>0)
		{
			if( (status & 0x4 )>0)
			{
				data.MarginAmountTotal = Integer.MIN_VALUE;
				data.MarginAmountTDiff = Integer.MIN_VALUE;
				data.MarginShareTotal = Integer.MIN_VALUE;
				data.MarginShareDiff = Integer.MIN_VALUE;
			}
			
			if( (status & 0x8 )>0)
			{
				data.BondSaleShareTotal = Integer.MIN_VALUE;
				data.BondSaleShareDiff = Integer.MIN_VALUE;
			}
			
			if( (status & 0x10 )>0)
			{
				data.MarginBondOffset = Integer.MIN_VALUE;
			}
			
			// Bit 0x40 resets all seven status fields.
			if( (status & 0x40 )>0)
			{
				data.MarginShareStatus = Integer.MIN_VALUE;
				data.BondSaleShareStatus = Integer.MIN_VALUE;
				data.MarginRateStatus = Integer.MIN_VALUE;
				data.BondMarginRateStatus = Integer.MIN_VALUE;
				data.StockPriceStatus = Integer.MIN_VALUE;
				data.StockShareStatus = Integer.MIN_VALUE;
				data.StockVolStatus = Integer.MIN_VALUE;
			}
		}
    }

}
