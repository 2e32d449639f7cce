/*
 * Hosts an OrderPanel inside a stock page and drives which trading function it shows. On init it
 * picks page parameters (fresh, restored once from the static saved copy, or default), builds and
 * sizes the panel, then onExit turns the incoming page info or the current selection snapshot into
 * a Message whose arg1 is a function code for switchFunction. onItemChanged opens a grouped menu
 * dialog; its layout depends on which broker accounts exist and on accountManager.flagN. The group
 * and child click listeners check accounts, move the "  √" mark and switch function. menuHandler
 * receives panel messages 1000 to 1003 and navigates away or to a filtered picker page.
 * groupIndex, childIndex and currentFunction are shared by the menu builder and both listeners.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.GroupListView;
import com.syronex.ui.database.GroupListView.ChildItem;
import com.syronex.ui.database.GroupListView.GroupItem;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.Vector;

public class Order extends BaseStockPage {

	/**
	 * Result of getSelectedIndex2; getStyleType uses it, together with accountManager.flagN, to
	 * choose one of four menu builders.
	 */
	public enum OrderScope
	{
		ENTRUST_ONLY,
		SINOPAC_ONLY,
		ALL,
	}
	
	/**
	 * Index of the group whose depth is 60 in the menu built last. Each builder sets it: 6 in the
	 * 9-group menus, 10 in the 13-group menus and 3 in the 6-group menu.
	 */
	int accountGroupIndex;
	/**
	 * Refilled by accountManager.fillAccounts every time the menu opens, so it reflects the
	 * accounts at that moment.
	 */
	Vector<AccountInfo> brokerAccounts;
	/**
	 * Parallel to childItems: childItems[g] is null exactly when menuItems[g].indicatorType is 0,
	 * and such a group carries its function code in depth.
	 */
	GroupItem[] menuItems;
	GroupListView menuList;
	ChildItem[][] childItems;
	AlertDialog dialog;
	/**
	 * groupIndex and childIndex locate the check mark. onExit and selectItem may set them to any
	 * value, so getStyleType clamps them before use.
	 */
	int groupIndex;
	int childIndex;
	Context context;
	
	OrderPanel orderController;
	/**
	 * Function code now active in the panel, using the same numbers as group depth and child level
	 * (for example 0, 30, 60, 1100).
	 */
	int currentFunction;
	/**
	 * Static so the pair survives across page instances: an init where hostAllowsPage is true
	 * stores its params here, and the next init where it is false consumes them once and clears
	 * both.
	 */
	public static boolean restoreSavedPage;
	public static GridCell savedPageInfo;
	/**
	 * Page params chosen by onStockPageInit. onExit reads columnIndex and payload from it, and
	 * menuHandler case 1000 reads it to pick the exit target.
	 */
	GridCell pageInfo2;
	
	/**
	 * Only resets fields. The panel and menu arrays are created later, in onStockPageInit and
	 * getStyleType, and methods that touch them rely on that order.
	 */
	public Order() {
		menuItems = null;
		menuList = null;
		childItems = null;
		dialog = null;
		groupIndex = 0;
		childIndex = 0;
		accountGroupIndex = 0;
		brokerAccounts = new Vector<AccountInfo>();
		context = null;
		orderController = null;
		currentFunction = 0;
		pageInfo2 = null;
	}
	
	/**
	 * Only logs. The panel keeps its view and accounts here; onPageTeardown is where they are
	 * released.
	 */
	@Override
	protected void onPageHidden() {
		AppLog.logDebug("Order", "[onBackground]");
		
	}
	
	/**
	 * Opens the page type MenuConfig maps to the chosen code, passing this page's type as the
	 * origin, and records the code in SelectionStore for the next page to read.
	 */
	@Override
	protected boolean onSelectionChanged(int index, RecordInfo record) 
	{
		int stockId = record.getCode();
		navigateTo(MenuConfig.getPageType(stockId), new GridCell(getPageType()));
		
		SelectionStore.setIndex(stockId);
		return false;
	}
	/**
	 * Chooses params in one of three ways. When the host allows the page, the params are saved
	 * statically and the flag is set. When it does not but a saved copy exists, that copy is
	 * reused once and the flag cleared. Otherwise fresh params are read. The flag is passed to
	 * OrderPanel after the branch, so it is true only in the first case.
	 */
	@Override
	protected void onStockPageInit(int id) {
		AppLog.logDebug("Order", "Order");
		GridCell pageInfo;
		if(hostAllowsPage())
		{
			restoreSavedPage = true;
			// Both fields get the same object, so a later change through pageInfo2 is visible
			// through savedPageInfo until the restore clears it.
			pageInfo2 = (pageInfo = getPageParams());
			savedPageInfo = pageInfo;
		}
		else if(restoreSavedPage) 
		{
			pageInfo2 = pageInfo = savedPageInfo;
			savedPageInfo = null;
			restoreSavedPage = false;
		}
		else
		{
			pageInfo2 = pageInfo = getPageParams();
		}
		
		context = getPageContext();
	
		hidePage();
		orderController = new OrderPanel(context, getStockView(), this, restoreSavedPage);

		orderController.setTextSizes(getScaledSize(18), getScaledSize(18), getScaledSize(19), getScaledSize(19), getScaledSize(19),
				getScaledSize(18), getScaledSize(18), getScaledSize(18), getScaledSize(18), getScaledSize(13));
		
		orderController.setLayoutSize(getPageViewWidth(), getPageViewHeight());
		
		// onExit chooses and switches the function, so refreshTitle must run after it to show the
		// chosen function's title.
		onExit();
		
		orderController.refreshTitle();
	}
	
	/**
	 * Decides the first function, checking in this order: a columnIndex of 1 in the params opens
	 * function 1 with the payload; page type 85 keeps the panel's current function; a ready
	 * selection snapshot derives the function from its service id; anything else keeps the current
	 * function. arg2 is set to 103 only when an instrument was handed to the panel through
	 * setOrderParams.
	 */
	private void onExit(){
		orderController.setHandlerClick(menuHandler);
		Message msg = new Message();

		AppLog.forceError("Order", "[getCommandBarID]" + SelectionStore.getIndex());
		AppLog.forceError("Order", "[getPageID]" + getPageType());
		
		// If pageInfo2 is null or a lookup throws, the empty catch swallows it and switchFunction
		// still runs with whatever arg1 was set so far, 0 if none.
		try {
		
			if(pageInfo2.columnIndex == 1)
			{
				currentFunction = 1;
				msg.arg1 = currentFunction;
				msg.obj = pageInfo2.payload;
			}
			else if(getPageType() == 85)
			{
				currentFunction = orderController.getCurrentFunction();
				msg.arg1 = currentFunction;
			}
			else if(SelectionStore.isReady())
			{
				AppLog.logDebug("Order", "getParameterData");
				DisplayState displayState = new DisplayState();
				SelectionStore.copySnapshotTo(displayState);
				int stockCode = displayState.serviceId;
				int seq = displayState.stockSeq;
				
				// Service 1: only markets 1, 2 and 5 are examined. For another market, msg.arg1
				// keeps its default 0 and no instrument is set on the panel.
				if(stockCode == 1) {
					STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
					groupInfo.ServiceID = 1;
					groupInfo.StkSeq = seq;
					
					RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);
					
					short marketId = groupInfo.MarketID;
					AppLog.logDebug("Order", "STOCK");
					if(marketId == 1 || marketId == 2|| marketId == 5)
					{
						STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
						stockInfo.ServiceID = 1;
						stockInfo.StockSeq = seq;
						RTStockNameInfo.GetStockNameInfo(stockInfo);
						byte stockAttrib = stockInfo.StockName.StockAttrib;
						
						// The same ten attribute values gate onPageResult and the ATTRIBUTE filter
						// in menuHandler case 1001, so changing one list means changing all three.
						if(stockInfo.StockName.StockAttrib == 1 || stockInfo.StockName.StockAttrib == 5 ||
								stockInfo.StockName.StockAttrib == 10 || stockInfo.StockName.StockAttrib == 6 ||
								stockInfo.StockName.StockAttrib == 4  || stockInfo.StockName.StockAttrib == 9 ||
								stockInfo.StockName.StockAttrib == 3 || stockInfo.StockName.StockAttrib == 8 ||
								stockInfo.StockName.StockAttrib == 11 || stockInfo.StockName.StockAttrib == 20)
						{
							msg.arg1 = 0;
							msg.arg2 = 103; 
							
							// The last argument, -1, means no order side; only the service-2
							// branch passes a side.
							orderController.setOrderParams(stockCode, marketId, seq, stockAttrib, -1);
							
							// With no usable stock account the panel falls back to its current
							// function. If that is 30, the mark goes to group 3, child 0, so the
							// next menu shows that group checked.
							if(orderController.getStkActiveAccount()==-1){									
								
								GradientToast.makeMessage(context, "目前無可用之證券帳號", 1).show();
								currentFunction = orderController.getCurrentFunction();
								msg.arg1 = currentFunction;
								
								if(currentFunction == 30){
									groupIndex = 3;
									childIndex = 0;
								}
							}
						}
						else{// 其他類別的股票，停留在上次的功能
							currentFunction = orderController.getCurrentFunction();
							msg.arg1 = currentFunction;
						}
						
					}
				}
				else if(stockCode == 6)
				{
					STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
					groupInfo.ServiceID = 6;
					groupInfo.StkSeq = seq;
					
					RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);
					
					short marketId = groupInfo.MarketID;
					AppLog.logDebug("Order", "FUTURE");
					// arg1 is set to 30 before the account check, so only a missing account
					// overrides it with the current function.
					msg.arg1 = 30;
					msg.arg2 = 103;
					orderController.setOrderParams(stockCode, marketId, seq, -1, -1);
					
					if(orderController.getFutActiveAccount()==-1){									
						
						GradientToast.makeMessage(context, "目前無可用之期權帳號", 1).show();
						currentFunction = orderController.getCurrentFunction();
						msg.arg1 = currentFunction;
					}
					else{
						// On success the mark goes to group 3 to match function 30.
						groupIndex = 3;
						childIndex = 0;
					}
				}
				else if(stockCode == 2)
				{
					// Maps optionCp to the side passed to setOrderParams: 1 gives 0, 2 gives 1,
					// and any other value gives -1. For example, optionCp 2 passes side 1.
					int bs = displayState.optionCp;
					int orderSide = -1;
					if(bs==1)
						orderSide = 0;
					else if(bs==2)
						orderSide = 1;
					STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
					groupInfo.ServiceID = 2;
					groupInfo.StkSeq = seq;
					
					RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);
					
					short marketId = groupInfo.MarketID;
					msg.arg1 = 30;
					msg.arg2 = 103;
					
					orderController.setOrderParams(stockCode, marketId, seq, -1, orderSide);
					
					if(orderController.getFutActiveAccount()==-1){									
						
						GradientToast.makeMessage(context, "目前無可用之期權帳號", 1).show();
						currentFunction = orderController.getCurrentFunction();
						msg.arg1 = currentFunction;
					}
					else{
						groupIndex = 3;
						childIndex = 0;
					}
				}
				else{
					currentFunction = orderController.getCurrentFunction();
					msg.arg1 = currentFunction;
				}
			}
			else
			{
				currentFunction = orderController.getCurrentFunction();
				msg.arg1 = currentFunction;
			}
		}catch(Exception e){}
		
		// Runs after the try block even if it threw, so the panel always gets a switch request.
		orderController.switchFunction(msg);
		
		// The callback makes the same two release calls as onPageTeardown, without removing the
		// StockService handler.
		renderView(orderController ,new ViewClickListener(){
			@Override
			public void onViewClick(View v){
				AppLog.logDebug("Order", "Order Destroy");
				orderController.releaseCurrentView();
				orderController.resetAccountState();
			}
		});
	}
	
	/**
	 * Handles a picked instrument. A null bundle, or a zero ServiceID or StockSeq, is ignored.
	 * Service 1 passes only for markets 1, 2 and 5 and the ten accepted attributes, and sends kind
	 * 1. Service 6 sends kind 2. Services 10, 11, 9 and 3 send kind 3.
	 */
	@Override
	protected void onPageResult(int resultCode, int resultSource, Bundle resultData) 
	{
		AppLog.logDebug("Order", "[onResult]");
		
		if(resultData == null) return;
		
		int serviceId = resultData.getInt("ServiceID");
		int stockId = resultData.getInt("StockSeq");
		int nationTypeIdx = resultData.getInt("stockCategory");
		if(serviceId == 0 || stockId == 0)
			return;
		
		if(serviceId == 1)
		{
			STOCK_GROUP_INFO gInfo = new STOCK_GROUP_INFO();
			gInfo.ServiceID = 1;
			gInfo.StkSeq = stockId;
			
			RTStockNameInfo.GetGroupSeqInfoByStkSeq(gInfo);
			
			short marketId = gInfo.MarketID;	
			
			// A stock from any other market is dropped without notice.
			if(marketId == 1 || marketId == 2|| marketId == 5)
			{
				STOCK_NAME_INFO sInfo = new STOCK_NAME_INFO();
				sInfo.ServiceID = 1;
				sInfo.StockSeq = stockId;
				RTStockNameInfo.GetStockNameInfo(sInfo);
				
				if(sInfo.StockName.StockAttrib != 1 && sInfo.StockName.StockAttrib != 5&& sInfo.StockName.StockAttrib != 10 && sInfo.StockName.StockAttrib != 6&&
						sInfo.StockName.StockAttrib != 4 && sInfo.StockName.StockAttrib != 9 && sInfo.StockName.StockAttrib != 3&& sInfo.StockName.StockAttrib != 8 && 
						sInfo.StockName.StockAttrib != 11 && sInfo.StockName.StockAttrib != 20)
				{
					return;
				}
				orderController.notifyView(1, stockId, nationTypeIdx, 0);	
			}
		}
		else if(serviceId == 6)
		{
			orderController.notifyView(2, stockId, nationTypeIdx, 0);						
		}
		else if(serviceId == 10 || serviceId == 11 || serviceId == 9 || serviceId == 3)
		{
			// isCoins is 1 only for services 11 and 3. For example, service 9 sends notifyView(3,
			// id, category, 0), while service 3 sends notifyView(3, id, category, 1).
			int isCoins = 0;
			if( !(serviceId == 10 || serviceId == 9)  )
			{
				if(serviceId == 11 || serviceId == 3)
				{
					isCoins = 1;					
				}
			}
			orderController.notifyView(3, stockId, nationTypeIdx, isCoins);
		}
	}

	/**
	 * After releasing the view and accounts, the panel's handler id is removed from StockService
	 * so it receives no further messages.
	 */
	@Override
	protected void onPageTeardown() {
		
		AppLog.logDebug("Order", "[onDestroy]");
		orderController.releaseCurrentView();
		orderController.resetAccountState();		
		StockService.RemoveHandler(orderController.handlerId);
	}

	/**
	 * Any item change opens the function menu; the item itself is not read.
	 */
	@Override
	protected void onItemChanged(ItemInfo item) {
		
		getStyleType();
	}
    
	/**
	 * The dialog is shown before its content exists, and the content is then placed straight into
	 * its window with setContentView. The menu arrays are rebuilt from scratch on every call, so
	 * earlier "  √" suffixes do not carry over. The mark position is then clamped and applied, and
	 * an expandable group holding the mark is opened.
	 */
	private void getStyleType(){
		AlertDialog.Builder builder  = new AlertDialog.Builder(getPageContext());
		dialog = builder.create();
		dialog.show();
		
		final AlertDialog alertDialog = dialog;
		
		Window window = alertDialog.getWindow();
		
		final QuestionDialogView questionDialogView = new QuestionDialogView(getPageContext());
		
		// ENTRUST_ONLY gives the 6-group menu. The middle scope gives 13 groups when flagN is set
		// and 9 otherwise, each with two children under group 2. ALL gives 13 groups with flagN
		// set and 9 otherwise, each with five children under group 2.
		OrderScope scope = getSelectedIndex2();
		
		if(scope == OrderScope.ENTRUST_ONLY)
			dispatchPdf();
		else if(scope == OrderScope.SINOPAC_ONLY)
		{
			if(orderController.accountManager.flagN)
				dispatchSearch();
			else
				dispatchRefreshDone();
		}
		else
		{
			if(orderController.accountManager.flagN)
				dispatchBack();
			else
				getStart2();
		}
				
		
		questionDialogView.setMenuTitle("功能選擇");
		questionDialogView.setTitleTextSize(0,(int) getScaledSize(25));


		// The list is built before the mark is placed; setData further down pushes the marked
		// titles and children into it.
		menuList = new GroupListView(context, null, menuItems, childItems);
		menuList.setOnChildClickListener(childClickListener);
		menuList.setOnGroupClickListener(groupClickListener);
		menuList.setGroupIndicator(null);
		menuList.setBackgroundColor(0xFF000000);

		questionDialogView.setPositiveBtnText("取消");
		questionDialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				alertDialog.dismiss();
			}				
		});

		questionDialogView.setView(menuList);
		questionDialogView.onBackPressed();
		
		window.setContentView(questionDialogView);
		

		currentFunction = orderController.getCurrentFunction();
		// The account-management function has no child, so the mark goes to the group the builder
		// recorded in accountGroupIndex.
		if(currentFunction==60)
		{
			groupIndex = accountGroupIndex;
			childIndex = 0;
		}
		
		// Resets to 0, 0 when the saved position does not exist in the menu just built. For
		// example, groupIndex 2 and childIndex 4 from a 5-child layout, opened against a 2-child
		// group 2, become 0, 0. childIndex is not checked for a group without children.
		if(groupIndex >= menuItems.length || (menuItems[groupIndex].indicatorType != 0 && childIndex >= childItems[groupIndex].length)){
			groupIndex = 0;
			childIndex = 0;
		}
		// A group with no children carries the mark in its title; otherwise the selected child
		// carries it. The click listeners strip the same "  √" suffix with replace.
		if(menuItems[groupIndex].indicatorType == 0)
			menuItems[groupIndex].title += "  √";
		else{
			childItems[groupIndex][childIndex].selected = true;
			childItems[groupIndex][childIndex].text += "  √";
		}
		
		menuList.setData(menuItems, childItems);
		
		if(1 == menuItems[groupIndex].indicatorType){
			menuList.expandGroup(groupIndex);
		}
	}
	
	/**
	 * Only stores the position; it is validated against the current menu the next time
	 * getStyleType runs.
	 */
	public void selectItem(int groupIndex, int childIndex){
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}
	
	/**
	 * Registered on the panel by onExit through setHandlerClick. Case 1000 leaves the function.
	 * Cases 1001 to 1003 open page 73 through navigateToWithFlag(4, ..., 2), each with a MODE and
	 * optional filter arrays in the bundle.
	 */
	Handler menuHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			Bundle args;
			short[] spareMarket = new short[]{5};
			short[] spareCountry = new short[]{1};
			
			switch(msg.what) {
			case 1000:{
				orderController.releaseCurrentView();
				// Page type 85 returns to the item id stored in its params, or to page 76 if there
				// are none. A columnIndex of 1 also goes to 76, and every other case only calls
				// notifyPageReady.
				if(getPageType() == 85)
				{
					GridCell param = (GridCell)getPageParams();
					if(param != null)
						navigateTo(param.itemId, new GridCell(getPageType()));
					else
						navigateTo(76, null);
				}
				else if(pageInfo2 != null && pageInfo2.columnIndex == 1)
					navigateTo(76, null);
				else
					notifyPageReady(); 
				break;
			}
				
			case 1001:{
				
				args = new Bundle();
				args.putInt("MODE", 3);

				short[] country = new short[]{1};
				// Markets 4 and 253 are included beyond those onExit accepts. The attribute list
				// holds the same ten values onExit and onPageResult check.
				short[] market = new short[]{1,2,4,5, 253};
				short[] attribute = new short[]{1,9,3,4,5,6,8,10,11, 20};
				
				args.putShortArray("COUNTRY", country);
				args.putShortArray("MARKET", market);
				args.putShortArray("ATTRIBUTE", attribute);

				GridCell pageInfo = new GridCell(73, 0, 0, 0, args);
				navigateToWithFlag(4, pageInfo, 2);

				break;
			}
			case 1002: {
				
				args = new Bundle();
				args.putInt("MODE", 1);

				short[] country = new short[]{1};
				short[] market = new short[]{3};
				short[] attribute = new short[]{7};
				
				args.putShortArray("COUNTRY", country);
				args.putShortArray("MARKET", market);
				args.putShortArray("ATTRIBUTE", attribute);

				GridCell pageInfo = new GridCell(73, 0, 0, 0, args);
				navigateToWithFlag(4, pageInfo, 2);

				break;
			}
			case 1003:{
				args = new Bundle();
				
				// arg1 0 selects MODE 24, and any other value selects MODE 25.
				if(msg.arg1==0)
				{
					args.putInt("MODE", 24);
				}
				else
				{
					args.putInt("MODE", 25);
				}
					
				GridCell pageInfo = new GridCell(73, 0, 0, 0, args);
				navigateToWithFlag(4, pageInfo, 2);
				break;
			}
			}
			
			// Reached for every message, including unknown codes that no case matches.
			super.handleMessage(msg);
		}
	};
	
	private ExpandableListView.OnGroupClickListener groupClickListener = new 
			ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			
			AppLog.forceWarning("Order", "[Group]" + groupPosition);
			// The account check runs before anything else; expandable groups are checked only for
			// any account. On failure the dialog closes and the click is not consumed.
			if(!setCommandBarVisibility(1 == menuItems[groupPosition].indicatorType ? -1 : menuItems[groupPosition].depth)){
				dialog.dismiss();
				return false;
			}
        	
        	// Returning false lets ExpandableListView expand or collapse the group as it does by
        	// default.
        	if(1 == menuItems[groupPosition].indicatorType)
				return false;
        	else if(menuItems[groupPosition].depth ==  currentFunction){
        		return true;       		
        	}
			// 還原前一個群組的選取狀態
			if(menuItems[groupIndex].indicatorType == 0)
				menuItems[groupIndex].title = menuItems[groupIndex].title.replace("  √", "");
			else{
				childItems[groupIndex][childIndex].selected = false;
				childItems[groupIndex][childIndex].text = childItems[groupIndex][childIndex].text.replace("  √", "");
			}
        	// 標記現選取的群組
			menuItems[groupPosition].title += "  √";
        	
			groupIndex = groupPosition;
			childIndex = 0;
			menuList.setData(menuItems, childItems);
        	
			Message msg = new Message();
			// For a group without children, its depth is the function code.
			msg.arg1 = menuItems[groupPosition].depth;
					
			// The old view is released, accounts are refreshed, the function is switched and the
			// title updated, in that order, and the dialog closes afterwards.
			orderController.releaseCurrentView();
			orderController.refreshAccounts();
			orderController.switchFunction(msg);
			orderController.refreshTitle();
			
			dialog.dismiss();
			
			return true;
		}		
	};
	
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			// The child's level is both the account-check key and the function code sent to the
			// panel.
			int childLevel = childItems[groupPosition][childPosition].level;
			if(!setCommandBarVisibility(childLevel)){
				dialog.dismiss();
				return false;
			}
			else if(childLevel == currentFunction){	// 按下現在的功能
				dialog.dismiss();
				return false;
			}
			
			if(menuItems[groupIndex].indicatorType == 0)
				menuItems[groupIndex].title = menuItems[groupIndex].title.replace("  √", "");
			else{
				childItems[groupIndex][childIndex].selected = false;
				childItems[groupIndex][childIndex].text = childItems[groupIndex][childIndex].text.replace("  √", "");
			}
			
			childItems[groupPosition][childPosition].selected = true;
			childItems[groupPosition][childPosition].text += "  √";

			groupIndex = groupPosition;
			childIndex = childPosition;
			menuList.setData(menuItems, childItems);			
			
			Message msg = new Message();
			msg.arg1 = childLevel;
			
			orderController.releaseCurrentView();
			orderController.refreshAccounts();
			orderController.switchFunction(msg);
			orderController.refreshTitle();
			
			dialog.dismiss();
			// Returns false on every path, including after a successful switch.
			return false;
		}
	};
	
	/**
	 * Counts accounts by parsed brokerId. The entrust stock id counts in one bucket, and either of
	 * the other two broker constants counts in the second. Both buckets non-empty, or both empty,
	 * gives ALL; only the first gives ENTRUST_ONLY; only the second gives the middle value. For
	 * example, two entrust accounts give ENTRUST_ONLY. Other broker ids count in neither bucket,
	 * and a non-numeric brokerId makes parseInt throw out of this method.
	 */
	private OrderScope getSelectedIndex2()
	{
		int sinopacCount = 0;
		int entrustCount = 0;
		
		OrderScope selectedIndex;
		orderController.accountManager.fillAccounts(brokerAccounts);
		
		if(brokerAccounts.size() > 0){
			for(int i=0; i<brokerAccounts.size(); i++){
				if(Integer.parseInt(brokerAccounts.get(i).brokerId) == PubsDef.BROKER_SEQ_ID_ENTRUST_STOCK)
					entrustCount++;
				else if(Integer.parseInt(brokerAccounts.get(i).brokerId) == PubsDef.BROKER_SEQ_ID_SINOPAC_STOCK
						|| Integer.parseInt(brokerAccounts.get(i).brokerId) == PubsDef.BROKER_SEQ_ID_SINOPAC_FUTURES)
					sinopacCount++;
				
			}			
			selectedIndex = OrderScope.ALL;
		}else{
			selectedIndex = OrderScope.ALL;
		}
		
		if(entrustCount > 0 && sinopacCount > 0){
			selectedIndex = OrderScope.ALL;
		}else if(entrustCount > 0 && sinopacCount == 0){
			selectedIndex = OrderScope.ENTRUST_ONLY;
		}else if(entrustCount == 0 && sinopacCount > 0){
			selectedIndex = OrderScope.SINOPAC_ONLY;
		}
		
		return selectedIndex;
	}

	/**
	 * Returns true when the requested level may open. Every level first needs loadStockAccounts to
	 * be non-zero; stock, foreign and futures levels then also need their own loader to be
	 * non-zero. Each failure shows a toast and returns false.
	 */
	private boolean setCommandBarVisibility(int nLevel)
	{
		if(orderController.loadStockAccounts() == 0){	//無帳號			
			
			GradientToast.makeMessage(context, "目前無可用之帳號", 1).show();
			
			return false;
		}
		
		switch(nLevel)
		{
		case 0:		//證券下單
		case 10:	//證券-委託查詢
		case 11:	//證券-成交查詢
		case 20:	//證券-庫存
		case 21:	//證券-對帳單
		case 22:	//證券-維持率
		case 23:	//證券-未實現損益
		case 24:	//證券-當日已實現損益
			if(orderController.loadTradeAccounts() == 0)
			{
				GradientToast.makeMessage(context, "目前無可用之證券帳號", 1).show();
				return false;
			}
			break;
		case 1100:	//複委託-委託下單
		case 1101:	//複委託-委託查詢
		case 1102:	//複委託-成交查詢
		case 1103:	//複委託-庫存
		case 1104:	//複委託-對帳單
		case 1105:	//複委託-帳戶餘額
		case 1106:	//美股GTC(長效單)查詢
		case 1107:	//複委託-出金查詢
		case 1108:	//複委託-歷史委託
		case 1109:	//複委託-歷史成交
		{
			int DeriStat = orderController.loadAccountsForOrder();
			if(DeriStat == 0)
			{
				GradientToast.makeMessage(context, "目前無可用之複委託帳號", 1).show();
				return false;
			}			
		}
			break;
		case 30:	//期權下單
		case 40:	//期權-委託查詢
		case 41:	//期權-成交查詢
		case 50:	//期權-未平倉
		case 51:	//期權-財務查詢
			if(orderController.loadFutureAccounts()==0)
			{
				GradientToast.makeMessage(context, "目前無可用之期權帳號", 1).show();
				return false;
			}
			break;
		// Levels not listed, such as 60, 70, 80 and the -1 sent for expandable groups, need only
		// the first check.
		default:
			return true;
			
		}		
		
		return true;
	}
	
	/**
	 * Nine-group menu with five children under group 2. Only groups without children get a depth,
	 * and accountGroupIndex becomes 6.
	 */
	private void getStart2(){
		menuItems = new GroupItem[9];
		for(int i=0; i<9; i++)
			menuItems[i] = new GroupItem();
		
		// 利用群組項目的indicatorType鍵值來判斷是否不展開子項目。
		// 若不展開，設置indicatorType為0，接著設置它的title與depth即可。
		// 若要展開才擁有子項目，設置indicatorType為1，接著設置它的title即可。
		menuItems[0].title = "證券下單";
		menuItems[0].indicatorType = 0;
		menuItems[0].depth = 0;
		
		menuItems[1].title = "證券回報";
		menuItems[1].indicatorType = 1;			
		
		menuItems[2].title = "證券帳務";
		menuItems[2].indicatorType = 1;
		
		menuItems[3].title = "期權下單";
		menuItems[3].indicatorType = 0;
		menuItems[3].depth = 30;
		
		menuItems[4].title = "期權回報";
		menuItems[4].indicatorType = 1;
				
		menuItems[5].title = "期權帳務";
		menuItems[5].indicatorType = 1;
		
		menuItems[6].indicatorType = 0;
		menuItems[6].title = "帳戶管理";
		menuItems[6].depth = 60;
		
		accountGroupIndex = 6;
		menuItems[7].indicatorType = 0;
		menuItems[7].title = "憑證管理";
		menuItems[7].depth = 70;
		
		menuItems[8].indicatorType = 0;
		menuItems[8].title = "功能設定";
		menuItems[8].depth = 80;
		
		childItems = new ChildItem[9][];
		childItems[0] = null;
		childItems[1] = new ChildItem[2];
		childItems[2] = new ChildItem[5];
		childItems[3] = null;
		childItems[4] = new ChildItem[2];
		childItems[5] = new ChildItem[2];
		childItems[6] = null;
		childItems[7] = null;
		childItems[8] = null;
		
		childItems[1][0] = new ChildItem();
		childItems[1][0].text = "-委託查詢";
		childItems[1][0].selected = false;
		childItems[1][0].level = 10;
		
		childItems[1][1] = new ChildItem();
		childItems[1][1].text = "-成交查詢";
		childItems[1][1].level = 11;
		
		childItems[2][0] = new ChildItem();
		childItems[2][0].text = "-庫存";
		childItems[2][0].level = 20;
		
		childItems[2][1] = new ChildItem();
		childItems[2][1].text = "-對帳單";
		childItems[2][1].level = 21;
		
		childItems[2][2] = new ChildItem();
		childItems[2][2].text = "-維持率";
		childItems[2][2].level = 22;
		
		childItems[2][3] = new ChildItem();
		childItems[2][3].text = "-未實現損益";
		childItems[2][3].level = 23;
		
		childItems[2][4] = new ChildItem();
		childItems[2][4].text = "-當日已實現損益";
		childItems[2][4].level = 24;
		
		childItems[4][0] = new ChildItem();
		childItems[4][0].text = "-委託查詢";
		childItems[4][0].selected = false;
		childItems[4][0].level = 40;
		
		childItems[4][1] = new ChildItem();
		childItems[4][1].text = "-成交查詢";
		childItems[4][1].selected = false;
		childItems[4][1].level = 41;
		
		childItems[5][0] = new ChildItem();
		childItems[5][0].text = "-未平倉";
		childItems[5][0].level = 50;
		
		childItems[5][1] = new ChildItem();
		childItems[5][1].text = "-財務查詢";
		childItems[5][1].level = 51;
	}

	/**
	 * Same nine groups as getStart2 but with two children under group 2. Its expandable groups
	 * carry depths 2000 to 2030, yet groupClickListener returns before reading depth for
	 * expandable groups.
	 */
	private void dispatchRefreshDone(){		
		menuItems = new GroupItem[9];
		for(int i=0; i<9; i++)
			menuItems[i] = new GroupItem();
		
		menuItems[0].title = "證券下單";
		menuItems[0].indicatorType = 0;
		menuItems[0].depth = 0;	
		
		menuItems[1].title = "證券回報";
		menuItems[1].indicatorType = 1;
		menuItems[1].depth = 2000;				
		
		menuItems[2].title = "證券帳務";
		menuItems[2].indicatorType = 1;
		menuItems[2].depth = 2010;		
		
		menuItems[3].title = "期權下單";
		menuItems[3].indicatorType = 0;
		menuItems[3].depth = 30;
		
		menuItems[4].title = "期權回報";
		menuItems[4].indicatorType = 1;
		menuItems[4].depth = 2020;
				
		menuItems[5].title = "期權帳務";
		menuItems[5].indicatorType = 1;
		menuItems[5].depth = 2030;
		
		menuItems[6].indicatorType = 0;
		menuItems[6].title = "帳戶管理";
		menuItems[6].depth = 60;
		accountGroupIndex = 6;
		
		menuItems[7].indicatorType = 0;
		menuItems[7].title = "憑證管理";
		menuItems[7].depth = 70;
		
		menuItems[8].indicatorType = 0;
		menuItems[8].title = "功能設定";
		menuItems[8].depth = 80;
		
		childItems = new ChildItem[9][];
		childItems[0] = null;
		childItems[1] = new ChildItem[2];
		childItems[2] = new ChildItem[2];
		childItems[3] = null;
		childItems[4] = new ChildItem[2];
		childItems[5] = new ChildItem[2];
		childItems[6] = null;
		childItems[7] = null;
		childItems[8] = null;
		
		childItems[1][0] = new ChildItem();
		childItems[1][0].text = "-委託查詢";
		childItems[1][0].selected = false;
		childItems[1][0].level = 10;
		
		childItems[1][1] = new ChildItem();
		childItems[1][1].text = "-成交查詢";
		childItems[1][1].level = 11;
		
		childItems[2][0] = new ChildItem();
		childItems[2][0].text = "-庫存";
		childItems[2][0].level = 20;
		
		childItems[2][1] = new ChildItem();
		childItems[2][1].text = "-對帳單";
		childItems[2][1].level = 21;
		
		childItems[4][0] = new ChildItem();
		childItems[4][0].text = "-委託查詢";
		childItems[4][0].selected = false;
		childItems[4][0].level = 40;
		
		childItems[4][1] = new ChildItem();
		childItems[4][1].text = "-成交查詢";
		childItems[4][1].selected = false;
		childItems[4][1].level = 41;
		
		childItems[5][0] = new ChildItem();
		childItems[5][0].text = "-未平倉";
		childItems[5][0].level = 50;
		
		childItems[5][1] = new ChildItem();
		childItems[5][1].text = "-財務查詢";
		childItems[5][1].level = 51;
	}
	
	/**
	 * Thirteen groups that add groups 6 to 9 with codes 1100 to 1109, checked by the 1100 family
	 * in setCommandBarVisibility. Group 2 has two children, and accountGroupIndex becomes 10.
	 */
	private void dispatchSearch(){
		menuItems = new GroupItem[13];
		for(int i=0; i<13; i++)
			menuItems[i] = new GroupItem();
		
		menuItems[0].title = "證券下單";
		menuItems[0].indicatorType = 0;
		menuItems[0].depth = 0;	
		
		menuItems[1].title = "證券回報";
		menuItems[1].indicatorType = 1;			
		
		menuItems[2].title = "證券帳務";
		menuItems[2].indicatorType = 1;
		
		menuItems[3].title = "期權下單";
		menuItems[3].indicatorType = 0;
		menuItems[3].depth = 30;
		
		menuItems[4].title = "期權回報";
		menuItems[4].indicatorType = 1;
				
		menuItems[5].title = "期權帳務";
		menuItems[5].indicatorType = 1;
		
		menuItems[6].title = "複委託下單";
		menuItems[6].indicatorType = 0;
		menuItems[6].depth = 1100;
		
		menuItems[7].title = "複委託回報";
		menuItems[7].indicatorType = 1;
				
		menuItems[8].title = "美股GTC(長效單)查詢";
		menuItems[8].indicatorType = 0;
		menuItems[8].depth = 1106;
		
		menuItems[9].title = "複委託帳務";
		menuItems[9].indicatorType = 1;
		
		menuItems[10].indicatorType = 0;
		menuItems[10].title = "帳戶管理";
		menuItems[10].depth = 60;
		accountGroupIndex = 10;
		
		menuItems[11].indicatorType = 0;
		menuItems[11].title = "憑證管理";
		menuItems[11].depth = 70;
		
		menuItems[12].indicatorType = 0;
		menuItems[12].title = "功能設定";
		menuItems[12].depth = 80;
		
		childItems = new ChildItem[13][];
		childItems[0] = null;
		childItems[1] = new ChildItem[2];
		childItems[2] = new ChildItem[2];
		childItems[3] = null;
		childItems[4] = new ChildItem[2];
		childItems[5] = new ChildItem[2];
		childItems[6] = null;
		childItems[7] = new ChildItem[4];
		childItems[8] = null;
		childItems[9] = new ChildItem[4];
		childItems[10] = null;
		childItems[11] = null;
		childItems[12] = null;
		
		childItems[1][0] = new ChildItem();
		childItems[1][0].text = "-委託查詢";
		childItems[1][0].selected = false;
		childItems[1][0].level = 10;
		
		childItems[1][1] = new ChildItem();
		childItems[1][1].text = "-成交查詢";
		childItems[1][1].level = 11;
		
		childItems[2][0] = new ChildItem();
		childItems[2][0].text = "-庫存";
		childItems[2][0].level = 20;
		
		childItems[2][1] = new ChildItem();
		childItems[2][1].text = "-對帳單";
		childItems[2][1].level = 21;
		
		childItems[4][0] = new ChildItem();
		childItems[4][0].text = "-委託查詢";
		childItems[4][0].selected = false;
		childItems[4][0].level = 40;
		
		childItems[4][1] = new ChildItem();
		childItems[4][1].text = "-成交查詢";
		childItems[4][1].selected = false;
		childItems[4][1].level = 41;
		
		childItems[5][0] = new ChildItem();
		childItems[5][0].text = "-未平倉";
		childItems[5][0].level = 50;
		
		childItems[5][1] = new ChildItem();
		childItems[5][1].text = "-財務查詢";
		childItems[5][1].level = 51;
		
		childItems[7][0] = new ChildItem();
		childItems[7][0].text = "-委託查詢";
		childItems[7][0].selected = false;
		childItems[7][0].level = 1101;
		
		childItems[7][1] = new ChildItem();
		childItems[7][1].text = "-成交查詢";
		childItems[7][1].selected = false;
		childItems[7][1].level = 1102;
		
		childItems[7][2] = new ChildItem();
		childItems[7][2].text = "-歷史委託";
		childItems[7][2].selected = false;
		childItems[7][2].level = 1108;
		
		childItems[7][3] = new ChildItem();
		childItems[7][3].text = "-歷史成交";
		childItems[7][3].selected = false;
		childItems[7][3].level = 1109;
		
		childItems[9][0] = new ChildItem();
		childItems[9][0].text = "-庫存";
		childItems[9][0].selected = false;
		childItems[9][0].level = 1103;
		
		childItems[9][1] = new ChildItem();
		childItems[9][1].text = "-對帳單";
		childItems[9][1].selected = false;
		childItems[9][1].level = 1104;
		
		childItems[9][2] = new ChildItem();
		childItems[9][2].text = "-帳戶餘額";
		childItems[9][2].selected = false;
		childItems[9][2].level = 1105;
		
		childItems[9][3] = new ChildItem();
		childItems[9][3].text = "-出金查詢";
		childItems[9][3].selected = false;
		childItems[9][3].level = 1107;
	}
	
	/**
	 * Same thirteen groups as dispatchSearch except that group 2 has five children, levels 20 to
	 * 24.
	 */
	private void dispatchBack(){
		menuItems = new GroupItem[13];
		for(int i=0; i<13; i++)
			menuItems[i] = new GroupItem();
		
		menuItems[0].title = "證券下單";
		menuItems[0].indicatorType = 0;
		menuItems[0].depth = 0;	
		
		menuItems[1].title = "證券回報";
		menuItems[1].indicatorType = 1;			
		
		menuItems[2].title = "證券帳務";
		menuItems[2].indicatorType = 1;
		
		menuItems[3].title = "期權下單";
		menuItems[3].indicatorType = 0;
		menuItems[3].depth = 30;
		
		menuItems[4].title = "期權回報";
		menuItems[4].indicatorType = 1;
				
		menuItems[5].title = "期權帳務";
		menuItems[5].indicatorType = 1;
		
		menuItems[6].title = "複委託下單";
		menuItems[6].indicatorType = 0;
		menuItems[6].depth = 1100;
		
		menuItems[7].title = "複委託回報";
		menuItems[7].indicatorType = 1;
				
		menuItems[8].title = "美股GTC(長效單)查詢";
		menuItems[8].indicatorType = 0;
		menuItems[8].depth = 1106;
		
		menuItems[9].title = "複委託帳務";
		menuItems[9].indicatorType = 1;
		
		menuItems[10].indicatorType = 0;
		menuItems[10].title = "帳戶管理";
		menuItems[10].depth = 60;
		accountGroupIndex = 10;
		
		menuItems[11].indicatorType = 0;
		menuItems[11].title = "憑證管理";
		menuItems[11].depth = 70;
		
		menuItems[12].indicatorType = 0;
		menuItems[12].title = "功能設定";
		menuItems[12].depth = 80;
		
		childItems = new ChildItem[13][];
		childItems[0] = null;
		childItems[1] = new ChildItem[2];
		childItems[2] = new ChildItem[5];
		childItems[3] = null;
		childItems[4] = new ChildItem[2];
		childItems[5] = new ChildItem[2];
		childItems[6] = null;
		childItems[7] = new ChildItem[4];
		childItems[8] = null;
		childItems[9] = new ChildItem[4];
		childItems[10] = null;
		childItems[11] = null;
		childItems[12] = null;
		
		childItems[1][0] = new ChildItem();
		childItems[1][0].text = "-委託查詢";
		childItems[1][0].selected = false;
		childItems[1][0].level = 10;
		
		childItems[1][1] = new ChildItem();
		childItems[1][1].text = "-成交查詢";
		childItems[1][1].level = 11;
		
		childItems[2][0] = new ChildItem();
		childItems[2][0].text = "-庫存";
		childItems[2][0].level = 20;
		
		childItems[2][1] = new ChildItem();
		childItems[2][1].text = "-對帳單";
		childItems[2][1].level = 21;
		
		childItems[2][2] = new ChildItem();
		childItems[2][2].text = "-維持率";
		childItems[2][2].level = 22;
		
		childItems[2][3] = new ChildItem();
		childItems[2][3].text = "-未實現損益";
		childItems[2][3].level = 23;
		
		childItems[2][4] = new ChildItem();
		childItems[2][4].text = "-當日已實現損益";
		childItems[2][4].level = 24;
		
		childItems[4][0] = new ChildItem();
		childItems[4][0].text = "-委託查詢";
		childItems[4][0].selected = false;
		childItems[4][0].level = 40;
		
		childItems[4][1] = new ChildItem();
		childItems[4][1].text = "-成交查詢";
		childItems[4][1].selected = false;
		childItems[4][1].level = 41;
		
		childItems[5][0] = new ChildItem();
		childItems[5][0].text = "-未平倉";
		childItems[5][0].level = 50;
		
		childItems[5][1] = new ChildItem();
		childItems[5][1].text = "-財務查詢";
		childItems[5][1].level = 51;
		
		childItems[7][0] = new ChildItem();
		childItems[7][0].text = "-委託查詢";
		childItems[7][0].selected = false;
		childItems[7][0].level = 1101;
		
		childItems[7][1] = new ChildItem();
		childItems[7][1].text = "-成交查詢";
		childItems[7][1].selected = false;
		childItems[7][1].level = 1102;
		
		childItems[7][2] = new ChildItem();
		childItems[7][2].text = "-歷史委託";
		childItems[7][2].selected = false;
		childItems[7][2].level = 1108;
		
		childItems[7][3] = new ChildItem();
		childItems[7][3].text = "-歷史成交";
		childItems[7][3].selected = false;
		childItems[7][3].level = 1109;
		
		childItems[9][0] = new ChildItem();
		childItems[9][0].text = "-庫存";
		childItems[9][0].selected = false;
		childItems[9][0].level = 1103;
		
		childItems[9][1] = new ChildItem();
		childItems[9][1].text = "-對帳單";
		childItems[9][1].selected = false;
		childItems[9][1].level = 1104;
		
		childItems[9][2] = new ChildItem();
		childItems[9][2].text = "-帳戶餘額";
		childItems[9][2].selected = false;
		childItems[9][2].level = 1105;
		
		childItems[9][3] = new ChildItem();
		childItems[9][3].text = "-出金查詢";
		childItems[9][3].selected = false;
		childItems[9][3].level = 1107;
		
	}
	
	/**
	 * Six groups that offer only the stock functions and the account, certificate and settings
	 * items; accountGroupIndex becomes 3.
	 */
	private void dispatchPdf(){
		menuItems = new GroupItem[6];
		for(int i=0; i<6; i++)
			menuItems[i] = new GroupItem();
		
		menuItems[0].title = "證券下單";
		menuItems[0].indicatorType = 0;
		menuItems[0].depth = 0;	
		
		menuItems[1].title = "證券回報";
		menuItems[1].indicatorType = 1;			
		
		menuItems[2].title = "證券帳務";
		menuItems[2].indicatorType = 1;			
		
		menuItems[3].indicatorType = 0;
		menuItems[3].title = "帳戶管理";
		menuItems[3].depth = 60;
		accountGroupIndex = 3;
		
		menuItems[4].indicatorType = 0;
		menuItems[4].title = "憑證管理";
		menuItems[4].depth = 70;
		
		menuItems[5].indicatorType = 0;
		menuItems[5].title = "功能設定";
		menuItems[5].depth = 80;
		
		childItems = new ChildItem[6][];
		childItems[0] = null;
		childItems[1] = new ChildItem[2];
		childItems[2] = new ChildItem[5];
		childItems[3] = null;
		childItems[4] = null;
		childItems[5] = null;
				
		childItems[1][0] = new ChildItem();
		childItems[1][0].text = "-委託查詢";
		childItems[1][0].level = 10;
		childItems[1][0].selected = false;
		
		childItems[1][1] = new ChildItem();
		childItems[1][1].text = "-成交查詢";
		childItems[1][1].level = 11;
		
		childItems[2][0] = new ChildItem();
		childItems[2][0].text = "-庫存";
		childItems[2][0].level = 20;
		
		childItems[2][1] = new ChildItem();
		childItems[2][1].text = "-對帳單";
		childItems[2][1].level = 21;
		
		childItems[2][2] = new ChildItem();
		childItems[2][2].text = "-維持率";
		childItems[2][2].level = 22;
		
		childItems[2][3] = new ChildItem();
		childItems[2][3].text = "-未實現損益";
		childItems[2][3].level = 23;
		
		childItems[2][4] = new ChildItem();
		childItems[2][4].text = "-當日已實現損益";
		childItems[2][4].level = 24;
	}

	/**
	 * Nothing is refreshed when the page is shown again; the panel keeps the state set up in
	 * onStockPageInit.
	 */
	@Override
	protected void onPageShown() {}
}
