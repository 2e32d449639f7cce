package com.syronex.kernel.intlstockservicedata;

/**
 * Scalar fields have no initializers, so an unfilled price reads 0 here, not Integer.MIN_VALUE as
 * in the tick items. TotalVolume and the bid and ask volumes are long, while TotalRecord is int.
 */
public class INTL_REPLY_STOCK_DATA_INFO
{
	public static final int FIVE_BID_ASK_COUNT = 5;
	//	INTL_REPLY_STOCK_DATA_INFO.InternalID			int 		INTERNAL_ID 				"股票的資料庫ID" 	變數
	public int InternalID;
	//	INTL_REPLY_STOCK_DATA_INFO.UpStopPrice			int 		PRICE 				"漲停價" 	變數
	public int UpStopPrice;
	//	INTL_REPLY_STOCK_DATA_INFO.DownStopPrice		int 		PRICE 				"跌停價" 	變數
	public int DownStopPrice;
	//	INTL_REPLY_STOCK_DATA_INFO.RefPrice				int 		PRICE 				"參考價" 	變數
	public int RefPrice;
	//	INTL_REPLY_STOCK_DATA_INFO.High					int 		PRICE 				"最高價" 	變數
	public int High;
	//	INTL_REPLY_STOCK_DATA_INFO.Low					int 		PRICE 				"最低價" 	變數
	public int Low;
	//	INTL_REPLY_STOCK_DATA_INFO.Open					int 		PRICE 				"開盤價" 	變數
	public int Open;
	//	INTL_REPLY_STOCK_DATA_INFO.Close				int 		PRICE 				"收盤價" 	變數
	public int Close;
	//	INTL_REPLY_STOCK_DATA_INFO.TotalVolume			long 		INTL_BIG_VOLUME 			"總成交量" 	變數
	public long TotalVolume;
	//	INTL_REPLY_STOCK_DATA_INFO.TotalRecord			int 		BIG_TRADE_RECORD 			"總成交筆數" 	變數
	public int TotalRecord;
	//	INTL_REPLY_STOCK_DATA_INFO.RecordVolume		long 		INTL_BIG_VOLUME 			"最新1筆量" 	變數
	public long RecordVolume;
	//	INTL_REPLY_STOCK_DATA_INFO.Time					int 		ITIME 				"更新時間" 	變數
	public int Time;
	//	INTL_REPLY_STOCK_DATA_INFO.Second				BYTE 		MINUTE_SECOND 				"更新秒數" 	變數
	public int Second;

	//	INTL_REPLY_STOCK_DATA_INFO.BidVolume				long 		INTL_BIG_VOLUME 					"買量" 	變數
	public long BidVolume;
	//	INTL_REPLY_STOCK_DATA_INFO.BidPrice				int 		PRICE 					"買價" 	變數
	public int BidPrice;
	//	INTL_REPLY_STOCK_DATA_INFO.AskVolume				long 		INTL_BIG_VOLUME 					"賣量" 	變數
	public long AskVolume;
	//	INTL_REPLY_STOCK_DATA_INFO.AskPrice				int 		PRICE 					"賣價" 	變數
	public int AskPrice;

	//	INTL_REPLY_STOCK_DATA_INFO.FiveBidAskCount		int 				"五檔數目" 變數
	public int FiveBidAskCount;
	//	INTL_REPLY_STOCK_DATA_INFO.FiveAskPrice[5]			int 		PRICE 				"五檔賣價" 5 變數
	public int[] FiveAskPrice;
	//	INTL_REPLY_STOCK_DATA_INFO.FiveBidPrice[5]			int 		PRICE 				"五檔買價" 5 變數
	public int[] FiveBidPrice;
	//	INTL_REPLY_STOCK_DATA_INFO.FiveAskVolume[5]			long 		INTL_BIG_VOLUME 		"五檔賣量" 5 變數
	public long[] FiveAskVolume;
	//	INTL_REPLY_STOCK_DATA_INFO.FiveBidVolume[5]		long 		INTL_BIG_VOLUME 		"五檔買量" 5 變數  
	public long[] FiveBidVolume;

	/**
	 * The four five-level arrays always have length FIVE_BID_ASK_COUNT (5), and FiveBidAskCount,
	 * which starts at 0, says how many leading entries hold data, so it must stay within 0..5.
	 */
	public INTL_REPLY_STOCK_DATA_INFO()
	{
		FiveAskPrice	= new int[FIVE_BID_ASK_COUNT];
		FiveBidPrice	= new int[FIVE_BID_ASK_COUNT];
		FiveAskVolume	= new long[FIVE_BID_ASK_COUNT];
		FiveBidVolume	= new long[FIVE_BID_ASK_COUNT];
	}

}
