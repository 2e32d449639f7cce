/*
 * Pairs a main-category ID with its name, stored as a char array that carries a '\0' terminator.
 * Fields move through a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//主分類ID得取主分類中文名稱
public class INDUSTRY_MAIN_NAME implements IStockData{
	public static final int MAIN_NAME_LEN = 16;

	public byte ServiceID; 			//Service ID
	public int MainID;      		//產業主分類ID
	public char[] Name;        		//產業分類中文名稱, 包括 '\0'

	public INDUSTRY_MAIN_NAME(){
		ServiceID = 0;
		MainID = 0;
		// Sized MAIN_NAME_LEN+1, so a 16-char name fills indexes 0 to 15 and index 16 keeps the
		// '\0'.
		Name = new char[MAIN_NAME_LEN+1];
	}

	public void clear(){
		ServiceID = 0;
		MainID = 0;
		Arrays.fill(Name, '\0');
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		MainID = bundle.getInt("MainID");
		Name = bundle.getCharArray("Name");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("MainID", MainID);
		bundle.putCharArray("Name", Name);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
