/*
 * Hosts the tracking result page, which shows a K-line selection list (mode 21, KLineSelectView)
 * or a trace list (modes 23 and 31, TraceSelectView), plus selector buttons that lead to other
 * pages. onStockPageInit takes the mode from the page parameters or restores it from preferences,
 * then configures the shared FormulaSettings. It then sets the header and selector before creating
 * the list view for that mode. The list views get their settings through the host methods and send
 * stock choices to messageHandler. Navigation hands the list's stocks and current index on through
 * SelectionStore, and teardown saves the mode and settings and backs up data by mode.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.StkTraceDB;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;
import com.syronex.ui.stklist.kline.FormulaSettings;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;

import java.util.ArrayList;

public class TrackingResult extends BaseStockPage
        implements KLineSelectView.SelectHost, TraceSelectView.TraceHost, TrialManager.TrialCallback {
    /**
     * Enabled flags for the selector buttons. The menuFlags arrays keep only the first entry
     * enabled (and the last, in the five-entry set), while the allFlags arrays enable every entry.
     * The four-entry sets are used when AppInfo.getMaxRetryCount() is 15.
     */
    private static boolean[] menuFlags5 = {true, false, false, false, true};
    private static boolean[] menuFlags4 = {true, false, false, false};
    private static boolean[] allFlags5 = {true, true, true, true, true};
    private static boolean[] allFlags4 = {true, true, true, true};
    /**
     * Prefix of the preference key under which the mode is saved and restored.
     */
    private static String keyPrefix = "TRACKING_RESULT_";
    private Context context;
    private int fromPageId;
    private KLineStyleItem klineSelHelper;
    private KLineMenuView klinePeriodHolder;
    private FormulaSettings klineStockStore;
    private KLineSelectView seqPage;
    private TraceSelectView tracePage;
    private int mode;
    /**
     * Snapshot of the previous selection, copied from SelectionStore at init. While it is
     * non-null, selector changes keep that stock current on the next page. It is cleared by page
     * parameter itemId 42 and by state code 82863.
     */
    private DisplayState selectState;
    /**
     * Returned by getHandler to the list views; it only forwards to the default Handler handling.
     */
    private Handler noopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Last initialised page, set in onStockPageInit and returned by getInstance.
     */
    private static TrackingResult instance;
    /**
     * Message what 6005 opens the stock at list index arg1 on the page of a button chosen by mode.
     * For example, mode 23 with arg1 3 navigates under button 1104 with the fourth stock current.
     * Other modes leave the code at 0.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int code = 0;
            if (msg.what == 6005) {
                switch (mode) {
                    case 21:
                        code = AppInfo.getMaxRetryCount() != 15 ? 5304 : 5404;
                        break;
                    case 23:
                        code = 1104;
                        break;
                    case 31:
                        code = 5504;
                        break;
                }
                applyMode(code, msg.arg1);
            }
        }
    };

    @Override
    protected void onStockPageInit(int initParam) {
        this.context = getPageContext();
        instance = this;
        // fromPageId is only used by onTrialActive and getStockIndex; it defaults to 41, as in
        // TraceListSaver.
        SharedPreferences prefs = this.context.getSharedPreferences("KLineSelList", 0);
        this.fromPageId = prefs.getInt("m_fromPageID", 41);
        this.klineSelHelper = new KLineStyleItem(this.context);
        this.klineSelHelper.loadSettings("KLineSelList");
        this.klinePeriodHolder = new KLineMenuView(this.context, null);
        this.klineStockStore = new FormulaSettings(this.context);
        // Initialises the trace database singleton before any list view is created below.
        StkTraceDB.initializeInstance(this.context);
        GridCell params = getPageParams();
        this.selectState = new DisplayState();
        SelectionStore.isReady();
        // Copies the current SelectionStore snapshot so the stock selected on the previous page
        // can be restored when navigating on.
        SelectionStore.copySnapshotTo(this.selectState);
        // Without parameters, the last saved mode and formula settings are restored instead.
        if (params == null) {
            dispatchBack();
        } else {
            if (params.itemId == 42) {
                this.selectState = null;
            }
            this.mode = params.columnIndex;
            switch (this.mode) {
                case 21:
                    break;
                // Modes 23 and 31 use the payload string as both title and formula name, with
                // colorKind as the sub-service id. They differ only in the SelectionStore mode
                // they set: 10 or 17.
                case 23:
                    SelectionStore.setMode(10);
                    this.klineStockStore.serviceId = 0;
                    this.klineStockStore.subServiceId = params.colorKind;
                    String formulaName = (String) params.payload;
                    this.klineStockStore.title = formulaName;
                    this.klineStockStore.formulaName = formulaName;
                    break;
                case 31:
                    SelectionStore.setMode(17);
                    this.klineStockStore.serviceId = 0;
                    this.klineStockStore.subServiceId = params.colorKind;
                    String formulaTitle = (String) params.payload;
                    this.klineStockStore.title = formulaTitle;
                    this.klineStockStore.formulaName = formulaTitle;
                    break;
                // An unknown column index also falls back to the saved mode.
                default:
                    dispatchBack();
                    break;
            }
        }
        // Header and selector are set from the mode decided above, and onExit then builds the list
        // view for that mode.
        getStyleType();
        getSelectedIndex2();
        onExit();
    }

    /**
     * Creates the list view for the mode: KLineSelectView for 21, TraceSelectView for 23 and 31,
     * and nothing for other modes.
     */
    private void onExit() {
        switch (this.mode) {
            case 21:
                dispatchRefreshDone();
                return;
            case 23:
            case 31:
                dispatchSearch();
                return;
            default:
                return;
        }
    }

    private void getStyleType() {
        ConfigSetter configVirtualView = getStockView();
        if (configVirtualView == null) {
            return;
        }
        configVirtualView.setItem(new ConfigSetter.ItemInfo(0, "追蹤資訊", false));
        configVirtualView.setDraggable(false);
    }

    /**
     * Fills the selector with the button set of the mode and selects that mode's button. In other
     * modes, records stays null and selectItem stays Integer.MIN_VALUE.
     */
    private void getSelectedIndex2() {
        int compareIndex;
        ListDataSource buttonsAt = getSelector();
        if (buttonsAt != null) {
            ListDataSource.RecordInfo[] records = null;
            int selectItem = Integer.MIN_VALUE;
            switch (this.mode) {
                case 21:
                    if (AppInfo.getMaxRetryCount() == 15) {
                        records = MenuConfig.trackListButtons;
                        compareIndex = 5401;
                    } else {
                        records = MenuConfig.trackButtons;
                        compareIndex = 5301;
                    }
                    selectItem = MenuConfig.indexOfButton(compareIndex);
                    break;
                case 23:
                    records = MenuConfig.trackSimpleButtons;
                    selectItem = MenuConfig.indexOfButton(1101);
                    break;
                case 31:
                    records = MenuConfig.trackAnalysisButtons;
                    selectItem = MenuConfig.indexOfButton(5501);
                    break;
            }
            buttonsAt.setItems(records);
            buttonsAt.setMode(selectItem);
        }
    }

    /**
     * Persists the mode in the pref preferences and the formula settings under TrackingResult;
     * dispatchBack reads both back.
     */
    private void getStart2() {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("pref", 0).edit();
        edit.putInt(keyPrefix + "m_iMode", this.mode);
        edit.commit();
        this.klineStockStore.save("TrackingResult");
    }

    private void dispatchBack() {
        this.mode = this.context.getSharedPreferences("pref", 0).getInt(keyPrefix + "m_iMode", 21);
        this.klineStockStore.load("TrackingResult");
    }

    /**
     * Starts loading only the view of the current mode; the null checks cover a view that was
     * never created.
     */
    @Override
    protected void onPageShown() {
        switch (this.mode) {
            case 21:
                if (this.seqPage != null) {
                    this.seqPage.startLoad();
                    return;
                }
                return;
            case 23:
            case 31:
                if (this.tracePage != null) {
                    this.tracePage.startLoad();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPageHidden() {
        switch (this.mode) {
            case 21:
                if (this.seqPage != null) {
                    this.seqPage.stopLoad();
                    return;
                }
                return;
            case 23:
            case 31:
                if (this.tracePage != null) {
                    this.tracePage.stopLoad();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Buttons 1101 and 5301 cause no navigation. With a saved selection, the previous stock is
     * searched in the current list by stockSeq alone and made current; if it is absent, the first
     * entry stays current. Without a saved selection, the first entry is used via applyMode.
     */
    @Override
    protected boolean onSelectionChanged(int oldIndex, ListDataSource.RecordInfo button) {
        int buttonId = button.getCode();
        if (buttonId == 1101 || buttonId == 5301) {
            return false;
        }
        if (this.selectState != null) {
            // Keep the previously selected stock selected on the target page
            int targetSid = this.selectState.stockSeq;
            DisplayState curSate = buildSelectState(0);
            int index = 0;
            while (true) {
                if (index < curSate.count) {
                    if (targetSid != curSate.stockSeqs[index]) {
                        index++;
                    } else {
                        curSate.serviceId = curSate.serviceIds[index];
                        curSate.stockSeq = curSate.stockSeqs[index];
                        break;
                    }
                } else {
                    break;
                }
            }
            SelectionStore.setSnapshot(curSate);
            SelectionStore.setIndex(buttonId);
            navigateTo(MenuConfig.getPageType(buttonId), new GridCell(getPageType()));
            return false;
        }
        applyMode(buttonId, 0);
        return false;
    }

    /**
     * Publishes the current list with entry flag as the current stock, then navigates to the page
     * of listIndex. Outside modes 21, 23 and 31, a null snapshot is stored.
     */
    private void applyMode(int listIndex, int flag) {
        DisplayState stockSate = buildSelectState(flag);
        if (this.mode != 21 && this.mode != 23 && this.mode != 31) {
            stockSate = null;
        }
        SelectionStore.setSnapshot(stockSate);
        SelectionStore.setIndex(listIndex);
        navigateTo(MenuConfig.getPageType(listIndex), new GridCell(getPageType()));
    }

    /**
     * appendFlag is the index of the entry made current. With a null or empty list, the state
     * comes back with its default fields and no entries copied.
     */
    private DisplayState buildSelectState(int appendFlag) {
        ArrayList<SelectItem> infoList;
        DisplayState stockSate = new DisplayState();
        if (this.mode == 21) {
            infoList = this.seqPage.getStockSeqList();
        } else if (this.mode == 23 || this.mode == 31) {
            infoList = this.tracePage.getStockSeqList();
        } else {
            infoList = new ArrayList<>();
        }
        if (infoList != null && infoList.size() != 0) {
            stockSate.count = infoList.size();
            stockSate.serviceIds = new int[stockSate.count];
            stockSate.stockSeqs = new int[stockSate.count];
            // The period is converted by mapPeriod; for example, K-line period 1 is stored as 2.
            stockSate.period = mapPeriod(this.klinePeriodHolder.getPeriod());
            for (int i = 0; i < stockSate.count; i++) {
                SelectItem itemInfo = infoList.get(i);
                stockSate.serviceIds[i] = itemInfo.serviceID;
                stockSate.stockSeqs[i] = itemInfo.stockSeq;
            }
            stockSate.serviceId = stockSate.serviceIds[appendFlag];
            stockSate.stockSeq = stockSate.stockSeqs[appendFlag];
        }
        return stockSate;
    }

    /**
     * Saves the mode and settings first. The backup type is 12 for mode 21 and 2 for modes 23 and
     * 31; any exception from the backup is caught and dropped.
     */
    @Override
    protected void onPageTeardown() {
        getStart2();
        try {
            switch (this.mode) {
                case 21:
                    BackupRestoreManager.backupByType(this.context, 12, null);
                    break;
                case 23:
                case 31:
                    BackupRestoreManager.backupByType(this.context, 2, null);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when fromPageId is 96, navigating to page type 5 and then 34.
     */
    @Override
    public void onTrialActive() {
        if (this.fromPageId == 96) {
            navigateTo(5, new GridCell(getPageType(), 0));
            navigateTo(34, new GridCell(5, 1));
        }
    }

    @Override
    public void onTrialInactive() {
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo info) {
    }

    @Override
    public FormulaSettings getTraceConfig() {
        return this.klineStockStore;
    }

    @Override
    public KLineStyleItem getDataSource() {
        return this.klineSelHelper;
    }

    @Override
    public KLineMenuView getKLineConfig() {
        return this.klinePeriodHolder;
    }

    @Override
    public int getStockIndex() {
        return this.fromPageId;
    }

    @Override
    public Handler getHandler() {
        return this.noopHandler;
    }

    public static TrackingResult getInstance() {
        return instance;
    }

    /**
     * Code 82863 reloads the current list, restores its first visible position and drops the saved
     * selection. Code 516064403 sets the K-line period to obj and reloads the K-line list.
     */
    @Override
    public void onStateChanged(int code, int obj) {
        switch (code) {
            case 82863:
                switch (this.mode) {
                    case 21:
                        int position = this.seqPage.getFirstVisiblePosition();
                        this.seqPage.reload();
                        this.seqPage.updateItemAt(21, 1, position);
                        break;
                    case 23:
                    case 31:
                        int position2 = this.tracePage.getFirstVisiblePosition();
                        this.tracePage.reload();
                        this.tracePage.updateItemAt(23, 1, position2);
                        break;
                }
                this.selectState = null;
                return;
            case 516064403:
                this.klinePeriodHolder.setPeriod(obj);
                this.seqPage.reload();
                return;
            default:
                return;
        }
    }

    /**
     * Clears any previous K-line view and creates a new one wired to messageHandler and this host.
     * The listener passed to renderView clears the view when invoked.
     */
    private void dispatchRefreshDone() {
        if (this.seqPage != null) {
            this.seqPage.clear();
        }
        this.seqPage = new KLineSelectView(this.context, this.messageHandler, this);
        renderView(this.seqPage, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                TrackingResult.this.seqPage.clear();
            }
        });
    }

    /**
     * Same as dispatchRefreshDone, but for the trace list view of modes 23 and 31.
     */
    private void dispatchSearch() {
        if (this.tracePage != null) {
            this.tracePage.clear();
        }
        this.tracePage = new TraceSelectView(this.context, this.messageHandler, this);
        renderView(this.tracePage, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                TrackingResult.this.tracePage.clear();
            }
        });
    }

    /**
     * iCheckFlag 0 enables every button; any other value enables only the menuFlags entries. Mode
     * 21 with getMaxRetryCount() 15 uses the four-entry sets and button 5401 instead of 5301.
     */
    @Override
    public void setCommandBarVisibility(int iCheckFlag) {
        boolean[] buttons5 = iCheckFlag == 0 ? allFlags5 : menuFlags5;
        int selectMenu = 0;
        int selectIndex = 0;
        switch (this.mode) {
            case 21:
                int buttonId = 5301;
                if (AppInfo.getMaxRetryCount() == 15) {
                    buttonId = 5401;
                    buttons5 = iCheckFlag == 0 ? allFlags4 : menuFlags4;
                }
                selectMenu = MenuConfig.indexOfButton(buttonId);
                selectIndex = buttonId;
                break;
            case 23:
                selectMenu = MenuConfig.indexOfButton(1101);
                selectIndex = 1101;
                break;
            case 31:
                selectMenu = MenuConfig.indexOfButton(5501);
                selectIndex = 5501;
                break;
        }
        if (getSelector() != null) {
            getSelector().setItemsWithFlags(MenuConfig.getButtons(selectIndex), buttons5);
            getSelector().setMode(selectMenu);
        }
    }

    // Maps the K-line period index to the period code of the selection state
    private int mapPeriod(int period) {
        switch (period) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return period == 2 ? 3 : period;
        }
    }
}
