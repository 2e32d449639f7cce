/*
 * Pairs a variant ID with a name and a description, each a fixed-size char array. Fields cross a
 * Bundle under their own names, and each key is read independently of the others.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//公式ID對應之公式名稱
public class INDUSTRY_VAR_NAME implements IStockData {
	public static final int VAR_NAME_LEN = 16;
	public static final int DESCRIPTION_LEN = 64;

	public byte ServiceID;  				//Service ID
	public char[] Name;   					//Variant Name
	public int VarID;   					//公式ID
	public char[] Description;     			//Description

	public INDUSTRY_VAR_NAME(){
		ServiceID = 0;
		// Allocated at exactly VAR_NAME_LEN, 16 chars, and Description at DESCRIPTION_LEN, 64
		// chars; neither adds a +1 slot.
		Name = new char[VAR_NAME_LEN];
		VarID = 0;
		Description = new char[DESCRIPTION_LEN];
	}
	
	/**
	 * Fills both char arrays with '\0' in place.
	 */
	public void clear(){
		ServiceID = 0;
		VarID = 0;
		Arrays.fill(Name, '\0');
		Arrays.fill(Description, '\0');
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		VarID = bundle.getInt("VarID");
		Name = bundle.getCharArray("Name");
		Description = bundle.getCharArray("Description");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("VarID", VarID);
		bundle.putCharArray("Name", Name);
		bundle.putCharArray("Description", Description);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
