/*
 * Event record posted by PortalSocket that carries an event ID and the socket's index; Init zeroes
 * both.
 */
package com.syronex.kernel.stockservice;

import com.syronex.kernel.common.StructObject;

public class PORTAL_MESSAGE extends StructObject {
	public int messageID;
	public int index;

	@Override
	public void Init() {
		messageID = 0;
		index = 0;
	}

	@Override
	public void Destroy() {
	}
};
