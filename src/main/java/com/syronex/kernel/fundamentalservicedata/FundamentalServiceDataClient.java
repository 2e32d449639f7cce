package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BASE_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BROKER_MAP;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_CAPITAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_LEGAL_PERSON;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MARGIN_SHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_COINCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_OFFERING_EPS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_SEASON_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_STOCK_CHART;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKERSTATUS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_BRANCH;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_CODE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_CHINA_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_ASSETS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_BALANCE_SHEET;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_CASH_FLOW;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_BASIC;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_EPLD;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_ETSCD;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_FINANCE_RATE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_INCOME_STATEMENT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DATAUPDATEINF;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DELETE_LIST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_BLOCK_TRADE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_LEGAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_NAME_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_OSHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TCALL_PUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TOPT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_LONG_TERM_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_OPE_INDICATORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_REINVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_CHIPS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_DIFF;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_INDUSTRY;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_PROFIT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_STOCK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_TREND_SYNTH;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_BASIC_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_HOT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_STK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WISDOM_CHOICE;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA;
import com.syronex.kernel.fundamentalservice.FS_TRADEDAY;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_WARRANT;

public class FundamentalServiceDataClient extends BaseDataClient {

	static int requestCounter;
	
	// A data code packs the year (offset from 2000), the month and the day into bit fields.
	public static final int DataCodeToDate(int dwDataCode) {
		// Bits 13 and up hold the year offset, bits 9-12 the month, bits 4-8 the day, and the low
		// four bits are dropped. For example, 23*8192 + 5*512 + 17*16 = 191248 gives 2023, 5 and
		// 17.
		int dwYear = 2000 + dwDataCode / 8192;
		// The month and day fields fit in four and five bits, so the short casts leave the value
		// unchanged.
		int dwMonth = (short) ((dwDataCode % 8192) / 512);
		int dwDay = (short) (((dwDataCode % 8192) % 512) / 16);
		
		// Returns a yyyymmdd integer, so 191248 becomes 20230517.
		return dwYear * 10000 + dwMonth * 100 + dwDay;
	}
	
	private FS_StkBaseFileProcess baseFileProcess;
	
	/**
	 * Nothing shown here reads these pending fields. They start at zero and null.
	 */
	private int pendingCount = 0;
	private Object pendingData = null;
	
	private int pendingCount2 = 0; 
	private boolean baseCheckMode;
	
	int counter = 0;

	private FS_REPLY_DATAUPDATEINF dataUpdateInfo = null;
	private FS_REQUEST_INF requestInfo = null;
	private FS_READ_BROKER_STATUS brokerStatus = null;
	private FS_READ_BROKER_STATUS brokerStatusCache = null;
	
	private FS_READ_WARRANT_SERVICE_FILTER warrantServiceFilter = null;	
	private short flags = 0;
	
	/**
	 * Starts at -1, a value a positive param can never match, so the first positive warrant data
	 * code always triggers a reload.
	 */
	private int currentOption = -1;
	
	private short flags2 = 0;
	private int clearFlag = 0;
	
	/**
	 * OnCreate never sets this, so it stays null until something else assigns it.
	 */
	private FS_READ_OPE_INDICATORS opeIndicators = null;
	
	/**
	 * Each BIT_n equals 1 << n, for testing and setting single bits in the short flag fields.
	 */
	public static final int BIT_00 = 1;
	public static final int BIT_01 = 2;
	public static final int BIT_02 = 4;
	public static final int BIT_03 = 8;
	public static final int BIT_04 = 16;
	public static final int BIT_05 = 32;
	public static final int BIT_06 = 64;
	public static final int BIT_07 = 128;
	public static final int BIT_08 = 256;
	public static final int BIT_09 = 512;
	public static final int BIT_10 = 1024;
	public static final int BIT_11 = 2048;
	public static final int BIT_12 = 4096;
	public static final int BIT_13 = 8192;
	public static final int BIT_14 = 16384;
	public static final int BIT_15 = 32768;
    
    @Override
	protected void OnCreate(int nsubtype) {
		// Resets the per-instance counter on every create. The static requestCounter is left alone
		// and shared by all instances.
		counter = 0;
		
		// The file processor has to exist before any message arrives, because id 3072 writes
		// through it directly.
		baseFileProcess = new FS_StkBaseFileProcess(this.GetContext());
		// The processor gets this client, presumably so it can call back into it. It is set up
		// here, before any handler runs.
		baseFileProcess.InitialStkBase(this);
		dataUpdateInfo = new FS_REPLY_DATAUPDATEINF();
		requestInfo = new FS_REQUEST_INF();		
		brokerStatus = new FS_READ_BROKER_STATUS();
		// A second instance, separate from brokerStatus, so the two hold their own state.
		brokerStatusCache = new FS_READ_BROKER_STATUS();
		warrantServiceFilter = new FS_READ_WARRANT_SERVICE_FILTER();
	}

    // Dispatches incoming data by message id; a failing handler only prints its stack trace.
    @Override
	protected void OnWriteData(int nMessage,  long param, Object pWriting) {
    	try {
		// Each case casts pWriting to the type its id expects. A wrong type throws
		// ClassCastException, which the catch below absorbs, so the message is dropped without
		// reaching the caller.
		switch (nMessage) {
		
		case    1:
			addBrokerBranch((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    2:
			modifyBrokerBranch((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    3:
			deleteBrokerList((FS_REPLY_DELETE_LIST)pWriting);
			return;
		case    4:
			// Ids 167 and 168 share one handler.
			finishBrokerData();
			// Sends a broker-table-finished notification, but only after finishBrokerData has
			// returned without throwing.
			Notify((short)2003, 0, null);
			return;
		case    5:
			deleteAllBrokerData();
			return;
		case    6:
			retryBrokerTable();
			return;
		case    7:
            appendBrokerName((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    8:
			addBrokerName((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    9:
			((FS_TRADEDAY)pWriting).dwInt = getBrokerCount();
			return;
			
		case    16:
			// Unlike 164 and 166, this id takes the stock id from an FS_TRADEDAY instead of an
			// FS_REQUEST_BASEDATA.
			refreshBaseData(((FS_TRADEDAY)pWriting).dwInt);
			return;
		case    17:
			// The base data saves for ids 17 to 25 also get param. Those for ids 26 to 29 do not.
			saveCapital((FS_REPLY_BASEDATA_CAPITAL)pWriting, param);
			return;
		case    18:
			saveOfferingEps((FS_REPLY_BASEDATA_OFFERING_EPS)pWriting, param);
			return;
		case    19:
			saveFinancialAnalysis((FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS)pWriting, param);
			return;
		case    20:
			saveMarginShort((FS_REPLY_BASEDATA_MARGIN_SHORT)pWriting, param);
			return;
		case    21:
			saveLegalPerson((FS_REPLY_BASEDATA_LEGAL_PERSON)pWriting, param);
			return;
		case    22:
			saveMonthlyIncome((FS_REPLY_BASEDATA_MONTHLY_INCOME)pWriting, param);
			return;
		case    23:
			saveCountMonthlyIncome((FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME)pWriting, param);
			return;
		case    24:
			saveSeasonIncome((FS_REPLY_BASEDATA_SEASON_INCOME)pWriting, param);
			return;
		case    25:
			saveExcludeDividendRight((FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT)pWriting, param);
			return;
		case    26:
			saveBrokerMap((FS_REPLY_BASEDATA_BROKER_MAP)pWriting);
			return;
		case    27:
			saveBrokerInOut((FS_REPLY_BASEDATA_BROKER_INOUT)pWriting);
			return;
		case    28:
			saveBaseAnalysis((FS_REPLY_BASEDATA_BASE_ANALYSIS)pWriting);
			return;
		case    29:
			saveStockChart((FS_REPLY_BASEDATA_STOCK_CHART)pWriting);
			return;
			
		case    31:
			resetBaseData();
			return;
		case    32:
			notifyTradeDay((FS_TRADEDAY)pWriting);
			return;
			
		case    48:
			resetRankingData();
			return;
		case    49:
			saveRankingMargin((FS_STK_RANKING_MARGIN)pWriting);
			return;
		case    50:
			saveRankingJrdPerson((FS_STK_RANKING_JRDPERSON)pWriting);
			return;
		case    51:
			saveRankingMonthIncome((FS_STK_RANKING_MTH_INCOME)pWriting);
			return;
		case    52:
			saveRankingCumulativeMonthIncome((FS_STK_RANKING_CMTH_INCOME)pWriting);
			return;
		case    53:
			saveRankingSeasonIncome((FS_STK_RANKING_SSN_INCOME)pWriting);
			return;
		case    54:
			saveRankingMainPower((FS_STK_RANKING_MAIN_POW)pWriting);
			return;
		case    55:
			saveRankingTotal((FS_STK_RANKING_TOTAL)pWriting);
			return;
		case    56:
			saveRankingDividendInterest((FS_STK_RANKING_DIVINTRST)pWriting);
			return;
		case    57:
			saveRankingWarrant((FS_STK_RANKING_WARRANT)pWriting);
			return;
		case    58:
			saveRankingProfit((FS_STK_RANKING_PROFIT)pWriting);
			return;
		case    59:
			appendRankingJrdPerson((FS_STK_RANKING_JRDPERSON)pWriting);
			return;
			
		case    64:
			resetTrendData();
			return;
		case    65:
			saveTrendStock((FS_REPLY_TREND_STOCK)pWriting);
			return;			
		case    66:
			saveMoneykeyDiff((FS_REPLY_TREND_DIFF)pWriting);
			return;			
		case    67:
			saveMoneykeySynthesis((FS_REPLY_TREND_SYNTH)pWriting);
			return;			
			
		case    80:
			resetProfitData();
			return;
		case    81:
			saveProfitRun((FS_REPLY_TREND_PROFIT)pWriting);
			return;				
		case    82:
			saveProfitRunMonth((FS_REPLY_TREND_PROFIT)pWriting);
			return;				
		case    83:
			saveProfitRunQuarter((FS_REPLY_TREND_PROFIT)pWriting);
			return;
		case    84:
			saveProfitRunDividend((FS_REPLY_TREND_PROFIT)pWriting);
			return;				
			
		case    96:
			resetChipsData();
			return;
		case    97:
			dispatchChipsType0((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    98:
			dispatchChipsType1((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    99:
			dispatchChipsType2((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    100:
			dispatchChipsType3((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    101:
			dispatchChipsType4((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
			
		case    112:
			resetIndustryData();
			return;
		case    113:
			saveTrendIndustry((FS_REPLY_TREND_INDUSTRY)pWriting);
			return;			
		case    114:
			saveTrendIndustries((FS_REPLY_TREND_INDUSTRY)pWriting);
			return;				
			
		case    128:
			resetWisdomChoice();
			return;
		case    129:
			saveWisdomChoice((FS_REPLY_WISDOM_CHOICE)pWriting);
			return;
			
		case    147:
			saveMonthlyCoIncome((FS_REPLY_BASEDATA_MONTHLY_COINCOME)pWriting);
			return;
		case    148:
			saveCountMonthlyCoIncome((FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME)pWriting);
			return;
		case    149:
			saveCompanyAssets((FS_REPLY_COMPANY_ASSETS)pWriting, param);
			return;
		case    150:
			saveCompanyBalanceSheet((FS_REPLY_COMPANY_BALANCE_SHEET)pWriting, param);
			return;
		case    151:
			saveCompanyIncomeStatement((FS_REPLY_COMPANY_INCOME_STATEMENT)pWriting, param);
			return;
		case    152:
			saveCompanyCashFlow((FS_REPLY_COMPANY_CASH_FLOW)pWriting, param);
			return;
		case    153:
			saveCompanyFinanceRate((FS_REPLY_COMPANY_FINANCE_RATE)pWriting, param);
			return;
			
		case    160:
			// The long param is narrowed to int for the notification, keeping only its low 32
			// bits.
			Notify((short)2001, (int)param, null);
			return;
		case    161:
			// Ids 161 and 170 share one handler, which gets the id so it can tell the two sources
			// apart.
			handleDataUpdate((FS_REPLY_DATAUPDATEINF)pWriting , 161);
			return;
		case    163:
		// Ids 163 and 165 are accepted and ignored on purpose, the same as ids that match no case.
		case    165:
			return;
		case    164:
			// Ids 164 and 166 both refresh base data for the internal id in the request.
			refreshBaseData(((FS_REQUEST_BASEDATA)pWriting).dwInternalId);
			return;
		case    166:
			refreshBaseData(((FS_REQUEST_BASEDATA)pWriting).dwInternalId);
			return;
		case    167:
		case    168:
			updateBrokerStatusFirst((FS_REPLY_BROKERSTATUS)pWriting);
			return;
		case    169:
			updateBrokerStatusSecond((FS_REPLY_BROKERSTATUS)pWriting);
			return;
		case    170:
			handleDataUpdate((FS_REPLY_DATAUPDATEINF)pWriting , 170);
			return;
			
		case    176:
			saveFOptNameInfo((FS_REPLY_FOPT_NAME_INFO)pWriting);
			return;
		case    177:
			saveFOptLegal((FS_REPLY_FOPT_LEGAL)pWriting, param);
			return;
		case    178:
			saveFOptBlockTrade((FS_REPLY_FOPT_BLOCK_TRADE)pWriting, param);
			return;
		case    179:
			saveFOptTcallPut((FS_REPLY_FOPT_TCALL_PUT)pWriting, param);
			return;
		case    180:
			handleFOptOshort((FS_REPLY_FOPT_OSHORT)pWriting, param);
			return;
		case    181:
			handleFOptTopt((FS_REPLY_FOPT_TOPT)pWriting, param);
			return;
			
		case    240:
			((FS_TRADEDAY)pWriting).dwInt = currentTradeDate();
			return;
			
		case    3072:
			// The broker in/out data code is persisted only when param is zero. The notification
			// below is sent in every case.
			if (param == 0L) {
				baseFileProcess.UpdateBrokerInOutDataCode(((FS_REPLY_BROKER_INOUT_CODE)pWriting).wDataCode);
			}
			Notify((short)2014, ((FS_REPLY_BROKER_INOUT_CODE)pWriting).wDataCode, null);
			return;
		case    3074:
			handleBrokerInOutForStk((FS_REPLY_BROKER_INOUT_FOR_STK)pWriting , param);
			return;
		case    3075:
			handleBrokerInOutForBroker((FS_REPLY_BROKER_INOUT_FOR_BROKER)pWriting , param);
			return;
		case    3076:
			handleBrokerInOutForDetail((FS_REPLY_BROKER_INOUT_FOR_DETAIL)pWriting , param);
			return;
		case    3077:
			handleBrokerInOutForPower((FS_REPLY_BROKER_INOUT_FOR_POWER)pWriting , param);
			return;
			
		case    3088:
			// A data code is taken only when it is positive and differs from the last one taken.
			// Repeats and zero or negative values do nothing: no reload, no log line and no
			// notification.
			if (param != currentOption && param > 0L) {
				// The new code is stored before the reload and the notification, so both see the
				// new value.
				currentOption = (int)param;
				reloadWarrantData();
				KernelLog.w("StkBaseKernel", "\u66f4\u65b0\u6b0a\u8a3c DataCode = " + currentOption);
				Notify((short)2020, currentOption, null);
			}
			return;
		case    3089:
			KernelLog.w("StkBaseKernel", "\u6b0a\u8a3c\u8cc7\u6599\u670d\u52d9\u5fd9\u788c\u4e2d...");
			// The busy notice carries the data code last accepted and leaves it unchanged.
			Notify((short)2021, currentOption, null);
			return;
		case    3090:
			handleWarrantServiceStk((FS_REPLY_WARRANT_SERVICE_STK)pWriting, param);
			return;
		case    3092:
			handleWarrantServiceHot((FS_REPLY_WARRANT_SERVICE_HOT)pWriting, param);	
			return;
		case    3093:
			handleWarrantServiceFilter((FS_REPLY_WARRANT_SERVICE_FILTER)pWriting, param);
			return;
		case    3094:
			handleWarrantServiceInfo((FS_REPLY_WARRANT_SERVICE_INFO)pWriting, param);
			return;
		case    3095:
			handleWarrantBasicInfo((FS_REPLY_WARRANT_BASIC_INFO)pWriting);
			return;
			
		case    49664:
			// Only stores the value, narrowed to int. Nothing in this method reads it.
			clearFlag = (int)param;
			return;
		case    49665:
			Notify((short)2041, 0, null);
			return;
			
		//////	Company Data	//////
			
		case	49666:
			handleCompanyDataBasic((FS_REPLY_COMPANY_DATA_BASIC)pWriting, param);
			return;
		case	49667:
			handleCompanyDataSupervisors((FS_REPLY_COMPANY_DATA_SUPERVISORS)pWriting, param);
			return;
		case	49668:
			handleCompanyDataTransfer((FS_REPLY_COMPANY_DATA_TRANSFER)pWriting, param);
			return;
		case	49669:
			handleCompanyDataEpld((FS_REPLY_COMPANY_DATA_EPLD)pWriting, param);
			return;
		case	49670:
			handleCompanyDataEtscd((FS_REPLY_COMPANY_DATA_ETSCD)pWriting, param);
			return;
		case	49671:
			handleCompanyDataBuyInventory((FS_REPLY_COMPANY_DATA_BUY_INVENTORY)pWriting, param);
			return;
			
		//////	Company Financial info	//////
			
		case	49680:
			handleCompanyBalanceSheet((FS_REPLY_COMPANY_BALANCE_SHEET)pWriting, param);
			return;
		case	49681:
			handleCompanyIncomeStatement((FS_REPLY_COMPANY_INCOME_STATEMENT)pWriting, param);
			return;
		case	49682:
			handleCompanyCashFlow((FS_REPLY_COMPANY_CASH_FLOW)pWriting, param);
			return;
		case	49683:
			handleCompanyFinanceRate((FS_REPLY_COMPANY_FINANCE_RATE)pWriting, param);
			return;
			
		case	49684:
			handleLongTermInvest((FS_REPLY_LONG_TERM_INVEST)pWriting, param);				
			return;
		case	49685:
			handleChinaInvest((FS_REPLY_CHINA_INVEST)pWriting, param);
			return;
		case	49686:
			handleReinvest((FS_REPLY_REINVEST)pWriting, param);
			return;
		case	49687:
			handleFiveForcesAnalysisI((FS_REPLY_FIVE_FORCES_ANALYSIS_I)pWriting, param);
			return;
		case	49688:
			handleFiveForcesAnalysisII((FS_REPLY_FIVE_FORCES_ANALYSIS_II)pWriting, param);
			return;
		case	49689:
			handleFiveForcesAnalysisIII((FS_REPLY_FIVE_FORCES_ANALYSIS_III)pWriting, param);
			return;
		case	49690:
			handleFiveForcesAnalysisIV((FS_REPLY_FIVE_FORCES_ANALYSIS_IV)pWriting, param);
			return;
		case	49691:
			handleFiveForcesAnalysisV((FS_REPLY_FIVE_FORCES_ANALYSIS_V)pWriting, param);
			return;
		case	49696:
			handleOpeIndicators((FS_REPLY_OPE_INDICATORS)pWriting, param);
			return;
			
		default:
			// Unknown message ids are ignored without logging.
			return;
		}
    	}
    	catch (Exception e) {
    		// Only Exception is caught, so an Error still leaves this method. After a failure the
    		// caller gets no signal besides the printed trace.
    		e.printStackTrace();
    	}
    	
	}
    
}
