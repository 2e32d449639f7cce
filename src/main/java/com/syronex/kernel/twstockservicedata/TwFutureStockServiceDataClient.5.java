package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TIME;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TYPE;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATAX;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_TICK_TIME;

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
  private TwnRTStockMinTick minTick;
  private TwnRTProcessAPRequestStockData apRequestData;
  private TwnRTDataLog dataLog;
  private boolean stockListLoaded;
  private boolean active;
  public STOCKDATA_ACCESS_STATUS m_Status = null;
  public STOCKDATA_ACCESS_STATUS[] m_Group = null;
  public TRS_STRUCT_REQ_DATA m_ReqData = null;
  public boolean m_bLoadResRawFile = true;
  private boolean tickTypeFlag;
  private boolean tickTimeFlag;
  private long tradeDate;
  private StockBroadcastFilter broadcastFilter;
  private ClearHelper bidAskArrays;
  private TRS_STRUCT_STOCK_TICK tickStruct;
  private STOCK_TOP_BOTTOM_RATE topBottomRate;
  private FUTURE_CONTRACT_PAUSE contractPause;
  private FUTURE_PAUSE_PRICE_STEADY pauseSteady;
  private FUTURE_PAUSE_PRICE_STEADY pausePriceSteadyMarket1;
  private TwnRTStockNumber numberBuffer;
  private TwnRTStockNumber secondNumberBuffer;
  private TwnRTStockNumber thirdNumberBuffer;
  private boolean backupPending;
  private long[] groupOpenDate;
  private long[] groupTradeDate;

  public class STOCKDATA_ACCESS_STATUS {
    int group;
    int accessCount;
    /**
     * Level 3 is the default and maps to FutureFlag 0 in fillDealFlag.
     */
    int accessLevel = 3;
    int stockAccessFlag = 0;
  }

  /**
   * Copies at most 300 entries, each filled by the single-stock overload with ServiceID 6. IsOK is
   * set only if at least one entry is copied, so a count of 0 leaves it unchanged.
   */
  public void processReadStockData(STOCK_DATAX data) {
    STOCK_DATA temp = new STOCK_DATA();
    for (int index = 0; ((index < data.StkCount) && (index < 300)); index++) {
      // temp is reused, so it is cleared to keep values from the previous stock out of the next
      // one.
      temp.clear();
      temp.ServiceID = 6;
      temp.StkSeq = data.StkSeq[index];
      temp.InfoFlag = data.InfoFlag;
      processReadStockData(temp);
      data.StkData[index].Refp = temp.Refp;
      data.StkData[index].Bid = temp.Bid;
      data.StkData[index].Ask = temp.Ask;
      data.StkData[index].Open = temp.Open;
      data.StkData[index].High = temp.High;
      data.StkData[index].Low = temp.Low;
      data.StkData[index].Close = temp.Close;
      data.StkData[index].UpStop = temp.UpStop;
      data.StkData[index].DownStop = temp.DownStop;
      data.StkData[index].VolTot = temp.VolTot;
      data.StkData[index].VolOne = temp.VolOne;
      data.StkData[index].TotPrice = temp.TotPrice;
      data.StkData[index].AverPrice = temp.AverPrice;
      data.StkData[index].BidShare = temp.BidShare;
      data.StkData[index].AskShare = temp.AskShare;
      data.StkData[index].DealCount = temp.DealCount;
      data.StkData[index].Leap = temp.Leap;
      data.StkData[index].StkStatus = temp.StkStatus;
      data.StkData[index].InOutStatus = temp.InOutStatus;
      data.StkData[index].VolInSide = temp.VolInSide;
      data.StkData[index].VolOutSide = temp.VolOutSide;
      data.StkData[index].TickTime = temp.TickTime;
      data.StkData[index].PriceLimit = temp.PriceLimit;
      data.StkData[index].StartTime = temp.StartTime;
      data.StkData[index].PauseTime = temp.PauseTime;
      data.StkData[index].EPS = temp.EPS;

      data.StkData[index].TermHigh = temp.TermHigh;
      data.StkData[index].TermLow = temp.TermLow;
      data.StkData[index].OpenInterest = temp.OpenInterest;
      data.StkData[index].Settlement = temp.Settlement;
      data.StkData[index].SuspendTime = temp.SuspendTime;
      data.StkData[index].PostPone = temp.PostPone;
      data.StkData[index].PostPoneOpen = temp.PostPoneOpen;
      data.StkData[index].SBidPrice = temp.SBidPrice;
      data.StkData[index].SAskPrice = temp.SAskPrice;
      data.StkData[index].DBidPrice = temp.DBidPrice;
      data.StkData[index].DAskPrice = temp.DAskPrice;
      data.StkData[index].DBidShare = temp.DBidShare;
      data.StkData[index].DAskShare = temp.DAskShare;
      data.StkData[index].MulVolTot = temp.MulVolTot;

      data.StkData[index].OddLot.Ask = temp.OddLot.Ask;
      data.StkData[index].OddLot.AskShare = temp.OddLot.AskShare;
      data.StkData[index].OddLot.Bid = temp.OddLot.Bid;
      data.StkData[index].OddLot.BidShare = temp.OddLot.BidShare;
      data.StkData[index].OddLot.Deal = temp.OddLot.Deal;
      data.StkData[index].OddLot.Volume = temp.OddLot.Volume;

      data.IsOK = true;
    }
  }

  /**
   * The log is saved only after every tick and price store has been closed.
   */
  private void closeAndSave() {
    this.rtPriceList.Close();
    this.stockTick.Close();
    this.stockData.Close();
    this.allTick.Close();
    this.minTick.Close();
    this.dataLog.SaveData();
  }

  private void reloadStockList(RELOAD_STOCK_LIST command) {
    StockBroadcastFilter filter = new StockBroadcastFilter();
    STOCK_NAME_INFO info = new STOCK_NAME_INFO();
    // The filter ID list holds 128 entries. A count outside 1..128 returns without touching
    // anything.
    if (command.Count > 128) {
      return;
    }
    if (command.Count <= 0) {
      return;
    }
    // Rewrites the caller's ID list in place with mapped real future IDs.
    for (int index = 0; index < command.Count; index++) {
      int realID = this.stockNameData.getRealFutureMapID(command.IDList[index]);
      if (realID > 0) {
        command.IDList[index] = realID;
      }
    }

    filter.sStkCount = ((short) command.Count);
    filter.nStkIDList = new int[128];
    for (int index = 0; index < filter.sStkCount; index++) {
      filter.nStkIDList[index] = command.IDList[index];
    }

    // Continues only if some requested ID is in m_ReqData. The filter then inherits the current
    // broadcast filter value, and the request is dropped otherwise.
    boolean found = false;
    for (int index = 0; index < 128; index++) {
      for (int index2 = 0; index2 < filter.sStkCount; index2++) {
        if (this.m_ReqData.InternalID[index] != filter.nStkIDList[index2]) {
          continue;
        }
        filter.lFilterValue = this.broadcastFilter.lFilterValue;
        found = true;
        break;
      }
      if (found) {
        break;
      }
    }
    if (!found) {
      return;
    }

    // Bit 0 is forced on for the filter applied below.
    filter.lFilterValue |= 1L;
    for (int index = 0; index < filter.sStkCount; index++) {
      int id = filter.nStkIDList[index];
      // Only stocks that already have a save record are reset, have their tick caches dropped and
      // are announced with event 1013.
      if (this.stockData.GetStkSavePtr(id) != null) {
        this.stockData.SetStkSavePtr(id);
        info.StockSeq = id;
        this.stockNameData.GetStockName(info);
        this.minTick.DelTickInfo(id);
        this.allTick.DelTickInfo(id);
        Notify((short) 1013, id, null);
      }
    }

    applyBroadcastFilter(filter, true, false);
    filter.nStkIDList = null;
  }

  public boolean GetStockNameX(STOCK_NAME_INFO request) {
    this.stockNameData.GetStockName(request);
    return true;
  }

  private void reloadAll(boolean backup) {
    this.m_bLoadResRawFile = true;

    // The current name list is copied to the backup before its file is deleted and reloaded.
    if (backup) {
      this.backupPending = true;
      this.stockNameData.NewStkNameListBak();
      this.stockNameData.CopyListToBak();
    }

    // Each store follows delete file, clear, then reload. Reloading before the clear would drop
    // the freshly loaded data.
    this.stockNameData.DelFile();
    this.stockNameData.Clear();

    this.stockNameData.NewStkNameList();
    this.stockNameData.loadFile();
    this.stockNameData.ClearAll();
    this.stockNameData.InitialStockName();
    this.stockNameData.loadFile2();
    this.stockNameData.LoadContractFile();
    this.stockNameData.DelFutureMapIDFile();
    this.stockNameData.ClearFutureMapIDTmp();
    this.stockNameData.ClearFutureMapID();
    this.stockNameData.loadFutureMapIDFile();

    this.marketInfo.DelFile();
    this.marketInfo.ClearData();
    this.marketInfo.loadFile();

    this.contractInfo.deleteFile();
    this.contractInfo.ClearData();
    this.contractInfo.loadFile();

    this.marketCategory.DelFile();
    this.marketCategory.ClearTmp();
    this.marketCategory.Clear();
    this.marketCategory.load();
    this.marketCategory.loadMain();
    this.marketCategory.loadTable();

    this.stepTable.DelFile();
    this.stepTable.load();

    // The flag stays set only while raw resource files are being reloaded.
    this.m_bLoadResRawFile = false;
    this.stockListLoaded = true;
    this.active = false;
  }

  private void reloadCore() {
    // Same reload sequence as reloadAll, without the backup and without changing stockListLoaded
    // or active.
    this.m_bLoadResRawFile = true;

    this.stockNameData.DelFile();
    this.stockNameData.Clear();
    this.stockNameData.NewStkNameList();
    this.stockNameData.loadFile();
    this.stockNameData.ClearAll();
    this.stockNameData.InitialStockName();
    this.stockNameData.loadFile2();
    this.stockNameData.LoadContractFile();
    this.stockNameData.DelFutureMapIDFile();
    this.stockNameData.ClearFutureMapIDTmp();
    this.stockNameData.ClearFutureMapID();
    this.stockNameData.loadFutureMapIDFile();

    this.marketInfo.DelFile();
    this.marketInfo.ClearData();
    this.marketInfo.loadFile();

    this.contractInfo.deleteFile();
    this.contractInfo.ClearData();
    this.contractInfo.loadFile();

    this.marketCategory.DelFile();
    this.marketCategory.ClearTmp();
    this.marketCategory.Clear();
    this.marketCategory.load();
    this.marketCategory.loadMain();
    this.marketCategory.loadTable();

    this.stepTable.DelFile();
    this.stepTable.load();

    this.m_bLoadResRawFile = false;
  }

  /**
   * m_bLoadResRawFile is set and not cleared here. The trade date is passed through so price and
   * tick stores restart at that date. Event 1023 is sent only after every cache and the request
   * state are cleared. Always returns true.
   */
  private boolean clearAllStockCaches() {
    this.m_bLoadResRawFile = true;
    this.backupPending = false;
    this.allTick.Clear();
    this.minTick.Clear();
    this.stockData.Clear();
    this.apRequestData.Clear();
    this.stockTick.ClearPriceVolumeTradeDate(this.tradeDate, true);
    this.rtPriceList.SetStkStatus(false);
    this.rtPriceList.ClearTradeDate(this.tradeDate, true);
    this.bidAskArrays.resetAll();
    clearRequest();

    Notify((short) 1023, 0, null);
    return true;
  }

  /**
   * Positive IDs get their contract group's open and trade dates. Others get the global trade date
   * for both, narrowed to int.
   */
  private void fillTradeDate(STOCK_DATA_TRADEDATE reply) {
    int stockID = reply.StkSeq;
    if (stockID > 0) {
      int group = GetContractGroup(stockID);
      reply.wOpenDay = (int) this.groupOpenDate[group];
      reply.wTradeDay = (int) this.groupTradeDate[group];
    } else {
      reply.wOpenDay = (int) this.tradeDate;
      reply.wTradeDay = (int) this.tradeDate;
    }
  }

  private void fillDealFlag(STOCK_DEAL_FLAG reply) {
    int internalIndexID = reply.StkSeq;
    boolean pmFlag = false;
    int group = 0;
    int contractID = -1;
    // Positive IDs use their group's status and fall back to group 0 when that group has none.
    // Group 0 is created on first use, so m_Status is never null below.
    if (internalIndexID > 0) {
      group = GetContractGroup(internalIndexID);
      if (this.m_Group[group] != null) {
        this.m_Status = this.m_Group[group];
      } else {
        if (this.m_Group[0] == null) {
          this.m_Group[0] = new TwFutureStockServiceDataClient.STOCKDATA_ACCESS_STATUS();
        }
        this.m_Status = this.m_Group[0];
      }
    } else {
      if (this.m_Group[0] == null) {
        this.m_Group[0] = new TwFutureStockServiceDataClient.STOCKDATA_ACCESS_STATUS();
      }
      this.m_Status = this.m_Group[0];
    }

    if (this.stockNameData.GetContractID(internalIndexID, this.numberBuffer)) {
      contractID = this.numberBuffer.getShort();
      pmFlag = this.stockNameData.GetPMFlag(internalIndexID);
      // A paused contract counts only when its pause is for the group's current open date. In the
      // PM session a PauseStatus of 1 gives DealFlag 9; otherwise a status of 0 does. Any other
      // case falls back to accessCount + 1.
      if (this.contractPause.ContractPause[contractID]) {
      //If contract pause, return pause
        if (this.contractPause.OpenDate[contractID] == this.groupOpenDate[group]) {
          if (pmFlag) {
            if (this.contractPause.PauseStatus[contractID] == 1)
              reply.DealFlag = 9;
            else
              reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
          }
          else {
            if (this.contractPause.PauseStatus[contractID] == 0)
              reply.DealFlag = 9;
            else
              reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
          }
        }
        else {
          reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
        }
      }
      else {
          reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
      }

      // Steady-price pauses never override a contract pause (9). StopAll or a paused contract
      // gives 11, and a single paused internal ID gives 10. The PM flag selects which pause table
      // is read.
      if (pmFlag) {
        if (this.pausePriceSteadyMarket1.StopAll) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pausePriceSteadyMarket1.ContractID[contractID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pausePriceSteadyMarket1.InternalID[internalIndexID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 10;
        }
      } else {
        if (this.pauseSteady.StopAll) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pauseSteady.ContractID[contractID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pauseSteady.InternalID[internalIndexID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 10;
        }
      }
    }
    else reply.DealFlag = (byte) (this.m_Status.accessCount + 1);

    reply.TSEFlag = 0;
    reply.OTCFlag = 0;
    // With stockAccessFlag 1, FutureFlag is 3 unless accessLevel is 3, which gives 0. Otherwise
    // levels 1 and 2 pass through, and anything else is 0. TSEFlag and OTCFlag are always 0 here.
    if (this.m_Status.stockAccessFlag == 1) {
      if (this.m_Status.accessLevel != 3)
        reply.FutureFlag = 3;
      else
        reply.FutureFlag = 0;
    }
    else if (this.m_Status.accessLevel == 1)
      reply.FutureFlag = 1;
    else if (this.m_Status.accessLevel == 2)
      reply.FutureFlag = 2;
    else
      reply.FutureFlag = 0;
  }

  private void setTickType(FUTURE_TICK_TYPE command) {
    // Only a real change has any effect. All caches are cleared first so ticks of the old mode are
    // not mixed with the new one. The request carries both current flags, and the settings are
    // saved after it.
    if (this.tickTypeFlag != command.TickType) {
      this.tickTypeFlag = command.TickType;
      clearAllStockCaches();

      TRS_REQUEST_SKYENC_STOCK_TICK_TIME request = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
      request.TypeFlag = this.tickTypeFlag;
      request.TimeFlag = this.tickTimeFlag;

      Request(600, request);
      saveSettings();
    }
  }

  private void setTickTime(FUTURE_TICK_TIME command) {
    if (this.tickTimeFlag != command.TickTime) {
      this.tickTimeFlag = command.TickTime;
      clearAllStockCaches();

      TRS_REQUEST_SKYENC_STOCK_TICK_TIME request = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
      request.TypeFlag = this.tickTypeFlag;
      request.TimeFlag = this.tickTimeFlag;

      Request(600, request);
      saveSettings();
    }
  }

  private void fillMinTick(STOCK_TICK_MIN reply) {
    reply.nCount = 0;
    int internalIndexID = reply.wInternalID;
    // Only IDs 1..32767 are served. An out-of-range ID returns nCount 0 with bEnd untouched.
    if ((internalIndexID >= 32768) || (internalIndexID <= 0)) {
      return;
    }
    // A mapped real future ID replaces the requested one when the map has an entry.
    int realID = this.stockNameData.getRealFutureMapID(internalIndexID);
    internalIndexID = realID > 0 ? realID : internalIndexID;

    // Missing reply arrays or a stock with no reference price yield an empty reply.
    if ((reply.wTime == null) || (reply.lOpen == null) || (reply.lHigh == null) ||
      (reply.lLow == null) || (reply.lPrice == null) || (reply.lVol == null)) {
      return;
    }
    TRS_STRUCT_STOCK_DATA stockDataPtr = this.stockData.GetStkSavePtr(internalIndexID);
    if (stockDataPtr == null) return;
    if (stockDataPtr.lRefPrice == -2147483648) return;

    // A pending push for this stock is flushed first, so the read includes the latest ticks.
    int tickSeq = findPushSlot(internalIndexID);
    if (tickSeq == findInternalIndex(internalIndexID)) {
      flushSlotBySeq(tickSeq, internalIndexID);
    }
    boolean ok = this.stockNameData.GetStepID(internalIndexID, this.numberBuffer);
    short maskCode = this.numberBuffer.getShort();
    this.stepTable.GetDotNum(maskCode, this.numberBuffer);
    short dotNumber = this.numberBuffer.getShort();

    STOCK_NAME_INFO pName = new STOCK_NAME_INFO();
    pName.StockSeq = internalIndexID;
    this.stockNameData.GetStockName(pName);

    reply.nCount = 0;
    reply.bEnd = false;

    this.minTick.GetTickInfo(internalIndexID);

    int dealCount = this.minTick.GetDealCount(internalIndexID);
    if (ok) {
      int maxTickCount = reply.wTime.length;
      reply.byDotNum = ((byte) dotNumber);
      // Integer.MIN_VALUE marks a missing price. Such entries keep the marker instead of being
      // converted.
      if (stockDataPtr.lRefPrice != -2147483648) {
        // Bounded by the stored deal count, the inclusive nEndIndex and the reply capacity counted
        // from nStartIndex. bEnd is set only when the last deal is reached.
        for (int index = reply.nStartIndex; (index < dealCount) && (index <= reply.nEndIndex) && (index - reply.nStartIndex < maxTickCount); index++)
        {
          this.minTick.GetDealTick(index, reply);
          if (reply.lOpen[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lOpen[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lOpen[index] = this.numberBuffer.getLong();
          }
          if (reply.lHigh[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lHigh[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lHigh[index] = this.numberBuffer.getLong();
          }
          if (reply.lLow[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lLow[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lLow[index] = this.numberBuffer.getLong();
          }
          if (reply.lPrice[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lPrice[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lPrice[index] = this.numberBuffer.getLong();
          }

          reply.nCount += 1;

          if (index == dealCount - 1) {
            reply.bEnd = true;
          }
        }
      }
    }

    if (reply.nCount == 0)
      reply.bEnd = true;
  }

  private void fillAllTick(STOCK_TICK_ALL reply) {
    reply.nCount = 0;
    int stockID = reply.wInternalID;
    if ((stockID >= 32768) || (stockID <= 0)) {
      return;
    }
    int stockIDX = this.stockNameData.getRealFutureMapID(stockID);
    if (stockIDX > 0) {
      stockID = stockIDX;
    }
    if ((reply.wTime == null) || (reply.lBid == null) || (reply.lAsk == null) ||
      (reply.lPrice == null) || (reply.lVol == null) || (reply.lTotVol == null)) {
      return;
    }
    TRS_STRUCT_STOCK_DATA stockDataPtr = this.stockData.GetStkSavePtr(stockID);
    if (stockDataPtr == null) return;
    if (stockDataPtr.lRefPrice == -2147483648) return;

    int tickIndex = findPushSlot(stockID);
    if (tickIndex == findInternalIndex(stockID)) {
      flushSlotBySeq(tickIndex, stockID);
    }
    this.allTick.SetDedCache(stockID);
    this.allTick.GetTickInfo(stockID);

    int tickCount = stockDataPtr.TotalRecord;
    boolean ok = this.stockNameData.GetStepID(stockID, this.numberBuffer);
    short mask = this.numberBuffer.getShort();

    if (ok) {
      ok = this.stepTable.GetDotNum(mask, this.numberBuffer);
      short dotNum = this.numberBuffer.getShort();
      if (ok) {
        reply.byDotNum = ((byte) dotNum);

        if (stockDataPtr.lRefPrice != -2147483648) {
          // An empty tick in the requested range means the range has to be requested again
          boolean hasEmptyTick = false;
          // At most 64 ticks per call, bounded by the stored record count and by the inclusive
          // nEndIndex.
          for (int index = reply.nStartIndex; (index < tickCount) && (index <= reply.nEndIndex) && (index - reply.nStartIndex < 64); index++) {
            this.tickStruct.clear();
            this.allTick.GetAllDealTick(stockID, index, this.tickStruct);
            if ((this.tickStruct.Bid == 0) && (this.tickStruct.Ask == 0) && (this.tickStruct.Price == 0) && (this.tickStruct.Volume == 0L))
            {
              hasEmptyTick = true;
              break;
            }
          }

          if ((!reply.OperType) || (!hasEmptyTick)) {
            for (int index = reply.nStartIndex; (index < tickCount) && (index <= reply.nEndIndex) && (index - reply.nStartIndex < 64); index++)
            {
              this.allTick.GetAllDealTick(stockID, index, this.tickStruct);

              // Empty ticks are skipped, so reply rows are packed by nCount and no longer line up
              // with tick indexes.
              if ((this.tickStruct.Bid == 0) && (this.tickStruct.Ask == 0) && (this.tickStruct.Price == 0) && (this.tickStruct.Volume == 0L)) {
                continue;
              }
              // Bid and ask are converted only when both the side and the trade price are present.
              // Otherwise they are reported as Integer.MIN_VALUE.
              long lBid = this.tickStruct.Bid & 0xFFFFFFFF;
              if ((lBid != -2147483648) && (this.tickStruct.Price != -2147483648)) {
                // Stored prices are offsets from lRefPrice, e.g. offset 5 with ref 100 looks up
                // step price 105.
                this.stepTable.GetRealPrice(mask, this.tickStruct.Bid + stockDataPtr.lRefPrice, this.numberBuffer);
                lBid = this.numberBuffer.getLong();
              } else {
                lBid = -2147483648;
              }
              long lAsk = this.tickStruct.Ask & 0xFFFFFFFF;
              if ((lAsk != -2147483648) && (this.tickStruct.Price != -2147483648)) {
                this.stepTable.GetRealPrice(mask, this.tickStruct.Ask + stockDataPtr.lRefPrice, this.numberBuffer);
                lAsk = this.numberBuffer.getLong();
              } else {
                lAsk = -2147483648;
              }
              long lPrice;
              if (this.tickStruct.Price != -2147483648) {
                this.stepTable.GetRealPrice(mask, this.tickStruct.Price + stockDataPtr.lRefPrice, this.numberBuffer);
                lPrice = this.numberBuffer.getLong();
              } else {
                lPrice = -2147483648;
              }
              reply.wTime[reply.nCount] = this.tickStruct.Time;
              reply.wSecond[reply.nCount] = this.tickStruct.Second;
              reply.lBid[reply.nCount] = lBid;
              reply.lAsk[reply.nCount] = lAsk;
              reply.lPrice[reply.nCount] = lPrice;
              reply.lVol[reply.nCount] = this.tickStruct.Volume;
              reply.lTotVol[reply.nCount] = this.tickStruct.TotVol;

              reply.nCount += 1;
            }
          } else {
            // Asks for the whole requested range, e.g. start 10 and end 19 request 10 ticks.
            // nCount is 0 and bEnd is left untouched, so the caller has to ask again.
            this.apRequestData.requestPartialTick(reply.byServiceID, stockID, reply.nStartIndex, reply.nEndIndex - reply.nStartIndex + 1);

            reply.nCount = 0;
            return;
          }
        }
      }
    }

    reply.bEnd = true;
  }

  public void processReadStockCount(STOCK_DATA_COUNT reply)
  {
    int nStkSeq = reply.StkSeq;
    // Out-of-range IDs or stocks without a save record leave StkCount unchanged.
    if ((nStkSeq >= 32768) || (nStkSeq <= 0)) {
      return;
    }
    int nStkSeqX = this.stockNameData.getRealFutureMapID(nStkSeq);
    if (nStkSeqX > 0) {
      nStkSeq = nStkSeqX;
    }
    TRS_STRUCT_STOCK_DATA stockDataPtr = this.stockData.GetStkSavePtr(nStkSeq);
    if (stockDataPtr == null) return;
    reply.StkCount = stockDataPtr.TotalRecord;
  }

  private void fillCategory(STOCK_CATEGORY reply)
  {
    STOCK_GROUP_INFO stockGroup = new STOCK_GROUP_INFO();
    stockGroup.StkSeq = reply.StkSeq;
    this.stockNameData.GetCategoryID(stockGroup);
    reply.MarketID = stockGroup.MarketID;
    reply.CategoryID = stockGroup.GroupSeq;

    // GetMarketID returns -1 when no market is known. The category data is then left as filled
    // above.
    short markerID = this.stockNameData.GetMarketID(reply.StkSeq);
    if (markerID != -1) {
      this.marketCategory.GetMarketCategoryData(markerID, reply);
    }
    reply.CategoryCount = ((short)this.stockNameData.GetCategoryCount(markerID, reply.CategoryID));
  }

  /**
   * Returns the up-limit distance from lRefPrice, or Integer.MIN_VALUE when the step or price
   * lookup fails.
   */
  private long calcLimitOffset(int internalIndexID, long lRefPrice) {
    if (this.stockNameData.GetStepID(internalIndexID, this.numberBuffer)) {
      byte stepID = this.numberBuffer.getByte();
      if (this.stepTable.GetRealPrice(stepID, lRefPrice, this.numberBuffer)) {
        // TopRate falls back to 7 when it is not positive. With a real price of 10000 and 7, envUp
        // is 10000 + 700 = 10700 before it is snapped to a price level. The percentage uses
        // integer division.
        int upperRate = this.topBottomRate.TopRate > 0 ? this.topBottomRate.TopRate : 7;
        long envUp = this.numberBuffer.getLong();
        envUp += envUp * upperRate / 100L;
        this.stepTable.GetLevelPrice(stepID, envUp, this.numberBuffer, 1);
        envUp = this.numberBuffer.getLong();
        return envUp - lRefPrice;
      }
    }
    return -2147483648;
  }
}
