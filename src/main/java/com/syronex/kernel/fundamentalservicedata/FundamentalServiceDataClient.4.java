package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.fundamentalservice.FS_REPLY_CHINA_INVEST;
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
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_OSHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TOPT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_LONG_TERM_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_OPE_INDICATORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_REINVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_BASIC_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_HOT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;

/**
 * Receives fundamental-service replies, stores them through baseFileProcess, records update status
 * for company and investment data, and notifies listeners with a message code per data kind.
 * Option, broker and ranking handlers also re-issue their request after each reply.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
	
	 /**
	  * Static, so this count is shared by every instance of the client.
	  */
	 static int requestCounter = 0;
    private int pendingCount2 = 0;
    private FS_StkBaseFileProcess baseFileProcess;
    int counter = 0;
    private FS_READ_WARRANT_SERVICE_FILTER warrantServiceFilter = null;
    /**
     * Handed to every warrant save and written into the filter's wDate. It stays at -1 until
     * something assigns it.
     */
    private int currentOption = -1;
    /**
     * Stamped into update-status records and into financial and five-forces replies before they
     * are saved.
     */
    private int clearFlag = 0;
    /**
     * Each reference point for deciding whether an indicators reply is new enough to announce.
     */
    private FS_READ_OPE_INDICATORS opeIndicators = null;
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

	}
