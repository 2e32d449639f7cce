/*
 * Carries one record across an Android Bundle. writeToRawData stores every field under a fixed
 * string key, and readFromRawData reads the same keys back, so the two methods must change key for
 * key together. The boolean bSupply travels under the key "Supply", not under its field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_MONEYKEY_SYNTHESIS implements IStockData {
	public byte byService;
	public short wStkSeq;
	public boolean bSupply;
	public boolean bRet;
	public int dwDataCode;
    /**
     * The six-slot arrays are only starting values. readFromRawData replaces each one with
     * whatever array the Bundle holds, which is null when the key is absent, so their length is
     * not held at six.
     */
    public byte[] arrType = new byte[6];
    public short[] arrRank = new short[6];
    public int[] arrData = new int[6];
    
	@Override
	public void readFromRawData( Bundle rawData ) {
		byService = rawData.getByte( "byService" );
		wStkSeq = rawData.getShort( "wStkSeq" );
		bSupply = rawData.getBoolean( "Supply" );
		bRet = rawData.getBoolean( "bRet" );
		dwDataCode = rawData.getInt( "dwDataCode" );
        arrType = rawData.getByteArray( "arrType" );
        arrRank = rawData.getShortArray( "arrRank" );
        arrData = rawData.getIntArray( "arrData" );
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte( "byService", byService );
	    rawData.putShort( "wStkSeq", wStkSeq );
	    rawData.putBoolean( "Supply", bSupply );
	    rawData.putBoolean( "bRet", bRet );
	    rawData.putInt( "dwDataCode", dwDataCode );
	    rawData.putByteArray("arrType", arrType);
	    rawData.putShortArray( "arrRank", arrRank );
	    rawData.putIntArray( "arrData", arrData );
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
