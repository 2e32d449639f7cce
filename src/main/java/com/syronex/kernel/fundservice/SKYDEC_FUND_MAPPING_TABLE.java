/*
 * Table of fund base records under a static code and update flag.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_MAPPING_TABLE
{
	public int StaticCode;
	public int UpdateFlag;
    public int Count;
	public int InternalIDSize;
	public short FundArea;
	public SKYDEC_FUND_BASEINFO_ITEM[] BaseInfo;
	/**
	 * Nulls each entry before dropping BaseInfo, so other holders of that array see nulls too;
	 * InternalIDSize and FundArea keep their values.
	 */
	public void clear()
	{
		this.Count = 0;
		this.StaticCode = 0;
		this.UpdateFlag = 0;
		if (this.BaseInfo != null)
		{
			for (int i = 0; i < BaseInfo.length; ++i)
			{
				BaseInfo[i] = null;
			}
			BaseInfo = null;
		}
	}
}
