/*
 * Request with two flags: one for bid/ask counts and one for deal index and volume.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_INTDEX_SET_FLAG extends RequestData
{
	 public boolean	BidAskFlag;					// 委買委賣家數,委買委賣筆數
	 public boolean	DealFlag;					// 成交指數/成交量
}
