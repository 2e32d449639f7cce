/*
 * Top of the two-level consult request: a byte count and an array of consult items that starts
 * null; the static length limits are not final and can be changed globally.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_CONSULT_DATA_INFO extends RequestData{

	public static int	CONSULT_NAME_LEN = 10;
	public static int	CONSULT_DESCRIPTION_LEN = 2048;
	public static int	SERVICE_NAME_LEN = 10;
	
	public byte		nConsultDataCount;
	public ZENTC_WRITE_CONSULT_DATA_ITEM[]		pConsultData = null;

	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
