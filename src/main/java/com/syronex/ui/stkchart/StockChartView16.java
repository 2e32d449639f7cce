/*
 * Draws a stock chart on an Android View: a minute chart (periodType 1) or a multi-day chart
 * (periodType 2 to 5), with an optional compared security, a volume panel, CDP lines, a key-value
 * line and high/low marks. setStock, setPeriod, refreshChart and onSizeChanged load the data.
 * loadStockInfo reads session minutes, decimals and the reference price and derives the vertical
 * scale, and then loadTickData or loadTekData (the latter after loadTradeDate) fills the sparse
 * bar arrays. Those arrays are keyed by x pixel through minuteToX or dayToSlot. onDraw recomputes
 * the layout rectangles every frame and renders from the shared fields through priceToY and
 * volumeToY. Because bar keys are pixel positions, every change to the width or labels clears the
 * arrays, and the data has to be loaded again after the layout is known.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockIndexInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stksmartfilter.SmtRGYIndicator;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Prices are long values in the feed's scaled integer units. Integer.MIN_VALUE marks a missing
 * value both in the feed records and in this class's own fields, so many branches test for it
 * before doing arithmetic.
 */
public class StockChartView16 extends View {

	/**
	 * Main security bars keyed by x pixel. Loads reuse existing entries through reset() instead of
	 * removing them. The draw loops skip any bar whose seq is -1, which is the value a freshly
	 * built PriceBar gets.
	 */
	public SparseArray<PriceBar> bars = new SparseArray<PriceBar>();
	/**
	 * Compared-security bars whose prices are converted into the main security's units (scalePrice
	 * times refPrice / 10000), so they can share the main price axis. Their keys always match
	 * compareRefBars.
	 */
	private SparseArray<PriceBar> compareBars = new SparseArray<PriceBar>();
	/**
	 * The same compared minutes in the compared security's own prices. drawBarLines uses them with
	 * the right-hand axis, and getCompareBar returns them.
	 */
	private SparseArray<PriceBar> compareRefBars = new SparseArray<PriceBar>();

	/**
	 * Minute-data request and result buffers. They are created once and cleared before each
	 * GetStockTickInfoMin call in loadTickData.
	 */
	private STOCK_TICK_MIN tickData = null;
	private STOCK_TICK_MIN compareTickData = null;
	private INDEX_DATA_INFO indexData = null;

	/**
	 * Period-data reader created by loadTradeDate. It stays null when periodType is not 2 to 5,
	 * and then loadTekData returns false without touching the scale.
	 */
	private TEK_STK_DATA_READ tekData = null;

	/**
	 * Created on first use. It fills loadTickData's data array with one key value per minute while
	 * showTekLine is on for service 1 or 6.
	 */
	private SmtRGYIndicator indicator = null;

	private Paint borderPaint = new Paint();
	private Paint gridPaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint highLinePaint = new Paint();
	private Paint upVolumePaint = new Paint();
	private Paint downVolumePaint = new Paint();
	private Paint volumeLinePaint = new Paint();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint();
	private Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint flagPaint = new Paint();

	/**
	 * initPaints reads this field: a white background switches the text to black and the falling
	 * color to 0xFF009800. Any other background gives white text and Color.GREEN.
	 */
	private int backgroundColor = Color.BLACK;
	private int textColor = Color.WHITE;
	private boolean penTouchEnabled = true;
	private boolean showName = false;
	private boolean showVolume = true;
	private boolean showCdp = false;
	private boolean showLimit = true;
	private boolean showTekLine = false;
	private boolean showTekPrice = false;
	private boolean showFlag = true;
	private boolean wideLeftAxis = false;
	private boolean wideRightAxis = false;

	/**
	 * Volume-axis presets indexed by volumeLevel 0 to 3. The medium, small and tiny rows become
	 * axisValues[0..2] (top, middle and lower grid values). smallScaleSteps and largeScaleSteps
	 * also serve as the thresholds that choose volumeLevel at the end of each load.
	 */
	private final long largeScaleSteps[] = new long[] { 200, 750, 1500, 7500 };
	private final long mediumScaleSteps[] = new long[] { 100, 500, 1000, 5000 };
	private final long smallScaleSteps[] = new long[] { 50, 200, 500, 1500 };
	private final long tinyScaleSteps[] = new long[] { 10, 50, 100, 200 };

	private long axisValues[] = new long[3]; // volume axis values
	private int axisPixels[] = new int[4]; // volume axis pixels
	private int volumeLevel = 0; // index of the volume scale

	public int startMinute; // first trading minute of the day
	public int compareStartMinute; // first trading minute of the compared stock
	public int timeOffset; // index of the first bar
	private int totalMinutes; // trading minutes of the day
	private int compareTotalMinutes;
	private int amEndMinute;
	private int pmStartMinute;
	private int closeMinute; // closing minute of the day
	private int compareCloseMinute;

	private int lastBarIndex;
	private int barCount; // number of bar slots shown

	/**
	 * Copied from the quote's PriceLimit flag in loadStockInfo. It gates both the limit-based
	 * price scale and the limit boxes drawn by drawPrices.
	 */
	private boolean hasPriceLimit = true;
	/**
	 * Set only in loadStockInfo, for service 1 stocks with price limits while showLimit is off. It
	 * makes drawBarLines color each segment by its side of refPrice through drawColoredSegment.
	 */
	private boolean coloredLineMode = false;

	public int chartOption = 0;
	private int periodType = 1; // 1=minute, 2..5=period charts
	private int dataType = 0;

	private int stockKind;
	private int compareStockKind;
	/**
	 * StockNoRef from the name info. A value of 1 makes loadTickData use the first valid minute
	 * open as refPrice and rebuild the scale from it.
	 */
	private int noRefMode;
	/**
	 * True only for service 6 contracts that the name info marks as spreads. In that case onDraw
	 * and drawPrices accept a zero or negative refPrice, and priceToY divides by absolute spans.
	 */
	private boolean futureSpread;

	private int serviceId;
	private int stockSeq;
	/**
	 * A value of Integer.MIN_VALUE in mContrastSeq means no compared security. Every compare load
	 * and draw tests for that value first.
	 */
	private int mContrastServiceID;
	private int mContrastSeq;

	private Rect boundRect;
	private Rect innerRect;
	private Rect volumeRect;
	private int topMargin = 3, leftMargin = 5, rightMargin = 1, bottomMargin = 16;
	private int leftLabelWidth, rightLabelWidth;
	private int labelGap = 5;
	/**
	 * priceToY maps topPrice to innerRect.top + yOffset, so the highest price sits one pixel
	 * inside the frame line.
	 */
	private int yOffset = 1;
	private int canvasWidth;
	private int canvasHeight;

	public float smallTextSize = 16.0F;
	public float numberTextSize = 16.0F;
	public float labelTextSize = 16.0F;
	public float titleTextSize = 16.0F;

	/**
	 * Center of the price axis: priceToY maps it to innerRect.centerY(). It stays
	 * Integer.MIN_VALUE until a quote with a reference arrives, and until then onDraw skips price
	 * drawing.
	 */
	private long refPrice;
	/**
	 * topPrice and bottomPrice are the prices at the top and bottom of innerRect. They are set
	 * symmetric around refPrice unless the limit prices replace them.
	 */
	private long topPrice;
	private long bottomPrice;
	/**
	 * highPrice and lowPrice are the day's or the period's range. Bars whose close lies outside it
	 * are not drawn.
	 */
	private long highPrice;
	private long lowPrice;
	/**
	 * The dashed mid-lines between refPrice and the top and bottom prices. They come from
	 * StockRePrice near each midpoint.
	 */
	private long upperGuidePrice;
	private long lowerGuidePrice;
	private long priceRange;
	/**
	 * Largest per-bar volume of the last load. drawVolumeAxis and drawVolumeScale build axisValues
	 * from it, and maxAmount plays the same role for index buy/sell data.
	 */
	private long maxVolume;
	private long maxAmount;
	private long totalVolume;
	private long sessionOpenPrice;
	/**
	 * Four CDP levels from loadCdp, highest first. A value of 0 means the formula gave a
	 * non-positive price, and Integer.MIN_VALUE means no data.
	 */
	private long[] cdpLevels;

	/**
	 * Compared security's reference, with compareUpStop and compareDownStop as its axis ends.
	 * loadStockInfo recomputes those ends from the day's range when the range is at most 6
	 * percent.
	 */
	private long compareRefPrice;
	private long compareUpStop;
	private long compareDownStop;
	private long comparePriceRange;
	private long compareHighPrice;
	private long compareLowPrice;
	private long compareUpperGuidePrice;
	private long compareLowerGuidePrice;

	/**
	 * Status bits from the quote. drawLimitFlag tests bits 8 and 0x10, and both loadStockInfo and
	 * drawPrices refresh this field.
	 */
	private int stkStatus;

	private int axisStep;

	/**
	 * keyPrice holds the last minute's key value and currentPrice holds that minute's price.
	 * drawKeyPoint compares the two to choose its color.
	 */
	private long keyPrice;
	private long currentPrice;

	/**
	 * Price-step code passed to every CStkStep call for the main security. loadStockInfo fills it
	 * from StockType for service 2 and from StockStep otherwise.
	 */
	private byte stepCode;
	private byte compareStepCode;
	/**
	 * priceDecimals is the feed's decimal count and validDecimals is the count worth showing.
	 * drawPrices and drawDateLabels shift values by their difference and overwrite scaleDecimals
	 * on each draw.
	 */
	private int scaleDecimals;
	private int compareScaleDecimals;
	private int priceDecimals;
	private int comparePriceDecimals;
	private int keyDecimals;
	private int validDecimals;
	private int compareValidDecimals;

	private Handler handler;

	/**
	 * Extremes found by loadTekData. The X fields hold the bar's pixel key, the Value fields hold
	 * the high or low, and the Y fields hold that bar's close, which drawDateLabels uses for the
	 * mark's height.
	 */
	private long highestX;
	private long highestY;
	private long highestValue;
	private long lowestX;
	private long lowestY;
	private long lowestValue;

	/**
	 * Copies of highPrice, lowPrice, topPrice, bottomPrice, upperGuidePrice and lowerGuidePrice,
	 * in that order, taken at the end of loadTekData. onDraw puts them back before drawing a
	 * period chart.
	 */
	private long savedUpper, savedTop, savedHigh, savedLow, savedPrice, savedBottom;

	/**
	 * Fixed-precision formats used only to measure trial label widths in drawPrices. The labels
	 * themselves get a fresh DecimalFormat once the precision is chosen.
	 */
	private DecimalFormat wholeFormat;
	private DecimalFormat oneDecimalFormat;
	private DecimalFormat twoDecimalFormat;
	private DecimalFormat threeDecimalFormat;
	private DecimalFormat fourDecimalFormat;

	/**
	 * Builds paints, formats and empty rectangles. canvasWidth and canvasHeight are still 0 here,
	 * so boundRect starts with negative right and bottom edges; onSizeChanged and onDraw set the
	 * real bounds before any bar is placed.
	 */
	public StockChartView16(Context context, AttributeSet attrs) {
		super(context, attrs);
		// topMargin becomes 4. bottomMargin leaves one label line plus a pixel below the chart for
		// the time or date labels.
		topMargin++;
		bottomMargin = (int) labelTextSize + 1;
		setWillNotDraw(false);
		setDuplicateParentStateEnabled(true);
		boundRect = new Rect(leftMargin, topMargin, canvasWidth - rightMargin, canvasHeight - bottomMargin);
		innerRect = new Rect();
		volumeRect = new Rect();
		initPaints();
		updateLayoutRects();

		wholeFormat = new DecimalFormat("#0");
		oneDecimalFormat = new DecimalFormat("#0.0");
		twoDecimalFormat = new DecimalFormat("#0.00");
		threeDecimalFormat = new DecimalFormat("#0.000");
		fourDecimalFormat = new DecimalFormat("#0.0000");
		// With no reference price yet, onDraw draws only the frame, the axes and the labels until
		// loadStockInfo sets one.
		refPrice = Integer.MIN_VALUE;
		cdpLevels = new long[4];
		Arrays.fill(cdpLevels, Integer.MIN_VALUE);
	}

	/**
	 * Switches to a security and optional compared security and reloads everything. The
	 * per-security state is reset first, so the noRef open, the volume level, the key price and
	 * the saved period scale start fresh.
	 */
	public void setStock(int serviceId, int stockSeq, int compareServiceId, int compareStockSeq) {
		this.serviceId = serviceId;
		this.stockSeq = stockSeq;
		this.mContrastServiceID = compareServiceId;
		this.mContrastSeq = compareStockSeq;
		// A value of -1 tells loadStockInfo that no open has been seen, so it keeps the feed
		// reference even when noRefMode is 1.
		sessionOpenPrice = -1;
		volumeLevel = 0;
		keyPrice = -1;
		futureSpread = false;
		savedUpper = Integer.MIN_VALUE;
		savedTop = Integer.MIN_VALUE;
		savedHigh = Integer.MIN_VALUE;
		savedLow = Integer.MIN_VALUE;
		savedPrice = Integer.MIN_VALUE;
		savedBottom = Integer.MIN_VALUE;

		// loadCdp(true) only clears the levels and issues the read with bSupply set. The
		// loadCdp(false) call at the end of loadStockInfo computes them once stepCode is known.
		if (this.serviceId != 2) {
			loadCdp(true);
		}

		// The order matters. loadTradeDate has to create tekData, and loadStockInfo has to set
		// refPrice, the session minutes, the decimals and stepCode before loadTickData or
		// loadTekData place bars and build the scale.
		if (periodType == 2 || periodType == 3 || periodType == 4 || periodType == 5)
			loadTradeDate();

		loadStockInfo();

		if (periodType != 2 && periodType != 3 && periodType != 4 && periodType != 5)
			loadTickData();
		else
			loadTekData();

		invalidate();
	}

	public Rect getBoundRect() {
		return boundRect;
	}

	public Rect getInnerRect() {
		return innerRect;
	}

	/**
	 * Changes only the View background, and white leaves the view transparent. textColor and the
	 * paint colors follow the new value only when initPaints runs again, which setTextSizes
	 * triggers.
	 */
	public void setBkColor(int bkColor) {
		if (backgroundColor != bkColor) {
			backgroundColor = bkColor;
			if (backgroundColor == Color.WHITE)
				setBackgroundColor(Color.TRANSPARENT);
			else
				setBackgroundColor(backgroundColor);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * A new number size changes the measured label widths and so innerRect, which moves every
	 * pixel key. The bar arrays are cleared, and the next load rebuilds them.
	 */
	public void setTextSizes(float textSmall, float textNormal, float textLarge, float textXLarge) {
		smallTextSize = textSmall;
		numberTextSize = textNormal;
		labelTextSize = textLarge;
		titleTextSize = textXLarge;
		initPaints();
		bottomMargin = (int) labelTextSize + 1;

		// reset maximum bar count
		bars.clear();
		compareBars.clear();
		compareRefBars.clear();
	}

	/**
	 * With reload false it only records the period for the next setStock. With reload true it
	 * reloads only when the period actually changes, in the same order as setStock but without
	 * resetting the CDP levels or the per-security state.
	 */
	public void setPeriod(int value, boolean reload) {
		if (reload == false)
			periodType = value;
		else {
			if (periodType != value) {
				periodType = value;
				if (periodType == 2 || periodType == 3 || periodType == 4 || periodType == 5)
					loadTradeDate();

				loadStockInfo();

				if (periodType != 2 && periodType != 3 && periodType != 4 && periodType != 5)
					loadTickData();
				else
					loadTekData();

				invalidate();
			}
		}
	}

	public void setOption(int option) {
		chartOption = option;
	}

	/**
	 * Sizes the price area and the volume area inside boundRect. The left label column is sized
	 * for "000.00", or "0000.00" when widened, plus 10 pixels; the right column has the same
	 * measure only when the compared axis is shown.
	 */
	public void updateLayoutRects() {
		// calculate widths of both y-axises and the inner-most rectangle
		if (wideLeftAxis == false) {
			leftLabelWidth = (int) textPaint.measureText("000.00") + 10;
		} else {
			leftLabelWidth = (int) textPaint.measureText("0000.00") + 10;
		}
		if (wideRightAxis == true) {
			rightLabelWidth = (int) textPaint.measureText("000.00") + 10;
		} else {
			rightLabelWidth = 0;
		}

		// With volume shown, the price area ends at two thirds of boundRect.bottom, an absolute
		// coordinate rather than a height. For example, boundRect.bottom 300 gives
		// innerRect.bottom 200 and a volume area from 200 to 300.
		if (showVolume == true) {
			innerRect.set(boundRect.left + leftLabelWidth,
					boundRect.top,
					boundRect.right - rightLabelWidth,
					boundRect.bottom * 2 / 3);
			volumeRect.set(boundRect.left + leftLabelWidth,
					boundRect.bottom * 2 / 3,
					boundRect.right - rightLabelWidth,
					boundRect.bottom);
			// axisStep is negative because volumeRect.top is above boundRect.bottom. With 200 and
			// 300 it is -20, giving axisPixels 300, 280, 240 and 200 from zero volume upward,
			// which volumeToY interpolates between.
			axisStep = (volumeRect.top - boundRect.bottom) / 5;
			axisPixels[0] = boundRect.bottom;
			axisPixels[1] = boundRect.bottom + axisStep * 1;
			axisPixels[2] = boundRect.bottom + axisStep * 3;
			axisPixels[3] = volumeRect.top;
		} else {
			innerRect.set(boundRect.left + leftLabelWidth,
					boundRect.top,
					boundRect.right - rightLabelWidth,
					boundRect.bottom);
			// An empty rectangle leaves no volume area. drawVolumeAxis and the volume lines in
			// drawBarLines are also gated on showVolume.
			volumeRect.set(0, 0, 0, 0);
		}
	}

	public void setPenTouch(boolean enabled) {
		penTouchEnabled = enabled;
	}

	public void setShowName(boolean enabled) {
		showName = enabled;
	}

	/**
	 * Only the vertical split depends on this flag, so the x keys of loaded bars stay valid.
	 * onDraw reruns updateLayoutRects on the next frame.
	 */
	public void setShowVolume(boolean enabled) {
		showVolume = enabled;
	}

	/**
	 * loadCdp reads this flag and clears the levels while it is off, so CDP lines appear only
	 * after a load that runs with it set.
	 */
	public void setShowCDP(boolean enabled) {
		showCdp = enabled;
	}

	public void setShowLimit(boolean enabled) {
		showLimit = enabled;
	}

	/**
	 * loadTickData computes key values only while this is on, so the key line and drawKeyPoint's
	 * value need a reload after it is enabled.
	 */
	public void setShowTekLine(boolean enabled) {
		showTekLine = enabled;
	}

	public void setShowTekPrice(boolean enabled) {
		showTekPrice = enabled;
	}

	public void setShowFlag(boolean enabled) {
		showFlag = enabled;
	}

	/**
	 * The left label width sets innerRect.left and so every x key. The arrays are cleared so that
	 * stale positions are not drawn.
	 */
	public void setLeftWidth(boolean isExtend) {
		wideLeftAxis = isExtend;
		updateLayoutRects();

		// reset maximum bar count
		bars.clear();
		compareBars.clear();
		compareRefBars.clear();
	}

	public void setRightWidth(boolean isExtend) {
		wideRightAxis = isExtend;
		updateLayoutRects();

		// reset maximum bar count
		bars.clear();
		compareBars.clear();
		compareRefBars.clear();
	}

	public void setDataType(int type) {
		dataType = type;
	}

	/**
	 * Derives textColor from backgroundColor and configures every paint. Labels are anchored by
	 * alignment: textPaint is right-aligned so axis numbers end at their x, labelPaint is centered
	 * for time labels, and keyPaint is left-aligned.
	 */
	private void initPaints() {
		if (backgroundColor == Color.WHITE)
			textColor = Color.BLACK;
		else
			textColor = Color.WHITE;

		borderPaint.setColor(0x66B5B5B5);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);

		gridPaint.setColor(0x66B5B5B5);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1);

		linePaint.setColor(0xFFED1C24);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(0.9f);

		highLinePaint.setColor(0xFFB0D1DA);
		highLinePaint.setStyle(Paint.Style.STROKE);
		highLinePaint.setStrokeWidth(2);

		upVolumePaint.setColor(0xFFED1C24);
		upVolumePaint.setStyle(Paint.Style.STROKE);
		upVolumePaint.setStrokeWidth(2);

		if (backgroundColor == Color.WHITE)
			downVolumePaint.setColor(0xFF009800);
		else
			downVolumePaint.setColor(Color.GREEN);
		downVolumePaint.setStyle(Paint.Style.STROKE);
		downVolumePaint.setStrokeWidth(2);

		if (backgroundColor == Color.WHITE)
			volumeLinePaint.setColor(Color.BLUE);
		else
			volumeLinePaint.setColor(0xFFE8E840);
		volumeLinePaint.setStyle(Paint.Style.STROKE);
		volumeLinePaint.setStrokeWidth(1);

		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		// The 0.8 horizontal scale narrows the numbers, and updateLayoutRects measures the label
		// columns with the same paint, so the columns match the drawn text.
		textPaint.setTextScaleX(0.8f);
		textPaint.setTextSize(numberTextSize);
		textPaint.setTextAlign(Paint.Align.RIGHT);

		titlePaint.setColor(textColor);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setTextSize(labelTextSize);
		titlePaint.setTextAlign(Paint.Align.RIGHT);

		labelPaint.setColor(textColor);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTextAlign(Paint.Align.CENTER);

		fillPaint.setStyle(Paint.Style.FILL);

		keyPaint.setColor(textColor);
		keyPaint.setStyle(Paint.Style.FILL);
		keyPaint.setTextSize(smallTextSize);
		keyPaint.setTextAlign(Paint.Align.LEFT);

		flagPaint.setColor(0xFFFFD9EC);
		flagPaint.setStyle(Paint.Style.STROKE);
		flagPaint.setStrokeWidth(2);
	}

	/**
	 * Reports a touch inside the left label column: x between 0 and innerRect.left, and y between
	 * innerRect.top and one label line below innerRect.bottom. It returns the hit even when no
	 * message is sent.
	 */
	public boolean checkFlagTouch(int xValue, int yValue) {
		boolean eventOccurred = false;
		if (xValue > 0 && innerRect.left > xValue) {
			if (innerRect.top < yValue && innerRect.bottom + labelTextSize > yValue) {
				eventOccurred = true;
			}
		}
		// Message what 7 goes to the handler only while showFlag is on and a handler has been set.
		if (showFlag == true && eventOccurred == true && handler != null) {
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
		return eventOccurred;
	}

	public long getRefPrice() {
		return refPrice;
	}

	public long getHighPrice() {
		return highPrice;
	}

	public long getLowPrice() {
		return lowPrice;
	}

	/**
	 * Layout is recomputed on every frame from the current size, so the rectangles always match
	 * getWidth and getHeight, even if the data was loaded under older bounds.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		boundRect.set(leftMargin, topMargin, canvasWidth - rightMargin, canvasHeight - bottomMargin);

		updateLayoutRects();

		// When touch is enabled, a text row is reserved at the top of the price area. It is sized
		// by smallTextSize when the name is shown and by labelTextSize otherwise; onSizeChanged
		// applies the same shift before loading.
		if (penTouchEnabled == true) {
			if (showName == true)
				innerRect.set(innerRect.left, (int) (innerRect.top + smallTextSize * 3 / 2 + 2), innerRect.right, innerRect.bottom);
			else
				innerRect.set(innerRect.left, (int) (innerRect.top + labelTextSize + labelTextSize / 3), innerRect.right, innerRect.bottom);
		}

		drawFrame(canvas);

		// periodType 1 draws the minute chart; periods 2 to 5 draw the multi-day chart from
		// loadTekData's bars.
		if (periodType != 2 && periodType != 3 && periodType != 4 && periodType != 5) {
			// minute chart
			drawTimeAxis(canvas);

			// Prices and bars are drawn only with a positive reference, or with any set reference
			// for service 6 spreads, whose reference may be zero or negative.
			if (refPrice > 0
					|| (serviceId == 6 && futureSpread == true && refPrice != Integer.MIN_VALUE)) {
				drawPrices(canvas);
				if (showVolume == true) {
					drawVolumeAxis(canvas);
				}
				drawBarLines(canvas);
			}
			drawLimitFlag(canvas);
			drawTradeLabel(canvas);
			if (showTekLine == true) {
				drawKeyPoint(canvas);
			}
		} else {
			if (refPrice > 0
					|| (serviceId == 6 && futureSpread == true && refPrice != Integer.MIN_VALUE)) {
				// Puts back the scale that loadTekData last saved, in case something else
				// overwrote these fields since. If loadTekData returned before saving after
				// setStock, all six become Integer.MIN_VALUE.
				if (highPrice != savedUpper
						|| lowPrice != savedTop
						|| topPrice != savedHigh
						|| bottomPrice != savedLow
						|| upperGuidePrice != savedPrice
						|| lowerGuidePrice != savedBottom) {
					highPrice = savedUpper;
					lowPrice = savedTop;
					topPrice = savedHigh;
					bottomPrice = savedLow;
					upperGuidePrice = savedPrice;
					lowerGuidePrice = savedBottom;
				}

				drawPrices(canvas);
				if (showVolume == true) {
					drawVolumeScale(canvas);
				}
				drawDateLabels(canvas);
			}
		}
		// super.onDraw runs after the chart is painted.
		super.onDraw(canvas);
	}

	/**
	 * Draws the price area as a box with a dashed line at its vertical center, which is where
	 * priceToY places refPrice. The volume area gets its own box, starting one pixel below the
	 * price area.
	 */
	private void drawFrame(Canvas canvas) {
		// main inner rectangle
		AppUtil.drawDashedLine(innerRect.left, innerRect.centerY(), innerRect.right, innerRect.centerY(), 2, canvas, borderPaint);

		// volumeRect is empty when volume is hidden, so that box is drawn only with showVolume.
		if (showVolume == true) {
			// volume outer rectangle
			Rect volumeBorder = new Rect(innerRect.left, innerRect.bottom + 1, innerRect.right, volumeRect.bottom);
			canvas.drawRect(new RectF(volumeBorder), borderPaint);
		}

		canvas.drawRect(new RectF(innerRect), borderPaint);
	}

	/**
	 * Draws the hour grid lines and hour labels of the minute chart, handling a morning session
	 * and an optional afternoon session separately so that the break is marked.
	 */
	private void drawTimeAxis(Canvas canvas) {
		// Minutes from startMinute to the next whole hour. For example, 525 gives 15, so the first
		// line and label fall at minute 540.
		int firstOffset = (60 - startMinute % 60) % 60;
		// fragment grows to 60, 120, 360 and then 1440 minutes as timeLength rises. Each pass
		// joins the hour numbers at that spacing and stops once their combined width fits
		// innerRect, which is a rough test against overlapping labels.
		int fragment = 60;
		int timeLength = 1;
		String temp;

		// widen the label spacing until all hour labels fit into the chart width
		do {
			fragment *= timeLength;
			temp = "";
			for (int minute = startMinute + firstOffset; minute < closeMinute; minute += fragment) {
				temp = temp + minute / 60;
			}
			timeLength++;
		} while (innerRect.width() < labelPaint.measureText(String.valueOf(temp)));

		gridPaint.setColor(0x66B5B5B5);

		// Morning lines run up to amEndMinute. With no afternoon session, pmStartMinute is 0 and
		// amEndMinute equals closeMinute, so this loop covers the whole day.
		for (int originMinute = startMinute + firstOffset; originMinute < amEndMinute; originMinute += fragment) {
			float x = minuteToX(originMinute);

			// The line at startMinute itself is skipped because minuteToX puts it one pixel inside
			// the frame edge.
			if (originMinute > startMinute) {
				if (showVolume == true) {
					AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, volumeRect.bottom, 2, canvas, gridPaint);
				} else {
					AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, innerRect.bottom, 2, canvas, gridPaint);
				}
			}

			// draw x-axis label
			int hour = originMinute / 60 % 24; // for minutes over 24 hours
			if (hour != amEndMinute) {
				canvas.drawText("" + hour, x, boundRect.bottom + labelTextSize, labelPaint);
			}
		}

		// A session break that is not on the hour gets its own line in 0x666495ED. gridPaint is
		// shared, so its color is put back afterwards.
		if (pmStartMinute != 0 && pmStartMinute % 60 != 0) {
			float x = minuteToX(pmStartMinute);
			gridPaint.setColor(0x666495ED);
			if (showVolume == true) {
				AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, volumeRect.bottom, 2, canvas, gridPaint);
			} else {
				AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, innerRect.bottom, 2, canvas, gridPaint);
			}
			gridPaint.setColor(0x66B5B5B5);
		}

		if (pmStartMinute != 0) {
			// When pmStartMinute is on the hour, the loop starts at it, and that first line takes
			// the break color.
			for (int originMinute = pmStartMinute + ((60 - pmStartMinute % 60 != 0) ? pmStartMinute % 60 : 60);
					originMinute < closeMinute; originMinute += fragment) {
				// draw grid
				float x = minuteToX(originMinute);
				if (originMinute == pmStartMinute) {
					gridPaint.setColor(0x666495ED);
				}
				if (showVolume == true) {
					AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, volumeRect.bottom, 2, canvas, gridPaint);
				} else {
					AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, innerRect.bottom, 2, canvas, gridPaint);
				}
				gridPaint.setColor(0x66B5B5B5);
				// draw x-axis label
				canvas.drawText("" + originMinute / 60 % 24, x, boundRect.bottom + labelTextSize, labelPaint);
			}
		}
	}

	/**
	 * Labels the five price levels (top, upper guide, reference, lower guide, bottom) on the left
	 * axis, draws CDP lines and limit boxes, and optionally labels the compared security's levels
	 * on the right. The quote is read again on each draw for stkStatus and the limit prices.
	 */
	private void drawPrices(Canvas canvas) {
		// Nothing is labelled without a reference, or with a zero reference outside service 6.
		if ((serviceId != 6 && refPrice == 0) || refPrice == Integer.MIN_VALUE) {
			return;
		}

		float top = innerRect.top;
		float bottom = innerRect.bottom;
		float middle = innerRect.centerY();
		float left = innerRect.left;
		float right = boundRect.right;
		// The top, reference and bottom labels sit at fixed quarter steps of the half height.
		// sixthHeight spaces the four CDP labels at 1, 2, 4 and 5 sixths of the full height.
		float halfHeight = (middle - top);
		float quarterHeight = (halfHeight) / 2;
		float sixthHeight = (halfHeight) / 3;

		// price axis label
		Rect bounds = new Rect();

		// cutOffPrices keep the exact levels for the skip tests and the limit comparisons.
		// newCutOffPrices are cut down to the shown precision for the label values and the
		// guide-line positions.
		float[] cutOffPrices = new float[] { topPrice, upperGuidePrice, refPrice, lowerGuidePrice, bottomPrice };
		float[] newCutOffPrices = new float[] { topPrice, upperGuidePrice, refPrice, lowerGuidePrice, bottomPrice };
		float[] compareCutOffPrices = new float[] { compareUpStop, compareUpperGuidePrice, compareRefPrice, compareLowerGuidePrice, compareDownStop };
		float[] newCompareCutOffPrices = new float[] { compareUpStop, compareUpperGuidePrice, compareRefPrice, compareLowerGuidePrice, compareDownStop };

		// InfoFlag asks for all fields. For service 2 the bits 0x20000000 and 0x40000000 are
		// cleared and one of them is set from chartOption, as loadStockInfo and drawDateLabels
		// also do.
		STOCK_DATA stock_data = new STOCK_DATA();
		stock_data.ServiceID = (byte) serviceId;
		stock_data.StkSeq = stockSeq;
		stock_data.InfoFlag = (long) 0xffffffff;

		if (serviceId == 2) {
			stock_data.InfoFlag &= (long) ~0x60000000;
			if (chartOption == 1)
				stock_data.InfoFlag |= (long) 0x20000000;
			else if (chartOption == 2)
				stock_data.InfoFlag |= (long) 0x40000000;
		}

		RTStockDataInfo.GetStockData(stock_data);

		stkStatus = stock_data.StkStatus;
		long stockData_upstop = stock_data.UpStop;
		long stockData_downstop = stock_data.DownStop;
		// diff is the number of feed decimals hidden from the labels. For example, priceDecimals 3
		// with validDecimals 2 gives diff 1, so topPrice 12345 becomes value 1234 and is shown as
		// "12.34".
		scaleDecimals = priceDecimals;
		if (validDecimals > scaleDecimals) {
			validDecimals = scaleDecimals;
		}
		int diff = scaleDecimals - validDecimals;
		scaleDecimals = validDecimals;

		// The widest label is assumed to be the top price, so only its width decides the precision
		// for all five labels.
		long value = (long) (topPrice / Math.pow(10, diff));
		DecimalFormat format = null;
		boolean recycle = false;
		int step = 1;
		int decimals = scaleDecimals;
		int width = leftLabelWidth - 4;

		// Drops one decimal at a time until the top label fits the left column, or until no
		// decimals remain. For example, "1234.56" too wide becomes "1234.5" with step 10, and if
		// that is still too wide it becomes "1234" with step 100 without any further width check.
		width -= labelGap;
		if (decimals > 0) {
			// drop decimals until the top price label fits into the left axis
			do {
				recycle = false;
				String temp = null;
				if (decimals == 1) {
					temp = oneDecimalFormat.format(value / Math.pow(10, decimals));
				} else if (decimals == 2) {
					temp = twoDecimalFormat.format(value / Math.pow(10, decimals));
				} else if (decimals == 3) {
					temp = threeDecimalFormat.format(value / Math.pow(10, decimals));
				} else if (decimals == 4) {
					temp = fourDecimalFormat.format(value / Math.pow(10, decimals));
				} else {
					temp = wholeFormat.format(value / Math.pow(10, decimals));
				}

				float temp_width = textPaint.measureText(temp);
				if ((int) (temp_width) > width) {
					step *= 10;
					decimals--;
					value /= 10;
					recycle = true;
				}
			} while (recycle == true && decimals != 0);
			if (decimals == 1) {
				format = new DecimalFormat("#0.0");
			} else if (decimals == 2) {
				format = new DecimalFormat("#0.00");
			} else if (decimals == 3) {
				format = new DecimalFormat("#0.000");
			} else if (decimals == 4) {
				format = new DecimalFormat("#0.0000");
			} else {
				format = new DecimalFormat("#0");
			}
			// Each label level is truncated to a multiple of step. With step 100, 123456 becomes
			// 123400, which with 2 decimals formats as "1234".
			for (int i = 0; i < 5; i++) {
				newCutOffPrices[i] -= newCutOffPrices[i] % step;
			}

		} else {
			format = new DecimalFormat("#0");
		}

		// CDP lines are drawn only on the minute chart with CDP on and a nonzero, loaded first
		// level. Only the levels strictly between bottomPrice and topPrice get a line.
		boolean cdpDrawn = false;
		// draw cdp lines
		if (periodType == 1
				&& showCdp == true
				&& cdpLevels[0] != 0
				&& cdpLevels[0] != Integer.MIN_VALUE
				&& cdpLevels[0] != Integer.MIN_VALUE) {
			for (int i = 0; i < 4; i++) {
				if (cdpLevels[i] < topPrice && cdpLevels[i] > bottomPrice) {
					if (i < 2) {
						gridPaint.setColor(0xFFED1C24);
					} else {
						gridPaint.setColor(0xFF009800);
					}

					// The line is clamped inside the price area, although the range test above
					// already keeps it between the top and bottom prices.
					int cdpY = priceToY(cdpLevels[i]);
					if (cdpY < innerRect.top) {
						cdpY = innerRect.top;
					}
					if (cdpY > innerRect.bottom) {
						cdpY = innerRect.bottom;
					}

					AppUtil.drawDashedLine((int) left, cdpY, innerRect.right, cdpY, 2, canvas, gridPaint);
					// CDP labels sit at fixed rows rather than at their line. The first is pushed
					// down to at least two text heights from the top, and the last is kept one
					// text height above the bottom.
					int cdpHeight;
					if (i < 2) {
						textPaint.setColor(0xFFED1C24);
						cdpHeight = (int) (((i + 1) * sixthHeight) + textPaint.getTextSize() / 2.0);
						if (i == 0
								&& (cdpHeight - (int) textPaint.getTextSize() < (int) textPaint.getTextSize())) {
							cdpHeight = (int) ((textPaint.getTextSize() * 2.0));
						}
					} else {
						textPaint.setColor(0xFF009800);
						cdpHeight = (int) (((i + 2) * sixthHeight) + textPaint.getTextSize() / 2.0);
						if (i == 3
								&& (cdpHeight + (int) textPaint.getTextSize() > (int) (quarterHeight * 4 - textPaint.getTextSize()))) {
							cdpHeight = (int) (quarterHeight * 4 - textPaint.getTextSize());
						}
					}
					long cdpValue;
					// The level is shifted right by diff so that it uses the same hidden-decimal
					// units as the axis labels.
					if (diff > 0) {
						cdpValue = (long) (cdpLevels[i] / Math.pow(10, diff));
					} else {
						cdpValue = cdpLevels[i];
					}
					canvas.drawText(format.format(cdpValue / Math.pow(10, scaleDecimals)),
							left - 2 - labelGap,
							top + yOffset + cdpHeight,
							textPaint);
					cdpDrawn = true;
				}
			}
		}

		// gridPaint may still carry a CDP color, so it is reset to the grid color before the five
		// levels.
		gridPaint.setColor(0x66B5B5B5);
		for (int i = 0; i < 5; i++) {
			boolean _continue = false;
			// The upper guide is skipped when it lies below the reference or equals the top or the
			// reference. The lower guide is skipped by the mirrored rule, so the labels never
			// repeat a value.
			if (i == 1) {
				_continue = (cutOffPrices[1] < cutOffPrices[2]
						|| cutOffPrices[0] == cutOffPrices[1] || cutOffPrices[2] == cutOffPrices[1]);
			} else if (i == 3) {
				_continue = (cutOffPrices[3] > cutOffPrices[2]
						|| cutOffPrices[2] == cutOffPrices[3] || cutOffPrices[4] == cutOffPrices[3]);
			}
			// Guide lines are drawn only when no CDP line was drawn, or when CDP is off, because
			// the CDP lines replace them.
			if (_continue == false) {
				// draw guide lines
				if ((i == 1 || i == 3) && (showCdp == false || cdpDrawn == false)) {
					int guideLineY = priceToY((long) newCutOffPrices[i]);
					AppUtil.drawDashedLine((int) left, guideLineY, innerRect.right, guideLineY, 2, canvas, gridPaint);
				}

				// draw box on limit prices
				boolean boxDrawn = false;
				// On minute charts of stock kinds 1, 3 and 4 with price limits, a level equal to
				// the up limit gets a red filled box behind its label. Only the bottom level is
				// checked against the down limit, which gets a green box.
				if (periodType == 1
						&& (stockKind == 1 || stockKind == 3 || stockKind == 4)
						&& hasPriceLimit == true) {
					if (cutOffPrices[i] == stockData_upstop) {
						fillPaint.setColor(0xFFED1C24);
						String strval = format.format(cutOffPrices[i] / Math.pow(10, scaleDecimals));
						textPaint.getTextBounds(strval,
								0,
								strval.length(),
								bounds);
						// The box hugs the right-aligned label: it uses the same x as the text,
						// with 5 pixels to the left and 3 pixels around, and the same y rule as
						// the fixed label rows.
						int boxX = (int) (left - 2 - labelGap);
						int boxY = (int) (top
								+ (i * quarterHeight)
								+ (textPaint.getTextSize() / 2)
								+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
								+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0));
						bounds.set(boxX - bounds.width() - 5,
								boxY - bounds.height() - 3,
								boxX + 3, boxY + 3);
						canvas.drawRect(bounds, fillPaint);
						boxDrawn = true;
					} else if (cutOffPrices[i] == stockData_downstop && i == 4) {
						fillPaint.setColor(0xFF009800);
						String strval = format.format(cutOffPrices[i] / Math.pow(10, scaleDecimals));
						textPaint.getTextBounds(strval,
								0,
								strval.length(),
								bounds);
						int boxX = (int) (left - 2 - labelGap);
						int boxY = (int) (top
								+ (i * quarterHeight)
								+ (textPaint.getTextSize() / 2)
								+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
								+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0));
						bounds.set(boxX - bounds.width() - 5,
								boxY - bounds.height() - 3,
								boxX + 3, boxY + 3);
						canvas.drawRect(bounds, fillPaint);
						boxDrawn = true;
					}
				}
				// The guide labels are left out when the name row is shown or a CDP line replaced
				// the guide; the top, reference and bottom labels are always drawn.
				if ((i != 1 && i != 3) || (showName == false && (showCdp == false || cdpDrawn == false))) {
					// set color
					if (i == 2) {
						textPaint.setColor(0xFF6495ED);
					} else if (backgroundColor == Color.WHITE && boxDrawn == false) {
						textPaint.setColor(Color.BLACK);
					} else {
						textPaint.setColor(Color.WHITE);
					}
					// draw price label
					if (cutOffPrices[i] != 0
							|| (serviceId == 6
							&& futureSpread == true
							&& cutOffPrices[i] != Integer.MIN_VALUE)) {
						// A level of 0 is not labelled, except for service 6 spreads, where 0 is a
						// real price and only Integer.MIN_VALUE means missing.
						int labelY;
						// Guide labels follow their line but are clamped so they do not collide
						// with the top, middle or bottom labels. The upper guide label stays
						// between two text heights below the top and half a text height above the
						// middle; the lower one gets the mirrored bounds.
						if (i == 1 || i == 3) {
							labelY = (int) (priceToY((long) newCutOffPrices[i]) + textPaint.getTextSize() / 2);
							float textSize = textPaint.getTextSize();
							int startY = labelY - (int) textSize;
							if (i == 1) {
								if (startY <= top + textSize) {
									labelY = (int) (top + textSize * 2);
								} else if (labelY >= middle - textSize / 2) {
									labelY = (int) (middle - textSize / 2 - 1);
								}
							} else {
								if (startY <= middle + textSize / 2) {
									labelY = (int) (middle + textSize / 2 + textSize);
								} else if (labelY >= bottom - textSize) {
									labelY = (int) (bottom - textSize);
								}
							}
						} else {
							// Top, reference and bottom labels sit at 0, 2 and 4 quarter heights.
							// The top is nudged down by half a text height and the bottom up by
							// half, so both stay inside the frame.
							labelY = (int) (top
									+ (i * quarterHeight)
									+ (textPaint.getTextSize() / 2)
									+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
									+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0));
						}
						long labelValue;
						if (diff > 0) {
							labelValue = (long) (newCutOffPrices[i] / Math.pow(10, diff));
						} else {
							labelValue = (long) newCutOffPrices[i];
						}
						canvas.drawText(format.format(labelValue / Math.pow(10, scaleDecimals)), left - 2 - labelGap, labelY, textPaint);
					}
				}
			}
		}

		// The right-hand axis for the compared security is drawn only when the right column is
		// widened and the compared security has a reference. It repeats the main axis's precision
		// fitting with its own decimals, width and levels.
		if (wideRightAxis == true && compareRefPrice != Integer.MIN_VALUE) {
			compareScaleDecimals = comparePriceDecimals;
			if (compareValidDecimals > compareScaleDecimals) {
				compareValidDecimals = compareScaleDecimals;
			}
			// compareDiff plays the role of diff for the compared security: the number of its feed
			// decimals hidden from the labels.
			int compareDiff = compareScaleDecimals - compareValidDecimals;
			compareScaleDecimals = compareValidDecimals;

			value = (long) (compareUpStop / Math.pow(10, compareDiff));
			DecimalFormat compareFormat = null;
			recycle = false;
			step = 1;
			decimals = compareScaleDecimals;
			// Widths are fitted against the right column. When wideRightAxis is off this column is
			// 0, but the block is skipped in that case anyway.
			width = rightLabelWidth - 4;

			width -= labelGap;

			if (decimals > 0) {
				do {
					recycle = false;
					String temp = null;
					if (decimals == 1) {
						temp = oneDecimalFormat.format(value / Math.pow(10, decimals));
					} else if (decimals == 2) {
						temp = twoDecimalFormat.format(value / Math.pow(10, decimals));
					} else if (decimals == 3) {
						temp = threeDecimalFormat.format(value / Math.pow(10, decimals));
					} else if (decimals == 4) {
						temp = fourDecimalFormat.format(value / Math.pow(10, decimals));
					} else {
						temp = wholeFormat.format(value / Math.pow(10, decimals));
					}
					float temp_width = textPaint.measureText(temp);
					if ((int) (temp_width) > width) {
						step *= 10;
						decimals--;
						value /= 10;
						recycle = true;
					}
				} while (recycle == true && decimals != 0);
				if (decimals == 1) {
					compareFormat = new DecimalFormat("#0.0");
				} else if (decimals == 2) {
					compareFormat = new DecimalFormat("#0.00");
				} else if (decimals == 3) {
					compareFormat = new DecimalFormat("#0.000");
				} else if (decimals == 4) {
					compareFormat = new DecimalFormat("#0.0000");
				} else {
					compareFormat = new DecimalFormat("#0");
				}
				for (int i = 0; i < 5; i++) {
					newCompareCutOffPrices[i] -= newCompareCutOffPrices[i] % step;
				}
			} else {
				compareFormat = new DecimalFormat("#0");
			}

			// Same skip rules and label positions as the left axis, but without CDP or limit
			// boxes, and with positions from comparePriceToY on the compared security's own scale.
			for (int i = 0; i < 5; i++) {
				boolean _continue = false;
				if (i == 1) {
					_continue = (compareCutOffPrices[1] < compareCutOffPrices[2]
							|| compareCutOffPrices[0] == compareCutOffPrices[1] || compareCutOffPrices[2] == compareCutOffPrices[1]);
				} else if (i == 3) {
					_continue = (compareCutOffPrices[3] > compareCutOffPrices[2]
							|| compareCutOffPrices[2] == compareCutOffPrices[3] || compareCutOffPrices[4] == compareCutOffPrices[3]);
				}
				if (_continue == false) {
					// set color
					if (i == 2) {
						textPaint.setColor(0xFF6495ED);
					} else if (backgroundColor == Color.WHITE) {
						textPaint.setColor(Color.BLACK);
					} else {
						textPaint.setColor(Color.WHITE);
					}
					// draw price label
					if (compareCutOffPrices[i] != 0) {
						int centralY = 0;
						if (i == 1 || i == 3) {
							centralY = (int) (comparePriceToY((long) newCompareCutOffPrices[i]) + textPaint.getTextSize() / 2);
							float textSize = textPaint.getTextSize();
							int startY = centralY - (int) textSize;
							if (i == 1) {
								if (startY <= top + textSize) {
									centralY = (int) (top + textSize * 2);
								} else if (centralY >= middle - textSize / 2) {
									centralY = (int) (middle - textSize / 2 - 1);
								}
							} else {
								if (startY <= middle + textSize / 2) {
									centralY = (int) (middle + textSize / 2 + textSize);
								} else if (centralY >= bottom - textSize) {
									centralY = (int) (bottom - textSize);
								}
							}
						} else {
							centralY = (int) (top + (i * quarterHeight)
									+ (textPaint.getTextSize() / 2)
									+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
									+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0));
						}
						long labelValue;
						if (compareDiff > 0) {
							labelValue = (long) (newCompareCutOffPrices[i] / Math.pow(10, compareDiff));
						} else {
							labelValue = (long) newCompareCutOffPrices[i];
						}
						// textPaint is right-aligned, so the compared labels end two pixels right
						// of boundRect.right.
						canvas.drawText(compareFormat.format(labelValue / Math.pow(10, compareScaleDecimals)), right + 2, centralY, textPaint);
					}
				}
			}
		}
	}

	/**
	 * Labels the two inner volume grid lines of the minute chart. For stock kinds other than 0 it
	 * uses either a rounded maximum or a preset row. For kind 0 it uses the maximum volume or, for
	 * service 1 data types 1 to 3, the maximum of the index buy/sell values.
	 */
	private void drawVolumeAxis(Canvas canvas) {
		float boundLeft = innerRect.left;
		if (backgroundColor == Color.WHITE)
			textPaint.setColor(Color.BLACK);
		else
			textPaint.setColor(Color.WHITE);

		// For stock kinds other than 0, kind 2 uses the maximum volume rounded up, and every other
		// kind uses the preset row chosen by volumeLevel.
		if (stockKind != 0) {
			if (stockKind == 2) {
				// maxVolume is rounded up to whole thousands and then to a multiple of three
				// thousand, so the thirds are whole numbers. For example, 7200 becomes 8 and then
				// 9 thousand, giving axis values 9000, 6000 and 3000, labelled "6" and "3".
				long thousands;
				if (maxVolume % 1000 == 0) {
					thousands = maxVolume / 1000;
				} else {
					thousands = maxVolume / 1000 + 1;
				}
				// round up to a multiple of three thousand
				long remainder = thousands % 3;
				if (remainder == 1) {
					thousands += 2;
				} else if (remainder == 2) {
					thousands += 1;
				}
				long rounded = thousands * 1000;
				// A maximum volume of 0 rounds to 0 and falls back to the first preset row, which
				// keeps the divisors in volumeToY nonzero.
				if (rounded < 100) {
					axisValues[0] = mediumScaleSteps[0];
					axisValues[1] = smallScaleSteps[0];
					axisValues[2] = tinyScaleSteps[0];
				} else {
					axisValues[2] = rounded / 3;
					axisValues[1] = 2 * rounded / 3;
					axisValues[0] = rounded;
				}
			} else {
				axisValues[0] = mediumScaleSteps[volumeLevel];
				axisValues[1] = smallScaleSteps[volumeLevel];
				axisValues[2] = tinyScaleSteps[volumeLevel];
			}
			// volumeRect.top - axisStep * 2 * i equals axisPixels[2] for i = 1 and axisPixels[1]
			// for i = 2. Each label therefore sits at the height volumeToY gives axisValues[i].
			for (int i = 1; i < 3; i++) {
				AppUtil.drawDashedLine((int) boundLeft, volumeRect.top - axisStep * 2 * i, volumeRect.right, volumeRect.top - axisStep * 2 * i, 2,
						canvas, gridPaint);
				// Kind 2 labels are shown in thousands, matching the rounding above.
				if (stockKind == 2) {
					canvas.drawText(Long.toString(axisValues[i] / 1000), boundLeft - 2 - labelGap,
							volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
							+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
							+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
							textPaint);
				} else {
					canvas.drawText(Long.toString(axisValues[i]), boundLeft - 2 - labelGap,
							volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
							+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
							+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
							textPaint);
				}
			}
		} else {
			// For kind 0, data types 1 to 3 apply only on service 1; every other service is
			// treated as plain volume.
			int type;
			if (serviceId == 1) {
				type = dataType;
			} else {
				type = 0;
			}
			// Plain volume uses maxVolume, and a maximum under 100 falls back to the first preset
			// row. Service 1 labels show thousandths with two decimals.
			if (type != 1 && type != 2 && type != 3) {
				if (maxVolume < 100) {
					axisValues[0] = mediumScaleSteps[0];
					axisValues[1] = smallScaleSteps[0];
					axisValues[2] = tinyScaleSteps[0];
				} else {
					axisValues[2] = maxVolume / 3;
					axisValues[1] = 2 * maxVolume / 3;
					axisValues[0] = maxVolume;
				}
				// draw left side value
				DecimalFormat format;
				if (serviceId == 1) {
					format = new DecimalFormat("###0.00");
				} else {
					format = new DecimalFormat("####0");
				}
				for (int i = 1; i < 3; i++) {
					AppUtil.drawDashedLine((int) boundLeft, volumeRect.top - axisStep * 2 * i, volumeRect.right, volumeRect.top - axisStep * 2 * i, 2,
							canvas, gridPaint);
					if (serviceId == 1) {
						canvas.drawText(
								format.format(axisValues[i] / 1000f),
								boundLeft - 2 - labelGap,
								volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
								+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
								+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
								textPaint);
					} else {
						canvas.drawText(
								format.format(axisValues[i]),
								boundLeft - 2 - labelGap,
								volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
								+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
								+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
								textPaint);
					}
				}
			} else {
				// Index buy/sell data uses maxAmount. Type 2 values were stored times 10 by
				// loadTickData, so their labels divide by 10 and show one decimal.
				if (maxAmount < 100) {
					axisValues[0] = mediumScaleSteps[0];
					axisValues[1] = smallScaleSteps[0];
					axisValues[2] = tinyScaleSteps[0];
				} else {
					axisValues[2] = maxAmount / 3;
					axisValues[1] = 2 * maxAmount / 3;
					axisValues[0] = maxAmount;
				}
				// draw left side value
				DecimalFormat format;
				if (type == 2) {
					format = new DecimalFormat("###0.0");
				} else {
					format = new DecimalFormat("####0");
				}

				for (int i = 1; i < 3; i++) {
					AppUtil.drawDashedLine((int) boundLeft, volumeRect.top - axisStep * 2 * i, volumeRect.right, volumeRect.top - axisStep * 2 * i, 2,
							canvas, gridPaint);
					if (type == 2) {
						canvas.drawText(format.format(axisValues[i] / 10f), boundLeft - 2 - labelGap,
								volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
								+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
								+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
								textPaint);
					} else {
						canvas.drawText(format.format(axisValues[i]),
								boundLeft - 2 - labelGap,
								volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
								+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
								+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
								textPaint);
					}
				}
			}
		}
	}

	/**
	 * Labels the volume grid of the period chart. It works like the plain-volume branch of
	 * drawVolumeAxis, except that service 1 kind 0 shows tenths.
	 */
	private void drawVolumeScale(Canvas canvas) {
		float boundLeft = innerRect.left;
		if (backgroundColor == Color.WHITE)
			textPaint.setColor(Color.BLACK);
		else
			textPaint.setColor(Color.WHITE);

		if (maxVolume < 100) {
			axisValues[0] = mediumScaleSteps[0];
			axisValues[1] = smallScaleSteps[0];
			axisValues[2] = tinyScaleSteps[0];
		} else {
			axisValues[2] = maxVolume / 3;
			axisValues[1] = 2 * maxVolume / 3;
			axisValues[0] = maxVolume;
		}
		DecimalFormat format;
		if (serviceId == 1 && stockKind == 0) {
			format = new DecimalFormat("###0.0");
		} else {
			format = new DecimalFormat("####0");
		}

		for (int i = 1; i < 3; i++) {
			AppUtil.drawDashedLine((int) boundLeft, volumeRect.top - axisStep * 2 * i, volumeRect.right, volumeRect.top - axisStep * 2 * i, 2, canvas,
					gridPaint);
			if (serviceId == 1 && stockKind == 0) {
				canvas.drawText(format.format(axisValues[i] / 10f), boundLeft
						- 2 - labelGap, volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
						+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
						+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
						textPaint);
			} else {
				canvas.drawText(format.format(axisValues[i]), boundLeft
						- 2 - labelGap, volumeRect.top - axisStep * 2 * i + textPaint.getTextSize() / 2
						+ ((i == 0) ? (textPaint.getTextSize() / 2) : 0)
						+ ((i == 4) ? (-textPaint.getTextSize() / 2) : 0),
						textPaint);
			}
		}
	}

	/**
	 * Draws the minute chart's price line, and the compared line beneath it. Each valid bar
	 * becomes a connected path: a segment from the previous close to this open, then vertical
	 * segments open to high, high to low and low to close. Every y is clamped into the price area,
	 * and bars whose close lies outside highPrice and lowPrice are skipped.
	 */
	private void drawBarLines(Canvas canvas) {
		// mainLocalRefPrice starts at the reference and then tracks the last price drawn.
		// drawColoredSegment uses it to color a segment that ends exactly on the reference, and
		// the kind 0 branch uses it as the previous close.
		long mainLocalRefPrice = refPrice;
		if (stockKind != 0) {
			if (stockKind == 1 || stockKind == 2 || stockKind == 3 || stockKind == 4) {
				// For stock kinds 1 to 4, the compared line is drawn only when it is a different
				// security and one is set.
				if ((serviceId != mContrastServiceID || stockSeq != mContrastSeq) && mContrastSeq != Integer.MIN_VALUE) {
					// The compared path starts at the left edge on the center line, which is the
					// reference price.
					int lastX = innerRect.left + 1, lastOpenY = innerRect.centerY();
					for (int i = 0; i < compareBars.size(); i++) {
						int x = compareBars.keyAt(i);
						if (x >= 0) {
							PriceBar cBar = compareBars.get(x);
							PriceBar compareRefBar = compareRefBars.get(x);
							if (cBar.seq != -1
									&& cBar.closePrice >= compareLowPrice
									&& cBar.closePrice <= compareHighPrice) {
								int openY;
								// With the right axis shown, the compared security's own prices go
								// through comparePriceToY. Otherwise priceToYWithRef places the
								// converted price, and for main references under 1000 it uses the
								// compared security's own relative change.
								if (wideRightAxis) {
									openY = comparePriceToY(compareRefBar.openPrice);
								} else {
									openY = priceToYWithRef(cBar.openPrice, compareRefBar.openPrice);
								}
								if (openY < innerRect.top)
									openY = innerRect.top;
								if (openY > innerRect.bottom)
									openY = innerRect.bottom;
								// Each segment is drawn only when its endpoints differ, so a
								// repeated point adds nothing.
								if (lastX != x || lastOpenY != openY)
									canvas.drawLine((float) lastX, (float) lastOpenY, (float) x, (float) openY, highLinePaint);
								int highY;
								if (wideRightAxis) {
									highY = comparePriceToY(compareRefBar.highPrice);
								} else {
									highY = priceToYWithRef(cBar.highPrice, compareRefBar.highPrice);
								}
								if (highY < innerRect.top)
									highY = innerRect.top;
								if (highY > innerRect.bottom)
									highY = innerRect.bottom;
								if (x != x || openY != highY)
									canvas.drawLine((float) x, (float) openY, (float) x, (float) highY, highLinePaint);
								int lowY;
								if (wideRightAxis) {
									lowY = comparePriceToY(compareRefBar.lowPrice);
								} else {
									lowY = priceToYWithRef(cBar.lowPrice, compareRefBar.lowPrice);
								}
								if (lowY < innerRect.top)
									lowY = innerRect.top;
								if (lowY > innerRect.bottom)
									lowY = innerRect.bottom;
								if (x != x || highY != lowY)
									canvas.drawLine((float) x, (float) highY, (float) x, (float) lowY, highLinePaint);
								if (wideRightAxis) {
									lastOpenY = comparePriceToY(compareRefBar.closePrice);
								} else {
									lastOpenY = priceToYWithRef(cBar.closePrice, compareRefBar.closePrice);
								}
								if (lastOpenY < innerRect.top)
									lastOpenY = innerRect.top;
								if (lastOpenY > innerRect.bottom)
									lastOpenY = innerRect.bottom;
								if (x != x || lowY != lastOpenY)
									canvas.drawLine((float) x, (float) lowY, (float) x, (float) lastOpenY, highLinePaint);
								// lastX moves only on drawn bars, so a skipped bar is bridged by
								// the next segment.
								lastX = x;
							}
						}
					}
				}
				// main chart
				linePaint.setColor(0xFFED1C24);
				// The main line is drawn 2 pixels wide and put back to 0.9 after the loop, because
				// linePaint is shared with other drawing.
				linePaint.setStrokeWidth(2);
				int refY = innerRect.centerY();
				int nfx = innerRect.left + 1;
				int fx = innerRect.left + 1;
				int fc = innerRect.centerY();
				// lyValue of -1 means no key point has been seen yet. The first key point then
				// starts its own segment instead of joining from a made-up height.
				int lyValue = -1;
				for (int i = 0; i < bars.size(); i++) {
					int x = bars.keyAt(i);
					if (x >= 0) {
						PriceBar bar = bars.get(x);
						if (bar.seq != -1
								&& bar.closePrice >= lowPrice
								&& bar.closePrice <= highPrice) {
							// key value line
							int keyY;
							// With showTekLine on, bar.amount is drawn as a separate line. The
							// line uses the green color while the close is above that value and
							// 0xFFFFD9EC otherwise.
							if (showTekLine == true && bar.amount > 0) {
								keyY = priceToY(bar.amount);
								if (keyY < innerRect.top)
									keyY = innerRect.top;
								if (keyY > innerRect.bottom)
									keyY = innerRect.bottom;
								if (lyValue == -1)
									lyValue = keyY;
								if (bar.closePrice > bar.amount) {
									if (backgroundColor == Color.WHITE)
										flagPaint.setColor(0xFF009800);
									else
										flagPaint.setColor(Color.GREEN);
								} else {
									flagPaint.setColor(0xFFFFD9EC);
								}
								if (keyY < innerRect.top)
									keyY = innerRect.top;
								if (keyY > innerRect.bottom)
									keyY = innerRect.bottom;
								if (fx != x || lyValue != keyY)
									canvas.drawLine((float) fx, (float) lyValue, (float) x, (float) keyY, flagPaint);
								fx = x;
							} else {
								keyY = lyValue;
							}
							// open line
							int y = priceToY(bar.openPrice);
							if (y < innerRect.top)
								y = innerRect.top;
							if (y > innerRect.bottom)
								y = innerRect.bottom;

							// The volume line runs from the bottom of the volume area up to the
							// bar's volume height.
							if (showVolume == true) {
								canvas.drawLine((float) x, (float) boundRect.bottom, (float) x, volumeToY(bar.volume), volumeLinePaint);
							}
							if (nfx != x || fc != y) {
								// In colored mode every segment is split and colored against
								// refPrice, and mainLocalRefPrice moves to the price just reached
								// so that the next segment knows where it came from.
								if (coloredLineMode == true) {
									drawColoredSegment(canvas, mainLocalRefPrice, bar.openPrice, nfx, fc, x, y, refY);
									mainLocalRefPrice = bar.openPrice;
								} else {
									canvas.drawLine((float) nfx, (float) fc, (float) x, (float) y, linePaint);
								}
							}
							// high line
							int highY = priceToY(bar.highPrice);
							if (highY < innerRect.top)
								highY = innerRect.top;
							if (highY > innerRect.bottom)
								highY = innerRect.bottom;
							if (x != x || y != highY) {
								if (coloredLineMode == true) {
									drawColoredSegment(canvas, mainLocalRefPrice, bar.highPrice, x, y, x, highY, refY);
									mainLocalRefPrice = bar.highPrice;
								} else {
									canvas.drawLine((float) x, (float) y, (float) x, (float) highY, linePaint);
								}
							}
							// low line
							int lowY = priceToY(bar.lowPrice);
							if (lowY < innerRect.top)
								lowY = innerRect.top;
							if (lowY > innerRect.bottom)
								lowY = innerRect.bottom;
							if (x != x || highY != lowY) {
								if (coloredLineMode == true) {
									drawColoredSegment(canvas, mainLocalRefPrice, bar.lowPrice, x, highY, x, lowY, refY);
									mainLocalRefPrice = bar.lowPrice;
								} else {
									canvas.drawLine((float) x, (float) highY, (float) x, (float) lowY, linePaint);
								}
							}
							// close line
							fc = priceToY(bar.closePrice);
							if (fc < innerRect.top)
								fc = innerRect.top;
							if (fc > innerRect.bottom)
								fc = innerRect.bottom;
							if (x != x || lowY != fc) {
								if (coloredLineMode == true) {
									drawColoredSegment(canvas, mainLocalRefPrice, bar.closePrice, x, lowY, x, fc, refY);
									mainLocalRefPrice = bar.closePrice;
								} else {
									canvas.drawLine((float) x, (float) lowY, (float) x, (float) fc, linePaint);
								}
							}
							// The next open segment starts from this bar's x and its clamped close
							// y, kept in fc.
							nfx = x;
							lyValue = keyY;
						}
					}
				}
				// Only the stroke width is put back here; the color stays as last set.
				linePaint.setStrokeWidth(0.9f);
			}
		} else {
			// For kind 0, compareBars already hold prices converted to main units, so plain
			// priceToY places them.
			if (mContrastSeq != Integer.MIN_VALUE) {
				int lastX = innerRect.left + 1, lastOpenY = innerRect.centerY();
				for (int i = 0; i < compareBars.size(); i++) {
					int x = compareBars.keyAt(i);
					if (x >= 0) {
						PriceBar cBar = compareBars.get(x);
						if (cBar.seq != -1
								&& cBar.closePrice >= compareLowPrice
								&& cBar.closePrice <= compareHighPrice) {
							int openY = priceToY(cBar.openPrice);
							if (openY < innerRect.top)
								openY = innerRect.top;
							if (openY > innerRect.bottom)
								openY = innerRect.bottom;
							if (lastX != x || lastOpenY != openY)
								canvas.drawLine((float) lastX, (float) lastOpenY, (float) x, (float) openY, highLinePaint);
							int highY = priceToY(cBar.highPrice);
							if (highY < innerRect.top)
								highY = innerRect.top;
							if (highY > innerRect.bottom)
								highY = innerRect.bottom;
							if (x != x || openY != highY)
								canvas.drawLine((float) x, (float) openY, (float) x, (float) highY, highLinePaint);
							int lowY = priceToY(cBar.lowPrice);
							if (lowY < innerRect.top)
								lowY = innerRect.top;
							if (lowY > innerRect.bottom)
								lowY = innerRect.bottom;
							if (x != x || highY != lowY)
								canvas.drawLine((float) x, (float) highY, (float) x, (float) lowY, highLinePaint);
							lastOpenY = priceToY(cBar.closePrice);
							if (lastOpenY < innerRect.top)
								lastOpenY = innerRect.top;
							if (lastOpenY > innerRect.bottom)
								lastOpenY = innerRect.bottom;
							if (x != x || lowY != lastOpenY)
								canvas.drawLine((float) x, (float) lowY, (float) x, (float) lastOpenY, highLinePaint);
							lastX = x;
						}
					}
				}
			}
			// Kind 0 main line: every segment of a bar takes one color, chosen from the bar's
			// close against the previous close.
			linePaint.setStrokeWidth(2);
			int nfx = innerRect.left + 1;
			int lx = innerRect.left + 1, lux = innerRect.left + 1;
			int fx = innerRect.left + 1;
			int fc = innerRect.centerY();
			// fs and fi hold the previous heights of the two index volume lines, starting at the
			// bottom of the volume area.
			int fs = boundRect.bottom, fi = boundRect.bottom;
			int lyValue = -1;
			for (int i = 0; i < bars.size(); i++) {
				int x = bars.keyAt(i);
				if (x >= 0) {
					PriceBar bar = bars.get(x);
					if (bar.seq != -1
							&& bar.closePrice >= lowPrice
							&& bar.closePrice <= highPrice) {
						// Key line as in the branch above, except that the last height is updated
						// only when a key point is drawn.
						if (showTekLine == true && bar.amount > 0) {
							int y = priceToY(bar.amount);
							if (y < innerRect.top)
								y = innerRect.top;
							if (y > innerRect.bottom)
								y = innerRect.bottom;
							if (lyValue == -1)
								lyValue = y;
							if (bar.closePrice > bar.amount) {
								if (backgroundColor == Color.WHITE)
									flagPaint.setColor(0xFF009800);
								else
									flagPaint.setColor(Color.GREEN);
							} else {
								flagPaint.setColor(0xFFFFD9EC);
							}
							if (y < innerRect.top)
								y = innerRect.top;
							if (y > innerRect.bottom)
								y = innerRect.bottom;
							if (fx != x || lyValue != y)
								canvas.drawLine((float) fx, (float) lyValue, (float) x, (float) y, flagPaint);
							fx = x;
							lyValue = y;
						}
						// open line
						int y = priceToY(bar.openPrice);
						if (y < innerRect.top)
							y = innerRect.top;
						if (y > innerRect.bottom)
							y = innerRect.bottom;
						// line color follows the change against the previous close
						if (mainLocalRefPrice < bar.closePrice) {
							linePaint.setColor(0xFFED1C24);
						} else if (mainLocalRefPrice > bar.closePrice) {
							linePaint.setColor(backgroundColor == Color.WHITE ? 0xFF009800 : Color.GREEN);
						} else {
							linePaint.setColor(Color.BLUE);
						}
						// The color is chosen before the segments are drawn, so the segment into
						// this bar's open already shows this bar's change.
						mainLocalRefPrice = bar.closePrice;
						if (showVolume == true) {
							int type;
							if (serviceId == 1) {
								type = dataType;
							} else {
								type = 0;
							}
							// For service 1 data types 1 to 3, the volume panel shows two
							// connected lines from bar.maxValue and bar.maxVolume instead of one
							// vertical volume line per bar.
							if (type == 1 || type == 2 || type == 3) {
								int upY = (int) volumeToY(bar.maxValue);
								canvas.drawLine((float) lx, (float) fs, (float) x, (float) upY, upVolumePaint);
								int downY = (int) volumeToY(bar.maxVolume);
								canvas.drawLine((float) lux, (float) fi, (float) x, (float) downY, downVolumePaint);
								lx = x;
								lux = x;
								fs = upY;
								fi = downY;
							} else {
								canvas.drawLine((float) x, (float) boundRect.bottom, (float) x, volumeToY(bar.volume), volumeLinePaint);
							}
						}
						// The open segment uses the color just chosen for this bar.
						if (nfx != x || fc != y) {
							canvas.drawLine((float) nfx, (float) fc, (float) x, (float) y, linePaint);
						}
						// high line
						int highY = priceToY(bar.highPrice);
						if (highY < innerRect.top)
							highY = innerRect.top;
						if (highY > innerRect.bottom)
							highY = innerRect.bottom;
						if (x != x || y != highY) {
							canvas.drawLine((float) x, (float) y, (float) x, (float) highY, linePaint);
						}
						// low line
						int lowY = priceToY(bar.lowPrice);
						if (lowY < innerRect.top)
							lowY = innerRect.top;
						if (lowY > innerRect.bottom)
							lowY = innerRect.bottom;
						if (x != x || highY != lowY) {
							canvas.drawLine((float) x, (float) highY, (float) x, (float) lowY, linePaint);
						}
						// close line
						fc = priceToY(bar.closePrice);
						if (fc < innerRect.top)
							fc = innerRect.top;
						if (fc > innerRect.bottom)
							fc = innerRect.bottom;
						if (x != x || lowY != fc) {
							canvas.drawLine((float) x, (float) lowY, (float) x, (float) fc, linePaint);
						}
						nfx = x;
					}
				}
			}
			// linePaint is left yellow and 0.9 pixels wide after this branch.
			linePaint.setColor(Color.YELLOW);
			linePaint.setStrokeWidth(0.9f);
		}
	}

	/**
	 * Draws the period chart's close line, its date grid and labels, the volume lines, and
	 * optionally the highest and lowest marks.
	 */
	private void drawDateLabels(Canvas canvas) {
		linePaint.setColor(0xFFED1C24);
		linePaint.setStrokeWidth(2);
		int fx = innerRect.left + 1;
		int closeY = innerRect.centerY();
		// isOpen turns true after the first drawn bar, whose date is placed at the left edge.
		// Later bars get a grid line and label only when loadTekData flagged them as the start of
		// a new section.
		boolean isOpen = false;
		for (int i = 0; i < bars.size(); i++) {
			int x = bars.keyAt(i);
			if (x >= 0) {
				PriceBar bar = bars.get(x);
				if (bar.seq != -1
						&& bar.closePrice >= lowPrice
						&& bar.closePrice <= highPrice) {
					if (isOpen == false) {
						int fdx = innerRect.left - 2;
						// lastSeq is split as year * 10000 + month * 100 + day, the layout in
						// which loadTekData builds each bar's date.
						int year = bar.lastSeq / 10000;
						int month = (bar.lastSeq % 10000) / 100;
						int day = bar.lastSeq % 100;
						// draw the date
						String tmpSeq;
						// Weekly and monthly charts (2 and 3) show month/day, and the longer
						// charts (4 and 5) show year/month.
						if (periodType != 4 && periodType != 5)
							tmpSeq = month + "/" + day;
						else
							tmpSeq = year + "/" + month;
						canvas.drawText(tmpSeq,
								fdx - (int) labelPaint.measureText(tmpSeq) / 2,
								boundRect.bottom + labelTextSize,
								labelPaint);
						isOpen = true;
					} else if (bar.flag) {
						gridPaint.setColor(0x66B5B5B5);
						// draw grid
						if (showVolume == true) {
							AppUtil.drawDashedLine(x, innerRect.top, x, volumeRect.bottom, 2, canvas, gridPaint);
						} else {
							AppUtil.drawDashedLine(x, innerRect.top, x, innerRect.bottom, 2, canvas, gridPaint);
						}

						// draw x-axis label
						int year = bar.lastSeq / 10000;
						int month = (bar.lastSeq % 10000) / 100;
						int day = bar.lastSeq % 100;
						String tmpSeq;
						if (periodType != 4 && periodType != 5)
							tmpSeq = month + "/" + day;
						else
							tmpSeq = year + "/" + month;
						int labelWidth = (int) (labelPaint.measureText(tmpSeq));
						int halfWidth = labelWidth / 2;
						// The label is centered on the bar, but pulled inward by one pixel beyond
						// half its width when it would cross either edge of the price area.
						int labelCenter = x > innerRect.right - halfWidth ? innerRect.right - halfWidth - 1
								: x < innerRect.left + halfWidth ? innerRect.left + halfWidth + 1 : x;
						canvas.drawText(tmpSeq, labelCenter,
								boundRect.bottom + labelTextSize,
								labelPaint);
					}

					// volume
					if (showVolume == true) {
						canvas.drawLine((float) x, (float) boundRect.bottom,
								(float) x,
								volumeToY(bar.volume),
								volumeLinePaint);
					}

					// close price
					int tmpY = priceToY(bar.closePrice);
					if (tmpY < innerRect.top)
						tmpY = innerRect.top;
					if (tmpY > innerRect.bottom)
						tmpY = innerRect.bottom;
					// The close line starts at the left edge on the center line, and each later
					// point joins the previous drawn close.
					if (fx != x || closeY != tmpY) {
						canvas.drawLine(fx, closeY, x, tmpY, linePaint);
					}
					closeY = tmpY;
					fx = x;
				}
			}
		}
		linePaint.setStrokeWidth(0.9f);

		// marks for the highest and lowest prices of the range
		if (showTekPrice == true && highestValue != Integer.MIN_VALUE && lowestValue != Integer.MIN_VALUE) {
			// The marks are drawn only with showTekPrice on and extremes found by loadTekData.
			// Their values use the same hidden-decimal shift as the price axis.
			STOCK_DATA stock_data = new STOCK_DATA();
			stock_data.ServiceID = (byte) serviceId;
			stock_data.StkSeq = stockSeq;
			stock_data.InfoFlag = (long) 0xffffffff;

			if (serviceId == 2) {
				stock_data.InfoFlag &= (long) ~0x60000000;
				if (chartOption == 1)
					stock_data.InfoFlag |= (long) 0x20000000;
				else if (chartOption == 2)
					stock_data.InfoFlag |= (long) 0x40000000;
			}

			RTStockDataInfo.GetStockData(stock_data);

			// The precision is recomputed here without width fitting, so the mark values can show
			// more decimals than the axis labels.
			scaleDecimals = priceDecimals;
			if (validDecimals > scaleDecimals) {
				validDecimals = scaleDecimals;
			}
			int diff = scaleDecimals - validDecimals;
			scaleDecimals = validDecimals;
			DecimalFormat format = null;
			if (scaleDecimals == 1) {
				format = new DecimalFormat("#0.0");
			} else if (scaleDecimals == 2) {
				format = new DecimalFormat("#0.00");
			} else if (scaleDecimals == 3) {
				format = new DecimalFormat("#0.000");
			} else if (scaleDecimals == 4) {
				format = new DecimalFormat("#0.0000");
			} else {
				format = new DecimalFormat("#0");
			}
			// first high mark
			labelPaint.setColor(Color.RED);
			// The down arrow is placed 6 pixels above the close of the bar that holds the highest
			// high, at that bar's x.
			int strx = (int) highestX;
			int stry = priceToY(highestY) - 6;
			canvas.drawText("\u2193", strx, stry, labelPaint);
			int markValue = (int) (highestValue / Math.pow(10, diff));
			// Near the top, at most two label heights down, and only when the high is at or above
			// the upper guide, the value is put beside the arrow on the side facing the chart
			// center. Otherwise it goes one line above the arrow, aligned toward the center.
			if (stry - innerRect.top <= (int) (labelTextSize * 2) && highestValue >= upperGuidePrice) {
				if (strx > innerRect.centerX()) {
					strx = strx - (int) (labelTextSize / 2);
					labelPaint.setTextAlign(Paint.Align.RIGHT);
				} else {
					strx = strx + (int) (labelTextSize / 2);
					labelPaint.setTextAlign(Paint.Align.LEFT);
				}
			} else {
				stry = stry - (int) (labelTextSize);
				if (strx > innerRect.centerX()) {
					labelPaint.setTextAlign(Paint.Align.RIGHT);
				} else {
					labelPaint.setTextAlign(Paint.Align.LEFT);
				}
			}
			canvas.drawText(format.format(markValue / Math.pow(10, scaleDecimals)), strx, stry, labelPaint);

			// labelPaint is shared with the time and date labels, so its alignment and then its
			// color are put back after each mark.
			labelPaint.setTextAlign(Paint.Align.CENTER);
			// second low mark
			if (backgroundColor == Color.WHITE)
				labelPaint.setColor(0xFF009800);
			else
				labelPaint.setColor(Color.GREEN);

			strx = (int) lowestX;
			// The up arrow sits one label height below the close of the bar that holds the lowest
			// low, and the value follows the mirrored placement rule.
			stry = priceToY(lowestY) + (int) labelTextSize;
			canvas.drawText("\u2191", strx, stry, labelPaint);
			markValue = (int) (lowestValue / Math.pow(10, diff));
			if (innerRect.bottom - stry <= (int) (labelTextSize * 2) && lowestValue <= lowerGuidePrice) {
				if (strx > innerRect.centerX()) {
					strx = strx - (int) (labelTextSize / 2);
					labelPaint.setTextAlign(Paint.Align.RIGHT);
				} else {
					strx = strx + (int) (labelTextSize / 2);
					labelPaint.setTextAlign(Paint.Align.LEFT);
				}
			} else {
				stry = stry + (int) labelTextSize;
				if (strx > innerRect.centerX()) {
					labelPaint.setTextAlign(Paint.Align.RIGHT);
				} else {
					labelPaint.setTextAlign(Paint.Align.LEFT);
				}
			}
			canvas.drawText(format.format(markValue / Math.pow(10, scaleDecimals)), strx, stry, labelPaint);
			labelPaint.setTextAlign(Paint.Align.CENTER);
			labelPaint.setColor(textColor);
		}
	}

	/**
	 * Shows a filled tag at the top right of the price area when a status bit is set. Bit 8 is
	 * checked before bit 0x10, so only one tag is ever drawn.
	 */
	public void drawLimitFlag(Canvas canvas) {
		String tmpSeq;
		if ((stkStatus & 8) != 0) {
			fillPaint.setColor(0xFFED1C24);
			tmpSeq = "\u8da8\u6f32";
		} else if ((stkStatus & 0x10) != 0) {
			fillPaint.setColor(0xFF009800);
			tmpSeq = "\u8da8\u8dcc";
		} else
			return;

		Rect flagRect = new Rect();
		textPaint.getTextBounds(tmpSeq,
				0, tmpSeq.length(), flagRect);
		// draw tags
		int boxTop = innerRect.top;
		// The box is sized from the text bounds and placed flush with innerRect.right. The text is
		// drawn right-aligned from the same edge with textPaint.
		int boxLeft = innerRect.right - flagRect.width();
		flagRect.set(boxLeft, boxTop + 3, boxLeft + flagRect.width(), boxTop
				+ flagRect.height() + 3);
		canvas.drawRect(flagRect, fillPaint);
		canvas.drawText(tmpSeq, innerRect.right, innerRect.top + textPaint.getTextSize(), textPaint);
	}

	/**
	 * Draws one of three fixed captions at the top right, only for service 1 with data type 1, 2
	 * or 3.
	 */
	private void drawTradeLabel(Canvas canvas) {
		if (serviceId == 1) {
			if (dataType == 1) {
				canvas.drawText("\u8cb7\u8ce3\u5f35", innerRect.right, (int) titlePaint.getTextSize(), titlePaint);
			} else if (dataType == 2) {
				canvas.drawText("\u8cb7\u8ce3\u5747", innerRect.right, (int) titlePaint.getTextSize(), titlePaint);
			} else if (dataType == 3) {
				canvas.drawText("\u6f32\u8dcc\u5bb6", innerRect.right, (int) titlePaint.getTextSize(), titlePaint);
			}
		}
	}

	/**
	 * Draws one segment of the colored line from (x, y) to (x2, y2). y3 is the y of refPrice, and
	 * prevPrice is the price the segment starts from. A segment that crosses the reference is
	 * split at y3, so each part takes the color of its side.
	 */
	private void drawColoredSegment(Canvas canvas, long prevPrice, long price,
			int x, int y, int x2, int y2, int y3) {
		int lineColor;
		// Above the reference the segment is red and below it green. A segment ending exactly on
		// the reference takes the color of the side it came from, and blue when it also started
		// there.
		if (refPrice >= price) {
			if (refPrice > price) {
				if (backgroundColor != Color.WHITE) {
					lineColor = Color.GREEN;
				} else {
					lineColor = 0xFF009800;
				}
			} else if (refPrice < prevPrice) {
				lineColor = 0xFFED1C24;
			} else if (refPrice <= prevPrice) {
				lineColor = Color.BLUE;
			} else if (backgroundColor != Color.WHITE) {
				lineColor = Color.GREEN;
			} else {
				lineColor = 0xFF009800;
			}
		} else {
			lineColor = 0xFFED1C24;
		}
		// The crossing tests below overwrite this color for split segments.
		linePaint.setColor(lineColor);

		// split the segment where it crosses the reference price line
		if (prevPrice > refPrice && price < refPrice) {
			// Crossing downward with one pixel of horizontal travel: red to the reference, a
			// one-pixel step across it, then green to the end.
			if (x != x2) {
				int xValueDiff = (x2 - x);
				if (xValueDiff == 1) {
					linePaint.setColor(0xFFED1C24);
					canvas.drawLine((float) x, (float) y, (float) x2, (float) y3, linePaint);
					canvas.drawLine((float) x, (float) y3, (float) x2, (float) y3 + 1, linePaint);
					if (backgroundColor == Color.WHITE) {
						linePaint.setColor(0xFF009800);
					} else {
						linePaint.setColor(Color.GREEN);
					}
					canvas.drawLine((float) x, (float) y3 + 1, (float) x2, (float) y2, linePaint);
				} else {
					linePaint.setColor(0xFFED1C24);
					// The crossing x is found by linear interpolation and rounded. For example, x
					// 100, y 80, x2 110, y2 140 and y3 100 give 100 + (int)(20 / 60 * 10 + 0.5) =
					// 103.
					float crossX = x + (int) ((float) (y3 - y) / (y2 - y) * xValueDiff + 0.5f);
					canvas.drawLine(x, y, crossX, y3, linePaint);
					if (backgroundColor == Color.WHITE) {
						linePaint.setColor(0xFF009800);
					} else {
						linePaint.setColor(Color.GREEN);
					}
					canvas.drawLine(crossX, y3, x2, y2, linePaint);
				}
			} else {
				// A vertical segment splits at y3 without interpolation.
				linePaint.setColor(0xFFED1C24);
				canvas.drawLine((float) x, (float) y, (float) x2, (float) y3, linePaint);
				if (backgroundColor == Color.WHITE) {
					linePaint.setColor(0xFF009800);
				} else {
					linePaint.setColor(Color.GREEN);
				}
				canvas.drawLine((float) x, (float) y3, (float) x2, (float) y2, linePaint);
			}
		} else if (prevPrice < refPrice && price > refPrice) {
			if (x != x2) {
				int xValueDiff = (x2 - x);
				if (xValueDiff == 1) {
					if (backgroundColor == Color.WHITE) {
						linePaint.setColor(0xFF009800);
					} else {
						linePaint.setColor(Color.GREEN);
					}
					canvas.drawLine((float) x, (float) y, (float) x2, (float) y3, linePaint);
					canvas.drawLine((float) x, (float) y3, (float) x2, (float) y3 + 1, linePaint);
					linePaint.setColor(0xFFED1C24);
					canvas.drawLine((float) x, (float) y3 + 1, (float) x2, (float) y2, linePaint);
				} else {
					// Crossing upward uses the mirrored interpolation, green below the reference
					// and then red.
					int xValue = (int) ((float) (y - y3) / (y - y2) * xValueDiff + 0.5f);
					if (backgroundColor == Color.WHITE) {
						linePaint.setColor(0xFF009800);
					} else {
						linePaint.setColor(Color.GREEN);
					}
					canvas.drawLine(x, y, x + xValue, y3, linePaint);
					linePaint.setColor(0xFFED1C24);
					canvas.drawLine(x + xValue, y3, x2, y2, linePaint);
				}
			} else {
				if (backgroundColor == Color.WHITE) {
					linePaint.setColor(0xFF009800);
				} else {
					linePaint.setColor(Color.GREEN);
				}
				canvas.drawLine((float) x, (float) y, (float) x2, (float) y3, linePaint);
				linePaint.setColor(0xFFED1C24);
				canvas.drawLine((float) x, (float) y3, (float) x2, (float) y2, linePaint);
			}
		} else {
			canvas.drawLine((float) x, (float) y, (float) x2, (float) y2, linePaint);
		}
	}

	/**
	 * Writes the key-point caption at the bottom left of the price area and then the last key
	 * value after it. The value is red when the current price is at or below it and green
	 * otherwise.
	 */
	private void drawKeyPoint(Canvas canvas) {
		String tmpStr = "\u95dc\u9375\u9ede:";
		int beginY = innerRect.bottom - 5;
		// The value starts 7 pixels to the right of the caption's measured width.
		int xValue = (int) (innerRect.left + keyPaint.measureText(tmpStr) + 5 + 2.0F);

		DecimalFormat format = null;
		if (keyDecimals == 1) {
			format = new DecimalFormat("#0.0");
		} else if (keyDecimals == 2) {
			format = new DecimalFormat("#0.00");
		} else if (keyDecimals == 3) {
			format = new DecimalFormat("#0.000");
		} else if (keyDecimals == 4) {
			format = new DecimalFormat("#0.0000");
		} else {
			format = new DecimalFormat("#0");
		}
		keyPaint.setColor(textColor);
		canvas.drawText(tmpStr, innerRect.left + 2, beginY, keyPaint);
		if (currentPrice <= keyPrice) {
			keyPaint.setColor(0xFFED1C24);
		} else if (backgroundColor == Color.WHITE) {
			keyPaint.setColor(0xFF009800);
		} else {
			keyPaint.setColor(Color.GREEN);
		}
		// keyPrice stays -1 when no minute produced a key value, and then only the caption is
		// drawn.
		if (keyPrice > 0) {
			canvas.drawText(format.format(keyPrice / Math.pow(10, keyDecimals)), xValue, beginY, keyPaint);
		}
	}

	/**
	 * Rebuilds the minute chart's bars. It reads up to 1500 minutes of the main security,
	 * optionally index buy/sell statistics and the compared security's minutes, and places each
	 * minute at its x pixel. At the end it picks volumeLevel, and it returns false only when
	 * innerRect is missing.
	 */
	public boolean loadTickData() {
		// One key value per possible minute, sized to match the requested index range 0 to 1499.
		float data[] = new float[1500];
		maxVolume = 0;
		maxAmount = 0;

		// The bars are reset in place rather than removed, so keys from the last load stay present
		// but are skipped when drawn until new data fills them again.
		if (innerRect == null) {
			return false;
		}
		// clear data
		if (bars.size() > 0) {
			for (int i = 0; i < bars.size(); i++) {
				bars.get(bars.keyAt(i)).reset();
			}
		}

		// Both compare arrays are reset together because they always share keys.
		if (mContrastSeq != Integer.MIN_VALUE && compareBars.size() > 0) {
			for (int i = 0; i < compareBars.size(); i++) {
				int key = compareBars.keyAt(i);
				compareBars.get(key).reset();
				compareRefBars.get(key).reset();
			}
		}

		// The running volume sum later sets volumeLevel through the average per bar.
		totalVolume = 0;
		// full minute data
		if (tickData == null)
			tickData = new STOCK_TICK_MIN();
		else
			tickData.clear();

		tickData.byServiceID = (byte) serviceId;
		tickData.wInternalID = stockSeq;
		tickData.nStartIndex = 0;
		// Requests every minute index from 0 through 1499.
		tickData.nEndIndex = 1499;

		// For service 2 the request Mode is set from chartOption; options other than 1 and 2 leave
		// the Mode as cleared.
		if (serviceId == 2) {
			if (chartOption == 1)
				tickData.Mode = 67;
			else if (chartOption == 2)
				tickData.Mode = 80;
		}

		RTStockDataInfo.GetStockTickInfoMin(tickData);

		// For noRef securities, the first minute with a valid open becomes both refPrice and
		// sessionOpenPrice. That lets later loadStockInfo calls keep it, and the scale is rebuilt
		// around it.
		if (noRefMode == 1) {
			// the trial open is used as reference when the NoRef flag is set
			for (int i = 0; i < tickData.nCount; i++) {
				if (tickData.lOpen[i] != Integer.MIN_VALUE) {
					refPrice = tickData.lOpen[i];
					sessionOpenPrice = tickData.lOpen[i];
					break;
				}
			}
			// The half range is the larger distance from the reference to the day's high or low,
			// or 0.5 percent of the reference when those are missing. It is then rounded up to the
			// next multiple of 0.5 percent.
			if (refPrice != Integer.MIN_VALUE) {
				if (highPrice != Integer.MIN_VALUE && lowPrice != Integer.MIN_VALUE) {
					if (Math.abs(highPrice - refPrice) > Math.abs(refPrice - lowPrice)) {
						priceRange = Math.abs(highPrice - refPrice);
					} else {
						priceRange = Math.abs(refPrice - lowPrice);
					}
				} else {
					priceRange = (int) (refPrice * 0.005);
				}
				// For example, refPrice 10000 with range 320: last grows 50, 100, ... 350, and the
				// range becomes 350. A range larger than the reference starts the search at a
				// higher unit to save iterations.
				int unit = 1;
				if (priceRange > refPrice) {
					unit = (int) (priceRange / refPrice) * 200;
				}
				long last;
				do {
					last = (int) (refPrice * (0.005 * unit));
					if (priceRange < last) {
						priceRange = last;
					}
					unit++;
				} while (priceRange > last);

				// The top price comes from StockRePrice mode 0 and the range is re-measured from
				// it, so the bottom stays symmetric around the reference. A bottom that would not
				// be positive becomes 1.
				topPrice = CStkStep.StockRePrice((int) (refPrice + priceRange), (byte) 0, stepCode, serviceId);
				priceRange = topPrice - refPrice;
				if (refPrice > priceRange) {
					bottomPrice = refPrice - priceRange;
				} else {
					bottomPrice = 1;
				}

				// compute guide values
				int guidePrice = (int) (topPrice + refPrice) / 2;
				// The upper guide sits near the midpoint of the top and the reference. Both
				// StockRePrice modes are tried, and the second result is taken when the average of
				// the two lies above the midpoint. The lower guide uses >= at the mirrored
				// midpoint.
				int upperGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, stepCode, serviceId);
				int upperGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, stepCode, serviceId);
				if ((upperGuideValue2 + upperGuideValue1) / 2 > guidePrice) {
					upperGuidePrice = upperGuideValue2;
				} else {
					upperGuidePrice = upperGuideValue1;
				}
				guidePrice = (int) (bottomPrice + refPrice) / 2;
				int lowerGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, stepCode, serviceId);
				int lowerGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, stepCode, serviceId);
				if ((lowerGuideValue2 + lowerGuideValue1) / 2 >= guidePrice) {
					lowerGuidePrice = lowerGuideValue2;
				} else {
					lowerGuidePrice = lowerGuideValue1;
				}
			}
		}

		// scaleBase is 10 to the power keyDecimals (0 to 4, otherwise 1). It turns the indicator's
		// float key values into the same integer units as prices.
		int scaleBase;
		if (serviceId == 1) {
			if (dataType == 1 || dataType == 2 || dataType == 3) {
				// Index statistics are fetched only for service 1 sequences 5 and 26, and only
				// when data types 1 to 3 are shown.
				if (stockSeq == 5 || stockSeq == 26) {
					if (indexData == null)
						indexData = new INDEX_DATA_INFO();
					else
						indexData.clear();

					indexData.ServiceID = (byte) serviceId;
					indexData.StkSeq = stockSeq;

					RTStockIndexInfo.GetIndexDataMin(indexData);
				}
				scaleBase = 1;
			} else if (!showTekLine) {
				scaleBase = 1;
			} else {
				// The key values are computed only when showTekLine is on, for service 1 outside
				// data types 1 to 3 and for service 6.
				Arrays.fill(data, 0f);
				if (indicator == null)
					indicator = new SmtRGYIndicator();
				indicator.CalRTKeyVal((byte) serviceId, (short) stockSeq, data, 1500);
				if (keyDecimals == 0) {
					scaleBase = 1;
				} else if (keyDecimals == 1) {
					scaleBase = 10;
				} else if (keyDecimals == 2) {
					scaleBase = 100;
				} else if (keyDecimals == 3) {
					scaleBase = 1000;
				} else if (keyDecimals == 4) {
					scaleBase = 10000;
				} else {
					scaleBase = 1;
				}
			}
		} else if (serviceId != 6 || !showTekLine) {
			// Without key values scaleBase stays 1, and data is not read.
			scaleBase = 1;
		} else {
			Arrays.fill(data, 0f);
			if (indicator == null)
				indicator = new SmtRGYIndicator();
			indicator.CalRTKeyVal((byte) serviceId, (short) stockSeq, data, 1500);
			if (keyDecimals == 0) {
				scaleBase = 1;
			} else if (keyDecimals == 1) {
				scaleBase = 10;
			} else if (keyDecimals == 2) {
				scaleBase = 100;
			} else if (keyDecimals == 3) {
				scaleBase = 1000;
			} else if (keyDecimals == 4) {
				scaleBase = 10000;
			} else {
				scaleBase = 1;
			}
		}

		// tick data
		synchronized (tickData) {
			// The tickData lock is held while the minutes are placed. Any exception ends the pass
			// silently and keeps the bars placed so far.
			try {
				// keyPrice and key_value start at -1, so a bar added without key values carries -1
				// and fails the amount > 0 test when drawn.
				keyPrice = -1;
				long key_value = -1;
				for (int i = 0; i < tickData.nCount; i++) {
					// A minute with a price but no open takes the price as its open, so it is not
					// dropped by the completeness test below.
					if (tickData.lOpen[i] == Integer.MIN_VALUE
							&& tickData.lPrice[i] != Integer.MIN_VALUE) {
						tickData.lOpen[i] = tickData.lPrice[i];
					}
					// Minutes missing any price or volume, or with a negative volume, are skipped
					// entirely.
					if (tickData.lOpen[i] == Integer.MIN_VALUE
							|| tickData.lHigh[i] == Integer.MIN_VALUE
							|| tickData.lLow[i] == Integer.MIN_VALUE
							|| tickData.lPrice[i] == Integer.MIN_VALUE
							|| tickData.lVol[i] == Integer.MIN_VALUE
							|| (tickData.lVol[i] < 0)) {
						continue;
					}
					// wTime counts minutes from the session start, so adding startMinute gives the
					// minute of the day that minuteToX expects.
					int xValue = tickData.wTime[i] + startMinute;

					// Minutes up to 20 past the close are kept and drawn at the close's x. Later
					// minutes are dropped.
					if (xValue <= closeMinute + 20) {
						int xKey = minuteToX(xValue > closeMinute ? closeMinute : xValue);
						// A minute falling inside the midday break is recorded as amEndMinute,
						// which minuteToX also maps to the morning close x.
						if (xValue > closeMinute + 20) {
							xValue = closeMinute + 20;
						} else if (xValue > amEndMinute && xValue < pmStartMinute) {
							xValue = amEndMinute;
						}
						// The key value and current price follow the last placed minute, which is
						// what drawKeyPoint shows.
						if ((serviceId == 1 || serviceId == 6) && showTekLine) {
							key_value = (long) (data[i] * scaleBase);
							currentPrice = tickData.lPrice[i];
							keyPrice = key_value;
						}
						// Several minutes can share one pixel key when the chart is narrower than
						// the session. Each of them is passed to the same bar's update.
						if (bars.get(xKey) == null) {
							bars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
							if (bars.get(xKey) != null) {
								bars.get(xKey).update(xValue,
										tickData.lOpen[i],
										tickData.lPrice[i],
										tickData.lHigh[i],
										tickData.lLow[i],
										tickData.lVol[i], key_value);
								maxVolume = bars.get(xKey).volume > maxVolume ? bars.get(xKey).volume : maxVolume;
							}
						} else {
							bars.get(xKey).update(xValue,
									tickData.lOpen[i],
									tickData.lPrice[i],
									tickData.lHigh[i],
									tickData.lLow[i],
									tickData.lVol[i], key_value);
							maxVolume = bars.get(xKey).volume > maxVolume ? bars.get(xKey).volume : maxVolume;
						}
						// Volume is summed only for minutes that are placed.
						totalVolume += tickData.lVol[i];
					}
				}
			} catch (Exception e) {
			}
		}

		// buy/sell statistics of the index
		if (serviceId == 1) {
			// Index buy/sell values for service 1 data types 1 to 3. Each minute gives two values
			// that drawBarLines draws as two lines in the volume panel, and maxAmount becomes the
			// larger of both across all bars.
			if (dataType == 1 || dataType == 2 || dataType == 3) {
				if (indexData != null) {
					synchronized (indexData) {
						int length = indexData.MinDataCount;
						long yValue1 = 0, yValue2 = 0;
						for (int i = 0; i < length; i++) {
							try {
								int xValue = indexData.MinData[i].MinTime + startMinute;
								if (xValue <= closeMinute + 20) {
									int xKey = minuteToX(xValue > closeMinute ? closeMinute : xValue);
									if (xValue > closeMinute + 20) {
										xValue = closeMinute + 20;
									} else if (xValue > amEndMinute && xValue < pmStartMinute) {
										xValue = amEndMinute;
									}

									// Type 1 gives buy and sell shares in thousands, type 2 gives
									// shares per count times 10, and type 3 gives the up and down
									// counts. Values are 0 when their inputs are not positive.
									if (dataType == 1) {
										if (indexData.MinData[i].MinShareBuy > 0)
											yValue1 = indexData.MinData[i].MinShareBuy / 1000;
										else
											yValue1 = 0;
										if (indexData.MinData[i].MinShareSale > 0)
											yValue2 = indexData.MinData[i].MinShareSale / 1000;
										else
											yValue2 = 0;
									} else if (dataType == 2) {
										if (indexData.MinData[i].MinShareBuy > 0
												&& indexData.MinData[i].MinCountBuy > 0)
											yValue1 = indexData.MinData[i].MinShareBuy * 10 / indexData.MinData[i].MinCountBuy;
										else
											yValue1 = 0;
										if (indexData.MinData[i].MinShareSale > 0
												&& indexData.MinData[i].MinCountSale > 0)
											yValue2 = indexData.MinData[i].MinShareSale * 10 / indexData.MinData[i].MinCountSale;
										else
											yValue2 = 0;
									} else if (dataType == 3) {
										yValue1 = indexData.MinData[i].MinUpCount;
										yValue2 = indexData.MinData[i].MinDownCount;
									}

									if (bars.get(xKey) == null) {
										bars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
										if (bars.get(xKey) != null) {
											bars.get(xKey).updateRange(xValue, yValue1, yValue2);
											maxAmount = bars.get(xKey).maxValue > maxAmount ? bars.get(xKey).maxValue : maxAmount;
											maxAmount = bars.get(xKey).maxVolume > maxAmount ? bars.get(xKey).maxVolume : maxAmount;
										}
									} else {
										bars.get(xKey).updateRange(xValue, yValue1, yValue2);
										maxAmount = bars.get(xKey).maxValue > maxAmount ? bars.get(xKey).maxValue : maxAmount;
										maxAmount = bars.get(xKey).maxVolume > maxAmount ? bars.get(xKey).maxVolume : maxAmount;
									}
								}
							} catch (Exception e) {
								// Here an exception stops the loop, keeping the minutes placed
								// before it.
								break;
							}
						}
					}
				}
			}
		}
		// Loads the compared security's minutes on the same time axis, using the same 1500-minute
		// request.
		if (mContrastSeq != Integer.MIN_VALUE) {
			// full minute data
			if (compareTickData == null)
				compareTickData = new STOCK_TICK_MIN();
			else
				compareTickData.clear();

			compareTickData.byServiceID = (byte) mContrastServiceID;
			compareTickData.wInternalID = mContrastSeq;
			compareTickData.nStartIndex = 0;
			compareTickData.nEndIndex = 1499;
			RTStockDataInfo.GetStockTickInfoMin(compareTickData);
			// For a service 6 main security compared with service 1, service 6, or service 5 kind
			// 3, a later compared session start is shifted by the difference in start minutes,
			// held in key2.
			boolean treasuryImplicated = false;
			int key2 = 0;
			if (serviceId == 6
					&& (mContrastServiceID == 1 || mContrastServiceID == 6 || (mContrastServiceID == 5 && compareStockKind == 3))) {
				if (startMinute < compareStartMinute) {
					treasuryImplicated = true;
					key2 = compareStartMinute - startMinute;
				}
			}

			synchronized (compareTickData) {
				try {
					long yValue;
					// When the main session starts 15 minutes before the compared one, or with the
					// key2 shift above, a flat bar at the compared security's reference is seeded
					// at its first minute, so its line starts from the reference level.
					if (startMinute == 525 && compareStartMinute == 540) {
						int key1 = startMinute + 15;
						int xKey = minuteToX(key1);
						if (xKey >= 0) {
							if (compareBars.get(xKey) == null) {
								compareBars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
								compareRefBars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
								if (compareBars.get(xKey) != null) {
									if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
										yValue = compareRefPrice;
									} else {
										// scalePrice of the reference against itself is 10000 for
										// references up to 100000, so this converts to refPrice
										// and puts the seeded point on the center line.
										yValue = scalePrice(compareRefPrice, compareRefPrice) * refPrice / 10000;
									}
									compareBars.get(xKey).update(key1, yValue, yValue, yValue, yValue, 0, -1);
									compareRefBars.get(xKey).update(key1,
											compareRefPrice, compareRefPrice,
											compareRefPrice, compareRefPrice, 0, -1);
								}
							} else {
								if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
									yValue = compareRefPrice;
								} else {
									yValue = scalePrice(compareRefPrice, compareRefPrice) * refPrice / 10000;
								}
								compareBars.get(xKey).update(key1, yValue, yValue, yValue, yValue, 0, -1);
								compareRefBars.get(xKey).update(key1,
										compareRefPrice, compareRefPrice,
										compareRefPrice, compareRefPrice, 0, -1);
							}
						}
					} else if (treasuryImplicated == true) {
						int key1 = startMinute + key2;
						int xKey = minuteToX(key1);
						if (xKey >= 0) {
							if (compareBars.get(xKey) == null) {
								compareBars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
								compareRefBars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
								if (compareBars.get(xKey) != null) {
									if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
										yValue = compareRefPrice;
									} else {
										yValue = scalePrice(compareRefPrice, compareRefPrice) * refPrice / 10000;
									}
									compareBars.get(xKey).update(key1, yValue, yValue, yValue, yValue, 0, -1);
									compareRefBars.get(xKey).update(key1,
											compareRefPrice, compareRefPrice,
											compareRefPrice, compareRefPrice, 0, -1);
								}
							} else {
								if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
									yValue = compareRefPrice;
								} else {
									yValue = scalePrice(compareRefPrice, compareRefPrice) * refPrice / 10000;
								}
								compareBars.get(xKey).update(key1, yValue, yValue, yValue, yValue, 0, -1);
								compareRefBars.get(xKey).update(key1,
										compareRefPrice, compareRefPrice,
										compareRefPrice, compareRefPrice, 0, -1);
							}
						}
					}
					// Applies the same completeness test as the main minutes, but without filling
					// in a missing open.
					for (int i = 0; i < compareTickData.nCount; i++) {
						if (compareTickData.lOpen[i] == Integer.MIN_VALUE
								|| compareTickData.lHigh[i] == Integer.MIN_VALUE
								|| compareTickData.lLow[i] == Integer.MIN_VALUE
								|| compareTickData.lPrice[i] == Integer.MIN_VALUE
								|| compareTickData.lVol[i] == Integer.MIN_VALUE
								|| (compareTickData.lVol[i] < 0)) {
							continue;
						}
						int xValue;
						// Moves compared minutes onto the main time axis: plus 15 or minus 15 for
						// the two start-minute pairs, plus key2 for the shifted case, and
						// unchanged otherwise.
						if (startMinute == 525 && compareStartMinute == 540) {
							xValue = compareTickData.wTime[i] + startMinute + 15;
						} else if (startMinute == 540 && compareStartMinute == 525) {
							xValue = compareTickData.wTime[i] + startMinute - 15;
						} else if (treasuryImplicated == true) {
							xValue = compareTickData.wTime[i] + startMinute + key2;
						} else {
							xValue = compareTickData.wTime[i] + startMinute;
						}
						// Minutes more than 20 past the main close are dropped, and in the shifted
						// case also those more than 20 past the compared close.
						if (xValue <= closeMinute + 20
								&& (treasuryImplicated == false || xValue <= compareCloseMinute + 20)) {
							int xKey = minuteToX(xValue > closeMinute ? closeMinute : xValue);
							if (xKey >= 0) {
								// normalize value
								if (xValue > closeMinute + 20) {
									xValue = (short) (closeMinute + 20);
								} else if (treasuryImplicated == true && xValue > compareCloseMinute + 20) {
									xValue = (short) (compareCloseMinute + 20);
								} else if (xValue > amEndMinute && xValue < pmStartMinute) {
									xValue = (short) amEndMinute;
								}
								if (compareBars.get(xKey) == null) {
									compareBars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
									compareRefBars.put(xKey, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
									if (compareBars.get(xKey) != null) {
										long compare_open, compare_high, compare_low, compare_close;
										// Comparing a security with itself keeps raw prices.
										// Otherwise each price becomes its relative change, times
										// the main reference / 10000, and all become
										// Integer.MIN_VALUE when the main reference is missing.
										if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
											compare_open = compareTickData.lOpen[i];
											compare_high = compareTickData.lHigh[i];
											compare_low = compareTickData.lLow[i];
											compare_close = compareTickData.lPrice[i];
										} else if (refPrice != Integer.MIN_VALUE) {
											compare_open = scalePrice(compareTickData.lOpen[i], compareRefPrice) * refPrice / 10000;
											compare_high = scalePrice(compareTickData.lHigh[i], compareRefPrice) * refPrice / 10000;
											compare_low = scalePrice(compareTickData.lLow[i], compareRefPrice) * refPrice / 10000;
											compare_close = scalePrice(compareTickData.lPrice[i], compareRefPrice) * refPrice / 10000;
										} else {
											compare_open = Integer.MIN_VALUE;
											compare_close = Integer.MIN_VALUE;
											compare_high = Integer.MIN_VALUE;
											compare_low = Integer.MIN_VALUE;
										}
										compareBars.get(xKey).update(xValue,
												compare_open, compare_close, compare_high, compare_low,
												compareTickData.lVol[i], -1);
										// compareRefBars always take the raw compared prices,
										// whichever branch produced compareBars.
										compareRefBars.get(xKey).update(xValue,
												compareTickData.lOpen[i],
												compareTickData.lPrice[i],
												compareTickData.lHigh[i],
												compareTickData.lLow[i],
												compareTickData.lVol[i], -1);
									}
								} else {
									long compare_open, compare_high, compare_low, compare_close;
									if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
										compare_open = compareTickData.lOpen[i];
										compare_high = compareTickData.lHigh[i];
										compare_low = compareTickData.lLow[i];
										compare_close = compareTickData.lPrice[i];
									} else if (refPrice != Integer.MIN_VALUE) {
										compare_open = scalePrice(compareTickData.lOpen[i], compareRefPrice) * refPrice / 10000;
										compare_high = scalePrice(compareTickData.lHigh[i], compareRefPrice) * refPrice / 10000;
										compare_low = scalePrice(compareTickData.lLow[i], compareRefPrice) * refPrice / 10000;
										compare_close = scalePrice(compareTickData.lPrice[i], compareRefPrice) * refPrice / 10000;
									} else {
										compare_open = Integer.MIN_VALUE;
										compare_close = Integer.MIN_VALUE;
										compare_high = Integer.MIN_VALUE;
										compare_low = Integer.MIN_VALUE;
									}
									compareBars.get(xKey).update(xValue,
											compare_open, compare_close, compare_high, compare_low,
											compareTickData.lVol[i], -1);
									compareRefBars.get(xKey).update(xValue,
											compareTickData.lOpen[i],
											compareTickData.lPrice[i],
											compareTickData.lHigh[i],
											compareTickData.lLow[i],
											compareTickData.lVol[i], -1);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// volumeLevel becomes the highest level whose small step the average volume per bar
		// exceeds, and the old level is kept if none is exceeded. It then rises while maxVolume
		// exceeds the large step. For example, an average of 300 gives 1, and maxVolume 2000 then
		// lifts it past 750 and 1500 to 3.
		int length = smallScaleSteps.length;
		for (int i = 0; i < length; i++) {
			if (bars.size() != 0) {
				volumeLevel = totalVolume / bars.size() > smallScaleSteps[i] ? i : volumeLevel;
			}
		}

		for (int i = volumeLevel; i < length - 1; i++) {
			volumeLevel = maxVolume > largeScaleSteps[i] ? i + 1 : volumeLevel;
		}

		return true;
	}

	/**
	 * Rebuilds the period chart's bars from up to 720 daily records of tekData. It places the
	 * records oldest first, one slot each, and flags the first bar of each week, month, quarter or
	 * half year. It finds the highest and lowest bars and derives the price scale, then saves that
	 * scale for onDraw.
	 */
	public boolean loadTekData() {
		maxVolume = 0;
		// Extremes start unset, so drawDateLabels draws no marks when no bar is found.
		highestX = 0;
		highestValue = Integer.MIN_VALUE;
		highestY = Integer.MIN_VALUE;
		lowestX = 0;
		lowestValue = Integer.MIN_VALUE;
		lowestY = Integer.MIN_VALUE;
		// monthKey holds the year-month after which the next section begins, for period types 3 to
		// 5.
		int monthKey = 0;

		if (innerRect == null)
			return false;
		// clear data
		if (bars.size() > 0) {
			for (int i = 0; i < bars.size(); i++) {
				bars.get(bars.keyAt(i)).reset();
			}
		}

		totalVolume = 0;
		// read tek data
		if (tekData == null)
			return false;

		// The data is read again from position 0 without the supply flag on each load. A failed
		// read returns false before the bars are refilled, leaving them reset.
		tekData.TekSupplyData = false;
		tekData.TekDataPos = 0;
		tekData.TekDataNum = 720;
		if (!TekDataAPI.TekDataRead(tekData)) {
			return false;
		}
		// high and low track the overall range of the placed records.
		long high = Integer.MIN_VALUE;
		long low = Integer.MIN_VALUE;
		synchronized (tekData) {
			// The lock on tekData is held while the records are placed. Any exception ends the
			// pass silently and keeps the records placed so far.
			SimpleDateFormat fomDate = new SimpleDateFormat("yyyy/MM/dd");
			int pos = 0;
			int SkipDataAreNum = 0;
			try {
				// skip the records older than the start date
				while (pos < tekData.TekDataPos) {
					// Records are walked from the highest index downward, and leading records
					// dated before TekDateStart are skipped. The main loop continues in the same
					// direction, so count 0 is the earliest record kept.
					int nowDataPos = tekData.TekDataPos - pos - 1;
					int yDate = (tekData.TekDataPtr[nowDataPos].StkYear + 1989) * 10000
							+ tekData.TekDataPtr[nowDataPos].StkMonth * 100
							+ tekData.TekDataPtr[nowDataPos].StkDay;
					if (yDate >= tekData.TekDateStart) {
						break;
					}
					SkipDataAreNum++;
					pos++;
				}
				// When every record is older than the start date, placement restarts from the
				// highest index with all records. lastBarIndex then becomes -1, and dayToSlot puts
				// every bar at the left edge.
				if (pos >= tekData.TekDataPos) {
					pos = 0;
				}

				// barCount is the number of records not skipped, which dayToSlot divides the width
				// by.
				timeOffset = 0;
				lastBarIndex = tekData.TekDataPos - SkipDataAreNum - 1;
				barCount = lastBarIndex - timeOffset + 1;

				for (int count = 0; pos < tekData.TekDataPos; pos++, count++) {
					int j = tekData.TekDataPos - pos - 1;
					// A record with a close but no open takes the close as open. Records still
					// missing a price or volume, or with a negative volume, are skipped, but count
					// still advances, so their slot stays empty.
					if (tekData.TekDataPtr[j].StkOpen == Integer.MIN_VALUE
							&& tekData.TekDataPtr[j].StkClose != Integer.MIN_VALUE) {
						tekData.TekDataPtr[j].StkOpen = tekData.TekDataPtr[j].StkClose;
					}
					if (tekData.TekDataPtr[j].StkOpen == Integer.MIN_VALUE
							|| tekData.TekDataPtr[j].StkHigh == Integer.MIN_VALUE
							|| tekData.TekDataPtr[j].StkLow == Integer.MIN_VALUE
							|| tekData.TekDataPtr[j].StkClose == Integer.MIN_VALUE
							|| tekData.TekDataPtr[j].StkVol == Integer.MIN_VALUE
							|| tekData.TekDataPtr[j].StkVol < 0) {
						continue;
					}
					// The year is shifted by the constants shown. Period type 2 adds 1911 back to
					// parse a calendar date and flags bars that fall on a Monday.
					int year = tekData.TekDataPtr[j].StkYear + 1989 - 1911;
					int month = tekData.TekDataPtr[j].StkMonth;
					int day = tekData.TekDataPtr[j].StkDay;
					int date = year * 10000 + month * 100 + day;
					// marks the first bar of a new week, month, quarter or half year
					boolean newSection = false;
					if (periodType == 2) {
						year += 1911;
						Date d = fomDate.parse(year + "/" + month + "/" + day);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(d);
						newSection = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
					} else if (periodType == 3) {
						// Period type 3 flags the first bar whose year-month is later than the
						// previous one.
						int seq = year * 100 + month;
						if (count == 0) {
							monthKey = seq;
						} else if (seq > monthKey) {
							monthKey = seq;
							newSection = true;
						}
					} else if (periodType == 4) {
						// Types 4 and 5 set the key 2 or 5 months past the month of the first
						// record, or of the last flagged one. For example, a first record in month
						// 1 gives key month 3; a month-4 record is then flagged and the key moves
						// to month 6, so type 4 flags every third month and type 5 every sixth.
						int seq = year * 100 + month;
						if (count == 0) {
							month += 2;
							if (month > 12) {
								month -= 12;
								year++;
							}
							monthKey = year * 100 + month;
						} else if (seq > monthKey) {
							month += 2;
							if (month > 12) {
								month -= 12;
								year++;
							}
							monthKey = year * 100 + month;
							newSection = true;
						}
					} else if (periodType == 5) {
						int seq = year * 100 + month;
						if (count == 0) {
							month += 5;
							if (month > 12) {
								month -= 12;
								year++;
							}
							monthKey = year * 100 + month;
						} else if (seq > monthKey) {
							month += 5;
							if (month > 12) {
								month -= 12;
								year++;
							}
							monthKey = year * 100 + month;
							newSection = true;
						}
					}

					// Each record goes to its own slot by count, so all bars are spread evenly
					// however many days the records span.
					int toalY = dayToSlot(count);
					if (bars.get(toalY) == null) {
						bars.put(toalY, new PriceBar(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
						if (bars.get(toalY) != null) {
							bars.get(toalY).update(date, tekData.TekDataPtr[j].StkOpen,
									tekData.TekDataPtr[j].StkClose,
									tekData.TekDataPtr[j].StkHigh,
									tekData.TekDataPtr[j].StkLow,
									tekData.TekDataPtr[j].StkVol, -1);
							// The section flag is set only when true, and a reused bar may keep a
							// flag from an earlier load if reset does not clear it.
							if (newSection)
								bars.get(toalY).setFlag(true);
							maxVolume = bars.get(toalY).volume > maxVolume ? bars.get(toalY).volume : maxVolume;
						}
					} else {
						bars.get(toalY).update(date, tekData.TekDataPtr[j].StkOpen,
								tekData.TekDataPtr[j].StkClose,
								tekData.TekDataPtr[j].StkHigh,
								tekData.TekDataPtr[j].StkLow,
								tekData.TekDataPtr[j].StkVol, -1);
						if (newSection)
							bars.get(toalY).setFlag(true);
						maxVolume = bars.get(toalY).volume > maxVolume ? bars.get(toalY).volume : maxVolume;
					}

					long newHigh;
					long newLow;
					// Both bounds start from the first placed record and then widen with each
					// later high and low.
					if (high == Integer.MIN_VALUE && low == Integer.MIN_VALUE) {
						newHigh = tekData.TekDataPtr[j].StkHigh;
						newLow = tekData.TekDataPtr[j].StkLow;
					} else {
						newHigh = high < tekData.TekDataPtr[j].StkHigh ? tekData.TekDataPtr[j].StkHigh : high;
						newLow = low <= tekData.TekDataPtr[j].StkLow ? low : tekData.TekDataPtr[j].StkLow;
					}
					totalVolume += tekData.TekDataPtr[j].StkVol;
					low = newLow;
					high = newHigh;
				}
			} catch (Exception e) {
			}
		}

		// SparseArray keys iterate in ascending order, and strict comparisons keep the leftmost
		// bar when extremes tie.
		for (int i = 0; i < bars.size(); i++) {
			int xValue = bars.keyAt(i);
			int key = bars.get(xValue).lastSeq;
			int cValue_top = (int) bars.get(xValue).highPrice;
			int cValue_dowm = (int) bars.get(xValue).lowPrice;
			int cValue = (int) bars.get(xValue).closePrice;
			if (key > 0) {
				if (highestValue == Integer.MIN_VALUE
						&& lowestValue == Integer.MIN_VALUE) {
					highestX = xValue;
					highestValue = cValue_top;
					highestY = cValue;
					lowestX = xValue;
					lowestValue = cValue_dowm;
					lowestY = cValue;
				} else {
					if (highestValue < cValue_top) {
						highestX = xValue;
						highestValue = cValue_top;
						highestY = cValue;
					}
					if (lowestValue > cValue_dowm) {
						lowestX = xValue;
						lowestValue = cValue_dowm;
						lowestY = cValue;
					}
				}
			}
		}

		// Builds the period scale around refPrice as loadStockInfo does for the day, but from the
		// period's range, and without the limit cap.
		if (refPrice != Integer.MIN_VALUE) {
			highPrice = high;
			lowPrice = low;
			// Spreads: a zero reference gives a range of at least 1, and otherwise the range is
			// rounded up to a multiple of 0.5 percent of the absolute reference.
			if (serviceId == 6 && futureSpread == true) {
				if (high != Integer.MIN_VALUE && low != Integer.MIN_VALUE) {
					if (Math.abs(high - refPrice) > Math.abs(refPrice - low)) {
						priceRange = Math.abs(high - refPrice);
					} else {
						priceRange = Math.abs(refPrice - low);
					}
					if (refPrice == 0) {
						if (priceRange == 0) {
							priceRange = 1;
						} else {
							priceRange = priceRange + 1;
						}
					} else {
						int unit = 1;
						long last;
						do {
							last = (int) Math.abs(refPrice * (0.005 * unit));
							if (priceRange < last) {
								priceRange = last;
							}
							unit++;
						} while (priceRange > last);
					}
				} else {
					if (refPrice == 0) {
						priceRange = 1;
					} else {
						priceRange = (int) Math.abs(refPrice * 0.005);
						int unit = 1;
						long last;
						do {
							last = (int) Math.abs(refPrice * (0.005 * unit));
							if (priceRange < last) {
								priceRange = last;
							}
							unit++;
						} while (priceRange > last);
					}
				}
				// With marks shown, the range grows by half when the extreme on the dominant side
				// goes past half the range, leaving room for the mark labels. For example,
				// refPrice 10000, range 350 and a highest value of 10300 above 10175 give 525.
				if (showTekPrice == true
						&& highestValue != Integer.MIN_VALUE && lowestValue != Integer.MIN_VALUE) {
					if (highestValue > refPrice && lowestValue > refPrice) {
						if (highestValue > refPrice + (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					} else if (highestValue < refPrice && lowestValue < refPrice) {
						if (lowestValue < refPrice - (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					} else if (highestValue - refPrice > refPrice - lowestValue) {
						if (highestValue > refPrice + (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					} else if (highestValue - refPrice < refPrice - lowestValue) {
						if (lowestValue < refPrice - (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					}
				}
				// The top price comes from StockRePrice and the range is re-measured from it. The
				// bottom mirrors it around the reference and is floored at 1.
				topPrice = CStkStep.StockRePrice((int) (refPrice + priceRange), (byte) 0, stepCode, serviceId);
				priceRange = topPrice - refPrice;
				if (refPrice > priceRange) {
					bottomPrice = refPrice - priceRange;
				} else {
					bottomPrice = 1;
				}
			} else {
				if (high != Integer.MIN_VALUE && low != Integer.MIN_VALUE) {
					if (Math.abs(high - refPrice) > Math.abs(refPrice - low)) {
						priceRange = Math.abs(high - refPrice);
					} else {
						priceRange = Math.abs(refPrice - low);
					}
				} else {
					priceRange = (int) (refPrice * 0.005);
				}
				int unit = 1;
				long last;
				if (priceRange > refPrice) {
					unit = (int) (priceRange / refPrice) * 200;
				}
				do {
					last = (int) (refPrice * (0.005 * unit));
					if (priceRange < last) {
						priceRange = last;
					}
					unit++;
				} while (priceRange > last);
				if (showTekPrice == true
						&& highestValue != Integer.MIN_VALUE && lowestValue != Integer.MIN_VALUE) {
					if (highestValue > refPrice && lowestValue > refPrice) {
						if (highestValue > refPrice + (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					} else if (highestValue < refPrice && lowestValue < refPrice) {
						if (lowestValue < refPrice - (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					} else if (highestValue - refPrice > refPrice - lowestValue) {
						if (highestValue > refPrice + (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					} else if (highestValue - refPrice < refPrice - lowestValue) {
						if (lowestValue < refPrice - (priceRange / 2)) {
							priceRange += (priceRange / 2);
						}
					}
				}
				topPrice = CStkStep.StockRePrice((int) (refPrice + priceRange), (byte) 0, stepCode, serviceId);
				priceRange = topPrice - refPrice;
				if (refPrice > priceRange) {
					bottomPrice = refPrice - priceRange;
				} else {
					bottomPrice = 1;
				}
			}
			// Guide prices are chosen by the same midpoint rule as in loadTickData.
			int guidePrice = (int) (topPrice + refPrice) / 2;
			int upperGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, stepCode, serviceId);
			int upperGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, stepCode, serviceId);
			if ((upperGuideValue2 + upperGuideValue1) / 2 > guidePrice) {
				upperGuidePrice = upperGuideValue2;
			} else {
				upperGuidePrice = upperGuideValue1;
			}
			guidePrice = (int) (bottomPrice + refPrice) / 2;
			int lowerGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, stepCode, serviceId);
			int lowerGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, stepCode, serviceId);
			if ((lowerGuideValue2 + lowerGuideValue1) / 2 >= guidePrice) {
				lowerGuidePrice = lowerGuideValue2;
			} else {
				lowerGuidePrice = lowerGuideValue1;
			}
		} else {
			// Without a reference the whole scale is marked missing.
			highPrice = Integer.MIN_VALUE;
			lowPrice = Integer.MIN_VALUE;
			topPrice = Integer.MIN_VALUE;
			bottomPrice = Integer.MIN_VALUE;
			upperGuidePrice = Integer.MIN_VALUE;
			lowerGuidePrice = Integer.MIN_VALUE;
		}
		// Saved so that onDraw can put back exactly this scale before drawing the period chart.
		savedUpper = highPrice;
		savedTop = lowPrice;
		savedHigh = topPrice;
		savedLow = bottomPrice;
		savedPrice = upperGuidePrice;
		savedBottom = lowerGuidePrice;

		// Uses the same volume-level rule as at the end of loadTickData.
		int length = smallScaleSteps.length;
		for (int i = 0; i < length; i++) {
			if (bars.size() != 0) {
				volumeLevel = totalVolume / bars.size() > smallScaleSteps[i] ? i : volumeLevel;
			}
		}
		for (int i = volumeLevel; i < length - 1; i++) {
			volumeLevel = maxVolume > largeScaleSteps[i] ? i + 1 : volumeLevel;
		}
		return true;
	}

	/**
	 * Converts a minute of the day to an x pixel between innerRect.left + 1 and innerRect.right -
	 * 1.
	 */
	private int minuteToX(int min) {
		int retVal;
		// For one session the span is divided by totalMinutes - 1, so the close lands on the right
		// edge. For example, left 50, right 450, start 540 and 271 minutes give 51 + 135 * 398 /
		// 270 = 250 for minute 675.
		if (0 == pmStartMinute) {
			retVal = innerRect.left + 1 + (min - startMinute)
					* ((innerRect.right - 1) - (innerRect.left + 1))
					/ (totalMinutes - 1);
		} else {
			if (min < pmStartMinute) { // minutes during the lunch break stay at the morning close
				if (min >= amEndMinute) {
					retVal = innerRect.left
							+ 1
							+ (amEndMinute - startMinute)
							* ((innerRect.right - 1) - (innerRect.left + 1))
							/ (totalMinutes - 2);
				} else {
					retVal = innerRect.left + 1 + (min - startMinute)
							* ((innerRect.right - 1) - (innerRect.left + 1))
							/ (totalMinutes - 2);
				}
			} else {
				// Afternoon minutes are moved back by the break (pmStartMinute - amEndMinute), so
				// the afternoon start shares the morning close's x, and the span is divided by
				// totalMinutes - 2. For example, with amEnd 689, pmStart 780 and 270 minutes, both
				// 689 and 780 map to x 272, and the close at 899 maps to 449.
				retVal = innerRect.left + 1
						+ (min - startMinute - (pmStartMinute - amEndMinute))
						* ((innerRect.right - 1) - (innerRect.left + 1))
						/ (totalMinutes - 2);
			}
		}
		return retVal;
	}

	/**
	 * Spreads slot indexes evenly across the same span as minuteToX. For example, barCount 5 and a
	 * span of 398 put index 2 at 51 + 2 * 398 / 4 = 250. With one slot or fewer, every bar sits at
	 * the left edge.
	 */
	private int dayToSlot(int index) {
		if (barCount > 1) {
			return innerRect.left + 1
					+ (index - timeOffset)
					* ((innerRect.right - 1) - (innerRect.left + 1)) / (barCount - 1);
		}
		return innerRect.left + 1;
	}

	/**
	 * Maps a price to y with separate linear scales above and below refPrice. refPrice sits at the
	 * center line, topPrice at innerRect.top + yOffset, and bottomPrice at the mirrored distance
	 * below. A zero span maps to the center line instead of dividing by zero.
	 */
	public int priceToY(long price) {
		// For example, center 200, top 50, yOffset 1, refPrice 10000 and topPrice 10500 give 200 +
		// 250 * (-149) / 500 = 126 for 10250, since long division truncates toward zero.
		if (futureSpread == false) {
			if (price > refPrice) {
				if (topPrice == refPrice) {
					return innerRect.centerY();
				} else {
					return (int) (innerRect.centerY() + ((price - refPrice)
							* (innerRect.top + yOffset - innerRect.centerY()) / (topPrice - refPrice)));
				}
			} else if (price < refPrice) {
				if (refPrice == bottomPrice) {
					return innerRect.centerY();
				} else {
					return (int) (innerRect.centerY() + ((price - refPrice)
							* (innerRect.top + yOffset - innerRect.centerY()) / (refPrice - bottomPrice)));
				}
			} else {
				return innerRect.centerY();
			}
		} else {
			// Spreads divide by absolute spans, which keeps the direction right even when topPrice
			// or bottomPrice ends up on the unexpected side of a zero or negative reference.
			if (price > refPrice) {
				if (topPrice == refPrice) {
					return innerRect.centerY();
				} else {
					return (int) (innerRect.centerY() + ((price - refPrice)
							* (innerRect.top + yOffset - innerRect.centerY()) / Math
							.abs(topPrice - refPrice)));
				}
			} else if (price < refPrice) {
				if (refPrice == bottomPrice) {
					return innerRect.centerY();
				} else {
					return (int) (innerRect.centerY() + ((price - refPrice)
							* (innerRect.top + yOffset - innerRect.centerY()) / Math
							.abs(refPrice - bottomPrice)));
				}
			} else {
				return innerRect.centerY();
			}
		}
	}

	/**
	 * Places a compared point on the main axis when there is no right axis. mainPrice, the already
	 * converted price, decides the side of the reference, and for main references of 1000 or more
	 * it alone sets the height.
	 */
	public int priceToYWithRef(long mainPrice, long comparePrice) {
		if (mainPrice > refPrice) {
			if (topPrice == refPrice) {
				return innerRect.centerY();
			} else {
				// For main references under 1000, the height comes from the compared security's
				// change from its own reference. That change passes through scalePrice (about
				// 10000 per 100 percent) and is multiplied by refPrice / 10000, and a change on
				// the opposite side counts as 0.
				if (refPrice < 1000) {
					// low priced main stock: scale by the relative change of the compared stock
					long scaleprice = comparePrice - compareRefPrice;
					scaleprice = scalePrice((scaleprice < 0) ? 0 : scaleprice, compareRefPrice);
					return (int) (innerRect.centerY()
							+ scaleprice * refPrice * (innerRect.top + yOffset - innerRect.centerY()) / (topPrice - refPrice) / 10000);
				} else {
					return (int) (innerRect.centerY()
							+ (mainPrice - refPrice) * (innerRect.top + yOffset - innerRect.centerY()) / (topPrice - refPrice));
				}
			}
		} else if (mainPrice < refPrice) {
			if (refPrice == bottomPrice) {
				return innerRect.centerY();
			} else {
				if (refPrice < 1000) {
					long scaleprice = compareRefPrice - comparePrice;
					scaleprice = scalePrice((scaleprice < 0) ? 0 : scaleprice, compareRefPrice);
					return (int) (innerRect.centerY()
							- scaleprice * refPrice * (innerRect.top + yOffset - innerRect.centerY()) / (refPrice - bottomPrice) / 10000);
				} else {
					return (int) (innerRect.centerY()
							+ (mainPrice - refPrice) * (innerRect.top + yOffset - innerRect.centerY()) / (refPrice - bottomPrice));
				}
			}
		} else {
			return innerRect.centerY();
		}
	}

	/**
	 * Maps a compared price with its own scale: compareRefPrice at the center line, and
	 * compareUpStop and compareDownStop at the top and bottom spans, with the center line for zero
	 * spans.
	 */
	public int comparePriceToY(long price) {
		if (price > compareRefPrice) {
			if (compareUpStop == compareRefPrice) {
				return innerRect.centerY();
			} else {
				return (int) (innerRect.centerY() + ((price - compareRefPrice)
						* (innerRect.top + yOffset - innerRect.centerY()) / (compareUpStop - compareRefPrice)));
			}
		} else if (price < compareRefPrice) {
			if (compareRefPrice == compareDownStop) {
				return innerRect.centerY();
			} else {
				return (int) (innerRect.centerY() + ((price - compareRefPrice)
						* (innerRect.top + yOffset - innerRect.centerY()) / (compareRefPrice - compareDownStop)));
			}
		} else {
			return innerRect.centerY();
		}
	}

	/**
	 * Maps a volume to y through the piecewise-linear axis that axisValues and axisPixels define.
	 * Negative volumes count as 0.
	 */
	private float volumeToY(long volume) {
		long value = 0;
		if (volume >= 0) {
			value = volume;
		}
		// Above the top axis value the value is extrapolated with the upper band's slope, but
		// never higher than the price area's center line.
		if (value > axisValues[0]) {
			float y;
			if (axisPixels[3] + (value - axisValues[0]) * axisStep * 2L / (axisValues[0] - axisValues[1]) < innerRect.centerY()) {
				y = innerRect.centerY();
			} else {
				y = axisPixels[3] + (value - axisValues[0]) * axisStep * 2L / (axisValues[0] - axisValues[1]);
			}
			return y;
		}
		// Between the middle and top values it interpolates from axisPixels[2]. With axisPixels
		// 300, 280, 240 and 200, the middle value lands at 240 and the top value at 200.
		if (value > axisValues[1]) {
			return axisPixels[2] + (value - axisValues[1]) * axisStep * 2L / (axisValues[0] - axisValues[1]);
		}
		if (value > axisValues[2]) {
			return axisPixels[1] + (value - axisValues[2]) * axisStep * 2L / (axisValues[1] - axisValues[2]);
		}
		// Below the lower value it interpolates from 0 at the bottom edge; axisValues[2] is at
		// least 10 or maxVolume / 3, so the divisor is nonzero.
		return axisPixels[0] + value * axisStep / axisValues[2];
	}

	/**
	 * Returns the main bar at a pixel key, or null when none exists or it holds no data since its
	 * last reset.
	 */
	public PriceBar getBar(int xValue) {
		if (bars.get(xValue) == null)
			return null;
		else if (bars.get(xValue).seq == -1)
			return null;
		else
			return bars.get(xValue);
	}

	/**
	 * Returns the compared bar with the compared security's own prices, or null under the same
	 * rules as getBar.
	 */
	public PriceBar getCompareBar(int xValue) {
		if (compareRefBars.get(xValue) == null)
			return null;
		else if (compareRefBars.get(xValue).seq == -1)
			return null;
		else
			return compareRefBars.get(xValue);
	}

	/**
	 * Reads the name, session times and quote of the main security and of the optional compared
	 * one. It sets the decimals, stock kinds, session minutes and reference, then derives the
	 * price scale and guide lines, and the compared scale when needed. It ends by computing the
	 * CDP levels.
	 */
	public void loadStockInfo() {
		STOCK_NAME_INFO stock_name_info = new STOCK_NAME_INFO();
		stock_name_info.ServiceID = (byte) serviceId;
		stock_name_info.StockSeq = stockSeq;
		RTStockNameInfo.GetStockNameInfo(stock_name_info);

		if (mContrastSeq != Integer.MIN_VALUE) {
			STOCK_NAME_INFO cstock_name_info = new STOCK_NAME_INFO();
			cstock_name_info.ServiceID = (byte) mContrastServiceID;
			cstock_name_info.StockSeq = mContrastSeq;
			RTStockNameInfo.GetStockNameInfo(cstock_name_info);

			// The compared kind uses the same mapping as stockKind below: service 6 gives 3,
			// service 2 gives 4, then attribute 2 gives 0, attribute 7 gives 3, market 5 gives 2,
			// and otherwise 1.
			if (mContrastServiceID == 6)
				compareStockKind = 3;
			else if (mContrastServiceID == 2)
				compareStockKind = 4;
			else if (cstock_name_info.StockName.StockAttrib == 2)
				compareStockKind = 0;
			else if (cstock_name_info.StockName.StockAttrib == 7)
				compareStockKind = 3;
			else if (cstock_name_info.StockName.StockMarket == 5)
				compareStockKind = 2;
			else
				compareStockKind = 1;
		}

		STOCK_TIME_DATA stock_time_data = new STOCK_TIME_DATA();
		stock_time_data.ServiceID = (byte) serviceId;
		stock_time_data.StkSeq = stockSeq;
		RTStockDataInfo.GetStockDealTime(stock_time_data);

		if (mContrastSeq != Integer.MIN_VALUE) {
			STOCK_TIME_DATA cstock_time_data = new STOCK_TIME_DATA();
			cstock_time_data.ServiceID = (byte) mContrastServiceID;
			cstock_time_data.StkSeq = mContrastSeq;
			RTStockDataInfo.GetStockDealTime(cstock_time_data);
			// The compared session's close is its start plus total minutes minus 1 without an
			// afternoon part, or the end of its afternoon part otherwise.
			compareTotalMinutes = cstock_time_data.StkAMDealTime + cstock_time_data.StkPMDealTime;
			compareStartMinute = cstock_time_data.StkAMStartTime;
			compareCloseMinute = cstock_time_data.StkPMDealTime == 0
					? compareStartMinute + compareTotalMinutes - 1
					: cstock_time_data.StkPMStartTime + cstock_time_data.StkPMDealTime - 1;
		} else {
			// Without a compared security its start minute is 0, which keeps the shifted-session
			// logic in loadTickData off.
			compareStartMinute = 0;
		}

		STOCK_DATA stock_data = new STOCK_DATA();
		stock_data.ServiceID = (byte) serviceId;
		stock_data.StkSeq = stockSeq;
		stock_data.InfoFlag = (long) 0xffffffff;

		if (serviceId == 2) {
			stock_data.InfoFlag &= (long) ~0x60000000;
			if (chartOption == 1)
				stock_data.InfoFlag |= (long) 0x20000000;
			else if (chartOption == 2)
				stock_data.InfoFlag |= (long) 0x40000000;
		}
		RTStockDataInfo.GetStockData(stock_data);

		// Service 2 takes the step code and decimals straight from the name info, and other
		// services derive the decimals from the step code. Key values use the same decimals as
		// prices.
		if (serviceId == 2) {
			stepCode = stock_name_info.StockName.StockType;
			scaleDecimals = stock_name_info.StockName.StockStep;
			priceDecimals = scaleDecimals;
			keyDecimals = priceDecimals;
		} else {
			stepCode = stock_name_info.StockName.StockStep;
			scaleDecimals = CStkStep.StkGetDotNum(serviceId, stepCode);
			priceDecimals = scaleDecimals;
			keyDecimals = priceDecimals;
		}

		stkStatus = stock_data.StkStatus;
		long high = stock_data.High;
		long low = stock_data.Low;
		long refp = stock_data.Refp;
		long upPrice = stock_data.UpStop;
		long downPrice = stock_data.DownStop;
		// The shown decimals come from the down-limit price for services other than 2.
		if (serviceId == 2) {
			validDecimals = scaleDecimals;
		} else {
			validDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int) downPrice, stepCode, serviceId);
		}

		long chigh;
		long clow;
		if (mContrastSeq != Integer.MIN_VALUE) {
			STOCK_NAME_INFO cstock_name_info = new STOCK_NAME_INFO();
			cstock_name_info.ServiceID = (byte) mContrastServiceID;
			cstock_name_info.StockSeq = mContrastSeq;
			RTStockNameInfo.GetStockNameInfo(cstock_name_info);

			STOCK_DATA cstock_data = new STOCK_DATA();
			cstock_data.ServiceID = (byte) mContrastServiceID;
			cstock_data.StkSeq = mContrastSeq;
			cstock_data.InfoFlag = (long) 0xffffffff;
			RTStockDataInfo.GetStockData(cstock_data);

			compareStepCode = cstock_name_info.StockName.StockStep;
			compareScaleDecimals = CStkStep.StkGetDotNum(mContrastServiceID, compareStepCode);
			comparePriceDecimals = compareScaleDecimals;

			// A compared security without a reference leaves every compared value at
			// Integer.MIN_VALUE, and drawPrices then skips the right axis.
			if (cstock_data.Refp != Integer.MIN_VALUE) {
				compareRefPrice = cstock_data.Refp;
				compareUpStop = cstock_data.UpStop;
				compareDownStop = cstock_data.DownStop;
				chigh = cstock_data.High;
				clow = cstock_data.Low;
				if (cstock_data.High != Integer.MIN_VALUE && cstock_data.Low != Integer.MIN_VALUE) {
					// compareHighPrice and compareLowPrice are kept in main-security units so they
					// can be compared with the main range. A missing main reference marks them
					// missing.
					if (serviceId == mContrastServiceID && stockSeq == mContrastSeq) {
						compareHighPrice = cstock_data.High;
						compareLowPrice = cstock_data.Low;
					} else if (stock_data.Refp != Integer.MIN_VALUE) {
						compareHighPrice = scalePrice(cstock_data.High, cstock_data.Refp) * stock_data.Refp / 10000;
						compareLowPrice = scalePrice(cstock_data.Low, cstock_data.Refp) * stock_data.Refp / 10000;
					} else {
						compareHighPrice = Integer.MIN_VALUE;
						compareLowPrice = Integer.MIN_VALUE;
					}
				} else {
					compareHighPrice = Integer.MIN_VALUE;
					compareLowPrice = Integer.MIN_VALUE;
				}
			} else {
				compareRefPrice = Integer.MIN_VALUE;
				compareHighPrice = Integer.MIN_VALUE;
				compareLowPrice = Integer.MIN_VALUE;
				compareUpStop = Integer.MIN_VALUE;
				compareDownStop = Integer.MIN_VALUE;
				chigh = Integer.MIN_VALUE;
				clow = Integer.MIN_VALUE;
			}
			// The compared decimals use the down-limit price that was read, even when the
			// reference was missing.
			compareValidDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int) cstock_data.DownStop, compareStepCode, mContrastServiceID);
		} else {
			compareRefPrice = Integer.MIN_VALUE;
			compareHighPrice = Integer.MIN_VALUE;
			compareLowPrice = Integer.MIN_VALUE;
			compareUpStop = Integer.MIN_VALUE;
			compareDownStop = Integer.MIN_VALUE;
			chigh = Integer.MIN_VALUE;
			clow = Integer.MIN_VALUE;
		}

		// Sets the session minutes that minuteToX and drawTimeAxis depend on. amEndMinute is the
		// last morning minute, and closeMinute is the last minute of the day.
		totalMinutes = stock_time_data.StkAMDealTime + stock_time_data.StkPMDealTime;
		startMinute = stock_time_data.StkAMStartTime;
		amEndMinute = stock_time_data.StkAMStartTime + stock_time_data.StkAMDealTime - 1;
		pmStartMinute = stock_time_data.StkPMStartTime;
		closeMinute = stock_time_data.StkPMDealTime == 0
				? startMinute + totalMinutes - 1
				: stock_time_data.StkPMStartTime + stock_time_data.StkPMDealTime - 1;
		// These slot values are placeholders until loadTekData sets barCount from the records it
		// reads.
		timeOffset = 0;
		lastBarIndex = 20;
		barCount = lastBarIndex - timeOffset + 1;
		// Stock kind from service, attribute and market. Kinds 1, 3 and 4 get limit boxes, kind 2
		// gets rounded volume axes, and kind 0 uses the change-colored line and the plain-volume
		// branches.
		if (serviceId == 6) {
			stockKind = 3;
		} else if (serviceId == 2) {
			stockKind = 4;
		} else if (stock_name_info.StockName.StockAttrib == 2) {
			stockKind = 0;
		} else if (stock_name_info.StockName.StockAttrib == 7) {
			stockKind = 3;
		} else if (stock_name_info.StockName.StockMarket == 5) {
			stockKind = 2;
		} else {
			stockKind = 1;
		}

		noRefMode = stock_name_info.StockName.StockNoRef;
		if (serviceId == 6) {
			if (stock_name_info.StockName.FutureSpread)
				futureSpread = true;
			else
				futureSpread = false;
		} else {
			futureSpread = false;
		}

		// Only a PriceLimit of exactly 1 counts as a price limit.
		hasPriceLimit = stock_data.PriceLimit == 1;

		// A noRef security keeps the open found by loadTickData as its reference once one has been
		// seen since setStock.
		refPrice = refp;
		if (noRefMode == 1 && sessionOpenPrice != -1) {
			// the trial open is used as reference when the NoRef flag is set
			refPrice = sessionOpenPrice;
		}
		// Colored mode is cleared on every load and set again only in the branch below.
		coloredLineMode = false;
		if (refPrice != Integer.MIN_VALUE) {
			highPrice = high;
			lowPrice = low;
			// The limit-based scale applies only to kind 1 stocks on services other than 2, 5 and
			// 6 that have price limits; the repeated kind tests reduce to kind 1.
			if (serviceId != 5 && serviceId != 2 && serviceId != 6
					&& stockKind != 3 && stockKind != 0 && stockKind != 3 && stockKind != 2 && stockKind != 4
					&& hasPriceLimit) {
				// With limits hidden on service 1, the scale follows the day's range as elsewhere,
				// but falls back to the full limit range whenever it would reach past either
				// limit.
				if (serviceId == 1 && showLimit == false) {
					coloredLineMode = true;
					if (high != Integer.MIN_VALUE && low != Integer.MIN_VALUE) {
						if (Math.abs(high - refp) > Math.abs(refp - low)) {
							priceRange = Math.abs(high - refp);
						} else {
							priceRange = Math.abs(refp - low);
						}
					} else {
						priceRange = (int) (refPrice * 0.005);
					}
					int unit = 1;
					long last;
					if (priceRange > refPrice) {
						unit = (int) (priceRange / refPrice) * 200;
					}
					do {
						last = (int) (refPrice * (0.005 * unit));
						if (priceRange < last) {
							priceRange = last;
						}
						unit++;
					} while (priceRange > last);
					// A zero range is raised to 1, so topPrice differs from refPrice and the guide
					// lines have room.
					if (priceRange == 0) {
						priceRange = 1;
					}
					topPrice = CStkStep.StockRePrice((int) (refPrice + priceRange), (byte) 0, stepCode, serviceId);
					priceRange = topPrice - refPrice;
					if (refPrice > priceRange) {
						bottomPrice = refPrice - priceRange;
					} else {
						bottomPrice = 1;
					}
					if (topPrice > upPrice || bottomPrice < downPrice) {
						topPrice = upPrice;
						bottomPrice = downPrice;
					}
				} else {
					// Otherwise the axis spans exactly the down to up limit.
					topPrice = upPrice;
					bottomPrice = downPrice;
				}
			} else {
				// The day's range is widened to include the compared security's converted range,
				// so both lines fit on one axis.
				if (mContrastSeq != Integer.MIN_VALUE) {
					if (compareHighPrice != Integer.MIN_VALUE && high < compareHighPrice)
						high = compareHighPrice;
					if (compareLowPrice != Integer.MIN_VALUE && low > compareLowPrice)
						low = compareLowPrice;
				}
				// Spreads get a range of at least 1 around a zero reference, and otherwise a range
				// rounded up to a multiple of 0.5 percent of the absolute reference.
				if (serviceId == 6 && futureSpread == true) {
					if (high != Integer.MIN_VALUE && low != Integer.MIN_VALUE) {
						if (Math.abs(high - refp) > Math.abs(refp - low)) {
							priceRange = Math.abs(high - refp);
						} else {
							priceRange = Math.abs(refp - low);
						}
						if (refPrice == 0) {
							if (priceRange == 0) {
								priceRange = 1;
							} else {
								priceRange = priceRange + 1;
							}
						} else {
							int unit = 1;
							long last;
							do {
								last = (int) Math.abs(refPrice * (0.005 * unit));
								if (priceRange < last) {
									priceRange = last;
								}
								unit++;
							} while (priceRange > last);
							if (priceRange == 0) {
								priceRange = 1;
							}
						}
					} else {
						if (refPrice == 0) {
							priceRange = 1;
						} else {
							priceRange = (int) Math.abs(refPrice * 0.005);
							int unit = 1;
							long last;
							do {
								last = (int) Math.abs(refPrice * (0.005 * unit));
								if (priceRange < last) {
									priceRange = last;
								}
								unit++;
							} while (priceRange > last);
							if (priceRange == 0) {
								priceRange = 1;
							}
						}
					}
					topPrice = CStkStep.StockRePrice((int) (refPrice + priceRange), (byte) 0, stepCode, serviceId);
					priceRange = topPrice - refPrice;
					// Unlike the other branches, a spread's bottom price is not floored at 1,
					// since it may go to zero or below.
					bottomPrice = refPrice - priceRange;
					// The spread scale falls back to the limit range when it would reach past
					// either limit.
					if (topPrice > upPrice || bottomPrice < downPrice) {
						topPrice = upPrice;
						bottomPrice = downPrice;
					}
				} else {
					if (high != Integer.MIN_VALUE && low != Integer.MIN_VALUE) {
						if (Math.abs(high - refp) > Math.abs(refp - low)) {
							priceRange = Math.abs(high - refp);
						} else {
							priceRange = Math.abs(refp - low);
						}
					} else {
						priceRange = (int) (refPrice * 0.005);
					}
					int unit = 1;
					long last;
					if (priceRange > refPrice) {
						unit = (int) (priceRange / refPrice) * 200;
					}
					do {
						last = (int) (refPrice * (0.005 * unit));
						if (priceRange < last) {
							priceRange = last;
						}
						unit++;
					} while (priceRange > last);
					if (priceRange == 0) {
						priceRange = 1;
					}
					topPrice = CStkStep.StockRePrice((int) (refPrice + priceRange), (byte) 0, stepCode, serviceId);
					priceRange = topPrice - refPrice;
					if (refPrice > priceRange) {
						bottomPrice = refPrice - priceRange;
					} else {
						bottomPrice = 1;
					}
					// Only kinds 3 and 4 fall back to the limit range here; other kinds keep their
					// range-based scale.
					if ((stockKind == 3 || stockKind == 4) && (topPrice > upPrice || bottomPrice < downPrice)) {
						topPrice = upPrice;
						bottomPrice = downPrice;
					}
				}
			}
			// Guide prices are chosen by the same midpoint rule as in loadTickData.
			int guidePrice = (int) (topPrice + refPrice) / 2;
			int upperGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, stepCode, serviceId);
			int upperGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, stepCode, serviceId);
			if ((upperGuideValue2 + upperGuideValue1) / 2 > guidePrice) {
				upperGuidePrice = upperGuideValue2;
			} else {
				upperGuidePrice = upperGuideValue1;
			}
			guidePrice = (int) (bottomPrice + refPrice) / 2;
			int lowerGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, stepCode, serviceId);
			int lowerGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, stepCode, serviceId);
			if ((lowerGuideValue2 + lowerGuideValue1) / 2 >= guidePrice) {
				lowerGuidePrice = lowerGuideValue2;
			} else {
				lowerGuidePrice = lowerGuideValue1;
			}
		} else {
			// Without a reference the whole scale is marked missing, and onDraw skips price
			// drawing.
			highPrice = Integer.MIN_VALUE;
			lowPrice = Integer.MIN_VALUE;
			topPrice = Integer.MIN_VALUE;
			bottomPrice = Integer.MIN_VALUE;
			upperGuidePrice = Integer.MIN_VALUE;
			lowerGuidePrice = Integer.MIN_VALUE;
		}

		// The compared scale is built only when a compared security has a reference, using the
		// same 0.5 percent rounding as the main scale, from the compared security's own high and
		// low.
		if (mContrastSeq != Integer.MIN_VALUE && compareRefPrice != Integer.MIN_VALUE) {
			if (chigh != Integer.MIN_VALUE && clow != Integer.MIN_VALUE) {
				if (Math.abs(chigh - compareRefPrice) > Math.abs(compareRefPrice - clow)) {
					comparePriceRange = Math.abs(chigh - compareRefPrice);
				} else {
					comparePriceRange = Math.abs(compareRefPrice - clow);
				}
			} else {
				comparePriceRange = (int) (compareRefPrice * 0.005);
			}
			int unit = 1;
			long cLast;
			if (comparePriceRange > compareRefPrice) {
				unit = (int) (comparePriceRange / compareRefPrice) * 200;
			}
			do {
				cLast = (int) (compareRefPrice * (0.005 * unit));
				if (comparePriceRange < cLast) {
					comparePriceRange = cLast;
				}
				unit++;
			} while (comparePriceRange > cLast);
			// The quote's compared limits are replaced only when the rounded range is at most 6
			// percent: unit ends below 14 only if the last multiple tried was 12 or less. For
			// example, 420 on a reference of 10000 rounds to 450 with unit 10, while 650 leaves
			// unit at 14 and keeps the quote's limits.
			if (unit < 14) {
				compareUpStop = CStkStep.StockRePrice((int) (compareRefPrice + comparePriceRange), (byte) 0, compareStepCode, mContrastServiceID);
				comparePriceRange = compareUpStop - compareRefPrice;
				if (compareRefPrice > comparePriceRange) {
					compareDownStop = compareRefPrice - comparePriceRange;
				} else {
					compareDownStop = 1;
				}
			}
			// The compared guides use the same midpoint rule with the compared step code and
			// service.
			int guidePrice = (int) (compareUpStop + compareRefPrice) / 2;
			int upperGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, compareStepCode, mContrastServiceID);
			int upperGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, compareStepCode, mContrastServiceID);
			if ((upperGuideValue2 + upperGuideValue1) / 2 > guidePrice) {
				compareUpperGuidePrice = upperGuideValue2;
			} else {
				compareUpperGuidePrice = upperGuideValue1;
			}
			guidePrice = (int) (compareDownStop + compareRefPrice) / 2;
			int lowerGuideValue1 = CStkStep.StockRePrice(guidePrice, (byte) 0, compareStepCode, mContrastServiceID);
			int lowerGuideValue2 = CStkStep.StockRePrice(guidePrice, (byte) 1, compareStepCode, mContrastServiceID);
			if ((lowerGuideValue2 + lowerGuideValue1) / 2 >= guidePrice) {
				compareLowerGuidePrice = lowerGuideValue2;
			} else {
				compareLowerGuidePrice = lowerGuideValue1;
			}
		}

		// CDP levels are computed last because they need stepCode from this load; service 2 has no
		// CDP.
		if (serviceId != 2) {
			loadCdp(false);
		}
	}

	/**
	 * Reloads the current data and repaints. Without a reference it runs the full setStock
	 * instead, which resets per-security state and fetches the quote again.
	 */
	public void refreshChart() {
		// refPrice stays Integer.MIN_VALUE until a quote with a reference has been read, so this
		// retries the whole load.
		if (refPrice == Integer.MIN_VALUE) {
			setStock(serviceId, stockSeq, mContrastServiceID, mContrastSeq);
		} else {
			if (periodType != 2 && periodType != 3 && periodType != 4 && periodType != 5) {
				loadTickData();
			} else {
				loadTekData();
			}
		}

		invalidate();
	}

	/**
	 * Fills cdpLevels from the previous day's high, low and close. With bAddNew true it only
	 * clears them and issues the read with bSupply set; with false it reads and computes.
	 */
	public void loadCdp(boolean bAddNew) {
		// With CDP off the levels are always cleared, so turning it on needs a load to fill them.
		if (!showCdp) {
			Arrays.fill(cdpLevels, Integer.MIN_VALUE);
			return;
		}
		if (bAddNew) {
			Arrays.fill(cdpLevels, Integer.MIN_VALUE);
			TEK_STK_YESTERDAY_READ tp = new TEK_STK_YESTERDAY_READ();
			tp.byService = (byte) serviceId;
			tp.bSupply = true;
			tp.pYData[0].TekDataSeq = (short) stockSeq;
			tp.iCount = 1;
			TekDataAPI.TekDataYesterdayOHLCVRead(tp);
		} else {
			// The read without bSupply supplies the values used below.
			TEK_STK_YESTERDAY_READ tp = new TEK_STK_YESTERDAY_READ();
			tp.byService = (byte) serviceId;
			tp.bSupply = false;
			tp.pYData[0].TekDataSeq = (short) stockSeq;
			tp.iCount = 1;
			TekDataAPI.TekDataYesterdayOHLCVRead(tp);

			long high = tp.pYData[0].StkHigh;
			long low = tp.pYData[0].StkLow;
			long close = tp.pYData[0].StkClose;

			// A missing or zero high, low or close leaves all four levels unset.
			if (high == Integer.MIN_VALUE || high == 0 || low == Integer.MIN_VALUE || low == 0 || close == Integer.MIN_VALUE || close == 0) {
				Arrays.fill(cdpLevels, Integer.MIN_VALUE);
			} else {
				// With CDP = (H + L + 2C) / 4, the levels are CDP + (H - L), 2 * CDP - L, 2 * CDP
				// - H and CDP - (H - L). For example, H 110, L 100 and C 105 give 115, 110, 100
				// and 95 before the StockRePrice adjustment.
				long diff = high - low;
				long twoCloses = 2 * close;
				long leftCloses = high + low + twoCloses;
				long fourthLeft = leftCloses / 4;
				long halfRight = leftCloses / 2;
				long leftAdded = fourthLeft + diff;
				// The upper two levels use StockRePrice mode 0 and the lower two mode 1. A level
				// that works out to zero or below is stored as 0, and drawPrices skips all CDP
				// lines when the first one is 0.
				if (leftAdded > 0) {
					cdpLevels[0] = CStkStep.StockRePrice((int) leftAdded, (byte) 0, stepCode, serviceId);
				} else {
					cdpLevels[0] = 0;
				}
				long newValue = halfRight - low;
				if (newValue > 0) {
					cdpLevels[1] = CStkStep.StockRePrice((int) newValue, (byte) 0, stepCode, serviceId);
				} else {
					cdpLevels[1] = 0;
				}
				newValue = halfRight - high;
				if (newValue > 0) {
					cdpLevels[2] = CStkStep.StockRePrice((int) newValue, (byte) 1, stepCode, serviceId);
				} else {
					cdpLevels[2] = 0;
				}
				newValue = fourthLeft - diff;
				if (newValue > 0) {
					cdpLevels[3] = CStkStep.StockRePrice((int) newValue, (byte) 1, stepCode, serviceId);
				} else {
					cdpLevels[3] = 0;
				}
			}
		}
	}

	/**
	 * Creates tekData for the period charts, with a start date one month, three months, one year
	 * or two years before the last trade day for period types 2 to 5. Any other period leaves
	 * tekData null.
	 */
	public void loadTradeDate() {
		int year, month, day;
		int startDate = 0, endDate = 0;
		STOCK_DATA_TRADEDATE ntrade_date = new STOCK_DATA_TRADEDATE();
		ntrade_date.ServiceID = (byte) serviceId;
		ntrade_date.StkSeq = stockSeq;

		RTStockDataInfo.GetStockDate(ntrade_date);

		// wTradeDay is split as year * 10000 + month * 100 + day.
		year = ntrade_date.wTradeDay / 10000;
		month = (ntrade_date.wTradeDay % 10000) / 100;
		day = ntrade_date.wTradeDay % 100;
		// Stepping back across the new year decrements the year. The day is then capped at 28 for
		// month 2 and at 30 for 30-day months, so the start date stays a valid calendar day.
		if (periodType == 2) {
			month--;
			if (month < 1) {
				month += 12;
				year--;
			}
			if (month == 2) {
				if (day > 28) {
					day = 28;
				}
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				if (day > 30) {
					day = 30;
				}
			}
			startDate = year * 10000 + month * 100 + day;
			endDate = ntrade_date.wTradeDay;
		} else if (periodType == 3) {
			// Period type 3 steps back three months and caps the day the same way.
			month -= 3;
			if (month < 1) {
				month += 12;
				year--;
			}
			if (month == 2) {
				if (day > 28) {
					day = 28;
				}
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				if (day > 30) {
					day = 30;
				}
			}
			startDate = year * 10000 + month * 100 + day;
			endDate = ntrade_date.wTradeDay;
		} else if (periodType == 4) {
			endDate = ntrade_date.wTradeDay;
			// Types 4 and 5 only change the year, so a start on the 29th of month 2 is kept as it
			// is.
			startDate = (year - 1) * 10000 + month * 100 + day;
		} else if (periodType == 5) {
			startDate = (year - 2) * 10000 + month * 100 + day;
			endDate = ntrade_date.wTradeDay;
		}

		// Any older reader is dropped, so a period without a start date leaves loadTekData with
		// nothing to read.
		tekData = null;
		if (startDate != 0 && endDate != 0) {
			// Tek data
			tekData = new TEK_STK_DATA_READ();
			// The first read runs with the supply flag, position 0, up to 720 records and an open
			// date range.
			tekData.TekSupplyData = true;
			tekData.byService = (byte) serviceId;
			tekData.TekDataSeq = (short) stockSeq;
			tekData.TekPeriod = 0;
			tekData.TekMinute = 0;
			tekData.TekDataPos = 0;
			tekData.TekDataNum = 720;
			tekData.TekDateStart = 0;
			tekData.TekDateEnd = -1;
			TekDataAPI.TekDataRead(tekData);
			// The date range is stored only after that read. loadTekData uses TekDateStart to skip
			// older records on its own reads.
			tekData.TekDateStart = startDate;
			tekData.TekDateEnd = endDate;
		}
	}

	/**
	 * Returns price relative to basePrice on a scale where 10000 means equal, or Integer.MIN_VALUE
	 * when either input is missing or the scaled base is 0. For example, price 20500 against base
	 * 20000 gives 10250, and times a main reference of 5000 / 10000 that becomes 5125.
	 */
	public long scalePrice(long price, long basePrice) {
		if (price != Integer.MIN_VALUE && basePrice != Integer.MIN_VALUE) {
			long multiplier = 100L;
			long divisor;
			// The multiplier and divisor pairs (10000/1, 1000/10, 100/100, 10/1000) all give about
			// price * 10000 / basePrice, and they shrink the product as prices grow. Truncating
			// basePrice loses precision only for larger bases.
			if (price <= 100000L) {
				multiplier = 10000L;
				divisor = 1L;
			} else if (price <= 1000000L) {
				divisor = 10L;
				multiplier = 1000L;
			} else if (price <= 10000000L) {
				divisor = 100L;
			} else {
				multiplier = 10L;
				divisor = 1000L;
			}
			long scaledBase = basePrice / divisor;
			if (scaledBase == 0L) {
				return Integer.MIN_VALUE;
			}
			return price * multiplier / scaledBase;
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * A new size moves every pixel key, so all bars are dropped, the layout is rebuilt with the
	 * same top-row shift as onDraw, and setStock reloads the data.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		canvasWidth = w;
		canvasHeight = h;

		// clear out chart views when view size changed
		bars.clear();
		compareBars.clear();
		compareRefBars.clear();

		// boundRect is set from the new size before updateLayoutRects, because the inner and
		// volume rectangles derive from it.
		boundRect.set(leftMargin, topMargin, canvasWidth - rightMargin, canvasHeight - bottomMargin);
		updateLayoutRects();

		if (penTouchEnabled == true) {
			if (showName == true)
				innerRect.set(innerRect.left, (int) (innerRect.top + smallTextSize * 3 / 2 + 2), innerRect.right, innerRect.bottom);
			else
				innerRect.set(innerRect.left, (int) (innerRect.top + labelTextSize + labelTextSize / 3), innerRect.right, innerRect.bottom);
		}

		// refresh the chart
		setStock(serviceId, stockSeq, mContrastServiceID, mContrastSeq);
		// super.onSizeChanged runs after the reload.
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
