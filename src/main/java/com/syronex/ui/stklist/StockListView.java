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
import com.syronex.ui.etenwidget.BusyIndicator;
import com.syronex.ui.etenwidget.ButtonGrid;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.StockPopupWindow;
import com.syronex.ui.etenwidget.WaitingDialog;
import com.syronex.ui.stktech.StkTechExpandableList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimerTask;

public class StockListView extends RelativeLayout
        implements StockListView3.StockDataSource {
    /**
     * Static, so every StockListView instance shares one active group index.
     */
    static int activeIndex;
    public static ArrayList<PendingEntry> pendingEntries;
    public static ArrayList<EmptyMarker> emptyMarkers;
    public static ArrayList<Integer> selectedIds;
    static int menuTopOffset = 69;
    private static float textSizeBase;
    private static int currentMode;
    private static int currentCategory;
    static int listWidth = 414;
    /**
     * Integer.MIN_VALUE marks that no code or market has been saved yet.
     */
    static int savedCode = Integer.MIN_VALUE;
    static int savedMarket = Integer.MIN_VALUE;
    public static int sortOrder;
    static int modeListA[] = new int[]{44, 45, 46};
    static int modeListB[] = new int[]{35, 36, 9, 39, 37, 38, 42, 43};
    /**
     * Column codes offered in modes 25, 26, 28 and 29.
     */
    private static int[] compactCodes = new int[]{10, 12, 11};
    /**
     * Column codes offered in modes 36, 37, 38, 43, 46, 47 and 48.
     */
    private static int[] categoryCodes = new int[]{
            12,
            11,
            14,
            16
    };
    ZENTC_SERVICE_NAME_INFO serviceInfo;
    public ButtonGrid.LoadingDialog groupView;
    int pendingCount;
    private int[] currentColumnIds;
    public CheckableTextView dataSource;
    private int listOffset;
    private NameLabelView nameHeader;
    private LinearLayout contentLayout;
    private int editingGroup;
    private PriceHeaderView chartView;
    private int activeIndex2;
    private byte activeValue;
    private int activeSlot;
    private TickOption tickOption;
    private QueueOption queueOption;
    private MatchOption matchOption;
    private ViewGroup.LayoutParams savedLayoutParams;
    private TraceListSaver barHost;
    private int dragPosition;
    private boolean dragging;
    private int headerScroll;
    private Handler actionHandler;
    public ListHeaderView headerView;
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
    private boolean dataReady;
    private Handler animHandler;
    /**
     * Column-code tables selected by mode in the column menu: A for unlisted modes, B for 32, C
     * for 35, D as the fallback, E for 6, F for 11, 12 and 77.
     */
    private int[] codesA;
    private int[] codesB;
    private int[] codesC;
    private int[] codesD;
    private int[] codesE;
    private int[] codesF;
    private int lastCode;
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
    private BusyIndicator busyController;
    private MenuDialogSpinner leftSpinner;
    private MenuDialogSpinner rightSpinner;
    private TimerTask refreshTask;
    private boolean isRefreshing;
    final int colWidthK;
    private ArrayList<FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO> serviceList;
    public boolean includeServices;
    private Handler delayHandler;
    int listIndex;
    WaitingDialog loadingDialog;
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
    private StockPopupWindow popup;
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

    /**
     * maxActive is kept as chartPadding and passed to the inner StockListView3.
     */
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
        this.codesA = new int[]{12, 11, 14, 16, 19, 17, 18};
        this.codesB = new int[]{9, 10, 12, 11, 14, 16, 19, 18};
        this.codesC = new int[]{12, 11, 14, 16, 19, 18, 32};
        this.codesD = new int[]{12, 11, 14, 16, 19, 18, 31, 32};
        this.codesE = new int[]{12, 11, 14, 15, 16, 9, 19, 17, 18};
        this.codesF = new int[]{12, 11, 14, 16, 19, 17, 18};
        this.lastCode = Integer.MIN_VALUE;
        this.colWidthI = 32;
        this.lastMarket = 1;
        this.displayValue = 1;
        this.categoryId = 0;
        this.bsCount = 255;
        this.includeStocks = false;
        this.listType2 = 1;
        this.subMode = 0;
        this.groupNames = null;
        this.groupIds = null;
        this.codeSizes = null;
        this.codeOffsets = null;
        this.defaultGroup = -1;
        this.invalidIndex = -1;
        this.focusCount = 10;
        this.cacheLimit = 1;
        this.cacheSize = 3;
        this.busyController = null;
        this.leftSpinner = null;
        this.rightSpinner = null;
        this.refreshTask = null;
        this.isRefreshing = false;
        this.colWidthK = 15;
        this.serviceList = new ArrayList<FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO>();
        this.includeServices = false;
        this.delayHandler = null;
        this.listIndex = 10000;
        this.loadingDialog = null;
        this.dataLoaded = false;
        // Created without a Looper, so it binds to the thread running the constructor. what 99 is
        // the timeout signal: it hides the waiting dialog if one exists and shows a "no response"
        // toast.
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
        this.eventHandler = new Handler() {
            // Overrides dispatchMessage rather than handleMessage, so posted Runnables and any
            // Handler.Callback never run here. Some codes are keyed on msg.what (6024, 6016, 6017)
            // and others on msg.arg1 (6010 to 6015). The what checks are tested first in each
            // chain, so a message that matches both is handled by its what branch.
            public void dispatchMessage(Message msg) {
                if (msg.what == 6024) {
                    StockListHelper.sendMessage(actionHandler, msg.what, msg.arg1, msg.arg2);
                } else if (msg.what == 6016) {
                    // A missing or non-String obj shows "NA" rather than failing the cast.
                    String name = msg.obj instanceof String ? (String) msg.obj : "NA";
                    nameHeader.setName(name);
                    // Scrolls by the negated headerScroll so the floating name label lines up with
                    // the current header offset.
                    nameHeader.scrollTo(0, -headerScroll);
                    nameHeader.setVisibility(VISIBLE);

                    if (listView != null) {
                        // Without a list view the drag starts from position 0.
                        dragPosition = listView.findServiceIndex(msg.arg1, msg.arg2);
                    } else {
                        dragPosition = 0;
                    }
                    dragging = true;
                } else if (msg.arg1 == 6010) {
                    confirmAndApply(true);
                } else if (msg.arg1 == 6011) {
                    // With rows checked, only those rows are deleted and the delete-check box is
                    // cleared. With nothing checked, a confirmation to delete the whole group is
                    // shown instead.
                    if (isAnyChecked()) {
                        confirmAndApply(false);
                        headerView.setDelCheck(false);
                    } else {
                        AlertDialog.Builder menu = new AlertDialog.Builder(context);
                        if (listType2 == 1) {
                            // When AppInfo.getMaxRetryCount() returns 22 or 23, the group name
                            // comes from a SelConfig table instead of groupNames.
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
                                        // Saving an empty list clears the group. The select list
                                        // and the matching alarm list are both emptied so they
                                        // stay in step.
                                        USER_SELECT_LIST_DBLOADER.saveSelectList(listType2,
                                                editingGroup,
                                                new ArrayList<SelectItem>());
                                        // List types 4, 5 and 6 keep alarms as IA_ALERT_STOCK_DATA
                                        // in the foreign store. Every other type uses
                                        // SA_STOCK_DATA.
                                        if (listType2 == 4 || listType2 == 5 || listType2 == 6) {
                                            USER_ALARM_LIST_DBLOADER.saveListForeign(
                                                    listType2, editingGroup,
                                                    new ArrayList<IA_ALERT_STOCK_DATA>());
                                        } else {
                                            USER_ALARM_LIST_DBLOADER.saveList(
                                                    listType2, editingGroup,
                                                    new ArrayList<SA_STOCK_DATA>());
                                        }

                                        // Type 1 reloads through loadSelection. Groups 0 to 3 map
                                        // to the keys Integer.MAX_VALUE down to MAX_VALUE - 3, and
                                        // any other group uses MAX_VALUE - 4. Other types reload
                                        // through selectGroup.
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
                    confirmDelete();
                } else if (msg.arg1 == 6013) {
                    // Modes 100 to 103 are already editing modes. Returning here keeps a repeated
                    // 6013 from resetting the list.
                    if (currentMode == 100 || currentMode == 101
                            || currentMode == 102 || currentMode == 103) {
                        return;
                    }
                    // List type picks the editing mode: 4 gives 101, 5 gives 102, 6 gives 103, and
                    // anything else gives 100. The searchHandler 1002 branch maps these back to
                    // the same types.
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
                    // The list, level, and chart are switched to the new mode before the list is
                    // reset and reloaded, so the reload uses the new mode.
                    listView.setMode(currentMode);
                    refreshLevel();
                    chartView.switchMode(currentMode);
                    listView.resetList();
                    reload();
                    if (chartView != null) {
                        chartView.invalidate();
                    }
                } else if (msg.arg1 == 6015) {
                    confirmUncheck();
                } else if (msg.what == 6017) {
                    if (isAnyChecked()) {
                        headerView.deleteCheck.setText("刪除");
                    } else {
                        headerView.deleteCheck.setText("全刪");
                    }
                    if (groupView != null)
                        groupView.refresh();
                } else if (msg.arg1 == 6014) {
                    showDeleteConfirm();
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
        this.childClickListener = new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition,int childPosition, long id) {
                // Stores the tapped child and group so the later selection steps know which cell
                // was chosen.
                activeValue = (byte) childPosition;
                activeSlot = groupPosition;
                // Mode 7 takes the RT selection path. All other modes rebuild the setting items
                // and clear the first checked cell in the tapped group; the loop stops after one.
                if (currentMode != 7) {
                    fillSettingItems(false);
                    for (int i = 0; i < childCounts[groupPosition]; i++) {
                        if (cellGrid[groupPosition][i].checked == true) {
                            cellGrid[groupPosition][i].checked = false;
                            break;
                        }
                    }
                    cellGrid[groupPosition][childPosition].checked = false;
                    markSelectedItem();
                } else {
                    getSettingStrRTSelect();
                    markSelectedSubItem();
                }
                // The adapter gets the updated arrays so check marks redraw.
                adapter.setItems(groupItems, cellGrid);
                // Returning false leaves the default child-click handling in place.
                return false;
            }
        };
        this.groupClickListener = new ExpandableListView.OnGroupClickListener()
        {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning true consumes the click, so only groups whose kind is 1 expand or
                // collapse.
                return 1 != groupItems[groupPosition].kind;
            }
        };
        this.popup = null;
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
        this.menuHandler = new Handler() {
            @Override
            public void dispatchMessage(Message message) {
                // Menus are placed relative to chartView, so nothing happens before it exists.
                if (chartView == null) {
                    return;
                }
                int barHeight = 0;
                if (currentMode <= 9 || currentMode == 77 || currentMode == 12 || currentMode == 11
                        || currentMode == 20 || currentMode == 25 || currentMode == 26 || currentMode == 27
                        || currentMode == 28 || currentMode == 29 || currentMode == 32 || currentMode == 35
                        || currentMode >= 38 || currentMode == 36 || currentMode == 37 || currentMode == 48) {
                    // Mode 8 passes the mode filter but never opens the column menu.
                    if (currentMode == 8) {
                        return;
                    }
                    // arg1 6002 opens the column menu next to the chart.
                    if (message.arg1 == 6002) {
                        String[] items = null;
                        // Cleared so the menu is rebuilt on every open with the titles and
                        // callbacks for the current mode.
                        leftSpinner = null;
                        if (leftSpinner == null) {
                            if (currentCategory >= 9999 && currentCategory < categoryList.length + 9999) {
                                items = new String[7];
                            }
                            // number of column titles offered by the menu in the current mode
                            switch (currentMode) {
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
                                case 77:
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
                            // Modes without a case offer every column title.
                            if (items == null) {
                                items = new String[columnTitles.length];
                            }
                            ArrayList<String> list = new ArrayList<>();
                            // Copies titles into the menu array. Menu sizes go up to 9, which
                            // columnTitles' 9 slots cover. For the modes that use columnTitles
                            // directly, this copies the array onto itself.
                            for (int i = 0; i < items.length; i++) {
                                items[i] = columnTitles[i];
                                list.add(columnTitles[i]);
                            }
                            leftSpinner = new MenuDialogSpinner(context);
                            leftSpinner.setNoneSelectedReturn(true);
                            int maxLength = StockListHelper.getMaxLength(list);
                            // Menu width scales with the longest title plus two characters of
                            // padding. For example, text size 20 and a 6-character title give 160
                            // px.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int) (textSizeBase * (maxLength + 2)),
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.leftMargin = 5;
                            params.rightMargin = 5;
                            leftSpinner.setMenuWidth(params.width);
                            leftSpinner.setMenuTextSize((int) textSizeBase);
                            leftSpinner.setSpinnerType(0);
                            leftSpinner.setItems(0, items);
                            if (barHost != null) {
                                barHeight = barHost.getBar2Height();
                            }
                            // In mode 20 the menu sits one row (itemHeight, 154 by default) lower
                            // than in the other modes.
                            if (currentMode == 20) {
                                leftSpinner.setMenuPosition(chartView.getMenuLeft(),
                                        chartView.menuTop + menuTopOffset + barHeight + itemHeight);
                            } else {
                                leftSpinner.setMenuPosition(chartView.getMenuLeft(),
                                        chartView.menuTop + menuTopOffset + barHeight);
                            }
                            leftSpinner.setMenuCallBackHandler(new Handler() {
                                @Override
                                public void handleMessage(Message message) {
                                    if (currentMode >= 3 && currentMode <= 6 || currentMode == 77 || currentMode == 12
                                            || currentMode == 11 || currentMode == 25 || currentMode == 26
                                            || currentMode == 27 || currentMode == 28 || currentMode == 29
                                            || currentMode == 32 || currentMode == 35 || currentMode == 38
                                            || currentMode == 43 || currentMode == 46 || currentMode == 47
                                            || currentMode == 36 || currentMode == 37 || currentMode == 48) {
                                        // With setNoneSelectedReturn(true), Integer.MIN_VALUE
                                        // means the menu closed with no choice. The previous title
                                        // is restored and nothing reloads.
                                        if (message.what == Integer.MIN_VALUE) {
                                            chartView.setTitle(false, columnTitles[activeIndex2]);
                                            leftSpinner.setVisibility(View.INVISIBLE);
                                            return;
                                        }
                                        // Index 2 of currentColumnIds is the user-selectable
                                        // column. Each mode maps the chosen menu row to a code
                                        // through its own table.
                                        switch (currentMode) {
                                            case 6:
                                                if (message.what < codesE.length) {
                                                    currentColumnIds[2] = codesE[message.what];
                                                }
                                                break;
                                            case 32:
                                                if (message.what < codesB.length) {
                                                    currentColumnIds[2] = codesB[message.what];
                                                }
                                                break;
                                            case 77:
                                                queueOption.selected = (byte) message.what;
                                                currentColumnIds[2] = codesF[message.what];
                                                break;
                                            case 11:
                                                if (message.what < codesF.length) {
                                                    currentColumnIds[2] = codesF[message.what];
                                                }
                                                break;
                                            case 12:
                                                matchOption.selected = (byte) message.what;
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
                                                selectSubItem(message.what);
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
                                        // New column ids must reach the chart before reload so the
                                        // fetched data matches the header.
                                        chartView.setColumnIds(currentColumnIds);
                                        reload();
                                        // Remembered so the next open preselects this row and a
                                        // dismissed menu restores its title.
                                        activeIndex2 = message.what;
                                        chartView.setTitle(false, columnTitles[activeIndex2]);
                                        // In mode 6 the list offset returns to 0 and the matching
                                        // rank item is selected.
                                        if (currentMode == 6) {
                                            listOffset = 0;
                                            if (message.what != Integer.MIN_VALUE) {
                                                selectRankItem(message.what);
                                            }
                                        }
                                    } else {
                                        if (message.what == Integer.MIN_VALUE) {
                                            chartView.setTitle(false, columnTitles[activeIndex2]);
                                            leftSpinner.setVisibility(View.INVISIBLE);
                                            return;
                                        }
                                        // Remaining modes use codesA. Mode 9 also records the
                                        // choice in tickOption.
                                        currentColumnIds[2] = codesA[message.what];
                                        if (currentMode == 9) {
                                            tickOption.selected = (byte) message.what;
                                        }
                                        chartView.setColumnIds(currentColumnIds);
                                        reload();
                                        activeIndex2 = message.what;
                                        chartView.setTitle(false, columnTitles[activeIndex2]);
                                    }
                                    // Visible rows are redrawn to show the new column.
                                    if (listView != null) {
                                        listView.invalidateRows();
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
                            case 77:
                                break;
                            default:
                                return;
                        }
                        // Reopens with the last chosen row marked.
                        leftSpinner.setMenuSelected(activeIndex2);
                        leftSpinner.showMenu();
                        return;
                    }
                }
                // Only modes 88 and 77 handle sort messages from the column menu. Every other mode
                // stops here.
                if (currentMode != 88 && currentMode != 77) {
                    return;
                }
                if (message.arg1 == 9999) {
                    // sortOrder is static, so every instance shares it. Re-sorting runs only when
                    // the order actually changes.
                    if (message.arg2 == 6018 && sortOrder != 0) {
                        sortOrder = 0;
                        refreshSort(true);
                        listView.applySort();
                    }
                    if (message.arg2 == 6019 && sortOrder != 1) {
                        sortOrder = 1;
                        refreshSort(true);
                        listView.applySort();
                    }
                }
            }
        };
        this.panelExpanded = false;
        this.searchHandler = new Handler() {
            @Override
            public void dispatchMessage(Message message) {
                int what = message.what;
                // what 3 enlarges the group view to the full display and saves its old layout
                // params. Codes 698487177 and 1002 restore those params.
                if (what == 3) {
                    includeServices = true;
                    if (groupView != null) {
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
                    // Making the header focusable gives focus somewhere to go after the group view
                    // clears it, and the soft keyboard is hidden.
                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                            .getSystemService("input_method");
                    if (imm != null && headerView != null) {
                        headerView.setFocusable(true);
                        headerView.setFocusableInTouchMode(true);
                        imm.hideSoftInputFromWindow(headerView.getWindowToken(), 0);
                    }
                    // Modes 99 and 100 need the level refreshed and the chart redrawn after the
                    // panel closes.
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
                    // For editing modes 101 to 103, the group is reloaded under its list type (4,
                    // 5, 6) using the group on dataSource.
                    switch (currentMode) {
                        case 99:
                        case 100:
                            refreshLevel();
                            if (chartView != null) {
                                chartView.invalidate();
                            }
                            break;
                        case 101:
                            selectGroup(4, dataSource.group);
                            break;
                        case 102:
                            selectGroup(5, dataSource.group);
                            break;
                        case 103:
                            selectGroup(6, dataSource.group);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        this.context = context;
        this.chartPadding = maxActive;
        // These lists are static, so building a new view resets them for all instances.
        emptyMarkers = new ArrayList<EmptyMarker>();
        pendingEntries = new ArrayList<PendingEntry>();
        selectedIds = new ArrayList<Integer>();
        this.headerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // This view is passed as the list's StockDataSource.
        this.listView = new StockListView3(context, this, chartPadding);
        this.listView.setId(18881);
        this.listView.setScrollbarFadingEnabled(false);
        this.initTickHandler();
        // Nine slots cover the largest column menu, which has nine entries.
        columnTitles = new String[9];
    }

    /**
     * Comparator for sorting history dates with later dates first.
     */
    public static class DateComparatorHolder {
        public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> dateComparator = new Comparator() {
            public int compare(Object e1, Object e2) {
                return compareDates((ZENTC_KLINE_HISTORY_DATE_ITEM) e1,
                        (ZENTC_KLINE_HISTORY_DATE_ITEM) e2);
            }

            public int compareDates(ZENTC_KLINE_HISTORY_DATE_ITEM arg0,
                                    ZENTC_KLINE_HISTORY_DATE_ITEM arg1) {
                // Packs a date as year << 16 | month << 8 | day. Month and day both stay below
                // 256, so comparing packed values orders by year, then month, then day. For
                // example, year Y, month 3, day 9 packs to Y*65536 + 777.
                int int0 = arg0.nDataYear << 16 | arg0.nDataMonth << 8
                        | arg0.nDataDay;
                int int1 = arg1.nDataYear << 16 | arg1.nDataMonth << 8
                        | arg1.nDataDay;
                // Returns 1 when arg1 is later, which places later dates before earlier ones.
                return int1 - int0 > 0 ? 1 : -1;
            }
        };
    }

    /**
     * Floating label that shows a stock name while a row is dragged.
     */
    public class NameLabelView extends RelativeLayout {

        public NameLabelView(Context paramContext) {
            super(paramContext);
            // Assigns the outer view's contentLayout, so each new label replaces the previous
            // reference.
            contentLayout = new LinearLayout(paramContext);

            rowLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.addView(contentLayout, rowLayoutParams);

            nameView = new TextView(paramContext);
            nameView.setWidth(contentWidth);
            // Height is two and a half text lines, and the text is 2 px larger than the base size.
            nameView.setHeight((int) (lineHeight * 2.5F));
            nameView.setText("");
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textSizeBase + 2);
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // 0x33 alpha is 51 of 255, about 20% opaque white, so rows beneath stay visible.
            nameView.setBackgroundColor(0x33FFFFFF);
            nameView.setVisibility(VISIBLE);
            contentLayout.addView(nameView);
        }

        public void setName(String name) {
            nameView.setText(name);
        }
    }


}
