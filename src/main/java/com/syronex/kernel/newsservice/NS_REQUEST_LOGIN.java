/*
 * Login request payload with a device byte, two int codes and a version int; Copy just calls
 * super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_LOGIN extends RequestData {
	/**
	 * Device defaults to 6 and version to 0 unless a caller sets them.
	 */
	public byte DeviceID = 6;
	public int NewsCategoryCode;
	public int NewsMappingTableCode;
	public int NewsAPVeriosn = 0;

	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
