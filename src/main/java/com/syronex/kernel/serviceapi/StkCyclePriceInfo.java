/*
 * Keeps live price broadcasts flowing for a list of stocks by subscribing only a window of them at
 * a time. CycleStart copies the list and subscribes all of it when it has fewer than 10 entries;
 * otherwise it subscribes a window of 6. GetCyclePrice fills prices from RTStockDataInfo, and in
 * window mode it slides the window forward, wrapping to the list start. Each move sends filters
 * for the new window before clearing the previous one, then records the new window as the previous
 * one. CycleEnd clears the last window and resets all state.
 */
package com.syronex.kernel.serviceapi;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.stockservice.StockService;

import java.util.Arrays;

//多商品現在價格報告
public class StkCyclePriceInfo {

  /**
   * Filters are only sent for these service IDs. GetCyclePrice tests the same three values
   * directly, so the two must be changed together.
   */
  private final int[] watchedServiceIds = {1, 6, 5};

  /**
   * A single filter slot is reused by every send. Its 10-entry stock list matches the size of the
   * subscribed arrays.
   */
  private StockBroadcastFilter broadcastFilters[];
  /**
   * Sent when subscribing. Clearing sends 0 for the same stocks.
   */
  private long filterValue = 127L;
  private boolean running = false;

  // 是否為小表模式
  private boolean isSmallList = false;

  private int count = 0;
  /**
   * Copy of the full list, up to 512 entries, of which only the first count are used.
   */
  private int listServiceIds[] = new int[512];
  private int listStockSeqs[] = new int[512];

  private int subscribedCount = 0;
  /**
   * The current window. The last* arrays hold the window sent before it, which sendClearFilter
   * drops.
   */
  private int subscribedServiceIds[] = new int[10];
  private int subscribedStockSeqs[] = new int[10];
  private int lastSubscribedCount = 0;
  private int lastServiceIds[] = new int[10];
  private int lastStockSeqs[] = new int[10];

  public StkCyclePriceInfo(){
    broadcastFilters = new StockBroadcastFilter[1];
    broadcastFilters[0] = new StockBroadcastFilter();
    broadcastFilters[0].nStkIDList = new int[10];
  }

  //開始接收
  public void CycleStart(STK_CYCLE_LIST CycList) {
    // An empty list returns before anything changes, so a cycle that is already running keeps its
    // old list and window.
    if (CycList.Count == 0) {
      return;
    }
    running = true;
    Arrays.fill(listServiceIds, 0);
    Arrays.fill(listStockSeqs, 0);

    count = CycList.Count;
    for(int i=0; i<CycList.Count; i++) {
      listServiceIds[i] = CycList.ServiceID[i];
      listStockSeqs[i] = CycList.StockSeq[i];
    }

    // 以 10 為門檻
    if (count < 10) {
      // 小表模式：訂閱全部商品
      isSmallList = true;
    } else {
      // 大表模式：環形訂閱 6 支
      isSmallList = false;
    }

    if (!isSmallList) {
      // count is at least 10 here, so the first 6 entries always fill the window.
      subscribedCount = 6;
      int idx = 0;
      for (int i = 0; i < count; i++) {
        subscribedServiceIds[idx] = listServiceIds[i];
        subscribedStockSeqs[idx] = listStockSeqs[i];
        idx++;
        if (idx >= subscribedCount) break;
      }
    } else {
      // 小表模式：視窗即為全部商品
      subscribedCount = count;
      // count is below 10 here, so the whole list fits the 10-slot arrays.
      for (int i = 0; i < subscribedCount; i++) {
        subscribedServiceIds[i] = listServiceIds[i];
        subscribedStockSeqs[i] = listStockSeqs[i];
      }
    }

    for(int i=0; i<watchedServiceIds.length; i++){
      sendFilter(watchedServiceIds[i]);
    }
    // A window still subscribed from an earlier start is cleared after the new one goes out, as
    // GetCyclePrice does when it moves the window.
    for(int i=0; i<watchedServiceIds.length; i++){
      sendClearFilter(watchedServiceIds[i]);
    }
    // Must follow both sends, so that this window becomes the one the next move clears.
    saveSubscribed();
  }

  //停止接收
  public void CycleEnd() {
    if (running == false) {
      return;
    }
    running = false;
    count = 0;
    Arrays.fill(listServiceIds, 0);
    Arrays.fill(listStockSeqs, 0);

    for(int i=0; i<watchedServiceIds.length; i++){
      sendClearFilter(watchedServiceIds[i]);
    }
    subscribedCount = 0;
    Arrays.fill(subscribedServiceIds, 0);
    Arrays.fill(subscribedStockSeqs, 0);
    lastSubscribedCount = 0;
    Arrays.fill(lastServiceIds, 0);
    Arrays.fill(lastStockSeqs, 0);
  }

  /**
   * Gathers, in window order, the stock sequences of entries with this service ID and sends them
   * in one call. A window holding services 1, 5, 1 sends two stocks for service 1 and one for
   * service 5; a service with no entry sends nothing.
   */
  private void sendFilter(int nServiceID){
    if (subscribedCount == 0) return;

    int nCount = 0;
    for (int i = 0; i < subscribedCount; i++) {
      if (subscribedServiceIds[i] == nServiceID) {
        broadcastFilters[0].nServiceID = nServiceID;
        broadcastFilters[0].lFilterValue = filterValue;
        broadcastFilters[0].nStkIDList[nCount] = subscribedStockSeqs[i];
        nCount++;
      }
    }
    if (nCount > 0) {
      broadcastFilters[0].sStkCount = (short)nCount;
      StockService.BroadcastFilter(1, broadcastFilters);
    }
  }

  /**
   * Same gathering as sendFilter, but over the previous window and with filter value 0.
   */
  private void sendClearFilter(int nServiceID){
    if (lastSubscribedCount == 0) return;

    int nCount = 0;
    for (int i = 0; i < lastSubscribedCount; i++) {
      if (lastServiceIds[i] == nServiceID) {
        broadcastFilters[0].nServiceID = nServiceID;
        broadcastFilters[0].lFilterValue = 0;
        broadcastFilters[0].nStkIDList[nCount] = lastStockSeqs[i];
        nCount++;
      }
    }
    if (nCount > 0) {
      broadcastFilters[0].sStkCount = (short)nCount;
      StockService.BroadcastFilter(1, broadcastFilters);
    }
  }

  public void GetCyclePrice(STK_CYCLE_PRICE CycPrice) {
    if(running == false)
      return;

    if (CycPrice.ServiceID == 1 ||
        CycPrice.ServiceID == 6 ||
        CycPrice.ServiceID == 5)
    {
      // InfoFlag -1 sets every bit before GetStockData fills sd, and its fields are then copied
      // back to the caller.
      STOCK_DATA sd = new STOCK_DATA();
      sd.ServiceID = (byte)CycPrice.ServiceID;
      sd.StkSeq = CycPrice.StockSeq;
      sd.InfoFlag = -1L;
      RTStockDataInfo.GetStockData(sd);
      CycPrice.RefPrice = sd.Refp;
      CycPrice.DealPrice = sd.Close;
      CycPrice.UpStop = sd.UpStop;
      CycPrice.DownStop = sd.DownStop;
      CycPrice.PriceLimit = sd.PriceLimit;

      // 只有大表模式才在這裡檢查是否該切換視窗
      if (!isSmallList) {
        // 大表模式：環形訂閱
        if (CycPrice.ServiceID == subscribedServiceIds[subscribedCount-2] && CycPrice.StockSeq == subscribedStockSeqs[subscribedCount-2]) {
          advanceWindow();
          for(int i=0; i<watchedServiceIds.length; i++){
            sendFilter(watchedServiceIds[i]);
          }
          for(int i=0; i<watchedServiceIds.length; i++){
            sendClearFilter(watchedServiceIds[i]);
          }
          saveSubscribed();
        }
      }
    }
    else {
      // For service IDs other than 1, 6 and 5, every price is set to the int minimum, -2147483648,
      // and PriceLimit to 0.
      CycPrice.RefPrice = -2147483648L;
      CycPrice.DealPrice = -2147483648L;
      CycPrice.UpStop = -2147483648L;
      CycPrice.DownStop = -2147483648L;
      CycPrice.PriceLimit = 0;
    }
  }

  private void saveSubscribed() {
    // Zeroing first removes leftovers from a larger earlier window.
    Arrays.fill(lastServiceIds, 0);
    Arrays.fill(lastStockSeqs, 0);
    lastSubscribedCount = subscribedCount;
    for (int i = 0; i < subscribedCount; i++) {
      lastServiceIds[i] = subscribedServiceIds[i];
      lastStockSeqs[i] = subscribedStockSeqs[i];
    }
  }

  /**
   * The new window starts at the current last entry. With count 12 and a window at list indexes 6
   * to 11, it becomes 11, 0, 1, 2, 3, 4.
   */
  private void advanceWindow(){
    int currentLastServiceId = subscribedServiceIds[subscribedCount-1];
    int currentLastStockSeq = subscribedStockSeqs[subscribedCount-1];
    int startIndex = 0;

    for(int i=0; i<count; i++){
      // Uses the first match. If the entry is not found, the window restarts at index 0.
      if(listServiceIds[i] == currentLastServiceId && listStockSeqs[i] == currentLastStockSeq){
        startIndex = i;
        break;
      }
    }

    Arrays.fill(subscribedServiceIds, 0);
    Arrays.fill(subscribedStockSeqs, 0);
    int idx = 0;
    for(int i=startIndex; i<count; i++){
      subscribedServiceIds[idx] = listServiceIds[i];
      subscribedStockSeqs[idx] = listStockSeqs[i];
      idx++;
      if (idx >= subscribedCount) break;
    }
    // Reaching the list end before 6 entries wraps around and fills the rest from index 0.
    if (idx < subscribedCount) {
      for(int i=0; i<count; i++){
        subscribedServiceIds[idx] = listServiceIds[i];
        subscribedStockSeqs[idx] = listStockSeqs[i];
        idx++;
        if (idx >= subscribedCount) break;
      }
    }
  }
}
