/*
 * Request that starts a ranking with condition, product, client, paging and update settings plus
 * two 512-entry market and category arrays. Copy writes every field into the target and gives it
 * fresh arrays.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class SA_REQUEST_RANKSTART extends RequestData {

    public int       uCondition;
    public int       uProductType;
    public int       uClientType;
    public int       uPageStocks;

    public int       uStartPage;
    public int       uStartSeq;
    public int       uUpdateTime;


    public short      wRequestID;
    public short      wStockFlag;
    public int        uCount;
    public int[]        Market;
    public int[]        Category;

    public SA_REQUEST_RANKSTART()
    {
        Market = new int[512];
        Category = new int[512];
    }

    @Override
    protected void Copy(RequestData obj) {
        SA_REQUEST_RANKSTART RecvData = (SA_REQUEST_RANKSTART)obj;
        RecvData.wRequestID	= this.wRequestID;
        RecvData.uCondition	= this.uCondition;
        RecvData.uProductType	= this.uProductType;
        RecvData.uClientType	= this.uClientType;
        RecvData.uPageStocks	= this.uPageStocks;

        RecvData.uStartPage	= this.uStartPage;
        RecvData.uStartSeq	= this.uStartSeq;
        RecvData.uUpdateTime	= this.uUpdateTime;

        RecvData.wStockFlag = this.wStockFlag;

        RecvData.uCount = this.uCount;

        // Fresh arrays keep the copy from sharing storage with this request, so later edits to
        // either side stay separate.
        RecvData.Market = new int[512];
        RecvData.Category = new int[512];
        // Copies all 512 slots whatever uCount holds, so this object's arrays must have at least
        // 512 entries or the loop throws.
        for( int i = 0; i < 512; i++){
            RecvData.Market[i] = this.Market[i];
            RecvData.Category[i] = this.Category[i];
        }
    }
}
