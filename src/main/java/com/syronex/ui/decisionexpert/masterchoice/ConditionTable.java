/*
 * Holds parallel lookup tables for stock screening conditions, with five groups of conditions. A
 * condition is addressed by a group index and a position. That same pair selects its description
 * text, its period prefix, its numeric parameter string and its unit label (through typeCodes into
 * unitLabels). The class has no methods. All tables are public instance fields, so every array
 * element can be changed by any holder of an instance.
 */
package com.syronex.ui.decisionexpert.masterchoice;

/**
 * Row lengths must stay equal across typeCodes, periodPrefixes, ruleParams and ruleDescriptions.
 * They are 8, 6, 40, 12 and 6 for groups 0 to 4. Adding or removing a condition in one table
 * without the others shifts every later entry of that row out of alignment.
 */
public class ConditionTable {

    /**
     * Unit suffixes looked up by the values in typeCodes, so every typeCodes value must stay
     * within 0 to 9. Reordering this array changes the unit shown for every condition that points
     * at a moved slot. For example, typeCodes[0][2] is 2, so condition 2 of group 0 uses
     * unitLabels[2].
     */
    public String[] unitLabels = new String[]{"", "元", "日新高", "日新低", "%",
            "億元", "日", "張", "日增加", "日減少"};

    // Each table below has one row per condition group; the entries of a row
    // line up with the entries of the same row in ruleDescriptions.

    // Indexes into unitLabels
    public int[][] typeCodes =
            {
                    {1, 1, 2, 3, 4, 4, 4, 4}, //base note 0 基本成交資料
                    {5, 5, 1, 1, 0, 0}, //base note 1 一般基本資料
                    {6, 6, 7, 7, 7, 7, 7, 7, 6, 6, 7, 7, 7, 7, 7, 7, 6, 6, 7, 7, 7, 7, 7, 7, 6, 6, 7, 7, 7, 7, 7, 7, 8, 9, 7, 7, 8, 9, 7, 7},
                    {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
                    {4, 4, 4, 4, 4, 4}, //base note 4 其他
            };

    /**
     * Only the outer reference is final; rows and their strings can still be replaced in place.
     * Each entry is the prefix text paired with the condition at the same group and position. For
     * example, periodPrefixes[4][0] is paired with ruleDescriptions[4][0].
     */
    public final String[][] periodPrefixes =
            {
                    {"", "", "", "", "近", "近", "", ""}, //base note 0 基本成交資料
                    {"", "", "近", "近", "", ""}, //base note 1 一般基本資料
                    {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""},
                    {"最近", "最近", "", "", "最近", "最近", "", "", "最近", "最近", "", ""},
                    {"連續", "連續", "近", "近", "近", "近"}, //base note 4 其他
            };

    // Comma separated numeric parameters for each condition
    public String[][] ruleParams = {
            {"5, 500, 20, 1,", "5, 500, 20, 1,", "2,  10,  5, 1,", "2,  10,  5, 1,",
                    "1,  10,  1, 1, -50, 50, 7, 1,", "1,  10,  1, 1, -50, 50, 7, 1,", "1,  20,  5, 1,", "1,  20,  5, 1,"},
            {"1, 250, 10, 1,", "1, 250, 10, 1,", "1,  12,  1, 1, 10, 1000, 10, 100,",
                    "1,  12,  1, 1, 10, 1000, 10, 100,", "1,  30, 10, 1,", "1,  30, 10, 1,"},
            {"1, 20, 1, 1,", "1, 20, 1, 1,", "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,",
                    "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,", "1, 20, 1, 1,", "1, 20, 1, 1,",
                    "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,",
                    "10, 1000,100,10,", "1, 20, 1, 1,", "1, 20, 1, 1,", "10, 1000,100,10,", "10, 1000,100,10,",
                    "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,", "1, 20, 1, 1,",
                    "1, 20, 1, 1,", "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,", "10, 1000,100,10,",
                    "10, 1000,100,10,", "10, 1000,100,10,", "1,20,1,1,", "1,20,1,1,", "10, 1000,100,10,", "10, 1000,100,10,",
                    "1,20,1,1,", "1,20,1,1,", "10, 1000, 100, 10,", "10, 1000,100,10,"},
            {"1,12,1,1,1,30,1,1,", "1,12,1,1,1,30,1,1,", "1,30,1,1,", "1,30,1,1,",
                    "1,12,1,1,1,30,1,1,", "1,12,1,1,1,30,1,1,", "1,30,1,1,", "1,30,1,1,", "1,12,1,1,1,30,1,1,",
                    "1,12,1,1,1,30,1,1,", "1,30,1,1,", "1,30,1,1,"},
            {"1,24,1,1,1,30,1,1,", "1,24,1,1,1,30,1,1,", "1,12,1,1,1,30,1,1,", "1,12,1,1,1,30,1,1,",
                    "1,12,1,1,1,30,1,1,", "1,12,1,1,1,30,1,1,"}
    };
    /**
     * Some texts contain a CRLF pair to split the label over two lines. Several descriptions
     * repeat within a group and are told apart only by their unit code. Entries 2 and 3 of group 0
     * are identical but have typeCodes 2 and 3. Entries 32 and 33 of group 2 are identical but
     * have typeCodes 8 and 9. Merging such duplicates would leave the other tables misaligned.
     */
    public String[][] ruleDescriptions = {
            //0: 基本成交資料
            {
                    "近一交易日收盤價\r\n大於",
                    "近一交易日收盤價\r\n小於",
                    "近一交易日收盤價\r\n創",
                    "近一交易日收盤價\r\n創",
                    "交易日收盤價漲跌幅\r\n大於",
                    "交易日收盤價漲跌幅\r\n小於",
                    "近一交易日成交量\r\n大於五日均量",
                    "近一交易日成交量\r\n小於五日均量"


            },
            //1: 一般基本資料
            {
                    "股本大於",
                    "股本小於",
                    "季EPS平均大於",
                    "季EPS平均小於",
                    "本益比大於",
                    "本益比小於"
            },
            {
                    "連續外資買超",
                    "連續外資賣超",
                    "當日外資買超大於",
                    "當日外資賣超大於",
                    "當週外資買超大於",
                    "當週外資賣超大於",
                    "當月外資買超大於",
                    "當月外資賣超大於",
                    "連續自營商買超",
                    "連續自營商賣超",
                    "當日自營商買超大於",
                    "當日自營商賣超大於",
                    "當週自營商買超大於",
                    "當週自營商賣超大於",
                    "當月自營商買超大於",
                    "當月自營商賣超大於",
                    "連續投信買超",
                    "連續投信賣超",
                    "當日投信買超大於",
                    "當日投信賣超大於",
                    "當週投信買超大於",
                    "當週投信賣超大於",
                    "當月投信買超大於",
                    "當月投信賣超大於",
                    "連續主力買超",
                    "連續主力賣超",
                    "當日主力買超大於",
                    "當日主力賣超大於",
                    "當週主力買超大於",
                    "當週主力賣超大於",
                    "當月主力買超大於",
                    "當月主力賣超大於",
                    "融資連續",
                    "融資連續",
                    "當日融資增加",
                    "當日融資減少",
                    "融券連續",
                    "融券連續",
                    "當日融券增加",
                    "當日融券減少"
            },
            {
                    "季平均毛利率大於",
                    "季平均毛利率小於",
                    "最新毛利率大於",
                    "最新毛利率小於",
                    "季平均稅前淨利率\r\n大於",
                    "季平均稅前淨利率\r\n小於",
                    "最新稅前淨利大於",
                    "最新稅前淨利小於",
                    "季平均稅後淨利率大於",
                    "季平均稅後淨利率小於",
                    "最新稅後淨利大於",
                    "最新稅後淨利小於"
            },
            //4: 其他
            {
                    "個月營收月成長率\r\n大於",
                    "個月營收月成長率\r\n小於",
                    "季平均營業毛利率\r\n季成長率(QoQ)大於",
                    "季平均營業毛利率\r\n季成長率(QoQ)小於",
                    "季平均營業利益率\r\n季成長率(QoQ)大於",
                    "季平均營業利益率\r\n季成長率(QoQ)小於",
            },
    };
}
