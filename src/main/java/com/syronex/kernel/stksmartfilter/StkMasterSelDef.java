/*
 * Defines a fixed catalogue of TOKEN sequences, one public static array per selection condition,
 * with no methods and no computed values. The arrays come in pairs that share every token except a
 * flag in the token starting 113 and, for some pairs, the closing figure. The Chinese heading
 * comments name each condition. Nearly every array ends with a token starting 106 whose last
 * argument is the figure that varies between arrays, while every other token carries
 * Integer.MIN_VALUE in that position. All state is static, created once at class initialisation,
 * and shared by every reader.
 */
package com.syronex.kernel.stksmartfilter;

import com.syronex.kernel.serviceapi.StkSmartDef.TOKEN;

/**
 * Holds only static final array fields and declares no constructor, so the compiler supplies a
 * default public one, but instances carry no state. final fixes only each field's reference: the
 * array slots are shared, so an element replaced through one field is seen everywhere that field
 * is read.
 */
public class StkMasterSelDef
{
    // 收盘价突破
    public static final TOKEN MasterClosePriceMore[] = {
        new TOKEN(120,3,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,2000)
    };
    
    /**
     * Identical to MasterClosePriceMore except that the token starting 113 carries 1 where its
     * partner carries 0. This split, 0 for More/Buy/Increase and 1 for Less/Sell/Decrease, holds
     * for every pair in the class except the two month arrays near the end. The closing figure
     * 2000 is the same on both sides.
     */
    public static final TOKEN MasterClosePriceLess[] = {
        new TOKEN(120,3,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,2000)
    };
    
    /**
     * Unlike most arrays here, the new-high and new-low arrays hold just two tokens and end with
     * the 120 token rather than a 113 and 106 pair, so no closing figure is set. The leading 117
     * token carries 5 as its fifth argument, where most tokens carry -32768.
     */
    public static final TOKEN MasterClosePriceNewHigh[] = {
        new TOKEN(117,10,0,0,5,Integer.MIN_VALUE),
        new TOKEN(120,3,0,0,-32768,Integer.MIN_VALUE)
    };
    
    /**
     * Differs from MasterClosePriceNewHigh only in the second argument of the leading 117 token,
     * 11 instead of 10. The 120 token that follows is the same one the other close-price arrays
     * start with.
     */
    public static final TOKEN MasterClosePriceNewLow[] = {
        new TOKEN(117,11,0,0,5,Integer.MIN_VALUE),
        new TOKEN(120,3,0,0,-32768,Integer.MIN_VALUE)
    };
    
    /**
     * Has the same tail as MasterClosePriceMore: the 120, 113 and 106 tokens in that order. It is
     * prefixed by a 117 token with second argument 9 and fifth argument 1, and closes on 700
     * instead of 2000.
     */
    public static final TOKEN MasterClosePriceRateMore[] = {
        new TOKEN(117,9,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,3,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,700)
    };
    
    /**
     * Partner of MasterClosePriceRateMore. Only the 113 flag changes to 1, so the leading 117
     * token and the 700 figure stay equal across the pair.
     */
    public static final TOKEN MasterClosePriceRateLess[] = {
        new TOKEN(117,9,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,3,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,700)
    };
    
    // 成交量突破
    public static final TOKEN MasterVolMore[] = {
        new TOKEN(120,4,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(120,0,0,0,5,Integer.MIN_VALUE),
        new TOKEN(116,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,500)
    };
    
    /**
     * At five tokens, these are the longest arrays in the class. Two 120 tokens (second arguments
     * 4, then 0 with fifth argument 5) and a 116 token come before the closing 106 token. Besides
     * the 113 flag, this pair also differs in the closing figure: 5 here against 500 in
     * MasterVolMore, so editing one figure does not change the other.
     */
    public static final TOKEN MasterVolLess[] = {
        new TOKEN(120,4,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(120,0,0,0,5,Integer.MIN_VALUE),
        new TOKEN(116,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,5)
    };
    
    // 股本突破
    public static final TOKEN MasterCapitalMore[] = {
        new TOKEN(118,19,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,1000)
    };
    
    /**
     * The only pair that opens with a 118 token (second argument 19). Otherwise it follows the
     * three-token More/Less layout, with 1000 as the closing figure on both sides.
     */
    public static final TOKEN MasterCapitalLess[] = {
        new TOKEN(118,19,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,1000)
    };
    
    // EPS突破(季)
    public static final TOKEN MasterEpsSeasonMore[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,300,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    /**
     * Opens with a 117 token whose second and third arguments are both 3, followed by a 120,300
     * token with third argument 3, and closes on 100. The same 117,3,3 lead-in is reused by the
     * season arrays for 403, 405 and 406 and by the 401 and 402 pairs further down.
     */
    public static final TOKEN MasterEpsSeasonLess[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,300,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    // EPS比率突破
    public static final TOKEN MasterEpsRatioMore[] = {
        new TOKEN(120,302,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,1000)
    };
    
    /**
     * Drops the 117 lead-in used by the season EPS arrays and has 302 instead of 300 in the 120
     * token, still with third argument 3. The closing figure is 1000.
     */
    public static final TOKEN MasterEpsRatioLess[] = {
        new TOKEN(120,302,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,1000)
    };
    
    // 外资连续买卖
    public static final TOKEN MasterForeignContBuy[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,202,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    /**
     * The continuous pairs differ in two places rather than one. Besides the 113 flag, the leading
     * 117 token has second argument 2 on the buy side and 1 on the sell side. Both sides close on
     * 0. The 205, 208, 211, 103 and 104 continuous pairs repeat this layout, changing only the
     * second argument of the 120 token (202 here).
     */
    public static final TOKEN MasterForeignContSell[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,202,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    // 外资净买入(交易日)
    public static final TOKEN MasterForeignDayBuy[] = {
        new TOKEN(120,202,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Three-token layout with a 120,202 token whose third argument is 0. Besides flipping the 113
     * flag, the sell side reverses the sign of the buy side's closing figure: -10000 against
     * 10000.
     */
    public static final TOKEN MasterForeignDaySell[] = {
        new TOKEN(120,202,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 外资净买入(交易周)
    public static final TOKEN MasterForeignWeekBuy[] = {
        new TOKEN(120,202,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    /**
     * Same as the 202 day pair except that the 120 token's third argument is 1. The closing
     * figures are 100 and -100, not the ±10000 used by the 205, 208 and 211 week arrays.
     */
    public static final TOKEN MasterForeignWeekSell[] = {
        new TOKEN(120,202,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-100)
    };
    
    // 外资净买入(交易月)
    public static final TOKEN MasterForeignMonthBuy[] = {
        new TOKEN(120,202,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    /**
     * Third argument 2 in the 120 token separates the month arrays from the day (0) and week (1)
     * ones. The figures are 100 and -100, as in the week pair.
     */
    public static final TOKEN MasterForeignMonthSell[] = {
        new TOKEN(120,202,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-100)
    };
    
    // 投信连续买卖
    public static final TOKEN MasterTrustContBuy[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,205,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    /**
     * Same continuous layout as the 202 arrays, with 205 in place of 202. On this sell side the
     * 117 second argument is 1 and the 113 flag is 1.
     */
    public static final TOKEN MasterTrustContSell[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,205,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    // 投信净买入(交易日)
    public static final TOKEN MasterTrustDayBuy[] = {
        new TOKEN(120,205,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Day sell for the 205 group: third argument 0, 113 flag 1, closing figure -10000.
     */
    public static final TOKEN MasterTrustDaySell[] = {
        new TOKEN(120,205,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 投信净买入(交易周)
    public static final TOKEN MasterTrustWeekBuy[] = {
        new TOKEN(120,205,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * The 205 week arrays keep ±10000 as the closing figure, where the matching 202 arrays use
     * ±100. The third argument is 1.
     */
    public static final TOKEN MasterTrustWeekSell[] = {
        new TOKEN(120,205,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 投信净买入(交易月)
    public static final TOKEN MasterTrustMonthBuy[] = {
        new TOKEN(120,205,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Month sell for 205: third argument 2, figure -10000. The day, week and month sell arrays of
     * this group differ only in that third argument.
     */
    public static final TOKEN MasterTrustMonthSell[] = {
        new TOKEN(120,205,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 自营商连续买卖
    public static final TOKEN MasterSelfContBuy[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,208,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    /**
     * Continuous sell layout again, now with 208 in the 120 token.
     */
    public static final TOKEN MasterSelfContSell[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,208,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    // 自营商净买入[交易日]
    public static final TOKEN MasterSelfDayBuy[] = {
        new TOKEN(120,208,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Day sell for 208. As in every day pair, the sell figure is the buy figure with its sign
     * reversed.
     */
    public static final TOKEN MasterSelfDaySell[] = {
        new TOKEN(120,208,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 自营商净买入[交易周]
    public static final TOKEN MasterSelfWeekBuy[] = {
        new TOKEN(120,208,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Week sell for 208, with third argument 1 and figure -10000. This matches the 205 week arrays
     * rather than the 202 ones.
     */
    public static final TOKEN MasterSelfWeekSell[] = {
        new TOKEN(120,208,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    //  自营商净买入[交易月]
    public static final TOKEN MasterSelfMonthBuy[] = {
        new TOKEN(120,208,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Month sell for 208, with third argument 2. The heading above MasterSelfMonthBuy covers both
     * arrays.
     */
    public static final TOKEN MasterSelfMonthSell[] = {
        new TOKEN(120,208,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 主力连续买卖
    public static final TOKEN MasterMainContBuy[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,211,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    /**
     * Continuous sell layout with 211, the last of the four groups whose 120-token second
     * arguments step by 3 from 202.
     */
    public static final TOKEN MasterMainContSell[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,211,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    // 主力净买入[交易日]
    public static final TOKEN MasterMainDayBuy[] = {
        new TOKEN(120,211,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Day sell for 211: third argument 0, 113 flag 1, figure -10000.
     */
    public static final TOKEN MasterMainDaySell[] = {
        new TOKEN(120,211,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 主力净买入[交易周]
    public static final TOKEN MasterMainWeekBuy[] = {
        new TOKEN(120,211,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Week sell for 211: third argument 1, figure -10000.
     */
    public static final TOKEN MasterMainWeekSell[] = {
        new TOKEN(120,211,1,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 主力净买入[交易月]
    public static final TOKEN MasterMainMonthBuy[] = {
        new TOKEN(120,211,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Month sell for 211: third argument 2, figure -10000. This completes the day, week and month
     * set for the group.
     */
    public static final TOKEN MasterMainMonthSell[] = {
        new TOKEN(120,211,2,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 多方连续增减
    public static final TOKEN MasterLongContIncrease[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,103,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    /**
     * Continuous layout with 103 in the 120 token. The 103 and 104 groups define only continuous
     * and day arrays, with no week or month variants.
     */
    public static final TOKEN MasterLongContDecrease[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,103,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    // 多方增减[交易日]
    public static final TOKEN MasterLongDayIncrease[] = {
        new TOKEN(120,103,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Day decrease for 103: 113 flag 1 and figure -10000, mirroring MasterLongDayIncrease.
     */
    public static final TOKEN MasterLongDayDecrease[] = {
        new TOKEN(120,103,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 空方连续增减
    public static final TOKEN MasterShortContIncrease[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,104,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    /**
     * Continuous decrease for 104, laid out like MasterLongContDecrease with 104 in place of 103.
     */
    public static final TOKEN MasterShortContDecrease[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,104,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,0)
    };
    
    // 空方增减[交易日]
    public static final TOKEN MasterShortDayIncrease[] = {
        new TOKEN(120,104,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,10000)
    };
    
    /**
     * Day decrease for 104, the last of the day pairs that reverse the figure's sign.
     */
    public static final TOKEN MasterShortDayDecrease[] = {
        new TOKEN(120,104,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,-10000)
    };
    
    // 营业收入突破(季)
    public static final TOKEN MasterGrossSeasonMore[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,403,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    /**
     * Season pair for 403: the 117,3,3 lead-in, a 120 token with third argument 3, and a closing
     * figure of 100 on both sides.
     */
    public static final TOKEN MasterGrossSeasonLess[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,403,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    // 营业收入突破
    public static final TOKEN MasterGrossMore[] = {
        new TOKEN(120,403,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    /**
     * Same as MasterGrossSeasonLess without the 117 lead-in. The 120 token still has third
     * argument 3, so dropping the lead-in is the only difference from the season form.
     */
    public static final TOKEN MasterGrossLess[] = {
        new TOKEN(120,403,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    // 税前净利率(季)
    public static final TOKEN MasterPTaxIncomeRateSeasonMore[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,405,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    /**
     * Season pair for 405 with closing figure 7. The same figure is used by the 406, 401 and 402
     * arrays below, but not by the two month arrays, which use 100.
     */
    public static final TOKEN MasterPTaxIncomeRateSeasonLess[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,405,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    // 税前净利率
    public static final TOKEN MasterPTaxIncomeRateMore[] = {
        new TOKEN(120,405,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    /**
     * Non-season form of the 405 pair. Like MasterGrossLess, it is the season array minus its
     * leading 117 token.
     */
    public static final TOKEN MasterPTaxIncomeRateLess[] = {
        new TOKEN(120,405,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    // 净利率(季)
    public static final TOKEN MasterNetIncomeRateSeasonMore[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,406,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    /**
     * Season pair for 406, with the same layout and figure 7 as the 405 season pair.
     */
    public static final TOKEN MasterNetIncomeRateSeasonLess[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,406,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    // 净利率
    public static final TOKEN MasterNetIncomeRateMore[] = {
        new TOKEN(120,406,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    /**
     * Non-season 406 array: 113 flag 1, figure 7. The two month arrays that follow differ from
     * every other pair. MasterMonthDecrease keeps 0 in its 113 token and differs from
     * MasterMonthIncrease only in the 117 token's second argument, 1 against 2.
     */
    public static final TOKEN MasterNetIncomeRateLess[] = {
        new TOKEN(120,406,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    // 月增长
    public static final TOKEN MasterMonthIncrease[] = {
        new TOKEN(117,2,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,6,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    // 月减少
    public static final TOKEN MasterMonthDecrease[] = {
        new TOKEN(117,1,0,0,1,Integer.MIN_VALUE),
        new TOKEN(120,6,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,100)
    };
    
    // 毛利率突破
    public static final TOKEN MasterGrossMaringRateMore[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,401,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    /**
     * Pair for 401 with the 117,3,3 lead-in and figure 7. Only the 113 flag differs between the
     * two arrays.
     */
    public static final TOKEN MasterGrossMaringRateLess[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,401,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    // 营业利润率突破
    public static final TOKEN MasterOperIncomeRateMore[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,402,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,0,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
    
    /**
     * Pair for 402, laid out like the 401 pair. These are the last arrays in the class.
     */
    public static final TOKEN MasterOperIncomeRateLess[] = {
        new TOKEN(117,3,3,0,1,Integer.MIN_VALUE),
        new TOKEN(120,402,3,0,-32768,Integer.MIN_VALUE),
        new TOKEN(113,1,0,0,-32768,Integer.MIN_VALUE),
        new TOKEN(106,0,0,0,-32768,7)
    };
}
