/*
 * Request record holding a count, a consult ID and two parallel arrays of 1024 service and stock
 * IDs each; Copy only runs the RequestData copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENT_REQUEST_POWER_STOCK  extends RequestData {
	
	public	int					ZENTC_STOCK_NUM = 1024;
	public	int					nCount;
	public	int					nServiceID[];
	public	int					nStkID[];
	public	short				nConsultID;
	
	protected void Copy( RequestData _data )
	{
		super.Copy( _data );
	}
	
	public ZENT_REQUEST_POWER_STOCK() {
		nServiceID = new int[ZENTC_STOCK_NUM];
		nStkID = new int[ZENTC_STOCK_NUM];
	}
}
