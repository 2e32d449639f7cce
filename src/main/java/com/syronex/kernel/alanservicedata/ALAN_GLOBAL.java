/*
 * Four strings, Series, Type, Name and Freq, which the constructor and clear() each set to empty.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_GLOBAL 
{
	public String Series;
	public String Type;
	public String Name;	
	public String Freq;
	
	public ALAN_GLOBAL()
	{
		Series = "";
		Type  = "";
		Name  = "";
		Freq  = "";
	}
	
	public void clear()
	{
		Series = "";
		Type  = "";
		Name  = "";
		Freq  = "";
	}	
}
