/*
 * Carries the register and unregister flags, the service and item numbers, and up to 256
 * critical-price entries for exchange through an Android Bundle. Only the first Count entries
 * travel, with each entry's four ints stored under the field name plus the entry number, such as
 * Price0 and Price1. clear() resets all 256 entries, not just the first Count.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_CRITICAL_PRICE_DATA implements IStockData
{
	public static final int PRICE_COUNT = 256;			//最大关键价个数
	
	public boolean Register = false;					//注册标识		
	public boolean UnRegister = false;					//注销标识
	public int ServiceID = 0;							//服务ID		
	public int StockSeq = 0;							//商品序号	
	public int Count = 0;								//个数		
	public GEN_CRITICAL_PRICE_DATA_INFO[] Data = null;	//价格信息
	
	public GEN_CRITICAL_PRICE_DATA()
	{
		Data = new GEN_CRITICAL_PRICE_DATA_INFO[GEN_CRITICAL_PRICE_DATA.PRICE_COUNT];
		for(int i=0;i<GEN_CRITICAL_PRICE_DATA.PRICE_COUNT;i++)
		{
			Data[i] = new GEN_CRITICAL_PRICE_DATA_INFO();
		}
	};
	
	public void clear()
	{
		this.Register = false;
		this.UnRegister = false;
		this.ServiceID = 0;
		this.StockSeq = 0;
		this.Count = 0;
		for(int i=0;i<GEN_CRITICAL_PRICE_DATA.PRICE_COUNT;i++)
		{
			Data[i].clear();
		}
	}
	
	@Override
	public void readFromRawData(Bundle d)
	{
		this.Register = d.getBoolean("Register");
		this.UnRegister = d.getBoolean("UnRegister");
		this.ServiceID = d.getInt("ServiceID");
		this.StockSeq = d.getInt("StockSeq");
		this.Count = d.getInt("Count");
		// Reading does not clear first, so entries past the new Count keep earlier values. A Count
		// above PRICE_COUNT throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < this.Count; i++)
		{
			this.Data[i].Index = d.getInt("Index" + i);
			this.Data[i].Decimal = d.getInt("Decimal" + i);
			this.Data[i].Price = d.getInt("Price" + i);
			this.Data[i].Driect = d.getInt("Driect" + i);
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putBoolean("Register", this.Register);
		b.putBoolean("UnRegister", this.UnRegister);
		b.putInt("ServiceID", this.ServiceID);
		b.putInt("StockSeq", this.StockSeq);
		b.putInt("Count", this.Count);
		// Must match readFromRawData key for key. Driect is spelled the same way on both sides,
		// and renaming only one side breaks the round trip.
		for (int i = 0; i < this.Count; i++)
		{
			b.putInt("Index" + i, this.Data[i].Index);
			b.putInt("Decimal" + i, this.Data[i].Decimal);
			b.putInt("Price" + i, this.Data[i].Price);
			b.putInt("Driect" + i, this.Data[i].Driect);
		}
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
