package com.syronex.ui.stktech;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;

public class StkTechChartView extends View implements View.OnTouchListener  {

	protected final byte actionDownFlag;
	protected final byte actionUpFlag;
	protected final byte actionMoveFlag;
	protected final byte extraActionFlag;
	protected SeriesBinding settings;
	protected Rect bounds;										// drawing bounds
	protected ChartPainter renderer;							// used to draw our objects
	protected StkTechPanel theme = null;						// visual/theme configuration (value sizes, divisors, etc.)
	protected TechDataSource dataSource = null;
	protected ViewState viewState;
	protected StringBuilder labelText;
	protected StringBuilder rightText;
	protected Rect rightRect;
	protected Rect textBounds;
	protected Rect labelRect;

	protected void drawBars(Canvas canvas, Paint paint, short startIndex, short count) {
		if (null == dataSource.getBars() || dataSource.getBarCount() <= 0)
			return;
		StkSmartDef.AWSTIU_DATA_FMT [] markets = dataSource.getBars();
		short size = dataSource.getBarCount();
		Rect rectangle = new Rect();
		int fillDown = theme.bollColor;
		int fillUp = theme.macdColor;
		int x = bounds.left + 1;

		byte barWidth = theme.kBarWidth;
		canvas.save();
		renderer.setCanvas(canvas);
		// ix walks the data from startIndex through count inclusive, while ijx counts screen
		// columns from the left edge. A negative startIndex still uses up columns, so with
		// startIndex -2 the first bar is drawn in column 2.
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < size; ix++, ijx++) {
			if (ix < 0)
				continue;

			// Close and volume moving the same way as the previous bar, or staying equal, picks
			// the boll/macd pair, and a split move picks the kdj pair. Bar 0 has no predecessor
			// and keeps the initial boll/macd pair.
			if (0 != ix && ((markets [ix].ulclosePrice >= markets[ix - 1].ulclosePrice && markets [ix].ulvolume >= markets[ix - 1].ulvolume)
					|| (markets[ix].ulclosePrice <= markets[ix - 1].ulclosePrice && markets[ix].ulvolume <= markets[ix - 1].ulvolume))) {
				fillDown = theme.bollColor;
				fillUp = theme.macdColor;
			} else if (0 != ix) {
				fillDown = theme.kdjColor;
				fillUp = theme.kdjAltColor;
			}

			// A volume equal to Integer.MIN_VALUE is skipped, but its column stays empty because
			// ijx still advances.
			if (-2147483648L == markets[ix].ulvolume)
				continue;
			int left = (ijx * barWidth) + x;
			// The 0.001 nudge lets a value a hair under a whole pixel truncate to that pixel
			// instead of the one above.
			int top = (int) (valueToY(markets[ix].ulvolume) + 0.001f);
			int right = left + barWidth - 1;
			int bottom = (int) (valueToY(0.0f) + 0.001f);
			rectangle.set(left, top, right, bottom);
			if (barWidth > 10) {
				LinearGradient shader = new LinearGradient(rectangle.left, rectangle.top,
						rectangle.right, rectangle.top, fillDown, fillUp, Shader.TileMode.CLAMP);
				renderer.drawShaderRect(shader, rectangle);
			}
			else
				renderer.drawBox(fillUp, fillDown, rectangle, false);
		}

		canvas.restore();
	}

	private void drawBarSeries(Canvas canvas, Paint paint,
								int fillUp, int fillDown, float [] data, short length,
								short startIndex, short count, float baseline) {
		if (null == data || length <= 0)
			return;
		Rect rectangle = new Rect();
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		canvas.save();
		renderer.setCanvas(canvas);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			// Values at or beyond ±3.40282E19, or exactly Integer.MIN_VALUE as a float, are
			// skipped and leave an empty column.
			if (ix < 0 || data[ix] >= 3.40282E19f || data[ix] <= -3.40282E19f
					|| -2.1474836E09f == data[ix])
				continue;
			int left = (ijx * barWidth) + x;
			int top = (int) (valueToY(data[ix]) + 0.001f);
			int right = left + barWidth - 1;
			int bottom = (int) (valueToY(baseline) + 0.001f);
			// A value that maps onto the baseline pixel is stretched one pixel toward its own
			// side, so a nonzero value never vanishes. Only an exact 0 on the baseline draws
			// nothing.
			if (top != bottom || data[ix] != 0.0f) {
				if (top == bottom) {
					if (data[ix] - baseline > 0.0f)
						bottom--;
					else
						bottom++;
				} else if (top > bottom) {
					// Values below the baseline map to a larger y than the baseline, so the edges
					// are swapped to keep top <= bottom for Rect.
					int tmp = top;
					top = bottom;
					bottom = tmp;
				}
				rectangle.set(left, top, right, bottom);
				if (barWidth > 10) {
					LinearGradient shader = new LinearGradient(rectangle.left, rectangle.top, rectangle.right, rectangle.top,
							fillUp, fillDown, Shader.TileMode.CLAMP);
					renderer.drawShaderRect(shader, rectangle);
				} else
					renderer.drawBox(fillDown, fillUp, rectangle, false);
			}
		}
		canvas.restore();
	}

	protected void drawColoredBars(Canvas canvas,
								   float [] data, short length,
								   short startIndex, short count, float baseline,
								   int [] color) {
		if (null == data || length <= 0)
			return;
		int fillUp = theme.bollColor;
		int fillDown = theme.macdColor;
		Rect rectangle = new Rect();
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		canvas.save();
		renderer.setCanvas(canvas);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f || data[ix] <= -3.40282E19f
					||  -2.1474836E09f == data[ix])
				continue;
			int left = (ijx * barWidth) + x;
			int top = (int) (valueToY(data[ix]) + 0.001f);
			int right = left + barWidth - 1;
			int bottom = (int) (valueToY(baseline) + 0.001f);
			if (top != bottom || data[ix] != 0.0f) {
				if (top == bottom) {
					if (data[ix] - baseline > 0.0f)
						bottom--;
					else
						bottom++;
				} else if (top > bottom) {
					int tmp = top;
					top = bottom;
					bottom = tmp;
				}
				rectangle.set(left, top, right, bottom);

				// color needs at least four entries: [0] and [1] for positive values, [2] and [3]
				// for negative ones. A zero value keeps the previous bar's pair, or boll/macd if
				// no bar has set one yet.
				if ((data[ix] > 0.0f)) {
					fillUp = color[0];
					fillDown = color[1];
				} else if ((data[ix] < 0.0f)) {
					fillUp = color[2];
					fillDown = color[3];
				}

				if (barWidth > 10) {
					LinearGradient shader = new LinearGradient(rectangle.left, rectangle.top, rectangle.right, rectangle.top,
							fillUp, fillDown, Shader.TileMode.CLAMP);
					renderer.drawShaderRect(shader, rectangle);
				} else
					renderer.drawBox(fillDown, fillUp, rectangle, false);
			}
		}
		canvas.restore();
	}

	protected void drawBarsWithDefaultColors(
							  Canvas canvas, Paint paint,
							  float [] data, short length,
							  short startIndex, short count, float baseline) {
		drawColoredBars(canvas, data, length, startIndex, count, baseline,
				new int[]{theme.bollColor, theme.macdColor, theme.kdjColor, theme.kdjAltColor});
	}

	protected void drawLineSeries(Canvas canvas, Paint paint, int color,
								  float [] data,  short length,
								  short startIndex, short count	) {
		if (null == data || length <= 0 || startIndex >= length)
			return;
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(theme.strokeWidth);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		int ix = startIndex;
		for (int ijx = 0, first = 1; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f
					|| data[ix] <= -3.40282E19f || -2.1474836E09f == data[ix])
				continue;
			int y = (int) (valueToY(data[ix]) + 0.001f);
			// y is clamped to 1 .. bounds.bottom - 1 so the stroke stays inside the view's lower
			// edge.
			if (y <= 0)
				y = 1;
			if (y > bounds.bottom)
				y = bounds.bottom - 1;
			int x2 = (ijx * barWidth) + x + barWidth / 2;
			// Only the first valid point starts the path. Later valid points connect with lineTo
			// even across skipped entries, so gaps are bridged rather than broken.
			if (0 == first)
				path.lineTo(x2, y);
			else  {
				path.moveTo(x2, y);
				first = 0;
			}
		}
		if (!path.isEmpty())
			canvas.drawPath(path, paint);
		canvas.restore();
	}

	private void drawSegmentedLine(Canvas canvas, Paint paint,
								 float [] data, short length,
								 short startIndex, short count) {
		if (null == data || length <= 0 || startIndex >= length)
			return;
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		int color = theme.bollColor;

		canvas.save();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(theme.strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		Path path = new Path();
		int x2 = 0, x3 = 0, y2 = 0, y3 = 0;
		int first = 1;
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f
					|| data[ix] <= -3.40282E19f
					|| -2.1474836E09f == data[ix])
				continue;
			int y = (int) (valueToY(data[ix]) + 0.001f);
			if (y <= 0)
				y = 1;
			if (y > bounds.bottom)
				y = bounds.bottom - 1;
			x3 = (ijx * barWidth) + x + barWidth / 2;
			if (1 == first) {
				x2 = x3;
				y2 = y;
				y3 = y;
				first = 0;
			} else {
				// This compares with data[ix - 1] even when that entry was skipped. A rise or an
				// equal value uses bollColor, and a fall uses kdjColor.
				if (data[ix] >= data[ix - 1])
					color = theme.bollColor;
				else if (data[ix] < data[ix - 1])
					color = theme.kdjColor;

				y2 = y3;
				y3 = y;
				paint.setColor(color);
				path.moveTo(x2, y2);
				path.lineTo(x3, y3);
				// Each segment is drawn on its own because one stroke can carry only one color.
				canvas.drawLine((float) x2, (float) y2, (float) x3, (float) y3, paint);
				x2 = x3;
			}
		}
		canvas.restore();
	}

	private void drawDots(Canvas canvas, Paint paint, float[] data, float[] data2,
						  short length, short startIndex, short count) {
		if (null == data || null == data2 || length <= 0 || startIndex >= length)
			return;
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		int color = theme.bollColor;
		int color2 = theme.macdColor;
		canvas.save();
		paint.setAntiAlias(true);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f
					|| data[ix] <= -3.40282E19f
					|| -2.1474836E09f == data[ix])
				continue;
			boolean reject = false;
			// data2 is truncated to an int and selects a color pair. Any value other than 1, 2 or
			// 3 hides the dot.
			switch ((int)data2[ix]) {
				case 1:
					color = theme.kdjColor;
					color2 = theme.kdjAltColor;
					break;
				case 2:
					color = theme.rightColorSecondary;
					color2 = theme.rightColorAlt;
					break;
				case 3:
					color = theme.bollColor;
					color2 = theme.macdColor;
					break;
				default:
					reject = true;
			}
			if (reject)
				continue;

			int y = (int) (valueToY(data[ix]) + 0.001f);
			if (y <= 0)
				y = 1;
			if (y > bounds.bottom)
				y = bounds.bottom - 1;
			x = ((ijx * barWidth) + bounds.left + 1) + barWidth / 2;
			// The gradient spans one bar width centred on the dot, and the radius is half the bar
			// width with integer division, e.g. 9 px gives 4.
			Shader shader = new LinearGradient(x - barWidth / 2, y, x + barWidth / 2, y,
				color, color2, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle((float) x, (float) y, (float) (barWidth / 2), paint);
			// The shader is cleared so later draws with this paint are not tinted.
			paint.setShader(null);
		}
		canvas.restore();
	}

	protected Rect headerRect = null, blockedRect = null;
	protected StringBuilder maxText = null, detailText = null;
	protected Rect[] occupiedRects;
	protected int focusedRow = 0;
	protected boolean dirty = false;

	protected void computeExtremeLabels(Paint paint, short startIndex, short count, boolean close) {
		// These are cleared first so drawExtremeLabels shows nothing stale when there is no data.
		headerRect = null;
		blockedRect = null;
		maxText = null;
		detailText = null;

		if (null == dataSource.getBars() || dataSource.getBarCount() <= 0)
			return;

		StkSmartDef.AWSTIU_DATA_FMT [] markets = dataSource.getBars();
		short size = dataSource.getBarCount();
		int x = bounds.left + 1;
		float max = -3.40282E19f;
		float min = 3.40282E19f;
		int xpos1 = 0, xpos2 = 0;
		byte barWidth = theme.kBarWidth;
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < size; ix++, ijx++) {
			if (ix < 0)
				continue;
			// In high/low mode focusedRow follows the lowest low. In close mode it ends on the
			// last visited bar.
			if (!close) {
				if (markets[ix].ulhighPrice > (long) max) {
					max = markets[ix].ulhighPrice;
					xpos1 = (ijx * barWidth) + x + barWidth / 2;
				}

				if (markets[ix].ullowPrice < (long) min) {
					min = markets[ix].ullowPrice;
					xpos2 = (ijx * barWidth) + x + barWidth / 2;
					focusedRow = ix;
				}
			} else {
				if (markets[ix].ulclosePrice > (long) max) {
					max = markets[ix].ulclosePrice;
					xpos1 = (ijx * barWidth) + x + barWidth / 2;
				}

				if (markets[ix].ulclosePrice < (long) min) {
					min = markets[ix].ulclosePrice;
					xpos2 = (ijx * barWidth) + x + barWidth / 2;
				}

				focusedRow = ix;
			}
		}

		maxText = new StringBuilder();
		detailText = new StringBuilder();
		// This local bounds holds text extents. this.bounds is the view area.
		Rect bounds = new Rect();
		Rect tmp = new Rect();
		paint.setTextSize(theme.valueTextSize);
		// the maximum label starts at the bar's center and flips to its left side if it would overflow
		if (-3.40282E19f != max) {
			maxText.append(formatNumber(max / theme.priceDivisor, theme.priceDivisor));
			formatAmount(maxText, max / theme.priceDivisor, (short) 7);
			paint.getTextBounds(maxText.toString(), 0, maxText.length(), bounds);
			// In panel 0 the maximum label drops 1.2 text heights to clear the info row that
			// drawInfoTable puts at the top.
			if (settings.panelIndex == 0) {
				tmp.top = this.bounds.top + (int) (theme.valueTextSize * 1.2f);
				tmp.bottom = tmp.top + theme.valueTextSize;
			} else {
				tmp.top = this.bounds.top;
				tmp.bottom = tmp.top + theme.valueTextSize;
			}
			tmp.left = xpos1;
			// The label flips to the left of the bar centre when it would pass the right edge.
			if (bounds.width() + xpos1 > this.bounds.right)
				tmp.left = xpos1 - bounds.width();
			tmp.right = tmp.left + bounds.width();
			headerRect = new Rect(tmp);
		}

		// min still at its start value means no bar was visited, so there is no minimum label.
		if (3.40282E19f == min)
			return;

		detailText.append(formatNumber(min / theme.priceDivisor, theme.priceDivisor));
		formatAmount(detailText, min / theme.priceDivisor, (short) 7);
		paint.getTextBounds(detailText.toString(), 0, detailText.length(), bounds);
		// the minimum label sits on the bottom edge, placed like the maximum label
		tmp.bottom = this.bounds.bottom;
		tmp.top = tmp.bottom - (int) (theme.valueTextSize * 1.2f);
		tmp.left = xpos2;
		if (bounds.width() + xpos2 > this.bounds.right)
			tmp.left = xpos2 - bounds.width();
		tmp.right = tmp.left + bounds.width();
		blockedRect = new Rect(tmp);

		// now adjust it to avoid collisions with other elements
		int width = blockedRect.width();
		boolean adjusted = false;
		boolean right = false;
		boolean failed = false;
		int i = 0;
		// occupiedRects must be non-null; null entries are ignored. Each colliding rect pushes the
		// label further left. right is true when the label was shifted left.
		for (short ix = 0; ix < occupiedRects.length; ix++) {
			if (null == occupiedRects[ix] || !Rect.intersects(occupiedRects[ix], blockedRect))
				continue;
			blockedRect.right = occupiedRects[ix].left - 1;
			blockedRect.left = (blockedRect.right - width) - 1;
			// If shifting left would leave the view, the label returns to its first spot and
			// shifting right is tried instead.
			if (blockedRect.left < this.bounds.left) {
				blockedRect.set(tmp); // moving left would leave the view
				failed = true;
				adjusted = false;
				break;
			}
			i = ix;
			adjusted = true;
			right = true;
		}

		if (failed) {
			// try moving it to the right instead
			failed = false;
			adjusted = false;
			for (short ix = 0; ix < occupiedRects.length; ix++) {
				if (null == occupiedRects[ix] || !Rect.intersects(occupiedRects[ix], blockedRect))
					continue;
				blockedRect.left = occupiedRects[ix].right + 1;
				blockedRect.right = (blockedRect.left + width) - 1;
				if (blockedRect.right > this.bounds.right) {
					blockedRect.set(tmp); // moving right would leave the view
					failed = true;
					adjusted = false;
					break;
				}
				i = ix;
				adjusted = true;
				right = false;
			}
		}

		// If both directions fail, the label keeps its unadjusted position and dirty is false.
		if (failed) {
			blockedRect = null;
			blockedRect = new Rect(tmp);
			dirty = false;
			return;
		}

		if (!adjusted)
			dirty = false;
		else {
			// compare the minimum's bar with the first bar covered by the colliding element's period
			short extreme = (short) (size - 1 - (short) (theme.chartMode == 0 ? theme.getDefaultChartState()
					: theme.getChartState(settings.panelIndex)).values[i] + 1);
			// extreme reduces to size - values[i]. With 100 bars and values[i] = 20 it is 80, so a
			// left-shifted label sets dirty when focusedRow is at least 80.
			if (right && focusedRow >= extreme)
				dirty = true;
			else if (!right && focusedRow <= extreme)
				dirty = true;
			else
				dirty = false;
		}
	}

	protected void drawExtremeLabels(Canvas canvas, Paint paint, short startIndex, short count) {
		if (null == dataSource.getBars() || dataSource.getBarCount() <= 0)
			return;
		canvas.save();
		renderer.setCanvas(canvas);
		renderer.setTextAlignment((short) 1);
		paint.setTextSize(theme.valueTextSize);
		// Only the labels that computeExtremeLabels left non-null are drawn, so that must run
		// first on each frame.
		if (headerRect != null && maxText != null)
			renderer.drawLimitedText(theme.gridColor, (short) theme.valueTextSize, headerRect, maxText.toString(), (short) maxText.length());
		if (blockedRect != null && detailText != null)
			renderer.drawLimitedText(theme.gridColor, (short) theme.valueTextSize, blockedRect, detailText.toString(), (short) detailText.length());
		canvas.restore();
	}

	protected void drawInfoTable(Canvas canvas, Paint paint) {
		if (null == theme || null == dataSource || dataSource.getBarCount() <= 0)
			return;

		int lastValue = 0;
		short position = theme.getSelectedPos();
		short displayStart = theme.getScrollStart();
		short displayEnd   = theme.getScrollEnd();

		// A selected position outside the visible range falls back to the last visible bar.
		if (position < displayStart || position > displayEnd)
			position = displayEnd;

		int padding = 5;
		int fontSize = theme.valueTextSize;
		int width = (int)(bounds.width() - padding * 2);
		// This is a third of the inner width. A 300 px view with 5 px padding gives 290 px and 96
		// px columns.
		int four = width / 3;
		int transparency = Color.argb(120, 0, 0, 0);

		byte rows = 0;
		ChartSettings.ChartState chart = theme.getChartState(settings.panelIndex);
		if (true == theme.darkTheme)
			transparency = Color.argb(100, 240, 240, 240);

		canvas.save();
		paint.setTextSize(theme.valueTextSize);
		paint.setAntiAlias(true);
		renderer.setCanvas(canvas);
		renderer.setTextAlignment((short) 1);
		rows = chart.count;
		// Value 38 shows a single row with no arrow text and no trailing colon.
		if (38 == settings.value)
			rows = 1;
		// At most 7 rows are shown whatever chart.count holds.
		for (int ix = 0; ix < rows && ix < 7; ix++) {
			labelText.delete(0, labelText.length());
			rightText.delete(0, rightText.length());
			labelText.append(getIndicatorLabel((byte)ix));

			if (33 == settings.value)
				lastValue = appendDirectionArrow((byte)ix, position, rightText);
			else if (18 == settings.value || 20 == settings.value)
				lastValue = appendTrendSign((byte)ix, position, rightText);
			else if (38 != settings.value)
				lastValue = appendTrendArrow((byte)ix, position, rightText);

			switch (settings.value) {
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 20:
				case 24:
				case 25:
				case 27:
				case 28:
				case 30:
				case 31:
				case 32:
					if (15 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[0]);
						else
							labelText.append((int) chart.values[1]);
					} else if (16 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[0]);
						else if (2 != ix)
							labelText.append((int) chart.values[1]);
					} else if (17 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[0]);
					} else if (20 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[ix]);
					} else
						labelText.append((int) chart.values[ix]);
					break;
				case 37:
				case 39:
					return;
				default:
					break;
			}

			if (settings.value != 38)
				labelText.append(":");

			paint.getTextBounds(labelText.toString(), 0, labelText.length(), textBounds);

			// columnar format
			if (settings.panelIndex == 0) {
				// Panel 0 lays rows out side by side in one line at the top. Other panels stack
				// them 1.2 text heights apart.
				labelRect.left = this.bounds.left + padding + (ix * four);
				labelRect.right = labelRect.left + textBounds.width();
				labelRect.top = bounds.top;
				labelRect.bottom = labelRect.top + theme.valueTextSize;
			} else {
				labelRect.left = this.bounds.left + padding;
				labelRect.right = labelRect.left + textBounds.width();
				labelRect.top = (int) ((bounds.top) + (int) (fontSize * 1.2f) * ix);
				labelRect.bottom = labelRect.top + theme.valueTextSize;
			}

			paint.getTextBounds(rightText.toString(), 0, rightText.length(), textBounds);
			rightRect.left = labelRect.right + 3;
			rightRect.right = rightRect.left + textBounds.width();
			rightRect.top = this.labelRect.top;
			rightRect.bottom = labelRect.bottom;

            renderer.setTextAlignment((short) 1);
            renderer.setOffset((short) 3, (short) 3);

			// indicator label text
			renderer.drawTranslucentRect(transparency, this.labelRect);
			renderer.drawLimitedText(theme.getFillColor((byte)ix), (short) fontSize, this.labelRect, labelText.toString(), (short) labelText.length());

			// indicator value displayed as appropriately highlighted or colored
			renderer.drawTranslucentRect(transparency, this.rightRect);
			// For these cases the sign of lastValue picks the color: positive is red, negative is
			// green, and zero uses gridColor.
			if (11 == settings.value || (2 == ix && 20 == settings.value)
					|| (2 == ix && 18 == settings.value) || 33 == settings.value) {
				int primary = theme.gridColor;
				if (lastValue > 0)
					primary = Color.RED;
				else if (lastValue < 0)
					primary = Color.GREEN;

				renderer.drawLimitedText(primary, (short) fontSize, this.rightRect, rightText.toString(), (short) rightText.length());
			} else {
				if (37 == settings.value)
					break;
				renderer.drawLimitedText(theme.getFillColor((byte)ix), (short) fontSize, this.rightRect, rightText.toString(), (short) rightText.length());
			}

            renderer.setOffset((short)3, (short)0);
		}
		canvas.restore();
	}

}
