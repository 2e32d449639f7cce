/*
 * Holds bid and ask prices and volumes as ints; the StructObject Init and Destroy hooks do
 * nothing.
 */
package com.syronex.kernel.optionservicedata;

import com.syronex.kernel.common.StructObject;

public class BID_ASK_PRICE_VOLUME extends StructObject
{
	int		bidPrice;
	int		bidVolume;
	int		askPrice;
	int		askVolume;
	
	@Override
	public void Destroy()
	{
		;
	}

	@Override
	public void Init()
	{
		;
	}

}
