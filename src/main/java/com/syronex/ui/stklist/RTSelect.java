/*
 * Runs the real-time stock-picking page: onStockPageInit builds a StockListView, fills the
 * selector and title, and hooks stkHandler so rows chosen in the list are stored in SelectionStore
 * and another page is opened. Each time the page is shown, the last picked condition group and row
 * are turned into one of the 41 optionCodes and requested from the list. onFilterPrepare opens a
 * dialog whose expandable list picks a market; confirming writes that market back to the list and
 * asks again. The fields marketIndex, expanded, groupItems and childItems are shared between that
 * dialog, its listeners and the item builders.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;

/**
 * 实时选股页面
 */
public class RTSelect extends BaseStockPage {

	StockListView stockList;
	/**
	 * Per-group picked row read from getConditionFlag; 99 (0x63) means the group has no pick.
	 */
	int[] selectedRows = new int[5];
	ScrollView scrollView;
	LinearLayout contentLayout;
	TextView emptyText;
	QuestionDialogView buttonDialog;
	
	/**
	 * The condition sent to the alarm service for each item of the five condition groups, in the
	 * order of StockListView's rankTitles (成交量值 6, 開盤變化 6, 漲跌變化 13, 買賣變化 8, 創新高低 8).
	 */
	public static final int[] optionCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41};

	/**
	 * The sizes add up to 41, the length of optionCodes, so a group and row map to one flat index
	 * into it.
	 */
	public static final int[] groupSizes = {6, 6, 13, 8, 8};

	/**
	 * Rebuilds the market items and ticks only the chosen one. Clicking child 2 of group 0 sets
	 * marketIndex to 2, and dispatchBack then enables that child and puts its text in the group 0
	 * title.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if (groupPosition ==0) {
				marketIndex = (byte) childPosition;
			}
			initItems(false);
			for (int i = 0; i < groupCounts[groupPosition]; i++) {
				if (childItems[groupPosition][i].enabled) {
					childItems[groupPosition][i].enabled = false;
					break;
				}
			}
			childItems[groupPosition][childPosition].enabled = false;
			dispatchBack();
			expandableList.setItems(groupItems, childItems);
			return false;
		}
	};
	
	//二维列表的父项列表，树结构
	private StkTechExpandableList.GroupItem[] groupItems = null;

	//保存子项
	private ChildItem[][] childItems = null;

	StkTechExpandableList expandableList = null;
	private int[] groupCounts = null;
	
	/**
	 * Tracks which height group 0 toggles to next; both dialog buttons reset it to true.
	 */
	private boolean expanded = true;
	
    /**
     * Index into group 0's three children; it is written to the list only when the dialog is
     * confirmed.
     */
    private byte marketIndex;
	/**
	 * Only the style-1 group (group 0) may expand, and each click on it switches the list height.
	 * Returning true for other groups consumes the click so they never open.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if (1 == groupItems[groupPosition].style) {
				if (expanded) {
					setCollapsedHeight();
					expanded = false;
				} else {
					setExpandedHeight();
					expanded = true;
				}
				return false;
			} 
			return true;
		}
	};

	private int[] seqIds;
	private int[] serviceIds;
	
    Handler stkHandler = new Handler() {

		// For 6003 and 6004, arg2 is the chosen row and arg1 the number of rows copied. With arg1
		// = 3 and arg2 = 1, serviceId is serviceIds[1] and entries 0..2 of both lists go into the
		// snapshot, so arg1 must not exceed the list lengths.
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 10010) {
				stockList.setField_BeignRow(4);
			}

			if (msg.what == 6001) {
				getStyleType();
			} else if (msg.what == 6004 || msg.what == 6003) {
				serviceIds = stockList.getServiceList();
				seqIds = stockList.getSeqList();
				int seqId = seqIds[msg.arg2];

				DisplayState info = new DisplayState();
				info.serviceId = serviceIds[msg.arg2];
				info.stockSeq = seqId;
				info.count = msg.arg1;
				info.serviceIds = new int[info.count];
				info.stockSeqs = new int[info.count];
				for (int i = 0; i < info.count; i++) {
					info.serviceIds[i] = serviceIds[i];
					info.stockSeqs[i] = seqIds[i];
				}
				// Both branches store the same snapshot and differ only in the SelectionStore mode
				// (1 or 2) and the target page (10 or 6).
				if (msg.what == 6004) {
					SelectionStore.setMode(1);
					SelectionStore.setSnapshot(info);
					navigateTo(10,new GridCell(getPageType()));
				} else {
					SelectionStore.setMode(2);
					SelectionStore.setSnapshot(info);
					navigateTo(6,new GridCell(getPageType()));
				}
			}
		}
    };

	/**
	 * The order matters: getStart2 creates stockList, and both getStyleType and setStkListHandler
	 * dereference it.
	 */
	@Override
	protected void onStockPageInit(int indexA) {
		getSelectedIndex2();
		getStart2();
		getStyleType();
		stockList.setStkListHandler(stkHandler);
	}

	/**
	 * Shows the list's real-time-select string as the title item with id 0; it is also rerun on
	 * message 6001.
	 */
	private void getStyleType() {
		ConfigSetter title = getStockView();
		if (title != null) {
			title.setItalic(true);
			title.setItem(new ConfigSetter.ItemInfo(0, stockList.getStrRTSelect(), true));
		}
	}

	private void getSelectedIndex2() {
		ListDataSource pager = getSelector();
		if (pager != null) {
			pager.setItems(MenuConfig.getHomeButtons());
			// Marks this page's own button (code 9) as current; onSelectionChanged ignores that
			// code for the same reason.
			int current = MenuConfig.indexOfButton(9);
   			pager.setMode(current);
    	}
	}


	@SuppressWarnings("deprecation")
	private void getStart2() {
		stockList = new StockListView(getPageContext());
		
		float titleSize = ScreenScaleManager.getInstance().getTextSize(9);
		float itemHeight = ScreenScaleManager.getInstance().getTextSize(14);
		float headerHeight = ScreenScaleManager.getInstance().getTextSize(16);
		float numberSize = ScreenScaleManager.getInstance().getTextSize(17);
		// unitSize later sets the dialog's text size and list heights, so onExit depends on this
		// having run.
		unitSize = numberSize;

		// With an item height of 40, the extra height is 10.
		float extraHeight = itemHeight / 4.0F;
		stockList.setMetrics(titleSize, itemHeight, headerHeight, numberSize,
				extraHeight, (float) 0.82, 13);
		stockList.initStates();
		stockList.refreshRange(4);
		stockList.setShowMode(7);

		stockList.showSearchLoading();
		stockList.setField_BeignRow(4);

		// On this click the list is stopped, unregistered, saved and its resources released;
		// onPageHidden does the same except the release.
		renderView(stockList, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				if (stockList != null) {
					stockList.stopRealTimeSelect();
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
		// The picks are asked for once the list's handler is registered on the shown page (as HotRank asks for
		// its ranking): the list takes no message before, and the picks come once until they change.
		int i = 0, r = 0;
		// r ends at the last group whose flag is not 99.
		for (i = 0; i < selectedRows.length; i++) {
			selectedRows[i] = stockList.getConditionFlag(i);
			if (selectedRows[i] != 99) {
				r = i;
			}
		}
		
 		// With no pick in any group, the first row of group 0 is used.
 		if (selectedRows[0] == 0x63 && selectedRows[1] == 0x63 
 				&& selectedRows[2] == 0x63 && selectedRows[3] == 0x63
 				&& selectedRows[4] == 0x63) {
 			
 			selectedRows[0] = 0; r = 0;
 		}

		// The offset is the sizes of the groups before r plus the row. Flags {99, 99, 4, 99, 99}
		// give r = 2 and offset 6 + 6 + 4 = 16, so the code is optionCodes[16] = 17.
		int offset = 0;
		for (i = 0; i < r; i++) {
			offset += groupSizes[i];
		}
		offset += selectedRows[r];
  
		// An offset of 41 or more falls back to index 0, the first code.
		int defaultCode = optionCodes[(offset < optionCodes.length) ? offset : 0];
 		stockList.requestStkChoices(defaultCode);
	}

	@Override
	protected void onPageHidden() {
		stockList.stopRealTimeSelect();
		stockList.unregisterStockHandler();
		stockList.saveState();
	}

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
		int id = record.getCode();
		// Code 9 is this page, so picking it stays here; any other code is mapped to a page type
		// and opened.
		if (id != 9) {
			int pageType = MenuConfig.getPageType(id);
			navigateTo(pageType,new GridCell(getPageType()));
		}
		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		item.getId();
		// A tap on the title item opens the list's condition settings.
		stockList.showConditionSettings();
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
		// Item 1 opens the data-reset dialog, item 2 opens page 5 and item 101 calls notifyDrawn.
		// Every branch, including unknown ids, ends by setting the flags to expanded.
		switch (item.getItemId()) {
		case 1:
			DataResetDialog dataDialog = new DataResetDialog(getPageContext(),0);
			dataDialog.show();
			break;
		case 2:
			navigateTo(5,new GridCell(getPageType()));
			break;
		case 101:
			notifyDrawn();
			break;
		default:
			break;
		}
		flags.setExpanded(true);
	}

	@Override
	protected void onPageTeardown() {
	}

	@Override
	protected void onFilterPrepare() {
		// The market dialog is built and shown before the base class prepares its filter.
		onExit();
		super.onFilterPrepare();
	}
	private AlertDialog alertDialog = null;
	private float unitSize;
	/**
	 * Group 0 clicked while expanded is true: the height becomes 11 times unitSize.
	 */
	public void setCollapsedHeight() {
		ViewGroup.LayoutParams params = expandableList
				.getLayoutParams();
		params.height = (int) (unitSize * 11.0F);
	}
	
	/**
	 * Group 0 clicked while expanded is false: the height returns to 4.4 times unitSize, the
	 * height the list starts with in onExit.
	 */
	public void setExpandedHeight() {
		ViewGroup.LayoutParams params = expandableList
				.getLayoutParams();
		params.height = (int) (unitSize * 4.4);
	}
	
	/**
	 * Each call builds a new dialog and new views, so nothing is kept from an earlier opening
	 * except marketIndex and the reused item arrays.
	 */
	public void onExit() {
		scrollView = new ScrollView(getPageContext());
		contentLayout = new LinearLayout(getPageContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		marketIndex = (byte) stockList.getRTSelectMarket();
		// With reset true, the child at the list's trend market is enabled; dispatchBack then also
		// enables the child at marketIndex.
		initItems(true);
		dispatchBack();
		alertDialog = new AlertDialog.Builder(getPageContext()).create();
		buttonDialog = new QuestionDialogView(getPageContext());
		
		expandableList = new StkTechExpandableList(getPageContext(), null, groupItems, childItems);
		expandableList.setOnChildClickListener(childClickListener);
		expandableList.setOnGroupClickListener(groupClickListener);
		expandableList.setGroupIndicator(null);
		expandableList.setBackgroundColor(Color.BLACK);
		alertDialog.setCanceledOnTouchOutside(false);
		// The window content is replaced only at the end of this method, after show; AlertDialog
		// installs its own layout while it is being shown, which would otherwise replace
		// buttonDialog.
		alertDialog.show();
		buttonDialog.setMenuTitle("");
		emptyText = new TextView(getPageContext());
		emptyText.setBackgroundColor(Color.BLACK);
		emptyText.setTextSize(0, unitSize);
		emptyText.setText("");
		emptyText.setVerticalScrollBarEnabled(true);
		scrollView.addView(contentLayout);
		contentLayout.addView(expandableList, new LinearLayout.LayoutParams(
				-1, (int) (unitSize * 4.4)));
		contentLayout.addView(emptyText);
		buttonDialog.setView(scrollView);
		buttonDialog.setTwoButton(true); // show two buttons
		buttonDialog.setPositiveBtnText("");
		buttonDialog.setNegativeBtnText("");
		buttonDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					alertDialog.dismiss();
				} catch (Exception e) {

				}
				// Confirming repeats the code lookup from onPageShown without the all-99 default.
				// When every flag is 99, the offset is 99, which falls back to index 0, so the
				// same first code is requested.
				stockList.setRTSelectMarket(marketIndex);
				stockList.saveState();
				expanded = true;
				int offset = 0;
				int r = 0;
				for (int i = 0; i < selectedRows.length; i++) {
					selectedRows[i] = stockList.getConditionFlag(i);
					if (selectedRows[i] != 99) {
						r = i;
					}
				}
				for (int i = 0; i < r; i++) {
					offset += groupSizes[i];
				}
				offset += selectedRows[r];
				
				int defaultCode = optionCodes[(offset < optionCodes.length) ? offset : 0];
		 		stockList.requestStkChoices(defaultCode);
			}
		});
		buttonDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					alertDialog.cancel();
				} catch (Exception e) {

				}
				// Cancelling leaves the list's market and conditions as they were.
				expanded = true;
			}
		});
		buttonDialog.onBackPressed();
		alertDialog.getWindow().setContentView(buttonDialog);
	}

	private void dispatchBack() {
		// Only a marketIndex of 0 to 2 matches a child. Since initItems clears the group 0 title,
		// the title ends up holding just the chosen market's text.
		for (int j = 0; j < childItems[0].length; j++) {
			if (j == marketIndex) {
				childItems[0][j].enabled = true;
				groupItems[0].title += childItems[0][j].text;
				childItems[0][j].text += "";
			}
		}
	}

	/**
	 * The arrays are allocated once, but the three group 0 children are replaced by new objects on
	 * every call, so enabled flags set earlier are dropped with the old objects. Only group 0 has
	 * children (3), and every title is reset to "".
	 */
	private void initItems(boolean reset) {
		if (groupCounts == null) {
			groupCounts = new int[4];
		}
		groupCounts[0] = 3; 
		groupCounts[1] = 0; 
		groupCounts[2] = 0;

		if (childItems == null) {
			childItems = new ChildItem[6][]; 
			childItems[0] = new ChildItem[3]; 
			childItems[1] = null;
			childItems[2] = null; 
			childItems[3] = null;
		}

		childItems[0][0] = new ChildItem();
		childItems[0][0].text = "";
		childItems[0][1] = new ChildItem();
		childItems[0][1].text = "";
		childItems[0][2] = new ChildItem();
		childItems[0][2].text = "";

		if (groupItems == null) {
			groupItems = new GroupItem[2]; 
			for (int i = 0; i < groupItems.length; i++) {
				groupItems[i] = new GroupItem();
			}
		}
		groupItems[0].title = "";
		// Style 1 is the only style groupClickListener lets expand; group 1's style 0 keeps it
		// closed.
		groupItems[0].style = 1; 
		groupItems[1].title = "";
		groupItems[1].style = 0; 
		
		if (reset) {
			childItems[0][stockList.getTrendMarket()].enabled = true;
		}
	}
}
