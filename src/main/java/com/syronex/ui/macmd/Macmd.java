/*
 * Builds the page around one MacdContainer. On init it renders the container, titles the item from
 * the container's mode and fills the home-button selector with button 24 picked. The title item
 * swaps between selection mode 2 and the last chart mode, which chartMode remembers. Picking
 * another home button navigates to that button's page. Closing the page releases the container and
 * sets it to null, and most handlers return early once it is null.
 */
package com.syronex.ui.macmd;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

/**
 * 總經原物料 (page 58, home button 24): the commodity charts and quote lists (display modes 0
 * and 1) and the product selection panel (mode 2), held by one MacdContainer. The title item
 * switches between the chart and the selection panel.
 */
public class Macmd extends BaseStockPage {

	private MacdContainer container = null;
	/**
	 * The chart mode (0 or 1) to go back to when leaving the selection panel. It starts at 0.
	 */
	private int chartMode = 0;

	@Override
	protected void onStockPageInit(int pageType) {
		// Must run first, because getStyleType returns early while container is still null.
		getSelectedIndex2();
		getStyleType();
		getStart2();
	}

	private void getStyleType() {
		ConfigSetter view = getStockView();
		if (view == null || container == null)
			return;
		int mode = container.getMode();
		// In mode 2 the item reads as the product settings; in modes 0 and 1 it reads as the page
		// title.
		view.setItem(new ConfigSetter.ItemInfo(mode, mode == 2 ? "商品設定" : "總經原物料", true));
	}

	private void getSelectedIndex2() {
		if (container == null)
			container = new MacdContainer(getPageContext(), false);
		// Closing releases the container, which saves the settings; the next init builds a new one.
		renderView(container, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				if (container != null) {
					container.release();
					container = null;
				}
			}
		});
	}

	private void getStart2() {
		ListDataSource buttons = getSelector();
		if (buttons == null)
			return;
		buttons.setItems(MenuConfig.getHomeButtons());
		buttons.setMode(MenuConfig.indexOfButton(24));
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		if (container == null)
			return;
		// Example: in mode 1 a tap saves 1 in chartMode and shows mode 2, and the next tap brings
		// back mode 1.
		if (container.getMode() == 2) {
			container.setMode(chartMode);
		} else {
			chartMode = container.getMode();
			container.setMode(2);
		}
		// Refreshes the title so it matches the new mode.
		getStyleType();
	}

	@Override
	protected boolean onSelectionChanged(int type, ListDataSource.RecordInfo record) {
		if (container == null)
			return false;
		int id = record.getCode();
		SelectionStore.setIndex(id);
		// Button 24 is this page, so picking it only stores the index and stays here.
		if (id != 24)
			navigateTo(MenuConfig.getPageType(id), new GridCell(getPageType()));
		return false;
	}

	@Override
	protected void onPageShown() {
	}

	@Override
	protected void onPageHidden() {
	}

	@Override
	protected void onPageTeardown() {
	}

	@Override
	protected boolean isNavigable() {
		return true;
	}

	@Override
	protected void onCreateMenu(FlagPair mode, Menu menu) {
		if (container == null)
			return;
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
		mode.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair mode, Menu menu) {
		mode.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair mode, MenuItem item) {
		if (container != null) {
			switch (item.getItemId()) {
			case 1:
				new DataResetDialog(getPageContext(), 0).show();
				break;
			case 2:
				navigateTo(5, new GridCell(6));
				break;
			case 101:
				notifyDrawn();
				break;
			}
		}
		// The menu is marked expanded even when no container exists and nothing was done.
		mode.setExpanded(true);
	}
}
