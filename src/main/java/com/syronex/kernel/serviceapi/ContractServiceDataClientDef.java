/*
 * Integer codes in two numbered blocks: codes 1100 to 1110 and codes 1300 to 1305. Each block
 * opens with a start value.
 */
package com.syronex.kernel.serviceapi;

public class ContractServiceDataClientDef {
	/**
	 * This has the same value, 1100, as CMD_SERVER_CONNECTED, so any range that begins at this
	 * start value also takes in the server-connected code.
	 */
	public static final int	ON_READ_START_ID = 1100;

	public static final int CMD_SERVER_CONNECTED = 1100;

	public static final int CMD_R_BROKER_LIST = 1101;
	
	public static final int CMD_R_ACCOUNT_LIST = 1102;
	
	public static final int CMD_R_CONTRACTRETURN = 1103;
	
	public static final int CMD_R_QUERYTODAYRETURN = 1104;
	
	public static final int CMD_R_ASSIGNACCOUNT = 1105;
	
	public static final int CMD_R_REGACCOUNT = 1106;
	
	public static final int CMD_READ_ACCOUNT_LIST = 1107;
	
	public static final int CMD_READ_CONTRACT_STATUS = 1108;
	
	public static final int CMD_READ_REPORT_DATA = 1109;
	
	public static final int CMD_READ_SERVER_STATUS = 1110;
	
	public static final int DB_DATA_START_ID = 1300;

	public static final int DB_DATA_ACCOUNT_LIST = 1301;
	
	public static final int DB_DATA_CONTRACT_STATUS = 1302;
	
	public static final int DB_DATA_REPORT_DATA = 1303;
	
	public static final int DB_DATA_SERVER_STATUS = 1304;
	
	public static final int DB_DATA_NO_REPORTDATA = 1305;
}
