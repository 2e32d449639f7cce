package com.syronex.kernel.serviceapi;

/**
 * One tick in INDEX_TICK_ALL.TickData. The owner stores each field under its name plus the entry
 * index, except TotalMoney, which is stored as "Totalmoney".
 */
public class INDEX_TICK_DATA {
	public int Time; //交易時間
	public long Index; //即時加權指數
	public long Volume; //即時大盤總量
	public long TotVol; //累計成交股數
	public long CountBuy; //累計委託買入筆數
	public long CountSale; //累計委託賣出筆數
	public long CountDeal; //累計成交筆數
	public long ShareBuy; //累計委託買入量
	public long ShareSale; //累計委託賣出量
	public long ShareDeal; //累計成交股數
	public int ShrCntBuy; //累計委託買入張數
	public int ShrCntSale; //累計委託賣出張數
	public int UpCount; //上漲檔數
	public int DownCount; //下跌檔數
	public int UpStopCount; //漲停檔數
	public int DownStopCount; //跌停檔數
	public int Unchanged; //平盤檔數
	public long TotalMoney; //成交金額
	
	public void clear() {
		Time = 0;
		Index = 0;
		Volume = 0;
		TotVol = 0;
		CountBuy = 0;
		CountSale = 0;
		CountDeal = 0;
		ShareBuy = 0;
		ShareSale = 0;
		ShareDeal = 0;
		ShrCntBuy = 0;
		ShrCntSale = 0;
		UpCount = 0;
		DownCount = 0;
		UpStopCount = 0;
		DownStopCount = 0;
		Unchanged = 0;
		TotalMoney = 0;
	}
}
