/*
 * Runs a stock watchlist page whose behaviour is set by a mode read from the page parameters. The
 * pairs 46/47, 8173631/8173632 and 8173633/8173634 each share one international service (10, 11
 * and 4), and the second mode of each pair maps to group 1. On init the page registers
 * serviceHandler, starts a 30-count progress for the pair modes, connects that service, builds the
 * list view and sets the title item. After that, control arrives on two handlers: stkListHandler
 * takes requests from the list view and the group picker, and serviceHandler takes service
 * notifications and the 898811310 timeout message. Teardown disconnects the same service and
 * starts a backup with the mode's style type.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.CnGroupNames;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.IntlGroupNames;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

/**
 * 股票清單頁面
 * 負責自選股管理、群組切換與警示設定
 */
public class StkSetup extends BaseStockPage {

	/**
	 * Sent to the list view's searchHandler from isNavigable.
	 */
	private final static int RETURN_EVENT_STK_SEARCH_END = 698487177;
	/**
	 * Posted to stkListHandler by the group picker in dispatchPdf, with the picked index in arg1.
	 */
	private final static int RETURN_EVENT_SELECT_GROUP = 698487178;

	/**
	 * Rebuilt by dispatchBack, which unregisters and releases any previous view first; onPageShown
	 * and onPageHidden dereference it directly.
	 */
	private StockListView listView;

	/**
	 * Group picker dialog from dispatchPdf; set back to null when it is cancelled, dismissed or an
	 * item is picked.
	 */
	private AlertDialog dialog;

	public Context context;

	// 服務 handler 統一 ID
	private int handlerId = Integer.MIN_VALUE;

	// 目前模式 (46/47: 國際自選, 8173631/8173632: 港股自選, 8173633/8173634: 陸股自選)
	private int mode;

	// 是否顯示自選股分組
	private int showSelfGroup = 1;

	/**
	 * Parallel to seqList and refreshed from the list view each time a stock page is opened, so
	 * index i in both arrays refers to the same row.
	 */
	private int[] serviceList;
	private int[] seqList;

	// 目前股票分組
	private byte group;

	// 進度提示
	private CountdownTimer progress;

	// 是否正在處理警示狀態
	private boolean pendingAlarm;

	@Override
	protected void onStockPageInit(int pageId) {

		// The context is stored first because the progress, the list view and every dialog built
		// later use it.
		context = this.getPageContext();
		pendingAlarm = false;

		// 初始化進度提示
		progress = new CountdownTimer(context, serviceHandler);

		// 取得 page 參數
		GridCell param = this.getPageParams();
		if (param != null) {
			// Without params mode stays 0, so every mode switch below takes its default branch.
			mode = param.columnIndex;
		}

		group = dispatchRefreshDone();

		// 判斷是否顯示自選股分組
		if (AppInfo.getMaxRetryCount() == 12) {
			// The self group is hidden only on the 12 path, when neither type-two nor type-one is
			// in state 1 and type-none is.
			if ((BmsData.GetServiceState(AppServices.getTypeTwo()) != 1)
					&& (BmsData
							.GetServiceState(AppServices.getTypeOne()) != 1)
					&& (BmsData
							.GetServiceState(AppServices.getTypeNone()) == 1)) {
				showSelfGroup = 0;
			}
		}
		// 初始化狀態
		this.setAutoRefresh(false);
		hidePage();

		// 註冊服務
		if (handlerId == Integer.MIN_VALUE) {
			// MIN_VALUE marks "not registered", so a repeated init never adds a second handler;
			// teardown stores back what removeHandler returns.
			handlerId = (StockService.AddHandler(serviceHandler));
		}

		// 根據模式連線服務
		switch (mode) {
		case 46:
		case 47:
			// A resultCode of 0 keeps this connect countdown apart from the alarm sync, which uses
			// 1329, in the timeout branch of serviceHandler.
			progress.resultCode = 0;
			progress.start(30, "資料同步中...");
			IntlStockAPI.IntlServiceConnected(10);
			break;
		case 8173631:
		case 8173632:
			progress.resultCode = 0;
			progress.start(30, "資料同步中...");
			IntlStockAPI.IntlServiceConnected(11);
			break;
		case 8173633:
		case 8173634:
			progress.resultCode = 0;
			progress.start(30, "資料同步中...");
			IntlStockAPI.IntlServiceConnected(4);
			break;
		default:
			break;
		}
		// The view must exist before onExit, which pushes the group into listView and its group
		// view.
		dispatchBack();
		onExit();
	}

	/**
	 * 更新頁面上的群組標題與目前群組
	 */
	private void onExit() {
		// The local group shadows the field and is recomputed from mode. The title comes from the
		// DAREN or JUSTIN arrays on the 22 and 23 paths. Otherwise it comes from the mode: for
		// example, mode 47 gives group 1, the text watchlistNames[1] and setCurrentIntlGroup(1).
		// Default modes map groups 0 to 4 to GROUP_NAMEI to GROUP_NAMEV, and anything else to
		// "自選一".
		ConfigSetter item = getStockView();
		if (item != null) {
			boolean showSelf = showSelfGroup != 0;
			byte group = dispatchRefreshDone();
			String text;
			if (AppInfo.getMaxRetryCount() == 22) {
				text = SelConfig.DAREN_GROUP_NAME[group];
			} else if (AppInfo.getMaxRetryCount() == 23) {
				text = SelConfig.JUSTIN_GROUP_NAME[group];
			} else {
				switch (mode) {
				case 46:
					text = IntlGroupNames.watchlistNames[0];
					USER_SELECT_LIST_DBLOADER.setCurrentIntlGroup((byte) group);
					break;
				case 47:
					text = IntlGroupNames.watchlistNames[1];
					USER_SELECT_LIST_DBLOADER.setCurrentIntlGroup((byte) group);
					break;
				case 8173631:
					USER_SELECT_LIST_DBLOADER.setCurrentHKGroup((byte) group);
					text = "港股自選一";
					break;
				case 8173632:
					USER_SELECT_LIST_DBLOADER.setCurrentHKGroup((byte) group);
					text = "港股自選二";
					break;
				case 8173633:
					text = CnGroupNames.tabTitles[0];
					USER_SELECT_LIST_DBLOADER.setCurrentCNGroup((byte) group);
					break;
				case 8173634:
					text = CnGroupNames.tabTitles[1];
					USER_SELECT_LIST_DBLOADER.setCurrentCNGroup((byte) group);
					break;
				default:
					text = (group == 0) ? SelConfig.GROUP_NAMEI : (group == 1) ? SelConfig.GROUP_NAMEII : (group == 2) ? SelConfig.GROUP_NAMEIII : (group == 3) ? SelConfig.GROUP_NAMEIV : (group == 4) ? SelConfig.GROUP_NAMEV : "自選一";
					break;
				}
			}

			item.setItem(new ItemInfo(group, text, showSelf));
			item.setUnderlined(true);
			item.setDraggable(false);

			if (listView != null) {
				listView.setSelfGroup(group);
				if (listView.groupView != null) {
					listView.groupView.setStockGroup(group);
				}
			}
		}
	}

	@Override
	protected void onPageResult(int pageId, int resultCode, Bundle bundle) {
		onExit();
		if (listView != null) {
			// Pair modes reselect their group using the field group. Other modes reload group
			// names, title and level, because the returning page may have changed them.
			switch (mode) {
			case 46:
			case 47:
			case 8173631:
			case 8173632:
			case 8173633:
			case 8173634:
				listView.selectGroup(setCommandBarVisibility(mode), group);
				break;
			default:
				listView.loadGroupNames();
				listView.refreshTitle();
				listView.refreshLevel();
				if (listView.groupView != null) {
					listView.groupView.refresh();
				}
				break;
			}
		}
		super.onPageResult(pageId, resultCode, bundle);
	}

	@Override
	protected void onPageTeardown() {
		progress.stop();
		// removeHandler's result is kept, which allows a later init to register again.
		handlerId = StockListHelper.removeHandler(handlerId);
		switch (mode) {
		case 46:
		case 47:
			IntlStockAPI.IntlServiceUnConnected(10);
			break;
		case 8173631:
		case 8173632:
			IntlStockAPI.IntlServiceUnConnected(11);
			break;
		case 8173633:
		case 8173634:
			IntlStockAPI.IntlServiceUnConnected(4);
			break;
		default:
			break;
		}
		// Backup type is 4, 5 or 6 for the three pairs and 1 otherwise.
		int type = getStyleType();
		BackupRestoreManager.startBackup(context, null, type);
	}

	/**
	 * Reached when the alarm check finishes or times out. It hides the keyboard, then opens page
	 * 86, 90 or 94 for the pairs, or page 1 for other modes.
	 */
	private void getSelectedIndex2() {
		int index = 1;
		if (listView != null) {
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
			}
		}

		switch (mode) {
		case 46:
		case 47:
			index = 86;
			break;
		case 8173631:
		case 8173632:
			index = 90;
			break;
		case 8173633:
		case 8173634:
			index = 94;
			break;
		default:
			break;
		}
		navigateTo(index, new GridCell(this.getPageType()));
	}

	// 開始檢查自選警示清單，完成後由 serviceHandler 跳頁
	private void getStart2() {
		// The flag must be set before the check, because serviceHandler acts on message 81 only
		// while it is true.
		pendingAlarm = true;
		StkAlarmApi.CheckStkAlarmList();
	}

	// 建立並設定股票清單視圖
	private void dispatchBack() {
		// The old view is detached from stock updates and released before the replacement is
		// created.
		if (listView != null) {
			listView.unregisterStockHandler();
			listView.releaseResources();
		}

		listView = new StockListView(context, mode);

		float bigText = ScreenScaleManager.getInstance().getTextSize(9);
		float smallText = ScreenScaleManager.getInstance().getTextSize(14);
		float fifteenText = ScreenScaleManager.getInstance().getTextSize(16);
		float thirteenText = ScreenScaleManager.getInstance().getTextSize(17);
		// The fifth metric is a quarter of the size-14 text; 0.82f and 13.0f are passed through as
		// given.
		float smallText4 = smallText / 4.0f;

		listView.setMetrics(bigText, smallText, fifteenText, thirteenText, smallText4, 0.82f, 13.0f);
		listView.initStates();
		listView.refreshRange(0);

		switch (mode) {
		case 46:
		case 47:
			listView.setHeaderMode(101);
			break;
		case 8173631:
		case 8173632:
			listView.setHeaderMode(102);
			break;
		case 8173633:
		case 8173634:
			listView.setHeaderMode(103);
			break;
		default:
			listView.setHeaderMode(100);
			break;
		}

		// firstGroup must be set before initLayout so the layout starts on the right group.
		listView.dataSource.firstGroup = dispatchRefreshDone();
		// initLayout takes the field group, which init has already set with the same value as
		// firstGroup.
		listView.initLayout(group, getPageViewWidth(), getPageViewHeight());

		switch (mode) {
		default:
			listView.refreshLevel();
			break;
		case 46:
		case 47:
		case 8173631:
		case 8173632:
		case 8173633:
		case 8173634:
			// Pair modes must select their group with the pair's set code (4, 5 or 6) before the
			// level refresh; other modes only refresh.
			listView.selectGroup(setCommandBarVisibility(mode), dispatchRefreshDone());
			listView.refreshLevel();
			break;
		}
		listView.setStkListHandler(stkListHandler);
		// When the rendered view is clicked, updates stop, state is saved and resources are
		// released, in that order.
		this.renderView(listView, new ViewClickListener() {

			@Override
			public void onViewClick(View view) {
				if (null != listView) {
					listView.unregisterStockHandler();
					listView.saveState();
					listView.releaseResources();
				}
			}
		});

	}

	@Override
	protected void onPageShown() {
		// Updates flow only while the page is visible.
		listView.registerStockHandler();
	}

	@Override
	protected void onPageHidden() {
		listView.unregisterStockHandler();
	}

	@Override
	protected boolean onSelectionChanged(int index, RecordInfo info) {
		int id = info.getCode();
		// Code 11 is ignored; every other code is mapped to a page type through MenuConfig.
		if (id != 11) {
			navigateTo(MenuConfig.getPageType(id), new GridCell(getPageType()));
		}
		return false;
	}

	Handler stkListHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			if (msg.what == 6024) { // 設警
				// arg1 and arg2 carry the service id and stock sequence used by setAlarm.
				setAlarm(msg.arg1, msg.arg2);
			}
			if (msg.what == 1319) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && listView != null) {
					listView.setFocusable(true);
					listView.setFocusableInTouchMode(true);
					imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
				}

				Bundle bundle = new Bundle();

				// Page 4 is opened with flag 2 and a MODE of 11, 15 or 19 for the pairs, or 0 for
				// other modes.
				switch (mode) {
				case 46:
				case 47:
					bundle.putInt("MODE", 11);
					break;
				case 8173631:
				case 8173632:
					bundle.putInt("MODE", 15);
					break;
				case 8173633:
				case 8173634:
					bundle.putInt("MODE", 19);
					break;
				default:
					bundle.putInt("MODE", 0);
					break;
				}

				GridCell param = new GridCell(getPageType(), 0, 0, 0, bundle);
				navigateToWithFlag(4, param, 2);

			}
			if (msg.what == 1329) { // 自選警示同步
				// resultCode 1329 lets the timeout branch of serviceHandler recognise that the
				// alarm sync was the operation that ran out.
				progress.resultCode = 1329;
				progress.start(30, "自選警示同步中...");
				getStart2();
			}
			if (msg.what == 6001) { // 切換自選群組
				int group = msg.arg1;
				// The group is stored before onExit, because default modes read the current group
				// back from the loader.
				USER_SELECT_LIST_DBLOADER.setCurrentGroup((byte) group);
				onExit();
				if (listView != null) {
					listView.setSelfGroup(group);
					listView.refreshLevel();
				}
			}
			if (msg.what == 6004 || msg.what == 6003) { // 開啟個股頁面
				serviceList = listView.getServiceList();
				seqList = listView.getSeqList();

				DisplayState item = new DisplayState();
				// arg2 is the tapped row and arg1 is how many leading rows go into the snapshot.
				// For example, arg1 3 and arg2 1 give serviceId serviceList[1] and arrays built
				// from rows 0 to 2. arg1 must not exceed the array lengths.
				item.serviceId = serviceList[msg.arg2];
				item.stockSeq = seqList[msg.arg2];

				item.count = msg.arg1;

				item.serviceIds = new int[item.count];
				item.stockSeqs = new int[item.count];

				for (int i = 0; i < item.count; i++) {
					item.serviceIds[i] = serviceList[i];
					item.stockSeqs[i] = seqList[i];
				}

				// 6004 stores mode 1 and opens page 10; 6003 stores mode 2 and opens page 6.
				if (msg.what == 6004) {
					SelectionStore.setMode(1);
					SelectionStore.setSnapshot(item);
					navigateTo(10, new GridCell(getPageType()));
				} else {
					SelectionStore.setMode(2);
					SelectionStore.setSnapshot(item);
					navigateTo(6, new GridCell(getPageType()));
				}
			}
			if (msg.what == RETURN_EVENT_SELECT_GROUP) {
				// An index of 1 moves the mode to the second of its pair, and any other index
				// moves it to the first. For example, 8173631 with arg1 1 becomes 8173632, giving
				// group 1. Default modes keep their mode.
				if (msg.arg1 != 1) {
					switch (mode) {
					case 46:
					case 47:
						mode = 46;
						break;
					case 8173631:
					case 8173632:
						mode = 8173631;
						break;
					case 8173633:
					case 8173634:
						mode = 8173633;
						break;
					default:
						break;
					}
				} else {
					switch (mode) {
					case 46:
					case 47:
						mode = 47;
						break;
					case 8173631:
					case 8173632:
						mode = 8173632;
						break;
					case 8173633:
					case 8173634:
						mode = 8173634;
						break;
					default:
						break;
					}
				}
				group = dispatchRefreshDone();
				onExit();
				listView.selectGroup(setCommandBarVisibility(mode), group);
				listView.refreshLevel();
			}
		}
	};

	@Override
	protected boolean isNavigable() {
		// Always returns false. With includeServices set, the list view gets the search-end event;
		// otherwise it is asked to confirm a deletion.
		if (listView != null) {
			if (listView.includeServices) {
				Message msg = Message.obtain();
				msg.what = RETURN_EVENT_STK_SEARCH_END;
				listView.searchHandler.sendMessage(msg);
			} else {
				listView.confirmDelete();
			}
		}
		return false;
	}

	Handler serviceHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// 從訊息取出 serviceId 和 msgId
				int svcId = StockMessage.GetServiceID(msg.arg1);
				int msgId = StockMessage.GetMessageID(msg.arg1);
				switch (svcId) {
				case 3:
				case 4:
				case 9:
				case 10:
				case 11:
				case 12:
					// Message 3000 from services 3, 4 or 9 to 12 ends the connect countdown.
					if (msgId == 3000) {
						progress.stop();
					}
					break;
				default:
					break;
				}
				// Message 81 from any service completes a pending alarm check: the flag is cleared
				// so later 81s are ignored, and the page moves on.
				if ((msgId == 81) && (pendingAlarm)) {
					pendingAlarm = false;
					progress.stop();
					getSelectedIndex2();
				}
				break;
			case 898811310:
				GradientToast.makeMessageNoIcon(context, "資料同步逾時!!", 1).show();
				// The toast always shows. Navigation happens only when arg1 is 1329, the
				// resultCode set for the alarm sync, and the check is still pending.
				if ((msg.arg1 == 1329) && (pendingAlarm)) {
					pendingAlarm = false;
					getSelectedIndex2();
				}
				break;
			}
		}
	};

	/**
	 * 警示設定功能
	 */

	private void setAlarm(final int svc, final int seq) {
		ArrayList<SelectItem> items = new ArrayList<SelectItem>();
		SelectItem item = new SelectItem();
		// The ids are narrowed to byte and short for SelectItem and STOCK_DATA.
		item.serviceID = (byte) svc;
		item.stockSeq = (short) seq;
		items.add(item);

		String hintText = "讀取現價中，請稍候...";
		StockDataLoader loader = new StockDataLoader(context, items, new StockDataLoader.StockDataCallback() {
			@Override
			public void onLoaded(ArrayList<STOCK_DATA> results) {
				// 成功：檢查現價
				long close;
				long refp;

				// The loaded results are not read. Services 3, 4 and 9 to 12 are queried through
				// IntlStockAPI, and others through RTStockDataInfo with every info flag set (-1L).
				if ((svc == 3) || (svc == 4) || (svc == 9) || (svc == 10)
						|| (svc == 11) || (svc == 12)) {
					INTL_STOCK_DATA stockData = new INTL_STOCK_DATA();
					stockData.ServiceID = svc;
					stockData.InternalID = seq;
					IntlStockAPI.GetIntlStockData(stockData);
					close = stockData.Close;
					refp = stockData.RefPrice;
				} else {
					STOCK_DATA data = new STOCK_DATA();
					data.ServiceID = (byte) svc;
					data.StkSeq = (short) seq;
					data.InfoFlag = -1L;
					RTStockDataInfo.GetStockData(data);
					close = data.Close;
					refp = data.Refp;
				}
				// The alarm dialog is refused only when both close and reference price equal
				// Integer.MIN_VALUE; either value alone is enough to proceed.
				if ((close == -2147483648L) && (refp == -2147483648L)) {
					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
					dlg.setMessage("此檔自選股\n無成交價，亦無參考價\n無法設定警示。");
					dlg.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dlg.show();
				} else {
					if (listView != null) {
						listView.showAlarmSettingDialog(svc, seq);
					}
				}
			}

			@Override
			public void onError() {
				// onError and onEmpty only show a toast, so no alarm dialog opens.
				GradientToast.makeMessage(context, "現價讀取逾時", 1).show();
			}

			@Override
			public void onEmpty() {
				GradientToast.makeMessage(context, "現價讀取失敗", 1).show();
			}
		});
		loader.loadStocks(hintText);
	}

	@Override
	protected void onItemChanged(ItemInfo info) {

		// Default modes apply the checked changes directly; pair modes go through deletion
		// confirmation and then the group picker.
		switch (mode) {
		default:
			if (listView != null) {
				listView.confirmAndApply(true);
			}
			break;
		case 46:
		case 47:
		case 8173631:
		case 8173632:
		case 8173633:
		case 8173634:
			dispatchSearch();
			break;
		}
	}

	@Override
	protected void onAlertPrepare() {
		if (listView != null) {
			listView.confirmUncheck();
		}
		super.onAlertPrepare();
	}

	/*******************************************
	 * 依模式取得目前群組
	 *******************************************/
	private byte dispatchRefreshDone() {
		// The first of each pair gives 0 and the second gives 1; other modes return the loader's
		// current group.
		byte group;
		switch (mode) {
		case 46:
		case 8173631:
		case 8173633:
			group = 0;
			break;
		case 47:
		case 8173632:
		case 8173634:
			group = 1;
			break;
		default:
			group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			break;
		}
		return group;
	}

	private void dispatchSearch() {
		if (listView == null) {
			return;
		}
		// With rows checked, the picker opens only after the deletion is confirmed; choosing
		// cancel ends the flow without a picker.
		if (listView.isAnyChecked()) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setMessage("\n確定刪除選擇股票?\n");
			dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 刪除已勾選的股票
					listView.removeSelected(dispatchRefreshDone());
					listView.selectGroup(setCommandBarVisibility(mode), group);

					if (listView.headerView != null) {
						listView.headerView.reset();
						listView.headerView.deleteCheck.setText("全刪");
					}
					// 移除股票後
					dispatchPdf();
				}
			});
			dlg.show();
		} else {
			dispatchPdf();
		}
	}

	private void dispatchPdf() {

		// An open picker is dismissed and the same instance is shown again rather than a second
		// one being stacked.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
		} else {
			dialog.dismiss();
		}
		dialog.show();

		QuestionDialogView qdv = new QuestionDialogView(context);
		qdv.setMenuTitle("選擇精選群組");
		ArrayList<String> mystringlist = new ArrayList<String>();

		// Each pair lists its two group names, so the picked index is 0 or 1; default modes get an
		// empty list.
		switch (mode) {
		case 46:
		case 47:
			mystringlist.add(IntlGroupNames.watchlistNames[0]);
			mystringlist.add(IntlGroupNames.watchlistNames[1]);
			break;
		case 8173631:
		case 8173632:
			mystringlist.add("港股自選一");
			mystringlist.add("港股自選二");
			break;
		case 8173633:
		case 8173634:
			mystringlist.add(CnGroupNames.tabTitles[0]);
			mystringlist.add(CnGroupNames.tabTitles[1]);
			break;
		default:
			break;
		}
		SingleChoiceList mysinglelist = new SingleChoiceList(context);
		// The current group is preselected.
		mysinglelist.setData(mystringlist, dispatchRefreshDone());
		mysinglelist.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 取消上個
				try {
					// The picked index travels as msg.what into arg1 of RETURN_EVENT_SELECT_GROUP,
					// and stkListHandler applies it.
					dialog.cancel();
				} catch (Exception e) {
				}
				dialog = null;
				int input = msg.what;
				StockListHelper.sendMessage(stkListHandler, RETURN_EVENT_SELECT_GROUP, input, 0);
				super.handleMessage(msg);
			}
		});
		qdv.setView(mysinglelist);
		// The single button is labelled as cancel and only closes the dialog.
		qdv.setPositiveBtnText("取消");
		qdv.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消上個
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					dialog = null;
				}
			}
		});

		qdv.onBackPressed();
		// The builder's default content is replaced by the question view after show.
		dialog.getWindow().setContentView(qdv);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Only the dialog still held clears the field, so a late callback from an earlier
				// dialog leaves a newer one in place.
				if (d == dialog) {
					dialog = null;
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (d == dialog) {
					dialog = null;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int pageId, int requestId, Intent intent) {
		// Results are forwarded to the list view before the base class sees them.
		if (listView != null) {
			listView.onActivityResult(pageId, requestId, intent);
		}
		super.onActivityResult(pageId, requestId, intent);
	}

	private int getStyleType() {
		// Matches setCommandBarVisibility except for the default, which is 1 here and 0 there.
		int type;
		switch (mode) {
		case 46:
		case 47:
			type = 4;
			break;
		case 8173631:
		case 8173632:
			type = 5;
			break;
		case 8173633:
		case 8173634:
			type = 6;
			break;
		default:
			type = 1;
			break;
		}

		return type;
	}

	/**
	 * The parameter shadows the field, which lets callers pass any mode.
	 */
	private int setCommandBarVisibility(int mode) {
		int set;
		switch (mode) {
		case 46:
		case 47:
			set = 4;
			break;
		case 8173631:
		case 8173632:
			set = 5;
			break;
		case 8173633:
		case 8173634:
			set = 6;
			break;
		default:
			set = 0;
			break;
		}
		return set;
	}
}
