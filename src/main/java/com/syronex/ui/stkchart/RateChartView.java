/*
 * Shows a stock rate chart screen for one selected stock. It stacks four rows: a toolbar with a
 * period spinner and a trend/pressure toggle, a swipeable title bar for moving between stocks in
 * the current selection list, one chart pane, and a bottom information pager. The constructor
 * registers with StockService, seeds a default stock, restores saved settings and loads the
 * selection list. The first non-zero measure, or the first refresh(), builds the children through
 * rebuildLayout(), which discards and recreates the chart panes on every mode or size change. The
 * current stock, the selection buffers and the mode fields are shared by every handler, and
 * release() saves them to preferences.
 */
package com.syronex.ui.stkchart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.DateRangeDialog;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.util.ArrayList;
import java.util.Arrays;

public class RateChartView extends LinearLayout {
    /**
     * Holds Integer.MIN_VALUE until the constructor registers dataHandler, and again after
     * release() unregisters it.
     */
    private int handlerId = Integer.MIN_VALUE;
    private Context context;
    // Main containers
    private PaneLayout rootLayout;       // Root layout: menu + chart
    /**
     * Emptied and filled again on every rebuild, so its children always match the current
     * trend/pressure mode.
     */
    private PaneLayout toolbarLayout;   // Menu: type selector + trend/pressure toggle
    // Top toolbar widgets
    private MenuDialogSpinner menuSpinner = null;
    private CheckableButton rateToggle = null;
    private FlingTitleBar titleBar = null;
    // Chart panes
    private StockChartView3 lineChart = null;   // Chart for rate type 0
    private StockChartView6 klineChart = null;  // Chart for rate types 1-3
    private StockChartView cdpChart = null;     // Support/pressure chart
    private StockChartView4 pager = null;       // Bottom information pane
    // Menu dialog components
    private Dialog menuDialog = null;
    private Window dialogWindow = null;
    private View.OnClickListener dismissListener = null;
    private QuestionDialogView menuDialogView = null;
    private SingleChoiceList listMenu = null;
    private CategoryPicker popup = null;
    private DateRangeDialog periodDialog = null;
    // Stock state
    private DisplayState stockSnapshot = null;
    // Theme colors and sizes
    private int bkColor = 0xFF000000;
    private float textSize = 16;
    private float tickSize = 16;
    private float axisSize = 16;
    private float menuTextSize = 16;
    // CDP layout parameters
    private float cdpParam1 = 16;
    private float cdpParam2 = 16;
    private float cdpParam3 = 16;
    private float cdpParam4 = 16;
    // Layout and data
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int themeStyle;
    /**
     * Grows only in steps of 1024 through settingBuff().
     */
    private int bufferCapacity = 1024;
    private boolean windowVisible = true;
    private boolean firstLoad = true;
    /**
     * True only when serviceId is 6 and the stock name info marks the stock as a spread. It hides
     * the sixth information menu entry and makes rebuildLayout move the Derivative page back to
     * Best 5.
     */
    private boolean futureSpread = false;
    // Category and stock selection
    private int marketId = -1;
    private int groupSeq = -1;
    private boolean conceptFlag = false;
    private String categoryId = "";
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    /**
     * Parallel arrays of the selection list: index i of both arrays names one stock. Only the
     * first count entries are meaningful, and the rest are zero-filled.
     */
    private int[] serviceIdBuf = null;
    private int[] stockSeqBuf = null;
    private int count = 0;
    // Chart modes
    private boolean tekRateFlag = true;      // Trend(true) vs Pressure(false)
    private int rateType = 1;                // 0=1日, 1=1週, 2=1月, 3=自訂
    /**
     * Keeps the rate type that was active before the custom period dialog opened, so a cancel can
     * restore it and an apply knows which pane is on screen.
     */
    private int pendingRateType = 1;
    /**
     * The CDP chart's mode and CDP switch are copied out before the pane is discarded and passed
     * into the next CDP chart, so they survive rebuilds and restarts.
     */
    private int chartMode = 1;
    /**
     * Codes 0 to 5 map to pager pages 0, 5, 6, 7, 8 and 9. The same mapping appears in both
     * directions at several places below and must be changed at all of them together.
     */
    private int dataType = 0;                // Selected page of the bottom pane
    private boolean cdpFlag = false;
    /**
     * Set only when the period dialog returns a start and an end that are both positive. They are
     * used only when rateType is 3.
     */
    private int startDate = 0;
    private int endDate = 0;
    // Fallback to the default stock
    private boolean retryPending = false;
    /**
     * When true, dataHandler ignores the category notifications that would otherwise reload the
     * selection list.
     */
    private boolean stockSelected = false;

    public RateChartView(Context context) {
        this(context, null);
    }

    public RateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(bkColor);
        // The returned id is the only way to unregister later, so release() must pass it to
        // RemoveHandler.
        handlerId = StockService.AddHandler(dataHandler);
        themeStyle = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");
        titleBar = new FlingTitleBar(context, null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onAlarmClick(FlingEvent e, int sid, int seq) {
                // Show the information category menu
                try {
                    // Any earlier menu dialog is dismissed first, so repeated taps never stack
                    // dialogs. Exceptions from dismiss are only printed.
                    if (menuDialog != null) {
                        menuDialog.dismiss();
                        menuDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialogWindow = null;
                dismissListener = null;
                menuDialogView = null;
                listMenu = null;

                // The dialog is shown before its content exists. The content view is attached to
                // its window at the end of this method.
                menuDialog = new Dialog(context, themeStyle);
                menuDialog.show();
                dialogWindow = menuDialog.getWindow();

                menuDialogView = new QuestionDialogView(context);
                menuDialogView.setMenuTitle("資訊類別");

                listMenu = new SingleChoiceList(context);
                ArrayList<String> labelList = new ArrayList<String>();
                labelList.add("最新報價");
                labelList.add("委買委賣");
                labelList.add("內盤外盤");
                labelList.add("最新成交明細");
                labelList.add("最佳五檔");
                // The sixth entry exists only for non-spread stocks of service 6, so list index 5
                // is valid only in that case.
                if ((serviceId == 6) && (futureSpread == false)) {
                    labelList.add("最佳衍生一檔");
                }
                // Converts the pager's current page back to a list index, so the list opens with
                // the shown page checked. For example, page 8 gives index 4. If there is no pager,
                // the last dataType is kept.
                if (pager != null) {
                    switch (pager.getPage()) {
                        case 5: // Buy/Sell
                            dataType = 1;
                            break;
                        case 6: // Inner/Outer
                            dataType = 2;
                            break;
                        case 7: // Tick Detail
                            dataType = 3;
                            break;
                        case 8: // Best 5
                            dataType = 4;
                            break;
                        case 9: // Derivative 1
                            dataType = 5;
                            break;
                        case 0: // Quote
                        default:
                            dataType = 0;
                            break;
                    }
                }
                listMenu.setData(labelList, dataType);
                // msg.what is the chosen row index. It is mapped to a page with the inverse of the
                // table above. Best 5 and Derivative switch through setPageWithRefresh with a
                // refresh flag, while the other pages only change page.
                listMenu.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dataType = msg.what;
                        switch (dataType) {
                            case 0: // Quote
                                if (pager != null) {
                                    pager.setPage(0);
                                }
                                break;
                            case 1: // Buy/Sell
                                if (pager != null) {
                                    pager.setPage(5);
                                }
                                break;
                            case 2: // Inner/Outer
                                if (pager != null) {
                                    pager.setPage(6);
                                }
                                break;
                            case 3: // Tick Detail
                                if (pager != null) {
                                    pager.setPage(7);
                                }
                                break;
                            case 4: // Best 5
                                if (pager != null) {
                                    pager.setPageWithRefresh(8, true);
                                }
                                break;
                            case 5: // Derivative 1
                                if (pager != null) {
                                    pager.setPageWithRefresh(9, true);
                                }
                                break;
                            default:
                                break;
                        }
                        try {
                            if (menuDialog != null) {
                                menuDialog.dismiss();
                                menuDialog = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        super.handleMessage(msg);
                    }
                });
                menuDialogView.setView(listMenu);
                menuDialogView.setPositiveBtnText("取消");
                dismissListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (menuDialog != null) {
                                menuDialog.dismiss();
                                menuDialog = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                menuDialogView.setPositiveBtnOnClickListener(dismissListener);
                menuDialogView.onBackPressed();
                dialogWindow.setContentView(menuDialogView);
            }

            @Override
            public void onStockChanged(FlingEvent e, int sid, int seq) {
                // Ignore no-op and broadcast stock change to all views
                if ((serviceId != sid) || (stockSeq != seq)) {
                    serviceId = sid;
                    stockSeq = seq;

                    // Recomputes the spread flag for the new stock in the same way as
                    // rebuildLayout, so the next information menu shows the right entries.
                    if (serviceId == 6) {
                        STOCK_NAME_INFO snInfo = new STOCK_NAME_INFO();
                        snInfo.ServiceID = (byte) serviceId;
                        snInfo.StockSeq = stockSeq;
                        RTStockNameInfo.GetStockNameInfo(snInfo);
                        if (snInfo.StockName.FutureSpread) {
                            futureSpread = true;
                        } else {
                            futureSpread = false;
                        }
                    } else {
                        futureSpread = false;
                    }

                    // Only the pane built for the current mode exists; the others are null. The
                    // new stock is therefore sent to that pane and to the pager only.
                    if (tekRateFlag) {
                        if (rateType == 0) {
                            if (lineChart != null) {
                                lineChart.setStock(serviceId, stockSeq);
                            }
                        } else {
                            if (klineChart != null) {
                                klineChart.setStock(serviceId, stockSeq);
                            }
                        }
                    } else if (cdpChart != null) {
                        cdpChart.setStock(serviceId, stockSeq);
                    }
                    if (pager != null) {
                        pager.setStock(serviceId, stockSeq);
                    }
                }
            }
        });

        // Menu: 1日, 1週, 1月, 自訂
        String[] menuTexts = {" 1日", " 1週", " 1月", "自訂"};
        menuSpinner = new MenuDialogSpinner(context);
        menuSpinner.setGravity(Gravity.CENTER_VERTICAL);
        menuSpinner.setSpinnerType(3);
        menuSpinner.setSpinnerShowAllText(true);
        menuSpinner.setSpinnerTextSize((int) menuTextSize);
        menuSpinner.setSpinnerLineWidth(25);
        menuSpinner.setMenuTextSize((int) menuTextSize);
        menuSpinner.setMenuLabels(0, menuTexts);
        // msg.what is the chosen menu index. Moving to or from type 0 needs a rebuild, because the
        // day view uses StockChartView3 and the other periods share StockChartView6. Moving
        // between 1 and 2 only changes the kline's data type in place. Choosing the type already
        // active does nothing.
        menuSpinner.setMenuCallBackHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: // 1日
                        if (rateType != 0) {
                            rateType = 0;
                            menuSpinner.setMenuSelected(rateType);
                            rebuildLayout();
                        }
                        break;
                    // Example: going from type 2 to type 1 sets data type 0 and refreshes the
                    // existing kline chart. Going from type 0 to type 1 rebuilds instead, because
                    // no kline chart exists yet.
                    case 1: // 1週
                        if (rateType == 0) {
                            rateType = 1;
                            menuSpinner.setMenuSelected(rateType);
                            rebuildLayout();
                        } else if (rateType != 1) {
                            rateType = 1;
                            menuSpinner.setMenuSelected(rateType);
                            if (klineChart != null) {
                                klineChart.setDataType(0);
                                klineChart.refresh();
                            }
                        }
                        break;
                    case 2: // 1月
                        if (rateType == 0) {
                            rateType = 2;
                            menuSpinner.setMenuSelected(rateType);
                            rebuildLayout();
                        } else if (rateType != 2) {
                            rateType = 2;
                            menuSpinner.setMenuSelected(rateType);
                            if (klineChart != null) {
                                klineChart.setDataType(1);
                                klineChart.refresh();
                            }
                        }
                        break;
                    case 3: // 自訂
                        // Show custom date range dialog; the result arrives at refreshHandler
                        pendingRateType = rateType;
                        rateType = 3;
                        periodDialog.setServiceAndStock(serviceId, stockSeq);
                        periodDialog.show();
                        break;
                }
                super.handleMessage(msg);
            }
        });
        menuSpinner.setMenuSelected(rateType);

        // Toggle: Trend (走勢) <-> Pressure (撐壓)
        rateToggle = new CheckableButton(context);
        rateToggle.setTextColor(0xFF000000);
        rateToggle.setTextSize(menuTextSize);
        // The cdp settings and the current page are captured before rebuildLayout releases the
        // panes; otherwise they would be lost in the switch.
        rateToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tekRateFlag = !tekRateFlag;

                if (cdpChart != null) {
                    chartMode = cdpChart.getMode();
                    cdpFlag = cdpChart.getCDP();
                }
                // Remember selected dataType from pager before rebuilding
                if (pager != null) {
                    switch (pager.getPage()) {
                        case 5: // Buy/Sell
                            dataType = 1;
                            break;
                        case 6: // Inner/Outer
                            dataType = 2;
                            break;
                        case 7: // Tick Detail
                            dataType = 3;
                            break;
                        case 8: // Best 5
                            dataType = 4;
                            break;
                        case 9: // Derivative 1
                            dataType = 5;
                            break;
                        case 0: // Quote
                        default:
                            dataType = 0;
                            break;
                    }
                }
                rebuildLayout();
            }
        });
        // Sets only the initial label. restoreSettings may change tekRateFlag afterwards, but
        // rebuildLayout sets the label again to match the mode.
        if (tekRateFlag) {
            rateToggle.setText("走勢");
        } else {
            rateToggle.setText("撐壓");
        }

        // Date range dialog and apply-range handler
        periodDialog = new DateRangeDialog(context);
        // The dialog reports apply and cancel to refreshHandler, which updates the date range or
        // restores the previous rate type.
        periodDialog.setResultHandler(refreshHandler);

        // Root container and main menu
        rootLayout = new PaneLayout(context);
        addView(rootLayout);

        toolbarLayout = new PaneLayout(context);
        toolbarLayout.setBackgroundColor(0xFF424242);

        // Seeds a one-entry selection (service 1, stock 97) and looks up its market and group.
        // This gives loadData a valid stock and category even when nothing is restored.
        serviceIdBuf = new int[bufferCapacity];
        stockSeqBuf = new int[bufferCapacity];
        serviceId = 1;
        stockSeq = 97;
        count = 1;
        STOCK_GROUP_INFO snInfo = new STOCK_GROUP_INFO();
        snInfo.ServiceID = (byte) serviceId;
        snInfo.StkSeq = stockSeq;
        RTStockNameInfo.GetGroupSeqInfoByStkSeq(snInfo);
        marketId = snInfo.MarketID;
        groupSeq = snInfo.GroupSeq;
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
        this.serviceIdBuf[0] = serviceId;
        this.stockSeqBuf[0] = stockSeq;
        // getWidth is still 0 here because the view has not been laid out. The real size arrives
        // in onMeasure.
        viewWidth = this.getWidth();
        // Settings are restored before loadData, so the selection is fetched for the saved
        // category and stock rather than the seeded default.
        restoreSettings();
        loadData(false);
    }

    // Builds the layout on the first call, otherwise redraws
    public void refresh() {
        if (firstLoad == true) {
            // The title bar needs a stock list before the first layout. The snapshot is built only
            // once here; later changes come through applySnapshot.
            if (stockSnapshot == null) {
                updateSnapshot();
            }
            rebuildLayout();
            // firstLoad is cleared even when rebuildLayout returned early for lack of a size. In
            // that case the children are built by onMeasure instead.
            firstLoad = false;
        } else {
            // Just redraw
            invalidate();
        }
    }

    /**
     * Does nothing until the view has been measured. For the kline it maps rate types 1, 2 and 3
     * to data types 0, 1 and 2, and type 3 also passes the stored date range.
     */
    public void refreshData() {
        // Only trigger data loading for the visible chart
        if ((viewWidth != 0) && (viewHeight != 0)) {
            if (tekRateFlag) {
                if (rateType == 0) {
                    if (lineChart != null) {
                        lineChart.setStock(serviceId, stockSeq);
                    }
                } else {
                    int tmpType = 0;
                    switch (rateType) {
                        case 1: // 1週
                            tmpType = 0;
                            break;
                        case 2: // 1月
                            tmpType = 1;
                            break;
                        case 3: // 自訂
                            tmpType = 2;
                            break;
                        default:
                            break;
                    }
                    if (klineChart != null) {
                        if (rateType != 3) {
                            klineChart.setDataType(tmpType);
                        } else {
                            klineChart.setDataRange(tmpType, startDate, endDate);
                        }
                        klineChart.setStock(serviceId, stockSeq);
                    }
                }
            } else {
                if (cdpChart != null) {
                    cdpChart.setStock(serviceId, stockSeq);
                }
            }
            if (pager != null) {
                pager.setStock(serviceId, stockSeq);
            }
        }
    }

    /**
     * Sends the current stock to the live pane and the pager. Unlike refreshData, it does not
     * check the view size or apply the data type again.
     */
    private void reloadData() {
        if (tekRateFlag) {
            if (rateType == 0) {
                if (lineChart != null) {
                    lineChart.setStock(serviceId, stockSeq);
                }
            } else {
                if (klineChart != null) {
                    klineChart.setStock(serviceId, stockSeq);
                }
            }
        } else {
            if (cdpChart != null) {
                cdpChart.setStock(serviceId, stockSeq);
            }
        }
        if (pager != null) {
            pager.setStock(serviceId, stockSeq);
        }
    }

    /**
     * The do-while always adds at least 1024 and then keeps adding until the capacity reaches
     * size. For example, capacity 1024 and size 2500 give 2048, then 3072. The old contents are
     * dropped, so the caller must refill the buffers.
     */
    private void settingBuff(int size) {
        do {
            bufferCapacity += 1024;
        } while (bufferCapacity < size);
        serviceIdBuf = null;
        stockSeqBuf = null;
        serviceIdBuf = new int[bufferCapacity];
        stockSeqBuf = new int[bufferCapacity];
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
    }

    public void setStkSel(boolean flag) {
        stockSelected = flag;
    }

    /**
     * The int category is stored as groupSeq and the concept id string as categoryId. Nothing is
     * reloaded here; the new category takes effect on the next loadData.
     */
    public void setCategory(int marketId, int categoryId, boolean conceptFlag, String conceptId) {
        this.marketId = marketId;
        this.groupSeq = categoryId;
        this.conceptFlag = conceptFlag;
        this.categoryId = conceptId;
    }

    public void onStockChanged(int serviceId, int stockSeq) {
    }

    public void setHandler(Handler h) {
    }

    public void setScreenState(int state) {
    }

    /**
     * Reuses the DisplayState through reset() where it exists. It copies only the first count
     * buffer entries into new arrays, then hands the result to the title bar so swiping follows
     * the current list.
     */
    private void updateSnapshot() {
        if (stockSnapshot == null) {
            stockSnapshot = new DisplayState();
        } else {
            stockSnapshot.reset();
        }
        stockSnapshot.serviceId = serviceId;
        stockSnapshot.stockSeq = stockSeq;
        stockSnapshot.count = count;
        stockSnapshot.serviceIds = new int[count];
        stockSnapshot.stockSeqs = new int[count];
        for (int i = 0; i < count; i++) {
            stockSnapshot.serviceIds[i] = serviceIdBuf[i];
            stockSnapshot.stockSeqs[i] = stockSeqBuf[i];
        }
        titleBar.loadSelectList(stockSnapshot, true);
    }

    /**
     * Concept mode loads by industry id. An empty result schedules retryHandler after 3000 ms, and
     * a queued retry is always cancelled first, so at most one is pending. In group mode an empty
     * result leaves the current state unchanged. With forceRefresh, panes reload only when the new
     * list is non-empty.
     */
    public void loadData(boolean forceRefresh) {
        DisplayState ss;
        if (conceptFlag == false) {
            // Load by group/category
            ss = StockSelectionLoader.loadSelection((short) 1,
                    serviceId, stockSeq, marketId, groupSeq);
            if (ss.count > 0) {
                applySnapshot(ss);
            }
        } else {
            // Load by concept/industry
            if (retryPending == true) {
                retryHandler.removeMessages(0);
                retryPending = false;
            }
            ss = StockSelectionLoader.loadIndustrySelection(serviceId, stockSeq, categoryId);
            if (ss.count > 0) {
                applySnapshot(ss);
            } else {
                retryHandler.sendEmptyMessageDelayed(0, 3000);
                retryPending = true;
            }
        }
        if (forceRefresh == true) {
            if (ss.count > 0) {
                reloadData();
            }
        }
    }

    // Apply selection snapshot to the stock buffers and title bar
    public void applySnapshot(DisplayState ss) {
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
        serviceId = ss.serviceId;
        stockSeq = ss.stockSeq;
        count = ss.count;
        // The old arrays are zeroed first. If the new list is larger, they are replaced by bigger
        // zeroed arrays before copying; otherwise the copy would overrun them.
        if (count > bufferCapacity) {
            settingBuff(count);
        }
        for (int i = 0; i < count; i++) {
            serviceIdBuf[i] = ss.serviceIds[i];
            stockSeqBuf[i] = ss.stockSeqs[i];
        }
        updateSnapshot();
    }

    /**
     * Only this container changes at once. Panes receive the color when rebuildLayout creates
     * them.
     */
    public void setBkColor(int color) {
        if (bkColor != color) {
            bkColor = color;
            setBackgroundColor(bkColor);
        }
    }

    /**
     * The fourth size becomes menuTextSize, which also sets the toolbar height and widths in
     * rebuildLayout. The spinner updates now; the panes change only on the next rebuild.
     */
    public void setTextSizes(float textSize, float tickSize, float axisSize, float axisLabelSize) {
        this.textSize = textSize;
        this.tickSize = tickSize;
        this.axisSize = axisSize;
        this.menuTextSize = axisLabelSize;
        menuSpinner.setSpinnerTextSize((int) menuTextSize);
        menuSpinner.setMenuTextSize((int) menuTextSize);
    }

    /**
     * Stored only; the CDP chart receives them through layoutViews on the next rebuild.
     */
    public void setCdpParams(float c1, float c2, float c3, float c4) {
        cdpParam1 = c1;
        cdpParam2 = c2;
        cdpParam3 = c3;
        cdpParam4 = c4;
    }

    // Rebuild all children for the current size and mode
    private void rebuildLayout() {
        if (rootLayout == null) {
            return;
        }
        // Before the first measure the size is zero and no geometry can be computed. onMeasure
        // calls back here once a real size is known.
        if ((viewWidth == 0) || (viewHeight == 0)) {
            return;
        }

        // Example with menuTextSize 16 and textSize 16: menuHeight is 24, spinnerWidth 64,
        // buttonWidth 48, and rowHeight is (19*5+4)+12 = 111. chartHeight is then viewHeight minus
        // 24, the title bar height, 111 and 7.
        int menuHeight = (int) (menuTextSize * 3 / 2.0f);
        int centerTitleHeight = FlingTitleBar.getBarHeight(context);
        int spinnerWidth = (int) (menuTextSize * 4); // spinner width
        int buttonWidth = (int) (menuTextSize * 3);  // toggle width
        int rowHeight = (int) ((textSize + 3) * 5 + 4) + 12;
        int chartHeight = viewHeight - menuHeight - centerTitleHeight - rowHeight - 7;
        int contentWidth = viewWidth - 2;

        // The title bar, spinner and toggle are reused across rebuilds, but every chart pane is
        // released and created again for the new mode and size.
        rootLayout.removeAllViews();
        toolbarLayout.removeAllViews();

        releasePanes();

        if (this.serviceId == 6) {
            STOCK_NAME_INFO snInfo = new STOCK_NAME_INFO();
            snInfo.ServiceID = (byte) this.serviceId;
            snInfo.StockSeq = this.stockSeq;
            RTStockNameInfo.GetStockNameInfo(snInfo);
            if (snInfo.StockName.FutureSpread) {
                futureSpread = true;
            } else {
                futureSpread = false;
            }
        } else {
            futureSpread = false;
        }

        // Trend mode shows both the spinner and the toggle. Pressure mode below shows only the
        // toggle, since the period choice has no effect on the CDP chart.
        if (tekRateFlag) {
            // Spinner on left
            menuSpinner.setSpinnerFixedSize(spinnerWidth, menuHeight);
            menuSpinner.setMenuWidth(spinnerWidth);
            menuSpinner.setMenuSelected(rateType);
            RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(spinnerWidth, menuHeight);
            plp.topMargin = 1;
            plp.leftMargin = 1;
            toolbarLayout.addView(menuSpinner, plp);
            // Toggle on right (Trend)
            rateToggle.setText("走勢");
            RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(buttonWidth, menuHeight);
            blp.topMargin = 1;
            // Right-aligns the toggle with a 1 px margin. For example, a width of 480 and
            // buttonWidth 48 give a leftMargin of 431.
            blp.leftMargin = viewWidth - buttonWidth - 1;
            toolbarLayout.addView(rateToggle, blp);

            // Build selected chart pane
            if (rateType == 0) {
                lineChart = new StockChartView3(context);
                lineChart.setBkColor(bkColor);
                lineChart.setHandler(this.viewHandler);
                lineChart.setTextSizes(textSize, tickSize, axisSize, menuTextSize);
                lineChart.setPadding(5, 5, 5, 5);
                lineChart.setStock(this.serviceId, this.stockSeq);
            } else {
                int tmpType = 0;
                switch (rateType) {
                    case 1: // 1週
                        tmpType = 0;
                        break;
                    case 2: // 1月
                        tmpType = 1;
                        break;
                    case 3: // 自訂
                        tmpType = 2;
                        break;
                    default:
                        break;
                }
                klineChart = new StockChartView6(context);
                klineChart.setBkColor(bkColor);
                klineChart.setHandler(this.viewHandler);
                klineChart.setScale(textSize, tickSize, axisSize, menuTextSize);
                if (rateType != 3) {
                    klineChart.setDataType(tmpType);
                } else {
                    klineChart.setDataRange(tmpType, startDate, endDate);
                }
                klineChart.setPadding(5, 5, 5, 5);
                klineChart.setStock(this.serviceId, this.stockSeq);
            }
        } else {
            // Toggle (Pressure) and CDP chart
            rateToggle.setText("撐壓");
            RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(buttonWidth, menuHeight);
            blp.topMargin = 1;
            blp.leftMargin = viewWidth - buttonWidth - 1;
            toolbarLayout.addView(rateToggle, blp);
            cdpChart = new StockChartView(context);
            cdpChart.setBkColor(bkColor);
            cdpChart.setHandler(this.viewHandler);
            cdpChart.layoutViews(cdpParam1, cdpParam2, cdpParam3, cdpParam4);
            cdpChart.setMode(chartMode);
            cdpChart.setShowTitle(true);
            cdpChart.setShowTekPrice(true);
            cdpChart.setDataType(0);
            cdpChart.setCDP(cdpFlag);
            cdpChart.setPadding(2, 2, 2, 2);
            cdpChart.setStock(this.serviceId, this.stockSeq);
        }

        // Bottom indicator pane
        pager = new StockChartView4(context);
        pager.setBkColor(bkColor);
        pager.setHandler(this.viewHandler);
        pager.setScales(textSize, tickSize, axisSize, menuTextSize);
        pager.setMarket(true);
        // The Derivative page exists only for non-spread service 6 stocks. In every other case a
        // saved dataType of 5 falls back to Best 5.
        if (dataType == 5) {
            if (serviceId == 6) {
                if (futureSpread == true) {
                    dataType = 4;
                }
            } else {
                dataType = 4;
            }
        }
        int page = 0;
        switch (dataType) {
            case 0: // Quote
                page = 0;
                break;
            case 1: // Buy/Sell
                page = 5;
                break;
            case 2: // Inner/Outer
                page = 6;
                break;
            case 3: // Tick Detail
                page = 7;
                break;
            case 4: // Best 5
                page = 8;
                break;
            case 5: // Derivative 1
                page = 9;
                break;
            default:
                break;
        }
        pager.setPage(page);
        pager.setDataType(0);
        pager.setPadding(5, 5, 5, 5);
        pager.setStock(this.serviceId, this.stockSeq);

        // The rows are stacked with 1 px gaps. The pager top works out to viewHeight minus
        // rowHeight minus 2, so all four rows end 2 px above the bottom.
        RelativeLayout.LayoutParams toolbarLayoutParams = new RelativeLayout.LayoutParams(contentWidth, menuHeight);
        toolbarLayoutParams.leftMargin = 1;
        toolbarLayoutParams.topMargin = 1;
        rootLayout.addView(toolbarLayout, toolbarLayoutParams);

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(contentWidth, centerTitleHeight);
        titleBarParams.leftMargin = 1;
        titleBarParams.topMargin = menuHeight + 2;
        rootLayout.addView(titleBar, titleBarParams);

        RelativeLayout.LayoutParams chartLayoutParams = new RelativeLayout.LayoutParams(contentWidth, chartHeight);
        chartLayoutParams.leftMargin = 1;
        chartLayoutParams.topMargin = menuHeight + centerTitleHeight + 3;
        if (tekRateFlag) {
            if (rateType == 0) {
                rootLayout.addView(lineChart, chartLayoutParams);
            } else {
                rootLayout.addView(klineChart, chartLayoutParams);
            }
        } else {
            rootLayout.addView(cdpChart, chartLayoutParams);
        }
        // The pager is given the reserved row height.
        RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(contentWidth, rowHeight);
        pagerLayoutParams.leftMargin = 1;
        pagerLayoutParams.topMargin = menuHeight + centerTitleHeight + chartHeight + 5;
        rootLayout.addView(pager, pagerLayoutParams);
        invalidate();
    }

    public int getServiceID() {
        return serviceId;
    }

    public int getStockSeq() {
        return stockSeq;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live buffer itself. Only the first getCount() entries are meaningful, and the
     * array becomes null after release().
     */
    public int[] getServiceIDBuf() {
        return serviceIdBuf;
    }

    public int[] getStockSeqBuf() {
        return stockSeqBuf;
    }

    /**
     * Every mode and selection field goes to the stktekrate preferences, and the Data key marks
     * that a save took place. The result of commit is not checked, so the method returns true in
     * every case.
     */
    public boolean saveSettings() {
        SharedPreferences.Editor settingEditor = context.getSharedPreferences("stktekrate", 0).edit();
        settingEditor.putBoolean("Data", true);
        settingEditor.putInt("Market", marketId);
        settingEditor.putInt("Category", groupSeq);
        settingEditor.putBoolean("ConceptFlag", conceptFlag);
        settingEditor.putString("CategoryID", categoryId);
        settingEditor.putInt("ServiceID", serviceId);
        settingEditor.putInt("StockSeq", stockSeq);
        settingEditor.putBoolean("TekRateFlag", tekRateFlag);
        settingEditor.putInt("RateType", rateType);
        settingEditor.putInt("Mode", chartMode);
        settingEditor.putInt("DataType", dataType);
        settingEditor.putBoolean("CDPFlag", cdpFlag);
        settingEditor.putInt("StartDate", startDate);
        settingEditor.putInt("EndDate", endDate);
        settingEditor.commit();
        return true;
    }

    /**
     * Fields change only when a save exists; otherwise the constructor's defaults stay. Note that
     * the default for a missing RateType here is 0, while the field starts at 1.
     */
    public boolean restoreSettings() {
        SharedPreferences restoreSetting = context.getSharedPreferences("stktekrate", 0);
        boolean restoreFlag = restoreSetting.contains("Data");
        if (restoreFlag == true) {
            marketId = restoreSetting.getInt("Market", -1);
            groupSeq = restoreSetting.getInt("Category", -1);
            conceptFlag = restoreSetting.getBoolean("ConceptFlag", false);
            categoryId = restoreSetting.getString("CategoryID", "");
            serviceId = restoreSetting.getInt("ServiceID", Integer.MIN_VALUE);
            stockSeq = restoreSetting.getInt("StockSeq", Integer.MIN_VALUE);
            tekRateFlag = restoreSetting.getBoolean("TekRateFlag", true);
            rateType = restoreSetting.getInt("RateType", 0);
            chartMode = restoreSetting.getInt("Mode", 1);
            dataType = restoreSetting.getInt("DataType", 0);
            cdpFlag = restoreSetting.getBoolean("CDPFlag", false);
            startDate = restoreSetting.getInt("StartDate", 0);
            endDate = restoreSetting.getInt("EndDate", 0);
        }
        return restoreFlag;
    }

    /**
     * Passed to every pane as its handler. It only forwards to the base implementation.
     */
    public Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Acts only on what 1001, where arg1 packs a service id and a message id. Messages 1093 and
     * 1094 of service 27 reload the group selection unless a stock was picked explicitly or
     * concept mode is on. The null check skips the reload after release().
     */
    public Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int messageId = 0;
            if (msg.what == 1001) {
                int id = StockMessage.GetServiceID(msg.arg1);
                messageId = StockMessage.GetMessageID(msg.arg1);
                switch (id) {
                    case 27:
                        switch (messageId) {
                            case 1093:
                                if ((stockSelected == false) && (conceptFlag == false)) {
                                    if ((serviceIdBuf == null) || (stockSeqBuf == null)) {
                                        break;
                                    }
                                    loadData(true);
                                }
                                break;
                            case 1094:
                                if ((stockSelected == false) && (conceptFlag == false)) {
                                    if ((serviceIdBuf == null) || (stockSeqBuf == null)) {
                                        break;
                                    }
                                    loadData(true);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    // Handle refresh result from custom period dialog
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    if (rateType != pendingRateType) {
                        rateType = pendingRateType;
                        menuSpinner.setMenuSelected(rateType);
                    }
                    break;
                }
                case 1: {
                    int tmpStartDate = periodDialog.getStartDate();
                    int tmpEndDate = periodDialog.getEndDate();
                    // A zero or negative date leaves the old range and the current pane unchanged.
                    if ((tmpStartDate > 0) && (tmpEndDate > 0)) {
                        int tmpType = 0;
                        switch (rateType) {
                            case 1: // 1週
                                tmpType = 0;
                                break;
                            case 2: // 1月
                                tmpType = 1;
                                break;
                            case 3: // 自訂
                                tmpType = 2;
                                break;
                            default:
                                tmpType = 0;
                                break;
                        }
                        startDate = tmpStartDate;
                        endDate = tmpEndDate;
                        // When the day view was on screen there is no kline chart yet.
                        // rebuildLayout then creates one, and since rateType is now 3 it uses the
                        // stored range.
                        if (pendingRateType == 0) {
                            // Line chart was shown: need to rebuild to switch pane
                            rebuildLayout();
                        } else {
                            // Update k-line data range and refresh
                            klineChart.setDataRange(tmpType, tmpStartDate, tmpEndDate);
                            klineChart.refresh();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Falls back to the default stock when the concept selection stays empty
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            serviceId = 1;
            stockSeq = 97;
            count = 1;
            STOCK_GROUP_INFO snInfo = new STOCK_GROUP_INFO();
            snInfo.ServiceID = (byte) serviceId;
            snInfo.StkSeq = stockSeq;
            RTStockNameInfo.GetGroupSeqInfoByStkSeq(snInfo);
            marketId = snInfo.MarketID;
            groupSeq = snInfo.GroupSeq;
            // Clearing the concept flag sends loadData down the group path, which loads the
            // default stock's group looked up above.
            conceptFlag = false;
            categoryId = "";
            loadData(true);
            super.handleMessage(msg);
        }
    };

    // Plain container for the panes
    private class PaneLayout extends RelativeLayout {
        public PaneLayout(Context context) {
            super(context);
        }
    }

    /**
     * The unregister and the retry cancel come first, so no callback reaches a half-released view.
     * The CDP state and the current page are read back before saveSettings, so the saved values
     * match what was on screen. Setting the buffers to null makes dataHandler skip later reloads.
     */
    public void release() {
        StockService.RemoveHandler(handlerId);
        handlerId = Integer.MIN_VALUE;
        retryHandler.removeMessages(0);
        retryPending = false;
        titleBar.release();
        if (cdpChart != null) {
            chartMode = cdpChart.getMode();
            cdpFlag = cdpChart.getCDP();
        }
        if (pager != null) {
            switch (pager.getPage()) {
                case 5: // Buy/Sell
                    dataType = 1;
                    break;
                case 6: // Inner/Outer
                    dataType = 2;
                    break;
                case 7: // Tick Detail
                    dataType = 3;
                    break;
                case 8: // Best 5
                    dataType = 4;
                    break;
                case 9: // Derivative 1
                    dataType = 5;
                    break;
                case 0: // Quote
                default:
                    dataType = 0;
                    break;
            }
        }
        saveSettings();

        releasePanes();
        this.removeAllViews();
        rootLayout = null;
        serviceIdBuf = null;
        stockSeqBuf = null;
        try {
            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialogWindow = null;
        dismissListener = null;
        menuDialogView = null;
        listMenu = null;
        popup = null;
    }

    /**
     * Each pane type has its own teardown call, made before the reference is cleared so that
     * rebuildLayout can create fresh panes.
     */
    private void releasePanes() {
        if (lineChart != null) {
            lineChart.stopUpdates();
            lineChart = null;
        }
        if (klineChart != null) {
            klineChart.release();
            klineChart = null;
        }
        if (cdpChart != null) {
            cdpChart.detachViews();
            cdpChart = null;
        }
        if (pager != null) {
            pager.refresh2();
            pager = null;
        }
    }

    /**
     * Returns at once while windowVisible is true. Otherwise it calls the resume or resubscribe
     * method of each pane that exists.
     */
    public void pauseViews() {
        if (windowVisible == true) {
            return;
        }
        if (lineChart != null) {
            lineChart.resumeUpdates();
        }
        if (klineChart != null) {
            klineChart.resume();
        }
        if (cdpChart != null) {
            cdpChart.resumeData();
        }
        if (pager != null) {
            pager.resubscribe();
        }
    }

    /**
     * Returns at once while windowVisible is false. Otherwise it calls the suspend or pause method
     * of each pane that exists.
     */
    public void resumeViews() {
        if (windowVisible == false) {
            return;
        }
        if (lineChart != null) {
            lineChart.suspendUpdates();
        }
        if (klineChart != null) {
            klineChart.pause();
        }
        if (cdpChart != null) {
            cdpChart.pauseData();
        }
        if (pager != null) {
            pager.suspend();
        }
    }

    /**
     * Rebuilds only when the measured size differs from the stored one, so repeated measure passes
     * with the same size keep the panes. The first non-zero size builds them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);
        if ((viewWidth != myWidth) || (viewHeight != myHeight)) {
            viewWidth = myWidth;
            viewHeight = myHeight;
            rebuildLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Any state other than VISIBLE counts as hidden. This flag is the guard checked by
        // pauseViews and resumeViews.
        if (visibility == View.VISIBLE) {
            windowVisible = true;
        } else {
            windowVisible = false;
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
