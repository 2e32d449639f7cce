/*
 * Plain holder for one market's settings; its display name is looked up in PubsDef.strSBMarketName
 * by marketIndex.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.talkwith.PubsDef;

public class MarketEntry {
	public int marketIndex;
	public String marketCode = new String("");
	public String description = new String("");
	public int decimals, tickSize;
	public int minLot,  maxLot;
	public int status;
	public int capacity;
	
	public String getMarketName(){
		return PubsDef.strSBMarketName[marketIndex];
	}
}
