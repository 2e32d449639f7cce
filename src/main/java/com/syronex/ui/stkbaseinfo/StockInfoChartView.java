package com.syronex.ui.stkbaseinfo;

import android.view.View;
import java.util.List;

/**
 * Chart view holding several data sets. Each update method refills one buffer from a list,
 * computes its axis ticks and requests a redraw. Integer.MIN_VALUE in a tick or value slot means
 * nothing is drawn there.
 */
public class StockInfoChartView extends View {
    private final int marginLeft;
    private final int barGap;
    private final int marginTop;
    private LongValueSeries longValueData;
    private ArcBuffer arcBuffer;
    private FinRateSeries finRateData;
    private CashFlowSeries2 cashFlowData;
    private FloatBuffer floatBuffer;
    private int axisMode;
    private int barMode;
    private int areaMode;
    private int pointCount;
    /**
     * Both scale flags are written by updateCashFlow and by updatePriceVolume with different
     * thresholds, so whichever ran last decides them.
     */
    private boolean isKiloScale;
    private boolean isLargeScale;
    private int itemCount;

    /**
     * Takes effect only at the next updateCashFlow call and neither rescales nor redraws.
     */
    public void setStockStatementCashFlowMode(int mode) {
        this.barMode = mode;
    }

    // Integer.MIN_VALUE marks a missing value throughout.
    public void updateCashFlow(List<StatementData.RecordInfo> list) {
        this.cashFlowData.reset();
        // Both bounds start at zero and only widen, so the scanned range always contains zero,
        // even when every value has the same sign. A barMode other than 0 or 1 leaves both at
        // zero.
        int max = 0;
        int min = 0;

        // The range is taken over every record, while the loops below store only the first eight.
        for(int i = 0; i < list.size(); ++i) {
            int[] values;
            int k;
            switch(this.barMode) {
                case 0:
                    values = new int[]{list.get(i).firstValue, list.get(i).secondValue, list.get(i).thirdValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).firstValue, list.get(i).secondValue, list.get(i).thirdValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
                    break;
                case 1:
                    values = new int[]{list.get(i).fourthValue, list.get(i).fifthValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).fourthValue, list.get(i).fifthValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
            }
        }

        max = this.roundUpMagnitude(max);
        min = this.roundDownMagnitude(min);
        // Both flags are recomputed on each call from the rounded bounds.
        if (max <= 999999 && min <= 999999) {
            this.isLargeScale = false;
        } else {
            this.isLargeScale = true;
        }

        if (max <= 1000 && min <= 1000) {
            this.isKiloScale = false;
        } else {
            this.isKiloScale = true;
        }

        // Eight axis ticks from min to max; duplicate ticks are blanked out.
        for(int i = 0; i <= 7; ++i) {
            if (i == 7) {
                if (max == min) {
                    this.cashFlowData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.cashFlowData.ids[i] = max;
                }
            } else if (i == 0) {
                if (max == 0 && min == 0) {
                    this.cashFlowData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.cashFlowData.ids[i] = min;
                }
            } else {
                // Integer division sets the step before it is multiplied. For example, min 0 and
                // max 700 give a step of 100 and inner ticks 100 to 600. A range under 7 gives a
                // step of 0, so every inner tick equals min and is blanked.
                this.cashFlowData.ids[i] = min + i * ((max - min) / 7);
                if (this.cashFlowData.ids[i] == min || this.cashFlowData.ids[i] == this.cashFlowData.ids[i - 1]) {
                    this.cashFlowData.ids[i] = Integer.MIN_VALUE;
                }
            }
        }

        // Slots past the end of the list are not written here, so their index and dirty fields
        // stay as reset() left them.
        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                // A missing value is stored as 0, while positions past the end of the list get
                // Integer.MIN_VALUE, so the two cases stay distinct.
                if (list.get(i).firstValue != Integer.MIN_VALUE) {
                    this.cashFlowData.lefts[i] = list.get(i).firstValue;
                } else {
                    this.cashFlowData.lefts[i] = 0;
                }

                // 32767 means no start index, and the slot then keeps the startIndex it already
                // had.
                if (list.get(i).startIndex != 32767) {
                    this.cashFlowData.slots[i].startIndex = list.get(i).startIndex;
                }

                this.cashFlowData.slots[i].endIndex = list.get(i).endIndex;
                if (list.get(i).endIndex == 0) {
                    this.cashFlowData.slots[i].dirty = true;
                } else {
                    this.cashFlowData.slots[i].dirty = false;
                }
            } else {
                this.cashFlowData.lefts[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).secondValue != Integer.MIN_VALUE) {
                    this.cashFlowData.rights[i] = list.get(i).secondValue;
                } else {
                    this.cashFlowData.rights[i] = 0;
                }
            } else {
                this.cashFlowData.rights[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).thirdValue != Integer.MIN_VALUE) {
                    this.cashFlowData.tops[i] = list.get(i).thirdValue;
                } else {
                    this.cashFlowData.tops[i] = 0;
                }
            } else {
                this.cashFlowData.tops[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).fourthValue != Integer.MIN_VALUE) {
                    this.cashFlowData.bottoms[i] = list.get(i).fourthValue;
                } else {
                    this.cashFlowData.bottoms[i] = 0;
                }
            } else {
                this.cashFlowData.bottoms[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).fifthValue != Integer.MIN_VALUE) {
                    this.cashFlowData.centers[i] = list.get(i).fifthValue;
                } else {
                    this.cashFlowData.centers[i] = 0;
                }
            } else {
                this.cashFlowData.centers[i] = Integer.MIN_VALUE;
            }
        }

        // invalidate() only schedules a redraw and must be called on the UI thread, so every
        // update method must be called there too.
        this.invalidate();
    }

    /**
     * Takes effect only at the next updateFinRate call and neither rescales nor redraws.
     */
    public void setStockStatementFinRateMode(int mode) {
        this.areaMode = mode;
    }

    /**
     * Builds the rate chart from one column chosen by areaMode, but stores the first three values
     * of up to eight records.
     */
    public void updateFinRate(List<StatementData.PriceRecord> list) {
        this.finRateData.reset();
        int max = 0;
        int min = 0;

        for(int i = 0; i < list.size(); ++i) {
            // An areaMode other than 0, 1 or 2 leaves both scanned bounds at zero.
            switch(this.areaMode) {
                case 0:
                    // The bounds are seeded from the first record's value, so unlike the other
                    // charts the range need not include zero. A missing first value seeds 0
                    // instead. For example, values 12, 30 and 25 give min 12 and max 30 before
                    // rounding.
                    if (i == 0) {
                        if (list.get(0).firstValue != Integer.MIN_VALUE) {
                            max = list.get(0).firstValue;
                            min = list.get(0).firstValue;
                        } else {
                            max = 0;
                            min = 0;
                        }
                    }

                    if (list.get(i).firstValue != Integer.MIN_VALUE && max < list.get(i).firstValue) {
                        max = list.get(i).firstValue;
                    }

                    if (list.get(i).firstValue != Integer.MIN_VALUE && min > list.get(i).firstValue) {
                        min = list.get(i).firstValue;
                    }
                    break;
                case 1:
                    if (i == 0) {
                        if (list.get(0).secondValue != Integer.MIN_VALUE) {
                            max = list.get(0).secondValue;
                            min = list.get(0).secondValue;
                        } else {
                            max = 0;
                            min = 0;
                        }
                    }

                    if (list.get(i).secondValue != Integer.MIN_VALUE && max < list.get(i).secondValue) {
                        max = list.get(i).secondValue;
                    }

                    if (list.get(i).secondValue != Integer.MIN_VALUE && min > list.get(i).secondValue) {
                        min = list.get(i).secondValue;
                    }
                    break;
                case 2:
                    if (i == 0) {
                        if (list.get(0).thirdValue != Integer.MIN_VALUE) {
                            max = list.get(0).thirdValue;
                            min = list.get(0).thirdValue;
                        } else {
                            max = 0;
                            min = 0;
                        }
                    }

                    if (list.get(i).thirdValue != Integer.MIN_VALUE && max < list.get(i).thirdValue) {
                        max = list.get(i).thirdValue;
                    }

                    if (list.get(i).thirdValue != Integer.MIN_VALUE && min > list.get(i).thirdValue) {
                        min = list.get(i).thirdValue;
                    }
            }
        }

        max = this.roundUpMagnitude(max);
        min = this.roundDownMagnitude(min);

        for(int i = 0; i <= 7; ++i) {
            if (i == 7) {
                if (max == min) {
                    this.finRateData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.finRateData.ids[i] = max;
                }
            } else if (i == 0) {
                if (max == 0 && min == 0) {
                    this.finRateData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.finRateData.ids[i] = min;
                }
            } else {
                this.finRateData.ids[i] = min + i * ((max - min) / 7);
                if (this.finRateData.ids[i] == min || this.finRateData.ids[i] == this.finRateData.ids[i - 1]) {
                    this.finRateData.ids[i] = Integer.MIN_VALUE;
                }
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).firstValue != Integer.MIN_VALUE) {
                    this.finRateData.lefts[i] = list.get(i).firstValue;
                } else {
                    this.finRateData.lefts[i] = 0;
                }

                if (list.get(i).startIndex != 32767) {
                    this.finRateData.slots[i].startIndex = list.get(i).startIndex;
                }

                this.finRateData.slots[i].endIndex = list.get(i).endIndex;
                if (list.get(i).endIndex == 0) {
                    this.finRateData.slots[i].dirty = true;
                } else {
                    this.finRateData.slots[i].dirty = false;
                }
            } else {
                this.finRateData.lefts[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).secondValue != Integer.MIN_VALUE) {
                    this.finRateData.rights[i] = list.get(i).secondValue;
                } else {
                    this.finRateData.rights[i] = 0;
                }
            } else {
                this.finRateData.rights[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).thirdValue != Integer.MIN_VALUE) {
                    this.finRateData.tops[i] = list.get(i).thirdValue;
                } else {
                    this.finRateData.tops[i] = 0;
                }
            } else {
                this.finRateData.tops[i] = Integer.MIN_VALUE;
            }
        }

        this.invalidate();
    }

    /**
     * Builds the stacked chart from three amounts and a period for each record. This buffer is
     * refilled with allocate() rather than reset().
     */
    public void updateRate(List<DividendInfo.DividendItem> list) {
        // At least five columns are laid out. Columns past the end of the list get zero amounts
        // and period 0.
        if (list.size() < 5) {
            this.itemCount = 5;
        } else {
            this.itemCount = list.size();
        }

        // The buffer arrays must hold itemCount entries, which is more than five whenever the list
        // is longer.
        this.floatBuffer.allocate();
        // Starting at 0.0 keeps the top of the scale at zero or above, even when every total is
        // negative.
        float maxTotal = 0.0F;

        float[] amounts;
        float total;
        // The axis is scaled by the largest stacked total of the three amounts.
        for(int i = 0; i <= this.itemCount && i <= list.size() - 1; ++i) {
            amounts = new float[]{list.get(i).firstAmount, list.get(i).secondAmount, list.get(i).thirdAmount};
            total = 0.0F;

            for(int k = 0; k < amounts.length; ++k) {
                total += amounts[k];
            }

            if (total > maxTotal) {
                maxTotal = total;
            }
        }

        // The stacked total is turned into the top of a six-tick scale from 0 to scaleTop.
        int scaleTop = this.roundUpToFive(maxTotal);

        for(int i = 0; i <= 5; ++i) {
            if (i == 5) {
                if (scaleTop == 0) {
                    this.floatBuffer.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    this.floatBuffer.scaleValues[i] = scaleTop;
                }
            } else if (i == 0) {
                if (scaleTop == 0) {
                    this.floatBuffer.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    this.floatBuffer.scaleValues[i] = 0;
                }
            } else {
                // For example, a scaleTop of 50 gives a step of 10 and ticks 0, 10, 20, 30, 40 and
                // 50. A scaleTop below 5 gives a step of 0, so all inner ticks are blanked.
                this.floatBuffer.scaleValues[i] = 0 + i * ((scaleTop - 0) / 5);
                if (this.floatBuffer.scaleValues[i] == 0 || this.floatBuffer.scaleValues[i] == this.floatBuffer.scaleValues[i - 1]) {
                    this.floatBuffer.scaleValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        float amount;
        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                amount = list.get(i).firstAmount;
                this.floatBuffer.firstAmounts[i] = amount;
            } else {
                this.floatBuffer.firstAmounts[i] = 0.0F;
            }
        }

        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                amount = list.get(i).secondAmount;
                this.floatBuffer.secondAmounts[i] = amount;
            } else {
                this.floatBuffer.secondAmounts[i] = 0.0F;
            }
        }

        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                amount = list.get(i).thirdAmount;
                this.floatBuffer.thirdAmounts[i] = amount;
            } else {
                this.floatBuffer.thirdAmounts[i] = 0.0F;
            }
        }

        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                this.floatBuffer.periods[i] = list.get(i).period;
            } else {
                this.floatBuffer.periods[i] = 0;
            }
        }

        this.invalidate();
    }

    /**
     * Fills the two-axis chart: firstValue sets the price axis, and the second to fourth values
     * set the flow axis.
     */
    public void updatePriceVolume(List<CapitalFlowData.InOutItem> list) {
        this.longValueData.reset();
        int priceMax = 0;
        int flowMin = 0;
        int flowMax = 0;
        int priceMin = 0;

        // The price bounds are seeded from the first record and follow firstValue with no
        // missing-value check. The flow bounds start at zero and skip missing values.
        for(int i = 0; i <= 60 && i <= list.size() - 1; ++i) {
            int[] values = new int[]{(int)list.get(i).secondValue, (int)list.get(i).thirdValue, (int)list.get(i).fourthValue};

            int k;
            for(k = 0; k < values.length; ++k) {
                if (values[k] != Integer.MIN_VALUE && values[k] > flowMax) {
                    flowMax = values[k];
                }
            }

            values = new int[]{(int)list.get(i).secondValue, (int)list.get(i).thirdValue, (int)list.get(i).fourthValue};

            for(k = 0; k < values.length; ++k) {
                if (values[k] != Integer.MIN_VALUE && values[k] < flowMin) {
                    flowMin = values[k];
                }
            }

            if (i == 0) {
                priceMax = (int)list.get(0).firstValue;
                priceMin = (int)list.get(0).firstValue;
            }

            if (priceMax < list.get(i).firstValue) {
                priceMax = (int)list.get(i).firstValue;
            }

            if (priceMin > list.get(i).firstValue) {
                priceMin = (int)list.get(i).firstValue;
            }
        }

        // Keep a minimum spread of 4000 on the first axis.
        if (priceMax - priceMin < 4000) {
            priceMax = priceMin + 4000;
        }

        // Values are compared in thousands. For example, 99,999,999 / 1000 = 99999 stays on the
        // normal scale, while 100,000,000 / 1000 = 100000 switches. Here isLargeScale follows the
        // price axis and isKiloScale the flow axis.
        if (priceMax / 1000 <= 99999 && priceMin / 1000 <= 99999 && priceMax / 1000 >= -99999 && priceMin / 1000 >= -99999) {
            this.isLargeScale = false;
        } else {
            this.isLargeScale = true;
        }

        if (flowMax / 1000 <= 99999 && flowMin / 1000 <= 99999 && flowMax / 1000 >= -99999 && flowMin / 1000 >= -99999) {
            this.isKiloScale = false;
        } else {
            this.isKiloScale = true;
        }

        // Five ticks per axis, each step a quarter of the range. For example, prices from 10000 to
        // 14000 give 10000, 11000, 12000, 13000 and 14000. The 4000 spread means priceMax never
        // equals priceMin, so the top price tick is always set. flowMax is never below zero and
        // flowMin never above it, so they are equal only when both are zero.
        for(int tick = 0; tick <= 4; ++tick) {
            if (tick == 4) {
                if (priceMax == priceMin) {
                    // -2147483648L is Integer.MIN_VALUE widened to long, the same blank marker the
                    // int charts use.
                    this.longValueData.openTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.openTimes[tick] = (long)priceMax;
                }

                if (flowMax == flowMin) {
                    this.longValueData.closeTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.closeTimes[tick] = (long)flowMax;
                }
            } else if (tick == 0) {
                if (priceMax == 0 && priceMin == 0) {
                    this.longValueData.openTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.openTimes[tick] = (long)priceMin;
                }

                if (flowMax == 0 && flowMin == 0) {
                    this.longValueData.closeTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.closeTimes[tick] = (long)flowMin;
                }
            } else {
                this.longValueData.openTimes[tick] = (long)(priceMin + tick * ((priceMax - priceMin) / 4));
                if (this.longValueData.openTimes[tick] == (long)priceMin || this.longValueData.openTimes[tick] == this.longValueData.openTimes[tick - 1]) {
                    this.longValueData.openTimes[tick] = -2147483648L;
                }

                this.longValueData.closeTimes[tick] = (long)(flowMin + tick * ((flowMax - flowMin) / 4));
                if (this.longValueData.closeTimes[tick] == (long)flowMin || this.longValueData.closeTimes[tick] == this.longValueData.closeTimes[tick - 1]) {
                    this.longValueData.closeTimes[tick] = -2147483648L;
                }
            }
        }

        // At most 60 records are stored, so the slot and value arrays need 60 entries. Entries
        // past the list end keep what reset() left.
        for(int i = 0; i < 60 && i <= list.size() - 1; ++i) {
            this.longValueData.slots[i].index = list.get(i).index;
            this.longValueData.slots[i].count = list.get(i).count;
            this.longValueData.highTimes[i] = (int)list.get(i).firstValue;
            this.longValueData.lowTimes[i] = (int)list.get(i).secondValue;
            this.longValueData.spanTimes[i] = (int)list.get(i).thirdValue;
            this.longValueData.stampTimes[i] = (int)list.get(i).fourthValue;
        }

        this.invalidate();
    }

    /**
     * Takes effect only at the next updateFiveForces call and neither rescales nor redraws.
     */
    public void setFiveForcesAnalysisImode(int mode) {
        this.axisMode = mode;
    }

    /**
     * Same axis rule as updateCashFlow, over the columns chosen by axisMode: 0 takes the first to
     * third values, 1 the fourth to sixth, 2 the seventh and eighth. The scale flags are not
     * touched here.
     */
    public void updateFiveForces(List<FiveForcesAnalysis.ProfitabilityData> list) {
        this.arcBuffer.reset();
        int max = 0;
        int min = 0;

        for(int i = 0; i < list.size(); ++i) {
            int[] values;
            int k;
            switch(this.axisMode) {
                case 0:
                    values = new int[]{list.get(i).firstValue, list.get(i).secondValue, list.get(i).thirdValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).firstValue, list.get(i).secondValue, list.get(i).thirdValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
                    break;
                case 1:
                    values = new int[]{list.get(i).fourthValue, list.get(i).fifthValue, list.get(i).sixthValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).fourthValue, list.get(i).fifthValue, list.get(i).sixthValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
                    break;
                case 2:
                    values = new int[]{list.get(i).seventhValue, list.get(i).eighthValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).seventhValue, list.get(i).eighthValue};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
            }
        }

        max = this.roundUpMagnitude(max);
        min = this.roundDownMagnitude(min);

        for(int i = 0; i <= 7; ++i) {
            if (i == 7) {
                if (max == min) {
                    this.arcBuffer.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    this.arcBuffer.scaleValues[i] = max;
                }
            } else if (i == 0) {
                if (max == 0 && min == 0) {
                    this.arcBuffer.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    this.arcBuffer.scaleValues[i] = min;
                }
            } else {
                this.arcBuffer.scaleValues[i] = min + i * ((max - min) / 7);
                if (this.arcBuffer.scaleValues[i] == min || this.arcBuffer.scaleValues[i] == this.arcBuffer.scaleValues[i - 1]) {
                    this.arcBuffer.scaleValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).firstValue != Integer.MIN_VALUE) {
                    this.arcBuffer.firstValues[i] = list.get(i).firstValue;
                } else {
                    this.arcBuffer.firstValues[i] = 0;
                }

                // Unlike the other charts, startIndex is copied as it is, with no 32767 check.
                this.arcBuffer.slots[i].startIndex = list.get(i).startIndex;
                this.arcBuffer.slots[i].endIndex = list.get(i).endIndex;
                if (list.get(i).endIndex == 0) {
                    this.arcBuffer.slots[i].dirty = true;
                } else {
                    this.arcBuffer.slots[i].dirty = false;
                }
            } else {
                this.arcBuffer.firstValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).secondValue != Integer.MIN_VALUE) {
                    this.arcBuffer.secondValues[i] = list.get(i).secondValue;
                } else {
                    this.arcBuffer.secondValues[i] = 0;
                }
            } else {
                this.arcBuffer.secondValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).thirdValue != Integer.MIN_VALUE) {
                    this.arcBuffer.thirdValues[i] = list.get(i).thirdValue;
                } else {
                    this.arcBuffer.thirdValues[i] = 0;
                }
            } else {
                this.arcBuffer.thirdValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).fourthValue != Integer.MIN_VALUE) {
                    this.arcBuffer.sweeps[i] = list.get(i).fourthValue;
                } else {
                    this.arcBuffer.sweeps[i] = 0;
                }
            } else {
                this.arcBuffer.sweeps[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).fifthValue != Integer.MIN_VALUE) {
                    this.arcBuffer.fifthValues[i] = list.get(i).fifthValue;
                } else {
                    this.arcBuffer.fifthValues[i] = 0;
                }
            } else {
                this.arcBuffer.fifthValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).sixthValue != Integer.MIN_VALUE) {
                    this.arcBuffer.sixthValues[i] = list.get(i).sixthValue;
                } else {
                    this.arcBuffer.sixthValues[i] = 0;
                }
            } else {
                this.arcBuffer.sixthValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).seventhValue != Integer.MIN_VALUE) {
                    this.arcBuffer.seventhValues[i] = list.get(i).seventhValue;
                } else {
                    this.arcBuffer.seventhValues[i] = 0;
                }
            } else {
                this.arcBuffer.seventhValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).eighthValue != Integer.MIN_VALUE) {
                    this.arcBuffer.eighthValues[i] = list.get(i).eighthValue;
                } else {
                    this.arcBuffer.eighthValues[i] = 0;
                }
            } else {
                this.arcBuffer.eighthValues[i] = Integer.MIN_VALUE;
            }
        }

        this.invalidate();
    }
}
