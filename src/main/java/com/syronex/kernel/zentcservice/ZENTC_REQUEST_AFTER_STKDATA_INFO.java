/*
 * Request holding service and sub-service codes, a request id, flags, and fixed-size buffers for
 * 512 market/category entries, three parameter values and 255 token entries. The constructor
 * allocates every array and fills tokenCon with new ZENTC_TOKEN_INFO objects, so callers set
 * values instead of allocating. Copy adds nothing beyond RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;

public class ZENTC_REQUEST_AFTER_STKDATA_INFO extends RequestData 
{	
	//服務代碼
	public short nServiceID ;

	//次服務代碼
	public short nSubServiceID ;

	//需求ID
	public byte nReqID ;

	//自選股旗標
	public byte nFavorStockFlag ;

	//分類個數
	public short nCategoryCount ;

	//因子個數
	public byte nParaCount ;

	/**
	 * An instance field, not a constant; field initializers run before the constructor body, so it
	 * sets the lengths of nMarketID and nCategory.
	 */
	public int ZENTC_CATEGORY_NUM = 512 ;

	//交易市場別
	public int[] nMarketID ;

	//自定商品籃子索引
	public int[] nCategory ;


	public int ZENTC_PARAVALUE_NUM = 3 ;

	//因子值
	public byte[] nParaValues ;
		

	public int ZENTC_TOKEN_NUM = 255 ;

	//個股代碼列表
	public short  nTokenCount ;
	public ZENTC_TOKEN_INFO[] tokenCon ;


	//服務序號
	public short nConsultID ;


	public ZENTC_REQUEST_AFTER_STKDATA_INFO()	
	{	
		nMarketID = new int [ ZENTC_CATEGORY_NUM ] ;
		nCategory = new int[ ZENTC_CATEGORY_NUM ] ;
		nParaValues = new byte[ ZENTC_PARAVALUE_NUM ] ;
		tokenCon = new ZENTC_TOKEN_INFO[ ZENTC_TOKEN_NUM ] ;

        for(int i = 0 ; i < ZENTC_TOKEN_NUM ; i++)
        {
            tokenCon[i] = new ZENTC_TOKEN_INFO() ;
        }
	}

	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
