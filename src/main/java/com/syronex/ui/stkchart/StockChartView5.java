/*
 * Draws a horizontal price-volume profile for one instrument: each price level becomes a bar whose
 * row comes from its price and whose length comes from its volume, with price labels on the left
 * and volume guides along the bottom. onSizeChanged lays out boundRect and innerRect and then
 * calls setStock, which loads the price-volume table and instrument info through the kernel
 * service APIs and runs recalcRange. recalcRange derives a reference price, a range symmetric
 * about it, two mid guide prices and maxVolume, and groups entries by pixel row into priceItems.
 * onDraw only reads that state, so recalcRange must run after the rects are set and before
 * drawing. setPeriod and needsReload decide which period the next table load requests.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_PV_TABLE;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;

import java.text.DecimalFormat;

public class StockChartView5 extends View {
	private int viewWidth;
	private int viewHeight;
	private int priceLabelWidth;
	private int serviceId;
	private int stockSeq;
	public long dateBegin;
	public long dateEnd;
	/**
	 * Set when the period or date range changes; loadPvTable turns it into a bSupply request and
	 * clears it.
	 */
	public boolean needsReload;
	private TEK_STK_PV_TABLE pvTable;
	/**
	 * Axis bounds in converted price units, rebuilt by recalcRange and zeroed whenever the stock
	 * or period changes.
	 */
	private long highPrice;
	private long lowPrice;
	private long midHighPrice;
	private long midLowPrice;
	private long maxVolume;
	private byte stockStep;

	/**
	 * Keyed by the pixel row that priceToY gives each price, so prices landing on the same row
	 * share one entry; keys go stale whenever innerRect changes, which is why size and text-size
	 * changes clear it.
	 */
	private SparseArray<PriceVolume> priceItems = new SparseArray<PriceVolume>();
	private Paint gridPaint = new Paint();
	private Paint guidePaint = new Paint(); // dashed line color
	private Paint upPaint = new Paint();
	private Paint downPaint = new Paint();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint volumeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int bkColor = Color.BLACK;
	private final int noColor = Color.WHITE;
	private int labelPadding = 5;
	private int topMargin = 3;
	private int leftMargin = 5;
	private int rightMargin = 1;
	private int bottomMargin = 16;

	/**
	 * One-pixel inset used by priceToY so the highest price maps just below innerRect.top rather
	 * than onto the frame line.
	 */
	private int priceOffset = 1;
	public float leftTextSize = 16f;
	public float priceTextSize = 16f;
	public float bottomTextSize = 16f;
	public float extraTextSize = 16f;

	/**
	 * 0 and 1 are sent as byPeriod 1 and 2 in loadPvTable; any other value, such as 2 in setPeriod
	 * and setStock, uses the dateBegin/dateEnd range.
	 */
	public int chartType = 0;
	private Rect boundRect;
	private Rect innerRect;
	private DecimalFormat format0;
	private DecimalFormat format1;
	private DecimalFormat format2;
	private DecimalFormat format3;
	private DecimalFormat format4;

	/**
	 * The int literal widens to Integer.MIN_VALUE; it marks a reference price not yet loaded, and
	 * refresh and the draw checks compare against it.
	 */
	private long refPrice = 0x80000000;
	private int dotNum; // 소숫점자리수
	private int minDecimals; // 하한가로부터 구해지는 유효 자리수(dotNum보다 작거나 같은 자리수)
	private boolean futureSpread;

	public StockChartView5(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDuplicateParentStateEnabled(true);
		this.setWillNotDraw(false);

		// viewWidth and viewHeight are still 0 here, so boundRect is only a placeholder until
		// onSizeChanged or onDraw sets it; bottomMargin starts at 17 for the default 16f bottom
		// text size.
		topMargin += 1;
		bottomMargin = (int) bottomTextSize + 1;
		boundRect = new Rect(leftMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin);
		innerRect = new Rect();

		initPaints();
		format0 = new DecimalFormat("#0");
		format1 = new DecimalFormat("#0.0");
		format2 = new DecimalFormat("#0.00");
		format3 = new DecimalFormat("#0.000");
		format4 = new DecimalFormat("#0.0000");
		refPrice = 0x80000000;
	}

	public void setStock(int nServiceID, int nStockSeq) {
		serviceId = nServiceID;
		stockSeq = nStockSeq;
		highPrice = 0;
		midHighPrice = 0;
		midLowPrice = 0;
		lowPrice = 0;
		maxVolume = 0;
		futureSpread = false;
		// Period type 2 keeps the custom date range from setPeriod; other types clear it and mark
		// the next table request as a reload.
		if (this.chartType != 2) {
			dateBegin = 0;
			dateEnd = 0;
			needsReload = true;
		}


		// loadStockInfo must run before recalcRange because it sets stockStep, futureSpread and
		// refPrice, which the range and price conversion depend on.
		loadPvTable(true);
		loadStockInfo();
		recalcRange();
		invalidate();
	}

	public Rect getBoundRect() {
		return boundRect;
	}

	public Rect getInnerRect() {
		return innerRect;
	}

	public void setBkColor(int bkColor) {
		if (this.bkColor != bkColor) {
			this.bkColor = bkColor;
			initPaints();
			// A white background leaves the view transparent; initPaints has already switched text
			// to black and chosen the down color for it.
			if (this.bkColor == Color.WHITE) {
				setBackgroundColor(Color.TRANSPARENT);
			} else {
				setBackgroundColor(this.bkColor);
			}
		}
	}

	public void setTextSizes(float leftSize, float priceSize, float bottomSize, float extraSize) {
		leftTextSize = leftSize;
		priceTextSize = priceSize;
		bottomTextSize = bottomSize;
		extraTextSize = extraSize;
		initPaints();
		bottomMargin = (int) this.bottomTextSize + 1;
		// Row keys depend on innerRect, whose top uses bottomTextSize, so they are dropped;
		// nothing is recalculated or invalidated here, so no bars appear until recalcRange runs
		// again.
		this.priceItems.clear();
	}

	/**
	 * Only records the period and marks needsReload; the table is fetched on the next loadPvTable.
	 * A type change always resets the range, keeping type 2 resets it only when a date differs,
	 * and keeping any other type does nothing.
	 */
	public void setPeriod(int i, int iDateBegin, int iDateEnd) {
		if (this.chartType != i) {
			this.chartType = i;
			this.dateBegin = iDateBegin;
			this.dateEnd = iDateEnd;
			this.needsReload = true;

			this.highPrice = 0;
			this.midHighPrice = 0;
			this.midLowPrice = 0;
			this.lowPrice = 0;
			this.maxVolume = 0;
		} else {
			if (i == 2) {
				if (iDateBegin != this.dateBegin || iDateEnd != this.dateEnd) {
					this.dateBegin = iDateBegin;
					this.dateEnd = iDateEnd;
					this.needsReload = true;

					this.highPrice = 0;
					this.midHighPrice = 0;
					this.midLowPrice = 0;
					this.lowPrice = 0;
					this.maxVolume = 0;
				}
			}
		}
	}

	private void initPaints() {
		// Text defaults to -1, the same int as Color.WHITE, and becomes black only on a white
		// background so labels contrast with bkColor.
		int i = -1;
		if (this.bkColor == -1) {
			i = Color.BLACK;
		}
		this.gridPaint.setColor(0x66B5B5B5);
		this.gridPaint.setStyle(Paint.Style.STROKE);
		this.gridPaint.setStrokeWidth(1f);
		this.guidePaint.setColor(0x66B5B5B5); // dashed line color
		this.guidePaint.setStyle(Paint.Style.STROKE);
		this.guidePaint.setStrokeWidth(1f);
		this.upPaint.setColor(0xFFED1C24);
		this.upPaint.setStyle(Paint.Style.STROKE);
		this.upPaint.setStrokeWidth(2F);
		if (this.bkColor == -1) {
			this.downPaint.setColor(-16776961);
		} else {
			this.downPaint.setColor(0xFFE8E840);
		}
		this.downPaint.setStyle(Paint.Style.STROKE);
		this.downPaint.setStrokeWidth(2F);
		this.textPaint.setColor(i);
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setTextScaleX( 0.8f );
		this.textPaint.setTextSize(this.priceTextSize);
		this.textPaint.setTextAlign(Paint.Align.RIGHT);
		this.volumeTextPaint.setColor(i);
		this.volumeTextPaint.setStyle(Paint.Style.FILL);
		this.volumeTextPaint.setTextSize(this.bottomTextSize);
		this.volumeTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override protected void onDraw(Canvas canvas) {
		// Layout is recomputed on every draw as in onSizeChanged; priceLabelWidth is the measured
		// width of a six-character sample at the current price text size.
		this.viewWidth = getWidth();
		this.viewHeight = getHeight();
		this.boundRect.set(this.leftMargin, this.topMargin, this.viewWidth - this.rightMargin,
				this.viewHeight - this.bottomMargin);
		this.priceLabelWidth = (int) this.textPaint.measureText("000.00");
		// The plotted area starts one bottom-text height plus 6 pixels below the frame top.
		this.innerRect.set(this.boundRect.left + this.priceLabelWidth,
				(int) (((float) this.boundRect.top) + this.bottomTextSize + 6.0F), this.boundRect.right,
				this.boundRect.bottom);
		drawGrid(canvas);
		drawVolumeAxis(canvas);
		// Prices are drawn only with a positive reference, or for a service 6 future spread whose
		// reference has loaded, where zero and negative references are allowed.
		if (this.refPrice > 0 || (serviceId == 6 && futureSpread && this.refPrice != 0x80000000)) {
			drawPriceAxis(canvas);
			drawPriceLines(canvas);
		}

		super.onDraw(canvas);
	}

	private void drawGrid(Canvas canvas) {
		canvas.drawRect(new RectF(this.innerRect), this.gridPaint);
	}

	private void drawVolumeAxis(Canvas canvas) {
		DecimalFormat volumeLabelFormat = new DecimalFormat("#0");
		// guidePaint is shared with drawPriceAxis; each method sets its own color before drawing,
		// so their order does not affect the colors.
		guidePaint.setColor(0x666495ED);
		if (this.maxVolume > 0) {
			// Guides sit at 20, 50 and 80 percent of maxVolume; with maxVolume 1400 they are 280,
			// 700 and 1120, each labeled one text height below boundRect.bottom.
			int volume_20 = (int) (this.maxVolume * 20 / 100);
			int x_20 = volumeToX(volume_20);
			AppUtil.drawDashedLine(x_20, this.innerRect.top, x_20, this.innerRect.bottom, 2, canvas, guidePaint);
			canvas.drawText(volumeLabelFormat.format(volume_20), (float) x_20, this.boundRect.bottom
					+ bottomTextSize, this.volumeTextPaint);

			int volume_50 = (int) (this.maxVolume * 50 / 100);
			int x_50 = volumeToX(volume_50);
			AppUtil.drawDashedLine(x_50, this.innerRect.top, x_50, this.innerRect.bottom, 2, canvas, guidePaint);
			canvas.drawText(volumeLabelFormat.format(volume_50), (float) x_50, this.boundRect.bottom
					+ bottomTextSize, this.volumeTextPaint);

			int volume_80 = (int) (this.maxVolume * 80 / 100);
			int x_80 = volumeToX(volume_80);
			AppUtil.drawDashedLine(x_80, this.innerRect.top, x_80, this.innerRect.bottom, 2, canvas, guidePaint);
			canvas.drawText(volumeLabelFormat.format(volume_80), (float) x_80, this.boundRect.bottom
					+ bottomTextSize, this.volumeTextPaint);
		}
	}
	private void drawPriceAxis(Canvas canvas) {
		// A zero reference draws no labels, even in the spread case that onDraw lets through.
		if (this.refPrice == 0) return;
		// guidePrices keep the exact values to decide which labels appear, while labelPrices may
		// be truncated below when decimals are dropped.
		float guidePrices[] = new float[4];
		guidePrices[0] = (float) this.highPrice;
		guidePrices[1] = (float) this.midHighPrice;
		guidePrices[2] = (float) this.midLowPrice;
		guidePrices[3] = (float) this.lowPrice;
		float labelPrices[] = new float[4];
		labelPrices[0] = (float) this.highPrice;
		labelPrices[1] = (float) this.midHighPrice;
		labelPrices[2] = (float) this.midLowPrice;
		labelPrices[3] = (float) this.lowPrice;

		// this.dotNum is overwritten with minDecimals further down, so it is read again from the
		// step table on each draw.
		this.dotNum = CStkStep.StkGetDotNum(this.serviceId, this.stockStep);

		if (this.minDecimals > this.dotNum) {
			this.minDecimals = this.dotNum;
		}

		// dotNumChair counts digits below the valid decimals; prices are divided by 10 to that
		// power before formatting, so dotNum 4 and minDecimals 2 turn a raw 123456 into 1234,
		// shown as 12.34.
		int dotNumChair = this.dotNum - this.minDecimals;
		this.dotNum = this.minDecimals;
		long price = (long) (this.lowPrice / Math.pow(10, dotNumChair));
		long new_price = price;
		int dotNum = this.dotNum;
		// Room for a label: priceLabelWidth less 4 pixels and labelPadding.
		int xPriceLabelWidth = (this.priceLabelWidth - 4) - this.labelPadding;
		DecimalFormat format;
		if (dotNum > 0) {
			String strPrice = "";
			int gap = 1;
			boolean findFlag = false;
			// drop decimal places until the lowest price label fits the label area
			do {
				if (dotNum == 1) {
					strPrice = this.format1.format(new_price / Math.pow(10, dotNum));
				} else if (dotNum == 2) {
					strPrice = this.format2.format(new_price / Math.pow(10, dotNum));
				} else if (dotNum == 3) {
					strPrice = this.format3.format(new_price / Math.pow(10, dotNum));
				} else if (dotNum == 4) {
					strPrice = this.format4.format(new_price / Math.pow(10, dotNum));
				} else {
					strPrice = this.format0.format(new_price / Math.pow(10, dotNum));
				}

				// Each pass that overflows drops one decimal, divides the sample by 10 and grows
				// gap tenfold: if 12345.67 from 1234567 is too wide, the next pass tests 12345.6
				// from 123456 with gap 10. Reaching zero decimals stops without another
				// measurement.
				if ((int) this.textPaint.measureText(strPrice) > xPriceLabelWidth) {
					gap *= 10;
					dotNum--;
					new_price = new_price / 10;
					if (dotNum == 0) {
						break;
					}
					findFlag = true;
				} else {
					findFlag = false;
				}
			} while (findFlag);

			format = this.format0;
			if (dotNum == 1) {
				format = new DecimalFormat("#0.0");
			} else if (dotNum == 2) {
				format = new DecimalFormat("#0.00");
			} else if (dotNum == 3) {
				format = new DecimalFormat("#0.000");
			} else if (dotNum == 4) {
				format = new DecimalFormat("#0.0000");
			}
			// Zeroing the dropped digits keeps the shorter format from rounding: with gap 10,
			// 1234567 becomes 1234560 and prints as 12345.6, since drawText still divides by 10 to
			// this.dotNum.
			for (int i = 0; i < labelPrices.length; i++) {
				labelPrices[i] = labelPrices[i] - (labelPrices[i] % gap);
			}
		} else {
			format = new DecimalFormat("#0");
		}
		guidePaint.setColor(0x66B5B5B5);
		if (bkColor == Color.WHITE) {
			textPaint.setColor(Color.BLACK);
		} else {
			textPaint.setColor(Color.WHITE);
		}
		for (int i2 = 0; i2 < labelPrices.length; i2++) {
			// && binds tighter than ||, so high and low (indexes 0 and 3) always pass, while the
			// mid labels pass only when their guide price differs from both ends, which avoids
			// printing a value twice.
			if (i2 != 1 && i2 != 2 || guidePrices[i2] != guidePrices[0] && guidePrices[i2] != guidePrices[3]) {
				// A zero guide price is drawn only for a loaded future spread, where zero is a
				// real price.
				if (guidePrices[i2] != 0 || (serviceId == 6 && futureSpread && guidePrices[i2] != 0x80000000)) {
					int y = 0;
					// Only the mid prices get a dashed line, at the row of their truncated label
					// price.
					if (i2 == 1 || i2 == 2) {
						y = priceToY((long) labelPrices[i2]);

						AppUtil.drawDashedLine(this.innerRect.left, y, this.innerRect.right, y, 2, canvas,
								this.guidePaint);
					}
					// The high label's baseline sits one text height below the top so it stays
					// inside the frame, the low label's baseline is the bottom edge, and mid
					// labels drop half a text height to center on their line.
					if (i2 == 0) {
						y = (int) ((float) this.innerRect.top + this.textPaint.getTextSize());
					} else if (i2 == 3) {
						y = this.innerRect.bottom;
					} else {
						y = (int) (((float) y) + (this.textPaint.getTextSize() / 2));
					}

					if (dotNumChair > 0) {
						price = (long)(labelPrices[i2] / Math.pow(10, dotNumChair));
					} else {
						price = (long)labelPrices[i2];
					}
					// textPaint is right-aligned, so labels end just left of innerRect.
					canvas.drawText(format.format(price / Math.pow(10, this.dotNum)), (float) (this.innerRect.left - 2 - this.labelPadding),
							(float) y, this.textPaint);
				}
			}
		}
	}

	private void drawPriceLines(Canvas canvas) {
		// Bars start one pixel inside the frame's left edge and end where volumeToX places the
		// entry's volume.
		int left = this.innerRect.left + 1;
		for (int i = 0; i < this.priceItems.size(); i++) {
			int y = this.priceItems.keyAt(i);
			// Negative rows lie above the view and are not drawn.
			if (y >= 0) {
				PriceVolume item = this.priceItems.get(y);
				// Entries whose price is -1, the value new entries are created with, are skipped;
				// upPaint is used when decimals is positive, downPaint otherwise.
				if (item.price != -1) {
					int right = volumeToX((int) item.volume);
					if (item.decimals > 0) {
						canvas.drawLine((float) left, (float) y, (float) right, (float) y, this.upPaint);
					} else {
						canvas.drawLine((float) left, (float) y, (float) right, (float) y, this.downPaint);
					}
				}
			}
		}
	}

	public boolean recalcRange() {
		if (this.innerRect == null) {
			return false;
		}

		// Entries are reset in place rather than removed, so rows from an earlier pass keep their
		// keys.
		if (this.priceItems.size() > 0) {
			for (int i = 0; i < this.priceItems.size(); i++) {
				int key = priceItems.keyAt(i);
				PriceVolume priceVolume = priceItems.get(key);
				priceVolume.reset();
			}
		}

		// Holds pvTable's monitor while reading nCount, piPrice and piVolume and while rebuilding
		// the entries.
		synchronized (this.pvTable) {
			byte nVColor; // 음영 구분(양음봉에 적용)
			int nCnt = this.pvTable.nCount;
			int[] price = new int[nCnt];
			int[] volume = new int[nCnt];
			int[] loc = new int[nCnt];
			for (int i = 0; i < nCnt; i++) {
				int nPrice = CStkStep.StkStepToPrice(this.pvTable.piPrice[i], this.stockStep, this.serviceId);
				price[i] = nPrice;
				volume[i] = this.pvTable.piVolume[i];

				// loc counts down from nCnt, so the last five table rows get loc 1 to 5 and are
				// later flagged with nVColor 1.
				loc[i] = nCnt - i;

				// With nCnt 0 the loop never runs, so high and low keep their previous values and
				// feed the midpoint below.
				if (i == 0) {
					this.highPrice = nPrice;
					this.lowPrice = nPrice;
				} else {
					if (nPrice > this.highPrice) {
						this.highPrice = nPrice;
					} else if (nPrice < this.lowPrice) {
						this.lowPrice = nPrice;
					}
				}
			}

			// sort by price, highest first
			for (int i = 1; i < nCnt; i++) {
				int nH = price[i];
				int nH2 = price[i - 1];
				// Each out-of-order pair is swapped and the moved element then bubbles toward the
				// front, carrying its volume and loc; for 100, 105, 102 the passes give 105, 100,
				// 102 and then 105, 102, 100.
				if ((nH > nH2 ? 1 : 0) == 1) {
					int nH3 = price[i - 1];
					int nH4 = volume[i - 1];
					int nH5 = loc[i - 1];
					price[i - 1] = price[i];
					volume[i - 1] = volume[i];
					loc[i - 1] = loc[i];

					price[i] = nH3;
					volume[i] = nH4;
					loc[i] = nH5;

					for (int i2 = i; i2 > 0; i2--) {
						int nH6 = price[i2];
						int nH7 = price[i2 - 1];
						if ((nH6 > nH7 ? 1 : 0) == 1) {
							int nH8 = price[i2 - 1];
							int nH9 = volume[i2 - 1];
							int nH10 = loc[i2 - 1];
							price[i2 - 1] = price[i2];
							volume[i2 - 1] = volume[i2];
							loc[i2 - 1] = loc[i2];

							price[i2] = nH8;
							volume[i2] = nH9;
							loc[i2] = nH10;
						}
					}
				}
			}

			// The reference sits in the middle of a range made symmetric about it, so both halves
			// share one scale in priceToY.
			if (this.serviceId == 6 && this.futureSpread) {
				if (nCnt == 1) {
					// A single price becomes the reference with a band of about 1 percent each
					// side; for a negative reference the 1.01 factor moves further below zero, so
					// it gives the low end and the high end mirrors it.
					this.refPrice = price[0];
					int limitPrice = (int) (this.refPrice * 1.01f);
					if (this.refPrice < 0) {
						lowPrice = CStkStep.StockRePrice(limitPrice, (byte) 0, this.stockStep, this.serviceId);
						highPrice = this.refPrice + (this.refPrice - lowPrice);
					} else {
						highPrice = CStkStep.StockRePrice(limitPrice, (byte) 0, this.stockStep, this.serviceId);
						lowPrice = this.refPrice - (highPrice - this.refPrice);
					}
				} else if (nCnt == 2) {
					// Two prices widen a band around their adjusted midpoint by 1 percent steps
					// until it covers both.
					this.refPrice = CStkStep
						.StockRePrice((int) ((this.highPrice + this.lowPrice) / 2), (byte) 0, this.stockStep,
							this.serviceId);
					float percents = 1.01f;
					// For a negative reference, scaling by percents moves midLowPrice down, so the
					// low side grows and the high side mirrors it.
					if (this.refPrice < 0) {
						this.midLowPrice = (int) (this.refPrice * 1.01f);
						this.midHighPrice = this.refPrice + (this.refPrice - this.midLowPrice);

						while (this.midHighPrice < this.highPrice || this.midLowPrice > this.lowPrice) {
							percents = percents + 0.01f;
							this.midLowPrice = (int) (this.refPrice * percents);
							this.midHighPrice = this.refPrice + (this.refPrice - this.midLowPrice);
						}

						this.lowPrice = CStkStep.StockRePrice((int) this.lowPrice, (byte) 0, this.stockStep, this.serviceId);
						this.highPrice = this.refPrice + (this.refPrice - this.lowPrice);
					} else {
						this.midHighPrice = (int) (this.refPrice * 1.01f);
						this.midLowPrice = this.refPrice - (this.midHighPrice - this.refPrice);
						// A zero reference cannot be scaled, so the band is taken from the wider side.
						if (this.refPrice == 0) {
							// For high 3 and low -5 this gives 5 and -5, which already covers both
							// prices, so the loop below does not run.
							this.midHighPrice = Math.max(this.highPrice, -this.lowPrice);
							this.midLowPrice = -this.midHighPrice;
						}

						while (this.midHighPrice < this.highPrice || this.midLowPrice > this.lowPrice) {
							percents = percents + 0.01f;
							this.midHighPrice = (int) (this.refPrice * percents);
							this.midLowPrice = this.refPrice - (this.midHighPrice - this.refPrice);
						}

						this.highPrice = CStkStep.StockRePrice((int) this.midHighPrice, (byte) 0, this.stockStep,
							this.serviceId);
						this.lowPrice = this.refPrice - (this.highPrice - this.refPrice);
					}
				} else {
					// With three or more prices the narrower side is stretched to mirror the
					// wider: high 130, low 90 and a reference of 108 give sides 22 and 18, so low
					// becomes 86.
					this.refPrice = CStkStep
						.StockRePrice((int) ((this.highPrice + this.lowPrice) / 2), (byte) 0, this.stockStep,
							this.serviceId);
					if ((this.highPrice - this.refPrice) < (this.refPrice - this.lowPrice)) {
						this.highPrice = this.refPrice + (this.refPrice - this.lowPrice);
					} else {
						this.lowPrice = this.refPrice - (this.highPrice - this.refPrice);
					}
				}
			} else {
				// Outside future spreads the same three cases apply, without the
				// negative-reference branches.
				if (nCnt == 1) {
					this.refPrice = price[0];
					this.highPrice = CStkStep.StockRePrice((int) (this.refPrice * 1.01f), (byte) 0, this.stockStep,
						this.serviceId);
					this.lowPrice = this.refPrice - (this.highPrice - this.refPrice);
				} else if (nCnt == 2) {
					this.refPrice = CStkStep
						.StockRePrice((int) ((this.highPrice + this.lowPrice) / 2), (byte) 0, this.stockStep,
							this.serviceId);
					float percents = 1.01f;
					this.midHighPrice = (int) (this.refPrice * 1.01f);
					this.midLowPrice = this.refPrice - (this.midHighPrice - this.refPrice);

					while (this.midHighPrice < this.highPrice || this.midLowPrice > this.lowPrice) {
						percents = percents + 0.01f;
						this.midHighPrice = (int) (this.refPrice * percents);
						this.midLowPrice = this.refPrice - (this.midHighPrice - this.refPrice);
					}

					this.highPrice = CStkStep.StockRePrice((int) this.midHighPrice, (byte) 0, this.stockStep,
						this.serviceId);
					this.lowPrice = this.refPrice - (this.highPrice - this.refPrice);
				} else {
					this.refPrice = CStkStep
						.StockRePrice((int) ((this.highPrice + this.lowPrice) / 2), (byte) 0, this.stockStep,
							this.serviceId);
					if ((this.highPrice - this.refPrice) < (this.refPrice - this.lowPrice)) {
						this.highPrice = this.refPrice + (this.refPrice - this.lowPrice);
					} else {
						this.lowPrice = this.refPrice - (this.highPrice - this.refPrice);
					}
				}
			}
			// The mid guides sit a third of the way in from each end, replacing the band values
			// computed above: high 130 and low 86 give 116 and 100 before StockRePrice.
			this.midHighPrice = CStkStep.StockRePrice((int) (this.highPrice - ((this.highPrice - this.lowPrice) / 3)),
				(byte) 0, this.stockStep, this.serviceId);
			this.midLowPrice = CStkStep.StockRePrice((int) (this.lowPrice + ((this.highPrice - this.lowPrice) / 3)),
				(byte) 0, this.stockStep, this.serviceId);

			int maxUnit = 0;
			try {
				for (int i3 = 0; i3 < nCnt; i3++) {
					int nPrice2 = price[i3];
					// Sentinel prices and negative volumes are left out of the rows.
					if (nPrice2 != 0x80000000) {
						if (volume[i3] >= 0) {
							int y = priceToY((long) nPrice2);
							if (loc[i3] > 0 && loc[i3] < 6) {
								nVColor = 1;
							} else {
								nVColor = 0;
							}
							// Prices mapping to the same pixel row update one shared entry, and
							// maxUnit tracks the largest volume an entry reports after update.
							PriceVolume item = priceItems.get(y);
							if (item == null) {
								this.priceItems.put(y, new PriceVolume(-1, -1, -1));
							}
							if (this.priceItems.get(y) != null) {
								short key = (short) y;
								this.priceItems.get(key).update(price[i3], volume[i3], nVColor);
								if (this.priceItems.get(key).volume > maxUnit) {
									maxUnit = (int) this.priceItems.get(key).volume;
								}
							}
						}
					}
				}
				this.maxVolume = (long) maxUnit;
				// Adds 10 percent headroom, floors to hundreds and adds 100: a maximum of 1234
				// gives 1357, then 1400; no volume at all gives 100.
				this.maxVolume += this.maxVolume / 10;
				this.maxVolume = ((this.maxVolume / 100) * 100) + 100;
				if (this.maxVolume < 100) {
					this.maxVolume = 100;
				}
			} catch (Exception e) {
				// on failure the previous volume scale is kept
			}
		}

		return true;
	}

	private int volumeToX(int volume) {
		// Before any range is computed maxVolume is 0, and every bar collapses to the left edge
		// instead of dividing by zero.
		if (this.maxVolume == 0) {
			return this.innerRect.left + 1;
		}
		// Maps 0..maxVolume onto the columns from left+1 to right-1, multiplying in long: left 60,
		// right 460 and maxVolume 1000 put volume 500 at 61 + 500*398/1000 = 260.
		return
			(int) (this.innerRect.left + 1
				+ (long) volume * ((this.innerRect.right - 1) - (this.innerRect.left + 1)) / this.maxVolume);
	}

	public int priceToY(long price) {
		// Spread and non-spread prices use the same mapping: refPrice goes to centerY, higher
		// prices scale toward top + priceOffset by highPrice - refPrice, lower ones away from the
		// top by refPrice - lowPrice, and a zero span returns centerY. With top 30 and bottom 230,
		// highPrice maps to 31 and lowPrice to 229.
		if (futureSpread) {
			if (price > this.refPrice) {
				if (this.highPrice == this.refPrice) {
					return this.innerRect.centerY();
				}
				return this.innerRect.centerY() + (int) (((price - this.refPrice) * (this.innerRect.top + this.priceOffset - this.innerRect.centerY())) / (this.highPrice - this.refPrice));
			} else if (price < this.refPrice) {
				if (this.refPrice == this.lowPrice) {
					return this.innerRect.centerY();
				}
				return this.innerRect.centerY() + (int) (((price - this.refPrice) * (this.innerRect.top + this.priceOffset - this.innerRect.centerY())) / (this.refPrice - this.lowPrice));
			} else {
				return this.innerRect.centerY();
			}
		}

		if (price > this.refPrice) {
			if (this.highPrice == this.refPrice) {
				return this.innerRect.centerY();
			}
			return this.innerRect.centerY() + (int) (((price - this.refPrice) * (this.innerRect.top + this.priceOffset - this.innerRect.centerY())) / (this.highPrice - this.refPrice));
		} else if (price < this.refPrice) {
			if (this.refPrice == this.lowPrice) {
				return this.innerRect.centerY();
			}
			return this.innerRect.centerY() + (int) (((price - this.refPrice) * (this.innerRect.top + this.priceOffset - this.innerRect.centerY())) / (this.refPrice - this.lowPrice));
		} else {
			return this.innerRect.centerY();
		}
	}

	/**
	 * Returns the entry for a pixel row only when it holds a price, so callers get null for rows
	 * without a bar.
	 */
	public PriceVolume getItem(int y) {
		if (this.priceItems.get(y) != null && this.priceItems.get(y).price != -1) {
			return this.priceItems.get(y);
		}
		return null;
	}

	public void loadStockInfo() {
		// The name lookup supplies stockStep and the spread flag; the data lookup, with InfoFlag
		// -1, supplies the reference and down-stop prices.
		STOCK_NAME_INFO stkName = new STOCK_NAME_INFO();
		stkName.ServiceID = (byte) this.serviceId;
		stkName.StockSeq = this.stockSeq;

		RTStockNameInfo.GetStockNameInfo(stkName);
		STOCK_DATA stockData = new STOCK_DATA();
		stockData.ServiceID = (byte) this.serviceId;
		stockData.StkSeq = this.stockSeq;
		stockData.InfoFlag = -1;

		RTStockDataInfo.GetStockData(stockData);


		this.refPrice = stockData.Refp;
		long downStopPrice = stockData.DownStop;

		this.stockStep = stkName.StockName.StockStep;
		this.dotNum = CStkStep.StkGetDotNum(this.serviceId, this.stockStep);
		this.minDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int) downStopPrice, this.stockStep, this.serviceId);
		if (this.serviceId == 6) {
			if (stkName.StockName.FutureSpread) {
				this.futureSpread = true;
			} else {
				this.futureSpread = false;
			}
		} else {
			this.futureSpread = false;
		}
		// This second load replaces the table fetched by setStock; that first load has cleared
		// needsReload, so this one is requested with bSupply false.
		loadPvTable(false);
	}

	public void refresh() {
		// A reference still at the sentinel means instrument data never loaded, so a full setStock
		// runs; otherwise only the range and rows are rebuilt from the current table.
		if (this.refPrice == 0x80000000) {
			setStock(this.serviceId, this.stockSeq);
		} else {
			recalcRange();
		}
		invalidate();
	}

	public void loadPvTable(boolean bInit) {
		this.pvTable = null;
		this.pvTable = new TEK_STK_PV_TABLE();
		this.pvTable.byService = (byte) this.serviceId;
		this.pvTable.TekDataSeq = (short) this.stockSeq;
		if (bInit || this.needsReload) {
			this.pvTable.bSupply = true;
		} else {
			this.pvTable.bSupply = false;
		}
		if (this.chartType == 0) {
			// 일
			this.pvTable.byPeriod = (byte) 1;

		} else if (this.chartType == 1) {
			// 주
			this.pvTable.byPeriod = (byte) 2;

		} else {
			this.pvTable.byPeriod = 0;
			this.pvTable.iDateBegin = (int) this.dateBegin;
			this.pvTable.iDateEnd = (int) this.dateEnd;
		}
		// Only services 1 and 6 are filled from TekDataAPI; any other service keeps the newly
		// constructed table.
		if (this.serviceId == 1 || serviceId == 6) {
			TekDataAPI.TekDataGetPVTable(this.pvTable);
		}
		this.needsReload = false;
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// Row keys belong to the old size, so they are dropped and the rects rebuilt before
		// setStock, whose recalcRange maps prices through innerRect.
		priceItems.clear();

		boundRect.set(leftMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin);
		priceLabelWidth = (int) textPaint.measureText("000.00"); // for sizing
		innerRect.set(boundRect.left + priceLabelWidth, (int) (boundRect.top + bottomTextSize + 6), boundRect.right,
				boundRect.bottom);

		setStock(serviceId, stockSeq);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
