/*
 * Hosts a stock analysis chart inside the base stock page and keeps the selected stock in step
 * with the shared SelectionStore. Initialisation copies the stored snapshot, reads the stored page
 * index, configures the header view and selector, then builds the chart view once and renders it.
 * The chart reports back through handlers that navigate to other pages or refresh its title bar.
 * Menu, refresh, update and voice actions read the chart's current service id and stock sequence
 * and write them to SelectionStore before navigating or opening dialogs.
 */
package com.syronex.ui.stkanalysis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkAnalysisPage extends BaseStockPage {

	/**
	 * Built lazily in getStyleType and nulled on teardown or by the render click listener.
	 */
	private StockAnalysisPageView chart = null;
	/**
	 * Page index read from SelectionStore at init; -1 selects the default stock buttons in
	 * getSelectedIndex2.
	 */
	private int pageType4 = -1;
	/**
	 * Stays null when SelectionStore had no ready snapshot at init, so the chart may be built with
	 * a null selection.
	 */
	private DisplayState stockSelection;

	private AlertDialog2 popupMenu = null;

	private PhoneOrderDialog groupDialog = null;
	private Handler chartHandler = null;
	private AudioPlayerDialog mp3Player = null;

	/**
	 * Passed to the audio player dialog; on what 5001 a nonzero arg1 is shown as error text, and
	 * the player is always closed and dropped so the next voice request makes a new one.
	 */
	Handler errorHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 5001) {
				if (msg.arg1 != 0) {
					GradientToast.makeMessage(getPageContext(),
							AudioPlayerDialog.errorText(msg.arg1),
							Toast.LENGTH_SHORT).show();
				}

				if (mp3Player != null) {
					mp3Player.close();
					mp3Player = null;
				}
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Set on the chart; on what 5 it navigates to the page for index 201 and stores arg1 as
	 * service id and arg2 as stock sequence as the new snapshot.
	 */
	Handler callbackHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 5) {

				navigateTo(MenuConfig.getPageType(201),
						new GridCell(getPageType()));

				if (stockSelection == null) {
					stockSelection = new DisplayState();
				}
				stockSelection.serviceId = msg.arg1;
				stockSelection.stockSeq = msg.arg2;
				SelectionStore.setSnapshot(stockSelection);
				SelectionStore.setIndex(201);
			}
			return false;
		}
	});

	@Override
	protected void onStockPageInit(int option) {

		// The order matters: the selection must be copied before getStyleType builds the chart
		// with it, and pageType4 must be read before onExit and getSelectedIndex2 branch on it.
		stockSelection = new DisplayState();

		if (SelectionStore.isReady()) {
			SelectionStore.copySnapshotTo(stockSelection);
		} else {
			stockSelection = null;
		}

		pageType4 = SelectionStore.getIndex();
		setAutoRefresh(false);
		onExit();
		getSelectedIndex2();
		getStyleType();
	}

	@Override
	protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo c) {

		// The chart's current stock is stored with the chosen code; code 213 stays on this page
		// and does not navigate.
		int ID = c.getCode();
		SelectionStore.setIndex(ID);
		SelectionStore.setIndexAndBounds(ID, chart.getStockServiceID(),
				chart.getStockSeq());

		if (ID != 213)
			navigateTo(MenuConfig.getPageType(ID), new GridCell(getPageType()));

		return false;
	}

	private void onExit() {
		notifyStateChange(true);

		ConfigSetter stockView = getStockView();
		ConfigSetter.ItemInfo info;

		if (stockView != null) {

			stockView.setExpanded(false);

			// Index 5104 gets a shadowed, non-animated header; every other index gets the
			// opposite.
			if (pageType4 == 5104) {

				stockView.setAnimated(false);
				stockView.setShadowed(true);

			} else {

				stockView.setAnimated(true);
				stockView.setShadowed(false);
			}

			stockView.setReadOnly(true);

			info = new ConfigSetter.ItemInfo(0, "個股資訊");
			stockView.setItem(info);

			// The header is locked only when the retry count is exactly 12.
			if (AppInfo.getMaxRetryCount() == 12) {
				stockView.setLocked(true);
			}
		}
	}

	private void getStyleType() {
		// The chart is created once, but renderView runs on every init.
		if (chart == null) {

			chart = new StockAnalysisPageView(getPageContext(), stockSelection,
					this.getPageViewWidth(), this.getPageViewHeight());
			chart.setHandlerIntlfinance(callbackHandler);
		}

		this.renderView(chart, new ViewClickListener() {

			@Override
			public void onViewClick(View v) {
				// Clicking the rendered view tears down the chart and any open popup, leaving
				// chart null for later null checks.
				if (chart != null) {
					chart.onDestroy();
					chart = null;
				}
				if (popupMenu != null) {
					popupMenu.dismissDialog();
					popupMenu = null;
				}
			}
		});

		// Created once and handed to the popup menu in case 6 as its result handler; what 2001
		// refreshes the chart's title bar.
		if (chartHandler == null) {
			chartHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 2001) {
						chart.refreshTitleBar();
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void onPageTeardown() {
		if (this.popupMenu != null) {
			popupMenu.dismissDialog();
			popupMenu = null;
		}

		if (chart != null) {
			chart.onDestroy();
			chart = null;
		}

		groupDialog = null;

		if (mp3Player != null) {
			mp3Player.close();
			mp3Player = null;
		}
	}

	@Override
	protected void onPageShown() {

		if (chart != null) {
			chart.onResume();
		}

	}

	@Override
	protected void onPageHidden() {

		if (chart != null) {
			chart.onStop();
		}

	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		AppLog.logDebug("StkAnalysisPage",
				"Title Click:id=" + item.getId() + ", text=" + item.getTitle());

	}

	@Override
	protected void onUpdatePrepare() {
		// Opens page 4 with mode 3 and a market list that includes 253, which onPageResult later
		// routes to the industry loader.
		short[] COUNTRY = { 0x01 };
		short[] ATTRIBUTE = { 0x01 };

		Bundle data = new Bundle();
		data.putInt("MODE", 3);
		data.putShortArray("COUNTRY", COUNTRY);
		data.putShortArray("MARKET", new short[] { 0x01, 0x02, (short) 253 });
		data.putShortArray("ATTRIBUTE", ATTRIBUTE);

		this.navigateToWithFlag(4, new GridCell(4, 0, 0, 0, data), 2);

	}

	@Override
	protected void onMenuPrepare() {
		if (chart != null) {
			byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(chart.getStockServiceID(), chart.getStockSeq(), group);
		}
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle data) {
		// Bundle.getInt returns 0 for absent keys, so a zero service id or sequence below is taken
		// as no selection.
		if (data == null)
			return;

		int ServiceID = data.getInt("ServiceID");
		int StockSeq = data.getInt("StockSeq");
		int stockMarket = data.getInt("stockMarket");
		int stockCategory = data.getInt("stockCategory");

		if (ServiceID != 0 && StockSeq != 0 && chart != null) {

			DisplayState stockInfo = null;

			// Market 253 loads by the conceptCategory string; all other markets load with the
			// exchange fixed at 1.
			if (stockMarket == 253) {
				String tmp = data.getString("conceptCategory");
				stockInfo = StockSelectionLoader.loadIndustrySelection(
						ServiceID, StockSeq, tmp);
			} else {
				short exchange = 1;
				stockInfo = StockSelectionLoader.loadSelection(exchange,
						ServiceID, StockSeq, stockMarket, stockCategory);
			}

			// A failed load leaves the previous selection and chart untouched.
			if (stockInfo != null) {
				stockSelection = stockInfo;
				chart.setStockInfo(stockSelection);
				SelectionStore.setSnapshot(stockSelection);
			}
		}
	}

	@Override
	protected void onRefreshPrepare() {
		if (stockSelection == null) {
			stockSelection = new DisplayState();
		}
		// The chart's current stock is written to the snapshot before navigating, so page 73 sees
		// the stock shown here.
		stockSelection.serviceId = chart.getStockServiceID();
		stockSelection.stockSeq = chart.getStockSeq();

		SelectionStore.setSnapshot(stockSelection);

		this.navigateToWithFlag(73, null, 1);
	}

	@Override
	protected void onVoicePrepare() {
		boolean play = true;
		// Voice is offered only for service id 1 and only when a non-empty MP3 URL was found
		// without NoData.
		if (chart.getStockServiceID() == 1) {
			STOCK_MP3_URL strMP3URL = new STOCK_MP3_URL();
			strMP3URL.ServiceID = (byte) chart.getStockServiceID();
			strMP3URL.StkSeq = chart.getStockSeq();
			RTStockNameInfo.GetStockMP3URL(strMP3URL);

			if (strMP3URL.NoData || strMP3URL.MP3URL.length() <= 0) {
				play = false;
			}

			if (play) {
				String strInfo = strMP3URL.StockName + " "
						+ strMP3URL.StockID;

				// The player is reused across requests until errorHandler or teardown closes it.
				if (mp3Player == null) {
					mp3Player = new AudioPlayerDialog(getPageContext(),
							errorHandler);
				}

				mp3Player.preparePlayback(strMP3URL.MP3URL, strInfo, this.getPageViewWidth(),
						this.getPageViewHeight());
			}
		} else {
			play = false;
		}

		// Every case that does not play falls through to the same toast.
		if (!play) {
			GradientToast.makeMessage(getPageContext(), "此商品無此資訊",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getSelectedIndex2() {
		ListDataSource adapter = getSelector();
		if (adapter != null) {
			// With no stored index, the default stock buttons are shown with button 213 selected.
			if (pageType4 == -1) {
				adapter.setItems(MenuConfig.stockButtons);
				adapter.setMode(MenuConfig.indexOfButton(213));
			} else {
				adapter.setItems(MenuConfig.getButtons(pageType4));
				adapter.setMode(MenuConfig.indexOfButton(pageType4));
			}
		}
	}

	@Override
	protected void onCreateMenu(FlagPair detector, Menu menu) {

		// The menu is cleared and rebuilt each time, so items never accumulate.
		menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);

		detector.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair detector, Menu menu) {

		detector.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair detector, MenuItem item) {

		switch (item.getItemId()) {

		// Clears stored data for the chart's stock, then forces a refresh; the toast shows even
		// when no chart exists.
		case 3:

			if (chart != null) {

				ZentcDataAPI.ClearStockGPS(chart.getStockSeq());
				chart.refreshData(false, true);
				chart.onResume();
			}

			GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!",
					Toast.LENGTH_SHORT).show();

			break;

		case 4:

			if (chart != null) {
				byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
				showDialog(chart.getStockServiceID(), chart.getStockSeq(), group);
			}

			break;

		case 5:
			if (groupDialog == null) {
				groupDialog = new PhoneOrderDialog(getPageContext());
			}

			groupDialog.checkAndShow();

			break;

		// The popup is created once and reused; the result handler is attached only when a chart
		// exists.
		case 6:
			if (popupMenu == null) {
				popupMenu = new AlertDialog2(getPageContext());
			}

			if (chart != null) {
				popupMenu.showAlertDialog(chart.getStockServiceID(), chart.getStockSeq());
				popupMenu.setResultHandler(chartHandler);
			}
			break;
		}

		detector.setExpanded(true);
	}
}
