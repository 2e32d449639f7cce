/*
 * Holds a consult id and up to 16 service name entries, copied to and from a Bundle with the
 * entries flattened under keys with their index appended, such as sServiceName0. The constructor
 * fills all 16 slots so readFromRawData can assign into them, and only the first nCount entries
 * are transferred in either direction.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_SERVICE_NAME_INFO implements IStockData{

	/**
	 * Instance field, not a constant; the constructor reads it once, so changing it later does not
	 * resize serviceData.
	 */
	public int ZENTCAPI_CONSULT_SERVICE_COUNT =16;



	/**
	 * 所屬的consult id
	 */
	public byte nConsultID = 0;

	/**
	 * 本詢問的服務訊息的數量
	 */
	public byte nCount = 0;

	/**
	 * !< 服務訊息陣列
	 */
	public ZENTC_SERVICE_NAME_ITEM[] serviceData = null;
	public ZENTC_SERVICE_NAME_INFO()
	{
		this.serviceData = new ZENTC_SERVICE_NAME_ITEM[ZENTCAPI_CONSULT_SERVICE_COUNT];
		for(int i = 0; i < ZENTCAPI_CONSULT_SERVICE_COUNT; i++ )
		{
			serviceData[i] = new ZENTC_SERVICE_NAME_ITEM ();
		}
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		this.nConsultID = bundle.getByte("nConsultID");
		this.nCount = bundle.getByte("nCount");
		// nCount is a byte, so it can ask for up to 127 entries, but the length check limits
		// copying to 16, and a negative count copies nothing.
		if(this.nCount!=0)
		{
			for(int i =0;i<this.nCount && i<this.serviceData.length;i++){
				if(this.serviceData[i]!=null){
					this.serviceData[i].nServiceID = bundle.getByte("nServiceID"+i);
					this.serviceData[i].sServiceName = bundle.getString("sServiceName"+i);
					this.serviceData[i].sImageName = bundle.getString("sImageName"+i);
				}
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nConsultID",this.nConsultID);
		bundle.putByte("nCount",this.nCount);
		if(this.nCount!=0)
		{
			for(int i =0;i<this.nCount && i<this.serviceData.length;i++){
				if(this.serviceData[i]!=null){
					bundle.putByte("nServiceID"+i,this.serviceData[i].nServiceID);
					bundle.putString("sServiceName"+i,this.serviceData[i].sServiceName);
					bundle.putString("sImageName"+i,this.serviceData[i].sImageName);
				}
			}
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
