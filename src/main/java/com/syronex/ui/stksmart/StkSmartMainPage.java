/*
 * Runs the condition-based stock screening page. On init it starts a restore of type 2, registers
 * a stock-service handler, shows a progress dialog and queues a 5-second timeout (message 5).
 * Either that timeout or message 55689 then builds the content view. The view is a condition list
 * (mode 0) or a single-condition view (mode 1). The static postMessage feeds PageMessageHandler,
 * which switches views, opens editors or starts a search. A search either reuses a result stored
 * through the shared static StkSmartApi or sends a query. StockQueryHandler receives the reply,
 * stores it with a timestamp and opens the result page. The last view mode and condition number
 * persist in the "IS_SUB" preferences.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.kernel.stksmartfilter.SmtFile;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.RangeSettingsDialog;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.Calendar;
import java.util.Locale;

public class StkSmartMainPage extends BaseStockPage {
	/**
	 * Shared by every instance and by the static helpers; created lazily by initApi or getApi and
	 * cleared on teardown, so the next init builds a new one.
	 */
	protected static StkSmartApi api = null;

	/**
	 * Cycles 1, 2, …, 15, 0, 1, … as runFilter advances it; StockQueryHandler reuses the current
	 * value to ask for the reply to the latest request.
	 */
	private static byte requestCounter = 0;

	private StatusDialog progressDialog = null;

	private StockQueryHandler stockHandler = null;

	/**
	 * -1 means the stock handler is not registered, which keeps onStockPageInit from adding it
	 * twice.
	 */
	private int handlerId = -1;

	/**
	 * 0 means the content is a StockConditionListView, 1 a ConditionItemView and -1 that nothing
	 * is shown yet; every cast of contentView is keyed on this value.
	 */
	private int contentMode = -1;

	private int lastContentMode = -1;

	private ViewGroup contentView;

	/**
	 * Kept with lastContentMode so ContentClickListener can release the view that was replaced.
	 */
	private ViewGroup lastContentView;

	private StkSmartDef.REC_CONDITION currentCondition = null;

	/**
	 * Parallel to resultIds: entry i of both arrays identifies one matched stock of the last
	 * search.
	 */
	private byte[] serviceIds;

	private int[] resultIds = null;

	/**
	 * -1 until read from RangeSettingsDialog; the low four bits index marketNames, and bit 0x10
	 * includes warrants.
	 */
	private int filterMode = -1;

	private DataResetDialog optionsDialog = null;

	/**
	 * Static so that postMessage, getApi and the message handlers can reach a context without a
	 * page instance.
	 */
	private static Context context;

	/**
	 * Set to null on teardown, which turns later postMessage calls into no-ops.
	 */
	private static PageMessageHandler handler = null;

	private int menuMode = -1;
	/**
	 * Set once content has been built, so a later timeout only toasts and hides the dialog instead
	 * of rebuilding the view.
	 */
	private boolean searchFinished = false;
	private boolean subscribed = false;

	@Override
	protected void onStockPageInit(int pageType) {
		// Saved here and later passed to setCommandBarVisibility.
		menuMode = SelectionStore.getIndex();

		context = getPageContext();

		if (handler == null) {
			handler = new PageMessageHandler();
		}

		// Teardown backs up the same type 2 data, but only while subscribed is true.
		BackupRestoreManager.startRestore(context, 2, handler);

		if (stockHandler == null) {
			stockHandler = new StockQueryHandler();
		}

		if (handlerId == -1) {
			handlerId = StockService.AddHandler(stockHandler);
		}

		initApi(context);

		if (progressDialog == null) {
			progressDialog = new StatusDialog(context, "");
		}

		// The dialog stays up until message 55689 arrives or the 5-second timeout fires; both
		// paths build the content and call onExit to hide it.
		progressDialog.show2();

		handler.sendEmptyMessageDelayed(5, 5000);
	}

	@Override
	protected void onPageTeardown() {
		onExit();

		// Only a page that was opened as a subscribed condition view (colorKind 1) writes the
		// backup.
		if (subscribed) {
			BackupRestoreManager.backupByType(context, 2, null);
			subscribed = false;
		}

		progressDialog = null;
		contentView = null;
		handler = null;

		// The service handler is removed before the id is reset to -1, so the next init registers
		// a fresh one.
		StockService.RemoveHandler(handlerId);
		stockHandler = null;
		handlerId = -1;

		api = null;
	}

	@Override
	protected void onPageShown() {
		if (contentView != null) {
			if (contentMode == 0) {
				((StockConditionListView) contentView).onResume();
			} else if (contentMode == 1) {
				((ConditionItemView) contentView).refresh();
			}
		}
	}

	@Override
	protected void onPageHidden() {
		if (contentView != null) {
			if (contentMode == 0) {
				((StockConditionListView) contentView).onPause();
			} else if (contentMode == 1) {
				((ConditionItemView) contentView).reset();
			}
		}
	}

	@Override
	protected boolean onSelectionChanged(int previousIndex,
			ListDataSource.RecordInfo newSelection) {
		int newCode = newSelection.getCode();

		// Code 20 is the button setCommandBarVisibility selects for this page, so choosing it
		// again does nothing; the method always returns false.
		if (newCode != 20) {
			SelectionStore.setIndex(newCode);
			// 取得要顯示的功能頁編號並將該功能頁內容顯示為主要內容
			navigateTo(MenuConfig.getPageType(newCode), new GridCell(
					getPageType()));
		}
		return false;
	}

	@Override
	protected void onCreateMenu(FlagPair viewFlags, Menu menu) {
		menu.clear();

		// 建立並設定掛在主鈕上的所有項目
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);

		viewFlags.setExpanded(true);

	}

	@Override
	protected void onPrepareMenu(FlagPair viewFlags, Menu menu) {
		viewFlags.setExpanded(true);
	}

	/**
	 * In mode 1 the condition view handles Back through goBack, and returning false keeps this
	 * page open.
	 */
	@Override
	protected boolean isNavigable() {
		if (contentView != null) {
			if (contentMode == 0) {
				return super.isNavigable();
			} else if (contentMode == 1) {
				// 自行處理返回上一頁
				((ConditionItemView) contentView).goBack();
				return false;
			}
		}

		return super.isNavigable();
	}

	/**
	 * Picks the mode and condition from navCell. For itemId 50, rowIndex is the mode and
	 * columnIndex the condition. For itemId 51 it uses mode 1 with columnIndex, and colorKind 1
	 * marks the page as subscribed. Any other itemId gives mode 0, condition 0. With no cell, both
	 * values come from the persisted preferences.
	 */
	private void showContentPage(GridCell navCell) {
		int newContentMode = 0;

		// The outgoing view is remembered so ContentClickListener can release it after the new
		// view is rendered.
		if (contentView != null) {
			lastContentView = contentView;
			lastContentMode = contentMode;
		}

		int newCondition = 0;
		float iBtnTextSize = getScaledSize(24);
		float iTabTextSize = getScaledSize(18);
		float iCmdTextSize = getScaledSize(22);

		if (navCell != null) {
			if (navCell.itemId == 50) {
				newContentMode = navCell.rowIndex;
				newCondition = navCell.columnIndex;
			} else if (navCell.itemId == 51) {
				newContentMode = 1;
				newCondition = navCell.columnIndex;
				subscribed = navCell.colorKind == 1;

			}

		} else {
			// The flag saved by saveSubscription decides the mode: true restores the condition
			// view, false the list; both reuse the saved condition number.
			if (dispatchBack()) {
				newContentMode = 1;
				newCondition = dispatchRefreshDone();
			} else {
				newContentMode = 0;
				newCondition = dispatchRefreshDone();
			}

		}

		if (context == null) {
			context = getPageContext();
		}

		// A mode other than 0 or 1 leaves contentView as it was, yet contentMode still takes the
		// new value.
		switch (newContentMode) {
		case 0:
			contentView = new StockConditionListView(context, iBtnTextSize,
					iTabTextSize, newCondition);
			break;
		case 1:
			contentView = new ConditionItemView(context, iBtnTextSize,
					iCmdTextSize, newCondition);
			break;
		default:
			break;
		}

		renderView(contentView, new ContentClickListener());
		contentMode = newContentMode;

		ConfigSetter stockView = getStockView();

		if (stockView != null) {
			stockView.setItem(new ConfigSetter.ItemInfo(0, "選股寶鑑"));
			stockView.setItalic(true);
		}

		// Only a navigation cell from outside this page (not 50 or 51) that lands on the list view
		// triggers notifyLeave.
		if (navCell != null) {
			if (newContentMode == 0) {
				if (navCell.itemId != 50 && navCell.itemId != 51) {
					AppLog.logDebug("StkSmart", "requestVponAdInterstitial()");
					notifyLeave();

				}

			}
		}
	}

	/**
	 * The state argument is not examined; the selector always gets the home buttons with button
	 * code 20 selected.
	 */
	private void setCommandBarVisibility(int state) {
		ListDataSource menuView = getSelector();
		if (menuView != null) {
			switch (state) {
			default:
				menuView.setItems(MenuConfig.getHomeButtons());
				menuView.setMode(MenuConfig.indexOfButton(20));
				break;
			}
		}
	}

	/**
	 * dispatchMessage calls handleMessage at once on the caller's thread instead of queueing, so
	 * the caller waits for view changes or a search to start.
	 */
	public static void postMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, arg2, obj);
			handler.dispatchMessage(msg);
		}
	}

	@Override
	protected void onFilterPrepare() {
		RangeSettingsDialog rangeDialog = new RangeSettingsDialog(context,
				getScaledSize(18), 1, true, true, true);

		rangeDialog.show();

		super.onFilterPrepare();
	}

	protected static void initApi(Context context) {
		if (api == null) {
			api = new StkSmartApi(context);
			api.setMaxConditionNum(100);
		}
	}

	/**
	 * Unlike initApi, this creates the API only when the static context has been set; otherwise it
	 * returns null.
	 */
	protected static StkSmartApi getApi() {
		if (api == null && context != null) {
			api = new StkSmartApi(context);
			api.setMaxConditionNum(100);
		}

		return api;
	}

	@Override
	protected void onMenuItemSelected(FlagPair viewFlags, MenuItem itm) {
		// Item 1 reuses a single options dialog, item 2 opens page 5 and item 0x65 calls
		// notifyDrawn; the side menu is kept expanded in every case.
		switch (itm.getItemId()) {
		case 1:
			if (optionsDialog == null) {
				optionsDialog = new DataResetDialog(context, 0);
			}

			optionsDialog.show();
			break;
		case 2:
			navigateTo(5, new GridCell(27));
			break;
		case 0x65:
			notifyDrawn();
			break;
		}

		viewFlags.setExpanded(true);
	}

	/**
	 * Copies the parallel id arrays into a DisplayState whose current entry is the first match.
	 * Both arrays need at least one entry, and serviceIds needs at least as many entries as
	 * denseIds. The count follows denseIds.length.
	 */
	private void showSearchResult(StkSmartDef.REC_CONDITION condition,
			final String singleLine, final byte[] serviceIds,
			final int[] denseIds) {
		DisplayState ds = new DisplayState();

		ds.serviceId = serviceIds[0];
		ds.stockSeq = denseIds[0];
		ds.count = denseIds.length;
		ds.serviceIds = new int[ds.count];
		ds.stockSeqs = new int[ds.count];

		for (int i = 0; i < ds.count; i++) {
			ds.serviceIds[i] = serviceIds[i];
			ds.stockSeqs[i] = denseIds[i];
		}
		if (filterMode == -1) {
			filterMode = RangeSettingsDialog.getSelectedFlags(context);
		}

		String warrentTpye;
		// Example: filterMode 0x12 picks market name 2 and the "(含權證)" label, while filterMode 3
		// shows no warrant label at all.
		if (filterMode == 3) {
			warrentTpye = "";
		} else {
			if ((filterMode & 0x10) > 0) {
				warrentTpye = "(含權證)";
			} else {
				warrentTpye = "(不含權證)";
			}
		}

		String market = RangeSettingsDialog.marketNames[filterMode & 0xf];
		// The first character of the market name is dropped.
		market = market.substring(1);

		// The four lines are the search timestamp, the condition number and name, the market and
		// warrant scope, and the match count.
		final String[] cellValues = { singleLine,
				String.format(Locale.TRADITIONAL_CHINESE, "寶鑑%d:%s",
						condition.nNo, condition.sName),
				String.format(Locale.TRADITIONAL_CHINESE, "股票:%s%s", market,
						warrentTpye),
				String.format(Locale.TRADITIONAL_CHINESE, "結果:%d筆符合",
						denseIds.length) };

		// The selection store receives the label, mode 9 and the snapshot before page 42 opens
		// with the condition number and these lines.
		SelectionStore.setLabel("選股寶鑑");
		SelectionStore.setMode(9);
		SelectionStore.setSnapshot(ds);

		this.navigateTo(42, new GridCell(getPageType(), 0, 0, condition.nNo,
				cellValues));
	}

	/**
	 * Builds a query from the range flags and sends it. Service 24 is the id StockQueryHandler
	 * checks for. It also shows the dialog and queues a 20-second timeout that a reply cancels.
	 */
	public void runFilter(final int conditionNo, final int filtermode) {
		ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION qry = StkRangeDB
				.rangeSel2Query(filtermode);

		qry.byServiceID = 24;

		if (requestCounter >= 15) {
			requestCounter = 0;
		} else {
			requestCounter++;
		}

		qry.byReqID = requestCounter;
		qry.nConditionNo = conditionNo;

		if (progressDialog == null) {
			progressDialog = new StatusDialog(context, "搜尋中");
		}

		progressDialog.show2();
		handler.sendEmptyMessageDelayed(5, 20000);

		StkSmartApi.FilterStock(qry);

	}

	/**
	 * Long form prints a four-digit year; short form keeps only the last two digits through year %
	 * 100.
	 */
	public static String formatTimestamp(boolean longFormat) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1; // "+1"：month為0~11
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		if (longFormat) {
			return String.format(Locale.TRADITIONAL_CHINESE,
					"%04d/%02d/%02d %02d:%02d", year, month, day, hour, min);
		} else {
			return String.format(Locale.TRADITIONAL_CHINESE,
					"%02d/%02d/%02d %02d:%02d", year % 100, month, day, hour,
					min);

		}
	}

	protected void onExit() {
		if (progressDialog != null) {
			progressDialog.hide2();
		}
	}

	/**
	 * Reads record type 1 for the given number and collapses template tokens, adjusting nTokenNum
	 * when the count changes. It then copies the result into rec. A blank name becomes "寶鑑N" and
	 * is written back, and a failed write is only logged. Returns false when no API can be built
	 * or the read fails.
	 */
	public static boolean loadCondition(int conditionNo,
			StkSmartDef.REC_CONDITION rec) {
		StkSmartDef.REC_CONDITION dbRec = new StkSmartDef.REC_CONDITION();

		dbRec.nType = 1;
		dbRec.nNo = conditionNo;

		if (api == null) {
			getApi();
		}

		if (api != null) {
			if (api.ReadRecord(dbRec)) {
				int newTokenNum;

				newTokenNum = TokenEditorView.collapseTemplates(dbRec.pTokenTable);

				if (newTokenNum != dbRec.nTokenNum) {
					dbRec.nTokenNum = newTokenNum;
				}

				SmtFile.copyCondition(dbRec, rec);
				String cName = rec.sName;

				if (cName.trim().equals("")) {
					rec.sName = String.format(Locale.TRADITIONAL_CHINESE,
							"寶鑑%d", rec.nNo);
					cName = rec.sName;

					if (!api.WriteRecord(rec)) {
						AppLog.logError("StkSmart", "StkSmart Save Fail!");
					}
				}

				rec.sName = cName;

				return true;
			}
		}

		return false;
	}

	/**
	 * Requires api to exist already; unlike loadCondition it does not create one.
	 */
	public static boolean saveCondition(StkSmartDef.REC_CONDITION rec) {
		return api.WriteRecord(rec);
	}

	public static boolean loadDefaultCondition(int conditionNo,
			StkSmartDef.REC_CONDITION rec) {

		return api.ReadDefaultCondition(conditionNo, rec);
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo updated) {
	}

	/**
	 * Codes 0 and 1 persist the choice and show the list or condition view, 2 and 4 open other
	 * pages, 3 starts a search, 5 is the timeout and 55689 builds the first content.
	 */
	class PageMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Persisting first lets a later showContentPage(null) rebuild this same view.
				saveSubscription(context, false, msg.arg1);

				showContentPage(new GridCell(50, 0, msg.arg1, 0, null));
				break;
			case 1:
				saveSubscription(context, true, msg.arg1);

				showContentPage(new GridCell(50, 1, msg.arg1, 0, null));
				break;
			case 2:
				navigateTo(51,
						new GridCell(getPageType(), 0, msg.arg1, 0, null));
				break;
			case 3:
				filterMode = RangeSettingsDialog.getSelectedFlags(context);

				// arg2 1 reuses a stored result when arg1 reports one, reading slot nNo - 1; a
				// null timestamp or zero count falls through to an online search. arg2 2 always
				// searches online.
				if (msg.arg2 == 1) {
					currentCondition = (StkSmartDef.REC_CONDITION) msg.obj;
					int resultCount = msg.arg1;

					serviceIds = null;
					resultIds = null;

					boolean queryOnline = true;

					if (resultCount > 0) {
						resultIds = new int[resultCount];
						serviceIds = new byte[resultCount];

						String timestamp = api.ReadSearchResult(
								currentCondition.nNo - 1, serviceIds, resultIds);

						if (timestamp != null) {
							showSearchResult(currentCondition, timestamp,
									serviceIds, resultIds);
							queryOnline = false;
						}
					}

					if (queryOnline) {
						runFilter(currentCondition.nNo, filterMode);
					}
				} else if (msg.arg2 == 2) {
					StkSmartDef.REC_CONDITION cond = (StkSmartDef.REC_CONDITION) msg.obj;

					currentCondition = cond;

					// A condition with one token or fewer is treated as empty; returning here also
					// skips super.handleMessage.
					if (currentCondition.nTokenNum <= 1) {
						GradientToast.makeMessageNoIcon(context,"請先設定條件內容!", 0).show();
						return;
					} else {
						runFilter(currentCondition.nNo, filterMode);
					}
				}
				break;
			case 4:
				currentCondition = (StkSmartDef.REC_CONDITION) msg.obj;
				GridCell nextCell = new GridCell(getPageType(), 0, 23,
						currentCondition.nNo, currentCondition.sName);
				nextCell.setPosition(0);

				navigateTo(66, nextCell);

				break;
			// Message 5 serves as both the startup timeout and the search timeout, so both show
			// the same toast.
			case 5:
				GradientToast.makeMessageNoIcon(context, "搜尋逾時", 0).show();
				if (!searchFinished) {
					GridCell navCell = getPageParams();

					showContentPage(navCell);
					setCommandBarVisibility(menuMode);
					searchFinished = true;
				}
				onExit();
				break;

			case 55689: {
				if (handler != null) {
					// Cancels the pending startup timeout so it cannot rebuild the view a second
					// time.
					handler.removeMessages(5);
				}

				GridCell navCell = getPageParams();

				showContentPage(navCell);
				setCommandBarVisibility(menuMode);

				searchFinished = true;
				onExit();
				break;

			}
			}

			super.handleMessage(msg);
		}

	}

	/**
	 * Reacts only to service 24, message 1049. It polls for the reply by sending a query with
	 * condition -1 and the current request id; a query that comes back without a reply is ignored.
	 */
	class StockQueryHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int serviceId = StockMessage.GetServiceID(msg.arg1);
			int messageId = StockMessage.GetMessageID(msg.arg1);
			int searchCount;

			if (serviceId == 24 && messageId == 1049) {
				// Results are capped at 300; only the first 300 ids are copied below.
				searchCount = 300;

				ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION qry = new ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION();
				qry.byServiceID = 24;
				qry.byReqID = requestCounter;
				qry.nConditionNo = -1;

				StkSmartApi.FilterStock(qry);

				if (!qry.bIsReply) {
					return;
				}

				if (handler != null) {
					handler.removeMessages(5);
				}

				onExit();

				// With no match, an empty result with a timestamp is still stored in the
				// condition's slot so the list view can reset its count.
				if (qry.nCountOfIDList == 0) {

					GradientToast.makeMessage(context, "未搜尋到符合條件的個股!", 1)
							.show();

					if (currentCondition == null) {
						return;
					}

					final String timestamp = formatTimestamp(true);

					resultIds = new int[0];

					StkSmartApi.WriteSearchResult(currentCondition.nNo - 1,
							timestamp, serviceIds, resultIds);
					if ((contentView instanceof StockConditionListView)) {
						((StockConditionListView) contentView)
								.resetSearchCount();
					}

					return;
				} else if (qry.nCountOfIDList > searchCount) {

					GradientToast.makeMessage(context, "搜尋到符合條件的結果太多，將只顯示前"
							+ searchCount + "筆!", 1).show();

					qry.nCountOfIDList = searchCount;
				}
				if (resultIds != null) {
					resultIds = null;
				}
				if (serviceIds != null) {
					serviceIds = null;
				}

				if (qry.nCountOfIDList > 0) {
					serviceIds = new byte[qry.nCountOfIDList];
					resultIds = new int[qry.nCountOfIDList];

					for (int i = 0; i < qry.nCountOfIDList; i++) {
						serviceIds[i] = qry.IDList[i].nServiceID;
						resultIds[i] = qry.IDList[i].nInternalID;
					}
				}

				if (currentCondition == null) {
					return;
				}

				final String timestamp = formatTimestamp(true);

				// The result is stored before the result page opens, so a later message 3 with
				// arg2 1 can reuse it without a query.
				if (api != null && serviceIds != null && resultIds != null) {
					StkSmartApi.WriteSearchResult(currentCondition.nNo - 1,
							timestamp, serviceIds, resultIds);

					showSearchResult(currentCondition, timestamp, serviceIds,
							resultIds);
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Any click inside the new view releases the previous view according to the mode it had.
	 */
	private class ContentClickListener implements ViewClickListener {

		@Override
		public void onViewClick(View source) {

			if (lastContentMode == 0) {
				((StockConditionListView) lastContentView).onDestroy();
			} else if (lastContentMode == 1) {
				((ConditionItemView) lastContentView).release();
			}

		}

	}

	/**
	 * Preferences file and boolean key are both "IS_SUB"; apply writes asynchronously.
	 */
	protected static void saveSubscription(Context context, boolean subscribe, int number) {
		SharedPreferences.Editor editor = context.getSharedPreferences("IS_SUB", 0).edit();
		editor.putBoolean("IS_SUB", subscribe);
		editor.putInt("CONDITION_NO", number);
		editor.apply();
	}

	/**
	 * Defaults to false, so with no saved choice showContentPage(null) shows the list view.
	 */
	private boolean dispatchBack() {
		return context.getSharedPreferences("IS_SUB", 0)
				.getBoolean("IS_SUB", false);
	}

	/**
	 * Defaults to 0 when no condition number has been saved.
	 */
	private int dispatchRefreshDone() {
		return context.getSharedPreferences("IS_SUB", 0).getInt(
				"CONDITION_NO", 0);
	}

}
