/*
 * Holds a sub-service id, name and image file name; the byte length fields are set separately from
 * the strings they precede.
 */
package com.syronex.kernel.zentcservicedata;

public class ZENTC_DB_SUB_SERVICE_DATA {

	byte subServiceId;
	byte subServiceNameLength;
	String subServiceName = "";
	byte subServiceImageFileNameLength;
	String subServiceImageFileName = "";
}
