/*
 * Has the same layout as MACMD_ALL_GROUP, but holds 200 product slots under one group ID. Each
 * slot has a short ID and a name, stored under keys such as "InternalID12" and "ProductName12".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_ALL_PRODUCT implements IStockData {
	public byte Type;	
	public byte GroupID;
	public byte ProductCounts;
	public class PRODUCT_DATA{
		public short 		InternalID;
		public StringBuffer	ProductName;
		public PRODUCT_DATA(){
			InternalID = 0;
			ProductName = new StringBuffer("");
		}
	}
	public  PRODUCT_DATA[] Product;

	
	public MACMD_ALL_PRODUCT(){
		// Both transfer methods loop over all 200 slots instead of ProductCounts, so one Bundle
		// carries 400 per-product entries plus three header bytes.
		Product = new PRODUCT_DATA[200];
		for(int n = 0;n < 200;n++)
			Product[n] = new PRODUCT_DATA();
	}
	@Override
	public void readFromRawData(Bundle src) {
		Type = src.getByte("Type");	
		GroupID = src.getByte("GroupID");
		ProductCounts = src.getByte("ProductCounts");
		for(int n = 0;n < 200;n++)
		{
			Product[n].InternalID = src.getShort("InternalID"+n);
			Product[n].ProductName = new StringBuffer(src.getString("ProductName"+n));
		}
	}
	@Override
	public Bundle writeToRawData() {
		Bundle dest = new Bundle();
		dest.putByte("Type", Type);	
		dest.putByte("GroupID", GroupID);
		dest.putByte("ProductCounts", ProductCounts);
		for(int n = 0;n < 200;n++)
		{
			dest.putShort("InternalID"+n,Product[n].InternalID);
			dest.putString("ProductName"+n,Product[n].ProductName.toString());
		}
		return dest;
	}
	@Override
	public int getVersion() {
		return 1;
	}  
}
