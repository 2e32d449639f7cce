/*
 * Shared constants for the live-info service: size limits, begin/end and convert flags, table
 * indexes and three runs of command codes. The 11xx codes are the ones LiveInfoApi passes to
 * ReadData, offset by 0x1000000 on the binder path. The 12xx and 13xx runs are further command
 * numbers kept in separate hundreds.
 */
package com.syronex.kernel.serviceapi;

public class LiveInfoDef {


	public static final String		LOG_TAG = "Jordan Log";
	
	public static final int		DATA_TYPE 					= 0;
	public static final int		KEYWORD_MAX 				= 32;
	public static final int		TWCITY_MAX 				= 32;
	public static final int		NEWS_MAX 					= 64;
	public static final int		EVENT_MAX 					= 64;
	public static final int		STKNAME_MAX 				= 32;
	public static final int		CALENDAR_MAX 				= 256; //8*32
	
	public static final int		BEGIN_TYPE 				= 1;
	public static final int		END_TYPE 				= 2;
	
	public static final int		NO_CONVERT 				= 0;
	public static final int		NEED_CONVERT 				= 1;
	
	
	/**
	 * Table indexes run from 0 to 12 in order, and TABLE_COUNT comes from the last one, 12 + 1 =
	 * 13, so a table added after TABLE_CALENDAR must also replace it in that sum.
	 */
	public static final short		TABLE_DBCODE 				= 0;
	public static final short		TABLE_TWCITYCODE		= 1;
	public static final short		TABLE_AREACODE 			= 2;
	public static final short		TABLE_AREACIYTCODE 		= 3;
	public static final short		TABLE_WEATHCODE 			= 4;
	public static final short		TABLE_COMFORTCODE 		= 5;
	public static final short		TABLE_SUITABLEAVOIDCODE = 6;
	public static final short		TABLE_HEADLINECODE 		= 7;
	public static final short		TABLE_PUSH_WEATHCODE 	= 8;
	public static final short		TABLE_CALENDARCODE 		= 9;
	public static final short		TABLE_SUITABLEAVOID 	= 10;
	public static final short		TABLE_HEADLINE 			= 11;
	public static final short		TABLE_CALENDAR 			= 12;
	public static final short		TABLE_COUNT 				= TABLE_CALENDAR+1;
	
	/**
	 * LiveInfoApi sends 1100 to 1108 from its Query, Update, StkCalendar and ClearTable methods,
	 * and 1109 to 1116 from its Read methods and SearchStkCalendar.
	 */
	public final static int		CMD_R_KEY_WORD 			= 1100;
	public final static int		CMD_R_TW_WEATHER 		= 1101;
	public final static int		CMD_R_GLOBAL_WEATHER 	= 1102;
	public final static int		CMD_R_SUITABLE_AVOID 	= 1103;
	public final static int		CMD_R_SELECT_SCOPE_HEADLINE = 1104;
	public final static int		CMD_R_SELECT_WEEK_CALENDAR	= 1105;
	public final static int		CMD_R_SELECT_STK_CALENDAR	= 1106;
	public final static int		CMD_R_QUERYDB = 1107;
	public final static int		CMD_R_CLEARDB = 1108;
	public final static int		CMD_READ_TWCITY = 1109;
	public final static int		CMD_READ_TW_WEATHER = 1110;
	public final static int		CMD_READ_GLOBAL_WEATHER = 1111;
	public final static int		CMD_READ_SUITABLE_AVOID = 1112;
	public final static int		CMD_READ_HEAD_LINE	= 1113;
	public final static int		CMD_READ_CALENDAR_CODE = 1114;	
	public final static int		CMD_READ_WEEK_CALENDAR = 1115; 
	public final static int		CMD_READ_STK_CALENDAR = 1116;
	
	public final static int		CMD_START_QUERY_LIVE = 1117;
	public final static int		CMD_DOWNLOAD_ICON_END = 1118;
	
	/**
	 * This run covers every number from 1200 to 1215.
	 */
	public final static int		CMD_W_KEY_WORD 			= 1200;
	public final static int		CMD_W_TW_WEATHER 		= 1201;
    public final static int		CMD_W_GLOBAL_WEATHER 	= 1202;
    public final static int		CMD_W_SUITABLE_AVOID 	= 1203;
    public final static int		CMD_W_SELECT_SCOPE_HEADLINE = 1204;
    
    public final static int		CMD_W_PUSH_HEADLINE 	= 1205;
    public final static int		CMD_W_PUSH_KEY_WORD 	= 1206;
    public final static int		CMD_W_KEY_WORD_END 		= 1207;
    
    public final static int		CMD_W_WEEK_CALENDAR 	= 1208;
    public final static int		CMD_W_STOCK_CALENDAR 	= 1209;
    
    public final static int		CMD_W_ADD_CALENDAR 		= 1210;
    public final static int		CMD_W_DEL_CALENDAR		= 1211;
    public final static int		CMD_W_CHECK_CALENDAR	= 1212;
    
    
    public final static int		CMD_ICON_DOWNLOAD_OK		= 1213;
	public final static int		CMD_W_KEY_WORD_ERROR 		= 1214;
	public final static int		CMD_W_CALENDAR_ERROR 		= 1215;
	
	/**
	 * Unlike the 12xx run, this one skips 1303 and 1304.
	 */
	public final static int		ENC_KEY_WORD 			= 1300;
	public final static int		ENC_TW_WEATHER 			= 1301;
	public final static int		ENC_GLOBAL_WEATHER 		= 1302;
	public final static int		ENC_WEEK_CALENDAR 		= 1305;
	public final static int		ENC_STOCK_CALENDAR 		= 1306;
	public final static int		ENC_UPDATE_CALENDAR 	= 1307;
	
}
