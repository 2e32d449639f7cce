package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

/**
 * A ranked ticker list for one type and factor. TopCount holds the number of TopRank entries.
 */
public class STRUCT_TOP_10 {
    public static final int COUNT_MAX = 16;

    public STRUCT_TOP_RANK[] TopRank;
    public SparseArray<STRUCT_TOP_RANK> TopRankSP;
    public String Type;              ///< GAP, Best, or Worst..
    public String Factor;            ///< Rank Factor
    public int Date;                  ///< Post date
	public int TopCount;           ///< Top rank count

	public STRUCT_TOP_10() {
        TopRank = null;        ///< TopRank array
        TopRankSP = new SparseArray<STRUCT_TOP_RANK>();
        Type = "";  ///< GAP, Best, or Worst..
        Factor = "";    ///< Rank Factor
        Date = 0;          ///< Post date
        TopCount = 0;              ///< Top rank count
    }

    /**
     * Resets the header fields and count and clears each STRUCT_TOP_RANK before dropping the
     * array. TopRankSP is emptied without being replaced, so shared references stay valid.
     */
    public void clear() {
        Type = "";  ///< GAP, Best, or Worst..
        Factor = "";    ///< Rank Factor
        Date = 0;          ///< Post date
        TopCount = 0;              ///< Top rank count
        if(TopRank != null){
            for ( int i = 0; i < TopRank.length; i++ ){
                if(TopRank[i] != null){
                    TopRank[i].clear();
                    TopRank[i] = null;
                }
            }
            TopRank = null;
        }
        if(TopRankSP.size() > 0) {
            TopRankSP.clear();
        }
    }

}
