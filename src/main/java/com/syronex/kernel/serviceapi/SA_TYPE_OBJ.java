/*
 * Generic holder of one short, one int, one boolean and one String, sent through a Bundle under
 * keys named after each type. On reading, a missing "Str" key gives null and the other missing
 * keys give 0 or false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class SA_TYPE_OBJ extends RequestData implements IStockData
{
	 public short	   Short;
     public int	   Int;
	 public boolean	   Boolean;
	 public String  Str;
    @Override
    public int getVersion() {
        return 1;
    }
	@Override
	public void readFromRawData(Bundle bundle) {
		Short =  bundle.getShort("Short");
		Int =  bundle.getInt("Int");
		Boolean = bundle.getBoolean("Boolean");
		Str = bundle.getString("Str");	
	}

	@Override
	public Bundle writeToRawData()     {
		Bundle bundle = new Bundle();
		bundle.putShort("Short", Short);
        bundle.putInt("Int",Int);
		bundle.putBoolean("Boolean", Boolean);
		bundle.putString("Str",Str);
		return bundle;
	}
}
