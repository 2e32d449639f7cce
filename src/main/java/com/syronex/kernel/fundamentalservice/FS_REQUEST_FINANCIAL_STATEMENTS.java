package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// [0x0012s~0x0012e] 1.財報資料 	(C/S)
public class FS_REQUEST_FINANCIAL_STATEMENTS extends RequestData {
	public int		dwInternalId;
	public byte		bySubOptionCount;
	/**
	 * Copy reads indexes 0 through 4, so this array needs at least 5 entries.
	 */
	public byte[]	arrByteSubTypes = new byte[5];

	// [0x0012] 財報資料 - 0x01:(C/S)
	public int		sub0x1;
	// [0x0012] 財報資料 - 0x02:(C/S)
	public int		sub0x2;
	// [0x0012] 財報資料 - 0x03:(C/S)
	public int		sub0x3;
	// [0x0012] 財報資料 - 0x04:(C/S)
	public int		sub0x4;
	// [0x0012] 財報資料 - 0x05:(C/S)
	public int		sub0x5;

	@Override
	protected void Copy(RequestData obj) {
		FS_REQUEST_FINANCIAL_STATEMENTS data = (FS_REQUEST_FINANCIAL_STATEMENTS)obj;

		data.dwInternalId = this.dwInternalId;
		data.bySubOptionCount = this.bySubOptionCount;
		// -0x01-
		data.sub0x1 = this.sub0x1;
		// -0x02-
		data.sub0x2 = this.sub0x2;
		// -0x03-
		data.sub0x3 = this.sub0x3;
		// -0x04-
		data.sub0x4 = this.sub0x4;
		// -0x05-
		data.sub0x5 = this.sub0x5;
		
		// A fresh array, so neither request sees the other's later changes.
		data.arrByteSubTypes =  new byte[5];
		for (int i = 0; i < 5; i++)
			data.arrByteSubTypes[i] = this.arrByteSubTypes[i];			
	}
}
