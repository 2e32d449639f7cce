package com.syronex.kernel.serviceapi;

/**
 * Request IDs passed as the second argument of ReadData. Each family keeps its own ranges:
 * industry 1001–1025 and 91xx, petition buy 2001–2006 and 92xx, category 4001–4102 and 94xx. Over
 * a binder the ID gets 0x1000000 added, so 1001 is sent as 16778217.
 */
public class IndustryLinkDataClientDef
{
	/* --------------------------------------------------------------------------- */
	/* SERVICE ID List For Industry link								  		   */
	/* ----------------------------------------------------------------------------*/
	//industry link api
	final public static int READ_INDUSTRY_MAIN_NAME				= 1001;               // [out] INDUSTRY_MAIN_NAME                     Read Industry main name
	final public static int READ_INDUSTRY_SUB_NAME				    = 1002;               // [out] INDUSTRY_SUB_NAME                      Read Industry sub name
	final public static int READ_INDUSTRY_VAR_NAME				    = 1003;               // [out] INDUSTRY_VAR_NAME                      Read Industry var name
	
	final public static int READ_INDUSTRY_MAIN_ID				    = 1010;              // [out] INDUSTRY_MAIN_ID                       Read Industry main ID
	final public static int READ_INDUSTRY_SUB_ID					= 1011;              // [out] INDUSTRY_SUB_ID                        Read Industry sub ID
	final public static int READ_INDUSTRY_VAR_ID					= 1012;              // [out] INDUSTRY_VAR_ID                        Read Industry var ID
	
	final public static int READ_INDUSTRY_MAIN_SUB_MAP			    = 1020;              // [out] INDUSTRY_MAIN_SUB_MAP                  Read Industry Main Map
	final public static int READ_INDUSTRY_SUB_STOCK_MAP			= 1021;              // [out] INDUSTRY_SUB_STOCK_MAP                 Read Industry Sub Map
	final public static int READ_INDUSTRY_VAR_SUB_MAP				= 1022;              // [out] INDUSTRY_VAR_SUB_MAP                   Read Industry Var Map
	final public static int READ_INDUSTRY_STOCK_MAIN_MAP			= 1023;              // [out] INDUSTRY_STOCK_MAIN_MAP                Read Industry Stock Map
	final public static int READ_INDUSTRY_SUB_VAR_MAP				= 1024;              // [out] INDUSTRY_SUB_VAR_MAP                   Read Industry Sub Map
	final public static int READ_INDUSTRY_RSS_URL					= 1025;              // [out] INDUSTRY_RSS_URL                       Read Industry rss url data

	/**
	 * Sent with service 27 and a null argument. It shares the 91xx control range with the connect
	 * IDs 9199 and 9198.
	 */
	final public static int READ_INDUSTRY_CLEAR_DATA				= 9190;              // [in]  No parameter                           Industry의 모든 정보를 삭제한다.
	
	// Petition Buy
	final public static int READ_PETITION_BUY_MARKET_LIST			= 2001;              //	[out] PETITION_BUY_MARKET_LIST               Petition Buy 에서 사용하는 시장정보를 읽는다.
	final public static int READ_PETITION_BUY_MARKET_NAME			= 2002;              //	[out] PETITION_BUY_MARKET_NAME               Petition Buy 에서 사용하는 시장정복의 이름을 읽는다.
	final public static int READ_PETITION_BUY_STOCK_LIST			= 2003;              //	[out] PETITION_BUY_STOCK_LIST                시장별 서비스 주식 목록을 읽는다.
	final public static int READ_PETITION_BUY_STOCK_DATE_LIST		= 2004;              //	[out] PETITION_BUY_STOCK_DATE_LIST           서비스하고 있는 날짜 정보를 읽는다.
	final public static int READ_PETITION_BUY_STOCK_NAME			= 2005;              //	[out] PETITION_BUY_STOCK_NAME                주식명을 읽는다.
	final public static int READ_PETITION_BUY_STOCK_DATA			= 2006;              //	[out] PETITION_BUY_STOCK_DATA				 주식 내부 정렬정보를 읽는다.


	/**
	 * Petition buy counterpart of 9190, also sent with service 27 and no argument.
	 */
	final public static int READ_PETITION_BUY_CLEAR_DATA			= 9290;              // [in]  No parameter
	
	/* server connect/disconnect IDs */
	final public static int READ_INDUSTRY_SERVICE_CONNECTED			= 9199;
	final public static int READ_INDUSTRY_SERVICE_UN_CONNECTED		= 9198;

	final public static int READ_PETITION_BUY_SERVICE_CONNECTED		= 9299;
	final public static int READ_PETITION_BUY_SERVICE_UN_CONNECTED	= 9298;

	final public static int RENEW_SERVICE_CONNECTED					= 9999;


	/**
	 * IPC flags are 1 for IPC and 0 for none. The industry and petition buy pairs use the same
	 * values, so a flag alone does not tell the families apart.
	 */
	final public static int INDUSTRY_IPC							= 1;
	final public static int INDUSTRY_NO_IPC							= 0;
	final public static int PETITION_BUY_IPC						= 1;
	final public static int PETITION_BUY_NO_IPC						= 0;

	
	
	/* --------------------------------------------------------------------------- */
	/* SERVICE ID List For Industry Category									   */
	/* ----------------------------------------------------------------------------*/

	final public static int READ_INDUSTRY_CATEGORY_LIST						= 4001;
	final public static int READ_INDUSTRY_CATEGORY_PATH						= 4002;

	/**
	 * Stock lists use 41xx, apart from the 40xx category lookups.
	 */
	final public static int READ_INDUSTRY_CATEGORY_STOCK_LIST				= 4101;
	final public static int READ_INDUSTRY_CATEGORY_MAP_STOCK_LIST			= 4102;			// 종목이 기준이 되는 Map List Load

	final public static int READ_INDUSTRY_CATEGORY_CLEAR_DATA				= 9490;
	/**
	 * Sent with no argument, like the clear request 9490.
	 */
	final public static int READ_INDUSTRY_CATEGORY_SAVE_STOCK_DATA			= 9491;
	
	/**
	 * Not numbered in name order: CONNECTED2 is 9498, which sits between CONNECTED 9499 and
	 * UN_CONNECTED 9497.
	 */
	final public static int READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED2		= 9498;
	final public static int READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED		= 9499;
	final public static int READ_INDUSTRY_CATEGORY_SERVICE_UN_CONNECTED		= 9497;
	
	
}
