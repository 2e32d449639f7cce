/*
 * Shows the stocks from a K-line or formula selection in one of two list views, chosen by the
 * entry page id in fromPageId: StkListHeader for 72 and 50, KlineStockListView for any other id.
 * onStockPageInit reads the navigation params, or restores saved state when there are none. It
 * then sets the selection mode, title bar and command buttons, builds the view and fills it from
 * the SelectionStore snapshot. Both views post to handler12, which opens detail pages, resets rows
 * or shows timeouts. fromPageId, firstVisible, field and page are written to SharedPreferences on
 * teardown and read back by dispatchBack.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stklist.kline.FormulaSettings;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;
import com.syronex.ui.stklist.kline.KlineStockListView;
import com.syronex.ui.stklist.kline.SPCKLineSelfTrend;
import com.syronex.ui.stksmart.StockTraceDialog;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

import java.util.ArrayList;

/**
 * Implements the views' data-source and listener interfaces so the views it builds can read the
 * formula, period and selection objects back from this page.
 */
public class KLineSelList extends BaseStockPage implements KlineStockListView.ConsultDataSource, ItemActionListener, StkListHeader.HeaderDataSource, TrialManager.TrialCallback {
	
    /**
     * Used both as the SharedPreferences file name and as the key handed to the helpers' save/load
     * methods, so saving and restoring always use the same name.
     */
    private static final String STOCK_LIST_STATE = "KLineSelList";
    /**
     * Every switch in this class branches on this id: 50, 72, 41 and 96 have their own paths, and
     * any other value falls to the default branches.
     */
    private int fromPageId;
    private StkListHeader stockListView;
    private KlineStockListView klineView;
    private KLineMenuView klineParams;
    private KLineStyleItem klineHelper;
    private DisplayState selectionState;
    private Context context;
    private FormulaSettings traceState;
    /**
     * firstVisible, field and page are persisted by dispatchRefreshDone and returned to the views
     * through getStyleType, getSelectedIndex2 and getStart2.
     */
    private int firstVisible;
    private byte field;
    private int page;

    /**
     * Non-null only while a trace dialog exists; each dialog's dismiss listener sets it back to
     * null.
     */
    private StockTraceDialog traceDialog;

    /**
     * All view callbacks are handled here in dispatchMessage, keyed on msg.what.
     */
    Handler handler12 = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			
			switch(msg.what){
			// Both codes open the detail page for the row in msg.arg2; the list, app id and title
			// come from whichever view fromPageId selected.
			case 6003:
			case 6004:{
				ArrayList<SelectItem> array;
				
				int appId;
				String label;
				switch(fromPageId){
				case 50:
					array = stockListView.getStockSeqList();
					appId = 1004;
					label = traceState.title;
					break;
				case 72:
					array = stockListView.getStockSeqList();
					appId = 1404;
					label = klineHelper.getDisplayName(klineParams.getPeriod());
					break;
				default:
					array = klineView.getStockSeqList();
					appId = 904;
					label = klineHelper.getDisplayName(klineParams.getPeriod());
				}

				byte serviceId = 0;
				short stockSeq = 0;
				
				// If the list is null or too short, the ids stay 0 and navigation still happens;
				// with 3 rows and arg2 = 3, serviceId and stockSeq are both 0.
				if (array != null && array.size() > msg.arg2) {
					serviceId = array.get(msg.arg2).serviceID;
					stockSeq = array.get(msg.arg2).stockSeq;
				}
				
				// The index is set on its own first, then again together with the chosen stock's
				// ids, before the label and the navigation.
				SelectionStore.setIndex(appId);
				SelectionStore.setIndexAndBounds(appId, serviceId, stockSeq);
				SelectionStore.setLabel(label);
				navigateTo(13, new GridCell(getPageType()));
				
			}
			break;
			// Sets the begin row to 11 on whichever of the two views exists.
			case 10010:{
				if(klineView != null){
					klineView.setField_BeignRow(11);
				}
				
				if(stockListView != null){
					stockListView.setField_BeignRow(11);
				}
			}
			break;
			case 898811310:
				GradientToast.makeMessage(context, "時間逾時無回應", 1).show();
				break;
				
			// Saves the period, formula state and selection first, so this page can restore them
			// when the user comes back from page 66.
			case 505159037:{
				klineParams.savePrefs();
				traceState.save(STOCK_LIST_STATE);
				SelectionStore.saveState(getPageType());
				// Mode 16 is used only when AppInfo.getMaxRetryCount() returns 15; any other count
				// gives mode 8.
				if(AppInfo.getMaxRetryCount() != 15){
					SelectionStore.setMode(8);
				}else{
					SelectionStore.setMode(16);
				}
				String label = klineHelper.getDisplayName(klineParams.getPeriod());
				GridCell params;
				// From page 50 the formula name and sub-service id go out with kind 31; otherwise
				// the period label goes out with kind 21 and id 0.
				if (fromPageId == 50) {
					String formulaName = traceState.formulaName;
					params = new GridCell(getPageType(), 0, 31, traceState.subServiceId, formulaName);
				} else {
					params = new GridCell(getPageType(), 0, 21, 0, label);
				}
				// The selected period travels in position so the next page knows which K-line
				// period was shown.
				params.position = klineParams.getPeriod();
				navigateToWithFlag(66, params, 1);
			}
			break;
			}
		}
    	
	};

	@Override
	protected void onStockPageInit(int id) {
		// True only when params name a known entry page; populateList uses it to choose between
		// loadData and refreshStockList.
		boolean bln = false;

		context = getPageContext();
		klineHelper = new KLineStyleItem(context);
		klineParams = new KLineMenuView(context, null);
		selectionState = new DisplayState();
		traceState = new FormulaSettings(context);
		GridCell params = getPageParams();

		// Without params the page restores its last saved state; fromPageId then comes from
		// preferences, defaulting to 41.
		if (params == null) {
			SelectionStore.restoreState();
			dispatchBack();
		} else {
			fromPageId = params.itemId;
			switch (this.fromPageId) {
			case 50:
				// A String[] payload must have at least two elements, since index 1 is read as the
				// formula name.
				if (params.payload instanceof String[]) {
					traceState.details = (String[]) params.payload;
					traceState.formulaName = traceState.details[1];
				}
				traceState.serviceId = params.columnIndex;
				traceState.subServiceId = params.colorKind;
				firstVisible = 0;
				bln = true;
				break;
			case 41:
			case 96:
				bln = true;
				if (params.payload instanceof KLineStyleItem) {
					klineHelper = (KLineStyleItem) params.payload;
				}
				firstVisible = 0;
				break;
			case 72:
				bln = true;
				if (params.payload instanceof KLineStyleItem) {
					klineHelper = (KLineStyleItem) params.payload;
				}
				firstVisible = 0;
				klineParams.setMarket(2);
				break;
			// An unknown id also restores saved state, and bln stays false, so the list is
			// refreshed rather than reloaded.
			default:
				dispatchBack();
			}
		}

		// The snapshot copied into selectionState is what populateList and dispatchEdit later read
		// the stock arrays from.
		SelectionStore.isReady();
		SelectionStore.copySnapshotTo(selectionState);
		// Mode is 15 for page 72, 9 for page 50 and 7 otherwise; fromPageId may already have been
		// replaced from preferences at this point.
		int mode = 7;
		switch (this.fromPageId) {

		case 72:
			mode = 15;
			break;
		case 50:
			mode = 9;
			break;
		default:
			break;
		}

		SelectionStore.setMode(mode);
		
		// The order matters: title and buttons first, then dispatchUpdate creates the view, which
		// populateList needs to exist before it can fill it.
		dispatchPdf();
		dispatchVoice();
		dispatchUpdate();
		populateList(bln);
		
	}

	@Override
	public void onAction(int arg0, int arg1, int arg2, Object arg3) {
		switch(arg0){
		case 432217624:{
			dispatchRefresh();
		}
		break;
		
		case 432217625:{
			klineParams.setStart(arg1);
			klineParams.savePrefs();
		}
		break;
		
		case 432217626:{
			klineParams.setPeriod(arg1);
			klineParams.savePrefs();
			dispatchPdf();
		}
		break;
		default:
		}
		
	}

	@Override
	protected void onPageTeardown() {
		// State is saved first because dispatchRefreshDone reads field and page from the views
		// before they are stopped and released below.
		dispatchRefreshDone();
		if(traceDialog != null){
			if(traceDialog.isShowing()){
				traceDialog.dismiss();
			}
			traceDialog = null;
		}
		if(stockListView != null){
			stockListView.refreshList();
			stockListView.stopLoading();
			stockListView.reloadAll();
		}
		
		if(klineView != null){
			klineView.stop();
			klineView.release();
		}
		
	}

	@Override
	protected void onPageShown() {
		if(stockListView != null){
			stockListView.resetList();
		}
		
		if(klineView != null){
			klineView.start();
		}
	}

	@Override
	protected void onPageHidden() {
		if(stockListView != null){
			stockListView.refreshList();
		}
		
		if(klineView != null){
			klineView.stop();
		}
		
	}
	
	/**
	 * Restores the saved page state and the helpers' settings from preferences; it does not
	 * navigate anywhere.
	 */
	private void dispatchBack(){
		SharedPreferences pref = context.getSharedPreferences(STOCK_LIST_STATE, Context.MODE_PRIVATE);
		fromPageId = pref.getInt("m_fromPageID", 41);
		firstVisible = pref.getInt("FIRST_VISIBLE", 0);
		// field is stored as an int and narrowed back to a byte here.
		field = (byte) pref.getInt("FIELD", 0);
		page = pref.getInt("PAGE", 0);
		klineHelper.loadSettings(STOCK_LIST_STATE);
		traceState.load(STOCK_LIST_STATE);
	}

	private void dispatchRefreshDone() {
		
		// When both views exist, the K-line view's field and page overwrite the list view's, since
		// it is read second.
		if (stockListView != null) {
			field = stockListView.listView.getField();
			page = stockListView.listView.getPage();
		}
		
		if (klineView != null) {
			field = klineView.stockList.getField();
			page = klineView.stockList.getPage();
		}
		
		SharedPreferences sp = context.getSharedPreferences(STOCK_LIST_STATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("m_fromPageID", fromPageId);
		edit.putInt("FIRST_VISIBLE", firstVisible);
		edit.putInt("FIELD", field);
		edit.putInt("PAGE", page);
		// commit writes synchronously, so the values are on disk before the helpers save their own
		// settings.
		edit.commit();
		
		klineHelper.saveSettings(STOCK_LIST_STATE);
		klineParams.savePrefs();
		traceState.save(STOCK_LIST_STATE);
	}

	@Override
	protected boolean onSelectionChanged(int arg0, ListDataSource.RecordInfo arg1) {
		// Code 901 does nothing, 905 opens the editor, and every other button code is mapped to a
		// page by MenuConfig; the method always returns false.
		int command = arg1.getCode();
		switch(command){
		case 901:
			
			break;
		case 905:{
			dispatchEdit();
		}
			break;
		default:
			int pageType = MenuConfig.getPageType(command);
			navigateTo(pageType, new GridCell(getPageType()));
		}
	
		return false;
	}
	
	@Override
	protected void onAlertPrepare() {
		dispatchSearch();
		
		super.onAlertPrepare();
	}
	/**
	 * Drives the title bar's underline: dispatchSearch clears it at the start, and every loader
	 * callback and the default case set it again.
	 */
	private void setBusy(boolean bln) {
		ConfigSetter configSetter = getStockView();
		if (configSetter != null) {
			configSetter.setUnderlined(bln);
		}
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo arg0) {
		
	}
	
	private void dispatchSearch() {
		setBusy(false);

		// Stays empty if the matching view is null, so the loader is then called with no stocks.
		ArrayList<SelectItem> array = new ArrayList<SelectItem>();

		switch (fromPageId) {
		case 72:
		case 50:
			if (stockListView != null)
				array = stockListView.getStockSeqList();
			break;

		default:
			if (klineView != null)
				array = klineView.getStockSeqList();
			break;
		}

		// Screen size is read once here and used below to size each trace dialog to the full
		// screen.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		
		switch (fromPageId) {
		case 50:
			// Page 50 builds trace items keyed by traceState.buildKey; pages 72, 41 and 96 build
			// K-line items carrying the condition number and period.
			new StockDataLoader(context, array, new StockDataLoader.StockDataCallback() {

				@Override
				public void onError() {
					setBusy(true);
					GradientToast.makeMessage(context, "追蹤價讀取逾時", 1).show();
				}

				@Override
				public void onLoaded(ArrayList<STOCK_DATA> list) {
					setBusy(true);
					ArrayList<STK_TRACE_ITEM> array = new ArrayList<STK_TRACE_ITEM>();

					int conditionNo = traceState.buildKey(fromPageId);
					
					if (list != null && list.size() > 0) {

						for (int i = 0; i < list.size(); i++) {
							STOCK_DATA nseq = list.get(i);
							// When Close holds Integer.MIN_VALUE, the reference price Refp is
							// stored as the trace price instead.
							if (nseq.Close == -2147483648L) {
								nseq.Close = nseq.Refp;
							}
							STK_TRACE_ITEM item = new STK_TRACE_ITEM();
							item.serviceID = nseq.ServiceID;
							item.stockSeq = nseq.StkSeq;
							// The long price is narrowed to int for the trace item.
							item.tracePrice = (int) nseq.Close;
							array.add(item);
						}
					}

					traceDialog = new StockTraceDialog(context, conditionNo, array);

					// Copies the dialog's current window attributes and overrides only width and
					// height with the screen size.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(traceDialog.getWindow().getAttributes());
					lp.width = screenWidth;
					lp.height = screenHeight;
					traceDialog.getWindow().setAttributes(lp);
					traceDialog.show();
					// Clearing the field on dismiss keeps onPageTeardown from dismissing a dialog
					// that has already closed.
					traceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							traceDialog = null;
						}
					});
				}

				@Override
				public void onEmpty() {
					setBusy(true);
					GradientToast.makeMessage(context, "追蹤價讀取失敗", 1).show();
				}
			}).loadStocks("讀取追蹤價中，請稍候...");

			break;

		case 72: {

			new StockDataLoader(context, array, new StockDataLoader.StockDataCallback() {

				@Override
				public void onError() {
					setBusy(true);
					GradientToast.makeMessage(context, "追蹤價讀取逾時", 1).show();
				}

				@Override
				public void onLoaded(ArrayList<STOCK_DATA> list) {
					setBusy(true);
					ArrayList<STK_KLINESEL_ITEM> array = new ArrayList<STK_KLINESEL_ITEM>();
					
					// If the list view was released before the quotes arrived, no dialog is shown;
					// busy has already been reset above.
					if(stockListView == null){
						return;
					}
					
					int conditionNo = klineHelper.computeFlags(fromPageId);
					int period = klineParams.getPeriod();
					if (list != null && list.size() > 0) {

						for (int i = 0; i < list.size(); i++) {
							STOCK_DATA nseq = list.get(i);
							if (nseq.Close == -2147483648L) {
								nseq.Close = nseq.Refp;
							}
							STK_KLINESEL_ITEM item = new STK_KLINESEL_ITEM();
							item.conditionNo = conditionNo;
							item.period = period;
							item.serviceID = nseq.ServiceID;
							item.stockSeq = nseq.StkSeq;
							item.tracePrice = (int) nseq.Close;
							array.add(item);
						}
					}

					StockTraceDialog.Selectable selectable = new StockTraceDialog.Selectable() {

					};

					
					// Here the dialog's period argument comes from the list view, while the label
					// is built from klineParams' period.
					traceDialog = new StockTraceDialog(context, 3, conditionNo, stockListView.getPeriod(), klineHelper.getDisplayName(period), array, selectable);

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(traceDialog.getWindow().getAttributes());
					lp.width = screenWidth;
					lp.height = screenHeight;
					traceDialog.getWindow().setAttributes(lp);
					traceDialog.show();
					traceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							traceDialog = null;
						}
					});
				}

				@Override
				public void onEmpty() {
					setBusy(true);
					GradientToast.makeMessage(context, "追蹤價讀取失敗", 1).show();
				}
			}).loadStocks("讀取追蹤價中，請稍候...");
		}
			break;
		case 41:
		case 96: {

			new StockDataLoader(context, array, new StockDataLoader.StockDataCallback() {

				@Override
				public void onError() {
					setBusy(true);
					GradientToast.makeMessage(context, "追蹤價讀取逾時", 1).show();
				}

				@Override
				public void onLoaded(ArrayList<STOCK_DATA> list) {
					setBusy(true);
					ArrayList<STK_KLINESEL_ITEM> array = new ArrayList<STK_KLINESEL_ITEM>();
					
					if(klineView == null){
						return;
					}
					
					int conditionNo = klineHelper.computeFlags(fromPageId);
					int period = klineParams.getPeriod();
					if (list != null && list.size() > 0) {

						for (int i = 0; i < list.size(); i++) {
							STOCK_DATA nseq = list.get(i);
							if (nseq.Close == -2147483648L) {
								nseq.Close = nseq.Refp;
							}
							STK_KLINESEL_ITEM item = new STK_KLINESEL_ITEM();
							item.conditionNo = conditionNo;
							item.period = klineParams.getPeriod();
							item.serviceID = nseq.ServiceID;
							item.stockSeq = nseq.StkSeq;
							item.tracePrice = (int) nseq.Close;
							array.add(item);
						}
					}

					StockTraceDialog.Selectable selectable = new StockTraceDialog.Selectable() {

					};

					
					traceDialog = new StockTraceDialog(context, 3, conditionNo, period, klineHelper.getDisplayName(period), array, selectable);

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(traceDialog.getWindow().getAttributes());
					lp.width = screenWidth;
					lp.height = screenHeight;
					traceDialog.getWindow().setAttributes(lp);
					traceDialog.show();
					traceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							traceDialog = null;
						}
					});
				}

				@Override
				public void onEmpty() {
					setBusy(true);
					GradientToast.makeMessage(context, "追蹤價讀取失敗", 1).show();
				}
			}).loadStocks("讀取追蹤價中，請稍候...");
		}
			break;
		default:
			// An unknown entry page starts no load and only restores the underline.
			setBusy(true);
		}

	}

	/**
	 * Sets up the title bar: not draggable, underlined, and labelled with the period name, or with
	 * the formula title when coming from page 50.
	 */
	private void dispatchPdf() {
		
		ConfigSetter configSetter = getStockView();
		if(configSetter != null){
			configSetter.setDraggable(false);
			configSetter.setUnderlined(true);
			
			String label = klineHelper.getDisplayName(klineParams.getPeriod());
			switch (fromPageId) {
			case 50:
				label = traceState.title;
				break;
			}
			
			configSetter.setItem(new ConfigSetter.ItemInfo(0, label, false));
		}

	}

	/**
	 * Loads the command buttons and selects one: K-line buttons with 901 by default, the selection
	 * set with 1401 for 72, and the fund list with 1001 for 50.
	 */
	private void dispatchVoice() {
		
		ListDataSource selector = getSelector();
		if (selector == null) {
			return;
		}
		ListDataSource.RecordInfo[] buttons = MenuConfig.klineButtons;
		int selIndex = MenuConfig.indexOfButton(901);
		
		switch(fromPageId){
		case 72:{
			buttons = MenuConfig.klineSelButtons;
			selIndex = MenuConfig.indexOfButton(1401);
		}
		break;
		case 50:{
			buttons = MenuConfig.fundListButtons;
			selIndex = MenuConfig.indexOfButton(1001);
		}
		break;
		}
		
		selector.setItems(buttons);
		selector.setMode(selIndex);
	}

	@Override
	public void onTrialActive() {
		
		// Only entry page 96 reacts, opening page 5 and then page 34.
		if( fromPageId == 96){
			GridCell params = new GridCell(getPageType(), 0);
			navigateTo(5, params);
			GridCell params2 = new GridCell(5, 1);
			navigateTo(34, params2);
		}
		
	}
	@Override
	public void onTrialInactive() {

	}

	@Override
	public KLineStyleItem getFormulaConfig() {
		return klineHelper;
	}
	
	@Override
	public KLineMenuView getPeriodConfig() {
		return klineParams;
	}

	@Override
	public DisplayState onExit() {
		return selectionState;
	}

	@Override
	public int getStyleType() {
		return firstVisible;
	}

	@Override
	public byte getSelectedIndex2() {
		return field;
	}

	@Override
	public int getStart2() {
		return page;
	}
	/**
	 * Stores the stock in the first visible row as the current selection, then opens the page
	 * mapped to code 905.
	 */
	private void dispatchEdit() {
		int firstVisibleItemIndex = 0;
		
		switch (fromPageId) {
		case 72:
		case 50:
			if(stockListView != null){
				firstVisibleItemIndex = stockListView.getFirstVisiblePosition();
			}
			break;
		default:
			if(klineView != null){
				firstVisibleItemIndex = klineView.getFirstVisiblePosition();
			}
		}
		
		// The first visible position indexes the snapshot arrays directly, so it must be below
		// their length.
		selectionState.stockSeq = selectionState.stockSeqs[firstVisibleItemIndex];
		selectionState.serviceId = selectionState.serviceIds[firstVisibleItemIndex];

		SelectionStore.setSnapshot(selectionState);
		int currentPageId = getPageType();
		navigateTo(MenuConfig.getPageType(905), new GridCell(currentPageId, 0, 0, 0, null));
	}
	
	/**
	 * Sets the static pending code on SPCKLineSelfTrend before notifying that the page is ready.
	 */
	private void dispatchRefresh() {
		SPCKLineSelfTrend.pendingCode = 870615022;
		notifyPageReady();
	}
	
	/**
	 * Creates exactly one view per call, by fromPageId; both kinds are wired to handler12 so their
	 * messages reach the same switch.
	 */
	private void dispatchUpdate() {
		
		switch(fromPageId){
		case 72:
		case 50:{
			// load stock list
			stockListView = new StkListHeader(context, fromPageId, traceState, this);
			stockListView.setStkListHandler(handler12);
			renderView(stockListView, new ViewClickListener() {
				
				@Override
				public void onViewClick(View v) {
					
					
				}
			});
		}
		break;
		default:
			// load k line
			klineView = new KlineStockListView(context, handler12, selectionState, this, this);
			klineView.setStkListHandler(handler12);
			renderView(klineView, new ViewClickListener() {
				
				@Override
				public void onViewClick(View v) {
				
					
				}
			});
		}
	}
	/**
	 * Rebuilds the stock list from the first count entries of the snapshot, narrowing service ids
	 * to byte and sequence numbers to short.
	 */
	private void populateList(boolean arg) {
		

		ArrayList<SelectItem> array = new ArrayList<SelectItem>();
		int count = selectionState.count;
		for (int i = 0; i < count; i++) {
			SelectItem item = new SelectItem();
			item.serviceID = (byte) selectionState.serviceIds[i];
			item.stockSeq = (short) selectionState.stockSeqs[i];
			array.add(item);
		}

		switch (fromPageId) {
		case 72:
		case 50:
			if (stockListView != null) {
				stockListView.setProfileList(array);
			}
			break;

		default:
			if (klineView != null) {
				// After a recognized entry the K-line view loads fresh data; after a restored or
				// unknown entry it only refreshes its stock list.
				if (arg) {
					klineView.loadData(arg);
				}else{
					klineView.refreshStockList();
				}
			}
		}
	}

	@Override
	public void setCommandBarVisibility(int flag) {
		
		ListDataSource.RecordInfo[] buttons = null;
		int selIndex = 0;
		switch(fromPageId){
		case 72:{
			buttons = MenuConfig.klineSelButtons;
			selIndex = MenuConfig.indexOfButton(1401);
		}
		break;
		case 50:{
			buttons = MenuConfig.fundListButtons;
			selIndex = MenuConfig.indexOfButton(1001);
		}
		break;
		case 41:
		case 96:{
			buttons = MenuConfig.klineButtons;
			selIndex = MenuConfig.indexOfButton(901);
		}
		break;
		}
		
		// Entry pages other than 72, 50, 41 and 96 leave buttons null, so the command bar is left
		// as it is.
		if (buttons != null) {
			boolean flags[] = new boolean[buttons.length];

			for (int i = 0; i < flags.length; i++) {

				if (i == selIndex || buttons[i].getUnit().equals("返 回")) {

					flags[i] = true;

				} else {
					flags[i] = (flag == View.VISIBLE);
				}
			}
			
			ListDataSource selector = getSelector();
			if(selector != null){
				selector.setItemsWithFlags(buttons, flags);
				selector.setMode(selIndex);
			}
		}
	}
}
