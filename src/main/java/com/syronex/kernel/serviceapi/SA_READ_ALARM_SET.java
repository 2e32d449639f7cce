/*
 * Carries four alarm switches as booleans through an Android Bundle for IStockData, each stored
 * under a key matching its field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_ALARM_SET implements IStockData
{
	public boolean  bReadFlag;
    public boolean  bAlarmFlag;
    public boolean  bSoundFlag;
    public boolean  bShakeFlag;

	@Override
	public void readFromRawData(Bundle rawData)
	{
		// getBoolean returns false for a missing key, so an absent flag reads as off.
		bReadFlag = rawData.getBoolean("bReadFlag");
        bAlarmFlag = rawData.getBoolean("bAlarmFlag");
        bSoundFlag = rawData.getBoolean("bSoundFlag");
        bShakeFlag = rawData.getBoolean("bShakeFlag");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putBoolean("bReadFlag", bReadFlag);
		rawData.putBoolean("bAlarmFlag", bAlarmFlag);
		rawData.putBoolean("bSoundFlag", bSoundFlag);
		rawData.putBoolean("bShakeFlag", bShakeFlag);
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
