package com.syronex.ui.stkbaseinfo;
import android.graphics.Rect;
import android.view.View;
import com.syronex.ui.stkbaseinfo.FinanceAnalysisData.GrowthData;
import com.syronex.ui.stkbaseinfo.FinanceAnalysisData.SolvencyData;
import com.syronex.ui.stkbaseinfo.FinanceAnalysisData.TurnoverData;
import java.util.List;

public class StockChartView extends View {
    private DateSeries dateData;
    private ForceAxisLayout forceAxisLayout;
    private LineBuffer gridRenderer;
    private DataBuffer dataBuffer;
    private BuySellSeries buySellData;
    private CashFlowSeries bollRenderer;
    private CashFlowSeries2 cashFlowData;
    private ArcBuffer arcBuffer;
    private FinRateSeries finRateData;
    private DayAxisLayout dayAxisLayout;
    private FloatBuffer floatBuffer;
    private LongValueSeries longValueData;
    private IndexSeries indexData;
    private CandleSeries candleRenderer;
    private final int marginLeft;
    private final int marginTop;
    private Rect bounds;
    private int pointCount;
    private final int boxWidth;
    private final int boxStep;
    private final int barGap;
    private int plotWidth;
    private int itemCount;
    private int forcesModeIII;
    private int barMode2;
    private int axisMode;

    /**
     * Rounds up to the next multiple of five for non-negative input. For example, 12.3 becomes 15
     * and 10.0 stays 10. The remainder test keeps exact multiples unchanged.
     */
    private int roundUpToFive(float value) {
        return (value % 5.0F != 0.0F ? (int) value / 5 + 1 : (int) value / 5) * 5;
    }

    /**
     * Keeps the leading digit and raises it by one at the same magnitude, which gives an axis top
     * at or above a positive value: 4321 becomes 5000, 7 becomes 8 and 0 stays 0. A negative value
     * is only truncated toward zero, so -4321 becomes -4000, which still lies at or above the
     * input.
     */
    private int roundUpMagnitude(int value) {
        int magnitude = 0;
        int result = value;

        // reduce to the leading digit, counting the dropped digits
        while (!(result / 10 < 1 && result / 10 > -1)) {
            magnitude++;
            result /= 10;
        }

        // Here result is the leading digit in -9..9, and magnitude is the number of digits
        // dropped. The double-to-int cast clamps, so 2,000,000,000 gives Integer.MAX_VALUE instead
        // of wrapping past it.
        if (result > 0) {
            result = (int) (result * Math.pow(10.0, magnitude) + Math.pow(10.0, magnitude));
        } else if (result == 0) {
            result = 0;
        } else if (result < 0) {
            result = (int) (result * Math.pow(10.0, magnitude));
        }

        return result;
    }

    /**
     * Mirrors roundUpMagnitude for the axis bottom: 4321 becomes 4000, -4321 becomes -5000, -5
     * becomes -6 and 0 stays 0. The result is never above the input.
     */
    private int roundDownMagnitude(int value) {
        int magnitude = 0;
        int result = value;

        // reduce to the leading digit, counting the dropped digits
        while (!(result / 10 < 1 && result / 10 > -1)) {
            magnitude++;
            result /= 10;
        }

        if (result > 0) {
            result = (int) (result * Math.pow(10.0, magnitude));
        } else if (result == 0) {
            result = 0;
        } else if (result < 0) {
            result = (int) (result * Math.pow(10.0, magnitude) - Math.pow(10.0, magnitude));
        }

        return result;
    }

    /**
     * Values under one million in magnitude are printed whole. Larger ones are divided by 1000,
     * truncating toward zero, and suffixed "K": 1,234,567 gives "1234K" and -2,500,999 gives
     * "-2500K".
     */
    private String formatCompactValue(long value) {
        String compactValue;
        if (value < 1000000L && value > -1000000L) {
            compactValue = String.valueOf(value);
        } else {
            compactValue = String.valueOf(value / 1000L) + "K";
        }
        return compactValue;
    }

    /**
     * Fills the solvency chart. The axis range uses only the column chosen by forcesModeIII (0
     * value501, 1 value502, 2 value505), and any other mode leaves it at 0..0. Integer.MIN_VALUE
     * in a field means no value and is skipped. The range is seeded from the first entry, so
     * unlike the other loaders it need not include zero; if the first entry has no value the seed
     * is 0. An empty list leaves all eight ticks and all series slots at Integer.MIN_VALUE.
     */
    public void loadSeriesDataIII(List<SolvencyData> solvencyDataList) {
        dataBuffer.reset();
        int minValue = 0;
        int maxValue = 0;

        for (int i = 0; i < solvencyDataList.size(); i++) {
            switch (forcesModeIII) {
                case 0:
                    if (i == 0) {
                        if (solvencyDataList.get(0).value501 != Integer.MIN_VALUE) {
                            maxValue = (int) solvencyDataList.get(0).value501;
                            minValue = maxValue;
                        } else {
                            maxValue = 0;
                            minValue = 0;
                        }
                    }

                    if(solvencyDataList.get(i).value501 != Integer.MIN_VALUE && maxValue < solvencyDataList.get(i).value501) {
                        maxValue = (int) solvencyDataList.get(i).value501;
                    }

                    if(solvencyDataList.get(i).value501 != Integer.MIN_VALUE && minValue > solvencyDataList.get(i).value501) {
                        minValue = (int) solvencyDataList.get(i).value501;
                    }
                    break;
                case 1:
                    if (i == 0) {
                        if (solvencyDataList.get(0).value502 != Integer.MIN_VALUE) {
                            maxValue = (int) solvencyDataList.get(0).value502;
                            minValue = maxValue;
                        } else {
                            maxValue = 0;
                            minValue = 0;
                        }
                    }

                    if(solvencyDataList.get(i).value502 != Integer.MIN_VALUE && maxValue < solvencyDataList.get(i).value502) {
                        maxValue = (int)solvencyDataList.get(i).value502;
                    }

                    if(solvencyDataList.get(i).value502 != Integer.MIN_VALUE && minValue > solvencyDataList.get(i).value502) {
                        minValue = (int)solvencyDataList.get(i).value502;
                    }
                    break;
                case 2:
                    if (i == 0) {
                        if (solvencyDataList.get(0).value505 != Integer.MIN_VALUE) {
                            maxValue = (int) solvencyDataList.get(0).value505;
                            minValue = maxValue;
                        } else {
                            maxValue = 0;
                            minValue = 0;
                        }
                    }

                    if(solvencyDataList.get(i).value505 != Integer.MIN_VALUE && maxValue < solvencyDataList.get(i).value505) {
                        maxValue = (int)solvencyDataList.get(i).value505;
                    }

                    if(solvencyDataList.get(i).value505 != Integer.MIN_VALUE && minValue > solvencyDataList.get(i).value505) {
                        minValue = (int)solvencyDataList.get(i).value505;
                    }
                    break;
            }
        }

        int maxPlotValue = roundUpMagnitude(maxValue);
        int minPlotValue = roundDownMagnitude(minValue);

        // Computes eight tick values from minPlotValue to maxPlotValue, stored in lowValues. The
        // step is integer-divided before multiplying, so inner ticks can fall short: the range
        // -5000..5000 gives a step of 1428, tick 6 at 3568 and tick 7 at 5000. An inner tick equal
        // to the bottom or to the tick before it is set to Integer.MIN_VALUE, so any range less
        // than 7 wide blanks every inner tick. Tick 0 is blanked only when both ends are 0, and
        // tick 7 only when the ends are equal.
        for (int i = 0; i <= 7; i++) {
            if (i == 7) {
                if (maxPlotValue == minPlotValue) {
                    dataBuffer.lowValues[i] = Integer.MIN_VALUE;
                } else {
                    dataBuffer.lowValues[i] = maxPlotValue;
                }
            } else if (i == 0) {
                if (maxPlotValue == 0 && minPlotValue == 0) {
                    dataBuffer.lowValues[i] = Integer.MIN_VALUE;
                } else {
                    dataBuffer.lowValues[i] = minPlotValue;
                }
            } else {
                dataBuffer.lowValues[i] = minPlotValue + (maxPlotValue - minPlotValue) / 7 * i;
                if (dataBuffer.lowValues[i] == minPlotValue || dataBuffer.lowValues[i] == dataBuffer.lowValues[i - 1]) {
                    dataBuffer.lowValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        // Open series
        for (int i = 0; i < 8; i++) {
            if (i < solvencyDataList.size()) {
                if (solvencyDataList.get(i).value501 != Integer.MIN_VALUE) {
                    dataBuffer.openValues[i] = (int) solvencyDataList.get(i).value501;
                } else {
                    dataBuffer.openValues[i] = 0;
                }
                // The slot takes year and month, and dirty is set only when month is 0.
                dataBuffer.slots[i].startIndex = solvencyDataList.get(i).year;
                dataBuffer.slots[i].endIndex = solvencyDataList.get(i).month;
                dataBuffer.slots[i].dirty = (solvencyDataList.get(i).month == 0);
            } else {
                dataBuffer.openValues[i] = Integer.MIN_VALUE;
            }
        }

        // Close series
        for (int i = 0; i < 8; i++) {
            if (i < solvencyDataList.size()) {
                if (solvencyDataList.get(i).value502 != Integer.MIN_VALUE) {
                    dataBuffer.closeValues[i] = (int) solvencyDataList.get(i).value502;
                } else {
                    dataBuffer.closeValues[i] = 0;
                }
            } else {
                dataBuffer.closeValues[i] = Integer.MIN_VALUE;
            }
        }

        // High series
        for (int i = 0; i < 8; i++) {
            if (i < solvencyDataList.size()) {
                if (solvencyDataList.get(i).value505 != Integer.MIN_VALUE) {
                    dataBuffer.highValues[i] = (int) solvencyDataList.get(i).value505;
                } else {
                    dataBuffer.highValues[i] = 0;
                }
            } else {
                dataBuffer.highValues[i] = Integer.MIN_VALUE;
            }
        }

        invalidate(); // 重新绘制
    }

    /**
     * Selects the column pair loadSeriesDataIV uses for its range; the value 2 also selects the
     * nine-step layout in getModeIVIndexAtX and getModeIVXForIndex. It neither redraws nor
     * reloads, so set it before loading data if the range is to match.
     */
    public void setFiveForcesAnalysisIVmode(int mode) {
        this.barMode2 = mode;
    }

    /**
     * Fills the turnover chart. Mode 0 takes the range over value608 and value610, mode 1 over
     * value612 and value607, and mode 2 over value609 and value611; other modes leave the range at
     * 0..0. Both bounds start at 0, so the range always includes zero. All six series are filled
     * regardless of mode, with the same slot rules as loadSeriesDataIII, and the tick values go to
     * xIndexes.
     */
    public void loadSeriesDataIV(List<TurnoverData> turnoverDataList) {
        gridRenderer.reset();
        int minValue = 0;
        int maxValue = 0;

        for (int i = 0; i < turnoverDataList.size(); i++) {
            switch (barMode2) {
                case 0:
                    // 计算最大值和最小值
                    int[] value608AndValue610 = {
                            turnoverDataList.get(i).value608,
                            turnoverDataList.get(i).value610
                    };
                    for (int j = 0; j < value608AndValue610.length; j++) {
                        if ((value608AndValue610[j] != Integer.MIN_VALUE) && (value608AndValue610[j] > maxValue)) {
                            maxValue = value608AndValue610[j];
                        }
                    }
                    int[] value608AndValue610ForMin = {
                            turnoverDataList.get(i).value608,
                            turnoverDataList.get(i).value610
                    };
                    for (int j = 0; j < value608AndValue610ForMin.length; j++) {
                        if (value608AndValue610ForMin[j] != Integer.MIN_VALUE && value608AndValue610ForMin[j] < minValue) {
                            minValue = value608AndValue610ForMin[j];
                        }
                    }
                    break;
                case 1:
                    int[] value612AndValue607 = {
                            turnoverDataList.get(i).value612,
                            turnoverDataList.get(i).value607
                    };
                    for (int j = 0; j < value612AndValue607.length; j++) {
                        if ((value612AndValue607[j] != Integer.MIN_VALUE) && (value612AndValue607[j] > maxValue)) {
                            maxValue = value612AndValue607[j];
                        }
                    }
                    int[] value612AndValue607ForMin = {
                            turnoverDataList.get(i).value612,
                            turnoverDataList.get(i).value607
                    };
                    for (int j = 0; j < value612AndValue607ForMin.length; j++) {
                        if (value612AndValue607ForMin[j] != Integer.MIN_VALUE && value612AndValue607ForMin[j] < minValue) {
                            minValue = value612AndValue607ForMin[j];
                        }
                    }
                    break;
                case 2:
                    int[] value609AndValue611 = {
                            turnoverDataList.get(i).value609,
                            turnoverDataList.get(i).value611
                    };
                    for (int j = 0; j < value609AndValue611.length; j++) {
                        if ((value609AndValue611[j] != Integer.MIN_VALUE) && (value609AndValue611[j] > maxValue)) {
                            maxValue = value609AndValue611[j];
                        }
                    }
                    int[] value609AndValue611ForMin = {
                            turnoverDataList.get(i).value609,
                            turnoverDataList.get(i).value611
                    };
                    for (int j = 0; j < value609AndValue611ForMin.length; j++) {
                        if (value609AndValue611ForMin[j] != Integer.MIN_VALUE && value609AndValue611ForMin[j] < minValue) {
                            minValue = value609AndValue611ForMin[j];
                        }
                    }
                    break;
            }
        }

        int maxPlotValue = roundUpMagnitude(maxValue);
        int minPlotValue = roundDownMagnitude(minValue);

        for (int i = 0; i <= 7; i++) {
            if (i == 7) {
                if (maxPlotValue == minPlotValue) {
                    gridRenderer.xIndexes[i] = Integer.MIN_VALUE;
                } else {
                    gridRenderer.xIndexes[i] = maxPlotValue;
                }
            } else if (i == 0) {
                if (maxPlotValue == 0 && minPlotValue == 0) {
                    gridRenderer.xIndexes[i] = Integer.MIN_VALUE;
                } else {
                    gridRenderer.xIndexes[i] = minPlotValue;
                }
            } else {
                gridRenderer.xIndexes[i] = minPlotValue + (maxPlotValue - minPlotValue) / 7 * i;
                if (gridRenderer.xIndexes[i] == minPlotValue || gridRenderer.xIndexes[i] == gridRenderer.xIndexes[i - 1]) {
                    gridRenderer.xIndexes[i] = Integer.MIN_VALUE;
                }
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).value610 != Integer.MIN_VALUE) {
                    gridRenderer.closeValues[i] = turnoverDataList.get(i).value610;
                } else {
                    gridRenderer.closeValues[i] = 0;
                }
                gridRenderer.slots[i].startIndex = turnoverDataList.get(i).year;
                gridRenderer.slots[i].endIndex = turnoverDataList.get(i).month;
                gridRenderer.slots[i].dirty = (turnoverDataList.get(i).month == 0);
            } else {
                gridRenderer.closeValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).value608 != Integer.MIN_VALUE) {
                    gridRenderer.openValues[i] = turnoverDataList.get(i).value608;
                } else {
                    gridRenderer.openValues[i] = 0;
                }
            } else {
                gridRenderer.openValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).value612 != Integer.MIN_VALUE) {
                    gridRenderer.highValues[i] = turnoverDataList.get(i).value612;
                } else {
                    gridRenderer.highValues[i] = 0;
                }
            } else {
                gridRenderer.highValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).value607 != Integer.MIN_VALUE) {
                    gridRenderer.lowValues[i] = turnoverDataList.get(i).value607;
                } else {
                    gridRenderer.lowValues[i] = 0;
                }
            } else {
                gridRenderer.lowValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).value609 != Integer.MIN_VALUE) {
                    gridRenderer.volumes[i] = turnoverDataList.get(i).value609;
                } else {
                    gridRenderer.volumes[i] = 0;
                }
            } else {
                gridRenderer.volumes[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).value611 != Integer.MIN_VALUE) {
                    gridRenderer.amounts[i] = turnoverDataList.get(i).value611;
                } else {
                    gridRenderer.amounts[i] = 0;
                }
            } else {
                gridRenderer.amounts[i] = Integer.MIN_VALUE;
            }
        }

        invalidate(); // 重绘视图
    }

    /**
     * Fills the growth chart. The range covers value401, value403 and value405 of every entry and,
     * since it starts from 0, always includes zero. Tick and slot rules match loadSeriesDataIII,
     * with the ticks stored in scaleValues.
     */
    public void loadSeriesDataI(List<GrowthData> growthData) {
        int minValue = 0;
        int maxValue = 0;

        for (int i = 0; i < growthData.size(); i++) {
            int[] value401AndValue403 = {
                    growthData.get(i).value401,
                    growthData.get(i).value403,
                    growthData.get(i).value405
            };
            for (int j = 0; j < value401AndValue403.length; j++) {
                if ((value401AndValue403[j] != Integer.MIN_VALUE) && (value401AndValue403[j] > maxValue)) {
                    maxValue = value401AndValue403[j];
                }
            }

            int[] value401AndValue403ForMin = {
                    growthData.get(i).value401,
                    growthData.get(i).value403,
                    growthData.get(i).value405
            };
            for (int j = 0; j < value401AndValue403ForMin.length; j++) {
                if ((value401AndValue403ForMin[j] != Integer.MIN_VALUE) && (value401AndValue403ForMin[j] < minValue)) {
                    minValue = value401AndValue403ForMin[j];
                }
            }
        }

        int maxPlotValue = roundUpMagnitude(maxValue);
        int minPlotValue = roundDownMagnitude(minValue);

        for (int i = 0; i <= 7; i++) {
            if (i == 7) {
                if (maxPlotValue == minPlotValue) {
                    dateData.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    dateData.scaleValues[i] = maxPlotValue;
                }
            } else if (i == 0) {
                if (maxPlotValue == 0 && minPlotValue == 0) {
                    dateData.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    dateData.scaleValues[i] = minPlotValue;
                }
            } else {
                dateData.scaleValues[i] = (maxPlotValue - minPlotValue) / 7 * i + minPlotValue;
                if (dateData.scaleValues[i] == minPlotValue || dateData.scaleValues[i] == dateData.scaleValues[i - 1]) {
                    dateData.scaleValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < growthData.size()) {
                if (growthData.get(i).value401 != Integer.MIN_VALUE) {
                    dateData.maxValues[i] = growthData.get(i).value401;
                } else {
                    dateData.maxValues[i] = 0;
                }
                dateData.slots[i].startIndex = growthData.get(i).year;
                dateData.slots[i].endIndex = growthData.get(i).month;
                dateData.slots[i].dirty = (growthData.get(i).month == 0);
            } else {
                dateData.maxValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < growthData.size()) {
                if (growthData.get(i).value403 != Integer.MIN_VALUE) {
                    dateData.minValues[i] = growthData.get(i).value403;
                } else {
                    dateData.minValues[i] = 0;
                }
            } else {
                dateData.minValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < growthData.size()) {
                if (growthData.get(i).value405 != Integer.MIN_VALUE) {
                    dateData.avgValues[i] = growthData.get(i).value405;
                } else {
                    dateData.avgValues[i] = 0;
                }
            } else {
                dateData.avgValues[i] = Integer.MIN_VALUE;
            }
        }

        invalidate();
    }

    /**
     * Selects the single column loadSeriesDataIII uses for its range. It neither redraws nor
     * reloads, so set it before loading data.
     */
    public void setFiveForcesAnalysisIIImode(int mode) {
        this.forcesModeIII = mode;
    }

    /**
     * Indices count from the right edge: an x right of bounds gives 0, and an x left of bounds
     * gives the last index of forceAxisLayout.tops. With right 500, plotWidth 480 and pointCount 8
     * the step is 60 px, so x 380 gives index 2 and getXForIndex(2) returns 380. plotWidth must be
     * at least pointCount; otherwise the integer step is 0 and the division throws
     * ArithmeticException.
     */
    public int getIndexAtX(int xAxis, int unusedParam) {
        if (xAxis > bounds.right) {
            return 0;
        }
        if (xAxis < bounds.left) {
            return (forceAxisLayout.tops.length - 1);
        }
        return (bounds.right - xAxis) / (plotWidth / pointCount);
    }

    public float getXForIndex(int index) {
        return (index == 0)
                ? bounds.right
                : (bounds.right - plotWidth / pointCount * index);
    }

    /**
     * Uses sixty steps counted from the right edge. The step is plotWidth / 60 in whole pixels, so
     * a plotWidth under 60 makes it 0 and the division throws.
     */
    public int getMinuteIndexAtX(int xAxis, int unusedParam) {
        if (xAxis > bounds.right) {
            return 0;
        }
        if (xAxis < bounds.left) {
            return (candleRenderer.aValues.length - 1);
        }
        return (bounds.right - xAxis) / (plotWidth / 60);
    }

    public float getMinuteXForIndex(int index) {
        float xPos = (index == 0)
                ? bounds.right
                : (bounds.right - plotWidth / 60 * index);

        // Shifts the point left by half a step less one pixel, floored, so a 10 px step gives 4.
        // For the last index, when step - 1 is below bounds.left, the point is placed halfway
        // between xPos and bounds.left instead.
        float halfBar = (index == candleRenderer.aValues.length - 1 && ((plotWidth / 60) - 1) < bounds.left) ?
                ((xPos - bounds.left) / 2.0f) :
                ((plotWidth / 60) - 1) / 2;

        return xPos - halfBar;
    }

    /**
     * Uses the same right-to-left scheme as the minute axis, with twelve steps.
     */
    public int getMonthIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return 0;
        }
        if (xPos < bounds.left) {
            return indexData.lefts.length - 1; // 返回索引数组的最后一个索引
        }
        return (bounds.right - xPos) / (plotWidth / 12); // 计算当前X值对应的月索引
    }

    public float getMonthXForIndex(int monthIndex) {
        float xPos = (monthIndex == 0)
                ? (float) bounds.right
                : (float) (bounds.right - plotWidth / 12 * monthIndex);

        float halfBar = (monthIndex == indexData.lefts.length - 1 && ((plotWidth / 12) - 1 < (int)bounds.left))
                ? ((xPos - bounds.left) / 2) // 调整后的 xPos 不会低于绘图区域的左边界
                : ((plotWidth / 12) - 1) / 2;

        return xPos - halfBar;
    }

    /**
     * Counts left to right, unlike the minute and month axes: an x right of bounds gives the last
     * index of bollRenderer.lows, and an x left of bounds gives 0.
     */
    public int getDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return bollRenderer.lows.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return xPos / (plotWidth / 7);
    }

    /**
     * Index 0 sits on bounds.left, and each step is plotWidth / 7 floored. With plotWidth 500 the
     * step is 71, so index 7 lands at left + 497, short of the right edge.
     */
    public float getDayXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left
                : (float) (bounds.left + plotWidth / 7 * index);
    }

    public int getWeekIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return buySellData.rights.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return xPos / (plotWidth / 7);
    }

    public float getWeekXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left
                : (float) (bounds.left + plotWidth / 7 * index);
    }

    public int getHourIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return dayAxisLayout.lefts.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / 7);
    }

    public float getHourXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left
                : (float) (bounds.left + plotWidth / 7 * index);
    }

    public int getQuarterIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return cashFlowData.lefts.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / 9);
    }

    /**
     * Uses a nine-step layout with index 0 one step in from bounds.left: plotWidth 540 places
     * index 0 at left + 60 and index 7 at left + 480.
     */
    public float getQuarterXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left + plotWidth / 9
                : (float) (bounds.left + plotWidth / 9) + plotWidth / 9 * index;
    }

    public int getThreeDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return finRateData.lefts.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / 7);
    }

    public float getThreeDayXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left
                : (float) (bounds.left + plotWidth / 7 * index);
    }

    /**
     * itemCount must be nonzero, or the division throws ArithmeticException.
     */
    public int getSubdivisionIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return floatBuffer.xCoords.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / itemCount + 1);
    }

    /**
     * Splits the width into itemCount + 1 steps with index 0 one step in from the left. With
     * plotWidth 500 and itemCount 4 the step is 100 px, index 0 is at left + 100 and index 3 is at
     * left + 400.
     */
    public float getSubdivisionXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left + plotWidth / (itemCount + 1)
                : (float) (bounds.left + plotWidth / (itemCount + 1)) + plotWidth / (itemCount + 1) * index;
    }

    public int getHalfHourIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return 0;
        }
        if (xPos < bounds.left) {
            return longValueData.highTimes.length - 1; // 返回索引
        }
        return (bounds.right - xPos) / (plotWidth / 60); // 返回时间索引
    }

    /**
     * Points sit half a step in from the right edge. With plotWidth 600 the step is 10 px, index 0
     * is at right - 5 and index 2 is at right - 25.
     */
    public float getHalfHourXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.right - plotWidth / 120 // 当 index 为 0 时，返回 bounds.right - plotWidth / 120
                : (float) (bounds.right - plotWidth / 120) - plotWidth / 60 * index; // 否则计算 X 值
    }

    /**
     * axisMode 1 uses the nine-step layout of the quarter axis, and any other value uses the
     * seven-step layout. Both count left to right and clamp to the length of arcBuffer.starts.
     */
    public int getModeIndexAtX(int xPos, int unusedParam) {
        if (axisMode == 1) {
            if (xPos > bounds.right) {
                return arcBuffer.starts.length - 1; // 返回最大索引
            }
            if (xPos < bounds.left) {
                return 0; // 返回最小索引
            }
            return (xPos - bounds.left) / (plotWidth / 9); // 计算并返回时间索引
        }
        if (xPos > this.bounds.right) {
            return this.arcBuffer.starts.length - 1; // 返回最大索引
        }
        if (xPos < this.bounds.left) {
            return 0; // 返回最小索引
        }
        return (xPos - this.bounds.left) / (this.plotWidth / 7); // 计算并返回时间索引
    }

    public float getModeXForIndex(int index) {
        float xVal = 0.0F;
        if (this.axisMode == 1) {
            // 如果 index 为 0，则 X 值为 bounds.left + plotWidth / 9
            xVal = (index == 0) ? (float) (bounds.left + plotWidth / 9) : (float) (bounds.left + plotWidth / 9) + plotWidth / 9 * index;
        } else {
            // 如果 index 为 0，则 X 值为 bounds.left，否则为 bounds.left + plotWidth / 7 * index
            xVal = (index == 0) ? bounds.left : (float)(bounds.left + plotWidth / 7 * index);
        }
        return xVal;
    }

    public int getFourDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return dateData.maxValues.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / 7);
    }

    public float getFourDayXForIndex(int index) {
        return (index == 0)
                ? (float) bounds.left
                : (float) (bounds.left + plotWidth / 7 * index);
    }

    public int getSixDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > bounds.right) {
            return dataBuffer.openValues.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / 7);
    }

    public float getSixDayXForIndex(int index) {
        return (index == 0)
                ? bounds.left
                : (float) (bounds.left + (plotWidth / 7) * index);
    }

    /**
     * barMode2 2 uses the nine-step layout, and any other value uses seven steps. Both clamp to
     * the length of gridRenderer.openValues.
     */
    public int getModeIVIndexAtX(int xPos, int unusedValue) {
        if (barMode2 == 2) {
            if (xPos > bounds.right) {
                return gridRenderer.openValues.length - 1;
            }
            if (xPos < bounds.left) {
                return 0;
            }
            return (xPos - bounds.left) / (plotWidth / 9);
        }
        if (xPos > bounds.right) {
            return gridRenderer.openValues.length - 1;
        }
        if (xPos < bounds.left) {
            return 0;
        }
        return (xPos - bounds.left) / (plotWidth / 7);
    }

    public float getModeIVXForIndex(int index) {
        float xCoord = 0.0f;
        if (barMode2 == 2) {
            xCoord = (index == 0)
                    ? (float) bounds.left + plotWidth / 9
                    : (float) (bounds.left + plotWidth / 9) + plotWidth / 9 * index;
        } else {
            xCoord = (index == 0)
                    ? (float) bounds.left
                    : (float) (bounds.left + (plotWidth / 7) * index);
        }
        return xCoord;
    }

    /**
     * Returns the field itself, so changes made through it shift every hit test and X position.
     */
    public Rect getBounds() {
        return bounds;
    }
}
