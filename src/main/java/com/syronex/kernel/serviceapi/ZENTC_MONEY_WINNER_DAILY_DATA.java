/*
 * Carries a batch of up to 32 per-stock daily records plus a count and a date, flattened into a
 * Bundle. The constructor fills every slot with a default record, and both read and write walk all
 * 32 slots, keying each field by its name plus the index, e.g. "nTurnPrice5" for InternalData[5].
 * byCount travels with the data but neither loop uses it, so slots beyond the count are copied
 * too.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_MONEY_WINNER_DAILY_DATA implements IStockData{
		public static class ZENTC_DAILY_DATA
		{
			public short nInternalID;		///< 股票数字编码
			public boolean bNeed2Recovery;				///< 是否需要恢复
			public int nEarnDays;				///< 盈利天数
			public int nTurnPrice;				///< 拐点价格
			public byte byTrentType;              ///< 趋势方向
			public int nReturnRate;				///< 区间全涨幅度
			public int nSuccessRate;				///< 胜算率 
			public int nPasReturnRate;

			public ZENTC_DAILY_DATA()
			{
				// These defaults mark an empty record: ID -1 and NA_DATA for the price and rate
				// fields, so an unfilled slot can be told apart from a real zero.
				nInternalID = -1;
				bNeed2Recovery = true;
				nEarnDays = 0;
				nTurnPrice = NA_DATA;
				byTrentType = 0;
				nReturnRate = NA_DATA;
				nSuccessRate = NA_DATA;
				nPasReturnRate = NA_DATA;
			}
		}
		/**
		 * ~0x7fffffff is 0x80000000, which is Integer.MIN_VALUE (-2147483648), the not-available
		 * value used by the record defaults.
		 */
		public static int NA_DATA = ~0x7fffffff;
		public static final int STKLIST_MAX_NUM = 32; //最多支持32条
		public byte byCount;
		public int nDate;    ///< 交易日+交易时间
		public ZENTC_DAILY_DATA[] InternalData = null;
		
		public ZENTC_MONEY_WINNER_DAILY_DATA()
		{
			InternalData = new ZENTC_DAILY_DATA[STKLIST_MAX_NUM];
			
			for(int i = 0; i < STKLIST_MAX_NUM; ++i)
			{
				InternalData[i] = new ZENTC_DAILY_DATA();
			}
			
		}

		@Override
		public int getVersion() {
			return 1;
		}

		@Override
		public void readFromRawData(Bundle bundle) {
			byCount = bundle.getByte("byCount");
			nDate = bundle.getInt("nDate");
			if (InternalData != null)
			{
				// A record missing from the Bundle does not keep its defaults: getShort,
				// getBoolean and getInt return 0 or false, so nInternalID becomes 0 rather than -1
				// and the rates become 0 rather than NA_DATA.
				for(int i=0; i<STKLIST_MAX_NUM; i++)
				{
					InternalData[i].nInternalID = bundle.getShort("nInternalID" + i);
					InternalData[i].bNeed2Recovery = bundle.getBoolean("bNeed2Recovery" + i);
					InternalData[i].nEarnDays = bundle.getInt("nEarnDays" + i);
					InternalData[i].nTurnPrice = bundle.getInt("nTurnPrice" + i);
					InternalData[i].byTrentType = bundle.getByte("byTrentType" + i);
					InternalData[i].nReturnRate = bundle.getInt("nReturnRate" + i);
					InternalData[i].nSuccessRate = bundle.getInt("nSuccessRate" + i);
					InternalData[i].nPasReturnRate = bundle.getInt("nPasReturnRate" + i);
				}
			}
		}

		@Override
		public Bundle writeToRawData() {
			Bundle bundle = new Bundle();
			bundle.putByte("byCount", byCount);
			bundle.putInt("nDate", nDate);
			if (InternalData != null)
			{
				for(int i=0; i<STKLIST_MAX_NUM; i++)
				{
					bundle.putShort("nInternalID" + i, InternalData[i].nInternalID);
					bundle.putBoolean("bNeed2Recovery" + i, InternalData[i].bNeed2Recovery);
					bundle.putInt("nEarnDays" + i, InternalData[i].nEarnDays);
					bundle.putInt("nTurnPrice" + i, InternalData[i].nTurnPrice);
					bundle.putByte("byTrentType" + i, InternalData[i].byTrentType);
					bundle.putInt("nReturnRate" + i, InternalData[i].nReturnRate);
					bundle.putInt("nSuccessRate" + i, InternalData[i].nSuccessRate);
					bundle.putInt("nPasReturnRate" + i, InternalData[i].nPasReturnRate);
				}
			}
			return bundle;
		}
}
