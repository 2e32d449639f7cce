/*
 * Request with consult and service codes, a request id, a flag, nCategoryCount and two
 * market/category arrays of 512 entries each; Copy adds nothing beyond RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_SMART_DATA_INFO extends RequestData 
{	
	//服務序號
	public short nConsultID ;
	//服務
	public short nServiceID ;

	public byte nReqID ;

	//自選股旗標
	public byte nFavorStockFlag ;

	public short nCategoryCount ;

	/**
	 * An instance field read once by the constructor to size both arrays.
	 */
	public int ZENTC_CATEGORY_NUM = 512 ;
	//交易市場別
	public int[] nMarketID ;

	//自定商品籃子索引
	public int[] nCategory ;

	
	public ZENTC_REQUEST_SMART_DATA_INFO()
	{
		nMarketID = new int[ZENTC_CATEGORY_NUM] ;
		nCategory = new int[ZENTC_CATEGORY_NUM] ;
	}
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
