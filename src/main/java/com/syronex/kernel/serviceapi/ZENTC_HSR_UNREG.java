/*
 * Carries one byte, nCommandType, through an Android Bundle for the IStockData contract; the four
 * constants give it values 0 to 3.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_HSR_UNREG implements IStockData
{
    public static final byte UNREG_HSR_ALL             = 0;
    public static final byte UNREG_HSR_HSR_HIGH_LOW_RED=1;
	public static final byte UNREG_HSR_LONG_SHORT      =2;
	public static final byte UNREG_HSR_BUY_SELL        =3;

    /**
     * If the Bundle lacks this key, getByte yields 0, which equals UNREG_HSR_ALL.
     */
    public byte nCommandType;

	public void readFromRawData(Bundle source)
	{
		nCommandType=source.getByte("nCommandType");
	}

	public Bundle writeToRawData()
	{
        Bundle desBundle = new Bundle();
        desBundle.putByte("nCommandType", nCommandType);
        return desBundle;
	}

	public int getVersion()
	{
		return 1;
	}
}
