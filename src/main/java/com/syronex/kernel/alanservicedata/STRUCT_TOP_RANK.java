package com.syronex.kernel.alanservicedata;

/**
 * One entry of a STRUCT_TOP_10 list. Construction and clear() leave the same state: an empty
 * ticker and all numbers zero.
 */
public class STRUCT_TOP_RANK{
    public String Ticker;          ///< ETF Ticker
    public int Rank;              ///< Ticker Rank
    public int Price;              ///< Ticker price
    public int Volume;             ///< Ticker volume
    public int UpDown;            ///< Up or Down Ticker
    public int Confidence;        ///< Confidence

	public STRUCT_TOP_RANK() {
        Ticker = "";          ///< ETF Ticker
        Rank = 0;              ///< Ticker Rank
        Price = 0;              ///< Ticker price
        Volume = 0;             ///< Ticker volume
        UpDown = 0;            ///< Up or Down Ticker
        Confidence = 0;        ///< Confidence
    }
    /**
     * STRUCT_TOP_10.clear() calls this on each array element before dropping it.
     */
    public void clear() {
        Ticker = "";          ///< ETF Ticker
        Rank = 0;              ///< Ticker Rank
        Price = 0;              ///< Ticker price
        Volume = 0;             ///< Ticker volume
        UpDown = 0;            ///< Up or Down Ticker
        Confidence = 0;        ///< Confidence
    }

}
