/*
 * Callbacks between the news data layer and its views: menu setup, title selection, title and
 * content fetch requests, list and search results, and read-status updates.
 */
package com.syronex.ui.newswealth;

import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_RT_HIS_NEWS;

import java.util.ArrayList;

/**
 * NewsView implements every method. NewsDetailView calls selectTitle2 with the same index for both
 * arguments, as well as setReadStatus and requestNewsContent.
 */
public interface NewsListener 
{		
	// 建立主選單
	void setupMenu(NewsPointQueue[] newsMenus);
	
	// 點選某一則新聞標題
	void selectTitle2(int newsIndex, int action);

	// 去檢查 UI 是否不同
	void onTitleListChanged();

	// 更新新聞內容
	void updateNewsContent(NewsItem newsItem);

	// 要求取得新聞內容
	void requestNewsContent(NewsItem newsItem);
	
	// 顯示歷史新聞列表
	void showHistoryNews(NS_API_HIS_NEWS api);

	// 顯示即時新聞列表
	void showRealtimeNews(NS_API_RT_HIS_NEWS api);
	
	// 回應即時新聞搜尋結果
	void searchRTNewsResult(ArrayList<NewsItem> newsItemList);

	// 回應歷史新聞搜尋結果
	void searchHistoryNewsResult(ArrayList<NewsItem> newsItemList);

	// 回應歷史新聞標題搜尋結果
	void searchHistoryNewsTitleResult(ArrayList<NewsItem> newsItemList);
	
	// 回應資產庫存新聞搜尋結果
	void searchAssetsStockNewsResult(ArrayList<NewsItem> newsItemList);
	
	// 回應基金新聞同步結果
	void searchFundNewsSyncResult(ArrayList<NewsItem> newsItemList);
	
	// 回應基金新聞標題搜尋結果
	void searchFundNewsTitleResult(ArrayList<NewsItem> newsItemList);

	// 更新已閱狀態
	void setReadStatus(NewsItem newsItem);

	// 更新選單已閱、提醒的狀態
	void refreshMenus();

	// 顯示標題後，可選取下一則新聞
	public void nextNewsTitle(int selectedTitle);
}
