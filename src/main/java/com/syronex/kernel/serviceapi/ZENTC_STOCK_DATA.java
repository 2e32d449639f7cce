/*
 * Holds a query header and an array of stock internal ids, copied to and from a Bundle. The id
 * array travels as a single short array rather than under per-index keys, and nCount is stored as
 * a separate value.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_STOCK_DATA implements IStockData{

	/**
	 * Instance field used only by the constructor to size nInternalID at 100 entries.
	 */
	public int ZENTCAPI_STOCK_INTERNALID_NUM =100;



	public byte nConsultID = 0;


	public byte nServiceID = 0;


	public byte nAttribute = 0;


	public short nCount = 0;


	/**
	 * !各自表示詢問資訊
	 * 群眾面時，這欄表是否有填寫資料，0沒有、1有寫
	 */
	public short[] nInternalID = null;

	public ZENTC_STOCK_DATA ()
	{
		this.nInternalID = new short[ZENTCAPI_STOCK_INTERNALID_NUM];
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		this.nConsultID = bundle.getByte("nConsultID");
		this.nServiceID = bundle.getByte("nServiceID");
		this.nAttribute = bundle.getByte("nAttribute");
		this.nCount = bundle.getShort("nCount");
		// The bundle's array replaces the preallocated one, so its length is whatever the sender
		// wrote, and a missing key yields null.
		if(this.nInternalID!=null){
			this.nInternalID = bundle.getShortArray("nInternalID");
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nConsultID",this.nConsultID);
		bundle.putByte("nServiceID",this.nServiceID);
		bundle.putByte("nAttribute",this.nAttribute);
		bundle.putShort("nCount",this.nCount);
		if(this.nInternalID!=null){
			bundle.putShortArray("nInternalID",this.nInternalID);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
