/*
 * Record of one option's ids with a total record count and a time.
 */
package com.syronex.kernel.optionservice;

/**
 *	必需的資料的個體
 *
 */

public class SKYDEC_OPTION_NECESSARY_DATA
{
	public byte Option;
	public int InternalID;
	public int RelativeID;
	
	public int TotalRecord;
	public int Time;
	
	
}
