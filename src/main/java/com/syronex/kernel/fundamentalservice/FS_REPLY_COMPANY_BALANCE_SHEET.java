package com.syronex.kernel.fundamentalservice;

/**
 * @brief 個股 - 基本資料 - 資產負債表
 *
 */
public class FS_REPLY_COMPANY_BALANCE_SHEET {

	public int wInternalId;		// 個股內部代號
	public int dwDataCode;		// 更換資料別
	public int wDate;	//	資料日期 合併成年月日
	/**
	 * Fixed 16 entries, each built by the constructor so no element is null.
	 */
	public FS_BALANCE_SHEET[] balanceSheet = new FS_BALANCE_SHEET[16]; // 資產負債表
	
	public FS_REPLY_COMPANY_BALANCE_SHEET(){
		for (int i = 0; i < balanceSheet.length; ++i) {
			balanceSheet[i] = new FS_BALANCE_SHEET();
		}
	}
}
