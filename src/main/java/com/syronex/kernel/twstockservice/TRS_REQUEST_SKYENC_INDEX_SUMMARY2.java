package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_INDEX_SUMMARY2 extends RequestData
{
	public boolean	ReqFlag;			// Request Mode 請求模式 TRUE:請求 FALSE:不請求
	public boolean	LastValueFlag;		// All 最後一盤指數、時間
	public boolean	UpDownRate;			// All 漲跌百分比
	public boolean	VolumeRate;			// All 成交金額
	public boolean	VolumePercent;		// All 集中市場用
	public boolean	LastVolumeRate;		// All 上一盤成交金額
	public boolean	IDFlag;				// 是否取得IDName
	/**
	 * Boolean form of the 0/1 choice: false selects TSE, true selects OTC.
	 */
	public boolean	TseOtc;				// TSEOTC  0:TSE, 1:OTC
}
