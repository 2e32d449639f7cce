/*
 * Plain holder for a category's name, score note and title lines.
 */
package com.syronex.kernel.serviceapi;

import java.util.ArrayList;

public class ZENTC_STOCK_GPS_CATEGORY_INFO{
	public String ScoreNote;
	public String Name;
	public ArrayList<String> TitleList = new ArrayList<String>();

}
