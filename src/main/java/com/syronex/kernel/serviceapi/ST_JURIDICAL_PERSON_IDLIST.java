/*
 * Plain holder for one list entry's seven values, filled and read field by field by
 * ST_JURIDICAL_PERSON's Copy and Bundle methods.
 */
package com.syronex.kernel.serviceapi;

public class ST_JURIDICAL_PERSON_IDLIST{
	
	public byte				byServiceID;
	public byte				u8FormatOfIDLeap;
	public long				nInterIDLeap;
	public byte				u8FormatOfOneRiseRatio;
	public long				lOneRiseRatio;
	public byte				u8FormatOfTwoRiseRatio;
	public long				lTwoRiseRatio;
}
