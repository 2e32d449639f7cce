/*
 * Shows an index chart over a list of cycles and keeps a button selector matched to the chart's
 * current mode and period. onStockPageInit loads the cycle parameters from SelectionStore, or
 * falls back to two default cycles. It then builds the chart view with them, sets the title and
 * fills the selector. When the chart posts message 2 or 3, the handler writes a DisplayState
 * snapshot into SelectionStore and opens page 6. Selector picks other than 107 and 807 also record
 * state in SelectionStore before navigating. The handler, onSelectionChanged, onCreateMenu and
 * onMenuItemSelected all check chartView for null before using it.
 */
package com.syronex.ui.analysis;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class Analysis extends BaseStockPage {
	private final String title = "指數資訊";
	private AnalysisView chartView = null;
	/**
	 * Given to the chart view when it is built, so the chart's messages arrive here.
	 */
	Handler handler3;
	private DisplayState stockCycleParams=null;
	/**
	 * Selector code read from SelectionStore at load; -1 makes initSelector choose buttons from
	 * cycleMode and cyclePeriod instead.
	 */
	private int savedStockType = -1;
	/**
	 * cycleMode and cyclePeriod follow the chart's selection; the pair (1, 5) selects the index
	 * buttons, and any other pair selects the realtime buttons.
	 */
	private int cycleMode = 1;
	private int cyclePeriod = 5;

	public Analysis() {

        handler3 = new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                if(chartView == null)
                    return;
                //接收切換 運算的訊息
                if(msg.what == 2 ||
                        msg.what == 3)
                {
                    // arg2 indexes the chart's current cycle list; an index past the end falls
                    // back to 0, so with two cycles an arg2 of 3 picks the first.
                    int cyPid = msg.arg2;
                    int[] cyPidList = chartView.getCurrentStockCycle();
                    if(cyPidList == null) return;
                    if(cyPid >= cyPidList.length) cyPid = 0;

                    // The snapshot marks the chosen cycle as stockSeq and carries the whole list,
                    // with serviceId 1 for every entry.
                    DisplayState param = new DisplayState();
                    param.serviceId = 1;
                    param.stockSeq = cyPidList[cyPid];
                    param.count = cyPidList.length;
                    param.serviceIds = new int[cyPidList.length];
                    param.stockSeqs = new int[cyPidList.length];
                    for(int i=0;i<cyPidList.length;i++)
                    {
                        param.serviceIds[i]=1;
                        param.stockSeqs[i]=cyPidList[i];
                    }
                    //儲存訊息
                    SelectionStore.saveState(getPageType());
                    SelectionStore.setMode(12);
                    SelectionStore.setSnapshot(param);
                    //顯示單頁
					navigateToWithFlag(6, new GridCell(getPageType(), 0), 1);
                }

            }
        };
	}

	@Override
	protected void onStockPageInit(int style) {
		// Order matters: the chart needs stockCycleParams, and initSelector reads the cycleMode
		// and cyclePeriod that initChartView sets.
		this.loadCycleParams();
		this.initChartView();
		this.initTitle();
		this.initSelector();
	}

	private void loadCycleParams() {
		// State is restored only when it was saved by a page of this type.
		if(SelectionStore.getSavedPosition()==getPageType())
            SelectionStore.restoreState();

        stockCycleParams = new DisplayState();
        // Without a ready snapshot, two cycles are used with serviceId 1, and the first one is
        // current.
        if(SelectionStore.isReady())
            SelectionStore.copySnapshotTo(stockCycleParams);
        else
        {
            //預設兩組週期: 5 與 26
            stockCycleParams.stockSeq = 5;
            stockCycleParams.serviceId = 1;
            stockCycleParams.count = 2;
            stockCycleParams.serviceIds = new int[2];
            stockCycleParams.stockSeqs = new int[2];
            stockCycleParams.serviceIds[0] = 1; stockCycleParams.stockSeqs[0] = 5;
            stockCycleParams.serviceIds[1] = 1; stockCycleParams.stockSeqs[1] = 26;
        }
        savedStockType = SelectionStore.getIndex();
	}

	private void initTitle() {
		ConfigSetter stockView = getStockView();
		if (stockView != null) {
			stockView.setItem(new ConfigSetter.ItemInfo(0, this.title));
		}
	}

    private void initChartView() {

        // The chart view is built once and reused on later inits, until the click listener below
        // clears it.
        if (this.chartView == null) {
            this.chartView = new AnalysisView(getPageContext(),
                    false, handler3, stockCycleParams) {

                // Keeps the page's fields in step with the chart and rebuilds the selector on
                // every change.
                @Override
                protected void onSelectionChanged(int mode, int period) {
                    cycleMode = mode;
                    cyclePeriod = period;
                    updateSelector();

                }
            };
            if(stockCycleParams == null)
            {
                cyclePeriod = 5;
                cycleMode = 1;
            }
            else
            {
                // serviceId becomes the mode and stockSeq the period; the defaults give mode 1 and
                // period 5, which selects the index buttons.
                cycleMode = stockCycleParams.serviceId;
                cyclePeriod = stockCycleParams.stockSeq;
            }
            // The third size is the 14-point text size plus a quarter of it, so a scaled size of
            // 28 gives 35.
            this.chartView.setSizes(
                    (int) (ScreenScaleManager.getInstance().getTextSize(17)),
                    (int) (ScreenScaleManager.getInstance().getTextSize(14)),
                    (int) (ScreenScaleManager.getInstance().getTextSize(14) +
                            ScreenScaleManager.getInstance().getTextSize(14)/4.0f),
                    (int) (ScreenScaleManager.getInstance().getTextSize(9)),0.82f);
        }
        // A click resets the chart's swipe and drops the view, so the next init builds a fresh
        // one.
        renderView(this.chartView, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (Analysis.this.chartView != null) {
                    Analysis.this.chartView.onSwipeReset();
                    Analysis.this.chartView = null;
                }
            }
        });

    }
	private void initSelector() {
        ListDataSource selector = getSelector();
        if (selector != null) {
		    //配置selector的按鈕顯示
		    if(savedStockType != -1)
            {
                selector.setItems(MenuConfig.getButtons(savedStockType));
                selector.setMode(MenuConfig.indexOfButton(savedStockType));
            }
		    else
            {
                if(cycleMode == 1&&cyclePeriod == 5)
                {
                    selector.setItems(MenuConfig.
                            indexButtons);
                    selector.setMode(MenuConfig.indexOfButton(807));
                }
                else
                {
                    selector.setItems(MenuConfig.
                            realtimeButtons);
                    selector.setMode(MenuConfig.indexOfButton(107));
                }

            }
        }
	}
	private void updateSelector()
    {
        ListDataSource selector = getSelector();
        if (selector != null) {
            // Same rule as in initSelector's fallback branch.
            if(cycleMode == 1&&cyclePeriod == 5)
            {
                selector.setItems(MenuConfig.
                        indexButtons);
                selector.setMode(MenuConfig.indexOfButton(807));
            }
            else
            {
                selector.setItems(MenuConfig.
                        realtimeButtons);
                selector.setMode(MenuConfig.indexOfButton(107));
            }

        }
    }
	@Override
	protected void onPageHidden()
    {
    }


	@Override
	protected void onPageShown() {
	}

	@Override
	protected void onPageTeardown() {
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo info) {
	}

	@Override
	protected boolean onSelectionChanged(int style, ListDataSource.RecordInfo items) {
		
		// Without a chart there is no stock id to pass on, so the pick is ignored.
		if(this.chartView == null) return false;

		int selectedId = items.getCode();
        // Every pick is stored, including 107 and 807, so it becomes savedStockType on the next
        // load.
        SelectionStore.setIndex(selectedId);
        // Codes 107 and 807 stay on this page; every other code navigates to the page MenuConfig
        // maps it to.
        if(selectedId == 107 || selectedId == 807)
        {
            return false;
        }
        // The chart's current stock id is stored for the target page before navigating.
        SelectionStore.setBounds(1,chartView.getStkId());
        navigateTo(MenuConfig.getPageType(selectedId),
                new GridCell(getPageType()));
		return false;
	}

    @Override
    protected void onCreateMenu(FlagPair todo, Menu menu) {

        // With no chart, the menu is left as it is.
        if(this.chartView==null) return;
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 1);
        todo.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair todo, Menu menu) {
        todo.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair todo, MenuItem menuItem) {

        if (this.chartView == null) {
            todo.setExpanded(true);
            return;
        }
        int itemId = menuItem.getItemId();
        // Item 101 only calls notifyDrawn and skips the switch.
        if (itemId == 101) {
            notifyDrawn();
            todo.setExpanded(true);
            return;
        }
        switch (itemId) {
            case 1:
                // The dialog is not waited on; updateSelection runs as soon as it is shown.
                new DataResetDialog(
                        this.getPageContext(),
                        0
                ).show();
                this.chartView.updateSelection();
                break;
            case 2:
                navigateTo(5,
                        new GridCell(6));
                break;
            case 3:
                // Data is cleared right after the toast and refilled afterwards, as the message
                // tells the user.
                GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!",
                        Toast.LENGTH_SHORT).show();
                this.chartView.clearStockData();
                break;
            case 4: {
                // The dialog receives the stock id together with the current group from the
                // selection-list loader.
                byte groupId = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(1,
                        this.chartView.getStkId(),
                        groupId
                );
                break;
            }
            case 6:
                if(chartView != null)
                    this.chartView.showOptionMenu();
                break;
            case 7:
                this.chartView.clearStockData();
                break;
        }
        // Every path through this method, including the early returns, ends with the flag
        // expanded.
        todo.setExpanded(true);
    }

}
