/*
 * Pairs an internal ID with a short version number for a data renewal.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_DATA_RENEW {
	public int InternalID;
	public short Version;
}
