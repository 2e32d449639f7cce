/*
 * Holds an MP4 link and a list of market comments, stored both as an array and as a SparseArray
 * with a separate Count. clear() resets each non-null comment, drops the array and empties the
 * sparse array, which is created once in the constructor and kept.
 */
package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

public class STRUCT_MARKET_FORECAST{
    public static final int COUNT_MAX = 16;
    public STRUCT_MARKET_COMMENT[] Comment;
	public SparseArray<STRUCT_MARKET_COMMENT> CommentSP;
	public String MP4;             ///< MP4 link
	/**
	 * Not derived from either collection, so callers must set it; clear() sets it to 0.
	 */
	public int Count;

	public STRUCT_MARKET_FORECAST() {
        Comment = null;        ///< Comment Array
        CommentSP = new SparseArray<STRUCT_MARKET_COMMENT>();
        MP4 = "";              ///< MP4 link
        Count = 0;
    }

    public void clear() {
        MP4 = "";              ///< MP4 link
        Count = 0;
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
