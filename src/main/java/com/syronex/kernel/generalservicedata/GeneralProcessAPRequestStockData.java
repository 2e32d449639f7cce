/*
 * Builds market-data request objects and passes each to client.Request with a numeric code: 100 to
 * subscribe or unsubscribe quote broadcasts, 200 for the tick, bid/ask, price-volume and
 * per-minute queries, 201 for the dated query, and 401 to 404 for the index, key-price and prompt
 * feeds. Several methods share 65536-entry flag arrays indexed by internal ID plus a per-service
 * offset (0 for service 1, 32768 for service 6). While the matching listedStatus or otcStatus on
 * client.m_Today equals 2, that flag stops a second request for the same item. Clear resets the
 * flags, so each item can be requested once more.
 */
package com.syronex.kernel.generalservicedata;

import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_AFTER_INDEX;
import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_AHEAD_INDEX;
import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_CRITICAL_PRICE;
import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_OPERATE_PROMPT;
import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_STOCK_QUOTATION;
import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_STOCK_TICK_INFO;
import com.syronex.kernel.generalservice.GEN_REQUEST_SKYENC_SX_MORGAN_TEK_DATA;

import java.util.Arrays;

public class GeneralProcessAPRequestStockData {
    /**
     * Sends every request built here and supplies the day status fields and the tick lookups that
     * decide what is sent.
     */
    private GeneralServiceDataClient client;
    /**
     * Replaced with a new object on each broadcast or unbroadcast call, so it only ever holds the
     * latest quotation request.
     */
    private GEN_REQUEST_SKYENC_STOCK_QUOTATION quotationRequest;
    /**
     * Only requestUnBroadcast reads or changes this table; Clear leaves it as it is.
     */
    private BroadcastSlots broadcastSlots;
    /**
     * Set per item by requestBroadcast and never unset by requestUnBroadcast, so an item stays
     * filtered after unsubscribing until Clear runs.
     */
    private boolean[] broadcastSent;
    private boolean[] tickSent;      // 標記tick資料是否已送 (true: 已送 false: 尚未送)
    /**
     * Only service 6 items use this array, always at index 32768 plus the internal ID.
     */
    private boolean[] bidAskSent;
    private boolean[] priceVolumeSent; // 標記Price Volume Table是否已送
    private boolean[] allTickMinSent; // 標記AllTick分鐘資料是否已送 (true: 已送 false: 尚未送)
    /**
     * Holds the minute count last sent per service 6 item, and is compared with the next call's
     * lastMinuteNum.
     */
    private int[] allTickMinValues;   // 記錄已送出的AllTick分鐘值


    /**
     * Any index used here is internal ID plus 0 or 32768, so a service 6 ID must stay below 32768
     * to fit in the 65536 slots.
     */
    public GeneralProcessAPRequestStockData(GeneralServiceDataClient client, int maxStocks) {
        this.client = client;
        this.broadcastSlots = new BroadcastSlots();
        this.broadcastSent = new boolean[65536];  // 支援0-65535的索引
        this.tickSent = new boolean[65536];       // 支援0-65535的索引
        this.bidAskSent = new boolean[65536];
        this.priceVolumeSent = new boolean[65536];
        this.allTickMinSent = new boolean[65536];       // 支援0-65535的索引
        this.allTickMinValues = new int[65536];         // 支援0-65535的索引記錄分鐘值
        Arrays.fill(this.broadcastSent, false);
        Arrays.fill(this.tickSent, false);
        Arrays.fill(this.bidAskSent, false);
        Arrays.fill(this.priceVolumeSent, false);
        Arrays.fill(this.allTickMinSent, false);
        Arrays.fill(this.allTickMinValues, 0);
    }
    
    /**
     * Resets every sent flag and stored minute value, so the next calls for any item send again,
     * as on first use.
     */
    public void Clear() {
        // 重置所有狀態
        Arrays.fill(this.broadcastSent, false);
        Arrays.fill(this.tickSent, false);
        Arrays.fill(this.bidAskSent, false);
        Arrays.fill(this.priceVolumeSent, false);
        Arrays.fill(this.allTickMinSent, false);
        Arrays.fill(this.allTickMinValues, 0);
    }

    /**
     * Subscribes the filter's items to quote broadcasts, skipping those already sent today, and
     * sends nothing when every item is filtered out.
     */
    public void requestBroadcast(GenStockBroadcastFilter broadcastFilter, boolean needClearFlag) {
        int validItemCount = 0;

        quotationRequest = null;
        quotationRequest = new GEN_REQUEST_SKYENC_STOCK_QUOTATION();
        if (needClearFlag) {
           quotationRequest.ClearFlag = true;
        } else {
           quotationRequest.ClearFlag = false;
        }

        // 過濾商品，避免重複送出已廣播的商品
        for (int i = 0; i < broadcastFilter.sStkCount; i++) {
            // Items of service 5, and of any service other than 1 or 6, always pass.
            boolean shouldAdd = true;

            // 檢查是否需要過濾此商品
            if (broadcastFilter.nSerIDList[i] == 1) {
                // 檢查是否已廣播
                if (client.m_Today.listedStatus == 2) {
                    // The flag is checked only while listedStatus is 2; with any other status the
                    // item is sent each time and no flag is set.
                    int index = broadcastFilter.nStkIDList[i] + 0;  // ServiceID=1，使用0基準偏移
                    if (!broadcastSent[index]) {
                        broadcastSent[index] = true;  // 標記為已廣播
                    } else {
                        shouldAdd = false;
                    }
                }
            } else if (broadcastFilter.nSerIDList[i] == 5) {
                // ServiceID=5 不過濾
            } else if (broadcastFilter.nSerIDList[i] == 6) {
                // 檢查是否已廣播
                if (client.m_Today.otcStatus == 2) {
                    // For example, internal ID 120 uses slot 32888; this flag is checked only
                    // while otcStatus is 2.
                    int index = broadcastFilter.nStkIDList[i] + 32768;  // ServiceID=6，使用32768基準偏移
                    if (!broadcastSent[index]) {
                        broadcastSent[index] = true;  // 標記為已廣播
                    } else {
                        shouldAdd = false;
                    }
                }
            }

            if (shouldAdd) {
                // Kept items are packed from slot 0 up by validItemCount, so the request's slots
                // need not match the filter's indexes once an item is dropped.
                quotationRequest.ServiceID[validItemCount] = broadcastFilter.nSerIDList[i];
                quotationRequest.InternalID[validItemCount] = broadcastFilter.nStkIDList[i];
                quotationRequest.Broadcast[validItemCount] = true;
                quotationRequest.RefPrice[validItemCount] = true;
				// Only service 6 items also ask for lifetime and close information.
				if (broadcastFilter.nSerIDList[i] == 6) {
				    quotationRequest.LifeTime[validItemCount] = true;
				    quotationRequest.CloseInfo[validItemCount] = true;
				} else {
				    quotationRequest.LifeTime[validItemCount] = false;
				    quotationRequest.CloseInfo[validItemCount] = false;
				}
                validItemCount++;
            }
        }

        // 更新實際發送的商品數量
        quotationRequest.Count = (short) validItemCount;

        // 請求訂閱
        if (quotationRequest.Count > 0) {
            // An empty request is never sent, so a call whose items are all filtered out has no
            // effect.
            client.Request(100, quotationRequest);
        }
    }

    /**
     * Unsubscribes every item in the filter, with no filtering, and removes each one from the slot
     * table.
     */
    public void requestUnBroadcast(GenStockBroadcastFilter broadcastFilter) {
        quotationRequest = null;
        quotationRequest = new GEN_REQUEST_SKYENC_STOCK_QUOTATION();
        quotationRequest.ClearFlag = false;
        // The count is copied from the filter before the loop, so the request always lists exactly
        // the filter's items.
        quotationRequest.Count = broadcastFilter.sStkCount;

        for (int i = 0; i < broadcastFilter.sStkCount; i++) {
           quotationRequest.ServiceID[i] = broadcastFilter.nSerIDList[i];
           quotationRequest.InternalID[i] = broadcastFilter.nStkIDList[i];
           quotationRequest.Broadcast[i] = false;

            // 更新廣播列表
           for (int j = 0; j < 128; j++) {
              // Finds the first of the 128 slots whose service and internal ID both match; only
              // that slot is cleared.
              if (quotationRequest.ServiceID[i] == broadcastSlots.serviceIds[j] &&
                  quotationRequest.InternalID[i] == broadcastSlots.internalIds[j]) {
                  // 清除廣播標記
                  broadcastSlots.serviceIds[j] = 0;
                  broadcastSlots.internalIds[j] = 0;
                  // The check keeps count from dropping below zero when more slots are cleared
                  // than were counted.
                  if (broadcastSlots.count > 0) {
                      broadcastSlots.count--;
                  }
                  break;
              }
            }
        }

        // 請求取消訂閱
        if (quotationRequest.Count > 0) {
            client.Request(100, quotationRequest);
        }
    }

    /**
     * Asks for minute tick data from the item's last known tick minute. Only services 1 and 6 are
     * deduplicated through tickSent, and only when data already exists.
     */
    public void requestTickData(int serviceId, int internalId) {
        GEN_REQUEST_SKYENC_STOCK_TICK_INFO tickRequest = new GEN_REQUEST_SKYENC_STOCK_TICK_INFO();
        int startMinute = 0;
        boolean canRequest = false;

        tickRequest.ServiceID = serviceId;
        tickRequest.InternalID = internalId;
        tickRequest.TickType = 1;
        tickRequest.TickData = 1;

        // 最後一筆tick資料的時間(min)
        int lastTickTime = client.SearchMinTickEndTime(serviceId, internalId);
        // For service 5 the end time is moved back by 480 plus the distance of diffTime from 1200:
        // for example, end 700 with diffTime 1230 gives 700 - 480 - 30 = 190, and diffTime 1170
        // gives the same 190.
        if (serviceId == 5) {
           int diffTime = client.GetDiffTime(serviceId, internalId);
           if (diffTime > 1200) {
               lastTickTime = lastTickTime - 480 - (diffTime - 1200);
           } else if (diffTime < 1200) {
               lastTickTime = lastTickTime - 480 - (1200 - diffTime);
           } else {
               lastTickTime -= 480;
           }
        }

        // 如果有tick資料，則從最後一筆的時間開始請求
        if (lastTickTime > 0) {
            startMinute = lastTickTime;
            if (serviceId == 1) {
                if (client.m_Today.listedStatus == 2) {
                    int index = 0;
                    if (serviceId == 1) {
                        // Service 1 uses the zero-based range, matching the index used in
                        // requestBroadcast.
                        index = 0 + internalId;
                    } else if (serviceId == 5) {
                        index = 16384 + internalId;
                    } else if (serviceId == 6) {
                        // Service 6 uses the 32768-based range, as in the other methods.
                        index = 32768 + internalId;
                    }
                    if (!tickSent[index]) {
                        tickSent[index] = true;
                        canRequest = true;
                    } else {
                        canRequest = false;
                    }
                } else {
                    canRequest = true;
                }
            } else if (serviceId == 6) {
                if (client.m_Today.otcStatus == 2) {
                    int index = 0;
                    if (serviceId == 1) {
                        index = 0 + internalId;
                    } else if (serviceId == 5) {
                        index = 16384 + internalId;
                    } else if (serviceId == 6) {
                        index = 32768 + internalId;
                    }
                    if (!tickSent[index]) {
                        tickSent[index] = true;
                        canRequest = true;
                    } else {
                        canRequest = false;
                    }
                } else {
                    canRequest = true;
                }
            } else {
                canRequest = true;
            }
        } else {
            // With no earlier tick data the request is always sent and tickSent is not marked, so
            // repeated calls all go out.
            startMinute = 0;  // 沒有資料就從頭請求
            canRequest = true;
        }

        // 執行請求
        if (canRequest) {
            tickRequest.StartMinute = startMinute;
            // Minutes is always 0 here, whatever the start minute is.
            tickRequest.Minutes = 0;
            client.Request(200, tickRequest);
        }
    }

    /**
     * Asks for a run of tick records by serial number with no deduplication, so every call sends a
     * request.
     */
    public void requestPartialTick(int serviceId, int internalId, int startSerial, int recordCount) {
        GEN_REQUEST_SKYENC_STOCK_TICK_INFO tickRequest = new GEN_REQUEST_SKYENC_STOCK_TICK_INFO();

        tickRequest.ServiceID = serviceId;
        tickRequest.InternalID = internalId;
        tickRequest.TickType = 0;
        tickRequest.TickData = 0;

        // For a positive start the range is widened one record back: start 50 with 10 records
        // becomes start 49 with 11 records.
        if (startSerial > 0) {
            // 請求資料時要多要一筆資料，從startSerial - 1開始
            tickRequest.StartSerial = startSerial - 1;
            tickRequest.Records = recordCount + 1;
        } else {
            // startSerial <= 0的情況
            tickRequest.StartSerial = startSerial;
            tickRequest.Records = recordCount;
        }

        client.Request(200, tickRequest);
    }

    /**
     * Asks for bid/ask ticks of a service 6 item. It returns true only when a request was sent,
     * and false for any other service or a repeat while otcStatus is 2.
     */
    public boolean requestBidAskTick(int serviceId, int internalId, int startTick) {
        boolean canRequest = false;

        if (serviceId != 6) {
            return false;
        }
        if (client.m_Today.otcStatus == 2) {
            int index = 32768 + internalId;
            if (!bidAskSent[index]) {
                bidAskSent[index] = true;
                canRequest = true;
            } else {
                canRequest = false;
            }
        } else {
            canRequest = true;
        }

        if (canRequest) {
            GEN_REQUEST_SKYENC_STOCK_TICK_INFO tickRequest = new GEN_REQUEST_SKYENC_STOCK_TICK_INFO();
            tickRequest.ServiceID = serviceId;
            tickRequest.InternalID = internalId;
            tickRequest.TickType = 2;  // Bid Ask
            tickRequest.TickData = 1;
            tickRequest.StartMinute = startTick;
            // The start minute comes straight from startTick and the span is fixed at 1023
            // minutes.
            tickRequest.Minutes = 1023;
            client.Request(200, tickRequest);
        }
        return canRequest;
    }

    /**
     * Asks for the price-volume table. For service IDs other than 1 and 6, canRequest stays false
     * and nothing is sent.
     */
    public void requestPriceVolumeData(int serviceId, int internalId) {
        boolean canRequest = false;

        if (serviceId == 1) {
            if (client.m_Today.listedStatus == 2) {
                int index = 0 + internalId;  // ServiceID=1，使用0基準偏移
                if (!priceVolumeSent[index]) {
                    priceVolumeSent[index] = true;
                    canRequest = true;
                } else {
                    canRequest = false;
                }
            } else {
                canRequest = true;
            }
        } else if (serviceId == 6) {
            if (client.m_Today.otcStatus == 2) {
                int index = 32768 + internalId;  // ServiceID=6，使用32768基準偏移
                if (!priceVolumeSent[index]) {
                    priceVolumeSent[index] = true;
                    canRequest = true;
                } else {
                    canRequest = false;
                }
            } else {
                canRequest = true;
            }
        }

        if (canRequest) {
            GEN_REQUEST_SKYENC_STOCK_TICK_INFO tickRequest = new GEN_REQUEST_SKYENC_STOCK_TICK_INFO();
            tickRequest.ServiceID = serviceId;
            tickRequest.InternalID = internalId;
            // Only type and item are set; no start minute or span is filled in for this table.
            tickRequest.TickType = 3;  // Price Volume Table
            client.Request(200, tickRequest);
        }
    }

    /**
     * Asks for a window of per-minute ticks of a service 6 item and returns whether a request was
     * sent.
     */
    public boolean requestAllTickMin(int serviceId, int internalId, int currentMin, int lastMinuteNum, int startMin, int endMin) {
        boolean canRequest = false;

        if (serviceId != 6) {
            return false;
        }
        if (client.m_Today.otcStatus == 2) {
            int index = 32768 + internalId;
            // The first call per item sets only the flag, not the minute value, so the next call
            // compares against whatever was stored before (0 after Clear).
            if (!allTickMinSent[index]) {
                allTickMinSent[index] = true;
                canRequest = true;
            } else {  // 已經送出
                // After the first call, a request goes out only when lastMinuteNum differs from
                // the stored value, which is then updated.
                if (allTickMinValues[index] == lastMinuteNum) {  // Min值与上次相同，不需要再送
                    canRequest = false;
                } else {
                    allTickMinValues[index] = lastMinuteNum;
                    canRequest = true;
                }
            }
        } else {
            canRequest = true;
        }

        if (canRequest) {
            int servStartMin = currentMin;
            int servLastMin = lastMinuteNum;

            // The window is clamped to [startMin, endMin]. For example, currentMin 10,
            // lastMinuteNum 20, startMin 30 and endMin 40 give start 30; since 30 + 20 - 1 = 49
            // exceeds 40, the span becomes 40 - 30 + 1 = 11.
            if (servStartMin < startMin) {
                servStartMin = startMin;
            }
            if ((servStartMin + servLastMin - 1) > endMin) {
                // If the start already lies beyond endMin, the span comes out zero or negative and
                // is sent as it is.
                servLastMin = endMin - servStartMin + 1;
            }

            GEN_REQUEST_SKYENC_STOCK_TICK_INFO tickRequest = new GEN_REQUEST_SKYENC_STOCK_TICK_INFO();
            tickRequest.ServiceID = serviceId;
            tickRequest.InternalID = internalId;
            tickRequest.TickType = 0;
            tickRequest.TickData = 1;
            tickRequest.StartMinute = servStartMin;
            tickRequest.Minutes = servLastMin;
            client.Request(200, tickRequest);
        }
        return canRequest;
    }

    /**
     * Splits a yyyymmdd integer by division into year, month and day, then sends a dated request
     * under code 201.
     */
    public void requestSXMorganTekData(int compactData) {
        // compactData 為 yyyymmdd 格式的 int
        int year = compactData / 10000;
        // The middle two digits give the month and the last two give the day.
        int month = (compactData % 10000) / 100;
        int day = compactData % 100;

        // Only a year of 2000 or later and a nonzero month and day are checked; a month such as 13
        // still passes.
        if (year >= 2000 && month != 0 && day != 0) {
            GEN_REQUEST_SKYENC_SX_MORGAN_TEK_DATA request = new GEN_REQUEST_SKYENC_SX_MORGAN_TEK_DATA();
            request.DateYear = (short)year;   // yyyy
            request.DateMonth = (byte)month; // mm
            request.DateDay = (byte)day;     // dd
            client.Request(201, request);
        }
    }

    public void requestAfterIndexData(boolean needClear) {
       GEN_REQUEST_SKYENC_AFTER_INDEX request = new GEN_REQUEST_SKYENC_AFTER_INDEX();
       // needClear is passed on as the Broadcast flag of the request.
       request.Broadcast = needClear;
       client.Request(401, request);  // 401: 盤後指數
    }

    public void requestAheadIndexData(boolean needClear, int startTime) {
       GEN_REQUEST_SKYENC_AHEAD_INDEX request = new GEN_REQUEST_SKYENC_AHEAD_INDEX();
       request.Broadcast = needClear;
       // StartTime is sent only along with Broadcast true; otherwise it is forced to 0.
       if (needClear) {
          request.StartTime = startTime;
       } else {
          request.StartTime = 0;
       }
       client.Request(402, request);  // 402: 盤前指數
    }

    public void requestCriticalPriceData(int internalId, boolean needClear) {
       GEN_REQUEST_SKYENC_CRITICAL_PRICE request = new GEN_REQUEST_SKYENC_CRITICAL_PRICE();
       // ClearFlag is always true here, and the request always carries exactly one item, whose
       // Broadcast flag comes from needClear.
       request.ClearFlag = true;
       request.Count = 1;
       request.InternalID[0] = internalId;
       request.Broadcast[0] = needClear;
       client.Request(403, request);  // 403: 關鍵價位
    }

    public void requestOperatePromptData(boolean needClear) {
       GEN_REQUEST_SKYENC_OPERATE_PROMPT request = new GEN_REQUEST_SKYENC_OPERATE_PROMPT();
       // needClear is passed on as the Broadcast flag of the request.
       request.Broadcast = needClear;
       client.Request(404, request);  // 404: 操作提示
    }


    // 已廣播商品的記錄(最多128個)
    private class BroadcastSlots {
        /**
         * Decremented by requestUnBroadcast as slots are cleared; a slot counts as empty when both
         * its IDs are 0.
         */
        public int count;
        public int[] serviceIds;
        public int[] internalIds;

        /**
         * Each array has a fixed 128 slots, and requestUnBroadcast scans all of them.
         */
        public BroadcastSlots() {
            serviceIds = new int[128];
            internalIds = new int[128];
        }
    }
}
