package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;

public class TwFutureStockServiceDataClient extends BaseDataClient
{
    private TwnRTStockStepTable         stepTable;
    private TwnRTStockNameData          stockNameData;
    private TwnRTStockAllTick           allTick;
    private TwnRTStockRTPriceList       rtPriceList;
    private StockBroadcastFilter        broadcastFilter;
    /**
     * accessLevel defaults to 3, which fillFiveBidAsk treats as never using simulated data.
     */
    public  class STOCKDATA_ACCESS_STATUS
    {
        int group;
        int accessCount;
        int accessLevel = 3;
        int accessCount2 = 0;
    }
    public STOCKDATA_ACCESS_STATUS          m_Status = null;
    public STOCKDATA_ACCESS_STATUS[]        m_Group = null;
    private TRS_STRUCT_STOCK_DATA           dataRecord;
    private TwnRTStockNumber                numberBuffer;
    private FUTURE_SPARSE_DATA[]            sparseDataGroups;
    private boolean                         flagZ;
    private boolean                         backupPending;
    private int                             requestMode;

    /**
     * Simulated quotes for one contract group, keyed by mapped stock ID.
     */
    public class FUTURE_SPARSE_DATA
    {
        SparseArray<SIMULATE_DATA> simulateData = new SparseArray<SIMULATE_DATA>();

        public void clear()
        {
            this.simulateData.clear();
        }
    }

    /**
     * Filters listing more than 128 stocks are dropped and no request is sent. The caller's filter
     * is changed in place: IDs become their mapped future IDs, and a non-zero filter value gains
     * the fixed bits below.
     */
    private void applyBroadcastFilter(StockBroadcastFilter filter)
    {
        if (filter.sStkCount > 128)
        {
            return;
        }
        for (int i = 0; i < filter.sStkCount; i++)
        {
            // An ID with no mapping (result 0 or less) is kept unchanged.
            int stockID = stockNameData.getRealFutureMapID(filter.nStkIDList[i]);
            if (stockID > 0)
            {
                filter.nStkIDList[i] = stockID;
            }
        }
        // Any non-empty filter always also requests these fields
        if (filter.lFilterValue != 0L)
        {
            filter.lFilterValue |= 1L
                    | 2L
                    | 4L
                    | 8L

                    | 0x10L
                    | 0x20L
                    | 0x40L
                    | 0x80L

                    | 0x100L
                    | 0x200L
                    | 0x800L
                    | 0x1000L

                    | 0x4000L
                    | 0x8000L
                    | 0x20000L
                    | 0x200000000L;
        }
        broadcastFilter.nServiceID = filter.nServiceID;
        broadcastFilter.lFilterValue = filter.lFilterValue;
        broadcastFilter.sStkCount = filter.sStkCount;
        // Only the first sStkCount IDs are copied, so broadcastFilter.nStkIDList must hold up to
        // 128 entries.
        System.arraycopy(filter.nStkIDList, 0, broadcastFilter.nStkIDList, 0, broadcastFilter.sStkCount);
        requestBroadcastFilter(broadcastFilter, false, false);
        // requestMode is reset only after the request has been issued.
        requestMode = 0;
    }

    /**
     * price.price carries a stock ID in 0..32767, and the reference price comes back in
     * price.volume, with -2147483648 meaning no value. IDs outside that range leave price
     * unchanged.
     */
    public void processReadLevelPrice(TRS_STRUCT_STOCK_LEVEL_PRICE price)
    {
        if (price.price < 32768 && price.price >= 0)
        {
            int stockID = stockNameData.getRealFutureMapID(price.price);
            if (stockID <= 0)
            {
                stockID = price.price;
            }
            dataRecord.lUpdateFg = 2L;
            dataRecord.wInternalID = stockID;
            rtPriceList.GetRTPrice(dataRecord, 1);
            if (dataRecord.lRefPrice != -2147483648L)
            {
                price.volume = dataRecord.lRefPrice;
            }
            else
            {
                price.volume = -2147483648L;
            }
        }
    }

    /**
     * Builds the five-level quote for one contract from real or simulated data. An empty level
     * gets price -2147483648 and volume 0.
     */
    private void fillFiveBidAsk(STOCK_FIVE_BIDASK fiveBidAsk)
    {
        boolean success;
        short fraction;
        int groupID;
        SIMULATE_DATA simulate;
        boolean simulateFlag;
        int simulate_index;
        long totalBidVol;
        long totalAskVol;
        int i;

        // Only IDs 1..32767 are accepted. Any other ID returns without touching fiveBidAsk.
        if (fiveBidAsk.StkSeq >= 32768 || fiveBidAsk.StkSeq <= 0)
        {
            return;
        }

        int stockID = stockNameData.getRealFutureMapID(fiveBidAsk.StkSeq);
        if(stockID <= 0)
        {
            // An ID with no future mapping is used as it is.
            stockID = fiveBidAsk.StkSeq;
        }

        success = stockNameData.GetStepID(stockID, numberBuffer);
        // The fraction is read before the success check, but it is only used when the step lookup
        // succeeded.
        fraction = numberBuffer.getShort();
        if (success)
        {
            // GetDotNum only gates success, and its output in numberBuffer is overwritten later.
            success = stepTable.GetDotNum(fraction, numberBuffer);
        }

        if (success)
        {
            simulate = null;
            simulateFlag = false;
            simulate_index = 0;

            // groupID indexes m_Group and sparseDataGroups directly, so both arrays must be
            // non-null and longer than any returned group. Groups without a status share group 0,
            // which is created on first use. m_Status keeps pointing at the chosen status after
            // return.
            groupID = GetContractGroup(stockID);
            if (this.m_Group[groupID] != null)
            {
                this.m_Status = this.m_Group[groupID];
            }
            else
            {
                if (this.m_Group[0] == null)
                {
                    this.m_Group[0] = new STOCKDATA_ACCESS_STATUS();
                }
                this.m_Status = this.m_Group[0];
            }

            // accessCount 2 ignores simulated data; accessLevel 1 or 2 hides the real quotes,
            // accessLevel 3 never uses simulated data
            if (this.m_Status.accessCount == 2)
            {
                simulateFlag = false;
                simulate_index = 0;
                simulate = null;
            }
            else
            {
                simulate_index = 0;
                simulate = null;
                if ((this.m_Status.accessLevel == 1) || (this.m_Status.accessLevel == 2))
                {
                    simulate_index = 1;
                }

                if (this.sparseDataGroups[groupID] != null
                        && this.sparseDataGroups[groupID].simulateData.size() > 0)
                {
                    simulate = this.sparseDataGroups[groupID].simulateData.get(stockID);
                    // Simulated data counts only when its InternalID matches the mapped ID, so an
                    // entry stored under another key is ignored.
                    if (simulate != null && simulate.InternalID == stockID)
                    {
                        simulateFlag = this.m_Status.accessLevel != 3;
                    }
                }
            }

            // The record is cleared so fields from an earlier request cannot carry into this
            // quote.
            dataRecord.clear();
            dataRecord.wInternalID = stockID;
            dataRecord.lUpdateFg = 8270L;
            success = rtPriceList.GetRTPrice(dataRecord, 1);

            // If the quote lookup fails, fiveBidAsk is left exactly as it was. Only a failed step
            // lookup blanks it.
            if (success)
            {
                fiveBidAsk.OneBidMP = false;
                fiveBidAsk.OneAskMP = false;
                if (simulateFlag)
                {
                    if (simulate.BidMP)
                    {
                        fiveBidAsk.OneBidMP = true;
                    }
                    if (simulate.AskMP)
                    {
                        fiveBidAsk.OneAskMP = true;
                    }
                }

                totalBidVol = 0;
                totalAskVol = 0;
                for (i = 0; i < 5; i++)
                {
                    if (simulateFlag)
                    {
                        totalBidVol += simulate.FBidVol[i];
                        totalAskVol += simulate.FAskVol[i];
                    }
                    else
                    {
                        if (simulate_index == 0)
                        {
                            totalBidVol += dataRecord.stBidAsk[i].lBidVol;
                            totalAskVol += dataRecord.stBidAsk[i].lAskVol;
                        }
                        else
                        {
                            totalBidVol = 0;
                            totalAskVol = 0;
                            break;
                        }
                    }
                }

                // A side whose volumes sum to zero is blanked entirely, even if some level prices
                // are set. With simulate_index 1 and no simulated data the loop breaks at once, so
                // both sides are blanked.
                if (totalBidVol == 0)
                {
                    for (i = 0; i < 5; i++)
                    {
                        fiveBidAsk.FivBidPrc[i] = -2147483648L;
                        fiveBidAsk.FivBidVol[i] = 0;
                    }
                }
                else
                {
                    for (i = 0; i < 5; i++)
                    {
                        if (simulateFlag)
                        {
                            if (dataRecord.lRefPrice != -2147483648L
                                    && simulate.FBidPrice[i] != -2147483648L)
                            {
                                // Levels are stored as offsets from the reference price and
                                // converted with the contract's fraction. For example, reference
                                // 10000 and offset -5 give GetRealPrice(fraction, 9995).
                                // numberBuffer is reused, so the result must be read at once.
                                stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + simulate.FBidPrice[i], numberBuffer);
                                fiveBidAsk.FivBidPrc[i] = numberBuffer.getLong();
                                fiveBidAsk.FivBidVol[i] = simulate.FBidVol[i];
                            }
                            else if (dataRecord.lRefPrice != -2147483648L
                                    && i == 0 && simulate.BidMP)
                            {
                                // A market-price first level copies only the volume. FivBidPrc[0]
                                // keeps whatever it held before, and OneBidMP marks the level.
                                fiveBidAsk.FivBidVol[i] = simulate.FBidVol[i];
                            }
                            else
                            {
                                fiveBidAsk.FivBidPrc[i] = -2147483648L;
                                fiveBidAsk.FivBidVol[i] = 0;
                            }
                        }
                        else
                        {
                            if (simulate_index == 0)
                            {
                                if (dataRecord.lRefPrice != -2147483648L
                                        && dataRecord.stBidAsk[i].lBid != -2147483648L)
                                {
                                    stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + dataRecord.stBidAsk[i].lBid, numberBuffer);
                                    fiveBidAsk.FivBidPrc[i] = numberBuffer.getLong();
                                    fiveBidAsk.FivBidVol[i] = dataRecord.stBidAsk[i].lBidVol;
                                }
                                else
                                {
                                    fiveBidAsk.FivBidPrc[i] = -2147483648L;
                                    fiveBidAsk.FivBidVol[i] = 0;
                                }
                            }
                            else
                            {
                                fiveBidAsk.FivBidPrc[i] = -2147483648L;
                                fiveBidAsk.FivBidVol[i] = 0;
                            }
                        }
                    }
                }

                if (totalAskVol == 0)
                {
                    for (i = 0; i < 5; i++)
                    {
                        fiveBidAsk.FivAskPrc[i] = -2147483648L;
                        fiveBidAsk.FivAskVol[i] = 0;
                    }
                }
                else
                {
                    for (i = 0; i < 5; i++)
                    {
                        if (simulateFlag)
                        {
                            if (dataRecord.lRefPrice != -2147483648L
                                    && simulate.FAskPrice[i] != -2147483648L)
                            {
                                stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + simulate.FAskPrice[i], numberBuffer);
                                fiveBidAsk.FivAskPrc[i] = numberBuffer.getLong();
                                fiveBidAsk.FivAskVol[i] = simulate.FAskVol[i];
                            }
                            else if (dataRecord.lRefPrice != -2147483648L
                                    && i == 0 && simulate.AskMP)
                            {
                                // As on the bid side, only the volume is copied and FivAskPrc[0]
                                // keeps its previous value.
                                fiveBidAsk.FivAskVol[i] = simulate.FAskVol[i];
                            }
                            else
                            {
                                fiveBidAsk.FivAskPrc[i] = -2147483648L;
                                fiveBidAsk.FivAskVol[i] = 0;
                            }
                        }
                        else
                        {
                            if (simulate_index == 0)
                            {
                                if (dataRecord.lRefPrice != -2147483648L
                                        && dataRecord.stBidAsk[i].lAsk != -2147483648L)
                                {
                                    stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + dataRecord.stBidAsk[i].lAsk, numberBuffer);
                                    fiveBidAsk.FivAskPrc[i] = numberBuffer.getLong();
                                    fiveBidAsk.FivAskVol[i] = dataRecord.stBidAsk[i].lAskVol;
                                }
                                else
                                {
                                    fiveBidAsk.FivAskPrc[i] = -2147483648L;
                                    fiveBidAsk.FivAskVol[i] = 0;
                                }
                            }
                            else
                            {
                                fiveBidAsk.FivAskPrc[i] = -2147483648L;
                                fiveBidAsk.FivAskVol[i] = 0;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Without a step ID or decimal count prices cannot be converted, so all five levels on
            // both sides are blanked.
            for (i = 0; i < 5; i++)
            {
                fiveBidAsk.FivBidPrc[i] = -2147483648L;
                fiveBidAsk.FivBidVol[i] = 0;
                fiveBidAsk.FivAskPrc[i] = -2147483648L;
                fiveBidAsk.FivAskVol[i] = 0;
            }
        }
    }

}
