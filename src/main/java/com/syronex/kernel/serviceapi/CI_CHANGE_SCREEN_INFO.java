/*
 * Holds a main and a sub screen code, both starting at 0, moved between fields and a Bundle under
 * matching keys. A read overwrites both values, with 0 for any missing key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 	版面切換
*/

public class CI_CHANGE_SCREEN_INFO implements IStockData
{
    public short uMainScreen = 0;
    public short uSubScreen = 0;
    
	public void readFromRawData(Bundle input) 
	{
		uMainScreen = input.getShort("uMainScreen");
		uSubScreen = input.getShort("uSubScreen");	
	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putShort("uMainScreen", uMainScreen);
		output.putShort("uSubScreen", uSubScreen);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}
  
}
