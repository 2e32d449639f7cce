/*
 * Pairs a service id with a state code, both sent through a Bundle under their field names. The
 * three constants name the state values 0, 1 and 2 for end, start and postpone.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SBIDASK_STATE implements IStockData
{
    public static final int SBA_STATE_END = 0;
    public static final int SBA_STATE_START = 1;
    public static final int SBA_STATE_POSTPONE = 2;
    public byte				ServiceID;
    public int		        SBidAskState;			// 参考 SBIDASK_STATE 的enum定义



	@Override
	public void readFromRawData(Bundle bundle)
	{
        ServiceID  = bundle.getByte("ServiceID");
        SBidAskState = bundle.getInt("SBidAskState");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
        bundle.putByte("ServiceID", ServiceID);
        bundle.putInt("SBidAskState", SBidAskState);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
