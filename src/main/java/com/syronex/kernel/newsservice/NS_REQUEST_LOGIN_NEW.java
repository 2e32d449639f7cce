/*
 * Reduced login request payload carrying only the device byte, which defaults to 6; Copy just
 * calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_LOGIN_NEW extends RequestData {
	public byte DeviceID = 6;

	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
