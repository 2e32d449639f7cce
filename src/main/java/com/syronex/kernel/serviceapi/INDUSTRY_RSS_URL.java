/*
 * Carries an industry report RSS address for one main category, with Supply distinguishing a
 * pushed report from a queried one. The address is a '\0'-terminated char array, and fields cross
 * a Bundle by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//通知 Android 產業報告 RSS 檔案網址
public class INDUSTRY_RSS_URL implements IStockData{
	public static final int RSS_URL_LEN = 1032;

	public byte ServiceID; 				//Service ID
	public int MainID;     				//主分類ID
	public boolean Supply; 				//提供報告（Push）/接受報告（Query）
	public char[] RssUrl;  				//報告下載網址(RSS XML), 包括 '\0'

	public INDUSTRY_RSS_URL(){
		ServiceID = 0;
		MainID = 0;
		Supply = false;
		// RSS_URL_LEN+1 chars, so even a 1032-char address, filling indexes 0 to 1031, leaves
		// index 1032 for the '\0'.
		RssUrl = new char[RSS_URL_LEN+1];
	}

	public void clear(){
		ServiceID = 0;
		MainID = 0;
		Supply = false;
		Arrays.fill(RssUrl, '\0');
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		MainID = bundle.getInt("MainID");
		Supply = bundle.getBoolean("Supply");
		RssUrl = bundle.getCharArray("RssUrl");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("MainID", MainID);
		bundle.putBoolean("Supply", Supply);
		bundle.putCharArray("RssUrl", RssUrl);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
