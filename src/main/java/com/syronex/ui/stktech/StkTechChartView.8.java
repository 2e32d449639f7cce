package com.syronex.ui.stktech;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;

import java.util.ArrayList;

public class StkTechChartView extends View implements View.OnTouchListener {
	protected final byte baseFlag;
	protected final byte styleFlag;
	protected final byte layoutFlag;
	protected final byte drawFlag;
	protected final byte fillMode;

	// Data source and settings
	protected TechDataSource dataSource;
	protected StkTechPanel theme;
	protected SeriesBinding settings;

	// Layout rectangles
	protected Rect bounds;
	protected Rect contentRect;
	protected Rect bottomRect;

	protected float minValue;
	protected float scale;
	protected float pixelScale;

	// Drawing tools
	protected Context context;
	protected Paint linePaint;
	protected Rect trendArea;
	protected ChartPainter renderer;
	protected short cursorX;
	protected TrendLineState cursor;
	protected Rect headerRect;
	private boolean dialogShowing;
	private short[] hitTestBuffer;
	private Point[] touchPoints;
	private Point[] dragPoints;
	private Point[] endPoints;
	protected StringBuilder valueBuilder; // Formatted value string

	// Returns the index of the trend line lying within 3 pixels of the point, or -1.
	private byte findNearestIndex(Point point) {
		if (cursor == null) return 0;
		if (trendArea == null) return 0;

		byte index = 0;
		int minDistance = -1;
		Point[] endPoints = new Point[2];
		short position[] = { 0 };
		short rightBarIndex = theme.getScrollStart();
		short leftBarIndex = theme.getScrollEnd();
		int startX = 1 + bounds.left;
		byte barWidth = theme.kBarWidth;
		int midPoint = 0;
		int count = 0;
		count = cursor.size();
		Rect rect = new Rect(trendArea);
		// End points must lie at least 3 pixels inside the trend area to be pickable.
		rect.top += 3;
		rect.bottom -= 3;
		rect.left += 3;
		rect.right -= 3;

		// Rect.contains excludes right and bottom, so growing them by one makes the test include
		// the inset edges.
		Rect valid = new Rect(rect);
		valid.bottom += 1;
		valid.right += 1;

		endPoints[0] = new Point();
		endPoints[1] = new Point();
		for (int i = 0; i < count; i++) {
			TrendLineState.Entry entry = cursor.getEntry(i);
			if (null == entry) break;
			// A nonzero result skips the entry; on zero, position[0] holds the bar index.
			if (0 != dataSource.searchBar(entry.startDate, position, theme.cycle)) continue;
			// Lines starting before the first visible bar or ending after the last are not
			// pickable.
			if (position[0] < rightBarIndex) continue;
			// This is the bar's centre column: with bounds.left 10, barWidth 7 and the bar 5 past
			// the scroll start, 11 + 35 + 3 = 49.
			endPoints[0].x = startX + (position[0]-rightBarIndex)*barWidth;
			midPoint = ((barWidth-1)/2);
			endPoints[0].x += midPoint;
			if (0 != dataSource.searchBar(entry.endDate, position, theme.cycle)) continue;
			if (position[0] > leftBarIndex) continue;
			endPoints[1].x = startX + (position[0]-rightBarIndex)*barWidth;
			endPoints[1].x += midPoint;
			// The 0.001 nudge keeps a value like 41.9999 from truncating to 41.
			endPoints[0].y = (int)(0.001f + valueToY(entry.value));
			endPoints[1].y = (int)(0.001f + valueToY(entry.rate));
			// Vertical lines on the left or right edge and horizontal lines on the top or bottom
			// edge are skipped, matching the lines drawTrendLines does not draw.
			if (endPoints[0].x == endPoints[1].x
				&& ((endPoints[0].x == rect.left)
				||  (endPoints[0].x == rect.right))) {
				continue;
			}
			if (endPoints[0].y == endPoints[1].y
				&& ((endPoints[0].y == rect.top)
				||  (endPoints[0].y == rect.bottom))) {
				continue;
			}
			if (!valid.contains(endPoints[0].x, endPoints[0].y)) {
				continue;
			}
			if (!valid.contains(endPoints[1].x, endPoints[1].y)) {
				continue;
			}
			if (!isFarEnough(endPoints[0], endPoints[1])) {
				continue;
			}
			// midPoint is reused here to hold the squared distance.
			midPoint = distanceToLineSquared(endPoints[0], endPoints[1], point);
			if (-1 == minDistance) {
				minDistance = midPoint;
				// commit caps entries at 10, so the index fits in a byte.
				index = (byte) i;
			}
			if (midPoint < minDistance) {
				minDistance = midPoint;
				index = (byte) i;
			}
		}
		endPoints[0] = null;
		endPoints[1] = null;
		if (index < 0) return -1;
		// A squared distance of 9 is 3 pixels; -1 from a degenerate line never counts as a hit.
		if (minDistance <= 9) {
			if (minDistance >= 0)
				return index;
		}
		return -1;
	}

	// A line shorter than 10 pixels cannot be picked.
	private boolean isFarEnough(Point p1, Point p2) {
		int distance = (p1.x - p2.x) * (p1.x - p2.x)
				+ (p1.y - p2.y) * (p1.y - p2.y);
		// 100 is 10 squared.
		return (distance >= 100);
	}

	/**
	 * Squared pixel distance from target to the infinite line through start and end, or -1 when
	 * both ends coincide. The projection factor is fixed point scaled by 10000 and is not clamped
	 * to the segment. Example: start (0,0), end (10,0), target (5,3) gives factor 5000, projection
	 * (5,0) and 9.
	 */
	private int distanceToLineSquared(Point start, Point end, Point target) {
		Point edge = new Point();
		Point projection = new Point();

		edge.x = end.x - start.x;
		edge.y = end.y - start.y;
		int denominator = (edge.x * edge.x) + (edge.y * edge.y);
		if (0 == denominator) return -1;

		final int precision = 10000;
		int relativePosition = ((target.x - start.x) * edge.x + (target.y - start.y) * edge.y)
				* precision / denominator;
		projection.x = start.x + (edge.x * relativePosition / precision);
		projection.y = start.y + (edge.y * relativePosition / precision);
		denominator = ((target.x - projection.x) * (target.x - projection.x))
				+ ((target.y - projection.y) * (target.y - projection.y));
		return denominator;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas);
		drawInfoTable(canvas, linePaint);
		drawValueLabel(canvas, linePaint);
		// Trend lines are drawn last so they sit over the content and labels.
		if (0 == settings.primaryIndex)
			drawTrendLines(canvas, linePaint);
		super.onDraw(canvas);
	}

	private void drawValueLabel(Canvas canvas, Paint paint) {
		if ((0 != settings.primaryIndex)
			&& (127 != settings.primaryIndex)) return;
		if (0 != settings.secondaryIndex) return;
		if (12 == settings.value) return;
		if (null == theme) return;
		if (null == dataSource) return;
		if (dataSource.getBarCount() <= 0) return;
		// cursorX is used as a y coordinate; -1 means no cursor line.
		if (-1 == cursorX) return;

		canvas.save();
		renderer.setCanvas(canvas);
		renderer.drawLine(theme.lineColor, bounds.left, cursorX, bounds.right, cursorX, false);
		float value = yToValue((int) cursorX);
		// At or past the pixel of minValue or scale the label shows that bound exactly instead of
		// the converted value.
		if (cursorX <= (short)(0.001f + valueToY(minValue))) {
			value = minValue;
		} else if (cursorX >= (short) (0.001f + valueToY(scale))) {
			value = scale;
		}
		valueBuilder.delete(0, valueBuilder.length());
		if (17 == theme.stockAttrib) {
			valueBuilder.append(
				formatNumber(value, theme.priceDivisor));
		} else {
			int valuePrecision;
			// Divisor 100 gives 2 decimals; any divisor not listed gives 5.
			if (1 == theme.priceDivisor) valuePrecision = 0;
			else if (10 == theme.priceDivisor) valuePrecision = 1;
			else if (100 == theme.priceDivisor) valuePrecision = 2;
			else if (1000 == theme.priceDivisor) valuePrecision = 3;
			else if (10000 == theme.priceDivisor) valuePrecision = 4;
			else valuePrecision = 5;
			formatValue(valueBuilder, value, (short)valuePrecision, (short)-1);
		}
		formatAmount(valueBuilder, value, (short)7);
		// bottomRect is reused as the bottom strip of contentRect, one value text line high.
		bottomRect.set(contentRect);
		bottomRect.top  = bottomRect.bottom - theme.valueTextSize;
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(
			theme.gridColor,
			(short)theme.valueTextSize,
			bottomRect,
			valueBuilder.toString(),
			(short)(valueBuilder.length()));
		canvas.restore();
	}

	private void drawInfoPanel() {
		String info = null;

		Rect area = new Rect(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom/3);
		Rect rect = new Rect();
		linePaint.setTextSize(theme.labelTextSize+4);
		info = "賺錢";
		linePaint.getTextBounds(info, 0, 2, rect);
		// The header area grows to at least one text line high.
		if (rect.height() > area.bottom) area.bottom = rect.height();
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(theme.gridColor, (short)(theme.labelTextSize+4), area, info, (short)(info.length()));
		area.top = area.height();
		area.bottom += rect.height();
		info = "趨勢";
		renderer.drawLimitedText(theme.gridColor, (short)(theme.labelTextSize+4), area, info, (short)(info.length()));

		TechDataSource.DisplayRow line = dataSource.getDailyInfo();
		String text = (line.dateLabel != null)?line.dateLabel:"";
		linePaint.setTextSize(theme.labelTextSize);
		// Only the first two characters are measured, to get a line height.
		linePaint.getTextBounds("context", 0, 2, rect);
		// The date row sits two line heights below the header and is pulled up to end at
		// contentRect.bottom when it would overflow.
		area.top = area.bottom + (rect.height() * 2);
		area.bottom = (area.top + (rect.height()*2));
		if (area.bottom > contentRect.bottom) {
			area.top = contentRect.bottom - rect.height();
			area.bottom = contentRect.bottom;
		}
		renderer.drawLimitedText(0xFFFFFF00, (short)theme.labelTextSize, area, text, (short)(text.length()));

		// The panel is a 3-row, 4-column grid over bounds, alternating label and value cells.
		int virticalSlice = (bounds.height()/ 3);
		int verticalSlice = (bounds.width()/4);
		//Layout each fields
		rect = new Rect(0, 0, verticalSlice, virticalSlice);
		float ratio = (float)(getResources().getDisplayMetrics().density);
		// One text size, fitted to a single cell, is used for every cell.
		int textSize = renderer.fitTextSize((String)"本次報酬", rect, ratio);
		linePaint.setTextSize(textSize);
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(
			theme.highlightColor,
			(short)textSize,
			rect, "賺錢指標", (short) 4);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)0);
		String value = (line.stateLabel != null)?line.stateLabel:"";
		renderer.drawLimitedText(line.stateColor, (short) textSize, rect, value, (short) value.length());
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);

		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "本次報酬", (short)5);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		// Float.MAX_VALUE shows an empty cell and Float.MIN_VALUE, the smallest positive float
		// rather than a negative one, shows "---". The same rule holds for every value cell below.
		if (line.returnRate == Float.MAX_VALUE) {
			value = "";
		} else if (line.returnRate == Float.MIN_VALUE){
			value = "---";
		} else {
			value = String.format("%.2f",line.returnRate) + "%";
		}
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(line.returnRateColor, (short)textSize, rect, value, (short)value.length());

		rect = new Rect(0, virticalSlice, verticalSlice, (virticalSlice*2));
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "多空關鍵", (short)4);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)0);
		if (line.turnPrice == Float.MAX_VALUE) {
			value = "";
		} else if (line.turnPrice == Float.MIN_VALUE) {
			value = "---";
		} else {
			value = String.format("%.2f",line.turnPrice);
		}
		renderer.drawLimitedText(line.turnPriceColor, (short)textSize, rect, value, (short)value.length());
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "過去報酬", (short)5);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		if (line.pasReturnRate == Float.MAX_VALUE) {
			value = "";
		} else if (line.pasReturnRate == Float.MIN_VALUE){
			value = "---";
		} else {
			value = String.format("%.2f",line.pasReturnRate) + "%";
		}
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(line.pasReturnRateColor, (short)textSize, rect, value, (short)value.length());

		rect = new Rect(0, (virticalSlice*2), verticalSlice, (virticalSlice*3)-(2));
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "多空趨勢", (short)4);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)0);
		value = (line.trendLabel != null)?line.trendLabel:"";
		renderer.drawLimitedText(line.trendColor, (short)textSize, rect, value, (short)value.length());
		rect.left = rect.right;
		rect.right = (rect.left+(verticalSlice));

		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "過去勝率", (short)4);
		rect.left = rect.right;
		rect.right = (rect.left+(verticalSlice));
		if (line.successRate != Float.MAX_VALUE) {
			if (line.successRate == Float.MIN_VALUE) {
				value = "---";
			} else {
				value = String.format("%.2f",line.successRate) + "%";
			}
		} else
			value = "";
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(line.successRateColor, (short)textSize, rect, value, (short)value.length());
	}

	private void drawTrendLines(Canvas canvas, Paint paint) {
		if (0 != settings.primaryIndex) return;
		if (null == cursor) return;
		if (null == trendArea) return;

		int count = 0;
		float slope = 0.0f;
		int drawEndPoint = 0;
		Point point0 = null;
		Point point1 = null;
		short rightBarIndex = theme.getScrollStart();
		int startX = 1 + bounds.left;
		byte barWidth = theme.kBarWidth;
		int midPoint = 0;

		canvas.save();
		renderer.setCanvas(canvas);

		count = cursor.size();
		// The points are created once and reused on every frame.
		if (null == touchPoints[0]) touchPoints[0] = new Point();
		if (null == touchPoints[1]) touchPoints[1] = new Point();
		if (null == dragPoints[0]) dragPoints[0] = new Point();
		if (null == dragPoints[1]) dragPoints[1] = new Point();
		if (null == endPoints[0]) endPoints[0] = new Point();
		if (null == endPoints[1]) endPoints[1] = new Point();

		TrendLineState.Entry entry = null;
		// One more pass draws the current entry when mode bits 1 and 4 are both set.
		int size = ((1 == (cursor.mode & 1)) && (4 == (cursor.mode & 4))) ? 1 : 0;
		for (int i = 0; i < (count+size); i++) {
			if (i < count) {
				entry = cursor.getEntry(i);
			} else {
				entry = cursor.getCurrent();
			}
			if (null == entry) break;
			if (0 != dataSource.searchBar(entry.startDate, hitTestBuffer, theme.cycle)) continue;
			touchPoints[0].x = startX + ((hitTestBuffer[0])-rightBarIndex)*barWidth;
			midPoint = ((barWidth-1)/2);
			touchPoints[0].x += midPoint;
			if (0 != dataSource.searchBar(entry.endDate, hitTestBuffer, theme.cycle)) continue;
			touchPoints[1].x = startX + ((hitTestBuffer[0])-rightBarIndex)*barWidth;
			touchPoints[1].x += midPoint;
			touchPoints[0].y = (int) (0.001f + valueToY(entry.value));
			touchPoints[1].y = (int) (0.001f + valueToY(entry.rate));
            // Both end points are clamped into the trend area before the slope is taken, so the
            // extensions continue the clamped segment.
            for (int j = 0; j < 2; ++j) {
				if ((touchPoints[j].y > trendArea.bottom)
					|| (touchPoints[j].y < trendArea.top)) {
					if (touchPoints[j].y > trendArea.bottom)
						touchPoints[j].y = trendArea.bottom;
					else if (touchPoints[j].y < trendArea.top)
						touchPoints[j].y = trendArea.top;
				}
				// adjust x
				if ((touchPoints[j].x > trendArea.right)
					|| (touchPoints[j].x < trendArea.left)) {
					if (touchPoints[j].x > trendArea.right)
						touchPoints[j].x = trendArea.right;
					else if (touchPoints[j].x < trendArea.left)
						touchPoints[j].x = trendArea.left;
				}
			}
            if (touchPoints[0].x != touchPoints[1].x)
            	slope = (float)(touchPoints[0].y - touchPoints[1].y)
					/ (touchPoints[0].x - touchPoints[1].x);
			else
				slope = 0.0f;
			// Same edge cases as findNearestIndex; such lines are not drawn.
			if ((touchPoints[0].x == touchPoints[1].x)
				&& ((touchPoints[0].x == trendArea.left)
					|| (touchPoints[0].x == trendArea.right))) continue;
			if ((touchPoints[0].y == touchPoints[1].y)
				&& ((touchPoints[0].y == trendArea.top)
					|| (touchPoints[0].y == trendArea.bottom))) continue;
			// A vertical line extends over the full height; point0 is the upper end.
			if (touchPoints[0].x == touchPoints[1].x) {
				dragPoints[0].x = dragPoints[1].x = touchPoints[0].x;
				dragPoints[0].y = trendArea.top;
				dragPoints[1].y = trendArea.bottom;
				if (touchPoints[0].y < touchPoints[1].y) {
					point0 = touchPoints[0];
					point1 = touchPoints[1];
				} else {
					point0 = touchPoints[1];
					point1 = touchPoints[0];
				}
			} else if (touchPoints[0].y == touchPoints[1].y) {
				// A horizontal line extends over the full width; point0 is the left end.
				dragPoints[0].y = dragPoints[1].y = touchPoints[0].y;
				dragPoints[0].x = trendArea.left;
				dragPoints[1].x = trendArea.right;
				if (touchPoints[0].x < touchPoints[1].x) {
					point0 = touchPoints[0];
					point1 = touchPoints[1];
				} else {
					point0 = touchPoints[1];
					point1 = touchPoints[0];
				}
			} else {
				// point0 is the left end; it is extended to the left edge and point1 to the right
				// edge.
				if (touchPoints[0].x < touchPoints[1].x) {
					point0 = touchPoints[0];
					point1 = touchPoints[1];
				} else {
					point0 = touchPoints[1];
					point1 = touchPoints[0];
				}
				dragPoints[0].x = trendArea.left;
				dragPoints[0].y = point0.y + (int)((dragPoints[0].x - point0.x) * slope);
				// adjust y
				if ((dragPoints[0].y > trendArea.bottom)
					|| (dragPoints[0].y < trendArea.top)) {
					// Screen y grows downward, so with a positive slope the line going left leaves
					// through the top; x is then solved back from the clamped y. slope is nonzero
					// here because both x and y differ.
					if (slope > (float) 0.0)
						dragPoints[0].y = trendArea.top;
					else
						dragPoints[0].y = trendArea.bottom;
					dragPoints[0].x = point0.x + (int)((dragPoints[0].y - point0.y) / slope);
				}
				dragPoints[1].x = trendArea.right;
				dragPoints[1].y = point1.y + (int)((dragPoints[1].x - point1.x) * slope);
				// adjust y
				if ((dragPoints[1].y > trendArea.bottom)
					|| (dragPoints[1].y < trendArea.top)) {
					// Going right, a positive slope leaves through the bottom.
					if (slope > (float) 0.0)
						dragPoints[1].y = trendArea.bottom;
					else
						dragPoints[1].y = trendArea.top;
					dragPoints[1].x = point1.x + (int)((dragPoints[1].y - point1.y) / slope);
				}
			}

			// The segment and its two extensions differ only in the last flag.
			renderer.drawLineWidth(theme.ma1Color, touchPoints[0].x, touchPoints[0].y,
					touchPoints[1].x, touchPoints[1].y, (short)theme.secondaryLayer, false);
			renderer.drawLineWidth(theme.ma1Color, point0.x, point0.y, dragPoints[0].x, dragPoints[0].y,
					(short)theme.secondaryLayer, true);
			renderer.drawLineWidth(theme.ma1Color, point1.x, point1.y, dragPoints[1].x, dragPoints[1].y,
					(short)theme.secondaryLayer, true);
			// The selected line's ends are saved and their markers drawn after the loop, on top of
			// every line.
			if (i == cursor.getSelected()) {
				endPoints[0].set(touchPoints[0].x, touchPoints[0].y);
				endPoints[1].set(touchPoints[1].x, touchPoints[1].y);
				drawEndPoint = 1;
			}
			StkTechUtils.TextCompare.compareNames("tester",
				String.format(
					"TechView:drawTrendLine x0=%d, y0=%d, x1=%d, y1=%d",
					touchPoints[0].x, touchPoints[0].y, touchPoints[1].x, touchPoints[1].y));
		}

		if (1 == drawEndPoint) {
			for (int i = 0; i < 2; ++i) {
				if ((endPoints[i].x < trendArea.left)
					|| (endPoints[i].x > trendArea.right)) continue;
				if ((endPoints[i].y < trendArea.top)
					|| (endPoints[i].y > trendArea.bottom)) continue;
				// bottomRect is scratch here: a box reaching 3 pixels each way from the end point.
				bottomRect.left = (endPoints[i].x - 3);
				bottomRect.top = (endPoints[i].y - 3);
				bottomRect.right = (endPoints[i].x + 3);
				bottomRect.bottom = (endPoints[i].y + 3);
				renderer.drawBorder(theme.ma2Color, bottomRect, (short)2, false);
			}
		}

		canvas.restore();
	}

	/**
	 * Holds up to 10 committed trend lines and the current line being edited.
	 */
	protected class TrendLineState {
		private Entry current = new Entry();
		private ArrayList<Entry> entries = new ArrayList<Entry>();
		private byte selectedIndex = -1;

		public byte mode = 0;

		/**
		 * After release the state cannot be used again.
		 */
		public void release() {
			entries.clear();
			entries = null;
			current.release();
			current = null;
		}

		public void clear() {
			entries.clear();
			clearCurrent();
		}

		public int size() {
			return entries.size();
		}

		public Entry getEntry(int index) {
			// Returns null past the end; a negative index throws.
			if (index >= entries.size()) return null;
			return entries.get(index);
		}

		public boolean update(byte type, float value, StkSmartDef.DATE_FMT date) {
			boolean changed = false;
			if (0 == type) {
				// Type 0 edits the start date and value, any other type the end date and rate;
				// returns true only if something changed.
				if (0 != TechDataSource.compareDate(date, current.startDate, theme.cycle)) {
					TechDataSource.copyDate(current.startDate, date);
					changed = true;
				}
				if (current.value != value) {
					current.value = value;
					changed = true;
				}
			} else {
				if (0 != TechDataSource.compareDate(date, current.endDate, theme.cycle)) {
					TechDataSource.copyDate(current.endDate, date);
					changed = true;
				}
				if (current.rate != value) {
					current.rate = value;
					changed = true;
				}
			}
			return changed;
		}

		public void clearCurrent() {
			current.reset();
		}

		public Entry getCurrent() {
			return current;
		}

		public void commit() {
			// At most 10 lines are kept; a current entry whose rate is still 0.0 is not committed.
			if (entries.size() >= 10) return;
			if (0.0f != current.rate) {
				// A copy is stored so resetting current leaves the stored line intact.
				entries.add(new Entry(current));
				current.reset();
			}
		}

		public void removeEntry(int position) {
			if (entries.size() <= 0) return;
			// selectedIndex is not adjusted here; the dialog handler clears it after removing.
			entries.remove(position);
		}

		public byte getSelected() {
			return selectedIndex;
		}

		public void setSelected(byte position) {
			// Negative positions pass, so -1 clears the selection.
			if (position >= entries.size()) return;
			selectedIndex = position;
		}

		private class Entry {
			public float value = 0.0f;
			public float rate  = 0.0f;
			StkSmartDef.DATE_FMT startDate = new StkSmartDef.DATE_FMT();
			StkSmartDef.DATE_FMT endDate = new StkSmartDef.DATE_FMT();

			private Entry() {
				reset();
			}

			private Entry(Entry v) {
				if (this.equals(v)) return ;
				value = v.value;
				rate = v.rate;
				TechDataSource.copyDate(startDate, v.startDate);
				TechDataSource.copyDate(endDate, v.endDate);
			}

			public void release() {
				startDate = null;
				endDate = null;
			}

			public void reset() {
				// Resetting an entry also clears the owning state's mode, so clearCurrent and
				// commit switch off the extra drawing pass for the current entry.
				mode = 0;
				value = 0.0f;
				rate = 0.0f;
				TechDataSource.clearDate(startDate);
				TechDataSource.clearDate(endDate);
			}
		}
	}

	private class DialogClickHandler implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The positive button deletes the selected line; any other button only deselects it.
			// Either way the chart is redrawn.
			if ((DialogInterface.BUTTON_POSITIVE == which)) {
				// 確定
				try {
					// A failure while closing the dialog is only logged, so the selection is still
					// handled.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != cursor) {
					if (-1 != cursor.getSelected()) {
						cursor.removeEntry(cursor.getSelected());
						cursor.setSelected((byte) -1);
					}
				}
			} else { // 取消
				try {
					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != cursor)
					cursor.setSelected((byte) -1);
			}
			dialogShowing = false;
			invalidate(); // 要求重繪畫面
		}

	}
}
