package com.syronex.kernel.generalservicedata;

/**
 * 两档交易数据 对应STK_UPDATE_BID_ASK_DATA
 */
public class GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_DATA {
	/**
	 * All four depth arrays take their length from this constant, so changing it resizes every
	 * level array together.
	 */
	public final static int STK_BA_COUNT_MAX	=	5; // 深度委买卖


	public int		ServiceID;			// 服务ID
	public int		InternalID;			// 订阅时的内部ID
	/**
	 * These arrays are allocated once with the object at a fixed length of 5, so valid level
	 * indices are 0 to 4.
	 */
	public int[]	BidPrice	= new int[STK_BA_COUNT_MAX];	// 委买价
	public int[]	AskPrice	= new int[STK_BA_COUNT_MAX];	// 委卖价
	public long[]	BidShare	= new long[STK_BA_COUNT_MAX];	// 委买量
	public long[]	AskShare	= new long[STK_BA_COUNT_MAX];	// 委卖量
	public long		DBidShare;	// 汇总委买量
	public long		DAskShare;	// 汇总委卖量
	public int		DBidPrice;	// 汇总委买价
	public int		DAskPrice;	// 汇总委卖价
}
