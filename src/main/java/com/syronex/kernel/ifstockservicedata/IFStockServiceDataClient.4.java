package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_CATEGORY;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_CHANGE_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_DATE_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_MARKET;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_MARKET_NAME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_MINUTE_TICK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NAME_DELETE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NAME_GENERAL;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NAME_STATUS;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_PRICE_VOLUME_TABLE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_REAL_TIME_TICK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_SPECIAL_CATEGORY;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_STEP;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_WORK_TIME;
import com.syronex.kernel.ifstockservice.SKYENC_FINANCE_QUOTATION;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;
import java.util.Arrays;

public class IFStockServiceDataClient extends BaseDataClient {
    private int marketCode;
    private byte priceFlagByte;
    private short sessionStep;
    private byte marketState;
    private short categoryState;
    private short stepState;
    private short deleteStockCount;
    private boolean dataReady;
    private FINSTK_MIN_TICK minTick;
    private int priceVolumeId;
    private short activeStockCount;
    private final String serviceName;
    private final String clientLabel;
    private CStockMarketInfo marketInfo;
    private CStockStepTable stepTable;
    private CStockName stockName;
    private CMarketCategory marketCategory;
    private CSpecialMarketCategory specialMarketCategory;
    private CStockTick stockTick;
    private CSpecialStockName specialStockName;
    private SKYDEC_FINANCE_DATE_TIME dateTime;
    private short[] stockIds;
    private short[] slotRefCounts;
    public int[] m_nReqAddDelStkSeqRel;
    private int[] changedStockIds;
    private int allUpdateCount;
    private int partUpdateCount;
    private int deleteCount;
    private TwnRTStockNumber altStockNumber;

    /**
     * Sends a quotation request with ClearFlag set and a count of 0, then empties every local
     * tracking table and sends notify 1059. The log line comes before the reset so it still shows
     * the old activeStockCount.
     */
    private void resetRequest() {
        SKYENC_FINANCE_QUOTATION quotation = new SKYENC_FINANCE_QUOTATION();
        quotation.ClearFlag = 1;
        quotation.RefPriceFlag = 0;
        quotation.CloseType = 0;
        quotation.Count = 0;
        Request(1, quotation);
        IFRTStockUtility.WriteLog("data", "ReqCount > Default Count, m_reqInternalNum=" + activeStockCount);
        activeStockCount = 0;
        Arrays.fill(stockIds, (short) 0);
        Arrays.fill(slotRefCounts, (short) 0);
        Arrays.fill(changedStockIds, 0);
        Arrays.fill(m_nReqAddDelStkSeqRel, 0);
        Notify((short) 1059, 0, null);
    }

    /**
     * UpdateMarketCount is stored in priceFlagByte. The market-name, work-time, step and category
     * handlers act only when it is 1.
     */
    private void processMarket(SKYDEC_FINANCE_MARKET market) {
        if (market == null) {
            return;
        }
        this.marketCode = market.StaticCode;
        this.sessionStep = market.TotalStockCount;
        this.priceFlagByte = market.UpdateMarketCount;
        // Keeps the date-time record's StaticCode equal to the current market code.
        this.dateTime.StaticCode = this.marketCode;
        IFRTStockUtility.WriteLog("Total Count(0x00)=" + this.sessionStep);
    }

    private void processMarketName(SKYDEC_FINANCE_MARKET_NAME name) {
        if (name == null) {
            return;
        }
        if (this.priceFlagByte == 1 && strlen(name.MarketName) > 0) {
            this.marketCategory.SetMarketData(name.MarketID, name.MarketName);
        }
    }

    /**
     * Only markets already registered through processMarketName are accepted, so market names must
     * arrive before work times.
     */
    private void processWorkTime(SKYDEC_FINANCE_WORK_TIME time) {
        if (time == null) {
            return;
        }
        if (this.priceFlagByte == 1 && this.marketCategory.IfMarketIsExist(time.MarketID)) {
            // The first session is always saved, even when WorkCount is 0. Sessions 2 to 4 follow
            // WorkCount, and values above 4 add nothing more.
            this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 0, time.OpenTradeTime1,
                    time.CloseTradeTime1, time.TimeDiff);
            String s = "market=" + time.MarketID + ",otime=" + time.OpenTradeTime1 + ",ctime="
                    + time.CloseTradeTime1 + ",diff=" + time.TimeDiff;
            if (this.marketState == 1) {
                IFRTStockUtility.WriteLog("partial", s);
            } else {
                IFRTStockUtility.WriteLog("all", s);
            }
            if (time.WorkCount >= 2) {
                this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 1, time.OpenTradeTime2,
                        time.CloseTradeTime2, time.TimeDiff);
            }
            if (time.WorkCount >= 3) {
                this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 2, time.OpenTradeTime3,
                        time.CloseTradeTime3, time.TimeDiff);
            }
            if (time.WorkCount >= 4) {
                this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 3, time.OpenTradeTime4,
                        time.CloseTradeTime4, time.TimeDiff);
            }
        }
    }

    /**
     * Per-commodity trading times; IDs must be from 1 to 1999. An ID outside that range is logged
     * as an error, unlike the tick handlers, which skip quietly.
     */
    private void processChangeTime(SKYDEC_FINANCE_CHANGE_TIME time) {
        if (time == null) {
            return;
        }
        if (time.CommodityID < 2000 && time.CommodityID > 0) {
            // When the first session's open and close are both 0, no session is saved, including
            // later ones.
            if (time.OpenTradeTime1 == 0 && time.CloseTradeTime1 == 0) {
                return;
            } else {
                this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 0,
                        time.OpenTradeTime1, time.CloseTradeTime1, time.TimeDiff);
                String s = "iid=" + time.CommodityID + ",otime=" + time.OpenTradeTime1 + ",ctime="
                        + time.CloseTradeTime1 + ",diff=" + time.TimeDiff;
                if (this.marketState == 1) {
                    IFRTStockUtility.WriteLog("partial", s);
                } else {
                    IFRTStockUtility.WriteLog("all", s);
                }
                if (time.WorkCount >= 2) {
                    this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 1,
                            time.OpenTradeTime2, time.CloseTradeTime2, time.TimeDiff);
                }
                if (time.WorkCount >= 3) {
                    this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 2,
                            time.OpenTradeTime3, time.CloseTradeTime3, time.TimeDiff);
                }
                if (time.WorkCount >= 4) {
                    this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 3,
                            time.OpenTradeTime4, time.CloseTradeTime4, time.TimeDiff);
                }
            }
        } else {
            IFRTStockUtility.ErrorLog("err:processMarketChangeWorkTime(),InternalID=" + time.CommodityID + " Error!");
        }
    }

    private void processStep(SKYDEC_FINANCE_STEP step) {
        if (step == null) {
            return;
        }
        if (this.priceFlagByte == 1) {
            STEPTABLE_IN_STRUCT stepInStruct = new STEPTABLE_IN_STRUCT();
            stepInStruct.byStepID = step.StepID;
            // A count of 32 or more drops the whole step table, not just the extra ranges.
            if (step.PriceRangeCount >= 32) {
                IFRTStockUtility.WriteLog("data", "Step Range Count over range:" + step.PriceRangeCount);
            } else {
                stepInStruct.byStepRangeCount = step.PriceRangeCount;
                int i = 0;
                while (i < step.PriceRangeCount) {
                    stepInStruct.nStartLeap[i] = step.PriceRange[i].StartPriceLeap;
                    stepInStruct.nStartValue[i] = step.PriceRange[i].StartPrice;
                    stepInStruct.nEndLeap[i] = step.PriceRange[i].EndPriceLeap;
                    // An end price of 1023 marks an open-ended range
                    if (step.PriceRange[i].EndPrice == 1023) {
                        stepInStruct.nEndValue[i] = Integer.MAX_VALUE;
                        stepInStruct.nEndLeap[i] = 0;
                    } else {
                        stepInStruct.nEndValue[i] = step.PriceRange[i].EndPrice;
                    }
                    stepInStruct.nStepLeap[i] = step.PriceRange[i].StepLeap;
                    stepInStruct.nStepValue[i] = step.PriceRange[i].Step;
                    ++i;
                }
                this.stepTable.SaveStepTable(stepInStruct);
            }
        }
    }

    private void processCategory(SKYDEC_FINANCE_CATEGORY category) {
        if (category == null) {
            return;
        }
        // Categories are kept only for markets that already exist. An empty name is logged and
        // skipped.
        if (this.priceFlagByte == 1 && this.marketCategory.IfMarketIsExist(category.MarketID)) {
            if (strlen(category.CategoryName) == 0) {
                IFRTStockUtility.WriteLog("data",
                        "MarketID=" + category.MarketID + ",category id=" + category.CategoryID + "category name length = 0!");
            } else {
                this.marketCategory.SetStockClass(category.MarketID, category.CategoryID, category.CategoryName);
            }
        }
    }

    private void processSpecialCategory(SKYDEC_FINANCE_SPECIAL_CATEGORY category) {
        if (category == null) {
            return;
        }
        // Unlike ordinary categories, special categories do not depend on priceFlagByte or on a
        // known market.
        if (strlen(category.CategoryName) == 0) {
            IFRTStockUtility.ErrorLog("err:category id=" + category.CategoryID + ", category length = 0?");
        } else {
            String s = "categ=" + category.CategoryID + ",subcate_count=" + category.SubCateCount + ",suncateg=" + category.SubCategoryID;
            if (this.marketState == 1) {
                IFRTStockUtility.WriteLog("partial", s);
            } else {
                IFRTStockUtility.WriteLog("all", s);
            }
            this.specialMarketCategory.SetMarketData(category.CategoryID, category.CategoryName,
                    category.SubCateCount, category.SubCategoryID, category.SubCategoryName);
        }
    }

    private void processNameStatus(SKYDEC_FINANCE_NAME_STATUS status) {
        if (status == null) {
            return;
        }
        // A name-status record starts a new batch. It clears the add, update and delete counters
        // that the following name-general and name-delete records are checked against.
        this.allUpdateCount = 0;
        this.partUpdateCount = 0;
        this.deleteCount = 0;
        this.marketCode = status.StaticCode;
        this.sessionStep = status.TotalStockCount;
        this.marketState = status.UpdateFlag;
        this.categoryState = (short) status.InsertStockCount;
        this.stepState = (short) status.UpdateStockCount;
        this.deleteStockCount = (short) status.DeleteStockCount;
        String s = "UpdateFlag=" + this.marketState + ",iCount=" + this.categoryState + ",uCount=" + this.stepState + ",dCount=" + this.deleteStockCount;
        if (this.marketState == 1) {
            IFRTStockUtility.WriteLog("partial", s);
        } else {
            IFRTStockUtility.WriteLog("all", s);
        }
        IFRTStockUtility.WriteLog("debug", "Total Count(0x01)=" + this.sessionStep);
        // dataReady is set only after a name-status record has been processed.
        this.dataReady = true;
    }

    private void processNameGeneral(SKYDEC_FINANCE_NAME_GENERAL general) {
        if (general == null) {
            return;
        }
        // The counter goes up before any validation, so rejected or out-of-range records still use
        // up the expected count. In a partial update (marketState 1) the limit is inserts plus
        // updates; in a full load it is the total from the last name-status record.
        if (this.marketState == 1) {
            ++this.partUpdateCount;
            if (this.partUpdateCount > this.categoryState + this.stepState) {
                IFRTStockUtility.ErrorLog("err:Goods Name Part update count:" + this.partUpdateCount + " > Before data update count:" + this.categoryState + "+" + this.stepState);
                return;
            }
        } else {
            ++this.allUpdateCount;
            if (this.allUpdateCount > this.sessionStep) {
                IFRTStockUtility.ErrorLog("err:Goods Name All update count:" + this.allUpdateCount + " > Before data all update count:" + this.sessionStep);
                return;
            }
        }
        STKNAME_IN_STRUCT nStruct = new STKNAME_IN_STRUCT();
        SPECIAL_CATEGORY_NAME_STRUCT special = new SPECIAL_CATEGORY_NAME_STRUCT();
        // Records with IDs outside 1 to 1999 are counted above but otherwise ignored.
        if (general.InternalID < 2000 && general.InternalID > 0) {
            // An unknown market is only logged. The record is still stored.
            if (!this.marketCategory.IfMarketIsExist(general.MarketID)) {
                IFRTStockUtility.ErrorLog("err:processStockNameTable(),Server send MarketID not exit:" + general.MarketID);
            }
            // DisplayAttrib must be 0 to 3. Values 1 and 3 also need SpecialCategoryFlag set and a
            // non-empty SpecialStockName, or the record is dropped.
            if (general.DisplayAttrib != 0 && general.DisplayAttrib != 3 && general.DisplayAttrib != 1 && general.DisplayAttrib != 2) {
                IFRTStockUtility.ErrorLog("err:StockID" + general.InternalID + ",Attrib Error :" + general.DisplayAttrib);
                return;
            } else {
                if (general.DisplayAttrib == 3 || general.DisplayAttrib == 1) {
                    if (general.SpecialCategoryFlag == 0) {
                        IFRTStockUtility.ErrorLog("err:Stock Attrib is ATTRIB_FOR_TABLE or ATTRIB_FOR_BOTH, but No SpecialName!");
                        return;
                    }
                    if (this.strlen(general.SpecialStockName) == 0) {
                        IFRTStockUtility.ErrorLog("err:Stock Attrib is ATTRIB_FOR_TABLE or ATTRIB_FOR_BOTH,but No SpecialName!");
                        return;
                    }
                }
                nStruct.wInternalID = (short) general.InternalID;
                special.InternalID = (short) general.InternalID;
                nStruct.byMarketID = general.MarketID;
                special.MarketID = general.MarketID;
                nStruct.CategoryID = general.Commtype;
                special.CommType = general.Commtype;
                nStruct.byExtAttrib = general.ExtAttrib;
                special.byExtAttrib = general.ExtAttrib;
                nStruct.AlignmentOrder = general.AlignmentOrder;
                special.AlignmentOrder = general.AlignmentOrder;
                nStruct.StockAttrib = general.Commtype;
                nStruct.bOption = 9;
                nStruct.byStepID = general.StepID;
                // For Commtype 3 the general name is left empty here. It is copied in and saved
                // again below only when a special-category record is present.
                if (general.Commtype != 3 && strlen(general.StockName) > 0) {
                    // The copies use fixed lengths of 11, 21 and 33 bytes. Shorter source arrays
                    // would throw ArrayIndexOutOfBoundsException.
                    System.arraycopy(general.StockName, 0, nStruct.StockName, 0, 11);
                    System.arraycopy(general.StockName, 0, special.CommName, 0, 21);
                }
                nStruct.DisplayAttrib = general.DisplayAttrib;
                this.stockName.SaveStockName(nStruct, 1);
                // Attributes 2 and 3 also put the stock in the temporary category list, under
                // group 0.
                if (general.DisplayAttrib == 3 || general.DisplayAttrib == 2) {
                    this.stockName.InsStockCategoryTemp((short) 0, nStruct.CategoryID, nStruct.wInternalID, true);
                }
                if (general.SpecialCategoryFlag != 0) {
                    special.byStepID = general.StepID;
                    special.CountryID = general.CountryID;
                    if (strlen(general.StockName) > 0) {
                        System.arraycopy(general.StockName, 0, special.CommName, 0, 21);
                    }
                    special.SpecialCategoryID = general.SpecialCategoryID;
                    System.arraycopy(general.SpecialStockName, 0, special.SpecialStockName, 0, 33);
                    String s = "specialStock,iid=" + special.InternalID + ",Step=" + special.byStepID + ",market=" + special.MarketID + ",category=" + special.CommType + ",specialcategory=" + special.SpecialCategoryID;
                    if (this.marketState == 1) {
                        IFRTStockUtility.WriteLog("partial", s);
                    } else {
                        IFRTStockUtility.WriteLog("all", s);
                    }
                    this.specialStockName.SaveStockName(special, 1);
                    if (general.Commtype == 3 && strlen(general.StockName) > 0) {
                        System.arraycopy(general.StockName, 0, nStruct.StockName, 0, 11);
                        this.stockName.SaveStockName(nStruct, 1);
                    }
                } else if (general.Commtype == 2 && general.DisplayAttrib == 2 && strlen(general.StockName) > 0) {
                    special.SpecialCategoryID = 99;
                    System.arraycopy(general.StockName, 0, special.CommName, 0, 21);
                    String s = "specialStock(f),iid=" + special.InternalID + ",Step=" + special.byStepID + ",market=" + special.MarketID + ",category=" + special.CommType + ",specialcategory=" + special.SpecialCategoryID;
                    if (this.marketState == 1) {
                        IFRTStockUtility.WriteLog("partial", s);
                    } else {
                        IFRTStockUtility.WriteLog("all", s);
                    }
                    this.specialStockName.SaveStockName(special, 1);
                }
                String s = "add InternalID:" + general.InternalID + " MarketID:" + general.MarketID
                        + " Commtype:" + general.Commtype + " DisplayAttrib:" + general.DisplayAttrib
                        + " SpecialCategoryID:" + special.SpecialCategoryID
                        + " AlignmentOrder:" + special.AlignmentOrder;
                if (this.marketState == 1) {
                    IFRTStockUtility.WriteLog("partial", s);
                } else {
                    IFRTStockUtility.WriteLog("all", s);
                }
            }
        }
    }

    private void processNameDelete(SKYDEC_FINANCE_NAME_DELETE delete) {
        final STKNAME_IN_STRUCT nStruct = new STKNAME_IN_STRUCT();
        final SPECIAL_CATEGORY_NAME_STRUCT specialStruct = new SPECIAL_CATEGORY_NAME_STRUCT();
        if (delete == null) {
            return;
        }
        if (delete.InternalID >= 2000 || delete.InternalID <= 0) {
            return;
        }
        // Only IDs from 1 to 1999 count toward the delete limit. Deletes beyond the count
        // announced in the name-status record are logged and ignored.
        ++this.deleteCount;
        if (this.deleteCount > this.deleteStockCount) {
            IFRTStockUtility.ErrorLog("err:g_nDeleteStockCount(" + this.deleteCount + ") > m_nDeleteStockCount(" + this.deleteStockCount + ")");
            return;
        }
        nStruct.wInternalID = (short) delete.InternalID;
        // A delete removes the stock from the name table, the temp category list, the special-name
        // table and both tick caches.
        this.stockName.DeleteStockName(nStruct, 1);
        this.stockName.DeleteStockCategoryTemp((short) 0, nStruct.wInternalID);
        specialStruct.InternalID = (short) delete.InternalID;
        this.specialStockName.DeleteStockName(specialStruct, 1);
        CTWNStkTick.ClearByOne(delete.InternalID);
        CTWNStkMinTick.ClearByOne(delete.InternalID);
        IFRTStockUtility.WriteLog("processStockNameDelete Delete InternalID=" + delete.InternalID);
    }

    private void processRealTimeTick(SKYDEC_FINANCE_REAL_TIME_TICK tick) {
        if (tick == null) {
            return;
        }
        // Tick handlers ignore IDs outside 1 to 1999 without logging.
        if (tick.InternalID >= 2000 || tick.InternalID <= 0) {
            return;
        }
        // A record with the end flag set carries no tick data. It only sends notify 1014 for that
        // stock.
        if (tick.TickEndFlag != 0) {
            this.Notify((short) 1014, tick.InternalID, null);
        } else {
            final TWNSTK_TICK newTick = new TWNSTK_TICK();
            newTick.UsedFg = true;
            newTick.Time = tick.Time;
            newTick.Price = tick.Price;
            // Integer.MIN_VALUE marks a missing price; it is mapped to -32768 on purpose because a
            // plain (short) cast of it would give 0. Other prices keep only their low 16 bits, so
            // 70000 would become 4464.
            if (tick.BidPrice == Integer.MIN_VALUE) {
                newTick.Bid = -32768;
            } else {
                newTick.Bid = (short) tick.BidPrice;
            }
            if (tick.AskPrice == Integer.MIN_VALUE) {
                newTick.Ask = -32768;
            } else {
                newTick.Ask = (short) tick.AskPrice;
            }
            newTick.Volume = tick.Volume;
            newTick.TotVol = tick.TotVolume;
            CTWNStkTick.AddTickItem(tick.InternalID, tick.StartSerial, newTick);
        }
    }

    private void processMinuteTick(SKYDEC_FINANCE_MINUTE_TICK tick) {
        if (tick == null) {
            return;
        }
        if (tick.InternalID >= 2000 || tick.InternalID <= 0) {
            return;
        }
        // Minute records with Time 1442 or more are dropped.
        if (tick.Time >= 1442) {
            return;
        }
        if (tick.TickEndFlag != 0) {
            // The minute-tick cache is flushed before the notify is sent.
            CTWNStkMinTick.DumpCache();
            this.Notify((short) 1014, tick.InternalID, null);
        } else {
            // The same minTick instance is filled for every minute record.
            this.minTick.Open = tick.Close;
            this.minTick.Close = tick.Close;
            this.minTick.High = tick.High;
            this.minTick.Low = tick.Low;
            this.minTick.Volume = tick.Volume;
            this.minTick.Time = tick.Time;
            CTWNStkMinTick.AddTickItem(tick.InternalID, tick.Time, this.minTick, (byte) 0);
            IFRTStockUtility.WriteLog("data", "MinTick IID=" + tick.InternalID + ",Time=" + tick.Time + ",High=" + tick.High + ",Low=" + tick.Low + ",Close=" + tick.Close + ",Volume=" + tick.Volume);
        }
    }

    private void processPriceVolumeTable(SKYDEC_FINANCE_PRICE_VOLUME_TABLE table) {
        if (table == null) {
            return;
        }
        if (table.InternalID >= 2000 || table.InternalID <= 0) {
            return;
        }
        // Price-volume rows build up in one temp buffer that holds a single InternalID. A row for
        // a different ID throws away any unfinished rows of the previous one.
        if (table.InternalID != this.priceVolumeId) {
            this.stockTick.ResetPriceVolumeTmp();
        }
        // The end-flag record only commits the buffer; its own Price and Volume are not added.
        // Setting priceVolumeId to 0 makes the next row, even for the same ID, start with an empty
        // buffer.
        if (table.EndFlag != 0) {
            this.priceVolumeId = 0;
            this.stockTick.SavePriceVolumeSeq((short) (table.InternalID));
            this.stockTick.SavePriceVolumeFile(table.InternalID);
            this.Notify((short) 1014, table.InternalID, null);
        } else {
            this.priceVolumeId = table.InternalID;
            this.stockTick.SavePriceVolumeTmp(table.Price, table.Volume);
        }
    }
}
