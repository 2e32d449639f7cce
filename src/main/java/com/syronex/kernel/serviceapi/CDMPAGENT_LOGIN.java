/*
 * Carries a service id, a device type and a version code. Each one is copied straight to and from
 * a Bundle key of the same name, and absent keys read back as zero.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_LOGIN implements IStockData
{	
	public byte bServid;														//記錄服務ID
	public short nDevice;														//類型
    public int nVersion;														//版本及製造商代碼

	public void readFromRawData(Bundle input) 
	{
		bServid = input.getByte("bServid");
		nDevice = input.getShort("nDevice");
		nVersion = input.getInt("nVersion");		
	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putByte("bServid", bServid);
		output.putShort("nDevice", nDevice);
		output.putInt("nVersion", nVersion);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}
}
