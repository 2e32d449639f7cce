package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_BIDASK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NECESSARY_DATA;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_REF_PRICE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_CLEAR;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_DEAL_TICK;
import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.INDEX_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

/**
 * Handles finance-feed updates and read requests for stock and index data, using the shared stores
 * in CTWNStkData, CTWNStkMinTick and CTWNStkTick. Internal IDs and sequences must lie in
 * 1..MAX_STOCK_COUNT-1, except in readFullIndexData, which also accepts 0.
 */
public class IFStockServiceDataClient extends BaseDataClient {
    private static final int STOCK_READ_LIMIT = 64;
    private static final int MAX_STOCK_COUNT = 2000;
    private static final int STOCK_ID_BUFFER_SIZE = 128;
    private static final int MINUTES_PER_DAY = 1440;
    private static final short TICK_UPDATE_OPCODE = 1014;
    private static final short DEAL_EVENT_OPCODE = 1013;
    private static final int DEAL_TICK_FLAG_COMPACT = 16777216;
    private static final String LOG_CATEGORY = "data";
    private static final String DEBUG_CATEGORY = "debug";
    private static final String ERROR_CATEGORY = "err";
    private static final String SUBSCRIBE_CATEGORY = "regi";
    private int bidPriceOffset;
    private int askPriceOffset;
    private boolean clearedFlag;
    private short bidAskState;
    private short tradeRecordCount;
    private final String serviceName;
    private CTwnRTProcessAPRequestStockData requestProcessor;
    private CStockStepTable stepTable;
    private CStockName stockName;
    private CStockTick stockTick;
    private CStockRTPriceList rtPriceList;
    private short[] stockIds;
    private long[] filterMasks;
    private BidAskHistory bidAskHistory;
    private boolean closeType;
    private TwnRTStockNumber stockNumber;
    private TwnRTStockNumber altStockNumber;

    /**
     * Sets StkCount for one sequence. A null input or a sequence outside 1..1999 returns without
     * touching StkCount. In every other case StkCount is written, as 0 when no data can be found.
     * Counts are narrowed to short, so a value above 32767 wraps.
     */
    public void processReadStockCount(STOCK_DATA_COUNT dataCount) {
        if (dataCount == null) {
            return;
        }

        if (dataCount.StkSeq >= MAX_STOCK_COUNT || dataCount.StkSeq <= 0) {
            return;
        }

        STOCK_NAME_INFO stockNameInfo;
        // With closeType set, stocks whose name lookup fails or whose StockAttrib is 1 report a
        // count of 0.
        if (closeType) {
            stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.StockSeq = dataCount.StkSeq;

            if (!stockName.GetStockName(stockNameInfo)) {
                dataCount.StkCount = 0;
                return;
            }

            if (stockNameInfo.StockName.StockAttrib == 1) {
                dataCount.StkCount = 0;
                return;
            }
        }

        // Mode 0 counts deals in the minute-tick store. Any other mode reports TotalRecord from
        // the saved stock data.
        if (dataCount.Mode == 0) {
            CTWNStkMinTick.GetTickInfo(dataCount.StkSeq);
            dataCount.StkCount = (short) CTWNStkMinTick.GetDealCount(dataCount.StkSeq);
        } else {
            TRS_STRUCT_STOCK_DATA stktmp = CTWNStkData.GetStkSavePtr(dataCount.StkSeq);

            if (stktmp == null) {
                dataCount.StkCount = 0;
                return;
            }

            dataCount.StkCount = (short) stktmp.TotalRecord;
        }

        IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadStockCount, dealCount=" + dataCount.StkCount);
    }

    /**
     * Fills MinData with one row per minute tick, converted from ref-relative deltas to real
     * prices. Returns false for bad input, for missing saved data, for a missing ref price, or
     * when a tick has not arrived yet. In that last case a fetch is requested and MinDataCount
     * stays 0. If the step or dot lookup fails it returns true with MinDataCount 0.
     */
    private boolean readFullIndexData(INDEX_DATA_INFO tmpStock) {
        if (tmpStock == null) return false;
        if (tmpStock.StkSeq >= MAX_STOCK_COUNT || tmpStock.StkSeq < 0) return false;

        TRS_STRUCT_STOCK_DATA stktmp = CTWNStkData.GetStkSavePtr(tmpStock.StkSeq);
        if (stktmp == null) return false;

        IFRTStockUtility.WriteLog(LOG_CATEGORY, "CTWNStkData::GetStkSavePtr(Full detail) wInternalID=" + tmpStock.StkSeq + ", lRefPrice=" + stktmp.lRefPrice);

        // Integer.MIN_VALUE marks a price that is not available
        if (stktmp.lRefPrice == Integer.MIN_VALUE) {
            return false;
        }

        CTWNStkMinTick.GetTickInfo(tmpStock.StkSeq);

        // Reset first so every exit below reports no rows unless the fill completes.
        tmpStock.MinDataCount = 0;
        int maxTicks = stktmp.TotalRecord;
        boolean foundStep = stockName.GetStepID(tmpStock.StkSeq, stockNumber);
        byte stepID = stockNumber.getByte();

        if (foundStep && stepTable.GetDotNum(stepID, stockNumber)) {
            if (stktmp.lRefPrice != Integer.MIN_VALUE) {
                STOCK_TICK_MIN minDealData = new STOCK_TICK_MIN();
                boolean needRequest = false;

                // A tick with price 0 and volume -1 has not been received yet
                for (int i = 0; i < maxTicks; i++) {
                    CTWNStkMinTick.GetDealTick(i, minDealData);

                    IFRTStockUtility.WriteLog(LOG_CATEGORY, "CTWNStkMinTick::GetDealTick(Full detail) wInternalID" + tmpStock.StkSeq + ", i=" + i + ", Time=" + (int) minDealData.wTime[i] + ", High=" + minDealData.lHigh[i] + " Low=" + minDealData.lLow[i] + "price=" + minDealData.lPrice[i] + " vol=" + minDealData.lVol[i]);

                    if (minDealData.lPrice[i] == 0 && minDealData.lVol[i] == -1) {
                        needRequest = true;
                        break;
                    }
                }

                if (needRequest) {
                    requestProcessor.requestIndexTick(tmpStock.ServiceID, tmpStock.StkSeq);
                    tmpStock.MinDataCount = 0;

                    IFRTStockUtility.WriteLog(LOG_CATEGORY, "requestTick(Index Full detail) wInternalID=" + tmpStock.StkSeq);
                    return false;
                }

                long price;

                for (int i = 0; i < maxTicks; i++) {
                    CTWNStkMinTick.GetDealTick(i, minDealData);

                    // Example: with lRefPrice 10000 and a delta of -25, GetRealPrice receives
                    // 9975. Integer.MIN_VALUE passes through unconverted and still fits in the int
                    // MinIndex.
                    if (minDealData.lPrice[i] != Integer.MIN_VALUE) {
                        stepTable.GetRealPrice(stepID, stktmp.lRefPrice + minDealData.lPrice[i], stockNumber);
                        price = stockNumber.getLong();
                    } else {
                        price = Integer.MIN_VALUE;
                    }

                    tmpStock.MinData[i].MinTime = minDealData.wTime[i];
                    tmpStock.MinData[i].MinIndex = (int) price;
                    tmpStock.MinData[i].MinVolume = (int) minDealData.lVol[i];

                    IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(Index Full detail) wInternalID=" + tmpStock.StkSeq + ", i=" + i + ", Time=" + (int) minDealData.wTime[i] + ", price=" + price + "vol=" + minDealData.lVol[i]);
                }

                // Set only after every row is written. maxTicks is narrowed to short.
                tmpStock.MinDataCount = (short) maxTicks;
            }
            return true;
        }
        return true;
    }

    /**
     * Reads ticks nStartIndex..nEndIndex inclusive into TickData, at most STOCK_READ_LIMIT (64)
     * per call. nCount is reset first, so every rejection returns 0 rows. If nEndIndex is below
     * nStartIndex, nothing is read.
     */
    private void readIndexTickAll(INDEX_TICK_ALL tmpStock) {
        tmpStock.nCount = 0;

        if (tmpStock.StkSeq >= MAX_STOCK_COUNT || tmpStock.StkSeq <= 0 || tmpStock.nStartIndex < 0 || tmpStock.nEndIndex < 0)
            return;

        TRS_STRUCT_STOCK_DATA stktmp = CTWNStkData.GetStkSavePtr(tmpStock.StkSeq);
        if (stktmp == null) return;

        IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(INDEX_TICK_ALL) wInternalID=" + tmpStock.StkSeq + ", lRefPrice=" + stktmp.lRefPrice);

        long refPrice = stktmp.lRefPrice;
        if (refPrice == Integer.MIN_VALUE) return;

        this.stockName.GetStepID(tmpStock.StkSeq, stockNumber);
        short stepID = stockNumber.getShort();
        this.stepTable.GetDotNum(stepID, stockNumber);

        CTWNStkTick.GetTickInfo(tmpStock.StkSeq);

        int maxTicks = stktmp.TotalRecord;
        short i = 0;
        int idx = tmpStock.nStartIndex;

        TWNSTK_TICK tmpTick = new TWNSTK_TICK();

        // Stop at the first tick that has not been received yet
        while (true) {
            if (idx >= maxTicks || idx > tmpStock.nEndIndex) break;
            if (idx - tmpStock.nStartIndex >= STOCK_READ_LIMIT) break;

            CTWNStkTick.GetAllDealTick(idx, tmpTick);
            if (tmpTick.Volume < 0) break;
            idx++;
        }

        if (idx < maxTicks && idx <= tmpStock.nEndIndex) {
            // The count requested is the full range length, which can exceed STOCK_READ_LIMIT.
            requestProcessor.requestPartialTick(tmpStock.ServiceID, tmpStock.StkSeq, tmpStock.nStartIndex, tmpStock.nEndIndex - tmpStock.nStartIndex + 1);
            tmpStock.nCount = 0;

            IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(INDEX_TICK_ALL) requestPartialTick wInternalID=" + tmpStock.StkSeq + ", nStartIndex=" + tmpStock.nStartIndex + ", count=" + (tmpStock.nEndIndex - tmpStock.nStartIndex + 1));
            return;
        }

        // i indexes the output array and idx indexes the store, so output slot i holds store tick
        // nStartIndex+i.
        idx = tmpStock.nStartIndex;
        while (idx <= tmpStock.nEndIndex && i < STOCK_READ_LIMIT) {
            CTWNStkTick.GetAllDealTick(idx, tmpTick);

            if (tmpTick.Volume >= 0) {
                tmpStock.TickData[i].Time = tmpTick.Time;

                long index;
                if (stktmp.lRefPrice != Integer.MIN_VALUE) {
                    this.stepTable.GetRealPrice(stepID, stktmp.lRefPrice + tmpTick.Price, stockNumber);
                    index = stockNumber.getLong();
                } else {
                    index = Integer.MIN_VALUE;
                }

                tmpStock.TickData[i].Index = index;
                tmpStock.TickData[i].Volume = tmpTick.Volume;
                tmpStock.TickData[i].TotVol = tmpTick.TotVol;
                // These fields are always reported as 0 for index ticks.
                tmpStock.TickData[i].UpCount = 0;
                tmpStock.TickData[i].DownCount = 0;
                tmpStock.TickData[i].CountBuy = 0;
                tmpStock.TickData[i].CountSale = 0;
                tmpStock.TickData[i].ShareBuy = 0;
                tmpStock.TickData[i].ShareSale = 0;
                tmpStock.TickData[i].ShrCntBuy = 0;
                tmpStock.TickData[i].ShrCntSale = 0;

                tmpStock.nCount++;
                IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(INDEX_TICK_ALL) wInternalID=" + tmpStock.StkSeq + ", TickNo=" + idx + ", Time=" + tmpStock.TickData[i].Time + ", Index=" + tmpStock.TickData[i].Index + " Volume=" + tmpStock.TickData[i].Volume + " TotVol=" + tmpStock.TickData[i].TotVol);
            }

            i++;
            idx++;
        }
    }

    /**
     * Saves the ID, record count and time from the feed as the stock's base record. ID and record
     * count are narrowed to short.
     */
    private void processNecessaryData(SKYDEC_FINANCE_NECESSARY_DATA tmpUpdateData) {
        if (tmpUpdateData == null) {
            return;
        }

        TRS_STRUCT_STOCK_DATA tmpStkData = new TRS_STRUCT_STOCK_DATA();

        tmpStkData.wInternalID = (short) tmpUpdateData.InternalID;
        tmpStkData.TotalRecord = (short) tmpUpdateData.TotalRecord;
        tmpStkData.nTime = tmpUpdateData.Time;

        IFRTStockUtility.WriteLog(DEBUG_CATEGORY, "processNecessaryData : iid=" + tmpStkData.wInternalID + ",Records=" + tmpUpdateData.TotalRecord);

        tmpStkData.lUpdateFg = 2048L;
        tmpStkData.lUpdateQueryFg = 0;

        this.rtPriceList.SaveRTPrice(tmpStkData, 0, 1, true);
    }

    /**
     * Turns a new reference price into a day-clear update through processStockClear2. IDs outside
     * 1..1999 and negative prices are logged and dropped. A price of 0 is accepted.
     */
    private void processRefPrice(SKYDEC_FINANCE_REF_PRICE tmpUpdateData) {
        if (tmpUpdateData == null) {
            return;
        }

        SKYDEC_FINANCE_UPDATE_CLEAR tmpUpdateClear = new SKYDEC_FINANCE_UPDATE_CLEAR();

        if (tmpUpdateData.InternalID >= MAX_STOCK_COUNT || tmpUpdateData.InternalID <= 0) {
            IFRTStockUtility.ErrorLog(ERROR_CATEGORY + ":processRefPrice, IID=" + tmpUpdateData.InternalID);
            return;
        }

        if (tmpUpdateData.RefPrice < 0) {
            IFRTStockUtility.ErrorLog(ERROR_CATEGORY + ":processRefPrice RefPrice<0, IID=" + tmpUpdateData.InternalID);
            return;
        }

        IFRTStockUtility.WriteLog(DEBUG_CATEGORY, "processRefPrice : iid=" + tmpUpdateData.InternalID + ",Ref=" + tmpUpdateData.RefPrice + "(" + (int) tmpUpdateData.TradeMonth + "," + (int) tmpUpdateData.TradeDay + ")");

        tmpUpdateClear.InternalID = tmpUpdateData.InternalID;
        tmpUpdateClear.NewTradeYear = tmpUpdateData.TradeYear;
        tmpUpdateClear.NewTradeMonth = tmpUpdateData.TradeMonth;
        tmpUpdateClear.NewTradeDay = tmpUpdateData.TradeDay;
        tmpUpdateClear.RefPrice = tmpUpdateData.RefPrice;

        this.processStockClear2(tmpUpdateClear, false);
    }

    /**
     * Saves only the top level ([0]) of bid and ask. Updates with FiveBidAskFlag 1 are dropped.
     * RelativeID2 must index both history arrays, and the saved prices go into column 1 of that
     * row. A null input throws.
     */
    private void processBidAsk(SKYDEC_FINANCE_BIDASK tmpUpdateData) {
        TRS_STRUCT_STOCK_DATA tmpStkData = new TRS_STRUCT_STOCK_DATA();

        tmpStkData.wInternalID = tmpUpdateData.InternalID;

        if (tmpStkData.wInternalID >= MAX_STOCK_COUNT || tmpStkData.wInternalID <= 0) {
            return;
        }

        if (tmpUpdateData.RelativeID2 < 0
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.bidPrices.length
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.askPrices.length) {
            return;
        }

        tmpStkData.byFiveBidAskFlag = tmpUpdateData.FiveBidAskFlag;

        if (tmpStkData.byFiveBidAskFlag == 1) {
            return;
        }

        tmpStkData.lBidPrice = tmpUpdateData.BidPrice[0];
        tmpStkData.lAskPrice = tmpUpdateData.AskPrice[0];
        tmpStkData.lBidVol = tmpUpdateData.BidShare[0];
        tmpStkData.lAskVol = tmpUpdateData.AskShare[0];

        tmpStkData.lUpdateFg = 16L;

        this.rtPriceList.SaveRTPrice(tmpStkData, 0, 1, true);

        this.bidAskHistory.bidPrices[tmpUpdateData.RelativeID2][1] = tmpStkData.lBidPrice;
        this.bidAskHistory.askPrices[tmpUpdateData.RelativeID2][1] = tmpStkData.lAskPrice;
    }

    /**
     * Applies one deal tick to the stored quote, the tick store and the minute bar, then notifies
     * listeners. The ID must be in 1..1999 and RelativeID2 must index the open, high and low
     * arrays.
     */
    private void processDealTick(SKYDEC_FINANCE_UPDATE_DEAL_TICK tmpUpdateData) {
        TRS_STRUCT_STOCK_DATA tmpStkData = new TRS_STRUCT_STOCK_DATA();
        TRS_STRUCT_STOCK_DATA tmpStkDataBackup = new TRS_STRUCT_STOCK_DATA();
        STOCK_NAME_INFO tmpStockName = new STOCK_NAME_INFO();
        STOCK_TIME_DATA tmpOpenTime = new STOCK_TIME_DATA();
        TWNSTK_TICK tmpStkTick = new TWNSTK_TICK();
        FINSTK_MIN_TICK tmpMinTick = new FINSTK_MIN_TICK();
        boolean rc;
        int stepID;
        int dealPrice;
        int newPrice;
        long stockID;

        tmpStkData.wInternalID = tmpUpdateData.InternalID;

        if (tmpStkData.wInternalID >= MAX_STOCK_COUNT || tmpStkData.wInternalID <= 0) {
            return;
        }

        if (tmpUpdateData.RelativeID2 < 0
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.openPrices.length
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.highPrices.length
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.lowPrices.length) {
            return;
        }

        tmpStkDataBackup.wInternalID = tmpStkData.wInternalID;
        tmpStkDataBackup.lUpdateFg = 2930L;

        // Snapshot of the stored record before anything is written. The previous deal price,
        // volume, record count and minute all come from it.
        rc = this.rtPriceList.GetRTPrice(tmpStkDataBackup);

        if (!rc) return;

        tmpOpenTime.StkSeq = tmpUpdateData.InternalID;

        // Supplies StkAMStartTime, which the minute offset below needs.
        if (!fillTradeTime(tmpOpenTime)) return;

        tmpStkData.lDealPrice = tmpUpdateData.Price;

        rc = this.stockName.GetStepID(tmpStkData.wInternalID, stockNumber);
        stepID = stockNumber.getInt();

        if (!rc) {
            return;
        }

        rc = this.stepTable.GetDotNum(stepID, stockNumber);

        if (!rc) {
            return;
        }

        dealPrice = 0;
        this.bidPriceOffset = 0;

        // The tick price is a delta from the previous deal price, if there is one
        if (tmpStkDataBackup.lDealPrice == Integer.MIN_VALUE) {
            newPrice = tmpUpdateData.Price;
            this.bidPriceOffset = newPrice;
            this.askPriceOffset = newPrice;
        } else {
            dealPrice = tmpStkDataBackup.lDealPrice;
            newPrice = tmpStkDataBackup.lDealPrice + tmpUpdateData.Price;
            this.askPriceOffset = dealPrice;
            this.bidPriceOffset = dealPrice;
        }

        tmpStkData.lUpdateFg = 2398L;

        // Fills tmpStkData from the stored record. The deal fields are then overwritten on top of
        // it before the save.
        rc = this.rtPriceList.GetRTPrice(tmpStkData);

        if (!rc) return;

        tmpStkData.lDealPrice = newPrice;
        tmpStkData.lDealVol = tmpUpdateData.Volume;
        // Total volume accumulates from the snapshot, not from the feed.
        tmpStkData.lTotVol = tmpStkDataBackup.lTotVol + tmpUpdateData.Volume;

        // Minutes since the morning session start, wrapping past midnight
        if (tmpUpdateData.Time >= tmpOpenTime.StkAMStartTime) {
            tmpStkData.nTime = (short) (tmpUpdateData.Time - tmpOpenTime.StkAMStartTime);
        } else {
            tmpStkData.nTime = (short) (MINUTES_PER_DAY - tmpOpenTime.StkAMStartTime + tmpUpdateData.Time);
        }

        // Increment before copying so the saved count includes this tick. Example: a snapshot
        // count of 41 becomes 42, and the tick goes into slot 41 below.
        tmpStkDataBackup.TotalRecord++;
        tmpStkData.TotalRecord = tmpStkDataBackup.TotalRecord;
        this.tradeRecordCount = (short) tmpStkDataBackup.TotalRecord;

        if (tmpStkData.lHighPrice != Integer.MIN_VALUE && tmpStkData.lLowPrice != Integer.MIN_VALUE) {
            boolean bRes = Math.abs(tmpStkData.lHighPrice) > Math.abs(tmpStkData.lLowPrice);

            if (bRes) {
                tmpStkData.lRisePrice = tmpStkData.lHighPrice + 1;
            } else {
                if (tmpStkData.lLowPrice > 0) {
                    tmpStkData.lRisePrice = tmpStkData.lLowPrice + 1;
                } else {
                    tmpStkData.lRisePrice = -1 * tmpStkData.lLowPrice + 1;
                }
            }

            if (bRes) {
                if (tmpStkData.lHighPrice > 0) {
                    tmpStkData.lFallPrice = -1 * tmpStkData.lHighPrice - 1;
                } else {
                    tmpStkData.lFallPrice = tmpStkData.lHighPrice - 1;
                }
            } else {
                tmpStkData.lFallPrice = tmpStkData.lLowPrice - 1;
            }

            rc = this.stockName.GetStepID(tmpStkData.wInternalID, stockNumber);
            stepID = stockNumber.getInt();

            if (!rc) {
                return;
            }

            rc = this.stepTable.GetDotNum(stepID, stockNumber);

            if (!rc) {
                return;
            }

            this.stepTable.GetRealPrice(stepID, tmpStkData.lRefPrice + tmpStkData.lRisePrice, stockNumber);

            this.stepTable.GetRealPrice(stepID, tmpStkData.lRefPrice + tmpStkData.lFallPrice, stockNumber);
        }

        tmpStkData.lUpdateFg = 3468L;

        this.rtPriceList.SaveRTPrice(tmpStkData, 0, 1, true);

        IFRTStockUtility.WriteLog(DEBUG_CATEGORY, "processStockUpdateDealTick:iid=" + tmpStkData.wInternalID + ",DealPrice=" + tmpStkData.lDealPrice + ",lDealVol=" + tmpStkData.lDealVol + ",TotalRecord=" + tmpStkData.TotalRecord);

        tmpStockName.StockSeq = tmpStkData.wInternalID;
        rc = this.stockName.GetStockName(tmpStockName);

        if (!rc) {
            return;
        }

        // Stocks with StockAttrib 2 skip the price-volume table.
        if (tmpStockName.StockName.StockAttrib != 2) {
            boolean checkFlag = false;
            stockID = 0;
            // If no slot matches, stockID stays 0 and the bit test fails.
            for (int i = 0; i < STOCK_ID_BUFFER_SIZE; i++) {
                if (this.stockIds[i] == tmpStkData.wInternalID) {
                    stockID = this.filterMasks[i];
                    break;
                }
            }
            // The bit tested has the same value as DEAL_TICK_FLAG_COMPACT (0x1000000 = 16777216).
            checkFlag = (stockID & 0x1000000L) != 0;

            if (checkFlag) {
                rc = this.stockTick.SaveTickPriceVolume((short) tmpStkData.wInternalID, newPrice, 0);
                // If the price-volume save fails, older ticks are requested with that same flag.
                if (!rc) {
                    IFRTStockUtility.WriteLog(SUBSCRIBE_CATEGORY, "request Price-Vol Table,iid=" + tmpStkData.wInternalID + ", price=" + newPrice);
                    requestProcessor.requestOldTick((byte) 5, (short) tmpStkData.wInternalID, DEAL_TICK_FLAG_COMPACT, 0);
                }
            }
        }

        tmpStkTick.UsedFg = true;
        tmpStkTick.Time = (short) tmpStkData.nTime;
        tmpStkTick.Price = newPrice;
        tmpStkTick.Volume = tmpUpdateData.Volume;
        tmpStkTick.TotVol = (int) tmpStkData.lTotVol;
        // Deal ticks carry no bid or ask, so Short.MIN_VALUE fills both.
        tmpStkTick.Bid = Short.MIN_VALUE;
        tmpStkTick.Ask = Short.MIN_VALUE;

        // The slot is zero-based: TotalRecord-1 after the increment above.
        CTWNStkTick.AddTickItem(tmpStkData.wInternalID, tmpStkDataBackup.TotalRecord - 1, tmpStkTick);

        // Sent after the tick is stored so listeners can read it. It is sent again after the
        // minute bar is updated.
        Notify(TICK_UPDATE_OPCODE, tmpStkData.wInternalID, null);

        this.clearedFlag = true;
        this.bidAskState = (short) tmpStkData.nTime;

        // Same minute as the previous deal: merge into the current minute bar
        if (tmpStkDataBackup.nTime == tmpStkData.nTime) {
            // TotalRecord 1 after the increment means this is the day's first deal, so it opens
            // the bar.
            if (tmpStkDataBackup.TotalRecord == 1) {
                this.bidAskHistory.openPrices[tmpUpdateData.RelativeID2] = newPrice;
                this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2] = newPrice;
                this.bidAskHistory.lowPrices[tmpUpdateData.RelativeID2] = newPrice;

                IFRTStockUtility.WriteLog(LOG_CATEGORY, "UpdateDealTick The First Recode is Open Price,iid=" + tmpStkData.wInternalID + ",Open=" + newPrice);
            } else {
                FINSTK_MIN_TICK tmpPrevMinTick = new FINSTK_MIN_TICK();
                CTWNStkMinTick.SwitchMinTick(tmpStkData.wInternalID);
                // The existing bar is looked up by minute offset nTime, not by record number.
                CTWNStkMinTick.GetDealTick((int) tmpStkData.nTime, tmpPrevMinTick);
                this.bidAskHistory.openPrices[tmpUpdateData.RelativeID2] = tmpPrevMinTick.Open;
                this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2] = tmpPrevMinTick.High;
                this.bidAskHistory.lowPrices[tmpUpdateData.RelativeID2] = tmpPrevMinTick.Low;

                if (this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2] < newPrice) {
                    this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2] = newPrice;
                }

                if (this.bidAskHistory.lowPrices[tmpUpdateData.RelativeID2] > newPrice) {
                    this.bidAskHistory.lowPrices[tmpUpdateData.RelativeID2] = newPrice;
                }

                IFRTStockUtility.WriteLog(LOG_CATEGORY, "UpdateDealTick after : iid=" + tmpStkData.wInternalID + ",High=" + this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2] + ",Low=" + bidAskHistory.lowPrices[tmpUpdateData.RelativeID2]);
            }
        } else {
            this.bidAskHistory.openPrices[tmpUpdateData.RelativeID2] = newPrice;
            this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2] = newPrice;
            this.bidAskHistory.lowPrices[tmpUpdateData.RelativeID2] = newPrice;
        }

        tmpMinTick.Open = this.bidAskHistory.openPrices[tmpUpdateData.RelativeID2];
        tmpMinTick.High = this.bidAskHistory.highPrices[tmpUpdateData.RelativeID2];
        tmpMinTick.Low = this.bidAskHistory.lowPrices[tmpUpdateData.RelativeID2];
        tmpMinTick.Close = newPrice;
        // The bar is given this tick's volume only, not a running minute total.
        tmpMinTick.Volume = tmpUpdateData.Volume;
        tmpMinTick.Time = (short) tmpStkData.nTime;

        CTWNStkMinTick.AddTickItem(tmpStkData.wInternalID, tmpMinTick.Time, tmpMinTick, (byte) 1);

        Notify(TICK_UPDATE_OPCODE, tmpStkData.wInternalID, null);
        Notify(DEAL_EVENT_OPCODE, tmpStkData.wInternalID, null);
    }
}
