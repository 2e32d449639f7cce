/*
 * Pairs a byte flag with an integer data code.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_CONSULT_STATUS extends RequestData{

	public byte		nUpdataFlag;
	public int		nDataCode;		

	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
