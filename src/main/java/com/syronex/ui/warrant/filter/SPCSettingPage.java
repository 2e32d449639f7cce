/*
 * Hosts the filter settings page. On init it builds a vertical container, puts a FilterBar on top
 * and a WarrantFilterListView below it, and sets the page's title item. FilterBar actions arrive
 * through onAction and are forwarded to the list view's handleCommand. The list view gets the
 * page's handler and sends messages back through it, which dispose, reload or refresh the list or
 * mark the page ready. On exit the page returns the bar's current group.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class SPCSettingPage extends BaseStockPage implements FilterBar.ActionListener, WarrantFilterListView.FilterTypeProvider {
    private Context context;
    private FilterBar filterBar;
    private LinearLayout container;
    private WarrantFilterListView filterContent;

    @Override
    protected void onStockPageInit(int intent) {
        this.context = this.getPageContext();

        this.setAutoRefresh(false);
        hidePage();
        // Builds the container, then the bar, then the list; the later two call container.addView,
        // so the container must exist first.
        dispatchBack();
        dispatchRefreshDone();
    }

    @Override
    public int onExit() {
        // Requires onStockPageInit to have run, because filterBar is null before that.
        return this.filterBar.getGroup();
    }

    private void getStyleType() {
        // Detaches any previous container from its parent before a new one replaces it, so a
        // rebuild does not leave two containers on the page.
        if (container != null) {
            ViewGroup parent = ((ViewGroup) container.getParent());
            if (parent != null) {
                parent.removeView(container);
            }
        }
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // A freshly created LinearLayout has no layout params yet, so this branch supplies
        // match-parent params.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Hands the container to the page for display; clicks on it are ignored by the empty
        // listener.
        renderView(container, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {

            }
        });
    }

    private void getSelectedIndex2() {
        // On a rebuild, the old bar is removed before a new one is added; the new bar reloads its
        // group from preferences.
        if (filterBar != null) {
            container.removeView(filterBar);
        }
        filterBar = new FilterBar(context, this);
        // The bar's height is 1.7 times its font size; with fontSize 30 that is (int) 51.0 = 51
        // px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (filterBar.getFontSize() * 1.7f));
        container.addView(filterBar, params);
    }

    private void getStart2() {
        if (filterContent != null) {
            container.removeView(filterContent);
        }
        // The list view receives this page as its FilterTypeProvider and the handler for messages
        // back to the page.
        filterContent = new WarrantFilterListView(context, this, handler);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(filterContent, params);
    }

    private void dispatchBack() {
        getStyleType();
        getSelectedIndex2();
        getStart2();
    }

    private void dispatchRefreshDone() {
        ConfigSetter settingView = getStockView();
        if (settingView != null) {
            settingView.setItem(new ConfigSetter.ItemInfo(0, "篩選設定", false));
            settingView.setDraggable(false);
        }
    }

    //==========================================================================
    //== Handle Actions

    @Override
    protected boolean onSelectionChanged(int selectedIndex, ListDataSource.RecordInfo item) {
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
    }

    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            // For these messages, a nonzero arg1 asks for dispose before any further work, and an
            // arg2 of -1 signals that the page is ready.
            switch (msg.what) {
                case 914737125:
                    if (msg.arg1 != 0 && filterContent != null) {
                        filterContent.dispose();
                    }
                    if (msg.arg2 == -1) {
                        notifyPageReady();
                    }
                    break;
                // These two codes pass arg1 through as the command value.
                case 914737126:
                case 914737127:
                    if (filterContent != null) {
                        filterContent.handleCommand(msg.what, msg.arg1);
                    }
                    break;
                case 914737128:
                    if (msg.arg1 != 0 && filterContent != null) {
                        filterContent.dispose();
                    }
                    // Dispose depends on arg1, but reload and refresh always follow whenever the
                    // list exists.
                    if (filterContent != null) {
                        filterContent.reloadFilterState();
                        filterContent.refreshAdapter();
                    }
                    break;
            }
        }
    };

    @Override
    public void onAction(int action, int value) {
        // Only these five codes are forwarded; any other action is ignored.
        switch (action) {
            case 914737120:
            case 914737121:
            case 914737122:
            case 914737123:
            case 914737124:
                if (filterContent != null) {
                    filterContent.handleCommand(action, value);
                }
                break;
        }
    }

    @Override
    protected boolean isNavigable() {
        // Forwards one more command code to the list and then returns false.
        onAction(914737124, 0);
        return false;
    }

    @Override
    protected void onPageTeardown() {
    }

    @Override
    protected void onPageShown() {
    }

    @Override
    protected void onPageHidden() {
    }

}
