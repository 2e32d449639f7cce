/*
 * Account record as read: serial number, password, request flag, expiry dates, product type,
 * service state and connect type, plus a fixed set of broker account records.
 */
package com.syronex.kernel.accountservicedata;

public class AS_READ_ACCOUNT_DATA {

	public long  lSerialNumer;          // 序號
	public String strPassword;          // 密碼
	public byte isNeedRequest;
	public int[] nExpDate;               // 到期日
	public AS_BROKER_ACCOUNT_DATA[] brokerAccout;
	public int nProductType;   // 帳號種類
	public long  lServiceState;
	public byte byConnectType;
	
	public AS_READ_ACCOUNT_DATA()
	{	
		isNeedRequest = 0;
		strPassword = null;
		// Expiry dates get 64 int slots, all zero until filled.
		nExpDate = new int[64];
		// Every one of the MAX_BROKER_ACCOUNT_NUM (5) slots is filled with an empty record, so
		// callers can set brokerAccout[i] fields without a null check.
		brokerAccout = new AS_BROKER_ACCOUNT_DATA[AS_BROKER_ACCOUNT_DATA.MAX_BROKER_ACCOUNT_NUM];
		for(int i = 0;i<AS_BROKER_ACCOUNT_DATA.MAX_BROKER_ACCOUNT_NUM;i++)
			brokerAccout[i] = new AS_BROKER_ACCOUNT_DATA();
	}
	
}
