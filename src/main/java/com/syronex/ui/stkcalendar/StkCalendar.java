/*
 * Builds a page with a header of spinners above a grid that loads a week by class and date.
 * onStockPageInit sets the page title, selects this page's home button and builds the layout,
 * wiring four handlers into the header and grid. Date, class and range changes in the header
 * reload the week from the header's restored class and date; range changes first apply msg.what as
 * the grid filter. Picking an entry stores a one-stock selection and navigates to page type 6.
 */
package com.syronex.ui.stkcalendar;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkCalendar extends BaseStockPage {

	private RelativeLayout rootLayout = null;
	private StockCalendarView2 header = null;
	private StockCalendarView grid = null;

	/**
	 * Both spinner handlers, like rangeHandler, read grid and header, so they rely on
	 * getSelectedIndex2 having built both; the week always reloads with arguments 0 and false.
	 */
	Handler spDateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			grid.loadWeek(header.getRestoreClass(), header.getRestoreDate(), 0, false);
			super.handleMessage(msg);
		}

	};

	Handler spClassHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			grid.loadWeek(header.getRestoreClass(), header.getRestoreDate(), 0, false);
			super.handleMessage(msg);
		}

	};

	Handler rangeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The filter is set with true here but with false at build time, and in both cases
			// before the reload picks it up.
			grid.setFilter(msg.what, true);
			grid.loadWeek(header.getRestoreClass(), header.getRestoreDate(), 0, false);
			super.handleMessage(msg);
		}

	};

	// Opens the selected stock as a single-item selection
	Handler selectedHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			DisplayState selection = new DisplayState();
			selection.serviceId = msg.arg1;
			selection.stockSeq = msg.arg2;
			selection.count = 1;
			// count is 1, so both arrays hold just the picked service ID and stock sequence; mode
			// 2 and the snapshot are stored before navigateTo so the next page can read them.
			selection.serviceIds = new int[selection.count];
			selection.stockSeqs = new int[selection.count];
			for(int i = 0 ; i < selection.count ; i++){
				selection.serviceIds[i] = selection.serviceId;
				selection.stockSeqs[i] = selection.stockSeq;
			}
			SelectionStore.setMode(2);
			SelectionStore.setSnapshot(selection);
			navigateTo(6, new GridCell(getPageType()));
		}

	};

	@Override
	protected void onStockPageInit(int intValue) {
		// The title and menu selector are set before the layout is built and rendered.
		onExit();
		getStyleType();
		getSelectedIndex2();
	}

	private void onExit() {
		ConfigSetter title = getStockView();
		if (title != null) {
			title.setItem(new ConfigSetter.ItemInfo(0, "財經日曆"));
		}
	}

	private void getStyleType() {
		ListDataSource selector = getSelector();
		if (selector != null) {
			selector.setItems(MenuConfig.getHomeButtons());
			selector.setMode(MenuConfig.indexOfButton(13));
		}
	}

	private void getSelectedIndex2() {
		rootLayout = new RelativeLayout(getHostContext());
		// h is the header's base height: a scaled size of 20 gives h = 28, a header 31 pixels
		// tall, and a grid laid out with the page height minus 28.
		header = new StockCalendarView2(getPageContext(), getPageViewWidth(), (int)getScaledSize(17));
		int h = (int)(getScaledSize(17) * 1.4);
		ResourceHelper helper = new ResourceHelper(getHostContext());
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, h + 3);
		header.setId(1);
		header.setBackgroundResource(helper.getDrawableId("news_title"));
		header.setSpDateHandler(spDateHandler);
		header.setSpClassHandler(spClassHandler);
		header.setRangeHandler(rangeHandler);
		header.restoreSpinners();
		rootLayout.addView(header, headerParams);

		grid = new StockCalendarView(getHostContext(), header);
		grid.setSelectedHandler(selectedHandler);
		// The first three sizes are a scaled value plus a quarter of it, so a scaled 16 becomes
		// 20.
		grid.setTextSizes(getScaledSize(14) + (getScaledSize(14) / 4), getScaledSize(14) + (getScaledSize(14) / 4), getScaledSize(12) + (getScaledSize(12) / 4), getScaledSize(9));
		grid.layoutViews(
				getPageViewWidth(),
				(getPageViewHeight() - h), 0);
		// The header's current range is applied, with false rather than rangeHandler's true,
		// before the first load.
		grid.setFilter(header.rangeIndex, false);
		grid.loadWeek(header.getRestoreClass(), header.getRestoreDate(), 0, false);
		RelativeLayout.LayoutParams dataParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Header id 1 lets the grid sit below it in the RelativeLayout.
		dataParams.addRule(RelativeLayout.BELOW, header.getId());
		rootLayout.addView(grid, dataParams);
		renderView(rootLayout, new ViewClickListener() {
			@Override
			public void onViewClick(View view) {

			}
		});
	}

	@Override
	protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo item) {
		int code = item.getCode();
		// Code 13 is this page's own button, selected in getStyleType, so picking it again stays
		// here; every path returns false.
		if (13 == code) {
			return false;
		}

		int target = MenuConfig.getPageType(code);
		navigateTo(target, new GridCell(getPageType()));

		return false;
	}

	@Override
	protected void onPageTeardown() {
		// Assumes onStockPageInit built the layout, since grid is otherwise null.
		grid.release();
	}

	@Override
	protected void onCreateMenu(FlagPair state, Menu menu) {
		menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
		state.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair state, Menu menu) {
		state.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair state, MenuItem item) {
		int id = item.getItemId();
		// Unlisted item IDs do nothing; every path leaves the menu expanded.
		switch (id) {
			case 1:
				DataResetDialog popup = new DataResetDialog(getPageContext(), 0);
				popup.show();
				break;
			case 2:
				navigateTo(5, new GridCell(26));
				break;
			case 101:
				notifyDrawn();
				break;
		}
		state.setExpanded(true);
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo info) {
	}

	@Override
	protected void onPageShown() {

	}

	@Override
	protected void onPageHidden() {

	}
}
