/*
 * Request record carrying a data-type byte and a list of internal IDs, with no logic of its own.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_WINNER_STKLIST extends RequestData
{
	// 一次最多的股票數
    public static final int STKLIST_MAX_NUM = 2048;

	public byte byDataType;
	
    // 內部碼數量
    public short nInternalIDCount;
    // 內部碼清單
    public short[] internalIDList = new short[STKLIST_MAX_NUM];
    

    @Override
    protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
