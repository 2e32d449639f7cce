package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import com.syronex.kernel.stksmartfilter.SmtFile;
import java.util.Locale;

/**
 * Chart view that formats indicator values with trend arrows, builds value-line labels and maps
 * values to pixel rows within contentRect.
 */
public class StkTechChartView extends View implements View.OnTouchListener {

    protected StkTechPanel theme;               /// Special object for stock technical chart.
    protected SeriesBinding settings;              /// Current indicator.
    protected TechDataSource dataSource;               /// This object provides data for indicators.
    protected Context context;

    protected final byte fillMode;
    protected Rect bounds;
    // Rect structure for presenting the chart region.
    protected Rect contentRect;

    protected float scale;                              /// Scale
    protected float pixelScale;                         /// Pixel scale
    protected float baseValue;                          /// Base value

    protected final byte actionUpFlag;
    protected final byte actionMoveFlag;
    protected final byte actionDownFlag;

    /**
     * Formats the low or high trend value of the given bar into the buffer
     * and appends a direction arrow compared with the previous bar.
     *
     * @param valueIndex 0 for the low value, otherwise the high value.
     * @param barIndex   The bar to format.
     * @param buffer     The output buffer.
     * @return The direction flag: 1 up, -1 down, 0 otherwise.
     */
    private int appendDirectionArrow(byte valueIndex, short barIndex,
                                     StringBuilder buffer) {

        short precision = 2;                  /// Numerical formatting precision.

        TechDataSource.TrendPoint states[] = this.dataSource.getTrendStates();
        short valueCount = this.dataSource.getTrendCount();
        ChartEngine.ChartState state = this.theme.getChartState(this.settings.primaryIndex);

        // The buffer is cleared before any check, so every early return leaves it empty.
        buffer.delete(0, buffer.length());

        /// Check valueIndex limits.
        if (valueIndex < 0 || (!(valueIndex < state.count)) ||
                states == null || valueCount <= 0) {

            return 0;
        }

        // Decimals follow the price divisor, e.g. 1000 gives 3 and 100000 gives 5. Divisors 1, 10
        // and 100, and any value not listed, keep 2.
        switch (this.theme.priceDivisor) {
            case 1:
                precision = 2;
                break;
            case 10:
                precision = 2;
                break;
            case 100:
                precision = 2;
                break;
            case 1000:
                precision = 3;
                break;
            case 10000:
                precision = 4;
                break;
            case 100000:
                precision = 5;
                break;
        }

        float curValue;                   /// Current value.
        float prevValue;                  /// Previous value.
        float diff = 0.0f;                                /// Value difference
        int upState = 0;
        int downState = 0;

        // For bar 0 prevBarIndex is -1, so the first bar is printed without an arrow and returns
        // 0.
        short prevBarIndex = (short) (barIndex - 1);

        /// Check barIndex limits.
        if (barIndex >= 0 && barIndex < valueCount) {
            // Index 0 reads lowBound, and every other accepted index reads highBound.
            if (valueIndex == 0) {
                curValue = states[barIndex].lowBound / this.theme.priceDivisor;
                // A current value at or beyond ±3.40282E19 is not formatted. The buffer stays
                // empty and 0 is returned.
                if (curValue < 3.40282E19F &&
                        curValue > -3.40282E19F &&
                        curValue != 3.40282E19F) {

                    if (prevBarIndex >= 0) {
                        prevValue = states[prevBarIndex].lowBound / this.theme.priceDivisor;
                        // A previous value out of range counts as no change, so no arrow is
                        // appended, though the current value is still printed.
                        if (prevValue < 3.40282E19F &&
                                prevValue > -3.40282E19F &&
                                prevValue != 3.40282E19F) {

                            diff = curValue - prevValue;
                        } else {
                            diff = 0.0f;
                        }

                        if (diff > 0) {
                            upState = 1;
                        } else if (diff < 0) {
                            downState = 1;
                        }
                    }

                    /// Format and add value to the output buffer.
                    this.formatValue(buffer, curValue, precision, (short) -1);
                } else {
                    return 0;
                }
            } else {
                curValue = states[barIndex].highBound / this.theme.priceDivisor;
                if (curValue < 3.40282E19F &&
                        curValue > -3.40282E19F &&
                        curValue != 3.40282E19F) {

                    if (prevBarIndex >= 0) {
                        prevValue = states[prevBarIndex].highBound / this.theme.priceDivisor;
                        if (prevValue < 3.40282E19F &&
                                prevValue > -3.40282E19F &&
                                prevValue != 3.40282E19F) {

                            diff = curValue - prevValue;
                        } else {
                            diff = 0.0f;
                        }

                        if (diff > 0) {
                            upState = 1;
                        } else if (diff < 0) {
                            downState = 1;
                        }
                    }

                    /// Format and add value to the output buffer.
                    this.formatValue(buffer, curValue, precision, (short) -1);
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }

        // An arrow is appended only for a nonzero difference, and the returned flag always matches
        // the arrow.
        if (0 == diff) {
            upState = 0;
            downState = 0;
        }

        if (1 == upState) {
            buffer.append("\u2191");
            return 1;
        } else if (1 == downState) {
            buffer.append("\u2193");
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Formats the indicator value at the given bar into the buffer and
     * appends a direction arrow compared with the previous value.
     *
     * @param valueIndex     The index of the indicator value line.
     * @param indicatorIndex The bar index.
     * @param buffer         The output buffer.
     * @return A direction for the value: 1 up, -1 down, 0 otherwise.
     */
    protected int appendTrendSign(byte valueIndex, short indicatorIndex,
                                  StringBuilder buffer) {

        float values[] = this.dataSource.getCachedValues(this.settings.value, valueIndex);    /// All stored values
        short valueCount = this.dataSource.getCachedValueCount(this.settings.value, valueIndex);        /// Value count
        ChartEngine.ChartState state = this.theme.getChartState(this.settings.primaryIndex);

        buffer.delete(0, buffer.length());

        /// Check valueIndex limits.
        if (valueIndex < 0 || (!(valueIndex < state.count)) ||
                values == null || valueCount <= 0) {
            return 0;
        }

        short precision = 2;                  /// Numerical formatting precision.

        // Same divisor-to-decimals mapping as in appendDirectionArrow. 1000 gives 3 decimals, and
        // unlisted divisors keep 2.
        switch (this.theme.priceDivisor) {
            case 1:
                precision = 2;
                break;
            case 10:
                precision = 2;
                break;
            case 100:
                precision = 2;
                break;
            case 1000:
                precision = 3;
                break;
            case 10000:
                precision = 4;
                break;
            case 100000:
                precision = 5;
                break;
        }

        // Indicator values are aligned to the newest bars. offsetBars is the bar count minus the
        // value count, so with 100 bars and 80 values bar 30 reads value 10, and bars 0 to 19 have
        // no value. The bar count passes through short, so counts above 32767 wrap.
        short offsetBars = (short) this.dataSource.getBarCount();
        offsetBars -= valueCount;

        // From here on indicatorIndex indexes the cached values, not the bars.
        indicatorIndex -= offsetBars;

        short prevIndicatorIndex = (short) (indicatorIndex - 1);
        float currentValue;                                            /// Current value
        float previousValue;                                            /// Previous value
        float difference = 0.0f;                              /// Value difference

        int upState = 0;                              /// Up arrow state
        int downState = 0;                              /// Down arrow state

        int returnUpValue = 0;                              /// Up direction to return
        int returnDownValue = 0;                              /// Down direction to return

        // An index outside the cached values, or a current value outside ±3.40282E19, does not
        // return early. The buffer stays empty, difference stays 0, no arrow is appended and 0 is
        // returned.
        if (indicatorIndex >= 0 && indicatorIndex < valueCount) {
            currentValue = values[indicatorIndex];
            if (currentValue < 3.40282E19F &&
                    currentValue > -3.40282E19F &&
                    currentValue != 3.40282E19F) {

                /// For the third value line the returned direction follows the sign of the value.
                if ((byte) 2 == valueIndex) {

                    // The arrow still follows the change from the previous value while the return
                    // follows the sign, so a value rising from -1 to -0.5 appends an up arrow but
                    // returns -1. A current value of exactly 0 returns 0.
                    if (currentValue > 0) {
                        returnUpValue = 1;
                    } else if (currentValue < 0) {
                        returnDownValue = 1;
                    }

                    if (prevIndicatorIndex >= 0) {
                        previousValue = values[prevIndicatorIndex];
                        if (previousValue < 3.40282E19F &&
                                previousValue > -3.40282E19F &&
                                previousValue != 3.40282E19F) {

                            difference = currentValue - previousValue;
                        } else {
                            difference = 0.0f;
                        }

                        if (difference > 0) {
                            upState = 1;
                        } else if (difference < 0) {
                            downState = 1;
                        }
                    }
                } else {
                    if (prevIndicatorIndex >= 0) {
                        previousValue = values[prevIndicatorIndex];
                        if (previousValue < 3.40282E19F &&
                                previousValue > -3.40282E19F &&
                                previousValue != 3.40282E19F) {

                            difference = currentValue - previousValue;
                        } else {
                            difference = 0.0f;
                        }

                        if (difference > 0) {
                            upState = 1;
                            returnUpValue = 1;
                        } else if (difference < 0) {
                            downState = 1;
                            returnDownValue = 1;
                        }
                    }
                }

                /// Use more decimals when the pixel scale is larger than 2000.
                if (precision == 2 && this.pixelScale > 2000) {
                    precision = 4;
                }

                this.formatValue(buffer, currentValue, precision, (short) -1);
            }
        }

        if ((byte) 2 != valueIndex && 0.0f == difference) {
            returnUpValue = 0;
            returnDownValue = 0;
        }

        if (1 == upState) {
            buffer.append("\u2191");
        } else if (1 == downState) {
            buffer.append("\u2193");
        }

        if (1 == returnUpValue) {
            return 1;
        } else if (1 == returnDownValue) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * An additional method for appending the direction arrow together with value to the buffer.
     *
     * @param valueIndex The index of the indicator value line.
     * @param barIndex   The bar index.
     * @param buffer     The output buffer.
     * @return A direction of the value: 1 up, -1 down, 0 otherwise.
     */
    protected int appendTrendArrow(byte valueIndex, short barIndex,
                                   StringBuilder buffer) {

        float values[] = this.dataSource.getCachedValues(this.settings.value, valueIndex);    /// All stored values
        short valueCount = this.dataSource.getCachedValueCount(this.settings.value, valueIndex);        /// Value count
        ChartEngine.ChartState state = this.theme.getChartState(this.settings.primaryIndex);

        buffer.delete(0, buffer.length());

        /// Check valueIndex limits.
        if (valueIndex < 0 || (!(valueIndex < state.count)) ||
                values == null || valueCount <= 0) {
            return 0;
        }

        short precision = 2;                  /// Numerical formatting precision.

        switch (this.theme.priceDivisor) {
            case 1:
                precision = 2;
                break;
            case 10:
                precision = 2;
                break;
            case 100:
                precision = 2;
                break;
            case 1000:
                precision = 3;
                break;
            case 10000:
                precision = 4;
                break;
            case 100000:
                precision = 5;
                break;
        }

        short offsetBars = (short) this.dataSource.getBarCount();
        offsetBars -= valueCount;

        /// Precision by indicator type
        switch (this.settings.value) {
            case 13:
            case 19:
                precision = 0;
                break;
            case 14:
            case 15:
            case 23:
            case 24:
            case 25:
            case 26:
                precision = 2;
                break;
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                precision = 0;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
                precision = 2;
                break;
            case 60:
            case 62:
            case 63:
            case 64:
            case 65:
                precision = 0;
                break;
            case 61:
                precision = 2;
                break;
            default:
                break;
        }

        // Bars map to cached values the same way as in appendTrendSign: bar minus (bar count minus
        // value count).
        short indicatorIndex = (short) (barIndex - offsetBars);
        short prevIndicatorIndex = (short) (indicatorIndex - 1);

        float currentValue;                   /// Current value.
        float previousValue;                  /// Previous value.
        float ftmp = 0.0f;

        int upState = 0;
        int downState = 0;

        if (indicatorIndex >= 0 && indicatorIndex < valueCount) {
            currentValue = values[indicatorIndex];

            if (currentValue < 3.40282E19F &&
                    currentValue > -3.40282E19F &&
                    currentValue != 3.40282E19F) {

                if (prevIndicatorIndex >= 0) {
                    previousValue = values[prevIndicatorIndex];
                    if (previousValue < 3.40282E19F &&
                            previousValue > -3.40282E19F &&
                            previousValue != 3.40282E19F) {

                        ftmp = currentValue - previousValue;
                    } else {
                        ftmp = 0.0f;
                    }

                    if (ftmp > 0) {
                        upState = 1;
                    } else if (ftmp < 0) {
                        downState = 1;
                    }
                }

                /// If pixel scale is more than 2000, use more decimals.
                if (precision == 2 && this.pixelScale > 2000) {
                    // Only precision 2 is raised. A 0 from the indicator table and 3 to 5 from the
                    // divisor are kept.
                    precision = 4;
                }

                /// Indicator type 27 is displayed divided by 100.
                this.formatValue(buffer, 27 == this.settings.value ? currentValue / 100.0F : currentValue,
                        precision, (short) -1);
            } else {
                return 0;
            }
        } else {
            return 0;
        }

        // ftmp is the undivided difference, so dividing indicator 27 by 100 for display never
        // changes the direction. A previous value out of range leaves ftmp at 0, which drops the
        // arrow while the current value is still printed.
        if (0.0f == ftmp) {
            upState = 0;
            downState = 0;
        }

        if (1 == upState) {
            buffer.append("\u2191");
            return 1;
        } else if (1 == downState) {
            buffer.append("\u2193");
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * This method returns indicator label string of the currently
     * displayed indicator with a given index.
     *
     * @param valueIndex The index of the indicator value.
     * @return A title line for the value with the given valueIndex.
     */
    protected String getIndicatorLabel(byte valueIndex) {

        // Only indexes 0 to 6 get a label. Any other index returns an empty string before the
        // theme kind is checked.
        if (valueIndex < 0 || valueIndex > 6) {
            return new String("");
        }

        String indicatorLabel = null;
        // Theme kinds 3 and 4 use fixed labels and ignore settings.value, including the
        // smart-filter lookup below.
        if (3 == this.theme.kind) {
            switch (valueIndex) {
                case 0:
                    indicatorLabel = new String("\u8d99\u9322\u5b6b\u901a\u5929\u773c");
                    break;
                case 1:
                    indicatorLabel = new String("\u901a\u5929\u773c\u77ed\u4e00");
                    break;
                case 2:
                    indicatorLabel = new String("\u901a\u5929\u773c\u77ed\u4e8c");
                    break;
                default:
                    indicatorLabel = new String("");
                    break;
            }

            return indicatorLabel;
        } else if (4 == this.theme.kind) {
            indicatorLabel = new String("\u5929\u773c\u63a7\u76e4\u7dda");
            return indicatorLabel;
        } else {
            // Some cases set a label only for certain indexes, and for the rest the label stays
            // null and null is returned, e.g. indicator 14 with index 2. Indicators with no case,
            // such as 37 or 39, get an empty string.
            switch (this.settings.value) {
                case 11:
                    indicatorLabel = new String("\u95dc\u9375\u9ede");
                    break;
                case 12:
                    indicatorLabel = new String("\u7d05\u7da0\u71c8");
                    break;
                case 13:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("VOL");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("VOL");
                    } else {
                        indicatorLabel = new String("VOL");
                    }
                    break;
                case 14:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("RSI");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("RSI");
                    }
                    break;
                case 15:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("K");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("D");
                    }
                    break;
                case 16:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("K");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("D");
                    } else if (2 == valueIndex) {
                        indicatorLabel = new String("J");
                    }
                    break;
                case 17:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("fK");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("fD");
                    }
                    break;
                case 18:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("DIF");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("MACD");
                    } else {
                        indicatorLabel = new String("OSC");
                    }
                    break;
                case 19:
                    indicatorLabel = new String("OBV");
                    break;
                case 20:
                    if (2 == valueIndex) {
                        indicatorLabel = new String("DIF");
                    } else {
                        indicatorLabel = new String("BIAS");
                    }
                    break;
                case 21:
                    if (0 == valueIndex) {
                        indicatorLabel = new String("MTM");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("MA");
                    } else {
                        indicatorLabel = new String("  ");
                    }
                    break;
                case 22:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("OSC");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("MA");
                    } else {
                        indicatorLabel = new String("  ");
                    }
                    break;
                case 23:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("+DI");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("-DI");
                    } else {
                        indicatorLabel = new String("ADX");
                    }
                    break;
                case 24:
                    indicatorLabel = new String("%R");
                    break;
                case 25:
                    indicatorLabel = new String("PSY");
                    break;
                case 26:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("AR");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("BR");
                    } else {
                        indicatorLabel = new String("  ");
                    }
                    break;
                case 27:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("CCI");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("CCI");
                    }
                    break;
                case 28:
                    indicatorLabel = new String("VR");
                    break;
                case 29:
                    indicatorLabel = new String("BBI");
                    break;
                case 30:
                    indicatorLabel = new String("ROC");
                    break;
                case 31:
                    indicatorLabel = new String("EMV");
                    break;
                case 32:
                    indicatorLabel = new String("ACC");
                    break;
                case 33:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("Open");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("Close");
                    }
                    break;
                case 34:
                    indicatorLabel = new String("\u725b\u90ce\u7dda");
                    break;
                case 35:
                    indicatorLabel = new String("\u7e54\u5973\u7dda");
                    break;
                case 36:
                    indicatorLabel = new String("\u6708\u71df\u6536");
                    break;
                case 38:
                    indicatorLabel = new String("\u8da8\u52e2\u8b8a\u8272\u7dda");
                    break;
                case 40:
                    indicatorLabel = new String("\u8cc7\u9918");
                    break;
                case 41:
                    indicatorLabel = new String("\u5238\u9918");
                    break;
                case 42:
                    indicatorLabel = new String("\u7576\u6c96");
                    break;
                case 43:
                    indicatorLabel = new String("\u8cc7\u589e");
                    break;
                case 44:
                    indicatorLabel = new String("\u5238\u589e");
                    break;
                case 45:
                    indicatorLabel = new String("\u6de8\u91cf");
                    break;
                case 46:
                    indicatorLabel = new String("\u672a\u5e73\u5009");
                    break;
                case 47:
                    indicatorLabel = new String("\u6de8\u8cc7");
                    break;
                case 48:
                    indicatorLabel = new String("\u8cc7\u7528\u7387");
                    break;
                case 49:
                    indicatorLabel = new String("\u5238\u7528\u7387");
                    break;
                case 50:
                    indicatorLabel = new String("\u5238\u8cc7\u6bd4");
                    break;
                case 51:
                    indicatorLabel = new String("\u8cc7\u91cf\u6bd4");
                    break;
                case 52:
                    indicatorLabel = new String("\u5238\u91cf\u6bd4");
                    break;
                case 53:
                    indicatorLabel = new String("\u7576\u6c96\u6bd4");
                    break;
                case 60:
                    indicatorLabel = new String("\u5916\u8cc7");
                    break;
                case 61:
                    indicatorLabel = new String("\u5916\u8cc7\u7387");
                    break;
                case 62:
                    indicatorLabel = new String("\u5916\u8cb7\u8ce3");
                    break;
                case 63:
                    indicatorLabel = new String("\u6295\u8cb7\u8ce3");
                    break;
                case 64:
                    indicatorLabel = new String("\u81ea\u8cb7\u8ce3");
                    break;
                case 65:
                    indicatorLabel = new String("\u6cd5\u8cb7\u8ce3");
                    break;
                default:
                    indicatorLabel = new String("");
                    break;
            }

            // Values above 100 replace any label from the switch with the smart-filter condition
            // name for value minus 100, e.g. 105 looks up condition 5. A new SmtFile is opened on
            // every call and closed after the lookup. A null name becomes an empty string.
            if (this.settings.value > 100) {

                /// Read the name of the smart filter condition
                SmtFile smartFile = new SmtFile(this.context);
                indicatorLabel = smartFile.GetConditionName(this.settings.value - 100);
                if (indicatorLabel == null) {
                    indicatorLabel = new String("");
                }
                smartFile.Close();
            }

            return indicatorLabel;
        }
    }

    /**
     * Translate value coordinate to y pixel coordinate.
     *
     * @param value The value to translate.
     * @return A value for y pixels.
     */
    protected float valueToY(float value) {
        // baseValue maps to the bottom edge of contentRect, and larger values sit higher on
        // screen. With top 10, height 200, baseValue 50 and pixelScale 2, the value 60 maps to y
        // 190.
        int height = contentRect.height();
        return contentRect.top + height - (value - baseValue) * pixelScale;
    }

    /**
     * Inverse of valueToY: with the same numbers, y 190 gives back 60. The int difference becomes
     * float only through the division, so a pixelScale of 0 gives an infinite or NaN result.
     */
    protected float yToValue(int y) {

        int height = contentRect.height();
        return (contentRect.top + height - y) / pixelScale + baseValue;
    }

    /**
     * Format the value for the output based on the decimal precision and prefer length specified.
     *
     * @param buffer       The output buffer; it is cleared first.
     * @param val          The value to format.
     * @param precision    Decimal precision (0 chooses one from the value).
     * @param preferLength Largest precision to accept, or -1 for any.
     * @return The precision used for the given value.
     */
    protected short formatValue(StringBuilder buffer,
                                float val,
                                short precision, short preferLength) {

        // The buffer is cleared first, so when the chosen precision exceeds preferLength the
        // method returns with the buffer empty. Callers detect this by comparing the returned
        // precision with preferLength.
        buffer.delete(0, buffer.length());

        float tmpValue = val;
        if (precision == 0) {
            if (0 == val) {
                buffer.append(0);
                return precision;
            }

            // Large magnitudes print as whole numbers. With a preferLength set they print in
            // thousands with a K suffix, e.g. 12,345,678 becomes "12345K". The negative threshold
            // is -1E06 rather than -1E07.
            if (val >= 1E07F) {
                if (-1 == preferLength) {
                    buffer.append(String.format(Locale.getDefault(), "%d", (long) (tmpValue + 1e-06F)));
                } else {
                    buffer.append(String.format("%dK", (int) (tmpValue + 1e-06F) / 1000));
                }
                return precision;
            } else if (val >= 1000.0F) {
                buffer.append(String.format("%d", (int) (tmpValue + 1e-06F)));
                return precision;
            } else if (val <= -1E06F) {
                if (-1 == preferLength) {
                    buffer.append(String.format("%d", (long) (tmpValue - 1e-06F)));
                } else {
                    buffer.append(String.format("%dK", (int) (tmpValue - 1e-06F) / 1000));
                }

                return precision;
            } else if (val <= -1000.0F) {
                buffer.append(String.format("%d", (int) (tmpValue - 1e-06F)));
                return precision;
            }

            // Below 0.01 in magnitude, the decimals grow as the value shrinks so that significant
            // digits show. 0.00005 gets 5 decimals, 0.005 gets 3, and anything below 1e-08 gets 9.
            float fTmp = Math.abs(val);
            if (fTmp < 0.001F) {
                if (fTmp < 1e-08F) {
                    precision = 9;
                } else if (fTmp < 1e-07F) {
                    precision = 8;
                } else if (fTmp < 1e-06F) {
                    precision = 7;
                } else if (fTmp < 1e-05F) {
                    precision = 6;
                } else if (fTmp < 0.0001F) {
                    precision = 5;
                } else if (fTmp < 0.001F) {
                    precision = 4;
                }
            } else if (fTmp < 0.01F) {
                precision = 3;
            } else if (precision > 0) {
                if (this.pixelScale >= 2000.0f) {
                    precision = 4;
                } else {
                    precision = 2;
                }
            }
        }

        if (-1 != preferLength && precision > preferLength) {
            return precision;
        }

        // If precision 0 reaches this point, magnitudes from 0.01 up to 1000 print as whole
        // numbers truncated toward zero, e.g. 12.9 prints as 12 and -12.9 as -12.
        switch (precision) {
            case 0:
                buffer.append(String.format("%d", (int) tmpValue));
                break;
            case 1:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.01f", tmpValue + 0.001F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.01f", tmpValue - 0.01F));
                } else {
                    buffer.append(String.format("%.01f", tmpValue - 0.01F));
                }
                break;
            case 2:
                // The small offset pushes floats held just below a rounding half-step over it.
                // 1.005f is stored slightly below 1.005 and would print 1.00; with the offset it
                // prints 1.01. Negative values get the mirrored offset, so rounding is symmetric
                // about zero.
                if (tmpValue > 0) {
                    buffer.append(String.format("%.02f", tmpValue + 0.0001F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.02f", tmpValue - 0.0001F));
                } else {
                    buffer.append(String.format("%.02f", tmpValue));
                }
                break;
            case 3:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.03f", tmpValue + 1e-05F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.03f", tmpValue - 1e-05F));
                } else {
                    buffer.append(String.format("%.03f", tmpValue));
                }
                break;
            case 4:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.04f", tmpValue + 1e-06F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.04f", tmpValue - 1e-06F));
                } else {
                    buffer.append(String.format("%.04f", tmpValue));
                }
                break;
            case 5:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.05f", tmpValue + 1e-07F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.05f", tmpValue - 1e-07F));
                } else {
                    buffer.append(String.format("%.05f", tmpValue));
                }
                break;
            case 6:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.06f", tmpValue + 1e-08F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.06f", tmpValue - 1e-08F));
                } else {
                    buffer.append(String.format("%.06f", tmpValue));
                }
                break;
            case 7:
                buffer.append(String.format("%.07f", tmpValue));
                break;
            case 8:
                buffer.append(String.format("%.08f", tmpValue));
                break;
            case 9:
                buffer.append(String.format("%.09f", tmpValue));
                break;
            // A precision above 9 or below 0 appends nothing but is still returned.
            default:
                break;
        }
        return precision;
    }

    /**
     * Format number based on decimal precision.
     *
     * @param value      A number to format.
     * @param multiplier The price divisor that selects the number of decimals (1, 10, 100, ...).
     * @return A string representation of the value.
     */
    protected String formatNumber(float value, int multiplier) {
        // The multiplier picks the decimals, e.g. 1000 prints 12.3456 as "12.346". A multiplier of
        // 1 truncates toward zero, and any unlisted multiplier gives 2 decimals.
        switch (multiplier) {
            case 1:
                return String.format("%d", (int) value);
            case 10:
                return String.format("%.01f", value);
            case 100:
                return String.format("%.02f", value);
            case 1000:
                return String.format("%.03f", value);
            case 10000:
                return String.format("%.04f", value);
            case 100000:
                return String.format("%.05f", value);
        }

        return String.format("%.02f", value);
    }
}
