/*
 * Up to COUNT_MAX (1024) parallel Series and Name strings with a Count. The elements are null
 * until clear() fills them with empty strings.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_NORM_GLOBAL 
{
	public static final int COUNT_MAX = 1024;	

	public int Count;
	public String[] Series;
	public String[] Name;
	
	public ALAN_NORM_GLOBAL()
	{	
		Count = 0;				 
		Series = new String[COUNT_MAX];
		Name = new String[COUNT_MAX];		
	}
	
	public void clear()
	{
		Count = 0;				 
		Arrays.fill(Series, "");
		Arrays.fill(Name, "");	
	}
}
