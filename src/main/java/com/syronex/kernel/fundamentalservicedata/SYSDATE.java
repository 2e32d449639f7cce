/*
 * Plain year, month and day holder, all starting at zero.
 */
package com.syronex.kernel.fundamentalservicedata;

public class SYSDATE
{
	public SYSDATE(){
		year = 0;
		month = 0;
		day = 0;
	}
	public int year;
	public int 	month;
	public int  day;
};
