/*
 * Holds a login outcome (status, result code, screen flag and broker ID), each moved to and from a
 * Bundle under a key equal to its field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 登入結果
 */
public class BMS_LOGIN_RESULT implements IStockData 
{
	
	/**
	 * 0=>登入成功，1=>重複登入，2=>不合法複登入，3=>登出失敗，4=>查詢業務開通資訊失敗，5=>檢查帳號密碼失敗
	 */
	public int nLoginStatus ;
	public int nResultCode ;
	/**
	 * These name codes 0 to 5; neither readFromRawData nor writeToRawData checks that a value
	 * falls in this range.
	 */
	public static final int LOGIN_RESULT_SUCCESS		= 0; 
	public static final int LOGIN_RESULT_RELOGIN		= 1;
	public static final int LOGIN_RESULT_USERID_INVALID	= 2;
	public static final int LOGIN_RESULT_EXPIRED		= 3;
	public static final int LOGIN_RESULT_ILLEGAL_LOGIN	= 4;
	public static final int LOGIN_RESULT_SYSTEM_ERROR	= 5;
	
	/**
	 * 登入後前五個螢幕值
	 */
	public int nScreenFlag ;
	
	/**
	 * Cannot be set BMS_ACCOUNT_ID
	 */
	public int byBrokerID ;

	@Override
	public void readFromRawData(Bundle bundle) {
		
		nLoginStatus = bundle.getInt("nLoginStatus");
		nResultCode = bundle.getInt("nResultCode");
	    nScreenFlag = bundle.getInt("nScreenFlag");
	    byBrokerID = bundle.getInt("byBrokerID");
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle mBundle = new Bundle();
        mBundle.putInt("nLoginStatus", nLoginStatus);
        mBundle.putInt("nResultCode", nResultCode);
        mBundle.putInt("nScreenFlag", nScreenFlag);
        mBundle.putInt("byBrokerID", byBrokerID);
        return mBundle;
	}

	/**
	 * Copies all four instance fields; the static constants are shared and stay unchanged.
	 */
	public void Copy( BMS_LOGIN_RESULT other )
	{
		this.nLoginStatus = other.nLoginStatus ;
		this.nResultCode = other.nResultCode ;
		this.nScreenFlag = other.nScreenFlag ;
		this.byBrokerID = other.byBrokerID ;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
}
