/*
 * Maps a service id, a market status byte and a sequence number to and from an Android Bundle;
 * both methods use the same three keys, so writing then reading restores each field, and
 * getVersion reports 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_CALLIN_MARKET_STATUS implements IStockData {
	public byte byService = 0;
    public byte MarketStatus = 0;
	public short TekDataSeq = 0;

	@Override
	public void readFromRawData(Bundle src) {
		byService = src.getByte("ServiceID");
		MarketStatus = src.getByte("MarketStatus");
		TekDataSeq = src.getShort("TekDataSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("ServiceID", byService);
		data.putByte("MarketStatus", MarketStatus);
		data.putShort("TekDataSeq", TekDataSeq);
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
