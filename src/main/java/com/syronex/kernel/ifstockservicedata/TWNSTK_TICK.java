/*
 * Plain record for one tick with its time, price, bid, ask and volumes; clear resets every field
 * to false or zero for reuse.
 */
package com.syronex.kernel.ifstockservicedata;

public class TWNSTK_TICK {
    public boolean UsedFg;
    public boolean TradeUnit;
    public byte TradeType;
    public short Time;
    public int Price;
    public short Bid;
    public short Ask;
    public int Volume;
    public int TotVol;

    public void clear() {
        UsedFg = false;
        TradeUnit = false;
        TradeType = 0;
        Time = 0;
        Price = 0;
        Bid = 0;
        Ask = 0;
        Volume = 0;
        TotVol = 0;
    }
}
