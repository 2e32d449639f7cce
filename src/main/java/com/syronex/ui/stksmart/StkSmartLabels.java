/*
 * Static label tables for the condition-based stock selection screens, each a plain String array.
 * An entry's meaning is tied to its position, so inserting, removing or reordering an entry shifts
 * every later index.
 */
package com.syronex.ui.stksmart;

/**
 * 條件選股標籤
 */
public class StkSmartLabels {

    /**
     * Six comparison operators at indexes 0 to 5: greater than, less than, greater or equal, less
     * or equal, equal, and not equal.
     */
    public static String[] comparisonSymbols = {
            "＞",
            "＜",
            "≧",
            "≦",
            "＝",
            "≠",
    };

    /**
     * Two sign glyphs: index 0 is plus and index 1 is minus.
     */
    public static String[] plusMinusSymbols = {
            "＋",
            "－",
    };

    /**
     * Two glyphs at indexes 0 and 1.
     */
    public static String[] crossSymbols = {
            "╳",
            "╱",
    };

    /**
     * Twelve phrase suffixes. Entries 5 to 8 repeat entries 1 to 4 with an "excluding the current
     * record" qualifier, so each qualified mode sits exactly four places after its plain form (for
     * example, 2 and 6).
     */
    public static String[] compareModeLabels = {
            "前的",
            "的最大值",
            "的最小值",
            "的平均數",
            "的總和",
            "的最大值(不含當筆)",
            "的最小值(不含當筆)",
            "的平均數(不含當筆)",
            "的總和(不含當筆)",
            "的漲跌幅",
            "的新高",
            "的新低",
    };

    /**
     * Twenty-six entries, 0 to 25. Entries 14 to 18 reuse names that also appear in
     * institutionalHoldingFieldNames at different indexes, so a name alone does not fix an index
     * across tables.
     */
    public static String[] financeFieldNames = {
            "融資餘額",      // 0
            "融券餘額",      // 1
            "當沖量",        // 2
            "融資增減",      // 3
            "融券增減",      // 4
            "淨成交量",      // 5
            "未平倉量",      // 6
            "淨融資",        // 7
            "融資使用率",     // 8
            "融券使用率",     // 9
            "券資比",        // 10
            "資量比",        // 11
            "券量比",        // 12
            "當沖比",        // 13
            "外資持股數",     // 14
            "外資持股比率",   // 15
            "外資持股增減",   // 16
            "投信買賣超",     // 17
            "自營商買賣超",   // 18
            "股本(億)",      // 19
            "參考價",        // 20
            "開盤價(當日)",  // 21
            "最高價(當日)",  // 22
            "最低價(當日)",  // 23
            "收盤價(當日)",  // 24
            "成交量(當日)",  // 25
    };

    /**
     * Eight entries, 0 to 7. "EPS" here at 7 also appears in valuationFieldNames at 0.
     */
    public static String[] priceVolumeFieldNames = {
            "開盤價",        // 0
            "最高價",        // 1
            "最低價",        // 2
            "收盤價",        // 3
            "成交量",        // 4
            "OBV值",         // 5
            "營收成長率",    // 6
            "EPS",          // 7
    };

    /**
     * Twelve entries in four groups of three (share count, holding ratio, net buy or sell). Group
     * start indexes are 0, 3, 6 and 9.
     */
    public static String[] institutionalHoldingFieldNames = {
            "外資持股數",     // 0
            "外資持股比率",   // 1
            "外資持股增減",   // 2
            "投信持股數",     // 3
            "投信持股比率",   // 4
            "投信買賣超",     // 5
            "自營商持股數",   // 6
            "自營商持股比率", // 7
            "自營商買賣超",   // 8
            "主力持股數",     // 9
            "主力持股比率",   // 10
            "主力買賣超",     // 11
    };

    /**
     * Five entries, 0 to 4.
     */
    public static String[] valuationFieldNames = {
            "EPS",          // 0
            "每股淨值",      // 1
            "本益比",        // 2
            "殖利率",        // 3
            "股價淨值比",    // 4
    };

    /**
     * Seven entries: indexes 0 to 2 are growth rates and 3 to 6 are margins.
     */
    public static String[] growthProfitabilityFieldNames = {
            "營業收入成長率",   // 0
            "營業毛利成長率",   // 1
            "營業利益成長率",   // 2
            "營業毛利率",      // 3
            "營業利益率",      // 4
            "稅前淨利率",      // 5
            "稅後淨利率",      // 6
    };

    /**
     * Twenty-six indicator names, 0 to 25. The two band entries sit last at 24 and 25.
     */
    public static String[] technicalIndicatorNames = {
            "均量",         // 0
            "均價",         // 1
            "DIF值",        // 2
            "MACD值",       // 3
            "D-M值",        // 4
            "RSI值",        // 5
            "K值",          // 6
            "D值",          // 7
            "乖離率",       // 8
            "MTM值",        // 9
            "MTM_MA",       // 10
            "OSC值",        // 11
            "OSC_MA",       // 12
            "+DI值",        // 13
            "-DI值",        // 14
            "ADX值",        // 15
            "威廉",         // 16
            "心理線",       // 17
            "AR值",         // 18
            "BR值",         // 19
            "SAR值",        // 20
            "VR值",         // 21
            "BBI值",        // 22
            "CCI值",        // 23
            "布林上軌道",    // 24
            "布林下軌道",    // 25
    };

    /**
     * Period units from finest to coarsest: day 0, week 1, month 2, quarter 3, year 4.
     */
    public static String[] periodUnitNames = {
            "日",           // 0
            "週",           // 1
            "月",           // 2
            "季",           // 3
            "年",           // 4
    };

}
