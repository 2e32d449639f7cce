/*
 * Request carrying service codes, a token list and several stock parameters. The constructor fills
 * all 255 tokenCon entries with new ZENTC_TOKEN_INFO objects, so none is null.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;

public class ZENTC_REQUEST_KLINE_HISTORY_INFO extends RequestData 
{
	//服務代碼
	public short nServiceID ;

	//次服務代碼
	public short nSubServiceID ;

	//個股代碼列表
	public short  nTokenCount ;


	/**
	 * An instance field read when the constructor sizes tokenCon; changing it afterwards does not
	 * resize the array.
	 */
	public int ZENTC_TOKEN_NUM = 255 ;

	public ZENTC_TOKEN_INFO[] tokenCon ;
	
	//需求ID
	public byte nReqID ;

	//服務序號
	public short nConsultID ;

	 //股票服務代碼
	public byte nStkServiceID ;

	//序號
	public short nStkSeq ;

	//參數值
	public byte nParaValue ;
	
	public ZENTC_REQUEST_KLINE_HISTORY_INFO()
	{
		tokenCon = new ZENTC_TOKEN_INFO [ ZENTC_TOKEN_NUM ] ;
	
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
