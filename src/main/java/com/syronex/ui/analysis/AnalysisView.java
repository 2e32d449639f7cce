/*
 * Builds a vertical screen with a fling title bar for choosing a stock, a container holding a tab
 * bar and a two-combo bar, and a content area showing a StockAnalysisView in modes 0 and 1 or a
 * StockFieldListView in modes 2 and 3. The constructor sets the starting market, restores the last
 * mode and per-mode combo positions from a small binary file, then fills the combo labels and
 * builds the mode's views through setComboList1 and setMode. A tab change rebuilds the combo bar
 * and content view, while a combo change updates the current view in place and records the
 * position in selections. onSwipeReset writes those positions back before tearing everything down,
 * and the file helpers share one static RandomAccessFile handle that they open and close around
 * each operation.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SUB_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class AnalysisView extends SwipeLayout {
    private Context context = null;
    private FlingTitleBar titleBar = null;
    private DualComboBar combo2Panel = null;

    /**
     * Size and spacing values passed to the content views and used for the combo row heights;
     * setSizes replaces all of them together.
     */
    private int cellSize = 20;
    private int cellPadding = 20;
    private int cellMargin = 20;
    private int cellGap = 20;
    private float cellScale = 1.0f;
    /**
     * Index into stkIdList that picks the current market, 0 or 1; initStockInfo sets it from the
     * stock's market and the title bar listener sets it from the chosen stock ID.
     */
    private byte marketIndex = 0;
    private boolean isPriceMode = false;

    /**
     * Modes 0 and 1 show a chart built from fixed label tables; modes 2 and 3, written as literals
     * below, show a field list driven by service names from ZentcDataAPI.
     */
    private final int modeNone = 0;
    private final int modeDefault = 1;
    private Handler parentHandler;
    /**
     * Current mode, 0 to 3 in every switch here. loadFromFile restores it, and it is the row index
     * into selections and into the AnalysisLabels tables.
     */
    private int mode2;
    /**
     * Texts of the first and second combo; in modes 2 and 3 they run parallel, index for index, to
     * primaryItems and secondaryItems.
     */
    private String[] primaryLabels = null;
    private String[] secondaryLabels = null;

    private DisplayState stockKey = null;
    /**
     * Two-entry tables indexed by marketIndex; getStkId reads stkIdList. initStockInfo fills both
     * with fixed values and onSwipeReset nulls them.
     */
    private int[] stkIdBase = null;
    private int[] stkIdList = null;
    /**
     * One row per mode holding the chosen position of the first and second combo. The rows are
     * persisted in the data file, so a tab switch brings back that mode's last choice.
     */
    private int[][] selections = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};

    private AlertDialog2 optionMenu = null;
    /**
     * Lets the first setMode call build the views even though the requested mode equals the mode2
     * value just restored from the file.
     */
    private boolean firstLoad = true;
    private String analysisFilePath;

    private LinearLayout comboContainer;
    private LinearLayout.LayoutParams comboContainerParams;

    private TabBar combo1View = null;
    private LinearLayout.LayoutParams combo1Params;

    private LinearLayout.LayoutParams combo2Params;
    private RelativeLayout chartContainer;

    /**
     * Only one of these two content views is alive at a time, matching mode2; releaseMode and
     * setMode swap them.
     */
    private StockAnalysisView chartView = null;
    private StockFieldListView detailView = null;
    /**
     * For modes 2 and 3, the code and label of each combo entry. The code, not the position, is
     * what goes to the service API and the detail view.
     */
    private List<ComboItem> primaryItems = null;
    private List<ComboItem> secondaryItems = null;

    /**
     * Result handler given to the option dialog; message 2001 refreshes the title bar and all
     * other messages are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    if (titleBar != null) {
                        titleBar.refresh();
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Setup order matters: the stock and market come first, then the saved state, then the views
     * that read both.
     */
    public AnalysisView(Context context, boolean isPrice, Handler handler, DisplayState stockKey) {
        super(context);

        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        parentHandler = handler;
        isPriceMode = isPrice;
        this.stockKey = stockKey;
        // After this call stockKey is never null and marketIndex is set, so the title bar and the
        // content views can use them.
        initStockInfo();

        // The directory is created first because opening a RandomAccessFile in "rw" mode creates a
        // missing file but not missing parent directories.
        analysisFilePath = "data/data/" + this.context.getPackageName() + "/files/Analysis/";
        File directory = new File(analysisFilePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        analysisFilePath += "Analysis.dat";
        // initFile recreates the file when its version is not 2. loadFromFile then restores mode2
        // and selections before any combo or content view is built.
        initFile(analysisFilePath, 2);
        loadFromFile();

        titleBar = new FlingTitleBar(this.context, null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent event, int index, int stockId) {
                // Stock ID 5 selects market slot 0 and every other ID selects slot 1. That changes
                // what getStkId returns, and refreshMarket then pushes the new ID to the current
                // content view.
                if (stockId == 5) {
                    marketIndex = 0;
                } else {
                    marketIndex = 1;
                }

                AnalysisView.this.onSelectionChanged(index, stockId);
                refreshMarket();
            }

            @Override
            public void onAlarmClick(FlingEvent event, int index, int stockId) {
            }
        });
        if (this.stockKey != null)
            titleBar.loadSelectList(this.stockKey, false);
        addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FlingTitleBar.getBarHeight(this.context)));

        comboContainer = new LinearLayout(this.context);
        comboContainer.setOrientation(LinearLayout.VERTICAL);
        comboContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(comboContainer, comboContainerParams);

        // The lists must exist before setComboList1, which clears and refills them in modes 2 and
        // 3.
        if (primaryItems == null) {
            primaryItems = new ArrayList<ComboItem>();
        }
        if (secondaryItems == null) {
            secondaryItems = new ArrayList<ComboItem>();
        }

        if (combo1View == null) {
            // The tab bar starts on the restored mode. On a tab change the labels are loaded
            // before setMode, because setMode hands the current label arrays to the new combo bar
            // and content view.
            combo1View = new TabBar(this.context, mode2, 0, cellSize) {
                @Override
                protected void onTabSelected(int position) {
                    setComboList1(position);
                    setMode(position);
                }
            };
            combo1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            comboContainer.addView(combo1View, combo1Params);
        }

        chartContainer = new RelativeLayout(this.context);
        // This view is the touch listener for the container and for each content view added later.
        chartContainer.setOnTouchListener(this);
        addView(chartContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Builds the labels and views for the restored mode; firstLoad lets setMode go ahead even
        // though mode equals mode2.
        setComboList1(mode2);
        setMode(mode2);
    }

    /**
     * Fills primaryLabels for a mode and then the second combo through setComboList2. Modes 0 and
     * 1 take a fixed table and leave primaryItems untouched. Modes 2 and 3 query service names
     * under consult ID 6 or 7. For example, an nCount of 3 gives three labels and three items
     * whose codes are the returned nServiceID values. A mode outside 0 to 3 matches no case and
     * keeps the previous labels.
     */
    private void setComboList1(int mode) {
        switch (mode) {
            case modeNone:
            case modeDefault:
                primaryLabels = AnalysisLabels.signalLabels[mode];
                break;
            case 2:
            case 3:
                ZENTC_SERVICE_NAME_INFO msg = new ZENTC_SERVICE_NAME_INFO();
                if (mode == 2) {
                    msg.nConsultID = 6;
                } else {
                    msg.nConsultID = 7;
                }
                ZentcDataAPI.GetServiceName(msg);
                primaryItems.clear();
                if (msg.nCount > 0) {
                    primaryLabels = null;
                    primaryLabels = new String[msg.nCount];
                    for (int i = 0; i < msg.nCount; ++i) {
                        ComboItem item = new ComboItem();
                        item.code = msg.serviceData[i].nServiceID;
                        item.label = msg.serviceData[i].sServiceName;
                        primaryLabels[i] = msg.serviceData[i].sServiceName;
                        primaryItems.add(item);
                    }
                } else {
                    primaryLabels = AnalysisLabels.signalLabels[mode];
                    for (int i = 0; i < AnalysisLabels.signalLabels[mode].length; ++i) {
                        ComboItem item = new ComboItem();
                        item.code = i;
                        item.label = AnalysisLabels.signalLabels[mode][i];
                        primaryItems.add(item);
                    }
                }
                break;
        }
        setComboList2(mode);
    }

    /**
     * Same pattern for the second combo. The sub-service list depends on the first combo's current
     * choice for this mode, so it must be rerun whenever selections[mode][0] changes, as
     * onFirstComboSelected does.
     */
    private void setComboList2(int mode) {
        switch (mode) {
            case modeNone:
            case modeDefault:
                secondaryLabels = AnalysisLabels.categoryLabels[mode];
                break;
            case 2:
            case 3:
                ZENTC_SUB_SERVICE_NAME_INFO msg = new ZENTC_SUB_SERVICE_NAME_INFO();
                if (mode == 2) {
                    msg.nConsultID = 6;
                } else {
                    msg.nConsultID = 7;
                }
                // The code of the entry selected in the first combo is passed as the service id,
                // truncated to a byte.
                msg.nServiceID = (byte) (primaryItems.size() > selections[mode][0]
                        ? primaryItems.get(selections[mode][0]).code : selections[mode][0]);
                // If the stored position is beyond primaryItems, the position itself was sent as
                // the ID above. For example, position 4 with three items sends 4.
                ZentcDataAPI.GetSubServiceName(msg);
                secondaryItems.clear();
                if (msg.nCount > 0) {
                    secondaryLabels = null;
                    secondaryLabels = new String[msg.nCount];
                    for (int i = 0; i < msg.nCount; ++i) {
                        ComboItem item = new ComboItem();
                        item.code = msg.subServiceData[i].nSubServiceID;
                        item.label = msg.subServiceData[i].sSubServiceName;
                        secondaryLabels[i] = msg.subServiceData[i].sSubServiceName;
                        secondaryItems.add(item);
                    }
                } else {
                    secondaryLabels = AnalysisLabels.categoryLabels[mode];
                    for (int i = 0; i < AnalysisLabels.categoryLabels[mode].length; ++i) {
                        ComboItem item = new ComboItem();
                        item.code = i;
                        item.label = AnalysisLabels.categoryLabels[mode][i];
                        secondaryItems.add(item);
                    }
                }
                break;
        }
    }

    /**
     * Sets the inherited minTouchY to the title bar height plus the combo bar height. Those
     * heights come from the last measure pass, because the children are measured inside
     * super.onMeasure. combo2Panel must exist, which setMode ensures from the constructor on.
     */
    @Override
    protected void onMeasure(int w, int h) {
        minTouchY = titleBar.getMeasuredHeight() + combo2Panel.getMeasuredHeight();
        super.onMeasure(w, h);
    }

    /**
     * Switches the screen to a mode. It returns early when the mode is unchanged after the first
     * load. Otherwise it releases the old mode's views, rebuilds the combo bar with the current
     * label arrays and this mode's saved positions, and creates the matching content view. For
     * example, going from tab 0 to tab 2 drops the chart and creates a StockFieldListView of type
     * 6. Passing -1 keeps mode2 but still rebuilds.
     */
    private void setMode(int mode) {
        if (!firstLoad && mode == mode2)
            return;
        // This must use the old mode2 before it is overwritten, because releaseMode frees only the
        // view that belongs to the mode it is given.
        releaseMode(mode2);
        firstLoad = false;
        if (mode != -1)
            mode2 = mode;

        // Always null here, since releaseMode has just discarded the previous combo bar.
        if (combo2Panel == null) {
            combo2Panel = new DualComboBar(context, mode2, 0, cellSize, primaryLabels, secondaryLabels) {
                @Override
                protected void onFirstComboSelected(int position) {
                    if (selections == null) {
                        return;
                    }

                    // The position is recorded first, so the save in onSwipeReset and the
                    // setComboList2 call below see the new choice.
                    selections[mode2][0] = position;

                    switch (mode2) {
                        case modeNone:
                        case modeDefault:
                            if (chartView != null) {
                                // In modes 0 and 1 the second combo is shown only while the first
                                // combo is at position 2.
                                if (selections[mode2][0] == 2) {
                                    combo2Panel.setDialogCombo2Visibility(View.VISIBLE);
                                } else {
                                    combo2Panel.setDialogCombo2Visibility(View.INVISIBLE);
                                }
                                chartView.setComboIndex(selections[mode2][0]);
                            }
                            break;
                        case 2:
                        case 3:
                            // In modes 2 and 3 the second list depends on the first choice. Its
                            // position resets to 0, the sub-service labels are reloaded and pushed
                            // to the bar, and the detail view gets item codes, or 0 when a
                            // position is out of range.
                            selections[mode2][1] = 0;
                            setComboList2(mode2);
                            combo2Panel.setDialogCombo2List(secondaryLabels);
                            combo2Panel.setDialogCombo2Selected(selections[mode2][1]);
                            if (detailView != null) {
                                byte type = 0;
                                if (primaryItems.size() > selections[mode2][0]) {
                                    type = (byte) primaryItems.get(selections[mode2][0]).code;
                                }
                                byte subtype = 0;
                                if (secondaryItems.size() > selections[mode2][1]) {
                                    subtype = (byte) secondaryItems.get(selections[mode2][1]).code;
                                }
                                detailView.setServiceAndSubService(type, subtype);
                            }
                            break;
                    }
                }

                @Override
                protected void onSecondComboSelected(int position) {
                    if (selections == null) {
                        return;
                    }

                    // Only the second position changes here; the first combo's list and the detail
                    // view's service stay as they are.
                    selections[mode2][1] = position;
                    switch (mode2) {
                        case modeNone:
                        case modeDefault:
                            if (chartView != null)
                                chartView.setComboIndex2(selections[mode2][1]);
                            break;
                        case 2:
                        case 3:
                            if (detailView != null) {
                                byte subtype = 0;
                                if (secondaryItems.size() > selections[mode2][1]) {
                                    subtype = (byte) secondaryItems.get(selections[mode2][1]).code;
                                }
                                detailView.setCombo2Value(subtype);
                            }
                            break;
                    }
                }
            };
            combo2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            comboContainer.addView(combo2Panel, combo2Params);

            // Puts this mode's saved positions on the new bar so it matches the content view built
            // below.
            if (selections != null) {
                combo2Panel.setDialogCombo1Selected(selections[mode2][0]);
                combo2Panel.setDialogCombo2Selected(selections[mode2][1]);
            }
        }

        switch (mode2) {
            case modeNone:
            case modeDefault:
                // The chart gets the number of first-combo labels and both saved positions, so it
                // opens on the restored choice.
                chartView = new StockAnalysisView(context, isPriceMode, mode2, primaryLabels.length, selections[mode2][0], selections[mode2][1]) {
                    @Override
                    protected void setDateText(String str) {
                        if (combo2Panel != null) {
                            combo2Panel.setUpdateDate(str);
                        }
                    }
                };
                // Same visibility rule as in onFirstComboSelected, so a restored first position of
                // 2 shows the second combo.
                if (selections[mode2][0] == 2) {
                    combo2Panel.setDialogCombo2Visibility(View.VISIBLE);
                } else {
                    combo2Panel.setDialogCombo2Visibility(View.INVISIBLE);
                }
                chartView.setParams(cellSize, cellPadding, cellScale);
                chartView.setMarket((short) getStkId());
                chartView.setOnTouchListener(this);

                chartContainer.addView(chartView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                break;
            case 2:
            case 3:
                combo2Panel.setDialogCombo2Visibility(View.VISIBLE);
                // Mode 2 uses type 6 and mode 3 type 7, the same values used as consult IDs when
                // the labels were loaded.
                byte type = 6;
                if (mode2 != 2) {
                    type = 7;
                }

                byte subType = 0;
                // The sub-types are item codes, not positions, and fall back to 0 when the saved
                // position is past the end of the list.
                if (primaryItems.size() > selections[mode2][0]) {
                    subType = (byte) primaryItems.get(selections[mode2][0]).code;
                }
                byte subType2 = 0;
                if (secondaryItems.size() > selections[mode2][1]) {
                    subType2 = (byte) secondaryItems.get(selections[mode2][1]).code;
                }

                detailView = new StockFieldListView(context, isPriceMode, type, subType, subType2) {
                    @Override
                    protected void onDateChanged(String str) {
                        if (combo2Panel != null) {
                            combo2Panel.setUpdateDate(str);
                        }
                    }

                    @Override
                    protected void onStockClicked(int stockID) {
                        // The current mode goes to the parent as the message code and the clicked
                        // stock ID as arg2.
                        sendToParent(mode2, 0, stockID, null);
                    }
                };
                detailView.setTextMetrics(cellSize, cellPadding, cellMargin, cellGap, cellScale);
                detailView.setMarket((short) getStkId());
                detailView.setOnTouchListener(this);
                // The detail view gets the first-combo labels as its field texts.
                detailView.setFieldTextList(primaryLabels);
                chartContainer.addView(detailView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                break;
        }
    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }

    protected void onSelectionChanged(int index, int stockId) {

    }

    /**
     * Clears the content area and detaches and releases the combo bar in every case. Of the two
     * content views it frees only the one that belongs to the given mode.
     */
    private void releaseMode(int mode) {
        if (chartContainer != null) {
            chartContainer.removeAllViews();
        }
        if (combo2Panel != null) {
            if (comboContainer != null) {
                comboContainer.removeView(combo2Panel);
            }
            combo2Panel.removeAllViews();
            combo2Panel.release();
            combo2Panel = null;
        }

        // chartView belongs to modes 0 and 1 and detailView to modes 2 and 3. The wrong mode here
        // would leave the live view unreleased.
        switch (mode) {
            case modeNone:
            case modeDefault:
                if (chartView != null) {
                    chartView.removeAllViews();
                    chartView.release();
                    chartView = null;
                }
                break;
            case 2:
            case 3:
                if (detailView != null) {
                    detailView.removeAllViews();
                    detailView.destroy();
                    detailView = null;
                }
                break;
        }
    }

    /**
     * Pushes the current stock ID from getStkId to whichever content view the mode uses; it does
     * nothing when that view is null.
     */
    public void refreshMarket() {
        switch (mode2) {
            case modeNone:
            case modeDefault:
                if (chartView != null) {
                    chartView.setMarket((short) getStkId());
                }
                break;
            case 2:
            case 3:
                if (detailView != null) {
                    detailView.setMarket((short) getStkId());
                }
                break;
        }
    }

    /**
     * Without a DisplayState from the caller, builds a default with two entries: service 1 with
     * seqs 5 and 26. It then sets marketIndex from the stock's market and fills the fixed ID
     * tables.
     */
    private void initStockInfo() {
        if (stockKey == null) {
            stockKey = new DisplayState();
            stockKey.stockSeq = 5;
            stockKey.serviceId = 1;
            stockKey.count = 2;
            stockKey.serviceIds = new int[2];
            stockKey.stockSeqs = new int[2];
            stockKey.serviceIds[0] = 1;
            stockKey.stockSeqs[0] = 5;
            stockKey.serviceIds[1] = 1;
            stockKey.stockSeqs[1] = 26;
        }
        if (stkIdBase == null) {
            stkIdBase = new int[2];
        }
        if (stkIdList == null) {
            stkIdList = new int[2];
        }

        // StockDel is cleared before the lookup; the call fills StockName, whose StockMarket is
        // read below.
        STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
        sni.StockName.StockDel = 0;
        sni.ServiceID = (byte) stockKey.serviceId;
        sni.StockSeq = stockKey.stockSeq;
        RTStockNameInfo.GetStockNameInfo(sni);

        // Market 2 maps to slot 1 and any other market to slot 0.
        if (sni.StockName.StockMarket == 2) {
            marketIndex = 1;
        } else {
            marketIndex = 0;
        }

        // Slot 0 holds ID 5 and slot 1 holds ID 26, matching the title bar rule that ID 5 means
        // slot 0.
        stkIdBase[0] = 1;
        stkIdList[0] = 5;
        stkIdBase[1] = 1;
        stkIdList[1] = 26;
    }

    /**
     * The bounds check needs stkIdList, so after onSwipeReset this does nothing.
     */
    public void clearStockData() {
        if (stkIdList != null && stkIdList.length > marketIndex) {
            switch (mode2) {
                case modeDefault:
                case modeNone:
                    // Only modes 0 and 1 clear data. The stock ID is first mapped to its internal
                    // ID, and that internal ID selects the data to clear.
                    int stockID = getStkId();
                    FS_READ_FOPT_STKID request = new FS_READ_FOPT_STKID();
                    request.wStockID = stockID;
                    StkBasicApi.ReadFOptStkId(request);
                    StkBasicApi.ClearFoptDataForStk((short) request.wInternalID);
                    break;
            }
            // Runs in every mode once the guard passes, so the content view reloads for the
            // current stock.
            refreshMarket();
        }
    }

    /**
     * Returns 5 once stkIdList has been nulled by onSwipeReset. Otherwise it returns 5 or 26
     * according to marketIndex.
     */
    public int getStkId() {
        if (stkIdList == null) {
            return 5;
        }
        return stkIdList[marketIndex];
    }

    /**
     * The dialog is created once and reused; its results arrive at uiHandler.
     */
    public void showOptionMenu() {
        if (optionMenu == null) {
            optionMenu = new AlertDialog2(context);
            optionMenu.setResultHandler(uiHandler);
        }
        if (optionMenu != null) {
            // Always shown with mode 1 and the current stock ID, whatever the screen's current
            // mode.
            optionMenu.showAlertDialog(modeDefault, getStkId());
        }
    }

    /**
     * Stores the metrics, applies them to whichever content view is live, then sets the row
     * heights.
     */
    public void setSizes(int size, int padding, int margin, int gap, float scale) {
        cellSize = size;
        cellPadding = padding;
        cellMargin = margin;
        cellGap = gap;
        cellScale = scale;

        switch (mode2) {
            case modeNone:
            case modeDefault:
                if (chartView != null) {
                    chartView.setParams(cellSize, cellPadding, cellScale);
                }
                break;
            case 2:
            case 3:
                if (detailView != null) {
                    detailView.setTextMetrics(cellSize, cellPadding, cellMargin, cellGap, cellScale);
                }
                break;
        }
        if (comboContainerParams != null) {
            // Each combo row is 1.5 times the size and the container fits two rows. For example, a
            // size of 20 gives rows of 30 and a container of 60.
            comboContainerParams.height = (int) (cellSize * 1.5 * 2.0);
        }
        if (combo1View != null) {
            combo1Params.height = (int) (cellSize * 1.5);
            combo1View.setTabTextSize(0, cellSize);
        }
        if (combo2Panel != null) {
            combo2Params.height = (int) (cellSize * 1.5);
            combo2Panel.setTextSizes(0, cellSize);
        }
    }

    public void updateSelection() {
        if (mode2 != modeNone) {
        }
    }

    /**
     * Does nothing once parentHandler is null, which is the case after onSwipeReset.
     */
    public void sendToParent(int msg, int arg1, int arg2, Object obj) {
        if (parentHandler != null) {
            Message m = Message.obtain();
            m = parentHandler.obtainMessage(msg, arg1, arg2, obj);
            parentHandler.sendMessage(m);
        }
    }

    /**
     * Only modes 2 and 3 with a live detail view return a list; every other case returns null,
     * which callers must allow for.
     */
    public int[] getCurrentStockCycle() {
        int[] result = null;
        switch (mode2) {
            case modeNone:
            case modeDefault:
                break;
            case 2:
            case 3:
                if (detailView != null) {
                    result = detailView.getSeqIdList();
                }
                break;
        }
        return result;
    }

    /**
     * Saves first, while mode2 and selections are still intact, then releases the views, dialog
     * and handlers. Afterwards getStkId falls back to 5 and sendToParent does nothing.
     */
    @Override
    public void onSwipeReset() {
        saveToFile();
        removeAllViews();
        parentHandler.removeCallbacks(null);
        parentHandler = null;
        stockKey = null;
        stkIdBase = null;
        stkIdList = null;
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        if (chartContainer != null) {
            chartContainer.removeAllViews();
            chartContainer = null;
        }
        if (chartView != null) {
            chartView.removeAllViews();
            chartView.release();
            chartView = null;
        }
        if (detailView != null) {
            detailView.removeAllViews();
            detailView.destroy();
            detailView = null;
        }
        if (comboContainer != null) {
            comboContainer.removeAllViews();
            comboContainer = null;
        }
        if (combo2Panel != null) {
            combo2Panel.release();
            combo2Panel = null;
        }
        if (combo1View != null) {
            combo1View.clearTabs();
            combo1View = null;
        }
        if (titleBar != null) {
            titleBar = null;
        }
        if (primaryItems != null) {
            primaryItems.clear();
            primaryItems = null;
        }
        if (secondaryItems != null) {
            secondaryItems.clear();
            secondaryItems = null;
        }
        if (primaryLabels != null) {
            primaryLabels = null;
        }
        if (secondaryLabels != null) {
            secondaryLabels = null;
        }
        if (optionMenu != null) {
            optionMenu.dismissDialog();
            optionMenu = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Static, so every AnalysisView in the process shares one handle. Each file method opens and
     * closes it around a single operation, so it is null between operations.
     */
    private static RandomAccessFile dataFile = null;

    /**
     * Reuses an open handle or opens the path in "rw" mode, creating the file if it is missing. It
     * returns false for an empty path or when the open fails.
     */
    private boolean openFile(String path) {
        if (dataFile == null) {
            if (path.length() == 0) {
                return false;
            }
            try {
                dataFile = new RandomAccessFile(path, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The handle is nulled even when close throws, and false is returned in that case.
     */
    private boolean closeFile() {
        boolean result = true;
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                result = false;
            }
            dataFile = null;
        }
        return result;
    }

    /**
     * Reads the leading int of an existing file. A missing, empty or unreadable file, or a
     * different version, is deleted and recreated with zeros. For example, a stored 1 checked
     * against 2 resets the saved mode and positions. The handle is closed on every path.
     */
    private boolean initFile(String path, int version) {
        int v = 0;
        boolean needCreate = true;

        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataFile = null;
        }

        // The file is opened only if it exists, so a missing file leaves needCreate true.
        File theFile = new File(path);
        if (theFile.exists()) {
            try {
                dataFile = new RandomAccessFile(path, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (dataFile != null) {
            try {
                if (dataFile.length() > 0) {
                    dataFile.seek(0);
                    v = dataFile.readInt();
                    if (v == version)
                        needCreate = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (dataFile != null) {
                try {
                    dataFile.close();
                    dataFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // When the file never existed, the delete simply returns false and creation goes ahead.
        if (needCreate) {
            deleteFile(path);
            if (!createFile(path, version)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether File.delete removed the path; it returns false when the file was not there.
     */
    public boolean deleteFile(String path) {
        boolean result = false;
        File theFile = new File(path);
        if (theFile.delete()) {
            result = true;
        }
        return result;
    }

    // File layout: version, mode, group count, then each group's length followed by its values.
    private boolean createFile(String path, int version) {
        // Any open handle is closed first, since the path is reopened from the start below.
        boolean result = true;

        if (dataFile != null) {
            try {
                dataFile.close();
                dataFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataFile = null;
        }
        try {
            dataFile = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (dataFile == null) {
            return false;
        }

        // With the four two-column rows this writes 12 header bytes plus 4 rows of 12 bytes, 60
        // bytes in all. Mode and all positions start at 0.
        try {
            dataFile.seek(0);
            dataFile.writeInt(version);
            dataFile.writeInt(0);
            dataFile.writeInt(4);
            for (int i = 0; i < 4; ++i) {
                if (selections[i] != null) {
                    dataFile.writeInt(selections[i].length);
                    for (int z = 0; z < selections[i].length; ++z) {
                        dataFile.writeInt(0);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        try {
            dataFile.close();
        } catch (IOException e1) {
            result = false;
        }
        dataFile = null;
        return result;
    }

    /**
     * Skips the version at offset 0, which initFile has already checked, then reads the mode and
     * the row count. mode2 is set even when the count is not 4, but rows are read only when it is.
     */
    public boolean loadFromFile() {
        boolean result = false;
        openFile(analysisFilePath);
        if (dataFile != null) {
            try {
                // Offset 4 is where the mode follows the version int.
                dataFile.seek(4);
                mode2 = dataFile.readInt();
                int count = dataFile.readInt();
                // Each row's stored length is read and only values that fit the row's two columns
                // are copied into selections.
                if (count == 4) {
                    for (int i = 0; i < count; ++i) {
                        if (selections[i] != null) {
                            int len = dataFile.readInt();
                            for (int z = 0; z < len; ++z) {
                                if (z < selections[i].length)
                                    selections[i][z] = dataFile.readInt();
                            }
                        }
                    }
                }
                // A read error, for example a file shorter than the layout, skips this. Values
                // read before the error stay in place and false is returned.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        closeFile();
        return result;
    }

    /**
     * Overwrites the mode and rows from offset 4 in the layout createFile made, leaving the
     * version untouched. It returns false when the file is shorter than that version int.
     */
    public boolean saveToFile() {
        boolean result = false;
        openFile(analysisFilePath);
        if (dataFile != null) {
            try {
                // The length check ensures the version int is present before writing after it.
                if (dataFile.length() >= 4) {
                    dataFile.seek(4);
                    dataFile.writeInt(mode2);
                    dataFile.writeInt(selections.length);
                    for (int i = 0; i < 4; ++i) {
                        if (selections[i] != null) {
                            dataFile.writeInt(selections[i].length);
                            for (int z = 0; z < selections[i].length; ++z) {
                                dataFile.writeInt(selections[i][z]);
                            }
                        }
                    }
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        closeFile();
        return result;
    }

    /**
     * code is the ID from the service API, or the position when the fixed label tables are used;
     * label is the text shown in the combo.
     */
    public class ComboItem {
        int code;
        String label;
    }
}
