/*
 * Shows a list of broker in/out detail records in a BrokerInOutView8, opened at a start position.
 * The record array and start index come from page params and are handed to the view once, on its
 * creation. Menu actions first take the view's current position, then use that record's endIndex
 * as the stock ID and its startIndex as the broker ID. A clear action removes that
 * stock-and-broker detail and reloads the view.
 */
package com.syronex.ui.brokerinout;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkBrokerInOutDetail extends BaseStockPage {
    private static final String TAG = "StkBrokerInOutDetail";

    private BrokerInOutView8 detailList;
    /**
     * Null when the page opens without params; menu actions index it by curPosition.
     */
    private BrokerInOutView5.ViewState[] brokerRecords;
    /**
     * Start index from params, then overwritten by the view's current position before each menu
     * action.
     */
    private int curPosition = 0;
    /**
     * Only ever 0 in this page.
     */
    private int viewMode = 0;

    @Override
    protected void onStockPageInit(int todo) {
        if(getPageParams() != null){
            // Page params carry the starting index in rowIndex and the record array in payload
            // (StkBrokerInOut's clickHandler puts the origin page's type in itemId).
            curPosition = getPageParams().rowIndex;
            brokerRecords = (BrokerInOutView5.ViewState[]) getPageParams().payload;
        }

        // 不支援自動更新選項
        this.setAutoRefresh(false);
        // Page is hidden before the header and view are set up.
        hidePage();
        setCommandBarVisibility(viewMode);
        getStyleType();
        onExit();
    }

    /**
     * Header is fixed to "券商進出明細", collapsed and non-animated regardless of tabIdx.
     */
    private void setCommandBarVisibility(int tabIdx) {
        notifyStateChange(true);
        ConfigSetter header = getStockView();
        if(header!=null) {
            header.setExpanded(false);
            header.setAnimated(false);
            ItemInfo item = new ItemInfo(0, "券商進出明細");
            header.setItem(item);
        }
    }

    /**
     * View is built once from the record array and start position; its close listener releases and
     * drops it.
     */
    private void onExit() {
        if (detailList == null) {
            detailList = new BrokerInOutView8(getPageContext(), getPageViewWidth(), getPageViewHeight(), brokerRecords, curPosition);

        }
        renderView(detailList, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (detailList != null) {
                    detailList.release();
                    detailList = null;
                }
            }
        });
    }

    /**
     * Only drops the reference; release() is called by the close listener alone.
     */
    @Override
    protected void onPageTeardown() {
        detailList = null;
    }
    @Override
    protected void onPageShown() {}
    @Override
    protected void onPageHidden() {}

    @Override
    protected void onUpdatePrepare(){}
    @Override
    protected void onItemChanged(ItemInfo item){
        AppLog.logDebug(TAG, "Title Click:id="+item.getId()+", text="+item.getTitle());
    }

    private void getStyleType(){
    }

    @Override
    protected void onCreateMenu(FlagPair pair, Menu menu){
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 7);
        pair.setExpanded(true);

    }

    @Override
    protected void onPrepareMenu(FlagPair pair, Menu menu) {
        pair.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair pair, MenuItem item) {
        int itemId = item.getItemId();
        byte pTradePos;
        switch(itemId) {
            // Opens the dialog with service ID fixed at 1 and the current record's endIndex as the
            // stock.
            case 4:
                pTradePos = (byte) USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                if (detailList != null) {
                    curPosition = detailList.getCurPosition();
                }
                showDialog(1, brokerRecords[curPosition].endIndex, pTradePos);
                break;
            // Clears detail for one stock-and-broker pair (clear type 2), unlike the whole-stock
            // clear type 1 in StkBrokerInOut, then reloads the view with loadDetail(true, true).
            case 3:
                if (detailList != null) {
                    curPosition = detailList.getCurPosition();
                }
                FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL fc = new FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL();
                fc.wClearType = 2;
                fc.wStockID = brokerRecords[curPosition].endIndex;
                fc.wBrokerID = brokerRecords[curPosition].startIndex;
                StkBasicApi.ClearBrokerInOutForStk(fc);
                if (detailList != null) {
                    detailList.loadDetail(true, true);
                }
                GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!", Toast.LENGTH_SHORT).show();
                break;
        }

        pair.setExpanded(true);
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle data){}
    /**
     * Selector changes are ignored; always returns false.
     */
    @Override
    protected boolean onSelectionChanged(int type, ListDataSource.RecordInfo item){
        return false;
    }
}
