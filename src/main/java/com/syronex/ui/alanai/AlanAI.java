/*
 * Stock information page that reads the current selection from SelectionStore, shows it in an
 * AlanAiContent view and fills the title bar and selector list. onStockPageInit must first load
 * stockParams, stockType and categoryId, because the later steps read them. A daily trial starts
 * for types 1704 and 2001, and when it ends onTrialEnded navigates away. Selector, menu and
 * page-result callbacks act on contentView and do nothing once it has been released.
 */
package com.syronex.ui.alanai;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

public class AlanAI extends BaseStockPage implements TrialManager.TrialStateListener {

	private AlanAiContent contentView;
	private DisplayState stockParams;
	private int stockType;
	private final String title = "商品資訊";
	private int selectedIndex = 0;
	
    // 試用
	private TrialManager pageHelper;
    private int categoryId;

	/**
	 * -1 marks stockType and categoryId as not yet read from SelectionStore.
	 */
	public AlanAI() {
		contentView = null;
		stockParams = null;
		stockType = -1;
        selectedIndex = 0;
		categoryId = -1;
	}

	@Override
	protected void onStockPageInit(int pageId) {
		onExit();
		getSelectedIndex2();
		getStyleType();
		getStart2();
		
		pageHelper = new TrialManager(getPageContext());
		pageHelper.setStateListener(this);
		// Trial request argument is 5 for type 1704 and 7 for type 2001; other types start no
		// trial.
		if (stockType == 1704)
			pageHelper.requestDailyTrial(5);
		else if (stockType == 2001)
			pageHelper.requestDailyTrial(7);
	}

	/**
	 * Copies the stored snapshot only when SelectionStore is ready; otherwise stockParams stays a
	 * fresh DisplayState.
	 */
	private void onExit() {
		stockParams = new DisplayState();
		if (SelectionStore.isReady())
			SelectionStore.copySnapshotTo(stockParams);
		stockType = SelectionStore.getIndex();
		categoryId = SelectionStore.getMode();
	}

	private void getStyleType() {
		// Set Style and Type
		ConfigSetter setter = getStockView();
		if (setter != null) {
			setter.setItem(new ConfigSetter.ItemInfo(0, title));
			setter.setHighlighted(true);
			setter.setLocked(true);
			
			// Category 22 additionally turns on the item's animation.
			if (categoryId == 22)
		    	setter.setAnimated(true);
		}
	}

	/**
	 * Content is built only once, and the click listener releases it and sets it to null, after
	 * which the null checks in later callbacks stop them from acting.
	 */
	private void getSelectedIndex2() {
		if (contentView == null) {
			contentView = new AlanAiContent(getPageContext(), getPageViewWidth(), getPageViewHeight(), stockParams, selectedIndex, stockType);
		}
		renderView(contentView, new ViewClickListener() {

			@Override
			public void onViewClick(View v) {
				if (contentView != null) {
					contentView.release();
					contentView = null;
				}
			}
		});
	}

	/**
	 * With a known stockType the list shows that type's buttons with it selected; otherwise
	 * category 22 shows the AI-only list with 2001 preselected, and anything else shows aiButtons
	 * with 1704 preselected.
	 */
	private void getStart2() {
		ListDataSource src = getSelector();
		if (src != null) {
			if (stockType != -1) {
				// Set List
				src.setItems(MenuConfig.getButtons(stockType));
				src.setMode(MenuConfig.indexOfButton(stockType));
			} else {
		        if(categoryId==22){
		            src.setItems(MenuConfig.aiOnlyButtons);
		            src.setMode(MenuConfig.indexOfButton(2001));
		        }else{
		            src.setItems(MenuConfig.aiButtons);
		            src.setMode(MenuConfig.indexOfButton(1704));
		        }
			}
		}
	}

	/**
	 * Stores the chosen code; 1704 and 2001 keep this page, and any other code sets bounds 10 with
	 * the current stock id and navigates to that code's page. The result is always false.
	 */
	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo info) {
		if (contentView == null)
			return false;

		int id = info.getCode();
		SelectionStore.setIndex(id);
		if (id != 1704 && id != 2001) {
			SelectionStore.setBounds(10, contentView.getStkId());
			navigateTo(MenuConfig.getPageType(id), new GridCell(getPageType()));
		}
		return false;
	}

	@Override
	protected void onVoicePrepare() {
		// Voice preparation opens the content's PDF viewer.
		super.onVoicePrepare();
		if (contentView != null)
			contentView.showPdfViewer();
	}

	@Override
	protected void onPdfPrepare() {
		super.onPdfPrepare();
		if (contentView != null)
			contentView.showPdfOptions();
	}

	@Override
	protected void onCreateMenu(FlagPair chain, Menu menu) {
		if (contentView == null)
			return;

		// Clears the menu first so that building it again does not duplicate items; category 22
		// uses menu state 13, all others 10.
		menu.clear();
		if(categoryId==22)
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 13);
        else
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 10);
		
		chain.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair chain, Menu menu) {
		chain.setExpanded(true);
	}

	/**
	 * Every path ends with chain.setExpanded(true), including when contentView is gone.
	 */
	@Override
	protected void onMenuItemSelected(FlagPair chain, MenuItem item) {
		if (contentView == null) {
			chain.setExpanded(true);
			return;
		}

		switch (item.getItemId()) {
		case 1:
			DataResetDialog dlg = new DataResetDialog(getPageContext(), 0);
			dlg.show();
			break;

		case 7:
			contentView.reloadTickerList();
			break;

		case 10:
			// Current user selection-list group, sent with the stock id to dialog 10.
			byte grpIndex = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(10, contentView.getStkId(), grpIndex);
			break;

		case 2:
			navigateTo(5, new GridCell(6));
			break;

		// Shows a notice before reloading, which otherwise does the same as item 7.
		case 3:
			GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!",
					Toast.LENGTH_SHORT).show();
			contentView.reloadTickerList();
			break;

		case 6:
			contentView.refreshQuote();
			break;

		case 101:
			notifyDrawn();
			break;
		}

		chain.setExpanded(true);
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {

	}

	/**
	 * Opens page 4 with flag 2, passing MODE 23 in the bundle.
	 */
	@Override
	protected void onUpdatePrepare() {
		super.onUpdatePrepare();
		Bundle params = new Bundle();
		params.putInt("MODE", 23);
		navigateToWithFlag(4, new GridCell(4,
				0, 0, 0, params),
				2);
	}

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle results) {
        // Acts only when all four keys are present and at least one of the three strings is
        // non-empty.
        if (results == null)
            return;
        if (results.containsKey("StockSeq")
                && results.containsKey("conceptCategory")
                && results.containsKey("stockMarket")
                && results.containsKey("stockCategory")) {

            String stockId = results.getString("StockSeq");
            String stockName = results.getString("conceptCategory");
            String stockMarket = results.getString("stockMarket");
            int stockType = results.getInt("stockCategory");
            if (stockId.length() == 0 && stockName.length() == 0
                    && stockMarket.length() == 0)
                return;

            /* Create stock object. */
            if (stockType == -1)
                stockType = ((stockName.compareTo("STK") == 0) ? 1 : 0);

            if (contentView != null) {
                DisplayState stock = contentView.buildStockParameter(stockId, stockName, stockMarket,
                        stockType);
                // Only a stock with stockSeq above 0 replaces the one shown.
                if (stock.stockSeq > 0)
                	contentView.setStkParameter(stock);
            }
        }
    }

	@Override
	protected void onPageShown() {

	}

	@Override
	protected void onPageHidden() {

	}

	@Override
	protected void onPageTeardown() {
		// Releases the trial manager so it no longer calls back into a torn-down page.
		if (pageHelper != null) {
			pageHelper.release();
			pageHelper = null;
		}
	}

	/**
	 * Navigates to page 5 for this page type, then to page 34.
	 */
	@Override
	public void onTrialEnded() {
		navigateTo(5, new GridCell(getPageType(), 0));
		navigateTo(34, new GridCell(5, 1));
	}
}
