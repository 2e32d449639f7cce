/*
 * Reply record holding 720 dated rows, all allocated by the constructor. Its id, count and type
 * header fields are signed shorts, so wRecordCount can reach 32767, well above 720.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_MARGIN_SHORT
{
	public class DECODE_MARGIN_SHORT
	{
		public short		wYear;
		public byte			byMonth;
		public byte			byDay;
		public int			dwCounterBalance;
		public int			dwMarginRemain;
		public int			dwShortRemain;
		public int			dwLimit;
	}

	public short			wInternalId;
	public int 				wDate;
	public short			wRecordCount;
	public short			wDataType;
	public DECODE_MARGIN_SHORT MarginShort[] = new DECODE_MARGIN_SHORT[720];
	
	public FS_REPLY_BASEDATA_MARGIN_SHORT()
	{
		for (int i=0; i<720; i++)
			MarginShort[i] = new DECODE_MARGIN_SHORT();
	}
}
