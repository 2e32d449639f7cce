/*
 * Holds one stock's quote snapshot: reference and limit prices, open/high/low/close, last and
 * accumulated volume, best bid and ask, and five price levels per side. Prices are int and start
 * at Integer.MIN_VALUE, while volumes and counters start at 0, so an unset price stays distinct
 * from a price of zero. clear() puts every field back to its constructed state, so one instance
 * can be reused.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_DATA_INFO {
    public static final int     FIVE_BID_ASK_COUNT = 5;
    public int      InternalID;

    public int      RefPrice = Integer.MIN_VALUE;            // Reference Price
    public int      TotalRecord;
    public int      Time;
    public int      Second;
    public int      UpStopPrice = Integer.MIN_VALUE;            // Upper limit
    public int      DownStopPrice = Integer.MIN_VALUE;          // Lower limit

    public int      Open = Integer.MIN_VALUE;                   // Open
    public int      High = Integer.MIN_VALUE;                   // High
    public int      Low = Integer.MIN_VALUE;                    // Low
    public int      Close = Integer.MIN_VALUE;                  // Close

    public long     RecordVolume;
    public long     TotalVolume;            // Accumulated Volume

    public int      BidPrice = Integer.MIN_VALUE;
    public int      AskPrice = Integer.MIN_VALUE;
    public long     BidVolume;      // 委買
    public long     AskVolume;      // 委賣

    /**
     * Each array has FIVE_BID_ASK_COUNT slots, that is 5, indexed 0 to 4.
     */
    public int[]    FiveBidPrice = new int[FIVE_BID_ASK_COUNT],
                    FiveAskPrice = new int[FIVE_BID_ASK_COUNT];
    public long[]   FiveBidVolume = new long[FIVE_BID_ASK_COUNT],
                    FiveAskVolume = new long[FIVE_BID_ASK_COUNT];

    /**
     * Only the price arrays need filling here, because new long arrays already hold 0 for the
     * volumes.
     */
    public INTL_STRUCT_STOCK_DATA_INFO() {
        for ( int i = 0; i < FIVE_BID_ASK_COUNT; i++) {
            FiveBidPrice[i] = Integer.MIN_VALUE;
            FiveAskPrice[i] = Integer.MIN_VALUE;
        }
    }

    /**
     * Reuses the existing arrays rather than allocating new ones, so references already held to
     * them stay valid and see the reset values.
     */
    public void clear() {
        InternalID = 0;
        RefPrice = Integer.MIN_VALUE;         // Reference Price
        TotalRecord = 0;
        Time = 0;
        Second = 0;
        UpStopPrice = Integer.MIN_VALUE;      // Upper limit
        DownStopPrice = Integer.MIN_VALUE;    // Lower limit

        Open = Integer.MIN_VALUE;                   // Open
        High = Integer.MIN_VALUE;                   // High
        Low = Integer.MIN_VALUE;                    // Low
        Close = Integer.MIN_VALUE;                  // Close

        RecordVolume = 0;
        TotalVolume = 0;            // Accumulated Volume

        BidPrice = Integer.MIN_VALUE;
        AskPrice = Integer.MIN_VALUE;
        BidVolume = 0;      // 委買
        AskVolume = 0;      // 委賣


        for ( int i = 0; i < FIVE_BID_ASK_COUNT; i++) {
            FiveBidPrice[i] = Integer.MIN_VALUE;
            FiveAskPrice[i] = Integer.MIN_VALUE;
            FiveBidVolume[i] = 0;
            FiveAskVolume[i] = 0;
        }
    }
}
