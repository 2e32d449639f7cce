/*
 * Page that shows one news item in a NewsDetailView, built from the list, category and news type
 * carried in its page parameters. Init reads these parameters, hides the page and sets the title
 * item before rendering; teardown releases the view's web view. The selected news id lives in a
 * static field that list pages set before navigating here.
 */
package com.syronex.ui.rssnews;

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

public class NetRssNewsDetail extends BaseStockPage {
	/**
	 * Static, so it holds the value from the most recent caller across page instances.
	 */
	private static int selectedNewsId = 0;
	/**
	 * Static: when page params are absent, the category from the previous opening stays.
	 */
	private static int currentRssType = 1000;
	private NewsDetailView detailView = null;
	private Context context;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private int newsType;
	ArrayList<NewsArticle> newsList;

	public NetRssNewsDetail() {

	}

	@Override
	protected void onStockPageInit(int serial) {				
		setPageMode(1);
		setAutoRefresh(false);
		context = getPageContext();
		if (getPageParams() != null) {
			newsList = (ArrayList) getPageParams().payload;
			// This value picks the title source in onExit.
			currentRssType = getPageParams().columnIndex;
			newsType = getPageParams().colorKind;
		}
		this.hidePage();
		onExit();		
		
		layoutWidth = this.getPageViewWidth();
		layoutHeight = getPageViewHeight();
		
		renderView(getContentView(), new ViewClickListener() {						
			@Override
			public void onViewClick(View v) {
			}
		});				
	}

	@Override
	protected void onPageTeardown() {
		if (detailView != null) detailView.releaseWebView();
	}

	@Override
	protected void onPageResult(int requesdedPage, int resultCode, Bundle bundle) {
		
	}

	@Override
	protected void onPageShown() {
		
	}

	@Override
	protected void onPageHidden() {
		
	}

	@Override
	protected void onUpdatePrepare() {
		
	}

	@Override
	protected void onRefreshDonePrepare() {
		
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {		
	}

	@Override
	protected boolean onSelectionChanged(int pos, ListDataSource.RecordInfo record) {
		return false;
	}

	@Override
	protected void onCreateMenu(FlagPair flagPair, Menu menu) {
		menu.clear();				
		flagPair.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
		flagPair.setExpanded(true);
	}
	
	@Override
	protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
		switch (item.getItemId()) {
		case 2: {
			navigateTo(5, new GridCell(getPageType()));
			break;
		}
		default:
			break;
		}
		flagPair.setExpanded(true);
	}
	
	private void onExit() {
		ConfigSetter cfg = getStockView();
		if (cfg != null) {
			// Dragging is turned off so the title item stays fixed on this page.
			cfg.setDraggable(false);
			// Integer.MAX_VALUE marks news opened from a single stock
			if (currentRssType == Integer.MAX_VALUE)
				cfg.setItem(new ConfigSetter.ItemInfo(0, StockRssNews.stockName));
			else
				cfg.setItem(new ConfigSetter.ItemInfo(currentRssType, NetRssNews.rssTypeNames.get(currentRssType)));
		}
	}
			
	public View getContentView() {
		// The font size is set on the class before the view is built, so a first construction
		// already uses it.
		NewsDetailView.setFontSize(getScaledSize(17));
		if(detailView == null) {
			detailView = new NewsDetailView(context, layoutWidth, layoutHeight, newsType, newsList);	
		}
		
		
		return detailView;
	}
	
	/**
	 * Stores the news id only; nothing about the command bar changes.
	 */
	public static void setCommandBarVisibility(int newsId) {
		selectedNewsId = newsId;
	}
	
	public static int getSelectedNewsId() {
		return selectedNewsId;
	}
}
