package com.syronex.ui.database;

/**
 * One bound trading account as the account pickers list it: broker, branch, account number and
 * holder, with accountType 1 for stock, 2 for futures and 3 for sub-brokerage accounts.
 */
public class AccountInfo {
	public String id = "";
	public String brokerId = "";
	public String brokerName = "";
	public String branchCode = "";
	public String branchName = "";
	public String accountNo = "";
	public String accountName = "";
	public int accountType = 0;
	public int certFlag = 0;
	public int us = 0;
	public int hk = 0;
}
