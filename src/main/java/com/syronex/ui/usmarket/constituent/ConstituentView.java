/*
 * Lists the constituent stocks of the category in its ListConfig, inside a StockListView. It
 * follows the same USMarketMain lifecycle as the other market views: onContentChanged restores
 * list state from SharedPreferences and rebuilds the list, and onContentReady registers quotes and
 * loads the members. onContentRefresh captures scroll, sort and page before unregistering, and
 * detaching saves that state. A tap (message 6003) stores the whole visible list in SelectionStore
 * and then sends a UI message with the row index. The listener must be non-null by the time
 * onContentReady runs.
 */
package com.syronex.ui.usmarket.constituent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.IntlGroupNames;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.usmarket.USMarketMain;

import java.util.ArrayList;

public class ConstituentView extends LinearLayout implements USMarketMain.ContentListener {
	/**
	 * arg2 of message 6003 carries the tapped row index; codes other than the two handled cases
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 6003: {
				openStock(msg.arg2);
			}
				break;
			// 觸發channel timeout
			case 898811310: {				
				GradientToast.makeMessage(context, "時間逾時無回應", Toast.LENGTH_LONG).show();
			}
			break;
			default:
				break;
			}
		}
	};

	private Context context;
	/**
	 * Set to 38 in the constructor and used as header mode, show mode, selectPage mode and as part
	 * of the preference key.
	 */
	private int mode;
	private IntlGroupNames.ListConfig listener;

	private StockListView stkList;

	/**
	 * Restored by loadPrefs, refreshed by onContentRefresh and written by savePrefs.
	 */
	private int firstVisible;
	private int page;
	private byte sortField;

	public ConstituentView(Context context, AttributeSet attrs, int defStyle, IntlGroupNames.ListConfig listener) {
		// defStyle is not forwarded; only context and attrs reach LinearLayout.
		super(context, attrs);

		this.context = context;
		this.listener = listener;

		// 設定listview小面板的種類
		mode = 38;

		setOrientation(LinearLayout.VERTICAL);
	}

	// 設定Action Title Bar
	@Override
	public void setActionTitleBar(ConfigSetter configSetter) {
		
	}

	@Override
	public void onContentCreate() {
		
	}

	@Override
	public void onContentStart() {
		
	}

	@Override
	public void onContentShow() {
		
	}
	
	// 記錄目前列表狀態並取消註冊報價
	@Override
	public void onContentRefresh() {

		// State is read only when a list exists, so a refresh before onContentChanged leaves the
		// fields unchanged.
		if(stkList != null) {
			firstVisible = stkList.getFirstVisiblePosition();
			sortField = stkList.getField();
			page = stkList.getPage();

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
	 * Saves the fields as last captured and does not query the list; this happens before the
	 * list's resources are released.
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

	// 載入個人化設定並建立列表
	@Override
	public void onContentChanged(int index, int extra) {

		// loadPrefs must come first, because rebuildList applies sortField.
		loadPrefs();
		rebuildList();
	}

	@Override
	public void onContentReady() {

		// Nothing happens until rebuildList has created the list.
		if (stkList != null) {
			stkList.registerStockHandler();

			setConstituentList(true);
		}
	}

	// 個人化設定
	private void loadPrefs() {

		// For example, the keys become "ConstituentView38FIRST_VISIBLE", "ConstituentView38FIELD"
		// and "ConstituentView38PAGE", each defaulting to 0.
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

		// commit writes synchronously; its result is ignored.
		editor.commit();
	}


	private void openStock(int pos) {
		
		if (stkList != null) {
			
			int[] serviceList = stkList.getServiceList();
			int[] seqList = stkList.getSeqList();
			
			DisplayState ds = new DisplayState();

			// pos must index both arrays. With pos 0 in a three-row list, the first entries are
			// taken and count = 3.
			ds.serviceId = serviceList[pos];
			ds.stockSeq = seqList[pos];
			ds.count = seqList.length;
			
			ds.serviceIds = new int[ds.count];
			ds.stockSeqs = new int[ds.count];
			// The full list is copied so the snapshot holds every row.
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
		
		// Exactly one list child is kept, and the saved fields are applied again to the new list.
		if (stkList!=null) removeView(stkList);
		
		stkList = new StockListView(context);

		stkList.setHeaderMode(mode);
		
		float subNameSize = ScreenScaleManager.getInstance().getTextSize(9);

		float defaultSize  = ScreenScaleManager.getInstance().getTextSize(14);
		
		// The fifth argument is a quarter of the default size.
		stkList.setMetrics(subNameSize, defaultSize, ScreenScaleManager.getInstance().getTextSize(16), ScreenScaleManager.getInstance().getTextSize(17),  defaultSize/4, 0.82f, 13f);
		stkList.setStkListHandler(handler);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(stkList, params);

		stkList.setShowMode(mode);
		stkList.setField(sortField);
	}

	// 取出此類別下所有股票，塞進StockListView顯示即可
	private void setConstituentList(boolean newDay) {
		
		INTL_SELECT_STOCK selectStk = new INTL_SELECT_STOCK();
		// The service id is fixed at 10, while category, type and market come from the config.
		// listener is dereferenced without a null check.
		selectStk.ServiceID = 10;
		selectStk.CategoryID = listener.categoryId;
		selectStk.CategoryType = listener.categoryType;
		selectStk.MarketID = listener.marketId;  
		// There is no try/catch here, so an exception from this call propagates out of
		// onContentReady before the list is filled.
		IntlStockAPI.GetIntlSelectStock(selectStk);
		
		ArrayList<SelectItem> quoteDataList = new ArrayList<SelectItem>();

		ArrayList<Integer> firstTagVec = new ArrayList<Integer>();
		// Count decides how many StockSeq entries are read. Each item gets a priority flag of 1,
		// keeping both lists the same length.
		for (int i=0; i<selectStk.Count; i++) {
			SelectItem quote = new SelectItem();
			// The service id is narrowed to byte and the sequence to short.
			quote.serviceID = (byte)selectStk.ServiceID;
			quote.stockSeq =(short) selectStk.StockSeq[i];
			
			quoteDataList.add(quote);		
			firstTagVec.add(1);			
		}
		stkList.setUSMarketFullNamePriority(firstTagVec);
		
		// 設定小面板要顯示Quote內容         
		stkList.setProfileList(quoteDataList);
		// Applies the restored page, scroll row and sort field to the loaded data.
		stkList.selectPage(mode, page, firstVisible, sortField);

	}	
}
