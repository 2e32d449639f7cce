/*
 * Holds five parallel slots of an int rate and a text content, plus service, supply, stock ID and
 * return-value fields, all moved through a Bundle. Slot i uses keys with i as a suffix, such as
 * "wProductRate2" and "ProductContent2".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_PRODUCT_CONTENT implements IStockData {

	public int wProductRate[] = new int[5];		///< Rate of the product
	public StringBuffer ProductContent[] = new StringBuffer[5];	///< Content of the product
	public byte Service; ///< The service ID
	public boolean bSupply;
	public int StkID; ///< stock internal id
	public short RetV;

	/**
	 * Gives each content slot an empty buffer up front, so both readFromRawData and writeToRawData
	 * can call methods on every slot.
	 */
	public FS_PRODUCT_CONTENT()	{
		for(int i=0;i<5;i++) {
			ProductContent[i] = new StringBuffer("");
		}
	}

	public void	readFromRawData(Bundle pData) {
		Service = pData.getByte("Service");
		bSupply = pData.getBoolean("bSupply");
		StkID = pData.getInt("StkID");
		RetV = pData.getShort("RetV");
		for (int i = 0; i < 5; i++) {
			wProductRate[i] = pData.getInt("wProductRate" + i);
			// Overwrites the existing buffer in place instead of allocating a new one; a missing
			// key yields an empty string.
			ProductContent[i].replace(0, ProductContent[i].length(), pData.getString("ProductContent"+i, ""));
		}
    }

	public Bundle writeToRawData() {
		Bundle pData = new Bundle();
		pData.putByte("Service", Service);
		pData.putBoolean("bSupply", bSupply);
		pData.putInt("StkID", StkID);
		pData.putShort("RetV", RetV);
		for (int i = 0; i < 5; i++) {
			pData.putInt("wProductRate" + i, wProductRate[i]);
			pData.putString("ProductContent" + i, ProductContent[i].toString());
		}
		return pData;
    }

	@Override
	public int getVersion() {
		return 1;
	}
}
