/*
 * Drives a news screen from news-service replies. start registers this handler with StockService
 * and makes sure a category mapping table is cached; if none can be read it sends a login and
 * waits. Once the table is known, it builds one menu per mapping row under the configured category
 * and asks for the first menu's news count. handleMessage then routes each reply by message ID to
 * a service method, which reads the result from NewsDataAPI, updates menus or the current item,
 * and forwards it to the NewsListener. The search strings and the awaitingTitle flag are static,
 * so every instance shares them. configure must run before start, and stop undoes the
 * registration.
 */
package com.syronex.ui.newswealth;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.NS_API_DATE_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_FUND_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_GET_DBNEWS_BOTH;
import com.syronex.kernel.serviceapi.NS_API_GET_FUND_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_GET_FUND_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_GET_HIS_NEWS_DATE_AND_COUNT;
import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_COUNT;
import com.syronex.kernel.serviceapi.NS_API_GET_PRELOAD_NEWS;
import com.syronex.kernel.serviceapi.NS_API_GET_RT_NEWS_TITLE;
import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_LOGIN;
import com.syronex.kernel.serviceapi.NS_API_MAPPING_TABLE;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_NEWS_MAPPING_LIST;
import com.syronex.kernel.serviceapi.NS_API_PRELOAD_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_QUERY_FAVO_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_RT_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_SET_HIS_NEWS_COUNT;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsHandler extends Handler
{
    /**
     * Static, so the most recent configure call on any instance sets it for all instances.
     */
    static boolean autoRefresh;
    public static String lastSearchText;
 
    /**
     * Latest search typed while another search was in flight. doRestartSearchNews sends it once
     * the current search's reply arrives. Only the newest queued text is kept.
     */
    private static String pendingSearchText;
    private static Handler mainHandler;
    /**
     * Non-null while a search is in flight. requestSearchRTNews2 queues new text instead of
     * sending when this is set. The text stays set through the realtime and history phases, and
     * serviceSearchHistoryNews2 or a cache hit clears it.
     */
    public static String searchText;
    private NewsListener listener = null;
    private NewsPointQueue[] menus = null;
    /**
     * Set by the static requestNewsTitle before a realtime title request, and cleared by
     * onMenuSelected. serviceRTNewsTitle reads it to choose between delivering the title list and
     * calling nextNewsTitle.
     */
    private static boolean awaitingTitle;
    private int invalidId = -1;
    /**
     * Holds the id returned by StockService.AddHandler. invalidId (-1) marks the handler as
     * unregistered, so stop removes it only once.
     */
    private int handlerId = invalidId;
    public String category = "general";
    public String keyword = null;
    /**
     * Set by loadMenus from the matching mapping row, or to NEWS_DATA_WARN_NEWS_DEF when a keyword
     * menu is added. Count requests, count replies and isMenuReady all key on it.
     */
    private byte mainCategory = 0;
    private byte subCategory = 1;
    public String menuName = null;
    /**
     * Set by updateNewsCount and reset by messages 1, 5 and 6. onMenuSelected and isMenuReady both
     * need it true before history counts matter.
     */
    private boolean countChanged = false;
    /**
     * Set when the history date-and-count reply arrives and reset with countChanged. It keeps
     * onMenuSelected from asking for history more than once per count cycle.
     */
    private boolean historyCountLoaded = false;
    /**
     * Index of the keyword search menu, which is always the last slot of menus. It stays -1 when
     * there is no keyword.
     */
    public int menuIndex = -1;
    /**
     * Item whose content was last requested. Content replies are merged into this object, so a
     * reply that arrives after it changes goes to the new item.
     */
    private NewsItem currentNews = null;

    /**
     * Keyed by search text. History search results are stored here, and a later search for the
     * same text reuses them instead of sending a history request.
     */
    private TitleCache historyCache = new TitleCache();

    /**
     * Must run before start, because start and loadMenus read category and keyword. A non-null
     * keyword adds a search menu after the category's own menus.
     */
    public void configure(String category, String keyword, boolean isAutoRefresh, byte subCategory)
    {
        this.category = category;
        this.keyword = keyword;
        autoRefresh = isAutoRefresh;
        this.subCategory = subCategory;
    }

    /**
     * Registers with StockService first, so that replies to requests sent here reach
     * handleMessage. If no mapping table is cached, it reads one. An empty table triggers a login
     * and an early return; menus are then built when message 1 or 5 runs serviceMappingTable2. The
     * three stock and asset categories skip menu setup and count requests. All category
     * comparisons ignore case.
     */
    public void start(NewsListener listener)
    {
        this.listener = listener;
        handlerId = StockService.AddHandler(this);
        
        NewsLog.getStringId("NewsHandler.doInit(" + this.handlerId + "," + this + ")");
        
        if (NS_API_MAPPING_TABLE.mappingTable == null)
        {
            NewsLog.getStringId("NS_API_MAPPING_TABLE.mappingTable=null");
            NS_API_NEWS_MAPPING_LIST mappingTable = new NS_API_NEWS_MAPPING_LIST();
            // Starts the count at zero so that a read that fills in nothing still gives num <= 0
            // and takes the login path.
            mappingTable.categoryCount = 0;
            NewsDataAPI.readMappingTable(mappingTable);
            byte num = mappingTable.categoryCount;
            NewsLog.getStringId("mappingTable.categoryCount=" + num);
            if (num <= 0)
            {
            	requestLogin2();
            	return;
            }
            // Cached in a static field, so later handlers skip the read and the login.
            NS_API_MAPPING_TABLE.mappingTable = mappingTable;
        }
        
        if (this.category.compareToIgnoreCase("stocknews") != 0)
        {
            if ((this.category.compareToIgnoreCase("AssetsStkNews") != 0)
                    && (this.category.compareToIgnoreCase("AssetsFundNews") != 0))
            {
                setupNewsMenus();
                requestNewsCount2();
            }
        }
    }

    public void stop()
    {
        NewsLog.getStringId("NewsHandler.doExit(" + this.handlerId + "," + this + ")");

        // Guards against a second stop, or a stop after a start that never registered.
        if (this.handlerId != invalidId)
        {
            StockService.RemoveHandler(this.handlerId);
            this.handlerId = invalidId;
        }

        // A null token removes every pending callback and message for this handler, so no queued
        // reply runs after stop.
        removeCallbacksAndMessages(null);
        // These fields are static, so stopping any one instance cancels search tracking for every
        // instance.
        searchText = null;
        pendingSearchText = null;
        lastSearchText = null;  
    }

    /**
     * menus stays null when no mapping table is cached, and the listener is then not called.
     * consumeDirty runs on each menu before the array is handed to setupMenu.
     */
    private void setupNewsMenus()
    {
        NewsLog.getStringId("NewsHandler.setupNewsMenus()");

      menus = loadMenus(category);
        if (menus == null) {
            return;
        }

        for (NewsPointQueue menu : menus)
        {
            menu.consumeDirty();
        }

        if (listener != null)
        {
            listener.setupMenu(menus);
        }
    }


    private void updateMenuDates()
    {
        // The login date is read even when there are no menus to update.
        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = getLatestLoginDate();
        if (menus == null || menus.length == 0)
        {
            return;
        }

        for (NewsPointQueue menu : menus)
        {
            menu.setLoginDate(lastLoginDate);
        }
    }

    /**
     * Expects mapping rows grouped so that a header row (PDASubCategory 0) whose parameter matches
     * main is followed by its sub rows sharing the same PDAMainCategory. Example: header at row 2
     * with main 3, rows 3 and 4 with main 3, row 5 with main 4. This gives start 3, end 5 and two
     * menus, plus a third slot at index 2 for a keyword. If no header matches, start and end both
     * become num + 1, so the array is empty or holds only the search menu, and mainCategory keeps
     * its old value.
     */
    private NewsPointQueue[] loadMenus(String main)
    {
        NS_API_NEWS_MAPPING_LIST mappingTable = NS_API_MAPPING_TABLE.mappingTable;
        if (mappingTable == null)
        {
            return null;
        }

        byte num = mappingTable.categoryCount;
        NewsLog.getStringId("mappingTable.categoryCount=" + num);

        int end_index = 0, start_index = 0, array_index = 0;
        for (array_index = 0; array_index < num; array_index++)
        {
            if ((mappingTable.PDASubCategory[array_index] == 0)
                    && (mappingTable.parameter[array_index].compareToIgnoreCase(main) == 0))
            {
                this.menuName = mappingTable.name[array_index];
                this.mainCategory = mappingTable.PDAMainCategory[array_index];
                NewsLog.getStringId("PDAMainCategory=" + this.mainCategory);
                break;
            }
        }
        // Pre-increment skips the header row itself, so only its sub rows become menus.
        start_index = ++array_index;
        for (array_index = start_index; array_index < num; array_index++)
        {
            // The run ends at the first row with a different main category, or at the end of the
            // table.
            if (this.mainCategory != mappingTable.PDAMainCategory[array_index])
            {
                break;
            }
        }

        end_index = array_index;
        int count = end_index - start_index;
        if (this.keyword != null)
        {
            // Reserves the extra last slot for the keyword search menu.
            count++;
        }
        NewsPointQueue[] ret = new NewsPointQueue[count];

        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = getLatestLoginDate();

        for (array_index = start_index; array_index < end_index; array_index++)
        {
            ret[(array_index - start_index)] = new NewsPointQueue(
                    mappingTable.sourceID[array_index],
                    mappingTable.mainCategoryID[array_index],
                    mappingTable.subCategoryID[array_index],
                    mappingTable.PDAMainCategory[array_index],
                    mappingTable.PDASubCategory[array_index],
                    mappingTable.name[array_index], lastLoginDate);
        }

        if (this.keyword != null)
        {
            // After the copy loop, array_index equals end_index, so this is the last slot.
            this.menuIndex = (array_index - start_index);
            // Overrides the header's category, so requestNewsCount2 and updateNewsCount treat this
            // handler's counts as locally loaded search results.
            this.mainCategory = NewsDataAPI.NEWS_DATA_WARN_NEWS_DEF;
            ret[(array_index - start_index)] = createSearchMenu(this.keyword);
        }

        return ret;
    }

    /**
     * Builds a menu with all-zero ids, the warn-news main category and the keyword as its label.
     * It loads the menu's items at once and records their count as the pending position.
     */
    private NewsPointQueue createSearchMenu(String keyword)
    {
        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = getLatestLoginDate();
        NewsPointQueue menu = new NewsPointQueue((byte) 0, (byte) 0, (byte) 0, NewsDataAPI.NEWS_DATA_WARN_NEWS_DEF, (byte) 0, keyword, lastLoginDate);

        ArrayList<NewsItem> items = loadNewsItems(menu);
        if (items != null)
        {
            menu.setPendingPosition(items.size());
        }
        return menu;
    }

    /**
     * Fills a request with the main category and lets NewsDataAPI fill categoryInfo. The result is
     * null when nothing is returned.
     */
    private NS_API_GET_NEWS_CATEGORY_INFO[] readNewsCounts(byte category)
    {
        NS_API_GET_NEWS_COUNT stResult = new NS_API_GET_NEWS_COUNT();

        stResult.PDAmain = category;
        stResult.categoryInfo = null;
        NewsDataAPI.readRTNewsCount(stResult);

        return stResult.categoryInfo;
    }

    /**
     * Both table codes are sent as 0. The send result is returned, but start ignores it and simply
     * waits for the mapping-table message.
     */
    private boolean requestLogin2()
    {
    	NewsLog.getStringId("requestLogin()");
    	
    	NS_API_LOGIN stParam = new NS_API_LOGIN();
        stParam.NewsCategoryCode = 0;
        stParam.NewsMappingTableCode = 0;
        stParam.NewsAPVersion = 240;
    	
    	return NewsDataAPI.sendLogin(stParam);
    }
	
    
    /**
     * Unlike start, this caches the table without checking its category count, then builds menus
     * for ordinary categories.
     */
    private void serviceMappingTable2()
    {
        NewsLog.getStringId("serviceMappingTable()");

        NS_API_NEWS_MAPPING_LIST mappingTable = new NS_API_NEWS_MAPPING_LIST();
        NewsDataAPI.readMappingTable(mappingTable);

        NS_API_MAPPING_TABLE.mappingTable = mappingTable;
        
        if ((this.category.compareToIgnoreCase("stocknews") != 0)
                && (this.category.compareToIgnoreCase("AssetsStkNews") != 0)
                && (this.category.compareToIgnoreCase("AssetsFundNews") != 0))
        {
            setupNewsMenus();
            requestNewsCount2();
        }
    }

    /**
     * Only the first menu is used. getNewsMenu returns null for a null or empty menu array, which
     * ends the call. Preloaded and keyword menus get their counts locally and refresh the listener
     * at once. Other menus ask the service, whose reply arrives as message 7 or 37.
     */
    private void requestNewsCount2()
    {
        NewsLog.getStringId("requestNewsCount(" + this.mainCategory + ")");
        
        NewsPointQueue menu = getNewsMenu(0);
        if (menu == null)
        {
            return;
        }
        // source 4 holds preloaded news, which is read locally
        if ((4 == menu.kind)
                || (NewsDataAPI.NEWS_DATA_WARN_NEWS_DEF == this.mainCategory))
        {
            ArrayList<NewsItem> items = loadNewsItems(menu);
            if (items != null)
            {
                menu.setPendingPosition(items.size());
            }

            if (this.listener != null)
            {
                this.listener.refreshMenus();
            }
            return;
        }
        
        // The reply is handled by serviceNewsCount2.
        NewsDataAPI.requestRTNewsCount(this.mainCategory);
    }

    private void serviceNewsCount2()
    {
        NewsLog.getStringId("serviceNewsCount()");

        // Clearing this lets the next identical search text through again.
        lastSearchText = null;
        NS_API_GET_NEWS_CATEGORY_INFO[] newsCategoryInfos = readNewsCounts(this.mainCategory);
        if (newsCategoryInfos == null)
        {
            NewsLog.getDimenId("newsCategoryInfos is null");
            return;
        }
        for (NS_API_GET_NEWS_CATEGORY_INFO ps_info : newsCategoryInfos)
        {
            // Only the entry for this handler's own main and sub category is applied; counts for
            // other categories are ignored.
            if ((ps_info.PDAMainCategory != this.mainCategory)
                    || (ps_info.PDASubCategory != this.subCategory))
            {
                continue;
            }
            updateNewsCount(ps_info.PDAMainCategory, ps_info.PDASubCategory, ps_info.newsCount, true);
        }
        
        if (this.listener != null)
        {
            this.listener.refreshMenus();
        }
      
        
        if (NewsHandler.searchText != null) {
            this.listener.refreshMenus();
            NewsLog.getStringId("serviceNotifyNewsCount ccccccccccccccccccccccccccccccc");
        }

    }

    /**
     * arg2 packs the main category in the upper 16 bits and the count in the lower 16. Example:
     * 0x00030019 gives main 3 and count 25. The shift is arithmetic and the category is cast to
     * byte.
     */
    private void serviceNotifyNewsCount2(int arg2)
    {
        int mainCategory = arg2 >> 16;
        int count = arg2 & 0xFFFF;
        NewsLog.getStringId("serviceNotifyNewsCount(" + mainCategory + "," + count + ")");

        // Sub category 0 makes findMenu scan from the end, so the last matching menu gets the
        // count.
        updateNewsCount((byte) mainCategory, (byte) 0, count, true);
        if (this.listener != null)
        {
            this.listener.refreshMenus();
        }
    }

    /**
     * The menu's items are reloaded only when setScrollPosition reports a change. With newCount,
     * countChanged is set either way. The return value tells whether a reload happened.
     */
    private boolean updateNewsCount(byte mainCategory, byte subCategory, int count, boolean newCount)
    {
        NewsPointQueue menu = findMenu(mainCategory, subCategory);
        if (menu == null)
        {
            return false;
        }

        if (menu.setScrollPosition(count))
        {
            NewsLog.getStringId("NewsHandler.updateNewsCount(" + menu.label + ":" + count + ")");
            ArrayList<NewsItem> items = loadNewsItems(menu);
            menu.refreshPoints(items);
            if (newCount)
            {
                this.countChanged = true;
            }

            return true;
        }
        if (newCount)
        {
            this.countChanged = true;
        }
        return false;
    }

    /**
     * For sub category 0, scans backwards so the last match wins. Otherwise it first tries index
     * subCategory - 1, because menus follow mapping order; for sub 3 that is menus[2]. If that
     * fails, it falls back to a forward scan. Returns null when menus is null or nothing matches.
     */
    private NewsPointQueue findMenu(byte mainCategory, byte subCategory)
    {
        if (this.menus != null)
        {
            int len = menus.length;
            int idx = 0;

            if (subCategory == 0)
            {
                for (idx = len - 1; idx >= 0; idx--)
                {
                    if (this.menus[idx].matchesDate(mainCategory, subCategory))
                    {
                        return this.menus[idx];
                    }
                }
            }
            else
            {
            	
                idx = subCategory - 1;
                if ((idx < len) && (this.menus[idx].matchesDate(mainCategory, subCategory)))
                {
                    return this.menus[idx];
                }

                for (idx = 0; idx < len; idx++)
                {
                    if (this.menus[idx].matchesDate(mainCategory, subCategory))
                    {
                        return this.menus[idx];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null rather than throwing for an out-of-range index. The general catch also covers a
     * null menus array.
     */
    public NewsPointQueue getNewsMenu(int index)
    {
        try
        {
            return this.menus[index];
        }
        catch (IndexOutOfBoundsException e)
        {
            NewsLog.getTextId("NewsCore.getNewsMenu(" + index + "):IndexOutOfBoundsException=" + e);
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Non-preloaded menus read from the database through queryNewsItems. Preloaded items carry
     * only a serial, title, content and read flag. The serial is copied into all three serial
     * fields, the date and time are left at zero, and hasNewsContain is 1 exactly when content is
     * non-null. Returns null when the preload count is zero or the list is null.
     */
    public ArrayList<NewsItem> loadNewsItems(NewsPointQueue menu)
    {
        if (menu == null)
        {
            return null;
        }
        if (4 != menu.kind)
        {
            return queryNewsItems(menu.code, menu.serial);
        }
        NS_API_GET_PRELOAD_NEWS stData = new NS_API_GET_PRELOAD_NEWS();

        stData.PDAmain = menu.code;
        stData.PDAsub = menu.serial;
        NewsDataAPI.readPreloadNews(stData);

        NS_API_GET_DBNEWS_BOTH Return = new NS_API_GET_DBNEWS_BOTH();
        Return.returnNews = null;
        if ((stData.count > 0) && (stData.news != null))
        {
            Return.returnNews = new ArrayList<NS_API_NEWS_DATA>();
            for (NS_API_PRELOAD_NEWS_DATA Iterator : stData.news)
            {
                NS_API_NEWS_DATA NewsData = new NS_API_NEWS_DATA();

                NewsData.sourceID = menu.kind;
                NewsData.mainCategoryID = menu.level;
                NewsData.subCategoryID = menu.serial;
                NewsData.serials = Iterator.serials;
                NewsData.mainSerials = Iterator.serials;
                NewsData.subSerials = Iterator.serials;
                NewsData.level = 0;
                NewsData.time = 0;
                NewsData.year = 0;
                NewsData.month = 0;
                NewsData.day = 0;
                NewsData.title = Iterator.title;
                NewsData.hasNewsContain = (byte)((Iterator.content == null) ?0:1);
                NewsData.content = Iterator.content;
                NewsData.popAlarmFlag = 0;
                NewsData.isRead = Iterator.isRead;
                NewsData.haveStockIDFlag = 0;
                NewsData.countOfStockIDList = 0;
                NewsData.StockIDList = null;

                Return.returnNews.add(NewsData);
            }
        }

        // Return.returnNews is still null when nothing was preloaded, and toNewsItems then returns
        // null.
        return toNewsItems(Return.returnNews);
    }

    private ArrayList<NewsItem> queryNewsItems(byte mainCategory, byte subCategory)
    {
        NewsLog.getStringId("getNewsItem(" + mainCategory + "," + subCategory + ")");

        NS_API_GET_DBNEWS_BOTH newsDatas = new NS_API_GET_DBNEWS_BOTH();

        newsDatas.PDAmain = mainCategory;
        newsDatas.PDAsub = subCategory;
        newsDatas.returnNews = null;
        // No related-stock data is requested for these lists.
        newsDatas.needRelativeStock = false;

        NewsDataAPI.readDBNewsBoth(newsDatas);

        return toNewsItems(newsDatas.returnNews);
    }

    /**
     * A null list gives null, and an empty list gives an empty result. The login date is read once
     * and shared by every item built.
     */
    private ArrayList<NewsItem> toNewsItems(ArrayList<NS_API_NEWS_DATA> newsDatas)
    {
        if (newsDatas == null)
        {
            NewsLog.getStringId("getNewsItem newsDatas == null");
            return null;
        }

        NewsLog.getStringId("getNewsItem getNewsItem.size()=" + newsDatas.size());

        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = new NS_API_GET_LATEST_LOGIN_DATE();
        NewsDataAPI.readLatestLoginDate(lastLoginDate);

        ArrayList<NewsItem> Items = new ArrayList<NewsItem>();
        for (NS_API_NEWS_DATA mIt : newsDatas)
        {
            Items.add(new NewsItem(mIt, lastLoginDate));
        }

        return Items;
    }

    /**
     * Null and empty input both return null. The major-version check only affects logging. Each
     * fund record becomes a news record with sourceID -1 and zero category ids, and its serial
     * goes into all three serial fields, cast to short for subSerials.
     */
    private ArrayList<NewsItem> toFundNewsItems(
            ArrayList<NS_API_FUND_NEWS_DATA> fundNewsDatas)
    {
        if ((fundNewsDatas == null) || (fundNewsDatas.size() == 0))
        {
            if (3 == AppInfo.getMajorVersion())
            {
                return null;
            }

            NewsLog.getStringId("getNewsItem fundNewsDatas == null");
            return null;
        }

        if (3 != AppInfo.getMajorVersion())
        {
            NewsLog.getStringId("getNewsItem fundNewsDatas.size()=" + fundNewsDatas.size());
        }
        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = new NS_API_GET_LATEST_LOGIN_DATE();
        ArrayList<NewsItem> Items = new ArrayList<NewsItem>();
        NewsDataAPI.readLatestLoginDate(lastLoginDate);

        for (NS_API_FUND_NEWS_DATA mIt : fundNewsDatas)
        {
            NS_API_NEWS_DATA NewsData = new NS_API_NEWS_DATA();

            NewsData.sourceID = -1;
            NewsData.mainCategoryID = 0;
            NewsData.subCategoryID = 0;
            NewsData.serials = mIt.serials;
            NewsData.mainSerials = mIt.serials;
            NewsData.subSerials = (short) mIt.serials;
            NewsData.level = 0;
            NewsData.time = mIt.time;
            NewsData.year = mIt.year;
            NewsData.month = mIt.month;
            NewsData.day = mIt.day;
            NewsData.title = mIt.title;
            NewsData.hasNewsContain = mIt.hasNewsContain;
            NewsData.content = mIt.content;
            NewsData.popAlarmFlag = 0;
            NewsData.isRead = mIt.isRead;
            NewsData.haveStockIDFlag = 0;
            NewsData.countOfStockIDList = 0;
            NewsData.StockIDList = null;

            Items.add(new NewsItem(NewsData, lastLoginDate));
        }
        return Items;
    }

    /**
     * Returns a fresh struct on each call, so callers never share one login-date object.
     */
    public static NS_API_GET_LATEST_LOGIN_DATE getLatestLoginDate()
    {
        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = new NS_API_GET_LATEST_LOGIN_DATE();
        NewsDataAPI.readLatestLoginDate(lastLoginDate);
        return lastLoginDate;
    }

    /**
     * If the menu has a pending point, clears awaitingTitle and asks for realtime titles, passing
     * x as a short and the negated y as a byte. With no point, history date and count are
     * requested only for plain category menus, only after counts changed, and only until the reply
     * (message 52) sets historyCountLoaded.
     */
    public void onMenuSelected(NewsPointQueue menu)
    {
        Point pt = menu.pollPoint();
        if (pt == null)
        {
            if ((this.keyword != null)
                    || (this.category.equals("broadcast"))
                    || (this.historyCountLoaded)
                    || (!this.countChanged))
            {
                return;
            }
            NS_API_GET_HIS_NEWS_DATE_AND_COUNT param = new NS_API_GET_HIS_NEWS_DATE_AND_COUNT();
            param.sourceID = menu.kind;
            param.mainID = menu.level;
            param.subID = menu.flags;

            NewsDataAPI.queryHisNewsDateAndCount(param);
            return;
        }
 
        awaitingTitle = false;
        NewsDataAPI.requestRTNewsTitle((short) pt.x, (byte) -pt.y, menu.kind, menu.level, menu.flags);
    }

    /**
     * awaitingTitle is true only after the static requestNewsTitle. In that case the reply is
     * delivered as a title list; otherwise the listener is told to move on by one.
     */
    private void serviceRTNewsTitle()
    {
        NS_API_GET_RT_NEWS_TITLE stResult = new NS_API_GET_RT_NEWS_TITLE();
        NewsDataAPI.readRTNewsTitle(stResult);

        if (awaitingTitle)
        {
            notifyNewsList(stResult.news);
        }
        else if (this.listener != null)
        {
            this.listener.nextNewsTitle(1);
        }
    }

    /**
     * Items dated on the last login day are fetched as realtime content. Older items are fetched
     * from realtime history, using the whole-day gap between the two dates as dateLeap.
     * currentNews is set first, so content replies merge into this item. A null item just clears
     * currentNews.
     */
    public void requestNewsContent2(NewsItem newsItem)
    {
        this.currentNews = newsItem;
        if (this.currentNews != null)
        {
            int serials = this.currentNews.data.serials;

            byte sourceId = this.currentNews.data.sourceID;

            NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = new NS_API_GET_LATEST_LOGIN_DATE();
            NewsDataAPI.readLatestLoginDate(lastLoginDate);

            if ((lastLoginDate.year == this.currentNews.data.year)
                    && (lastLoginDate.month == this.currentNews.data.month)
                    && (lastLoginDate.day == this.currentNews.data.day))
            {
                NewsLog.getStringId("requestNewsContent(" + serials + ")");
                NewsDataAPI.requestNewsContent(sourceId, serials);
            }
            else
            {
                // Both dates are formatted as year/month/day strings and parsed back, which gives
                // midnight Date values that can be subtracted.
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                NS_API_QUERY_FAVO_CONTENT FavoriteSubCategory = new NS_API_QUERY_FAVO_CONTENT();
                Date lastLogin = null;
                Date newsdate = null;
                try
                {
                    lastLogin = df.parse(String.format("%d/%2d/%2d",
                            new Object[]
                            {
                                   Short.valueOf(lastLoginDate.year), Byte.valueOf(lastLoginDate.month),
                                    Byte.valueOf(lastLoginDate.day)
                            }));
                    newsdate = df.parse(String.format("%d/%2d/%2d",
                            new Object[]
                            {
                                   Short.valueOf(this.currentNews.data.year),
                                    Short.valueOf(this.currentNews.data.month),
                                    Short.valueOf(this.currentNews.data.day)
                            }));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // Whole days between the login date and the news date, at 86400000 ms per day; an
                // item two days before the last login gives 2. The gap is kept as a short, the
                // type of dateLeap.
                short value = (short) ((lastLogin.getTime() - newsdate.getTime()) / 86400000L);
                
                FavoriteSubCategory.sourceID = newsItem.data.sourceID;
                FavoriteSubCategory.categoryID = newsItem.data.mainCategoryID;
                FavoriteSubCategory.subCategoryID = newsItem.data.subCategoryID;
                FavoriteSubCategory.dateLeap = value;
                FavoriteSubCategory.subSerial = newsItem.data.subSerials;
                NewsDataAPI.searchRTHisNewsContent(FavoriteSubCategory);
            }
        }
    }

    /**
     * Realtime content is stamped with the last login date before merging. The listener is called
     * only when mergeContent accepts the reply for currentNews.
     */
    private void serviceNewsContent()
    {
        NS_API_GET_NEWS_CONTENT stResult = new NS_API_GET_NEWS_CONTENT();
        NewsDataAPI.readRTNewsContent(stResult);

        NewsLog.getStringId("serviceNewsContent=" + stResult.sourceID + "," + stResult.mainSerials + ","
                + stResult.subSerials + "," + stResult.serials);

        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = getLatestLoginDate();
        stResult.year = lastLoginDate.year;
        stResult.month = (short) lastLoginDate.month;
        stResult.day = (short) lastLoginDate.day;
        if ((this.currentNews != null) && (this.currentNews.mergeContent(stResult))
                && (this.listener != null))
        {
            this.listener.updateNewsContent(this.currentNews);
        }
    }

    /**
     * Uses the current item's serials as the lookup key for the history content reply.
     */
    private void serviceHistoryNewsContent2()
    {
        if (this.currentNews != null)
        {
            int serials = this.currentNews.data.serials;
            NewsLog.getStringId("serviceHistoryNewsContent(" + serials + ")");

            NS_API_SEARCH_HISTORY_NEWS_CONTENT stResult = new NS_API_SEARCH_HISTORY_NEWS_CONTENT();
            stResult.serials = serials;
            NewsDataAPI.readHistoryContent(stResult);
            if ((this.currentNews.mergeSearchContent(stResult)) && (this.listener != null))
            {
                this.listener.updateNewsContent(this.currentNews);
            }
        }
    }

    public static void requestSearchRTNews2(String strSearch)
    {

        NewsLog.getStringId("requestSearchRTNews    strSearch (" + strSearch + ")");
        NewsLog.getStringId("requestSearchRTNews    mstrSearch (" + searchText + ")");
        NewsLog.getStringId("requestSearchRTNews    mStrSearchLast(" + lastSearchText + ")");
        NewsLog.getStringId("requestSearchRTNews    mStrSearchWait(" + pendingSearchText + ")");
        
        lastSearchText = null;
        if (strSearch.equals(lastSearchText))
        {
            NewsLog.getStringId("Search same news");
            return;
        }
        // When connected and no search is in flight, the text is sent and recorded. When a search
        // is in flight, the text replaces any earlier pending text. When disconnected, both the
        // in-flight and pending state are dropped.
        if (isServiceConnected())
        {
            if (searchText == null)
            {
                searchText = strSearch;
                lastSearchText = strSearch;
                NewsDataAPI.requestSearchRTNews(strSearch);
                NewsLog.getStringId("send requestSearchRTNews(" + strSearch + ") to NewsDataAPI");
            }
            else
            {
                pendingSearchText = strSearch;
                NewsLog.getStringId("set strSearch(" + strSearch + ") to mStrSearchWait(" + pendingSearchText + ")");
            }
        }
        else
        {
            NewsLog.getColorId("News Service Not Ready");
            searchText = null;
            pendingSearchText = null;
            
        }

    }

    /**
     * Search results are read from the NEWS_DATA_SEARCH_NEWS_DEF bucket, sub 1. A null searchText
     * means the search was cancelled, so nothing is delivered. After the realtime results go out,
     * a pending different search restarts the cycle. Otherwise cached history titles for the same
     * text finish the search, or a history search is sent and searchText stays set until message
     * 50.
     */
    private void serviceSearchRTNews2()
    {
        NewsLog.getStringId("serviceSearchRTNews() xxxxxxxxxxxxxxxxxxxxxxxx");
        NewsLog.getStringId("serviceSearchRTNews()    mstrSearch (" + searchText + ")");
        NewsLog.getStringId("serviceSearchRTNews()    mStrSearchLast(" + lastSearchText + ")");
        
        ArrayList<NewsItem> newsItems = queryNewsItems(NewsDataAPI.NEWS_DATA_SEARCH_NEWS_DEF, (byte) 1);
        NewsLog.getStringId("serviceSearchRTNews(" + (newsItems == null ? 0 : newsItems.size()) + ")");

        if (searchText == null)
        {
            NewsLog.getStringId("mStrSearch == null");
            return;
        }
       
        if (this.listener != null)
        {
            this.listener.searchRTNewsResult(newsItems);
        }


        if (doRestartSearchNews())
        {
            return;
        }

        ArrayList<NewsItem> cachedItems = historyCache.getTitles(searchText);
        if (cachedItems != null)
        {
            if (this.listener != null)
            {
                this.listener.searchHistoryNewsResult(cachedItems);
            }
            searchText = null;
        }
        else
        {
            requestSearchHistoryNews2(searchText);
        }
    }

	/**
	 * Sets searchText so that the history reply can be matched and cached under it.
	 */
	public static void requestSearchHistoryNews2(String strSearch)
    {
       NewsLog.getStringId("requestSearchHistoryNews(" + strSearch + ")");
        
        if (isServiceConnected())
        {
            searchText = strSearch;
            NewsDataAPI.requestSearchHistoryNews(strSearch);
        }       
        else
        {
            NewsLog.getColorId("News Service Not Ready");
            searchText = null;
            pendingSearchText = null;
        }

    }

    /**
     * Results are cached under searchText before the restart check. A superseded search therefore
     * still fills the cache, though its results are not delivered.
     */
    private void serviceSearchHistoryNews2()
    {
        ArrayList<NewsItem> newsItems = queryNewsItems(NewsDataAPI.NEWS_DATA_HISTORY_NEWS_DEF, (byte) 0);

        NewsLog.getStringId("serviceSearchHistoryNews(" + (newsItems == null ? 0 : newsItems.size()) + ")");

        this.historyCache.putTitles(searchText, newsItems);
        if (doRestartSearchNews())
        {
            return;
        }

        if (this.listener != null)
        {
            this.listener.searchHistoryNewsResult(newsItems);
        }
        searchText = null;
    }

    /**
     * Returns true only when it started a new search. searchText is cleared before the call so
     * requestSearchRTNews2 sends at once instead of queuing again. Pending text equal to the
     * current search is just dropped, and the current search carries on.
     */
    private boolean doRestartSearchNews()
    {
        NewsLog.getStringId("doRestartSearchNews mStrSearchWait(" + pendingSearchText + ")");

        if (pendingSearchText != null)
        {
            if (!pendingSearchText.equals(searchText))
            {
            	searchText = null;
                NewsLog.getStringId("doRestartSearchNews send requestSearchRTNews(" + pendingSearchText + ")");
                requestSearchRTNews2(pendingSearchText);
                pendingSearchText = null;
                return true;
            }
            NewsLog.getStringId("News mStrSearchWait is same as mStrSearch(" + searchText + ")");
            pendingSearchText = null;
            return false;
        }

        return false;
    }

    /**
     * Static, so it works without an instance. Items from the login day set awaitingTitle and
     * request realtime titles with a count of 1. Older items send the whole-day gap, cast to byte,
     * together with the serials.
     */
    public static void requestNewsTitle(NewsItem newsItem)
    {
        NS_API_NEWS_DATA newsData = newsItem.data;
        int serials = newsData.serials;

        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = new NS_API_GET_LATEST_LOGIN_DATE();
        NewsDataAPI.readLatestLoginDate(lastLoginDate);

        if ((lastLoginDate.year == newsData.year) && (lastLoginDate.month == newsData.month)
                && (lastLoginDate.day == newsData.day))
        {
            awaitingTitle = true;
            NewsDataAPI.requestRTNewsTitle(serials, (byte) 1);
        }
        else
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            Date lastLogin = null;
            Date newsdate = null;
            try
            {
                lastLogin = df.parse(String.format("%d/%2d/%2d",
                        new Object[]
                        {
                                Short.valueOf(lastLoginDate.year), Byte.valueOf(lastLoginDate.month),
                                Byte.valueOf(lastLoginDate.day)
                        }));
                newsdate = df.parse(String.format("%d/%2d/%2d",
                        new Object[]
                        {
                                Short.valueOf(newsData.year), Short.valueOf(newsData.month),
                                Short.valueOf(newsData.day)
                        }));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            byte value = (byte) ((lastLogin.getTime() - newsdate.getTime()) / 86400000L);
            NewsDataAPI.requestHistoryNewsTitle(value, serials);
        }
    }

    /**
     * Builds a request with exactly one date entry and one serial. The date holds the whole-day
     * gap from the login date, and the serial is the item's subSerials.
     */
    public static void requestHistoryNewsTitle(NewsItem newsItem)
    {
        NS_API_NEWS_DATA newsData = newsItem.data;

        NS_API_GET_LATEST_LOGIN_DATE lastLoginDate = getLatestLoginDate();

        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Date lastLogin = null;
        Date newsdate = null;
        try
        {
            lastLogin = df.parse(String.format("%d/%2d/%2d", new Object[] {
                    Short.valueOf(lastLoginDate.year), Byte.valueOf(lastLoginDate.month), Byte.valueOf(lastLoginDate.day)
            }));
            newsdate = df.parse(String.format(
                    "%d/%2d/%2d",
                    new Object[] {
                        Short.valueOf(newsData.year), Short.valueOf(newsData.month),
                        Short.valueOf(newsData.day)
                    }));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        int value = (int) ((lastLogin.getTime() - newsdate.getTime()) / 86400000L);
        NS_API_RT_HIS_NEWS newsContents = new NS_API_RT_HIS_NEWS();
        newsContents.date = new ArrayList<NS_API_DATE_HIS_NEWS>();
        newsContents.sourceID = newsItem.data.sourceID;
        newsContents.mainCategoryID = newsItem.data.mainCategoryID;
        newsContents.subCategoryID = newsItem.data.subCategoryID;

        NS_API_DATE_HIS_NEWS dateNews = new NS_API_DATE_HIS_NEWS();
        dateNews.date = (short) value;
        dateNews.serials = new ArrayList<NS_API_DATE_HIS_NEWS.NS_API_NEWS>();

        NS_API_DATE_HIS_NEWS.NS_API_NEWS newsSerial = new NS_API_DATE_HIS_NEWS.NS_API_NEWS();
        newsSerial.serials = newsItem.data.subSerials;
        dateNews.serials.add(newsSerial);

        newsContents.date.add(dateNews);
        NewsDataAPI.searchRTHisNewsTitle(newsContents);
    }

    /**
     * Delivers history title results through the same path that serviceRTNewsTitle uses for
     * realtime titles.
     */
    private void serviceHistoryNewsTitle2()
    {
        NS_API_SEARCH_HISTORY_NEWS stResult = new NS_API_SEARCH_HISTORY_NEWS();
        NewsDataAPI.readHistoryTitle(stResult);
        notifyNewsList(stResult.news);
    }

    /**
     * Converts the records to items with the login date and passes them to
     * searchHistoryNewsTitleResult.
     */
    private void notifyNewsList(ArrayList<NS_API_NEWS_DATA> newsDatas)
    {
        NewsLog.getStringId("serviceHistoryNewsTitle(" + newsDatas.size() + ")");
        ArrayList<NewsItem> newsItems = toNewsItems(newsDatas);

        if (this.listener != null)
        {
            this.listener.searchHistoryNewsTitleResult(newsItems);
        }
    }

    /**
     * The history structure arrives ready-made in msg.obj for message 53; it is not read from
     * NewsDataAPI.
     */
    private void notifyHisNews(NS_API_RT_HIS_NEWS his)
    {
        if (this.listener != null)
        {
            this.listener.showRealtimeNews(his);
        }
    }

	/**
	 * Fills in the request's date from currentNews before reading. serviceNewsContent instead
	 * overwrites the date with the login date after reading.
	 */
	private void serviceRefreshNewsContent()
    {
        NS_API_GET_NEWS_CONTENT fund_news_content = new NS_API_GET_NEWS_CONTENT();
        if (this.currentNews == null)
        {
            return;
        }

        fund_news_content.year = this.currentNews.data.year;
        fund_news_content.month = this.currentNews.data.month;
        fund_news_content.day = this.currentNews.data.day;

        NewsDataAPI.readRTNewsContent(fund_news_content);

        if ((this.currentNews != null) && (this.currentNews.mergeContent(fund_news_content))
                && (this.listener != null))
        {
            this.listener.updateNewsContent(this.currentNews);
        }
    }

    /**
     * Reads stock news from the NEWS_DATA_STOCK_NEWS_DEF bucket, sub 0, and hands the list to the
     * listener, which may receive null.
     */
    private void serviceAssetsStockNews2()
    {
        ArrayList<NewsItem> stockNews = queryNewsItems(
            NewsDataAPI.NEWS_DATA_STOCK_NEWS_DEF,(byte) 0);

        if (3 != AppInfo.getMajorVersion())
        {
            NewsLog.getStringId("serviceAssetsStockNews(" + stockNews.size() + ")");
        }

        if (this.listener != null)
        {
            this.listener.searchAssetsStockNewsResult(stockNews);
        }
    }

    /**
     * An empty or missing result ends the call silently. The major-version checks only gate
     * logging.
     */
    private void serviceFundNewsSync2()
    {
        NS_API_GET_FUND_NEWS_TITLE fundNews = new NS_API_GET_FUND_NEWS_TITLE();

        NewsDataAPI.readFundNewsData(fundNews);

        ArrayList<NewsItem> fundNewsItems = toFundNewsItems(fundNews.returnNews);
        if ((fundNewsItems == null) || (fundNewsItems.size() == 0))
        {
            if (3 != AppInfo.getMajorVersion())
            {
                NewsLog.getStringId("serviceFundNewsSync(0)");
            }
            return;
        }

        if (3 != AppInfo.getMajorVersion())
        {
            NewsLog.getStringId("serviceFundNewsSync(" + fundNewsItems.size() + ")");
        }

        if (this.listener != null)
        {
            this.listener.searchFundNewsSyncResult(fundNewsItems);
        }
    }

    /**
     * Same flow as the fund sync, but reads fund titles and reports them through
     * searchFundNewsTitleResult.
     */
    private void serviceFundNewsTitle2()
    {
        NS_API_GET_FUND_NEWS_TITLE fundNews = new NS_API_GET_FUND_NEWS_TITLE();
        NewsDataAPI.readFundNewsTitle(fundNews);
        ArrayList<NewsItem> fundNewsItems = toFundNewsItems(fundNews.returnNews);
        if ((fundNewsItems == null) || (fundNewsItems.size() == 0))
        {
            if (3 != AppInfo.getMajorVersion())
            {
                NewsLog.getStringId("serviceFundNewsTitle(0)");
            }
            return;
        }

        if (3 != AppInfo.getMajorVersion())
        {
            NewsLog.getStringId("serviceFundNewsTitle(" + fundNewsItems.size() + ") serial[0]="
                    + fundNewsItems.get(0).data.serials);
        }

        if (this.listener != null)
        {
            this.listener.searchFundNewsTitleResult(fundNewsItems);
        }
    }

    /**
     * Requests content by the current item's serials. The content is copied only when the reply's
     * serials match currentNews, so a reply for another item is dropped.
     */
    private void serviceFundNewsContent()
    {
        NS_API_GET_FUND_NEWS_CONTENT fund_news_content = new NS_API_GET_FUND_NEWS_CONTENT();
        if (this.currentNews == null)
        {
            if (3 != AppInfo.getMajorVersion())
            {
                NewsLog.getStringId("NewsHandler.serviceFundNewsContent m_newsItem is null");
            }
            return;
        }

        fund_news_content.serials = this.currentNews.data.serials;
        NewsDataAPI.readFundNewsContent(fund_news_content);

        if (3 != AppInfo.getMajorVersion())
        {
            NewsLog.getStringId("serviceFundNewsContent=" + fund_news_content.serials);
        }
        
        if ((this.currentNews != null) && (this.currentNews.data.serials == fund_news_content.serials))
        {
            this.currentNews.data.content = fund_news_content.content;
            if (this.listener != null)
            {
                this.listener.updateNewsContent(this.currentNews);
            }
        }
    }

    public static boolean isServiceConnected()
    {
        return StockService.IsConnected(32);
    }

    /**
     * Only messages with what 1001 whose service ID is 32 are handled; the message ID then picks
     * the handler. IDs 1 and 5 rebuild the mapping table, 6 re-requests counts and refreshes menu
     * dates, and 19 runs both the stock and fund syncs.
     */
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        if(msg.what != 1001)
        	return;
        if (StockMessage.GetServiceID(msg.arg1) != 32)
        	return;
        
        switch (StockMessage.GetMessageID(msg.arg1))
        {
        case 1:
        case 5:
            // Resetting both flags starts a new count cycle, so onMenuSelected may query history
            // counts again.
            this.historyCountLoaded = false;
            this.countChanged = false;
            serviceMappingTable2();
            break;
        case 16:
            serviceNoOp();
            break;
        case 7:
            // The listener hears that the title list changed before the new counts are applied.
            if (this.listener != null)
            {
                this.listener.onTitleListChanged();
            }
            serviceNewsCount2();
            break;
        case 6:
            this.historyCountLoaded = false;
            this.countChanged = false;
            requestNewsCount2();
            updateMenuDates();
            break;
        case 17:
        	NewsLog.getStringId("AP messageID=WARN_NEWS_PUSH(" + msg.arg2 + ")");
            break;
        case 18:
            serviceNotifyNewsCount2(msg.arg2);
            break;
        case 19:
            serviceAssetsStockNews2();
            serviceFundNewsSync2();
            break;
        case 20:
            serviceFundNewsSync2();
            break;
        case 21:
            serviceFundNewsTitle2();
            break;
        case 22:
            serviceFundNewsContent();
            break;
        case 50:
            serviceSearchHistoryNews2();
            break;
        case 49:
            serviceSearchRTNews2();
            break;
        case 35:
            serviceHistoryNewsTitle2();
            break;
        case 37:
            serviceNewsCount2();
            break;
        case 33:
            serviceRTNewsTitle();
            break;
        case 34:
            serviceNewsContent();
            break;
        case 52:
            serviceHisNewsDateAndCount();
            break;
        case 53:
            notifyHisNews((NS_API_RT_HIS_NEWS) msg.obj);
            break;
        case 36:
            serviceHistoryNewsContent2();
            break;
        case 54:
            serviceRefreshNewsContent();
            break;
        default:
        	NewsLog.getStringId("AP messageID="+StockMessage.GetMessageID(msg.arg1));
        	break;
        }
    }

    /**
     * serviceId is narrowed to a byte, and the name data is filled into the returned struct.
     */
    public static STOCK_NAME_INFO getStockNameInfo(int serviceId, int stockSeq)
    {
        STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
        stockInfo.ServiceID = (byte) serviceId;
        stockInfo.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stockInfo);

        return stockInfo;
    }

    /**
     * Uses a fixed service id of 1.
     */
    public static STOCK_NAME_INFO getStockName(int stockSeq)
    {
        return getStockNameInfo(1, stockSeq);
    }

    /**
     * Always asks for 100 history items.
     */
    public void setHisNewsCount()
    {
        NS_API_SET_HIS_NEWS_COUNT count = new NS_API_SET_HIS_NEWS_COUNT();
        count.count = 100;

        NewsDataAPI.setHisNewsCount(count);
    }

    private void serviceHisNewsDateAndCount()
    {
        NS_API_HIS_NEWS his = new NS_API_HIS_NEWS();
        NewsDataAPI.getHisNewsDateAndCount(his);
        // Set before the listener is notified, so a menu selection made during showHistoryNews
        // does not query history again.
        this.historyCountLoaded = true;

        if (this.listener != null)
        {
            this.listener.showHistoryNews(his);
        }
    }

    /**
     * Returns false when no menu matches the current category. Broadcast and keyword handlers are
     * always ready. Others are ready only when history is loaded, counts have changed and the menu
     * has no points left.
     */
    public boolean isMenuReady()
    {
        NewsPointQueue menu = findMenu(mainCategory, subCategory);
        if (menu == null)
        {
            return false;
        }

        if ((!this.category.equals("broadcast")) && (this.keyword == null))
        {
            return (this.historyCountLoaded) && (this.countChanged)
                    && (menu.getPointCount() == 0);
        }

        return true;
    }

    /**
     * Static, so one main handler is shared by the whole process.
     */
    public static void setMainHandler(Handler _main)
    {
        mainHandler = _main;
        NewsLog.getStringId("setMainHandlerxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
    }

    public static void sendMainMessage(int what, int arg)
    {
    	// Messages are dropped silently until a main handler is set. Message.obtain reuses pooled
    	// messages.
    	if(mainHandler != null){
	    	Message msg = Message.obtain();
	        msg.what = what;
	        msg.arg1 = arg;
	        mainHandler.sendMessage(msg);
    	}
    }

    /**
     * Message 16 is consumed here with no action.
     */
    private void serviceNoOp()
    {
    }
}
