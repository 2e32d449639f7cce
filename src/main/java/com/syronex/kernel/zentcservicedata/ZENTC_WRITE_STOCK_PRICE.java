package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_STOCK_PRICE extends RequestData
{
	// 內容版本代碼 前3碼: 年 後5碼:日
	public int             nDataCode;
	// 服務別代碼
	public byte            nServiceID;
	// 查詢代碼
	public byte            nConsultID;

	// 更新資料旗標 
	// 1.同步推播
	// 2.自動查詢取得
	// 3.手動查詢元件取得
	// 4.同步推播(資訊更新)
	// 5.自動查詢取得(資訊更新)
	// 6.手動查詢元件取得(資訊更新)
	// 7.個股即時更新(工具列)
	public byte            nUpdateFlag;
	// 股票數量
	public short           nStockCount;
	// 此次更新之內部碼(0~ 10 99) 三碼0~ 10 99 四碼: 0000~9999
	public static int 	STOCK_INTERNALID_NUM = 100;
	public short[] nInternalID = null;            

	
	public ZENTC_WRITE_STOCK_PRICE()
	{
		// Sized from the static STOCK_INTERNALID_NUM at construction, so changing that static
		// affects only instances created afterwards.
		nInternalID = new short[STOCK_INTERNALID_NUM];
	}

	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
