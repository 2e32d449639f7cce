/*
 * A Macro string with up to COUNT_MAX (1024) parallel Series and Name strings and a Count. The
 * array slots stay null until clear() runs.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_SELECT_GLOBAL 
{
	public static final int COUNT_MAX = 1024;	
	public String Macro;
	public int Count;
	public String[] Series;
	public String[] Name;
	
	public ALAN_SELECT_GLOBAL()
	{
		Macro = "";	
		Count = 0;				 
		Series = new String[COUNT_MAX];
		Name = new String[COUNT_MAX];		
	}
	
	public void clear()
	{
		Macro = "";	
		Count = 0;				 
		Arrays.fill(Series, "");
		Arrays.fill(Name, "");	
	}
}
