/*
 * Holds up to COUNT_MAX parallel Factor, Attribute and Label strings with a Count, and clear()
 * resets them together for reuse.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_ATTRIBUTE
{
	/*
	 * Attribute internal definition
	*/				
	public static final int COUNT_MAX = 16;	
	public int Count;
	public String[] Factor;
	public String[] Attribute;
	public String[] Label;
		
	/*
	 * Constructor
	 */
	public ALAN_ATTRIBUTE()
	{	
		Count = 0;	
		// The arrays start with null elements, and only clear() turns every slot into an empty
		// string.
		Factor = new String[COUNT_MAX];	
		Attribute = new String[COUNT_MAX];
		Label = new String[COUNT_MAX];				
	}
	
	public void clear()
	{
		Count = 0;	

		Arrays.fill(Factor, "");	
		Arrays.fill(Attribute, "");	
		Arrays.fill(Label, "");	
	}
}
