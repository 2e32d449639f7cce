/*
 * Shows a stock list ranked by the trend bar's mode and formula, plus a dialog for choosing which
 * market the list covers. stkListHandler turns the bar's 6020 and 6021 messages into new price
 * requests. For row messages (what 6003 or 6004), it stores a snapshot of the listed stocks and
 * asks DecisionExpertMain to open a detail module. In the dialog, trendMarket holds the pending
 * market until the positive button passes it to the list. The list is created in onSizeChanged,
 * and later calls assume that has happened.
 */
package com.syronex.ui.decisionexpert.trend;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.decisionexpert.DecisionExpertMain;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListView2;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;

public class TrendSettingsView extends LinearLayout implements DecisionExpertMain.ModeView {

	private Context context;
	private StockListView2 stockList;
	/**
	 * Overriding dispatchMessage handles every message here, and the arg1 checks and the what
	 * check run independently on the same message.
	 */
	Handler stkListHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// arg1 6020: trend mode changed, 6021: formula changed
			if (msg.arg1 == 6020) {
				if (stockList == null)
					return;

				stockList.setTrendMode(msg.arg2);
				// A mode change restarts at formula 0, matching the bar, which resets its own
				// spinner without posting 6021.
				stockList.setTrendFormulaMenu(0);
				stockList.setPriceParams(msg.arg2, 0, (byte) 1, 0);
			}

			if (msg.arg1 == 6021) {
				if (stockList == null)
					return;

				stockList.setTrendFormulaMenu(msg.arg2);
				stockList.setPriceParams(stockList.getTrendMode(), msg.arg2, (byte) 1, 0);
			}

			// Here arg1 is the row count and arg2 the chosen row; unlike the branches above,
			// stockList is not null-checked.
			if ((msg.what == 6004) || (msg.what == 6003)) {
				serviceList = stockList.getServiceList();
				sequenceList = stockList.getSeqList();

				DisplayState state = new DisplayState();
				state.serviceId = serviceList[msg.arg2];
				state.stockSeq = sequenceList[msg.arg2];
				state.count = msg.arg1;
				state.serviceIds = new int[state.count];
				state.stockSeqs = new int[state.count];

				// Copies only the first count entries; for example, arg1 5 copies indices 0..4,
				// while serviceId and stockSeq come from row arg2.
				for (int i = 0; i < state.count; i++) {
					state.serviceIds[i] = serviceList[i];
					state.stockSeqs[i] = sequenceList[i];
				}

				SelectionStore.setMode(2);
				SelectionStore.setSnapshot(state);

				int module;
				int initialTab;

				// Traced: bar trend mode 1 gives module 61 and tab 2. Otherwise the module is 62:
				// formula 5 gives tab 2, formula 4 gives tab 1, and any index outside 0..7 gives
				// tab 0.
				if (stockList.getBarTrendMode() == 1) {
					module = 61;
					initialTab = 2;
				} else {
					module = 62;
					switch (stockList.getTrendFormulaIndex()) {
					case 0:
					case 3:
					case 4:
					case 7:
						initialTab = 1;
						break;
					case 1:
					case 2:
					case 5:
					case 6:
						initialTab = 2;
						break;
					default:
						initialTab = 0;
					}
				}
				GridCell cell = new GridCell(52, initialTab);
				DecisionExpertMain.sendMessage(1001, module, msg.arg2, cell);
			}
		}
	};

	private int[] serviceList;
	private int[] sequenceList;
	private AlertDialog dialog = null;
	private byte trendMarket;
	private GroupItem[] groups = null;
	private int[] childCounts = null;
	private ChildItem[][] childItems = null;
	private StkTechExpandableList expandableList = null;

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only group 0 children choose a market; the choice stays pending and does not touch
			// the stock list.
			if (groupPosition == 0)
				trendMarket = (byte) childPosition;

			// Rebuilding resets the option texts and group title first, so markSelectedMarket
			// appends its suffixes to fresh strings instead of stacking them.
			buildRangeOptions(false);

			// Clears the group's first enabled child and then the clicked one, before
			// markSelectedMarket enables only the pending market.
			for (int i = 0; i < childCounts[groupPosition]; i++) {
				if (childItems[groupPosition][i].enabled) {
					childItems[groupPosition][i].enabled = false;

					break;
				}
			}

			childItems[groupPosition][childPosition].enabled = false;

			markSelectedMarket();

			expandableList.setItems(groups, childItems);

			// Returning false leaves the click to the list's default handling.
			return false;
		}
	};

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Style 1 groups return false and expand normally; other groups report the click as
			// handled, so they do not expand.
			return 1 != groups[groupPosition].style;
		}
	};

	public TrendSettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	private void initStockList() {
		stockList = new StockListView2(context);
		stockList.setStkListHandler(this.stkListHandler);

		float labelTextSize = ScreenScaleManager.getInstance().getTextSize(9);
		float itemMainTextSize = ScreenScaleManager.getInstance().getTextSize(14);
		float tiemSubTextSize = ScreenScaleManager.getInstance().getTextSize(16);
		float triangleSize = ScreenScaleManager.getInstance().getTextSize(17);
		stockList.updateLayout(labelTextSize, itemMainTextSize, tiemSubTextSize, triangleSize, 0.82f, 13);

		stockList.setSortMode(5);
		stockList.setShowMode(88);
		stockList.setBarView(88);
		addView(stockList);
	}

	/**
	 * Adds a new stock list on each size change; onShown and showRangeDialog need it to have run
	 * at least once.
	 */
	@Override
	public void onSizeChanged(int w, int h) {
		initStockList();
	}

	@Override
	public void onShown() {
		stockList.refresh();
		stockList.setPriceParams(stockList.getTrendMode(),
				stockList.getTrendFormulaIndex(), (byte) 1, 0);

		stockList.setField_BeignRow(5);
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
	public void setActionTitleBar(ConfigSetter config) {
		config.setItalic(true);
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onPaused() {
		showRangeDialog();
	}

	public void showRangeDialog() {
		// Starts from the list's applied market, so a choice left by a cancelled dialog is
		// dropped.
		trendMarket = (byte) stockList.getTrendMarket();

		buildRangeOptions(true);

		markSelectedMarket();

		// The AlertDialog is reused, but its content view and list are rebuilt on each call from
		// the refreshed groups and childItems.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
		}

		final QuestionDialogView dialogView = new QuestionDialogView(context);
		expandableList = null;
		expandableList = new StkTechExpandableList(context, null, groups,
				childItems);
		expandableList.setOnChildClickListener(childClickListener);
		expandableList.setOnGroupClickListener(groupClickListener);
		expandableList.setGroupIndicator(null);
		expandableList.setBackgroundColor(-16777216);

		dialog.setCanceledOnTouchOutside(false);
		// show() comes before setContentView below, so the custom view replaces the layout the
		// dialog installs when shown.
		dialog.show();

		dialogView.setMenuTitle("範圍設定");
		dialogView.setView(expandableList);
		dialogView.setTwoButton(true);
		dialogView.setPositiveBtnText("確定");
		dialogView.setNegativeBtnText("取消");
		dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Dismiss errors are swallowed so that the market is still applied below.
					dialog.dismiss();
				} catch (Exception e) {
				}

				// The pending market reaches the list only here, followed by a fresh price
				// request.
				stockList.setTrendMarket(trendMarket);
				stockList.resumeUpdates();
				stockList.setPriceParams(stockList.getTrendMode(),
						stockList.getTrendFormulaIndex(), (byte) 1, 0);

				stockList.setField_BeignRow(5);
			}
		});
		dialogView.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Cancelling leaves stockList unchanged.
					dialog.cancel();
				} catch (Exception e) {
				}
			}
		});
		dialogView.onBackPressed();
		dialog.getWindow().setContentView(dialogView);
	}

	private void markSelectedMarket() {
		// For the child at index trendMarket, enables it, appends its text to group 0's title and
		// adds a check mark to its own text; a market outside 0..2 marks nothing.
		for (int i = 0; i < childItems[0].length; i++)
			if (i == trendMarket) {
				childItems[0][i].enabled = true;
				GroupItem group = groups[0];
				group.title = (group.title + childItems[0][i].text);
				ChildItem child = childItems[0][i];
				child.text = (child.text + "  √");
			}
	}

	private void buildRangeOptions(boolean needUpdateEnabled) {
		// The arrays are allocated once and reused, but the group 0 children are replaced on every
		// call, which resets their text.
		if (childCounts == null)
			childCounts = new int[4];

		childCounts[0] = 3;
		childCounts[1] = 0;
		childCounts[2] = 0;

		if (childItems == null) {
			childItems = new ChildItem[6][];

			childItems[0] = new ChildItem[3];
			childItems[1] = null;
			childItems[2] = null;
			childItems[3] = null;
		}

		childItems[0][0] = new ChildItem();
		childItems[0][0].text = "-上市全部";

		childItems[0][1] = new ChildItem();
		childItems[0][1].text = "-上櫃全部";

		childItems[0][2] = new ChildItem();
		childItems[0][2].text = "-上市上櫃全部";

		if (groups == null) {
			groups = new GroupItem[2];

			for (int i = 0; i < groups.length; i++)
				groups[i] = new GroupItem();
		}

		groups[0].title = "商品";
		groups[0].style = 1;

		groups[1].title = "上述均不含權證股票";
		groups[1].style = 0;

		if (needUpdateEnabled) {
			int currentMarket = stockList.getTrendMarket();
			// currentMarket must be 0..2, the only slots in childItems[0].
			childItems[0][currentMarket].enabled = true;
		}
	}

	@Override
	public void onResult(int completeCode, int resultCode, Bundle results) {
	}

	@Override
	public void onStopped() {
	}
}
