/*
 * Request payload for one calendar date, holding year, month, day and a further date value, plus
 * the news items listed under it.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_ONE_DATE_FAVORITE_NEWS extends RequestData {
	public short year;
	public short month;
	public short day;
	public short date;
	
	/**
	 * Created empty and non-null, so callers can add items straight away.
	 */
	public ArrayList<NS_NEWS> serials = new ArrayList<NS_NEWS>();
	
	/**
	 * Each item carries an int serial, title, flags, level, time and a stock ID array that sits
	 * beside a separate short count.
	 */
	public static class NS_NEWS {
		public int serials;
		public String title;
		public byte hasNewsContain;
		public short level;
		public short time;
		public short haveStockIDFlag;
		public short countOfStockIDList;
		public int[] StockIDList;
	}
	
}
