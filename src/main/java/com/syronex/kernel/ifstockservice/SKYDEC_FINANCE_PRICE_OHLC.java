/*
 * Holds one instrument's decoded open, high, low and close prices, with flags for the trade side
 * of the closing trade.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_PRICE_OHLC {
    public byte RelativeID2;
    public int InternalID;
    public byte InOutTradeFlag;
    public int Open;
    public int High;
    public int Low;
    public int Close;
    public byte CloseFlag;

    /**
     * Same values as STOCK_IN_SIDE, STOCK_OUT_SIDE and STOCK_NONE_SIDE in
     * IFStockServiceEncDecDefine, but typed int here instead of byte.
     */
    public static final int STOCK_IN_SIDE = 0;         /* Close trade in side               */
    public static final int STOCK_OUT_SIDE = 1;         /* Close trade out side              */
    public static final int STOCK_NONE_SIDE = 2;         /* Close trade undifined side        */

    /**
     * Open, High and Low start at STK_DATA_NA, which equals Integer.MIN_VALUE, so an unset price
     * can be told apart from a real one; Close starts at 0 instead.
     */
    public SKYDEC_FINANCE_PRICE_OHLC() {
        Open = IFStockServiceEncDecDefine.STK_DATA_NA;
        High = IFStockServiceEncDecDefine.STK_DATA_NA;
        Low = IFStockServiceEncDecDefine.STK_DATA_NA;
        Close = 0;
    }
}
