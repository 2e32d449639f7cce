package com.syronex.kernel.alanservicedata;

public class STRUCT_MARKET_COMMENT {
	public static final int TYPE_ETF = 0;
	public static final int TYPE_SERIES = 1;

	public String Ticker;          ///< Series Ticker
	/**
	 * The reset value 0 equals TYPE_ETF, so a cleared comment reads as an ETF comment, not as
	 * unset.
	 */
	public int Type;              ///< Type, 0:ETF, 1:Series
	public String Comment;         ///< Comment
	public STRUCT_MARKET_COMMENT() {
        Ticker = "";     ///< Series Ticker
        Type= 0;             ///< Type, 0:ETF, 1:Series
        Comment = "";     ///< Comment
    }

    public void clear() {

        Ticker = "";     ///< Series Ticker
        Type= 0;             ///< Type, 0:ETF, 1:Series
        Comment = "";     ///< Comment
    }

}
