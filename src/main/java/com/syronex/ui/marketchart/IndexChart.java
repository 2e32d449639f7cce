/*
 * Runs an index chart page that hosts one MarketChartPanel beside a button selector, a side menu
 * and a scrollable help dialog. onStockPageInit sets defaults, reads host settings, builds the
 * styled help text and hands the panel from getChartView to renderView; onPageShown and
 * onPageHidden resume and pause the panel, and onPageTeardown releases the panel and every dialog.
 * The panel reports its current item through chartEventHandler, which copies it into serviceId and
 * stockSeq. Those two fields are then used by the menu actions and the selector, and saved when
 * the page hides. A result handler lets the order dialog ask the chart to redraw.
 */
package com.syronex.ui.marketchart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class IndexChart extends BaseStockPage {

    private Context context;
    private float textSizeLarge;
    private float textSizeSmall;
    private float textSizeMedium;
    private float lineSpacing;
    private int dialogStyle;
    private DisplayState chartParams;

    private MarketChartPanel chartView = null;
    private AlertDialog2 orderPanel = null;
    private Dialog infoDialog = null;
    private Window dialogWindow = null;
    private View.OnClickListener closeListener = null;
    private QuestionDialogView dialogLayout = null;
    private ScrollView scrollView = null;
    private TextView textView = null;
    /**
     * Set to 1 when the host allows the page and 0 otherwise, then passed unchanged to the chart.
     */
    private int screenState = 0;
    private int bkColor = Color.BLACK;
    /**
     * Despite the names, these hold the page view width and height, which getChartView passes to
     * setStock.
     */
    private int chartPaddingX = 0;
    private int chartPaddingY = 0;
    /**
     * Stays -1 when SelectionStore holds no index, and setupSelector then falls back to the
     * default index buttons.
     */
    private int defaultMenuId = -1;
    /**
     * Both stay at Integer.MIN_VALUE until the chart sends message 1112. If the refresh action
     * runs before then, the byte and short casts of that value both give 0.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;

    @Override
    protected void onEditPrepare() {
        try {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dialogWindow = null;
        closeListener = null;
        dialogLayout = null;

        // The shared textView can have only one parent, so it is detached from the old scroll view
        // here; adding it to the new one would otherwise throw.
        if (scrollView != null) {
            scrollView.removeAllViews();
            scrollView = null;
        }

        // The dialog is shown before its window is fetched and given content, so the window exists
        // when setContentView runs.
        infoDialog = new Dialog(context, dialogStyle);
        infoDialog.show();
        dialogWindow = infoDialog.getWindow();
        dialogLayout = new QuestionDialogView(context);
        dialogLayout.setMenuTitle("說明");

        scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.BLACK);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // Reuses the TextView built in onStockPageInit, so that method must have run first.
        scrollView.addView(textView);

        dialogLayout.setView(scrollView);
        dialogLayout.setPositiveBtnText("離開");
        // Dismissing and clearing the field means the next onEditPrepare starts without an old
        // dialog to close.
        closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (infoDialog != null) {
                        infoDialog.dismiss();
                        infoDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        dialogLayout.setPositiveBtnOnClickListener(closeListener);
        dialogLayout.onBackPressed();
        dialogWindow.setContentView(dialogLayout);
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo buttonInfo) {
        // Always returns false, whether or not a chart exists.
        if (chartView == null) return false;

        int identifier = buttonInfo.getCode();
        // Stores the chosen code along with the current item. The next page init reads the code
        // back through getIndex as defaultMenuId.
        SelectionStore.setIndexAndBounds(identifier, serviceId, stockSeq);
        // Code 809 is the button setupSelector preselects by default, so picking it leaves this
        // page in place; any other code navigates to the page type that MenuConfig maps it to.
        if (identifier != 809) {
            int targetType = MenuConfig.getPageType(identifier);
            navigateTo(targetType, new GridCell(40));
        }

        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair paneState, Menu target) {
        target.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), target, 1);
        paneState.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair paneState, Menu target) {
        paneState.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair paneState, MenuItem selectedItem) {
        int id = selectedItem.getItemId();
        switch (id) {
            case 6:
                // Created on first use and then reused. Its results come back to refreshHandler,
                // where message 2001 redraws the chart.
                if (orderPanel == null) orderPanel = new AlertDialog2(context);
                orderPanel.setResultHandler(refreshHandler);
                orderPanel.showAlertDialog(serviceId, stockSeq);
                break;

            case 3: // 更新
                // Sends three requests for the current item in turn: a single-stock data supply
                // with period 0, a one-entry stock list reload, and an index tick request with
                // fixed service and mode values.
                TEK_STK_DATA_SUPPLY supplyRequest = new TEK_STK_DATA_SUPPLY();
                RELOAD_STOCK_LIST reloadRequest = new RELOAD_STOCK_LIST();
                VIX_INDEX_TICK vixTick = new VIX_INDEX_TICK();

                supplyRequest.byService = (byte) serviceId;
                supplyRequest.TekDataSeq = (short) stockSeq;
                supplyRequest.TekPeriod = 0;
                TekDataAPI.TekDataSingleStockSupply(supplyRequest);

                reloadRequest.ServiceID = (byte) serviceId;
                reloadRequest.Count = 1;
                reloadRequest.IDList[0] = stockSeq;
                RTStockDataInfo.ReloadStockData(reloadRequest);

                vixTick.ServiceID = 6;
                vixTick.Mode = 3;
                RTStockDataInfo.GetVixIndexTick(vixTick);

                // Falls back to -1 when there is no chart. Option data is cleared and the chart
                // redrawn only when the chart reports an id other than -1.
                int vixId = chartView != null ? chartView.getVixID() : -1;
                if (vixId != -1) {
                    StkBasicApi.ClearFoptDataForStk((short) vixId);
                    chartView.redrawChart();
                }

                GradientToast.makeMessage(context,
                        "清除完成資料回補中, 請稍待!", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 4: // 加入自選股
                // Adds the current item to whichever user group is current at that moment.
                byte currentGroup = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                processSelectedStocks(serviceId, stockSeq, currentGroup);
                break;
        }
        // Keeps the pane expanded after every item, including ids that match no case.
        paneState.setExpanded(true);
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle params) {
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo element) {
        element.getId();
    }

    private void setupTitle() {
        ConfigSetter titleComponent = getStockView();
        if (titleComponent != null) {
            titleComponent.setItem(new ConfigSetter.ItemInfo(5101, "指數資訊"));
            titleComponent.setBold(true);
        }
    }

    /**
     * With no stored index, loads the default index buttons and selects button 809. Otherwise it
     * loads the button set for the stored id and selects that id.
     */
    private void setupSelector() {
        ListDataSource menuItems = getSelector();
        if (menuItems != null) {
            if (defaultMenuId == -1) {
                menuItems.setItems(MenuConfig.indexButtons);
                menuItems.setMode(MenuConfig.indexOfButton(809));
            } else {
                menuItems.setItems(MenuConfig.getButtons(defaultMenuId));
                menuItems.setMode(MenuConfig.indexOfButton(defaultMenuId));
            }
        }
    }

    @Override
    protected void onStockPageInit(int pageType) {
        chartParams = new DisplayState();

        // A single item whose type and value match the defaults; count above zero is what lets
        // getChartView pass these params to the chart.
        chartParams.serviceId = 1;
        chartParams.stockSeq = 5;
        chartParams.count = 1;
        chartParams.serviceIds = new int[1];
        chartParams.stockSeqs = new int[1];
        chartParams.serviceIds[0] = 1;
        chartParams.stockSeqs[0] = 5;

        // Reads the code that onSelectionChanged stored, so a page that is rebuilt opens on the
        // last chosen button.
        defaultMenuId = SelectionStore.getIndex();

        setPageMode(1);
        setAutoRefresh(true);

        if (hostAllowsPage()) {
            screenState = 1;
        } else {
            screenState = 0;
        }

        // Market mode 1 gives the chart a white background and any other mode gives black. The
        // help text keeps its own black background either way.
        if (getMarketMode() == 1) {
            bkColor = Color.WHITE;
        } else {
            bkColor = Color.BLACK;
        }

        // Must be set before ResourceHelper, the TextView and getChartView use it below.
        context = getPageContext();
        chartPaddingX = getPageViewWidth();
        chartPaddingY = getPageViewHeight();

        ResourceHelper resolver = new ResourceHelper(context);
        dialogStyle = resolver.getStyleId("ThemeTransparentDialog");

        textSizeLarge = getScaledSize(17);
        // Line spacing is the large text size plus 3; for example, a scaled size of 34 px gives
        // 37.
        lineSpacing = textSizeLarge + 3;
        textSizeSmall = getScaledSize(12);
        textSizeMedium = getScaledSize(17);

        String introText = "VIX指數說明" + "\n"
                + "臺指選擇權波動率指數，在國外又稱為恐慌指數(VIX)，視判斷市場恐慌情況的指數。"
                + "\n" + "通常多頭的時候，波動都會越來越小，因此波動率指數就會一路下滑。"
                + "\n" + "相反在空頭的時候，往往不是大漲就是大跌，因此波動率指數就會持續上升。"
                + "\n";

        // headerLen marks the end of the first block and mainLen marks the end of the second
        // heading. The span ranges below are taken from these offsets.
        int headerLen = introText.length();
        String disclaimerText = introText + "臺指選擇權波動率指數免責聲明" + "\n";

        int mainLen = disclaimerText.length();
        String fullText = disclaimerText
                + "臺灣期貨交易所臺指選擇權波動率指數(以下稱「本指數」)，係依據芝加哥選擇權交易所(CBOE)研發之「波動率指數編製公式」所計算，"
                + "並取得STANDARD＆POOR'S(S＆P)授權使用該編製公式。S＆P與CBOE對臺灣期貨交易所之授權，其免責聲明如下："
                + "\n" + "(Ⅰ)CBOE及S＆P未贊助、認可或促銷「本指數」所衍生之任何金融商品；"
                + "\n" + "(Ⅱ)除授權臺灣期貨交易所得使用相關之CBOE波動率指數編製公式外，"
                + "CBOE及S＆P與「本指數」所衍生之任何金融商品並無任何關係；"
                + "\n" + "(Ⅲ)於維持或修改CBOE波動率指數編製公式時，CBOE並無義務考量臺灣期貨交易所或任何其他人之需求；及"
                + "\n" + "(Ⅳ)CBOE及S＆P並無義務或責任管理、行銷或交易「本指數」所衍生之任何金融商品或以該商品為基礎之任何種類或性質之任何其他投資商品。"
                + "臺灣期貨交易所認知：臺灣期貨交易所業經S＆P之授權得使用CBOE波動率指數編製公式，"
                + "S＆P係The McGraw-Hill Companies Inc.的一個部門及CBOE之被授權人，且臺灣期貨交易所與S＆P及CBOE未就投資「本指數」所衍生之任何金融商品或一般證券之適當性，"
                + "或使用CBOE波動率指數編製公式，或投資、使用或交易「本指數」所衍生之任何金融商品之結果，對第三人提供明示或默示之擔保。"
                + "此外，S＆P及CBOE在任何情況下，就特殊、懲罰性、間接或衍生之損害(包括利潤之損失)均不負任何責任，縱使已被告知有發生此等損害之可能性者，亦同。";

        int fullLen = fullText.length();
        SpannableStringBuilder richText = new SpannableStringBuilder(fullText);

        ForegroundColorSpan whiteLead = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan whiteMid = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan orangeLead = new ForegroundColorSpan(-1128192);
        ForegroundColorSpan orangeMid = new ForegroundColorSpan(-1128192);

        // Headings in orange, body text in white
        richText.setSpan(orangeLead, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        richText.setSpan(whiteLead, 8, headerLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        richText.setSpan(orangeMid, headerLen, mainLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        richText.setSpan(whiteMid, mainLen, fullLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView = new TextView(context);
        textView.setBackgroundColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
        textView.setText(richText);

        setupTitle();
        setupSelector();
        // The chart is rendered with a click listener that does nothing.
        renderView(getChartView(), new ViewClickListener() {
            @Override
            public void onViewClick(View clickedView) {
            }
        });
    }

    @Override
    protected void onPageShown() {
        if (chartView != null) {
            chartView.resume();
        }
    }

    @Override
    protected void onPageHidden() {
        // Saves the current item before pausing, so it is kept for later pages even if the page is
        // torn down.
        SelectionStore.setBounds(serviceId, stockSeq);
        if (chartView != null) {
            chartView.pause();
        }
    }

    @Override
    protected void onPageTeardown() {
        // Releases the chart and clears the reference, so a later getChartView call would build a
        // new panel.
        if (chartView != null) {
            chartView.release();
            chartView = null;
        }

        if (orderPanel != null) {
            orderPanel.dismissDialog();
            orderPanel = null;
        }

        try {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dialogWindow = null;
        closeListener = null;
        dialogLayout = null;
        scrollView = null;
        textView = null;
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the
     * looper of the thread that creates the page.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2001 triggers a redraw. Every message still goes on to the base
            // handler.
            if (msg.what == 2001) {
                if (chartView != null) chartView.redrawChart();
            }
            super.handleMessage(msg);
        }
    };

    public Handler chartEventHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1112) {
                if (chartView != null) {
                    // These copies are what the menu actions, selection handling and onPageHidden
                    // read as the current item.
                    serviceId = chartView.getServiceID();
                    stockSeq = chartView.getStockSeq();
                }
            }
        }
    };

    @Override
    protected void onRefreshPrepare() {
    }

    protected void onPageRestore() {
    }

    /**
     * Creates the panel once and reuses it afterwards. Default params are applied only when their
     * count is above zero; then background, text sizes, handler, screen state and page size are
     * pushed again before notifyChanged.
     */
    public View getChartView() {
        if (chartView == null) {
            chartView = new MarketChartPanel(context);
        }

        if ((chartParams != null) && (chartParams.count > 0)) {
            chartView.setData(chartParams);
        }

        chartView.setBkColor(bkColor);
        chartView.setPriceRange(textSizeLarge, lineSpacing, textSizeSmall, textSizeMedium);
        chartView.setHandler(chartEventHandler);
        chartView.setScreenState(screenState);
        chartView.setStock(chartPaddingX, chartPaddingY);
        chartView.notifyChanged();

        return chartView;
    }
}
