/*
 * Matches ALAN_PDF_LINK field for field: Ticker, OperType, Link, MP3, Txt and NoData. NoData is
 * true and the strings are empty after construction or clear().
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_PDF_LINK_TW
{
	/*
	 * PDF link internal definition
	*/
	public String Ticker;
	public boolean OperType;	
	public String Link;
	public String MP3;
	public String Txt;
	public boolean NoData;
	
	/*
	 * Constructor
	 */
	public ALAN_PDF_LINK_TW()
	{
		Ticker = "";
		OperType = false;
		Link = "";
		MP3 = "";
		Txt = "";
		NoData = true;
	}
	
	public void clear()
	{
		Ticker = "";
		OperType = false;	
		Link = "";
		MP3 = "";
		Txt = "";
		NoData = true;
	}
}
