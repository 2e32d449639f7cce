/*
 * Reply record for one stock and data code: sixteen FS_CASH_FLOW entries, created in the
 * constructor so callers can fill any slot directly.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * @brief 個股-基本資料-現金流量
 *
 */
public class FS_REPLY_COMPANY_CASH_FLOW {

	public int wInternalId;		// 個股內部代號
	public int dwDataCode;		// 更換資料別
	public int wDate;	//	資料日期 合併成年月日
	public FS_CASH_FLOW[] cashFlow = new FS_CASH_FLOW[16]; // 現金流量簡表
	
	public FS_REPLY_COMPANY_CASH_FLOW(){
		for (int i = 0; i < cashFlow.length; ++i) {
			cashFlow[i] = new FS_CASH_FLOW();
		}
	}
}
