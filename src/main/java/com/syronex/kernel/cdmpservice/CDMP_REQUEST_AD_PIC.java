package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.common.RequestData;

/**
 * Asks for the picture of one ad content number in one of three layout types.
 */
public class CDMP_REQUEST_AD_PIC extends RequestData{
	public int nADContentNo;		///< 요청한 AdContentNo

	public short nType;			///< 0 - 일반 Type, 1 - Top Type, 2 - Bottom Type
}
