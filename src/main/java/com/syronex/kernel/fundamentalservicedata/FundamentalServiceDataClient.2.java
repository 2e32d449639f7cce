package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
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
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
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
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import com.syronex.kernel.serviceapi.FS_READ_PROFIT_TREND;
import com.syronex.kernel.serviceapi.FS_READ_REINVEST;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_TREND;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FS_STK_BASE_CHECK;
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

// Routes an incoming read request, identified by an option code, to the matching handler.
public class FundamentalServiceDataClient extends BaseDataClient {
	static int requestCounter;
	private int pendingCount = 0;
	private Object pendingData = null;
	private int pendingCount2 = 0;
	int counter = 0;
	private boolean baseCheckMode;
	private short flags = 0;
	private int currentOption = -1;
	private int clearFlag = 0;
	private FS_StkBaseFileProcess baseFileProcess;
	private FS_READ_OPE_INDICATORS opeIndicators = null;
	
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
				fillMarginBondData((FS_STOCK_MARGINBOND_DATA) realData);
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
				handleDataDate((FS_GET_DATA_DATE) realData);
				break;
			case 51:
				if(realData == null)
					break;
				readBrokerTable((FS_READ_BROKER_TABLE) realData);
				break;
			case 52:
				if(realData == null)
					break;
				readBrokerBranch((FS_READ_BROKER_BRANCH) realData);
				break;
			case 53:
				if(realData == null)
					break;
				readSingleBranchData((FS_READ_SINGLE_BRANCH_DATA) realData);
				break;
			case 54:
				if(realData == null)
					break;
				readBrokerName((FS_READ_BROKER_NAME) realData);
				break;
			case 55:
				clearAllStkBase();
				break;
			case 56:
				if(realData == null)
					break;
				readBrokerStatus((FS_READ_BROKER_STATUS) realData);
				break;
			case 57:
				if(realData == null)
					break;
				// Takes the same data type as option 56, but goes to a separate handler.
				readBrokerStatusAgain((FS_READ_BROKER_STATUS) realData);
				break;
			case 58:
				if(realData == null)
					break;
				clearAllTekBaseForStk((FS_TREND_DATA) realData);
				break;
			case 59:
				if(realData == null)
					break;
				clearAllRankGroup((FS_TREND_DATA) realData);
				break;
			case 60:
				if(realData == null)
					break;
				readBroker((FS_READ_BROKER) realData);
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
				initWarrantBasicForStk((FS_TREND_DATA) realData);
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
				refreshStockFinStateData((FS_READ_STOCK_FINSTATE_DATA) realData);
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
				handleRankingForeign((FS_STK_RANKING_JRDPERSON) realData);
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
		handleOpResult(realData);
	}

}
