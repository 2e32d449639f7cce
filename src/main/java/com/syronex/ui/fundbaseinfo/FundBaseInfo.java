/*
 * Hosts the fund chart page. On init it snapshots the shared selection, builds a FundBaseInfoView
 * once, sets the page title and fills the button list, whose codes 1201 to 1205 switch the chart
 * between modes 0 to 4. Each search records its kind in actionMode before navigating, and
 * onPageResult uses that kind to change either the fund and group or only the fund sequence. The
 * chart posts back through messageHandler, and the callback given to renderView destroys it and
 * clears it.
 */
package com.syronex.ui.fundbaseinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SelfStockAdder;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class FundBaseInfo extends BaseStockPage {
	// 基金走勢圖
	private FundBaseInfoView fundChart = null;
	public static double scaleRatio = 1.6;
	private DisplayState syncInfo = null;
	private int serviceType = -1;
	// 請求
	private int actionMode = 0;
	private int actionSearchFund = 88;
	private int actionSearchStock = 99;

	// 回應
	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle data) {
		if (data != null) {
			// actionMode is non-zero only after one of the two search launches, so results
			// arriving without a pending search are ignored; a zero StockSeq leaves the chart
			// unchanged but still clears the mode.
			if (actionMode != 0) {
				int setMarket = data.getInt("stockMarket");
				int setCategory = data.getInt("stockCategory");
				int setSeq = data.getInt("StockSeq");
				if (setSeq != 0) {
					if (fundChart != null) {
						if (actionMode == actionSearchStock) {
							fundChart.changeFundAndGroup((byte) 40, setSeq, setMarket, setCategory);
						} else if (actionMode == actionSearchFund) {
							fundChart.setChangeFundSeq2(setSeq);
						}
					}
				}
				// 清除此次搜尋模式
				actionMode = 0;
			}
		}
	};

	@Override
	protected void onPageTeardown() {
	}

	// 取得同步的基金資訊
	private void onExit() {
		if (SelectionStore.isReady()) {
			syncInfo = new DisplayState();
			SelectionStore.copySnapshotTo(syncInfo);
		} else {
			syncInfo = null;
		}
		serviceType = SelectionStore.getIndex();
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
	}

	@Override
	protected boolean isNavigable() {
		return true;
	}

	/**
	 * dispatchMessage is overridden, so every message to this handler is switched on arg1 right in
	 * the dispatch: 6983 refreshes the chart and 6981 starts a fund search.
	 */
	Handler messageHandler = new Handler(){
		public void dispatchMessage(Message message) {
			final int memtype = message.arg1;
			switch (memtype) {
				case 6983:{
					if(fundChart != null) {
						fundChart.refresh();
					}
					break;
				}
				case 6981:{
					dispatchBack();
					break;
				}
				default:break;
			}
		}
	};

	/**************************************************
	 * SubTitle Event ↓
	 **************************************************/
	private void getStyleType() {
		// The title is set only once the chart exists, which is why this runs after
		// getSelectedIndex2.
		ConfigSetter configSetter = getStockView();
		if (configSetter != null) {
			if (fundChart != null) {
				configSetter.setItem(new ConfigSetter.ItemInfo(0, "基金資訊"));
				notifyStateChange(false);
				configSetter.setAnimated(true);
			}
		}
	}

	/**************************************************
	 * GridView Event ↓
	 **************************************************/
	private void getStart2() {
		// 設定按鈕顯示模式
		ListDataSource listDataSource = getSelector();
		if (listDataSource != null) {
			// With serviceType -1 the list falls back to the fund buttons with code 1201 selected;
			// otherwise both the buttons and the selected entry follow serviceType.
			if (serviceType != -1) {
				listDataSource.setItems(MenuConfig.getButtons(serviceType));
				listDataSource.setMode(MenuConfig.indexOfButton(serviceType));
			} else {
				listDataSource.setItems(MenuConfig.fundButtons);
				listDataSource.setMode(MenuConfig.indexOfButton(1201));
			}
		}
	}

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
		if (fundChart == null)
			return false;

		// Each button code maps to one chart mode, the reverse of the mapping in
		// getSelectedIndex2: 1203 selects mode 2, and other codes leave the mode unchanged.
		switch (record.getCode()) {
			case 1201:
				fundChart.setMode(0);
				break;
			case 1202:
				fundChart.setMode(1);
				break;
			case 1203:
				fundChart.setMode(2);
				break;
			case 1204:
				fundChart.setMode(3);
				break;
			case 1205:
				fundChart.setMode(4);
				break;
		}

		return false;
	}

	@Override
	protected void onCreateMenu(FlagPair menuManager, Menu menu) {
		if (fundChart == null)
			return;
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 1);
		menuManager.setExpanded(true);
	}

	@Override
	protected void onRefreshDonePrepare() {
		super.onRefreshDonePrepare();
	}

	@Override
	protected void onPrepareMenu(FlagPair menuManager, Menu menu) {
		menuManager.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair menuManager, MenuItem item) {
		if (fundChart == null) {
			menuManager.setExpanded(true);
			return;
		}
		
		Bundle mInfo = new Bundle();
		fundChart.onSaveState(mInfo);
		int chartST = mInfo.getInt("ServiceID");
		int chartCD = mInfo.getInt("FundSeq");

		switch (item.getItemId()) {
			case 3: {
				// 回補單檔
				GradientToast.makeMessage(getPageContext(), "資料回補中, 請稍待!", Toast.LENGTH_SHORT).show();
				fundChart.clearSingle();
				break;
			}
			case 4: {
				byte type = FundTools.getFundGroup();
				// Group type 5 is passed as 0; every other group is passed as is.
				if (type != 5) {
					SelfStockAdder.addToSelfSelect(getPageContext(), chartST, chartCD, type);
				} else {
					SelfStockAdder.addToSelfSelect(getPageContext(), chartST, chartCD, (byte) 0);
				}
				break;
			}
			default:
			}
	
			menuManager.setExpanded(true);
	}

	@Override
	protected void onPageShown() {
		if (fundChart != null) {
			fundChart.onScreenOn();
		}
	}

	@Override
	protected void onPageHidden() {
		if (fundChart != null) {
			fundChart.onScreenOff();
		}
	}

	/**************************************************
	 * Search Event ↓
	 **************************************************/
	@Override
	protected void onUpdatePrepare() {
		super.onUpdatePrepare();
		// actionMode is set before navigating so onPageResult treats the returned stock as a
		// fund-and-group change; dispatchBack does the same for a fund-only change.
		actionMode = actionSearchStock;
		AppLog.logError("FundBaseInfo", "onSearchButtonClick");
		Bundle cfgData = new Bundle();
		cfgData.putInt("MODE", 8);
		navigateToWithFlag(4, new GridCell(getPageType(), 0, 0, 0, cfgData), 2);
	}
	
	private void dispatchBack(){
		actionMode = actionSearchFund;
		AppLog.logError("FundBaseInfo", "onSreachFund");
		Bundle cfgData = new Bundle();
		cfgData.putInt("MODE", 8);
		navigateToWithFlag(4, new GridCell(getPageType(), 0, 0, 0, cfgData), 2);
	}

	/**************************************************
	 * Create Event ↓
	 **************************************************/
	@Override
	protected void onStockPageInit(int requestCode) {
		// Order matters: onExit fills syncInfo and serviceType, getSelectedIndex2 reads syncInfo
		// and may overwrite serviceType, and the last two steps need the chart and the final
		// serviceType.
		onExit();
		getSelectedIndex2();
		getStyleType();
		getStart2();
	}
	
	private void getSelectedIndex2() {
		
		// The chart is built only when none exists, so it is kept across inits until the render
		// callback clears it.
		if (fundChart == null) {
			// 設定按鈕大小
			int mGridCellSize = (int) (ScreenScaleManager.getInstance().getTextSize(16));
			int mTopTitleSize = (int) (ScreenScaleManager.getInstance().getTextSize(17));

			fundChart = new FundBaseInfoView(getPageContext(), messageHandler, false);
			fundChart.setItemSize(mGridCellSize, mTopTitleSize, mTopTitleSize, mTopTitleSize, 0.82f);
			fundChart.onSizeChanged(getPageViewWidth(), getPageViewHeight());
			if (syncInfo != null) {
				int cd = syncInfo.stockSeq;
				int st = syncInfo.count;
				int[] fundList = syncInfo.stockSeqs;
				fundChart.setFundSyncType(true);
				fundChart.setFundList(cd, st, fundList);
				int mode = fundChart.getMode();
				// The synced chart's mode picks the button code: -1 and 0 give 1201, and 3 gives
				// 1204; any other mode leaves serviceType as onExit set it.
				switch (mode) {
					case -1:
					case 0:
						this.serviceType = 1201;
						break;
					case 1:
						this.serviceType = 1202;
						break;
					case 2:
						this.serviceType = 1203;
						break;
					case 3:
						this.serviceType = 1204;
						break;
					case 4:
						this.serviceType = 1205;
						break;
				}
			}
		}

		renderView(fundChart, new ViewClickListener() {
			@Override
			public void onViewClick(View target) {
				// Destroying and clearing the chart here makes the next getSelectedIndex2 build a
				// new one from fresh sync data.
				if (fundChart != null) {
					fundChart.onDestroy();
					fundChart = null;
				}
			}
		});
	}

}
