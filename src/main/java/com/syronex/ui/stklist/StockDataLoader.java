/*
 * Loads quote data for a list of selected stocks from the stock service, in batches of up to 63
 * items handled one at a time. loadStocks starts a CountdownTimer, registers the message handler
 * with StockService and sends the first batch's request. Each reply message (id 1040 or 3006)
 * makes the handler read the current batch's data into results and then request the next batch.
 * After the last batch it stops the timer, unregisters and hands results to the callback. A
 * message whose what is 898811310 instead reads the current batch, unregisters and reports
 * onError.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DEAL_PRICE;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.List;

public class StockDataLoader {
    private CountdownTimer request;
    private Context context;
    private ArrayList<SelectItem> items;
    private ArrayList<STOCK_DATA> results;
    private ArrayList<ArrayList<SelectItem>> batches;
    private StockDataCallback callback;
    /**
     * Integer.MIN_VALUE means no handler is registered with StockService.
     */
    private int handlerId;
    private int currentBatch;
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the loader.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final int msgType = StockMessage.GetMessageID(msg.arg1);
            switch (msgType) {
                case 1040:
                case 3006:
                {
                    requestBatch(false);
                    // Batches are handled strictly in order, and currentBatch advances only after
                    // the previous batch's data has been read.
                    if (currentBatch + 1 < batches.size()) {
                        ++currentBatch;
                        requestBatch(true);
                    }
                    else {
                        request.stop();
                        unregisterHandler();
                        callback.onLoaded(results);
                    }
                }
                break;
                default:
                    break;
            }

            // Reads the current batch before reporting the error, but the results gathered so far
            // are not passed to the callback.
            if (msg.what == 898811310) {
                requestBatch(false);
                unregisterHandler();
                callback.onError();
            }

            super.handleMessage(msg);
        }
    };

    public StockDataLoader(final Context context, final ArrayList<SelectItem> items,
            final StockDataCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        handlerId = Integer.MIN_VALUE;
    }

    private void registerHandler() {
        if (handlerId != Integer.MIN_VALUE) {
            // Removing any earlier registration first keeps at most one handler id per loader.
            unregisterHandler();
        }
        handlerId = StockService.AddHandler(handler);
    }

    private void unregisterHandler() {
        // Stores whatever removeHandler returns as the new id.
        handlerId = StockListHelper.removeHandler(handlerId);
    }

    public void loadStocks(final String loadText) {
        // A null or empty list completes at once with an empty result, without contacting the
        // service.
        if (items == null || items.size() == 0) {
            unregisterHandler();
            callback.onLoaded(new ArrayList<STOCK_DATA>());
            return;
        }
        splitIntoBatches();
        if (batches == null || batches.size() == 0) {
            unregisterHandler();
            callback.onEmpty();
            return;
        }
        request = new CountdownTimer(context, handler);
        request.start(60, loadText);
        registerHandler();
        currentBatch = 0;
        // results and currentBatch are reset on each load. The handler is registered before the
        // first request goes out, so replies can reach it.
        results = new ArrayList<STOCK_DATA>();
        requestBatch(true);
    }

    public void cancelRequest() {
        unregisterHandler();
        if (request != null) {
            // request stays null until a loadStocks call gets past its empty checks.
            request.stop();
        }
    }

    // Splits the items into batches of at most 63 entries each
    private void splitIntoBatches() {
        final int batchLimit = 63;
        final int itemsLeft = items.size();
        int remaining = itemsLeft;

        batches = new ArrayList<ArrayList<SelectItem>>();
        // The do-while always makes at least one batch. With 130 items, the batches run from 0 to
        // 63, from 63 to 126, and from 126 to 130.
        do {
            int startIndex = itemsLeft - remaining;
            int endIndex = 0;
            if (remaining <= batchLimit) {
                endIndex = startIndex + remaining;
                remaining = 0;
            }
            else {
                endIndex = startIndex + batchLimit;
                remaining -= batchLimit;
            }

            final List<SelectItem> sub = items.subList(startIndex, endIndex);
            // Copying the subList keeps each batch independent of later changes to items.
            final ArrayList<SelectItem> list = new ArrayList<SelectItem>(sub);
            batches.add(list);
        }
        while (remaining > 0);
    }

    private void requestBatch(final boolean isFirstReq) {
        final ArrayList<SelectItem> batch = batches.get(currentBatch);
        if (batch.isEmpty()) {
            return;
        }

        final ArrayList<Byte> serviceIds = new ArrayList<Byte>();

        for (int index = 0; index < batch.size(); ++index) {
            final SelectItem rec = batch.get(index);
            final byte serviceId = rec.serviceID;
            // One request is made for each distinct service id in the batch, in order of first
            // appearance, and each request gathers every item with that id.
            if (serviceIds.contains(serviceId)) {
                continue;
            }
            serviceIds.add(serviceId);

            // Services 3, 4 and 9 to 12 are quoted through the international API
            switch (serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
            {
                final INTL_STOCK_DEAL_PRICE proc = new INTL_STOCK_DEAL_PRICE();
                // With isFirstReq true, the deal-price call is made with ReqFlag set and nothing
                // is read back. With false, the call is made again and each id's data is fetched
                // and added to results.
                proc.ReqFlag = isFirstReq;
                proc.ServiceID = serviceId;
                proc.Count = 0;

                for (final SelectItem item : batch) {
                    if (item.serviceID == serviceId) {
                        // The 63-item batch limit caps how many ids one call writes into
                        // InternalID.
                        proc.InternalID[proc.Count] = item.stockSeq;
                        ++proc.Count;
                    }
                }

                IntlStockAPI.GetIntlStockDealPrice(proc);
                if (!isFirstReq) {
                    for (int rcvIndex = 0; rcvIndex < proc.Count; ++rcvIndex) {
                        final INTL_STOCK_DATA data = new INTL_STOCK_DATA();

                        data.ServiceID = proc.ServiceID;
                        data.InternalID = proc.InternalID[rcvIndex];

                        IntlStockAPI.GetIntlStockData(data);
                        //map INTL_STOCK_DATA to STOCK_DATA
                        final STOCK_DATA stkData = new STOCK_DATA();
                        stkData.ServiceID = (byte)data.ServiceID;
                        stkData.StkSeq = data.InternalID;
                        stkData.Close = data.Close;
                        stkData.Refp = data.RefPrice;
                        stkData.VolTot = data.TotalVolume;
                        stkData.Ask = data.AskPrice;
                        stkData.Bid = data.BidPrice;

                        // Results are grouped by service within each batch. For items A (service
                        // 1), B (service 3) and C (service 1), they arrive as A, C, B.
                        results.add(stkData);
                    }
                }
            }
            break;
            default:
            {
                final STOCK_DEAL_PRICE proc = new STOCK_DEAL_PRICE();
                proc.Count = 0;
                proc.ReqFlag = isFirstReq;
                proc.ServiceID = serviceId;

                for (final SelectItem item : batch) {
                    if (item.serviceID == serviceId) {
                        proc.StkSeq[proc.Count] = item.stockSeq;
                        ++proc.Count;
                    }
                }

                RTStockDataInfo.GetStockDealPrice(proc);

                if (!isFirstReq) {
                    for (int rcvIndex = 0; rcvIndex < proc.Count; ++rcvIndex) {
                        final STOCK_DATA data = new STOCK_DATA();

                        data.ServiceID = proc.ServiceID;
                        data.StkSeq = proc.StkSeq[rcvIndex];
                        data.Close = proc.DealPrice[rcvIndex];
                        data.Refp = proc.RefPrice[rcvIndex];
                        data.InfoFlag = -1;

                        RTStockDataInfo.GetStockData(data);

                        results.add(data);
                    }
                }
            }

            break;
            }
        }
        serviceIds.clear();
    }

    public interface StockDataCallback {
        void onLoaded(ArrayList<STOCK_DATA> data);

        void onError();

        void onEmpty();
    }
}
