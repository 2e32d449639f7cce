/*
 * Hosts an IntlFinanceView2 panel with four modes, and keeps the shared currentMode field, the
 * action-bar title and the panel in step. Tapping the title opens a single-choice dialog. The
 * choice switches the panel's visible mode, stores it in currentMode and retitles the bar. Click
 * messages from the panel become a DisplayState snapshot saved under SelectionStore mode 6,
 * followed by navigation to page type 6. Panel updates pause when the page hides and resume when
 * it shows; the render listener stops updates and drops the panel.
 */
package com.syronex.ui.intlfinance;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Arrays;

public class Intlfinance extends BaseStockPage {
    private int[] stockCodes;
    private IntlFinanceView2 financePanel = null;

    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Refreshes currentMode from the panel first, because the message layout depends on
            // the mode.
            if (financePanel != null) {
                currentMode = financePanel.getCurrentMode();
            }
            // In mode 1 the first array element is dropped. For example, obj {a,b,c} with what 3
            // gives stockCodes {b,c} and count 2, all with service id 5. This assumes obj is
            // non-empty.
            if(currentMode==1){
                int[] source = (int[])msg.obj;
                stockCodes = new int[source.length-1];
                System.arraycopy(source, 1, stockCodes, 0, stockCodes.length);
                DisplayState dataA = new DisplayState();
                dataA.serviceId = msg.arg1;
                dataA.stockSeq = msg.arg2;
                dataA.count = msg.what-1;
                dataA.serviceIds = new int[dataA.count];
                dataA.stockSeqs = new int[dataA.count];
                for (int i=0; i<dataA.count; i++) {
                    dataA.serviceIds[i] = 5;
                    dataA.stockSeqs[i] = stockCodes[i];
                }
                SelectionStore.setMode(6);
                SelectionStore.setSnapshot(dataA);
                Intlfinance.this.navigateTo(6, new GridCell(Intlfinance.this.getPageType()));
            }
            else{
                // Other modes keep the whole array. In mode 0 the first entry gets service id 1
                // and the rest 5, so what 3 gives {1,5,5}; modes 2 and 3 use 5 throughout.
                stockCodes = (int[])msg.obj;
                DisplayState dataA = new DisplayState();
                dataA.serviceId = msg.arg1;
                dataA.stockSeq = msg.arg2;
                dataA.count = msg.what;
                dataA.serviceIds = new int[dataA.count];
                dataA.stockSeqs = new int[dataA.count];
                for (int i=0; i<dataA.count; i++) {
                    if (i == 0 && currentMode == 0) {
                        dataA.serviceIds[i] = 1;
                    } else {
                        dataA.serviceIds[i] = 5;
                    }
                    dataA.stockSeqs[i] = stockCodes[i];
                }
                SelectionStore.setMode(6);
                SelectionStore.setSnapshot(dataA);
                Intlfinance.this.navigateTo(6, new GridCell(Intlfinance.this.getPageType()));
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPageHidden() {
        // Pauses live updates while hidden; onPageShown resumes them.
        if(financePanel != null) {
            this.financePanel.pauseUpdates();
        }
    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
        int code = item.getCode();
        // Code 3 is this page's own quick-bar button, highlighted in onExit, so selecting it does
        // not navigate.
        if (code != 3) {
            SelectionStore.setIndex(code);
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
    }

    /**
     * Shared by the click handler, the mode dialog and the title. It stays 0 until a panel reports
     * its mode.
     */
    int currentMode = 0;
    @Override
    protected void onStockPageInit(int pageType) {
        // The selector is set and the panel created before reading its mode, so the title matches
        // the new panel.
        onExit();
        getStyleType();
        if (financePanel != null) {
            currentMode = financePanel.getCurrentMode();
        }
        setCommandBarVisibility(currentMode);
    }

    @Override
    protected void onPageShown() {
        if(financePanel != null) {
            financePanel.startUpdates();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        AppLog.logDebug("intlfinance", "Title Click:id=" + item.getId() + ", text=" + item.getTitle());
        // Any title tap opens the mode picker, whatever the item id.
        showModeDialog();
    }

    public void showModeDialog() {
        // The dialog is shown before its window content is replaced with the custom view below.
        final AlertDialog dia = new AlertDialog.Builder(getPageContext()).create();
        dia.show();
        Window window = dia.getWindow();

        QuestionDialogView titleview = new QuestionDialogView(getPageContext());
        titleview.setMenuTitle("國際金融");
        titleview.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScaledSize(25)));

        String[] mode = new String[]{"國際股市","國際匯市","國際期貨","美國個股(收盤)"};
        ArrayList<String> modelist = new ArrayList<String>();
        modelist.addAll(Arrays.asList(mode));

        SingleChoiceList singlechoice = new SingleChoiceList(getPageContext());
        singlechoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScaledSize(25)));
        if (financePanel != null) {
            currentMode = financePanel.getCurrentMode();
        }
        // List positions 0-3 match the mode values, so the current mode is preselected.
        singlechoice.setData(modelist, currentMode);
        singlechoice.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppLog.logDebug("intlfinance", "EtenSingleChoiceLis: " + msg.what);
                dia.cancel();
                if (financePanel != null) {
                    financePanel.setVisibleByMode(msg.what);
                }
                currentMode = msg.what;
                setCommandBarVisibility(currentMode);
                super.handleMessage(msg);
            }
        });

        titleview.setView(singlechoice);
        titleview.setPositiveBtnText("取消");
        titleview.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        titleview.onBackPressed();
        window.setContentView(titleview);
    }

    /**
     * 设置标题
     */
    private void setCommandBarVisibility(int code) {
        ConfigSetter actionbar = getStockView();
        if (actionbar != null) {
            // Title id and text follow currentMode; a value outside 0-3 leaves the bar's item
            // unchanged.
            switch (currentMode) {
                case 0:
                    ConfigSetter.ItemInfo newInfo = new ConfigSetter.ItemInfo(0, "國際股市", true);
                    actionbar.setItem(newInfo);
                    break;
                case 1:
                    ConfigSetter.ItemInfo newInfo1 = new ConfigSetter.ItemInfo(1, "國際匯市", true);
                    actionbar.setItem(newInfo1);
                    break;
                case 2:
                    ConfigSetter.ItemInfo newInfo2 = new ConfigSetter.ItemInfo(2, "國際期貨", true);
                    actionbar.setItem(newInfo2);
                    break;
                case 3:
                    ConfigSetter.ItemInfo newInfo3 = new ConfigSetter.ItemInfo(3, "美國個股\n(收盤)", true);
                    actionbar.setItem(newInfo3);
                    break;
            }
        }
    }

    /**
     * 设置QuickBar
     */
    private void onExit() {
        ListDataSource data = getSelector();
        if (data != null) {
            // Shows the home buttons with button 3, this page, highlighted.
            data.setItems(MenuConfig.getHomeButtons());
            data.setMode(MenuConfig.indexOfButton(3));
        }
    }

    private void getStyleType() {
        AppLog.logDebug("intlfinance", "finance width=" + getPageViewWidth() + ", height=" + getPageViewHeight());
        // Each call builds a new panel with scaled chart metrics and the page size. The click
        // handler is attached before rendering.
        this.financePanel = new IntlFinanceView2(getPageContext(), getStockView());
        this.financePanel.setChartMetrics(getScaledSize(16), getScaledSize(16), getScaledSize(16), getScaledSize(18));
        this.financePanel.setSize(getPageViewWidth(), getPageViewHeight());
        this.financePanel.setHandlerClick(dataHandler);

        renderView(this.financePanel, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                AppLog.logDebug("intlfinance", "finance destroy");
                // Stopping updates and nulling the field makes later null checks skip the panel.
                if (financePanel != null) {
                    financePanel.stopUpdates();
                    financePanel = null;
                }
            }
        });
    }

    @Override
    protected void onCreateMenu(FlagPair flag, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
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
            // Id 1 opens a DataResetDialog, 2 navigates to page type 5 and 101 calls notifyDrawn.
            // Other ids do nothing, and the flag is set expanded in every case.
            case 1:
                new DataResetDialog(getPageContext(), 0).show();
                break;
            case 2:
                navigateTo(5, new GridCell(getPageType()));
                break;
            case 101:
                notifyDrawn();
                break;
            default:
                break;
        }
        flag.setExpanded(true);
    }

    @Override
    protected void onPageTeardown() {

    }

}
