/*
 * Shows a ranked list of funds under a header of tappable column titles, in one of two styles:
 * style 1 fetches a filtered, sorted list from FundDataInfo, and any other style loads a user's
 * saved fund group. Kernel notices arrive on stockHandler, which the constructor registers with
 * StockService, and they reload rows through applyTheme. applyTheme rebuilds the adapter's
 * FundItem rows and then fills in their prices through refreshNavPrices. The header is built from
 * reset, also reached through relayout: setPageFields picks the columns and widths for the page,
 * setup builds the header views once, and setChangePageField relabels and repositions them. Page,
 * sort field, title field and filter choices persist through a VersionedFileStore that is loaded
 * in the constructor and saved in destroy.
 */
package com.syronex.ui.fundrank;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.READ_FUND_FILTER;
import com.syronex.kernel.serviceapi.READ_FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.SelectItemFund;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.fundbaseinfo.FundTools;
import com.syronex.ui.fundrank.FundRankColumns.ColumnSpec;
import com.syronex.ui.stksel.FundFilterView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FundRankUI extends FundRankLayout
{
    /**
     * Maps optionIndex to the SortType sent with GetSortFilterList: index 0 gives 9 and each index
     * i from 1 to 9 gives i - 1, so optionIndex 3 sends 2. optionIndex must be within 0..9
     * whenever readSortFilterList runs.
     */
    private static final int[] SORT_TYPE_MAP = new int[] { 9, 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    /**
     * Filter values that writeHeader stores for a new file, one per filter slot.
     * readSortFilterList treats -1 as no filter for that slot, so these defaults set only the
     * first slot, with value 0.
     */
    private static final int[] FILTER_DEFAULTS = new int[] { 0, -1, -1, -1, -1, -1 };
    private ColumnShadowView separatorView;
    /**
     * Choices of the last multi-choice column found by setPageFields, or null when the page has
     * none. The side-column menu lists these and maps its selected row back to a field code
     * through them.
     */
    private RankColumn[] currentOptions = null;
    private PageIndicatorView pageBar = null;
    /**
     * Number of column pages the swipe cycles through. readBody resets a stored pageIndex of 3 or
     * more to 0, and setup adds the page indicator only when this is above 1.
     */
    private int pageCount = 3;
    /**
     * Pixel width of each header column, indexed like columnDefs. computeColumnWidths rebuilds it
     * each time setPageFields runs.
     */
    private int[] columnWidths;
    private RelativeLayout listContainer = null;
    private RelativeLayout headerLayout = null;
    private MenuDialogSpinner menuSpinner = null;
    /**
     * Header title views, created once in setup with one view per column of the first page shown.
     * layoutColumns and the touch listener index them alongside columnWidths and columnDefs.
     */
    private ArrowTextView[] columnViews = null;
    private ColumnSpec[] columnDefs;
    /**
     * Chosen field code per column, passed to the adapter as the column types. Each starts as its
     * column's first choice and is replaced by titleField or sortField where those match a choice.
     */
    private byte[] columnValues;
    private float touchStartX = 0.0F;
    /**
     * Position of the selected choice in the sort column's options; it drives the highlighted menu
     * row and the SORT_TYPE_MAP lookup.
     */
    private int optionIndex = 0;
    private int filterCount = FundFilterView.filterIndexes.length;
    /**
     * One entry per filter slot, with -1 meaning unset. readSortFilterList sends filters only when
     * there are exactly 6 entries, and writeBody writes zeros instead when the length differs from
     * filterCount.
     */
    private int[] filterSelection = new int[this.filterCount];
    private VersionedFileStore dataStore = null;
    private final int selectorMode = 1;
    private int pageIndex = 0;
    /**
     * Code of the field the list is sorted by, which is also the value shown in the multi-choice
     * side column. readBody replaces a stored code at or above RankColumn.NA with PRICE_RATIO.
     */
    private byte sortField = RankColumn.PRICE_CHANGE.getCode();
    /**
     * Code of the choice shown in column 0 for style 0. readBody falls back to TITLE1 when the
     * stored code is beyond TITLE6.
     */
    private byte titleField = RankColumn.TITLE1.getCode();
    private StatusDialog progressDialog = null;
    /**
     * Wait limit in milliseconds for both progress threads. They count in 1000 ms steps, so 15000
     * means 15 polls.
     */
    private final int SYNC_TIMEOUT = 15000;
    /**
     * Shared by the sync progress thread, which adds 1000 on each poll, and stockHandler, which
     * sets it back to 0 on each progress notice, so a sync that keeps reporting progress gets a
     * fresh full timeout. Updates are synchronized on this object.
     */
    private volatile int elapsedMillis = 0;
    /**
     * Limit for whichever progress thread was started last: showSyncProgress and
     * showSearchProgress both overwrite this one field.
     */
    private volatile int timeoutMillis = 0;
    /**
     * Set by stockHandler when the kernel reports sync completion; the sync progress thread polls
     * it, stops waiting and clears it.
     */
    private volatile boolean searchDataReady = false;
    /**
     * True while a filtered search is waiting. showSearchProgress sets it, and either the kernel's
     * filter notice or the search timeout clears it, which ends the search thread's wait.
     */
    private boolean searching = false;
    private boolean itemClickEnabled = true;
    /**
     * Makes only the first sync completion start a backup restore; later completions reload the
     * rows directly.
     */
    private boolean initialSyncDone = false;
    /**
     * While true, requestFundSync does nothing. The sync completion notice sets it, and only
     * setFundSyncType clears it.
     */
    private boolean syncing = false;
    /**
     * Checked by timeoutHandler so that timeout messages arriving after destroy show no toast.
     */
    private boolean destroyed = false;
    /**
     * Index chosen in column 0's menu. readFundGroup copies values 0 to 5 into
     * SelConfig.EDITING_FUND_GROUP.
     */
    private int menuSelection = 0;
    /**
     * Recomputed as 20% of headerHeight in computeColumnWidths, so the 100 applies only before the
     * first layout.
     */
    private int swipeThreshold = 100;
    /**
     * Receives kernel notices. It is registered with StockService in the constructor and removed
     * in destroy through stockHandlerId.
     */
    public Handler stockHandler = null;
    /**
     * Receives the 99 that showSyncProgress posts and the 88 that showSearchProgress posts from
     * their background threads, and shows the toast on this handler's thread rather than on the
     * worker thread.
     */
    Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if (!FundRankUI.this.destroyed)
            {
                switch (msg.what)
                {
                    case 99:
                        AppLog.logDebug("FundRankAP", "基金底層同步逾時無回應");
                        GradientToast.makeMessage(FundRankUI.this.context, "同步逾時無回應", 1).show();
                        break;
                    case 88:
                        GradientToast.makeMessage(FundRankUI.this.context, "搜尋逾時無回應", 1).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Callback given to BackupRestoreManager.startRestore on the first sync completion. It reloads
     * rows with bRead true on every message it gets, whatever the what value; the two checks only
     * choose the log line.
     */
    Handler syncResultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            FundRankUI.this.applyTheme(true);
            if (msg.what == 55689) {
                AppLog.logDebug("FundRank UI", "BackupRestore BKRS_WHAT_RESTORE = " + msg.arg1);
            } else if (msg.what == 55688) {
                AppLog.logDebug("FundRank UI", "BackupRestore BKRS_WHAT_SYNC = " + msg.arg1);
            }
        }
    };
    private int stockHandlerId;
    private FundRankColumns layoutRules;
    private TouchListener touchListener;
    private ItemClickListener itemClickListener;
    private FundRankAdapter adapter;
    /**
     * Registers the kernel handler, creates the layout rules, listeners, adapter, list view and
     * list container, then builds the persistence store and loads it. loadData has to come after
     * layoutRules is assigned, because readBody calls layoutRules.getDefaultColumns.
     */
    public FundRankUI(Context context, Handler handler, boolean isLightTheme, byte viewMode, int width, int height, int rowHeight) {
        
        super(context,  handler,  isLightTheme,  viewMode,  width,  height,  rowHeight);
        this.stockHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Only notices with this what value whose service ID is 40 are handled; every
                    // other message goes straight to the base handler.
                    if ((msg.what == 1001) && (StockMessage.GetServiceID(msg.arg1) == 40))
                    {
                        int message = StockMessage.GetMessageID(msg.arg1);
                        switch (message)
                        {
                            // Filter result arrived. Clearing searching lets the search progress
                            // thread finish without a timeout, and applyTheme(false) reloads the
                            // rows with bRead false.
                            case 2008:
                                AppLog.logError("FundRankAP", "Notify 篩選排行");
                                FundRankUI.this.searching = false;
                                FundRankUI.this.applyTheme(false);
                                break;
                            case 2003:
                                AppLog.logError("FundRankAP", "Notify 歷史淨值");
                                break;
                            // Refreshes a single fund, whose internal ID arrives in arg2.
                            case 2002:
                                AppLog.logError("FundRankAP", "Notify 最新淨值報酬");
                                FundRankUI.this.refreshNavPrice(msg.arg2);
                                break;
                            // Sync completion. The flag lets the sync progress thread stop, and
                            // onVisibilityChanged is told that syncing is true. The first
                            // completion starts a restore whose callback reloads the rows; later
                            // completions reload at once, so each completion leads to one reload.
                            case 2013:
                                AppLog.logError("FundRankAP", "Notify 基金底層同步完成");
                                FundRankUI.this.searchDataReady = true;
                                FundRankUI.this.syncing = true;
                                FundRankUI.this.onVisibilityChanged(FundRankUI.this.syncing);
                                if (!FundRankUI.this.initialSyncDone)
                                {
                                    FundRankUI.this.initialSyncDone = true;
                                    BackupRestoreManager.startRestore(FundRankUI.this.context, 4, FundRankUI.this.syncResultHandler);
                                }
                                else
                                {
                                    FundRankUI.this.applyTheme(true);
                                }
                                break;
                            // This case and the next only restart the sync timeout count; arg2
                            // values 0 and 1 differ only in the log line.
                            case 2000:
                                if (msg.arg2 == 0)
                                {
                                    synchronized (FundRankUI.this) { FundRankUI.this.elapsedMillis = 0; }
                                    AppLog.logError("FundRankAP", "Notify 更新股名中");
                                }
                                else if (msg.arg2 == 1)
                                {
                                    synchronized (FundRankUI.this) { FundRankUI.this.elapsedMillis = 0; }
                                    AppLog.logError("FundRankAP", "Notify 更新股名完成");
                                }
                                break;
                            case 2009:
                                if (msg.arg2 == 0)
                                {
                                    synchronized (FundRankUI.this) { FundRankUI.this.elapsedMillis = 0; }
                                    AppLog.logError("FundRankAP", "Notify 更新風險資料中");
                                }
                                else if (msg.arg2 == 1)
                                {
                                    synchronized (FundRankUI.this) { FundRankUI.this.elapsedMillis = 0; }
                                    AppLog.logError("FundRankAP", "Notify 更新風險資料完成");
                                }
                                break;
                        
                        }
                    
                    }
                    super.handleMessage(msg);
                }
            };
            // destroy passes this returned ID to RemoveHandler.
            this.stockHandlerId = StockService.AddHandler(this.stockHandler);

        this.layoutRules = new FundRankColumns();
        this.touchListener = new TouchListener();
        this.itemClickListener = new ItemClickListener();
        // Each guard here creates its object only while it is still null.
        if (this.adapter == null)
        {
            this.adapter = new FundRankAdapter(this.context);
            this.adapter.setDarkMode(this.lightTheme);
        }

        if (this.listView == null)
        {
            this.listView = new ScrollSyncListView(this.context);
            this.listView.setBackgroundColor(this.foregroundColor);
            this.listView.setDividerHeight(0);
            this.listView.setVerticalScrollBarEnabled(true);
            this.listView.setScrollbarFadingEnabled(false);
            // The list view is its own scroll listener. The shared touch listener sees list
            // touches for page swipes and header touches for menus.
            this.listView.setOnScrollListener(this.listView);
            this.listView.setOnTouchListener(this.touchListener);
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.listView.setAdapter(this.adapter);
        }

        if (this.listContainer == null)
        {
            this.listContainer = new RelativeLayout(this.context);
            // Opaque black background behind the list.
            this.listContainer.setBackgroundColor(-16777216);
        }

        // Keeps the view state in FundRank.dat. The callbacks below write the default header and
        // read or write the part that belongs to the current style.
        this.dataStore = new VersionedFileStore(this.context, "Fund", "FundRank.dat", 1)
            {
                @Override
                protected void writeHeader()
                {
                    try
                    {
                        // Default layout: a style 1 block of page 0, sort PRICE_RATIO and the six
                        // FILTER_DEFAULTS ints, followed by a style 0 block of title TITLE1, page
                        // 0 and sort PRICE_RATIO.
                        this.randomAccessFile.writeInt(0);
                        this.randomAccessFile.writeByte(RankColumn.PRICE_RATIO.getCode());
                        for (int i = 0; i < FILTER_DEFAULTS.length; i++)
                        {
                            this.randomAccessFile.writeInt(FILTER_DEFAULTS[i]);
                        }
                        this.randomAccessFile.writeByte(RankColumn.TITLE1.getCode());
                        this.randomAccessFile.writeInt(0);
                        this.randomAccessFile.writeByte(RankColumn.PRICE_RATIO.getCode());
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void readBody()
                {
                    try
                    {
                        // Style 1 reads its block from the current position: page, sort field,
                        // then one int per filter slot. filterSelection is reallocated first if
                        // its length is not filterCount.
                        if (FundRankUI.this.style == 1)
                        {
                            FundRankUI.this.pageIndex = this.randomAccessFile.readInt();
                            FundRankUI.this.sortField = this.randomAccessFile.readByte();
                            if ((FundRankUI.this.filterSelection == null) || (FundRankUI.this.filterSelection.length != FundRankUI.this.filterCount))
                            {
                                FundRankUI.this.filterSelection = null;
                                FundRankUI.this.filterSelection = new int[FundRankUI.this.filterCount];
                            }
                            for (int i = 0; i < FundRankUI.this.filterSelection.length; i++)
                            {
                                FundRankUI.this.filterSelection[i] = this.randomAccessFile.readInt();
                            }
                        }
                        else if (FundRankUI.this.style == 0)
                        {
                            // style 0 keeps title, page and sort field after the filter block
                            this.randomAccessFile.seek(33L);
                            FundRankUI.this.titleField = this.randomAccessFile.readByte();
                            FundRankUI.this.pageIndex = this.randomAccessFile.readInt();
                            FundRankUI.this.sortField = this.randomAccessFile.readByte();
                            if (FundRankUI.this.titleField > RankColumn.TITLE6.getCode())
                                FundRankUI.this.titleField = RankColumn.TITLE1.getCode();
                        }
                        // Clamps out-of-range values: a stored page of 3 or more shows page 0, and
                        // a sort code at or beyond NA falls back to PRICE_RATIO.
                        if (FundRankUI.this.pageIndex >= 3) {
                            FundRankUI.this.pageIndex = 0;
                        }
                        if (FundRankUI.this.sortField >= RankColumn.NA.getCode()) {
                            FundRankUI.this.sortField = RankColumn.PRICE_RATIO.getCode();
                        }
                        // Sets optionIndex to the position of sortField among the default columns;
                        // it keeps its current value when nothing matches.
                        RankColumn[] options = FundRankUI.this.layoutRules.getDefaultColumns();
                        for (int i = 0; i < options.length; i++)
                            if (FundRankUI.this.sortField == options[i].getCode())
                            {
                                FundRankUI.this.optionIndex = i;
                                break;
                            }
                    } catch (IOException e){
                        // A read failure is only printed, and the fields read before it keep their
                        // new values.
                        e.printStackTrace();
                    }
                }

                @Override
                protected void writeBody()
                {
                    try
                    {
                        // Writes the same layout that readBody reads for the current style. Style
                        // 0 seeks to the same fixed position that it reads from.
                        if (FundRankUI.this.style == 1)
                        {
                            this.randomAccessFile.writeInt(FundRankUI.this.pageIndex);
                            this.randomAccessFile.writeByte(FundRankUI.this.sortField);
                            // When filterSelection is null or has another length, zeros are
                            // written, so the block still holds filterCount ints and the next
                            // readBody stays aligned.
                            if ((FundRankUI.this.filterSelection == null) || (FundRankUI.this.filterSelection.length != FundRankUI.this.filterCount))
                                for (int i = 0; i < FundRankUI.this.filterCount; i++)
                                    this.randomAccessFile.writeInt(0);
                            else
                                for (int i = 0; i < FundRankUI.this.filterCount; i++)
                                    this.randomAccessFile.writeInt(FundRankUI.this.filterSelection[i]); 
                        }
                        else if (FundRankUI.this.style == 0)
                        {
                            this.randomAccessFile.seek(33L);

                            this.randomAccessFile.writeByte(FundRankUI.this.titleField);
                            this.randomAccessFile.writeInt(FundRankUI.this.pageIndex);
                            this.randomAccessFile.writeByte(FundRankUI.this.sortField);
                        }
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                }
            };
        // Loads the stored state before any header view is built, so the later setup starts from
        // the stored page and fields.
        this.dataStore.loadData();

    }

    /**
     * Switches the header and adapter to page pageIdx. It moves the indicator, rebuilds columns
     * and widths through setPageFields, relabels each column after the first, and repositions all
     * views. It runs at the end of setup and after each swipe.
     */
    public void setChangePageField(int pageIdx)
    {
        if (this.pageBar != null)
        {
            this.pageBar.setCurrentPagePositionBar(pageIdx);
            this.pageBar.invalidate();
        }
        setPageFields(pageIdx);
        
        // The widths are handed over only after setPageFields has recomputed them for the new
        // page.
        this.adapter.setColumnWidths(this.columnWidths, 0);
        if (pageIdx <= 3)
        {
            // Column 0 keeps the label set up by setPageFields and setup; only the columns from 1
            // on are relabelled here.
            for (int i = 1; i < this.columnDefs.length; i++)
            {
                RankColumn[] fields = this.columnDefs[i].getFields();
                // A multi-choice column shows sortField: optionIndex becomes its position among
                // the choices. When sortField is not one of them, the first choice is taken and
                // sortField follows it.
                if (fields.length != 1)
                {
                    this.optionIndex = -1;
                    for (int j = 0; j < fields.length; j++)
                    {
                        if (this.sortField != fields[j].getCode())
                            continue;
                        this.optionIndex = j;
                        break;
                    }

                    if (this.optionIndex < 0)
                    {
                        this.optionIndex = 0;
                        this.sortField = fields[this.optionIndex].getCode();
                    }
                    // All eight corner radii are 6 px, which gives the tappable column a rounded
                    // background.
                    float[] r = {6, 6, 6, 6, 6, 6, 6, 6};

                    ShapeDrawable btDraw = new ShapeDrawable(new RoundRectShape(r,  null,  null));
                    btDraw.getPaint().setColor(0xffff00ff);
                    this.columnViews[i].setBackgroundDrawable(btDraw);

                    this.columnViews[i].setOnTouchListener(this.touchListener);
                    // Shrinks the text when the sort title plus one full-width space would not fit
                    // the column width less 20 px; FundTools.findFitLength returns the size to
                    // use.
                    int paddingSpaces = this.valueSize;
                    if (this.columnWidths.length > i)
                    {
                        String oneSpace = "　";
                        paddingSpaces = FundTools.findFitLength(titleFor(this.sortField) + oneSpace, this.columnWidths[i] - 20, this.valueSize, this.scaleFactor);
                    }
                    if (paddingSpaces != this.valueSize)
                        this.columnViews[i].setTextSize(0,  paddingSpaces);
                    else
                        this.columnViews[i].setTextSize(0,  this.valueSize);
                    // The label shows columnValues[i], which setPageFields set to sortField where
                    // it matched.
                    this.columnViews[i].showLabel(titleFor(this.columnValues[i]), -1, true);
                }
                else
                {
                    // Single-choice columns get plain text at the normal size and no menu label.
                    this.columnViews[i].hideLabel();
                    this.columnViews[i].setTextSize(0, this.valueSize);
                    this.columnViews[i].setText(titleFor(this.columnValues[i]));
                }
            }

            // Applies the new widths to the existing views and the separator before the adapter
            // receives the new column types.
            layoutColumns();

            this.adapter.setColumnTypes(this.columnValues);
        }
    }

    /**
     * Handles a column 0 menu result. The chosen title code goes into the column and into
     * titleField, which writeBody saves for style 0, and the adapter gets the updated column
     * types.
     */
    public void setColumnValue(int targetNum, int value) {
        this.columnValues[targetNum] = ((byte)value);
        this.titleField = this.columnValues[targetNum];
        this.columnViews[targetNum].showLabel(titleFor(value), -1, true);

        this.adapter.setColumnTypes(this.columnValues);
    }
    /**
     * Handles a side-column menu result. The code becomes the sort field, the label text is
     * refitted to the column width as in setChangePageField, and the adapter's column types are
     * updated.
     */
    public void setColumnSelection(int targetNum, int value) {
        this.columnValues[targetNum] = ((byte)value);
        this.sortField = this.columnValues[targetNum];
        int paddingSpaces = this.valueSize;
        if (this.columnWidths.length > targetNum)
        {
            String oneSpace = "　";
            paddingSpaces = FundTools.findFitLength(titleFor(this.sortField) + oneSpace, this.columnWidths[targetNum] - 20, this.valueSize, this.scaleFactor);
        }
        if (paddingSpaces != this.valueSize)
            this.columnViews[targetNum].setTextSize(0,  paddingSpaces);
        else
            this.columnViews[targetNum].setTextSize(0,  this.valueSize);
        this.columnViews[targetNum].showLabel(titleFor(this.sortField), -1, true);

        this.adapter.setColumnTypes(this.columnValues);

    }


    /**
     * Builds the column definitions for style and page, recomputes the widths and picks a value
     * per column. Each column starts at its first choice. In style 0, column 0 then takes
     * titleField and records its index in menuSelection, while any other multi-choice column takes
     * sortField and records its index in optionIndex. A value that matches no choice leaves the
     * first choice in place.
     */
    private void setPageFields(int pageIdx)
    {
        if (pageIdx <= 3)
        {
            this.columnDefs = this.layoutRules.buildColumns(this.style, (byte)pageIdx);
            computeColumnWidths();

            this.columnValues = new byte[this.columnDefs.length];
            this.currentOptions = null;
            this.menuSelection = 0;

            // Page 0 restarts optionIndex at 0; other pages keep the previous value unless a
            // column matches sortField.
            if (pageIdx == 0)
                this.optionIndex = 0;
            for (int i = 0; i < this.columnDefs.length; i++)
            {
                RankColumn[] fields = this.columnDefs[i].getFields();
                this.columnValues[i] = fields[0].getCode();
                if (fields.length == 1)
                    continue;
                // After the loop, currentOptions holds the list of the last multi-choice column.
                this.currentOptions = fields;
                for (int j = 0; j < fields.length; j++)
                {
                    if ((i == 0) && (this.style == 0))
                    {
                        if (this.titleField != fields[j].getCode())
                            continue;
                        this.columnValues[i] = this.titleField;
                        this.menuSelection = j;
                        break;
                    }
                    if (this.sortField != fields[j].getCode())
                        continue;
                    this.columnValues[i] = this.sortField;
                    this.optionIndex = j;
                    break;
                }
            }

            // Style 0 passes the group index to FundTools after every page build.
            if (this.style == 0)
                FundTools.setFundGroup(this.menuSelection);
        }
    }

       /**
        * Builds the header row once, guarded by headerLayout being null. It creates one
        * ArrowTextView per column, a 20 px separator and, when there is more than one page, a 5 px
        * indicator. The margins set in the loop are replaced by layoutColumns when
        * setChangePageField runs at the end.
        */
       public void setup()
       {
           setPageFields(this.pageIndex);
           
           if (this.headerLayout == null)
           {
               this.headerLayout = new RelativeLayout(this.context);
               this.headerLayout.setBackgroundColor(-1154338254);
               // The header is headerHeight wide and pageNumber tall; reset places the list
               // container pageNumber below the top.
               RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(this.headerHeight, this.pageNumber);
               addView(this.headerLayout, para);
   
               int childCount = this.columnWidths.length;
               this.columnViews = null;
               this.columnViews = new ArrowTextView[childCount];
   
               int marginSum = 0;
               for (int i = 0; i < childCount; i++)
               {
                   this.columnViews[i] = new ArrowTextView(this.context);
   
                   // Only inner columns draw a divider; the first and last do not.
                   if (((i != 0) && (i != childCount - 1)))
                       this.columnViews[i].showDivider = true;
                   else {
                       this.columnViews[i].showDivider = false;
                   }
                   if (i == 0)
                   {
                       // Column 0 gets the touch listener and a menu label only when it has
                       // several choices. Other columns get plain text here and are styled later
                       // by setChangePageField.
                       if (this.columnDefs[0].getFields().length == 1)
                       {
                           this.columnViews[i].hideLabel();
                           this.columnViews[i].setText(titleFor(this.columnValues[i]));
                       }
                       else
                       {
                           this.columnViews[i].setOnTouchListener(this.touchListener);
                           this.columnViews[i].showLabel(titleFor(this.columnValues[i]), -1, true);
                       }
                   }
                   else
                   {
                       this.columnViews[i].hideLabel();
                       this.columnViews[i].setText(titleFor(this.columnValues[i]));
                   }
                   this.columnViews[i].setTextSize(0, this.valueSize);
                   this.columnViews[i].setTextScaleX(this.scaleFactor);
                   // Gravity 17 centres the text both ways, and -1 is opaque white.
                   this.columnViews[i].setGravity(17);
                   this.columnViews[i].setTextColor(-1);
                   
                   int w;
                   w = this.columnWidths[i];
                   RelativeLayout.LayoutParams lpColumnView = new RelativeLayout.LayoutParams(w, this.pageNumber);
                   
                   lpColumnView.leftMargin = marginSum;
                   marginSum += this.columnWidths[i];

                   // Rule 15 is RelativeLayout.CENTER_VERTICAL.
                   lpColumnView.addRule(15);
                   this.headerLayout.addView(this.columnViews[i], lpColumnView);
               }

               this.separatorView = new ColumnShadowView(this.context);
               this.headerLayout.addView(this.separatorView, 20, this.pageNumber);

               // The indicator is created once, then resized and given the page count on each
               // setup.
               if ((this.pageBar == null) && (this.pageCount > 1))
               {
                   this.pageBar = new PageIndicatorView(this.context);
                   RelativeLayout.LayoutParams lpPageBar = new RelativeLayout.LayoutParams(this.headerHeight, 5);
                   this.headerLayout.addView(this.pageBar, lpPageBar);
               }
               if (this.pageBar != null)
               {
                   this.pageBar.setSize(this.headerHeight, 5);
                   this.pageBar.setPageNum(this.pageCount);
               }
   
               setChangePageField(this.pageIndex);
           }
       }

    /**
     * Places the separator right after column 0 and shifts every later column 20 px to make room
     * for it. Example: widths 233, 233 and 234 put the columns at 0, 253 and 486 and the separator
     * at 233, so the row spans 720 px, the full headerHeight.
     */
    private void layoutColumns()
    {
        // Returns early when setup has not built the header views yet.
        if (this.columnViews == null)
            return;
        RelativeLayout.LayoutParams lpShadow;

        lpShadow = new RelativeLayout.LayoutParams(20, this.pageNumber);
        lpShadow.leftMargin = this.columnWidths[0];
        lpShadow.addRule(15);
        this.separatorView.setLayoutParams(lpShadow);

        int offset = 0;
        boolean separatorAdded = false;
        for (int idx = 0; idx < this.columnViews.length; idx++)
        {
            int w = this.columnWidths[idx];
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, this.pageNumber);
            // leave room for the shadow view after the first column
            if ((idx > 0) && (!separatorAdded))
            {
                offset += 20;
                separatorAdded = true;
            }
            lp.leftMargin = offset;

            lp.width = this.columnWidths[idx];
            offset += this.columnWidths[idx];

            lp.addRule(15);
            this.columnViews[idx].setLayoutParams(lp);
        }
    }

    /**
     * Splits headerHeight, less the 20 px separator, across the columns by the weight of each
     * column's first choice. Example: a 720 px header with weights 1, 1, 1 gives 700 / 3 = 233.33
     * per unit. The widths become 233, 233, 233, and the last one takes the 1 px remainder to make
     * 234.
     */
    private void computeColumnWidths()
    {
        if (this.columnDefs == null) {
            return;
        }
        int totalDividerWidth = 20;
        int availableWidth = this.headerHeight - totalDividerWidth;
        this.columnWidths = new int[this.columnDefs.length];

        this.swipeThreshold = ((int)(this.headerHeight * 0.2D));

        float sumRatio = 0.0F;
        for (int i = 0; i < this.columnDefs.length; i++) {
            sumRatio += this.columnDefs[i].getFields()[0].getWeight();
        }
        float distributedWidth = availableWidth / sumRatio;
        int widthSum = 0;
        for (int i = 0; i < this.columnWidths.length; i++) {
            this.columnWidths[i] = ((int)(this.columnDefs[i].getFields()[0].getWeight() * distributedWidth));
            widthSum += this.columnWidths[i];
        }

        // the last column takes the rounding remainder
        int remainder = availableWidth - widthSum;
        this.columnWidths[(this.columnWidths.length - 1)] += remainder;
    }

    /**
     * Re-applies the text sizes and places the list container below the header (top margin
     * pageNumber, height footerHeight - pageNumber), then runs setup.
     */
    @Override
    protected void reset()
    {
        AppLog.logError("FundRankAP", "FundRankUI onUIMeasure");
        if (this.adapter != null) {
            this.adapter.setTextSize2(this.valueSize,  this.titleSize);
            this.adapter.notifyDataSetChanged();
        }

        // The list view is removed and re-added with new parameters, so each call sizes it to
        // headerHeight by footerHeight - pageNumber.
        if (this.listContainer != null)
        {
            this.listContainer.removeAllViews();
            RelativeLayout.LayoutParams lpListScrollView = new RelativeLayout.LayoutParams(this.headerHeight, this.footerHeight - this.pageNumber);
            this.listContainer.addView(this.listView, lpListScrollView);

            // -1 is MATCH_PARENT for the container width.
            RelativeLayout.LayoutParams lpListContainer = new RelativeLayout.LayoutParams(-1, this.footerHeight - this.pageNumber);
            lpListContainer.topMargin = this.pageNumber;
            addView(this.listContainer, lpListContainer);
        }
        // setup builds the header only on its first call; later calls only reapply the page
        // fields.
        setup();
    }

    /**
     * Tells the owning handler which row was tapped: what is the style, arg1 is 0 and arg2 is the
     * row position. Nothing is sent when the handler or the adapter is null.
     */
    private void sendIndexMessage(int position)
    {
        if ((this.handler != null) && (this.adapter != null))
        {
            Message msg = Message.obtain();
            msg = this.handler.obtainMessage(this.style, 0, position, null);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Returns the internal IDs of the listed funds in display order, or null when there are no
     * rows.
     */
    public int[] getCurrentFundCycle()
    {
        List fundList = this.adapter.getRows();
        if ((fundList != null) && (fundList.size() > 0))
        {
            int[] fundCycle = new int[fundList.size()];
            for (int i = 0; i < fundList.size(); i++) {
                fundCycle[i] = ((FundItem)fundList.get(i)).internalId;
            }
            return fundCycle;
        }
        return null;
    }

    /**
     * Starts a kernel sync behind a 15-second progress dialog unless syncing is already true.
     * FundRTSync is called after the dialog thread starts, so the thread's wait covers the whole
     * sync.
     */
    public void requestFundSync()
    {
        if (!this.syncing)
        {
            AppLog.logError("FundRankAP", "基金底層同步開始");
            showSyncProgress("資料同步中...", SYNC_TIMEOUT);
            FundDataInfo.FundRTSync();
        }
    }

    /**
     * Shows the progress dialog and starts a thread that waits one second per step until
     * searchDataReady is set or elapsedMillis reaches timeoutMillis. The dialog is hidden in both
     * cases, and only a wait that ran to the limit posts 99 to timeoutHandler. Example: at 15000
     * with no notices the thread sleeps 15 times and the toast appears; a progress notice at 10 s
     * starts the count again from 0.
     */
    private void showSyncProgress(String msg, int timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
        if (this.progressDialog == null) {
            this.progressDialog = new StatusDialog(this.context, msg);
        } else {
            this.progressDialog.setMessage(msg);
        }

        this.progressDialog.show2();
        new Thread()
        {
            @Override
            public void run()
            {
                // Reset here as well, so a count left from an earlier run does not shorten this
                // wait.
                FundRankUI.this.elapsedMillis = 0;
                try {

                    while (FundRankUI.this.elapsedMillis < FundRankUI.this.timeoutMillis)
                    {
                        if (FundRankUI.this.searchDataReady)
                        {
                            AppLog.logDebug("FundRankAP", "Thread mbSearchDataOK = true");
                            // Cleared so the next sync's thread does not stop at once on a stale
                            // flag.
                            FundRankUI.this.searchDataReady = false;
                            break;
                        }

                        sleep(1000);
                        synchronized (FundRankUI.this) { FundRankUI.this.elapsedMillis += 1000; }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if (FundRankUI.this.progressDialog != null)
                        FundRankUI.this.progressDialog.hide2();
                    // Equality holds only when the loop ran out; an early break leaves a smaller
                    // count.
                    if (FundRankUI.this.elapsedMillis == FundRankUI.this.timeoutMillis)
                    {
                        AppLog.logDebug("FundRankAP", "showSyncProgressDialog time out");
                        FundRankUI.this.searchDataReady = false;
                        Message msg = new Message();
                        msg.what = 99;
                        FundRankUI.this.timeoutHandler.sendMessage(msg);
                    }
                }
            }
        }
        .start();
    }

    /**
     * Same dialog pattern for a filtered search, but with a local counter that progress notices do
     * not reset. The wait ends when searching turns false or the limit is reached, and only a
     * timeout with searching still true clears it and posts 88.
     */
    private void showSearchProgress(int timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
        this.searching = true;
        if (this.progressDialog == null)
            this.progressDialog = new StatusDialog(this.context, "資料搜尋中...");
        else {
            this.progressDialog.setMessage("資料搜尋中...");
        }
        this.progressDialog.show2();
        new Thread()
        {
            @Override
            public void run() {
                int elapsedMillis = 0;
                try
                {
                    while ((elapsedMillis < FundRankUI.this.timeoutMillis) && (FundRankUI.this.searching))
                    {
                        sleep(1000);
                        elapsedMillis += 1000;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if (FundRankUI.this.progressDialog != null)
                        FundRankUI.this.progressDialog.hide2();
                    if ((elapsedMillis == FundRankUI.this.timeoutMillis) && (FundRankUI.this.searching))
                    {
                        AppLog.logDebug("FundRankAP", "showProgressDialog time out");
                        FundRankUI.this.searching = false;
                        Message msg = new Message();
                        msg.what = 88;
                        FundRankUI.this.timeoutHandler.sendMessage(msg);
                    }
                }
            }
        }
        .start();
    }

    /**
     * Runs reset again, then reapplies text size and scale to the header. On page 0 the last
     * column's size is fitted to the sort title, and the other columns use valueSize. The
     * adapter's text sizes are set once more afterwards.
     */
    @Override
    protected void relayout()
    {
        reset();
        if (this.columnViews != null) {
            for (int i = 0; i < this.columnViews.length; i++) {
                if (this.columnViews[i] != null) {
                    if ((i == this.columnViews.length - 1) && (this.columnWidths != null) && (this.pageIndex == 0))
                    {
                        String oneSpace = "　";
                        int paddingSpaces = this.valueSize;
                        if (this.columnWidths.length > i) {
                            paddingSpaces = FundTools.findFitLength(titleFor(this.sortField) + oneSpace, this.columnWidths[i] - 20, this.valueSize, this.scaleFactor);
                        }
                        if (paddingSpaces != this.valueSize)
                            this.columnViews[i].setTextSize(0,  paddingSpaces);
                        else
                            this.columnViews[i].setTextSize(0, this.valueSize);

                    }
                    else
                    {
                        this.columnViews[i].setTextSize(0,  this.valueSize);
                    }
                    this.columnViews[i].setTextScaleX(this.scaleFactor);
                }
            }
        }

        if (this.adapter != null)
        {
            this.adapter.setTextSize2(this.valueSize,  this.titleSize);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads rows for the style, a filtered ranking for style 1 and a saved fund group otherwise,
     * then fetches prices with bRead true whatever bRead was.
     */
    @Override
    protected void applyTheme(boolean bRead)
    {
        AppLog.logError("FundRankAP", "FundRankUI onReadKernelData");
        if (this.style == 1) readSortFilterList(bRead);
        else readFundGroup(bRead);
        refreshNavPrices(true);
    }

    /**
     * Builds a READ_FUND_FILTER request from the filter slots and optionIndex, gets the matching
     * funds synchronously, and rebuilds the adapter rows with each fund's full name and
     * placeholder values. Funds whose name lookup returns null are left out.
     */
    private void readSortFilterList(boolean bRead)
    {
        AppLog.logError("FundRankAP", "篩選排行 bRead = " + bRead);
        READ_FUND_FILTER sortFilterList = new READ_FUND_FILTER();
        sortFilterList.ServiceID = 40;
        int fundCount;
        // With bRead, PushFlag is 1, and the filter lists and search dialog are added only when
        // there are exactly six slots. Without bRead, PushFlag is 0 and no filters are set.
        if (bRead)
        {
            sortFilterList.PushFlag = 1;
            if (this.filterSelection.length == 6)
            {
                // Each slot adds a one-element list when its value is 0 or more; with
                // FILTER_DEFAULTS only the area list is set, to {0}.
                if (this.filterSelection[0] > -1)
                    sortFilterList.FundAreaList = new int[] { this.filterSelection[0] };
                if (this.filterSelection[1] > -1)
                    sortFilterList.FundTypeList = new int[] { this.filterSelection[1] };
                if (this.filterSelection[2] > -1)
                    sortFilterList.FundObjectiveList = new int[] { this.filterSelection[2] };
                if (this.filterSelection[3] > -1)
                    sortFilterList.FundZoneList = new int[] { this.filterSelection[3] };
                if (this.filterSelection[4] > -1)
                    sortFilterList.FundRiskList = new int[] { this.filterSelection[4] };
                if (this.filterSelection[5] > -1)
                    sortFilterList.FundCompanyList = new int[] { this.filterSelection[5] };

                // The search thread started here ends when the kernel's filter notice clears
                // searching.
                showSearchProgress(SYNC_TIMEOUT);
            }
        } else {
            sortFilterList.PushFlag = 0;
        }
        sortFilterList.SortType = SORT_TYPE_MAP[this.optionIndex];
        FundDataInfo.GetSortFilterList(sortFilterList);

        // Rows are cleared first, so the list is rebuilt from the new result rather than appended
        // to.
        if (this.adapter != null) this.adapter.clearRows();
        if ((sortFilterList.Count > 0) && (this.adapter != null))
        {
            List fundList = this.adapter.getRows();
            if ((fundList != null) && (fundList.size() == 0))
            {
                
                READ_FUNDNAME_OR_ID mFundNameID = new READ_FUNDNAME_OR_ID();
                for (fundCount = 0; fundCount < sortFilterList.Count; fundCount++)
                {
                    
                    READ_FUNDNAME_OR_ID item = new READ_FUNDNAME_OR_ID();

                    item.ServiceID = 40;
                    item.InternalID = sortFilterList.FilterFund[fundCount].InternalID;
                    FundDataInfo.GetNameOrID(item);
                    if (item.FundFullName != null)
                    {
                        FundItem fundItem = new FundItem();
                        fundItem.internalId = sortFilterList.FilterFund[fundCount].InternalID;
                        fundItem.name = String.valueOf(item.FundFullName);

                        // Float.MAX_VALUE marks each numeric field as not yet known.
                        // refreshNavPrices replaces these values and computes upDownRatio only
                        // from fields that no longer hold the marker.
                        fundItem.navDate = 0;
                        fundItem.navValue = 3.4028235E+38F;
                        fundItem.upDownValue = 3.4028235E+38F;
                        fundItem.upDownRatio = 3.4028235E+38F;
                        fundItem.costFee = 999999999;
                        fundItem.sharpRatio = 3.4028235E+38F;
                        fundItem.betaValue = 3.4028235E+38F;
                        fundItem.stdDev = 3.4028235E+38F;
                        fundItem.return3M = 3.4028235E+38F;
                        fundItem.return1Y = 3.4028235E+38F;
                        fundItem.return3Y = 3.4028235E+38F;
                        fundItem.return5Y = 3.4028235E+38F;

                        fundList.add(fundItem);
                    }
                }

            }

        }
        else if ((sortFilterList.PushFlag == 0) && (sortFilterList.Count == 0))
        {
            GradientToast.makeMessage(this.context, "未篩選到基金", 1).show();
        }
        AppLog.logDebug("FundRankAP", "ReadSortFilterList PushFlag = " + sortFilterList.PushFlag + " SortType = " + sortFilterList.SortType + " Count = " + sortFilterList.Count);

    }

    /**
     * Loads the fund group chosen in column 0's menu. Selections 0 to 5 set
     * SelConfig.EDITING_FUND_GROUP to the same number, then the group's IDs are read and each fund
     * with a name becomes a placeholder row. Any other selection leaves the current rows as they
     * are.
     */
    private void readFundGroup(boolean bRead)
    {
        boolean tmpGroup = false;

        if (this.menuSelection == 0)
        {
            SelConfig.EDITING_FUND_GROUP = 0;
            tmpGroup = true;
        }
        else if (this.menuSelection == 1)
        {
            SelConfig.EDITING_FUND_GROUP = 1;
            tmpGroup = true;
        }
        else if (this.menuSelection == 2)
        {
            SelConfig.EDITING_FUND_GROUP = 2;
            tmpGroup = true;
        }
        else if (this.menuSelection == 3)
        {
            SelConfig.EDITING_FUND_GROUP = 3;
            tmpGroup = true;
        }
        else if (this.menuSelection == 4)
        {
            SelConfig.EDITING_FUND_GROUP = 4;
            tmpGroup = true;
        }
        else if (this.menuSelection == 5)
        {
            SelConfig.EDITING_FUND_GROUP = 5;
            tmpGroup = true;
        }

        
        int[] fundCycleTmp;
        if (tmpGroup)
        {
            // A null result still clears the rows, so an empty group shows an empty list.
            fundCycleTmp = getFundList();
            if (this.adapter != null) this.adapter.clearRows();

            if (fundCycleTmp != null) {
                if (this.adapter != null)
                {
                    List fundList = this.adapter.getRows();
                    if ((fundList != null) && (fundList.size() == 0))
                    {
                    
                        
                        for (int i = 0; i < fundCycleTmp.length; i++)
                        {
                            READ_FUNDNAME_OR_ID mFundNameID = new READ_FUNDNAME_OR_ID();
                            mFundNameID.ServiceID = 40;
                            mFundNameID.InternalID = fundCycleTmp[i];
                            FundDataInfo.GetNameOrID(mFundNameID);
                            if (mFundNameID.FundFullName != null)
                            {
                                FundItem fundItem = new FundItem();
                                fundItem.internalId = mFundNameID.InternalID;
                                fundItem.name = String.valueOf(mFundNameID.FundFullName);

                                fundItem.navDate = 0;
                                fundItem.navValue = 3.4028235E+38F;
                                fundItem.upDownValue = 3.4028235E+38F;
                                fundItem.upDownRatio = 3.4028235E+38F;
                                fundItem.costFee = 999999999;
                                fundItem.sharpRatio = 3.4028235E+38F;
                                fundItem.betaValue = 3.4028235E+38F;
                                fundItem.stdDev = 3.4028235E+38F;
                                fundItem.return3M = 3.4028235E+38F;
                                fundItem.return1Y = 3.4028235E+38F;
                                fundItem.return3Y = 3.4028235E+38F;
                                fundItem.return5Y = 3.4028235E+38F;

                                fundList.add(fundItem);
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Group 5 reads all selected funds through getAllSelectFundList, and any other group reads
     * that group's list through readUserFundsPro. Returns the stockSeq of each entry, or null when
     * the list is empty.
     */
    private int[] getFundList()
    {
        int[] fundCycle = null;
        ArrayList selectFundPro;
        if (SelConfig.EDITING_FUND_GROUP == 5)
        {
            ArrayList selectFund = new ArrayList();
            USER_SELECT_LIST_DBLOADER.getAllSelectFundList(selectFund);
            if (selectFund.size() > 0) {
                fundCycle = new int[selectFund.size()];
                for (int i = 0; i < selectFund.size(); i++)
                    fundCycle[i] = ((SelectItemFund)selectFund.get(i)).stockSeq;
            }
        }
        else
        {
            selectFundPro = new ArrayList();
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(selectFundPro, SelConfig.EDITING_FUND_GROUP);
            if (selectFundPro.size() > 0) {
                fundCycle = new int[selectFundPro.size()];
                for (int i = 0; i < selectFundPro.size(); i++)
                    fundCycle[i] = ((SelectItemPro)selectFundPro.get(i)).stockSeq;
            }
        }

        if (fundCycle != null)
            AppLog.logError("FundRankAP", "讀取自選群組 = " + SelConfig.EDITING_FUND_GROUP + " Count = " + fundCycle.length);
        else {
            AppLog.logError("FundRankAP", "讀取自選群組 Error ");
        }
        return fundCycle;
    }

    /**
     * Sends one price request holding the internal ID of each row in order, then copies the
     * results back by position. A result is used only when its ID still matches the row and its
     * NavDate is not 0; other rows keep their values. The adapter is notified even when there are
     * no rows.
     */
    private void refreshNavPrices(boolean bRead) {
        if (this.adapter != null)
        {
            List fundList = this.adapter.getRows();
            if ((fundList != null) && (fundList.size() > 0))
            {
                AppLog.logError("FundRankAP", "讀取排行list的最新淨值 bRead" + bRead);
                READ_FUND_NPRICE_INFO fundNPriceRequest = new READ_FUND_NPRICE_INFO();
                fundNPriceRequest.ServiceID = 40;
                fundNPriceRequest.Count = fundList.size();
                fundNPriceRequest.NPrice = new FUND_NPRICE_INFO[fundNPriceRequest.Count];
                if (bRead)
                    fundNPriceRequest.PushFlag = 1;
                else
                    fundNPriceRequest.PushFlag = 0;
                for (int i = 0; i < fundNPriceRequest.Count; i++) {
                    fundNPriceRequest.NPrice[i] = new FUND_NPRICE_INFO();
                    fundNPriceRequest.NPrice[i].InternalID = ((FundItem)fundList.get(i)).internalId;
                }
                FundDataInfo.GetFundNPrice(fundNPriceRequest);
                AppLog.logDebug("FundRankAP", "GetFundNPrice Count = " + fundNPriceRequest.Count);
                for (int i = 0; i < fundNPriceRequest.Count; i++) {
                    FundItem fundItem = (FundItem)fundList.get(i);
                    // Matching both position and ID keeps a result from landing on a different
                    // fund.
                    if ((fundNPriceRequest.NPrice[i].InternalID == fundItem.internalId) && (fundNPriceRequest.NPrice[i].NavDate != 0))
                    {
                        fundItem.navDate = fundNPriceRequest.NPrice[i].NavDate;
                        fundItem.navValue = fundNPriceRequest.NPrice[i].NavOrg_Value;
                        fundItem.upDownValue = fundNPriceRequest.NPrice[i].UpDn_Value;
                        // Change as a percentage of the previous value: a NAV of 10.5 with a
                        // change of 0.5 gives 100 × 0.5 / 10.0 = 5. If either input is still
                        // Float.MAX_VALUE, the ratio stays at that marker.
                        fundItem.upDownRatio = ((fundItem.upDownValue != 3.4028235E+38F) && (fundItem.navValue != 3.4028235E+38F) ? 100.0F * (fundItem.upDownValue / (fundItem.navValue - fundItem.upDownValue)) : 3.4028235E+38F);

                        fundItem.costFee = fundNPriceRequest.NPrice[i].CostFee;
                        fundItem.sharpRatio = fundNPriceRequest.NPrice[i].Sharp_M_Value;
                        fundItem.betaValue = fundNPriceRequest.NPrice[i].Beta_M_Value;

                        fundItem.stdDev = fundNPriceRequest.NPrice[i].StdDivY_Value;

                        fundItem.return3M = fundNPriceRequest.NPrice[i].Ret3M_Value;
                        fundItem.return1Y = fundNPriceRequest.NPrice[i].Ret1Y_Value;
                        fundItem.return3Y = fundNPriceRequest.NPrice[i].Ret3Y_Value;
                        fundItem.return5Y = fundNPriceRequest.NPrice[i].Ret5Y_Value;

                    }

                }

            }

            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-fund version used for the kernel's per-fund notice. It asks with PushFlag 0 and, only
     * when a NavDate came back, updates the first row with that internal ID.
     */
    private void refreshNavPrice(int FundID) {
        READ_FUND_NPRICE_INFO fNPrice = new READ_FUND_NPRICE_INFO();
        fNPrice.ServiceID = 40;
        fNPrice.Count = 1;
        fNPrice.NPrice = new FUND_NPRICE_INFO[fNPrice.Count];
        fNPrice.PushFlag = 0;
        fNPrice.NPrice[0] = new FUND_NPRICE_INFO();
        fNPrice.NPrice[0].InternalID = FundID;
        FundDataInfo.GetFundNPrice(fNPrice);

        if (this.adapter != null)
        {
            List fundList = this.adapter.getRows();
            if (fundList != null) {
                for (int i = 0; i < fundList.size(); i++)
                {
                    FundItem pItem = (FundItem)fundList.get(i);
                    if ((pItem.internalId == FundID) && (fNPrice.NPrice[0].NavDate != 0))
                    {
                        pItem.navDate = fNPrice.NPrice[0].NavDate;
                        pItem.navValue = fNPrice.NPrice[0].NavOrg_Value;
                        pItem.upDownValue = fNPrice.NPrice[0].UpDn_Value;
                        pItem.upDownRatio = ((pItem.upDownValue != 3.4028235E+38F) && (pItem.navValue != 3.4028235E+38F) ? 100.0F * (pItem.upDownValue / (pItem.navValue - pItem.upDownValue)) : 3.4028235E+38F);
                        
                        pItem.costFee = fNPrice.NPrice[0].CostFee;
                        pItem.sharpRatio = fNPrice.NPrice[0].Sharp_M_Value;
                        pItem.betaValue = fNPrice.NPrice[0].Beta_M_Value;

                        pItem.stdDev = fNPrice.NPrice[0].StdDivY_Value;

                        pItem.return3M = fNPrice.NPrice[0].Ret3M_Value;
                        pItem.return1Y = fNPrice.NPrice[0].Ret1Y_Value;
                        pItem.return3Y = fNPrice.NPrice[0].Ret3Y_Value;
                        pItem.return5Y = fNPrice.NPrice[0].Ret5Y_Value;

                        break;
                   }
               }
           }

            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the given values into filterSelection and reallocates it when the length differs;
     * null input leaves the selection unchanged. A length other than 6 stops readSortFilterList
     * from sending filters.
     */
    public void setFilterList(int[] filterList) {
        if (filterList != null) {
            if ((this.filterSelection != null) && (filterList.length != this.filterSelection.length)) this.filterSelection = null;

            if (this.filterSelection == null) this.filterSelection = new int[filterList.length];
            for (int i = 0; i < filterList.length; i++)
                this.filterSelection[i] = filterList[i];
        }
    }

    /**
     * Lets the owner clear syncing so that requestFundSync can start another sync.
     */
    public void setFundSyncType(boolean bSync) {
        this.syncing = bSync;
    }

    /**
     * Sets destroyed first so pending timeout messages are ignored, then detaches from
     * StockService and saves the state through dataStore before releasing it. After that it
     * releases the views, the open menu, the adapter and the dialog. The progress threads
     * null-check progressDialog before hiding it.
     */
    public void destroy()
    {
        AppLog.logDebug("FundRankAP", "onDestroy");
        this.destroyed = true;
        if (this.syncResultHandler != null)
        {
            this.syncResultHandler.removeCallbacksAndMessages(null);
            this.syncResultHandler = null;
        }
        StockService.RemoveHandler(this.stockHandlerId);
        this.stockHandler = null;
        removeAllViews();
        if (this.dataStore != null) {
            this.dataStore.saveData();

            this.dataStore.release();
            this.dataStore = null;
        }
        if (this.columnViews != null) {
            for (int i = 0; i < this.columnViews.length; i++)
            {
                if (this.columnViews[i] != null)
                {
                    this.columnViews[i].release();
                    this.columnViews[i] = null;
                }
            }
            this.columnViews = null;
        }

        if (this.listContainer != null)
        {
            this.listContainer.removeAllViews();
            this.listContainer = null;
        }

        if (this.menuSpinner != null)
        {
            this.menuSpinner.dismissMenu();
            this.menuSpinner = null;
        }

        if (this.pageBar != null)
        {
            this.pageBar.release();
            this.pageBar = null;
        }
        if (this.adapter != null)
        {
            this.adapter.onReset();
            this.adapter = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.hide2();
            this.progressDialog = null;
        }
    }

    /**
     * Handles row taps: a fund with an internal ID above 0 is reported to the owner through
     * sendIndexMessage, and any other ID shows a toast instead.
     */
    private class ItemClickListener
            implements AdapterView.OnItemClickListener
    {
        private ItemClickListener()
        {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if ((FundRankUI.this.itemClickEnabled) && (FundRankUI.this.adapter != null))
            {
                List itemList = FundRankUI.this.adapter.getRows();
                if (itemList != null)
                {
                    // The internal ID picks the path; the owner receives only the position.
                    int Code = ((FundItem)itemList.get(position)).internalId;
                    if (Code > 0)
                    {
                        FundRankUI.this.sendIndexMessage(position);
                        AppLog.logDebug("FundRankAP", "Fund InternalID=" + Code + " index=" + position);
                    }
                    else {
                        try {
                            GradientToast.makeMessage(FundRankUI.this.context, "此為新上市基金", 1).show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the list and the multi-choice header columns. A touch on column 0 opens the group
     * menu, a touch on a later column opens the sort menu, and a horizontal swipe on the list
     * changes page. Returning false lets each view still handle the event itself.
     */
    private class TouchListener
            implements View.OnTouchListener
    {
        /**
         * Column whose menu produced the current column 0 result; it is set before the menu opens.
         */
        private int leadColumn = 0;

        /**
         * Column whose sort menu is open; the menu callback passes it to setColumnSelection.
         */
        private int sideColumn = 0;

        private TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stays -1 for the list view, which is not a header column.
            int viewIndex = -1;
            for (int m = 0; m < FundRankUI.this.columnViews.length; m++) {
                if (v == FundRankUI.this.columnViews[m]) {
                    viewIndex = m;
                    break;
                }
            }
            if (viewIndex == 0)
            {
                if (FundRankUI.this.columnDefs[viewIndex].getFields().length > 1)
                {
                    this.leadColumn = viewIndex;
                    RankColumn[] options = FundRankUI.this.columnDefs[viewIndex].getFields();

                    // Each tap builds a new menu and drops the previous one.
                    FundRankUI.this.menuSpinner = null;

                    if (FundRankUI.this.menuSpinner == null)
                    {
                    			int fontSize = FundRankUI.this.valueSize;
                    // The menu is as wide as the widest option label plus valueSize on each side.
                    // Example: a 120 px label at valueSize 20 gives 160 px, so over a 233 px
                    // column it starts at 116 - 80 = 36 px. A negative start is raised to 0.
                    int maxWidth = 0;
                    for (int i = 0; i < options.length; i++)
                    {
                        int textWidth = (int)FundTools.measureTextWidth(options[i].getLabel(), FundRankUI.this.valueSize, 1.0F);
                        if (textWidth > maxWidth) {
                            maxWidth = textWidth;
                        }
                    }

                			// At most six rows show at once.
                			int maxRows = options.length;
                			if (maxRows > 6) maxRows = 6;

                			int totalWidth = maxWidth + 2 * FundRankUI.this.valueSize;
                			FundRankUI.this.menuSpinner = new MenuDialogSpinner(FundRankUI.this.context);
                			FundRankUI.this.menuSpinner.setMenuWidth(totalWidth);
                	  		FundRankUI.this.menuSpinner.setMenuTextSize(fontSize);
                    FundRankUI.this.menuSpinner.setSpinnerType(0);
                			String[] labels = FundRankUI.this.namesOf(options);
                			FundRankUI.this.menuSpinner.setMenuLabels(0,labels);
                			int menuLeft = FundRankUI.this.columnWidths[viewIndex] / 2 - totalWidth / 2;
                			menuLeft = menuLeft < 0 ? 0 : menuLeft;
                			int[] location = new int[2];
                			// The menu top is this view's Y position on screen.
                			FundRankUI.this.getLocationOnScreen(location);
                			int menuTop = location[1];                
                			FundRankUI.this.menuSpinner.setOffsetPosition(menuLeft,menuTop);
                			FundRankUI.this.menuSpinner.setMenuRow(maxRows);
                			FundRankUI.this.menuSpinner.setNoneSelectedReturn(true);

                    FundRankUI.this.menuSpinner.setMenuCallBackHandler(new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg) {
                            if (FundRankUI.this.listContainer == null) {
                                return;
                            }
                            // Integer.MIN_VALUE only hides the menu (4 is View.INVISIBLE); any
                            // other what is taken as the chosen row index.
                            if (msg.what == Integer.MIN_VALUE)
                                FundRankUI.this.menuSpinner.setVisibility(4);
                            else
                            {
                                if (FundRankUI.this.columnDefs != null) {
                                    // The chosen index becomes menuSelection, the group index and
                                    // the title choice, and then the rows are reloaded.
                                    FundRankUI.this.menuSelection = msg.what;
                                    FundTools.setFundGroup(FundRankUI.this.menuSelection);
                                    
                                    RankColumn[] fields = FundRankUI.this.columnDefs[0].getFields();
                                    // An index past the option list keeps the previous titleField.
                                    if ((fields != null) && (fields.length > FundRankUI.this.menuSelection))
                                        FundRankUI.this.titleField = fields[FundRankUI.this.menuSelection].getCode();
                                    FundRankUI.this.setColumnValue(TouchListener.this.leadColumn, FundRankUI.this.titleField);
          
                                    FundRankUI.this.applyTheme(true);
                                }
                                super.handleMessage(msg);
                            }
                        }
                    });
                    }

                	// Highlights the current choice before the menu opens.
                	FundRankUI.this.menuSpinner.setMenuSelected(FundRankUI.this.menuSelection);
                	FundRankUI.this.menuSpinner.openMenu();

                }

            }
            else if (viewIndex > 0)
            {
                if (FundRankUI.this.columnDefs[viewIndex].getFields().length > 1)
                {
                    this.sideColumn = viewIndex;
                    FundRankUI.this.menuSpinner = null;

                    if (FundRankUI.this.menuSpinner == null)
                    {
                    													int fontSize = FundRankUI.this.valueSize;
                						int maxWidth = 0;
                						// The sort menu lists currentOptions, the last
                						// multi-choice column found by setPageFields, with up to
                						// eight rows visible.
                						for (int i = 0; i < FundRankUI.this.currentOptions.length; i++)
                						{
                							int textWidth = (int)FundTools.measureTextWidth(FundRankUI.this.currentOptions[i].getLabel(), FundRankUI.this.valueSize, 1.0F);
                							if(textWidth > maxWidth)
                								maxWidth = textWidth;
                						}

                						int maxRows = FundRankUI.this.currentOptions.length;
                						if(maxRows > 8) maxRows = 8;
         
                						int totalWidth = maxWidth + 2 * FundRankUI.this.valueSize;
                						FundRankUI.this.menuSpinner = new MenuDialogSpinner(FundRankUI.this.context);
                						FundRankUI.this.menuSpinner.setMenuWidth(totalWidth);
                  					FundRankUI.this.menuSpinner.setMenuTextSize(fontSize);
                        FundRankUI.this.menuSpinner.setSpinnerType(0);
                						String[] labels = FundRankUI.this.namesOf(FundRankUI.this.currentOptions);
                						FundRankUI.this.menuSpinner.setMenuLabels(0,labels);
                						
                						// Centres the menu over the tapped column by adding up the
                						// widths of the columns before it.
                						int menuLeft = 0;
                						for(int i = 0 ; i < sideColumn ; i ++)
                						{
                							menuLeft += FundRankUI.this.columnWidths[i];
                						}
                  						menuLeft = menuLeft + FundRankUI.this.columnWidths[sideColumn] / 2 - totalWidth / 2;

                						int[] location = new int[2];
                						FundRankUI.this.getLocationOnScreen(location);
                						int menuTop = location[1];                
                						FundRankUI.this.menuSpinner.setOffsetPosition(menuLeft, menuTop);

                						FundRankUI.this.menuSpinner.setMenuRow(maxRows);
                						FundRankUI.this.menuSpinner.setNoneSelectedReturn(true);

                            FundRankUI.this.menuSpinner.setMenuCallBackHandler(new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (FundRankUI.this.listContainer == null) {
                                        return;
                                    }
                                    if (msg.what == Integer.MIN_VALUE)
                                        FundRankUI.this.menuSpinner.setVisibility(4);
                                    else
                                    {

                                        // The row index becomes optionIndex, which picks both the
                                        // new sort code and the SORT_TYPE_MAP entry that the
                                        // reload sends.
                                        FundRankUI.this.optionIndex = msg.what;

                                        FundRankUI.this.setColumnSelection(TouchListener.this.sideColumn, FundRankUI.this.currentOptions[FundRankUI.this.optionIndex].getCode());
                           			
                                        FundRankUI.this.applyTheme(true);

                                        super.handleMessage(msg);
                                    }
                                }
                            });
                    }

                    FundRankUI.this.menuSpinner.setMenuSelected(FundRankUI.this.optionIndex);
                    FundRankUI.this.menuSpinner.openMenu();
                }

            }
            else if (FundRankUI.this.listView == v)
            {
                // horizontal swipe on the list switches between column pages
                try
                {
                    // Action 0 is ACTION_DOWN and records the start point; action 1 is ACTION_UP
                    // and compares the end point with it.
                    switch (event.getAction())
                    {
                        case 0:
                            FundRankUI.this.touchStartX = event.getX();
                            break;

                        case 1:
                            float touchEndx = event.getX();

                            // A move right by more than swipeThreshold goes back one page,
                            // wrapping from 0 to pageCount - 1, and a move left goes forward,
                            // wrapping to 0. Example: with a threshold of 144 on a 720 px header,
                            // down at 400 and up at 200 is a move left of 200, so page 2 becomes
                            // page 0.
                            if (touchEndx > FundRankUI.this.touchStartX)
                            {
                                if (touchEndx - FundRankUI.this.touchStartX > FundRankUI.this.swipeThreshold)
                                {
                                    if (FundRankUI.this.pageIndex == 0) FundRankUI.this.pageIndex = (FundRankUI.this.pageCount - 1); else
                                        FundRankUI.this.pageIndex -= 1;
                                    FundRankUI.this.setChangePageField(FundRankUI.this.pageIndex);
                                }
                            }
                            else if (FundRankUI.this.touchStartX - touchEndx > FundRankUI.this.swipeThreshold)
                            {
                                if (FundRankUI.this.pageIndex == FundRankUI.this.pageCount - 1) FundRankUI.this.pageIndex = 0; else
                                    FundRankUI.this.pageIndex += 1;
                                FundRankUI.this.setChangePageField(FundRankUI.this.pageIndex);
                            }
                    }
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
}
