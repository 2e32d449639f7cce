/*
 * Holds ten short parameters and copies each one to and from a Bundle under a key equal to its
 * field name; any key missing from the Bundle reads back as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_MONEY_TREND_DATA implements IStockData{
	public short nKLinePara1;
	public short nKLinePara2;
	public short nKLinePara3;
	public short nAveDays;
	public short nSLHHV;
	public short nSLREF;
	public short nSHLLV;
	public short nSHREF;
	public short nHH2HHV;
	public short nLL2LLV;
	
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		// Each value is fetched by key, so order does not matter; a new field has to be added with
		// the same key in both readFromRawData and writeToRawData.
		nKLinePara1 = bundle.getShort("nKLinePara1");
		nKLinePara2 = bundle.getShort("nKLinePara2");
		nKLinePara3 = bundle.getShort("nKLinePara3");
		nAveDays = bundle.getShort("nAveDays");
		nSLHHV = bundle.getShort("nSLHHV");
		nSLREF = bundle.getShort("nSLREF");
		nSHLLV = bundle.getShort("nSHLLV");
		nSHREF = bundle.getShort("nSHREF");
		nHH2HHV = bundle.getShort("nHH2HHV");
		nLL2LLV = bundle.getShort("nLL2LLV");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putShort("nKLinePara1", nKLinePara1);
		bundle.putShort("nKLinePara2", nKLinePara2);
		bundle.putShort("nKLinePara3", nKLinePara3);
		bundle.putShort("nAveDays", nAveDays);
		bundle.putShort("nSLHHV", nSLHHV);
		bundle.putShort("nSLREF", nSLREF);
		bundle.putShort("nSHLLV", nSHLLV);
		bundle.putShort("nSHREF", nSHREF);
		bundle.putShort("nHH2HHV", nHH2HHV);
		bundle.putShort("nLL2LLV", nLL2LLV);
		return bundle;
	}

}
