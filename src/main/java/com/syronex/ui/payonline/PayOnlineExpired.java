/*
 * Runs the payment page for users who must first be confirmed as members. Init stores the page
 * context statically, starts an asynchronous registration query, shows a loading dialog and fills
 * the selector menu; onResult records membership and calls dispatchRefreshDone. Members get a
 * PayOnlineView, and this page installs its own handler into PayOnline so PayOnline.sendMessage
 * drives this page's view. Others see a blocking alert and then a registration form, while a
 * handler installed into MemberShip reopens the payment view on message 1. Teardown drops both
 * static handlers, the pending query and the dialog.
 */
package com.syronex.ui.payonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.ap.login.AccountQueryTask;
import com.syronex.ap.login.AccountQueryTask.QueryCallback;
import com.syronex.ap.login.ApiResponse;
import com.syronex.ap.login.LoginFlow;
import com.syronex.ap.login.TaskNode;
import com.syronex.ap.login.UserProfile;
import com.syronex.config.MenuConfig;
import com.syronex.ui.common.AdIdReader;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.common.ServerConfigLoader.ServerConfig;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.membership.MemberRegisterView;
import com.syronex.ui.membership.MemberShip;
import com.syronex.ui.stockpage.BaseStockPage;

public class PayOnlineExpired extends BaseStockPage implements QueryCallback {

	public static int screenWidth = 0, screenHeight = 0;
	
	private MemberRegisterView memberForm = null;
	private PayOnlineView payForm = null;
	
	ConfigSetter titleBar = null;
	private AccountQueryTask request;
	/**
	 * Both handlers are static and built only when null, and each captures the page instance that
	 * built it; teardown nulls them so the next instance builds handlers bound to itself.
	 */
	private static Handler handler8 = null, memberHandler = null;
	
	private static StatusDialog progressDialog;
	/**
	 * Static, so the last known membership outlives a page instance; an unrecognised query result
	 * leaves the previous value in place.
	 */
	private static boolean isMember = false;
	/**
	 * Set at init and cleared at teardown; showLoading and both dialogs depend on it being set.
	 */
	private static Context appContext = null;
	
	@Override
	protected void onStockPageInit(int selectionIndex){
		screenWidth = getPageViewWidth();
		screenHeight = getPageViewHeight();
		
		appContext = getPageContext();
		
		titleBar = getStockView();
		titleBar.setItem(new ItemInfo(0, "線上繳費"));
		
		queryRegistration((byte) 3);			
        showLoading("會員資料確認中.....");
		getStart2();
	}
	
	private void onExit() {
    	if (handler8 == null) {
    		handler8 = new Handler() {
        		@Override
                public void handleMessage(Message msg) {
        			switch(msg.what) {
	        			case 1: //繳費頁面
	                		if (titleBar != null) titleBar.setMultiline(true);
	                		if (payForm != null) payForm.showPayOptions();
	    					break;
	    				case 2: //繳費刷卡
	    					if (titleBar != null) titleBar.setMultiline(false);
	    					if (payForm != null) payForm.showCardPayView(msg.arg1);
	    					break;
	    				case 3: //匯款資訊
	    					if (titleBar != null) titleBar.setMultiline(false);
	    					if (payForm != null) payForm.showBankTransferView();
	    					break;
	    				case 4: //繳款條碼
	    					if (titleBar != null) titleBar.setMultiline(false);
	    					if (payForm != null) payForm.showBarcodeView(msg.arg1);
	    					break;
	    				case 5: //電子發票
	    					if (titleBar != null) titleBar.setMultiline(false);
	    					if (payForm != null) payForm.showInvoiceView(msg.arg1);
	    					break;
	    				case 6://繳費超商指引
	    					if (titleBar != null) titleBar.setMultiline(false);
	    					if (payForm != null) payForm.showStoreGuideView();
	    					break;
	    				case 100:
	    					navigateTo(33, new GridCell(56));
	    					break;
	    				case 101:
	    					navigateTo(5, new GridCell(56));
	    					break;
        			}
                	super.handleMessage(msg);
                }
        	};
    	}
    	
    	// Routes PayOnline.sendMessage to this page, so codes 1 to 6 switch payForm and codes 100
    	// and 101 navigate with a GridCell of 56.
    	PayOnline.setHandler(handler8);
    }
    
    private void getStyleType() {
    	if (memberHandler == null) {
    		memberHandler = new Handler() {
	    		@Override
	            public void handleMessage(Message msg) {
	    			switch(msg.what) {
	    				case 1:	//有登入
	    					isMember = true;
	    					// Re-running dispatchRefreshDone with isMember now true installs the
	    					// payment handler and replaces the registration form with the payment
	    					// view.
	    					dispatchRefreshDone();
	    					break;
	    				case 2: //未登入 回menu
	    					navigateTo(1, new GridCell(56));
	    					break;
	    			}
	    					
	            	super.handleMessage(msg);
	            }
	    	};
    	}
		
		MemberShip.setHandler(memberHandler);
    }
	
	@Override
	protected void onPageTeardown() {
		if (handler8 != null) handler8 = null;
		if (memberHandler != null) memberHandler = null;
		if (request != null) request.cancel(true);
		if (progressDialog != null) {
			progressDialog.hide2();
			progressDialog = null;
		}
		appContext = null;
	}
	
	@Override
	protected boolean onSelectionChanged(int selectionIndex, RecordInfo info){
		int selectedIndex = 0;
		int code = info.getCode();
		// Code 22 is ignored; any other code is saved in SelectionStore and mapped by MenuConfig
		// to a page type, passing this page's type as the parameter. Returns false in every case.
		if (code != 22) {
			selectedIndex = code;
			SelectionStore.setIndex(selectedIndex);
			navigateTo(MenuConfig.getPageType(selectedIndex), new GridCell(getPageType()));
		}
		
		return false;
	}
	
	@Override
	protected void onItemChanged(ItemInfo info){	
		
	}	
	
	@Override
	protected boolean isNavigable() {
		return super.isNavigable();
	}
	
	private void getSelectedIndex2() {	
		if (payForm != null) payForm = null;
		if (memberForm != null) memberForm = null;
		float fScaledFontSize = getScaledSize(18);
		
		// Chooses between the payment view and the registration form, both using the same scaled
		// font; the form starts at step 2 and fills the page size captured at init.
		if (isMember) {			
			payForm = new PayOnlineView(appContext, fScaledFontSize, false);	
			renderView(payForm, new PayFormClickListener());
			
			titleBar.setItem(new ItemInfo(0, "線上繳費"));
			titleBar.setDraggable(false);
			titleBar.setMultiline(true);
		}
		else {
			memberForm = new MemberRegisterView(appContext, fScaledFontSize, false);
			memberForm.setLayoutSize(screenWidth, screenHeight);
			memberForm.showStep(2);
			renderView(memberForm, new MemberFormClickListener());	
			
			// setup title-bar
			titleBar.setItem(new ItemInfo(0, "會員註冊"));
			titleBar.setDraggable(false);
		}
	}
	
	@Override
	protected void onSwitchPrepare(){
		super.onSwitchPrepare();
		
		if (payForm != null) payForm.queryPayList();
	}
	
	private void getStart2() {
		ListDataSource selector = getSelector();
		if (selector != null) {
			selector.setItems(MenuConfig.getHomeButtons());
			selector.setItems(MenuConfig.getButtons(22));
		}
	}
	
	private void queryRegistration(final byte memberStyleType) {
		final String SPName = "/Atom/TouchRegQuery.asp";
    	
		ServerConfigLoader.loadEndpoints(getPageContext(), getHostContext(), false);	
    	ServerConfig serverConfig = ServerConfigLoader.getServerConfig();
    	
    	String androidId = "";
		try{
			// If reading ANDROID_ID throws a SecurityException, the id stays an empty string.
			androidId = Settings.Secure.getString(getPageContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		catch (SecurityException e){		
		
		}
		
		String token = new String("");
		  
		if (request != null) request.cancel(true);
		request = new AccountQueryTask(this);
		UserProfile profile = LoginFlow.create(memberStyleType);
		// When LoginFlow returns no profile, no query starts and onResult is not reached from this
		// call.
		if (profile != null) {
			if (memberStyleType == 3) {
				profile.initialize(null, memberStyleType, AppInfo.getMaxRetryCount(),
	        			serverConfig.remoteIp, SPName, androidId);
			}
			
			// The assignment sits inside the test: token takes the stored token, and only when it
			// is null is AdIdReader.getAdId consulted; an InterruptedException leaves the profile
			// token unset.
			if ((token = profile.getToken()) == null) {
				AdIdReader reader = new AdIdReader(getPageContext());
				try {
					token = reader.getAdId();
					profile.setToken(token);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if (profile.getNickname() == null) {				
				// A missing nickname is filled from AppUtil.getDeviceId2 using the static page
				// context.
				profile.setNickname(AppUtil.getDeviceId2(appContext));
			}
			
			request.startQuery(profile);
		}
    }
	
	@Override
	public void onResult(AccountQueryTask async, TaskNode taskNode, ApiResponse response) {
		byte returnCode = response.getCode();
		String param = response.getValue();
    	
		// A response with no value is handled like any other unrecognised value.
		if (param == null) param = "";
		// Only return code 3 is handled; "1" or "0" sets membership, and any other value keeps the
		// previous isMember before the dialog is hidden and the flow continues.
		if (returnCode == 3) { //Query registration
	    	if (param.compareTo("1") == 0) {						
	    		isMember = true;
	    	}
			else if (param.compareTo("0") == 0) {
				isMember = false;
			}
			
			if (progressDialog != null) {
				progressDialog.hide2();
			}

			
			dispatchRefreshDone();
    	}
    }	
    
    public static void showLoading(String message) {
		if (progressDialog != null) {
			progressDialog = null;
		}
		
    	// Relies on appContext, so it must follow onStockPageInit; the dialog is kept statically
    	// so teardown and onResult can hide it.
    	progressDialog = new StatusDialog(appContext, message);
		progressDialog.show2();
	}
	
	private void dispatchBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle("線上繳費");
    	// The alert cannot be dismissed with back, so the button is the only way forward; it
    	// builds the registration form before closing the dialog.
    	builder.setMessage("您尚未註冊為會員，必須先成為會員後方能進行繳費。")
    	.setCancelable(false)
    	.setPositiveButton("確定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    			getSelectedIndex2();
    			dialog.cancel();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
	}
	
	private void dispatchRefreshDone() {
		// Members get the payment handler and view at once; others get the MemberShip handler
		// first so a later membership message can come back here, then the alert.
		if (isMember) {	
			onExit();
			getSelectedIndex2();	
		}
		else {
			getStyleType();
			dispatchBack();
		}
    }
	
	@Override
	protected void onPageShown() {
		
	}
	
	@Override
	protected void onPageHidden() {
		
	}	
	
	private class PayFormClickListener implements ViewClickListener {
	    @Override
	    public void onViewClick(View view){
			if (payForm != null) payForm.release();
		}
	}
	
	private class MemberFormClickListener implements ViewClickListener {
	    @Override
	    public void onViewClick(View view){
			if (memberForm != null) memberForm.cancelCountdown();
		}
	}
}
