/*
 * Top of a three-level request tree: a byte count and an array of consult items, each holding
 * service items that in turn hold sub-service items. The array starts null, so callers assign it.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_AFTER_CONSULT_DATA_INFO extends RequestData{

	/**
	 * These limits are static but not final, so a change by any code applies to every instance.
	 */
	public static int	CONSULT_NAME_LEN = 10;
	public static int	CONSULT_DESCRIPTION_LEN = 2048;
	public static int	SERVICE_NAME_LEN = 10;
	public static int	SERVICE_IMAGE_NAME_LEN = 16;
	public static int	SUB_SERVICE_NAME_LEN = 10;
	
	public byte		nConsultDataCount;
	public ZENTC_WRITE_AFTER_CONSULT_DATA_ITEM[]		pConsultData = null;

	/**
	 * Only forwards to RequestData.Copy.
	 */
	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
