/*
 * Shows a ranked stock list under a market/category switcher and a four-column header whose column
 * set changes when the user swipes sideways. The first call to setSize (or resize) builds the
 * views and reads the saved market and category from a small file in the app's files directory. It
 * then loads the list from the data API and requests deal prices for the listed stocks in batches.
 * Messages delivered to stockHandler reload the list or refresh prices, and both paths write into
 * the one stocks list the adapter shows. Row taps go to the callback handler, and release
 * unregisters the handler, drops the views and sends an exit request.
 */
package com.syronex.ui.decisionexpert.blackhorse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_BLACK_HORSE_DATA;
import com.syronex.kernel.serviceapi.ZENTC_EXIT_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.etenwidget.GradientToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own touch listener for the header labels and its own item-click listener for the
 * list, so both kinds of input reach the fields below.
 */
public class BlackHorseView extends FrameLayout implements View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * marketId and category start at 1 and 8 and are then overwritten by readHeader or by the
     * switcher. saveHeader writes them back to bytes 4 to 11 of the data file.
     */
    private int marketId = 1;
    private int category = 8;
    private ListView listView = null;
    private List<StockEntry> stocks = null;
    private DarkHorseAdapter adapter = null;
    private Context context = null;
    private RelativeLayout container;
    private RelativeLayout.LayoutParams sliderParams = null;
    private RelativeLayout.LayoutParams headerParams;
    private RelativeLayout.LayoutParams listParams;
    private IndicatorLayout headerBar;
    private CategorySwitcher rangeBar = null;
    private TextView firstColumnLabel = null;
    private ColumnShadowView shadowView;
    private TextView secondColumnLabel = null;
    private SplitTextView thirdColumnLabel = null;
    private SplitTextView fourthColumnLabel = null;
    /**
     * Set on ACTION_DOWN and cleared once a move passes touchSlop. Its value at ACTION_UP decides
     * whether the row tap that follows is sent.
     */
    private boolean pressed = false;
    /**
     * Distance in raw screen pixels that a finger must move before a gesture counts as a swipe
     * rather than a tap.
     */
    private int touchSlop = 20;
    public boolean loaded = false;
    private int textSize = 20;
    private int rowHeight = 22;
    private int secondTextSize = 18;
    private int thirdTextSize = 12;
    private float textScaleX = 0.82f;
    /**
     * Index 0 to 3 that picks one of the four header and ratio sets in switchColumnSet. It also
     * picks the adapter's sort mode and the indicator position.
     */
    private int currentTab = 0;
    /**
     * Each label holds a newline, so every header shows two lines; the header height of textSize *
     * 3 in setSize leaves room for both.
     */
    private String headersCan[] = {"股　名\n", "收盤價\n", "CAN\n等級", "連　續\n黑馬榜"};
    private String headersTcri[] = {"股　名\n", "平　均\n週轉月數", "TCRI\n信用風險", "評等\n日期"};
    private String headersEps[] = {"股　名\n", "單　季\n每股盈餘", "單季獲利\n成長%", "三年獲利\n成長%"};
    private String headersUpDown[] = {"股　名\n", "近三月營\n收成長%", "本　季\n漲跌%", "本季超額\n漲跌%"};
    private String currentHeaders[] = headersCan;
    /**
     * The four ratios in each set add up to 1.0, for example 0.24 + 0.23 + 0.23 + 0.30 for the
     * second set. layoutColumnWidths also gives any rounding loss to the last column.
     */
    float ratiosCan[] = {0.24f, 0.24f, 0.26f, 0.26f};
    float ratiosTcri[] = {0.24f, 0.23f, 0.23f, 0.30f};
    float ratiosEps[] = {0.24f, 0.24f, 0.26f, 0.26f};
    float ratiosUpDown[] = {0.24f, 0.24f, 0.26f, 0.26f};
    private float currentRatios[] = ratiosCan;

    public final int mode = 0;
    private int totalWidth;
    /**
     * Filled by layoutColumnWidths from totalWidth and currentRatios. The same array is passed to
     * the adapter after every change.
     */
    public int[] columnWidths = {70, 70, 70, 70};
    /**
     * Receives row taps from sendMessage; while it is null, taps are ignored.
     */
    public Handler callback = null;
    private boolean highlight = false;
    private boolean clickable = true;
    /**
     * Handle returned by StockService.AddHandler; release must pass it back to RemoveHandler.
     */
    private int serviceHandle;

    /**
     * One displayed row. loadStocks fills every field except refPrice, which applyDealPrices sets
     * later from the price replies.
     */
    public class StockEntry {
        public int stockSeq;
        public String stockId;
        public String stockName;
        public long refPrice;
        public int decimalPlaces;
        public short canGrade;
        public int enterBlackHorse;
        public int averageTurnOver;
        public short tcri;
        public short tcriYear;
        public short tcriMonth;
        public short tcriDay;
        public int epsPerSeason;
        public int operIncomeRateSeason;
        public int operIncomeRateYear;
        public int netSalesRateMonth;
        public int upDownRateSeason;
        public int upDownExtraRateSeason;
    }

    /**
     * Only stores its arguments. No views or data exist until setSize runs, and highlight is
     * handed to the adapter when it is created.
     */
    public BlackHorseView(Context context, Handler handler, boolean highlight) {
        super(context);
        this.context = context;
        this.callback = handler;
        this.highlight = highlight;
    }

    /**
     * Ensures the data directory and header file exist and restores marketId and category from the
     * file. stockHandler is registered, the views are built and the first load runs only while
     * container is null; later calls only re-read the header and reload the list.
     */
    private void buildLayout() {
        // The path is built from the package name. mkdir creates only the last directory, so the
        // files directory above it must already exist.
        dataPath = "data/data/" + context.getPackageName() + "/files/" + "decisionexpert/";
        File file = new File(dataPath);
        if (!file.exists()) {
            file.mkdir();
        }
        dataPath += "StkDarkHorse.dat";
        // Checks that the file begins with the value 1. If it does not, the file is rewritten with
        // the current marketId and category, which on a first run are the defaults 1 and 8.
        ensureDataFile(dataPath, 1);
        // Runs after ensureDataFile, so the header it reads is one that file just checked or
        // wrote.
        readHeader();
        // The adapter keeps this list instance, so an existing list is reloaded in place, not replaced.
        if (stocks == null) {
            stocks = new ArrayList<StockEntry>();
        } else {
            loadStocks(true);
        }

        if (container == null) {
            // Registers with StockService only while container is null, so repeated setSize calls
            // do not add the handler twice.
            serviceHandle = StockService.AddHandler(stockHandler);
            container = new RelativeLayout(context);
            container.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            if (sliderParams == null) {
                sliderParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        20);
            }
            if (rangeBar == null) {
                // A change of market or category reloads the list with the cache flag on, then
                // saves the new pair so the next buildLayout restores it.
                rangeBar = new CategorySwitcher(context, 0, rowHeight) {
                    @Override
                    protected void onSelectionChanged(int marketId, int catId) {
                        BlackHorseView.this.marketId = marketId;
                        category = catId;
                        loadStocks(true);
                        saveHeader();
                    }
                };
            }
            container.addView(rangeBar, sliderParams);
            // Applied after readHeader so the switcher shows the saved market and category.
            rangeBar.setSelection(marketId, category);
            if (headerParams == null) {
                headerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        20);
            }
            if (headerBar == null) {
                headerBar = new IndicatorLayout(context);
                headerBar.setOrientation(LinearLayout.HORIZONTAL);
                headerBar.setBackgroundColor(0xBB323232);
            }
            if (firstColumnLabel == null) {
                firstColumnLabel = new TextView(context);
                firstColumnLabel.setText(currentHeaders[0]);
                firstColumnLabel.setGravity(Gravity.CENTER);
                firstColumnLabel.setTextColor(0xFF00FFFF);
                firstColumnLabel.setBackgroundColor(0);
                firstColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                firstColumnLabel.setTextScaleX(textScaleX);
            }
            LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            headerBar.addView(firstColumnLabel, gl);
            // A fixed 20-pixel shadow strip sits between the first and second labels.
            gl = new LinearLayout.LayoutParams(
                    (int) (20),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (shadowView == null) {
                shadowView = new ColumnShadowView(context);
            }
            headerBar.addView(shadowView, gl);
            if (secondColumnLabel == null) {
                secondColumnLabel = new TextView(context);
                secondColumnLabel.setText(currentHeaders[1]);
                secondColumnLabel.setGravity(Gravity.CENTER);
                secondColumnLabel.setTextColor(0xFFFFFFFF);
                secondColumnLabel.setBackgroundColor(0);
                secondColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                secondColumnLabel.setTextScaleX(textScaleX);
            }
            gl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            headerBar.addView(secondColumnLabel, gl);
            // add event.
            secondColumnLabel.setOnTouchListener(this);
            if (thirdColumnLabel == null) {
                thirdColumnLabel = this.new SplitTextView(context);
                thirdColumnLabel.setText(currentHeaders[2]);
                thirdColumnLabel.setGravity(Gravity.CENTER);
                thirdColumnLabel.setTextColor(0xFFFFFFFF);
                thirdColumnLabel.setBackgroundColor(0);
                thirdColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                thirdColumnLabel.setTextScaleX(textScaleX);
            }
            gl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            headerBar.addView(thirdColumnLabel, gl);
            // add event.
            thirdColumnLabel.setOnTouchListener(this);

            if (fourthColumnLabel == null) {
                fourthColumnLabel = this.new SplitTextView(context);
                fourthColumnLabel.setText(currentHeaders[3]);
                fourthColumnLabel.setGravity(Gravity.CENTER);
                fourthColumnLabel.setTextColor(0xFFFFFFFF);
                fourthColumnLabel.setBackgroundColor(0);
                fourthColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                fourthColumnLabel.setTextScaleX(textScaleX);
            }
            gl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);


            headerBar.addView(fourthColumnLabel, gl);

            // add event.
            fourthColumnLabel.setOnTouchListener(this);

            container.addView(headerBar, headerParams);
            if (listView == null) {
                listView = new ListView(context);
            }
            if (adapter == null) {
                // The adapter is given the same stocks list that loadStocks clears and refills, so
                // a reload only needs adapter.refresh.
                adapter = new DarkHorseAdapter(context, stocks, highlight);
                adapter.setTextSizes(rowHeight, secondTextSize, thirdTextSize,textScaleX);
            }
            if (listParams == null) {
                listParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            listView.setAdapter(adapter);
            listView.setDivider(new ColorDrawable(0xFFB5B5B5));
            listView.setDividerHeight(1);
            listView.setScrollbarFadingEnabled(false);
            container.addView(listView, listParams);
            listView.setOnItemClickListener(this);

            // The first load passes true, so no price request is sent here; resize sends one after
            // setSize returns.
            loadStocks(true);
            addView(container);
        }
    }

    /**
     * Builds the views on first use, then sizes them from the text settings. For rowHeight 22 and
     * textSize 20: the slider is 33 px tall, the header is 60 px at top margin 33, the list starts
     * at 93, and rows are 44 px wide.
     */
    public void setSize(int width, int height) {
        totalWidth = width;
        buildLayout();

        int rowWidth = rowHeight * 2;
        int sliderHeight = (int) (rowHeight * 1.5);
        int headerHeight = textSize * 3;
        if (sliderParams != null) {
            sliderParams.height = sliderHeight;
        }
        if (listParams != null) {
            listParams.topMargin = sliderHeight + headerHeight;
        }
        if (headerParams != null) {
            headerParams.height = headerHeight;
            headerParams.topMargin = sliderHeight;
        }

        // Column widths depend on totalWidth, which was set just above, so this must run after
        // that assignment.
        layoutColumnWidths();
        firstColumnLabel.setWidth(columnWidths[0]);
        secondColumnLabel.setWidth(columnWidths[1]);
        thirdColumnLabel.setWidth(columnWidths[2]);
        fourthColumnLabel.setWidth(columnWidths[3]);
        if (adapter != null) {
            adapter.setColumnWidths(columnWidths);
            adapter.setRowSize(rowWidth, totalWidth);
        }
        invalidate();
    }

    /**
     * Sends the stock sequence numbers in batches of at most 63. With 100 stocks, entries 0 to 62
     * go out as one batch and the count resets; entries 63 to 99 make 37, and because 37 is not
     * 63, the final call sends them. An empty list gives a batch size of 0 and no call.
     */
    private void requestDealPrice() {
        if (stocks == null)
            return;

        int requestedStocks = 63;
        if (stocks.size() < 63)
            requestedStocks = stocks.size();

        STOCK_DEAL_PRICE stockDealPrice = new STOCK_DEAL_PRICE();
        stockDealPrice.ServiceID = 1;
        // ReqFlag is true here and false in refreshDealPrices, which also reads RefPrice back from
        // the reply.
        stockDealPrice.ReqFlag = true;
        stockDealPrice.Count = 0;

        for (int j = 0; j < stocks.size(); j++) {
            if (stockDealPrice.Count < requestedStocks) {
                stockDealPrice.StkSeq[stockDealPrice.Count] = stocks.get(j).stockSeq;
                stockDealPrice.Count++;
            }

            if (stockDealPrice.Count >= requestedStocks) {
                RTStockDataInfo.GetStockDealPrice(stockDealPrice);
                stockDealPrice.Count = 0;
            }
        }

        if (stockDealPrice.Count != requestedStocks) {
            RTStockDataInfo.GetStockDealPrice(stockDealPrice);
        }
    }

    /**
     * Watches every gesture before the children see it, turning a horizontal swipe into a
     * column-set switch while the list keeps its scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = x;
                downY = y;
                setClick(pressed);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    deltaX = (x - downX);
                    deltaY = (y - downY);

                    // Once either axis passes the slop, pressed is cleared, so one gesture
                    // switches at most once and its tap is cancelled. A vertical move past the
                    // slop also cancels the tap without switching.
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            // swipe right shows the previous column set, swipe left the next one
                            if (deltaX > 0) {
                                if (Math.abs(deltaX) > touchSlop) {
                                    switchColumnSet(0);
                                }
                            } else if (deltaX < 0) {
                                if (Math.abs(deltaX) > touchSlop) {
                                    switchColumnSet(1);
                                }
                            }
                        }
                        pressed = false;
                        // Moves the origin to the current point so later moves in the same gesture
                        // are measured from here, though pressed is now false.
                        downX = x;
                        downY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setClick(pressed);
                break;
        }
        // Never consumes the event itself, so the list and header labels still get it.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Any exception from building or showing the toast is swallowed, so a failure here cannot end
     * message handling.
     */
    public void showNoDataToast() {
        try {
            GradientToast.makeMessage(this.context, "本分類無此資訊", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this view. Every list or price change it causes runs on that thread.
     */
    public Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After release, stocks is null and any late message is passed to the base handler
            // without touching the list.
            if (stocks == null) {
                super.handleMessage(msg);
                return;
            }
            // Only message 1001 is handled. Its arg1 packs a service id and a message id, which
            // StockMessage splits apart.
            if (msg.what == 1001) {
                int nMsgId = StockMessage.GetMessageID(msg.arg1);
                int nServiceId = StockMessage.GetServiceID(msg.arg1);

                if (nServiceId == 0x26) {
                    if (nMsgId == 0xB) {
                        // Reloads with the cache flag off, which also makes loadStocks request
                        // deal prices for the new list.
                        loadStocks(false);
                    } else if (nMsgId == 0xC) {
                        showNoDataToast();
                    }
                } else if (nServiceId == 1) {
                    if (nMsgId == 1040 ||
                            nMsgId == 1073) {
                        refreshDealPrices();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns the sequence numbers in display order, one per entry in stocks. Returns null after
     * release.
     */
    public int[] getCurrentStockCycle() {

        if (stocks != null) {
            int[] id = new int[stocks.size()];

            for (int i = 0; i < stocks.size(); i++) {
                id[i] = stocks.get(i).stockSeq;
            }

            return id;
        } else {
            return null;
        }
    }

    /**
     * Clears the list before the request, so if the reply holds no stocks the adapter shows an
     * empty list. useCache is sent as bFlag and also decides whether prices are requested
     * afterwards.
     */
    private void loadStocks(boolean useCache) {
        if (stocks == null) {
            stocks = new ArrayList<StockEntry>();
        }
        stocks.clear();

        ZENTC_BLACK_HORSE_DATA BlackHorseData = new ZENTC_BLACK_HORSE_DATA();
        BlackHorseData.nConsultID = 9;
        BlackHorseData.nServiceID = 0;
        BlackHorseData.bFlag = useCache;

        // Only one market and category pair is requested, taken from the current fields.
        BlackHorseData.nCategoryCount = 1;
        BlackHorseData.cateData[0].nMarketID = (byte) marketId;
        BlackHorseData.cateData[0].nCategory = (short) category;

        ZentcDataAPI.GetBlackHorseListData(BlackHorseData);
        String szTemp = new String("");

        // Builds a zero-padded month/day label for the switcher; month 3 and day 15 give "03/15".
        if (BlackHorseData.nDataMonth >= 10) {
            szTemp += String.valueOf(BlackHorseData.nDataMonth) + "/";
        } else {
            szTemp += "0" + String.valueOf(BlackHorseData.nDataMonth) + "/";
        }

        if (BlackHorseData.nDataDay >= 10) {
            szTemp += String.valueOf(BlackHorseData.nDataDay);
        } else {
            szTemp += "0" + String.valueOf(BlackHorseData.nDataDay);
        }
        if (rangeBar != null) {
            rangeBar.setText(szTemp);
        }
        STOCK_NAME_INFO tagStkNameInfo = new STOCK_NAME_INFO();
        for (int i = 0; i < BlackHorseData.nStockCount; i++) {
            StockEntry entry = this.new StockEntry();
            // One name-info object is reused for every stock. StockDel is reset to 0 before each
            // lookup so the check below reads only what this lookup sets.
            tagStkNameInfo.StockSeq = BlackHorseData.StockList[i].StockSeq;
            tagStkNameInfo.ServiceID = 1;
            tagStkNameInfo.StockName.StockDel = 0;
            RTStockNameInfo.GetStockNameInfo(tagStkNameInfo);
            // Entries with no name or with StockDel of 1 are skipped, so stocks can end up shorter
            // than nStockCount.
            if (tagStkNameInfo.StockName.StockName == null || tagStkNameInfo.StockName.StockDel == 1) {
                continue;
            }
            entry.stockSeq = tagStkNameInfo.StockSeq;
            entry.stockName = new String(tagStkNameInfo.StockName.StockName);
            // For StockAttrib 2 or 7 the id is left empty, and the row shows no stock id.
            if (tagStkNameInfo.StockName.StockAttrib == 2 || tagStkNameInfo.StockName.StockAttrib == 7) {
                entry.stockId = new String("");
            } else {
                entry.stockId = new String(tagStkNameInfo.StockName.StockID);
            }
            // Decimal places come from the stock's price step for service 1, so later prices can
            // be formatted.
            entry.decimalPlaces = CStkStep.StkGetDotNum(
                    tagStkNameInfo.ServiceID, tagStkNameInfo.StockName.StockStep);
            entry.canGrade = BlackHorseData.StockList[i].CANGrade;
            entry.enterBlackHorse = BlackHorseData.StockList[i].EnterBlackHorse;
            entry.averageTurnOver = BlackHorseData.StockList[i].AverageTurnOver;

            entry.tcri = BlackHorseData.StockList[i].TCRI;
            entry.tcriYear = BlackHorseData.StockList[i].TCRIYear;
            entry.tcriMonth = BlackHorseData.StockList[i].TCRIMonth;
            entry.tcriDay = BlackHorseData.StockList[i].TCRIDay;

            entry.epsPerSeason = BlackHorseData.StockList[i].EPSPerSeason;
            entry.operIncomeRateSeason = BlackHorseData.StockList[i].OperIncomeRateSeason;
            entry.operIncomeRateYear = BlackHorseData.StockList[i].OperIncomeRateYear;
            entry.netSalesRateMonth = BlackHorseData.StockList[i].NetSalesRateMonth;

            entry.upDownRateSeason = BlackHorseData.StockList[i].UpDownRateSeason;
            entry.upDownExtraRateSeason = BlackHorseData.StockList[i].UpDownExtraRateSeason;
            stocks.add(entry);
        }

        // Only a non-cache load (from stockHandler) requests prices. Cached loads from buildLayout
        // and the switcher rely on resize or later messages.
        if (!useCache)
            requestDealPrice();

        if (adapter != null)
            adapter.refresh();

    }

    /**
     * Uses the same 63-stock batching as requestDealPrice, but reads each reply back at once.
     * After a full batch ending at stock j, prices go to indexes up to j; the trailing partial
     * batch ends at the last index.
     */
    private void refreshDealPrices() {
        if (stocks == null)
            return;

        int requestedStocks = 63;
        if (stocks.size() < 63)
            requestedStocks = stocks.size();

        STOCK_DEAL_PRICE stockDealPrice = new STOCK_DEAL_PRICE();
        stockDealPrice.ServiceID = 1;
        stockDealPrice.ReqFlag = false;
        stockDealPrice.Count = 0;

        for (int j = 0; j < stocks.size(); j++) {
            if (stockDealPrice.Count < requestedStocks) {
                stockDealPrice.StkSeq[stockDealPrice.Count] = stocks.get(j).stockSeq;
                stockDealPrice.Count++;
            }

            if (stockDealPrice.Count >= requestedStocks) {
                RTStockDataInfo.GetStockDealPrice(stockDealPrice);
                applyDealPrices(stockDealPrice, j);
                stockDealPrice.Count = 0;
            }
        }

        if (stockDealPrice.Count != requestedStocks) {
            RTStockDataInfo.GetStockDealPrice(stockDealPrice);
            applyDealPrices(stockDealPrice, stocks.size() - 1);
        }

        if (adapter != null)
            adapter.refresh();
    }

    /**
     * Walks the batch and the list backwards from maxIndex. For a trailing batch of 37 with
     * maxIndex 99, slot 36 pairs with stock 99 and slot 0 with stock 63. A price is stored only
     * where the sequence numbers match, so an entry that moved since the request keeps its old
     * price.
     */
    private void applyDealPrices(STOCK_DEAL_PRICE stockDealPrice, int maxIndex) {
        if (stocks == null) return;
        if (maxIndex >= stocks.size()) return;
        // walk the batch and the stock list backwards together
        for (int i = stockDealPrice.Count - 1, index = maxIndex;
             i >= 0 && index >= 0; index--, i--) {
            if (stocks.get(index).stockSeq == stockDealPrice.StkSeq[i]) {
                stocks.get(index).refPrice = stockDealPrice.RefPrice[i];
            }
        }
    }

    /**
     * Returns false so touches on the header labels are never consumed and still reach normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v == secondColumnLabel || v == thirdColumnLabel) {
                } else if (v == fourthColumnLabel) {
                }
                break;
        }

        return false;
    }

    /**
     * Records whether the gesture stayed a tap: ACTION_DOWN sets true, and ACTION_UP copies
     * pressed, which a swipe has cleared.
     */
    private void setClick(boolean clicked) {
        clickable = clicked;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A tap that ended a swipe is dropped. The size check ignores positions beyond the current
        // list, for example while it is being reloaded.
        if (clickable && stocks.size() > position) {
            sendMessage(position, null);
        }
    }

    /**
     * Sends what 2 with arg1 0, arg2 set to the row position, and obj as given.
     */
    public void sendMessage(int position, Object object) {
        if (callback != null) {
            Message svcMsg = Message.obtain();
            svcMsg = callback.obtainMessage(2, 0, position, object);
            callback.sendMessage(svcMsg);
        }
    }

    /**
     * Stores the new sizes and pushes them to the existing labels, switcher and adapter. The
     * slider height becomes rowHeight * 1.5, for example 22 gives 33.
     */
    public void applyTextStyle(int textSize, int rowHeight, int secondTextSize, int thirdTextSize,float scaleRate) {
        this.textSize = textSize;
        this.rowHeight = rowHeight;
        this.secondTextSize = secondTextSize;
        this.thirdTextSize = thirdTextSize;
        this.textScaleX = scaleRate;
        applyTextSizes();
        if (sliderParams != null) {
            sliderParams.height = (int) (this.rowHeight * 1.5);
        }
        if (rangeBar != null) {
            rangeBar.applyTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) this.rowHeight);
        }
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Each label is null-checked, so this is safe to call before buildLayout has created them.
     */
    private void applyTextSizes() {
        if (firstColumnLabel != null) {
            firstColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            firstColumnLabel.setTextScaleX(textScaleX);
        }
        if (secondColumnLabel != null) {
            secondColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            secondColumnLabel.setTextScaleX(textScaleX);
        }
        if (thirdColumnLabel != null) {
            thirdColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            thirdColumnLabel.setTextScaleX(textScaleX);
        }
        if (fourthColumnLabel != null) {
            fourthColumnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            fourthColumnLabel.setTextScaleX(textScaleX);
        }
        if (adapter != null) {
            adapter.setTextSizes(rowHeight, secondTextSize, thirdTextSize,textScaleX);
        }
    }

    // direction 0 moves to the previous column set, 1 to the next one
    public int switchColumnSet(int direction) {
        if (direction == 0) {
            currentTab--;
        } else if (direction == 1) {
            currentTab++;
        }
        if (currentTab < 0) {
            currentTab = 3;
        } else if (currentTab >= 4) {
            currentTab = 0;
        }

        switch (currentTab) {
            case 0:
                currentHeaders = headersCan;
                currentRatios = ratiosCan;
                break;
            case 1:
                currentHeaders = headersTcri;
                currentRatios = ratiosTcri;
                break;
            case 2:
                currentHeaders = headersEps;
                currentRatios = ratiosEps;
                break;
            case 3:
                currentHeaders = headersUpDown;
                currentRatios = ratiosUpDown;
                break;
        }
        if (currentHeaders == null) {
            return currentTab;
        }
        if (firstColumnLabel != null) {
            firstColumnLabel.setText(currentHeaders[0]);
        }
        if (secondColumnLabel != null) {
            secondColumnLabel.setText(currentHeaders[1]);
        }
        if (thirdColumnLabel != null) {
            thirdColumnLabel.setText(currentHeaders[2]);
        }
        if (fourthColumnLabel != null) {
            fourthColumnLabel.setText(currentHeaders[3]);
        }
        layoutColumnWidths();
        if (adapter != null) {
            adapter.setColumnWidths(columnWidths);
            // The adapter's sort mode is the tab index, so the rows follow the column set now
            // shown.
            adapter.setSortMode(currentTab);
        }

        if (headerBar != null) {
            // Moves the indicator bar under the header to the new tab.
            headerBar.setSelectedIndex(currentTab);
        }
        return currentTab;
    }

    /**
     * Needs all four labels to exist, so it must run after buildLayout. With totalWidth 480 and
     * ratios 0.24, 0.24, 0.26, 0.26, the widths are 115, 115 and 124, and the last column is 480 -
     * 354 = 126 so the columns fill the full width.
     */
    private void layoutColumnWidths() {
        columnWidths[0] = (int) (totalWidth * currentRatios[0]);
        columnWidths[1] = (int) (totalWidth * currentRatios[1]);
        columnWidths[2] = (int) (totalWidth * currentRatios[2]);
        columnWidths[3] = (int) (totalWidth * currentRatios[3]);
        firstColumnLabel.setWidth(columnWidths[0]);
        secondColumnLabel.setWidth(columnWidths[1]);
        thirdColumnLabel.setWidth(columnWidths[2]);
        columnWidths[3] = totalWidth - columnWidths[0] - columnWidths[1] - columnWidths[2];
        fourthColumnLabel.setWidth(columnWidths[3]);
    }

    /**
     * Lays out again for the new size, then requests prices, because buildLayout's cached load
     * does not request them.
     */
    public void resize(int width, int height) {
        setSize(width, height);
        requestDealPrice();
    }

    /**
     * Same as release, which does all of the teardown.
     */
    public void destroy() {
        release();
    }

    /**
     * Header label with a thin vertical line on its left edge that separates it from the column
     * before it.
     */
    public class SplitTextView extends TextView {

        Rect bounds = null;
        Paint p = null;
        boolean drawLine = true;

        public SplitTextView(Context context) {
            super(context);
            bounds = new Rect();
            p = new Paint();
        }

        public void setDrawSplitLine(boolean drawLine) {
            this.drawLine = drawLine;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            if (drawLine) {
                p.setStyle(Paint.Style.STROKE);
                p.setColor(0xFFD3D3D3);
                p.setStrokeWidth(1);

                getLocalVisibleRect(bounds);

                // Draws the line over the middle 70% of the height. For a 60 px label the offset
                // is (60 - 42) / 2 = 9, so the line runs from 9 to 51.
                int offsetY = (this.getHeight() - (int) (this.getHeight() * 0.7)) / 2;
                canvas.drawLine(bounds.left, offsetY, bounds.left, this.getHeight() - offsetY, p);
            }
        }
    }

    /**
     * Header row that draws a 5 px bar under one quarter of its width. For a width of 480 and
     * selectedIndex 2, the bar covers x = 240 to 360.
     */
    class IndicatorLayout extends LinearLayout {
        private int selectedIndex = 0;
        private Paint p = new Paint();

        public IndicatorLayout(Context context) {
            super(context);
            p.setStyle(Paint.Style.FILL);
            p.setColor(0xFF32B1FF);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            int size = getWidth() / 4;
            if (p != null) {
                canvas.drawRect(selectedIndex * size, 0, (selectedIndex + 1) * size, 5, p);
            }
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            invalidate();
        }

        /**
         * After this, p is null and dispatchDraw no longer draws the bar.
         */
        public void releasePaint() {
            if (p != null) {
                p.reset();
                p = null;
            }
        }
    }

    /**
     * The handler is cleared and unregistered first, so no stock message can reload a list while
     * it is being torn down. stocks is set to null, which makes later calls such as
     * getCurrentStockCycle return null.
     */
    public void release() {
        if (stockHandler != null) {
            stockHandler.removeCallbacksAndMessages(null);
            stockHandler = null;
        }
        StockService.RemoveHandler(serviceHandle);
        removeAllViews();
        if (stocks != null) {
            stocks.clear();
            stocks = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (headerBar != null) {
            headerBar.releasePaint();
            headerBar = null;
        }
        if (rangeBar != null) {
            rangeBar.release();
            rangeBar = null;
        }

        if (headerParams != null) {
            headerParams = null;
        }
        if (listParams != null) {
            listParams = null;
        }
        if (firstColumnLabel != null) {
            firstColumnLabel = null;
        }
        if (shadowView != null) {
            shadowView = null;
        }
        if (secondColumnLabel != null) {
            secondColumnLabel = null;
        }
        if (thirdColumnLabel != null) {
            thirdColumnLabel = null;
        }
        if (fourthColumnLabel != null) {
            fourthColumnLabel = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        // Sent last, after the views and list are dropped, using the same consult id of 9 that
        // loadStocks uses.
        sendExitRequest();
    }

    private void sendExitRequest() {
        ZENTC_EXIT_DATA stZentcExit = new ZENTC_EXIT_DATA();
        stZentcExit.nConsultID = 9;
        stZentcExit.nService = 0;
        ZentcDataAPI.ExitAP(stZentcExit);
    }

    /**
     * Static, so every instance shares one open file slot. Each helper below closes the file and
     * sets it to null before returning, except openFile.
     */
    private static RandomAccessFile dataFile;
    private String dataPath;

    private int downX;
    private int downY;
    private int deltaX;
    private int deltaY;

    /**
     * Reuses a file that is already open, whatever its path. An empty name returns false without
     * opening anything.
     */
    private boolean openFile(String filename) {
        if (dataFile == null) {
            if (filename.length() == 0) {
                return false;
            }
            try {
                dataFile = new RandomAccessFile(filename, "rw");
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * If close throws, dataFile stays set and false is returned.
     */
    private boolean closeFile() {
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                return false;
            }
            dataFile = null;
        }
        return true;
    }

    // the file starts with the given value; a mismatch recreates the file
    private boolean ensureDataFile(String filename, int timestamp) {
        boolean bTimestampNotMatch = true;
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataFile = null;
        }
        File file = new File(filename);
        if (file.exists()) {

            try {
                dataFile = new RandomAccessFile(filename, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (dataFile == null)
            bTimestampNotMatch = true;
        else {
            try {
                if (dataFile.length() <= 0) {
                    bTimestampNotMatch = true;
                } else {
                    dataFile.seek(0);

                    if (dataFile.readInt() == timestamp)
                        bTimestampNotMatch = false;
                    else
                        bTimestampNotMatch = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                bTimestampNotMatch = true;
            }
        }

        if (dataFile != null) {
            try {
                dataFile.close();
                dataFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bTimestampNotMatch) {
            deleteFile(filename);
            if (!writeHeader(filename, timestamp))
                return false;
        }

        return true;
    }

    /**
     * Returns File.delete's result; a file that does not exist gives false, which ensureDataFile
     * ignores.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        return file.delete();
    }

    // layout: leading value, market id, category
    private boolean writeHeader(String fileName, int timestamp) {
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
            dataFile = new RandomAccessFile(fileName, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        if (dataFile == null)
            return false;
        try {
            dataFile.seek(0);
            dataFile.writeInt(timestamp);
            dataFile.writeInt(marketId);
            dataFile.writeInt(category);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        try {
            dataFile.close();
        } catch (IOException e) {
            result = false;
        }

        dataFile = null;

        return result;
    }

    /**
     * Skips the leading int and reads marketId then category. If the file is too short, readInt
     * throws and false is returned, and marketId may already have changed while category keeps its
     * old value.
     */
    public boolean readHeader() {
        boolean result = true;
        openFile(dataPath);
        if (dataFile != null) {
            try {
                dataFile.seek(4);
                marketId = dataFile.readInt();
                category = dataFile.readInt();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } else
            result = false;
        closeFile();
        return result;
    }

    /**
     * Writes only when the leading int is present. On success it rewrites bytes 4 to 11 and leaves
     * the leading value untouched.
     */
    public boolean saveHeader() {
        boolean result = false;
        openFile(dataPath);
        if (dataFile != null) {
            try {
                if (dataFile != null && dataFile.length() >= 4) {
                    dataFile.seek(4);
                    dataFile.writeInt(marketId);
                    dataFile.writeInt(category);
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        closeFile();
        return result;
    }
}
