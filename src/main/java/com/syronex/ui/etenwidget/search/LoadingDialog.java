package com.syronex.ui.etenwidget.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

/**
 * The watch-list group bar above a stock list: a StockSearchBar with the current group's name and,
 * while searching, a SearchResultView under it whose taps add stocks to the group or remove them.
 * The bundle's "MODE" is the search type (0 for the TW watch list, 14, 18 and 22 for the US, HK and
 * China lists) and "MARKET" an optional market filter. The host's handler gets what 3 when a search
 * opens (the host then gives the bar the whole screen), 698487177 when it ends, 1001 for 離開 and
 * 1002 for 暫存.
 */
public class LoadingDialog extends RelativeLayout {
	private final Context context;
	private final Handler host;
	private final int mode;
	private final int selfType;
	private final short[] marketFilter;
	private final StockSearcher searcher;
	private final SearchResultView results;
	private final SearchResultAdapter adapter = new SearchResultAdapter();
	private final ArrayList<SelectItemPro> stocks = new ArrayList<SelectItemPro>();
	private final int toolbarHeight;
	private final float textSize;
	private StockSearchBar bar;
	private int group;
	private boolean searching;
	private boolean changed;

	/**
	 * Bar events: 1000 with arg1 1 (分類), 2 (text typed, obj), 3 and 4 (搜尋), 5 (暫存), 6 (離開 or
	 * 返回); result events: 1202 and 1203 when a stock was removed from or added to the group.
	 */
	private final Handler events = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1202 || msg.what == 1203) {
				changed = true;
			} else if (msg.what == 1000) {
				switch (msg.arg1) {
				case 1:
					open();
					results.loadTopLevelItems();
					break;
				case 2:
					if (searching) {
						showMatches((String) msg.obj);
					}
					break;
				case 3:
				case 4:
					open();
					break;
				case 5:
					endSearch(1002);
					break;
				case 6:
					endSearch(searching ? 698487177 : 1001);
					break;
				}
			}
		}
	};

	public LoadingDialog(Context context, Bundle params, Handler host) {
		super(context);
		this.context = context;
		this.host = host;
		mode = params == null ? 0 : params.getInt("MODE");
		marketFilter = params == null ? null : params.getShortArray("MARKET");
		selfType = StockSearcher.mapTypeWithFilter(mode, null);
		searcher = new StockSearcher(null, marketFilter, null);
		toolbarHeight = (int) (45 * getResources().getDisplayMetrics().density);
		textSize = ScreenScaleManager.getInstance().getTextSize(17);

		results = new SearchResultView(context, null, mode, events);
		results.setAdapter(adapter);
		results.setStockList(stocks);
		results.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = toolbarHeight;
		addView(results, lp);
		group = StockSearcher.getServiceGroup(selfType);
		refresh();
	}

	public int getToolbarHeight() {
		return toolbarHeight;
	}

	/**
	 * Makes group the one being edited and shows its name and stocks.
	 */
	public void setStockGroup(int group) {
		this.group = group;
		StockSearcher.setServiceGroup(selfType, (byte) group);
		refresh();
	}

	/**
	 * Reads the group's stocks again and rebuilds the bar, whose label shows the group's name.
	 */
	public void refresh() {
		if (selfType == 1) {
			USER_SELECT_LIST_DBLOADER.readUserSelectedStocksPro(group, stocks, null, marketFilter, null);
		} else {
			USER_SELECT_LIST_DBLOADER.readUserPro(selfType, stocks, group);
		}
		changed = false;
		if (bar != null) {
			removeView(bar);
		}
		bar = new StockSearchBar(context, events, selfType, 0);
		bar.setTextSizes(textSize, textSize);
		addView(bar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the results; the host calls this when the search has ended.
	 */
	public void collapse() {
		searching = false;
		results.setVisibility(View.GONE);
		bar.clearSearch();
	}

	public void close() {
		collapse();
		removeAllViews();
	}

	public void setVoiceSearchResult(String text) {
		bar.setSearchText(text);
	}

	private void open() {
		if (!searching) {
			searching = true;
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
			results.setVisibility(View.VISIBLE);
			host.sendEmptyMessage(3);
		}
	}

	private void showMatches(String text) {
		adapter.getItems().clear();
		if (text != null && text.trim().length() > 0) {
			adapter.getItems().addAll(searcher.search(text, selfType));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Saves the group when a result tap changed it, then tells the host.
	 */
	private void endSearch(int what) {
		if (changed) {
			if (selfType == 1) {
				USER_SELECT_LIST_DBLOADER.saveSelectListPro(stocks, group);
			} else {
				USER_SELECT_LIST_DBLOADER.writeUserPro(selfType, stocks, group);
			}
			changed = false;
		}
		searching = false;
		host.sendEmptyMessage(what);
	}
}
