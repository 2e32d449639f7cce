package com.syronex.kernel.intlstockservice;

public class IntlStockEncDecDefine
{
	/**
	 * Sub values repeat: MARKET_INFO, DATA_INFO, NAME, REAL_TIME_TICK, NAME_ENG and
	 * UPDATE_STOCK_DATA are all 0x00, so a sub value only identifies a message together with its
	 * main command.
	 */
	public static final int SKY_SUB_STOCK_MARKET_INFO			= 0x00;	//市場資料定義
	public static final int SKY_SUB_STOCK_MARKET_NAME			= 0x02;	//市場全名
	public static final int SKY_SUB_STOCK_STATUS				= 0x04;	//狀態資料定義
	public static final int SKY_SUB_STOCK_CATEGORY				= 0x03;	//Category Item
	
	/**
	 * MARKET_NAME and CATEGORY_LIST share 0x02, and this group is not declared in numeric order.
	 */
	public static final int SKY_SUB_STOCK_CATEGORY_LIST			= 0x02;	//Category Item List
	public static final int SKY_SUB_STOCK_CATEGORY_MAP_LIST		= 0x07;	//Category map list
	public static final int SKY_SUB_STOCK_STATE_LIST			= 0x06;	//market state List
	public static final int SKY_SUB_STOCK_PRICE_STEP			= 0x05;	//market price step

	public static final int SKY_SUB_STOCK_DATA_INFO				= 0x00;	//股票資料定義
	public static final int SKY_SUB_STOCK_MINUTE_TICK			= 0x01;	//分鐘股票明細資料
	public static final int SKY_SUB_STOCK_NAME					= 0x00;	//股票名稱定義
	public static final int SKY_SUB_STOCK_NAME_DEL				= 0x01;	//股票名稱抽單
	public static final int SKY_SUB_STOCK_REAL_TIME_TICK		= 0x00;	//實時成交明細資料
	public static final int SKY_SUB_STOCK_NAME_ENG				= 0x00;	//英文名稱定義
	public static final int SKY_SUB_STOCK_DEAL_PRICE			= 0x02;	//成交價資料
	public static final int SKY_SUB_UPDATE_STOCK_DATA			= 0x00;	//更新股票資料
	public static final int SKY_SUB_UPDATE_STOCK_REF			= 0x01;	//更新股票參考價資料
	public static final int SKY_SUB_UPDATE_STOCK_OHL			= 0x02;	//更新股票開高低資料
	public static final int SKY_SUB_UPDATE_STOCK_STATUS			= 0x03;	//更新股票狀態資料
	public static final int SKY_SUB_UPDATE_STOCK_BID_ASK		= 0x04;	//更新股票五檔資料
	public static final int SKY_SUB_STOCK_END					= 0x0A;

	//主命令字 Main Command
	public static final int SKY_MAIN_STOCK_INFO				= 0x00;
	/**
	 * Main values run 0x00 to 0x05 without gaps; NAME_INFO and UPDATE_INFO have no ENC main value
	 * below.
	 */
	public static final int SKY_MAIN_STOCK_NAME_INFO		= 0x01;
	public static final int SKY_MAIN_STOCK_QUOTATION_INFO	= 0x02;
	public static final int SKY_MAIN_STOCK_HISTORY_TICK		= 0x03;
	public static final int SKY_MAIN_STOCK_UPDATE_INFO		= 0x04;
	public static final int SKY_MAIN_STOCK_OTHER_INFO		= 0x05;

	//ENC 主命令字
	public static final int SKY_ENC_MAIN_STOCK_INFO = 0;
	/**
	 * ENC main values are multiples of 100, and each ENC sub value adds a small index to its main
	 * value, e.g. DEAL_PRICE 203 = 200 + 3 and FULL_CODE 1 = 0 + 1.
	 */
	public static final int SKY_ENC_MAIN_STOCK_QUOTATION_INFO = 200;
	public static final int SKY_ENC_MAIN_STOCK_HISTORY_TICK = 300;
	public static final int SKY_ENC_MAIN_STOCK_OTHER_INFO = 500;

	//股票基本資料 Stock information
	public static final int SKY_ENC_SUB_STOCK_FULL_CODE				= 1;	//Stock Code List
	//股票報價資料 Stock Quotation information
	public static final int SKY_ENC_SUB_STOCK_NECESSARY_PRICES		= 201;	//Stock Necessary Price
	public static final int SKY_ENC_SUB_STOCK_CANCEL_DATA			= 202;	//Stock Cancel
	public static final int SKY_ENC_SUB_STOCK_DEAL_PRICE			= 203;	//Stock Deal Price
	//股票歷史資料 Stock History information
	public static final int SKY_ENC_SUB_STOCK_REAL_TIME_TICK		= 301;	//Real time tick
	public static final int SKY_ENC_SUB_STOCK_MINUTE_TICK			= 302;	//Minute tick
	//其他資料提供
	public static final int SKY_ENC_SUB_STOCK_NAME_ENG				= 501;	//English Name


	//Reply Command Define
	//Market
	public static final int MS_REPLY_STOCK_MARKET_INFO					= 1001;//INTL_REPLY_MARKET_INFO
	/**
	 * Reply codes are all distinct and sit in thousand blocks: 1xxx market, 2xxx names, 3xxx stock
	 * data and deal price, 4xxx ticks, 5xxx updates, 6xxx English name, 99xx end, error and
	 * message. CATEGORY_LIST is 2004 even though it is listed with the market replies.
	 */
	public static final int MS_REPLY_STOCK_MARKET_NAME					= 1002;	//INTL_REPLY_MARKET_NAME
	public static final int MS_REPLY_STOCK_STATUS						= 1004;	//INTL_REPLY_STOCK_STATUS,
	public static final int MS_REPLY_STOCK_CATEGORY						= 1003;
	public static final int MS_REPLY_STOCK_CATEGORY_LIST				= 2004;
	public static final int MS_REPLY_STOCK_CATEGORY_MAP_LIST			= 1007;
	public static final int MS_REPLY_STOCK_STATE_LIST					= 1006;
	public static final int MS_REPLY_STOCK_PRICE_STEP					= 1005;
	//股票基本資料
	public static final int MS_REPLY_STOCK_DATA_INFO					= 3001;			//INTL_REPLY_STOCK_DATA_INFO
	//股票名稱相關
	public static final int MS_REPLY_STOCK_NAME_INFO					= 2001;			//INTL_REPLY_NAME_INFO
	public static final int MS_REPLY_STOCK_NAME							= 2002;				//INTL_REPLY_STOCK_NAME
	public static final int MS_REPLY_STOCK_NAME_DEL						= 2003;				//INTL_REPLY_STOCK_NAME_DEL
	//成交價
	public static final int MS_REPLY_STOCK_DEAL_PRICE					= 3002;			//INTL_REPLY_STOCK_DEAL_PRICE
	//股票歷史資料
	public static final int MS_REPLY_STOCK_REAL_TIME_TICK				= 4001;			//INTL_REPLY_STOCK_REAL_TIME_TICK
	public static final int MS_REPLY_STOCK_MINUTE_TICK					= 4002;			//INTL_REPLY_STOCK_MINUTE_TICK
	//更新資料
	public static final int MS_REPLY_UPDATE_STOCK_DATA					= 5001;			//INTL_REPLY_UPDATE_STOCK_DATA
	public static final int MS_REPLY_UPDATE_STOCK_REF					= 5002;			//INTL_REPLY_UPDATE_STOCK_REF
	public static final int MS_REPLY_UPDATE_STOCK_OHL					= 5003;			//INTL_REPLY_UPDATE_STOCK_OHL
	public static final int MS_REPLY_UPDATE_STOCK_STATUS				= 5004;			//INTL_REPLY_UPDATE_STOCK_STATUS
	public static final int MS_REPLY_UPDATE_STOCK_BID_ASK				= 5005;			//INTL_REPLY_UPDATE_STOCK_BID_ASK
	//其他英文名稱
	public static final int MS_REPLY_STOCK_NAME_ENG						= 6001;			//INTL_REPLY_STOCK_NAME_ENG

	public static final int MS_REPLY_STOCK_END							= 1099;
	public static final int MS_REPLY_DATA_END							= 9901;	//取資料結束
	public static final int MS_REPLY_DATA_ERROR							= 9902;//取得資料有誤
	public static final int MS_REPLY_STOCK_MESSAGE						= 9903;		//訊息
}
