/*
 * Moves one fund's identifier and its short, full and English names between public fields and a
 * Bundle, using each field's name as its key; readFromRawData reads exactly the keys
 * writeToRawData puts, so a renamed key must change in both methods.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 펀드소개기초정보(펀드 요청한 srv번호 + 한개 펀드내용 )
 */
public class READ_FUND_NAME_INFO implements IStockData{
	public byte ServiceID;			
	public int InternalID;
	public char[]	FundSimpleName=new char[18];
	public char[]	FundFullName=new char[60];	
	public char[]	FundEngName=new char[60];	
	@Override
	public void readFromRawData(Bundle bundle) {

			ServiceID = bundle.getByte("ServiceID");			
			InternalID  = bundle.getInt("InternalID");
			// Replaces the preallocated 18- and 60-char arrays with the bundle's own arrays rather
			// than copying into them, so those lengths do not hold after a read, and a missing key
			// gives null.
			FundSimpleName = bundle.getCharArray("FundSimpleName");
			FundFullName = bundle.getCharArray("FundFullName");
			FundEngName = bundle.getCharArray("FundEngName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();		
		bundle.putByte("ServiceID",ServiceID);
		bundle.putInt("InternalID",InternalID);
		bundle.putCharArray("FundSimpleName", FundSimpleName);
		bundle.putCharArray("FundFullName", FundFullName);
		bundle.putCharArray("FundEngName", FundEngName);
		return bundle;
	}
	
	public void clear(){
		
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
