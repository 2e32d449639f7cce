/*
 * Assigns a distinct short code to each news service request kind, grouped loosely and not in
 * numeric order. The values used are 17, 32 to 58, 65 to 75, 80 to 83 and 96 to 132, and nothing
 * here rejects a duplicate, so a new code must be checked against every line. As static final
 * primitives set from constants, these values are copied into calling classes at compile time, so
 * changing one means rebuilding those classes too.
 */
package com.syronex.kernel.newsservicedata;

public class NewsServiceReadDefine {
	/**
	 * Codes 80 to 83 sit apart from the request blocks; 76 to 79 and 84 to 95 are not assigned in
	 * this class.
	 */
	public static final short VERSION_CODE  				= 80;	
	public static final short READ_DATE  					= 81;
	public static final short REQUEST_NEED_SYNC  			= 82;	
	public static final short REQUEST_initMappingTable  	= 83;



	/**
	 * Codes 73 to 75 are listed ahead of the 65 to 72 block further down; together they fill 65 to
	 * 75 without a gap.
	 */
	public static final short REQUEST_ClearData             = 74;
	public static final short REQUEST_InsertGCMNews         = 75;
	public static final short REQUEST_GetWarnNewsPara 		= 73;	
	/**
	 * Covers 33 to 58 except 37 to 41, which follow below, with 65 to 72 mixed in; 59 to 64 are
	 * not assigned.
	 */
	public static final short REQUEST_requestNewsContent	= 34;	
	public static final short REQUEST_requestRTNewsTitle	= 33;	
	public static final short REQUEST_requestHistoryNewsContent	= 36;	
	public static final short REQUEST_requestHistoryNewsTitle	= 35;	
	public static final short REQUEST_readHistoryTitle		= 42;	
	public static final short REQUEST_readHistoryContent	= 43;	
	public static final short REQUEST_addNewsToFavo			= 44;	
	public static final short REQUEST_readWarnNews			= 45;	
	public static final short REQUEST_readPreloadNews		= 46;	
	public static final short REQUEST_updatePreloadReadStatus=47;	
	public static final short REQUEST_readFavoNews			= 48;	
	public static final short REQUEST_searchRTNews			= 49;	
	public static final short REQUEST_delFavoNews  			= 50;	
	public static final short REQUEST_ClearAllFavoNews 		= 51;	
	public static final short REQUEST_SETTING_POPALARM 		= 52;	
	public static final short REQUEST_NEWS_AP_CLOSE    		= 53;	
	public static final short REQUEST_FAVORITE_NEWS_COUNT   = 54;
	public static final short REQUEST_RECOVERY_FAVORITE_NEWS= 55;
	public static final short REQUEST_SAVE_FAVORITE_NEWS    = 56;
	public static final short REQUEST_FAVORITE_CONTENT 		= 57;
	public static final short REQUEST_READ_NEWS_DATA 		= 58;
	public static final short REQUEST_ReadFundNewsData 		= 69;
	public static final short REQUEST_ReadFundNewsTitle 	= 70;
	public static final short REQUEST_ReadFundNewsContent 	= 71;
	public static final short REQUEST_SetWarnNewsPara		= 72;
	public static final short REQUEST_SearchstockNews 		= 65;
	public static final short REQUEST_SearchFundNews 		= 66;
	public static final short REQUEST_SearchFundNewsTitle 	= 67;
	public static final short REQUEST_SearchFundNewsContent = 68;

	/**
	 * Fills 37 to 41, closing the gap left in the block above.
	 */
	public static final short REQUEST_readRTNewsTitle=37;
	public static final short REQUEST_readRTNewsContent=38;
	public static final short REQUEST_readRTNewsCount=39;
	public static final short REQUEST_readSearchNews = 40;
	public static final short REQUEST_readPushNews = 41;


	/**
	 * REQUEST_registerNews keeps 32, while its numbered variants and every code after them run
	 * without a gap from 99 to 132.
	 */
	public static final short REQUEST_registerNews			= 32;	
	public static final short REQUEST_registerNews1			= 99;	
	public static final short REQUEST_registerNews2			= 100;	
	public static final short REQUEST_registerNews3			= 101;	
	public static final short REQUEST_registerNews4			= 102;	
	public static final short REQUEST_registerNews5			= 103;	
	public static final short REQUEST_requestDBNews1		= 104;	
	public static final short REQUEST_requestDBNews2		= 105;
	/**
	 * Numbered variants have no numeric link to their base code: requestRTNewsTitle is 33, while
	 * requestRTNewsTitle1 to 4 are 106 to 109.
	 */
	public static final short REQUEST_requestRTNewsTitle1	= 106;	
	public static final short REQUEST_requestRTNewsTitle2	= 107;	
	public static final short REQUEST_requestRTNewsTitle3	= 108;
	public static final short REQUEST_requestRTNewsTitle4	= 109;	
	public static final short REQUEST_requestMappingTable	= 110;	
	public static final short REQUEST_requestNewsContent1	= 111;	
	public static final short REQUEST_requestNewsContent2	= 112;	
	public static final short REQUEST_requestNewsContent3	= 113;	
	public static final short REQUEST_requestNewsContent4	= 114;	
	public static final short REQUEST_requestRTNewsCount	= 115;	
	public static final short REQUEST_requestHistoryNewsTitle1 = 116;	
	public static final short REQUEST_requestHistoryNewsTitle2 = 117;	
	public static final short REQUEST_requestHistoryNewsContent1 = 118;	
	public static final short REQUEST_requestHistoryNewsContent2 = 119;	
	public static final short REQUEST_requestLatestLoginDate = 120;	
	public static final short REQUEST_searchRTNews1 		= 121;
	public static final short REQUEST_searchRTNews2 		= 122;
	public static final short REQUEST_searchRTNews3 		= 123;	
	public static final short REQUEST_searchRTNews4 		= 124;
	public static final short REQUEST_searchRTNews5 		= 125;
	public static final short 	REQUEST_searchHistoryNews			= 126;
	public static final short 	REQUEST_updateReadStatus			= 127;
	public static final short 	REQUEST_SetHisNewsCount			= 128;
	public static final short 	REQUEST_QueryHisNewsDateAndCount			= 129;
	public static final short 	REQUEST_GetHisNewsDateAndCount			= 130;
	public static final short 	REQUEST_SearchRTHisNewsTitle			= 131;
	public static final short 	REQUEST_SearchRTHisNewsContent			= 132;


	/**
	 * Codes 96 to 98 lead directly into 99, so 96 to 132 form one unbroken range.
	 */
	public static final short REQUEST_login				= 96;
	public static final short REQUEST_loginNew				= 97;
	public static final short REQUEST_readDeviceMainCategoryElements				= 98;
	


	/**
	 * 17 is the only code below 32.
	 */
	public static final short MEWS_COUNT			    = 17;

}
