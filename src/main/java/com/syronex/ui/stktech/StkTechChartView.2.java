package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.scale.ScreenScaleManager;

/**
 * Draws one indicator pane. Which series are drawn and how the vertical range is chosen depend on
 * settings.value. Series arrays line up with the end of the bar list.
 */
public class StkTechChartView extends View implements View.OnTouchListener {
    protected Context context;
    protected StkTechPanel theme;
    protected TechDataSource dataSource;
    protected SeriesBinding settings;
    protected Rect bounds;
    protected float minValue;
    protected Rect contentRect;
    protected float maxValue;
    protected Rect crosshairRect;
    protected Paint linePaint;
    protected ChartPainter renderer;
    protected Rect closeButtonRect;
    protected final byte actionDownFlag;
    protected final byte actionUpFlag;
    protected final byte actionMoveFlag;
    protected final byte actionCancelFlag;
    protected final byte alignMode;

    protected void drawContent(Canvas canvas) {
        this.linePaint.setColor(this.theme.lineColor);
        this.linePaint.setStrokeWidth(this.theme.primaryLayer);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(false);
        this.renderer.setCanvas(canvas);
        if (this.theme != null && this.dataSource != null) {
            // Both indices stay 0 when there are no bars, so every range and draw call below then
            // covers at most index 0.
            short startIdx = 0;
            short endIdx = 0;
            if (this.dataSource.getBarCount() > 0) {
                startIdx = this.theme.getScrollStart();
                endIdx = this.theme.getScrollEnd();
            }

            // These three types later call drawExtremeLabels. The extremes are gathered here,
            // before any bar is drawn.
            if (10 == this.settings.value || 11 == this.settings.value || 38 == this.settings.value) {
                this.computeExtremeLabels(this.linePaint, startIdx, endIdx, false);
            }

            // Only the pane with primaryIndex 0 gets the date ticks, footer, title and name box.
            // Other panes get just the frame.
            if (this.settings.primaryIndex == 0) {
                this.drawDateTicks(canvas, this.linePaint, startIdx, endIdx);
                this.drawFooter(canvas, this.linePaint);
                this.drawFrame(canvas, this.linePaint);
                this.drawTitle(canvas, this.linePaint);
                if (!this.theme.enabledFlag) {
                    // Stock type 2 shows the header in place of the name box.
                    if (2 != this.theme.stockRef.type) {
                        this.drawValueText(canvas, this.linePaint);
                    } else {
                        this.drawHeader(canvas, this.linePaint);
                    }
                }
            } else {
                this.drawFrame(canvas, this.linePaint);
            }

            // pMax collects the largest value in view, pMin the smallest
            float[] pMin = new float[]{3.40282E19F};
            // Each one-element array works as an out parameter for the range helpers. The start
            // values are outside any real data, so a bound still equal to its start value means no
            // data was seen.
            float[] pMax = new float[]{-3.40282E19F};
            StkTechSettings.IndicatorParams params = this.theme.getChartState(this.settings.primaryIndex);
            switch(this.settings.value) {
            case 10:
            case 11: {
                // The price range is kept in fields. It is zeroed first so a failed range leaves 0
                // and not the previous frame's values.
                this.maxValue = 0.0F;
                this.minValue = 0.0F;
                if (this.priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx, pMax, pMin)) {
                    this.maxValue = pMax[0];
                    this.minValue = pMin[0];
                    this.drawGridLabels(canvas, this.linePaint, this.maxValue, this.minValue);
                    this.drawPriceBars(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx);
                    if (11 == this.settings.value) {
                        // With no indicator parameters this returns before drawExtremeLabels.
                        if (params == null) {
                            return;
                        }

                        for(int i = 0; i < params.count; ++i) {
                            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                            if (cnt > 0) {
                                float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                                if (pdValue == null) {
                                    StkLogger.Console.log("stktech", String.format("[TEC_AVE]getTAData[%d] return null", i));
                                } else {
                                    // Series i is shorter than the bar list and aligned to its
                                    // end. Subtracting the gap turns a bar index into a series
                                    // index. Example: 100 bars, 80 values, off 20: bar 30 maps to
                                    // value 10. The result is negative when the view starts before
                                    // the series.
                                    short off = (short)(this.dataSource.getBarCount() - cnt);
                                    this.drawSegmentedLine(canvas, this.linePaint, pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                                }
                            }
                        }
                    }

                    this.drawExtremeLabels(canvas, this.linePaint, startIdx, endIdx);
                    return;
                }

                // If no price range was found, an empty grid is drawn and only series 2 is drawn,
                // as a line.
                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
                if (cnt <= 0) {
                    return;
                }

                float[] pdValuex = this.dataSource.getCachedValues(this.settings.value, (byte)2);
                if (pdValuex == null) {
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), pdValuex, cnt, (short)(startIdx - offx), (short)(endIdx - offx));
                return;
            }
            case 12: {
                // Fixed 0..100 scale.
                this.drawGridLabels(canvas, this.linePaint, 100.0F, 0.0F);
                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                short cnt2 = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
                if (cnt > 0 && cnt2 > 0) {
                    float[] pdK = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                    float[] pdDiff = this.dataSource.getCachedValues(this.settings.value, (byte)2);
                    if (pdK != null && pdDiff != null) {
                        // The offset comes from series 0's count but is also used for series 2, so
                        // both series must have the same length.
                        short offx = (short)(this.dataSource.getBarCount() - cnt);
                        this.drawDots(canvas, this.linePaint, pdK, pdDiff, cnt, (short)(startIdx - offx), (short)(endIdx - offx));
                        return;
                    }
                }

                return;
            }
            case 13:
                if (this.volumeRange(startIdx, endIdx, pMax, pMin)) {
                    // The volume scale always starts at 0.
                    pMin[0] = 0.0F;
                    // A positive maximum below 4 is raised to 4, so a maximum of 1.5 gives a 0..4
                    // scale. A maximum of 0 stays 0.
                    if (pMax[0] < 4.0F && pMax[0] > 0.0F) {
                        pMax[0] = 4.0F;
                    }

                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawBars(canvas, this.linePaint, startIdx, endIdx);
                    // Kind 6 gets volume bars only, with no overlay lines.
                    if (6 != this.theme.kind && params != null) {
                        for(int i = 0; i < params.count; ++i) {
                            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                            if (cnt > 0) {
                                float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                                if (pdValue != null) {
                                    short off = (short)(this.dataSource.getBarCount() - cnt);
                                    this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                                }
                            }
                        }
                    }
                } else {
                    // If no volume range was found, the overlay lines are still drawn on an empty
                    // grid.
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    if (6 != this.theme.kind && params != null) {
                        for(int i = 0; i < params.count; ++i) {
                            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                            if (cnt > 0) {
                                float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                                if (pdValue != null) {
                                    short off = (short)(this.dataSource.getBarCount() - cnt);
                                    this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                                }
                            }
                        }
                    }
                }
                return;
            case 14:
            case 15:
            case 16:
            case 17:
            case 23:
            case 24:
            case 25:
            case 34:
            case 35:
                // fixed 0..100 scale, reversed for 24
                pMax[0] = 100.0F;
                pMin[0] = 0.0F;
                if (24 == this.settings.value) {
                    pMax[0] = 0.0F;
                    pMin[0] = 100.0F;
                }

                this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                if (params == null) {
                    return;
                }

                for(int i = 0; i < params.count; ++i) {
                    short ktype = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                    if (ktype > 0) {
                        float[] pdValuex = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                        if (pdValuex == null) {
                            StkLogger.Console.log("stktech", String.format("[TEC_KD]getTAData[%d] return null", i));
                        } else {
                            short off = (short)(this.dataSource.getBarCount() - ktype);
                            this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValuex, ktype, (short)(startIdx - off), (short)(endIdx - off));
                        }
                    }
                }

                return;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 26:
            case 27:
            case 30:
            case 32:
            case 36:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 61: {
                // These two arrays take one series' range at a time, which is then merged into
                // pMax and pMin. The result is the union over all series.
                float[] bar = new float[1];
                float[] barVal = new float[1];
                if (params == null) {
                    return;
                }

                for(int i = 0; i < params.count; ++i) {
                    short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                    if (cnt > 0) {
                        float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                        if (pdValue == null) {
                            StkLogger.Console.log("stktech", String.format("[TEC_BIAS]getTAData[%d] return null", i));
                        } else {
                            short off = (short)(this.dataSource.getBarCount() - cnt);
                            if (this.floatRange(pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off), bar, barVal)) {
                                if (pMax[0] < bar[0]) {
                                    pMax[0] = bar[0];
                                }

                                if (pMin[0] > barVal[0]) {
                                    pMin[0] = barVal[0];
                                }
                            }
                        }
                    }
                }

                // If no series gave a range, each untouched bound falls back to 0.
                if (pMax[0] == -3.40282E19F) {
                    pMax[0] = 0.0F;
                }

                if (pMin[0] == 3.40282E19F) {
                    pMin[0] = 0.0F;
                }

                if (18 != this.settings.value && 20 != this.settings.value && 21 != this.settings.value && 30 != this.settings.value && 32 != this.settings.value) {
                    // 22 is drawn around 100
                    if (22 == this.settings.value) {
                        // When both bounds are 0 the scale collapses to 100..100. Otherwise it is
                        // widened to an equal distance either side of 100. Example: max 130, min
                        // 90 gives a half-width of 30 and a 70..130 scale.
                        if (pMax[0] == 0.0F && pMin[0] == 0.0F) {
                            pMax[0] = 100.0F;
                            pMin[0] = 100.0F;
                        } else {
                            pMax[0] = Math.max(Math.abs(pMax[0] - 100.0F), Math.abs(pMin[0] - 100.0F));
                            pMin[0] = 100.0F - pMax[0];
                            pMax[0] += 100.0F;
                        }
                    }
                } else {
                    // range symmetric around zero
                    pMax[0] = Math.max(Math.abs(pMax[0]), Math.abs(pMin[0]));
                    pMin[0] = 0.0F - pMax[0];
                }

                this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                // For types 18 and 20, series 2 is drawn as bars from a 0 baseline. It is drawn
                // before the lines so the lines stay on top.
                if (18 == this.settings.value || 20 == this.settings.value) {
                    short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
                    if (cnt > 0) {
                        float[] pdHist = this.dataSource.getCachedValues(this.settings.value, (byte)2);
                        if (pdHist != null) {
                            short off = (short)(this.dataSource.getBarCount() - cnt);
                            this.drawBarsWithDefaultColors(canvas, this.linePaint, pdHist, cnt, (short)(startIdx - off), (short)(endIdx - off), 0.0F);
                        }
                    }
                }

                for(int i = 0; i < params.count; ++i) {
                    short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                    if (cnt > 0) {
                        float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                        if (pdValue != null) {
                            short off = (short)(this.dataSource.getBarCount() - cnt);
                            // For types 18 and 20, series 2 was already drawn as bars, so it is
                            // skipped here.
                            if ((18 != this.settings.value || i != 2) && (20 != this.settings.value || i != 2)) {
                                this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                            }
                        }
                    }
                }

                return;
            }
            case 33:
                this.maxValue = 0.0F;
                this.minValue = 0.0F;
                // Uses the secondary bar list and its own count. startIdx and endIdx are still the
                // indices of the main bars.
                if (this.priceRange(this.dataSource.getSecondaryBars(), this.dataSource.getSecondaryBarCount(), startIdx, endIdx, pMax, pMin)) {
                    this.maxValue = pMax[0];
                    this.minValue = pMin[0];
                    this.drawGridLabels(canvas, this.linePaint, this.maxValue, this.minValue);
                    // When no range is found, nothing is drawn, not even an empty grid.
                    this.drawPriceBars(canvas, this.linePaint, this.dataSource.getSecondaryBars(), this.dataSource.getSecondaryBarCount(), startIdx, endIdx);
                }
                return;
            case 37:
                this.drawInfoPanel();
                return;
            case 38:
                this.maxValue = 0.0F;
                this.minValue = 0.0F;
                if (this.priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx, pMax, pMin)) {
                    this.maxValue = pMax[0];
                    this.minValue = pMin[0];
                    this.drawGridLabels(canvas, this.linePaint, this.maxValue, this.minValue);
                    this.drawColoredBars(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx);
                    this.drawExtremeLabels(canvas, this.linePaint, startIdx, endIdx);
                }
                return;
            case 39:
                if (this.volumeRange(startIdx, endIdx, pMax, pMin)) {
                    pMin[0] = 0.0F;
                    if (pMax[0] < 4.0F && pMax[0] > 0.0F) {
                        pMax[0] = 4.0F;
                    }

                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawBars(canvas, this.linePaint, startIdx, endIdx);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            case 40:
            case 41:
            case 42:
            case 45:
            case 46:
            case 47:
            case 60: {
                // Only series 0 is drawn, but nothing at all is drawn when the parameters are
                // missing.
                if (params == null) {
                    return;
                }

                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                if (cnt <= 0) {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                float[] pdLongMargin = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                if (pdLongMargin == null) {
                    StkLogger.Console.log("stktech", String.format("[TEC_MARGIN_LONG]getTAData[%d] return null", 0));
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                short startPosx = (short)(startIdx - offx);
                short endPosx = (short)(endIdx - offx);
                if (this.floatRange(pdLongMargin, cnt, startPosx, endPosx, pMax, pMin)) {
                    // A flat positive series would give a zero-height scale, so the floor drops to
                    // 0. Example: every value 5 gives 0..5.
                    if (pMax[0] == pMin[0] && pMin[0] > 0.0F) {
                        pMin[0] = 0.0F;
                    }

                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    // Bars rise from pMin, which is the lower scale edge. It is not always zero.
                    this.drawBarSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), this.theme.getStrokeColor((byte)0), pdLongMargin, cnt, startPosx, endPosx, pMin[0]);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            }
            case 43:
            case 44:
            case 62:
            case 63:
            case 64:
            case 65: {
                if (params == null) {
                    return;
                }

                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                if (cnt <= 0) {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                float[] pdLog = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                if (pdLog == null) {
                    StkLogger.Console.log("stktech", String.format("[TEC_MARGIN_LONG]getTAData[%d] return null", 0));
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                short startPosx = (short)(startIdx - offx);
                short endPosx = (short)(endIdx - offx);
                if (this.floatRange(pdLog, cnt, startPosx, endPosx, pMax, pMin)) {
                    // range symmetric around zero
                    pMax[0] = Math.max(Math.abs(pMax[0]), Math.abs(pMin[0]));
                    pMin[0] = 0.0F - pMax[0];
                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawBarSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), this.theme.getStrokeColor((byte)0), pdLog, cnt, startPosx, endPosx, 0.0F);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            }
            default: {
                // Any other type draws only series 0 as a line, scaled to its own visible range.
                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                if (cnt <= 0) {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                float[] pdValuex = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                if (pdValuex == null) {
                    StkLogger.Console.log("stktech", String.format("[TEC_USER_DEFINE]getTAData[%d] return null", 0));
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                short startPos = (short)(startIdx - offx);
                short endPos = (short)(endIdx - offx);
                if (this.floatRange(pdValuex, cnt, startPos, endPos, pMax, pMin)) {
                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), pdValuex, cnt, startPos, endPos);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            }
            }
        }

    }

    /**
     * Draws candles whose colour follows the sign of series 2: positive "r", negative "g", zero
     * "y". The presence check uses the data source's bars, but the candles come from the bars
     * argument.
     */
    private void drawColoredBars(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT[] bars, short count, short startIdx, short endIdx) {
        if (this.dataSource.getBars() != null && this.dataSource.getBarCount() > 0) {
            canvas.save();
            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
            float[] pdVolume = this.dataSource.getCachedValues(this.settings.value, (byte)2);
            // When series 2 is empty, off stays 0 and every candle keeps the "r" colour.
            short off = 0;
            if (cnt > 0) {
                off = (short)(this.dataSource.getBarCount() - cnt);
            }

            String volumeType = "r";
            short barCount = 0;
            // each bar takes its colour from the sign of the matching series value
            for(short i = startIdx; i <= endIdx && barCount < this.theme.visibleCount && i < count; ++i, ++barCount) {
                // Bars before the start of the series are skipped, but they still use up a slot,
                // because barCount advances anyway.
                if (i >= off) {
                    int valueIdx = i - off;
                    if (cnt > 0 && valueIdx >= 0) {
                        if (pdVolume[valueIdx] > 0.0F) {
                            volumeType = "r";
                        } else if (pdVolume[valueIdx] < 0.0F) {
                            volumeType = "g";
                        } else {
                            volumeType = "y";
                        }
                    }

                    this.drawCandle(canvas, paint, bars[i], barCount, i, (byte)127, (int[]) StkTech.instance.getColorMap().get(volumeType));
                }
            }

            canvas.restore();
        }
    }

    /**
     * Draws the period label at the top of the pane. For the primary pane without permission, it
     * also draws the corner icon. The canvas state is restored at the end.
     */
    protected void drawTitle(Canvas canvas, Paint paint) {
        canvas.save();
        this.renderer.setCanvas(canvas);
        String sLabel;
        short nLabelFontSize;
        if (!this.theme.enabledFlag) {
            // Plain label in a strip one font-height tall at the top of contentRect.
            nLabelFontSize = (short)this.theme.labelTextSize;
            sLabel = String.format("%s", this.theme.getCurrentPeriodLabel());
            Rect labelRect = new Rect(this.contentRect);
            labelRect.bottom = labelRect.top + nLabelFontSize;
            this.renderer.setTextAlignment((short)0);
            this.renderer.drawLimitedText(this.theme.gridColor, nLabelFontSize, labelRect, sLabel, (short)sLabel.length());
        } else {
            nLabelFontSize = (short) ScreenScaleManager.getInstance().getTextSize(18);
            sLabel = this.theme.getCurrentPeriodLabel();
            // Boxed label inset 1 px from contentRect. The box is 1.3 times the font size tall, so
            // a size of 20 gives 26 px. The box is kept in crosshairRect.
            this.crosshairRect.top = this.contentRect.top + 1;
            this.crosshairRect.bottom = this.crosshairRect.top + (int) ((double) nLabelFontSize * 1.3);
            this.crosshairRect.left = this.contentRect.left + 1;
            this.crosshairRect.right = this.contentRect.right - 1;
            this.renderer.drawRoundRect(this.theme.priceColor, this.crosshairRect, 3.0F, 3.0F);
            this.renderer.setOffset((short)3, (short)7);
            this.renderer.setTextAlignment((short)0);
            this.renderer.drawLimitedText(this.theme.textColor, nLabelFontSize, this.crosshairRect, sLabel, (short)sLabel.length());
        }

        if (!this.theme.permitted && this.settings.primaryIndex == 0) {
            nLabelFontSize = (short)ScreenScaleManager.getInstance().getTextSize(18);
            if (6 != this.theme.kind) {
                if (this.closeButtonRect == null) {
                    this.closeButtonRect = new Rect();
                }

                // Square icon, 1.2 times the font size on each side, in the bottom-left corner
                // inset 1 px. The rectangle is kept in a field and reused on later draws.
                this.closeButtonRect.bottom = this.contentRect.bottom - 1;
                this.closeButtonRect.top = this.closeButtonRect.bottom - (int) ((double) nLabelFontSize * 1.2);
                this.closeButtonRect.left = this.contentRect.left + 1;
                this.closeButtonRect.right = this.closeButtonRect.left + (int) ((double) nLabelFontSize * 1.2);
                // The drawable is looked up by name on every draw. getIdentifier returns 0 when
                // "rotate" is not in the package, and getDrawable then throws.
                int iResID = this.context.getResources().getIdentifier("rotate", "drawable", this.context.getPackageName());
                Drawable drawable = this.context.getResources().getDrawable(iResID);
                drawable.setBounds(this.closeButtonRect.left, this.closeButtonRect.top, this.closeButtonRect.right, this.closeButtonRect.bottom);
                drawable.draw(canvas);
            }
        }

        canvas.restore();
    }

    /**
     * Draws theme.nameBuffer as text over a gradient box below the label strip, and sets
     * crosshairRect to span from the pane top to the text's bottom edge.
     */
    protected void drawValueText(Canvas canvas, Paint paint) {
        short fontSize = (short)this.theme.labelTextSize;
        String label = this.theme.nameBuffer.toString();

        canvas.save();
        this.renderer.setCanvas(canvas);
        Rect rect = new Rect(this.contentRect);
        // The gradient box starts one font height plus 3 px below the pane top. Example: size 20
        // and top 0 give a box from 23 to 43.
        rect.top += fontSize + 3;
        rect.bottom = rect.top + fontSize;
        this.renderer.drawGradientRoundRect(this.theme.upDownColors, 3, rect);
        // The text rectangle sits 3 px higher than the box. In the same example it runs from 20 to
        // 40.
        rect.top -= 3;
        rect.bottom = rect.top + fontSize;
        this.crosshairRect.set(this.contentRect);
        this.crosshairRect.bottom = rect.bottom;
        Rect labelBounds = new Rect();
        paint.setTextSize((float)fontSize);
        paint.getTextBounds(label, 0, label.length(), labelBounds);
        this.renderer.setTextAlignment((short)0);
        short nFontSize = fontSize;
        // Text wider than the pane is drawn at valueTextSize minus 4. The width is measured at
        // labelTextSize, not at the smaller size.
        if (labelBounds.width() > this.contentRect.width()) {
            nFontSize = (short)(this.theme.valueTextSize - 4);
        }

        // Labels of six or more characters go through the truncating draw, whatever their measured
        // width.
        if (label.length() >= 6) {
            this.renderer.drawTruncatedText(nFontSize, this.theme.defaultIndex, label, rect);
        } else {
            this.renderer.drawLimitedText(this.theme.defaultIndex, nFontSize, rect, label, (short)label.length());
        }

        canvas.restore();
    }
}
