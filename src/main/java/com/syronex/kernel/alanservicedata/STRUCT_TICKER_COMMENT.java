/*
 * Holds a ticker's recommendation text and its comments, stored both as an array and as a
 * SparseArray, with ComCount tracked separately. The constructor leaves the array null but
 * allocates the sparse array. clear() calls clear() on each non-null comment, nulls its slot,
 * drops the array and empties the sparse array, which is kept for reuse.
 */
package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

public class STRUCT_TICKER_COMMENT {
	public static final int COUNT_MAX = 16;

    public STRUCT_COMMENT[] Comment;
    public SparseArray<STRUCT_COMMENT> CommentSP;
    public String Ticker;          ///< ETF Ticker
    public String Recommend;          ///< Recommend
	public int ComCount;           ///< Comment Count

	public STRUCT_TICKER_COMMENT() {
        Comment = null;        ///< Comment Array
        CommentSP = new SparseArray<STRUCT_COMMENT>();
        Ticker = "";  ///< ETF Ticker
        Recommend = "";  ///< Recommend
        ComCount = 0;          ///< Comment Count
    }

    public void clear() {
        Ticker = "";  ///< ETF Ticker
        Recommend = "";  ///< Recommend
        ComCount = 0;          ///< Comment Count
        if(Comment != null){
            for ( int i = 0; i < Comment.length; i++ ){
                if(Comment[i] != null){
                    Comment[i].clear();
                    Comment[i] = null;
                }
            }
            Comment = null;
        }
        if(CommentSP.size() > 0) {
            CommentSP.clear();
        }
    }

}
