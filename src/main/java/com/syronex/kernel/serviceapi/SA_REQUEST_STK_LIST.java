/*
 * Request with a request id, a type flag and three int values, moved through a Bundle under keys
 * matching the field names. Copy, the RequestData hook, transfers all five fields into another
 * instance, which must be an SA_REQUEST_STK_LIST or the cast fails.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_STK_LIST extends RequestData implements IStockData {
	public short wReqID;
	public short wTypeFlag;
	public int uValueYH;
	public int uValueMM;
	public int uValueDS;

    @Override
    public int getVersion() {
        return 1;
    }

	@Override
	protected void Copy(RequestData data)
	{
        SA_REQUEST_STK_LIST result = (SA_REQUEST_STK_LIST)data;
		result.wReqID = wReqID;
		result.wTypeFlag = wTypeFlag;
		result.uValueYH = uValueYH;
		result.uValueMM = uValueMM;
		result.uValueDS = uValueDS;
	}

    @Override
    public void readFromRawData(Bundle bundle) {
        // Missing keys read as 0, so a partial Bundle resets the absent fields instead of keeping
        // their old values.
        wReqID = bundle.getShort("wReqID");
        wTypeFlag = bundle.getShort("wTypeFlag");
        uValueYH = bundle.getInt("uValueYH");
        uValueMM = bundle.getInt("uValueMM");
        uValueDS = bundle.getInt("uValueDS");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putShort("wReqID",wReqID);
        bundle.putShort("wTypeFlag",wTypeFlag);
        bundle.putInt("uValueYH",uValueYH);
        bundle.putInt("uValueMM",uValueMM);
        bundle.putInt("uValueDS",uValueDS);
        return bundle;
    }
}
