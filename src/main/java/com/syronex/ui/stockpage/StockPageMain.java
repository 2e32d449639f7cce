/*
 * The main menu page. On init it builds a StockPageGrid sized to the page view and a static
 * handler that receives the 1001 messages the grid sends through postMessage. A record code of -2
 * shows a thank-you toast when no ad is ready, and code 30 is ignored. Any other code is stored in
 * SelectionStore and navigates to the page type MenuConfig maps it to, passing a GridCell of this
 * page's type.
 */
package com.syronex.ui.stockpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.app.main.MainActivity;
import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.ViewClickListener;

public class StockPageMain extends BaseStockPage {

	/**
	 * The handler is static, so the latest init wins. Until the first init, postMessage silently
	 * drops messages.
	 */
	private static Handler handler;

	private Context context;

	private StockPageGrid grid;

	private int startIndex = 0;
	private int endIndex = 0;

	@Override
	protected boolean onSelectionChanged(int position, RecordInfo info) {
		int itemID = info.getCode();

		if (itemID != 30) {
				SelectionStore.setIndex(itemID);
				navigateTo(MenuConfig.getPageType(itemID), new GridCell(getPageType()));
	    }
		return false;
	}

	@Override
	protected void onStockPageInit(int pageType) {
		GridCell pageState = getPageParams();
		setAutoRefresh(false);
		context = getPageContext();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001){
					if(msg.obj != null && ((RecordInfo)msg.obj).getCode() == -2){
						onExit();
					}else{
						onSelectionChanged(msg.arg1, (RecordInfo) msg.obj);
					}
					
				}
				super.handleMessage(msg);
			}
		};

		showPage();
		// Despite their names, startIndex and endIndex hold the page view's width and height,
		// which getStyleType passes to the grid.
		startIndex = this.getPageViewWidth();
		endIndex = this.getPageViewHeight();
		getStyleType();
		showAd();
		// A page opened with item id -2 shows the same thank-you as a grid item with code -2.
		if(pageState != null && pageState.itemId == -2){
			onExit();
		}
	}
	
	private void onExit(){
		try{
			boolean isAdReady = MainActivity.isAdReady();

			if(!isAdReady){
				GradientToast.makeMessage(context, "感謝贊助!!", 0).show();
			}
		}catch(Exception e){}
	}

	@Override
	protected void onPageShown() {
		
	}

	@Override
	protected void onPageHidden() {
		
	}

	@Override
	protected void onPageTeardown() {
		if (grid != null){
			grid.release();
			grid = null;
		}
	}

	@Override
	protected void onItemChanged(ItemInfo itemInfo) {
		
	}
	
	private void getStyleType(){
		grid = new StockPageGrid(getPageContext(),startIndex,endIndex);
		
		renderView(grid, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				// Clicking the grid view itself releases it and drops the reference, the same as
				// teardown does.
				if(grid == v){  
					grid.release();
					grid = null;
				}
			}
		});
	}
	
	public static void postMessage(int what, int arg1, int arg2, Object object) {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, object));
	}
}
