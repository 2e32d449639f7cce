/*
 * Shows a YouTube list view for the selected stock and sends user actions to other pages, to the
 * YouTube player activity or to an audio player. onStockPageInit restores the shared selection
 * from SelectionStore and records whether the YouTube app can be used. It then builds the title
 * bar, the bottom bar and the list view, and last creates the static handler that postMessage
 * feeds. Before most moves to another page, the page writes the list view's current stock back to
 * SelectionStore so the next page can read it. onPageTeardown clears the static handler, so
 * messages posted after that are dropped.
 */
package com.syronex.ui.youtube;

import android.content.Context;
import android.content.Intent;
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
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.stockpage.BaseStockPage;
import com.google.android.youtube.player.YouTubeIntents;

public class YouTubePage extends BaseStockPage{
	private Context context = null;
	private YouTubeListView youTubeView = null;
	private AlertDialog2 optionDialog = null;
	private PhoneOrderDialog selectDialog = null;
	/**
	 * Static, so the last chosen stock is kept across instances of this page; it is null when
	 * SelectionStore held no snapshot at init.
	 */
	private static DisplayState currentStock = null;
	private int youtubeVersionCode = 0;
	private int stockMarket = 0;
	private int stockCategory = 0;
	
	private AudioPlayerDialog mp3Player = null;
	
	/**
	 * Shared through postMessage; it is set in onStockPageInit and cleared in onPageTeardown, so
	 * only the most recently initialised page receives messages.
	 */
	private static Handler messageHandler = null;
	public static String stockName = "個股影音";
	/**
	 * Static so the handler and other classes can read it; the values are 0 for app missing, 1 for
	 * too old and 2 for usable.
	 */
	public static int	youtubeAppState = 0;

	@Override
	protected void onStockPageInit(int exIndex) {
		// Starts from a fresh object filled from the stored snapshot; when there is no snapshot,
		// the list view is built with a null stock.
		currentStock = new DisplayState();
		if (SelectionStore.isReady()) {
			SelectionStore.copySnapshotTo(currentStock);
		} else {
			currentStock = null;
		}

		int menuIndex = SelectionStore.getIndex();
		this.setPageMode(1);
		this.setAutoRefresh(true);
		this.context = this.getPageContext();
		// stockMarket and stockCategory come from the page view's width and height, and are later
		// passed to the list view and the audio player.
		this.stockMarket = this.getPageViewWidth();
		this.stockCategory = this.getPageViewHeight();
		// The installed version code decides youtubeAppState: for example 40215999 gives 1,
		// 40216000 or more gives 2, and 0 or below gives 0.
		this.youtubeVersionCode = YouTubeIntents.getInstalledYouTubeVersionCode(this.context);
		// 0: YouTube app not installed, 1: version too old, 2: usable
		if( this.youtubeVersionCode <= 0 )
			youtubeAppState = 0;
		else if( this.youtubeVersionCode < 40216000)
			youtubeAppState = 1;
		else
			youtubeAppState = 2;
		
		this.setupTitleBar(menuIndex);
		this.setupBottomBar(menuIndex);
		
		// onExit creates youTubeView here, before the handler below, which calls methods on it
		// without a null check in cases 1003 and 2001.
		this.renderView(this.onExit(), new ViewClickListener(){
			@Override
			public void onViewClick(View view) {
				
			}
		});
		
		// Bound to the looper of the thread running init. Message 1003 opens page 201 and saves
		// the current stock, 1002 checks the app state before starting the player, and 2001
		// refreshes the list's title bar.
		messageHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch(msg.what) {
	    		case 1003:	// switch to the stock page for the current stock
	    			navigateTo(MenuConfig.getPageType(201), new GridCell(getPageType()));
					SelectionStore.setSnapshot(youTubeView.getStkCycle());
					SelectionStore.setIndex(201);
	    			break;
	    		case 1002:	// open the player at the given position
	    			if( youtubeAppState == 0 ){
	    				GradientToast.makeMessage(context, "YouTube App 尚未安裝\n請至Google Play下載! ", 1).show();
	    				return;
	    			}
	    			else if( youtubeAppState == 1 ){
	    				GradientToast.makeMessage(context, "YouTube App 版本過舊\n請至Google Play更新! ", 1).show();
	    				return;
	    			}
	    			
	    			// Looks up the name for service 1 and the sequence in arg1 and stores it in
	    			// the static stockName; arg2 becomes the player's position extra.
	    			STOCK_NAME_INFO info = new STOCK_NAME_INFO();
	    			info.ServiceID = (byte) 1;
	    			info.StockSeq = msg.arg1;
	    			if( youTubeView != null )
	    				SelectionStore.setSnapshot(youTubeView.getStkCycle());
					RTStockNameInfo.GetStockNameInfo(info);
					if( info.StockName.toString() != null)
						stockName = new String(info.StockName.StockName);
					
					setCommandBarVisibility(msg.arg2);
					break;
	    		case 2001:
	    			youTubeView.refreshTitleBar();
	    			break;
	    		}

	    		super.handleMessage(msg);
	    	}
	    };
	}

	@Override
	protected void onPageTeardown() {
		messageHandler = null;
		if( youTubeView != null )
			youTubeView.release();
		if(mp3Player != null) {
			mp3Player.close();
			mp3Player = null;
		}
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle result) {
		// A null result means nothing was chosen, so the current stock stays.
		if( result == null )
			return;
		
		int serviceID 	 = result.getInt("ServiceID");
		int stockSeq 	 = result.getInt("StockSeq");
		int stockMarket  = result.getInt("stockMarket");
		int stockCategoy = result.getInt("stockCategory");

		// getInt returns 0 for missing keys, so a zero service ID or sequence is treated as no
		// stock returned.
		if ((serviceID == 0) || (stockSeq == 0)) {
			return;
		}

		DisplayState newSelection = null;
		// Market 253 is loaded as an industry selection keyed by the concept category string;
		// every other market goes through the regular loader with a first argument of 1.
		if (stockMarket == 253) {
			String categoryCode = result.getString("conceptCategory");
			newSelection = StockSelectionLoader.loadIndustrySelection(serviceID, stockSeq, categoryCode);
		} else {
			newSelection = StockSelectionLoader.loadSelection((short) 1, serviceID, stockSeq,
					stockMarket, stockCategoy);
		}

		// When loading fails, the previous stock and the list view are left unchanged.
		if (newSelection != null) {
			currentStock = newSelection;
			youTubeView.setStkCycle(currentStock);
		}
	}

	@Override
	protected void onRefreshPrepare() {
		// The shown stock is saved before navigating away so the next page can restore it.
		if (youTubeView.getStkCycle() != null)
			SelectionStore.setSnapshot(youTubeView.getStkCycle());
		navigateToWithFlag(73, null, 1);
	}

	@Override
	protected void onUpdatePrepare() {
		Bundle bundle = new Bundle();
		bundle.putInt("MODE", 3);
		bundle.putShort("COUNTRY", (short) 1);
		bundle.putShort("ATTRIBUTE", (short) 1);
		navigateToWithFlag(4,
				new GridCell(4, 0, 0, 0, bundle),
				2);
	}

	@Override
	protected boolean onSelectionChanged(int position, RecordInfo record) {
		// The record code is a menu index. Code 210, which setupBottomBar selects when no menu
		// index is stored, does nothing; any other code saves the stock, stores the index and
		// opens the mapped page.
		int nextPage = record.getCode();
		if (nextPage != 210) {
			if (youTubeView.getStkCycle() != null)
				SelectionStore.setSnapshot(youTubeView.getStkCycle());
			SelectionStore.setIndex(nextPage);
			navigateTo(MenuConfig.getPageType(nextPage), new GridCell(getPageType()));
		}
		return false;
	}

	@Override
	protected void onCreateMenu(FlagPair flag, Menu menu) {
		menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
		flag.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flag, Menu menu) {
		flag.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair flag, MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			this.navigateTo(5, new GridCell(this.getPageType()));
			break;
		case 4:
			// Shows a dialog for the current stock together with the current user selection group;
			// nothing opens when no stock is shown.
			byte second = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			if (this.youTubeView.getStkCycle() != null) {
				showDialog(this.youTubeView.getStkCycle().serviceId, this.youTubeView.getStkCycle().stockSeq, second);
			}
			break;
		case 5:
			if (this.selectDialog == null) {
				this.selectDialog = new PhoneOrderDialog(this.context);
			}
			this.selectDialog.checkAndShow();
			break;
		case 3:
			this.youTubeView.refreshRtPrice();
			GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
			break;
		case 6:
			if (this.optionDialog == null) {
				this.optionDialog = new AlertDialog2(this.context);
			}
			if (this.youTubeView.getStkCycle() != null) {
				this.optionDialog.showAlertDialog(this.youTubeView.getStkCycle().serviceId, this.youTubeView.getStkCycle().stockSeq);
			}
			// The option dialog reports back through the static handler, so its messages arrive in
			// handleMessage above.
			this.optionDialog.setResultHandler(messageHandler);
			break;
		}
		flag.setExpanded(true);
	}
	
	
	private void setupTitleBar(int menuIndex) {
		ConfigSetter titleBar = this.getStockView();
		if (titleBar != null) {
			titleBar.setReadOnly(true);
			if( AppInfo.getMaxRetryCount() == 12 )
				titleBar.setLocked(true);
			// A negative menu index means no stored menu entry, so the stock-information label
			// with animation is used. Groups 2 and 3 pick their own label and animation, and any
			// other group leaves the item unchanged.
			if (menuIndex >= 0) {
				if (MenuConfig.getGroupId(menuIndex) == 2) {
					titleBar.setItem(new ItemInfo(1001, "個股資訊"));
					titleBar.setAnimated(true);
				} else if (MenuConfig.getGroupId(menuIndex) == 3) {
					titleBar.setItem(new ItemInfo(1001, "承銷個股"));
					titleBar.setAnimated(false);
				}
			} else {
				titleBar.setItem(new ItemInfo(1001, "個股資訊"));
				titleBar.setAnimated(true);
			}
		}
	}

	private void setupBottomBar(int menuIndex) {
		ListDataSource cmd = this.getSelector();
		if (cmd != null) {
			// With no stored index, the bottom bar falls back to the stock buttons with entry 210
			// selected.
			if (menuIndex >= 0) {
				cmd.setItems(MenuConfig.getButtons(menuIndex));
				cmd.setMode(MenuConfig.indexOfButton(menuIndex));
			} else {
				cmd.setItems(MenuConfig.stockButtons);
				cmd.setMode(MenuConfig.indexOfButton(210));
			}
		}
	}

	@Override
	protected void onPageShown() {
	}

	@Override
	protected void onPageHidden() {
	}

	@Override
	protected void onItemChanged(ItemInfo item) {
	}

	@Override
	protected void onRefreshDonePrepare() {
	}

	/**
	 * Builds the list view only once and then reuses it; the font size, 16 scaled for the display,
	 * is applied again on every call.
	 */
	public View onExit() {
		if (this.youTubeView == null){
			this.youTubeView = new YouTubeListView(this.context, stockMarket, stockCategory, currentStock);
		}

		this.youTubeView.setFontSize(this.getScaledSize(16));
		return this.youTubeView;
	}
	
	public static void postMessage(int msgType, int arg1, int arg2, Object args) {
		// The static field is copied into a local once, so a teardown between the check and the
		// send cannot leave a null handler; with no active page, the message is dropped.
		Handler handler = messageHandler;
        if (handler != null) {
        	Message msg = handler.obtainMessage(msgType, arg1, arg2, args);
        	handler.sendMessage(msg);
    	}
    }
	
	/**
	 * Starts UTPlayerActivity and passes the argument under the "position" key.
	 */
	public void setCommandBarVisibility(int ServiceID_STkSeq){
		Intent intents = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("position", ServiceID_STkSeq);
		intents.setClass(context, UTPlayerActivity.class);
		intents.putExtras(bundle);
		context.startActivity(intents);
	}
	
	@Override
	protected void onVoicePrepare() {
		// Needs both the view and a shown stock; otherwise nothing is played or shown.
		if( this.youTubeView == null || this.youTubeView.getStkCycle() == null )
			return;

		int   servieID = this.youTubeView.getStkCycle().serviceId; 
		int   stkSeq   = this.youTubeView.getStkCycle().stockSeq;
		SelectionStore.setSnapshot(youTubeView.getStkCycle());
		boolean isSuccess = false;
		// Only service ID 1 has an audio lookup. Any other service, a NoData result or an empty
		// URL ends in the no-information toast.
		if(servieID == 1) {
			STOCK_MP3_URL objSTOCK_MP3_URL = new STOCK_MP3_URL();
			objSTOCK_MP3_URL.ServiceID = (byte)servieID;
			objSTOCK_MP3_URL.StkSeq = stkSeq;
			RTStockNameInfo.GetStockMP3URL(objSTOCK_MP3_URL);
			if((objSTOCK_MP3_URL.NoData == false) && (objSTOCK_MP3_URL.MP3URL.length() > 0)) {
				String titleName = objSTOCK_MP3_URL.StockName + " " + objSTOCK_MP3_URL.StockID;
				// The player is created once and reused until mp3Handler or onPageTeardown closes
				// it.
				if (mp3Player == null)
					mp3Player = new AudioPlayerDialog(this.context, mp3Handler);
				mp3Player.preparePlayback(objSTOCK_MP3_URL.MP3URL, titleName, stockMarket, stockCategory);
				isSuccess = true;
			}
		}
		if(!isSuccess)
			GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
	}
	
	/**
	 * Receives audio player callbacks; 5001 shows an error text when arg1 is non-zero, then closes
	 * the player and drops it so the next request creates a new one.
	 */
	public Handler mp3Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 5001:	// playback finished or failed
				if(msg.arg1 != 0) {
					GradientToast.makeMessage(context, AudioPlayerDialog.errorText(msg.arg1), 0).show();
				}
				if(mp3Player != null) {
					mp3Player.close();
					mp3Player = null;
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
}
