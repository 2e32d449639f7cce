/*
 * Packs a day, month and year offset into one int as 5, 4 and 7 bits (day highest, year lowest),
 * and unpacks it.
 */
package com.syronex.kernel.fundamentalservicedata;

public class DATE745_FORMAT 
{
    public int		Day;	// 0 ~ 31
	public int		Month;	// 0 ~ 12
	public int		Year;	// 0 ~ 127
	public void Get745(int input)
	{
		Year	= input & 0x7f;
		input = input >> 7;
		Month	= input & 0x0f;
		input = input >> 4;
		Day	= input & 0x1f;
	}
	public int Set745()
	{
		return  (Day<<11)+ (Month<<7)+Year;
	}
}
