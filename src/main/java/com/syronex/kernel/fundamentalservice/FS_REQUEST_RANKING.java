/*
 * Holds the parameters of one ranking request as public fields. Copy writes every field of this
 * object into its argument, which must be an instance of this class or the cast throws a
 * ClassCastException.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

public class FS_REQUEST_RANKING extends RequestData {

	public byte bySubOption;
	public int dwDataCode;
	public byte byMarketId;
	public int wCategoryId;
	public int wStartTop;
	public byte byTopCount;
	public byte bySort;
	public byte bySortField;
	public byte byMarketType;
	
	@Override
	protected void Copy(RequestData rData)
	{
		FS_REQUEST_RANKING dData= (FS_REQUEST_RANKING )rData;
		dData.bySubOption = bySubOption;
		dData.dwDataCode = dwDataCode;
		dData.byMarketId = byMarketId;
		dData.wCategoryId = wCategoryId;
		dData.wStartTop = wStartTop;
		dData.byTopCount = byTopCount;
		dData.bySort = bySort;
		dData.bySortField = bySortField;
		dData.byMarketType = byMarketType;
	}
}
