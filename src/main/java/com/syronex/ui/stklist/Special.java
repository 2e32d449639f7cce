/*
 * Shows a special stock list chosen by the list view's special menu ID, and holds back loading
 * during set trading-time windows. Init fills the selector buttons, builds and sizes a
 * StockListView, loads the list for the current menu ID and attaches the page's handler to it. The
 * handler reacts to list events: a mode switch reloads the list, 6003/6004 copy the visible
 * service and sequence IDs into SelectionStore and navigate to a detail page, and 6001 refreshes
 * the title. getStart decides from the trade time whether data may be shown and whether a notice
 * appears; menuId is shared state, re-read from the list view before each check.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

public class Special extends BaseStockPage {
	/**
	 * Created in getSelectedIndex; the click callback and the handler both check it for null
	 * before use.
	 */
	StockListView listView;
	private int menuId;
	private int[] seqIds;
	private int[] serviceIds;
	/**
	 * Each flag limits its notice dialog to one showing per page instance.
	 */
	private boolean lateWarningShown = false;
	private boolean timeWarningShown = false;

	@Override
	protected void onStockPageInit(int pageId) {
		// Order matters: getSelectedIndex creates listView, which onExit and setStkListHandler
		// both dereference.
		getStyleType();

		getSelectedIndex();
		onExit();
		listView.setStkListHandler(handler);
	}

	private void onExit() {
		ConfigSetter view = getStockView();
		if (view != null) {
			// menuId must be refreshed before getStart, which branches on it.
			menuId = listView.getSpecialMenuID();
			view.setItalic(true);
			getStart();
			view.setItem(new ConfigSetter.ItemInfo(listView.getSpecialMenuID(),
					listView.getSpecialMenuStr(), true));
		}
	}

	private void getStyleType() {
		ListDataSource selector = getSelector();
		if (selector != null) {
			selector.setItems(MenuConfig.getHomeButtons());
			selector.setItems(MenuConfig.getButtons(11));
		}
	}

	@Override
	protected void onFilterPrepare() {
		listView.showPriceDisplaySettings();
		super.onFilterPrepare();
	}

	private void getSelectedIndex() {
		listView = new StockListView(getPageContext());
		float f1 = ScreenScaleManager.getInstance().getTextSize(9);
		float f2 = ScreenScaleManager.getInstance().getTextSize(14);
		float f3 = ScreenScaleManager.getInstance().getTextSize(16);
		float f4 = ScreenScaleManager.getInstance().getTextSize(17);
		// The fifth metric is a quarter of the size-14 text; the same values are used in StkList.
		listView.setMetrics(f1, f2, f3, f4, f2/4, (float) 0.82,
				(float) 13);

		listView.initStates();
		listView.refreshRange(7);
		// Menu ID 0 uses show mode 8 and refreshSelection; any other ID uses mode 9 and
		// loadSelection with 9998 + menuId, so menuId 2 loads ID 10000. For menuId 2 loading waits
		// on getStart, and an empty profile list is set otherwise.
		menuId = listView.getSpecialMenuID();
		if (menuId == 0) {
			listView.setShowMode(8);
			listView.refreshSelection();
		} else {
			listView.setShowMode(9);
			if (menuId == 2) {
				if (getStart()) {
					listView.loadSelection(Integer.MAX_VALUE, 9998 + menuId,
							(byte)1, 0);
				} else {
					listView.setProfileList(new ArrayList<>());
				}
			} else {
				listView.loadSelection(Integer.MAX_VALUE, 9998 + menuId,
						(byte)1, 0);
			}
		}
		listView.setField_BeignRow(7);

		// Clicking the host view detaches the list's stock handler, saves its state and releases
		// its resources.
		renderView(listView, new ViewClickListener() {
			@Override
			public void onViewClick(View host) {
				if (listView != null) {
					listView.unregisterStockHandler();
					listView.saveState();
					listView.releaseResources();
				}
			}
		});
	}

	/**
	 * Returns false while data for the current menu is not yet available. For menuId 0 the window
	 * is checked only on the first call, because timeWarningShown is set before the check, so
	 * later calls return true. For menuId 2 the window is checked on every call; the dialog
	 * appears once, but false is returned on each call inside it.
	 */
	private boolean getStart() {
		boolean running = true;
		if (menuId == 0 && timeWarningShown == false) {
			timeWarningShown = true;
			STOCK_DATA_NOWTIME today = new STOCK_DATA_NOWTIME();
			today.ServiceID = 1;
			RTStockDataInfo.GetStockTime(today);

			// wTradeTime / 100 is read as hhmm and turned into minutes since midnight: 93015 gives
			// 930, then 60 * 9 + 30 = 570, which lies inside [497, 865).
			int time = today.wTradeTime / 100;
			time = 60 * (time / 100) + (time % 100);

			if (time >= 497 && time < 865) { // 08:17~14:25 之間會顯示
				AlertDialog.Builder builderLogin = new AlertDialog.Builder(getPageContext());
				builderLogin.setMessage("\n零股交易時段為14:25~14:30\t目前尚無資訊提供參考");
				builderLogin.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
				builderLogin.show();
				running = false;
			}
		}

		if (menuId == 2) {
			STOCK_DATA_NOWTIME today = new STOCK_DATA_NOWTIME();
			today.ServiceID = 1;
			RTStockDataInfo.GetStockTime(today);

			int time = today.wTradeTime / 100;
			time = 60 * (time / 100) + (time % 100);

			if (time >= 497 && time < 810) { // 08:17~13:30 之間尚無資料
				if (lateWarningShown == false) {
					lateWarningShown = true;
					AlertDialog.Builder builderLogin = new AlertDialog.Builder(getPageContext());
					builderLogin.setMessage("\n延收交易時段為\n13:30開始揭示\n目前尚無資訊提供參考\n");
					builderLogin.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { }
					});
					builderLogin.show();
				}
				running = false;
			}
		}

		return running;
	}

	@Override
	protected void onPageShown() {
		listView.registerStockHandler();
		// Showing the page can raise the notice for the current menu if it has not appeared yet.
		getStart();
	}

	@Override
	protected void onPageHidden() {
		listView.unregisterStockHandler();
	}

	@Override
	protected boolean onSelectionChanged(int pos, ListDataSource.RecordInfo info) {
		int id = info.getCode();
		// Code 11 is the value passed to MenuConfig.getButtons in getStyleType; selecting it does
		// not navigate.
		if (id != 11) {
			navigateTo(MenuConfig.getPageType(id),
					new GridCell(getPageType()));
		}
		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo info) {
		listView.showPriceDialog();
	}

	@Override
	protected void onCreateMenu(FlagPair flag, Menu menu) {
		menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
		flag.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flag, Menu menu) {
		flag.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair flag, MenuItem item) {
		// Item 2 opens page 5, item 1 opens a DataResetDialog, 101 calls notifyDrawn; the flag is
		// expanded whichever item is chosen.
		switch (item.getItemId()) {
		default:
			break;

		case 2:
			navigateTo(5, new GridCell(getPageType()));
			break;

		case 1:
			( new DataResetDialog(getPageContext(), 0) ).show();
			break;

		case 101:
			notifyDrawn();
			break;

		}
		flag.setExpanded(true);
	}

	@Override
	protected void onPageTeardown() {
	}

	/**
	 * Overriding dispatchMessage handles each message here directly; everything is ignored once
	 * listView is null.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (listView != null) {
				switch (msg.what) {
				default: break;

				case 10010:
					listView.setField_BeignRow(7);
					break;

				case 279905637:
					// arg1 carries the new menu ID; case 2 falls through to the default load only
					// when getStart allows it.
					menuId = listView.getSpecialMenuID();

					switch (msg.arg1) {
					case 0:
						listView.setShowMode(8);
						listView.refreshSelection();
						break;

					case 2:
						listView.setShowMode(9);
						listView.setField_BeignRow(7);
						if (!getStart()) {
							listView.setProfileList(new ArrayList<>());
							break;
						}
						// 可顯示時繼續載入

					default:
						listView.setShowMode(9);
						listView.loadSelection(Integer.MAX_VALUE, 9998 + msg.arg1, (byte) 1, 0);
						listView.setField_BeignRow(7);
						break;
					}
					break;

				case 6003:
				case 6004:
					// arg2 is the index of the tapped row and arg1 the number of leading entries
					// copied into the snapshot. 6004 stores mode 1 and opens page 10; 6003 stores
					// mode 2 and opens page 6.
					serviceIds = listView.getServiceList();
					seqIds = listView.getSeqList();

					DisplayState pojo = new DisplayState();
					pojo.serviceId = serviceIds[msg.arg2];
					pojo.stockSeq = seqIds[msg.arg2];

					pojo.count = msg.arg1;
					pojo.serviceIds = new int[pojo.count];
					pojo.stockSeqs = new int[pojo.count];
					for (int i = 0; i < pojo.count; i++) { // 再Cache相關的StockSeq
						pojo.serviceIds[i] = serviceIds[i];
						pojo.stockSeqs[i] = seqIds[i];
					}

					if (msg.what == 6004) {
						SelectionStore.setMode(1);
						SelectionStore.setSnapshot(pojo);
						navigateTo(10, new GridCell(getPageType()));
					} else {
						SelectionStore.setMode(2);
						SelectionStore.setSnapshot(pojo);
						navigateTo(6, new GridCell(getPageType()));
					}
					break;

				case 6001:
					onExit();
					break;
				}
			}
		}
	};
}
