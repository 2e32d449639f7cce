/*
 * Request made of flags that select TSE and/or OTC index data, price and volume parts, and
 * reference data. A further flag marks whether this unregisters the market index.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_INDEX_SUMMARY3 extends RequestData
{
	 public boolean	TseFlag;					// 索取Tse
	 public boolean	OtcFlag;					// 索取Otc
	 public boolean	PriceFlag;					// 索取成交指數
	 public boolean	VolumeFlag;					// 索取成交量
	 
	 public boolean RefFlag;					// 請求參考資料
	 
	 public boolean UnRegister;				// 是否為解訂大盤
}
