/*
 * Holds the identifiers and thresholds of one alarm, and moves them through an Android Bundle for
 * IStockData. Each field is stored under a key identical to its name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_ALARM_INF implements IStockData
{
	public int uNotifyID;
    public int uServidOut;
    public int uInternalID;
    /**
     * This is the only short field. Bundle keys are typed, so it must be put with putShort and
     * read with getShort; getInt would return the default instead.
     */
    public short wPriceUnit;
    public int amountBound;
    public int gainBound;
    public int loseBound;
    public int dayRise;
    public int dayFall;
    public int inOut;
    public int BigDealVol;
    public int DealRise;
    public int DealFall;

	@Override
	public void readFromRawData(Bundle rawData)
	{
		// Any key missing from the Bundle reads as 0, so absent thresholds become 0.
		uNotifyID = rawData.getInt("uNotifyID");
        uServidOut = rawData.getInt("uServidOut");
        uInternalID = rawData.getInt("uInternalID");
        wPriceUnit = rawData.getShort("wPriceUnit");
        amountBound = rawData.getInt("amountBound");
        gainBound = rawData.getInt("gainBound");
        loseBound = rawData.getInt("loseBound");
        dayRise = rawData.getInt("dayRise");
        dayFall = rawData.getInt("dayFall");
        inOut = rawData.getInt("inOut");
        BigDealVol = rawData.getInt("BigDealVol");
        DealRise = rawData.getInt("DealRise");
        DealFall = rawData.getInt("DealFall");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putInt("uNotifyID", uNotifyID);
		rawData.putInt("uServidOut", uServidOut);
		rawData.putInt("uInternalID", uInternalID);
		rawData.putShort("wPriceUnit", wPriceUnit);
		rawData.putInt("amountBound", amountBound);
		rawData.putInt("gainBound", gainBound);
		rawData.putInt("loseBound", loseBound);
		rawData.putInt("dayRise", dayRise);
		rawData.putInt("dayFall", dayFall);
		rawData.putInt("inOut", inOut);
		rawData.putInt("BigDealVol", BigDealVol);
		rawData.putInt("DealRise", DealRise);
		rawData.putInt("DealFall", DealFall);
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
