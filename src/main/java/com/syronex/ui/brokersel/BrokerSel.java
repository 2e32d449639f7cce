/*
 * Page that hosts the broker selection view. loadBroker builds a BrokerSelView from the page's
 * grid cell: columnIndex chooses the data source and colorKind becomes the initially selected
 * internal ID. A static handler receives message 1001, sent when a broker is tapped. It passes
 * arg1 and the bundle to the command bar and then reports the page ready. Show and hide events go
 * to the view, and teardown drops the view and the handler.
 */
package com.syronex.ui.brokersel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class BrokerSel extends BaseStockPage {

	// Broker selection view
	private BrokerSelView brokerView;
	// Result Handler
	private static Handler callbackHandler = null;

	@Override
	protected void onStockPageInit(int pageType) {
		GridCell gridCell = getPageParams();
		loadBroker(gridCell);
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {

	}

	@Override
	protected void onPageTeardown() {
		// The handler is static, but its callback calls this page's methods, so it stays bound to
		// the page that created it until cleared here.
		callbackHandler = null;
		brokerView = null;
	}

	@Override
	protected void onPageShown() {
		if (brokerView != null)
			brokerView.onShown();
	}

	@Override
	protected void onPageHidden() {
		if (brokerView != null)
			brokerView.onHidden();
	}

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo selInfo) {
		return false;
	}

	@Override
	protected boolean isNavigable() {
		return super.isNavigable();
	}

	private void loadBroker(GridCell gridCell) {
		BrokerSelView oldView;
		showPage();

		oldView = brokerView;
		if (oldView != null) {
			brokerView = null;
		}
		hidePage();
		// Created only when absent, so reloads of the same page reuse it.
		if (callbackHandler == null) {
			callbackHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Broker picked in the selection view
					if (msg.what == 1001) {
						setCommandBarVisibility2(msg.arg1, msg.getData());
						notifyPageReady();
					}
					return false;
				}
			});
		}
		brokerView = new BrokerSelView(getPageContext(), callbackHandler,
				getScaledSize(18), getScaledSize(13), gridCell.columnIndex);
		// Has effect only if the view built an adapter, i.e. its table had entries.
		brokerView.setSelectedInternalID(gridCell.colorKind);
		renderView(brokerView, new clickListener());
		ConfigSetter setter = getStockView();
		setter.setItem(new ConfigSetter.ItemInfo(0, "選擇券商"));
		setter.setCollapsible(false);
		setter.setDraggable(false);
		notifyStateChange(true);
	}

	private class clickListener implements ViewClickListener {
		@Override
		public void onViewClick(View sender) {
			// Clears only the view's own refresh handler field; the adapter keeps the reference it
			// was given.
			brokerView.clearHandler();
		}
	}
}
