/*
 * Up to COUNT_MAX (16) parallel Macro and Label strings with a Count.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_MACRO
{
	/*
	 * Macro internal definition
	*/				
	public static final int COUNT_MAX = 16;	
	public int Count;
	public String[] Macro;
	public String[] Label;
		
	/*
	 * Constructor
	 */
	public ALAN_MACRO()
	{	
		Count = 0;	
		// Slots start null, and clear() fills both arrays with empty strings.
		Macro = new String[COUNT_MAX];
		Label = new String[COUNT_MAX];		
	}
	
	public void clear()
	{
		Count = 0;	

		Arrays.fill(Macro, "");
		Arrays.fill(Label, "");	
	}
}
