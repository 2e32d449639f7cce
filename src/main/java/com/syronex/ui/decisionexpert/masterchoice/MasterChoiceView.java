/*
 * Hosts a StockListView2 set up for master-choice ranking and routes the messages its handler
 * receives. A picked stock (6003/6004) is copied into a DisplayState snapshot in SelectionStore,
 * and DecisionExpertMain is asked to move on. A formula change (6025) or market change re-applies
 * the market and formula to the list, and 6022 asks DecisionExpertMain to open the custom formula
 * screen. onSizeChanged rebuilds the list and the market dialog. onShown starts a one-time restore
 * with a countdown, which message 55689 ends.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.decisionexpert.DecisionExpertMain;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.StockListView2;

public class MasterChoiceView extends LinearLayout implements DecisionExpertMain.ModeView {
	/**
	 * Static, so every instance shares it; it holds the last width passed to onSizeChanged.
	 */
	public static int mode;
	private StockListView2 stockList;

	private int[] serviceList;
	private int[] seqList;
	private CountdownTimer stockService;
	private MarketSettingDialog loader;
	private Context context;
	private boolean loading;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			// a stock in the list was chosen
			case 6003:
			case 6004:
				// The arrays are re-read from the list on each pick, so they reflect its current
				// rows.
				serviceList = stockList.getServiceList();
				seqList = stockList.getSeqList();

				DisplayState state = new DisplayState();
				// arg2 is the row that was picked and arg1 is the number of rows copied, so the
				// snapshot holds the first arg1 rows of the list.
				state.serviceId = serviceList[msg.arg2];
				state.stockSeq = seqList[msg.arg2];
				state.count = msg.arg1;
				state.serviceIds = new int[state.count];
				state.stockSeqs = new int[state.count];
				for (int i = 0; i < state.count; i++) {
					state.serviceIds[i] = serviceList[i];
					state.stockSeqs[i] = seqList[i];
				}

				SelectionStore.setMode(2);
				SelectionStore.setSnapshot(state);
				DecisionExpertMain.sendMessage(1001,
						6, msg.arg2, new GridCell(
								52));
				break;
				
			// formula selection changed
			case 6025:
				// The formula message can arrive before onSizeChanged has built the list.
				if (stockList == null) {
					return;
				}
				stockList.setWidomItem(msg);
				int index = stockList.getFormulaSelected();
				int formulaId = stockList.getMasterChoiceValue(index);
				int sortFlag = 0;
				// A value of -1 means the item has no custom formula id, so the menu position
				// itself is passed with sortFlag 1. Otherwise the custom id is passed with
				// sortFlag 0. The same rule is repeated in the market case and in setupList, so
				// keep all three in step.
				if (formulaId == -1) {
					formulaId = index;
					sortFlag = 1;
				}
				stockList.setMasterChoiceMarket(loader.getMarket());
				stockList.setPriceParams(sortFlag, formulaId, (byte) 1, 0);
				break;
			// open the custom formula setting
			case 6022:
				DecisionExpertMain.sendMessage(1001,
						53, msg.arg2, new GridCell(
								52));
				break;
			// connection timed out
			case 898811310:
				GradientToast.makeMessage(context, "連線逾時，無回應", Toast.LENGTH_LONG).show();
				break;
			// market setting changed
			case 531945447:
				if (stockList != null) {
					stockList.setMasterChoiceMarket(loader.getMarket());
					// index, formulaId and sortFlag are the locals declared in the 6025 case;
					// switch cases share one scope, so they are reassigned here.
					index = stockList.getFormulaSelected();
					formulaId = stockList.getMasterChoiceValue(index);
					sortFlag = 0;
					if (formulaId == -1) {
						formulaId = index;
						sortFlag = 1;
					}
					stockList.setPriceParams(sortFlag, formulaId, (byte) 1, 0);
				}
				break;
			// restore finished
			case 55689:
				stockService.stop();
				int nStockCount = msg.arg1;
				// Only a count of 1 or 2 counts as success; any other value shows the
				// restore-failure toast.
				if (nStockCount == 1 || nStockCount == 2) {
				} else {
					GradientToast.makeMessage(context, "資料還原失敗！",
							Toast.LENGTH_LONG).show();
				}
				if (stockList != null) {
					stockList.setBarView(77);
				}
				break;
			}
		}
	};

	public MasterChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loading = false;
		this.context = context;
		stockService = new CountdownTimer(this.context, handler);
	}

	protected void onDetachedFromWindow() {
		try {
			// An exception from stopping the countdown is ignored, so the list is still released.
			stockService.stop();
		} catch (Exception e) {
		}
		if (stockList != null) {
			stockList.pauseUpdates();
			stockList.resumeUpdates();
			stockList.destroy();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Each call discards the previous list and market dialog and builds fresh ones, so the new
	 * list gets the current market and formula.
	 */
	private void setupList() {
		if (stockList != null) {
			stockList.pauseUpdates();
			stockList.resumeUpdates();
			stockList.destroy();
			this.removeView(stockList);
		}
		loader = new MarketSettingDialog(context, handler);

		stockList = new StockListView2(context);
		stockList.setStkListHandler(handler);

		float headerTextSize = ScreenScaleManager.getInstance().getTextSize(
				9);
		float normalTextSize = ScreenScaleManager.getInstance().getTextSize(
				14);
		float stockTextSize = ScreenScaleManager.getInstance().getTextSize(
				16);
		float notationTextSize = ScreenScaleManager.getInstance().getTextSize(
				17);
		float ar = 0.82f;
		stockList.updateLayout(headerTextSize, normalTextSize, stockTextSize,
				notationTextSize, ar, 13f);

		stockList.setSortMode(77);
		stockList.setShowMode(77);
		stockList.setBarView(77);

		int index = stockList.getFormulaSelected();
		int formulaId = stockList.getMasterChoiceValue(index);
		int sortFlag = 0;
		if (formulaId == -1) {
			formulaId = index;
			sortFlag = 1;
		}
		stockList.setMasterChoiceMarket(loader.getMarket());
		stockList.setPriceParams(sortFlag, formulaId, (byte) 1, 0);
		
		stockList.setField_BeignRow(77);

		this.addView(stockList);
	}

	@Override
	public void onSizeChanged(int width, int height) {
		// The width is stored in the static mode field before the list is rebuilt.
		this.mode = width;
		setupList();
	}

	@Override
	public void onShown() {
		// Expects onSizeChanged to have run already, since stockList is used here without a null
		// check.
		stockList.refresh();
		
		// loading is only ever set to true, so the restore with its 60-second countdown starts at
		// most once per view instance.
		if (loading == false) {
			loading = true;
			stockService.start(60, "資料還原中，請稍候...");
			try {
				BackupRestoreManager.startRestore(context,
						11, handler);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onHidden() {
		if (stockList != null) {
			stockList.pauseUpdates();
			stockList.resumeUpdates();
		}
	}

	@Override
	public void onRefreshed() {
	}

	@Override
	public void setActionTitleBar(ConfigSetter setter) {
		setter.setItalic(true);
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onPaused() {
		// Shows the market setting dialog built by setupList, which was given this view's handler.
		loader.show();
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onResult(int requestCode, int resultCode, Bundle data) {
	}
}
