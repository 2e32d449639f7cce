/*
 * Request carrying smart condition data, type and stock flags, and 512-entry market and category
 * arrays. Copy rebuilds SmartData and both arrays in the target instead of sharing this object's
 * instances.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.serviceapi.SA_SMART_INF;

public class SA_REQUEST_SMART extends RequestData {
    public short                wReqID;
    public byte                 byType;
    public byte                 byStockFlag;
    public SA_SMART_INF         SmartData;
    public int                  uCount;
    public int[]                  Market;
    public int[]                  Category;

    public SA_REQUEST_SMART()
    {
        SmartData = new SA_SMART_INF();
        Market = new int[512];
        Category = new int[512];
    }

    @Override
    protected void Copy(RequestData obj) {
        SA_REQUEST_SMART RecvData = (SA_REQUEST_SMART)obj;
        RecvData.wReqID	= this.wReqID;
        RecvData.byType	= this.byType;
        RecvData.byStockFlag	= this.byStockFlag;
        RecvData.uCount = this.uCount;
        RecvData.SmartData = new SA_SMART_INF();
        // Copies the first 22 condition entries, so ConditionMap and ConditionValue must hold at
        // least 22 both here and in a new SA_SMART_INF.
        for( int i = 0; i < 22; i++){
            RecvData.SmartData.ConditionMap[i] = this.SmartData.ConditionMap[i];
            RecvData.SmartData.ConditionValue[i] = this.SmartData.ConditionValue[i];
        }
        RecvData.Market = new int[512];
        RecvData.Category = new int[512];
        // All 512 slots are copied regardless of uCount.
        for( int i = 0; i < 512; i++){
            RecvData.Market[i] = this.Market[i];
            RecvData.Category[i] = this.Category[i];
        }
    }
}
