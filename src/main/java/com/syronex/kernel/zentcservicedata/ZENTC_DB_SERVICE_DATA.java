/*
 * Package-private holder of a service's id, name length, name, image file name, flag and
 * condition.
 */
package com.syronex.kernel.zentcservicedata;

public class ZENTC_DB_SERVICE_DATA {

	byte serviceId;
	byte serviceNameLength;
	String serviceName = "";
	String serviceImageFileName = "";
	byte consultFlag;
	short condition;
}
