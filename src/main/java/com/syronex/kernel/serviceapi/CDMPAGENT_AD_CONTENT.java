/*
 * Carries a one-byte service id, an ad content number and a content string, and copies each one to
 * and from a Bundle key that has the same name as the field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_AD_CONTENT implements IStockData
{
	public byte bServid;
	public int nADContentNo;

	/**
	 * This limit is only declared. sContent passes through unchanged, including null.
	 */
	public static final int AD_CONTEXT_LENGTH_MAX = 2048;
	
	public String sContent;
	
	@Override
	public void readFromRawData(Bundle input) 
	{
		bServid = input.getByte("bServid");
		nADContentNo = input.getInt("nADContentNo");
		sContent = input.getString("sContent");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putByte("bServid", bServid);
		output.putInt("nADContentNo", nADContentNo);
		output.putString("sContent", sContent);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
