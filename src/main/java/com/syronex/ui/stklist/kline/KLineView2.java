/*
 * Builds an interactive single-candle editor: a black panel whose left 87.5% holds a candle view
 * between seven dashed reference levels, and whose right strip holds tick marks, percentage labels
 * and a period title. The constructor creates every child once. onSizeChanged later positions
 * them, first computing the reference-line y values that the candle view, onDraw and the handles
 * all read. refresh pulls the current period index and a CandleStore from the host to set labels,
 * bind the candle view and fill the legend. Dragging the candle view applies one vertical offset
 * to all four prices, while each of four handles drags one price, and every move refreshes the
 * legend.
 */
package com.syronex.ui.stklist.kline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

/**
 * Every child is a direct RelativeLayout child placed by margins from the top-left corner. The
 * order in which children are added sets drawing and touch order, so the handles, added last, sit
 * above the candle view and the legend.
 */
@SuppressLint("ViewConstructor")
public class KLineView2 extends RelativeLayout implements ItemActionListener {

    private final Context context;
    /**
     * Supplies the current period index, the page count and the style item. It may be null, in
     * which case period 0 and an empty CandleStore are used.
     */
    private final KLineContract2.Host dataSource;

    private Paint fillPaint, dashPaint, handlePaint;
    /**
     * Scaled through ScreenScaleManager and later applied with COMPLEX_UNIT_PX, so the result is
     * used as pixels. The larger size is for legend rows and handles, the smaller for the title
     * and level labels.
     */
    private final float largeTextSize = ScreenScaleManager.getInstance().getTextSize(18);
    private final float smallTextSize = ScreenScaleManager.getInstance().getTextSize(14);

    // 拖曳狀態
    private int dragStartY, dragOpen, dragHigh, dragLow, dragClose;

    // 更新
    @Override
    public void onAction(int actionId, int code, int subCode, Object instance) {
        // Only the single action id below is acted on. The code, subCode and instance arguments
        // are ignored, and so is any other id.
        switch (actionId) {
            case 459865236:   // 重新定位 handle
                updateHandlePositions();
                break;
        }
    }

    // 建立子視圖
    public KLineView2(Context context, KLineContract2.Host dataSource) {
        // Order matters here: dataSource is stored before initTitle, which reads it through
        // updateTitle. Each label is created right after its line because addLabelFor anchors to
        // the line's generated id. Children added later draw on top, so the candle view covers the
        // lines, the legend covers the candle view, and the handles come last.
        super(context);
        this.context = context;
        this.dataSource = dataSource;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        initPaints();
        initTitle();
        centerLine = addLine();
        zeroLabel = addLabelFor(centerLine);
        upperShadowLine = addLine();
        upperShadowLabel = addLabelFor(upperShadowLine);
        upperBodyLine = addLine();
        upperBodyLabel = addLabelFor(upperBodyLine);
        topLine = addLine();
        topLabel = addLabelFor(topLine);
        lowerBodyLine = addLine();
        lowerBodyLabel = addLabelFor(lowerBodyLine);
        lowerShadowLine = addLine();
        lowerShadowLabel = addLabelFor(lowerShadowLine);
        bottomLine = addLine();
        bottomLabel = addLabelFor(bottomLine);
        candleView = initCandleView();
        initLegend();
        initHandles();
    }

    /**
     * Both dashed paints draw 3px on and 3px off. handlePaint gets no color here because onDraw
     * sets one before each connector. The method ends by switching this view to a software layer
     * with dashPaint as the layer paint, so the dash path effects are drawn by the software
     * renderer.
     */
    private void initPaints() {
        // 填充笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        // 虚线笔
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(1);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));

        // handle虚线笔
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handlePaint.setStrokeWidth(1);
        handlePaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));

        // 使用軟體圖層繪製
        setLayerType(LAYER_TYPE_SOFTWARE, dashPaint);
    }


    /**
     * Plot geometry and the y of each reference level, in this view's pixels. All of them stay 0
     * until the layout work posted from onSizeChanged runs. layoutCandleView, onDraw and
     * updateHandlePositions read them.
     */
    private int plotLeft;
    private int plotTop;
    private int plotWidth;
    private int centerLineY;
    private int upperShadowY;
    private int upperBodyY;
    private int topLineY;
    private int lowerBodyY;
    private int lowerShadowY;
    private int bottomLineY;

    // 直線
    private View centerLine;
    /**
     * Each line is a 1px-tall white tick placed just right of the plot divider. Its generated id
     * is what layoutLine uses to tell the lines apart.
     */
    private View upperShadowLine;
    private View upperBodyLine;
    private View topLine;
    private View lowerBodyLine;
    private View lowerShadowLine;
    private View bottomLine;

    // 標籤
    private AutoFitTextView titleLabel;
    /**
     * zeroLabel belongs to centerLine. Each other label sits to the right of the line with the
     * matching name.
     */
    private AutoFitTextView zeroLabel;
    private AutoFitTextView upperShadowLabel;
    private AutoFitTextView upperBodyLabel;
    private AutoFitTextView topLabel;
    private AutoFitTextView lowerBodyLabel;
    private AutoFitTextView lowerShadowLabel;
    private AutoFitTextView bottomLabel;

    // 視圖
    private KLinePointsView candleView;
    /**
     * upperShadowValue, lowerShadowValue and bodyValue are the value cells of the three legend
     * rows, rewritten by updateLegendValues.
     */
    private LinearLayout legendLayout;
    private AutoFitTextView upperShadowValue;
    private AutoFitTextView lowerShadowValue;
    private AutoFitTextView bodyValue;
    private AutoFitTextView closeValue;

    // handle
    private CenterAnchoredLayout highHandle;
    /**
     * One draggable marker per price. Open and low use blue 0xFF3F48CC and high and close use
     * orange 0xFFFF7F27, the same colors as their connector lines in onDraw.
     */
    private CenterAnchoredLayout openHandle;
    private CenterAnchoredLayout closeHandle;
    private CenterAnchoredLayout lowHandle;

    /**
     * Created with zero size. layoutTitle gives it the top of the right-hand strip once the view
     * has a size.
     */
    private void initTitle() {
        LayoutParams lp = new LayoutParams(0, 0);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_TOP);

        titleLabel = new AutoFitTextView(context);
        titleLabel.setLayoutParams(lp);
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        titleLabel.setTextColor(0xFFEEC900);
        updateTitle();

        addView(titleLabel);
    }

    // 直線
    private View addLine() {
        // Zero width until layoutLine sets it. Because of ALIGN_PARENT_LEFT/TOP, the line's
        // position comes only from the margins that layoutLine writes.
        int newId = ViewCompat.generateViewId();
        LayoutParams lp = new LayoutParams(0, 1);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_TOP);

        View line = new View(context);
        line.setId(newId);
        line.setLayoutParams(lp);
        line.setBackgroundColor(Color.WHITE);
        addView(line);

        return line;
    }

    // 標籤
    private AutoFitTextView addLabelFor(View view) {
        // RIGHT_OF and ALIGN_BOTTOM refer to the line's id, so the line must already have its id
        // set. layoutLine later sizes the label and gives it a negative bottom margin to center it
        // on the line.
        LayoutParams lp = new LayoutParams(0, 0);
        lp.addRule(RIGHT_OF, view.getId());
        lp.addRule(ALIGN_BOTTOM, view.getId());

        AutoFitTextView label = new AutoFitTextView(context);
        label.setLayoutParams(lp);
        label.setPadding(10, 0, 0, 0);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        label.setTextColor(Color.WHITE);
        addView(label);

        return label;
    }

    // 柱狀視圖
    private KLinePointsView initCandleView() {
        // The candle view receives this view at construction. It starts full-size and is shrunk to
        // the candle column by layoutCandleView.
        KLinePointsView view = new KLinePointsView(context, this);
        view.setFitEdges(false, false);
        view.setEnableDefaultEmpty(true);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_TOP);

        view.setLayoutParams(lp);
        addView(view);

        // 拖曳
        view.setOnTouchListener(new OnTouchListener() {
            // Moves all four prices by the same drag distance, measured from the touch-down point.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking keeps only the action code and drops the pointer-index bits.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // Raw screen y is used so the distance is measured in screen pixels and does not
                // depend on where the touched view currently sits.
                int y = (int) event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Snapshot the four values at touch-down. Each move recomputes from this
                        // snapshot, so offsets never accumulate across move events.
                        dragOpen = candleView.getOpen();
                        dragHigh = candleView.getHigh();
                        dragLow = candleView.getLow();
                        dragClose = candleView.getClose();

                        dragStartY = y;
                        // Re-applies the snapshot through the setters before any move arrives.
                        candleView.setOpen(dragOpen);
                        candleView.setHigh(dragHigh);
                        candleView.setLow(dragLow);
                        candleView.setClose(dragClose);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // deltaY is the total movement since touch-down, positive when the finger
                        // goes down the screen.
                        int deltaY = y - dragStartY;

                        // Each value comes from its own snapshot and the same deltaY, passed
                        // through the candle view's adjustOffset.
                        int openVal = candleView.adjustOffset(dragOpen, deltaY);
                        int highVal = candleView.adjustOffset(dragHigh, deltaY);
                        int lowVal = candleView.adjustOffset(dragLow, deltaY);
                        int closeVal = candleView.adjustOffset(dragClose, deltaY);

                        int amplitude = candleView.getAmplitude();

                        // A move that would push high above +amplitude or low below -amplitude is
                        // dropped whole: nothing is set, so the candle stays at the last accepted
                        // position. Example: with amplitude 10000, any move giving highVal 10001
                        // is ignored, even if the other three values fit.
                        if (highVal > amplitude || lowVal < -amplitude) {
                            return true;
                        }

                        candleView.setOpen(openVal);
                        candleView.setHigh(highVal);
                        candleView.setLow(lowVal);
                        candleView.setClose(closeVal);

                        // The legend is refreshed on each accepted move, so its percentages track
                        // the drag.
                        updateLegendValues();
                        break;
                    }
                }
                // Returning true, ACTION_DOWN included, keeps the gesture's later move events
                // coming to this listener.
                return true; // 表示已处理触摸事件
            }
        });

        return view;
    }

    // 圖例
    private void initLegend() {
        // Rounded 16px corners, a translucent gray fill and a 2px white border. The legend's width
        // is set later by layoutLegend.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadii(new float[]{16, 16, 16, 16, 16, 16, 16, 16});
        bg.setColor(0x44D3D3D3); // 半透明灰
        bg.setStroke(2, Color.WHITE);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.topMargin = 4;
        lp.leftMargin = 2;

        legendLayout = new LinearLayout(context);
        legendLayout.setLayoutParams(lp);
        legendLayout.setOrientation(LinearLayout.VERTICAL);
        legendLayout.setGravity(Gravity.CENTER);
        legendLayout.setPadding(10,10,10,10);
        StockListHelper.setBackgroundCompat(legendLayout, bg);

        addView(legendLayout);

        LinearLayout.LayoutParams llp;
        LinearLayout child;

        // Each row splits its width 1.33 : 1.0 between name and value, with a wrap-size separator
        // between them. The rows are, in order, upper shadow, lower shadow and body.
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        child = new LinearLayout(context);
        child.setLayoutParams(llp);
        child.setGravity(Gravity.CENTER);
        child.setOrientation(LinearLayout.HORIZONTAL);
        child.addView(createLegendLabel(1.33f, "上影線", Gravity.CENTER_VERTICAL | Gravity.LEFT));
        child.addView(createSeparatorLabel());
        // The value starts empty and is filled by updateLegendValues.
        upperShadowValue = createLegendLabel(1.0f, "", Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        child.addView(upperShadowValue);
        legendLayout.addView(child);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        child = new LinearLayout(context);
        child.setLayoutParams(llp);
        child.setGravity(Gravity.CENTER);
        child.setOrientation(LinearLayout.HORIZONTAL);
        child.addView(createLegendLabel(1.33f, "下影線", Gravity.CENTER_VERTICAL | Gravity.LEFT));
        child.addView(createSeparatorLabel());
        lowerShadowValue = createLegendLabel(1.0f, "", Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        child.addView(lowerShadowValue);
        legendLayout.addView(child);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        child = new LinearLayout(context);
        child.setLayoutParams(llp);
        child.setGravity(Gravity.CENTER);
        child.setOrientation(LinearLayout.HORIZONTAL);
        child.addView(createLegendLabel(1.33f, "實體線", Gravity.CENTER_VERTICAL | Gravity.LEFT));
        child.addView(createSeparatorLabel());
        bodyValue = createLegendLabel(1.0f, "", Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        child.addView(bodyValue);
        legendLayout.addView(child);
    }

    // handle
    private void initHandles() {
        // Removing any earlier handles first lets this method run again without leaving duplicate
        // children. On first construction all four are null.
        if (openHandle  != null) { removeView(openHandle);  }
        if (highHandle  != null) { removeView(highHandle);  }
        if (lowHandle   != null) { removeView(lowHandle);   }
        if (closeHandle != null) { removeView(closeHandle); }

        // Handles are added in this order, so where they overlap, close draws on top and is
        // touched first.
        openHandle = createHandle("開", 0xFF3F48CC);
        lowHandle = createHandle("低", 0xFF3F48CC);
        highHandle = createHandle("高", 0xFFFF7F27);
        closeHandle = createHandle("收", 0xFFFF7F27);

        // Each handle listener follows the candle drag for one value only: it takes a snapshot on
        // down and applies snapshot plus adjustOffset on move.
        openHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                int y = (int) event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        dragOpen = candleView.getOpen();
                        // dragStartY is shared by all five listeners, and each touch-down
                        // overwrites it.
                        dragStartY = y;
                        candleView.setOpen(dragOpen);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int deltaY = y - dragStartY;
                        int openVal = candleView.adjustOffset(dragOpen, deltaY);
                        candleView.setOpen(openVal);
                        updateLegendValues();
                        break;
                    }
                }
                return true;
            }
        });
        highHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                int y = (int) event.getRawY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        dragHigh = candleView.getHigh();
                        dragStartY = y;
                        candleView.setHigh(dragHigh);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int deltaY = y - dragStartY;
                        int highVal = candleView.adjustOffset(dragHigh, deltaY);
                        candleView.setHigh(highVal);
                        updateLegendValues();
                        break;
                    }
                }
                return true;
            }
        });
        lowHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                int y = (int) event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        dragLow = candleView.getLow();
                        dragStartY = y;
                        candleView.setLow(dragLow);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int deltaY = y - dragStartY;
                        int lowVal = candleView.adjustOffset(dragLow, deltaY);
                        candleView.setLow(lowVal);
                        updateLegendValues();
                        break;
                    }
                }
                return true;
            }
        });
        closeHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                int y = (int) event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        dragClose = candleView.getClose();
                        dragStartY = y;
                        candleView.setClose(dragClose);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int deltaY = y - dragStartY;
                        int closeVal = candleView.adjustOffset(dragClose, deltaY);
                        candleView.setClose(closeVal);
                        updateLegendValues();
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Adding the handle to this layout as it is built puts it above all earlier children. Its size
     * comes from layoutHandles.
     */
    private CenterAnchoredLayout createHandle(String text, int color) {
        CenterAnchoredLayout handle = new CenterAnchoredLayout(context);

        handle.setSolidColor(color);
        handle.setTextAndColor(text, Color.WHITE);
        handle.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);

        addView(handle);
        return handle;
    }

    // 更新
    public void refresh() {
        // Runs the title first, then the labels (only when there is a host), then the candle
        // binding and the legend. Each step reads the current period and the store from
        // getKBarData.
        updateTitle();

        if (dataSource != null) {
            updateLabels(dataSource.getCurrentIndex(), dataSource.getDataSource());
        }

        updateCandles();
        updateLegendValues();
    }

    // resize
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Layout work is posted to the main looper instead of running inside onSizeChanged, so the
        // new layout params are applied after the current pass and request a fresh one. The order
        // inside matters: layoutChildren fills plotWidth and the line y values that
        // layoutCandleView then uses.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A zero width or height skips layout and leaves the previous positions.
                if (width > 0 && height > 0) {
                    layoutChildren(width, height);
                    layoutCandleView(width, height);
                    layoutLegend(width, height);
                    layoutHandles(width, height);
                }
            }
        });
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Example for an 800 x 1000 view: plotWidth 700 and centerLineY 500, with the level y values
     * filled in by layoutLine.
     */
    private void layoutChildren(int width, int height) {
        // --------------------------- 區域分配 --------------------------- //
        // 左 = 0
        // 右 = 87.5% * width
        plotLeft = 0;
        // The plot takes the left 87.5% of the width. The right strip that remains holds the
        // ticks, labels and title.
        plotWidth = (int) (0.875f * width);

        // 中 = (頂 + 底) / 2
        plotTop = 0;
        // plotTop is 0, so the center is simply half the height.
        centerLineY = plotTop + (height - plotTop) / 2;

        // --------------------------- 標題分區 --------------------------- //
        layoutTitle(width, height);

        // -------------------------- 各基準值分區 -------------------------- //
        layoutLine(centerLine,      width, height);
        layoutLine(upperShadowLine, width, height);
        layoutLine(upperBodyLine,   width, height);
        layoutLine(topLine,         width, height);
        layoutLine(lowerBodyLine,   width, height);
        layoutLine(lowerShadowLine, width, height);
        layoutLine(bottomLine,      width, height);
    }

    // candle
    private void layoutCandleView(int width, int height) {
        // The candle is one sixth of the plot wide, centered horizontally in the plot, and spans
        // from topLineY to bottomLineY. Example for an 800 x 1000 view: width 116, left margin 350
        // - 58 = 292, top 80, height 840.
        if (candleView != null) {
            LayoutParams lp = (LayoutParams) candleView.getLayoutParams();
            if (lp != null) {
                int top  = topLineY;
                int bottom = bottomLineY;
                int candleWidth = (plotWidth - plotLeft) / 6;
                int candleMargin = (plotWidth - plotLeft) / 2 - candleWidth / 2;

                lp.width  = candleWidth;
                lp.height = bottom - top;
                lp.topMargin  = top;
                lp.leftMargin = candleMargin;

                candleView.setLayoutParams(lp);
            }
        }
    }

    // legend
    private void layoutLegend(int width, int height) {
        // The legend's width is 4/9 of the view width, for example 355 for 800. Its height stays
        // wrap-content.
        if (legendLayout != null) {
            LayoutParams lp = (LayoutParams) legendLayout.getLayoutParams();
            float legendMaxPercent = 0.44444445f;
            lp.width  = (int) (width * legendMaxPercent);
            legendLayout.setLayoutParams(lp);
        }
    }

    // handles
    private void layoutHandles(int width, int height) {
        // handle 尺寸 = 寬度的 1/9
        int handleSize = (int) (width * 0.11111111f);

        // Each handle is a square one ninth of the view width, for example 88 for 800. Its
        // position is set separately by updateHandlePositions.
        if (openHandle != null) {
            LayoutParams lp = (LayoutParams) openHandle.getLayoutParams();
            lp.width  = handleSize;
            lp.height = handleSize;
            openHandle.setLayoutParams(lp);
        }
        if (highHandle != null) {
            LayoutParams lp = (LayoutParams) highHandle.getLayoutParams();
            lp.width  = handleSize;
            lp.height = handleSize;
            highHandle.setLayoutParams(lp);
        }
        if (lowHandle != null) {
            LayoutParams lp = (LayoutParams) lowHandle.getLayoutParams();
            lp.width  = handleSize;
            lp.height = handleSize;
            lowHandle.setLayoutParams(lp);
        }
        if (closeHandle != null) {
            LayoutParams lp = (LayoutParams) closeHandle.getLayoutParams();
            lp.width  = handleSize;
            lp.height = handleSize;
            closeHandle.setLayoutParams(lp);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // This draws before the children, because dispatchDraw paints the children afterwards. The
        // lines drawn here therefore lie beneath the candle, legend, labels and handles.
        int width = getWidth();
        int height = getHeight();

        // 分界線
        float radio = 1f;
        // Draws a 2px bar along the top edge and a 2px vertical divider centered on plotWidth.
        int DividerThickness = 2;
        canvas.drawRect(0, 0, width, DividerThickness, fillPaint);
        canvas.drawRect(plotWidth - radio, 0, plotWidth + radio, height, fillPaint);

        // 各基準值, 與圖例重疊的部分從圖例右側開始畫
        int xOffset = 0;
        // A line whose y is at or above the legend's bottom edge starts at the legend's right edge
        // instead of 0, so it does not run behind the legend. Example with legend bottom 200 and
        // right 355: topLineY 80 starts at x 355, and centerLineY 500 starts at x 0.
        int anchorX = 0;
        int anchorY = 0;
        if (legendLayout != null) {
            anchorX = legendLayout.getRight();
            anchorY = legendLayout.getBottom();
        }

        xOffset = (topLineY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, topLineY, plotWidth, topLineY, dashPaint);
        xOffset = (upperBodyY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, upperBodyY, plotWidth, upperBodyY, dashPaint);
        xOffset = (upperShadowY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, upperShadowY, plotWidth, upperShadowY, dashPaint);

        xOffset = (centerLineY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, centerLineY, plotWidth, centerLineY, dashPaint);

        xOffset = (lowerBodyY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, lowerBodyY, plotWidth, lowerBodyY, dashPaint);
        xOffset = (lowerShadowY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, lowerShadowY, plotWidth, lowerShadowY, dashPaint);
        xOffset = (bottomLineY > anchorY) ? 0 : anchorX;
        canvas.drawLine(xOffset, bottomLineY, plotWidth, bottomLineY, dashPaint);

        // 連接線
        if (candleView != null) {
            // Each connector runs from a handle's center to the matching candle point, in that
            // handle's color. handlePaint's color is reset before each line.
            if (openHandle  != null) {
                handlePaint.setColor(0xFF3F48CC);
                Point handlePoint = openHandle.getCenter();
                Point openPoint = candleView.getPointOpen();
                canvas.drawLine(handlePoint.x, handlePoint.y, openPoint.x, openPoint.y, handlePaint);
            }
            if (closeHandle != null) {
                handlePaint.setColor(0xFFFF7F27);
                Point handlePoint = closeHandle.getCenter();
                Point closePoint = candleView.getPointClose();
                canvas.drawLine(handlePoint.x, handlePoint.y, closePoint.x, closePoint.y, handlePaint);
            }
            if (lowHandle   != null) {
                handlePaint.setColor(0xFF3F48CC);
                Point handlePoint = lowHandle.getCenter();
                Point lowPoint = candleView.getPointLow();
                canvas.drawLine(handlePoint.x, handlePoint.y, lowPoint.x, lowPoint.y, handlePaint);
            }
            if (highHandle  != null) {
                handlePaint.setColor(0xFFFF7F27);
                Point handlePoint = highHandle.getCenter();
                Point highPoint = candleView.getPointHigh();
                canvas.drawLine(handlePoint.x, handlePoint.y, highPoint.x, highPoint.y, handlePaint);
            }
        }
        super.onDraw(canvas);
    }


    /**
     * The title fills the right strip minus a 3px inset, and its height is half the strip width
     * minus the inset. Example: with a 100px strip and plotWidth 700, the title is 97 x 47 at left
     * 703, top 3.
     */
    private void layoutTitle(int width, int height) {
        LayoutParams lp = (LayoutParams) titleLabel.getLayoutParams();
        if (lp != null) {
            int tick = 3;
            int halfHeight = (width - plotWidth) / 2 - tick;
            int titleWidth = width - plotWidth - tick;
            int top  = plotTop + tick;
            int left = plotWidth + tick;

            lp.width  = titleWidth;
            lp.height = halfHeight;
            lp.leftMargin = left;
            lp.topMargin  = top;
            titleLabel.setLayoutParams(lp);
        }
    }

    // 依直線決定位置, 並設定對應標籤的尺寸
    private void layoutLine(View label, int width, int height) {
        // The parameter is one of the seven lines. Its id decides which level it is, which y field
        // it records, and which label it sizes.
        if (label == null) { return; }

        LayoutParams lpLine  = (LayoutParams) label.getLayoutParams();
        LayoutParams lpLabel = null;
        if (lpLine != null) {
            int wid = (width - plotWidth) / 8;
            int top = plotTop;

            lpLine.width = wid;
            // An 8% band is kept free at the top and at the bottom, and the levels lie in the
            // range between. Example with height 1000: amplitude 80 and amplitudeRange 840, giving
            // top 80, upperBody 164, upperShadow 332, center 500, lowerBody 668, lowerShadow 836,
            // bottom 920.
            int amplitude = (int) ((height - plotTop) * 0.08f);
            int amplitudeRange = height - plotTop - amplitude * 2;

            // The center branch keeps centerLineY from layoutChildren. The fractions pair with
            // updateLabels: the level 0.3 down the range sits 0.2 above center, which is 0.4 of
            // the half range and matches the 0.4 × amplitude text. Likewise 0.1 matches 0.8 and 0
            // matches 1.0.
            int id = label.getId();
            if (id == centerLine.getId()) {
                top = centerLineY;
                lpLabel = (LayoutParams) zeroLabel.getLayoutParams();
            } else if (id == upperShadowLine.getId()) {
                top = (int) (plotTop + amplitude + amplitudeRange * 0.3f);
                lpLabel = (LayoutParams) upperShadowLabel.getLayoutParams();
                upperShadowY = top;
            } else if (id == upperBodyLine.getId()) {
                top = (int) (plotTop + amplitude + amplitudeRange * 0.1f);
                lpLabel = (LayoutParams) upperBodyLabel.getLayoutParams();
                upperBodyY = top;
            } else if (id == topLine.getId()) {
                top = plotTop + amplitude;
                lpLabel = (LayoutParams) topLabel.getLayoutParams();
                topLineY = top;
            } else if (id == lowerBodyLine.getId()) {
                top = (int) (plotTop + amplitude + amplitudeRange * 0.7f);
                lpLabel = (LayoutParams) lowerBodyLabel.getLayoutParams();
                lowerBodyY = top;
            } else if (id == lowerShadowLine.getId()) {
                top = (int) (plotTop + amplitude + amplitudeRange * 0.9f);
                lpLabel = (LayoutParams) lowerShadowLabel.getLayoutParams();
                lowerShadowY = top;
            } else if (id == bottomLine.getId()) {
                top = height - amplitude;
                lpLabel = (LayoutParams) bottomLabel.getLayoutParams();
                bottomLineY = top;
            }
            // Every line starts at the divider and extends wid pixels into the right strip.
            lpLine.leftMargin = plotWidth;
            lpLine.topMargin  = top;
            label.setLayoutParams(lpLine);

            // The label takes the rest of the strip width, with half of that as its height. Its
            // LayoutParams object is changed in place, and the change shows at the next layout,
            // which the line's setLayoutParams requests. The negative margin of half the label's
            // height lowers the bottom-aligned label so its middle sits on the line. Example:
            // strip 100 and wid 12 give an 88 x 44 label with bottomMargin -22.
            if (lpLabel != null) {
                int holding = width - plotWidth - wid;
                int holdingHeight = holding / 2;
                lpLabel.width      = holding;
                lpLabel.height     = holdingHeight;
                lpLabel.bottomMargin = -(holdingHeight / 2);
            }
        }
    }

    /**
     * Index 0, 1 and 2 give the daily, weekly and monthly titles, and any other index keeps the
     * error text. Without a host, index 0 is used.
     */
    private void updateTitle() {
        String text = "錯誤";
        int index = (dataSource != null) ? dataSource.getCurrentIndex() : 0;
        switch (index) {
            case 0: text = "日線"; break;
            case 1: text = "週線"; break;
            case 2: text = "月線"; break;
        }
        titleLabel.setText(text);
    }

    /**
     * The amplitude comes from the page's CandleStore at the given period index.
     */
    private void updateLabels(int index, KLineStyleItem item) {
        int ampliTude = getKBarData().getAmplitude(index);

        // Values are in thousandths of a percent. Each level's text is fraction × amplitude / 1000
        // with two decimals, after which the regex strips trailing zeros and a bare point.
        // Example: amplitude 7000 gives 2.80 → 2.8%, 5.60 → 5.6% and 7.00 → 7%.
        String text1 = String.format("%.2f", 0.400f * ampliTude / 1000f).replaceAll("\\.?0*$", "") + "%";
        String text2 = String.format("%.2f", 0.800f * ampliTude / 1000f).replaceAll("\\.?0*$", "") + "%";
        String text3 = String.format("%.2f", 1.000f * ampliTude / 1000f).replaceAll("\\.?0*$", "") + "%";
        // Labels below the center reuse the same magnitudes with a leading minus sign.
        if (zeroLabel        != null) { zeroLabel.setText("0%");    }
        if (upperShadowLabel != null) { upperShadowLabel.setText(text1); }
        if (upperBodyLabel   != null) { upperBodyLabel.setText(text2);   }
        if (topLabel         != null) { topLabel.setText(text3);         }
        if (lowerBodyLabel   != null) { lowerBodyLabel.setText("-" + text1);   }
        if (lowerShadowLabel != null) { lowerShadowLabel.setText("-" + text2); }
        if (bottomLabel      != null) { bottomLabel.setText("-" + text3);      }
    }

    // 圖例
    private AutoFitTextView createLegendLabel(float weight, String text, int gravity) {
        // Width 0 together with a weight makes the row divide its width by weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = weight;

        AutoFitTextView label = new AutoFitTextView(context);
        label.setLayoutParams(lp);
        label.setGravity(gravity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        label.setTextColor(Color.WHITE);
        label.setText(text);
        return label;
    }

    /**
     * A wrap-size label with the fixed separator text placed between a row's name and its value.
     */
    private AutoFitTextView createSeparatorLabel() {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AutoFitTextView label = new AutoFitTextView(context);
        label.setLayoutParams(llp);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        label.setTextColor(Color.WHITE);
        label.setText("約");
        return label;
    }

    /**
     * Binds the period, its amplitude and the whole store to the candle view. The store is fetched
     * again on each call.
     */
    private void updateCandles() {
        int period = getPeriod();
        CandleStore data = getKBarData();
        int ampliTude = data.getAmplitude(period);
        if (candleView != null) {
            candleView.bindData(period, ampliTude, data);
        }
    }

    /**
     * Shows each component as value / 1000 with two decimals, for example an upper value of 1234
     * as 1.23%. The values are read from the page's CandleStore each time this runs, which
     * includes after every drag move.
     */
    private void updateLegendValues() {
        int period = getPeriod();
        CandleStore data = getKBarData();

        // getPhysical supplies the figure for the body row.
        int upper = data.getUpper(period);     // 上影線
        int lower = data.getLower(period);     // 下影線
        int body  = data.getPhysical(period);  // 實體線
        int close = data.getClose(period);

        if (upperShadowValue != null) {
            String text = String.format("%.02f", upper / 1000f) + "%";
            upperShadowValue.setText(text);
        }
        if (lowerShadowValue != null) {
            String text = String.format("%.02f", lower / 1000f) + "%";
            lowerShadowValue.setText(text);
        }
        if (bodyValue != null) {
            String text = String.format("%.02f", body  / 1000f) + "%";
            bodyValue.setText(text);
        }
        if (closeValue != null) {
            String text = String.format("%.02f", close  / 1000f) + "%";
            closeValue.setText(text);
        }
    }

    // 更新handle位置
    private void updateHandlePositions() {
        // Posting defers the move until the current main-thread message finishes and runs it on
        // the main thread.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() {
                if (openHandle  != null) {
                    Point p0 = openHandle.getCenter();
                    // A center x of 0 means the handle has not been placed yet, so it gets a
                    // default column: open 12.5%, low 25%, high 75% and close 87.5% of plotWidth,
                    // for example 87, 175, 525 and 612 for plotWidth 700. Once a handle is placed
                    // its x is kept, and only its y follows the candle point.
                    int x0 = (p0.x == 0) ? (int) (plotWidth * 0.125f + plotLeft) : p0.x;
                    int y0 = candleView.getPointOpen().y;
                    openHandle.moveCenterTo(x0, y0);
                }
                if (highHandle  != null) {
                    Point p0 = highHandle.getCenter();
                    int x0 = (p0.x == 0) ? (int) (plotWidth * 0.75f  + plotLeft) : p0.x;
                    int y0 = candleView.getPointHigh().y;
                    highHandle.moveCenterTo(x0, y0);
                }
                if (lowHandle  != null) {
                    Point p0 = lowHandle.getCenter();
                    int x0 = (p0.x == 0) ? (int) (plotWidth * 0.25f + plotLeft) : p0.x;
                    int y0 = candleView.getPointLow().y;
                    lowHandle.moveCenterTo(x0, y0);
                }
                if (closeHandle  != null) {
                    Point p0 = closeHandle.getCenter();
                    int x0 = (p0.x == 0) ? (int) (plotWidth * 0.875f  + plotLeft) : p0.x;
                    int y0 = candleView.getPointClose().y;
                    closeHandle.moveCenterTo(x0, y0);
                }
            }
        });
    }

    /**
     * The host's current index serves as the period, or 0 when there is no host.
     */
    private int getPeriod() {
        return (dataSource != null) ? dataSource.getCurrentIndex() : 0;
    }

    /**
     * Looks up the CandleStore at index getPageCount() in the item list of the style item's detail
     * group.
     */
    private CandleStore getKBarData() {
        // A fresh empty store is the fallback. It is returned when the host, the style item, the
        // group or the list is null, or when get throws, for example on an index out of range.
        CandleStore result = new CandleStore(context);
        if (dataSource != null) {
            dataSource.getCurrentIndex();
            int page = dataSource.getPageCount();
            KLineStyleItem dataSet = dataSource.getDataSource();
            if (dataSet != null) {
                KLineGroup group = dataSet.detail;
                if (group != null) {
                    ArrayList<CandleStore> dataSet1 = group.items;
                    if (dataSet1 != null) {
                        try {
                            result = dataSet1.get(page);
                        } catch (Exception ex) {
                            // 取不到時沿用空資料
                        }
                    }
                }
            }
        }
        return result;
    }


}
