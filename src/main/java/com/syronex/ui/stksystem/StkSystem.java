/*
 * Builds the system menu page on init: a MenuView that clears its list when the rendered view is
 * clicked, a fixed title bar, and the home buttons with this page's own button marked. Page ids
 * that the menu hands back are opened with a GridCell of this page's type. Choosing another home
 * button records its id in SelectionStore before navigating. Teardown drops the menu, so the next
 * init builds a new one.
 */
package com.syronex.ui.stksystem;

import android.graphics.Color;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.dialog.MenuView;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.UiEvent;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

/**
 * 系統 (page 5): the system menu. MenuView lists the items and shows their dialogs; the items that
 * are pages (bulletin, deadline, membership, payment) come back as page ids and open here, and
 * 離開 ends the app.
 */
public class StkSystem extends BaseStockPage implements MenuView.MenuListener {
    private MenuView menuView;

    @Override
    protected void onStockPageInit(int pageType) {
        menuView = new MenuView(getPageContext());
        menuView.setup(new MenuView.LayoutMetrics((int) getScaledSize(20), (int) getScaledSize(16), Color.WHITE, Color.LTGRAY), this);
        renderView(menuView, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ((MenuView) view).clearList();
            }
        });

        ConfigSetter titleBar = getStockView();
        // The page may have no title bar or selector, and each null check skips only that part of
        // the setup.
        if (titleBar != null) {
            titleBar.setItem(new ConfigSetter.ItemInfo(0, "系統設定"));
            titleBar.setDraggable(false);
        }

        ListDataSource buttons = getSelector();
        if (buttons != null) {
            buttons.setItems(MenuConfig.getHomeButtons());
            // Button 23 is this page's own button, so it is shown as the current one.
            buttons.setMode(MenuConfig.indexOfButton(23));
        }
    }

    @Override
    public void onMenuAction(MenuView item, int action) {
        // The action is a page id, and navigation carries this page's type in the GridCell.
        navigateTo(action, new GridCell(getPageType()));
    }

    @Override
    public void onExit() {
        new UiEvent.DataChangeEvent().publish();
    }

    @Override
    protected boolean onSelectionChanged(int type, ListDataSource.RecordInfo record) {
        int id = record.getCode();
        // Choosing button 23 again stays on this page; any other id is stored, then mapped to its
        // page by MenuConfig.
        if (id != 23) {
            SelectionStore.setIndex(id);
            navigateTo(MenuConfig.getPageType(id), new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo info) {
    }

    @Override
    protected void onPageTeardown() {
        menuView = null;
    }

    @Override
    protected void onPageShown() {
    }

    @Override
    protected void onPageHidden() {
    }
}
