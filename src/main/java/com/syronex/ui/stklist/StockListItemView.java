/*
 * Draws and refreshes one row of a stock quote list: a name cell with status and code labels, an
 * optional price bar, up to four value cells, and alarm, move, delete and add-to-group widgets
 * chosen by a numeric layout type. The constructor builds the view tree once. bindItem attaches
 * the row to a stock and sets its name, code, font size and name background. updateQuote reads
 * fresh quote data and fills each cell through updateCell, updateTrace or the alarm-summary
 * branches, taking column ids from layoutIds by page index. onMeasure divides the row width per
 * layout type, and owners supply shared state through setters and a RowCallback.
 */
package com.syronex.ui.stklist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_CURRENCY;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DAY_TRADING_CHECK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.TEK_STK_YDAY_DATA;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.common.DealColors;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.StockColorScheme;
import com.syronex.ui.etenwidget.DialogView;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.alarm.PriceAlarmData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * One row view that is recycled across stocks: the views are created once for a layout type, and
 * later calls only rebind the stock identity and repaint values. Most behaviour branches on
 * layoutType, so changing that field without calling setComponet leaves the child views arranged
 * for the old type.
 */
public class StockListItemView extends LinearLayout {
    /**
     * Shared formatters with a fixed number of decimals and at least one integer digit. For
     * example, 1234 / 100f formats as "12.34" with the two-decimal one, 1.5f as "1.5" with the
     * one-decimal one, and 100 as "100" with the whole-number one.
     */
    static final DecimalFormat PRICE_2DP_FORMAT = new DecimalFormat("#####0.00");
    static final DecimalFormat PRICE_1DP_FORMAT = new DecimalFormat("#####0.0");
    static final DecimalFormat PRICE_0DP_FORMAT = new DecimalFormat("#####0");

    /**
     * Selects the data path: services 3, 4, 9, 10, 11 and 12 are read through IntlStockAPI, and
     * every other value goes through RTStockDataInfo. It is reassigned on each bindItem and sent
     * in the long-press message.
     */
    public byte serviceId;
    /**
     * Sequence of the bound stock within its service; it is the key for every quote and name query
     * and for finding this row's alarm entry.
     */
    public int stockSeq;
    /**
     * Set only by updateCell cases 50 and 57 from the warrant service info; cases 58 and 59 and
     * getTargetIID read the stored value, so they show the target from the most recent 50 or 57
     * run.
     */
    public int targetIid;
    /**
     * Translucent highlight laid over the bar and name area; setReflash toggles it between VISIBLE
     * and INVISIBLE so the row keeps its layout.
     */
    View reflashView;
    TextView statusView;
    TextView codeView;
    AutoSizeTextView nameView;
    Context context;
    /**
     * Name text last shown in nameView; it is also sent as the message object on a long press of
     * the move icon and handed to the history panel in trace case 43.
     */
    String displayName = "";
    String stockCode = "";
    /**
     * Starting pixel size that fitTextSize shrinks from when the trace date in updateTrace case 35
     * is fitted to its cell.
     */
    final float defaultSize = 8f;
    final float ratio = 2.3616235f;
    /**
     * Length of each page array that the constructor allocates for layout 88 before any
     * setPageData call replaces them.
     */
    final int maxSlots = 32;

    private int pageMode;
    /**
     * Copied from the bindItem index and passed to resolvePrice for layouts 3 to 5.
     */
    private int selectedIndex;
    /**
     * Maps a stock id from stockIds to a sequence; when resolvePrice finds the id here, that
     * sequence's close price wins and is subscribed for real-time updates.
     */
    private HashMap<Short, Integer> idToSeqMap;
    private int viewMode;
    private Dialog warningDialog;
    private Handler messageHandler;
    private int rowIndex;
    /**
     * Caller-owned check flags indexed by rowIndex; the checkbox click flips the entry in this
     * same array, so the caller sees the change without a copy.
     */
    private boolean[] alarmChecked;
    /**
     * Alarm settings shared with the owner; entries are matched to this row by both serviceId and
     * stockSeq.
     */
    private ArrayList<PriceAlarmData> alarmList;
    /**
     * Cached from stockNameInfo at the start of each updateQuote, before any updateCell call reads
     * them to pick special cases for service 1.
     */
    private short stockMarket;
    private byte stockNoRef;
    private byte warrantAttrib;
    /**
     * When true, missing or neutral values are drawn in black instead of white, and some green
     * shades switch to the darker 0xFF009800.
     */
    private boolean bgMode = false;
    /**
     * Parallel arrays from bindItem: entry i of stockIds, subTypes and seqs describe the same list
     * item, and resolvePrice scans them by index.
     */
    private short[] stockIds = null;
    private short[] subTypes = null;
    private int[] seqs = null;
    /**
     * Column id table, read by page index in updateQuote and setPercentages; each id selects one
     * case in updateCell, updateTrace or updatePercent.
     */
    private int[] layoutIds = null;
    /**
     * When set, updateQuote queries the day-trading state for the status label if no
     * higher-priority status bit is set.
     */
    private boolean dayTradingEnabled = false;
    private boolean debugBorder = false;
    private Paint bgPaint;
    /**
     * Numeric layout type that decides which child views exist, how widths are split and which
     * update path runs.
     */
    private int layoutType;
    private RowCallback callback;
    /**
     * Small open/close/high/low bar at the left of the row; it is not added to the tree for the
     * alarm, warrant and summary layouts listed in the constructor.
     */
    private PriceBarView priceBar;
    private CheckBox alarmCheckBox;
    private AutoShrinkTextView priceCell1;
    private AutoShrinkTextView priceCell2;
    private ImageView moveIcon;
    private AutoShrinkTextView priceCell3;
    private AutoShrinkTextView priceCell4;
    /**
     * Horizontal and vertical text scale given to the constructor; updateCell cases 2 and 3
     * reapply them before drawing a numeric bid or ask.
     */
    private float scaleX;
    private float scaleY;
    private LinearLayout innerLayout;
    private StockTableRow rowLayout;
    private StockRowLayout nameCell;
    /**
     * Text size each updateCell call resets its cell to before applying a case-specific size.
     */
    private float baseSize;
    /**
     * Row height in pixels, fixed in the constructor and used as the height of every child in
     * onMeasure.
     */
    private float rowHeight;
    /**
     * Unscaled name size; bindItem multiplies it by a fraction chosen from the name's character
     * mix.
     */
    private float nameTextSize;
    private ColumnShadowView dividerView;
    private LinearLayout checkBoxHolder;
    /**
     * Name record reused across binds; bindItem and updateQuote both read and modify it, and
     * updateQuote's international branch overwrites its name characters.
     */
    private STOCK_NAME_INFO stockNameInfo;
    /**
     * Hidden by default; updateCell cases 70 to 72 show it in place of a cell, and every
     * updateCell call hides it again first.
     */
    private StockNameView headerView;
    private LinearLayout moveHolder;
    /**
     * Delete and add-to-group panels that trace cases 43 and 42 show in place of a cell; both stay
     * GONE otherwise.
     */
    private DeleteButton historyPanel;
    private AddToGroupButton customSelPanel;
    /**
     * Page arrays searched by updateQuote for layout 88: the index where pageIds matches stockSeq
     * is used to read pageIds2, pageRatios and pageSeqs, so those arrays must be at least as long
     * as pageIds.
     */
    private short[] pageIds;
    private int[] pageSeqs;
    private float[] pageRatios;
    private short[] pageIds2;

    /**
     * Builds the whole view tree for one layout type. Text sizes are pixel values, width is the
     * row width used for first-guess column widths, and callback must be non-null because its
     * handler is read here. The ratio arguments become the text scale of the value cells.
     */
    public StockListItemView(byte serviceId, int stockSeq, Context context, int width, int column, int layoutType,
            boolean isGroupStockItem, float titleStockNameTextSize, float titleNormalTextSize,
            float subTitleNormalTextSize, float subTitleStockNameTextSize, float stockNameTextSize, float ratioX,
            float ratioY, boolean needDayTradingCheck, RowCallback callback) {
        super(context);
        this.serviceId = serviceId;
        this.stockSeq = stockSeq;
        this.dayTradingEnabled = needDayTradingCheck;

        // bgPaint has no initializer, so this branch runs on every construction and sets up a
        // solid fill paint.
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setColor(0xFF605D7A);
            bgPaint.setStyle(Paint.Style.FILL);
        }

        this.context = context;
        this.layoutType = layoutType;
        this.callback = callback;

        priceBar = new PriceBarView(context);
        // Fixed ids let the RelativeLayout rules below place the status and code views relative to
        // nameView and each other, so they must stay distinct inside nameCell.
        codeView = new TextView(context);
        codeView.setId(34236);
        codeView.setSingleLine(true);

        statusView = new TextView(context);
        statusView.setId(34233);
        statusView.setSingleLine(true);

        nameView = new AutoSizeTextView(context);
        nameView.setId(34234);
        nameView.setSingleLine(true);

        // Layout 22 also gets a MATCH_PARENT name width below, so the centred name spans the whole
        // name cell.
        if (this.layoutType == 22) {
            nameView.setGravity(Gravity.CENTER);
        }

        alarmCheckBox = new CheckBox(context);
        // Flips this row's flag in the shared array, mirrors it on the box and posts message 6017
        // to the owner. setAlarmCheck and setHandler must have been called first, because the
        // array length is read before any null check and the handler is used directly.
        alarmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty array or a rowIndex past its end makes the click do nothing, not even
                // notify the owner.
                if (alarmChecked.length != 0 && rowIndex < alarmChecked.length) {
                    alarmChecked[rowIndex] = !alarmChecked[rowIndex];
                    alarmCheckBox.setChecked(alarmChecked[rowIndex]);
                    // notify the owner that the alarm selection changed
                    Message msg = Message.obtain();
                    msg.what = 6017;
                    messageHandler.sendMessage(msg);
                }
            }
        });

        priceCell1 = new AutoShrinkTextView(context);
        priceCell2 = new AutoShrinkTextView(context);
        moveIcon = new ImageView(context);
        moveIcon.setScaleType(ImageView.ScaleType.CENTER);
        // The icon drawable is looked up by the name "move_list" at runtime in this app's package,
        // so renaming that resource changes what appears here.
        moveIcon.setImageResource(getResources().getIdentifier("move_list", "drawable", this.context.getPackageName()));

        priceCell3 = new AutoShrinkTextView(context);
        priceCell4 = new AutoShrinkTextView(context);
        this.scaleX = ratioX;
        this.scaleY = ratioY;

        // The FrameLayout stacks innerLayout and the reflash overlay, so the overlay paints on top
        // of the bar and name area without taking space in the row.
        FrameLayout layout = new FrameLayout(context);
        innerLayout = new LinearLayout(context);
        // StockTableRow receives the callback's handler; this is the first use of callback, so a
        // null callback fails here.
        rowLayout = new StockTableRow(context, layoutType, callback.getHandler());
        nameCell = new StockRowLayout(context);
        nameCell.setId(34235);
        // Example: with subTitleNormalTextSize 20 px the status label is 0.6 × 20 = 12 px, small
        // enough to sit above the code in the half-height slot set below.
        codeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleStockNameTextSize);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.6f * subTitleNormalTextSize);
        this.baseSize = titleNormalTextSize;

        // Alarm and summary layouts get 2.5 times the normal text size as row height, the rest 2
        // times; with 24 px text that is 60 px or 48 px.
        switch (this.layoutType) {
        case 22:
        case 30:
        case 99:
        case 100:
        case 101:
        case 102:
        case 103:
            rowHeight = 2.5f * titleNormalTextSize;
            break;
        default:
            rowHeight = titleNormalTextSize * 2f;
        }

        statusView.setTextColor(0xFFFFFFFF);
        // The name uses the sum of the two sizes as its base, e.g. 24 + 4 = 28 px, kept in
        // nameTextSize so bindItem can scale it per name.
        float size = titleNormalTextSize + stockNameTextSize;
        nameView.setOriginalTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        this.nameTextSize = size;
        priceCell1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleNormalTextSize);
        priceCell2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleNormalTextSize);
        priceCell3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleNormalTextSize);
        priceCell4.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleNormalTextSize);
        // All four cells start with the same scale; layout 99 later narrows the X scale to 0.72
        // and cases 2 and 3 of updateCell restore it.
        priceCell1.setTextScaleX(ratioX);
        priceCell2.setTextScaleX(ratioX);
        priceCell3.setTextScaleX(ratioX);
        priceCell4.setTextScaleX(ratioX);
        priceCell1.setTextScaleY(ratioY);
        priceCell2.setTextScaleY(ratioY);
        priceCell3.setTextScaleY(ratioY);
        priceCell4.setTextScaleY(ratioY);
        priceCell1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        priceCell2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        priceCell3.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        priceCell4.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Dashes are shown until the first bind and quote update replace them.
        codeView.setText("----");
        nameView.setTextEx("----");
        priceCell1.setText("----");
        priceCell2.setText("----");
        priceCell3.setText("----");
        priceCell4.setText("----");
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;

        // Alarm, warrant and summary layouts leave the price bar out of the tree, so its layout
        // params stay null and the width step below must check for that.
        switch (this.layoutType) {
        case 30:
        case 43:
        case 36:
        case 37:
        case 38:
        case 46:
        case 47:
        case 48:
        case 99:
        case 100:
        case 101:
        case 102:
        case 103:
            break;
        default:
            innerLayout.addView(priceBar, layoutParams1);
            break;
        }

        // rowLayout holds only nameCell; nameCell takes RelativeLayout params, and its name,
        // status and code views are placed by rules rather than in sequence.
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        TableRow.LayoutParams tableRowParams1 = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams1.gravity = Gravity.CENTER_VERTICAL;
        rowLayout.addView(nameCell, tableRowParams1);
        // Only layout 22 lets the name fill the cell width; the others wrap the text so the status
        // and code fit to its right.
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                layoutType == 22 ?
                ViewGroup.LayoutParams.MATCH_PARENT :
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameCell.addView(nameView, nameParams);
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Status sits right of the name and aligned with its top, at half the row height, forming
        // the upper half of a two-line label.
        statusParams.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
        statusParams.addRule(RelativeLayout.ALIGN_TOP, nameView.getId());
        statusParams.height = (int) (rowHeight / 2f);
        nameCell.addView(statusView, statusParams);

        // Code sits right of the name and below the status, completing the two-line label.
        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        codeParams.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
        codeParams.addRule(RelativeLayout.BELOW, statusView.getId());

        // Layouts 25 to 29 leave the code view out of the tree; it still receives text later, but
        // nothing shows it.
        if (layoutType != 27 && layoutType != 25 && layoutType != 26 && layoutType != 28 && layoutType != 29) {
            nameCell.addView(codeView, codeParams);
        }
        layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        innerLayout.addView(rowLayout, layoutParams1);

        // A 20 px wide divider of row height; onMeasure reserves the same 20 px whenever
        // dividerView exists.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, (int) rowHeight);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, rowLayout.getId());

        dividerView = new ColumnShadowView(getContext());

        // Trace and summary layouts skip the divider, but onMeasure still subtracts 20 px because
        // the dividerView field is set for every layout.
        switch (this.layoutType) {
        case 21:
        case 23:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
            break;
        default:
            innerLayout.addView(dividerView, layoutParams);
        }

        layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;

        // The first value slot holds the alarm checkbox for alarm layouts and priceCell1 for all
        // others.
        switch (layoutType) {
        case 30:
        case 100:
        case 101:
        case 102:
        case 103:
            checkBoxHolder = new LinearLayout(this.context);
            checkBoxHolder.setGravity(Gravity.CENTER);
            checkBoxHolder.addView(alarmCheckBox);
            innerLayout.addView(checkBoxHolder, layoutParams1);
            break;

        default: innerLayout.addView(priceCell1, layoutParams1);
        }

        // stockNameInfo has no initializer, so this always creates a fresh record; it is then
        // filled for the initial service and sequence.
        STOCK_NAME_INFO nameInfo = stockNameInfo;
        if (nameInfo == null) {
            stockNameInfo = new STOCK_NAME_INFO();
        } else {
            Arrays.fill(nameInfo.StockName.StockID, '\0');
        }
        stockNameInfo.ServiceID = serviceId;
        stockNameInfo.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);
        // rowIndex is still 0 at this point; bindItem corrects the header's position with
        // setPosition.
        headerView = new StockNameView(this.context, rowIndex);
        headerView.setHeaderMode(this.layoutType);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleNormalTextSize);
        innerLayout.addView(headerView);
        headerView.setVisibility(View.GONE);

        layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;

        // Layout 30 leaves priceCell2 out at first; setComponet adds it when that layout is
        // applied.
        if (layoutType != 30) {
            innerLayout.addView(priceCell2, layoutParams1);
        }
        // Alarm layouts put a move icon where priceCell3 would go and also read the checkbox's
        // params for the first slot's width below.
        boolean useMoveButton = layoutType == 100 ||
                layoutType == 30 ||
                layoutType == 101 ||
                layoutType == 102 ||
                layoutType == 103;

        layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;

        if (useMoveButton) {
            moveHolder = new LinearLayout(this.context);
            moveHolder.setGravity(Gravity.CENTER);
            moveHolder.addView(moveIcon);
            innerLayout.addView(moveHolder, layoutParams1);
        } else {
            innerLayout.addView(priceCell3, layoutParams1);
        }

        // Only the trace layouts 21 and 23 have a fourth value cell; updateQuote checks the cell's
        // parent before drawing it on the other layouts.
        if (this.layoutType == 21 || this.layoutType == 23) {
            layoutParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            innerLayout.addView(priceCell4, layoutParams1);
        }
        // Both panels are always added but hidden; updateTrace cases 42 and 43 swap one of them in
        // for a cell.
        historyPanel = new DeleteButton(this.context, 0, -1);
        customSelPanel = new AddToGroupButton(this.context, 0, -1);
        innerLayout.addView(customSelPanel);
        innerLayout.addView(historyPanel);
        historyPanel.setVisibility(View.GONE);
        customSelPanel.setVisibility(View.GONE);
        // First-guess widths from a quarter of the row width. For width 800: quarter 200, bar 28,
        // name row 228, first and second slots 162, last slot 180, overlay 256. onMeasure replaces
        // these once the real width is known.
        int quarter = width / 4;
        LinearLayout.LayoutParams oParam1 = (LinearLayout.LayoutParams) priceBar
                .getLayoutParams();
        LinearLayout.LayoutParams oParam2 = (LinearLayout.LayoutParams) rowLayout
                .getLayoutParams();
        // For alarm layouts the checkbox's params are the ones it got inside its holder, so this
        // sets the checkbox width, not the holder's.
        LinearLayout.LayoutParams oParam3 = !useMoveButton ? (LinearLayout.LayoutParams) priceCell1
                .getLayoutParams() : (LinearLayout.LayoutParams) alarmCheckBox
                .getLayoutParams();
        LinearLayout.LayoutParams tmpParams = (LinearLayout.LayoutParams) priceCell2.
                getLayoutParams();

        // priceCell2 has no params when it was not added (layout 30), so a throwaway object keeps
        // the shared width assignment below from failing.
        if (tmpParams == null) {
            tmpParams = new LinearLayout.LayoutParams(0, 0);
        }

        LinearLayout.LayoutParams oParam4 = !useMoveButton ? (LinearLayout.LayoutParams) priceCell3
                .getLayoutParams() : (LinearLayout.LayoutParams) moveIcon
                        .getLayoutParams();
        // The bar has params only when it was added to innerLayout.
        if (oParam1 != null) {
            oParam1.width = (int) (quarter * 0.14f);
        }

        float quarterWidth = quarter;
        oParam2.width = (int) (1.14f * quarterWidth);
        // The first and second slots share the same 0.81-quarter width.
        tmpParams.width = oParam3.width = (int) (0.81f * quarterWidth);
        oParam4.width = (int) (0.9f * quarterWidth);
        // The panels take the last slot's width because updateTrace shows them in place of a value
        // cell.
        historyPanel.getLayoutParams().width = oParam4.width;
        customSelPanel.getLayoutParams().width = oParam4.width;
        layout.addView(innerLayout);
        addView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) rowHeight));

        // The overlay spans 1.28 quarters, about the bar plus name share of the row.
        int nShadowWidth = (int) (quarterWidth * 1.28f);

        // Layout 88 needs page arrays before updateQuote searches them; these empty 32-slot arrays
        // serve until setPageData supplies real ones.
        if (this.layoutType == 88) {

            if (pageIds == null) {
                pageIds = new short[maxSlots];
            }

            if (pageSeqs == null) {
                pageSeqs = new int[maxSlots];
            }

            if (pageRatios == null) {
                pageRatios = new float[maxSlots];
            }

            if (pageIds2 == null) {
                pageIds2 = new short[maxSlots];
            }
        }

        reflashView = new View(context);
        // A rounded rectangle with 3 px corners and a vertical gradient that is stronger at the
        // top and bottom and lighter in the middle, drawn 1 px shorter than the row.
        ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] {3, 3, 3, 3, 3, 3, 3, 3}, null, null));
        mDrawable.getPaint().setShader(new LinearGradient(0, 0, 0, (rowHeight - 1), new int[] {
                0xBB3D5C99, 0x333D5C99, 0xBB3D5C99 }, null, Shader.TileMode.CLAMP));
        StockListHelper.setBackgroundCompat(reflashView, mDrawable);
        reflashView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                nShadowWidth, (int) rowHeight - 1);
        layout.addView(reflashView, layoutParams2);
        // A long press on the move icon posts message 6016 carrying the service id, sequence and
        // shown name; setHandler must have been called before the user can press it.
        if (useMoveButton) {
            moveIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Message msg = Message.obtain();
                    msg.what = 6016;
                    msg.arg1 = StockListItemView.this.serviceId;
                    msg.arg2 = StockListItemView.this.stockSeq;
                    msg.obj = StockListItemView.this.displayName;
                    messageHandler.sendMessage(msg);
                    return true;
                }
            });
        }
    }

    /**
     * Receives message 6016 from the move icon and 6017 from the checkbox.
     */
    public void setHandler(Handler handler) {
        this.messageHandler = handler;
    }

    /**
     * Rebinds this recycled row to a new list item. ids, types and seqs are parallel arrays kept
     * for resolvePrice and name rules; index becomes rowIndex and selectedIndex. It reloads the
     * name record, builds displayName and stockCode, picks a name size and sets the name
     * background from the stock's status colors.
     */
    public void bindItem(SelectItem item,
            int viewMode, short[] ids,
            short[] types, int[] seqs,
            int index, int flag,
            HashMap<Short, Integer> idToSeqMap) {

        this.stockSeq = item.stockSeq;
        this.serviceId = item.serviceID;
        this.stockIds = ids;
        this.subTypes = types;
        this.seqs = seqs;
        this.idToSeqMap = idToSeqMap;
        this.viewMode = viewMode;
        this.rowIndex = index;
        int backgroundColor = 0;

        // The code buffer of the reused record is zeroed before the query refills it.
        if (stockNameInfo == null) {
            stockNameInfo = new STOCK_NAME_INFO();
        } else {
            Arrays.fill(stockNameInfo.StockName.StockID, '\0');
        }
        stockNameInfo.ServiceID = item.serviceID;
        stockNameInfo.StockSeq = stockSeq;
        // The deleted flag is reset so a previous stock's state does not carry over; the
        // international branches below set it back to 1 when their record is deleted.
        stockNameInfo.StockName.StockDel = 0;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);

        if (headerView != null) {
            headerView.setPosition(rowIndex);
        }

        // International services replace the name from IntlStockAPI: services 9 and 10 show the
        // stock id as the name, services 3, 4, 11 and 12 show the stock name.
        switch (serviceId) {
        case 9: case 10: {
            INTL_STOCK_NAME intlNameInfo = new INTL_STOCK_NAME();
            intlNameInfo.ServiceID = serviceId;
            intlNameInfo.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(intlNameInfo);
            stockNameInfo.StockName.StockName = intlNameInfo.StockID.toCharArray();
            if (intlNameInfo.StockDel) { stockNameInfo.StockName.StockDel = 1; }
            break;
        }
        case 3: case 4: case 11: case 12: {
            INTL_STOCK_NAME intlNameInfo = new INTL_STOCK_NAME();
            intlNameInfo.ServiceID = serviceId;
            intlNameInfo.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(intlNameInfo);
            stockNameInfo.StockName.StockName = intlNameInfo.StockName.toCharArray();
            if (intlNameInfo.StockDel) { stockNameInfo.StockName.StockDel = 1; }
            break;
        }
        }

        // The code label is shown only when the attribute is none of 0, 2 and 7; otherwise it is
        // blank.
        byte stockAttrib = stockNameInfo.StockName.StockAttrib;

        if ((stockNameInfo.StockName.StockID != null) && (stockAttrib != 0) &&
                (stockAttrib != 2) && (stockAttrib != 7)) { stockCode = new String(stockNameInfo.StockName.StockID); }
        else { stockCode = ""; }
        // Deleted stocks show dashes. Attribute 7 in layouts 3 to 5 shows the near name when
        // NearestFlag is set and the item's subtype is not 1; everything else shows the plain
        // name. types must have an entry at rowIndex for this branch.
        if (stockNameInfo.StockName.StockDel == 1) { displayName = "----"; }
        else if (stockAttrib == 7 && layoutType >= 3 && layoutType <= 5) {

            if (stockNameInfo.StockName.NearestFlag && types[rowIndex] != 1) {
                displayName = new String(stockNameInfo.StockName.FStockName);
            } else {
                displayName = new String(stockNameInfo.StockName.StockName);
                // Layout 3 subtype 2 replaces the last two characters, or three when FuturePMFlag
                // is set, with 遠 and an optional "+". A six-character name with the flag set keeps
                // its first three characters and ends in 遠+.
                if (layoutType == 3 && types[rowIndex] == 2) {
                    boolean plus = stockNameInfo.StockName.FuturePMFlag;
                    int dashStart = displayName.length() - (plus ? 3 : 2);
                    displayName = displayName.substring(0, dashStart) + "遠" + (plus ? "+" : "");
                }
            }
        } else { displayName = new String(stockNameInfo.StockName.StockName); }

        // Layouts 27, 30 and 99 to 103 blank the code; the rest show stockCode.
        switch (this.layoutType) {
        case 27:
        case 30:
        case 99:
        case 100:
        case 101:
        case 102:
        case 103:
            codeView.setText("");
            break;
        default:
            codeView.setText(stockCode);
        }
        // Each character whose platform-default encoding (UTF-8 on Android) takes one byte counts
        // as narrow; any longer encoding counts as wide.
        int length = displayName.length();
        int doubleBytesCharCount = 0;
        int singleBytesCharCount = 0;
        for (int i = 0; i < length; ++i) {
            if (displayName.substring(i, i + 1).getBytes().length == 1)
                singleBytesCharCount++;
            else
                doubleBytesCharCount++;
        }

        // Name size by character mix: attribute 5 uses 12/13, exactly 2 wide with more than 4
        // narrow uses 10/12, more than 7 narrow and no wide uses 11/13, exactly 3 and 3 uses 9/10.
        // With base 28 px and eight ASCII characters the size is 28 × 11 / 13 ≈ 23.7 px.
        if (stockAttrib == 5) {
            nameView.setOriginalTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * 12f / 13f);
        } else if (doubleBytesCharCount == 2 && singleBytesCharCount > 4) {
            nameView.setOriginalTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * 10f / 12f);
        } else if (singleBytesCharCount > 7 && doubleBytesCharCount == 0) {
            nameView.setOriginalTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * 11f / 13f);
        } else if (singleBytesCharCount == 3 && doubleBytesCharCount == 3) {
            nameView.setOriginalTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * 9f / 10f);
        } else {
            nameView.setOriginalTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        }
        // Sets the text without letting the view resize it, so the size chosen above stays.
        nameView.setTextWithoutChangeSize(displayName);

        selectedIndex = index;
        // Restores the checkbox from the shared flags; row 0 is skipped by the > 0 test, and
        // updateQuote restores it on alarm layouts instead.
        if (alarmCheckBox != null && alarmChecked != null && rowIndex > 0) {
            if (rowIndex < alarmChecked.length) {
                alarmCheckBox.setChecked(alarmChecked[rowIndex]);
            }
        }

        // The name background comes from a status color scheme: when the scheme reports a match
        // its color is used, otherwise it stays 0, which is fully transparent.
        switch (serviceId) {
        case 3: case 4: case 9: case 10: case 11: case 12: {
            DealColors intlColorScheme = new DealColors();
            INTL_STOCK_DATA intlStockData = new INTL_STOCK_DATA();
            intlStockData.ServiceID = serviceId;
            intlStockData.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockData(intlStockData);

            // International stocks are judged from their IntlStockAPI record, and the scheme's
            // text color becomes the background here.
            if (intlColorScheme.updateColorsForDealState(intlStockData, 0xFF000000)) {
                backgroundColor = intlColorScheme.txtColor;
            }
            codeView.setBackgroundColor(backgroundColor);
            nameView.setBackgroundColor(backgroundColor);
            nameCell.setBackgroundColor(backgroundColor);
            break;
        }
        default: {
            // Domestic stocks query their quote record, and the scheme's foreground color becomes
            // the background when applyStatusColors returns true.
            StockColorScheme colorScheme = new StockColorScheme();
            STOCK_DATA stockData = new STOCK_DATA();
            stockData.ServiceID = serviceId;
            stockData.StkSeq = stockSeq;
            stockData.InfoFlag = -1L;
            RTStockDataInfo.GetStockData(stockData);

            if (colorScheme.applyStatusColors(stockData, 0xFF000000)) {
                backgroundColor = colorScheme.foreground;
            }
            codeView.setBackgroundColor(backgroundColor);
            nameView.setBackgroundColor(backgroundColor);
            nameCell.setBackgroundColor(backgroundColor);
            break;
        }
        }
    }

    /**
     * Only stores the type; views are not rearranged, so setComponet is the call that also moves
     * the slot views.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Alarm layouts (30 and 100 to 103) keep priceCell1 and priceCell3 out of the tree, so only
     * the cells that can be shown get the new mode.
     */
    public void setBgMode(boolean bgMode) {
        this.bgMode = bgMode;
        if (layoutType != 100 && layoutType != 30 && layoutType != 101 && layoutType != 102 && layoutType != 103) {
            priceCell1.setBgMode(this.bgMode);
        }
        priceCell2.setBgMode(this.bgMode);
        if (layoutType != 100 && layoutType != 30 && layoutType != 101 && layoutType != 102 && layoutType != 103) {
            priceCell3.setBgMode(this.bgMode);
        }
        priceBar.setBgMode(bgMode);
        priceCell4.setBgMode(this.bgMode);
    }

    /**
     * Stores the caller's arrays by reference for layout 88; pageCount is not kept, so the length
     * of pageIds bounds the search in updateQuote.
     */
    public void setPageData(int pageMode, int pageCount,
            short[] pageIds, short[] pageIds2, int[] pageSeqs, float[] pageRatios) {
        this.pageMode = pageMode;
        this.pageIds = pageIds;
        this.pageIds2 = pageIds2;
        this.pageSeqs = pageSeqs;
        this.pageRatios = pageRatios;
    }

    /**
     * The list is held by reference; layout 99 and the alarm layouts in updateQuote read it
     * without a null check, so it must be set before they update.
     */
    public void setAlarmData(ArrayList<PriceAlarmData> sl) {
        alarmList = sl;
    }

    /**
     * Stores the caller's flag array; the checkbox click writes into it directly.
     */
    public void setAlarmCheck(boolean[] seq) {
        this.alarmChecked = seq;
    }

    /**
     * Finds a related close price for layouts 3 to 5. It looks up this row's subtype and stock id
     * in the parallel arrays; subtypes 0 and 3 give 0. Otherwise it takes the close of the first
     * item with the same id, subtype 0 and a nonzero sequence, unless idToSeqMap maps the id,
     * which wins and subscribes that sequence.
     */
    private long resolvePrice(int position) {
        long price = 0;
        short subType = Short.MIN_VALUE;
        short tekStockId = Short.MIN_VALUE;
        // seqs must have been set by bindItem; the other two arrays are indexed by the same
        // positions, so they must be at least as long.
        int length = seqs.length;
        int i = 0;
        for (; i < length; ++i) {
            if (this.stockSeq == seqs[i]) {
                subType = subTypes[i];
                tekStockId = stockIds[i];
                break;
            }
        }

        // A sequence not present in seqs yields 0, the value case 31 treats as no price.
        if (i == length) {
            return 0;
        }

        // Subtypes 0 and 3 return the initial 0, so case 31 shows dashes for them.
        if (subType == 0 || subType == 3) { return price; }
        // Example: seqs {101, 102}, subTypes {0, 1}, stockIds {7, 7} and stockSeq 102 give subtype
        // 1 and id 7; index 0 matches, so the result is the close of sequence 101.
        for (i = 0; i < length; ++i) {
            if (tekStockId == stockIds[i] && subTypes[i] == 0 && seqs[i] != 0) {
                price = getClosePrice(seqs[i]);
                break;
            }
        }

        // If idToSeqMap maps id 7 to 300, sequence 300 is subscribed and its close is returned
        // instead of the one found above.
        if (idToSeqMap != null) {
            Integer seq = idToSeqMap.get(tekStockId);
            if (seq != null) {
                callback.subscribe(seq.intValue(), true);
                return getClosePrice(seq.intValue());
            }
        }

        return price;
    }

    /**
     * Reads a close price from service 1 only, falling back to the reference price and returning 0
     * when both are missing. Sequences 5, 49 and 52 are divided by 100 and sequence 23 by 10, with
     * integer truncation: a close of 1234500 for sequence 5 returns 12345.
     */
    private long getClosePrice(int seq) {
        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = 1;
        stockData.StkSeq = seq;
        stockData.InfoFlag = -1L;
        RTStockDataInfo.GetStockData(stockData);
        // A missing close falls back to the reference price.
        if (stockData.Close == Integer.MIN_VALUE) {
            stockData.Close = stockData.Refp;
        }

        // Still missing after the fallback means 0, the value callers treat as no price.
        if (stockData.Close == Integer.MIN_VALUE) { return 0; }
        // The check reads the sequence from the returned record.
        if (stockData.StkSeq == 5 || stockData.StkSeq == 49 || stockData.StkSeq == 52) {
            return stockData.Close / 100;
        }
        if (stockData.StkSeq == 23) {
            return stockData.Close / 10;
        }
        return stockData.Close;
    }

    /**
     * Stores the caller's table by reference; updateQuote can write into it (layout 8 sets entry 2
     * to 12).
     */
    public void setLayoutIds(int[] ids) {
        this.layoutIds = ids;
    }

    /**
     * Draws one cell for the column id layoutId. Prices are scaled integers with digits decimals
     * and at least minDigits shown. type is the stock attribute, and the three resolved values
     * come from updateQuote: yesterday's volume, resolvePrice's close and open interest. Each call
     * resets the cell first, so cases only set what they show.
     */
    private void updateCell(AutoShrinkTextView cell, STOCK_DATA stockData, int layoutId, int digits, byte type,
            long resolvedVolTot, long resolvedPrice, long resolvedOpenInterest, int minDigits) {
        long priceClose = stockData.Close;
        long priceRef = stockData.Refp;
        long upStop = stockData.UpStop;
        long downStop = stockData.DownStop;

        // Warrant info is fetched for every call; cases 48, 49, 51 to 57, 60, 73 and 74 read it
        // without a null check, and only case 50 checks it.
        FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO serviceInfo = callback.getServiceInfo(rowIndex);

        // Neutral color for missing values: black in bgMode, white otherwise.
        int baseColor = bgMode ? 0xFF000000 : 0xFFFFFFFF;
        // updateQuote calls this once per cell in order, so a header shown by an earlier cell's
        // case 70 to 72 is hidden again by any later cell's call.
        headerView.setVisibility(View.GONE);

        if (!cell.isShown()) {
            cell.setVisibility(View.VISIBLE);
        }

        // Resetting, clearing the international flag, turning off auto-shrink and restoring
        // baseSize keep settings from a previous column out of this one.
        cell.resetState();
        cell.setIsIntlStockPrice(false);
        cell.setAutoShrink(false);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        long indexVolOneThisTime = 0;
        // Default color is bright green; branches that do not override it (case 11 with
        // InOutStatus 1, case 50 state 1, case 61) draw in this color.
        int textColor = 0xFF00FF00;
        switch (layoutId) {
        // Alarm hint column: it finds this stock's alarm entry and lists each reached condition as
        // a comma-joined character, for example "利,漲". A threshold of 0 is not checked. When the
        // hint is not empty, a click on the cell opens the alarm dialog.
        case 24: {
            cell.resetState();

            if (alarmList == null || alarmList.isEmpty()) { return; }

            // The loop leaves alarmData set only on a match; every miss resets it to null, so no
            // match returns before drawing a hint.
            PriceAlarmData alarmData = null;
            for (int i = 0; i < alarmList.size(); ++i) {
                alarmData = alarmList.get(i);
                if (alarmData.stockSeq == stockSeq && alarmData.serviceId == serviceId) { break; }
                alarmData = null;
            }
            if (alarmData == null) { return; }
            // Only one of the profit and loss marks can appear because the loss check is in the
            // else branch.
            ArrayList<Character> conditions = new ArrayList<Character>();
            long price = stockData.Close;
            // A missing close skips both price checks.
            if (price != Integer.MIN_VALUE) {
                // a threshold of 0 means the condition is not set
                if ((alarmData.benefit != 0) && (price >= alarmData.benefit)) { conditions.add('利'); }
                else if ((alarmData.loss != 0) && (price <= alarmData.loss)) { conditions.add('損'); }
            }

            // bidVol is compared with the total volume and askVol with the single-trade volume,
            // each only when nonzero.
            long volumeTot = stockData.VolTot;
            if ((alarmData.bidVol != 0) && (volumeTot >= alarmData.bidVol)) { conditions.add('總'); }
            long volOne = stockData.VolOne;
            if ((alarmData.askVol != 0) && (volOne >= alarmData.askVol)) { conditions.add('單'); }
            // The change rate is in hundredths of a percent: close 1050 against reference 1000
            // gives 50 × 10000 / 1000 = 500, which meets a priceRise of 500.
            long priceLimit = stockData.Refp;
            if (price != Integer.MIN_VALUE && priceLimit != Integer.MIN_VALUE) {
                int rate = 0;
                if (priceLimit > 0) {
                    // A reference price of 0 or less leaves rate at 0, which skips both rise and
                    // fall marks.
                    rate = (int) ((price - priceLimit) * 100 * 100 / priceLimit);
                }

                // A falling rate is negated so it can be compared with the positive priceFall
                // threshold.
                if (rate != 0) {
                    if (rate > 0) {
                        if ((alarmData.priceRise != 0) && (rate >= alarmData.priceRise)) { conditions.add('漲'); }
                    } else if ((alarmData.priceFall != 0) && (rate * -1 >= alarmData.priceFall)) {
                        conditions.add('跌');
                    }
                }
            }

            String tips = "";
            for (int i = 0; i < conditions.size(); ++i) {
                Character c = conditions.get(i);
                if (!tips.isEmpty()) { tips += ","; }
                tips += c;
            }

            // The click listener is attached only when there is something to show.
            if (!tips.isEmpty()) {
                cell.setLabelText(tips, 0xFF6495ED);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { showAlarmDialog(); }
                });
            }
            return;
        }
        // Deal count in yellow.
        case 1:
            cell.setVolumeColored(stockData.DealCount, 0xFFEEC900);
            break;
        // Bid column. Layout 8 shows the odd-lot bid instead. A missing bid is drawn in the
        // neutral color, a present one in blue.
        case 2:
            if (layoutType == 8) {
                if (stockData.OddLot.Bid == Integer.MIN_VALUE) {
                    cell.setScaledValue(stockData.OddLot.Bid, true, digits, baseColor, minDigits);
                    break;
                }
                cell.setScaledValue(stockData.OddLot.Bid, true, digits, 0xFF6495ED, minDigits);
                break;
            }
            // When neither StkStatus bit 0x1000000 nor 0x100000 is set, the numeric bid is drawn
            // after restoring the base size and scales; otherwise the label 市價 is shown at 1.2
            // times the size.
            if ((stockData.StkStatus & 0x1000000) == 0 && (stockData.StkStatus & 0x100000) == 0) {
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                cell.setTextScaleX(scaleX);
                cell.setTextScaleY(scaleY);
                if (stockData.Bid == Integer.MIN_VALUE) {
                    cell.setScaledValue(stockData.Bid, true, digits, baseColor, minDigits);
                    break;
                }
                cell.setScaledValue(stockData.Bid, true, digits, 0xFF6495ED, minDigits);
                break;
            }
            // The label path enlarges the text, which the numeric path above and the reset at the
            // top of the next call undo.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 1.2f);
            cell.setTextColor(0xFF6495ED);
            cell.setText("市價");
            break;
        // Ask column, following the bid case with the odd-lot ask for layout 8 and StkStatus bits
        // 0x2000000 and 0x200000 choosing the 市價 label.
        case 3:
            if (layoutType == 8) {
                if (stockData.OddLot.Ask == Integer.MIN_VALUE) {
                    cell.setScaledValue(stockData.OddLot.Ask, true, digits, baseColor, minDigits);
                    break;
                }
                cell.setScaledValue(stockData.OddLot.Ask, true, digits, 0xFF6495ED, minDigits);
                break;
            }
            if ((stockData.StkStatus & 0x2000000) == 0 && (stockData.StkStatus & 0x200000) == 0) {
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
                cell.setTextScaleX(scaleX);
                cell.setTextScaleY(scaleY);
                if (stockData.Ask == Integer.MIN_VALUE) {
                    cell.setScaledValue(stockData.Ask, true, digits, baseColor, minDigits);
                    break;
                }
                cell.setScaledValue(stockData.Ask, true, digits, 0xFF6495ED, minDigits);
                break;
            }
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 1.2f);
            cell.setTextColor(0xFF6495ED);
            cell.setText("市價");
            break;
        // Bid-side share in red; case 5 shows the ask-side share in green, using the darker green
        // in bgMode.
        case 4:
            cell.setVolumeColored(stockData.BidShare, 0xFFED1C24);
            break;
        case 5:
            if (bgMode) {
                cell.setVolumeColored(stockData.AskShare, 0xFF009800);
                break;
            }
            cell.setVolumeColored(stockData.AskShare, 0xFF00FF00);
            break;
        // Open price, colored against the reference and the up and down limits.
        case 6:
            cell.setPriceScaled(stockData.Open, priceRef, upStop, downStop, true,
                    digits, minDigits);
            break;
        // High price. At 2 decimals a value of 1,000,000 or more drops one digit and the reference
        // drops with it so the color comparison stays on the same scale: 1234560 becomes 123456
        // shown with 1 decimal.
        case 7: {
            int highDigits = 1;
            long high = stockData.High;
            // highDigits starts at 1 for the reduced case; any other case keeps the caller's
            // digits.
            if (digits == 2 && high >= 1000000) {
                high = high / 10;
                priceRef = priceRef / 10;
                minDigits = 1;
            } else {
                highDigits = digits;
            }
            cell.setPriceScaled(high, priceRef, upStop, downStop, true, highDigits, minDigits);
            break;
        }
        // Low price, with the same one-digit reduction as the high column.
        case 8: {
            int lowDigits = 1;
            long low = stockData.Low;
            if (digits == 2 && low >= 1000000) {
                low = low / 10;
                priceRef = priceRef / 10;
                minDigits = 1;
            } else {
                lowDigits = digits;
            }
            cell.setPriceScaled(low, priceRef, upStop, downStop, true, lowDigits, minDigits);
            break;
        }
        // Last price. With 2 decimals and a close of 1,000,000 or more, close and reference drop a
        // digit; with no close, the reference alone is reduced when it is that large.
        case 9:
            if (digits == 2) {
                if (priceClose != Integer.MIN_VALUE) {
                    if (priceClose >= 1000000) {
                        priceClose = priceClose / 10;
                        priceRef = priceRef / 10;
                        digits = 1;
                        minDigits = 1;
                    }
                } else if (priceRef >= 1000000) {
                    priceRef = priceRef / 10;
                    digits = 1;
                    minDigits = 1;
                }
            }

            // Layout 8 shows the odd-lot deal. Status 1 from StockListHelper draws the close; a
            // missing reference draws the neutral placeholder; no positive bid, ask or close draws
            // the reference in blue; otherwise the close is drawn.
            if (this.layoutType == 8) {
                cell.setPriceScaled(stockData.OddLot.Deal, priceRef, upStop, downStop, true, digits, minDigits);
            } else if (StockListHelper.getStockStatus((short) stockSeq, serviceId) == 1) {
                cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, minDigits);
            } else if (priceRef == Integer.MIN_VALUE) {
                cell.setScaledValue(priceRef, true, digits, baseColor, minDigits);
            } else if (stockData.Bid <= 0 && stockData.Ask <= 0 && stockData.Close <= 0) {
                cell.setScaledValue(priceRef, true, digits, 0xFF6495ED, minDigits);
            } else {
                cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, minDigits);
            }
            break;
        // Price change. Service 1 stocks with market 5 and StockNoRef 1 show white dashes; layout
        // 8 uses the odd-lot deal.
        case 10:
            if ((serviceId == 1) && (stockMarket == 5) && (stockNoRef == 1)) {
                cell.setTextColor(0xFFFFFFFF);
                cell.setText("----");
            } else if (this.layoutType == 8) {
                cell.setChangeScaled(stockData.OddLot.Deal, priceRef, stockData.VolTot, digits, minDigits);
            } else {
                cell.setChangeScaled(priceClose, priceRef, stockData.VolTot, digits, minDigits);
            }
            break;
        // Single-trade volume at the base size. International stocks are colored by close against
        // reference: red above, blue equal, and the default green below.
        case 11:
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            switch (serviceId) {
            case 3: case 4: case 9: case 10: case 11: case 12: {
                long volOne = stockData.VolOne;
                // The second test is reached only when close is not above the reference, so it
                // means equal.
                if (stockData.Close > stockData.Refp) {
                    textColor = 0xFFED1C24;
                } else if (stockData.Close >= stockData.Refp) {
                    textColor = 0xFF6495ED;
                }
                cell.setVolumeColored(volOne, textColor);
                break;
            }
            default: {
                // Domestic stocks are colored by InOutStatus: 0 red, 1 green, anything else blue.
                // Service 1 market 5 uses setTurnover and index stocks (type 2) on service 1 use
                // setIndexVolume; the other paths use setVolumeColored.
                if (serviceId == 1 && stockMarket == 5) {
                    if (bgMode) {
                        cell.setTurnover(stockData.VolOne,
                                stockData.InOutStatus == 0 ? 0xFFED1C24
                                : stockData.InOutStatus == 1 ? 0xFF009800 : 0xFF6495ED);
                        break;
                    }
                    if (stockData.InOutStatus == 0) {
                        textColor = 0xFFED1C24;
                    } else if (stockData.InOutStatus != 1) {
                        textColor = 0xFF6495ED;
                    }
                    cell.setTurnover(stockData.VolOne, textColor);
                    break;
                }
                // Index stocks of service 1 go through setIndexVolume with the same InOutStatus
                // colors.
                if (type == 2 && serviceId == 1) {
                    if (stockData.InOutStatus == 0) {
                        textColor = 0xFFED1C24;
                    } else if (stockData.InOutStatus != 1) {
                        textColor = 0xFF6495ED;
                    }
                    cell.setIndexVolume(stockData.VolOne, textColor);
                    break;
                }
                // bgMode swaps the bright green for the darker one.
                if (bgMode) {
                    cell.setVolumeColored(stockData.VolOne,
                            stockData.InOutStatus == 0 ? 0xFFED1C24
                            : stockData.InOutStatus == 1 ? 0xFF009800 : 0xFF6495ED);
                    break;
                }
                if (stockData.InOutStatus == 0) {
                    textColor = 0xFFED1C24;
                } else if (stockData.InOutStatus != 1) {
                    textColor = 0xFF6495ED;
                }
                cell.setVolumeColored(stockData.VolOne, textColor);
                break;
            }
            }
            break;
        // Total volume in yellow: service 1 market 5 uses setTurnover unless layout 8 asks for
        // odd-lot volume; index stocks on service 1 use setIndexVolume.
        case 12:
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            if (serviceId == 1 && stockMarket == 5) {
                if (layoutType == 8) {
                    cell.setVolumeColored(stockData.OddLot.Volume, 0xFFEEC900);
                    break;
                }
                cell.setTurnover(stockData.VolTot, 0xFFEEC900);
                break;
            }
            if (layoutType == 8) {
                cell.setVolumeColored(stockData.OddLot.Volume, 0xFFEEC900);
                break;
            }
            if (type == 2 && serviceId == 1) {
                cell.setIndexVolume(stockData.VolTot, 0xFFEEC900);
                break;
            }
            cell.setVolumeColored(stockData.VolTot, 0xFFEEC900);
            break;
        // Yesterday's volume from updateQuote; index stocks on service 1 are scaled by 100 before
        // formatting.
        case 13:
            if (type == 2 && serviceId == 1) {
                cell.setIndexVolText(resolvedVolTot * 100);
                break;
            }
            cell.setVolText(resolvedVolTot);
            break;
        // Percent change with 2 decimals, except the service 1 market 5 no-reference case which
        // shows dashes.
        case 14:
        case 15:
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            if ((serviceId == 1) && (stockMarket == 5) && (stockNoRef == 1)) {
                cell.setTextColor(0xFFFFFFFF);
                cell.setText("----");
            } else {
                cell.setPercentChangeDetail(priceClose, priceRef, 2, false);
            }
            break;
        // Amplitude, (high − low) × 10000 / reference, in hundredths of a percent: high 1100, low
        // 1000, reference 1000 give 1000, drawn with 2 decimals.
        case 16: {
            if ((serviceId == 1) && (stockMarket == 5) && (stockNoRef == 1)) {
                cell.setTextColor(0xFFFFFFFF);
                cell.setText("----");
                break;
            }
            long amplitude;
            // A reference price of 0 or less gives amplitude 0.
            if (stockData.Refp > 0) {
                amplitude = (stockData.High - stockData.Low) * 10000 / stockData.Refp;
            } else {
                amplitude = 0;
            }
            // Very large amplitudes are abbreviated: 150000 shows as "1.5K", and 10000 to 99999
            // drop to whole numbers, so 10000 shows as "100".
            if (amplitude >= 100000) {
                cell.setLabelText(PRICE_1DP_FORMAT.format(amplitude / 100000.0f) + "K", 0xFFEEC900);
                break;
            }
            if (amplitude >= 10000) {
                cell.setLabelText(PRICE_0DP_FORMAT.format(amplitude / 100), 0xFFEEC900);
                break;
            }
            // A zero reference draws nothing beyond the reset. Equal high and low draw 0 in white
            // when the price exists, or the missing placeholder when it is 0 or missing.
            if (stockData.Refp != 0) {
                if (stockData.High == stockData.Low) {
                    if ((stockData.High != 0) && (stockData.High != Integer.MIN_VALUE)) {
                        cell.setValue(Math.abs(stockData.High - stockData.Low) * 10000 / Math.abs(stockData.Refp), true, 2, 0xFFFFFFFF);
                        break;
                    }
                    cell.setValue(Integer.MIN_VALUE, true, digits, 0xFFFFFFFF);
                    break;
                }
                cell.setValue(Math.abs(stockData.High - stockData.Low) * 10000 / Math.abs(stockData.Refp), true, 2, 0xFFEEC900);
            }
            break;
        }
        // Price-to-earnings: close × 100 / EPS, or the reference when there is no close. A close
        // of 5000 and EPS 250 give 2000 with the stock's decimals. EPS of 0 or less draws 0.
        case 17:
            if (stockData.EPS > 0) {
                if (stockData.Close != Integer.MIN_VALUE) {
                    cell.setValue((stockData.Close * 100) / stockData.EPS, true, digits, 0xFFEEC900);
                    break;
                }
                if (stockData.Refp > 0) {
                    cell.setValue((stockData.Refp * 100) / stockData.EPS, true, digits, 0xFFEEC900);
                }
                break;
            }
            cell.setValue(0, true, digits, 0xFFEEC900);
            break;
        // Outside-to-inside volume ratio × 100 with 2 decimals, rounded half up by hand. Out 151,
        // in 200: rate 75.5, truncated ratio 75, the 0.5 remainder adds 1, giving 76. Index stocks
        // and zero outside volume draw 0.
        case 18: {
            if (type == 2) {
                cell.setValue(0, true, digits, 0xFFEEC900);
                break;
            }
            // A zero outside volume draws 0 in yellow.
            if (stockData.VolOutSide == 0) {
                cell.setValue(0, true, digits, 0xFFEEC900);
                break;
            }
            float rate;
            long ratio;
            // A zero inside volume is replaced by 1, or by 1000 for service 1 market 5, to avoid
            // dividing by zero.
            if (stockData.VolInSide == 0) {
                if (serviceId == 1 && stockMarket == 5) {
                    rate = (float) (stockData.VolOutSide * 100) / (stockData.VolInSide + 1000);
                    ratio = stockData.VolOutSide * 100 / (stockData.VolInSide + 1000);
                } else {
                    rate = (float) (stockData.VolOutSide * 100) / (stockData.VolInSide + 1);
                    ratio = stockData.VolOutSide * 100 / (stockData.VolInSide + 1);
                }
            } else {
                rate = (float) (stockData.VolOutSide * 100) / stockData.VolInSide;
                ratio = stockData.VolOutSide * 100 / stockData.VolInSide;
            }
            // The float rate minus the truncated integer ratio is the fractional part that decides
            // the extra 1.
            int roundUp = (rate - (int) ratio) >= 0.5 ? 1 : 0;
            if (stockData.VolInSide == 0) {
                if (serviceId == 1 && stockMarket == 5) {
                    cell.setValue(roundUp + stockData.VolOutSide * 100 / (stockData.VolInSide + 1000), true, 2, 0xFFEEC900);
                    break;
                }
                cell.setValue(roundUp + stockData.VolOutSide * 100 / (stockData.VolInSide + 1), true, 2, 0xFFEEC900);
                break;
            }
            cell.setValue(roundUp + stockData.VolOutSide * 100 / stockData.VolInSide, true, 2, 0xFFEEC900);
            break;
        }
        // Volume against yesterday's, shown with 2 decimals after dividing by 100. Domestic: 3000
        // today and 2000 yesterday give 3000 × 100 / 2000 = 150, shown "1.50". A zero yesterday
        // volume leaves 0, shown "0.00".
        case 19:
            if (type == 2) {
                // Index stocks (type 2) use a float ratio, with yesterday's volume divided by 100
                // first on service 5.
                if (serviceId == 5) {
                    if (resolvedVolTot != 0) {
                        indexVolOneThisTime = (long) ((float) stockData.VolTot / (resolvedVolTot / 100.0f));
                    }
                } else if (resolvedVolTot != 0) {
                    indexVolOneThisTime = (long) ((float) stockData.VolTot / (float) resolvedVolTot);
                }
            } else if (serviceId == 1 && stockMarket == 5) {
                if (resolvedVolTot != 0) {
                    indexVolOneThisTime = stockData.VolTot * 100 / 1000 / resolvedVolTot;
                }
            } else if (resolvedVolTot != 0) {
                indexVolOneThisTime = stockData.VolTot * 100 / resolvedVolTot;
            }
            // All branches share this formatting step, so each must leave the value in hundredths.
            cell.setLabelText(PRICE_2DP_FORMAT.format(indexVolOneThisTime / 100f), 0xFFEEC900);
            break;
        case 30:
            break;
        // Difference between the related price from resolvePrice and this close, drawn as a change
        // against the reference: related 10050, close 10000, reference 9900 give 9950 against
        // 9900, a change of 50. No related price or no volume shows dashes.
        case 31:
            if (resolvedPrice != 0 && stockData.VolTot > 0) {
                // Adding the reference back lets setChangeScaled compute related minus close as
                // the change.
                cell.setChangeScaled(resolvedPrice - stockData.Close + priceRef, priceRef, stockData.VolTot, digits, minDigits);
                break;
            }
            cell.setText("----");
            if (bgMode) {
                cell.setTextColor(baseColor);
                break;
            }
            cell.setTextColor(0xFFFFFFFF);
            break;
        // Open interest in yellow.
        case 32:
            cell.setVolumeColored(resolvedOpenInterest, 0xFFEEC900);
            break;
        // Warrant attribute label at 0.8 times the size: 1 and 3 give 認購 in red, 2 and 4 give 認售
        // in green, 5 gives 牛證 in red, 6 gives 熊證 in green, anything else blank.
        case 47: {
            int attribColor = 0xFFFF0000;
            String attribText;
            switch (warrantAttrib) {
            case 1:
            case 3:
                attribText = "認購";
                break;
            case 2:
            case 4:
                attribText = "認售";
                attribColor = 0xFF00FF00;
                break;
            case 5:
                attribText = "牛證";
                break;
            case 6:
                attribText = "熊證";
                attribColor = 0xFF00FF00;
                break;
            default:
                attribText = "";
                break;
            }
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.8f);
            cell.setLabelText(attribText, attribColor);
            break;
        }
        // ComPrice from the warrant info with the one-digit reduction at 2 decimals; a missing
        // value is white and a present one yellow.
        case 48: {
            long tempNominalPrice = serviceInfo.ComPrice;
            int priceColor;
            if (digits == 2) {
                if (tempNominalPrice == Integer.MIN_VALUE) {
                    priceColor = 0xFFFFFFFF;
                } else {
                    if (tempNominalPrice >= 1000000) {
                        tempNominalPrice = tempNominalPrice / 10;
                        digits = 1;
                        minDigits = 1;
                    }
                    priceColor = 0xFFEEC900;
                }
            } else {
                priceColor = 0xFFEEC900;
            }
            cell.setScaledValue(tempNominalPrice, true, digits, priceColor, minDigits);
            break;
        }
        // ComRate with up to 3 decimals and trailing zero decimals dropped: 1500 becomes 150 with
        // 2 decimals, then 15 with 1 decimal, and stops at the 5. A zero rate ends at 0 with no
        // decimals.
        case 49: {
            int comRate = serviceInfo.ComRate;
            int decimals = 3;
            int rateColor = comRate != Integer.MIN_VALUE ? 0xFFEEC900 : 0xFFFFFFFF;
            // A missing rate skips the trimming and is drawn with 3 decimals in white.
            if (comRate != Integer.MIN_VALUE) {
                // drop trailing zero decimals
                while (comRate % 10 == 0 && decimals > 0) {
                    decimals--;
                    comRate /= 10;
                }
            }
            cell.setScaledValue(comRate, true, decimals, rateColor, decimals);
            break;
        }
        // Target state label. The target sequence is stored in targetIid and subscribed when
        // positive, then its close is compared with ComPrice by getCommissionState: −1 shows 外 in
        // red, 0 平 in blue, 1 內 in the default green, anything else the missing placeholder.
        case 50:
            if (serviceInfo != null) {
                targetIid = serviceInfo.TargetIID;
                // Subscribing asks the callback to start real-time data for the target so later
                // updates have its close.
                if (targetIid > 0) { callback.subscribe(targetIid, true); }
                STOCK_DATA targetData = new STOCK_DATA();
                targetData.ServiceID = 1;
                targetData.StkSeq = targetIid;
                targetData.InfoFlag = -1L;
                RTStockDataInfo.GetStockData(targetData);
                // The warrant attribute decides the direction of the comparison inside
                // getCommissionState.
                long commissionState = getCommissionState(serviceInfo, warrantAttrib, targetData.Close);
                String closingText;
                if (commissionState != Integer.MIN_VALUE) {
                    int state = (int) commissionState;
                    if (state == -1) { textColor = 0xFFFF0000; closingText = "外"; }
                    else if (state == 0) { textColor = 0xFF0000FF; closingText = "平"; }
                    else if (state == 1) { closingText = "內"; }
                    else { closingText = ""; textColor = 0xFFFFFFFF; }
                } else { closingText = ""; textColor = 0xFFFFFFFF; }
                // An empty label falls back to the missing-value display instead of a blank cell.
                if (closingText.isEmpty()) {
                    cell.setChangeScaled(Integer.MIN_VALUE, Integer.MIN_VALUE, stockData.VolTot, digits, minDigits);
                } else { cell.setLabelText(closingText, textColor); }
            }
            break;
        // Leverage with the same trailing-zero trimming as case 49: 2500 becomes 25 with 1
        // decimal.
        case 51: {
            long leverage = serviceInfo.Leverage;
            int decimals = 3;
            int leverageColor = leverage != Integer.MIN_VALUE ? 0xFFEEC900 : 0xFFFFFFFF;
            if (leverage != Integer.MIN_VALUE) {
                // drop trailing zero decimals
                while (leverage % 10 == 0 && decimals > 0) {
                    decimals--;
                    leverage /= 10;
                }
            }
            cell.setScaledValue(leverage, true, decimals, leverageColor, decimals);
            break;
        }
        // Case 52 shows Aivolt with 3 decimals; cases 53 and 54 show Avolt and Call with 2. Each
        // is yellow when present and white when missing.
        case 52: {
            int nIvolt = serviceInfo.Aivolt;
            cell.setScaledValue(nIvolt, true, 3, nIvolt != Integer.MIN_VALUE ? 0xFFEEC900 : 0xFFFFFFFF, minDigits);
            break;
        }
        case 53: {
            int nIvolt = serviceInfo.Avolt;
            cell.setScaledValue(nIvolt, true, 2, nIvolt != Integer.MIN_VALUE ? 0xFFEEC900 : 0xFFFFFFFF, minDigits);
            break;
        }
        case 54: {
            int tempProfitRatio = serviceInfo.Call;
            cell.setScaledValue(tempProfitRatio, true, 2, tempProfitRatio != Integer.MIN_VALUE ? 0xFFEEC900 : 0xFFFFFFFF, minDigits);
            break;
        }
        // Remaining days in yellow.
        case 55:
            cell.setVolumeColored(serviceInfo.RemainDays, 0xFFEEC900);
            break;
        // Expiry date as year/month/day: a yyyymmdd value is split by / 10000, % 10000 / 100 and %
        // 100, with month and day padded to two digits. A missing date shows the missing-value
        // display.
        case 56: {
            int tempDate = serviceInfo.ExpDate;
            if (tempDate == Integer.MIN_VALUE) {
                cell.setChangeScaled(Integer.MIN_VALUE, Integer.MIN_VALUE, stockData.VolTot, digits, minDigits);
                break;
            }
            // YYYYMMDD -> YYYY/MM/DD
            String date = String.valueOf(tempDate / 10000);
            // Auto-shrink is turned on only for the date text so it fits the cell.
            String month = String.format("%02d", (tempDate % 10000) / 100);
            String day = String.format("%02d", tempDate % 100);
            cell.setAutoShrink(true);
            cell.setTextColor(0xFFFFFFFF);
            cell.setText(date + "/" + month + "/" + day);
            break;
        }
        // Target name. The target sequence is stored and subscribed, and its name is shown with
        // auto-shrink. A target of 0 or less shows the missing-value display.
        case 57:
            targetIid = serviceInfo.TargetIID;
            if (targetIid > 0) {
                callback.subscribe(targetIid, true);
                // The name lookup takes only the sequence, so service 1 is assumed by
                // StockListHelper or not needed there.
                String targetName = StockListHelper.getStockName(targetIid);
                cell.setAutoShrink(true);
                cell.setTextColor(0xFFFFFFFF);
                cell.setText(targetName);
                break;
            }
            cell.setChangeScaled(Integer.MIN_VALUE, Integer.MIN_VALUE, stockData.VolTot, digits, minDigits);
            break;
        // Target's last price, using the targetIid stored by an earlier case 50 or 57. Decimals
        // and minimum decimals come from the target's own step and down-limit price on service 1,
        // while the name lookup uses this row's serviceId and the limits passed on are this row's.
        case 58: {
            STOCK_NAME_INFO tempStockNameInfo = new STOCK_NAME_INFO();
            tempStockNameInfo.ServiceID = serviceId;
            tempStockNameInfo.StockSeq = targetIid;
            RTStockNameInfo.GetStockNameInfo(tempStockNameInfo);
            STOCK_DATA tempStockData = new STOCK_DATA();
            tempStockData.ServiceID = 1;
            tempStockData.StkSeq = targetIid;
            tempStockData.InfoFlag = -1L;
            RTStockDataInfo.GetStockData(tempStockData);
            long tempClose = tempStockData.Close;
            long tempRefPrice = tempStockData.Refp;
            // The target's step gives its own decimal count, independent of the digits passed in
            // for this row.
            byte tempDigits = CStkStep.StkGetDotNum(1, tempStockNameInfo.StockName.StockStep);
            int tempMinDigits = CStkStep.StkValidDecimalFromDownStopPrice((int) tempStockData.DownStop,
                    tempStockNameInfo.StockName.StockStep, 1);
            // The same one-digit reduction as case 9, applied to the target's close or reference.
            if (tempDigits == 2) {
                if (tempClose != Integer.MIN_VALUE) {
                    if (tempClose >= 1000000) {
                        tempClose = tempClose / 10;
                        tempRefPrice = tempRefPrice / 10;
                        tempMinDigits = 1;
                        tempDigits = 1;
                    }
                } else if (tempRefPrice >= 1000000) {
                    tempRefPrice = tempRefPrice / 10;
                    tempMinDigits = 1;
                    tempDigits = 1;
                }
            }
            // The branches mirror case 9, but the no-trade test reads this row's bid, ask and
            // close rather than the target's.
            if (StockListHelper.getStockStatus((short) targetIid, (byte) 1) == 1) {
                cell.setPriceScaled(tempClose, tempRefPrice, upStop, downStop, true, tempDigits, tempMinDigits);
                break;
            }
            if (tempRefPrice == Integer.MIN_VALUE) {
                cell.setScaledValue(tempRefPrice, true, tempDigits, baseColor, tempMinDigits);
                break;
            }
            if (stockData.Bid <= 0 && stockData.Ask <= 0 && stockData.Close <= 0) {
                cell.setScaledValue(tempRefPrice, true, tempDigits, 0xFF6495ED, tempMinDigits);
                break;
            }
            cell.setPriceScaled(tempClose, tempRefPrice, upStop, downStop, true, tempDigits, tempMinDigits);
            break;
        }
        // Target's price change, queried from service 1, but with decimals taken from this row's
        // step.
        case 59: {
            STOCK_DATA tempStockData = new STOCK_DATA();
            tempStockData.ServiceID = 1;
            tempStockData.StkSeq = targetIid;
            tempStockData.InfoFlag = -1L;
            RTStockDataInfo.GetStockData(tempStockData);
            long tempClose = tempStockData.Close;
            long tempRefPrice = tempStockData.Refp;
            byte tempDigits = CStkStep.StkGetDotNum(1, stockNameInfo.StockName.StockStep);
            int tempMinDigits = CStkStep.StkValidDecimalFromDownStopPrice((int) tempStockData.DownStop,
                    stockNameInfo.StockName.StockStep, 1);
            cell.setChangeScaled(tempClose, tempRefPrice, tempStockData.VolTot, tempDigits, tempMinDigits);
            break;
        }
        // Date column chosen by the callback's layout mode: mode 0 shows AddDate, mode 1 ExpDate,
        // any other mode the missing-value display, at 0.8 times the size.
        case 60: {
            int mode = getViewType();
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.8f);
            int tempDate;
            // getViewType returns 0 without a callback, so the add date is the fallback.
            if (mode == 0) {
                tempDate = serviceInfo.AddDate;
            } else if (mode == 1) {
                tempDate = serviceInfo.ExpDate;
            } else {
                tempDate = Integer.MIN_VALUE;
            }
            if (tempDate == Integer.MIN_VALUE) {
                cell.setChangeScaled(Integer.MIN_VALUE, Integer.MIN_VALUE, stockData.VolTot, digits, minDigits);
                break;
            }
            // YYYYMMDD -> YYYY/MM/DD
            String date = String.valueOf(tempDate / 10000);
            String month = String.format("%02d", (tempDate % 10000) / 100);
            String day = String.format("%02d", tempDate % 100);
            cell.setAutoShrink(true);
            cell.setTextColor(0xFFFFFFFF);
            cell.setText(date + "/" + month + "/" + day);
            break;
        }
        // AI signal dot. When AppInfo.getMaxRetryCount() is 23 the record is looked up by service
        // and sequence, otherwise by rowIndex in the callback's list.
        case 61: {
            StockRecord temp = null;
            if (callback != null) {
                // The same test later picks the color mapping, so the lookup method and the colors
                // change together.
                if (AppInfo.getMaxRetryCount() == 23) {
                    temp = callback.getAiItem(serviceId, stockSeq);
                } else {
                    ArrayList<StockRecord> list = callback.getAiList();
                    if (list != null && list.size() > rowIndex) {
                        temp = list.get(rowIndex);
                    }
                }
            }

            int state;
            // The state is read from the record's serviceId field. With 23: 1 red, 2 default
            // green, 3 yellow; otherwise 1 default green, 2 yellow, 3 red. Any other value, or no
            // record, shows centred dashes.
            if (temp != null) {
                state = temp.serviceId;
                if (AppInfo.getMaxRetryCount() == 23) {
                    if (state == 1) {
                        textColor = 0xFFFF0000;
                    } else if (state == 2) {
                        // keeps the default color
                    } else if (state == 3) {
                        textColor = 0xFFFFFF00;
                    } else {
                        state = Integer.MIN_VALUE;
                    }
                } else {
                    if (state == 1) {
                        // keeps the default color
                    } else if (state == 2) {
                        textColor = 0xFFFFFF00;
                    } else if (state == 3) {
                        textColor = 0xFFFF0000;
                    } else {
                        state = Integer.MIN_VALUE;
                    }
                }
            } else {
                state = Integer.MIN_VALUE;
            }
            // A valid state draws a colored circle instead of text.
            if (state != Integer.MIN_VALUE) {
                cell.setCircle(textColor);
                break;
            }
            // Gravity is changed to horizontal centring for the dashes only; the next resetState
            // and column may restore it.
            cell.setTextColor(0xFFFFFFFF);
            cell.setText("----");
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            break;
        }
        // AI value from the record's internalId field, drawn with 2 decimals in yellow; 0 or no
        // record shows white dashes.
        case 62: {
            StockRecord temp = null;
            RowCallback rowCallback = callback;
            if (rowCallback != null) {
                ArrayList<StockRecord> list = rowCallback.getAiList();
                if (list != null && list.size() > rowIndex) {
                    temp = list.get(rowIndex);
                }
            }
            // The record is looked up by rowIndex only, unlike case 61's service-and-sequence
            // path.
            int delta = temp != null ? temp.internalId : 0;
            if (delta != 0) {
                cell.setValue(delta, true, 2, 0xFFEEC900);
                break;
            }
            cell.setTextColor(0xFFFFFFFF);
            cell.setText("----");
            break;
        }
        // International last price. Status 0 with no close falls back to the reference.
        case 63:
            // getStockStatus receives the sequence narrowed to a short.
            if (priceClose == Integer.MIN_VALUE && StockListHelper.getStockStatus((short) stockSeq, serviceId) == 0) {
                priceClose = priceRef;
            }
            // Trailing zero decimals are trimmed down to minDigits and the reference is scaled
            // with the close. Close 123400 with 4 digits and minimum 2 becomes 1234 with 2 digits.
            if (priceClose != Integer.MIN_VALUE && digits > 0) {
                while (minDigits < digits && priceClose % 10 == 0) {
                    priceClose = priceClose / 10;
                    priceRef = priceRef / 10;
                    --digits;
                }
            }
            cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, digits);
            break;
        // International price change, flagged so the cell formats it as an international price,
        // with digits passed as both counts.
        case 64: {
            long volumeTot = stockData.VolTot;
            cell.setIsIntlStockPrice(true);
            cell.setChangeScaled(priceClose, priceRef, volumeTot, digits, digits);
            break;
        }
        // Cases 65 and 66 show the bid or ask with trailing zero decimals trimmed down to
        // minDigits, in blue when present and the neutral color when missing.
        case 65: {
            long tempNominalPrice = stockData.Bid;
            if (tempNominalPrice != Integer.MIN_VALUE) {
                if (digits > 0) {
                    while (minDigits < digits && tempNominalPrice % 10 == 0) {
                        tempNominalPrice = tempNominalPrice / 10;
                        --digits;
                    }
                }
                baseColor = 0xFF6495ED;
            }
            // Passing digits twice makes the trimmed count also the minimum shown.
            cell.setScaledValue(tempNominalPrice, true, digits, baseColor, digits);
            break;
        }
        case 66: {
            long tempNominalPrice = stockData.Ask;
            if (tempNominalPrice != Integer.MIN_VALUE) {
                if (digits > 0) {
                    while (minDigits < digits && tempNominalPrice % 10 == 0) {
                        tempNominalPrice = tempNominalPrice / 10;
                        --digits;
                    }
                }
                baseColor = 0xFF6495ED;
            }
            cell.setScaledValue(tempNominalPrice, true, digits, baseColor, digits);
            break;
        }
        // Cases 67 to 69 show open, high and low with the same trimming as case 63; the reference
        // is scaled alongside for coloring.
        case 67:
            priceClose = stockData.Open;
            if (priceClose != Integer.MIN_VALUE && digits > 0) {
                while (minDigits < digits && priceClose % 10 == 0) {
                    priceClose = priceClose / 10;
                    priceRef = priceRef / 10;
                    --digits;
                }
            }
            cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, digits);
            break;
        case 68:
            priceClose = stockData.High;
            if (priceClose != Integer.MIN_VALUE && digits > 0) {
                while (minDigits < digits && priceClose % 10 == 0) {
                    priceClose = priceClose / 10;
                    priceRef = priceRef / 10;
                    --digits;
                }
            }
            cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, digits);
            break;
        case 69:
            priceClose = stockData.Low;
            if (priceClose != Integer.MIN_VALUE && digits > 0) {
                while (minDigits < digits && priceClose % 10 == 0) {
                    priceClose = priceClose / 10;
                    priceRef = priceRef / 10;
                    --digits;
                }
            }
            cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, digits);
            break;
        // The cell is hidden and the header takes its place, given a name record holding only the
        // service and sequence.
        case 70:
        case 71:
            cell.setVisibility(View.GONE);
            if (headerView != null) {
                INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
                intlStockName.ServiceID = serviceId;
                intlStockName.InternalID = stockSeq;
                // The header gets an unqueried record; only its two ids are set here.
                headerView.setINTL_STOCK_NAME(intlStockName);
                headerView.setVisibility(View.VISIBLE);
            }
            break;
        // Currency name when the stock is flagged foreign, otherwise dashes; the header is also
        // shown, and headerView is used without a null check.
        case 72: {
            cell.setTextColor(0xFFFFFFFF);
            headerView.setVisibility(View.VISIBLE);
            INTL_STOCK_CURRENCY intlStockCurrency = new INTL_STOCK_CURRENCY();
            intlStockCurrency.ServiceID = serviceId;
            intlStockCurrency.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockCurrency(intlStockCurrency);
            cell.setText(intlStockCurrency.ForeignFlag ? intlStockCurrency.CurrencyName : "----");
            break;
        }
        // Cases 73 and 74 show ThisVol in red or, negated, in green.
        case 73:
            cell.setVolumeColored(serviceInfo.ThisVol, 0xFFED1C24);
            break;
        case 74:
            // Negating lets the volume formatter show a negative ThisVol as a positive number.
            cell.setVolumeColored(serviceInfo.ThisVol * -1, 0xFF00FF00);
            break;
        default:
            break;
        }
    }

    /**
     * Layout mode from the callback, or 0 when there is none; case 60 uses it to pick the date
     * field.
     */
    private int getViewType() {
        if (callback != null) {
            return this.callback.getLayoutMode();
        }
        return 0;
    }

    /**
     * Repaints the row from current quote data. index picks the page of columns, viewType 1 also
     * rebuilds the name, and ydayData supplies yesterday's volume. Layouts 99, 21 and 23, 25 to 29
     * and 88 return from their own branches, so the name colors and status label at the end apply
     * only to the remaining layouts.
     */
    public void updateQuote(int index, int viewType, TEK_STK_YDAY_DATA ydayData) {
        if (priceBar == null) return;
        boolean coloredBySchema = false;

        // Alarm layouts have no priceCell1 or priceCell3 in the tree, so the null checks and
        // dash-filling below treat them separately.
        boolean isAlarm = this.layoutType == 100 || this.layoutType == 30 || this.layoutType == 101
                || this.layoutType == 102 || this.layoutType == 103;
        if (!isAlarm && (priceCell1 == null || priceCell2 == null
                || priceCell3 == null)) {
            return;
        }
        // These fields are cached before any updateCell call, which reads them for service 1
        // special cases.
        stockMarket = stockNameInfo.StockName.StockMarket;
        stockNoRef = stockNameInfo.StockName.StockNoRef;
        warrantAttrib = stockNameInfo.StockName.WarrantAttrib;

        // The record is filled only for international services; priceDecimals reads its DotNum
        // later for exactly those services.
        INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
        switch (serviceId) {
        case 9: case 10:
            intlStockName.ServiceID = serviceId;
            intlStockName.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(intlStockName);
            stockNameInfo.StockName.StockName = intlStockName.StockID.toCharArray();
            if (intlStockName.StockDel) { stockNameInfo.StockName.StockDel = 1; }
            break;
        case 3: case 4: case 11: case 12:
            intlStockName.ServiceID = serviceId;
            intlStockName.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(intlStockName);
            stockNameInfo.StockName.StockName = intlStockName.StockName.toCharArray();
            if (intlStockName.StockDel) { stockNameInfo.StockName.StockDel = 1; }
            break;
        }

        // A deleted stock shows dashes and skips all other updates; alarm layouts only touch
        // priceCell2.
        if (stockNameInfo.StockName.StockDel == 1) {
            if (!isAlarm) {
                priceCell1.setText("----");
                priceCell3.setText("----");
            }
            priceCell2.setText("----");
            return;
        }

        // viewType 1 reruns bindItem's name rules with the stored subTypes, but sets the text
        // through setTextEx, which may resize, and does not apply bindItem's size fractions.
        if (viewType == 1) {
            byte stockAttrib = stockNameInfo.StockName.StockAttrib;

            if ((stockNameInfo.StockName.StockID != null) && (stockAttrib != 0) &&
                    (stockAttrib != 2) && (stockAttrib != 7)) { stockCode = new String(stockNameInfo.StockName.StockID); }
            else { stockCode = ""; }
            if (stockNameInfo.StockName.StockDel == 1) { displayName = "----"; }
            else if (stockAttrib == 7 && this.layoutType >= 3 && this.layoutType <= 5) {

                // subTypes must have an entry at rowIndex when this branch runs.
                if (stockNameInfo.StockName.NearestFlag && subTypes[rowIndex] != 1) {
                    displayName = new String(stockNameInfo.StockName.FStockName);
                } else {
                    displayName = new String(stockNameInfo.StockName.StockName);
                    if (layoutType == 3 && subTypes[rowIndex] == 2) {
                        boolean plus = stockNameInfo.StockName.FuturePMFlag;
                        int dashStart = displayName.length() - (plus ? 3 : 2);
                        displayName = displayName.substring(0, dashStart) + "遠" + (plus ? "+" : "");
                    }
                }
            } else { displayName = new String(stockNameInfo.StockName.StockName); }

            switch (this.layoutType) {
            case 27:
            case 30:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
                codeView.setText("");
                break;
            default:
                codeView.setText(stockCode);
            }

            nameView.setTextEx(displayName);
        }

        // The domestic quote is queried for every service; international services overwrite its
        // price and volume fields below.
        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = serviceId;
        stockData.StkSeq = this.stockSeq;
        stockData.InfoFlag = -1L;
        RTStockDataInfo.GetStockData(stockData);

        DealColors mStockColorScheme = new DealColors();
        int backgroundColor = 0xFF000000;
        int nameTextColor;

        // International data is copied into the STOCK_DATA fields so updateCell can treat both
        // sources alike. A matched scheme swaps colors: its background color becomes the name text
        // and its text color the name background.
        switch (serviceId) {
        case 3: case 4: case 9: case 10: case 11: case 12: {
            INTL_STOCK_DATA mINTL_STOCK_DATA = new INTL_STOCK_DATA();
            mINTL_STOCK_DATA.ServiceID = serviceId;
            mINTL_STOCK_DATA.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockData(mINTL_STOCK_DATA);
            coloredBySchema = mStockColorScheme.updateColorsForDealState(mINTL_STOCK_DATA, 0xFF000000);

            if (coloredBySchema) {
                backgroundColor = mStockColorScheme.txtColor;
                nameTextColor = mStockColorScheme.bgColor;
            } else {
                nameTextColor = 0xFFFFFFFF;
                backgroundColor = 0xFF000000;
            }

            // Only the listed fields are copied; the rest keep what the domestic query returned.
            stockData.VolTot = mINTL_STOCK_DATA.TotalVolume;
            stockData.Ask = mINTL_STOCK_DATA.AskPrice;
            stockData.Bid = mINTL_STOCK_DATA.BidPrice;
            stockData.Close = mINTL_STOCK_DATA.Close;
            stockData.High = mINTL_STOCK_DATA.High;
            stockData.Low = mINTL_STOCK_DATA.Low;
            stockData.Open = mINTL_STOCK_DATA.Open;
            stockData.Refp = mINTL_STOCK_DATA.RefPrice;
            stockData.UpStop = mINTL_STOCK_DATA.UpStopPrice;
            stockData.DownStop = mINTL_STOCK_DATA.DownStopPrice;
            stockData.VolOne = mINTL_STOCK_DATA.RecordVolume;
            break;
        }
        default:
            nameTextColor = 0xFFFFFFFF;
            break;
        }

        // Deal time is queried for this stock before the volume scaling below.
        STOCK_TIME_DATA mSTOCK_TIME_DATA = new STOCK_TIME_DATA();
        mSTOCK_TIME_DATA.ServiceID = serviceId;
        mSTOCK_TIME_DATA.StkSeq = this.stockSeq;
        RTStockDataInfo.GetStockDealTime(mSTOCK_TIME_DATA);

        // Yesterday's volume is rescaled to match today's: attribute 2 on service 1, except
        // sequences 26 and 5, divides by 10 (123456 becomes 12345).
        long volumeTot = ydayData.StkVol;

        if (stockNameInfo.StockName.StockAttrib == 2) {
            if (this.stockSeq != 26 && this.stockSeq != 5 && serviceId == 1) {
                volumeTot = volumeTot / 10;
            }
        }

        // Sequence 26 on service 5 divides by 1000.
        if (this.stockSeq == 26 && serviceId == 5) {
            volumeTot = volumeTot / 1000;
        }

        // Domestic stocks get their status colors here; international ones were colored above.
        StockColorScheme colorScheme = new StockColorScheme();
        switch (serviceId) {
        case 3: case 4: case 9: case 10: case 11: case 12: break;
        default:
            coloredBySchema = colorScheme.applyStatusColors(stockData, 0xFF000000);
            if (coloredBySchema) { backgroundColor = colorScheme.foreground; nameTextColor = colorScheme.background; }
            break;
        }

        long openInterest = stockData.OpenInterest;

        // Decimal count and minimum decimals come from the stock step and down-limit price;
        // international services take decimals from the name record and force a minimum of 2.
        byte dotNum = CStkStep.StkGetDotNum(serviceId, stockNameInfo.StockName.StockStep);
        int positiveDigits = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, stockNameInfo.StockName.StockStep, serviceId);

        int priceDecimals;

        switch (serviceId) {
        case 3: case 4: case 9: case 10: case 11: case 12:
            priceDecimals = intlStockName.DotNum;
            positiveDigits = 2;
            break;
        default:
            priceDecimals = dotNum;
            break;
        }

        long priceClose = stockData.Close;
        long priceRef = stockData.Refp;

        // The price bar is skipped where it is not in the tree (99 and alarm layouts).
        if ((this.layoutType != 99) && !isAlarm) {
            priceBar.setValues(stockData.Open, priceClose, stockData.High, stockData.Low);
            priceBar.invalidate();
        }

        // Only layouts 3 to 5 look up a related close; others pass 0, which case 31 treats as no
        // price.
        long targetClose;
        if (this.layoutType >= 3 && this.layoutType <= 5) {
            targetClose = resolvePrice(selectedIndex);
        } else {
            targetClose = 0;
        }

        // These layouts get name colors now: 99, 21, 23 and 88 return before the later color
        // block; 10 and 77 get the same colors again there.
        if (this.layoutType == 99 ||
                this.layoutType == 77 ||
                this.layoutType == 88 ||
                this.layoutType == 10 ||
                this.layoutType == 21 ||
                this.layoutType == 23) {

            if (coloredBySchema) {
                codeView.setTextColor(nameTextColor);
                nameView.setTextColor(nameTextColor);
                codeView.setBackgroundColor(backgroundColor);
                nameView.setBackgroundColor(backgroundColor);
                nameCell.setBackgroundColor(backgroundColor);
            } else {
                if (bgMode) {
                    codeView.setTextColor(0xFFFF0000);
                    nameView.setTextColor(0xFF000000);
                } else {
                    codeView.setTextColor(0xFFFFD9EC);
                    nameView.setTextColor(0xFFFFFFFF);
                }

                // Postponed stocks get a blue name background; otherwise it is cleared to
                // transparent.
                if (stockData.PostPone || stockData.PostPoneOpen) {
                    codeView.setBackgroundColor(0xFF6495ED);
                    nameView.setBackgroundColor(0xFF6495ED);
                    nameCell.setBackgroundColor(0xFF6495ED);
                } else {
                    codeView.setBackgroundColor(0x00000000);
                    nameView.setBackgroundColor(0x00000000);
                    nameCell.setBackgroundColor(0x00000000);
                }
            }
        }

        // Alarm layouts always show page 0.
        if (isAlarm) { index = 0; }

        // Alarm settings summary. It finds this stock's alarm entry and fills the three cells per
        // page from its settings; alarmList must be non-null and a missing entry leaves the cells
        // unchanged.
        if (this.layoutType == 99) {
            if (alarmList.isEmpty()) { return; }
            PriceAlarmData alarm = null;
            for (int i = 0; i < alarmList.size(); ++i) {
                alarm = alarmList.get(i);
                if (alarm.stockSeq == stockSeq && alarm.serviceId == serviceId) { break; }
                alarm = null;
            }
            if (alarm == null) { return; }

            // Benefit and loss get their own one-digit reduction at 2 decimals, each with a
            // matching reference; the loss branch scales priceRef itself, which only the loss cell
            // uses afterwards.
            long benefit = alarm.benefit, loss = alarm.loss, benefitRef;
            int benefitDigits, lossDigits;
            if (priceDecimals == 2) {
                if (benefit >= 1000000) {
                    benefit = benefit / 10;
                    benefitRef = priceRef / 10;
                    benefitDigits = 1;
                } else {
                    benefitDigits = priceDecimals;
                    benefitRef = priceRef;
                }
                if (loss >= 1000000) {
                    loss = loss / 10;
                    priceRef = priceRef / 10;
                    lossDigits = 1;
                } else {
                    lossDigits = priceDecimals;
                }
            } else {
                lossDigits = priceDecimals;
                benefitDigits = lossDigits;
                benefitRef = priceRef;
            }
            // Cells are reset and narrowed to 0.72 scale so long alarm values fit.
            priceCell1.resetState(); priceCell2.resetState(); priceCell3.resetState();
            priceCell1.setTextScaleX(0.72f); priceCell2.setTextScaleX(0.72f); priceCell3.setTextScaleX(0.72f);
            priceCell1.setIsIntlStockPrice(false);
            priceCell2.setIsIntlStockPrice(false);
            priceCell3.setIsIntlStockPrice(false);
            priceCell1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            priceCell2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            priceCell3.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);

            // Services 3, 9, 10 and 11 use four pages; services 4 and 12 and domestic services use
            // five pages with a different order of volume settings.
            switch (serviceId) {
            case 3: case 9: case 10: case 11:
                switch (index) {
                // Page 0: deadline as month/day or 永久, limit count, and benefit price. A deadline
                // of 0 counts as option 3, so it also shows 永久.
                case 0: {
                    int date = alarm.alertDeadline;
                    // Here the normalised option stays in a local variable; the other two service
                    // branches write it back into the shared alarm entry.
                    int dateOption = date == 0 ? 3 : alarm.alertDateOption;
                    String styledDate = dateOption == 3 ? "永久" : String.format(Locale.TAIWAN, "%02d/%02d",
                            (date % 10000) / 100, (date % 100));
                    if (!alarm.isAlarmEmpty()) { priceCell1.setLabelText(styledDate, 0xFFEEC900); }
                    else { priceCell1.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF); }
                    String styledCount = "";
                    // Counts 0 to 5 map to fixed labels; any other count leaves the label empty.
                    switch (alarm.alertLimitCount) {
                    case 0: styledCount = "不限次"; break;
                    case 1: styledCount = "1次";   break;
                    case 2: styledCount = "2次";   break;
                    case 3: styledCount = "3次";   break;
                    case 4: styledCount = "4次";   break;
                    case 5: styledCount = "5次";   break;
                    }
                    if (!alarm.isAlarmEmpty()) { priceCell2.setLabelText(styledCount, 0xFFEEC900); }
                    else { priceCell2.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF); }
                    priceCell3.setIsIntlStockPrice(true);
                    // A benefit of 0 is shown as missing.
                    priceCell3.setPrice(benefit == 0 ? Integer.MIN_VALUE : benefit, benefitRef,
                            Long.MAX_VALUE, 0, true, benefitDigits);
                    break;
                }
                // Page 1: loss price, rise percent and fall percent; zero settings are shown as
                // missing in white.
                case 1: {
                    priceCell1.setIsIntlStockPrice(true);
                    priceCell1.setPrice(loss == 0 ? Integer.MIN_VALUE : loss, priceRef,
                            Long.MAX_VALUE, 0, true, lossDigits);
                    long rise = alarm.priceRise == 0 ? Integer.MIN_VALUE : alarm.priceRise;
                    priceCell2.setIsIntlStockPrice(true);
                    priceCell2.setValue(rise, true, priceDecimals, rise == Integer.MIN_VALUE ? 0xFFFFFFFF : 0xFFEEC900);
                    long fall = alarm.priceFall == 0 ? Integer.MIN_VALUE : alarm.priceFall;
                    priceCell3.setIsIntlStockPrice(true);
                    priceCell3.setValue(fall, true, priceDecimals, fall == Integer.MIN_VALUE ? 0xFFFFFFFF : 0xFFEEC900);
                    break;
                }
                // Page 2: quantity and big-deal volume, then day rise with 0 shown as missing.
                case 2: {
                    priceCell1.setVolumeColored(alarm.abQuantity, 0xFFEEC900);
                    priceCell2.setVolumeColored(alarm.bigDealVol, 0xFFEEC900);
                    long vol = alarm.dayRise;
                    int volColor;
                    if (vol == 0) {
                        vol = Integer.MIN_VALUE;
                        volColor = 0xFFFFFFFF;
                    } else {
                        volColor = 0xFFEEC900;
                    }
                    priceCell3.setValue(vol, true, 2, volColor);
                    break;
                }
                // Page 3: day fall and the 啟動/暫停 state of hugeVol, or a missing marker when the
                // alarm is empty.
                case 3: {
                    long vol = alarm.dayFall;
                    int volColor;
                    if (vol == 0) {
                        vol = Integer.MIN_VALUE;
                        volColor = 0xFFFFFFFF;
                    } else {
                        volColor = 0xFFEEC900;
                    }
                    priceCell1.setValue(vol, true, 2, volColor);
                    if (!alarm.isAlarmEmpty()) {
                        String text = alarm.hugeVol ? "啟動" : "暫停";
                        priceCell2.setLabelText(text, 0xFFEEC900);
                    } else {
                        priceCell2.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF);
                    }
                    break;
                }
                }
                return;
            // Services 4 and 12: the same first two pages, then bid and ask volume with quantity,
            // then big-deal volume with day rise and fall, then the hugeVol state on page 4.
            case 4: case 12:
                switch (index) {
                case 0: {
                    int date = alarm.alertDeadline;
                    // This branch writes the normalised option back into the shared alarm entry.
                    alarm.alertDateOption = date == 0 ? 3 : alarm.alertDateOption;
                    String styledDate = alarm.alertDateOption == 3 ? "永久" : String.format(Locale.TAIWAN, "%02d/%02d",
                            (date % 10000) / 100, (date % 100));
                    if (!alarm.isAlarmEmpty()) { priceCell1.setLabelText(styledDate, 0xFFEEC900); }
                    else { priceCell1.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF); }
                    String styledCount = "";
                    switch (alarm.alertLimitCount) {
                    case 0: styledCount = "不限次"; break;
                    case 1: styledCount = "1次";   break;
                    case 2: styledCount = "2次";   break;
                    case 3: styledCount = "3次";   break;
                    case 4: styledCount = "4次";   break;
                    case 5: styledCount = "5次";   break;
                    }
                    if (!alarm.isAlarmEmpty()) { priceCell2.setLabelText(styledCount, 0xFFEEC900); }
                    else { priceCell2.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF); }
                    priceCell3.setIsIntlStockPrice(true);
                    priceCell3.setPrice(benefit == 0 ? Integer.MIN_VALUE : benefit, benefitRef,
                            Long.MAX_VALUE, 0, true, benefitDigits);
                    return;
                }
                case 1: {
                    priceCell1.setIsIntlStockPrice(true);
                    priceCell1.setPrice(loss == 0 ? Integer.MIN_VALUE : loss, priceRef,
                            Long.MAX_VALUE, 0, true, lossDigits);
                    long rise = alarm.priceRise == 0 ? Integer.MIN_VALUE : alarm.priceRise;
                    priceCell2.setIsIntlStockPrice(true);
                    priceCell2.setValue(rise, true, priceDecimals, rise == Integer.MIN_VALUE ? 0xFFFFFFFF : 0xFFEEC900);
                    long fall = alarm.priceFall == 0 ? Integer.MIN_VALUE : alarm.priceFall;
                    priceCell3.setIsIntlStockPrice(true);
                    priceCell3.setValue(fall, true, priceDecimals, fall == Integer.MIN_VALUE ? 0xFFFFFFFF : 0xFFEEC900);
                    return;
                }
                // Pages 2 and 3 of this branch split the volume settings differently from the
                // four-page branch above.
                case 2:
                    priceCell1.setVolumeColored(alarm.bidVol, 0xFFEEC900);
                    priceCell2.setVolumeColored(alarm.askVol, 0xFFEEC900);
                    priceCell3.setVolumeColored(alarm.abQuantity, 0xFFEEC900);
                    return;
                case 3: {
                    priceCell1.setVolumeColored(alarm.bigDealVol, 0xFFEEC900);
                    long vol = alarm.dayRise;
                    int volColor;
                    if (vol == 0) {
                        vol = Integer.MIN_VALUE;
                        volColor = 0xFFFFFFFF;
                    } else {
                        volColor = 0xFFEEC900;
                    }
                    priceCell2.setValue(vol, true, 2, volColor);
                    vol = alarm.dayFall;
                    if (vol == 0) {
                        vol = Integer.MIN_VALUE;
                        volColor = 0xFFFFFFFF;
                    } else {
                        volColor = 0xFFEEC900;
                    }
                    priceCell3.setValue(vol, true, 2, volColor);
                    return;
                }
                // Page 4 uses only priceCell1; the other two cells keep the reset state.
                case 4:
                    if (!alarm.isAlarmEmpty()) {
                        String text = alarm.hugeVol ? "啟動" : "暫停";
                        priceCell1.setLabelText(text, 0xFFEEC900);
                        return;
                    }
                    priceCell1.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF);
                    return;
                default:
                    return;
                }
            // Domestic services: five pages with the same content as services 4 and 12, plus a
            // 0.72 X scale for benefit or loss above 999999.
            default:
                switch (index) {
                case 0: {
                    int date = alarm.alertDeadline;
                    alarm.alertDateOption = date == 0 ? 3 : alarm.alertDateOption;
                    String styledDate = alarm.alertDateOption == 3 ? "永久" : String.format(Locale.TAIWAN, "%02d/%02d",
                            (date % 10000) / 100, (date % 100));
                    if (!alarm.isAlarmEmpty()) { priceCell1.setLabelText(styledDate, 0xFFEEC900); }
                    else { priceCell1.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF); }
                    String styledCount = "";
                    switch (alarm.alertLimitCount) {
                    case 0: styledCount = "不限次"; break;
                    case 1: styledCount = "1次";   break;
                    case 2: styledCount = "2次";   break;
                    case 3: styledCount = "3次";   break;
                    case 4: styledCount = "4次";   break;
                    case 5: styledCount = "5次";   break;
                    }
                    if (!alarm.isAlarmEmpty()) { priceCell2.setLabelText(styledCount, 0xFFEEC900); }
                    else { priceCell2.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF); }
                    // The scale was already set to 0.72 for all three cells above, so this repeats
                    // it for the benefit cell.
                    if (benefit > 999999) {
                        priceCell3.setTextScaleX(0.72f);
                    }
                    priceCell3.setPrice(benefit == 0 ? Integer.MIN_VALUE : benefit, benefitRef,
                            Long.MAX_VALUE, 0, true, benefitDigits);
                    return;
                }
                case 1: {
                    if (loss > 999999) {
                        priceCell1.setTextScaleX(0.72f);
                    }
                    priceCell1.setPrice(loss == 0 ? Integer.MIN_VALUE : loss, priceRef,
                            Long.MAX_VALUE, 0, true, lossDigits);
                    long rise = alarm.priceRise == 0 ? Integer.MIN_VALUE : alarm.priceRise;
                    priceCell2.setValue(rise, true, priceDecimals, rise == Integer.MIN_VALUE ? 0xFFFFFFFF : 0xFFEEC900);
                    long fall = alarm.priceFall == 0 ? Integer.MIN_VALUE : alarm.priceFall;
                    priceCell3.setValue(fall, true, priceDecimals, fall == Integer.MIN_VALUE ? 0xFFFFFFFF : 0xFFEEC900);
                    return;
                }
                case 2:
                    priceCell1.setVolumeColored(alarm.bidVol, 0xFFEEC900);
                    priceCell2.setVolumeColored(alarm.askVol, 0xFFEEC900);
                    priceCell3.setVolumeColored(alarm.abQuantity, 0xFFEEC900);
                    return;
                case 3: {
                    priceCell1.setVolumeColored(alarm.bigDealVol, 0xFFEEC900);
                    long vol = alarm.dayRise;
                    int volColor;
                    if (vol == 0) {
                        vol = Integer.MIN_VALUE;
                        volColor = 0xFFFFFFFF;
                    } else {
                        volColor = 0xFFEEC900;
                    }
                    priceCell2.setValue(vol, true, 2, volColor);
                    vol = alarm.dayFall;
                    if (vol == 0) {
                        vol = Integer.MIN_VALUE;
                        volColor = 0xFFFFFFFF;
                    } else {
                        volColor = 0xFFEEC900;
                    }
                    priceCell3.setValue(vol, true, 2, volColor);
                    return;
                }
                case 4:
                    if (!alarm.isAlarmEmpty()) {
                        String text = alarm.hugeVol ? "啟動" : "暫停";
                        priceCell1.setLabelText(text, 0xFFEEC900);
                        return;
                    }
                    priceCell1.setSingleValue(Integer.MIN_VALUE, true, 0xFFFFFFFF);
                    return;
                default:
                    return;
                }
            }
        }

        // Trace layouts use four cells per index, so layoutIds needs at least index*4+4 entries.
        // findKLineSelect must find an item for this seq, because updateTrace reads it without
        // a check.
        if (this.layoutType == 21 || this.layoutType == 23) {
            // The K-line selection is found by the quote record's sequence and passed to all four
            // trace cells.
            KlineSelectWrapper klineItem = StockListView.findKLineSelect(stockData.StkSeq);
            // Page 1 reads entries 4 to 7, page 2 entries 8 to 11, and so on.
            int item = index * 4;
            updateTrace(priceCell1, stockData, layoutIds[item], klineItem, priceDecimals, positiveDigits);
            updateTrace(priceCell2, stockData, layoutIds[item + 1], klineItem, priceDecimals, positiveDigits);
            updateTrace(priceCell3, stockData, layoutIds[item + 2], klineItem, priceDecimals, positiveDigits);
            updateTrace(priceCell4, stockData, layoutIds[item + 3], klineItem, priceDecimals, positiveDigits);
            return;
        }

        // Summary layouts use three columns per page: page 1 reads entries 3 to 5.
        if (this.layoutType == 25 || this.layoutType == 26 || this.layoutType == 27 || this.layoutType == 28
                || this.layoutType == 29) {
            int item = index * 3;
            updateCell(priceCell1, stockData, layoutIds[item], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell2, stockData, layoutIds[item + 1], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell3, stockData, layoutIds[item + 2], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            return;
        }

        // Page table layout: cell 1 always shows last price (id 9); cells 2 and 3 are drawn from
        // entries 3 and 4 and then reset and overwritten by the page data.
        if (this.layoutType == 88) {
            updateCell(priceCell1, stockData, 9, priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell2, stockData, layoutIds[3], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell3, stockData, layoutIds[4], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            int pos = 0;
            // pageIds must be non-null; the constructor allocates it for this layout and
            // setPageData may replace it.
            while (pos < pageIds.length && this.stockSeq != pageIds[pos]) {
                pos++;
            }
            priceCell2.resetState();
            priceCell3.resetState();
            // A found stock shows its pageIds2 value; pageMode 0 shows its ratio divided by 10
            // with two decimals (1234 becomes "123.40"), other modes its pageSeqs value as a
            // volume.
            if (pos != pageIds.length) {
                priceCell2.setVolumeColored(pageIds2[pos], 0xFFEEC900);
                if (pageMode == 0) {
                    String text = PRICE_2DP_FORMAT.format(pageRatios[pos] / 10.0f);
                    priceCell3.setLabelText(text, 0xFFEEC900);
                } else {
                    priceCell3.setTextColor(0xFFEEC900);
                    priceCell3.setVolume(pageSeqs[pos], true);
                }
            } else {
                priceCell2.setText("----");
                if (bgMode) {
                    priceCell2.setTextColor(0xFF000000);
                } else {
                    priceCell2.setTextColor(0xFFFFFFFF);
                }
                priceCell3.setText("----");
                if (bgMode) {
                    priceCell3.setTextColor(0xFF000000);
                } else {
                    priceCell3.setTextColor(0xFFFFFFFF);
                }
            }
            return;
        }

        // Pages of three columns: page 0 uses entries 0 to 2 (plus 3 for a fourth cell), page 1
        // entries 3 to 5, page 2 entries 6 to 8.
        switch (index) {
        case 0:
            if (!isAlarm) {
                updateCell(priceCell1, stockData, layoutIds[0], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            } else {
                // Alarm page 0 shows the check state; null flags or an out-of-range row return
                // early, skipping the name colors and status label.
                if (alarmChecked == null) {
                    return;
                }
                if (rowIndex >= alarmChecked.length) {
                    return;
                }
                alarmCheckBox.setChecked(alarmChecked[rowIndex]);
            }
            if (!isAlarm) {
                updateCell(priceCell2, stockData, layoutIds[1], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            } else {
                // The last matching alarm entry supplies the count of active alarms; no match
                // shows 0.
                int alarmCount = 0;
                for (int i = 0; i < alarmList.size(); i++) {
                    if (alarmList.get(i).serviceId == this.serviceId && alarmList.get(i).stockSeq == this.stockSeq) {
                        alarmCount = alarmList.get(i).countActiveAlarms();
                    }
                }
                priceCell2.setVolumeColored(alarmCount, 0xFFFFFFFF);
            }
            // Layout 8 writes 12 (total volume) into the caller's table, so the change persists
            // for later calls and other rows sharing the table.
            if (layoutType == 8) {
                layoutIds[2] = 12;
            }
            if (!isAlarm) {
                updateCell(priceCell3, stockData, layoutIds[2], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            }
            // Runs only when priceCell4 is attached to the row and reports VISIBLE.
            if (priceCell4.getParent() != null && priceCell4.getVisibility() == View.VISIBLE) {
                // Entry 3 is also page 1's first column, so the fourth cell repeats that column on
                // page 0.
                updateCell(priceCell4, stockData, layoutIds[3], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            }
            break;

        // Page 1 uses entries 3 to 5.
        case 1:
            updateCell(priceCell1, stockData, layoutIds[3], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell2, stockData, layoutIds[4], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell3, stockData, layoutIds[5], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            break;

        case 2:
            updateCell(priceCell1, stockData, layoutIds[6], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell2, stockData, layoutIds[7], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell3, stockData, layoutIds[8], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            break;

        // Page 3 draws one, two or three columns depending on the layout, reading entries 9 to 11.
        case 3:
            switch (this.layoutType) {
            case 36:
            case 38:
            case 43:
            case 46:
            case 47:
            case 48:
                updateCell(priceCell1, stockData, layoutIds[9], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
                break;
            case 37:
                updateCell(priceCell1, stockData, layoutIds[9], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
                updateCell(priceCell2, stockData, layoutIds[10], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
                break;
            default:
                updateCell(priceCell1, stockData, layoutIds[9], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
                updateCell(priceCell2, stockData, layoutIds[10], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
                updateCell(priceCell3, stockData, layoutIds[11], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
                break;
            }
            break;

        // Page 4 wraps the entries with modulo: a 14-entry table reads entries 12, 13 and 0.
        case 4:
            updateCell(priceCell1, stockData, layoutIds[12 % layoutIds.length], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell2, stockData, layoutIds[13 % layoutIds.length], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            updateCell(priceCell3, stockData, layoutIds[14 % layoutIds.length], priceDecimals, stockNameInfo.StockName.StockAttrib, volumeTot, targetClose, openInterest, positiveDigits);
            break;
        }

        // Final name colors: scheme colors when matched; otherwise black name and red code in
        // bgMode, white name and pink code otherwise, with a blue background for postponed stocks.
        if (this.layoutType != 99) {
            if (coloredBySchema) {
                codeView.setTextColor(nameTextColor);
                nameView.setTextColor(nameTextColor);
                codeView.setBackgroundColor(backgroundColor);
                nameView.setBackgroundColor(backgroundColor);
                nameCell.setBackgroundColor(backgroundColor);
            } else {
                if (bgMode) {
                    nameView.setTextColor(0xFF000000);
                    codeView.setTextColor(0xFFFF0000);
                } else {
                    nameView.setTextColor(0xFFFFFFFF);
                    codeView.setTextColor(0xFFFFD9EC);
                }

                if (stockData.PostPone || stockData.PostPoneOpen) {
                    codeView.setBackgroundColor(0xFF6495ED);
                    nameView.setBackgroundColor(0xFF6495ED);
                    nameCell.setBackgroundColor(0xFF6495ED);
                } else {
                    codeView.setBackgroundColor(0x00000000);
                    nameView.setBackgroundColor(0x00000000);
                    nameCell.setBackgroundColor(0x00000000);
                }
            }
        }

        // The status label is cleared first so a stock that lost its status shows nothing.
        clearStatus();

        // Status priority: bit 0x8 shows 趨漲, bit 0x10 趨跌, bit 0x4 暫停交易, and only with none of
        // these is the day-trading state checked.
        if ((stockData.StkStatus & 0x00000008) != 0) {
            statusView.setText("趨漲");

            // On a pure red name background the label inverts to red text on white.
            if (backgroundColor == 0xFFFF0000) {
                statusView.setTextColor(0xFFFF0000);
                statusView.setBackgroundColor(0xFFFFFFFF);
            } else {
                statusView.setBackgroundColor(0xFFED1C24);
            }
        } else if ((stockData.StkStatus & 0x00000010) != 0) {
            statusView.setText("趨跌");
            statusView.setTextColor(0xFF00FF00);
            statusView.setBackgroundColor(0xFFFFFFFF);
        } else if ((stockData.StkStatus & 0x00000004) != 0) {
            statusView.setText("暫停交易");
            statusView.setTextColor(0xFFFFFF00);
            statusView.setBackgroundColor(0xFFFFFFFF);
        } else if (dayTradingEnabled) {
            STOCK_DAY_TRADING_CHECK stockDayTradeCheck = new STOCK_DAY_TRADING_CHECK();
            stockDayTradeCheck.StkSeq = this.stockSeq;
            stockDayTradeCheck.ServiceID = serviceId;
            RTStockDataInfo.GetStockDayTradingCheck(stockDayTradeCheck);
            statusView.setBackgroundColor(0x00000000);
            // 先買 is magenta unless the stock is postponed or the background is pure red, where it
            // turns white.
            if (stockDayTradeCheck.State) {
                if (stockDayTradeCheck.TradeType == 1) {
                    if (!stockData.PostPone && !stockData.PostPoneOpen && backgroundColor != 0xFFFF0000) {
                        statusView.setTextColor(0xFFFF00FF);
                    } else {
                        statusView.setTextColor(0xFFFFFFFF);
                    }
                    statusView.setText("先買");
                } else if (stockDayTradeCheck.TradeType == 2) {
                    statusView.setTextColor(0xFF00FFFF);
                    statusView.setText("先賣");
                } else if (stockDayTradeCheck.TradeType == 3) {
                    statusView.setTextColor(0xFFFFFF00);
                    statusView.setText("雙向");
                }
            }
        } else {
            // This repeats clearStatus for the case where day trading is off.
            statusView.setText("");
            statusView.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Layout 99 never shows the overlay.
     */
    public void setReflash(boolean reflash) {
        if (this.layoutType != 99) {
            if (reflash) {
                reflashView.setVisibility(View.VISIBLE);
            } else {
                reflashView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Asks the header to redraw its content; it does nothing when the header is absent.
     */
    public void refreshHeader() {
        if (headerView != null) { headerView.refresh(); }
    }

    /**
     * Sets each child's width and height from the offered width before the normal measure, so
     * LinearLayout lays out with these values. Default example: width 800 leaves 780 after the
     * divider, a unit of 213.1, a name share of 242.9, first and second cells 172.6 and a third
     * cell 181.8.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = (int) rowHeight;
        float priceLength2 = 0f;
        // A zero or unspecified width keeps the existing params.
        if (width <= 0) { super.onMeasure(widthMeasureSpec, heightMeasureSpec); return; }

        float barWidth;
        // The bar's last laid-out width is used, which is 0 before the first layout pass; the
        // bar's share then goes to the name cell.
        if (priceBar != null) {
            barWidth = priceBar.getWidth();
            ViewGroup.LayoutParams params = priceBar.getLayoutParams();
            if (params != null) { params.height = height; }
        } else {
            barWidth = 0f;
        }

        // dividerView is created for every layout, so 20 px is always reserved even where the
        // divider was not added.
        float dividerWidth;
        if (dividerView != null) {
            dividerWidth = 20f;
            ViewGroup.LayoutParams params = dividerView.getLayoutParams();
            if (params != null) { params.height = height; }
        } else {
            dividerWidth = 0f;
        }

        // priceLength2 starts at 0, so layouts that do not set it leave priceCell2 with zero
        // width.
        float w = width - dividerWidth;
        float nameLength;
        float priceLength1;
        float priceLength3;
        float priceLength4;
        switch (layoutType) {
        // Trace layouts divide the width into sixths: name 1.4, first two cells 1.3, third cell 1
        // and fourth cell 1 minus 10 px, with the panels matching the last two widths.
        case 21:
        case 23: {
            ViewGroup.LayoutParams historyParams = historyPanel.getLayoutParams();
            ViewGroup.LayoutParams customSelParams = customSelPanel.getLayoutParams();
            priceLength3 = w / 6f;
            nameLength = priceLength3 * 1.4f;
            priceLength4 = priceLength3 - 10f;
            historyParams.width = (int) priceLength3;
            customSelParams.width = (int) priceLength4;
            customSelParams.height = height;
            historyParams.height = height;
            priceLength1 = priceLength3 * 1.3f;
            priceLength2 = priceLength1;
            break;
        }
        // Layout 22 uses units of w / 3.71: name 1.28 and three cells of 0.81, the third minus 10
        // px.
        case 22: {
            float size = w / 3.71f;
            nameLength = size * 1.28f;
            priceLength1 = size * 0.81f;
            priceLength3 = priceLength1 - 10f;
            priceLength2 = priceLength1;
            priceLength4 = 0f;
            break;
        }
        // Summary layouts use fifths: name 1.4 and three cells of 1.2, the third minus 10 px.
        case 25:
        case 26:
        case 27:
        case 28:
        case 29: {
            float size = w / 5f;
            nameLength = size * 1.4f;
            priceLength1 = size * 1.2f;
            priceLength3 = priceLength1 - 10f;
            priceLength2 = priceLength1;
            priceLength4 = 0f;
            break;
        }
        // Layout 30 uses sevenths: name 3 units, checkbox holder 2 units and move holder 2 units
        // minus 10 px, with the inner controls wrapping their content.
        case 30: {
            ViewGroup.LayoutParams checkBoxParams = checkBoxHolder.getLayoutParams();
            ViewGroup.LayoutParams moveParams = moveHolder.getLayoutParams();
            float size = w / 7f;
            nameLength = size * 3f;
            float holderWidth = size * 2f;
            checkBoxParams.width = (int) holderWidth;
            moveParams.width = (int) (holderWidth - 10f);
            alarmCheckBox.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            moveIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            priceLength1 = 0f;
            priceLength3 = 0f;
            priceLength4 = 0f;
            break;
        }
        // Layout 37 in view mode 3 gives the first cell and the header 2 units and the name 2
        // units; otherwise name 2, first cell 1.4, second 1.3 and third 1.3 minus 10 px.
        case 37: {
            float size = w / 6f;
            if (viewMode == 3) {
                priceLength1 = size * 2f;
                priceLength2 = priceLength1 - 10f;
                if (headerView != null) {
                    ViewGroup.LayoutParams params = headerView.getLayoutParams();
                    if (params != null) {
                        params.width = (int) priceLength1;
                        params.height = height;
                    }
                }
                nameLength = priceLength1;
                priceLength3 = 0f;
            } else {
                priceLength2 = size * 1.3f;
                nameLength = size * 2f;
                priceLength1 = size * 1.4f;
                priceLength3 = priceLength2 - 10f;
            }
            priceLength4 = 0f;
            break;
        }
        // In view mode 3 these layouts give the first cell and header 4 units minus 10 px, leaving
        // the second and third cells at 0.
        case 36:
        case 38:
        case 43:
        case 46:
        case 47:
        case 48: {
            float size = w / 6f;
            nameLength = size * 2f;
            if (viewMode != 3) {
                priceLength2 = size * 1.3f;
                priceLength1 = size * 1.4f;
                priceLength3 = priceLength2 - 10f;
            } else {
                priceLength1 = size * 4f - 10f;
                if (headerView != null) {
                    ViewGroup.LayoutParams params = headerView.getLayoutParams();
                    if (params != null) {
                        params.width = (int) priceLength1;
                        params.height = height;
                    }
                }
                priceLength3 = 0f;
            }
            priceLength4 = 0f;
            break;
        }
        // Layout 88: name 1.14, first cell 0.81, second 0.61 and third 1.1 minus 10 px of w /
        // 3.66.
        case 88: {
            float size = w / 3.66f;
            nameLength = 1.14f * size;
            priceLength2 = 0.61f * size;
            priceLength4 = 0f;
            priceLength3 = size * 1.1f - 10f;
            priceLength1 = size * 0.81f;
            break;
        }
        // Alarm summary: one wide cell for domestic view mode 4, two cells for international view
        // mode 3, otherwise three equal cells; the international set matches the four-page branch
        // in updateQuote.
        case 99: {
            float size = (w - 10f) / 3.66f;
            boolean intlService = serviceId == 3 || serviceId == 9 || serviceId == 10 || serviceId == 11;
            nameLength = 1.14f * size;
            priceLength4 = 0f;
            if (!intlService && viewMode == 4) {
                priceLength1 = size * 2.52f;
                priceLength3 = 0f;
            } else if (intlService && viewMode == 3) {
                priceLength1 = size * 1.26f;
                priceLength2 = priceLength1;
                priceLength3 = 0f;
            } else {
                priceLength1 = size * 0.84f;
                priceLength2 = priceLength1;
                priceLength3 = priceLength2;
            }
            break;
        }
        // Alarm layouts 100 to 103 size the checkbox holder like the second cell and the move
        // holder like the last cell minus 10 px.
        case 100:
        case 101:
        case 102:
        case 103: {
            ViewGroup.LayoutParams checkBoxParams = checkBoxHolder.getLayoutParams();
            ViewGroup.LayoutParams moveParams = moveHolder.getLayoutParams();
            float size = w / 3.66f;
            nameLength = 1.14f * size;
            priceLength2 = size * 0.81f;
            checkBoxParams.width = (int) priceLength2;
            moveParams.width = (int) (size * 0.9f - 10f);
            alarmCheckBox.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            moveIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            priceLength1 = 0f;
            priceLength3 = 0f;
            priceLength4 = 0f;
            break;
        }
        // Default layouts: name 1.14, first and second cells 0.81 and third 0.9 minus 10 px of w /
        // 3.66.
        default: {
            float size = w / 3.66f;
            nameLength = 1.14f * size;
            priceLength2 = size * 0.81f;
            priceLength4 = 0f;
            priceLength3 = size * 0.9f - 10f;
            priceLength1 = priceLength2;
            break;
        }
        }

        // The name row takes the name share minus the bar width, so bar plus name keeps the share:
        // a 28 px bar with a 242.9 share leaves 214.
        float nameCellWidth = nameLength - barWidth;
        // The overlay spans the bar and name together.
        float reflashWidth = barWidth + nameCellWidth;
        View reflash = reflashView;
        if (reflash != null) {
            ViewGroup.LayoutParams params = reflash.getLayoutParams();
            if (null != params) {
                params.width = (int) reflashWidth;
                params.height = height;
            }
        }

        StockTableRow tableRow = rowLayout;
        if (tableRow != null) {
            ViewGroup.LayoutParams params = tableRow.getLayoutParams();
            if (null != params) {
                params.width = (int) nameCellWidth;
                params.height = height;
            }
        }

        AutoShrinkTextView cell = priceCell1;
        if (cell != null) {
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            if (null != params) {
                params.width = (int) priceLength1;
                params.height = height;
            }
        }

        cell = priceCell2;
        if (cell != null) {
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            if (null != params) {
                params.width = (int) priceLength2;
                params.height = height;
            }
        }

        cell = priceCell3;
        if (cell != null) {
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            if (null != params) {
                params.width = (int) priceLength3;
                params.height = height;
            }
        }

        cell = priceCell4;
        if (cell != null) {
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            if (null != params) {
                params.width = (int) priceLength4;
                params.height = height;
            }
        }

        // The normal measure runs last so it sees the widths set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns the yellow outline drawn by dispatchDraw on or off.
     */
    public void setOverlay(boolean debug) {
        this.debugBorder = debug;
    }

    /**
     * Draws the children, then a 2 px yellow outline inset by 1 px when the debug border is on. A
     * NullPointerException during drawing is swallowed.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            if (debugBorder) {
                Paint paint = new Paint();
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFEEC900);
                // The 1 px inset keeps the 2 px stroke inside the view's bounds.
                Rect rect = new Rect(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1);
                canvas.drawRect(rect, paint);
            }
        } catch (NullPointerException e) {}
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * These getters report the identity last set by the constructor or bindItem, and the target
     * from the last case 50 or 57.
     */
    public int getSeq() {
        return stockSeq;
    }

    public int getServiceID() {
        return serviceId;
    }

    public int getTargetIID() {
        return targetIid;
    }

    /**
     * Switches the layout type and re-adds the slot views. addView appends, so re-added views come
     * after the header and hidden panels already in innerLayout. All new params wrap their content
     * until onMeasure sets widths.
     */
    public void setComponet(int type) {
        this.layoutType = type;
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams priceLeftParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        priceLeftParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams priceCenterParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        priceCenterParams.gravity = Gravity.CENTER_VERTICAL;

        // Alarm layouts drop the three cells and show checkbox holder, priceCell2 and move holder,
        // creating the holders on first use.
        switch (layoutType) {
        case 30:
        case 100:
        case 101:
        case 102:
        case 103:
            {
                innerLayout.removeView(priceCell1);
                innerLayout.removeView(priceCell2);
                innerLayout.removeView(priceCell3);
                // Each holder is created at most once and then reused.
                if (checkBoxHolder == null) {
                    checkBoxHolder = new LinearLayout(this.context);
                    checkBoxHolder.setGravity(Gravity.CENTER);
                    checkBoxHolder.addView(alarmCheckBox);
                }
                if (moveHolder == null) {
                    moveHolder = new LinearLayout(this.context);
                    moveHolder.setGravity(Gravity.CENTER);
                    moveHolder.addView(moveIcon);
                }
                innerLayout.removeView(checkBoxHolder);
                innerLayout.removeView(moveHolder);

                innerLayout.addView(checkBoxHolder, nameParams);
                innerLayout.addView(priceCell2, priceLeftParams);
                innerLayout.addView(moveHolder, priceCenterParams);
            }
            break;

        // Other layouts put the three value cells back in order; removing a view that is not a
        // child has no effect.
        default:
            {
                innerLayout.removeView(alarmCheckBox);
                innerLayout.removeView(priceCell1);
                innerLayout.removeView(priceCell3);
                innerLayout.removeView(priceCell2);
                innerLayout.removeView(moveIcon);

                innerLayout.addView(priceCell1, nameParams);
                innerLayout.addView(priceCell2, priceLeftParams);
                innerLayout.addView(priceCell3, priceCenterParams);
            }
        }
    }

    /**
     * Empties the status label and restores white text on a transparent background.
     */
    private void clearStatus() {
        if (statusView != null) {
            statusView.setText("");
            statusView.setTextColor(0xFFFFFFFF);
            statusView.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Shows a K-line date as the row name: type 2 gives year/month, other types year/month/day
     * with month and day padded to two digits. The price bar is hidden and the code blanked.
     */
    public void setKlineDate(ZENTC_KLINE_HISTORY_DATE_ITEM itemDate, int type) {
        String month = String.format("%02d", itemDate.nDataMonth);
        String day = String.format("%02d", itemDate.nDataDay);
        // The year is cast to int before string concatenation.
        if (type == 2) {
            displayName = String.valueOf((int) itemDate.nDataYear + "/" + month);
        } else {
            displayName = String.valueOf((int) itemDate.nDataYear + "/" + month + "/" + day);
        }
        nameView.setTextEx(displayName);
        priceBar.setVisibility(View.GONE);
        codeView.setText("");
    }

    /**
     * Only layout 22 shows percentages; the array needs at least three values and layoutIds three
     * entries.
     */
    public void setPercentages(float[] percentages) {
        if (this.layoutType == 22) {
            updatePercent(priceCell1, layoutIds[0], percentages[0]);
            updatePercent(priceCell2, layoutIds[1], percentages[1]);
            updatePercent(priceCell3, layoutIds[2], percentages[2]);
        }
    }

    /**
     * Draws one percentage with 2 decimals and a % sign, red above 0 and green below 0. The value
     * equal to (float) Integer.MIN_VALUE shows dashes. Only ids 44 to 46 change the cell.
     */
    private void updatePercent(PriceTextView cell, int layoutId, float value) {
        String text;
        int color = 0xFF000000;
        // Neutral values are black in bgMode because color starts black and is switched to white
        // otherwise.
        if (value == -2.1474836E9f) {
            if (!bgMode) { color = 0xFFFFFFFF; }
            text = "----";
        } else {
            text = (String.format("%.2f", value) + "%");

            if (value > 0) { color = 0xFFED1C24; }
            else if (value < 0) { color = 0xFF00FF00; }
            else if (!bgMode) { color = 0xFFFFFFFF; }
        }

        // Other ids leave the cell as it was.
        switch (layoutId) {
        case 44:
        case 45:
        case 46:
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 1.2f); cell.setTextColor(color); cell.setText(text);
            break;
        default:
            break;
        }
    }

    /**
     * Draws one trace column. item.item.tracePrice is the reference price for the trace columns,
     * item.groupId is used as the high and item.rowIndex as the low. item must be non-null, as the
     * existing comment in updateQuote notes.
     */
    private void updateTrace(PriceTextView cell, STOCK_DATA stockData, int layoutId, KlineSelectWrapper item, int digits, int minDigits) {
        // The trace reference is read once and may be reduced by one digit alongside the high or
        // low below.
        int tempPriceDecimals = item.item.tracePrice;
        long nullValue = Integer.MIN_VALUE;

        switch (layoutId) {
        // Last price, following updateCell case 9, and it hides the add-to-group panel so the cell
        // is visible.
        case 9: {
            customSelPanel.setVisibility(View.GONE);
            cell.setVisibility(View.VISIBLE);
            long priceClose = stockData.Close;
            long priceRef = stockData.Refp;
            long upStop = stockData.UpStop;
            long downStop = stockData.DownStop;
            int nullColor = bgMode ? 0xFF000000 : 0xFFFFFFFF;
            if (digits == 2) {
                if (priceClose != Integer.MIN_VALUE) {
                    if (priceClose >= 1000000) {
                        priceClose = priceClose / 10;
                        priceRef = priceRef / 10;
                        digits = 1;
                        minDigits = 1;
                    }
                } else if (priceRef >= 1000000) {
                    priceRef = priceRef / 10;
                    digits = 1;
                    minDigits = 1;
                }
            }
            if (layoutType == 8) {
                cell.setPriceScaled(stockData.OddLot.Deal, priceRef, upStop, downStop, true, digits, minDigits);
            } else if (StockListHelper.getStockStatus((short) stockSeq, serviceId) == 1) {
                cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, minDigits);
            } else if (priceRef == Integer.MIN_VALUE) {
                cell.setScaledValue(priceRef, true, digits, nullColor, minDigits);
            } else if (stockData.Bid <= 0 && stockData.Ask <= 0 && stockData.Close <= 0) {
                cell.setScaledValue(priceRef, true, digits, 0xFF6495ED, minDigits);
            } else {
                cell.setPriceScaled(priceClose, priceRef, upStop, downStop, true, digits, minDigits);
            }
            break;
        }
        // Trace date text, fitted to the cell by shrinking from 8 px.
        case 35: {
            String closingText = formatDate(item.item.traceDate);
            cell.setLabelText(closingText, bgMode ? 0xFF000000 : 0xFFFFFFFF);
            // getWidth is 0 before the first layout, which makes fitTextSize shrink all the way to
            // 0.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(closingText, defaultSize, cell.getWidth()));
            break;
        }
        // Trace reference in blue, with the one-digit reduction at 2 decimals; a missing value
        // shows the missing-value display.
        case 36: {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            if (digits == 2 && tempPriceDecimals >= 1000000) {
                tempPriceDecimals = tempPriceDecimals / 10;
                minDigits = 1;
                digits = 1;
            }
            long tracePrice = tempPriceDecimals;
            if (tracePrice == Integer.MIN_VALUE) {
                cell.setChangeScaled(tracePrice, tracePrice, stockData.VolTot, digits, minDigits);
                break;
            }
            cell.setScaledValue(tracePrice, true, digits, 0xFF6495ED, minDigits);
            break;
        }
        // High since trace, colored against the trace reference; 0 or missing shows as missing.
        case 37: {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
            // Reducing the high also reduces the reference so the comparison stays on one scale.
            long highPrice = item.groupId;
            if (digits == 2 && highPrice >= 1000000) {
                highPrice = highPrice / 10; tempPriceDecimals = tempPriceDecimals / 10;
                digits = 1; minDigits = 1;
            }
            cell.setPriceScaled(highPrice == 0 || highPrice == Integer.MIN_VALUE ? Integer.MIN_VALUE : highPrice,
                    tempPriceDecimals, 2147483647L, Integer.MIN_VALUE, true, digits, minDigits);
            break;
        }
        // Low since trace, handled like the high column.
        case 38: {
            long lowPrice = item.rowIndex;
            if (digits == 2 && lowPrice >= 1000000) {
                lowPrice = lowPrice / 10; tempPriceDecimals = tempPriceDecimals / 10;
                digits = 1; minDigits = 1;
            }
            cell.setPriceScaled(lowPrice == 0 || lowPrice == Integer.MIN_VALUE ? Integer.MIN_VALUE : lowPrice,
                    tempPriceDecimals, 2147483647L, Integer.MIN_VALUE, true, digits, minDigits);
            break;
        }
        // Change since trace: close against the trace reference, after hiding the delete panel.
        case 39: {
            historyPanel.setVisibility(View.GONE);
            cell.setVisibility(View.VISIBLE);
            long tracePrice = tempPriceDecimals;
            // A missing reference also marks the close as missing in the shared record, so later
            // trace cells in the same updateQuote call see no close.
            if (tracePrice == Integer.MIN_VALUE) {
                stockData.Close = Integer.MIN_VALUE;
            }
            cell.setChangeScaled(stockData.Close, tracePrice, stockData.VolTot, digits, minDigits);
            break;
        }
        // Percent change from the trace reference to the close, with 2 decimals.
        case 40:
            cell.setPercentChangeDetail(stockData.Close, tempPriceDecimals, 2, false);
            break;
        // Trace amplitude, (high − low) × 10000 / reference, with the same K and whole-number
        // thresholds as updateCell case 16: high 1100, low 1000, reference 1000 give 1000.
        case 41: {
            long result;
            if (tempPriceDecimals != 0) {
                result = (item.groupId - item.rowIndex) * 10000 / tempPriceDecimals;
            } else {
                result = 0;
            }

            if (result >= 100000) {
                cell.setLabelText(PRICE_1DP_FORMAT.format(result / 100000.0f) + "K", 0xFFEEC900);
                break;
            }
            if (result >= 10000) {
                cell.setLabelText(PRICE_0DP_FORMAT.format(result / 100), 0xFFEEC900);
                break;
            }
            // Zero change shows missing unless the high exists; a zero reference shows missing.
            if (tempPriceDecimals != 0) {
                int change = item.groupId - item.rowIndex;
                int textColor = change == 0 ? (bgMode ? 0xFF000000 : 0xFFFFFFFF) : 0xFFEEC900;
                long rate = change * 10000 / tempPriceDecimals;
                cell.setValue(change != 0 || item.groupId != 0 && item.groupId != Integer.MIN_VALUE ? rate : nullValue,
                        true, 2, textColor);
                break;
            }
            cell.setValue(Integer.MIN_VALUE, true, digits, bgMode ? 0xFF000000 : 0xFFFFFFFF);
            break;
        }
        // Cases 42 and 43 hide the cell and show the add-to-group or delete panel in its place,
        // bound to the K-line item.
        case 42:
            cell.setVisibility(View.GONE);
            customSelPanel.setVisibility(View.VISIBLE);
            customSelPanel.setCustomStkKLineSelItem(item);
            break;
        // The delete panel also gets the current display name.
        case 43:
            cell.setVisibility(View.GONE);
            historyPanel.setVisibility(View.VISIBLE);
            historyPanel.bindItem(displayName, item);
            break;
        default:
            break;
        }
    }

    // 依板塊的寬度與字串調整字體大小
    private float fitTextSize(String text, float textSize, int boardWidth) {
        // Returns a pixel size at which the text plus one trailing space fits boardWidth, stepping
        // down 1 px from textSize. Empty or null text returns 0, and the loop stops at 0 if
        // nothing fits.
        if (text == null || text.length() == 0) { return 0; }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The starting size is read back from the TextView so the loop starts from the applied
        // pixel value.
        float size = textView.getTextSize();
        float textWidth = textView.getPaint().measureText(text + " ", 0, text.length() + 1);
        // The trailing space is measured as part of the text, leaving a small margin.
        while ((size > 0) && textWidth > boardWidth) {
            size -= 1f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            textWidth = textView.getPaint().measureText(text + " ", 0, text.length() + 1);
        }
        return size;
    }

    /**
     * Formats a yyyymmdd integer as year minus 1911, a dash, then month and day padded to two
     * digits; a year field of 2000 prints as 89.
     */
    private String formatDate(int dateValue) {
        int year = dateValue / 10000;
        int month = (dateValue % 10000) / 100;
        int day = dateValue % 100;
        return (String.valueOf(year - 1911) + "-" +
                String.format("%02d", month) + "-" + String.format("%02d", day));
    }

    // 0: 平盤
    // -1: 外盤
    // 1: 內盤
    // Integer.MIN_VALUE: invalid
    private long getCommissionState(FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO warrantInfo, int warrantType, long tempNominalPrice) {
        // Compares a nominal price with the warrant's ComPrice. Equal prices give 0. Types 1, 3
        // and 5 give 1 when the nominal is higher, types 2, 4 and 6 give 1 when it is lower, and
        // any other difference gives −1. Missing or zero prices, or an unknown type, give
        // Integer.MIN_VALUE.
        long tempRefPrice = warrantInfo.ComPrice;
        long nState = Integer.MIN_VALUE;

        // Both prices must be present and nonzero before any comparison.
        if (tempNominalPrice != Integer.MIN_VALUE && tempNominalPrice != 0 && tempRefPrice != Integer.MIN_VALUE && tempRefPrice != 0) {
            // Equality is checked before the type, so even an unknown type returns 0 when the
            // prices match.
            if (tempNominalPrice == tempRefPrice) { return 0; }
            // Example: type 1, nominal 550 and ComPrice 500 give 1; type 2 with the same prices
            // gives −1.
            switch (warrantType) {
            case 1:
            case 3:
            case 5:
                if (tempNominalPrice > tempRefPrice) {
                    return 1;
                }
                break;
            case 2:
            case 4:
            case 6:
                if (tempNominalPrice < tempRefPrice) {
                    return 1;
                }
                break;
            default:
                return nState;
            }
            // The switch falls through here when the direction does not match, giving −1.
            nState = -1;
        }

        return nState;
    }

    /**
     * Shows a two-button confirmation dialog built on a transparent theme; confirming closes it
     * and opens the warning settings for this stock through StockListHelper with the callback's
     * handler.
     */
    private void showAlarmDialog() {
        // Any earlier dialog is closed first; on the first call the field is null and the
        // exception is swallowed.
        try { warningDialog.dismiss(); } catch (Exception e) {}
        ResourceHelper rh = new ResourceHelper(context);
        // The dialog is shown before its content is set, and the window's content view is replaced
        // at the end.
        warningDialog = new Dialog(context, rh.getStyleId("ThemeTransparentDialog"));
        warningDialog.show();
        Window window = warningDialog.getWindow();
        TextView mView = new TextView(context);
        mView.setBackgroundColor(0xFF000000);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(17));
        mView.setGravity(Gravity.CENTER); mView.setText("是否至「警示設定」更改設定？");

        DialogView mDialogView = new DialogView(context);
        mDialogView.setMenuTitle("到價警示"); mDialogView.setTwoButton(true); mDialogView.setView(mView);
        // Confirm closes this dialog, then opens the settings dialog for this row's service and
        // sequence.
        mDialogView.setPositiveBtnText("確定"); mDialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The handler is read before dismissing, and a missing callback passes a null
                    // handler.
                    Handler handler = callback != null ? callback.getHandler() : null;
                    warningDialog.dismiss();
                    StockListHelper.showWarningDialog(context, handler, serviceId, stockSeq);
                } catch (Exception e) {}
            }
        });
        mDialogView.setNegativeBtnText("取消");
        mDialogView.setNegativeBtnOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { try { warningDialog.dismiss(); } catch (Exception e) {} }
        });
        mDialogView.layoutViews();
        // The built DialogView replaces the shown window's content.
        window.setContentView(mDialogView);
    }

    /**
     * Owner hooks for a row: the handler given to StockTableRow and used when confirming the alarm
     * dialog, warrant info per row, AI records, real-time subscriptions and the layout mode for
     * date columns.
     */
    public interface RowCallback {
        Handler getHandler();

        /**
         * Returns the warrant info for a row position; updateCell calls it on every cell update.
         */
        FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO getServiceInfo(int position);

        /**
         * Looks up an AI record by service and sequence; used when AppInfo.getMaxRetryCount() is
         * 23.
         */
        StockRecord getAiItem(int serviceId, int stockSeq);

        /**
         * Starts real-time data for a sequence; called for related and target sequences so later
         * updates have their prices.
         */
        void subscribe(int targetId, boolean startRealTime);

        /**
         * Chooses which date updateCell case 60 shows: 0 for the add date, 1 for expiry.
         */
        int getLayoutMode();

        /**
         * AI records indexed by row position, used by cases 61 and 62 when it is longer than
         * rowIndex.
         */
        ArrayList<StockRecord> getAiList();
    }
}
