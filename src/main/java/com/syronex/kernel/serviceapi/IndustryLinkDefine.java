/*
 * Integer constants for the industry link: four level types from none (0) to bottom (3), and fixed
 * capacities for main, sub, stock and var IDs, their map tables and URL paths.
 */
package com.syronex.kernel.serviceapi;

public class IndustryLinkDefine 
{
	public static final int LEVEL_TYPE_NONE				= 0;
	public static final int LEVEL_TYPE_TOP				= 1;
	public static final int LEVEL_TYPE_MIDDLE			= 2;
	public static final int LEVEL_TYPE_BOTTOM			= 3;
	
	public static final int INDUSTRY_MAIN_ID_COUNT		= 16;
	public static final int INDUSTRY_SUB_ID_COUNT		= 1024;
	public static final int INDUSTRY_STOCK_ID_COUNT		= 16384;
	public static final int INDUSTRY_VAR_ID_COUNT		= 256;
	/**
	 * The map capacities are separate from the ID capacities and can be smaller, e.g. 256 map sub
	 * entries against 1024 sub IDs.
	 */
	public static final int INDUSTRY_MAP_MAIN_ID_COUNT	= 16;
	public static final int INDUSTRY_MAP_SUB_ID_COUNT	= 256;
	public static final int INDUSTRY_MAP_STOCK_ID_COUNT= 256;
	public static final int INDUSTRY_MAP_VAR_ID_COUNT	= 256;
	public static final int INDUSTRY_URL_PATH_COUNT		= 1032;
}
