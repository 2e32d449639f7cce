package com.syronex.kernel.fundamentalservice;

/**
 *		產業相關資訊(FS_INFO_TREND_INDUSTRY)的結構
 */

public class FS_REPLY_TREND_INDUSTRY {
	/**
	 * Bit 31 is the int sign bit; test flags with a mask, because dwDataCode is negative when bit
	 * 31 is set.
	 */
	public int   dwDataCode;					 /* 資料欄位註記表示如下:
									 *		Bit 		說明
									 *		-------------------------------
									 *		00			是否有 ID, NAME 部分資訊
									 *		01			是否有分成 TSE/OTC 兩坨
									 *		02			是否有 YDAVG/WEEK/MONTH/QUART/YEAR N 日平均成交量所占市場比例
									 *		03			是否有分成 YDAVG/WEEK/MONTH/QUART/YEAR N 排容量
									 *		31			此資料為聚集類型<P>
									 *		31			此資料為分類類型<P>
									 **/

	public int   dwCategoryId;		/* 本次回傳索取產業產業的項目代號，有效值分別定義在 kk_base.h 中的以下 enum 值中 
									 *		INDUSTRY_TYPE_FOR_INDEN,INDUSTRY_TYPE_FOR_SERVER
									 **/
	public int   dwMarketId;			/* 本次回傳產業類型的代號，有效值如下：
									 *		* 0 = 分產業相關
									 *		* 1~n = 個別產業代碼
									 **/
	
	public byte   byCount;				/* 此產業細項回報數目，每個產業下面支援 20 檔(多頭，空頭各10檔),4+40*32 = 1284 */
	/**
	 * Sets the length of items; 40 also fits within byCount's byte range.
	 */
	public static final int MAX_DECODE_INDUSTRY_ITEM = 40;

	public INDUSTRY_ITEM[] items;			/* 顯示該時間軸下各項目的檔數，此結構需與 KK_STATS_TREND_INDUSTRY_ITEM 同步更動 */

	public FS_REPLY_TREND_INDUSTRY()
	{
		// Sized by the constant, so changing MAX_DECODE_INDUSTRY_ITEM resizes the array and the
		// loop together.
		items = new INDUSTRY_ITEM[MAX_DECODE_INDUSTRY_ITEM];
		for (int i = 0; i < MAX_DECODE_INDUSTRY_ITEM; i++)
			items[i] = new INDUSTRY_ITEM();
	}
};
