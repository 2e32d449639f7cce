/*
 * Holds one decoded block-trade reply for a futures or option item: reply-type, field-length,
 * record-count and internal-ID header fields, plus a fixed array of 32 per-day rows, each with a
 * date, a close price and top-five and top-ten buy and sell lot counts.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		期貨權證三大法人每日成交資訊（FOPT_BLOCK_TRADE）
 *		包含有成交日期，各法人成交價量資訊。
 *		此回傳資料為單一資料回覆
 */

public class FS_REPLY_FOPT_BLOCK_TRADE {
	public byte	byReplyType;			/* 0=讀取、1=主動回覆 */
	public byte byUsedFields;			/* 資料長度欄位 */
	public short	wRecord;			/* 資料總筆數 */
	public short wInternalId;			/* 內碼，Fut=130001 */
	/**
	 * Because this is a non-static inner class, each row can only be created through an instance
	 * of the outer reply, as the constructor does.
	 */
	public class DECODE_FOPY_BLOCK
	{
		public int   wYear;					/* 年  */
		public byte   byMonth;				/* 月  */
		public byte   byDay;				/* 日  */
		public long   lClosePrice; 		/* 收盤價，以'元'為單位，內含二位小數，例如125.05元回傳值為12505             */
		public long   lTop5Buy;			/* 成交法人(前五大)買進口數，單位：口               */
		public long	 lTop5Sell;			/* 成交法人(前五大)賣出口數，單位：口               */
		public long   lTop10Buy;			/* 成交法人(前十大)買進口數，單位：口               */
		public long	 lTop10Sell;		/* 成交法人(前十大)賣出口數，單位：口               */
		public long   lMarketOI;			/* 市場未沖銷餘額，單位：口             */
	};
	public DECODE_FOPY_BLOCK[] aryData;							/* 每次回傳資料中，最多可傳回的資訊筆數 */
	
	public FS_REPLY_FOPT_BLOCK_TRADE()
	{
		// All 32 rows exist from construction onward, so no slot is null, and the array length
		// stays 32 whatever wRecord says.
		aryData = new DECODE_FOPY_BLOCK[32];
		for (int i = 0; i < 32; i++)
			aryData[i] = new DECODE_FOPY_BLOCK();
	}
};
