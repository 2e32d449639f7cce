/*
 * One stored data-server entry per service id: a packed 32-bit address and a port.
 */
package com.syronex.kernel.portalservicedata;

public class PS_DS_CONNECTION {
	int serviceId;
	long ipValue;
	int port;
}
