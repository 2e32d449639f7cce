/*
 * Builds a header of four sort tabs above a ListView of ranking rows, filled from AlanAPI.GetTop10
 * through a RankAdapter. Mode 0 and mode 1 each keep their own selected sort tab (recSortTab and
 * volSortTab). A tap on a tab sets the adapter's secondary sort in mode 0 or its primary sort in
 * mode 1, then moves the highlight. The constructor's order matters: sizes are computed first,
 * then the header creates the tabs and column widths, then the saved sort types are mapped to
 * tabs, the list and adapter are built, StockService is joined, and data is loaded. Stock service
 * messages trigger reloads. A read that returns no data shows a loading dialog with a 30-second
 * timeout. release() unregisters the handlers and drops every reference.
 */
package com.syronex.ui.usmarket.aiquote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syronex.kernel.alanservicedata.ALAN_TOP_10;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class TopTenView extends FrameLayout {

    private Context context;
    private int width;
    private int viewHeight;

    /**
     * Overwritten in the constructor from the scaled text size, so 70 applies only to field
     * initialisation.
     */
    private int headerHeight = 70;
    private int listHeight = 0;
    private int itemHeight = 0;

    private LinearLayout headerRow = null;
    private SortTabView companyTab = null;
    private SortTabView scoreTab = null;
    private SortTabView closePriceTab = null;
    private SortTabView changeTab = null;

    private SortTabView volSortTab = null;
    private SortTabView recSortTab = null;

    /**
     * Static, so one value is shared by every instance; it scales the text size into header and
     * row heights.
     */
    public static double densityScale = 2.0;

    private RankAdapter adapter = null;
    private ListView listView = null;
    private int[] columnWidths = null;

    private Handler apFrameHandler = null;
    private Handler stockHandler = null;
    private Handler aiContentHandler = null;
    private int stockHandlerId = -1;
    /**
     * Records whether AlanAPI.ServerConnected was called, so release calls ServerUnConnected only
     * in that case.
     */
    private boolean serverConnected = false;

    private int modeType = 0;
    private StatusDialog loadingDialog = null;

    private Handler timeoutHandler = new Handler();
    /**
     * Timeout path for the loading dialog: it cancels any other pending copy of itself, closes the
     * dialog and shows a toast.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
            if (loadingDialog != null) {
                loadingDialog.hide2();
                loadingDialog = null;
            }
            // The toast needs context, which release sets to null; a failure here is caught and
            // only printed.
            try {
                GradientToast.makeMessage(context.getApplicationContext(), "資料讀取逾時", 1).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public TopTenView(Context context, int width, int height, int sortType, int sortType2) {
        super(context);

        this.context = context;
        this.width = width;
        this.viewHeight = height;

        //標題列、項目列的高度
        float textSize = ScreenScaleManager.getInstance().getTextSize(17);
        headerHeight = (int) (((double) textSize) * densityScale);
        itemHeight = (int) (((double) textSize) * densityScale);
        listHeight = viewHeight - headerHeight;
        // Stretches rows so that a whole number of them fill the list area. For example, with a
        // text size of 34 and a view height of 700, the header and rows start at 68 pixels and
        // listHeight is 632. That fits 9 rows, so itemHeight becomes 632 / 9 = 70.
        itemHeight = listHeight / (listHeight / itemHeight);

        // Must run before the sort setters and setupListView, because it creates the tabs they
        // pick from and the columnWidths the adapter uses.
        buildHeader();

        // modeType is still 0 here, so only the tab from sortType is highlighted; the volume tab
        // is just recorded.
        this.setRecSortType(sortType);
        this.setVolSortType(sortType2);

        setupListView(sortType, sortType2);
        connectStockService();
        loadTop10(true); //readflag = true
    }

    public void setApFrameHandler(Handler h) {
        this.apFrameHandler = h;
    }

    public void setAIContentHandler(Handler h) {
        this.aiContentHandler = h;
    }

    /**
     * Switching mode retitles the fourth tab, moves the highlight to that mode's remembered tab,
     * and reloads data of the new type.
     */
    public void setModeType(int type) {
        if (modeType == type) return;

        int pre_modeType = modeType; //紀錄

        modeType = type;

        if (adapter != null) {
            adapter.setTabMode(modeType);
        }

        //漲跌幅/交易量分頁，在交易量模式下，將分頁名字換成交易量
        if (null != changeTab) {
            if (modeType == 1) {
                changeTab.setText("交易量");
            } else {
                changeTab.setText("漲跌幅");
            }
        }

        //切換模式時，將highlight移到新模式的排序分頁
        if (null != recSortTab && null != volSortTab) {
            // Treats a previous mode of 0 as a move to volume mode and any other previous mode as
            // a move back. When both modes remember the same tab, the else branch clears it and
            // then reselects it, so that tab stays highlighted.
            if (pre_modeType == 0 && recSortTab != volSortTab) {
                recSortTab.setSelected(false);
                recSortTab.setTextColor(-1);
                recSortTab.invalidate();

                volSortTab.setSelected(true);
                volSortTab.setTextColor(-16730130);
                volSortTab.invalidate();
            } else {
                volSortTab.setSelected(false);
                volSortTab.setTextColor(-1);
                volSortTab.invalidate();

                recSortTab.setSelected(true);
                recSortTab.setTextColor(-16730130);
                recSortTab.invalidate();
            }
        }

        loadTop10(true); //readflag = true
    }

    /**
     * Maps 0, 1 and 2 to the company, score and close-price tabs; 3, 4 or any other value maps to
     * changeTab. The default 4 therefore selects changeTab, matching the 4 that changeTab sends in
     * mode 1.
     */
    private void setVolSortType(int sortType) {
        if (sortType == 0) volSortTab = companyTab;
        else if (sortType == 1) volSortTab = scoreTab;
        else if (sortType == 2) volSortTab = closePriceTab;
        else volSortTab = changeTab;

        //交易量模式下，保持highlight在分頁上
        if (modeType == 1) {
            volSortTab.setSelected(true);
            volSortTab.setTextColor(-16730130);
            volSortTab.invalidate();
        }
    }

    private void setRecSortType(int sortType) {
        if (sortType == 0) recSortTab = companyTab;
        else if (sortType == 1) recSortTab = scoreTab;
        else if (sortType == 2) recSortTab = closePriceTab;
        else recSortTab = changeTab;

        //股票模式下，保持highlight在分頁上
        if (modeType == 0) {
            recSortTab.setSelected(true);
            recSortTab.setTextColor(-16730130);
            recSortTab.invalidate();
        }
    }

    public int getVolSortType() {
        // Falls back to 4 (and 1 in getRecSortType) when no adapter exists, the same defaults the
        // container stores.
        return (adapter != null) ? adapter.getPrimarySort() : 4;
    }

    public int getRecSortType() {
        return (adapter != null) ? adapter.getSecondarySort() : 1;
    }

    private void buildHeader() {
        /*欄寬：公司 (寬-20)/4、評分 15%、收盤價 30%、其餘給漲跌幅*/
        int narrowWidth = (width - 20) / 4;
        int wideWidth = 0;
        int i = 0;
        int column = 4;
        float textSize = ScreenScaleManager.getInstance().getTextSize(17);

        // wideWidth holds whatever is left for the remaining columns and is reduced as each one is
        // sized.
        wideWidth = width - narrowWidth;
        columnWidths = new int[column];
        columnWidths[i++] = narrowWidth;
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        addView(headerRow, lp);

        companyTab = new SortTabView(context);
        companyTab.setText("公司");
        companyTab.setTextColor(-1);
        companyTab.setGravity(Gravity.CENTER);
        companyTab.setHeight(headerHeight);
        companyTab.setWidth(narrowWidth);
        companyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        companyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Mode 0 taps set the adapter's secondary sort and mode 1 taps set its primary
                    // sort, each with the tab's index.
                    if (modeType == 0) adapter.setSecondarySort(0, false);
                    else adapter.setPrimarySort(0, false);
                }
                selectSortTab(modeType, companyTab);
            }
        });
        companyTab.setBackgroundColor(-1154338254);
        headerRow.addView(companyTab);

        ColumnShadowView shadowView = new ColumnShadowView(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(20, headerHeight);
        shadowView.setBackgroundColor(-1154338254);
        headerRow.addView(shadowView, lp2);

        narrowWidth = (int) ((double) width * 0.15);
        wideWidth -= narrowWidth;
        columnWidths[i++] = narrowWidth;
        scoreTab = new SortTabView(context);
        scoreTab.setText("評分");
        scoreTab.setTextColor(-1);
        scoreTab.setGravity(Gravity.CENTER);
        scoreTab.setHeight(headerHeight);
        scoreTab.setWidth(narrowWidth);
        scoreTab.setBackgroundColor(-1154338254);
        scoreTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        scoreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (modeType == 0) adapter.setSecondarySort(1, false);
                    else adapter.setPrimarySort(1, false);
                }
                selectSortTab(modeType, scoreTab);
            }
        });
        headerRow.addView(scoreTab);

        // From here narrowWidth is the remainder given to changeTab, and wideWidth is the fixed
        // 30% share for close price.
        narrowWidth = wideWidth - (int) ((double) width * 0.3);
        wideWidth = (int) ((double) width * 0.3);
        closePriceTab = new SortTabView(context);
        closePriceTab.setText("收盤價");
        closePriceTab.setTextColor(-1);
        closePriceTab.setGravity(Gravity.CENTER);
        closePriceTab.setHeight(headerHeight);
        closePriceTab.setWidth(wideWidth);
        closePriceTab.setBackgroundColor(-1154338254);
        closePriceTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        closePriceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (modeType == 0) adapter.setSecondarySort(2, false);
                    else adapter.setPrimarySort(2, false);
                }
                selectSortTab(modeType, closePriceTab);
            }
        });
        headerRow.addView(closePriceTab);
        columnWidths[i++] = wideWidth;

        changeTab = new SortTabView(context);
        // modeType is 0 during construction, so this gives "漲跌幅"; setModeType changes the title
        // later.
        if (modeType == 1) { //若交易量模式下，將分頁名字換成交易量
            changeTab.setText("交易量");
        } else {
            changeTab.setText("漲跌幅");
        }
        changeTab.setTextColor(-1);
        changeTab.setGravity(Gravity.CENTER);
        changeTab.setHeight(headerHeight);
        changeTab.setWidth(narrowWidth);
        changeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        changeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // This tab sends 3 in mode 0 but 4 in mode 1; setVolSortType maps both back to
                    // changeTab.
                    if (modeType == 0) adapter.setSecondarySort(3, false);
                    else adapter.setPrimarySort(4, false);
                }
                selectSortTab(modeType, changeTab);
            }
        });
        changeTab.setBackgroundColor(-1154338254);
        columnWidths[i++] = narrowWidth;
        headerRow.addView(changeTab);
    }

    /**
     * The mode's remembered tab is updated first. If that mode had no previous tab, the method
     * returns without highlighting anything. Tapping the tab that is already selected repaints
     * nothing.
     */
    private void selectSortTab(int mode, SortTabView tabv) {
        SortTabView pre_recSortTab = recSortTab;
        SortTabView pre_volSortTab = volSortTab;

        //依模式記下被點擊的分頁
        if (mode == 0) {
            recSortTab = tabv;
        } else if (mode == 1) {
            volSortTab = tabv;
        }

        // Branches on the modeType field rather than the mode argument; every caller shown passes
        // modeType, so the two agree.
        if (modeType == 0) {
            if (pre_recSortTab == null) return;

            if (pre_recSortTab != tabv) { //非相同Tab物件
                pre_recSortTab.setSelected(false);
                pre_recSortTab.setTextColor(-1); //標題分頁unselected文字顏色
                pre_recSortTab.invalidate(); //確認更新

                recSortTab = tabv;
                recSortTab.setSelected(true);
                recSortTab.setTextColor(-16730130); //標題分頁selected文字顏色
                recSortTab.invalidate(); //確認更新
            }
        } else {
            if (pre_volSortTab == null) return;

            if (pre_volSortTab != tabv) { //非相同Tab物件
                pre_volSortTab.setSelected(false);
                pre_volSortTab.setTextColor(-1); //標題分頁unselected文字顏色
                pre_volSortTab.invalidate(); //確認更新

                volSortTab = tabv;
                volSortTab.setSelected(true);
                volSortTab.setTextColor(-16730130); //標題分頁selected文字顏色
                volSortTab.invalidate(); //確認更新
            }
        }
    }

    private void setupListView(int sortType, int sortType2) {
        adapter = new RankAdapter(context, sortType, sortType2);
        ResourceHelper res = new ResourceHelper(context);
        int id = res.getLayoutId("list_view");

        // Inflated without attaching, so it can be added below with explicit size and margin.
        listView = (ListView) LayoutInflater.from(context).inflate(id, this, false);
        adapter.setColumnWidths(columnWidths);
        adapter.setRowHeight(itemHeight);
        adapter.setTabMode(modeType);

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(false);
        listView.setBackgroundColor(-16777216);
        listView.setOnItemClickListener(itemClickListener);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);

        // The FrameLayout stacks its children, so this margin is what places the list under the
        // header row.
        lp.topMargin = headerHeight;
        addView(listView, lp);
    }

    /**
     * A row tap forwards the adapter item and its position to apFrameHandler with code 6003, the
     * same code AIQuoteContainer's clickHandler acts on. Nothing is sent if the item is null or no
     * handler is set.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter == null) return;

            RankAdapter.RankItem item = (RankAdapter.RankItem) adapter.getItem(position);
            if (item != null && apFrameHandler != null) {
                StockListHelper.sendMessage(apFrameHandler, 6003, 0, position, item);
            }
        }
    };

    private void connectStockService() {
        stockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleStockMessage(msg);
            }
        };
        // The returned id is what release passes to StockService.RemoveHandler.
        stockHandlerId = StockService.AddHandler(stockHandler);

        // When TopRankView.enabled is set, data is loaded here as well as at the end of the
        // constructor. Otherwise the server is marked connected, so release will later disconnect
        // it.
        if (TopRankView.enabled) {
            loadTop10(true); //readflag = true
        } else {
            // 服務連線處理
            AlanAPI.ServerConnected();
            serverConnected = true;
        }
    }

    private void handleStockMessage(Message msg) {
        // msg.arg1 packs a service id and a message id, which StockMessage splits apart.
        int mainCode = StockMessage.GetServiceID(msg.arg1);
        int subCode = StockMessage.GetMessageID(msg.arg1);

        AppLog.logDebug("stklist", String.format("msg.what:%d, serviceID:%d, messageID:%d", msg.what, mainCode, subCode));

        if (msg.what == 1001) {
            switch (mainCode) {
                case 42:
                    switch (subCode) {
                        // For service 42, messages 2000 and 2098 trigger a read-mode reload, which
                        // may open the loading dialog. Message 2006 loads with readflag false,
                        // then cancels the timeout and closes any open dialog.
                        case 2000:
                        case 2098:
                            loadTop10(true); //readflag = true
                            break;
                        case 2006:
                            loadTop10(false); //readflag = false
                            //移除計時器
                            if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);
                            if (loadingDialog != null) {
                                loadingDialog.hide2();
                                loadingDialog = null;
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
    }

    /**
     * Queries the top-10 list as "STK" in mode 0 or "VOL" otherwise, pushes the result into the
     * adapter, and reports the date. readflag is passed through as OperType.
     */
    private void loadTop10(boolean readflag) {
        ALAN_TOP_10 top10 = new ALAN_TOP_10();

        top10.Type = "VOL"; //交易量
        if (modeType == 0) top10.Type = "STK";

        top10.Factor = "overall";
        top10.OperType = readflag;
        AlanAPI.GetTop10(top10);

        if (adapter != null) adapter.updateData(top10);

        //若無資料，則顯示遮罩
        if (top10.NoData && true == readflag && loadingDialog == null) {
            loadingDialog = new StatusDialog(context, "資料讀取中，請稍候...");
            loadingDialog.setCancelable(false);
            loadingDialog.show2();
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler.postDelayed(timeoutRunnable, 30000L);
            }
        }
        //將日期傳給AIQuote主顯示區
        if (aiContentHandler != null) {
            Message msg = Message.obtain(aiContentHandler);

            msg.what = 1001;
            msg.arg1 = top10.Date;
            msg.sendToTarget();
        }
    }

    /**
     * Tears the view down for good: child views, handlers, timer, dialog, tabs and adapter are all
     * released or set to null, so the instance cannot be reused.
     */
    public void release() {
        removeAllViews(); //移除內部子視圖
        this.context = null;

        if (stockHandler != null) {
            // Pending stock messages are dropped before unregistering, so handleStockMessage does
            // not run after this point.
            stockHandler.removeCallbacksAndMessages(null);
            StockService.RemoveHandler(stockHandlerId);
            stockHandler = null;
            if (serverConnected) {
                AlanAPI.ServerUnConnected();
                serverConnected = false;
            }
        }

        if (apFrameHandler != null) apFrameHandler = null;

        if (aiContentHandler != null) {
            aiContentHandler.removeCallbacksAndMessages(null);
            aiContentHandler = null;
        }

        // The runnable is removed before both references are set to null, so the 30-second timeout
        // cannot fire after release.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }

        if (loadingDialog != null) {
            loadingDialog.hide2();
            loadingDialog = null;
        }

        headerRow.removeAllViews();
        headerRow = null;
        companyTab = null;
        scoreTab = null;
        closePriceTab = null;
        changeTab = null;

        adapter.release();
        adapter = null;
        listView = null;
        columnWidths = null;
    }

    public ArrayList<RankAdapter.RankItem> getListData() {
        return (adapter != null) ? adapter.getItems() : null;
    }

}
