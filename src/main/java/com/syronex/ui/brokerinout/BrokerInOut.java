/*
 * Runs a stock page that shows a BrokerInOutView and turns its events into page navigation. Page
 * init sets the title bar and the selector list, then creates the view once and connects two
 * handlers to it. A broker-selection event opens another page, and the chosen broker's name, ID
 * and sequence come back through onPageResult into the view. A click event packs the message
 * fields into a DisplayState, stores it in SelectionStore and opens page 46 with the view's mode
 * and date range. The filter dialog turns share display on or off, and the side menu maps item ids
 * to navigation, a reset dialog or a redraw.
 */
package com.syronex.ui.brokerinout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

/**
 * 券商進出頁面
 */
public class BrokerInOut extends BaseStockPage {
    /**
     * Passed to the view on creation and refreshed from the view's current mode on each click.
     */
    private int           mode       = 0;
    private BrokerInOutView brokerInOutView;
    /**
     * Opens page 37 with flag 2; onPageResult later reads BrokerName, BrokerID and BrokerSeq from
     * the returned bundle.
     */
    Handler brokerRoomIDHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            navigateToWithFlag(37, null, 2);
            return false;
        }
    });

    /**
     * Expects arg1 as the service id, arg2 as the stock sequence, what as the count and obj as an
     * int[] of sequences; each of the count service ids is set to 1, so what = 3 gives {1, 1, 1}.
     */
    Handler clickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (brokerInOutView != null) {
                mode                    = brokerInOutView.getCurrentMode();
                DisplayState retInfo    = new DisplayState();
                int[]        aInclude   = (int[]) msg.obj;
                retInfo.serviceId        = msg.arg1;
                retInfo.stockSeq       = msg.arg2;
                retInfo.count       = msg.what;
                retInfo.serviceIds    = new int[retInfo.count];
                retInfo.stockSeqs        = aInclude;
                for (int index = 0; index < retInfo.count; index++) {
                    retInfo.serviceIds[index] = 1;
                }
                // The mode and the snapshot are stored before navigateTo; the GridCell carries the
                // page type, 1, the view mode and the date range.
                SelectionStore.setMode(2);
                SelectionStore.setSnapshot(retInfo);
                navigateTo(46, new GridCell(getPageType(), 1, brokerInOutView.getMode(), brokerInOutView.getDateRange(), null));
            }
            return false;
        }
    });

    @Override
    protected void onStockPageInit(int arg) {
        setAutoRefresh(false);
        setCommandBarVisibility(mode);
        getStyleType();
        onExit();
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {

    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo recordInfo) {
        // The record code is mapped to a page type through MenuConfig; code 18, the button
        // getStyleType marks as current, causes no navigation and is not stored.
        int mappedPageId = recordInfo.getCode();
        if (mappedPageId != 18) {
            navigateTo(MenuConfig.getPageType(mappedPageId), new GridCell(getPageType()));
            SelectionStore.setIndex(mappedPageId);
        }
        return false;
    }

    /**
     * Collapses and italicises the stock view and sets its item to id 0 with a fixed title string.
     */
    private void setCommandBarVisibility(int pIMode) {
        if (getStockView() != null) {
            ConfigSetter etensView = getStockView();
            etensView.setExpanded(false);
            etensView.setItalic(true);
            etensView.setItem(new ConfigSetter.ItemInfo(0, "\u5238\u5546\u9032\u51fa"));
        }
    }

    /**
     * The view is built only when the field is null, but both handlers are reattached on every
     * call. The click listener releases the view and clears the field, so the next call builds a
     * new one.
     */
    private void onExit() {
        if (brokerInOutView == null) {
            brokerInOutView = new BrokerInOutView(getPageContext(), mode, getPageViewWidth(), getPageViewHeight());
        }
        brokerInOutView.setHandlerBrokerSelection(brokerRoomIDHandler);
        brokerInOutView.setHandlerClick(clickHandler);
        renderView(brokerInOutView, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (brokerInOutView != null) {
                    brokerInOutView.release();
                    brokerInOutView = null;
                }
            }
        });
    }

    @Override
    protected void onUpdatePrepare() {

    }

    @Override
    protected void onFilterPrepare() {
        // A result of 0 hides shares and 1 shows them; other values and a missing view are
        // ignored.
        BrokerInOutSettingsDialog pdLimitUp = new BrokerInOutSettingsDialog(getPageContext());
        pdLimitUp.setResultHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (brokerInOutView != null) {
                    if (msg.what == 0) {
                        brokerInOutView.setShowShares(false);
                    } else if (msg.what == 1) {
                        brokerInOutView.setShowShares(true);
                    }
                }
                return false;
            }
        }));
        pdLimitUp.show();
    }

    @Override
    protected void onPageResult(int resultCode, int a, Bundle data) {
        // No bundle means no broker was returned; BrokerSeq reads as 0 when the key is absent.
        if (data == null) {
            return;
        }
        String strBorkerName = data.getString("BrokerName");
        String strBorkerID   = data.getString("BrokerID");
        int    nBorkerSeq    = data.getInt("BrokerSeq");
        if (brokerInOutView != null) {
            brokerInOutView.setBrokerName(strBorkerName);
            brokerInOutView.setBrokerID(strBorkerID);
            brokerInOutView.setBrokerInternalID(nBorkerSeq);
        }
    }

    private void getStyleType() {
        ListDataSource listDataSource = getSelector();
        if (listDataSource != null) {
            listDataSource.setItems(MenuConfig.getHomeButtons());
            listDataSource.setMode(MenuConfig.indexOfButton(18));
        }
    }

    @Override
    protected void onPageTeardown() {
    }

    @Override
    protected void onCreateMenu(FlagPair flagPair, Menu theMenu) {
        // The menu is cleared and rebuilt for state 0 on every creation.
        theMenu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), theMenu, 0);
        flagPair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flagPair, Menu theMenu) {
        flagPair.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
        // Id 2 opens page 5, 1 shows the reset dialog and 101 calls notifyDrawn; other ids only
        // reach the setExpanded call below.
        switch (item.getItemId()) {
            case 2:
                navigateTo(5, new GridCell(getPageType()));
                break;
            case 1:
                new DataResetDialog(getPageContext(), 0).show();
                break;
            case 101:
                notifyDrawn();
                break;
        }
        flagPair.setExpanded(true);
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }
}
