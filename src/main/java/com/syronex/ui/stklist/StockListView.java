/*
 * Shows a stock list whose source and columns depend on a static display mode, with a search bar,
 * an edit header, a PriceHeaderView column header and a StockListView3 list stacked in one
 * RelativeLayout. Loaders fetch stocks from the user group and alarm databases, StkAlarmApi
 * rankings and real-time picks, ZentcDataAPI smart, condition and after-market lists, and
 * RTStockNameInfo futures and market lists, then give SelectItem rows to the list. Service replies
 * reach animHandler, which StockService calls, and it routes them by service and message id.
 * Per-mode settings are kept in small records that syncGroupFile loads from sixteen-byte files and
 * saveState writes back. setShowMode rebuilds header, titles and column ids on every mode change.
 */
package com.syronex.ui.stklist;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import android.widget.PopupWindow;
import com.syronex.ui.stktech.StkTechExpandableList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimerTask;
import android.os.Bundle;
import android.view.MotionEvent;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.serviceapi.ZENTC_MARKET_DATA;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.search.LoadingDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import java.util.Timer;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_POWER_STOCK;
import com.syronex.kernel.stkseldb.CategoryItem;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import java.util.Locale;
import android.widget.Toast;
import com.syronex.kernel.serviceapi.IPO_DATA;
import com.syronex.kernel.serviceapi.POSTPONE_DATA;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.SA_READ_CHOICES2;
import com.syronex.kernel.serviceapi.SA_READ_RANK_LIST;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_STKCHOICES;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DAY_TRADING_LIST;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.serviceapi.WARNING_DATA;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import java.text.DecimalFormat;
import java.util.Collections;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_CHIPS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_PROFIT;
import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.serviceapi.StkSmartApi;
import android.app.Activity;
import android.app.Dialog;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.PriceRuleDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;
import com.syronex.ui.stklist.alarm.PriceAlarmData;
import android.view.Window;
import android.widget.ScrollView;
import com.syronex.ui.etenwidget.MultiChoiceList;
import com.syronex.ui.etenwidget.SingleChoiceList;
import java.util.Arrays;
import android.widget.CheckBox;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;
import java.util.List;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_HIGH_LOW;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_LIST;
import com.syronex.ui.etenwidget.ColumnHeader;
import com.syronex.ui.stktech.StkTechUtils;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;
import com.syronex.kernel.serviceapi.StkBasicApi;

/**
 * Hosts a column header and a StockListView3 list, and switches columns, titles and refresh per
 * display mode. Mode and market are static, so they are shared by every instance.
 *
 * Fills a StockListView3 with stock lists from the alarm, rank, real-time data and after-market
 * services, and answers its data-source queries.
 *
 * A RelativeLayout that hosts the stock list and the dialogs for picking a custom group or a
 * condition list. The mode, the active index and several layout values are static, so every
 * instance shares them.
 *
 * Stock list view that also builds the product, condition and intraday display settings dialogs.
 * All three share the cellGrid, groupItems and childCounts arrays.
 *
 * Layout that also acts as the data source for StockListView3. It keeps one saved state record per
 * list kind and, on a mode change, pushes page, field and begin row to the list and the header.
 * Mode, sizes and tab are static, so every instance shares them.
 *
 * Layout that keeps per-mode list state in small fixed-size files under the app's files directory.
 */
public class StockListView extends RelativeLayout
        implements StockListView3.StockDataSource {
    /**
     * Index of the chosen user group: 0 to 4 for a single group and 5 for all groups.
     * loadSelection and the group dialogs set it. It is static, so every instance reads and writes
     * the same value.
     */
    static int activeIndex;
    /**
     * Trace rows gathered by setTraceList for mode 23. Each entry also carries the high and low
     * that fillTraceHighLow reads, and findKLineSelect searches the list by stock sequence. Every
     * constructor call replaces it with an empty list.
     */
    public static ArrayList<TraceItemHolder> pendingEntries;
    /**
     * K-line select rows gathered by setKLineSelectTrackingResult for mode 21, with highs and lows
     * from fillKLineHighLow. findKLineSelect searches them. Each constructor call replaces the
     * list with an empty one.
     */
    public static ArrayList<KlineSelectWrapper> emptyMarkers;
    public static ArrayList<Integer> selectedIds;
    /**
     * Extra vertical offset in pixels added to the header's menuTop when the column menu is placed
     * on screen.
     */
    static int menuTopOffset = 69;
    /**
     * Text size in pixels from setMetrics. The column menu's width is this value times the longest
     * title length plus two, and the drag name label draws its text two pixels larger.
     */
    private static float textSizeBase;
    /**
     * Display mode that picks the loaders, the columns, the header event routing and the state
     * file. It is static, so a change made through one instance reaches all of them.
     */
    private static int currentMode;
    /**
     * Category from the second loadSelection argument. In mode 9, values from 9999 up select the
     * special lists that loadStockList builds.
     */
    private static int currentCategory;
    static int listWidth = 414;
    static int savedCode = Integer.MIN_VALUE;
    static int savedMarket = Integer.MIN_VALUE;
    public static int sortOrder;
    static int modeListA[] = new int[]{44, 45, 46};
    static int modeListB[] = new int[]{35, 36, 9, 39, 37, 38, 42, 43};
    /**
     * Column ids for modes 25, 26, 28 and 29, indexed by the column menu choice. These are the
     * same values as brokerIndexTable.
     */
    private static int[] compactCodes = new int[]{10, 12, 11};
    /**
     * Column ids for modes 36, 37, 38, 43 and 46 to 48, indexed by the column menu choice and by
     * selectPage. A choice at or beyond its length is ignored by the menu, and selectPage clamps
     * it to 0.
     */
    private static int[] categoryCodes = new int[]{
            12,
            11,
            14,
            16
    };
    /**
     * Service name record that setMasterChoiceList checks, together with its serviceData, before
     * it sends any request. resetSmartData and loadServiceName replace it.
     */
    ZENTC_SERVICE_NAME_INFO serviceInfo;
    /**
     * Search and group bar that initLayout places at the top. searchHandler enlarges it to the
     * whole screen and later puts back its saved layout.
     */
    public LoadingDialog groupView;
    int pendingCount;
    /**
     * Column ids shown by the header and the list. Index 2 is the switchable column that menu
     * choices, setField_BeignRow, selectPage and setOptionIndex replace. setShowMode assigns a
     * fresh clone, so the array is null until it has run once.
     */
    private int[] currentColumnIds;
    /**
     * Page state read from stklist.dat or stkquote.dat. firstGroup is the chosen group, where 5
     * means all groups, and the delete and group dialogs read it to decide which group to edit.
     */
    public PageState dataSource;
    private int listOffset;
    private NameLabelView nameHeader;
    private LinearLayout contentLayout;
    /**
     * Group whose select and alarm lists are cleared, deleted from or reordered. loadSelection
     * sets it from the group key, and setSelfGroup can set it directly.
     */
    private int editingGroup;
    private PriceHeaderView chartView;
    /**
     * Index into columnTitles of the column shown in the switchable slot. setField and setShowMode
     * clamp it to the title count, so a later table lookup with it stays in range when the table
     * is as long as the titles.
     */
    private int activeIndex2;
    /**
     * Child index chosen in the product or condition settings dialog, within the group given by
     * activeSlot. syncGroupFile sets it from rtselect.dat.
     */
    private byte activeValue;
    /**
     * Group of the choice in the condition dialog. The values 0 to 4 stand for the flagB, flagC,
     * flagD, deltaChoice and flagF slots of priceRecord.
     */
    private int activeSlot;
    /**
     * Layout parameters of the search bar saved before searchHandler enlarges it, put back when
     * the bar collapses.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    /**
     * Host callback: getInteger1 gives the contract or option index, getBar2Height a height added
     * to menu positions, and getInteger2 the session read back after loadFutureStocks sets it.
     */
    private ListHost barHost;
    /**
     * List index of the row being dragged in edit mode, set by the long-press message 6016 from
     * the list.
     */
    private int dragPosition;
    /**
     * True from the long-press message until the finger lifts. While it is set, move events scroll
     * the list and move the name label instead of reaching the children.
     */
    private boolean dragging;
    /**
     * Touch y, shifted the same way as in dispatchTouchEvent, recorded on the last ACTION_DOWN.
     * When a drag starts, the name label is scrolled to this height.
     */
    private int headerScroll;
    /**
     * Outer handler set by setStkListHandler. It receives 6001 after selections, 1329 and 1319
     * after deletes, and several service replies passed on from animHandler.
     */
    private Handler actionHandler;
    public ListHeaderView headerView;
    /**
     * Height added to the column menu position in mode 20 only.
     */
    public int itemHeight = 154;
    final int codeLow;
    final int codeMid;
    final int codeHigh;
    final int bit512;
    final int bit2048;
    final int codeSecond;
    final int codeFourth;
    final int codeFifth;
    final int codeSixth;
    final int bottomMargin;
    final int bottomMargin2;
    final int bottomMargin3;
    final int spacing;
    private boolean hasFlagG;
    private boolean hasFlagH;
    /**
     * True once setMetrics has run; it is passed to every new PriceHeaderView.
     */
    private boolean dataReady;
    /**
     * Handler given to StockService; initMessageHandler creates it at most once and
     * registerStockHandler registers it.
     */
    private Handler animHandler;
    private int[] codesA;
    private int[] codesB;
    private int[] codesC;
    private int[] codesD;
    private int[] codesE;
    private int[] codesF;
    private static int lastCode;
    final int colWidthI;
    private byte lastMarket;
    private int displayValue;
    private int categoryId;
    private int bsCount;
    private boolean includeStocks;
    private int listType2;
    private int subMode;
    private String[] groupNames;
    private short[] groupIds;
    private int[] codeSizes;
    private int[] codeOffsets;
    private int defaultGroup;
    private final int invalidIndex;
    private int focusCount;
    private final int cacheLimit;
    private final int cacheSize;
    private ColumnHeader busyController;
    private MenuDialogSpinner leftSpinner;
    private MenuDialogSpinner rightSpinner;
    private TimerTask refreshTask;
    private boolean isRefreshing;
    final int colWidthK;
    private ArrayList<FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO> serviceList;
    public boolean includeServices;
    private Handler delayHandler;
    int listIndex;
    StatusDialog loadingDialog;
    boolean dataLoaded;
    Handler alarmHandler;
    private boolean isActive;
    Handler eventHandler;
    ArrayList<IntRange> rangeList;
    boolean left;
    boolean right;
    boolean darkMode;
    boolean compactMode;
    private AlertDialog confirmDialog;
    private StkTechExpandableList.GroupItem[] groupItems;
    private int[] childCounts;
    private StkTechExpandableList.ChildItem[][] cellGrid;
    StkTechExpandableList adapter;
    private ExpandableListView.OnChildClickListener childClickListener;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private PopupWindow popup;
    private final String[][] rankTitles;
    private boolean rankShown;
    private boolean rankReady;
    Handler menuHandler;
    private boolean panelExpanded;
    public Handler searchHandler;
    private Context context;
    private int chartPadding;
    private RelativeLayout.LayoutParams headerLayoutParams;
    private RelativeLayout.LayoutParams headerParams;
    private StockListView3 listView;
    private String[] columnTitles;

    public StockListView(Context context, AttributeSet attrs, int maxActive) {
        super(context, attrs);
        this.codeLow = 2;
        this.codeMid = 3;
        this.codeHigh = 4;
        this.bit512 = 512;
        this.bit2048 = 2048;
        this.codeSecond = 16;
        this.codeFourth = 16;
        this.codeFifth = 0;
        this.codeSixth = 10;
        this.bottomMargin = 10;
        this.bottomMargin2 = 11;
        this.bottomMargin3 = 12;
        this.spacing = 13;
        this.hasFlagG = false;
        this.hasFlagH = false;
        this.dataReady = false;
        this.animHandler = null;
        // Column id tables indexed by the header menu choice: codesA for modes outside the menu's
        // mode test, such as 2, 7, 9, 20 and 49, codesB for 32, codesC for 35, codesD for 3 to 5,
        // codesE for 6, and codesF for 11, 12 and 77.
        this.codesA = new int[]{12, 11, 14, 16, 19, 17, 18};
        this.codesB = new int[]{9, 10, 12, 11, 14, 16, 19, 18};
        this.codesC = new int[]{12, 11, 14, 16, 19, 18, 32};
        this.codesD = new int[]{12, 11, 14, 16, 19, 18, 31, 32};
        this.codesE = new int[]{12, 11, 14, 15, 16, 9, 19, 17, 18};
        this.codesF = new int[]{12, 11, 14, 16, 19, 17, 18};
        // lastCode is static, so this resets the remembered scroll index for every instance.
        this.lastCode = Integer.MIN_VALUE;
        this.colWidthI = 32;
        // Service id of the last market list, taken from the category argument of loadSelection.
        // fillSettings puts it back to 1 when it is zero or negative.
        this.lastMarket = 1;
        this.displayValue = 1;
        this.categoryId = 0;
        // Last seq argument of loadSelection, saved as flagB. getQuoteName uses it as the concept
        // id unless it is Integer.MIN_VALUE.
        this.bsCount = 255;
        this.includeStocks = false;
        // Database list kind: 1 for ordinary groups, and 4, 5 or 6 for modes 101, 102 and 103, as
        // setHeaderMode assigns.
        this.listType2 = 1;
        // 0 while a user group is shown and 1 while a market list is shown. In mode 2, saveState
        // picks stklist.dat or stkquote.dat by this value.
        this.subMode = 0;
        this.groupNames = null;
        this.groupIds = null;
        this.codeSizes = null;
        this.codeOffsets = null;
        // -1 means no group was chosen yet. getActionTitleBarStr then shows the first name.
        this.defaultGroup = -1;
        this.invalidIndex = -1;
        // Number of entries in groupNames. setShowMode stops before restoring focus and buffers
        // when it is zero or less.
        this.focusCount = 10;
        this.cacheLimit = 1;
        this.cacheSize = 3;
        this.busyController = null;
        this.leftSpinner = null;
        this.rightSpinner = null;
        this.refreshTask = null;
        this.isRefreshing = false;
        this.colWidthK = 15;
        // Warrant service info per list row, kept at the same index as the profile list by
        // fillServiceInfos and read through getServiceInfo.
        this.serviceList = new ArrayList<FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO>();
        this.includeServices = false;
        this.delayHandler = null;
        // Countdown value at which the timer reports a timeout. From 0 it takes ten ticks of 1000
        // to get there.
        this.listIndex = 10000;
        this.loadingDialog = null;
        // Set when a search reply arrives. The timer then hides the loading dialog and moves
        // countdown past the timeout value.
        this.dataLoaded = false;
        // Only message 99 acts here. startTimer sends it when countdown reaches listIndex with no
        // reply, so the loading dialog is hidden and a timeout toast is shown.
        this.alarmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 99) {
                    if (loadingDialog != null) {
                        loadingDialog.hide2();
                    }
                    GradientToast.makeMessage(context, "時間逾時無回應",
                            1).show();
                }
                super.handleMessage(msg);
            }
        };
        this.isActive = true;
        // Handles header and list events. dispatchMessage is overridden, so this chain runs for
        // every message: 6024, 6016 and 6017 are tested on what, the others on arg1, and the first
        // match wins.
        this.eventHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                if (msg.what == 6024) {
                    // 6024 is passed on to the outer handler with its args unchanged.
                    StockListHelper.sendMessage(actionHandler, msg.what, msg.arg1, msg.arg2);
                } else if (msg.what == 6016) {
                    // 6016 starts a drag. The label shows the row name, or NA when obj is not a
                    // String, at the last touch height. dragPosition comes from findIndex with the
                    // two args, or 0 when the list is gone.
                    String name = msg.obj instanceof String ? (String) msg.obj : "NA";
                    nameHeader.setName(name);
                    nameHeader.scrollTo(0, -headerScroll);
                    nameHeader.setVisibility(VISIBLE);

                    if (listView != null) {
                        dragPosition = listView.findIndex(msg.arg1, msg.arg2);
                    } else {
                        dragPosition = 0;
                    }
                    dragging = true;
                } else if (msg.arg1 == 6010) {
                    // 6010 runs the delete flow and asks confirmAndApply to reopen the group
                    // dialog after a confirmed delete.
                    confirmAndApply(true);
                } else if (msg.arg1 == 6011) {
                    // 6011 is the delete button. With checked rows, those are deleted after
                    // confirmation. With none checked, the whole group is offered for clearing.
                    if (isAnyChecked()) {
                        confirmAndApply(false);
                        headerView.setDelCheck(false);
                    } else {
                        AlertDialog.Builder menu = new AlertDialog.Builder(context);
                        // The prompt names the group. Retry counts 22 and 23 use SelConfig's name
                        // tables, the all-groups index 5 shows groupNames[0], and any other index
                        // shows groupNames[activeIndex]. Other list kinds get a prompt without a
                        // name.
                        if (listType2 == 1) {
                            if (AppInfo.getMaxRetryCount() == 22) {
                                menu.setMessage("\n\n確定刪除全部("
                                        + SelConfig.DAREN_GROUP_NAME[activeIndex]
                                        + ")股票?\n\n");
                            } else if (AppInfo.getMaxRetryCount() == 23) {
                                menu.setMessage("\n\n確定刪除全部("
                                        + SelConfig.JUSTIN_GROUP_NAME[activeIndex]
                                        + ")股票?\n\n");
                            } else if (activeIndex == 5) {
                                menu.setMessage("\n\n確定刪除全部("
                                        + groupNames[0] + ")股票?\n\n");
                            } else {
                                menu.setMessage("\n\n確定刪除全部("
                                        + groupNames[activeIndex] + ")股票?\n\n");
                            }
                        } else {
                            menu.setMessage("\n\n確定刪除全部股票?\n\n");
                        }
                        menu.setNegativeButton("取消",
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        headerView.setDelCheck(false);
                                    }
                                });
                        menu.setPositiveButton("確定",
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Clearing writes an empty select list and an empty alarm
                                        // list for editingGroup. List kinds 4 to 6 use the foreign
                                        // alarm table and the others the plain one.
                                        USER_SELECT_LIST_DBLOADER.saveSelectList(listType2,
                                                editingGroup,
                                                new ArrayList<SelectItem>());
                                        if (listType2 == 4 || listType2 == 5 || listType2 == 6) {
                                            USER_ALARM_LIST_DBLOADER.saveListForeign(
                                                    listType2, editingGroup,
                                                    new ArrayList<IA_ALERT_STOCK_DATA>());
                                        } else {
                                            USER_ALARM_LIST_DBLOADER.saveList(
                                                    listType2, editingGroup,
                                                    new ArrayList<SA_STOCK_DATA>());
                                        }

                                        // Kinds other than 1 reread through selectGroup. Kind 1
                                        // reloads with the key Integer.MAX_VALUE minus the group:
                                        // group 2 gives MAX_VALUE-2, and any group above 3 uses
                                        // MAX_VALUE-4.
                                        if (listType2 != 1) {
                                            selectGroup(listType2, editingGroup);
                                        } else {
                                            if (editingGroup == 0) {
                                                loadSelection(Integer.MAX_VALUE, 0,
                                                        (byte) 1, 0);
                                            } else if (editingGroup == 1) {
                                                loadSelection(Integer.MAX_VALUE - 1, 0,
                                                        (byte) 1, 0);
                                            } else if (editingGroup == 2) {
                                                loadSelection(Integer.MAX_VALUE - 2, 0,
                                                        (byte) 1, 0);
                                            } else if (editingGroup == 3) {
                                                loadSelection(Integer.MAX_VALUE - 3, 0,
                                                        (byte) 1, 0);
                                            } else {
                                                loadSelection(Integer.MAX_VALUE - 4, 0,
                                                        (byte) 1, 0);
                                            }
                                        }
                                        headerView.setDelCheck(false);
                                        if (groupView != null)
                                            groupView.refresh();
                                    }
                                });
                        menu.show();
                    }
                } else if (msg.arg1 == 6012) {
                    // 6012 deletes the checked rows, with a confirmation when any are checked.
                    confirmDelete();
                } else if (msg.arg1 == 6013) {
                    // 6013 enters edit mode. A second press while already in modes 100 to 103
                    // changes nothing.
                    if (currentMode == 100 || currentMode == 101
                            || currentMode == 102 || currentMode == 103) {
                        return;
                    }
                    // The edit mode follows the list kind: 4 gives 101, 5 gives 102, 6 gives 103,
                    // and any other kind gives 100.
                    switch (listType2) {
                        case 4:
                            currentMode = 101;
                            break;
                        case 5:
                            currentMode = 102;
                            break;
                        case 6:
                            currentMode = 103;
                            break;
                        default:
                            currentMode = 100;
                            break;
                    }
                    // The list, the reloaded group and the header switch to the new mode before
                    // the list is cleared and redrawn.
                    listView.setMode(currentMode);
                    refreshLevel();
                    chartView.changeMode(currentMode);
                    listView.clearList();
                    reload();
                    if (chartView != null) {
                        chartView.invalidate();
                    }
                } else if (msg.arg1 == 6015) {
                    // 6015 deletes checked rows and resets the header's add check box.
                    confirmUncheck();
                } else if (msg.what == 6017) {
                    // 6017 follows each check change. The delete button shows one label while any
                    // row is checked and another, for deleting all, when none is.
                    if (isAnyChecked()) {
                        headerView.deleteCheck.setText("刪除");
                    } else {
                        headerView.deleteCheck.setText("全刪");
                    }
                    if (groupView != null)
                        groupView.refresh();
                } else if (msg.arg1 == 6014) {
                    // 6014 leaves edit mode for mode 99, deleting checked rows if the user
                    // confirms.
                    exitEditMode();
                }
            }
        };
        this.rangeList = null;
        this.left = false;
        this.right = false;
        this.darkMode = false;
        this.compactMode = false;
        this.confirmDialog = null;
        this.groupItems = null;
        this.childCounts = null;
        this.cellGrid = null;
        this.adapter = null;
        // Child selection in the settings dialogs. Outside mode 7 this is the product dialog:
        // items are rebuilt, checkbox states go into futureParams, and the chosen item gets the
        // mark. In mode 7 the condition groups are rebuilt and marked. Returning false leaves the
        // click to the list.
        this.childClickListener = new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition,int childPosition, long id) {
                activeValue = (byte) childPosition;
                activeSlot = groupPosition;
                if (currentMode != 7) {
                    fillSettingItems(false);
                    // Clears the enabled flag of the first enabled child in the clicked group
                    // before the new choice is marked.
                    for (int i = 0; i < childCounts[groupPosition]; i++) {
                        if (cellGrid[groupPosition][i].enabled == true) {
                            cellGrid[groupPosition][i].enabled = false;
                            break;
                        }
                    }
                    cellGrid[groupPosition][childPosition].enabled = false;
                    markSelectedItem();
                } else {
                    // Rebuilding resets every condition title and text, so only the new choice
                    // carries the mark.
                    getSettingStrRTSelect();
                    markSelectedSubItem();
                }
                adapter.setItems(groupItems, cellGrid);
                return false;
            }
        };
        // Clicks on groups whose style is 1 go on to the list, which can then expand them. Any
        // other style is consumed, so checkbox groups do not expand or collapse.
        this.groupClickListener = new ExpandableListView.OnGroupClickListener()
        {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return 1 != groupItems[groupPosition].style;
            }
        };
        this.popup = null;
        // Condition names for the real-time select dialog, one row per group. The row lengths 6,
        // 6, 13, 8 and 8 must match the child counts in getSettingStrRTSelect, which indexes every
        // entry, and getStrRTSelect reads the chosen one.
        this.rankTitles = new String[][]{
                {"量大股", "值大股", "量擴大", "量萎縮", "巨量500", "巨量2%昨"},
                {"強勢股", "弱勢股", "低走高", "高走低", "開漲停", "開跌停"},
                {"急漲股", "急殺股", "強勢股", "弱勢股", "漲停股", "跌停股", "將漲停", "將跌停",
                        "大震盪", "創新高", "創新低", "急拉股", "急跌股"},
                {"買增強", "賣增強", "買進股", "賣出股", "買強股", "賣強股", "漲停開", "跌停開"},
                {"價創5日新高", "價創5日新低", "價創20日新高", "價創20日新低",
                        "量創5日新高", "量創5日新低", "量創20日新高", "量創20日新低"}};
        this.rankShown = false;
        this.rankReady = false;
        // Handles header menu events. arg1 6002 opens the column menu in list modes, and arg1 9999
        // with arg2 6018 or 6019 sets the sort order in CUSTOMIZE_LIST and CUSTOMIZE_BLOCK.
        this.menuHandler = new Handler() {
            @Override
            public void dispatchMessage(Message message) {
                if (chartView == null) {
                    return;
                }
                int barHeight = 0;
                // True for every mode except 10, 13 to 19, 21 to 24, 30, 31, 33 and 34. Those
                // modes skip straight to the sort test further down.
                if (currentMode <= 9 || currentMode == CUSTOMIZE_BLOCK || currentMode == 12 || currentMode == 11
                        || currentMode == 20 || currentMode == 25 || currentMode == 26 || currentMode == 27
                        || currentMode == 28 || currentMode == 29 || currentMode == 32 || currentMode == 35
                        || currentMode >= 38 || currentMode == 36 || currentMode == 37 || currentMode == 48) {
                    // Mode 8 returns here, so it gets neither the column menu nor a sort change.
                    if (currentMode == 8) {
                        return;
                    }
                    if (message.arg1 == 6002) {
                        String[] items = null;
                        leftSpinner = null;
                        if (leftSpinner == null) {
                            // Special lists of mode 9 (category 9999 upward) offer seven titles,
                            // unless the mode switch below sets another size.
                            if (currentCategory >= 9999 && currentCategory < statusLabels.length + 9999) {
                                items = new String[7];
                            }
                            // number of column titles offered by the menu in the current mode
                            switch (currentMode) {
                                // The menu size per mode matches the titles setShowMode builds;
                                // mode 6, for example, gets nine. The later cases share
                                // columnTitles itself, and unlisted modes fall back to its length.
                                case 1:
                                case 6:
                                    items = new String[9];
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    items = new String[8];
                                    break;
                                case 7:
                                case 11:
                                case 12:
                                case 20:
                                case 35:
                                case CUSTOMIZE_BLOCK:
                                    items = new String[7];
                                    break;
                                case 25:
                                case 26:
                                case 28:
                                case 29:
                                    items = new String[3];
                                    break;
                                case 27: {
                                    int option;
                                    if (barHost != null) {
                                        option = barHost.getInteger1();
                                    } else {
                                        option = 0;
                                    }
                                    // Mode 27 has a fifth title only for host options 0, 1, 5 and
                                    // 6, the same test setShowMode uses.
                                    items = option == 0 || option == 1 || option == 5 || option == 6
                                            ? new String[5] : new String[4];
                                    break;
                                }
                                case 32:
                                    if (subMode == 0) {
                                        items = new String[8];
                                    } else {
                                        items = new String[7];
                                    }
                                    break;
                                case 2:
                                case 36:
                                case 37:
                                case 38:
                                case 43:
                                case 46:
                                case 47:
                                case 48:
                                case 49:
                                    items = columnTitles;
                                    break;
                                default:
                                    break;
                            }
                            if (items == null) {
                                items = new String[columnTitles.length];
                            }
                            ArrayList<String> list = new ArrayList<>();
                            // Copies the first items.length titles, so columnTitles must be at
                            // least that long or this throws.
                            for (int i = 0; i < items.length; i++) {
                                items[i] = columnTitles[i];
                                list.add(columnTitles[i]);
                            }
                            leftSpinner = new MenuDialogSpinner(context);
                            leftSpinner.setNoneSelectedReturn(true);
                            // Width is the text size times the longest title plus two characters.
                            // For example, 20 px text and a four-character title give 120 px.
                            int maxLength = StockListHelper.maxLength(list);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int) (textSizeBase * (maxLength + 2)),
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.leftMargin = 5;
                            params.rightMargin = 5;
                            leftSpinner.setMenuWidth(params.width);
                            leftSpinner.setMenuTextSize((int) textSizeBase);
                            leftSpinner.setSpinnerType(0);
                            leftSpinner.setMenuLabels(0, items);
                            if (barHost != null) {
                                barHeight = barHost.getBar2Height();
                            }
                            // Mode 20 opens the menu lower by itemHeight; the other modes use the
                            // header's menuTop plus the offset and the bar height.
                            if (currentMode == 20) {
                                leftSpinner.setAbsolutePosition(chartView.getMenuLeft(),
                                        chartView.menuTop + menuTopOffset + barHeight + itemHeight);
                            } else {
                                leftSpinner.setAbsolutePosition(chartView.getMenuLeft(),
                                        chartView.menuTop + menuTopOffset + barHeight);
                            }
                            leftSpinner.setMenuCallBackHandler(new Handler() {
                                @Override
                                public void handleMessage(Message message) {
                                    // Menu choice. Modes in this test pick their column from a
                                    // per-mode table below; the other modes use codesA.
                                    if (currentMode >= 3 && currentMode <= 6 || currentMode == CUSTOMIZE_BLOCK || currentMode == 12
                                            || currentMode == 11 || currentMode == 25 || currentMode == 26
                                            || currentMode == 27 || currentMode == 28 || currentMode == 29
                                            || currentMode == 32 || currentMode == 35 || currentMode == 38
                                            || currentMode == 43 || currentMode == 46 || currentMode == 47
                                            || currentMode == 36 || currentMode == 37 || currentMode == 48) {
                                        // A what of Integer.MIN_VALUE only restores the shown
                                        // title and hides the menu, leaving the column as it was.
                                        if (message.what == Integer.MIN_VALUE) {
                                            chartView.showSelectedName(false, columnTitles[activeIndex2]);
                                            leftSpinner.setVisibility(View.INVISIBLE);
                                            return;
                                        }
                                        switch (currentMode) {
                                            case 6:
                                                // A choice past a table's end leaves the column
                                                // unchanged. Modes 77 and 12 are the exception: they
                                                // index codesF directly and also store the choice as
                                                // the saved page.
                                                if (message.what < codesE.length) {
                                                    currentColumnIds[2] = codesE[message.what];
                                                }
                                                break;
                                            case 32:
                                                if (message.what < codesB.length) {
                                                    currentColumnIds[2] = codesB[message.what];
                                                }
                                                break;
                                            case CUSTOMIZE_BLOCK:
                                                listState.page = (byte) message.what;
                                                currentColumnIds[2] = codesF[message.what];
                                                break;
                                            case 11:
                                                if (message.what < codesF.length) {
                                                    currentColumnIds[2] = codesF[message.what];
                                                }
                                                break;
                                            case 12:
                                                cellRecord.page = (byte) message.what;
                                                currentColumnIds[2] = codesF[message.what];
                                                break;
                                            case 25:
                                            case 26:
                                            case 28:
                                            case 29:
                                                if (message.what < compactCodes.length) {
                                                    currentColumnIds[2] = compactCodes[message.what];
                                                }
                                                break;
                                            case 27:
                                                // Mode 27 picks among the host-dependent option
                                                // columns; see setOptionIndex.
                                                setOptionIndex(message.what);
                                                break;
                                            case 35:
                                                if (message.what < codesC.length) {
                                                    currentColumnIds[2] = codesC[message.what];
                                                }
                                                break;
                                            case 36:
                                            case 37:
                                            case 38:
                                            case 43:
                                            case 46:
                                            case 47:
                                            case 48:
                                                if (message.what < categoryCodes.length) {
                                                    currentColumnIds[2] = categoryCodes[message.what];
                                                }
                                                break;
                                            default:
                                                if (message.what < codesD.length) {
                                                    currentColumnIds[2] = codesD[message.what];
                                                }
                                                break;
                                        }
                                        // Titles and list are refreshed before activeIndex2 takes
                                        // the choice, and the shown name is then taken from the
                                        // new index.
                                        chartView.refreshTitle(currentColumnIds);
                                        reload();
                                        activeIndex2 = message.what;
                                        chartView.showSelectedName(false, columnTitles[activeIndex2]);
                                        // Mode 6 restarts the ranking for the chosen condition and
                                        // resets the list offset to 0.
                                        if (currentMode == 6) {
                                            listOffset = 0;
                                            if (message.what != Integer.MIN_VALUE) {
                                                startRank(message.what);
                                            }
                                        }
                                    } else {
                                        if (message.what == Integer.MIN_VALUE) {
                                            chartView.showSelectedName(false, columnTitles[activeIndex2]);
                                            leftSpinner.setVisibility(View.INVISIBLE);
                                            return;
                                        }
                                        // Other modes index codesA directly, so choice 2, for
                                        // example, gives column 14. Mode 9 also keeps the choice
                                        // as its page.
                                        currentColumnIds[2] = codesA[message.what];
                                        if (currentMode == 9) {
                                            buttonState.page = (byte) message.what;
                                        }
                                        chartView.refreshTitle(currentColumnIds);
                                        reload();
                                        activeIndex2 = message.what;
                                        chartView.showSelectedName(false, columnTitles[activeIndex2]);
                                    }
                                    if (listView != null) {
                                        listView.invalidateViews();
                                    }
                                    super.handleMessage(message);
                                }
                            });
                        }
                        // the menu only opens in modes that offer column choices
                        switch (currentMode) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                            case 20:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                            case 29:
                            case 32:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 43:
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                            case CUSTOMIZE_BLOCK:
                                break;
                            default:
                                return;
                        }
                        // The menu opens with the current column marked.
                        leftSpinner.setMenuSelected(activeIndex2);
                        leftSpinner.openMenu();
                        return;
                    }
                }
                if (currentMode != CUSTOMIZE_LIST && currentMode != CUSTOMIZE_BLOCK) {
                    return;
                }
                // Sort switch: 6018 sets order 0, which keeps the service's order, and 6019 sets
                // order 1, which sorts by value. Each real change reloads with supply requested.
                if (message.arg1 == 9999) {
                    if (message.arg2 == 6018 && sortOrder != 0) {
                        sortOrder = 0;
                        loadMoneykeyData(true);
                        listView.refreshList();
                    }
                    if (message.arg2 == 6019 && sortOrder != 1) {
                        sortOrder = 1;
                        loadMoneykeyData(true);
                        listView.refreshList();
                    }
                }
            }
        };
        this.panelExpanded = false;
        // Handles the search bar: 3 enlarges it to the whole screen, 698487177 collapses it, 1001
        // deletes checked rows, and 1002 restores the bar and reloads the group for the current
        // mode.
        this.searchHandler = new Handler() {
            @Override
            public void dispatchMessage(Message message) {
                int what = message.what;
                if (what == 3) {
                    includeServices = true;
                    if (groupView != null) {
                        // The full-screen size comes from the default display's metrics. The old
                        // parameters are saved so 698487177 and 1002 can put them back.
                        Display defaultDisplay = ((WindowManager) context.getSystemService("window"))
                                .getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        defaultDisplay.getMetrics(metrics);
                        int widthPixels = metrics.widthPixels;
                        int heightPixels = metrics.heightPixels;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
                        savedLayoutParams = groupView.getLayoutParams();
                        groupView.setLayoutParams(params);
                        groupView.bringToFront();
                    }
                } else if (what == 698487177) {
                    includeServices = false;
                    groupView.collapse();
                    groupView.setLayoutParams(savedLayoutParams);
                    groupView.clearFocus();
                    // Making the header focusable and hiding the soft keyboard from its window
                    // token takes the keyboard down after a search.
                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                            .getSystemService("input_method");
                    if (imm != null && headerView != null) {
                        headerView.setFocusable(true);
                        headerView.setFocusableInTouchMode(true);
                        imm.hideSoftInputFromWindow(headerView.getWindowToken(), 0);
                    }
                    // Group modes 99 and 100 reload the selected group and redraw the header.
                    if (currentMode == 99 || currentMode == 100) {
                        refreshLevel();
                        if (chartView != null) {
                            chartView.invalidate();
                        }
                    }
                } else if (what == 1001) {
                    includeServices = false;
                    confirmDelete();
                } else if (what == 1002) {
                    includeServices = false;
                    groupView.setLayoutParams(savedLayoutParams);
                    groupView.clearFocus();
                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                            .getSystemService("input_method");
                    if (imm != null && headerView != null) {
                        headerView.setFocusable(true);
                        headerView.setFocusableInTouchMode(true);
                        imm.hideSoftInputFromWindow(headerView.getWindowToken(), 0);
                    }
                    switch (currentMode) {
                        case 99:
                        case 100:
                            refreshLevel();
                            if (chartView != null) {
                                chartView.invalidate();
                            }
                            break;
                        // Modes 101 to 103 reread list kinds 4, 5 and 6 for the page state's
                        // group.
                        case 101:
                            selectGroup(4, dataSource.firstGroup);
                            break;
                        case 102:
                            selectGroup(5, dataSource.firstGroup);
                            break;
                        case 103:
                            selectGroup(6, dataSource.firstGroup);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        this.context = context;
        // maxActive is kept as chartPadding and passed to the list and to every PriceHeaderView.
        this.chartPadding = maxActive;
        // These static lists are replaced, which drops rows left by another instance.
        emptyMarkers = new ArrayList<KlineSelectWrapper>();
        pendingEntries = new ArrayList<TraceItemHolder>();
        selectedIds = new ArrayList<Integer>();
        this.headerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list is created with this view as its StockDataSource; it is placed on screen later
        // by initLayout or setShowMode.
        this.listView = new StockListView3(context, this, chartPadding);
        this.listView.setId(18881);
        this.listView.setScrollbarFadingEnabled(false);
        this.initTickHandler();
        // Nine empty titles, so setField and the column menu can index before setShowMode fills in
        // real ones.
        columnTitles = new String[9];
    }

    /**
     * Sorts K-line history dates newest first. Year, month and day are packed as year<<16 |
     * month<<8 | day, so a later date gives a larger number. compare returns 1 when the second
     * item is later and -1 otherwise, equal dates included.
     */
    public static class DateComparatorHolder {
        public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> dateComparator = new Comparator() {
            public int compare(Object e1, Object e2) {
                return compareDates((ZENTC_KLINE_HISTORY_DATE_ITEM) e1,
                        (ZENTC_KLINE_HISTORY_DATE_ITEM) e2);
            }

            public int compareDates(ZENTC_KLINE_HISTORY_DATE_ITEM arg0,
                                    ZENTC_KLINE_HISTORY_DATE_ITEM arg1) {
                int packed0 = arg0.nDataYear << 16 | arg0.nDataMonth << 8
                        | arg0.nDataDay;
                int packed1 = arg1.nDataYear << 16 | arg1.nDataMonth << 8
                        | arg1.nDataDay;
                return packed1 - packed0 > 0 ? 1 : -1;
            }
        };
    }

    /**
     * Floating label showing a row's name during a drag. It writes the outer contentLayout,
     * rowLayoutParams and nameView fields, which TitleBar also writes, so whichever was built last
     * owns them.
     */
    public class NameLabelView extends RelativeLayout {

        public NameLabelView(Context context) {
            super(context);
            contentLayout = new LinearLayout(context);

            rowLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.addView(contentLayout, rowLayoutParams);

            nameView = new TextView(context);
            nameView.setWidth(contentWidth);
            // The label is two and a half rows tall, with text two pixels above textSizeBase on a
            // translucent white background.
            nameView.setHeight((int) (rowHeightBase * 2.5F));
            nameView.setText("");
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textSizeBase + 2);
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            nameView.setBackgroundColor(0x33FFFFFF);
            nameView.setVisibility(VISIBLE);
            contentLayout.addView(nameView);
        }

        public void setName(String name) {
            nameView.setText(name);
        }
    }
	
	/**
	 * Static layout values. setRefreshInterval replaces baseMargin and, when given a positive
	 * width, listWidth.
	 */
	static int baseMargin = 69;
	private static float rowHeightBase = 0;
/**
 * List position under the finger when a drag ends, from pointToPosition; -1 means the finger is
 * not over any row.
 */
private int dropPosition;
	private int hoverPosition;
	/**
	 * Scroll thresholds for a drag: 20% and 80% of the list height, each plus the header height.
	 * Beyond either one, a move scrolls the list.
	 */
	private int dragTopLimit;
	private int dragBottomLimit;
	/**
	 * Static index that loadSelection and setShowMode restore for modes 3 to 5 when it is not
	 * Integer.MIN_VALUE.
	 */
	static int lastSelectionKey = Integer.MIN_VALUE;
	/**
	 * Gates showSearchLoading. requestStkChoices clears it while it checks the range and sets it
	 * again before the search starts.
	 */
	private boolean autoRefresh = true;
	private int bmsData;
	/**
	 * Timeout counter for searches. It starts high, so no timeout fires until showSearchLoading
	 * sets it to 0.
	 */
	private int countdown = 1000000;
	/**
	 * When true, loadGroupNames adds a sixth name for all groups.
	 */
	private boolean hasAllGroup = true;
	private boolean bgMode = false;
	/**
	 * Concept ids in the same order as groupNames, filled by loadCategoryConcepts.
	 */
	private short[] codeFlags;
	/**
	 * Version set by setVersion. 1 lets the title show the chosen group's name; 0, together with
	 * hasCondition, makes modes 2 and 32 show group one.
	 */
	private int cursor;
	/**
	 * Timer running refreshTask once a second. setRotated, setShowMode and releaseResources cancel
	 * it.
	 */
	Timer refreshTimer;
	private int contentWidth, contentHeight;
	/**
	 * Column ids given to the list by initLayout, used until setShowMode applies the mode's own
	 * set.
	 */
	private static final int[] columnIds = new int[] { 9, 10, 12, 2, 3, 9, 6, 7, 8,
			16, 13, 18 };
	static int[] btpIdList = new int[] { 44, 45, 46 };
	static int [] badgeIds =  new int[] { 35, 36, 9, 39, 37, 38, 42, 43 };
	/**
	 * Counts timer ticks while rotation is on; setRotated resets it.
	 */
	private int sortColumn;

	/**
	 * Range entry read from the category database: start holds the market and end the category.
	 */
	class IntRange
	{
		int start;
		int end;
	}

	public StockListView(Context context)
	{
		this(context, null, 0);
	}

	public StockListView(Context context, int defStyle)
	{
		this(context, null, defStyle);
	}
	
	/**
	 * Keeps the value and passes it to the list.
	 */
	public void setBMSData(int i)
	{
		bmsData = i;
		listView.setBMSData(bmsData);
	}
	
	public void setBgMode(boolean bgMode)
	{
		this.bgMode = bgMode;
		listView.setBgMode(bgMode);
	}

	/**
	 * Creates delayHandler, which receives message 4147 from the timer while rotation is on.
	 */
	private void initTickHandler()
	{
		delayHandler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				int mode = currentMode;
			}
		};
	}
	
	/**
	 * Stops any running timer and starts a new one only when refresh is true. With false, the
	 * search timeout checks of modes 7, 12 and 77 also stop until startTimer runs again.
	 */
	public void setRotated(boolean refresh)
	{
		this.isRefreshing = refresh;
		refreshTask = null;
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
		}
		refreshTimer = null;
		
		if(this.isRefreshing)
		{
		    startTimer();
		}
		
		sortColumn = 0;
	}
	
	/**
	 * Rotation flag as a byte, stored in the kind byte by saveState.
	 */
	public byte getRotate()
	{
		return (byte) (isRefreshing ? 1 : 0);
	}
	
	public void setField(byte f)
	{
		// A field out of range falls back to 0. For example, 9 with seven titles shows the first
		// title.
		activeIndex2 = (f>=0 && f<columnTitles.length)? f : 0;
		chartView.showSelectedName(false, columnTitles[activeIndex2]);
		// Mode 27 also picks the option column; setOptionIndex clamps the raw value on its own.
		if(currentMode == 27)
		{
			setOptionIndex((int) f);
		}
	}
	
	public byte getField()
	{
		return (byte)activeIndex2;
	}
	
	/**
	 * Selects the row, then makes the list's visible range start there.
	 */
	public void setBeginRow(int i)
	{
		if (null != listView)
		{
			listView.setSelection(i);
			listView.resetVisibleRange(i);
		}
	}
	
	public short getBeginRow()
	{
		if (null != listView)
		{
			// Truncated to short, the size of the two-byte beginRow fields in the state files.
			return (short) listView.getFirstRowPosition();
		}
		return 0;
	}
	
	public byte getSelIndex()
	{
		return (byte)activeIndex;
	}

	public void startTimer()
	{
		refreshTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (isRefreshing)
				{
					sortColumn++;
					// only every 15th tick goes on past this point
					if (sortColumn != 15)
					{
						return;
					}
					// The counter restarts, and delayHandler gets 4147 with args 4162 and 4168.
					sortColumn = 0;
					if (delayHandler != null)
					{
						android.os.Message msg = android.os.Message
								.obtain();
						msg = delayHandler.obtainMessage(4147, 4162, 4168);
						delayHandler.sendMessage(msg);
					}
				}
				
				// Trace from showSearchLoading: countdown 0 rises by 1000 a tick, so on the tenth
				// tick it equals listIndex (10000), posts 99 once and moves to 11000. A reply sets
				// it to 10001 instead, which stays past the timeout.
				if(currentMode == CUSTOMIZE_BLOCK || currentMode == 12 || currentMode == 7)
				{
					if (countdown < listIndex)
					{
						countdown += 1000;
					}
	
					if (dataLoaded)
					{
						dataLoaded = false;
						countdown = listIndex + 1;
						if (loadingDialog != null)
						{
							loadingDialog.hide2();
						}
	
					}
					if (countdown == listIndex)
					{
						Message msg = new Message();
						msg.what = 99;
						alarmHandler.sendMessage(msg);
						countdown += 1000;
					}
				}
			}
		};
		// The Timer object is kept and reused. Each call schedules a new task that first runs
		// after 50 ms and then every 1000 ms.
		if (refreshTimer == null)
		{
			refreshTimer = new Timer();
		}
		refreshTimer.schedule(refreshTask, 50, 1000);
	}
	
	public void showSearchLoading()
	{
		// Acts only while autoRefresh is set. Putting countdown at 0 opens a new timeout window,
		// and the dialog is created once and then reused.
		if (autoRefresh)
		{
			countdown = 0;
			if (loadingDialog == null)
			{
				loadingDialog = new StatusDialog(context, "搜尋中，請稍候...");
			}
			loadingDialog.show2();
		}
	}

	public void setMetrics(float baseLineOffset, float rowHeight, float textOffset, float textSize, float smallXOffset, float smallYOffset, float largeXOffset)
	{
		// Stores row height and text size in static fields that all instances share, then passes
		// every metric to the list.
		dataReady = true;
		rowHeightBase = rowHeight;
		textSizeBase = textSize;
		listView.setLayoutMetrics(true, baseLineOffset, rowHeightBase,
				textOffset, textSize, smallXOffset, smallYOffset, largeXOffset);
	}

	public void selectRow(int index)
	{
		// findSeqIndex returns Integer.MIN_VALUE when the sequence is not in the list; in that
		// case nothing changes.
		int i = listView.findSeqIndex(index, 0, -1);
		if (i != Integer.MIN_VALUE)
		{
			listView.selectRow(i);
			listView.resetVisibleRange(i);
		}
	}	

	public void loadCategoryConcepts()
	{
		// Reads the concepts of service 6, market 3 and replaces groupNames and codeFlags with
		// their names and ids. focusCount becomes the concept count.
		CATEGORY_CONCEPT_NAMEX info = new CATEGORY_CONCEPT_NAMEX();
		info.ServiceID = 6;
		info.MarketID = 3;
		RTStockNameInfo.GetAllCategoryConcept(info);

		focusCount = info.Counter;
		groupNames = new String[focusCount];

		String conceptName = null;
		if (codeFlags != null)
		{
			codeFlags = null;
		}

		codeFlags = new short[focusCount];
		
		for (int i = 0; i < focusCount; i++)
		{
			conceptName = new String(info.GategoryConcept[i].Name);
			groupNames[i] = conceptName;
			codeFlags[i] = (short) info.GategoryConcept[i].ID;
		}
	}

	public void loadGroupNames()
	{
		// Five user groups, plus one for all groups when hasAllGroup. codeSizes holds the keys
		// Integer.MAX_VALUE minus the index, the same keys loadSelection maps back to groups.
		focusCount = hasAllGroup ? 6 : 5;
		groupNames = new String[focusCount];
		codeSizes = new int[5];

		groupNames[0] = SelConfig.GROUP_NAMEI;
		codeSizes[0] = Integer.MAX_VALUE;

		groupNames[1] = SelConfig.GROUP_NAMEII;
		codeSizes[1] = Integer.MAX_VALUE - 1;

		
		groupNames[2] = SelConfig.GROUP_NAMEIII;
		codeSizes[2] = Integer.MAX_VALUE - 2;

		
		groupNames[3] = SelConfig.GROUP_NAMEIV;
		codeSizes[3] = Integer.MAX_VALUE - 3;

		
		groupNames[4] = SelConfig.GROUP_NAMEV;
		codeSizes[4] = Integer.MAX_VALUE - 4;

		if (hasAllGroup)
		{
			groupNames[5] = "自選全部";
		}
	}
	
	public void resetSmartData()
	{
		// Replaces smartData with 512 empty market entries and serviceInfo with a blank name
		// record; setShowMode calls this for modes 77 and 12.
		smartData = null;

		smartData = new ZENTC_SMART_DATA();

		smartData.cateData = null;

		smartData.cateData = new ZENTC_MARKET_DATA[512];

		for (int i = 0; i < 512; i++)
		{
			smartData.cateData[i] = new ZENTC_MARKET_DATA();
		}
		
		serviceInfo = null;
		
		serviceInfo = new ZENTC_SERVICE_NAME_INFO();
	}
	
	public void loadServiceName()
	{
		// Same reset as resetSmartData, then reads the service names for consult id 4 into
		// serviceInfo.
		smartData = new ZENTC_SMART_DATA();

		smartData.cateData = new ZENTC_MARKET_DATA[512];

		for (int i = 0; i < 512; i++)
		{
			smartData.cateData[i] = new ZENTC_MARKET_DATA();
		}
		
		serviceInfo = new ZENTC_SERVICE_NAME_INFO();

		serviceInfo.nConsultID = 4;
		ZentcDataAPI.GetServiceName(serviceInfo);
	}

	ZENTC_SMART_DATA smartData;
	
	public int getActionTitleBarID()
	{
		// Group chosen in a group dialog, or -1 when none was chosen.
		return defaultGroup;
	}

	public String getActionTitleBarStr()
	{
		String groupName = null;
		// Version 1 shows the chosen group's name when defaultGroup is a valid index. Every other
		// case shows the first name.
		if (cursor == 1)
		{
			if (defaultGroup != -1 && defaultGroup < groupNames.length)
			{
				groupName = groupNames[defaultGroup];
			}
			else
			{
				groupName = groupNames[0];
			}
		}
		else
		{
			groupName = groupNames[0];
		}
		return groupName;
	}
	
	public void refreshTitle()
	{
		// The all-groups index 5 is stored back as 0 before the title is set.
		if(defaultGroup == 5)
		{
			defaultGroup = 0;
		}
		headerView.setTitleName(groupNames[defaultGroup]);
	}

	/**
	 * Builds the view stack from the top down: the group or search bar, the edit header, the price
	 * header and the list, each placed by its top margin. Run it after setHeaderMode, since the
	 * mode picks the bar's bundle and the header's handler.
	 */
	public void initLayout(int cursor, int screenWidth, int screenHeight)
	{
		float textSize = ScreenScaleManager.getInstance().getTextSize(19);

		contentWidth = screenWidth;
		switch(currentMode)
		{
		case 101:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", 14);
			groupView = new LoadingDialog(context, bundle, searchHandler);
			break;
		}
			
		case 102:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", 18);
			groupView = new LoadingDialog(context, bundle, searchHandler);
			break;
		}
			
		case 103:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", 22);
			groupView = new LoadingDialog(context, bundle, searchHandler);
			break;
		}
			
		default:
		{
			// Default bar. Retry counts 22 and 23 limit it to markets 1 and 2 through the bundle.
			if (22 != AppInfo.getMaxRetryCount() && 23 != AppInfo.getMaxRetryCount())
			{
				groupView = new LoadingDialog(context, null, searchHandler);
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putShortArray("MARKET",
						new short[] { 1, 2 });
				groupView = new LoadingDialog(context, bundle, searchHandler);
			}
			break;
		}
		}
		groupView.setStockGroup(cursor);
		
		int buttonHeight = 0;
		// Mode 30 does not add the bar, so the views below start at the top.
		if (currentMode != 30)
		{
			buttonHeight = groupView.getToolbarHeight();
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
					contentWidth, buttonHeight);
			addView(groupView, dialogParams);
		}

		headerView = new ListHeaderView(context);
		headerView.setHeaderMode(currentMode);

		// Example: if textSize is 20, the header is 50 px tall. With a 60 px bar the price header
		// starts at 110, and the list another 1.5 times textSizeBase lower, 30 px more when that
		// is 20.
		int padding = (int) (textSize * 2);
        headerView.setup(contentWidth, padding + 10, textSize);

		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				contentWidth, padding + 10);
		headerParams.topMargin = buttonHeight;
        addView(headerView, headerParams);

        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
		
		this.headerParams.topMargin = padding + 10 + buttonHeight;
		listView.setLayoutIds(columnIds);
		// Modes 46, 47 and 101 to 103 send header events to eventHandler, and mode 30 to the outer
		// handler. Any other mode is switched to 100 here.
		switch(currentMode)
		{
			case 46:
			case 47:
			case 101:
			case 102:
			case 103:
			    headerView.setHandle(eventHandler);
			    break;
			case 30:
				headerView.setHandle(actionHandler);
			    break;
			default:
				currentMode = 100;
				headerView.setHandle(eventHandler);
			    break;
		}
		
		listView.setMode(currentMode);

		// The price header is created only once and kept across calls.
		if (chartView == null)
		{
			chartView = new PriceHeaderView(context, 0, currentMode,
					dataReady, rowHeightBase, textSizeBase, bgMode, chartPadding);
		}
		listView.setHeader(chartView);
		addView(chartView, this.headerParams);

		headerLayoutParams.topMargin = this.headerParams.topMargin
				+ (int) (textSizeBase * 3) / 2;

		addView(listView, headerLayoutParams);

		listView.setHandler(eventHandler);

		// The drag label is added last so it draws above the list; it stays hidden until a drag
		// starts.
		nameHeader = new NameLabelView(context);
		addView(nameHeader);
		nameHeader.setVisibility(View.INVISIBLE);
	}

	public Object getObject()
	{
		// Only modes 30 and 101 to 103 expose the edit header; every other mode returns null.
		switch(currentMode)
		{
		case 30:
		case 101:
		case 102:
		case 103:
			if (null != headerView)
			{
				return headerView;
			}
			else
			{
				return null;
			}
		default:
			return null;
		}
	}

	/**
	 * Drag handling for modes 99, 100, 30 and 101 to 103; other modes dispatch normally. Touch y
	 * is moved up by rowHeightBase times 39.91/24, for example 39 px for 24 px rows. Dropping
	 * moves the dragged row and saves the new order.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(null==ev)
		{
			return false;
		}
		try
		{
			switch(currentMode)
			{
				case 100:
				case 99:
				case 30:
				case 101:
				case 102:
				case 103:
					break;
					default:
						return super.dispatchTouchEvent(ev);
			}

			float y = ev.getY() - (int) (rowHeightBase * 39.91F / 24.0F);
			
			if(ev.getAction() != MotionEvent.ACTION_MOVE || !dragging)
			{
				// ACTION_DOWN only records y for the label; the event still goes on to the
				// children.
				if (ev.getAction() == MotionEvent.ACTION_DOWN)
				{
					headerScroll = (int) y;
				}
				
				if (ev.getAction() == MotionEvent.ACTION_UP && dragging)
				{
					dragging = false;
					nameHeader.setVisibility(View.INVISIBLE);
					
					isActive = false;

					
					// The screen positions of this view and the list give the offset that turns
					// the drop y into list coordinates.
					int[] headerLoc1 = new int[2];
					getLocationOnScreen(headerLoc1);
					
					int[] listLoc = new int[2];
					listView.getLocationOnScreen(listLoc);
					
					int headerOffset = listLoc[1] - headerLoc1[1];

					int x = (int) ev.getX();
					int y1 = (int) ev.getY();
					
					dropPosition = listView.pointToPosition(x, y1-headerOffset);
					
					// A drop outside any row leaves the list as it was. Either way the up event is
					// not passed to the children.
					if(dropPosition != -1)
					{
						listView.moveItem(dropPosition, dragPosition);

						// The reordered rows are saved to the select database for the edited
						// group, and the bar is refreshed.
						USER_SELECT_LIST_DBLOADER.saveSelectList(
								listType2, editingGroup,
								listView.getStockSeqList());
						if (groupView != null)
						{
							groupView.refresh();
						}
					}
					return false;
				}
				
				return super.dispatchTouchEvent(ev);
			}

			isActive = false;
			
				// Move during a drag: the label follows the finger and the row under it is found.
				// The thresholds are recomputed on every move from the current heights.
				dragTopLimit = listView.getHeight() / 5 + headerView.getHeight();
				dragBottomLimit = (int) (listView.getHeight() * 0.8 + headerView.getHeight());

				nameHeader.scrollTo(0, (int) -y);
				
				contentHeight = listView.pointToPosition(0, (int) y - headerView.getHeight());
				
				// Outside any row, the hover position stays on the dragged row.
				if(contentHeight != -1)
				{
					hoverPosition = contentHeight;
				}
				else
				{
					hoverPosition = dragPosition;
				}
				
				int scrollOff = 0;
				
				if (y < dragTopLimit)
				{
					scrollOff = 8;
				}
				else if (y > dragBottomLimit)
				{
					scrollOff = -8;
				}
				
				// The hovered row is set again with its top 8 px lower near the upper edge or 8 px
				// higher near the lower edge, which scrolls the list a little per event. The move
				// is not passed on.
				View listItemView = listView.getChildAt(hoverPosition
						- listView.getFirstVisiblePosition());
				if (listItemView != null)
				{
					listView.setSelectionFromTop(hoverPosition, listItemView.getTop()
							+ scrollOff);
				}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Deletes checked rows from the group's select list and alarm list. Entries match on service
	 * id and stock sequence, so duplicates of a checked row go as well. Only list kinds 1 and 4 to
	 * 6 are written, and all checks are cleared afterwards.
	 */
	public void removeSelected(int ActiveGroup)
	{
		if (null == listView || null == listView.checkList)
		{
			return;
		}

		// isActive is cleared when any row is checked. With none checked and isActive still true,
		// the method stops here.
		for(int i=0;i<listView.checkList.length;i++){
			if(listView.checkList[i])
			{
				isActive = false;
				break;
			}
		}
		
		if(isActive)
		{
			return;
		}
		
		if(listView.stockItems==null)
		{
			return;
		}
		
		if(listView.stockItems.size() == 0)
		{
			return;
		}
		
		ArrayList<SelectItem> addItems = new ArrayList<SelectItem>();
		ArrayList<StkAlarmItem> alarmItems = new ArrayList<StkAlarmItem>();

		if (listType2 == 1
				|| listType2 == 4
				|| listType2 == 5
				|| listType2 == 6)
		{

			ArrayList<SelectItem> oldStocks = listView.stockItems;

			boolean[] checkedList = listView.checkList;

			// Only rows present in both the item list and the check list are looked at.
			int length = Math.min(oldStocks.size(), checkedList.length);

			alarmItems = new ArrayList<StkAlarmItem>();

			addItems = USER_SELECT_LIST_DBLOADER.readGroupList(listType2,
					(byte) ActiveGroup);
			
			USER_ALARM_LIST_DBLOADER.readItemList(
					listType2, ActiveGroup, alarmItems);

			for (int i = 0; i < length; i++)
			{
				SelectItem item = oldStocks.get(i);

				if (!checkedList[i])
				{
					continue;
				}
				if (addItems != null && !addItems.isEmpty())
				{
					// Walks backwards so that a removal does not shift the indexes still to be
					// visited.
					for (int a = addItems.size() - 1; a >= 0; a--)
					{
						SelectItem sx = addItems.get(a);

						if (sx.serviceID == item.serviceID
								&& sx.stockSeq == item.stockSeq)
						{
							addItems.remove(a);
						}
					}
				}
				if (!alarmItems.isEmpty())
				{
					for (int a = alarmItems.size() - 1; a >= 0; a--)
					{
						StkAlarmItem ax = alarmItems.get(a);
						if (ax.serviceID == item.serviceID
								&& ax.stockSeq == item.stockSeq)
						{
							alarmItems.remove(a);
						}
					}
				}
			}
			// Both lists are written back whole, even when nothing matched.
			USER_SELECT_LIST_DBLOADER.saveSelectList(listType2,
					ActiveGroup, addItems);
			USER_ALARM_LIST_DBLOADER.saveItemList(listType2,
					ActiveGroup, alarmItems);
		}
		for (int a = 0; a < listView.checkList.length; a++)
		{
			listView.checkList[a] = false;
		}
		if (groupView != null)
		{
			groupView.refresh();
		}
		isActive = true;
	}

	
	/**
	 * Deletes checked rows after a confirmation, then sends 1329 to the outer handler. Group 5
	 * (all groups), or a missing page state, deletes from group 0.
	 */
	public void confirmDelete()
	{
		if (isAnyChecked())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n確定刪除選擇股票?\n");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
						}
					});

			builder.setPositiveButton("確定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							byte ActiveGroup = 0;
							if (dataSource != null && dataSource.firstGroup != 5)
							{
								ActiveGroup = dataSource.firstGroup;
							}
							removeSelected(ActiveGroup);
						android.os.Message msg1 = android.os.Message
							.obtain();
						msg1.arg1 = 1329;
						msg1.what = 1329;
					
							actionHandler.sendMessage(msg1);
						}
					});
			builder.show();
		}
		else
		{
			// Without checked rows, removeSelected is called at once and 1329 is sent; for retry
			// counts 22 and 23, arg2 carries the group.
			byte ActiveGroup = 0;
			if (dataSource != null && dataSource.firstGroup != 5)
			{
				ActiveGroup = dataSource.firstGroup;
			}

			removeSelected(ActiveGroup);
			android.os.Message msg = android.os.Message.obtain();
			msg.arg1 = 1329;
			msg.what = 1329;

			if(AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23)
			{
				msg.arg2 = ActiveGroup;
			}
			
			actionHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Same as confirmDelete, but notifies with 1319 and resets the header's add check box on
	 * cancel or when nothing is checked.
	 */
	public void confirmUncheck()
	{
		if (isAnyChecked())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n確定刪除選擇股票?\n");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							headerView.setAddCheck(false);
						}
					});

			builder.setPositiveButton("確定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							byte ActiveGroup = 0;
							if (dataSource != null && dataSource.firstGroup != 5)
							{
								ActiveGroup = dataSource.firstGroup;
							}
							removeSelected(ActiveGroup);
							android.os.Message msg1 = android.os.Message
									.obtain();
							msg1.arg1 = 1319;
							msg1.what = 1319;
							actionHandler.sendMessage(msg1);
						}
					});
			builder.show();
		}
		else
		{
			byte ActiveGroup = 0;
			if (dataSource != null && dataSource.firstGroup != 5)
			{
				ActiveGroup = dataSource.firstGroup;
			}
			removeSelected(ActiveGroup);
			android.os.Message msg = android.os.Message.obtain();
			msg.arg1 = 1319;
			msg.what = 1319;
			actionHandler.sendMessage(msg);
			headerView.setAddCheck(false);
		}
	}

	/**
	 * Host interface. getInteger1 gives the contract or option index and getBar2Height a height
	 * added to menu positions. setInteger2 receives Integer.MAX_VALUE when a listed future has the
	 * PM flag and Integer.MIN_VALUE otherwise, and getInteger2 is read back as the session.
	 */
	public interface ListHost
	{
		public int getInteger1();
		public int getInteger2();

		public void setInteger2(int i);

		public int getBar2Height();
	}
	
	/**
	 * Byte kept in other.dat; reading back 1 turns on the list's fullMode.
	 */
	private class FlagRecord
	{
		byte flag;
	}

	/**
	 * Mode 7 state in rtselect.dat: byte 0 kind, 1 and 2 beginRow, 3 page, 4 to 8 the condition
	 * slots flagB, flagC, flagD, deltaChoice and flagF, where 99 means unset, and 9 the market
	 * flagG (0 to 2).
	 */
	private class ConditionRecordB
	{
		byte kind;
		short beginRow;
		byte flagB;
		byte page;
		byte flagC;
		byte flagD;
		byte deltaChoice;
		byte flagF;
		byte flagG;
		byte field;
		byte optionIndex;
}

	/**
	 * Page state in stklist.dat and stkquote.dat: byte 0 kind, 1 color (the field), 2 and 3
	 * beginRow, 4 page, 5 firstGroup, 6 and 7 extra (category), 8 flagB, 9 flagC, 10 flag and 11
	 * flagE. Modes 32 and 35 write firstGroup at 4 and page at 5. amPm is not stored.
	 */
	public class PageState
	{
		byte kind;
		byte page;
		short beginRow;
		byte firstGroup;
		byte flagB;
		short extra;
		byte color;
		byte flagC;
		byte flag;
		byte flagE;
		public byte amPm;
}

	/**
	 * Mode 6 state in stkhot.dat: byte 0 kind, 1 and 2 beginRow, 3 mode (the page), and 4 extra,
	 * the update frequency index startRank reads.
	 */
	private class BeginRowSnapshot
	{
		byte kind;
		short beginRow;
		byte mode;
		byte extra;
	}

	/**
	 * Futures state in future.dat: byte 0 configType (field), 1 and 2 beginRow, 3 configFlagC
	 * (product 0 to 2, the mode minus 3), 4 configFlagD (page), 5 configFlagE (category), and 6 to
	 * 8 the checkbox flags F, G and H.
	 */
	private class ConfigRecord
	{
		byte configType;
		short beginRow;
		byte configFlagC;
		byte configFlagD;
		byte configFlagE;
		byte configFlagF;
		byte configFlagG;
		byte configFlagH;
	}

	/**
	 * CUSTOMIZE_LIST state in trend.dat: byte 0 columnType, 1 and 2 beginRow, 3 columnFlagC
	 * (page), 4 columnFlagD (tab), 5 columnFlagE (formula index), 6 columnFlagF and 7 columnFlagG
	 * (market 0 to 2).
	 */
	private class ColumnRecord
	{
		byte columnType;
		short beginRow;
		byte columnFlagC;
		byte columnFlagD;
		byte columnFlagE;
		byte columnFlagF;
		byte columnFlagG;
	}

	/**
	 * Mode 20 state in kselstk.dat: byte 0 kind, 1 and 2 beginRow, and 3 level (page).
	 */
	private class ByteRecord
	{
		byte kind;
		short beginRow;
		byte level;
		byte value;
}
	
    /**
     * Special-quote state for modes 8 and 9; see ButtonState.
     */
    private ButtonState buttonState;
    /**
     * Mode 6 state; extra is the update frequency index.
     */
    private BeginRowSnapshot config;
    /**
     * Mode 7 condition state; see ConditionRecordB.
     */
    private ConditionRecordB priceRecord;
    /**
     * anchorX and anchorY pick the row to select again when a condition list arrives;
     * applyConditionList clears them after use.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Counts ranking or real-time replies since setRealTimeMode. From the second one on, the
     * current row is saved as the restore point.
     */
    private int expandDelay;
    /**
     * Counts special-list reloads in mode 9. After the first, the current top row replaces the
     * saved beginRow.
     */
    private int headerPadding;
    /**
     * Integer.MIN_VALUE while animHandler is not registered with StockService.
     */
    private int handlerId = Integer.MIN_VALUE;
    /**
     * Once true, later smart or master replies keep the current scroll instead of jumping to the
     * saved beginRow.
     */
    private boolean hasPendingRefresh = false;
    /**
     * Set when reading a state file throws. The next read of wisdom.dat then forces market 2.
     */
    private boolean alertsEnabled = false;
    private Handler hotHandler;
    /**
     * Ranking or real-time reply held while the view is hidden; dispatchVisibilityChanged sends it
     * again.
     */
    private Message pendingRank;
    boolean hasFlagR;
    boolean flagS;
    static int[] GridList = {35, 36, 9, 39, 37, 38, 42, 43};
    /**
     * Market key of the last loadSelection: either a market id, or a group key from
     * Integer.MAX_VALUE down to 2147483642, the key for all groups.
     */
    private static int currentMarket;
    /**
     * Number shared by the CUSTOMIZE modes: the sort code for loadMoneykeyData and the service or
     * master number for setMasterChoiceList.
     */
    public static int cachedMode;

    /**
     * Creates animHandler once. It logs each reply and routes replies with what 1001 by the
     * service and message ids packed into arg1; each branch reloads or notifies for the modes it
     * serves.
     */
    public void initMessageHandler() {
        if (this.animHandler == null) {
            this.animHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Messages are dropped while in modes 99 or 100, before the list exists, or
                    // while this view is not on screen; the ranking (15/61, answered once in 靜止) or
                    // the picks (15/58) are kept until the view shows (dispatchVisibilityChanged). Every path returns false.
                    if (currentMode == 99 || currentMode == 100 || listView == null || !isShown()) {
                        if (message.what == 1001 && StockMessage.GetServiceID(message.arg1) == 15 && (StockMessage.GetMessageID(message.arg1) == 61 || StockMessage.GetMessageID(message.arg1) == 58)) {
                            pendingRank = Message.obtain(message);
                        }
                        return false;
                    }

                    final int serviceId = StockMessage.GetServiceID(message.arg1);
                    int messageId = StockMessage.GetMessageID(message.arg1);
                    AppLog.logDebug("MainListView", String.format(Locale.TAIWAN, "msg.what:%d, serviceID:%d, messageID:%d", message.what, serviceId, messageId));
                    if (message.what == 1001) {

                        // Service 24, message 1049 reloads the master choice list of mode 77 and
                        // focuses the first row.
                        if (serviceId == 24 && messageId == 1049 && currentMode == CUSTOMIZE_BLOCK) {
                            refreshRange(77);
                            getMasterChoiceData();
                            listView.focusFirstItem();
                        }

                        // In mode 32, service 16 message 1105 is also passed outward with arg2.
                        if (messageId == 1105 && serviceId == 16 && currentMode == 32) {
                            StockListHelper.sendMessage(actionHandler, messageId, message.arg2, 0);
                        }

                        // Service 16 high-low updates: tracking modes 21 and 23 refresh their
                        // highs and lows without supply, then the list redraws and routing stops.
                        if (serviceId == 16 && (messageId == 1031 || messageId == 1105)) {
                            switch (currentMode) {
                                case 21:
                                    fillKLineHighLow(false);
                                    break;
                                case 23:
                                    fillTraceHighLow(false);
                            }

                            listView.refreshList();
                            return false;
                        }

                        // Services 1 and 6: 1074 goes outward as 10010 and stops. 1020, 1071, 1023
                        // and 1073 reload yesterday data, and 1071 also refreshes the status
                        // cells, using market 3 for futures modes and mode 35.
                        if (serviceId == 1 || serviceId == 6) {
                            if (messageId == 1074) {
                                StockListHelper.sendMessage(actionHandler, 10010, 0, 0);
                                return false;
                            }

                            if (messageId == 1020) {
                                listView.refreshYesterdayData(0);
                            }

                            if (messageId == 1071) {
                                listView.refreshYesterdayData(1);
                                listView.releaseSubscriptions();
                                listView.resumeUpdates();
                                int market = currentMarket;
                                if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 35) {
                                    market = 3;
                                }

                                chartView.cells.showItemStatus(market, listView.getProfileList());
                            }

                            if (messageId == 1023 || messageId == 1073) {
                                listView.refreshYesterdayData(1);
                                listView.releaseSubscriptions();
                                listView.resumeUpdates();
                            }

                            if (messageId == 1059) {
                                listView.releaseSubscriptions();
                                listView.resumeUpdates();
                            }

                            // Special lists in mode 9: category 9999 or 10000 maps to list type 1
                            // or 2 (category minus 9998). The first reload scrolls to the saved
                            // row; later reloads first save the current top row.
                            if (messageId == 1066 && currentMode == 9 && (currentCategory == 9999 || currentCategory == 10000)) {
                                loadStockList(currentCategory - 9998, 1);
                                if (headerPadding > 0) {
                                    buttonState.beginRow = (short)listView.getFirstVisibleIndex();
                                }

                                setBeginRow(buttonState.beginRow);
                                ++headerPadding;
                            }

                            // 1069 reloads the IPO list (type 3) while category 10001 is shown.
                            // 1068 reloads any higher category; 10003, for example, gives type 5.
                            if (messageId == 1069 && currentMode == 9 && currentCategory == 10001) {
                                loadStockList(3, 1);
                            }

                            if (messageId == 1068 && currentMode == 9 && currentCategory > 10001) {
                                loadStockList(currentCategory - 9998, 1);
                            }
                        }

                        // Ranking reply in mode 6. From the second reply on, the current row
                        // becomes config.beginRow, so loadRankList keeps the user's position.
                        // hotHandler then gets arg1 6011.
                        if (serviceId == 15 && currentMode == 6 && messageId == 61) {
                            ++expandDelay;
                            if (expandDelay > 1) {
                                hasPendingRefresh = false;
                                if (config == null) {
                                    config = new BeginRowSnapshot();
                                }

                                config.beginRow = getBeginRow();
                            }

                            loadRankList();
                            if (hotHandler != null) {
                                Message hotMessage = Message.obtain();
                                hotMessage.arg1 = 6011;
                                hotHandler.sendMessage(hotMessage);
                            }
                        }

                        if (serviceId == 15) {
                            // Real-time select reply: it stops the timeout. Mode 7 reloads the
                            // picks with the same restore rule as the ranking.
                            if (messageId == 58) {
                                dataLoaded = true;
                                if (currentMode == 7) {
                                    ++expandDelay;
                                    if (expandDelay > 1) {
                                        hasPendingRefresh = false;
                                        priceRecord.beginRow = getBeginRow();
                                    }

                                    loadRealTimeSelect();
                                }
                            }

                            // Message 63 goes outward with arg2.
                            if (messageId == 63) {
                                StockListHelper.sendMessage(actionHandler, messageId, 0, message.arg2);
                            }
                        }

                        if (serviceId == 38) {
                            // Service 38: 5 means smart data is ready for mode 77 or 12; 6 and 10
                            // mean no result; 9 loads the after-market list in mode 7; 30 brings a
                            // condition list; 33 brings power-stock data.
                            if (messageId == 5) {
                                dataLoaded = true;
                                if (currentMode == CUSTOMIZE_BLOCK) {
                                    refreshRange(77);
                                    getMasterChoiceData();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                } else if (currentMode == 12) {
                                    refreshSmartList();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                }
                            } else if (messageId == 6) {
                                if (currentMode == CUSTOMIZE_BLOCK || currentMode == 12) {
                                    ArrayList<SelectItem> emptyList = new ArrayList<>();
                                    if (listView != null) {
                                        listView.setProfileList(emptyList);
                                    }

                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                }
                            } else if (messageId == 9) {
                                if (currentMode == 7) {
                                    dataLoaded = true;
                                    getRealTimeData();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }

                                    return false;
                                }
                            } else if (messageId == 10) {
                                if (currentMode == 7) {
                                    dataLoaded = true;
                                    ArrayList<SelectItem> emptyList = new ArrayList<>();
                                    if (listView != null) {
                                        listView.setProfileList(emptyList);
                                    }

                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                }
                            } else if (messageId == 13 || messageId == 14) {
                                // Messages 13 and 14 go outward with what 0 and the message id in
                                // arg1.
                                StockListHelper.sendMessage(actionHandler, 0, messageId, 0);
                            } else if (messageId == 30) {
                                // Condition list: arg2 0 means empty, which clears the rows and
                                // shows a toast. Otherwise the list is applied.
                                if (message.arg2 == 0) {
                                    ArrayList<SelectItem> emptyList = new ArrayList<>();
                                    if (listView != null) {
                                        listView.setProfileList(emptyList);
                                    }

                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                } else {
                                    applyConditionList((ZENTC_DJ_CONDITION_LIST)message.obj);
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                }

                                // The outer handler gets what 6011 with the update time.
                                // UpdateDate is split as yyyymmdd and UpdateTime as hhmm, so 930
                                // prints as 09:30. A zero date prints dashes.
                                if (message.obj != null) {
                                    ZENTC_DJ_CONDITION_LIST conditionList = (ZENTC_DJ_CONDITION_LIST)message.obj;
                                    Message timeMessage = Message.obtain();
                                    timeMessage.what = 6011;
                                    if (conditionList.UpdateDate == 0) {
                                        timeMessage.obj = "更新時間 ---------- --：--";
                                    } else {
                                        timeMessage.obj = String.format(Locale.TAIWAN, "更新時間 %04d-%02d-%02d %02d:%02d", conditionList.UpdateDate / 10000, conditionList.UpdateDate % 10000 / 100, conditionList.UpdateDate % 100, conditionList.UpdateTime / 100, conditionList.UpdateTime % 100);
                                    }

                                    actionHandler.sendMessage(timeMessage);
                                }
                            } else if (messageId == 33) {
                                ZENTC_DJ_POWER_STOCK powerStock = (ZENTC_DJ_POWER_STOCK)message.obj;
                                listView.setJustinPowerStock(powerStock);
                                listView.refreshAllYesterdayData();
                            }
                        }

                        if (serviceId == 21) {
                            // Service 21: 1039, 2023 and 2024 go outward; 1041 means no match;
                            // 1042 loads the result for mode 88, 77 or 12; 2025 refreshes warrant
                            // info without supply.
                            if (messageId == 1039) {
                                StockListHelper.sendMessage(actionHandler, messageId, 0, 0);
                            } else if (messageId == 1041) {
                                if (currentMode == CUSTOMIZE_LIST || currentMode == CUSTOMIZE_BLOCK || currentMode == 12) {
                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                }
                            } else if (messageId == 1042) {
                                if (currentMode == CUSTOMIZE_LIST) {
                                    dataLoaded = true;
                                    refreshRange(5);
                                    loadMoneykeyData(false);
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                } else if (currentMode == CUSTOMIZE_BLOCK) {
                                    dataLoaded = true;
                                    refreshRange(77);
                                    getMasterChoiceData();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                } else if (currentMode == 12) {
                                    dataLoaded = true;
                                    loadSmartData(false);
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                }
                            } else if (messageId == 2023 || messageId == 2024) {
                                StockListHelper.sendMessage(actionHandler, messageId, 0, 0);
                            } else if (messageId == 2025) {
                                fillServiceInfos(listView.getProfileList(), false);
                            }
                        }

                        // Foreign quote services: 3000, 3002 and 3004 reload the list data, and
                        // 3001 updates one quote, with arg2 as the stock sequence.
                        if (serviceId == 10 || serviceId == 9 || serviceId == 11 || serviceId == 3 || serviceId == 12 || serviceId == 4) {
                            switch (messageId) {
                                case 3000:
                                case 3002:
                                case 3004:
                                    AppLog.logInfo("stklist", "IntlStockDefine.DB_DATA_STATUS");
                                    if (listView != null) {
                                        listView.refreshYesterdayData(1);
                                        listView.releaseSubscriptions();
                                        listView.resumeUpdates();
                                    }
                                    break;
                                case 3001:
                                    if (listView != null) {
                                        listView.updateQuote(message.arg2, serviceId, 0);
                                    }
                                    break;
                            }
                        }
                    }

                    return false;
                }
            });
        }

    }

    /**
     * Turns a condition list into rows from its service and stock ids. An empty list changes
     * nothing. Otherwise the row named by the anchor is selected when found, and the anchor is
     * cleared.
     */
    private void applyConditionList(ZENTC_DJ_CONDITION_LIST conditionList) {
        if (this.listView != null) {
            ArrayList<SelectItem> items = new ArrayList<>();

            for(ZENTC_DJ_CONDITION_ITEM conditionItem : conditionList.DataList) {
                SelectItem item = new SelectItem(conditionItem.ServiceID, conditionItem.StockID, 0, 0);
                items.add(item);
            }

            if (items.size() != 0) {
                this.listView.setProfileList(items);
                int index = this.listView.findItemIndex(this.anchorX, this.anchorY, 0, -1);
                if (index != Integer.MIN_VALUE) {
                    this.listView.setSelection(index);
                    this.listView.resetVisibleRange(index);
                }

                this.anchorX = 0;
                this.anchorY = 0;
            }
        }
    }

    private class EmptyMarker {
    }

    /**
     * Copies the current market selection into rect. A lastMarket of zero or less is reset to 1,
     * and displayValue with it.
     */
    public void fillSettings(IntRect rect) {
        rect.displayValue = this.displayValue;
        rect.categoryId = this.categoryId;
        if (this.lastMarket <= 0) {
            this.lastMarket = 1;
            rect.displayValue = 1;
            this.displayValue = 1;
        }

        rect.market = this.lastMarket;
        rect.count = this.bsCount;
    }

    /**
     * Lists futures for modes 3 to 5. Mode 3 filters by future flag and the product checkboxes;
     * modes 4 and 5 keep only contracts found in the service 6, market 3 concept list. Rows are
     * then trimmed by session and passed on with contract, flag and sequence arrays.
     */
    public void loadFutureStocks() {
        this.updateModeFlags();
        ArrayList<SelectItem> items = new ArrayList<>();
        // The list is emptied first, so it stays empty when no contracts come back.
        this.setProfileList(items);
        if (this.barHost != null && this.listView != null) {
            FUTURE_DISPLAY_DATA futureData = new FUTURE_DISPLAY_DATA();
            futureData.ServiceID = 6;
            futureData.ContractIdx = (short)this.barHost.getInteger1();
            CATEGORY_CONCEPT_NAMEX concepts = new CATEGORY_CONCEPT_NAMEX();
            concepts.ServiceID = 6;
            concepts.MarketID = 3;
            concepts.ConceptID = (short)this.barHost.getInteger1();
            concepts.StkChart = true;
            // Modes 3, 4 and 5 send request modes 0, 1 and 2. Modes 4 and 5 also read the concept
            // list used by the filter.
            switch (this.getHeaderMode()) {
                case 3:
                    futureData.Mode = 0;
                    break;
                case 4:
                    futureData.Mode = 1;
                    RTStockNameInfo.GetAllCategoryConcept(concepts);
                    break;
                case 5:
                    futureData.Mode = 2;
                    RTStockNameInfo.GetAllCategoryConcept(concepts);
            }

            RTStockNameInfo.GetFutureInfo(futureData);
            if (futureData.StkCnt == 0) {
                return;
            }

            ArrayList<Short> ancptID = new ArrayList<>();
            ArrayList<Short> futureFlag = new ArrayList<>();
            ArrayList<Integer> stkSeq = new ArrayList<>();
            ArrayList<Boolean> pmFlag = new ArrayList<>();
            this.listView.serviceBySeq.clear();
            boolean hasPm = false;

            for(int index = 0; index < futureData.StkCnt; ++index) {
                short contractId = futureData.ContractID[index];
                short flag = futureData.FutureFlag[index];
                int seq = futureData.StkSeq[index];
                boolean pm = futureData.PMFlag[index];
                // Contracts with flag 0 are mapped from contract id to sequence for the list.
                if (flag == 0) {
                    this.listView.serviceBySeq.put(contractId, seq);
                }

                boolean included = false;
                // Mode 3: flag 0 needs includeStocks, flags 1 and 2 need hasFlagG, flag 3 needs
                // hasFlagH. Modes 4 and 5 keep a contract whose id is in the concept list, and a
                // flag 0 one only with includeStocks.
                switch (this.getHeaderMode()) {
                    case 3:
                        switch (flag) {
                            case 0:
                                included = this.includeStocks;
                                break;
                            case 1:
                            case 2:
                                included = this.hasFlagG;
                                break;
                            case 3:
                                included = this.hasFlagH;
                                break;
                            default:
                                // any other future flag is always listed
                                included = true;
                        }
                        break;
                    case 4:
                    case 5:
                        if (concepts.Counter > 0) {
                            for(int conceptIndex = 0; conceptIndex < concepts.Counter; ++conceptIndex) {
                                if (contractId == concepts.GategoryConcept[conceptIndex].ID && (flag != 0 || this.includeStocks)) {
                                    included = true;
                                }
                            }
                        }
                }

                if (included) {
                    ancptID.add(contractId);
                    futureFlag.add(flag);
                    stkSeq.add(seq);
                    pmFlag.add(pm);
                    SelectItem item = new SelectItem(futureData.Service[index], seq, 0, 0);
                    items.add(item);
                    if (!hasPm && pm) {
                        hasPm = true;
                    }
                }
            }

            if (!ancptID.isEmpty() && this.barHost != null) {
                // The host learns whether any kept row has the PM flag, and the value it reports
                // back selects the session filter.
                this.barHost.setInteger2(hasPm ? Integer.MAX_VALUE : Integer.MIN_VALUE);
                int session = this.barHost.getInteger2();

                // Backwards, so removals keep the five parallel lists aligned. Rows with attribute
                // 7: session 0 drops PM rows and session 1 drops the others. Other rows are
                // dropped only in session 1, when their PM flag is off.
                for(int index = items.size() - 1; index >= 0; --index) {
                    SelectItem item = items.get(index);
                    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                    nameInfo.ServiceID = item.serviceID;
                    nameInfo.StockSeq = item.stockSeq;
                    RTStockNameInfo.GetStockNameInfo(nameInfo);
                    boolean futurePm = nameInfo.StockName.FuturePMFlag;
                    if (nameInfo.StockName.StockAttrib == 7) {
                        switch (session) {
                            case 0:
                                if (futurePm) {
                                    items.remove(index);
                                    stkSeq.remove(index);
                                    futureFlag.remove(index);
                                    ancptID.remove(index);
                                    pmFlag.remove(index);
                                }
                                break;
                            case 1:
                                if (!futurePm) {
                                    items.remove(index);
                                    stkSeq.remove(index);
                                    futureFlag.remove(index);
                                    ancptID.remove(index);
                                    pmFlag.remove(index);
                                }
                        }
                    } else if (session == 1 && !(Boolean)pmFlag.get(index)) {
                        items.remove(index);
                        stkSeq.remove(index);
                        futureFlag.remove(index);
                        ancptID.remove(index);
                        pmFlag.remove(index);
                    }
                }

                // The parallel lists are copied to arrays in the same order as items.
                int[] seqArray = new int[stkSeq.size()];

                for(int index = 0; index < stkSeq.size(); ++index) {
                    seqArray[index] = (Integer)stkSeq.get(index);
                }

                short[] flagArray = new short[futureFlag.size()];

                for(int index = 0; index < futureFlag.size(); ++index) {
                    flagArray[index] = (Short)futureFlag.get(index);
                }

                short[] contractArray = new short[ancptID.size()];

                for(int index = 0; index < ancptID.size(); ++index) {
                    contractArray[index] = (Short)ancptID.get(index);
                }

                this.listView.setFlaggedStockList(items, contractArray, flagArray, seqArray);
            }
        }
    }

    /**
     * Registers animHandler once, and resumes list updates on every call.
     */
    public void registerStockHandler() {
        if (this.handlerId == Integer.MIN_VALUE) {
            if (this.animHandler == null) {
                this.initMessageHandler();
            }

            this.handlerId = StockService.AddHandler(this.animHandler);
        }

        if (this.listView != null) {
            this.listView.resumeUpdates();
        }

    }

    /**
     * Pauses updates, unregisters the handler (removeHandler returns the new id) and drops any
     * held reply.
     */
    public void unregisterStockHandler() {
        if (this.listView != null) {
            this.listView.pauseUpdates();
        }

        this.handlerId = StockListHelper.removeHandler(this.handlerId);
        this.pendingRank = null;
    }

    /**
     * Rebuilds rangeList from the category database's list 6. Category 32766 entries set hasFlagR,
     * flagS or darkMode for markets 1, 2 and 5 and are still added; category 32767 sets
     * compactMode and is left out.
     */
    private void loadSelectedCategories() {
        if (this.rangeList == null) {
            this.rangeList = new ArrayList<>();
        } else {
            this.rangeList.clear();
        }

        StkRangeDB db = new StkRangeDB(this.context);
        db.open();
        ArrayList<CategoryItem> categories = new ArrayList<>();
        db.readSelectedList(6, categories);
        db.close();
        int size = categories.size();
        this.rangeList.clear();
        this.hasFlagR = false;
        this.flagS = false;
        this.darkMode = false;
        this.compactMode = false;

        for(int index = 0; index < size; ++index) {
            CategoryItem category = categories.get(index);
            if (category.selected) {
                IntRange range = new IntRange();
                range.start = category.market;
                range.end = category.category;
                if (range.end == 32766) {
                    if (range.start == 1) {
                        this.hasFlagR = true;
                    } else if (range.start == 2) {
                        this.flagS = true;
                    } else if (range.start == 5) {
                        this.darkMode = true;
                    }
                }

                if (range.end == 32767) {
                    this.compactMode = true;
                } else {
                    this.rangeList.add(range);
                }
            }
        }

    }

    public void setHotHandler(Handler handler) {
        this.hotHandler = handler;
    }

    public void setStkListHandler(Handler handler) {
        this.actionHandler = handler;
        // Modes 30 and 99 to 103 keep the list on eventHandler; every other mode sends list events
        // outward.
        switch (currentMode) {
            case 30:
                break;
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
                break;
            default:
                this.listView.setHandler(handler);
        }

    }

    /**
     * Special-quote state in special.dat: byte 0 kind, 1 and 2 beginRow, 3 flagC (the statusLabels
     * row), 4 page, 5 count (market), 6 flagF (category), and 7 flagG (0 for a user group, 1 for a
     * market list).
     */
    private class ButtonState {
        byte kind;
        short beginRow;
        byte flagC;
        byte page;
        byte count;
        byte flagF;
        byte flagG;
        byte listID;
        byte listType;
        byte gridNumber;
        byte leftSelect;
        byte rightSelect;
        byte contentMode;
        short code;
        byte group;
        byte column;
        byte order;
        byte flags;
}

    /**
     * Mode 12 state in smartcheats.dat: byte 0 market, 1 formula, 2 page, 3 and 4 beginRow, and 5
     * enabled (the field index).
     */
    private class CellInfo {
        byte market;
        byte formula;
        byte page;
        int beginRow;
        byte enabled;
    }
    boolean flagR;
    private ZENTC_AFTER_STK_DATA afterData;
    private int[] columnWidths;
    private int[] columnOffsets;


    public int[] getServiceList(){
        // Returns a zero-length array when there is no list; the result is also kept in
        // columnWidths.
        this.columnWidths = new int[0];
        if (this.listView != null) {
            this.columnWidths = this.listView.getServiceList();
        }
        return this.columnWidths;
    }

    public int[] getSeqList(){
        this.columnOffsets = new int[0];
        if (this.listView != null) {
            this.columnOffsets = this.listView.getSeqList();
        }
        return this.columnOffsets;
    }

    public ArrayList<SelectItem> getStockSeqList(){
        if (this.listView == null) {
            return new ArrayList<SelectItem>();

        }
        return this.listView.getStockSeqList();
    }


    public void setRealTimeMode(int mode) {
        // Restarts the reply count. Mode 1 keeps the scroll on later smart and master replies; any
        // other value lets the next one jump to the saved row.
        this.expandDelay = 0;
        if (mode == 1) {
            hasPendingRefresh = true;
        } else {
            hasPendingRefresh = false;
        }
    }


    public void setUpdateType(int updateType) {
        // Needs config, which initStates creates.
        this.config.extra = (byte) updateType;
    }


    public void stopRealTimeSelect() {
        StkAlarmApi.StopRealTimeSelect();
    }

    /**
     * Mode 77 state in wisdom.dat: byte 0 field, 1 to 4 beginRow as a big-endian int, 5 page, 6
     * count, 7 flag2, 8 market, 9 extra.
     */
    private class ItemRecord {
        byte market;
        int beginRow;
        byte page;
        byte field;
        byte extra;
        byte count;
        byte flag2;
    }

    /**
     * Reads the ranking result and shows it scrolled to config.beginRow. An empty result keeps the
     * old rows and shows a toast. Stock ids are cast to short.
     */
    public void loadRankList() {
        if (this.listView == null) {
            return;
        }
        SA_READ_RANK_LIST rankList = new SA_READ_RANK_LIST();
        StkAlarmApi.ReadRankList(rankList);
        ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
        for (int i = 0; i < rankList.uCount; i++) {
            arrayList.add(new SelectItem(rankList.ServiceID[i], (short) rankList.StockID[i], 0, 0));
        }


        if (rankList.uCount > 0){
            if (this.listView == null) {
                return;
            }
            this.listView.setProfileList(arrayList);
            this.listView.resetVisibleRange(this.config.beginRow);
            this.listView.setSelection(this.config.beginRow);
        }


        if (rankList.uCount <= 0) {
            GradientToast.makeMessageNoIcon(this.context, "未搜尋到符合條件的個股!", Toast.LENGTH_SHORT).show();
        }

        arrayList.clear();
    }

    public void stopRank() {
        StkAlarmApi.RankStop();
    }




    /**
     * Shows the real-time picks scrolled to priceRecord.beginRow, even when there are none, then
     * sets hasPendingRefresh.
     */
    private void loadRealTimeSelect() {
        if (this.listView == null) {
            return;
        }
        SA_READ_CHOICES2 choices = new SA_READ_CHOICES2();
        StkAlarmApi.ReadRealTimeSelect(choices);
        ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
        for (int i = 0; i < choices.uCount; i++) {
            arrayList.add(new SelectItem(choices.ServiceID[i], (short) choices.InternalID[i], 0, 0));
        }
        this.listView.setProfileList(arrayList);
        this.listView.resetVisibleRange(this.priceRecord == null ? 0 : this.priceRecord.beginRow);
        this.listView.setSelection(this.priceRecord == null ? 0 : this.priceRecord.beginRow);
        hasPendingRefresh = true;
        if (choices.uCount <= 0) {
            GradientToast.makeMessageNoIcon(this.context, "未搜尋到符合條件的個股!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fills the list with one of the special lists: types 1 and 2 are the postponed lists of kinds
     * 1 and 0, 3 IPO, 4 day trading, and 5 to 8 warning masks. Only service 1 is read, and an
     * empty result shows a toast. Any other type passes null arrays, which empties the list.
     */
    public void loadStockList(int listType, int index) {
        if (this.listView == null) {
            return;
        }
        int[] serviceIdList = null;
        int[] stockSeqList = null;
        // The list's day-trading display is on only for type 4.
        this.listView.fullMode = false;

        if (listType == 1) {
            POSTPONE_DATA data = new POSTPONE_DATA();
            data.ServiceID = 1;
            data.Type = 1;
            RTStockDataInfo.GetStockPostPone(data);
            serviceIdList = new int[data.nCount];
            stockSeqList = new int[data.nCount];
            for (int i = 0; i < data.nCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = data.wInternalID[i];
            }
        } else if (listType == 2) {
            POSTPONE_DATA data = new POSTPONE_DATA();
            data.ServiceID = 1;
            data.Type = 0;
            RTStockDataInfo.GetStockPostPone(data);
            serviceIdList = new int[data.nCount];
            stockSeqList = new int[data.nCount];
            for (int i = 0; i < data.nCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = data.wInternalID[i];
            }
            STOCK_DATA_NOWTIME nowTime = new STOCK_DATA_NOWTIME();
            nowTime.ServiceID = 1;
            RTStockDataInfo.GetStockTime(nowTime);
            // wTradeTime holds hours, minutes and seconds; drop the seconds and convert to minutes of the day
            int hourMinute = nowTime.wTradeTime / 100;
            // Example: wTradeTime 93015 gives 930 and then 570 minutes. That lies inside 497 to
            // 810, so no toast appears even when the list is empty.
            int minutes = hourMinute / 100 * 60 + hourMinute % 100;
            if ((minutes < 497 || minutes >= 811) && data.nCount <= 0) {
                GradientToast.makeMessageNoIcon(this.context, "未搜尋到延收股票!", Toast.LENGTH_SHORT).show();
            }
        } else if (listType == 3) {
            IPO_DATA ipoData = new IPO_DATA();
            ipoData.ServiceID = 1;
            RTStockDataInfo.GetStockIPO(ipoData);
            serviceIdList = new int[ipoData.nCount];
            stockSeqList = new int[ipoData.nCount];
            for (int i = 0; i < ipoData.nCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = ipoData.nInternalID[i];
            }
            if (ipoData.nCount <= 0) {
                GradientToast.makeMessageNoIcon(this.context, "未搜尋到IPO股票!", Toast.LENGTH_SHORT).show();
            }
        } else if (listType == 4) {
            this.listView.fullMode = true;
            STOCK_DAY_TRADING_LIST tradingList = new STOCK_DAY_TRADING_LIST();
            tradingList.ServiceID = 1;
            RTStockDataInfo.GetStockDayTradingList(tradingList);
            serviceIdList = new int[tradingList.Count];
            stockSeqList = new int[tradingList.Count];
            for (int i = 0; i < tradingList.Count; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = tradingList.StkSeq[i];
            }
            if (tradingList.Count <= 0) {
                GradientToast.makeMessageNoIcon(this.context, "尚無現股當沖資訊!", Toast.LENGTH_SHORT).show();
            }
        } else if (listType >= 5 && listType <= 8) {
            // Types 5 to 8 keep the stocks whose warning bits meet the masks 0x55, 0x7E, 0x100 and
            // 0x200.
            WARNING_DATA warningData = new WARNING_DATA();
            warningData.ServiceID = 1;
            RTStockDataInfo.GetStockWarning(warningData);
            int[] serviceList = new int[warningData.nCount];
            int stockCount = 0;
            for (int i = 0; i < warningData.nCount; i++) {
                int warningValue = 0;
                if (listType == 5) {
                    warningValue = warningData.nWarning[i] & 0x55;
                } else if (listType == 6) {
                    warningValue = warningData.nWarning[i] & 0x7E;
                } else if (listType == 7) {
                    warningValue = warningData.nWarning[i] & 0x100;
                } else if (listType == 8) {
                    warningValue = warningData.nWarning[i] & 0x200;
                }
                if (warningValue > 0) {
                    serviceList[stockCount] = warningData.nInternalID[i];
                    stockCount++;
                }
            }
            serviceIdList = new int[stockCount];
            stockSeqList = new int[stockCount];
            for (int i = 0; i < stockCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = serviceList[i];
            }
            if (stockCount <= 0) {
                if (listType == 5) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到注意股票!", Toast.LENGTH_SHORT).show();
                } else if (listType == 6) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到處置股票!", Toast.LENGTH_SHORT).show();
                } else if (listType == 7) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到有線電視異常股票!", Toast.LENGTH_SHORT).show();
                } else if (listType == 8) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到特殊異常股票!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        setProfileItems(serviceIdList, stockSeqList);
    }


    /**
     * Starts a ranking over markets 0, 1 and 2 with category 1024, 300 stocks from the top. index
     * picks the condition from upDownContition (3 gives 5, for example), so it must be 0 to 8. The
     * header, config and a state record must exist.
     */
    public void startRank(int index) {
        if (this.chartView == null) {
            return;
        }
        loadSelectedCategories();

        int[] upDownContition = new int[]{1, 2, 4, 5, 6, 8, 7, 10, 11};
        int[] updateTimeArray = {0, 4, 12, 36};

        byte alarmStockFlag = 0;

        SA_REQUEST_RANKSTART_AP rankRequest = new SA_REQUEST_RANKSTART_AP();
        rankRequest.uCondition = upDownContition[index];
        activeIndex2 = index;
        rankRequest.uProductType = 0;
        rankRequest.uPageStocks = 300;
        rankRequest.uStartTop = 0;
        // A frequency index at or above 4 is reset to 0. Then 0 to 3 pick update times 0, 4, 12
        // and 36.
        if (config.extra >= updateTimeArray.length) {
            this.config.extra = 0;
        }
        rankRequest.uUpdateTime = updateTimeArray[config.extra];
        rankRequest.wStockFlag = alarmStockFlag;
        if (this.rangeList.size() > rankRequest.Market.length) {
            int length = rankRequest.Market.length;
        }
        rankRequest.uCount = 3;
        for (int j = 0; j < 3; j++) {



            int kind = 1;

            if (j == 0) {
                kind = 0;
            } else if (j == 1) {
                kind = 1;
            } else {
                kind = 2;
            }

            rankRequest.Market[j] = kind;
            rankRequest.Category[j] = 1024;
        }
        if (rankRequest.uCount <= 0 && rankRequest.wStockFlag != 1) {
            GradientToast.makeMessageNoIcon(this.context, "請選擇範圍", Toast.LENGTH_SHORT).show();
            return;
        }
        StkAlarmApi.RankStart(rankRequest);
    }


    public void setVersion(int version) {
        this.cursor = version;
    }

    /**
     * Same as loadSelectedCategories, but for list 3 and without the 32766 flags.
     */
    private void loadMarketCategories() {
        if (this.rangeList == null) {
            this.rangeList = new ArrayList<IntRange>();
        } else {
            this.rangeList.clear();
        }
        StkRangeDB stkRangeDB = new StkRangeDB(this.context);
        stkRangeDB.open();
        ArrayList<CategoryItem> arrayList = new ArrayList<CategoryItem>();
        stkRangeDB.readSelectedList(3, arrayList);
        stkRangeDB.close();
        int size = arrayList.size();
        this.rangeList.clear();
        this.compactMode = false;
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i).selected) {
                IntRange intRange = new IntRange();
                intRange.start = arrayList.get(i).market;
                intRange.end = arrayList.get(i).category;
                if (intRange.end == 32767) {
                    this.compactMode = true;
                } else {
                    this.rangeList.add(intRange);
                }
            }
        }
    }


    /**
     * Ids below 300 start a real-time select over the markets chosen by getRTSelectMarket. Ids of
     * 300 and up request the after-market list with sub id equal to the id minus 300; 305 gives 5.
     */
    public void requestStkChoices(int conditionId) {
        if (conditionId < 300) {
            if (this.chartView == null) {
                return;
            }
            loadMarketCategories();
            SA_REQUEST_STKCHOICES choicesRequest = new SA_REQUEST_STKCHOICES();
            // Cast to byte, so ids from 128 to 299 go out as negative bytes.
            choicesRequest.byCondition = (byte) conditionId;
            choicesRequest.byStockFlag = 0;
            int rtSelectMarket = getRTSelectMarket();
            choicesRequest.Data[0] = 1024;
            // Market choice 0 or 1 requests that market; 2 requests both, each with category 1024.
            switch (rtSelectMarket) {
                case 0:
                    choicesRequest.uCount = 1;
                    choicesRequest.Market[0] = 0;
                    break;
                case 1:
                    choicesRequest.uCount = 1;
                    choicesRequest.Market[0] = 1;
                    break;
                case 2:
                    choicesRequest.uCount = 2;
                    choicesRequest.Market[0] = 0;
                    choicesRequest.Market[1] = 1;
                    choicesRequest.Data[1] = 1024;
                    break;
            }
            this.dataLoaded = true;
            this.autoRefresh = false;

            if (choicesRequest.uCount <= 0 && choicesRequest.byStockFlag != 1) {
                GradientToast.makeMessageNoIcon(this.context, "請選擇範圍", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog opens with a fresh timeout window before the request is sent.
            this.autoRefresh = true;
            this.dataLoaded = false;
            showSearchLoading();
            StkAlarmApi.SetRealTimeSelect(choicesRequest);
            return;
        }
        requestAfterStkList(true, (byte) 0, (byte) (conditionId - 300));
    }

    /**
     * Requests after-market data for consult 10 and the given service. Market choice 0 asks for
     * market 1, 1 for market 2, and 2 for both. The reply comes as service 38 message 9, and
     * getRealTimeData reads it.
     */
    public void requestAfterStkList(boolean bFlag, byte nServiceID, byte nSubServiceID) {
        if (this.chartView == null) {
            return;
        }
        loadMarketCategories();
        this.afterData = new ZENTC_AFTER_STK_DATA();
        this.afterData.nConsultID = 10;
        this.afterData.nServiceID = nServiceID;
        this.afterData.nSubServiceID = nSubServiceID;
        this.afterData.bFlag = bFlag;
        this.afterData.nFavorStockFlag = 0;
        int rtSelectMarket = getRTSelectMarket();
        this.afterData.cateData[0].nCategory = 1024;
        switch (rtSelectMarket) {
            case 0:
                this.afterData.nCategoryCount = 1;
                this.afterData.cateData[0].nMarketID = 1;
                break;
            case 1:
                this.afterData.nCategoryCount = 1;
                this.afterData.cateData[0].nMarketID = 2;
                break;
            case 2:
                this.afterData.nCategoryCount = 2;
                this.afterData.cateData[0].nMarketID = 1;
                this.afterData.cateData[1].nMarketID = 2;
                this.afterData.cateData[1].nCategory = 1024;
                break;
        }
        this.autoRefresh = true;
        this.dataLoaded = false;
        showSearchLoading();
        ZentcDataAPI.GetAfterStkListData(this.afterData);
    }

    /**
     * Builds rows from two parallel id arrays; null gives an empty list. Sequences are cast to
     * short.
     */
    public void setProfileItems(int[] serviceIdList, int[] stockSeqList) {
        ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
        if (serviceIdList != null) {
            for (int i = 0; i < serviceIdList.length; i++) {
                arrayList.add(new SelectItem(serviceIdList[i], (short) stockSeqList[i], 0, 0));
            }
        }
        if (this.listView != null) {
            this.listView.setProfileList(arrayList);
        }
        arrayList.clear();
    }


    // Sorts the items by a key of a type prefix and the stock code; the item's original index follows the comma.
    private void sortSelectItems(ArrayList<SelectItem> arrayList) {
        // Keys put service 1 first by attribute (2 as A, 7 as F, others C, each by code), then
        // other services as B, D, E and H. Example: service 1, attribute 2, code 1234 at position
        // 7 gives A01234,007.
        DecimalFormat decimalFormat = new DecimalFormat("000");
        DecimalFormat decimalFormat2 = new DecimalFormat("00000");
        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        ArrayList<String> sortKeys = new ArrayList<String>();
        ArrayList<SelectItem> sortedItems = new ArrayList<SelectItem>();
        for (int i = 0; i < arrayList.size(); i++) {
            nameInfo.ServiceID = arrayList.get(i).serviceID;
            nameInfo.StockSeq = arrayList.get(i).stockSeq;
            RTStockNameInfo.GetStockNameInfo(nameInfo);
            String stockId = new String(nameInfo.StockName.StockID);
            String indexSuffix = "," + decimalFormat.format(i);
            if (nameInfo.ServiceID != 1) {
                if (nameInfo.StockName.StockAttrib == 2) {
                    sortKeys.add("B0" + decimalFormat2.format(nameInfo.StockSeq) + indexSuffix);
                } else if (nameInfo.StockName.StockAttrib == 7) {
                    sortKeys.add("H0" + stockId + indexSuffix);
                } else if (nameInfo.StockName.StockAttrib == 1) {
                    sortKeys.add("D0" + decimalFormat2.format(nameInfo.StockSeq) + indexSuffix);
                } else {
                    sortKeys.add("E0" + decimalFormat2.format(nameInfo.StockSeq) + indexSuffix);
                }
            } else if (nameInfo.StockName.StockAttrib == 2) {
                sortKeys.add("A0" + stockId + indexSuffix);
            } else if (nameInfo.StockName.StockAttrib == 7) {
                sortKeys.add("F0" + stockId + indexSuffix);
            } else {
                sortKeys.add("C0" + stockId + indexSuffix);
            }
        }
        Collections.sort(sortKeys);
        for (int i = 0; i < sortKeys.size(); i++) {
            // The three digits after the comma give back the item's original position.
            sortedItems.add(arrayList.get(Integer.parseInt(sortKeys.get(i).substring(sortKeys.get(i).indexOf(",") + 1, sortKeys.get(i).indexOf(",") + 4).toString())));
        }
        arrayList.clear();
        for (int i = 0; i < sortedItems.size(); i++) {
            arrayList.add(sortedItems.get(i));
        }
    }
    /**
     * Rows read per profit or chips request, and the length of the value buffers.
     */
    private static final int	PAGE_SIZE = 32;
    private byte listType = 1;
    /**
     * Rows loaded by the last profit or chips read; static.
     */
    private static int itemCount = 0;
    /** 取得原始數值 */
    private short[]                     bufferShortA, bufferShortB;
    /**
     * Per-row buffers, parallel by index: bufferShortA holds the stock sequence, bufferShortB
     * periods, bufferInts volume for chips and bufferFloats percent for profit.
     */
    private int[]                       bufferInts;
    private float[]                     bufferFloats;
    
    /**
     * Mode 77 source: 1 reads the smart list, any other value the master selection.
     */
    public static int savedGroupMarket;
    /**
     * CUSTOMIZE_LIST tab: 0 reads profit, any other value reads chips.
     */
    public static int currentTab = 0;

	private ItemRecord  listState;
	
	private CellInfo cellRecord;
	/**
	 * Market choice for master selection: 0, 1, or 2 for both.
	 */
	private int dragStart;
	boolean secondaryFlag;
	
	// 讀取 MoneyKey 獲利或籌碼排行並更新列表
	public void loadMoneykeyData(boolean bSupply)
	{
		// Reads up to 32 rows for the current tab and market, re-sorts them when asked, and passes
		// the rows and buffers to the list. bSupply is handed to the service.
		if (listView == null)
			return;

		ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
		FS_READ_MONEYKEY_PROFIT readMkProfit;
		FS_READ_MONEYKEY_CHIPS readMkChoice;

		int trendMkt = getTrendMarket();
		if (trendMkt == -1)
			return;


		// New buffers on every call, so arrays given to the list earlier keep their contents.
		bufferShortA = new short[PAGE_SIZE];
		bufferInts = new int[PAGE_SIZE];
		bufferFloats = new float[PAGE_SIZE];
		bufferShortB = new short[PAGE_SIZE];

		if (chartView == null)
			return;

		chartView.updateCountLabel(currentTab);

		int iDrawCount = 0;

		if (currentTab == 0)
		{
		    
			readMkProfit = new FS_READ_MONEYKEY_PROFIT();

			readMkProfit.byService = 1;

			readMkProfit.bySort = (byte) cachedMode;
			readMkProfit.dwDate = 0;
			readMkProfit.bSupply = bSupply;

			// Market choice 0 or 1 asks for that market with category 1024; 2 asks for both.
			switch (trendMkt)
			{
			case 0:
				readMkProfit.range.count = 1;

				readMkProfit.range.arrCategory[0].enable = 1;
				readMkProfit.range.arrCategory[0].selected = 1;
				readMkProfit.range.arrCategory[0].market = 0;
				readMkProfit.range.arrCategory[0].category = 1024;
				break;
			case 1:
				readMkProfit.range.count = 1;

				readMkProfit.range.arrCategory[0].enable = 1;
				readMkProfit.range.arrCategory[0].selected = 1;
				readMkProfit.range.arrCategory[0].market = 1;
				readMkProfit.range.arrCategory[0].category = 1024;
				break;
			case 2:
				readMkProfit.range.count = 2;

				readMkProfit.range.arrCategory[0].enable = 1;
				readMkProfit.range.arrCategory[0].selected = 1;
				readMkProfit.range.arrCategory[0].market = 0;
				readMkProfit.range.arrCategory[0].category = 1024;

				readMkProfit.range.arrCategory[1].enable = 1;
				readMkProfit.range.arrCategory[1].selected = 1;
				readMkProfit.range.arrCategory[1].market = 1;
				readMkProfit.range.arrCategory[1].category = 1024;
				break;
			}

			StkRankApi.ReadMoneykeyProfitChips(readMkProfit);

			if (readMkProfit.bRet)
			{
				dataLoaded = true;
				itemCount = 0;

				// Stops after 32 rows or at the first zero sequence.
				for (int i = 0; i < readMkProfit.item.length && i < PAGE_SIZE
						&& readMkProfit.item[i].wStkSeq > 0; i++)
				{

					SelectItem tmpitem = new SelectItem(1,
							readMkProfit.item[i].wStkSeq,
							0, 0);
					drawItems.add(tmpitem);
					bufferShortB[i] = readMkProfit.item[i].wPeriods;
					bufferFloats[i] = readMkProfit.item[i].lPercent;
					bufferShortA[i] = readMkProfit.item[i].wStkSeq;

					itemCount++;
				}
			}
		}
		else
		{
			readMkChoice = new FS_READ_MONEYKEY_CHIPS();
			readMkChoice.byService = 1;
			readMkChoice.bySort = (byte) cachedMode;
			readMkChoice.dwDate = 0;
			readMkChoice.bSupply = bSupply;

			switch (trendMkt)
			{
			case 0:
				readMkChoice.range.count = 1;

				readMkChoice.range.arrCategory[0].enable = 1;
				readMkChoice.range.arrCategory[0].market = 0;
				readMkChoice.range.arrCategory[0].category = 1024;
				break;
			case 1:
				readMkChoice.range.count = 1;

				readMkChoice.range.arrCategory[0].enable = 1;
				readMkChoice.range.arrCategory[0].market = 1;
				readMkChoice.range.arrCategory[0].category = 1024;
				break;
			case 2:
				readMkChoice.range.count = 2;

				readMkChoice.range.arrCategory[0].enable = 1;
				readMkChoice.range.arrCategory[0].market = 0;
				readMkChoice.range.arrCategory[0].category = 1024;

				readMkChoice.range.arrCategory[1].enable = 1;
				readMkChoice.range.arrCategory[1].market = 1;
				readMkChoice.range.arrCategory[1].category = 1024;
				break;
			}

			StkRankApi.ReadMoneykeyChoice(readMkChoice);

			if (readMkChoice.bRet)
			{
				dataLoaded = true;
				itemCount = 0;

				for (int i = 0; i < readMkChoice.item.length
						&& i < PAGE_SIZE
						&& readMkChoice.item[i].wStkSeq > 0; i++)
				{

					SelectItem tmpitem = new SelectItem(
							1,
							readMkChoice.item[i].wStkSeq,
							0, 0);
					drawItems.add(tmpitem);
					bufferShortB[i] = readMkChoice.item[i].wPeriods;
					bufferInts[i] = readMkChoice.item[i].iVolume;

					bufferShortA[i] = readMkChoice.item[i].wStkSeq;

					itemCount++;
				}
			}
		}
		// -----------------Sort-------------------
		if (sortOrder != 0)
		{
			// With sortOrder 1 the rows are rebuilt from the buffers: count the leading non-zero
			// sequences, bubble sort them in ascending order, and add rows from the end so the
			// largest comes first. For example, percents 1.5, 3.0 and 2.0 list as 3.0, 2.0, 1.5.
			drawItems.clear();
			iDrawCount = 0;

			if (currentTab == 0)
			{
				// 計算有效筆數
				iDrawCount = 0;

				for (int i = 0; i < itemCount && bufferShortA[i] > 0; i++)
				{
					iDrawCount++;
				}

				itemCount = iDrawCount;

				// 冒泡排序
				for (int i = 0; i < itemCount; i++)
				{
					// Each pass moves the smallest remaining value to position i, taking its
					// periods and sequence along; a pass with no swaps ends the sort.
					int count = 0;
					for (int j = itemCount - 1; j > i; j--)
					{
						if (bufferFloats[j] < bufferFloats[j - 1])
						{
							float iMax = bufferFloats[j];
							bufferFloats[j] = bufferFloats[j - 1];
							bufferFloats[j - 1] = iMax;

							short iMaxC = bufferShortB[j];
							bufferShortB[j] = bufferShortB[j - 1];
							bufferShortB[j - 1] = iMaxC;

							short iMaxD = bufferShortA[j];
							bufferShortA[j] = bufferShortA[j - 1];
							bufferShortA[j - 1] = iMaxD;

							count++;
						}
					}
					if (count == 0)
						break;
				}

				for (int i = itemCount - 1; i >= 0; i--)
				{

					SelectItem tmpitem = new SelectItem(1,
							bufferShortA[i], 0,
							0);
					drawItems.add(tmpitem);
				}
			}
			else
			{
				iDrawCount = 0;

				for (int i = 0; i < itemCount && bufferShortA[i] > 0; i++)
				{
					iDrawCount++;
				}

				itemCount = iDrawCount;

				// 基準線負轉正
				boolean bNagetive = false;
				// Chips: when the first volume is negative, all are negated for the sort and
				// restored afterwards. So -5, -1 and -3 list as -5, -3, -1, largest amount first.
				if (bufferInts[0] < 0)
				{
					bNagetive = true;
					for (int i = 0; i < itemCount; i++)
					{
						bufferInts[i] = 0 - bufferInts[i];
					}

				}
				// 冒泡排序
				for (int i = 0; i < itemCount; i++)
				{
					int count = 0;
					for (int j = itemCount - 1; j > i; j--)
					{
						if (bufferInts[j] < bufferInts[j - 1])
						{
							int iMax = bufferInts[j];
							bufferInts[j] = bufferInts[j - 1];
							bufferInts[j - 1] = iMax;

							short iMaxC = bufferShortB[j];
							bufferShortB[j] = bufferShortB[j - 1];
							bufferShortB[j - 1] = iMaxC;

							short iMaxD = bufferShortA[j];
							bufferShortA[j] = bufferShortA[j - 1];
							bufferShortA[j - 1] = iMaxD;

							count++;
						}
					}

					if (count == 0)
						break;
				}
				// 基準線負轉正
				if (bNagetive == true)
				{
					for (int i = 0; i < itemCount; i++)
					{
						bufferInts[i] = 0 - bufferInts[i];
					}
				}

				for (int i = itemCount - 1; i >= 0; i--)
				{

					SelectItem tmpitem = new SelectItem(1,
							bufferShortA[i], 0,
							0);
					drawItems.add(tmpitem);
				}
			}
		}
		// -----------------Sort-------------------

		if (drawItems.size() > 0)
		{
			// The sorted buffers go to the list with the rows; an empty result still clears the
			// list.
			listView.setPageData(
					currentTab,
					cachedMode,
					bufferShortA,
					bufferShortB,
					bufferInts,
					bufferFloats);
			listView.setProfileList(drawItems);
		}
		else
		{
			listView.setProfileList(drawItems);
		}

		drawItems.clear();

	}

	// 取得主選股結果
	private void getMasterChoiceData()
	{
		// Fetches master selection data. For smart source 1 it then lists smartData's stocks and,
		// on the first result, scrolls to listState.beginRow.
		if (listView == null)
			return;

		if (smartData == null)
			return;

		smartData.bFlag = false;
		setMasterChoiceList(false);
		
		if (savedGroupMarket == 1)
		{
			ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
			
			for (int i = 0; i < smartData.nStockCount; i++)
            {
                SelectItem tmpitem = new SelectItem(1, 
                        smartData.nStockList[i], 0, 0);
                drawItems.add(tmpitem);
            }
            
			if (drawItems.size() > 0)
			{
				listView.setProfileList(drawItems);
				if (!hasPendingRefresh) {
					listView.resetVisibleRange(listState.beginRow);
				    listView.setSelection(listState.beginRow);
					hasPendingRefresh = true;
				}
			}
			else
			{
				listView.setProfileList(drawItems);
			}
		}
	}
	
	/**
	 * Requests smart data again, lists what smartData holds now, and on the first non-empty result
	 * scrolls to cellRecord.beginRow.
	 */
	private void refreshSmartList() {
		if (listView == null) {
			return;
		}
		loadSmartData(false);

		ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
		for (int i = 0; i < smartData.nStockCount; i++)
        {
            SelectItem tmpitem = new SelectItem(1, 
                    smartData.nStockList[i], 0, 0);
            drawItems.add(tmpitem);
        }

        listView.setProfileList(drawItems);
        if (drawItems.size() > 0) {
            if (!hasPendingRefresh) {
    			listView.resetVisibleRange(cellRecord.beginRow);
    			listView.setSelection(cellRecord.beginRow);
    			hasPendingRefresh = true;
            }
        }
	}
	
	/**
	 * Requests the mode 12 smart list: cellRecord's formula as service, consult 4, and market 1, 2
	 * or both according to getSmartCheatMarket. The count is set to 1 or 2, so the request goes
	 * out on every call.
	 */
	private void loadSmartData(boolean bFlag) {

	    if (listView == null) {
	        return;
	    }
	    listView.setMode(currentMode);
	    
	    StkRangeDB rangeDB = new StkRangeDB(context);		
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();		
	    rangeDB.open();
	    rangeDB.readSelectedList(9, categoryList);
	    rangeDB.close();
            
        if (categoryList.size() > 0) {
            showSearchLoading();
        }

	    if (smartData == null)
	    {
	        smartData = new ZENTC_SMART_DATA();
	        smartData.cateData = null;
	        smartData.cateData = new ZENTC_MARKET_DATA[512];

	        for (int i = 0; i < 512; i++)
	        {
	            smartData.cateData[i] = new ZENTC_MARKET_DATA();
	        }
	    }
	    smartData.nServiceID = cellRecord.formula;
	    smartData.nConsultID = 4;
	    smartData.nCategoryCount = 1;
	    smartData.bFlag = bFlag;

	    if (getSmartCheatMarket() == 0) {
	        smartData.cateData[0].nMarketID = 1;
	    	smartData.cateData[0].nCategory  = 0x0400;
	    }
	    else if (getSmartCheatMarket() == 1) {
	        smartData.cateData[0].nMarketID = 2;
	    	smartData.cateData[0].nCategory  = 0x0400;
	    }
	    else {
	        smartData.cateData[0].nMarketID = 1;
	    	smartData.cateData[0].nCategory  = 0x0400;
	        smartData.cateData[1].nMarketID = 2;
	    	smartData.cateData[1].nCategory  = 0x0400;
	        smartData.nCategoryCount = 2;
	    }
	    if (smartData.nCategoryCount > 0 || smartData.nFavorStockFlag == 1) {
	        showSearchLoading();
    	    ZentcDataAPI.GetSmartListData(smartData);
	    }
    }
	
	
	// 取得主選股
	private void setMasterChoiceList(boolean bFlag)
	{
		// Requests master selection results when serviceInfo has serviceData. Source 1 asks for a
		// smart list (consult 2, service cachedMode) that arrives later. Otherwise the master
		// definition is read from StkSmartApi and its result is shown at once.
		if (listView == null) {
			return;
		}

		if (serviceInfo != null && serviceInfo.serviceData != null)
		{
			StkRangeDB rangeDB = new StkRangeDB(context);

			ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();

			rangeDB.open();
			rangeDB.readSelectedList(2, categoryList);
			rangeDB.close();

			categoryList.size();

			if (savedGroupMarket == 1)
			{
				smartData.nServiceID = (byte) cachedMode;
				smartData.nConsultID = 2;
				smartData.nCategoryCount = 1;
				smartData.bFlag = bFlag;

				if (dragStart == 0) {
					smartData.cateData[0].nMarketID = 1;
		        	smartData.cateData[0].nCategory  = 0x0400;
				}
				else if (dragStart == 1) {
					smartData.cateData[0].nMarketID = 2;
		        	smartData.cateData[0].nCategory  = 0x0400;
				}
				else {
					smartData.cateData[0].nMarketID = 1;
		        	smartData.cateData[0].nCategory  = 0x0400;
					smartData.cateData[1].nMarketID = 2;
		        	smartData.cateData[1].nCategory  = 0x0400;
					smartData.nCategoryCount = 2;
				}

				if (smartData.nCategoryCount > 0 || smartData.nFavorStockFlag == 1) {
                    showSearchLoading();

					ZentcDataAPI.GetSmartListData(smartData);
				}

			}
			else
			{
				ST_STKSMART_MASTER_SEL request = new ST_STKSMART_MASTER_SEL();
				request.masterNo = cachedMode;
				
				boolean success = StkSmartApi.ReadMasterSelContent(context, request);
				if (!success) {
					return;
				}
				
				request.isSupply = bFlag;
				if (dragStart == 0) {
					request.rangeSel = 0;
				}
				else if (dragStart == 1) {
					request.rangeSel = 1;
				}
				else if (dragStart == 2) {
					request.rangeSel = 2;
				}
				
				// bFlag true shows the loading dialog. false moves countdown past the timeout and
				// hides the dialog, which must therefore already exist.
				if (bFlag) {
					autoRefresh = true;
					showSearchLoading();
				}
				else {
					countdown = listIndex + 1;
					loadingDialog.hide2();
				}
				
				success = StkSmartApi.ReadMasterSelResult(request);
				if (success) {
					short totalCount = request.totalCnt;
					ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
					for (int i = 0; i < totalCount; i++) {
						SelectItem tmpitem = new SelectItem(1, request.stocks[i], 0, 0); 
						drawItems.add(tmpitem);
					}
					listView.setProfileList(drawItems);
					
					if (bFlag == false && totalCount == 0) {
	                    GradientToast.makeMessageNoIcon(context, "沒有符合條件的個股", 0).show();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the master selection with supply requested.
	 */
	public void refreshMasterList()
	{
		listType = 1;
		smartData.bFlag = true;
		setMasterChoiceList(true);
	}
	
	/** 重新載入選股資料 */
    private void reloadSmartData() {
        // Requests the smart list with supply.
        loadSmartData(true);
    }
	static int[] presetCodes = {44, 45, 46};
	
	private AlarmEditPanel alarmEditorView;
	
	private ArrayList<PriceAlarmData> alarmItems;

	private Dialog dialog;
	public static final int CUSTOMIZE_BLOCK=77;
	public static final int CUSTOMIZE_LIST=88;
	/**
	 * Set when stklist.dat (mode 0) is synced. It enables the forced group in loadSelection and
	 * the page-state updates in the group dialogs.
	 */
	private boolean hasCondition;
	
	private static int lastMarket2;
	private static int lastCategory;
	private int ackState;
	
	/**
	 * Loads rows for the current mode. mode is a market id or a group key (Integer.MAX_VALUE down
	 * to 2147483642), market a category, category the service id, and seq a concept kept in
	 * bsCount. Special modes branch off early; otherwise market lists come from RTStockNameInfo
	 * and groups from the databases.
	 */
	public void loadSelection(int mode, int market, byte category, int seq)
	{
		int group;
		if(currentMode==2 || currentMode==32)
		{
			// With hasCondition and version 0, modes 2 and 32 always show group one.
			if(hasCondition && cursor==0)
				mode = Integer.MAX_VALUE;
			
			chartView.setNaming(mode);	
		}
		// CUSTOMIZE modes ignore the given service. A service of zero or less loads nothing.
		if(currentMode==CUSTOMIZE_BLOCK || currentMode==CUSTOMIZE_LIST)
			category = 1;
		if(category<=0)
		{
			return;
		}
		listType = category;
		// Futures modes rebuild from the future data and restore the static scroll key.
		if(currentMode>=3 && currentMode<=5)
		{
			loadFutureStocks();
			if(lastSelectionKey!=Integer.MIN_VALUE)
			{
				listView.setSelection(lastSelectionKey);
				listView.setFirstVisibleIndex(lastSelectionKey);
			}
			return;
		}
		if(currentMode==CUSTOMIZE_BLOCK)
		{
				// Mode 77: mode selects the source and market the master number; both are also
				// stored in listState.
				savedGroupMarket = mode;
				cachedMode = market;
				listState.extra = (byte) mode;
				listState.count = (byte) market;
				
				this.refreshMasterList();
				if(listView!=null)
					listView.focusFirstItem();
				return;
		}
		else if(currentMode == CUSTOMIZE_LIST)
		{
			// Mode 88: mode is the tab and market the sort code.
			currentTab = mode;
			cachedMode = market;
			itemCount = 0;
			loadMoneykeyData(true);
			if(listView!=null)
				listView.focusFirstItem();
			return;
		}
		else if(currentMode==12)
		{
			reloadSmartData();
			if(listView!=null)
				listView.focusFirstItem();
			return;
		}
		
		currentMarket = mode;
		currentCategory = market;
		// Markets from 2147483642 up to Integer.MAX_VALUE stand for the user's own groups
		if(mode==Integer.MAX_VALUE || mode==2147483646||mode==2147483645||mode==2147483644
				||mode==2147483643||mode==2147483642)
			subMode = 0;	
		else
			subMode = 1;
		// Mode 8 keeps a market selection in buttonState; a group key sets flagG to 0.
		if(currentMode==8 )
		{
			if(mode==Integer.MAX_VALUE || mode==2147483646||mode==2147483645||mode==2147483644
					||mode==2147483643||mode==2147483642)
			{
				buttonState.flagG = 0;
				subMode = 0;
			}
			else
			{
				buttonState.flagG=1;
				subMode = 1;
				buttonState.count = (byte)mode;
				buttonState.flagF = (byte)market;
			}
		}
		if(mode!=Integer.MAX_VALUE && mode!=2147483646 && mode!=2147483645 && mode!=2147483644 
				&& mode!=2147483643 && mode!=2147483642)
		{
			// Market list: selects the stocks of service listType by market and category, and
			// restores lastCode only when the same market and category come back.
			displayValue = mode;
			categoryId = market;
			lastMarket = listType;
			bsCount = seq;
			STOCK_NAME_SELECT pSelect = new STOCK_NAME_SELECT();
			pSelect.ServiceID = listType;
			pSelect.SelectMarket = (short) mode;
			pSelect.SelectNo = (short) market;
			pSelect.SelectSort = 0;
			RTStockNameInfo.GetStockSelect(pSelect);
			ArrayList<SelectItem> list = new ArrayList<SelectItem>();
			if(pSelect.SelectCount == 0)
			{
				listView.setStockList(list, currentMarket, currentCategory); 
			}
			else 
			{
				for (int i : pSelect.SelectID) {
					list.add(new SelectItem(listType, i,0,0));
				}
				listView.setStockList(list, currentMarket, currentCategory);
			}
			
			if(lastCode!=Integer.MIN_VALUE && currentMarket==lastMarket2 && currentCategory==lastCategory)
				listView.setFirstVisibleIndex(lastCode);
			list.clear();
		}
		else
		{
			// Group keys map to groups: Integer.MAX_VALUE is 0, one less is 1, and so on down to
			// 2147483643 for 4. 2147483642 uses group 0 with activeIndex 5, all groups.
			loadGroupNames();
			if(mode== Integer.MAX_VALUE)
			{
				group = 0;
				activeIndex = 0;
			}
			else if(mode == 2147483646)
			{
				group = 1;
				activeIndex = 1;
			}
			else if(mode == 2147483645)
			{
				group = 2;
				activeIndex = 2;
			}
			else if(mode == 2147483644)
			{
				group = 3;
				activeIndex = 3;
			}
			else if(mode == 2147483643)
			{
				group = 4;
				activeIndex = 4;
			}
			else
			{
				group = 0;
				activeIndex = 5;
			}
			SelConfig.EDITTING_GROUP = (byte) group;
			editingGroup = group;
			
			ArrayList<SelectItem> list = new ArrayList<SelectItem>();
			// Kind 1 reads all groups or one group; other kinds read their own table.
			if(this.listType2 == 0x01)
			{
				if(activeIndex == 5)
					USER_SELECT_LIST_DBLOADER.getAllSelectList(list);
				else
					list = USER_SELECT_LIST_DBLOADER.getGroupSelectList(SelConfig.EDITTING_GROUP);
			}
			else
				list = USER_SELECT_LIST_DBLOADER.readGroupList(listType2, SelConfig.EDITTING_GROUP); 
			
			// Alarm data follows the rows: with no stored alarms, a blank alarm is made for each
			// row.
			alarmItems = new ArrayList<PriceAlarmData>();
			if(this.listType2 == 0x01)
			{
				ArrayList<StkAlarmItem> alarms = new ArrayList<StkAlarmItem>();
				if(activeIndex!=5)
					USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup,alarms);
				else
					USER_ALARM_LIST_DBLOADER.getAllItemList(listType2, alarms);
				if(alarms.isEmpty())
				{
					for(int i=0;i<list.size();i++)
					{
							StkAlarmItem item = new StkAlarmItem();
							item.serviceID = list.get(i).serviceID;
							item.stockSeq = list.get(i).stockSeq;
							alarms.add(item);
					}

				}
				
				for(int i=0; i<alarms.size();i++){
					PriceAlarmData temp = new PriceAlarmData();
					temp.loadAlarmItem(alarms.get(i));
					alarmItems.add(temp);
				}
			}
			else
			{
				ArrayList<StkAlarmItem> alarms = new ArrayList<StkAlarmItem>();
				USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup,alarms);
				if(alarms.isEmpty())
				{
					for(int i=0;i<list.size();i++)
					{
							StkAlarmItem item = new StkAlarmItem();
							item.serviceID = list.get(i).serviceID;
							item.stockSeq = list.get(i).stockSeq;
							alarms.add(item);
					}

				}
				for(int i=0; i<alarms.size();i++){
					PriceAlarmData temp = new PriceAlarmData();
					temp.loadAlarmItem(alarms.get(i));
					alarmItems.add(temp);
				}
			}
			
			this.setAlarmData(alarmItems);
			if(currentMode==2 || currentMode==32 )
			{
				buttonState.count = (byte) activeIndex;
			}
			// Mode 9 with a special category (9999 to 10006) loads that special list, for example
			// IPO for 10001, then switches to mode 2.
			if(currentMode ==9 && market>=9999 && market<=statusLabels.length+9999-2)
			{
				loadStockList(market-9998, 0);
				currentMode = 2;
				return;
			}
			// Mode 8 shows the group rows as they are and switches to mode 2; refreshSelection
			// sets mode 8 back.
			if(currentMode==8)
			{
				int itemIds[] = new int[list.size()];
				int itemSeq[] = new int[list.size()];
				if(listView!=null)
					listView.fullMode = false;
				for(int i=0; i<list.size();i++)
				{
					itemIds[i] =  list.get(i).serviceID;
					itemSeq[i] = list.get(i).stockSeq;

				}				
				setProfileItems(itemIds, itemSeq);
				currentMode = 2;
				return;
			}
			// ackState 1 sorts the rows by type and code first.
			if(this.ackState==1)
				sortSelectItems(list);
			// A new market starts at the top; the same market restores lastCode.
			if(lastMarket2!=currentMarket)
			{
				if(listView!=null)
					listView.setFirstVisibleIndex(0);
				lastCode = 0;
			}
			else if(lastCode!=Integer.MIN_VALUE)
			{
				if(listView!=null)
					listView.setFirstVisibleIndex(lastCode);
			}
			setProfileListAt(list, currentMarket);
		}
		// Remembered for the scroll test of the next call.
		lastMarket2 = currentMarket;
		lastCategory = currentCategory;
	}

	/**
	 * Gives the header and the list the same column ids; null is ignored.
	 */
	public void applyServiceIds(int[] list)
	{
		if(list!=null)
		{
			if(chartView!=null)
				chartView.refreshTitle(list);
			if(listView!=null)
				listView.setLayoutIds(list);
		}
	}
	public int getMarket(){
		return currentMarket;
	}

	public int getCategory(){
		return currentCategory;
	}
	
	public int getFirstPostionSeq(){
		return listView.getFirstPostionSeq();
	}

	public int getFirstVisiblePosition(){
		int position = 0;
		if(listView!=null)
			position = listView.getFirstVisiblePosition();
		return position;
	}
	
	/**
	 * Service id of the first visible row. When no id exists at that position, the position itself
	 * is returned.
	 */
	public int getFirstVisibleServiceID(){
		int position = 0;
		if(listView!=null)
		{
			position = listView.getFirstVisiblePosition();
			int[] seqs = listView.getServiceList();
			if(seqs!=null)
			{
				if(seqs.length>position)
					position = seqs[position];
			}
		}
		return position;
	}
	
	public int getFirstVisibleStockSeq(){
		int position = 0;
		if(listView!=null)
		{
			position = listView.getFirstVisiblePosition();
			int[] seqs = listView.getSeqList();
			if(seqs!=null)
			{
				if(seqs.length>position)
					position = seqs[position];
			}
		}
		return position;
	}
	
	
	public void setFirstVisiblePosition(int position){
		if(listView!=null)
			listView.setFirstVisibleIndex(position);
	}
	
	public ArrayList<SelectItem> getVisibleStockList(){
		ArrayList<SelectItem> list = new ArrayList<SelectItem>();
		// Rows from the first visible one up to, but not including, the last visible one; both
		// positions must lie inside the list.
		if(listView!=null && listView.stockItems!=null && listView.stockItems.isEmpty()==false)
		{
			ArrayList<SelectItem> stocklist = listView.stockItems;
			int firstIndex = listView.getFirstVisiblePosition();
			int lastIndex = listView.getLastVisiblePosition();
			
			if(firstIndex>=0 && firstIndex<stocklist.size() 
				&& lastIndex>=0 && lastIndex<stocklist.size()){
				for(int i=firstIndex; i<lastIndex; i++){
					list.add(stocklist.get(i));
				}
			}
		}
		return list;
	}
	
	public int getFirstServiceID()
	{
		return this.listView.getFirstServiceID();
	}
	
	/**
	 * Opens the alarm editor for one row. Any earlier dialog is dismissed first, and the new one
	 * is shown only while the host activity is not finishing. Confirm saves through the panel,
	 * rereads the group's alarms and redraws; cancel only redraws.
	 */
	public void showAlarmSettingDialog(int itemIndex, int serviceId){
			try
			{
				dialog.dismiss();
				dialog = null;
			}catch (NullPointerException e) {
			}
			
			ResourceHelper rh = new ResourceHelper(this.context);
			int themeID = rh.getStyleId("ThemeTransparentDialog");
			dialog = new Dialog(this.context, themeID);
			if(context instanceof Activity)
			{
				Activity activity = (Activity)context;
				if (activity.isFinishing()==false) {
					dialog.show();
				}
			}
			
			
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			QuestionDialogView view = new QuestionDialogView(this.context, dm.widthPixels, dm.heightPixels);

			
			view.setMenuTitle("警示設定");
			view.setTwoButton(true);
			view.setNegativeBtnText("取消");
			view.setPositiveBtnText("確定");
			view.setQuestionButton(true);
			
			int w = view.getUserViewWidth();
			int h = view.getUserViewHeight();
			alarmEditorView = new AlarmEditPanel(this.context);
			alarmEditorView.ensureLayoutParams(w, h);
			// The panel is set up for editingGroup and for the row's index and service.
			alarmEditorView.dispatchEventWithCode(editingGroup, itemIndex,serviceId);
			view.setView(alarmEditorView);
			view.onBackPressed();
			dialog.getWindow().setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
			view.setNegativeBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						dialog.dismiss();
						dialog = null;
					}catch (Exception e) {
					}
					if(listView!=null)
						listView.refreshAllYesterdayData();
				}
			});
			
			view.setPositiveBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saved first, then read back, so the list shows what was actually stored.
					alarmEditorView.setIsSaveData(editingGroup);
					alarmItems = new ArrayList<PriceAlarmData>();
					if(listType2 == 0x01)
					{
						ArrayList<StkAlarmItem> list = new ArrayList<StkAlarmItem>();
						USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup,list);
						for(int i=0; i<list.size();i++){
							PriceAlarmData temp = new PriceAlarmData();
							temp.loadAlarmItem(list.get(i));
							alarmItems.add(temp);
					}	}
					else
					{
						ArrayList<StkAlarmItem> list = new ArrayList<StkAlarmItem>();
						USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup, list);
						for(int i=0; i<list.size();i++){
							PriceAlarmData temp = new PriceAlarmData();
							temp.loadAlarmItem(list.get(i));
							alarmItems.add(temp);
						}
						
					}
					setAlarmData(alarmItems);
					reload();
					if(listView!=null)
						listView.refreshAllYesterdayData();
					try
					{
						dialog.dismiss();
						dialog = null;
					}catch (Exception e) {

					}
				}
			});
			
			view.setQuestionBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int w = dm.widthPixels;
					int h = dm.heightPixels;
					PriceRuleDialog pDialog = new PriceRuleDialog(context, w, h);
					pDialog.show();
				}
			});
	}
    static int[] colLeft = {44, 45, 46};
    static int[] colRight = {35, 36, 9, 39, 37, 38, 42, 43};

    int presetWidth;
    int presetHeight;
    int presetLeft;
    int presetTop;
    /**
     * Guards showCustomGroupDialog; cleared on dismiss and in each button path.
     */
    private boolean dialogShowing;

    static {
        // Static defaults set once when the class loads.
        baseMargin = 69;
        listWidth = 414;
        lastCode = Integer.MIN_VALUE;
        count = 0;
    }
    static int count;

    /**
     * Same floating label as NameLabelView, sharing the outer contentLayout, rowLayoutParams and
     * nameView fields.
     */
    public class TitleBar extends RelativeLayout {
        public TitleBar(Context context) {
            super(context);
            StockListView.this.contentLayout = new LinearLayout(context);
            StockListView.this.rowLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            addView(StockListView.this.contentLayout, StockListView.this.rowLayoutParams);
            StockListView.this.nameView = new TextView(context);
            StockListView.this.nameView.setWidth(StockListView.this.contentWidth);
            StockListView.this.nameView.setHeight((int) (StockListView.rowHeightBase * 2.5F));
            StockListView.this.nameView.setText("");
            // size in pixels
            StockListView.this.nameView.setTextSize(0, StockListView.textSizeBase + 2.0F);
            // left | center vertical
            StockListView.this.nameView.setGravity(19);
            StockListView.this.nameView.setBackgroundColor(0x33FFFFFF);
            StockListView.this.nameView.setVisibility(View.VISIBLE);
            StockListView.this.contentLayout.addView(StockListView.this.nameView);
        }

        public void setName(String name) {
            StockListView.this.nameView.setText(name);
        }
    }

    private class FiveFieldRecord {
        byte first;
        byte second;
        byte third;
        int fourth;
        byte fifth;
    }

    private class NineFieldRecord {
        byte first;
        short second;
        byte third;
        byte fourth;
        byte fifth;
        byte sixth;
        byte seventh;
        byte eighth;
        byte ninth;
    }

    private class FourFieldRecord {
        byte first;
        short second;
        byte third;
        byte fourth;
    }

    class IntPair {
        int first;
        int second;
    }

    /**
     * Declares the same four methods as ListHost.
     */
    public interface MetricsProvider {
        int getBar2Height();

        int getInteger1();

        int getInteger2();

        void setInteger2(int value);
    }


    /**
     * Lets the user pick one of five groups; mode 2 adds an all-groups box. A choice becomes a
     * group key, state is saved, the list reloads and 6001 goes outward. groupNames must hold at
     * least five names.
     */
    public void showCustomGroupDialog() {
        if (dialogShowing) return;
        dialogShowing = true;

        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");

        ScrollView sv = new ScrollView(context);
        dialog = new Dialog(context, themeId);
        try {
            dialog.show();
        } catch (Exception ex) {}

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("選擇自選群組");

        java.util.ArrayList<String> items = new java.util.ArrayList<String>();
        String n0 = "自選一";
        String n1 = "自選二";
        String n2 = "自選三";
        String n3 = "自選四";
        String n4 = "自選五";
        String[] names = {n0, n1, n2, n3, n4};
        // The placeholder names are replaced by groupNames.
        for (int i = 0; i < names.length; i++) names[i] = groupNames[i];
        items.addAll((java.util.List) Arrays.asList(names));

        SingleChoiceList scl0 = new SingleChoiceList(context);
        // In mode 2 with hasCondition, the stored flagE is preselected, and the list is disabled
        // while all groups are shown.
        if (hasCondition && currentMode == 2) {
            scl0.setData(items, dataSource.flagE);
            byte group = dataSource.firstGroup;
            scl0.setDisable(group != 0 && group != 1 && group != 2 && group != 3 && group != 4);
        } else {
            scl0.setData(items, defaultGroup);
        }
        scl0.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                defaultGroup = msg.what;
                activeIndex = defaultGroup;
                displayValue = defaultGroup;
                if (hasCondition) {
                    dataSource.flagE = (byte) activeIndex;
                }

                SelConfig.EDITTING_GROUP = 0;
                int groupCode;
                // Group 3, for example, gives key 2147483644 and editing group 3. Any other index
                // gives the all-groups key.
                if (defaultGroup == 0) {
                    groupCode = Integer.MAX_VALUE;
                    SelConfig.EDITTING_GROUP = 0;
                } else if (defaultGroup == 1) {
                    groupCode = Integer.MAX_VALUE - 1;
                    SelConfig.EDITTING_GROUP = 1;
                } else if (defaultGroup == 2) {
                    groupCode = Integer.MAX_VALUE - 2;
                    SelConfig.EDITTING_GROUP = 2;
                } else if (defaultGroup == 3) {
                    groupCode = Integer.MAX_VALUE - 3;
                    SelConfig.EDITTING_GROUP = 3;
                } else if (defaultGroup == 4) {
                    groupCode = Integer.MAX_VALUE - 4;
                    SelConfig.EDITTING_GROUP = 4;
                } else {
                    groupCode = Integer.MAX_VALUE - 5;
                }
                // Only a single group becomes the database's current group.
                if (defaultGroup <= 4) {
                    USER_SELECT_LIST_DBLOADER.setCurrentGroup(SelConfig.EDITTING_GROUP);
                }

                saveState();
                if (StockListView.this.groupView != null) {
                    StockListView.this.groupView.setStockGroup(USER_SELECT_LIST_DBLOADER.getCurrentGroup());
                }

                loadSelection(groupCode, 1, (byte) 1, -1);
                if (StockListView.this.listView != null) {
                    StockListView.this.listView.focusFirstItem();
                }

                dialogShowing = false;
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Group modes also store the group in the page state. Both paths send 6001 with
                // the group.
                if (currentMode == 99 || currentMode == 100 || currentMode == 30 || currentMode == 101 || currentMode == 102 || currentMode == 103) {
                    dataSource.firstGroup = (byte) defaultGroup;
                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                } else {
                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                }
                super.handleMessage(msg);
            }
        });

        // The all-groups box toggles: from a single group it switches to all (group 5), and from
        // all back to the database's current group.
        if (currentMode == 2) {
            java.util.ArrayList<MultiChoiceList.MultiChoiceItem> mcItems = new java.util.ArrayList<MultiChoiceList.MultiChoiceItem>();
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            new MultiChoiceList(context); // duplicate instantiation
            MultiChoiceList mcl = new MultiChoiceList(context);
            MultiChoiceList.MultiChoiceItem mci = new MultiChoiceList.MultiChoiceItem();
            mci.text = "自選全部";
            if (dataSource.firstGroup <= 4) {
                mci.checked = false;
                mcl.setDisable(true);
            } else {
                mci.checked = true;
                mcl.setDisable(false);
            }
            mcItems.add(mci);
            mcl.setData(mcItems);
            mcl.setHandler(new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        int sel = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                        dialogShowing = false;
                        if (dataSource.firstGroup <= 4) {
                            sel = Integer.MAX_VALUE - 5;
                            defaultGroup = 5;
                            dataSource.firstGroup = 5;
                            activeIndex = defaultGroup;
                        } else {
                            defaultGroup = sel;

                            if (defaultGroup == 0) {
                                sel = Integer.MAX_VALUE;
                                SelConfig.EDITTING_GROUP = 0;
                            } else if (defaultGroup == 1) {
                                sel = Integer.MAX_VALUE - 1;
                                SelConfig.EDITTING_GROUP = 1;
                            } else if (defaultGroup == 2) {
                                sel = Integer.MAX_VALUE - 2;
                                SelConfig.EDITTING_GROUP = 2;
                            } else if (defaultGroup == 3) {
                                sel = Integer.MAX_VALUE - 3;
                                SelConfig.EDITTING_GROUP = 3;
                            } else if (defaultGroup == 4) {
                                sel = Integer.MAX_VALUE - 4;
                                SelConfig.EDITTING_GROUP = 4;
                            }
                            activeIndex = defaultGroup;
                            displayValue = defaultGroup;
                        }
                        saveState();
                        loadSelection(sel, 1, (byte) 1, -1);
                        if (StockListView.this.listView != null) {
                            StockListView.this.listView.focusFirstItem();
                        }
                    }
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The outer handler gets 6001 with arg1 5 after any message from the box,
                    // toggled or not.
                    Message reload = Message.obtain();
                    reload.what = 6001;
                    reload.arg1 = 5;
                    actionHandler.sendMessage(reload);
                    super.handleMessage(msg);
                }
            });

            wrapper.addView(scl0);
            wrapper.addView(mcl);
            sv.addView(wrapper);
            qd.setView(sv);
        } else {
            qd.setView(scl0);
        }

        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMode == 99 || currentMode == 100 || currentMode == 30 || currentMode == 101 || currentMode == 102 || currentMode == 103) {
                    if (StockListView.this.headerView != null) {
                        StockListView.this.headerView.reset();
                    }
                }
                dialogShowing = false;
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Static. Each of the four dialogs below builds a new one every time it opens.
     */
    private static Handler sharedCallbackHandler = null;

    /**
     * Lists MoreRichList.signalNames with selectedIndex preselected. Choosing an entry fetches that
     * condition list. This method does not check or set dialogShowing.
     */
    public void showDarenConditionDialog(int selectedIndex) {
        // Choosing the entry already active only closes the dialog. Any other choice also focuses
        // the first row and sends 6001 with the new index.
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股摩力");
        String[] names = MoreRichList.signalNames;
        sharedCallbackHandler = null;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, selectedIndex);
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    if (msg.what == defaultGroup) {
                        try {
                            dialog.dismiss();
                            dialog = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }

                    // The chosen index becomes the active index. signalIndexMap must be at least
                    // as long as signalNames, since it is indexed with that index.
                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    ZENTC_DJ_CONDITION_LIST info = new ZENTC_DJ_CONDITION_LIST();
                    info.bSupply = true;
                    info.nDataType = (byte) MoreRichList.signalIndexMap[activeIndex];
                    ZentcDataAPI.GetDarenCondition(info);

                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Same flow as showDarenConditionDialog, over strengthNames and requesting GetJustinCondition.
     */
    public void showJustinConditionDialog(int selectedIndex) {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股天樂");
        String[] names = MoreRichList.strengthNames;
        sharedCallbackHandler = null;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, selectedIndex);
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    if (msg.what == defaultGroup) {
                        try {
                            dialog.dismiss();
                            dialog = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }

                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    ZENTC_DJ_CONDITION_LIST info = new ZENTC_DJ_CONDITION_LIST();
                    info.bSupply = true;
                    // strengthIndexMap must be at least as long as strengthNames, since it is indexed
                    // with the chosen entry's index.
                    info.nDataType = (byte) MoreRichList.strengthIndexMap[activeIndex];
                    ZentcDataAPI.GetJustinCondition(info);

                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Two-group dialog: choice 0 loads group one (key Integer.MAX_VALUE) and any other choice
     * group two (key Integer.MAX_VALUE - 1). The database's current group is preselected and then
     * set, state is saved and 6001 is sent.
     */
    public void showDarenGroupDialog() {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股摩力");
        String[] names = SelConfig.DAREN_GROUP_NAME;
        sharedCallbackHandler = null;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, USER_SELECT_LIST_DBLOADER.getCurrentGroup());
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    if (hasCondition) {
                        dataSource.flagE = (byte) activeIndex;
                    }

                    int sel;
                    if (defaultGroup == 0) {
                        sel = Integer.MAX_VALUE;
                        SelConfig.EDITTING_GROUP = 0;
                    } else {
                        sel = Integer.MAX_VALUE - 1;
                        SelConfig.EDITTING_GROUP = 1;
                    }
                    USER_SELECT_LIST_DBLOADER.setCurrentGroup(SelConfig.EDITTING_GROUP);

                    saveState();
                    if (StockListView.this.groupView != null) {
                        StockListView.this.groupView.setStockGroup(USER_SELECT_LIST_DBLOADER.getCurrentGroup());
                    }

                    loadSelection(sel, 1, (byte) 1, -1);
                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Same flow as showDarenGroupDialog, over JUSTIN_GROUP_NAME.
     */
    public void showJustinGroupDialog() {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股天樂");
        String[] names = SelConfig.JUSTIN_GROUP_NAME;
        sharedCallbackHandler = null;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, USER_SELECT_LIST_DBLOADER.getCurrentGroup());
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    if (hasCondition) {
                        dataSource.flagE = (byte) activeIndex;
                    }

                    int sel;
                    if (defaultGroup == 0) {
                        sel = Integer.MAX_VALUE;
                        SelConfig.EDITTING_GROUP = 0;
                    } else {
                        sel = Integer.MAX_VALUE - 1;
                        SelConfig.EDITTING_GROUP = 1;
                    }
                    USER_SELECT_LIST_DBLOADER.setCurrentGroup(SelConfig.EDITTING_GROUP);

                    saveState();
                    if (StockListView.this.groupView != null) {
                        StockListView.this.groupView.setStockGroup(USER_SELECT_LIST_DBLOADER.getCurrentGroup());
                    }

                    loadSelection(sel, 1, (byte) 1, -1);
                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }
	int bottomMargin4;
	int bottomMargin5;
	private CheckBox priceCheckBox;
	/**
	 * Shared guard for the price display and special-quote dialogs, so only one of them opens at a
	 * time.
	 */
	private boolean chartReady;
	/**
	 * 1 when the day-trading mark is on; stored in other.dat.
	 */
	private int currentPriceShown;

	/**
	 * Copies of activeValue and activeSlot, restored when the condition dialog is cancelled.
	 */
	private byte savedSelectedIndex;
	private int pendingSwipes;

	/**
	 * Futures state; see ConfigRecord.
	 */
	private ConfigRecord futureParams;
	private ExpandableListView.OnChildClickListener groupChildClickListener;

	/**
	 * Declares the same four methods as ListHost.
	 */
	public interface BarMetricsSource
	{
		int getBar2Height();

		int getInteger2();

		int getInteger1();

		void setInteger2(int value);
	}

	/**
	 * Shows a checkbox dialog for the day-trading mark. other.dat is loaded first so the box
	 * starts from the stored value, and confirm stores the choice.
	 */
	public void showPriceDisplaySettings()
	{
		if (chartReady)
		{
			return;
		}
		refreshRange(999);

		chartReady = true;
		ResourceHelper res = new ResourceHelper(context);
		int style = res.getStyleId("ThemeTransparentDialog");
		dialog = new Dialog(context, style);
		dialog.show();
		Window window = dialog.getWindow();

		QuestionDialogView v = new QuestionDialogView(context);
		v.setMenuTitle("現股當沖顯示設定");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (this.priceCheckBox != null)
		{
			priceCheckBox = null;
		}
		priceCheckBox = new CheckBox(context);
		if (currentPriceShown == 1)
		{
			priceCheckBox.setChecked(true);
		}
		else
		{
			priceCheckBox.setChecked(false);
		}
		priceCheckBox.setText("自選報價顯示現股當沖");
		layout.addView(priceCheckBox);

		priceCheckBox.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		v.setView(layout);
		v.setPositiveBtnText("確定");
		v.setPositiveBtnOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				chartReady = false;
				if (priceCheckBox.isChecked())
				{
					StockListView.this.currentPriceShown = 1;
				}
				else
				{
					StockListView.this.currentPriceShown = 0;
				}

				// save with a temporary mode so the setting is stored, then restore the mode
				int tmp;
				tmp = StockListView.currentMode;
				StockListView.currentMode = 999;
				// In mode 999 saveState writes only byte 0 to other.dat. The list's fullMode
				// follows when that file is read again.
				saveState();
				StockListView.currentMode = tmp;
				try
				{
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		v.setTwoButton(true);
		v.setNegativeBtnText("取消");
		v.setNegativeBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				chartReady = false;
				try
				{
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		v.onBackPressed();
		window.setContentView(v);
	}

	/**
	 * Product dialog for futures: reloads future.dat and marks the stored product. On confirm it
	 * stores the checkboxes and product and switches to mode 3, 4 or 5.
	 */
	public void showProductSettings()
	{
		refreshRange(2);
		activeValue = futureParams.configFlagC;

		fillSettingItems(true);
		markSelectedItem();

		// Only one dialog at a time, though the items are rebuilt on every call.
		if (confirmDialog != null)
		{
			return;
		}
		confirmDialog = new AlertDialog.Builder(context).create();

		QuestionDialogView v = new QuestionDialogView(context);
		adapter = null;
		adapter = new StkTechExpandableList(context, null, groupItems, cellGrid);
		adapter.setOnChildClickListener(childClickListener);
		adapter.setOnGroupClickListener(groupClickListener);
		adapter.setGroupIndicator(null);
		adapter.setBackgroundColor(0xFF000000);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				confirmDialog = null;
			}
		});

		v.setMenuTitle("商品揭示設定");
		v.setView(adapter);
		v.setTwoButton(true);
		v.setPositiveBtnText("確定");
		v.setNegativeBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					fillSettingItems(false);
					confirmDialog.dismiss();
				}
				catch (Exception e)
				{
				}
				// Product 0, 1 or 2 gives mode 3, 4 or 5.
				if (activeValue == 0)
				{
					currentMode = 3;
				}
				else if (activeValue == 1)
				{
					currentMode = 4;
				}
				else if (activeValue == 2)
				{
					currentMode = 5;
				}

				futureParams.configFlagC = activeValue;
				saveState();

				if (currentMode >= 3 && currentMode <= 5)
				{
					Message msg = Message.obtain();
					msg.what = 6001;
					msg.arg1 = activeValue;
					actionHandler.sendMessage(msg);

					setShowMode(currentMode);
				}
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Cancel reloads future.dat, dropping any checkbox changes.
					refreshRange(2);
					confirmDialog.cancel();
				}
				catch (Exception e)
				{
				}
			}
		});
		v.onBackPressed();
		confirmDialog.getWindow().setContentView(v);
	}

	/**
	 * Marks the chosen product by appending its text to the group title, so it must follow a
	 * rebuild or the text stacks up.
	 */
	private void markSelectedItem()
	{

		for (int i = 0; i < this.cellGrid[0].length; i++)
		{
			if (this.activeValue == i)
			{
				this.cellGrid[0][i].enabled = true;

				this.groupItems[0].title += this.cellGrid[0][i].text;
				this.cellGrid[0][i].text += "  √";
			}
		}
	}

	/**
	 * Builds the product tree: group 0 holds three products and groups 1 to 3 are checkboxes.
	 * isDefault true loads the checks from futureParams; false stores them back. Groups 2 and 3
	 * show only for product 0.
	 */
	private void fillSettingItems(boolean isDefault)
	{
		if (this.childCounts == null)
		{
			this.childCounts = new int[3];
		}
		this.childCounts[0] = 3;
		this.childCounts[1] = 0;
		this.childCounts[2] = 0;

		if (this.cellGrid == null)
		{
			// Created once with three product slots; later calls reuse it.
			this.cellGrid = new ChildItem[6][];
			this.cellGrid[0] = new ChildItem[3];
			this.cellGrid[1] = null;
			this.cellGrid[2] = null;
		}

		this.cellGrid[0][0] = new ChildItem();
		this.cellGrid[0][0].text = "-單一標的";

		this.cellGrid[0][1] = new ChildItem();
		this.cellGrid[0][1].text = "-近月份";

		this.cellGrid[0][2] = new ChildItem();
		this.cellGrid[0][2].text = "-近二月份";

		if (this.groupItems == null)
		{
			this.groupItems = new GroupItem[4];
			for (int i = 0; i < this.groupItems.length; i++)
			{
				this.groupItems[i] = new GroupItem();
			}
		}
		this.groupItems[0].title = "商品";
		this.groupItems[0].style = 0x01;

		this.groupItems[1].title = "現貨標的";
		this.groupItems[1].style = 0x02;
		if (isDefault)
		{
			this.groupItems[1].checked = (this.futureParams.configFlagF == 1);
		}
		else
		{
			this.futureParams.configFlagF = (this.groupItems[1].checked
					? ((byte) 1)
					: ((byte) 0));
		}

		if (isDefault)
		{
			// The stored product starts out enabled.
			this.cellGrid[0][this.futureParams.configFlagC].enabled = true;
		}

		if (this.activeValue == 0)
		{
			this.groupItems[2].title = "近遠月份";
			this.groupItems[2].style = 0x02;
			if (isDefault)
			{
				this.groupItems[2].checked = (this.futureParams.configFlagG == 1);
			}
			else
			{
				this.futureParams.configFlagG = (this.groupItems[2].checked
						? ((byte) 1)
						: ((byte) 0));
			}

			this.groupItems[3].title = "期貨價差";
			this.groupItems[3].style = 0x02;
			if (isDefault)
			{
				this.groupItems[3].checked = (this.futureParams.configFlagH == 1);
			}
			else
			{
				this.futureParams.configFlagH = (this.groupItems[3].checked
						? ((byte) 1)
						: ((byte) 0));
			}
		}
		else
		{
			// Products 1 and 2 blank groups 2 and 3 with style 0, but their stored checks are
			// still loaded.
			this.groupItems[2].title = "";
			this.groupItems[2].style = 0x00;

			this.groupItems[3].title = "";
			this.groupItems[3].style = 0x00;

			if (isDefault)
			{
				this.groupItems[2].checked = (this.futureParams.configFlagG == 1);
				this.groupItems[3].checked = (this.futureParams.configFlagH == 1);
			}
		}
	}

	public String getFutureName()
	{

		if (futureParams.configFlagC == 0)
		{
			return "單一標的";

		}
		else if (futureParams.configFlagC == 1)
		{
			return "近月份";

		}
		else
		{
			return "近二月份";
		}

	}

	/**
	 * Real-time condition dialog: the current choice is saved for cancel, and the items are
	 * rebuilt and marked. Confirm maps the choice to a condition code, starts the search, sends
	 * 6001 and saves the choice.
	 */
	public void showConditionSettings()
	{

		savedSelectedIndex = activeValue;
		pendingSwipes = activeSlot;
		getSettingStrRTSelect();
		markSelectedSubItem();

		if (confirmDialog != null)
		{
			return;
		}
		confirmDialog = new AlertDialog.Builder(context).create();

		QuestionDialogView v = new QuestionDialogView(context);
		adapter = null;
		adapter = new StkTechExpandableList(context, null, groupItems, cellGrid);
		adapter.setOnChildClickListener(childClickListener);
		adapter.setOnGroupClickListener(groupClickListener);
		adapter.setGroupIndicator(null);
		adapter.setBackgroundColor(0xFF000000);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				confirmDialog = null;
			}
		});

		v.setMenuTitle("選股條件設定");
		v.setView(adapter);
		v.setTwoButton(true);
		v.setPositiveBtnText("確定");
		v.setNegativeBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					confirmDialog.dismiss();
				}
				catch (Exception e)
				{
				}

				// RTSelect tables: groupSizes gives each group's size and optionCodes the codes in
				// one flat order.
				int[] codes = RTSelect.optionCodes;
				int[] sizes = RTSelect.groupSizes;

				// flat index of the selected item across all condition groups
				int pos = 0;
				// If, for example, the first two sizes were 6 and 6, slot 2 item 4 would give 16.
				// An index past the end falls back to 0.
				for (int k = 0; k < activeSlot; k++)
				{
					pos += sizes[k];
				}
				pos += activeValue;
				if (pos >= codes.length)
				{
					pos = 0;
				}

				setRealTimeMode(1);
				requestStkChoices(codes[pos]);
				showSearchLoading();

				Message msg = Message.obtain();
				msg.what = 6001;
				msg.arg1 = activeValue;
				actionHandler.sendMessage(msg);

				// Every slot is marked 99 (unset) and only the chosen one gets the child index,
				// the rule syncGroupFile uses to find the active slot.
				priceRecord.flagB = '\u0063';
				priceRecord.flagC = '\u0063';
				priceRecord.flagD = '\u0063';
				priceRecord.deltaChoice = '\u0063';
				priceRecord.flagF = '\u0063';
				if (activeSlot == 0)
				{
					priceRecord.flagB = activeValue;
				}
				else if (activeSlot == 1)
				{
					priceRecord.flagC = activeValue;
				}
				else if (activeSlot == 2)
				{
					priceRecord.flagD = activeValue;
				}
				else if (activeSlot == 3)
				{
					priceRecord.deltaChoice = activeValue;
				}
				else
				{
					priceRecord.flagF = activeValue;
				}

				saveState();
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					activeValue = savedSelectedIndex;
					activeSlot = pendingSwipes;
					confirmDialog.cancel();
				}
				catch (Exception e)
				{
				}
			}
		});
		v.onBackPressed();
		confirmDialog.getWindow().setContentView(v);
	}

	/**
	 * Builds five condition groups with 6, 6, 13, 8 and 8 items. Each child is titled "-" plus its
	 * rankTitles entry, so rankTitles must have at least that many entries per row.
	 */
	private void getSettingStrRTSelect()
	{
		if (this.childCounts == null || this.childCounts.length < 5)
		{
			this.childCounts = new int[5];
		}

		this.childCounts[0] = 6;
		this.childCounts[1] = 6;
		this.childCounts[2] = 13;
		this.childCounts[3] = 8;
		this.childCounts[4] = 8;

		// Rebuilt unless it already has five rows, so a grid left by the product dialog is
		// replaced.
		if (this.cellGrid == null || this.cellGrid.length != 5)
		{
			this.cellGrid = new ChildItem[5][];
			this.cellGrid[0] = new ChildItem[6];
			this.cellGrid[1] = new ChildItem[6];
			this.cellGrid[2] = new ChildItem[13];
			this.cellGrid[3] = new ChildItem[8];
			this.cellGrid[4] = new ChildItem[8];
		}

		this.cellGrid[0][0] = new ChildItem();
		this.cellGrid[0][0].text = "-" + rankTitles[0][0];
		this.cellGrid[0][1] = new ChildItem();
		this.cellGrid[0][1].text = "-" + rankTitles[0][1];
		this.cellGrid[0][2] = new ChildItem();
		this.cellGrid[0][2].text = "-" + rankTitles[0][2];
		this.cellGrid[0][3] = new ChildItem();
		this.cellGrid[0][3].text = "-" + rankTitles[0][3];
		this.cellGrid[0][4] = new ChildItem();
		this.cellGrid[0][4].text = "-" + rankTitles[0][4];
		this.cellGrid[0][5] = new ChildItem();
		this.cellGrid[0][5].text = "-" + rankTitles[0][5];
		this.cellGrid[1][0] = new ChildItem();
		this.cellGrid[1][0].text = "-" + rankTitles[1][0];
		this.cellGrid[1][1] = new ChildItem();
		this.cellGrid[1][1].text = "-" + rankTitles[1][1];
		this.cellGrid[1][2] = new ChildItem();
		this.cellGrid[1][2].text = "-" + rankTitles[1][2];
		this.cellGrid[1][3] = new ChildItem();
		this.cellGrid[1][3].text = "-" + rankTitles[1][3];
		this.cellGrid[1][4] = new ChildItem();
		this.cellGrid[1][4].text = "-" + rankTitles[1][4];
		this.cellGrid[1][5] = new ChildItem();
		this.cellGrid[1][5].text = "-" + rankTitles[1][5];
		this.cellGrid[2][0] = new ChildItem();
		this.cellGrid[2][0].text = "-" + rankTitles[2][0];
		this.cellGrid[2][1] = new ChildItem();
		this.cellGrid[2][1].text = "-" + rankTitles[2][1];
		this.cellGrid[2][2] = new ChildItem();
		this.cellGrid[2][2].text = "-" + rankTitles[2][2];
		this.cellGrid[2][3] = new ChildItem();
		this.cellGrid[2][3].text = "-" + rankTitles[2][3];
		this.cellGrid[2][4] = new ChildItem();
		this.cellGrid[2][4].text = "-" + rankTitles[2][4];
		this.cellGrid[2][5] = new ChildItem();
		this.cellGrid[2][5].text = "-" + rankTitles[2][5];
		this.cellGrid[2][6] = new ChildItem();
		this.cellGrid[2][6].text = "-" + rankTitles[2][6];
		this.cellGrid[2][7] = new ChildItem();
		this.cellGrid[2][7].text = "-" + rankTitles[2][7];
		this.cellGrid[2][8] = new ChildItem();
		this.cellGrid[2][8].text = "-" + rankTitles[2][8];
		this.cellGrid[2][9] = new ChildItem();
		this.cellGrid[2][9].text = "-" + rankTitles[2][9];
		this.cellGrid[2][10] = new ChildItem();
		this.cellGrid[2][10].text = "-" + rankTitles[2][10];
		this.cellGrid[2][11] = new ChildItem();
		this.cellGrid[2][11].text = "-" + rankTitles[2][11];
		this.cellGrid[2][12] = new ChildItem();
		this.cellGrid[2][12].text = "-" + rankTitles[2][12];
		this.cellGrid[3][0] = new ChildItem();
		this.cellGrid[3][0].text = "-" + rankTitles[3][0];
		this.cellGrid[3][1] = new ChildItem();
		this.cellGrid[3][1].text = "-" + rankTitles[3][1];
		this.cellGrid[3][2] = new ChildItem();
		this.cellGrid[3][2].text = "-" + rankTitles[3][2];
		this.cellGrid[3][3] = new ChildItem();
		this.cellGrid[3][3].text = "-" + rankTitles[3][3];
		this.cellGrid[3][4] = new ChildItem();
		this.cellGrid[3][4].text = "-" + rankTitles[3][4];
		this.cellGrid[3][5] = new ChildItem();
		this.cellGrid[3][5].text = "-" + rankTitles[3][5];
		this.cellGrid[3][6] = new ChildItem();
		this.cellGrid[3][6].text = "-" + rankTitles[3][6];
		this.cellGrid[3][7] = new ChildItem();
		this.cellGrid[3][7].text = "-" + rankTitles[3][7];
		this.cellGrid[4][0] = new ChildItem();
		this.cellGrid[4][0].text = "-" + rankTitles[4][0];
		this.cellGrid[4][1] = new ChildItem();
		this.cellGrid[4][1].text = "-" + rankTitles[4][1];
		this.cellGrid[4][2] = new ChildItem();
		this.cellGrid[4][2].text = "-" + rankTitles[4][2];
		this.cellGrid[4][3] = new ChildItem();
		this.cellGrid[4][3].text = "-" + rankTitles[4][3];
		this.cellGrid[4][4] = new ChildItem();
		this.cellGrid[4][4].text = "-" + rankTitles[4][4];
		this.cellGrid[4][5] = new ChildItem();
		this.cellGrid[4][5].text = "-" + rankTitles[4][5];
		this.cellGrid[4][6] = new ChildItem();
		this.cellGrid[4][6].text = "-" + rankTitles[4][6];
		this.cellGrid[4][7] = new ChildItem();
		this.cellGrid[4][7].text = "-" + rankTitles[4][7];

		if (this.groupItems == null || this.groupItems.length < 5)
		{
			this.groupItems = new GroupItem[5];
			for (int i = 0; i < this.groupItems.length; i++)
			{
				this.groupItems[i] = new GroupItem();
			}
		}
		this.groupItems[0].title = "成交量值";
		this.groupItems[0].style = 0x01;
		this.groupItems[1].title = "開盤變化";
		this.groupItems[1].style = 0x01;
		this.groupItems[2].title = "漲跌變化";
		this.groupItems[2].style = 0x01;
		this.groupItems[3].title = "買賣變化";
		this.groupItems[3].style = 0x01;
		this.groupItems[4].title = "創新高低";
		this.groupItems[4].style = 0x01;

	}

	/**
	 * Marks the chosen condition in activeSlot's group by appending its text to the title.
	 */
	private void markSelectedSubItem()
	{
		for (int i = 0; i < this.cellGrid[this.activeSlot].length; i++)
		{
			if (this.activeValue == i)
			{
				this.cellGrid[this.activeSlot][i].enabled = true;

				this.groupItems[this.activeSlot].title += this.cellGrid[this.activeSlot][i].text;
				this.cellGrid[this.activeSlot][i].text += "  √";
			}
		}
	}

	/**
	 * activeSlot and activeValue must both be in range of rankTitles, or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getStrRTSelect()
	{
		return this.rankTitles[activeSlot][activeValue];
	}

	public String getSpecialMenuStr()
	{
		// flagC must lie between 0 and 8.
		return statusLabels[buttonState.flagC];
	}

	static int elementCount;
	public static int savedIndex;
	/**
	 * Column ids for modes 25, 26, 28 and 29 in selectPage and setShowMode.
	 */
	private static int[] brokerIndexTable = new int[]{10,12,11};
	/**
	 * Option column ids for mode 27 in selectPage.
	 */
	private static int[] defaultOptionCodes = new int[]{10,12,11,14,60};

	ZENTC_SERVICE_NAME_INFO serviceNameInfo;
	Activity hostActivity;
	public PageState quoteState;
	public PageState brokerState;
	private EmptyMarker emptyRecord;
	/**
	 * other.dat flag; see FlagRecord.
	 */
	private FlagRecord circleMenuState;
	private ColumnRecord displayRecord;
	private ByteRecord displayState;
	/**
	 * Mode seen at the start of refreshSelection.
	 */
	private int lastHeader;
	private boolean pendingFocus = false;
	/**
	 * Update frequency choices; index i picks updateTimeArray[i] in startRank.
	 */
	private String[] frequencyLabels = {"靜止", "20秒", "1分鐘", "3分鐘"};
	/**
	 * The special-quote menu: row 0 is the odd-lot list (mode 8), rows 1 to 8 are loadStockList's list types.
	 */
	private String[] statusLabels = {"盤後零股", "延後開盤", "延後收盤", "IPO股票", "現股當沖", "注意股票", "處置股票", "有線電視異常", "特殊異常"};
	int codeFirst;
	private boolean frequencyDialogShowing;

	//brings up the price dialog box
	public void showPriceDialog() {
		// Special-quote dialog: choosing a row saves it, sends 279905637 with the row, focuses the
		// first row, then sends 6001 with it.
		if (chartReady) {
			return;
		}
		this.chartReady = true;

		final int styleId = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");
		this.dialog = new Dialog(this.context, styleId);
		this.dialog.show();
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				chartReady = false;
			}
		});
		final Window window = this.dialog.getWindow();
		final QuestionDialogView menuView = new QuestionDialogView(this.context);

		menuView.setMenuTitle("\u7279\u6b8a\u5831\u50f9");
		final ArrayList items = new ArrayList();
		final List labels = Arrays.asList(this.statusLabels);
		items.addAll(labels);


		final SingleChoiceList choiceList = new SingleChoiceList(context);
		choiceList.setData(items, (int)buttonState.flagC);
		choiceList.setHandler(new Handler() {
			public final void handleMessage(Message msg) {
				buttonState.flagC = (byte)msg.what;
				saveState();
				StockListHelper.sendMessage(actionHandler, 279905637, msg.what, 0);
				if (listView != null) {
					listView.focusFirstItem();
				}

				chartReady = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				Message reply = Message.obtain();
				reply.what = 6001;
				reply.arg1 = msg.what;
				actionHandler.sendMessage(reply);
				super.handleMessage(msg);
			}
		});
		menuView.setView(choiceList);
		menuView.setPositiveBtnText("\u53d6\u6d88");
		menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chartReady = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		});
		menuView.onBackPressed();
		window.setContentView(menuView);
	}//end showPriceDialog

	public void showFrequencyDialog() {
		// Frequency dialog with its own guard. A choice sets config.extra, restarts the ranking
		// for the current field, saves state and sends 6001.
		if (frequencyDialogShowing) {
			return;
		}
		this.frequencyDialogShowing = true;

		final int styleId = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");
		this.dialog = new Dialog(this.context, styleId);
		this.dialog.show();
		final Window window = this.dialog.getWindow();
		final QuestionDialogView menuView = new QuestionDialogView(this.context);
		menuView.setMenuTitle("\u66f4\u65b0\u983b\u7387\u8a2d\u5b9a");
		final ArrayList items = new ArrayList();
		final List labels = Arrays.asList(this.frequencyLabels);
		items.addAll(labels);


		final SingleChoiceList choiceList = new SingleChoiceList(context);
		choiceList.setData(items, (int)config.extra);
		choiceList.setHandler(new Handler() {
			public final void handleMessage(Message msg) {
				config.extra = (byte)msg.what;
				setUpdateType(msg.what);
				final int field = (int)getField();
				startRank(field);
				saveState();
				if (listView != null) {
					listView.focusFirstItem();
				}

				frequencyDialogShowing = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				Message reply = Message.obtain();
				reply.what = 6001;
				reply.arg1 = msg.what;
				actionHandler.sendMessage(reply);
				super.handleMessage(msg);
			}
		});
		menuView.setView(choiceList);
		menuView.setPositiveBtnText("\u53d6\u6d88");
		menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				frequencyDialogShowing = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		});
		menuView.onBackPressed();
		window.setContentView(menuView);
	}

	public String getQuoteName(){
		// Name of the current market category. The concept id is bsCount unless that is
		// Integer.MIN_VALUE. The name is the entry whose id equals categoryId, or empty; category
		// 1024 in market 3 gets a fixed label.
		CATEGORY_CONCEPT_NAMEX quote = new CATEGORY_CONCEPT_NAMEX();
		quote.ServiceID = lastMarket;
		quote.MarketID = (short)displayValue;
		if(bsCount != Integer.MIN_VALUE){
			quote.ConceptID = (short)bsCount;
		}else{
			quote.ConceptID = (short)categoryId;
		}
		RTStockNameInfo.GetAllCategoryConcept( quote  );
		short counter = quote.Counter;
		String name = "";
		for(int i=0;i<counter;i++){
			if(quote.GategoryConcept[i].ID ==  categoryId){
				name = new String(quote.GategoryConcept[i].Name);
				break;

			}}
		boolean isAll = (categoryId)  == 1024 && 3 == displayValue;
		return isAll ? "\u5168\u90e8" :name;
	}

	public void setRefreshInterval(int margin, int width) {
		// Sets baseMargin and, when width is positive, listWidth; both are static.
		baseMargin = margin;
		if (width > 0) {
			StockListView.listWidth = width;
		}
	}

	public void setActivity(Activity activity)
	{
		this.hostActivity = activity;
		final int mode = currentMode;
		// These modes rebuild the view for the same mode once the activity is known.
		switch(mode)
		{
		case 2:
		case 3:
		case 4:
		case 5:
		case 32:
		case 35:
		case CUSTOMIZE_BLOCK:
		case CUSTOMIZE_LIST:
			this.setShowMode(currentMode);
		}
	}

	public void setAnchor(int anchorX, int anchorY)
	{
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public void setFocusItem(int seq) {
		// Modes 1, 2, 32 and 35 mark the row and keep it as anchorY. Modes 12, 77 and 88 also
		// reset the visible range to its index.
		int mode = currentMode;
		switch (mode) {
		case 1:
		case 2:
		case 32:
		case 35:
			listView.setFocusItem(seq);
			anchorY = seq;
			if (pendingFocus) {
				int index;
				index = listView.findSeqIndex(anchorY, 0, -1);
				if (index != Integer.MIN_VALUE) {
					listView.setFirstVisibleIndex(index);
					// Only rows from 12 down reset the visible range.
					if (index >= 12) {
						listView.resetVisibleRange(index);
					}
				}
				pendingFocus = false;
			}
			break;

		case 12:
		case CUSTOMIZE_BLOCK:
		case CUSTOMIZE_LIST:
			listView.setFocusItem(seq);
			int index = listView.findSeqIndex(seq, 0, -1);
			listView.resetVisibleRange(index);
			break;
		}//end switch
	}

	@Override
	protected void dispatchVisibilityChanged(View changedView, int visibility) {
		// On becoming visible (0 is VISIBLE), a held reply is sent again.
		if (visibility == 0) {
			int mode = currentMode;
			if (pendingRank != null) {
				animHandler.sendMessage(pendingRank);
				pendingRank = null;
			}
		}
		super.dispatchVisibilityChanged(changedView, visibility);
	}

	public void setCircle(byte kind) {
		this.dataSource.kind = kind;
	}

	public byte getCircle() {
		return this.dataSource.kind;
	}

	public void setHeaderMode(int mode) {
		// Sets the mode and the list kind: 101, 102 and 103 use kinds 4, 5 and 6, and every other
		// mode kind 1.
		StockListView.currentMode = mode;
		switch (currentMode) {
		case 101:
			listType2 = 4;
			break;
		case 102:
			listType2 = 5;
			break;
		case 103:
			listType2 = 6;
			break;
		default:
			listType2 = 1;
			break;
		}
	}

	/**
	 * Creates the state records; call it before syncGroupFile and saveState. The condition state
	 * starts on slot 0, item 0, with the others unset (99), and the trend market on 2 (both).
	 */
	public void initStates()
	{
		dataSource = new PageState();
		futureParams = new ConfigRecord();
		config = new BeginRowSnapshot();
		priceRecord = new ConditionRecordB();

		priceRecord.flagB = 0;
		priceRecord.flagC = 99;
		priceRecord.flagD = 99;
		priceRecord.deltaChoice = 99;
		priceRecord.flagF = 99;

		displayRecord = new ColumnRecord();
		displayRecord.columnFlagG = 2;

		listState = new ItemRecord();


		buttonState = new ButtonState();
		emptyRecord = new EmptyMarker();
		displayState = new ByteRecord();
		cellRecord = new CellInfo();
		circleMenuState = new FlagRecord();
		quoteState = new PageState();
		brokerState = new PageState();
	}

	public int getFutureMenu() {
		return futureParams.configFlagC;
	}

	public int getHotMenu() {
		return config.extra;

	}

	/**
	 * Also makes the stored tab current and updates the header's count label.
	 */
	public int getTrendMenu() {
		currentTab = displayRecord.columnFlagD;
		chartView.updateCountLabel(currentTab);
		return displayRecord.columnFlagD;
	}

	public int getTrendMarket() {
		// Values outside 0 to 2 are reset to 2.
		if (displayRecord.columnFlagG < 0 || displayRecord.columnFlagG > 2) {
			displayRecord.columnFlagG = 2;
		}
		return displayRecord.columnFlagG;

	}
	public int getRTSelectMarket() {
		if( priceRecord.flagG < 0 ||  priceRecord.flagG > 2) {
			priceRecord.flagG = 2;
		}
		return priceRecord.flagG;

	}

	public int getWisdomMode() {
		// count in tens; 23 gives 2.
		return listState.count / 10;
	}

	public int getTrendFormulaIndex() {
		return displayRecord.columnFlagE;
	}

	public void setTrendMenu(int price) {
		displayRecord.columnFlagD = (byte)price;
	}

	public void setTrendSecondMenu(int index) {
		displayRecord.columnFlagE = (byte)index;
	}

	public void setTrendMarket(byte market) {
		displayRecord.columnFlagG = market;

	}
	public void setRTSelectMarket(byte market) {
		priceRecord.flagG = market;

	}//end setRTSelectMarket

	public void setSpecialHeaderMode(int mode) {
		StockListView.currentMode = mode;

	}

	public void setSpecialMenu(int kind) {
		this.buttonState.flagC = (byte)kind;

	}

	public int getSpecialMenuID() {
		return this.buttonState.flagC;

	}

	public void setWidomItem(Message msg) {

		// arg2 is the count. The bundle's flag sets extra to 1 or 0, and INDEX becomes flag2.
		listState.count = (byte)msg.arg2;
		Bundle data = (Bundle) msg.obj;
		if (data != null) {
			boolean isFomula = data.getBoolean("IS_ETEN_FORMULA");
			if (isFomula) {
				listState.extra = 1;

			} else {
				listState.extra = 0;
			}

			listState.flag2 = (byte) data.getInt("INDEX", 0);
		}
	}

	public int getWisdomItem() {
		return listState.count;
	}

	public int getMasterChoiceMarket() {
		return this.listState.market;
	}

	public void setWisdomMarket(byte market) {
		this.listState.market = market;
	}

	public void setSmartCheatMarket(byte market) {
		this.cellRecord.market = market;
	}

	public byte getWisdomMarket() {
		return this.listState.market;
	}

	public byte getSmartCheatMarket() {
		return this.cellRecord.market;
	}

	public void setSmartCheatFormula(byte formula) {
		this.cellRecord.formula = formula;
	}

	public byte getSmartCheatFormula() {
		return this.cellRecord.formula;
	}

	public int getConditionFlag(int index) {
		if (index == 0) {
			return priceRecord.flagB;
		}
		if (index == 1) {
			return priceRecord.flagC;
		}
		if (index == 2) {
			return priceRecord.flagD;
		}
		if (index == 3) {
			return priceRecord.deltaChoice;
		}
		if (index == 4) {
			return priceRecord.flagF;
		}
		return 0;
	}

	/**
	 * Restores the saved page, field, column and beginRow from the record of segmentType. Segment
	 * 5 writes column 4 and the others column 2. Segment 7 restores only when a special row is
	 * chosen, and then switches to mode 9.
	 */
	public void setField_BeignRow(int segmentType) {
		if (listView != null) {

			switch(segmentType)
			{
			case 12:
				this.listView.setNewPage((int)this.cellRecord.page);
				this.setField(cellRecord.enabled);
				this.currentColumnIds[2] = (int)this.codesF[cellRecord.enabled];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(cellRecord.beginRow);
				return;

			case 11:
				this.listView.setNewPage((int)this.displayState.level);
				this.setField(displayState.kind);
				this.setBeginRow(displayState.beginRow);
				this.currentColumnIds[2] = (int)this.codesA[displayState.kind];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;
			case 2:
				this.listView.setNewPage((int)this.futureParams.configFlagD);
				this.setField(futureParams.configType);
				this.currentColumnIds[2] = (int)this.codesD[futureParams.configType];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(futureParams.beginRow);
				return;

			case 3:
				this.listView.setNewPage((int)this.config.mode);
				this.setField(config.kind);
				this.currentColumnIds[2] = (int)this.codesE[config.kind];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(config.beginRow);
				return;

			case 4:
				this.listView.setNewPage((int)this.priceRecord.page);
				this.setField(priceRecord.field);
				this.currentColumnIds[2] = (int)this.codesA[priceRecord.field];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(priceRecord.beginRow);
				return;

			case 5:
				this.listView.setNewPage((int)this.displayRecord.columnFlagC);
				this.setField(displayRecord.columnType);
				this.currentColumnIds[4] = (int)this.codesA[displayRecord.columnType];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(displayRecord.beginRow);
				return;

			case 0:
			case 49:
				 // An out-of-range color falls back to 0.
				 if( this.dataSource.color<0 ||  this.dataSource.color>=this.codesA.length)
				     this.dataSource.color = 0;
				this.listView.setNewPage((int)this.dataSource.page);
				this.setField(dataSource.color);
				this.setBeginRow(dataSource.beginRow);
				this.currentColumnIds[2] = (int)this.codesA[dataSource.color];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;

			case 7:
				if (this.buttonState.flagC != 0) {
					this.listView.setNewPage((int)this.buttonState.page);
					this.setShowMode(9);
					this.setField(buttonState.kind);
					this.currentColumnIds[2] = (int)this.codesA[buttonState.kind];
					this.chartView.refreshTitle(currentColumnIds);
				}
				else {
					this.currentColumnIds[2] = 12;
				}
				this.reload();
				this.setBeginRow(buttonState.beginRow);

				return;

			case 35:
				this.listView.setNewPage((int)this.brokerState.page);
				setField(brokerState.color);
				this.setBeginRow(brokerState.beginRow);
				this.currentColumnIds[2] = (int)this.codesC[brokerState.color];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;

			case 32:
				this.listView.setNewPage((int)this.quoteState.page);
				setField(quoteState.color);
				this.setBeginRow(quoteState.beginRow);
				this.currentColumnIds[2] = (int)this.codesB[quoteState.color];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;

			case 77:
				this.listView.setNewPage((int)this.listState.page);
				setField(listState.field);
				this.currentColumnIds[2] = (int)this.codesF[listState.field];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow((int)this.listState.beginRow);

				return;

			}
		}
	}

	/**
	 * Sets the column for a mode from its table, clamping a bad index to 0 (mode 27 with index 7
	 * gives column 10), then applies the page and row.
	 */
	public void selectPage(int market, int page, int beginRow, int index) {
		switch (market) {
		case 32:
			if (index < 0 || index >= this.codesB.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) this.codesB[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 35:
			if (index < 0 || index >= this.codesC.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) this.codesC[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 25: //fall throughs
		case 26:
		case 28:
		case 29:
			if (index < 0 || index >= brokerIndexTable.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) brokerIndexTable[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;
		case 27:
			if (index < 0 || index >= defaultOptionCodes.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) defaultOptionCodes[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 36: //fall through
		case 37:
		case 38:
		case 46:
		case 47:
		case 48:
			if (index < 0 || index >= categoryCodes.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) categoryCodes[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 43:
			if (index < 0 || index >= categoryCodes.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) categoryCodes[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		default:
			if (index < 0 || index >= this.codesA.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) this.codesA[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);


		}//end switch
	}


	public void refreshPage(int mode, int page, int beginRow) {
		// Needs both the list and the header; mode is not read.
		if (this.listView != null && this.chartView != null) {
			this.listView.setNewPage(page);
			this.chartView.refreshTitle(this.currentColumnIds);
			this.setBeginRow(beginRow);
			this.listView.refreshList();
			this.listView.refreshAllYesterdayData();
		}
	}

	/**
	 * Groups 0 to 4 give Integer.MAX_VALUE minus the group, e.g. group 2 gives 2147483645. Any
	 * other group gives MAX_VALUE for the listed modes and MAX_VALUE minus 5 otherwise. The key's
	 * group is then loaded by loadSelection.
	 */
	public int refreshLevel() {
		int key;
		if (this.dataSource.firstGroup == 0) {
			key = 2147483647;
		}
		else if (this.dataSource.firstGroup == 1) {
			key = 2147483646;
		}
		else if (this.dataSource.firstGroup == 2) {
			key = 2147483645;
		}
		else if (this.dataSource.firstGroup == 3) {
			key = 2147483644;
		}
		else if (this.dataSource.firstGroup == 4) {
			key = 2147483643;
		}
		else if (currentMode == 100
				|| currentMode == 99
				|| currentMode == 30
				|| currentMode == 101
				|| currentMode == 102
				|| currentMode == 103) {
			key = 2147483647;
		}
		else {
			key = 2147483642;
		}
		loadSelection(key, 0, (byte) 1, 0);
		return this.dataSource.firstGroup;
	}//end refreshLevel

	/**
	 * Reloads the special-quote selection. flagG 0 loads all groups (key 2147483642); otherwise
	 * the saved market and category, where count -3 (byte 253) loads market 253 with seq 1. Mode 8
	 * is put back if loadSelection moved to 2.
	 */
	public int refreshSelection() {
		int key;
		if(buttonState.flagG == 0){
			key = 2147483642;
		}
		else {
			key = 0;
		}
		lastHeader = currentMode;
		if(lastHeader == 8 && null != listView)
			listView.setNewPage(0);

		if(buttonState.flagG == 0){
			loadSelection(key, 0, (byte) 1, 0 );
		}


		else{

			if(buttonState.count == -3)
				loadSelection(253, (int)buttonState.flagF, (byte) 1,1 );
			else
				loadSelection(buttonState.count, (int)buttonState.flagF, (byte) 1,0 );
			pendingCount = -99;
		}
		if(lastHeader == 8){
			currentMode = 8;
		}
		return key;
	}//end refreshSelection

	public void refreshRange(int index) {
		// Loads or creates the state file of the given mode; elementCount is the index used for
		// retry counts 22 and 23.
		this.syncGroupFile(index, elementCount);
	}
	static int pendingPosition = Integer.MIN_VALUE;
	static int pendingOffset = Integer.MIN_VALUE;
	public static int cachedSubMode;

	private int hotListKind;

	public int panelWidth = 154;
	int screenWidth;
	int screenHeight;
	int titleHeight;

	/*
	* Loads the saved state of the given mode from its file,
	* or writes the current state when the file is missing or empty.
	* */
	public void syncGroupFile(int mode, int index) {


		// The mode picks the file. Mode 0 also sets hasCondition and mode 1 sets subMode to 1.
		final String filePath = context.getFilesDir().getPath()   + "/";
		String fileName = "";
		switch (mode) {
			case 0:
				fileName = "stklist.dat";
				hasCondition = true;
				break;

			case 1:
				fileName = "stkquote.dat";
				subMode = mode;
				break;

			case 2:
				fileName = "future.dat";
				break;

			case 3:
				fileName = "stkhot.dat";
				break;

			case 4:
				fileName = "rtselect.dat";
				break;

			case 5:
				fileName = "trend.dat";
				break;

			case 7:
				fileName = "special.dat";
				break;

			case 77:
				fileName = "wisdom.dat";
				break;

			case 999:
				fileName = "other.dat";
				break;

			case 11:
				fileName = "kselstk.dat";
				break;

			case 12:
				fileName = "smartcheats.dat";
				break;
			default:
				break;
		}

		String completeFile = filePath + fileName;

		boolean isFirstCreate = false;

		// If the file exists it is read, otherwise it is created.
		File file = new File(completeFile);
		if (file.exists()) {
			int result = -1;
			// Reads up to 16 bytes; two-byte rows are high then low. A negative low byte gets 256
			// added: bytes 1 and -56 give 256 - 56 + 256 = 456, the value written as 456/256 and
			// 456%256.
			byte[] buffer = new byte[16];
			try {
				InputStream is = new FileInputStream(completeFile);
				result = is.read(buffer);
				is.close();

				if (result != -1) {

					switch (mode) {
						case 11:
							if (displayState == null) displayState = new ByteRecord();

							displayState.kind = buffer[0];
							if (buffer[2] < 0) {
								displayState.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								displayState.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							if (displayState.beginRow < 0) {
								displayState.beginRow = 0;
							}
							displayState.level = buffer[3];

							break;

						case 0:
						case 1: {
							if (this.dataSource == null) {
								this.dataSource = new PageState();
							}

							this.dataSource.kind = buffer[0];
							this.dataSource.color = buffer[1];
							if (buffer[3] < 0) {this.dataSource.beginRow = (short) (buffer[2] * 256 + buffer[3] + 256);
							} else {this.dataSource.beginRow = (short) (buffer[2] * 256 + buffer[3]);}
							this.dataSource.page = buffer[4];
							this.dataSource.firstGroup = buffer[5];
							if (buffer[7] < 0) {
								this.dataSource.extra = (short) (buffer[6] * 256 + buffer[7] + 256);
							} else {
								this.dataSource.extra = (short) (buffer[6] * 256 + buffer[7]);
							}
							this.dataSource.flagB = buffer[8];
							this.dataSource.flagC = buffer[9];
							// Loading page state resets the field and flag to 0.
							this.activeIndex2 = 0;
							this.dataSource.flag = (byte) 0;
							this.dataSource.flagE = (byte) buffer[11];

							// Retry counts 22 and 23 take the group and page from index.
							if(((AppInfo.getMaxRetryCount() == 22) || (AppInfo.getMaxRetryCount() == 23))) {
								this.dataSource.flagE = this.dataSource.page = (byte)index;
							}

							if(mode==0) {
								USER_SELECT_LIST_DBLOADER.setCurrentGroup(this.dataSource.flagE);
							}

							// -3 is the signed form of the unsigned byte 253. Every other group
							// value, including other negatives, is copied as is.
							if (this.dataSource.firstGroup == -3) {
								this.displayValue = 253;
							} else {
								this.displayValue = this.dataSource.firstGroup;
							}

							// defaultGroup follows the stored group only for mode 0. Mode 1 leaves
							// it unchanged.
							if (mode == 0)
								this.defaultGroup = this.dataSource.firstGroup;

							// Restores the market selection: category from extra, service from
							// flagC and concept from flagB.
							this.categoryId = this.dataSource.extra;
							this.lastMarket = this.dataSource.flagC;
							this.bsCount = this.dataSource.flagB;

						}
						break;


						case 77: {
							if (listState == null) listState = new ItemRecord();

							listState.field = buffer[0];

							byte[] row = {buffer[1], buffer[2], buffer[3], buffer[4]};
							// Four big-endian bytes; see bytesToInt.
							listState.beginRow = bytesToInt(row);

							listState.page = buffer[5];
							listState.count = buffer[6];
							listState.flag2 = buffer[7];
							// After a failed read the market is forced to 2.
							if (alertsEnabled) {
								listState.market = 2;
							} else {
								listState.market = buffer[8];
							}
							listState.extra = buffer[9];
							break;
						}
						case 7: {
							if (buttonState == null) buttonState = new ButtonState();
							buttonState.kind = buffer[0];
							if (buffer[2] < 0) {
								buttonState.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								buttonState.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}

							buttonState.flagC = buffer[3];
							buttonState.page = buffer[4];
							buttonState.flagG = buffer[7];
							// Odd-lot row 0: a user group (flagG 0) takes its group from the page
							// of stklist.dat, and a market takes count and category from the file.
							// Other rows keep only count.
							if (buttonState.flagC == 0) {
								if (buttonState.flagG == 0) {
									refreshRange(0);
									buttonState.count = dataSource.page;
								}
								else {
									buttonState.count = buffer[5];
									buttonState.flagF = buffer[6];
									if (buttonState.flagF < 0) {
										// Category read as unsigned; -56 gives 200.
										categoryId = 256 + buttonState.flagF;
									} else {
										categoryId = buttonState.flagF;
									}
								}
								this.subMode = buttonState.flagG;

							} else {
								buttonState.count = buffer[5];
							}
							this.displayValue = buttonState.count;
							// categoryId is set again from flagF as unsigned, whichever branch
							// ran.
							this.categoryId = buttonState.flagF & 0xFF;
							break;
						}

						case 4: {
							if (priceRecord == null) priceRecord = new ConditionRecordB();
							priceRecord.kind = buffer[0];
							if (buffer[2] < 0) {
								priceRecord.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								priceRecord.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							priceRecord.page = buffer[3];
							priceRecord.flagB = buffer[4];
							priceRecord.flagC = buffer[5];
							priceRecord.flagD = buffer[6];
							priceRecord.deltaChoice = buffer[7];
							priceRecord.flagF = buffer[8];
							priceRecord.flagG = buffer[9];

							// The first slot not set to 99 is the active one
							if (priceRecord.flagB != 99) {
								activeSlot = 0;
								this.activeValue = priceRecord.flagB;
							} else if (priceRecord.flagC != 99) {
								activeSlot = 1;
								this.activeValue = priceRecord.flagC;
							} else if (priceRecord.flagD != 99) {
								activeSlot = 2;
								this.activeValue = priceRecord.flagD;

							} else if (priceRecord.deltaChoice != 99) {
								activeSlot = 3;
								this.activeValue = priceRecord.deltaChoice;
							} else {
								activeSlot = 4;
								this.activeValue = priceRecord.flagF;
							}
							break;
						}
						case 5: {
							if (displayRecord == null) displayRecord = new ColumnRecord();
							displayRecord.columnType = buffer[0];
							if (buffer[2] < 0) {
								displayRecord.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								displayRecord.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							displayRecord.columnFlagC = buffer[3];
							displayRecord.columnFlagD = buffer[4];
							displayRecord.columnFlagE = buffer[5];
							displayRecord.columnFlagF = buffer[6];
							displayRecord.columnFlagG = buffer[7];
							break;
						}
						case 3: {
							if (config == null) config = new BeginRowSnapshot();
							config.kind = buffer[0];
							// hotListKind keeps the stored field.
							hotListKind = config.kind;
							if (buffer[2] < 0) {
								config.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								config.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							config.mode = buffer[3];
							config.extra = buffer[4];
							break;
						}
						case 2: {
							if (futureParams == null) futureParams = new ConfigRecord();
							futureParams.configType = buffer[0];
							if (buffer[2] < 0) {
								futureParams.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								futureParams.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							futureParams.configFlagC = buffer[3];
							futureParams.configFlagD = buffer[4];
							futureParams.configFlagE = buffer[5];
							futureParams.configFlagF = buffer[6];
							futureParams.configFlagG = buffer[7];
							futureParams.configFlagH = buffer[8];
							break;
						}
						case 999: {
							// Only the stored value 1 turns the day-trading mark on. circleMenuState
							// and listView must already exist, since this method never creates
							// them.
							currentPriceShown = buffer[0];
							circleMenuState.flag = buffer[0];
							if (circleMenuState.flag == 1) {
								listView.fullMode = true;
							} else {
								listView.fullMode = false;
							}
							break;
						}
						case 12: {
							if (cellRecord == null) cellRecord = new CellInfo();
							cellRecord.market = buffer[0];
							cellRecord.formula = buffer[1];
							cellRecord.page = buffer[2];
							if (buffer[4] < 0) {
								cellRecord.beginRow = (short) (buffer[3] * 256 + buffer[4] + 256);
							} else {
								cellRecord.beginRow = (short) (buffer[3] * 256 + buffer[4]);
							}
							cellRecord.enabled = buffer[5];
							break;
						}

						default: {
							break;
						}
					}
				}
				// alertsEnabled is cleared after a read that did not throw.
				alertsEnabled = false;
			} catch (IOException e) {
				alertsEnabled = true;
			}

			// An empty or unreadable file is written anew
			isFirstCreate = result == -1;
		} else {
			// New file: retry counts 22 and 23 take the group and page from index first.
			isFirstCreate = true;
			if(((AppInfo.getMaxRetryCount() == 22) || (AppInfo.getMaxRetryCount() == 23))) {
				this.dataSource.page = this.dataSource.flagE = (byte)index;
				USER_SELECT_LIST_DBLOADER.setCurrentGroup(this.dataSource.flagE);
			}
		}

		// Writes the current record, or sixteen zero bytes for an unlisted mode; a write failure
		// returns quietly.
		if (isFirstCreate) {
			byte[] buffer = new byte[16];
			try {
				OutputStream os = new FileOutputStream(completeFile);

				switch (mode) {
					case 11:
						// This file is filled from the page state
						buffer[0] = dataSource.color;
						// Row as high and low bytes; 456 gives 1 and -56.
						buffer[1] = (byte) (dataSource.beginRow / 256);
						buffer[2] = (byte) (dataSource.beginRow % 256);
						buffer[3] = dataSource.firstGroup;

						break;
					case 0:
					case 1:
						buffer[0] = (byte) dataSource.kind;
						buffer[1] = dataSource.color;
						buffer[2] = (byte) (dataSource.beginRow / 256);
						buffer[3] = (byte) (dataSource.beginRow % 256);
						buffer[4] = dataSource.page;
						buffer[5] = dataSource.firstGroup;
						buffer[6] = (byte) (dataSource.extra / 256);
						buffer[7] = (byte) (dataSource.extra % 256);
						buffer[8] = (byte) dataSource.flagB;
						buffer[9] = (byte) dataSource.flagC;
						buffer[10] = (byte) dataSource.flag;
						buffer[11] = (byte) dataSource.flagE;
						break;
					case 77:
						buffer[0] = listState.field;
						byte[] row = intToBytes(listState.beginRow);
						buffer[1] = row[0];
						buffer[2] = row[1];
						buffer[3] = row[2];
						buffer[4] = row[3];
						buffer[5] = listState.page;
						buffer[6] = listState.count;
						buffer[7] = listState.flag2;
						buffer[8] = listState.market;
						buffer[9] = listState.extra;
						break;

					case 7:
						buffer[0] = buttonState.kind;
						buffer[1] = (byte) (buttonState.beginRow / 256);
						buffer[2] = (byte) (buttonState.beginRow % 256);
						buffer[3] = buttonState.flagC;
						buffer[4] = buttonState.page;
						buffer[5] = buttonState.count;
						buffer[6] = buttonState.flagF;
						buffer[7] = buttonState.flagG;
						break;

					case 4:
						buffer[0] = priceRecord.kind;
						// Bytes 1 and 2 stay 0, so a new rtselect.dat starts at row 0.
						buffer[3] = priceRecord.page;
						buffer[4] = priceRecord.flagB;
						buffer[5] = priceRecord.flagC;
						buffer[6] = priceRecord.flagD;
						buffer[7] = priceRecord.deltaChoice;
						buffer[8] = priceRecord.flagF;
						buffer[9] = priceRecord.flagG;

						break;

					case 5:
						buffer[0] = displayRecord.columnType;
						buffer[1] = (byte) (displayRecord.beginRow / 256);
						buffer[2] = (byte) (displayRecord.beginRow % 256);
						buffer[3] = displayRecord.columnFlagC;
						buffer[4] = displayRecord.columnFlagD;
						buffer[5] = displayRecord.columnFlagE;
						buffer[6] = displayRecord.columnFlagF;
						buffer[7] = displayRecord.columnFlagG;
						break;

					case 3:
						buffer[0] = config.kind;
						buffer[1] = (byte) (config.beginRow / 256);
						buffer[2] = (byte) (config.beginRow % 256);
						buffer[3] = config.mode;
						buffer[4] = config.extra;
						break;

					case 2:
						buffer[0] = futureParams.configType;
						buffer[1] = (byte) (futureParams.beginRow / 256);
						buffer[2] = (byte) (futureParams.beginRow % 256);
						buffer[3] = futureParams.configFlagC;
						buffer[4] = futureParams.configFlagD;
						buffer[5] = futureParams.configFlagE;
						buffer[6] = futureParams.configFlagF;
						buffer[7] = futureParams.configFlagG;
						buffer[8] = futureParams.configFlagH;
						break;

					case 999:
						buffer[0] = circleMenuState.flag;
						break;

					case 12:
						buffer[0] = cellRecord.market;
						buffer[1] = cellRecord.formula;
						buffer[2] = cellRecord.page;
						buffer[3] = (byte) (cellRecord.beginRow / 256);
						buffer[4] = (byte) (cellRecord.beginRow % 256);
						buffer[5] = cellRecord.enabled;
						break;

					default:
						break;
				}

				os.write(buffer);
				os.close();

			} catch (IOException e) {
				return;
			}
		}
	}
	static int rangeLow = Integer.MIN_VALUE;
	static int rangeHigh = Integer.MIN_VALUE;
	private byte lastFlag;
	
	private static final int[] columnIdsMinimal = {47, 9, 10};
	private static int[] columnIdsExtended = {47, 9, 10, 2, 3, 9, 48, 49, 50, 51, 56, 55, 57, 58, 59};

	/**
	 * Writes the current mode's state file. Group and edit modes, and missing records, are
	 * skipped. The list position and field are first copied into the mode's record.
	 */
	public void saveState()
	{    	
		if (currentMode==99 || currentMode==100
				|| currentMode==30 
				|| currentMode==101
				|| currentMode==102
				|| currentMode==103
				|| this.dataSource==null || futureParams==null || config==null || priceRecord==null)
    	{
    		return;
    	}
		
		// choose the state file of the current mode and capture the list position
		String fileName = context.getFilesDir().getPath() + "/stklist.dat";
		// Modes 32 and 35 keep this default path. Modes with no branch below write sixteen zero
		// bytes to it.
		byte[] data = new byte[16];
		if (currentMode==2)
		{
			// subMode 0 stores the group; subMode 1 stores the market selection in stkquote.dat.
			if (this.subMode==0)
			{
				dataSource.kind = this.getRotate();
				dataSource.color = this.getField();
				dataSource.beginRow = this.getBeginRow();
				dataSource.firstGroup = this.getSelIndex();
				dataSource.page = (byte) this.getPage();
			}
			else if (this.subMode==1)
			{
				fileName = context.getFilesDir().getPath() + "/stkquote.dat"; 
				dataSource.kind = this.getRotate();
				dataSource.color = this.getField();
				dataSource.beginRow = this.getBeginRow();
				dataSource.page = (byte) this.getPage();
				dataSource.firstGroup = (byte) displayValue;
				dataSource.extra = (short) categoryId;
				dataSource.flagB = (byte) bsCount;
				dataSource.flagC = lastMarket;
			}
		}
		else if (currentMode==32)
		{
			quoteState.kind = this.getRotate();
			quoteState.color = this.getField();
			quoteState.beginRow = this.getBeginRow();
			quoteState.page = (byte) this.getPage();
			quoteState.firstGroup = (byte) displayValue;
			quoteState.extra = (short) categoryId;
			quoteState.flagB = (byte) bsCount;
			quoteState.flagC = lastFlag;
		}
		else if (currentMode==35)
		{
			brokerState.kind = this.getRotate();
			brokerState.color = this.getField();
			brokerState.beginRow = this.getBeginRow();
			brokerState.page = (byte) this.getPage();
			brokerState.firstGroup = (byte) displayValue;
			brokerState.extra = (short) categoryId;
			brokerState.flagB = (byte) bsCount;
			brokerState.flagC = lastFlag;
		}
		else if (currentMode>=3 && currentMode<=5)
		{
			fileName = context.getFilesDir().getPath() + "/future.dat";
			futureParams.configType = this.getField();
			futureParams.beginRow = (short) this.getBeginRow();
			// The product is the mode minus 3.
			futureParams.configFlagC = (byte) (currentMode - 3);
			futureParams.configFlagE = (byte) categoryId;
		}
		else if (currentMode==6)
		{
			fileName = context.getFilesDir().getPath() + "/stkhot.dat";
			config.kind = (byte) this.getField();
			config.beginRow = (short) this.getBeginRow();
			config.mode = (byte) this.getPage();

		}
		else if (currentMode==7)
		{
			fileName = context.getFilesDir().getPath() + "/rtselect.dat";
			priceRecord.kind = this.getField();
			priceRecord.beginRow = (short) this.getBeginRow();
			priceRecord.page = (byte) this.getPage();
		}
		else if (currentMode==8 || currentMode==9)
		{
			fileName = context.getFilesDir().getPath() + "/special.dat";
			this.buttonState.kind = this.getField();
			this.buttonState.beginRow = (short) this.getBeginRow();
			this.buttonState.page = (byte) this.getPage();
			if (currentMode == 8)
			{
				this.buttonState.count = (byte) displayValue;
				this.buttonState.flagF = (byte) categoryId;
			}
		}
		else if (currentMode==CUSTOMIZE_LIST)
		{
			fileName = context.getFilesDir().getPath() + "/trend.dat";
			displayRecord.beginRow = (short) this.getBeginRow();
		}
		else if (currentMode==CUSTOMIZE_BLOCK)
		{
			fileName = context.getFilesDir().getPath() + "/wisdom.dat";
			listState.beginRow = (int) this.getBeginRow(); 
			listState.field = this.getField();
			listState.page = (byte) this.getPage();
			listState.market = this.getWisdomMarket();
		}
		else if (currentMode==20)
		{
			
			fileName = context.getFilesDir().getPath() + "/kselstk.dat";
    		displayState.kind = this.getField();    
    		displayState.beginRow = (short) this.getBeginRow();    
    		if(displayState.beginRow <0)
    			displayState.beginRow =  0; 
    		displayState.level = (byte) this.getPage();
		}
		else if (currentMode==12)
		{
			fileName = context.getFilesDir().getPath() + "/smartcheats.dat";
			this.cellRecord.market = this.getSmartCheatMarket();
			cellRecord.page = (byte) this.getPage();
			cellRecord.enabled = this.getField();
			cellRecord.beginRow = this.getBeginRow();
		}
		else if (currentMode==999)
		{
			fileName = context.getFilesDir().getPath() + "/other.dat";
			data[0]= (byte) currentPriceShown;
		}
        try
        {
        	OutputStream out = new FileOutputStream(fileName);
        	
        	if (currentMode==2)
        	{
        		if (this.subMode==0 
        		 || this.subMode==1)
        		{
        			data[0] = this.dataSource.kind;
        			data[1] = this.dataSource.color;
        			data[2] = (byte) (this.dataSource.beginRow/256);
        			data[3] = (byte) (this.dataSource.beginRow%256);
        			data[4] = this.dataSource.page;
        			data[5] = this.dataSource.firstGroup;
        			data[6] = (byte) (this.dataSource.extra/256);
        			data[7] = (byte) (this.dataSource.extra%256);
        			data[8] = this.dataSource.flagB;
        			data[9] = this.dataSource.flagC;
        			data[10] = this.dataSource.flag;
        			data[11] = this.dataSource.flagE;
        		}
        	}
        	else if (currentMode==32)
        	{
        		data[0] = this.quoteState.kind;
        		data[1] = this.quoteState.color;
        		data[2] = (byte) (this.quoteState.beginRow/256);
        		data[3] = (byte) (this.quoteState.beginRow%256);
        		data[4] = this.quoteState.firstGroup;
        		data[5] = this.quoteState.page;
        		data[6] = (byte) (this.quoteState.extra/256);
    			data[7] = (byte) (this.quoteState.extra%256);
    			data[8] = this.quoteState.flagB;
    			data[9] = this.quoteState.flagC;
    			data[10] = this.quoteState.flag;
    			data[11] = this.quoteState.flagE; 
        	}
        	else if (currentMode==35)
        	{
        		data[0] = this.brokerState.kind;
        		data[1] = this.brokerState.color;
        		data[2] = (byte) (this.brokerState.beginRow/256);
        		data[3] = (byte) (this.brokerState.beginRow%256);
        		data[4] = this.brokerState.firstGroup;
        		data[5] = this.brokerState.page;
        		data[6] = (byte) (this.brokerState.extra/256);
    			data[7] = (byte) (this.brokerState.extra%256);
    			data[8] = this.brokerState.flagB;
    			data[9] = this.brokerState.flagC;
    			data[10] = this.brokerState.flag;
    			data[11] = this.brokerState.flagE; 
        	}
        	else if (currentMode>=3 && currentMode<=5)
        	{
        		data[0] = this.futureParams.configType;
        		data[1] = (byte) (this.futureParams.beginRow/256);
        		data[2] = (byte) (this.futureParams.beginRow%256);
        		data[3] = this.futureParams.configFlagC;
        		data[4] = this.futureParams.configFlagD;
        		data[5] = this.futureParams.configFlagE;
        		data[6] = this.futureParams.configFlagF;
        		data[7] = this.futureParams.configFlagG;
        		data[8] = this.futureParams.configFlagH;
        	}
        	else if (currentMode==6)
        	{
        		data[0] = this.config.kind;
        		data[1] = (byte) (this.config.beginRow/256);
        		data[2] = (byte) (this.config.beginRow%256);
        		data[3] = this.config.mode;
        		data[4] = this.config.extra;
        	}
        	else if (currentMode==7)
        	{
        		data[0] = this.priceRecord.kind;
        		data[1] = (byte) (this.priceRecord.beginRow/256);
        		data[2] = (byte) (this.priceRecord.beginRow%256);
        		data[3] = this.priceRecord.page;
        		// only one of the five condition flags stays set, the others are marked 99
        		if(priceRecord.flagB>=0 && priceRecord.flagB!=99 ){
        			// Slots are checked in the order flagB, flagC, flagD, flagF, deltaChoice, and
        			// the first valid one is kept.
        			priceRecord.flagC=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
        			priceRecord.deltaChoice=99;
        		}else if(priceRecord.flagC>=0&& priceRecord.flagC!=99 ){
        			priceRecord.flagB=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
        			priceRecord.deltaChoice=99;
        		}else if(priceRecord.flagD>=0&& priceRecord.flagD!=99){
        			priceRecord.flagC=99;
        			priceRecord.flagB=99;
        			priceRecord.flagF=99;
        			priceRecord.deltaChoice=99;
        		}else if(priceRecord.flagF>=0&& priceRecord.flagF!=99){
        			priceRecord.flagC=99;
        			priceRecord.flagB=99;
        			priceRecord.flagD=99;
        			priceRecord.deltaChoice=99;
        		}else if(priceRecord.deltaChoice>=0&& priceRecord.deltaChoice!=99){
        			priceRecord.flagC=99;
        			priceRecord.flagB=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
        		}else{
        			// With no slot set, slot B item 0 becomes the choice.
        			priceRecord.flagB=0;
        			priceRecord.flagC=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
      			    priceRecord.deltaChoice=99;
        		}
        		
        		data[4] = priceRecord.flagB;
        		data[5] = priceRecord.flagC;
        		data[6] = priceRecord.flagD;
        		data[7] = priceRecord.deltaChoice;
        		data[8] = priceRecord.flagF;
        		data[9] = priceRecord.flagG;
        	}
        	
        	else if (currentMode==8 || currentMode==9)
        	{
        		data[0] = this.buttonState.kind;
        		data[1] = (byte) (this.buttonState.beginRow/256);
        		data[2] = (byte) (this.buttonState.beginRow%256);
        		data[3] = this.buttonState.flagC;
        		data[4] = this.buttonState.page;
        		data[5] = this.buttonState.count;
        		data[6] = this.buttonState.flagF;
        		data[7] = this.buttonState.flagG;
        	}
			
        	else if (currentMode==CUSTOMIZE_LIST)
        	{
        		data[0] = this.displayRecord.columnType;
        		data[1] = (byte) (this.displayRecord.beginRow/256);
        		data[2] = (byte) (this.displayRecord.beginRow%256);
        		data[3] = this.displayRecord.columnFlagC;
        		data[4] = this.displayRecord.columnFlagD;
        		data[5] = this.displayRecord.columnFlagE;
        		data[6] = this.displayRecord.columnFlagF;
        		data[7] = this.displayRecord.columnFlagG;
        	}
        	else if (currentMode==CUSTOMIZE_BLOCK)	
        	{
        		data[0] = this.listState.field;
        		byte[] tmp = intToBytes(listState.beginRow); 	
        		data[1] = tmp[0];
        		data[2] = tmp[1];
        		data[3] = tmp[2];
        		data[4] = tmp[3];
        		data[5] = this.listState.page;
        		data[6] = this.listState.count;
        		data[7] = this.listState.flag2;
        		data[8] = this.listState.market;
        		data[9] = this.listState.extra;
        	}
        	else if (currentMode==20)
        	{
        		data[0] = this.displayState.kind;
        		if(displayState.beginRow<0)
        			displayState.beginRow =  0;    	    	
        		data[1] = (byte) (this.displayState.beginRow / 256);
        		data[2] = (byte) (this.displayState.beginRow % 256);
        		data[3] = this.displayState.level;  
        	}
        	else if (currentMode==12)
        	{
        		data[0] = this.cellRecord.market;
        		data[1] = this.cellRecord.formula;
        		data[2] = this.cellRecord.page;
        		data[3] = (byte) (this.cellRecord.beginRow/256);
        		data[4] = (byte) (this.cellRecord.beginRow%256);
        		data[5] = this.cellRecord.enabled;
        	}

        	// A write error is ignored.
        	out.write(data);
        	out.flush();
        	out.close();
        }
        catch(IOException ex)
        {
        	
        }
	}
	
	/**
	 * Releases in order: service handler, group bar, dialog with busy controller, list, timer, and
	 * the static callback handler.
	 */
	public void releaseResources()
	{
		this.unregisterStockHandler();
		if (groupView!=null)
			groupView.close();
		try
		{
			dialog.dismiss();
			busyController.release();
		}
		catch(Exception e)
		{}
		if(this.listView!=null)
		{
			this.listView.setHandler(null);
			this.listView.release();
			listView = null;			
		}
		this.eventHandler = null;
		
		if(this.refreshTask != null)
		{
			this.refreshTask.cancel();
			this.refreshTask = null;
		}
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if(sharedCallbackHandler != null)
		{
			sharedCallbackHandler = null;
		}
	}
			
	/**
	 * Big-endian, the inverse of intToBytes: {0, 0, 1, -56} gives 456.
	 */
	private static int bytesToInt(byte b[])
	{
        int i = 0;
        i += b[3] & 0xff;
        i += (b[2] & 0xff) << 8;
        i += (b[1] & 0xff) << 16;
        i += (b[0] & 0xff) << 24;
        return i;
    }
	
	public void refreshList()
	{
		if (this.listView!=null)
			this.listView.refreshList();
	}
	
	/**
	 * Reads the K-line dates, sorts them newest first and hands them to the list; with no dates
	 * nothing happens.
	 */
	public void loadKLineHistory(StkTechUtils.SignalState signalState, int klinePeriod, ZENTC_KLINE_HISTORY_LIST list, boolean bFlag)
	{
		list.bFlag = bFlag;
		ZentcDataAPI.GetKLineHistoryList(list);
		if(list.nDateCount > 0)
		{
			ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> arraylist = new ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM>();
			for(int i = 0; i < list.nDateCount; i++)
				arraylist.add(list.dateList[i]);
			
			ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> arraylist1 = sortByDate(arraylist);
			listView.setKlineData(signalState, klinePeriod, arraylist1);
		}
	}
	
	/**
	 * Sorts in place and returns the same list.
	 */
	private ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> sortByDate(ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> arraylist) {
		ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM>  histories = arraylist;
		Collections.sort(histories, DateComparatorHolder.dateComparator);
		return histories;
	}
	
	/**
	 * Shared static arrays; setShowMode clones them before use.
	 */
	private int[] getStockKLineSelectBTPID() {
		return btpIdList;
	}
	
	private int[] getStockKLineSelectTrackingResultID() {
		return badgeIds;
	}
	
	private int[] getIssueBrokerID() {
		return columnIdsExtended;
	}

	private int[] getWarrantHotRankingID() {
		return columnIdsMinimal;
	}
	
	/**
	 * Adds trace rows to pendingEntries (earlier ones stay), reads their highs and lows with
	 * supply, and lists them. Empty input only redraws.
	 */
	public void setTraceList(ArrayList<STK_TRACE_ITEM> arraylist, int formulaKey)
	{
		int i = arraylist.size();
		if(i == 0)
		{
			listView.refreshList(); 
			return;
		}
		ArrayList<SelectItem> arraylist1 = new ArrayList<SelectItem>();
		for(int j = 0; j < i; j++)
		{
			TraceItemHolder traceitemholder = new TraceItemHolder(arraylist.get(j), formulaKey);
			pendingEntries.add(traceitemholder);
			short stockSeq = (short)arraylist.get(j).stockSeq;
			int serviceId = arraylist.get(j).serviceID;
			arraylist1.add(new SelectItem(serviceId, stockSeq, 0, 0));
		}

		fillTraceHighLow(true);
		listView.setProfileList(arraylist1);
	}

	private void fillTraceHighLow(boolean flag)
	{
		// Request entries follow pendingEntries order, so reply j fills entry j: the high into
		// groupId and the low into rowIndex.
		TEK_STK_DATA_HIGH_LOW  tekstkdatahighlow  = new TEK_STK_DATA_HIGH_LOW();
		tekstkdatahighlow.byService = 1;
		tekstkdatahighlow.isSupply = flag;
		tekstkdatahighlow.count = pendingEntries.size();
		for(int i = 0; i < tekstkdatahighlow.count; i++)
		{
			TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW  tekstkdatahighlow_highlow = new TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW();
			tekstkdatahighlow_highlow.stockSeq = (pendingEntries.get(i)).item.stockSeq;
			tekstkdatahighlow_highlow.date = (pendingEntries.get(i)).item.traceDate;
			tekstkdatahighlow.list.add(tekstkdatahighlow_highlow);
		}
		TekDataAPI.TekDataReadHighLow(tekstkdatahighlow);
		for(int j = 0; j < tekstkdatahighlow.count; j++)
		{
			(pendingEntries.get(j)).groupId  = tekstkdatahighlow.list.get(j).high;
			(pendingEntries.get(j)).rowIndex = tekstkdatahighlow.list.get(j).low;
		}

	}
	
	/**
	 * Same as setTraceList, but for emptyMarkers in mode 21.
	 */
	public void setKLineSelectTrackingResult(ArrayList<STK_KLINESEL_ITEM> arraylist)
	{
		int i = arraylist.size();
		if(i == 0)
		{
			listView.refreshList();
			return;
		}
		ArrayList<SelectItem> profileList = new ArrayList<SelectItem>();
		for(int j = 0; j < i; j++)
		{
			KlineSelectWrapper klineselectitemholder = new KlineSelectWrapper(arraylist.get(j));
			emptyMarkers.add(klineselectitemholder);
			short stockSeq = (short)arraylist.get(j).stockSeq;
			int serviceId = arraylist.get(j).serviceID;
			profileList.add(new SelectItem(serviceId, stockSeq, 0, 0));   
		}

		fillKLineHighLow(true);
		listView.setProfileList(profileList);
	}

	private void fillKLineHighLow(boolean flag)
	{
		TEK_STK_DATA_HIGH_LOW  tekstkdatahighlow  = new TEK_STK_DATA_HIGH_LOW();
		tekstkdatahighlow.byService = 1;
		tekstkdatahighlow.isSupply = flag;
		tekstkdatahighlow.count = emptyMarkers.size();
		for(int i = 0; i < tekstkdatahighlow.count; i++)
		{
			TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW tekstkdatahighlow_highlow  = new TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW();
			tekstkdatahighlow_highlow.stockSeq = emptyMarkers.get(i).item.stockSeq;
			tekstkdatahighlow_highlow.date = emptyMarkers.get(i).item.traceDate;
			tekstkdatahighlow.list.add(tekstkdatahighlow_highlow);
		}
		TekDataAPI.TekDataReadHighLow(tekstkdatahighlow);
		for(int j = 0; j < tekstkdatahighlow.count; j++)
		{
			emptyMarkers.get(j).groupId  = tekstkdatahighlow.list.get(j).high;
			emptyMarkers.get(j).rowIndex = tekstkdatahighlow.list.get(j).low;
		}
		
	}
	
	/**
	 * Mode 23 builds a wrapper from the last trace entry with that sequence: null when none
	 * matches, blank when the list is empty. Mode 21 searches emptyMarkers. Other modes return
	 * null.
	 */
	public static KlineSelectWrapper findKLineSelect(int stockSeq)
	{	
		KlineSelectWrapper kLineSelectItemWrapper = null;
		switch (currentMode) {
		case 23:			
			if (pendingEntries == null
					|| pendingEntries.size() == 0) {
				kLineSelectItemWrapper = new KlineSelectWrapper(new STK_KLINESEL_ITEM());
				break;
			}
			for (int i = 0; i < pendingEntries.size(); i++) {

				TraceItemHolder traceitemholder = pendingEntries
						.get(i);
				if (traceitemholder.item.stockSeq == stockSeq) {
					kLineSelectItemWrapper = new KlineSelectWrapper(
							new STK_KLINESEL_ITEM());
					kLineSelectItemWrapper.item.conditionNo = traceitemholder.formulaKey;
					kLineSelectItemWrapper.item.serviceID = traceitemholder.item.serviceID;
					kLineSelectItemWrapper.item.stockSeq = traceitemholder.item.stockSeq;
					kLineSelectItemWrapper.item.traceDate = traceitemholder.item.traceDate;
					kLineSelectItemWrapper.item.tracePrice = traceitemholder.item.tracePrice;
					kLineSelectItemWrapper.groupId = traceitemholder.groupId;
					kLineSelectItemWrapper.rowIndex = traceitemholder.rowIndex;
				}
			}
			break;

		case 21:
			if (emptyMarkers == null || emptyMarkers.size() == 0) {

				kLineSelectItemWrapper = new KlineSelectWrapper(
						new STK_KLINESEL_ITEM());
				return kLineSelectItemWrapper;
			}
			// no match leaves the last entry of the list
			for (int i = 0; i < emptyMarkers.size(); i++) {
				kLineSelectItemWrapper = (KlineSelectWrapper) emptyMarkers
						.get(i);
				if (kLineSelectItemWrapper.item.stockSeq == stockSeq)
					return kLineSelectItemWrapper;
			}
			break;
		default:
			break;
		}

		return kLineSelectItemWrapper;
	}
	public static ArrayList<KlineSelectWrapper> klineSelectWrappers;
	public static ArrayList<Integer> usMarketFullNamePriority;
	public static int cachedIndex;

	static int[] marketCodes = {44, 45, 46};
	static int[] headerCodes = {35, 36, 9, 39, 37, 38, 42, 43};

	// 선택 가능한 컬럼 목록 (barHost.getInteger1() 값에 따라 사용)
	private static int[] barOptionColumns = {10, 12, 11, 14, 60};
	private static int[] barOptionColumnsMode5 = {10, 12, 11, 14, 73};
	private static int[] barOptionColumnsMode6 = {10, 12, 11, 14, 74};
	private static int[] barOptionColumnsOther = {10, 12, 11, 14};
    private RelativeLayout.LayoutParams rowLayoutParams;
    private TextView nameView;

	/**
	 * Option index chosen by setOptionIndex.
	 */
	private int activeOption;
	private int mode;

	private ArrayList<PriceAlarmData> alarmList;

	int firstColumnCode;
	int secondColumnCode;
	int thirdColumnCode;
	int fourthColumnCode;
	int fifthColumnCode;
	int baseColumnCode;

	/**
	 * Rereads the after-market result without supply and lists it from the top; an empty result
	 * keeps the old rows.
	 */
	private void getRealTimeData()
	{
		if (listView != null && afterData != null) {

			afterData.bFlag = false;
			ZentcDataAPI.GetAfterStkListData(afterData);
			if (afterData.nStockCount != 0) {
				ArrayList<SelectItem> profile = new ArrayList<>();
				for (int i = 0; i < afterData.nStockCount; i++) {
					profile.add(new SelectItem(afterData.nServiceIDList[i], afterData.nStockList[i], 0, 0));
				}
				if (profile.size() != 0) {
					listView.setProfileList(profile);
					listView.setSelection(0);
					listView.resetVisibleRange(0);
				}
			}
		}

	}
	
	public void setRequestCallback(ListHost barHost)
	{
		this.barHost = barHost;
	}
	
	public void setMasterChoiceMarket(int aj)
	{
		this.dragStart = aj;
	}
	
	/**
	 * Product checkboxes for loadFutureStocks: includeStocks from flag F, while G and H count only
	 * in mode 3.
	 */
	private void updateModeFlags()
	{
		includeStocks = futureParams.configFlagF == 1;

		hasFlagG = false;
		hasFlagH = false;
		if (currentMode == 3) {
			hasFlagG = futureParams.configFlagG == 1;
			hasFlagH = futureParams.configFlagH == 1;
		}
	}
	
	/**
	 * Sets the rows, then the mode's extras: modes 25 to 29 load warrant info, mode 30 a blank
	 * alarm per row, and alarm kinds 4, 5 or 6 for their modes. Other modes skip alarms.
	 */
	public void setProfileList(ArrayList<SelectItem> list)
	{
		if(listView!=null)
		{
			listView.setProfileList(list);

			int flag = Integer.MIN_VALUE;

			switch (currentMode) {
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
					fillServiceInfos(listView.getProfileList(), true);
					break;
				case 30:
					ArrayList<PriceAlarmData> alarmData = new ArrayList<PriceAlarmData>();
					for (int si = 0; si < list.size(); si++) {
						PriceAlarmData pad = new PriceAlarmData();
						alarmData.add(pad);
						StkAlarmItem item = new StkAlarmItem();
						pad.loadAlarmItem(item);
					}
					listView.setAlarmData(alarmData);
					break;
				case 36:
				case 37:
				case 102:
                    flag = 5;
                    break;
                case 46:
                case 47:
				case 101:
					flag = 4;
					break;
				case 48:
				case 103:
					flag = 6;
					break;
			}

			refreshAlarms(flag, false);
		}
	}
	
	/**
	 * mode above 0 loads every alarm of that kind, or a blank one per row when none is stored.
	 * requestActual also asks for quotes of the visible rows and ignores errors.
	 */
	public void refreshAlarms(int mode, boolean requestActual) 
	{
		int alarmMode = mode;
		
		if(listView == null)
			return ;
		ArrayList<SelectItem> list = listView.getProfileList();

		if(alarmMode > 0)
		{
			ArrayList<StkAlarmItem> items = new ArrayList<StkAlarmItem>();			
			alarmList = new ArrayList<PriceAlarmData>();
			USER_ALARM_LIST_DBLOADER.getAllItemList(alarmMode, items);
			
			//알람 데이터가 없는 경우에는 빈값으로 만들어준다.
			if(items.isEmpty())
			{
				for(int si=0; si < list.size(); si++)
				{
					StkAlarmItem item = new StkAlarmItem();					
					item.serviceID = list.get(si).serviceID;
					item.stockSeq = list.get(si).stockSeq;
					items.add(item);
				}
			}
					
			for(int si=0; si < items.size(); si++)
			{
				PriceAlarmData pad = new PriceAlarmData(); 
				pad.loadAlarmItem(items.get(si));				
				alarmList.add(pad);
			}
			
			setAlarmData(alarmList);
		}
		
		if(requestActual)
		{
			try{
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			
			for(int i = first; i<=last; i++)
			{
				SelectItem item = list.get(i);
				listView.updateQuote(item.stockSeq, item.serviceID, 0);
			}				
			}catch(Exception e){}
		}
	}

	/**
	 * Shows one stored group of the given kind and makes it the page state's group.
	 */
	public void selectGroup(int tradeMode, int firstGroup) 
	{
		if(groupView!=null)
		{
			groupView.setStockGroup(firstGroup);
			groupView.refresh();
		}
		this.dataSource.firstGroup = (byte)firstGroup;        

		ArrayList<SelectItem> item = USER_SELECT_LIST_DBLOADER.readGroupList(tradeMode, this.dataSource.firstGroup);
		setProfileList(item);
	}

	/**
	 * Warrant info for a row, or null past the end.
	 */
	@Override
	public FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO getServiceInfo(int index) {
		if (index < serviceList.size())
			return serviceList.get(index);
		return null;
	}

	public void reload()
	{
		if(listView!=null)
			listView.refreshList();
	}

	/**
	 * Reads warrant service info in batches of 1024; 2500 rows go as 1024, 1024 and 452. initial
	 * clears the cache to one null per row and asks for supply; later calls only fill slots that
	 * exist. Unread entries get MIN_VALUE markers.
	 */
	private void fillServiceInfos(ArrayList<SelectItem> profileList, boolean initial) {

		if (profileList == null || profileList.isEmpty())
			return;

		if(initial)
		{
			serviceList.clear();

			for (int i=0; i<profileList.size(); i++) {
				serviceList.add(null);
			}
		}


		int index = 0;
		int left = profileList.size();
		int count;

		// 한 번에 최대 1024건씩 조회한다.
		while (left > 0) {
			count = left > 1024 ? 1024 : left;

			ArrayList<SelectItem> subList = new ArrayList<SelectItem>();
			Log.i("stklist", String.format("list.size() = %d, index = %d, iCount = %d", profileList.size(), index, count));
			subList.addAll(profileList.subList(index, index+count));

			FS_READ_WARRANT_SERVICE_INFO info = new FS_READ_WARRANT_SERVICE_INFO();
			info.bSupply = initial?true:false;
			info.wCount = subList.size();

			for (int i=0; i<subList.size(); i++) {
				info.array[i].IID = subList.get(i).stockSeq;
			}

			StkBasicApi.ReadWarrantServiceInfo(info);

			for (int i=0; i<subList.size(); i++) {
				FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO serviceInfo = info.array[i];
				if(!serviceInfo.Read) //조회 안되면 쓰레기값이 들어옴..
				{
					serviceInfo.AddDate =Integer.MIN_VALUE;
					serviceInfo.Aivolt = Integer.MIN_VALUE;
					serviceInfo.Avolt = Integer.MIN_VALUE;
					serviceInfo.Call =Integer.MIN_VALUE;
					serviceInfo.ComRate =Integer.MIN_VALUE;
					serviceInfo.ExpDate =Integer.MIN_VALUE;
					serviceInfo.ComPrice = Integer.MIN_VALUE;
					serviceInfo.Leverage = Integer.MIN_VALUE;
					serviceInfo.NewDays = Short.MIN_VALUE;
					serviceInfo.OutVol = Integer.MIN_VALUE;
					serviceInfo.RemainDays = Short.MIN_VALUE;
					serviceInfo.ThisVol = Integer.MIN_VALUE;}


				if ((index+i) < serviceList.size())
					serviceList.set(index+i, serviceInfo);
			}

			index += count;
			left -= count;
		}

		if(listView!=null)
		{
			listView.refreshAllYesterdayData();
		}
	}

	/**
	 * The host's getInteger1 value, or 0 without a host.
	 */
	@Override
	public int getTotalCount()
	{
		if(barHost !=null)
			return barHost.getInteger1();
		return 0;
	}

	/**
	 * Picks the option column by host mode: 0 or 1 use barOptionColumns, 5 and 6 their own tables,
	 * and others the four-entry table. Out of range gives 0; host 6 with index 4 gives 74. Needs
	 * barHost.
	 */
	public void setOptionIndex(int index)
	{

		int hostMode = barHost.getInteger1();
		if(hostMode == 0 || hostMode == 1) {
			this.activeOption = (index >= 0 && barOptionColumns.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumns[this.activeOption];
		}
		else if(hostMode == 5) {
			this.activeOption = (index >= 0 && barOptionColumnsMode5.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumnsMode5[this.activeOption];
		}
		else if(hostMode == 6) {
			this.activeOption = (index >= 0 && barOptionColumnsMode6.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumnsMode6[this.activeOption];
		}
		else {
			this.activeOption = (index >= 0 && barOptionColumnsOther.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumnsOther[this.activeOption];
		}

	}

	private void setAlarmData(ArrayList<PriceAlarmData> alarmData)
	{
		if(listView!=null)
			listView.setAlarmData(alarmData);
	}


	/**
	 * Same order as DateComparatorHolder: newest first.
	 */
	public static class DateOrder
	{
		// 날짜 내림차순 정렬
		public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> dateComparator =
				new Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM>()
	    {
			@Override
			public int compare(ZENTC_KLINE_HISTORY_DATE_ITEM lhs, ZENTC_KLINE_HISTORY_DATE_ITEM rhs) {
				int old  = lhs.nDataYear << 16 | lhs.nDataMonth << 8 | lhs.nDataDay;
				int sexy = rhs.nDataYear << 16 | rhs.nDataMonth << 8 | rhs.nDataDay;
				return (sexy - old > 0) ? 1 : -1;
			}
		};
	}


	public void setComboAMPMEnable(boolean b)
	{
		if(chartView!=null)
			chartView.cells.switchView.setComboAMPMEnable(b);
	}

	public void setComboAMPMSelected(int id)
	{
		if(chartView!=null)
			chartView.cells.switchView.setComboAMPMSelected(id);
	}

	public void attachListener(AmPmComboView.SelectedIndexProvider a, Handler client)
	{
		if(chartView!=null)
			chartView.cells.switchView.setListeners(a,client);
	}

	public StockListView3 getnewManiList() {
		return listView;
	}

	/**
	 * False when there is no list.
	 */
	public boolean isAnyChecked() {
		if(listView!=null)
			return listView.hasCheckedItem();
		return false;
	}

	public boolean[] getCheckList() {
		return listView.getCheckList();
	}

	public int getPage()
	{
		if(listView!=null)
			return listView.getPage();
		return 0;
	}

	private void setProfileListAt(ArrayList<SelectItem> list, int firstVisibleIndex)
	{
		if(listView!=null)
		{
			listView.resetStockList(list, firstVisibleIndex);
		}
	}

	/**
	 * Retry counts 22 and 23 also store the group in the page state.
	 */
	public void setSelfGroup(int index) {
		this.editingGroup = index;
		if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23 ){
			this.dataSource.firstGroup = (byte)editingGroup;
		}
	}

	public int getHeaderMode()
	{
		return currentMode;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (currentMode) {
			case 99:
			case 100:
			  // Voice search: the first recognized text goes into the search bar.
			  if( requestCode == 1002
				       && resultCode == Activity.RESULT_OK )
				  {
					  ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					  if(groupView!=null)
						groupView.setVoiceSearchResult(results.get(0));
				  }
				  break;
		}
	}

	public void setUSMarketFullNamePriority(ArrayList<Integer> array)
	{
		usMarketFullNamePriority = array;
	}


	/**
	 * Priority at position which, or 1 when missing.
	 */
	public static int getUSMarketPriority(int which)
	{
		if(usMarketFullNamePriority == null)
			return 1;
		if(usMarketFullNamePriority.size() > which)
			return usMarketFullNamePriority.get(which);
		else
			return 1;//없을경우 기본잡 ㅇ이름
	}

	public static void setUSMarketPriority(int which, int newId)
	{
		if(usMarketFullNamePriority == null)
			return;
		if(which >= 0 && usMarketFullNamePriority.size() > which)
			usMarketFullNamePriority.set(which, newId);
	}

	// big-endian 4바이트 배열로 변환
	private static byte[] intToBytes(int value)
	{
		// Example: 456 gives {0, 0, 1, -56}.
		byte[] bytes = new byte[4];
		bytes[3] = (byte) (value & 0xff);
		bytes[2] = (byte) (value >> 8 & 0xff);
		bytes[1] = (byte) (value >> 16 & 0xff);
		bytes[0] = (byte) (value >> 24 & 0xff);
		return bytes;
	}

	static int baseHeight = 69;
	static int baseWidth = 414;
	static int lastFocusKey = Integer.MIN_VALUE;

	private static final int[] columnIdsCompact = {9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 13, 18};
	private static final int[] columnIdsFull = {61, 62, 12, 9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 19, 18};
	private static final int[] openInterestColumnIds = {9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 13, 18};
	private static final int[] issueColumnIds = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 12, 12};
	private static final int[] brokerColumnIds = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 12, 12};
	private static final int[] pricePanelIdsWide = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 72, 12};
	private static final int[] pricePanelIdsNarrow = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 12, 12};
	private static final int[] bigOrderColumnIds = {61, 10, 14, 9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 19, 18};
	/**
	 * Last futures mode shown; the scroll key is restored only when returning to that mode or on
	 * first use.
	 */
	private LinearLayout titleLayout;
	private int footerPadding;
	private boolean closeOnDone;
	int listId;
	int rowId;
	int sortId;
	int titleId;
	int footerId;
	ArrayList<IntPair> pairList;
	Handler headerHandler;

	public static class KLineDateSorter {
		// Orders items by date, newest first
		public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> byDateDescending = new Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM>() {
			@Override
			public int compare(ZENTC_KLINE_HISTORY_DATE_ITEM item, ZENTC_KLINE_HISTORY_DATE_ITEM other) {
				return compareDates(item, other);
			}

			public int compareDates(ZENTC_KLINE_HISTORY_DATE_ITEM item, ZENTC_KLINE_HISTORY_DATE_ITEM other) {
				int itemYearMonth = item.nDataYear << 16 | item.nDataMonth << 8;
				int itemDate = item.nDataDay | itemYearMonth;
				int otherYearMonth = other.nDataYear << 16 | other.nDataMonth << 8;
				return (other.nDataDay | otherYearMonth) - itemDate > 0 ? 1 : -1;
			}
		};
	}

	private class DisplayState {
		byte kind;
		short code;
		byte level;
	}

	private class FlagHolder {
		byte value;
	}

	private class ConfigState {
		byte kind;
		short code;
		byte mode;
		byte page;
	}

	public class SelectionState {
		byte kind;
		byte subKind;
		short groupId;
		byte selectedCode;
		byte selectedState;
		short itemId;
		byte sortField;
		byte sortOrder;
		byte pageIndex;
		byte flags;
	}

	/**
	 * Leaves edit mode for 99 and reloads the group. With checked rows it asks first: confirm
	 * deletes them, while cancel clears the checks so nothing is deleted.
	 */
	private void exitEditMode() {
		if (currentMode == 99) {
			return;
		}
		if (listView == null) {
			return;
		}
		if (isAnyChecked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n確定刪除選擇股票?\n");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					for (int i = 0; i < StockListView.this.listView.checkList.length; i++) {
						StockListView.this.listView.checkList[i] = false;
					}
					// A firstGroup of 5, or no data source, is passed on as 0.
					byte v = StockListView.this.dataSource != null && StockListView.this.dataSource.firstGroup != 5
							? StockListView.this.dataSource.firstGroup : (byte) 0;
					StockListView.this.removeSelected(v);
					StockListView.this.loadSelection(StockListView.currentMarket, 0, (byte) 1, 0);
					StockListView.currentMode = 99;
					StockListView.this.listView.setMode(StockListView.currentMode);
					StockListView.this.listView.setNewPage(0);
					StockListView.this.refreshLevel();
					StockListView.this.chartView.changeMode(StockListView.currentMode);
					StockListView.this.listView.requestRefresh();
					StockListView.this.reload();
				}
			});
			builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					byte v = StockListView.this.dataSource != null && StockListView.this.dataSource.firstGroup != 5
							? StockListView.this.dataSource.firstGroup : (byte) 0;
					StockListView.this.removeSelected(v);
					// After deleting from all groups (2147483642), group one is reloaded;
					// refreshLevel then loads the page state's group.
					if (StockListView.currentMarket == 2147483642) {
						StockListView.this.loadSelection(Integer.MAX_VALUE, 0, (byte) 1, 0);
					} else {
						StockListView.this.loadSelection(StockListView.currentMarket, 0, (byte) 1, 0);
					}
					StockListView.currentMode = 99;
					StockListView.this.listView.setMode(StockListView.currentMode);
					StockListView.this.listView.setNewPage(0);
					StockListView.this.refreshLevel();
					StockListView.this.chartView.changeMode(StockListView.currentMode);
					StockListView.this.listView.requestRefresh();
					StockListView.this.refreshPage(StockListView.currentMode, 0, 0);
					StockListView.this.reload();
				}
			});
			builder.show();
		} else {
			PageState dataSource = this.dataSource;
			removeSelected(dataSource != null && dataSource.firstGroup != 5 ? (int) this.dataSource.firstGroup : 0);
			currentMode = 99;
			listView.setMode(currentMode);
			listView.setNewPage(0);
			refreshLevel();
			this.chartView.changeMode(currentMode);
			listView.requestRefresh();
			refreshPage(currentMode, 0, 0);
			reload();
			PriceHeaderView chartView = this.chartView;
			if (chartView != null) {
				chartView.invalidate();
			}
		}
	}

	/**
	 * Delete flow. Mode 99 only opens the group dialog. Otherwise checked rows are deleted after
	 * confirmation and the group reloaded by list kind, reopening the group dialog when
	 * closeOnDone. Without checks, the group dialog for the retry count opens.
	 */
	public void confirmAndApply(boolean closeOnDone) {
		this.closeOnDone = closeOnDone;
		switch (currentMode) {
		case 99:
			showCustomGroupDialog();
			return;
		default:
			if (isAnyChecked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("\n確定刪除選擇股票?\n");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (headerView != null) {
							headerView.reset();
						}
					}
				});

				builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						byte v = 0;
						if (dataSource != null && dataSource.firstGroup != 5) {
							v = dataSource.firstGroup;
						}

						removeSelected(v);
						switch (currentMode) {
						case 101:
							selectGroup(4, v);
							break;
						case 102:
							selectGroup(5, v);
							break;
						case 103:
							selectGroup(6, v);
							break;
						default:
							loadSelection(currentMarket, 0, (byte) 1, 0);
							if (StockListView.this.closeOnDone) {
								showCustomGroupDialog();
							}
							break;
						}

						if (headerView != null) {
							headerView.reset();
							headerView.deleteCheck.setText("全刪");
						}
					}
				});
				builder.show();
				return;
			}

			byte v = 0;
			if (dataSource != null && dataSource.firstGroup != 5) {
				v = dataSource.firstGroup;
			}

			removeSelected(v);
			if (AppInfo.getMaxRetryCount() == 22) {
				showDarenGroupDialog();
			} else if (AppInfo.getMaxRetryCount() == 23) {
				showJustinGroupDialog();
			} else {
				showCustomGroupDialog();
			}
		}
	}

	/**
	 * Switches the display mode: restarts the timeout timer for 7, 12 and 77, sets titles, resets
	 * smart data, rebuilds the header, list and column ids, and restores focus and scroll.
	 */
	public void setShowMode(int mode) {
		StockListView.currentMode = mode;
		if (StockListView.currentMode == 7 || StockListView.currentMode == 12 || StockListView.currentMode == CUSTOMIZE_BLOCK) {
			if (this.refreshTask != null) {
				this.refreshTask.cancel();
			}
			if (this.refreshTimer != null) {
				this.refreshTimer.cancel();
				this.refreshTimer = null;
			}
			this.startTimer();
		}

		// Column titles for each display mode; other modes keep the current titles
		switch (StockListView.currentMode) {
		// Modes not listed keep their current titles; activeIndex2 is clamped to the new count
		// below.
		case 2:
		case 7:
		case 9:
		case 12:
		case 20:
		case 49:
		case CUSTOMIZE_BLOCK: {
			this.columnTitles = new String[7];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			this.columnTitles[4] = "昨量比";
			this.columnTitles[5] = "本益比";
			this.columnTitles[6] = "內外比";
			break;
		}
		case 3:
		case 4:
		case 5: {
			this.columnTitles = new String[8];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			this.columnTitles[4] = "昨量比";
			this.columnTitles[5] = "內外比";
			this.columnTitles[6] = "基差";
			this.columnTitles[7] = "未平倉";
			break;
		}
		case 6: {
			this.columnTitles = new String[9];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲幅";
			this.columnTitles[3] = "跌幅";
			this.columnTitles[4] = "振盪幅";
			this.columnTitles[5] = "成交價";
			this.columnTitles[6] = "昨量比";
			this.columnTitles[7] = "本益比";
			this.columnTitles[8] = "內外比";
			break;
		}

		case 25:
		case 26:
		case 28:
		case 29: {
			this.columnTitles = new String[3];
			this.columnTitles[0] = "漲跌";
			this.columnTitles[1] = "總量";
			this.columnTitles[2] = "單量";
			break;
		}

		case 27: {
			ListHost barHost = this.barHost;
			int hostMode = 0;
			if (barHost != null) {
				hostMode = barHost.getInteger1();
			}
			if (hostMode == 0 || hostMode == 1) {
				this.columnTitles = new String[5];
				this.columnTitles[4] = "日期";
			} else if (hostMode == 5) {
				this.columnTitles = new String[5];
				this.columnTitles[4] = "買超";
			} else if (hostMode == 6) {
				this.columnTitles = new String[5];
				this.columnTitles[4] = "賣超";
			} else {
				this.columnTitles = new String[4];
			}

			this.columnTitles[0] = "漲跌";
			this.columnTitles[1] = "總量";
			this.columnTitles[2] = "單量";
			this.columnTitles[3] = "漲跌幅";
			break;
		}

		case 32: {
			this.columnTitles = new String[8];
			this.columnTitles[0] = "成交";
			this.columnTitles[1] = "漲跌";
			this.columnTitles[2] = "總量";
			this.columnTitles[3] = "單量";
			this.columnTitles[4] = "漲幅%";
			this.columnTitles[5] = "振幅%";
			this.columnTitles[6] = "昨量比";
			this.columnTitles[7] = "內外比";
			break;
		}

		case 35: {
			this.columnTitles = new String[7];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			this.columnTitles[4] = "昨量比";
			this.columnTitles[5] = "內外比";
			this.columnTitles[6] = "未平倉";
			break;
		}

		case 36:
		case 37:
		case 38:
		case 43:
		case 46:
		case 47:
		case 48: {
			this.columnTitles = new String[4];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			break;
		}
		default:
			break;
		}

		if (this.activeIndex2 < 0 || this.activeIndex2 >= this.columnTitles.length) {
			this.activeIndex2 = 0;
		}

		if (StockListView.currentMode == CUSTOMIZE_BLOCK || StockListView.currentMode == CUSTOMIZE_LIST || StockListView.currentMode == 12) {
			if (StockListView.currentMode == CUSTOMIZE_BLOCK || StockListView.currentMode == 12) {
				this.resetSmartData();
			}
			if (StockListView.currentMode == 12) {
				this.loadServiceName();
			}
		}
		if (this.listView != null) {
			this.listView.setMode(StockListView.currentMode);
		}

		if (this.chartView != null) {
			this.chartView.changeMode(StockListView.currentMode);
		}
		// Removes every child, including the bar and edit header from initLayout; only the header
		// and the list are added back.
		this.removeAllViews();

		if (mode == 3) {
			this.loadCategoryConcepts();
		}

		byte statusIndex;
		switch (mode) {
		case 2:
		case 49:
			statusIndex = dataSource.page;
			break;
		case 3:
		case 4:
		case 5: {
			futureParams.configFlagD = ((byte) this.getPage());
			statusIndex = futureParams.configFlagD;
			break;
		}
		case 6:
			statusIndex = config.mode;
			break;
		case 7:
			statusIndex = priceRecord.page;
			break;
		case 20: {
			statusIndex = displayState.level;
			break;
		}
		case 9: {
			statusIndex = buttonState.page;
			break;
		}
		case 77: {
			statusIndex = listState.page;
			break;
		}
		case 12: {
			statusIndex = cellRecord.page;
			break;
		}
		default:
			statusIndex = 0;
			break;
		}

		if (StockListView.currentMode == 9 || StockListView.currentMode == 8 || this.chartView == null) {
			this.chartView = new PriceHeaderView(this.context, statusIndex, mode, this.dataReady, rowHeightBase, textSizeBase, this.bgMode, this.chartPadding);
		} else {
			this.chartView.cells.setTitleForMode(StockListView.currentMode);
		}

		this.chartView.setId(1881);
		this.addView(this.chartView);

		if (StockListView.currentMode >= 3 && StockListView.currentMode <= 5) {
			this.chartView.cells.switchView.rebuildCombo();
			this.loadFutureStocks();
		}

		if (this.listView != null) {
			if (this.listView.getCount() > 0) {
				int market = StockListView.currentMarket;
				if (StockListView.currentMode == 3 || StockListView.currentMode == 4 || StockListView.currentMode == 5 || (StockListView.currentMode == 35)) {
					market = 3;
				}

				this.chartView.cells.showItemStatus(market, this.listView.getProfileList());
			}
		}

		// Service column ids for each display mode
		switch (StockListView.currentMode) {
		case 3:
		case 4:
		case 5: {
			this.currentColumnIds = columnIdsCompact.clone();
			this.currentColumnIds[2] = codesD[this.activeIndex2];
			break;
		}

		case 32: {
			this.currentColumnIds = columnIdsFull.clone();
			break;
		}

		case 21:
		case 23: {
			this.currentColumnIds = getStockKLineSelectTrackingResultID().clone();
			break;
		}

		case 22: {
			this.currentColumnIds = getStockKLineSelectBTPID().clone();
			break;
		}

		case 25:
		case 26:
		case 28:
		case 29: {
			this.currentColumnIds = this.getIssueBrokerID().clone();
			this.currentColumnIds[2] = brokerIndexTable[this.activeIndex2];
			break;
		}

		case 27: {
			this.currentColumnIds = getWarrantHotRankingID().clone();
			break;
		}

		case 35: {
			this.currentColumnIds = openInterestColumnIds.clone();
			break;
		}

		case 36: {
			this.currentColumnIds = brokerColumnIds.clone();
			break;
		}

		case 37: {
			this.currentColumnIds = pricePanelIdsWide.clone();
			break;
		}

		case 38:
		case 43:
		case 46:
		case 47: {
			this.currentColumnIds = issueColumnIds.clone();
			break;
		}

		case 48: {
			this.currentColumnIds = pricePanelIdsNarrow.clone();
			break;
		}

		case 49: {
			this.currentColumnIds = bigOrderColumnIds.clone();
			break;
		}

		default: {
			this.currentColumnIds = columnIdsCompact.clone();
			break;
		}
		}

		this.applyServiceIds(this.currentColumnIds);
		this.headerLayoutParams.topMargin = this.chartView.paddedHeight;
		if (this.listView != null) {
			this.listView.setHeader(this.chartView);
		}

		this.chartView.setOnSwitchUpdateHandler(this.headerHandler);
		if (this.listView != null) {
			this.addView(this.listView, this.headerLayoutParams);
		}

		if (StockListView.currentMode == 2 || StockListView.currentMode == 3 || StockListView.currentMode == 4 || StockListView.currentMode == 5 || StockListView.currentMode == 32 || StockListView.currentMode == 35 || (StockListView.currentMode == 49)) {
			this.chartView.showSelectedName(true, this.columnTitles[this.activeIndex2]);
		}

		if (StockListView.currentMode >= 3 && StockListView.currentMode <= 5) {
			if (this.listView != null) {
				this.listView.setOldPage(this.getPage());
				this.listView.setNewPage(this.getPage());
			}
		}

		if (StockListView.currentMode == CUSTOMIZE_LIST) {
			this.chartView.updateCountLabel(StockListView.currentTab);
		}

		if (this.focusCount <= 0) {
			return;
		}

		if (this.codeOffsets != null && this.codeOffsets.length > 0) {
			this.setFocusItem(this.codeOffsets[0]);
		}

		if (StockListView.currentMode >= 3 && StockListView.currentMode <= 5) {
			// Restore the last scroll position when returning to the same mode
			if (this.footerPadding == StockListView.currentMode || this.footerPadding == 0) {
				if (StockListView.lastSelectionKey != Integer.MIN_VALUE) {
					if (this.listView != null) {
						this.listView.setSelection(StockListView.lastSelectionKey);
						this.listView.setFirstVisibleIndex(StockListView.lastSelectionKey);
					}
				}
			}

			this.footerPadding = StockListView.currentMode;
		}

		if (StockListView.currentMode == CUSTOMIZE_LIST) {
			if (this.bufferShortA == null) {
				this.bufferShortA = new short[0x20];
			}

			if (this.bufferInts == null) {
				this.bufferInts = new int[0x20];
			}

			if (this.bufferFloats == null) {
				this.bufferFloats = new float[0x20];
			}

			if (this.bufferShortB == null) {
				this.bufferShortB = new short[0x20];
			}

			StockListView.sortOrder = 0;
		}
	}}
