/*
 * Carries one batch of up to 64 intraday index ticks along with its place in a longer stream,
 * given by nStartIndex and nEndIndex. The constructor fills all 64 slots so the Bundle loops can
 * write into them, but only the first nCount are meaningful. Each tick's fields travel in the
 * Bundle under the field name plus the tick number. clear() resets the header and every slot.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class INDEX_TICK_ALL implements IStockData{

	/**
	 * Caps nCount: a value above 64 makes both Bundle loops throw ArrayIndexOutOfBoundsException.
	 */
	public static final int TICK_ITEM_MAX = 64;
	
	public byte ServiceID; //服務代碼
	public int StkSeq; //資料序號
	public int nStartIndex; //本次INDEX_TICK_DATA為第nStartIndex筆
	public int nEndIndex; //本次INDEX_TICK_DATA結束時為第nEndIndex筆，若為0表該筆為最後一筆TK封包
	/**
	 * Stored as a boolean, so false stands for the first listed type (0) and true for the second
	 * (1).
	 */
	public boolean OperType; //操作時間類型，0=交易時刻；1=系統收到傳輸；
	public int nCount; //本次INDEX_TICK_DATA資料筆數
	public INDEX_TICK_DATA[] TickData = new INDEX_TICK_DATA[TICK_ITEM_MAX]; //多筆盤中即時資料結構
	
	public INDEX_TICK_ALL(){
		for (int i = 0 ; i < TICK_ITEM_MAX ; i++) {
			TickData[i] = new INDEX_TICK_DATA();
		}
	}
	
	public void clear() {
		ServiceID = 0;
		StkSeq = 0;
		nStartIndex = 0;
		nEndIndex = 0;
		OperType = false;
		nCount = 0;		
		for (int i = 0 ; i < TICK_ITEM_MAX ; i++) {
			TickData[i].clear();
		}	
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		StkSeq = data.getInt("StkSeq");
		nStartIndex = data.getInt("nStartIndex");
		nEndIndex = data.getInt("nEndIndex");
		OperType = data.getBoolean("OperType");
		nCount = data.getInt("nCount");
		
		// Only the first nCount slots are overwritten; later slots keep earlier ticks unless
		// clear() ran first. With nCount 3 this reads Time0, Time1 and Time2.
		for (int i = 0 ; i < nCount ; i++) {			
			TickData[i].Time = data.getInt("Time" + i);
			TickData[i].Index = data.getLong("Index" + i);
			TickData[i].Volume = data.getLong("Volume" + i);
			TickData[i].TotVol = data.getLong("TotVol" + i);
			TickData[i].CountBuy = data.getLong("CountBuy" + i);
			TickData[i].CountSale = data.getLong("CountSale" + i);
			TickData[i].CountDeal = data.getLong("CountDeal" + i);
			TickData[i].ShareBuy = data.getLong("ShareBuy" + i);
			TickData[i].ShareSale = data.getLong("ShareSale" + i);
			TickData[i].ShareDeal = data.getLong("ShareDeal" + i);
			TickData[i].ShrCntBuy = data.getInt("ShrCntBuy" + i);
			TickData[i].ShrCntSale = data.getInt("ShrCntSale" + i);
			TickData[i].UpCount = data.getInt("UpCount" + i);
			TickData[i].DownCount = data.getInt("DownCount" + i);
			TickData[i].UpStopCount = data.getInt("UpStopCount" + i);
			TickData[i].DownStopCount = data.getInt("DownStopCount" + i);
			TickData[i].Unchanged = data.getInt("Unchanged" + i);
			// The key is spelled Totalmoney, not TotalMoney, in both read and write; renaming it
			// on one side alone would make the value read back as 0.
			TickData[i].TotalMoney = data.getLong("Totalmoney" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putInt("StkSeq", StkSeq);
		result.putInt("nStartIndex", nStartIndex);
		result.putInt("nEndIndex", nEndIndex);
		result.putBoolean("OperType", OperType);
		result.putInt("nCount", nCount);
		
		// Each key here must match its counterpart in readFromRawData; a mismatch silently reads 0
		// rather than failing.
		for (int i = 0 ; i < nCount ; i++) {
			result.putInt("Time" + i, TickData[i].Time);
			result.putLong("Index" + i, TickData[i].Index);
			result.putLong("Volume" + i, TickData[i].Volume);
			result.putLong("TotVol" + i, TickData[i].TotVol);
			result.putLong("CountBuy" + i, TickData[i].CountBuy);
			result.putLong("CountSale" + i, TickData[i].CountSale);
			result.putLong("CountDeal" + i, TickData[i].CountDeal);
			result.putLong("ShareBuy" + i, TickData[i].ShareBuy);
			result.putLong("ShareSale" + i, TickData[i].ShareSale);
			result.putLong("ShareDeal" + i, TickData[i].ShareDeal);
			result.putInt("ShrCntBuy" + i, TickData[i].ShrCntBuy);
			result.putInt("ShrCntSale" + i, TickData[i].ShrCntSale);
			result.putInt("UpCount" + i, TickData[i].UpCount);
			result.putInt("DownCount" + i, TickData[i].DownCount);
			result.putInt("UpStopCount" + i, TickData[i].UpStopCount);
			result.putInt("DownStopCount" + i, TickData[i].DownStopCount);
			result.putInt("Unchanged" + i, TickData[i].Unchanged);
			result.putLong("Totalmoney" + i, TickData[i].TotalMoney);
		}
		
		return result;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
