/*
 * Hosts a MasterChoiceView2 built from the MasterChoiceStatus carried in the page parameters,
 * titles the page 編輯公式 and fills the selector buttons. The parameters' column index is kept as
 * formulaGroup and handed to the presenter, which receives this page as its ModeProvider. The
 * presenter reports through messageHandler. Message 6008 navigates to page 53. Message 6009 packs
 * the presenter's check status into a Bundle for setCommandBarVisibility2 and then calls
 * notifyPageReady.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkMasterEditFormulaView extends BaseStockPage implements MasterChoiceView2.ModeProvider {

	private MasterChoiceView2 presenter;
	private int selectedFormula = -1;
	private int formulaGroup;

	@Override
	protected void onStockPageInit(int independent) {
		hidePage();
		selectedFormula = SelectionStore.getIndex();
		getStyleType();
		getSelectedIndex2();
		onExit();
		presenter.setHandler(messageHandler);
	}

	@Override
	protected void onPageTeardown() {
	}

	private void onExit() {
		ConfigSetter cs = getStockView();
		if (cs != null) {
			ConfigSetter.ItemInfo it = new ConfigSetter.ItemInfo(0, "編輯公式", false);
			cs.setItem(it);
			cs.setDraggable(false);
		}
	}

	private void getStyleType() {
		ListDataSource ds = getSelector();
		if (ds != null) {
			// -1 is the field's initial value. When SelectionStore also returns it, the selector
			// falls back to the kline button set with button 901 chosen.
			if (selectedFormula == -1) {
				ds.setItems(MenuConfig.klineButtons);
				ds.setMode(MenuConfig.indexOfButton(901));
			} else {
				ds.setItems(MenuConfig.getButtons(selectedFormula));
				ds.setMode(MenuConfig.indexOfButton(selectedFormula));
			}
		}
	}
	
	private void getSelectedIndex2() {
		GridCell gc = getPageParams();
		// Kept for getSelectedIndex. The payload is cast without a check, so whoever opens this
		// page must pass a MasterChoiceStatus there.
		formulaGroup = gc.columnIndex;
		MasterChoiceStatus status = (MasterChoiceStatus) gc.payload;
		presenter = new MasterChoiceView2(getPageContext(), status, this);
		renderView(presenter, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				if(presenter != null)
					presenter.release();
			}
		});
	}

	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 6008) {
				GridCell gc = new GridCell(getPageType());
				navigateToWithFlag(53, gc, 1);
			}
			if (msg.what == 6009) {
				if (presenter != null) {
					Bundle bl = MasterChoiceStatus.toBundle(presenter.getCheckStatus());
					setCommandBarVisibility2(6009, bl);
				}
				notifyPageReady();
			}
		}
	};

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
	}

	@Override
	protected void onPageShown() {
	}

	@Override
	protected void onPrepareMenu(FlagPair flags, Menu menu) {
		flags.setExpanded(false);
	}

	@Override
	protected void onPageHidden() {
	}

	@Override
	protected void onPageResult(int activityId, int requestId, Bundle payload) {
	}

	@Override
	public int getSelectedIndex() {
		return formulaGroup;
	}
}
