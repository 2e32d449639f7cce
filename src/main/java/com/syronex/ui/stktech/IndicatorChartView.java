/*
 * Draws one technical-analysis chart panel and runs its touch-driven settings dialogs. drawContent
 * first places the triangle marks and extreme labels, then draws the frame, and then draws one
 * main-chart style chosen by theme.mainChartType. After that it overlays the indicator series
 * chosen by theme.subChartType. Before any series is drawn, each main style calls drawGridLabels,
 * which sets pixelScale and baseValue from the visible price range. drawInfoTable,
 * appendTrendArrow and getIndicatorLabel build the label-and-value header, switched by
 * theme.extraMode. A touch release opens a list dialog, and its choices go back to parentHandler
 * as messages 13 and 61. For subChartType 9 and 10, drawing, the header and labels all defer to
 * the base class.
 */
package com.syronex.ui.stktech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ExpandableListView;

import com.syronex.kernel.intlstockservicedata.INTL_PRICE_STEP;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.StkSmartDef.AWSTIU_DATA_FMT;
import com.syronex.kernel.serviceapi.StkSmartDef.DATE_FMT;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_HIS_DATA;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.stktech.queenfutures.QueenFuturesRequest;
import com.syronex.ui.stktech.queenfutures.TtsSettings;

/**
 * Chart panel that adds price styles, indicator overlays, a settings list and an optional marker
 * sound for mainChartType 5. The three listener and sound fields are shared between the dialog
 * code and the drawing code.
 */
public class IndicatorChartView extends StkTechChartView {
	/**
	 * Number of text rows that drawGridLabels reserves when it scales the value range into the
	 * content height; each row is 1.2 × valueTextSize tall.
	 */
	protected int labelLines = 3;
	/**
	 * Period chosen in the settings list (group 1). It is sent in the high 16 bits of arg1 of
	 * message 13.
	 */
	private byte selectedPeriod;
	private ExpandableListView.OnChildClickListener childClickListener2 = new ExpandableListView.OnChildClickListener() {
		// Stores the clicked child's index into the field that belongs to its group: 1 is period,
		// 2 is indicatorParam and 3 is selectedCode. Then it rebuilds the items so the check marks
		// follow the new choice. Clicks are ignored unless the list (callback) exists, and the
		// method returns false either way.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			if (callback != null) {
				if (1 == groupPosition) {
					selectedPeriod = (byte) childSettings[groupPosition][childPosition].index;
				} else if (2 == groupPosition) {
					indicatorParam = (byte) childSettings[groupPosition][childPosition].index;
				} else if (3 == groupPosition) {
					selectedCode = (byte) childSettings[groupPosition][childPosition].index;
				}
				// Rebuilding gives fresh titles and texts, so the suffixes that updateRects adds
				// below do not pile up across clicks.
				getScalePtrStrs();
				// only one child per group stays checked
				for (int i = 0; i < groupCounts[groupPosition]; i++) {
					if (childSettings[groupPosition][i].enabled) {
						childSettings[groupPosition][i].enabled = false;
						break;
					}
				}
				// The clicked child is enabled after the loop, so it ends checked even when the
				// loop cleared it first.
				childSettings[groupPosition][childPosition].enabled = true;
				updateRects();
				// Hands the rebuilt arrays to the list so it shows the new titles and check marks.
				callback.setItems(groupSettings, childSettings);
				return false;
			}
			return false;
		}
	};
	private ExpandableListView.OnGroupClickListener groupClickListener2 = new ExpandableListView.OnGroupClickListener() {
		// The returned value decides expansion, because ExpandableListView treats true as handled
		// and then skips its own expand. Group 0 only opens the parameter dialog. A style-1 group
		// expands, except group 2 while selectedCode is 9 or 10. All other groups stay closed.
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (groupPosition == 0) {
				showIndicatorDialog();
			}
			if (1 == groupSettings[groupPosition].style) {
				return 2 == groupPosition && (9 == selectedCode || 10 == selectedCode);
			}
			return true;
		}
	};
	/**
	 * Holds one stream for the arrow cue that drawDateMarkers plays. It is null when mainChartType
	 * is not 5 and after the view is detached.
	 */
	private SoundPool soundPool;
	private int arrowSoundId;

	/**
	 * The sound is loaded only when the main chart is type 5, the only main style that goes
	 * through drawDateMarkers.
	 */
	public IndicatorChartView(Context context, SeriesBinding source, int width, int height) {
		super(context, source, width, height);
		if (this.theme.mainChartType == 5) {

			final ResourceHelper ResourceHelper = new ResourceHelper(context);
			// One stream on the music channel; a second play while one is sounding cannot add a
			// parallel stream.
			this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			// load sound
			this.arrowSoundId = this.soundPool.load(context, ResourceHelper.getRawId("arrow"), 1);
		}

	}

	/**
	 * Rebuilds the pool that onDetachedFromWindow released, so a view re-attached with
	 * mainChartType 5 can play again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A pool released on detach is rebuilt when the view is attached again.
		if ((this.soundPool == null) && (this.theme.mainChartType == 5)) {
			this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			this.arrowSoundId = this.soundPool.load(getContext(), new ResourceHelper(getContext()).getRawId("arrow"), 1);
		}
	}

	/**
	 * Releases the pool's native resources before the base class detaches. The field is set to
	 * null so the pool is not reused after release.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (this.soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Turns a touch y into the cursor's y and stores it in cursorX. The old value is kept in i to
	 * decide whether a redraw is needed. ypos -1 clears the cursor and redraws only if one was
	 * shown. The result is -1 whenever no cursor is placed.
	 */
	@Override
	public short resolveTouchPosition(short ypos) {
		short i = this.cursorX;
		this.cursorX = (short) -1;
		if (-1 == ypos) {
			if (-1 != i)
				invalidate();
		} else {
			// No cursor is placed while chartMode is non-zero or the cycle is unset.
			if (0 != this.theme.chartMode)
				return this.cursorX;
			if (-1 == this.theme.cycle)
				return this.cursorX;
			// ypos arrives relative to the parent, and subtracting getTop() makes it view-local.
			if (-1 != ypos) 
				ypos = (short) (ypos - getTop());
			// Touches near the edges snap to the range ends. With valueTextSize 20, any y within
			// 48 px of bounds.top takes valueToY(minValue), and any y more than bounds.bottom − 24
			// takes valueToY(scale).
			if (ypos < this.bounds.top + this.theme.valueTextSize * 1.2F * 2.0F)
				ypos = (short) (0.001F + valueToY(this.minValue));
			else if (ypos > this.bounds.bottom - this.theme.valueTextSize * 1.2F)
				ypos = (short) (0.001F + valueToY(this.scale));
			// Redraws only when the cursor actually moves, so repeated moves to the same row cost
			// nothing.
			if (i != ypos)
				invalidate();
			this.cursorX = ypos;
		}
		return this.cursorX;
	}

	/**
	 * Order matters here. The triangle rectangles and extreme labels are computed before any
	 * drawing. Then the main chart runs drawGridLabels, which sets the scale, and only after that
	 * does it draw its own series. The overlay series come last, so they reuse that scale. With no
	 * bars, both scroll bounds stay 0.
	 */
	@Override
	protected void drawContent(Canvas canvas) {
		if ((9 == this.theme.subChartType) || (10 == this.theme.subChartType)) {
			super.drawContent(canvas);
			return;
		}
		this.linePaint.setColor(this.theme.lineColor);
		this.linePaint.setStrokeWidth(this.theme.primaryLayer);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setAntiAlias(false);
		this.renderer.setCanvas(canvas);
		if ((this.theme != null) && (this.dataSource != null)) {
			short sB = 0;
			short sE = 0;
			if (this.dataSource.getBarCount() > 0) {
				sB = this.theme.getScrollStart();
				sE = this.theme.getScrollEnd();
			}
			// The triangle rectangles must exist before drawTriangleMarks runs in the second
			// switch. This covers the three sub-chart types that draw them.
			if ((0 == this.theme.subChartType) || (66 == this.theme.subChartType) || (67 == this.theme.subChartType)) {
				computeTriangleMarks(this.linePaint, sB, sE);
			}
			// Main types 2 and 3 pass true to computeExtremeLabels and types 0, 1, 4 and 5 pass
			// false. Any other type skips the call.
			if ((0 == this.theme.mainChartType) || (1 == this.theme.mainChartType) || (4 == this.theme.mainChartType) || (5 == this.theme.mainChartType)) {
				computeExtremeLabels(this.linePaint, sB, sE, false);
			} else if ((2 == this.theme.mainChartType) || (3 == this.theme.mainChartType))
				computeExtremeLabels(this.linePaint, sB, sE, true);
			drawDateTicks(canvas, this.linePaint, sB, sE);
			drawFooter(canvas, this.linePaint);
			drawFrame(canvas, this.linePaint);
			drawTitle(canvas, this.linePaint);
			// The value row appears only when enabledFlag is off. Stock type 2 gets drawHeader in
			// place of drawValueText.
			if (!this.theme.enabledFlag) {
				if (2 != this.theme.stockRef.type) {
					drawValueText(canvas, this.linePaint);
				} else {
					drawHeader(canvas, this.linePaint);
				}
			}
			// The range helpers narrow these sentinels: the low starts at +3.40282E19 and the high
			// at −3.40282E19. Each helper then writes the result in slot 0.
			float[] priceLow = { 3.40282E19F };
			float[] priceHigh = { -3.40282E19F };
			StkTechSettings.IndicatorParams state = this.theme.getOverviewState();
			short s;
			int i;
			switch (this.theme.mainChartType) {
			case 0:
				// minValue and scale are zeroed first, so a failed range search leaves them at 0
				// rather than at the previous frame's values.
				this.minValue = (this.scale = 0.0F);
				drawLinePlot(canvas, sB, sE, priceHigh, priceLow);
				break;
			case 1:
				this.minValue = (this.scale = 0.0F);
				if (priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), sB, sE, priceHigh, priceLow)) {
					// minValue takes the first array's result and scale the second. These are the
					// arguments drawGridLabels receives as its max and min.
					this.minValue = priceHigh[0];
					this.scale = priceLow[0];
					drawGridLabels(canvas, this.linePaint, this.minValue, this.scale);
					drawOhlcBars(canvas, this.linePaint, sB, sE);
					drawExtremeLabels(canvas, this.linePaint, sB, sE);
				}
				break;
			case 2:
				this.minValue = (this.scale = 0.0F);
				if (computeValueRange(sB, sE, priceHigh, priceLow)) {
					this.minValue = priceHigh[0];
					this.scale = priceLow[0];
					drawGridLabels(canvas, this.linePaint, this.minValue, this.scale);
					drawCloseLine(canvas, this.linePaint, sB, sE);
					drawExtremeLabels(canvas, this.linePaint, sB, sE);
				}
				break;
			case 3:
				this.minValue = (this.scale = 0.0F);
				if (computeValueRange(sB, sE, priceHigh, priceLow)) {
					this.minValue = priceHigh[0];
					this.scale = priceLow[0];
					drawGridLabels(canvas, this.linePaint, this.minValue, this.scale);
					drawCandleBars(canvas, this.linePaint, sB, sE);
					drawExtremeLabels(canvas, this.linePaint, sB, sE);
				}
				break;
			case 4:
				this.minValue = (this.scale = 0.0F);
				// Type 4 takes its range and drawing from the separate HA bar series (getHaBars
				// and getHaCount), not from the plain bars.
				if (priceRange(this.dataSource.getHaBars(), this.dataSource.getHaCount(), sB, sE, priceHigh, priceLow)) {
					this.minValue = priceHigh[0];
					this.scale = priceLow[0];
					drawGridLabels(canvas, this.linePaint, this.minValue, this.scale);
					drawFormatRange(canvas, this.linePaint, this.dataSource.getHaBars(), this.dataSource.getHaCount(), sB, sE);
					drawExtremeLabels(canvas, this.linePaint, sB, sE);
				}
				break;
			case 5:
				this.minValue = (this.scale = 0.0F);
				if (priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), sB, sE, priceHigh, priceLow)) {
					this.minValue = priceHigh[0];
					this.scale = priceLow[0];
					drawGridLabels(canvas, this.linePaint, this.minValue, this.scale);
					// Type 5 also hands over the futures request, whose dated entries choose a
					// marker type for each bar.
					drawDateMarkers(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), this.dataSource.getFuturesInfo(), sB, sE);
					drawExtremeLabels(canvas, this.linePaint, sB, sE);
				}
				break;
			}
			switch (this.theme.subChartType) {
			case 0:
			case 66:
				drawTriangleMarks(canvas, this.linePaint, sB, sE);
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							// A series can be shorter than the bars and then lines up with their
							// end. Example: 100 bars with 80 values gives an offset of 20, so the
							// visible bars 30–59 read values 10–39. A negative index here is left
							// to drawLineSeries.
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 67:
				drawTriangleMarks(canvas, this.linePaint, sB, sE);
				break;
			case -1:
				// Sub-chart -1 goes to the drawEmptyState hook, which draws nothing in this class.
				drawEmptyState(canvas, sB, sE);
				break;
			case 1:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 2:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 3:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 4:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 5:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 6:
				// Type 6 plots only the first series, as dots through drawSegmentedLine. If that
				// series is empty or null, the method returns at once.
				s = this.dataSource.getValueCount((byte) 0);
				if (s <= 0)
					return;
				float[] firstValues = this.dataSource.getValues((byte) 0);
				if (firstValues == null)
					return;
				short sOffset2 = (short) (this.dataSource.getBarCount() - s);
				drawSegmentedLine(canvas, this.linePaint, firstValues, s, (short) (sB - sOffset2), (short) (sE - sOffset2));
				break;
			case 7:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			case 8:
				for (i = 0; i < state.count; i++) {
					s = this.dataSource.getValueCount((byte) i);
					if (s > 0) {
						float[] values = this.dataSource.getValues((byte) i);
						if (values != null) {
							short sOffset = (short) (this.dataSource.getBarCount() - s);
							drawLineSeries(canvas, this.linePaint, colorForOption((byte) i), values, s, (short) (sB - sOffset), (short) (sE - sOffset));
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Draws each visible bar with drawCandle and a per-bar marker type taken from the futures
	 * history. It may also play the arrow sound once. Bars before index 0 are skipped but still
	 * use up a column, so columns stay aligned with the scroll start.
	 */
	protected void drawDateMarkers(Canvas canvas, Paint paint, AWSTIU_DATA_FMT[] bars, short count, QueenFuturesRequest futuresRequest, short start, short end) {
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return;
		ZENTC_QUEEN_FUTURES_HIS_DATA queenData = futuresRequest.getData();
		canvas.save();
		boolean bool = false;
		// When the host has content, the host must implement TtsSettings or this cast throws.
		if (null != this.theme.getHost().getContent())
			bool = ((TtsSettings) this.theme.getHost()).getTtsEnabled();
		// 播放一次聲音
		if (futuresRequest.isSupplyData())
			if (bool) {
				// The supply flag is cleared only after the sound plays. With TTS off, the flag
				// stays set, and a later draw plays the sound once TTS is on.
				soundPool.play(arrowSoundId, 1, 1, 0, 0, 1);
				futuresRequest.setSupplyData(false);
			}
		int col = 0;
		// The loop ends at the scroll end, after visibleCount columns, or at the bar count,
		// whichever comes first.
		for (int j = start; (j <= end) && (col < this.theme.visibleCount) && (j < count); j++, col++) {
			if (j < 0)
				continue;
			DATE_FMT dataDate = bars[j].dataDate;
			int i = TechDataSource.dateKey(dataDate);
			// The bar time is packed as hh*100+nn: 9:05 becomes 905, matching byHour*100+byMinute
			// below.
			int d = (dataDate.hh * 100) + dataDate.nn;
			// 127 means no marker. It is kept when no history entry matches this bar's day and
			// minute, or when the matching entry's type is outside 0–3.
			byte byTeamType = 127;
			// 根據此次掛來資料判斷歷史資料掛來資料，設定是哪一種指標需要繪製
			for (int k = 0; k < queenData.nDateCount; k++) {
				short sTimeYear = queenData.DateTimes[k].nYear;
				byte sTimeMonth = queenData.DateTimes[k].byMonth;
				byte sTimeDay = queenData.DateTimes[k].byDay;
				byte byTimeHour = queenData.DateTimes[k].byHour;
				byte byTimeMinute = queenData.DateTimes[k].byMinute;
				byte byTemp = queenData.byFutureTypes[k];
				// The loop does not stop at a match. When several entries share a bar's date and
				// time, the last one with type 0–3 decides the marker.
				if ((i == (sTimeYear * 10000) + (sTimeMonth * 100) + sTimeDay) && (d == (byTimeHour * 100) + byTimeMinute)) {
					// 當前日期和有交易時間的資料顯示才做處理，否則設定無效
					switch (byTemp) {
					case 0:
					case 1:
					case 2:
					case 3:
						byTeamType = byTemp;
						break;
					default:
						break;
					}
				}
			}
			// 此處繪製的資料
			drawCandle(canvas, paint, bars[j], (short) col, (short) j, byTeamType, new int[] { this.theme.downColor, this.theme.avgColor, this.theme.bollColor, this.theme.macdColor, this.theme.kdjColor, this.theme.extraColor });
		}
		canvas.restore();
	}

	/**
	 * Draws classic OHLC bars. Each bar gets a high–low line at its center x, an open tick from
	 * the left edge to the center, and a close tick from the center to the right edge.
	 */
	protected void drawOhlcBars(Canvas canvas, Paint paint, short start, short end) {
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return;
		AWSTIU_DATA_FMT[] fmtData = this.dataSource.getBars();
		short s = this.dataSource.getBarCount();
		canvas.save();
		int col = 0;
		for (int i = start; (i <= end) && (col < this.theme.visibleCount) && (i < s); i++, col++) {
			if (i < 0)
				continue;
			// Raw prices are integers scaled by priceDivisor. A stored 12345 with divisor 100
			// plots at 123.45.
			float fOpen = (float) fmtData[i].ulopenPrice / this.theme.priceDivisor;
			float fHigh = (float) fmtData[i].ulhighPrice / this.theme.priceDivisor;
			float fLow = (float) fmtData[i].ullowPrice / this.theme.priceDivisor;
			float fClose = (float) fmtData[i].ulclosePrice / this.theme.priceDivisor;
			// Column geometry: with kBarWidth 9, column 2 spans left+19 to left+27, and its center
			// i2 is left+23.
			int j = this.bounds.left + 1 + col * this.theme.kBarWidth;
			int k = (int) (0.001F + valueToY(fOpen));
			int m = j + this.theme.kBarWidth - 1;
			int n = (int) (0.001F + valueToY(fClose));
			// A rising bar uses bollColor, a falling bar kdjColor, and an unchanged bar keeps
			// downColor.
			int i1 = this.theme.downColor;
			if (fOpen < fClose) {
				i1 = this.theme.bollColor;
			} else if (fOpen > fClose) {
				i1 = this.theme.kdjColor;
			}
			int i2 = (m - j) / 2 + j;
			int i3 = (int) (0.001F + valueToY(fHigh));
			int i4 = (int) (0.001F + valueToY(fLow));
			this.renderer.setCanvas(canvas);
			this.renderer.drawLineWidth(i1, i2, i3, i2, i4, (short) 1, false);
			this.renderer.drawLineWidth(i1, j, k, i2, k, (short) 1, false);
			this.renderer.drawLineWidth(i1, i2, n, m, n, (short) 1, false);
		}
		canvas.restore();
	}

	/**
	 * Draws the line main chart over the price range of the plain bars. The bars go through
	 * drawFormatRangeByDate with the money-winner history only when the sub chart is 66 and the
	 * cycle is 0. Every other case uses drawFormatRange. Nothing is drawn when priceRange finds no
	 * range.
	 */
	protected void drawLinePlot(Canvas canvas, short start, short end, float[] priceHigh, float[] priceLow) {
		if (priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), start, end, priceHigh, priceLow)) {
			this.minValue = priceHigh[0];
			this.scale = priceLow[0];
			drawGridLabels(canvas, this.linePaint, this.minValue, this.scale);
			if ((66 == this.theme.subChartType) && (0 == this.theme.cycle))
				drawFormatRangeByDate(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), this.dataSource.getMoneyWinnerHistory(), start, end);
			else
				drawFormatRange(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), start, end);
			drawExtremeLabels(canvas, this.linePaint, start, end);
		}
	}

	/**
	 * Joins the close prices of consecutive visible bars with anti-aliased segments. Each
	 * segment's color comes from the change against the previous drawn bar: one color for a rise,
	 * another for no change, a third for a fall.
	 */
	protected void drawCloseLine(Canvas canvas, Paint paint, short start, short end) {
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return;
		AWSTIU_DATA_FMT[] fmtData = this.dataSource.getBars();
		AWSTIU_DATA_FMT fmtOldData = null;
		short s = this.dataSource.getBarCount();
		int i = this.bounds.left + 1;
		byte b1 = this.theme.kBarWidth;
		int j = 0;
		int k = 0;
		int m = 0;
		// n is 1 until the first visible bar is reached. That bar only records its point, because
		// a segment needs two ends.
		int n = 1;
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(this.theme.primaryLayer);
		paint.setColor(-65536);
		paint.setStyle(Paint.Style.STROKE);

		int col = 0;
		for (int i1 = start; (i1 <= end) && (col < this.theme.visibleCount) && (i1 < s); i1++, col++) {
			if (i1 < 0)
				continue;
			int y = (int) (0.001F + valueToY((float) fmtData[i1].ulclosePrice / this.theme.priceDivisor));
			// y is clamped to the range 1 to bounds.bottom−1, so an off-range close still draws at
			// the panel edge.
			y = y <= 0 ? 1 : y;
			y = y > this.bounds.bottom ? this.bounds.bottom - 1 : y;
			// Points sit at the column center, at x = left+1 + col*kBarWidth + kBarWidth/2.
			m = i + col * b1;
			int i2 = b1 / 2 + m;
			if (n == 0) {
				if (null != fmtOldData)
					if (fmtData[i1].ulclosePrice > fmtOldData.ulclosePrice)
						paint.setColor(-65536);
					else if (fmtData[i1].ulclosePrice == fmtOldData.ulclosePrice)
						paint.setColor(-1);
					else
						paint.setColor(-16711936);
				// The segment starts at the previous point (j, k). The point is then moved
				// forward, so the next bar continues the line.
				canvas.drawLine(j, k, i2, y, paint);
				fmtOldData = fmtData[i1];
				j = i2;
				k = y;
				continue;
			}
			fmtOldData = fmtData[i1];
			j = i2;
			k = y;
			n = 0;
		}
		canvas.restore();
	}

	/**
	 * Draws candle bodies that run from the previous bar's close to this bar's close, so the body
	 * shows the change from the prior bar. A second rectangle is overlaid in the opposite colors
	 * in the cases handled in the branches below.
	 */
	protected void drawCandleBars(Canvas canvas, Paint paint, short start, short end) {
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return;
		AWSTIU_DATA_FMT[] fmtData = this.dataSource.getBars();
		short s = this.dataSource.getBarCount();
		canvas.save();
		int col = 0;
		for (int i = start; (i <= end) && (col < this.theme.visibleCount) && (i < s); i++, col++) {
			// Index 0 is skipped because it has no previous close. Its column still advances.
			if (i <= 0)
				continue;
			float fClose = (float) fmtData[i].ulclosePrice / this.theme.priceDivisor;
			float fPreClose = (float) fmtData[(i - 1)].ulclosePrice / this.theme.priceDivisor;
			// i 要大於等於 1
			float fTwoDayClose = 0.0F;
			// At index 1 there is no bar two back, so fTwoDayClose stays 0. In the falling branch,
			// 0 < fPreClose then holds for any positive previous close.
			if (0 <= i - 2) {
				fTwoDayClose = (float) fmtData[(i - 2)].ulclosePrice / this.theme.priceDivisor;
			}
			int j = this.bounds.left + 1 + col * this.theme.kBarWidth;
			int k = (int) (0.001F + valueToY(fPreClose));
			int m = j + this.theme.kBarWidth - 1;
			int n = (int) (0.001F + valueToY(fClose));
			int i1 = this.theme.downColor;
			int i2 = this.theme.avgColor;
			int i3 = this.theme.downColor;
			int i4 = this.theme.avgColor;
			boolean bool1 = fTwoDayClose < fPreClose;
			boolean bool2 = fTwoDayClose < fPreClose;
			// second rectangle, drawn only when bool is set
			int left2 = 0;
			int top2 = 0;
			int right2 = 0;
			int bottom2 = 0;
			boolean bool = false;
			// Rising body: it gets an overlay in kdj/extra colors when the close two bars back lay
			// above the previous close.
			if (fPreClose < fClose) {
				i1 = this.theme.bollColor;
				i2 = this.theme.macdColor;
				if ((!bool2) && (fTwoDayClose > fPreClose)) {
					i3 = this.theme.kdjColor;
					i4 = this.theme.extraColor;
					// fClose 小於 fTwoDayClose
					if (fClose < fTwoDayClose) {
						// While the close stays below the close two bars back, the overlay covers
						// the whole body, from the previous close to the current close.
						if (k > n) {
							top2 = n;
							bottom2 = k;
						} else {
							bottom2 = n;
							top2 = k;
						}
					} else {
						// Otherwise the overlay covers the band between the previous close and the
						// close two bars back. k then moves to one pixel past the overlay's
						// smaller y.
						bottom2 = (int) (0.001F + valueToY(fPreClose));
						int i6 = (int) (0.001F + valueToY(fTwoDayClose));
						if (bottom2 > i6) {
							top2 = i6;
						} else {
							top2 = bottom2;
							bottom2 = i6;
						}
						k = top2 + 1;
					}
					left2 = j;
					right2 = m;
					bool = true;
				}
			} else if (fPreClose > fClose) {
				i1 = this.theme.kdjColor;
				i2 = this.theme.extraColor;
				// Falling body: the mirror case, with a boll/macd overlay when the close two bars
				// back lay below the previous close.
				if ((bool1) && (fTwoDayClose < fPreClose)) {
					i3 = this.theme.bollColor;
					i4 = this.theme.macdColor;
					if (fClose > fTwoDayClose) {
						if (k > n) {
							top2 = n;
							bottom2 = k;
						} else {
							bottom2 = n;
							top2 = k;
						}
					} else {
						bottom2 = (int) (0.001F + valueToY(fPreClose));
						int i6 = (int) (0.001F + valueToY(fTwoDayClose));
						if (bottom2 > i6) {
							top2 = i6;
						} else {
							top2 = bottom2;
							bottom2 = i6;
						}
						k = top2 + 1;
					}
					left2 = j;
					right2 = m;
					bool = true;
				}
			}
			// The body's y edges are sorted, and a body with no height grows to 1 px so that an
			// unchanged close still shows.
			if (k > n) {
				int i6 = k;
				k = n;
				n = i6;
			}
			Rect localRect1 = new Rect();
			Rect localRect2 = new Rect();
			localRect1.set(j, k, m, n);
			localRect2.set(left2, top2, right2, bottom2);
			if (k == n)
				localRect1.bottom += 1;
			// Bars wider than 10 px are filled with a horizontal gradient from the first color to
			// the second. Narrower bars use drawBox with the same two colors in reverse order.
			if (this.theme.kBarWidth > 10) {
				LinearGradient localLinearGradient1 = new LinearGradient(localRect1.left, localRect1.top, localRect1.right, localRect1.top, i1, i2, Shader.TileMode.CLAMP);
				this.renderer.drawShaderRect(localLinearGradient1, localRect1);
				if (bool) {
					LinearGradient localLinearGradient2 = new LinearGradient(localRect2.left, localRect2.top, localRect2.right, localRect2.top, i3, i4, Shader.TileMode.CLAMP);
					this.renderer.drawShaderRect(localLinearGradient2, localRect2);
				}
			} else {
				this.renderer.drawBox(i2, i1, localRect1, false);
				if (bool)
					this.renderer.drawBox(i4, i3, localRect2, false);
			}
		}
		canvas.restore();
	}

	/**
	 * Plots one value series as filled dots, one per visible column at the column center. Nothing
	 * is drawn when the data is null, empty, or starts past its end.
	 */
	protected void drawSegmentedLine(Canvas canvas, Paint paint, float[] data, short length, short start, short end) {
		if ((data == null) || (length <= 0) || (start >= length))
			return;
		int i = this.theme.getFillColor((byte) 0);
		int k = 0;
		canvas.save();
		paint.setAntiAlias(true);
		for (int j = start; (j <= end) && (k < this.theme.visibleCount) && (j < length); j++, k++) {
			// The skipped values are those at or beyond ±3.40282E19 and the Integer.MIN_VALUE
			// placeholder as a float, so gaps stay empty rather than plotting far off.
			if ((j < 0) || (data[j] >= 3.40282E19F) || (data[j] <= -3.40282E19F) || (data[j] == -2.1474836E09F))
				continue;
			int m = this.bounds.left + 1 + k * this.theme.kBarWidth + this.theme.kBarWidth / 2;
			int n = (int) (0.001F + valueToY(data[j]));
			float f = 5.0F;
			paint.setColor(i);
			paint.setStyle(Paint.Style.FILL);
			// Radius 5 shrinks to 3 when bars are no wider than StkTechUtils.defaultMode + 5.
			if (this.theme.kBarWidth <= StkTechUtils.defaultMode + 5)
				f = 3.0F;
			canvas.drawCircle(m, n, f, paint);
		}
		canvas.restore();
	}

	/**
	 * Works out where a "▲" mark goes under each indicator bar index held in the overview state's
	 * values. Each rectangle is stored in occupiedRects, and drawTriangleMarks draws them later. A
	 * mark stays null if its bar is not found or it would cross the panel's side bounds.
	 */
	protected void computeTriangleMarks(Paint paint, short start, short end) {
		// Five slots are cleared first, so marks from an earlier frame never show when this frame
		// returns early.
		for (int k = 0; k < 5; k++)
			this.occupiedRects[k] = null;
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return;
		// Marks need offsetOn set and chartMode 0, the same checks drawTriangleMarks makes before
		// drawing.
		if (!this.theme.offsetOn)
			return;
		if (0 != this.theme.chartMode)
			return;
		TEK_STK_DATA_READ_ALL readAll = this.dataSource.getKLineData();
		if (readAll == null)
			return;
		int m = readAll.TekDataPtr.size();
		if (m <= 0)
			return;
		StkTechSettings.IndicatorParams state = this.theme.getOverviewState();
		DATE_FMT[] dateFmtArray = new DATE_FMT[state.count];
		for (int k = 0; k < state.count; k++) {
			// values[k] is a 1-based index into TekDataPtr. Only values from 1 to m-1 are used;
			// any other value leaves dateFmtArray[k] null, so that mark is skipped.
			if (!((state.values[k] < m) && (state.values[k] > 0.0F)))
				continue;
			TEK_STK_DATA data = readAll.TekDataPtr.get((int) state.values[k] - 1);
			dateFmtArray[k] = new DATE_FMT();
			// Because + binds tighter than >>, the year is StkYear + 1989 split into 7-bit parts,
			// where year = yyHigh*128 + yyLow. A sum of 300, for example, gives yyHigh 2 and yyLow
			// 44.
			dateFmtArray[k].yyHigh = (byte) (data.StkYear + 1989 >> 7);
			dateFmtArray[k].yyLow = (byte) ((data.StkYear + 1989) % 128);
			dateFmtArray[k].mm = data.StkMonth;
			dateFmtArray[k].dd = data.StkDay;
			dateFmtArray[k].hh = data.StkHour;
			dateFmtArray[k].nn = data.StkMin;
		}
		paint.setTextSize(this.theme.labelTextSize);
		Rect localRect1 = new Rect();
		Rect localRect2 = new Rect();
		short[] arrayOfShort = new short[1];
		int n = this.bounds.left + 1;
		int i1 = this.bounds.bottom;
		for (int k = 0; k < state.count; k++) {
			if (null == dateFmtArray[k])
				continue;
			if (0 != this.dataSource.searchBar(dateFmtArray[k], arrayOfShort, this.theme.cycle))
				continue;
			// searchBar returns 0 on a hit and writes the bar index to arrayOfShort[0]. The mark's
			// column is that index minus the scroll start.
			int j = n + (arrayOfShort[0] - start) * this.theme.kBarWidth;
			// The glyph's measured width centers the mark in its column, and the mark sits on the
			// panel bottom, labelTextSize tall.
			paint.getTextBounds("▲", 0, 1, localRect2);
			localRect1.left = (j + this.theme.kBarWidth / 2 - localRect2.width() / 2);
			localRect1.top = (i1 - this.theme.labelTextSize);
			localRect1.right = (localRect1.left + localRect2.width());
			localRect1.bottom = i1;
			if ((localRect1.left < n) || (this.bounds.right - 1 < localRect1.right))
				continue;
			this.occupiedRects[k] = new Rect(localRect1);
		}
	}

	/**
	 * Draws the rectangles from computeTriangleMarks in each indicator's fill color. Slots left
	 * null are skipped, so the compute step must run earlier in the same frame.
	 */
	protected void drawTriangleMarks(Canvas canvas, Paint paint, short start, short end) {
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return;
		if (!this.theme.offsetOn)
			return;
		if (0 != this.theme.chartMode)
			return;
		StkTechSettings.IndicatorParams state = this.theme.getOverviewState();
		canvas.save();
		this.renderer.setCanvas(canvas);
		paint.setTextSize(this.theme.labelTextSize);
		for (int j = 0; j < state.count; j++) {
			this.renderer.setTextAlignment((short) 0);
			if (this.occupiedRects[j] != null)
				this.renderer.drawLimitedText(this.theme.getFillColor((byte) j), (short) this.theme.labelTextSize, this.occupiedRects[j], "▲", (short) 1);
		}
		canvas.restore();
	}

	/**
	 * The touch is always consumed. In page variant 5 at level -1 it does nothing. Otherwise an
	 * action of 1, which is MotionEvent.ACTION_UP, opens the settings list through
	 * markSelectedItems.
	 */
	@Override
	protected boolean handleTouch(MotionEvent event) {
		int i = event.getAction();
		if ((StkTech.pageSettings.getVariant() == 5) && (StkTech.pageSettings.getLevel() == -1)) {
			return true;
		}
		if (i == 1)
			markSelectedItems();
		return true;

	}

	/**
	 * Sets the cycle and the header mode, then clears any cursor so it does not point at a bar
	 * from the old data.
	 */
	public void applyIndicatorSettings(byte d1, byte e1) {
		this.theme.cycle = d1;
		this.theme.extraMode = e1;
		if (null != this.cursor) {
			this.cursor.clear();
		}
	}

	/**
	 * Marks the current period, line type and indicator in groups 1–3. Each match adds "-text" to
	 * its group title, sets the child enabled and adds "  √" to the child text. The text is
	 * appended, so getScalePtrStrs must rebuild the items before each call.
	 */
	private void updateRects() {
		for (int i = 0; i < this.groupCounts[1]; i++) {
			if (this.childSettings[1][i].index == selectedPeriod) {
				StkTechExpandableList.GroupItem groupItem = this.groupSettings[1];
				groupItem.title = (groupItem.title + "-" + this.childSettings[1][i].text);
				this.childSettings[1][i].enabled = true;
				StkTechExpandableList.ChildItem childItem = this.childSettings[1][i];
				childItem.text = (childItem.text + "  √");
			}
		}
		for (int i = 0; i < this.groupCounts[2]; i++) {
			if (this.childSettings[2][i].index == this.indicatorParam) {
				StkTechExpandableList.GroupItem groupItem = this.groupSettings[2];
				groupItem.title = (groupItem.title + "-" + this.childSettings[2][i].text);
				this.childSettings[2][i].enabled = true;
				StkTechExpandableList.ChildItem childItem = this.childSettings[2][i];
				childItem.text = (childItem.text + "  √");
			}
		}
		for (int i = 0; i < this.groupCounts[3]; i++) {
			if (this.childSettings[3][i].index == this.selectedCode) {
				StkTechExpandableList.GroupItem groupItem = this.groupSettings[3];
				groupItem.title = (groupItem.title + "-" + this.childSettings[3][i].text);
				this.childSettings[3][i].enabled = true;
				StkTechExpandableList.ChildItem childItem = this.childSettings[3][i];
				childItem.text = (childItem.text + "  √");
			}
		}
	}

	/**
	 * Rebuilds the four groups of the settings list from page settings. Group 0 has no children
	 * and only opens the parameter dialog. Groups 1–3 get new child arrays sized by their counts.
	 * The titles are reset every time, which removes the suffixes that updateRects added earlier.
	 */
	private void getScalePtrStrs() {
		if (this.groupCounts == null)
			this.groupCounts = new int[4];
		this.groupCounts[0] = 0;
		// The period choices depend on the stock type, so both the count and the items are built
		// for stockRef.type.
		this.groupCounts[1] = StkTech.pageSettings.getChartKind(this.theme.stockRef.type);
		this.groupCounts[2] = StkTech.pageSettings.getLevelCount();
		this.groupCounts[3] = StkTech.pageSettings.getPanelIndex();
		if (this.childSettings != null)
			this.childSettings = null;
		this.childSettings = new StkTechExpandableList.ChildItem[4][];
		this.childSettings[0] = null;
		this.childSettings[1] = StkTech.pageSettings.buildTimeItems(this.groupCounts[1], this.theme.stockRef.type);
		this.childSettings[2] = StkTech.pageSettings.buildLineTypes(this.groupCounts[2]);
		this.childSettings[3] = StkTech.pageSettings.buildIndicatorItems(this.groupCounts[3]);
		// Group items are created only once and then reused. Only their titles, plus group 0's
		// style, are rewritten on each call.
		if (this.groupSettings == null) {
			this.groupSettings = new StkTechExpandableList.GroupItem[4];
			for (int i = 0; i < 4; this.groupSettings[(i++)] = new StkTechExpandableList.GroupItem())
				;
		}
		this.groupSettings[0].title = "指標參數設定";
		this.groupSettings[0].style = 0;
		this.groupSettings[1].title = "週期";
		this.groupSettings[2].title = "線型";
		this.groupSettings[3].title = "指標";
	}

	/**
	 * Opens the settings list dialog, starting from the chart's current cycle, main type and sub
	 * type. The list is built in a ButtonDialogView whose Set button reports the chosen values as
	 * message 13. Without a parentHandler, nothing opens.
	 */
	private void markSelectedItems() {
		if (parentHandler == null) {
			return;
		}
		// 刷新当前已选定的主图和副图参数
		this.selectedPeriod = theme.cycle;
		// indicatorParam takes the main chart type and selectedCode takes the sub chart type.
		// These are the values that group 2 and group 3 of the list edit.
		this.indicatorParam = theme.mainChartType;
		this.selectedCode = theme.subChartType;
		this.getScalePtrStrs();
		updateRects();
		// An earlier dialog is dismissed before the new one replaces it, so only one list is
		// shown.
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		errorDialog = new AlertDialog.Builder(context).create();
		ButtonDialogView menuView = new ButtonDialogView(context);
		callback = null;
		callback = new StkTechExpandableList(getContext(), null, groupSettings, childSettings);
		callback.setOnChildClickListener(childClickListener2);
		callback.setOnGroupClickListener(groupClickListener2);
		callback.setGroupIndicator(null);
		callback.setBackgroundColor(Color.BLACK);
		// The dialog is shown before its window gets the custom content. show() failures are only
		// logged, and the view is still set.
		errorDialog.setCanceledOnTouchOutside(false);
		try {
			errorDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		menuView.setMenuTitle("指標設定-主視窗");
		menuView.setView(callback);
		menuView.setTwoButton(true);
		menuView.setPositiveBtnText("設定");
		menuView.setNegativeBtnText("取消");
		menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					errorDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (parentHandler != null) {
					Message msg = Message.obtain(parentHandler);
					msg.what = 13;
					// arg1 packs the period into the high 16 bits and the main type into the low
					// bits. Period 3 with type 2 gives 3<<16 + 2 = 196610.
					msg.arg1 = (selectedPeriod << 16) + (short) indicatorParam;
					msg.arg2 = selectedCode;
					msg.sendToTarget();
				}
			}
		});
		menuView.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					errorDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		menuView.build();
		// The window is made full-screen and its content is replaced by the menu view, not by the
		// default alert layout.
		Window windows = errorDialog.getWindow();
		windows.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		windows.setContentView(menuView);
	}

	/**
	 * Opens a parameter editor for selectedCode. Cancel and the Cancel button both undo edits
	 * through resetParams. Set saves the cache into the theme's parameters and sends message 61.
	 * Default only resets the editor view.
	 */
	private void showIndicatorDialog() {
		if (noticeDialog != null) {
			noticeDialog = null;
		}
		if (theme == null) {
			return;
		}
		context = getContext();
		noticeDialog = new AlertDialog.Builder(context).create();
		ButtonDialogView menuView = new ButtonDialogView(context);
		// The config is final, so the listeners below share the same instance and its edits.
		final TechIndicatorConfig config = new TechIndicatorConfig(true, selectedCode, theme, context);
		config.initIndicatorInfo();
		// 指标名称
		String title = "指標參數-" + config.getTitle();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				config.resetParams();
			}
		});
		try {
			noticeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		menuView.setMenuTitle(title);
		final IndicatorParamView paramView = new IndicatorParamView(context, menuView.getUserViewWidth(), menuView.getUserViewHeight(), config);
		menuView.setView(paramView);
		menuView.setThreeButton(true);
		menuView.setPositiveBtnText("設定");
		menuView.setNegativeBtnText("取消");
		menuView.setDefaultBtnText("預設");
		menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					noticeDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The checked state is saved only for indicator code 0. The cache copy that
				// follows happens for every code.
				if (selectedCode == 0) {
					config.saveCheckedState();
				}
				TechIndicatorConfig.copyCacheTo(theme.getTekParams(false));
				if (parentHandler != null) {
					Message m = Message.obtain(parentHandler);
					m.what = 61;
					m.sendToTarget();
				}
			}
		});
		menuView.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					noticeDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				config.resetParams();
			}
		});
		menuView.setDefaultBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paramView.reset();
			}
		});
		menuView.build();
		Window windows = noticeDialog.getWindow();
		windows.setBackgroundDrawableResource(android.R.color.black);
		windows.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		windows.setContentView(menuView);
	}

	/**
	 * Finds the high and low close over start..end and divides both by priceDivisor. With closes
	 * 1000, 1200 and 900 and divisor 100, the result is high 12 and low 9. If every bar in range
	 * is a placeholder, it returns a fixed range of high 1 and low 0.
	 */
	protected boolean computeValueRange(short start, short end, float[] priceHigh, float[] priceLow) {
		priceLow[0] = 0.0F;
		priceHigh[0] = priceLow[0];
		if ((this.dataSource.getBars() == null) || (this.dataSource.getBarCount() <= 0))
			return false;
		AWSTIU_DATA_FMT[] fmtData = this.dataSource.getBars();

		int i = start;
		int j;
		// Leading bars whose close is the Integer.MIN_VALUE placeholder are skipped. end
		// must be below the bar count, because the index is not checked against it.
		while ((i <= end) && (-2147483648L == fmtData[i].ulclosePrice))
			i++;
		if (i > end) {
			priceHigh[0] = 1.0F;
			priceLow[0] = 0.0F;

			return true;
		}
		// The first real close starts both extremes. The loop then only widens them, and
		// placeholders inside the range are skipped.
		priceHigh[0] = fmtData[i].ulclosePrice;
		priceLow[0] = fmtData[i].ulclosePrice;
		for (j = i + 1; j <= end; j++) {
			if (-2147483648L == fmtData[j].ulclosePrice)
				continue;
			if (priceHigh[0] < fmtData[j].ulclosePrice)
				priceHigh[0] = fmtData[j].ulclosePrice;
			if (priceLow[0] <= fmtData[j].ulclosePrice)
				continue;
			priceLow[0] = fmtData[j].ulclosePrice;
		}
		priceHigh[0] /= this.theme.priceDivisor;
		priceLow[0] /= this.theme.priceDivisor;

		return true;
	}

	/**
	 * Picks how many decimals to show for an international price from the service's step table. It
	 * returns the first step whose decimals do not exceed paramShort and whose MaxPrice, raised by
	 * 10 for each decimal of difference, is at least the value. If none fits, paramShort is
	 * returned unchanged.
	 */
	public short alignPriceToStep(float paramFloat, short paramShort) {
		INTL_PRICE_STEP step = new INTL_PRICE_STEP();
		step.ServiceID = this.theme.stockRef.type;
		IntlStockAPI.GetIntlPriceStep(step);
		for (int i = 0; i < step.Count; i++) {
			int j = step.Step[i];
			if (paramShort < j)
				continue;
			long l = step.MaxPrice[i];
			int k = paramShort - j;
			// Example: with paramShort 4 and a step of 2 decimals, k is 2, so MaxPrice is
			// multiplied by 100 before the comparison. A difference above 4 is not scaled at all.
			if (k == 1)
				l *= 10L;
			else if (k == 2)
				l *= 100L;
			else if (k == 3)
				l *= 1000L;
			else if (k == 4)
				l *= 10000L;
			if (paramFloat > l)
				continue;
			return (short) j;
		}
		return paramShort;
	}

	/**
	 * Sets the vertical scale and draws three evenly spaced grid lines, each with a price label.
	 * When both values are 0 there is no range, and the lines are only spaced by height with no
	 * labels.
	 */
	@Override
	protected void drawGridLabels(Canvas canvas, Paint paint, float maxValue, float minValue) {
		int i = this.contentRect.height();
		if ((0.0F == maxValue) && (0.0F == minValue)) {
			this.pixelScale = ((i - this.theme.valueTextSize) / 4);
		} else {
			// A flat range is opened to run from 0 to twice the value, so 50..50 becomes 0..100
			// and the division below never divides by zero.
			if (maxValue == minValue) {
				maxValue = (maxValue - 0.0F) * 2.0F;
				minValue = 0.0F;
			}
			// Room for labelLines text rows is reserved first, and then one row of value margin is
			// added at each end. Example: height 300, text 20 and 3 lines give 228/10 = 22.8 px
			// per unit for a range of 10, and the range grows by about 1.05 units at each end.
			this.pixelScale = ((i - this.theme.valueTextSize * 1.2F * this.labelLines) / (maxValue - minValue));
			minValue -= this.theme.valueTextSize * 1.2F / this.pixelScale;
			maxValue += this.theme.valueTextSize * 1.2F / this.pixelScale;
		}
		// baseValue keeps the widened lower bound that the later y conversions start from.
		this.baseValue = minValue;
		canvas.save();
		this.renderer.setCanvas(canvas);
		paint.setTextSize(this.theme.labelTextSize);
		StringBuilder localStringBuilder1 = new StringBuilder();
		Rect localRect1 = new Rect();
		Rect localRect2 = new Rect();
		if ((0.0F == maxValue) && (0.0F == minValue)) {
			for (int j = 0; j < 3; j++) {
				int k = (int) (this.contentRect.top + i - (j + 1) * this.pixelScale);
				this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, k, this.bounds.right + 1, k, (short) this.theme.primaryLayer, true);
				this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, k, this.contentRect.left + 6, k, (short) this.theme.primaryLayer, false);
			}
		} else {
			StringBuilder localStringBuilder2 = new StringBuilder();
			StringBuilder localStringBuilder3 = new StringBuilder();
			// The three lines sit at one, two and three quarters of the widened range.
			float f1 = (maxValue - minValue) / 4.0F;
			float f2 = 0.0F;
			for (int m = 0; m < 3; m++) {
				int n = (int) (0.001F + valueToY((m + 1) * f1 + minValue));
				localStringBuilder1.delete(0, localStringBuilder1.length());
				if (n < this.contentRect.bottom) {
					float f3 = yToValue(n);
					short s;
					// Stock attribute 17 is formatted by formatNumber. Other stocks take their
					// decimals from priceDivisor: 1→0, 10→1, 100→2, 1000→3, 10000→4, anything else
					// 5. Type-11 stocks then refine this with the step table.
					if (17 == this.theme.stockAttrib) {
						localStringBuilder1.append(formatNumber(f3, this.theme.priceDivisor)); 
					} else {
						switch (this.theme.priceDivisor) {
						case 1:
							s = 0;
							break;
						case 10:
							s = 1;
							break;
						case 100:
							s = 2;
							break;
						case 1000:
							s = 3;
							break;
						case 10000:
							s = 4;
							break;
						default:
							s = 5;
						}
						if (11 == this.theme.stockRef.type)
							s = alignPriceToStep(f3, s);
						formatValue(localStringBuilder1, f3, s, (short) 5);
					}
					formatAmount(localStringBuilder1, f3, (short) 7);
					// When the middle line is at zero (within ±0.000001) and the first line's
					// label has a minus sign, the third line shows the first label with the minus
					// removed. sb3 keeps the first label at m==1 for this. f2 holds the previous
					// drawn line's value, so at m==2 it is the middle line's value.
					if (1 == m) {
						localStringBuilder3.append(localStringBuilder2);
					} else {
						if ((2 == m) && (f2 <= 0.000001F) && (f2 >= -0.000001F) && (localStringBuilder3.indexOf("-") != -1)) {
							localStringBuilder3.deleteCharAt(localStringBuilder3.indexOf("-"));
							localStringBuilder1.delete(0, localStringBuilder1.length());
							localStringBuilder1.append(localStringBuilder3);
						}
						f3 = f2;
					}
					localStringBuilder2.delete(0, localStringBuilder2.length());
					localStringBuilder2.append(localStringBuilder1);
					this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, n, this.bounds.right + 1, n, (short) this.theme.primaryLayer, true);
					this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, n, this.contentRect.left + 6, n, (short) this.theme.primaryLayer, false);
					paint.getTextBounds(localStringBuilder1.toString(), 0, localStringBuilder1.length(), localRect2);
					localRect1.left = this.contentRect.left;
					localRect1.right = this.contentRect.right;
					// The label is centered on its line but never rises above top + lineOffset +
					// 2. If the half-height shift pushes it above that, it is pulled back down.
					localRect1.top = (Math.max(n, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2);
					localRect1.bottom = (localRect1.top + localRect2.height());
					if (localRect1.top < this.contentRect.top + this.lineOffset + 2) {
						localRect1.top = (this.contentRect.top + this.lineOffset + 2);
						localRect1.bottom = (localRect1.top + localRect2.height());
					}
					this.renderer.setTextAlignment((short) 2);
					this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, localRect1, localStringBuilder1.toString(), (short) localStringBuilder1.length());
					f2 = f3;
				}
			}
		}
		canvas.restore();
	}

	protected int colorForOption(byte paramByte) {
		return this.theme.getFillColor(paramByte);
	}

	/**
	 * Draws the header of translucent label and value boxes for the selected bar, or for the last
	 * visible bar when the selection is off screen. Column widths and the range of entries shown
	 * depend on extraMode, enabledFlag and values[3].
	 */
	@Override
	protected void drawInfoTable(Canvas canvas, Paint paint) {
		if ((9 == this.theme.subChartType) || (10 == this.theme.subChartType)) {
			super.drawInfoTable(canvas, paint);
			return;
		}
		if ((this.theme == null) || (this.dataSource == null))
			return;
		if (this.dataSource.getBarCount() <= 0)
			return;
		short sPos = this.theme.getSelectedPos();
		short sTStart = this.theme.getScrollStart();
		short sTEnd = this.theme.getScrollEnd();
		if ((sPos < sTStart) || (sPos > sTEnd))
			sPos = sTEnd;
		paint.setTextSize(this.theme.valueTextSize);
		paint.setAntiAlias(true);
		// The plate text's width is reserved only when the plate will be drawn. Otherwise the
		// bounds are zeroed so the width sums below ignore it.
		if ((this.theme.showPlate) && (this.theme.isStockValid()))
			paint.getTextBounds("併盤", 0, 2, this.textBounds);
		else
			this.textBounds.set(0, 0, 0, 0);
		// 计算此次信息栏的区间(左上角，右上角)
		int i = (this.bounds.width() - 10 - this.textBounds.width() - 20) / 3;
		int argb = Color.argb(120, 0, 0, 0);
		StkTechSettings.IndicatorParams chartState = this.theme.getOverviewState();
		byte c = chartState.count;
		int b = 0;
		if (c > 0) {
			if (!this.theme.enabledFlag) {
				switch (this.theme.extraMode) {
				case 0:
				case 3:
				case 7:
				case 8:
					// Columns split the width minus 5 px gaps. A 400 px panel with 4 entries and
					// no plate gives (400 − 15)/4 = 96 px each.
					i = (this.bounds.width() - (c - 1) * 5 - this.textBounds.width()) / c;
					break;
				case 1:
					i = (this.bounds.width() - (c - 1) * 5 - this.textBounds.width()) / c;
					// In mode 1, values[3] set to 2 shows entries 0 to 4, and 3 shows entries 1 to
					// 5. With enabledFlag set, the same values show 1 to 3 and 2 to 4.
					if (2.0F == chartState.values[3]) {
						c = 5;
					} else if (3.0F == chartState.values[3]) {
						b = 1;
						c = 6;
					}
					break;
				default:
					break;
				}
			} else {
				switch (this.theme.extraMode) {
				case 0:
				case 3:
				case 7:
				case 8:
					// With enabledFlag set, these modes show at most the first three entries.
					c = c > 3 ? 3 : chartState.count;
					break;
				case 1:
					if (2.0F == chartState.values[3]) {
						b = 1;
						c = 4;
					} else if (3.0F == chartState.values[3]) {
						b = 2;
						c = 5;
					}
					break;
				default:
					break;
				}
			}
		}
		if (this.theme.darkTheme)
			argb = Color.argb(100, 240, 240, 240);
		canvas.save();
		this.renderer.setCanvas(canvas);
		this.renderer.setTextAlignment((short) 1);
		short textSize = (short) this.theme.valueTextSize;
		int sRight = 0;
		// Mode 67 shows three entries, and its column width leaves room for the plate and for the
		// four-character sample width kept in sRight.
		if (67 == this.theme.extraMode) {
			paint.getTextBounds("併", 0, 1, this.textBounds);
			int plateWidth = this.textBounds.width();
			paint.getTextBounds("哨防線紹", 0, 4, this.textBounds);
			sRight = this.textBounds.width();
			i = (this.bounds.width() - 5 - plateWidth - sRight) / 2;
			c = 3;
		}
		if ((this.theme.showPlate) && (this.theme.isStockValid())) {
			int plateLeft;
			String strText;
			if (67 == this.theme.extraMode) {
				plateLeft = i * 2 + sRight;
				strText = "併";
			} else {
				plateLeft = this.bounds.width() - this.textBounds.width();
				strText = "併盤";
			}
			this.bottomRect.left = plateLeft;
			this.bottomRect.right = (plateLeft + this.textBounds.width());
			this.bottomRect.top = 5;
			this.bottomRect.bottom = (this.bottomRect.top + this.textBounds.height());
			this.renderer.drawLimitedText(colorForOption((byte) 3), textSize, this.bottomRect, strText, (short) strText.length());
		}

		// Mode 66 adds a leading "賺錢指標" caption, so it divides the width into c+1 columns. The
		// text is then shrunk to fit a sample value.
		if (66 == this.theme.extraMode) {
			i = (this.bounds.width() - c * 5 - this.textBounds.width()) / (c + 1);
			paint.setTextSize(textSize);
			paint.getTextBounds("12345678.90", 0, 11, this.textBounds);
			// shrink the text size until a sample value fits
			while (this.textBounds.width() > i) {
				short nextSize = (short) (textSize - 1);
				paint.setTextSize(textSize);
				paint.getTextBounds("12345678.90", 0, 11, this.textBounds);
				textSize = nextSize;
				if (nextSize <= 0)
					break;
			}
			paint.getTextBounds("賺錢指標", 0, 4, this.textBounds);
			sRight = this.textBounds.width();
		}
		int col = 0;
		// At most 7 entries are drawn, from b up to c. col counts the columns from 0, separately
		// from j, so a shifted start still begins at the left.
		for (int j = b; (j < c) && (j < 7); j++, col++) {
			this.labelText.delete(0, this.labelText.length());
			this.valueBuilder.delete(0, this.valueBuilder.length());
			this.labelText.append(getIndicatorLabel((byte) j));
			appendTrendArrow((byte) j, sPos, this.valueBuilder);
			if ((66 == this.theme.extraMode) && (j == 0)) {
				this.bottomRect.left = (this.bounds.left + 5);
				this.bottomRect.right = (this.bottomRect.left + this.textBounds.width());
				this.bottomRect.bottom = (this.bottomRect.top + this.textBounds.height());
				this.bottomRect.top = this.bounds.top;
				this.renderer.setTextAlignment((short) 1);
				this.renderer.setOffset((short) 3, (short) 3);
				this.renderer.drawLimitedText(colorForOption((byte) 0), textSize, this.bottomRect, "賺錢指標", (short) 4);
			}
			// In modes 0 and 66, each label starts with its own period value from the overview
			// state, written as an integer.
			if ((0 == this.theme.extraMode) || (66 == this.theme.extraMode)) {
				this.labelText.insert(0, (int) chartState.values[j]);
			}
			if (67 != this.theme.extraMode) {
				this.labelText.append(":");
			}
			paint.getTextBounds(this.labelText.toString(), 0, this.labelText.length(), this.textBounds);
			if (67 == this.theme.extraMode) {
				if (j == 0) {
					this.bottomRect.left = (this.bounds.left + 5);
				} else {
					this.bottomRect.left = (this.bounds.left + 5 + (col - 1) * i + sRight);
				}
			} else if (66 == this.theme.extraMode) {
				if (j == 0) {
					this.bottomRect.left = (sRight + 5);
				} else {
					// In mode 66, entries after the first move right past the caption, plus half
					// of the column width left over after the caption.
					int i1 = (i - (5 + sRight)) / 2;
					this.bottomRect.left = (this.bounds.left + 5 + col * i + sRight + 5 + i1 * col);
				}
			} else {
				this.bottomRect.left = (this.bounds.left + 5 + col * i);
			}
			this.bottomRect.right = (this.bottomRect.left + this.textBounds.width());
			this.bottomRect.top = this.bounds.top;
			this.bottomRect.bottom = (this.bottomRect.top + textSize);
			paint.getTextBounds(this.valueBuilder.toString(), 0, this.valueBuilder.length(), this.textBounds);
			// The value box sits 3 px to the right of its label box and uses the same height.
			this.labelRect.left = (this.bottomRect.right + 3);
			this.labelRect.right = (this.labelRect.left + this.textBounds.width());
			this.labelRect.top = this.bottomRect.top;
			this.labelRect.bottom = this.bottomRect.bottom;
			this.renderer.setTextAlignment((short) 1);
			this.renderer.setOffset((short) 3, (short) 3);
			this.renderer.drawTranslucentRect(argb, this.bottomRect);
			// In mode 67, the later labels use the grid color. The value for entry 1 uses kdjColor
			// and the other values use bollColor.
			if ((67 == this.theme.extraMode) && (j > 0)) {
				this.renderer.drawLimitedText(this.theme.gridColor, textSize, this.bottomRect, this.labelText.toString(), (short) this.labelText.length());
			} else {
				this.renderer.drawLimitedText(colorForOption((byte) j), textSize, this.bottomRect, this.labelText.toString(), (short) this.labelText.length());
			}
			this.renderer.drawTranslucentRect(argb, this.labelRect);
			if ((67 == this.theme.extraMode) && (j > 0)) {
				if (1 == j)
					this.renderer.drawLimitedText(this.theme.kdjColor, textSize, this.labelRect, this.valueBuilder.toString(), (short) this.valueBuilder.length());
				else
					this.renderer.drawLimitedText(this.theme.bollColor, textSize, this.labelRect, this.valueBuilder.toString(), (short) this.valueBuilder.length());
			} else {
				this.renderer.drawLimitedText(colorForOption((byte) j), textSize, this.labelRect, this.valueBuilder.toString(), (short) this.valueBuilder.length());
			}
			this.renderer.setOffset((short) 3, (short) 0);
		}
		canvas.restore();
	}

	/**
	 * Writes the value of series valueIndex at bar barIndex into buffer and adds an arrow for the
	 * change from the bar before. It returns 1 for up, −1 for down and 0 for no arrow, including
	 * when there is no value. Mode 67 shows the bar's low for index 1 and its high for index 2.
	 */
	@Override
	protected int appendTrendArrow(byte valueIndex, short barIndex, StringBuilder buffer) {
		if ((9 == this.theme.subChartType) || (10 == this.theme.subChartType))
			return super.appendTrendArrow(valueIndex, barIndex, buffer);
		float[] values = this.dataSource.getValues(valueIndex);
		short valueCount = this.dataSource.getValueCount(valueIndex);
		StkTechSettings.IndicatorParams chartState = this.theme.getOverviewState();
		int j = 0;
		int k = 0;
		float delta = 0.0F;
		buffer.delete(0, buffer.length());
		if (67 == this.theme.extraMode) {
			if (valueIndex == 1) {
				buffer.append(formatNumber(new Float(this.dataSource.getBars()[barIndex].ullowPrice).floatValue() / new Float(this.theme.priceDivisor).floatValue(), this.theme.priceDivisor));
				return 0;
			}
			if (valueIndex == 2) {
				buffer.append(formatNumber(new Float(this.dataSource.getBars()[barIndex].ulhighPrice).floatValue() / new Float(this.theme.priceDivisor).floatValue(), this.theme.priceDivisor));
				return 0;
			}
		}

		// Only indexes within the overview count and non-empty series are handled. All other cases
		// leave the buffer empty and return 0.
		if ((valueIndex >= 0) && (valueIndex < chartState.count) && (values != null) && (valueCount > 0)) {
			int decimals;
			// Decimals follow the divisor: 1000→3, 10000→4, 100000→5, and any other divisor 2.
			switch (this.theme.priceDivisor) {
			case 1000:
				decimals = 3;
				break;
			case 10000:
				decimals = 4;
				break;
			case 100000:
				decimals = 5;
				break;
			default:
				decimals = 2;
			}
			// The bar index is moved onto the series, which lines up with the bars' end. With 100
			// bars and 80 values, bar 50 reads value 30 and compares it with value 29.
			barIndex = (short) (barIndex - (short) (this.dataSource.getBarCount() - valueCount));
			int i = (short) (barIndex - 1);

			if ((barIndex >= 0) && (barIndex < valueCount)) {
				float currentValue = values[barIndex];
				// A value at or beyond the ±3.40282E19 sentinel prints nothing. A sentinel
				// previous value gives a zero change, so no arrow is added.
				if (!((currentValue < 3.40282E19F) && (currentValue > -3.40282E19F) && (currentValue != 3.40282E19F)))
					return 0;
				if (i >= 0) {
					float previousValue = values[i];
					if ((previousValue < 3.40282E19F) && (previousValue > -3.40282E19F) && (previousValue != 3.40282E19F))
						delta = currentValue - previousValue;
					else
						delta = 0.0F;
					if (delta > 0.0F) {
						j = 1;
						k = 0;
					} else if (delta < 0.0F) {
						j = 0;
						k = 1;
					} else {
						j = 0;
						k = 0;
					}
				} else {
					j = 0;
					k = 0;
					delta = 0.0F;
				}
				if (this.theme.extraMode == 0) {
					buffer.append(formatNumber(currentValue, this.theme.priceDivisor));
					formatAmount(buffer, currentValue, (short) 6);
				} else if (67 != this.theme.extraMode) {
					// Two-decimal prices get 4 decimals when pixelScale is above 2000, so fine
					// vertical zoom still shows differences.
					formatValue(buffer, currentValue, ((decimals == 2) && (this.pixelScale > 2000.0F)) ? (short) 4 : (short) decimals, (short) -1);
					if (0.0F == delta) {
						j = 0;
						k = 0;
					}
				}
				// Mode 3 shows values without arrows.
				if (3 == this.theme.extraMode)
					return 0;
				if (1 == j) {
					buffer.append("↑");
					return 1;
				}
				if (1 == k) {
					buffer.append("↓");
					return -1;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the text label for series valueIndex in the current extraMode. Indexes outside 0–6
	 * give an empty string.
	 */
	@Override
	protected String getIndicatorLabel(byte valueIndex) {
		if ((9 == this.theme.subChartType) || (10 == this.theme.subChartType))
			return super.getIndicatorLabel(valueIndex);
		if (valueIndex < 0 || valueIndex > 6)
			return new String("");
		String str = null;
		StkTechSettings.IndicatorParams chartState = this.theme.getOverviewState();
		switch (this.theme.extraMode) {
		case 6:
			str = String.format("SAR%d", new Object[] { Integer.valueOf((int) chartState.values[0]) });
			break;
		case 7:
			if (0 == valueIndex)
				str = new String("WR");
			else if (1 == valueIndex)
				str = new String("WS");
			else if (2 == valueIndex)
				str = new String("MR");
			else if (3 == valueIndex)
				str = new String("MS");
			break;
		// Labels are centered on the middle index, j = count/2. With 5 series: UP2, UP1, the
		// period from values[0], LO1, LO2.
		case 1: {
			int j = chartState.count / 2;
			if (j == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[0]) });
			else if (valueIndex < j)
				str = String.format("UP%d", new Object[] { Integer.valueOf(j - valueIndex) });
			else if (valueIndex > j)
				str = String.format("LO%d", new Object[] { Integer.valueOf(valueIndex - j) });
			break;
		}
		case 2:
			if (0 == valueIndex)
				str = new String("UP1");
			else if (1 == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[0]) });
			else
				str = new String("LO1");
			break;
		case 3:
			if (0 == valueIndex)
				str = new String("CDP");
			else if (1 == valueIndex)
				str = new String("AH");
			else if (2 == valueIndex)
				str = new String("NH");
			else if (3 == valueIndex)
				str = new String("NL");
			else
				str = new String("AL");
			break;
		// Mode 8 labels each of the first six series with its own period value, and every index
		// from 5 up reads values[5].
		case 8:
			if (0 == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[0]) });
			else if (1 == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[1]) });
			else if (2 == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[2]) });
			else if (3 == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[3]) });
			else if (4 == valueIndex)
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[4]) });
			else
				str = String.format("%d", new Object[] { Integer.valueOf((int) chartState.values[5]) });
			break;
		case 4:
			if (0 == valueIndex)
				str = new String("上關");
			else if (1 == valueIndex)
				str = new String("中關");
			else
				str = new String("下關");
			break;
		case 5:
			if (0 == valueIndex)
				str = new String("顎");
			else if (1 == valueIndex)
				str = new String("齒");
			else
				str = new String("唇");
			break;
		case 67:
			if (valueIndex == 0)
				str = "哨防線";
			else if (1 == valueIndex)
				str = "支撐";
			else if (2 == valueIndex)
				str = "壓力";
			break;
		default:
			str = new String("");
			break;
		}
		return str;
	}

	
	/**
	 * Hook that drawContent calls for sub chart -1; in this class it draws nothing.
	 */
	protected void drawEmptyState(Canvas canvas, short start, short end) {
	}
}
