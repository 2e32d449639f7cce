/*
 * Holds the quote state of one instrument: reference and limit prices, open, high, low and close,
 * volumes, best bid and ask, and five-level depth arrays. The constructor and clear() write the
 * same values, so a reused object reads like a new one. Prices use Integer.MIN_VALUE as the unset
 * marker, while volumes, counts and times use 0. A reader must test a price against MIN_VALUE
 * before comparing or subtracting it.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_DATA {
    /**
     * Single-bit masks, 0x01 and 0x02, so the two can be combined and tested with &; for example,
     * 0x03 has both set.
     */
    public static final int TRADING_HALTS_HOUR  = 0x01;
    public static final int TRADING_HALTS_DAY   = 0x02;
    /**
     * Length of the four depth arrays, with levels indexed 0 to 4.
     */
    public static final int FIVE_BID_ASK_COUNT  = 5;

    public int     ServiceID;               // Request, Update
    public int     InternalID;              // Request, Update
    public int     DealState;               // Update
    public int     DealStateNum;            // Update
    public int     RefPrice;                // Update
    public int     TotalRecord;             // Update
    public int     Time;                    // Update
    public int     Second;                  // Update
    public int     PriceLimit;              // Update
    public int     UpStopPrice;             // Update
    public int     DownStopPrice;           // Update
    public int     Open;                    // Update
    public int     High;                    // Update
    public int     Low;                     // Update
    public int     Close;                   // Update
    public long    RecordVolume;            // Update
    public long    TotalVolume;             // Update
    public int     BidPrice;                // Update
    public int     AskPrice;                // Update
    public long    BidVolume;               // Update
    public long    AskVolume;               // Update
    public int[]   FiveBidPrice    = new int[FIVE_BID_ASK_COUNT];    // Update
    public int[]   FiveAskPrice    = new int[FIVE_BID_ASK_COUNT];    // Update
    public long[]  FiveBidVolume   = new long[FIVE_BID_ASK_COUNT];   // Update
    public long[]  FiveAskVolume   = new long[FIVE_BID_ASK_COUNT];   // Update

    public INTL_STOCK_DATA() {
        int nIndex;
        ServiceID  = 0;
        InternalID = 0;
        DealState     = 0;
        DealStateNum  = 0;
        // MIN_VALUE marks a price that is not yet known, because 0 could be read as a real price.
        // Arithmetic on it overflows: MIN_VALUE - 1 wraps to Integer.MAX_VALUE.
        RefPrice      = Integer.MIN_VALUE;
        TotalRecord   = 0;
        Time          = 0;
        Second        = 0;
        PriceLimit    = 0;
        UpStopPrice   = Integer.MIN_VALUE;
        DownStopPrice = Integer.MIN_VALUE;
        Open          = Integer.MIN_VALUE;
        High          = Integer.MIN_VALUE;
        Low           = Integer.MIN_VALUE;
        Close         = Integer.MIN_VALUE;
        RecordVolume  = 0;
        TotalVolume   = 0;
        BidPrice      = Integer.MIN_VALUE;
        AskPrice      = Integer.MIN_VALUE;
        BidVolume     = 0;
        AskVolume     = 0;
        // Replaces the arrays the field initialisers already built. Because new int arrays hold 0,
        // the loop below must fill the prices with MIN_VALUE.
        FiveBidPrice    = new int[FIVE_BID_ASK_COUNT];
        FiveAskPrice    = new int[FIVE_BID_ASK_COUNT];
        FiveBidVolume   = new long[FIVE_BID_ASK_COUNT];
        FiveAskVolume   = new long[FIVE_BID_ASK_COUNT];
        for(nIndex=0; nIndex<FIVE_BID_ASK_COUNT; nIndex++) {
            FiveBidPrice[nIndex]     = Integer.MIN_VALUE;
            FiveAskPrice[nIndex]     = Integer.MIN_VALUE;
            FiveBidVolume[nIndex]    = 0;
            FiveAskVolume[nIndex]    = 0;
        }
    }

    /**
     * Resets to the constructor's values but keeps the existing arrays, so any reference held
     * elsewhere to FiveBidPrice and the others sees the reset values.
     */
    public void clear() {
        int nIndex;
        ServiceID  = 0;
        InternalID = 0;
        DealState     = 0;
        DealStateNum  = 0;
        RefPrice      = Integer.MIN_VALUE;
        TotalRecord   = 0;
        Time          = 0;
        Second        = 0;
        PriceLimit    = 0;
        UpStopPrice   = Integer.MIN_VALUE;
        DownStopPrice = Integer.MIN_VALUE;
        Open          = Integer.MIN_VALUE;
        High          = Integer.MIN_VALUE;
        Low           = Integer.MIN_VALUE;
        Close         = Integer.MIN_VALUE;
        RecordVolume  = 0;
        TotalVolume   = 0;
        BidPrice      = Integer.MIN_VALUE;
        AskPrice      = Integer.MIN_VALUE;
        BidVolume     = 0;
        AskVolume     = 0;
        // Must match the constructor's loop, or a cleared object would report depth prices of 0
        // instead of unset.
        for(nIndex=0; nIndex<FIVE_BID_ASK_COUNT; nIndex++) {
            FiveBidPrice[nIndex] = Integer.MIN_VALUE;
            FiveAskPrice[nIndex] = Integer.MIN_VALUE;
            FiveBidVolume[nIndex]    = 0;
            FiveAskVolume[nIndex]    = 0;
        }
    }
};
