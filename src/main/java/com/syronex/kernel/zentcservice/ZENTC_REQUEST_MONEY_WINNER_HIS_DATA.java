/*
 * Request for the stored history of one stock: its sequence, record type, record count and a last
 * time. The constructor zeroes the first two, while nRecord and nDate keep Java's default of 0.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_MONEY_WINNER_HIS_DATA extends RequestData 
{	
	public short nStkSeq ; 			// 歷史資料股票序號
	public byte byRecordType ; 		// 紀錄類型
	public int nRecord ; 			// 筆數
	public int nDate ; 				// 最後時間
	
	public ZENTC_REQUEST_MONEY_WINNER_HIS_DATA()
	{			
		nStkSeq = 0 ;
		byRecordType = 0 ;  
	}	
}
