/*
 * Plain holder for one index tick, covering time, price, volume, money, order counts and rise/fall
 * and limit counts, with clear as its only method; clear sets Time back to -1 and all sixteen
 * other fields to zero.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_INDEX_TICK 
{
	public int Time = -1;			//< 服务端的1分钟tick倍数
	public int TimeS;			//< 服务端的秒数
	public long LastIndex;
	public long Vol;
	public long TotVol;
	public long TotalMoney;	//< 总成交金额
	public long BidCount;
	public long AskCount;
	public long DealCount;
	public long BidShare;	//< 读这7个+lVol+lLowVol == Vol 里面有和买卖类型没有关系的内容
	public long AskShare;
	public long DealShare;
	public int RiseCount;	//< 上涨指标
	public int FallCount;
	public int RStopCount;	//< 涨停指标
	public int FStopCount;
	
	public void clear()
	{
		Time = -1;		
		TimeS = 0;		
		LastIndex = 0;
		Vol = 0;
		TotVol = 0;
		BidCount = 0;
		AskCount = 0;
		DealCount = 0;
		BidShare = 0;
		AskShare = 0;
		DealShare = 0;
		RiseCount = 0;
		FallCount = 0;
		RStopCount = 0;
		FStopCount = 0;
		TotalMoney = 0;
	}
}
