/*
 * Request for the historical ticks of one product. Flags choose extra index data, and up to 128
 * range entries each give a start serial, a record count, a minute-tick type and a time flag. The
 * constructor fills every slot. Copy gives the target a fresh 128-slot array and copies each
 * non-null entry field by field. It does not copy the scalar header fields.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_HISTORY_TICK extends RequestData
{
	 public static final int	HISTORY_TICK_COUNT_MAX		         = 128;					// 每封包最大筆數
	 
	 public boolean	    IndexFlag;				// 是否取指數
	 public int			InternalID;				// 商品ID
     public short		TickCount;		 		// 索取成交次數
	 
	 public boolean		RiseFallCount;			// 是否索取漲跌家數
	 public boolean		LastIndex;				// 是否索取最後1張成交指數 (指數用)
	 public boolean		BidAskCount;			// 是否索取委買賣家數		(指數用)
	 public boolean		BidAskShare;			// 是否索取委買賣強弱指標	(指數用)
	 public boolean		IndexVolume;			// 是否索取成交指數及成交量(指數用)
	 public boolean		PriceRate;				// 是否索取資訊價格或漲幅	(指數用)
	 /**
	  * This top-level MinuteTick is separate from the MinuteTick inside each historyTickCount
	  * entry. Copy does not carry it over.
	  */
	 public byte		MinuteTick;					// 分鍵別 :0:all, 1:1 min k tick, 2:minute open k tick,3~255
	 TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2[]  historyTickCount;
	 
	 public TRS_REQUEST_SKYENC_HISTORY_TICK() {
		 historyTickCount = new TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2[HISTORY_TICK_COUNT_MAX];
		 for (int i = 0 ; i < HISTORY_TICK_COUNT_MAX; i++)
			 historyTickCount[i] = new TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2();
	 }
	 
	 @Override
	 protected void Copy(RequestData data)
	 {
		 TRS_REQUEST_SKYENC_HISTORY_TICK data2 = (TRS_REQUEST_SKYENC_HISTORY_TICK)data;
		 // Assigning a new array means a null source slot stays null in the target, instead of
		 // keeping the target's old entry.
		 data2.historyTickCount = new TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2[HISTORY_TICK_COUNT_MAX];
		 for (int i = 0; i < HISTORY_TICK_COUNT_MAX; i++) {
			 if ((this.historyTickCount[i] == null))
				 continue;
			 data2.historyTickCount[i] = new TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2();
			 data2.historyTickCount[i].MinuteTick = this.historyTickCount[i].MinuteTick;
			 data2.historyTickCount[i].TimeFlag = this.historyTickCount[i].TimeFlag;
			 data2.historyTickCount[i].StartSerial = this.historyTickCount[i].StartSerial;
			 data2.historyTickCount[i].Records = this.historyTickCount[i].Records;
		 }
	 }
}
