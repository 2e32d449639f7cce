/*
 * One-minute open, high, low, close and volume bar for one option, with a start serial and two
 * end/all flags; Init and Destroy do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

/**
 *  1 分鐘報價
 *
 */
public class SKYDEC_OPTION_MINUTE_TICK extends StructObject
{
	public byte Option;
	public int InternalID;

	public int				Open;			// 開盤價
	public int				High;			// 最高價
	public int				Low;			// 最低價
	public int				Close;			// 結盤價
	public int				Volume;			// ＸＸＸ張
	public int				Time;			// 從 234001 開始算 每分鐘Ｘ

	public int StartSerial;
	public boolean TickEndFlag;
	public boolean AllTickFlag;

	@Override
	public void Init()
	{
	}

	@Override
	public void Destroy()
	{
	}

	
}
