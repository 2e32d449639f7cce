/*
 * Reply record for one stock and data code: sixteen FS_ASSETS entries, all created up front so no
 * slot is null.
 */
package com.syronex.kernel.fundamentalservice;

/**
 * @brief 個股-台股-基本資料-財務分析
 *
 */
public class FS_REPLY_COMPANY_ASSETS {

	public int wInternalId;		// 個股內部代號
	public int dwDataCode;		// 更換資料別
	public int wDate;	//	資料日期 合併成年月日
	public FS_ASSETS[] assets = new FS_ASSETS[16]; //財務分析簡表
	
	public FS_REPLY_COMPANY_ASSETS(){
		for (int i = 0; i < assets.length; ++i) {
			assets[i] = new FS_ASSETS();
		}
	}
}
