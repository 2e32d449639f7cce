package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CATEGORY_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.CONCEPT_KIND;
import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TIME;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TYPE;
import com.syronex.kernel.serviceapi.INDEX_MAP_INFO;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.REQUEST_DATA;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATAX;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_SYNC_OK;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFOX;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_EXIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.serviceapi.VIX_TIME;
import com.syronex.kernel.stockservice.IStockRemoteData;

/**
 * Serves quote, name and category requests for one market by request code, answering in place for
 * local callers and through IStockRemoteData for remote ones.
 */
public class TwFutureStockServiceDataClient extends BaseDataClient {
  /**
   * Must be set before a request of code 1110 or 1135 arrives, or the call on it throws
   * NullPointerException.
   */
  private TwnRTMarketCategory marketCategory;
  /**
   * Must be set before any of the name, ID, category, deal-unit or contract lookups is dispatched,
   * or the call on it throws NullPointerException.
   */
  private TwnRTStockNameData stockNameData;
  /**
   * Reported to callers as STOCK_DATA_SYNC_OK.SyncOK under request 1098, for both local and remote
   * sources.
   */
  private boolean active;
  /**
   * Passed unchanged to GetStockMarket under request 1111, so that lookup sees whatever value this
   * field holds when the request arrives.
   */
  private long tradeDate;
  private TwnRTStockNumber firstStockNumber;
  private TwnRTStockNumber secondStockNumber;
  private TwnRTStockNumber thirdStockNumber;

  /*
   * The high byte of serviceCode tells whether the data is local (0) or must be
   * created from and marshalled back to a remote IStockRemoteData; the low
   * three bytes select the request.
   */
  @Override
  public void OnReadData(int serviceCode, Object iStockData) {
    // The shift is arithmetic, so a serviceCode with its top bit set gives a negative source. Only
    // exactly 0 counts as local; any other value takes the remote path. For example, 0x010003E9
    // gives source 1 and request 1001.
    int source = serviceCode >> 24;
    // The mask keeps only the low 24 bits, so the source byte never affects which case is chosen.
    switch (serviceCode & 0xFFFFFF) {
    case 1001: {
      if (source == 0) {
        fillTradeDate((STOCK_DATA_TRADEDATE)iStockData);
        break;
      }
      // In the remote path the caller's object is not a request record. The record is built by
      // CreateIStockData from a fresh prototype, so a wrong record type here throws
      // ClassCastException rather than being passed through.
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA_TRADEDATE tradedate = (STOCK_DATA_TRADEDATE)data.CreateIStockData(new STOCK_DATA_TRADEDATE());
      fillTradeDate(tradedate);
      // Marshalling must come after the fill; reversing the two lines would send the remote caller
      // an unfilled record.
      data.marshallData(tradedate);
      break;
    }
    case 1002: {
      if (source == 0) {
        fillDealFlag((STOCK_DEAL_FLAG)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DEAL_FLAG flag = (STOCK_DEAL_FLAG)data.CreateIStockData(new STOCK_DEAL_FLAG());
      fillDealFlag(flag);
      data.marshallData(flag);
      break;
    }
    // Takes no payload, so source and iStockData are ignored and local and remote requests behave
    // the same.
    case 1006:
      clearAllStockCaches();
      break;
    case 1007: {
      if (source == 0) {
        reloadStockList((RELOAD_STOCK_LIST)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      RELOAD_STOCK_LIST list = (RELOAD_STOCK_LIST)data.CreateIStockData(new RELOAD_STOCK_LIST());
      reloadStockList(list);
      data.marshallData(list);
      break;
    }
    case 1050: {
      if (source == 0) {
        setTickType((FUTURE_TICK_TYPE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_TICK_TYPE type = (FUTURE_TICK_TYPE)data.CreateIStockData(new FUTURE_TICK_TYPE());
      setTickType(type);
      data.marshallData(type);
      break;
    }
    case 1051: {
      if (source == 0) {
        setTickTime((FUTURE_TICK_TIME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_TICK_TIME time = (FUTURE_TICK_TIME)data.CreateIStockData(new FUTURE_TICK_TIME());
      setTickTime(time);
      data.marshallData(time);
      break;
    }
    case 1135: {
      if (source == 0) {
        marketCategory.GetMainContract((CONTRACT_KIND)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CONCEPT_KIND kind = (CONCEPT_KIND)data.CreateIStockData(new CONCEPT_KIND());
      marketCategory.GetMainConcept(kind);
      data.marshallData(kind);
      break;
    }
    case 1136: {
      if (source == 0) {
        stockNameData.GetCategoryIDX((STOCK_GROUP_INFOX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_GROUP_INFOX infox = (STOCK_GROUP_INFOX)data.CreateIStockData(new STOCK_GROUP_INFOX());
      stockNameData.GetCategoryIDX(infox);
      data.marshallData(infox);
      break;
    }
    case 1253: {
      if (source == 0) {
        fillVixTime((VIX_TIME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      VIX_TIME time = (VIX_TIME)data.CreateIStockData(new VIX_TIME());
      fillVixTime(time);
      data.marshallData(time);
      break;
    }
    case 1254: {
      if (source == 0) {
        handleVixIndexTick((VIX_INDEX_TICK)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      VIX_INDEX_TICK tick = (VIX_INDEX_TICK)data.CreateIStockData(new VIX_INDEX_TICK());
      handleVixIndexTick(tick);
      data.marshallData(tick);
      break;
    }
    // Request code 1 sits among the 1000-range codes but follows the same local/remote pattern.
    case 1: {
      if (source == 0) {
        applyBroadcastFilter((StockBroadcastFilter)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      StockBroadcastFilter filter = (StockBroadcastFilter)data.CreateIStockData(new StockBroadcastFilter());
      applyBroadcastFilter(filter);
      data.marshallData(filter);
      break;
    }
    case 1004: {
      if (source == 0) {
        fillTimeData((STOCK_TIME_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_TIME_DATA timeData = (STOCK_TIME_DATA)data.CreateIStockData(new STOCK_TIME_DATA());
      fillTimeData(timeData);
      data.marshallData(timeData);
      break;
    }
    // Like 1006 and 1099, this ignores both the source byte and the payload, and nothing is
    // marshalled back to a remote caller.
    case 1009:
      reloadAll(true);
      break;
    case 1113: {
      if (source == 0) {
        stockNameData.GetCategoryID((STOCK_GROUP_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_GROUP_INFO info = (STOCK_GROUP_INFO)data.CreateIStockData(new STOCK_GROUP_INFO());
      stockNameData.GetCategoryID(info);
      data.marshallData(info);
      break;
    }
    case 1114: {
      if (source == 0) {
        stockNameData.GetStockIDCategory((STOCK_SEQ_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_SEQ_INFO info = (STOCK_SEQ_INFO)data.CreateIStockData(new STOCK_SEQ_INFO());
      stockNameData.GetStockIDCategory(info);
      data.marshallData(info);
      break;
    }
    case 1115: {
      if (source == 0) {
        mapIndexInfo((INDEX_MAP_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      INDEX_MAP_INFO info = (INDEX_MAP_INFO)data.CreateIStockData(new INDEX_MAP_INFO());
      mapIndexInfo(info);
      data.marshallData(info);
      break;
    }
    case 1116: {
      if (source == 0) {
        stockNameData.GetStockNameID((STOCK_NAME_ID)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_ID id = (STOCK_NAME_ID)data.CreateIStockData(new STOCK_NAME_ID());
      stockNameData.GetStockNameID(id);
      data.marshallData(id);
      break;
    }
    case 1117: {
      if (source == 0) {
        resolveIndexNearestFuture((INDEX_NEAREST_FUTURE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      INDEX_NEAREST_FUTURE future = (INDEX_NEAREST_FUTURE)data.CreateIStockData(new INDEX_NEAREST_FUTURE());
      resolveIndexNearestFuture(future);
      data.marshallData(future);
      break;
    }
    case 1119: {
      if (source == 0) {
        convertDealPrice((STOCK_DEAL_PRICE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DEAL_PRICE price = (STOCK_DEAL_PRICE)data.CreateIStockData(new STOCK_DEAL_PRICE());
      convertDealPrice(price);
      data.marshallData(price);
      break;
    }
    case 1123: {
      if (source == 0) {
        resolveCategoryNearestFuture((CATEGORY_NEAREST_FUTURE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CATEGORY_NEAREST_FUTURE future = (CATEGORY_NEAREST_FUTURE)data.CreateIStockData(new CATEGORY_NEAREST_FUTURE());
      resolveCategoryNearestFuture(future);
      data.marshallData(future);
      break;
    }
    case 1132: {
      if (source == 0) {
        fillCategory((STOCK_CATEGORY)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_CATEGORY category = (STOCK_CATEGORY)data.CreateIStockData(new STOCK_CATEGORY());
      fillCategory(category);
      data.marshallData(category);
      break;
    }
    case 1201: {
      if (source == 0) {
        processReadStockData((STOCK_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA stockData = (STOCK_DATA)data.CreateIStockData(new STOCK_DATA());
      processReadStockData(stockData);
      data.marshallData(stockData);
      break;
    }
    case 1203: {
      if (source == 0) {
        processReadStockCount((STOCK_DATA_COUNT)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA_COUNT count = (STOCK_DATA_COUNT)data.CreateIStockData(new STOCK_DATA_COUNT());
      processReadStockCount(count);
      data.marshallData(count);
      break;
    }
    case 1211: {
      if (source == 0) {
        fillPriceVolume((STOCK_PRICE_VOLUME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_PRICE_VOLUME volume = (STOCK_PRICE_VOLUME)data.CreateIStockData(new STOCK_PRICE_VOLUME());
      fillPriceVolume(volume);
      data.marshallData(volume);
      break;
    }
    // Shares the processReadStockData name with 1201 but passes a STOCK_DATAX, so overload
    // resolution picks the handler from the static type of the cast.
    case 1215: {
      if (source == 0) {
        processReadStockData((STOCK_DATAX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATAX datax = (STOCK_DATAX)data.CreateIStockData(new STOCK_DATAX());
      processReadStockData(datax);
      data.marshallData(datax);
      break;
    }
    case 1222: {
      if (source == 0) {
        fillTickSerialTime((TICK_SERIAL_TIME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      TICK_SERIAL_TIME time = (TICK_SERIAL_TIME)data.CreateIStockData(new TICK_SERIAL_TIME());
      fillTickSerialTime(time);
      data.marshallData(time);
      break;
    }
    case 1260: {
      if (source == 0) {
        fillRequestData((REQUEST_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      REQUEST_DATA requestData = (REQUEST_DATA)data.CreateIStockData(new REQUEST_DATA());
      fillRequestData(requestData);
      data.marshallData(requestData);
      break;
    }
    // Nothing is looked up here; the answer is only the current value of active.
    case 1098: {
      if (source == 0) {
        ((STOCK_DATA_SYNC_OK)iStockData).SyncOK = (active ? true : false);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA_SYNC_OK ok = (STOCK_DATA_SYNC_OK)data.CreateIStockData(new STOCK_DATA_SYNC_OK());
      ok.SyncOK = (active ? true : false);
      data.marshallData(ok);
      break;
    }
    // Runs for any source, and the remote caller gets no marshalled reply.
    case 1099:
      closeAndSave();
      break;
    case 1100: {
      if (source == 0) {
        stockNameData.GetStockNameExist((STOCK_NAME_EXIST)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_EXIST exist = (STOCK_NAME_EXIST)data.CreateIStockData(new STOCK_NAME_EXIST());
      stockNameData.GetStockNameExist(exist);
      data.marshallData(exist);
      break;
    }
    case 1101: {
      if (source == 0) {
        stockNameData.GetStockName((STOCK_NAME_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_INFO info = (STOCK_NAME_INFO)data.CreateIStockData(new STOCK_NAME_INFO());
      stockNameData.GetStockName(info);
      data.marshallData(info);
      break;
    }
    case 1109: {
      if (source == 0) {
        stockNameData.GetStockID((STOCK_ID_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_ID_INFO info = (STOCK_ID_INFO)data.CreateIStockData(new STOCK_ID_INFO());
      stockNameData.GetStockID(info);
      data.marshallData(info);
      break;
    }
    case 1110: {
      if (source == 0) {
        marketCategory.GetCategoryConceptName((CATEGORY_CONCEPT_NAMEX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CATEGORY_CONCEPT_NAMEX namex = (CATEGORY_CONCEPT_NAMEX)data.CreateIStockData(new CATEGORY_CONCEPT_NAMEX());
      marketCategory.GetCategoryConceptName(namex);
      data.marshallData(namex);
      break;
    }
    // tradeDate is the only piece of this client's own state passed into a stockNameData lookup.
    case 1111: {
      if (source == 0) {
        stockNameData.GetStockMarket((STOCK_NAME_SELECT)iStockData, tradeDate);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_SELECT select = (STOCK_NAME_SELECT)data.CreateIStockData(new STOCK_NAME_SELECT());
      stockNameData.GetStockMarket(select, tradeDate);
      data.marshallData(select);
      break;
    }
    case 1126: {
      if (source == 0) {
        stockNameData.GetStockDealUnit((STOCK_DEAL_UNIT)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DEAL_UNIT unit = (STOCK_DEAL_UNIT)data.CreateIStockData(new STOCK_DEAL_UNIT());
      stockNameData.GetStockDealUnit(unit);
      data.marshallData(unit);
      break;
    }
    case 1127: {
      if (source == 0) {
        stockNameData.SearchContractIDMapName((CONTRACT_ID_MAP_NAME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CONTRACT_ID_MAP_NAME name = (CONTRACT_ID_MAP_NAME)data.CreateIStockData(new CONTRACT_ID_MAP_NAME());
      stockNameData.SearchContractIDMapName(name);
      data.marshallData(name);
      break;
    }
    case 1128: {
      if (source == 0) {
        stockNameData.GetContract((FUTURE_CONTRACT)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_CONTRACT contract = (FUTURE_CONTRACT)data.CreateIStockData(new FUTURE_CONTRACT());
      stockNameData.GetContract(contract);
      data.marshallData(contract);
      break;
    }
    case 1129: {
      if (source == 0) {
        stockNameData.GetStockNameX((STOCK_NAME_INFOX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_INFOX infox = (STOCK_NAME_INFOX)data.CreateIStockData(new STOCK_NAME_INFOX());
      stockNameData.GetStockNameX(infox);
      data.marshallData(infox);
      break;
    }
    case 1130: {
      if (source == 0) {
        queryFutureDisplay((FUTURE_DISPLAY_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_DISPLAY_DATA displayData = (FUTURE_DISPLAY_DATA)data.CreateIStockData(new FUTURE_DISPLAY_DATA());
      queryFutureDisplay(displayData);
      data.marshallData(displayData);
      break;
    }
    case 1206: {
      if (source == 0) {
        fillMinTick((STOCK_TICK_MIN)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_TICK_MIN min = (STOCK_TICK_MIN)data.CreateIStockData(new STOCK_TICK_MIN());
      fillMinTick(min);
      data.marshallData(min);
      break;
    }
    case 1207: {
      if (source == 0) {
        fillFiveBidAsk((STOCK_FIVE_BIDASK)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_FIVE_BIDASK bidask = (STOCK_FIVE_BIDASK)data.CreateIStockData(new STOCK_FIVE_BIDASK());
      fillFiveBidAsk(bidask);
      data.marshallData(bidask);
      break;
    }
    case 1208: {
      if (source == 0) {
        fillAllTick((STOCK_TICK_ALL)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_TICK_ALL all = (STOCK_TICK_ALL)data.CreateIStockData(new STOCK_TICK_ALL());
      fillAllTick(all);
      data.marshallData(all);
      break;
    }
    // Unknown request codes are dropped silently. A remote caller gets nothing marshalled back,
    // and a local record is left as the caller passed it.
    default:
      break;
    }
  }
}
