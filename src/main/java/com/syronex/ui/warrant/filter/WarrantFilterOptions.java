/*
 * Holds the label arrays that the filter dialog shows for each range-based filter. The dialog
 * sends back only the chosen row index, so the order of each array is what the receiver must
 * decode. Index 0 of every array is "不限", the no-limit choice.
 */
package com.syronex.ui.warrant.filter;

public class WarrantFilterOptions {

    public static final String[] priceRanges = {"不限", "0 ~ 0.1", "0.1 ~ 0.2", "0.2 ~ 0.5", "0.5 ~ 1.0", "大於 1.0"};
    public static final String[] premiumRanges = {"不限", "價內20%以上", "價內10% ~ 價內20%", "價內0% ~ 價內10%", "價平", "價外0% ~ 價外10%", "價外10% ~ 價外20%", "價外20%以上"};
    public static final String[] daysRanges = {"不限", "30日內", "30日 ~ 60日內", "60日 ~ 90日內", "90日以上"};
    public static final String[] leverageRanges = {"不限", "5倍以下", "5 ~ 10倍", "10 ~ 15倍", "15倍以上"};
    public static final String[] gearingRanges = {"不限", "5%以下", "5% ~ 10%", "10% ~ 20%", "20% ~ 30%", "30% ~ 40%", "40%以上"};
    public static final String[] spreadRanges = {"不限", "0.5%以下", "0.5% ~ 1%", "1% ~ 1.5%", "1.5% ~ 2%", "2% ~ 3%", "3%以上"};
    /**
     * Shared by dialog codes 1008 and 1009.
     */
    public static final String[] volatilityRanges = {"不限", "10%以下", "10% ~ 20%", "20% ~ 30%", "30% ~ 40%", "40% ~ 50%", "50% ~ 60%", "60%以上"};
    public static final String[] outRanges = {"不限", "0%以下", "0% ~ 10%", "10% ~ 20%", "20% ~ 30%", "30% ~ 40%", "40%以上"};
    public static final String[] impliedRanges = {"不限", "10%以下", "10% ~ 20%", "20% ~ 30%", "30% ~ 50%", "50% ~ 80%", "80%以上"};

}
