package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

/**
 * 台湾股子系统数据管理器，通过该类，可以得到实时的股市信息
 */
public class TwFutureStockServiceDataClient extends BaseDataClient {

    private TwnRTStockMarketInfo marketInfo;
    private TwnRTStockContractInfo contractInfo;
    private TwnRTStockNameData stockNameData;
    private TwnRTStockRTPriceList rtPriceList;
    private TwnRTStockStepTable stepTable;
    private TwnRTStockTick stockTick;
    private TwnRTStockData stockData;
    private TwnRTStockAllTick allTick;
    private TwnRTStockMinTick minTick;
    private TwnRTProcessAPRequestStockData apRequestData;
    private boolean dataLoaded;
    private boolean dataLoaded2;
    private boolean active;

    /**
     * Slot table of 128 entries: InternalID 0 marks a free slot, Filter holds the merged flags,
     * and Count is how many adds still hold the slot.
     */
    public TRS_STRUCT_REQ_DATA m_ReqData = null;

    private TRS_STRUCT_STOCK_DATA prevStockData;
    private MAKE_TICKX makeTick;

    // 分笔缓存数据
    private STOCK_TICK_MIN minTickBuffer;

    //锁涨跌停参数
    private STOCK_TOP_BOTTOM_RATE topBottomRate;

    /**
     * Shared out-value buffer for lookups. Each call overwrites it, so read it right after the
     * call that filled it.
     */
    private TwnRTStockNumber numberBuffer;
    private TwnRTStockNumber stockNumberB;

    private long getBottomRateGap(int nStkSeq, long lPrice) {
        if (stockNameData.GetStepID(nStkSeq, numberBuffer)) {
            byte stepID = numberBuffer.getByte();
            if (stepTable.GetRealPrice(stepID, lPrice, numberBuffer)) {
                // A bottom rate of 0 or less falls back to 7 percent. Example: price 10000 at 7
                // gives 10000 - 700 = 9300, then snapped to a step level; the result is that level
                // minus lPrice.
                int nBottomRate = (topBottomRate.BottomRate > 0 ? topBottomRate.BottomRate : 7);
                long price = numberBuffer.getLong();
                long lBottomRate = price - (price * (long) nBottomRate / 100L);
                stepTable.GetLevelPrice(stepID, lBottomRate, numberBuffer, 2);
                lBottomRate = numberBuffer.getLong();
                return (lBottomRate - lPrice);
            }
        }
        // -2147483648 is the failure value when the step ID or real price cannot be found.
        return -2147483648L;
    }

    // Scans the minute ticks of a stock for gaps and records them in StkHole
    public void SearchStockHole(int nStkSeq, TRS_STRUCT_STOCK_HOLE StkHole, long lFilterValue) {
        int i;
        int nLastTime;
        boolean nHole;
        // Stock sequences outside 0..32767 leave StkHole untouched.
        if (nStkSeq > 32767 || nStkSeq < 0) {
            return;
        }
        int dealCount;

        needNotify:
        {
            holeFull:
            {
                // Holes are appended after the HoleNum already in StkHole.
                minTickBuffer.clear();
                nLastTime = 0;
                nHole = false;
                minTick.GetTickInfo(nStkSeq);
                // No minute data yet: fetch the real-time price once with update flag 2048, then
                // reread the count. Listeners get 1014 only if minutes appeared.
                if (minTick.GetDealCount(nStkSeq) == 0) {
                    prevStockData.wInternalID = nStkSeq;
                    prevStockData.lUpdateFg = 2048L;
                    rtPriceList.GetRTPrice(prevStockData, 1);
                    dealCount = minTick.GetDealCount(nStkSeq);
                    if (dealCount != 0) {
                        //分钟数据有改变时发分笔更新通知
                        Notify((short) 1014, nStkSeq, null);
                    }
                    for (i = 0; i < dealCount; i++) {
                        minTick.GetDealTick(i, minTickBuffer);
                        // A minute opens a hole if its open is the empty marker, its stored time
                        // differs from its index, or it has zero volume. Inside a hole, zero
                        // volume alone does not count. Example: minutes 0-4 full, 5 zero volume, 6
                        // full gives StartTime 4, EndTime 6.
                        if (minTickBuffer.lOpen[i] == -2147483648L ||
                                minTickBuffer.wTime[i] != i || (minTickBuffer.lVol[i] == 0 && nHole == false)) {
                            // A hole at minute 0 ends the method at once, leaving StkHole as
                            // filled so far and skipping the tail handling.
                            if (i == 0) {
                                return;
                            }
                            // StkHole holds at most 128 holes; hitting the cap jumps to the
                            // collapse step below.
                            if (StkHole.HoleNum >= 128) {
                                nHole = true;
                                break holeFull;
                            }
                            StkHole.HoleNum++;
                            nLastTime = i;
                            nHole = true;
                        } else if (minTickBuffer.wTime[i] != 0 && nHole) {
                            // The recorded start is one minute before the first bad minute, but
                            // never below 0.
                            if (nLastTime != 0) {
                                nLastTime--;
                            }
                            StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
                            StkHole.EndTime[StkHole.HoleNum - 1] = i;
                            nHole = false;
                        }
                    }
                } else {
                    // Filter bit 1 selects the looser rule, where a missing open alone does not
                    // open a hole.
                    if (((lFilterValue & 1L) == 1L)) {
                        // Looks through up to 1500 minutes. At the first one that is neither fully
                        // empty nor complete, the real-time price is fetched once before the hole
                        // scan.
                        for (i = 0; i < 1500; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            if ((minTickBuffer.lOpen[i] == -2147483648L &&
                                    minTickBuffer.lHigh[i] == -2147483648L &&
                                    minTickBuffer.lLow[i] == -2147483648L &&
                                    minTickBuffer.lPrice[i] == -2147483648L) ||
                                    (minTickBuffer.wTime[i] == i &&
                                            minTickBuffer.lVol[i] != 0)) {
                                continue;
                            } else {
                                prevStockData.wInternalID = nStkSeq;
                                prevStockData.lUpdateFg = 2048L;
                                rtPriceList.GetRTPrice(prevStockData, 1);
                                break;
                            }
                        }
                        dealCount = minTick.GetDealCount(nStkSeq);
                        for (i = 0; i < dealCount; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            // Minutes with all four prices at the empty marker are skipped, not
                            // counted as holes.
                            if ((minTickBuffer.lOpen[i] != -2147483648L ||
                                    minTickBuffer.lHigh[i] != -2147483648L ||
                                    minTickBuffer.lLow[i] != -2147483648L ||
                                    minTickBuffer.lPrice[i] != -2147483648L)) {
                                if ((minTickBuffer.wTime[i] != i && minTickBuffer.wTime[i] != 0) ||
                                        (minTickBuffer.lVol[i] == 0 && nHole == false)) {
                                    if (i == 0) {
                                        return;
                                    }
                                    if (StkHole.HoleNum >= 128) {
                                        nHole = true;
                                        break holeFull;
                                    }
                                    StkHole.HoleNum++;
                                    nLastTime = i;
                                    nHole = true;
                                } else if (minTickBuffer.wTime[i] != 0 && nHole) {
                                    if (nLastTime != 0) {
                                        nLastTime--;
                                    }
                                    StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
                                    StkHole.EndTime[StkHole.HoleNum - 1] = i;
                                    nHole = false;
                                }
                            }
                        }
                    } else {
                        for (i = 0; i < 1500; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            if ((minTickBuffer.lOpen[i] == -2147483648L &&
                                    minTickBuffer.lHigh[i] == -2147483648L &&
                                    minTickBuffer.lLow[i] == -2147483648L &&
                                    minTickBuffer.lPrice[i] == -2147483648L) ||
                                    (minTickBuffer.lOpen[i] != -2147483648L &&
                                            minTickBuffer.wTime[i] == i && minTickBuffer.lVol[i] != 0)) {
                                continue;
                            } else {
                                prevStockData.wInternalID = nStkSeq;
                                prevStockData.lUpdateFg = 2048L;
                                rtPriceList.GetRTPrice(prevStockData, 1);
                                break;
                            }
                        }
                        dealCount = minTick.GetDealCount(nStkSeq);
                        for (i = 0; i < dealCount; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            // Here fully empty minutes are looked at only while a hole is open.
                            if (minTickBuffer.lOpen[i] != -2147483648L ||
                                    minTickBuffer.lHigh[i] != -2147483648L ||
                                    minTickBuffer.lLow[i] != -2147483648L ||
                                    minTickBuffer.lPrice[i] != -2147483648L ||
                                    nHole) {
                                // A missing open also opens a hole, but a hole closes only on a
                                // minute with a real open.
                                if ((minTickBuffer.lOpen[i] == -2147483648L && nHole == false) ||
                                        (minTickBuffer.wTime[i] != i && minTickBuffer.wTime[i] != 0) ||
                                        (minTickBuffer.lVol[i] == 0 && nHole == false)) {
                                    if (i == 0) {
                                        return;
                                    }
                                    if (StkHole.HoleNum >= 128) {
                                        nHole = true;
                                        break holeFull;
                                    }
                                    StkHole.HoleNum++;
                                    nLastTime = i;
                                    nHole = true;
                                } else if (minTickBuffer.wTime[i] != 0 && nHole &&
                                        minTickBuffer.lOpen[i] != -2147483648L) {
                                    if (nLastTime != 0) {
                                        nLastTime--;
                                    }
                                    StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
                                    StkHole.EndTime[StkHole.HoleNum - 1] = i;
                                    nHole = false;
                                }
                            }
                        }
                    }
                    break needNotify;
                }
            }
        }
        // On reaching 128 holes, the list collapses to one hole 0..0 instead of keeping a partial
        // list.
        if (StkHole.HoleNum >= 128) {
            StkHole.StartTime[0] = 0;
            StkHole.EndTime[0] = 0;
            StkHole.HoleNum = 1;
            return;
        }
        // A hole still open at the end of the scan gets EndTime 0, meaning it runs to the latest
        // minute.
        if (nHole) {
            if (nLastTime != 0) {
                nLastTime--;
            }
            StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
            StkHole.EndTime[StkHole.HoleNum - 1] = 0;
        } else {
            // With no hole found: if ticks were never downloaded, one open hole from the last
            // scanned minute is added. If they were, HoleNum -1 tells the caller there is nothing
            // to fetch. Example: 300 deal minutes and no download gives StartTime 299, EndTime 0,
            // HoleNum 1.
            if (StkHole.HoleNum == 0) {
                if (!stockData.GetStkSavePtr(nStkSeq).TickDownLoad) {
                    if (i == 0) {
                        StkHole.StartTime[0] = i;
                    } else {
                        StkHole.StartTime[0] = i - 1;
                    }
                    StkHole.EndTime[0] = 0;
                    StkHole.HoleNum++;
                } else {
                    StkHole.HoleNum = -1;
                }
            } else {
                if (i == 0) {
                    StkHole.StartTime[StkHole.HoleNum] = i;
                } else {
                    StkHole.StartTime[StkHole.HoleNum] = i - 1;
                }
                StkHole.EndTime[StkHole.HoleNum] = 0;
                StkHole.HoleNum++;
            }
        }
    }

    /**
     * Merges the requested stocks into the slot table. reqBroadcast lists only new slots and
     * existing ones that gained a push group.
     */
    private void addStocksToRequest(StockBroadcastFilter filterData, TRS_STRUCT_REQ_BROADCAST reqBroadcast) {
        int i, j, m;
        int nKeepNum;
        int nStkPos;
        int nKeepStk;
        boolean bAddBc, bQuit;

        nKeepNum = 0;
        bQuit = false;

        m_ReqData.AddDel = 2;
        // If the list or the table is already at 128, every subscription is dropped instead of
        // partly added.
        if (filterData.sStkCount < 128 &&
                m_ReqData.InternalNum < 128) {
            stockLoop:
            for (i = 0; i < filterData.sStkCount; i++) {
                if (filterData.nStkIDList[i] > 0) {
                    // slot already holding this stock, and the stock to broadcast again if new flags were added
                    nStkPos = -1;
                    nKeepStk = -1;

                    for (j = 0; j < 128; j++) {
                        if (filterData.nStkIDList[i] == m_ReqData.InternalID[j]) {
                            // An existing slot is sent again only if the new filter brings a flag
                            // group the slot does not yet have. Otherwise only its count grows.
                            if (m_ReqData.Filter[j] != filterData.lFilterValue) {
                                bAddBc = false;
                                if (((filterData.lFilterValue & 0x1L) != 0 || (filterData.lFilterValue & 0x10L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x1L) == 0 && (m_ReqData.Filter[j] & 0x10L) == 0)) {
                                    bAddBc = true;
                                }

                                if (((filterData.lFilterValue & 0x4L) != 0 || (filterData.lFilterValue & 0x200L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x4L) == 0 || (m_ReqData.Filter[j] & 0x200L) == 0)) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x400L) != 0 && (m_ReqData.Filter[j] & 0x400L) == 0) {
                                    bAddBc = true;
                                }

                                if (((filterData.lFilterValue & 0x2L) != 0 || (filterData.lFilterValue & 0x20L) != 0 || (filterData.lFilterValue & 0x8L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x2L) == 0 && (m_ReqData.Filter[j] & 0x20L) == 0 && (m_ReqData.Filter[j] & 0x8L) == 0)) {
                                    bAddBc = true;
                                }
                                if (((filterData.lFilterValue & 0x40L) != 0 || (filterData.lFilterValue & 0x80L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x40L) == 0 && (m_ReqData.Filter[j] & 0x80L) == 0)) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x8000L) != 0 && (m_ReqData.Filter[j] & 0x8000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x200000000L) != 0 && (m_ReqData.Filter[j] & 0x200000000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x80000L) != 0 && (m_ReqData.Filter[j] & 0x80000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x100000L) != 0 && (m_ReqData.Filter[j] & 0x100000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x100000000L) != 0 && (m_ReqData.Filter[j] & 0x100000000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x1000000L) != 0 && (m_ReqData.Filter[j] & 0x1000000L) == 0) {
                                    bAddBc = true;
                                }

                                m_ReqData.Filter[j] |= filterData.lFilterValue;
                                m_ReqData.Count[j]++;
                                if (bAddBc) {
                                    nKeepStk = m_ReqData.InternalID[j];
                                } else {
                                    nKeepStk = -1;
                                }
                            } else {
                                nKeepStk = -1;
                                m_ReqData.Count[j]++;
                            }
                            nStkPos = j;
                            break;
                        }
                    }

                    // If the stock is not found and the last slot is taken, the whole table is
                    // cleared and unsubscribed.
                    if (j >= 128 && nStkPos == -1) {
                        if (m_ReqData.InternalID[128 - 1] > 0) {
                            bQuit = true;
                        }
                    }

                    if (bQuit) {
                        clearRequest();
                        return;
                    }

                    if (nStkPos == -1) {
                        for (m = 0; m < 128; m++) {
                            if (m_ReqData.InternalID[m] == 0) {
                                break;
                            }
                        }
                        // No free slot stops the loop, but stocks gathered so far are still sent.
                        if (m >= 128) {
                            break stockLoop;
                        }
                        m_ReqData.Count[m]++;
                        if (m < 128) {
                            m_ReqData.InternalNum++;
                        }
                        // Filling the table this way clears every subscription.
                        if (m_ReqData.InternalNum >= 128) {
                            m_ReqData.InternalNum = 128 - 1;
                            clearRequest();
                            return;
                        }

                        m_ReqData.Filter[m] = filterData.lFilterValue;
                        m_ReqData.InternalID[m] = filterData.nStkIDList[i];

                        m_ReqData.AddDelStkSeqRel[nKeepNum] = (byte) m;
                        m_ReqData.AddDelStkSeq[nKeepNum] = filterData.nStkIDList[i];
                    } else if (nKeepStk != -1) {
                        m_ReqData.AddDelStkSeqRel[nKeepNum] = (byte) nStkPos;
                        m_ReqData.AddDelStkSeq[nKeepNum] = filterData.nStkIDList[i];
                    } else {
                        continue;
                    }
                    nKeepNum++;
                }
            }
        } else {
            clearRequest();
            return;
        }

        // AddDel 0 marks that this call queued adds; 2 means nothing changed.
        if (nKeepNum > 0) {
            m_ReqData.AddDel = 0;
        }
        reqBroadcast.StkCount = (short) nKeepNum;
        for (i = 0; i < nKeepNum; i++) {
            reqBroadcast.StkSeq[i] = m_ReqData.AddDelStkSeq[i];
            reqBroadcast.StkIndex[i] = m_ReqData.AddDelStkSeqRel[i];
        }
    }

    private void removeStocksFromRequest(StockBroadcastFilter filterData) {
        int i, j;
        int nKeepNum;
        nKeepNum = 0;
        m_ReqData.AddDel = 2;
        for (i = 0; i < filterData.sStkCount; i++) {
            for (j = 0; j < 128; j++) {
                if (m_ReqData.InternalID[j] != 0) {
                    if (m_ReqData.InternalID[j] == filterData.nStkIDList[i]) {
                        if (m_ReqData.Count[j] > 0) {
                            m_ReqData.Count[j]--;
                            // A slot is freed only when its last holder removes it. A stock listed
                            // twice is counted down twice.
                            if (m_ReqData.Count[j] == 0) {
                                m_ReqData.AddDel = 1;
                                m_ReqData.InternalID[j] = 0;
                                m_ReqData.AddDelStkSeqRel[nKeepNum] = (byte) j;
                                m_ReqData.AddDelStkSeq[nKeepNum] = filterData.nStkIDList[i];
                                m_ReqData.Filter[j] = 0;
                                nKeepNum++;
                            }
                        }
                    }
                }
            }
        }
        for (j = 0; j < nKeepNum; j++) {
            // Rewrites the caller's list to only the stocks whose slot was freed, in the same
            // order as AddDelStkSeqRel, so the caller can pair nStkIDList[i] with
            // AddDelStkSeqRel[i].
            filterData.nStkIDList[j] = m_ReqData.AddDelStkSeq[j];
        }
        filterData.sStkCount = (short) nKeepNum;
        // InternalNum never goes below 0.
        m_ReqData.InternalNum -= nKeepNum;
        if (m_ReqData.InternalNum < 0) {
            m_ReqData.InternalNum = 0;
        }
        // Only AddDelStkSeq is cleared; AddDelStkSeqRel must stay intact because
        // applyBroadcastFilter reads it after this returns.
        for (i = 0; i < filterData.sStkCount; i++) {
            m_ReqData.AddDelStkSeq[i] = 0;
        }
    }


    /**
     * Unsubscribes every occupied slot, empties the table and sends 1059 so listeners know all
     * subscriptions are gone.
     */
    private void clearRequest() {
        int i;
        TRS_STRUCT_REQ_BROADCAST reqBroadcast2 = new TRS_STRUCT_REQ_BROADCAST();
        reqBroadcast2.Delay = false;
        reqBroadcast2.MarketType = 6;
        int nCount = 0;
        for (i = 0; i < 128; i++) {
            if (m_ReqData.InternalID[i] > 0) {
                reqBroadcast2.AddFlag[i] = false;
                reqBroadcast2.StkSeq[i] = m_ReqData.InternalID[i];
                reqBroadcast2.StkIndex[i] = (byte) i;
                nCount++;
            }
        }
        reqBroadcast2.StkCount = (short) (nCount);
        if (reqBroadcast2.StkCount > 0) {
            apRequestData.requestUnBroadcast(reqBroadcast2);
        }
        m_ReqData.clear();
        Notify((short) 1059, 0, null);
    }

    private boolean getStockFilter(int internalID, TwnRTStockNumber outValue) {
        int i;
        for (i = 0; i < 128; i++) {
            if (internalID == m_ReqData.InternalID[i]) {
                outValue.setValue(m_ReqData.Filter[i]);
                return true;
            }
        }
        return false;
    }

    private void notifyStockIds() {
        int i;
        for (i = 0; i < 128; i++) {
            if (m_ReqData.InternalID[i] > 0) {
                Notify((short) 1013, m_ReqData.InternalID[i], null);
            }
        }
    }

    private void applyBroadcastFilter(StockBroadcastFilter filterData, boolean allInternalID, boolean delay) {
        int i;
        TRS_STRUCT_REQ_BROADCAST reqBroadcast = new TRS_STRUCT_REQ_BROADCAST();

        // Requests with no stocks or more than 128 are ignored.
        if (filterData.sStkCount <= 0 || filterData.sStkCount > 128) {
            return;
        }
        // allInternalID sends the whole slot table again and ignores the stock list.
        if (allInternalID) {
            m_ReqData.AddDel = 0;
        } else {
            // A zero filter means remove. Unsubscribing happens even before data is loaded.
            if (filterData.lFilterValue == 0) {
                removeStocksFromRequest(filterData);
                reqBroadcast.Delay = false;
                reqBroadcast.MarketType = 6;
                reqBroadcast.StkCount = (short) (filterData.sStkCount);
                for (i = 0; i < reqBroadcast.StkCount; i++) {
                    // Index i pairs the rewritten filterData list with the slot numbers left by
                    // removeStocksFromRequest, so that call must run first.
                    if (m_ReqData.AddDelStkSeqRel[i] < 128 &&
                            m_ReqData.AddDelStkSeqRel[i] >= 0) {
                        reqBroadcast.AddFlag[i] = false;
                        reqBroadcast.StkSeq[i] = filterData.nStkIDList[i];
                        reqBroadcast.StkIndex[i] = m_ReqData.AddDelStkSeqRel[i];

                        releaseSlotBySeq(reqBroadcast.StkIndex[i], reqBroadcast.StkSeq[i], true);
                    }
                }
                if (reqBroadcast.StkCount > 0) {
                    apRequestData.requestUnBroadcast(reqBroadcast);
                }
                return;
            } else {
                addStocksToRequest(filterData, reqBroadcast);
            }
        }

        // Adds made before data is loaded, or while inactive, stay in the table but are not sent.
        if (dataLoaded2 && !active) {
            return;
        }

        if (!dataLoaded) {
            return;
        }

        if (delay) {
            reqBroadcast.Delay = true;
        } else {
            reqBroadcast.Delay = false;
        }

        reqBroadcast.MarketType = 6;
        if (allInternalID) {
            int nKeepNum = 0;
            for (i = 0; i < 128; i++) {
                if (m_ReqData.InternalID[i] > 0) {
                    reqBroadcast.StkSeq[nKeepNum] = m_ReqData.InternalID[i];
                    reqBroadcast.StkIndex[nKeepNum] = (byte) i;
                    nKeepNum++;
                }
            }

            reqBroadcast.StkCount = (short) nKeepNum;
            // Resyncs InternalNum with the number of occupied slots.
            if (m_ReqData.InternalNum != nKeepNum) {
                m_ReqData.InternalNum = nKeepNum;
            }
        }

        int nCmpFg = 0;
        long lFilterValue = filterData.lFilterValue;
        for (i = 0; i < reqBroadcast.StkCount; i++) {
            // The push mask comes from the slot's merged filter, not the filter of this request.
            if (getStockFilter(reqBroadcast.StkSeq[i], numberBuffer)) {
                lFilterValue = numberBuffer.getLong();
                if (reqBroadcast.StkIndex[i] < 128 && reqBroadcast.StkIndex[i] >= 0) {
                    reqBroadcast.AddFlag[i] = true;
                    reqBroadcast.PushMask[i] = 0;
                    // A filter of all ones maps to mask 0xBF.
                    if (((lFilterValue & ~0L) == -1L)) {
                        reqBroadcast.PushMask[i] = 0xBF;
                        nCmpFg = 1;
                        continue;
                    }

                    if ((lFilterValue & 0x1L) != 0 || (lFilterValue & 0x10L) != 0) {
                        reqBroadcast.PushMask[i] |= 0x80;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x4L) != 0 || (lFilterValue & 0x200L) != 0) {
                        reqBroadcast.PushMask[i] |= 0x08 | 0x04;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x400L) != 0) {
                        reqBroadcast.PushMask[i] |= 0x02;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x2L) != 0 || (lFilterValue & 0x20L) != 0 || (lFilterValue & 0x8L) != 0) {
                        reqBroadcast.PushMask[i] |= 0x01;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x40L) != 0 || (lFilterValue & 0x80L) != 0) {
                        reqBroadcast.PushMask[i] |= 0x10;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x8000L) != 0) {
                        reqBroadcast.PushMask[i] |= 0x20;
                        nCmpFg = 1;
                    }
                }
            }
        }

        // Nothing is sent unless at least one stock maps to a push bit.
        if (nCmpFg == 1) {
            for (i = 0; i < reqBroadcast.StkCount; i++) {
                assignPushSeq(reqBroadcast.StkIndex[i], reqBroadcast.StkSeq[i]);
            }
            // The cast keeps only the low 32 bits, so flags such as 0x100000000 and 0x200000000
            // never reach FilterValue. The value sent is that of the last stock that had a slot,
            // not a merge of all stocks.
            reqBroadcast.FilterValue = (int) lFilterValue;
            apRequestData.SetReqData(m_ReqData);
            apRequestData.requestBroadcast(reqBroadcast, allInternalID);
        }

        // request the old ticks of the stocks whose filter asks for them
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        long lFilterField = 0;
        int nFilterValue2;
        makeTick.Count = 0;
        lFilterValue = filterData.lFilterValue;
        for (i = 0; i < reqBroadcast.StkCount; i++) {
            // In allInternalID mode each stock uses its slot's filter; otherwise the request
            // filter applies to all.
            if (allInternalID) {
                if (!getStockFilter(reqBroadcast.StkSeq[i], numberBuffer)) {
                    continue;
                }

                lFilterValue = numberBuffer.getLong();
            }

            if ((lFilterValue & 0x80000L) != 0) {
                lFilterField = 0L;
                nFilterValue2 = 1;
            } else {
                nFilterValue2 = 0;
            }

            if ((lFilterValue & 0x100000L) != 0) {
                lFilterField = 2L;
                nFilterValue2 = 1;
            }

            if ((lFilterValue & 0x100000000L) != 0) {
                lFilterField |= 2L;
                nFilterValue2 = 1;
            }

            if ((lFilterValue & 0x1000000L) != 0) {
                lFilterField |= 0x1000000L;

                // A full resend drops cached price-volume data first. A normal add skips stocks
                // whose price-volume status is 2.
                if (allInternalID == true) {
                    stockTick.DelPriceVolumeData(reqBroadcast.StkSeq[i]);
                } else if ((stockTick.GetPriceVolumeStatus(filterData.nStkIDList[i]) == 2)) {
                    continue;
                }
                nFilterValue2 = 1;
            }

            stockNameInfo.StockSeq = (reqBroadcast.StkSeq[i]);
            GetStockNameX(stockNameInfo);

            // Only stocks needing old ticks go into makeTick, which this call resets.
            if (nFilterValue2 == 1) {
                makeTick.StkSeq[makeTick.Count] = reqBroadcast.StkSeq[i];
                makeTick.Count++;
                apRequestData.requestOldTick((byte) 6, reqBroadcast.StkSeq[i], lFilterField);
            }
        }
    }
}
