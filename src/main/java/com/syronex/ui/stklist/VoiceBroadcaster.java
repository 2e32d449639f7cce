/*
 * Reads stock quotes aloud in rotation by handing spoken text to a VoiceListener. setItems copies
 * the chosen stocks into a static cycle list shared by all instances. start begins the cycle on
 * the static price source and speaks the first stock. Each playNext, whether called directly or
 * from a 898811310 message on messageHandler, speaks the next stock and wraps back to the first.
 * For each stock, speak builds a text from its name and price detail and gives it to the listener
 * with a fresh id. stop and release end the cycle and tell the listener to stop.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.ui.common.AppLog;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STK_CYCLE_LIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkCyclePriceInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 語音報盤<br>
 */
public class VoiceBroadcaster {
    private static STK_CYCLE_LIST cycleList; // 輪巡循環報盤
    private static StkCyclePriceInfo cyclePriceInfo; // 語音報盤公用
    private int index; // 暫存語音報盤segment index
    /**
     * Replaced with a new random string in setItems and on each text delivered to a listener.
     * getMsgId returns the latest one.
     */
    private String msgId;

    private VoiceListener listener;

    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 898811310) {
                playNext();
            }
        }
    };

    public interface VoiceListener {
        void onVoiceReady(String content, String id);

        void onVoiceStop();
    }

    /**
     * The shared price source is created only by the first instance, so later instances reuse it.
     */
    public VoiceBroadcaster(Context context, VoiceListener listener) {
        this.listener = listener;
        this.msgId = "";
        if (cyclePriceInfo == null) {
            cyclePriceInfo = new StkCyclePriceInfo();
        }
    }

    /**
     * Clearing the listener after stop means later speak calls still build text but deliver
     * nothing.
     */
    public void release() {
        stop();
        listener = null;
    }

    /**
     * 設定行情源<br>
     *
     * @param items <br>
     *              <b>說明：<br>
     *              </b>行情源股票號碼
     */
    public void setItems(ArrayList<SelectItem> items) {
        // If a list already exists, the running cycle is ended before the list is replaced.
        msgId = StockListHelper.randomString();
        if (cycleList != null) {
            cyclePriceInfo.CycleEnd();
        } else {
            cycleList = new STK_CYCLE_LIST();
        }

        // An empty or null list only sets Count to 0, which makes start return without speaking.
        if (items == null || items.isEmpty()) {
            cycleList.Count = 0;
        } else {
            int size = items.size();
            int[] ServiceID = new int[size];
            int[] StockSeq = new int[size];
            // Copies each item's service id and sequence into parallel arrays at the same index.
            for (int i = 0; i < size; i++) {
                SelectItem item = items.get(i);
                ServiceID[i] = item.serviceID;
                StockSeq[i] = item.stockSeq;
            }
            cycleList.Count = size;
            cycleList.ServiceID = ServiceID;
            cycleList.StockSeq = StockSeq;
        }
    }

    /**
     * 開始語音報盤<br>
     */
    public void start() {
        AppLog.logDebug("stklist", "VoiceBroadcast, start().");

        // The listener is told to stop before the list check, so an empty list still silences it.
        notifyListenerStop();

        if (cycleList == null || cycleList.Count == 0) {
            AppLog.logError("stklist", "VoiceBroadcast, m_scl = null or empty.");
            return;
        }
        cyclePriceInfo.CycleStart(cycleList);
        // Restarts the rotation at the first stock in the list.
        index = 0;
        playNext();
    }

    /**
     * 停止語音報盤<br>
     */
    public void stop() {
        AppLog.logDebug("stklist", "VoiceBroadcast, stop().");
        if (cyclePriceInfo != null) {
            cyclePriceInfo.CycleEnd();
        }

        notifyListenerStop();
    }

    private void notifyListenerStop() {
        if (listener != null) {
            listener.onVoiceStop();
        }
    }

    /**
     * 播放下一則語音報盤<br>
     */
    public void playNext() {
        AppLog.logDebug("stklist", "VoiceBroadcast, playNext().");

        // Wraps to the first entry once index passes the end, for example after the list shrinks.
        // This requires setItems to have set a non-empty list.
        index = index >= cycleList.Count ? 0 : index;
        int serviceID = cycleList.ServiceID[index];
        int stockSeq = cycleList.StockSeq[index];
        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        nameInfo.ServiceID = (byte) serviceID;
        nameInfo.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);

        speak(nameInfo);

        index++;
    }

    private String getStockName(STOCK_NAME_INFO nameInfo) {
        String name = String.valueOf(nameInfo.StockName.StockName);

        // 期貨盤後名稱中的"+"改念為"盤後"
        if (nameInfo.StockName.StockAttrib == 7
                && nameInfo.StockName.FuturePMFlag) {
            // The pattern escapes "+" because it is a regex quantifier. For example, "ABC+"
            // becomes "ABC盤後".
            name = name.replaceAll("\\+", "盤後");
        }

        return name;
    }

    private void speak(STOCK_NAME_INFO nameInfo) {
        StockPriceDetail detail = new StockPriceDetail(nameInfo.ServiceID,
                nameInfo.StockSeq);
        detail.load(cyclePriceInfo);

        String name = getStockName(nameInfo);

        String voiceContent;
        // A deal price of zero or less produces only the name and "未成交".
        if (detail.DealPrice <= 0) { // 未成交
            voiceContent = String.format("%s,未成交", name);
        } else {
            // The format is chosen by the price divisor. Divisor 0 gives "#", 10 gives "#.#", 100
            // and 1000 give "#.###", and any other keeps "#.####". For example, DealPrice 12345
            // with divisor 100 is spoken as 123.45.
            int decimals = detail.priceDivisor;
            double price = detail.DealPrice
                    / ((double) detail.priceDivisor);
            DecimalFormat df = new DecimalFormat("#.####");
            switch (decimals) {
                case 0:
                    df = new DecimalFormat("#");
                    break;
                case 10:
                    df = new DecimalFormat("#.#");
                    break;
                case 100:
                    df = new DecimalFormat("#.###");
                    break;
                case 1000:
                    df = new DecimalFormat("#.###");
                    break;
            }
            // Attribute 2 skips the limit checks and speaks the change with "點". The change is the
            // absolute difference from RefPrice divided by the divisor.
            if (detail.stockAttrib == 2) {
                if (detail.DealPrice == detail.RefPrice) {
                    voiceContent = String.format("%s,%s,平盤", name,
                            df.format(price));
                } else if (detail.DealPrice > detail.RefPrice) {
                    voiceContent = String.format("%s,%s,漲,%s點", name,
                            df.format(price), df.format(Math.abs((detail.DealPrice
                                    - detail.RefPrice)
                                    / ((double) detail.priceDivisor))));
                } else {
                    voiceContent = String.format("%s,%s,跌,%s點", name,
                            df.format(price), df.format(Math.abs((detail.DealPrice
                                    - detail.RefPrice)
                                    / ((double) detail.priceDivisor))));
                }
            } else if ((detail.DealPrice < detail.UpStop && detail.DealPrice > detail.DownStop)
                    || detail.UpStop == Integer.MIN_VALUE || detail.DownStop == Integer.MIN_VALUE || detail.PriceLimit != 1 || detail.DealPrice == 0) {
                // 未達漲跌停 或 未取得漲跌停資料
                if (detail.DealPrice == detail.RefPrice) {
                    voiceContent = String.format("%s,%s,平盤", name,
                            df.format(price));
                }
                else if (detail.DealPrice > detail.RefPrice) {
                    voiceContent = String.format("%s,%s,漲%s", name,
                            df.format(price), df.format(Math.abs((detail.DealPrice
                                    - detail.RefPrice)
                                    / ((double) detail.priceDivisor))));
                } else {
                    voiceContent = String.format("%s,%s,跌%s", name,
                            df.format(price), df.format(Math.abs((detail.DealPrice
                                    - detail.RefPrice)
                                    / ((double) detail.priceDivisor))));
                }
            }
            // 漲跌停
            else {
                // Reached only when the price is at or past a limit that is set and PriceLimit is
                // 1. At or above UpStop counts as the upper limit, and anything else as the lower
                // limit.
                if (detail.DealPrice >= detail.UpStop) {
                    voiceContent = String.format("%s,漲停,%s,漲%s", name,
                            df.format(price), df.format(Math.abs((detail.DealPrice
                                    - detail.RefPrice)
                                    / ((double) detail.priceDivisor))));
                } else {
                    voiceContent = String.format("%s,跌停,%s,跌%s", name,
                            df.format(price), df.format(Math.abs((detail.DealPrice
                                    - detail.RefPrice)
                                    / ((double) detail.priceDivisor))));
                }
            }
        }

        // Each delivered text gets its own id. With no listener, msgId keeps its previous value.
        if (listener != null) {
            msgId = StockListHelper.randomString();
            AppLog.logDebug("stklist", "VoiceBroadcast, voiceContent = " + voiceContent);
            AppLog.logDebug("stklist", "VoiceBroadcast, msgID = " + msgId);
            listener.onVoiceReady(voiceContent, msgId);
        }
    }

    public String getMsgId() {
        return msgId;
    }
}
