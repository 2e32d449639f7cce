/*
 * Carries a service id, a sub-option and a code for one request; Copy assigns these three
 * primitives into another instance of the same class.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// [0x0002] 期交所基金-法人資料 (C/S)
// [0x0003] 期交所基金-分點資料 (C/S)
public class FS_REQUEST_BROKER extends RequestData {
	public byte		byServiceID;
	public byte		bySubOption;
	public int		dwCode;
	
	@Override
	protected void Copy(RequestData obj) {
		FS_REQUEST_BROKER data = (FS_REQUEST_BROKER)obj;

		data.byServiceID = this.byServiceID;
		data.bySubOption = this.bySubOption;
		data.dwCode = this.dwCode;
	}
}
