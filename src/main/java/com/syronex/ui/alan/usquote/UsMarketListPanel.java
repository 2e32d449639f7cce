/*
 * Shows a ranked list of US quotes in a TopRankView. When the list reports a selection, the panel
 * turns the whole list into a selection snapshot and posts it through AlanMain. The view's mode
 * and two sort types are read from the "AIQuote" preferences at construction, passed to the view
 * when it is built on the first size change, and read back and saved when the panel leaves the
 * window. Selections arrive on listHandler as code 6003 and go to sendListToAlan, which resolves
 * the tickers to sequence numbers through IntlStockAPI before building the snapshot.
 */
package com.syronex.ui.alan.usquote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.alan.AlanMain;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.usmarket.aiquote.RankAdapter;
import com.syronex.ui.usmarket.aiquote.TopRankView;

import java.util.ArrayList;

public class UsMarketListPanel extends LinearLayout implements AlanMain.Listener
{
    private Context context = null;

    private TopRankView topRankView;
    private int modeType = 0;
    private int volSortType = 4;
    private int recSortType = 1;

    /**
     * The style and extra int arguments are ignored; only the context and attributes reach
     * LinearLayout. Saved preferences are loaded before any view exists.
     */
    public UsMarketListPanel(Context context, AttributeSet attrs, int defStyle, int defStyleRes, int extra) {
        super(context, attrs);
        this.context = context;
        loadPrefs();
    }

    public UsMarketListPanel(Context context, AttributeSet attrs, int defStyle) {
        // Delegates with zeros, so defStyle has no effect.
        this(context, attrs, 0, 0, 0);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        createList(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view's current settings are copied into the fields before release, so savePrefs
        // writes what the user last chose.
        TopRankView panel = this.topRankView;
        this.modeType = panel.getModeType();
        this.volSortType = panel.getVolSortType();
        this.recSortType = panel.getRecSortType();
        panel.release();
        // Must run before context is cleared, because savePrefs returns without writing when
        // context is null.
        savePrefs();
        this.topRankView = null;
        this.context = null;
        super.onDetachedFromWindow();
    }

    private void createList(int width, int height) {
        // The view is built once with the size from the first call; later size changes neither
        // rebuild nor resize it.
        if (this.topRankView == null) {
            this.topRankView = new TopRankView(this.context, width, height, this.recSortType, this.volSortType, true);
            this.topRankView.setApFrameHandler(this.listHandler);
            this.topRankView.setMode(this.modeType);
        }
        // The parent check keeps repeated size changes from adding the same view twice.
        if (this.topRankView.getParent() == null) {
            addView(this.topRankView);
        }
    }

    /**
     * Only code 6003 is acted on; arg2 is the selected row index, and obj must be a
     * RankAdapter.RankItem.
     */
    Handler listHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 6003) {
                UsMarketListPanel.this.sendListToAlan(msg.arg2, (RankAdapter.RankItem) msg.obj);
            }
        }
    };

    private void loadPrefs() {
        SharedPreferences prefs = this.context.getSharedPreferences("AIQuote", 0);
        this.modeType = prefs.getInt("ModeType", 0);
        this.volSortType = prefs.getInt("SortTypeVol", 4);
        this.recSortType = prefs.getInt("SortTypeRec", 1);
    }

    private void savePrefs() {
        if (this.context == null) {
            return;
        }
        SharedPreferences prefs = this.context.getSharedPreferences("AIQuote", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModeType", this.modeType);
        editor.putInt("SortTypeVol", this.volSortType);
        editor.putInt("SortTypeRec", this.recSortType);
        // apply writes in the background, so detaching does not wait on disk.
        editor.apply();
    }

    @Override
    public void setActionTitleBar(ConfigSetter setter) {
        // Expects a non-null setter.
        setter.setDirty(false);
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onDataUpdated() {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {
    }

    @Override
    public void onPageDestroy() {
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    private void sendListToAlan(int index, RankAdapter.RankItem item) {
        if (this.topRankView == null) {
            return;
        }
        ArrayList<RankAdapter.RankItem> listData = this.topRankView.getListData();
        if (listData == null || listData.isEmpty()) {
            return;
        }
        int count = listData.size();
        INTL_STOCK_SEQ_ID_LIST request = new INTL_STOCK_SEQ_ID_LIST();
        // The service ID is fixed at 0x0A (10), and every snapshot entry reuses it.
        request.ServiceID = 0x0A;
        request.Count = count;
        request.Type = 2;
        request.StockID = new String[count];

        int i = 0;
        while (i < count) {
            request.StockID[i] = listData.get(i).ticker;
            i++;
        }

        // Fills request.StockSeq from the tickers; if it comes back null or empty, nothing is
        // posted.
        IntlStockAPI.GetIntlStockSeqIDList(request);
        if (request.StockSeq == null || request.StockSeq.length <= 0) {
            return;
        }

        DisplayState state = new DisplayState();
        state.serviceId = request.ServiceID;
        // The row index from the list message picks the current entry, and the loop below reads
        // one sequence per ticker, so the returned array needs an entry for each.
        state.stockSeq = request.StockSeq[index];
        state.count = count;
        state.serviceIds = new int[state.count];
        state.stockSeqs = new int[state.count];

        i = 0;
        while (i < state.count) {
            state.serviceIds[i] = request.ServiceID;
            state.stockSeqs[i] = request.StockSeq[i];
            i++;
        }

        SelectionStore.setMode(22);
        SelectionStore.setSnapshot(state);

        GridCell cell = new GridCell(95);
        // 0x57 is 87, and the row index is posted along with it.
        AlanMain.postMessage(1001, 0x57, index, cell);
    }
}
