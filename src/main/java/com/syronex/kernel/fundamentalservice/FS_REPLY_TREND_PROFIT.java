package com.syronex.kernel.fundamentalservice;

/**
 *		走勢圖獲利檔相關相關(FS_INFO_TREND_PROFIT)的結構
 */

public class FS_REPLY_TREND_PROFIT {
	/**
	 * Flags use bits 25 to 31. Bit 31 makes the int negative, so test each flag with a mask rather
	 * than a sign or size comparison.
	 */
	public int   dwDataCode;
										/* 資料欄位註記表示如下:
										 *		Bit 		說明
										 *		-------------------------------
										 *		25			是否有查詢號且資料第一個為資料群組區段
										 *		26			*欄位"時間區段 index"抱非有效位置且非開始值
										 *		27			*欄位"時間區段 index"置為 0
										 *		28			買賣檔資訊位置是否有動過
										 *		29			初始值為成交價<P>
										 *		30			初始值為成交量<P>
										 *		31			初始值為委賣 1 檔<P>
										 **/

	public byte   bySequenceType;		/* decode 時用到的輔助資訊，用在將資料依照特定方式排序，算法如下
										 *		0 : 依照契約月依契約月遞增排列
										 *		1 : 依照履約價由小到大排列，但call/put 分別只能選12 檔
										 *		2 : 依照履約價由小到大排列，位置較前面為 call，較後面為 put
										 **/

	public byte   byDataItem;			/* 若伺服器打包時資料項目只選取某些型別，可在此位元取得，ex. 只有取 PROFIT 卻要顯示 CHIPS 一定要防呆 */

	/**
	 * Market codes 0 to 8 fit in a signed byte.
	 */
	public byte   byMarketId; 			/* 下列為此資訊的三個參數 P1, P2, P3 的定義:
										 * 市場代號，有效值共通定義(從 0 開始), <LINK kk_base.h::_MARKET_CODE_,
										 *		0 = 台股所有商品
										 *		1 = 台股上市商品
										 *		2 = 台股上櫃商品
										 *		3 = 台股 3 類股指數/權值
										 *		4 = 亞洲地區股市
										 *		5 = 歐洲地區股市
										 *		6 = 美洲地區股市
										 *		7 = 大陸地區股市
										 *		8 = 台股奇摩熱門股
										 **/

	public PROFIT_CHIPS_ITEM[] items;
	public FS_REPLY_TREND_PROFIT()
	{
		// Always 20 items, while FS_REPLY_TREND_CHIPS uses 24 of the same item type.
		items = new PROFIT_CHIPS_ITEM[20];
		for (int i = 0; i < 20; i++)
			items[i] = new PROFIT_CHIPS_ITEM();
	}
};
