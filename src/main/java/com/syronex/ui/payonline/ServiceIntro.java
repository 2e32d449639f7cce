/*
 * Shows the service introduction table under a fixed title and counts item-change events to toast
 * device details. The counter is reset on every page init.
 */
package com.syronex.ui.payonline;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class ServiceIntro extends BaseStockPage {
	public static int screenWidth = 0, screenHeight = 0;
	private PlanTableView introView = null;
	ConfigSetter titleBar = null;
	
	/**
	 * Static, so it is shared by all instances, though each init sets it back to zero.
	 */
	private static int clickCount;
	
	@Override
	protected void onStockPageInit(int selectionIndex){
		clickCount = 0;
		screenWidth = getPageViewWidth();
		screenHeight = getPageViewHeight();
		
		showIntro(getPageParams());
	}
	
	@Override
	protected void onItemChanged(ItemInfo info){
		this.clickCount++;
		
		// every fifth tap shows the device details
		if ((clickCount % 5) == 0) {
			// Because the counter is reset at init, the toast appears on the 5th, 10th, 15th call
			// and so on; the 4th or 6th shows nothing.
			String strMessage = String.format("Brand:%s Model:%s\nHW:%s BS:%s ", 
					Build.BRAND, Build.MODEL, Build.HARDWARE, Build.SERIAL);
			Toast toast = GradientToast.makeMessage(getPageContext(), strMessage, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	@Override
	protected boolean isNavigable() {
		return super.isNavigable();
	}
	
	private void showIntro(GridCell selectedItem) {
		float fScaledFontSize = getScaledSize(18);
		// Built once and reused if showIntro runs again on the same instance.
		if (introView == null) introView = new PlanTableView(getPageContext(), fScaledFontSize, true);
		
		hidePage();
		
		renderView(introView, new IntroClickListener());
		
		// setup title-bar
		titleBar = getStockView();
		titleBar.setItem(new ItemInfo(0, "服務介紹"));
		titleBar.setDraggable(false);
	}
	
	@Override
	protected void onPageTeardown() {
		
	}
	
	@Override
	protected boolean onSelectionChanged(int selectionIndex, RecordInfo info){
		return false;
	}
	
	@Override
	protected void onPageShown() {
		
	}
	
	@Override
	protected void onPageHidden() {
		
	}	
	
	private class IntroClickListener implements ViewClickListener {
	    @Override
	    public void onViewClick(View view){
			
		}
	}
}
