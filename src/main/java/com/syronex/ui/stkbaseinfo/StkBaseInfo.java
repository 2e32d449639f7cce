/*
 * Shows the basic-information page for one stock and sends its buttons, menu items and handler
 * messages on to other pages, dialogs and an audio player. onStockPageInit copies the shared
 * selection from SelectionStore into stockData, sets up the title bar and button selector, then
 * calls onExit to build the StockBaseInfoView. Most later actions read the current service id and
 * sequence from that view. Picker results arrive in onPageResult, which replaces stockData and
 * writes it back to SelectionStore. Handlers react to messages from the player, the popup menu and
 * the view.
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

public class StkBaseInfo extends BaseStockPage {
	private int mode = 0;
	private int categoryid = -1;
	private AlertDialog2 popupMenu = null;
	private PhoneOrderDialog alertDialog = null;
	private StockBaseInfoView infoView;
	private DisplayState stockData;
	private Handler refreshHandler = null;
	private AudioPlayerDialog mp3Player = null;
	/**
	 * Runs when the audio player posts what==5001. A nonzero arg1 is first shown as a toast, with
	 * the text from AudioPlayerDialog.errorText. Setting mp3Player to null makes onVoicePrepare
	 * build a new player next time.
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
	    			GradientToast messageToast  =  GradientToast.makeMessage(getPageContext(), AudioPlayerDialog.errorText(msg.arg1),0);
	    	        messageToast.show();  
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
		// Example: getScaledSize(17) and getScaledSize(16) for the first two, getScaledSize(25)
		// twice, and half of getScaledSize(14) as the last value.
		ChartSizes.setSizes(getScaledSize(27 - 10), getScaledSize(19 - 3), getScaledSize(25), getScaledSize(25), getScaledSize(14) / 2.0F);
		// The do/while(false) lets break skip the copy. If SelectionStore is not ready, stockData
		// stays null and the view is built with no stock; otherwise stockData gets a copy of the
		// stored snapshot.
		do {
			stockData = new DisplayState();
			if (!SelectionStore.isReady()) {
				stockData = null;
				break;
			}
			SelectionStore.copySnapshotTo(stockData);
		} while (false);	
		// A stored index of -1 makes getStyleType fall back to the default button list. mode stays
		// 0 unless page params supply colorKind.
		categoryid = SelectionStore.getIndex();
		if(getPageParams()!=null)
		{
			mode = getPageParams().colorKind;
		}
		// The title bar and selector are set up before onExit, which builds the view and
		// refreshHandler.
		setAutoRefresh(false);
		setCommandBarVisibility(mode);
		getStyleType();
		onExit();//初始頁面顯示樣式
	}
	
	/**
	 * Fills the bottom selector. With no stored category (-1) it loads the default stock buttons
	 * and marks 207; otherwise it loads that category's buttons and marks the category itself.
	 * Does nothing when the page has no selector.
	 */
	private void getStyleType() {
		ListDataSource btdg = getSelector();
		if(btdg!=null)
		{
			if(categoryid==-1)
			{
				btdg.setItems(MenuConfig.stockButtons);
				btdg.setMode(MenuConfig.indexOfButton(207));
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
		// The pressed code, service id and sequence are stored before navigating, so the next page
		// can open on the same stock. Code 207, the button getStyleType marks by default, stays on
		// this page; any other code goes to MenuConfig's page type for it.
		int id = record.getCode();
		SelectionStore.setIndex(id);
		SelectionStore.setIndexAndBounds(id, infoView.getStockServiceID(), infoView.getStockSeq());
		switch(id)
		{
			case 207:
				break;
			default:
				navigateTo(MenuConfig.getPageType(id),new GridCell(getPageType()));
		}
		return false;
	}
	
	/**
	 * Returns early when there is no stock view. Category 5107 gets a shadowed title without
	 * animation; every other category gets the reverse. The title is a read-only item 0, locked
	 * when AppInfo.getMaxRetryCount() returns 12.
	 */
	private void setCommandBarVisibility(int mode) {
		notifyStateChange(true);
		ConfigSetter view = getStockView();
		if(view == null) return;
		view.setExpanded(false);
		if (categoryid == 5107) {
			view.setAnimated(false);
			view.setShadowed(true);
		}else{
			view.setAnimated(true);
			view.setShadowed(false);
		}
		view.setReadOnly(true);
		view.setItem(new ConfigSetter.ItemInfo(0, "個股資訊"));
		if(AppInfo.getMaxRetryCount()==12)
			view.setLocked(true);
		
	}

	/***************************
	 * 建立個股資訊畫面並設定關閉處理
	 ***************************/
	private void onExit() {
		// The view is built only once and reused on later calls. stockData may be null here if no
		// selection was ready at init.
		if(infoView == null){
			infoView = new StockBaseInfoView(getPageContext(), stockData, mode, getPageViewWidth(), getPageViewHeight());
		}
		
		infoView.setHandlerIntlfinance(intlfinanceHandler);
		// The close listener releases the view and dismisses the popup, nulling both so the null
		// checks elsewhere treat them as gone.
		renderView(infoView, new ViewClickListener() {	
			@Override
			public void onViewClick(View view) {
					
					if(infoView != null){
						infoView.release();
						infoView = null;
					}
					if(popupMenu != null){
						 popupMenu.dismissDialog();
					     popupMenu = null;
					}
		    	}
		    	});
		// Created once. onMenuItemSelected hands it to the popup menu, and a what==2001 message
		// redraws the view's title bar.
		if(refreshHandler ==null){
			 refreshHandler = new Handler(){
				    @Override
				    public void handleMessage(Message msg){
	 
				      if(msg.what == 2001)
				        infoView.refreshTitleBar();
					       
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
		// Closes the player and popup before dropping them; the phone-order dialog is only
		// dereferenced.
		if(mp3Player != null){
			mp3Player.close();
			mp3Player = null;
		}
		if(popupMenu != null){
			 popupMenu.dismissDialog();
		     popupMenu = null;
		}
		alertDialog = null;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		AppLog.logDebug("StkBaseInfo", "Title Click:id="+item.getId()+", text="+item.getTitle());
	}
	
	/**
     *股票選股器進行選股查詢請求  
     */
	@Override
	protected void onUpdatePrepare() {
		// Opens page type 4 in mode 3, with country 1, markets 1, 2 and 253, and attribute 1. The
		// chosen stock is handled in onPageResult.
		short[] COUNTRY={1};
		short[] ATTRIBUTE={1};
		Bundle bundle = new Bundle();
		bundle.putInt("MODE", 3);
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
		// Shows the stock-menu dialog for the current stock, using the user list's current group.
		// Does nothing once the view has been released.
		byte Market;
		if(infoView != null){
			 Market = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
	         showDialog(infoView.getStockServiceID(), infoView.getStockSeq(), Market);
		}
	}

	/**
	 * 股票選股器進行選股查詢完成後對結果資料的接收處理
	 */
	@Override
	protected void onPageResult(int flags, int   shift, Bundle data) {
		// A missing bundle, or a zero service id or sequence, leaves the page unchanged. Market
		// 253 is loaded through the industry loader with the bundle's conceptCategory. Other
		// markets use loadSelection with country 1; for example, stockMarket 2 gives
		// loadSelection(1, SrvID, stkSeq, 2, stockCategory). A null result keeps the current
		// stock.
		if (data == null) return;
		int SrvID=data.getInt("ServiceID");
		int stkSeq=data.getInt("StockSeq");	    
		int stkMkt=data.getInt("stockMarket");	
		int stockCategory=data.getInt("stockCategory");
		if(SrvID==0 || stkSeq==0)return;
		
		if(infoView!=null)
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
				infoView.setStockKey(stockData);
				SelectionStore.setSnapshot(stockData);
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
			// Writes the view's current stock into stockData (creating it if needed) and into
			// SelectionStore before navigating to page 73 with flag 1.
			if (stockData == null) stockData = new DisplayState();
			stockData.serviceId = infoView.getStockServiceID();
			stockData.stockSeq = infoView.getStockSeq();
			SelectionStore.setSnapshot(stockData);
			navigateToWithFlag(73, 
				null, 1);
	}

	/**
	 * 播放個股MP3
	 */
	@Override
	protected void onVoicePrepare() {
		// Looks up audio only for service id 1. The lookup must report data and a non-empty MP3
		// URL, and the existing player is reused. Any other case, such as service id 2, shows the
		// "no such information" toast.
		boolean isPlayOk=false;
		if(infoView.getStockServiceID()==1)
		{
			STOCK_MP3_URL m1 = new STOCK_MP3_URL();
			m1.ServiceID =(byte)infoView.getStockServiceID();
			m1.StkSeq = infoView.getStockSeq();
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
    	// Clears the menu and rebuilds it for state 3 each time, then keeps it expanded.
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
           // Items 4 and 13 both open the stock-menu dialog. Item 3 clears stored data for the
           // sequence (cast to short) and redraws the view empty. Item 5 builds the phone-order
           // dialog on first use. Item 6 shows the popup for the current stock and gives it
           // refreshHandler. The menu is kept expanded after any item.
           int itemId = item.getItemId();	         
           switch(itemId) {
           case 3:  //清除資料
        	   StkBasicApi.ClearDataForStk((short)infoView.getStockSeq());
        	   infoView.showMode(infoView.getMode(),false);//強迫顯示個股資料(空的)
        	   GradientToast messageToast  =  GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!",0);
			   messageToast.show();
        	   break; 	            
           case 4:  //股票選單      
               Market = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
               showDialog(infoView.getStockServiceID(), infoView.getStockSeq(), Market);
               break;    
           case 5:  //電話下單
        	   if(alertDialog==null)
        		   alertDialog=new PhoneOrderDialog(getPageContext());
               alertDialog.checkAndShow();
               break;
           case 6: //更多
        	    if(popupMenu == null)
					 popupMenu = new AlertDialog2(getPageContext());
        	    popupMenu.showAlertDialog(infoView.getStockServiceID(), infoView.getStockSeq());
				popupMenu.setResultHandler(refreshHandler);
				break;
           case 13:  //股票選單 
        	   Market = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
               showDialog(infoView.getStockServiceID(), infoView.getStockSeq(), Market);
               break; 
           default:
           }
           menuExpanded.setExpanded(true);
    }
	
	  /**
	   * On what==5 it navigates to the page mapped for 201. It then stores arg1 as service id and
	   * arg2 as sequence in stockData and SelectionStore, with index 201. Other messages are
	   * ignored.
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
