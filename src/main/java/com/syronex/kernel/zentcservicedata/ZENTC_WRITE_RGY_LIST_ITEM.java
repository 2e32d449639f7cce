/*
 * Flat request record of byte, short and int values, used as the element type of the list that
 * ZENTC_WRITE_RGY_LIST_INFO fills in advance. It has no logic of its own, and Copy only runs the
 * base-class copy.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_RGY_LIST_ITEM extends RequestData 
{
	// 服務別代碼
	public byte nServiceID;					
	// 內部碼											
	public short nInternalID;					
	// 資料型別(0:第一筆 1:以更新進行覆蓋)	
	public byte	nDataFlag;					
	// 異動時間		
	public short nSignalTime;					 	
	// 出現次數		
	public byte	nSignalNumber;					
	// 標的價格		
	public int nBreakThroughPrice;				 	
	// 異動		
	public byte nSignal;					 	
	// 即時損益及點數(分析策略顯示在此)	
	public int nPoint;							
	// 操作提示狀態																		
	public byte OperationIndicatorFlag;			
	// 操作提示點數
	public int OperationIndicatorScore;				
	
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}	
}
