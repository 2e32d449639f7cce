package com.syronex.kernel.fundamentalservicedata;

import static com.syronex.kernel.fundamentalservicedata.FundamentalServiceWriteDefine.*;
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
import android.database.SQLException;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.serviceapi.FS_GET_DATA_DATE;
import com.syronex.kernel.serviceapi.FS_PRODUCT_CONTENT;
import com.syronex.kernel.serviceapi.FS_READ_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_BRANCH;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_NAME;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_TABLE;
import com.syronex.kernel.serviceapi.FS_READ_CHINA_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_CHIPS_TREND;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BASIC;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_EPLD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_ETSCD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_NAME;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_OSHORT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TCALL_PUT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TOPT;
import com.syronex.kernel.serviceapi.FS_READ_INDUSTRY_TREND;
import com.syronex.kernel.serviceapi.FS_READ_LONG_TERM_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_MASS_TREND;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;
import com.syronex.kernel.serviceapi.FS_READ_PROFIT_TREND;
import com.syronex.kernel.serviceapi.FS_READ_REINVEST;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_TREND;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FS_STK_BASE_CHECK;
import com.syronex.kernel.serviceapi.FS_STOCK_DIVINTRST_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_FUNDAMENT_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_JRDPERSON_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_MARGINBOND_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_OPTION_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;
import com.syronex.kernel.serviceapi.FS_TEK_DIVINTRST_READ;
import com.syronex.kernel.serviceapi.FS_TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDCOIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_SSN_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ_ALL;
import com.syronex.kernel.serviceapi.FS_TEK_MARGINBOND_READ;
import com.syronex.kernel.serviceapi.FS_TREND_DATA;
import com.syronex.kernel.serviceapi.STK_SYS_STATUS_INFO;
import android.os.Bundle;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BROKER;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA_M568;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FINANCIAL_STATEMENTS;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_RANKING;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_STOCK;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_INDUSTRY;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_TREND_PROFIT_CHIPS;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_WISDOM_MULTI_CHOICE;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_CHIPS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_PROFIT;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FOPT;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BROKER_INOUT;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_COMPANY_DATA;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_WARRANT_SERVICE;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import java.util.Calendar;
import com.syronex.kernel.serviceapi.SA_TYPE_OBJ;
import com.syronex.kernel.stockservice.IStockRemoteData;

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
	 * The last request that createRemoteData recorded, read by marshallPayload. They start at zero
	 * and null.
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
		// The processor gets this client so that clearBrokerAll can call checkBrokerTableSupply.
		// It is set up here, before any handler runs.
		baseFileProcess.InitialStkBase(this);
		dataUpdateInfo = OpenningMaskDataUpdate = new FS_REPLY_DATAUPDATEINF();
		requestInfo = new FS_REQUEST_INF();		
		brokerStatus = mainBrokerStatus = new FS_READ_BROKER_STATUS();
		// A second instance, separate from brokerStatus, so the two hold their own state.
		brokerStatusCache = marketBrokerStatus = new FS_READ_BROKER_STATUS();
		warrantServiceFilter = mRefWarrantServiceFilter = new FS_READ_WARRANT_SERVICE_FILTER();
	}

    // Dispatches incoming data by message id; a failing handler only prints its stack trace.
    @Override
	protected void OnWriteData(int nMessage,  long param, Object pWriting) {
    	try {
		// Each case casts pWriting to the type its id expects. A wrong type throws
		// ClassCastException, which the catch below absorbs, so the message is dropped without
		// reaching the caller.
		switch (nMessage) {
		
		case    ONWRITE_BROKER_ADD:
			addBrokerBranch((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    ONWRITE_BROKER_MODIFY:
			modifyBrokerBranch((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    ONWRITE_BROKER_DELETE:
			deleteBrokerList((FS_REPLY_DELETE_LIST)pWriting);
			return;
		case    ONWRITE_BROKER_DONE:
			// Ids 167 and 168 share one handler.
			finishBrokerData();
			// Sends a broker-table-finished notification, but only after finishBrokerData has
			// returned without throwing.
			Notify((short)2003, 0, null);
			return;
		case    ONWRITE_BROKER_DELETE_ALL:
			deleteAllBrokerData();
			return;
		case    ONWRITE_BROKER_FAILED:
			retryBrokerTable();
			return;
		case    ONWRITE_BROKERNAME_ADD:
            appendBrokerName((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    ONWRITE_BROKERNAME_MODIFY:
			addBrokerName((FS_REPLY_BROKER_BRANCH)pWriting);
			return;
		case    ONWRITE_BROKER_COUNT:
			((FS_TRADEDAY)pWriting).dwInt = getBrokerCount();
			return;
			
		case    ONWRITE_BASEDATA_NO_DATA:
			// Unlike 164 and 166, this id takes the stock id from an FS_TRADEDAY instead of an
			// FS_REQUEST_BASEDATA.
			refreshBaseData(((FS_TRADEDAY)pWriting).dwInt);
			return;
		case    ONWRITE_BASEDATA_CAPITAL:
			// The base data saves for ids 17 to 25 also get param. Those for ids 26 to 29 do not.
			saveStockCapital((FS_REPLY_BASEDATA_CAPITAL)pWriting, param);
			return;
		case    18:
			saveBasedataEps((FS_REPLY_BASEDATA_OFFERING_EPS)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_FINANCIAL_ANALYSIS:
			saveFinancialAnalysis((FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_MARGIN_SHORT:
			saveMarginShort((FS_REPLY_BASEDATA_MARGIN_SHORT)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_LEGAL_PERSON:
			saveLegalPerson((FS_REPLY_BASEDATA_LEGAL_PERSON)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_MONTHLY_INCOME:
			saveMonthlyIncome((FS_REPLY_BASEDATA_MONTHLY_INCOME)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_COUNT_MONTHLY_INCOME:
			saveCountMonthlyIncome((FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_SEASON_INCOME:
			saveSeasonIncome((FS_REPLY_BASEDATA_SEASON_INCOME)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_EXCLUDE_DIVIDEND_RIGHT:
			saveExcludeDividendRight((FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT)pWriting, param);
			return;
		case    ONWRITE_BASEDATA_BROKER_MAP:
			handleBrokerMap((FS_REPLY_BASEDATA_BROKER_MAP)pWriting);
			return;
		case    ONWRITE_BASEDATA_BROKER_INOUT:
			saveBrokerInout((FS_REPLY_BASEDATA_BROKER_INOUT)pWriting);
			return;
		case    ONWRITE_BASEDATA_BASE_ANALYSIS:
			saveBaseAnalysis((FS_REPLY_BASEDATA_BASE_ANALYSIS)pWriting);
			return;
		case    ONWRITE_BASEDATA_STOCK_CHART:
			saveStockChart((FS_REPLY_BASEDATA_STOCK_CHART)pWriting);
			return;
			
		case    31:
			notifyModeChange();
			return;
		case    ONWRITE_COMPANY_NO_DATA:
			notifyTradeDay((FS_TRADEDAY)pWriting);
			return;
			
		case    ONWRITE_RANKING_NO_DATA:
			notifyRankingUpdated();
			return;
		case    ONWRITE_RANKING_MARGINSHORT:
			handleRankingMargin((FS_STK_RANKING_MARGIN)pWriting);
			return;
		case    ONWRITE_RANKING_LEGAL_PERSON:
			handleRankingLegalPerson((FS_STK_RANKING_JRDPERSON)pWriting);
			return;
		case    ONWRITE_RANKING_MONTHLY_INCOME:
			handleRankingMonthlyIncome((FS_STK_RANKING_MTH_INCOME)pWriting);
			return;
		case    ONWRITE_RANKING_COUNT_MONTHLY_INCOME:
			handleRankingCountMonthlyIncome((FS_STK_RANKING_CMTH_INCOME)pWriting);
			return;
		case    ONWRITE_RANKING_SEASON_INCOME:
			handleRankingSeasonIncome((FS_STK_RANKING_SSN_INCOME)pWriting);
			return;
		case    ONWRITE_RANKING_MAIN_POWER:
			saveRankingMainPower((FS_STK_RANKING_MAIN_POW)pWriting);
			return;
		case    ONWRITE_RANKING_TOTAL:
			saveRankingTotal((FS_STK_RANKING_TOTAL)pWriting);
			return;
		case    ONWRITE_RANKING_DIVIDEND_RIGHT:
			saveRankingDividendRight((FS_STK_RANKING_DIVINTRST)pWriting);
			return;
		case    ONWRITE_RANKING_WARRANT:
			saveRankingWarrant((FS_STK_RANKING_WARRANT)pWriting);
			return;
		case    ONWRITE_RANKING_PROFIT:
			saveRankingProfit((FS_STK_RANKING_PROFIT)pWriting);
			return;
		case    ONWRITE_RANKING_FOREIGN:
			saveRankingForeign((FS_STK_RANKING_JRDPERSON)pWriting);
			return;
			
		case    ONWRITE_TREND_STOCK_NO_DATA:
			notifyTrendUpdated();
			return;
		case    ONWRITE_TREND_STOCK:
			saveTrendStock((FS_REPLY_TREND_STOCK)pWriting);
			return;			
		case    ONWRITE_TREND_STOCK_DIFF:
			saveTrendDiff((FS_REPLY_TREND_DIFF)pWriting);
			return;			
		case    ONWRITE_TREND_STOCK_SYNTHESIS:
			saveTrendSynthesis((FS_REPLY_TREND_SYNTH)pWriting);
			return;			
			
		case    ONWRITE_TREND_PROFIT_NO_DATA:
			notifyTrendUpdated();
			return;
		case    ONWRITE_TREND_PROFIT_MONTH_INCOME:
			saveTrendProfitNone((FS_REPLY_TREND_PROFIT)pWriting);
			return;				
		case    ONWRITE_TREND_PROFIT_GROSS_RATE:
			saveTrendProfitPeriod((FS_REPLY_TREND_PROFIT)pWriting);
			return;				
		case    ONWRITE_TREND_PROFIT_NET_RATE:
			saveTrendProfitMarket((FS_REPLY_TREND_PROFIT)pWriting);
			return;
		case    ONWRITE_TREND_PROFIT_PER_STOCK:
			saveTrendProfitIndustry((FS_REPLY_TREND_PROFIT)pWriting);
			return;				
			
		case    ONWRITE_TREND_CHIPS_NO_DATA:
			notifyChipsUpdated();
			return;
		case    ONWRITE_TREND_CHIPS_FOREIGN:
			saveTrendChipsNone((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    ONWRITE_TREND_CHIPS_TRUST:
			saveTrendChipsPeriod((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    ONWRITE_TREND_CHIPS_SELF:
			saveTrendChipsMarket((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    ONWRITE_TREND_CHIPS_MAIN:
			saveTrendChipsIndustry((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
		case    ONWRITE_TREND_CHIPS_MARGIN:
			saveTrendChipsStock((FS_REPLY_TREND_CHIPS)pWriting);
			return;			
			
		case    ONWRITE_TREND_INDUSTRY_NO_DATA:
			notifyIndustryUpdated();
			return;
		case    ONWRITE_TREND_INDUSTRY_TREND:
			saveTrendIndustry((FS_REPLY_TREND_INDUSTRY)pWriting);
			return;			
		case    ONWRITE_TREND_INDUSTRIES_TREND:
			saveTrendIndustries((FS_REPLY_TREND_INDUSTRY)pWriting);
			return;				
			
		case    ONWRITE_WISDOM_CHOICE_NO_DATA:
			notifyWisdomUpdated();
			return;
		case    ONWRITE_WISDOM_CHOICE_RESULT:
			saveWisdomChoice((FS_REPLY_WISDOM_CHOICE)pWriting);
			return;
			
		case    ONWRITE_BASEDATA_MONTHLY_COINCOME:
			saveMonthlyCoIncome((FS_REPLY_BASEDATA_MONTHLY_COINCOME)pWriting);
			return;
		case    ONWRITE_BASEDATA_COUNT_MONTHLY_COINCOME:
			saveCountMonthlyCoIncome((FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME)pWriting);
			return;
		case    ONWRITE_COMPANY_ASSETS:
			saveCompanyAssets((FS_REPLY_COMPANY_ASSETS)pWriting, param);
			return;
		case    ONWRITE_COMPANY_BALANCE_SHEET:
			saveCompanyBalanceSheet((FS_REPLY_COMPANY_BALANCE_SHEET)pWriting, param);
			return;
		case    ONWRITE_COMPANY_INCOME_STATEMENT:
			saveCompanyIncomeStatement((FS_REPLY_COMPANY_INCOME_STATEMENT)pWriting, param);
			return;
		case    ONWRITE_COMPANY_CASH_FLOW:
			saveCompanyCashFlow((FS_REPLY_COMPANY_CASH_FLOW)pWriting, param);
			return;
		case    ONWRITE_COMPANY_FINANCE_RATE:
			saveCompanyFinanceRate((FS_REPLY_COMPANY_FINANCE_RATE)pWriting, param);
			return;
			
		case    160:
			// The long param is narrowed to int for the notification, keeping only its low 32
			// bits.
			Notify((short)2001, (int)param, null);
			return;
		case    ONWRITE_DATAUPDATE_STATUS:
			// Ids 161 and 170 share one handler, which gets the id so it can tell the two sources
			// apart.
			handleDataUpdate((FS_REPLY_DATAUPDATEINF)pWriting , 161);
			return;
		case    ONWRITE_DATAUPDATE_MARGIN_DATE:
		// Ids 163 and 165 are accepted and ignored on purpose, the same as ids that match no case.
		case    ONWRITE_DATAUPDATE_LEGAL_DATE:
			return;
		case    ONWRITE_DATAUPDATE_STATUS_MARGIN:
			// Ids 164 and 166 both refresh base data for the internal id in the request.
			refreshBaseData(((FS_REQUEST_BASEDATA)pWriting).dwInternalId);
			return;
		case    ONWRITE_DATAUPDATE_STATUS_LEGAL:
			refreshBaseData(((FS_REQUEST_BASEDATA)pWriting).dwInternalId);
			return;
		case    ONWRITE_DATAUPDATE_BROKER_STATUS:
		case    ONWRITE_DATAUPDATE_BROKER_STATUS_PUSH:
			updateBrokerStatusFirst((FS_REPLY_BROKERSTATUS)pWriting);
			return;
		case    169:
			updateBrokerStatusSecond((FS_REPLY_BROKERSTATUS)pWriting);
			return;
		case    ONWRITE_FOPT_DATAUPDATE_STATUS:
			handleDataUpdate((FS_REPLY_DATAUPDATEINF)pWriting , 170);
			return;
			
		case    ONWRITE_FOPT_NAME_INFO:
			saveFOptNameInfo((FS_REPLY_FOPT_NAME_INFO)pWriting);
			return;
		case    ONWRITE_FOPT_LEGAL:
			saveFOptLegal((FS_REPLY_FOPT_LEGAL)pWriting, param);
			return;
		case    ONWRITE_FOPT_BLOCK_TRADE:
			saveFOptBlockTrade((FS_REPLY_FOPT_BLOCK_TRADE)pWriting, param);
			return;
		case    ONWRITE_FOPT_TCALL_PUT:
			saveFOptTcallPut((FS_REPLY_FOPT_TCALL_PUT)pWriting, param);
			return;
		case    ONWRITE_FOPT_OSHORT:
			handleFOptOshort((FS_REPLY_FOPT_OSHORT)pWriting, param);
			return;
		case    ONWRITE_FOPT_TOPT:
			handleFOptTopt((FS_REPLY_FOPT_TOPT)pWriting, param);
			return;
			
		case    ONWRITE_CALLBACK_TRADEDAY:
			((FS_TRADEDAY)pWriting).dwInt = currentTradeDate();
			return;
			
		case    ONWRITE_BROKER_INOUT_CODE:
			// The broker in/out data code is persisted only when param is zero. The notification
			// below is sent in every case.
			if (param == 0L) {
				baseFileProcess.UpdateBrokerInOutDataCode(((FS_REPLY_BROKER_INOUT_CODE)pWriting).wDataCode);
			}
			Notify((short)2014, ((FS_REPLY_BROKER_INOUT_CODE)pWriting).wDataCode, null);
			return;
		case    ONWRITE_BROKER_INOUT_FOR_STK:
			handleBrokerInOutForStk((FS_REPLY_BROKER_INOUT_FOR_STK)pWriting , param);
			return;
		case    ONWRITE_BROKER_INOUT_FOR_BROKER:
			handleBrokerInOutForBroker((FS_REPLY_BROKER_INOUT_FOR_BROKER)pWriting , param);
			return;
		case    ONWRITE_BROKER_INOUT_FOR_DETAIL:
			handleBrokerInOutForDetail((FS_REPLY_BROKER_INOUT_FOR_DETAIL)pWriting , param);
			return;
		case    ONWRITE_BROKER_INOUT_FOR_POWER:
			handleBrokerInOutForPower((FS_REPLY_BROKER_INOUT_FOR_POWER)pWriting , param);
			return;
			
		case    ONWRITE_WARRANT_SERVICE_DATE:
			// A data code is taken only when it is positive and differs from the last one taken.
			// Repeats and zero or negative values do nothing: no reload, no log line and no
			// notification.
			if (param != currentOption && param > 0L) {
				// The new code is stored before the reload and the notification, so both see the
				// new value.
				currentOption = (int)param;
				refreshWarrantServiceStk();
				KernelLog.w("StkBaseKernel", "\u66f4\u65b0\u6b0a\u8a3c DataCode = " + currentOption);
				Notify((short)2020, currentOption, null);
			}
			return;
		case    ONWRITE_WARRANT_SERVICE_BUSY:
			KernelLog.w("StkBaseKernel", "\u6b0a\u8a3c\u8cc7\u6599\u670d\u52d9\u5fd9\u788c\u4e2d...");
			// The busy notice carries the data code last accepted and leaves it unchanged.
			Notify((short)2021, currentOption, null);
			return;
		case    ONWRITE_WARRANT_SERVICE_STK:
			handleWarrantServiceStk((FS_REPLY_WARRANT_SERVICE_STK)pWriting, param);
			return;
		case    ONWRITE_WARRANT_SERVICE_HOT:
			handleWarrantServiceHot((FS_REPLY_WARRANT_SERVICE_HOT)pWriting, param);	
			return;
		case    ONWRITE_WARRANT_SERVICE_FILTER:
			handleWarrantServiceFilter((FS_REPLY_WARRANT_SERVICE_FILTER)pWriting, param);
			return;
		case    ONWRITE_WARRANT_SERVICE_INFO:
			handleWarrantServiceInfo((FS_REPLY_WARRANT_SERVICE_INFO)pWriting, param);
			return;
		case    ONWRITE_WARRANT_BASIC_INFO:
			handleWarrantBasicInfo((FS_REPLY_WARRANT_BASIC_INFO)pWriting);
			return;
			
		case    ONWRITE_COMPANY_DATA_CODE:
			// Only stores the value, narrowed to int. Nothing in this method reads it.
			clearFlag = (int)param;
			return;
		case    ONWRITE_COMPANY_DATA_BUSY:
			Notify((short)2041, 0, null);
			return;
			
		//////	Company Data	//////
			
		case	ONWRITE_COMPANY_DATA_BASIC:
			handleCompanyDataBasic((FS_REPLY_COMPANY_DATA_BASIC)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_SUPERVISORS:
			handleCompanyDataSupervisors((FS_REPLY_COMPANY_DATA_SUPERVISORS)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_TRANSFER:
			handleCompanyDataTransfer((FS_REPLY_COMPANY_DATA_TRANSFER)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_EPLD:
			handleCompanyDataEpld((FS_REPLY_COMPANY_DATA_EPLD)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_ETSCD:
			handleCompanyDataEtscd((FS_REPLY_COMPANY_DATA_ETSCD)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_BUY_INVENTORY:
			handleCompanyDataBuyInventory((FS_REPLY_COMPANY_DATA_BUY_INVENTORY)pWriting, param);
			return;
			
		//////	Company Financial info	//////
			
		case	ONWRITE_COMPANY_DATA_BALANCE_SHEET:
			handleCompanyBalanceSheet((FS_REPLY_COMPANY_BALANCE_SHEET)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_INCOME_STATEMENT:
			handleCompanyIncomeStatement((FS_REPLY_COMPANY_INCOME_STATEMENT)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_CASH_FLOW:
			handleCompanyCashFlow((FS_REPLY_COMPANY_CASH_FLOW)pWriting, param);
			return;
		case	ONWRITE_COMPANY_DATA_FINANCE_RATE:
			handleCompanyFinanceRate((FS_REPLY_COMPANY_FINANCE_RATE)pWriting, param);
			return;
			
		case	ONWRITE_LONG_TERM_INVEST:
			handleLongTermInvest((FS_REPLY_LONG_TERM_INVEST)pWriting, param);				
			return;
		case	ONWRITE_CHINA_INVEST:
			handleChinaInvest((FS_REPLY_CHINA_INVEST)pWriting, param);
			return;
		case	ONWRITE_REINVEST:
			handleReinvest((FS_REPLY_REINVEST)pWriting, param);
			return;
		case	ONWRITE_FIVE_FORCES_ANALYSIS_I:
			handleFiveForcesAnalysisI((FS_REPLY_FIVE_FORCES_ANALYSIS_I)pWriting, param);
			return;
		case	ONWRITE_FIVE_FORCES_ANALYSIS_II:
			handleFiveForcesAnalysisII((FS_REPLY_FIVE_FORCES_ANALYSIS_II)pWriting, param);
			return;
		case	ONWRITE_FIVE_FORCES_ANALYSIS_III:
			handleFiveForcesAnalysisIII((FS_REPLY_FIVE_FORCES_ANALYSIS_III)pWriting, param);
			return;
		case	ONWRITE_FIVE_FORCES_ANALYSIS_IV:
			handleFiveForcesAnalysisIV((FS_REPLY_FIVE_FORCES_ANALYSIS_IV)pWriting, param);
			return;
		case	ONWRITE_FIVE_FORCES_ANALYSIS_V:
			handleFiveForcesAnalysisV((FS_REPLY_FIVE_FORCES_ANALYSIS_V)pWriting, param);
			return;
		case	ONWRITE_OPE_INDICATORS:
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
    

// Routes an incoming read request, identified by an option code, to the matching handler.
	
	/**
	 * Called with a packed option word. The switch runs inside one try block so that
	 * handleOpResult is reached for every option code, including unknown ones.
	 */
	@Override
	protected void OnReadData(int option, Object data) {
		// The top byte carries the conversion flag, the lower 24 bits the option code
		int isConvert = option >> 24;
		// Keeps the low 24 bits as the option code. For example, 0x01000005 gives isConvert 1 and
		// option 5. Because >> is an arithmetic shift, a word with its top bit set gives a
		// negative isConvert.
		option = option & 0xFFFFFF;
		// This stays null if createRemoteData throws or returns null, and handleOpResult then
		// receives null.
		Object realData = null;
		try {
			KernelLog.d("StkBaseKernel", "OnReadData isConvert = " +
					isConvert + " Option = " + option);
			// The conversion is done once, before the switch, so every case sees the same
			// converted object. The raw data is kept only for the check in case 33.
			realData = createRemoteData(isConvert, option, data);
			// Case labels are not in numeric order, and the order has no effect. Codes with no
			// case fall to default and do nothing here beyond handleOpResult.
			switch (option) {
			case 0:
				clearAllData();
				break;
			case 2:
				if(realData == null)
					break;
				readMarginBondData((FS_STOCK_MARGINBOND_DATA) realData);
				break;
			case 3:
				if(realData == null)
					break;
				fillJrdPersonData((FS_STOCK_JRDPERSON_DATA) realData);
				break;
			case 4:
				if(realData == null)
					break;
				fillDivIntrstData((FS_STOCK_DIVINTRST_DATA) realData);
				break;
			case 5:
				if(realData == null)
					break;
				fillFundamentalData((FS_STOCK_FUNDAMENT_DATA) realData);
				break;
			case 6:
				if(realData == null)
					break;
				// Cleared before the warrant fill so the handler runs outside base-check mode.
				// Option 13 is the only path here that sets it back to true.
				baseCheckMode = false;
				fillWarrantData((FS_STOCK_WARRANT_READ) realData);
				break;
			case 7:
				if(realData == null)
					break;
				readBrokerDataDate((FS_READ_BASEDATA_BROKER_INOUT) realData);
				break;
			case 8:
				if(realData == null)
					break;
				loadFinStateData2((FS_READ_STOCK_FINSTATE_DATA) realData);
				break;
			case 9:
				if(realData == null)
					break;
				resetStatusInfo((STK_SYS_STATUS_INFO) realData);
				break;
			case 10:
				// Options 10 and 109 both lead to the same reset() call.
				reset();
				break;
			case 11:
				// This is a deliberate no-op, but handleOpResult still runs afterwards. Option 108
				// behaves the same way.
				break;
			case 12:
				if(realData == null)
					break;
				fillOptionData((FS_STOCK_OPTION_DATA) realData);
				break;
			case 13:
				if(realData == null)
					break;
				// Set before checkStockBase so the check and any later work see base-check mode.
				baseCheckMode = true;
				checkStockBase((FS_STK_BASE_CHECK) realData);
				break;
			case 14:
				if(realData == null)
					break;
				fillProductContent((FS_PRODUCT_CONTENT) realData);
				break;
			case 40:
				if(realData == null)
					break;
				// Options 40 and 41 share one handler, and the boolean tells them apart: 40 passes
				// true, 41 passes false.
				dispatchMoneykey(true, realData);
				break;
			case 41:
				if(realData == null)
					break;
				dispatchMoneykey(false, realData);
				break;
			case 42:
				if(realData == null)
					break;
				handleMoneykeyWisdom((FS_READ_MONEYKEY_WISDOM) realData);
				break;
			case 43:
				if(realData == null)
					break;
				handleMoneykeySynthesis((FS_READ_MONEYKEY_SYNTHESIS) realData);
				break;
			case 44:
				if(realData == null)
					break;
				handleStockTrend2((FS_READ_STOCK_TREND) realData);
				break;
			case 45:
				if(realData == null)
					break;
				handleMoneykeyDiff((FS_READ_MONEYKEY_DIFF) realData);
				break;
			case 46:
				try {
					// The close call sits after this inner try so it runs even when open or the
					// clear throws SQLException. Other exception types skip the close and go to
					// the outer catch.
					baseFileProcess.open();
					baseFileProcess.ClearRankingSelfData();
				} catch (SQLException e) {
					KernelLog.d("SQLException", String.valueOf(e));
				}
				baseFileProcess.close();
				break;
			case 48:
				// The broker table check runs first, then the option-name table check. Neither one
				// uses realData.
				checkBrokerTableSupply();
				checkFOtpNameTableSupply();
				break;
			case 49:
				if(realData == null)
					break;
				handleStkBaseClose((FS_STK_BASE_CLOSE) realData);
				break;
			case 50:
				if(realData == null)
					break;
				ReadDataDate((FS_GET_DATA_DATE) realData);
				break;
			case 51:
				if(realData == null)
					break;
				readBrokerTable((FS_READ_BROKER_TABLE) realData);
				break;
			case 52:
				if(realData == null)
					break;
				ReadBrokerBranch((FS_READ_BROKER_BRANCH) realData);
				break;
			case 53:
				if(realData == null)
					break;
				ReadSingleBranchData((FS_READ_SINGLE_BRANCH_DATA) realData);
				break;
			case 54:
				if(realData == null)
					break;
				ReadBrokerName((FS_READ_BROKER_NAME) realData);
				break;
			case 55:
				clearAllStkBase();
				break;
			case 56:
				if(realData == null)
					break;
				fillBrokerStatus((FS_READ_BROKER_STATUS) realData);
				break;
			case 57:
				if(realData == null)
					break;
				// Takes the same data type as option 56, but goes to a separate handler.
				fillBrokerStatusCache((FS_READ_BROKER_STATUS) realData);
				break;
			case 58:
				if(realData == null)
					break;
				clearTekBaseForStock((FS_TREND_DATA) realData);
				break;
			case 59:
				if(realData == null)
					break;
				clearRankGroup((FS_TREND_DATA) realData);
				break;
			case 60:
				if(realData == null)
					break;
				ReadBroker((FS_READ_BROKER) realData);
				break;
			case 80:
				// Unlike most cases, there is no null check here, so the handler receives realData
				// as converted, null included.
				clearFOptDataForStk((FS_TREND_DATA) realData);
				break;
			case 81:
				clearAllFOptData();
				break;
			case 82:
				if(realData == null)
					break;
				// Options 82 to 88 read the per-stock option data, and option 81 clears it as a
				// whole.
				readFOptNameList((FS_READ_FOPT_NAME) realData);
				break;
			case 83:
				if(realData == null)
					break;
				readFOptLegal((FS_READ_FOPT_LEGAL) realData);
				break;
			case 84:
				if(realData == null)
					break;
				readFOptBlockTrade((FS_READ_FOPT_BLOCK_TRADE) realData);
				break;
			case 85:
				if(realData == null)
					break;
				readFOptTcallPut((FS_READ_FPOT_TCALL_PUT) realData);
				break;
			case 86:
				if(realData == null)
					break;
				readFOptOshort((FS_READ_FPOT_OSHORT) realData);
				break;
			case 87:
				if(realData == null)
					break;
				readFOptTopt((FS_READ_FPOT_TOPT) realData);
				break;
			case 88:
				if(realData == null)
					break;
				requestFOptStkId((FS_READ_FOPT_STKID) realData);
				break;
			case 100:
				clearAllTekBase();
				break;
			case 101:
				if(realData == null)
					break;
				readMarginBond((FS_TEK_MARGINBOND_READ) realData);
				break;
			case 102:
				if(realData == null)
					break;
				readJrdPerson((FS_TEK_JRDPERSON_READ) realData);
				break;
			case 103:
				if(realData == null)
					break;
				readJrdPersonAll((FS_TEK_JRDPERSON_READ_ALL) realData);
				break;
			case 104:
				if(realData == null)
					break;
				readFndInMth((FS_TEK_FNDIN_MTH_READ) realData);
				break;
			case 105:
				if(realData == null)
					break;
				readFndInSsn((FS_TEK_FNDIN_SSN_READ) realData);
				break;
			case 106:
			// Options 106 and 112 share the cast and the handler. They differ only in the dataType
			// passed.
			case 112:
				if(realData == null)
					break;
				// option 106 reads with data type 0, option 112 with data type 1
				int dataType = (option == 106) ? 0 : 1;
				readDivIntRst((FS_TEK_DIVINTRST_READ) realData, dataType);
				break;
			case 107:
				if(realData == null)
					break;
				handleDivAdjustRead((FS_TEK_DIV_ADJUST_READ) realData);
				break;
			case 108:
				break;
			case 109:
				reset();
				break;
			case 110:
				if(realData == null)
					break;
				readFndCoInMth((FS_TEK_FNDCOIN_MTH_READ) realData);
				break;
			case 500:
				clearAllBrokerInOut();
				break;
			case 501:
				if(realData == null)
					break;
				readBrokerInOutForStk((FS_READ_BROKER_INOUT_FOR_STK) realData);
				break;
			case 502:
				if(realData == null)
					break;
				readBrokerInOutForBroker((FS_READ_BROKER_INOUT_FOR_BROKER) realData);
				break;
			case 503:
				if(realData == null)
					break;
				readBrokerInOutForDetail((FS_READ_BROKER_INOUT_FOR_DETAIL) realData);
				break;
			case 504:
				if(realData == null)
					break;
				readBrokerInOutForPower((FS_READ_BROKER_INOUT_FOR_POWER) realData);
				break;
			case 510:
				if(realData == null)
					break;
				clearSingleBrokerInOutDetail((FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL) realData);
				break;
			case 550:
				// There is no null check here either, so initWarrantBasicForStk may receive null.
				initialWarrantBasicForStock((FS_TREND_DATA) realData);
				break;
			case 551:
				if(realData == null)
					break;
				readWarrantServiceStk((FS_READ_WARRANT_SERVICE_STK) realData);
				break;
			case 552:
				if(realData == null)
					break;
				readWarrantServiceHot((FS_READ_WARRANT_SERVICE_HOT) realData);
				break;
			case 553:
				if(realData == null)
					break;
				readWarrantServiceFilter((FS_READ_WARRANT_SERVICE_FILTER) realData);
				break;
			case 554:
				if(realData == null)
					break;
				readWarrantServiceInfo((FS_READ_WARRANT_SERVICE_INFO) realData);
				break;
			case 555:
				if(realData == null)
					break;
				readWarrantBasicInfo((FS_READ_WARRANT_BASIC_INFO) realData);
				break;
			case 560:
				// Options 551 to 555 read warrant service data, and option 560 clears it.
				clearWarrantService();
				break;
			case 600:
				// Options 601 to 606 read or refresh company data, and option 600 clears it.
				clearAllCompanyData();
				break;
			case 601:
				if(realData == null)
					break;
				readCompanyDataBasic((FS_READ_COMPANY_DATA_BASIC) realData);
				break;
			case 602:
				if(realData == null)
					break;
				readCompanyDataSupervisors((FS_READ_COMPANY_DATA_SUPERVISORS) realData);
				break;
			case 603:
				if(realData == null)
					break;
				readCompanyDataTransfer((FS_READ_COMPANY_DATA_TRANSFER) realData);
				break;
			case 604:
				if(realData == null)
					break;
				refreshCompanyDataEpld((FS_READ_COMPANY_DATA_EPLD) realData);
				break;
			case 605:
				if(realData == null)
					break;
				refreshCompanyDataEtscd((FS_READ_COMPANY_DATA_ETSCD) realData);
				break;
			case 606:
				if(realData == null)
					break;
				refreshBuyInventory((FS_READ_COMPANY_DATA_BUY_INVENTORY) realData);
				break;
			case 660:
				if(realData == null)
					break;
				// Takes the same data type as option 8, but goes to refreshStockFinStateData
				// instead of loadFinStateData2.
				loadFinStateData((FS_READ_STOCK_FINSTATE_DATA) realData);
				break;
			case 690:
				if(realData == null)
					break;
				refreshOpeIndicators((FS_READ_OPE_INDICATORS) realData);
				break;
			case 680:
				if(realData == null)
					break;
				supplyFiveForcesAnalysisI((FS_READ_FIVE_FORCES_ANALYSIS_I) realData);
				break;
			case 681:
				if(realData == null)
					break;
				supplyFiveForcesAnalysisII((FS_READ_FIVE_FORCES_ANALYSIS_II) realData);
				break;
			case 682:
				if(realData == null)
					break;
				supplyFiveForcesAnalysisIII((FS_READ_FIVE_FORCES_ANALYSIS_III) realData);
				break;
			case 683:
				if(realData == null)
					break;
				supplyFiveForcesAnalysisIV((FS_READ_FIVE_FORCES_ANALYSIS_IV) realData);
				break;
			case 684:
				if(realData == null)
					break;
				supplyFiveForcesAnalysisV((FS_READ_FIVE_FORCES_ANALYSIS_V) realData);
				break;
			case 670:
				if(realData == null)
					break;
				refreshLongTermInvest((FS_READ_LONG_TERM_INVEST) realData);
				break;
			case 671:
				if(realData == null)
					break;
				refreshChinaInvest((FS_READ_CHINA_INVEST) realData);
				break;
			case 672:
				if(realData == null)
					break;
				refreshReinvest((FS_READ_REINVEST) realData);
				break;
			case 32:
				if(realData == null)
					break;
				// Takes the same data type as option 44, but goes to handleStockTrend instead of
				// handleStockTrend2.
				handleStockTrend((FS_READ_STOCK_TREND) realData);
				break;
			case 33:
				if (data == null) {
					break;
				}
				handleProfitTrend((FS_READ_PROFIT_TREND) realData);
				break;
			case 34:
				if (realData == null) {
					break;
				}
				handleChipsTrend((FS_READ_CHIPS_TREND) realData);
				break;
			case 35:
				if (realData == null) {
					break;
				}
				handleIndustryTrend((FS_READ_INDUSTRY_TREND) realData);
				break;
			case 36:
				if (realData == null) {
					break;
				}
				handleMassTrend((FS_READ_MASS_TREND) realData);
				break;
			case 21:
				if (realData == null) {
					break;
				}
				requestRankingMargin((FS_STK_RANKING_MARGIN) realData);
				break;
			case 22:
				if (realData == null) {
					break;
				}
				// Options 22 and 31 both take FS_STK_RANKING_JRDPERSON and are routed to different
				// handlers.
				requestRankingLegalPerson((FS_STK_RANKING_JRDPERSON) realData);
				break;
			case 23:
				if (realData == null) {
					break;
				}
				requestRankingMonthlyIncome((FS_STK_RANKING_MTH_INCOME) realData);
				break;
			case 24:
				if (realData == null) {
					break;
				}
				requestRankingCountMonthlyIncome((FS_STK_RANKING_CMTH_INCOME) realData);
				break;
			case 25:
				if (realData == null) {
					break;
				}
				requestRankingSeasonIncome((FS_STK_RANKING_SSN_INCOME) realData);
				break;
			case 26:
				if (realData == null) {
					break;
				}
				requestMainPowerRanking((FS_STK_RANKING_MAIN_POW) realData);
				break;
			case 27:
				if (realData == null) {
					break;
				}
				requestDividendRightRanking((FS_STK_RANKING_DIVINTRST) realData);
				break;
			case 28:
				if (realData == null) {
					break;
				}
				requestTotalRanking((FS_STK_RANKING_TOTAL) realData);
				break;
			case 29:
				if (realData == null) {
					break;
				}
				requestWarrantRanking((FS_STK_RANKING_WARRANT) realData);
				break;
			case 30:
				if (realData == null) {
					break;
				}
				requestProfitRanking((FS_STK_RANKING_PROFIT) realData);
				break;
			case 31:
				if (realData == null) {
					break;
				}
				requestForeignRanking((FS_STK_RANKING_JRDPERSON) realData);
				break;

				// Unknown option codes end up here and change no state before handleOpResult.
				default :
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs once per call, after the switch, whatever the option code was and whether or
		// not an exception was caught.
		marshallPayload(realData);
	}

/**
 * Receives fundamental-data replies, writes them through baseFileProcess and tells listeners via
 * Notify. Most handlers open and close the store around one call and only log SQLException, so a
 * failed write is not reported to the caller.
 */
    private int requestState = 0;
    private Object pendingObject = null;
    private int pendingIndex = 0;

    private void addBrokerBranch(FS_REPLY_BROKER_BRANCH pBroker)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.AddBrokerData(pBroker);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

    }

    private void modifyBrokerBranch(FS_REPLY_BROKER_BRANCH pBroker)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.ModifyBrokerData(pBroker);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
    }

    private void deleteBrokerList(FS_REPLY_DELETE_LIST pDelete)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.DeleteBrokerData(pDelete);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));

        }
        baseFileProcess.close();
    }

    /**
     * Notifies even if BrokerDataDone threw SQLException, and only after the store is closed.
     */
    private void finishBrokerData()
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.BrokerDataDone();
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
        Notify((short) 1042, 0, null);
    }

    private void deleteAllBrokerData()
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.DeleteAllBrokerData();
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
    }

    /**
     * Clears the broker table before asking for it again, so each retry starts from an empty
     * table.
     */
    private void retryBrokerTable()
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.DeleteAllBrokerData();
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        // request the broker table again, at most three times
        if (counter < 3)
        {
            checkBrokerTableSupply();
            counter++;
        }
    }

    private void addBrokerName(FS_REPLY_BROKER_BRANCH pBroker)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.AddBrokerName(pBroker);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
    }

    private void appendBrokerName(FS_REPLY_BROKER_BRANCH pBroker)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.AddBrokerName(pBroker);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
    }

    /**
     * Returns 0 both for an empty table and after a SQLException, and the two cannot be told apart
     * here.
     */
    private int getBrokerCount()
    {
        int result = 0;
        try
        {
            baseFileProcess.open();
            result = baseFileProcess.GetBrokerCount();
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        return result;
    }

    /**
     * Code 1041 is also sent by notifyTradeDay and notifyDataRefresh, so the value is the only
     * thing that separates them.
     */
    private void notifyBrokerCount(int Count)
    {
        Notify((short) 1041, Count, null);
    }

    /**
     * The save methods that take lParam share this pattern. A positive lParam stores the reply and
     * notifies. The next request in the chain is sent either way, so a zero or negative lParam
     * skips the store but does not stall the sequence.
     */
    private void saveStockCapital(FS_REPLY_BASEDATA_CAPITAL pCapital, long lParam)
    {
        int nId = pCapital.wInternalId;
        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveStkBaseStock(pCapital);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            // close() sits after the catch, so it also runs after a caught SQLException. The
            // notification below is then sent whether or not the write succeeded.
            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }
        KernelLog.d("StkBaseKernel", "processWriteBasedataCapital lParam = " + lParam);
        prepareRequest(17, 0, 0, nId, (byte) 0, (byte) 0);
    }

    private void saveBasedataEps(FS_REPLY_BASEDATA_OFFERING_EPS pOfferingEPS, long lParam)
    {
        if (lParam > 0)
        {

            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveBasedataEps(pOfferingEPS);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            baseFileProcess.close();
        }

        // Unlike the other save methods, this notifies on every call, including when lParam is
        // zero or negative. It sends lParam narrowed to int as the value and the id as the object.
        // A long above int range wraps, e.g. 4294967297 becomes 1.
        Notify((short) 1042, (int) lParam, pOfferingEPS.wInternalId);

        prepareRequest(18, 0, 0,
                pOfferingEPS.wInternalId, (byte) 0, (byte) 0);

    }

    private void saveFinancialAnalysis(FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS pRepFinancialAnalysis,
            long lParam)
    {
        int nId = pRepFinancialAnalysis.wInternalId;
        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveStkBaseFinance(pRepFinancialAnalysis);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }
        prepareRequest(19, 0, 0, nId, (byte) 0, (byte) 0);
    }

    private void saveMarginShort(FS_REPLY_BASEDATA_MARGIN_SHORT pRepMarginShort, long lParam)
    {

        boolean bResult = false;
        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                bResult = baseFileProcess.SaveBasedataMarginShort(pRepMarginShort);
                // For a non-zero type the date is read from entry 0, so the reply must carry at
                // least one MarginShort entry. An empty array throws
                // ArrayIndexOutOfBoundsException, which the SQLException catch does not take.
                if (pRepMarginShort.wDataType != 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Typte", pRepMarginShort.wDataType);
                    bundle.putInt("Year", pRepMarginShort.MarginShort[0].wYear);
                    bundle.putInt("Month", pRepMarginShort.MarginShort[0].byMonth);
                    bundle.putInt("Day", pRepMarginShort.MarginShort[0].byDay);

                    // StartDate and EndDate are read back from the same bundle after getDateOfAll.
                    // Bundle.getInt gives 0 for a key that was never put.
                    baseFileProcess.getDateOfAll(bundle);
                    baseFileProcess.checkBasedataMarginShort(bundle.getInt("StartDate"),
                            bundle.getInt("EndDate"), pRepMarginShort.wInternalId,
                            pRepMarginShort.wDataType);
                }
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            if (bResult)
            {
                Notify((short) 1042, pRepMarginShort.wInternalId, null);
            }
        }

        // Types 0, 1 and 2 each have their own follow-up request. Any other type sends none, so
        // the request chain for this id stops here.
        if (pRepMarginShort.wDataType == 0)
        {
            prepareRequest(20, 0, 0,
                    pRepMarginShort.wInternalId, (byte) 0, (byte) 0);
        }
        else if (pRepMarginShort.wDataType == 1)
        {
            prepareRequest(64, 0, 0,
                    pRepMarginShort.wInternalId, (byte) 0, (byte) 0);
        }
        else if (pRepMarginShort.wDataType == 2)
        {
            prepareRequest(65, 0, 0,
                    pRepMarginShort.wInternalId, (byte) 0, (byte) 0);
        }


    }

    private void saveLegalPerson(FS_REPLY_BASEDATA_LEGAL_PERSON pRepLegalPerson, long lParam)
            throws Exception
    {
        if (lParam > 0)
        {
            boolean bResult = false;
            try
            {
                baseFileProcess.open();
                bResult = baseFileProcess.SaveBasedataLegalPerson(pRepLegalPerson);
                // Same date lookup as saveMarginShort, so a non-zero type needs at least one
                // LegalPerson entry.
                if (pRepLegalPerson.wDataType != 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Typte", pRepLegalPerson.wDataType);
                    bundle.putInt("Year", pRepLegalPerson.LegalPerson[0].wYear);
                    bundle.putInt("Month", pRepLegalPerson.LegalPerson[0].byMonth);
                    bundle.putInt("Day", pRepLegalPerson.LegalPerson[0].byDay);

                    baseFileProcess.getDateOfAll(bundle);
                    baseFileProcess.checkBasedataLegalPerson(bundle.getInt("StartDate"),
                            bundle.getInt("EndDate"), pRepLegalPerson.wInternalId,
                            pRepLegalPerson.wDataType);
                }
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            if (bResult)
            {
                Notify((short) 1042, pRepLegalPerson.wInternalId, null);
            }
        }

        // Types outside 0 to 2 get no follow-up request.
        if (pRepLegalPerson.wDataType == 0)
        {
            prepareRequest(21, 0, 0,
                    pRepLegalPerson.wInternalId, (byte) 0, (byte) 0);
        }
        else if (pRepLegalPerson.wDataType == 1)
        {
            prepareRequest(66, 0, 0,
                    pRepLegalPerson.wInternalId, (byte) 0, (byte) 0);
        }
        else if (pRepLegalPerson.wDataType == 2)
        {
            prepareRequest(67, 0, 0,
                    pRepLegalPerson.wInternalId, (byte) 0, (byte) 0);
        }

    }

    private void saveMonthlyIncome(FS_REPLY_BASEDATA_MONTHLY_INCOME pRepMonthlyIncome, long lParam)
    {
        if (lParam > 0)
        {
            boolean bResult = false;
            try
            {
                baseFileProcess.open();
                bResult = baseFileProcess.SaveBasedataMonthlyIncome(pRepMonthlyIncome);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            // Notified only when the store reports success, unlike saveStockCapital, which
            // notifies after any write attempt.
            if (bResult)
            {
                Notify((short) 1042, pRepMonthlyIncome.wInternalId, null);
            }
        }

        prepareRequest(22, 0, 0,
                pRepMonthlyIncome.wInternalId, (byte) 0, (byte) 0);
    }

    private void saveCountMonthlyIncome(FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME pRepCountMonthlyIncome,
            long lParam)
    {
        if (lParam > 0)
        {
            boolean bResult = false;
            try
            {
                baseFileProcess.open();
                bResult = baseFileProcess.SaveBasedataCountMonthlyIncome(pRepCountMonthlyIncome);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            if (bResult)
            {
                Notify((short) 1042, pRepCountMonthlyIncome.wInternalId, null);
            }
        }

        prepareRequest(23, 0, 0,
                pRepCountMonthlyIncome.wInternalId, (byte) 0, (byte) 0);
    }

    private void saveSeasonIncome(FS_REPLY_BASEDATA_SEASON_INCOME pRepSeasonIncome, long lParam)
    {
        if (lParam > 0)
        {
            boolean bResult = false;
            try
            {
                baseFileProcess.open();
                bResult = baseFileProcess.SaveBasedataSeasonIncome(pRepSeasonIncome);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            if (bResult)
            {
                Notify((short) 1042, pRepSeasonIncome.wInternalId, null);
            }
        }

        prepareRequest(24, 0, 0,
                pRepSeasonIncome.wInternalId, (byte) 0, (byte) 0);
    }

    private void saveExcludeDividendRight(
            FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT pRepExcludeDevidendRight, long lParam)
    {
        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveStkBaseDividend(pRepExcludeDevidendRight);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            baseFileProcess.close();
            Notify((short) 1042, pRepExcludeDevidendRight.wInternalId, null);
        }

        prepareRequest(25, 0, 0,
                pRepExcludeDevidendRight.wInternalId, (byte) 0, (byte) 0);
    }

    /**
     * No lParam check and no follow-up request: this reply is always stored and notified, and it
     * ends its chain.
     */
    private void saveBrokerInout(FS_REPLY_BASEDATA_BROKER_INOUT pRepBasedataBrokerInout)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.SaveBasedataBrokerInout(pRepBasedataBrokerInout);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        Notify((short) 1042, pRepBasedataBrokerInout.wInternalId, null);
    }

    private void saveBaseAnalysis(FS_REPLY_BASEDATA_BASE_ANALYSIS pRepBasedataBaseAnalysis)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.SaveBasedataBaseAnalysis(pRepBasedataBaseAnalysis);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        // In check mode each id is reported once. requestCounter is static, so every instance
        // shares the last reported id. It starts at 0, so while it still holds 0 a reply with id 0
        // is not reported.
        if (baseCheckMode)
        {
            if (FundamentalServiceDataClient.requestCounter != pRepBasedataBaseAnalysis.wInternalId)
            {
                FundamentalServiceDataClient.requestCounter = pRepBasedataBaseAnalysis.wInternalId;
                Notify((short) 1062, pRepBasedataBaseAnalysis.wInternalId, null);
            }
        }
        else
        {
            Notify((short) 1039, pRepBasedataBaseAnalysis.wInternalId, null);

        }


        prepareRequest(28, 0, 0,
                pRepBasedataBaseAnalysis.wInternalId, (byte) 0, (byte) 0);
    }

    /**
     * Stored, notified and followed by the next request on every call, with no lParam check.
     */
    private void saveStockChart(FS_REPLY_BASEDATA_STOCK_CHART pRepFsReplyBasedataStockChart)
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.SaveBasedataStockChart(pRepFsReplyBasedataStockChart);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        Notify((short) 1042, pRepFsReplyBasedataStockChart.wInternalId, null);



        prepareRequest(29, 0, 0,
                pRepFsReplyBasedataStockChart.wInternalId, (byte) 0, (byte) 0);

    }

    /**
     * Sends the same codes as saveBaseAnalysis, with value 0.
     */
    private void notifyModeChange()
    {
        if (baseCheckMode)
        {
            Notify((short) 1062, 0, null);
        }
        else
        {
            Notify((short) 1039, 0, null);
        }
    }

    private void notifyTradeDay(FS_TRADEDAY pDate)
    {
        Notify((short) 1041, pDate.dwInt, null);
    }

    /**
     * Company reports follow the capital pattern: store and notify on a positive lParam, then
     * request the next report.
     */
    private void saveCompanyAssets(FS_REPLY_COMPANY_ASSETS pAssets, long lParam)
    {
        int nId = pAssets.wInternalId;

        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveCompanyAsset(pAssets);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }

        prepareRequest(33, 0, 0, nId, (byte) 0,
                (byte) 0);
    }

    private void saveCompanyBalanceSheet(FS_REPLY_COMPANY_BALANCE_SHEET pBalanceSheet, long lParam)
    {
        int nId = pBalanceSheet.wInternalId;

        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveCompanyBalanceSheet(pBalanceSheet);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }

        prepareRequest(34, 0, 0, nId, (byte) 0,
                (byte) 0);
    }

    private void saveCompanyIncomeStatement(FS_REPLY_COMPANY_INCOME_STATEMENT pIncomeStatement,
            long lParam)
    {
        int nId = pIncomeStatement.wInternalId;

        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveCompanyIncomeStatement(pIncomeStatement);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }

        prepareRequest(35, 0, 0, nId, (byte) 0, (byte) 0);
    }

    private void saveCompanyCashFlow(FS_REPLY_COMPANY_CASH_FLOW pCashFlow, long lParam)
    {
        int nId = pCashFlow.wInternalId;

        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveCompanyCashFlow(pCashFlow);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }

        prepareRequest(36, 0, 0, nId, (byte) 0, (byte) 0);
    }

    private void saveCompanyFinanceRate(FS_REPLY_COMPANY_FINANCE_RATE pFinanceRate, long lParam)
    {
        int nId = pFinanceRate.wInternalId;

        if (lParam > 0)
        {
            try
            {
                baseFileProcess.open();
                baseFileProcess.SaveCompanyFinanceRate(pFinanceRate);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            baseFileProcess.close();
            Notify((short) 1042, nId, null);
        }

        prepareRequest(37, 0, 0, nId, (byte) 0,
                (byte) 0);
    }

    private FS_REPLY_DATAUPDATEINF OpenningMaskDataUpdate = null;

    /**
     * Keeps OpenningMaskDataUpdate as a snapshot of the last update information seen, and notifies
     * only for flags that changed. A 170 reply sets the futures/options date and code in the
     * snapshot, and any other reply sets wDate and wUpdateCode. TransformValue(true) then
     * recomputes the snapshot from the merged fields.
     */
    private void handleDataUpdate(FS_REPLY_DATAUPDATEINF pDataUpdate, int from)
    {
        if (OpenningMaskDataUpdate == null)
            OpenningMaskDataUpdate = new FS_REPLY_DATAUPDATEINF();

        // 170: futures/options update information
        if (from == 170)
        {
            // Flags are compared only when the futures/options code changed. On the first call the
            // snapshot is a newly built FS_REPLY_DATAUPDATEINF, so its initial fields decide which
            // flags count as changed.
            if (OpenningMaskDataUpdate.wFOptCode != pDataUpdate.wFOptCode)
            {

                // A separate copy is transformed so the snapshot keeps its old flags until every
                // comparison below is done.
                FS_REPLY_DATAUPDATEINF pNewDataUpdate = new FS_REPLY_DATAUPDATEINF();
                pNewDataUpdate.wInternalId = pDataUpdate.wInternalId;
                pNewDataUpdate.wDate = pDataUpdate.wDate;
                pNewDataUpdate.wUpdateCode = pDataUpdate.wUpdateCode;
                pNewDataUpdate.wFOptCode = pDataUpdate.wFOptCode;
                pNewDataUpdate.TransformValue(true);
                if (pNewDataUpdate.byFuturesLegal != OpenningMaskDataUpdate.byFuturesLegal)
                    Notify((short) 2006, 0, null);
                if (pNewDataUpdate.byOptionLegal != OpenningMaskDataUpdate.byOptionLegal)
                    Notify((short) 2007, 0, null);
                if (pNewDataUpdate.byFuturesBlockTrade != OpenningMaskDataUpdate.byFuturesBlockTrade)
                    Notify((short) 2008, 0, null);
                if (pNewDataUpdate.byOptionBlockTrade != OpenningMaskDataUpdate.byOptionBlockTrade)
                    Notify((short) 2009, 0, null);
                if (pNewDataUpdate.byTCallPutFlag != OpenningMaskDataUpdate.byTCallPutFlag)
                    Notify((short) 2010, 0, null);
                if (pNewDataUpdate.byOShortFlag != OpenningMaskDataUpdate.byOShortFlag)
                    Notify((short) 2011, 0, null);
                if (pNewDataUpdate.byTOptFlag != OpenningMaskDataUpdate.byTOptFlag)
                    Notify((short) 2012, 0, null);
            }

            // Stored after the comparisons, so the next 170 reply is compared against this one.
            OpenningMaskDataUpdate.wFOptDate = pDataUpdate.wFOptDate;
            OpenningMaskDataUpdate.wFOptCode = pDataUpdate.wFOptCode;
        }
        else
        {
            OpenningMaskDataUpdate.wDate = pDataUpdate.wDate;
            OpenningMaskDataUpdate.wUpdateCode = pDataUpdate.wUpdateCode;
        }

        OpenningMaskDataUpdate.wInternalId = pDataUpdate.wInternalId;
        OpenningMaskDataUpdate.TransformValue(true);

    }

    /**
     * The base data of one stock was refreshed: notified under the stock's internal id, like the
     * base data saves.
     */
    private void refreshBaseData(int nId)
    {
        Notify((short) 1042, nId, null);
    }

    private void notifyDataRefresh()
    {
        Notify((short) 1041, 0, null);
    }


    private FS_READ_BROKER_STATUS mainBrokerStatus = null;
    private FS_READ_BROKER_STATUS marketBrokerStatus = null;

    /**
     * With update flag 1, this copies dwCount entries into the held status and notifies with that
     * same object, which later replies overwrite in place. The held BrokerList must hold at least
     * dwCount entries, or arraycopy throws. Any other flag clears code and count without
     * notifying, and nothing happens while the held status is null.
     */
    private void updateBrokerStatusFirst(FS_REPLY_BROKERSTATUS pBrokerStatus)
    {
        if (mainBrokerStatus != null)
        {
            if (pBrokerStatus.dwUpdateFlag == 1)
            {
                mainBrokerStatus.dwDataCode = pBrokerStatus.dwDataCode;
                mainBrokerStatus.dwCount = pBrokerStatus.dwCount;
                if (pBrokerStatus.dwCount > 0)
                {
                    System.arraycopy(pBrokerStatus.BrokerList, 0, mainBrokerStatus.BrokerList, 0,
                            pBrokerStatus.dwCount);
                    Notify((short) 2000, 0, mainBrokerStatus);
                }
            }
            else
            {
                mainBrokerStatus.dwDataCode = 0;
                mainBrokerStatus.dwCount = 0;
            }
        }
    }

    /**
     * Same rules as updateBrokerStatusFirst, for marketBrokerStatus and code 2002.
     */
    private void updateBrokerStatusSecond(FS_REPLY_BROKERSTATUS pBrokerStatus)
    {
        if (marketBrokerStatus != null)
        {
            if (pBrokerStatus.dwUpdateFlag == 1)
            {
                marketBrokerStatus.dwDataCode = pBrokerStatus.dwDataCode;
                marketBrokerStatus.dwCount = pBrokerStatus.dwCount;
                if (pBrokerStatus.dwCount > 0)
                {
                    System.arraycopy(pBrokerStatus.BrokerList, 0, marketBrokerStatus.BrokerList, 0,
                            pBrokerStatus.dwCount);

                    Notify((short) 2002, 0, marketBrokerStatus);
                }
            }
            else
            {
                marketBrokerStatus.dwDataCode = 0;
                marketBrokerStatus.dwCount = 0;
            }
        }
    }


    /**
     * Unlike the other handlers, this neither opens nor closes baseFileProcess and catches every
     * exception. Only flag 1 is stored, but the notification carries dwUpdateFlag and is sent
     * whatever the flag. A null reply is ignored.
     */
    private void saveFOptNameInfo(FS_REPLY_FOPT_NAME_INFO pRepFOptNameInfo)
    {

        if (pRepFOptNameInfo != null)
        {
            try
            {
                if (pRepFOptNameInfo.dwUpdateFlag == 1)
                    baseFileProcess.AddFOptNameInfo(pRepFOptNameInfo);
            }
            catch (Exception e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            Notify((short) 2004, pRepFOptNameInfo.dwUpdateFlag, null);
        }
    }

    /**
     * Remaps byFSIType in place before saving, so the stored record and the follow-up request both
     * see the mapped value. Because the reply object itself is changed, passing the same object
     * through twice maps it again: 2 becomes 1, then 0.
     */
    private void saveFOptLegal(FS_REPLY_FOPT_LEGAL pRepFOptLegal, long lParam) throws Exception
    {
        // remap the reply's FSI type: 1 -> 0, 2 -> 1, 4 -> 2, anything else -> 0
        if (pRepFOptLegal.byFSIType == 1)
            pRepFOptLegal.byFSIType = (byte) 0;
        else if (pRepFOptLegal.byFSIType == 2)
            pRepFOptLegal.byFSIType = (byte) 1;
        else if (pRepFOptLegal.byFSIType == 4)
            pRepFOptLegal.byFSIType = (byte) 2;
        else
            pRepFOptLegal.byFSIType = (byte) 0;

        // The store is called without open() or close() here, as in the other futures/options save
        // methods.
        if (lParam > 0)
        {
            boolean success = false;

            try
            {
                success = baseFileProcess.SaveFOptLegal(pRepFOptLegal);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }

            if (success)
                Notify((short) 2005, pRepFOptLegal.wInternalId, null);

        }
        // The reply type and the remapped FSI type go into the follow-up request.
        prepareRequest(177, pRepFOptLegal.byReplyType,
                pRepFOptLegal.byFSIType, pRepFOptLegal.wInternalId, (byte) 0, (byte) 0);

    }

    private void saveFOptBlockTrade(FS_REPLY_FOPT_BLOCK_TRADE pRepFOptBlockTrade, long lParam)
            throws Exception
    {

        if (lParam > 0)
        {
            boolean success = false;

            try
            {
                success = baseFileProcess.SaveFOptBlockTrade(pRepFOptBlockTrade);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            // Shares notification code 2005 with saveFOptLegal and saveFOptTcallPut, so the id is
            // the only value that differs.
            if (success)
                Notify((short) 2005, pRepFOptBlockTrade.wInternalId, null);

        }
        prepareRequest(178, pRepFOptBlockTrade.byReplyType, 0,
                pRepFOptBlockTrade.wInternalId, (byte) 0, (byte) 0);
    }

    private void saveFOptTcallPut(FS_REPLY_FOPT_TCALL_PUT pRepFOptTcallPut, long lParam)
            throws Exception
    {

        if (lParam > 0)
        {
            boolean success = false;

            try
            {
                success = baseFileProcess.SaveFOptTcallPut(pRepFOptTcallPut);
            }
            catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            if (success)
                Notify((short) 2005, pRepFOptTcallPut.wInternalId, null);

        }
        prepareRequest(179, 0, 0, pRepFOptTcallPut.wInternalId,
                (byte) 0, (byte) 0);

    }

/**
 * Receives fundamental-service replies, stores them through baseFileProcess, records update status
 * for company and investment data, and notifies listeners with a message code per data kind.
 * Option, broker and ranking handlers also re-issue their request after each reply.
 */
		/**
		 * Stores an option short reply and re-issues request type 180 on every call that does not
		 * throw, whether or not records arrived or were saved.
		 */
		private void handleFOptOshort(FS_REPLY_FOPT_OSHORT foptOshort, long nRetV)
				throws Exception {
			int iMasterRecord;
	        boolean issueFlag = false;
	        if (nRetV > 0) {
	            // Packs the contract year and month into one key, year times 100 plus month. A
	            // year of 3 with month 11 gives 311. The key becomes the second argument of the
	            // follow-up request.
	            iMasterRecord = foptOshort.wContractYear * 100 + foptOshort.byContractMonth;

	            try {
	               // A SQLException is logged and swallowed, which leaves issueFlag false, so no
	               // notification goes out. The follow-up request below is still sent. Any other
	               // exception propagates and skips the request.
	               issueFlag = baseFileProcess.SaveFOptOshort(foptOshort);
	            }
	            catch (android.database.SQLException ex)
	            {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            if (issueFlag) {
	                Notify((short) 2005, foptOshort.wInternalId, null);
	            }
	        } else {
	            // With no records returned, the follow-up request carries 0 instead of a contract
	            // key.
	            iMasterRecord = 0;
	        }
	        // issue request again
	        prepareRequest(180, iMasterRecord, 0, foptOshort.wInternalId, (byte) 0, (byte) 0);
			
		}

		private void handleFOptTopt(FS_REPLY_FOPT_TOPT foptTopt, long nRetV)
				throws Exception {
			if (nRetV > 0)
	        {
	            boolean issueFlag = false;
	            try
	            {
	                issueFlag = baseFileProcess.SaveFOptTopt(foptTopt);
	            }
	            catch (android.database.SQLException ex)
	            {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            if (issueFlag) {
	                Notify((short) 2005, foptTopt.wInternalId, null);
	            }
	        }

	        // issue request again
	        prepareRequest(181, 0, 0, foptTopt.wInternalId, (byte) 0, (byte) 0);
			
		}

		/**
		 * Saves broker in/out data keyed by broker and re-issues request type 3074 with the same
		 * broker ID, sort range and sort column. The request is sent whether or not anything was
		 * saved. Notification 2013 carries the broker ID.
		 */
		private void handleBrokerInOutForStk(
				FS_REPLY_BROKER_INOUT_FOR_STK brokerinoutforstkData,
				long nRetV) throws Exception {
	        if (nRetV > 0) {
	            boolean flag = false;
	            try {
	                flag = baseFileProcess.SaveBrokerInOutForStk(brokerinoutforstkData);
	            } catch (android.database.SQLException ex) {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            if (flag) {
	                Notify((short) 2013, brokerinoutforstkData.wBrokerID, null);
	            }
	        }

	        // issue request again
	        prepareRequest(3074, 0, 0, brokerinoutforstkData.wBrokerID, brokerinoutforstkData.bySortRange, brokerinoutforstkData.bySorCol);			
		}

		/**
		 * This mirrors the per-stock handler but is keyed by stock ID, and it re-issues request
		 * type 3075 with the reply's sort range and column.
		 */
		private void handleBrokerInOutForBroker(
				FS_REPLY_BROKER_INOUT_FOR_BROKER brokerinoutforbrokerData,
				long nRetV) throws Exception {
	     	   if (nRetV > 0) {
	               boolean flag = false;
	               try {
	                   flag = baseFileProcess.SaveBrokerInOutForBroker(brokerinoutforbrokerData);
	               } catch (android.database.SQLException ex) {
	                   KernelLog.d("SQLException", "" + ex);
	               }
	               if (flag) {
	                   Notify((short) 2013, brokerinoutforbrokerData.wStockID, null);
	               }
	           }

	           // issue request again
	           prepareRequest(3075, 0, 0, brokerinoutforbrokerData.wStockID, brokerinoutforbrokerData.bySortRange, brokerinoutforbrokerData.bySorCol);			
		}

		/**
		 * The notification carries 0 instead of an ID. The follow-up request type 3076 passes both
		 * the broker ID and the stock ID, with zero sort values.
		 */
		private void handleBrokerInOutForDetail(
				FS_REPLY_BROKER_INOUT_FOR_DETAIL broker_inout_for_detailData,
				long nRetV) throws Exception {
			if (nRetV > 0) {
	            boolean flag = false;
	            try {
	                flag = baseFileProcess.SaveBrokerInOutForDetail(broker_inout_for_detailData);
	            } catch (android.database.SQLException ex) {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            if (flag) {
	                Notify((short) 2013, 0, null);
	            }
	        }
	        // issue request again
	        prepareRequest(3076, 0, broker_inout_for_detailData.wBrokerID, broker_inout_for_detailData.wStockID, (byte)0, (byte)0);	
		}

		/**
		 * Unlike the other broker handlers, this one issues no follow-up request. It only saves
		 * and notifies.
		 */
		private void handleBrokerInOutForPower(
				FS_REPLY_BROKER_INOUT_FOR_POWER broker_inout_for_powerData,
				long nRetV) throws Exception {
	        if (nRetV > 0)
	        {
	            boolean issueFlag = false;
	            try
	            {
	                issueFlag = baseFileProcess.SaveBrokerInOutForPower(broker_inout_for_powerData);
	            }
	            catch (android.database.SQLException ex)
	            {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            if (issueFlag) {
	                Notify((short) 2013, broker_inout_for_powerData.wStockID, null);
	            }
	        }			
		}

		private void handleWarrantServiceStk(
				FS_REPLY_WARRANT_SERVICE_STK warrant_service_stkData,
				long nRetV) throws Exception {
			if (nRetV > 0)
	        {
	            boolean issueFlag = false;

	            try
	            {
	                // currentOption is passed with the reply so stored rows follow the current
	                // option. It starts at -1.
	                issueFlag = baseFileProcess.SaveWarrantServiceStk(warrant_service_stkData, currentOption);
	            }
	            catch (android.database.SQLException ex)
	            {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            if (issueFlag)
	            {
	                Notify((short) 2022, 0, null);
	            }
	        }
		}

		private void handleWarrantServiceHot(
				FS_REPLY_WARRANT_SERVICE_HOT warrant_service_hotData,
				long nRetV) throws Exception {
			if (nRetV > 0)
	        {
	            boolean issueFlag = false;

	            try
	            {
	                issueFlag = baseFileProcess.SaveWarrantServiceHot(warrant_service_hotData, currentOption);
	            }
	            catch (android.database.SQLException ex)
	            {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            KernelLog.w("StkBaseKernel", "processWriteWarrantServiceHot retValue = " + issueFlag);

	        }

	        // Sent whether or not the reply held records or the save succeeded. The save result is
	        // only logged.
	        Notify((short) 2023, 0, null);			
		}

		private void handleWarrantServiceFilter(
				 FS_REPLY_WARRANT_SERVICE_FILTER warrant_service_filterData,
				 long stockId)
				throws Exception {
			boolean flag = false;
	        // A reply is applied only when its sync ID matches the held filter request. A reply
	        // from an older request, or one that arrives when no filter is held, is dropped
	        // without a notification.
	        if (warrantServiceFilter != null && warrantServiceFilter.wSyncID == warrant_service_filterData.wSyncID)
	        {
	            // The held filter object is reused across replies. It is cleared and stamped with
	            // currentOption before the reply's data is copied into it.
	            warrantServiceFilter.ClearData();
	            warrantServiceFilter.wDate = currentOption;
	            warrantServiceFilter.CopyDataIn(warrant_service_filterData);
	            flag = true;
	        }
	        if (flag)
	        {
	            // The value passed here is the handler's second argument narrowed to int, not a
	            // field taken from the reply.
	            Notify((short) 2024, (int)stockId, null);
	        }			
		}

		private void handleWarrantServiceInfo(
				FS_REPLY_WARRANT_SERVICE_INFO warrant_service_infoData,
				long nRetV) throws Exception {
			// The save result is logged before deciding whether to notify, so a failed save still
			// leaves a trace.
			if (nRetV > 0)
	        {
				boolean issueFlag = false;
	            try
	            {
	                issueFlag = baseFileProcess.SaveWarrantServiceInfo(warrant_service_infoData, currentOption);
	            }
	            catch (android.database.SQLException ex)
	            {
	                KernelLog.d("SQLException", "" + ex);
	            }
	            KernelLog.w("StkBaseKernel", "processWriteWarrantServiceInfo msg = 2025 retValue = " + issueFlag);
	            if (issueFlag)
	            {
	                Notify((short) 2025, 0, null);
	            }
	        }			
		}

		/**
		 * No result code is passed in. The reply is saved unconditionally, and listeners are
		 * notified only when the save reports success.
		 */
		private void handleWarrantBasicInfo(
				FS_REPLY_WARRANT_BASIC_INFO warrant_basic_infoData)
				throws Exception {
			boolean retValue = false;
	        try
	        {
	            retValue = baseFileProcess.SaveWarrantBasicInfo(warrant_basic_infoData, currentOption);
	        }
	        catch (android.database.SQLException ex)
	        {
	            KernelLog.d("SQLException", "" + ex);
	        }
	        if (retValue)
	        {
	            Notify((short) 2026, 0, null);
	        }			
		}

		private void handleCompanyDataBasic(
				FS_REPLY_COMPANY_DATA_BASIC company_data_basicData,
				long nRetV) throws Exception {
			// A null reply is ignored completely: nothing is saved and nothing is notified.
			if (company_data_basicData != null)
	        {
	            boolean flag = false;
	            // Only nRetV == 1 triggers a save. Any other value skips storage, but the listener
	            // is still notified, with nRetV as the first argument.
	            if (nRetV == 1)
	            {
	                try
	                {
	                    flag = baseFileProcess.SaveCompanyDataBasic(company_data_basicData);
	                }
	                catch (android.database.SQLException ex)
	                {
	                    KernelLog.d("SQLException", "" + ex);
	                }
	            }
	            // An update-status record is written only after a successful save. Each data kind
	            // uses its own wType: 49666 to 49671 for company data and 49684 to 49686 for
	            // investment data. clearFlag goes into wDate.
	            if (flag)
	            {
	            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
	                reqTrackStatus.wType = 49666;
	                reqTrackStatus.wInternalId = company_data_basicData.StockID;
	                reqTrackStatus.wDate = clearFlag;

	                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
	            }

	            Notify((short) 2042, (int)nRetV, company_data_basicData.StockID);
	        }			
		}

		private void handleCompanyDataSupervisors(
				 FS_REPLY_COMPANY_DATA_SUPERVISORS company_data_supervisorsData,
				 long nRetV) throws Exception {
			// As with basic data, a null reply is ignored and any nRetV other than 1 skips the
			// save but still notifies.
			if (company_data_supervisorsData != null)
	        {
	            boolean flag = false;
	            if (nRetV == 1)
	            {
	                try
	                {
	                    flag = baseFileProcess.SaveCompanyDataSupervisors(company_data_supervisorsData);
	                }
	                catch (android.database.SQLException ex)
	                {
	                    KernelLog.d("SQLException", "" + ex);
	                }
	               
	            }
	            if (flag)
	            {
	            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
	                reqTrackStatus.wType = 49667;
	                reqTrackStatus.wInternalId = company_data_supervisorsData.StockID;
	                reqTrackStatus.wDate = clearFlag;
	                // Carrying DutyType in wMarketID keeps a separate status record for each duty
	                // type of the same stock.
	                reqTrackStatus.wMarketID = company_data_supervisorsData.DutyType;

	                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
	            }

	            Notify((short) 2043, (int)nRetV, company_data_supervisorsData.StockID);
	        }			
		}

		private void handleCompanyDataTransfer(
				FS_REPLY_COMPANY_DATA_TRANSFER company_data_transferData,
				long nRetV) throws Exception {
			if (company_data_transferData != null)
	        {
	            boolean flag = false;
	            if (nRetV == 1)
	            {
	                try
	                {
	                    flag = baseFileProcess.SaveCompanyDataTransfer(company_data_transferData);
	                }
	                catch (android.database.SQLException ex)
	                {
	                    KernelLog.d("SQLException", "" + ex);
	                }
	                
	            }
	            if (flag)
	            {
	            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
	                reqTrackStatus.wType = 49668;
	                reqTrackStatus.wInternalId = company_data_transferData.StockID;
	                reqTrackStatus.wDate = clearFlag;
	                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
	            }

	            Notify((short) 2044, (int)nRetV, company_data_transferData.StockID);

	        }
		}

		private void handleCompanyDataEpld(
				 FS_REPLY_COMPANY_DATA_EPLD company_data_epldData,
				 long nRetV) throws Exception {
			if (company_data_epldData != null)
	        {
	            boolean flag = false;
	            if (nRetV == 1)
	            {
	                try
	                {
	                    flag = baseFileProcess.SaveCompanyDataEPld(company_data_epldData);
	                }
	                catch (android.database.SQLException ex)
	                {
	                    KernelLog.d("SQLException", "" + ex);
	                }
	                
	            }
	            if (flag)
	            {
	            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
	                reqTrackStatus.wType = 49669;
	                reqTrackStatus.wInternalId = company_data_epldData.StockID;
	                reqTrackStatus.wDate = clearFlag;
	                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
	            }

	            Notify((short) 2045, (int)nRetV, company_data_epldData.StockID);
	        }			
		}

		private void handleCompanyDataEtscd(
				 FS_REPLY_COMPANY_DATA_ETSCD company_data_etscdData,
				 long nRetV) throws Exception {
			
			if (company_data_etscdData != null)
	        {
	            boolean flag = false;
	            if (nRetV == 1)
	            {
	                try
	                {
	                    flag = baseFileProcess.SaveCompanyDataETscd(company_data_etscdData);
	                }
	                catch (android.database.SQLException ex)
	                {
	                    KernelLog.d("SQLException", "" + ex);
	                }
	                
	            }
	            if (flag)
	            {
	            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
	                reqTrackStatus.wType = 49670;
	                reqTrackStatus.wInternalId = company_data_etscdData.StockID;
	                reqTrackStatus.wDate = clearFlag;
	                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
	            }

	            Notify((short) 2046, (int)nRetV, company_data_etscdData.StockID);
	        }			
		}

		private void handleCompanyDataBuyInventory(
				 FS_REPLY_COMPANY_DATA_BUY_INVENTORY company_data_buy_inventoryData,
				 long nRetV) throws Exception {
			if (company_data_buy_inventoryData != null)
	        {
	            boolean flag = false;
	            if (nRetV == 1)
	            {
	                try
	                {
	                    flag = baseFileProcess.SaveCompanyDataBuyInventory(company_data_buy_inventoryData);
	                }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}
	            }
	            if (flag)
	            {
	            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
	                reqTrackStatus.wType = 49671;
	                reqTrackStatus.wInternalId = company_data_buy_inventoryData.StockID;
	                reqTrackStatus.wDate = clearFlag;
	                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
	            }

	            Notify((short) 2047, (int)nRetV, company_data_buy_inventoryData.StockID);
	        }			
		}

		/**
		 * This handler does not declare Exception, so only a SQLException from the save is caught
		 * here, and the notification still follows.
		 */
		private void handleCompanyBalanceSheet(
				FS_REPLY_COMPANY_BALANCE_SHEET company_balance_sheetData,
				long nRetV) {
			if (company_balance_sheetData != null)
	        {
	            try
	            {
	                // wDate takes clearFlag without its last digit, while dwDataCode keeps the
	                // whole value. For example, clearFlag 11234 gives wDate 1123. These financial
	                // saves are not gated on nRetV, and their result is not checked.
	                company_balance_sheetData.wDate = clearFlag / 10;
	                company_balance_sheetData.dwDataCode = clearFlag;

	                baseFileProcess.SaveCompanyBalanceSheetAtom(company_balance_sheetData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            // Notification 1042 carries the internal ID first and nRetV second. It is sent
	            // even if the save threw a SQLException.
	            Notify((short) 1042, company_balance_sheetData.wInternalId, (int)nRetV);
	        }
			
		}

		private void handleCompanyIncomeStatement(
				 FS_REPLY_COMPANY_INCOME_STATEMENT company_income_statementData,
				 long nRetV) {
			if (company_income_statementData != null)
	        {
	            try
	            {
	                company_income_statementData.wDate = clearFlag / 10;
	                company_income_statementData.dwDataCode = clearFlag;

	                baseFileProcess.SaveCompanyIncomeStatementAtom(company_income_statementData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 1042, company_income_statementData.wInternalId, (int)nRetV);
	        }
			
		}

		private void handleCompanyCashFlow(
				 FS_REPLY_COMPANY_CASH_FLOW company_cash_flowData,
				 long nRetV) {
			if (company_cash_flowData != null)
	        {
	            try
	            {
	                company_cash_flowData.wDate = clearFlag / 10;
	                company_cash_flowData.dwDataCode = clearFlag;

	                baseFileProcess.SaveCompanyCashFlowAtom(company_cash_flowData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 1042, company_cash_flowData.wInternalId, (int)nRetV);
	        }
			
		}

		private void handleCompanyFinanceRate(
				FS_REPLY_COMPANY_FINANCE_RATE company_finance_rateData,
				long nRetV) {
			if (company_finance_rateData != null)
	        {
	            try
	            {
	                company_finance_rateData.wDate = clearFlag / 10;
	                company_finance_rateData.dwDataCode = clearFlag;

	                baseFileProcess.SaveCompanyFinanceRateAtom(company_finance_rateData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 1042, company_finance_rateData.wInternalId, (int)nRetV);
	        }
			
		}

		private void handleLongTermInvest(
				FS_REPLY_LONG_TERM_INVEST long_term_investData,
				long nRetV) throws Exception {
			
			 // The same pattern as the company data handlers, but the status record also carries
			 // the reply's Date.
			 if (long_term_investData != null)
		        {
		            boolean flag = false;
		            if (nRetV == 1)
		            {
		                try
		                {
		                    flag = baseFileProcess.SaveLongTermInvest(long_term_investData);
		                }
						catch (android.database.SQLException ex) {
							KernelLog.d("SQLException", "" + ex);
						}
		                
		            }
		            if (flag)
		            {
		            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
		                reqTrackStatus.wType = 49684;
		                reqTrackStatus.wInternalId = long_term_investData.StockID;
		                reqTrackStatus.wDate = clearFlag;
		                // The reply's Date goes into wReqId, so status is tracked per stock and
		                // per date.
		                reqTrackStatus.wReqId = long_term_investData.Date;

		                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
		            }

		            Notify((short) 2050, (int)nRetV, long_term_investData.StockID);
		        }
			
		}

		private void handleChinaInvest(
				FS_REPLY_CHINA_INVEST china_investData,
				long nRetV) throws Exception {
			 if (china_investData != null)
		        {
		            boolean flag = false;
		            if (nRetV == 1)
		            {
		                try
		                {
		                    flag = baseFileProcess.SaveChinaInvest(china_investData);
		                }
						catch (android.database.SQLException ex) {
							KernelLog.d("SQLException", "" + ex);
						}
		                
		            }
		            if (flag)
		            {
		            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
		                reqTrackStatus.wType = 49685;
		                reqTrackStatus.wInternalId = china_investData.StockID;
		                reqTrackStatus.wDate = clearFlag;
		                reqTrackStatus.wReqId = china_investData.Date;

		                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
		            }

		            Notify((short) 2051, (int)nRetV, china_investData.StockID);
		        }
			
		}

		private void handleReinvest(FS_REPLY_REINVEST reInvestData,
				long nRetV) throws Exception {
			 if (reInvestData != null)
		        {
		            boolean flag = false;
		            if (nRetV == 1)
		            {
		                try
		                {
		                    flag = baseFileProcess.SaveReInvest(reInvestData);
		                }
						catch (android.database.SQLException ex) {
							KernelLog.d("SQLException", "" + ex);
						}
		                
		            }
		            if (flag)
		            {
		            	FS_REQUEST_INF reqTrackStatus = new FS_REQUEST_INF();
		                reqTrackStatus.wType = 49686;
		                reqTrackStatus.wInternalId = reInvestData.StockID;
		                reqTrackStatus.wDate = clearFlag;
		                reqTrackStatus.wReqId = reInvestData.Date;

		                baseFileProcess.SaveUpdateStatus(reqTrackStatus);
		            }

		            Notify((short) 2052, (int)nRetV, reInvestData.StockID);
		        }
			
		}

		private void handleFiveForcesAnalysisI(
				FS_REPLY_FIVE_FORCES_ANALYSIS_I five_forces_analysis_iData,
				long nRetV) {
			if (five_forces_analysis_iData != null)
	        {
	            try
	            {
	                // DataCode is stamped with clearFlag before every save. The notification below
	                // is sent regardless of nRetV or of whether the save failed.
	                five_forces_analysis_iData.DataCode = clearFlag;

	                baseFileProcess.SaveFiveForcesAnalysisI(five_forces_analysis_iData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 2061, five_forces_analysis_iData.StockID, (int)nRetV);
	        }
			
		}

		private void handleFiveForcesAnalysisII(
				FS_REPLY_FIVE_FORCES_ANALYSIS_II five_forces_analysis_iiData,
				long nRetV) {
			if (five_forces_analysis_iiData != null)
	        {
	            try
	            {
	                five_forces_analysis_iiData.DataCode = clearFlag;

	                baseFileProcess.SaveFiveForcesAnalysisII(five_forces_analysis_iiData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 2062, five_forces_analysis_iiData.StockID, (int)nRetV);
	        }
			
		}

		private void handleFiveForcesAnalysisIII(
				FS_REPLY_FIVE_FORCES_ANALYSIS_III five_forces_analysis_iiiData,
				long nRetV) {
			if (five_forces_analysis_iiiData != null)
	        {
	            try
	            {
	                five_forces_analysis_iiiData.DataCode = clearFlag;

	                baseFileProcess.SaveFiveForcesAnalysisIII(five_forces_analysis_iiiData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 2063, five_forces_analysis_iiiData.StockID, (int)nRetV);
	        }
			
		}

		private void handleFiveForcesAnalysisIV(
				FS_REPLY_FIVE_FORCES_ANALYSIS_IV five_forces_analysis_ivData,
				long nRetV) {
			if (five_forces_analysis_ivData != null)
	        {
	            try
	            {
	                five_forces_analysis_ivData.DataCode = clearFlag;

	                baseFileProcess.SaveFiveForcesAnalysisIV(five_forces_analysis_ivData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 2064, five_forces_analysis_ivData.StockID, (int)nRetV);
	        }
			
		}

		private void handleFiveForcesAnalysisV(
				FS_REPLY_FIVE_FORCES_ANALYSIS_V five_forces_analysis_vData,
				long nRetV) {
			if (five_forces_analysis_vData != null)
	        {
	            try
	            {
	                five_forces_analysis_vData.DataCode = clearFlag;

	                baseFileProcess.SaveFiveForcesAnalysisV(five_forces_analysis_vData);
	            }
					catch (android.database.SQLException ex) {
						KernelLog.d("SQLException", "" + ex);
					}

	            Notify((short) 2065, five_forces_analysis_vData.StockID, (int)nRetV);
	        }
			
		}

		private void handleOpeIndicators(
				 FS_REPLY_OPE_INDICATORS ope_indicatorsData,
				 long nRetV) {
			 if (ope_indicatorsData != null)
		        {
		            try
		            {
		                baseFileProcess.SaveOpeIndicators(ope_indicatorsData);
		            }
						catch (android.database.SQLException ex) {
							KernelLog.d("SQLException", "" + ex);
						}

		            // The reply is saved every time, but listeners hear about it only when it
		            // differs from the held opeIndicators.
		            if (!ope_indicatorsData.Compare(opeIndicators))
		            {
		                Notify((short) 2070, ope_indicatorsData.StockID, (int)nRetV);
		            }
		        }
			
		}

		private  void handleRankingMargin(
			     FS_STK_RANKING_MARGIN stkRankingMarginData)
			    {
			        try
			        {
			            // open and close bracket each ranking save. close still runs after a
			            // logged SQLException, including one thrown by open itself.
			            baseFileProcess.open();
			            baseFileProcess.SaveRankingMarginShort(stkRankingMarginData);
			        }
			        catch (android.database.SQLException ex)
			        {
						KernelLog.d("SQLException", "" + ex);
			        }
			        baseFileProcess.close();
			        // The first notify argument is the nRetV carried inside the reply's own input
			        // block, not a separate result code.
			        Notify((short) 1042, stkRankingMarginData.input.nRetV, null);

			        // Re-requests with the market, category, sort order and sort field taken from
			        // the reply's input block, so the next reply keeps the same ranking view. The
			        // third argument is always 0 for rankings.
			        prepareRequest(49, 
			                stkRankingMarginData.input.byMarketId, 
			                stkRankingMarginData.input.wCategory, 
			                0, 
			                stkRankingMarginData.input.bySort, 
			                stkRankingMarginData.input.bySortField);
			    }
			    
			    private  void handleRankingLegalPerson(
			            FS_STK_RANKING_JRDPERSON stkRankingLegalPersonData)
			    {
			        try
			        {
			            baseFileProcess.open();
			            baseFileProcess.SaveRankingLegalPerson(stkRankingLegalPersonData);
			        }
			        catch (android.database.SQLException ex)
			        {
						KernelLog.d("SQLException", "" + ex);
			        }
			        baseFileProcess.close();
			        Notify((short) 1042, stkRankingLegalPersonData.input.nRetV, null);

			        prepareRequest(50, 
			                stkRankingLegalPersonData.input.byMarketId, 
			                stkRankingLegalPersonData.input.wCategory, 
			                0, 
			                stkRankingLegalPersonData.input.bySort, 
			                stkRankingLegalPersonData.input.bySortField);
			    }
			    
			    private  void handleRankingMonthlyIncome(
			            FS_STK_RANKING_MTH_INCOME stkRankingMonthlyIncomeData)
			    {
			        try
			        {
			            baseFileProcess.open();
			            baseFileProcess.SaveRankingMonthlyIncome(stkRankingMonthlyIncomeData);
			        }
			        catch (android.database.SQLException ex)
			        {
						KernelLog.d("SQLException", "" + ex);
			        }
			        baseFileProcess.close();
			        Notify((short) 1042, stkRankingMonthlyIncomeData.input.nRetV, null);

			        prepareRequest(51, 
			                stkRankingMonthlyIncomeData.input.byMarketId, 
			                stkRankingMonthlyIncomeData.input.wCategory, 
			                0, 
			                stkRankingMonthlyIncomeData.input.bySort, 
			                stkRankingMonthlyIncomeData.input.bySortField);
			    }
			    
			    private  void handleRankingCountMonthlyIncome(
			            FS_STK_RANKING_CMTH_INCOME stkRankingCountMonthlyIncomeData)
			    {
			        try
			        {
			            baseFileProcess.open();
			            baseFileProcess.SaveRankingCountMonthlyIncome(stkRankingCountMonthlyIncomeData);
			        }
			        catch (android.database.SQLException ex)
			        {
						KernelLog.d("SQLException", "" + ex);
			        }
			        baseFileProcess.close();
			        Notify((short) 1042, stkRankingCountMonthlyIncomeData.input.nRetV, null);

			        prepareRequest(52,
			                stkRankingCountMonthlyIncomeData.input.byMarketId, 
			                stkRankingCountMonthlyIncomeData.input.wCategory, 
			                0, 
			                stkRankingCountMonthlyIncomeData.input.bySort, 
			                stkRankingCountMonthlyIncomeData.input.bySortField);
			    }
			    
			    private  void handleRankingSeasonIncome(
			            FS_STK_RANKING_SSN_INCOME stkRankingSeasonIncomeData)
			    {
			        try
			        {
			            baseFileProcess.open();


			            baseFileProcess.SaveRankingSeasonIncome(stkRankingSeasonIncomeData);
			        }
			        catch (android.database.SQLException ex)
			        {
						KernelLog.d("SQLException", "" + ex);
			        }
			        baseFileProcess.close();
			        Notify((short) 1042, stkRankingSeasonIncomeData.input.nRetV, null);


			        prepareRequest(53, 
			                stkRankingSeasonIncomeData.input.byMarketId, 
			                stkRankingSeasonIncomeData.input.wCategory, 
			                0, 
			                stkRankingSeasonIncomeData.input.bySort, 
			                stkRankingSeasonIncomeData.input.bySortField);
			    }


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
		prepareRequest(54, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField);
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
			prepareRequest(55, 0, 0, 0, (byte)0, (byte)0);
		}
		else if (data.rankingTotal[1].wCOut != 0) {
			prepareRequest(55, 1, 0, 0, (byte)0, (byte)0);			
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
		prepareRequest(56, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField);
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
		prepareRequest(59, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField);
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
		FS_REPLY_TREND_PROFIT data1 = type == 0 ? (FS_REPLY_TREND_PROFIT) data : null;
		FS_REPLY_TREND_CHIPS data2 = type == 0 ? null : (FS_REPLY_TREND_CHIPS) data;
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

/**
 * Fills caller-owned request structs in place, driven by their InfoFlag bits. Integer.MIN_VALUE
 * marks a value that is absent or was not requested.
 */
	/**
	 * Clears RetV and the date fields first, then reads one data date shared by all four date
	 * fields.
	 */
	private void fillJrdPersonData(FS_STOCK_JRDPERSON_DATA pStkData_jrdperson) {
		int nReturnValue, nInfoFlag;

		pStkData_jrdperson.RetV = 0;
		nInfoFlag = pStkData_jrdperson.InfoFlag;
		pStkData_jrdperson.JrdPersonDataDate = java.lang.Integer.MIN_VALUE;
		// 所有資料時間都一致
		pStkData_jrdperson.JrdTwfDataDate = java.lang.Integer.MIN_VALUE;
		pStkData_jrdperson.JrdBrkDataDate = java.lang.Integer.MIN_VALUE;
		pStkData_jrdperson.JrdStrDataDate = java.lang.Integer.MIN_VALUE;

		// Bit 0x0001 asks for the data date; without it every date field keeps the
		// Integer.MIN_VALUE set above.
		if ((nInfoFlag & 0x0001) > 0) {
			try {
				baseFileProcess.open();
				nReturnValue = baseFileProcess.ReadDataDate((short) 21,
						pStkData_jrdperson.StkID);
			} catch (SQLException e) {
				// A failed read leaves the date as 0 rather than Integer.MIN_VALUE, so callers see
				// 0 after a database error.
				nReturnValue = 0;
				KernelLog.d("SQLException", String.valueOf(e));
			}
			// This close sits outside the try, so it runs even when open or the read throws.
			baseFileProcess.close();
			pStkData_jrdperson.JrdPersonDataDate = nReturnValue;
			pStkData_jrdperson.JrdTwfDataDate = nReturnValue;
			pStkData_jrdperson.JrdBrkDataDate = nReturnValue;
			pStkData_jrdperson.JrdStrDataDate = nReturnValue;
		}

		// 要持股比例
		if ((nInfoFlag & 0x0002) > 0)
			pStkData_jrdperson.JrdPersonTwfRate = java.lang.Integer.MIN_VALUE;

		// 要外資&法人
		if ((nInfoFlag & 0x0004) > 0) {
			pStkData_jrdperson.TwfBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.TwfAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.QFIIBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.QFIIAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.InForBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.InForAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.OSFundBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.OSFundAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.TwfShareTotal = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.TwfShareDiff = java.lang.Integer.MIN_VALUE;
		}
		// 要自營商
		if ((nInfoFlag & 0x0008) > 0) {
			pStkData_jrdperson.BrkBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.BrkAskAmount = java.lang.Integer.MIN_VALUE;
		}
		if ((nInfoFlag & 0x0010) > 0) {
			pStkData_jrdperson.StrBidAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.StrAskAmount = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.StrShareTotal = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.StrShareDiff = java.lang.Integer.MIN_VALUE;
		}

		// 要大盤三大法人
		if ((nInfoFlag & 0x0020) > 0) {
			pStkData_jrdperson.MprMarketTotal = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.MprMarketDiff = java.lang.Integer.MIN_VALUE;
		}

		if ((nInfoFlag & 0x0040) > 0) {
			pStkData_jrdperson.MprBidVol = java.lang.Integer.MIN_VALUE;
			pStkData_jrdperson.MprAskVol = java.lang.Integer.MIN_VALUE;
		}
	}

	/**
	 * Sets RetV to 0 up front and changes it to 1 only when the base record holds no data.
	 */
	private void fillDivIntrstData(FS_STOCK_DIVINTRST_DATA pStkData_divintrst) {
		int nInfoFlag;

		pStkData_divintrst.RetV = 0;
		nInfoFlag = pStkData_divintrst.InfoFlag;
		pStkData_divintrst.DirDivIntRstDate = java.lang.Integer.MIN_VALUE;

		if ((nInfoFlag & 0x0001) > 0) {
			try {
				baseFileProcess.open();
				pStkData_divintrst.DirDivIntRstDate = baseFileProcess.ReadDataDate((short) 25,
						pStkData_divintrst.StkID);
			} catch (SQLException e) {
				// On a failed read DirDivIntRstDate keeps the Integer.MIN_VALUE preset above,
				// unlike fillJrdPersonData, which writes 0.
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();
		}

		// The base record is read once and shared by both request bits, 0x0002 for amounts and
		// 0x0004 for dates.
		if (((nInfoFlag & 0x0002) > 0) || ((nInfoFlag & 0x0004) > 0)) {
			FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT pFS_STKData_BaseData = new FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT();
			pFS_STKData_BaseData.byServiceId = (short) 21;
			pFS_STKData_BaseData.dwInternalId = pStkData_divintrst.StkID;
			pFS_STKData_BaseData.bSupply = pStkData_divintrst.bSupply;

			fillDividendRight(pFS_STKData_BaseData);

			// A dwDataCode of 0 means no record was found. RetV becomes 1 and every dividend and
			// date field becomes Integer.MIN_VALUE, whichever flags were set.
			if (pFS_STKData_BaseData.dwDataCode != 0) {
				if ((nInfoFlag & 0x0002) > 0) {
					// If dwMTDate is yyyymmdd, dividing by 10000 keeps the year, e.g. 20230615
					// gives 2023.
					pStkData_divintrst.DirDivIntrstYear = pFS_STKData_BaseData.dwMTDate / 10000;
					// 現金股利
					if (pFS_STKData_BaseData.dwDiv != java.lang.Integer.MIN_VALUE) {
						// This rounds half up to whole hundredths, e.g. 1250 gives 12 with
						// remainder 50, so 13. A negative dwDiv has a remainder of 0 or less, so
						// it is only truncated toward zero.
						pStkData_divintrst.DirCashIntrst = pFS_STKData_BaseData.dwDiv / 100;
						// 四捨五入
						if (((pFS_STKData_BaseData.dwDiv % 100) >= 50))
							pStkData_divintrst.DirCashIntrst++;
					} else
						pStkData_divintrst.DirCashIntrst = java.lang.Integer.MIN_VALUE;

					pStkData_divintrst.DirShareSurplus = pFS_STKData_BaseData.dwPcTern;
					pStkData_divintrst.DirShareCapital = pFS_STKData_BaseData.dwPcTCPL;
					pStkData_divintrst.DirCashCapitalAdd = pFS_STKData_BaseData.dwCash;

					if (pFS_STKData_BaseData.dwPCTCash != java.lang.Integer.MIN_VALUE)
						pStkData_divintrst.DirCashCapitalRate = pFS_STKData_BaseData.dwPCTCash;
					else
						pStkData_divintrst.DirCashCapitalRate = java.lang.Integer.MIN_VALUE;

					if (pFS_STKData_BaseData.dwBuyPrice != java.lang.Integer.MIN_VALUE)
						pStkData_divintrst.DirCashCapitalPrice = pFS_STKData_BaseData.dwBuyPrice;
					else
						pStkData_divintrst.DirCashCapitalPrice = java.lang.Integer.MIN_VALUE;

					pStkData_divintrst.DirCashCapitalTotal = pFS_STKData_BaseData.dwSTKAMT;
					// 未要求最近四季每股盈餘
					pStkData_divintrst.DirEPS = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirEPSN4Q = java.lang.Integer.MIN_VALUE;

				} else {
					pStkData_divintrst.DirDivIntrstYear = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashIntrst = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirShareSurplus = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirShareCapital = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalAdd = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalRate = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalPrice = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirCashCapitalTotal = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirEPS = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirEPSN4Q = java.lang.Integer.MIN_VALUE;
				}

				if ((nInfoFlag & 0x0004) > 0) {
					pStkData_divintrst.DirDateHolderMeeting = pFS_STKData_BaseData.dwMTDate;
					pStkData_divintrst.DirDateCashIntrst = pFS_STKData_BaseData.dwExDivDate;
					pStkData_divintrst.DirDateDivShare = pFS_STKData_BaseData.dwExDate;
					pStkData_divintrst.DirDateCashCapitalAdd = pFS_STKData_BaseData.dwExDate1;
					pStkData_divintrst.DirDateStopMarginBid = pFS_STKData_BaseData.dwLongD;
					pStkData_divintrst.DirDateStopBondAsk = pFS_STKData_BaseData.dwShortD12;
					pStkData_divintrst.DirDateBondLastBid = pFS_STKData_BaseData.dwShortD;
					pStkData_divintrst.DirDateLastStockTurn = pFS_STKData_BaseData.dwLastREQ;
					pStkData_divintrst.DirDateStopStockTurn = pFS_STKData_BaseData.dwNoRegD;
				} else {
					pStkData_divintrst.DirDateHolderMeeting = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateCashIntrst = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateDivShare = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateCashCapitalAdd = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateStopMarginBid = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateStopBondAsk = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateBondLastBid = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateLastStockTurn = java.lang.Integer.MIN_VALUE;
					pStkData_divintrst.DirDateStopStockTurn = java.lang.Integer.MIN_VALUE;
				}
			} else {
				pStkData_divintrst.RetV = 1;
				pStkData_divintrst.DirDivIntrstYear = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashIntrst = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirShareSurplus = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirShareCapital = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalAdd = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalRate = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalPrice = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirCashCapitalTotal = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirEPS = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirEPSN4Q = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateHolderMeeting = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateCashIntrst = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateDivShare = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateCashCapitalAdd = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateStopMarginBid = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateStopBondAsk = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateBondLastBid = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateLastStockTurn = java.lang.Integer.MIN_VALUE;
				pStkData_divintrst.DirDateStopStockTurn = java.lang.Integer.MIN_VALUE;
			}

		}
	}

/**
 * Fills stock fundamental data requests from baseFileProcess and the per-statement fill calls.
 * Anything unavailable is marked with fixed missing values, so callers test for those markers
 * rather than for zero.
 */

	// Reads the statement dates, then fills the asset, liability, income, cash flow and
	// finance rate statements selected by the bits of InfoFlag. Missing values are marked
	// with 32767, Integer.MIN_VALUE and -2.1474836E09F.
	private void loadFinStateData(FS_READ_STOCK_FINSTATE_DATA data)
	{
		// Tells the marker step after each statement whether that statement was filled. It has to
		// start false so the asset section is marked when bit 0x02 is clear.
		boolean bResult = false;

		// RetV starts at 0 and can only be raised to 1, by any requested statement whose first row
		// has year 0. Later statements are still processed after that. So a 1 means at least one
		// requested statement came back empty, not which one, and an unrequested statement never
		// raises it.
		data.RetV = 0;
		
		int nInfoFlag = data.InfoFlag;

		try
		{
			// If open or any of the reads throws SQLException, the date fields not yet assigned
			// keep their earlier values. The statements below are still filled, because their data
			// comes from the fill calls and not from these reads.
			baseFileProcess.open();

			// FinStatementDate and StatementAssetDate are read with the same argument, 33.
			// Arguments 34 to 37 go to the liability, income, cash flow and finance rate dates, in
			// the same order in which the statements are filled below.
			data.FinStatementDate		 = baseFileProcess.ReadDataDate(33, data.StkID);
			data.StatementAssetDate 	 = baseFileProcess.ReadDataDate(33, data.StkID);
			data.StatementLiabilityDate  = baseFileProcess.ReadDataDate(34, data.StkID);
			data.StatementIncomeDate 	 = baseFileProcess.ReadDataDate(35, data.StkID);
			data.StatementCashFlowDate 	 = baseFileProcess.ReadDataDate(36, data.StkID);
			data.StatementFinRateDate 	 = baseFileProcess.ReadDataDate(37, data.StkID);

		}
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}

		// close is reached both after the reads finish and after a caught SQLException, so every
		// open in this method is paired with a close on those paths.
		baseFileProcess.close();

		// Mask 0x3E covers bits 0x02, 0x04, 0x08, 0x10 and 0x20, one for each statement below, in
		// order; bit 0x01 is not tested here. If none of these bits is set, no statement array is
		// touched and RetV stays 0, but the dates above have already been read and written.
		if ((nInfoFlag & 0x0000003E) > 0)
		{

			if ((nInfoFlag & 0x00000002) > 0)
			{
				// Assets[0] is read without any check after the fill, and Assets[1] is read only
				// when bHasLastData is true. The fill must therefore leave those entries non-null
				// in those cases.
				FS_READ_COMPANY_ASSETS	temp = new FS_READ_COMPANY_ASSETS();

				temp.byServiceId 				= data.Service;
				temp.dwInternalId 				= data.StkID;
				temp.bSupply 					= data.bSupply;
				
				fillCompanyAssets(temp);

				// A first row with year 0 counts as no data at all. Row 1 is then dropped even if
				// bHasLastData is set, and the step below marks both rows. bHasLastData is only
				// looked at when row 0 has a year.
				bResult = temp.Assets[0].wDataYear != 0;

				if (bResult)
				{
					// data.StockStatementAsset must already hold at least two non-null entries,
					// because this method writes into [0] and [1] and never creates them. The
					// liability, income, cash flow and finance rate arrays have the same
					// requirement.
					data.StockStatementAsset[0].AssetDateYear					= temp.Assets[0].wDataYear;
					// The season is stored one below what MonthToSeason returns; for example, a
					// return of 3 is stored as 2. The result is narrowed to short, the same width
					// as the 32767 marker.
					data.StockStatementAsset[0].AssetDateSeason					= (short) (DateConvert.MonthToSeason(temp.Assets[0].byDataMonth) - 1);
					// If the source field is wider than int, this cast keeps only the low 32 bits,
					// so a value above Integer.MAX_VALUE wraps to a negative number. The same
					// holds for every amount cast below.
					data.StockStatementAsset[0].AccountAndNoteReceivable					= (int)temp.Assets[0].dwRecvAccAndNote;
					// Source rates are integers scaled by 1000, so 12345 becomes 12.345f. The cast
					// to float comes before the division so the fraction is kept; integer division
					// would turn 12345 into 12. Source values above 2^24 can lose their last
					// digits in the conversion, e.g. 16777217 becomes 16777216.0f.
					data.StockStatementAsset[0].RateAccountAndNoteReceivable				= ((float)temp.Assets[0].dwRecvANPercent) / 1000.0f;
					data.StockStatementAsset[0].CashAndCashEquiv							= (int)temp.Assets[0].dwCash;
					data.StockStatementAsset[0].RateCashAndCashEquiv						= ((float)temp.Assets[0].dwCashPercent) / 1000.0f;
					data.StockStatementAsset[0].CurrentAsset								= (int)temp.Assets[0].dwFluidAsset;
					data.StockStatementAsset[0].RateCurrentAsset							= ((float)temp.Assets[0].dwFluidAssetPercent) / 1000.0f;
					data.StockStatementAsset[0].FixedAsset									= (int)temp.Assets[0].dwFixedAsset;
					data.StockStatementAsset[0].RateFixedAsset								= ((float)temp.Assets[0].dwFixedAssetPercent) / 1000.0f;
					data.StockStatementAsset[0].Inventory									= (int)temp.Assets[0].dwGoodKeptInStock;
					data.StockStatementAsset[0].RateInventory								= ((float)temp.Assets[0].dwGoodPercent) / 1000.0f;
					data.StockStatementAsset[0].LongTermInvestment							= (int)temp.Assets[0].dwLongTermInvest;
					data.StockStatementAsset[0].RateLongTermInvestment						= ((float)temp.Assets[0].dwLongTermInvestPercent) / 1000.0f;
					data.StockStatementAsset[0].ShortTermInvestment							= (int)temp.Assets[0].dwShortTermInvest;
					data.StockStatementAsset[0].RateShortTermInvestment						= ((float)temp.Assets[0].dwShortTermInvestPercent) / 1000.0f;
					data.StockStatementAsset[0].TotalAsset									= (int)temp.Assets[0].dwAssetAmount;
					data.StockStatementAsset[0].RateTotalAsset								= ((float)temp.Assets[0].dwAssetAmountPercent) / 1000.0f;					

					// Row 1 is copied only when bHasLastData is set. Otherwise row 1 gets the
					// markers while row 0 keeps its real values.
					if(temp.bHasLastData == true)
					{
						data.StockStatementAsset[1].AssetDateYear					= temp.Assets[1].wDataYear;
						data.StockStatementAsset[1].AssetDateSeason					= (short) (DateConvert.MonthToSeason(temp.Assets[1].byDataMonth) - 1);
						data.StockStatementAsset[1].AccountAndNoteReceivable					= (int)temp.Assets[1].dwRecvAccAndNote;
						data.StockStatementAsset[1].RateAccountAndNoteReceivable				= ((float)temp.Assets[1].dwRecvANPercent) / 1000.0f;
						data.StockStatementAsset[1].CashAndCashEquiv							= (int)temp.Assets[1].dwCash;
						data.StockStatementAsset[1].RateCashAndCashEquiv						= ((float)temp.Assets[1].dwCashPercent) / 1000.0f;
						data.StockStatementAsset[1].CurrentAsset								= (int)temp.Assets[1].dwFluidAsset;
						data.StockStatementAsset[1].RateCurrentAsset							= ((float)temp.Assets[1].dwFluidAssetPercent) / 1000.0f;
						data.StockStatementAsset[1].FixedAsset									= (int)temp.Assets[1].dwFixedAsset;
						data.StockStatementAsset[1].RateFixedAsset								= ((float)temp.Assets[1].dwFixedAssetPercent) / 1000.0f;
						data.StockStatementAsset[1].Inventory									= (int)temp.Assets[1].dwGoodKeptInStock;
						data.StockStatementAsset[1].RateInventory								= ((float)temp.Assets[1].dwGoodPercent) / 1000.0f;
						data.StockStatementAsset[1].LongTermInvestment							= (int)temp.Assets[1].dwLongTermInvest;
						data.StockStatementAsset[1].RateLongTermInvestment						= ((float)temp.Assets[1].dwLongTermInvestPercent) / 1000.0f;
						data.StockStatementAsset[1].ShortTermInvestment							= (int)temp.Assets[1].dwShortTermInvest;
						data.StockStatementAsset[1].RateShortTermInvestment						= ((float)temp.Assets[1].dwShortTermInvestPercent) / 1000.0f;
						data.StockStatementAsset[1].TotalAsset									= (int)temp.Assets[1].dwAssetAmount;
						data.StockStatementAsset[1].RateTotalAsset								= ((float)temp.Assets[1].dwAssetAmountPercent) / 1000.0f;
					}
					else
					{
						// 32767 is Short.MAX_VALUE, used for year and season, while amounts get
						// Integer.MIN_VALUE. A genuine amount that equals Integer.MIN_VALUE after
						// the int cast cannot be told apart from a missing one.
						data.StockStatementAsset[1].AssetDateYear					= 32767;
						data.StockStatementAsset[1].AssetDateSeason					= 32767;
						data.StockStatementAsset[1].AccountAndNoteReceivable					= Integer.MIN_VALUE;
						// -2.1474836E09F rounds to the float -2^31, which is exactly (float)
						// Integer.MIN_VALUE. A rate marker therefore compares equal to
						// Integer.MIN_VALUE once the int is promoted to float.
						data.StockStatementAsset[1].RateAccountAndNoteReceivable				= -2.1474836E09F;
						data.StockStatementAsset[1].CashAndCashEquiv							= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateCashAndCashEquiv						= -2.1474836E09F;
						data.StockStatementAsset[1].CurrentAsset								= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateCurrentAsset							= -2.1474836E09F;
						data.StockStatementAsset[1].FixedAsset									= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateFixedAsset								= -2.1474836E09F;
						data.StockStatementAsset[1].Inventory									= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateInventory								= -2.1474836E09F;
						data.StockStatementAsset[1].LongTermInvestment							= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateLongTermInvestment						= -2.1474836E09F;
						data.StockStatementAsset[1].ShortTermInvestment							= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateShortTermInvestment						= -2.1474836E09F;
						data.StockStatementAsset[1].TotalAsset									= Integer.MIN_VALUE;
						data.StockStatementAsset[1].RateTotalAsset								= -2.1474836E09F;
					}
				}
				else
				{
					// No other step runs here. The !bResult step below then overwrites both asset
					// rows with markers.
					data.RetV = 1;
				}
			}

			// This step runs in two cases: when bit 0x02 is clear, and when the asset fill
			// returned a first row with year 0. So once any bit in 0x3E is set, both asset rows
			// end up either copied or marked missing, and never keep values from an earlier use of
			// the request object.
			if (!bResult)
			{
				// i runs over exactly indexes 0 and 1, matching the two rows written in the filled
				// case.
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementAsset[i].AssetDateYear					= 32767;
					data.StockStatementAsset[i].AssetDateSeason					= 32767;
					data.StockStatementAsset[i].AccountAndNoteReceivable					= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateAccountAndNoteReceivable				= -2.1474836E09F;
					data.StockStatementAsset[i].CashAndCashEquiv							= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateCashAndCashEquiv						= -2.1474836E09F;
					data.StockStatementAsset[i].CurrentAsset								= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateCurrentAsset							= -2.1474836E09F;
					data.StockStatementAsset[i].FixedAsset									= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateFixedAsset								= -2.1474836E09F;
					data.StockStatementAsset[i].Inventory									= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateInventory								= -2.1474836E09F;
					data.StockStatementAsset[i].LongTermInvestment							= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateLongTermInvestment						= -2.1474836E09F;
					data.StockStatementAsset[i].ShortTermInvestment							= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateShortTermInvestment						= -2.1474836E09F;
					data.StockStatementAsset[i].TotalAsset									= Integer.MIN_VALUE;
					data.StockStatementAsset[i].RateTotalAsset								= -2.1474836E09F;
				}
			}

			// bResult is reset before each statement because the !bResult step below also runs
			// when that statement's bit is clear. Without the reset, a true left over from the
			// asset section would skip the marker fill, and the liability rows would keep whatever
			// the request object held before the call.
			bResult = false;

			// Bit 0x04 selects the balance sheet. Its fill gets the same service, stock id and
			// bSupply values as the asset fill.
			if ((nInfoFlag & 0x00000004) > 0)
			{
				FS_READ_COMPANY_BALANCE_SHEET temp = new FS_READ_COMPANY_BALANCE_SHEET();

				temp.byServiceId = data.Service;
				temp.dwInternalId = data.StkID;
				temp.bSupply = data.bSupply;

				fillBalanceSheet(temp);

				// Same rule as for assets: year 0 in the first row means the whole balance sheet
				// is treated as absent, and RetV is raised.
				bResult = temp.BalanceSheet[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementLiability[0].LiabilityDateYear								= temp.BalanceSheet[0].wDataYear;
					data.StockStatementLiability[0].LiabilityDateSeason								= (short) (DateConvert.MonthToSeason(temp.BalanceSheet[0].byDataMonth) - 1);
					data.StockStatementLiability[0].AccountAndNotePayable							= (int)temp.BalanceSheet[0].dwPayAccAndNote;
					data.StockStatementLiability[0].RateAccountAndNotePayable						= ((float)temp.BalanceSheet[0].dwPayANPercent) / 1000.0f;
					data.StockStatementLiability[0].CurrentLiability								= (int)temp.BalanceSheet[0].dwFluidDebt;
					data.StockStatementLiability[0].RateCurrentLiability							= ((float)temp.BalanceSheet[0].dwFluidDebtPercent) / 1000.0f;
					data.StockStatementLiability[0].LongTermBorrowing								= (int)temp.BalanceSheet[0].dwLongBorrow;
					data.StockStatementLiability[0].RateLongTermBorrowing							= ((float)temp.BalanceSheet[0].dwLongBorrowPercent) / 1000.0f;
					data.StockStatementLiability[0].ShortTermBorrowing								= (int)temp.BalanceSheet[0].dwShortBorrow;
					data.StockStatementLiability[0].RateShortTermBorrowing							= ((float)temp.BalanceSheet[0].dwShortBorrowPercent) / 1000.0f;
					data.StockStatementLiability[0].StockholdersEquity								= (int)temp.BalanceSheet[0].lRightsAmount;
					data.StockStatementLiability[0].RateStockholdersEquity							= ((float)temp.BalanceSheet[0].lRightsAmountPercent) / 1000.0f;
					data.StockStatementLiability[0].SurplusAndEarning								= (int)temp.BalanceSheet[0].lAccAndProfit;
					data.StockStatementLiability[0].RateSurplusAndEarning							= ((float)temp.BalanceSheet[0].lAccAndProfitPercent) / 1000.0f;
					data.StockStatementLiability[0].TotalLiability									= (int)temp.BalanceSheet[0].dwBorrowAmount;
					data.StockStatementLiability[0].RateTotalLiability								= ((float)temp.BalanceSheet[0].dwBorrowAmountPercent) / 1000.0f;
					data.StockStatementLiability[0].LiabilityAndStockholdersEquity					= (int)temp.BalanceSheet[0].dwBorrowAndRights;
					data.StockStatementLiability[0].RateLiabilityAndStockholdersEquity				= ((float)temp.BalanceSheet[0].dwBorrowAndRightsPercent) / 1000.0f;
					// Sum and RateSum are never taken from the balance sheet. In both rows they
					// always hold the missing markers, whether or not the statement has data.
					data.StockStatementLiability[0].Sum												= Integer.MIN_VALUE;
					data.StockStatementLiability[0].RateSum 										= -2.1474836E09F;
					
					// Balance sheet row 1 follows the same bHasLastData rule as the asset rows,
					// including the always-missing Sum and RateSum.
					if(temp.bHasLastData)
					{
						data.StockStatementLiability[1].LiabilityDateYear								= temp.BalanceSheet[1].wDataYear;
						data.StockStatementLiability[1].LiabilityDateSeason								= (short) (DateConvert.MonthToSeason(temp.BalanceSheet[1].byDataMonth) - 1);
						data.StockStatementLiability[1].AccountAndNotePayable							= (int)temp.BalanceSheet[1].dwPayAccAndNote;
						data.StockStatementLiability[1].RateAccountAndNotePayable						= ((float)temp.BalanceSheet[1].dwPayANPercent) / 1000.0f;
						data.StockStatementLiability[1].CurrentLiability								= (int)temp.BalanceSheet[1].dwFluidDebt;
						data.StockStatementLiability[1].RateCurrentLiability							= ((float)temp.BalanceSheet[1].dwFluidDebtPercent) / 1000.0f;
						data.StockStatementLiability[1].LongTermBorrowing								= (int)temp.BalanceSheet[1].dwLongBorrow;
						data.StockStatementLiability[1].RateLongTermBorrowing							= ((float)temp.BalanceSheet[1].dwLongBorrowPercent) / 1000.0f;
						data.StockStatementLiability[1].ShortTermBorrowing								= (int)temp.BalanceSheet[1].dwShortBorrow;
						data.StockStatementLiability[1].RateShortTermBorrowing							= ((float)temp.BalanceSheet[1].dwShortBorrowPercent) / 1000.0f;
						data.StockStatementLiability[1].StockholdersEquity								= (int)temp.BalanceSheet[1].lRightsAmount;
						data.StockStatementLiability[1].RateStockholdersEquity							= ((float)temp.BalanceSheet[1].lRightsAmountPercent) / 1000.0f;
						data.StockStatementLiability[1].SurplusAndEarning								= (int)temp.BalanceSheet[1].lAccAndProfit;
						data.StockStatementLiability[1].RateSurplusAndEarning							= ((float)temp.BalanceSheet[1].lAccAndProfitPercent) / 1000.0f;
						data.StockStatementLiability[1].TotalLiability									= (int)temp.BalanceSheet[1].dwBorrowAmount;
						data.StockStatementLiability[1].RateTotalLiability								= ((float)temp.BalanceSheet[1].dwBorrowAmountPercent) / 1000.0f;
						data.StockStatementLiability[1].LiabilityAndStockholdersEquity					= (int)temp.BalanceSheet[1].dwBorrowAndRights;
						data.StockStatementLiability[1].RateLiabilityAndStockholdersEquity				= ((float)temp.BalanceSheet[1].dwBorrowAndRightsPercent) / 1000.0f;
						data.StockStatementLiability[1].Sum												= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateSum 										= -2.1474836E09F;
					}
					else
					{
						data.StockStatementLiability[1].LiabilityDateYear								= 32767;
						data.StockStatementLiability[1].LiabilityDateSeason								= 32767;
						data.StockStatementLiability[1].AccountAndNotePayable							= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateAccountAndNotePayable						= -2.1474836E09F;
						data.StockStatementLiability[1].CurrentLiability								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateCurrentLiability							= -2.1474836E09F;
						data.StockStatementLiability[1].LongTermBorrowing								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateLongTermBorrowing							= -2.1474836E09F;
						data.StockStatementLiability[1].ShortTermBorrowing								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateShortTermBorrowing							= -2.1474836E09F;
						data.StockStatementLiability[1].StockholdersEquity								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateStockholdersEquity							= -2.1474836E09F;
						data.StockStatementLiability[1].SurplusAndEarning								= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateSurplusAndEarning							= -2.1474836E09F;
						data.StockStatementLiability[1].TotalLiability									= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateTotalLiability								= -2.1474836E09F;
						data.StockStatementLiability[1].LiabilityAndStockholdersEquity					= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateLiabilityAndStockholdersEquity				= -2.1474836E09F;
						data.StockStatementLiability[1].Sum												= Integer.MIN_VALUE;
						data.StockStatementLiability[1].RateSum 										= -2.1474836E09F;
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x04 is clear or the balance sheet is empty. Both liability rows
			// then get markers, including Sum and RateSum.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementLiability[i].LiabilityDateYear								= 32767;
					data.StockStatementLiability[i].LiabilityDateSeason								= 32767;
					data.StockStatementLiability[i].AccountAndNotePayable							= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateAccountAndNotePayable						= -2.1474836E09F;
					data.StockStatementLiability[i].CurrentLiability								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateCurrentLiability							= -2.1474836E09F;
					data.StockStatementLiability[i].LongTermBorrowing								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateLongTermBorrowing							= -2.1474836E09F;
					data.StockStatementLiability[i].ShortTermBorrowing								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateShortTermBorrowing							= -2.1474836E09F;
					data.StockStatementLiability[i].StockholdersEquity								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateStockholdersEquity							= -2.1474836E09F;
					data.StockStatementLiability[i].SurplusAndEarning								= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateSurplusAndEarning							= -2.1474836E09F;
					data.StockStatementLiability[i].TotalLiability									= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateTotalLiability								= -2.1474836E09F;
					data.StockStatementLiability[i].LiabilityAndStockholdersEquity					= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateLiabilityAndStockholdersEquity				= -2.1474836E09F;
					data.StockStatementLiability[i].Sum												= Integer.MIN_VALUE;
					data.StockStatementLiability[i].RateSum 										= -2.1474836E09F;
				}
			}

			// Reset for the same reason as before the balance sheet, this time so the income
			// section starts from false.
			bResult = false;

			// Bit 0x08 selects the income statement, which is filled the same way as the two
			// statements above.
			if ((nInfoFlag & 0x00000008) > 0)
			{
				FS_READ_COMPANY_INCOME_STATEMENT temp = new FS_READ_COMPANY_INCOME_STATEMENT();

				temp.byServiceId 			= data.Service;
				temp.dwInternalId 			= data.StkID;
				temp.bSupply				= data.bSupply;

				fillIncomeStatement(temp);

				// Year 0 in IncomeStatement[0] makes the whole income statement count as absent,
				// regardless of bHasLastData.
				bResult = temp.IncomeStatement[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementIncome[0].IncomeDateYear									= temp.IncomeStatement[0].wDataYear;
					data.StockStatementIncome[0].IncomeDateSeason								= (short) (DateConvert.MonthToSeason(temp.IncomeStatement[0].byDataMonth) - 1);
					data.StockStatementIncome[0].OperatingCost									= (int)temp.IncomeStatement[0].lT3200;
					data.StockStatementIncome[0].RateOperatingCost								= ((float)temp.IncomeStatement[0].lRT3200) / 1000.0f;
					data.StockStatementIncome[0].OperatingGrossMargin							= (int)temp.IncomeStatement[0].lT3295;
					data.StockStatementIncome[0].RateOperatingGrossMargin						= ((float)temp.IncomeStatement[0].lRT3295) / 1000.0f;
					data.StockStatementIncome[0].OperatingIncome								= (int)temp.IncomeStatement[0].lBusinessProfit;
					data.StockStatementIncome[0].RateOperatingIncome							= ((float)temp.IncomeStatement[0].lBusinessProfitPercent) / 1000.0f;
					data.StockStatementIncome[0].NetIncome										= (int)temp.IncomeStatement[0].lT3950;
					data.StockStatementIncome[0].RateNetIncome									= ((float)temp.IncomeStatement[0].lRT3950) / 1000.0f;
					data.StockStatementIncome[0].NetOperatingIncome								= (int)temp.IncomeStatement[0].lIncomeValue;
					data.StockStatementIncome[0].RateNetOperatingIncome							= ((float)temp.IncomeStatement[0].lIncomeValuePercent) / 1000.0f;
					data.StockStatementIncome[0].InvestmentGain									= (int)temp.IncomeStatement[0].lInvestProfit;
					data.StockStatementIncome[0].RateInvestmentGain								= ((float)temp.IncomeStatement[0].lInvestProfitPercent) / 1000.0f;
					data.StockStatementIncome[0].ForeignExchangeGain							= (int)temp.IncomeStatement[0].lS2;
					data.StockStatementIncome[0].RateForeignExchangeGain						= ((float)temp.IncomeStatement[0].lRS2) / 1000.0f;
					data.StockStatementIncome[0].SaleOfAssetGain								= (int)temp.IncomeStatement[0].lActionProfit;
					data.StockStatementIncome[0].RateSaleOfAssetGain							= ((float)temp.IncomeStatement[0].lActionProfitPercent) / 1000.0f;
					// The last five income items, OperatingCash through IncomeTax, are not read
					// from the statement. They hold the missing markers in every case, in both
					// rows.
					data.StockStatementIncome[0].OperatingCash									= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateOperatingCash								= -2.1474836E09F;
					data.StockStatementIncome[0].InterestIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateInterestIncome								= -2.1474836E09F;
					data.StockStatementIncome[0].InterestExpense								= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateInterestExpense							= -2.1474836E09F;
					data.StockStatementIncome[0].PreTaxIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RatePreTaxIncome								= -2.1474836E09F;
					data.StockStatementIncome[0].IncomeTax										= Integer.MIN_VALUE;
					data.StockStatementIncome[0].RateIncomeTax									= -2.1474836E09F;
					
					// Income row 1 follows the same bHasLastData rule, and its last five items
					// stay marked even when the row is copied.
					if(temp.bHasLastData)
					{
						data.StockStatementIncome[1].IncomeDateYear									= temp.IncomeStatement[1].wDataYear;
						data.StockStatementIncome[1].IncomeDateSeason								= (short) (DateConvert.MonthToSeason(temp.IncomeStatement[1].byDataMonth) - 1);
						data.StockStatementIncome[1].OperatingCost									= (int)temp.IncomeStatement[1].lT3200;
						data.StockStatementIncome[1].RateOperatingCost								= ((float)temp.IncomeStatement[1].lRT3200) / 1000.0f;
						data.StockStatementIncome[1].OperatingGrossMargin							= (int)temp.IncomeStatement[1].lT3295;
						data.StockStatementIncome[1].RateOperatingGrossMargin						= ((float)temp.IncomeStatement[1].lRT3295) / 1000.0f;
						data.StockStatementIncome[1].OperatingIncome								= (int)temp.IncomeStatement[1].lBusinessProfit;
						data.StockStatementIncome[1].RateOperatingIncome							= ((float)temp.IncomeStatement[1].lBusinessProfitPercent) / 1000.0f;
						data.StockStatementIncome[1].NetIncome										= (int)temp.IncomeStatement[1].lT3950;
						data.StockStatementIncome[1].RateNetIncome									= ((float)temp.IncomeStatement[1].lRT3950) / 1000.0f;
						data.StockStatementIncome[1].NetOperatingIncome								= (int)temp.IncomeStatement[1].lIncomeValue;
						data.StockStatementIncome[1].RateNetOperatingIncome							= ((float)temp.IncomeStatement[1].lIncomeValuePercent) / 1000.0f;
						data.StockStatementIncome[1].InvestmentGain									= (int)temp.IncomeStatement[1].lInvestProfit;
						data.StockStatementIncome[1].RateInvestmentGain								= ((float)temp.IncomeStatement[1].lInvestProfitPercent) / 1000.0f;
						data.StockStatementIncome[1].ForeignExchangeGain							= (int)temp.IncomeStatement[1].lS2;
						data.StockStatementIncome[1].RateForeignExchangeGain						= ((float)temp.IncomeStatement[1].lRS2) / 1000.0f;
						data.StockStatementIncome[1].SaleOfAssetGain								= (int)temp.IncomeStatement[1].lActionProfit;
						data.StockStatementIncome[1].RateSaleOfAssetGain							= ((float)temp.IncomeStatement[1].lActionProfitPercent) / 1000.0f;
						data.StockStatementIncome[1].OperatingCash									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingCash								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestExpense								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestExpense							= -2.1474836E09F;
						data.StockStatementIncome[1].PreTaxIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RatePreTaxIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].IncomeTax										= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateIncomeTax									= -2.1474836E09F;
					}
					else
					{
						data.StockStatementIncome[1].IncomeDateYear									= 32767;
						data.StockStatementIncome[1].IncomeDateSeason								= 32767;
						data.StockStatementIncome[1].OperatingCost									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingCost								= -2.1474836E09F;
						data.StockStatementIncome[1].OperatingGrossMargin							= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingGrossMargin						= -2.1474836E09F;
						data.StockStatementIncome[1].OperatingIncome								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingIncome							= -2.1474836E09F;
						data.StockStatementIncome[1].NetIncome										= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateNetIncome									= -2.1474836E09F;
						data.StockStatementIncome[1].NetOperatingIncome								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateNetOperatingIncome							= -2.1474836E09F;
						data.StockStatementIncome[1].InvestmentGain									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInvestmentGain								= -2.1474836E09F;
						data.StockStatementIncome[1].ForeignExchangeGain							= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateForeignExchangeGain						= -2.1474836E09F;
						data.StockStatementIncome[1].SaleOfAssetGain								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateSaleOfAssetGain							= -2.1474836E09F;
						data.StockStatementIncome[1].OperatingCash									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateOperatingCash								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].InterestExpense								= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateInterestExpense							= -2.1474836E09F;
						data.StockStatementIncome[1].PreTaxIncome									= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RatePreTaxIncome								= -2.1474836E09F;
						data.StockStatementIncome[1].IncomeTax										= Integer.MIN_VALUE;
						data.StockStatementIncome[1].RateIncomeTax									= -2.1474836E09F;					
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x08 is clear or the income statement is empty. Both rows are
			// marked, so the ten always-missing items look the same as in the filled case.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementIncome[i].IncomeDateYear									= 32767;
					data.StockStatementIncome[i].IncomeDateSeason								= 32767;
					data.StockStatementIncome[i].OperatingCost									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingCost								= -2.1474836E09F;
					data.StockStatementIncome[i].OperatingGrossMargin							= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingGrossMargin						= -2.1474836E09F;
					data.StockStatementIncome[i].OperatingIncome								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingIncome							= -2.1474836E09F;
					data.StockStatementIncome[i].NetIncome										= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateNetIncome									= -2.1474836E09F;
					data.StockStatementIncome[i].NetOperatingIncome								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateNetOperatingIncome							= -2.1474836E09F;
					data.StockStatementIncome[i].InvestmentGain									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateInvestmentGain								= -2.1474836E09F;
					data.StockStatementIncome[i].ForeignExchangeGain							= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateForeignExchangeGain						= -2.1474836E09F;
					data.StockStatementIncome[i].SaleOfAssetGain								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateSaleOfAssetGain							= -2.1474836E09F;
					data.StockStatementIncome[i].OperatingCash									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateOperatingCash								= -2.1474836E09F;
					data.StockStatementIncome[i].InterestIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateInterestIncome								= -2.1474836E09F;
					data.StockStatementIncome[i].InterestExpense								= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateInterestExpense							= -2.1474836E09F;
					data.StockStatementIncome[i].PreTaxIncome									= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RatePreTaxIncome								= -2.1474836E09F;
					data.StockStatementIncome[i].IncomeTax										= Integer.MIN_VALUE;
					data.StockStatementIncome[i].RateIncomeTax									= -2.1474836E09F;
				}
			}

			// Reset so a filled income statement cannot suppress marking the cash flow rows when
			// bit 0x10 is clear.
			bResult = false;

			// Bit 0x10 selects the cash flow statement.
			if ((nInfoFlag & 0x00000010) > 0)
			{
				FS_READ_COMPANY_CASH_FLOW temp = new FS_READ_COMPANY_CASH_FLOW();

				temp.byServiceId = data.Service;
				temp.dwInternalId = data.StkID;
				temp.bSupply = data.bSupply;

				// Unlike the three statements above, cash flow is obtained with
				// requestCashFlowSupply. The result is still judged by CashFlow[0].wDataYear right
				// after the call returns, so temp must be filled by then; otherwise the section
				// counts as empty and RetV is raised.
				requestCashFlowSupply(temp);

				bResult = temp.CashFlow[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementCashFlow[0].CashFlowDateYear						= temp.CashFlow[0].wDataYear;
					data.StockStatementCashFlow[0].CashFlowDateSeason					= (short) (DateConvert.MonthToSeason(temp.CashFlow[0].byDataMonth) - 1);
					data.StockStatementCashFlow[0].CashAndCashEquivAtStart				= (int)temp.CashFlow[0].dwT7910;
					data.StockStatementCashFlow[0].RateCashAndCashEquivAtStart			= ((float)temp.CashFlow[0].dwRT7910) / 1000.0f;
					data.StockStatementCashFlow[0].CashAndCashEquivAtEnd				= (int)temp.CashFlow[0].dwCash;
					data.StockStatementCashFlow[0].RateCashAndCashEquivAtEnd			= ((float)temp.CashFlow[0].dwCashPercent) / 1000.0f;		
					data.StockStatementCashFlow[0].CashFlowInFinancing					= (int)temp.CashFlow[0].lWealthCashFlow;
					data.StockStatementCashFlow[0].RateCashFlowInFinancing				= ((float)temp.CashFlow[0].lWealthCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].CashFlowInInvesting					= (int)temp.CashFlow[0].lInvestCashFlow;
					data.StockStatementCashFlow[0].RateCashFlowInInvesting				= ((float)temp.CashFlow[0].lInvestCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].CashFlowInOperating					= (int)temp.CashFlow[0].lBusinessCashFlow;
					data.StockStatementCashFlow[0].RateCashFlowInOperating				= ((float)temp.CashFlow[0].lBusinessCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].CurrentResultCashFlow				= (int)temp.CashFlow[0].lCurPeriodCashFlow;
					data.StockStatementCashFlow[0].RateCurrentResultCashFlow			= ((float)temp.CashFlow[0].lCurPeriodCashFlowPercent) / 1000.0f;
					data.StockStatementCashFlow[0].DecOrIncInAccountPayable				= (int)temp.CashFlow[0].lT7283;
					data.StockStatementCashFlow[0].RateDecOrIncInAccountPayable			= ((float)temp.CashFlow[0].lRT7283) / 1000.0f;
					data.StockStatementCashFlow[0].DecOrIncInAccountReceivable			= (int)temp.CashFlow[0].lT7273;
					data.StockStatementCashFlow[0].RateDecOrIncInAccountReceivable		= ((float)temp.CashFlow[0].lRT7273) / 1000.0f;
					data.StockStatementCashFlow[0].DecOrIncInInventory					= (int)temp.CashFlow[0].lT7277;
					data.StockStatementCashFlow[0].RateDecOrIncInInventory				= ((float)temp.CashFlow[0].lRT7277) / 1000.0f;
					data.StockStatementCashFlow[0].DepreciationAllocation				= (int)temp.CashFlow[0].lDepreciation;
					data.StockStatementCashFlow[0].RateDepreciationAllocation			= ((float)temp.CashFlow[0].lDepreciationPercent) / 1000.0f;
					data.StockStatementCashFlow[0].NetIncome							= (int)temp.CashFlow[0].lAfterTaxProfit;
					data.StockStatementCashFlow[0].RateNetIncome						= ((float)temp.CashFlow[0].lAfterTaxProfitPercent) / 1000.0f;	
					
					// Cash flow row 1 is copied only when bHasLastData is set, with the same
					// scaling by 1000 as row 0.
					if(temp.bHasLastData)
					{
						data.StockStatementCashFlow[1].CashFlowDateYear						= temp.CashFlow[1].wDataYear;
						data.StockStatementCashFlow[1].CashFlowDateSeason					= (short) (DateConvert.MonthToSeason(temp.CashFlow[1].byDataMonth) - 1);
						data.StockStatementCashFlow[1].CashAndCashEquivAtStart				= (int)temp.CashFlow[1].dwT7910;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtStart			= ((float)temp.CashFlow[1].dwRT7910) / 1000.0f;
						data.StockStatementCashFlow[1].CashAndCashEquivAtEnd				= (int)temp.CashFlow[1].dwCash;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtEnd			= ((float)temp.CashFlow[1].dwCashPercent) / 1000.0f;		
						data.StockStatementCashFlow[1].CashFlowInFinancing					= (int)temp.CashFlow[1].lWealthCashFlow;
						data.StockStatementCashFlow[1].RateCashFlowInFinancing				= ((float)temp.CashFlow[1].lWealthCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].CashFlowInInvesting					= (int)temp.CashFlow[1].lInvestCashFlow;
						data.StockStatementCashFlow[1].RateCashFlowInInvesting				= ((float)temp.CashFlow[1].lInvestCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].CashFlowInOperating					= (int)temp.CashFlow[1].lBusinessCashFlow;
						data.StockStatementCashFlow[1].RateCashFlowInOperating				= ((float)temp.CashFlow[1].lBusinessCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].CurrentResultCashFlow				= (int)temp.CashFlow[1].lCurPeriodCashFlow;
						data.StockStatementCashFlow[1].RateCurrentResultCashFlow			= ((float)temp.CashFlow[1].lCurPeriodCashFlowPercent) / 1000.0f;
						data.StockStatementCashFlow[1].DecOrIncInAccountPayable				= (int)temp.CashFlow[1].lT7283;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountPayable			= ((float)temp.CashFlow[1].lRT7283) / 1000.0f;
						data.StockStatementCashFlow[1].DecOrIncInAccountReceivable			= (int)temp.CashFlow[1].lT7273;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountReceivable		= ((float)temp.CashFlow[1].lRT7273) / 1000.0f;
						data.StockStatementCashFlow[1].DecOrIncInInventory					= (int)temp.CashFlow[1].lT7277;
						data.StockStatementCashFlow[1].RateDecOrIncInInventory				= ((float)temp.CashFlow[1].lRT7277) / 1000.0f;
						data.StockStatementCashFlow[1].DepreciationAllocation				= (int)temp.CashFlow[1].lDepreciation;
						data.StockStatementCashFlow[1].RateDepreciationAllocation			= ((float)temp.CashFlow[1].lDepreciationPercent) / 1000.0f;
						data.StockStatementCashFlow[1].NetIncome							= (int)temp.CashFlow[1].lAfterTaxProfit;
						data.StockStatementCashFlow[1].RateNetIncome						= ((float)temp.CashFlow[1].lAfterTaxProfitPercent) / 1000.0f;
					}
					else
					{
						data.StockStatementCashFlow[1].CashFlowDateYear						= 32767;
						data.StockStatementCashFlow[1].CashFlowDateSeason					= 32767;
						data.StockStatementCashFlow[1].CashAndCashEquivAtStart				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtStart			= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashAndCashEquivAtEnd				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashAndCashEquivAtEnd			= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashFlowInFinancing					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashFlowInFinancing				= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashFlowInInvesting					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashFlowInInvesting				= -2.1474836E09F;
						data.StockStatementCashFlow[1].CashFlowInOperating					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCashFlowInOperating				= -2.1474836E09F;
						data.StockStatementCashFlow[1].CurrentResultCashFlow				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateCurrentResultCashFlow			= -2.1474836E09F;
						data.StockStatementCashFlow[1].DecOrIncInAccountPayable				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountPayable			= -2.1474836E09F;
						data.StockStatementCashFlow[1].DecOrIncInAccountReceivable			= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDecOrIncInAccountReceivable		= -2.1474836E09F;
						data.StockStatementCashFlow[1].DecOrIncInInventory					= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDecOrIncInInventory				= -2.1474836E09F;
						data.StockStatementCashFlow[1].DepreciationAllocation				= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateDepreciationAllocation			= -2.1474836E09F;
						data.StockStatementCashFlow[1].NetIncome							= Integer.MIN_VALUE;
						data.StockStatementCashFlow[1].RateNetIncome						= -2.1474836E09F;					
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x10 is clear or the cash flow came back empty. Both rows then get
			// the int and float markers.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementCashFlow[i].CashFlowDateYear = 32767;
					data.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
					data.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
					data.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
					data.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
					data.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
					data.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
					data.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
					data.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
					data.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
					data.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
				}
			}

			// Reset so a filled cash flow cannot suppress marking the finance rate rows when bit
			// 0x20 is clear.
			bResult = false;

			// Bit 0x20 selects the finance rates. Their rows have no float fields.
			if ((nInfoFlag & 0x00000020) > 0)
			{
				FS_READ_COMPANY_FINANCE_RATE temp = new FS_READ_COMPANY_FINANCE_RATE();

				temp.byServiceId 				= data.Service;
				temp.dwInternalId 				= data.StkID;
				temp.bSupply 					= data.bSupply;
				
				// As with cash flow, the result is read straight after requestFinanceRateSupply
				// returns. A first row with year 0 means no finance rate data, and RetV is raised.
				requestFinanceRateSupply(temp);

				bResult = temp.FinanceRate[0].wDataYear != 0;

				if (bResult)
				{
					data.StockStatementFinRate[0].FinRateDateYear										= temp.FinanceRate[0].wDataYear;
					data.StockStatementFinRate[0].FinRateDateSeason										= (short) (DateConvert.MonthToSeason(temp.FinanceRate[0].byDataMonth) - 1);
					// Finance rates are copied as plain ints, without the division by 1000 used
					// for every rate above. They keep whatever scale the source uses, and a
					// consumer must not treat them like the float rates of the other statements.
					data.StockStatementFinRate[0].CurrentRate											= (int)temp.FinanceRate[0].lR501;
					data.StockStatementFinRate[0].QuickRate												= (int)temp.FinanceRate[0].lR502;
					data.StockStatementFinRate[0].IncomeGrowthRate										= (int)temp.FinanceRate[0].lR401;
					data.StockStatementFinRate[0].LiabilityRate											= (int)temp.FinanceRate[0].lR505;
					data.StockStatementFinRate[0].NetIncomeRate											= (int)temp.FinanceRate[0].lR108;
					data.StockStatementFinRate[0].NonOperatingIncomeExpenseRate							= (int)temp.FinanceRate[0].lR112;
					data.StockStatementFinRate[0].OperatingGrossMarginRate								= (int)temp.FinanceRate[0].lR105;
					data.StockStatementFinRate[0].OperatingIncomeRate									= (int)temp.FinanceRate[0].lR106;
					// StockholdersEquityRate has no source field here and is always
					// Integer.MIN_VALUE. This statement has only int values, so it uses no float
					// marker.
					data.StockStatementFinRate[0].StockholdersEquityRate								= Integer.MIN_VALUE;
					data.StockStatementFinRate[0].TimesInterestEarned									= (int)temp.FinanceRate[0].lR512;
					data.StockStatementFinRate[0].TotalAssetsTurnover									= (int)temp.FinanceRate[0].lR607;
					
					// Finance rate row 1 is copied unscaled, like row 0, and only when
					// bHasLastData is set.
					if(temp.bHasLastData)
					{
						data.StockStatementFinRate[1].FinRateDateYear										= temp.FinanceRate[1].wDataYear;
						data.StockStatementFinRate[1].FinRateDateSeason										= (short) (DateConvert.MonthToSeason(temp.FinanceRate[1].byDataMonth) - 1);
						data.StockStatementFinRate[1].CurrentRate											= (int)temp.FinanceRate[1].lR501;
						data.StockStatementFinRate[1].QuickRate												= (int)temp.FinanceRate[1].lR502;
						data.StockStatementFinRate[1].IncomeGrowthRate										= (int)temp.FinanceRate[1].lR401;
						data.StockStatementFinRate[1].LiabilityRate											= (int)temp.FinanceRate[1].lR505;
						data.StockStatementFinRate[1].NetIncomeRate											= (int)temp.FinanceRate[1].lR108;
						data.StockStatementFinRate[1].NonOperatingIncomeExpenseRate							= (int)temp.FinanceRate[1].lR112;
						data.StockStatementFinRate[1].OperatingGrossMarginRate								= (int)temp.FinanceRate[1].lR105;
						data.StockStatementFinRate[1].OperatingIncomeRate									= (int)temp.FinanceRate[1].lR106;
						data.StockStatementFinRate[1].StockholdersEquityRate								= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].TimesInterestEarned									= (int)temp.FinanceRate[1].lR512;
						data.StockStatementFinRate[1].TotalAssetsTurnover									= (int)temp.FinanceRate[1].lR607;
					}
					else
					{
						data.StockStatementFinRate[1].FinRateDateYear										= 32767;
						data.StockStatementFinRate[1].FinRateDateSeason										= 32767;
						data.StockStatementFinRate[1].CurrentRate											= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].QuickRate												= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].IncomeGrowthRate										= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].LiabilityRate											= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].NetIncomeRate											= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].NonOperatingIncomeExpenseRate							= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].OperatingGrossMarginRate								= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].OperatingIncomeRate									= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].StockholdersEquityRate								= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].TimesInterestEarned									= Integer.MIN_VALUE;
						data.StockStatementFinRate[1].TotalAssetsTurnover									= Integer.MIN_VALUE;	
					}
				}
				else
				{
					data.RetV = 1;
				}
			}

			// Reached when bit 0x20 is clear or no finance rate data came back. Every value in
			// both rows becomes Integer.MIN_VALUE, and year and season become 32767.
			if (!bResult)
			{
				for (int i = 0; i <= 1; ++i)
				{
					data.StockStatementFinRate[i].FinRateDateYear										= 32767;
					data.StockStatementFinRate[i].FinRateDateSeason										= 32767;
					data.StockStatementFinRate[i].CurrentRate											= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].QuickRate												= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].IncomeGrowthRate										= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].LiabilityRate											= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].NetIncomeRate											= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].NonOperatingIncomeExpenseRate							= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].OperatingGrossMarginRate								= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].OperatingIncomeRate									= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].StockholdersEquityRate								= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].TimesInterestEarned									= Integer.MIN_VALUE;
					data.StockStatementFinRate[i].TotalAssetsTurnover									= Integer.MIN_VALUE;
				}
			}
		}
	}

/**
 * Fills the FS_* request objects from base data reads. Integer.MIN_VALUE marks a field with no
 * value, and RetV 1 signals that a requested read returned no data.
 */
	private FS_READ_BROKER_STATUS m_BrokerStatus = null;

	private void fillFundamentalData(FS_STOCK_FUNDAMENT_DATA data) {

		int dwGetTradDate;
		// The trade date is YYYYMMDD. Year is value / 10000 and month is value % 10000 / 100, used
		// as both start and end of the single-month queries below.
		dwGetTradDate = currentTradeDate();

		int Service = data.InfoFlag;
		data.RetV = 0;
		// Stays Integer.MIN_VALUE unless bit 0x01 is set and the read succeeds; it is passed to
		// saveStockCapital either way.
		data.FndFundamentDate = Integer.MIN_VALUE;

		if ((Service & 0x01) > 0) {

			try {
				baseFileProcess.open();
				data.FndFundamentDate = baseFileProcess.ReadDataDate(
					17,
					data.StkID);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			// close() also runs after a caught SQLException, so each read pairs one open with one
			// close.
			baseFileProcess.close();

		}

		// Bit 0x20 is tested only inside this block, so the financial ratios are read only when
		// 0x02 or 0x04 is also set in Service.
		if ((Service & 0x06) > 0) {

			if ((Service & 0x02) > 0) {
				FS_READ_BASEDATA_CAPITAL capVal = new FS_READ_BASEDATA_CAPITAL();
				capVal.byServiceId = data.Service;
				capVal.dwInternalId = data.StkID;
				capVal.bSupply = data.bSupply;

				fillStockCapital(capVal, data.FndFundamentDate);

				// A zero data code means no capital data. RetV 1 reports this and every capital
				// field is marked empty.
				if (capVal.dwDataCode == 0) {

					data.RetV = 1;
					data.FndCapital = Integer.MIN_VALUE;
					data.FndCapitalShare = Integer.MIN_VALUE;
					data.FndFundHoldRate = Integer.MIN_VALUE;
					data.FndFundHoldRateChg = Integer.MIN_VALUE;
					data.FndTwfHoldRate = Integer.MIN_VALUE;
					data.FndTwfHoldRateChg = Integer.MIN_VALUE;
					data.FndBossHoldRate = Integer.MIN_VALUE;
					data.FndBossHoldRateChg = Integer.MIN_VALUE;

				} else {
					// The int literal 0x80000000 equals Integer.MIN_VALUE (-2147483648), so each
					// "!= 0x80000000" test in this class sends an incoming Integer.MIN_VALUE to
					// the branch that writes the same empty marker.
					if (capVal.dwCapital != 0x80000000) {

						// For 0x0FFFFFFF, FndCapital is marked empty but FndCapitalShare still
						// gets the raw value. Otherwise FndCapital is ten times the share figure,
						// e.g. 1234 gives 12340.
						if (capVal.dwCapital == 0x0FFFFFFF)
							data.FndCapital = Integer.MIN_VALUE;
						else
							data.FndCapital = capVal.dwCapital * 10;

						data.FndCapitalShare = capVal.dwCapital;
					}

					else {
						data.FndCapital = Integer.MIN_VALUE;
						data.FndCapitalShare = Integer.MIN_VALUE;
					}

					data.FndFundHoldRate = capVal.wFundRate; // 基金持股比
					// A value of 16383 in any of the six holding rates is mapped to
					// Integer.MIN_VALUE.
					if (data.FndFundHoldRate == 16383)
						data.FndFundHoldRate = Integer.MIN_VALUE;

					data.FndFundHoldRateChg = capVal.wFundChange; // 基金持股比異動
					if (data.FndFundHoldRateChg == 16383)
						data.FndFundHoldRateChg = Integer.MIN_VALUE;

					data.FndTwfHoldRate = capVal.wForeignRate; // 外資持股比
					if (data.FndTwfHoldRate == 16383)
						data.FndTwfHoldRate = Integer.MIN_VALUE;

					data.FndTwfHoldRateChg = capVal.wForeignChange; // 外資持股比異動
					if (data.FndTwfHoldRateChg == 16383)
						data.FndTwfHoldRateChg = Integer.MIN_VALUE;

					data.FndBossHoldRate = capVal.wDirectorRate; // 董監持股比
					if (data.FndBossHoldRate == 16383)
						data.FndBossHoldRate = Integer.MIN_VALUE;

					data.FndBossHoldRateChg = capVal.wDirectorChange; // 董監持股比異動
					if (data.FndBossHoldRateChg == 16383)
						data.FndBossHoldRateChg = Integer.MIN_VALUE;

				}
			}

			if ((Service & 0x24) > 0) {
				FS_READ_BASEDATA_FINANCIAL_ANALYSIS AnalVal = new FS_READ_BASEDATA_FINANCIAL_ANALYSIS();
				AnalVal.byServiceId = data.Service;
				AnalVal.dwInternalId = data.StkID;
				AnalVal.bSupply = data.bSupply;

				fillFinancialAnalysis(AnalVal);

				if (AnalVal.dwDataCode != 0) {

					if ((Service & 0x04) > 0) {
						for (int i = 0; i < 5; i++) {

							// Each name is cleared first; the rate is copied only for entries with
							// a non-empty name. The loop assumes at least five entries in
							// FndHolderFive, wHoldRate and StockHolder.
							data.FndHolderFive[i].setLength(0);
							if (AnalVal.StockHolder[i].sHolderName.length() > 0) {
								data.wHoldRate[i] = AnalVal.StockHolder[i].wHoldRate;
								data.FndHolderFive[i].append(AnalVal.StockHolder[i].sHolderName);
							}
						}
					}

					else {
						for (int i = 0; i < 5; i++) {
							data.wHoldRate[i] = 0;
							data.FndHolderFive[i].setLength(0);
						}
					}

					if ((Service & 0x20) > 0) {

						if (AnalVal.dwIndebtedRate != 0x80000000)

							data.FndFinLiabAssetRate = AnalVal.dwIndebtedRate; // 負債比
						else
							data.FndFinLiabAssetRate = Integer.MIN_VALUE;

						if (AnalVal.lTradeRate != 0x80000000)
							data.FndFinOpProfitRate = (int)AnalVal.lTradeRate; // 營業利益率
						else
							data.FndFinOpProfitRate = Integer.MIN_VALUE;

						if (AnalVal.lAfterTaxRate != 0x80000000)
							data.FndFinOpNetProfitRate = (int)AnalVal.lAfterTaxRate; // 營業純益率
						else
							data.FndFinOpNetProfitRate = Integer.MIN_VALUE;

						if (AnalVal.lAvgCollectPayDay != 0x80000000)
							data.FndFinCollectAvgDay = (int)AnalVal.lAvgCollectPayDay; // 平均收帳天數
						else
							data.FndFinCollectAvgDay = Integer.MIN_VALUE;

						if (AnalVal.lAvgSellDay != 0x80000000)
							data.FndFinSaleCargoAvgDay = (int)AnalVal.lAvgSellDay; // 平均售貨天數
						else
							data.FndFinSaleCargoAvgDay = Integer.MIN_VALUE;
					}

					else {
						data.FndFinLiabAssetRate = Integer.MIN_VALUE;
						data.FndFinOpProfitRate = Integer.MIN_VALUE;
						data.FndFinOpNetProfitRate = Integer.MIN_VALUE;
						data.FndFinCollectAvgDay = Integer.MIN_VALUE;
						data.FndFinSaleCargoAvgDay = Integer.MIN_VALUE;
					}

				}

				else {

					data.RetV = 1;
					data.FndFinLiabAssetRate = Integer.MIN_VALUE;
					data.FndFinOpProfitRate = Integer.MIN_VALUE;
					data.FndFinOpNetProfitRate = Integer.MIN_VALUE;
					data.FndFinCollectAvgDay = Integer.MIN_VALUE;
					data.FndFinSaleCargoAvgDay = Integer.MIN_VALUE;
				}
			}
		}

		if ((Service & 0x18) > 0) {
			if ((Service & 0x08) > 0) {

				FS_READ_BASEDATA_MONTHLY_INCOME MonVal = new FS_READ_BASEDATA_MONTHLY_INCOME();
				FS_READ_BASEDATA_COUNT_MONTHLY_INCOME MonAccVal = new FS_READ_BASEDATA_COUNT_MONTHLY_INCOME();
				MonVal.byServiceId = data.Service;
				MonVal.dwInternalId = data.StkID;
				short startYear = (short)(dwGetTradDate / 10000);
				byte startMonth = (byte)(dwGetTradDate % 10000 / 100);
				MonVal.wStartYear = startYear;
				MonVal.byStartMonth = startMonth;
				MonVal.wEndYear = startYear;
				MonVal.byEndMonth = startMonth;
				MonVal.bSupply = data.bSupply;

				loadMonthlyIncome(MonVal);

				MonAccVal.byServiceId = data.Service;
				MonAccVal.dwInternalId = data.StkID;
				MonAccVal.wStartYear = startYear;
				MonAccVal.byStartMonth = startMonth;
				MonAccVal.wEndYear = startYear;
				MonAccVal.byEndMonth = startMonth;
				MonAccVal.bSupply = data.bSupply;

				loadM568CountMonthlyIncome(MonAccVal);

				// Both the monthly and the accumulated reads must return a record; otherwise all
				// nine monthly fields are marked empty.
				if (MonAccVal.nRecords > 0 && MonVal.nRecords > 0) {

					// The monthly date is built as YYYYMM00, with the day digits left at zero.
					data.FndOpInMthDate = MonVal.MonthlyIncome[0].wYear * 10000
						+ MonVal.MonthlyIncome[0].byMonth
						* 100;

					if (MonVal.MonthlyIncome[0].lIncome != 0x80000000)
						data.FndOpInMth = (int)MonVal.MonthlyIncome[0].lIncome; // 當月營收
					else
						data.FndOpInMth = Integer.MIN_VALUE;

					if (MonVal.MonthlyIncome[0].lQEBT != 0x80000000)
						data.FndOpInSurplusMth = (int)MonVal.MonthlyIncome[0].lQEBT; // 當月稅前純益
					else
						data.FndOpInSurplusMth = Integer.MIN_VALUE;

					if (MonVal.MonthlyIncome[0].lIncomeGrowRate != 0x80000000)
						data.FndOpInMthGrowthPrevMth = (int)MonVal.MonthlyIncome[0].lIncomeGrowRate; // 當月營收成長
					else
						data.FndOpInMthGrowthPrevMth = Integer.MIN_VALUE;

					if (MonVal.MonthlyIncome[0].lLastIncomeGrowRate != 0x80000000)
						data.FndOpInMthGrowthPrevYear = (int)MonVal.MonthlyIncome[0].lLastIncomeGrowRate; // 當月營收年成長
					else
						data.FndOpInMthGrowthPrevYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lYearIncome != 0x80000000)
						data.FndOpInMthAllYear = (int)MonAccVal.CountMonthlyIncome[0].lYearIncome; // 累計營收
					else
						data.FndOpInMthAllYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lEBT != 0x80000000)
						data.FndOpInSurplusMthAllYear = (int)MonAccVal.CountMonthlyIncome[0].lEBT; // 累計稅前純益
					else
						data.FndOpInSurplusMthAllYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lLastIncomeGrowRate != 0x80000000)
						data.FndOpInAllGrowthPrevYear = (int)MonAccVal.CountMonthlyIncome[0].lLastIncomeGrowRate; // 累計營收成長
					else
						data.FndOpInAllGrowthPrevYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lLastEBTGrowRate != 0x80000000)
						data.FndOpInSurplusPrevYear = (int)MonAccVal.CountMonthlyIncome[0].lLastEBTGrowRate;
					else
						data.FndOpInSurplusPrevYear = Integer.MIN_VALUE;

				}

				else {

					data.FndOpInMthDate = Integer.MIN_VALUE;
					data.FndOpInMth = Integer.MIN_VALUE;
					data.FndOpInSurplusMth = Integer.MIN_VALUE;
					data.FndOpInMthGrowthPrevMth = Integer.MIN_VALUE;
					data.FndOpInMthGrowthPrevYear = Integer.MIN_VALUE;
					data.FndOpInMthAllYear = Integer.MIN_VALUE;
					data.FndOpInSurplusMthAllYear = Integer.MIN_VALUE;
					data.FndOpInAllGrowthPrevYear = Integer.MIN_VALUE;
					data.FndOpInSurplusPrevYear = Integer.MIN_VALUE;

				}
			}

			if ((Service & 0x10) > 0) {

				FS_READ_BASEDATA_SEASON_INCOME SeaVal = new FS_READ_BASEDATA_SEASON_INCOME();
				SeaVal.byServiceId = data.Service;
				SeaVal.dwInternalId = data.StkID;
				SeaVal.wEndYear = SeaVal.wStartYear = (short)(dwGetTradDate / 10000);
				SeaVal.byEndSeason = SeaVal.byEndSeason = (byte)(dwGetTradDate % 10000 / 100);
				SeaVal.bSupply = data.bSupply;

				fillM568SeasonIncome(SeaVal);

				if (SeaVal.nRecords > 0) {

					// The season date is year * 10000 plus the season number in the last digits, a
					// different layout from the monthly YYYYMM00 date.
					data.FndOpInSsnDate = SeaVal.SeasonIncome[0].wYear * 10000
						+ SeaVal.SeasonIncome[0].bySeason;

					if (SeaVal.SeasonIncome[0].lYearEPS != 0x80000000)
						data.FndOpSurplusSsnAllYearPerShare = (int)SeaVal.SeasonIncome[0].lYearEPS;
					else
						data.FndOpSurplusSsnAllYearPerShare = Integer.MIN_VALUE;

					if (SeaVal.SeasonIncome[0].lPriceTR307 != 0x80000000)
						data.FndOpRatePriceWorth = (int)SeaVal.SeasonIncome[0].lPriceTR307; // 股價淨值比
					else
						data.FndOpRatePriceWorth = Integer.MIN_VALUE;

					if (SeaVal.SeasonIncome[0].lQTREPS != 0x80000000)
						data.FndOpSurplusSsnPerShare = (int)SeaVal.SeasonIncome[0].lQTREPS;
					else
						data.FndOpSurplusSsnPerShare = Integer.MIN_VALUE;

					if (SeaVal.SeasonIncome[0].lTR307 != 0x80000000)
						data.FndOpNetWorthPerShare = (int)SeaVal.SeasonIncome[0].lTR307;
					else
						data.FndOpNetWorthPerShare = Integer.MIN_VALUE;
				}

				else {

					data.FndOpInSsnDate = Integer.MIN_VALUE;
					data.FndOpSurplusSsnPerShare = Integer.MIN_VALUE;
					data.FndOpSurplusSsnAllYearPerShare = Integer.MIN_VALUE;
					data.FndOpNetWorthPerShare = Integer.MIN_VALUE;
					data.FndOpRatePriceWorth = Integer.MIN_VALUE;
					data.FndOpInSsnGrowthPrevSsn = Integer.MIN_VALUE;
					data.FndOpSurplusPreformPerShare = Integer.MIN_VALUE;
				}
			}
		}

	}

	private void fillProductContent(FS_PRODUCT_CONTENT data) {

		FS_READ_BASEDATA_FINANCIAL_ANALYSIS AnalVal = new FS_READ_BASEDATA_FINANCIAL_ANALYSIS();
		data.RetV = 0;

		AnalVal.byServiceId = data.Service;
		AnalVal.dwInternalId = data.StkID;
		AnalVal.bSupply = data.bSupply;

		fillFinancialAnalysis(AnalVal);

		if (AnalVal.dwDataCode != 0) {

			// Only the first wProductNum entries are rewritten here, while the no-data branch
			// clears a fixed five.
			for (int i = 0; i < AnalVal.wProductNum; i++) {
				data.ProductContent[i].setLength(0);
				data.ProductContent[i].append(AnalVal.sProductName[i]);
				data.wProductRate[i] = AnalVal.wProductRate[i];
			}

		}

		else {
			for (int i = 0; i < 5; i++) {
				data.ProductContent[i].setLength(0);
				data.wProductRate[i] = 0;
			}
			data.RetV = 1;
		}

	}

	private void readBrokerDataDate(FS_READ_BASEDATA_BROKER_INOUT brkRead) {
		int expectMarketTime;

		// With bGetDayOnly the date for type 27 is split into year, month and day. If the read
		// fails the value stays 0 and all three parts become 0.
		if (brkRead.bGetDayOnly == true) {
			expectMarketTime = 0;
			try {
				baseFileProcess.open();
				expectMarketTime = baseFileProcess.ReadDataDate(
					27,
					brkRead.dwInternalId);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();

			brkRead.wDataYear = (short)(expectMarketTime / 10000);
			brkRead.byDataMonth = (byte)(expectMarketTime % 10000 / 100);
			brkRead.byDataDay = (byte)(expectMarketTime % 100);
		} else {
			int nRet = fillBrokerInout(brkRead);
			// A result of 2 triggers checkBrokerTableSupply, at most three times while counter
			// stays below 3; this method does not reset it.
			if ((nRet == 2)
				&& (counter < 3)) {
				checkBrokerTableSupply();
				counter++;
			}

		}
	}

	private void fillWarrantData(FS_STOCK_WARRANT_READ data) {

		int infoFlag;
		infoFlag = data.InfoFlag;

		data.RetV = 0;

		// 讀取日期資訊
		try {
			baseFileProcess.open();
			data.ReceiveDate = baseFileProcess.ReadDataDate(
				28,
				data.StockSeq);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		// infoFlag is matched by exact value, not as a bit set, so any other value fills nothing
		// beyond ReceiveDate.
		if (infoFlag == 0x01) {
			try {
				baseFileProcess.open();
				// Overwrites the type 28 date read above with the type 29 date.
				data.ReceiveDate = baseFileProcess.ReadDataDate(
					29,
					data.StockSeq);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();

			FS_READ_BASEDATA_STOCK_CHART ChartVal = new FS_READ_BASEDATA_STOCK_CHART();
			ChartVal.byServiceId = data.Service;
			ChartVal.dwInternalId = data.StockSeq;
			ChartVal.bSupply = data.bSupply;

			fillStockChart(ChartVal);

			if (ChartVal.byStockCount > 0) {
				data.DataNum = 1;
				data.StockWarrantData[0].StkID = ChartVal.dwInternalId;
				data.StockWarrantData[0].WarArriveDate = ChartVal.dwExpDate;
				data.StockWarrantData[0].WarExecutePrice = ChartVal.dwFulfill;
				// The three WarStockProportion slots carry the limit mark, limit price and set
				// price.
				data.StockWarrantData[0].WarStockProportion[0] = ChartVal.wLimitMark;
				data.StockWarrantData[0].WarStockProportion[1] = ChartVal.dwLimitPrice;
				data.StockWarrantData[0].WarStockProportion[2] = ChartVal.dwSetPrice;

				short i;
				// Copying stops at 512 and the terminator then goes at index i, so WarStockID
				// needs at least 513 slots when the count reaches 512.
				for (i = 0; i < ChartVal.byStockCount
					&& i < 512; i++)
					data.StockWarrantData[0].WarStockID[i] = ChartVal.StockId[i];

				// end-of-list marker
				data.StockWarrantData[0].WarStockID[i] = 255;

			}

			else
				data.DataNum = 0;

		}

		else if (infoFlag == 0x02) {

			FS_READ_BASEDATA_ANALYSIS LinkVal = new FS_READ_BASEDATA_ANALYSIS();
			LinkVal.byServiceId = data.Service;
			LinkVal.dwInternalId = data.StockSeq;
			LinkVal.bSupply = data.bSupply;
			LinkVal.wStartTop = data.wStartTop;

			fillBaseAnalysis(LinkVal);

			if (LinkVal.wStockCount > 0) {

				// A replacement array starts with only null entries, so every slot up to
				// wStockCount is allocated below; entries of the old array are not carried over.
				if (LinkVal.wStockCount > data.StockWarrantData.length)
					data.StockWarrantData = new FS_STOCK_WARRANT_READ.STOCK_WARRANT_DATA[LinkVal.wStockCount];

				int i;
				for (i = 0; i < LinkVal.wStockCount; i++) {

					if (data.StockWarrantData[i] == null)
						data.StockWarrantData[i] = new FS_STOCK_WARRANT_READ().new STOCK_WARRANT_DATA();

					data.StockWarrantData[i].StkID = data.StockSeq;
					data.StockWarrantData[i].WarStockID[0] = LinkVal.Stock[i].wStockId;
					data.StockWarrantData[i].WarStockID[1] = LinkVal.Stock[i].byCategory;
					// wRate is scaled by 10 and wDelta by 100 when copied.
					data.StockWarrantData[i].WarStockProportion[0] = LinkVal.Stock[i].wRate * 10;
					data.StockWarrantData[i].WarArriveDate = LinkVal.Stock[i].dwExpDate;
					data.StockWarrantData[i].WarClosePrice = LinkVal.Stock[i].dwClosePrice;
					data.StockWarrantData[i].WarDelta = LinkVal.Stock[i].wDelta * 100;
					data.StockWarrantData[i].WarExecutePrice = LinkVal.Stock[i].dwFulfill;
					data.StockWarrantData[i].WarFairPrice = (int)LinkVal.Stock[i].lCall;
					data.StockWarrantData[i].WarHistVolatility = LinkVal.Stock[i].wAvolt;
					data.StockWarrantData[i].WarImpliedVolatility = (int)LinkVal.Stock[i].lAivolt;
				}

				data.DataNum = LinkVal.wStockCount;
			}

			else
				data.DataNum = 0;
		}

	}

	/**
	 * Returns false with nStatus 1 when the analysis lists no stocks. Otherwise sends notification
	 * 1062 for wStkSeq and returns true with nStatus 0.
	 */
	private boolean checkStockBase(FS_STK_BASE_CHECK data) {
		FS_READ_BASEDATA_ANALYSIS LinkVal = new FS_READ_BASEDATA_ANALYSIS();
		LinkVal.byServiceId = 21;
		LinkVal.dwInternalId = data.wStkSeq;
		LinkVal.wStartTop = 0;

		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataBaseAnalysis(
				data.wStkSeq,
				LinkVal);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		// bSupply is set after the direct file read and before fillBaseAnalysis.
		LinkVal.bSupply = data.bSupply;
		fillBaseAnalysis(LinkVal);

		if (LinkVal.wStockCount == 0) {
			data.nStatus = 1;
			return false;
		} else {
			Notify(
				(short) 1062,
				data.wStkSeq,
				null);
		}

		data.nStatus = 0;
		return true;
	}

	private void fillOptionData(FS_STOCK_OPTION_DATA data) {
		data.RetV = 0;

		try {
			baseFileProcess.open();
			data.OptDate = baseFileProcess.ReadDataDate(
				29,
				data.StkID);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		FS_READ_BASEDATA_STOCK_CHART ChartVal = new FS_READ_BASEDATA_STOCK_CHART();
		ChartVal.byServiceId = data.Service;
		ChartVal.dwInternalId = data.StkID;
		ChartVal.bSupply = data.bSupply;

		fillStockChart(ChartVal);

		if (ChartVal.byStockCount > 0) {
			data.OptArriveDate = ChartVal.dwExpDate;
			data.OptExecutePrice = ChartVal.dwFulfill;

			short i;
			// Copying stops at 8 and the 255 terminator goes at index i, so OptStockID needs at
			// least nine slots.
			for (i = 0; i < ChartVal.byStockCount
				&& i < 8; i++) {
				data.OptStockID[i] = ChartVal.StockId[i];
				// No proportion is filled for options; each copied slot is marked empty.
				data.OptStockProportion[i] = Integer.MIN_VALUE;
			}

			// end-of-list marker
			data.OptStockID[i] = 255;
		}

		else {
			// With no chart data the list is terminated at index 0 and the first proportion is
			// marked empty.
			data.OptArriveDate = Integer.MIN_VALUE;
			data.OptExecutePrice = Integer.MIN_VALUE;
			data.OptStockID[0] = 255;
			data.OptStockProportion[0] = Integer.MIN_VALUE;
		}

	}


    /**
     * Fills lpFin in place from five separately requested sections, chosen by bits of
     * lpFin.InfoFlag. Every StockStatement* array in lpFin must already hold at least 16 non-null
     * elements, because each section loop writes indices 0..15 without checking length or null.
     * RetV ends as 0 when every requested section returned at least one row with a nonzero year,
     * and 1 otherwise.
     */
    private void loadFinStateData2(FS_READ_STOCK_FINSTATE_DATA lpFin) {
        int i;
        boolean IsAssetRead, IsLiabilityRead, IsIncomeRead, IsCashFlowRead, IsFinRateRead;

        // RetV only ever moves from 0 to 1 below. Once one requested section comes back empty, a
        // later section that reads fine does not reset it, so it must start at 0 here.
        lpFin.RetV = 0;

        // The flag is read once, so every section test below sees the same bits for the whole
        // call.
        int nInfoFlag = lpFin.InfoFlag;
        // Read Dates First
        try {

            // baseFileProcess must be non-null before this method runs. It is opened and closed
            // within each call, so no file state is held between calls.
            baseFileProcess.open();
            // The date fields keep whatever values they held before the call when a SQLException
            // interrupts this block. A field assigned before the exception keeps its new value,
            // and the ones after it keep their old values.
            lpFin.FinStatementDate = baseFileProcess.ReadDataDate(33, lpFin.StkID);
            lpFin.StatementAssetDate = baseFileProcess.ReadDataDate(33, lpFin.StkID);
            lpFin.StatementLiabilityDate = baseFileProcess.ReadDataDate(34, lpFin.StkID);
            lpFin.StatementIncomeDate = baseFileProcess.ReadDataDate(35, lpFin.StkID);
            lpFin.StatementCashFlowDate = baseFileProcess.ReadDataDate(36, lpFin.StkID);
            lpFin.StatementFinRateDate = baseFileProcess.ReadDataDate(37, lpFin.StkID);
        } catch (SQLException e) {
            // A SQLException is logged and swallowed, so a failed date read does not stop the
            // statement requests below. It also does not change RetV.
            KernelLog.d("SQLException", e.toString());
        }
        // This call sits outside the try, so it still runs after a caught SQLException. Any other
        // exception thrown from the block skips it.
        baseFileProcess.close();

        // Bits 0x02..0x20 select asset, liability, income, cash flow and finance rate data
        if ((nInfoFlag & 0x3E) > 0) {
            // When none of bits 0x02..0x20 are set, the outer test skips everything, and all five
            // arrays keep the contents they had before the call. Bit 0x01 and bits above 0x20 are
            // never examined here.
            if ((nInfoFlag & 2) > 0) {
                // This becomes true as soon as any one of the 16 returned rows carries a nonzero
                // year. An all-empty response leaves it false.
                IsAssetRead = false;
                FS_READ_COMPANY_ASSETS rca = new FS_READ_COMPANY_ASSETS();
                rca.byServiceId = lpFin.Service;
                rca.dwInternalId = lpFin.StkID;
                rca.bSupply = lpFin.bSupply;
                // The request fills rca.Assets, and the loop below reads 16 entries from it. The
                // response array therefore needs at least 16 non-null elements.
                requestAssetsM568(rca);
                for (i = 0; i < 16; i++) {
                    // A year of 0 marks an empty slot in the response. Such a slot is written as a
                    // "no data" row rather than copied, so row i of the output always corresponds
                    // to slot i of the response.
                    if (rca.Assets[i].wDataYear != 0) {
                        lpFin.StockStatementAsset[i].AssetDateYear = rca.Assets[i].wDataYear;
                        // The season stored is one less than what DateConvert.MonthToSeason
                        // returns, narrowed to short.
                        lpFin.StockStatementAsset[i].AssetDateSeason = (short) (DateConvert.MonthToSeason(rca.Assets[i].byDataMonth) - 1);
                        lpFin.StockStatementAsset[i].AccountAndNoteReceivable = rca.Assets[i].dwRecvAccAndNote;
                        // Percent fields arrive as integers scaled by 1000 and are divided in
                        // float. For example, 25300 becomes 25.3f, and -1500 becomes -1.5f.
                        lpFin.StockStatementAsset[i].RateAccountAndNoteReceivable = (float)rca.Assets[i].dwRecvANPercent / (float)1000;
                        lpFin.StockStatementAsset[i].CashAndCashEquiv = rca.Assets[i].dwCash;
                        lpFin.StockStatementAsset[i].RateCashAndCashEquiv = (float)rca.Assets[i].dwCashPercent / (float)1000;
                        lpFin.StockStatementAsset[i].CurrentAsset = rca.Assets[i].dwFluidAsset;
                        lpFin.StockStatementAsset[i].RateCurrentAsset = (float)rca.Assets[i].dwFluidAssetPercent / (float)1000;
                        lpFin.StockStatementAsset[i].FixedAsset = rca.Assets[i].dwFixedAsset;
                        lpFin.StockStatementAsset[i].RateFixedAsset = (float)rca.Assets[i].dwFixedAssetPercent / (float)1000;
                        lpFin.StockStatementAsset[i].Inventory = rca.Assets[i].dwGoodKeptInStock;
                        lpFin.StockStatementAsset[i].RateInventory = (float)rca.Assets[i].dwGoodPercent / (float)1000;
                        lpFin.StockStatementAsset[i].LongTermInvestment = rca.Assets[i].dwLongTermInvest;
                        lpFin.StockStatementAsset[i].RateLongTermInvestment = (float)rca.Assets[i].dwLongTermInvestPercent / (float)1000;
                        lpFin.StockStatementAsset[i].ShortTermInvestment = rca.Assets[i].dwShortTermInvest;
                        lpFin.StockStatementAsset[i].RateShortTermInvestment = (float)rca.Assets[i].dwShortTermInvestPercent / (float)1000;
                        lpFin.StockStatementAsset[i].TotalAsset = rca.Assets[i].dwAssetAmount;
                        lpFin.StockStatementAsset[i].RateTotalAsset = (float)rca.Assets[i].dwAssetAmountPercent / (float)1000;
                        IsAssetRead = true;
                    } else {
                        // Empty rows use three sentinels: 32767 (Short.MAX_VALUE) for year and
                        // season, Integer.MIN_VALUE for amounts, and -2.1474836E09F for rates.
                        // Readers of these structures must test for these sentinel values, not for
                        // 0, because 0 is a legitimate amount or rate.
                        lpFin.StockStatementAsset[i].AssetDateYear = 32767;
                        lpFin.StockStatementAsset[i].AssetDateSeason = 32767;
                        lpFin.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
                        // The float literal rounds to exactly -2^31 (-2147483648f). Floats near
                        // 2^31 are 128 to 256 apart, so -2147483600 snaps to that neighbour. The
                        // rate sentinel therefore equals (float) Integer.MIN_VALUE.
                        lpFin.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateInventory = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
                        lpFin.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
                        lpFin.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
                    }
                }
                // This is reached only when the asset bit was requested and all 16 slots had year
                // 0.
                if (!IsAssetRead) {
                    lpFin.RetV = 1;
                }
            } else {
                // A section that was not requested is treated the same as one that came back
                // empty, so the block below resets it. The only difference is that RetV is not
                // set.
                IsAssetRead = false;
            }

            // Resetting all 16 rows here means a section left unrequested or returned empty never
            // exposes values from an earlier call on the same lpFin.
            if (!IsAssetRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementAsset[i].AssetDateYear = 32767;
                    lpFin.StockStatementAsset[i].AssetDateSeason = 32767;
                    lpFin.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateInventory = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
                    lpFin.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
                    lpFin.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
                }
            }

            // The liability section follows the same request, copy and reset pattern as the asset
            // section. Its response is read from rcbs.BalanceSheet.
            if ((nInfoFlag & 4) > 0) {
                IsLiabilityRead = false;

                FS_READ_COMPANY_BALANCE_SHEET rcbs = new FS_READ_COMPANY_BALANCE_SHEET();
                rcbs.byServiceId = lpFin.Service;
                rcbs.dwInternalId = lpFin.StkID;
                rcbs.bSupply = lpFin.bSupply;
                requestBalanceSheetM568(rcbs);
                for (i = 0; i < 16; i++) {
                    if (rcbs.BalanceSheet[i].wDataYear != 0) {
                        lpFin.StockStatementLiability[i].LiabilityDateYear = rcbs.BalanceSheet[i].wDataYear;
                        lpFin.StockStatementLiability[i].LiabilityDateSeason = (short) (DateConvert.MonthToSeason(rcbs.BalanceSheet[i].byDataMonth) - 1);
                        lpFin.StockStatementLiability[i].AccountAndNotePayable = rcbs.BalanceSheet[i].dwPayAccAndNote;
                        lpFin.StockStatementLiability[i].RateAccountAndNotePayable = (float)rcbs.BalanceSheet[i].dwPayANPercent / (float)1000;
                        lpFin.StockStatementLiability[i].CurrentLiability = rcbs.BalanceSheet[i].dwFluidDebt;
                        lpFin.StockStatementLiability[i].RateCurrentLiability = (float)rcbs.BalanceSheet[i].dwFluidDebtPercent / (float)1000;
                        lpFin.StockStatementLiability[i].LongTermBorrowing = rcbs.BalanceSheet[i].dwLongBorrow;
                        lpFin.StockStatementLiability[i].RateLongTermBorrowing = (float)rcbs.BalanceSheet[i].dwLongBorrowPercent / (float)1000;
                        lpFin.StockStatementLiability[i].ShortTermBorrowing = rcbs.BalanceSheet[i].dwShortBorrow;
                        lpFin.StockStatementLiability[i].RateShortTermBorrowing = (float)rcbs.BalanceSheet[i].dwShortBorrowPercent / (float)1000;
                        // The l-prefixed fields are narrowed to int, which keeps only their low 32
                        // bits. A value outside the int range wraps and can change sign. For
                        // example, 2^31 becomes -2^31, which is the same as the amount sentinel.
                        lpFin.StockStatementLiability[i].StockholdersEquity = (int)rcbs.BalanceSheet[i].lRightsAmount;
                        lpFin.StockStatementLiability[i].RateStockholdersEquity = (float)rcbs.BalanceSheet[i].lRightsAmountPercent / (float)1000;
                        lpFin.StockStatementLiability[i].SurplusAndEarning = (int)rcbs.BalanceSheet[i].lAccAndProfit;
                        lpFin.StockStatementLiability[i].RateSurplusAndEarning = (float)rcbs.BalanceSheet[i].lAccAndProfitPercent / (float)1000;
                        lpFin.StockStatementLiability[i].TotalLiability = rcbs.BalanceSheet[i].dwBorrowAmount;
                        lpFin.StockStatementLiability[i].RateTotalLiability = (float)rcbs.BalanceSheet[i].dwBorrowAmountPercent / (float)1000;
                        lpFin.StockStatementLiability[i].LiabilityAndStockholdersEquity = rcbs.BalanceSheet[i].dwBorrowAndRights;
                        lpFin.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = (float)rcbs.BalanceSheet[i].dwBorrowAndRightsPercent / (float)1000;
                        // Sum and RateSum are not filled from the response, so even a populated
                        // row carries the "no data" sentinels for them.
                        lpFin.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateSum = -2.1474836E09F;

                        IsLiabilityRead = true;
                    } else {
                        lpFin.StockStatementLiability[i].LiabilityDateYear = 32767;
                        lpFin.StockStatementLiability[i].LiabilityDateSeason = 32767;
                        lpFin.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
                        lpFin.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
                        lpFin.StockStatementLiability[i].RateSum = -2.1474836E09F;
                    }
                }
                // Unlike the other sections, this test has no braces. Only the RetV assignment
                // belongs to it.
                if (!IsLiabilityRead)
                    lpFin.RetV = 1;
            } else {
                IsLiabilityRead = false;
            }

            // Reaching this block with the liability bit set means every slot was empty. That also
            // holds for the later sections.
            if (!IsLiabilityRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementLiability[i].LiabilityDateYear = 32767;
                    lpFin.StockStatementLiability[i].LiabilityDateSeason = 32767;
                    lpFin.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
                    lpFin.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
                    lpFin.StockStatementLiability[i].RateSum = -2.1474836E09F;
                }
            }

            if ((nInfoFlag & 8) > 0) {
                IsIncomeRead = false;

                // The income section reads rcis.IncomeStatement. Every amount field in this
                // section is narrowed from a long, so the wrap-around rule above applies to all of
                // them.
                FS_READ_COMPANY_INCOME_STATEMENT rcis = new FS_READ_COMPANY_INCOME_STATEMENT();
                rcis.byServiceId = lpFin.Service;
                rcis.dwInternalId = lpFin.StkID;
                rcis.bSupply = lpFin.bSupply;
                requestIncomeStatementM568(rcis);
                for (i = 0; i < 16; i++) {
                    if (rcis.IncomeStatement[i].wDataYear != 0) {
                        lpFin.StockStatementIncome[i].IncomeDateYear = rcis.IncomeStatement[i].wDataYear;
                        lpFin.StockStatementIncome[i].IncomeDateSeason = (short) (DateConvert.MonthToSeason(rcis.IncomeStatement[i].byDataMonth) - 1);
                        lpFin.StockStatementIncome[i].OperatingCost = (int)rcis.IncomeStatement[i].lT3200;
                        lpFin.StockStatementIncome[i].RateOperatingCost = (float)rcis.IncomeStatement[i].lRT3200 / (float)1000;
                        // EPS is copied as a narrowed integer with no division by 1000, unlike the
                        // Rate* fields. Any scaling it carries is passed through unchanged.
                        lpFin.StockStatementIncome[i].EPS = (int)rcis.IncomeStatement[i].lEPS;
                        lpFin.StockStatementIncome[i].OperatingGrossMargin = (int)rcis.IncomeStatement[i].lT3295;
                        lpFin.StockStatementIncome[i].RateOperatingGrossMargin = (float)rcis.IncomeStatement[i].lRT3295 / (float)1000;
                        lpFin.StockStatementIncome[i].OperatingIncome = (int)rcis.IncomeStatement[i].lBusinessProfit;
                        lpFin.StockStatementIncome[i].RateOperatingIncome = (float)rcis.IncomeStatement[i].lBusinessProfitPercent / (float)1000;
                        lpFin.StockStatementIncome[i].NetIncome = (int) rcis.IncomeStatement[i].lT3950;
                        lpFin.StockStatementIncome[i].RateNetIncome = (float)rcis.IncomeStatement[i].lRT3950 / (float)1000;
                        lpFin.StockStatementIncome[i].NetOperatingIncome = (int) rcis.IncomeStatement[i].lIncomeValue;
                        lpFin.StockStatementIncome[i].RateNetOperatingIncome = (float)rcis.IncomeStatement[i].lIncomeValuePercent / (float)1000;
                        lpFin.StockStatementIncome[i].InvestmentGain = (int) rcis.IncomeStatement[i].lInvestProfit;
                        lpFin.StockStatementIncome[i].RateInvestmentGain = (float)rcis.IncomeStatement[i].lInvestProfitPercent / (float)1000;
                        lpFin.StockStatementIncome[i].ForeignExchangeGain = (int) rcis.IncomeStatement[i].lS2;
                        lpFin.StockStatementIncome[i].RateForeignExchangeGain = (float)rcis.IncomeStatement[i].lRS2 / (float)1000;
                        lpFin.StockStatementIncome[i].SaleOfAssetGain = (int) rcis.IncomeStatement[i].lActionProfit;
                        lpFin.StockStatementIncome[i].RateSaleOfAssetGain = (float)rcis.IncomeStatement[i].lActionProfitPercent / (float)1000;
                        // The income response does not carry these five fields. Even a row with a
                        // real year therefore reports them as "no data".
                        lpFin.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;

                        IsIncomeRead = true;
                    } else {
                        lpFin.StockStatementIncome[i].IncomeDateYear = 32767;
                        lpFin.StockStatementIncome[i].IncomeDateSeason = 32767;
                        lpFin.StockStatementIncome[i].OperatingCost = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingCost = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateNetIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
                        lpFin.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
                        lpFin.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
                    }
                }
                // RetV is set only when the income bit was requested and no slot had a nonzero
                // year.
                if (!IsIncomeRead) {
                    lpFin.RetV = 1;
                }
            } else {
                IsIncomeRead = false;
            }

            // This reset writes the sentinels directly, without reading the response, so it does
            // not depend on whether rcis was ever created.
            if (!IsIncomeRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementIncome[i].IncomeDateYear = 32767;
                    lpFin.StockStatementIncome[i].IncomeDateSeason = 32767;
                    lpFin.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
                    lpFin.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
                    lpFin.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
                }
            }

            // The cash flow section reads rccf.CashFlow. Its start and end cash balances are
            // copied as ints, and its flow figures are narrowed from longs.
            if ((nInfoFlag & 0x10) > 0) {
                IsCashFlowRead = false;

                FS_READ_COMPANY_CASH_FLOW rccf = new FS_READ_COMPANY_CASH_FLOW();
                rccf.byServiceId = lpFin.Service;
                rccf.dwInternalId = lpFin.StkID;
                rccf.bSupply = lpFin.bSupply;
                requestCashFlowM568(rccf);
                for (i = 0; i < 16; i++) {
                    if (rccf.CashFlow[i].wDataYear != 0) {
                        lpFin.StockStatementCashFlow[i].CashFlowDateYear = rccf.CashFlow[i].wDataYear;
                        lpFin.StockStatementCashFlow[i].CashFlowDateSeason = (short) (DateConvert.MonthToSeason(rccf.CashFlow[i].byDataMonth) - 1);
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtStart = rccf.CashFlow[i].dwT7910;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = (float)rccf.CashFlow[i].dwRT7910 / (float)1000;
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtEnd = rccf.CashFlow[i].dwCash;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = (float)rccf.CashFlow[i].dwCashPercent / (float)1000;
                        // Financing, investing and operating flows can be negative. The int
                        // narrowing keeps their sign only while they fit in 32 bits.
                        lpFin.StockStatementCashFlow[i].CashFlowInFinancing = (int)rccf.CashFlow[i].lWealthCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInFinancing = (float)rccf.CashFlow[i].lWealthCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].CashFlowInInvesting = (int)rccf.CashFlow[i].lInvestCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInInvesting = (float)rccf.CashFlow[i].lInvestCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].CashFlowInOperating = (int)rccf.CashFlow[i].lBusinessCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInOperating = (float)rccf.CashFlow[i].lBusinessCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].CurrentResultCashFlow = (int)rccf.CashFlow[i].lCurPeriodCashFlow;
                        lpFin.StockStatementCashFlow[i].RateCurrentResultCashFlow = (float)rccf.CashFlow[i].lCurPeriodCashFlowPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountPayable = (int)rccf.CashFlow[i].lT7283;
                        // A payable percent such as -2750 in the response becomes -2.75f after the
                        // division by 1000.
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = (float)rccf.CashFlow[i].lRT7283 / (float)1000;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountReceivable = (int)rccf.CashFlow[i].lT7273;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = (float)rccf.CashFlow[i].lRT7273 / (float)1000;
                        lpFin.StockStatementCashFlow[i].DecOrIncInInventory = (int)rccf.CashFlow[i].lT7277;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInInventory = (float)rccf.CashFlow[i].lRT7277 / (float)1000;
                        lpFin.StockStatementCashFlow[i].DepreciationAllocation = (int)rccf.CashFlow[i].lDepreciation;
                        lpFin.StockStatementCashFlow[i].RateDepreciationAllocation = (float)rccf.CashFlow[i].lDepreciationPercent / (float)1000;
                        lpFin.StockStatementCashFlow[i].NetIncome = (int)rccf.CashFlow[i].lAfterTaxProfit;
                        lpFin.StockStatementCashFlow[i].RateNetIncome = (float)rccf.CashFlow[i].lAfterTaxProfitPercent / (float)1000;

                        IsCashFlowRead = true;
                    } else {
                        lpFin.StockStatementCashFlow[i].CashFlowDateYear = 32767;
                        lpFin.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
                        lpFin.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
                        lpFin.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
                    }
                }
                // A cash flow section with every slot empty is reported through the same single
                // RetV value as the other sections. The caller cannot tell from RetV which section
                // was empty.
                if (!IsCashFlowRead) {
                    lpFin.RetV = 1;
                }
            } else {
                IsCashFlowRead = false;
            }

            // As in the other sections, an unrequested cash flow section is wiped to sentinels
            // rather than left as it was.
            if (!IsCashFlowRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementCashFlow[i].CashFlowDateYear = 32767;
                    lpFin.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
                    lpFin.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
                    lpFin.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
                    lpFin.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
                }
            }

            // The finance rate section reads rcfr.FinanceRate. Its fields have no separate amount
            // and percent pair.
            if ((nInfoFlag & 0x20) > 0) {
                IsFinRateRead = false;

                FS_READ_COMPANY_FINANCE_RATE rcfr = new FS_READ_COMPANY_FINANCE_RATE();
                rcfr.byServiceId = lpFin.Service;
                rcfr.dwInternalId = lpFin.StkID;
                rcfr.bSupply = lpFin.bSupply;
                requestFinanceRateM568(rcfr);
                for (i = 0; i < 16; i++) {
                    if (rcfr.FinanceRate[i].wDataYear != 0) {
                        lpFin.StockStatementFinRate[i].FinRateDateYear = rcfr.FinanceRate[i].wDataYear;
                        lpFin.StockStatementFinRate[i].FinRateDateSeason = (short) (DateConvert.MonthToSeason(rcfr.FinanceRate[i].byDataMonth) - 1);
                        // The ratio fields are narrowed to int and stored without dividing by
                        // 1000, so they keep whatever scale the response uses. This differs from
                        // the Rate* fields of the other four sections.
                        lpFin.StockStatementFinRate[i].CurrentRate = (int) rcfr.FinanceRate[i].lR501;
                        lpFin.StockStatementFinRate[i].QuickRate = (int) rcfr.FinanceRate[i].lR502;
                        lpFin.StockStatementFinRate[i].IncomeGrowthRate = (int) rcfr.FinanceRate[i].lR401;
                        lpFin.StockStatementFinRate[i].LiabilityRate = (int) rcfr.FinanceRate[i].lR505;
                        lpFin.StockStatementFinRate[i].NetIncomeRate = (int) rcfr.FinanceRate[i].lR108;
                        lpFin.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = (int) rcfr.FinanceRate[i].lR112;
                        lpFin.StockStatementFinRate[i].OperatingGrossMarginRate = (int) rcfr.FinanceRate[i].lR105;
                        lpFin.StockStatementFinRate[i].OperatingIncomeRate = (int) rcfr.FinanceRate[i].lR106;
                        // StockholdersEquityRate is not filled from the response. It holds
                        // Integer.MIN_VALUE in every row, whether or not the row has a year.
                        lpFin.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].TimesInterestEarned = (int) rcfr.FinanceRate[i].lR512;
                        lpFin.StockStatementFinRate[i].TotalAssetsTurnover = (int) rcfr.FinanceRate[i].lR607;
                        IsFinRateRead = true;
                    } else {
                        // Finance rate rows have no float fields, so an empty row uses only the
                        // 32767 and Integer.MIN_VALUE sentinels.
                        lpFin.StockStatementFinRate[i].FinRateDateYear = 32767;
                        lpFin.StockStatementFinRate[i].FinRateDateSeason = 32767;
                        lpFin.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
                        lpFin.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
                    }
                }
                // This is the last point where RetV can change. After it, the value only reflects
                // whether some requested section came back empty.
                if (!IsFinRateRead) {
                    lpFin.RetV = 1;
                }
            } else {
                IsFinRateRead = false;
            }

            // This is the final reset. After it, every one of the five arrays holds either fresh
            // rows or sentinels, as long as at least one of bits 0x02..0x20 was set in the flag.
            if (!IsFinRateRead) {
                for (i = 0; i < 16; i++) {
                    lpFin.StockStatementFinRate[i].FinRateDateYear = 32767;
                    lpFin.StockStatementFinRate[i].FinRateDateSeason = 32767;
                    lpFin.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
                    lpFin.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
                }
            }
        }
    }

/**
 * This client fills fundamental-service request structures from baseFileProcess and the supply
 * methods. Every statement row it hands back holds either copied data or the invalid markers.
 */

	/*
	 * Reads the statement dates of the stock and fills the financial statements
	 * selected by InfoFlag (assets, liabilities, income, cash flow, finance rates).
	 * Entries without data are set to the invalid markers (32767, Integer.MIN_VALUE,
	 * -2.1474836E09F); RetV becomes 1 when a requested statement has no data at all.
	 */
	private void readFinStateData(FS_READ_STOCK_FINSTATE_DATA rscb) {
		// RetV is reset on every call. Without this, a 1 left by an earlier request would survive
		// a request whose statements all have data.
		rscb.RetV = 0;
		// The flag is copied once, so every section tests the value InfoFlag had on entry.
		int reqFlag = rscb.InfoFlag;
		
		try {
			baseFileProcess.open();
			// FinStatementDate is read with the same code as StatementAssetDate on the next line,
			// so both always receive the same value.
			rscb.FinStatementDate = baseFileProcess.ReadDataDate(33, rscb.StkID);
			rscb.StatementAssetDate = baseFileProcess.ReadDataDate(33, rscb.StkID);
			rscb.StatementLiabilityDate = baseFileProcess.ReadDataDate(34, rscb.StkID);
			rscb.StatementIncomeDate = baseFileProcess.ReadDataDate(35, rscb.StkID);
			rscb.StatementCashFlowDate = baseFileProcess.ReadDataDate(36, rscb.StkID);
			rscb.StatementFinRateDate = baseFileProcess.ReadDataDate(37, rscb.StkID);
		} catch (SQLException e) {
			// The SQLException is logged and swallowed. Dates after the failing read keep their
			// previous values, RetV stays 0, and the statement sections below still run.
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close() runs after both a successful read and a logged SQLException. It is not inside a
		// finally block, so any other exception thrown from the try skips it.
		baseFileProcess.close();

		// 0x3e covers bits 0x02, 0x04, 0x08, 0x10 and 0x20, one per statement. If none is set, the
		// method returns here with only the dates refreshed and the statement arrays untouched.
		// For example, InfoFlag 0x01 returns here, while 0x22 fills assets and finance rates and
		// marks the other three as invalid. 0x3e is positive, so the masked value is never
		// negative and "<= 0" means "== 0".
		if ((reqFlag & 0x3e) <= 0)
			return;

		// bRet records whether any of the 16 rows of the current statement held data. It is reset
		// before each statement.
		boolean bRet = false;

		// 资产负债表(Asset)
		if ((reqFlag & 2) > 0) {
			// A fresh request object is built for each call. It takes the service, stock id and
			// supply flag from rscb.
			FS_READ_COMPANY_ASSETS rca = new FS_READ_COMPANY_ASSETS();
			rca.byServiceId = rscb.Service;
			rca.dwInternalId = rscb.StkID;
			rca.bSupply = rscb.bSupply;
			// supplyAssets must fill rca.Assets with at least 16 non-null entries. The loop below
			// reads exactly 16, and rscb.StockStatementAsset needs the same length.
			fillCompanyAssets(rca);
			// The row count is fixed at 16 for every statement, both when copying data and when
			// filling markers.
			for (int i = 0; i < 16; i++) {
				// A year of 0 is the only test for an empty row. A row with a year but zero
				// amounts still counts as data and sets bRet.
				if (rca.Assets[i].wDataYear != 0) {
					rscb.StockStatementAsset[i].AssetDateYear = rca.Assets[i].wDataYear;
					// The stored season is MonthToSeason's result minus one. It is narrowed to
					// short to fit the season field.
					rscb.StockStatementAsset[i].AssetDateSeason = (short) (DateConvert.MonthToSeason(rca.Assets[i].byDataMonth) - 1);
					rscb.StockStatementAsset[i].AccountAndNoteReceivable = rca.Assets[i].dwRecvAccAndNote;
					// Rate fields arrive scaled by 1000 and are divided as floats, so the fraction
					// survives. For example, a raw 12345 becomes 12.345f; integer division would
					// have given 12.
					rscb.StockStatementAsset[i].RateAccountAndNoteReceivable = (rca.Assets[i].dwRecvANPercent / 1000f);
					rscb.StockStatementAsset[i].CashAndCashEquiv = rca.Assets[i].dwCash;
					rscb.StockStatementAsset[i].RateCashAndCashEquiv = (rca.Assets[i].dwCashPercent / 1000f);
					rscb.StockStatementAsset[i].CurrentAsset = rca.Assets[i].dwFluidAsset;
					rscb.StockStatementAsset[i].RateCurrentAsset = (rca.Assets[i].dwFluidAssetPercent / 1000f);
					rscb.StockStatementAsset[i].FixedAsset = rca.Assets[i].dwFixedAsset;
					rscb.StockStatementAsset[i].RateFixedAsset = (rca.Assets[i].dwFixedAssetPercent / 1000f);
					rscb.StockStatementAsset[i].Inventory = rca.Assets[i].dwGoodKeptInStock;
					rscb.StockStatementAsset[i].RateInventory = (rca.Assets[i].dwGoodPercent / 1000f);
					rscb.StockStatementAsset[i].LongTermInvestment = rca.Assets[i].dwLongTermInvest;
					rscb.StockStatementAsset[i].RateLongTermInvestment = (rca.Assets[i].dwLongTermInvestPercent / 1000f);
					rscb.StockStatementAsset[i].ShortTermInvestment = rca.Assets[i].dwShortTermInvest;
					rscb.StockStatementAsset[i].RateShortTermInvestment = (rca.Assets[i].dwShortTermInvestPercent / 1000f);
					rscb.StockStatementAsset[i].TotalAsset = rca.Assets[i].dwAssetAmount;
					rscb.StockStatementAsset[i].RateTotalAsset = (rca.Assets[i].dwAssetAmountPercent / 1000f);
					// One populated row out of 16 is enough for the statement to count as found.
					bRet = true;
				} else {
					// 32767 is Short.MAX_VALUE, so the short date fields carry the largest value
					// they can hold as the "no data" year and season.
					rscb.StockStatementAsset[i].AssetDateYear = 32767;
					rscb.StockStatementAsset[i].AssetDateSeason = 32767;
					rscb.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
					// -2.1474836E09F rounds to the same float as (float) Integer.MIN_VALUE. Floats
					// near 2^31 are spaced 128 apart, and the literal lies 48 below 2^31. Code
					// that tests a rate field against the marker can therefore compare it with
					// (float) Integer.MIN_VALUE.
					rscb.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
					rscb.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
					rscb.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
					rscb.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
					rscb.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateInventory = -2.1474836E09F;
					rscb.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
					rscb.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
					rscb.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
					rscb.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
				}
			}
			// RetV is only ever raised to 1 and never lowered again in this method. A later
			// statement that does have data cannot clear a 1 set by an earlier empty one.
			if (!bRet)
				rscb.RetV = 1;
		}
		// This runs when the asset bit was not requested as well as when it was requested but
		// empty. Either way every row ends up holding the invalid markers, so an unrequested
		// statement never keeps values from an earlier call.
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementAsset[i].AssetDateYear = 32767;
				rscb.StockStatementAsset[i].AssetDateSeason = 32767;
				rscb.StockStatementAsset[i].AccountAndNoteReceivable = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateAccountAndNoteReceivable = -2.1474836E09F;
				rscb.StockStatementAsset[i].CashAndCashEquiv = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateCashAndCashEquiv = -2.1474836E09F;
				rscb.StockStatementAsset[i].CurrentAsset = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateCurrentAsset = -2.1474836E09F;
				rscb.StockStatementAsset[i].FixedAsset = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateFixedAsset = -2.1474836E09F;
				rscb.StockStatementAsset[i].Inventory = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateInventory = -2.1474836E09F;
				rscb.StockStatementAsset[i].LongTermInvestment = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateLongTermInvestment = -2.1474836E09F;
				rscb.StockStatementAsset[i].ShortTermInvestment = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateShortTermInvestment = -2.1474836E09F;
				rscb.StockStatementAsset[i].TotalAsset = Integer.MIN_VALUE;
				rscb.StockStatementAsset[i].RateTotalAsset = -2.1474836E09F;
			}
		}

		// 负债表(Balance sheet)
		bRet = false;
		// Bit 0x04 selects the balance sheet, whose rows go into StockStatementLiability.
		if ((reqFlag & 4) > 0) {
			FS_READ_COMPANY_BALANCE_SHEET rcbs = new FS_READ_COMPANY_BALANCE_SHEET();
			rcbs.byServiceId = rscb.Service;
			rcbs.dwInternalId = rscb.StkID;
			rcbs.bSupply = rscb.bSupply;
			// supplyBalanceSheet must leave 16 non-null BalanceSheet entries, and
			// StockStatementLiability must hold 16 rows.
			supplyBalanceSheet(rcbs);
			for (int i = 0; i < 16; i++) {
				if (rcbs.BalanceSheet[i].wDataYear != 0) {
					rscb.StockStatementLiability[i].LiabilityDateYear = rcbs.BalanceSheet[i].wDataYear;
					rscb.StockStatementLiability[i].LiabilityDateSeason = (short) (DateConvert.MonthToSeason(rcbs.BalanceSheet[i].byDataMonth) - 1);
					rscb.StockStatementLiability[i].AccountAndNotePayable = rcbs.BalanceSheet[i].dwPayAccAndNote;
					rscb.StockStatementLiability[i].RateAccountAndNotePayable = (rcbs.BalanceSheet[i].dwPayANPercent / 1000f);
					rscb.StockStatementLiability[i].CurrentLiability = rcbs.BalanceSheet[i].dwFluidDebt;
					rscb.StockStatementLiability[i].RateCurrentLiability = (rcbs.BalanceSheet[i].dwFluidDebtPercent / 1000f);
					rscb.StockStatementLiability[i].LongTermBorrowing = rcbs.BalanceSheet[i].dwLongBorrow;
					rscb.StockStatementLiability[i].RateLongTermBorrowing = (rcbs.BalanceSheet[i].dwLongBorrowPercent / 1000f);
					rscb.StockStatementLiability[i].ShortTermBorrowing = rcbs.BalanceSheet[i].dwShortBorrow;
					rscb.StockStatementLiability[i].RateShortTermBorrowing = (rcbs.BalanceSheet[i].dwShortBorrowPercent / 1000f);
					// The (int) cast narrows the source field. A value outside the int range does
					// not come through unchanged.
					rscb.StockStatementLiability[i].StockholdersEquity = (int) rcbs.BalanceSheet[i].lRightsAmount;
					rscb.StockStatementLiability[i].RateStockholdersEquity = (rcbs.BalanceSheet[i].lRightsAmountPercent / 1000f);
					rscb.StockStatementLiability[i].SurplusAndEarning = (int) rcbs.BalanceSheet[i].lAccAndProfit;
					rscb.StockStatementLiability[i].RateSurplusAndEarning = (rcbs.BalanceSheet[i].lAccAndProfitPercent / 1000f);
					rscb.StockStatementLiability[i].TotalLiability = rcbs.BalanceSheet[i].dwBorrowAmount;
					rscb.StockStatementLiability[i].RateTotalLiability = (rcbs.BalanceSheet[i].dwBorrowAmountPercent / 1000f);
					rscb.StockStatementLiability[i].LiabilityAndStockholdersEquity = rcbs.BalanceSheet[i].dwBorrowAndRights;
					rscb.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = (rcbs.BalanceSheet[i].dwBorrowAndRightsPercent / 1000f);
					rscb.StockStatementLiability[i].Sum = rcbs.BalanceSheet[i].dwSum;
					rscb.StockStatementLiability[i].RateSum = (rcbs.BalanceSheet[i].dwSumPercent / 1000f);
					bRet = true;
				} else {
					rscb.StockStatementLiability[i].LiabilityDateYear = 32767;
					rscb.StockStatementLiability[i].LiabilityDateSeason = 32767;
					rscb.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
					rscb.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
					rscb.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
					rscb.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
					rscb.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
					rscb.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
					rscb.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
					rscb.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
					rscb.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
					rscb.StockStatementLiability[i].RateSum = -2.1474836E09F;
				}
			}
			// The balance-sheet rule matches the asset section: no populated row among the 16
			// raises RetV.
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementLiability[i].LiabilityDateYear = 32767;
				rscb.StockStatementLiability[i].LiabilityDateSeason = 32767;
				rscb.StockStatementLiability[i].AccountAndNotePayable = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateAccountAndNotePayable = -2.1474836E09F;
				rscb.StockStatementLiability[i].CurrentLiability = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateCurrentLiability = -2.1474836E09F;
				rscb.StockStatementLiability[i].LongTermBorrowing = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateLongTermBorrowing = -2.1474836E09F;
				rscb.StockStatementLiability[i].ShortTermBorrowing = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateShortTermBorrowing = -2.1474836E09F;
				rscb.StockStatementLiability[i].StockholdersEquity = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateStockholdersEquity = -2.1474836E09F;
				rscb.StockStatementLiability[i].SurplusAndEarning = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateSurplusAndEarning = -2.1474836E09F;
				rscb.StockStatementLiability[i].TotalLiability = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateTotalLiability = -2.1474836E09F;
				rscb.StockStatementLiability[i].LiabilityAndStockholdersEquity = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateLiabilityAndStockholdersEquity = -2.1474836E09F;
				rscb.StockStatementLiability[i].Sum = Integer.MIN_VALUE;
				rscb.StockStatementLiability[i].RateSum = -2.1474836E09F;
			}
		}

		// 利润表(Income statement)
		bRet = false;
		// Bit 0x08 selects the income statement.
		if ((reqFlag & 8) > 0) {
			FS_READ_COMPANY_INCOME_STATEMENT rcis = new FS_READ_COMPANY_INCOME_STATEMENT();
			rcis.byServiceId = rscb.Service;
			rcis.dwInternalId = rscb.StkID;
			rcis.bSupply = rscb.bSupply;
			// supplyIncomeStatement must leave 16 non-null IncomeStatement entries to match the
			// 16-row loop.
			supplyIncomeStatement(rcis);
			for (int i = 0; i < 16; i++) {
				if (rcis.IncomeStatement[i].wDataYear != 0) {
					rscb.StockStatementIncome[i].IncomeDateYear = rcis.IncomeStatement[i].wDataYear;
					rscb.StockStatementIncome[i].IncomeDateSeason = (short) (DateConvert.MonthToSeason(rcis.IncomeStatement[i].byDataMonth) - 1);
					// Income amounts all go through an (int) cast from their source fields. The
					// same narrowing applies as in the balance sheet.
					rscb.StockStatementIncome[i].OperatingCost = (int) rcis.IncomeStatement[i].lT3200;
					rscb.StockStatementIncome[i].RateOperatingCost = (rcis.IncomeStatement[i].lRT3200 / 1000f);
					// EPS has no matching rate field, so only the amount is copied.
					rscb.StockStatementIncome[i].EPS = (int) rcis.IncomeStatement[i].lEPS;
					rscb.StockStatementIncome[i].OperatingGrossMargin = (int) rcis.IncomeStatement[i].lT3295;
					rscb.StockStatementIncome[i].RateOperatingGrossMargin = (rcis.IncomeStatement[i].lRT3295 / 1000f);
					rscb.StockStatementIncome[i].OperatingIncome = (int) rcis.IncomeStatement[i].lBusinessProfit;
					rscb.StockStatementIncome[i].RateOperatingIncome = (rcis.IncomeStatement[i].lBusinessProfitPercent / 1000f);
					rscb.StockStatementIncome[i].NetIncome = (int) rcis.IncomeStatement[i].lT3950;
					rscb.StockStatementIncome[i].RateNetIncome = (rcis.IncomeStatement[i].lRT3950 / 1000f);
					rscb.StockStatementIncome[i].NetOperatingIncome = (int) rcis.IncomeStatement[i].lIncomeValue;
					rscb.StockStatementIncome[i].RateNetOperatingIncome = (rcis.IncomeStatement[i].lIncomeValuePercent / 1000f);
					rscb.StockStatementIncome[i].InvestmentGain = (int) rcis.IncomeStatement[i].lInvestProfit;
					rscb.StockStatementIncome[i].RateInvestmentGain = (rcis.IncomeStatement[i].lInvestProfitPercent / 1000f);
					rscb.StockStatementIncome[i].ForeignExchangeGain = (int) rcis.IncomeStatement[i].lS2;
					rscb.StockStatementIncome[i].RateForeignExchangeGain = (rcis.IncomeStatement[i].lRS2 / 1000f);
					rscb.StockStatementIncome[i].SaleOfAssetGain = (int) rcis.IncomeStatement[i].lActionProfit;
					rscb.StockStatementIncome[i].RateSaleOfAssetGain = (rcis.IncomeStatement[i].lActionProfitPercent / 1000f);
					rscb.StockStatementIncome[i].OperatingCash = (int) rcis.IncomeStatement[i].lT3300;
					rscb.StockStatementIncome[i].RateOperatingCash = (rcis.IncomeStatement[i].lRT3300 / 1000f);
					rscb.StockStatementIncome[i].InterestIncome = (int) rcis.IncomeStatement[i].lT3410;
					rscb.StockStatementIncome[i].RateInterestIncome = (rcis.IncomeStatement[i].lRT3410 / 1000f);
					rscb.StockStatementIncome[i].InterestExpense = (int) rcis.IncomeStatement[i].lT3510;
					rscb.StockStatementIncome[i].RateInterestExpense = (rcis.IncomeStatement[i].lRT3510 / 1000f);
					rscb.StockStatementIncome[i].PreTaxIncome = (int) rcis.IncomeStatement[i].lT3900;
					rscb.StockStatementIncome[i].RatePreTaxIncome = (rcis.IncomeStatement[i].lRT3900 / 1000f);
					rscb.StockStatementIncome[i].IncomeTax = (int) rcis.IncomeStatement[i].lT3910;
					rscb.StockStatementIncome[i].RateIncomeTax = (rcis.IncomeStatement[i].lRT3910 / 1000f);
					bRet = true;
				} else {
					rscb.StockStatementIncome[i].IncomeDateYear = 32767;
					rscb.StockStatementIncome[i].IncomeDateSeason = 32767;
					rscb.StockStatementIncome[i].OperatingCost = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingCost = -2.1474836E09F;
					rscb.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
					rscb.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateNetIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
					rscb.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
					rscb.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
					rscb.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
					rscb.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
					rscb.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
					rscb.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
					rscb.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
				}
			}
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementIncome[i].IncomeDateYear = 32767;
				rscb.StockStatementIncome[i].IncomeDateSeason = 32767;
				rscb.StockStatementIncome[i].EPS = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].OperatingGrossMargin = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateOperatingGrossMargin = -2.1474836E09F;
				rscb.StockStatementIncome[i].OperatingIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateOperatingIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].NetIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateNetIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].NetOperatingIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateNetOperatingIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].InvestmentGain = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateInvestmentGain = -2.1474836E09F;
				rscb.StockStatementIncome[i].ForeignExchangeGain = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateForeignExchangeGain = -2.1474836E09F;
				rscb.StockStatementIncome[i].SaleOfAssetGain = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateSaleOfAssetGain = -2.1474836E09F;
				rscb.StockStatementIncome[i].OperatingCash = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateOperatingCash = -2.1474836E09F;
				rscb.StockStatementIncome[i].InterestIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateInterestIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].InterestExpense = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateInterestExpense = -2.1474836E09F;
				rscb.StockStatementIncome[i].PreTaxIncome = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RatePreTaxIncome = -2.1474836E09F;
				rscb.StockStatementIncome[i].IncomeTax = Integer.MIN_VALUE;
				rscb.StockStatementIncome[i].RateIncomeTax = -2.1474836E09F;
			}
		}

		// 现金流量(Cash flow)
		bRet = false;
		// Bit 0x10 selects the cash-flow statement.
		if ((reqFlag & 0x10) > 0) {
			FS_READ_COMPANY_CASH_FLOW rccf = new FS_READ_COMPANY_CASH_FLOW();
			rccf.byServiceId = rscb.Service;
			rccf.dwInternalId = rscb.StkID;
			rccf.bSupply = rscb.bSupply;
			// supplyCashFlow must leave 16 non-null CashFlow entries, and StockStatementCashFlow
			// must hold 16 rows.
			supplyCashFlow(rccf);
			for (int i = 0; i < 16; i++) {
				if (rccf.CashFlow[i].wDataYear != 0) {
					rscb.StockStatementCashFlow[i].CashFlowDateYear = rccf.CashFlow[i].wDataYear;
					rscb.StockStatementCashFlow[i].CashFlowDateSeason = (short) (DateConvert.MonthToSeason(rccf.CashFlow[i].byDataMonth) - 1);
					// The dw-prefixed cash fields are assigned directly. The l-prefixed fields
					// below go through an (int) cast.
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtStart = rccf.CashFlow[i].dwT7910;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = (rccf.CashFlow[i].dwRT7910 / 1000f);
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtEnd = rccf.CashFlow[i].dwCash;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = (rccf.CashFlow[i].dwCashPercent / 1000f);
					rscb.StockStatementCashFlow[i].CashFlowInFinancing = (int) (rccf.CashFlow[i].lWealthCashFlow);
					rscb.StockStatementCashFlow[i].RateCashFlowInFinancing = (rccf.CashFlow[i].lWealthCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].CashFlowInInvesting = (int) (rccf.CashFlow[i].lInvestCashFlow);
					rscb.StockStatementCashFlow[i].RateCashFlowInInvesting = (rccf.CashFlow[i].lInvestCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].CashFlowInOperating = (int) (rccf.CashFlow[i].lBusinessCashFlow);
					rscb.StockStatementCashFlow[i].RateCashFlowInOperating = (rccf.CashFlow[i].lBusinessCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].CurrentResultCashFlow = (int) (rccf.CashFlow[i].lCurPeriodCashFlow);
					rscb.StockStatementCashFlow[i].RateCurrentResultCashFlow = (rccf.CashFlow[i].lCurPeriodCashFlowPercent / 1000f);
					rscb.StockStatementCashFlow[i].DecOrIncInAccountPayable = (int) (rccf.CashFlow[i].lT7283);
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = (rccf.CashFlow[i].lRT7283 / 1000f);
					rscb.StockStatementCashFlow[i].DecOrIncInAccountReceivable = (int) (rccf.CashFlow[i].lT7273);
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = (rccf.CashFlow[i].lRT7273 / 1000f);
					rscb.StockStatementCashFlow[i].DecOrIncInInventory = (int) (rccf.CashFlow[i].lT7277);
					rscb.StockStatementCashFlow[i].RateDecOrIncInInventory = (rccf.CashFlow[i].lRT7277 / 1000f);
					rscb.StockStatementCashFlow[i].DepreciationAllocation = (int) (rccf.CashFlow[i].lDepreciation);
					rscb.StockStatementCashFlow[i].RateDepreciationAllocation = (rccf.CashFlow[i].lDepreciationPercent / 1000f);
					rscb.StockStatementCashFlow[i].NetIncome = (int) (rccf.CashFlow[i].lAfterTaxProfit);
					rscb.StockStatementCashFlow[i].RateNetIncome = (rccf.CashFlow[i].lAfterTaxProfitPercent / 1000f);
					rscb.StockStatementCashFlow[i].InvestmentGain = (int) (rccf.CashFlow[i].lS2);
					rscb.StockStatementCashFlow[i].RateInvestmentGain = (rccf.CashFlow[i].lRS2 / 1000f);
					rscb.StockStatementCashFlow[i].ShortTermInvestmentPunish = (int) (rccf.CashFlow[i].lT7216);
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentPunish = (rccf.CashFlow[i].lRT7216 / 1000f);
					rscb.StockStatementCashFlow[i].PermanentAssetsPunish = (int) (rccf.CashFlow[i].lT7220);
					rscb.StockStatementCashFlow[i].RatePermanentAssetsPunish = (rccf.CashFlow[i].lRT7220 / 1000f);
					rscb.StockStatementCashFlow[i].LongTermInvestmentPunish = (int) (rccf.CashFlow[i].lT7230);
					rscb.StockStatementCashFlow[i].RateLongTermInvestmentPunish = (rccf.CashFlow[i].lRT7230 / 1000f);
					rscb.StockStatementCashFlow[i].ShortTermInvestmentSell = (int) (rccf.CashFlow[i].lT7316);
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentSell = (rccf.CashFlow[i].lRT7316 / 1000f);
					rscb.StockStatementCashFlow[i].SellLongTermInvestment = (int) (rccf.CashFlow[i].lT7335);
					rscb.StockStatementCashFlow[i].RateSellLongTermInvestment = (rccf.CashFlow[i].lRT7335 / 1000f);
					rscb.StockStatementCashFlow[i].LongTermInvestment = (int) (rccf.CashFlow[i].lT7336);
					rscb.StockStatementCashFlow[i].RateLongTermInvestment = (rccf.CashFlow[i].lRT7336 / 1000f);
					rscb.StockStatementCashFlow[i].PunishPermanentAssets = (int) (rccf.CashFlow[i].lT7323);
					rscb.StockStatementCashFlow[i].RatePunishPermanentAssets = (rccf.CashFlow[i].lRT7323 / 1000f);
					rscb.StockStatementCashFlow[i].PermanentAssets = (int) (rccf.CashFlow[i].lT7324);
					rscb.StockStatementCashFlow[i].RatePermanentAssets = (rccf.CashFlow[i].lRT7324 / 1000f);
					rscb.StockStatementCashFlow[i].CashInjection = (int) (rccf.CashFlow[i].lT7445);
					rscb.StockStatementCashFlow[i].RateCashInjection = (rccf.CashFlow[i].lRT7445 / 1000f);
					rscb.StockStatementCashFlow[i].PaymentCashDividends = (int) (rccf.CashFlow[i].lT7611);
					rscb.StockStatementCashFlow[i].RatePaymentCashDividends = (rccf.CashFlow[i].lRT7611 / 1000f);
					rscb.StockStatementCashFlow[i].PaymentEmployeeBonuses = (int) (rccf.CashFlow[i].lT7612);
					rscb.StockStatementCashFlow[i].RatePaymentEmployeeBonuses = (rccf.CashFlow[i].lRT7612 / 1000f);
					rscb.StockStatementCashFlow[i].BorrowingDecrease = (int) (rccf.CashFlow[i].lS4);
					rscb.StockStatementCashFlow[i].RateBorrowingDecrease = (rccf.CashFlow[i].lRS4 / 1000f);
					bRet = true;
				} else {
					rscb.StockStatementCashFlow[i].CashFlowDateYear = 32767;
					rscb.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].InvestmentGain = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateInvestmentGain = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].ShortTermInvestmentPunish = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentPunish = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PermanentAssetsPunish = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePermanentAssetsPunish = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].LongTermInvestmentPunish = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateLongTermInvestmentPunish = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].ShortTermInvestmentSell = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateShortTermInvestmentSell = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].SellLongTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateSellLongTermInvestment = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].LongTermInvestment = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateLongTermInvestment = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PunishPermanentAssets = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePunishPermanentAssets = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PermanentAssets = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePermanentAssets = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].CashInjection = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateCashInjection = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PaymentCashDividends = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePaymentCashDividends = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].PaymentEmployeeBonuses = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RatePaymentEmployeeBonuses = -2.1474836E09F;
					rscb.StockStatementCashFlow[i].BorrowingDecrease = Integer.MIN_VALUE;
					rscb.StockStatementCashFlow[i].RateBorrowingDecrease = -2.1474836E09F;
				}
			}
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementCashFlow[i].CashFlowDateYear = 32767;
				rscb.StockStatementCashFlow[i].CashFlowDateSeason = 32767;
				rscb.StockStatementCashFlow[i].CashAndCashEquivAtStart = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtStart = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashAndCashEquivAtEnd = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashAndCashEquivAtEnd = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashFlowInFinancing = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashFlowInFinancing = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashFlowInInvesting = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashFlowInInvesting = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CashFlowInOperating = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCashFlowInOperating = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].CurrentResultCashFlow = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateCurrentResultCashFlow = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DecOrIncInAccountPayable = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDecOrIncInAccountPayable = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DecOrIncInAccountReceivable = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDecOrIncInAccountReceivable = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DecOrIncInInventory = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDecOrIncInInventory = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].DepreciationAllocation = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateDepreciationAllocation = -2.1474836E09F;
				rscb.StockStatementCashFlow[i].NetIncome = Integer.MIN_VALUE;
				rscb.StockStatementCashFlow[i].RateNetIncome = -2.1474836E09F;
			}
		}

		// 财务指标(Finance rate)
		bRet = false;
		// Bit 0x20 selects the finance rates.
		if ((reqFlag & 0x20) > 0) {
			FS_READ_COMPANY_FINANCE_RATE rcfr = new FS_READ_COMPANY_FINANCE_RATE();
			rcfr.byServiceId = rscb.Service;
			rcfr.dwInternalId = rscb.StkID;
			rcfr.bSupply = rscb.bSupply;
			// supplyFinanceRate must leave 16 non-null FinanceRate entries to match the 16-row
			// loop.
			supplyFinanceRate(rcfr);
			for (int i = 0; i < 16; i++) {
				if (rcfr.FinanceRate[i].wDataYear != 0) {
					rscb.StockStatementFinRate[i].FinRateDateYear = rcfr.FinanceRate[i].wDataYear;
					rscb.StockStatementFinRate[i].FinRateDateSeason = (short) (DateConvert.MonthToSeason(rcfr.FinanceRate[i].byDataMonth) - 1);
					// Finance-rate values are copied as ints without the /1000f scaling used by
					// the other statements, so they keep whatever scale the source record uses.
					rscb.StockStatementFinRate[i].CurrentRate = (int) (rcfr.FinanceRate[i].lR501);
					rscb.StockStatementFinRate[i].QuickRate = (int) (rcfr.FinanceRate[i].lR502);
					rscb.StockStatementFinRate[i].IncomeGrowthRate = (int) (rcfr.FinanceRate[i].lR401);
					rscb.StockStatementFinRate[i].LiabilityRate = (int) (rcfr.FinanceRate[i].lR505);
					rscb.StockStatementFinRate[i].NetIncomeRate = (int) (rcfr.FinanceRate[i].lR108);
					rscb.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = (int) (rcfr.FinanceRate[i].lR112);
					rscb.StockStatementFinRate[i].OperatingGrossMarginRate = (int) (rcfr.FinanceRate[i].lR105);
					rscb.StockStatementFinRate[i].OperatingIncomeRate = (int) (rcfr.FinanceRate[i].lR106);
					// StockholdersEquityRate has no source in the finance-rate record. It is set
					// to the invalid marker even for rows that have data.
					rscb.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].TimesInterestEarned = (int) (rcfr.FinanceRate[i].lR512);
					rscb.StockStatementFinRate[i].TotalAssetsTurnover = (int) (rcfr.FinanceRate[i].lR607);
					bRet = true;
				} else {
					rscb.StockStatementFinRate[i].FinRateDateYear = 32767;
					rscb.StockStatementFinRate[i].FinRateDateSeason = 32767;
					rscb.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
					rscb.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
				}
			}
			if (!bRet)
				rscb.RetV = 1;
		}
		if (!bRet) {
			for (int i = 0; i < 16; i++) {
				rscb.StockStatementFinRate[i].FinRateDateYear = 32767;
				rscb.StockStatementFinRate[i].FinRateDateSeason = 32767;
				rscb.StockStatementFinRate[i].CurrentRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].QuickRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].IncomeGrowthRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].LiabilityRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].NetIncomeRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].NonOperatingIncomeExpenseRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].OperatingGrossMarginRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].OperatingIncomeRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].StockholdersEquityRate = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].TimesInterestEarned = Integer.MIN_VALUE;
				rscb.StockStatementFinRate[i].TotalAssetsTurnover = Integer.MIN_VALUE;
			}
		}
	}

/**
 * Turns fundamental-data requests into base-data read structures, runs the matching loader, and
 * copies the results into the caller's output arrays. Each output array must hold at least as many
 * entries as the loader returns.
 */
	int state = 0;

	
	private void resetStatusInfo(STK_SYS_STATUS_INFO StatusInfo) {
		StatusInfo.RetV = 0;
	}
	
	/**
	 * Copies margin and short-sale rows into TekMarginBondPtr. RetV ends as 0 when rows were
	 * copied and 1 for another service or an empty result.
	 */
	private void readMarginBond(FS_TEK_MARGINBOND_READ FsTekMarginBondRead) {
		FS_READ_BASEDATA_MARGIN_SHORT FsMarginShort;
		short i;
		short TekInfoFlg;
		int TradeDate;
	
		// only service 21 carries margin / short-sale data
		if (FsTekMarginBondRead.byService == 21) 
		{
			TradeDate = currentTradeDate();
			FsTekMarginBondRead.RetV = 0;
			TekInfoFlg = FsTekMarginBondRead.TekInfoFlag;
			if (FsTekMarginBondRead.bSupply)
				KernelLog.e("StkBaseKernel", "readTekMarginBond TekDateEnd = " + FsTekMarginBondRead.TekDateEnd + " bSupply = " + FsTekMarginBondRead.bSupply);
			FsMarginShort = new FS_READ_BASEDATA_MARGIN_SHORT();
			FsMarginShort.byServiceId = FsTekMarginBondRead.byService;
			FsMarginShort.dwInternalId = FsTekMarginBondRead.TekDataSeq;
			// The requested count is passed negated. The copy loop below runs only when the fill
			// call leaves nRecords positive; a zero or negative result copies nothing and sets
			// RetV to 1.
			FsMarginShort.nRecords = (short)(-FsTekMarginBondRead.TekDataNum);
			FsMarginShort.nDataType = FsTekMarginBondRead.TekPeriod;
			FsMarginShort.byRequestType = FsTekMarginBondRead.RequestType;
			// Java reads the literal 0xFFFFFFFF as the int -1, so this tests for -1. That value
			// means "start from the current trade date"; any other value is split as a yyyymmdd
			// date.
			if (FsTekMarginBondRead.TekDateEnd == 0xFFFFFFFF)
			{
				// TradeDate is split as yyyymmdd, e.g. 20240315 gives year 2024, month 3, day 15.
				FsMarginShort.wStartYear = (short)(TradeDate / 10000);
				FsMarginShort.byStartMonth = (byte)((TradeDate % 10000) / 100);
				FsMarginShort.byStartDay = (byte)(TradeDate % 100);
			}
			else
			{
				FsMarginShort.wStartYear = (short)(FsTekMarginBondRead.TekDateEnd / 10000);
				FsMarginShort.byStartMonth = (byte)((FsTekMarginBondRead.TekDateEnd % 10000) / 100);
				FsMarginShort.byStartDay = (byte)(FsTekMarginBondRead.TekDateEnd % 100);
			}
			FsMarginShort.bSupply = FsTekMarginBondRead.bSupply;
			fillMarginShort(FsMarginShort);
			i = 0;
	
			while (i < FsMarginShort.nRecords)
			{
				// Years are stored as an offset from 1989, so 2024 becomes 35.
				FsTekMarginBondRead.TekMarginBondPtr[i].StkYear = (short)(FsMarginShort.MarginShort[i].wYear - 1989);
				FsTekMarginBondRead.TekMarginBondPtr[i].StkMonth = FsMarginShort.MarginShort[i].byMonth;
				FsTekMarginBondRead.TekMarginBondPtr[i].StkDay= FsMarginShort.MarginShort[i].byDay;
	
				// Bits 1, 2 and 4 are independent; a field whose bit is clear keeps whatever the
				// caller's entry already held.
				if ((TekInfoFlg & 1) > 0)
					FsTekMarginBondRead.TekMarginBondPtr[i].MarginTotal = FsMarginShort.MarginShort[i].dwMarginRemain;
	
				if ((TekInfoFlg & 2) > 0)
					FsTekMarginBondRead.TekMarginBondPtr[i].BondSaleTotal = FsMarginShort.MarginShort[i].dwShortRemain;
	
				if ((TekInfoFlg & 4) > 0)
					FsTekMarginBondRead.TekMarginBondPtr[i].MarginBondOffset = FsMarginShort.MarginShort[i].dwCounterBalance;
	
				FsTekMarginBondRead.TekMarginBondPtr[i].Limit = FsMarginShort.MarginShort[i].dwLimit;
				i = (short)(i + 1);
			}
	
			FsTekMarginBondRead.TekDataNum = i;
			if (i == 0)
				FsTekMarginBondRead.RetV = 1;
		}
		else
		{
			FsTekMarginBondRead.TekDataNum = 0;
			FsTekMarginBondRead.RetV = 1;
		}
	}
	
	/**
	 * Copies foreign holding and one chosen buy/sell difference per day into TekJrdPersonPtr. Any
	 * service other than 21 returns no rows with RetV 1.
	 */
	private void readJrdPerson(FS_TEK_JRDPERSON_READ FsTekJrdPersonRead) {
		FS_READ_BASEDATA_LEGAL_PERSON FsLegalPerson;
		short i;
		int TradeDate;
		short TekDataFlag;
	
		if (FsTekJrdPersonRead.byService == 21) 
		{
			TradeDate = currentTradeDate();
			FsTekJrdPersonRead.RetV = 0;
			TekDataFlag = FsTekJrdPersonRead.TekInfoFlag;
			FsLegalPerson = new FS_READ_BASEDATA_LEGAL_PERSON();
			FsLegalPerson.byServiceId = FsTekJrdPersonRead.byService;
			FsLegalPerson.dwInternalId = FsTekJrdPersonRead.TekDataSeq;
			FsLegalPerson.nRecords = (short)(-FsTekJrdPersonRead.TekDataNum);
			FsLegalPerson.nDataType = FsTekJrdPersonRead.TekPeriod;
			FsLegalPerson.byRequestType = FsTekJrdPersonRead.RequestType;
			if (FsTekJrdPersonRead.TekDateEnd == 0xFFFFFFFF)
			{
				FsLegalPerson.nStartYear = (short)(TradeDate / 10000);
				FsLegalPerson.byStartMonth = (byte)((TradeDate % 10000) / 100);
				FsLegalPerson.byStartDay = (byte)(TradeDate % 100);
			}
			else
			{
				FsLegalPerson.nStartYear = (short)(FsTekJrdPersonRead.TekDateEnd / 10000);
				FsLegalPerson.byStartMonth = (byte)((FsTekJrdPersonRead.TekDateEnd % 10000) / 100);
				FsLegalPerson.byStartDay = (byte)(FsTekJrdPersonRead.TekDateEnd % 100);
			}
			// Foreign volume and rate are always requested. At most one buy/sell difference is
			// turned on below, and the first set bit among 1, 2, 4 and 8 wins.
			FsLegalPerson.bIsForeignVol = true;
			FsLegalPerson.bIsForeignRate = true;
			FsLegalPerson.bIsForeignBuySell = false;
			FsLegalPerson.bIsSelfBuySell = false;
			FsLegalPerson.bIsTrustBuySell = false;
			FsLegalPerson.bIsThreeCorpBuySell = false;
			// the info flag selects which buy/sell difference is requested
			if ((TekDataFlag & 1) > 0)
				FsLegalPerson.bIsForeignBuySell = true;
			else
				if ((TekDataFlag & 2) > 0)
					FsLegalPerson.bIsTrustBuySell = true;
				else
					if ((TekDataFlag & 4) > 0)
						FsLegalPerson.bIsSelfBuySell = true;
					else
						if ((TekDataFlag & 8) > 0)
							FsLegalPerson.bIsThreeCorpBuySell = true;
			FsLegalPerson.bSupply = FsTekJrdPersonRead.bSupply;
			fillLegalPerson(FsLegalPerson);
			i = 0;
	
			while (i < FsLegalPerson.nRecords)
			{
				FsTekJrdPersonRead.TekJrdPersonPtr[i].StkYear = (short)(FsLegalPerson.LegalPerson[i].wYear - 1989);
				FsTekJrdPersonRead.TekJrdPersonPtr[i].StkMonth = FsLegalPerson.LegalPerson[i].byMonth;
				FsTekJrdPersonRead.TekJrdPersonPtr[i].StkDay = FsLegalPerson.LegalPerson[i].byDay;
				// Zero volume is reported as Integer.MIN_VALUE, the marker these readers use for
				// an empty field. The casts narrow the long fields to int.
				if (FsLegalPerson.LegalPerson[i].lForeignVol != 0)
					FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonTotal = (int)FsLegalPerson.LegalPerson[i].lForeignVol;
				else
					FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonTotal = Integer.MIN_VALUE;
	
				// With no buy/sell flag set, this chain falls through to the three-corporation
				// figure.
				if (FsLegalPerson.bIsForeignBuySell)
					FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lForeignBuySell;
				else
					if (FsLegalPerson.bIsTrustBuySell)
						FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lTrustBuySell;
					else
						if (FsLegalPerson.bIsSelfBuySell)
							FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lSelfBuySell;
						else
							FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lThreeCorpBuySell;
	
				if (FsLegalPerson.LegalPerson[i].nForeignRate != 0)
					FsTekJrdPersonRead.TekJrdPersonPtr[i].TwfHoldRate = (int)FsLegalPerson.LegalPerson[i].nForeignRate;
				else
					FsTekJrdPersonRead.TekJrdPersonPtr[i].TwfHoldRate = Integer.MIN_VALUE;
				i = (short)(i + 1);
			}
	
			FsTekJrdPersonRead.TekDataNum = i;
			if (i == 0)
				FsTekJrdPersonRead.RetV = 1;
		}
		else
		{
			FsTekJrdPersonRead.TekDataNum = 0;
			FsTekJrdPersonRead.RetV = 1;
	
		}
	}
	
	/**
	 * Unlike readJrdPerson, this neither checks the service id nor uses TekDateEnd. It always
	 * starts from the current trade date and requests the foreign, trust and self figures
	 * together.
	 */
	private void readJrdPersonAll(FS_TEK_JRDPERSON_READ_ALL FsTekJrdPersonRead) {
		FS_READ_BASEDATA_LEGAL_PERSON FsLegalPerson;
		short i;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsTekJrdPersonRead.RetV = 0;
		FsLegalPerson = new FS_READ_BASEDATA_LEGAL_PERSON();
		FsLegalPerson.byServiceId = FsTekJrdPersonRead.byService;
		FsLegalPerson.dwInternalId = FsTekJrdPersonRead.TekDataSeq;
		FsLegalPerson.nRecords = (short)(-FsTekJrdPersonRead.TekDataNum);
		FsLegalPerson.nStartYear = (short)(TradeDate / 10000);
		FsLegalPerson.byStartMonth = (byte)((TradeDate % 10000) / 100);
		FsLegalPerson.byStartDay = (byte)(TradeDate % 100);
		FsLegalPerson.bIsForeignBuySell = true;
		FsLegalPerson.bIsForeignVol = true;
		FsLegalPerson.bIsForeignRate = false;
		FsLegalPerson.bIsSelfBuySell = true;
		FsLegalPerson.bIsTrustBuySell = true;
		FsLegalPerson.bIsThreeCorpBuySell = false;
		FsLegalPerson.bSupply = FsTekJrdPersonRead.bSupply;
		fillLegalPerson(FsLegalPerson);
		i = 0;
	
		while (i < FsLegalPerson.nRecords)
		{
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StkYear = (short)(FsLegalPerson.LegalPerson[i].wYear - 1989);
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StkMonth = FsLegalPerson.LegalPerson[i].byMonth;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StkDay = FsLegalPerson.LegalPerson[i].byDay;
			if (FsLegalPerson.LegalPerson[i].nForeignRate != 0)
				FsTekJrdPersonRead.TekJrdPersonAllPtr[i].TwfTotal = (int)FsLegalPerson.LegalPerson[i].lForeignVol;
			else
				FsTekJrdPersonRead.TekJrdPersonAllPtr[i].TwfTotal = Integer.MIN_VALUE;
	
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].TwfDiff = (int)FsLegalPerson.LegalPerson[i].lForeignBuySell;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StrDiff = (int)FsLegalPerson.LegalPerson[i].lTrustBuySell;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].BrkDiff = (int)FsLegalPerson.LegalPerson[i].lSelfBuySell;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].ThreeCorpDiff = (int)FsLegalPerson.LegalPerson[i].lThreeCorpBuySell;
			i = (short)(i + 1);
		}
	
		FsTekJrdPersonRead.TekDataNum = i;
		if (i == 0)
			FsTekJrdPersonRead.RetV = 1;
	}
	
	/**
	 * Reads monthly income and the matching cumulative figures for up to 24 months ending at the
	 * current trade month.
	 */
	private void readFndInMth(FS_TEK_FNDIN_MTH_READ FsFndInMonth) {
		FS_READ_BASEDATA_MONTHLY_INCOME FsMonthIncome;
		FS_READ_BASEDATA_COUNT_MONTHLY_INCOME FsCountMonthIncome;
		short i, j;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsFndInMonth.RetV = 0;
		FsMonthIncome = new FS_READ_BASEDATA_MONTHLY_INCOME();
		FsCountMonthIncome = new FS_READ_BASEDATA_COUNT_MONTHLY_INCOME();
		FsMonthIncome.byServiceId = FsFndInMonth.byService;
		FsMonthIncome.dwInternalId = FsFndInMonth.TekDataSeq;
	
		// At most 24 months are requested. Any count whose magnitude exceeds 24 is replaced by 24,
		// so a request of -30 also becomes 24.
		if (Math.abs(FsFndInMonth.TekDataNum) > 24)
			FsFndInMonth.TekDataNum = 24;
		FsMonthIncome.nRecords = (short)-Math.abs(FsFndInMonth.TekDataNum);
		FsMonthIncome.wEndYear = (short)(TradeDate / 10000);
		FsMonthIncome.byEndMonth = (byte)((TradeDate % 10000) / 100);
		// TradeDate / 100 is the yyyymm form, e.g. 20240315 gives 202403; the start month is
		// derived from it and the negative record count.
		int YearMonth = DateConvert.MonthDifToYearMonth(TradeDate / 100, FsMonthIncome.nRecords);
		FsMonthIncome.wStartYear = (short)(YearMonth / 100);
		FsMonthIncome.byStartMonth = (byte)(YearMonth % 100);
		FsMonthIncome.bSupply = FsFndInMonth.bSupply;
		loadMonthlyIncome(FsMonthIncome);
	
		FsCountMonthIncome.byServiceId = FsFndInMonth.byService;
		FsCountMonthIncome.dwInternalId = FsFndInMonth.TekDataSeq;
		FsCountMonthIncome.nRecords = (short)(-FsFndInMonth.TekDataNum);
		FsCountMonthIncome.wEndYear = (short)(FsMonthIncome.wEndYear);
		FsCountMonthIncome.byEndMonth = (byte)(FsMonthIncome.byEndMonth);
		FsCountMonthIncome.wStartYear = (short)(FsMonthIncome.wStartYear);
		FsCountMonthIncome.byStartMonth = (byte)(FsMonthIncome.byStartMonth);
		FsCountMonthIncome.bSupply = FsFndInMonth.bSupply;
		loadM568CountMonthlyIncome(FsCountMonthIncome);
	
		i = 0;
		while (i < FsMonthIncome.nRecords)
		{
			FsFndInMonth.TekFndInMthPtr[i].StkYear = (short)(FsMonthIncome.MonthlyIncome[i].wYear - 1989);
			FsFndInMonth.TekFndInMthPtr[i].StkMonth = FsMonthIncome.MonthlyIncome[i].byMonth;
			FsFndInMonth.TekFndInMthPtr[i].FndOpInMth= (int)FsMonthIncome.MonthlyIncome[i].lIncome;
			FsFndInMonth.TekFndInMthPtr[i].FndOpInMthGrowthPrevMth = (int)FsMonthIncome.MonthlyIncome[i].lIncomeGrowRate;
			FsFndInMonth.TekFndInMthPtr[i].FndOpInMthGrowthPrevYear = (int)FsMonthIncome.MonthlyIncome[i].lLastIncomeGrowRate;
			FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusMth = (int)FsMonthIncome.MonthlyIncome[i].lQEBT;
			j = 0;
	
			// match the cumulative record of the same year and month
			while (j < FsCountMonthIncome.nRecords)
			{
				int MthDate, CountMonthDate;
	
				// Dates compare as yyyymm, e.g. year 2024 month 3 gives 202403.
				MthDate = FsMonthIncome.MonthlyIncome[i].wYear * 100 + FsMonthIncome.MonthlyIncome[i].byMonth;
				CountMonthDate = FsCountMonthIncome.CountMonthlyIncome[j].wYear * 100 + FsCountMonthIncome.CountMonthlyIncome[j].byMonth;
				// A cumulative record earlier than this month sets the four yearly fields to
				// Integer.MIN_VALUE and the scan goes on; a match overwrites them and stops. If no
				// record matches and none is earlier, the fields keep the caller's values.
				if (MthDate != CountMonthDate)
				{
					if (MthDate > CountMonthDate)
					{
						FsFndInMonth.TekFndInMthPtr[i].FndOpInAllYear = Integer.MIN_VALUE;
						FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusMthAllYear = Integer.MIN_VALUE;
						FsFndInMonth.TekFndInMthPtr[i].FndOpInAllGrowthPrevYear = Integer.MIN_VALUE;
						FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusPrevYear = Integer.MIN_VALUE;
					}
					j = (short)(j + 1);
				}
				else
				{
					FsFndInMonth.TekFndInMthPtr[i].FndOpInAllYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lYearIncome;
					FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusMthAllYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lEBT;
					FsFndInMonth.TekFndInMthPtr[i].FndOpInAllGrowthPrevYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lLastIncomeGrowRate;
					FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusPrevYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lLastEBTGrowRate;
					break;
				}
			}
			i = (short)(i + 1);
		}
	
		// The loop always reaches nRecords, so this equals the number of rows copied; RetV is 1
		// when none were.
		FsFndInMonth.TekDataNum = FsMonthIncome.nRecords;
		if (i == 0)
			FsFndInMonth.RetV = 1;
	}
	
	/**
	 * Same flow as readFndInMth for the co-income figures; the cumulative match fills three fields
	 * instead of four.
	 */
	private void readFndCoInMth(FS_TEK_FNDCOIN_MTH_READ FsFndCoInMonth) {
		FS_READ_BASEDATA_MONTHLY_COINCOME FsMonthlyCoIncome;
		FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME FsCountMonthlyCoIncome;
		short i, j;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsFndCoInMonth.RetV = 0;
		FsMonthlyCoIncome = new FS_READ_BASEDATA_MONTHLY_COINCOME();
		FsCountMonthlyCoIncome = new FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME();
		FsMonthlyCoIncome.byServiceId = FsFndCoInMonth.byService;
		FsMonthlyCoIncome.dwInternalId = FsFndCoInMonth.TekDataSeq;
	
		if (Math.abs(FsFndCoInMonth.TekDataNum) > 24)
			FsFndCoInMonth.TekDataNum = 24;
		FsMonthlyCoIncome.nRecords = (short)(-Math.abs(FsFndCoInMonth.TekDataNum));
		FsMonthlyCoIncome.wEndYear = (short)(TradeDate / 10000);
		FsMonthlyCoIncome.byEndMonth = (byte)((TradeDate % 10000) / 100);
		int YearMonth = DateConvert.MonthDifToYearMonth(TradeDate / 100, FsMonthlyCoIncome.nRecords);
		FsMonthlyCoIncome.wStartYear = (short)(YearMonth / 100);
		FsMonthlyCoIncome.byStartMonth = (byte)(YearMonth % 100);
		FsMonthlyCoIncome.bSupply = FsFndCoInMonth.bSupply;
		handleMonthlyCoIncome(FsMonthlyCoIncome);
	
		FsCountMonthlyCoIncome.byServiceId = FsFndCoInMonth.byService;
		FsCountMonthlyCoIncome.dwInternalId = FsFndCoInMonth.TekDataSeq;
		FsCountMonthlyCoIncome.nRecords = (short)(-FsFndCoInMonth.TekDataNum);
		FsCountMonthlyCoIncome.wEndYear = (short)(FsMonthlyCoIncome.wEndYear);
		FsCountMonthlyCoIncome.byEndMonth = (byte)(FsMonthlyCoIncome.byEndMonth);
		FsCountMonthlyCoIncome.wStartYear = (short)(FsMonthlyCoIncome.wStartYear);
		FsCountMonthlyCoIncome.byStartMonth = (byte)(FsMonthlyCoIncome.byStartMonth);
		FsCountMonthlyCoIncome.bSupply = FsFndCoInMonth.bSupply;
		fillMonthlyCoIncome(FsCountMonthlyCoIncome);
		i = 0;
	
		while (i < FsMonthlyCoIncome.nRecords)
		{
			FsFndCoInMonth.TekFndCoInMthPtr[i].StkYear = (short)(FsMonthlyCoIncome.MonthlyCoIncome[i].wYear - 1989);
			FsFndCoInMonth.TekFndCoInMthPtr[i].StkMonth = FsMonthlyCoIncome.MonthlyCoIncome[i].byMonth;
			FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInMth = (int)FsMonthlyCoIncome.MonthlyCoIncome[i].lIncome;
			FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInMthGrowthPrevMth = (int)FsMonthlyCoIncome.MonthlyCoIncome[i].lIncomeGrowRate;
			FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInMthGrowthPrevYear = (int)FsMonthlyCoIncome.MonthlyCoIncome[i].lLastIncomeGrowRate;
			j = 0;
	
			while (j < FsCountMonthlyCoIncome.nRecords)
			{
				int MthDate, CountMonthDate;
	
				MthDate = FsMonthlyCoIncome.MonthlyCoIncome[i].wYear * 100 + FsMonthlyCoIncome.MonthlyCoIncome[i].byMonth;
				CountMonthDate = FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].wYear * 100 + FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].byMonth;
				if (MthDate != CountMonthDate) 
				{
					if (MthDate > CountMonthDate) 
					{
						FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllYear = Integer.MIN_VALUE;
						FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllGrowthPrevYear = Integer.MIN_VALUE;
						FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInStockPrice = Integer.MIN_VALUE;
					}
					j = (short)(j + 1);
				}
				else 
				{
					FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllYear = (int)FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].lYearIncome;
					FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllGrowthPrevYear = (int)FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].lLastIncomeGrowRate;
					FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInStockPrice = (int)FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].lStockPrice;
					break;
				}
			}
			i = (short)(i + 1);
		}
	
		FsFndCoInMonth.TekDataNum = FsMonthlyCoIncome.nRecords;
		if (i == 0)
			FsFndCoInMonth.RetV = 1;
	}
	
	
	/**
	 * Reads up to 8 seasons of per-share figures ending at the season that contains the current
	 * trade month.
	 */
	private void readFndInSsn(FS_TEK_FNDIN_SSN_READ FsFndInSeason) {
		FS_READ_BASEDATA_SEASON_INCOME FsSeasonIncome;
		short i;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsFndInSeason.RetV = 0;
		FsSeasonIncome = new FS_READ_BASEDATA_SEASON_INCOME();
		FsSeasonIncome.byServiceId = FsFndInSeason.byService;
		FsSeasonIncome.dwInternalId = FsFndInSeason.TekDataSeq;
		// At most 8 seasons are requested; a larger magnitude, positive or negative, is replaced
		// by 8.
		if (Math.abs(FsFndInSeason.TekDataNum) > 8)
			FsFndInSeason.TekDataNum = 8;
		FsSeasonIncome.nRecords = (short)(-FsFndInSeason.TekDataNum);
		int  EndYearSeason = DateConvert.YearMonthToYearSeason(TradeDate / 100);
		FsSeasonIncome.wEndYear = (short)(EndYearSeason / 100);			//wEndYear
		FsSeasonIncome.byEndSeason = (byte)(EndYearSeason % 100);		//byEndSeason;
	
		int StartYearSeason = DateConvert.SeasonDifToYearSeason(EndYearSeason, -Math.abs(FsFndInSeason.TekDataNum));
		FsSeasonIncome.wStartYear = (short)(StartYearSeason / 100);		//wStartYear
		FsSeasonIncome.byStartSeason = (byte)(StartYearSeason % 100);	//byStartSeason;
		FsSeasonIncome.bSupply = FsFndInSeason.bSupply;
		fillM568SeasonIncome(FsSeasonIncome);
		
		for (i = 0; i < FsSeasonIncome.nRecords; i++) {
			int YearSeason = FsSeasonIncome.SeasonIncome[i].wYear * 100 + FsSeasonIncome.SeasonIncome[i].bySeason;
			FsFndInSeason.TekFndInSsnPtr[i].StkYear = (short)(FsSeasonIncome.SeasonIncome[i].wYear - 1989);
			// The season is mapped to a yyyymm value and only its last two digits, the month, are
			// kept.
			FsFndInSeason.TekFndInSsnPtr[i].StkMonth = (short)(DateConvert.YearSeasonToYearMonth(YearSeason) % 100);
			FsFndInSeason.TekFndInSsnPtr[i].FndOpSurplusSsnPerShare = (int)FsSeasonIncome.SeasonIncome[i].lQTREPS;
			FsFndInSeason.TekFndInSsnPtr[i].FndOpNetWorthPerShare = (int)FsSeasonIncome.SeasonIncome[i].lTR307;
			// Reserved is always cleared so no value from the caller's entry remains.
			FsFndInSeason.TekFndInSsnPtr[i].Reserved = 0;
			FsFndInSeason.TekFndInSsnPtr[i].FndOpSurplusSsnAllYear = (int)FsSeasonIncome.SeasonIncome[i].lYearEPS;
			FsFndInSeason.TekFndInSsnPtr[i].FndOpRatePriceWorth = (int)FsSeasonIncome.SeasonIncome[i].lPriceTR307;
		}
		
		FsFndInSeason.TekDataNum = FsSeasonIncome.nRecords;
		if (FsFndInSeason.TekDataNum == 0) {
			FsFndInSeason.RetV = 1;
		}
	
	}
	
	/**
	 * Reads dividend and EPS history by year. Mode selects both the year range and the loader.
	 */
	private void readDivIntRst(FS_TEK_DIVINTRST_READ FsDivIntRst, int Mode) {
		FS_READ_BASEDATA_OFFERING_EPS FsOfferingEps;
		short i;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsDivIntRst.RetV = 0;
		FsOfferingEps = new FS_READ_BASEDATA_OFFERING_EPS();
		FsOfferingEps.byServiceId = FsDivIntRst.byService;
		FsOfferingEps.dwInternalId = FsDivIntRst.TekDataSeq;
		FsOfferingEps.bSupply = FsDivIntRst.bSupply;
		// mode 0 reads the last 15 years, otherwise everything since 2000
		if (Mode == 0) 
		{
			int Year = TradeDate / 10000;
			FsOfferingEps.wStartYear = (short)(Year - 15);
			FsOfferingEps.wEndYear = (short)Year;
			fillOfferingEps(FsOfferingEps);
		}
		else
		{
			FsOfferingEps.wStartYear = 2000;
			FsOfferingEps.wEndYear = (short)(TradeDate / 10000);
			fillStockDividends(FsOfferingEps);
		}
		// The data date comes from the loader and is copied even when no records are returned.
		FsDivIntRst.wDate = FsOfferingEps.wDate;
		i = 0;
	
		while (i < FsOfferingEps.wRecords)
		{
			FsDivIntRst.TekDivIntRstPtr[i].StkYear = (short)(FsOfferingEps.OfferingEps[i].wYear - 1989);
			// A zero dividend, capital, surplus or EPS is reported as Integer.MIN_VALUE.
			if (FsOfferingEps.OfferingEps[i].wCashDividend == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirCashIntrst = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirCashIntrst = FsOfferingEps.OfferingEps[i].wCashDividend;
			if (FsOfferingEps.OfferingEps[i].dwAddPaidIn == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirShareCapital = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirShareCapital = FsOfferingEps.OfferingEps[i].dwAddPaidIn;
			if (FsOfferingEps.OfferingEps[i].dwProfit == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirShareSurplus = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirShareSurplus = FsOfferingEps.OfferingEps[i].dwProfit;
			if (FsOfferingEps.OfferingEps[i].wEPS == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirEPS = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirEPS = FsOfferingEps.OfferingEps[i].wEPS;
			i = (short)(i + 1);
		}
		FsDivIntRst.TekDataNum = FsOfferingEps.wRecords;
		if (FsDivIntRst.TekDataNum == 0)
			FsDivIntRst.RetV = 1;
	}

	private void readBrokerTable(FS_READ_BROKER_TABLE FsBrokerTable) {
		
		try {
			// The base file is opened before reading. Close sits after the try, so it also runs
			// after a logged SQLException.
			baseFileProcess.open();
			baseFileProcess.ReadBrokerAll(FsBrokerTable);
		} catch(SQLException e) {
			// An SQL failure is only logged; no status is set on the broker table here.
			KernelLog.d("SQLException", String.valueOf(e));
		}
		//取出所有證券商分點資訊結束
		baseFileProcess.close();
	}

/**
 * Reads fundamental base data from the local store through baseFileProcess. Each read opens the
 * store and closes it afterwards. When bSupply is set, the fill methods also send a Request for
 * data the store lacks or that is flagged for update.
 */
	

	/**
	 * 讀取分點資料
	 */
	private void ReadBroker(FS_READ_BROKER arguments)
	{	
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBrokerData(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close also runs after a logged SQLException. The exception is not rethrown, so the
		// caller gets whatever the read filled before it failed.
		baseFileProcess.close();
	}
	private void ReadBrokerBranch(FS_READ_BROKER_BRANCH arguments)
	{	
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBranchAll(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
	}

	private void ReadSingleBranchData(FS_READ_SINGLE_BRANCH_DATA arguments)
	{
		try 
		{
				baseFileProcess.open();
				baseFileProcess.ReadBranchData(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();		
	}
	
	/**
	 * 讀取分點名稱
	 */
	private void ReadBrokerName(FS_READ_BROKER_NAME arguments)
	{
		try 
		{
			baseFileProcess.open();
			if(arguments.sBranchID.length()>=0)
				baseFileProcess.ReadBrokerName(arguments);
			else
				baseFileProcess.ReadBrokerName2(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
	}

	/**
	 * Flag 0 : copy the stored broker status, 1: Send request
	 * @param arguments
	 */
	private void fillBrokerStatus(FS_READ_BROKER_STATUS arguments)
	{
		// Flag 0 needs brokerStatus to be set and arguments.BrokerList to hold at least dwCount
		// entries, or arraycopy throws. Flag 1 sends sub-option 6 with the caller's data code. Any
		// other flag does nothing.
		if (arguments.dwFlag == 0)
		{
			arguments.dwDataCode = brokerStatus.dwDataCode;
			arguments.dwCount = brokerStatus.dwCount;
			System.arraycopy(brokerStatus.BrokerList, 0, arguments.BrokerList, 0, arguments.dwCount);
		}
		else if (arguments.dwFlag == 1)
		{
			FS_REQUEST_BROKER request =  new FS_REQUEST_BROKER();	
			request.bySubOption = 6;
			request.dwCode = arguments.dwDataCode;
			// Broker requests go through Request with 0; the base-data requests in this class use
			// 1.
			Request(0, request);
		}
	}

	/**
	 * Flag 0 : copy the stored broker status, 1: Send request
	 * @param arguments
	 */
	private void fillBrokerStatusCache(FS_READ_BROKER_STATUS arguments)
	{
		// Same as fillBrokerStatus, but it copies from brokerStatusCache and requests sub-option
		// 7.
		if (arguments.dwFlag == 0)
		{
			arguments.dwDataCode = brokerStatusCache.dwDataCode;
			arguments.dwCount = brokerStatusCache.dwCount;
			System.arraycopy(brokerStatusCache.BrokerList, 0, arguments.BrokerList, 0, arguments.dwCount);
		}
		else if (arguments.dwFlag == 1)
		{
			FS_REQUEST_BROKER request =  new FS_REQUEST_BROKER();	
			request.bySubOption = 7;
			request.dwCode = arguments.dwDataCode;
			Request(0, request);
		}
		
	}
	
	/**
	 * 讀取基礎資料的更新日期。
	 */
	private void ReadDataDate(FS_GET_DATA_DATE arguments)
	{
		try 
		{
			baseFileProcess.open();
			arguments.dwDate = baseFileProcess.ReadDataDate(arguments.byDataType, arguments.wInternalId);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
	}
	private void fillStockCapital(FS_READ_BASEDATA_CAPITAL arguments,int offset)
	{
		// Cleared first, so if the read fails before filling it, the request below carries data
		// code 0.
		arguments.dwDataCode = 0;
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataCapital(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (arguments.bSupply)
		{
			// Update codes match the logged ids: 17 is 0x11, 18 is 0x12 (also used for dividends),
			// 19 is 0x13, 20 is 0x14 and 21 is 0x15.
			if (isUpdateRequired(17, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{
				FS_REQUEST_BASEDATA request =  new FS_REQUEST_BASEDATA();
				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 1;
				request.sub0x1.dwDataCode = arguments.dwDataCode;			
				Request(1, request);
				KernelLog.w("StkBaseKernel", "Capital = 0x11 DataCode = "+request.sub0x1.dwDataCode);
			}
		}
	}

	private void fillOfferingEps(FS_READ_BASEDATA_OFFERING_EPS arguments)
	{
		int nTradeDate;
		nTradeDate = currentTradeDate();

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataEps(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if (arguments.bSupply)
		{
			// The trade date is yyyymmdd, so dividing by 10000 keeps the year.
			short wCurYear = (short)(nTradeDate / 10000);
			FS_REQUEST_BASEDATA request =  new FS_REQUEST_BASEDATA();

			// 如果沒有任何紀錄就要求到此年度
			// 如果最後一筆年度小於此年度，需有更新時才要求後續年度

			if (arguments.wRecords == 0)
			{
				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 2;
				short wStartYear = arguments.wStartYear;

				// Clamped so the start year never passes the end year.
				if(wStartYear>wCurYear)
					wStartYear = wCurYear;
				request.sub0x2.wStartYear = wStartYear;
				request.sub0x2.wEndYear = wCurYear;
				Request(1, request);
				KernelLog.w("StkBaseKernel", "OfferingEps1 = 0x12 StartYear = "+request.sub0x2.wStartYear+" EndYear = "+request.sub0x2.wEndYear);
			}
			else if (arguments.OfferingEps[arguments.wRecords - 1].wYear < wCurYear)
			{
				if (isUpdateRequired(18, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
				{
					request.dwInternalId = arguments.dwInternalId;
					request.bySubOptionCount = 1;
					request.arrByteSubTypes[0] = 2;
					// Continues from the year after the record at index wRecords - 1, which is
					// taken as the newest stored year.
					short wStartYear = (short)(arguments.OfferingEps[arguments.wRecords - 1].wYear + 1);

					if(wStartYear>wCurYear)
						wStartYear = wCurYear;
					request.sub0x2.wStartYear = wStartYear;
					request.sub0x2.wEndYear = wCurYear;
					Request(1, request);
					KernelLog.w("StkBaseKernel", "OfferingEps2 = 0x12 StartYear = "+request.sub0x2.wStartYear+" EndYear = "+request.sub0x2.wEndYear);
				}
			}
		}

	}

	private void fillStockDividends(FS_READ_BASEDATA_OFFERING_EPS arguments)
	{
		int nTradeDate;
		nTradeDate = currentTradeDate();

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataEps(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if (arguments.bSupply)
		{
			short wCurYear = (short)(nTradeDate / 10000);
			FS_REQUEST_BASEDATA request =  new FS_REQUEST_BASEDATA();

			// 如果沒有任何紀錄就從起始年度要求 (最早 2000 年)
			// 如果最後一筆年度小於此年度，需有更新時才要求後續年度

			if (arguments.wRecords == 0)
			{
				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 13;
				request.sub0xD.wStartYear = arguments.wStartYear;            //各年度股利
				if (request.sub0xD.wStartYear < 2000) {
					request.sub0xD.wStartYear = 2000;                        //各年度股利
				}
				Request(1, request);
				KernelLog.w("StkBaseKernel", "StockDividends1 = 0x1D StartYear = "+request.sub0xD.wStartYear);
			}
			else if (arguments.OfferingEps[arguments.wRecords - 1].wYear < wCurYear)
			{
				if (isUpdateRequired(18, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
				{
					request.dwInternalId = arguments.dwInternalId;
					request.bySubOptionCount = 1;
					request.arrByteSubTypes[0] = 13;
					short wStartYear = (short)(arguments.OfferingEps[arguments.wRecords - 1].wYear + 1);

					if(wStartYear>wCurYear)
						wStartYear = wCurYear;
					request.sub0xD.wStartYear = wStartYear;
					request.sub0xD.wEndYear = wCurYear;			
					Request(1, request);
					KernelLog.w("StkBaseKernel", "StockDividends2 = 0x1D StartYear = "+request.sub0xD.wStartYear);
				}
			}

		}

	}

	private void fillFinancialAnalysis(FS_READ_BASEDATA_FINANCIAL_ANALYSIS arguments)
	{
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataFinancial(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (arguments.bSupply)
		{
			if (isUpdateRequired(19, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{
				FS_REQUEST_BASEDATA request= new FS_REQUEST_BASEDATA();

				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 3;
				request.sub0x3.dwDataCode = arguments.dwDataCode;
				Request(1, request);
				KernelLog.w("StkBaseKernel", "FinancialAnalysis = 0x13 DataCode = "+request.sub0x3.dwDataCode);
			}
		}

	}
	/**
	 * 信用交易,如果沒有資料則從當日往前填滿最後一筆資料。若今日沒有資料則要求" 負兩年 " ( -720 筆 )
	 * @param arguments
	 */
	private void fillMarginShort(FS_READ_BASEDATA_MARGIN_SHORT arguments)
	{
		FS_REQUEST_BASEDATA request=new FS_REQUEST_BASEDATA();
		FS_READ_BASEDATA_MARGIN_SHORT tempArguments = new FS_READ_BASEDATA_MARGIN_SHORT();
		short nRecords;
		short nCount;
		int nLastDate;

		// The requested count is normalised before the read. 0 becomes 20, any magnitude above 720
		// becomes 720, and anything else becomes its absolute value, so from here it is always
		// between 1 and 720.
		if (arguments.nRecords == 0)
			arguments.nRecords = 20;
		else if(Math.abs(arguments.nRecords)>720)
			arguments.nRecords = 720;
		else
			arguments.nRecords=(short)Math.abs(arguments.nRecords);

		// nRecords keeps the requested count. From the read onward, arguments.nRecords is used as
		// the number of records actually found, and that is what indexes MarginShort.
		nRecords = arguments.nRecords;

		// Dates are packed as yyyymmdd: year * 10000 + month * 100 + day. They are unpacked with /
		// 10000, % 10000 / 100 and % 100.
		nLastDate = arguments.wStartYear * 10000 + arguments.byStartMonth * 100 + arguments.byStartDay;

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataMarginShort(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!arguments.bSupply)
			return;

		int nTemp = nLastDate;
		// 需求日期換算成天數
		long nNeedLastDate = DateConvert.LDateToDays(nLastDate);

		request.dwInternalId = arguments.dwInternalId;
		request.bySubOptionCount = 1;
		request.arrByteSubTypes[0] = 4;
		request.sub0x4.wStartYear = arguments.wStartYear;
		request.sub0x4.byStartMonth = arguments.byStartMonth;
		request.sub0x4.byStartDay = arguments.byStartDay;
		request.sub0x4.byRequestType = arguments.byRequestType;
		request.sub0x4.nDataType = arguments.nDataType;
		// Zero means the read found nothing. A one-record probe (nRecords = -1) at the same date
		// checks for any stored data, and only if that also finds none is the 720-record request
		// sent.
		if (arguments.nRecords == 0)
		{
			tempArguments.dwInternalId = arguments.dwInternalId;
			tempArguments.nDataType = arguments.nDataType;
			short wTempYear = tempArguments.wStartYear = (short)(nTemp / 10000);
			byte byTempMonth = tempArguments.byStartMonth = (byte)(nTemp % 10000 / 100);
			byte byTempDay = tempArguments.byStartDay = (byte)(nTemp % 100);
			tempArguments.nRecords = -1;
			try 
			{
				baseFileProcess.open();
				baseFileProcess.ReadBasedataMarginShort(tempArguments);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();
			if (tempArguments.nRecords == 0)
			{
				request.sub0x4.wStartYear = wTempYear;
				request.sub0x4.byStartMonth = byTempMonth;
				request.sub0x4.byStartDay = byTempDay;
				request.sub0x4.nRecords = -720;
				Request(1, request);
			}

		}else
		if (arguments.nRecords > 0)
		{
			long nLastRecordDate = DateConvert.LDateToDays(arguments.MarginShort[arguments.nRecords - 1].wYear * 10000 +
					arguments.MarginShort[arguments.nRecords - 1].byMonth * 100 +
					arguments.MarginShort[arguments.nRecords - 1].byDay);
			int updateCode=0;
			

			// nDataType 0, 1 and 2 select update codes 20, 64 and 65; any other type leaves the
			// code at 0.
			if(arguments.nDataType == 0)
				updateCode=20;
			else if(arguments.nDataType == 1)
				updateCode=64;
			else if(arguments.nDataType == 2)
				updateCode=65;
			
							
			// Only one side moves by a day. Example: the last stored day and the needed day are
			// both D. With an update pending, the last day becomes D-1, so the request below
			// starts at D for 1 record. Without one, the needed day becomes D-1 and nothing is
			// requested.
			if (isUpdateRequired(updateCode, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{//需要更新：最後一筆資料往前推一天
				nLastRecordDate -= 1;
			}
			else
			{//不需更新：需求日期往前推一天
				nNeedLastDate -= 1;
			}
			
			if (nLastRecordDate < nNeedLastDate)
			{
				// The forward request starts the day after the (possibly shifted) last record. The
				// count is the day gap, capped at 720; a last day of 100 and a needed day of 105
				// give 5.
				nTemp = (int)DateConvert.DaysToLDate((int)nLastRecordDate + 1);
				request.sub0x4.wStartYear = (short)(nTemp / 10000);
				request.sub0x4.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x4.byStartDay = (byte)(nTemp % 100);
				nCount = (short)Math.abs(nLastRecordDate - nNeedLastDate);
				if(Math.abs(nCount)>720)
					nCount = 720;
				request.sub0x4.nRecords = nCount;
				if (request.sub0x4.nRecords != 0)
				{
					Request(1, request);
				}
			}

			// Fewer records than requested means older history is missing. The request starts the
			// day before the earliest stored record with a negative count; 12 found out of 20
			// gives -8.
			if (arguments.nRecords < nRecords)
			{
				nTemp = (int)DateConvert.DaysToLDate((int)DateConvert.LDateToDays(arguments.MarginShort[0].wYear * 10000 +
					arguments.MarginShort[0].byMonth * 100 +
					arguments.MarginShort[0].byDay) - 1);
				request.sub0x4.wStartYear = (short)(nTemp / 10000);
				request.sub0x4.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x4.byStartDay = (byte)(nTemp % 100);
				nCount = (short)(arguments.nRecords - nRecords);
				if(Math.abs(nCount)>720)
					nCount = 720;
				request.sub0x4.nRecords = nCount;
				if (request.sub0x4.nRecords != 0)
				{
					Request(1, request);
				}
			}
		}
		// Logs the last request fields even when no request was sent.
		KernelLog.e("StkBaseKernel", "MarginShort1 = 0x14 StartYear = "+request.sub0x4.wStartYear+" StartMonth "+
				request.sub0x4.byStartMonth+" StartDay = "+request.sub0x4.byStartDay+" nRecords = "+request.sub0x4.nRecords);
	}

	/**
	 * 法人買賣超,如果沒有資料則從當日往前填滿最後一筆資料。若今日沒有資料則要求" 負兩年 " ( -720 筆 )
	 * @param arguments
	 */
	private void fillLegalPerson(FS_READ_BASEDATA_LEGAL_PERSON arguments)
	{
		FS_REQUEST_BASEDATA request = new FS_REQUEST_BASEDATA();
		FS_READ_BASEDATA_LEGAL_PERSON tempArguments = new FS_READ_BASEDATA_LEGAL_PERSON();
		short nRecords;
		short nCount;
		int nLastDate;

		if (arguments.nRecords == 0)
			arguments.nRecords = 20;
		else if(Math.abs(arguments.nRecords)>720)
			arguments.nRecords = 720;
		else
			arguments.nRecords=(short)Math.abs(arguments.nRecords);
		nRecords = arguments.nRecords;

		nLastDate = arguments.nStartYear * 10000 + arguments.byStartMonth * 100 + arguments.byStartDay;

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataLegalPerson(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!arguments.bSupply)
			return;

		long nTemp = nLastDate;
		// 需求日期換算成天數
		long NeedLastDate = DateConvert.LDateToDays(nLastDate);

		request.dwInternalId = arguments.dwInternalId;
		request.bySubOptionCount = 1;
		request.arrByteSubTypes[0] = 5;
		//要求的項目覆蓋
		request.sub0x5.bIsForeignVol = true;
		request.sub0x5.bIsForeignRate = true;
		request.sub0x5.bIsForeignBuySell = true;
		request.sub0x5.bIsSelfBuySell = true;
		request.sub0x5.bIsTrustBuySell = true;
		request.sub0x5.bIsThreeCorpBuySell = true;

		request.sub0x5.byRequestType = arguments.byRequestType;
		request.sub0x5.nDataType = arguments.nDataType;
		if (arguments.nRecords == 0)
		{
			tempArguments.dwInternalId = arguments.dwInternalId;
			short nTempYear = tempArguments.nStartYear = (short)(nTemp / 10000);
			byte byTempMonth = tempArguments.byStartMonth = (byte)(nTemp % 10000 / 100);
			byte byTempDay = tempArguments.byStartDay = (byte)(nTemp % 100);
			tempArguments.nRecords = -1;
			tempArguments.nDataType = arguments.nDataType;
			try 
			{
				baseFileProcess.open();
				baseFileProcess.ReadBasedataLegalPerson(tempArguments);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();

			if (tempArguments.nRecords == 0)
			{
				request.sub0x5.wStartYear = nTempYear;
				request.sub0x5.byStartMonth = byTempMonth;
				request.sub0x5.byStartDay = byTempDay;
				request.sub0x5.nRecords = -720;
				Request(1, request);
				KernelLog.w("StkBaseKernel", "LegalPerson1 = 0x15 StartYear = "+request.sub0x5.wStartYear+" StartMonth "+
					request.sub0x5.byStartMonth+" StartDay = "+request.sub0x5.byStartDay+" nRecords = "+request.sub0x5.nRecords);
			}
		}else if (arguments.nRecords > 0)
		{
			long nLastRecordDate = DateConvert.LDateToDays(arguments.LegalPerson[arguments.nRecords - 1].wYear * 10000 +
				arguments.LegalPerson[arguments.nRecords - 1].byMonth * 100 +
				arguments.LegalPerson[arguments.nRecords - 1].byDay);
			int updateCode=0;
			
			// nDataType 0, 1 and 2 select update codes 21, 66 and 67; any other type leaves the
			// code at 0.
			if(arguments.nDataType == 0)
				updateCode=21;
			else if(arguments.nDataType == 1)
				updateCode=66;
			else if(arguments.nDataType == 2)
				updateCode=67;
			
			if (isUpdateRequired(updateCode, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{//需要更新：最後一筆資料往前推一天
				nLastRecordDate -= 1;
			}
			else
			{//不需更新：需求日期往前推一天
				NeedLastDate -= 1;
			}

			
			if (nLastRecordDate < NeedLastDate)
			{
				nTemp = (int)DateConvert.DaysToLDate((int)nLastRecordDate + 1);
				request.sub0x5.wStartYear = (short)(nTemp / 10000);
				request.sub0x5.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x5.byStartDay = (byte)(nTemp % 100);

				// The gap is taken as needed minus last, which is always positive inside this
				// branch.
				nCount = (short)(NeedLastDate - nLastRecordDate);
				if(Math.abs(nCount)>720)
					nCount = 720;
				request.sub0x5.nRecords = nCount;
				
				if (request.sub0x5.nRecords != 0)
				{
					Request(1, request);
				}
				KernelLog.w("StkBaseKernel", "LegalPerson2 = 0x15 StartYear = "+request.sub0x5.wStartYear+" StartMonth "+
						request.sub0x5.byStartMonth+" StartDay = "+request.sub0x5.byStartDay+" nRecords = "+request.sub0x5.nRecords);
			}

			if (arguments.nRecords < nRecords)
			{
				nTemp = (int)DateConvert.DaysToLDate((int)DateConvert.LDateToDays(arguments.LegalPerson[0].wYear * 10000 +
					arguments.LegalPerson[0].byMonth * 100 +
					arguments.LegalPerson[0].byDay) - 1);
				request.sub0x5.wStartYear = (short)(nTemp / 10000);
				request.sub0x5.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x5.byStartDay = (byte)(nTemp % 100);
				nCount = (short)(arguments.nRecords - nRecords);
				request.sub0x5.nRecords = nCount;
				// Logged before the 720 cap below is applied.
				KernelLog.e("Kernel Log", "LegalPerson3 = 0x15 StartYear = "+request.sub0x5.wStartYear+" StartMonth "+
						request.sub0x5.byStartMonth+" StartDay = "+request.sub0x5.byStartDay+" nRecords = "+request.sub0x5.nRecords);
				if(Math.abs(request.sub0x5.nRecords)>720)
					request.sub0x5.nRecords = 720;
				if (request.sub0x5.nRecords != 0)
				{
					Request(1, request);
				}
			}
		}
	}

/**
 * Data client for monthly income base data. Each load reads the local store first, then requests
 * from the server only the year-month ranges still missing. All year-months are YYYYMM values,
 * e.g. 202403.
 */

	static int sharedCount;


	/**
	 * Fills pSubData with monthly income for one instrument, identified by dwInternalId. When the
	 * local data is short or stale, it sends one or more requests using sub-type 0x06. The other
	 * load methods repeat these steps, so a change here usually belongs in all three.
	 */
	private void loadMonthlyIncome(FS_READ_BASEDATA_MONTHLY_INCOME pSubData) {
		int nTradeDate; /*最近日期*/
		long qwTradeYearMonth;
		long qwLastYearMonth;
		long qwYearMonth;
		long qwMinYearMonth;
		long qwEndYearMonth;
		long qwPrevYearMonth;
		short nWantRecords;
		short wMinStartYear;
		int nRecord = 0;
		FS_REQUEST_BASEDATA pReq = new FS_REQUEST_BASEDATA();
		boolean bForceLoop = true;

		// nTradeDate is YYYYMMDD. Dividing by 100 gives YYYYMM and dividing by 10000 gives the
		// year, e.g. 20240315 gives 202403 and 2024.
		nTradeDate = currentTradeDate();
		// qwTradeYearMonth is derived from the trade month with an offset of -1. It is the newest
		// month that is ever requested.
		qwTradeYearMonth = DateConvert.MonthDifToYearMonth(nTradeDate / 100, -1);

		// The wanted count is set before the local read because the read may overwrite nRecords
		// with the number of rows it found. nWantRecords keeps the original 24.
		pSubData.nRecords = 24;
		nWantRecords = pSubData.nRecords;
		// The start year is never earlier than six years before the trade year, e.g. 2024 - 6 =
		// 2018.
		wMinStartYear = (short) (nTradeDate / 10000 - 6);
		if (pSubData.wStartYear < wMinStartYear) {
			pSubData.wStartYear = wMinStartYear;
		}
		// The requested end is clamped so it never goes past qwTradeYearMonth.
		if ((pSubData.wEndYear * 100 + pSubData.byEndMonth) > qwTradeYearMonth) {
			pSubData.wEndYear = (short) (qwTradeYearMonth / 100);
			pSubData.byEndMonth = (byte) (qwTradeYearMonth % 100);
		}

		/*first query local data*/
		pSubData.dwDataCode = 0;
		try {
			// A failed read is only logged, so the code below works from whatever state the read
			// left in pSubData.
			baseFileProcess.open();
			baseFileProcess.ReadBasedataMonthlyIncome(pSubData.dwInternalId, pSubData);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close() runs after both a successful read and a caught SQLException.
		baseFileProcess.close();
		// When bSupply is false, nothing is requested from the server.
		if (!pSubData.bSupply)
			return;

		// qwYearMonth is the month of the newest local record, or 0 when there is none.
		if (pSubData.nRecords <= (short) 0)
			qwYearMonth = (long) 0;
		else
			qwYearMonth = pSubData.MonthlyIncome[pSubData.nRecords - 1].wYear * 100 + pSubData.MonthlyIncome[pSubData.nRecords - 1].byMonth;

		KernelLog.w("StkBaseKernel", "MonthlyIncome = 0x16 YearMonth = " + qwYearMonth +
				" TradeYearMonth " + qwTradeYearMonth + " Records = " + (int) pSubData.nRecords);
		// A request is needed when fewer than the wanted records are stored, or when the newest
		// one is older than qwTradeYearMonth.
		if (pSubData.nRecords < java.lang.Math.abs(nWantRecords) || qwYearMonth < qwTradeYearMonth) {
			pReq.dwInternalId = pSubData.dwInternalId;
			pReq.bySubOptionCount = 1;
			pReq.arrByteSubTypes[0] = 0x06;
			// The request carries the data code exactly as the local read left it. It was reset to
			// 0 just before the read.
			pReq.sub0x6.dwDataCode = pSubData.dwDataCode;
			// With no local data, the request covers the wanted number of months up to
			// qwTradeYearMonth.
			if (qwYearMonth == (long) 0) {
				//in case of no local data
				qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwTradeYearMonth,
						-java.lang.Math.abs(nWantRecords));
				// Subtracting 600 from YYYYMM moves back six years to the same month, e.g. 202402
				// gives 201802. No request starts earlier than this.
				qwMinYearMonth = qwTradeYearMonth - 600;
				if (qwTradeYearMonth < qwMinYearMonth) {
					return;
				}
				if (qwLastYearMonth < qwMinYearMonth) {
					qwLastYearMonth = qwMinYearMonth;
				}

				// request in chunks of at most 64 months
				do {
					bForceLoop = true;
					nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
					// Each pass sends either a full chunk or the final remainder. Only a full
					// chunk clears bForceLoop, which makes the loop run again from the following
					// month.
					if (nRecord > 63) {
						pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
						qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
						pReq.sub0x6.wEndYear = (short) (qwEndYearMonth / 100);
						pReq.sub0x6.byEndPeriod = (byte) (qwEndYearMonth % 100);
						// The next chunk starts one month after this chunk ends. For example, a
						// start of 201803 gives an end of 202306 and a next start of 202307, so no
						// month is sent twice.
						qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
						Request(1, pReq);
						bForceLoop = false;
					} else {
						pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
						pReq.sub0x6.wEndYear = (short) (qwTradeYearMonth / 100);
						pReq.sub0x6.byEndPeriod = (byte) (qwTradeYearMonth % 100);
						Request(1, pReq);
					}
					KernelLog.w("StkBaseKernel", "MonthlyIncome1 StartYear = " + pReq.sub0x6.wStartYear +
							" StartPeriod " + (int) pReq.sub0x6.byStartPeriod +
							" EndYear = " + pReq.sub0x6.wEndYear +
							" EndPeriod = " + (int) pReq.sub0x6.byEndPeriod);
				} while (bForceLoop == false);

			} else {
				// Newer months are fetched only when local data ends before qwTradeYearMonth and
				// isUpdateRequired agrees. The backfill of earlier months below runs either way.
				if (qwYearMonth < qwTradeYearMonth && isUpdateRequired(22, 0, 0, pSubData.dwInternalId, (byte) 0, (byte) 0)) {
					KernelLog.w("StkBaseKernel", "MonthlyIncome2 Request");
					// The fetch resumes one month after the newest local record.
					qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwYearMonth, 1);

					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwTradeYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
						if (nRecord > 63) {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x6.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x6.wEndYear = (short) (qwTradeYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwTradeYearMonth % 100);
							Request(1, pReq);
						}
						KernelLog.w("StkBaseKernel", "MonthlyIncome2 StartYear = " + pReq.sub0x6.wStartYear +
								" StartPeriod " + (int) pReq.sub0x6.byStartPeriod +
								" EndYear = " + pReq.sub0x6.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x6.byEndPeriod);
					} while (bForceLoop == false);
				}
				/*Require earlier datas*/
				qwLastYearMonth = pSubData.wStartYear * 100 + pSubData.byStartMonth;
				// This branch runs only when local records exist, so index 0 holds the oldest one.
				// qwPrevYearMonth is derived from that record's month with an offset of -1.
				qwPrevYearMonth = DateConvert.MonthDifToYearMonth((int) (pSubData.MonthlyIncome[0].wYear * 100 + pSubData.MonthlyIncome[0].byMonth), -1);
				// The backfill runs only when the clamped start lies before the oldest local
				// month.
				if (qwLastYearMonth < qwPrevYearMonth) {
					qwMinYearMonth = qwTradeYearMonth - 600;
					// When the month before the oldest record is already earlier than the six-year
					// floor, there is nothing left to fetch and the method returns.
					if (qwPrevYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwPrevYearMonth);
						if (nRecord > 63) {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x6.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x6.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x6.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x6.wEndYear = (short) (qwPrevYearMonth / 100);
							pReq.sub0x6.byEndPeriod = (byte) (qwPrevYearMonth % 100);
							Request(1, pReq);
						}
					} while (bForceLoop == false);
				}
			}
		}
	}

	/**
	 * Same steps as loadMonthlyIncome, but for the count variant. It reads through
	 * ReadBasedataCountMonthlyIncome, uses sub-type 0x07 and update key 23.
	 */
	private void loadCountMonthlyIncome(FS_READ_BASEDATA_COUNT_MONTHLY_INCOME pSubData) {
		int nTradeDate; /*最近日期*/
		long qwTradeYearMonth;
		long qwLastYearMonth;
		long qwYearMonth;
		long qwMinYearMonth;
		long qwEndYearMonth;
		long qwPrevYearMonth;
		short nWantRecords;
		short wMinStartYear;
		int nRecord = 0;
		FS_REQUEST_BASEDATA pReq = new FS_REQUEST_BASEDATA();
		boolean bForceLoop = true;


		nTradeDate = currentTradeDate();
		qwTradeYearMonth = DateConvert.MonthDifToYearMonth(nTradeDate / 100, -1);

		pSubData.nRecords = 24;
		nWantRecords = pSubData.nRecords;
		wMinStartYear = (short) (nTradeDate / 10000 - 6);
		if (pSubData.wStartYear < wMinStartYear) {
			pSubData.wStartYear = wMinStartYear;
		}
		if ((pSubData.wEndYear * 100 + pSubData.byEndMonth) > qwTradeYearMonth) {
			pSubData.wEndYear = (short) (qwTradeYearMonth / 100);
			pSubData.byEndMonth = (byte) (qwTradeYearMonth % 100);
		}

		/*first query local data*/
		pSubData.dwDataCode = 0;
		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataCountMonthlyIncome(pSubData.dwInternalId, pSubData);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!pSubData.bSupply)
			return;

		if (pSubData.nRecords <= (short) 0)
			qwYearMonth = (long) 0;
		else
			qwYearMonth = pSubData.CountMonthlyIncome[pSubData.nRecords - 1].wYear * 100 + pSubData.CountMonthlyIncome[pSubData.nRecords - 1].byMonth;

		KernelLog.w("StkBaseKernel", "CountMonthlyIncome = 0x17 YearMonth = " + qwYearMonth +
				" TradeYearMonth " + qwTradeYearMonth + " Records = " + (int) pSubData.nRecords);
		if (pSubData.nRecords < java.lang.Math.abs(nWantRecords) || qwYearMonth < qwTradeYearMonth) {
			pReq.dwInternalId = pSubData.dwInternalId;
			pReq.bySubOptionCount = 1;
			// Sub-type and the sub0x7 block must match. Using sub0x6 here would leave the sent
			// fields unset.
			pReq.arrByteSubTypes[0] = 0x07;
			pReq.sub0x7.dwDataCode = pSubData.dwDataCode;
			if (qwYearMonth == (long) 0) {
				//in case of no local data
				qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwTradeYearMonth,
						-java.lang.Math.abs(nWantRecords));
				qwMinYearMonth = qwTradeYearMonth - 600;

				if (qwTradeYearMonth < qwMinYearMonth) {
					return;
				}
				if (qwLastYearMonth < qwMinYearMonth) {
					qwLastYearMonth = qwMinYearMonth;
				}
				// request in chunks of at most 64 months
				do {
					bForceLoop = true;
					nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
					if (nRecord > 63) {
						pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
						qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
						pReq.sub0x7.wEndYear = (short) (qwEndYearMonth / 100);
						pReq.sub0x7.byEndPeriod = (byte) (qwEndYearMonth % 100);
						qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
						Request(1, pReq);
						bForceLoop = false;
					} else {
						pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
						pReq.sub0x7.wEndYear = (short) (qwTradeYearMonth / 100);
						pReq.sub0x7.byEndPeriod = (byte) (qwTradeYearMonth % 100);
						Request(1, pReq);
					}
					KernelLog.w("StkBaseKernel", "CountMonthlyIncome1 StartYear = " + pReq.sub0x7.wStartYear +
							" StartPeriod " + (int) pReq.sub0x7.byStartPeriod +
							" EndYear = " + pReq.sub0x7.wEndYear +
							" EndPeriod = " + (int) pReq.sub0x7.byEndPeriod);
				} while (bForceLoop == false);

			} else {
				if (qwYearMonth < qwTradeYearMonth && isUpdateRequired(23, 0, 0, pSubData.dwInternalId, (byte) 0, (byte) 0)) {
					qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwYearMonth, 1);

					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwTradeYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}
					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
						if (nRecord > 63) {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x7.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x7.wEndYear = (short) (qwTradeYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwTradeYearMonth % 100);
							Request(1, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome2 StartYear = " + pReq.sub0x7.wStartYear +
								" StartPeriod " + (int) pReq.sub0x7.byStartPeriod +
								" EndYear = " + pReq.sub0x7.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x7.byEndPeriod);
					} while (bForceLoop == false);
				}
				/*Require earlier datas*/
				qwLastYearMonth = pSubData.wStartYear * 100 + pSubData.byStartMonth;
				qwPrevYearMonth = DateConvert.MonthDifToYearMonth((int) (pSubData.CountMonthlyIncome[0].wYear * 100 + pSubData.CountMonthlyIncome[0].byMonth), -1);
				if (qwLastYearMonth < qwPrevYearMonth) {
					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwPrevYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}
					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwPrevYearMonth);
						if (nRecord > 63) {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x7.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(1, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x7.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x7.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x7.wEndYear = (short) (qwPrevYearMonth / 100);
							pReq.sub0x7.byEndPeriod = (byte) (qwPrevYearMonth % 100);
							Request(1, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome3 StartYear = " + pReq.sub0x7.wStartYear +
								" StartPeriod " + (int) pReq.sub0x7.byStartPeriod +
								" EndYear = " + pReq.sub0x7.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x7.byEndPeriod);
					} while (bForceLoop == false);
				}
			}
		}
	}

	/**
	 * Same local read and range logic as loadCountMonthlyIncome, but the request is built as
	 * FS_REQUEST_BASEDATA_M568 with sub-type 0x01 and sent with Request(9, ...).
	 */
	private void loadM568CountMonthlyIncome(FS_READ_BASEDATA_COUNT_MONTHLY_INCOME pSubData) {
		int nTradeDate; /*最近日期*/
		long qwTradeYearMonth;
		long qwLastYearMonth;
		long qwYearMonth;
		long qwMinYearMonth;
		long qwEndYearMonth;
		long qwPrevYearMonth;
		short nWantRecords;
		short wMinStartYear;
		int nRecord = 0;
		FS_REQUEST_BASEDATA_M568 pReq = new FS_REQUEST_BASEDATA_M568();
		boolean bForceLoop = true;

		nTradeDate = currentTradeDate();
		qwTradeYearMonth = DateConvert.MonthDifToYearMonth(nTradeDate / 100, -1);

		pSubData.nRecords = 24;
		nWantRecords = pSubData.nRecords;
		wMinStartYear = (short) (nTradeDate / 10000 - 6);
		if (pSubData.wStartYear < wMinStartYear) {
			pSubData.wStartYear = wMinStartYear;
		}
		if ((pSubData.wEndYear * 100 + pSubData.byEndMonth) > qwTradeYearMonth) {
			pSubData.wEndYear = (short) (qwTradeYearMonth / 100);
			pSubData.byEndMonth = (byte) (qwTradeYearMonth % 100);
		}

		/*first query local data*/
		pSubData.dwDataCode = 0;
		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataCountMonthlyIncome(pSubData.dwInternalId, pSubData);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!pSubData.bSupply)
			return;

		if (pSubData.nRecords <= (short) 0)
			qwYearMonth = (long) 0;
		else
			qwYearMonth = pSubData.CountMonthlyIncome[pSubData.nRecords - 1].wYear * 100 + pSubData.CountMonthlyIncome[pSubData.nRecords - 1].byMonth;

		KernelLog.w("StkBaseKernel", "M568CountMonthlyIncome = 0x91 YearMonth = " + qwYearMonth +
				" TradeYearMonth " + qwTradeYearMonth + " Records = " + (int) pSubData.nRecords);
		if (pSubData.nRecords < java.lang.Math.abs(nWantRecords) || qwYearMonth < qwTradeYearMonth) {
			pReq.dwInternalId = pSubData.dwInternalId;
			pReq.bySubOptionCount = 1;
			// The fields filled below are in sub0x1, which matches this sub-type.
			pReq.arrByteSubTypes[0] = 0x01;
			pReq.sub0x1.dwDataCode = pSubData.dwDataCode;
			if (qwYearMonth == (long) 0) {

				//in case of no local data
				qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwTradeYearMonth,
						-java.lang.Math.abs(nWantRecords));
				qwMinYearMonth = qwTradeYearMonth - 600;

				if (qwTradeYearMonth < qwMinYearMonth) {
					return;
				}
				if (qwLastYearMonth < qwMinYearMonth) {
					qwLastYearMonth = qwMinYearMonth;
				}

				// request in chunks of at most 64 months
				do {
					bForceLoop = true;
					nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
					if (nRecord > 63) {
						pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
						qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
						pReq.sub0x1.wEndYear = (short) (qwEndYearMonth / 100);
						pReq.sub0x1.byEndPeriod = (byte) (qwEndYearMonth % 100);
						qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
						Request(9, pReq);
						bForceLoop = false;
					} else {
						pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
						pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
						pReq.sub0x1.wEndYear = (short) (qwTradeYearMonth / 100);
						pReq.sub0x1.byEndPeriod = (byte) (qwTradeYearMonth % 100);
						Request(9, pReq);
					}
					KernelLog.w("StkBaseKernel", "CountMonthlyIncome1 StartYear = " + pReq.sub0x1.wStartYear +
							" StartPeriod " + (int) pReq.sub0x1.byStartPeriod +
							" EndYear = " + pReq.sub0x1.wEndYear +
							" EndPeriod = " + (int) pReq.sub0x1.byEndPeriod);
				} while (bForceLoop == false);

			} else {
				// This uses the same isUpdateRequired key, 23, as loadCountMonthlyIncome.
				if (qwYearMonth < qwTradeYearMonth && isUpdateRequired(23, 0, 0, pSubData.dwInternalId, (byte) 0, (byte) 0)) {
					qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwYearMonth, 1);

					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwTradeYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwTradeYearMonth);
						if (nRecord > 63) {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x1.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(9, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x1.wEndYear = (short) (qwTradeYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwTradeYearMonth % 100);
							Request(9, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome2 StartYear = " + pReq.sub0x1.wStartYear +
								" StartPeriod " + (int) pReq.sub0x1.byStartPeriod +
								" EndYear = " + pReq.sub0x1.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x1.byEndPeriod);
					} while (bForceLoop == false);
				}
				/*Require earlier datas*/
				qwLastYearMonth = pSubData.wStartYear * 100 + pSubData.byStartMonth;
				qwPrevYearMonth = DateConvert.MonthDifToYearMonth((int) (pSubData.CountMonthlyIncome[0].wYear * 100 + pSubData.CountMonthlyIncome[0].byMonth), -1);
				if (qwLastYearMonth < qwPrevYearMonth) {
					qwMinYearMonth = qwTradeYearMonth - 600;
					if (qwPrevYearMonth < qwMinYearMonth) {
						return;
					}
					if (qwLastYearMonth < qwMinYearMonth) {
						qwLastYearMonth = qwMinYearMonth;
					}

					do {
						bForceLoop = true;
						nRecord = DateConvert.CountYearMonthLeap((int) qwLastYearMonth, (int) qwPrevYearMonth);
						if (nRecord > 63) {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							qwEndYearMonth = DateConvert.MonthDifToYearMonth((int) qwLastYearMonth, 63);
							pReq.sub0x1.wEndYear = (short) (qwEndYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwEndYearMonth % 100);
							qwLastYearMonth = DateConvert.MonthDifToYearMonth((int) qwEndYearMonth, 1);
							Request(9, pReq);
							bForceLoop = false;
						} else {
							pReq.sub0x1.wStartYear = (short) (qwLastYearMonth / 100);
							pReq.sub0x1.byStartPeriod = (byte) (qwLastYearMonth % 100);
							pReq.sub0x1.wEndYear = (short) (qwPrevYearMonth / 100);
							pReq.sub0x1.byEndPeriod = (byte) (qwPrevYearMonth % 100);
							Request(9, pReq);
						}
						KernelLog.w("StkBaseKernel", "CountMonthlyIncome3 StartYear = " + pReq.sub0x1.wStartYear +
								" StartPeriod " + (int) pReq.sub0x1.byStartPeriod +
								" EndYear = " + pReq.sub0x1.wEndYear +
								" EndPeriod = " + (int) pReq.sub0x1.byEndPeriod);
					} while (bForceLoop == false);
				}
			}
		}
	}

/**
 * Client that fills fundamental-data read items from the local base file through baseFileProcess
 * and sends network requests for whatever the stored copy leaves missing or out of date.
 */

  /**
   * Fills quarterly income for one stock from the base file, then requests missing seasons in
   * spans of at most 63 seasons. Seasons are encoded as year * 100 + season, so 2023 season 4 is
   * 202304; / 100 gives 2023 and % 100 gives 4.
   */
  private void fillSeasonIncome(FS_READ_BASEDATA_SEASON_INCOME readItem) {
    int nowTradeDate = this.currentTradeDate();

    long tmpYearSeason = DateConvert.YearMonthToYearSeason(nowTradeDate / 100);
    // The target latest season is computed with an offset of -1 from the trade date's season.
    long nowTradeYearSeason = DateConvert.SeasonDifToYearSeason(
           (int)tmpYearSeason, -1);
    //top count 8筆限制
    readItem.nRecords = 8;
   // topCounts keeps the requested count of 8, because the read below may overwrite nRecords with
   // the number of records it found.
   short topCounts = readItem.nRecords;
    // Clamp the start year to six years before the trade year; a trade date of 20240515 gives 2024
    // - 6 = 2018.
    if (readItem.wStartYear < (nowTradeDate / 10000) - 6)
      readItem.wStartYear = (short)((nowTradeDate / 10000) - 6);
    // Never ask for an end season later than the target season.
    if (readItem.wEndYear * 100 + readItem.byEndSeason > nowTradeYearSeason) {
      readItem.wEndYear = (short)(nowTradeYearSeason / 100);
      readItem.byEndSeason = (byte)(nowTradeYearSeason % 100);
    }

    //step.1 填充已有部份並判斷短缺資料
    readItem.dwDataCode = 0;
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataSeasonIncome(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    // close() runs after the catch, so it also runs when the read throws SQLException.
    baseFileProcess.close();

    // When the read leaves bSupply false, no request is sent.
    if (readItem.bSupply == false) {
      return ;
    }
    //step.2 補足 讀取完整部份
    long currentYearSeason = 0;
    // The last record is treated as the latest stored season; with no records currentYearSeason
    // stays 0, which selects the full fetch below.
    if (readItem.nRecords > 0) {
      currentYearSeason = readItem.SeasonIncome[readItem.nRecords-1].
          wYear * 100 + readItem.SeasonIncome[readItem.nRecords-1].
          bySeason;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    // Nothing to fetch once all 8 records are present and the latest one has reached the target
    // season.
    if (readItem.nRecords >= Math.abs(topCounts) &&
        currentYearSeason >= nowTradeYearSeason) {
        //新年月未達
        return ;
    }

    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    // Sub-type 8 goes with the sub0x8 block filled below; Request type 1 carries
    // FS_REQUEST_BASEDATA.
    readRequestWeb.arrByteSubTypes[0] = 8; //seasonIncome

    readRequestWeb.sub0x8.dwDataCode = readItem.dwDataCode;
    //step.2.1 全部補抓
    if (currentYearSeason == 0) {
      //now修為tradeyearseason
      int tmpNowYearSeason = (int)nowTradeYearSeason;
      // With nothing stored, start topCounts (8) seasons before the target season.
      long tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
          tmpNowYearSeason, -Math.abs(topCounts));
      if (nowTradeYearSeason < tmpNowYearSeason - 600) {
        return ;
      }

      // Subtracting 600 moves the encoded value back six years in the same season, e.g. 202304 -
      // 600 = 201704; earlier starts are raised to that floor.
      if (tmpRequestYearSeason < tmpNowYearSeason - 600) {
        tmpRequestYearSeason = tmpNowYearSeason - 600;
      }
      boolean bUpdateRequire = true;

      // Each pass sends one request. A span over 63 seasons is cut to 63 and the next pass starts
      // one season after that cut; the pass that fits sets bUpdateRequire and ends the loop after
      // its request.
      while (true) {
        // split into requests of at most 63 seasons each
        int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
            (int)tmpRequestYearSeason, tmpNowYearSeason);
        if (tmpRequestCountLeap > 63) {
          bUpdateRequire = false;
          readRequestWeb.sub0x8.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x8.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpRequestYearSeason, 63); //obtain 63
          readRequestWeb.sub0x8.wEndYear = (short) (tmpEndYearSeason / 100);
          readRequestWeb.sub0x8.byEndPeriod = (byte) (tmpEndYearSeason % 100);
          tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpEndYearSeason, 1);
        } else {
          //直接result請求
          bUpdateRequire = true;
          readRequestWeb.sub0x8.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x8.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          readRequestWeb.sub0x8.wEndYear = (short) (nowTradeYearSeason / 100);
          readRequestWeb.sub0x8.byEndPeriod = (byte) (nowTradeYearSeason % 100);
        }
        Request(1, readRequestWeb);
       if (bUpdateRequire == true) {
         break;
       }
      }
    } else {
      //step.2.1.1
      //判斷後方(較近)資料更新.
      if (currentYearSeason < nowTradeYearSeason &&
          this.isUpdateRequired(24, 0, 0, readItem.dwInternalId, (byte) 0, (byte) 0)) {
       int tmpCurrentYearSeason = (int)currentYearSeason;
        // Start one season after the latest stored season.
        long dwRequestYearSeason =  DateConvert.SeasonDifToYearSeason(
            tmpCurrentYearSeason, 1);
        if (nowTradeYearSeason < nowTradeYearSeason - 600) {
          return ;
        }
        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }
        boolean bComplete = false;
        // Same chunking as the full fetch: bComplete stays false while more than 63 seasons
        // remain, so the loop repeats from the advanced start.
        do {
          int requestCount = 0;
          bComplete = true;
          requestCount = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)nowTradeYearSeason);
          if (requestCount > 63) {
            bComplete = false;
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x8.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (nowTradeYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x8.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (nowTradeYearSeason % 100);
          }
          Request(1, readRequestWeb);
        } while (bComplete != true);
      }

      //step. 2.1.2 判斷前端缺失部份
      long dwRequestYearSeason = readItem.wStartYear * 100 +
          readItem.byStartSeason;
      // dwLastYearSeason is the season just before the oldest stored record, i.e. the last season
      // of the gap at the front.
      long dwLastYearSeason = DateConvert.SeasonDifToYearSeason(
          readItem.SeasonIncome[0].wYear * 100 +
          readItem.SeasonIncome[0].bySeason, -1);
      if (dwRequestYearSeason < dwLastYearSeason) {

        // Stop when even the end of the gap lies before the six-year floor.
        if (dwLastYearSeason < nowTradeYearSeason - 600) {
          return ;
        }

        // Part of the gap older than six years is not requested.
        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }

        boolean bComplete = false;
        do {
          bComplete = true;
          int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)dwLastYearSeason);
          if (tmpRequestCountLeap > 63) {
            bComplete = false;
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x8.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (dwLastYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int)tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x8.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (dwLastYearSeason % 100);
          }
          Request(1, readRequestWeb);

        } while (bComplete != true);
      }
    }
  }

  /**
   * Same flow and limits as fillSeasonIncome, but sends FS_REQUEST_BASEDATA_M568 with Request type
   * 9, sub-type 2 and the sub0x2 block, and logs each request.
   */
  private void fillM568SeasonIncome(FS_READ_BASEDATA_SEASON_INCOME readItem) {
    int nowTradeDate = this.currentTradeDate();

    long tmpYearSeason = DateConvert.YearMonthToYearSeason(nowTradeDate / 100);
    long nowTradeYearSeason = DateConvert.SeasonDifToYearSeason(
           (int)tmpYearSeason, -1);
    //top count 8筆限制
    readItem.nRecords = 8;
   // Captured before the read for the same reason as in fillSeasonIncome.
   short topCounts = readItem.nRecords;
    if (readItem.wStartYear < (nowTradeDate / 10000) - 6)
      readItem.wStartYear = (short)((nowTradeDate / 10000) - 6);
    if (readItem.wEndYear * 100 + readItem.byEndSeason > nowTradeYearSeason) {
      readItem.wEndYear = (short)(nowTradeYearSeason / 100);
      readItem.byEndSeason = (byte)(nowTradeYearSeason % 100);
    }

    //step.1 填充已有部份並判斷短缺資料
    readItem.dwDataCode = 0;
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataSeasonIncome(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    //step.2 補足 讀取完整部份
    long currentYearSeason = 0;
    if (readItem.nRecords > 0) {
      currentYearSeason = readItem.SeasonIncome[readItem.nRecords-1].
          wYear * 100 + readItem.SeasonIncome[readItem.nRecords-1].
          bySeason;
    }
    KernelLog.w("StkBaseKernel", "M568SeasonIncome = 0x92 " + "YearSeason = " + currentYearSeason +
                " TradeYearSeason " + nowTradeYearSeason + " Records = " + readItem.nRecords);
    FS_REQUEST_BASEDATA_M568 readRequestWeb = new FS_REQUEST_BASEDATA_M568();
    if (readItem.nRecords >= Math.abs(topCounts) &&
        currentYearSeason >= nowTradeYearSeason) {
        //新年月未達
        return ;
    }

    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 2; //seasonIncome

    readRequestWeb.sub0x2.dwDataCode = readItem.dwDataCode;
    //step.2.1 全部補抓
    if (currentYearSeason == 0) {
      //now修為tradeyearseason
      int tmpNowYearSeason = (int)nowTradeYearSeason;
      long tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
          tmpNowYearSeason, -Math.abs(topCounts));
      if (nowTradeYearSeason < tmpNowYearSeason - 600) {
        return ;
      }

      if (tmpRequestYearSeason < tmpNowYearSeason - 600) {
        tmpRequestYearSeason = tmpNowYearSeason - 600;
      }
      boolean bUpdateRequire = true;

      while (true) {
        // split into requests of at most 63 seasons each
        int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
            (int)tmpRequestYearSeason, tmpNowYearSeason);
        if (tmpRequestCountLeap > 63) {
          bUpdateRequire = false;
          readRequestWeb.sub0x2.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x2.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpRequestYearSeason, 63); //obtain 63
          readRequestWeb.sub0x2.wEndYear = (short) (tmpEndYearSeason / 100);
          readRequestWeb.sub0x2.byEndPeriod = (byte) (tmpEndYearSeason % 100);
          tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpEndYearSeason, 1);
        } else {
          //直接result請求
          bUpdateRequire = true;
          readRequestWeb.sub0x2.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x2.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          readRequestWeb.sub0x2.wEndYear = (short) (nowTradeYearSeason / 100);
          readRequestWeb.sub0x2.byEndPeriod = (byte) (nowTradeYearSeason % 100);
        }
        Request(9, readRequestWeb);
        KernelLog.w("StkBaseKernel", "SeasonIncome1 " + "StartYear = " + readRequestWeb.sub0x2.wStartYear +
                " StartPeriod " + readRequestWeb.sub0x2.byStartPeriod + " EndYear = " + readRequestWeb.sub0x2.wEndYear +
                " EndPeriod = " + readRequestWeb.sub0x2.byEndPeriod );
       if (bUpdateRequire == true) {
         break;
       }

      }
    } else {
      //step.2.1.1
      //判斷後方(較近)資料更新.
      if (currentYearSeason < nowTradeYearSeason &&
          this.isUpdateRequired(24, 0, 0, readItem.dwInternalId, (byte) 0, (byte) 0)) {
       int tmpCurrentYearSeason = (int)currentYearSeason;
        long dwRequestYearSeason =  DateConvert.SeasonDifToYearSeason(
            tmpCurrentYearSeason, 1);
        if (nowTradeYearSeason < nowTradeYearSeason - 600) {
          return ;
        }
        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }
        boolean bComplete = false;
        do {
          int requestCount = 0;
          bComplete = true;
          requestCount = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)nowTradeYearSeason);
          if (requestCount > 63) {
            bComplete = false;
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x2.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (nowTradeYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x2.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (nowTradeYearSeason % 100);
          }
          Request(9, readRequestWeb);
          KernelLog.w("StkBaseKernel", "SeasonIncome2 " + "StartYear = " + readRequestWeb.sub0x2.wStartYear +
                  " StartPeriod " + readRequestWeb.sub0x2.byStartPeriod + " EndYear = " + readRequestWeb.sub0x2.wEndYear +
                  " EndPeriod = " + readRequestWeb.sub0x2.byEndPeriod);
        } while (bComplete != true);
      }

      //step. 2.1.2 判斷前端缺失部份
      long dwRequestYearSeason = readItem.wStartYear * 100 +
          readItem.byStartSeason;
      long dwLastYearSeason = DateConvert.SeasonDifToYearSeason(readItem.SeasonIncome[0].wYear * 100 +
          readItem.SeasonIncome[0].bySeason, -1);
      if (dwRequestYearSeason < dwLastYearSeason) {

        if (dwLastYearSeason < nowTradeYearSeason - 600) {
          return ;
        }

        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }

        boolean bComplete = false;
        do {
          bComplete = true;
          int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)dwLastYearSeason);
          if (tmpRequestCountLeap > 63) {
            bComplete = false;
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x2.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (dwLastYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int)tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x2.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (dwLastYearSeason % 100);
          }
          Request(9, readRequestWeb);
          KernelLog.w("StkBaseKernel", "SeasonIncome3 " + "StartYear = " + readRequestWeb.sub0x2.wStartYear +
                  " StartPeriod " + readRequestWeb.sub0x2.byStartPeriod + " EndYear = " + readRequestWeb.sub0x2.wEndYear +
                  " EndPeriod = " + readRequestWeb.sub0x2.byEndPeriod);

        } while (bComplete != true);
      }
    }
  }

  /**
   * Reads stored dividend data and, when bSupply is set and isUpdateRequired(25, ...) agrees,
   * sends one sub-type 9 request carrying the stored dwDataCode.
   */
  private void fillDividendRight(FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataDividend(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(25,
          0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
       return ;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 9;
    readRequestWeb.sub0x9.dwDataCode = readItem.dwDataCode;
    Request(1, readRequestWeb);
    KernelLog.w("StkBaseKernel", "DividendRight = 0x19 " + "DataCode = " + readRequestWeb.sub0x9.dwDataCode);
  }

  /**
   * Always returns 0. The fixed date 1911-01-01 is set before the read, so the request carries it
   * unless the read replaces it.
   */
  private int fillBrokerInout(FS_READ_BASEDATA_BROKER_INOUT readItem) {
    readItem.wDataYear = 1911;
    readItem.byDataMonth = 1;
    readItem.byDataDay = 1;
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataBrokerInout(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return 0;
    }
    // A single request with the top count and date is sent only when isUpdateRequired(27, ...)
    // agrees.
    if (this.isUpdateRequired(27,
          0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
       return 0;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 10;
    readRequestWeb.sub0xA.byTopCount = readItem.byTopCount;
    readRequestWeb.sub0xA.wDataYear = readItem.wDataYear;
    readRequestWeb.sub0xA.byDataMonth = readItem.byDataMonth;
    readRequestWeb.sub0xA.byDataDay = readItem.byDataDay;
    Request(1, readRequestWeb);
    KernelLog.w("StkBaseKernel", "BrokerInout = 0x1B " + "TopCount = " + readRequestWeb.sub0xA.byTopCount +
       " DataYear = " + readRequestWeb.sub0xA.wDataYear + " DataMonth = " + readRequestWeb.sub0xA.byDataMonth +
       " DataMonth = " + readRequestWeb.sub0xA.byDataMonth);
    return 0;
  }

  /**
   * Requests base analysis data; wDataYear is derived from the trade year and dwDataCode.
   */
  private void fillBaseAnalysis(FS_READ_BASEDATA_ANALYSIS readItem) {
    short nowYear = (short)(this.currentTradeDate() / 10000);
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataBaseAnalysis(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    // With wStockCount 0 the update check is skipped and the request is always sent once bSupply
    // is set.
    if (readItem.wStockCount != 0) {
      if (this.isUpdateRequired(28,
            0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
         return ;
      }
    }
    // without a data code, request from the previous year
    if (readItem.dwDataCode == 0) {
      // With dwDataCode 0 the year steps back one, and month and day below are both 0; a trade
      // date of 20240515 gives year 2023.
      nowYear--;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 11;
    readRequestWeb.sub0xB.wDataYear = nowYear - readItem.dwDataCode / 10000;
    // dwDataCode is read as yyyymmdd here: 20230615 gives month 6 and day 15.
    readRequestWeb.sub0xB.byDataMonth = (byte)(readItem.dwDataCode % 10000 / 100);
    readRequestWeb.sub0xB.byDataDay = (byte)(readItem.dwDataCode % 100);
    Request(1, readRequestWeb);
  }

  /**
   * Requests stock chart data. With no stored stocks it asks with an all-zero date and no update
   * check; otherwise it sends the stored date once isUpdateRequired(29, ...) agrees.
   */
  private void fillStockChart(FS_READ_BASEDATA_STOCK_CHART readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataStockChart(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    // byStockCount 0 means nothing stored, so the request goes out without the update check.
    if (readItem.byStockCount == 0) {
      //direct
      readRequestWeb.dwInternalId = readItem.dwInternalId;
      readRequestWeb.bySubOptionCount = 1;
      readRequestWeb.arrByteSubTypes[0] = 12;
      readRequestWeb.sub0xC.wDataYear = 0;
      readRequestWeb.sub0xC.byDataMonth = 0;
      readRequestWeb.sub0xC.byDataDay = 0;
      Request(1, readRequestWeb);
    } else{
      if (this.isUpdateRequired(29,
            0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
         return ;
      }
      //檢查更新資訊
      readRequestWeb.dwInternalId = readItem.dwInternalId;
      readRequestWeb.bySubOptionCount = 1;
      readRequestWeb.arrByteSubTypes[0] = 12;
      readRequestWeb.sub0xC.wDataYear = readItem.wDataYear;
      readRequestWeb.sub0xC.byDataMonth = readItem.byDataMonth;
      readRequestWeb.sub0xC.byDataDay = readItem.byDataDay;
      Request(1, readRequestWeb);
    }
  }

  /**
   * Sends one FS_REQUEST_FINANCIAL_STATEMENTS of sub-type 1 with the stored dwDataCode as Request
   * type 2, gated by bSupply and isUpdateRequired(33, ...).
   */
  private void fillCompanyAssets(FS_READ_COMPANY_ASSETS readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadCompanyAsset(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(33,
          0, 0, readItem.dwInternalId, (byte)0, (byte)0) == false) {
       return ;
    }
    FS_REQUEST_FINANCIAL_STATEMENTS readRequestWeb = new FS_REQUEST_FINANCIAL_STATEMENTS();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 1;
    readRequestWeb.sub0x1 = readItem.dwDataCode;
    Request(2, readRequestWeb);
    KernelLog.w("StkBaseKernel", "CompanyAssets = 0x21 " + "DataCode = " + readRequestWeb.sub0x1);
  }

  /**
   * Same as fillCompanyAssets with sub-type 2 and update code 34.
   */
  private void fillBalanceSheet(FS_READ_COMPANY_BALANCE_SHEET readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadCompanyBalanceSheet(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(34,
          0, 0, readItem.dwInternalId, (byte)0, (byte)0) == false) {
       return ;
    }
    FS_REQUEST_FINANCIAL_STATEMENTS readRequestWeb = new FS_REQUEST_FINANCIAL_STATEMENTS();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 2;
    readRequestWeb.sub0x2 = readItem.dwDataCode;
    Request(2, readRequestWeb);
    KernelLog.w("StkBaseKernel", "CompanyBalanceSheet = 0x22 " + "DataCode = " + readRequestWeb.sub0x2);
  }

  /**
   * Same as fillCompanyAssets with sub-type 3 and update code 35.
   */
  private void fillIncomeStatement(FS_READ_COMPANY_INCOME_STATEMENT readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadCompanyIncomeStatement(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(35,
          0, 0, readItem.dwInternalId, (byte)0, (byte)0) == false) {
       return ;
    }
    FS_REQUEST_FINANCIAL_STATEMENTS readRequestWeb = new FS_REQUEST_FINANCIAL_STATEMENTS();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 3;
    readRequestWeb.sub0x3 = readItem.dwDataCode;
    Request(2, readRequestWeb);
    KernelLog.w("StkBaseKernel", "CompanyIncomeStatement = 0x23 " + "DataCode = " + readRequestWeb.sub0x3);
  }

// Reads stored company financial data and stock rankings, and asks the server for
// newer data when the stored data needs a supply.


    /**
     * Loads the stored cash flow for dwInternalId into data. A request is sent only when the store
     * sets bSupply and isUpdateRequired agrees for key 36.
     */
    private void requestCashFlowSupply(FS_READ_COMPANY_CASH_FLOW data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyCashFlow(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            // Key 36 is also the key used by requestCashFlowM568, so both paths ask the same
            // update check for this company.
            if (isUpdateRequired(36, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_FINANCIAL_STATEMENTS request = new FS_REQUEST_FINANCIAL_STATEMENTS();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				// Sub-type 4 goes with the sub0x4 slot. The data code says which stored version
				// the server should send newer data after.
				request.arrByteSubTypes[0] = 4;
				request.sub0x4 = data.dwDataCode;
				// Request type 2 carries financial-statement requests. The M568 methods below use
				// type 9.
				Request(2, request);
				KernelLog.w("StkBaseKernel", "CompanyCashFlow = 0x24 DataCode = " + request.sub0x4);
			}
        }
    }

    /**
     * Same flow as requestCashFlowSupply, for the finance rate, with key 37 and sub-type 5 in the
     * sub0x5 slot.
     */
    private void requestFinanceRateSupply(FS_READ_COMPANY_FINANCE_RATE data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyFinanceRate(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            // Key 37 is also used by requestFinanceRateM568.
            if (isUpdateRequired(37, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_FINANCIAL_STATEMENTS request = new FS_REQUEST_FINANCIAL_STATEMENTS();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 5;
				request.sub0x5 = data.dwDataCode;
				Request(2, request);
				KernelLog.w("StkBaseKernel", "CompanyFinanceRate = 0x25 DataCode = " + request.sub0x5);
			}
        }
    }

    /**
     * M568 request for assets, sent as request type 9 with sub-type 5. The update check uses key
     * 33.
     */
    private void requestAssetsM568(FS_READ_COMPANY_ASSETS data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyAsset(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(33, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 5;
				request.sub0x5 = data.dwDataCode;
				Request(9, request);
                KernelLog.w("StkBaseKernel", "M568Assets = 0x95 InternalID: " + request.dwInternalId + " DataCode = " + request.sub0x5);
			}
        }
    }

    /**
     * M568 request for the balance sheet, with key 34 and sub-type 6.
     */
    private void requestBalanceSheetM568(FS_READ_COMPANY_BALANCE_SHEET data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyBalanceSheet(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(34, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 6;
				request.sub0x6 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "M568BalanceSheet = 0x96 DataCode = " + request.sub0x6);
            }
        }
    }

    /**
     * M568 request for the income statement, with key 35 and sub-type 7.
     */
    private void requestIncomeStatementM568(FS_READ_COMPANY_INCOME_STATEMENT data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyIncomeStatement(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(35, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 7;
				request.sub0x7 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "dM568IncomeStatement = 0x97 DataCode = " + request.sub0x7);
            }
        }
    }

    /**
     * M568 request for cash flow. It reads the same stored cash flow as requestCashFlowSupply, but
     * sends a type 9 request with sub-type 8.
     */
    private void requestCashFlowM568(FS_READ_COMPANY_CASH_FLOW data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyCashFlow(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(36, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 8;
				request.sub0x8 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "M568CashFlow = 0x98 DataCode = " + request.sub0x8);
			}
        }
    }

    /**
     * M568 request for the finance rate, with key 37 and sub-type 9.
     */
    private void requestFinanceRateM568(FS_READ_COMPANY_FINANCE_RATE data) {
        try {
            baseFileProcess.open();
            baseFileProcess.ReadCompanyFinanceRate(data.dwInternalId, data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (data.bSupply) {
            if (isUpdateRequired(37, 0, 0, data.dwInternalId, (byte) 0, (byte) 0)) {
				FS_REQUEST_BASEDATA_M568 request = new FS_REQUEST_BASEDATA_M568();
				request.dwInternalId = data.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 9;
				request.sub0x9 = data.dwDataCode;
				Request(9, request);
				KernelLog.w("StkBaseKernel", "M568FinanceRate = 0x99 DataCode = " + request.sub0x9);
			}
        }
    }

    /**
     * Reads the stored margin/short ranking page and, when the read returns true and the caller
     * set bSupply, asks the server for newer rows in chunks of 32, up to rank 300. The same
     * request object is reused for every chunk, with wStartTop overwritten on each pass.
     */
    private void requestRankingMargin(FS_STK_RANKING_MARGIN data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingMarginShort(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        // close is outside the try, so it also runs after a logged SQLException. The checks below
        // then work on whatever the read left in data.
        baseFileProcess.close();

        // No request is sent when the read returned false or threw. The trailing-row check below
        // still runs.
        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 1;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;

            request.bySortField = data.input.bySortField;
            // 32 rows per request. The loop steps by the same 32.
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            // A full reload from rank 0 with dwDataCode -1 happens when nothing was read, or when
            // the first stored row's rank differs from the requested start. Because nRetV == 0 is
            // tested first, nRetV is at least 1 in the branches below, so indexing nRetV - 1 stays
            // in range.
            if (data.input.nRetV == 0 || data.margin[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(49, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                // An incremental request, keyed by the stored data code, is sent only when the
                // page is full (300 rows) or the last row has wInternalId 65535. When the code's
                // date equals the current trade date, only lowNibble of it is sent. Any other
                // partial page falls back to a full reload from 0.
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.margin[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // The last chunk is trimmed so the request ends at rank 300, except when
                // bySortField is 9. For example, a start of 280 gives byTopCount 20. A start of 0
                // gives 32, and that count is kept for every chunk.
                if (request.bySortField != 9 && request.wStartTop + 32 > 300)
                    request.byTopCount = (byte) (300 - request.wStartTop);
                KernelLog.w("StkBaseKernel", "RankingMarginShort = 0x31 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                // Sends one request per 32 ranks from the start. A start of 0 sends 10 requests,
                // at 0, 32, and so on up to 288. A start of 300 or more sends none.
                for (int i = request.wStartTop; i < 300; i += 32) {
                    request.wStartTop = i;
                    Request(3, request);
                }
            }
        }
        // This runs whether or not a request was sent. A last row with wInternalId 65535 is
        // dropped from the count the caller sees, and only one such row is dropped.
        if (data.input.nRetV > 0) {
            if (data.margin[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMargin, with sub-option 2, update key 50 and the jrdPerson rows.
     */
    private void requestRankingLegalPerson(FS_STK_RANKING_JRDPERSON data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingLegalPerson(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 2;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;

            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.jrdPerson[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(50, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.jrdPerson[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // Here the trim of the last chunk is skipped when bySortField is 6, not 9.
                if (request.bySortField != 6 && request.wStartTop + 32 > 300)
                    request.byTopCount = (byte) (300 - request.wStartTop);
                KernelLog.w("StkBaseKernel", "RankingLegalPerson = 0x32 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                for (int i = request.wStartTop; i < 300; i += 32) {
                    request.wStartTop = i;
                    Request(3, request);
                }
            }
        }
        // Drops one trailing wInternalId 65535 row from the count, as in requestRankingMargin.
        if (data.input.nRetV > 0) {
            if (data.jrdPerson[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMargin, with sub-option 3, update key 51 and the mthIncome rows.
     * The chunking step differs, as shown below.
     */
    private void requestRankingMonthlyIncome(FS_STK_RANKING_MTH_INCOME data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingMonthlyIncome(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 3;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;
            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.mthIncome[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(51, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.mthIncome[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // When bySortField is 12, chunks are sent with no trim of the last chunk. Any
                // other sort field trims the last chunk, and nothing is sent once the start
                // reaches 300.
                if (request.bySortField == 12) {
                    KernelLog.w("StkBaseKernel", "RankingMonthlyIncome2 = 0x33 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                } else if (request.wStartTop < 300) {
                    if (request.wStartTop + 32 > 300)
                        request.byTopCount = (byte) (300 - request.wStartTop);
                    KernelLog.w("StkBaseKernel", "RankingMonthlyIncome1 = 0x33 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                }
            }
        }
        if (data.input.nRetV > 0) {
            if (data.mthIncome[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMonthlyIncome, with sub-option 4, update key 52 and the
     * cmthIncome rows.
     */
    private void requestRankingCountMonthlyIncome(FS_STK_RANKING_CMTH_INCOME data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingCountMonthlyIncome(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 4;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;
            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.cmthIncome[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(52, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.cmthIncome[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // When bySortField is 12, the last chunk is not trimmed, as in
                // requestRankingMonthlyIncome.
                if (request.bySortField == 12) {
                    KernelLog.w("StkBaseKernel", "RankingCountMonthlyIncome2 = 0x34 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                } else if (request.wStartTop < 300) {
                    if (request.wStartTop + 32 > 300)
                        request.byTopCount = (byte) (300 - request.wStartTop);
                    KernelLog.w("StkBaseKernel", "RankingCountMonthlyIncome1 = 0x34 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                }
            }
        }
        if (data.input.nRetV > 0) {
            if (data.cmthIncome[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

    /**
     * Same flow as requestRankingMonthlyIncome, with sub-option 5, update key 53 and the ssnIncome
     * rows.
     */
    private void requestRankingSeasonIncome(FS_STK_RANKING_SSN_INCOME data) {
        boolean flag = false, flag1 = false;

        try {
            baseFileProcess.open();
            flag = baseFileProcess.ReadRankingSeasonIncome(data);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        if (flag && data.input.bSupply) {
            FS_REQUEST_RANKING request = new FS_REQUEST_RANKING();
            request.bySubOption = 5;
            request.byMarketId = data.input.byMarketId;
            request.wCategoryId = data.input.wCategory;
            request.bySort = data.input.bySort;

            request.bySortField = data.input.bySortField;
            request.byTopCount = 32;
            request.wStartTop = data.input.wStartTop;
            if (data.input.nRetV == 0 || data.ssnIncome[0].wRank != data.input.wStartTop) {
                request.wStartTop = 0;
                request.dwDataCode = -1;
                flag1 = true;
            } else if (isUpdateRequired(53, data.input.byMarketId, data.input.wCategory, 0, data.input.bySort, data.input.bySortField)) {
                flag1 = true;
                if (data.input.nRetV == 300) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else if (data.ssnIncome[(data.input.nRetV - 1)].wInternalId == 65535) {
                    if (DataCodeToDate(data.input.dwDataCode) == currentTradeDate())
                        request.dwDataCode = lowNibble(data.input.dwDataCode);
                    else
                        request.dwDataCode = data.input.dwDataCode;
                } else {
                    request.wStartTop = 0;
                    request.dwDataCode = -1;
                }
            }
            if (flag1) {
                // When bySortField is 12, the last chunk is not trimmed, as in
                // requestRankingMonthlyIncome.
                if (request.bySortField == 12) {
                    KernelLog.w("StkBaseKernel", "RankingSeasonIncome2 = 0x35 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                } else if (request.wStartTop < 300) {
                    if (request.wStartTop + 32 > 300)
                        request.byTopCount = (byte) (300 - request.wStartTop);
                    KernelLog.w("StkBaseKernel", "RankingSeasonIncome1 = 0x35 DataCode = " + request.dwDataCode + " StartTop = " + request.wStartTop);
                    for (int i = request.wStartTop; i < 300; i += 32) {
                        request.wStartTop = i;
                        Request(3, request);
                    }
                }
            }
        }
        if (data.input.nRetV > 0) {
            if (data.ssnIncome[(data.input.nRetV - 1)].wInternalId == 65535)
                data.input.nRetV--;
        }
    }

/**
 * Serves ranking and stock-trend reads from the local base file. It then asks the server for fresh
 * or missing pages through Request when the caller sets bSupply.
 */
	static int sharedCounter;

	/**
	 * On return, nRetV counts real rows only, with any trailing 0xFFFF end marker removed.
	 */
	private void requestMainPowerRanking(FS_STK_RANKING_MAIN_POW evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingMainPower(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close() runs even after an SQLException. In that case fileExist stays false and no
		// request is sent.
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 6;
				boolean bRequest = false;
				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				// Starts a full reload from rank 0 with data code -1 when nothing is cached or the
				// cached first rank is not the requested start. Short-circuit evaluation means
				// mainPow[0] is read only when nRetV is non-zero.
				if (evRanking.input.nRetV == 0
						|| evRanking.mainPow[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
					bRequest = true;
				} else {
					// 54 is 0x36, the same code the log line below uses for this ranking.
					if (isUpdateRequired(
							54,
							evRanking.input.byMarketId,
							evRanking.input.wCategory, 0,
							evRanking.input.bySort, evRanking.input.bySortField)) {
						bRequest = true;
						// A cached list is treated as complete when it holds all 300 rows or ends
						// with the 0xFFFF marker. Only then is the cached data code sent on. A
						// partial list without the marker falls back to a full reload.
						if (evRanking.input.nRetV == 300) {
							// When the cached data code's date is the current trade date,
							// lowNibble of the code is sent instead of the raw code.
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							// nRetV is at least 1 here because the zero case took the reload
							// branch, so nRetV - 1 is a valid index.
							if (evRanking.mainPow[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
								if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
									evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
								} else {
									evRequest.dwDataCode = evRanking.input.dwDataCode;
								}
							} else {
								evRequest.wStartTop = 0;
								evRequest.dwDataCode = -1;
							}
						}
					}
				}

				if (bRequest) {
					if (evRequest.bySortField != 0x03) {
						if ((evRequest.wStartTop + 32) > 300) {
							// This runs only when the start is above 268, so 300 - wStartTop is
							// below 32 and fits in a byte. For example, a start of 288 gives a
							// count of 12.
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
					}
					KernelLog.w("StkBaseKernel", "RankingMainPower = 0x36"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					// Pages through ranks in steps of 32 up to the 300-row cap. byTopCount is set
					// once before the loop, so every page uses that count. For example, a start of
					// 0 sends requests at 0, 32, … 288, which is ten requests.
					for (int i = evRequest.wStartTop; i < 300; i += 32) {
						evRequest.wStartTop = i;
						Request(3, evRequest);
					}
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.mainPow[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	private void requestTotalRanking(FS_STK_RANKING_TOTAL evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingTotal(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.bSupply) {
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 7;
				evRequest.byMarketType = 0;
				evRequest.byMarketId = 0;
				evRequest.wCategoryId = 0;
				evRequest.bySort = 0;
				evRequest.bySortField = 0;
				evRequest.byTopCount = 0;
				evRequest.wStartTop = 0;
				boolean bRequest = false;

				if (evRanking.RetV == 0) {
					bRequest = true;
					evRequest.dwDataCode = -1;
				} else {
					// 55 is 0x37, matching the log tag. Every other argument is zero because the
					// total ranking has no market, category or sort key.
					if (isUpdateRequired(
							55, 0, 0,
							0, (byte) 0, (byte) 0)) {
						bRequest = true;
						if(DataCodeToDate(evRanking.dwDataCode) == currentTradeDate()){
							evRequest.dwDataCode = lowNibble(evRanking.dwDataCode);
						}else{
							evRequest.dwDataCode = evRanking.dwDataCode;
						}
					}

				}

				// Logs on every call, including when no request follows.
				KernelLog.w("StkBaseKernel", "RankingTotal = 0x37"
						+ " DataCode = " + evRequest.dwDataCode);

				// The same request object is sent twice, first with market type 0 and then with
				// market type 1. The second send depends on mutating it after the first.
				if (bRequest) {
					Request(3, evRequest);

					evRequest.byMarketType = 1;
					Request(3, evRequest);
				}
			}
		}
	}

	/**
	 * Same paging and reload rules as the main-power ranking. In addition, zero-valued fields in
	 * the returned rows are replaced with a sentinel.
	 */
	private void requestDividendRightRanking(FS_STK_RANKING_DIVINTRST evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingDividendRight(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 8;
				boolean bRequest = false;
				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				if (evRanking.input.nRetV == 0
						|| evRanking.divintrst[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
					bRequest = true;
				} else {
					// 56 is 0x38, matching the log tag for this ranking.
					if (isUpdateRequired(
							56,
							evRanking.input.byMarketId,
							evRanking.input.wCategory, 0,
							evRanking.input.bySort, evRanking.input.bySortField)) {
						bRequest = true;
						if (evRanking.input.nRetV == 300) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							if (evRanking.divintrst[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
								if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
									evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
								} else {
									evRequest.dwDataCode = evRanking.input.dwDataCode;
								}
							} else {
								evRequest.wStartTop = 0;
								evRequest.dwDataCode = -1;
							}
						}
					}
				}

				if (bRequest) {
					if (evRequest.bySortField != 0x0C) {
						if ((evRequest.wStartTop + 32) > 300) {
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
					}
					KernelLog.w("StkBaseKernel", "RankingDividendRight = 0x38"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					for (int i = evRequest.wStartTop; i < 300; i += 32) {
						evRequest.wStartTop = i;
						Request(3, evRequest);
					}
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.divintrst[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
		// Mark empty values with 0x80000000
		for (short wCtr = 0; wCtr < evRanking.input.nRetV; ++wCtr) {
			if (evRanking.divintrst[wCtr].dwExDate == 0)
				evRanking.divintrst[wCtr].dwExDate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwExDate1 == 0)
				evRanking.divintrst[wCtr].dwExDate1 = 0x80000000;
			if (evRanking.divintrst[wCtr].dwExDivDate == 0)
				evRanking.divintrst[wCtr].dwExDivDate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwMTDate == 0)
				evRanking.divintrst[wCtr].dwMTDate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwNoReqD == 0)
				evRanking.divintrst[wCtr].dwNoReqD = 0x80000000;
			if (evRanking.divintrst[wCtr].dwSTKAMT == 0)
				evRanking.divintrst[wCtr].dwSTKAMT = 0x80000000;
			if (evRanking.divintrst[wCtr].dwBuyPrice == 0)
				evRanking.divintrst[wCtr].dwBuyPrice = 0x80000000;
			if (evRanking.divintrst[wCtr].dwBuyRate == 0)
				evRanking.divintrst[wCtr].dwBuyRate = 0x80000000;
			if (evRanking.divintrst[wCtr].dwDiv == 0)
				evRanking.divintrst[wCtr].dwDiv = 0x80000000;
			if (evRanking.divintrst[wCtr].dwPCTERN == 0)
				evRanking.divintrst[wCtr].dwPCTERN = 0x80000000;
			if (evRanking.divintrst[wCtr].dwPCTCPL == 0)
				evRanking.divintrst[wCtr].dwPCTCPL = 0x80000000;
		}
	}

	private void requestWarrantRanking(FS_STK_RANKING_WARRANT evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingWarrant(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 9;

				evRequest.byMarketId = evRanking.input.byMarketId;

				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				// Unlike the other rankings, this one does not consult isUpdateRequired and always
				// sends requests. wCategoryId is never set here.
				if (evRanking.input.nRetV == 0
						|| evRanking.warrant[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
				} else {

					if (evRanking.input.nRetV == 300) {
						if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
							evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
						} else {
							evRequest.dwDataCode = evRanking.input.dwDataCode;
						}
					} else {
						if (evRanking.warrant[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							evRequest.wStartTop = 0;
							evRequest.dwDataCode = -1;
						}
					}

				}

				// For sort field 0x0A the page count stays at 32 even near the 300 cap.
				if (evRequest.bySortField != 0x0A) {
					if ((evRequest.wStartTop + 32) > 300) {
						evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
					}
				}
				KernelLog.w("StkBaseKernel", "RankingWarrant = 0x39"
						+ " DataCode = " + evRequest.dwDataCode
						+ " StartTop = " + evRequest.wStartTop);
				for (int i = evRequest.wStartTop; i < 300; i += 32) {
					evRequest.wStartTop = i;
					Request(3, evRequest);
				}

			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.warrant[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	private void requestProfitRanking(FS_STK_RANKING_PROFIT evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingProfit(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 10;

				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				if (evRanking.input.nRetV == 0
						|| evRanking.profit[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
				} else {
					if (evRanking.input.nRetV == 300) {
						if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
							evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
						} else {
							evRequest.dwDataCode = evRanking.input.dwDataCode;
						}
					} else {
						if (evRanking.profit[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							evRequest.wStartTop = 0;
							evRequest.dwDataCode = -1;
						}
					}
				}

				// For sort field 0x0C the loop runs with an unclamped count. Other sort fields
				// clamp the last page and skip sending once the start reaches 300.
				if (evRequest.bySortField == 0x0C) {
					KernelLog.w("StkBaseKernel", "RankingProfit2 = 0x3A"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					for (int i = evRequest.wStartTop; i < 300; i += 32) {
						evRequest.wStartTop = i;
						Request(3, evRequest);
					}
				} else {
					if (evRequest.wStartTop < 300) {
						if ((evRequest.wStartTop + 32) > 300) {
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
						KernelLog.w("StkBaseKernel", "RankingProfit1 = 0x3A"
								+ " DataCode = " + evRequest.dwDataCode
								+ " StartTop = " + evRequest.wStartTop);
						for (int i = evRequest.wStartTop; i < 300; i += 32) {
							evRequest.wStartTop = i;
							Request(3, evRequest);
						}
					}
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.profit[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	private void requestForeignRanking(FS_STK_RANKING_JRDPERSON evRanking) {
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadRankingForeign(evRanking);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if (evRanking.input.bSupply)
			{
				FS_REQUEST_RANKING evRequest = new FS_REQUEST_RANKING();
				evRequest.bySubOption = 11;

				boolean bRequest = false;
				evRequest.byMarketId = evRanking.input.byMarketId;
				evRequest.wCategoryId = evRanking.input.wCategory;
				evRequest.bySort = evRanking.input.bySort;
				evRequest.bySortField = evRanking.input.bySortField;
				evRequest.byTopCount = (byte) 32;
				evRequest.wStartTop = evRanking.input.wStartTop;
				if (evRanking.input.nRetV == 0
						|| evRanking.jrdPerson[0].wRank != evRanking.input.wStartTop) {
					evRequest.wStartTop = 0;
					evRequest.dwDataCode = -1;
					bRequest = true;
				} else {
					// 59 is 0x3B, matching the log tag for this ranking.
					if (isUpdateRequired(
							59,
							evRanking.input.byMarketId,
							evRanking.input.wCategory, 0,
							evRanking.input.bySort, evRanking.input.bySortField)) {
						bRequest = true;
						if (evRanking.input.nRetV == 300) {
							if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
								evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
							} else {
								evRequest.dwDataCode = evRanking.input.dwDataCode;
							}
						} else {
							if (evRanking.jrdPerson[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
								if (DataCodeToDate(evRanking.input.dwDataCode) == currentTradeDate()) {
									evRequest.dwDataCode = lowNibble(evRanking.input.dwDataCode);
								} else {
									evRequest.dwDataCode = evRanking.input.dwDataCode;
								}
							} else {
								evRequest.wStartTop = 0;
								evRequest.dwDataCode = -1;
							}
						}
					}
				}

				if (bRequest) {
					// Sort field 6 keeps the count at 32.
					if (evRequest.bySortField != 6) {
						if ((evRequest.wStartTop + 32) > 300) {
							evRequest.byTopCount = (byte) (300 - evRequest.wStartTop);
						}
					}
					KernelLog.w("StkBaseKernel", "RankingForeign = 0x3B"
							+ " DataCode = " + evRequest.dwDataCode
							+ " StartTop = " + evRequest.wStartTop);
					// Only one request is sent, always from rank 0. The log and the count clamp
					// above still use the start computed before this reset.
					evRequest.wStartTop = 0;
					Request(3, evRequest);
				}
			}
		}
		// Drop the trailing end-of-list marker entry
		if (evRanking.input.nRetV > 0) {
			if (evRanking.jrdPerson[evRanking.input.nRetV - 1].wInternalId == 0xFFFF) {
				--evRanking.input.nRetV;
			}
		}
	}

	/**
	 * bRet stays false unless the base file was read and its data code is positive.
	 */
	private void handleStockTrend(FS_READ_STOCK_TREND evStkTrd) {
		evStkTrd.bRet = false;

		FS_READ_TREND_STOCK evTrendStock = new FS_READ_TREND_STOCK();
		evTrendStock.byServiceId = evStkTrd.byService;
		evTrendStock.wInternalId = evStkTrd.wStockSeq;
		boolean fileExist = false;
		try {
			baseFileProcess.open();
			fileExist = baseFileProcess.ReadTrendStock(evTrendStock);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		if (fileExist) {
			if ((evTrendStock.dwDataCode > 0)) {
				evStkTrd.bRet = true;

				// The eight slots are filled in a fixed order: month, gross, net, foreign, trust,
				// self, long, short.
				evStkTrd.itemStock[0].bExist = true;
				// A zero count counts as positive. byCont holds the magnitude, so -5 gives
				// bPositive false and byCont 5. A magnitude above 127 wraps when cast to byte.
				evStkTrd.itemStock[0].bPositive = ((evTrendStock.wMonthCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[0].byCont = (byte) Math
						.abs(evTrendStock.wMonthCnt);
				evStkTrd.itemStock[0].wRank = evTrendStock.wMonthRank;

				evStkTrd.itemStock[1].bExist = true;
				evStkTrd.itemStock[1].bPositive = ((evTrendStock.wGrossCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[1].byCont = (byte) Math
						.abs(evTrendStock.wGrossCnt);
				evStkTrd.itemStock[1].wRank = evTrendStock.wGrossRank;

				evStkTrd.itemStock[2].bExist = true;
				evStkTrd.itemStock[2].bPositive = ((evTrendStock.wNetCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[2].byCont = (byte) Math
						.abs(evTrendStock.wNetCnt);
				evStkTrd.itemStock[2].wRank = evTrendStock.wNetRank;

				evStkTrd.itemStock[3].bExist = true;
				evStkTrd.itemStock[3].bPositive = ((evTrendStock.wForeignCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[3].byCont = (byte) Math
						.abs(evTrendStock.wForeignCnt);
				evStkTrd.itemStock[3].wRank = evTrendStock.wForeignRank;

				evStkTrd.itemStock[4].bExist = true;
				evStkTrd.itemStock[4].bPositive = ((evTrendStock.wTrustCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[4].byCont = (byte) Math
						.abs(evTrendStock.wTrustCnt);
				evStkTrd.itemStock[4].wRank = evTrendStock.wTrustRank;

				evStkTrd.itemStock[5].bExist = true;
				evStkTrd.itemStock[5].bPositive = ((evTrendStock.wSelfCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[5].byCont = (byte) Math
						.abs(evTrendStock.wSelfCnt);
				evStkTrd.itemStock[5].wRank = evTrendStock.wSelfRank;

				evStkTrd.itemStock[6].bExist = true;
				evStkTrd.itemStock[6].bPositive = ((evTrendStock.wLongCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[6].byCont = (byte) Math
						.abs(evTrendStock.wLongCnt);
				evStkTrd.itemStock[6].wRank = evTrendStock.wLongRank;

				evStkTrd.itemStock[7].bExist = true;
				evStkTrd.itemStock[7].bPositive = ((evTrendStock.wShortCnt >= 0) ? true
						: false);
				evStkTrd.itemStock[7].byCont = (byte) Math
						.abs(evTrendStock.wShortCnt);
				evStkTrd.itemStock[7].wRank = evTrendStock.wShortRank;
			}
		}

		// The request is sent even when nothing was read. It then carries whatever data code
		// evTrendStock holds.
		if (evStkTrd.bSupply) {
			FS_REQUEST_TREND_STOCK evRequest = new FS_REQUEST_TREND_STOCK();
			evRequest.bySubOption = 0x01;
			evRequest.wInternalId = evTrendStock.wInternalId;
			evRequest.dwDataCode = evTrendStock.dwDataCode;
			Request(4, evRequest);
		}
	}

/**
 * Each handler fills the caller's query object from the local store through baseFileProcess. When
 * the caller asks for fresh data, it then sends a server request through Request, using codes 4 to
 * 9. Each handler opens the store, reads, and closes it. close sits after the catch, so it still
 * runs when an SQLException is caught and only logged.
 */



	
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

/**
 * Serves fundamental-service reads from the local store in baseFileProcess. When a read sets
 * bSupply, it also sends Request calls for the ranges the store lacks.
 */

    private void fillMonthlyCoIncome(
            FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME monthlyCoIncome) {
        long monthdif = 0;
        long readenddate = 0;
        long replyLatestMonth = 0; // replyLatestMonth 只取年月
        int now = currentTradeDate();

        // readenddate is a YYYYMM value: the trade date's YYYYMM (now / 100, e.g. 20240315 gives
        // 202403) shifted by -1. It is the newest month that is read or requested.
        monthdif = DateConvert.MonthDifToYearMonth(now / 100, -1);
        readenddate = monthdif;
        monthlyCoIncome.nRecords = 24;

        // This snapshot is taken after forcing 24 and before the read, because the read overwrites
        // nRecords with the rows it actually found. Math.abs(nRecords) below is therefore always
        // 24.
        short nRecords = monthlyCoIncome.nRecords;
        short wStartYear = monthlyCoIncome.wStartYear;
        // The start year is kept at most six years back. For now = 20240315 the floor is 2018.
        if (wStartYear < (short) (now / 10000 - 6)) {
            monthlyCoIncome.wStartYear = (short) (now / 10000 - 6);
        }

        // The caller's end month is capped at readenddate, both compared as YYYYMM.
        if ((monthlyCoIncome.wEndYear * 100 + monthlyCoIncome.byEndMonth) > readenddate) {
            monthlyCoIncome.wEndYear = (short) (readenddate / 100);
            monthlyCoIncome.byEndMonth = (byte) (readenddate % 100);
        }

        // Cleared before the read. The supply request copies whatever dwDataCode the read leaves
        // behind.
        monthlyCoIncome.dwDataCode = 0;
        try {
            baseFileProcess.open();
            baseFileProcess.ReadBasedataCountMonthlyCoIncome(monthlyCoIncome.dwInternalId, monthlyCoIncome);
        } catch (SQLException sqlException) {
            KernelLog.d("SQLException", String.valueOf(sqlException));
        }
        // close() sits outside the try, so it still runs after a logged SQLException.
        baseFileProcess.close();
        // Without bSupply the local rows are the whole answer and no server request is made.
        if (!monthlyCoIncome.bSupply)
            return;

        // replyLatestMonth is the YYYYMM of the last stored row, or 0 when nothing was read. A
        // value of 0 selects the full-window path below.
        if (monthlyCoIncome.nRecords <= 0)
            replyLatestMonth = 0;
        else
            replyLatestMonth = monthlyCoIncome.CountMonthlyCoIncome[monthlyCoIncome.nRecords - 1].wYear * 100 + monthlyCoIncome.CountMonthlyCoIncome[monthlyCoIncome.nRecords - 1].byMonth;

        // Ask the server only when the local copy has fewer than 24 months or stops before
        // readenddate.
        if (monthlyCoIncome.nRecords < Math.abs(nRecords) || replyLatestMonth < readenddate) {
            // The same request object is refilled and sent once per chunk. Only the start and end
            // fields change between Request calls.
            FS_REQUEST_BASEDATA_M568 supplyMonthlyCoIncome = new FS_REQUEST_BASEDATA_M568();
            supplyMonthlyCoIncome.dwInternalId = monthlyCoIncome.dwInternalId;
            supplyMonthlyCoIncome.bySubOptionCount = 1;

            // Sub-type 4 goes with the sub0x4 block filled below, and it is the single entry
            // counted by bySubOptionCount.
            supplyMonthlyCoIncome.arrByteSubTypes[0] = 4;
            supplyMonthlyCoIncome.sub0x4.dwDataCode = monthlyCoIncome.dwDataCode;

            // With no local rows, the whole window is fetched: from readenddate shifted by -24
            // through MonthDifToYearMonth, floored at minMonth, up to readenddate.
            if (replyLatestMonth == 0) {
                //每次請求最多 63 個月, 所以要切割

                long month = DateConvert.MonthDifToYearMonth((int) readenddate, -Math.abs(nRecords));
                long maxMonthSpan;
                boolean loadMonth = false;
                long startMonth = 0;
                // Subtracting 600 from a YYYYMM value goes back exactly six years to the same
                // month, e.g. 202402 - 600 = 201802. Every start month below is floored here, so
                // no request reaches further back than that.
                long minMonth = readenddate - 600;

                if (readenddate < minMonth) {
                    return;
                }
                if (month < minMonth) {
                    month = minMonth;
                }
                while (true) {
                    maxMonthSpan = DateConvert.CountYearMonthLeap((int) month, (int) readenddate);
                    loadMonth = false;
                    // A span longer than 63 months is split. This pass asks for month through
                    // month+63, then moves month one past that end and loops. The last pass, with
                    // 63 or fewer months left, ends at readenddate and breaks out.
                    if (maxMonthSpan > 63) {//確認是否最大月數
                        supplyMonthlyCoIncome.sub0x4.wStartYear = (short) (month / 100);
                        supplyMonthlyCoIncome.sub0x4.byStartPeriod = (byte) (month % 100);

                        startMonth = month;
                        month = DateConvert.MonthDifToYearMonth((int) startMonth, 63);
                        supplyMonthlyCoIncome.sub0x4.wEndYear = (short) (month / 100);
                        supplyMonthlyCoIncome.sub0x4.byEndPeriod = (byte) (month % 100);

                        month = DateConvert.MonthDifToYearMonth((int) month, 1);
                        Request(9, supplyMonthlyCoIncome);
                    } else {
                        supplyMonthlyCoIncome.sub0x4.wStartYear = (short) (month / 100);
                        supplyMonthlyCoIncome.sub0x4.byStartPeriod = (byte) (month % 100);

                        supplyMonthlyCoIncome.sub0x4.wEndYear = (short) (readenddate / 100);
                        supplyMonthlyCoIncome.sub0x4.byEndPeriod = (byte) (readenddate % 100);
                        Request(9, supplyMonthlyCoIncome);

                        loadMonth = true;
                    }

                    if (loadMonth)
                        break;
                }
            } else {
                //有資料
                if (replyLatestMonth < readenddate) {
                    //尚未更新
                    long month = DateConvert.MonthDifToYearMonth((int) replyLatestMonth, 1);
                    long maxMonthSpan;
                    boolean loadMonth = false;
                    long minMonth = readenddate - 600;

                    if (readenddate < minMonth) {
                        return;
                    }
                    if (month < minMonth) {
                        month = minMonth;
                    }
                    while (true) {
                        maxMonthSpan = DateConvert.CountYearMonthLeap((int) month, (int) readenddate);
                        loadMonth = false;
                        if (maxMonthSpan > 63)//確認是否最大月數
                        {
                            supplyMonthlyCoIncome.sub0x4.wStartYear = (short) (month / 100);
                            supplyMonthlyCoIncome.sub0x4.byStartPeriod = (byte) (month % 100);

                            long startMonth = month;
                            month = DateConvert.MonthDifToYearMonth((int) startMonth, 63);
                            supplyMonthlyCoIncome.sub0x4.wEndYear = (short) (month / 100);
                            supplyMonthlyCoIncome.sub0x4.byEndPeriod = (byte) (month % 100);

                            month = DateConvert.MonthDifToYearMonth((int) month, 1);
                            Request(9, supplyMonthlyCoIncome);

                        } else {
                            supplyMonthlyCoIncome.sub0x4.wStartYear = (short) (month / 100);
                            supplyMonthlyCoIncome.sub0x4.byStartPeriod = (byte) (month % 100);
                            supplyMonthlyCoIncome.sub0x4.wEndYear = (short) (readenddate / 100);
                            supplyMonthlyCoIncome.sub0x4.byEndPeriod = (byte) (readenddate % 100);

                            Request(9, supplyMonthlyCoIncome);
                            loadMonth = true;
                        }

                        if (loadMonth)
                            break;
                    }
                }
                // The older months are backfilled as well. month is the caller's requested start
                // and startMonth is the month before the first stored row. This runs whether or
                // not the forward fetch above ran, so a gap at the front of the window is still
                // filled.
                long month = monthlyCoIncome.wStartYear * 100 + monthlyCoIncome.byStartMonth;
                // CountMonthlyCoIncome[0] exists here because this branch is only reached with
                // nRecords > 0.
                long startMonth = DateConvert.MonthDifToYearMonth((int) (monthlyCoIncome.CountMonthlyCoIncome[0].wYear * 100 + monthlyCoIncome.CountMonthlyCoIncome[0].byMonth), -1);

                boolean loadMonth = false;
                if (month < startMonth) {
                    long maxMonthSpan;
                    long minMonth = readenddate - 600;

                    // Stop when even the month before the first stored row is older than six
                    // years, since nothing in range is left to backfill.
                    if (startMonth < minMonth)
                        return;
                    if (month < minMonth) {
                        month = minMonth;
                    }
                    while (true) {
                        maxMonthSpan = DateConvert.CountYearMonthLeap((int) month, (int) startMonth);
                        loadMonth = false;
                        if (maxMonthSpan > 63)//確認是否最大月數
                        {
                            supplyMonthlyCoIncome.sub0x4.wStartYear = (short) (month / 100);
                            supplyMonthlyCoIncome.sub0x4.byStartPeriod = (byte) (month % 100);

                            long startmonth = month;
                            month = DateConvert.MonthDifToYearMonth((int) startmonth, 63);
                            supplyMonthlyCoIncome.sub0x4.wEndYear = (short) (month / 100);
                            supplyMonthlyCoIncome.sub0x4.byEndPeriod = (byte) (month % 100);

                            month = DateConvert.MonthDifToYearMonth((int) month, 1);
                            Request(9, supplyMonthlyCoIncome);

                        } else {
                            supplyMonthlyCoIncome.sub0x4.wStartYear = (short) (month / 100);
                            supplyMonthlyCoIncome.sub0x4.byStartPeriod = (byte) (month % 100);
                            supplyMonthlyCoIncome.sub0x4.wEndYear = (short) (startMonth / 100);
                            supplyMonthlyCoIncome.sub0x4.byEndPeriod = (byte) (startMonth % 100);

                            Request(9, supplyMonthlyCoIncome);
                            loadMonth = true;
                        }
                        if (loadMonth)
                            break;
                    }
                }
            }
        }
    }

    /**
     * Removes the stored F/Opt data for one instrument, keyed by nTick.wInternalId.
     */
    private void clearFOptDataForStk(FS_TREND_DATA nTick) {
        KernelLog.d("StkBaseSQLite", "DB_COMMAND_FOPT_CLEAR_STK");
        try {
            baseFileProcess.open();
            baseFileProcess.clearFOptDataTableForStk(nTick.wInternalId);
        } catch (SQLException sqlException) {
            KernelLog.d("SQLException", String.valueOf(sqlException));
        }
        baseFileProcess.close();
    }

    /**
     * Name info is cleared first, then data. A SQLException from the first call leaves the data
     * table untouched, and close() runs either way.
     */
    private void clearAllFOptData() {
        KernelLog.d("StkBaseSQLite", "DB_COMMAND_FOPT_CLEAR_ALL");
        try {
            baseFileProcess.open();
            baseFileProcess.clearFOptNameInfoTable();
            baseFileProcess.clearFOptDataTable();
        } catch (SQLException sqlException) {
            KernelLog.d("SQLException", String.valueOf(sqlException));
        }
        baseFileProcess.close();
    }

    private void readFOptNameList(FS_READ_FOPT_NAME nTick) {

        short i = 0;
        FS_REPLY_FOPT_NAME_INFO nameInfo = new FS_REPLY_FOPT_NAME_INFO();
        // Any exception is logged, and the loop then runs over whatever nameInfo holds.
        try {
            baseFileProcess.ReadFOptNameList(nameInfo);
        } catch (Exception sqlException) {
            KernelLog.d("SQLException", String.valueOf(sqlException));
        }

        // Copying stops at the smaller of the stored count and the caller's array length, so extra
        // rows are dropped instead of overrunning strNameInfo.
        for (i = 0; i < nameInfo.dwCount && i < nTick.strNameInfo.length; i++) {
            nTick.strNameInfo[i].wInternalID = nameInfo.strNameInfo[i].dwInternalID;
            // The caller's StringBuilders are reused: each is emptied with setLength(0) and then
            // refilled.
            nTick.strNameInfo[i].sContractID.setLength(0);
            nTick.strNameInfo[i].sContractID.insert(0, nameInfo.strNameInfo[i].sContractID.toString());
            nTick.strNameInfo[i].sName.setLength(0);
            nTick.strNameInfo[i].sName.insert(0, nameInfo.strNameInfo[i].sName.toString());
            // dwDataFlag bits map to booleans: 0x1 futures FSI, 0x2 option FSI, 0x4 futures trade,
            // 0x8 option trade, 0x10 option short, 0x20 TCallPut, 0x40 TOpt.
            if ((nameInfo.strNameInfo[i].dwDataFlag & 1) > 0)
                nTick.strNameInfo[i].bFuturesFSI = true;
            else
                nTick.strNameInfo[i].bFuturesFSI = false;

            if ((nameInfo.strNameInfo[i].dwDataFlag & 2) > 0)
                nTick.strNameInfo[i].bOptionFSI = true;
            else
                nTick.strNameInfo[i].bOptionFSI = false;

            if ((nameInfo.strNameInfo[i].dwDataFlag & 4) > 0)
                nTick.strNameInfo[i].bFuturesTrade = true;
            else
                nTick.strNameInfo[i].bFuturesTrade = false;

            if ((nameInfo.strNameInfo[i].dwDataFlag & 8) > 0)
                nTick.strNameInfo[i].bOptionTrade = true;
            else
                nTick.strNameInfo[i].bOptionTrade = false;

            if ((nameInfo.strNameInfo[i].dwDataFlag & 0x10) > 0)
                nTick.strNameInfo[i].bOptionShort = true;
            else
                nTick.strNameInfo[i].bOptionShort = false;

            if ((nameInfo.strNameInfo[i].dwDataFlag & 0x20) > 0)
                nTick.strNameInfo[i].bTCallPut = true;
            else
                nTick.strNameInfo[i].bTCallPut = false;

            if ((nameInfo.strNameInfo[i].dwDataFlag & 0x40) > 0)
                nTick.strNameInfo[i].bTOpt = true;
            else
                nTick.strNameInfo[i].bTOpt = false;

        }
        // wCount is the number of entries actually copied, and RetV = 1 marks an empty result.
        nTick.wCount = i;
        if (i == 0)
            nTick.RetV = 1;
    }

    private void requestFOptStkId(FS_READ_FOPT_STKID nTick) {
        // The lookup runs only when at least one key is set: a positive internal ID, a positive
        // stock ID or a non-empty contract ID. Otherwise nTick is returned unchanged.
        if (nTick.wInternalID <= 0 && nTick.wStockID <= 0 && nTick.sContractID.length() <= 0) {
        } else {
            try {
                baseFileProcess.RequestFOptStkId(nTick);
            } catch (Exception sqlException) {
                KernelLog.d("SQLException", String.valueOf(sqlException));
            }
        }
    }

    private void readFOptLegal(FS_READ_FOPT_LEGAL nTick) {
        nTick.nRetV = 0;
        // nRecords is normalised to 1..30. Zero, or anything beyond ±30, becomes 30; otherwise its
        // absolute value is used, e.g. -12 gives 12 and 45 gives 30. Math.abs works on the
        // int-promoted value, so even Short.MIN_VALUE lands in the > 30 branch.
        if (nTick.nRecords == 0) {
            nTick.nRecords = 30;
        } else if (Math.abs(nTick.nRecords) > 30) {
            nTick.nRecords = 30;
        } else {
            nTick.nRecords = (short) Math.abs(nTick.nRecords);
        }
        try {
            // Read FSI types outside 0..2 fall back to 0.
            if (nTick.byReadFSIType < 0 || nTick.byReadFSIType >= 3)
                nTick.byReadFSIType = 0;
            baseFileProcess.ReadFOptLegal(nTick);
        } catch (SQLException sqlException1) {
            KernelLog.d("SQLException", String.valueOf(sqlException1));
        }
        FS_REQUEST_FOPT nRequest;
        if (nTick.bSupply) {
            nRequest = new FS_REQUEST_FOPT();
            nRequest.subTypes = 0x1;
            nRequest.sub0x1.wInternalID = nTick.wInternalId;
            nRequest.sub0x1.byRequestType = nTick.byReplyType;

            // FSI type 3 asks for all three flags (0x1 | 0x2 | 0x4 = 0x7). Any other value leaves
            // byFSIFlag as constructed.
            if (nTick.byFSIType == 0)
                nRequest.sub0x1.byFSIFlag = 0x1;
            else if (nTick.byFSIType == 1)
                nRequest.sub0x1.byFSIFlag = 0x2;
            else if (nTick.byFSIType == 2)
                nRequest.sub0x1.byFSIFlag = 0x4;
            else if (nTick.byFSIType == 3)
                nRequest.sub0x1.byFSIFlag = 0x7;

            nRequest.sub0x1.bIsBit0 = true;
            nRequest.sub0x1.bIsBit1 = true;
            nRequest.sub0x1.bIsBit2 = true;
            nRequest.sub0x1.bIsBit3 = true;

            // After the read, nRecords holds the rows found. So 0 means nothing is stored yet, and
            // the request runs from today backward.
            if (nTick.nRecords == 0) { // 第1次
                int now = currentTradeDate(); // 現在
                // Years go on the wire as an offset from 1980, e.g. 2024 is sent as 44.
                nRequest.sub0x1.wStartYear = now / 10000 - 1980;        //請求起始日[誰年]
                nRequest.sub0x1.byStartMonth = (byte) ((now % 10000) / 100);
                nRequest.sub0x1.byStartDay = (byte) (now % 100);
                nRequest.sub0x1.byForwardType = 0;  // 0=今天過去   1 = 超過紀錄
                Request(11, nRequest);
                KernelLog.w("StkBaseKernel", "readFOptLegalAll1 = 0xB1 StartYear = " + nRequest.sub0x1.wStartYear + " StartMonth " + nRequest.sub0x1.byStartMonth + " StartDay = " + nRequest.sub0x1.byStartDay);
            } else if (nTick.nRecords > 0) {  // 第2次起
                // 177 is 0xB1, the code the logs print. The server is asked again only when
                // isUpdateRequired agrees for this reply type, FSI type and instrument. The
                // request then starts from the last row read and moves forward.
                boolean requested = isUpdateRequired(177, nTick.byReplyType, nTick.byFSIType, nTick.wInternalId, (byte) 0, (byte) 0);

                if (requested) {
                    nRequest.sub0x1.wStartYear = nTick.aryData[nTick.nRecords - 1].wYear - 1980;        //請求起始日[誰年]
                    nRequest.sub0x1.byStartMonth = nTick.aryData[nTick.nRecords - 1].byMonth;
                    nRequest.sub0x1.byStartDay = nTick.aryData[nTick.nRecords - 1].byDay;
                    nRequest.sub0x1.byForwardType = 1;  // 0=今天過去   1 = 超過紀錄
                    Request(11, nRequest);
                    KernelLog.w("StkBaseKernel", "readFOptLegalAll2 = 0xB1 StartYear = " + nRequest.sub0x1.wStartYear + " StartMonth " + nRequest.sub0x1.byStartMonth + " StartDay = " + nRequest.sub0x1.byStartDay);
                } else {
                    KernelLog.w("StkBaseKernel", "readFOptLegalAll3 = 0xB1 No Request");
                }
            }
        }
        // This is set after any request, so the caller sees end of table on an empty read even
        // while a supply request is outstanding.
        if (nTick.nRecords == 0) { // End of table
            nTick.nRetV = 1;
        }
    }

    private void readFOptBlockTrade(FS_READ_FOPT_BLOCK_TRADE nTick) {
        nTick.nRetV = 0;
        if (nTick.nRecords == 0) {
            nTick.nRecords = 30;
        } else if (Math.abs(nTick.nRecords) > 30) {
            nTick.nRecords = 30;
        } else {
            nTick.nRecords = (short) Math.abs(nTick.nRecords);
        }
        try {

            baseFileProcess.ReadFOptBlockTrade(nTick);
        } catch (SQLException sqlException1) {
            KernelLog.d("SQLException", String.valueOf(sqlException1));
        }
        FS_REQUEST_FOPT nRequest;
        if (nTick.bSupply) {
            nRequest = new FS_REQUEST_FOPT();
            nRequest.subTypes = 0x2;
            nRequest.sub0x2.wInternalID = nTick.wInternalId;
            nRequest.sub0x2.byRequestType = nTick.byReplyType;
            nRequest.sub0x2.bIsBit0 = true;
            nRequest.sub0x2.bIsBit1 = true;

            if (nTick.nRecords == 0) { // 第1次
                int now = currentTradeDate(); // 現在
                nRequest.sub0x2.wStartYear = now / 10000 - 1980;        //請求起始日[誰年]
                nRequest.sub0x2.byStartMonth = (byte) ((now % 10000) / 100);
                nRequest.sub0x2.byStartDay = (byte) (now % 100);
                nRequest.sub0x2.byForwardType = 0;  // 0=今天過去   1 = 超過紀錄
                Request(11, nRequest);
                KernelLog.w("StkBaseKernel", "readFOptBlockTrade1 = 0xB2 StartYear = " + nRequest.sub0x2.wStartYear + " StartMonth " + nRequest.sub0x2.byStartMonth + " StartDay = " + nRequest.sub0x2.byStartDay);
            } else if (nTick.nRecords > 0) {  // 第2次起
                // 178 is 0xB2. Block trade has no FSI type, so 0 is passed in that slot.
                boolean requested = isUpdateRequired(178, nTick.byReplyType, 0, nTick.wInternalId, (byte) 0, (byte) 0);
                if (requested) {
                    nRequest.sub0x2.wStartYear = nTick.aryData[nTick.nRecords - 1].wYear - 1980;        //請求起始日[誰年]
                    nRequest.sub0x2.byStartMonth = nTick.aryData[nTick.nRecords - 1].byMonth;
                    nRequest.sub0x2.byStartDay = nTick.aryData[nTick.nRecords - 1].byDay;
                    nRequest.sub0x2.byForwardType = 1;  // 0=今天過去   1 = 超過紀錄
                    Request(11, nRequest);
                    KernelLog.w("StkBaseKernel", "readFOptBlockTrade2 = 0xB2 StartYear = " + nRequest.sub0x2.wStartYear + " StartMonth " + nRequest.sub0x2.byStartMonth + " StartDay = " + nRequest.sub0x2.byStartDay);
                } else {
                    KernelLog.w("StkBaseKernel", "readFOptBlockTrade3 = 0xB2 No Request");
                }
            }
        }
        if (nTick.nRecords == 0) { // End of table
            nTick.nRetV = 1;
        }
    }

    private void readFOptTcallPut(FS_READ_FPOT_TCALL_PUT nTick) {
        nTick.nRetV = 0;
        if (nTick.nRecords == 0) {
            nTick.nRecords = 30;
        } else if (Math.abs(nTick.nRecords) > 30) {
            nTick.nRecords = 30;
        } else {
            nTick.nRecords = (short) Math.abs(nTick.nRecords);
        }
        try {

            baseFileProcess.ReadFOptTcallPut(nTick);
        } catch (SQLException sqlException1) {
            KernelLog.d("SQLException", String.valueOf(sqlException1));
        }
        FS_REQUEST_FOPT nRequest;
        if (nTick.bSupply) {
            nRequest = new FS_REQUEST_FOPT();
            nRequest.subTypes = 0x3;
            nRequest.sub0x3.wInternalID = nTick.wInternalId;
            nRequest.sub0x3.bIsBit0 = true;
            nRequest.sub0x3.bIsBit1 = true;

            if (nTick.nRecords == 0) { // 第1次
                int now = currentTradeDate(); // 現在
                nRequest.sub0x3.wStartYear = now / 10000 - 1980;
                nRequest.sub0x3.byStartMonth = (byte) ((now % 10000) / 100);
                nRequest.sub0x3.byStartDay = (byte) (now % 100);
                nRequest.sub0x3.byForwardType = 0;
                Request(11, nRequest);
                KernelLog.w("StkBaseKernel", "readFOptTcallPut1 = 0xB3 StartYear = " + nRequest.sub0x3.wStartYear + " StartMonth " + nRequest.sub0x3.byStartMonth + " StartDay = " + nRequest.sub0x3.byStartDay);
            } else if (nTick.nRecords > 0) {  // 第n次過去
                // 179 is 0xB3. Neither a reply type nor an FSI type applies here, so both slots
                // get 0.
                boolean requested = isUpdateRequired(179, 0, 0, nTick.wInternalId, (byte) 0, (byte) 0);
                if (requested) {
                    nRequest.sub0x3.wStartYear = nTick.aryData[nTick.nRecords - 1].wYear - 1980;        //請求起始日[誰年]
                    nRequest.sub0x3.byStartMonth = nTick.aryData[nTick.nRecords - 1].byMonth;
                    nRequest.sub0x3.byStartDay = nTick.aryData[nTick.nRecords - 1].byDay;
                    nRequest.sub0x3.byForwardType = 1;
                    Request(11, nRequest);
                    KernelLog.w("StkBaseKernel", "readFOptTcallPut2 = 0xB3 StartYear = " + nRequest.sub0x3.wStartYear + " StartMonth " + nRequest.sub0x3.byStartMonth + " StartDay = " + nRequest.sub0x3.byStartDay);
                } else {
                    KernelLog.w("StkBaseKernel", "readFOptTcallPut3 = 0xB3 No Request");
                }
            }
        }
        if (nTick.nRecords == 0) { // End of table
            nTick.nRetV = 1;
        }
    }

    /**
     * Unlike the other F/Opt reads, nRecords is not clamped before the read.
     */
    private void readFOptOshort(FS_READ_FPOT_OSHORT nTick) {
        nTick.nRetV = 0;
        try {
            baseFileProcess.ReadFOptOshort(nTick);
        } catch (SQLException sqlException1) {
            KernelLog.d("SQLException", String.valueOf(sqlException1));
        }
        FS_REQUEST_FOPT nRequest;
        if (nTick.bSupply) {
            // 180 is 0xB4. The gate is keyed by contract month as YYYYMM (2024 and 6 give 202406),
            // while the request sends the year as an offset from 1980.
            boolean requested = isUpdateRequired(180, (nTick.wContractYear * 100 + nTick.byContractMonth), 0, nTick.wInternalId, (byte) 0, (byte) 0);
            if (requested) {
                nRequest = new FS_REQUEST_FOPT();
                nRequest.subTypes = 0x4;
                nRequest.sub0x4.wInternalID = nTick.wInternalId;
                nRequest.sub0x4.wContractYear = nTick.wContractYear - 1980;
                nRequest.sub0x4.byContractMonth = nTick.byContractMonth;
                Request(11, nRequest);
                KernelLog.w("StkBaseKernel", "readFOptOshort = 0xB4 ContractYear = " + nRequest.sub0x4.wContractYear + " ContractMonth " + nRequest.sub0x4.byContractMonth);
            } else {
                KernelLog.w("StkBaseKernel", "readFOptOshort = 0xB4 No Request");
            }

        }
        // Here nRecords comes straight from the read, and 0 marks end of table.
        if (nTick.nRecords == 0) { // End of table
            nTick.nRetV = 1;
        }
    }

// Handles reads of fundamental service data: broker in/out, warrant service and company data.

    private FS_READ_WARRANT_SERVICE_FILTER mRefWarrantServiceFilter = null;
    private int mCurrentServiceStkDate = -1; // 紀錄目前選取的權證類別
    private short wSyncID = 0;
    private int m_server_clear_indicator = 0;
    private FS_READ_OPE_INDICATORS mRefOpeIndicators = null;


    private void readFOptTopt(FS_READ_FPOT_TOPT aData)
    {
        int tmp = 0;

        aData.nRetV = 0x0;

        // Clamps the requested row count to 1..512. Zero means the maximum, and a negative count
        // is taken by magnitude, so -20 reads 20 rows and -600 reads 512.
        if(aData.nRecords == 0)
        {
            aData.nRecords = 512;
        }
        else if(Math.abs(aData.nRecords) > 512)
        {
            aData.nRecords = 512;
        }
        else
        {
            aData.nRecords = (short)Math.abs(aData.nRecords);
        }

        try
        {
            baseFileProcess.ReadFOptTopt(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        if(aData.bSupply == true)
        {
            FS_REQUEST_FOPT aRequest = new FS_REQUEST_FOPT();

            aRequest.subTypes = 5;

            aRequest.sub0x5.wInternalID = aData.wInternalId;
            // nRecords now holds what the local read returned. With no rows stored, the request
            // starts at the current trade date with forward type 0. With rows stored, it continues
            // from the date of the last row read with forward type 1.
            if(aData.nRecords == 0)
            {
                tmp = currentTradeDate();
                // Years are sent as an offset from 1980, so trade date 20240315 gives year 44,
                // month 3, day 15.
                aRequest.sub0x5.wStartYear = (tmp / 10000) - 1980;
                aRequest.sub0x5.byStartMonth = (byte) ((tmp % 10000) / 100);
                aRequest.sub0x5.byStartDay = (byte) (tmp % 100);

                aRequest.sub0x5.byForwardType = 0;
                Request(11, aRequest);
                KernelLog.w("StkBaseKernel", "readFOptTopt1 = 0xB5 StartYear = " + aRequest.sub0x5.wStartYear  + " StartMonth " + aRequest.sub0x5.byStartMonth  + " StartDay = " + aRequest.sub0x5.byStartDay);
            }
            else if(aData.nRecords > 0)
            {
                // With local rows present, a request goes out only when isUpdateRequired reports
                // the stored data as stale for this internal ID.
                if (isUpdateRequired(181, 0, 0, aData.wInternalId , (byte) 0, (byte) 0) == true)
                {
                    aRequest.sub0x5.wStartYear = aData.aryData[aData.nRecords - 1].wYear - 1980;
                    aRequest.sub0x5.byStartMonth = aData.aryData[aData.nRecords - 1].byMonth;
                    aRequest.sub0x5.byStartDay = aData.aryData[aData.nRecords - 1].byDay;
                    aRequest.sub0x5.byForwardType = 1;
                    Request(11, aRequest);
                    KernelLog.w("StkBaseKernel", "readFOptTopt2 = 0xB5 StartYear = " + aRequest.sub0x5.wStartYear  + " StartMonth " + aRequest.sub0x5.byStartMonth  + " StartDay = " + aRequest.sub0x5.byStartDay);
                }
                else
                {
                    KernelLog.w("StkBaseKernel", "readFOptTopt3 = 0xB5 No Request");
                }
            }
        }

        // nRetV 1 tells the caller that nothing was found locally. A server request may still have
        // been sent.
        if(aData.nRecords == 0)
        {
            aData.nRetV = 0x1;
        }
    }
    
    private void clearAllBrokerInOut()
    {
        KernelLog.d("StkBaseSQLite", "DB_COMMAND_BROKER_INOUT_CLEAR_ALL");
        // close runs after the try block, so the store is closed even when open or the clear
        // throws SQLException.
        try {
            baseFileProcess.open();
            baseFileProcess.clearBrokerInOutAllData();
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
    }


    private void clearSingleBrokerInOutDetail(FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL aData)
    {
        KernelLog.d("StkBaseSQLite", "DB_COMMAND_CLEAR_SINGLE_BROKER_INOUT_DETAIL");
        try {
            baseFileProcess.open();
            baseFileProcess.clearSingleBrokerInoutDetail(aData);
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();
    }


    private void readBrokerInOutForStk(FS_READ_BROKER_INOUT_FOR_STK aData)
    {
        aData.nRetV = 0x0;


        try
        {
            baseFileProcess.ReadBrokerInOutForStk(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }


        if(aData.bSupply == true)
        {
            FS_REQUEST_BROKER_INOUT aRequest = new FS_REQUEST_BROKER_INOUT();

            aRequest.subTypes = 0;
            aRequest.SubServerOp = 0x2;
            aRequest.sub0x2.BrokerID = aData.wBrokerID;
            aRequest.sub0x2.SorCol = aData.bySorCol;
            aRequest.sub0x2.SortRange = aData.bySortRange;

            // A broker-side request goes out only when nothing is stored locally and
            // isUpdateRequired allows it for this broker, sort range and sort column. Stored rows
            // never trigger a refresh here.
            if(aData.nRecords == 0){
                if (isUpdateRequired(3074, 0, 0, aData.wBrokerID , aData.bySortRange, aData.bySorCol) == true) {
                    Request(192, aRequest);
                    KernelLog.w("StkBaseKernel", "readBrokerInOutForStk = 0xC2 BrokerID = " + aRequest.sub0x2.BrokerID + " SorCol " + aRequest.sub0x2.SorCol + " SortRange = " + aRequest.sub0x2.SortRange);
                }
            }
            else if(aData.nRecords > 0)
            {
                KernelLog.w("StkBaseKernel", "readBrokerInOutForStk = 0xC2 No Request");
            }
        }

        if(aData.nRecords == 0)
        {
            aData.nRetV = 0x1;
        }
    }

    private void readBrokerInOutForBroker(FS_READ_BROKER_INOUT_FOR_BROKER aData)
    {
        aData.nRetV = 0x0;

        try
        {
            baseFileProcess.ReadBrokerInOutForBroker(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }


        if(aData.bSupply == true)
        {
            FS_REQUEST_BROKER_INOUT aRequest = new FS_REQUEST_BROKER_INOUT();

            aRequest.subTypes = 0;
            aRequest.SubServerOp = 0x3;
            aRequest.sub0x3.StockID = aData.wStockID;
            aRequest.sub0x3.SorCol = aData.bySorCol;
            aRequest.sub0x3.SortRange = aData.bySortRange;

            // Same rule as the broker view, keyed on stock ID, sort range and sort column.
            if(aData.nRecords == 0){
                if (isUpdateRequired(3075, 0, 0, aData.wStockID , aData.bySortRange, aData.bySorCol) == true) {
                    Request(192, aRequest);
                    KernelLog.w("StkBaseKernel", "readBrokerInOutForBroker = 0xC3 StockID = " + aRequest.sub0x3.StockID + " SorCol " + aRequest.sub0x3.SorCol + " SortRange = " + aRequest.sub0x3.SortRange);
                }
            }
            else if(aData.nRecords > 0)
            {
                KernelLog.w("StkBaseKernel", "readBrokerInOutForBroker = 0xC3 No Request");
            }
        }

        if(aData.nRecords == 0)
        {
            aData.nRetV = 0x1;
        }
    }

    private void readBrokerInOutForDetail(FS_READ_BROKER_INOUT_FOR_DETAIL aData)
    {
        aData.nRetV = 0x0;

        try
        {
            baseFileProcess.ReadBrokerInOutForDetail(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        if(aData.bSupply == true)
        {
            FS_REQUEST_BROKER_INOUT aRequest = new FS_REQUEST_BROKER_INOUT();

            aRequest.subTypes = 0;
            aRequest.SubServerOp = 0x4;
            aRequest.sub0x4.StockID = aData.wStockID;
            aRequest.sub0x4.BrokerID =  aData.wBrokerID;
            // Keyed on both broker and stock ID, so each pair is fetched at most as often as
            // isUpdateRequired allows.
            if(aData.nRecords == 0){
                if (isUpdateRequired(3076, 0, aData.wBrokerID, aData.wStockID , (byte) 0, (byte) 0) == true) {
                    Request(192, aRequest);
                    KernelLog.w("StkBaseKernel", "readBrokerInOutForDetail = 0xC4 BrokerID = " + aRequest.sub0x4.BrokerID + " StockID " + aRequest.sub0x4.StockID);
                }
            }
            else if(aData.nRecords > 0)
            {
                KernelLog.w("StkBaseKernel", "readBrokerInOutForDetail = 0xC4 No Request");
            }
        }

        if(aData.nRecords == 0)
        {
            aData.nRetV = 0x1;
        }
    }

    private void readBrokerInOutForPower(FS_READ_BROKER_INOUT_FOR_POWER aData)
    {
        aData.nRetV = 0x0;

        try
        {
            baseFileProcess.ReadBrokerInOutForPower(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }


        // Unlike the other broker views, this always sends a request when bSupply is set, without
        // checking isUpdateRequired.
        if(aData.bSupply == true)
        {
            FS_REQUEST_BROKER_INOUT aRequest = new FS_REQUEST_BROKER_INOUT();

            aRequest.subTypes = 0;
            aRequest.SubServerOp = 0x5;
            aRequest.sub0x5.StockID = aData.wStockID;
            // Bits 0 to 3 are set and bits 4 to 7 cleared on every request.
            aRequest.sub0x5.Bit0 = 0x1;
            aRequest.sub0x5.Bit1 = 0x1;
            aRequest.sub0x5.Bit2 = 0x1;
            aRequest.sub0x5.Bit3 = 0x1;
            aRequest.sub0x5.Bit4 = 0x0;
            aRequest.sub0x5.Bit5 = 0x0;
            aRequest.sub0x5.Bit6 = 0x0;
            aRequest.sub0x5.Bit7 = 0x0;
            if(aData.nRecords == 0){
                // An all-zero date asks for the full history when nothing is stored locally.
                aRequest.sub0x5.Year = 0;
                aRequest.sub0x5.Month = 0;
                aRequest.sub0x5.Day = 0;
                Request(192, aRequest);
                KernelLog.w("StkBaseKernel", "readBrokerInOutForPower = 0xC5 StockID " + aRequest.sub0x5.StockID);
            }
            else if(aData.nRecords > 0)
            {
                // With rows stored, the date of the first row is sent in full, not as a year
                // offset. For example, 20240315 gives Year 2024, Month 3, Day 15.
                aRequest.sub0x5.Year = aData.aryData[0].wDate / 10000;
                aRequest.sub0x5.Month = (aData.aryData[0].wDate % 10000) / 100;
                aRequest.sub0x5.Day = aData.aryData[0].wDate % 100;

                Request(192, aRequest);
                KernelLog.w("StkBaseKernel", "readBrokerInOutForPower = 0xC5 StockID " + aRequest.sub0x5.StockID);
            }
        }

        if(aData.nRecords == 0)
        {
            aData.nRetV = 0x1;
        }
    }


    private void readWarrantServiceStk(FS_READ_WARRANT_SERVICE_STK aData)
    {
        short wYearPart;
        byte byMonthPart;
        byte byDayPart;

        aData.nRetV = 0x0;

        try
        {
            baseFileProcess.ReadWarrantServiceStk(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }


        if(aData.bSupply == true)
        {
            FS_REQUEST_WARRANT_SERVICE aRequest = new FS_REQUEST_WARRANT_SERVICE();

            aRequest.subTypes = 1;
            aRequest.SubServerOp = 0x2;

            // A nonzero date equal to the selected date skips the request. The view is notified
            // with 2022 only when local counts are present. mCurrentServiceStkDate starts at -1,
            // so it cannot match any real date until it is changed.
            if(aData.wDate == mCurrentServiceStkDate && aData.wDate != 0)
            {
                if(aData.wCount1 > 0 || aData.wCount2 > 0)
                {
                    KernelLog.w("StkBaseKernel", "readWarrantServiceStk = 0xC12 No Request");
                    Notify((short)2022, 0x0, null);
                }
            }
            else
            {
                // Years are sent as an offset from 2014. For example, 20240315 gives year part 10,
                // month 3, day 15.
                wYearPart = (short) ((aData.wDate / 10000) - 2014);
                byMonthPart = (byte) ((aData.wDate % 10000) / 100);
                byDayPart = (byte) (aData.wDate % 100);

                // dates before 2014 request everything from the start
                if(wYearPart < 0)
                {
                    wYearPart = 0;
                    byMonthPart = 0;
                    byDayPart = 0;
                }

                aRequest.sub0x2.wYearPart = wYearPart;
                aRequest.sub0x2.byMonthPart = byMonthPart;
                aRequest.sub0x2.byDayPart = byDayPart;

                Request(193, aRequest);
                KernelLog.w("StkBaseKernel", "readWarrantServiceStk = 0xC12 Year = " + aRequest.sub0x2.wYearPart + " Month " + aRequest.sub0x2.byMonthPart + " Day " + aRequest.sub0x2.byDayPart);

            }
        }

        // Empty is judged from both local counts, not from whether a request was sent.
        if(aData.wCount1 == 0 && aData.wCount2 == 0)
        {
            aData.nRetV = 0x1;
        }
    }

    private void readWarrantServiceHot(FS_READ_WARRANT_SERVICE_HOT aData)
    {
        aData.nRetV = 0x0;

        // Either a server request or a local read happens, never both. With bSupply set, wCount is
        // left as the caller passed it.
        if(aData.bSupply == true)
        {
            FS_REQUEST_WARRANT_SERVICE aRequest = new FS_REQUEST_WARRANT_SERVICE();

            aRequest.subTypes = 1;
            aRequest.SubServerOp = 0x4;
            aRequest.sub0x4.byItemOptions = aData.byItemOptions;
            aRequest.sub0x4.byRange = aData.byRange;
            Request(193, aRequest);
            KernelLog.w("StkBaseKernel", "readWarrantServiceHot = 0xC14 ItemOptions = " + aRequest.sub0x4.byItemOptions + " Range " + aRequest.sub0x4.byRange);
        }
        else
        {
            try
            {
                baseFileProcess.ReadWarrantServiceHot(aData);
            } catch (SQLException e)
            {
                KernelLog.d("SQLException", String.valueOf(e));
            }
        }

        if(aData.wCount == 0)
        {
            aData.nRetV = 0x1;
        }
    }

    private void readWarrantServiceFilter(FS_READ_WARRANT_SERVICE_FILTER aData)
    {
        // Without a filter holder the call reports empty (nRetV 1) and sends nothing.
        if(mRefWarrantServiceFilter != null)
        {
            aData.nRetV = 0x0;

            if(aData.bSupply == true)
            {
                FS_REQUEST_WARRANT_SERVICE aRequest = new FS_REQUEST_WARRANT_SERVICE();

                aRequest.subTypes = 1;
                aRequest.SubServerOp = 0x5;

                // The sync ID cycles 1, 2, …, 255, then 0, so it always fits in one byte. The
                // first request after start sends 1.
                wSyncID++;
                if(wSyncID < 0 || wSyncID > 0xFF)
                {
                    wSyncID = 0;
                }
                aRequest.sub0x5.wSyncID = wSyncID;
                aRequest.sub0x5.wBrokerID = aData.wBrokerID;
                aRequest.sub0x5.wTargetIID = aData.wTargetIID;
                aRequest.sub0x5.byCommitRate = aData.byCommitRate;
                aRequest.sub0x5.byPriceRate = aData.byPriceRate;
                aRequest.sub0x5.byRemainDay = aData.byRemainDay;
                aRequest.sub0x5.byLeverage = aData.byLeverage;
                aRequest.sub0x5.byDiffEven = aData.byDiffEven;
                aRequest.sub0x5.byAivolt = aData.byAivolt;
                aRequest.sub0x5.byAvolt = aData.byAvolt;
                aRequest.sub0x5.byIVHV = aData.byIVHV;
                aRequest.sub0x5.byOutVol = aData.byOutVol;
                aRequest.sub0x5.byABRate = aData.byABRate;

                // The sync ID and criteria are stored in the shared filter before Request is sent.
                // When bSupply is false, CheckFilter compares the caller's filter with this stored
                // copy, and only then is the stored result copied out.
                mRefWarrantServiceFilter.SetSyncID(wSyncID);

                mRefWarrantServiceFilter.CopyFilter(aData);

                Request(193, aRequest);
                KernelLog.w("StkBaseKernel", "readWarrantServiceFilter = 0xC15 SyncID = " + aRequest.sub0x5.wSyncID + " BrokerID " + aRequest.sub0x5.wBrokerID);
            }
            else
            {
                if(mRefWarrantServiceFilter.CheckFilter(aData) == true){
                    aData.wDate = mRefWarrantServiceFilter.wDate;
                    mRefWarrantServiceFilter.CopyDataOut(aData.WarrantData);
                }
            }

            if(aData.WarrantData.wCount == 0)
            {
                aData.nRetV = 0x1;
            }
        }
        else
        {
            aData.nRetV = 0x1;
        }
    }

    private void readWarrantServiceInfo(FS_READ_WARRANT_SERVICE_INFO aData)
    {
        aData.nRetV = 0x0;

        try
        {
            // The read flags are reset before the local read, so each entry's Read reflects only
            // this read.
            aData.ReSetFlag();
            baseFileProcess.ReadWarrantServiceInfo(aData);
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        if(aData.bSupply == true)
        {
            FS_REQUEST_WARRANT_SERVICE aRequest = new FS_REQUEST_WARRANT_SERVICE();

            aRequest.subTypes = 1;
            aRequest.SubServerOp = 0x6;

            aRequest.sub0x6.wCount = 0;
            short wCount = 0;
            // sub0x6.array must have room for aData.wCount IIDs, since every entry may be
            // requested.
            for(int i = 0; i < aData.wCount; i++)
            {
                // On the selected date only entries not marked Read are re-requested. For any
                // other date every IID is requested again.
                if(aData.wDate == mCurrentServiceStkDate){
                    if (!aData.array[i].Read) {
                        // 數量變掉, 更新此IID 並紀錄
                        aRequest.sub0x6.array[wCount] = aData.array[i].IID;
                        wCount++;
                    }
                }
                else
                {
                    // 新股重抓
                    aRequest.sub0x6.array[wCount] = aData.array[i].IID;
                    wCount++;
                }
            }
            aRequest.sub0x6.wCount = (short)wCount;

            // An empty IID list sends nothing.
            if(aRequest.sub0x6.wCount > 0)
            {
                Request(193, aRequest);
                KernelLog.w("StkBaseKernel", "readWarrantServiceInfo = 0xC16 RequestCount = " + aRequest.sub0x6.wCount + " UI Count = " + aData.wCount);
            }
            else
            {
                KernelLog.w("StkBaseKernel", "readWarrantServiceInfo = 0xC16 No Request");
            }
        }

        // Empty is judged only by a zero date, not by wCount.
        if(aData.wDate == 0)
        {
            aData.nRetV = 0x1;
        }
    }


    private void readWarrantBasicInfo(FS_READ_WARRANT_BASIC_INFO aData)
    {
        boolean bSuccess = false;
        aData.nRetV = 0x0;

        try {
            bSuccess = baseFileProcess.ReadWarrantBasicInfo(aData);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        // The request is sent whenever bSupply is set, whatever the local read returned. nRetV
        // reflects only the local read.
        if (aData.bSupply == true)
        {
            FS_REQUEST_WARRANT_SERVICE aRequest = new FS_REQUEST_WARRANT_SERVICE();

            aRequest.subTypes = 1;
            aRequest.SubServerOp = 0x7;

            aRequest.sub0x7 = aData.IID;

            Request(193, aRequest);
            KernelLog.w("StkBaseKernel", "readWarrantBasicInfo = 0xC17 IID = " + aRequest.sub0x7);
        }

        if(bSuccess == false)
        {
            aData.nRetV = 0x1;
        }
    }


    private void clearWarrantService()
    {
        try
        {
            // mRefWarrantServiceFilter must be non-null here, because only SQLException is caught.
            // The filter is reset before the stored warrant service data is cleared.
            mRefWarrantServiceFilter.initFilter();
            baseFileProcess.initialWarrantService();
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        KernelLog.d("StkBaseSQLite", "DB_COMMAND_CLEAR_WARRANT_SERVICE");
    }


    private void clearAllCompanyData()
    {
        try
        {
            baseFileProcess.open();
            baseFileProcess.ClearAllCompanyData();
        } catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        baseFileProcess.close();

        KernelLog.d("StkBaseSQLite", "DB_COMMAND_COMPANY_DATA_CLEAR_ALL");
    }


    private void readCompanyDataBasic(FS_READ_COMPANY_DATA_BASIC aData)
    {
        int nDate = 0;
        aData.nRetV = 0x0;

        try
        {
            // If either read throws, nDate stays 0, so a request is sent when bSupply is set and
            // nRetV is 1.
            baseFileProcess.ReadCompanyDataBasic(aData);

            FS_REQUEST_INF aInfData = new FS_REQUEST_INF();
            aInfData.wType = 49666;
            aInfData.wInternalId = aData.StockID;
            baseFileProcess.ReadUpdateStatus(aInfData);
            nDate = aInfData.wDate;
            // Stored status dates above 10 carry one extra trailing digit that is dropped. For
            // example, 202403151 gives Date 20240315. Values from 1 to 10 are kept as they are.
            if(nDate > 10)
            {
                aData.Date = nDate / 10;
            }
            else
            {
                aData.Date = nDate;
            }
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        if(aData.bSupply == true)
        {
            // A request is sent when the stored status date differs from m_server_clear_indicator,
            // or when no status is stored.
            if (nDate != m_server_clear_indicator || nDate == 0) {
                FS_REQUEST_COMPANY_DATA aRequest = new FS_REQUEST_COMPANY_DATA();

                aRequest.SubTypes = 2;
                aRequest.SubServerOp = 0x2;
                aRequest.StockID = aData.StockID;

                Request(194, aRequest);
            }
        }

        if(nDate == 0)
        {
            aData.nRetV = 0x1;
        }
    }


    private void readCompanyDataSupervisors(FS_READ_COMPANY_DATA_SUPERVISORS aData)
    {
        int nDate = 0;
        aData.nRetV = 0x0;

        try
        {
            baseFileProcess.ReadCompanyDataSupervisors(aData);

            FS_REQUEST_INF aInfData = new FS_REQUEST_INF();
            aInfData.wType = 49667;
            aInfData.wInternalId = aData.StockID;
            // The duty type goes into the market ID field of the status lookup, so each duty type
            // keeps its own update date. This date is used as read and is not copied into the
            // result.
            aInfData.wMarketID = aData.DutyType;
            baseFileProcess.ReadUpdateStatus(aInfData);
            nDate = aInfData.wDate;
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        if(aData.bSupply == true)
        {
            if (nDate != m_server_clear_indicator || nDate == 0) {
                FS_REQUEST_COMPANY_DATA aRequest = new FS_REQUEST_COMPANY_DATA();

                aRequest.SubTypes = 2;
                aRequest.SubServerOp = 0x3;
                aRequest.StockID = aData.StockID;
                aRequest.sub0x3.DutyType = aData.DutyType;

                Request(194, aRequest);
            }
        }

        if(nDate == 0)
        {
            aData.nRetV = 0x1;
        }
    }


    private void readCompanyDataTransfer(FS_READ_COMPANY_DATA_TRANSFER aData)
    {
        int nDate = 0;
        aData.nRetV = 0x0;

        try
        {
            // Transfer records are read relative to the current trade date.
            baseFileProcess.ReadCompanyDataTransfer(aData, currentTradeDate());

            FS_REQUEST_INF aInfData = new FS_REQUEST_INF();
            aInfData.wType = 49668;
            aInfData.wInternalId = aData.StockID;
            baseFileProcess.ReadUpdateStatus(aInfData);
            nDate = aInfData.wDate;

            if(nDate > 10)
            {
                aData.Date = nDate / 10;
            }
            else
            {
                aData.Date = nDate;
            }
        }
        catch (SQLException e)
        {
            KernelLog.d("SQLException", String.valueOf(e));
        }

        if(aData.bSupply == true)
        {
            if (nDate != m_server_clear_indicator || nDate == 0) {
                FS_REQUEST_COMPANY_DATA aRequest = new FS_REQUEST_COMPANY_DATA();

                aRequest.SubTypes = 2;
                aRequest.SubServerOp = 0x4;
                aRequest.StockID = aData.StockID;
                // A first fetch asks for 5 years. A refresh asks for 2 years after deleting the
                // stored transfer rows for the current trade date, so the reply replaces them.
                if (nDate == 0) {
                    aRequest.subPublic.Year = 5;
                } else {
                    aRequest.subPublic.Year = 2;
                    try {
                        baseFileProcess.DelCompanyDataTransfer(aRequest.StockID, currentTradeDate());
                    } catch (SQLException e) {
                        KernelLog.d("SQLException", String.valueOf(e));
                    }
                }
                Request(194, aRequest);
                // Once a request is sent, nRetV is 1 even if local rows were read.
                aData.nRetV = 0x1;
            }
        }

        if(nDate == 0)
        {
            aData.nRetV = 0x1;
        }
    }

/**
 * Reads fundamental data from the local store through baseFileProcess and, when the caller's
 * record has bSupply set, sends a company-data request through Request. Records are filled in
 * place; the refresh methods report through nRetV and the supply methods always return 0.
 */

    private void refreshCompanyDataEpld(FS_READ_COMPANY_DATA_EPLD epld) {
        int stamp = 0;
        epld.nRetV = 0;
        try {
            this.baseFileProcess.ReadCompanyDataEPld(epld, currentTradeDate());
            // A new status record is made on each call, keyed by wType and the stock id; wDate is
            // read back from it.
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49669;
            updateStatus.wInternalId = epld.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            stamp = updateStatus.wDate;
            // Stamps above 10 lose their last decimal digit before becoming Date, so 123 becomes
            // 12. Stamps of 10 and below pass through unchanged. The undivided value stays in stamp
            // for the supply check.
            if (stamp > 10) {
                epld.Date = stamp / 10;
            } else {
                epld.Date = stamp;
            }
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (epld.bSupply) {
            // A request goes out when the stored stamp differs from clearFlag, or when no stamp
            // was found at all. Only a nonzero stamp equal to clearFlag holds it back.
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 5;
                request.StockID = epld.StockID;
                Request(194, request);
                epld.nRetV = 1;
            }
        }
        // nRetV ends as 0 only when a nonzero stamp exists and either bSupply is off or the stamp
        // equals clearFlag; every other path gives 1.
        if (stamp == 0) {
            epld.nRetV = 1;
        }
    }

    private void refreshCompanyDataEtscd(FS_READ_COMPANY_DATA_ETSCD etscd) {
        int stamp = 0;
        etscd.nRetV = 0;
        try {
            this.baseFileProcess.ReadCompanyDataETscd(etscd);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49670;
            updateStatus.wInternalId = etscd.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            stamp = updateStatus.wDate;
            if (stamp > 10) {
                etscd.Date = stamp / 10;
            } else {
                etscd.Date = stamp;
            }
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (etscd.bSupply) {
            // The supply rule is the same as in refreshCompanyDataEpld.
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 6;
                request.StockID = etscd.StockID;
                Request(194, request);
                etscd.nRetV = 1;
            }
        }
        if (stamp == 0) {
            etscd.nRetV = 1;
        }
    }

    private void refreshBuyInventory(FS_READ_COMPANY_DATA_BUY_INVENTORY inventory) {
        int stamp = 0;
        inventory.nRetV = 0;
        try {
            this.baseFileProcess.ReadCompanyDataBuyInventory(inventory);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49671;
            updateStatus.wInternalId = inventory.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            stamp = updateStatus.wDate;
            if (stamp > 10) {
                inventory.Date = stamp / 10;
            } else {
                inventory.Date = stamp;
            }
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (inventory.bSupply) {
            // The supply rule is the same as in refreshCompanyDataEpld.
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 7;
                request.StockID = inventory.StockID;
                if (stamp == 0) {
                    // Without a stamp, Year is counted from 2000, so trade year 2015 sends 15.
                    // Once a stamp exists, Year is 1.
                    request.subPublic.Year = (currentTradeDate() / 10000) - 2000;
                } else {
                    request.subPublic.Year = 1;
                }
                Request(194, request);
            }
        }
        // Here nRetV becomes 1 only when no stamp was found. Sending the request on its own leaves
        // it at 0.
        if (stamp == 0) {
            inventory.nRetV = 1;
        }
    }

    private int supplyBalanceSheet(FS_READ_COMPANY_BALANCE_SHEET sheet) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyBalanceSheet(sheet.dwInternalId, sheet);
            // dwDataCode is the value compared against clearFlag; it stays 0 when the read throws.
            stamp = sheet.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        // close sits outside the try, so it still runs after a caught SQLException.
        this.baseFileProcess.close();
        if (sheet.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 16;
                request.StockID = sheet.dwInternalId;
                // The last slot is taken as the newest period. A null array never reaches the
                // index, because the guard below short-circuits and the defaults stay.
                int length = sheet.BalanceSheet != null ? sheet.BalanceSheet.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (sheet.BalanceSheet != null && sheet.BalanceSheet[length] != null && sheet.BalanceSheet[length].wDataYear > 0) {
                    lastYear = sheet.BalanceSheet[length].wDataYear;
                    lastMonth = sheet.BalanceSheet[length].byDataMonth;
                }
                // Dividing the trade day by 10000 leaves its year. Year is sent as the gap from
                // the last stored period, and Month as that period's month. Without a usable last
                // row the defaults 2011 and 3 apply, so trade year 2015 sends Year 4 and Month 3.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        // Always 0; whether a request went out is not reported.
        return 0;
    }

    private int supplyIncomeStatement(FS_READ_COMPANY_INCOME_STATEMENT statement) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyIncomeStatement(statement.dwInternalId, statement);
            stamp = statement.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (statement.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 17;
                request.StockID = statement.dwInternalId;
                int length = statement.IncomeStatement != null ? statement.IncomeStatement.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (statement.IncomeStatement != null && statement.IncomeStatement[length] != null && statement.IncomeStatement[length].wDataYear > 0) {
                    lastYear = statement.IncomeStatement[length].wDataYear;
                    lastMonth = statement.IncomeStatement[length].byDataMonth;
                }
                // Year and Month are derived as in supplyBalanceSheet.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyCashFlow(FS_READ_COMPANY_CASH_FLOW flow) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyCashFlow(flow.dwInternalId, flow);
            stamp = flow.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (flow.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 18;
                request.StockID = flow.dwInternalId;
                int length = flow.CashFlow != null ? flow.CashFlow.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (flow.CashFlow != null && flow.CashFlow[length] != null && flow.CashFlow[length].wDataYear > 0) {
                    lastYear = flow.CashFlow[length].wDataYear;
                    lastMonth = flow.CashFlow[length].byDataMonth;
                }
                // Year and Month are derived as in supplyBalanceSheet.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFinanceRate(FS_READ_COMPANY_FINANCE_RATE rate) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadCompanyFinanceRate(rate.dwInternalId, rate);
            stamp = rate.dwDataCode;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (rate.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 19;
                request.StockID = rate.dwInternalId;
                int length = rate.FinanceRate != null ? rate.FinanceRate.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (rate.FinanceRate != null && rate.FinanceRate[length] != null && rate.FinanceRate[length].wDataYear > 0) {
                    lastYear = rate.FinanceRate[length].wDataYear;
                    lastMonth = rate.FinanceRate[length].byDataMonth;
                }
                // Year and Month are derived as in supplyBalanceSheet.
                length = currentTradeDate() / 10000;
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private void refreshLongTermInvest(FS_READ_LONG_TERM_INVEST invest) {
        int stamp = 0;
        invest.nRetV = 0;
        try {
            this.baseFileProcess.ReadLongTermInvest(invest);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49684;
            updateStatus.wInternalId = invest.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            stamp = updateStatus.wDate;
            // Date comes from wReqId here, while wDate only feeds the supply check.
            invest.Date = updateStatus.wReqId;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (invest.bSupply) {
            // The supply rule is the same as in refreshCompanyDataEpld.
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 20;
                request.StockID = invest.StockID;
                Request(194, request);
                invest.nRetV = 1;
            }
        }
        if (stamp == 0) {
            invest.nRetV = 1;
        }
    }

    private void refreshChinaInvest(FS_READ_CHINA_INVEST invest) {
        int stamp = 0;
        invest.nRetV = 0;
        try {
            this.baseFileProcess.ReadChinaInvest(invest);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49685;
            updateStatus.wInternalId = invest.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            stamp = updateStatus.wDate;
            // Date comes from wReqId, and wDate only drives the supply check.
            invest.Date = updateStatus.wReqId;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (invest.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 21;
                request.StockID = invest.StockID;
                Request(194, request);
                invest.nRetV = 1;
            }
        }
        if (stamp == 0) {
            invest.nRetV = 1;
        }
    }

    private void refreshReinvest(FS_READ_REINVEST reinvest) {
        int stamp = 0;
        reinvest.nRetV = 0;
        try {
            this.baseFileProcess.ReadReInvest(reinvest);
            FS_REQUEST_INF updateStatus = new FS_REQUEST_INF();
            updateStatus.wType = 49686;
            updateStatus.wInternalId = reinvest.StockID;
            this.baseFileProcess.ReadUpdateStatus(updateStatus);
            stamp = updateStatus.wDate;
            // Date comes from wReqId, and wDate only drives the supply check.
            reinvest.Date = updateStatus.wReqId;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        if (reinvest.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 22;
                request.StockID = reinvest.StockID;
                Request(194, request);
                reinvest.nRetV = 1;
            }
        }
        if (stamp == 0) {
            reinvest.nRetV = 1;
        }
    }

    private int supplyFiveForcesAnalysisI(FS_READ_FIVE_FORCES_ANALYSIS_I analysis) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisI(analysis);
            // stamp takes the raw Date before the division, so the supply check compares the undivided
            // value. Swapping these two lines would change which stamps send a request.
            stamp = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 23;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    lastYear = analysis.array[length].DataYear;
                    lastMonth = analysis.array[length].DataMonth;
                }
                // Year and Month follow the same rule as supplyBalanceSheet: the trade year minus
                // the last stored year, defaulting to 2011 and 3.
                length = currentTradeDate() / 10000;
                // Value1 carries the Unit flag as 1 or 0.
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisII(FS_READ_FIVE_FORCES_ANALYSIS_II analysis) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisII(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            stamp = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 24;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    lastYear = analysis.array[length].DataYear;
                    lastMonth = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisIII(FS_READ_FIVE_FORCES_ANALYSIS_III analysis) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisIII(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            stamp = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 25;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    lastYear = analysis.array[length].DataYear;
                    lastMonth = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisIV(FS_READ_FIVE_FORCES_ANALYSIS_IV analysis) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisIV(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            stamp = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 26;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    lastYear = analysis.array[length].DataYear;
                    lastMonth = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private int supplyFiveForcesAnalysisV(FS_READ_FIVE_FORCES_ANALYSIS_V analysis) {
        int stamp = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadFiveForcesAnalysisV(analysis);
            // The raw Date is kept before dividing, as in supplyFiveForcesAnalysisI.
            stamp = analysis.Date;
            analysis.Date /= 10;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        if (analysis.bSupply) {
            boolean supply = stamp != this.clearFlag || stamp == 0;
            if (supply) {
                FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
                request.SubTypes = 2;
                request.SubServerOp = 27;
                request.StockID = analysis.StockID;
                int length = analysis.array != null ? analysis.array.length - 1 : 0;
                short lastYear = (short) 2011;
                short lastMonth = (short) 3;
                if (analysis.array != null && analysis.array[length] != null && analysis.array[length].DataYear > 0) {
                    lastYear = analysis.array[length].DataYear;
                    lastMonth = analysis.array[length].DataMonth;
                }
                length = currentTradeDate() / 10000;
                if (analysis.Unit) {
                    request.subPublic.Value1 = 1;
                } else {
                    request.subPublic.Value1 = 0;
                }
                request.subPublic.Year = length - lastYear;
                request.subPublic.Month = (byte) lastMonth;
                Request(194, request);
            }
        }
        return 0;
    }

    private void refreshOpeIndicators(FS_READ_OPE_INDICATORS indicators) {
        indicators.nRetV = 0;
        try {
            this.baseFileProcess.open();
            this.baseFileProcess.ReadOpeIndicators(indicators);
            // The cached indicators are replaced only when the read returns without SQLException.
            this.opeIndicators = indicators;
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        // No stamp is checked here. Every call with bSupply sends the request and sets nRetV to 1.
        if (indicators.bSupply) {
            FS_REQUEST_COMPANY_DATA request = new FS_REQUEST_COMPANY_DATA();
            request.SubTypes = 2;
            request.SubServerOp = 32;
            request.StockID = indicators.StockID;
            Request(194, request);
            indicators.nRetV = 1;
        }
    }

    // Falls back to today's date as yyyyMMdd when no trade day is known.
    private int currentTradeDate() {
        STOCK_DATA_TRADEDATE tradedate = new STOCK_DATA_TRADEDATE();
        tradedate.ServiceID = 1;
        RTStockDataInfo.GetStockDate(tradedate);
        int tradeDay = tradedate.wTradeDay;
        // A wTradeDay of 0 counts as unknown and sends the lookup to the calendar.
        if (tradeDay != 0) {
            return tradeDay;
        }
        Calendar calendar = Calendar.getInstance();
        // MONTH counts from 0 (hence the +1), and the fields are read in the default time zone.
        // Year 2015, month index 2 and day 7 give 20150307.
        return ((calendar.get(Calendar.YEAR) * 10000) + ((calendar.get(Calendar.MONTH) + 1) * 100)) + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void checkBrokerTableSupply() {
        int staticCode = 0;
        try {
            this.baseFileProcess.open();
            staticCode = this.baseFileProcess.ReadStaticCode(1);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        // The request is sent on every call, whatever the read returned.
        FS_REQUEST_BROKER request = new FS_REQUEST_BROKER();
        request.byServiceID = (byte) 21;
        // A stored code of 0, including after a failed read, sends sub option 5 with no dwCode. A
        // nonzero code is sent in dwCode with sub option 4.
        if (staticCode == 0) {
            request.bySubOption = (byte) 5;
        } else {
            request.bySubOption = (byte) 4;
            request.dwCode = staticCode;
        }
        Request(0, request);
    }

    public void checkFOtpNameTableSupply() {
        int staticCode = 0;
        try {
            this.baseFileProcess.open();
            staticCode = this.baseFileProcess.ReadStaticCode(2);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        this.baseFileProcess.close();
        FS_REQUEST_FOPT request = new FS_REQUEST_FOPT();
        request.subTypes = 0;
        // The stored code is sent as it is, 0 included, and the request goes out on every call.
        request.sub0x0 = staticCode;
        Request(11, request);
    }

    private void refreshWarrantServiceStk() {
        FS_READ_WARRANT_SERVICE_STK stk = new FS_READ_WARRANT_SERVICE_STK();
        // bSupply is set before the read, so the record always asks for supply.
        stk.bSupply = true;
        readWarrantServiceStk(stk);
    }

/**
 * Decides, per data type and market, whether fundamental data must be fetched again by comparing
 * the server's update info with the status saved on the client, and records the new status once
 * data has been taken. dataUpdateInfo, requestInfo and baseFileProcess must be set before either
 * method runs.
 */
    static int sharedValue;
    
    /* 업데이트 여부 체크 */
    private boolean isUpdateRequired(
        int    wType,       // package의 Type
        int    wMarketID,   // Market ID
        int    wCategoryID, // Category ID
        int    wInternalId, // 종목
        byte   bySort,
        byte   bySortField
        )
    {
        // Returns true (update needed) unless the saved status is shown to be current. Unlisted
        // types, missing update info and futures/option markets other than 0 or 1 all end with
        // true.
        KernelLog.w("StkBaseKernel", "checkRequestInf Type = " + wType + " MarketID = " + wMarketID+ " CategoryID = " +wCategoryID+ " StkId = " +wInternalId );
        boolean bReturnFlag = true;    
    
        // Without server info or a request buffer nothing can be compared, so the data is treated
        // as stale.
        if( dataUpdateInfo == null || requestInfo == null )
        {
            return bReturnFlag;
        }
        
        // These fields key the lookup done by ReadUpdateStatus and must be set before the read.
        requestInfo.wMarketID = wMarketID;
        requestInfo.wCategoryID = wCategoryID;
        requestInfo.wInternalId = wInternalId;
        requestInfo.bySort = bySort;
        requestInfo.bySortField = bySortField;
        requestInfo.wType = wType;
        // Cleared so that a date or code left in requestInfo by an earlier call cannot produce a
        // false match.
        requestInfo.byCode = 0;
        requestInfo.wDate = 0;
        
        // Client Update Time을 읽어온다
        baseFileProcess.ReadUpdateStatus(requestInfo);
    
        // 현재 Type에 맞는 Update Time과  Client Type에 맞는 Update Time을 비교한다.
        switch (wType) 
        {
            case 17:
            case 18:
            case 19:
            case 22:
            case 23:
            case 24:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            // Current only when both the date and this type's flag equal the saved values. For
            // example, server date 20 with flag 3 against saved date 20 with flag 2 still needs an
            // update.
            if (    dataUpdateInfo.wDate == requestInfo.wDate && 
                dataUpdateInfo.byBasicFlag    == requestInfo.byCode     )
            {
                bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "CapitalFlag SERVER = "+ dataUpdateInfo.byBasicFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 20:
            case 64:
            case 65:
            if (    dataUpdateInfo.wDate == requestInfo.wDate  &&
                    dataUpdateInfo.byMarginFlag  == requestInfo.byCode) 
            {
                bReturnFlag = false;            
            }
            KernelLog.w("StkBaseKernel", "MarginFlag SERVER = "+ dataUpdateInfo.byMarginFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 21:
            case 66:
            case 67:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                dataUpdateInfo.byLegalFlag    == requestInfo.byCode  ) 
            {
                bReturnFlag = false;
                    
            }
                KernelLog.w("StkBaseKernel", "LegalFlag SERVER = "+ dataUpdateInfo.byLegalFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                                
        break;
            case 59:
            if (    dataUpdateInfo.wDate == requestInfo.wDate && 
                    dataUpdateInfo.byForeignFlag    == requestInfo.byCode ) 
            {
                bReturnFlag = false;    
            }
            KernelLog.w("StkBaseKernel", "ForeignFlag SERVER = "+ dataUpdateInfo.byForeignFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
        break;    
            case 25:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byDividendFlag    == requestInfo.byCode   )
            {
                bReturnFlag = false;              
            }        
            KernelLog.w("StkBaseKernel", "DividendFlag SERVER = "+ dataUpdateInfo.byDividendFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
        break;
            case 28:
            case 29:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byFndWarrantFlag    == requestInfo.byCode   )
            {
                bReturnFlag = false;                  
            }    
            KernelLog.w("StkBaseKernel", "FndWarrantFlag SERVER = "+ dataUpdateInfo.byFndWarrantFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
        break;
            case 27:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byBrokerInOutFlag    == requestInfo.byCode   )
            {
                bReturnFlag = false;                  
            }    
            KernelLog.w("StkBaseKernel", "BrokerInOutFlag SERVER = "+ dataUpdateInfo.byBrokerInOutFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 49:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankMarginFlag    == requestInfo.byCode   )
            {
                // Ranking types need one more check. With date and flag unchanged, market 7 still
                // updates when the request id has changed, and other markets get false here. Type
                // 55 skips this check.
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }    
            KernelLog.w("StkBaseKernel", "RankMarginFlag SERVER = "+ dataUpdateInfo.byRankMarginFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 50:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankLegalFlag    == requestInfo.byCode   )
            {
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }
            KernelLog.w("StkBaseKernel", "RankLegalFlag SERVER = "+ dataUpdateInfo.byRankLegalFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                        
        break;        
            case 51:
            case 52:
            case 53:
            case 56:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankIncomeFlag    == requestInfo.byCode   )
            {
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }    
            KernelLog.w("StkBaseKernel", "RankIncomeFlag SERVER = "+ dataUpdateInfo.byRankIncomeFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 54:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                dataUpdateInfo.byRankMainPowerFlag    == requestInfo.byCode )
            {
                bReturnFlag =  isRankReqIdChanged(wMarketID, requestInfo.wReqId);
            }
            KernelLog.w("StkBaseKernel", "RankMainPowerFlag SERVER = "+ dataUpdateInfo.byRankMainPowerFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                        
        break; 
            case 55:
            if (    dataUpdateInfo.wDate == requestInfo.wDate &&
                    dataUpdateInfo.byRankTotalFlag    == requestInfo.byCode)
            {
                bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "RankTotalFlag SERVER = "+ dataUpdateInfo.byRankTotalFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            // Futures/option types compare wFOptDate instead of wDate. Market 0 uses the futures
            // flag and market 1 the option flag; any other market keeps the result true.
            case 177:
            if( requestInfo.wMarketID == 0 )
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byFuturesLegal    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "FuturesLegal SERVER = "+ dataUpdateInfo.byFuturesLegal + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
            }
            else if( requestInfo.wMarketID == 1 )    
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byOptionLegal    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "OptionLegal SERVER = "+ dataUpdateInfo.byOptionLegal + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
            } 
        break;
            case 178:
            if( requestInfo.wMarketID == 0 )
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byFuturesBlockTrade    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "FuturesBlockTrade SERVER = "+ dataUpdateInfo.byFuturesBlockTrade + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);                
            }
            else if( requestInfo.wMarketID == 1 )
            {
                if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                        dataUpdateInfo.byOptionBlockTrade    == requestInfo.byCode ) 
                {
                    bReturnFlag = false;                    
                }
                KernelLog.w("StkBaseKernel", "OptionBlockTrade SERVER = "+ dataUpdateInfo.byOptionBlockTrade + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
            } 
        break;
            case 181:
            if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                    dataUpdateInfo.byTOptFlag    == requestInfo.byCode ) 
            {
                   bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "TOpt SERVER = "+ dataUpdateInfo.byTOptFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);        
        break;
            case 179:
            if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                    dataUpdateInfo.byTCallPutFlag    == requestInfo.byCode ) 
            {
                bReturnFlag = false;
            }
            KernelLog.w("StkBaseKernel", "TCallPut SERVER = "+ dataUpdateInfo.byTCallPutFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);
        break;
            case 180:
            if (    dataUpdateInfo.wFOptDate == requestInfo.wDate &&
                    dataUpdateInfo.byOShortFlag    == requestInfo.byCode ) 
            {
                bReturnFlag = false;               
            }
            KernelLog.w("StkBaseKernel", "OShort SERVER = "+ dataUpdateInfo.byOShortFlag + " CLIENT = "+  requestInfo.byCode + " retrunFlag = " + bReturnFlag);        
        break;    
            // These types ignore dates. Once prepareRequest has saved byCode as 1, they are not
            // requested again.
            case 3074:      
            if(requestInfo.byCode >= 1)
            {
                bReturnFlag = false;     
            }
        break;    
          
            case 3075: 
            if(requestInfo.byCode >= 1)
            {
                bReturnFlag = false;    
                    
            }
        break;
        case 3076:
            if(requestInfo.byCode >= 1)
            {
                bReturnFlag = false;
            }
        break;
        // Unlisted types always report that an update is needed.
        default :
        break;
        }

        return bReturnFlag;
    }
       
    // 업데이트 상태 저장
    private boolean prepareRequest (
        int    wType,       // package의 Type
        int    wMarketID,   // Market ID
        int    wCategoryID, // Category ID
        int    wInternalId, // 종목
        byte   bySort,
        byte   bySortField
        )
    {
        // Saves the server's current date and this type's flag as the client status, so the next
        // isUpdateRequired call finds a match. Unlike isUpdateRequired, it does not check
        // dataUpdateInfo or requestInfo for null. Always returns true.
        requestInfo.wMarketID = wMarketID;
        requestInfo.wCategoryID = wCategoryID;        
        requestInfo.wInternalId = wInternalId;        
        requestInfo.bySort = bySort;
        requestInfo.bySortField = bySortField;
        requestInfo.wType = wType;
        // Read first so that fields this method does not set keep their saved values when written
        // back.
        baseFileProcess.ReadUpdateStatus(requestInfo);
        
        // Default date. Types 177 to 181 replace it below with wFOptDate, the same field
        // isUpdateRequired compares for them.
        requestInfo.wDate = dataUpdateInfo.wDate;
        
        // flags holds the id last read by isRankReqIdChanged. That check must run before this save
        // for market 7 to store the current id.
        if(wMarketID == 7)
        {
            requestInfo.wReqId = flags;
        }
        else 
        {
            requestInfo.wReqId = 0;
        }
    
        // Keep this mapping in step with the switch in isUpdateRequired, since that method
        // compares against exactly the fields saved here.
        switch (wType) 
        {
            case  17:
            case  18:
            case  19:
            case  22:
            case  23:
            case  24:
            case  33:
            case  34:
            case  35:
            case  36:
            case  37:
                requestInfo.byCode    =  dataUpdateInfo.byBasicFlag;
                break;
            case  21:
            case  66:
            case  67:
                requestInfo.byCode    =  dataUpdateInfo.byLegalFlag;
                break;
            case  20:
            case  64:
            case  65:
                requestInfo.byCode    =  dataUpdateInfo.byMarginFlag;
                break;
            case  59:
                requestInfo.byCode    =  dataUpdateInfo.byForeignFlag;
                break;
            case  25:
                requestInfo.byCode    =  dataUpdateInfo.byDividendFlag;
                break;            
            case  28:
            case  29:
                requestInfo.byCode    =  dataUpdateInfo.byFndWarrantFlag;
                break;
            case  27:
                requestInfo.byCode    =  dataUpdateInfo.byBrokerInOutFlag;
                break;
            case 49:
                requestInfo.byCode    =  dataUpdateInfo.byRankMarginFlag;
                break;                
            case 50:
                requestInfo.byCode    =  dataUpdateInfo.byRankLegalFlag;
                break;
            case 51:
            case 52:
            case 53:
            case 56:
                requestInfo.byCode    =  dataUpdateInfo.byRankIncomeFlag;
                break;
            case 54:
                requestInfo.byCode    =  dataUpdateInfo.byRankMainPowerFlag;
                break;
            case 55:
                requestInfo.byCode    =  dataUpdateInfo.byRankTotalFlag;
                break;
            case 177:
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                // For a market other than 0 or 1, byCode keeps the value read from the file while
                // the date still becomes wFOptDate.
                if(requestInfo.wMarketID == 0)
                {
                    requestInfo.byCode = dataUpdateInfo.byFuturesLegal;                                    
                }
                else  if(requestInfo.wMarketID == 1)
                {
                    requestInfo.byCode = dataUpdateInfo.byOptionLegal;   
                }                
                break;
            case 178:
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                if( requestInfo.wMarketID == 0 )                                             
                {
                    requestInfo.byCode = dataUpdateInfo.byFuturesBlockTrade;                                    
                }
                else if( requestInfo.wMarketID == 1 )
                {
                    requestInfo.byCode = dataUpdateInfo.byOptionBlockTrade;   
                }                
                break;
            case 181:            
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                requestInfo.byCode    =  dataUpdateInfo.byTOptFlag;
                break;
            case 179:
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate; 
                requestInfo.byCode    =  dataUpdateInfo.byTCallPutFlag;
                break;
            case 180:            
                requestInfo.wDate     =  dataUpdateInfo.wFOptDate;        
                requestInfo.byCode    =  dataUpdateInfo.byOShortFlag;
                break;       
            // The fixed value 1 satisfies the byCode >= 1 test in isUpdateRequired.
            case 3074:     
                requestInfo.byCode    =  1;
                break; 
            case 3075:
                requestInfo.byCode    =  1;
                break;
            case 3076:  
                requestInfo.byCode    =  1;
                break;
            // Unlisted types keep the byCode read from the file; only the date and request id
            // change.
            default :
                break;
        }
        baseFileProcess.SaveUpdateStatus(requestInfo);
        
        return true;
    }
    
    /**
     * Only market 7 tracks a request id; other markets always return false. The read also
     * overwrites flags, which prepareRequest later saves as wReqId. For example, saved id 4
     * against current 5 returns true. After prepareRequest saves 5, the next check returns false.
     */
    private boolean isRankReqIdChanged(int marketId,int reqId)
    {
         boolean bReturnFlag = false;
    
        if(marketId == 7)
        {                
            SA_TYPE_OBJ typeObj = new SA_TYPE_OBJ();
            // The current id arrives in typeObj.Short.
            ReadData(15, 80, typeObj);
            flags = typeObj.Short;
    
            bReturnFlag = (reqId != flags) ? true : false;
        }
        return bReturnFlag;
    }

/**
 * Turns replies to fundamental-data requests into typed objects, chosen by a numeric request code.
 * The codes are sparse and not in order, so search the switch for a code instead of relying on
 * where it sits.
 */

	// Returns the remote data as is when the result code is 0; otherwise builds the data object
	// that matches the request code, or null when the code carries no data object.
	private Object createRemoteData(int arg1, int arg2, Object data){
			// This stays null unless a case finishes both the conversion and the cast. That is why
			// every failure path returns null rather than a partly built object.
			Object remoteData = null;
			try{
				// All three fields are overwritten at the start of every call, before the zero
				// check, so they always describe the most recent call only. They are plain fields
				// with no locking. If several threads call this method, each field holds whatever
				// the last writer stored, and the three may come from different calls.
				pendingCount2 = arg1;
				pendingCount = arg2;
				pendingData = data;
				// A zero result code returns data unchanged, null included. The request code is
				// not looked at and nothing is converted.
				if (pendingCount2 == 0) {
					return data;
				}
				// Every mapped code follows one pattern. If data is null it does nothing;
				// otherwise it passes a new empty instance of the target type to CreateIStockData
				// and casts the result to that type. Each case ends in break, and a new case added
				// without one would fall into the next type's conversion.
				switch (pendingCount) {
				case 21:
					// With null data no conversion is tried, so a nonzero result code still
					// returns null. The same holds in every case below.
					if(data!=null){
						remoteData  = (FS_STK_RANKING_MARGIN)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_MARGIN());
					}
					break;
				case 22:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_JRDPERSON)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_JRDPERSON());
					}
					break;
				case 23:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_MTH_INCOME)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_MTH_INCOME());
					}
					break;
				case 24:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_CMTH_INCOME)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_CMTH_INCOME());
					}
					break;
				case 25:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_SSN_INCOME)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_SSN_INCOME());
					}
					break;
				case 26:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_MAIN_POW)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_MAIN_POW());
					}
					break;
				case 27:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_DIVINTRST)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_DIVINTRST());
					}
					break;
				case 28:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_TOTAL)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_TOTAL());
					}
					break;
				case 29:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_WARRANT)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_WARRANT());
					}
					break;
				case 30:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_PROFIT)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_PROFIT());
					}
					break;
				// Codes 8 and 660 give the same type. So do 22 and 31, 32 and 44, 56 and 57, 106
				// and 112, and 58, 59, 80 and 550. A caller that must tell these apart has to keep
				// its own request code, because the returned type does not show it.
				case 8:
				case 660:
					if(data!=null){
						remoteData  = (FS_READ_STOCK_FINSTATE_DATA)((IStockRemoteData) data).CreateIStockData(new FS_READ_STOCK_FINSTATE_DATA());
					}
					break;
				// Gives the same type as code 22.
				case 31:
					if(data!=null){
						remoteData  = (FS_STK_RANKING_JRDPERSON)((IStockRemoteData) data).CreateIStockData(new FS_STK_RANKING_JRDPERSON());
					}
					break;
				case 5:
					if(data!=null){
						remoteData  = (FS_STOCK_FUNDAMENT_DATA)((IStockRemoteData) data).CreateIStockData(new FS_STOCK_FUNDAMENT_DATA());
					}
					break;
				case 4:
					if(data!=null){
						remoteData  = (FS_STOCK_DIVINTRST_DATA)((IStockRemoteData) data).CreateIStockData(new FS_STOCK_DIVINTRST_DATA());
					}
					break;
				case 14:
					if(data!=null){
						remoteData  = (FS_PRODUCT_CONTENT)((IStockRemoteData) data).CreateIStockData(new FS_PRODUCT_CONTENT());
					}
					break;
				case 13:
					if(data!=null){
						remoteData  = (FS_STK_BASE_CHECK)((IStockRemoteData) data).CreateIStockData(new FS_STK_BASE_CHECK());
					}
					break;
				case 3:
					if(data!=null){
						remoteData  = (FS_STOCK_JRDPERSON_DATA)((IStockRemoteData) data).CreateIStockData(new FS_STOCK_JRDPERSON_DATA());
					}
					break;
				case 2:
					if(data!=null){
						remoteData  = (FS_STOCK_MARGINBOND_DATA)((IStockRemoteData) data).CreateIStockData(new FS_STOCK_MARGINBOND_DATA());
					}
					break;
				case 6:
					if(data!=null){
						remoteData  = (FS_STOCK_WARRANT_READ)((IStockRemoteData) data).CreateIStockData(new FS_STOCK_WARRANT_READ());
					}
					break;
				case 12:
					if(data!=null){
						remoteData  = (FS_STOCK_OPTION_DATA)((IStockRemoteData) data).CreateIStockData(new FS_STOCK_OPTION_DATA());
					}
					break;
				case 88:
					if(data!=null){
						remoteData  = (FS_READ_FOPT_STKID)((IStockRemoteData) data).CreateIStockData(new FS_READ_FOPT_STKID());
					}
					break;
				case 82:
					if(data!=null){
						remoteData  = (FS_READ_FOPT_NAME)((IStockRemoteData) data).CreateIStockData(new FS_READ_FOPT_NAME());
					}
					break;
				case 83:
					if(data!=null){
						remoteData  = (FS_READ_FOPT_LEGAL)((IStockRemoteData) data).CreateIStockData(new FS_READ_FOPT_LEGAL());
					}
					break;
				case 84:
					if(data!=null){
						remoteData  = (FS_READ_FOPT_BLOCK_TRADE)((IStockRemoteData) data).CreateIStockData(new FS_READ_FOPT_BLOCK_TRADE());
					}
					break;
				case 85:
					if(data!=null){
						remoteData  = (FS_READ_FPOT_TCALL_PUT)((IStockRemoteData) data).CreateIStockData(new FS_READ_FPOT_TCALL_PUT());
					}
					break;
				case 86:
					if(data!=null){
						remoteData  = (FS_READ_FPOT_OSHORT)((IStockRemoteData) data).CreateIStockData(new FS_READ_FPOT_OSHORT());
					}
					break;
				case 87:
					if(data!=null){
						remoteData  = (FS_READ_FPOT_TOPT)((IStockRemoteData) data).CreateIStockData(new FS_READ_FPOT_TOPT());
					}
					break;
				// These four request codes all give the trend type, so the result alone cannot
				// tell them apart.
				case 58:
				case 59:
				case 80:
				case 550:
					if(data!=null){
						remoteData  = (FS_TREND_DATA)((IStockRemoteData) data).CreateIStockData(new FS_TREND_DATA());
					}
					break;
				case 40:
					if(data!=null){
						remoteData  = (FS_READ_MONEYKEY_PROFIT)((IStockRemoteData) data).CreateIStockData(new FS_READ_MONEYKEY_PROFIT());
					}
					break;
				case 41:
					if(data!=null){
						remoteData  = (FS_READ_MONEYKEY_CHIPS)((IStockRemoteData) data).CreateIStockData(new FS_READ_MONEYKEY_CHIPS());
					}
					break;
				case 42:
					if(data!=null){
						remoteData  = (FS_READ_MONEYKEY_WISDOM)((IStockRemoteData) data).CreateIStockData(new FS_READ_MONEYKEY_WISDOM());
					}
					break;
				case 43:
					if(data!=null){
						remoteData  = (FS_READ_MONEYKEY_SYNTHESIS)((IStockRemoteData) data).CreateIStockData(new FS_READ_MONEYKEY_SYNTHESIS());
					}
					break;
				case 45:
					if(data!=null){
						remoteData  = (FS_READ_MONEYKEY_DIFF)((IStockRemoteData) data).CreateIStockData(new FS_READ_MONEYKEY_DIFF());
					}
					break;
				case 44:
					if(data!=null){
						remoteData  = (FS_READ_STOCK_TREND)((IStockRemoteData) data).CreateIStockData(new FS_READ_STOCK_TREND());
					}
					break;
				// Gives the same type as code 44.
				case 32:
					if(data!=null){
						remoteData  = (FS_READ_STOCK_TREND)((IStockRemoteData) data).CreateIStockData(new FS_READ_STOCK_TREND());
					}
					break;
				case 33:
					if(data!=null){
						remoteData  = (FS_READ_PROFIT_TREND)((IStockRemoteData) data).CreateIStockData(new FS_READ_PROFIT_TREND());
					}
					break;
				case 34:
					if(data!=null){
						remoteData  = (FS_READ_CHIPS_TREND)((IStockRemoteData) data).CreateIStockData(new FS_READ_CHIPS_TREND());
					}
					break;
				case 35:
					if(data!=null){
						remoteData  = (FS_READ_INDUSTRY_TREND)((IStockRemoteData) data).CreateIStockData(new FS_READ_INDUSTRY_TREND());
					}
					break;
				case 36:
					if(data!=null){
						remoteData  = (FS_READ_MASS_TREND)((IStockRemoteData) data).CreateIStockData(new FS_READ_MASS_TREND());
					}
					break;
				case 7:
					if(data!=null){
						remoteData  = (FS_READ_BASEDATA_BROKER_INOUT)((IStockRemoteData) data).CreateIStockData(new FS_READ_BASEDATA_BROKER_INOUT());
					}
					break;
				case 50:
					if(data!=null){
						remoteData  = (FS_GET_DATA_DATE)((IStockRemoteData) data).CreateIStockData(new FS_GET_DATA_DATE());
					}
					break;
				case 51:
					if(data!=null){
						remoteData  = (FS_READ_BROKER_TABLE)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_TABLE());
					}
					break;
				case 52:
					if(data!=null){
						remoteData  = (FS_READ_BROKER_BRANCH)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_BRANCH());
					}
					break;
				case 54:
					if(data!=null){
						remoteData  = (FS_READ_BROKER_NAME)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_NAME());
					}
					break;
				case 60:
					if(data!=null){
						remoteData  = (FS_READ_BROKER)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER());
					}
					break;
				case 56:
				// Codes 56 and 57 share the broker status type.
				case 57:
					if(data!=null){
						remoteData  = (FS_READ_BROKER_STATUS)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_STATUS());
					}
					break;

				case 53:
					if(data!=null){
						remoteData  = (FS_READ_SINGLE_BRANCH_DATA)((IStockRemoteData) data).CreateIStockData(new FS_READ_SINGLE_BRANCH_DATA());
					}
					break;

				case 49:
					if(data!=null){
						remoteData  = (FS_STK_BASE_CLOSE)((IStockRemoteData) data).CreateIStockData(new FS_STK_BASE_CLOSE());
					}
					break;

					// broker inout service

					case 501:
						if(data!=null){
							remoteData  = (FS_READ_BROKER_INOUT_FOR_STK)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_INOUT_FOR_STK());
						}
							break;
					case 502:
						if(data!=null){
							remoteData  = (FS_READ_BROKER_INOUT_FOR_BROKER)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_INOUT_FOR_BROKER());
						}
							break;
					case 503:
						if(data!=null){
							remoteData  = (FS_READ_BROKER_INOUT_FOR_DETAIL)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_INOUT_FOR_DETAIL());
						}
							break;
					case 504:
						if(data!=null){
							remoteData  = (FS_READ_BROKER_INOUT_FOR_POWER)((IStockRemoteData) data).CreateIStockData(new FS_READ_BROKER_INOUT_FOR_POWER());
						}
							break;
					// This code still builds an object from the reply, so when data is present the
					// caller gets a non-null result.
					case 510:
						if(data!=null){
							remoteData  = (FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL)((IStockRemoteData) data).CreateIStockData(new FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL());
						}
							break;

					case 103:
						if(data!=null){
							remoteData  = (FS_TEK_JRDPERSON_READ_ALL)((IStockRemoteData) data).CreateIStockData(new FS_TEK_JRDPERSON_READ_ALL());
						}
						break;
					case 102:
						if(data!=null){
							remoteData  = (FS_TEK_JRDPERSON_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_JRDPERSON_READ());
						}
							break;
					case 104:
						if(data!=null){
							remoteData  = (FS_TEK_FNDIN_MTH_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_FNDIN_MTH_READ());
						}
							break;
					case 105:
						if(data!=null){
							remoteData  = (FS_TEK_FNDIN_SSN_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_FNDIN_SSN_READ());
						}
							break;
					case 101:
						if(data!=null){
							remoteData  = (FS_TEK_MARGINBOND_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_MARGINBOND_READ());
						}
							break;
					case 107:
						if(data!=null){
							remoteData  = (FS_TEK_DIV_ADJUST_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_DIV_ADJUST_READ());
						}
							break;
					case 106:
					// Codes 106 and 112 share one type.
					case 112:
						if(data!=null){
							remoteData  = (FS_TEK_DIVINTRST_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_DIVINTRST_READ());
						}
							break;
					case 110:
						if(data!=null){
							remoteData  = (FS_TEK_FNDCOIN_MTH_READ)((IStockRemoteData) data).CreateIStockData(new FS_TEK_FNDCOIN_MTH_READ());
						}
							break;
					case 9:
						if(data!=null){
							remoteData  = (STK_SYS_STATUS_INFO)((IStockRemoteData) data).CreateIStockData(new STK_SYS_STATUS_INFO());
						}
						break;
					case 555:
						if(data!=null){
							remoteData  = (FS_READ_WARRANT_BASIC_INFO)((IStockRemoteData) data).CreateIStockData(new FS_READ_WARRANT_BASIC_INFO());
						}
						break;
					case 554:
						if(data!=null){
							remoteData  = (FS_READ_WARRANT_SERVICE_INFO)((IStockRemoteData) data).CreateIStockData(new FS_READ_WARRANT_SERVICE_INFO());
						}
						break;
					case 553:
						if(data!=null){
							remoteData  = (FS_READ_WARRANT_SERVICE_FILTER)((IStockRemoteData) data).CreateIStockData(new FS_READ_WARRANT_SERVICE_FILTER());
						}
						break;
					case 552:
						if(data!=null){
							remoteData  = (FS_READ_WARRANT_SERVICE_HOT)((IStockRemoteData) data).CreateIStockData(new FS_READ_WARRANT_SERVICE_HOT());
						}
						break;
					case 551:
						if(data!=null){
							remoteData  = (FS_READ_WARRANT_SERVICE_STK)((IStockRemoteData) data).CreateIStockData(new FS_READ_WARRANT_SERVICE_STK());
						}
						break;

					case 680:
						if(data!=null){
							remoteData  = (FS_READ_FIVE_FORCES_ANALYSIS_I)((IStockRemoteData) data).CreateIStockData(new FS_READ_FIVE_FORCES_ANALYSIS_I());
						}
						break;
					case 681:
						if(data!=null){
							remoteData  = (FS_READ_FIVE_FORCES_ANALYSIS_II)((IStockRemoteData) data).CreateIStockData(new FS_READ_FIVE_FORCES_ANALYSIS_II());
						}
						break;
					case 682:
						if(data!=null){
							remoteData  = (FS_READ_FIVE_FORCES_ANALYSIS_III)((IStockRemoteData) data).CreateIStockData(new FS_READ_FIVE_FORCES_ANALYSIS_III());
						}
						break;
					case 683:
						if(data!=null){
							remoteData  = (FS_READ_FIVE_FORCES_ANALYSIS_IV)((IStockRemoteData) data).CreateIStockData(new FS_READ_FIVE_FORCES_ANALYSIS_IV());
						}
						break;
					case 684:
						if(data!=null){
							remoteData  = (FS_READ_FIVE_FORCES_ANALYSIS_V)((IStockRemoteData) data).CreateIStockData(new FS_READ_FIVE_FORCES_ANALYSIS_V());
						}
						break;

					case 690:
						if(data!=null){
							remoteData  = (FS_READ_OPE_INDICATORS)((IStockRemoteData) data).CreateIStockData(new FS_READ_OPE_INDICATORS());
						}
						break;

					case 670:
						if(data!=null){
							remoteData  = (FS_READ_LONG_TERM_INVEST)((IStockRemoteData) data).CreateIStockData(new FS_READ_LONG_TERM_INVEST());
						}
						break;
					case 671:
						if(data!=null){
							remoteData  = (FS_READ_CHINA_INVEST)((IStockRemoteData) data).CreateIStockData(new FS_READ_CHINA_INVEST());
						}
						break;
					case 672:
						if(data!=null){
							remoteData  = (FS_READ_REINVEST)((IStockRemoteData) data).CreateIStockData(new FS_READ_REINVEST());
						}

						break;
					case 601:
						if(data!=null){
							remoteData  = (FS_READ_COMPANY_DATA_BASIC)((IStockRemoteData) data).CreateIStockData(new FS_READ_COMPANY_DATA_BASIC());
						}
						break;
					case 602:
						if(data!=null){
							remoteData  = (FS_READ_COMPANY_DATA_SUPERVISORS)((IStockRemoteData) data).CreateIStockData(new FS_READ_COMPANY_DATA_SUPERVISORS());
						}
						break;
					case 603:
						if(data!=null){
							remoteData  = (FS_READ_COMPANY_DATA_TRANSFER)((IStockRemoteData) data).CreateIStockData(new FS_READ_COMPANY_DATA_TRANSFER());
						}
						break;
					case 604:
						if(data!=null){
							remoteData  = (FS_READ_COMPANY_DATA_EPLD)((IStockRemoteData) data).CreateIStockData(new FS_READ_COMPANY_DATA_EPLD());
						}
						break;
					case 605:
						if(data!=null){
							remoteData  = (FS_READ_COMPANY_DATA_ETSCD)((IStockRemoteData) data).CreateIStockData(new FS_READ_COMPANY_DATA_ETSCD());
						}
						break;
					case 606:
						if(data!=null){
							remoteData  = (FS_READ_COMPANY_DATA_BUY_INVENTORY)((IStockRemoteData) data).CreateIStockData(new FS_READ_COMPANY_DATA_BUY_INVENTORY());
						}
						break;

					// all other codes carry no data object
					default:
						break;
				}
			} catch (Exception ex) {
			    // Any exception inside the switch ends up here. That includes a ClassCastException
			    // when data is not an IStockRemoteData or when CreateIStockData returns a
			    // different type. remoteData is then still null, so the caller gets the same null
			    // as for an unknown code or missing data, and only this printed trace tells the
			    // cases apart.
			    ex.printStackTrace();
			}
			// Null here means one of three things: data was null, the code has no mapping, or an
			// exception was caught above.
			return remoteData;
		}

/**
 * Client for the fundamental-service data feed. On top of BaseDataClient it keeps one pending
 * request: a numeric request code (pendingCount), a target object (pendingData) and a switch
 * (pendingCount2). Together they decide whether an incoming payload is returned as is or folded
 * into the target.
 */

    /**
     * Turns a raw service payload into the result handed to callers. With pendingCount2 at 0 the
     * payload comes back untouched. Otherwise pendingCount picks the payload class, the payload
     * goes into pendingData through the matching marshallData overload, and pendingData is
     * returned. The result is null when pendingCount is 0, the code has no case, the payload is
     * null, or any cast or marshallData call throws. Both fields are only read here; this method
     * never clears them, so a finished request leaves them in place for the next call.
     */
    private Object marshallPayload(Object objBaseServiceData) {
        // Stays null on every path that does not reach a marshallData call, and the final return
        // relies on that to report "no result".
        IStockRemoteData stockRemoteData = null;

        try {
            // Checked first, so a zero pendingCount2 bypasses the switch even when a request code
            // and target are set.
            if (pendingCount2 == 0) {
                return objBaseServiceData;
            } else if (pendingCount != 0) {    // wrap the payload into the pending remote data by request type
                // Each code maps to exactly one payload class, and the cast chooses which
                // marshallData overload runs at compile time. A payload whose runtime class
                // differs from the case's class throws ClassCastException, which the catch turns
                // into a null result. Case order does not matter. No case falls into the next one,
                // because each ends in a return or a break; adding a case without its break would
                // run the next case's cast too.
                switch (pendingCount) {
                // The same pattern repeats in every case below: a null payload skips marshalling
                // and breaks out, so the method returns null, not an untouched pendingData.
                case 101 :

                    if (objBaseServiceData != null) {
                        // pendingData is cast before the payload. If either cast fails,
                        // marshallData is never called and the target keeps its earlier contents.
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_MARGINBOND_READ) objBaseServiceData);

                        // The returned object is pendingData itself, now holding this payload, not
                        // a fresh copy.
                        return stockRemoteData;
                    }

                    // Reached only for a null payload, and the method then returns null.
                    break;

                case 102 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_JRDPERSON_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 103 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_JRDPERSON_READ_ALL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 106 and 112 share one payload class and one marshallData overload. A
                // change to this case affects both codes.
                case 106 :
                case 112 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_DIVINTRST_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 104 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_FNDIN_MTH_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 105 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_FNDIN_SSN_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 110 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_FNDCOIN_MTH_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 107 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TEK_DIV_ADJUST_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 51 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_TABLE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 52 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_BRANCH) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 54 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_NAME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 56 and 57 both expect FS_READ_BROKER_STATUS.
                case 56 :
                case 57 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_STATUS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 60 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 50 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_GET_DATA_DATE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // The 501–504 group each take a different FS_READ_BROKER_INOUT_FOR_* class, so the
                // codes cannot be swapped even though the payloads look alike.
                case 501 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_STK) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 502 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_BROKER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 503 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_DETAIL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 504 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BROKER_INOUT_FOR_POWER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 53 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_SINGLE_BRANCH_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes are not in numeric order here. A duplicate code anywhere in the switch is
                // a compile error, so a new code must be checked against the whole list.
                case 2 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_MARGINBOND_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 3 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_JRDPERSON_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 4 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_DIVINTRST_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 5 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_FUNDAMENT_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 6 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_WARRANT_READ) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 12 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STOCK_OPTION_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 9 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((STK_SYS_STATUS_INFO) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // stock ranking series
                case 21 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_MARGIN) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 22 and 31 both expect FS_STK_RANKING_JRDPERSON.
                case 22 :
                case 31 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_JRDPERSON) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 29 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_WARRANT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 30 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_PROFIT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 27 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_DIVINTRST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 26 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_MAIN_POW) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 28 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_TOTAL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 23 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_MTH_INCOME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 24 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_CMTH_INCOME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 25 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_RANKING_SSN_INCOME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                    // moneykey series
                case 40 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_PROFIT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 41 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_CHIPS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 42 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_WISDOM) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 43 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_SYNTHESIS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 45 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MONEYKEY_DIFF) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 32 and 44 both expect FS_READ_STOCK_TREND, even though 44 sits among the
                // moneykey cases.
                case 32 :
                case 44 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_STOCK_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 33 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_PROFIT_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 34 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_CHIPS_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 35 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_INDUSTRY_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 36 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_MASS_TREND) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 58 and 550 both expect FS_TREND_DATA.
                case 58 :
                case 550 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_TREND_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 7 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_BASEDATA_BROKER_INOUT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 510 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 8 and 660 both expect FS_READ_STOCK_FINSTATE_DATA.
                case 8 :
                case 660 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_STOCK_FINSTATE_DATA) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 13 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_BASE_CHECK) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 49 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_STK_BASE_CLOSE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // fopt series
                case 82 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_NAME) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 83 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_LEGAL) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 84 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_BLOCK_TRADE) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 85 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FPOT_TCALL_PUT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 86 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FPOT_OSHORT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 87 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FPOT_TOPT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 88 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FOPT_STKID) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 680–684 map one to one onto the five FS_READ_FIVE_FORCES_ANALYSIS_*
                // classes, in numeral order: 680 takes _I and 684 takes _V.
                case 680 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_I) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 681 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_II) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 682 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_III) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 683 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_IV) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 684 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_FIVE_FORCES_ANALYSIS_V) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 14 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_PRODUCT_CONTENT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 690 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_OPE_INDICATORS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 551 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_STK) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 552 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_HOT) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 553 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_FILTER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 554 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_SERVICE_INFO) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 555 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_WARRANT_BASIC_INFO) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 601–606 each take a different FS_READ_COMPANY_DATA_* class. A payload
                // routed under a neighbouring code fails the cast and yields null.
                case 601 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_BASIC) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 602 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_SUPERVISORS) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 603 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_TRANSFER) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 604 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_EPLD) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 605 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_ETSCD) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 606 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_COMPANY_DATA_BUY_INVENTORY) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                // Codes 670–672 follow the same one-class-per-code rule.
                case 670 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_LONG_TERM_INVEST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 671 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_CHINA_INVEST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;

                case 672 :

                    if (objBaseServiceData != null) {
                        stockRemoteData = (IStockRemoteData) pendingData;
                        stockRemoteData.marshallData((FS_READ_REINVEST) objBaseServiceData);

                        return stockRemoteData;
                    }

                    break;
                }
            }
        } catch (Exception ex) {
            // Catches the ClassCastException from a wrong pendingData or payload class, and
            // anything marshallData throws. stockRemoteData may already point at pendingData when
            // marshallData fails partway, so resetting it to null keeps a half-filled target from
            // being returned. The caller only sees null; the trace goes to standard error.
            ex.printStackTrace();

            // a failed marshalling yields no result
            stockRemoteData = null;
        }

        // Reached by a null payload, an unknown or zero code, or a caught exception, and the value
        // here is then null. It is also reached when pendingCount2 is non-zero but pendingCount is
        // 0, since the else-if is skipped and nothing is assigned.
        return stockRemoteData;
    }

    int status = 0;

    
    private void handleBrokerMap(FS_REPLY_BASEDATA_BROKER_MAP req) {
        Notify((short) 1042, req.wInternalId, null);
    }

    
    private void handleStkBaseClose(FS_STK_BASE_CLOSE req) {
    }

    
    private void handleDivAdjustRead(FS_TEK_DIV_ADJUST_READ req) {
    }

    private void reset() {
    }
    
    /**
     * Keeps only the low four bits, so the result is always 0 to 15; for example 0x3A gives 10 and
     * -1 gives 15.
     */
    int lowNibble(int value) {
        return value & 0xF;
    }
}
