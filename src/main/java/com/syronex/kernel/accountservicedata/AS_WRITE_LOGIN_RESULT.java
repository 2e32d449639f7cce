package com.syronex.kernel.accountservicedata;

public class AS_WRITE_LOGIN_RESULT {
	public int nResultCode;
	public int nLoginStatus;   // 登入狀態
	public int nScreenFlag;    // 滿頁註記
	/**
	 * Stored as a full int even though the name has a by prefix.
	 */
	public int byBrokerID;   // 所屬投顧 ID
}
