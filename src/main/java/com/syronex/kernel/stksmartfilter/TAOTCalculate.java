/*
 * Runs technical-indicator calculations on a stock's price bars and hands the results back as int
 * or float series. Most Cal methods get their bars in one of two ways: from caller records, which
 * fillDataArray converts into 720 fresh TEK_STK_DATA slots, or from TekKline.getCache for a
 * service, sequence and date range. They then set scale, divisor and dataCount and pass the bars
 * to the shared SmtIndicator, which was given the seven 720-entry int rows and the 720-entry long
 * array at construction. CalMargin fills row 0 itself, and CalUserDefine and CalStockPressure read
 * their own data. Afterwards GetCalValueCnt with GetCalValue or GetCalValueDirectly, or the X
 * getters for the long array, read the rows back using the scaling left by the last calculation,
 * so reads must follow the Cal call they belong to.
 */
package com.syronex.kernel.stksmartfilter;

import android.content.Context;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockafterservicedata.DateConvert;
import com.syronex.kernel.stockafterservicedata.TekKline;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * State is shared across calls: Cal methods replace scale, divisor or dataCount as they run, so an
 * instance only describes the calculation run last, and earlier results must be read before the
 * next one starts.
 */
public class TAOTCalculate 
{
    /**
     * Seven backing int arrays of 720 entries each, allocated once in the constructor and not
     * reallocated afterwards.
     */
    private int [][] buffers = new int [7][];
    /**
     * Holds the same array objects as buffers. This is the reference handed to the indicator and
     * to SmtFind and the one every getter reads: iArrayNo 0 to 6 selects a row, and
     * Integer.MIN_VALUE marks an empty entry.
     */
    private int [][] values = new int[7][];
    /**
     * Long-valued series of 720 entries, read by GetCalValueX and getValidRangeX; an entry equal
     * to Integer.MIN_VALUE, widened to long, counts as empty.
     */
    private long [] longValues = new long[720];
    /**
     * Multiplier the stored ints carry relative to real values. The float getters divide through
     * divisor, and a scale of 0 makes them report every entry as empty.
     */
    private int scale;
    /**
     * Number of meaningful entries counted from index 0. -1 means no count is known, in which case
     * the valid-range helpers find the last non-empty entry by scanning instead.
     */
    private int dataCount;
    /**
     * What the float getters divide by. Cal methods set it equal to scale, except CalMACD and
     * CalPUBU, which keep it at 100 or more, and CalUserDefine, whose later scale change leaves it
     * at 100.
     */
    private int divisor;
    /**
     * Shared calculator that each indicator method feeds with bars; it receives values and
     * longValues once, in the constructor.
     */
    private SmtIndicator indicator;
    
    public TAOTCalculate()
    {
        // Allocates seven rows, matching the 7 passed to Init and the 0 to 6 range the getters
        // accept.
        for(int i=0;i<7;i++)
        {
            buffers[i] = new int[720];
            // values[i] and buffers[i] are the same array, so writes through either are visible
            // through both.
            values[i] = buffers[i];
        }
        scale = 1;
        // Starts at -1 so that a count read before any calculation scans the buffers rather than
        // assuming a length.
        dataCount = -1;
        divisor = scale;
        indicator = new SmtIndicator();
        // Hands over the exact arrays the getters read, so values and longValues must not be
        // reassigned after this call.
        indicator.Init(values, 7, longValues);
    }
    
    /**
     * Copies the first iCount caller records into data, converting the date and OHLCV fields to
     * TEK_STK_DATA form. Both arrays need at least iCount entries; slots past iCount are left as
     * they were. Always returns true.
     */
    private boolean fillDataArray(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, TEK_STK_DATA [] data, int iCount)
    {
        for (int i=0;i<iCount;++i)
        {
            StkSmartDef.AWSTIU_DATA_FMT df = DataFmt[i];
            TEK_STK_DATA d = data[i];
            if (d == null)
                d = new TEK_STK_DATA();
            // The year is rebuilt from two parts as high*128 + low and stored as an offset from
            // 1989 in a byte: high 15 and low 88 give 2008, stored as 19. Offsets above 127 wrap
            // negative in the byte cast.
            d.StkYear = (byte)(df.dataDate.yyHigh * 128 + df.dataDate.yyLow - 1989);
            d.StkMonth = df.dataDate.mm;
            d.StkDay = df.dataDate.dd;
            // Prices and volume are narrowed to int by cast, so a source value outside the int
            // range does not survive the conversion.
            d.StkOpen = (int)df.ulopenPrice;
            d.StkHigh = (int)df.ulhighPrice;
            d.StkLow = (int)df.ullowPrice;
            d.StkClose = (int)df.ulclosePrice;
            d.StkVol = (int)df.ulvolume;
        }
        return true;
    }
    // 直接取出技術線資料到dst中(指定原始放大倍數的數值)
    // 指標資料基本上是按照日期順序排放指標, 這章主要是完全直接將指標的值搬到dst中
    // iArrayNo: 指標代號
    // dst: 指標值, 用int方式放入dst
    // iCount: 要取得的資料筆數(從第一筆開始)
    // return: 實際總共取得的指標筆數
    public int GetCalValueDirectly(int iArrayNo, int [] dst, int iCount)
    {
        // Array numbers outside 0 to 6 return 0 without touching dst. Unlike GetCalValue, this
        // copies from index 0 rather than from the first non-empty entry and applies no scaling,
        // so iCount must not exceed 720 or dst.length.
        if (iArrayNo >= 0 && iArrayNo < 7)
        {
            int [] pSrc = values[iArrayNo];
            for (int i=0;i<iCount; ++i)
            {
                // A zero scale turns every entry into Integer.MIN_VALUE, the same marker used for
                // empty source entries.
                if (pSrc[i] != Integer.MIN_VALUE && scale != 0)
                    dst[i] = pSrc[i];
                else
                    dst[i] = Integer.MIN_VALUE;
            }
            // Returns iCount as given, empty entries included, not the number of valid values.
            return iCount;
        }
        return 0;
    }
    // 取得技術線資料到dst中
    // iArrayNo 指標代號
    // dst 指標值, 用float方式放入dst
    // iCount 要取得的資料筆數, GetCalValueCnt 會傳回總指標筆數, 如果iCount大於該數, 則只取得指標筆數
    // return 實際總共取得的float指標筆數
    public int GetCalValue(int iArrayNo, float [] dst, int iCount)
    {
        // Out-of-range array numbers return 0. The copy starts at the first non-empty entry found
        // by getValidRange, so dst[0] matches buffer index range[0], not index 0.
        if (iArrayNo >= 0 && iArrayNo < 7)
        {
            int [] range = new int [2];
            // range receives the start and end indexes of the valid span; iNum is end - start + 1.
            int iNum = getValidRange(iArrayNo, range);
            if (iNum == 0)
                return 0;
            // The copy length is capped by the span. Example: with iNum 50, iCount 20 copies 20
            // entries, while iCount 80 is cut to 50.
            if (iCount < iNum)
                range[1] = range[0]+iCount-1;
            else
                iCount = iNum;
            int [] d = values[iArrayNo];
            for (int i=0;i<iCount;++i)
            {
                // Non-empty entries are divided by divisor unless scale and divisor are both 1;
                // the inner branches agree whenever scale equals divisor. Example: RSI sets both
                // to 100, so raw 6543 becomes 65.43; CalMACD with scale 10 has divisor 100, so raw
                // 1234 becomes 12.34.
                if (d[range[0]+i] != Integer.MIN_VALUE && scale != 0) {
                    if (scale == 1)
                    {
                        if (scale == divisor)
                            dst[i] = d[range[0] + i];
                        else
                            dst[i] = (float)d[range[0] + i] / divisor;
                    }
                    else
                    {
                        if (scale == divisor)
                            dst[i] = (float)d[range[0] + i] / scale;
                        else
                            dst[i] = (float)d[range[0] + i] / divisor;
                    }
                }
                else
                    dst[i] = 3.40282E19F;
            }
            // Returns the possibly reduced count, which is how many dst slots were written.
            return iCount;
        }
        return 0;
    }
    // 取得指標筆數(頭尾資料不包含Empty), 接著GetCalValue或GetCalValueDirectly取指標資料
    // iArrayNo 指標代號
    // return 指標筆數
    public int GetCalValueCnt(int iArrayNo)
    {
        // Counts the valid span without copying. Call it after a Cal method and before GetCalValue
        // so that dst can be sized.
        int [] range = new int[2];
        range[0] = -1; range[1] = -1;
        return getValidRange(iArrayNo,range);
    }
    private int getValidRange(int iArrayNo, int [] range)
    {
        // An invalid array number gives 0 and leaves range untouched.
        if (iArrayNo >= 0 && iArrayNo < 7)
        {
            int i = 0;
            int [] d = values[iArrayNo];
            // Finds the first non-empty index by scanning forward over all 720 entries.
            for (i=0;i<720;++i) {
                if (d[i] != Integer.MIN_VALUE)
                    break;
            }
            // A row with no non-empty entry gets start -1 while end stays -2, so the returned
            // count is -2 - (-1) + 1 = 0.
            int start = i<720?i:-1;
            int end = -2;
            if (start != -1)
            {
                // Without a known dataCount, the end is the last non-empty index, found by
                // scanning back towards start.
                if (dataCount == -1)
                {
                    for (i=719;i>=start;--i) {
                        if (d[i] != Integer.MIN_VALUE)
                            break;
                    }
                    end = i;
                }
                else
                {
                    // With a known dataCount, the end is fixed at dataCount-1 whatever the row
                    // holds there, so empty entries inside the span are counted. If the count ends
                    // before the first value, end is lifted to start. Example: start 5 with
                    // dataCount 30 gives 5..29 (count 25); dataCount 3 gives 5..5 (count 1).
                    end = dataCount-1;
                    if (end < start)
                        end = start;
                }
            }
            if (range != null)
            {
                range[0] = start;
                range[1] = end;
            }
            // Span length including both ends.
            return end-start+1;
        }
        return 0;
    }

    // 取得大盤合成量資料到dst中
    // dst 指標值, 用float方式放入dst
    // iCount 要取得的資料筆數, GetCalValueCntX 會傳回總指標筆數, 如果iCount大於該數, 則只取得指標筆數
    // return 實際總共取得的float指標筆數
    public int GetCalValueX(float [] dst, int iCount)
    {
        // Same truncation, offset and scaling rules as GetCalValue, but reading longValues. Each
        // long is converted to float, which keeps only about seven significant digits.
        int [] range = new int[2];
        int iNum = getValidRangeX(range);
        if (iNum == 0)
            return 0;
        if (iCount < iNum)
            range[1] = range[0]+iCount-1;
        else
            iCount = iNum;
        long [] d = longValues;
        for (int i=0;i<iCount;++i)
        {
            // The long entry is compared with Integer.MIN_VALUE widened to long, so only that
            // exact value counts as empty.
            if (d[range[0] + i] != Integer.MIN_VALUE && scale != 0) {
                if (scale == 1)
                {
                    if (scale == divisor)
                        dst[i] = d[range[0] + i];
                    else
                        dst[i] = (float)d[range[0] + i] / divisor;
                }
                else
                {
                    if (scale == divisor)
                        dst[i] = (float)d[range[0] + i] / scale;
                    else
                        dst[i] = (float)d[range[0] + i] / divisor;
                }
            }
            else
                dst[i] = 3.40282E19F;
        }
        return iCount;
    }

    // 取得大盤合成量指標筆數(頭尾資料不包含Empty)
    // return 指標筆數
    public int GetCalValueCntX(int iArrayNo)
    {
        // Same counting rule as GetCalValueCnt, applied to longValues.
        int [] range = new int[2];
        range[0] = -1; range[1] = -1;
        return getValidRangeX(range);
    }
    /**
     * Mirrors getValidRange for longValues, including the dataCount rule and the 0 result for an
     * all-empty array; here there is no array number to check.
     */
    private int getValidRangeX(int [] range)
    {
        int i = 0;
        long [] d = longValues;
        for (i=0;i<720;++i) {
            if (d[i] != Integer.MIN_VALUE)
                break;
        }
        int start = i<720?i:-1;
        int end = -2;
        if (start != -1)
        {
            if (dataCount == -1)
            {
                for (i=719;i>=start;--i) {
                    if (d[i] != Integer.MIN_VALUE)
                        break;
                }
                end = i;
            }
            else
            {
                end = dataCount-1;
                if (end < start)
                    end = start;
            }
        }
        if (range != null)
        {
            range[0] = start;
            range[1] = end;
        }
        return end-start+1;
    }
    /**
     * Array form: converts DataFmt into 720 fresh bars, then passes the window start
     * iCount-iAvgDay+1 (100 bars and 20 days give 81). iDot becomes the output scale.
     */
    public boolean CalAverage (StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iAvgDay, int iDot)
    {
        if (DataFmt == null)
            return false;
        scale = iDot;
        // dataCount comes from the caller's count, so GetCalValueCnt later reports a span ending
        // at index iCount-1.
        dataCount = iCount;
        divisor = scale;
        // InitBuff is called before the bars are filled. Its first argument differs by indicator
        // (1, 2, 3 or 6 in this class), while 0 to 719 always covers the whole row.
        indicator.InitBuff(1, 0, 719);
        // Fresh objects fill all 720 slots, so slots past iCount hold default-constructed bars.
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.PriceMA(data, iCount, iCount-iAvgDay+1, iAvgDay);
    }
    /**
     * Cache form: bars come from TekKline.getCache for a service, sequence and date range. scale
     * and divisor change before the null check, so on a cache miss the method returns false with
     * the new scale but the previous call's dataCount.
     */
    public boolean CalAverage (int iService, int iSeq, int iStartYMD, int iEndYMD, int iAvgDay, int iDot)
    {
        scale = iDot;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        // The count is capped at 720, the row length, even when the cache returns more bars.
        dataCount = Math.min(data.length, 720);
        // The start index follows the array form's rule, measured from the capped count.
        return indicator.PriceMA(data, dataCount, dataCount-iAvgDay+1, iAvgDay);
    }
    /**
     * Volumes are kept unscaled: scale and divisor are 1, so GetCalValue returns raw values.
     */
    public boolean CalVolumeAve (StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iAvgDay)
    {
        if (DataFmt == null)
            return false;
        scale = 1;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.VolumeMA(data, iCount, iCount-iAvgDay+1, iAvgDay);
    }
    // 大盤合成量輔助線
    public boolean CalVolumeAveX (int iService, int iSeq, int iStartYMD, int iEndYMD, int iAvgDay)
    {
        // Same steps as the cache form of CalVolumeAve; only the indicator call (VolumeMAx)
        // differs.
        scale = 1;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.VolumeMAx(data, dataCount, dataCount-iAvgDay+1, iAvgDay);
    }
    /**
     * Array form of the X volume average; its setup is identical to CalVolumeAve, with VolumeMAx
     * as the call.
     */
    public boolean CalVolumeAveX (StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iAvgDay)
    {
        if (DataFmt == null)
            return false;
        scale = 1;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.VolumeMAx(data, iCount, iCount-iAvgDay+1, iAvgDay);
    }
    /**
     * Cache form of CalVolumeAve, with scale 1 and the start index dataCount-iAvgDay+1.
     */
    public boolean CalVolumeAve (int iService, int iSeq, int iStartYMD, int iEndYMD, int iAvgDay)
    {
        scale = 1;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.VolumeMA(data, dataCount, dataCount-iAvgDay+1, iAvgDay);
    }
    /**
     * Output is kept at scale 100, so float reads give two decimals. No start index is passed
     * here, only the bar count and the period.
     */
    public boolean CalRSI(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay)
    {
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Rsi(data, iCount, iDay);
    }
    /**
     * Cache form, with the same scale and arguments as the array form.
     */
    public boolean CalRSI(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Rsi(data, dataCount, iDay);
    }
    /**
     * Two-period form. The start index comes from the shorter period when iDay2 is positive,
     * otherwise from iDay1, and is passed one past that. Example: 100 bars with iDay1 10 and iDay2
     * 5 give 100-5+1 = 96; with iDay2 0 it is 100-10+1 = 91.
     */
    public boolean CalBias(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay1, int iDay2)
    {
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        int iStart = 0;
        // When iDay2 is 0 or less, or larger than iDay1, the start comes from iDay1.
        if (iDay2 > 0 && iDay1 >= iDay2)
            iStart = iCount-iDay2;
        else
            iStart = iCount-iDay1;
        
        return indicator.Bias(data, iCount, iStart+1, iDay1, iDay2);
    }
    /**
     * Cache form that spells out the same start rule as nested branches and adds the +1 in a
     * separate step.
     */
    public boolean CalBias(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay1, int iDay2)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        int iStart = 0;
        if (iDay2 > 0)
        {
            if (iDay1 >= iDay2)
                iStart = dataCount-iDay2;
            else
                iStart = dataCount-iDay1;
        }
        else
        {
            iStart = dataCount - iDay1;
        }
        iStart = iStart+1;
        return indicator.Bias(data, dataCount, iStart, iDay1, iDay2);
    }
    // (Justin) TEK_JUSTIN
    public boolean CalJustin(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDot)
    {
        // The caller's iDot becomes the scale and is also passed to the indicator; the bar count
        // is passed twice.
        if (DataFmt == null)
            return false;
        scale = iDot;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Justin(data, iCount, iCount, scale);
    }
    // (MACD) Moving Average Convergence Divergence
    public boolean CalMACD(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iFast, int iSlow, int iSignal, int iScaleTo)
    {
        // iScaleTo sets the scale, but divisor never goes below 100: scale 10 gives divisor 100,
        // while scale 1000 gives divisor 1000. Both go to Macd along with the three periods.
        if (DataFmt == null)
            return false;
        scale = iScaleTo;
        dataCount = iCount;
        if (scale < 100)
            divisor = 100;
        else
            divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Macd(data, iCount, iCount, iFast, iSlow, iSignal, scale, divisor);
    }
    /**
     * Cache form, with the same divisor floor of 100 as the array form.
     */
    public boolean CalMACD(int iService, int iSeq, int iStartYMD, int iEndYMD, int iFast, int iSlow, int iSignal, int iScaleTo)
    {
        scale = iScaleTo;
        if (scale < 100)
            divisor = 100;
        else
            divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Macd(data, dataCount, dataCount, iFast, iSlow, iSignal, scale, divisor);
    }
    // (KD) Stochastics KD
    public boolean CalKD(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iRsvDay, int iK, int iD, int iJ)
    {
        // Scale is fixed at 100; the RSV period and the three smoothing arguments go to the
        // indicator unchanged.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Kd(data, iCount, iRsvDay, iK, iD, iJ);
    }
    /**
     * Cache form of CalKD, with the same arguments.
     */
    public boolean CalKD(int iService, int iSeq, int iStartYMD, int iEndYMD, int iRsvDay, int iK, int iD, int iJ)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Kd(data, dataCount, iRsvDay, iK, iD, iJ);
    }
    // (PSY) Psychological Line
    public boolean CalPSY(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay1, int iDay2)
    {
        // The start index follows CalBias's rule but is passed without adding 1: 100 bars with
        // periods 10 and 5 pass 95.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        int iStart = 0;
        if (iDay2 > 0 && iDay1 >= iDay2)
            iStart = iCount-iDay2;
        else
            iStart = iCount-iDay1;
        return indicator.Psy(data, iCount, iStart, iDay1, iDay2);
    }
    /**
     * Cache form with the same start rule, again without the +1 that CalBias and CalPercentR add.
     */
    public boolean CalPSY(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay1, int iDay2)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        int iStart = 0;
        if (iDay2 > 0)
        {
            if (iDay1 >= iDay2)
                iStart = dataCount-iDay2;
            else
                iStart = dataCount-iDay1;
        }
        else
        {
            iStart = dataCount - iDay1;
        }
        return indicator.Psy(data, dataCount, iStart, iDay1, iDay2);
    }
    // (OBV) On Balance Volume
    // 不用放大倍數
    public boolean CalOBV(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount)
    {
        // Scale is 1, so the series is read back unscaled.
        if (DataFmt == null)
            return false;
        scale = 1;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Obv(data, iCount);
    }
    /**
     * Cache form of CalOBV, also unscaled.
     */
    public boolean CalOBV(int iService, int iSeq, int iStartYMD, int iEndYMD)
    {
        scale = 1;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Obv(data, dataCount);
    }
    // 大盤合成量得OBV
    public boolean CalOBVX(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount)
    {
        // Same setup as CalOBV; only the indicator call (Obvx) differs.
        if (DataFmt == null)
            return false;
        scale = 1;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Obvx(data, iCount);
    }
    /**
     * Cache form of CalOBVX.
     */
    public boolean CalOBVX(int iService, int iSeq, int iStartYMD, int iEndYMD)
    {
        scale = 1;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Obvx(data, dataCount);
    }
    // AR
    public boolean CalAR(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay)
    {
        // Scale is 100, and the window starts at iCount-iDay+1: 60 bars and 26 days start at 35.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Ar(data, iCount, iCount-iDay+1, iDay);
    }
    /**
     * Cache form of CalAR, with the start measured from the capped count.
     */
    public boolean CalAR(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Ar(data, dataCount, dataCount-iDay+1, iDay);
    }
    // BR
    public boolean CalBR(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay)
    {
        // Same setup and start rule as CalAR, calling Br instead.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Br(data, iCount, iCount-iDay+1, iDay);
    }
    /**
     * Cache form of CalBR.
     */
    public boolean CalBR(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(1, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Br(data, dataCount, dataCount-iDay+1, iDay);
    }
    // Williams' Percent R(R%)
    public boolean CalPercentR(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay1, int iDay2)
    {
        // The start index uses the CalBias rule, including the +1: 100 bars with periods 14 and 28
        // give 100-14+1 = 87.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        int iStart = 0;
        if (iDay2 > 0 && iDay1 >= iDay2)
            iStart = iCount-iDay2;
        else
            iStart = iCount-iDay1;
        return indicator.R(data, iCount, iStart+1, iDay1, iDay2);
    }
    /**
     * Cache form, with the same start rule and +1 as the array form.
     */
    public boolean CalPercentR(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay1, int iDay2)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        int iStart = 0;
        if (iDay2 > 0)
        {
            if (iDay1 >= iDay2)
                iStart = dataCount-iDay2;
            else
                iStart = dataCount-iDay1;
        }
        else
        {
            iStart = dataCount - iDay1;
        }
        iStart = iStart+1;
        return indicator.R(data, dataCount, iStart, iDay1, iDay2);
    }
    // Momentum MTM
    public boolean CalMTM(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay1, int iDay2, int iScaleTo)
    {
        // The start index uses only iDay1 (iCount-iDay1+1), though iDay2 is passed as well; the
        // scale comes from the caller.
        if (DataFmt == null)
            return false;
        scale = iScaleTo;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Mtm(data, iCount, iCount-iDay1+1, iDay1, iDay2);
    }
    
    /**
     * Cache form of CalMTM.
     */
    public boolean CalMTM(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay1, int iDay2, int iScaleTo)
    {
        scale = iScaleTo;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Mtm(data, dataCount, dataCount-iDay1+1, iDay1, iDay2);
    }
    // OSC
    public boolean CalOSC(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay1, int iDay2)
    {
        // Scale is 100, with the iDay1-based start index used by CalMTM.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Osc(data, iCount, iCount-iDay1+1, iDay1, iDay2);
    }
    /**
     * Cache form of CalOSC.
     */
    public boolean CalOSC(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay1, int iDay2)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(2, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Osc(data, dataCount, dataCount-iDay1+1, iDay1, iDay2);
    }
    // (DMI) DIRECTIONAL MOVEMENT INDEX
    public boolean CalDMI(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iCount, int iDay)
    {
        // Scale is 100; only the bar count and the period go to the indicator.
        if (DataFmt == null)
            return false;
        scale = 100;
        dataCount = iCount;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = new TEK_STK_DATA[720];
        for (int i=0;i<720;++i)
            data[i] = new TEK_STK_DATA();
        fillDataArray(DataFmt, data, iCount);
        return indicator.Dmi(data, iCount, iDay);
    }
    /**
     * Cache form of CalDMI.
     */
    public boolean CalDMI(int iService, int iSeq, int iStartYMD, int iEndYMD, int iDay)
    {
        scale = 100;
        divisor = scale;
        indicator.InitBuff(3, 0, 719);
        TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
        if (data == null)
            return false;
        dataCount = Math.min(data.length, 720);
        return indicator.Dmi(data, dataCount, iDay);
    }
/**
 * Shortcut that calls the full form with period 0, end time 2359 and bSupplyData false.
 */
public int CalUserDefine(Context context, int iStreamSeq, byte byService,
                        int iStkNo, int iOptionType, int iCount, boolean iProfile,
                        int iSTime, int iETime)
{
    return CalUserDefine(context, iStreamSeq, byService,
                        iStkNo, 0 /*iPeriod*/, iOptionType, iCount, iProfile,
                        iSTime, iETime, 2359, false);
}

/**
 * Same as the shortest form, but passes bSupplyData through.
 */
public int CalUserDefine(Context context, int iStreamSeq, byte byService,
                        int iStkNo, int iOptionType, int iCount, boolean iProfile, 
                        int iSTime, int iETime, boolean bSupplyData)
{
    return CalUserDefine(context, iStreamSeq, byService,
            iStkNo, 0 /*iPeriod*/, iOptionType, iCount, iProfile,
            iSTime, iETime, 2359, bSupplyData);
}
// 自訂指標
// byService 行情別(也是策略條件中的Field)
// iStkNo: 股號(原始序號方式)
// iOptionType 選擇權類型
// iCount 總共顯示幾天指標值
// iSTime: 自訂指標開始時間
// iETime: 自訂指標結束時間
// iEndTime: 自訂指標強制結束時間
// 回傳: SmtFind計算結果, 小於0表示失敗
public int CalUserDefine(Context context, int iStreamSeq, byte byService,
                        int iStkNo, int iPeriod, int iOptionType, int iCount, boolean iProfile, 
                        int iSTime, int iETime, int iEndTime, boolean bSupplyData)
{
    // Scale 100 and dataCount iCount are set first; if the lookup below finds the stock deleted,
    // this scale is what remains.
    scale = 100;
    dataCount = iCount;
    divisor = scale;
    // InitBuff prepares one row before SmtFind reads the condition data into values[0], with room
    // for 720 entries.
    indicator.InitBuff(1, 0, 719);
    SmtFind smtFind = new SmtFind(context, values);

    int iNum = smtFind.readConditionData(context, iStreamSeq, byService,
        (short)iStkNo, iPeriod, (byte)iOptionType, values[0], 720, 
        iCount, iProfile, iSTime, iETime, iEndTime, bSupplyData);
    // A negative result is returned unchanged and the scale stays at 100.
    if (iNum < 0)
    {
        return iNum;
    }
    STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
    StockNameInfo.ServiceID = byService;
    StockNameInfo.StockSeq = iStkNo;
    // Service 2 uses the option-specific name lookup; other services use the general one.
    if (byService == 2){
        RTStockNameInfo.GetOptionStockNameInfo(StockNameInfo);
    }
    else{
        RTStockNameInfo.GetStockNameInfo(StockNameInfo);
    }
    // For a deleted stock the calculation result is still returned; only the scale update is
    // skipped.
    if (StockNameInfo.StockName.StockDel == 1)
        return iNum;

    // 選擇權(ServiceID 2)以StockType取小數位, 其他以StockStep
    byte btScaleTo = StockNameInfo.ServiceID == 2?
                    StockNameInfo.StockName.StockType:StockNameInfo.StockName.StockStep;
    // For service 2 the scale is StockStep itself. Otherwise it is 10 raised to the decimal count
    // CStkStep gives for the step, so 2 decimals give 100. divisor is not updated here, so
    // GetCalValue keeps dividing by 100.
    scale = StockNameInfo.ServiceID == 2?
                    StockNameInfo.StockName.StockStep:
                    (int)Math.pow(10, CStkStep.StkGetDotNum(StockNameInfo.ServiceID, btScaleTo));
    return iNum;

}
// 依iMode將各筆BTLOUR資料換算後放入values[0]
public boolean CalMargin(StkSmartDef.BTLOUR_DATA_FMT [] DataFmt, int iCount, int iMode, boolean bDayRatio)
{
    // Rejects null and any array whose runtime class is not exactly BTLOUR_DATA_FMT[], then any
    // negative count. iCount must not exceed 720 or DataFmt.length, because each record is written
    // to values[0][i].
    if (DataFmt == null || !DataFmt.getClass().equals(StkSmartDef.BTLOUR_DATA_FMT[].class))
        return false;
    if (iCount < 0)
        return false;
    // Modes 1 to 8 keep scale 1; the switch below raises it for the ratio modes.
    scale = 1;
    dataCount = iCount;
    indicator.InitBuff(1, 0, 719);
    // Modes 9, 10, 11 and 14 store at scale 100, and modes 12 and 13 at 10000; GetCalValue divides
    // by the same amount when reading back.
    switch (iMode) {
        case 9:
        case 10:
        case 11:
        case 14:
            scale = 100;
            break;
        case 12:
        case 13:
            scale = 10000;
            break;
    }
    divisor = scale;

    // Each record produces the entry at its own index in values[0]; for non-empty records, modes
    // outside 1 to 14 write nothing.
    for(int i=0; i<iCount; i++)
    {
        StkSmartDef.BTLOUR_DATA_FMT df = DataFmt[i];
        int ulCOut = (int)df.ulCOut;
        int ulSOut = (int)df.ulSOut;
        int uloffset = (int)df.uloffset;
        int ulVolume = (int)df.ulVolume;
        int dwResult = 0;

        // A record whose ulCOut is Integer.MIN_VALUE is empty in every mode, whatever its other
        // fields hold.
        if(ulCOut == Integer.MIN_VALUE)
        {
            values[0][i] = Integer.MIN_VALUE;
            continue;
        }
        switch (iMode) {
            case 1:
                values[0][i] = ulCOut;
                break;
            case 2:
                values[0][i] = ulSOut;
                break;
            case 3:
                values[0][i] = uloffset;
                break;
            case 4:
            case 5:
                // Modes 4 and 5 store the change in ulCOut or ulSOut from the previous record. The
                // first record has no predecessor and stores 0. Example: ulCOut 500 after 420
                // stores 80.
                if (i==0)
                    dwResult = 0;
                else
                {
                    int dwPrev;
                    if (iMode==4)
                    {
                        dwPrev = (int)DataFmt[i-1].ulCOut;
                        dwResult = ulCOut - dwPrev;
                    }
                    else
                    {
                        dwPrev = (int)DataFmt[i-1].ulSOut;
                        dwResult = ulSOut - dwPrev;
                    }
                    // An empty previous value makes the change empty, rather than a difference
                    // taken against Integer.MIN_VALUE.
                    if (dwPrev == Integer.MIN_VALUE)
                        dwResult = Integer.MIN_VALUE;
                }
                values[0][i] = dwResult;
                break;
            case 6:
                // In day-ratio mode, modes 6 to 11, 13 and 14 are marked empty; only modes 1 to 5
                // and 12 produce values.
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = ulVolume - uloffset;
                break;
            case 7:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = ulCOut + ulSOut;
                break;
            case 8:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = ulCOut - ulSOut;
                break;
            // Modes 9 to 11, 13 and 14 store a LargeIntDivide result, which is read back through
            // the scale chosen above.
            case 9:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = indicator.LargeIntDivide(ulCOut, (int)df.ulCLimit);
                break;
            case 10:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = indicator.LargeIntDivide(ulSOut, (int)df.ulSLimit);
                break;
            case 11:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = indicator.LargeIntDivide(ulSOut, ulCOut);
                break;
            case 12:
                // Mode 12 is the only ratio kept in day-ratio mode, where a non-empty result is
                // divided by 10 with integer division: 2345 becomes 234.
                values[0][i] = indicator.LargeIntDivide(ulCOut, ulVolume);
                if (bDayRatio && values[0][i] != Integer.MIN_VALUE)
                    values[0][i] /= 10;
                break;
            case 13:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = indicator.LargeIntDivide(ulSOut, ulVolume);
                break;
            case 14:
                if (bDayRatio)
                    values[0][i] = Integer.MIN_VALUE;
                else
                    values[0][i] = indicator.LargeIntDivide(uloffset, ulVolume);
                break;
        }
    }
    return true;
}

// Alligator
public boolean CalAlligator(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iScale)
{
    // Uses the caller's scale; the indicator receives only the bars and their count.
    if (DataFmt == null)
        return false;

    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.alligator(data, iDataCount);
}

/**
 * Cache form of CalAlligator.
 */
public boolean CalAlligator(int iService, int iSeq, int iStartYMD, int iEndYMD, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.alligator(data, dataCount);
}
    
// Bollinger Bands
public boolean CalBBands(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iMALen, float Mdev, float Udev, int iScale)
{
    // iMALen and the two float deviations pass straight to the indicator; the scale comes from
    // iScale.
    if (DataFmt == null)
        return false;

    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.bollingerBands(data, iDataCount, iMALen, Mdev, Udev);
}

/**
 * Cache form of CalBBands.
 */
public boolean CalBBands(int iService, int iSeq, int iStartYMD, int iEndYMD, int iMALen, float Mdev, float Udev, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.bollingerBands(data, dataCount, iMALen, Mdev, Udev);
}
    
// Parabolic SAR(拋物線指標)
public boolean CalSAR(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iArrayLen, float fAcceleration, float fAccelLimit, int iScale)
{
    // iArrayLen, the acceleration step and its limit go to the indicator unchanged; the scale
    // comes from iScale.
    if (DataFmt == null)
        return false;

    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.parabolicSar(data, iDataCount, iArrayLen, fAcceleration, fAccelLimit);
}
/**
 * Cache form of CalSAR.
 */
public boolean CalSAR(int iService, int iSeq, int iStartYMD, int iEndYMD, int iArrayLen, float fAcceleration, float fAccelLimit, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.parabolicSar(data, dataCount, iArrayLen, fAcceleration, fAccelLimit);
}
    
// CDP(逆勢操作指標)
public boolean CalCDP(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iScale)
{
    // Uses the caller's scale; only the bars and their count reach the indicator.
    if (DataFmt == null)
        return false;

    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.CDP(data, iDataCount);
}
/**
 * Cache form of CalCDP.
 */
public boolean CalCDP(int iService, int iSeq, int iStartYMD, int iEndYMD, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.CDP(data, dataCount);
}
         
// Commodity Channel Index(順勢操作指標)
public boolean CalCCI(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iLen, int iAvgLen, int iDataCount)
{
    // Output is unscaled (scale 1). The argument order puts iLen and iAvgLen before the bar count,
    // and the indicator call keeps that order.
    if (DataFmt == null)
        return false;

    scale = 1;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.CCI(data, iLen, iAvgLen, iDataCount);
}
/**
 * Cache form of CalCCI, passing the capped count last.
 */
public boolean CalCCI(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen, int iAvgLen)
{
    scale = 1;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.CCI(data, iLen, iAvgLen, dataCount);
}
       
// VR(成交量比率指標)
public boolean CalVR(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iLen, int iDataCount)
{
    // Scale is 1; as with CalCCI, the length comes before the bar count.
    if (DataFmt == null)
        return false;

    scale = 1;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.VR(data, iLen, iDataCount);
}
/**
 * Cache form of CalVR.
 */
public boolean CalVR(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen)
{
    scale = 1;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.VR(data, iLen, dataCount);
}
// 大盤合成量得VR
public boolean CalVRX(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iLen, int iDataCount)
{
    // Same as CalVR except for the VRx call.
    if (DataFmt == null)
        return false;

    scale = 1;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.VRx(data, iLen, iDataCount);
}
/**
 * Cache form of CalVRX.
 */
public boolean CalVRX(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen)
{
    scale = 1;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.VRx(data, iLen, dataCount);
}
    
// KDJ
public boolean CalKDJ(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen, int smoothK, int smoothD, int smoothJ)
{
    // Convenience form that passes offset 0.
    return CalKDJ(DataFmt, iDataCount, iLen, 0, smoothK, smoothD, smoothJ);
}
/**
 * DataFmt must be non-null with at least iDataCount entries, because this form goes straight to
 * fillDataArray; the scale is fixed at 100.
 */
public boolean CalKDJ(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen, int offset, int smoothK, int smoothD, int smoothJ)
{
    scale = 100;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.KDJ(data, iDataCount, iLen, offset, smoothK, smoothD, smoothJ);
}
/**
 * Cache form of CalKDJ, with the offset supplied by the caller.
 */
public boolean CalKDJ(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen, int offset, int smoothK, int smoothD, int smoothJ)
{
    scale = 100;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.KDJ(data, dataCount, iLen, offset, smoothK, smoothD, smoothJ);
}
    
// BBI
public boolean CalBBI(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int p1, int p2, int p3, int p4, int iScale)
{
    // Uses the caller's scale, and the four periods go to the indicator unchanged; DataFmt must be
    // non-null.
    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.BBI(data, iDataCount, p1, p2, p3, p4);
}

/**
 * Cache form of CalBBI.
 */
public boolean CalBBI(int iService, int iSeq, int iStartYMD, int iEndYMD, int p1, int p2, int p3, int p4, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.BBI(data, dataCount, p1, p2, p3, p4);
}
        
// Fast K Fast D
public boolean CalFastKD(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen, int smooth)
{
    // Shortcut that passes k 0.
    return CalFastKD(DataFmt, iDataCount, iLen, 0, smooth);
}
/**
 * Cache shortcut that passes k 0.
 */
public boolean CalFastKD(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen, int smooth)
{
    return CalFastKD(iService, iSeq, iStartYMD, iEndYMD, iLen, 0, smooth);
}
/**
 * Scale is 100; DataFmt must be non-null with at least iDataCount entries.
 */
public boolean CalFastKD(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen, int k, int smooth)
{
    scale = 100;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.FastKD(data, iDataCount, iLen, k, smooth);
}
/**
 * Cache form of CalFastKD.
 */
public boolean CalFastKD(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen, int k, int smooth)
{
    scale = 100;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.FastKD(data, dataCount, iLen, k, smooth);
}
        
// ROC(Rate of Change)
public boolean CalROC(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen)
{
    // Scale is 100; DataFmt must be non-null with at least iDataCount entries.
    scale = 100;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.ROC(data, iDataCount, iLen);
}
/**
 * Cache form of CalROC.
 */
public boolean CalROC(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen)
{
    scale = 100;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.ROC(data, dataCount, iLen);
}
    
// Ease of movement(EMV)
public boolean CalEMV(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen)
{
    // Scale is 100; DataFmt must be non-null with at least iDataCount entries.
    scale = 100;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.EMV(data, iDataCount, iLen);
}
/**
 * Cache form of CalEMV.
 */
public boolean CalEMV(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen)
{
    scale = 100;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.EMV(data, dataCount, iLen);
}
    
// ACC(加速指標)
public boolean CalACC(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen, int iScale)
{
    // Uses the caller's scale, with InitBuff given 2.
    if (DataFmt == null)
        return false;
    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(2, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.ACC(data, iDataCount, iLen);
}
/**
 * Cache form of CalACC.
 */
public boolean CalACC(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(2, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.ACC(data, dataCount, iLen);
}
    
// MIKE
public boolean CalMIKE(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iLen, int iScale)
{
    // Uses the caller's scale, with InitBuff given 2, as in CalACC.
    if (DataFmt == null)
        return false;
    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(2, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.MIKE(data, iDataCount, iLen);
}
/**
 * Cache form of CalMIKE.
 */
public boolean CalMIKE(int iService, int iSeq, int iStartYMD, int iEndYMD, int iLen, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(2, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.MIKE(data, dataCount, iLen);
}
    
// PUBU
public boolean CalPUBU(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int N1, int N2, int N3, int N4, int MC1, int MC2, int iScale)
{
    // Same divisor floor as CalMACD: scale 1 gives divisor 100. InitBuff receives 6, the largest
    // value in this class, and both scale and divisor go to the indicator.
    if (DataFmt == null)
        return false;
    scale = iScale;
    dataCount = iDataCount;
    if (scale < 100)
        divisor = 100;
    else
        divisor = scale;
    indicator.InitBuff(6, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.PUBU(data, iDataCount, N1, N2, N3, N4, MC1, MC2, scale, divisor);
}
public boolean CalPUBU(int iService, int iSeq, int iStartYMD, int iEndYMD, int N1, int N2, int N3, int N4, int MC1, int MC2, int iScale)
{
    scale = iScale;
    // Math.max gives the same floor of 100 as the if/else in the array form.
    divisor = Math.max(scale, 100);
    indicator.InitBuff(6, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.PUBU(data, dataCount, N1, N2, N3, N4, MC1, MC2, scale, divisor);
}

// Three pass trend
public boolean CalThreePass(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, int iScale)
{
    // Uses the caller's scale; DataFmt must be non-null with at least iDataCount entries.
    scale = iScale;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.ThreePass(data, iDataCount);
}

/**
 * Cache form of CalThreePass.
 */
public boolean CalThreePass(int iService, int iSeq, int iStartYMD, int iEndYMD, int iScale)
{
    scale = iScale;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.ThreePass(data, dataCount);
}
    
// Stock Pressure
// 不直接傳Data Array, 直接取得
// 成功時回傳第一筆資料的日期, 否則回傳0
public int CalStockPressure(Context context,
                            byte byService,
                            short sStkNo,
                            byte byOptionType,
                            boolean isIntra,
                            boolean bSupplyData)
{
    // Reads its own data instead of taking an array: it looks up the stock name, reads up to 720
    // bars and the previous-day last date, then runs the calculation with the stored Bollinger and
    // SAR parameters. A deleted stock returns 0 before anything is read.
    STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
    StockNameInfo.ServiceID = byService;
    StockNameInfo.StockSeq = sStkNo;
    if (byService == 2){
        RTStockNameInfo.GetOptionStockNameInfo(StockNameInfo);
    }
    else{
        RTStockNameInfo.GetStockNameInfo(StockNameInfo);
    }
    if (StockNameInfo.StockName.StockDel == 1)
        return 0;
    // The end date stays -1 for intraday use. Otherwise it becomes the date one step before the
    // trade date, and a failed date lookup returns 0.
    int wEndDate = -1;
    if (!isIntra)
    {
        STOCK_DATA_TRADEDATE sdt = new STOCK_DATA_TRADEDATE();
        sdt.ServiceID = byService;
        sdt.StkSeq = sStkNo;
        if (RTStockDataInfo.GetStockDate(sdt))
            wEndDate = DateConvert.DateMove(sdt.wTradeDay, -1);
        else
            return 0;
    }

    TEK_STK_DATA_READ StkRead = new TEK_STK_DATA_READ();
    StkRead.byService = byService;
    StkRead.TekDataSeq = sStkNo;
    StkRead.OptionType = byOptionType;
    // Requests 720 bars from date 0 up to wEndDate with period 0; the count checked next is
    // whatever TekDataRead leaves in TekDataNum.
    StkRead.TekDataNum = 720;
    StkRead.TekDateStart = 0;
    StkRead.TekDateEnd = wEndDate;
    StkRead.TekPeriod = 0;
    StkRead.TekSupplyData = bSupplyData;
    TekDataAPI.TekDataRead(StkRead);
    // If no bars were read, the method returns 0.
    if (StkRead.TekDataNum <= 0) 
        return 0;
    
    TEK_STK_YESTERDAY_READ SYReadIn = new TEK_STK_YESTERDAY_READ();
    SYReadIn.byService = byService;
    SYReadIn.pYData[0].TekDataSeq = sStkNo;
    // Requests one stock's previous-day record to get its last date, which goes to the indicator
    // as wLastDate.
    SYReadIn.iCount = 1;
    TekDataAPI.TekDataYesterdayOHLCVRead(SYReadIn);
    int wLastDate = SYReadIn.pYData[0].StkLastDate;

    // The first bar's date is taken before sorting, so the return value reflects the read order,
    // not the sorted one.
    int dwFIsLastBar = TekKline.mGET_DATE(StkRead.TekDataPtr[0]);

    TekKline.CompTekDate comp = new TekKline.CompTekDate(true, true);
    // Sorts the bar pointers with TekKline's date comparator before the indicator sees them.
    Arrays.sort(StkRead.TekDataPtr, comp);
    
    StkSmartDef.TEK_PARA TekParam = new StkSmartDef.TEK_PARA();
    // Loads the technical parameters for profile 0; the Bollinger and SAR entries are stored as
    // integers and divided below.
    SmtFind.getTekParameter(context, 0, TekParam);
    
    byte btScaleTo = byService == 2?
                    StockNameInfo.StockName.StockType:StockNameInfo.StockName.StockStep;
    // The scale is 10 raised to the decimal count of the stock's step (or its type, for service
    // 2); divisor is set equal to it.
    scale = (int)Math.pow(10, CStkStep.StkGetDotNum(StockNameInfo.ServiceID, btScaleTo));

    // dataCount takes the number of bars actually read.
    dataCount = StkRead.TekDataNum;
    divisor = scale;
    indicator.InitBuff(1, 0, 719);
    // The Bollinger length is passed as stored, and its two deviations are divided by 10, so a
    // stored 20 becomes 2.0F. The first SAR entry is passed as stored, the second is divided by
    // 100 and the third by 10.
    if (indicator.StockPressure(byService, btScaleTo,
                        StkRead.TekDataPtr,
                        StkRead.TekDataPos,
                        TekParam.TekBBand[0],
                        TekParam.TekBBand[1]/10F,
                        TekParam.TekBBand[2]/10F,
                        TekParam.TekSAR[0],
                        TekParam.TekSAR[1]/100F,
                        TekParam.TekSAR[2]/10F,
                        wLastDate)) 
        return dwFIsLastBar;
    // 0 reports failure; a successful run returns the first bar's date.
    return 0;

}

// 趨勢種牛(Cowherd)
public boolean CalCowherd(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount)
{
    // Fixed 9-bar window starting at iDataCount-8 (50 bars start at 42), with scale 100; DataFmt
    // must be non-null.
    scale = 100;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(1, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.Cowherd(data, iDataCount, iDataCount-9+1, 9);
}

/**
 * Cache form with the same 9-bar window, measured from the capped count.
 */
public boolean CalCowherd(int iService, int iSeq, int iStartYMD, int iEndYMD)
{
    scale = 100;
    divisor = scale;
    indicator.InitBuff(1, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.Cowherd(data, dataCount, dataCount-9+1, 9);
}
    
// 趨勢織女(GirlWeaver)
public boolean CalGirlWeaver(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount)
{
    // Delegates to CalFastKD with length 14, smoothing 3 and k 0, so its output and scale are
    // those of CalFastKD.
    return CalFastKD(DataFmt, iDataCount, 14, 3);
}

/**
 * Cache form with the same fixed arguments: 14, k 0 and smoothing 3.
 */
public boolean CalGirlWeaver(int iService, int iSeq, int iStartYMD, int iEndYMD)
{
    return CalFastKD(iService, iSeq, iStartYMD, iEndYMD, 14, 0, 3);
}
      
// Back Testing
public boolean CalBackTesting(StkSmartDef.AWSTIU_DATA_FMT [] DataFmt, int iDataCount, ArrayList<Integer> iBuySellAct, int iPrice, int iVolume, int iVolUnit)
{
    // Scale is 100; the buy/sell action list and the price, volume and volume-unit arguments go to
    // the indicator unchanged. DataFmt must be non-null.
    scale = 100;
    dataCount = iDataCount;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = new TEK_STK_DATA[720];
    for (int i=0;i<720;++i)
        data[i] = new TEK_STK_DATA();
    fillDataArray(DataFmt, data, iDataCount);
    return indicator.BackTesting(data, iDataCount, iBuySellAct, iPrice, iVolume, iVolUnit);
}

/**
 * Cache form of CalBackTesting, with scale 100 and the capped bar count.
 */
public boolean CalBackTesting(int iService, int iSeq, int iStartYMD, int iEndYMD, ArrayList<Integer> iBuySellAct, int iPrice, int iVolume, int iVolUnit)
{
    scale = 100;
    divisor = scale;
    indicator.InitBuff(3, 0, 719);
    TEK_STK_DATA [] data = TekKline.getCache(iService, iSeq, iStartYMD, iEndYMD);
    if (data == null)
        return false;
    dataCount = Math.min(data.length, 720);
    return indicator.BackTesting(data, dataCount, iBuySellAct, iPrice, iVolume, iVolUnit);
}

}
