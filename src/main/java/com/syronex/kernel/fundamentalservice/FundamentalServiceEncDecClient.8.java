package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

/**
 * Every decoder reads the reply fields strictly in wire order, so moving, adding or dropping a
 * GetValue call shifts every field after it. Each decoder passes its result to WriteData under a
 * fixed reply code.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private static boolean initialized = false;

    private boolean decodeWarrantServiceStk() {
        FS_REPLY_WARRANT_SERVICE_STK Result = new FS_REPLY_WARRANT_SERVICE_STK();
        int Status = (int) GetValue(1);
        if (Status == 0) {
            Result.wCount1 = 0;
        } else if (Status == 1) {
            // The count is sent as count minus one, so a status bit of 1 always means at least one
            // item. For example, a wire value of 0 gives 1 and 1023 gives 1024.
            Result.wCount1 = (int) GetValue(10) + 1;

            for (int i = 0; i < Result.wCount1; i++) {
                if (Result.IID != null && Result.IID.length > i) {
                    Result.IID[i] = (int) GetValue(15);
                }
            }
        }

        Status = (int) GetValue(1);
        if (Status == 0) {
            Result.wCount2 = 0;
        } else if (Status == 1) {
            Result.wCount2 = (int) GetValue(7);

            int brokerIID = 0;
            for (int i = 0; i < Result.wCount2; i++) {
                if (Result.BrokerIID != null && Result.BrokerIID.length > i) {
                    Status = (int) GetValue(1);
                    if (Status == 0) {
                        // Broker IIDs are delta coded. A 0 flag adds a 2-bit step to the previous
                        // IID, and any other flag replaces it with a 7-bit absolute value. For
                        // example, 40 followed by flag 0 and step 3 gives 43.
                        brokerIID += (int) GetValue(2);
                    } else {
                        brokerIID = (int) GetValue(7);
                    }
                    Result.BrokerIID[i] = brokerIID;

                    // ========== 解析 BrokerID（字串）===========
                    byte[] Broker = new byte[2];
                    long BrokerIDLength = GetValue(3);
                    Result.BrokerID[i].setLength(0);

                    for (int j = 0; j < BrokerIDLength; j++) {
                        int brokerIDAry = (int) GetValue(6);

                        String targetString;
                        // Each character is a 6-bit code: 0-9 map to digits, 10-35 to 'A'-'Z' and
                        // 36-61 to 'a'-'z'. For example, 11 gives 'B' and 37 gives 'b'. Codes 62
                        // and 63 append nothing.
                        if (brokerIDAry <= 9) { // 0~9
                            Broker[0] = (byte) ('0'+brokerIDAry);
                            Broker[1] = (byte) '\0';
                            targetString = ByteArrayToString(Broker);
                            Result.BrokerID[i].append(targetString.charAt(0));
                        } else if ((10 <= brokerIDAry) && (brokerIDAry <= 35)) { // A~Z
                            Broker[0] = (byte) ('A'+(brokerIDAry-10));
                            Broker[1] = (byte) '\0';
                            targetString = ByteArrayToString(Broker);
                            Result.BrokerID[i].append(targetString.charAt(0));
                        } else if ((36 <= brokerIDAry) && (brokerIDAry <= 61)) { // a~z
                            Broker[0] = (byte) ('a'+(brokerIDAry-36));
                            Broker[1] = (byte) '\0';
                            targetString = ByteArrayToString(Broker);
                            Result.BrokerID[i].append(targetString.charAt(0));
                        }
                    }
                }
            }
        }

        // Status is 1 when either list has at least one entry.
        WriteData(3090, (Result.wCount1 > 0 || Result.wCount2 > 0) ? 1L : 0L, Result);
        return true;
    }

    private boolean decodeWarrantServiceHot() {
        FS_REPLY_WARRANT_SERVICE_HOT Result = new FS_REPLY_WARRANT_SERVICE_HOT();
        Result.wItemOptions = (int) GetValue(4);
        Result.wRange = (int) GetValue(3);
        // The width of the count depends on the options just read: options 0 and 1 allow up to 11
        // bits, all others up to 6 bits.
        Result.wCount = Result.wItemOptions == 0 || Result.wItemOptions == 1 ? (int) GetValue(11) : (int) GetValue(6);

        for (int i = 0; i < Result.wCount; i++) {
            int IID = (int) GetValue(15);
            if (i < Result.IID.length) {
                Result.IID[i] = IID;
            } else {
                // If a reply holds more items than IID can store, the whole reply is reported as
                // empty (wCount 0, status 0) and reading stops. A partial list is never delivered.
                Result.wCount = 0;
                break;
            }
        }

        WriteData(3092, (Result.wCount > 0) ? 1L : 0L, Result);
        return true;
    }

    private boolean decodeWarrantServiceFilter() {
        FS_REPLY_WARRANT_SERVICE_FILTER Result = new FS_REPLY_WARRANT_SERVICE_FILTER();
        Result.wSyncID = (int) GetValue(8);
        Result.wCount = (int) GetValue(10);

        for (int i = 0; i < Result.wCount; i++) {
            int IID = (int) GetValue(15);
            if (i < Result.IID.length)
                Result.IID[i] = IID;
            else {
                Result.wCount = 0;
                break;
            }
        }

        WriteData(3093, (Result.wCount > 0) ? 1L : 0L, Result);
        return true;
    }

    //warrantInfo
    private boolean decodeWarrantServiceInfo() {
        FS_REPLY_WARRANT_SERVICE_INFO Result = new FS_REPLY_WARRANT_SERVICE_INFO();
        Result.wCount = (int) (GetValue(10) + 1L);
        KernelLog.w("StkBaseKernel", "decWarrantServiceInfo 回覆 Count = " + Result.wCount);
        for (int i = 0; i < Result.wCount; i++) {
            if (i < Result.array.length) {
                long IID = GetValue(15);
                Result.array[i].IID = (int) IID;
                long RemainDays = GetValue(16);
                Result.array[i].RemainDays = (short) RemainDays;
                long NewDays = GetValue(16);
                Result.array[i].NewDays = (short) NewDays;
                long Leverage = (GetValue(1) == 0) ? GetValue(16) : GetValue(32);
                // A wire value of 0 means no data and is stored as Integer.MIN_VALUE. Any other
                // value carries a +1 offset, so 151 is stored as 150. The 1-bit flag before the
                // value chooses a 16- or 32-bit width.
                if (Leverage == 0) // 無資訊
                    Result.array[i].Leverage = (long) Integer.MIN_VALUE; // 表示無資訊。
                else
                    Result.array[i].Leverage = Leverage - 1L;
                long OutVol = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
                if (OutVol == 0) // 無資訊
                    Result.array[i].OutVol = (int) Integer.MIN_VALUE; // 表示無資訊。
                else
                    Result.array[i].OutVol = (int) (OutVol - 1L);
                long ThisVolTemp = GetValue(2);
                long ThisVol;
                // A 2-bit selector picks an 8, 12, 16 or 24 bit width. Each value of the selector
                // has its own branch.
                if (ThisVolTemp == 0)
                    ThisVol = GetValue(8, true);
                else if (ThisVolTemp == 1)
                    ThisVol = GetValue(12, true);
                else if (ThisVolTemp == 2)
                    ThisVol = GetValue(16, true);
                else
                    ThisVol = GetValue(24, true);
                Result.array[i].ThisVol = (int) ThisVol;

                // 當下成交價
                long ComPriceTemp = GetValue(2);
                long ComPrice;
                if (ComPriceTemp == 0)
                    ComPrice = GetValue(10);
                else if (ComPriceTemp == 1)
                    ComPrice = GetValue(16);
                else if (ComPriceTemp == 2)
                    ComPrice = GetValue(24);
                else
                    ComPrice = GetValue(32);
                Result.array[i].ComPrice = ComPrice;

                // 發行日期
                long AddDate_Year = GetValue(7);
                Result.array[i].AddDate = ((int) (AddDate_Year + 2000L)) * 10000;

                long AddDate_Month = GetValue(4);
                Result.array[i].AddDate += (int) (AddDate_Month * 100L);
                long AddDate_Day = GetValue(5);
                Result.array[i].AddDate += (int) (AddDate_Day);

                // 到期日
                long ExpDate_Year = GetValue(7);
                Result.array[i].ExpDate = ((int) (ExpDate_Year + 2000L)) * 10000;

                long ExpDate_Month = GetValue(4);
                Result.array[i].ExpDate += (int) (ExpDate_Month * 100L);
                long ExpDate_Day = GetValue(5);
                Result.array[i].ExpDate += (int) (ExpDate_Day);

                //標的 IID
                long TargetIID = GetValue(15);
                // A 15-bit IID is at most 32767, so it always fits in a short.
                Result.array[i].TargetIID = (short) TargetIID;

                //當下成交率
                long ComRate = (GetValue(1) == 0) ? GetValue(10) : GetValue(32);
                Result.array[i].ComRate = (int) ComRate;

                //價平
                long Call = (GetValue(1) == 0) ? GetValue(16) : GetValue(32);
                Result.array[i].Call = (int) Call;

                //理論價 AS BE
                long Avolt = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
                Result.array[i].Avolt = (int) Avolt;
                long Aivolt = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
                Result.array[i].Aivolt = (int) Aivolt;
            } else {
                // Overflowing the array reports the whole reply as empty, the same as the hot and
                // filter lists.
                Result.wCount = 0;
                break;
            }
        }
        WriteData(3094, (Result.wCount > 0) ? 1L : 0L, Result);
        return true;
    }

    //warrantInfoS
    private boolean decodeWarrantBasicInfo() {
        FS_REPLY_WARRANT_BASIC_INFO Result = new FS_REPLY_WARRANT_BASIC_INFO();
        long IID = GetValue(15);
        Result.IID = (int) IID;

        KernelLog.w("StkBaseKernel", "decWarrantBasicInfo 回覆 IID = " + IID);

        //權證分類
        Result.WType1 = (byte) GetValue(3);
        Result.WType2 = (byte) GetValue(2);

        //標的 IID
        Result.TargetIID = (short) GetValue(15);

        //成交方式
        Result.DealType = (byte) GetValue(3);

        // A single flag bit sets the width of all ten fields in this block: 16 bits when 0,
        // otherwise 32.
        if (GetValue(1) == 0) {
            // 本期結算
            Result.ComPrice = (int) GetValue(16);

            // 發行價格
            Result.ComPrice2 = (int) GetValue(16);

            // 流通在外總數
            Result.TotalOut = (int) GetValue(16);
            Result.OutPrice = (int) GetValue(16);

            // 轉換比例
            Result.ComRate = (int) GetValue(16);

            // 溢價
            Result.Overprice = (int) GetValue(16);

            // 界內價
            Result.BoundPrice = (int) GetValue(16);

            // 現在界內價
            Result.BoundPriceNow = (int) GetValue(16);

            // 流通在外張數(未使用)
            long OutVol = GetValue(16);
            // In the 16-bit branch a 0 means no data (Integer.MIN_VALUE), and any other value
            // carries a +1 offset.
            if (OutVol == 0)    // 無資料
                Result.OutVol = Integer.MIN_VALUE;
            else
                Result.OutVol = (int) OutVol - 1;

            // 權證期間
            Result.Period = (int) GetValue(16);
        } else {
            // 本期結算
            Result.ComPrice = (int) GetValue(32);

            // 發行價格
            Result.ComPrice2 = (int) GetValue(32);

            // 流通在外總數
            Result.TotalOut = (int) GetValue(32);
            Result.OutPrice = (int) GetValue(32);

            // 轉換比例
            Result.ComRate = (int) GetValue(32);

            // 溢價
            Result.Overprice = (int) GetValue(32);

            // 界內價
            Result.BoundPrice = (int) GetValue(32);

            // 現在界內價
            Result.BoundPriceNow = (int) GetValue(32);

            // 流通在外張數(未使用)
            Result.OutVol = (int) GetValue(32) - 1;

            // 權證期間
            Result.Period = (int) GetValue(32);
        }
        // 剩餘天數
        Result.RemainDays = (short) GetValue(16);

        // 發行日期
        long PublishDate_Year = GetValue(7);
        Result.PublishDate = ((int) (PublishDate_Year + 2000L)) * 10000;
        long PublishDate_Month = GetValue(4);
        Result.PublishDate += (int) (PublishDate_Month * 100L);
        long PublishDate_Day = GetValue(5);
        Result.PublishDate += (int) (PublishDate_Day);

        // 掛牌日期
        long ListDate_Year = GetValue(7);
        Result.ListDate = ((int) (ListDate_Year + 2000L)) * 10000;
        long ListDate_Month = GetValue(4);
        Result.ListDate += (int) (ListDate_Month * 100L);
        long ListDate_Day = GetValue(5);
        Result.ListDate += (int) (ListDate_Day);

        // 到期日
        long ExpireDate_Year = GetValue(7);
        Result.ExpireDate = ((int) (ExpireDate_Year + 2000L)) * 10000;
        long ExpireDate_Month = GetValue(4);
        Result.ExpireDate += (int) (ExpireDate_Month * 100L);
        long ExpireDate_Day = GetValue(5);
        Result.ExpireDate += (int) (ExpireDate_Day);

        // 最後交易日
        long LastDate_Year = GetValue(7);
        Result.LastDate = ((int) (LastDate_Year + 2000L)) * 10000;
        long LastDate_Month = GetValue(4);
        Result.LastDate += (int) (LastDate_Month * 100L);
        long LastDate_Day = GetValue(5);
        Result.LastDate += (int) (LastDate_Day);

        // A basic-info reply always carries status 0, whatever was decoded.
        WriteData(3095, 0L, Result);
        return true;
    }

    //companydata
    private boolean decodeCompanyDataStatus() {
        // The 32-bit value is passed on as the status, with no result object.
        WriteData(49664, GetValue(32), null);
        return true;
    }
    private boolean decodeCompanyDataEnd() {
        WriteData(49665, 0L, null);
        return true;
    }
    private boolean decodeCompanyDataBasic() {
        final int OBYF = 127; // 127: 超大值
        final int OBMtoInt = 2147483647; // 2147483647: 2^31-1，超大值
        FS_REPLY_COMPANY_DATA_BASIC Result = new FS_REPLY_COMPANY_DATA_BASIC();
        Result.StockID = (int) GetValue(15);

        // The year is taken from the trade date as yyyymmdd. For example, 20240315 / 10000 gives
        // 2024.
        int NowY = getTradeDate() / 10000;
        long TextLength = GetValue(5);

        // A text length of 0 leaves the target buffer untouched and reads no string data.
        if (TextLength > 0)
            readUtf16String(Result.ChiefName, TextLength + 1);

        // 董座已在位年數 = 目前年度 - 就職年度
        long OBY = GetValue(7);
        // A 7-bit value of 127 is the "too large" marker and is stored as Integer.MAX_VALUE.
        // Otherwise the value is subtracted from the trade-date year, so 2024 minus 5 gives 2019.
        if (OBY != OBYF) // 127: 超大值
            Result.ChiefOBYear = NowY - (int) OBY;
        else
            Result.ChiefOBYear = OBMtoInt;

        // 董座已在位月數
        Result.ChiefOBMonth = (int) GetValue(4);

        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.PresidentName, TextLength + 1);

        // 總經理已在移年數 = 目前年度 - 就職年度
        OBY = GetValue(7);
        if (OBY != OBYF) // 127: 超大值
            Result.PresidentOBYear = NowY - (int) OBY;
        else
            Result.PresidentOBYear = OBMtoInt;

        // 總經理已在位月數
        Result.PresidentOBMonth = (int) GetValue(4);

        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.SpokesName, TextLength + 1);

        // 發言人
        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.SpokesTitle, TextLength + 1);

        // 發言人已在位年數 = 目前年度 - 就職年度
        OBY = GetValue(7);
        if (OBY != OBYF) // 127: 超大值
            Result.SpokesOBYear = NowY - (int) OBY;
        else
            Result.SpokesOBYear = OBMtoInt;

        // 發言人在位月數
        Result.SpokesOBMonth = (int) GetValue(4);

        // 成立年度(民國年)
        OBY = GetValue(7);
        // Subtracting 1911 turns the Gregorian year into a Minguo year before the field is taken
        // off. For example, 2024 - 1911 = 113, and minus 20 gives 93.
        if (OBY != OBYF) // 127: 超大值
            Result.ListYear = NowY - 1911	// 轉成民國
                    - (int) OBY;
        else
            Result.ListYear = OBMtoInt;

        // 成立月數
        Result.ListMonth = (int) GetValue(4);

        // 上市年度(民國年)
        OBY = GetValue(7);
        if (OBY != OBYF) // 127: 超大值
            Result.MarketYear = NowY - 1911	// 轉成民國
                    - (int) OBY;
        else
            Result.MarketYear = OBMtoInt;

        // 上櫃月數
        Result.MarkeMonth = (int) GetValue(4);

        // 上櫃天數
        Result.MarkeDay = (int) GetValue(5);

        // 聯絡電話
        TextLength = GetValue(5);
        byte[] tempAry = new byte[2];
        // Phone digits are 7-bit characters. Spaces (32) are skipped, so the stored text can be
        // shorter than TextLength.
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(7);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.Phone.append(targetString.charAt(0));
            }
        }

        // 傳真
        TextLength = GetValue(5);
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(7);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.Fax.append(targetString.charAt(0));
            }
        }

        // 公司服務專線
        TextLength = GetValue(5);
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(7);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.ServiceTel.append(targetString.charAt(0));
            }
        }

        // 公司地址
        TextLength = GetValue(6);
        if (TextLength > 0)
            readUtf16String(Result.Address, TextLength + 1);

        TextLength = GetValue(5);
        if (TextLength > 0)
            readUtf16String(Result.Gop, TextLength + 1);

        // 網址
        TextLength = GetValue(7);
        // URL characters are 8 bits wide with a 7-bit length. Spaces are dropped here as well.
        for(int i = 0; i < TextLength; i++){
            long Ch = GetValue(8);
            if(Ch != 32){
                tempAry[0] = (byte) Ch;
                tempAry[1] = (byte) '\0';
                String targetString = ByteArrayToString(tempAry);
                Result.URL.append(targetString.charAt(0));
            }
        }

        ///// 新值(僅以1位元起始註記欄位)
        //僱用員工數
        if (GetValue(1) == 0)
            Result.Employees = (int) GetValue(14);
        else
            Result.Employees = (int) GetValue(18);

        //平均員工年紀
        Result.EmpAvgAge = (int) GetValue(14);

        //平均員工年資
        Result.EmpAvgYear = (int) GetValue(12);

        //平均員薪資
        Result.Memm = (int) GetValue(4);

        //股票市值
        if (GetValue(1) == 0)
            Result.MV = (int) GetValue(12);
        else
            Result.MV = (int) GetValue(18);

        //已發行股數
        if (GetValue(1) == 0)
            Result.IssueVol = (int) GetValue(9);
        else
            Result.IssueVol = (int) GetValue(14);

        //公司法人持股數
        if (GetValue(1) == 0)
            Result.T0010 = (int) GetValue(14);
        else
            Result.T0010 = (int) GetValue(18);

        if (GetValue(1) == 0)
            Result.T2000 = (int) GetValue(12);
        else
            Result.T2000 = (int) GetValue(16);

        WriteData(49666, 1L, Result);
        return true;
    }
    private boolean decodeCompanyDataSupervisors() {
        FS_REPLY_COMPANY_DATA_SUPERVISORS Result = new FS_REPLY_COMPANY_DATA_SUPERVISORS();
        Result.StockID = (int) GetValue(15);
        Result.DutyType = (byte) GetValue(2);
        // 資料彙整日期
        Result.Date = (int) ((GetValue(7) + 2014L) * 100L + GetValue(4));
        int Count = 0;
        if (GetValue(1) == 0)
            Count = (int) GetValue(5);
        else
            Count = (int) GetValue(9);
        Result.DataCount = 0;
        // Only entries that fit in the array are read, and DataCount counts those, so it can be
        // smaller than Count.
        for (int i = 0; ((i < Count) && (i < Result.array.length)); i++) {
            long TextLength = GetValue(5);
            // 姓名
            if (TextLength > 0)
                readUtf16String(Result.array[i].Repnm, TextLength + 1);

            // 職稱
            TextLength = GetValue(5);
            if (TextLength > 0)
                readUtf16String(Result.array[i].Duty, TextLength + 1);

            // 持股
            if (GetValue(1) == 0)
                Result.array[i].QtyNow = (int) GetValue(16);
            else
                Result.array[i].QtyNow = (int) GetValue(26);

            // 持股率
            if (GetValue(1) == 0)
                Result.array[i].QtyPct = (int) GetValue(10);
            else
                Result.array[i].QtyPct = (int) GetValue(14);

            Result.DataCount += 1;
        }
        WriteData(49667, (Result.DataCount > 0) ? 1L : 0L, Result);
        return true;
    }
    private boolean decodeCompanyDataTransfer() {
        FS_REPLY_COMPANY_DATA_TRANSFER Result = new FS_REPLY_COMPANY_DATA_TRANSFER();
        Result.StockID = (int) GetValue(15);
        int CurrentDate = getTradeDate() / 10000;
        // The base date is built as yyyymmdd from the trade-date year minus a 7-bit year count,
        // plus the month and the day. For example, 2024, 3, 5 and 10 give 20210510. It is then
        // turned into a day number so deltas can be added.
        int FirstDate = (int) (CurrentDate - GetValue(7)) * 100 + (int) GetValue(4);
        FirstDate = (FirstDate * 100) + (int) GetValue(5);
        FirstDate = DateConvert.LDateToDays(FirstDate);
        int Count = 0;
        int TmpChoose = (int) GetValue(2);
        // A 2-bit selector picks a 5, 7, 9 or 11 bit width for the count.
        switch (TmpChoose) {
            case 0:
                Count = (int) GetValue(5);
                break;
            case 1:
                Count = (int) GetValue(7);
                break;
            case 2:
                Count = (int) GetValue(9);
                break;
            case 3:
                Count = (int) GetValue(11);
                break;
        }
        Result.DataCount = 0;
        for (int i = 0; ((i < Count) && (i < Result.array.length)); i++) {
            int DateChoose = (int) GetValue(2);
            // Each entry date is a day delta added to a running total. The deltas add up across
            // entries, so entries must be decoded in order. A 2-bit selector picks a 6, 8, 10 or
            // 12 bit width.
            switch (DateChoose) {
                case 0:
                    FirstDate += (int) GetValue(6);
                    break;
                case 1:
                    FirstDate += (int) GetValue(8);
                    break;
                case 2:
                    FirstDate += (int) GetValue(10);
                    break;
                case 3:
                    FirstDate += (int) GetValue(12);
                    break;
            }
            Result.array[i].Date = DateConvert.DaysToLDate(FirstDate);

            // 姓名
            long TextLength = GetValue(4);
            if (TextLength > 0)
                readUtf16String(Result.array[i].Name, TextLength + 1);
            // 轉讓人
            TextLength = GetValue(6);
            if (TextLength > 0)
                readUtf16String(Result.array[i].Trsfer, TextLength + 1);
            // 受讓人ID
            TextLength = GetValue(6);
            if (TextLength > 0)
                readUtf16String(Result.array[i].NbstID, TextLength + 1);
            // 轉讓股數
            TmpChoose = (int) GetValue(2);
            switch (TmpChoose) {
                case 0:
                    Result.array[i].StockV = (int) GetValue(12);
                    break;
                case 1:
                    Result.array[i].StockV = (int) GetValue(16);
                    break;
                case 2:
                    Result.array[i].StockV = (int) GetValue(22);
                    break;
                case 3:
                    Result.array[i].StockV = (int) GetValue(32);
                    break;
            }
            // 當時股數
            TmpChoose = (int) GetValue(2);
            switch (TmpChoose) {
                case 0:
                    Result.array[i].CurStkV = (int) GetValue(12);
                    break;
                case 1:
                    Result.array[i].CurStkV = (int) GetValue(16);
                    break;
                case 2:
                    Result.array[i].CurStkV = (int) GetValue(22);
                    break;
                case 3:
                    Result.array[i].CurStkV = (int) GetValue(32);
                    break;
            }
            // 使用情況
            TmpChoose = (int) GetValue(2);
            // Selector 0 means the field is not set and stores 0. Otherwise a 6, 8 or 10 bit day
            // count is subtracted from this entry's date.
            if (TmpChoose == 0) {
                Result.array[i].AunDate = 0;
            } else {
                switch (TmpChoose) {
                    case 1:
                        TmpChoose = (int) GetValue(6);
                        break;
                    case 2:
                        TmpChoose = (int) GetValue(8);
                        break;
                    case 3:
                        TmpChoose = (int) GetValue(10);
                        break;
                }
                Result.array[i].AunDate = DateConvert.DaysToLDate(FirstDate - TmpChoose);
            }
            // 是否未登記
            TmpChoose = (int) GetValue(2);
            switch (TmpChoose) {
                case 0:
                    Result.array[i].UnStock = (int) GetValue(10);
                    break;
                case 1:
                    Result.array[i].UnStock = (int) GetValue(14);
                    break;
                case 2:
                    Result.array[i].UnStock = (int) GetValue(22);
                    break;
                case 3:
                    Result.array[i].UnStock = (int) GetValue(32);
                    break;
            }
            Result.DataCount += 1;
        }
        WriteData(49668, (Result.DataCount > 0) ? 1L : 0L, Result);
        return true;
    }
}
