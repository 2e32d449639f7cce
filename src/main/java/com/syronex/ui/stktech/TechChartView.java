package com.syronex.ui.stktech;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;

/**
 * Technical chart view. drawGridLabels sets pixelScale and baseValue before any candles or bars in
 * the same frame are placed with valueToY.
 */
public class TechChartView extends View implements View.OnTouchListener {
	protected TechDataSource dataSource;
	protected ChartTheme theme;
	protected ChartRenderer renderer;
	protected ChartSettings settings;

	protected Rect bounds;
	protected Rect contentRect;
	protected Rect blockedRect;

	protected short lineOffset;     // Header offset
	protected float topValue;
	protected float pixelScale;     // Pixels per value unit
	protected float baseValue;      // Current baseline value
	protected boolean dirty;        // Touch tooltip flag
	protected int focusedRow;       // Touched bar index
	protected final byte actionDownFlag;
	protected final byte actionCancelFlag;
	protected final byte fillMode;


	protected void drawGridLabels(Canvas canvas, Paint paint, float maxValue, float minValue) {
		int height = this.contentRect.height();
		float prevLabelValue = 0.0F;
		if (0.0F == maxValue && 0.0F == minValue) {
			if (this.settings.primaryIndex == 0) {
				this.pixelScale = (height - this.theme.valueTextSize) / 4;
			} else {
				this.pixelScale = height / 4;
			}
		} else {
			// A flat nonzero series becomes a 0..2x range, so the divisions below never divide by
			// zero. For example, 5..5 becomes 0..10.
			if (maxValue == minValue) {
				maxValue *= 2.0F;
				minValue = 0.0F;
			}
			if (this.settings.primaryIndex == 0) {
				// Leave room for the value labels above and below the data
				this.pixelScale = (height - this.theme.valueTextSize * 1.2F * 3.0F) / (maxValue - minValue);
				minValue -= this.theme.valueTextSize * 1.2F / this.pixelScale;
				maxValue += this.theme.valueTextSize * 1.2F / this.pixelScale;
			} else {
				short indicator = this.settings.value;
				// These are the fixed-level types that draw the 20/50/80 grid further down, so no
				// minimum range is applied to them.
				if (24 != indicator && 15 != indicator && 16 != indicator && 17 != indicator && 14 != indicator
						&& 23 != indicator && 25 != indicator) {
					// These two case lists must match the decimals lists in the label loop. The
					// divisor chosen here decides the minimum range, and that minimum has to suit
					// the digits printed.
					int divisor = this.theme.priceDivisor;
					switch (indicator) {
						case 13:
						case 19:
						case 39:
						case 40:
						case 41:
						case 42:
						case 43:
						case 44:
						case 45:
						case 46:
						case 47:
						case 60:
						case 62:
						case 63:
						case 64:
						case 65:
							divisor = 1;
							break;
						case 26:
						case 48:
						case 49:
						case 50:
						case 51:
						case 52:
						case 53:
						case 61:
							divisor = 100;
							break;
						default:
							break;
					}
					// Enforce a minimum visible range so that flat data still gets a readable scale
					float range = Math.abs(maxValue - minValue);
					if (Math.abs(maxValue) >= 1E07F && range < 4000.0F) {
						maxValue = 4000.0F + minValue;
					}
					// The minimum span is four steps of the last printed decimal: divisors
					// 1/10/100 print 2 decimals (0.04), 1000 prints 3 (0.004), and so on. This
					// keeps the three grid labels from printing the same text. Other divisors get
					// no minimum.
					if (divisor == 1 || divisor == 10 || divisor == 100) {
						if (Math.abs(maxValue) < 1E07F && range < 0.04) {
							maxValue = 0.04F + minValue;
						}
					} else if (divisor == 1000) {
						if (Math.abs(maxValue) < 1E07F && range < 0.004) {
							maxValue = 0.004F + minValue;
						}
					} else if (divisor == 10000) {
						if (Math.abs(maxValue) < 1E07F && range < 0.0004) {
							maxValue = 0.0004F + minValue;
						}
					} else if (divisor == 100000 && Math.abs(maxValue) < 1E07F && range < 4e-05) {
						maxValue = 4e-05F + minValue;
					}
				}
				// The secondary chart uses the full height with no label padding.
				this.pixelScale = height / (maxValue - minValue);
			}
		}
		// The padded minimum is kept as the baseline value.
		this.baseValue = minValue;
		canvas.save();
		this.renderer.setCanvas(canvas);
		paint.setTextSize(this.theme.labelTextSize);
		StringBuilder builder = new StringBuilder();
		Rect labelRect = new Rect();
		Rect textBounds = new Rect();
		short type = this.settings.value;
		// The listed types break out to the fixed 20/50/80 grid after the switch. Every other type
		// returns inside default.
		switch (type) {
			case 12:
			case 34:
			case 35:
			case 14:
			case 15:
			case 16:
			case 17:
			case 23:
			case 24:
			case 25:
				break;
			default:
				// With no data, the primary chart draws bare grid lines. Secondary charts draw the
				// same three lines, each labelled "0".
				if (0.0F == maxValue && 0.0F == minValue) {
					if (this.settings.primaryIndex == 0) {
						for (int row = 1; row <= 3; row++) {
							// pixelScale here is a quarter of the height, so the rows sit at 1/4,
							// 2/4 and 3/4 from the bottom.
							int y = (int) (this.contentRect.top + height - row * this.pixelScale);
							this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right + 1, y, (short) this.theme.primaryLayer, true);
							this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
						}
						canvas.restore();
						return;
					}
					builder.delete(0, builder.length());
					builder.append(0);
					for (int row = 1; row <= 3; row++) {
						int y = (int) (this.contentRect.top + height - row * this.pixelScale);
						this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right, y, (short) this.theme.primaryLayer, true);
						this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
						paint.getTextBounds(builder.toString(), 0, builder.length(), textBounds);
						labelRect.left = this.contentRect.left;
						labelRect.right = this.contentRect.right;
						// The label is centred on its line but never placed above the header band.
						// The second check catches the half-text shift. For example, with offset
						// 20 and y 10, text size 16 gives top 14, which is raised to 22.
						labelRect.top = Math.max(y, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2;
						labelRect.bottom = labelRect.top + textBounds.height();
						if (labelRect.top < this.contentRect.top + this.lineOffset + 2) {
							labelRect.top = this.contentRect.top + this.lineOffset + 2;
							labelRect.bottom = labelRect.top + textBounds.height();
						}
						this.renderer.setTextAlignment((short) 2);
						this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, labelRect, builder.toString(), (short) builder.length());
					}
					canvas.restore();
					return;
				}
				StringBuilder prevLabel = new StringBuilder();
				StringBuilder firstLabel = new StringBuilder();
				// Three inner lines split the range into quarters. For example, 10..30 gives 15,
				// 20 and 25.
				float step = (maxValue - minValue) / 4.0F;
				for (int row = 0; row < 3; row++) {
					float value = (row + 1) * step + minValue;
					// The small bias stops values that land a hair under a whole pixel from being
					// truncated one pixel up.
					int y = (int) (valueToY(value) + 0.001F);
					builder.delete(0, builder.length());
					// Rows at or below the content bottom get no line and no label.
					if (y < this.contentRect.bottom) {
						if (10 != this.settings.value && 38 != this.settings.value) {
							int divisor = this.theme.priceDivisor;
							// Decimals by divisor: 1/10/100 give 2, 1000 gives 3, 10000 gives 4,
							// 100000 gives 5, and any other divisor gives 1.
							int decimals = divisor != 1 && divisor != 10 && divisor != 100
									? divisor != 1000 ? divisor != 10000 ? divisor != 100000 ? 1 : 5 : 4 : 3 : 2;
							switch (this.settings.value) {
								case 13:
								case 19:
								case 39:
								case 40:
								case 41:
								case 42:
								case 43:
								case 44:
								case 45:
								case 46:
								case 47:
								case 60:
								case 62:
								case 63:
								case 64:
								case 65:
									decimals = 0;
									break;
								case 26:
								case 48:
								case 49:
								case 50:
								case 51:
								case 52:
								case 53:
								case 61:
									decimals = 2;
									break;
								// The value is scaled down by 100 but keeps the divisor's
								// decimals.
								case 27:
									value /= 100.0F;
									break;
								default:
									break;
							}
							formatValue(builder, value, (short) decimals, (short) 5);
						} else {
							if (this.settings.primaryIndex == 0) {
								// On the primary chart, the value is read back from the truncated
								// pixel so the label matches the line actually drawn.
								value = yToValue(y);
							}
							if (17 == this.theme.stockAttrib) {
								builder.append(formatNumber(value, this.theme.priceDivisor));
							} else {
								int divisor = this.theme.priceDivisor;
								// Decimals here differ from the other branch: 1 gives 0, 10 gives
								// 1, up to 5 for any other divisor.
								formatValue(builder, value,
										divisor != 1
										? divisor != 10
										? divisor != 100
										? divisor != 1000 ? divisor != 10000 ? (short) 5 : (short) 4 : (short) 3
										: (short) 2 : (short) 1 : (short) 0, (short) 5);
							}
						}
						formatAmount(builder, value, (short) 7);
						// Drop a leading minus from the label below a zero line
						if (1 == row) {
							// Row 0's label is saved while row 1 is drawn. If row 1 sits at zero,
							// row 2 reuses row 0's text without its minus sign. For example,
							// -20..20 gives "-10", "0" and then "10" taken from the mirror.
							firstLabel.append(prevLabel);
							prevLabelValue = value;
						} else if (2 == row && prevLabelValue <= 1e-06F && prevLabelValue >= -1e-06F
								&& firstLabel.indexOf("-") != -1) {
							firstLabel.deleteCharAt(firstLabel.indexOf("-"));
							builder.delete(0, builder.length());
							builder.append(firstLabel);
						}
						prevLabel.delete(0, prevLabel.length());
						prevLabel.append(builder);
						this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right + 1, y, (short) this.theme.primaryLayer, true);
						this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
						paint.getTextBounds(builder.toString(), 0, builder.length(), textBounds);
						labelRect.left = this.contentRect.left;
						labelRect.right = this.contentRect.right;
						labelRect.top = Math.max(y, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2;
						labelRect.bottom = labelRect.top + textBounds.height();
						if (labelRect.top < this.contentRect.top + this.lineOffset + 2) {
							labelRect.top = this.contentRect.top + this.lineOffset + 2;
							labelRect.bottom = labelRect.top + textBounds.height();
						}
						this.renderer.setTextAlignment((short) 2);
						this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, labelRect, builder.toString(), (short) builder.length());
					}
				}
				canvas.restore();
				return;
		}
		// Percentage indicators use fixed grid lines
		float[] levels = {20.0F, 50.0F, 80.0F};
		for (int row = 0; row < 3; row++) {
			int y = (int) (valueToY(levels[row]) + 0.001F);
			this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right + 1, y, (short) this.theme.primaryLayer, true);
			this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
			builder.delete(0, builder.length());
			builder.append(String.format("%d", Integer.valueOf((int) levels[row])));
			paint.getTextBounds(builder.toString(), 0, builder.length(), textBounds);
			labelRect.left = this.contentRect.left;
			labelRect.right = this.contentRect.right;
			labelRect.top = Math.max(y, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2;
			labelRect.bottom = labelRect.top + textBounds.height();
			if (labelRect.top < this.contentRect.top + this.lineOffset + 2) {
				labelRect.top = this.contentRect.top + this.lineOffset + 2;
				labelRect.bottom = labelRect.top + textBounds.height();
			}
			this.renderer.setTextAlignment((short) 2);
			this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, labelRect, builder.toString(), (short) builder.length());
		}
		canvas.restore();
	}

	/**
	 * Draws candles from start to end into columns starting at 0. Negative indices take a column
	 * but draw nothing, so bars stay aligned. The loop stops at end, at visibleCount, or at count.
	 */
	protected void drawFormatRange(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT[] fmts, short count, short start, short end) {
		if (this.dataSource.getBars() != null && this.dataSource.getBarCount() > 0) {
			canvas.save();
			short index = start;
			short column = 0;

			while (index <= end && column < this.theme.visibleCount && index < count) {
				if (index >= 0) {
					// The arrow value 127 means no marker. Color pairs are [0,1] for flat, [2,3]
					// for rising and [4,5] for falling.
					this.drawCandle(canvas, paint, fmts[index], column, index, (byte) 127, new int[]{this.theme.downColor, this.theme.avgColor, this.theme.bollColor, this.theme.macdColor, this.theme.kdjColor, this.theme.extraColor});
				}

				++index;
				++column;
			}

			canvas.restore();
		}

	}

	protected void drawFormatRangeByDate(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT[] fmts, short count, TechDataSource.ArrowMarker[] markers, short start, short end) {
		if (this.dataSource.getBars() != null && this.dataSource.getBarCount() > 0) {
			canvas.save();
			short index = start;
			short column = 0;

			while (index <= end && column < this.theme.visibleCount && index < count) {
				if (index >= 0) {
					// A marker matches when date*10000+time equals the bar's key. The first match
					// wins; with no match the value stays 127, meaning no marker.
					int dateKey = TechDataSource.dateKey(fmts[index].dataDate);
					byte arrowType = (byte) 127;
					for (int m = 0; m < markers.length; m++) {
						if (dateKey == markers[m].date * 10000 + markers[m].time) {
							arrowType = markers[m].arrowType;
							break;
						}
					}
					this.drawCandle(canvas, paint, fmts[index], column, index, arrowType, new int[]{this.theme.downColor, this.theme.avgColor, this.theme.bollColor, this.theme.macdColor, this.theme.kdjColor, this.theme.extraColor});
				}

				++index;
				++column;
			}

			canvas.restore();
		}

	}

	/**
	 * Maps a marker type to a display mode for the current style. Style 4 keeps 0 and 1. Style 5
	 * swaps 1 and 2 and keeps 0 and 3. Style 6 keeps every value. Anything else gives 0.
	 */
	protected byte toDisplayMode(byte mode) {
		if (StkTech.chartEngine.getStyleType() == 4) {
			if (mode == 1) {
				return 1;
			}
			if (mode == 0) {
				return 0;
			}
		} else if (StkTech.chartEngine.getStyleType() == 5) {
			if (mode == 2) {
				return 1;
			}
			if (mode == 0) {
				return 0;
			}
			if (mode == 1) {
				return 2;
			}
			if (mode == 3) {
				return 3;
			}
		} else if (StkTech.chartEngine.getStyleType() == 6) {
			return mode;
		}
		return 0;
	}

	protected void drawMarker(byte arrowType, int left, int right, int highY, int lowY) {
		if (arrowType != 127) {
			byte displayMode = this.toDisplayMode(arrowType);
			// Modes 0 and 2 put the arrow at the bar's low. Every other mode puts it at the high.
			if (displayMode != 0 && displayMode != 2) {
				int[] colors = new int[]{this.renderer.colorForState(displayMode), this.renderer.colorForState(displayMode)};
				this.renderer.drawArrow(left, highY, right, colors, displayMode);
			} else {
				int[] colors = new int[]{this.renderer.colorForState(displayMode), this.renderer.colorForState(displayMode)};
				this.renderer.drawArrow(left, lowY, right, colors, displayMode);
			}

		}
	}

	protected void drawCandle(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT fmt, short column, short index, byte arrowType, int[] colors) {
		if (fmt != null && column >= 0 && column < this.theme.visibleCount) {
			float open = (float) fmt.ulopenPrice / (float) this.theme.priceDivisor;
			float high = (float) fmt.ulhighPrice / (float) this.theme.priceDivisor;
			float low = (float) fmt.ullowPrice / (float) this.theme.priceDivisor;
			float close = (float) fmt.ulclosePrice / (float) this.theme.priceDivisor;
			// Each column is kBarWidth wide, with its first pixel left empty. For example, with
			// width 8, column 2 and left 0, the bar spans x 17..24.
			int left = this.bounds.left + 1 + column * this.theme.kBarWidth;
			int openY = (int) (0.001F + this.valueToY(open));
			int right = left + this.theme.kBarWidth - 1;
			int closeY = (int) (0.001F + this.valueToY(close));
			int strokeColor = colors[0];
			int fillColor = colors[1];
			if (open < close) {
				strokeColor = colors[2];
				fillColor = colors[3];
			} else if (open > close) {
				strokeColor = colors[4];
				fillColor = colors[5];
			}

			// The body is ordered by pixel rather than by price, so top is always the smaller y.
			int bodyTop = openY;
			int bodyBottom = closeY;
			if (openY > closeY) {
				bodyTop = closeY;
				bodyBottom = openY;
			}

			int centerX = left + (right - left) / 2;
			int highY = (int) (0.001F + this.valueToY(high));
			int lowY = (int) (0.001F + this.valueToY(low));
			canvas.save();
			this.renderer.setCanvas(canvas);
			this.renderer.drawLineWidth(strokeColor, centerX, highY, centerX, lowY, (short) this.theme.primaryLayer, false);
			if (open == close) {
				// A candle whose open equals its close draws as a horizontal line at that price.
				this.renderer.drawLineWidth(strokeColor, left, bodyTop, right, bodyBottom, (short) this.theme.primaryLayer, false);
				if (true == this.dirty && this.focusedRow == index) {
					// Pointer below the touched bar, leading to the tooltip box
					int tipY = lowY + 3;
					Path path = new Path();
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					paint.setColor(this.theme.lineColor);
					float tipXf = (float) centerX;
					float tipYf = (float) tipY;
					path.moveTo(tipXf, tipYf);
					path.lineTo((float) (centerX - 4), (float) (tipY + 7));
					path.lineTo((float) (centerX + 4), (float) (tipY + 7));
					path.lineTo(tipXf, tipYf);
					path.close();
					canvas.drawPath(path, paint);
					path.reset();
					path.moveTo(tipXf, tipYf);
					path.lineTo(tipXf, (float) (this.bounds.bottom - 3));
					if (this.blockedRect.left > centerX) {
						path.lineTo((float) (this.blockedRect.left - 4), (float) (this.bounds.bottom - 3));
					} else {
						path.lineTo((float) (this.blockedRect.right + 4), (float) (this.bounds.bottom - 3));
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(false);
					canvas.drawPath(path, paint);
				}

				canvas.restore();
				this.drawMarker(arrowType, left, right, highY, lowY);
			} else {
				Rect body = new Rect();
				body.set(left, bodyTop, right, bodyBottom);
				// A zero-height body is given one pixel so it still shows.
				if (bodyTop == bodyBottom) {
					++body.bottom;
				}

				// Bars wider than 10 px get a left-to-right gradient. Narrower bars get a plain
				// box.
				if (this.theme.kBarWidth > 10) {
					LinearGradient gradient = new LinearGradient((float) body.left, (float) body.top, (float) body.right, (float) body.top, strokeColor, fillColor, Shader.TileMode.CLAMP);
					this.renderer.drawShaderRect(gradient, body);
				} else {
					this.renderer.drawBox(fillColor, strokeColor, body, false);
				}

				if (true == this.dirty && this.focusedRow == index) {
					// Pointer below the touched bar, leading to the tooltip box
					int tipY = lowY + 3;
					Path path = new Path();
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					paint.setColor(this.theme.lineColor);
					float tipXf = (float) centerX;
					float tipYf = (float) tipY;
					path.moveTo(tipXf, tipYf);
					path.lineTo((float) (centerX - 4), (float) (tipY + 7));
					path.lineTo((float) (centerX + 4), (float) (tipY + 7));
					path.lineTo(tipXf, tipYf);
					path.close();
					canvas.drawPath(path, paint);
					path.reset();
					path.moveTo(tipXf, tipYf);
					path.lineTo(tipXf, (float) (this.bounds.bottom - 3));
					if (this.blockedRect.left > centerX) {
						path.lineTo((float) (this.blockedRect.left - 4), (float) (this.bounds.bottom - 3));
					} else {
						path.lineTo((float) (this.blockedRect.right + 4), (float) (this.bounds.bottom - 3));
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(false);
					canvas.drawPath(path, paint);
				}

				this.drawMarker(arrowType, left, right, highY, lowY);
				canvas.restore();
			}

		}
	}

	private void drawBarRange(Canvas canvas, Paint paint, TechDataSource.TrendPoint[] points, short count, short start, short end) {
		short index = start;
		if (points != null && count > 0) {
			short column = 0;
			canvas.save();

			// This loop advances like drawFormatRange: negative indices take a column without
			// drawing.
			while (index <= end && column < this.theme.visibleCount && index < count) {
				if (index >= 0) {
					this.drawBar(canvas, paint, points[index], column);
				}

				++index;
				++column;
			}

			canvas.restore();
		}

	}

	private void drawBar(Canvas canvas, Paint paint, TechDataSource.TrendPoint point, short column) {
		if (point != null && column >= 0 && column < this.theme.visibleCount) {
			float lowValue = (float) point.lowBound / (float) this.theme.priceDivisor;
			float highValue = (float) point.highBound / (float) this.theme.priceDivisor;
			int left = this.bounds.left + 1 + column * this.theme.kBarWidth;
			int startY = (int) (0.001F + this.valueToY(lowValue));
			int right = left + this.theme.kBarWidth - 1;
			int endY = (int) (0.001F + this.valueToY(highValue));
			int strokeColor;
			int fillColor;
			// An in-trend point collapses to a one-pixel grey line at highValue.
			if (true == point.inTrend) {
				startY = (int) (0.001F + this.valueToY(highValue));
				endY = startY;
				strokeColor = -7829368;
				fillColor = -7829368;
			} else if (highValue > lowValue) {
				fillColor = this.theme.bollColor;
				strokeColor = this.theme.macdColor;
			} else {
				fillColor = this.theme.kdjColor;
				strokeColor = this.theme.extraColor;
			}

			if (startY > endY) {
				int swap = endY;
				endY = startY;
				startY = swap;
			}

			canvas.save();
			this.renderer.setCanvas(canvas);
			Rect body = new Rect();
			body.set(left, startY, right, endY);
			if (startY == endY) {
				++body.bottom;
			}

			if (this.theme.kBarWidth > 10) {
				LinearGradient gradient = new LinearGradient((float) body.left, (float) body.top, (float) body.right, (float) body.top, fillColor, strokeColor, Shader.TileMode.CLAMP);
				this.renderer.drawShaderRect(gradient, body);
			} else {
				this.renderer.drawBox(strokeColor, fillColor, body, false);
			}

			canvas.restore();
		}

	}
}
