/*
 * Shows one pushed message in full and lets the user swipe through the list the page was opened
 * with. On init it reads that list and the starting index from the page parameters (payload and
 * colorKind) and sets the title item. It then measures the page and renders a NotifyDetailView
 * built from those values. Teardown releases that view's web content. The only menu item it acts
 * on is 2, which navigates to page type 5.
 */
package com.syronex.ui.pushnotify;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

public class GroupNotifyDetailPage extends BaseStockPage
{
	private Context context;
	private NotifyDetailView detailView = null;
	ArrayList<NotifyMessage> msgList;
	private int pageWidth = 0, pageHeight = 0, msgIndex;

	/**
	 * The font size is written to NotifyDetailView's static field before construction, because the
	 * view reads it in its constructor. The view is built once and reused, so on later calls only
	 * the static size changes.
	 */
	public View getDetailView()
	{
		NotifyDetailView.setFontSize(getScaledSize(17));
		
		if(null == detailView)
		{
			detailView = new NotifyDetailView(context, pageWidth, pageHeight, msgIndex, msgList);
		}
		
		return detailView;
	}

	@Override
	protected void onStockPageInit(int flag)
	{
		setPageMode(1);
		setAutoRefresh(false); // 不需自動更新資料
		
		context = getPageContext();
		
		// Without parameters, msgList stays null and msgIndex stays 0, so NotifyDetailView adds no
		// children and the page is blank.
		if(getPageParams() != null)
		{
			msgList = (ArrayList<NotifyMessage>) getPageParams().payload;
			msgIndex = getPageParams().colorKind;
		}
		
		hidePage();
		
		onExit();
		
		// 取得畫面寬度與高度
		pageWidth = this.getPageViewWidth();
		pageHeight = this.getPageViewHeight();
		
		// 初始化
		renderView(getDetailView(), new ViewClickListener()
		{
			
			@Override
			public void onViewClick(View view)
			{

			}
		});	
	}

	@Override
	protected void onPageTeardown()
	{
		if(null != detailView)
		{
			detailView.release();
		}
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle bundle)
	{
		
	}

	@Override
	protected void onCreateMenu(FlagPair flags, Menu menu)
	{
        menu.clear();
        
        flags.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flags, Menu menu)
	{
        flags.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair flags, MenuItem item)
	{
        if (item.getItemId() == 2)
        {
        	this.navigateTo(5, new GridCell(getPageType()));
        }

        flags.setExpanded(true);
	}

	@Override
	protected void onPageShown()
	{
		
	}

	@Override
	protected void onPageHidden()
	{
		
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item)
	{
		
	}

	@Override
	protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo record)
	{
		return false;
	}
	
	/**
	 * Turns off dragging on the stock view and sets its title item to the message-content label.
	 * Nothing is torn down here.
	 */
	private void onExit()
	{
		ConfigSetter stockView = getStockView();
		
		if (stockView != null)
		{
			stockView.setDraggable(false);
			
			stockView.setItem(new ConfigSetter.ItemInfo(0, "訊息內容"));
		}
	}

	@Override
	protected void onUpdatePrepare()
	{
		
	}

	@Override
	protected void onRefreshDonePrepare()
	{
		
	}
}
