/*
 * Hosts an index page built on IndexSeparatorView and follows the same lifecycle as the single
 * chart page. On init it copies any saved selection from SelectionStore, derives the colors and
 * two sets of scaled text sizes, labels the stock view, fills the selector, then builds and
 * renders the view. The view reports the instrument it shows through chartHandler, which keeps the
 * serviceId and stockSeq pair current for the popup, the selector callbacks and onPageHidden. The
 * reload and group-dialog menu actions go to the view directly instead, and the dialog uses the
 * view's second instrument pair.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class IndexSep extends BaseStockPage
{
    /**
     * Created lazily by createChartView and set to null in onPageTeardown; the callbacks check for
     * null so nothing reaches a released view.
     */
    private IndexSeparatorView chartView = null;
    private Context context;
    private float headerTextSize;
    private float headerTextSizeLarge;
    private float bodyTextSize;
    private float footerTextSize;
    /**
     * Second size set for the separator area, handed to setMargins. As with the header pair, the
     * +3 is added after scaling, so a scaled 22 becomes 25.
     */
    private float sepHeaderSize;
    private float sepHeaderSizeLarge;
    private float sepBodySize;
    private float sepFooterSize;
    private AlertDialog2 popupMenu = null;
    private int screenState = 0;
    private int bkColor = 0xff000000;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    /**
     * Selector button code from SelectionStore; -1 lets getStyleType choose the buttons from the
     * current instrument.
     */
    private int marketType = -1;
    /**
     * Current instrument pair; MIN_VALUE makes the first 1112 report count as a change unless a
     * snapshot was loaded.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    private DisplayState selection;

    /**
     * Popup result handler: on code 2001 it asks the view to refresh its title before the default
     * handling.
     */
    public Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 2001)
            {
                if (chartView != null)
                {
                    chartView.refreshTitle();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Overrides dispatchMessage, so every message ends here and only code 1112 does anything.
     */
    public Handler chartHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            if (msg.what == 1112)
            {
                if (chartView != null)
                {
                    int iTek = chartView.getServiceID();
                    int iSeq = chartView.getStockSeq();

                    // Only a real change of instrument updates the pair, and the selector is
                    // re-chosen only for marketType 1xx or 8xx: 105 / 100 = 1 passes, while -1 /
                    // 100 = 0 does not.
                    if (serviceId != iTek || stockSeq != iSeq)
                    {
                        serviceId = iTek;
                        stockSeq = iSeq;

                        if (marketType / 100 == 1 || marketType / 100 == 8)
                        {
                            getSelectedIndex2();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onStockPageInit(int start)
    {
        // A ready snapshot seeds the pair and is later loaded into the view; otherwise the pair
        // stays at MIN_VALUE.
        if (SelectionStore.isReady())
        {
            selection = new DisplayState();
            SelectionStore.copySnapshotTo(selection);
            serviceId = selection.serviceId;
            stockSeq = selection.stockSeq;
        }
        else
        {
            selection = null;
        }

        marketType = SelectionStore.getIndex();
        
        setPageMode(1);
        setAutoRefresh(true);

        if (hostAllowsPage())
        {
            screenState = 1;
        }
        else
        {
    	    screenState = 0;
        }

        if (getMarketMode() == 1)
        {
    	    bkColor = Color.WHITE;
        }
        else
        {
    	    bkColor = Color.BLACK;
        }

        context = getPageContext();

        paddingLeft = getPageViewWidth();
        paddingTop = getPageViewHeight();
        headerTextSize = getScaledSize(17);
        headerTextSizeLarge = headerTextSize + 3;
        bodyTextSize = getScaledSize(12);
        footerTextSize = getScaledSize(17);
        sepHeaderSize = getScaledSize(11);
        sepHeaderSizeLarge = sepHeaderSize + 3;
        sepBodySize = getScaledSize(9);
        sepFooterSize = getScaledSize(11);

        // Labels the stock view with item 5101 and its title, then fills the selector from
        // marketType and the pair read above.
        onExit();

        getStyleType();

        // Must come after every field set above, since createChartView hands them to the view at
        // once.
        View view = createChartView();

        renderView(view, new ViewClickListener()
        {
            @Override
            public void onViewClick(View view)
            {
            }
        });
    }

    @Override
    protected void onPageResult(int dialogId, int resultCode, Bundle payloadBundle)
    {
    }

    @Override
    protected void onPageTeardown()
    {
        if (chartView != null)
        {
            chartView.release();
            chartView = null;
        }

        if (popupMenu != null)
        {
            popupMenu.dismissDialog();
            popupMenu = null;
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

    @Override
    protected void onPageShown()
    {
        if (chartView != null)
        {
            chartView.resumeCharts();
        }
    }

    @Override
    protected void onPageHidden()
    {
        // Hands the current pair back to SelectionStore before the view is paused.
        SelectionStore.setBounds(serviceId, stockSeq);

        if (chartView != null)
        {
            chartView.pauseCharts();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo itemInfo)
    {
        itemInfo.getId();
    }

    @Override
    protected boolean onSelectionChanged(int id, ListDataSource.RecordInfo recordInfo)
    {
        if (chartView == null)
        {
            return false;
        }

        int nItem = recordInfo.getCode();
        // Stores the chosen code together with the current pair before any navigation happens.
        SelectionStore.setIndexAndBounds(nItem, serviceId, stockSeq);

        // 105 and 805 are the buttons getStyleType marks for this page, so choosing one keeps the
        // user here; any other code opens the page that MenuConfig maps it to.
        if (nItem != 105 && nItem != 805)
        {
            navigateTo(MenuConfig.getPageType(nItem), new GridCell(11));
        }

        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair flag, Menu mainMenu)
    {
        mainMenu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), mainMenu, 1);
        flag.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flag, Menu mainMenu)
    {
        flag.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flag, MenuItem payload)
    {
        int ii = payload.getItemId();
        switch (ii)
        {
            case 3:
                // The view reloads its own charts, and a short notice tells the user that data is
                // being refilled.
                chartView.reloadCharts();
                GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                byte gp = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                // Uses the view's second pair rather than the serviceId and stockSeq fields, so
                // the dialog targets whichever instrument the view reports there.
                int tmpIndex = chartView.getServiceID2();
                int stkIndex = chartView.getStockSeq2();
                showDialog(tmpIndex, stkIndex, gp);
                break;

            case 6:
                // Created once and reused, with refreshHandler receiving its result.
                if (popupMenu == null)
                {
                    popupMenu = new AlertDialog2(context);
                }

                popupMenu.setResultHandler(refreshHandler);
                popupMenu.showAlertDialog(serviceId, stockSeq);
                break;
        }

        flag.setExpanded(true);
    }

    private void onExit()
    {
        ConfigSetter sel = getStockView();

        if (sel != null)
        {
            sel.setItem(new ConfigSetter.ItemInfo(5101, "指數資訊"));
        }
    }

    private void getStyleType()
    {
        // With marketType -1, service 1 with sequence 5 gets the index buttons with 805 marked and
        // any other pair gets the realtime buttons with 105 marked. Otherwise the buttons for
        // marketType are loaded with its own button marked.
        ListDataSource sel = getSelector();

        if (sel != null)
        {
            if (marketType == -1)
            {
                if (serviceId == 1 && stockSeq == 5)
                {
                    sel.setItems(MenuConfig.indexButtons);
                    sel.setMode(MenuConfig.indexOfButton(805));
                }
                else
                {
                    sel.setItems(MenuConfig.realtimeButtons);
                    sel.setMode(MenuConfig.indexOfButton(105));
                }
            }
            else
            {
                sel.setItems(MenuConfig.getButtons(marketType));
                sel.setMode(MenuConfig.indexOfButton(marketType));
            }
        }
    }

    /**
     * Repeats the instrument test of getStyleType's -1 branch and runs when the view reports a new
     * instrument.
     */
    private void getSelectedIndex2()
    {
        ListDataSource sel = getSelector();

        if (sel != null)
        {
            if (serviceId == 1 && stockSeq == 5)
            {
                sel.setItems(MenuConfig.indexButtons);
                sel.setMode(MenuConfig.indexOfButton(805));
            }
            else
            {
                sel.setItems(MenuConfig.realtimeButtons);
                sel.setMode(MenuConfig.indexOfButton(105));
            }
        }
    }

    public View createChartView()
    {
        // An existing view is reused, so a repeated call re-applies the settings to the same
        // instance.
        if (chartView == null)
        {
            chartView = new IndexSeparatorView(context);
        }

        // A missing snapshot, or one with count 0, leaves the view's state as it is.
        if (selection != null && selection.count > 0)
        {
            chartView.loadState(selection);
        }

        chartView.setBkColor(bkColor);
        chartView.setTextSizes(headerTextSize, headerTextSizeLarge, bodyTextSize, footerTextSize);
        // The larger sizes go to setTextSizes and the smaller separator set to setMargins.
        chartView.setMargins(sepHeaderSize, sepHeaderSizeLarge, sepBodySize, sepFooterSize);

        chartView.setHandler(chartHandler);
        chartView.setScreenState(screenState);
        // Passes the page view width and height, which are held in paddingLeft and paddingTop.
        chartView.onSelectionChanged(paddingLeft, paddingTop);
        chartView.refresh();

	    return(chartView);
    }
}
