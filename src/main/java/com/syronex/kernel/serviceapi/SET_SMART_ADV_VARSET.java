/*
 * Holds six numeric settings and copies them to and from an Android Bundle through the IStockData
 * contract. Each field is stored under a key equal to its own name, so calling readFromRawData on
 * a Bundle produced by writeToRawData restores the same values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Wave advice settings
 */
public class SET_SMART_ADV_VARSET implements IStockData{
	public short JumpStepUp;
	public short JumpStepDown;
	public byte  MatchSerialIn;
	public byte  MatchSerialOut;
	public int HugeVolume;
	public short LastVolumeRate;

	@Override
	public void readFromRawData(Bundle bundle){
		JumpStepUp = bundle.getShort("JumpStepUp");
		JumpStepDown = bundle.getShort("JumpStepDown");
		MatchSerialIn = bundle.getByte("MatchSerialIn");
		MatchSerialOut = bundle.getByte("MatchSerialOut");
		HugeVolume = bundle.getInt("HugeVolume");
		LastVolumeRate = bundle.getShort("LastVolumeRate");

	}

	@Override
	public Bundle writeToRawData(){
		Bundle bd = new Bundle();
		bd.putShort("JumpStepUp", JumpStepUp);
		bd.putShort("JumpStepDown", JumpStepDown);
		bd.putByte("MatchSerialIn",MatchSerialIn);
		bd.putByte("MatchSerialOut", MatchSerialOut);
		bd.putInt("HugeVolume", HugeVolume);
		bd.putShort("LastVolumeRate", LastVolumeRate);
		return bd;
	}

	@Override
	public int getVersion(){
		return 1;
	}
}
