/*
 * Reply record whose Broker table stays null until New_Broker sizes and fills it, so callers must
 * call New_Broker before indexing the table.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_BROKER_MAP
{
	public static final int	BROKER_NAME_LEN = 16;
	
	public int			wInternalId;
	public int			wDate;
	public int			dwBrokerCode;
	public int			wBrokerCount;

	public BROKER Broker[] = null;
	
	public class BROKER 
	{
		public int		wBrokerId = 0;
		public int 		wReserved = 0;
		public StringBuffer 	sBrokerName = new StringBuffer("");
	}

	/**
	 * Replaces any earlier table with iSize fresh entries; wBrokerCount is not updated here.
	 */
	public void New_Broker(int iSize)
	{
		Broker = new BROKER[iSize];
		for (int idx = 0; idx < iSize; idx++)
		{
			Broker[idx] = new BROKER();
		}
	}
}
