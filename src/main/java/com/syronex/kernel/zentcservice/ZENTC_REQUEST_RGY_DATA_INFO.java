/*
 * Request with consult and service codes, a request id, a sort field, an update interval in
 * seconds, a flag, and two 512-entry market/category arrays alongside nCategoryCount. The typed
 * Copy overload writes this object's values into dst rather than reading from it.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_RGY_DATA_INFO extends RequestData 
{	
	//服務序號
	public short nConsultID ;

	//服務代碼
	public short nServiceID ;

	//需求ID
	public byte nReqID ;

	//排序欄位ID
	public byte nSortfieldID ;

	//資料更新時間間隔 (單位sec)
	public byte nUpdateTime ;

	//自選股旗標
	public byte nFavorStockFlag ;
	

	public short nCategoryCount ;

	public int ZENTC_CATEGORY_NUM = 512 ;

	//交易市場別
	public int[] nMarketID ;

	//自定商品籃子索引
	public int[] nCategory ;

	
	public ZENTC_REQUEST_RGY_DATA_INFO() 
	{		
		nMarketID = new int[ZENTC_CATEGORY_NUM];
		nCategory = new int[ZENTC_CATEGORY_NUM];
	}
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
	
	/**
	 * Copies the seven scalar fields, then only the first nCategoryCount entries of each array;
	 * for example, a count of 3 copies indexes 0 to 2 and leaves the rest of dst untouched. The
	 * count must not exceed the length of either object's arrays (512 as constructed), and a
	 * negative count copies no entries.
	 */
	public void Copy(ZENTC_REQUEST_RGY_DATA_INFO dst)
	{					
		dst.nConsultID = this.nConsultID ;
		dst.nServiceID = this.nServiceID ;
		dst.nReqID = this.nReqID ;
		dst.nSortfieldID = this.nSortfieldID ;
		dst.nUpdateTime = this.nUpdateTime ;
		dst.nFavorStockFlag = this.nFavorStockFlag ;
		dst.nCategoryCount = this.nCategoryCount ;
		
		for (int i = 0 ; i < this.nCategoryCount ; i++)
		{
			dst.nMarketID[i] = this.nMarketID[i] ;
			dst.nCategory[i] = this.nCategory[i] ;
		}
	}
}
