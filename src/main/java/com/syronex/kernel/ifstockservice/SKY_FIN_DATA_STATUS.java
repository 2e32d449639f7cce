/*
 * Plain status record of three bytes: a request reply id, a reply id and a reply flag.
 */
package com.syronex.kernel.ifstockservice;

public class SKY_FIN_DATA_STATUS {
    public byte ReqReplyID;
    public byte ReplyID;
    public byte ReplyFlag;
}
