/*
 * Maps a service id, a sequence number and an on/off market byte to and from an Android Bundle;
 * readFromRawData and writeToRawData share the three keys, so a round trip restores each field,
 * and an absent key reads as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_CALLIN_ONOFF_MARKET implements IStockData{
	public byte byService= 0;
    public short TekDataSeq= 0;
	public byte OnOffMarket= 0;
	
	@Override
	public void readFromRawData(Bundle src) {
		byService = src.getByte("ServiceID");
	    TekDataSeq = src.getShort("TekDataSeq");
		OnOffMarket = src.getByte("OnOffMarket");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("ServiceID", byService);
	    data.putShort("TekDataSeq", TekDataSeq);
		data.putByte("OnOffMarket", OnOffMarket);
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
