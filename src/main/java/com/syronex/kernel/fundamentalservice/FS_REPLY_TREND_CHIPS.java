package com.syronex.kernel.fundamentalservice;

/**
 *		走勢圖籌碼資訊(FS_INFO_TREND_CHIPS)的結構
 */

public class FS_REPLY_TREND_CHIPS {
	/**
	 * Test a bit with a mask, e.g. (dwDataCode & (1 << 3)) != 0 for X. Bit 31 is the int sign bit,
	 * so when it is set dwDataCode is negative. Tests such as dwDataCode > 0 then give the wrong
	 * answer.
	 */
	public int  dwDataCode;			/* 資料欄位註記表示如下:
								* Bit 地位 : X, Y, Z 為此資訊的三個參數, E1, E2, E3 表示輔助參數(上一個 SEQ 跟上一個時間 index)
								*
								*		Bit 		說明
								*	   ---------------------------------------------------
								*		00 			輔助參數 E3  有無
								*		01 			輔助參數 E2  有無
								*		02 			輔助參數 E1  有無
								*		03 			Params   X   有無
								*		04 			Params   Y   有無
								*		05			Params   Z   有無
								*		20			此資訊每一個年/月/日/時/分/秒/檔 index 的含意有變動<P>
								*								   (ex. 1 分鐘線 0 代表 9:00 ~ 9:01 之間, 某些年開始零檔為13:00 ~ 13:01 之間)<P>
								*								   若有此 bit 設定時，會將此三個參數帶入 CAL_STATS_TIMESEQ_INFO() function 進行參數調整<P>
								*		21			上四碼為市場代號(MKT_CODE), 下四碼為領域代號(KLINE_IDX)<P>
								*		23			每一單位資訊 index 0 所代表的涵義，以調整過日期為主<P>
								*								   ex. 時間位置 0 日期換算為 00/13 開始<P>
								*		24			此資訊四本資料起始日<P>
								*		25			是否有查詢號且資料第一個為資料群組區段
								*		26			輔助參數*(上一個 SEQ 跟上一個時間 index) 抱非有效位置且非開始值
								*		27			輔助參數*(上一個 SEQ 跟上一個時間 index) 置為 0
								*		28			初始值為成交價<P>
								*		29			初始值為成交量<P>
								*		30			初始值為委賣 1 檔<P>
								*		31			初始值為委賣 1 量<P>
								*************************************************/
	public byte   bySequenceType; 	/* decode 時用到的輔助資訊，用在將資料依照特定方式排序，算法如下
									 *		0 : 依照契約月依契約月遞增排列
									 *		1 : 依照履約價由小到大排列，但call/put 分別只能選23 檔
									 *		2 : 依照履約價由小到大排列，位置較前面為 call，較後面為 put
									 **/
	public byte  byDataItem;		/* 若伺服器打包時資料項目只選取某些型別，可在此位元取得，ex. 只有取 PROFIT 卻要顯示 CHIPS 一定要防呆 */
	public byte   byMarketId;			/* 打包此資訊時的市場代號 */
	public PROFIT_CHIPS_ITEM[] items;	/* 顯示該時間軸下各項目的檔數，此結構需與 KK_STATS_TREND_INFO 同步更動 */
	public FS_REPLY_TREND_CHIPS()
	{
		// Always 24 items; FS_REPLY_TREND_PROFIT builds 20 of the same item type.
		items = new PROFIT_CHIPS_ITEM[24];
		for (int i = 0; i < 24; i++)
			items[i] = new PROFIT_CHIPS_ITEM();

	}
}
