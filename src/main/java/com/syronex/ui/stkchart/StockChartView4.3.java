package com.syronex.ui.stkchart;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.SBIDASK_STATE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.ui.common.CanvasPainter;
import java.text.DecimalFormat;

/**
 * Quote panel that draws a grid of label and value cells for the current stock from the cached
 * STOCK_DATA, INDEX_DATA_INFO and related records. Prices and volumes are held as scaled integers
 * and drawn by passing a decimal count to the painter, with no floating point. A price field equal
 * to -2147483648 (Integer.MIN_VALUE) means no value, and its value cell is left blank.
 */
public class StockChartView4 extends LinearLayout {
	/**
	 * Number of decimals used for main-stock prices. drawQuotes overwrites it on every call, so a
	 * value set anywhere else does not survive a redraw.
	 */
	private int mainDotNum;
	/**
	 * Decimal count for the alternate (futures) prices on pageType 3. drawQuotes recomputes it
	 * only when isAsk is set and futureCode is not Integer.MIN_VALUE; otherwise it keeps its
	 * previous value.
	 */
	private int altRowOffset;
	private int baseScale;
	private int altPriceDecimals;
	/**
	 * drawQuotes lowers this to baseScale when it is larger, and the lowered value stays in the
	 * field for later calls.
	 */
	private int mainDownStopDecimal;
	/**
	 * drawQuotes lowers this to altPriceDecimals when it is larger, and the lowered value is kept.
	 */
	private int minAltRowOffset;
	private long mainYesterdayClose;
	private long yesterdayVol;
	private long avg10DayPrice;
	private long near52WeekHigh;
	private long near52WeekLow;
	private long avg1MonthVolume;
	private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
	private StockBroadcastFilter[] altBroadcastFilters = new StockBroadcastFilter[1];
	private int pendingValue = Integer.MIN_VALUE;
	private long statusMask = 8589971199L;
	/**
	 * Gradient stops for the limit bar drawn behind a price in the rise colour. activeColors on
	 * the next line is used for every other limit bar.
	 */
	private int[] barColors = {-4383708, -9437184, -4383708};
	private int[] activeColors = {-16742400, -16756736, -16742400};
	private STOCK_NAME_INFO stockInfo = null;
	private STOCK_DATA stockData = null;
	private STOCK_DATA altStockData = null;
	private INDEX_DATA_INFO indexData = null;
	private OPT_STOCK_INFO optStockInfo = null;
	private STOCK_TICK_ALL tickAll = null;
	private SBIDASK_STATE sbidAskState = null;
	private CanvasPainter painter = new CanvasPainter();
	/**
	 * -1 (opaque white in ARGB) makes drawQuotes use black labels and the darker fall colour. Any
	 * other value gives white labels and the brighter fall colour.
	 */
	private int backgroundColor = -16777216;
	/**
	 * displayMode, seq, altDisplayMode and futureCode start at Integer.MIN_VALUE, which matches
	 * none of the mode checks in drawQuotes.
	 */
	private int displayMode = Integer.MIN_VALUE;
	private int seq = Integer.MIN_VALUE;
	private int altDisplayMode = Integer.MIN_VALUE;
	private int futureCode = Integer.MIN_VALUE;
	private int callPutFlag = 0;
	private boolean isAsk = false;
	private int dataType = 0;
	private int pageType = 0;
	/**
	 * textScale sizes the labels, valueTextSize the numbers and unitTextSize the unit suffixes.
	 * All three are cast to short when used, so any fractional part is dropped.
	 */
	private float textScale = 16.0F;
	private float valueTextSize = 16.0F;
	private float unitTextSize = 16.0F;
	/**
	 * Indexed [column][row]. Columns 0 and 2 hold labels and columns 1 and 3 hold the matching
	 * values, for rows 0 to 4. gridRects uses [0][n] for a label and [1][n] for its value, for
	 * rows 0 to 11.
	 */
	private Rect[][] bidAskRects;
	private Rect[][] gridRects;
	private Rect bodyRect2;
	private Rect footerRect;

	/**
	 * Paints every cell for the current layout. It returns at once when stockInfo is null or the
	 * stock is flagged StockDel == 1. Otherwise stockData must be non-null. Colours: -1237980 is
	 * the rise colour for values above the reference price, -16711936 is the fall colour
	 * (-16738304 when backgroundColor is -1), and -10185235 is neutral. dataType picks the layout:
	 * 0 and 2 give the bid/ask grid with pageType sub-pages when isAsk is set, 1 and 3 give the
	 * named grid, and 4 and 5 give compact grids. Any other dataType draws nothing but still
	 * changes the painter state.
	 */
	private void drawQuotes(Canvas canvas) {
		if (stockInfo == null) return;
		if (stockInfo.StockName.StockDel == 1) return;

		// Scratch rectangles. Each cell re-sets them from the layout before moving an edge, so
		// edges left by the previous cell never carry over.
		Rect rect = getRect();
		Rect rect1 = getRect();
		Rect rect2 = getRect();

		// Labels are drawn in the opposite of the background. A white background (-1) gets opaque
		// black (-16777216), and any other background gets white.
		int bgColor;
		if (backgroundColor == -1)
			bgColor = -16777216;
		else
			bgColor = -1;

		// The painter state set here holds for every cell below. Later branches change the offset
		// and do not restore it.
		painter.setCanvas(canvas);
		painter.setTextScale(0.8F);
		painter.setCenterVertical(true);
		painter.setOffset((short) 3, (short) 2);

		// Example: baseScale 4 and mainDownStopDecimal 2 give diff 2 and mainDotNum 2. A stored
		// price of 123456 is cut to 1234 and drawn as "12.34". With mainDownStopDecimal already at
		// or above baseScale, diff is 0 and prices are drawn at full precision.
		mainDotNum = baseScale;
		// The clamp keeps diff at zero or above. A negative diff would skip the truncation loops
		// and draw the price with more decimals than it carries.
		if (mainDownStopDecimal > mainDotNum) mainDownStopDecimal = mainDotNum;
		int diff = mainDotNum - mainDownStopDecimal;
		mainDotNum = mainDownStopDecimal;

		int diffA;
		// The futures decimals are only derived when an alternate contract is set. Otherwise diffA
		// is 0 and altRowOffset keeps whatever it held before.
		if (isAsk && futureCode != Integer.MIN_VALUE) {
			altRowOffset = altPriceDecimals;
			if (minAltRowOffset > altRowOffset) minAltRowOffset = altRowOffset;
			int altDots = altRowOffset;
			int minAltDots = minAltRowOffset;
			altRowOffset = minAltDots;
			// Example: altPriceDecimals 3 and minAltRowOffset 1 give diffA 2, and futures prices
			// are drawn with 1 decimal.
			diffA = altDots - minAltDots;
		} else {
			diffA = 0;
		}

		// ratio stays 0 when yesterdayVol is 0, so 量比 then shows 0.00 instead of dividing by zero.
		long ratio = 0L;

		if (dataType == 0 || dataType == 2) {
			short align;
			// With isAsk set and pageType other than 0 or 4, one of the sub-pages 1, 2, 3, 5 or 6
			// is drawn and the method returns. Any other pageType returns at the end of this block
			// having drawn nothing. pageType 0 or 4, or isAsk false, falls through to the standard
			// grid further down.
			if (isAsk && pageType != 0 && pageType != 4) {
				if (pageType == 1) {
					// 成交
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					// swapAlignMode returns the previous mode. Every draw must be followed by
					// setAlignMode with that value so the next cell starts from the same
					// alignment.
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
					painter.setAlignMode(align);
					// stockData is read without a null check on this and every other page. It must
					// be set whenever stockInfo is.
					if (stockData.Close != -2147483648L) {
						long data = stockData.Close;
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						int clr;
						// Colour rule: a price equal to UpStop always gets the rise colour and a
						// price equal to DownStop the fall colour, even when the comparison with
						// Refp would say otherwise. A price equal to Refp and off both limits is
						// neutral.
						if (data <= stockData.Refp && data != stockData.UpStop) {
							if (data >= stockData.Refp && data != stockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						// at the price limit: draw the value over a gradient bar
						if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
								&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
								|| data == 1L && data == stockData.DownStop) {
							// The bar needs both limits known, displayMode not 5 and PriceLimit ==
							// 1. A price of exactly 1 that equals DownStop gets the bar regardless
							// of those conditions.
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][0]);
							// The bar is as wide as six digits at textScale, measured from the
							// right edge of the cell. When the cell is narrower than that, the bar
							// fills the whole cell.
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							// A rise-coloured price gets barColors and everything else gets
							// activeColors. The value is then drawn in -1 (opaque white) over the
							// bar, so the colour picked earlier only chooses the gradient.
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						// Drops the diff trailing digits that are not shown. Integer division
						// truncates toward zero, so 12399 with diff 2 becomes 123, not 124.
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						// Sign mode 1 is on only around the value draw and is reset to 0 right
						// after, so labels never pick it up.
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						// drawIntValue takes an int. The long is cast, so a scaled value outside
						// the int range keeps only its low 32 bits.
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲跌
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
					painter.setAlignMode(align);
					// With displayMode 1, StockMarket 5 and StockNoRef 1 there is no reference
					// price to compare against, so a dash stands in for both the change and the
					// percentage.
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Close != -2147483648L) {
						// The change is taken before truncation, so its colour follows the
						// full-precision difference. With diff 2, Close 10050 and Refp 10020 give
						// 30, which is drawn as 0 but in the rise colour.
						long data = stockData.Close - stockData.Refp;
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲幅
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5e45", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
						long data;
						// A zero reference price shows 0.00% instead of dividing by zero.
						if (stockData.Refp == 0L) {
							data = 0L;
						} else {
							// The percentage is kept in hundredths and drawn with 2 decimals.
							// Close 10500 and Refp 10000 give 500, shown as "5.00%". The division
							// truncates toward zero.
							data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
						}
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						short valueAlign = painter.swapAlignMode((short) 2);
						// The "%" sign gets its own slot at the right edge. The number stops
						// percentWidth + 3 px from the right, and the sign is drawn in the last
						// percentWidth + 2 px.
						short percentWidth = painter.measureText((short) textScale, "%");
						rect.set(bidAskRects[1][2]);
						rect.right = rect.right - percentWidth - 3;
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
						rect.set(bidAskRects[1][2]);
						rect.left = rect.right - percentWidth - 2;
						painter.drawClippedText(clr, (short) textScale, rect, "%", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 單量
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u55ae\u91cf", (short) 4);
					painter.setAlignMode(align);
					// A volume of 0 leaves the cell empty instead of showing "0".
					if (stockData.VolOne != 0L) {
						long data = stockData.VolOne;
						// The unit width is measured first so the number can end just left of the
						// unit suffix drawn afterwards.
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[1][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						// In displayMode 1 the volume is divided by 10 and drawn with 2 decimals,
						// a total scale of 1/1000: 123456 becomes 12345, shown as "123.45". Other
						// modes draw the raw integer.
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][3]);
						rect.left = rect.right - unitWidth - 2;
						// The unit suffix takes the label colour, not the value colour.
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 總量
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolTot != 0L) {
						long data = stockData.VolTot;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[1][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 漲家數
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5bb6\u6578", (short) 4);
					painter.setAlignMode(align);
					// indexData may be null on this page. A count of 0 leaves its cell blank.
					if (indexData != null && indexData.CurUpCount != 0) {
						long data = indexData.CurUpCount;
						rect.set(bidAskRects[3][0]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 漲停數
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u505c\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurUpStopCount != 0) {
						long data = indexData.CurUpStopCount;
						rect.set(bidAskRects[3][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 跌家數
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8dcc\u5bb6\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurDownCount != 0) {
						long data = indexData.CurDownCount;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 跌停數
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8dcc\u505c\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurDownStopCount != 0) {
						long data = indexData.CurDownStopCount;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 平家數
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5e73\u5bb6\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurUnchanged != 0) {
						long data = indexData.CurUnchanged;
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-10185235, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}
					return;
				}
				// pageType 2 draws index order and trade statistics, all from indexData. Every
				// cell checks indexData for null separately.
				if (pageType == 2) {
					// 委買量
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8cb7\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareBuy != 0L) {
						// Divided by 100 and drawn with 2 decimals, a total scale of 1/10000:
						// 1234567 becomes 12345, shown as "123.45" before the unit suffix.
						long data = indexData.CurShareBuy / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u5f35");
						rect.set(bidAskRects[1][0]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][0]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u5f35", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 委賣量
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8ce3\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareSale != 0L) {
						long data = indexData.CurShareSale / 100L;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u5f35");
						rect.set(bidAskRects[1][1]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][1]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u5f35", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 成交量
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareDeal != 0L) {
						long data = indexData.CurShareDeal / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u5f35");
						rect.set(bidAskRects[1][2]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][2]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u5f35", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 委買均
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8cb7\u5747", (short) 4);
					painter.setAlignMode(align);
					// Both checks are needed. The share total gates the display, and the order
					// count guards the division.
					if (indexData != null && indexData.CurShareBuy != 0L && indexData.CurCountBuy != 0L) {
						// Average shares per order, kept in hundredths. 500000 shares over 2000
						// orders gives 25000, shown as "250.00".
						long data = indexData.CurShareBuy * 100L / indexData.CurCountBuy;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[1][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}

					// 委賣均
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8ce3\u5747", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareSale != 0L && indexData.CurCountSale != 0L) {
						long data = indexData.CurShareSale * 100L / indexData.CurCountSale;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[1][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}

					// 委買筆
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8cb7\u7b46", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurCountBuy != 0L) {
						// The order count uses the same 1/10000 display scale as the share totals:
						// 345600 becomes 3456, shown as "34.56".
						long data = indexData.CurCountBuy / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u7b46");
						rect.set(bidAskRects[3][0]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][0]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u7b46", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 委賣筆
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8ce3\u7b46", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurCountSale != 0L) {
						long data = indexData.CurCountSale / 100L;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u7b46");
						rect.set(bidAskRects[3][1]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][1]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u7b46", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 成交筆
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u7b46", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurCountDeal != 0L) {
						long data = indexData.CurCountDeal / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u7b46");
						rect.set(bidAskRects[3][2]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][2]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u7b46", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 成交均
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u5747", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareDeal != 0L && indexData.CurCountDeal != 0L) {
						long data = indexData.CurShareDeal * 100L / indexData.CurCountDeal;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[3][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}

					// 買賣均差
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8cb7\u8ce3\u5747\u5dee", (short) 4);
					painter.setAlignMode(align);
					// All four inputs must be non-zero because both averages divide.
					if (indexData != null && indexData.CurShareBuy != 0L && indexData.CurCountBuy != 0L && indexData.CurShareSale != 0L
							&& indexData.CurCountSale != 0L) {
						// Each average is truncated on its own before the subtraction. The colour
						// comes from comparing the two averages, and equal averages use -1128192,
						// the colour used for plain volume values.
						long buyAverage = indexData.CurShareBuy * 100L / indexData.CurCountBuy;
						long sellAverage = indexData.CurShareSale * 100L / indexData.CurCountSale;
						long data = buyAverage - sellAverage;
						int clr = buyAverage > sellAverage ? -1237980
								: buyAverage < sellAverage ? backgroundColor == -1 ? -16738304 : -16711936 : -1128192;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[3][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}
					return;
				}
				// pageType 3 shows a futures contract (altStockData) beside its underlying
				// (stockData). altStockData is read without a null check and must be set whenever
				// this page is selected.
				if (pageType == 3) {
					if (displayMode == 1 && seq == 5) {
						// The title cell runs from the left of [0][0] to the right edge of [3][0],
						// across all four columns of row 0.
						rect.set(bidAskRects[0][0]);
						rect.right = bidAskRects[3][0].right;
						painter.drawClippedText(bgColor, (short) textScale, rect, "\u53f0\u6307\u671f\u8ca8", (short) 6);
					} else if (displayMode == 1 && seq == 26) {
						rect.set(bidAskRects[0][0]);
						rect.right = bidAskRects[3][0].right;
						painter.drawClippedText(bgColor, (short) textScale, rect, "\u6ac3\u6aaf\u671f\u8ca8", (short) 6);
					}

					// 成交 (futures)
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
					painter.setAlignMode(align);
					// Futures prices use diffA and altRowOffset instead of the main-stock
					// decimals.
					if (altStockData.Close != -2147483648L) {
						long data = altStockData.Close;
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr;
						if (data <= altStockData.Refp && data != altStockData.UpStop) {
							if (data >= altStockData.Refp && data != altStockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						// Two differences from the main-price bar: a zero futures price never gets
						// the bar, and rect1 is cut to a strip textScale px tall.
						if ((data >= altStockData.UpStop || data <= altStockData.DownStop) && altStockData.UpStop != -2147483648L
								&& altStockData.DownStop != -2147483648L && altDisplayMode != 5 && altStockData.PriceLimit == 1 && data != 0L
								|| data == 1L && data == altStockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][1]);
							// Example: a cell bottom of 100 with textScale 16 gives a strip from
							// 86 to 102, which reaches 2 px below the cell.
							rect1.bottom += 2;
							rect1.top = (int) (rect1.bottom - textScale);
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						for (int n = 0; n < diffA; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) altRowOffset, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲跌 (futures)
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (altStockData.Close != -2147483648L) {
						long data = altStockData.Close - altStockData.Refp;
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) altRowOffset, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 成交量 (futures)
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (altStockData.Close != -2147483648L && altStockData.VolTot != 0L) {
						long data = altStockData.VolTot;
						rect.set(bidAskRects[3][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 未平倉
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u672a\u5e73\u5009", (short) 4);
					painter.setAlignMode(align);
					if (altStockData.OpenInterest != -2147483648L) {
						long data = altStockData.OpenInterest;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// the underlying's name and last price
					String stockName = String.valueOf(stockInfo.StockName.StockName);
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, stockName, (short) 4);
					painter.setAlignMode(align);
					if (stockData.Close != -2147483648L) {
						long data = stockData.Close;
						rect.set(bidAskRects[1][3]);
						rect.right -= 2;
						int clr;
						if (data <= stockData.Refp && data != stockData.UpStop) {
							if (data >= stockData.Refp && data != stockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
								&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
								|| data == 1L && data == stockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][3]);
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 價差: futures minus underlying, scaled to the same decimals
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u50f9\u5dee", (short) 4);
					painter.setAlignMode(align);
					if (stockData.Close != -2147483648L && altStockData.Close != -2147483648L) {
						int altDots = altRowOffset;
						int mainDots = mainDotNum;
						int dotNum;
						int mainFactor;
						int altFactor;
						// Only the side with fewer decimals is multiplied, so both prices share
						// the larger decimal count before subtracting. Equal decimal counts leave
						// both factors at 1.
						if (altDots > mainDots) {
							mainFactor = (int) Math.pow(10.0, altDots - mainDots);
							dotNum = altRowOffset;
							altFactor = 1;
						} else {
							if (altDots < mainDots) {
								altFactor = (int) Math.pow(10.0, mainDots - altDots);
								dotNum = mainDotNum;
							} else {
								dotNum = mainDots;
								altFactor = 1;
							}
							mainFactor = 1;
						}
						// Example: futures with 2 decimals at 1234 (12.34) and underlying with 1
						// decimal at 120 (12.0). mainFactor is 10, so 1234 - 1200 = 34, drawn as
						// "0.34".
						long data = altStockData.Close * altFactor - stockData.Close * mainFactor;
						rect.set(bidAskRects[1][4]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) dotNum, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}
					// The underlying's total volume goes in value cell [3][3]. Label cell [2][3]
					// is not drawn on this page.
					if (stockData.VolTot != 0L) {
						long data = stockData.VolTot;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[3][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}
					return;
				}
				// pageType 5 is the full quote page with bid and ask. It ends with either 金額 or 平倉
				// in row 4 of the right columns.
				if (pageType == 5) {
					// 成交
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
					painter.setAlignMode(align);
					if (stockData.Close != -2147483648L) {
						long data = stockData.Close;
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						int clr;
						if (data <= stockData.Refp && data != stockData.UpStop) {
							if (data >= stockData.Refp && data != stockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
								&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
								|| data == 1L && data == stockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][0]);
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲跌
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Close != -2147483648L) {
						long data = stockData.Close - stockData.Refp;
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲幅
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5e45", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
						long data;
						if (stockData.Refp == 0L) {
							data = 0L;
						} else if (displayMode == 6 && stockInfo.StockName.FutureSpread) {
							data = (stockData.Close - stockData.Refp) * 10000L / Math.abs(stockData.Refp);
						} else {
							data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
						}
						int clr;
						if (data > 0L) {
							clr = -1237980;
						} else if (data < 0L) {
							if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -10185235;
						}
						short valueAlign = painter.swapAlignMode((short) 2);
						short percentWidth = painter.measureText((short) textScale, "%");
						rect.set(bidAskRects[1][2]);
						rect.right = rect.right - percentWidth - 3;
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
						rect.set(bidAskRects[1][2]);
						rect.left = rect.right - percentWidth - 2;
						painter.drawClippedText(clr, (short) textScale, rect, "%", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 單量
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u55ae\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolOne != 0L) {
						long data = stockData.VolOne;
						// InOutStatus 0 gives the rise colour, 1 the fall colour, and anything
						// else neutral.
						int s = stockData.InOutStatus;
						rect.set(bidAskRects[1][3]);
						rect.right -= 2;
						int c;
						if (s == 0) {
							c = -1237980;
						} else if (s == 1) {
							if (backgroundColor == -1) {
								c = -16738304;
							} else {
								c = -16711936;
							}
						} else {
							c = -10185235;
						}
						short valueAlign = painter.swapAlignMode((short) 2);
						// For displayMode 1 in StockMarket 5, volumes go through
						// drawAbbreviatedInt instead of the fixed-decimal drawIntValue.
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(c, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(c, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 總量
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolTot != 0L) {
						long data = stockData.VolTot;
						rect.set(bidAskRects[1][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// simulated bid/ask prices replace the real ones during trial matching
					boolean isDw;
					// isDw is true only for displayMode 1 outside StockMarket 5 and StockAttrib 7,
					// when SBidAskState is 1, or when it is 2 and PostPone is set. Because of
					// short-circuiting, sbidAskState is dereferenced only after the first three
					// checks pass, so it must be non-null exactly then.
					if (displayMode == 1 && stockInfo.StockName.StockMarket != 5 && stockInfo.StockName.StockAttrib != 7
							&& (sbidAskState.SBidAskState == 1 || sbidAskState.SBidAskState == 2 && stockData.PostPone)) {
						isDw = true;
					} else {
						isDw = false;
					}

					// 買價
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8cb7\u50f9", (short) 4);
					painter.setAlignMode(align);
					if ((stockData.StkStatus & 0x1000000) == 0 && (stockData.StkStatus & 0x100000) == 0) {
						if ((stockData.StkStatus & 4) != 0) {
							if ((stockData.StkStatus & 8) != 0) {
								rect.set(bidAskRects[3][0]);
								rect.left += 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawClippedText(bgColor, (short) textScale, rect, "\u8da8\u6f32", (short) 4);
								painter.setAlignMode(valueAlign);
							}
						} else if (stockData.Bid != -2147483648L) {
							long data;
							// While isDw holds, the simulated bid replaces the real one. The
							// sentinel check above looks only at the real Bid.
							if (!isDw) {
								data = stockData.Bid;
							} else {
								data = stockData.SBidPrice;
							}
							rect.set(bidAskRects[3][0]);
							rect.right -= 2;
							int clr;
							if (data <= stockData.Refp && data != stockData.UpStop) {
								if (data >= stockData.Refp && data != stockData.DownStop) {
									clr = -10185235;
								} else if (backgroundColor == -1) {
									clr = -16738304;
								} else {
									clr = -16711936;
								}
							} else {
								clr = -1237980;
							}
							if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
									&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
									|| data == 1L && data == stockData.DownStop) {
								if (clr == -16711936) {
									clr = -16738304;
								}
								rect1.set(bidAskRects[3][0]);
								short digitWidth = painter.measureText((short) textScale, "999999");
								int sx = rect1.right - digitWidth;
								if (sx > rect1.left) {
									rect1.left = sx;
								}
								if (clr == -1237980) {
									painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
								} else {
									painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
								}
								clr = -1;
							}
							for (int n = 0; n < diff; n++) {
								data /= 10L;
							}
							painter.setSignMode((short) 1);
							short valueAlign = painter.swapAlignMode((short) 2);
							painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
							painter.setAlignMode(valueAlign);
							painter.setSignMode((short) 0);
						}
					} else {
						rect.set(bidAskRects[3][0]);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(-10185235, (short) textScale, rect, "\u5e02\u50f9", (short) 4);
						painter.setAlignMode(valueAlign);
					}

					// 賣價
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8ce3\u50f9", (short) 4);
					painter.setAlignMode(align);
					// Same layout as the bid cell, using bits 0x2000000 and 0x200000 for the
					// replacement text and bit 0x10 for the text drawn under bit 4.
					if ((stockData.StkStatus & 0x2000000) == 0 && (stockData.StkStatus & 0x200000) == 0) {
						if ((stockData.StkStatus & 4) != 0) {
							if ((stockData.StkStatus & 0x10) != 0) {
								rect.set(bidAskRects[3][1]);
								rect.left += 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawClippedText(bgColor, (short) textScale, rect, "\u8da8\u8dcc", (short) 4);
								painter.setAlignMode(valueAlign);
							}
						} else if (stockData.Ask != -2147483648L) {
							long data;
							if (!isDw) {
								data = stockData.Ask;
							} else {
								data = stockData.SAskPrice;
							}
							rect.set(bidAskRects[3][1]);
							rect.right -= 2;
							int clr;
							if (data <= stockData.Refp && data != stockData.UpStop) {
								if (data >= stockData.Refp && data != stockData.DownStop) {
									clr = -10185235;
								} else if (backgroundColor == -1) {
									clr = -16738304;
								} else {
									clr = -16711936;
								}
							} else {
								clr = -1237980;
							}
							if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
									&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
									|| data == 1L && data == stockData.DownStop) {
								if (clr == -16711936) {
									clr = -16738304;
								}
								rect1.set(bidAskRects[3][1]);
								short digitWidth = painter.measureText((short) textScale, "999999");
								int sx = rect1.right - digitWidth;
								if (sx > rect1.left) {
									rect1.left = sx;
								}
								if (clr == -1237980) {
									painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
								} else {
									painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
								}
								clr = -1;
							}
							for (int n = 0; n < diff; n++) {
								data /= 10L;
							}
							painter.setSignMode((short) 1);
							short valueAlign = painter.swapAlignMode((short) 2);
							painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
							painter.setAlignMode(valueAlign);
							painter.setSignMode((short) 0);
						}
					} else {
						rect.set(bidAskRects[3][1]);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(-10185235, (short) textScale, rect, "\u5e02\u50f9", (short) 4);
						painter.setAlignMode(valueAlign);
					}

					// 買量
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8cb7\u91cf", (short) 4);
					painter.setAlignMode(align);
					// Bid and ask volumes are hidden while simulated prices are shown, so they
					// never sit next to a simulated price.
					if (stockData.BidShare != 0L && !isDw) {
						long data = stockData.BidShare;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-10185235, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-10185235, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 賣量
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8ce3\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.AskShare != 0L && !isDw) {
						long data = stockData.AskShare;
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-10185235, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-10185235, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// StockAttrib 7 or displayMode 2 shows 平倉 in row 4 instead of 金額.
					if (stockInfo.StockName.StockAttrib != 7 && displayMode != 2) {
						// 金額
						rect.set(bidAskRects[2][4]);
						rect.left += 3;
						align = painter.swapAlignMode((short) 1);
						painter.drawClippedText(bgColor, (short) textScale, rect, "\u91d1\u984d", (short) 4);
						painter.setAlignMode(align);
						if (stockData.TotPrice != 0L) {
							// At 100,000,000 and above, the amount is divided by 100000 and then
							// by 10 and drawn with 2 decimals, a total scale of 1/10^8. For
							// example, 2,345,678,900 becomes 23456, then 2345, shown as "23.45".
							if (stockData.TotPrice >= 100000000L) {
								long data = stockData.TotPrice / 100000L;
								short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
								rect.set(bidAskRects[3][4]);
								rect.right = rect.right - unitWidth - 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
								painter.setAlignMode(valueAlign);
								rect.set(bidAskRects[3][4]);
								rect.left = rect.right - unitWidth - 2;
								painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
								painter.setAlignMode(valueAlign);
								// Returning here ends the method. 金額 is the last cell of the page,
								// so nothing is skipped.
								return;
							}
							// From 10000 up to 100,000,000 the amount is shown in whole units of
							// 10000, truncated: 56789 shows as 5. Below 10000 the raw amount is
							// drawn with its own suffix.
							if (stockData.TotPrice >= 10000L) {
								long data = stockData.TotPrice / 10000L;
								short unitWidth = painter.measureText((short) unitTextSize, "\u842c");
								rect.set(bidAskRects[3][4]);
								rect.right = rect.right - unitWidth - 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
								painter.setAlignMode(valueAlign);
								rect.set(bidAskRects[3][4]);
								rect.left = rect.right - unitWidth - 2;
								painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c", (short) 1);
								painter.setAlignMode(valueAlign);
								return;
							}
							long data = stockData.TotPrice;
							short unitWidth = painter.measureText((short) unitTextSize, "\u5143");
							rect.set(bidAskRects[3][4]);
							rect.right = rect.right - unitWidth - 3;
							short valueAlign = painter.swapAlignMode((short) 2);
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
							painter.setAlignMode(valueAlign);
							rect.set(bidAskRects[3][4]);
							rect.left = rect.right - unitWidth - 2;
							painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5143", (short) 1);
							painter.setAlignMode(valueAlign);
						}
						return;
					}

					// 平倉
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5e73\u5009", (short) 4);
					painter.setAlignMode(align);
					if (stockData.OpenInterest != -2147483648L) {
						long data = stockData.OpenInterest;
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}
					return;
				}
				// pageType 6 shows averages, past prices and the inside/outside volume split.
				if (pageType == 6) {
					// 均價
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5747\u50f9", (short) 4);
					painter.setAlignMode(align);
					// StockAttrib 7 shows dashes instead of an average price.
					if (stockInfo.StockName.StockAttrib == 7) {
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   ---", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.AverPrice != -2147483648L) {
						long data = stockData.AverPrice;
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						int clr = data <= stockData.Refp && data != stockData.UpStop
								? data >= stockData.Refp && data != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						// AverPrice is drawn with baseScale decimals and is not cut by diff,
						// unlike the other prices on this page.
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) baseScale, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 昨收
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6628\u6536", (short) 4);
					painter.setAlignMode(align);
					// yesterdayClose, avg10Day and the 52-week values are coloured against today's
					// Refp and limits, with the same rule as the live price.
					long yesterdayClose = mainYesterdayClose;
					if (yesterdayClose != -2147483648L) {
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr = yesterdayClose <= stockData.Refp && yesterdayClose != stockData.UpStop
								? yesterdayClose >= stockData.Refp && yesterdayClose != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = yesterdayClose;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 10均價
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "10\u5747\u50f9", (short) 4);
					painter.setAlignMode(align);
					long avg10Day = avg10DayPrice;
					if (avg10Day != -2147483648L) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						int clr = avg10Day <= stockData.Refp && avg10Day != stockData.UpStop
								? avg10Day >= stockData.Refp && avg10Day != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = avg10Day;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 52週高
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "52\u9031\u9ad8", (short) 4);
					painter.setAlignMode(align);
					long weekHigh = near52WeekHigh;
					if (weekHigh != -2147483648L) {
						rect.set(bidAskRects[1][3]);
						rect.right -= 2;
						int clr = weekHigh <= stockData.Refp && weekHigh != stockData.UpStop
								? weekHigh >= stockData.Refp && weekHigh != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = weekHigh;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 52週低
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "52\u9031\u4f4e", (short) 4);
					painter.setAlignMode(align);
					long weekLow = near52WeekLow;
					if (weekLow != -2147483648L) {
						rect.set(bidAskRects[1][4]);
						rect.right -= 2;
						int clr = weekLow <= stockData.Refp && weekLow != stockData.UpStop
								? weekLow >= stockData.Refp && weekLow != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = weekLow;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 月均量
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6708\u5747\u91cf", (short) 4);
					painter.setAlignMode(align);
					long data2 = avg1MonthVolume;
					// Both 0 and the sentinel leave the monthly average volume blank.
					if (data2 != -2147483648L && data2 != 0L) {
						rect.set(bidAskRects[3][0]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data2, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 內盤量
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5167\u76e4\u91cf", (short) 4);
					painter.setAlignMode(align);
					// The inside, outside and ratio cells are all drawn when either side is
					// non-zero, so one side may show 0.
					if (stockData.VolInSide != 0L || stockData.VolOutSide != 0L) {
						long data = stockData.VolInSide;
						int clr;
						if (backgroundColor == -1) {
							clr = -16738304;
						} else {
							clr = -16711936;
						}
						rect.set(bidAskRects[3][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(clr, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 外盤量
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5916\u76e4\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolInSide != 0L || stockData.VolOutSide != 0L) {
						long data = stockData.VolOutSide;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-1237980, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 內外比
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5167\u5916\u6bd4", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolInSide != 0L || stockData.VolOutSide != 0L) {
						// With no inside volume the outside volume is shown directly. Multiplying
						// by 100 cancels the 2-decimal display, and StockMarket 5 in displayMode 1
						// divides by 10 instead. Otherwise the ratio is outside over inside in
						// hundredths, rounded half up: 300 and 200 give 300000/200 = 1500, then
						// (1500 + 5)/10 = 150, shown as "1.50".
						long data = stockData.VolInSide == 0L
								? displayMode == 1 && stockInfo.StockName.StockMarket == 5 ? stockData.VolOutSide / 10L
								: stockData.VolOutSide * 100L
								: (stockData.VolOutSide * 1000L / stockData.VolInSide + 5L) / 10L;
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
					}

					// The offset change before the bar is not restored, because the method ends
					// after this section.
					painter.setOffset((short) 3, (short) 0);
					// inside/outside volume bar with percentages
					if (stockData.VolTot != 0L && (stockData.VolInSide != 0L || stockData.VolOutSide != 0L)) {
						// The bar spans both columns of row 4, with a 5 px margin at each end and
						// 3 px top and bottom.
						rect.left = bidAskRects[2][4].left + 5;
						rect.right = bidAskRects[3][4].right - 5;
						rect.top = bidAskRects[2][4].top + 3;
						rect.bottom = bidAskRects[2][4].bottom - 3;
						DecimalFormat dFormat = new DecimalFormat("#0.0");
						// The neutral base fill shows wherever neither side reaches, that is, the
						// part of VolTot counted as neither inside nor outside.
						painter.fillRect(-10185235, rect);
						// Both shares are in hundredths of a percent of VolTot, where 10000 means
						// all of it.
						long innerData = stockData.VolInSide * 10000L / stockData.VolTot;
						long outerData = stockData.VolOutSide * 10000L / stockData.VolTot;
						// Widths are truncated. With a bar 200 px wide, an inside share of 3000
						// gives 60 px, filled from the right edge. The outside share is filled
						// from the left edge.
						int w = (int) (rect.width() * innerData / 10000L);
						int w2 = (int) (rect.width() * outerData / 10000L);
						rect1.set(rect);
						rect1.left = rect1.right - w;
						painter.fillRect(-16738304, rect1);
						rect1.set(rect);
						rect1.right = rect1.left + w2;
						painter.fillRect(-1237980, rect1);
						// Both percentage slots are measured from "99.9%".
						short percentWidth = painter.measureText((short) unitTextSize, "99.9%");
						if (innerData > 0L) {
							rect1.set(rect);
							rect1.left = rect1.right - percentWidth - 3;
							String s;
							// 100% is written without a decimal, because "100.0%" would be wider
							// than the slot measured for "99.9%".
							if (innerData == 10000L) {
								s = "100%";
							} else {
								// Hundredths of a percent become one decimal: 3000 shows as
								// "30.0%".
								s = dFormat.format(innerData / Math.pow(10.0, 2.0)) + "%";
							}
							// The inside percentage sits at the right end of the bar, over the
							// inside fill. The outside one below sits at the left end.
							short align2 = painter.swapAlignMode((short) 1);
							painter.drawClippedText(bgColor, (short) unitTextSize, rect1, s, (short) 5);
							painter.setAlignMode(align2);
						}
						if (outerData > 0L) {
							rect1.set(rect);
							rect1.right = rect1.left + percentWidth + 3;
							String s;
							if (outerData == 10000L) {
								s = "100%";
							} else {
								s = dFormat.format(outerData / Math.pow(10.0, 2.0)) + "%";
							}
							short align2 = painter.swapAlignMode((short) 2);
							painter.drawClippedText(bgColor, (short) unitTextSize, rect1, s, (short) 5);
							painter.setAlignMode(align2);
						}
						return;
					}
				}
				return;
			}

			// pageType 4 puts the stock name in the first label cell instead of the fixed label.
			if (pageType == 4) {
				String name;
				if (displayMode == 1) {
					String fullName = String.valueOf(stockInfo.StockName.StockName);
					// In displayMode 1 the name is shortened. Two listed names keep their first
					// and third characters, two others keep three characters, and any other name
					// keeps two. substring throws StringIndexOutOfBoundsException when a name is
					// shorter than the kept length.
					name = fullName.equals("\u6ac3\u96fb\u7e9c")
							? String.valueOf("\u6ac3\u96fb\u7e9c".charAt(0))
							+ String.valueOf("\u6ac3\u96fb\u7e9c".charAt(2))
							: fullName.equals("\u6ac3\u822a\u904b")
							? String.valueOf("\u6ac3\u822a\u904b".charAt(0))
							+ String.valueOf("\u6ac3\u822a\u904b".charAt(2))
							: !fullName.equals("\u6ac350\u6307") && !fullName.equals("\u53f050\u6307") ? fullName.substring(0, 2)
							: fullName.substring(0, 3);
				} else {
					rect.set(bidAskRects[0][0]);
					name = String.valueOf(stockInfo.StockName.StockName);
				}
				rect.set(bidAskRects[0][0]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(-1128192, (short) textScale, rect, name, (short) 4);
				painter.setAlignMode(align);
			} else {
				rect.set(bidAskRects[0][0]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
				painter.setAlignMode(align);
			}

			// 成交
			if (stockData.Close != -2147483648L) {
				long data = stockData.Close;
				rect.set(bidAskRects[1][0]);
				rect.right -= 2;
				int clr;
				if (data <= stockData.Refp && data != stockData.UpStop) {
					if (data >= stockData.Refp && data != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[1][0]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 漲跌
			rect.set(bidAskRects[0][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
			painter.setAlignMode(align);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(valueAlign);
			} else if (stockData.Close != -2147483648L) {
				long data = stockData.Close - stockData.Refp;
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 漲幅
			rect.set(bidAskRects[0][2]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5e45", (short) 4);
			painter.setAlignMode(align);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(bidAskRects[1][2]);
				rect.right -= 2;
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(valueAlign);
			} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
				long data;
				if (stockData.Refp == 0L) {
					data = 0L;
				} else if (displayMode == 6 && stockInfo.StockName.FutureSpread) {
					data = (stockData.Close - stockData.Refp) * 10000L / Math.abs(stockData.Refp);
				} else {
					data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
				}
				int clr;
				if (data > 0L) {
					clr = -1237980;
				} else if (data < 0L) {
					if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -10185235;
				}
				short valueAlign = painter.swapAlignMode((short) 2);
				short percentWidth = painter.measureText((short) textScale, "%");
				rect.set(bidAskRects[1][2]);
				rect.right = rect.right - percentWidth - 3;
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
				rect.set(bidAskRects[1][2]);
				rect.left = rect.right - percentWidth - 2;
				painter.drawClippedText(clr, (short) textScale, rect, "%", (short) 1);
				painter.setAlignMode(valueAlign);
			}

			// 單量
			rect.set(bidAskRects[0][3]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u55ae\u91cf", (short) 4);
			painter.setAlignMode(align);
			// dataType 0 with StockAttrib other than 2 draws volumes as counts. dataType 2, or
			// StockAttrib 2, uses the scaled form with a unit suffix in displayMode 1. Any other
			// combination leaves the value blank.
			if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolOne != 0L) {
					long data = stockData.VolOne;
					int s = stockData.InOutStatus;
					rect.set(bidAskRects[1][3]);
					rect.right -= 2;
					int c;
					if (s == 0) {
						c = -1237980;
					} else if (s == 1) {
						if (backgroundColor == -1) {
							c = -16738304;
						} else {
							c = -16711936;
						}
					} else {
						c = -10185235;
					}
					short valueAlign = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(c, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(c, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(valueAlign);
				}
			} else if ((dataType == 2 || stockInfo.StockName.StockAttrib == 2) && stockData.VolOne != 0L) {
				long data = stockData.VolOne;
				if (displayMode == 1) {
					short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(bidAskRects[1][3]);
					rect.right = rect.right - unitWidth - 3;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(valueAlign);
					rect.set(bidAskRects[1][3]);
					rect.left = rect.right - unitWidth - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(valueAlign);
				} else {
					rect.set(bidAskRects[1][3]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
				}
			}

			// 總量
			rect.set(bidAskRects[0][4]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
			painter.setAlignMode(align);
			if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolTot != 0L) {
					long data = stockData.VolTot;
					rect.set(bidAskRects[1][4]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(valueAlign);
				}
			} else if ((dataType == 2 || stockInfo.StockName.StockAttrib == 2) && stockData.VolTot != 0L) {
				long data = stockData.VolTot;
				if (displayMode == 1) {
					short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(bidAskRects[1][4]);
					rect.right = rect.right - unitWidth - 3;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(valueAlign);
					rect.set(bidAskRects[1][4]);
					rect.left = rect.right - unitWidth - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(valueAlign);
				} else {
					rect.set(bidAskRects[1][4]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
				}
			}

			// 開盤
			rect.set(bidAskRects[2][0]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u958b\u76e4", (short) 4);
			painter.setAlignMode(align);
			// Open, high and low use the same colour and limit-bar rules as the last price.
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(bidAskRects[3][0]);
				rect.right -= 2;
				int clr;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[3][0]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最高
			rect.set(bidAskRects[2][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u9ad8", (short) 4);
			painter.setAlignMode(align);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(bidAskRects[3][1]);
				rect.right -= 2;
				int clr;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[3][1]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最低
			rect.set(bidAskRects[2][2]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u4f4e", (short) 4);
			painter.setAlignMode(align);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(bidAskRects[3][2]);
				rect.right -= 2;
				int clr;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[3][2]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// displayMode 2 shows 結算 and 平倉 in rows 3 and 4. Other modes show yesterday's volume
			// and then either 預估 or 量比.
			if (displayMode == 2) {
				// 結算
				rect.set(bidAskRects[2][3]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u7d50\u7b97", (short) 4);
				painter.setAlignMode(align);
				// A zero settlement price is treated as missing, like the sentinel.
				if (stockData.Settlement != -2147483648L && stockData.Settlement != 0) {
					long data = stockData.Settlement;
					rect.set(bidAskRects[3][3]);
					rect.right -= 2;
					for (int n = 0; n < diff; n++) {
						data /= 10L;
					}
					painter.setSignMode((short) 1);
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
					painter.setAlignMode(valueAlign);
					painter.setSignMode((short) 0);
				}

				// 平倉
				rect.set(bidAskRects[2][4]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u5e73\u5009", (short) 4);
				painter.setAlignMode(align);
				if (stockData.OpenInterest != -2147483648L) {
					long data = stockData.OpenInterest;
					rect.set(bidAskRects[3][4]);
					rect.right -= 2;
					painter.setSignMode((short) 1);
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
					painter.setSignMode((short) 0);
				}
			} else {
				// 昨量
				rect.set(bidAskRects[2][3]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u6628\u91cf", (short) 4);
				painter.setAlignMode(align);
				// Yesterday's volume is drawn even when it is 0.
				if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
					long data = yesterdayVol;
					rect.set(bidAskRects[3][3]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
				} else if (dataType == 2 || stockInfo.StockName.StockAttrib == 2) {
					long data = yesterdayVol;
					if (displayMode == 1) {
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[3][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						// seq 5 and 26 draw yesterday's volume with 1 decimal instead of 2.
						if (seq != 5 && seq != 26) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 1, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					} else {
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}
				}

				// For displayMode 1 with seq 5 or 26, the estimate replaces the volume ratio in
				// row 4.
				if (displayMode == 1 && seq == 5 || displayMode == 1 && seq == 26) {
					// 預估
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u9810\u4f30", (short) 4);
					painter.setAlignMode(align);
					if (stockData.MulVolTot != 0L) {
						long data = stockData.MulVolTot;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[3][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}
				} else {
					// 量比
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u91cf\u6bd4", (short) 4);
					painter.setAlignMode(align);
					if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
						if (yesterdayVol != 0L) {
							if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
								// For StockMarket 5, yesterday's volume is counted 1000 times
								// coarser than VolTot. VolTot 3,000,000 and yesterdayVol 2000 give
								// 300,000,000 / 2,000,000 = 150, shown as "1.50".
								ratio = stockData.VolTot * 100L / (yesterdayVol * 1000L);
							} else {
								// The ratio is kept in hundredths: VolTot 1500 and yesterdayVol
								// 1000 give 150, shown as "1.50".
								ratio = stockData.VolTot * 100L / yesterdayVol;
							}
						}
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
					} else if ((dataType == 2 || stockInfo.StockName.StockAttrib == 2) && stockData.Refp != -2147483648L) {
						if (yesterdayVol != 0L) {
							ratio = stockData.VolTot * 100L / yesterdayVol;
						}
						// In displayMode 1 the ratio is divided again before the 2-decimal draw:
						// by 10, or by 100 for seq 5 and 26.
						if (displayMode == 1) {
							if (seq != 5 && seq != 26) {
								ratio /= 10L;
							} else {
								ratio /= 100L;
							}
						}
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
					}
				}
			}
		} else if (dataType == 1 || dataType == 3) {
			// dataType 1 and 3 use gridRects: a code line and a name banner across both columns,
			// then label and value rows 2 to 11.
			painter.setOffset((short) 3, (short) 1);

			String s2;
			// The code line is the stock ID in displayMode 1, an option contract code in
			// displayMode 2, and empty otherwise.
			if (displayMode == 1) {
				s2 = String.valueOf(stockInfo.StockName.StockID);
			} else if (displayMode == 2) {
				int ExecutePrice = optStockInfo.ExecutePrice;
				byte scale = optStockInfo.ExecutePriceStep;
				// a whole strike price is shown without decimals
				boolean bDecimalShift = scale == 1 ? ExecutePrice >= 100000 && ExecutePrice % 10 == 0
						: scale == 2 ? ExecutePrice >= 1000000 && ExecutePrice % 100 == 0
						: scale == 3 ? ExecutePrice >= 10000000 && ExecutePrice % 1000 == 0
						: scale == 4 && ExecutePrice >= 100000000 && ExecutePrice % 10000 == 0;
				DecimalFormat df = bDecimalShift ? createDecimalFormat(0) : createDecimalFormat(scale);
				// Only the last two digits of ArriveDate are used, with no leading zero: a value
				// ending in 03 gives "3".
				String month = String.valueOf((long) (optStockInfo.ArriveDate % 100));
				char last;
				// A null contract ID, or one shorter than 3 characters, counts as having no digit
				// in the third position.
				if (stockInfo.StockName.cContractID != null && stockInfo.StockName.cContractID.length >= 3) {
					last = stockInfo.StockName.cContractID[2];
				} else {
					last = '\0';
				}
				String ContractID;
				// A digit 1 to 9 in the third position of the contract ID adds "W" and that digit
				// before the dash. Anything else gives just the month and a dash.
				if (last >= '1' && last <= '9') {
					switch (last) {
						case '1':
							ContractID = month + "W1-";
							break;
						case '2':
							ContractID = month + "W2-";
							break;
						case '3':
							ContractID = month + "W3-";
							break;
						case '4':
							ContractID = month + "W4-";
							break;
						case '5':
							ContractID = month + "W5-";
							break;
						case '6':
							ContractID = month + "W6-";
							break;
						case '7':
							ContractID = month + "W7-";
							break;
						case '8':
							ContractID = month + "W8-";
							break;
						case '9':
							ContractID = month + "W9-";
							break;
						default:
							ContractID = month + "W0-";
							break;
					}
				} else {
					ContractID = month + "-";
				}
				// The strike is scaled down by 10^scale before formatting: scale 2 turns 105050
				// into 1050.5.
				double v = (double) ExecutePrice / Math.pow(10.0, scale);
				s2 = ContractID + df.format(v);
				// FuturePMFlag adds a trailing "+".
				if (stockInfo.StockName.FuturePMFlag) {
					s2 = s2 + "+";
				}
			} else {
				s2 = "";
			}

			int length1 = s2.length();
			rect.set(gridRects[0][0]);
			rect.right = gridRects[1][0].right;
			// The code line spans both columns and is not drawn for StockAttrib 2, 7 or 17.
			if (stockInfo.StockName.StockAttrib != 2 && stockInfo.StockName.StockAttrib != 7
					&& stockInfo.StockName.StockAttrib != 17) {
				painter.drawClippedText(bgColor, (short) (textScale / 2.0F), rect, s2, (short) length1);
			}

			String s1;
			// displayMode 2 shows the contract name plus "C" or "P" from callPutFlag. Any other
			// callPutFlag adds nothing.
			if (displayMode == 2) {
				s1 = String.valueOf(optStockInfo.ContractName);
				if (callPutFlag == 1) {
					s1 = s1 + "C";
				} else if (callPutFlag == 2) {
					s1 = s1 + "P";
				}
			} else {
				s1 = String.valueOf(stockInfo.StockName.StockName);
			}
			int length2 = s1.length();

			// nMode 1 gives a solid fill and 0 a gradient. PostPone takes the neutral colour with
			// a solid fill. Status bits 1, 0x20 or 0x20000000 take -65536. All other stocks get
			// the two-stop gradient.
			int nMode = 1;
			int clr;
			if (stockData.PostPone) {
				clr = -10185235;
			} else if ((stockData.StkStatus & 1) != 0 || (stockData.StkStatus & 0x20) != 0
					|| (stockData.StkStatus & 0x20000000) != 0) {
				clr = -65536;
				nMode = 1;
			} else {
				clr = -12829636;
				nMode = 0;
			}

			rect.set(gridRects[0][1]);
			rect.right = gridRects[1][1].right;
			// The banner background reaches 1 px below the name cell.
			rect.bottom++;
			if (nMode == 1) {
				painter.fillRect(clr, rect);
			} else {
				int[] clrs = {-16777095, -16750900};
				painter.fillGradientRoundRect(clrs, 3, rect, (short) 0);
			}
			// Each pair of thick lines meets at the rectangle's left or right middle, drawing a
			// chevron pointing left in bodyRect2 and one pointing right in footerRect.
			painter.drawThickLine(-1, bodyRect2.left + 2, bodyRect2.centerY(), bodyRect2.centerX(), bodyRect2.top + 2, (short) 3, false);
			painter.drawThickLine(-1, bodyRect2.left + 2, bodyRect2.centerY(), bodyRect2.centerX(), bodyRect2.bottom - 2, (short) 3, false);
			painter.drawThickLine(-1, footerRect.right - 2, footerRect.centerY(), footerRect.centerX(), footerRect.top + 2, (short) 3, false);
			painter.drawThickLine(-1, footerRect.right - 2, footerRect.centerY(), footerRect.centerX(), footerRect.bottom - 2, (short) 3, false);

			rect.set(gridRects[0][1]);
			rect.right = gridRects[1][1].right;
			// The name may use the banner width less textScale + 4 px: a 120 px banner with
			// textScale 16 leaves 100 px.
			int rectWidth = (int) (rect.width() - textScale - 4.0F);

			if (painter.measureText((short) textScale, s1) > rectWidth) {
				// shrink the name until it fits; below half size split it over two lines
				short textSize = (short) textScale;
				short textSizeHalf = (short) (textScale / 2.0F);
				// Shrinks 1 px at a time until the whole name fits. The loop does not stop on size
				// alone.
				do {
					textSize--;
				} while (painter.measureText(textSize, s1) > rectWidth);

				// A size above half of textScale is drawn on one line. Anything smaller is drawn
				// at half size, split over two lines.
				if (textSize > textSizeHalf) {
					painter.drawClippedText(-1, textSize, rect, s1, (short) length2);
				} else {
					painter.setOffset((short) 3, (short) 3);
					rect1.set(rect);
					rect1.bottom = rect.centerY();
					rect2.set(rect);
					rect2.top = rect.centerY();
					int maxLen = s1.length();
					// The first half goes on top and the rest below. The odd character goes to the
					// second line, so "ABCDE" becomes "AB" over "CDE".
					int half = maxLen / 2;
					String str2 = s1.substring(0, half);
					String str1 = s1.substring(half, maxLen);
					int length1_ = str2.length();
					int length2_ = str1.length();
					painter.drawClippedText(-1, textSizeHalf, rect1, str2, (short) length1_);
					painter.drawClippedText(-1, textSizeHalf, rect2, str1, (short) length2_);
					// The offset is left at (3, 6) for every cell drawn after the split name.
					painter.setOffset((short) 3, (short) 6);
				}
			} else {
				painter.drawClippedText(-1, (short) textScale, rect, s1, (short) length2);
			}

			// 成交
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][2], "\u6210\u4ea4", (short) 4);
			if (stockData.Close != -2147483648L) {
				long data = stockData.Close;
				rect.set(gridRects[1][2]);
				rect.right -= 2;
				int clr2;
				if (data <= stockData.Refp && data != stockData.UpStop) {
					if (data >= stockData.Refp && data != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][2]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 漲跌
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][3], "\u6f32\u8dcc", (short) 4);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(gridRects[1][3]);
				rect.right -= 2;
				short align = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(align);
			} else if (stockData.Close != -2147483648L) {
				long data = stockData.Close - stockData.Refp;
				rect.set(gridRects[1][3]);
				rect.right -= 2;
				int clr2 = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 單量
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][4], "\u55ae\u91cf", (short) 4);
			// Same volume forms as the bid/ask grid, with dataType 1 in place of 0 and 3 in place
			// of 2.
			if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolOne != 0L) {
					long data = stockData.VolOne;
					int s = stockData.InOutStatus;
					rect.set(gridRects[1][4]);
					rect.right -= 2;
					int c;
					if (s == 0) {
						c = -1237980;
					} else if (s == 1) {
						if (backgroundColor == -1) {
							c = -16738304;
						} else {
							c = -16711936;
						}
					} else {
						c = -10185235;
					}
					short align = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(c, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(c, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(align);
				}
			} else if ((dataType == 3 || stockInfo.StockName.StockAttrib == 2) && stockData.VolOne != 0L) {
				long data = stockData.VolOne;
				if (displayMode == 1) {
					short w = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(gridRects[1][4]);
					rect.right = rect.right - w - 3;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(align);
					rect.set(gridRects[1][4]);
					rect.left = rect.right - w - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(align);
				} else {
					rect.set(gridRects[1][4]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
				}
			}

			// 總量
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][5], "\u7e3d\u91cf", (short) 4);
			if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolTot != 0L) {
					long data = stockData.VolTot;
					rect.set(gridRects[1][5]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(align);
				}
			} else if ((dataType == 3 || stockInfo.StockName.StockAttrib == 2) && stockData.VolTot != 0L) {
				long data = stockData.VolTot;
				if (displayMode == 1) {
					short w = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(gridRects[1][5]);
					rect.right = rect.right - w - 3;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(align);
					rect.set(gridRects[1][5]);
					rect.left = rect.right - w - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(align);
				} else {
					rect.set(gridRects[1][5]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
				}
			}

			// 漲幅
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][6], "\u6f32\u5e45", (short) 4);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(gridRects[1][6]);
				rect.right -= 2;
				short align = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(align);
			} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
				long data;
				if (stockData.Refp == 0L) {
					data = 0L;
				} else if (displayMode == 6 && stockInfo.StockName.FutureSpread) {
					data = (stockData.Close - stockData.Refp) * 10000L / Math.abs(stockData.Refp);
				} else {
					data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
				}
				int clr2;
				if (data > 0L) {
					clr2 = -1237980;
				} else if (data < 0L) {
					if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -10185235;
				}
				short align = painter.swapAlignMode((short) 2);
				short w = painter.measureText((short) textScale, "%");
				rect.set(gridRects[1][6]);
				rect.right = rect.right - w - 3;
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
				rect.set(gridRects[1][6]);
				rect.left = rect.right - w - 2;
				painter.drawClippedText(clr2, (short) textScale, rect, "%", (short) 1);
				painter.setAlignMode(align);
			}

			// 開盤
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][7], "\u958b\u76e4", (short) 4);
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(gridRects[1][7]);
				rect.right -= 2;
				int clr2;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][7]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最高
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][8], "\u6700\u9ad8", (short) 4);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(gridRects[1][8]);
				rect.right -= 2;
				int clr2;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][8]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最低
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][9], "\u6700\u4f4e", (short) 4);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(gridRects[1][9]);
				rect.right -= 2;
				int clr2;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				// Only this low-price cell keeps a zero price out of the limit bar.
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1 && data != 0L
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][9]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			if (displayMode == 2) {
				// 結算
				painter.drawClippedText(bgColor, (short) textScale, gridRects[0][10], "\u7d50\u7b97", (short) 4);
				if (stockData.Settlement != -2147483648L && stockData.Settlement != 0) {
					long data = stockData.Settlement;
					rect.set(gridRects[1][10]);
					rect.right -= 2;
					for (int n = 0; n < diff; n++) {
						data /= 10L;
					}
					painter.setSignMode((short) 1);
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
					painter.setAlignMode(align);
					painter.setSignMode((short) 0);
				}

				// 平倉
				painter.drawClippedText(bgColor, (short) textScale, gridRects[0][11], "\u5e73\u5009", (short) 4);
				if (stockData.OpenInterest != -2147483648L) {
					long data = stockData.OpenInterest;
					rect.set(gridRects[1][11]);
					rect.right -= 2;
					painter.setSignMode((short) 1);
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
					painter.setSignMode((short) 0);
				}
			} else {
				// 昨量
				painter.drawClippedText(bgColor, (short) textScale, gridRects[0][10], "\u6628\u91cf", (short) 4);
				if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
					long data = yesterdayVol;
					rect.set(gridRects[1][10]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
				} else if (dataType == 3 || stockInfo.StockName.StockAttrib == 2) {
					long data = yesterdayVol;
					if (displayMode == 1) {
						short w = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(gridRects[1][10]);
						rect.right = rect.right - w - 3;
						short align = painter.swapAlignMode((short) 2);
						if (seq != 5 && seq != 26) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 1, false);
						}
						painter.setAlignMode(align);
						rect.set(gridRects[1][10]);
						rect.left = rect.right - w - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(align);
					} else {
						rect.set(gridRects[1][10]);
						rect.right -= 2;
						short align = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(align);
					}
				}

				if (displayMode == 1 && seq == 5 || displayMode == 1 && seq == 26) {
					// 預估
					painter.drawClippedText(bgColor, (short) textScale, gridRects[0][11], "\u9810\u4f30", (short) 4);
					if (stockData.MulVolTot != 0L) {
						long data = stockData.MulVolTot;
						short w = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(gridRects[1][11]);
						rect.right = rect.right - w - 3;
						short align = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(align);
						rect.set(gridRects[1][11]);
						rect.left = rect.right - w - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(align);
					}
				} else {
					// 量比
					painter.drawClippedText(bgColor, (short) textScale, gridRects[0][11], "\u91cf\u6bd4", (short) 4);
					if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
						if (yesterdayVol != 0L) {
							if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
								ratio = stockData.VolTot * 100L / (yesterdayVol * 1000L);
							} else {
								ratio = stockData.VolTot * 100L / yesterdayVol;
							}
						}
						rect.set(gridRects[1][11]);
						rect.right -= 2;
						short align = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(align);
					} else if ((dataType == 3 || stockInfo.StockName.StockAttrib == 2) && stockData.Refp != -2147483648L) {
						if (yesterdayVol != 0L) {
							ratio = stockData.VolTot * 100L / yesterdayVol;
						}
						if (displayMode == 1) {
							if (seq != 5 && seq != 26) {
								ratio /= 10L;
							} else {
								ratio /= 100L;
							}
						}
						rect.set(gridRects[1][11]);
						rect.right -= 2;
						short align = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(align);
					}
				}
			}
		} else if (dataType == 4) {
			// 開盤
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[0][0], "\u958b\u76e4", (short) 4);
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(bidAskRects[1][0]);
				rect.right -= 2;
				int clr2;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][0]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最高
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[0][1], "\u6700\u9ad8", (short) 4);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				int clr2;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][1]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最低
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[0][2], "\u6700\u4f4e", (short) 4);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(bidAskRects[1][2]);
				rect.right -= 2;
				int clr2;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][2]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 單量
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][0], "\u55ae\u91cf", (short) 4);
			// This cell depends on a trade price existing, not on VolOne, so a zero VolOne is
			// drawn as a number once Close is set.
			if (stockData.Close != -2147483648L) {
				long data = stockData.VolOne;
				short w = painter.measureText((short) unitTextSize, "\u5104");
				rect.set(bidAskRects[3][0]);
				rect.right = rect.right - w - 3;
				short align = painter.swapAlignMode((short) 2);
				if (displayMode == 1) {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
				} else {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
				}
				painter.setAlignMode(align);
				rect.set(bidAskRects[3][0]);
				rect.left = rect.right - w - 2;
				painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
				painter.setAlignMode(align);
			}

			// 昨量
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][1], "\u6628\u91cf", (short) 4);
			// Yesterday's volume is drawn without any check, so 0 shows as a number.
			long data = yesterdayVol;
			short w = painter.measureText((short) unitTextSize, "\u5104");
			rect.set(bidAskRects[3][1]);
			rect.right = rect.right - w - 3;
			short align = painter.swapAlignMode((short) 2);
			if (displayMode == 1) {
				if (seq != 5 && seq != 26) {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
				} else {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 1, false);
				}
			} else {
				painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
			}
			painter.setAlignMode(align);
			rect.set(bidAskRects[3][1]);
			rect.left = rect.right - w - 2;
			painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
			painter.setAlignMode(align);

			if (displayMode == 1 && seq == 5 || displayMode == 1 && seq == 26) {
				// 預估
				painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][2], "\u9810\u4f30", (short) 4);
				if (stockData.Close != -2147483648L && stockData.MulVolTot != 0L) {
					long estimate = stockData.MulVolTot;
					short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(bidAskRects[3][2]);
					rect.right = rect.right - unitWidth - 3;
					short valueAlign = painter.swapAlignMode((short) 2);
					if (displayMode == 1) {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (estimate / 10L), (short) 6, (short) 2, false);
					} else {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) estimate, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(valueAlign);
					rect.set(bidAskRects[3][2]);
					rect.left = rect.right - unitWidth - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(valueAlign);
				}
			} else {
				// 量比
				painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][2], "\u91cf\u6bd4", (short) 4);
				// The ratio needs only a known reference price. With yesterdayVol 0 it stays 0.
				if (stockData.Refp != -2147483648L) {
					if (yesterdayVol != 0L) {
						ratio = stockData.VolTot * 100L / yesterdayVol;
					}
					if (displayMode == 1) {
						if (seq != 5 && seq != 26) {
							ratio /= 10L;
						} else {
							ratio /= 100L;
						}
					}
					rect.set(bidAskRects[3][2]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
					painter.setAlignMode(valueAlign);
				}
			}
		} else if (dataType == 5) {
			// dataType 5 fills rows 0 and 1 of both column pairs: open and low on the left, high
			// and total volume on the right.
			short align;

			// 開盤
			rect.set(bidAskRects[0][0]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u958b\u76e4", (short) 4);
			painter.setAlignMode(align);
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(bidAskRects[1][0]);
				rect.right -= 2;
				int clr2;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][0]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最高
			rect.set(bidAskRects[2][0]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u9ad8", (short) 4);
			painter.setAlignMode(align);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(bidAskRects[3][0]);
				rect.right -= 2;
				int clr2;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[3][0]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最低
			rect.set(bidAskRects[0][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u4f4e", (short) 4);
			painter.setAlignMode(align);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				int clr2;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][1]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 總量
			rect.set(bidAskRects[2][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
			painter.setAlignMode(align);
			// Total volume is drawn only when a trade price exists and the volume is non-zero.
			if (stockData.Close != -2147483648L && stockData.VolTot != 0L) {
				long data = stockData.VolTot;
				rect.set(bidAskRects[3][1]);
				rect.right -= 2;
				short valueAlign = painter.swapAlignMode((short) 2);
				if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
					painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
				} else {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
				}
				painter.setAlignMode(valueAlign);
			}
		}
	}
}
