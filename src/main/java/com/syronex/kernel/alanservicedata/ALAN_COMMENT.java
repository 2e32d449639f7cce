/*
 * One comment record of strings and integers. The constructor and clear() set identical defaults
 * of empty strings and zeros, so a cleared object matches a fresh one field by field.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_COMMENT
{
	public String Factor;
	public String Attribute;
	public String Label;	
	public int Date;
	public int UpDate;	
	public int UpTime;	
	public int Weight;
	public int Confidence;
	public int Thumb;
	public String Comment;
	
	/*
	 * Constructor
	 */
	public ALAN_COMMENT()
	{
		Factor = "";
		Attribute = "";
		Label = "";
		Date = 0;
		UpDate = 0;	
		UpTime = 0;	
		Weight = 0;
		Confidence = 0;
		Thumb = 0;
		Comment = "";
	}
		
	public void clear()
	{
		Factor = "";
		Attribute = "";
		Label = "";
		Date = 0;
		UpDate = 0;	
		UpTime = 0;	
		Weight = 0;
		Confidence = 0;
		Thumb = 0;
		Comment = "";
	}

}
