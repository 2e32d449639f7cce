/*
 * Builds regular expressions sized to a stock's integer and decimal digit counts, and wraps each
 * in an Android InputFilter array that blocks any insertion whose resulting text would not fully
 * match. The constructor looks up the decimal place count from IntlStockAPI for services 3, 4 and
 * 9 to 12, and through CStkStep for the others, then builds the ten patterns. The filters are
 * created in the instance initializer, which runs before the constructor body. Each filter reads
 * its pattern field only when filter is called, so it sees the pattern assigned later. Each public
 * array holds one filter bound to the pattern with the same prefix.
 */
package com.syronex.ui.stklist.alarm;

import android.text.InputFilter;
import android.text.Spanned;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.regex.Pattern;

public class PriceInputFilters {
    public InputFilter[] primaryPriceFilters, secondaryPriceFilters, tertiaryPriceFilters, quaternaryPriceFilters, quinaryPriceFilters,
            senaryPriceFilters, septenaryPriceFilters, octonaryPriceFilters, nonaryPriceFilters, decimalPriceFilters;

    private int serviceId, stockSeq;

    /**
     * One pattern per filter array, each matched against the whole candidate text.
     */
    private Pattern primaryPattern, secondaryPattern, tertiaryPattern, quaternaryPattern, quinaryPattern, senaryPattern,
            septenaryPattern, octonaryPattern, nonaryPattern, decimalPattern;

    public PriceInputFilters(int serviceId, int stockSeq) {
        this.serviceId = serviceId;
        this.stockSeq = stockSeq;
        int intLength, decLength;
        switch (serviceId) {
            // services 3, 4 and 9-12 are read through IntlStockAPI
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                // International prices allow up to 8 digits in total, which buildStepPattern
                // splits between the integer and decimal parts.
                intLength = 8;
                INTL_STOCK_NAME naInfo = new INTL_STOCK_NAME();
                naInfo.ServiceID = this.serviceId;
                naInfo.InternalID = stockSeq;
                IntlStockAPI.GetIntlStockName(naInfo);
                decLength = naInfo.DotNum;

                primaryPattern = buildStepPattern(intLength, decLength);
                secondaryPattern = buildStepPattern(intLength, decLength);
                tertiaryPattern = buildStepPattern(intLength, decLength);
                quaternaryPattern = buildStepPattern(intLength, decLength);

                // The digit-only patterns built after the switch get a limit of 11 here, against 6
                // for other services.
                intLength = 11;
                break;
            default:
                // Other services allow 5 integer digits for prices.
                intLength = 5;
                STOCK_NAME_INFO stNaInfo = new STOCK_NAME_INFO();
                stNaInfo.ServiceID = (byte)this.serviceId;
                stNaInfo.StockSeq = stockSeq;
                RTStockNameInfo.GetStockNameInfo(stNaInfo);
                decLength = CStkStep.StkGetDotNum(this.serviceId, stNaInfo.StockName.StockStep);
                // At least two decimals are allowed, even when the stock's step type reports
                // fewer.
                if (decLength < 2)
                    decLength = 2;

                // Primary and secondary cap 5 integer digits and decLength decimals separately,
                // while tertiary and quaternary cap the total. With decLength 2, 12345.67 passes
                // the first pair but not the second.
                primaryPattern = buildDecimalPattern(intLength, decLength);
                secondaryPattern = buildDecimalPattern(intLength, decLength);
                tertiaryPattern = buildStepPattern(intLength, decLength);
                quaternaryPattern = buildStepPattern(intLength, decLength);

                intLength = 6;
                break;
        }

        // These four accept digits only, up to the length picked in the switch, so a decimal point
        // is rejected.
        septenaryPattern = buildIntegerPattern(intLength);
        octonaryPattern = buildIntegerPattern(intLength);
        quinaryPattern = buildIntegerPattern(intLength);
        senaryPattern = buildIntegerPattern(intLength);
        // These two are fixed at up to 3 integer digits and 2 decimals for every service: 100.25
        // and .5 pass, 1000 does not.
        nonaryPattern = buildDecimalPattern(3, 2);
        decimalPattern = buildDecimalPattern(3, 2);
    }

    {

        // The filters below read the pattern fields at edit time, after the constructor body has
        // set them, even though this block runs first.
        primaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // The candidate text is dest with dstart..dend replaced by source.
                        StringBuilder changedText = new StringBuilder(dest);
                        // Building the full candidate lets the pattern judge the whole field, not
                        // just the typed characters.
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!primaryPattern.matcher(changedText).matches()) {
                            // Under the InputFilter contract, an empty result drops the inserted
                            // text and null keeps the edit as typed. A deletion has nothing to
                            // drop, so it goes through even if the shorter text fails the pattern.
                            return "";
                        }
                        return null;
                    }
                }
        };

        // Same check as the primary filter against its own pattern; the remaining arrays differ
        // only in the pattern field they read.
        secondaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!secondaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        tertiaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!tertiaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        quaternaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!quaternaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        quinaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!quinaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        senaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!senaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        septenaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!septenaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        octonaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!octonaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        nonaryPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!nonaryPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        decimalPriceFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        StringBuilder changedText = new StringBuilder(dest);
                        changedText.replace(dstart, dend, source.subSequence(start, end).toString());
                        if (!decimalPattern.matcher(changedText).matches()) {
                            return "";
                        }
                        return null;
                    }
                }
        };
    }

    /**
     * Joins one alternative for each decimal count from decLength down to 0, each capping integer
     * digits at intLength minus that count, so total digits never exceed intLength. With 5 and 2,
     * the alternatives allow up to 3 digits with 2 decimals, 4 with 1, or 5 with none: 123.45 and
     * 1234.5 match, while 1234.56 and 12345. do not.
     */
    private Pattern buildStepPattern(int intLength, int decLength) {
        String regex = "";
        String digitFrontRegex, digitEndRegex;

        for (int i = decLength; i >= 0; i--) {
            digitFrontRegex = "[0-9]{0," + (intLength - i) + "}";
            if (i == 0)
                regex = regex + digitFrontRegex;
            else {
                digitEndRegex = "((\\.[0-9]{0," + i + "})?)|";
                // The + after {0,n} makes that quantifier possessive. This "|" plus the one ending
                // digitEndRegex leave an empty alternative, which accepts an empty field.
                regex = regex + digitFrontRegex + "+" + digitEndRegex + "|";
            }
        }
        return Pattern.compile(regex);
    }

    /**
     * Digits only, from 0 to intLength of them, so an empty field is accepted.
     */
    private Pattern buildIntegerPattern(int intLength) {
        String regex = "[0-9]{0," + intLength + "}";
        return Pattern.compile(regex);
    }

    /**
     * Caps integer and decimal digits separately, unlike buildStepPattern. With 3 and 2, the regex
     * accepts up to 3 digits, an optional point and up to 2 decimals, as well as an empty string
     * or a lone point.
     */
    private Pattern buildDecimalPattern(int intLength, int decLength) {
        String regex = "";
        String digitFrontRegex, digitEndRegex;

        digitFrontRegex = "[0-9]{0," + intLength + "}";
        digitEndRegex = "((\\.[0-9]{0," + decLength + "})?)|";
        regex = regex + digitFrontRegex + "+" + digitEndRegex + "|" + "(\\.)?";

        return Pattern.compile(regex);
    }

}
