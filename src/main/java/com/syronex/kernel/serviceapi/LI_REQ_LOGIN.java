/*
 * Holds a product type and a file code for a request that LiveInfoApi.UpdateKeyWord fills and
 * sends. Copy, readFromRawData and writeToRawData each move the same two fields, so a new field
 * has to be added to all three.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class LI_REQ_LOGIN  extends RequestData implements IStockData {

	public byte byProductType;
	
	public int uFileCode;		
	
	public LI_REQ_LOGIN(){
		byProductType = TYPE_Mx68;
		uFileCode = 0;
	}
	
	public static final byte TYPE_Inspire	= 0;
	public static final byte TYPE_Mx68		= 1;
	
	@Override
	protected void Copy(RequestData rt) {
		// The cast requires rt to be an LI_REQ_LOGIN; any other RequestData subtype throws
		// ClassCastException here.
		LI_REQ_LOGIN dest = (LI_REQ_LOGIN)rt;
		dest.byProductType = byProductType;
		dest.uFileCode = uFileCode;
	}
	

	@Override
	public void readFromRawData(Bundle src) {
		byProductType = src.getByte("byProductType");
		uFileCode = src.getInt("uFileCode");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byProductType", byProductType);
		bundle.putInt("uFileCode", uFileCode);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
