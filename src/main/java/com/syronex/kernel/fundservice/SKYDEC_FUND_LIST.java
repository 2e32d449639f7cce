/*
 * Static code with a counted list of fund InternalIDs.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_LIST
{
	public int StaticCode;
	public int Count;
	public int[] InternalID;
}
