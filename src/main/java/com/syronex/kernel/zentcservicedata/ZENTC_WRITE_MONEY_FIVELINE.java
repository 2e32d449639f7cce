/*
 * Carries consult and service ids, a data code, an averaging-days value and an update flag.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_FIVELINE extends RequestData{

	public byte		nConsultID;
	public byte		nServiceID;
	public int		nDataCode;
	public short	nAveDays;
	public byte		nUpdateFlag;

	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
