/*
 * Shows a futures quote list on a StockListView and keeps three choices in SharedPreferences
 * "pref": contract index, concept index and AM/PM combo index. They are loaded at init and written
 * back at teardown. Init must load them before building the list, because building pushes the
 * stored combo index into it. The list reports events through handler10: taps become a
 * DisplayState snapshot in SelectionStore before navigation, and 6001 re-applies the title item.
 * The picker opened by dispatchSearch stores its pick in the field chosen by the header mode, and
 * getInteger1 reads it back the same way.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class Future extends BaseStockPage implements StockListView.ListHost, AmPmComboView.SelectedIndexProvider {
	/**
	 * Pick used while the header mode is 3; saved as an int but held as a short.
	 */
	private short contractId;
	/**
	 * Pick used while the header mode is 4 or 5; defaults to 3 when no preference exists.
	 */
	private short conceptId;
    private android.content.Context context;
    private android.app.AlertDialog dialog;
	StockListView stockList;
    private int[] seqList;
    private int[] serviceList;
    /**
     * Only ordinary indices reach this field; the Integer.MIN_VALUE and MAX_VALUE switches in
     * setInteger2 leave it alone.
     */
    private int comboAmpm;
    
    /**
     * Overrides dispatchMessage, so every message lands here directly; the first two checks are
     * independent ifs, so a message can match one and still reach the 6001/6003/6004 chain.
     */
    Handler handler10 = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
            if (msg.what == 0x19D20757) {
                // arg1 goes through setInteger2, so Integer.MIN_VALUE and MAX_VALUE toggle the
                // combo instead of selecting an index.
                setInteger2(msg.arg1);
                if (stockList != null) {
                    stockList.setShowMode(stockList.getHeaderMode());
                }
            }

            if (msg.what == 10010) {
                stockList.setField_BeignRow(2);
            }

            if (msg.what == 6001) {
                onExit();
            } else if (msg.what == 6004 || msg.what == 6003) {
                serviceList = stockList.getServiceList();
                seqList = stockList.getSeqList();
                DisplayState ds = new DisplayState();
                // arg2 is the tapped row and arg1 the number of rows to copy; both must lie within
                // the list arrays. Example: arg1 = 3, arg2 = 1 gives serviceId = serviceList[1]
                // and copies entries 0 to 2.
                ds.serviceId = serviceList[msg.arg2];
                ds.stockSeq = seqList[msg.arg2];
                ds.count = msg.arg1;
                ds.serviceIds = new int[ds.count];
                ds.stockSeqs = new int[ds.count];
                
                for (int i = 0; i < ds.count; i++) {
                    ds.serviceIds[i] = Future.this.serviceList[i];
                    ds.stockSeqs[i] = Future.this.seqList[i];
                }

                // 6004 opens page type 10 in selection mode 1; 6003 opens page type 6 in mode 5
                // and passes msg.obj on in the grid cell.
                if (msg.what == 6004) {
                    SelectionStore.setMode(1);
                    SelectionStore.setSnapshot(ds);
                    navigateTo(10, new GridCell(getPageType()));
                } else {
                    SelectionStore.setMode(5);
                    SelectionStore.setSnapshot(ds);
                    navigateTo(6, new GridCell(getPageType(), 0, 0, 0, msg.obj));
                }
            }
        }
    };

	@Override
    protected void onStockPageInit(int initFlag) {
        // Order matters: context is needed to read preferences, preferences must be read before
        // the list is built because building applies comboAmpm, and the list must exist before
        // onExit reads its future name.
        this.context = getPageContext();
        getStyleType();
        getStart2();
        dispatchBack();

        onExit();
        stockList.setStkListHandler(handler10);
    }

	/**
	 * Makes the top config item multiline and sets it to the list's current future name; does
	 * nothing when the page has no such view.
	 */
	private void onExit() {
    	final ConfigSetter stockView = getStockView();
        if (stockView != null) {
            stockView.setMultiline(true);
            stockView.setItem(new ConfigSetter.ItemInfo(0,
                    stockList.getFutureName(), true));
        }
	}   
    @Override
    protected void onPageTeardown() {
        // Persists the three choices so the next init restores them.
        getSelectedIndex2();
    }

    private void getStyleType() {
        // Missing keys default to contract 0, concept 3 and combo 0.
        android.content.SharedPreferences sp = context.getSharedPreferences("pref",0);
        contractId = (short)sp.getInt("FUTURE_CONTRACT_ID_SINGLE", 0);
        conceptId = (short)sp.getInt("FUTURE_CONCEPT_ID_RECENT_ONE", 3);
        comboAmpm = sp.getInt("FUTURE_COMBO_AMPM_SELECTED", 0);
    }
    
    private void getSelectedIndex2() {
        android.content.SharedPreferences sp = context.getSharedPreferences("pref",0);
        android.content.SharedPreferences.Editor ed = sp.edit();
        ed.putInt("FUTURE_CONTRACT_ID_SINGLE",contractId);
        ed.putInt("FUTURE_CONCEPT_ID_RECENT_ONE",conceptId);
        ed.putInt("FUTURE_COMBO_AMPM_SELECTED",comboAmpm);
        ed.commit();
    }

    private void getStart2() {
        // Highlights button 8, the same code onSelectionChanged treats as this page.
        ListDataSource selector = getSelector();
        if (selector != null) {
            selector.setItems(MenuConfig.getHomeButtons());
            selector.setMode(MenuConfig.indexOfButton(8));
        }
    }
    
    private void dispatchBack() {
        stockList = new StockListView(getPageContext());
        stockList.setRequestCallback(this);
        
        float mediumSize = ScreenScaleManager.getInstance().getTextSize(9);
        float largeSize = ScreenScaleManager.getInstance().getTextSize(14);
        float normalSize = ScreenScaleManager.getInstance().getTextSize(16);
        float buttonSize = ScreenScaleManager.getInstance().getTextSize(17);
        float heightFactor = 13;
        // Example: a large text size of 28 gives a threshold of 7.
        float thresholdValue = largeSize / 4;
        float marginBottom = (float) 0.82;
        stockList.setMetrics(mediumSize, largeSize, normalSize, buttonSize, thresholdValue, marginBottom, heightFactor);
        stockList.initStates();
        stockList.refreshRange(2);
        stockList.setShowMode(stockList.getFutureMenu() + 3);
        stockList.setField_BeignRow(2);
        stockList.attachListener(this, handler10);
        // Applies the combo index loaded from preferences; setInteger2 ignores calls made before
        // stockList exists.
        setInteger2(comboAmpm);

        // Clicking the rendered view unhooks the list's stock handler, saves its state and frees
        // its resources.
        renderView(stockList, new ViewClickListener() {
            @Override
            public void onViewClick(View widget) {
                if (stockList != null) {
                    stockList.unregisterStockHandler();
                    stockList.saveState();
                    stockList.releaseResources();
                }
            }
        });
    }    

	@Override
    protected void onSwitchPrepare()
    {
        dispatchSearch();
	}

	@Override
    protected void onPageShown() {
        // Stock updates flow only while shown; onPageHidden unregisters the same handler.
        stockList.registerStockHandler();
        stockList.setShowMode(stockList.getHeaderMode());
    }

	@Override
    protected void onPageHidden() {
        stockList.unregisterStockHandler();
    }	

	@Override
    protected boolean onSelectionChanged(int pageType, ListDataSource.RecordInfo info) {
        int code = info.getCode();
        // Code 8 is this page's own button, so only other codes navigate; false is returned either
        // way.
        if (code != 8) {
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
        stockList.showProductSettings();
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
        // 1 opens a data reset dialog, 2 goes to page type 5, 101 calls notifyDrawn; other ids do
        // nothing, and the menu flag is set expanded in every case.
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
    
    private void dispatchRefreshDone() {
        // Any exception is swallowed, including the one raised when no dialog exists yet, so this
        // can run before the first show.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // ignore exception
        }
    }

    private void dispatchSearch() {
    	dispatchRefreshDone();
    	if(stockList == null)
    		return;
        final CategoryPicker picker = new CategoryPicker(context);
        picker.setStockTaimexFlag(true);
        String searchTitle = "期貨契約切換";
        short defaultIndex = contractId;
        int mode = stockList.getHeaderMode();
    	// Mode 3 keeps the contract title with contractId preset; modes 4 and 5 switch to a
    	// one-level picker preset with conceptId.
    	switch(mode){
    	case 3:
    		break;
    	case 4:
    	case 5:
    		picker.setIsStockTaimexOneLevel(true);
        	searchTitle = "期貨商品切換";
        	defaultIndex = conceptId;
    		break;
    	default:
    		break;
    	}
    		
        picker.setTabTouchState(6, 3, defaultIndex);
        ResourceHelper rMap = new ResourceHelper(context);
        // The dialog is shown first, and its window content is then replaced by the question view.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                context, rMap.getStyleId("ThemeTransparentDialog"))).create();
        dialog.show();
        Window window = dialog.getWindow();
        final QuestionDialogView view = new QuestionDialogView(context);
        view.setMenuTitle(searchTitle);
        view.setView(picker);
        view
        .setPositiveBtnText("取消");
        // The button labelled 取消 only closes the dialog.
        view
        .setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                dispatchRefreshDone();
                }
            });
        view.onBackPressed();
        window.setContentView(view);
        picker.setHandler(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // The store target follows the header mode at pick time, matching getInteger1.
                int mode = stockList.getHeaderMode();
            	switch(mode){
            	case 3:
                    contractId = (short)msg.arg1;
            		break;
            	case 4:
            	case 5:
                    conceptId = (short)msg.arg1;
            		break;
            	default:
            		break;
            	}
            	
                // 6001 makes handler10 run onExit, refreshing the title item with the new future
                // name.
                android.os.Message mes = android.os.Message.obtain();
                mes.what = 6001;
                handler10.sendMessage(mes);
                // A new pick resets the combo to index 0.
                setInteger2(0);
                stockList.setShowMode(stockList.getHeaderMode());
                dispatchRefreshDone();
                super.handleMessage(msg);
            }
        });        
    }
    
	@Override
	public int getInteger1() {
		// Returns contractId in header mode 3, conceptId in modes 4 and 5, else 0.
		int result = 0;
		int mode = stockList.getHeaderMode();
		switch(mode){
		case 3:
			result = contractId;
			break;
		case 4:
		case 5:
			result = conceptId;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public int getSelectedIndex() {
		return comboAmpm;
	}
	@Override
	public int getInteger2() {
		return getSelectedIndex();
	}

	@Override
	public int getBar2Height() {
		return 0;
	}

	@Override
	public void setInteger2(int index) {
	    if (stockList != null) {
	        switch (index) {
	            default:
	                this.comboAmpm = index;
	                stockList.setComboAMPMSelected(index);
	                break;
	            case Integer.MIN_VALUE:
	                stockList.setComboAMPMEnable(false);
	                break;

	            case Integer.MAX_VALUE:
	                stockList.setComboAMPMEnable(true);
	                break;
	        }
	    }
	}
	
}
