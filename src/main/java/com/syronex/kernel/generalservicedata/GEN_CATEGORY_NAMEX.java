/*
 * Holds up to 1024 category entries, each an int ID and a char-array name, and copies the first
 * Counter of them to and from an Android Bundle under keys ending in the entry number, such as ID0
 * and Name0. The constructor creates every slot up front, so reads and writes only fill objects
 * that already exist.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_CATEGORY_NAMEX implements IStockData
{
	public static final int COUNT_MAX = 1024; 				//最大商品数
	
	public byte ServiceID;
	public short Counter = 0;
	public GEN_CATEGORY_ALL_XX [] Gategory = null;
	public GEN_CATEGORY_NAMEX()
	{
		Counter = 0;
		Gategory = new GEN_CATEGORY_ALL_XX[GEN_CATEGORY_NAMEX.COUNT_MAX];
		for(int i=0;i<GEN_CATEGORY_NAMEX.COUNT_MAX; i++)
		{
			this.Gategory[i] = new GEN_CATEGORY_ALL_XX();
		}
	};

	public void clear()
	{
		this.ServiceID = 0;
		this.Counter = 0;
		for(int i=0;i<GEN_CATEGORY_NAMEX.COUNT_MAX; i++)
		{
			this.Gategory[i].clear();
		}
	}
	
	@Override
	public void readFromRawData(Bundle d)
	{
		ServiceID = d.getByte("ServiceID");
		Counter = d.getShort("Counter");
		// Counter is a short read with getShort. Slots from Counter onward keep their old values.
		// A Counter above COUNT_MAX runs past the array and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < Counter; i++)
		{
			this.Gategory[i].ID = d.getInt("ID" + i);
			this.Gategory[i].Name = d.getCharArray("Name" + i);
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID", this.ServiceID);
		b.putShort("Counter", this.Counter);
		for (int i = 0; i < Counter; i++)
		{
			b.putInt("ID" + i, this.Gategory[i].ID);
			b.putCharArray("Name" + i, this.Gategory[i].Name);
		}
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
