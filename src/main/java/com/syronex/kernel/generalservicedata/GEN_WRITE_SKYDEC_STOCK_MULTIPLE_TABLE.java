/*
 * Pairs a minute Index with a Multiple value, alongside two int constants, 270 and 5.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_MULTIPLE_TABLE {
    public final static int MUL_TIME_END			= 270;
    public final static int MUL_TIME_DIFF			= 5;

    public int Index;					//* 當前分鐘
    public int Multiple;				//* 倍率
}
