/*
 * Wraps a single SectorStockView that fills its height, and forwards handler, sort, selection and
 * industry calls to it. The constructor registers a handler with StockService. release removes the
 * views, drops queued messages, unregisters the handler and releases the sector view. After
 * release sectorView is null, so only getListData may still be called, and it returns null.
 */
package com.syronex.ui.alan.industry;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;

public class IndustryStockList extends FrameLayout {
    private Context context;

    private int listType;
    private int listHeight;
    private int topOffset = 0;
    private Handler messageHandler = null;
    /**
     * -1 means no handler is registered; release resets it to that value.
     */
    private int handlerId = -1;
    private SectorStockView sectorView = null;

    public IndustryStockList(Context context, int listType, int listHeight) {
        super(context);
        this.context = context;

        this.listType = listType;
        this.listHeight = listHeight;

        createListView();
        createMessageHandler();
    }

    public void setApFrameHandler(Handler dispatchHandler) {
        sectorView.setApFrameHandler(dispatchHandler);
    }

    public void setSortType(int sortType) {
        sectorView.setSortType(sortType);
    }

    public int getSortType() {
        return sectorView.getSortType();
    }

    public void setSelectionIdx(int selectionIdx) {
        sectorView.setSelectionIdx(selectionIdx);
    }

    public int getSelectionIdx() {
        return sectorView.getSelectionIdx();
    }

    public void setIndustry(String industry, String ticker, String sector) {
        // "ETF" is handled specially: the sector view is given the industry name itself, while any
        // other industry passes its sector argument.
        if (industry.equals("ETF")) {
            sectorView.setSector(industry);
        } else {
            sectorView.setSector(sector);
        }
    }

    private void createListView() {
        // topOffset is 0, so the sector view takes the full listHeight and sits at the top of the
        // frame.
        int stockViewHeight = listHeight - topOffset;

        sectorView = new SectorStockView(context, listType, stockViewHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, stockViewHeight);
        params.topMargin = topOffset;
        addView(sectorView, params);
    }

    private void onStockMessage(Message msg) {

    }

    private void createMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onStockMessage(msg);
            }
        };

        handlerId = StockService.AddHandler(messageHandler);
    }

    public void release() {
        removeAllViews();
        context = null;

        if (messageHandler != null) {
            // Queued messages are dropped before the handler leaves StockService, so none reach
            // onStockMessage after release.
            messageHandler.removeCallbacksAndMessages(null);
            StockService.RemoveHandler(handlerId);
            handlerId = -1;
            messageHandler = null;
        }

        if (sectorView != null) {
            sectorView.release();
            sectorView = null;
        }
    }

    public ArrayList<StockListAdapter.StockRow> getListData() {
        if (sectorView != null) {
            return sectorView.getListData();
        }
        return null;
    }
}
