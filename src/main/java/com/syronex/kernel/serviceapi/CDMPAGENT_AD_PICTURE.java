/*
 * Names a service id, an ad content number and a short type code, and maps each one-to-one onto a
 * Bundle key of the same name. Missing keys read back as zero.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_AD_PICTURE implements IStockData
{
	public byte bServid;
	public int nADContentNo;
	public short nType;

	@Override
	public void readFromRawData(Bundle input) 
	{
		bServid = input.getByte("bServid");
		nADContentNo = input.getInt("nADContentNo");
		nType = input.getShort("nType");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putByte("bServid", bServid);
		output.putInt("nADContentNo", nADContentNo);
		output.putShort("nType", nType);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
