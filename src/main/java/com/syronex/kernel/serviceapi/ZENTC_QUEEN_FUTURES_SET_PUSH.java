/*
 * Wraps one int push option and copies it to and from a Bundle under the key "isPush"; a Bundle
 * without that key reads back as 0, the constructor's default.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_QUEEN_FUTURES_SET_PUSH implements IStockData{
	/**Set K-Line push option.*/
	public int isPush;
	
	public ZENTC_QUEEN_FUTURES_SET_PUSH()
	{
		isPush = 0;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		isPush = bundle.getInt("isPush");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putInt("isPush", isPush);
		return bundle;
	}

}
