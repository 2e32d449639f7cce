/*
 * Carries consult and service ids, a data code, an update flag and six short parameters.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_LONGCITYLINE extends RequestData{
	
	public byte		nConsultID;
	public byte		nServiceID;
	public int		nDataCode;
	public byte		nUpdateFlag;
	public short	nHH2HHV;
	public short	nLL2LLV;
	public short	nSHLLV;
	public short	nSLHHV;
	public short	nSHREF;
	public short	nSLREF;

	/**
	 * Only forwards to RequestData.Copy.
	 */
	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
