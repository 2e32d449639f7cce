/*
 * Holds one filter ID per fund category; FILTER_NONE, -1, marks an unset filter, and every filter
 * starts unset except AreaFilterID, which starts at 0.
 */
package com.syronex.kernel.fundservicedata;

public class FILTER_CATEGORY_FUND {
	public static final int FILTER_NONE = -1;
	
	public int AreaFilterID = 0;
	public int TypeFilterID = FILTER_NONE;
	public int ObjectiveFilterID = FILTER_NONE;
	public int ZoneFilterID = FILTER_NONE;
	public int RiskFilterID = FILTER_NONE;
	public int CompanyFilterID = FILTER_NONE;
}
