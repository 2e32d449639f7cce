/*
 * Turns a stored condition's token table into one display line and can fill a matching
 * per-character color table. formatTokens walks the tokens in order and maps each one to a label.
 * Labels come from fixed strings, StkSmartLabels arrays, SmtFile condition names or formatted
 * numbers. It stops at an end token, once the character count reaches maxLength, or returns ""
 * when the text grows wider than maxWidth. measureWidth supplies the column widths that the
 * maxWidth check compares.
 */
package com.syronex.ui.stksmart;

import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ADDING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_AND;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CAPITAL;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CONDITION;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_DIFF_SET;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ELSE;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_EXPERSION_END;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_0;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IF;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_INTEGER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_LEFT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_MULTIPLYING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_NAME_MODIFIER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_OR;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RELATION_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RIGHT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_THEN;

import android.content.Context;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartfilter.SmtFile;

public class ConditionTextFormatter {

    /**
     * These settings values and the KIND values below are public and non-final, so any code can
     * reassign them.
     */
    public static String SETTINGS_NAME = "SmartSetting";
    public static int SETTINGS_MODE = 1;
    public static String DATA_FILE_NAME = "SmartSmart.dat";


    public static int KIND_ONE = 1;
    public static int KIND_TWO = 2;
    /**
     * KIND_ZERO has no initializer and so starts at 0; KIND_THREE to KIND_SIX start a second run
     * that reuses the values 1 to 4.
     */
    public static int KIND_ZERO;
    public static int KIND_THREE = 1;
    public static int KIND_FOUR = 2;
    public static int KIND_FIVE = 3;
    public static int KIND_SIX = 4;

    /**
     * maxLength caps the character count and must lie in 5..1000, or the result is "". If
     * colorTable is given it needs at least maxLength cells. liveTokenIndex is 1-based, so 1 marks
     * the first token. maxWidth of -1 turns the width check off.
     */
    public static String formatTokens(StkSmartDef.TOKEN[] tokenTable, int maxLength, int liveTokenIndex, int[] colorTable, int maxWidth, Integer totalWidth, Context context) {

        // Any maxLength outside 5..1000 skips all work and falls through to the final return of
        // "".
        if (maxLength <= 1000 && maxLength >= 5) {
            if (colorTable != null) {
                for (int i = 0; i < maxLength; i++) {
                    // Every cell starts as opaque white, so cells past the end of the text keep
                    // that color.
                    colorTable[i] = 0xFFFFFFFF;
                }
            }
            SmtFile smtfile = new SmtFile(context);
            String str = "";

            boolean isBreak = false;
            int pos = 0;
            // tokenIndex counts from 1 while tokenPos indexes the array from 0; they always differ
            // by one.
            int tokenIndex = 1;
            int width = 0;
            int consumeLength = 0;
            int tokenPos = 0;
            int index, period, symbol;
            boolean bColor;
            String name;
            // prevSymbolType and prevSymbol keep the previous token so that a name modifier with a
            // nonzero symbol can add its compare-mode label after the token that follows it.
            short symbolType, prevSymbolType = 0, prevSymbol = 0;

            do {
                bColor = false;
                boolean bLiveField = tokenIndex == liveTokenIndex;
                // Widths are compared before the next token is added, so a limit overrun is caught
                // one token late, and before the loop stops, so the last token's is caught too.
                if (maxWidth != -1) {
                    if (width > maxWidth) {
                        index = tokenIndex - 1;
                        return "";
                    }
                    if (consumeLength > maxWidth) {
                        index = tokenIndex - 2;
                        return "";
                    }
                }
                // isBreak is set while the end token (or a name modifier just before it) is
                // processed, so the loop exits on the next pass. pos is checked only here, so the
                // text can overshoot maxLength by the last label and any suffix.
                if (isBreak || maxLength <= pos) {
                    break;
                }
                symbolType = tokenTable[tokenPos].u16SymbolType;
                period = (int) tokenTable[tokenPos].u16Period;
                symbol = (int) tokenTable[tokenPos].u16Symbol;
                switch (symbolType) {
                    case SYMBOL_TYPE_IF:
                        name = "如果";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_THEN:
                        name = "成立，取";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_ELSE:
                        name = "否則取";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_CONDITION:
                        // The condition label is looked up by the token's s16Days. A null result
                        // becomes empty, so the token adds no text.
                        name = smtfile.GetConditionName(tokenTable[tokenPos].s16Days);
                        if (name == null)
                            name = "";
                        break;
                    case SYMBOL_TYPE_INTEGER:
                        String strFormat;
                        // s64Para holds hundredths, and Integer.MIN_VALUE is shown as " 0". The
                        // trailing zeros choose how many decimals to print: 1500 prints "15", 1550
                        // prints "15.5" and 1234 prints "12.34". For -150, -150 % 100 is -50 but
                        // -150 % 10 is 0, so it prints "-1.5".
                        if (tokenTable[tokenPos].s64Para == Integer.MIN_VALUE) {
                            name = " 0";
                        } else {
                            if ((tokenTable[tokenPos].s64Para % 100) == 0)
                                strFormat = "%.0f";
                            else if ((tokenTable[tokenPos].s64Para % 10) == 0)
                                strFormat = "%.1f";
                            else
                                strFormat = "%.2f";
                            name = String.format(strFormat, tokenTable[tokenPos].s64Para / 100.0);
                        }
                        break;
                    case SYMBOL_TYPE_LEFT_PAREN:
                        name = "（";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_RIGHT_PAREN:
                        name = "）";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_AND:
                        name = "而且";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_OR:
                        name = "或者";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_DIFF_SET:
                        name = "但不含";
                        bColor = true;
                        break;
                    case SYMBOL_TYPE_RELATION_OP:
                        bColor = true;
                        // The symbol indexes a six-entry label range 0..5, and anything outside it
                        // shows "??". The adding and multiplying operators below allow only 0..1.
                        if (symbol >= 0 && symbol <= 5)
                            name = StkSmartLabels.comparisonSymbols[symbol];
                        else
                            name = "??";
                        break;
                    case SYMBOL_TYPE_ADDING_OP:
                        bColor = true;
                        if (symbol >= 0 && symbol <= 1)
                            name = StkSmartLabels.plusMinusSymbols[symbol];
                        else
                            name = "??";
                        break;
                    case SYMBOL_TYPE_MULTIPLYING_OP:
                        bColor = true;
                        if (symbol >= 0 && symbol <= 1)
                            name = StkSmartLabels.crossSymbols[symbol];
                        else
                            name = "??";
                        break;
                    case SYMBOL_TYPE_NAME_MODIFIER:
                        int day = 1;
                        String strUnit = "??";
                        // This reads the token after the modifier, so every name-modifier token
                        // needs a following entry in the table. If that entry is the end token,
                        // the unit is the fixed day label. If its period is 100..160, the count
                        // label is used; if 0..4, periodUnitNames supplies the unit.
                        if (tokenTable[tokenPos + 1].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
                            strUnit = "日";
                        } else {
                            short nextPeriod = tokenTable[tokenPos + 1].u16Period;
                            if (nextPeriod >= 100 && nextPeriod <= 160) {
                                strUnit = "筆";
                            } else if (nextPeriod >= 0 && nextPeriod <= 4) {
                                strUnit = StkSmartLabels.periodUnitNames[nextPeriod];
                            }
                        }
                        // An s16Days of -32768 means no count, so only the unit is printed.
                        // Otherwise the count comes first: s16Days 5 with the end token next and
                        // symbol 0 gives "5日前的".
                        if (tokenTable[tokenPos].s16Days == -32768) {
                            name = String.format("%s", strUnit);
                        } else {
                            day = tokenTable[tokenPos].s16Days;
                            name = String.format("%d%s", day, strUnit);
                        }
                        // Symbol 0 appends one fixed ending and any other value appends another. A
                        // nonzero symbol also makes the next pass add compareModeLabels[symbol]
                        // after the following token's label.
                        if (tokenTable[tokenPos].u16Symbol == 0) {
                            name = name + "前的";
                        } else {
                            name = name + "內";
                        }
                        // a following end token stops the expression after this one
                        if (tokenTable[tokenPos + 1].u16SymbolType == SYMBOL_TYPE_EXPERSION_END)
                            isBreak = true;
                        break;
                    case SYMBOL_TYPE_CAPITAL:
                        name = "股本(億)";
                        break;
                    case SYMBOL_TYPE_IDENTIFY_0:
                        // symbol and u16Symbol carry the same value here, so the 0..25 check
                        // guards the financeFieldNames index.
                        if (symbol >= 0 && symbol <= 25) {
                            name = StkSmartLabels.financeFieldNames[tokenTable[tokenPos].u16Symbol];
                        } else {
                            name = "??";
                        }
                        break;
                    case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
                    case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
                        String strPeriod;
                        // Periods 100..160 are minute counts offset by 100. The number-period type
                        // gets a prefix character that the plain-period type does not. Period 10
                        // after the offset prints as 15, so 110 shows "15分" and 105 shows "5分".
                        if (period >= 100 && period <= 160) {
                            if (tokenTable[tokenPos].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
                                strPeriod = "";
                                period = period - 100;
                            } else {
                                strPeriod = "根";
                                period = period - 100;
                            }
                            if (period == 10) {
                                strPeriod = String.format("%s%d分", strPeriod, 15);
                            } else {
                                strPeriod = String.format("%s%d分", strPeriod, period);
                            }
                        } else if (period >= 0 && period <= 4) {
                            strPeriod = StkSmartLabels.periodUnitNames[period];
                        } else {
                            strPeriod = "??";
                        }

                        // Plain-period symbols pick one of five label arrays by their hundreds
                        // block, with the block start subtracted. For example, 203 gives
                        // institutionalHoldingFieldNames[3] and 402 gives
                        // growthProfitabilityFieldNames[2].
                        if (tokenTable[tokenPos].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
                            if (symbol >= 0 && symbol <= 7)
                                name = StkSmartLabels.priceVolumeFieldNames[symbol];
                            else if (symbol >= 100 && symbol <= 113)
                                name = StkSmartLabels.financeFieldNames[symbol - 100];
                            else if (symbol >= 200 && symbol <= 211)
                                name = StkSmartLabels.institutionalHoldingFieldNames[symbol - 200];
                            else if (symbol >= 300 && symbol <= 304)
                                name = StkSmartLabels.valuationFieldNames[symbol - 300];
                            else if (symbol >= 400 && symbol <= 406)
                                name = StkSmartLabels.growthProfitabilityFieldNames[symbol - 400];
                            else
                                name = "??";
                        } else if (symbol >= 0 && symbol <= 25) {
                            name = StkSmartLabels.technicalIndicatorNames[symbol];
                        } else {
                            name = "??";
                        }
                        // Only the number-period type with s16Days other than -32768 gets a
                        // leading count. For example, s16Days 20, period 2 and symbol 3 give "20"
                        // + periodUnitNames[2] + technicalIndicatorNames[3].
                        if ((tokenTable[tokenPos].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) || (tokenTable[tokenPos].s16Days == -32768))
                            name = String.format("%s%s", strPeriod, name);
                        else
                            name = String.format("%d%s%s", tokenTable[tokenPos].s16Days, strPeriod, name);
                        break;
                    case SYMBOL_TYPE_EXPERSION_END:
                        // end of the token table
                        name = "";
                        isBreak = true;
                        break;
                    case 201:
                        // The raw s64Para is printed here without the hundredths scaling used for
                        // integer tokens.
                        name = String.format("%s", tokenTable[tokenPos].s64Para);
                        break;
                    case 202:
                        // Symbols 0 and 1 use the price label and 2 and 3 the volume label; even
                        // symbols take the high label and odd ones the low label. The token's
                        // period indexes periodUnitNames directly.
                        if (symbol >= 0 && symbol <= 3) {
                            String strKind = (symbol == 0 || symbol == 1) ? "價" : "量";
                            String strDirection = (symbol == 0 || symbol == 2) ? "高" : "低";
                            name = String.format("%s創%d%s新%s", strKind, tokenTable[tokenPos].s16Days,
                                    StkSmartLabels.periodUnitNames[period], strDirection);
                        } else {
                            name = "";
                        }
                        break;
                    default:
                        name = "";
                        break;
                }

                // An empty label adds no text, color or width, and leaves pos unchanged.
                int nTemp = name.length();
                if (name != "") {
                    str = str + name;
                    int colorValue;
                    // Keywords and operators (bColor) are red and other labels white. The live
                    // token overrides both with 0xFFFFFFFE, a value one below white.
                    if (colorTable != null) {
                        if (bColor) {
                            colorValue = 0xFFFF0000;
                        } else {
                            colorValue = 0xFFFFFFFF;
                        }
                        if (bLiveField) {
                            colorValue = 0xFFFFFFFE;
                        }
                        for (int i = 0; i < nTemp; i++) {
                            colorTable[i + pos] = colorValue;
                        }

                    }
                    // pos counts characters and indexes colorTable, while consumeLength counts
                    // measureWidth columns for the maxWidth check.
                    pos = pos + nTemp;
                    consumeLength = consumeLength + measureWidth(name);
                }
                // width is taken before any compare-mode suffix. At the top of the loop, width
                // therefore tests the text without the suffix and consumeLength tests it with the
                // suffix.
                width = consumeLength;
                // This suffix belongs to the previous name modifier. It is colored as live when
                // that modifier was the live token, hence the check against liveTokenIndex + 1. A
                // modifier followed by the end token never gets its suffix because the loop breaks
                // first.
                if (prevSymbolType == SYMBOL_TYPE_NAME_MODIFIER && prevSymbol != 0) {
                    String str2 = StkSmartLabels.compareModeLabels[prevSymbol];
                    int nTemp2 = str2.length();
                    str = str + str2;

                    consumeLength = measureWidth(str2) + width;
                    if (tokenIndex == liveTokenIndex + 1 && colorTable != null) {
                        for (int i = 0; i < nTemp2; i++) {
                            colorTable[i + pos] = 0xFFFFFFFE;
                        }
                    }
                    pos = pos + nTemp2;
                }
                prevSymbolType = tokenTable[tokenPos].u16SymbolType;
                prevSymbol = tokenTable[tokenPos].u16Symbol;
                tokenPos++;
                tokenIndex++;
            } while (true);
            return str;
        }
        return "";
    }

    /**
     * Counts display columns: each UTF-16 char above 255 counts as two and every other char as
     * one, so "5日" measures 3.
     */
    public static int measureWidth(String str) {
        int nWidth = 0;
        int nLength = str.length();
        char c;
        for (int i = 0; i < nLength; i++) {
            nWidth += 1;
            c = str.charAt(i);
            if (c > 255)
                nWidth += 1;
        }
        return nWidth;
    }

}
