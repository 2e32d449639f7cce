/*
 * Reply record for one stock and data code: sixteen FS_INCOME_STATEMENT entries, each built in the
 * constructor so any slot can be filled without allocating.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * @brief 基本資料-損益表
 *
 */
public class FS_REPLY_COMPANY_INCOME_STATEMENT {

	public int wInternalId;		// 個股內部代號
	public int dwDataCode;		// 更換資料別
	public int wDate;	//	資料日期 合併成年月日
	public FS_INCOME_STATEMENT[] incomeStatement = new FS_INCOME_STATEMENT[16]; // 綜合損益表
	
	public FS_REPLY_COMPANY_INCOME_STATEMENT(){
		for (int i = 0; i < incomeStatement.length; ++i) {
			incomeStatement[i] = new FS_INCOME_STATEMENT();
		}
	}
}
