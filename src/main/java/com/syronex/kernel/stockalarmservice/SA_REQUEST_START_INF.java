/*
 * Start request carrying a request id, count, checksum, three authorization bytes and the alert
 * on/off flag.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class SA_REQUEST_START_INF extends RequestData {
    public short wReqID;
    public short wCount;
    public int   uCheckSum;
    public byte  byNormalAuth;
    public byte  bySpecialAuth;
    public byte  byFutureAuth ;
    public byte  byAlertOnOff;

    /**
     * Copies all seven fields into obj, which must be an SA_REQUEST_START_INF for the cast to
     * succeed.
     */
    @Override
    protected void Copy(RequestData obj) {
        SA_REQUEST_START_INF RecvData = (SA_REQUEST_START_INF)obj;
        RecvData.wReqID	= this.wReqID;
        RecvData.wCount	= this.wCount		;
        RecvData.uCheckSum	= this.uCheckSum	;
        RecvData.byNormalAuth	= this.byNormalAuth;
        RecvData.bySpecialAuth	= this.bySpecialAuth		;
        RecvData.byFutureAuth	= this.byFutureAuth	;
        RecvData.byAlertOnOff	= this.byAlertOnOff;
    }
}
