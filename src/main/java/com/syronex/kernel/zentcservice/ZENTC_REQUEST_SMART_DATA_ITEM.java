/*
 * Request for one market id and category index pair; Copy defers to RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_SMART_DATA_ITEM extends RequestData 
{		
	//交易市場別
	public int nMarketID ;

	//自定商品籃子索引
	public int nCategory ;
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
