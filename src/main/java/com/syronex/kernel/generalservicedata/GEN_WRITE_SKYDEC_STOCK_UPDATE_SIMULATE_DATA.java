package com.syronex.kernel.generalservicedata;

/*
 * 交易摸拟数据
 */
public class GEN_WRITE_SKYDEC_STOCK_UPDATE_SIMULATE_DATA {

	/**
	 * This constant is separate from the one in the bid/ask depth class, so resizing one leaves
	 * the other unchanged.
	 */
	public final static int STK_BA_COUNT_MAX	=	5;	// 摸拟委买卖
	
	public int		ServiceID;			// 服务ID
	public int		InternalID;			// 订阅时的内部ID
	/**
	 * Each array has exactly STK_BA_COUNT_MAX entries, indices 0 to 4.
	 */
	public int[] 	BidPrice=new int[STK_BA_COUNT_MAX];  //摸拟委买价
	public int[] 	AskPrice=new int[STK_BA_COUNT_MAX];  //摸拟委卖价
	public long[]	BidShare=new long[STK_BA_COUNT_MAX]; //摸拟委买量
	public long[]	AskShare=new long[STK_BA_COUNT_MAX]; //摸拟委卖量
	public int		Price;           //交易价
	public long		Volume;          //数量
	public boolean	BidMP;	      //是否市价
	public boolean	AskMP;		//是否市价
}
