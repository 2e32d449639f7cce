/*
 * An intro page. When its page parameters name an item that has guide texts in GuideTipRegistry,
 * it renders a GuidePagerView of those tips and shows the pager's current page. Closing the pager
 * runs the teardown hook and then postOpen. Selections posted to its handler as message 1001 go to
 * onSelectionChanged, which ignores them.
 */
package com.syronex.ui.stockpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.ap.market.GuidePagerView;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.GuideTipRegistry;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.ViewClickListener;

public class StockPageIntro extends BaseStockPage implements GuidePagerView.CloseListener{
	private GuidePagerView loader;
	/**
	 * The handler is static and is replaced on each init, so only the most recently initialised
	 * intro page receives messages.
	 */
	private static Handler handler;
	private GridCell pageState = null;
	@Override
	protected boolean onSelectionChanged(int position, RecordInfo info) {
		
		return false;
	}

	@Override
	protected void onStockPageInit(int pageType) {
		pageState = getPageParams();
		
		setAutoRefresh(false);
		setPageMode(1);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001){
					onSelectionChanged(msg.arg1, (RecordInfo) msg.obj);
				}
				super.handleMessage(msg);
			}
		};

		showPage();
		
		// onExit leaves loader null when there are no page parameters or no tips, which is why the
		// null check follows.
		onExit();
		if(loader != null){
			loader.showCurrentPage();
		}
	}

	@Override
	protected void onItemChanged(ItemInfo itemInfo) {
		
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
	
	private void onExit(){
		if(pageState == null){
			return;
		}
		
		String[] tips = GuideTipRegistry.getGuideTexts(pageState.itemId);
		if(tips == null){
			return;
		}
		
		loader = new GuidePagerView(getPageContext(), tips, this);
		renderView(loader, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				
			}
		});
	}

	@Override
	public void onClose() {
		onPageTeardown();
		postOpen();
	}
}
