/*
 * Describes one stock category: market, category and main industry IDs, an attribute, a rank
 * number, a PM flag and a name stored in a char array.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CATEGORY {
	/**
	 * Each CATEGORY_ATTRIB_n simply equals n, for n from 0 to 12.
	 */
	public static final int CATEGORY_ATTRIB_0 = 0;
	public static final int CATEGORY_ATTRIB_1 = 1;
	public static final int CATEGORY_ATTRIB_2 = 2;
	public static final int CATEGORY_ATTRIB_3 = 3;
	public static final int CATEGORY_ATTRIB_4 = 4;
	public static final int CATEGORY_ATTRIB_5 = 5;
	public static final int CATEGORY_ATTRIB_6 = 6;
	public static final int CATEGORY_ATTRIB_7 = 7;
	public static final int CATEGORY_ATTRIB_8 = 8;
	public static final int CATEGORY_ATTRIB_9 = 9;
	public static final int CATEGORY_ATTRIB_10 = 10;
	public static final int CATEGORY_ATTRIB_11 = 11;
	public static final int CATEGORY_ATTRIB_12 = 12;
	public static final int CATEGORY_NAME_LEN = 32;

	/**
	 * Three attribute codes from 0 to 2; the last one is named for the null case.
	 */
	public static final int ATTRIB_INDEX_FUTURE = 0;
	public static final int ATTRIB_STOCK_FUTURE = 1;
	public static final int ATTRIB_NULL = 2;

	public int Attrib; 					// 股票期貨->1,證券期貨->2,期貨指數->0
	public int MainCategoryID; 			// 主要產業別代號
	public int MarketID;
	public int CategoryID;
	public int CategoryAttrib;
	public int RankNo; 					// 0=Select
	public boolean PMFlag;
	/**
	 * Sized CATEGORY_NAME_LEN + 1, which gives 33 chars, one more than the name length.
	 */
	public char[] CategoryName = new char[CATEGORY_NAME_LEN + 1];
}
