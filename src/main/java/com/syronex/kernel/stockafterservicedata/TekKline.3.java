package com.syronex.kernel.stockafterservicedata;
import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import java.util.Collections;
import java.util.Locale;

public class TekKline {

    private static String logTag = "TekKline";
    private boolean debug = false;

    private StockAfterServiceDataClient client = null;

    /**
     * Returns the number of bars left in a.TekDataPtr. Returns 0, after clearing cached data, when
     * the stock is deleted or its stored identity no longer matches.
     */
    public short TekDataReadAll(TEK_STK_DATA_READ_ALL a) {
        short result = 0;
        byte ServiceID = TechService2Service(a.byService);
        STOCK_NAME_INFO name = null;

        if (this.debug) {
            Log.e(logTag, "TekDataReadAll2(" + a.byService + "," + a.TekDataSeq + ")");
            Log.e(logTag, "Period=" + a.TekPeriod);
        }

        name = new STOCK_NAME_INFO();
        name.ServiceID = ServiceID;
        name.StockSeq = a.TekDataSeq;
        this.client.GetStkNameInfo(name);
        TEK_LINE_INFO ti = new TEK_LINE_INFO();
        ti.ServiceID = ServiceID;
        ti.StockSeq = a.TekDataSeq;
        ti.OptionType = a.OptionType;

        // Services 2, 3, 4, 6, 9, 10, 11 and 12 are kept in TekDBFuture. All others are kept in
        // TekDB. The same set is tested again below.
        if (ServiceID != 2 && ServiceID != 6 &&
                ServiceID != 10 && ServiceID != 9 &&
                ServiceID != 11 && ServiceID != 3 &&
                ServiceID != 12 && ServiceID != 4) {
            TekDB.getInstance().open();
            TekDB.getInstance().upsertLineInfo(ti, name, false);
            TekDB.getInstance().close();
        } else {
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadYData(a.byService, (a.OptionType == 1), name, ti);
            TekDBFuture.getInstance().close();
        }

        boolean IsClear = false;
        boolean IsChange = false;
        if (name.StockName.StockDel == 1)	//股票已刪除,清除股票快取資料
        {
            IsClear = true;
            IsChange = true;
        }
        else
        {
            if (ServiceID == 10 || ServiceID == 6 ||
                    ServiceID == 2 || ServiceID == 9 ||
                    ServiceID == 11 || ServiceID == 3 ||
                    ServiceID == 12 || ServiceID == 4)
            {
                TekDBFuture.getInstance().open();
                String StkID = String.valueOf(name.StockName.StockID);
                // Clears the stored files but leaves IsClear false, so the read continues instead
                // of returning early.
                if (ti.StockID.compareTo(StkID) != 0)
                {
                    IsClear = false;
                    TekDBFuture.getInstance().ClearFile();
                }
                TekDBFuture.getInstance().close();
            }
            else if (a.byService == 16)	// service 16 compares the stock ID instead of the stock name
            {
                String StkID = String.valueOf(name.StockName.StockID);
                if (ti.StockID.compareTo(StkID) != 0) IsClear = true;
            }
            else
            {
                // Other services store the stock name in ti.StockID.
                String StkName = String.valueOf(name.StockName.StockName);
                if (ti.StockID.compareTo(StkName) != 0) IsClear = true;
            }
        }

        // Resets the static cache together with this instance's weighting state. Because dirty
        // starts true, the first call on each instance always resets.
        if (a.IsForceReload || this.dirty || IsClear) {
            if (TekKline.cachedReadAll != null) TekKline.cachedReadAll.initialize();
            this.adjustFactor = 1.0;
            this.counter = 0;
            this.dirty = false;
        }

        if (IsClear)		//如果代號不相同,清除K線資料
        {
            clearStock(a.byService, a.TekDataSeq, a.OptionType);
            clearOneStock(a.byService, a.TekDataSeq, a.OptionType);
            IsChange = true;
        }
        // The caller receives no bars on the call that detects a change.
        if (IsChange) return result;

        // In end-only mode, weekly (1) and monthly (2) are read as daily (0). They are compressed
        // and the period is restored at the end, so the caller gets back its own TekPeriod.
        a.TekDataPos = 0;
        short oldTekPeriod = a.TekPeriod;
        if (a.TekPeriodEndOnly) {
            if (a.TekPeriod == 1 || a.TekPeriod == 2) a.TekPeriod = 0;
        }

        // The cache is reused only when every one of these fields matches and it holds at least
        // one bar. TekSupplyData and TekDataNum are stored but are not part of this match.
        boolean IsContinued = (TekKline.cachedReadAll != null && TekKline.cachedReadAll.TekDataPtr.size() > 0 && TekKline.cachedReadAll.byService == a.byService && TekKline.cachedReadAll.TekDataSeq == a.TekDataSeq && TekKline.cachedReadAll.OptionType == a.OptionType && TekKline.cachedReadAll.TekPeriod == a.TekPeriod && TekKline.cachedReadAll.TekMinute == a.TekMinute && TekKline.cachedReadAll.IsMergePeriod == a.IsMergePeriod && TekKline.cachedReadAll.TekPeriodEndOnly == a.TekPeriodEndOnly && TekKline.cachedReadAll.TekWeightingData == a.TekWeightingData);
        if (!IsContinued) {
            a.TekDataPtr.clear();
            a.TekDataPos = 0;
            this.TekDataReadAllOld(a);

            if (TekKline.cachedReadAll == null) {
                TekKline.cachedReadAll = new TEK_STK_DATA_READ_ALL();
            } else {
                TekKline.cachedReadAll.initialize();
            }

            TekKline.cachedReadAll.byService = a.byService;
            TekKline.cachedReadAll.TekDataSeq = a.TekDataSeq;
            TekKline.cachedReadAll.OptionType = a.OptionType;
            TekKline.cachedReadAll.TekMinute = a.TekMinute;
            TekKline.cachedReadAll.TekPeriod = a.TekPeriod;
            TekKline.cachedReadAll.TekPeriodEndOnly = a.TekPeriodEndOnly;
            TekKline.cachedReadAll.IsMergePeriod = a.IsMergePeriod;
            TekKline.cachedReadAll.TekSupplyData = a.TekSupplyData;
            TekKline.cachedReadAll.TekWeightingData = a.TekWeightingData;
            TekKline.cachedReadAll.TekDataNum = a.TekDataNum;
            TekKline.cachedReadAll.TekDataPos = a.TekDataPos;
            // addAll copies references, so the cache and the caller's list share the same bar
            // objects. Later edits to cached bars, such as the volume adjustments, are visible
            // through both.
            TekKline.cachedReadAll.TekDataPtr.clear();
            TekKline.cachedReadAll.TekDataPtr.addAll(a.TekDataPtr);
        } else {
            // The previous real-time read already added its day volume into bar 0 of a weekly or
            // monthly cache for this same stock. That volume is subtracted below before the fresh
            // value is added back, so it is not counted twice.
            boolean IsUpdatedData = (TekKline.cachedReadAll.TekPeriod == 1 || TekKline.cachedReadAll.TekPeriod == 2) && this.currentRead.byService == TekKline.cachedReadAll.byService && this.currentRead.TekDataSeq ==  TekKline.cachedReadAll.TekDataSeq && this.currentRead.OptionType == TekKline.cachedReadAll.OptionType && this.currentRead.IsMergePeriod == TekKline.cachedReadAll.IsMergePeriod;

            // periods other than 0, 1 and 2 merge the newest bars into the cached list
            if (a.TekPeriod != 0 && a.TekPeriod != 1 && a.TekPeriod != 2) {
                short stkSeq = a.TekDataSeq;
                if (a.IsMergePeriod)
                {
                    // For an AM/PM pair, keeps this stock's own sequence when the merge-window
                    // result equals FuturePMFlag. Otherwise it reads the paired sequence.
                    if (name.StockName.AMPMFlag)
                        stkSeq = (short) ((isInMergeWindow(ServiceID, a.TekDataSeq) == name.StockName.FuturePMFlag) ? a.TekDataSeq : name.StockName.Seq);
                }
                if (this.allRead == null)
                    this.allRead = new TEK_STK_DATA_READ_ALL();
                else
                    this.allRead.initialize();

                this.allRead.IsMergePeriod = false;
                this.allRead.byService = a.byService;
                this.allRead.TekDataSeq = stkSeq;
                this.allRead.OptionType = a.OptionType;
                this.allRead.TekPeriod = a.TekPeriod;
                this.allRead.TekMinute = a.TekMinute;
                this.allRead.TekDataPos = 0;

                // allRead starts with the caller's first bar at position 1.
                if (a.TekDataPtr.size() > 0) {
                    this.allRead.TekDataPtr.add(a.TekDataPtr.get(0));
                    this.allRead.TekDataPos = 1;
                }
                boolean IsOK = fillMinuteBars(this.allRead, name);
                if (IsOK) {
                    int a_date, b_date, a_time, b_time;

                    // Sorts so that the last element is the newest cached bar, which each new
                    // minute bar is compared against.
                    CompTekDate compDate = new CompTekDate(true, true);
                    Collections.sort(TekKline.cachedReadAll.TekDataPtr, compDate);

                    for (int i = 0; i < this.allRead.TekDataPtr.size(); i++) {
                        TEK_STK_DATA kline = this.allRead.TekDataPtr.get(i);
                        TEK_STK_DATA old_kline = null;
                        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) old_kline = TekKline.cachedReadAll.TekDataPtr.get(TekKline.cachedReadAll.TekDataPtr.size() - 1);

                        if (old_kline != null) {
                            a_date = mGET_DATE(old_kline);
                            // Time as HHMM, so 13:45 becomes 1345.
                            a_time = old_kline.StkHour * 100 + old_kline.StkMin;
                            b_date = mGET_DATE(kline);
                            b_time = kline.StkHour * 100 + kline.StkMin;
                            // Bars older than the newest cached bar are dropped.
                            if ((a_date > b_date) || (a_date == b_date && a_time > b_time)) {
                                continue;
                            }

                            if (a.TekWeightingData) {
                                // Only bars dated on or before counter are scaled. With counter at
                                // 0 after a reset, no positive date qualifies. Integer.MIN_VALUE
                                // marks an empty field and is left as is. For example, factor 0.5
                                // turns 10001 into 5000, because the cast truncates.
                                if (b_date <= this.counter) {
                                    if (kline.StkOpen != Integer.MIN_VALUE) kline.StkOpen = (int) (kline.StkOpen * this.adjustFactor);
                                    if (kline.StkHigh != Integer.MIN_VALUE) kline.StkHigh = (int) (kline.StkHigh * this.adjustFactor);
                                    if (kline.StkLow != Integer.MIN_VALUE) kline.StkLow = (int) (kline.StkLow * this.adjustFactor);
                                    if (kline.StkClose != Integer.MIN_VALUE) kline.StkClose = (int) (kline.StkClose * this.adjustFactor);
                                }
                            }

                            // A bar with the same HHMM as the newest cached bar updates it in
                            // place. High, Low, Close and Vol are overwritten and Open is kept.
                            if (a_time == b_time) {
                                old_kline.StkHigh = kline.StkHigh;
                                old_kline.StkLow = kline.StkLow;
                                old_kline.StkClose = kline.StkClose;
                                old_kline.StkVol = kline.StkVol;
                            }
                            else
                                TekKline.cachedReadAll.TekDataPtr.add(kline);
                        }
                        else
                            TekKline.cachedReadAll.TekDataPtr.add(kline);
                    }
                    // Re-sorts into the order the day branch relies on, where index 0 is the
                    // newest bar.
                    compDate.configure(true, false);
                    Collections.sort(TekKline.cachedReadAll.TekDataPtr, compDate);
                } // end of if (IsOK)
            }
            else {
                boolean VolContinued = false;
                if (IsUpdatedData) {
                    if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                        // If the previous read's second day matches bar 0, its volume is taken
                        // out. Otherwise this checks the first day.
                        if (this.currentRead.TekDataPos > 1 && mGET_DATE(TekKline.cachedReadAll.TekDataPtr.get(0)) == mGET_DATE(this.currentRead.TekDataPtr[1])) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkVol -= this.currentRead.TekDataPtr[1].StkVol;
                            VolContinued = true;
                        }
                        else if (mGET_DATE(TekKline.cachedReadAll.TekDataPtr.get(0)) == mGET_DATE(this.currentRead.TekDataPtr[0])) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkVol -= this.currentRead.TekDataPtr[0].StkVol;
                            VolContinued = true;
                        }
                    }
                }
                else {
                    if (TekKline.cachedReadAll.IsMergePeriod && name.StockName.AMPMFlag && TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                        TekKline.cachedReadAll.TekDataPtr.get(0).StkVol -= this.currentRead.TekDataPtr[0].StkVol; //還原量
                    }
                }

                this.currentRead.initialize();
                this.currentRead.TekDataNum = 0;
                this.currentRead.TekDataPos = 0;
                this.currentRead.TekDataSeq = a.TekDataSeq;
                this.currentRead.byService = a.byService;
                this.currentRead.TekPeriod = 0;
                this.currentRead.OptionType = a.OptionType;

                this.currentRead.TekPeriod = a.TekPeriod;
                this.currentRead.TekMinute = a.TekMinute;
                this.currentRead.IsMergePeriod = a.IsMergePeriod;

                // If this fails, the cache is left unchanged but is still copied to the caller
                // below.
                if (fillRealTimeDayData(this.currentRead, name)) {
                    if (a.TekWeightingData) {
                        for (int i = 0; i < this.currentRead.TekDataPos; i++) {
                            if (mGET_DATE(this.currentRead.TekDataPtr[i]) <= this.counter) {
                                if (this.currentRead.TekDataPtr[i].StkOpen != Integer.MIN_VALUE) this.currentRead.TekDataPtr[i].StkOpen = (int) (this.currentRead.TekDataPtr[i].StkOpen * this.adjustFactor);
                                if (this.currentRead.TekDataPtr[i].StkHigh != Integer.MIN_VALUE) this.currentRead.TekDataPtr[i].StkHigh = (int) (this.currentRead.TekDataPtr[i].StkHigh * this.adjustFactor);
                                if (this.currentRead.TekDataPtr[i].StkLow != Integer.MIN_VALUE) this.currentRead.TekDataPtr[i].StkLow = (int) (this.currentRead.TekDataPtr[i].StkLow * this.adjustFactor);
                                if (this.currentRead.TekDataPtr[i].StkClose != Integer.MIN_VALUE) this.currentRead.TekDataPtr[i].StkClose = (int) (this.currentRead.TekDataPtr[i].StkClose * this.adjustFactor);
                            }
                        }
                    }

                    int a_date = 0;
                    if (TekKline.cachedReadAll.TekDataPtr.size() > 0) a_date = mGET_DATE(TekKline.cachedReadAll.TekDataPtr.get(0));
                    int b_date = mGET_DATE(this.currentRead.TekDataPtr[0]);

                    if (a_date < b_date) {
                        boolean IsReplace = false;
                        if (a.TekPeriod == 1) {
                            // Weekly: two dates share a bar when their DateToDays counts fall in
                            // the same 7-day bucket.
                            int a_days = DateConvert.DateToDays(a_date) / 7;
                            int b_days = DateConvert.DateToDays(b_date) / 7;
                            if (a_days == b_days)
                                IsReplace = true;
                        } else if (a.TekPeriod == 2) {
                            // Monthly: integer division by 100 drops the last two digits. Two
                            // dates share a bar when only those digits differ.
                            if (((int) (b_date / 100)) == ((int) (a_date / 100))) IsReplace = true;
                        }

                        // Extends bar 0 to the newer date. High takes the maximum, Low the
                        // minimum, Close the newest value, and Vol accumulates. Open is kept.
                        if (IsReplace == true) {
                            TEK_STK_DATA kline = this.currentRead.TekDataPtr[0];
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkYear = kline.StkYear;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkMonth = kline.StkMonth;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkDay = kline.StkDay;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh = Math.max(TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh, kline.StkHigh);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkLow = Math.min(TekKline.cachedReadAll.TekDataPtr.get(0).StkLow, kline.StkLow);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkClose = kline.StkClose;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += kline.StkVol;
                        }
                        else
                            TekKline.cachedReadAll.TekDataPtr.add(this.currentRead.TekDataPtr[0]);

                        CompTekDate compDate = new CompTekDate(true, false);
                        Collections.sort(TekKline.cachedReadAll.TekDataPtr, compDate);
                    }
                    else if (a_date == b_date) {
                        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh = Math.max(TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh, this.currentRead.TekDataPtr[0].StkHigh);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkLow = Math.min(TekKline.cachedReadAll.TekDataPtr.get(0).StkLow, this.currentRead.TekDataPtr[0].StkLow);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkClose = this.currentRead.TekDataPtr[0].StkClose;

                            // Volume is added back only when it was subtracted above. Otherwise it
                            // accumulates for merged AM/PM stocks and is replaced for all others.
                            if (IsUpdatedData) {
                                if (VolContinued)
                                    TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += this.currentRead.TekDataPtr[0].StkVol;
                            } else {
                                if (TekKline.cachedReadAll.IsMergePeriod && name.StockName.AMPMFlag)
                                    TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += this.currentRead.TekDataPtr[0].StkVol;
                                else
                                    TekKline.cachedReadAll.TekDataPtr.get(0).StkVol = this.currentRead.TekDataPtr[0].StkVol;
                            }

                            if (this.currentRead.TekDataPos > 1) {
                                TekKline.cachedReadAll.TekDataPtr.add(0, this.currentRead.TekDataPtr[1]);
                            }
                        }
                        else {
                            TekKline.cachedReadAll.TekDataPtr.add(this.currentRead.TekDataPtr[0]);

                            if (this.currentRead.TekDataPos > 1) {
                                TekKline.cachedReadAll.TekDataPtr.add(0, this.currentRead.TekDataPtr[1]);
                            }
                        }
                    }
                    else if (this.currentRead.TekDataPos > 1 && a_date == mGET_DATE(this.currentRead.TekDataPtr[1])) {
                        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh = Math.max(TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh, this.currentRead.TekDataPtr[1].StkHigh);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkLow = Math.min(TekKline.cachedReadAll.TekDataPtr.get(0).StkLow, this.currentRead.TekDataPtr[1].StkLow);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkClose = this.currentRead.TekDataPtr[1].StkClose;

                            if (IsUpdatedData)
                                TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += this.currentRead.TekDataPtr[1].StkVol;
                            else
                                TekKline.cachedReadAll.TekDataPtr.get(0).StkVol = this.currentRead.TekDataPtr[1].StkVol;
                        }
                        else {
                            TekKline.cachedReadAll.TekDataPtr.add(this.currentRead.TekDataPtr[1]);
                        }
                    }
                } else {
                    KernelLog.e("TekTrace", String.format(Locale.TRADITIONAL_CHINESE, "技術分析: 取得即時資料失敗!!!!!! (%d,%d)", this.currentRead.byService, a.TekDataSeq));
                }
            }

            // The count is cast to short, so a list longer than 32767 bars would wrap.
            a.TekDataPos = (short) TekKline.cachedReadAll.TekDataPtr.size();
            TekKline.cachedReadAll.TekDataPos = a.TekDataPos;
            a.TekDataNum = a.TekDataPos;

            a.TekDataPtr.clear();
            a.TekDataPtr.addAll(TekKline.cachedReadAll.TekDataPtr);
        }

        //週和月圖的時候處理
        if (a.TekPeriodEndOnly && (oldTekPeriod == 1 || oldTekPeriod == 2)) {
            // The return value is the bar count after compression.
            compressAllData(a, oldTekPeriod);
            a.TekPeriod = oldTekPeriod;
        }
        return a.TekDataPos;
    }

    /**
     * Ignores its argument. It requires a cache built by an earlier TekDataReadAll call.
     */
    public short TekDataReadCacheData(TEK_STK_DATA_READ_ALL all) {
        return TekKline.cachedReadAll.TekDataPos;
    }

    /**
     * Returns false for deleted stocks and stocks without AMPMFlag. Otherwise it returns true when
     * the server time is before the day session's start or at or after the PM session's start.
     */
    private boolean isInMergeWindow(byte ServiceID, short StockSeq) {
        STOCK_NAME_INFO name = new STOCK_NAME_INFO();
        name.ServiceID = ServiceID;
        name.StockSeq = StockSeq;
        RTStockNameInfo.GetStockNameInfo(name);
        if (name.StockName.StockDel == 1) return false;
        if (!name.StockName.AMPMFlag) return false;

        // server time as minutes of the day
        int serverTime = this.client.GetServerTime(ServiceID);
        // Converts HHMM to minutes of the day, so 1345 becomes 825. StkAMStartTime is compared in
        // the same unit.
        int minutes = serverTime / 100 * 60 + serverTime % 100;

        STOCK_TIME_DATA dayTime = new STOCK_TIME_DATA();
        STOCK_TIME_DATA pmTime = new STOCK_TIME_DATA();
        dayTime.ServiceID = ServiceID;
        pmTime.ServiceID = ServiceID;
        // Without FuturePMFlag, this stock is the day session and name.StockName.Seq is the PM
        // session. With the flag, the roles are swapped.
        if (!name.StockName.FuturePMFlag) {
            dayTime.StkSeq = StockSeq;
            pmTime.StkSeq = name.StockName.Seq;
        } else {
            dayTime.StkSeq = name.StockName.Seq;
            pmTime.StkSeq = StockSeq;
        }
        this.client.GetMarketTime(dayTime);
        this.client.GetMarketTime(pmTime);

        if (minutes < dayTime.StkAMStartTime) return true;
        return minutes >= pmTime.StkAMStartTime;
    }

    /**
     * Tests the raw byService, not the mapped ServiceID. Services 17, 18, 28, 29 and 30 read from
     * TekDBFuture, and all others read from TekFileMin for the trade date.
     */
    private short TekDataReadMinAll(TEK_STK_DATA_READ_ALL all, STOCK_NAME_INFO name) {
        int tradeDate = this.client.GetTradeDate(name.ServiceID, (short) name.StockSeq);
        if (all.byService != 29 && all.byService != 28 && all.byService != 30 && all.byService != 17
                && all.byService != 18) {
            TekFileMin.getInstance().open();
            short count = (short) TekFileMin.getInstance().readMinAll(all, tradeDate, name);
            TekFileMin.getInstance().close();
            return count;
        }
        TekDBFuture.getInstance().open();
        TekDBFuture.getInstance().ReadDataAll(all, name);
        TekDBFuture.getInstance().close();
        return all.TekDataPos;
    }

    private short TekDataReadDayAll(TEK_STK_DATA_READ_ALL all, STOCK_NAME_INFO name, int readOption) {
        if (this.debug) {
            Log.e(logTag, "TekDataReadDayAll");
        }
        // The order matters: DB day data first, then history, then weights, and only then is
        // TekDataNum taken from TekDataPos. readOption is used only on this path.
        if (all.byService != 29 && all.byService != 28 && all.byService != 30 && all.byService != 17
                && all.byService != 18) {
            TekDB.getInstance().open();
            TekDB.getInstance().readDayData(all, name);
            TekDB.getInstance().close();
            readHisDay(all, name, readOption);
            TekFileMin.getInstance().setTekWeight(all);
            all.TekDataNum = all.TekDataPos;
        } else {
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadDataAll(all, name);
            TekDBFuture.getInstance().close();
        }
        return all.TekDataNum;
    }

    /**
     * Static, so one cache is shared by every TekKline instance. The instance fields below must
     * stay consistent with it.
     */
    private static TEK_STK_DATA_READ_ALL cachedReadAll = null;
    private static TEK_STK_DATA_READ cachedRead = null;
    private static String cachedPath;

    /**
     * Holds the last real-time read, so its volume can be backed out of the cache on the next
     * call.
     */
    private TEK_STK_DATA_READ currentRead = null;
    private TEK_STK_DATA_READ_ALL allRead = null;
    private double adjustFactor = 1.0;
    private int counter = 0;
    private boolean dirty = true;
    private String dataDir;
}
