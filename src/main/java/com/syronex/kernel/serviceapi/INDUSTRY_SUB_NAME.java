/*
 * Pairs a sub-category ID with its '\0'-terminated char name and a LevelType recording which layer
 * the category sits in. Fields move through a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//次分類ID對應之次分類中文名稱
public class INDUSTRY_SUB_NAME implements IStockData {
	public static final int SUB_NAME_LEN = 16;

	public byte ServiceID;  			//Service ID
	public int SubID;         			//次分類ID
	public char[] Name;         		//次分類中文名稱, 包括 '\0'
	public int LevelType;        		//這個分類是在第幾層的分類 上層分類 或     下層分類

	public INDUSTRY_SUB_NAME(){
		ServiceID = 0;
		SubID = 0;
		// SUB_NAME_LEN+1 chars: 16 name chars at indexes 0 to 15 plus a terminator at 16.
		Name = new char[SUB_NAME_LEN+1];
		LevelType = 0;
	}

	/**
	 * Blanks the name with '\0' rather than reallocating it.
	 */
	public void clear(){
		ServiceID = 0;
		SubID = 0;
		Arrays.fill(Name, '\0');
		LevelType = 0;
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		SubID = bundle.getInt("SubID");
		Name = bundle.getCharArray("Name");
		LevelType = bundle.getInt("LevelType");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("SubID", SubID);
		bundle.putCharArray("Name", Name);
		bundle.putInt("LevelType", LevelType);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
