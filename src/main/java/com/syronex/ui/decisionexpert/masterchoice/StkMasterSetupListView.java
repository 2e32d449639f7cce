/*
 * Lists formula groups in a MasterChoiceView4 under the fixed header 設定公式 and opens a group's
 * editor on request. Message 6023 from the view stores the name from msg.obj and mode 0 in
 * SelectionStore, then navigates to page 54 with the group index from arg1 in the cell's column
 * slot. The page's shown and hidden callbacks are forwarded to the view's onShow and onHide.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkMasterSetupListView extends BaseStockPage {
	private Context context;
	private MarketSettingDialog settingDialog;
	private MasterChoiceView4 setupView;

	@Override
	protected void onStockPageInit(int independent) {
		context = getPageContext();
		hidePage();
		onExit();
		
		getStyleType();
		getSelectedIndex2();
	}
	
	private void onExit() {
		ConfigSetter cs = getStockView();
		if(cs != null) {
			
			cs.setItalic(true);
			ConfigSetter.ItemInfo it = new ConfigSetter.ItemInfo(0, "設定公式", false);
			cs.setItem(it);
			cs.setDraggable(false);
			cs.setItalic(false);
		}
	}
	
	private void getStyleType() {
	}
	
	private void getSelectedIndex2() {
		setupView = new MasterChoiceView4(context);
		// The base size 14 is converted by ScreenScaleManager before the view receives it.
		float textSize = ScreenScaleManager.getInstance().getTextSize(14);
		setupView.setTextSize(textSize);
		renderView(setupView, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				// When the view is released, it is hidden before its items are cleared.
				if(setupView != null) {
					setupView.onHide();
					setupView.clearItems();
				}
			}
		});
		setupView.setStkListHandler(messageHandler);
	}
	
	private void getStart2() {
		settingDialog = new MarketSettingDialog(getPageContext(), messageHandler);
	}
	
	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == 6023) {
				int groupIndex = msg.arg1;
				GridCell gc = new GridCell(getPageType(), 0, groupIndex, 0, null);
				// msg.obj is cast to String without a check, so the view must send the group name
				// there.
				SelectionStore.setLabel((String) msg.obj);
				SelectionStore.setMode(0);
				navigateToWithFlag(54, gc, 1);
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
		setupView.onShow();
	}

	@Override
	protected void onPrepareMenu(FlagPair flags, Menu menu) {
	}

	@Override
	protected void onPageHidden() {
		setupView.onHide();
	}

	@Override
	protected void onPageTeardown() {
	}

	@Override
	protected void onPageResult(int activityId, int requestId, Bundle payload) {
	}

	@Override
	protected void onFilterPrepare() {
		// The dialog is created on the first filter request and reused afterwards. getStart2 is
		// called only from here.
		if(settingDialog == null)
			getStart2();
		settingDialog.show();
	}
}
