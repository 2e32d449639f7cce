/*
 * Hosts the online payment page. On init it records the page size, builds a PayOnlineView and sets
 * up the title bar, then creates a static Handler through which PayOnline.sendMessage switches the
 * view among its sub-screens or leaves for another page. Other code can replace that handler with
 * setHandler, so later sendMessage calls then reach a different page's view.
 */
package com.syronex.ui.payonline;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class PayOnline extends BaseStockPage {
	
	/**
	 * Static so other screens can read the page size; SetBrightnessActivity sizes its slider from
	 * screenWidth, which stays 0 until this page has initialised.
	 */
	public static int screenWidth = 0, screenHeight = 0;	
	private PayOnlineView payView = null;
	private static Handler handler7 = null;
	
	ConfigSetter titleBar = null;
	
	@Override
	protected void onStockPageInit(int selectionIndex){
		screenWidth = getPageViewWidth();
		screenHeight = getPageViewHeight();

		showPayForm(getPageParams());
		
		// Created after showPayForm, so until here sendMessage reaches whatever handler was stored
		// earlier, or drops the message if none exists.
		handler7 = new Handler() {
    		@Override
            public void handleMessage(Message msg) {
    			// Only code 1 turns the title bar multiline; codes 2, 4 and 5 also hand msg.arg1
    			// to the view, and unknown codes fall through to the base handler.
    			switch(msg.what) {
    				case 1: //繳費頁面
                		if (titleBar != null) titleBar.setMultiline(true);
                		if (payView != null) payView.showPayOptions();
    					break;
    				case 2: //繳費刷卡
    					if (titleBar != null) titleBar.setMultiline(false);
    					if (payView != null) payView.showCardPayView(msg.arg1);
    					break;
    				case 3: //匯款資訊
    					if (titleBar != null) titleBar.setMultiline(false);
    					if (payView != null) payView.showBankTransferView();
    					break;
    				case 4: //繳款條碼
    					if (titleBar != null) titleBar.setMultiline(false);
    					if (payView != null) payView.showBarcodeView(msg.arg1);
    					break;
    				case 5: //電子發票
    					if (titleBar != null) titleBar.setMultiline(false);
    					if (payView != null) payView.showInvoiceView(msg.arg1);
    					break;
    				case 6://繳費超商指引
    					if (titleBar != null) titleBar.setMultiline(false);
    					if (payView != null) payView.showStoreGuideView();
    					break;		
    				// Codes 100 and 101 leave this page, passing a GridCell built from 34 as the
    				// target's parameters.
    				case 100:
    					navigateTo(33, new GridCell(34));
    					break;
    				case 101:
    					navigateTo(5, new GridCell(34));
    					break;
    			}
            	super.handleMessage(msg);
            }
    	};
	}
	
	@Override
	protected void onPageTeardown() {
		MenuConfig.reset();
	}
	
	@Override
	protected void onItemChanged(ItemInfo info){
		
	}	
	
	@Override
	protected boolean isNavigable() {
		return super.isNavigable();
	}
	
	private void showPayForm(GridCell selectedItem) {
		if (payView != null) payView = null;
		// With no selected item, payView stays null and the title bar is not configured.
		if (selectedItem == null) return;
		
		hidePage();
		
	    float fScaledFontSize = getScaledSize(18);
	    // Only row 1004 (the expired-login status MainView passes) builds the view with the flag set to true.
	    if (selectedItem.rowIndex == 1004) payView = new PayOnlineView(getPageContext(), fScaledFontSize, true);
	    else payView = new PayOnlineView(getPageContext(), fScaledFontSize, false);
		renderView(payView, new PayOnlineClickListener());	
		
		titleBar = getStockView();
		titleBar.setItem(new ItemInfo(0, "線上繳費"));
		titleBar.setDraggable(false);
		titleBar.setMultiline(true);
	}	
	
	@Override
	protected boolean onSelectionChanged(int selectionIndex, RecordInfo info){
		return false;
	}
	
	@Override
	protected void onSwitchPrepare(){
		super.onSwitchPrepare();
		if (payView != null) payView.queryPayList();
	}
	
	public static void sendMessage(int what, int key1, int key2, Object object) {
		// key1 and key2 travel as msg.arg1 and msg.arg2, and object travels as msg.obj.
		if (handler7 != null) handler7.sendMessage(handler7.obtainMessage(what, key1, key2, object));
	}
	
	public static void setHandler(Handler handler) {
		// Null is ignored, so this never clears the handler.
		if (handler != null) PayOnline.handler7 = handler;
	}
	
	@Override
	protected void onPageShown() {
		
	}
	
	@Override
	protected void onPageHidden() {
		
	}	
	
	private class PayOnlineClickListener implements ViewClickListener {
	    @Override
	    public void onViewClick(View view){
			payView.release();
		}
	}	
}
