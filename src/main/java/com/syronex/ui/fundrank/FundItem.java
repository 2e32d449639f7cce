package com.syronex.ui.fundrank;

/**
 * One fund of the ranking list: its id and name, then the latest net value with its change and the
 * ranking figures. Float.MAX_VALUE (and 999999999 for the fee) marks a figure not received yet.
 */
public class FundItem {
    public int internalId;
    public String name;
    public int navDate;
    public float navValue;
    public float upDownValue;
    public float upDownRatio;
    public int costFee;
    public float sharpRatio;
    public float betaValue;
    public float stdDev;
    public float return3M;
    public float return1Y;
    public float return3Y;
    public float return5Y;
}
