/*
 * Holds a signal-query reply with a count, a sort flag and a fixed list of per-stock signal
 * entries. All 63 entries are created in the constructor, so the list never holds nulls. The entry
 * type is an inner (non-static) class, so creating one from outside needs an instance of this
 * class, as in result.new STKSMART_AH_DEC_RGYINDICATOR_IDLIST().
 */
package com.syronex.kernel.stksmartservicedata;

public class ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT {
    public byte nReplyID;      //回复ID
    public short nCountOfIDList;   //ID列表个数
    public boolean bIsSort;     //1:降序，0:升序排列
    public class STKSMART_AH_DEC_RGYINDICATOR_IDLIST {
        public byte nServiceID;   //服务ID
        public byte nFormatOfIDLeap; //增量格式
        public short nSequenceID; //股票序列ID
        public long nInterIDLeap;  //内部ID增量
        public int u32Point;    //信号点
        public byte u8Signal;    //信号:0:白转绿，1:绿转黄，2:黄转红，3:红转黄，4:黄转绿，5:绿转白
        public boolean bIsNew;        //1:本日生成,0:历史信号
    }
    /**
     * The length stays at 63 no matter what nCountOfIDList says.
     */
    public STKSMART_AH_DEC_RGYINDICATOR_IDLIST[] IDList = new STKSMART_AH_DEC_RGYINDICATOR_IDLIST[63];       //ID列表
    public ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT() {
        for (int i = 0; i < 63; i++) {
            IDList[i] = new STKSMART_AH_DEC_RGYINDICATOR_IDLIST();
        }
    }
}
