/*
 * Request holding ad content numbers in a fixed 256-slot array, with nCount stored apart from the
 * array length.
 */
package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.common.RequestData;

public class CDMP_REQUEST_AD_NO_LIST extends RequestData{
	public static final int AD_COUNT_MAX = 256;
	public short nCount;		///< AdContentNo Count
	public int[] adContentNo;	///< Ad Content Number List

	@Override
	protected void Copy(RequestData v) {
		super.Copy(v);
	}

	public CDMP_REQUEST_AD_NO_LIST() {
        adContentNo = new int[AD_COUNT_MAX];
	}
};
