/*
 * Shared constants for tick cache sizes, register limits, market and tick request IDs, option
 * types, market status codes and sentinel values.
 */
package com.syronex.kernel.optionservicedata;

public class OPT_DEFINE
{
	public static final short  MAX_ALL_TICK_CACHE_COUNTS	= 8;

	public static final byte  EXTAND_ALL_TICK_CACHE_COUNTS	= 32;
	public static final short DEFAULT_ALL_TICK_CACHE_COUNTS = 8;

	// register table
	// for the client request table
	public final static short DS_MAX_TICK_REGISTER_COUNTS	= 16;
	public final static int DS_MAX_REGISTER_COUNTS			= 64;
	public final static int _DB_STOCK_FUT_FIVE_MAX			= 5;
	public static final int TABLE_EXTEND_SIZE				= 64;
	public static final int MAX_INTERNAL_SIZE				= 16384;

	public final static int INFINITE_RISE_STOP_PRICE 		= 999500;
	public final static int INFINITE_FALL_STOP_PRICE 		= 1;

	public static final int STATUS_PREOPEN 					= 0;
	public static final int STATUS_OPEN 					= 1;
	public static final int STATUS_CLOSE 					= 2;

	public final static short MIN_TICK_BLOCK_COUNT 				= 301;
	/**
	 * Per-market block counts are derived from MIN_TICK_BLOCK_COUNT: 301+150 = 451, 301+150+245 =
	 * 696 for exchange PM and 301+150+390 = 841 for index PM, all small enough for short.
	 */
	public final static short MIN_CHINA_TICK_BLOCK_COUNT 		= (short) (MIN_TICK_BLOCK_COUNT + 150);
	public final static short MIN_EXCHANGE_PM_TICK_BLOCK_COUNT 	= (short) (MIN_TICK_BLOCK_COUNT + 150 + 245);
	public final static short MIN_INDEX_PM_TICK_BLOCK_COUNT 	= (short) (MIN_TICK_BLOCK_COUNT + 150 + 390);

	public final static byte ALL_TICK_BLOCK_COUNT 				= 64;
	
	/**
	 * 0x7fff = 32767 is the largest short, equal to STK_S16_DATA_NA, and MIN_TICK_BROKEN_BLOCK
	 * uses it as the start index after a reset.
	 */
	public static final short SHORT_MAXIMUM 					= 0x7fff;

	/**
	 * As a signed byte, 0xff holds -1.
	 */
	public static final byte NON_COMMON_MARKETINFO 				= (byte) 0xff;

	public final static byte MARKET_ID_AM_ALL 					= 0;
	public final static byte MARKET_ID_INDEX_PM 				= 1;
	public final static byte MARKET_ID_EXCHANGE_PM 				= 2;
	/**
	 * MARKET_ID_MAX is 3, one past the last ID, so it can size arrays indexed by market IDs 0 to
	 * 2.
	 */
	public final static byte MARKET_ID_MAX 						= MARKET_ID_EXCHANGE_PM + 1;

	public static final byte TICK_REQ_ALL 						= 0;
	public static final byte TICK_REQ_MIN 						= 1;

	public static final byte MAX_MIN_TICK_CACHE_COUNTS 			= 1;

	public static final short STK_S16_DATA_NA 					= 32767;

	/**
	* The client will request the operation by sending what type of option
	* contract to the server.
	*
	*/
	public static final byte DS_OPTION_TYPE_PUT 				= 1;
	public static final byte DS_OPTION_TYPE_CALL 				= 0; 
	public static final short E_ALL_TICK_MAX 					= 512;
	/**
	 * The minute tick limit equals MIN_TICK_BLOCK_COUNT (301), and TICK_LINK_ITEMS equals
	 * E_ALL_TICK_MAX (512).
	 */
	public static final short E_MIN_TICK_MAX 					= MIN_TICK_BLOCK_COUNT;
	public static final short TICK_LINK_ITEMS 					= E_ALL_TICK_MAX;
}
