/*
 * Page that shows the live monitoring list built from the smart alarm settings read at page start,
 * with a settings dialog and a side menu. On init it reads the settings into smartInfo, sets the
 * title and home buttons, then builds the StockSelectView list; show, hide and teardown resume,
 * pause and stop that list. The header shows whether the list is updating or stopped, along with
 * its last time value, and is redrawn when the list calls back or the settings dialog closes.
 * Choosing stocks in the list stores a DisplayState snapshot in SelectionStore and moves to page
 * type 6.
 */
package com.syronex.ui.stocksmartselect;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.Set;

public class StkSmtSel extends BaseStockPage implements StockSettingsDialog.CloseListener, StockSelectView.SelectionListener {

    private StockSelectView alarmList;
    private SA_READ_SMART_INF smartInfo;
    private StockSettingsDialog alarmDialog;

    private static final ConfigSetter.ItemInfo titleItem = new ConfigSetter.ItemInfo(0, "即時監控");

    @Override
    protected void onStockPageInit(int pageType) {
        // smartInfo must be read before dispatchSearch, since the list and the settings dialog are
        // both built from it.
        smartInfo = new SA_READ_SMART_INF();
        StkAlarmApi.ReadSmartInf(smartInfo);
        SelectColors.setDefaultScheme(false);

        getSelectedIndex2();
        getStart2();

        dispatchSearch();
    }

    @Override
    protected void onPageTeardown() {
        if (alarmList != null) {
            alarmList.stop();
            alarmList = null;
        }

        onExit();
    }

    @Override
    protected void onPageShown() {
        if (alarmList != null) {
            alarmList.resume();
        }
    }

    @Override
    protected void onPageHidden() {
        if (alarmList != null) {
            alarmList.pause();
        }
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo item) {
        int code = item.getCode();
        // Code 12 is the button set as the current mode in getStart2, so choosing it stays on this
        // page.
        if (code != 12) {
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()) );
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
    }

    @Override
    protected void onFilterPrepare() {
        getStyleType();
    }

    // ----------------------------------------------------------------- Content
    private void onExit() {
        if (alarmDialog != null) {
            // Any exception from dismiss is ignored so that the field is still cleared.
            try {
                alarmDialog.dismiss();
            }
            catch(Exception e) {
            }
            alarmDialog = null;
        }
    }

    private void getStyleType() {
        // Only one dialog exists at a time; onClosed or onExit clears the field so that the next
        // filter request opens a new one.
        if (alarmDialog == null) {
            alarmDialog = new StockSettingsDialog(getPageContext(), this, smartInfo);
            alarmDialog.show();
        }
    }

    private void getSelectedIndex2() {
        ConfigSetter titleSetter = getStockView();
        if (titleSetter != null) {
            titleSetter.setItem(titleItem);
            titleSetter.setItalic(true);
        }
    }

    private void getStart2() {
        ListDataSource selector = getSelector();
        if (selector != null) {
            selector.setItems(MenuConfig.getHomeButtons());
            selector.setMode(MenuConfig.indexOfButton(12));
        }
    }

    private int dispatchBack() {
        return (alarmList != null) ? alarmList.getDataSize() : 0;
    }

    private void dispatchRefreshDone() {
        ConfigSetter stockView = getStockView();
        if (stockView != null && alarmList != null) {
            String information;
            boolean run = alarmList.getRefreshStatus();
            int time = alarmList.getLastTime();

            stockView.setRounded(true);
            // The time is split as time/100 and time%100, so 935 shows as 09:35; with no rows,
            // dashes replace the time.
            if (!run) {
                if (dispatchBack() > 0) {
                    information = String.format("靜止\n%02d:%02d", time/100, time % 100);
                } else {
                    information = String.format("靜止\n--:--");
                }
            } else {
                if (dispatchBack() > 0) {
                    information = String.format("更新\n%02d:%02d", time/100, time % 100);
                } else {
                    information = String.format("更新\n--:--");
                }
            }
            stockView.setTitle(information);
        }
    }

    private void dispatchSearch() {
        // Row height is the scaled 14 size plus a quarter of it, so a scaled size of 20 gives 25.
        int itemHeight = (int)(getScaledSize(14) + (getScaledSize(14) / 4.0f));
        alarmList = new StockSelectView(getPageContext(), getPageViewWidth(),
                getPageViewHeight(), this, smartInfo);
        alarmList.setSizes((int)getScaledSize(17), itemHeight, (int)getScaledSize(9), (int)getScaledSize(14));
        alarmList.build();

        // Must come after the list is created, since the status title reads from alarmList.
        dispatchRefreshDone();
        renderView(alarmList, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Clicking the list view itself stops it and drops the reference, after which
                // refreshes and lifecycle calls skip it.
                if (alarmList == view) {
                    alarmList.stop();
                    alarmList = null;
                }
            }
        });
    }

    // ----------------------------------------------------------------- Sidebar
    @Override
    protected void onCreateMenu(FlagPair out, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        out.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair out, Menu menu) {
        out.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair out, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                new DataResetDialog(getPageContext(), 0).show();
                break;
            case 2:
                navigateTo(5, new GridCell(getPageType()) );
                break;
            case 101:
                notifyDrawn();
                break;
        }
        // Every selection, including ids with no case, leaves the menu expanded.
        out.setExpanded(true);
    }

    // ---------------------------------------------------------------- Dispatch
    @Override
    public void onStockSelected2(int mode, int index, int size, byte[] codes, Set<Integer> keys) {
        DisplayState display = new DisplayState();
        Object[] keyArray = keys.toArray();

        display.serviceId = index;
        display.stockSeq = size;
        display.count = keyArray.length;
        display.serviceIds = new int[keyArray.length];
        display.stockSeqs = new int[keyArray.length];
        // Keys are taken in the set's iteration order and paired by index with the codes array, so
        // codes must hold at least as many entries as the set.
        for (int i = 0; i < keys.size(); i++) {
            display.serviceIds[i] = codes[i];
            display.stockSeqs[i] = (Integer)keyArray[i];
        }

        // The snapshot is stored before navigating so that the target page can read it.
        SelectionStore.setMode(2);
        SelectionStore.setSnapshot(display);
        navigateTo(6, new GridCell(getPageType()) );
    }

    @Override
    public void setCommandBarVisibility(int view) {
        // Whatever value is passed, the status title is redrawn from the list's current state.
        dispatchRefreshDone();
    }

    @Override
    public void onClosed(StockSettingsDialog quoteView) {
        // Closing a dialog other than the current one does nothing.
        if (quoteView == alarmDialog) {
            dispatchRefreshDone();
            onExit();
        }
    }
}
