/*
 * Shows a stock's revenue and financial page and lets the user pick either a new main stock or a
 * second stock to compare. onStockPageInit copies the shared selection into stockData, sets up the
 * title bar and selector, then calls onExit to build a StockBaseInfoView2. That view's service id
 * and sequence drive most menu and button actions. requestMode records which picker request was
 * sent last, by compareHandler or onUpdatePrepare, so onPageResult knows whether to set a compare
 * stock or replace the main one. Handlers also react to the audio player, the popup menu and the
 * view.
 */
package com.syronex.ui.stkbaseinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkFinancialRevenue extends BaseStockPage {
	private int mode = 1;
	private int categoryid = -1;
	private AlertDialog2 popupMenu = null;
	private PhoneOrderDialog alertDialog = null;
	private StockBaseInfoView2 revenueView;
	private DisplayState stockData;
	private Handler refreshHandler = null;
	/**
	 * Starts at MODE_OVERSEAS, so a picker result that arrives before any request is treated as a
	 * main-stock pick.
	 */
	private int requestMode = MODE_OVERSEAS;
	/**
	 * Turned off when page params give a positive colorKind, and passed to the view when it is
	 * built.
	 */
	private boolean compareButtonEnable = true;
	private static final int MODE_COMPARE = 1;
	private static final int MODE_OVERSEAS = 3;
	private AudioPlayerDialog mp3Player = null;
	/**
	 * Runs when the audio player posts what==5001. A nonzero arg1 becomes a toast only while a
	 * page context exists, and any exception from that is printed rather than thrown. The player
	 * is then closed and nulled, so onVoicePrepare makes a new one.
	 */
	Handler mp3Handler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {	
	    	if(msg.what == 5001)
	    	{
	    		if(msg.arg1!=0)
	    		{
	    			try {
		    			if(getPageContext()!=null)
		    			{
		    				GradientToast messageToast  =  GradientToast.makeMessage(getPageContext(), AudioPlayerDialog.errorText(msg.arg1),0);
				    	    messageToast.show(); 
		    			}
	    			}catch (Exception e) {
	    				e.printStackTrace();
					}
	    		}
	    		if(mp3Player!=null)
	    		{
	    			mp3Player.close();
	    			mp3Player = null;
	    		}
	    	}
	        super.handleMessage(msg);
	    }      
	};
	
	@Override
	protected void onStockPageInit(int pageType) {
		ChartSizes.setSizes(getScaledSize(27 - 10), getScaledSize(19 - 3), getScaledSize(25), getScaledSize(25), getScaledSize(14) / 2.0F);
		// The do/while(false) lets break skip the copy. If SelectionStore is not ready, stockData
		// stays null; otherwise it gets a copy of the stored snapshot.
		do {
			stockData = new DisplayState();
			if (!SelectionStore.isReady()) {
				stockData = null;
				break;
			}
			SelectionStore.copySnapshotTo(stockData);
		} while (false);
		categoryid = SelectionStore.getIndex();
		if (getPageParams() != null) {
			mode = getPageParams().colorKind;
			// Any positive colorKind disables the compare button. For example, colorKind 1 sets
			// mode 1 and compareButtonEnable false; no params keep mode 1 and compare enabled.
			if (mode > 0) {
				compareButtonEnable = false;
			}
		}
		
		setAutoRefresh(false);
		setCommandBarVisibility(mode);
		getStyleType();
		onExit();//初始頁面顯示樣式
	}
	
	/**
	 * Fills the selector: -1 loads the default stock buttons and marks 206; otherwise it loads the
	 * stored category's buttons and marks that category.
	 */
	private void getStyleType() {
		ListDataSource btdg = getSelector();
		if(btdg!=null)
		{
			if(categoryid==-1)
			{
				btdg.setItems(MenuConfig.stockButtons);
				btdg.setMode(MenuConfig.indexOfButton(206));
				return;
			}
			else
			{
				btdg.setItems(MenuConfig.getButtons(categoryid));
				btdg.setMode(MenuConfig.indexOfButton(categoryid));
			}
		}
	} 
	/*****************************
	 * 底層選單按鈕觸發
	 *****************************/
	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
		// The code, service id and sequence are stored before navigating, so the target page opens
		// on this stock. 206, this page's default button, stays here.
		int id = record.getCode();
		SelectionStore.setIndex(id);
		SelectionStore.setIndexAndBounds(id, revenueView.getStockServiceID(), revenueView.getStockSeq());
		switch(id)
		{
			case 206:
				break;
			default:
				navigateTo(MenuConfig.getPageType(id),new GridCell(getPageType()));
		}
		return false;
	}
	
	/**
	 * Category 5106 gets a shadowed title without animation; the rest get the reverse. The title
	 * is read-only item 1 and is locked when the retry count is 12.
	 */
	private void setCommandBarVisibility(int mode) {
		notifyStateChange(true);
		ConfigSetter view = getStockView();
		if(view == null) return;
		view.setExpanded(false);
		if (categoryid == 5106) {
			view.setAnimated(false);
			view.setShadowed(true);
		}else{
			view.setAnimated(true);
			view.setShadowed(false);
		}
		view.setReadOnly(true);
		view.setItem(new ConfigSetter.ItemInfo(1, "個股資訊"));
		if(AppInfo.getMaxRetryCount()==12)
			view.setLocked(true);
	}

	/***************************
	 * 建立個股資訊畫面並設定關閉處理
	 ***************************/
	private void onExit() {
		// The compare and intlfinance handlers are attached, and the first showMode runs, only
		// when the view is created. A reused view keeps its earlier settings.
		if(revenueView == null){
			revenueView = new StockBaseInfoView2(getPageContext(),this.compareButtonEnable,stockData, mode, getPageViewWidth(), getPageViewHeight());
			revenueView.setHandlerCompare(compareHandler);
			revenueView.showMode(revenueView.getMode(),false);
			revenueView.setHandlerIntlfinance(intlfinanceHandler);
		}
		// Closing releases the view and popup and nulls them.
		renderView(revenueView, new ViewClickListener() {	
			@Override
			public void onViewClick(View view) {
					
					if(revenueView != null){
						revenueView.release();
						revenueView = null;
					}
					if(popupMenu != null){
						 popupMenu.dismissDialog();
					     popupMenu = null;
					}
		    	}
		    	});
		// Built once and given to the popup in onMenuItemSelected. A what==2001 message refreshes
		// the view's title.
		if(refreshHandler ==null){
			 refreshHandler = new Handler(){
				    @Override
				    public void handleMessage(Message msg){
	 
				      if(msg.what == 2001)
				        revenueView.refreshTitle();
					       
				      super.handleMessage(msg);
				    }
				  };
		} 
	}
	
	/**
	 * 當介面結束時被呼叫進行資源回收
	 */
	@Override
	protected void onPageTeardown() {
		if(popupMenu != null){
			 popupMenu.dismissDialog();
		     popupMenu = null;
		}
		alertDialog = null;
		if(mp3Player != null){
			mp3Player.close();
			mp3Player = null;
		}
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		AppLog.logDebug("StkFinancialRevenue", "Title Click:id="+item.getId()+", text="+item.getTitle());
	}
	
	 /**
	  * Any message opens the picker in MODE_COMPARE, with the same filters as onUpdatePrepare but
	  * with this page's type in the GridCell. Setting requestMode first makes the later result go
	  * to setCompareStock.
	  */
	 Handler compareHandler = new Handler(new Handler.Callback() 
	{
	      @Override
	      public boolean handleMessage(Message msg)
	      {
	    	short[] COUNTRY={1};
			short[] ATTRIBUTE={1};
			requestMode = MODE_COMPARE;
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", requestMode);
			bundle.putShortArray("COUNTRY", COUNTRY);
			bundle.putShortArray("MARKET", new short[]{1, 2, 253});
			bundle.putShortArray("ATTRIBUTE", ATTRIBUTE);
			GridCell g = new GridCell(getPageType(), 0, 0, 0, bundle);
			navigateToWithFlag(4, g, 2);
	    	
	    	return false;
	      }
	});
	
	/**
     *股票選股器進行選股查詢請求  
     */
	@Override
	protected void onUpdatePrepare() {
		// Setting MODE_OVERSEAS here makes the picked stock replace the main stock in
		// onPageResult.
		requestMode = MODE_OVERSEAS;
		short[] COUNTRY={1};
		short[] ATTRIBUTE={1};
		Bundle bundle = new Bundle();
		bundle.putInt("MODE", requestMode);
		bundle.putShortArray("COUNTRY", COUNTRY);
		bundle.putShortArray("MARKET", new short[]{1, 2, 253});
		bundle.putShortArray("ATTRIBUTE", ATTRIBUTE);
		
		navigateToWithFlag(4, 
				new GridCell(4, 0, 0, 0, bundle), 2);
	}

	/**
     * 個股選單進行選單尋找請求 
     */
	@Override
	protected void onMenuPrepare() {
		byte Market;
        // Shows the stock-menu dialog only while the view exists.
        if(revenueView != null){
			 Market = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
	         showDialog(revenueView.getStockServiceID(), revenueView.getStockSeq(), Market);
        }
	}

	/**
	 * 股票選股器進行選股查詢完成後對結果資料的接收處理
	 */
	@Override
	protected void onPageResult(int flags, int   shift, Bundle data) {
		// Zero ids or a missing bundle are ignored. In compare mode only the service id and
		// sequence are used. Otherwise market 253 uses the industry loader with conceptCategory,
		// and other markets use loadSelection with country 1. A null load keeps the current stock.
		if (data == null) return;
		int SrvID=data.getInt("ServiceID");
		int stkSeq=data.getInt("StockSeq");	    
		int stkMkt=data.getInt("stockMarket");	
		int stockCategory=data.getInt("stockCategory");
		if(SrvID==0 || stkSeq==0)return;
		
		if(revenueView!=null)
		{
			if(requestMode==MODE_COMPARE)
			{
				revenueView.setCompareStock(SrvID, stkSeq);
			}
			else if(requestMode==MODE_OVERSEAS)
			{
				DisplayState ds;
				if(stkMkt==253)
				{
					String sCategory=data.getString("conceptCategory");
					ds = StockSelectionLoader.loadIndustrySelection(SrvID, stkSeq,sCategory);
				}
				else
				{
					short country=(short)1;
					ds = StockSelectionLoader.loadSelection(country, SrvID, stkSeq, stkMkt, stockCategory);
				}
				if(ds!=null){
					stockData=ds;
					revenueView.setStock(stockData);
					SelectionStore.setSnapshot(stockData);
				}
			}
		}
	}

	@Override
	protected void onPageShown() {}

	@Override
	protected void onPageHidden() {}

	/***********************
	 * 用於向系統進行個股更新請求
	 ***********************/
	@Override
	protected void onRefreshPrepare() {
			// Stores the view's current stock in stockData and SelectionStore before navigating to
			// page 73 with flag 1.
			if (stockData == null) stockData = new DisplayState();
			stockData.serviceId = revenueView.getStockServiceID();
			stockData.stockSeq = revenueView.getStockSeq();
			SelectionStore.setSnapshot(stockData);
			navigateToWithFlag(73, 
				null, 1);
	}

	@Override
	protected void onVoicePrepare() {
		// Only service id 1 with data and a non-empty MP3 URL starts playback, reusing any
		// existing player; every other case shows the "no such information" toast.
		boolean isPlayOk=false;
		if(revenueView.getStockServiceID()==1)
		{
			STOCK_MP3_URL m1 = new STOCK_MP3_URL();
			m1.ServiceID =(byte)revenueView.getStockServiceID();
			m1.StkSeq = revenueView.getStockSeq();
			RTStockNameInfo.GetStockMP3URL(m1);	
			if(!m1.NoData && m1.MP3URL.length()>0)
			{
				String title = m1.StockName+" "+m1.StockID;
				if(mp3Player==null)
					mp3Player = new AudioPlayerDialog(getPageContext(),mp3Handler);
				mp3Player.startPlayback(m1.MP3URL, m1.TxtURL, title, getPageViewWidth(), getPageViewHeight());
				isPlayOk = true;
			}
		}
				
		if(!isPlayOk)
		{
			GradientToast messageToast  =  GradientToast.makeMessage(getPageContext(), "此商品無此資訊",0);
	        messageToast.show();
		}
	}
	
	/*******************
     *  創建底部命令列
     *******************/
	@Override
    protected void onCreateMenu(FlagPair menuExpanded, Menu menu) {
    	// Rebuilds the menu for state 3 every time and keeps it expanded.
    	menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
        menuExpanded.setExpanded(true);
    } 
	/*******************
     *  準備底部命令列
     *******************/
    @Override
    protected void onPrepareMenu(FlagPair menuExpanded, Menu menu)
    {
    	menuExpanded.setExpanded(true);
    }
    
    @Override
    protected void onMenuItemSelected(FlagPair menuExpanded, MenuItem item) {
    	   byte Market; 							  	     
           // Items 4 and 13 open the stock-menu dialog. Item 3 clears the stock's data by its
           // short sequence and redraws empty. Item 5 builds the phone-order dialog on first use.
           // Item 6 shows the popup with refreshHandler.
           int itemId = item.getItemId();
           switch(itemId) {    
           case 3:  //清除資料
        	   StkBasicApi.ClearDataForStk((short)revenueView.getStockSeq());
        	   revenueView.showMode(revenueView.getMode(),false);//強迫顯示個股資料(空的)
        	   GradientToast messageToast  =  GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!",0);
			   messageToast.show();
        	   break; 	      
           case 4:  
               Market = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
               showDialog(revenueView.getStockServiceID(), revenueView.getStockSeq(), Market);
               break;    
           case 5:
        	   if(alertDialog==null)
        		   alertDialog=new PhoneOrderDialog(getPageContext());
               alertDialog.checkAndShow();
               break;
           case 6:
        	    if(popupMenu == null)
					 popupMenu = new AlertDialog2(getPageContext());
        	    popupMenu.showAlertDialog(revenueView.getStockServiceID(), revenueView.getStockSeq());
				popupMenu.setResultHandler(refreshHandler);
				break;
           case 13:  
        	   Market = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
               showDialog(revenueView.getStockServiceID(), revenueView.getStockSeq(), Market);
               break; 
           default:
           }
           menuExpanded.setExpanded(true);
    }
    
    /**
     * For what==5 it navigates to the page mapped for 201. It then records arg1 as service id and
     * arg2 as sequence, and sets index 201 in SelectionStore.
     */
    Handler intlfinanceHandler = new Handler(new Handler.Callback() 
	{
	      @Override
	      public boolean handleMessage(Message msg)
	      {
	    	 if(msg.what == 5)
	          {
	    		 	navigateTo(MenuConfig.getPageType(201),new GridCell(getPageType()));
	    		 	if (stockData == null) stockData = new DisplayState();
	    		 	stockData.serviceId = msg.arg1;
					stockData.stockSeq = msg.arg2;
	    		    SelectionStore.setSnapshot(stockData);
					SelectionStore.setIndex(201);
	    	 }
	    	return false;
	      }
	});   
}
