/*
 * Defines int constants for instrument records and holds no methods or state. They cover field
 * lengths, attribute codes, country codes, market codes and warrant attribute codes. Values inside
 * each group are unique, but they are not always declared in numeric order and several groups
 * leave gaps, so check a whole group before adding a code.
 */
package com.syronex.kernel.serviceapi;

public class RTStockNameDefine {

    public static final int CONTRACT_NAME_LEN = 20;
    public static final int STOCK_FULL_NAME_LEN	= 9;
    public static final int STOCK_NAME_LEN 					= 19;
    public static final int STOCK_ID_LEN 						= 12;

    /**
     * ATTRIB codes run 0 to 11, then 16, 17 and 20, and the futures variants count down from 62 to
     * 59 below ATTRIB_OTHER at 63. Every attribute therefore fits in 0 to 63, and 12 to 15, 18, 19
     * and 21 to 58 are unassigned.
     */
    public static final int ATTRIB_NONE 						= 0;
    public static final int ATTRIB_STOCK 						= 1;
    public static final int ATTRIB_INDEX 						= 2;
    public static final int ATTRIB_CBOND 						= 3;
    public static final int ATTRIB_FUND 						= 4;
    public static final int ATTRIB_WARRANT 					= 5;
    public static final int ATTRIB_TDR 						= 6;
    public static final int ATTRIB_FUTURE 					= 7;
    public static final int ATTRIB_CCERT 						= 8;
    public static final int ATTRIB_ETF							= 9;
    public static final int ATTRIB_SPCSTK						= 10;
    public static final int ATTRIB_GOLD						= 11;
    public static final int ATTRIB_CURRENCY					= 17;
    public static final int ATTRIB_OPTION						= 16;
    public static final int ATTRIB_ETN							= 20;
    /**
     * Each after-hours code sits two below its counterpart: 62 to 60 for stock futures and 61 to
     * 59 for index futures.
     */
    public static final int ATTRIB_FUTURE_STOCK      			= 62; 	//期貨個股
    public static final int ATTRIB_FUTURE_INDEX				= 61;
    public static final int ATTRIB_FUTURE_STOCK_PM				= 60;   //期貨個股 盤後版
    public static final int ATTRIB_FUTURE_INDEX_PM				= 59;	//期貨指數 盤後版
    public static final int ATTRIB_OTHER						= 63;

    /**
     * Except COUNTRY_NA at 65534, every country code lies in 0 to 127. The blocks 48 to 52 and 96
     * to 100 are declared out of numeric order.
     */
    public static final int COUNTRY_NONE 	= 0;
    public static final int COUNTRY_TAIWAN 	= 1;
    public static final int COUNTRY_CHINA 	= 2;
    public static final int COUNTRY_JAPAN 	= 3;
    public static final int COUNTRY_KOREA 	= 4;
    public static final int COUNTRY_HONGKONG 	= 5;
    public static final int COUNTRY_SINGAPORE 	= 6;
    public static final int COUNTRY_PHILIPPINE 	= 7;
    public static final int COUNTRY_MALAYSIA 	= 8;
    public static final int COUNTRY_THAILAND 	= 9;
    public static final int COUNTRY_INDONESIA 	= 10;
    public static final int COUNTRY_INDIA 	= 11;
    public static final int COUNTRY_AUSTRALIA 	= 12;
    public static final int COUNTRY_NEWZEALAND 	= 13;
    public static final int COUNTRY_USA 	= 96;
    public static final int COUNTRY_CANADA 	= 97;
    public static final int COUNTRY_BRAZIL 	= 99;
    public static final int COUNTRY_MEXICO 	= 98;
    public static final int COUNTRY_ARGENTINA	= 100;
    public static final int COUNTRY_FRANCE	= 49;
    public static final int COUNTRY_ENGLAND	= 48;
    public static final int COUNTRY_GERMANY	= 50;
    public static final int COUNTRY_SWITZERLAND= 51;
    public static final int COUNTRY_SOUTHAFRICA= 52;
    public static final int COUNTRY_GLOBAL 	= 126;
    public static final int COUNTRY_OTHER 	= 127;
    public static final int COUNTRY_NA		= 65534;

    /**
     * Market codes occupy separate blocks: 0 to 5, 7 to 18, 32 to 40, 80 to 82, 112 to 119, 160 to
     * 162, 192 to 200 and 251 to 255, with 6 unassigned.
     */
    public static final int MARKET_NONE 					= 0;
    public static final int MARKET_TSE 					= 1;
    public static final int MARKET_OTC 					= 2;
    public static final int MARKET_TAIMEX 					= 3;
    public static final int MARKET_OTC2 					= 4;
    public static final int MARKET_OTC3 					= 5;


    public static final int MARKET_JTSE 	= 7;
    public static final int MARKET_KSE 		= 8;
    public static final int MARKET_HKSE 	= 9;
    public static final int MARKET_HKFE	 	= 10;
    public static final int MARKET_SSE 		= 11;

    public static final int MARKET_SIMEX 	= 12;
    public static final int MARKET_PSE 		= 13;
    public static final int MARKET_KLSE 	= 14;
    public static final int MARKET_TAIWAN 	= 15;
    public static final int MARKET_SES 		= 16;
    public static final int MARKET_SHSE 	= 17;
    public static final int MARKET_SZSE 	= 18;

    public static final int MARKET_TOCOM 	= 32;
    public static final int MARKET_TGE 		= 33;
    public static final int MARKET_OTE 		= 34;
    public static final int MARKET_KANEX 	= 35;
    public static final int MARKET_CCE 		= 36;
    public static final int MARKET_YSE		= 37;
    public static final int MARKET_MDCE 	= 38;
    public static final int MARKET_SFE 		= 39;
    public static final int MARKET_NZFOE 	= 40;
    /**
     * MARKET_LCE and MARKET_LME (114, 115), MARKET_IPE and MARKET_LIFFE (112, 113) and the 116 to
     * 119 codes below fill the block 112 to 119.
     */
    public static final int MARKET_LCE 	= 114;
    public static final int MARKET_LME 	= 115;

    public static final int MARKET_MATIF 	= 116;
    public static final int MARKET_DTB 	= 117;
    public static final int MARKET_SOFFEX 	= 118;
    public static final int MARKET_SAFEX 	= 119;

    public static final int MARKET_FTSE		= 80;
    public static final int MARKET_CAC		= 81;
    public static final int MARKET_DAX		= 82;

    /**
     * MARKET_NYSE is 160 and MARKET_NASDAQ is 161, although NASDAQ is declared first.
     */
    public static final int MARKET_NASDAQ 	= 161;
    public static final int MARKET_NYSE 	= 160;
    public static final int MARKET_USA 		= 162;
    public static final int MARKET_CBOT 	= 192;
    public static final int MARKET_CME 		= 193;
    public static final int MARKET_CBOE 	= 194;
    public static final int MARKET_COMEX 	= 195;
    public static final int MARKET_NYMEX 	= 196;
    public static final int MARKET_NYBOT 	= 197;
    public static final int MARKET_MIDAM 	= 198;
    public static final int MARKET_KCBT	 	= 199;
    public static final int MARKET_ME 	= 200;
    public static final int MARKET_IPE		= 112;
    public static final int MARKET_LIFFE	= 113;

    public static final int MARKET_CONCEPT	 				= 253;			// APP內分類索引
    public static final int MARKET_GLOBAL	 				= 254;			// APP內分類索引
    public static final int MARKET_OTHER					= 255;
    /**
     * One past MARKET_OTHER (255), so an array of MARKET_NUM_MAX entries has a slot for every
     * market code from 0 to 255. The warrant codes 251 and 252 declared after it also fall in that
     * range.
     */
    public static final int MARKET_NUM_MAX					= 256;
    public static final int MARKET_WARRANT_OTC					= 252;
    public static final int MARKET_WARRANT_TSE					= 251;

    /**
     * WARRANT_ATTRIB values run 0 to 6 without gaps, with 0 named NULL.
     */
    public static final int WARRANT_ATTRIB_NULL				= 0;
    public static final int WARRANT_ATTRIB_TW_CALL				= 1;
    public static final int WARRANT_ATTRIB_TW_PUT				= 2;
    public static final int WARRANT_ATTRIB_INTL_CALL			= 3;
    public static final int WARRANT_ATTRIB_INTL_PUT			= 4;
    public static final int WARRANT_ATTRIB_CB					= 5;
    public static final int WARRANT_ATTRIB_BC					= 6;
}
