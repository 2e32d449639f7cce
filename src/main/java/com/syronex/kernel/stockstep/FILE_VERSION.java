/*
 * Seven public static byte fields, none assigned here, so each holds 0 until other code sets it.
 */
package com.syronex.kernel.stockstep;

public class FILE_VERSION
{
	public static byte	FILE_VERSION_TAIWAN;

	public static byte	FILE_VERSION_HONGKONG;

	public static byte	FILE_VERSION_CHINA;
	
	public static byte	FILE_VERSION_INTL;
	
	public static byte	FILE_VERSION_TW_FUTURE;
	
	public static byte	FILE_VERSION_TW_OPTION;
	
	public static byte	FILE_VERSION_CAPTAIN;
	
}
