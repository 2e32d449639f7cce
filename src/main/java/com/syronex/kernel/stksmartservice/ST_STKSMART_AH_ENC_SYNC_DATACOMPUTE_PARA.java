/*
 * Request holding a formula code, a default flag and a nested set of four counts. Copy writes this
 * object's values into the argument, which must be the same class.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.RequestData;

public class ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA extends RequestData
{
	public short		   byDataCode;
	public boolean		   IsDefault;
	public ST_STKSMART_AH_ENC_DATACOMPUTE_INFO	DataComputePara;
	
	public ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA()
	{
		// Created here so that Copy can read the source's nested counts without a null check.
		DataComputePara = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
	}

	@Override
	protected void Copy(RequestData pSource)
	{
		ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA pData = (ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA)pSource;
		pData.byDataCode = byDataCode;
		pData.IsDefault = IsDefault;
		// The target keeps its own nested object and gets the values field by field; when the
		// target has none, only the two top-level fields are copied.
		if (pData.DataComputePara != null)
		{
			pData.DataComputePara.s16DayNum = DataComputePara.s16DayNum;
			pData.DataComputePara.s16WeekNum = DataComputePara.s16WeekNum;
			pData.DataComputePara.s16MonthNum = DataComputePara.s16MonthNum;
			pData.DataComputePara.s16MinNum = DataComputePara.s16MinNum;
		}
	}
}
