package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BROKER_INOUT;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_COMPANY_DATA;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FOPT;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_WARRANT_SERVICE;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BASIC;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TOPT;
import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;

// Handles reads of fundamental service data: broker in/out, warrant service and company data.
public class FundamentalServiceDataClient extends BaseDataClient {

    static int requestCounter;

    private FS_StkBaseFileProcess baseFileProcess;

    private int pendingCount2 = 0;
    int counter = 0;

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

}
