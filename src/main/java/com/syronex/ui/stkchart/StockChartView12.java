/*
 * Draws an intraday minute chart for one instrument: a price trace in the upper part, volume bars
 * below it, price labels in a left-hand axis column and hour labels along the bottom. setStock and
 * refresh first call loadStockInfo, which fetches the decimal count, the trading sessions and the
 * reference, high, low and stop prices through IntlStockAPI and builds a price scale centred on
 * the reference price. They then call loadTicks, which fetches minute ticks and folds them into
 * entries keyed by pixel column. loadStockInfo must run first, because loadTicks maps minutes to
 * columns through the session fields and the current innerRect. onDraw rebuilds the layout from
 * the view size and draws the frame and time axis, plus the price axis, volume axis and trace when
 * a reference price exists; because entry keys are pixel positions, onSizeChanged clears them and
 * reloads after laying out the new rectangles.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.intlstockservicedata.INTL_MARKET_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_MINUTE_TICK;
import com.syronex.kernel.intlstockservicedata.INTL_MINUTE_TICK_ITEM;
import com.syronex.kernel.intlstockservicedata.INTL_PRICE_STEP;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.AppUtil;

import java.text.DecimalFormat;

public class StockChartView12 extends View {
	/**
	 * Keys are x coordinates from xForMinute, so minutes that fall on the same pixel column share
	 * one TickData; SparseArray keeps keys in ascending order, which lets drawCandles draw left to
	 * right.
	 */
	public SparseArray<TickData> entries = new SparseArray<TickData>();
	/**
	 * Session high and low from the stock data; drawCandles skips columns whose price lies outside
	 * them.
	 */
	private long highPrice;
	private long lowPrice;
	/**
	 * Ends of the price scale: priceToY puts maxPrice upPriceDOffset pixels below innerRect.top
	 * and refPrice on the centre line.
	 */
	private long maxPrice;
	private long minPrice;
	/**
	 * Integer.MIN_VALUE means no reference price is loaded; the constructor sets it, and refresh
	 * and drawPriceAxis test for it.
	 */
	private long refPrice;
	/**
	 * Halfway prices between refPrice and each end of the scale, drawn as dashed lines in the
	 * middle of each half.
	 */
	private long upperMidPrice;
	private long lowerMidPrice;
	/**
	 * Half-width of the price scale, in the instrument's integer price units.
	 */
	private long priceRange;
	/**
	 * Largest volume held by any single column after loadTicks.
	 */
	private long maxVolume;

	/**
	 * Minutes share the units of the tick Time field; drawTimeAxis labels a minute with (minute /
	 * 60) % 24 as its hour.
	 */
	public int startMinute;// 起始时间
	/**
	 * Last trading minute, inclusive.
	 */
	private int endMinute;// 结束时间
	/**
	 * Last minute of the first session, inclusive.
	 */
	private int morningEndMinute;
	/**
	 * Zero means a single session with no break; xForMinute and drawTimeAxis branch on it.
	 */
	private int afternoonStartMinute;

	/**
	 * dealTime plus dealTime2, the base of the divisor in xForMinute.
	 */
	private int totalMinutes;// 交易时间总长度
	/**
	 * Sum of all accepted tick volumes; loadTicks averages it over the column count to choose
	 * volumeLevel.
	 */
	private long totalVolume;
	/**
	 * Stop prices; on service 4 with hasPriceLimit, the top or bottom label gets a coloured box
	 * when that end of the scale equals one of them.
	 */
	private long upLimit;
	private long downLimit;

	// 单元格的高度
	private int gridStep;
	/**
	 * Integer prices carry this many implied decimals, and labels divide by 10 to this power.
	 */
	private int decimalDigits;// 小数位数

	// value axis variables:
	private int axisDigits; // 数值轴显示的价格精度
	/**
	 * Measured width of "0000.00" plus 10; drawPriceAxis caps label width at this minus 4 and
	 * axisPadding.
	 */
	private int axisWidth; // 数值轴的显示宽度
	private int axisPadding = 5;

	// view variables:
	private int serviceId;
	/**
	 * serviceId and this id go into every IntlStockAPI request; branches treat service values 4,
	 * 10 and 11 specially.
	 */
	private int internalId;
	private int viewHeight;
	private int viewWidth;
	private Paint gridPaint = new Paint();
	private Paint minuteGridPaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint upBarPaint = new Paint();
	private Paint downBarPaint = new Paint();
	private Paint risePaint = new Paint();
	private Paint fallPaint = new Paint();
	private Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 坐标轴笔刷
	private Paint volumeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint();
	/**
	 * A white background switches text to black, uses a transparent view background and picks
	 * other rise and fall colours.
	 */
	private int backgroundColor = Color.BLACK;
	private int textColor = Color.WHITE;

	// variables for volume based
	private final long volumeSets[] = { 200, 750, 1500, 7500 };
	/**
	 * Read with volumeSets at index volumeLevel: when maxVolume does not exceed volumeSets there,
	 * the three volume marks come from these arrays at that index.
	 */
	private final long volumeLevel1[] = { 100, 500, 1000, 5000 };
	private final long volumeLevel2[] = { 50, 200, 500, 1500 };
	private final long volumeLevel3[] = { 10, 50, 100, 200 };
	/**
	 * Three volume marks in descending order; [0] sits at volumeRect.top and [1] and [2] on the
	 * two dashed lines below it.
	 */
	private long dividVolume[] = new long[3];
	/**
	 * Y coordinates of zero volume and the three marks, from the bottom upward, filled by
	 * layoutRects.
	 */
	private int volumeIndex[] = new int[4];
	// axis steps
	private int volumeLevel = 0;
	/**
	 * True only for service 4 when the stock data reports PriceLimit 1.
	 */
	private boolean hasPriceLimit = false;

	// bounds
	private int topPadding = 3;
	private int leftPadding = 5;
	private int rightPadding = 1;
	/**
	 * Recomputed from timeTextSize so the hour labels fit under boundRect.
	 */
	private int bottomPadding = 16;

	// 绘制的分时图篇幅偏移量
	private int upPriceDOffset = 1; // 上涨到上限时的偏移量

	// font sizes:
	public float priceTextSize = 16;
	/**
	 * Sets the size of axisTextPaint, which draws both the price and the volume labels.
	 */
	public float volumeTextSize = 16;// 坐标轴数值字体大小
	/**
	 * Also sets bottomPadding and the gap that onDraw and onSizeChanged add above innerRect.
	 */
	public float timeTextSize = 16; // 时间的字体大小
	public float labelSize = 16;

	// rects
	private Rect boundRect;// 主视图
	/**
	 * Price area: the upper two thirds of boundRect to the right of the axis column, with its top
	 * lowered after layout to make room for the top label.
	 */
	private Rect innerRect;// 分时图曲线边框
	/**
	 * Volume band, from the two-thirds line down to boundRect.bottom.
	 */
	private Rect volumeRect;// 成交量坐标轴

	/**
	 * Reused for every loadTicks request; after the first call it is cleared rather than
	 * reallocated.
	 */
	private INTL_MINUTE_TICK tickData = null;
	private DecimalFormat integerFormat;
	private DecimalFormat oneDecimalFormat;
	private DecimalFormat twoDecimalFormat;
	private DecimalFormat threeDecimalFormat;
	private DecimalFormat fourDecimalFormat;

	/**
	 * viewWidth and viewHeight are still zero here, so this first boundRect is provisional;
	 * onSizeChanged and onDraw set it from the real size.
	 */
	public StockChartView12(Context context, AttributeSet xattrs) {
		super(context, xattrs);

		// update paddings:
		topPadding += 1;
		bottomPadding = (int) timeTextSize + 1;
		// Required for onDraw to run for this View.
		this.setWillNotDraw(false);
		this.setDuplicateParentStateEnabled(true);

		boundRect = new Rect(leftPadding, topPadding, viewWidth - rightPadding, viewHeight - bottomPadding);
		innerRect = new Rect();
		volumeRect = new Rect();

		initPaints();

		layoutRects();
		integerFormat = new DecimalFormat("#0");
		oneDecimalFormat = new DecimalFormat("#0.0");
		twoDecimalFormat = new DecimalFormat("#0.00");
		threeDecimalFormat = new DecimalFormat("#0.000");
		fourDecimalFormat = new DecimalFormat("#0.0000");

		refPrice = Integer.MIN_VALUE;
	}

	/**
	 * volumeLevel restarts at 0 so loadTicks chooses it afresh; stock info loads before ticks
	 * because loadTicks maps times through the session minutes.
	 */
	public void setStock(int serviceId, int internalId) {
		this.serviceId = serviceId;
		this.internalId = internalId;
		volumeLevel = 0;

		// force update:
		loadStockInfo();
		loadTicks();

		invalidate();
	}

	public Rect getBoundRect() {
		return boundRect;
	}

	public Rect getInnerRect() {
		return innerRect;
	}

	/**
	 * White clears the view background to transparent; textColor and the rise and fall colours
	 * follow only when initPaints next runs, while axis label colours are chosen on every draw.
	 */
	public void setBkColor(int color) {
		if (backgroundColor != color) {
			backgroundColor = color;
			if (backgroundColor == Color.WHITE)
				setBackgroundColor(0);
			else
				setBackgroundColor(backgroundColor);
		}
	}

	public void setHandler(Handler handler) {
	}

	/**
	 * Entries are dropped and refilled by the next loadTicks; boundRect picks up the new
	 * bottomPadding on the next onDraw.
	 */
	public void setTextSizes(float priceSize, float volumeSize, float timeSize, float labelSz) {
		priceTextSize = priceSize;
		volumeTextSize = volumeSize;
		timeTextSize = timeSize;
		labelSize = labelSz;

		initPaints();

		bottomPadding = (int) timeTextSize + 1;
		entries.clear();
	}

	public void layoutRects() {
		// configure rectangle bounds:
		axisWidth = (int) axisTextPaint.measureText("0000.00") + 10;
		// The split is two thirds of boundRect.bottom as a coordinate, not of its height: with
		// bottom 300, the price area ends and the volume band starts at y 200.
		innerRect.set(boundRect.left + axisWidth, boundRect.top, boundRect.right, 2 * boundRect.bottom / 3);
		volumeRect.set(boundRect.left + axisWidth, 2 * boundRect.bottom / 3, boundRect.right, boundRect.bottom);

		// 成交量单元格的高度
		gridStep = (volumeRect.top - boundRect.bottom) / 5;
		volumeIndex[0] = boundRect.bottom;
		volumeIndex[1] = boundRect.bottom + gridStep * 1;
		volumeIndex[2] = boundRect.bottom + gridStep * 3;
		volumeIndex[3] = volumeRect.top;
	}

	/**
	 * These paints keep their colours until this runs again; fallPaint also draws the volume bars
	 * in drawCandles.
	 */
	private void initPaints() {
		if (backgroundColor == Color.WHITE)
			textColor = Color.BLACK;
		else
			textColor = Color.WHITE;

		// initialize paints:
		gridPaint.setColor(0x66b5b5b5);
		gridPaint.setStyle(Style.STROKE);
		gridPaint.setStrokeWidth(1);

		minuteGridPaint.setColor(0x66b5b5b5);
		minuteGridPaint.setStyle(Style.STROKE);
		minuteGridPaint.setStrokeWidth(1);

		linePaint.setColor(0xffed1c24);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(.9f);

		upBarPaint.setColor(0xffb0d1da);
		upBarPaint.setStyle(Style.STROKE);
		upBarPaint.setStrokeWidth(2);

		downBarPaint.setColor(0xffed1c24);
		downBarPaint.setStyle(Style.STROKE);
		downBarPaint.setStrokeWidth(2);

		if (backgroundColor == Color.WHITE)
			risePaint.setColor(0xff009800);
		else
			risePaint.setColor(Color.GREEN);
		risePaint.setStyle(Style.STROKE);
		risePaint.setStrokeWidth(2);

		if (backgroundColor == Color.WHITE)
			fallPaint.setColor(0xff0000ff);
		else
			fallPaint.setColor(0xffe8e840);
		fallPaint.setStyle(Style.STROKE);
		fallPaint.setStrokeWidth(1);

		axisTextPaint.setColor(textColor);
		axisTextPaint.setStyle(Style.FILL);
		axisTextPaint.setTextScaleX(0.8f);
		axisTextPaint.setTextSize(volumeTextSize);
		axisTextPaint.setTextAlign(Paint.Align.RIGHT);

		volumeTextPaint.setColor(textColor);
		volumeTextPaint.setStyle(Style.FILL);
		volumeTextPaint.setTextSize(timeTextSize);
		volumeTextPaint.setTextAlign(Paint.Align.RIGHT);

		timeTextPaint.setColor(textColor);
		timeTextPaint.setStyle(Style.FILL);
		timeTextPaint.setTextSize(timeTextSize);
		timeTextPaint.setTextAlign(Paint.Align.CENTER);

		fillPaint.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The layout is rebuilt on every draw by the same steps as onSizeChanged, so innerRect
		// matches the one loadTicks used for the same size.
		viewWidth = getWidth();
		viewHeight = getHeight();
		boundRect.set(leftPadding, topPadding, viewWidth - rightPadding, viewHeight - bottomPadding);
		// innerRect's top then moves down by timeTextSize * 4/3, about 21 pixels at size 16, to
		// leave room for the top label; only the top changes, so the x columns stay put.
		layoutRects();
		// 增加绘制上限
		innerRect.set(innerRect.left, (int) (innerRect.top + timeTextSize + timeTextSize / 3), innerRect.right,
				innerRect.bottom);

		// draw the data:
		drawFrame(canvas);
		drawTimeAxis(canvas);
		// Without a loaded reference price, only the frame and the hour grid are drawn.
		if (refPrice > 0) {
			drawPriceAxis(canvas);
			drawVolumeAxis(canvas);
			drawCandles(canvas);
		}
		super.onDraw(canvas);
	}

	/**
	 * The dashed centre line is where priceToY puts refPrice; the volume rectangle starts one
	 * pixel below innerRect so the two borders do not overlap.
	 */
	private void drawFrame(Canvas canvas) {
		// horizontal separator:
		AppUtil.drawDashedLine(innerRect.left, innerRect.centerY(), innerRect.right, innerRect.centerY(), 2, canvas,
				gridPaint); // draw volume rectangle:
		Rect rect = new Rect(innerRect.left, innerRect.bottom + 1, innerRect.right, volumeRect.bottom);
		canvas.drawRect(new RectF(rect), gridPaint);
		// draw chart rectangle
		canvas.drawRect(new RectF(innerRect), gridPaint);
	}

	private void drawTimeAxis(Canvas canvas) {
		// grids
		String hour = new String();
		float x;
		// Minutes to the next whole hour: start 570 gives 30, so the first grid line falls at 600;
		// a start on the hour gives 0.
		int minuteOffset = (60 - startMinute % 60) % 60;
		int minuteStep = 60;
		int multiplier = 1;
		// widen the hour step until the labels fit the chart width
		do {
			// minuteStep grows 60, 120, 360, 1440 as multiplier rises; each pass joins the hour
			// numbers into one string and stops once its width fits innerRect.
			minuteStep *= multiplier;
			hour = "";

			for (int time = startMinute + minuteOffset; time < endMinute; time += minuteStep) {
				hour += time / 60;
			}
			multiplier++;
		} while (innerRect.width() < timeTextPaint.measureText(String.valueOf(hour)));

		minuteGridPaint.setColor(0x66b5b5b5);
		// Morning hours up to morningEndMinute; no line is drawn at startMinute itself, since the
		// chart's left edge is already there.
		for (int time = startMinute + minuteOffset; time < morningEndMinute; time += minuteStep) {
			x = xForMinute(time);
			if (time > startMinute) {
				AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, volumeRect.bottom, 2, canvas, minuteGridPaint);
			}
			hour = "" + ((time / 60) % 24);
			if (((time / 60) % 24) != morningEndMinute) {
				canvas.drawText(hour, x, boundRect.bottom + timeTextSize, timeTextPaint);
			}
		}
		// 下午开盘时间不在整点时,下午开盘的时候画一条线
		if (afternoonStartMinute != 0 && afternoonStartMinute % 60 != 0) {
			// An afternoon start that is not on the hour gets its own bluish line.
			x = xForMinute(afternoonStartMinute);
			minuteGridPaint.setColor(0x666495ed);
			AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, volumeRect.bottom, 2, canvas, minuteGridPaint);
			minuteGridPaint.setColor(0x66b5b5b5);
		}
		if (afternoonStartMinute != 0) {
			// First whole hour at or after the afternoon start: 780 stays 780 and 810 becomes 840;
			// a line exactly at afternoonStartMinute is drawn bluish, and the grey colour is
			// restored after each line.
			minuteOffset = afternoonStartMinute + (60 - afternoonStartMinute % 60) % 60;
			for (int time = minuteOffset; time < endMinute; time += minuteStep) {
				x = xForMinute(time);
				if (time == afternoonStartMinute) {
					minuteGridPaint.setColor(0x666495ed);
				}
				AppUtil.drawDashedLine((int) x, innerRect.top, (int) x, volumeRect.bottom, 2, canvas, minuteGridPaint);
				minuteGridPaint.setColor(0x66b5b5b5);
				hour = "" + ((time / 60) % 24);
				canvas.drawText(hour, x, boundRect.bottom + timeTextSize, timeTextPaint);
			}
		}

	}

	/**
	 * Labels the five scale prices from top to bottom; when labels carry decimals, axisValues
	 * holds them cut down to a multiple of factor, the smallest integer price unit the shown
	 * digits can express.
	 */
	private void drawPriceAxis(Canvas canvas) {
		if (refPrice == Integer.MIN_VALUE)
			return;

		float y;
		int i;
		float top, bottom, centerY, left, space;

		// 画横线
		// compute values for axis:
		float[] values;
		top = innerRect.top;
		bottom = innerRect.bottom;
		centerY = innerRect.centerY();
		left = innerRect.left;
		space = (centerY - top) / 2;
		Rect bounds = new Rect();
		// draw numbers:
		values = new float[5];
		values[0] = maxPrice;
		values[1] = upperMidPrice;
		values[2] = refPrice;
		values[3] = lowerMidPrice;
		values[4] = minPrice;

		// adjust step to stretch
		float axisValues[] = { values[0], values[1], values[2], values[3], values[4] };
		long maxValue = maxPrice;
		int curDigits = axisDigits;
		int maxTextLength = axisWidth - 4 - axisPadding;
		// factor is the axis rounding unit in integer price units; it grows by 10 for each digit
		// dropped from the labels.
		long factor = 10; // rounding factor of the axis values
		// For service 10 with three or four decimals: if dividing max, min and ref by 10 (or 100)
		// leaves any two equal, full precision is kept so the labels stay distinct; otherwise
		// labels start at two decimals. Three decimals with ref 12345, max 12400, min 12290 gives
		// 1234, 1240 and 1229, so factor becomes 10 and maxValue 1240.
		if (serviceId == 10) {
			if (decimalDigits == 3) {
				if (maxValue >= 10 && minPrice >= 10) {
					long divisor1 = refPrice / 10;
					long divisor2 = maxValue / 10;
					long divisor3 = minPrice / 10;
					if (divisor2 == divisor3 || divisor2 == divisor1 || divisor3 == divisor1) {
						factor = 1;
					} else {
						factor = 10;
						maxValue /= factor;
						curDigits = 2;
					}
				} else {
					factor = 1;
				}
			} else if (decimalDigits == 4) {
				if (maxValue >= 100 && minPrice >= 100) {
					long divisor1 = refPrice / 100;
					long divisor2 = maxValue / 100;
					long divisor3 = minPrice / 100;
					if (divisor2 == divisor3 || divisor2 == divisor1 || divisor3 == divisor1) {
						factor = 1;
					} else {
						factor = 100;
						maxValue /= factor;
						curDigits = 2;
					}
				} else {
					factor = 1;
				}
			} else {
				factor = 1;
			}
		} else {
			factor = 1;
		}
		DecimalFormat numberFormat = integerFormat;
		if (curDigits > 0) {
			// Each pass formats maxValue with curDigits decimals and, if the text is wider than
			// maxTextLength, drops one digit and multiplies factor by 10; it stops on a fit or at
			// zero digits.
			while (curDigits > 0) {
				boolean shrink = false;

				// test whether the text is too long:
				String axisText = null;
				if (curDigits == 1) {
					axisText = oneDecimalFormat.format((double) maxValue / Math.pow(10, curDigits));
				} else if (curDigits == 2) {
					axisText = twoDecimalFormat.format((double) maxValue / Math.pow(10, curDigits));
				} else if (curDigits == 3) {
					axisText = threeDecimalFormat.format((double) maxValue / Math.pow(10, curDigits));
				} else if (curDigits == 4) {
					axisText = fourDecimalFormat.format((double) maxValue / Math.pow(10, curDigits));
				} else {
					axisText = integerFormat.format((double) maxValue / Math.pow(10, curDigits));
				}

				int textLength = (int) axisTextPaint.measureText(axisText);
				if (textLength > maxTextLength) // step down one digit:
				{
					shrink = true;
					factor *= 10;
					curDigits--;
					maxValue /= 10;
				}

				if (!shrink)
					break;
				else if (curDigits == 0) // 最小单位,无法继续缩小了，跳出
					break;
			}

			// numberFormat shows curDigits decimals while labels are still divided by 10 to
			// decimalDigits; with the rounding below, decimals 3 and factor 10 turn 12345 into the
			// label 12.34.
			if (curDigits == 1) {
				numberFormat = new DecimalFormat("#0.0");
			} else if (curDigits == 2) {
				numberFormat = new DecimalFormat("#0.00");
			} else if (curDigits == 3) {
				numberFormat = new DecimalFormat("#0.000");
			} else if (curDigits == 4) {
				numberFormat = new DecimalFormat("#0.0000");
			} else {
				numberFormat = new DecimalFormat("#0");
			}

			// round the axis values down to the factor
			for (i = 0; i < axisValues.length; i++) {
				if (axisValues[i] % factor != 0) {
					axisValues[i] -= axisValues[i] % factor;
				}
			}
		}
		// draw dash lines:
		minuteGridPaint.setColor(0x66b5b5b5);
		for (i = 0; i < 5; ++i) {
			boolean filled = false;
			// A midpoint is skipped when it lies on the wrong side of refPrice or coincides with
			// the neighbouring line, so no two labels land on one spot.
			if (i == 1 && (values[1] < values[2] || values[0] == values[1] || values[2] == values[1])) {
				continue;
			} else if (i == 3 && (values[3] > values[2] || values[2] == values[3] || values[4] == values[3])) {
				continue;
			}
			// Only the midpoints get dashed lines here; top, centre and bottom already have frame
			// lines.
			if ((i == 1) || (i == 3)) {
				y = priceToY((long) axisValues[i]);
				AppUtil.drawDashedLine((int) left, (int) y, innerRect.right, (int) y, 2, canvas, minuteGridPaint);
			}
			// fy repeats the baseline formula of the fixed labels below, so the red box for the
			// upper stop or the green box for the lower stop sits behind the text with a few
			// pixels of margin.
			if (serviceId == 4 && hasPriceLimit && (values[i] == upLimit && i == 0 || values[i] == downLimit && i == 4)) {
				if (values[i] == upLimit && i == 0) {
					fillPaint.setColor(0xffed1c24);
					axisTextPaint.getTextBounds(numberFormat.format((double) values[i] / Math.pow(10, decimalDigits)), 0,
							numberFormat.format((double) values[i] / Math.pow(10, decimalDigits)).length(), bounds);
					int fx = (int) (left - 2 - axisPadding);
					int fy = (int) (top + i * space + axisTextPaint.getTextSize() / 2 + +(i == 0 ? axisTextPaint
							.getTextSize() / 2 : 0) + (i == 4 ? -axisTextPaint.getTextSize() / 2 : 0));
					bounds.set(fx - bounds.width() - 5, fy - bounds.height() - 3, fx + 3, fy + 3);
					canvas.drawRect(bounds, fillPaint);
					filled = true;

				} else if (values[i] == downLimit && i == 4) {
					fillPaint.setColor(0xff009800);
					axisTextPaint.getTextBounds(numberFormat.format((double) values[i] / Math.pow(10, decimalDigits)), 0,
							numberFormat.format((double) values[i] / Math.pow(10, decimalDigits)).length(), bounds);
					int fx = (int) (left - 2 - axisPadding);
					int fy = (int) (top + i * space + axisTextPaint.getTextSize() / 2 + +(i == 0 ? axisTextPaint
							.getTextSize() / 2 : 0) + (i == 4 ? -axisTextPaint.getTextSize() / 2 : 0));
					bounds.set(fx - bounds.width() - 5, fy - bounds.height() - 3, fx + 3, fy + 3);
					canvas.drawRect(bounds, fillPaint);
					filled = true;

				}
			}
			// The reference label is blue; a boxed label stays white even on a white background so
			// it reads against its box.
			if (i == 2) {
				axisTextPaint.setColor(0xff6495ed);
			} else if (backgroundColor == Color.WHITE && !filled) {
				axisTextPaint.setColor(Color.BLACK);
			} else {
				axisTextPaint.setColor(Color.WHITE);
			}

			// A zero price gets no label.
			if (values[i] != 0) {
				int textY;
				// draw the text:
				if ((i == 1) || (i == 3)) {
					// Midpoint labels follow their line but are clamped: the upper one stays at
					// least two text heights below top and half a height above the centre, and the
					// lower one stays inside the lower half in the same way. At size 16 with top
					// 40, an upper baseline of 50 moves to 72.
					float textSize = axisTextPaint.getTextSize();
					textY = (int) (priceToY((long) axisValues[i]) + textSize / 2);
					if (i == 1) {
						if (textY - (int) textSize <= top + textSize) {
							textY = (int) (top + textSize * 2);
						} else if (textY >= centerY - textSize / 2) {
							textY = (int) (centerY - textSize / 2 - 1);
						}
					} else {
						if (textY - (int) textSize <= centerY + textSize / 2) {
							textY = (int) (centerY + textSize / 2 + textSize);
						} else if (textY >= bottom - textSize) {
							textY = (int) (bottom - textSize);
						}
					}

				} else {
					// space is a quarter of the height, so index 0 has its baseline one text
					// height below top, index 2 is centred on centerY and index 4 has its baseline
					// on bottom.
					textY = (int) (top + space * i + axisTextPaint.getTextSize() / 2
							+ (i == 0 ? axisTextPaint.getTextSize() / 2 : 0)
							+ (i == 4 ? -axisTextPaint.getTextSize() / 2 : 0));

				}
				// Labels show the rounded axisValues, so each text matches the position of its
				// dashed line.
				canvas.drawText(numberFormat.format((double) axisValues[i] / Math.pow(10, decimalDigits)), left - 2
						- axisPadding, textY, axisTextPaint);
			}
		}
	}

	private void drawVolumeAxis(Canvas canvas) {
		// determine evenly-spaced steps:
		long volumeValue;
		float y;
		float left = innerRect.left;
		if (backgroundColor == Color.WHITE) {
			axisTextPaint.setColor(Color.BLACK);
		} else {
			axisTextPaint.setColor(Color.WHITE);
		}

		// set volume marks:
		if (maxVolume > volumeSets[volumeLevel]) {
			dividVolume[0] = maxVolume;
			dividVolume[1] = 2 * maxVolume / 3;
			dividVolume[2] = maxVolume / 3;
		} else {
			dividVolume[0] = volumeLevel1[volumeLevel];
			dividVolume[1] = volumeLevel2[volumeLevel];
			dividVolume[2] = volumeLevel3[volumeLevel];
		}

		// draw volume label:
		for (int i = 1; i < 3; ++i) {
			// Only marks 1 and 2 get a line and a label; mark 0 is the top edge of the band.
			volumeValue = dividVolume[i];
			String volumeText = String.valueOf(volumeValue);
			int textLength = (int) axisTextPaint.measureText(volumeText);
			// Numbers that are too wide lose three digits per pass, with the suffixes K, M, G and
			// then #: 2500000 becomes 2500K and, if still too wide, 2M.
			if (textLength > (left - 2 - axisPadding)) {
				int j = 0;
				do {
					volumeValue /= 1000;
					if (j == 0) {
						volumeText = String.valueOf(volumeValue) + "K";
					} else if (j == 1) {
						volumeText = String.valueOf(volumeValue) + "M";
					} else if (j == 2) {
						volumeText = String.valueOf(volumeValue) + "G";
					} else {
						volumeText = String.valueOf(volumeValue) + "#";
					}
					j++;
					textLength = (int) axisTextPaint.measureText(volumeText);
				} while (textLength > (left - 2 - axisPadding));
			}

			// draw dash line:
			AppUtil.drawDashedLine((int) left, volumeRect.top - gridStep * 2 * i, volumeRect.right, volumeRect.top - gridStep * 2 * i, 2,
					canvas, minuteGridPaint);
			// gridStep is negative, so these lines fall 2 and 4 steps below volumeRect.top, at
			// volumeIndex[2] and volumeIndex[1]; each label's baseline sits half a text height
			// below its line.
			y = volumeRect.top - gridStep * 2 * i + axisTextPaint.getTextSize() / 2 + (i == 0 ? axisTextPaint.getTextSize() / 2 : 0);
			// draw text:
			canvas.drawText(volumeText, left - 2 - axisPadding, y + (i == 4 ? -axisTextPaint.getTextSize() / 2 : 0), axisTextPaint);
		}
	}

	/**
	 * The trace starts at the left edge on the centre line. For each column in key order it joins
	 * the previous point to the open, then runs open to high, high to low and low to price, with
	 * every y clamped to innerRect.
	 */
	private void drawCandles(Canvas canvas) {
		float x, y2;
		int xIndex, y, minY, maxY, xIndexOld, yOld;

		linePaint.setColor(0xffed1c24);
		linePaint.setStrokeWidth(2f);
		// draw the candles:
		xIndexOld = innerRect.left + 1;
		yOld = innerRect.centerY();

		for (int i = 0; i < entries.size(); i++) {
			xIndex = entries.keyAt(i);
			// Negative keys are skipped, as are columns with status -1 and prices outside the
			// session high and low.
			if (xIndex < 0) {
				continue;
			}
			TickData tickData = entries.get(xIndex);
			if (tickData.status == -1) {
				continue;
			}
			if (tickData.price < lowPrice || tickData.price > highPrice) {
				continue;
			}

			x = (float) xIndex;
			y = (priceToY(tickData.open));
			if (y < innerRect.top)
				y = innerRect.top;
			if (y > innerRect.bottom)
				y = innerRect.bottom;

			// The volume bar rises from the bottom of the band to volumeToY, which uses the
			// dividVolume values that drawVolumeAxis set earlier in the same draw.
			minY = y;
			// draw the volume bar:
			canvas.drawLine(x, boundRect.bottom, x, volumeToY(tickData.volume), fallPaint);
			// Skips a join of zero length.
			if (xIndexOld != xIndex || yOld != y) {
				canvas.drawLine(xIndexOld, yOld, x, y, linePaint);
			}

			y = (priceToY(tickData.high));
			if (y < innerRect.top)
				y = innerRect.top;
			if (y > innerRect.bottom)
				y = innerRect.bottom;
			y2 = (float) y;
			canvas.drawLine(x, minY, x, y2, linePaint);
			maxY = y;

			y = (priceToY(tickData.low));
			if (y < innerRect.top)
				y = innerRect.top;
			if (y > innerRect.bottom)
				y = innerRect.bottom;

			if (maxY != y) {
				canvas.drawLine(xIndex, maxY, x, y, linePaint);
			}
			minY = y;
			y = (priceToY(tickData.price));
			if (y < innerRect.top)
				y = innerRect.top;
			if (y > innerRect.bottom)
				y = innerRect.bottom;

			if (minY != y) {
				canvas.drawLine(xIndex, minY, x, y, linePaint);
			}

			// This column's last point becomes the start of the next column's join.
			xIndexOld = xIndex;
			yOld = y;
		}

		// Restores the thinner width that initPaints set.
		linePaint.setStrokeWidth(.9f);
	}

	/**
	 * Rebuilds entries, maxVolume, totalVolume and volumeLevel from a fresh tick request, using
	 * the session fields and innerRect as they stand.
	 */
	public boolean loadTicks() {
		maxVolume = 0;
		if (innerRect == null) {
			return false;
		}
		// Existing columns are reset rather than removed, so their keys remain.
		if (entries.size() > 0) {
			for (int i = 0; i < entries.size(); i++) {
				int key = entries.keyAt(i);
				entries.get(key).reset();
			}
		}

		// get tick data:
		totalVolume = 0;
		if (this.tickData == null) {
			this.tickData = new INTL_MINUTE_TICK();
		} else {
			this.tickData.clear();
		}

		this.tickData.ServiceID = serviceId;
		this.tickData.InternalID = internalId;
		// The API fills tickData in place with Count ticks.
		IntlStockAPI.GetIntlMinuteTick(this.tickData);
		synchronized (this.tickData) {
			// An exception ends the scan quietly, and the columns built before it are kept.
			try {
				// Ticks with any price equal to Integer.MIN_VALUE or with a negative volume are
				// ignored.
				for (int count = 0; count < this.tickData.Count; count++) {
					// 跳过无效的数据
					if (this.tickData.Tick[count].Open == Integer.MIN_VALUE
							|| this.tickData.Tick[count].High == Integer.MIN_VALUE
							|| this.tickData.Tick[count].Low == Integer.MIN_VALUE
							|| this.tickData.Tick[count].Close == Integer.MIN_VALUE
							|| (this.tickData.Tick[count].Volume < 0)) {
						continue;
					}

					// Times more than 20 minutes past endMinute are dropped. Services 11 and 4
					// pull early, break and late times onto the nearest session edge; other
					// services only clamp late times. With endMinute 900, 910 becomes 900 and 925
					// is dropped.
					int minute = this.tickData.Tick[count].Time;
					// 数据问题,有时会出现收盘后的时间数据
					if (minute > endMinute + 20) {
						continue;
					}
					// 将交易时段外的时间归到最近的交易时间
					if (serviceId == 11 || serviceId == 4) {
						if (minute < startMinute) {
							minute = startMinute;
						} else if (minute > morningEndMinute && minute < afternoonStartMinute) {
							minute = morningEndMinute;
						} else if (minute > endMinute) {
							minute = endMinute;
						}
					} else {
						if (minute > endMinute) {
							minute = endMinute;
						}
					}

					// Several minutes can map to one pixel; they share the TickData created on
					// first use with every field set to -1.
					int xIndex = xForMinute(minute);
					if (entries.get(xIndex) == null) {
						entries.put(xIndex, new TickData(-1, -1, -1, -1, -1, -1));
					}
					if (entries.get(xIndex) != null) {
						entries.get(xIndex)
								.update(minute, this.tickData.Tick[count].Open, this.tickData.Tick[count].Close,
										this.tickData.Tick[count].High, this.tickData.Tick[count].Low,
										this.tickData.Tick[count].Volume);
						// maxVolume compares the column's volume after the update, not the single
						// tick's volume.
						maxVolume = (entries.get(xIndex).volume > maxVolume ? entries.get(xIndex).volume : maxVolume);
					}
					totalVolume += this.tickData.Tick[count].Volume;
				}
			} catch (Exception e) {
			}
		}

		// volumeLevel becomes the highest index whose volumeLevel2 step is below the average
		// volume per column: 60000 over 100 columns averages 600, which is above 50, 200 and 500,
		// giving level 2.
		int step = volumeLevel2.length;
		for (int i = 0; i < step; i++) {
			if (entries.size() != 0 && totalVolume / entries.size() > volumeLevel2[i]) {
				volumeLevel = i;
			}
		}

		// It then rises by one for each volumeSets threshold, from the current level on, that
		// maxVolume exceeds, up to 3: level 2 with maxVolume 8000 passes 1500 and becomes 3.
		for (int i = volumeLevel; i < step - 1; i++) {
			if (maxVolume > volumeSets[i])
				volumeLevel = i + 1;
		}

		return true;
	}

	private int xForMinute(int minute) {
		// A single session maps linearly onto innerRect.left + 1 through right - 1: with left 60,
		// right 460 and 240 minutes, minute start + 120 gives 61 + 120 * 398 / 239 = 260.
		if (afternoonStartMinute == 0) {
			return (innerRect.left + 1)
					+ ((minute - startMinute) * (innerRect.right - 1 - (innerRect.left + 1)) / (totalMinutes - 1));
		} else {
			// With a break, the break is collapsed. Break minutes take morningEndMinute's column
			// and afternoon minutes shift back by the gap, so afternoonStartMinute shares that
			// column and endMinute lands on right - 1 through the divisor totalMinutes - 2.
			if (minute < afternoonStartMinute) {
				if (minute >= morningEndMinute) {
					return innerRect.left
							+ 1
							+ ((morningEndMinute - startMinute) * (innerRect.right - 1 - (innerRect.left + 1)) / (totalMinutes
									- 2));
				} else {
					return (innerRect.left + 1)
							+ (((minute - startMinute) * (innerRect.right - 1 - (innerRect.left + 1))) / (totalMinutes - 2));
				}
			} else {
				return (innerRect.left + 1)
						+ (((minute - startMinute - (afternoonStartMinute - morningEndMinute)) * (innerRect.right - 1 - (innerRect.left + 1))) / (totalMinutes - 2));
			}
		}
	}

	/**
	 * The upper and lower halves scale separately, each reaching its end one offset inside
	 * innerRect. With top 40, centre 140, ref 1000 and max 1100, price 1050 gives 140 + 50 * (41 -
	 * 140) / 100 = 91.
	 */
	public int priceToY(long price) {
		if (price > refPrice) {
			if (maxPrice == refPrice) {
				return innerRect.centerY();
			} else {
				return (int) (innerRect.centerY() + ((price - refPrice) * (innerRect.top + upPriceDOffset - innerRect.centerY())) / (maxPrice - refPrice));
			}
		} else if (price < refPrice) {
			if (refPrice == minPrice) {
				return innerRect.centerY();
			} else {
				return (int) (innerRect.centerY() + ((price - refPrice) * (innerRect.top + upPriceDOffset - innerRect.centerY())) / (refPrice - minPrice));
			}
		}
		return innerRect.centerY();
	}

	/**
	 * Piecewise linear: zero to dividVolume[2] spans one grid step up from the bottom, each higher
	 * interval spans two, and dividVolume[0] reaches volumeRect.top. Larger volumes continue at
	 * the top interval's slope into the price area, but stop at innerRect's centre.
	 */
	private float volumeToY(long volume) {
		// convert volume value to y coordinate:
		if (volume < 0) {
			volume = 0;
		}
		float y;
		if (volume > dividVolume[0]) {
			if (volumeIndex[3] + ((volume - dividVolume[0]) * gridStep * 2) / (dividVolume[0] - dividVolume[1]) < innerRect
					.centerY()) {
				y = innerRect.centerY();
			} else {
				y = volumeIndex[3] + ((volume - dividVolume[0]) * gridStep * 2) / (dividVolume[0] - dividVolume[1]);
			}
		} else if (volume > dividVolume[1]) {
			y = volumeIndex[2] + ((volume - dividVolume[1]) * gridStep * 2) / (dividVolume[0] - dividVolume[1]);
		} else if (volume > dividVolume[2]) {
			y = volumeIndex[1] + ((volume - dividVolume[2]) * gridStep * 2) / (dividVolume[1] - dividVolume[2]);
		} else {
			y = volumeIndex[0] + ((volume) * gridStep) / (dividVolume[2]);
		}
		return y;
	}

	/**
	 * Returns the column at x coordinate i, or null when there is none or its status is -1, the
	 * same test drawCandles applies.
	 */
	public TickData getEntry(int i) {
		TickData entry = null;
		if (entries.get(i) != null) {
			TickData tickData = entries.get(i);
			if (tickData.status != -1)
				entry = entries.get(i);
		}

		return entry;
	}

	public void loadStockInfo() {
		INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
		intlStockName.ServiceID = serviceId;
		intlStockName.InternalID = internalId;
		// The market request needs the MarketID this call returns, so this order of requests
		// matters.
		IntlStockAPI.GetIntlStockName(intlStockName);

		INTL_MARKET_NAME intlMarketName = new INTL_MARKET_NAME();
		intlMarketName.ServiceID = serviceId;
		intlMarketName.MarketID = intlStockName.MarketID;
		IntlStockAPI.GetIntlMarketName(intlMarketName);

		INTL_STOCK_DATA intlStockData = new INTL_STOCK_DATA();
		intlStockData.ServiceID = serviceId;
		intlStockData.InternalID = internalId;
		IntlStockAPI.GetIntlStockData(intlStockData);
		// 小数位数
		decimalDigits = intlStockName.DotNum;
		axisDigits = intlStockName.DotNum;
		long highPrice = intlStockData.High;
		long lowPrice = intlStockData.Low;
		long refPrice = intlStockData.RefPrice;
		long upStop = intlStockData.UpStopPrice;
		long downStop = intlStockData.DownStopPrice;
		upLimit = intlStockData.UpStopPrice;
		downLimit = intlStockData.DownStopPrice;
		int startTime = intlMarketName.StartTime;
		int dealTime = intlMarketName.DealTime;
		int dealTime2 = intlMarketName.DealTime2;
		int startTime2 = intlMarketName.StartTime2;

		// Start 570, dealTime 120, startTime2 780 and dealTime2 120 give totalMinutes 240,
		// morningEndMinute 689 and endMinute 899.
		totalMinutes = (dealTime + dealTime2);
		this.startMinute = startTime;

		this.morningEndMinute = startTime + dealTime - 1;
		this.afternoonStartMinute = startTime2;
		this.endMinute = dealTime2 == 0 ? startMinute + totalMinutes - 1 : startTime2 + dealTime2 - 1;

		if (serviceId == 4) {
			if (intlStockData.PriceLimit == 1) {
				hasPriceLimit = true;
			} else {
				hasPriceLimit = false;
			}
		} else {
			hasPriceLimit = false;
		}

		this.refPrice = refPrice;
		if (this.refPrice != Integer.MIN_VALUE) {
			this.highPrice = highPrice;
			this.lowPrice = lowPrice;

			// Without a high or low, the half-range defaults to 0.5% of refPrice; otherwise it is
			// the larger move away from refPrice.
			if ((highPrice == Integer.MIN_VALUE) || (lowPrice == Integer.MIN_VALUE)) {
				priceRange = (int) (refPrice * 0.005);
			} else {// 取上下变动范围中最大的作为高低的范围
				priceRange = (Math.abs(highPrice - refPrice) > Math.abs(refPrice - lowPrice)) ? Math
						.abs(highPrice - refPrice) : Math.abs(refPrice - lowPrice);
			}
			// The loop raises priceRange to the next multiple of 0.5% of refPrice: ref 10000 with
			// range 180 tries 50, 100 and 150, then 200, which becomes the range, while a range
			// already on a step stays. When the range exceeds refPrice, the search starts near
			// that ratio.
			int multiplier = priceRange > refPrice ? (int) (priceRange / refPrice) * 200 : 1;
			long current, temporary;
			do {
				current = (int) (refPrice * (multiplier * 0.005));
				if (priceRange < current) {
					priceRange = current;
				}
				multiplier++;
				temporary = priceRange;
			} while (temporary > current);
			// Zero remains only when the move was zero and 0.5% of refPrice truncates to 0; the
			// range then becomes 2.
			if (temporary == 0) {
				priceRange = 2;
			} else {
				priceRange = temporary;
			}

			maxPrice = (int) (refPrice + priceRange);
			priceRange = maxPrice - refPrice;
			// A range of at least refPrice would push the bottom to zero or below, so minPrice
			// falls back to 1 and the scale is no longer symmetric.
			if (refPrice > priceRange) {
				minPrice = refPrice - priceRange;
			} else {
				minPrice = 1;
			}

			// On service 4, a scale that reaches past either stop price is replaced by the two
			// stop prices.
			if (this.serviceId == 4 && upStop != Integer.MIN_VALUE && downStop != Integer.MIN_VALUE) {
				if (maxPrice > upStop || minPrice < downStop) {
					maxPrice = upStop;
					minPrice = downStop;
				}
			}
			upperMidPrice = (int) (maxPrice + refPrice) / 2;
			lowerMidPrice = (int) (refPrice + minPrice) / 2;

			// 按价格档位调整显示范围
			if (this.serviceId == 11) {
				// When the price step for minPrice has fewer decimals than the stock, minPrice is
				// cut down to that unit and the scale is made symmetric again: three decimals,
				// step 2, minPrice 9875 and ref 10000 give min 9870, range 130 and max 10130.
				this.axisDigits = this.priceStep(minPrice);
				if (this.decimalDigits > this.axisDigits) {
					if ((this.decimalDigits - this.axisDigits) == 1) {
						minPrice = minPrice > 10 ? minPrice / 10 * 10 : 10;
					} else if ((this.decimalDigits - this.axisDigits) == 2) {
						minPrice = minPrice > 100 ? minPrice / 100 * 100 : 100;
					} else if ((this.decimalDigits - this.axisDigits) == 3) {
						minPrice = minPrice > 1000 ? minPrice / 1000 * 1000 : 1000;
					} else if ((this.decimalDigits - this.axisDigits) == 4) {
						minPrice = minPrice > 10000 ? minPrice / 10000 * 10000 : 10000;
					}

					priceRange = refPrice - minPrice;
					maxPrice = refPrice + priceRange;
					upperMidPrice = (int) (maxPrice + refPrice) / 2;
					lowerMidPrice = (int) (refPrice + minPrice) / 2;
				}
			}
		} else {
			// Without a reference price, every scale field holds Integer.MIN_VALUE.
			this.highPrice = this.lowPrice = this.maxPrice = this.minPrice = Integer.MIN_VALUE;
			this.upperMidPrice = this.lowerMidPrice = Integer.MIN_VALUE;
		}
		return;
	}

	/**
	 * Without a reference price everything is reloaded; otherwise the stock info and the ticks.
	 */
	public void refresh() {
		// The setStock branch also resets volumeLevel to 0 before loading.
		if (this.refPrice == Integer.MIN_VALUE)
			setStock(serviceId, internalId);
		else {
			loadStockInfo();
			loadTicks();
		}

		invalidate();
	}

	public int priceStep(long price) {
		int digits = decimalDigits;
		long maxPriceTemp = price;
		INTL_PRICE_STEP intl_price_step = new INTL_PRICE_STEP();
		intl_price_step.ServiceID = serviceId;
		IntlStockAPI.GetIntlPriceStep(intl_price_step);
		for (int i = 0; i < intl_price_step.Count; i++) {
			int dot = intl_price_step.Step[i];
			long maxPrice = intl_price_step.MaxPrice[i];
			// Entries with more decimals than the stock are skipped. MaxPrice is scaled by 10 to
			// the digit difference, so with three decimals a step of 2 with MaxPrice 1000 covers
			// prices up to 10000. The first entry covering price wins, and with none decimalDigits
			// is returned.
			if (decimalDigits >= dot) {
				if (decimalDigits - dot == 1) {
					maxPrice *= 10;
				} else if (decimalDigits - dot == 2) {
					maxPrice *= 100;
				} else if (decimalDigits - dot == 3) {
					maxPrice *= 1000;
				} else if (decimalDigits - dot == 4) {
					maxPrice *= 10000;
				}

				if (maxPriceTemp <= maxPrice) {
					digits = dot;
					break;
				}
			}
		}
		return digits;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Keys in entries are pixel columns for the old size, so they are cleared and the layout
		// is rebuilt as in onDraw before setStock reloads and invalidates.
		viewWidth = w;
		viewHeight = h;
		entries.clear();
		boundRect.set(leftPadding, topPadding, viewWidth - rightPadding, viewHeight - bottomPadding);
		layoutRects();
		// 增加绘制上限
		innerRect.set(innerRect.left, (int) (innerRect.top + timeTextSize + timeTextSize / 3), innerRect.right,
				innerRect.bottom);
		setStock(serviceId, internalId);
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
