/*
 * Carries consult and service ids, a data code, three short parameters and an update flag.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_RWGK extends RequestData{

	public byte		nConsultID;
	public byte		nServiceID;
	public int		nDataCode;
	public short	nParameter1;
	public short	nParameter2;
	public short	nParameter3;
	public byte		nUpdateFlag;

	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
