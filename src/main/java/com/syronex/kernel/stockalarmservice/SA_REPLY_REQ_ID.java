package com.syronex.kernel.stockalarmservice;

/**
 * Reply to a request id with a result flag and a count.
 */
public class SA_REPLY_REQ_ID {
    public int   key;
    public boolean  bResultFlag;
    public short wReqID;
    public short wCount;
}
