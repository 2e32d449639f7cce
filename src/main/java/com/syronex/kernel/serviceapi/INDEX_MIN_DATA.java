/*
 * Plain holder for one per-minute row of index statistics with no Bundle code of its own;
 * INDEX_DATA_INFO reads and writes its fields one by one under row-suffixed keys, and clear()
 * zeroes every field.
 */
package com.syronex.kernel.serviceapi;

public class INDEX_MIN_DATA {

	public long MinIndex; //即時加權指數
	public long MinVolume; //即時大盤總量
	/**
	 * The only short field; the Bundle code in INDEX_DATA_INFO uses putShort and getShort to
	 * match.
	 */
	public short MinTime; //時間
	public int MinUpCount; //上漲檔數
	public int MinDownCount; //下跌檔數
	public int MinUpStopCount; //漲停檔數
	public int MinDownStopCount; //跌停檔數
	public int MinUnchanged; //平盤檔數	
	public long MinShareDeal; //成交股數
	public long MinShareBuy; //成交買進股數
	public long MinShareSale; //成交賣出股數
	public long MinCountDeal; //成交筆數
	public long MinCountBuy; //成交買進筆數
	public long MinCountSale; //成交賣出筆數
	public int MinShrCntBuy; //累計委託買入張數
	public int MinShrCntSale; //累計委託賣出張數
	
	public void clear() {
		MinIndex = 0;
		MinVolume = 0;
		MinTime = 0;
		MinUpCount = 0;
		MinDownCount = 0;
		MinUpStopCount = 0;
		MinDownStopCount = 0;
		MinUnchanged = 0;
		MinShareDeal = 0;
		MinShareBuy = 0;
		MinShareSale = 0;
		MinCountDeal = 0;
		MinCountBuy = 0;
		MinCountSale = 0;
		MinShrCntBuy = 0;
		MinShrCntSale = 0;
	}
}
