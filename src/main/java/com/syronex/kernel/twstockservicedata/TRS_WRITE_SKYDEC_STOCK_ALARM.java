/*
 * Describes the alert state of one stock: IDs, the odd-lot, warning and abnormal flags, a price, a
 * suspend time and three integer status fields. Bit constants for alarm, warning and abnormal
 * conditions sit beside them, and clear returns an instance to its empty state so it can be used
 * again.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_ALARM {
	/**
	 * Each flag is a separate power of two, so flags combine by bitwise OR and are tested with
	 * AND; for example 2 | 8 = 10 sets both pause and price-down.
	 */
	public static final int STOCK_WARM_FG = 1;
	public static final int STOCK_PAUSE_FG = 2;
	public static final int STOCK_PRICE_UP_FG = 4;
	public static final int STOCK_PRICE_DN_FG = 8;
	public static final int STOCK_TDR_PAUSE_FG = 16;
	/**
	 * FG1 to FG7 are the single bits 1 to 64, while FG0 is 0 and so marks no bit of its own.
	 */
	public static final int STOCK_WARNING_FG0 = 0; // 表示十秒鐘最高成交價異動,若為正值則表示上漲,負值為下跌,0表示十秒鐘無異動价格绝对值
	public static final int STOCK_WARNING_FG1 = 1; // 表示該股票是否為停牌股Stop Transaction
	public static final int STOCK_WARNING_FG2 = 2; // 表示是否為漲幅過大Big Up,若為1表示該股票為漲幅過大股票
	public static final int STOCK_WARNING_FG3 = 4; // 表示是否為跌幅過大Big Down,若為1表示該股票為跌幅過大股票
	public static final int STOCK_WARNING_FG4 = 8; // 表示是否為證交所重要事件揭露StockIndexP,若為1表示該股票為證交所重要事件揭露股票
	public static final int STOCK_WARNING_FG5 = 16; // 表示是否為財務業務警告AYB,若為1表示該股票為財務業務警告股票
	public static final int STOCK_WARNING_FG6 = 32; // 表示是否為潛在警告股Note,若為1表示該股票為潛在警告股票
	public static final int STOCK_WARNING_FG7 = 64; // 表示是否為投資人應注意,若為1表示該股票為投資人應注意股票

	/**
	 * FG1, FG2 and FG3 are the bits 1, 2 and 4, while FG0 is 0 and sets no bit.
	 */
	public static final int STOCK_HAS_ABNORMAL_FG0 = 0;
	public static final int STOCK_HAS_ABNORMAL_FG1 = 1; // 表示該股票是否為停牌股Stop Transation
	public static final int STOCK_HAS_ABNORMAL_FG2 = 2; // 表示該股票是否為停牌股(第二版)Stop Transation
	public static final int STOCK_HAS_ABNORMAL_FG3 = 4;

	public int RelativeID;
	public int InternalID;
	public boolean OddFlag; // 零股否
	public boolean WarningFlag; 	// 警戒否
	public boolean HasAbnormalFlag; // 是否異常股
	public int AlarmStatus;
	public int Price; // 現價
	public int SuspendTime; // 停牌時間
	public int WarningStatus; // 最後一個警示狀態
	public int HasAbnormalStatus; // 最後一個警示狀態
	
	/**
	 * Sets each field to zero or false, except Price.
	 */
	public void clear() {
		RelativeID = 0;						// 股票種類代碼，期貨(1),股票上市(6),股票上櫃(8)										
		InternalID = 0;						// 內部股票代碼
		OddFlag = false;					// 零股旗標，零股(true),整股(false)
		WarningFlag = false;				// 處置狀態旗標,是否處置股(true),真否處置股(true)
		HasAbnormalFlag = false;			// 是否異常股(true),真否異常股(true)
		AlarmStatus = 0;					// 警示旗標
		// Price resets to Integer.MIN_VALUE, not 0, so a cleared record differs from a real zero
		// price.
		Price = Integer.MIN_VALUE;  // 成交價
		SuspendTime = 0;					// 停牌時間
		WarningStatus = 0;					// 處置狀態
		HasAbnormalStatus = 0;				// 異常狀態		 
	}
}
