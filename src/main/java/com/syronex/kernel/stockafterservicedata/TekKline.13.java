package com.syronex.kernel.stockafterservicedata;
import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_CALLIN_ONOFF_MARKET;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_ATOM_PLUS;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class TekKline {
    private static String logTag = "TekKline";
    private boolean debug = false;

    private StockAfterServiceDataClient client = null;
    private RandomAccessFile dataFile = null;
    private HIS_HEADER hisHeader = null;
    private TEK_STK_DATA_READ currentRead = null;
    private int count = 0;
    private String dataPath;

    public void TekDataStockOnOffMarket(TEK_STK_CALLIN_ONOFF_MARKET arg0){
    }

    public  boolean TekDataReadAtomAvg(TEK_STK_DATA_ATOM_PLUS read) {
        if(debug){
            Log.e(logTag, "TekDataReadAtomAvg");
        }

        read.avg10DayPrice = Integer.MIN_VALUE;
        read.avg1MonthVol = 0;

        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = TechService2Service(read.byService);
        info.StockSeq = read.stockSeq;
        client.GetStkNameInfo(info);

        int tradeDate = client.GetTradeDate(info.ServiceID, read.stockSeq);
        int dateEnd = DateConvert.DateToDays(tradeDate);
        // one month before the trade date
        int dateStart = tradeDate - 100;
        // Subtracting 100 from a yyyymmdd value moves back one month, so 20240315 becomes
        // 20240215. From January the month becomes 0 (20240115 becomes 20240015), so one year is
        // taken off and the month is set to 12, giving 20231215.
        if ((dateStart%10000)/100 < 1) {
            dateStart -= 10000;
            dateStart += 1200;
        }
        // A day that does not exist in the earlier month falls back to the 1st of the trade month.
        // For example, 20240331 gives 20240231, which is invalid, so the start becomes 20240301.
        if (!DateConvert.IsDateValid(dateStart/10000, (dateStart%10000)/100, dateStart%100))
            dateStart = (tradeDate/100)*100 +1;    //月的第1天

        // Every reader reuses the single currentRead buffer and overwrites it. It must be
        // non-null, and its contents are only meaningful until the next call on this instance.
        currentRead.initialize();
        currentRead.TekDataNum = 30;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)read.stockSeq;
        currentRead.byService = read.byService;
        currentRead.OptionType = (byte)read.optionType;
        currentRead.TekPeriod = 0;
        currentRead.TekDateStart = dateStart;        // 成交日期起始
        currentRead.TekDateEnd = -1;        // 成交日期最後

        // these services are read from TekDBFuture
        if (read.byService == 29 ||
                read.byService == 28 ||
                read.byService == 30 ||
                read.byService == 17 ||
                read.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead, info);
            TekDBFuture.getInstance().close();
        }else{
                try {
                    readHisDay(currentRead, info, dateEnd);
                } catch (IOException e) {
                    Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                }

                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead, info);
                TekDB.getInstance().close();
        }

        // With fewer than 10 records the method returns false, and the outputs keep their initial
        // values of Integer.MIN_VALUE and 0.
        if (currentRead.TekDataPos < 10)
            return (false);

        // 計算平均值
        int wVol = 0;
        int wPrice = 0;

        // The price average uses the first 10 closes (indices 0 to 9). The volume average uses
        // every record read, which is at most TekDataNum (30).
        for (int j=0;  j<currentRead.TekDataPos;  j++)
        {
            if (j == 10)
                read.avg10DayPrice  = wPrice / 10;
            else if (j < 10)
                wPrice += currentRead.TekDataPtr[j].StkClose;
            wVol += currentRead.TekDataPtr[j].StkVol;
        }
        // This always holds here because of the check for at least 10 records above.
        if (currentRead.TekDataPos > 0)
            read.avg1MonthVol  = wVol / currentRead.TekDataPos;

        return (true);
    }

    public  boolean TekDataReadCaptainAvg(TEK_STK_DATA_ATOM_PLUS read, int CaptainRead1, int CaptainRead2)
    {
        if(debug){
            Log.e(logTag, "TekDataReadAtomAvg");
        }

        // Both averages need at least the larger of the two counts. With fewer records the method
        // returns false and the outputs keep their initial values.
        int maxRead = ((CaptainRead1) > (CaptainRead2)) ? (CaptainRead1) : (CaptainRead2);
        read.avg10DayPrice = Integer.MIN_VALUE;
        read.avg1MonthVol = 0;

        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = TechService2Service(read.byService);
        info.StockSeq = read.stockSeq;
        client.GetStkNameInfo(info);

        int tradeDate = client.GetTradeDate(info.ServiceID, read.stockSeq);
        int dateEnd = DateConvert.DateToDays(tradeDate);
        int dateStart = tradeDate - 100;
        if ((dateStart%10000)/100 < 1) {
            dateStart -= 10000;
            dateStart += 1200;
        }
        if (!DateConvert.IsDateValid(dateStart/10000, (dateStart%10000)/100, dateStart%100))
            dateStart = (tradeDate/100)*100 +1;    //月的第1天

        currentRead.initialize();
        currentRead.TekDataNum = 30;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)read.stockSeq;
        currentRead.byService = read.byService;
        currentRead.OptionType = (byte)read.optionType;
        currentRead.TekPeriod = 0;
        currentRead.TekDateStart = 0;        // 成交日期起始
        currentRead.TekDateEnd = -1;        // 成交日期最後

        // these services are read from TekDBFuture
        if (read.byService == 29 ||
                read.byService == 28 ||
                read.byService == 30 ||
                read.byService == 17 ||
                read.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead, info);
            TekDBFuture.getInstance().close();
        }else{
                try {
                    readHisDay(currentRead, info, dateEnd);
                } catch (IOException e) {
                    Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                }

                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead, info);
                TekDB.getInstance().close();
        }
        if (currentRead.TekDataPos < maxRead)
            return (false);

        // 計算平均值
        int wVol = 0;
        int wPrice = 0;

        // Each average is set when the loop reaches that count's last index. With counts 5 and 20,
        // price is set at j=4 from 5 closes and volume at j=19 from 20 volumes. A count of 0 or
        // less never matches j, so nothing is divided by it and that output stays at its initial
        // value.
        for (int j=0;  j<Math.min(maxRead, currentRead.TekDataPos); j++) {
            if (j < CaptainRead1) {
                wPrice += currentRead.TekDataPtr[j].StkClose;
            }
            if (j < CaptainRead2) {
                wVol += currentRead.TekDataPtr[j].StkVol;
            }
            if (j == (CaptainRead1-1))
                read.avg10DayPrice  = wPrice / CaptainRead1;
            if (j == (CaptainRead2-1))
                read.avg1MonthVol  = wVol / CaptainRead2;
        }
        return (true);
    }


    public  boolean TekDataReadAtomHighLow(TEK_STK_DATA_ATOM_PLUS read) {
        if (debug){
            Log.e(logTag, "TekDataReadAtomHighLow");
        }
        read.near52WeekHigh = Integer.MIN_VALUE;
        read.near52WeekLow = Integer.MIN_VALUE;

        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = TechService2Service(read.byService);
        info.StockSeq = read.stockSeq;
        client.GetStkNameInfo(info);

        int mTradDateVal = client.GetTradeDate(info.ServiceID, read.stockSeq);
        int mTechDateVal = DateConvert.DateToDays(mTradDateVal);

        currentRead.initialize();
        // This asks for 52 records, starting from the Monday that computeWeekStartDate finds.
        currentRead.TekDataNum = 52;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)read.stockSeq;
        currentRead.byService = read.byService;
        currentRead.OptionType = (byte)read.optionType;
        currentRead.TekPeriod = 1;
        currentRead.TekDateStart = computeWeekStartDate();
        currentRead.TekDateEnd = -1;

        short mTradPos = 0;

        // these services are read from TekDBFuture
        if (read.byService == 29 ||
                read.byService == 28 ||
                read.byService == 30 ||
                read.byService == 17 ||
                read.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead, info);
            TekDBFuture.getInstance().close();
            mTradPos = currentRead.TekDataPos;
        }else{
                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead, info);
                TekDB.getInstance().close();
                mTradPos = currentRead.TekDataPos;

                if(debug){
                    if( mTradPos > 0)
                        Log.e(logTag, String.format(Locale.TRADITIONAL_CHINESE, "After TekDataReadDay..TotalCnt=%d,B=%d,E=%d", mTradPos, mGET_DATE(currentRead.TekDataPtr[0]), mGET_DATE(currentRead.TekDataPtr[mTradPos-1])));
                }

                // When TekDB returns fewer than TekDataNum records, the count from readHisDay
                // replaces mTradPos. If readHisDay throws, the TekDB count is kept.
                if(mTradPos < currentRead.TekDataNum){
                    try {
                        mTradPos = readHisDay(currentRead, info, mTechDateVal);
                    } catch (IOException e) {
                        Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                    }
                }else if(dataFile != null && mTradPos == currentRead.TekDataNum){
                    int[] dates = new int[2];
                    if(ReadHisBoundsDate(currentRead.TekDataSeq, currentRead.TekPeriod, dates)){
                        int dateEnd = mGET_DATE(currentRead.TekDataPtr[mTradPos-1]);
                        if(dates[0] >= dateEnd){
                            int dateStart = mGET_DATE(currentRead.TekDataPtr[0]);
                            if(dates[1] <= dateStart){
                                try {
                                    mTradPos = readHisDay(currentRead, info, mTechDateVal);
                                } catch (IOException e) {
                                    Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                                }
                            }
                        }
                    }
                }
       }

        // A count of 0 returns false, and both outputs stay at Integer.MIN_VALUE.
        if (mTradPos <= 0)
            return (false);

        // 計算最高最低價
        read.near52WeekHigh = 0;
        read.near52WeekLow = 999999;
        for (int j=0;  j<mTradPos;  j++)
        {
            if (currentRead.TekDataPtr[j].StkHigh  > read.near52WeekHigh)
                read.near52WeekHigh = currentRead.TekDataPtr[j].StkHigh;
            if (currentRead.TekDataPtr[j].StkLow  < read.near52WeekLow)
                read.near52WeekLow = currentRead.TekDataPtr[j].StkLow;
        }
        return (true);
    }

    /**
     * Returns a yyyymmdd date that is a Monday. On Sunday it uses the next day minus 52 weeks, and
     * on Monday it uses today minus 52 weeks. On other days it goes back to this week's Monday
     * (Monday is 2, so Wednesday, which is 4, goes back 2 days) and then 51 weeks.
     */
    private int computeWeekStartDate(){
        int dOfW;
        int mTradDateVal = 0;
        Calendar c = Calendar.getInstance();

        dOfW = c.get(Calendar.DAY_OF_WEEK);
        if (dOfW == Calendar.SUNDAY)
        {
            c.add(Calendar.DATE, 1);
            c.add(Calendar.WEEK_OF_YEAR, -52);
        }
        else if (dOfW == Calendar.MONDAY)
        {
            c.add(Calendar.WEEK_OF_YEAR, -52);
        }
        else{
            c.add(Calendar.DATE, -(dOfW -2));
            c.add(Calendar.WEEK_OF_YEAR, -51);
        }

        // Calendar.MONTH counts from 0, so 1 is added. For example, 15 March 2024 gives 20240315.
        mTradDateVal = c.get(Calendar.YEAR)*10000 + (c.get(Calendar.MONTH)+1)*100 + c.get(Calendar.DAY_OF_MONTH);

        return mTradDateVal;
    }


    /**
     * This reads only the single newest record and returns true when its date differs from
     * StkLastDate. pYData must hold at least one entry.
     */
    public boolean CheckNeedSupply(TEK_STK_YESTERDAY_READ YesTekData, int nYes, STOCK_NAME_INFO stk_name_info, int nReadPeriod){
        int iStockSeq = YesTekData.pYData[0].TekDataSeq;
        byte byService = YesTekData.byService;
        currentRead.initialize();
        currentRead.TekDataNum = 1;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)iStockSeq;
        currentRead.byService = byService;
        currentRead.OptionType = YesTekData.pYData[0].OptionType;
        currentRead.TekPeriod = (short)nReadPeriod;
        currentRead.TekDateStart = 0;
        currentRead.TekDateEnd = -1;
        // these services are read from TekDBFuture
        if (currentRead.byService == 29 ||
                currentRead.byService == 28 ||
                currentRead.byService == 30 ||
                currentRead.byService == 17 ||
                currentRead.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead,stk_name_info);
            TekDBFuture.getInstance().close();
        }else{
                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead,stk_name_info);
                TekDB.getInstance().close();
        }
        int dateEnd ;
        dateEnd = mGET_DATE(currentRead.TekDataPtr[0]);

        if (YesTekData.pYData[0].StkLastDate != dateEnd)
            return true;
        return false;
    }

    /**
     * Fields are copied into the objects already in des, not into new ones. Every des entry in the
     * range must be non-null, and both ranges must lie inside their arrays.
     */
    private void copyData(TEK_STK_DATA[] src, int iStart , TEK_STK_DATA[] des, int iDestStart,  int iLength){
        int iDes = iDestStart;
         for(int i=iStart; i<(iStart+iLength); i++){
             des[iDes].StkYear = src[i].StkYear;
             des[iDes].StkMonth = src[i].StkMonth;
             des[iDes].StkDay = src[i].StkDay;
             des[iDes].StkHour = src[i].StkHour;
             des[iDes].StkMin = src[i].StkMin;
             des[iDes].StkOpen = src[i].StkOpen;
             des[iDes].StkHigh = src[i].StkHigh;
             des[iDes].StkLow = src[i].StkLow;
             des[iDes].StkClose = src[i].StkClose;
             des[iDes].StkVol = src[i].StkVol;
             iDes ++;
         }
    }

    private static TEK_STK_DATA_READ_ALL cachedReadAll = null;
    private static String cachedPath;

    /**
     * This works only after a read-all has set cachedReadAll. Otherwise, or when the cache holds
     * no records, it returns null.
     */
    public static TEK_STK_DATA[] getCache(int startDate, int startTime,
                                          int endDate, int endTime){
        if(cachedReadAll == null) {
            KernelLog.e("DevUser", "技術分析: 要取得快取資料請先讀取全部(ReadAll)!!");
            return null;
        }

        ArrayList<TEK_STK_DATA> list = new ArrayList<TEK_STK_DATA>(cachedReadAll.TekDataPtr);
        if(list.size() > 0){
            // The cached list is copied before sorting, so the cache order is left unchanged. The
            // sort is ascending by date and time, with zero dates placed last.
            Collections.sort(list, new CompTekDate(true, true));
        }else{
            return null;
        }

        // Periods outside 0 to 2 also compare hour and minute, while periods 0 to 2 compare by
        // date only.
        boolean useTech = (cachedReadAll.TekPeriod < 0 ||
                cachedReadAll.TekPeriod > 2)? true : false;

        CompBinary comp = new CompBinary(useTech);
        TEK_STK_DATA sd = new TEK_STK_DATA();
        // The year is stored as an offset from 1989, so 2024 is stored as 35.
        sd.StkYear = (byte)((startDate/10000) - 1989);
        sd.StkMonth = (byte)((startDate%10000)/100);
        sd.StkDay = (byte)(startDate%100);
        sd.StkHour = (byte)(startTime/100);
        sd.StkMin = (byte) (startTime%100);
        int startIndex = Collections.binarySearch(list, sd, comp);

        sd.StkYear = (byte)((endDate/10000) - 1989);
        sd.StkMonth = (byte)((endDate%10000)/100);
        sd.StkDay = (byte)(endDate%100);
        sd.StkHour = (byte)(endTime/100);
        sd.StkMin = (byte) (endTime%100);
        int endIndex = Collections.binarySearch(list, sd, comp);
        // A key that is not found exactly falls back to the first record for the start or the last
        // record for the end, not to the nearest record.
        if(startIndex<0) startIndex = 0;
        if(endIndex <0 || endIndex>=list.size()) endIndex = list.size()-1;

        // When start comes after end the result is null, not an empty array.
        if(startIndex > endIndex) return null;

        ArrayList<TEK_STK_DATA> subs = new ArrayList<TEK_STK_DATA>( list.subList(startIndex, endIndex+1));
        return subs.toArray(new TEK_STK_DATA[subs.size()]);
    }

    public static class CompBinary implements Comparator<Object>{
    	boolean useTime = true;
        public CompBinary(boolean useTime){
        	this.useTime = useTime;
        }

        public int compare(Object s1, Object s2){
            TEK_STK_DATA sd1 = (TEK_STK_DATA)s1;
            TEK_STK_DATA sd2 = (TEK_STK_DATA)s2;
            int d1 = (int) mGET_DATE(sd1);
            int d2 = (int) mGET_DATE(sd2);
            int t1=0, t2=0;
            if(useTime){
            	t1 = (int) (sd1.StkHour*100+sd1.StkMin);
            	t2 = (int) (sd2.StkHour*100+sd2.StkMin);
            }
            if (d1 < d2)
                return -1;
            else if (d1 > d2)
                return 1;
            else if(t1 < t2){
            	return -1;
            }else if(t1 > t2){
            	return 1;
            }

            return 0;
        }
    }

    public static class CompTekDate implements Comparator<Object> {
        /**
         * A zero date always sorts after any non-zero date whatever the sign, so empty records
         * stay at the end in either direction.
         */
        int sign = 1;  // +1: ascending
        boolean checkTime = false;

        public CompTekDate(boolean checkTime, boolean seen){
            sign = (seen)? +1 : -1;
            this.checkTime = checkTime;
        }
        void configure(boolean checkTime, boolean seen){
            sign = (seen)? +1 : -1;
            this.checkTime = checkTime;
        }
        public int compare(Object s1, Object s2) {
            TEK_STK_DATA sd1 = (TEK_STK_DATA)s1;
            TEK_STK_DATA sd2 = (TEK_STK_DATA)s2;
            int d1 = (int) mGET_DATE(sd1);
            int d2 = (int) mGET_DATE(sd2);
            if (d1==0 && d2== 0)
                return 0;
            if (d1==0)
                return 1;
            if (d2==0)
                return -1;
            if (d1 < d2)
                return -1*sign;
            if(d1> d2){
                return 1*sign;
            }
            if(!checkTime){
                return 0;
            }
            int t1 = sd1.StkHour*100 + sd1.StkMin;
            int t2 = sd2.StkHour*100 + sd2.StkMin;
            if(t1 < t2){
                return -1*sign;
            }else if(t1 > t2){
                return 1*sign;
            }
            return 0;
        }
    }

    /**
     * Any service not listed maps to 0.
     */
    public static byte TechService2Service(int service){
        switch(service){
            case 16:
                return 1;
            case 17:
                return 11;
            case 18:
                return 12;
            case 19:
                return 5;
            case 28:
                return 2;
            case 29:
                return 6;
            case 30:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Any service not listed has a limit of 0.
     */
    private short getServiceLimit(byte service){
        switch(service){
            case 16:
            case 17:
                return 32767;
            case 18:
                return 4000;
            case 19:
                return 4096;
            case 28:
                return 16384;
            case 29:
                return 32767;
            case 30:
                return 16384;
            default:
                return 0;
        }
    }

    private  class SupplyState{
        byte service;
        byte period;
        boolean mergePeriod;
        byte minute;
        short count;
        int offset;
        long timestamp;
    }
}
