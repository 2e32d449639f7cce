/*
 * Shows an IndexWarrantView panel whose data comes from the snapshot held in SelectionStore, under
 * a fixed, locked action-bar title and a quick bar of index buttons. onStockPageInit first
 * restores saved selection state if this page saved it, copies the snapshot and stored index into
 * fields, then builds the bar, the selector and the panel in that order. A click message from the
 * panel becomes a new DisplayState snapshot. It is saved under mode 11, along with this page's
 * type, before moving to page type 6.
 */
package com.syronex.ui.indexwarrant;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class IndexWarrant extends BaseStockPage {
    private int warrantType = -1;
    private DisplayState warrantData;
    private IndexWarrantView warrantPanel = null;

    /**
     * obj carries the stock codes, arg1/arg2 the chosen service id and sequence, and what the
     * count. Every entry gets service id 1. If obj holds fewer than what codes, the loop throws an
     * ArrayIndexOutOfBoundsException.
     */
    Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stockCodes = (int[]) msg.obj;
            DisplayState warrantState = new DisplayState();
            warrantState.serviceId = msg.arg1;
            warrantState.stockSeq = msg.arg2;
            warrantState.count = msg.what;
            warrantState.serviceIds = new int[warrantState.count];
            warrantState.stockSeqs = new int[warrantState.count];
            for (int i = 0; i < warrantState.count; i++) {
                warrantState.serviceIds[i] = 1;
                warrantState.stockSeqs[i] = stockCodes[i];
            }
            // Saving this page type lets onStockPageInit restore state when the user comes back
            // here from page 6.
            SelectionStore.saveState(IndexWarrant.this.getPageType());
            SelectionStore.setMode(11);
            SelectionStore.setSnapshot(warrantState);
            IndexWarrant.this.navigateToWithFlag(6,new GridCell(IndexWarrant.this.getPageType()),1);
            super.handleMessage(msg);
        }
    };

    private int[] stockCodes;

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
        int code = item.getCode();
        // The code is stored alone and again with the panel's current service id and sequence.
        // warrantPanel must already exist, which getStyleType ensures during init.
        SelectionStore.setIndex(code);
        SelectionStore.setIndexAndBounds(code,warrantPanel.getStockServiceID(),warrantPanel.getStockSeq());
        // Code 808 is the button highlighted when no index type is stored, so selecting it stays
        // on this page.
        if(code!=808){
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onStockPageInit(int pageType) {
        // Restores state only when this page was the one that saved it in clickHandler.
        if(getPageType()==SelectionStore.getSavedPosition()){
            SelectionStore.restoreState();
        }
        warrantData = new DisplayState();
        // Without a ready snapshot, warrantData is null and the panel is built with no data.
        if (SelectionStore.isReady()) {
            SelectionStore.copySnapshotTo(warrantData);
        }else{
            warrantData = null;
        }
        // Read after the restore, so the quick bar reflects the restored index.
        warrantType = SelectionStore.getIndex();


        // The selector built in onExit depends on warrantType, so the steps below must follow the
        // reads above.
        setAutoRefresh(false);
        setCommandBarVisibility(0);
        onExit();
        getStyleType();
    }


    private void setCommandBarVisibility(int currentMode) {
        notifyStateChange(true);
        // Locks the bar as collapsed, static and non-draggable, with one title item of id 0.
        ConfigSetter actionBar = getStockView();
        if (actionBar != null) {
            actionBar.setExpanded(false);
            actionBar.setAnimated(false);
            actionBar.setDraggable(false);
            ConfigSetter.ItemInfo itemInfo = new ConfigSetter.ItemInfo(0, "指數資訊");
            actionBar.setItem(itemInfo);
        }
    }

    private void onExit() {
        ListDataSource data = getSelector();
        if (data != null) {
            // When warrantType is -1, the default index buttons show with 808 highlighted.
            // Otherwise that type's buttons show with its own button highlighted.
            if (warrantType == -1) {
                data.setItems(MenuConfig.indexButtons);
                data.setMode(MenuConfig.indexOfButton(808));
            } else {
                data.setItems(MenuConfig.getButtons(warrantType));
                data.setMode(MenuConfig.indexOfButton(warrantType));
            }
        }
    }

    private void getStyleType() {
        // The panel is built only once. A later init reuses it, along with the data it captured,
        // until the render listener clears it.
        if (warrantPanel == null) {
            warrantPanel = new IndexWarrantView(getPageContext(), warrantData, getPageViewWidth(),
                    getPageViewHeight());
            warrantPanel.setHandlerClick(clickHandler);
        }
        renderView(this.warrantPanel, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Releasing and nulling the panel makes the next getStyleType build a fresh one.
                if (warrantPanel != null) {
                    warrantPanel.release();
                    warrantPanel = null;
                }
            }
        });
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {

    }

    @Override
    protected void onCreateMenu(FlagPair flag, Menu menu) {
        // The options menu is left empty. Every menu callback only sets the flag expanded.
        menu.clear();
        flag.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flag, Menu menu) {
        flag.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flag, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            default:
                flag.setExpanded(true);
                break;
        }
    }

    @Override
    protected void onPageTeardown() {
    }
}
