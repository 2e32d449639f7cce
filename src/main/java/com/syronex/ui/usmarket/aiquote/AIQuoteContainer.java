/*
 * Hosts a ranking view and keeps its display mode and two sort choices across detach, using the
 * private preferences file "AIQuote". The constructor loads the three saved ints. The first
 * onContentChanged builds the ranking view with them and wires clickHandler to it. A row click
 * arriving as message 6003 goes to pushStockList, which turns every ranked ticker into a stock
 * sequence number, stores them in SelectionStore, and sends a UI message for the clicked position.
 * On detach the current values are read back from the view, the view is released, and the values
 * are saved.
 */
package com.syronex.ui.usmarket.aiquote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.IntlGroupNames;
import com.syronex.ui.usmarket.USMarketMain;

import java.util.ArrayList;

public class AIQuoteContainer extends LinearLayout implements USMarketMain.ContentListener {

    /**
     * Used both for preference access and for building the child view; it is set to null on
     * detach, after which savePreferences returns without writing.
     */
    private Context context = null;
    private TopRankView topTenView;
    /**
     * These initial values match the defaults in loadPreferences, so they only matter if loading
     * is skipped.
     */
    private int modeType = 0;
    private int volSortType = 4;
    private int recSortType = 1;

    public AIQuoteContainer(Context context, AttributeSet attrs, int defStyle, IntlGroupNames.ListConfig config) {
        super(context, attrs);

        this.context = context;

        // Needs the context field, so it must come after the assignment above.
        loadPreferences();
    }

    // 生命週期事件
    @Override
    public void onContentCreate() {
    }

    @Override
    public void onContentStart() {
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void onContentStop() {
    }

    @Override
    public void onContentDestroy() {

    }

    @Override
    public void onContentHide() {
    }

    @Override
    public void onContentShow() {
    }

    @Override
    public void onContentChanged(int width, int height) {
        // Runs on every size change, but addTopTenView builds the view only the first time; later
        // width and height values are not applied to it.
        addTopTenView(width, height);
    }

    @Override
    public void onContentRefresh() {

    }

    @Override
    protected void onDetachedFromWindow() {

        // 保存 TopTenView 狀態
        modeType = topTenView.getModeType();
        volSortType = topTenView.getVolSortType();
        recSortType = topTenView.getRecSortType();

        // 釋放資源
        topTenView.release();

        // Must run while context is still set, because savePreferences returns early when context
        // is null.
        savePreferences();
        topTenView = null;
        this.context = null;

        super.onDetachedFromWindow();
    }


    /**
     * The null check makes this a one-time build: the stored recSortType, volSortType and modeType
     * are applied only when the view is created.
     */
    private void addTopTenView(int width, int height) {
        if (topTenView == null) {
            topTenView = new TopRankView(context, width, height, recSortType, volSortType, false);
            topTenView.setApFrameHandler(clickHandler);
            topTenView.setMode(modeType);
            addView(topTenView);
        }
    }

    /*
     * clickHandler : 點擊Top10視圖事件
     */
    Handler clickHandler = new Handler() { //內部繼承Handler

        // Overriding dispatchMessage instead of handleMessage means every message, including
        // posted Runnables, ends here, and anything other than what 6003 is dropped.
        @Override
        public void dispatchMessage(Message msg) { //攔截接收到的處理資訊

            if (msg.what == 6003) {
                RankAdapter.RankItem stockItem = (RankAdapter.RankItem) msg.obj;
                // arg2 carries the clicked row position, which pushStockList uses as an index into
                // the sequence array.
                pushStockList(msg.arg2, stockItem);
            }
        }
    };

    /**
     * Reads the three saved ints from "AIQuote", falling back to 0, 4 and 1 when a key has never
     * been written.
     */
    private void loadPreferences() {
        SharedPreferences prefs = context.getSharedPreferences("AIQuote", context.MODE_PRIVATE);
        modeType = prefs.getInt("ModeType", 0);
        volSortType = prefs.getInt("SortTypeVol", 4);
        recSortType = prefs.getInt("SortTypeRec", 1);
    }

    private void savePreferences() {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("AIQuote", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModeType", modeType);
        editor.putInt("SortTypeVol", volSortType);
        editor.putInt("SortTypeRec", recSortType);
        editor.apply();
    }

    @Override
    public void setActionTitleBar(ConfigSetter tb) {
    }

    private void pushStockList(int position, RankAdapter.RankItem scopeItem) {
        int idx = 0;
        if (topTenView == null) return;

        // 蒐集全部 Top 名單資料
        ArrayList<RankAdapter.RankItem> rankList = topTenView.getListData();
        // A missing or empty list leaves the current selection untouched.
        if (rankList == null || rankList.isEmpty()) return;

        int count = rankList.size();
        INTL_STOCK_SEQ_ID_LIST idList = new INTL_STOCK_SEQ_ID_LIST();
        idList.ServiceID = 10;
        idList.Count = count;
        idList.Type = 2;
        idList.StockID = new String[count];
        for (int i = 0; i < count; i++) {
            idList.StockID[i] = rankList.get(i).ticker;
        }
        // The ticker array is passed in, and StockSeq is read back from the same object
        // afterwards; a null or empty result stops the push.
        IntlStockAPI.GetIntlStockSeqIDList(idList);
        if (idList.StockSeq == null || idList.StockSeq.length <= 0) {
            return;
        }
        DisplayState ds = new DisplayState();
        ds.serviceId = idList.ServiceID;
        // For example, with 10 ranked tickers and a click on row 3, stockSeq is StockSeq[3], while
        // stockSeqs holds all 10 numbers and serviceIds holds 10 copies of 10.
        ds.stockSeq = idList.StockSeq[position];
        ds.count = count;
        ds.serviceIds = new int[ds.count];
        ds.stockSeqs = new int[ds.count];
        for (idx = 0; idx < ds.count; idx++) {
            ds.serviceIds[idx] = idList.ServiceID;
            ds.stockSeqs[idx] = idList.StockSeq[idx];
        }
        // Both SelectionStore values are written before the UI message is sent.
        SelectionStore.setMode(19);
        SelectionStore.setSnapshot(ds);

        USMarketMain.sendUiMessage(1001, 88, position, new GridCell(86));
    }
}
