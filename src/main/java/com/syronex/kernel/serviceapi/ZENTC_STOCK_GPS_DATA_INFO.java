/*
 * Plain holder for one scored category and its text lines, filled by ZENTC_STOCK_GPS.
 */
package com.syronex.kernel.serviceapi;

import java.util.ArrayList;

public class ZENTC_STOCK_GPS_DATA_INFO {
	public String Name;
	public int ScoreFlag;
	public int Score;
	public String ScoreDesc;
	public ArrayList<String> GPSInfoList = new ArrayList<String>();
}
