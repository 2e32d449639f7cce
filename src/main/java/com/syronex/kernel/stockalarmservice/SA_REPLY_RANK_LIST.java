/*
 * Rank list reply with paging fields and two 300-entry id arrays, which Clear resets so the object
 * can be reused.
 */
package com.syronex.kernel.stockalarmservice;

public class SA_REPLY_RANK_LIST {
    //  클라이언트용 대답
    public byte	bySub;
    public int	uCondition;

    public short	wReplyID;
    public int	uStartPage;
    public int	uStartSeq;
    public int	uRankCount;

    // 카운트
    public int	uCount;
    public int	ServiceID[];  // 길이는 300
    public int	StockID[];

    public SA_REPLY_RANK_LIST()
    {
        ServiceID = new int[300];
        StockID   = new int[300];
    }

    /**
     * Resets every field to zero except uCondition, which keeps its value.
     */
    public void Clear()
    {
        bySub = 0;
        wReplyID = 0;
        uStartPage = 0;
        uStartSeq = 0;
        uRankCount = 0;
        uCount = 0;
        // Walks all 300 slots rather than uCount, so entries past the old count are zeroed as
        // well.
        for( int i = 0; i < 300; i++){
            ServiceID[i] = 0;
            StockID[i] = 0;
        }
    }
}
