package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.stockstep.DEFINITION_STEPTABLE;
import com.syronex.kernel.stockstep._STEPTABLE;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_STATIC_CODE;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_TICK_TIME;
import java.util.Arrays;
import java.util.Calendar;

public class TwFutureStockServiceDataClient extends BaseDataClient {

    private TwnRTStockMarketInfo marketInfo;
    private TwnRTStockContractInfo contractInfo;
    private TwnRTMarketCategory marketCategory;
    private TwnRTStockNameData stockNameData;
    private TwnRTStockRTPriceList rtPriceList;
    private TwnRTStockStepTable stepTable;
    private TwnRTStockTick stockTick;
    private TwnRTStockData stockData;
    private TwnRTStockAllTick allTick;
    private TwnRTProcessAPRequestStockData apRequestData;
    private TwnRTDataLog dataLog;
    // Tick 分鐘索引
    private int currentInternalID;
    private int[] minuteFlags;
    private int marketID;
    private boolean dataLoaded;
    private boolean dataLoaded2;
    private boolean active;
    private boolean isAllFiltered;
    private boolean dataError;
    public TRS_STRUCT_REQ_DATA m_ReqData = null;
    private boolean tickTypeFlag;
    private boolean tickTimeFlag;
    private int dateIndex;
    private long tradeDate;
    private TRS_STRUCT_STOCK_MARKET marketRecord;
    private StockBroadcastFilter broadcastFilter;
    private STOCK_TOP_BOTTOM_RATE topBottomRate;
    private FUTURE_CONTRACT_PAUSE contractPause;
    private FUTURE_PAUSE_PRICE_STEADY pauseSteady;
    private FUTURE_PAUSE_PRICE_STEADY pausePriceSteadyMarket1;
    private TwnRTStockNumber primaryStockNumber;
    private TwnRTStockNumber secondaryStockNumber;
    private TwnRTStockNumber tertiaryStockNumber;
    private boolean backupPending;
    private long[] groupOpenDate;

    /**
     * Only the start and end times are passed on; storing and checking them is left to
     * rtPriceList, and the check runs when the server status reports the data end.
     */
    private void handleVixTime(TRS_WRITE_SKYDEC_STOCK_VIX_TIME vixTime) {
        rtPriceList.SetVixTime(vixTime.StartTime, vixTime.EndTime);
    }

    private void handleVixIndexTick(TRS_WRITE_SKYDEC_VIX_INDEX_TICK vixTick) {
        // The end flag only triggers notification 1075. The end packet's own fields are never
        // stored as a tick.
        if (vixTick.TickEndFlag) {
            Notify((short) 1075, 0, null);
            return;
        }
        int offset = vixTick.StartSerial;
        TRS_STRUCT_VIX_INDEX_TICK tick = new TRS_STRUCT_VIX_INDEX_TICK();
        // Time arrives in seconds and is split into minutes and remaining seconds. For example,
        // 545 gives Time 9 and Second 5.
        tick.Time = vixTick.Time / 60;
        tick.Second = vixTick.Time % 60;
        tick.Index = vixTick.Index;
        rtPriceList.SetVixIndexTick(offset, tick);
    }

    private void handleTickSerialTime(TRS_WRITE_SKYDEC_TICK_SERIAL_TIME tickSerial) {
        int internalID = tickSerial.InternalID;
        // Internal IDs are accepted only in the range 1..32767. Any other value is dropped
        // silently, with no notification.
        if (internalID >= 32768 || internalID <= 0) return;
        // Serial times for any item other than the one currently tracked are ignored.
        if (currentInternalID != internalID) {
            return;
        }

        int time = tickSerial.Time;
        // Time is a minute of the day, 0..1439 (24 × 60 = 1440). Each entry holds the first tick
        // serial of that minute. An out-of-range minute still sends notification 1070.
        if (time >= 0 && time < 1440) {
            minuteFlags[time] = tickSerial.StartSerial;
        }
        Notify((short) 1070, internalID, null);
    }

    // 期貨概覽
    private void fillFutureDisplay(FUTURE_DISPLAY_DATA data) {
        // 第一步：取得期貨市場的全部商品類別
        CATEGORY_CONCEPT_NAMEX categoryConcept = new CATEGORY_CONCEPT_NAMEX();
        categoryConcept.ServiceID = 6;          // 期貨市場
        categoryConcept.MarketID = 3;
        marketCategory.GetCategoryConceptName(categoryConcept);

        // 第二步：對每個期貨類別，把其轄下的商品代碼填入 FUTURE_DISPLAY_DATA
        int[] pendingSpreads = new int[64];

        // 依序為：AM 第一檔、PM 第一檔、AM 第二檔、PM 第二檔
        int[] pendingAM = new int[4];
        int[] pendingSeqAM = new int[4];

        STOCK_NAME_SELECT stockNameSelect2 = new STOCK_NAME_SELECT();
        int slot = 0;           // 目前寫入 FUTURE_DISPLAY_DATA 的位置

        for (int k = 0; k < categoryConcept.Counter; k++) {
            // Mode=0 時只處理 ContractIdx 指定的商品；其他模式處理全部商品
            if (!(0 != data.Mode || data.ContractIdx == categoryConcept.GategoryConcept[k].ID)) {
                continue;
            }

            // 查詢該商品的所有股票代碼
            stockNameSelect2.SelectType = 4;    // 類別
            stockNameSelect2.SelectMarket = categoryConcept.MarketID;
            stockNameSelect2.SelectNo = (short) categoryConcept.GategoryConcept[k].ID;
            stockNameData.GetStockMarket(stockNameSelect2, tradeDate);

            // Mode=1 每個盤別取一檔，Mode=2 每個盤別取兩檔，Mode=0 全部
            int pendingMax = 4;
            int pendingNum2;
            // Mode 1 takes one contract per session: 2 rows for an AM/PM category, 1 otherwise.
            // Mode 2 takes two per session: 4 rows for AM/PM, 2 otherwise. Mode 0 has no cap.
            if (1 == data.Mode) {
                pendingMax = (categoryConcept.GategoryConcept[k].AMPMFlag) ? 2 : 1;
                pendingNum2 = 1;
            } else if (2 == data.Mode) {
                if (!categoryConcept.GategoryConcept[k].AMPMFlag) {
                    pendingMax = 2;
                }
                pendingNum2 = 2;
            } else {
                pendingMax = stockNameSelect2.SelectCount;
                pendingNum2 = stockNameSelect2.SelectCount;
            }

            // 初始化 pendingSpreads 陣列（容量不足時動態擴展）
            if (pendingSpreads.length < stockNameSelect2.SelectCount) {
                pendingSpreads = new int[stockNameSelect2.SelectCount];
            }

            // 初始化分類陣列（記錄每個類型在 FUTURE_DISPLAY_DATA 中的索引）
            Arrays.fill(pendingSeqAM, -1);
            Arrays.fill(pendingAM, 0);

            int pendingSpreadNum = 0;
            int pendingCnt = 0;     // 該商品實際放入的股票數
            int totalCnt = 0;       // 該商品已處理的股票數
            int pendingCntAM = 0;   // AM 盤股票數
            int pendingCntPM = 0;   // PM 盤股票數

            // 遍歷該商品的所有股票，按優先順序加入 FUTURE_DISPLAY_DATA
            for (int j = 0; (pendingCnt < pendingMax) && (j < stockNameSelect2.SelectCount); j++) {
                if (stockNameSelect2.SelectID[j] <= 0) continue;
                // In Mode 0, nearest-month contracts are skipped here and added by the block after
                // the reorder. Spreads are deferred to the end. Everything else goes in now with
                // FutureFlag 255.
                if (1 != data.Mode && 2 != data.Mode) {
                    if (false == stockNameData.GetNearestFuture(stockNameSelect2.SelectID[j])) {
                        if (stockNameData.GetSpreadFuture(stockNameSelect2.SelectID[j])) {
                            // 暫存跨期契約以補到最後
                            pendingSpreads[pendingSpreadNum++] = stockNameSelect2.SelectID[j];
                            continue;
                        } else {
                            data.Service[slot] = 6;
                            data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                            data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                            data.FutureFlag[slot] = 255;
                            if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                                data.PMFlag[slot] = true;
                            }
                            data.StkCnt++;
                            totalCnt++;
                            slot++;
                            continue;
                        }
                    }
                } else {
                    // 排除近月、週期貨與另類期貨
                    boolean b = stockNameData.GetNearestFuture(stockNameSelect2.SelectID[j]);
                    if (!b) {
                        b = stockNameData.GetWeekFuture(stockNameSelect2.SelectID[j]);
                    }
                    if (!b) {
                        b = stockNameData.GetExtFuture(stockNameSelect2.SelectID[j]);
                    }
                    // Nearest, weekly and Ext contracts are never placed by Modes 1 and 2.
                    if (!b) {
                        // 分類放入
                        if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                            boolean isPM = stockNameData.GetPMFlag(stockNameSelect2.SelectID[j]);
                            // Each session takes at most pendingNum2 contracts. The AM and PM
                            // counters also advance for contracts that are not placed.
                            if ((pendingCntAM < pendingNum2 && !isPM) || (isPM && pendingCntPM < pendingNum2)) {
                                // 紀錄位置以便後續調整類別
                                pendingSeqAM[pendingCnt] = slot;
                                data.Service[slot] = 6;
                                data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;

                                if (!isPM) {
                                    if (0 == pendingCntAM) {
                                        data.FutureFlag[slot] = 1;
                                        pendingAM[0] = stockNameSelect2.SelectID[j];
                                    } else {
                                        data.FutureFlag[slot] = 2;
                                        pendingAM[2] = stockNameSelect2.SelectID[j];
                                    }
                                } else {
                                    if (0 == pendingCntPM) {
                                        data.FutureFlag[slot] = 1;
                                        pendingAM[1] = stockNameSelect2.SelectID[j];
                                    } else {
                                        data.FutureFlag[slot] = 2;
                                        pendingAM[3] = stockNameSelect2.SelectID[j];
                                    }
                                }
                                if (isPM) {
                                    data.PMFlag[slot] = true;
                                }
                                data.StkCnt++;
                                pendingCnt++;
                                slot++;
                            }
                            // 分別計數 AM/PM 盤商品
                            totalCnt++;
                            if (!isPM) {
                                pendingCntAM++;
                            } else {
                                pendingCntPM++;
                            }
                        } else {
                            data.Service[slot] = 6;
                            data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                            data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                            // In a category without AM/PM, only the first placed contract gets
                            // FutureFlag 1. Every later one gets 2.
                            if (0 == totalCnt) {
                                data.FutureFlag[slot] = 1;
                            } else {
                                data.FutureFlag[slot] = 2;
                            }
                            if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                                data.PMFlag[slot] = true;
                            }
                            data.StkCnt++;
                            totalCnt++;
                            pendingCnt++;
                            slot++;
                        }
                    }
                }
            }

            // 依 AM/PM 與先後重新排列已放入的商品
            if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                int loop3, loop4, tmp;
                for (loop3 = 0; loop3 < 4; loop3++) {
                    if (pendingSeqAM[loop3] > -1) {
                        tmp = pendingSeqAM[loop3];
                        for (loop4 = 0; loop4 < 4; loop4++) {
                            if (pendingAM[loop4] > 0) {
                                // 設定新的股票在此位置
                                data.StkSeq[tmp] = pendingAM[loop4];

                                // 根據loop4的值重新設定類型，確保商品被正確歸類
                                if (loop4 == 0 || loop4 == 2) {
                                    data.PMFlag[tmp] = false;       // AM 盤
                                } else {
                                    data.PMFlag[tmp] = true;        // PM 盤
                                }

                                if (loop4 == 0 || loop4 == 1) {
                                    data.FutureFlag[tmp] = 1;
                                } else {
                                    data.FutureFlag[tmp] = 2;
                                }

                                // 清空已使用的項目
                                pendingAM[loop4] = 0;
                                break;
                            }
                        }
                    }
                }
            }

            // Mode=0 指定商品時，補上近月與次月契約
            if (data.StkCnt > 0 && 0 == data.Mode && data.ContractIdx == categoryConcept.GategoryConcept[k].ID) {
                int pendingMax3;
                if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                    pendingMax3 = 4;
                } else {
                    pendingMax3 = 2;
                }
                int addedCnt = 0;
                int seenCnt = 0;
                pendingCntAM = 0;
                pendingCntPM = 0;
                for (int j = 0; (addedCnt < pendingMax3) && (j < stockNameSelect2.SelectCount); j++) {
                    if (stockNameSelect2.SelectID[j] <= 0) continue;

                    boolean b = stockNameData.GetNearestFuture(stockNameSelect2.SelectID[j]);
                    if (b) {
                        data.Service[slot] = 6;
                        data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                        data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                        data.FutureFlag[slot] = 1;
                        if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                            data.PMFlag[slot] = true;
                        }
                        data.StkCnt++;
                        seenCnt++;
                        addedCnt++;
                        slot++;
                        continue;
                    }

                    // Weekly and Ext contracts are never added here.
                    b = stockNameData.GetWeekFuture(stockNameSelect2.SelectID[j]);
                    if (!b) {
                        b = stockNameData.GetExtFuture(stockNameSelect2.SelectID[j]);
                    }
                    if (!b) {
                        if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                            boolean isPM = stockNameData.GetPMFlag(stockNameSelect2.SelectID[j]);
                            // A contract is added only when one earlier contract of the same
                            // session has already been counted, so the second non-nearest contract
                            // of each session gets FutureFlag 2. Nearest contracts are not
                            // counted.
                            if ((1 == pendingCntAM && !isPM) || (1 == pendingCntPM && isPM)) {
                                data.Service[slot] = 6;
                                data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                                data.FutureFlag[slot] = 2;
                                if (isPM) {
                                    data.PMFlag[slot] = true;
                                }
                                data.StkCnt++;
                                addedCnt++;
                                slot++;
                            }
                            seenCnt++;
                            if (!isPM) {
                                pendingCntAM++;
                            } else {
                                pendingCntPM++;
                            }
                        } else {
                            // Here seenCnt also counts nearest contracts. The row added is
                            // whichever qualifying contract arrives when two have already been
                            // seen.
                            if (2 == seenCnt) {
                                data.Service[slot] = 6;
                                data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                                data.FutureFlag[slot] = 2;
                                if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                                    data.PMFlag[slot] = true;
                                }
                                data.StkCnt++;
                                addedCnt++;
                                slot++;
                            }
                            seenCnt++;
                        }
                    }
                }
            }

            // 接上期貨對應的現貨
            int iSerServiceID = 0;      // 現貨服務ID
            int iSerStockID = 0;        // 現貨代碼
            iSerServiceID = stockNameData.GetFutureToSpotsSer(categoryConcept.GategoryConcept[k].ID);
            iSerStockID = stockNameData.GetFutureToSpotsSeq(categoryConcept.GategoryConcept[k].ID);

            // The spot row, with FutureFlag 0, is appended only when both the service and the
            // stock ID are nonzero.
            if ((0 != iSerServiceID) && (0 != iSerStockID)) {
                boolean pm = stockNameData.GetFutureToSpotsPM(categoryConcept.GategoryConcept[k].ID);
                data.Service[slot] = iSerServiceID;
                data.StkSeq[slot] = iSerStockID;
                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                data.FutureFlag[slot] = 0;
                if (pm) {
                    data.PMFlag[slot] = true;
                } else {
                    data.PMFlag[slot] = false;
                }
                data.StkCnt++;
                slot++;
            }

            // Mode=0 時，補上跨期契約到最後位置
            if (0 == data.Mode) {
                for (int j = 0; j < pendingSpreadNum; j++) {
                    data.Service[slot] = 6;
                    data.StkSeq[slot] = pendingSpreads[j];
                    data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                    data.FutureFlag[slot] = 3;
                    if (stockNameData.GetPMFlag(pendingSpreads[j])) {
                        data.PMFlag[slot] = true;
                    }
                    data.StkCnt++;
                    slot++;
                }
            }

            // 指定商品已處理完畢
            if (0 == data.Mode && data.ContractIdx == categoryConcept.GategoryConcept[k].ID) {
                break;
            }
        }
    }

    /**
     * StkCnt is reset here because fillFutureDisplay only appends. An unknown Mode returns IsOK
     * false with no rows.
     */
    private void queryFutureDisplay(FUTURE_DISPLAY_DATA data) {
        data.IsOK = true;
        data.StkCnt = 0;
        if (data.Mode == 0 || data.Mode == 1 || data.Mode == 2) {
            fillFutureDisplay(data);
        } else {
            // 未知 Mode
            data.IsOK = false;
        }
    }

    private void handleServerStatus(TRS_WRITE_SKYDEC_SERVER_STATUS serverStatus) {
        // All checks run only when the data end is reported. Any count mismatch, a failed VIX time
        // check, or an earlier name error forces a reload.
        if (serverStatus.DataEnd) {
            // 驗證數據
            if (serverStatus.MarketCount != marketCategory.GetMarketCount()) {
                dataError = true;
            }
            if (serverStatus.FutureCount != stockNameData.GetFutureCount()) {
                dataError = true;
            }
            if (serverStatus.CategoryCount != marketCategory.GetCategoryCount()) {
                dataError = true;
            }
            if (serverStatus.TotalStockCount != stockNameData.GetStockNameCount()) {
                dataError = true;
            }

            // 檢查 VIX 時間
            if (!rtPriceList.CheckVixTime()) {
                dataError = true;
            }

            boolean bReload = false;

            // 若數據有問題則重新要資料
            if (dataError) {
                // 清除舊股票資料
                stockNameData.ClearStockBuff();
                // On the first failure, the static code is requested again with all-zero fields,
                // and the method returns before anything is saved or marked loaded. On a later
                // failure, reloadCore runs and the save steps below are skipped.
                if (dateIndex == 0) {
                    dataError = false;
                    dateIndex = 1;

                    TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data = new TRS_REQUEST_SKYENC_STOCK_STATIC_CODE();
                    data.StaticCode = 0;
                    data.DateDay = 0;
                    data.DateMonth = 0;
                    data.DateYear = 0;
                    apRequestData.RequestDataInfo(data);
                    return;
                } else {
                    reloadCore();
                    bReload = true;
                }
            }

            boolean bMapIDChanged = false;
            if (!bReload) {
                // 重新準備並寫入新的資訊
                stockNameData.ClearStock();
                saveTradeGroupDates();

                marketCategory.CopyData();
                marketCategory.SaveMarketCode(marketRecord.StaticCode);
                marketCategory.SaveMainCategory();

                stepTable.SaveMarketCode(marketRecord.StaticCode);

                stockNameData.CopyListTmpToList();
                stockNameData.SaveStockCode(marketRecord.StaticCode);

                // This flag is read before copyFutureMapID runs. It later decides whether
                // clearRequest is called.
                boolean renewMapID = stockNameData.getRenewMapID();

                stockNameData.copyFutureMapID();
                stockNameData.SaveFutureMapID();

                marketInfo.SaveFile();
                contractInfo.SaveFile();
                marketInfo.SaveMarketCode(marketRecord.StaticCode);

                stockTick.SaveStaticCode(marketRecord.StaticCode);
                stockNameData.FutureMappingAMPM(true);
                rtPriceList.SaveFile();

                bMapIDChanged = renewMapID;
            }

            //--- 更新資訊 ---
            int iResult = 0;
            dataLoaded = true;
            dataLoaded2 = false;

            active = true;
            // If the backup list differs from the new list, all caches are cleared, and iResult 1
            // prevents the clearRequest call at the end.
            if(backupPending){
				if(!stockNameData.CompareListBak()){
					clearAllStockCaches();
					iResult = 1;
				}
				
				stockNameData.ReleaseListBak();
            }
			backupPending = false;

            // 同步步階表資訊
            syncStepTables();

            topBottomRate.clear();

            Request(9, null);

            if ((tickTypeFlag == true) || (tickTimeFlag == true)) {
                TRS_REQUEST_SKYENC_STOCK_TICK_TIME data = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
                data.TypeFlag = tickTypeFlag;
                data.TimeFlag = tickTimeFlag;
                Request(600, data);
            }

            // App端要求過的商品全數再要一遍
            broadcastFilter.nServiceID = 6;
            int count = 0;
            // All 128 slots are compacted into the filter list. Any slot holding an ID above 0
            // counts as requested.
            for (int a = 0; a < 128; a++) {
                if (m_ReqData.InternalID[a] > 0) {
                    broadcastFilter.nStkIDList[count] = m_ReqData.InternalID[a];
                    broadcastFilter.lFilterValue = m_ReqData.Filter[a];
                    count++;
                }
            }
            // InternalNum is corrected to the number of slots actually in use.
            if (m_ReqData.InternalNum != count) {
                m_ReqData.InternalNum = count;
            }
            broadcastFilter.sStkCount = (short) count;

            // 把要求送給service端
            applyBroadcastFilter(broadcastFilter, true, true);
            isAllFiltered = false;

            Notify((short) 1085, 0, null);
            Notify((short) 1023, 0, null);
            if (bMapIDChanged) {
                if (iResult == 0) {
                    clearRequest();
                }
            }
        } else if (serverStatus.QuotationEnd) {
            Notify((short) 1013, serverStatus.InternalID, null);
        }
    }

    private void handleContractPause(TRS_WRITE_SKYDEC_CONTRACT_PAUSE contractPause2) {
        // Clear empties the table. A positive Count replaces the table. A Count of 0 without Clear
        // keeps the old contents, and notification 1071 is still sent in every case.
        if (contractPause2.Clear) {
            contractPause.clear();
        } else if (contractPause2.Count > 0) {

            // 清除上次儲存的資料
            contractPause.clear();

            // 取得期貨的最大OpenDate
            long maxLong = 0;
            // Every paused contract gets the latest of the first 16 group open dates, so
            // groupOpenDate must hold at least 16 entries.
            for (int a = 0; a < 16; a++) {
                if (maxLong < groupOpenDate[a]) {
                    maxLong = groupOpenDate[a];
                }
            }

            for (int a = 0; a < contractPause2.Count && a < contractPause2.ContractPause.length
                    && a < contractPause2.MarketID.length; a++) {

                int data = contractPause2.ContractPause[a];
                // Contract indexes outside any target array are skipped.
                if (data < 0 || data >= contractPause.ContractPause.length
                        || data >= contractPause.OpenDate.length
                        || data >= contractPause.PauseStatus.length) {
                    continue;
                }
                contractPause.ContractPause[data] = true;
                contractPause.OpenDate[data] = maxLong;

                // Only MarketID 1 gives status 1. Every other value gives 0.
                if (contractPause2.MarketID[a] == 0) {
                    contractPause.PauseStatus[data] = 0;
                } else if (contractPause2.MarketID[a] == 1) {
                    contractPause.PauseStatus[data] = 1;
                } else {
                    contractPause.PauseStatus[data] = 0;
                }
            }
        }

        // 通知期貨契約暫停資訊已更新
        Notify((short) 1071, 0, null);
    }

    private void handlePausePriceSteady(TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY priceSteady) {
        // Markets 0 and 1 are kept in separate tables, and each message replaces its table. Any
        // other MarketID is ignored and nothing is notified.
        if (priceSteady.MarketID == 0) {
            pauseSteady.clear();

            pauseSteady.StopAll = priceSteady.StopAll;

            // 處理契約
            for (int a = 0; a < priceSteady.ContractCount; a++) {
                int contractID = priceSteady.ContractID[a];
                // Contract IDs are kept only in the range 0..1023, and internal IDs only in
                // 1..32767. Others are dropped.
                if (contractID >= 0 && contractID < 1024) {
                    pauseSteady.ContractID[contractID] = true;
                }
            }

            // 處理股票
            for (int a = 0; a < priceSteady.StockCount; a++) {
                int internalID = priceSteady.InternalID[a];
                if (internalID > 0 && internalID < 32768) {
                    pauseSteady.InternalID[internalID] = true;
                }
            }

            // 通知所有已要求的商品更新
            for (int a = 0; a < 128; a++) {
                if (m_ReqData.InternalID[a] > 0) {
                    Notify((short) 1013, m_ReqData.InternalID[a], null);
                }
            }
        } else if (priceSteady.MarketID == 1) {
            pausePriceSteadyMarket1.clear();

            pausePriceSteadyMarket1.StopAll = priceSteady.StopAll;

            // 處理契約
            for (int a = 0; a < priceSteady.ContractCount; a++) {
                int contractID = priceSteady.ContractID[a];
                if (contractID >= 0 && contractID < 1024) {
                    pausePriceSteadyMarket1.ContractID[contractID] = true;
                }
            }

            // 處理股票
            for (int a = 0; a < priceSteady.StockCount; a++) {
                int internalID = priceSteady.InternalID[a];
                if (internalID > 0 && internalID < 32768) {
                    pausePriceSteadyMarket1.InternalID[internalID] = true;
                }
            }

            // 通知所有已要求的商品更新
            for (int a = 0; a < 128; a++) {
                if (m_ReqData.InternalID[a] > 0) {
                    Notify((short) 1013, m_ReqData.InternalID[a], null);
                }
            }
        }
    }

    private void handleDataError(TRS_WRITE_SKYDEC_DATA_ERROR dataError2) {
        // Only a name error sets the flag. It is acted on when the next data end arrives.
        if (dataError2.NameError) {
            dataError = true; // 下次資料結束時重新要求資料
        }
    }

    private void handleStockMessage(TRS_WRITE_SKYDEC_STOCK_MESSAGE stockMessage) {
        // Item-level messages send 1013 for that item. 0x10000000 sends the market-wide 1076 with
        // ID 0. Other types are ignored.
        switch (stockMessage.MessageType) {
            case -1:
            case 4:
            case 8:
            case 0x00000010:
            case 0x00000020:
            case 0x00000040:
                Notify((short) 1013, stockMessage.InternalID, null);
                break;
            case 0x10000000:
                Notify((short) 1076, 0, null);
                break;
            case 0x00000001:
            case 0x00000002:
                Notify((short) 1013, stockMessage.InternalID, null);
                break;
            default:
                break;

        }
    }

    private void stampDataLog(TRS_STRUCT_DATA_LOG dataLog2) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, which is why 1 is added.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        dataLog2.Date = year * 10000 + month * 100 + day;
        // The time is packed as hhmmss, so 9:05:07 becomes 90507. The date is packed the same way
        // as yyyymmdd.
        dataLog2.Time = hour * 10000 + minute * 100 + second;
        dataLog.SetData(dataLog2);
    }

    private void savePacketData(TRS_STRUCT_PACKET_DATA PacktData) {
        dataLog.SaveRequestFile(PacktData);
        dataLog.SavePacketFile(PacktData);
    }

    private void syncStepTables() {
        TwnRTStockStepTable.STRUCT_STEPTABLE[] stepTableArray = stepTable.m_StepTableList;
        int count = stepTableArray.length;
        // At most TABLE_PRICE_STEP_ID_MAX tables are passed on. Null entries stay null in the
        // copy.
        if (count > DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX) {
            count = DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX;
        }

        _STEPTABLE[] stepTable2 = new _STEPTABLE[count];
        boolean bFillData = false;
        for (int a = 0; a < count; a++) {
            if (stepTableArray[a] != null) {
                stepTable2[a] = new _STEPTABLE();
                stepTable2[a].bHasData = stepTableArray[a].bHasData;
                stepTable2[a].byDotNum = stepTableArray[a].byDotNum;
                stepTable2[a].byStepRangeCount = stepTableArray[a].byStepRangeCount;

                // The copy is bounded by the range count and by both nLeapRealValue lengths. The
                // other four arrays must be at least that long.
                for (int b = 0; (b < stepTableArray[a].byStepRangeCount) && (b < stepTable2[a].nLeapRealValue.length)
                        && (b < stepTableArray[a].nLeapRealValue.length); b++) {
                    stepTable2[a].nLeapRealValue[b] = stepTableArray[a].nLeapRealValue[b];
                    stepTable2[a].nStartRealValue[b] = stepTableArray[a].nStartRealValue[b];
                    stepTable2[a].nEndRealValue[b] = stepTableArray[a].nEndRealValue[b];
                    stepTable2[a].nStartValue[b] = stepTableArray[a].nStartValue[b];
                    stepTable2[a].nEndValue[b] = stepTableArray[a].nEndValue[b];
                }
                bFillData = true;
            }
        }

        // Nothing is synced unless at least one table exists.
        if (bFillData) {
            CStkStep.SyncStaticMarketStepInfoFromService(stepTable2, marketID);
        }
    }

    public TRS_STRUCT_STOCK_DATA GetStkSavePtr(int InternalID) {
        return stockData.GetStkSavePtr(InternalID);
    }

    // 找出商品在要求清單中的位置，找不到時回傳 -1
    private int findInternalIndex(int stkInternalID) {
        // The first match wins. Passing 0 returns the first unused slot, because unused slots hold
        // 0.
        int stkSlotNum = -1;
        for (int slot = 0; slot < 128; slot++) {
            if (m_ReqData.InternalID[slot] == stkInternalID) {
                stkSlotNum = slot;
                break;
            }
        }
        return stkSlotNum;
    }

}
