package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

/**
 * 基本資料解碼
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient
{
    /**
     * 個別證券券商進出
     */
    private boolean decodeBrokerSummary()
    {
        // Every field is read straight from the bit stream in wire order, so moving, adding or
        // dropping any GetValue call misaligns every field after it.
        FS_REPLY_BROKER_INOUT_FOR_BROKER data = new FS_REPLY_BROKER_INOUT_FOR_BROKER();

        data.wStockID = (short) GetValue(15);
        data.bySorCol = (byte) GetValue(2);
        data.bySortRange = (byte) GetValue(3);
        // Years are a 6-bit offset from 2010, so only 2010 to 2073 can be represented.
        data.wSYear = (short) (GetValue(6) + 2010);
        data.wSMonth = (short) GetValue(4);
        data.wSDay = (short) GetValue(5);

        // The end date is on the wire only for a nonzero sort range; otherwise the end fields keep
        // their defaults.
        if (data.bySortRange != 0)
        {
            data.wEYear = (short) (GetValue(6) + 2010);
            data.wEMonth = (short) GetValue(4);
            data.wEDay = (short) GetValue(5);
        }

        data.wCount = (short) GetValue(4);

        // Counts larger than the reply array are rejected before any element is written; the 4-bit
        // field allows up to 15. Returning here leaves the stream inside this message.
        if (data.wCount > data.aryData.length)
        {
            return false;
        }

        for (int i = 0; i < data.wCount; i++)
        {
            data.aryData[i].wBrokerID = (short) GetValue(15);

            // 買進張數
            long lBitCount = GetValue(2);

            // The 2-bit selector picks a 10, 16, 24 or 32-bit field; 3 takes 32 bits. Every count
            // field in these records uses this layout.
            if (lBitCount == 0)
            {
                data.aryData[i].lAskVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lAskVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lAskVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskVolume = GetValue(32);
            }

            // 賣出張數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lBidVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lBidVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lBidVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidVolume = GetValue(32);
            }

            // 買進均價
            lBitCount = GetValue(1);
            // The 1-bit unit flag precedes the 3-bit field passed here; a flag of 1 scales the
            // result by 1000, so 25 becomes 25000.
            data.aryData[i].lAskAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount == 1)
            {
                data.aryData[i].lAskAmount *= 1000;
            }

            // 賣出均價
            lBitCount = GetValue(1);
            data.aryData[i].lBidAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount == 1)
            {
                data.aryData[i].lBidAmount *= 1000;
            }

            // 買進成交筆數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lAskRecord = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lAskRecord = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lAskRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskRecord = GetValue(32);
            }

            // 賣出成交筆數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lBidRecord = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lBidRecord = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lBidRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidRecord = GetValue(32);
            }
        }

        WriteData(3075, data.wCount, data);

        return true;
    }

    /**
     * 券商進出分點統計
     */
    private boolean decodeBrokerDetail()
    {
        // Same record layout as the per-stock summary, but each record carries its own date and
        // there is no sort header.
        FS_REPLY_BROKER_INOUT_FOR_DETAIL data = new FS_REPLY_BROKER_INOUT_FOR_DETAIL();

        data.wStockID = (short) GetValue(15);
        data.wBrokerID = (short) GetValue(15);
        // A 5-bit count allows at most 31 records.
        data.wCount = (short) GetValue(5);

        if (data.wCount > data.aryData.length)
        {
            return false;
        }

        for (int i = 0; i < data.wCount; i++)
        {
            // 日期
            data.aryData[i].wYear = (short) (GetValue(6) + 2010);
            data.aryData[i].wMonth = (short) GetValue(4);
            data.aryData[i].wDay = (short) GetValue(5);

            // 買進張數
            long lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lAskVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lAskVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lAskVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskVolume = GetValue(32);
            }

            // 賣出張數
            lBitCount = GetValue(2);

            if (lBitCount == 0)
            {
                data.aryData[i].lBidVolume = GetValue(10);
            }
            else if (lBitCount == 1)
            {
                data.aryData[i].lBidVolume = GetValue(16);
            }
            else if (lBitCount == 2)
            {
                data.aryData[i].lBidVolume = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidVolume = GetValue(32);
            }

            // 買進均價
            long lBitCount2 = GetValue(1);
            data.aryData[i].lAskAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount2 == 1)
            {
                data.aryData[i].lAskAmount *= 1000;
            }

            // 賣出均價
            lBitCount2 = GetValue(1);
            data.aryData[i].lBidAmount = readLittleEndianValue((int) GetValue(3));

            if (lBitCount2 == 1)
            {
                data.aryData[i].lBidAmount *= 1000;
            }

            // 買進成交筆數
            lBitCount2 = GetValue(2);

            if (lBitCount2 == 0)
            {
                data.aryData[i].lAskRecord = GetValue(10);
            }
            else if (lBitCount2 == 1)
            {
                data.aryData[i].lAskRecord = GetValue(16);
            }
            else if (lBitCount2 == 2)
            {
                data.aryData[i].lAskRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lAskRecord = GetValue(32);
            }

            // 賣出成交筆數
            lBitCount2 = GetValue(2);

            if (lBitCount2 == 0)
            {
                data.aryData[i].lBidRecord = GetValue(10);
            }
            else if (lBitCount2 == 1)
            {
                data.aryData[i].lBidRecord = GetValue(16);
            }
            else if (lBitCount2 == 2)
            {
                data.aryData[i].lBidRecord = GetValue(24);
            }
            else
            {
                data.aryData[i].lBidRecord = GetValue(32);
            }
        }

        WriteData(3076, data.wCount, data);

        return true;
    }

    /**
     * 股價淨量表
     */
    private boolean decodeBrokerPower()
    {
        FS_REPLY_BROKER_INOUT_FOR_POWER data = new FS_REPLY_BROKER_INOUT_FOR_POWER();

        data.wStockID = (short) GetValue(15);
        // These four bits carry no data but must be consumed to keep the following fields aligned.
        GetValue(1); // dum
        GetValue(1); // dum
        GetValue(1); // dum
        GetValue(1); // dum
        // The period flags arrive as 60, 20, 5, 1, while each record below reads its values as 1,
        // 5, 20, 60; both orders must be kept when changing either.
        byte bySixty = (byte) GetValue(1);
        byte byTwenty = (byte) GetValue(1);
        byte byFive = (byte) GetValue(1);
        byte byOne = (byte) GetValue(1);
        // A 6-bit count allows at most 63 records.
        data.wCount = (short) GetValue(6);

        if (data.wCount > data.aryData.length)
        {
            return false;
        }

        for (int i = 0; i < data.wCount; i++)
        {
            // 日期
            data.aryData[i].wYear = (short) (GetValue(6) + 2010);
            data.aryData[i].wMonth = (short) GetValue(4);
            data.aryData[i].wDay = (short) GetValue(5);

            // 本日
            if (byOne == 1)
            {
                // A period is present in each record only when its flag is exactly 1; absent
                // periods leave the field at its default. Here the unit bit comes before the width
                // selector, and the value is signed.
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBS = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBS = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBS = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBS = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBS *= 1000;
                }
            }

            // 10 日
            if (byFive == 1)
            {
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBSFive = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBSFive = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBSFive = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBSFive = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBSFive *= 1000;
                }
            }

            // 20 日
            if (byTwenty == 1)
            {
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBSTen = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBSTen = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBSTen = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBSTen = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBSTen *= 1000;
                }
            }

            // 60 日
            if (bySixty == 1)
            {
                long lBitCount2 = GetValue(1); // 單位
                long lBitCount = GetValue(2);

                if (lBitCount == 0)
                {
                    data.aryData[i].lOverBSTwenty = GetValue(10, true);
                }
                else if (lBitCount == 1)
                {
                    data.aryData[i].lOverBSTwenty = GetValue(16, true);
                }
                else if (lBitCount == 2)
                {
                    data.aryData[i].lOverBSTwenty = GetValue(24, true);
                }
                else
                {
                    data.aryData[i].lOverBSTwenty = GetValue(32, true);
                }

                if (lBitCount2 == 1)
                {
                    data.aryData[i].lOverBSTwenty *= 1000;
                }
            }
        }

        WriteData(3077, data.wCount, data);
        return true;
    }

    /*
     * 區間批次DataCode
     * */
    private boolean decodeTradeDayOps()
    {
        boolean bReturn = true;
        FS_TRADEDAY cmd = new FS_TRADEDAY();

        // The stock ID and trade day are read once and shared by every block in this batch.
        short wInternalID = readStockDelta(true);
        int wTmpDate = readTradeDay();
        long lCount = GetValue(3);

        // The 3-bit count stores one less than the number of blocks, so the loop runs 1 to 8
        // times; a count of 0 still reads one data code.
        for (long i = 0; i < lCount + 1; i++)
        {
            long lDataCode = GetValue(4);

            switch ((int) lDataCode)
            {
                case 0:
                    // Codes 0 and 15 carry no payload bits; they only write a notice and go on to
                    // the next code.
                    cmd.dwInt = wInternalID;
                    WriteData(16, 0, cmd);
                    break;
                case 1:
                    bReturn = decodeCapital(wInternalID, wTmpDate);
                    break;
                case 2:
                    bReturn = decodeEps(wInternalID, wTmpDate);
                    break;
                case 3:
                    bReturn = decodeFinancialAnalysis(wInternalID, wTmpDate);
                    break;
                case 4:
                    bReturn = decodeMarginShort(wInternalID, wTmpDate);
                    break;
                case 5:
                    bReturn = decodeLegalPerson(wInternalID, wTmpDate);
                    break;
                case 6:
                    bReturn = decodeMonthlyIncome2(wInternalID, wTmpDate);
                    break;
                case 7:
                    bReturn = decodeCountMonthlyIncome(wInternalID, wTmpDate);
                    break;
                case 8:
                    bReturn = readSeasonIncome(wInternalID, wTmpDate);
                    break;
                case 9:
                    bReturn = readExcludeDividendRight(wInternalID, wTmpDate);
                    break;
                case 10:
                    bReturn = readBrokerMap(wInternalID, wTmpDate);
                    break;
                case 11:
                    bReturn = readBrokerInout(wInternalID, wTmpDate);
                    break;
                case 12:
                    bReturn = readBaseAnalysis(wInternalID, wTmpDate);
                    break;
                case 13:
                    bReturn = readStockChart(wInternalID, wTmpDate);
                    break;
                case 14:
                    bReturn = decodeStockDividend(wInternalID, wTmpDate);
                    break;
                case 15:
                    cmd.dwInt = 0;
                    WriteData(31, 0, cmd);
                    break;
                default:
                    bReturn = false;
                    break;
            }

            // Each sub-decoder consumes its own bits, so once one returns false the stream no
            // longer sits on a data code and the rest of the batch is skipped. A block whose
            // has-data bit is 0 also returns false and so ends the batch.
            if (!bReturn)
            {
                break;
            }
        }
        return bReturn;
    }

    /**
     * 資本結構
     */
    private boolean decodeCapital(int wInternalID, int wTmpDate)
    {
        FS_REPLY_BASEDATA_CAPITAL cmd = new FS_REPLY_BASEDATA_CAPITAL();
        cmd.wInternalId = wInternalID;
        cmd.wDate = wTmpDate;
        // With no data an empty reply is still written, and false is returned, which ends the
        // surrounding batch.
        long lData = GetValue(1);
        if (lData == 0)
        {
            WriteData(17, lData, cmd);
            return false;
        }
        cmd.dwDataCode = (int) GetValue(20);
        // Each field has a 1-bit width selector; the conditional reads it first and then only the
        // chosen width, so this field consumes 1 plus 18 or 28 bits.
        cmd.dwCapital = (int) (GetValue(1) == 0 ? GetValue(18) : GetValue(28));
        cmd.wFundRate = (short) (GetValue(1) == 0 ? GetValue(9) : GetValue(14));
        // Change fields are signed, rate fields are not.
        cmd.wFundChange = (short) (GetValue(1) == 0 ? GetValue(9, true) : GetValue(15, true));
        cmd.wForeignRate = (short) (GetValue(1) == 0 ? GetValue(9) : GetValue(14));
        cmd.wForeignChange = (short) (GetValue(1) == 0 ? GetValue(9, true) : GetValue(15, true));
        // The short form of the director rate is 11 bits, not 9 as for the other rates.
        cmd.wDirectorRate = (short) (GetValue(1) == 0 ? GetValue(11) : GetValue(14));
        cmd.wDirectorChange = (short) (GetValue(1) == 0 ? GetValue(9, true) : GetValue(15, true));
        WriteData(17, lData, cmd);
        return true;
    }

    /**
     *  每股盈餘
     */
    private boolean decodeEps(int wInternalID, int wTmpDate)
    {
        int nIndex;
        boolean bData;
        long lData;
        KernelLog.d("StkBaseKernel", "DeCode EPS Start !!");
        FS_REPLY_BASEDATA_OFFERING_EPS cmd = new FS_REPLY_BASEDATA_OFFERING_EPS();
        FS_TRADEDAY stTradeDay = new FS_TRADEDAY();
        // dwInt is read right after this call and divided by 10000, so it is taken as yyyymmdd;
        // 20240315 gives 2024.
        WriteData(240, 0, stTradeDay);

        int nDiffYear = stTradeDay.dwInt / 10000;
        cmd.wInternalId = wInternalID;

        long lHasData = GetValue(1);
        if (lHasData == 0)
        {
            WriteData(18, lHasData, cmd);
            return false;
        }
        cmd.wDate = wTmpDate;
        lData = GetValue(4);
        // The first year is sent as a 4-bit count of years before that base year, 0 to 15; each
        // later entry is one year after the one before.
        cmd.Eps[0].wYear = nDiffYear - (int) lData;
        int nYearMark = cmd.Eps[0].wYear;
        nIndex = 0;
        do
        {
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(9, true) : GetValue(32, true);
            cmd.Eps[nIndex].wEPS = (int) lData;
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(10) : GetValue(14);
            cmd.Eps[nIndex].wCashDividend = (int) lData;
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(14) : GetValue(19);
            cmd.Eps[nIndex].wProfit = (int) lData;
            bData = GetValue(1) == 0;
            lData = bData ? GetValue(14) : GetValue(19);
            cmd.Eps[nIndex].wAddPaidIn = (int) lData;
            nIndex++;
            // A continuation bit follows each entry; 0 ends the list.
            if (GetValue(1) == 0)
            {
                break;
            }
            else
            {

                // 陣列已滿時整體前移一格，丟棄最舊一筆
                if (nIndex >= 128)
                {
                    for (int i = 0; i < 127; i++)
                    {
                        cmd.MoveEps(i, i + 1);
                    }
                    cmd.MemSetEps(127, 0);
                    // Slot 127 is refilled next and nIndex becomes 128, so wCount never exceeds
                    // 128 while years keep counting up past the dropped entries.
                    nIndex = 127;
                }

                cmd.Eps[nIndex].wYear = ++nYearMark;
            }
        } while (true);
        cmd.wCount = nIndex;
        KernelLog.d("StkBaseKernel", "DeCode EPS End !!");
        WriteData(18, lHasData, cmd);
        return true;
    }

    /**
     * 財務分析
     */
    private boolean decodeFinancialAnalysis(int wInternalID, int wTmpDate)
    {
        int nLenth;
        int i, j;
        long lData;
        // 儲存股權分散法人名稱用
        StringBuffer szTmp = new StringBuffer("");
        // 儲存主力進出產業別用
        StringBuffer szTmp2 = new StringBuffer("");

        FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS cmd = new FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS();
        cmd.wInternalId = wInternalID;

        long lHasData = GetValue(1);
        if (lHasData == 0)
        {
            WriteData(19, lHasData, cmd);
            return false;
        }
        cmd.wDate = wTmpDate;

        // 最近一期資料歸戶
        cmd.dwDataCode = (int) GetValue(20);
        // 稅後淨利率
        cmd.lAfterTaxRate = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);
        // 交易比重
        cmd.lTradeRate = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);
        // 負債比
        cmd.dwIndebtedRate = (int) (GetValue(1) == 0 ? GetValue(9) : GetValue(32));
        // 平均收現天數
        cmd.lAvgCollectPayDay = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);
        // 平均售貨天數
        cmd.lAvgSellDay = GetValue(1) == 0 ? GetValue(9, true) : GetValue(32, true);

        // The holder list is present only when this bit is 1.
        if (GetValue(1) == 1)
        {
            i = 0;
            do
            {
                // 法人名稱長度
                nLenth = (int) GetValue(5) + 1;
                // The name length is sent minus one, so 1 to 32 characters. szTmp is shared across
                // iterations, so it is cleared and its text copied out each time.
                szTmp.setLength(0);
                cmd.StockHolder[i].sHolderName.setLength(0);
                readUtf16String(szTmp, nLenth);
                cmd.StockHolder[i].sHolderName.append(szTmp.toString());
                // 持股比重
                lData = GetValue(1) == 0 ? GetValue(8) : GetValue(14);
                cmd.StockHolder[i].wHoldRate = (short) lData;
                // Continuation bit; the loop also stops after five holders.
                lData = GetValue(1);
                i++;
            } while ((lData == 1) && (i < 5));
        }

        if (GetValue(1) == 1)
        {
            i = 0;
            do
            {
                // 產業別長度
                nLenth = (int) GetValue(4) + 1;
                // The industry name length is sent minus one, so 1 to 16 characters; at most 30
                // industries are read.
                szTmp2.setLength(0);
                cmd.ProductName[i].setLength(0);
                readUtf16String(szTmp2, nLenth);
                cmd.ProductName[i].append(szTmp2.toString());
                // 比率
                lData = GetValue(1) == 0 ? GetValue(8) : GetValue(14);
                cmd.wProductRate[i] = (int) lData;
                lData = GetValue(1);
                i++;
            } while ((lData == 1) && (i < 30));
            // 計算有幾個產業別資料
            j = i;
            // wProductNum is set only when the industry flag is 1; otherwise it keeps its default.
            cmd.wProductNum = j;
        }
        WriteData(19, lHasData, cmd);
        return true;
    }

    /**
     * 融資融券
     */
    private boolean decodeMarginShort(int wInternalID, int wTmpDate)
    {
        FS_REPLY_BASEDATA_MARGIN_SHORT cmd = new FS_REPLY_BASEDATA_MARGIN_SHORT(); // 融資融券資料
        cmd.wInternalId = (short) wInternalID;
        // The 2-bit data type precedes the count on the wire.
        cmd.wDataType = (short) GetValue(2);
        // 記錄數
        long lCount = GetValue(8);
        // A zero count writes an empty reply and returns false; 8 bits allow up to 255 records,
        // and a count above capacity returns false without writing anything.
        if (lCount == 0)
        {
            WriteData(20, lCount, cmd);
            return false;
        }
        if (lCount > cmd.MarginShort.length)
        {
            return false;
        }
        cmd.wRecordCount = (short) lCount;
        // 起始日期
        cmd.wDate = wTmpDate;
        // 年
        long lData = GetValue(7);
        // The 7-bit year is an offset from 1980, covering 1980 to 2107.
        cmd.MarginShort[0].wYear = (short) (lData + 1980);
        // 月
        lData = GetValue(4);
        cmd.MarginShort[0].byMonth = (byte) lData;
        // 日
        lData = GetValue(5);
        cmd.MarginShort[0].byDay = (byte) lData;
        // 換算成累積天數
        int wDate = DateConvert.LDateToDays(cmd.MarginShort[0].wYear * 10000 + cmd.MarginShort[0].byMonth * 100
                + cmd.MarginShort[0].byDay);
        // 資增(券增)餘額
        lData = GetValue(1) == 0 ? GetValue(16) : GetValue(24);
        cmd.MarginShort[0].dwMarginRemain = (int) lData;
        lData = GetValue(1) == 0 ? GetValue(16) : GetValue(24);
        cmd.MarginShort[0].dwShortRemain = (int) lData;
        // 資增(券增)餘額折合股數
        lData = GetValue(1) == 0 ? GetValue(12) : GetValue(18);
        cmd.MarginShort[0].dwCounterBalance = (int) lData;
        // 資增(券增)額度
        lData = GetValue(1) == 0 ? GetValue(16) : GetValue(28);
        cmd.MarginShort[0].dwLimit = (int) lData;
        int j = 0;
        long lBitCount;
        // Day gaps are stored as one less than the real gap, behind a 1-bit selector for a 4- or
        // 8-bit field; a field of 2 moves the date 3 days on. Adding to a day count and converting
        // back lets DateConvert carry month and year rollovers.
        for (int i = 1; i < cmd.wRecordCount; i++)
        {
            // 將累積天數＋1並計算天數差以得到其他日期
            wDate += GetValue(1) == 0 ? (int) (GetValue(4) + 1) : (int) (GetValue(8) + 1);
            // 將累積天數換算成日期
            j = DateConvert.DaysToLDate(wDate);
            // j is yyyymmdd; 20240315 splits into 2024, 3 and 15.
            cmd.MarginShort[i].wYear = (short) (j / 10000);
            cmd.MarginShort[i].byMonth = (byte) ((j % 10000) / 100);
            cmd.MarginShort[i].byDay = (byte) (j % 100);
            // 資增(券增)餘額
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(8, true)
                    : lBitCount == 1 ? GetValue(12, true) : lBitCount == 2 ? GetValue(16, true) : GetValue(24,
                            true);
            // After record 0 every amount is a signed delta on the previous record, so records
            // must be decoded in order and record 0 must hold absolute values.
            cmd.MarginShort[i].dwMarginRemain = cmd.MarginShort[i - 1].dwMarginRemain + (int) lData;
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(8, true)
                    : lBitCount == 1 ? GetValue(12, true) : lBitCount == 2 ? GetValue(16, true) : GetValue(24,
                            true);
            cmd.MarginShort[i].dwShortRemain = cmd.MarginShort[i - 1].dwShortRemain + (int) lData;
            // 資增(券增)餘額折合股數
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(4, true)
                    : lBitCount == 1 ? GetValue(8, true) : lBitCount == 2 ? GetValue(12, true) : GetValue(18,
                            true);
            cmd.MarginShort[i].dwCounterBalance = cmd.MarginShort[i - 1].dwCounterBalance + (int) lData;
            // 資增(券增)額度
            lBitCount = GetValue(2);
            lData = lBitCount == 0 ? GetValue(8, true)
                    : lBitCount == 1 ? GetValue(16, true) : lBitCount == 2 ? GetValue(24, true) : GetValue(28,
                            true);
            cmd.MarginShort[i].dwLimit = cmd.MarginShort[i - 1].dwLimit + (int) lData;
        }
        WriteData(20, lCount, cmd);
        return true;
    }

    private static boolean initialized = false;

    private static long bitPosition = 0;

}
