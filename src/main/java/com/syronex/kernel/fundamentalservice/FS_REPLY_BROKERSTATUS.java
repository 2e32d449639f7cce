/*
 * Plain reply holding a 256-slot BrokerList, with dwCount kept as a separate field.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKERSTATUS
{
	public int 			dwUpdateFlag;
	public int 			dwDataCode = 0;
	public int 			dwCount = 0;
	public int 			dwSubType;
	public int []		BrokerList = new int [256];
}
