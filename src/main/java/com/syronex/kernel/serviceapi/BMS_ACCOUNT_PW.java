/*
 * Stores an account number and a password, and moves them to and from a Bundle under the keys
 * account and password.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 會員資料，帳號密碼，IDn
 */
public class BMS_ACCOUNT_PW implements IStockData {

	public long account;

	public String password;

	@Override
	public void readFromRawData(Bundle bundle) {
		
		account = bundle.getLong("account");
		password = bundle.getString("password");
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle mBundle = new Bundle();
        mBundle.putLong("account", account);
        mBundle.putString("password", password);
        return mBundle;
	}

	/**
	 * Copies both fields; the password String object is shared, not duplicated.
	 */
	public void Copy( BMS_ACCOUNT_PW other )
	{
		this.account = other.account ;
		this.password = other.password ;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
}
