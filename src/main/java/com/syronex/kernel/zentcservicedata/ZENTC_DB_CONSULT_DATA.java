/*
 * Package-private holder of a byte id and two strings that start empty rather than null.
 */
package com.syronex.kernel.zentcservicedata;

public class ZENTC_DB_CONSULT_DATA {

	byte consultId;
	String consultName = "";
	String description = "";
}
