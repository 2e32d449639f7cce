/*
 * Shows the finance news page inside a FrameLayout container. It restores the last category, text
 * size and scroll section from shared preferences, then waits for the news service to be synced.
 * After that, onExit loads the "stock" category list, inserts a warning-news entry at position 1
 * and builds a NewsWealthView. StockService replies drive the flow: one triggers onExit, and a
 * push-notification reply feeds warning news into NewsDataAPI and rebuilds the pager.
 * selectState.subSelectId indexes the category list with the warning entry, but the pager's menus
 * do not include it, so 0 and warnIndex map to menu 0 and larger ids map to id - 1.
 */
package com.syronex.ui.newswealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_ELEMENTS;
import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.serviceapi.PN_HISTORY_DATA;
import com.syronex.kernel.serviceapi.PN_READ_PUSH_NOTIFY;
import com.syronex.kernel.serviceapi.PushNotifyApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NewsFinance extends BaseStockPage {
    /**
     * Sentinel for handlerId meaning no StockService handler is registered; it is checked before
     * the sync reply runs onExit and before the handler is removed at teardown.
     */
    private static int NO_HANDLE = -1;
    /**
     * Application name put into each PN_READ_PUSH_NOTIFY request, both the Supply=true request in
     * dispatchSearch and the read done when the reply arrives.
     */
    private static String apName = "PushNews";
    /** The shared preferences name. */
    private String prefsName = "NewsFinance";
    /**
     * Bounds for textSize: onKeyEnter raises it only below MAX_TEXT_SIZE, onKeyBack lowers it only
     * above MIN_TEXT_SIZE, and dispatchVoice sets the flags of items 17 and 18 when the size
     * reaches each bound.
     */
    static int MAX_TEXT_SIZE = NewsTextSize.maxLevel;
    static int MIN_TEXT_SIZE = 0;

    /** The context. */
    private Context context = null;

    /** The selection state. */
    private SelectState selectState = new SelectState();

    /**
     * Holds the selected index into categoryInfo.elements, warning entry included; onPageTeardown
     * nulls the holder, and dispatchSearch and the chooser's handler check for that.
     */
    private static class SelectState {
        public byte subSelectId = 0;
    }

    /** The container. */
    private FrameLayout container = null;

    /** The content view. */
    private NewsWealthView newsPager = null;

    /** The refresh dialog. */
    private StatusDialog refreshDialog = null;

    /** The refresh handler. */
    private Handler refreshHandler = new Handler();
    /**
     * Category list for "stock", null until onExit runs. While it is null, onItemChanged ignores
     * header taps and the 30 s timeout sets a fixed header label.
     */
    private NS_API_GET_CATEGORY_INFO categoryInfo  = null;
    /**
     * Position of the warning entry in categoryInfo.elements; ids above it map to pager menu id -
     * 1, so with value 1 an id of 3 selects menu 2.
     */
    private byte warnIndex = 1;
    /**
     * Warning article opened from page params with rowIndex 1001; it reaches frameHandler through
     * pendingMessage.
     */
    private NewsItem warnNews = null;
    /**
     * Scroll target for the news list, restored from preferences or set from a tapped title.
     * dispatchSearch hands it to the new pager and then resets it to 0, so a saved position
     * applies only to the next pager built.
     */
    private int sectionIndex = -1;
    /**
     * Id returned by StockService.AddHandler; it is used to remove the handler at teardown, and
     * the sync reply runs onExit only while it is set.
     */
    private int handlerId = NO_HANDLE;
    /**
     * Text size level, 5 by default; dispatchBack overwrites it from preferences.
     */
    private int textSize = 5;

    private StatusDialog loadingDialog;
    /** Posts the loading dialog's delayed tasks; those still pending are dropped when the page goes. */
    private Handler dialogHandler = new Handler();

    @Override
    protected void onStockPageInit(int pageType) {
        updatePageOnTrade();

        // After 400 ms, a loading dialog appears unless onExit has already run or the page has
        // gone. The dialog is hidden 30 s later. If the categories are still missing then, the
        // header falls back to a fixed label.
        dialogHandler.postDelayed(new Runnable() { //使用handler的postDelayed实现延时
            @Override
            public void run() {
                if (loaded)
                    return;

                loadingDialog = new StatusDialog(context, "資料更新中…");
                loadingDialog.show2();

                new Handler().postDelayed(new Runnable() { //使用handler的postDelayed实现延时
                    @Override
                    public void run() {
                        if (loadingDialog != null)
                            loadingDialog.hide2();

                        if (categoryInfo == null) {
                            ConfigSetter configSetter = getStockView();
                            if (configSetter != null) {
                                ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(0, "金融新聞", false);
                                configSetter.setItem(item);
                            }
                        }
                    }
                }, 30000);
            }
        }, 400);

        context = getPageContext();
        container = new FrameLayout(context);

        dispatchBack();
        getSelectedIndex2();

        // The handler reacts to two replies. A what 1001 message with service 32 and message 8
        // hides the loading dialog and builds the page through onExit. A service 8, message 2000
        // message delivers push-notification history for the warning category.
        this.handlerId = StockService.AddHandler(new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                int svcType = StockMessage.GetServiceID(msg.arg1);
                int msgType = StockMessage.GetMessageID(msg.arg1);

                if (msg.what == 1001 &&
                        svcType == 32 && msgType == 8) {
                    if (loadingDialog != null)
                        loadingDialog.hide2();

                    if (handlerId != NO_HANDLE)
                        onExit();
                }
                else if (svcType == 8 && msgType == 2000) {
                    if (loadingDialog != null)
                        loadingDialog.hide2();
                    // Supply=false reads the stored history for apName; dispatchSearch issues the
                    // same request with Supply=true while pushReady is false.
                    PN_READ_PUSH_NOTIFY obj = new PN_READ_PUSH_NOTIFY();
                    obj.ApName = apName;
                    obj.Supply = false;
                    PushNotifyApi.ReadPushNotifyData(obj);
                    ArrayList<PN_HISTORY_DATA> list = obj.PushNotifyList;
                    // Each entry's Content is joined into one JSON array: for contents A and B the
                    // buffer becomes {"GcmNewsWarning":[A,B, and the substring drops that trailing
                    // comma before "]}" closes it. Only non-empty lists reach the substring, so it
                    // removes a comma each time.
                    if (list.size() != 0) {
                        String jsonBuffer = "{\"GcmNewsWarning\":[";
                        Iterator<PN_HISTORY_DATA> iter = list.iterator();
                        while (iter.hasNext()) {
                            PN_HISTORY_DATA data = iter.next();
                            jsonBuffer += data.Content;
                            jsonBuffer += ",";
                        }
                        jsonBuffer = jsonBuffer.substring(0, jsonBuffer.length() - 1);
                        jsonBuffer += "]}";
                        NewsDataAPI.insertGCMNews(jsonBuffer);
                    }
                    // Setting pushReady before dispatchSearch makes it build the warning pager
                    // instead of issuing another request. A queued warning-article selection is
                    // sent afterwards, once newsPager exists for frameHandler to use.
                    pushReady = true;
                    dispatchSearch();
                    if (pendingMessage != null) {
                        pendingMessage.sendToTarget();
                        pendingMessage = null;
                    }
                }
            }
        });

        // While the service still needs syncing, the page waits for the sync reply to run onExit;
        // otherwise it builds the page now.
        if (NewsDataAPI.isNewsServiceNeedSync() == true)
            return;

        onExit();
    }

    private boolean loaded = false;
    private boolean pushReady = false;
    private Message pendingMessage = null;

    /** Receives title selections and detail-panel close events from the news pager. */
    private Handler frameHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (newsPager == null)
                return;

            int what = msg.what;
            // what 2 carries a tapped title (arg1 index, obj NewsItem) and opens it on page 49;
            // what 0 closes an open detail view; other values are ignored.
            if (what != 0) {
                if (what == 2) {
                    GridCell cell = new GridCell(48, 0, selectState.subSelectId, msg.arg1, msg.obj);
                    // Saving sectionIndex before navigating lets dispatchSearch scroll back to
                    // this title when the page is built again.
                    sectionIndex = msg.arg1;
                    dispatchRefreshDone();
                    newsPager.contentView.board.stockView.setVisibility(View.GONE);
                    navigateTo(49, cell);
                }
            } else if (newsPager.contentView.board.stockView.getVisibility() == View.VISIBLE) {
                newsPager.contentView.board.closeDetailView();
            }
        }
    };

    /**
     * Builds the page once categories are available. Setting loaded first stops the 400 ms loading
     * dialog from appearing. When the list has entries, a named element is inserted at warnIndex
     * so the chooser lists it, e.g. [A,B,C] becomes [A,warning,B,C].
     */
    private void onExit() {
        loaded = true;
        NS_API_GET_LATEST_LOGIN_DATE loginData = null;
        NS_API_NEWS_DATA newsData = null;
        byte categoryId = NewsCategories.getCategoryId("stock");
        this.categoryInfo = NewsCategories.getCategoryInfo(categoryId);
        if(categoryInfo.elements!=null && categoryInfo.elements.size()>0){
            this.warnIndex = 1;
            NS_API_GET_CATEGORY_ELEMENTS categoryElements = new NS_API_GET_CATEGORY_ELEMENTS();
            categoryElements.name = "警示新聞";
            this.categoryInfo.elements.add(warnIndex, categoryElements);
        }
        GridCell params = getPageParams();
        int warnNewsStatus = 0;
        // rowIndex 1001 marks a launch for a warning article: columnIndex is its serial, and the
        // selection is forced to the warning category.
        if (params != null && params.rowIndex == 1001) {
            int readIndex = getPageParams().columnIndex;
            newsData  = new NS_API_NEWS_DATA();
            loginData= new NS_API_GET_LATEST_LOGIN_DATE();
            newsData.serials = (short) readIndex;
            NewsDataAPI.readWarnNews(newsData);
            loginData.sourceID = newsData.sourceID;
            loginData.year = newsData.year;
            loginData.month = (byte) newsData.month;
            loginData.day = (byte) newsData.day;
            // A year of 0 read back by readWarnNews marks the article as expired; a toast then
            // replaces the queued selection.
            if (loginData.year != 0)
                warnNews = new NewsItem(newsData, loginData);
            else
                warnNewsStatus = 1; // expired.
            warnNews = new NewsItem(newsData, loginData);
            selectState.subSelectId = warnIndex;
        }
        getStyleType();
        getStart2();
        // The selection is not sent now but stored in pendingMessage. It is delivered after the
        // push reply has built the warning pager.
        if (warnNewsStatus != 1 && params != null && params.rowIndex==1001) {
            Message msg = frameHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = 1001;
            msg.obj = warnNews;
            pendingMessage = msg;
        } else if (warnNewsStatus == 1) {
            GradientToast toast = GradientToast.makeMessage(context.getApplicationContext(), "該則新聞已過期", Toast.LENGTH_LONG);
            toast.show();
        }
        showAd();
    }

    /**
     * Sets header item 0 to the selected category's name, or to a fixed label when the list is
     * empty, enables slots 17 and 18 and reports the state change; categoryInfo must already be
     * loaded.
     */
    private void getStyleType(){
        ConfigSetter configSetter = getStockView();
        if (configSetter != null){
            if(categoryInfo.elements!=null && categoryInfo.elements.size()>0){
                String categoryName = categoryInfo.elements.get(this.selectState.subSelectId).name;
                ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(0, categoryName, true);
                configSetter.setItem(item);
            }else{
                ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(0, "金融快報", true);
                configSetter.setItem(item);
            }
            configSetter.setSlot17State(true);
            configSetter.setSlot18State(true);
        }
        notifyStateChange(false);
    }

    /**
     * Loads the home button list into the selector and marks button 19, the code that
     * onSelectionChanged treats as this page.
     */
    private void getSelectedIndex2() {
        ListDataSource dataSource = getSelector();
        if (dataSource != null) {
            ListDataSource.RecordInfo[] items = MenuConfig.getHomeButtons();
            dataSource.setItems(items);
            dataSource.setMode(MenuConfig.indexOfButton(19));
        }
    }

    /**
     * The pager is built before renderView, so the container already holds it, or is still empty
     * while warning data is awaited; clicks on the container need no action.
     */
    private void getStart2() {
        dispatchSearch();

        renderView(container, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });
    }


    /**
     * Restores the saved selection, section and text size, defaulting to 0, 0 and 5; this runs
     * before any pager is built, so dispatchSearch uses them.
     */
    private void dispatchBack() {
        Context hostContext = getHostContext();
        SharedPreferences prefs = hostContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        selectState.subSelectId = (byte) prefs.getInt("SubSelectId", 0);
        sectionIndex = prefs.getInt("SectionIndex", 0);
        textSize  = prefs.getInt("TextSize", 5);
    }

    /**
     * Writes the three values with commit, which writes synchronously, so a later dispatchBack on
     * a new page instance reads them.
     */
    private void dispatchRefreshDone() {
        Context hostContext = getHostContext();
        SharedPreferences prefs = hostContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("SubSelectId", selectState.subSelectId);
        edit.putInt("SectionIndex", sectionIndex);
        edit.putInt("TextSize", textSize);
        edit.commit();
    }


    /**
     * Replaces the pager for the current selection. For a normal category, with warnIndex 1, id 0
     * gives startIndex 0 and id 3 gives startIndex 2, and the view is created with startIndex+1.
     * The warning category needs push data first: until pushReady is set, it requests the data,
     * schedules a dialog and returns with the container empty.
     */
    private void dispatchSearch() {
        if (null == selectState) {
            return;
        }
        if (newsPager != null) {
            container.removeView(newsPager);
            newsPager = null;
        }
        if (selectState.subSelectId != warnIndex) {
            int startIndex = 0;
            if (selectState.subSelectId > warnIndex) {
                startIndex = selectState.subSelectId - 1;
            }
            newsPager = new NewsWealthView(this.context, "stock", true, false, (byte)(startIndex+1));
            newsPager.onNewsRefresh();
            newsPager.setApFrameHandler(frameHandler);
            newsPager.pendingMenuIndex = startIndex;
            newsPager.selectMenu(startIndex);
            newsPager.contentView.board.newsView.setScrollTarget(sectionIndex);
            newsPager.contentView.board.newsView.textSize = textSize;
            // Resetting to 0 and saving means later rebuilds start at the top of the list.
            sectionIndex = 0;
            dispatchRefreshDone();
        } else {
            if(pushReady == false){
                // This dialog appears only if the reply has not come within 400 ms. It replaces
                // any dialog still shown and is hidden after 30 s.
                dialogHandler.postDelayed(new Runnable() { //使用handler的postDelayed实现延时
                    @Override
                    public void run() {
                        if(pushReady)
                            return;
                        if (loadingDialog != null)
                            loadingDialog.hide2();
                        loadingDialog = new StatusDialog(context, "資料更新中…");
                        loadingDialog.show2();

                        new Handler().postDelayed(new Runnable() { //使用handler的postDelayed实现延时
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.hide2();
                                    loadingDialog = null;
                                }
                            }
                        }, 30000);
                    }
                }, 400);

                PN_READ_PUSH_NOTIFY obj = new PN_READ_PUSH_NOTIFY();
                obj.ApName = apName;
                obj.Supply = true;
                PushNotifyApi.ReadPushNotifyData(obj);
                return;
            }

            newsPager = new NewsWealthView(this.context, "warning", true, false, (byte)0);
            newsPager.onNewsRefresh();
            newsPager.setApFrameHandler(frameHandler);
            newsPager.pendingMenuIndex = 0;
            newsPager.selectMenu(0);
            newsPager.contentView.board.newsView.setScrollTarget(sectionIndex);
            newsPager.contentView.board.newsView.textSize = textSize;
            sectionIndex = 0;
            dispatchRefreshDone();
        }
        // Reached only when a pager was built; dispatchVoice then applies the current text size to
        // it.
        container.addView(newsPager);

        dispatchVoice();
    }

    /**
     * Shows the category chooser: the names from categoryInfo.elements, warning entry included, in
     * a single-choice list with subSelectId checked. The handler gets the chosen index in
     * msg.what. A new index rebuilds the pager, selects the mapped menu and relabels the header,
     * and any choice closes the dialog.
     */
    private void dispatchPdf() {
        ArrayList<String> modelList = new ArrayList<>();
        if(categoryInfo.elements!=null && categoryInfo.elements.size()>0){
            String[]  modelName = new String[categoryInfo.elements.size()];
            int pos = 0;
            for (NS_API_GET_CATEGORY_ELEMENTS item : categoryInfo.elements)
                modelName[pos++] = item.name;
            List<String> list = Arrays.asList(modelName);
            modelList.addAll(list);
        }

        final AlertDialog dialog =
                new AlertDialog.Builder(this.context)
                        .create();
        final QuestionDialogView view = new QuestionDialogView(this.context);
        SingleChoiceList pdfDialog = new SingleChoiceList(this.context);

        pdfDialog.setData(modelList, selectState.subSelectId );

        pdfDialog.setHandler(new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (selectState != null) {
                    if( selectState.subSelectId != (byte)msg.what ) {
                        if (selectState.subSelectId != (byte) msg.what) {
                            selectState.subSelectId = (byte) msg.what;
                            dispatchSearch();
                        }
                        if (selectState.subSelectId == warnIndex) {
                            if (newsPager != null)
                                newsPager.selectMenu(0);
                        } else if (selectState.subSelectId == 0)
                            newsPager.selectMenu(0);
                        else
                            newsPager.selectMenu(selectState.subSelectId - 1);
                        ConfigSetter configSetter = getStockView();
                        if (configSetter != null){
                            String categoryName = categoryInfo.elements.get(selectState.subSelectId).name;
                            ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(0, categoryName, true);
                            configSetter.setItem(item);
                        }
                    }
                }

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The window content is set only after show, because AlertDialog installs its own layout
        // when first shown, which would replace the custom view.
        dialog.show();
        view.setMenuTitle("金融新聞分類");

        view.setView( pdfDialog);
        view.setPositiveBtnText("取消");
        view.setPositiveBtnOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        view.onBackPressed();
        dialog.getWindow().setContentView(view);
    }

    @Override
    protected boolean isNavigable() {
        return super.isNavigable();
    }

    @Override
    protected boolean onSelectionChanged(int type, ListDataSource.RecordInfo item) {
        // Code 19 is this page, so choosing it does nothing; other codes are stored in
        // SelectionStore and open their page type, with this page type passed as the parameter.
        int funcId = item.getCode();
        if (funcId != 19) {
            SelectionStore.setIndex(funcId);
            navigateTo(MenuConfig.getPageType(funcId), new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected void onPageShown() {
    }

    @Override
    protected void onPageTeardown() {
        // State is saved before the fields are nulled; the StockService handler is then removed,
        // so no later reply runs onExit or dispatchSearch on this page.
        dispatchRefreshDone();

        container.removeView(newsPager);
        container = null;
        newsPager = null;
        selectState = null;
        warnNews    = null;
        if (handlerId != NO_HANDLE) {
            StockService.RemoveHandler(handlerId);
            handlerId = NO_HANDLE;
        }
        // With the handler removed no reply will hide the loading dialog, so it goes with the page.
        dialogHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null)
            loadingDialog.hide2();
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        // Header taps open the chooser only after onExit has loaded the categories.
        if (categoryInfo == null)
            return;

        dispatchPdf();
    }

    @Override
    protected void onCreateMenu(FlagPair result, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        result.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair result, Menu menu) {
        result.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair result, MenuItem item) {
        // Item 1 clears local news data, sends a login and shows a dialog for 500 ms; item 2 opens
        // page 5 and item 101 calls notifyDrawn. The side menu is left expanded in all cases.
        int itemId = item.getItemId();
        if (itemId != 1) {
            if (itemId == 2) {
                navigateTo(5, (GridCell) null);
            } else if (itemId == 101) {
                notifyDrawn();
            }
        } else {
            NewsDataAPI.clearData();
            NewsDataAPI.sendLogin(0, 0);
            if (refreshDialog == null)
                this.refreshDialog = new StatusDialog(context, "清除資料中，請稍後...");

            refreshDialog.show2();

            // Removing first makes repeated taps restart the 500 ms delay instead of queuing two
            // runs.
            refreshHandler.removeCallbacks(clearDataRunnable);
            refreshHandler.postDelayed(clearDataRunnable, 500);
        }
        result.setExpanded(true);
    }

    /**
     * Hides the clearing dialog, empties the pager's title list and shows its loading dialog.
     */
    private Runnable clearDataRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.removeCallbacks(this);
            refreshDialog.hide2();
            if (newsPager != null) {
                newsPager.contentView.showTitles((ArrayList<NewsItem>) null);
                newsPager.showLoadingDialog();
            }
        }
    };

    @Override
    protected void onKeyEnter() {
        // Raises the size by one level, e.g. from 5 to 6, unless it is already at MAX_TEXT_SIZE;
        // onKeyBack lowers it the same way down to MIN_TEXT_SIZE.
        if (textSize < MAX_TEXT_SIZE) {
            textSize++;
            dispatchVoice();
        }
    }

    @Override
    protected void onKeyBack() {
        if (textSize > MIN_TEXT_SIZE) {
            textSize--;
            dispatchVoice();
        }

    }

    /**
     * Saves state, then passes true for item 17 once the size reaches MAX_TEXT_SIZE and for item
     * 18 once it reaches MIN_TEXT_SIZE. It then pushes textSize into the news list and reselects
     * the mapped menu, so the titles are shown again at that size. Without a pager, only the save
     * and the flags happen.
     */
    private void dispatchVoice() {
        dispatchRefreshDone();
        setItemVisible(17, (textSize >= MAX_TEXT_SIZE));
        setItemVisible(18, (textSize <= MIN_TEXT_SIZE));

        if(newsPager==null)
            return;

        newsPager.contentView.board.newsView.textSize = textSize;
        if (selectState.subSelectId == warnIndex)
            newsPager.selectMenu(0);
        else if (selectState.subSelectId == 0)
            newsPager.selectMenu(0);
        else
            newsPager.selectMenu(selectState.subSelectId - 1);
    }

    /**
     * Does nothing when there is no ConfigSetter.
     */
    private void setItemVisible(int id, boolean visible) {
        ConfigSetter configSetter = getStockView();
        if (configSetter != null)
            configSetter.setItemEnabled(id, visible);
    }
}
