/*
 * Shows a single-menu news bulletin page and builds its NewsWealthView pager only once news data
 * is ready. Init schedules a delayed progress dialog and registers with StockService. It builds at
 * once when NewsDataAPI reports no sync pending, and otherwise waits for the service's news
 * notice. The pager reports back through messageHandler: a picked row is remembered for the back
 * key, and the first load can open the item whose serial came in the page parameters. Teardown
 * clears the pager and the handler id, and the dialog timer, service handler and messageHandler
 * all check these before acting.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class NewsBroadcast extends BaseStockPage {

    /**
     * Null until onExit builds it and again after teardown, so messageHandler and isNavigable
     * check it before touching the board.
     */
    private NewsWealthView newsPager = null;

    /**
     * Row last opened from the list, set by message what 2; -1 until a row is picked.
     */
    private int selectedIndex = -1;
    /**
     * Serial of the news item to open on the first load, or -1 for none; set from the page
     * parameters and cleared after one attempt.
     */
    int pendingSerial = -1;
    private Context context = null;
    /**
     * Equals noHandler both before registration and after teardown, so the delayed dialog timer
     * gives up in either state.
     */
    private int handlerId = -1;
    private static int noHandler = -1;
    /**
     * Set once the pager is built; it stops the delayed dialog from appearing and a later service
     * notice from building a second pager.
     */
    private boolean dataLoaded = false;
    private StatusDialog progressDialog;

    /**
     * Messages from the pager. what 2 records the row that was opened. what 0 (the list loaded or
     * refreshed) either swipes the board to its detail side, on the item shown, or opens the news
     * item named by the page parameters.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void dispatchMessage(Message m) {
            if (newsPager == null)
                return;

            switch (m.what) {
                case 2:
                    selectedIndex = m.arg1;
                    break;
                case 0:
                    if (newsPager.contentView.board.stockView.getVisibility() == View.VISIBLE) {
                        newsPager.contentView.board.scrollToSide(true);
                    } else if (pendingSerial != -1) {
                        boolean warnout = true;

                        if (newsPager.titleList != null) {
                            // Every entry with a matching serial is clicked, because the loop
                            // keeps going after a hit. Example: pendingSerial 57 found at index 3
                            // clicks row 3 of newsView.
                            for (int i = 0; i < newsPager.titleList.size(); i++) {
                                if (newsPager.titleList.get(i).data.serials == pendingSerial) {
                                    ListView adaptView = newsPager.contentView.board.newsView;
                                    adaptView.performItemClick(adaptView.getChildAt(i), i, adaptView.getItemIdAtPosition(i));
                                    warnout = false;
                                }
                            }
                        }

                        // Cleared whether or not a match was found, so the lookup runs once per
                        // onExit. With no match, or no titleList, a toast is shown instead.
                        pendingSerial = -1;
                        if (warnout)
                            GradientToast.makeMessage(context.getApplicationContext(), "該則新聞已過期", 1).show();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onStockPageInit(int arg0) {
        context = this.getPageContext();

        Handler handler = new Handler();
        // The dialog appears only if data is still missing 400 ms after init, so a fast load shows
        // none. Once shown, it hides itself after 30 s if the notice never comes.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dataLoaded || handlerId == noHandler) return;
                progressDialog = new StatusDialog(context, "資料更新中…");
                progressDialog.show2();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.hide2();
                    }
                }, 30000);
            }
        }, 400);

        hidePage();

        getStyleType();

        getSelectedIndex2();

        handlerId = StockService.AddHandler(new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // msg.arg1 packs a service id and a message id; StockMessage splits them so that
                // only service 32, message 8 triggers the build.
                int service = StockMessage.GetServiceID(msg.arg1);
                int message = StockMessage.GetMessageID(msg.arg1);
                // news data arrived from the stock service
                if (msg.what == 1001 &&
                        service == 32 &&
                        message == 8) {

                    if (progressDialog != null)
                        progressDialog.hide2();
                    // After teardown, handlerId is noHandler, so a late reply only hides the
                    // dialog and builds nothing. Nor does a notice once the pager is built (one
                    // still on its way when read 82 said no sync is pending): a second pager
                    // would leave the first attached, and the first would take the bulletin's text.
                    if (handlerId == noHandler || dataLoaded) return;
                    onExit();
                }
            }
        });

        // When the news service needs a sync, building waits for the service handler above;
        // otherwise the page is built here at once.
        if (NewsDataAPI.isNewsServiceNeedSync()) return;
        onExit();
    }

    private void onExit() {
        // Set before building, so the delayed dialog and the service handler skip their work from
        // here on.
        dataLoaded = true;

        getStart2();

        GridCell in = getPageParams();
        if (in == null) return;

        // Only row index 1002 in the page parameters asks for a specific item, whose serial
        // travels in columnIndex.
        if (in.rowIndex != 1002)
            return;

        pendingSerial = in.columnIndex;

    }

    private void getStyleType() {
        ConfigSetter setter = getStockView();
        if (setter == null) return;

        setter.setItem(new ConfigSetter.ItemInfo(0, "系統公告"));
        setter.setDraggable(false);
    }

    private void getStart2() {
        openPager("broadcast");
        // home buttons
        ViewClickListener buttonListener = new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
            }

        };

        renderView(newsPager, buttonListener);
    }


    /////////////////////////////////////////////////////////////////////////

    private void openPager(String category) {
        // Built on the host context with menu 0 of the given category; the detail view is sized to
        // the page so it fills it when swiped to.
        newsPager = new NewsWealthView(this.getHostContext(), category, false, false, (byte) 1);
        newsPager.onNewsRefresh();
        newsPager.pendingMenuIndex = 0;
        newsPager.setApFrameHandler(messageHandler);
        newsPager.selectMenu(0);
        newsPager.contentView.board.stockView.resizeViews(getPageViewWidth(), getPageViewHeight());
    }


    @Override
    protected boolean isNavigable() {
        // With no pager, or while the list side is showing, the base class decides.
        if (newsPager == null || newsPager.contentView.board.stockView.getVisibility() != View.VISIBLE)
            return super.isNavigable();

        // Back first closes an open web view and keeps the user on this page.
        if (newsPager.contentView.board.stockView.webOpen) {
            newsPager.contentView.board.stockView.showContentView();
            return false;
        }

        // Otherwise back returns from the detail to the list, scrolled to the row last opened, and
        // still stays on the page.
        newsPager.contentView.board.newsView.setVisibility(View.VISIBLE);
        newsPager.contentView.board.newsView.setScrollTarget(selectedIndex);
        newsPager.contentView.board.newsView.applyScrollTarget();
        // Reset to 0, so a later return without a new pick scrolls to the top.
        selectedIndex = 0;

        newsPager.contentView.board.stockView.setVisibility(View.GONE);
        return false;
    }

    @Override
    protected void onPageTeardown() {
        // Dropping the pager makes messageHandler ignore any later messages.
        newsPager = null;

        if (handlerId != noHandler) {
            StockService.RemoveHandler(handlerId);
            // From here on, late service replies and the dialog timer do nothing.
            handlerId = noHandler;
        }
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {

    }

    @Override
    protected boolean onSelectionChanged(int column, ListDataSource.RecordInfo row) {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    private void getSelectedIndex2() {
    }


}
