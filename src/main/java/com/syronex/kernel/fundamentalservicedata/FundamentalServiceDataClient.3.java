package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;
import android.os.Bundle;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BASE_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_CAPITAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_LEGAL_PERSON;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MARGIN_SHORT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_MONTHLY_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_OFFERING_EPS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_SEASON_INCOME;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_STOCK_CHART;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKERSTATUS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_BRANCH;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_ASSETS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_BALANCE_SHEET;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_CASH_FLOW;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_FINANCE_RATE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_INCOME_STATEMENT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DATAUPDATEINF;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DELETE_LIST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_BLOCK_TRADE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_LEGAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_NAME_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_TCALL_PUT;
import com.syronex.kernel.fundamentalservice.FS_TRADEDAY;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;

/**
 * Receives fundamental-data replies, writes them through baseFileProcess and tells listeners via
 * Notify. Most handlers open and close the store around one call and only log SQLException, so a
 * failed write is not reported to the caller.
 */
public class FundamentalServiceDataClient extends BaseDataClient
{
    static int requestCounter;
    private FS_StkBaseFileProcess baseFileProcess;
    private boolean baseCheckMode;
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
     * Counts re-requests made by retryBrokerTable. It is checked before being raised, so requests
     * go out while it is 0, 1 and 2.
     */
    int counter = 0;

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

}
