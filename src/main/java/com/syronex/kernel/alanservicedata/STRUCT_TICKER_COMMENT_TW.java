/*
 * Holds one stock comment record: ticker, update date and time, trend, thumb and rank ints,
 * comment text and two flags. The constructor and clear() set the same defaults of empty strings,
 * zero ints and false flags, so a cleared instance matches a newly built one.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_TICKER_COMMENT_TW {
    public String Ticker;               ///< Stock Ticker
    public int UpDate;                ///< UpDate
    public int UpTime;                ///< UpTime
    public int Trend;
    public int Thumb;
    public int Rank;
    public String Comment;            ///< Comment
    public boolean ClearAll;
    public boolean EndFlag;

	public STRUCT_TICKER_COMMENT_TW() {
        Ticker = "";      ///< Stock Ticker
        UpDate = 0;       ///< UpDate
        UpTime = 0;       ///< UpTime
        Trend = 0;
        Thumb = 0;
        Rank = 0;
        Comment = "";       ///< Comment
        ClearAll = false;
        EndFlag = false;
    }

    public void clear() {

        Ticker = "";      ///< Stock Ticker
        UpDate = 0;       ///< UpDate
        UpTime = 0;       ///< UpTime
        Trend = 0;
        Thumb = 0;
        Rank = 0;
        Comment = "";       ///< Comment
        ClearAll = false;
        EndFlag = false;
    }

}
