/*
 * Base FrameLayout for news screens that implements NewsListener with mostly empty hooks, such as
 * showNewsTitles and onMenuSelected, for subclasses to fill. Attaching to a window shows a loading
 * dialog and starts a NewsHandler with this view as listener; detaching stops it and hides the
 * dialog. Selecting a menu stores selectedMenu. Once the handler reports menus ready, that menu's
 * items are loaded into titleList, its load count is updated, the dialog's 90-second timeout is
 * cancelled and the items go to showNewsTitles. setupMenu and refreshMenus re-run this for the
 * current selection when menu data changes.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_RT_HIS_NEWS;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.ArrayList;

public class NewsView extends FrameLayout implements NewsListener
{
	public Context context = null;

	/**
	 * Started in onAttachedToWindow and stopped in onDetachedFromWindow; it also supplies the
	 * menus and their items.
	 */
	public NewsHandler newsManager = new NewsHandler();

	/**
	 * Menu that refreshMenus selects while no menu has been selected yet.
	 */
	public int pendingMenuIndex;
	
	/**
	 * Receives an empty Message after refreshMenus selects pendingMenuIndex;
	 * setTitleSelectedHandler replaces it.
	 */
	public Handler titleSelectedHandler = new Handler();
	
	public NewsPointQueue [] menus = null;
	
	/**
	 * Items last loaded by showTitles or showMenuTitles; findTitlePosition searches this list.
	 */
	protected ArrayList<NewsItem> titleList = null;
		
	public final int marginLeft = 0;
	public final int marginTop = 0;

	public final int maxLines = 6;
	public final int height = LayoutParams.WRAP_CONTENT;

	// 選單
	protected int selectedMenu = -1;
	
	private StatusDialog loadingDialog = null;
	private Handler timeoutHandler = new Handler();

	public NewsView(Context context)
	{
		super(context);
		this.context = context;
	}

	public void requestNewsList(String param1, String param2, boolean boost, byte source)
	{
		newsManager.configure(param1, param2, boost, source);
	}

	public void setHandler(Handler handler)
	{
		NewsLog.getColorId("NewsCore.setHandler(" + handler + ")");
		
		NewsHandler.setMainHandler(handler);
	}

	/**
	 * Any pending timeout is removed before a new 90000 ms one is posted, so only one timer is
	 * ever pending.
	 */
	public void showLoadingDialog()
	{
		if (null != loadingDialog)
		{
			loadingDialog.hide2();
		}
			
		// An earlier dialog is hidden before a new one is shown, so one shows at a time.
		loadingDialog = new StatusDialog(context, "資料讀取中，請稍候...");
		loadingDialog.show2();
		
		timeoutHandler.removeCallbacks(timeoutTask);
		timeoutHandler.postDelayed(timeoutTask, 90000);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		NewsLog.getColorId("NewsCore.onAttachedToWindow()");
		
		super.onAttachedToWindow();
		showLoadingDialog();
		this.newsManager.start(this);
	}
	
	/**
	 * Hides the current dialog when 90 seconds pass without titles loading; onDetachedFromWindow
	 * also runs it directly.
	 */
	private Runnable timeoutTask = new Runnable()
	{
		@Override
		public void run ()
		{
			timeoutHandler.removeCallbacks(this);
			
			if (null != loadingDialog)
				loadingDialog.hide2();
		}
	};
	
	@Override
	protected void onDetachedFromWindow()
	{
		NewsLog.getColorId("NewsCore.onDetachedFromWindow()");
		
		super.onDetachedFromWindow();
		this.newsManager.stop();
		// No titles come to a stopped handler, so the loading dialog is hidden with the view.
		timeoutTask.run();
	}

	// 要求取得新聞內容
	@Override
	public void requestNewsContent(NewsItem newsItem)
	{
		this.newsManager.requestNewsContent2(newsItem);
	}

	@Override
	public void setupMenu(NewsPointQueue[] newMenus)
	{
		NewsLog.getColorId("NewsCore.setupMenu(NewsMenu[] newsMenus)");
		
		// Re-selecting the stored index redraws the current menu; while it is still -1, showTitles
		// returns at once.
		this.menus = newMenus;

		selectMenu(selectedMenu);
	}
	
	public void onNewsRefresh()
	{
		return;
	}

	// 原始的點選方式
	public void selectMenu(int menuIndex)
	{
		NewsLog.getColorId("NewsCore.selectMenu(" + menuIndex + ")");
		
		this.selectedMenu = menuIndex;
		
		showTitles(menuIndex);
	}

	// 單純點選用
	@Override
	public void selectTitle2(int newsItemIndex, int imageIndex)
	{
		NewsLog.getColorId("NewsCore.selectTitle(" + newsItemIndex + ")");		
	}

	public void setReadStatus(NewsItem item)
	{
		// Items with sourceID -1 are skipped. sourceID 4 is marked read through the preload call
		// keyed by category ids and serials; any other source goes through the item's data.
		if (-1 == item.data.sourceID)
			return;

		if (4 != item.data.sourceID)
			NewsDataAPI.setReadStatus(item.data);
		else
			NewsDataAPI.setPreloadReadStatus(item.data.mainCategoryID, item.data.subCategoryID, item.data.serials);
	}

	@Override
	public void refreshMenus()
	{
		if (null == menus)
			return;

		for (int i = 0; i < menus.length; i++)
		{
			// Each menu gets the onMenuSelected hook, and only the selected one is redrawn.
			onMenuSelected(i);

			if (i == selectedMenu)
				showTitles(i);
		}
  
		// When nothing is selected yet, pendingMenuIndex becomes the selection: 2 makes
		// selectedMenu 2, so later calls skip this branch unless pendingMenuIndex is -1. An empty
		// Message is then sent to titleSelectedHandler.
		if (selectedMenu == -1)
		{
			selectMenu(pendingMenuIndex);

			if(null == titleSelectedHandler)
				return;	

			Message msg = new Message();

			try
			{						
					titleSelectedHandler.sendMessage(msg);
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}
		}
	}

	// 設置新功能選單的已閱及提醒
	public boolean updateLoadCount(int menuIndex, int size)
	{
		NewsPointQueue menu = getMenu(menuIndex);
		if (null == menu)
			return false;

		// The menu decides whether the new size changes anything. The hook runs and true is
		// returned only in that case, and an unknown menu index returns false.
		boolean shouldChange = menu.setPendingPosition(size);

		if (shouldChange)
		{
			NewsLog.getStringId("NewsCore.updateLoadCount(" + menuIndex + "," + size + ")");

			onMenuSelected(menuIndex);
		}
	
		return shouldChange;
	}
	
	protected void onMenuSelected(int menuIndex)
	{
		return;
	}

	protected NewsPointQueue getMenu(int menuIndex)
	{
		if (newsManager == null)
			return null;
				
		return newsManager.getNewsMenu(menuIndex);
	}
	
	protected void showTitles(int menuIndex)
	{
		NewsLog.getColorId("NewsCore.showTitles(" + menuIndex + ")");

		if (menuIndex < 0)
			return;

		NewsPointQueue menu = getMenu(menuIndex);
		
		if (null == menu)
			return; 
		
		// Items load only once the handler reports its menus ready; otherwise the dialog and its
		// timeout keep running.
		if(newsManager.isMenuReady())
		{
			titleList = newsManager.loadNewsItems(menu);

			if (titleList != null)
				updateLoadCount(menuIndex, titleList.size());

			timeoutHandler.removeCallbacks(timeoutTask);
			
			if (null != this.loadingDialog)
				this.loadingDialog.hide2();
	
			showNewsTitles(titleList);
		}

		// Menus whose kind is 4 are not passed on to the handler's onMenuSelected.
		if (4 != menu.kind)
			newsManager.onMenuSelected(menu);
	}

	public void nextNewsTitle(int flag)
	{
		NewsLog.getColorId("NewsCore.nextNewsTitle(" + flag + ")");

		if (selectedMenu < 0)
		{
			NewsLog.getDimenId("m_menuIndex=" + selectedMenu);
			return;
		}

		// Redraws the selected menu's titles; a negative selection has already returned above.
		this.showTitles(selectedMenu);

		NewsPointQueue menu = getMenu(selectedMenu);

		if (null == menu)
			return;
	}

	// 找到新聞放置的位置
	public int findTitlePosition(int serials)
	{
		if (titleList == null)
			return -1;

		// Returns the first index whose serials matches, or -1 when no list is loaded or nothing
		// matches.
		for (int i = 0; i < titleList.size(); i++)
		{
			NewsItem item = titleList.get(i);

			if (item.data.serials == serials)
				return i;			
		}

		return -1;
	}
	
	public void showRealtimeNews(NS_API_RT_HIS_NEWS api)
	{
		return;		
	}

	public void showHistoryNews(NS_API_HIS_NEWS api)
	{
		return;
	}	
	
	public boolean showMenuTitles(NewsPointQueue menu)
	{
		NewsLog.getColorId("NewsCore.showTitles(NewsMenu)");

		boolean setIndex = false;
		
		if (null != menu)
		{
			titleList = this.newsManager.loadNewsItems(menu);
			
			int displayCount = showNewsTitles(titleList);
			int scrollPos = menu.getScrollPosition();
			
			// True when fewer titles were displayed than the menu's saved scroll position, e.g. 10
			// shown against position 15. Because the base showNewsTitles returns 0, any positive
			// position gives true.
			if (displayCount < scrollPos)
				setIndex = true;
		}
		
		return setIndex;
	}

	// 可由子類別實作此方法
	public int showNewsTitles(ArrayList<NewsItem> titles)
	{
		NewsLog.getColorId("NewsCore.showNewsTitles(ArrayList<NewsItem>)");

		// Subclasses return how many titles they displayed; showMenuTitles compares that count
		// with the menu's scroll position.
		return 0;
	}
	
	// 可由子類別實作此方法
	@Override
	public void updateNewsContent(NewsItem newsItem)
	{
		NewsLog.getColorId("NewsCore.updateNewsContent()");
	}

	// 可由子類別實作此方法
	@Override
	public void onTitleListChanged()
	{
		return;
	}

	@Override
	public void searchRTNewsResult(ArrayList<NewsItem> newsItemList)
	{
		NewsLog.getColorId("NewsCore.searchRTNewsResult()");		

		return;		
	}

	@Override
	public void searchHistoryNewsResult(ArrayList<NewsItem> newsItemList)
	{
		NewsLog.getColorId("NewsCore.searchHistoryNewsResult()");		

		return;		
	}
	
	@Override
	public void searchHistoryNewsTitleResult(ArrayList<NewsItem> newsItemList)
	{
		NewsLog.getColorId("NewsCore.searchHistoryNewsTitleResult()");	

		return;		
	}
	
	@Override
	public void searchAssetsStockNewsResult(ArrayList<NewsItem> newsItemList)
	{
		NewsLog.getColorId("NewsCore.searchAssetsStockNewsResult()");		

		return;		
	}

	@Override
	public void searchFundNewsSyncResult(ArrayList<NewsItem> newsItemList)
	{
		NewsLog.getColorId("NewsCore.searchFundNewsSyncResult()");		

		return;		
	}
	
	@Override
	public void searchFundNewsTitleResult(ArrayList<NewsItem> newsItemList)
	{
		NewsLog.getColorId("NewsCore.searchFundNewsTitleResult()");		

		return;		
	}

	public void setTitleSelectedHandler(Handler h)
	{
		titleSelectedHandler = h;
	}
}
