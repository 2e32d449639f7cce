/*
 * Link, MP3 and Txt strings for one Ticker, plus OperType and a NoData flag that starts true.
 * clear() restores these same defaults.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_PDF_LINK
{
	public String Ticker;
	public boolean OperType;
	public String Link;
	public String MP3;
	public String Txt;
	public boolean NoData;
	
	/*
	 * Constructor
	 */
	public ALAN_PDF_LINK()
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
