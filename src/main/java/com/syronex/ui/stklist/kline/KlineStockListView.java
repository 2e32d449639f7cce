/*
 * Hosts a toolbar above a stock list and fills the list from a condition query built out of the
 * data source's formula and period settings. Toolbar actions and service messages both lead to
 * loadData: a pass with true clears the shared DisplayState and starts a progress countdown, and a
 * pass with false reads the query result back into that state. refreshStockList then copies the
 * DisplayState into the list and shows the command bar only when it holds stocks. start registers
 * serviceHandler with StockService at most once, and stop and release unregister it.
 */
package com.syronex.ui.stklist.kline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stklist.StockListView;

import java.util.ArrayList;

public class KlineStockListView extends LinearLayout implements KLineToolbar2.OnActionListener {
    private Context context;
    private Handler handler;
    private DisplayState selection;
    private ConsultDataSource dataSource;
    private ItemActionListener listener;
    private CountdownTimer progressHelper;
    private KLineToolbar2 headerView;

    public StockListView stockList;
    private int handlerId = Integer.MIN_VALUE;
    /**
     * Only what == 1001 from service 38 is handled: message IDs 9 and 10 both call
     * loadData(false), which closes the progress countdown and copies the query result into
     * selection.
     */
    public Handler serviceHandler = new Handler() {
        public void handleMessage(Message oMsg) {
            if (oMsg.what == 1001) {
                int nService = StockMessage.GetServiceID(oMsg.arg1);
                int nMessage = StockMessage.GetMessageID(oMsg.arg1);
                if (nService == 38) {
                    switch (nMessage) {
                    case 9: {
                        loadData(false);
                        break;
                    }
                    case 10: {
                        loadData(false);
                        break;
                    }
                    }
                }
            }
        }
    };
    private AlertDialog dialog;

    /**
     * Supplied by the host; every getter below falls back to 0 or false when this source or the
     * config it returns is null.
     */
    public interface ConsultDataSource {
        KLineStyleItem getFormulaConfig();

        KLineMenuView getPeriodConfig();

        int getStyleType();

        byte getSelectedIndex2();

        int getStart2();

        void setCommandBarVisibility(int nVisibility);
    }

    /**
     * The countdown is built from the incoming handler before any child view is created.
     * initHeader runs before initStockList, so the vertical layout puts the toolbar above the
     * list.
     */
    public KlineStockListView(Context parent, Handler oHandler, DisplayState oStockSelection, ConsultDataSource ds, ItemActionListener listener) {
        super(parent);
        setOrientation(LinearLayout.VERTICAL);
        context = parent;
        handler = oHandler;
        selection = oStockSelection;
        dataSource = ds;
        this.listener = listener;
        progressHelper = new CountdownTimer(context, handler);
        initHeader();
        initStockList();
    }

    @Override
    public void onAction(int nAction, int nPreviousState, int nCurrentState, Object oTag) {

        switch (nAction) {
        // Action 432217623 only posts message 505159037, with both args 0, to the outer handler.
        // Action 432217624 is passed on to the listener without a query. Actions 432217625 and
        // 432217626 are passed on and then start a fresh query.
        case 432217623: {
            StockListHelper.sendMessage(handler, 505159037, 0, 0);
            break;
        }
        case 432217624: {
            if (listener != null) {
                listener.onAction(nAction, nPreviousState, nCurrentState, oTag);
            }
            break;
        }
        case 432217625:
        case 432217626: {
            if (listener != null) {
                listener.onAction(nAction, nPreviousState, nCurrentState, oTag);
            }
            loadData(true);
            break;
        }
        }
    }

    /**
     * Keeps this view's handler and the list's handler the same, so later list events and
     * countdown messages reach one target.
     */
    public void setStkListHandler(Handler oHandler) {
        handler = oHandler;
        if (stockList != null) {
            stockList.setStkListHandler(oHandler);
        }
    }

    /**
     * handlerId equal to Integer.MIN_VALUE means "not registered", so calling start twice does not
     * add serviceHandler twice.
     */
    public void start() {
        if (handlerId == Integer.MIN_VALUE) {
            this.handlerId = StockService.AddHandler(this.serviceHandler);
        }
        refreshStockList();
        if (stockList != null) {
            stockList.registerStockHandler();
        }
    }

    public void stop() {
        // Stores whatever removeHandler returns; start registers again only if that value is
        // Integer.MIN_VALUE.
        handlerId = StockListHelper.removeHandler(handlerId);
        if (stockList != null) {
            stockList.unregisterStockHandler();
        }
    }

    /**
     * Called once at teardown: it unregisters from StockService, closes any dialog or countdown,
     * detaches the toolbar listener, and saves the list's state before its resources are released.
     */
    public void release() {
        handlerId = StockListHelper.removeHandler(handlerId);
        dismissDialogs();
        if (headerView != null) {
            headerView.clearListener();
        }
        if (stockList != null) {
            stockList.saveState();
            stockList.releaseResources();
        }
    }

    private void initHeader() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        headerView = new KLineToolbar2(context, this);
        headerView.setLayoutParams(param);
        addView(headerView);
    }

    private void initStockList() {

        // Text sizes 9, 14, 16 and 17 are scaled for the screen. The seventh-to-fifth metric is a
        // quarter of the 14-size font, so a scaled 28 gives 7.
        float normalAdv = ScreenScaleManager.getInstance().getTextSize(9);
        float normalFont = ScreenScaleManager.getInstance().getTextSize(14);
        float mediumFont = ScreenScaleManager.getInstance().getTextSize(16);
        float largeFont = ScreenScaleManager.getInstance().getTextSize(17);

        stockList = new StockListView(context);
        stockList.setStkListHandler(handler);
        stockList.setMetrics(normalAdv, normalFont, mediumFont, largeFont, normalFont / (float) 4, 0.82f, 13.0f);
        stockList.initStates();
        // The begin row uses the same 11 as the refresh range, and show mode 20 matches the mode
        // that refreshStockList passes to selectPage.
        stockList.refreshRange(11);
        stockList.setShowMode(20);
        stockList.setField_BeignRow(11);
        addView(stockList);
    }

    /**
     * Returns silently if the source, toolbar, either config or selection is missing; the toolbar
     * then keeps whatever it was last bound to.
     */
    private void bindHeader() {
        if (dataSource == null)
            return;
        if (headerView == null)
            return;

        KLineStyleItem itemFmle = dataSource.getFormulaConfig();
        KLineMenuView itemPeriod = dataSource.getPeriodConfig();
        if (itemFmle == null || itemPeriod == null)
            return;

        if (selection == null)
            return;
        headerView.bind(itemFmle, itemPeriod, selection);
    }

    /**
     * Rebuilds the list from selection on every call, so a loadData pass that has just changed
     * selection is shown here.
     */
    public void refreshStockList() {
        bindHeader();
        if (dataSource != null) {
            ArrayList<SelectItem> profiles = new ArrayList<SelectItem>();
            if (selection != null) {
                // The snapshot is saved before selection is read, so SelectionStore holds the same
                // state that the list is about to show.
                SelectionStore.setSnapshot(selection);
                int nSize = selection.count;
                for (int i = 0; i < nSize; ++i) {
                    SelectItem item = new SelectItem();
                    // IDs are narrowed to byte and sequence numbers to short; values outside those
                    // ranges wrap, for example a service ID of 300 becomes 44.
                    item.serviceID = (byte) selection.serviceIds[i];
                    item.stockSeq = (short) selection.stockSeqs[i];
                    profiles.add(item);
                }
            }
            stockList.setProfileList(profiles);
            int nStart = dataSource.getStart2();
            int nStyle = dataSource.getStyleType();
            byte selIndex = dataSource.getSelectedIndex2();
            stockList.selectPage(20, nStart, nStyle, selIndex);
            // The command bar is hidden when there are no results, including when selection is
            // null.
            int nVisibility = profiles.size() > 0 ? View.VISIBLE : View.GONE;
            if (dataSource != null)
                dataSource.setCommandBarVisibility(nVisibility);
        }
    }

    public int[] getServiceList() {
        return stockList.getServiceList();
    }

    public int[] getSeqList() {
        return stockList.getSeqList();
    }

    /**
     * Returns an empty list rather than null when there is no stock list.
     */
    public ArrayList<SelectItem> getStockSeqList() {
        ArrayList<SelectItem> selType = new ArrayList<SelectItem>();
        if (stockList != null) {
            selType = stockList.getStockSeqList();
        }
        return selType;
    }

    public void setField_BeignRow(int nField) {
        stockList.setField_BeignRow(nField);
    }

    public int getFirstVisiblePosition() {
        if (stockList != null) {
            return stockList.getFirstVisiblePosition();
        } else {
            return 0;
        }
    }

    private int getPeriod() {
        int nPeriod = 0;
        if (dataSource != null) {
            KLineMenuView itemPeriod = dataSource.getPeriodConfig();
            if (itemPeriod != null) {
                nPeriod = itemPeriod.getPeriod();
            }
        }
        return nPeriod;
    }

    private int getStart() {
        int nPeriod = 0;
        if (dataSource != null) {
            KLineMenuView itemPeriod = dataSource.getPeriodConfig();
            if (itemPeriod != null) {
                nPeriod = itemPeriod.getStart();
            }
        }
        return nPeriod;
    }

    private int getMarket() {
        int nPeriod = 0;
        if (dataSource != null) {
            KLineMenuView itemPeriod = dataSource.getPeriodConfig();
            if (itemPeriod != null) {
                nPeriod = itemPeriod.getMarket();
            }
        }
        return nPeriod;
    }

    private int getFormulaTrend() {
        int nTrend = 0;
        if (dataSource != null) {
            KLineStyleItem itemFmle = dataSource.getFormulaConfig();
            if (itemFmle != null) {
                nTrend = itemFmle.formulaTrend;
            }
        }
        return nTrend;
    }

    private int getSereviceID() {
        int nService = 0;
        if (dataSource != null) {
            KLineStyleItem itemFmle = dataSource.getFormulaConfig();
            if (itemFmle != null) {
                nService = itemFmle.serviceIdEx;
            }
        }
        return nService;
    }

    private int getSubServiceID() {
        int nService = 0;
        if (dataSource != null) {
            KLineStyleItem itemFmle = dataSource.getFormulaConfig();
            if (itemFmle != null) {
                nService = itemFmle.subServiceIdEx;
            }
        }
        return nService;
    }

    private boolean hasSavedWarrant() {
        boolean blSaved = false;
        if (dataSource != null) {
            KLineMenuView itemPeriod = dataSource.getPeriodConfig();
            if (itemPeriod != null) {
                blSaved = itemPeriod.isSavedWarrant();
            }
        }
        return blSaved;
    }

    /**
     * Each step has its own catch, so a failure in one step, such as dialog still being null
     * before any dialog has been shown, does not stop the countdown from being stopped.
     */
    private void dismissDialogs() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {

        }
        try {
            progressHelper.stop();
        } catch (Exception ex) {

        }
    }

    /**
     * Closes the progress countdown first, so the message replaces it on screen; the single button
     * has no action beyond closing the dialog.
     */
    private void showNoConditionDialog() {
        this.dismissDialogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message = "\n無趨勢條件，請至「編輯」設定。\n";
        String strButton = "確定";
        builder.setMessage(message).setNegativeButton(strButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * With true, the formula's query time is refreshed, selection is emptied and a 30-second
     * countdown starts, and no results are read in that pass. With false, any dialog is closed and
     * the result is copied into selection. In both cases the list is refreshed at the end, unless
     * the trend-2 branch returns early.
     */
    public void loadData(boolean bFlag) {
        KLineStyleItem fmleItem = null;
        if (dataSource != null) {
            fmleItem = dataSource.getFormulaConfig();
        }
        if (fmleItem == null)
            return;

        if (bFlag) {
            fmleItem.refreshQueryTime();
            selection.count = 0;
            selection.serviceId = 0;
            selection.stockSeq = 0;
            selection.serviceIds = new int[0];
            selection.stockSeqs = new int[0];

            // The stored period is one more than the menu value, so a menu period of 3 is saved as
            // 4.
            this.selection.period = this.getPeriod() + 1;

            int nTimeOut = 30;
            String message = "搜尋中，請稍候...";
            progressHelper.start(nTimeOut, message);
        } else {
            dismissDialogs();
        }

        int nFormulaTrend = getFormulaTrend();
        // Trends 0 and 1 run consult 8 with no tokens, trend 2 runs consult 16 with tokens from
        // the group detail, and any other trend sends no query and only refreshes the list.
        if (nFormulaTrend == 0 || nFormulaTrend == 1) {
            ZENTC_AFTER_STK_DATA data = new ZENTC_AFTER_STK_DATA();
            data.nConsultID = 8;
            data.nParaCount = 2;
            data.bFlag = bFlag;
            // The start and period parameters are cast to byte, so the query only sees values
            // within byte range.
            data.nParaValues[0] = (byte) getStart();
            data.nParaValues[1] = (byte) getPeriod();

            data.nServiceID = (byte) getSereviceID();
            data.nSubServiceID = (byte) getSubServiceID();

            // Market 0 asks for market ID 1, market 1 for market ID 2, and market 2 for both, each
            // with category 1024. With a saved warrant, category 4 is added for the same markets
            // in slots 2 and 3. Any other market value leaves the category fields as the new
            // object sets them.
            switch (getMarket()) {
            case 0: {
                data.nCategoryCount = 1;
                data.cateData[0].nMarketID = 1;
                data.cateData[0].nCategory = 1024;
                if (hasSavedWarrant()) {
                    ++data.nCategoryCount;
                    data.cateData[2].nMarketID = 1;
                    data.cateData[2].nCategory = 4;
                }
                break;
            }
            case 1: {
                data.nCategoryCount = 1;
                data.cateData[0].nMarketID = 2;
                data.cateData[0].nCategory = 1024;

                if (hasSavedWarrant()) {
                    ++data.nCategoryCount;
                    data.cateData[3].nMarketID = 2;
                    data.cateData[3].nCategory = 4;
                }
                break;
            }
            case 2: {
                data.nCategoryCount = 2;
                data.cateData[0].nMarketID = 1;
                data.cateData[0].nCategory = 1024;

                data.cateData[1].nMarketID = 2;
                data.cateData[1].nCategory = 1024;

                if (hasSavedWarrant()) {
                    ++data.nCategoryCount;
                    data.cateData[2].nMarketID = 1;
                    data.cateData[2].nCategory = 4;

                    ++data.nCategoryCount;
                    data.cateData[3].nMarketID = 2;
                    data.cateData[3].nCategory = 4;
                }
                break;
            }

            }
            ZentcDataAPI.GetAfterStkListData(data);
            // Results are read only on the false pass, which serviceHandler triggers for service
            // 38 messages.
            if (!bFlag) {
                dismissDialogs();
                if (data.nStockCount > 0) {
                    selection.count = data.nStockCount;
                    selection.serviceId = data.nServiceIDList[0];
                    selection.stockSeq = data.nStockList[0];
                    selection.serviceIds = new int[data.nStockCount];
                    selection.stockSeqs = new int[data.nStockCount];
                    for (int idx = 0; idx < data.nStockCount; ++idx) {
                        selection.serviceIds[idx] = data.nServiceIDList[idx];
                        selection.stockSeqs[idx] = data.nStockList[idx];
                    }
                }
                // Written again outside the if, so an empty result sets count to 0 while the old
                // arrays are kept.
                selection.count = data.nStockCount;
                fmleItem.refreshQueryTime();
            }
        } else if (nFormulaTrend == 2) {
            // A missing detail returns without refreshing the list; on a true pass the countdown
            // that was started then stays open.
            KLineGroup detail = fmleItem.detail;
            if (detail == null)
                return;
            // If every condition for this period is already satisfied, no query is sent: the list
            // is refreshed and the message dialog is shown instead.
            if (detail.isAllSatisfied(getPeriod())) {
                refreshStockList();
                showNoConditionDialog(); //show message box
                return;
            }
            ZENTC_AFTER_STK_DATA data = new ZENTC_AFTER_STK_DATA();
            data.nConsultID = 16;
            data.nParaCount = 2;
            data.bFlag = bFlag;
            data.nParaValues[0] = (byte) getStart();
            data.nParaValues[1] = (byte) getPeriod();
            data.nServiceID = (byte) getSereviceID();
            data.nSubServiceID = (byte) getSubServiceID();

            switch (getMarket()) {
            case 0: {
                data.nCategoryCount = 1;
                data.cateData[0].nMarketID = 1;
                data.cateData[0].nCategory = 1024;
                if (hasSavedWarrant()) {
                    ++data.nCategoryCount;
                    data.cateData[2].nMarketID = 1;
                    data.cateData[2].nCategory = 4;
                }
                break;
            }
            case 1: {
                data.nCategoryCount = 1;
                data.cateData[0].nMarketID = 2;
                data.cateData[0].nCategory = 1024;

                if (hasSavedWarrant()) {
                    ++data.nCategoryCount;
                    data.cateData[3].nMarketID = 2;
                    data.cateData[3].nCategory = 4;
                }
                break;
            }
            case 2: {
                data.nCategoryCount = 2;
                data.cateData[0].nMarketID = 1;
                data.cateData[0].nCategory = 1024;

                data.cateData[1].nMarketID = 2;
                data.cateData[1].nCategory = 1024;

                if (hasSavedWarrant()) {
                    ++data.nCategoryCount;
                    data.cateData[2].nMarketID = 1;
                    data.cateData[2].nCategory = 4;
                    ++data.nCategoryCount;
                    data.cateData[3].nMarketID = 2;
                    data.cateData[3].nCategory = 4;

                }
                break;
            }

            }
            // Tokens are built for the same period as parameter 1. The count is cast to short, so
            // it must fit that range.
            ArrayList<ZENTC_TOKEN_INFO> tokens = detail.buildTokens(this.getPeriod());
            data.tokenCon = tokens.toArray(new ZENTC_TOKEN_INFO[tokens.size()]);
            data.nTokenCount = (short) tokens.size();
            ZentcDataAPI.GetAfterStkListData(data);
            if (!bFlag) {
                dismissDialogs();
                if (data.nStockCount > 0) {
                    selection.count = data.nStockCount;
                    selection.serviceId = data.nServiceIDList[0];
                    selection.stockSeq = data.nStockList[0];
                    selection.serviceIds = new int[data.nStockCount];
                    selection.stockSeqs = new int[data.nStockCount];
                    for (int idx = 0; idx < data.nStockCount; ++idx) {
                        selection.serviceIds[idx] = data.nServiceIDList[idx];
                        selection.stockSeqs[idx] = data.nStockList[idx];
                    }
                }
                selection.count = data.nStockCount;
                fmleItem.refreshQueryTime();
            }
        }
        // Runs after either query branch, and also when the trend matched no branch.
        refreshStockList();
    }
}
