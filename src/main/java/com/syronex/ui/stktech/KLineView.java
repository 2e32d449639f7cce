/*
 * Draws the touch overlay above a bar chart: a vertical crosshair at the selected bar, a floating
 * box with that bar's date, prices and volume, and optional stripes behind bars whose dates appear
 * in the data source's k-line history list. Scroll range, bar width, colours and text sizes come
 * from the shared StkTechPanel, and bar data from the TechDataSource. Touches pick a bar by x
 * position and write it back to the panel. Horizontal drags go to the ChartTouchListener as scroll
 * steps and two-finger spread changes as pinch events, then the view invalidates so onDraw
 * repaints from the new selection.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_LIST;

import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class KLineView extends View implements View.OnTouchListener {
	private StkTechPanel config;
	private TechDataSource dataModel;

	/**
	 * Optional; when set, a tap that selects a bar posts an empty message with what 51.
	 */
	private Handler frameHandler = null;
	/**
	 * Optional; gets what 0 at once on touch down, and what 1 one second after the touch ends or
	 * is cancelled.
	 */
	private Handler toolPanelHandler = null;
	/**
	 * Drawing and hit-test area in view coordinates, set by onMeasure to (0,0)-(width-1,height-1);
	 * a 200x100 view gives right 199 and bottom 99.
	 */
	private Rect bounds = new Rect();
	/**
	 * Reused on each touch to hold the bottom-left area covered by the host's scope view, where
	 * touches are passed on.
	 */
	private Rect scopeRect = new Rect();
	private ChartPainter painter = new ChartPainter();
	/**
	 * Drag distance is measured from this point, and it only moves once at least one whole bar
	 * step has been reported.
	 */
	private PointF lastTouchPoint = new PointF(0,0);
	/**
	 * Horizontal gap between the first two pointers at the last reported pinch step; 0 means there
	 * is no pinch baseline.
	 */
	private short lastSpan = 0;
	private ToolbarOverlay scopeHost;

	/**
	 * Callbacks through which the view hands gestures to its owner instead of changing the scroll
	 * range itself.
	 */
	public interface ChartTouchListener {
		public void onScrollStep(boolean forward, short barCount);
		void onIndexChanged(short nStart);
		void onPanStateChanged(boolean zoom, boolean panning);
	}
	private ChartTouchListener touchDelegate = null;

	/**
	 * Filled by config.measureColumns: index 0 is used as the info box width and index 1 as its
	 * height.
	 */
	private short[] columnSizes = new short[2];

	public KLineView(
			Context context,
			ToolbarOverlay container,
			StkTechPanel cfg,
			TechDataSource data,
			int width, int height) {
		super(context);

		config = cfg;
		dataModel = data;
		scopeHost = container;
		setOnTouchListener(this);
		// Measuring in the constructor gives bounds a size before the first layout pass.
		measure(width, height);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setFrameHandler(Handler handler) {
		frameHandler = handler;
	}

	public void setToolPanelHandler(Handler handler) {
		toolPanelHandler = handler;
	}

	public void setTouchDelegate(ChartTouchListener listener) {
		touchDelegate = listener;
	}

	/**
	 * After this, onDraw and onTouch return early because config is null, so the view should not
	 * be drawn or touched again.
	 */
	public void release() {
		config = null;
		dataModel = null;
		bounds = null;
		painter = null;
		frameHandler = null;
		lastTouchPoint = null;
		touchDelegate = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Right and bottom edges are inclusive, hence the minus one.
		bounds.set(0, 0, width - 1, height - 1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			// Re-measuring with the new size keeps bounds in step with the layout before the
			// repaint.
			measure(right - left, bottom - top);
			refresh();
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Reports a zoom state with panning false; does nothing without a listener.
	 */
	public void notifyScroll(boolean zoom) {
		if (touchDelegate != null) {
			touchDelegate.onPanStateChanged(zoom, false);
		}
	}

	public void requestRedraw() {
		invalidate();
	}

	/**
	 * Draws the vertical crosshair line at the given bar.
	 *
	 * @return x coordinate of the line, or 0 if nothing was drawn
	 */
	private short drawCrosshair(Canvas canvas, short relPos) {
		// Returns 0 when there is no panel, no data, or the bar lies outside the visible scroll
		// range.
		if (null == config)
			return 0;
		if (null == dataModel)
			return 0;
		int totalCount = dataModel.getBarCount();
		if (totalCount <= 0)
			return (short) 0;

		int startPos = config.getScrollStart();
		int endPos = config.getScrollEnd();
		if (relPos < startPos || relPos > endPos)
			return 0;

		byte kBarPixels = config.kBarWidth;
		int left = bounds.left + 1;

		canvas.save();
		// Each bar takes kBarWidth pixels starting one pixel inside the left edge, and the line
		// sits on the bar's middle pixel; left 1, start 10, relPos 13, width 7 gives 1 + 3*7 + 3 =
		// 25.
		int x =
				left +
				(relPos - startPos) * kBarPixels +
				((kBarPixels - 1) / 2);

		painter.setCanvas(canvas);
		painter.drawLine(config.lineColor,
				x, bounds.top,
				x, bounds.bottom + 1,
				false);
		canvas.restore();

		// onDraw uses this x to put the info box on the opposite half; a 0 return sends it to the
		// right.
		return (short)x;
	}

	/**
	 * Formats a value scaled by the given divisor, shortening it to fit the
	 * available number of characters.
	 */
	private StringBuilder formatScaledValue(
			long nTotal,
			int m_nDegree) {
		// The sign is held apart and both parts are built from the absolute value, then joined at
		// the end.
		boolean bsign = false;
		if (nTotal < 0)
			bsign = true;
		StringBuilder sb = new StringBuilder("");
		StringBuilder decimalSb = new StringBuilder("");
		try {
			// The divisor sets the fraction digits: 100000, 10000 and 1000 give 5, 4 and 3
			// zero-padded digits; 123456 with 1000 gives fraction 456.
			if (100000 == m_nDegree) {
				// 小數點5位
				decimalSb.append(String.format(Locale.getDefault(), "%05d", Math.abs(nTotal) % m_nDegree));
			} else if (10000 == m_nDegree) {
				// 小數點4位
				decimalSb.append(String.format(Locale.getDefault(), "%04d", Math.abs(nTotal) % m_nDegree));
			} else if (1000 == m_nDegree) {
				// 小數點3位
				decimalSb.append(String.format(Locale.getDefault(), "%03d", Math.abs(nTotal) % m_nDegree));
			} else {
				// For 100, or any other divisor when the remainder is 0, two padded digits are
				// written; otherwise one digit, the remainder scaled to tenths, so divisor 10 with
				// 37 gives 7*10/10 = 7.
				if (100 == m_nDegree || (Math.abs(nTotal) % m_nDegree) == 0) {
					// 小數點2位
					decimalSb.append(String.format(Locale.getDefault(), "%02d", Math.abs(nTotal) % m_nDegree));
				} else {
					// 小數點1位
					decimalSb.append(String.format(Locale.getDefault(), "%d", (Math.abs(nTotal) % m_nDegree) * 10 / m_nDegree));
				}
			}

			// Whole part of the value; 123456 with 1000 gives 123.
			int nNum = (int) (Math.abs(nTotal) / m_nDegree);
			if (bsign == false) {
				sb.append(String.format(Locale.getDefault(), "%d", nNum));
			} else {
				sb.append(String.format(Locale.getDefault(), "-%d", nNum));
			}

			int length = sb.length();
			// Character limit for the whole part, including any minus sign, plus the fraction
			// digits; the point is not counted. It is 6 by default and 8 for stock types 10 and
			// 11.
			int nMaxChar = 6;
			if (config.stockRef.type == 10
				|| config.stockRef.type == 11) {
				nMaxChar = 8;
			}

			if ((length + decimalSb.length()) > nMaxChar) {
				// With six or more whole-part characters the fraction is dropped and large values
				// get a suffix: 12345678 becomes 12345k and 123456789 becomes 123M. Negatives
				// switch one digit earlier because the sign takes a place.
				if (length >= 6) {
					decimalSb.delete(0, decimalSb.length());
					if (bsign == false) {
						if (nNum < 1000000) {
							sb.delete(0, sb.length());
							sb.append(String.format(Locale.getDefault(), "%d", nNum));
						} else if (nNum < 100000000) {
							sb.delete(0, sb.length());
							sb.append(String.format(Locale.getDefault(), "%dk", nNum / 1000));
						} else {
							sb.delete(0, sb.length());
							sb.append(String.format(Locale.getDefault(), "%dM", nNum / 1000000));
						}
					} else {
						if (nNum < 100000) {
							sb.delete(0, sb.length());
							sb.append(String.format(Locale.getDefault(), "-%d", nNum));
						} else if (nNum < 10000000) {
							sb.delete(0, sb.length());
							sb.append(String.format(Locale.getDefault(), "-%dK", nNum / 1000));
						} else {
							sb.delete(0, sb.length());
							sb.append(String.format(Locale.getDefault(), "-%dM", nNum / 1000000));
						}
					}
				} else {
					// Shorter whole parts keep fewer fraction digits so the total stays near the
					// limit: 5 characters keep one, 4 keep two, 3 keep three, 2 keep four,
					// truncating. Divisor 100000 with 1234512345 gives 12345 and 12345*10/100000 =
					// 1, so 12345.1. A one-character whole part keeps its fraction as it was.
					switch (length) {
						case 5:
							decimalSb.delete(0, decimalSb.length());
							decimalSb.append(String.format(Locale.getDefault(), "%d", (Math.abs(nTotal) % m_nDegree) * 10 / m_nDegree));
							break;
						case 4:
							decimalSb.delete(0, decimalSb.length());
							decimalSb.append(String.format(Locale.getDefault(), "%02d", (Math.abs(nTotal) % m_nDegree) * 100 / m_nDegree));
							break;
						case 3:
							decimalSb.delete(0, decimalSb.length());
							decimalSb.append(String.format(Locale.getDefault(), "%03d", (Math.abs(nTotal) % m_nDegree) * 1000 / m_nDegree));
							break;
						case 2:
							decimalSb.delete(0, decimalSb.length());
							decimalSb.append(String.format(Locale.getDefault(), "%04d", (Math.abs(nTotal) % m_nDegree) * 10000 / m_nDegree));
							break;
						default:
							break;
					}
				}
			}
		} catch (UnknownFormatConversionException e) {
			// Only logged; whatever was built so far is still returned.
			e.printStackTrace();
		}

		// The point is only added when a fraction remains, so shortened large values have none.
		if (decimalSb.length() != 0) {
			sb.append(".");
			sb.append(decimalSb);
		}
		return sb;
	}

	/**
	 * Draws the info box for day, week and month bars.
	 */
	private void drawDailyInfo(
			Canvas canvas,
			short nIndex,
			short left,
			short top,
			short width,
			short height) {
		// Returns without drawing when there is no panel or data, the bar is outside the visible
		// range, or movePriceMode is 1.
		if (null == config)
			return;
		if (null == dataModel)
			return;

		int totalCount = dataModel.getBarCount();
		if (totalCount <= 0)
			return;

		int startPos = config.getScrollStart();
		int endPos = config.getScrollEnd();
		if (nIndex < startPos || nIndex > endPos)
			return;

		if (1 == config.movePriceMode)
			return;
		if (-1 == nIndex)
			return;
		
		// The box takes the measured column size; each row below is titleTextSize pixels tall and
		// starts one pixel inside the top.
		Rect rc = new Rect(left, top, left + width, top + height);
		// pval may be null: captions are still drawn but the value rows are skipped.
		StkSmartDef.AWSTIU_DATA_FMT pval = dataModel.getBars()[nIndex];
		StringBuilder sb = new StringBuilder();
		char[] pCaption = new char[] { '\u65e5', '\u9031'/* 週 */, '\u6708' };
		char[] caption = new char[] { '\u65e5', '\u958b'/* 開 */, '\u9ad8' /* 高 */, '\u4f4e' /* 低 */,
				'\u6536' /* 收 */, '\u5dee' /* 差 */, '\u91cf' /* 量 */ };
		// Seven rows: a date row, then open, high, low, close, change and volume.
		int nLinen = 7;
		int i;
		canvas.save();
		painter.setCanvas(canvas);
		// Sub-chart type 10 shrinks the box to the date row alone, one text line plus 4 pixels
		// high.
		if (10 == config.subChartType) {
			nLinen = 1;
			rc.bottom = top + config.titleTextSize + 4;
		}
		painter.drawBox(
				config.backColor,
				config.lineColor,
				rc,
				false);

		// draw captions
		painter.setTextAlignment((short) 1);
		// Captions are left-aligned with alignment 1; row 0's caption depends on cycle 0, 1 or 2
		// and is empty for any other cycle.
		for (i = 0; i < nLinen; i++) {
			sb.delete(0, sb.length());
			if (0 == i) {
				switch (config.cycle) {
					case 0:
						sb.append(pCaption[0]);
						break;
					case 1:
						sb.append(pCaption[1]);
						break;
					case 2:
						sb.append(pCaption[2]);
						break;
					default:
						sb.append("");
				}
			} else {
				sb.append(caption[i]);
			}

			rc.left = left + 1;
			rc.right = rc.left + width - 2;
			// Row i sits titleTextSize*i below the box top; size 20 and top 24 put row 3 at 24 + 1
			// + 60 = 85.
			rc.top = top + 1 + config.titleTextSize * i;
			rc.bottom = rc.top + config.titleTextSize;
			painter.drawLimitedText(config.gridColor,
					(short) config.titleTextSize, rc,
					sb.toString(), (short) sb.length());
		}

		if (null == pval)
			return;

		// draw values
		painter.setTextAlignment((short) 2);
		// Values use alignment 2 in the same row rectangles, so each shares its line with its
		// caption.
		for (i = 0; i < nLinen; i++) {
			sb.delete(0, sb.length());

			rc.left = left + 1;
			rc.right = rc.left + width - 2;
			rc.top = top + 1 + config.titleTextSize * i;
			rc.bottom = rc.top + config.titleTextSize;

			switch (i) {
				case 0:
					if (config.cycle >= 0 &&
							config.cycle <= 2) {
						// The year is rebuilt as yyHigh*128+yyLow and reduced by 1911, then
						// printed with month and day as two-digit fields; 15, 103, 6, 9 gives
						// 2023-1911 = 112 and the text 1120609.
						sb.append(String.format(Locale.getDefault(),
								"%02d%02d%02d",
								pval.dataDate.yyHigh * 128 + pval.dataDate.yyLow - 1911,
								pval.dataDate.mm,
								pval.dataDate.dd));
					}
					break;
				case 1:
					sb.append(formatScaledValue(pval.ulopenPrice, config.priceDivisor));
					break;
				case 2:
					sb.append(formatScaledValue(pval.ulhighPrice, config.priceDivisor));
					break;
				case 3:
					sb.append(formatScaledValue(pval.ullowPrice, config.priceDivisor));
					break;
				case 4:
					sb.append(formatScaledValue(pval.ulclosePrice, config.priceDivisor));
					break;
				case 5:
					// Change needs the previous bar, so the first bar, or a null predecessor,
					// leaves this row blank.
					if (nIndex > 0) {
						StkSmartDef.AWSTIU_DATA_FMT preval = dataModel.getBars()[nIndex - 1];
						if (null != preval) {
							sb.append(formatScaledValue((pval.ulclosePrice - preval.ulclosePrice), config.priceDivisor));
						}
					}
					break;
				case 6:
					sb.append(formatAmount(pval.ulvolume));
					break;
                default: break;
			}

			painter.drawLimitedText(config.gridColor,
					(short) config.titleTextSize, rc,
					sb.toString(), (short) sb.length());
		}
		canvas.restore();
	}

	/**
	 * Shortens a volume by thresholds: above 10^13 it is divided by 10^9 with G, above 10^10 by
	 * 10^6 with M, above 10^7 by 1000 with k, else printed whole; 25,000,000 gives 25000k.
	 */
	private String formatAmount(long ulvalue) {
		String valueStr = "";
		if (ulvalue > 10*Math.pow(10, 12)) {
			valueStr = ulvalue / 1000000000 + "G";
		} else if (ulvalue > 10*Math.pow(10, 9)) {
			valueStr = ulvalue / 1000000 + "M";
		} else if (ulvalue > 1000*10000) {
			valueStr = ulvalue / 1000 + "k";
		} else {
			valueStr = ulvalue + "";
		}
		return valueStr;
	}

	/**
	 * Draws the info box for intraday bars, including the time row.
	 */
	private void drawIntradayInfo(
			Canvas canvas,
			short nIndex,
			short left,
			short top,
			short width,
			short height) {
		if (null == config)
			return;
		if (null == dataModel)
			return;

		int totalCount = dataModel.getBarCount();
		if (totalCount <= 0)
			return;

		int startPos = config.getScrollStart();
		int endPos = config.getScrollEnd();
		if (nIndex < startPos || nIndex > endPos)
			return;

		if (1 == config.movePriceMode)
			return;
		if (-1 == nIndex)
			return;

		Rect rc = new Rect(left, top, left + width, top + height);
		StkSmartDef.AWSTIU_DATA_FMT pval = dataModel.getBars()[nIndex];
		StringBuilder sb = new StringBuilder();
		char[] caption = new char[] { '\u65e5', '\u5206' /* 分 */, '\u958b'/* 開 */, '\u9ad8' /* 高 */, '\u4f4e' /* 低 */,
										'\u6536' /* 收 */, '\u5dee' /* 差 */, '\u91cf'   /* 量 */ };
		// Same layout as drawDailyInfo but with a time row after the date, so eight rows; volume
		// is printed in full here, not shortened.
		int nLinen = 8;
		int i;
		canvas.save();
		painter.setCanvas(canvas);
		if (10 == config.subChartType) {
			nLinen = 1;
			rc.bottom = top + config.titleTextSize + 4;
		}
		painter.drawBox(
				config.backColor,
				config.lineColor,
				rc,
				false);

		// draw captions
		painter.setTextAlignment((short) 1);
		for (i = 0; i < nLinen; i++) {
			sb.delete(0, sb.length());
			sb.append(caption[i]);

			rc.left = left + 1;
			rc.right = rc.left + width - 2;
			rc.top = top + 1 + config.titleTextSize * i;
			rc.bottom = rc.top + config.titleTextSize;
			painter.drawLimitedText(config.gridColor,
					(short) config.titleTextSize, rc,
					sb.toString(), (short)sb.length());
		}

		if (null == pval)
			return;

		// draw values
		painter.setTextAlignment((short) 2);
		for (i = 0; i < nLinen; i++) {
			sb.delete(0, sb.length());

			rc.left = left + 1;
			rc.right = rc.left + width - 2;
			rc.top = top + 1 + config.titleTextSize * i;
			rc.bottom = rc.top + config.titleTextSize;

			switch (i) {
				case 0:
					sb.append(String.format(Locale.getDefault(),
							"%02d%02d%02d",
							pval.dataDate.yyHigh * 128 + pval.dataDate.yyLow - 1911,
							pval.dataDate.mm,
							pval.dataDate.dd));
					break;
				case 1:
					// Hour and minute as HH:MM, so 9 and 5 give 09:05.
					sb.append(String.format(Locale.getDefault(),
							"%02d:%02d",
							pval.dataDate.hh,
							pval.dataDate.nn));
					break;
				case 2:
					sb.append(formatScaledValue(pval.ulopenPrice, config.priceDivisor));
					break;
				case 3:
					sb.append(formatScaledValue(pval.ulhighPrice, config.priceDivisor));
					break;
				case 4:
					sb.append(formatScaledValue(pval.ullowPrice, config.priceDivisor));
					break;
				case 5:
					sb.append(formatScaledValue(pval.ulclosePrice, config.priceDivisor));
					break;
				case 6:
					if (nIndex > 0) {
						StkSmartDef.AWSTIU_DATA_FMT preval = dataModel.getBars()[nIndex - 1];
						if (null != preval) {
							sb.append(formatScaledValue((pval.ulclosePrice - preval.ulclosePrice), config.priceDivisor));
						}
					}
					break;
				case 7:
					sb.append(String.format(Locale.getDefault(),
							"%d",
							pval.ulvolume));
					break;
                default: break;
			}

			painter.drawLimitedText(config.gridColor,
					(short) config.titleTextSize, rc,
					sb.toString(), (short)sb.length());
		}
		canvas.restore();
	}

	/**
	 * Draws alternating background stripes behind bars whose date is in the
	 * k-line history date list.
	 */
	private void drawStripes(Canvas canvas) {
		// Nothing to stripe when the history list holds no dates.
		ZENTC_KLINE_HISTORY_LIST list = dataModel.getKlineHistory();
		if (0 == list.nDateCount)
			return;

		int startPos = config.getScrollStart();
		int endPos = config.getScrollEnd();
		StkSmartDef.AWSTIU_DATA_FMT[] pBarInfo = dataModel.getBars();
		StkSmartDef.DATE_FMT rhsd = new StkSmartDef.DATE_FMT();

		//
		// check offset of first bar
		//
		int i;
		int j = 0;
		short nCurDateSeqNum = -1;
		// The first pass walks bars from the right end of the visible range leftwards, testing
		// each against the history dates from the last one backwards, until a pair matches at the
		// granularity of config.cycle; i and j then hold that bar and date.
		for (i = endPos; i >= startPos; i--) {
			StkSmartDef.AWSTIU_DATA_FMT pval = pBarInfo[i];
			for (j = list.nDateCount - 1; j >= 0; j--) {
				// History years are split into the same high/low form as bar dates so compareDates
				// can match them; 2023 gives 15 and 103.
				rhsd.yyHigh = (byte)(list.dateList[j].nDataYear >> 0x07);
				rhsd.yyLow = (byte)(list.dateList[j].nDataYear % 0x80);
				rhsd.mm = list.dateList[j].nDataMonth;
				rhsd.dd = list.dateList[j].nDataDay;
				rhsd.hh = 0;
				rhsd.nn = 0;
				if (0 == TechDataSource.compareDates(rhsd, pval.dataDate, config.cycle)) {
					nCurDateSeqNum = (short)j;
					break;
				}
			}
			if (-1 != nCurDateSeqNum)
				break;
		}
		if (-1 == nCurDateSeqNum)
			return;
		canvas.save();
		painter.setCanvas(canvas);

		int left = bounds.left + 1;
		byte kBarPixels = config.kBarWidth;
		Rect rc = new Rect();
		int x;
		// The second pass starts at the matched bar and keeps scanning dates down from j. Both
		// lists are walked newest first, so each matched bar uses up its date and bars further
		// left search only earlier dates.
		int nCount = 0;
		// continue from the first matched bar and date
		for (; i >= startPos; i--) {
			StkSmartDef.AWSTIU_DATA_FMT pval = pBarInfo[i];
			for (; j >= 0; j--) {
				rhsd.yyHigh = (byte)(list.dateList[j].nDataYear >> 0x07);
				rhsd.yyLow = (byte)(list.dateList[j].nDataYear % 0x80);
				rhsd.mm = list.dateList[j].nDataMonth;
				rhsd.dd = list.dateList[j].nDataDay;
				rhsd.hh = 0;
				rhsd.nn = 0;

				if (0 == TechDataSource.compareDates(rhsd, pval.dataDate, config.cycle)) {
					nCurDateSeqNum = (short)j;
					break;
				}
			}
			// A bar that matched no remaining date is left unstriped, and j resets to just below
			// the last matched date for the next bar.
			if (j < 0) {
				// no date matched: resume searching below the last matched date
				j = nCurDateSeqNum - 1;
				continue;
			}

			// The stripe covers the bar's kBarWidth columns and the full height; matched bars
			// alternate the two colours, counting from the rightmost one.
			x = left + (i - startPos) * kBarPixels;
			rc.set(x, bounds.top, (x + kBarPixels - 1), bounds.bottom);
			painter.drawTranslucentRect((nCount % 2 == 0) ? 0xffe8e840 : 0xffb0d1da, rc);
			nCount++;
			j--;
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stripes are painted first, under everything; the crosshair and info box follow only when
		// the selected bar is visible.
		if (null == config)
			return;
		int barCount = dataModel.getBarCount();
		if (barCount <= 0)
			return;

		int startPos = config.getScrollStart();
		int endPos = config.getScrollEnd();
		int nSelPos = config.getSelectedPos();

		// check stripe
		if (6 == config.chartMode)
			drawStripes(canvas);

		// draw crosshair
		if (nSelPos < startPos || nSelPos > endPos)
			return;
		if(-1 == nSelPos)
			return;

		int nLines = 7;
		// Cycles above 2 count as intraday and get an extra time row; the same test picks
		// drawIntradayInfo below.
		if (config.cycle > 2) {
			nLines++; // minutes
		}

		int rows = nLines;
		if (10 == config.subChartType)
			rows = 1;

		// Columns must be measured before the box is placed, because the box width sets the
		// right-side offset.
		config.measureColumns(columnSizes, (short)rows);
		short nCrosshairPos = drawCrosshair(canvas, (short)nSelPos);
		short nOffset;
		// The box goes to the side away from the crosshair: right edge minus box width minus 5
		// when the line is in the left half, else 5 pixels from the left. Width 400, box 120 and a
		// line at 80 give 399-120-5 = 274.
		if (nCrosshairPos < bounds.width() / 2) {
			nOffset = (short)(bounds.right - columnSizes[0] - 5);
		} else {
			nOffset = (short)5;
		}
		if (config.cycle > 2) { // intraday
			drawIntradayInfo(
					canvas, (short)nSelPos,
					nOffset,
					(short)(1.2f * config.valueTextSize),
					columnSizes[0], columnSizes[1]);
		} else { // daily
			drawDailyInfo(
					canvas, (short)nSelPos,
					nOffset,
					(short)(1.2f * config.valueTextSize),
					columnSizes[0], columnSizes[1]);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored after release, in extra mode 1, outside bounds, or over the scope
		// view area; returning false lets them pass through.
		if (v != this)
			return false;

		if (null == config)
			return false;
		if (1 == config.extraMode)
			return false;

		int startPos = config.getScrollStart();
		int endPos = config.getScrollEnd();
		// Sensitivity 0 doubles the drag distance, 2 scales it to 0.3, and any other value keeps
		// 1.0.
		float fScale = 1.0f;
		if (0 == config.sensitivity)
			fScale = 2.0f;
		else if (2 == config.sensitivity)
			fScale = 0.3f;
		int action = event.getActionMasked();
		int ptrIndex = event.getActionIndex();
		int ptrCount = event.getPointerCount();
		int nDx;
		float fx = 0, fy = 0;
		try {
			fx = event.getX();
			fy = event.getY();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (false == bounds.contains((int) fx, (int) fy))
			return false;

		if (scopeHost.getScopeViewIsShow()) {
			// The scope area is the host's scope rect size anchored at this view's bottom-left
			// corner.
			scopeRect.set(0, bounds.height() - scopeHost.getAbsScopeRect().height(),
					scopeHost.getAbsScopeRect().width(), bounds.height());
			if (scopeRect.contains((int)fx, (int)fy))
				return false;
		}

		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			// The end of a gesture clears the drag and pinch baselines.
			case MotionEvent.ACTION_UP: {
				lastTouchPoint.set(0, 0);
				lastSpan = 0;
				if (toolPanelHandler != null) {
					toolPanelHandler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// When one of two fingers lifts, the drag baseline moves to the remaining finger
				// so the next move is not read as a jump.
				if (ptrIndex > 0) { // last second finger leave screen
					try {
						lastTouchPoint.set(event.getX(0), event.getY(0));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				} else { // last first finger leave screen
					try {
						lastTouchPoint.set(event.getX(1), event.getY(1));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				lastSpan = 0;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				try {
					// The pinch baseline is the horizontal gap between the first two pointers.
					lastSpan = (short) Math.abs(event.getX(1) - event.getX(0));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (1 != config.extraMode &&
						1 != config.movePriceMode) {
					// The bar under the finger is (x-1)/kBarWidth plus the scroll start, matching
					// the one-pixel inset used in drawing; x 50, width 7, start 10 gives 17.
					short nSelPos = (short) (((short) (((int) fx - 1) / config.kBarWidth)) + startPos);
					// A tap right of the last visible bar selects nothing but still sets the drag
					// baseline.
					if (nSelPos <= endPos) {
						if (touchDelegate != null) {
							touchDelegate.onIndexChanged((short)fy);
						}
						// The selection is written to the shared panel, then the date filter is
						// applied and the frame handler told before redrawing.
						config.setSelectedPos(nSelPos);
						config.applyDateFilter(true);
						if (null != frameHandler) {
							frameHandler.sendEmptyMessage(51);
						}
						invalidate();
					}
				}
				lastSpan = 0;
				lastTouchPoint.set(fx, fy);
				if (toolPanelHandler != null) {
					toolPanelHandler.sendEmptyMessageDelayed(0, 0);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// With two or more pointers, only spread changes of at least 5 pixels are
				// reported, with true when the gap grew. The baseline moves only when a listener
				// took the step, and the selection is left alone.
				if (ptrCount > 1) { // pinch gesture
					short nSpan;
					try {
						nSpan = (short) Math.abs(fx - event.getX(1));
					} catch (IllegalArgumentException e) {
						nSpan = 0;
						e.printStackTrace();
					}
					boolean boutwards = nSpan > lastSpan;
					if (Math.abs(nSpan - lastSpan) >= 5) {
						if (touchDelegate != null) {
							touchDelegate.onPanStateChanged(boutwards, true);
							lastSpan = nSpan;
						}
					}
					break;
				}

				short nSelPos;
				if (2 != config.movePriceMode) {
					// Unless movePriceMode is 2, the scaled drag distance becomes whole bars;
					// short drags add up because the baseline only moves once a step is reported.
					// dx 30, scale 1 and width 7 give 4 bars forward.
					nDx = (short) (int) ((fx - lastTouchPoint.x) * fScale);
					boolean bright = (nDx > 0);
					nDx = Math.abs(nDx);
					nSelPos = (short) (nDx / config.kBarWidth);
					if (nSelPos > 0) {
						if (touchDelegate != null) {
							touchDelegate.onScrollStep(bright, nSelPos);
						}
						lastTouchPoint.set(fx, fy);
					}
				}

				// The scroll range is read again after the step so the selection below uses the
				// range as it stands now.
				startPos = config.getScrollStart();
				endPos = config.getScrollEnd();
				if (1 != config.movePriceMode) {
					nSelPos = (short) (((short) (((int) fx - 1) / config.kBarWidth)) + startPos);
					// Unlike a tap, a drag past the last visible bar clamps the selection to that
					// bar.
					if (nSelPos > endPos)
						nSelPos = (short) endPos;

					config.setSelectedPos(nSelPos);
					config.applyDateFilter(true);
					if (touchDelegate != null) {
						touchDelegate.onIndexChanged((short)fy);
					}
					invalidate();
				}
				break;
			}
		}
		// Any touch that got past the early checks is consumed.
		return true;
	}
}
