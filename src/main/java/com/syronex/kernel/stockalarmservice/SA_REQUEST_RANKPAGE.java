/*
 * Request for a rank page by start page, start sequence and request id.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class SA_REQUEST_RANKPAGE extends RequestData {
    public short wStartPage;
    public short wStartSeq;
    public short wRequestID;

    /**
     * Copies all three fields into obj; any other RequestData type makes the cast throw.
     */
    @Override
    protected void Copy(RequestData obj) {
        SA_REQUEST_RANKPAGE RecvData = (SA_REQUEST_RANKPAGE)obj;
        RecvData.wStartPage	= this.wStartPage	;
        RecvData.wStartSeq	= this.wStartSeq	;
        RecvData.wRequestID	= this.wRequestID		;
    }
}
