/*
 * Price-step utilities for a market, in which every method ignores its arguments. The two
 * initialisers always report success, and every conversion or lookup always returns -1.
 */
package com.syronex.kernel.twstockservicedata;

public class TwnRTStockStepInfo {

    public static boolean PriceStepInit() {
        return true;
    }

    public static boolean LoadMarketStepInfo(byte cMarketID) {
        return true;
    }

    /**
     * Callers cannot tell a real result from these stubs except by the constant -1, so any call
     * site that checks for -1 treats every input as unsupported.
     */
    public static int StockStopPrice(byte cMarketID, int nPrice, short nCount, byte cType, byte cBS) {
        return -1;
    }

    public static int StockRePrice(byte cMarketID, int nPrice, byte cType, byte cBS) {
        return -1;
    }

    public static int StkPriceToStep(byte cMarketID, int nPrice, byte cType) {
        return -1;
    }

    public static int StkStepToPrice(byte cMarketID, int nStepValue, byte cType) {
        return -1;
    }

    public static int StkDifPriceToStep(byte cMarketID, int nPrice, int nRefPrice, byte cType) {
        return -1;
    }

    public static int StkDifStepToPrice(byte cMarketID, int nPrice, int nRefPrice, byte cType) {
        return -1;
    }

    public static int StkDifStepRefpToPrice(byte cMarketID, int nRefPrice, int nStep, byte cType) {
        return -1;
    }

    public static int StkGetDotNum(byte cMarket, byte cType) {
        return -1;
    }
}
