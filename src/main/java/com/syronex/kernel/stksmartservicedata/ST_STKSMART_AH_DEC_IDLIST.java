/*
 * Plain holder for one ID-list entry: service ID, leap format, sequence ID and internal ID leap.
 */
package com.syronex.kernel.stksmartservicedata;

public class ST_STKSMART_AH_DEC_IDLIST {
    public byte nServiceID;    //服务ID
    public byte nFormatOfIDLeap;  //增量格式
    public short nSequenceID;   //序列ID
    public long nInterIDLeap;   //内部ID增量
}
