package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_UPDATE_TICK {
	/**
	 * These are plain codes, not bit flags, and they are not in order: GREEN_DOWN is 4 and
	 * GREEN_RDOWN is 3. Compare them with == only.
	 */
	public final static int STOCK_SIGNAL_NA			= 0;	//无信号
	public final static int STOCK_SIGNAL_RED_UP		= 1;	//向上报警
	public final static int STOCK_SIGNAL_RED_RUP		= 2; //向上回头报警
	public final static int STOCK_SIGNAL_GREEN_DOWN	= 4;	//向下报警
	public final static int STOCK_SIGNAL_GREEN_RDOWN	= 3; //向下回头报警

	public int		ServiceID;	// 服务ID
	public int		InternalID;	// 内部ID
	public int		AttribID;	// 属性ID
	public int		StartSerial;	// 开始序号
	public int		TickTime;	// 成交时间
	public int		TickTimeS;
	public int		Price;	//	最新价
	/**
	 * Volumes and shares are long while prices and counts are int. Keep these widths when copying
	 * values in or out.
	 */
	public long	Volume;	//	最新量
	public int		BidPrice;      //	买价
	public long	BidShare;      //	买量
	public int		AskPrice;      //	卖价
	public long	AskShare;      //	卖量
	public long	TotalVolume;   //	总量
	public int		TotalBidCount; //	买价数
	public long	TotalBidShare; //	总买量
	public int		TotalAskCount; //	卖价数
	public long	TotalAskShare; //	总卖量
	public int		BidCount;      //	买数
	public int		AskCount;      //	卖数
	public int		DealCount;	//成交笔数
	public long	DealShare;	//成交数量
	public int		TotalDealCount;	//总成交笔数
	public long	TotalDealShare;	//总成交数量
	public int		RiseCount;	//上涨家数
	public int		FallCount;	//下跌家数
	public int		RStopCount;	//停板价上涨家数
	public int		FStopCount;	//停板加下跌家数
	public int		BuyCount;	//挂买价成交的笔数
	public int		SellCount;	//挂卖价成交的笔数
	public int		Signal2K;
}
