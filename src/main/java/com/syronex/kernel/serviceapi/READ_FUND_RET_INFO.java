/*
 * Carries one fund's return and risk figures as a flat Bundle, with every field stored under a key
 * equal to its name and no arrays or indices involved. readFromRawData reads back exactly the keys
 * writeToRawData puts, so adding a field means adding it to both methods under the same key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 펀드수익률정보(펀드 요청한 srv번호 + 한개 펀드내용 )
 */
public class READ_FUND_RET_INFO implements IStockData{
	public byte		ServiceID;			

	public byte		PushFlag;			

	public int			InternalID;			
	public int			DataCode;			

	/**
	 * These float figures are copied to and from the bundle as they are, with no scaling or
	 * rounding.
	 */
	public float		Ret3M_Value;		
	public float		Ret6M_Value;		
	public float		Ret9M_Value;		
	public float		Ret1Y_Value;		
	public float		Ret2Y_Value;		
	public float		Ret3Y_Value;		
	public float		Ret5Y_Value;		
	public float		RetTot_Value;		
	public float		StdDivY_Value;	
	public float		Beta_M_Value;		
	public float		Sharp_M_Value;	
	/**
	 * Both dates are plain ints; neither method checks or converts their format.
	 */
	public int			NavDate;			
	public int			RetDate;			
	@Override
	public void readFromRawData(Bundle bundle) {
		// Each read uses its own key, so order does not matter; a key absent from the bundle sets
		// the field to 0 or 0.0f rather than keeping its previous value.
		ServiceID = bundle.getByte("ServiceID");
		PushFlag = bundle.getByte("PushFlag");
		InternalID = bundle.getInt("InternalID");
		DataCode = bundle.getInt("DataCode");
		Ret3M_Value = bundle.getFloat("Ret3M_Value");
		Ret6M_Value = bundle.getFloat("Ret6M_Value");
		Ret9M_Value = bundle.getFloat("Ret9M_Value");
		Ret1Y_Value = bundle.getFloat("Ret1Y_Value");
		Ret2Y_Value = bundle.getFloat("Ret2Y_Value");
		Ret3Y_Value = bundle.getFloat("Ret3Y_Value");
		Ret5Y_Value = bundle.getFloat("Ret5Y_Value");
		RetTot_Value = bundle.getFloat("RetTot_Value");
		StdDivY_Value = bundle.getFloat("StdDivY_Value");
		Beta_M_Value = bundle.getFloat("Beta_M_Value");
		Sharp_M_Value= bundle.getFloat("Sharp_M_Value");
		NavDate = bundle.getInt("NavDate");
		RetDate = bundle.getInt("RetDate");
	}

	@Override
	public Bundle writeToRawData() {
		// A new Bundle is built on each call, so later changes to the fields do not alter a bundle
		// already returned.
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID",ServiceID);			
		bundle.putByte("PushFlag",PushFlag);			
		bundle.putInt("InternalID",InternalID);			
		bundle.putInt("DataCode",DataCode);			
		bundle.putFloat("Ret3M_Value",Ret3M_Value);		
		bundle.putFloat("Ret6M_Value",Ret6M_Value);		
		bundle.putFloat("Ret9M_Value",Ret9M_Value);		
		bundle.putFloat("Ret1Y_Value",Ret1Y_Value);		
		bundle.putFloat("Ret2Y_Value",Ret2Y_Value);		
		bundle.putFloat("Ret3Y_Value",Ret3Y_Value);		
		bundle.putFloat("Ret5Y_Value",Ret5Y_Value);		
		bundle.putFloat("RetTot_Value",RetTot_Value);		
		bundle.putFloat("StdDivY_Value",StdDivY_Value);	
		bundle.putFloat("Beta_M_Value",Beta_M_Value);		
		bundle.putFloat("Sharp_M_Value",Sharp_M_Value);	
		bundle.putInt("NavDate",NavDate);			
		bundle.putInt("RetDate",RetDate);			
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
