package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_WISDOM_CHOICE {
	public static final int MAX_STOCK_NUM_ONE_PACKET = 256;

	public byte	byReplyID;		 		/* 選股編號 */
	public int wMarketId;			 		/* 請求打包此資訊時的市場代號 */
	public int wStockCount;					/* 本次回傳股票數量 */
	public int[] wStkSeqs;   /* 本次回傳股內碼陣列，與 TickData Array 一樣由 0 開始 */

	public FS_REPLY_WISDOM_CHOICE()
	{
		// Always 256 slots, so wStockCount and not the array length gives the number of stocks
		// returned.
		wStkSeqs = new int[MAX_STOCK_NUM_ONE_PACKET];
	}
};
