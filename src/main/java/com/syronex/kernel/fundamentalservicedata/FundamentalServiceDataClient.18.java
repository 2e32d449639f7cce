package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_NAME_INFO;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA_M568;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FOPT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_NAME;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_OSHORT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TCALL_PUT;
import com.syronex.kernel.serviceapi.FS_TREND_DATA;

/**
 * Serves fundamental-service reads from the local store in baseFileProcess. When a read sets
 * bSupply, it also sends Request calls for the ranges the store lacks.
 */
public class FundamentalServiceDataClient extends BaseDataClient {

    private FS_StkBaseFileProcess baseFileProcess;
    private Object pendingData = null;
    private int pendingCount2 = 0;
    int counter = 0;

    private FS_READ_BROKER_STATUS brokerStatus = null;

    private short flags = 0;
    private int clearFlag = 0;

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

}
