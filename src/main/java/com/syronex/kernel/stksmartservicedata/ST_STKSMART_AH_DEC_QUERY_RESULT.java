/*
 * Holds a query reply whose 16384-entry ID list is filled with empty entries up front, so readers
 * can index any slot without null checks.
 */
package com.syronex.kernel.stksmartservicedata;

public class ST_STKSMART_AH_DEC_QUERY_RESULT {
    public byte nReplyID;      //回复ID
    /**
     * Carries the count separately from the array; the array length stays 16384 whatever this
     * value is.
     */
    public short nCountOfIDList;   //ID列表个数
    public ST_STKSMART_AH_DEC_IDLIST[] IDList = new ST_STKSMART_AH_DEC_IDLIST[16384];      //ID列表
    public byte u8EndFlag; //结束标志，0-有后续数据到达 ；1-后续无数据到达
    public ST_STKSMART_AH_DEC_QUERY_RESULT() {
        for (int i = 0; i < 16384; i++) {
            IDList[i] = new ST_STKSMART_AH_DEC_IDLIST();
        }
    }
}
