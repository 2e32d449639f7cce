/*
 * Carries up to four city scopes, each an area with a start area and an end area, through a
 * Bundle, and LiveInfoApi.QueryAreaWeather sends it. writeToRawData stores byAreaCount and, for
 * each counted scope, three strings under the name plus the index, such as "sArea0".
 * readFromRawData reads the same keys back into the existing builders.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_REQ_GLOBAL_WEATHER implements IStockData {
	
	public byte byAreaCount;
	public class CITY_SCOPE{
		public StringBuilder sArea;
		public StringBuilder sStartArea;
		public StringBuilder sEndArea;
		public CITY_SCOPE(){
			sArea = new StringBuilder();
			sStartArea = new StringBuilder();
			sEndArea = new StringBuilder();
		}
	}

	public CITY_SCOPE CityScope[];
	
	public LI_REQ_GLOBAL_WEATHER(){
		byAreaCount = 0;
		// Only four scopes are built, and both loops stop at four whatever byAreaCount says, so a
		// count of 6 still moves only indexes 0 to 3.
		CityScope = new CITY_SCOPE[4];
		for(int n = 0;n < 4;n++)
			CityScope[n] = new CITY_SCOPE();
	}

	@Override
	public void readFromRawData(Bundle src) {
		byAreaCount = src.getByte("byAreaCount");
		for(int i=0;i<byAreaCount;i++)
		{
			if(i>=CityScope.length)
				break;
			
			// The builder is emptied first so it holds only the received text instead of the old
			// value followed by the new one.
			CityScope[i].sArea.setLength(0);
			CityScope[i].sArea.append(src.getString("sArea"+i).toString());
			
			CityScope[i].sStartArea.setLength(0);
			CityScope[i].sStartArea.append(src.getString("sStartArea"+i).toString());
			
			CityScope[i].sEndArea.setLength(0);
			CityScope[i].sEndArea.append(src.getString("sEndArea"+i).toString());
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byAreaCount", byAreaCount);
		for(int i=0;i<byAreaCount;i++)
		{
			if(i>=CityScope.length)
				break;
			bundle.putString("sArea"+i, CityScope[i].sArea.toString());
			bundle.putString("sStartArea"+i, CityScope[i].sStartArea.toString());
			bundle.putString("sEndArea"+i, CityScope[i].sEndArea.toString());
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
