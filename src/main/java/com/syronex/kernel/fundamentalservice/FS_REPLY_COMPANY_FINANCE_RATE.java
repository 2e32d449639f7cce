/*
 * Reply record for one stock and data code: sixteen FS_FINANCE_RATE entries, each created in the
 * constructor so no slot is null.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * @brief 個股-基本資料-財務比率
 *
 */
public class FS_REPLY_COMPANY_FINANCE_RATE {

	public int wInternalId;		// 個股內部代號
	public int dwDataCode;		// 更換資料別
	public int wDate;	//	資料日期 合併成年月日
	public FS_FINANCE_RATE[] financeRate = new FS_FINANCE_RATE[16]; //財務比率分析
	
	public FS_REPLY_COMPANY_FINANCE_RATE(){
		for (int i = 0; i < financeRate.length; ++i) {
			financeRate[i] = new FS_FINANCE_RATE();
		}
	}
}
