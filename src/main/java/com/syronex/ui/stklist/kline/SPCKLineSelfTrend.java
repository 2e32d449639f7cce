/*
 * A stock page that shows a StockKLineView chart for one KLineStyleItem, with the period index
 * held by a KLineMenuView. On init it takes the style item from the page params when given,
 * otherwise from preferences, then sets the page title and creates the chart, which is given this
 * page as its Host. Teardown and back both save the period and the style item, and teardown also
 * uploads the trend data as JSON. The static pendingCode lets other code queue one chart action,
 * which runs the next time the page is shown.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

import org.json.JSONObject;

public class SPCKLineSelfTrend extends BaseStockPage implements KLineContract2.Host, TrialManager.TrialCallback {

    // 870615020 means no pending code
    public static int pendingCode = 870615020;

    private KLineStyleItem klineData;

    private int maiintabPageCount;

    private StockKLineView chart;
    private KLineMenuView period;
    private Context context;

    @Override
    protected void onStockPageInit(int previous) {
        context = getPageContext();
        // Created before anything else, because getCurrentIndex, the commands and the save paths
        // all read it.
        period = new KLineMenuView(context, null);
        
        loadStyleItem();
        
        setAutoRefresh(false);

        hidePage();
        getSelectedIndex2();
        // Runs last so the chart is built after klineData and period exist.
        getStart2();
    }

    @Override
    public void onCommand(int command, int position, int mode, Object payload) {
        switch (command) {
        case 697374768:
            notifyPageReady();
            break;
        case 697374771:
            dispatchBack();
            break;
        case 308871629:
            // Cycles the period index 0, 1, 2 and back to 0, then redraws the chart.
            int newPeriod = (period.getPeriod() + 1) % 3;
            period.setPeriod(newPeriod);
            chart.refresh();
            break;
        }
    }

    @Override
    protected void onPageTeardown() {
        if(chart != null) {
            chart.reset();
        }
        
        // period is used without a null check, so onStockPageInit must have run first.
        period.savePrefs();
        saveStyleItem();
        dispatchRefreshDone();
    }

    @Override
    protected void onPageShown() {
        int code = SPCKLineSelfTrend.pendingCode;
        // The queued code runs once and is then reset to the no-pending value so it does not
        // repeat; without a chart it is cleared unrun.
        if(code != 870615020) {
            if(chart != null) {
                chart.performAction(code);
            }
            SPCKLineSelfTrend.pendingCode = 870615020;
        }
    }

    private void loadStyleItem() {
        boolean hasDataSource = true;
        GridCell params = getPageParams();
        // A page opened with itemId 41 and a KLineStyleItem payload uses that item and skips
        // preferences.
        if(params != null && params.itemId == 41 && params.payload instanceof KLineStyleItem) {
            klineData = (KLineStyleItem) params.payload;
            hasDataSource = false;
        }

        if(hasDataSource) {
            SharedPreferences sp = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
            // The stored position picks which saved style to load; saveStyleItem writes the same
            // key and prefix.
            int styleType = sp.getInt("position", 0);
            klineData = new KLineStyleItem(context);
            klineData.loadSettings("KLineData_SelfTrend" + String.valueOf(styleType));
        }
    }

    private void saveStyleItem() {
        if(klineData != null) {
            int type = klineData.position;
            klineData.saveSettings("KLineData_SelfTrend" + String.valueOf(type));
            
            SharedPreferences sp = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("position", type);
            editor.commit();
        }
    }

    private void getSelectedIndex2() {
        ConfigSetter stockView = getStockView();
        if(stockView != null) {
            stockView.setItem(new ConfigSetter.ItemInfo(0, "自設趨勢", false));
            stockView.setDraggable(false);
        }
    }

    private void getStart2() {
        chart = new StockKLineView(context, this);
        renderView(chart, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {}
        });
    }

    @Override
    protected boolean isNavigable() {
        boolean canBack = true;
        if(chart != null) {
            canBack = chart.onBackPressed();
        }
        // When chart.onBackPressed returns false the page reports that it cannot navigate;
        // otherwise the base class decides.
        return canBack? super.isNavigable(): false;
    }

    @Override
    public KLineStyleItem getDataSource() {
        return klineData;
    }

    @Override
    public int getCurrentIndex() {
        return period.getPeriod();
    }
    
    @Override
    public int getPageCount() {
        return maiintabPageCount;
    }

    @Override
    public void onTrialActive() {
        navigateTo(5, new GridCell(getPageType(), 0));
        navigateTo(34, new GridCell(5, 1));
    }
    
    @Override
    public void setCommandBarVisibility(int param) {
        // The value passed here is what getPageCount returns.
        this.maiintabPageCount = param;
    }

    private void dispatchBack() {
        period.savePrefs();
        saveStyleItem();
        
        KLineStyleItem item = getDataSource();
        if(item != null) {
            // The current period is written into the item, and that period's snapshot is stored in
            // SelectionStore before navigating with the item as payload.
            int p = period.getPeriod();
            item.period = p;
            SelectionStore.setSnapshot(item.getSnapshot(p));
            SelectionStore.setMode(7);
            
            GridCell params = new GridCell(96, 0, 0, 0, item);
            params.position = p;
            
            navigateToWithFlag(42, params, 1);
        }
    }

    @Override
    public void onTrialInactive() {
    }

    private void dispatchRefreshDone() {
        // Serializes the trend data to JSON and hands it to BackupRestoreManager.uploadJson with
        // no callback.
        KLineTrendSerializer serializer = new KLineTrendSerializer(context);
        JSONObject result = serializer.toJson();
        BackupRestoreManager.uploadJson(context, 16, result, null);
    }

    @Override
    protected boolean onSelectionChanged(int command, ListDataSource.RecordInfo payload) {
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {};

    @Override
    protected void onPageHidden() {}
    
}
