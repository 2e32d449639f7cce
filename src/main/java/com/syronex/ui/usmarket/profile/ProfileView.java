/*
 * Shows one of two user stock groups from the local selection database in a StockListView. The
 * constructor chooses the group as mode 46 or 47 from the config's categoryId. onContentChanged
 * restores list state from SharedPreferences keyed by that mode and builds the list, and
 * onContentReady registers quotes and loads the group. onContentRefresh and detaching capture and
 * persist scroll, sort and page. Tapped rows open a stock only if it is not flagged deleted, and
 * message 6029 makes the list refresh its alarm prices.
 */
package com.syronex.ui.usmarket.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.IntlGroupNames;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.usmarket.USMarketMain;

import java.util.ArrayList;

public class ProfileView extends LinearLayout implements USMarketMain.ContentListener {
	private Context context;
	/**
	 * Stays 0 unless the constructor matches categoryId 0 or 1.
	 */
	private int mode;
	private StockListView stkList;


	private int firstVisible;
	private int page;
	private byte sortField;

	public ProfileView(Context context, AttributeSet attrs, int defStyle,
			IntlGroupNames.ListConfig listener) {
		super(context, attrs);

		this.context = context;

		// Only when defStyle is 1 and a config is present: categoryId 0 gives 46, categoryId 1
		// gives 47, and any other value leaves mode at 0.
		if (defStyle == 1 && listener != null) {

			switch (listener.categoryId) {
			case 0:
				mode = 46;
				break;
			case 1:
				mode = 47;
				break;
			}
		}

		setOrientation(LinearLayout.VERTICAL);
	}


	@Override
	public void setActionTitleBar(ConfigSetter configSetter) {

		// Only underlines the title bar; the ConfigSetter is not kept.
		configSetter.setUnderlined(true);
	}

	@Override
	public void onContentCreate() {
		
	}

	@Override
	public void onContentShow() {
		
	}

	@Override
	public void onContentStart() {
		
		GridCell cell;		
		// The mode travels both as the message argument and inside the GridCell.
		cell = new GridCell(86, 0, mode, 0, null);
		
		USMarketMain.sendUiMessage(1001, 36, mode, cell);
	}
	
	// 記錄目前列表狀態並取消註冊報價
	@Override
	public void onContentRefresh() {

		// Captures live list state, then unregisters quote updates.
		firstVisible = stkList.getFirstVisiblePosition();
		sortField = stkList.getField();
		page = stkList.getPage();

		if(stkList != null) {
			stkList.unregisterStockHandler();
		}
	}
	
	@Override
	public void onContentHide() {
		
	}
		
	@Override
	public void onContentStop() {
		
	}
	
	@Override
	public void onContentDestroy() {
		
	}

	/**
	 * Saves the fields as last captured, before releasing the list's resources.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// 儲存個人化設定
		savePrefs();

		if (stkList != null) {
			stkList.releaseResources();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Instance initializers run before the constructor body, so this handler already exists when
	 * rebuildList passes it on, even though it is declared later.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 6003: {
				openStock(msg.arg2);
			}
				break;
				
			// The alarm refresh runs only when a list exists.
			case 6029: {
				
				// 刷新警戒股價
				if (stkList != null) stkList.refreshAlarms(4, true);
			}
			
			break;
			default:
				break;
			}
		}
	};

	// 載入個人化設定並建立列表
	@Override
	public void onContentChanged(int index, int extra) {

		// Prefs must load before rebuildList applies sortField.
		loadPrefs();
		rebuildList();
	}

	@Override
	public void onContentReady() {
		
		// Does nothing until rebuildList has created the list.
		if (stkList != null) {
			stkList.registerStockHandler();

			setProfileList(true);
		}
	}

	// 個人化設定
	private void loadPrefs() {

		// Because mode is part of the key, the two groups keep separate state, for example
		// "ProfileView46PAGE" and "ProfileView47PAGE".
		String prefPrefix = getClass().getSimpleName() + String.valueOf(mode);

		SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

		firstVisible = prefs.getInt(prefPrefix + "FIRST_VISIBLE", 0);
		sortField = (byte) prefs.getInt(prefPrefix + "FIELD", 0);
		page = prefs.getInt(prefPrefix + "PAGE", 0);
	}

	// 儲存前次的listview setting
	private void savePrefs() {

		String prefPrefix = getClass().getSimpleName() + String.valueOf(mode);

		SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(prefPrefix + "FIRST_VISIBLE", firstVisible);
		editor.putInt(prefPrefix + "FIELD", sortField);
		editor.putInt(prefPrefix + "PAGE", page);

		editor.commit();
	}

	private void openStock(int pos) {
		
		if (stkList != null) {
			
			int[] serviceList = stkList.getServiceList();
			int[] seqList = stkList.getSeqList();
			
			DisplayState ds = new DisplayState();

			// pos must index both arrays.
			ds.serviceId = serviceList[pos];
			ds.stockSeq = seqList[pos];
			ds.count = seqList.length;

			//若pressed stock被刪掉了，就return。
			INTL_STOCK_NAME stockData = new INTL_STOCK_NAME();
			// The stock name is looked up only to read its StockDel flag.
			stockData.ServiceID = ds.serviceId;
			stockData.InternalID = ds.stockSeq;
			IntlStockAPI.GetIntlStockName(stockData);
			// For a deleted stock, the method returns here: no snapshot is stored and no message
			// is sent.
			if (stockData.StockDel)	return;
			
			ds.serviceIds = new int[ds.count];
			ds.stockSeqs = new int[ds.count];
			// The full list is copied into the snapshot.
			for (int i = 0; i < ds.count; ++i) {
				ds.serviceIds[i] = serviceList[i];
				ds.stockSeqs[i] = seqList[i];
			}
			
			// 儲存目前顯示的股票清單資料
			SelectionStore.setMode(19);
			SelectionStore.setSnapshot(ds);
			
			GridCell cell = new GridCell(86);
			USMarketMain.sendUiMessage(1001, 88, pos, cell);
		}
	}

	// 載入List (Set data)
	private void rebuildList() {

		// Exactly one list child is kept, and the saved fields are reapplied.
		if(stkList != null) {
			
			removeView(stkList);
		}

		stkList = new StockListView(context);

		stkList.setHeaderMode(mode);

		float subNameSize = ScreenScaleManager.getInstance().getTextSize(9);

		float defaultSize = ScreenScaleManager.getInstance().getTextSize(14);

		stkList.setMetrics(subNameSize, defaultSize,
				ScreenScaleManager.getInstance().getTextSize(16), ScreenScaleManager
						.getInstance().getTextSize(17), defaultSize / 4, 0.82f, 13f);
		stkList.setStkListHandler(handler);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(stkList, params);

		stkList.setShowMode(mode);
		stkList.setField(sortField);
	}

	private void setProfileList(boolean newDay) {
		
		byte group = 0;

		// Mode 46 maps to group 0 and 47 to group 1; any other mode, including 0, reads group 0.
		if (mode == 46) group = 0;
		else if (mode == 47) group = 1;
		
		// Uses 4, the same first argument that the 6029 case passes to refreshAlarms. newDay is
		// not read.
		ArrayList<SelectItem> quoteDataList = USER_SELECT_LIST_DBLOADER.readGroupList(4, group);
		
		ArrayList<Integer> firstTagVec = new ArrayList<Integer>();
		// Adds one priority flag of 1 for each item read.
		for (int i=0; i<quoteDataList.size(); i++) {
			firstTagVec.add(1);			
		}
		stkList.setUSMarketFullNamePriority(firstTagVec);
		
		// 設定小面板要顯示Quote內容         
		stkList.setProfileList(quoteDataList);
		
		// Applies the restored page, scroll row and sort field.
		stkList.selectPage(mode, page, firstVisible, sortField);	
	}	
}
