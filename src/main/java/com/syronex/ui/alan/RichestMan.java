/*
 * Hosts the AI page inside the stock page framework. On init it creates a static handler for
 * cross-page navigation, fills the title bar and selector, and asks a TrialManager about stock id
 * 13. An active trial navigates away at once. An inactive trial goes through onExit, which
 * registers stockHandler with StockService, connects AlanAPI, shows a loading dialog and arms a
 * 30-second timeout. Either the service-42, message-2000 notice or the timeout then puts the panel
 * chosen by pageType2 into the container. Lifecycle callbacks go to whichever panel is in
 * currentPage, and onPageTeardown undoes the connection, handlers, timer and views.
 */
package com.syronex.ui.alan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.app.main.TrackingHelper;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.alan.chart.StockChartPanel;
import com.syronex.ui.alan.placeholder2.EmptyChartPanel;
import com.syronex.ui.alan.placeholder.PlaceholderAlanView;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

public class RichestMan extends BaseStockPage implements TrialManager.TrialCallback {
    /**
     * Tab titles keyed by page type. getStart2 and the tracking event in onExit look up pageType2
     * here, so keys 1000 to 1002 must stay in step with the cases in showCurrentPage.
     */
    public static SparseArray<String> titles = new SparseArray<>();
    /**
     * Static so postToPage can reach the live instance. It is set in onStockPageInit and nulled in
     * onPageTeardown, and it also carries the sync timeout runnable.
     */
    private static Handler sharedHandler = null;
    private Context context;
    /**
     * Integer.MIN_VALUE marks that no StockService registration exists; onPageTeardown checks it
     * before disconnecting AlanAPI and removing the handler.
     */
    private int handlerId = Integer.MIN_VALUE;

    private FrameLayout container = null;
    private TrialManager stockManager = null;
    private StatusDialog loadingDialog = null;

    private SyncTimeoutTask syncTimer = null;
    private AlertDialog dialog = null;
    private DataResetDialog menuDialog = null;

    /**
     * Selects which panel showCurrentPage builds and which title getStart2 shows; it is static and
     * reset to 1000 on each onStockPageInit.
     */
    private static int pageType2 = 1000;
    /**
     * The panel now in the container. Every lifecycle, result and title bar call is forwarded to
     * it, and each forward is skipped while it is null.
     */
    private RichestMan.PageCallback currentPage;
    private static int pageTypeBase = 0;

    private StockChartPanel firstPageView = null;
    private PlaceholderAlanView secondPageView = null;
    private EmptyChartPanel thirdPageView = null;

    private int pageWidth = 0;
    private int pageHeight = 0;

    /**
     * Receives StockService broadcasts once onExit registers it. For what 1001, arg1 packs a
     * service id and a message id that StockMessage splits; only service 42 with message 2000 ends
     * the sync and shows the page.
     */
    public Handler stockHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1001)
            {
                int serviceID = StockMessage.GetServiceID(msg.arg1);
                int messageID = StockMessage.GetMessageID(msg.arg1);

                if (serviceID == 42)
                {
                    if (messageID == 2000)
                        getStyleType();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Contract for the panels in the container; showCurrentPage assigns StockChartPanel,
     * PlaceholderAlanView and EmptyChartPanel instances to a field of this type.
     */
    public interface PageCallback {
        void onShow();

        void setPageSize(int width, int height);

        void onPageResult(int requestCode, int resultCode, Bundle data);

        void onHide();

        void onPageClose();

        void setActionTitleBar(ConfigSetter actionTitleBar);
    }

    static {
        // The map is static and shared by every instance, so it is cleared before the three
        // entries are appended.
        titles.clear();
        titles.append(1000, "AI推薦");
        titles.append(1001, "AI自選");
        titles.append(1002, "AI配置");
    }


    @Override
    protected void onStockPageInit(int pageType) {
        int selectionID = SelectionStore.getIndex();
        this.setPageMode(1);
        this.setAutoRefresh(false);
        this.context = this.getPageContext();
        this.pageWidth = this.getPageViewWidth();
        this.pageHeight = this.getPageViewHeight();
        if (this.container == null) {
            this.container = new FrameLayout(this.context);
        }

        // pageTypeBase is derived as pageType2 minus 1000, so with pageType2 set to 1000 it is 0.
        pageType2 = 1000;
        pageTypeBase = pageType2 - 1000;

        // Rebuilt on every init so messages run against this instance. What 1001 navigates to arg1
        // with the GridCell in obj, what 1002 does the same through navigateToWithFlag with flag
        // 2, and other codes are passed on unhandled.
        sharedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 1001:
                        RichestMan.this.navigateTo(msg.arg1, (GridCell)msg.obj);
                        break;
                    case 1002:
                        RichestMan.this.navigateToWithFlag(msg.arg1, (GridCell)msg.obj, 2);
                }

                super.handleMessage(msg);
            }
        };

        this.getStart2();
        this.setCommandBarVisibility(selectionID);
        this.renderView(this.getContainer(), new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });
        // The trial check answers through onTrialActive or onTrialInactive, which decide whether
        // the page navigates away or starts the server sync.
        this.stockManager = new TrialManager(this.context);
        int[] stockId = new int[]{13};
        this.stockManager.setCallback(this);
        this.stockManager.requestTrial(stockId, 13);

    }

    @Override
    protected void onPageTeardown() {
        // After this postToPage is a no-op. The handler is registered only by onExit, which connects.
        if (this.handlerId != Integer.MIN_VALUE) {
            AlanAPI.ServerUnConnected();
        }
        // The timeout is cancelled before sharedHandler is cleared, because dispatchRefreshDone
        // reaches the runnable only through sharedHandler; in the reverse order a pending timeout
        // would still run after teardown.
        this.dispatchRefreshDone();
        sharedHandler = null;
        if (this.handlerId != Integer.MIN_VALUE) {
            StockService.RemoveHandler(this.handlerId);
            this.handlerId = Integer.MIN_VALUE;
        }

        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }

        if (this.stockManager != null) {
            this.stockManager.release();
            this.stockManager = null;
        }

        if (this.loadingDialog != null) {
            this.loadingDialog.hide2();
        }

    }

    @Override
    public void onTrialInactive() {
        this.onExit();
    }

    @Override
    public void onTrialActive() {
        this.navigateTo(5, new GridCell(this.getPageType(), 0));
        this.navigateTo(34, new GridCell(5, 1));
    }

    private void onExit()
    {
        // Storing the returned id lets onPageTeardown disconnect and unregister only when this
        // path has run.
        this.handlerId = StockService.AddHandler(this.stockHandler);
        AlanAPI.ServerConnected();
        this.loadingDialog = new StatusDialog(this.context, "AI首富同步中...");
        this.loadingDialog.show2();
        // The service-42 reply (through getSelectedIndex2) cancels this timer. If no reply comes
        // within 30 seconds, dispatchSearch hides the dialog and shows the page.
        this.startSyncTimer();

        TrackingHelper.trackEvent("AI首富獨立選單", "預設",
                titles.get(pageType2));

    }

    private void getStyleType() {
        this.getSelectedIndex2();
    }

    /**
     * Sync succeeded: the pending timeout is cancelled so dispatchSearch does not also run, the
     * dialog is hidden and the panel is built. getStart2 runs after showCurrentPage so the new
     * panel receives the title bar before onShow.
     */
    private void getSelectedIndex2() {
        this.dispatchRefreshDone();
        if (this.loadingDialog != null) {
            this.loadingDialog.hide2();
        }

        this.showCurrentPage();
        this.getStart2();
        if (this.currentPage != null) {
            this.currentPage.onShow();
        }

    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle extra) {
        if (this.currentPage != null) {
            this.currentPage.onPageResult(requestCode, resultCode, extra);
        }

    }

    @Override
    protected void onPageShown() {
        if (this.currentPage != null) {
            this.currentPage.onShow();
        }

    }

    @Override
    protected void onPageHidden() {
        if (this.currentPage != null) {
            this.currentPage.onHide();
        }

    }

    @Override
    protected void onSelectPrepare() {
        if (this.currentPage != null) {
            this.currentPage.onPageClose();
        }

    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo selected) {
        // Code 40 is the button setCommandBarVisibility selects, so choosing it again does
        // nothing. Any other code cancels the timeout, stores the selection in SelectionStore and
        // navigates to the page type MenuConfig maps it to.
        int selectionID = selected.getCode();
        if (selectionID != 40)
        {
            this.dispatchRefreshDone();
            SelectionStore.setIndex(selectionID);
            this.navigateTo(MenuConfig.getPageType(selectionID), new GridCell(this.getPageType()));
        }

        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair menuState, Menu menu) {
        // The menu is rebuilt from scratch with SideMenuBuilder for state 0 each time it is
        // created, and it is kept expanded.
        menu.clear();
        SideMenuBuilder.buildMenuForState(this.getHostContext(), menu, 0);
        menuState.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair menuState, Menu menu) {
        menuState.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair menuState, MenuItem item) {
        // Item 1 opens a DataResetDialog that is created once and reused, item 2 navigates to page
        // type 5 and item 101 calls notifyDrawn. Other ids only reset the expanded flag below.
        switch(item.getItemId()) {
            case 1:
                if (this.menuDialog == null) {
                    this.menuDialog = new DataResetDialog(this.context, 0);
                }

                this.menuDialog.show();
                break;
            case 2:
                this.navigateTo(5, new GridCell(this.getPageType()));
                break;
            case 101:
                this.notifyDrawn();
        }

        menuState.setExpanded(true);
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo info) {
    }

    private void getStart2() {
        // Writes the entry for pageType2 with its title into the title bar and hands the bar to
        // the current panel; with no title bar, neither happens.
        ConfigSetter actionTitleBar = this.getStockView();
        if (actionTitleBar != null) {
            actionTitleBar.setItem(new ConfigSetter.ItemInfo(pageType2, titles.get(pageType2)));
            if (this.currentPage != null) {
                this.currentPage.setActionTitleBar(actionTitleBar);
            }
        }

    }

    private void setCommandBarVisibility(int selectionID) {
        // Fills the selector with the home buttons and sets its mode to the index of button 40.
        ListDataSource source = this.getSelector();
        if (source != null) {
            source.setItems(MenuConfig.getHomeButtons());
            source.setMode(MenuConfig.indexOfButton(40));
        }

    }

    /**
     * Created lazily, both here and in onStockPageInit, so callers get the same FrameLayout until
     * teardown sets it to null.
     */
    public View getContainer() {
        if (this.container == null) {
            this.container = new FrameLayout(this.context);
        }

        return this.container;
    }

    /**
     * Rebuilds the visible panel. It clears the container (or creates it), has dispatchBack drop
     * the cached instance of the previous panel so the switch builds a new one, adds the panel for
     * pageType2 and sizes it to the page size read at init. Example: with pageType2 at 1000 and a
     * StockChartPanel already shown, a second call discards it and adds a fresh StockChartPanel.
     */
    public void showCurrentPage() {
        if (this.container != null) {
            this.container.removeAllViews();
        } else {
            this.getContainer();
        }

        this.dispatchBack();
        switch(pageType2) {
            case 1000:
                if (this.firstPageView == null) {
                    this.firstPageView = new StockChartPanel(this.context, null);
                }

                this.container.addView(this.firstPageView);
                this.currentPage = this.firstPageView;
                break;
            case 1001:
                if (this.secondPageView == null) {
                    this.secondPageView = new PlaceholderAlanView(this.context, null);
                }

                this.container.addView(this.secondPageView);
                this.currentPage = this.secondPageView;
                break;
            case 1002:
                if (this.thirdPageView == null) {
                    this.thirdPageView = new EmptyChartPanel(this.context, null);
                }

                this.container.addView(this.thirdPageView);
                this.currentPage = this.thirdPageView;
        }

        if (this.currentPage != null) {
            this.currentPage.setPageSize(this.pageWidth, this.pageHeight);
        }

    }

    /**
     * Sends code as what, with index in arg1 and action in arg2. Nothing is sent before init or
     * after teardown, while sharedHandler is null.
     */
    public static void postToPage(int code, int index, int action, Object data) {
        if (sharedHandler != null) {
            sharedHandler.sendMessage(sharedHandler.obtainMessage(code, index, action, data));
        }

    }

    /**
     * Clears whichever cached panel field matches currentPage, so the next showCurrentPage creates
     * that panel anew; currentPage itself keeps the old reference until the switch reassigns it.
     */
    private void dispatchBack() {
        if (this.currentPage != null) {
            if (this.firstPageView == this.currentPage) {
                this.firstPageView = null;
            } else if (this.secondPageView == this.currentPage) {
                this.secondPageView = null;
            } else if (this.thirdPageView == this.currentPage) {
                this.thirdPageView = null;
            }
        }

    }

    /**
     * Each call puts a new runnable in the field, so dispatchRefreshDone can cancel only the most
     * recent one. Nothing is posted while sharedHandler is null.
     */
    public void startSyncTimer() {
        this.syncTimer = new RichestMan.SyncTimeoutTask();
        if (sharedHandler != null) {
            sharedHandler.postDelayed(this.syncTimer, 30000L);
        }

    }

    /**
     * Cancels the pending sync timeout, if there is one; it is called on sync success, on leaving
     * through the selector and at teardown.
     */
    private void dispatchRefreshDone() {
        if (sharedHandler != null && this.syncTimer != null) {
            sharedHandler.removeCallbacks(this.syncTimer);
        }

    }

    /**
     * Timeout path: like the success path but without getStart2 and onShow. The panel is still
     * built, and a toast reports the timeout.
     */
    private void dispatchSearch() {
        if (this.loadingDialog != null) {
            this.loadingDialog.hide2();
        }

        this.showCurrentPage();
        GradientToast.makeMessageNoIcon(this.context, "資料同步逾時!!", 1).show();
    }

    /**
     * Posted by startSyncTimer on sharedHandler with a 30-second delay, so dispatchSearch runs on
     * the looper thread that sharedHandler was created on.
     */
    private class SyncTimeoutTask implements Runnable {
        public SyncTimeoutTask() {
        }

        @Override
        public void run() {
            RichestMan.this.dispatchSearch();
        }
    }
}
