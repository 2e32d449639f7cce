/*
 * Hosts a two-mode underwriting panel and keeps the page header, the bottom button strip and the
 * side menu in step with the panel's current mode (0 or 1). Initialisation first reads
 * SelectionStore to choose the starting mode and snapshot. It then builds or reuses the panel, and
 * only after that applies the header and buttons, because both branch on the panel's mode. The
 * panel reports changes through messageHandler, which re-syncs the header and buttons and can
 * publish the current stock to SelectionStore. Button taps, menu items and the back key all read
 * the panel's mode and stock id, and every one of them does nothing useful once the panel has been
 * released.
 */
package com.syronex.ui.bulletin;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

/**
 * 承銷公告頁
 * 負責承銷公告列表 / 承銷個股顯示
 */
public class Bulletin extends BaseStockPage {

    /**
     * Created on first use from the menu and reused; teardown dismisses it and drops the reference.
     */
    private PhoneOrderDialog optionsDialog;

    /**
     * Index 0 is the header item for mode 0 and index 1 the header item for mode 1, as
     * getStyleType picks them.
     */
    private final String[] titles = {"承銷公告","承銷個股"};

    private BulletinModeLayout panel = null;

    /**
     * Becomes 1 only when the stored menu index belongs to group 3 and SelectionStore is ready; it
     * is handed to the panel constructor and re-checked in onPageShown.
     */
    private int listMode = 0;
    /**
     * Holds the store's snapshot when the store is ready, otherwise null; only its stockSeq is
     * read later, to preselect a stock in mode 1.
     */
    private DisplayState selectRequest = null;
    /**
     * Created on the first alert request from the side menu and reused after that; teardown
     * dismisses it and clears it.
     */
    private AlertDialog2 alertDialog = null;

    /** 頁面初始化：從 SelectionStore 恢復狀態 */
    @Override
    protected void onStockPageInit(int newIndex)
    {
        // Order matters: listMode and selectRequest must be set before the panel is built, and the
        // panel must exist before the header and buttons are chosen from its mode.
        onExit();
        getSelectedIndex2();
        getStyleType();
        getStart2();
    }

    private void onExit()
    {
        listMode = 0;
        // Example: if the stored index maps to group 3, listMode starts as 1; any other group
        // leaves it at 0.
        int count = MenuConfig.getGroupId(SelectionStore.getIndex());
        if( count == 3 )
        {
            listMode = 1;
        }

        // A store that is not ready forces mode 0 and no snapshot, even when the group check above
        // chose 1.
        if(SelectionStore.isReady())
        {
            selectRequest = new DisplayState();

            SelectionStore.copySnapshotTo(selectRequest);
        }
        else
        {
            listMode = 0;
            selectRequest = null;
        }
    }

    private void getStyleType()
    {
        // Without a config setter the header is left untouched.
        ConfigSetter configSetter = getStockView();
        if(configSetter == null) return;
        // With no panel, the header falls back to the mode-0 title with state and visibility off
        // and collapsing allowed.
        if(panel == null){
            configSetter.setItem(new ConfigSetter.ItemInfo(0, titles[0]));
            notifyStateChange(false);
            notifyVisibility(false);
            configSetter.setCollapsible(true);
            return;
        }

        if(panel.getMode() == 0){

            configSetter.setItem(new ConfigSetter.ItemInfo(0, titles[0]));
            notifyStateChange(false);
            notifyVisibility(false);
            configSetter.setCollapsible(true);
        }
        else{
            // Mode 1 shows the second title and turns both flags on; setCollapsible is not called,
            // so it keeps its earlier value.
            configSetter.setItem(new ConfigSetter.ItemInfo(1, titles[1]));
            notifyStateChange(true);
            notifyVisibility(true);

        }

    }

    private void getSelectedIndex2()
    {
        // The panel is built only once, so listMode affects only the first init; later inits reuse
        // the existing panel in whatever mode it has.
        if(panel == null){
            panel = new BulletinModeLayout(getPageContext(), false, messageHandler, listMode);
            // Every size comes from the screen scale; the fourth is the 14 size plus a quarter (20
            // becomes 25) and the last is half the 14 size (20 becomes 10).
            panel.applyParams((int)ScreenScaleManager.getInstance().getTextSize(13),
                              (int)ScreenScaleManager.getInstance().getTextSize(17),
                              (int)ScreenScaleManager.getInstance().getTextSize(14),
                              (int)(ScreenScaleManager.getInstance().getTextSize(14)+(ScreenScaleManager.getInstance().getTextSize(14)/4f)),
                              (int)ScreenScaleManager.getInstance().getTextSize(9),
                              0.82f, (int)(ScreenScaleManager.getInstance().getTextSize(14)/2f));
        }
        // Only a mode-1 panel with a stored snapshot is pointed at that snapshot's stock.
        if(panel.getMode() == 1 && selectRequest != null)
        {
            panel.setStkId(selectRequest.stockSeq);
        }

        // The listener releases the panel and nulls it, after which handlers, menus and buttons
        // return early until a later init builds a new panel.
        renderView(panel, new ViewClickListener(){
            @Override
            public void onViewClick(View v) {
                if (panel != null) {
                    panel.release();
                    panel = null;
                }
            }
        });

    }

    private void getStart2()
    {
        // The button strip depends on the panel: the home buttons with code 14 marked in mode 0,
        // the underwriting buttons with code 301 marked in mode 1.
        ListDataSource listDataSource = getSelector();
        if(listDataSource == null) return;

        if(panel == null){
            listDataSource.setItems(MenuConfig.getHomeButtons());
            listDataSource.setMode(MenuConfig.indexOfButton(14));
            return;
        }

        if(panel.getMode() == 0){
            listDataSource.setItems(MenuConfig.getHomeButtons());
            listDataSource.setMode(MenuConfig.indexOfButton(14));
        }
        else{
            // With a known stock the full underwriting set is shown; with none, the same set is
            // passed with only its first flag true, so for four buttons the flags are {true,
            // false, false, false}.
            if(panel.getStkId() > 0){
                listDataSource.setItems(MenuConfig.underwritingButtons);
                listDataSource.setMode(MenuConfig.indexOfButton(301));
            }
            else{
                ListDataSource.RecordInfo[] cfg = MenuConfig.underwritingButtons;
                boolean[] flags = new boolean[cfg.length];
                for(int i=0; i<cfg.length; i++) flags[i] = false;
                // The length check avoids an index error when the configured button array is
                // empty.
                if(flags.length > 0) flags[0] = true;

                listDataSource.setItemsWithFlags(cfg, flags);
                listDataSource.setMode(MenuConfig.indexOfButton(301));
            }
        }
    }

    @Override
    protected void onPageShown()
    {
        // Resumes the panel, and in mode 1 re-applies the header, since another page may have
        // changed it while this one was hidden.
        if(panel != null){
            panel.resume();
        }
        if(listMode == 1){
            getStyleType();
        }
    }

    @Override
    protected void onPageHidden()
    {
        if(panel != null){
            panel.pause();
        }
    }

    /**
     * Passed to the panel at construction. Overriding dispatchMessage handles each message
     * directly instead of routing it through handleMessage.
     */
    Handler messageHandler = new Handler()
    {
        public void dispatchMessage(Message msg)
        {
            if( panel == null )
                return;

            // arg1 0 signals a panel state change: the buttons and header are re-synced first,
            // then arg2 1 publishes the panel's current stock.
            if (msg.arg1 == 0)
            {
                getStart2();
                getStyleType();
                switch (msg.arg2)
                {
                    case 0:
                        break;
                    case 1:
                    {
                        // Builds a one-entry selection (count 1, service 1) so other pages see the
                        // panel's stock; SelectionStore mode 3 is set before the snapshot.
                        DisplayState data = new DisplayState();
                        data.serviceId = 1;
                        data.stockSeq = panel.getStkId();
                        data.count = 1;
                        data.serviceIds = new int[1];
                        data.stockSeqs = new int[1];

                        data.serviceIds[0] = 1;
                        data.stockSeqs[0] = panel.getStkId();

                        SelectionStore.setMode(3);
                        SelectionStore.setSnapshot(data);
                        break;
                    }
                }

            }
        }
    };



    /** 功能按鈕點選：切換到對應頁面 */
    @Override
    protected boolean onSelectionChanged(int previousValue, ListDataSource.RecordInfo info)
    {
        // Every path returns false.
        if(panel == null) return false;

        int button = info.getCode();

        if(panel.getMode() == 0){

            // Code 14 is the button getStart2 marks for mode 0, so tapping it stays on this page.
            if(button != 14)
            {
                SelectionStore.setIndex(button);

                // The GridCell carries this page's type into the navigation.
                navigateTo(MenuConfig.getPageType(button), new GridCell(getPageType()));
            }

        }
        else{

            // Code 301 is the marked button in mode 1. Any other button first stores the current
            // stock, in the same one-entry form the handler uses, then navigates, so the target
            // page opens on that stock.
            if(button != 301)
            {
                DisplayState data = new DisplayState();
                data.serviceId = 1;
                data.stockSeq = panel.getStkId();
                data.count = 1;
                data.serviceIds = new int[1];
                data.stockSeqs = new int[1];

                data.serviceIds[0] = 1;
                data.stockSeqs[0] = panel.getStkId();

                SelectionStore.setMode(3);
                SelectionStore.setSnapshot(data);

                SelectionStore.setIndex(button);

                navigateTo(MenuConfig.getPageType(button), new GridCell(getPageType()));
            }
        }

        return false;
    }

    /** 側邊選單建立 */
    @Override
    protected void onCreateMenu(FlagPair setter, Menu buttons)
    {
        // The side menu is rebuilt from scratch: state 0 for mode 0 and state 3 for any other
        // mode.
        if(panel == null) return;
        buttons.clear();

        if(panel.getMode()==0)
            SideMenuBuilder.buildMenuForState(getHostContext(), buttons, 0);
        else
            SideMenuBuilder.buildMenuForState(getHostContext(), buttons, 3);

        setter.setExpanded(true);
    }
    @Override
    protected void onPrepareMenu(FlagPair setter, Menu buttons)
    {
        setter.setExpanded(true);
    }
    @Override
    protected void onMenuItemSelected(FlagPair setter, MenuItem buttons)
    {
        if(panel == null)
        {
            setter.setExpanded(true);
            return;
        }

        // Some items depend on mode: 1 resets data only in mode 0 and 3 refreshes only in mode 1.
        // Items 4 and 6 need a positive stock id and otherwise show a toast. After any item,
        // including unknown ids, the setter is expanded.
        int opened = buttons.getItemId();

        switch (opened)
        {
            case 1:
                if(panel.getMode() == 0)
                    new DataResetDialog(getPageContext(), 0).show();
                break;
            case 2:
                navigateTo(5, new GridCell(6));
                break;
            case 3:
                if(panel.getMode() == 1)
                {
                    GradientToast.makeMessage(getPageContext(),"資料回補中, 請稍待!", 0).show();
                    panel.refresh();
                }
                break;
            case 4:
                if(panel.getStkId() > 0)
                {
                    // The current watch-list group is read when the item is chosen and passed to
                    // the dialog together with the stock id.
                    byte u8AppId = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                    showDialog(1, panel.getStkId(), u8AppId);
                }
                else{
                    GradientToast.makeMessage(getPageContext(),"此個股無法加入自選!", 0).show();
                }
                break;
            case 5:
                if(optionsDialog == null)
                    optionsDialog = new PhoneOrderDialog(getPageContext());
                optionsDialog.checkAndShow();
                break;
            case 6:
                if(panel.getStkId() > 0)
                {
                    if(alertDialog == null)
                        alertDialog = new AlertDialog2(getPageContext());

                    alertDialog.showAlertDialog(1, panel.getStkId());
                }
                else{
                    GradientToast.makeMessage(getPageContext(),"此個股無法設定警示功能", 0).show();
                }
                break;
            case 101:
                notifyDrawn();
                break;
        }

        setter.setExpanded(true);
    }

    /** 返回鍵處理 */
    @Override
    protected boolean isNavigable()
    {
        // Returning true lets the back key leave the page. Mode 1 instead returns to mode 0,
        // re-syncs the buttons and header, and returns false so the key is consumed. Any other
        // mode returns false without changing anything.
        if(panel == null) return true;

        if(panel.getMode() == 0){

            return true;
        }
        else if(panel.getMode() == 1){
            panel.setMode(0);
            getStart2();
            getStyleType();
        }

        return false;
    }

    @Override
    protected void onRefreshDonePrepare() {
        super.onRefreshDonePrepare();
    }

    @Override
    protected void onPageTeardown() {
        // The alert dialog and the options dialog are closed.
        if(alertDialog != null){
            alertDialog.dismissDialog();
            alertDialog = null;
        }

        // Clearing the reference makes the next menu request build a new options dialog.
        if(optionsDialog != null){
            optionsDialog.dismiss();
            optionsDialog = null;
        }
    }

    /**
     * Header item changes need no handling on this page.
     */
    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item)
    {
    }
}
