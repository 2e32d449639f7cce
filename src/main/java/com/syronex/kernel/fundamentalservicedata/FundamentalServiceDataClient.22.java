package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.BaseDataClient;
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
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_CHIPS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_PROFIT;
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
import com.syronex.kernel.serviceapi.FS_STK_BASE_CLOSE;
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
import com.syronex.kernel.stockservice.IStockRemoteData;

/**
 * Turns replies to fundamental-data requests into typed objects, chosen by a numeric request code.
 * The codes are sparse and not in order, so search the switch for a code instead of relying on
 * where it sits.
 */
public class FundamentalServiceDataClient extends BaseDataClient {

		/**
		 * Request code (arg2) from the latest call to createRemoteData.
		 */
		private  int pendingCount = 0;

		/**
		 * Data argument from the latest call, kept even when that call returns null.
		 */
		private  Object pendingData = null;

		/**
		 * Result code (arg1) from the latest call; zero means the data was handed back without
		 * conversion.
		 */
		private  int pendingCount2 = 0;
		int counter = 0;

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

}
