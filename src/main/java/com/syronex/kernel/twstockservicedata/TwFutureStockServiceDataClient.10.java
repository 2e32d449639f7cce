package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;

public class TwFutureStockServiceDataClient extends BaseDataClient {
    private TwnRTStockRTPriceList rtPriceList;
    private TwnRTStockNumber stockNumberB;
    private TwnRTStockData stockData;
    private TwnRTStockContractInfo contractInfo;
    private TwnRTStockNameData stockNameData;
    private TwnRTStockStepTable stepTable;
    private TwnRTStockAllTick allTick;
    private TwnRTStockMinTick minTick;
    public STOCKDATA_ACCESS_STATUS m_Status = null;
    public STOCKDATA_ACCESS_STATUS[] m_Group = null;
    public FUTURE_GROUP_DATE[] m_GroupDate = null;
    private boolean flagZ;
    private FUTURE_SPARSE_DATA[] sparseDataGroups;
    private TRS_STRUCT_STOCK_DATA dataRecord;
    private TRS_STRUCT_STOCK_MIN_TICK minTickStruct;
    private TRS_STRUCT_STOCK_TICK tickStruct;
    private TwnRTStockNumber numberBuffer;
    private ClearHelper bidAskArrays;

    private void setBidAsk(TRS_WRITE_SKYDEC_STOCK_BIDASK bidask) {
        if ((bidask.RelativeID >= 0) && (bidask.RelativeID < 128)) {
            dataRecord.clear();
            dataRecord.wInternalID = bidask.InternalID;
            // 內部編號不正常就不處理
            if (dataRecord.wInternalID >= 0x8000 || dataRecord.wInternalID <= 0x0000) {
                return;
            } else {
                bidAskArrays.bidLevels[bidask.RelativeID][0] = Integer.MIN_VALUE;
                bidAskArrays.askLevels[bidask.RelativeID][0] = Integer.MIN_VALUE;
                bidAskArrays.bidLevels[bidask.RelativeID][1] = Integer.MIN_VALUE;
                bidAskArrays.askLevels[bidask.RelativeID][1] = Integer.MIN_VALUE;
            }
            if (bidask.FiveBidAskFlag == true)
                dataRecord.byFiveBidAskFlag = 1;
            else dataRecord.byFiveBidAskFlag = 0;
            if (dataRecord.byFiveBidAskFlag == 1) {
                // 最佳五檔
                dataRecord.lUpdateQueryFg = 0x00000002;
                for (int nNI = 0; nNI < 5; nNI++) {
                    dataRecord.BidDelFlag[nNI] = false;
                    dataRecord.AskDelFlag[nNI] = false;
                    // 處理量為0價為-2147483648的事件
                    if (bidask.BidPrice[nNI] == Integer.MIN_VALUE && bidask.BidShare[nNI] == 0) {
                        dataRecord.stBidAsk[nNI].lBid = bidask.BidPrice[nNI];
                        dataRecord.BidDelFlag[nNI] = true;
                    } else if (bidask.BidPrice[nNI] == Integer.MIN_VALUE && bidask.BidShare[nNI] != 0) {
                        dataRecord.stBidAsk[nNI].lBidVol = bidask.BidShare[nNI];
                    } else {
                        dataRecord.stBidAsk[nNI].lBid = bidask.BidPrice[nNI];
                        dataRecord.stBidAsk[nNI].lBidVol = bidask.BidShare[nNI];
                    }

                    if (bidask.AskPrice[nNI] == Integer.MIN_VALUE && bidask.AskShare[nNI] == 0) {
                        dataRecord.stBidAsk[nNI].lAsk = bidask.AskPrice[nNI];
                        dataRecord.AskDelFlag[nNI] = true;
                    } else if (bidask.AskPrice[nNI] == Integer.MIN_VALUE && bidask.AskShare[nNI] != 0) {
                        dataRecord.stBidAsk[nNI].lAskVol = bidask.AskShare[nNI];
                    } else {
                        dataRecord.stBidAsk[nNI].lAsk = bidask.AskPrice[nNI];
                        dataRecord.stBidAsk[nNI].lAskVol = bidask.AskShare[nNI];
                    }
                    dataRecord.lUpdateFg = 0x00002000;
                }
            }
            // 1 level
            else    {
                dataRecord.lUpdateQueryFg = 0x00000008;

                dataRecord.BidDelFlag[0] = false;
                // 如果為消去此一盤
                if (bidask.BidPrice[0] == Integer.MIN_VALUE && bidask.BidShare[0] == 0) {
                    dataRecord.lBidPrice = bidask.BidPrice[0];
                    dataRecord.BidDelFlag[0] = true;
                }
                // 如果為更新此一盤
                else if (bidask.BidPrice[0] == Integer.MIN_VALUE && bidask.BidShare[0] != 0) {
                    dataRecord.lBidVol = bidask.BidShare[0];
                } else // 一般更新買進
                {
                    dataRecord.lBidPrice = bidask.BidPrice[0];
                    dataRecord.lBidVol = bidask.BidShare[0];
                }

                dataRecord.AskDelFlag[0] = false;
                if (bidask.AskPrice[0] == Integer.MIN_VALUE && bidask.AskShare[0] == 0) {
                    dataRecord.lAskPrice = bidask.AskPrice[0];
                    dataRecord.AskDelFlag[0] = true;
                }
                // 如果為更新此一盤
                else if (bidask.AskPrice[0] == Integer.MIN_VALUE && bidask.AskShare[0] != 0) {
                    dataRecord.lAskVol = bidask.AskShare[0];
                } else {
                    dataRecord.lAskPrice = bidask.AskPrice[0];
                    dataRecord.lAskVol = bidask.AskShare[0];
                }

                dataRecord.lUpdateFg = 0x00000010;
            }

            rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);

            // 算出送出來的值
            if (dataRecord.byFiveBidAskFlag  == 0) {
                dataRecord.lUpdateFg = 0x00000050;
                rtPriceList.GetRTPrice(dataRecord, 1);
                if (dataRecord.lBidPrice == Integer.MIN_VALUE)
                    bidAskArrays.bidLevels[bidask.RelativeID][0] = Integer.MIN_VALUE;
                else
                    bidAskArrays.bidLevels[bidask.RelativeID][0] = dataRecord.lBidPrice;

                if (dataRecord.lAskPrice == Integer.MIN_VALUE)
                    bidAskArrays.askLevels[bidask.RelativeID][0] = Integer.MIN_VALUE;
                else
                    bidAskArrays.askLevels[bidask.RelativeID][0] = dataRecord.lAskPrice;
            } else {
                dataRecord.lUpdateFg = 0x00002040;
                rtPriceList.GetRTPrice(dataRecord, 1);

                bidAskArrays.bidLevels[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lBid;
                bidAskArrays.askLevels[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lAsk;
            }
        }
    }

    private void applyBidAskUpdate(TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK bidask) {
        if ((bidask.RelativeID >= 0) && (bidask.RelativeID < 128)
                && bidask.InternalID < 0x8000 && bidask.InternalID > 0x0000) {
            dataRecord.clear();
            dataRecord.lUpdateFg = 0x00000012;
            dataRecord.wInternalID = bidask.InternalID;

            if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                return;

            if (dataRecord.lRefPrice == Integer.MIN_VALUE)
                return;

            if (bidask.FiveBidAskFlag == false) //一盤
            {
                dataRecord.lUpdateQueryFg = 0x00000004;
                dataRecord.BidDelFlag[0] = bidask.DeleteBidFlag[0] == true ? true : false;

                dataRecord.lBidPrice = bidask.BidPrice[0];

                if (bidask.BidShare[0] != 0)
                    dataRecord.lBidVol = bidask.BidShare[0];

                dataRecord.AskDelFlag[0] = bidask.DeleteAskFlag[0] == true ? true : false;
                dataRecord.lAskPrice = bidask.AskPrice[0];

                if (bidask.AskShare[0] != 0)
                    dataRecord.lAskVol = bidask.AskShare[0];

                dataRecord.lUpdateFg = 0x00000010;
            } else // 五盤
            {
                dataRecord.lUpdateQueryFg = 0x00000002;

                if (bidask.DeleteBAFLag == 0) // 一般更新, 一次給五盤
                {
                    for (int ni = 0; ni < 5; ni++) {
                        dataRecord.BidDelFlag[ni] = bidask.DeleteBidFlag[ni];
                        dataRecord.AskDelFlag[ni] = bidask.DeleteAskFlag[ni];
                        dataRecord.stBidAsk[ni].lBid = bidask.BidPrice[ni];
                        dataRecord.stBidAsk[ni].lBidVol = bidask.BidShare[ni];
                        dataRecord.stBidAsk[ni].lAsk = bidask.AskPrice[ni];
                        dataRecord.stBidAsk[ni].lAskVol = bidask.AskShare[ni];
                    }
                } else // 消去不完整, 也有可能是未消去回補完整收到5盤
                {
                    for (int ni = 0; ni < 5; ni++) {
                        dataRecord.stBidAsk[ni].lBidVol = bidask.BidShare[ni];
                        dataRecord.stBidAsk[ni].lAskVol = bidask.AskShare[ni];
                    }

                    // 有消去不完整的買進
                    if ((bidask.DeleteBAFLag & 0x01) == 0x01) {
                        for (int ni = 0; ni < 5; ni++) {
                            if (bidask.DeleteBidFlag[ni] == true) {
                                dataRecord.BidDelFlag[ni] = true;
                            } else
                                dataRecord.BidDelFlag[ni] = false;
                        }

                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lBid = bidask.BidPrice[ni];
                        }
                    } else // 一般更新買進
                    {
                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lBid = bidask.BidPrice[ni];
                        }
                    }

                    // 有消去不完整的賣出
                    if ((bidask.DeleteBAFLag & 0x02) == 0x02) {
                        for (int ni = 0; ni < 5; ni++) {
                            if (bidask.DeleteAskFlag[ni] == true) {
                                dataRecord.AskDelFlag[ni] = true;
                            } else
                                dataRecord.AskDelFlag[ni] = false;
                        }

                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lAsk = bidask.AskPrice[ni];
                        }
                    } else {
                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lAsk = bidask.AskPrice[ni];
                        }
                    }
                }
                dataRecord.lUpdateFg = 0x00002000;
            }

            if (bidask.ReviseFlag == false)
                rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 1);

            if (bidask.ReviseFlag) {
                dataRecord.lUpdateFg = 0x00000040;

                if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                    return;

                if (bidask.DeleteBidFlag[0]) {
                    bidAskArrays.stateA[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.stateA[bidask.RelativeID] = 0;

                if (bidask.BidPrice[0] != Integer.MIN_VALUE) {
                    if (dataRecord.lDealPrice == Integer.MIN_VALUE)
                        bidAskArrays.bidLevels[bidask.RelativeID][0] = bidask.BidPrice[0];
                    else
                        bidAskArrays.bidLevels[bidask.RelativeID][0] = bidask.BidPrice[0] + dataRecord.lDealPrice;
                } else
                    bidAskArrays.bidLevels[bidask.RelativeID][0] = Integer.MIN_VALUE;

                if (bidask.DeleteAskFlag[0]) {
                    bidAskArrays.stateB[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.stateB[bidask.RelativeID] = 0;

                if (bidask.AskPrice[0] != Integer.MIN_VALUE) {
                    if (dataRecord.lDealPrice == Integer.MIN_VALUE)
                        bidAskArrays.askLevels[bidask.RelativeID][0] = bidask.AskPrice[0];
                    else
                        bidAskArrays.askLevels[bidask.RelativeID][0] = bidask.AskPrice[0] + dataRecord.lDealPrice;
                } else
                    bidAskArrays.askLevels[bidask.RelativeID][0] = Integer.MIN_VALUE;
            } else if (bidask.FiveBidAskFlag == false) {
                dataRecord.lUpdateFg = 0x00000050;

                if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                    return;

                if (dataRecord.BidDelFlag[0]) {
                    bidAskArrays.stateA[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.stateA[bidask.RelativeID] = 0;

                if (bidask.BidPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.bidLevels[bidask.RelativeID][0] = dataRecord.lBidPrice;
                }

                if (dataRecord.AskDelFlag[0]) {
                    bidAskArrays.stateB[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.stateB[bidask.RelativeID] = 0;

                if (bidask.AskPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.askLevels[bidask.RelativeID][0] = dataRecord.lAskPrice;
                }
            } else {
                dataRecord.lUpdateFg = 0x00002040;

                if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                    return;

                if (dataRecord.BidDelFlag[0]) {
                    bidAskArrays.stateA[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.stateA[bidask.RelativeID] = 0;

                if (bidask.BidPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.bidLevels[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lBid;
                }

                if (dataRecord.AskDelFlag[0]) {
                    bidAskArrays.stateB[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.stateB[bidask.RelativeID] = 0;

                if (bidask.AskPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.askLevels[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lAsk;
                }
            }
        }
    }

    private void saveStepTable(TRS_WRITE_SKYDEC_STOCK_STEP stepData) {
        TRS_STRUCT_STOCK_STEP_TABLE stepTableData = new TRS_STRUCT_STOCK_STEP_TABLE();

        stepTableData.byStepID = (byte) (stepData.StepID - 1);
        stepTableData.byStepRangeCount = (byte) stepData.PriceRangeCount;
        for (int i = 0; i < stepData.PriceRangeCount && i < 32; i++) {
            stepTableData.nStartLeap[i] = stepData.PriceRange[i].StartPriceLeap;
            stepTableData.nStartValue[i] = stepData.PriceRange[i].StartPrice;
            stepTableData.nEndLeap[i] = stepData.PriceRange[i].EndPriceLeap;

            // 1023 means the range has no upper bound
            if (stepData.PriceRange[i].EndPrice == 1023)
            {
                stepTableData.nEndValue[i] = Integer.MAX_VALUE;
                stepTableData.nEndLeap[i] = 0;
            } else
                stepTableData.nEndValue[i] = stepData.PriceRange[i].EndPrice;
            stepTableData.nStepLeap[i] = stepData.PriceRange[i].StepLeap;
            stepTableData.nStepValue[i] = stepData.PriceRange[i].Step;
        }

        stepTable.SaveStepTable(stepTableData);
    }

    private void handleRealTimeTick(TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK realTimeTick) {
        if (realTimeTick.InternalID >= 0x8000 || realTimeTick.InternalID <= 0x0000)
            return;

        if (realTimeTick.TickEndFlag) {
            Notify((short) 1014, realTimeTick.InternalID, null);
        } else {
            tickStruct.clear();
            tickStruct.UsedFg = true;
            tickStruct.Time = realTimeTick.Time;
            tickStruct.Second = realTimeTick.Second;
            tickStruct.Price = realTimeTick.Price;

            if (realTimeTick.BidPrice == Integer.MIN_VALUE)
                tickStruct.Bid = Integer.MIN_VALUE;
            else
                tickStruct.Bid = realTimeTick.BidPrice;

            if (realTimeTick.AskPrice == Integer.MIN_VALUE)
                tickStruct.Ask = Integer.MIN_VALUE;
            else
                tickStruct.Ask = realTimeTick.AskPrice;

            tickStruct.Volume = realTimeTick.Volume;
            tickStruct.TotVol = realTimeTick.TotalVolume;
            allTick.AddTickItem(realTimeTick.InternalID, realTimeTick.StartSerial, tickStruct);
        }
    }

    private void handleMinuteTick(TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK minuteTick) {
        if (minuteTick.InternalID >= 0x8000 || minuteTick.InternalID <= 0x0000)
            return;

        if (minuteTick.TickEndFlag) {
            int group = GetContractGroup(minuteTick.InternalID);

            if (m_Group[group] != null)
                m_Status = m_Group[group];
            else {
                if (m_Group[0] == null)
                    m_Group[0] = new STOCKDATA_ACCESS_STATUS();
                m_Status = m_Group[0];
            }

            if (m_Status.accessCount == 2) {
                stockData.GetStkSavePtr(minuteTick.InternalID).TickDownLoad = true;
            }

            minTick.SaveFileStkTick();

            Notify((short) 1014, minuteTick.InternalID, null);
            Notify((short) 1106, minuteTick.InternalID, null);
        } else {
            minTickStruct.Open = minuteTick.Open;
            minTickStruct.High = minuteTick.High;
            minTickStruct.Low = minuteTick.Low;
            minTickStruct.Close = minuteTick.Close;
            minTickStruct.Volume = minuteTick.Volume;
            minTickStruct.Time = minuteTick.Time;
            minTick.AddTickItem(minuteTick.InternalID, minuteTick.Time, minTickStruct, (byte) 0);
        }
    }

    private void handleDealPrice(TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE dealPrice) {
        if (dealPrice.InternalID >= 0x8000 || dealPrice.InternalID < 0x0000)
            return;

        if (dealPrice.EndFlag) {
            Notify((short) 1040, dealPrice.InternalID, null);
        } else {
            dataRecord.clear();

            dataRecord.lUpdateFg = 0x00000042;
            dataRecord.wInternalID = dealPrice.InternalID;
            dataRecord.lDealPrice = dealPrice.Price;
            dataRecord.lRefPrice = dealPrice.RefPrice;

            dataRecord.lOpenPrice = Integer.MIN_VALUE;
            dataRecord.lHighPrice = Integer.MIN_VALUE;
            dataRecord.lLowPrice = Integer.MIN_VALUE;

            if (dealPrice.Limit) {
                dataRecord.lUpdateFg |= 0x0000000C;

                if (dealPrice.LimitOperation) {
                    dataRecord.lRisePrice = (int) calcLimitOffset(dataRecord.wInternalID, dataRecord.lRefPrice);
                    dataRecord.lFallPrice = (int) getBottomRateGap(dataRecord.wInternalID, dataRecord.lRefPrice);
                } else {
                    dataRecord.lRisePrice = (int) dealPrice.UpStopPrice;
                    dataRecord.lFallPrice = (int) (0 - dealPrice.DownStopPrice);

                    stockNameData.GetStepID(dataRecord.wInternalID, numberBuffer); // 取得級距ID
                    byte byStepID = numberBuffer.getByte();
                    stepTable.GetDotNum(byStepID, numberBuffer); // 取得小數點位數
                    byte byDotNum = numberBuffer.getByte();

                    stepTable.GetRealPrice(byStepID, dataRecord.lRefPrice + dataRecord.lRisePrice, numberBuffer); // 取得漲停實際價格
                    long nRiseRealPrice = numberBuffer.getLong();
                    stepTable.GetRealPrice(byStepID, dataRecord.lRefPrice + dataRecord.lFallPrice, numberBuffer); // 取得跌停實際價格
                    long nFallRealPrice = numberBuffer.getLong();
                    if (nRiseRealPrice == 999500 && byDotNum == 2 && nFallRealPrice == 1) {
                        dataRecord.lRisePrice = Integer.MIN_VALUE;
                        dataRecord.lFallPrice = Integer.MIN_VALUE;
                    } else if (nRiseRealPrice == 0 && nFallRealPrice == 0) {
                        dataRecord.lRisePrice = Integer.MIN_VALUE;
                        dataRecord.lFallPrice = Integer.MIN_VALUE;
                    }
                }
            }

            dataRecord.Limit = dealPrice.Limit;

            dataRecord.lUpdateQueryFg = 0;
            rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 4);
        }
    }

    private void handleFutureStatus(TRS_WRITE_SKYDEC_FUTURE_STATUS futureStatus) {
        int nGroup = futureStatus.Group;
        if (nGroup < 0 || nGroup >= m_Group.length)
            return;
        if (m_Group[nGroup] == null) {
            m_Group[nGroup] = new STOCKDATA_ACCESS_STATUS();
        }

        m_Status = m_Group[nGroup];

        boolean enteredStatus3 = m_Status.accessLevel != 3 && futureStatus.Status == 3;

        m_Status.group = futureStatus.Group;
        m_Status.accessLevel = futureStatus.Status;
        m_Status.accessCount2 = futureStatus.Pause; // 暫停

        if (m_Status.accessLevel == 3) {
            // 清除所有模擬資訊
            if (nGroup < sparseDataGroups.length && sparseDataGroups[nGroup] != null
                    && sparseDataGroups[nGroup].simulateData.size() > 0) {
                sparseDataGroups[nGroup].simulateData.clear();
                if (enteredStatus3)
                    notifyStockIds();
            }
        }

        Notify((short) 1071, 0, null);
    }

    private void handleFutureDataInfo(TRS_WRITE_SKYDEC_FUTURE_DATA_INFO futureDataInfo) {
        int nGroup = GetContractGroup(futureDataInfo.InternalID);

        SIMULATE_DATA simulateData = sparseDataGroups[nGroup].simulateData.get(futureDataInfo.InternalID);
        if (simulateData == null)
            simulateData = new SIMULATE_DATA();
        simulateData.InternalID = futureDataInfo.InternalID;

        if (futureDataInfo.DealFlag) {
            simulateData.Time = futureDataInfo.Time;
            simulateData.DealPrice = futureDataInfo.Price;
            simulateData.DealVol = futureDataInfo.Volume;
        }

        if (futureDataInfo.BidAskFlag) {
            if (futureDataInfo.FiveBidAskFlag) // five bid ask
            {
                simulateData.BidMP = futureDataInfo.BidMP;
                simulateData.AskMP = futureDataInfo.AskMP;
                simulateData.BidPrice = futureDataInfo.BidPrice[0];
                simulateData.AskPrice = futureDataInfo.AskPrice[0];
                simulateData.BidVol = futureDataInfo.BidShare[0];
                simulateData.AskVol = futureDataInfo.AskShare[0];

                for (int i = 0; i < 5; i++) {
                    simulateData.FBidPrice[i] = futureDataInfo.BidPrice[i];
                    simulateData.FAskPrice[i] = futureDataInfo.AskPrice[i];
                    simulateData.FBidVol[i] = futureDataInfo.BidShare[i];
                    simulateData.FAskVol[i] = futureDataInfo.AskShare[i];
                }
            } else
            // one bid ask
            {
                simulateData.BidMP = futureDataInfo.BidMP;
                simulateData.AskMP = futureDataInfo.AskMP;
                simulateData.BidPrice = futureDataInfo.BidPrice[0];
                simulateData.AskPrice = futureDataInfo.AskPrice[0];
                simulateData.BidVol = futureDataInfo.BidShare[0];
                simulateData.AskVol = futureDataInfo.AskShare[0];
            }
        }
        sparseDataGroups[nGroup].simulateData.put(futureDataInfo.InternalID, simulateData);
    }

    private void handleFutureGroupDate(TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE futureGroupDate) {
        if (futureGroupDate.GroupID < 0 || futureGroupDate.GroupID >= m_GroupDate.length)
            return;
        if (m_GroupDate[futureGroupDate.GroupID] == null) {
            m_GroupDate[futureGroupDate.GroupID] = new FUTURE_GROUP_DATE();
        }
        else  m_GroupDate[futureGroupDate.GroupID].clear();

        m_GroupDate[futureGroupDate.GroupID].GroupID = futureGroupDate.GroupID;
        m_GroupDate[futureGroupDate.GroupID].OpenDateYear = futureGroupDate.OpenDateYear;
        m_GroupDate[futureGroupDate.GroupID].OpenDateMonth = futureGroupDate.OpenDateMonth;
        m_GroupDate[futureGroupDate.GroupID].OpenDateDay = futureGroupDate.OpenDateDay;
        m_GroupDate[futureGroupDate.GroupID].TradeDateYear = futureGroupDate.TradeDateYear;
        m_GroupDate[futureGroupDate.GroupID].TradeDateMonth = futureGroupDate.TradeDateMonth;
        m_GroupDate[futureGroupDate.GroupID].TradeDateDay = futureGroupDate.TradeDateDay;
    }

    public class FUTURE_GROUP_DATE {
        public int GroupID = -1;
        public int OpenDateYear = 0;
        public int OpenDateMonth = 0;
        public int OpenDateDay = 0;
        public int TradeDateYear = 0;
        public int TradeDateMonth = 0;
        public int TradeDateDay = 0;

        public void clear() {
            GroupID = -1;
            OpenDateYear = 0;
            OpenDateMonth = 0;
            OpenDateDay = 0;
            TradeDateYear = 0;
            TradeDateMonth = 0;
            TradeDateDay = 0;
        }
    }

    public class FUTURE_SPARSE_DATA {
        SparseArray<SIMULATE_DATA> simulateData;

        public FUTURE_SPARSE_DATA() {
            simulateData = new SparseArray<SIMULATE_DATA>();
        }

        public void clear() {
            simulateData.clear();
        }
    }

    public class STOCKDATA_ACCESS_STATUS {
        int accessLevel = 3;
        int accessCount;
        int accessCount2 = 0;
        int group;
    }
}
