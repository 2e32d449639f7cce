/*
 * Shows the stock list for one industry filter, with a data-date row above it. The chosen
 * industry, sort order, list selection and filter tab are restored from SharedPreferences on
 * construction and saved when the view is detached. The list itself is built on the first
 * onSizeChanged. refreshData sets the two-line title and the date and pushes the industry to the
 * list; onReload calls it, and so does a pick in the filter dialog that onPageStop opens. Row
 * clicks arrive on dispatchHandler, and openStockDetail turns the whole list into a DisplayState
 * snapshot and asks AlanMain to open the detail page.
 */
package com.syronex.ui.alan.industry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syronex.kernel.alanservicedata.ALAN_DATE;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.alan.AlanMain;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.PageStatusView;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

import java.util.ArrayList;

public class IndustryQuoteView extends LinearLayout implements AlanMain.Listener {
    private Context context = null;
    private IndustryStockList stockListView;
    private AutoFitTextView dateText;
    private ConfigSetter titleBar;
    private AlertDialog filterDialog;

    private String industryName = "";
    private String industryTicker = "";
    private String industrySector = "";
    private int sortType = 1;
    private int selectionIdx = 0;

    /**
     * selectedTab and filterSelection mirror the filter dialog; each pick copies name, ticker and
     * sector from filterSelection back into the fields above.
     */
    int selectedTab = 0;
    PageStatusView.PageStatusListener filterSelection = new PageStatusView.PageStatusListener();


    public IndustryQuoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(VERTICAL);
        // Preferences are read in the constructor, so sortType and selectionIdx are ready when
        // onSizeChanged creates the list.
        loadPreferences();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        addStockList(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Sort type and selection are read back from the list before it is released.
        // savePreferences runs before context is cleared, because it returns without saving when
        // context is null.
        sortType = stockListView.getSortType();
        selectionIdx = stockListView.getSelectionIdx();
        stockListView.release();
        savePreferences();

        if (filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }

        stockListView = null;
        context = null;
        titleBar = null;

        super.onDetachedFromWindow();
    }

    @Override
    public void onReload() {
        refreshData();
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void setActionTitleBar(ConfigSetter actionTitleBar) {
        titleBar = actionTitleBar;
        titleBar.setMultiline(true);
        titleBar.setDirty(false);
    }

    private void setTitleText(String pageTitle) {
        if (titleBar != null)
            titleBar.setItem(new ConfigSetter.ItemInfo(0, pageTitle, true));
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPagePause() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageStop() {
        // Stopping the page opens the industry filter dialog.
        showFilterDialog();
    }

    @Override
    public void onPageDestroy() {
    }

    @Override
    public void onDataUpdated() {
    }

    /**
     * The date row is added first and its height subtracted, so the list gets what remains: a
     * 30-pixel text size makes a 45-pixel row, and a height of 800 leaves 755. The list is created
     * only once. selectionIdx is zeroed after being handed over, so the stored index is applied
     * once and later saves take the value from the list.
     */
    private void addStockList(int w, int h) {
        int dateRowHeight = addDateRow();
        h -= dateRowHeight;
        if (stockListView == null) {
            stockListView = new IndustryStockList(context, w, h);
            stockListView.setApFrameHandler(dispatchHandler);
            stockListView.setSelectionIdx(selectionIdx);
            stockListView.setSortType(sortType);

            selectionIdx = 0;
        }

        addView(stockListView);
    }

    private int addDateRow() {
        // The row is one and a half times the scaled 15-unit text size, truncated to int.
        float textSize = ScreenScaleManager.getInstance().getTextSize(15);
        int height = (int)((double)textSize * 1.5D);
        dateText = new AutoFitTextView(context);
        dateText.setTextColor(Color.WHITE);
        dateText.setGravity(8388693);
        dateText.setTextSize(0, textSize);
        dateText.setPadding(10, 0, 0, 10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, height, 8388661);
        this.addView(dateText, lp);
        return height;
    }

    /**
     * date is an eight-digit integer in year, month, day order. Dividing by 10000 gives the year,
     * the remainder divided by 100 gives the month, and the last two digits give the day. The text
     * is dropped if the date row does not exist yet.
     */
    public void setUpdateDate(int date) {
        int year = date / 10000;
        int month = (date % 10000) / 100;
        int day = date % 100;
        String text = String.format("資料日期 %04d-%02d-%02d", year, month, day);
        if (dateText != null)
            dateText.setText(text);

    }

    /**
     * Every key has a default, so a first run starts on "ETF" for name, ticker and sector, with
     * sort type 1, selection 0 and tab 0. The three strings are copied into filterSelection so the
     * dialog opens on the stored choice.
     */
    private void loadPreferences() {
        SharedPreferences pref = context.getSharedPreferences("IndustryQuote", 0);
        industryName = pref.getString("IndustryName", "ETF");
        industryTicker = pref.getString("IndustryTicker", "ETF");
        industrySector = pref.getString("IndustrySector", "ETF");
        sortType = pref.getInt("SortType", 1);
        selectionIdx = pref.getInt("SelectionIdx", 0);
        selectedTab = pref.getInt("iCurTab", 0);

        filterSelection.name = industryName;
        filterSelection.ticker = industryTicker;
        filterSelection.sector = industrySector;

    }

    private void savePreferences() {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("IndustryQuote", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("iCurTab", selectedTab);
        editor.putString("IndustryName", industryName);
        editor.putString("IndustryTicker", industryTicker);
        editor.putString("IndustrySector", industrySector);
        editor.putInt("SortType", sortType);
        editor.putInt("SelectionIdx", selectionIdx);
        // apply() writes asynchronously, so detaching does not wait for the disk.
        editor.apply();
    }

    /**
     * dispatchMessage is overridden rather than handleMessage, so every message stops here and
     * only what 6003 does anything; arg2 carries the row index and obj the StockRow.
     */
    Handler dispatchHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // 6003: a row of the stock list was clicked
            if (msg.what == 6003) {
                StockListAdapter.StockRow stockInfo = (StockListAdapter.StockRow)msg.obj;
                openStockDetail(msg.arg2, stockInfo);
            }

        }
    };

    /**
     * Builds one sequence-id request from every ticker in the list, so the snapshot covers the
     * whole list and stockSeq marks the clicked row. The API call leaves its result in
     * idList.StockSeq; when that is null or empty, nothing opens. index must be a valid position
     * in StockSeq. Each entry gets service 10, SelectionStore gets mode 22 and the snapshot, and
     * AlanMain is posted 1001 with 87, index and GridCell 95.
     */
    private void openStockDetail(int index, StockListAdapter.StockRow stockInfo) {

        if (stockListView == null) {
            return;
        }

        ArrayList<StockListAdapter.StockRow> arrayStock = stockListView.getListData();
        if (arrayStock == null || arrayStock.isEmpty()) {
            return;
        }

        int stockNum = arrayStock.size();
        INTL_STOCK_SEQ_ID_LIST idList = new INTL_STOCK_SEQ_ID_LIST();
        idList.ServiceID = 10;
        idList.Count = stockNum;
        idList.Type = 2;
        idList.StockID = new String[stockNum];

        for(int i = 0; i < idList.StockID.length; ++i) {
            idList.StockID[i] = arrayStock.get(i).ticker;
        }

        IntlStockAPI.GetIntlStockSeqIDList(idList);
        if (idList.StockSeq != null && idList.StockSeq.length > 0) {
            DisplayState displaySnapshot = new DisplayState();
            displaySnapshot.serviceId = idList.ServiceID;
            displaySnapshot.stockSeq = idList.StockSeq[index];
            displaySnapshot.count = stockNum;
            displaySnapshot.serviceIds = new int[displaySnapshot.count];
            displaySnapshot.stockSeqs = new int[displaySnapshot.count];

            for(int i = 0; i < displaySnapshot.count; ++i) {
                displaySnapshot.serviceIds[i] = idList.ServiceID;
                displaySnapshot.stockSeqs[i] = idList.StockSeq[i];
            }

            SelectionStore.setMode(22);
            SelectionStore.setSnapshot(displaySnapshot);
            AlanMain.postMessage(1001, 87, index, new GridCell(95));
        }
    }

    /**
     * The dialog is shown before its window content is replaced, and filterDialog keeps it so
     * onDetachedFromWindow can dismiss it if it is still open. A pick in PageStatusView arrives as
     * a message whose what is the tab and whose obj is the new selection; it updates the fields,
     * reloads through refreshData and cancels the dialog. The new choice is saved only when the
     * view is detached.
     */
    private void showFilterDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        filterDialog = dialog;
        dialog.show();
        Window alertWindow = dialog.getWindow();
        QuestionDialogView questionDialogView = new QuestionDialogView(context);
        questionDialogView.setMenuTitle("選擇類股");
        questionDialogView.setTitleTextSize(0, (int)ScreenScaleManager.getInstance().getTextSize(25));
        PageStatusView pageStatusView = new PageStatusView(context);
        questionDialogView.setView(pageStatusView);
        pageStatusView.selectTab(selectedTab, filterSelection);
        pageStatusView.setSelectedHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                selectedTab = msg.what;
                filterSelection = (PageStatusView.PageStatusListener) msg.obj;

                industryName = filterSelection.name;
                industryTicker = filterSelection.ticker;
                industrySector = filterSelection.sector;

                refreshData();

                dialog.cancel();
                return false;
            }
        }));
        // The positive button carries the cancel label and only dismisses, leaving the current
        // filter unchanged.
        questionDialogView.setPositiveBtnText("取消");
        questionDialogView.setPositiveBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        questionDialogView.onBackPressed();
        alertWindow.setContentView(questionDialogView);
    }

    /**
     * The date comes from AlanAPI filling an ALAN_DATE. The list receives all three filter values
     * and picks which to use in IndustryStockList.setIndustry.
     */
    private void refreshData() {
        setTitleText("SPDR\r\n" + industryName);
        ALAN_DATE alanDate = new ALAN_DATE();
        AlanAPI.GetAlanDate(alanDate);
        setUpdateDate(alanDate.Date);
        if (stockListView != null) {
            stockListView.setIndustry(industryName, industryTicker, industrySector);
        }
    }
}
