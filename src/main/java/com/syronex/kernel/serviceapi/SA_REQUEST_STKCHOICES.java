/*
 * Request holding a condition byte, a stock flag, a count and two 512-entry int arrays, sent
 * through a Bundle and duplicated with Copy. Copy gives the target its own new arrays, while
 * readFromRawData adopts the Bundle's arrays as they are.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_STKCHOICES extends RequestData implements IStockData
{
	public byte byCondition;
	public byte byStockFlag;
	public int uCount;
	public int Market[] = new int[512];
	public int Data[] = new int[512];

    @Override
    public int getVersion() {
        return 1;
    }

	@Override
	protected void Copy(RequestData data)
	{
        SA_REQUEST_STKCHOICES result = (SA_REQUEST_STKCHOICES)data;
		result.byCondition = byCondition;
		result.byStockFlag = byStockFlag;
		result.uCount = uCount;
        // Because the arrays are new, later changes to this object's Market or Data do not show in
        // the copy. The loop needs both source arrays to hold at least 512 entries.
        result.Market = new int[512];
		result.Data = new int[512];
		for (int i = 0; i < 512; i++)
		{
			result.Market[i] = Market[i];
			result.Data[i] = Data[i];
		}
	}

    @Override
    public void readFromRawData(Bundle bundle) {
        byCondition = bundle.getByte("byCondition");
        byStockFlag = bundle.getByte("byStockFlag");
        uCount = bundle.getInt("uCount");
        // If the Bundle lacks the "Market" or "Data" key, that field becomes null, and
        // writeToRawData then omits it.
        Market = bundle.getIntArray("Market");
        Data = bundle.getIntArray("Data");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("byCondition", byCondition);
        bundle.putByte("byStockFlag", byStockFlag);
        bundle.putInt("uCount", uCount);
        if (Market != null) bundle.putIntArray("Market", Market);
        if (Data != null) bundle.putIntArray("Data", Data);
        return bundle;
    }
}
