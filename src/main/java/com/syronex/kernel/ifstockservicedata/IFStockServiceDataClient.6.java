package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

/**
 * Converts stored quote and tick records into the service API structures. Stored prices are
 * offsets from the reference price, and the step table turns them into real prices.
 * Integer.MIN_VALUE marks a missing price throughout.
 */
public class IFStockServiceDataClient extends BaseDataClient {

    private static final String ENTITY_TYPE = "data";

    private final String serviceName;
    /**
     * When set, bid and ask are cleared and stocks with StockAttrib 1 get no tick data.
     */
    private boolean closeType;

    private CTwnRTProcessAPRequestStockData requestProcessor;
    private CStockStepTable stepTable;
    private CStockName stockName;
    private CStockTick stockTick;
    private CStockRTPriceList rtPriceList;

    /**
     * Holds the result of every step-table and name lookup and is overwritten by each one, so
     * calls on one instance must not overlap.
     */
    private TwnRTStockNumber stockNumber;
    private TwnRTStockNumber altStockNumber;
    private long[] filterMasks;

    /**
     * Fills the requested fields of data for one stock. Fields whose InfoFlag bit is clear keep
     * their previous values. An out-of-range sequence or a failed lookup returns with data
     * untouched.
     */
    public void processReadStockData(STOCK_DATA data) {
        TRS_STRUCT_STOCK_DATA stockDataInfo = new TRS_STRUCT_STOCK_DATA();
        // Map the requested info flags onto the price list's update flags.
        long data_flag = 1L;

        if ((data.InfoFlag & 1L) != 0L) {
            data_flag |= 2L;
        }
        if ((data.InfoFlag & 0x10L) != 0L) {
            data_flag |= 4L;
        }
        if ((data.InfoFlag & 0x10L) != 0L) {
            data_flag |= 8L;
        }
        if ((data.InfoFlag & 4L) != 0L) {
            data_flag |= 0x10L;
        }
        if ((data.InfoFlag & 4L) != 0L) {
            data_flag |= 0x10L;
        }
        if ((data.InfoFlag & 8L) != 0L
                || (data.InfoFlag & 0x20L) != 0L) {
            data_flag |= 0x40L;
        }
        if ((data.InfoFlag & 0x40L) != 0L
                || (data.InfoFlag & 0x8000L) != 0L) {
            data_flag |= 0x100L;
        }
        if ((data.InfoFlag & 0x80L) != 0L) {
            data_flag |= 0x80L;
        }
        if ((data.InfoFlag & 0x8000L) != 0L) {
            data_flag |= 0x200L;
        }
        if ((data.InfoFlag & 0x100L) != 0L) {
            data_flag |= 0x800L;
        }
        if ((data.InfoFlag & 0x800L) != 0L) {
            data_flag |= 0x1000L;
        }
        if ((data.InfoFlag & 0x1000L) != 0L) {
            data_flag |= 0x4000L;
        }

        int iid = data.StkSeq;
        // Only sequences 0 to 1999 are served.
        if ((iid >= 2000) || (iid < 0)) {
            return;
        }

        boolean isFound = stockName.GetStepID(iid, stockNumber);
        // Read before isFound is checked, so stepID is meaningless when the lookup fails; the
        // early return below keeps it from being used.
        short stepID = stockNumber.getShort();
        if (isFound) {
            isFound = stepTable.GetDotNum(stepID, stockNumber);
        }
        if (!isFound) {
            return;
        }

        stockDataInfo.wInternalID = iid;
        stockDataInfo.lUpdateFg = data_flag;
        rtPriceList.GetRTPrice(stockDataInfo);

        long lRefP = stockDataInfo.lRefPrice;

        if ((1L & data.InfoFlag) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP, stockNumber);
                data.Refp = stockNumber.getLong();
            } else {
                data.Refp = Integer.MIN_VALUE;
            }
        }

        if ((data.InfoFlag & 0x10L) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lRisePrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lRisePrice, stockNumber);
                data.UpStop = stockNumber.getLong();
            } else {
                data.UpStop = Integer.MIN_VALUE;
            }
        }
        if ((data.InfoFlag & 0x10L) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lFallPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lFallPrice, stockNumber);
                data.DownStop = stockNumber.getLong();
            } else {
                data.DownStop = Integer.MIN_VALUE;
            }
        }
        // This tests data_flag, not InfoFlag, so bid and ask are driven by InfoFlag bit 4.
        if ((0x10L & data_flag) != 0L) {
            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lBidPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lBidPrice, stockNumber);
                    data.Bid = stockNumber.getLong();
                } else {
                    data.Bid = Integer.MIN_VALUE;
                    data.BidShare = 0;
                }
            } else {
                data.Bid = Integer.MIN_VALUE;
                data.BidShare = 0;
            }
            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOddBidPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOddBidPrice, stockNumber);
                    data.OddLot.Bid = stockNumber.getLong();
                } else {
                    data.OddLot.Bid = Integer.MIN_VALUE;
                }
            } else {
                data.OddLot.Bid = Integer.MIN_VALUE;
            }

            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lAskPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lAskPrice, stockNumber);
                    data.Ask = stockNumber.getLong();
                } else {
                    data.Ask = Integer.MIN_VALUE;
                    data.AskShare = 0;
                }
            } else {
                data.Ask = Integer.MIN_VALUE;
                data.AskShare = 0;
            }
            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOddAskPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOddAskPrice, stockNumber);
                    data.OddLot.Ask = stockNumber.getLong();
                } else {
                    data.OddLot.Ask = Integer.MIN_VALUE;
                }
            } else {
                data.OddLot.Ask = Integer.MIN_VALUE;
            }
        }
        if ((data_flag & 0x40L) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOpenPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOpenPrice, stockNumber);
                data.Open = stockNumber.getLong();
            } else {
                data.Open = Integer.MIN_VALUE;
            }

            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lHighPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lHighPrice, stockNumber);
                data.High = stockNumber.getLong();
            } else {
                data.High = Integer.MIN_VALUE;
            }

            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lLowPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lLowPrice, stockNumber);
                data.Low = stockNumber.getLong();
            } else {
                data.Low = Integer.MIN_VALUE;
            }
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lDealPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lDealPrice, stockNumber);
                data.Close = stockNumber.getLong();
            } else {
                data.Close = Integer.MIN_VALUE;
            }
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOddDealPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOddDealPrice, stockNumber);
                data.OddLot.Deal = stockNumber.getLong();
            } else {
                data.OddLot.Deal = Integer.MIN_VALUE;
            }
        }

        if ((data.InfoFlag & 0x80L) != 0L) {
            // A zero or negative deal volume is reported as 0.
            if (stockDataInfo.lDealVol > 0L) {
                data.VolOne = stockDataInfo.lDealVol;
            } else {
                data.VolOne = 0L;
            }
            data.InOutStatus = stockDataInfo.InOutStatus;
        }

        if ((data.InfoFlag & 0x40L) != 0L) {
            // Odd-lot volume is added in whole lots. For example, lTotVol 5 and lOddVol 2500 give
            // VolTot 7. With no board-lot volume the odd lots are not added.
            if (stockDataInfo.lTotVol != 0L) {
                data.VolTot = stockDataInfo.lTotVol + (stockDataInfo.lOddVol / 1000L);
            } else {
                data.VolTot = stockDataInfo.lTotVol;
            }
            data.OddLot.Volume = stockDataInfo.lOddVol;
        }

        if ((data.InfoFlag & 0x8000L) != 0L) {
            if (stockDataInfo.lInVol > 0L) {
                data.VolInSide = stockDataInfo.lInVol;
            } else {
                data.VolInSide = 0L;
            }
            if (stockDataInfo.lOutVol > 0L) {
                data.VolOutSide = stockDataInfo.lOutVol;
            } else {
                data.VolOutSide = 0L;
            }
        }

        // Copied on every call, whatever InfoFlag asks for.
        data.TickTime = stockDataInfo.nTime;
        data.DealCount = stockDataInfo.TotalRecord;

        if ((data.InfoFlag & 0x800L) != 0L) {
            data.EPS = stockDataInfo.EPS;
        }

        if ((data.InfoFlag & 0x800L) != 0L) {
            data.OpenInterest = stockDataInfo.OpenInterest;
            if (stockDataInfo.lRefPrice == Integer.MIN_VALUE) {
                data.Settlement = Integer.MIN_VALUE;
            } else if (stockDataInfo.Settlement != Integer.MIN_VALUE) {
                // Settlement is stored as an absolute value, so unlike the other prices it is not
                // added to the reference price.
                stepTable.GetRealPrice(stepID, stockDataInfo.Settlement, stockNumber);
                data.Settlement = (int) stockNumber.getLong();
            } else {
                data.Settlement = Integer.MIN_VALUE;
            }

            stepTable.GetRealPrice(stepID, stockDataInfo.lRefPrice + stockDataInfo.TermHigh, stockNumber);
            data.TermHigh = (int) stockNumber.getLong();
            stepTable.GetRealPrice(stepID, stockDataInfo.lRefPrice + stockDataInfo.TermLow, stockNumber);
            data.TermLow = (int) stockNumber.getLong();
        }
    }

    /**
     * Fills stockMinute with minute bars from nStartIndex through nEndIndex. Callers page through
     * the bars until bEnd is set.
     */
    private void readMinuteTick(STOCK_TICK_MIN stockMinute) {
        STOCK_NAME_INFO stockNameInfo_Info = new STOCK_NAME_INFO();
        IFRTStockUtility.WriteLog(ENTITY_TYPE, "Begin read minute tick,iid=" + stockMinute.wInternalID);

        // Sequence 0 is rejected here, unlike the other readers.
        if (!(stockMinute.wInternalID < 2000 && stockMinute.wInternalID > 0)) {
            return;
        }

        TRS_STRUCT_STOCK_DATA pStkSave = CTWNStkData.GetStkSavePtr(stockMinute.wInternalID);
        if (pStkSave == null) {
            return;
        }
        // Without a reference price no offset can be converted.
        if (pStkSave.lRefPrice == Integer.MIN_VALUE) {
            return;
        }

        boolean isFound = stockName.GetStepID(stockMinute.wInternalID, stockNumber);
        byte stepID = stockNumber.getByte();
        if (!isFound) {
            return;
        }

        isFound = stepTable.GetDotNum(stepID, stockNumber);
        byte dotNum = stockNumber.getByte();
        if (!isFound) {
            return;
        }

        stockNameInfo_Info.StockSeq = stockMinute.wInternalID;
        if (!stockName.GetStockName(stockNameInfo_Info)) {
            return;
        }

        if (closeType) {
            if (stockNameInfo_Info.StockName.StockAttrib == 1) {
                return;
            }
        }

        // Reset before any further early exit, so a stale count from an earlier page is never
        // returned.
        stockMinute.nCount = 0;
        stockMinute.bEnd = false;

        CTWNStkMinTick.GetTickInfo(stockMinute.wInternalID);

        int dealCount = CTWNStkMinTick.GetDealCount(stockMinute.wInternalID);
        long lValue;
        FINSTK_MIN_TICK fTick = new FINSTK_MIN_TICK();

        IFRTStockUtility.WriteLog(ENTITY_TYPE, "CTWNStkMinTick.GetDealCount:" + dealCount);

        // No bars at all ends the read with a count of 0.
        if (0 == dealCount) {
            IFRTStockUtility.WriteLog(ENTITY_TYPE, "processReadMinuteTick,dealCount=" + dealCount +
                    ",nStartIndex=" + stockMinute.nStartIndex +
                    ",nEndIndex=" + stockMinute.nEndIndex);
            stockMinute.bEnd = true;
            return;
        }
        IFRTStockUtility.WriteLog(ENTITY_TYPE, "nStartIndex=" + stockMinute.nStartIndex
                + ", nEndIndex=" + stockMinute.nEndIndex);

        // For StockAttrib 2, output is packed by nCount, and only open and close are kept. High,
        // low and price all receive the close.
        if (stockNameInfo_Info.StockName.StockAttrib == 2) {
            int i;
            // Stops at the first of these: the last deal, nEndIndex (inclusive), the capacity of
            // the output arrays, or slot 1442.
            for (i = stockMinute.nStartIndex; i < dealCount && i <= stockMinute.nEndIndex && (i - stockMinute.nStartIndex) < stockMinute.wTime.length && i < 1442; i++) {
                CTWNStkMinTick.GetDealTick(i, fTick);

                // Skip empty slots after the first one and ticks without prices.
                if (!(i > 0 && fTick.Time == 0 && 0 == fTick.Open && 0 == fTick.Close)) {
                    if ((fTick.Open == Integer.MIN_VALUE || fTick.Close == Integer.MIN_VALUE)) {
                        continue;
                    }
                } else {
                    continue;
                }

                stepTable.GetRealPrice(stepID, pStkSave.lRefPrice + fTick.Close, stockNumber);
                long lPrice = stockNumber.getLong();

                lValue = pStkSave.lRefPrice + fTick.Open;
                isFound = stepTable.GetRealPrice(stepID, lValue, stockNumber);
                long lOpen = stockNumber.getLong();

                // Only the open conversion result decides whether the bar is kept.
                if (isFound) {
                    stockMinute.wTime[stockMinute.nCount] = fTick.Time; // time
                    stockMinute.lOpen[stockMinute.nCount] = lOpen; // Open
                    stockMinute.lLow[stockMinute.nCount] = stockMinute.lHigh[stockMinute.nCount] = stockMinute.lPrice[stockMinute.nCount] = lPrice; // price
                    stockMinute.lVol[stockMinute.nCount] = fTick.Volume; // vol
                    IFRTStockUtility.WriteLog(ENTITY_TYPE, "wTime=" + (int) stockMinute.wTime[stockMinute.nCount] + ", lOpen=" + stockMinute.lOpen[stockMinute.nCount] + ", lPrice=" + stockMinute.lPrice[stockMinute.nCount] + ", lVol=" + stockMinute.lVol[stockMinute.nCount]);
                    stockMinute.nCount++;
                }
            }
            // A page with no usable bars still reports a count of one.
            if (stockMinute.nCount == 0) {
                stockMinute.nCount++;
            }
            // i is the first index not read. For example, with dealCount 10, a range of 0..4
            // leaves i at 5 and the read is not finished, while a range of 5..20 leaves i at 10
            // and the read is finished.
            if (i >= (dealCount - 1)) {
                stockMinute.bEnd = true;
                IFRTStockUtility.WriteLog(ENTITY_TYPE, "Index minute tick all Read");
            }
        } else { // all stock
            // Other stocks keep their positions: bar i goes to slot i - nStartIndex, and missing
            // prices are stored as Integer.MIN_VALUE.
            stockMinute.nCount = 0;
            stockMinute.bEnd = false;
            stockMinute.byDotNum = dotNum;

            for (int i = stockMinute.nStartIndex; i < dealCount && i <= stockMinute.nEndIndex && (i - stockMinute.nStartIndex) < stockMinute.wTime.length && i < 1442; i++) {
                CTWNStkMinTick.GetDealTick(i, fTick);
                long lOpen;
                long lHigh;
                long lLow;
                long lPrice;
                long lVol;

                if (fTick.Open != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.Open;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lOpen = stockNumber.getLong();
                } else {
                    lOpen = Integer.MIN_VALUE;
                }
                if (fTick.High != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.High;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lHigh = stockNumber.getLong();
                } else {
                    lHigh = Integer.MIN_VALUE;
                }

                if (fTick.Low != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.Low;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lLow = stockNumber.getLong();
                } else {
                    lLow = Integer.MIN_VALUE;
                }

                if (fTick.Close != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.Close;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lPrice = stockNumber.getLong();
                } else {
                    lPrice = Integer.MIN_VALUE;
                }
                // A missing volume is reported as 0 rather than as the sentinel.
                if (fTick.Volume == Integer.MIN_VALUE) {
                    lVol = 0;
                } else {
                    lVol = fTick.Volume;
                }
                stockMinute.wTime[i - stockMinute.nStartIndex] = fTick.Time; // time
                stockMinute.lOpen[i - stockMinute.nStartIndex] = lOpen; // Open
                stockMinute.lHigh[i - stockMinute.nStartIndex] = lHigh; // High
                stockMinute.lLow[i - stockMinute.nStartIndex] = lLow; // Low
                stockMinute.lPrice[i - stockMinute.nStartIndex] = lPrice; // price
                stockMinute.lVol[i - stockMinute.nStartIndex] = lVol; //vol

                stockMinute.nCount++;
                IFRTStockUtility.WriteLog(ENTITY_TYPE, "processReadMinuteTick(ATTRIB_STOCK),iid=" + stockMinute.wInternalID + ",i=" + i + ",Time=" + (int) fTick.Time + ",Open=" + lOpen + ",High=" + lHigh + ",Low=" + lLow + ",Last=" + lPrice + ",Vol=" + lVol);
                if (i >= (dealCount - 1)) {
                    stockMinute.bEnd = true;
                }
            }
            // A start index past the last bar ends the read.
            if (stockMinute.nCount == 0) {
                stockMinute.bEnd = true;
            }
        }
    }

    /**
     * Fills all with full tick detail from nStartIndex through nEndIndex. If the stored range
     * holds a placeholder tick, it requests that range again and returns with nCount 0 and bEnd
     * unchanged, so the caller must read again later.
     */
    private void readAllTick(STOCK_TICK_ALL all) {
        long lTmp;
        if (all == null) {
            return;
        }

        // Unlike the minute reader, sequence 0 is accepted.
        if (!(all.wInternalID < 2000 && all.wInternalID >= 0)) {
            return;
        }

        TRS_STRUCT_STOCK_DATA pStkSave = CTWNStkData.GetStkSavePtr(all.wInternalID);
        if (pStkSave == null) {
            return;
        }

        IFRTStockUtility.WriteLog(ENTITY_TYPE, "CTWNStkTick::GetAllDealTick(Full detail) wInternalID=" + all.wInternalID + ", lRefPrice=" + pStkSave.lRefPrice);
        // This return and the ones before it leave bEnd unchanged.
        if (pStkSave.lRefPrice == Integer.MIN_VALUE) {
            return;
        }

        if (closeType) {
            STOCK_NAME_INFO stNi = new STOCK_NAME_INFO();
            stNi.StockSeq = all.wInternalID;
            if (!stockName.GetStockName(stNi)) {
                return;
            }
            if (stNi.StockName.StockAttrib == 1) {
                return;
            }
        }

        CTWNStkTick.GetTickInfo(all.wInternalID);
        all.nCount = 0;
        // Bounded by the stored record count, not by the tick store.
        int nCount = pStkSave.TotalRecord;

        boolean isFound = stockName.GetStepID(all.wInternalID, stockNumber);
        short stepID = stockNumber.getShort();
        if (isFound) {
            isFound = stepTable.GetDotNum(stepID, stockNumber);
            short dotNum = stockNumber.getShort();
            if (isFound) {
                all.byDotNum = (byte) dotNum;

                if (pStkSave.lRefPrice != Integer.MIN_VALUE) {
                    // The whole range is scanned first so that nothing is written when a
                    // re-request is needed.
                    boolean p5 = false;
                    TWNSTK_TICK pFTemp = new TWNSTK_TICK();

                    // A placeholder tick means the range is incomplete and has to be requested again.
                    int i;
                    for (i = all.nStartIndex; i < nCount && i <= all.nEndIndex && (i - all.nStartIndex) < all.wTime.length; i++) {
                        CTWNStkTick.GetAllDealTick(i, pFTemp);
                        if (pFTemp.Bid == 0 && pFTemp.Ask == 0 && pFTemp.Price == 0 && pFTemp.Volume == -1) {
                            p5 = true;
                            break;
                        }
                    }

                    if (p5) {
                        // The count covers the whole requested range. For example, start 100 and
                        // end 149 give 50.
                        requestProcessor.requestPartialTick(all.byServiceID, all.wInternalID, all.nStartIndex, (all.nEndIndex - all.nStartIndex) + 1);
                        all.nCount = 0;

                        IFRTStockUtility.WriteLog(ENTITY_TYPE, "requestPartialTick(Full detail) wInternalID=" + all.wInternalID + ", nStartIndex=" + all.nStartIndex + ", count=" + ((all.nEndIndex - all.nStartIndex) + 1));
                        return;
                    }
                    for (i = all.nStartIndex; i < nCount && i <= all.nEndIndex && (i - all.nStartIndex) < all.wTime.length; i++) {

                        CTWNStkTick.GetAllDealTick(i, pFTemp);

                        long lLowAll;
                        long lHighAll;
                        long lPriceAll;

                        // Bid and ask mark a missing value with 0x8000 in their low 16 bits, not
                        // with Integer.MIN_VALUE.
                        if (((pFTemp.Bid & 0xFFFF) != 0x8000)) {
                            lTmp = pStkSave.lRefPrice + pFTemp.Bid;
                            stepTable.GetRealPrice(stepID, lTmp, stockNumber);
                            lLowAll = stockNumber.getLong();
                        } else {
                            lLowAll = Integer.MIN_VALUE;
                        }

                        if (((pFTemp.Ask & 0xffff) != 0x8000)) {
                            lTmp = pStkSave.lRefPrice + pFTemp.Ask;
                            stepTable.GetRealPrice(stepID, lTmp, stockNumber);
                            lHighAll = stockNumber.getLong();
                        } else {
                            lHighAll = Integer.MIN_VALUE;
                        }

                        if (pFTemp.Price == Integer.MIN_VALUE) {
                            lPriceAll = Integer.MIN_VALUE;
                        } else {
                            lTmp = pStkSave.lRefPrice + pFTemp.Price;
                            stepTable.GetRealPrice(stepID, lTmp, stockNumber);
                            lPriceAll = stockNumber.getLong();
                        }
                        all.wTime[i - all.nStartIndex] = pFTemp.Time;
                        all.lBid[i - all.nStartIndex] = lLowAll;
                        all.lAsk[i - all.nStartIndex] = lHighAll;
                        all.lPrice[i - all.nStartIndex] = lPriceAll;
                        all.lVol[i - all.nStartIndex] = pFTemp.Volume;
                        all.lTotVol[i - all.nStartIndex] = pFTemp.TotVol;
                        all.nCount++;
                        IFRTStockUtility.WriteLog(ENTITY_TYPE, "out:requestPartialTick(Full datail) wInternalID=" + all.wInternalID + ", i=" + i + ", Time=" + (int) pFTemp.Time + ", High=" + lLowAll + " Low=" + lHighAll + "price=" + lPriceAll + " vol=" + pFTemp.Volume + " TotVol=" + pFTemp.TotVol);
                    }
                }
            }
        }

        // Also reached when the step ID or decimal lookup fails, in which case the read ends with
        // nCount 0.
        all.bEnd = true;

    }
}
