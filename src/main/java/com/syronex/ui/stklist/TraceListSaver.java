/*
 * Adds selected stocks to a tracking list stored in StkTraceDB, recording each stock's current
 * close as its trace price along with the trade date. addItemsForPage picks the list from the page
 * id, and StockDataLoader fetches the stock data asynchronously. Its callback merges the new
 * entries into the list read back from the database, then saves it. Each outcome shows a toast and
 * sends a result message to the handler given to the constructor. Page ids 41, 96 and 72 use the
 * K-line selection list keyed by condition flags and period; 50 uses the trace list keyed by
 * buildKey; any other id does nothing.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.StkTraceDB;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.stklist.kline.FormulaSettings;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;

import java.util.ArrayList;
import java.util.Calendar;

public class TraceListSaver {
    /**
     * Gives the condition flags that, together with the period, select which K-line list is read
     * and written. Its settings are loaded from the KLineSelList preferences.
     */
    private KLineStyleItem klineSelHelper;
    /**
     * Only its period is read here, as the second part of the K-line list key.
     */
    private KLineMenuView klinePeriodHolder;
    /**
     * Builds the key of the trace list used by page 50. Its settings are loaded from the
     * KLineSelList preferences.
     */
    private FormulaSettings klineStockStore;
    /**
     * Set by addItemsForPage and read later inside the asynchronous callbacks, so the key they use
     * is the page id of the most recent call.
     */
    private int pageId;
    private Context context;
    private Handler handler;

    /**
     * Helper settings are loaded once here; every key computed later comes from these loaded
     * values.
     */
    public TraceListSaver(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.klineSelHelper = new KLineStyleItem(this.context);
        this.klineSelHelper.loadSettings("KLineSelList");
        this.klinePeriodHolder = new KLineMenuView(this.context, null);
        this.klineStockStore = new FormulaSettings(this.context);
        this.klineStockStore.load("KLineSelList");
    }

    // Trade date as yyyyMMdd, falling back to today when the service has none
    private int getTradeDate() {
        int date;
        STOCK_DATA_TRADEDATE tradeDate = new STOCK_DATA_TRADEDATE();
        tradeDate.ServiceID = 1;
        RTStockDataInfo.GetStockDate(tradeDate);
        // A zero day means the service gave no trade date. Calendar MONTH is zero-based, hence the
        // +1 when packing year, month and day into one number.
        if (tradeDate.wTradeDay == 0) {
            Calendar instance = Calendar.getInstance();
            date = (instance.get(1) * 10000) + ((instance.get(2) + 1) * 100) + instance.get(5);
        } else {
            date = tradeDate.wTradeDay;
        }
        return date;
    }

    /**
     * Uses the page id stored as m_fromPageID in the KLineSelList preferences, defaulting to 41
     * when none is stored.
     */
    public void addSelectedItems(ArrayList<SelectItem> selectItems) {
        addItemsForPage(this.context.getSharedPreferences("KLineSelList", 0).getInt("m_fromPageID", 41), selectItems);
    }

    public void addItemsForPage(int fromPageID, ArrayList<SelectItem> selectItems) {
        this.pageId = fromPageID;
        switch (this.pageId) {
            case 41:
            case 96:
            case 72:
                // onError and onEmpty send different message codes from each other and from the
                // save results, so the handler can tell every outcome apart.
                new StockDataLoader(this.context, selectItems, new StockDataLoader.StockDataCallback() {
                    @Override
                    public void onLoaded(ArrayList<STOCK_DATA> dataList) {
                        ArrayList<STK_KLINESEL_ITEM> insHintList = new ArrayList<>();
                        StkTraceDB traceDB = StkTraceDB.getInstance();
                        traceDB.open();
                        // The list passed to the read is the one saved later, so whatever the read
                        // places in it is kept and merged with the new stocks rather than
                        // overwritten.
                        traceDB.readKLineSelList(0, TraceListSaver.this.klineSelHelper.computeFlags(TraceListSaver.this.pageId), TraceListSaver.this.klinePeriodHolder.getPeriod(), insHintList);
                        // With null or empty data, nothing is saved and no result message is sent.
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                STOCK_DATA stock = dataList.get(i);
                                // A close equal to Integer.MIN_VALUE is not used as a price; the
                                // Refp value replaces it.
                                if (stock.Close == -2147483648L) {
                                    stock.Close = stock.Refp;
                                }
                                STK_KLINESEL_ITEM newItem = new STK_KLINESEL_ITEM();
                                newItem.conditionNo = TraceListSaver.this.klineSelHelper.computeFlags(TraceListSaver.this.pageId);
                                newItem.period = TraceListSaver.this.klinePeriodHolder.getPeriod();
                                newItem.serviceID = stock.ServiceID;
                                newItem.stockSeq = stock.StkSeq;
                                // Close is a long, narrowed to int for the stored trace price.
                                newItem.tracePrice = (int) stock.Close;
                                newItem.traceDate = TraceListSaver.this.getTradeDate();
                                // A linear search looks for an entry with the same serviceID and
                                // stockSeq. If one is found at j, it is replaced in place;
                                // otherwise j ends at the list size and the entry is appended. For
                                // example, with list [(1,100),(1,200)], new stock (1,200) replaces
                                // index 1 and (1,300) becomes index 2. Repeats within dataList
                                // therefore collapse to the last one.
                                int j = 0;
                                boolean isNew = true;
                                while (true) {
                                    if (j >= insHintList.size()) {
                                        break;
                                    }
                                    STK_KLINESEL_ITEM oldItem = insHintList.get(j);
                                    if (oldItem.stockSeq == newItem.stockSeq && oldItem.serviceID == newItem.serviceID) {
                                        isNew = false;
                                        break;
                                    }
                                    j++;
                                }
                                if (isNew) {
                                    insHintList.add(newItem);
                                } else {
                                    insHintList.set(j, newItem);
                                }
                            }
                            // On save failure, the database is closed before returning, so both
                            // outcomes close it.
                            if (!traceDB.saveKLineSelList(TraceListSaver.this.klineSelHelper.computeFlags(TraceListSaver.this.pageId), TraceListSaver.this.klinePeriodHolder.getPeriod(), insHintList)) {
                                GradientToast.makeMessage(TraceListSaver.this.context, "加入追蹤失敗", 1).show();
                                StockListHelper.sendMessage(TraceListSaver.this.handler, 546818778, 0, 0);
                                traceDB.close();
                                return;
                            }
                            GradientToast.makeMessage(TraceListSaver.this.context, "加入追蹤成功", 1).show();
                            StockListHelper.sendMessage(TraceListSaver.this.handler, 546818777, 0, 0);
                            traceDB.close();
                        }
                    }

                    @Override
                    public void onError() {
                        GradientToast.makeMessage(TraceListSaver.this.context, "追蹤價讀取逾時", 1).show();
                        StockListHelper.sendMessage(TraceListSaver.this.handler, 546818775, 0, 0);
                    }

                    @Override
                    public void onEmpty() {
                        GradientToast.makeMessage(TraceListSaver.this.context, "追蹤價讀取失敗", 1).show();
                        StockListHelper.sendMessage(TraceListSaver.this.handler, 546818774, 0, 0);
                    }
                }).loadStocks("讀取追蹤價中，請稍候...");
                return;
            case 50:
                new StockDataLoader(this.context, selectItems, new StockDataLoader.StockDataCallback() {
                    @Override
                    public void onLoaded(ArrayList<STOCK_DATA> dataList) {
                        // Same merge flow as the K-line branch, but the entries are STK_TRACE_ITEM
                        // without condition or period, and the list is keyed only by buildKey of
                        // the page id.
                        ArrayList<STK_TRACE_ITEM> insHintList = new ArrayList<>();
                        StkTraceDB traceDB = StkTraceDB.getInstance();
                        traceDB.open();
                        traceDB.readTraceList(TraceListSaver.this.klineStockStore.buildKey(TraceListSaver.this.pageId), insHintList);
                        // Null or empty data returns here, before any save or result message.
                        if (dataList == null || dataList.size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < dataList.size(); i++) {
                            STOCK_DATA stock = dataList.get(i);
                            if (stock.Close == -2147483648L) {
                                stock.Close = stock.Refp;
                            }
                            STK_TRACE_ITEM newItem = new STK_TRACE_ITEM();
                            newItem.serviceID = stock.ServiceID;
                            newItem.stockSeq = stock.StkSeq;
                            newItem.tracePrice = (int) stock.Close;
                            newItem.traceDate = TraceListSaver.this.getTradeDate();
                            int j = 0;
                            boolean isNew = true;
                            while (true) {
                                if (j >= insHintList.size()) {
                                    break;
                                }
                                STK_TRACE_ITEM oldItem = insHintList.get(j);
                                if (oldItem.stockSeq == newItem.stockSeq && oldItem.serviceID == newItem.serviceID) {
                                    isNew = false;
                                    break;
                                }
                                j++;
                            }
                            if (isNew) {
                                insHintList.add(newItem);
                            } else {
                                insHintList.set(j, newItem);
                            }
                        }
                        // Result handling mirrors the K-line branch: toast, handler message, then
                        // close.
                        if (!traceDB.saveTraceList(TraceListSaver.this.klineStockStore.buildKey(TraceListSaver.this.pageId), insHintList)) {
                            GradientToast.makeMessage(TraceListSaver.this.context, "加入追蹤失敗", 1).show();
                            StockListHelper.sendMessage(TraceListSaver.this.handler, 546818778, 0, 0);
                            traceDB.close();
                            return;
                        }
                        GradientToast.makeMessage(TraceListSaver.this.context, "加入追蹤成功", 1).show();
                        StockListHelper.sendMessage(TraceListSaver.this.handler, 546818777, 0, 0);
                        traceDB.close();
                    }

                    @Override
                    public void onError() {
                        GradientToast.makeMessage(TraceListSaver.this.context, "追蹤價讀取逾時", 1).show();
                        StockListHelper.sendMessage(TraceListSaver.this.handler, 546818775, 0, 0);
                    }

                    @Override
                    public void onEmpty() {
                        GradientToast.makeMessage(TraceListSaver.this.context, "追蹤價讀取失敗", 1).show();
                        StockListHelper.sendMessage(TraceListSaver.this.handler, 546818774, 0, 0);
                    }
                }).loadStocks("讀取追蹤價中，請稍候...");
                return;
            // Other page ids start no load and send no message.
            default:
                return;
        }
    }
}
