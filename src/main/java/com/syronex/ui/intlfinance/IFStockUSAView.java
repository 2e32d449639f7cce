/*
 * Shows a scrollable quote table for the stocks on service 5's special name list. The table has a
 * date bar, a title row and a ListView whose adapter draws name, price, change and percent cells
 * for each row. buildLayout registers a StockHandler with StockService, sizes columns and rows
 * from the given size, builds the views and calls loadStocks. loadStocks fills the shared quotes
 * list from RTStockNameInfo and TekDataAPI reads and sends a broadcast filter for the rows on
 * screen. Incoming service messages reach refreshQuote, which replaces one quote and can make the
 * adapter flash that row. When scrolling stops on a new row, the subscription moves to the newly
 * visible rows, and release or unsubscribe remove the handler and withdraw the filter.
 */
package com.syronex.ui.intlfinance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SPECIAL_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the quote rows and scroll positions shared by the adapter, the scroll listener and the
 * subscription calls. release and unsubscribe are the only methods that remove the handler that
 * buildLayout registers with StockService.
 */
public class IFStockUSAView extends RelativeLayout {

    private static String TAG = "IFStockUSAView";
    /**
     * Starting values only. buildLayout replaces all four from the view width, and each row view
     * and title reads them when it is created.
     */
    int[] columnWidths = {90, 90, 90, 90};
    ListView listView;
    private int height;
    /**
     * True from a subscribing applyFilter until the next unsubscribing one. loadStocks, release
     * and unsubscribe check it so a filter is withdrawn only after one was sent.
     */
    private boolean subscribed;
    StockListAdapter adapter;
    Context appContext;
    /**
     * Single reusable filter slot passed to StockService.BroadcastFilter. applyFilter fills it on
     * subscribe and sets it back to null after unsubscribing.
     */
    private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
    /**
     * firstVisible, scrollPos and savedPosition all track the top list row. onScroll updates the
     * first two continuously, the idle scroll state copies scrollPos into savedPosition, and
     * saveRestore persists firstVisible.
     */
    int firstVisible;
    RelativeLayout listContainer;

    boolean enabled = true;
    private int scrollVisible;
    int savedPosition;
    int scrollPos;
    int selectorRes;
    private int width;
    /**
     * Newest last-trade date seen so far. loadStocks and refreshQuote only ever raise it, and
     * message 1030 resets it to 0.
     */
    private int lastDate;
    Handler slideHandler;
    private float lastTouchX;

    View.OnTouchListener touchListener;

    /**
     * One entry of the special list: seq is the internal stock id used for data reads and filters,
     * and order is its place in the sorted display list.
     */
    class SpecialStock {
        String name;
        int order;
        int seq;

        SpecialStock() {
        }
    }

    /**
     * Row data for the adapter. close and ref hold raw integer prices, with Integer.MIN_VALUE
     * meaning no usable value, and decimals is the dot count derived from the stock's step.
     */
    class StockQuote {
        public int decimals;
        public String name;
        public int seq;
        public long ref;
        public long close;

        StockQuote() {
        }
    }

    /**
     * Keeps its own copy of the outer quote list and one RowFlash per row in flashStates at the
     * same index. A daemon Timer drives a Handler that clears flashes once they have run long
     * enough.
     */
    public class StockListAdapter extends BaseAdapter {
        private final int delay = 3000;
        /**
         * A row stays flashing for at least this many milliseconds. Because the timer ticks every
         * 500 ms, the overlay actually stays up for between 500 and about 1000 ms.
         */
        private int flashDuration = 500;
        ArrayList<RowFlash> flashStates = new ArrayList<>();
        boolean flashEnabled = true;
        Context context;
        private final int period = 500;
        private List<StockQuote> quotes = new ArrayList<>();
        /**
         * -1 means no row is outlined; onItemClick sets it through setSelectedPosition.
         */
        int selectedPos = -1;
        private Timer timer = null;
        private Handler timerHandler = null;

        /**
         * time is the uptime in milliseconds when the flash began; it stays -1 until updateQuote
         * sets it.
         */
        public class RowFlash {
            boolean flashing = false;
            long time = -1;

            public RowFlash() {
            }
        }

        /**
         * Row view with four price cells placed side by side. A gradient overlay is added last so
         * it draws above the cells when shown.
         */
        public class StockRowView extends RelativeLayout {
            public PriceTextView[] cells = null;
            View flashView;
            Paint paint = null;

            RectF rect = null;
            boolean selected = false;

            public StockRowView(Context context) {
                super(context);
                if (this.cells == null) {
                    this.cells = new PriceTextView[4];
                }
                int startX = 0;
                for (int i = 0; i < 4; i++) {
                    this.cells[i] = new PriceTextView(context);
                    this.cells[i].setTextColor(ChartStyle.colorBackground);
                    // The name column takes the padding-based text size and left padding. The
                    // numeric columns take the corner-radius-based size, a horizontal text scale
                    // and right padding.
                    if (i == 0) {
                        this.cells[i].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getPadding());
                        this.cells[i].setGravity(19);
                        this.cells[i].setPadding(10, -4, 0, 0);
                    } else {
                        this.cells[i].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getCornerRadius());
                        this.cells[i].setTextScaleX(ChartStyle.getLineWidth());
                        this.cells[i].setGravity(21);
                        this.cells[i].setPadding(0, -5, 10, 0);
                    }
                    this.cells[i].setBgMode(ChartStyle.darkMode);
                    // Each cell uses the current column width and row height, and its left margin
                    // advances by that width plus one pixel. For widths 110, 95, 95 and 100 the
                    // cells start at 0, 111, 207 and 303.
                    LayoutParams param = new LayoutParams(IFStockUSAView.this.columnWidths[i], IFStockUSAView.this.rowHeight);
                    param.leftMargin = startX;
                    startX += IFStockUSAView.this.columnWidths[i];
                    addView(this.cells[i], param);
                    startX++;
                }
                this.flashView = new View(context);
                // The overlay spans the full row width at row height, with 3 px rounded corners
                // and a vertical gradient across the row's height. It starts invisible.
                ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(new float[]{3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f}, null, null));
                sd.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) IFStockUSAView.this.rowHeight, new int[]{-1153606503, 859659417, -1153606503}, null, Shader.TileMode.CLAMP));
                this.flashView.setBackgroundDrawable(sd);
                this.flashView.setVisibility(4);
                LayoutParams flashParam = new LayoutParams(-1, IFStockUSAView.this.rowHeight);
                addView(this.flashView, flashParam);
            }

            public void setReflash(boolean bFlash) {
                if (bFlash) {
                    this.flashView.setVisibility(0);
                } else {
                    this.flashView.setVisibility(4);
                }
            }

            /**
             * Only stores the flag. getView calls invalidate right after, so onDraw sees the new
             * value.
             */
            public void setSelectedRect(boolean bFlash) {
                this.selected = bFlash;
            }

            /**
             * Draws a 2 px outline when the row is selected. rect keeps its default left and top
             * of 0, so the outline runs from the top-left corner to two pixels short of the right
             * and bottom edges. The Paint and RectF are created once and reused on every draw.
             */
            @Override
            public void onDraw(Canvas canvas) {
                if (this.paint == null) {
                    this.paint = new Paint();
                }
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(2.0f);
                if (this.selected) {
                    this.paint.setColor(-256);
                    if (this.rect == null) {
                        this.rect = new RectF();
                    }
                    this.rect.right = (float) (getWidth() - 2);
                    this.rect.bottom = (float) (getHeight() - 2);
                    canvas.drawRect(this.rect, this.paint);
                }
            }
        }

        /**
         * Starts the flash timer at once when flashing is enabled, so each adapter owns a running
         * Timer until stopTimer is called.
         */
        public StockListAdapter(Context c) {
            this.context = c;
            if (this.flashEnabled) {
                startTimer();
            }
        }

        /**
         * Cancels the Timer so no more ticks are posted. startTimer is private and only the
         * constructor calls it, so a stopped adapter never resumes clearing flashes.
         */
        public void stopTimer() {
            if (this.flashEnabled && this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }

        public void setSelectedPosition(int pos) {
            this.selectedPos = pos;
        }

        /**
         * Copies the given list and rebuilds flashStates with one non-flashing entry per quote, so
         * both lists have the same length; updateQuote relies on that.
         */
        public void setQuotes(List<StockQuote> quotes) {
            this.quotes.clear();
            this.flashStates.clear();
            for (int i = 0; i < quotes.size(); i++) {
                this.quotes.add(quotes.get(i));
                if (this.flashEnabled) {
                    RowFlash flash = new RowFlash();
                    flash.flashing = false;
                    this.flashStates.add(flash);
                }
            }
        }

        /**
         * Replaces the whole quote copy but only the flash entry at updateRow, which must be an
         * index inside the flashStates built by the last setQuotes. When doFlash is false, any
         * running flash on that row is left as it is.
         */
        public void updateQuote(List<StockQuote> quotes, int updateRow, boolean doFlash) {
            this.quotes.clear();
            for (int i = 0; i < quotes.size(); i++) {
                this.quotes.add(quotes.get(i));
            }
            if (doFlash && this.flashEnabled) {
                RowFlash flash = new RowFlash();
                flash.flashing = true;
                flash.time = SystemClock.uptimeMillis();
                this.flashStates.set(updateRow, flash);
            }
        }

        @Override
        public int getCount() {
            return this.quotes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the given view as a StockRowView when one is passed in. Even rows get a solid
         * header colour and odd rows a left-to-right gradient. A row shows the overlay only when
         * flashStates has an entry for it that is flashing, and gets the outline only at the
         * selected position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            StockRowView myView;
            View tView = view;
            if (tView == null) {
                myView = new StockRowView(this.context);
                tView = myView;
            } else {
                myView = (StockRowView) tView;
            }
            if (position % 2 == 0) {
                myView.setBackgroundColor(ChartStyle.colorHeader);
            } else {
                myView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ChartStyle.colorDivider, ChartStyle.colorGrid, ChartStyle.colorDivider}));
            }
            if (this.flashStates.size() <= position || !this.flashStates.get(position).flashing) {
                myView.setReflash(false);
            } else {
                myView.setReflash(true);
            }
            myView.setSelectedRect(position == this.selectedPos);
            myView.invalidate();
            try {
                // When the quote list is shorter than the position asked for, the styled but empty
                // row is returned.
                if (this.quotes.size() <= position) {
                    return tView;
                }
                // measureTextWidth adds 15 px of slack, so a name whose measured width plus 15
                // reaches the column width is drawn at 80% size. For example, a base size of 20
                // becomes 16.
                if (IFStockUSAView.this.measureTextWidth(ChartStyle.getChangeWidth() + ChartStyle.getPadding(), this.quotes.get(position).name) < ((float) IFStockUSAView.this.columnWidths[0])) {
                    myView.cells[0].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getPadding());
                } else {
                    // shrink long names so they fit the first column
                    double textSize = ChartStyle.getChangeWidth() + ChartStyle.getPadding();
                    myView.cells[0].setTextSize(ChartStyle.getThemeId(), (float) (textSize * 0.8d));
                }
                myView.cells[0].setText(this.quotes.get(position).name);
                // The percent cell shows dashes whenever close is zero or negative, which includes
                // the Integer.MIN_VALUE no-value marker.
                myView.cells[1].setPair(this.quotes.get(position).close, this.quotes.get(position).ref, true);
                myView.cells[2].setChangeSimple(this.quotes.get(position).close, this.quotes.get(position).ref, 1L);
                if (this.quotes.get(position).close > 0) {
                    myView.cells[3].setPercentChangeDetail(this.quotes.get(position).close, this.quotes.get(position).ref, this.quotes.get(position).decimals, false);
                } else {
                    myView.cells[3].setText("----");
                }
            } catch (OutOfMemoryError E) {
                AppLog.logDebug(IFStockUSAView.TAG, "----- IFStockUSAView OutOfMemoryError -------");
                System.gc();
            } catch (Exception e) {
            }
            return tView;
        }

        /**
         * Cancels any earlier timer, creates the Handler once, and schedules a daemon TimerTask
         * that first runs after 3000 ms and then every 500 ms. The task only posts message 1, so
         * flashStates is read and changed on the Handler's thread rather than on the timer thread.
         */
        private void startTimer() {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            if (this.timerHandler == null) {
                this.timerHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Clears each flash older than flashDuration; a flash started at uptime
                        // 10000 is cleared by the first tick at or after 10500.
                        // notifyDataSetChanged runs only when at least one row was cleared, which
                        // redraws those rows without the overlay.
                        if (msg.what == 1 && StockListAdapter.this.flashStates != null && StockListAdapter.this.flashStates.size() > 0) {
                            int count = StockListAdapter.this.flashStates.size();
                            boolean doUpdate = false;
                            long now = SystemClock.uptimeMillis();
                            for (int i = 0; i < count; i++) {
                                if (StockListAdapter.this.flashStates.get(i).flashing && now - StockListAdapter.this.flashStates.get(i).time >= ((long) StockListAdapter.this.flashDuration)) {
                                    StockListAdapter.this.flashStates.get(i).flashing = false;
                                    doUpdate = true;
                                }
                            }
                            if (doUpdate) {
                                StockListAdapter.this.notifyDataSetChanged();
                            }
                        }
                        super.handleMessage(msg);
                    }
                };
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    if (StockListAdapter.this.timerHandler != null) {
                        StockListAdapter.this.timerHandler.sendMessage(msg);
                    }
                }
            };
            this.timer = new Timer(true);
            this.timer.schedule(timerTask, 3000, 500);
        }
    }

    /**
     * Splits arg1 into a service id and a message id with StockMessage. For update messages, arg2
     * carries the stock seq.
     */
    class StockHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int iSvc = StockMessage.GetServiceID(msg.arg1);
            int iMessage = StockMessage.GetMessageID(msg.arg1);
            // Service 5 messages 1013 through 1019 refresh every quote row with that seq.
            if (iSvc == 5 && iMessage >= 1013 && iMessage <= 1019) {
                int iSeq = msg.arg2;
                IFStockUSAView.this.onStockUpdate(iSeq);
                AppLog.logError(IFStockUSAView.TAG, "BmsDefine.SERVICE_ID_INTL_STOCK_REALTIME: " + iSvc + " iMessage: " + iMessage + " iSeq: " + msg.arg2);
            }
            // Message 1031 refreshes by seq whatever its service id, and it never falls in the
            // range above. Message 1030 clears the date label and lastDate, then loadStocks
            // reloads and resubscribes the whole list.
            if (iMessage == 1031) {
                int iSeq2 = msg.arg2;
                IFStockUSAView.this.onStockUpdate(iSeq2);
                AppLog.logError(IFStockUSAView.TAG, "SERVICE_ID_INTL_STOCK_ANALYSIS: " + iSvc + " iMessage: " + iMessage + " iSeq: " + msg.arg2);
            } else if (iMessage == 1030) {
                if (IFStockUSAView.this.dateView != null) {
                    IFStockUSAView.this.dateView.setText("日期: --/--");
                }
                IFStockUSAView.this.lastDate = 0;
                IFStockUSAView.this.loadStocks();
                AppLog.logError(IFStockUSAView.TAG, "Service: " + iSvc + "RTStockDefine.DB_DATA_AH_CLEAR: " + iSvc + " iMessage: " + iMessage);
            }
        }
    }

    /**
     * Builds a fresh TextPaint at the given size on each call and returns the measured width plus
     * 15 px. getView compares the result with the first column's width.
     */
    private float measureTextWidth(float textSize, String string) {
        TextPaint testPaint = new TextPaint();
        testPaint.setTextSize(textSize);
        return testPaint.measureText(string) + 15.0f;
    }

    /**
     * buildLayout recomputes rowCount and copies it into visibleCount, which sizes the filter that
     * loadStocks sends.
     */
    private int rowCount = 8;
    int rowHeight = 41;
    int selectedPos = -1;
    Handler selectedHandler;
    TextView dateView = null;
    /**
     * Master quote list in display order. Clicks and filters index into it, while the adapter
     * holds a copy refreshed through setQuotes and updateQuote.
     */
    private List<StockQuote> quotes = new ArrayList<>();
    private List<SpecialStock> specialStocks = new ArrayList<>();
    Context context;

    final String[] columnTitles = {"股名", "成交", "漲跌", "幅度"};
    /**
     * Sent as lFilterValue when subscribing; unsubscribing sends the same filter with 0 instead.
     */
    final long filterValue = 2147483681L;
    int visibleCount = 20;
    public IFStockUSAView(Context context) {
        super(context);
        this.subscribed = false;
        this.scrollVisible = 0;
        this.lastDate = 0;
        // Handles only the down and up actions: down records X, and up compares the horizontal
        // travel with a quarter of the width, which is 100 px when the width is 400. Moving right
        // past that sends what 2 to slideHandler, and moving left sends what 0. Returning false
        // lets the ListView still scroll and take clicks.
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        try {
                            IFStockUSAView.this.lastTouchX = event.getX();
                            return false;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            return false;
                        }
                    case 1:
                        try {
                            float TouchUpX = event.getX();
                            // a horizontal swipe over a quarter of the width switches pages
                            if (IFStockUSAView.this.lastTouchX - TouchUpX < -IFStockUSAView.this.width / 4) {
                                if (IFStockUSAView.this.slideHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    IFStockUSAView.this.slideHandler.sendMessage(msg);
                                }
                            } else if (IFStockUSAView.this.lastTouchX - TouchUpX > IFStockUSAView.this.width / 4 && IFStockUSAView.this.slideHandler != null) {
                                Message msg2 = Message.obtain();
                                msg2.what = 0;
                                IFStockUSAView.this.slideHandler.sendMessage(msg2);
                            }
                            break;
                        } catch (IllegalArgumentException e2) {
                            e2.printStackTrace();
                            break;
                        }
                }
                return false;
            }
        };
        this.context = context;
        this.appContext = context.getApplicationContext();
        // Looks up the drawable named selectednone in the app's package. Resources.getIdentifier
        // returns 0 when no such resource exists, and the result is later set as the list
        // selector.
        this.selectorRes = this.appContext.getResources().getIdentifier("selectednone", "drawable", this.appContext.getPackageName());
    }

    public void setSelectedHandler(Handler handler) {
        this.selectedHandler = handler;
    }

    /**
     * Persists the top row, removes the StockService handler, withdraws the filter, stops the
     * adapter timer and empties the layout. handlerId becomes -1, so a later buildLayout registers
     * the handler again, and dateView is set to null so it is built again.
     */
    public void release() {
        saveRestore();
        StockService.RemoveHandler(this.handlerId);
        this.handlerId = -1;
        if (this.subscribed) {
            applyFilter(false, this.scrollPos, this.visibleCount);
        }
        if (this.adapter != null) {
            this.adapter.stopTimer();
            this.adapter = null;
        }
        removeAllViews();
        this.dateView = null;
    }

    /**
     * Rebuilds with the last size that was passed to buildLayout.
     */
    public void relayout() {
        buildLayout(this.width, this.height);
    }

    /**
     * Like release, but keeps the views, the adapter timer and the saved position. When scrolling
     * later stops on a new row, the scroll listener adds the handler back.
     */
    public void unsubscribe() {
        StockService.RemoveHandler(this.handlerId);
        this.handlerId = -1;
        if (this.subscribed) {
            applyFilter(false, this.scrollPos, this.visibleCount);
        }
    }

    public void setDate(String sDate) {
        if (this.dateView != null) {
            this.dateView.setText("日期: " + sDate);
        }
    }

    /**
     * Registers the StockService handler when none is registered, derives column widths and row
     * count from the size, and builds the top bar, title row and list. Views are added to this
     * layout only when it had no children on entry; on later calls the list view is put back into
     * the existing container. The method ends by loading and subscribing the stocks.
     */
    public void buildLayout(int width2, int height2) {
        int childViewCount = getChildCount();
        if (this.stockHandler == null) {
            this.stockHandler = new StockHandler();
        }
        if (this.handlerId == -1) {
            this.handlerId = StockService.AddHandler(this.stockHandler);
        }
        this.width = width2;
        this.height = height2;
        // For a width of 400 the columns are 110, 95, 95 and 100, which add up to the full width.
        this.columnWidths[0] = (this.width / 4) + 10;
        this.columnWidths[1] = (this.width / 4) - 5;
        this.columnWidths[2] = (this.width / 4) - 5;
        this.columnWidths[3] = this.width / 4;
        // rowHeight is 1.6 times the numeric cell text size. rowCount divides the height left,
        // after subtracting twice the header term, by rowHeight. For example, a text size of 25
        // gives rowHeight 40, and a height of 600 with a header term of 50 gives (600 - 100) / 40
        // = 12.5, truncated to 12 rows.
        this.rowHeight = (int) ((ChartStyle.getChangeWidth() + ChartStyle.getCornerRadius()) * 1.6d);
        this.rowCount = (int) ((((float) this.height) - (ChartStyle.getChangeWidth() + ChartStyle.getChangeWidth() + ChartStyle.getPadding()) * 2.0f) / ((float) this.rowHeight));
        this.visibleCount = this.rowCount;
        RelativeLayout topBar = new RelativeLayout(this.context);
        topBar.setId(10);
        topBar.setBackgroundColor(-1154338254);
        // dateView is built only while it is null and is attached to the top bar created in this
        // call.
        if (this.dateView == null) {
            this.dateView = new TextView(this.context);
            LayoutParams param1 = new LayoutParams(this.width / 2, -2);
            param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topBar.addView(this.dateView, param1);
            this.dateView.setGravity(5);
            this.dateView.setTextColor(-256);
            this.dateView.setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getPadding());
            this.dateView.setText("日期: --/--");
        }
        LayoutParams param2 = new LayoutParams(this.width, -2);
        if (childViewCount == 0) {
            addView(topBar, param2);
        }
        RelativeLayout rowContainer = new RelativeLayout(this.context);
        rowContainer.setId(20);
        rowContainer.setBackgroundColor(-16777216);
        int startX = 0;
        TextView[] titles = new TextView[this.columnTitles.length];
        for (int i = 0; i < this.columnTitles.length; i++) {
            titles[i] = new TextView(this.context);
            titles[i].setTextSize(ChartStyle.getThemeId(), ChartStyle.getPriceWidth() + ChartStyle.getPadding());
            titles[i].setTextColor(-1);
            titles[i].setGravity(17);
            titles[i].setText(this.columnTitles[i]);
            if (i == 0) {
                titles[i].setPadding(10, -4, 0, 0);
            } else if (i == this.columnTitles.length - 1) {
                titles[i].setPadding(0, -4, 0, 0);
            } else {
                titles[i].setPadding(20, -4, 0, 0);
            }
            LayoutParams titleParam = new LayoutParams(this.columnWidths[i], -2);
            titleParam.leftMargin = startX;
            startX += this.columnWidths[i] + 1;
            rowContainer.addView(titles[i], titleParam);
        }
        LayoutParams param3 = new LayoutParams(-2, -2);
        param3.addRule(RelativeLayout.BELOW, topBar.getId());
        if (childViewCount == 0) {
            addView(rowContainer, param3);
        }
        if (this.listView == null) {
            this.listView = new ListView(this.context);
            this.listView.setBackgroundColor(0);
            this.listView.setCacheColorHint(0);
            this.listView.setDividerHeight(-1);
            this.listView.setVerticalScrollBarEnabled(true);
            this.listView.setScrollbarFadingEnabled(false);
            this.listView.setSelector(this.selectorRes);
            // Marks the clicked row as selected in the adapter, then sends selectedHandler one
            // message. Its what is the number of quotes, arg1 is 5, arg2 is the clicked stock's
            // seq (or -1 when the position is past the list), and obj is an int array of every
            // quote seq in list order.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    int seqId = -1;
                    IFStockUSAView.this.selectedPos = position;
                    if (IFStockUSAView.this.adapter != null) {
                        IFStockUSAView.this.adapter.setSelectedPosition(IFStockUSAView.this.selectedPos);
                        IFStockUSAView.this.adapter.notifyDataSetChanged();
                    }
                    if (IFStockUSAView.this.quotes != null && IFStockUSAView.this.quotes.size() > IFStockUSAView.this.selectedPos) {
                        seqId = IFStockUSAView.this.quotes.get(IFStockUSAView.this.selectedPos).seq;
                    }
                    if (IFStockUSAView.this.selectedHandler != null) {
                        int[] futuresIds = new int[IFStockUSAView.this.quotes.size()];
                        for (int i = 0; i < IFStockUSAView.this.quotes.size(); i++) {
                            futuresIds[i] = IFStockUSAView.this.quotes.get(i).seq;
                        }
                        Message msg = Message.obtain();
                        msg.what = futuresIds.length;
                        msg.arg1 = 5;
                        msg.arg2 = seqId;
                        msg.obj = futuresIds;
                        IFStockUSAView.this.selectedHandler.sendMessage(msg);
                    }
                }
            });
            // onScroll only records the first visible row and the visible count; the subscription
            // moves once scrolling becomes idle.
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    IFStockUSAView.this.firstVisible = firstVisibleItem;
                    IFStockUSAView.this.scrollPos = firstVisibleItem;
                    IFStockUSAView.this.scrollVisible = visibleItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Scroll state 0 is idle. The old filter is withdrawn before the new one is
                    // sent, because applyFilter(true) overwrites the single filter slot. For
                    // example, stopping at row 6 with 8 rows visible subscribes rows 6 to 13.
                    if (scrollState == 0) {
                        IFStockUSAView.this.scrollPos = IFStockUSAView.this.firstVisible;
                        // resubscribe to the rows that are now visible
                        if (IFStockUSAView.this.lastScrollPos != IFStockUSAView.this.scrollPos) {
                            // Registers the handler again if unsubscribe or release removed it, so
                            // updates for the new rows arrive.
                            if (IFStockUSAView.this.handlerId == -1 && IFStockUSAView.this.stockHandler != null) {
                                IFStockUSAView.this.handlerId = StockService.AddHandler(IFStockUSAView.this.stockHandler);
                            }
                            if (IFStockUSAView.this.subscribed) {
                                IFStockUSAView.this.applyFilter(false, IFStockUSAView.this.scrollPos, IFStockUSAView.this.scrollVisible);
                            }
                            IFStockUSAView.this.applyFilter(true, IFStockUSAView.this.scrollPos, IFStockUSAView.this.scrollVisible);
                            IFStockUSAView.this.logQuotes(IFStockUSAView.this.scrollPos, IFStockUSAView.this.scrollVisible);
                        }
                        // lastScrollPos starts at -1, so the first idle state that stops on a row
                        // at or after 0 always resubscribes.
                        IFStockUSAView.this.lastScrollPos = IFStockUSAView.this.scrollPos;
                        IFStockUSAView.this.savedPosition = IFStockUSAView.this.scrollPos;
                    }
                }
            });
            this.listView.setOnTouchListener(this.touchListener);
        }
        // The adapter survives relayouts until release, so its flash timer keeps running and is
        // not restarted here.
        if (this.adapter == null) {
            this.adapter = new StockListAdapter(this.context);
        }
        this.listView.setAdapter(this.adapter);
        // Reads the stored top row, so both the list position and the start of the subscription in
        // loadStocks use it.
        getRestore();
        this.listView.setSelection(this.savedPosition);
        // The container is reused across calls and emptied first, because the list view is added
        // to it again.
        if (this.listContainer == null) {
            this.listContainer = new RelativeLayout(this.context);
        } else {
            this.listContainer.removeAllViews();
        }
        this.listContainer.setBackgroundColor(ChartStyle.colorDivider);
        LayoutParams flgListParams = new LayoutParams(this.width, -2);
        this.listContainer.addView(this.listView, flgListParams);
        LayoutParams lvParam = new LayoutParams(-1, -2);
        lvParam.addRule(RelativeLayout.BELOW, rowContainer.getId());
        if (childViewCount == 0) {
            addView(this.listContainer, lvParam);
        }
        loadStocks();
    }

    /**
     * Withdraws the current filter, then rebuilds specialStocks and quotes from the special name
     * list for service 5 and reads each stock's price figures. It hands the list to the adapter
     * and subscribes from savedPosition. The subscription covers visibleCount + 1 rows, one more
     * than fit, so a partly visible extra row is included.
     */
    public void loadStocks() {
        if (this.subscribed) {
            applyFilter(false, this.savedPosition, this.visibleCount);
        }
        this.quotes.clear();
        this.specialStocks.clear();
        SPECIAL_STOCK_NAME_LIST specialStockNameList = new SPECIAL_STOCK_NAME_LIST();
        specialStockNameList.ServiceID = 5;
        specialStockNameList.SpecialCategoryID = -1;
        RTStockNameInfo.GetSpecialStockNameList(specialStockNameList);
        List<SpecialStock> needSort = new ArrayList<>();
        int count = specialStockNameList.TotalCount;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Entries whose order is count or more are dropped, because the ordering pass
                // below only looks for orders 0 to count - 1.
                if (specialStockNameList.AlignmentOrder[i] < count) {
                    SpecialStock st = new SpecialStock();
                    st.seq = specialStockNameList.InternalID[i];
                    st.order = specialStockNameList.AlignmentOrder[i];
                    st.name = String.valueOf(specialStockNameList.SpecialStockName[i], 0, specialStockNameList.SpecialStockName[i].length);
                    needSort.add(st);
                }
            }
        }
        // order the stocks by their alignment order
        try {
            // For each order value from 0 up, takes the first entry with that order; orders 2, 0,
            // 1 yield the entries at indices 1, 2 and 0. A missing order value is skipped, and for
            // a repeated one only the first entry is kept. The scan is quadratic in count.
            for (int i2 = 0; i2 < count; i2++) {
                int j = 0;
                while (true) {
                    if (j < needSort.size()) {
                        if (needSort.get(j).order == i2) {
                            this.specialStocks.add(needSort.get(j));
                            break;
                        }
                        j++;
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One STOCK_NAME_INFO is reused for every stock, with ServiceID and StockSeq set before
        // each lookup.
        STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
        for (int k = 0; k < this.specialStocks.size(); k++) {
            StockQuote stk = new StockQuote();
            TEK_STK_YESTERDAY_READ ohlcv = new TEK_STK_YESTERDAY_READ();
            ohlcv.byService = 5;
            // bSupply is false for this initial load, while refreshQuote and logQuotes read with
            // true.
            ohlcv.bSupply = false;
            ohlcv.pYData[0].TekDataSeq = (short) this.specialStocks.get(k).seq;
            ohlcv.iCount = 1;
            TekDataAPI.TekDataYesterdayOHLCVRead(ohlcv);
            // lastDate only rises until message 1030 resets it. A stock whose last date is older than the newest date seen
            // so far gets both prices set to Integer.MIN_VALUE instead of its stale values.
            // Because the scan runs in list order, an earlier stock may have been judged against a
            // smaller lastDate than a later one.
            if (ohlcv.pYData[0].StkLastDate >= this.lastDate) {
                this.lastDate = ohlcv.pYData[0].StkLastDate;
            }
            // The label shows the last four digits of lastDate as two two-digit parts, each padded
            // with a leading zero: 1234 gives 12/34 and 1203 gives 12/03. With lastDate still 0
            // the label is left as it was.
            if (this.lastDate != 0) {
                String date;
                if ((this.lastDate % 10000) / 100 >= 10) {
                    date = String.valueOf((this.lastDate % 10000) / 100) + "/";
                } else {
                    date = "0" + String.valueOf((this.lastDate % 10000) / 100) + "/";
                }
                if (this.lastDate % 100 >= 10) {
                    setDate(date + String.valueOf(this.lastDate % 100));
                } else {
                    setDate(date + "0" + String.valueOf(this.lastDate % 100));
                }
            }
            stockInfo.ServiceID = 5;
            stockInfo.StockSeq = this.specialStocks.get(k).seq;
            RTStockNameInfo.GetStockNameInfo(stockInfo);
            if (ohlcv.pYData[0].StkLastDate >= this.lastDate) {
                // A zero close or ref is stored as Integer.MIN_VALUE, so getView shows dashes in
                // the percent cell.
                if (ohlcv.pYData[0].StkClose == 0) {
                    stk.close = -2147483648L;
                } else {
                    stk.close = ohlcv.pYData[0].StkClose;
                }
                if (ohlcv.pYData[0].StkRef == 0) {
                    stk.ref = -2147483648L;
                } else {
                    stk.ref = ohlcv.pYData[0].StkRef;
                }
            } else {
                stk.close = -2147483648L;
                stk.ref = -2147483648L;
            }
            // decimals comes from CStkStep using the StockStep returned by the name lookup.
            stk.decimals = CStkStep.StkGetDotNum(5, stockInfo.StockName.StockStep);
            stk.name = this.specialStocks.get(k).name;
            stk.seq = this.specialStocks.get(k).seq;
            this.quotes.add(stk);
        }
        // The adapter is null before buildLayout and after release; then only the outer list is
        // rebuilt.
        if (this.adapter != null) {
            this.adapter.setQuotes(this.quotes);
            this.adapter.notifyDataSetChanged();
        }
        // An empty list sends no filter.
        if (this.quotes.size() > 0) {
            applyFilter(true, this.savedPosition, this.visibleCount + 1);
            logQuotes(this.savedPosition, this.visibleCount + 1);
        }
    }

    /**
     * Only logs. It reads the figures for rows firstVisible2 up to firstVisible2 + col - 1 and
     * writes each seq, close and ref to the error log, skipping rows past the end or with seq -1;
     * the quote list is not changed.
     */
    public void logQuotes(int firstVisible2, int col) {
        if (this.quotes.size() > 0) {
            int max = firstVisible2 + col;
            for (int i = firstVisible2; i < max; i++) {
                if (i < this.quotes.size() && this.quotes.get(i).seq != -1) {
                    TEK_STK_YESTERDAY_READ ohlcv = new TEK_STK_YESTERDAY_READ();
                    ohlcv.byService = 5;
                    ohlcv.bSupply = true;
                    ohlcv.pYData[0].TekDataSeq = (short) this.quotes.get(i).seq;
                    ohlcv.iCount = 1;
                    TekDataAPI.TekDataYesterdayOHLCVRead(ohlcv);
                    AppLog.logError(TAG, "TekDataSeq " + this.quotes.get(i).seq + " Close " + ohlcv.pYData[0].StkClose + " Ref " + ohlcv.pYData[0].StkRef);
                }
            }
        }
    }

    /**
     * Refreshes every row whose seq matches, so a stock listed twice is updated in both places; a
     * seq not in the list is ignored.
     */
    public void onStockUpdate(int iSeq) {
        if (this.quotes != null && this.quotes.size() > 0) {
            for (int i = 0; i < this.quotes.size(); i++) {
                if (this.quotes.get(i).seq == iSeq) {
                    refreshQuote(i, iSeq);
                }
            }
        }
    }

    /**
     * Reads the stock's figures, moves lastDate and the date label forward as loadStocks does, and
     * builds a new StockQuote that keeps the old name and seq. The new object replaces the old one
     * at pos, and the whole list is then copied into the adapter.
     */
    public void refreshQuote(int pos, int iSeq) {
        TEK_STK_YESTERDAY_READ ohlcv = new TEK_STK_YESTERDAY_READ();
        ohlcv.byService = 5;
        ohlcv.bSupply = true;
        ohlcv.pYData[0].TekDataSeq = (short) iSeq;
        ohlcv.iCount = 1;
        TekDataAPI.TekDataYesterdayOHLCVRead(ohlcv);
        if (ohlcv.pYData[0].StkLastDate >= this.lastDate) {
            this.lastDate = ohlcv.pYData[0].StkLastDate;
        }
        if (this.lastDate != 0) {
            String date;
            if ((this.lastDate % 10000) / 100 >= 10) {
                date = String.valueOf((this.lastDate % 10000) / 100) + "/";
            } else {
                date = "0" + String.valueOf((this.lastDate % 10000) / 100) + "/";
            }
            if (this.lastDate % 100 >= 10) {
                setDate(date + String.valueOf(this.lastDate % 100));
            } else {
                setDate(date + "0" + String.valueOf(this.lastDate % 100));
            }
        }
        STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
        stockInfo.ServiceID = 5;
        stockInfo.StockSeq = iSeq;
        RTStockNameInfo.GetStockNameInfo(stockInfo);
        StockQuote stk = new StockQuote();
        // lastDate may already have been raised by this same read, so a stock whose own date is
        // the newest always counts as current.
        if (ohlcv.pYData[0].StkLastDate >= this.lastDate) {
            if (ohlcv.pYData[0].StkClose == 0) {
                stk.close = -2147483648L;
            } else {
                stk.close = ohlcv.pYData[0].StkClose;
            }
            if (ohlcv.pYData[0].StkRef == 0) {
                stk.ref = -2147483648L;
            } else {
                stk.ref = ohlcv.pYData[0].StkRef;
            }
        } else {
            stk.close = -2147483648L;
            stk.ref = -2147483648L;
        }
        stk.decimals = CStkStep.StkGetDotNum(5, stockInfo.StockName.StockStep);
        stk.name = this.quotes.get(pos).name;
        stk.seq = this.quotes.get(pos).seq;
        // Compared before the old quote is removed. Only a change in close flashes the row,
        // including a change from the Integer.MIN_VALUE marker to a real price; a change in ref
        // alone does not.
        boolean flash = this.quotes.get(pos).close != stk.close;
        this.quotes.remove(pos);
        this.quotes.add(pos, stk);
        if (this.adapter != null) {
            this.adapter.updateQuote(this.quotes, pos, flash);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the quote list is empty, which also leaves subscribed unchanged. Enabling
     * builds a filter of visibleRows slots holding the seqs of rows from firstVisibleRowPos on.
     * Slots for rows past the end or with seq -1 stay 0: with 10 quotes, start 6 and 8 rows, slots
     * 0 to 3 hold rows 6 to 9 and slots 4 to 7 are 0, while sStkCount is still 8.
     */
    private void applyFilter(boolean enable, int firstVisibleRowPos, int visibleRows) {
        if (this.quotes.size() > 0) {
            if (enable) {
                this.subscribed = true;
                int limit = firstVisibleRowPos + visibleRows;
                this.filters[0] = new StockBroadcastFilter();
                this.filters[0].nServiceID = 5;
                this.filters[0].lFilterValue = this.filterValue;
                this.filters[0].sStkCount = (short) visibleRows;
                this.filters[0].nStkIDList = new int[visibleRows];
                for (int m = firstVisibleRowPos; m < limit; m++) {
                    if (m < this.quotes.size() && this.quotes.get(m).seq != -1) {
                        this.filters[0].nStkIDList[m - firstVisibleRowPos] = this.quotes.get(m).seq;
                    }
                }
                StockService.BroadcastFilter(1, this.filters);
                return;
            }
            // Disabling sends the same filter again with value 0 and then drops it. When no filter
            // was built, only subscribed is cleared.
            this.subscribed = false;
            if (this.filters != null && this.filters[0] != null) {
                this.filters[0].lFilterValue = 0;
                StockService.BroadcastFilter(1, this.filters);
                this.filters[0].nStkIDList = null;
                this.filters[0] = null;
            }
        }
    }

    public void setHandlerSlide(Handler handlerSlide) {
        this.slideHandler = handlerSlide;
    }

    /**
     * Reads the saved top row from the private Intlfinance preferences, defaulting to 0.
     */
    public void getRestore() {
        this.savedPosition = this.context.getSharedPreferences("Intlfinance", 0).getInt("IFStockUSAPosition", 0);
    }

    /**
     * Stores the current first visible row rather than the last idle position; commit writes
     * synchronously.
     */
    public void saveRestore() {
        SharedPreferences preferences = this.context.getSharedPreferences("Intlfinance", 0);
        this.savedPosition = this.firstVisible;
        preferences.edit().putInt("IFStockUSAPosition", this.savedPosition).commit();
    }

    /**
     * lastScrollPos is the top row at the last idle scroll, and handlerId is -1 whenever no
     * handler is registered with StockService.
     */
    int lastScrollPos = -1;
    int handlerId = -1;
    StockHandler stockHandler;
}
