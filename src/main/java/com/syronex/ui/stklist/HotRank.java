/*
 * Shows the hot ranking list on a StockListView, with a top item titled by the refresh interval
 * from the list's hot menu plus the current trading time. Init fills the selector, builds the list
 * and sets the title. It then gives handler11 to the list as both its list handler and its hot
 * handler. handler11 turns 6003/6004 row taps into a DisplayState snapshot in SelectionStore
 * before navigating, and re-applies the title on 6001 or when arg1 is 6011.
 */
package com.syronex.ui.stklist;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

/**
 * Hot ranking list page. Ranking starts when the page is shown and stops when the page is hidden
 * or the rendered view is clicked.
 */
public class HotRank extends BaseStockPage {
    StockListView stockList;
	/**
	 * Last value read from getHotMenu; selects the title prefix.
	 */
	private int hotMenu;
    private int[] serviceList;
    private int[] seqList;
  
    /**
     * Same snapshot steps as the futures page, but 6003 uses selection mode 2 and passes no extra
     * object, and 10010 resets the begin row to 3.
     */
    Handler handler11 = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
            if (msg.what == 10010) {
                stockList.setField_BeignRow(3);
            }
            if (msg.what == 6001) {
                onExit();
            } else if (msg.what == 6004 || msg.what == 6003) {
                serviceList = stockList.getServiceList();
                seqList = stockList.getSeqList();
                DisplayState ds = new DisplayState();
                ds.serviceId = serviceList[msg.arg2];
                ds.stockSeq = seqList[msg.arg2];
                ds.count = msg.arg1;
                ds.serviceIds = new int[ds.count];
                ds.stockSeqs = new int[ds.count];
                for (int i = 0; i < ds.count; i++) {
                    ds.serviceIds[i] = HotRank.this.serviceList[i];
                    ds.stockSeqs[i] = HotRank.this.seqList[i];
                }

                if (msg.what == 6004) {
                    SelectionStore.setMode(1);
                    SelectionStore.setSnapshot(ds);
                    navigateTo(10, new GridCell(getPageType()));
                } else {
                    SelectionStore.setMode(2);
                    SelectionStore.setSnapshot(ds);
                    navigateTo(6, new GridCell(getPageType()));
                }
            } else if (msg.arg1 == 6011) {
                onExit();    	
            }
        }
    };
    
	@Override
    protected void onStockPageInit(int initFlag) {
        // Order matters: the list must be built before onExit reads its hot menu.
        getStyleType();
        getSelectedIndex2();

        onExit();
        stockList.setStkListHandler(handler11);
        stockList.setHotHandler(handler11);
    }
	
	private void onExit() {
    	final ConfigSetter stockView = getStockView();
		if(stockView == null) {
			return;
		}
		stockView.setItalic(true);
		stockView.setRounded(true);
		hotMenu = stockList.getHotMenu();
		String newTitle;
		// 0 gives 靜止, 1 gives 20秒, 2 gives 1分鐘, any other value gives 3分鐘; each prefix ends with a
		// newline before the time.
		switch(hotMenu){
		case 0:
		    newTitle = "靜止\n";
			break;
		case 1:
			newTitle = "20秒\n";
			break;
		case 2:
			newTitle = "1分鐘\n";
			break;
		case 3:
		default:
			newTitle = "3分鐘\n";
			break;
		}

		STOCK_DATA_NOWTIME stk = new STOCK_DATA_NOWTIME();
		stk.ServiceID = 1;
		RTStockDataInfo.GetStockTime(stk);
		// The last two digits of wTradeTime are dropped and the rest is split into two fields.
		// Example: 93015 becomes 930, shown as 09:30.
		int nowTime = (int)stk.wTradeTime/100;		
		newTitle += String.format("%02d:%02d", (int)nowTime/100, (int)nowTime%100);
		stockView.setTitle(newTitle);		
		stockView.setSelection(-256);
        if (stockView != null) {
		    stockView.setItem(new ConfigSetter.ItemInfo(0, "熱門排行"));
        }
	}    
    @Override
    protected void onFilterPrepare() {
        // Opens the list's frequency dialog before the base class handles the filter.
        stockList.showFrequencyDialog();
        super.onFilterPrepare();
    }

    private void getStyleType() {
        ListDataSource selector = getSelector();
        if (selector != null) {
            selector.setItems(MenuConfig.getHomeButtons());
            selector.setMode(MenuConfig.indexOfButton(10));
        }
    }
    
    private void getSelectedIndex2() {
        stockList = new StockListView(getPageContext());

        float mediumSize = ScreenScaleManager.getInstance().getTextSize(9);
        float largeSize = ScreenScaleManager.getInstance().getTextSize(14);
        float normalSize = ScreenScaleManager.getInstance().getTextSize(16);
        float buttonSize = ScreenScaleManager.getInstance().getTextSize(17);
        float heightFactor = 13;
        float thresholdValue = largeSize / 4;
        float marginBottom = (float) 0.82;
        stockList.setMetrics(mediumSize, largeSize, normalSize, buttonSize, thresholdValue, marginBottom, heightFactor);

        stockList.initStates();
        // Begin row 3 and show mode 6; handler11 puts the row back to 3 on 10010.
        stockList.refreshRange(3);
        stockList.setShowMode(6);
        stockList.setField_BeignRow(3);
        // Clicking the rendered view stops ranking, unhooks the handler, saves state and frees
        // resources.
        renderView(stockList, new ViewClickListener() {
            @Override
            public void onViewClick(View widget) {
                if (stockList != null) {
                    stockList.stopRank();
                    stockList.unregisterStockHandler();
                    stockList.saveState();
                    stockList.releaseResources();
                }
            }
        });
    }
    
	@Override
    protected void onPageShown() {
        stockList.registerStockHandler();
        // Ranking starts on the field the list reports once its handler is registered on the shown page: the list
        // takes no message before, and 靜止 gets the ranking once.
        stockList.startRank(stockList.getField());
	}

	@Override
    protected void onPageHidden() {
        // Ranking stops and state is saved, but resources are kept, so showing the page again can
        // restart ranking.
        stockList.stopRank();
        stockList.unregisterStockHandler();
        stockList.saveState();
    }
	
	@Override
	protected void onPageTeardown() {
    }

    @Override
    protected boolean onSelectionChanged(int pageType, ListDataSource.RecordInfo info) {
        int code = info.getCode();
        // Code 10 is this page's own button, highlighted in getStyleType, so only other codes
        // navigate.
        if (code != 10) {
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
    }
    
    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        // 1 opens a data reset dialog, 2 goes to page type 5, 101 calls notifyDrawn; the menu flag
        // is set expanded in every case.
        switch(item.getItemId()){
        case 1:
            new DataResetDialog(getPageContext(), 0).show();
            break;
        case 2:
            navigateTo(5,new GridCell(getPageType()));
            break;            
        case 101:
            notifyDrawn();
            break;
        }
        flags.setExpanded(true);
    }	
}
