/*
 * Query record that selects either by contract month or by sequence number, according to
 * queryType, with an AMPMFlag and a boolean isStop, round-tripped through a Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_QUERY_OPT_STOP_DEAL implements IStockData
{
	public static final int	QUERY_TYPE_CONTRACT	= 0;			
	public static final int	QUERY_TYPE_SEQ		= 1;			

	/**
	 * Unlike the sibling classes, the service ID here is an int stored under key "ServiceId", not
	 * a byte under "ServiceID".
	 */
	public int		serviceId;        // 對應 ServiceID
	public byte	queryType;        // 如果是 QUERY_TYPE_CONTRACT 表示用月份查，否則表示傳送 Tab Seq
	public byte	contractIdx;      // 即 CIdx Base 1
	public int		stkSeq;           // 給序號，把那一行的預設為開
	public boolean		AMPMFlag;

	public boolean isStop;

	@Override
	public void readFromRawData(Bundle bundle)
	{
		// Keys are capitalised forms of the field names, so isStop travels as "IsStop"; with no
		// clear method, fields keep their last values until overwritten here.
		serviceId = bundle.getInt("ServiceId");
		queryType = bundle.getByte("QueryType");
		contractIdx = bundle.getByte("ContractIdx");
		stkSeq = bundle.getInt("StkSeq");
		AMPMFlag = bundle.getBoolean("AMPMFlag");
		isStop = bundle.getBoolean("IsStop");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("ServiceId", serviceId);
		bundle.putByte("QueryType", queryType);
		bundle.putByte("ContractIdx", contractIdx);
		bundle.putInt("StkSeq", stkSeq);
		bundle.putBoolean("AMPMFlag", AMPMFlag);
		bundle.putBoolean("IsStop", isStop);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
