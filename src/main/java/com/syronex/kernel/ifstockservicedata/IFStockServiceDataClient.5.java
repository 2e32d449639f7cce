package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_DATE_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_STATUS;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_TICKSERIAL_BY_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_CLEAR;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class IFStockServiceDataClient extends BaseDataClient {

    private final String serviceName;
    private final String clientLabel;

    private int marketCode;
    private SKYDEC_FINANCE_DATE_TIME dateTime;

    private CTwnRTProcessAPRequestStockData requestProcessor;
    private CStockStepTable stepTable;
    private CStockRTPriceList rtPriceList;
    private CMarketCategory marketCategory;
    private CSpecialMarketCategory specialMarketCategory;
    private CStockMarketInfo marketInfo;
    private CStockName stockName;
    private CSpecialStockName specialStockName;
    private CStockTick stockTick;
    private CTickSerialbyTime tickSerialByTime;

    private short[] stockIds;
    private long[] filterMasks;
    private int[] relIds;
    private StockBroadcastFilter broadcastFilter;
    private StockBroadcastFilter registerFilter;

    private TwnRTStockNumber stockNumber;
    private TwnRTStockNumber altStockNumber;
    private TwnRTStockNumber lastTradeDayNumber;

    private long lastUpdateTime;
    private int clearDone;

    private boolean bSyncOk;
    private boolean bRefreshPending;
    private boolean bDataReady;

    public boolean m_bLoadResRawFile;

    /**
     * Handles a clear update for one stock. On the same trade day, only a changed reference price
     * clears this stock. On a new trade day, this stock and every stock sharing its future code or
     * market are cleared and the new trade day is saved. Ticks are then re-requested or broadcasts
     * re-registered, depending on flag2.
     */
    private void processStockClear2(SKYDEC_FINANCE_UPDATE_CLEAR update, boolean flag2) {
        short lastYear;
        byte lastMonth;
        byte lastDay;
        short marketId;
        TRS_STRUCT_STOCK_DATA item3Struct = new TRS_STRUCT_STOCK_DATA();
        TRS_STRUCT_STOCK_DATA data3Struct = new TRS_STRUCT_STOCK_DATA();
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        STOCK_NAME_INFO stockNameInfo2 = new STOCK_NAME_INFO();
        // The scan below skips iid and covers 2000 slots, so at most 1999 entries are stored.
        int[] clearIds = new int[2000];
        char[] futureCode = new char[7];
        char[] otherFutureCode = new char[9];

        if (update == null) return;
        short iid = (short) update.InternalID;

        // InternalID is cast to short before this test, so only 1..1999 pass, matching the 2000
        // slots scanned below.
        if (iid >= 2000 || iid <= 0) {
            IFRTStockUtility.ErrorLog("err:processStockClear(),iid=" + iid + "Error!");
            return;
        }

        stockNameInfo.StockSeq = iid;
        if (!stockName.GetStockName(stockNameInfo)) {
            IFRTStockUtility.ErrorLog("err:processStockClear(),iid=" + iid + ",Read Stock Name Error!");
            return;
        }

        if (stockNameInfo.StockName.StockAttrib == 7) {
            if (strlen(stockNameInfo.StockName.StockName) > 0) {
                if (strlen(stockNameInfo.StockName.StockName) > 6) {
                    // At most 6 chars are copied, so the seventh char stays '\0'.
                    System.arraycopy(stockNameInfo.StockName.StockName, 0, futureCode, 0, 6);
                } else {
                    System.arraycopy(stockNameInfo.StockName.StockName, 0, futureCode, 0, strlen(stockNameInfo.StockName.StockName));
                }
                stockNumber.setValue(0L);
                marketInfo.GetFutMarketLastTradeDay(futureCode, stockNumber, altStockNumber, lastTradeDayNumber);

                lastYear = stockNumber.getShort();
                lastMonth = altStockNumber.getByte();
                lastDay = lastTradeDayNumber.getByte();
                KernelLog.Final_e("ifStock", "processStockClear y:" + lastYear + " m :" + lastMonth + " d: " + lastDay);
            } else {
                // With no name the date stays 0/0/0 and futureCode stays empty, so only this stock
                // is cleared later.
                lastMonth = 0;
                lastDay = 0;
                lastYear = 0;
            }

            IFRTStockUtility.WriteLog("debug", "query Future iid=" + iid + "(" + lastMonth + "," + lastDay + ")");
            // Futures are matched by code, not by market. Because marketId is 0 here, other
            // entries whose market id is 0 also match in the scan below.
            marketId = 0;
        } else if (stockNameInfo.StockName.StockAttrib == 1) {
            boolean success = stockName.GetMarketID(iid, stockNumber);
            marketId = stockNumber.getShort();

            if (!success) return;
            marketInfo.GetStkMarketLastTradeDay(marketId, stockNumber, altStockNumber, lastTradeDayNumber);
            lastYear = stockNumber.getShort();
            lastMonth = altStockNumber.getByte();
            lastDay = lastTradeDayNumber.getByte();
            IFRTStockUtility.WriteLog("debug", "query stk iid=" + iid + ",Market=" + marketId + "(" + lastMonth + "," + lastDay + ")");
        } else {
            boolean success = stockName.GetMarketID(iid, stockNumber);
            marketId = stockNumber.getShort();

            if (!success) return;
            marketInfo.GetMarketLastTradeDay(marketId, stockNumber, altStockNumber, lastTradeDayNumber);
            lastYear = stockNumber.getShort();
            lastMonth = altStockNumber.getByte();
            lastDay = lastTradeDayNumber.getByte();
            IFRTStockUtility.WriteLog("debug", "query iid=" + iid + ",Market=" + marketId + "(" + lastMonth + "," + lastDay + ")");
        }

        // Trade years are kept as offsets from 2008, so year 16, month 3, day 5 gives 20240305. An
        // earlier new date is only logged, and processing continues.
        long lNewTradeDate = (update.NewTradeYear + 2008) * 10000L + update.NewTradeMonth * 100L + update.NewTradeDay;
        long lPreTradeDate = (lastYear + 2008) * 10000L + lastMonth * 100L + lastDay;
        if (lNewTradeDate < lPreTradeDate) {
            IFRTStockUtility.ErrorLog("err:iid=" + iid + ",Tradeday is not reasonable, lNewTradeDate=" + lNewTradeDate + ",lPreTradeDate=" + lPreTradeDate);
        }

        if (lastYear == update.NewTradeYear && lastMonth == update.NewTradeMonth && lastDay == update.NewTradeDay) {
            // Same trade day: only a changed reference price forces a clear
            item3Struct.wInternalID = iid;
            item3Struct.lUpdateFg = 2L;
            item3Struct.lRefPrice = 0L;
            // The old reference price must be read before the new one is saved below, or the
            // comparison would always find them equal.
            rtPriceList.GetRTPrice(item3Struct);

            data3Struct.wInternalID = iid;
            data3Struct.lUpdateFg = 2L;
            data3Struct.lRefPrice = (long) update.RefPrice;
            rtPriceList.SaveRTPrice(data3Struct, 0, 1, false);

            // A previous value of 0 or Integer.MIN_VALUE only sends 1019, and nothing is cleared.
            if (item3Struct.lRefPrice == -2147483648L || item3Struct.lRefPrice == 0L) {
                Notify((short) 1019, update.InternalID, null);
                IFRTStockUtility.WriteLog("debug", "0.[DB_DATA_STOCK_END],iid=" + update.InternalID);
            } else if (item3Struct.lRefPrice != data3Struct.lRefPrice) {
                // With no stored records there is nothing to clear, so only 1019 is sent.
                if (CTWNStkData.GetStkSavePtr(iid).TotalRecord == 0) {
                    Notify((short) 1019, update.InternalID, null);
                    IFRTStockUtility.WriteLog("debug", "1.[DB_DATA_STOCK_END],iid=" + update.InternalID);
                } else {
                    IFRTStockUtility.WriteLog("debug", "debug:refprice change,iid=" + iid + ",old.Ref=" + item3Struct.lRefPrice + ",new.Ref=" + data3Struct.lRefPrice);
                    CTWNStkTick.ClearByOne(iid);
                    CTWNStkMinTick.ClearByOne(iid);
                    CTWNStkData.GetStkSavePtr(iid).clear();

                    data3Struct.wInternalID = iid;
                    data3Struct.lUpdateFg = 2L;
                    data3Struct.lRefPrice = update.RefPrice;
                    rtPriceList.SaveRTPrice(data3Struct, 0, 1, false);
                    Notify((short) 1020, iid, null);
                    IFRTStockUtility.WriteLog("debug", "3.[DB_DATA_CLEAR],iid=" + iid);

                    if (broadcastFilter.nStkIDList == null) {
                        broadcastFilter.nStkIDList = new int[128];
                        broadcastFilter.sStkCount = 0;
                    }

                    // Reset so that masks from earlier registrations do not accumulate.
                    registerFilter.nServiceID = 5;
                    registerFilter.lFilterValue = 0L;
                    if (registerFilter.nStkIDList == null) {
                        registerFilter.nStkIDList = new int[128];
                    }

                    int j = 0;
                    for (; j < stockIds.length; j++) {
                        if (stockIds[j] != 0 && stockIds[j] == iid) {
                            registerFilter.nStkIDList[0] = iid;
                            registerFilter.lFilterValue |= filterMasks[j];
                            relIds[0] = j;
                            IFRTStockUtility.WriteLog("debug", "Re-register,iid=" + registerFilter.nStkIDList[0] + ",relID=" + relIds[0]);
                            break;
                        }
                    }

                    // k is 1 only when iid is found in stockIds; otherwise no request is sent.
                    int k = (j < stockIds.length) ? 1 : 0;
                    if (k > 0) {
                        registerFilter.sStkCount = (short) k;
                        requestStockBroadcast(registerFilter, 3);
                    }
                }
            }
        } else {
            // New trade day: clear this stock and every stock sharing its market or future code
            CTWNStkTick.ClearByOne(iid);
            CTWNStkMinTick.ClearByOne(iid);
            CTWNStkData.GetStkSavePtr(iid).clear();
            Notify((short) 1020, iid, null);
            IFRTStockUtility.WriteLog("debug", "1.[DB_DATA_CLEAR], iid=" + iid);

            data3Struct.wInternalID = iid;
            data3Struct.lUpdateFg = 2L;
            data3Struct.lRefPrice = (long) update.RefPrice;
            rtPriceList.SaveRTPrice(data3Struct, 0, 1, false);

            boolean success = computeLocalTime(iid, stockNumber);
            long localTime = stockNumber.getLong();

            // On failure, this stock is already cleared and its reference price saved, but related
            // stocks are not cleared and the trade day is not stored.
            if (!success) {
                IFRTStockUtility.ErrorLog("err:processStockClear(),change Stock A to loacal time Error!");
                return;
            }

            int clearCount = 0;
            for (int j = 0; j < 2000; j++) {
                if (j != iid) {
                    // Refilled on every pass so that characters from a longer previous name do not
                    // remain.
                    Arrays.fill(otherFutureCode, '0');
                    stockNameInfo2.StockSeq = j;

                    if (stockName.GetStockName(stockNameInfo2) && strlen(stockNameInfo2.StockName.StockName) != 0) {
                        if (stockNameInfo2.StockName.StockAttrib == 7) {
                            if (strlen(stockNameInfo2.StockName.StockName) > 0) {
                                System.arraycopy(stockNameInfo2.StockName.StockName, 0, otherFutureCode, 0, strlen(stockNameInfo2.StockName.StockName));
                            }
                            if (memcmp(futureCode, otherFutureCode, 7)) {
                                clearIds[clearCount++] = j;
                                IFRTStockUtility.WriteLog("debug", "ATTRIB_FUTURE,add clear array! > iid=" + j);
                            }
                        } else if (stockNameInfo2.StockName.StockAttrib == 1) {
                            if (stockName.GetMarketID(j, stockNumber) && marketId == stockNumber.getShort()) {
                                clearIds[clearCount++] = j;
                                IFRTStockUtility.WriteLog("data", "ATTRIB STOCK,add clear array! > iid=" + j);
                            }
                        } else if (stockName.GetMarketID(j, stockNumber) && marketId == stockNumber.getShort()) {
                            clearIds[clearCount++] = j;
                            IFRTStockUtility.WriteLog("data", "Other ATTRIB,add clear array! > iid=" + j);
                        }
                    }
                }
            }

            // Related stocks are cleared only when a previous trade day is known. On the first day
            // only iid is cleared.
            if (lastYear != 0 && lastMonth != 0 && lastDay != 0) {
                for (int j = 0; j < clearCount; j++) {
                    CTWNStkTick.ClearByOne(clearIds[j]);
                    CTWNStkMinTick.ClearByOne(clearIds[j]);
                    CTWNStkData.GetStkSavePtr(clearIds[j]).clear();
                    Notify((short) 1020, update.InternalID, null);
                    IFRTStockUtility.WriteLog("debug", "2.[DB_DATA_CLEAR], iid=" + clearIds[j]);
                }
            }

            // Saved under the same key used for the lookup above, so the next clear compares
            // against this date.
            if (stockNameInfo.StockName.StockAttrib == 7) {
                marketInfo.SaveFutMarketTradeDay(futureCode, localTime);
                marketInfo.SaveFutMarketLastTradeDay(futureCode, update.NewTradeYear, update.NewTradeMonth, update.NewTradeDay);
                IFRTStockUtility.WriteLog("debug", "save Future (" + (int) update.NewTradeMonth + "," + (int) update.NewTradeDay + ")");
            } else if (stockNameInfo.StockName.StockAttrib == 1) {
                marketInfo.SaveStkMarketTradeDay(marketId, localTime);
                marketInfo.SaveStkMarketLastTradeDay(marketId, update.NewTradeYear, update.NewTradeMonth, update.NewTradeDay);
                IFRTStockUtility.WriteLog("debug", "save Stk Market(" + marketId + "),TradeDate(" + (int) update.NewTradeMonth + "," + (int) update.NewTradeDay + ")");
            } else {
                marketInfo.SaveMarketTradeDay(marketId, localTime);
                marketInfo.SaveMarketLastTradeDay(marketId, update.NewTradeYear, update.NewTradeMonth, update.NewTradeDay);
                IFRTStockUtility.WriteLog("debug", "save Market(" + marketId + "),TradeDate(" + (int) update.NewTradeMonth + "," + (int) update.NewTradeDay + ")");
            }

            if (!flag2) {
                for (int j = 0; j < stockIds.length; j++) {
                    // 1048576 is 1L<<20 and 4294967296 is 1L<<32. If iid occupies several slots
                    // with either bit set, the request is sent once per slot.
                    if (stockIds[j] == iid && ((filterMasks[j] & 1048576L) != 0L || (filterMasks[j] & 4294967296L) != 0L)) {
                        IFRTStockUtility.WriteLog("data", "req Minute_Ticks after clearing.");
                        requestProcessor.requestOldTick((byte) 5, iid, 1, 0);
                    }
                }
            } else {
                // When registered, iid goes first in the list and related stocks follow from index
                // k. relIds is kept parallel to nStkIDList.
                if (broadcastFilter.nStkIDList == null) {
                    broadcastFilter.nStkIDList = new int[128];
                    broadcastFilter.sStkCount = 0;
                }

                registerFilter.nServiceID = 5;
                registerFilter.lFilterValue = 0L;
                if (registerFilter.nStkIDList == null) {
                    registerFilter.nStkIDList = new int[128];
                }

                int k = 0;
                int j;
                for (j = 0; j < stockIds.length; j++) {
                    if (stockIds[j] != 0 && stockIds[j] == update.InternalID) {
                        registerFilter.nStkIDList[0] = update.InternalID;
                        registerFilter.lFilterValue |= filterMasks[j];
                        relIds[0] = j;
                        IFRTStockUtility.WriteLog("debug", "Re-register,iid=" + registerFilter.nStkIDList[0] + ",relID=" + relIds[0]);
                        k = 1;
                        break;
                    }
                }

                if (j >= stockIds.length) {
                    k = 0;
                }

                for (int j2 = 0; j2 < clearCount; j2++) {
                    for (int m = 0; m < stockIds.length; m++) {
                        if (stockIds[m] != 0 && stockIds[m] == clearIds[j2]) {
                            registerFilter.nStkIDList[k] = clearIds[j2];
                            registerFilter.lFilterValue |= filterMasks[m];
                            relIds[k] = m;
                            IFRTStockUtility.WriteLog("debug", "Re-register,associated iid=" + registerFilter.nStkIDList[k] + ",relID=" + relIds[k]);
                            k++;
                            break;
                        }
                    }
                }

                registerFilter.sStkCount = (short) k;
                requestStockBroadcast(registerFilter, 3);
            }
        }
    }

    /**
     * Stores in result the local midnight of the market's current date as epoch milliseconds:
     * today, yesterday or tomorrow. Fails only when the trade time cannot be read.
     */
    private boolean computeLocalTime(int stockSeq, TwnRTStockNumber result) {
        long localTime;
        int advancedTime = getAdjustedTime();
        STOCK_TIME_DATA stkTimeData = new STOCK_TIME_DATA();

        // advancedTime is HHMM00, so 143000 becomes 14*60+30 = 870 minutes.
        long localMinutes = advancedTime / 10000 * 60 + (advancedTime % 10000) / 100;
        int advanceDay = 0;
        stkTimeData.StkSeq = (short) stockSeq;
        if (!fillTradeTime(stkTimeData)) {
            IFRTStockUtility.ErrorLog("err:Read Stock Market TradeTime Error!");
            return false;
        }

        // Shift by the market's time difference and see whether the date rolls back or forward
        localTime = localMinutes + (stkTimeData.StkTimeDiff - 1200);
        if (localTime < 0) {
            advanceDay = -1;
        } else if (localTime >= 1440) {
            advanceDay = 1;
        }

        Date nowDate = new Date();
        long lTimeUTC = nowDate.getTime();
        // Milliseconds since local midnight, from the Date clock fields. At 14:30:15 this is
        // 52,215,000. Subtracting it from the epoch time gives today's local midnight, still
        // carrying the milliseconds of the current second.
        int tempTime = (nowDate.getHours() * 60 * 60 + nowDate.getMinutes() * 60 + nowDate.getSeconds()) * 1000;
        if (advanceDay == -1) {
            result.setValue(lTimeUTC - 1000 * 60 * 1440 - (long) tempTime);
        } else if (advanceDay == 0) {
            result.setValue(lTimeUTC - (long) tempTime);
        } else if (advanceDay == 1) {
            result.setValue(lTimeUTC + 1000 * 60 * 1440 - (long) tempTime);
        }
        return true;
    }

    /**
     * Stores the serial for iid's tick time, keyed by its market's last trade day, then sends
     * 1070. Nothing is stored if the market id lookup fails.
     */
    private void saveTickSerial(SKYDEC_FINANCE_TICKSERIAL_BY_TIME data) {
        int iid = data.InternalID;
        int time = data.Time;

        boolean success = stockName.GetMarketID(iid, stockNumber);
        if (!success) return;

        short lMarketID = stockNumber.getShort();

        marketInfo.GetMarketLastTradeDay(lMarketID, stockNumber, altStockNumber, lastTradeDayNumber);
        // The year is used as stored, with no 2008 offset: 16, 3, 5 gives 160305.
        int tradeDay = stockNumber.getInt() * 10000 +
                altStockNumber.getInt() * 100 +
                lastTradeDayNumber.getInt();

        tickSerialByTime.putSerialbyTime((short) iid, tradeDay, (short) time, data.Serial);
        Notify((short) 1070, iid, null);
    }

    private void handleFinanceStatus(SKYDEC_FINANCE_STATUS data) {
        if (data.DataFinish != 0) {
            // Every table is saved before bSyncOk is set and before the 1060 and 1023
            // notifications go out.
            stepTable.SaveMarketCode(marketCode);
            marketCategory.SaveMarketCode(marketCode);
            specialMarketCategory.SaveMarketCode(marketCode);
            specialStockName.SaveStockCode(marketCode);
            stockName.SaveStockCode(marketCode);
            marketInfo.SaveFile();
            marketInfo.SaveIDFile();
            bSyncOk = true;
            clearDone = 0;

            // m_bLoadResRawFile is true only when saving the trade date fails, and false
            // otherwise.
            if (saveTradeDate(dateTime)) {
                m_bLoadResRawFile = false;
            } else {
                m_bLoadResRawFile = true;
            }
            bDataReady = false;

            if (bRefreshPending) {
                bRefreshPending = false;
            }

            syncStepTables();
            Notify((short) 1060, 0, null);
            Notify((short) 1023, 0, null);
            IFRTStockUtility.WriteLog("[DB_DATA_SYNC_OK] and [DB_DATA_REFP]");
        } else if (data.QuotationEnd != 0) {
            // QuotationEnd is checked only when DataFinish is 0.
            Notify((short) 1013, data.InternalID, null);
        }
    }

    private boolean computeLevelPrice(STOCKDATA_ACCESS_TRNSFER_LEVELPRICE data) {
        int lDecNum = 0;

        boolean success = stockName.GetStepID(data.wInternalID, stockNumber);
        byte lStepID = stockNumber.getByte();

        if (!success) return false;

        success = stepTable.GetDotNum(lStepID, stockNumber);
        lDecNum = stockNumber.getByte();

        if (!success) return false;

        long lPrice = (long) data.lPrice;
        int byDotNum = data.byDotNum;

        // Scale the price to the step table's number of decimals
        if (lDecNum <= byDotNum) {
            // Dropping decimals truncates toward zero. With 3 decimals, 12345 becomes 1234 for a
            // 2-decimal table and 123450 for a 4-decimal table.
            while (lDecNum < byDotNum) {
                lPrice = lPrice / 10L;
                lDecNum++;
            }
        } else {
            while (byDotNum < lDecNum) {
                lPrice = lPrice * 10L;
                byDotNum++;
            }
        }

        boolean bRisePrice = data.bRisePrice;
        // Level 2 is used for a rising price and 1 otherwise.
        int nLevel = bRisePrice ? 2 : 1;

        success = stepTable.GetLevelPrice(lStepID, lPrice, stockNumber, nLevel);
        if (success) {
            data.lLevelPrice = stockNumber.getLong();
        }
        // Returns true even when GetLevelPrice fails, in which case lLevelPrice keeps its earlier
        // value.
        return true;
    }

    private int getAdjustedTime() {
        Calendar calendar = Calendar.getInstance();
        // The current time shifted by lastUpdateTime seconds, encoded as HHMM00 with seconds
        // dropped, so 09:05:40 gives 90500.
        calendar.add(Calendar.SECOND, (int) lastUpdateTime);
        return calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100;
    }
}
