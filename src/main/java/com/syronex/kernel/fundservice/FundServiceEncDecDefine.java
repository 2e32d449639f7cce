/*
 * Defines the int codes of the fund and bank protocol. These cover request main keys, encode main
 * and sub codes, decode sub codes, reply codes, continuation markers for multi-packet mapping
 * tables, and blank-value sentinels. Values repeat across groups and even within a group, so a
 * bare number does not identify one constant without knowing its group.
 */
package com.syronex.kernel.fundservice;

public class FundServiceEncDecDefine {
	//主鍵的請求, 各種屬性的設定要放在這邊
	public static final int SKY_MAIN_FUND_MAPPING_TABLE = 0; //Mapping Table 請求
	public static final int SKY_MAIN_FUND_DATA_INFO = 1; //基金主檔
	public static final int SKY_MAIN_BANK_RATE_INFO = 2; // 銀行可成交資訊 與手續費
	
	public static final int SKY_ENC_MAIN_FUND_INFO = 0;	 //基金主表
	public static final int SKY_ENC_MAIN_FUND_NEW_PRICE = 1;//基金淨值與名稱
	public static final int SKY_ENC_MAIN_FUND_HISTORY_PRICE = 2;// 基金歷史淨值
	public static final int SKY_ENC_MAIN_FUND_RET_INFO = 3;//基金報酬表

	public static final int SKY_ENC_MAIN_FUND_BASE_INFO = 4;// 基金說明
	public static final int SKY_ENC_MAIN_FUND_MAIN_STOCK = 5;//基金主要持股
	public static final int SKY_ENC_MAIN_FUND_RANK     = 6;//基金排行
	public static final int SKY_ENC_MAIN_FUND_FILTER   = 7;//基金搜尋
	public static final int SKY_ENC_MAIN_FUND_RISK     = 8;//基金風險分析
	public static final int SKY_ENC_MAIN_FUND_STRING   = 9;// stringMapping
	public static final int SKY_ENC_MAIN_FUND_PERFORMANCE_COMPARE = 10;//基金績效比較分析

	/**
	 * Bank encode main codes jump to 33–35, the same values as the bank reply codes
	 * MS_REPLY_BANK_STATIC through MS_REPLY_BKTW_RATE.
	 */
	public static final int SKY_ENC_MAIN_BANK_STATIC = 33; //銀行資訊
	public static final int SKY_ENC_MAIN_BANK_RATE = 34; // 銀行可成交資訊 與手續費
	public static final int SKY_ENC_MAIN_BKTW_RATE = 35; // BKTW 手續費

	/**
	 * For most fund items the encode sub code equals the main code: new price is 1/1 and risk is
	 * 8/8. Performance compare is main 10 with sub 9, and string is main 9 with sub 2. That gives
	 * SKY_ENC_SUB_FUND_STRING the same value as SKY_ENC_SUB_FUND_HISTORY_PRICE, and
	 * SKY_ENC_SUB_FUND_INFO the same value as SKY_ENC_SUB_FUND_NEW_PRICE.
	 */
	public static final int SKY_ENC_SUB_FUND_INFO = 1;
	public static final int SKY_ENC_SUB_FUND_STRING = 2;
	public static final int SKY_ENC_SUB_FUND_NEW_PRICE = 1;
	public static final int SKY_ENC_SUB_FUND_HISTORY_PRICE = 2;
	public static final int SKY_ENC_SUB_FUND_RET_INFO = 3;
	public static final int SKY_ENC_SUB_FUND_BASE_INFO = 4;
	public static final int SKY_ENC_SUB_FUND_MAIN_STOCK = 5;
	public static final int SKY_ENC_SUB_FUND_RANK = 6;
	public static final int SKY_ENC_SUB_FUND_FILTER = 7;
	public static final int SKY_ENC_SUB_FUND_RISK = 8;
	public static final int SKY_ENC_SUB_FUND_PERFORMANCE_COMPARE = 9;

	/**
	 * Bank sub codes 1–3 follow the order of bank main codes 33–35.
	 */
	public static final int SKY_ENC_SUB_BANK_STATIC = 1;
	public static final int SKY_ENC_SUB_BANK_RATE = 2;
	public static final int SKY_ENC_SUB_BKTW_RATE = 3;

	/**
	 * Every value from 1 to 8 names two decode sub codes. For example, 1 is both
	 * SKY_DEC_SUB_FUND_MAPPING_TABLE and SKY_DEC_SUB_FUND_NEW_PRICE, 4 is both
	 * SKY_DEC_SUB_FUND_BASE_INFO and SKY_DEC_SUB_FUND_DELETE_FUND, and 8 is both
	 * SKY_DEC_SUB_FUND_RISK and SKY_DEC_SUB_FUND_STRING_MAPPING.
	 */
	public static final int SKY_DEC_SUB_FUND_MAPPING_TABLE = 1; //Mapping Table 請求
	public static final int SKY_DEC_SUB_FUND_NEW_PRICE     = 1; //最新基金淨值與名稱
	public static final int SKY_DEC_SUB_FUND_HISTORY_PRICE = 2; //歷史基金淨值
	public static final int SKY_DEC_SUB_FUND_RETURN        = 3; //近月基金報酬
	public static final int SKY_DEC_SUB_FUND_BASE_INFO     = 4; //基金基礎資訊
	public static final int SKY_DEC_SUB_FUND_HOLD_STOCK    = 5; //基金持股明細
	public static final int SKY_DEC_SUB_FUND_RANK          = 6; //基金排行
	public static final int SKY_DEC_SUB_FUND_FILTER        = 7; //基金搜尋
	public static final int SKY_DEC_SUB_FUND_ADJUST_INNERNO = 2;
	public static final int SKY_DEC_SUB_FUND_ADJUST_FUNDNO = 3;
    public static final int SKY_DEC_SUB_FUND_ADJUST_INNERNO_DELETE = 5;
    public static final int SKY_DEC_SUB_FUND_ADJUST_INNERNO_LONG = 6;
	public static final int SKY_DEC_SUB_FUND_ADJUST_INNERNO_LONG_DELETE = 7;
	/**
	 * 14 and 15 are the only decode sub codes above 9.
	 */
	public static final int SKY_DEC_SUB_FUND_ADIUST_DIGITS = 14;
	public static final int SKY_DEC_SUB_FUND_STOP_PUSH = 15;
	public static final int SKY_DEC_SUB_FUND_DELETE_FUND = 4;
	public static final int SKY_DEC_SUB_FUND_RISK          = 8; //基金風險分析
	public static final int SKY_DEC_SUB_FUND_STRING_MAPPING = 8; //StringMapping Table
	public static final int SKY_DEC_SUB_FUND_PERFORMANCE_COMAPRE = 9; //績效比較分析

	public static final int SKY_DEC_SUB_BANK_STATIC        = 1; //銀行資訊
	public static final int SKY_DEC_SUB_BANK_RATE        = 2; //可成交資訊 與手續費
	public static final int SKY_DEC_SUB_BKTW_RATE        = 3; //BKTW 手續費 

    /**
     * Reply codes are declared out of numeric order. Each value from 1 to 12 appears exactly once,
     * and the bank replies continue at 33–35.
     */
    public static final int MS_REPLY_BASE_INFO = 6;
	public static final int MS_REPLY_HPRICE_INFO = 4;
	public static final int MS_REPLY_NPRICE_INFO = 3;
	public static final int MS_REPLY_DELETE_FUND = 2;
	public static final int MS_REPLY_RET_INFO = 5;
	public static final int MS_REPLY_HOLD_STOCK = 7;
	public static final int MS_REPLY_MAPPINGTABLE = 1;
	public static final int MS_REPLY_RANK = 8; //基金排行回覆
	public static final int MS_REPLY_FUND_FILTER = 9; //基金搜尋回覆
	public static final int MS_REPLY_FUND_RISK = 10; //基金風險回覆
	public static final int MS_REPLY_FUND_STR_MAPPING = 11; //基金StringMapping 回復
	public static final int MS_REPLY_FUND_PERFORMANCE_COMPARE = 12; //基金績效比較分析回復
	
	public static final int MS_REPLY_BANK_STATIC = 33; // 銀行基礎資訊回復
	public static final int MS_REPLY_BANK_RATE   = 34; // 可成交批發
	public static final int MS_REPLY_BKTW_RATE   = 35; // BKTW 手續費

	/**
	 * Per their comments, 3 marks the first packet, 1 a follow-up and 2 the last, so numeric order
	 * does not match packet order. 0 means nothing follows.
	 */
	public static final int MS_ADDITION_NONE = 0;//無後續包
	public static final int MS_ADDITION_MAPPINGTABLE_CONTINUE = 1;//後續包
	public static final int MS_ADDITION_MAPPINGTABLE_FINISH = 2;//後續包完成
	public static final int MS_ADDITION_MAPPINGTABLE_START = 3;//這是第一包

	/**
	 * Equals Float.MAX_VALUE, the largest finite float.
	 */
	public static final float FUND_FLOAT_BLANK = 3.402823466e+38f;

	/**
	 * Nine nines, which fits inside int's maximum of 2147483647.
	 */
	public static final int FUND_PRICE_BLANK = 999999999;
	
	public static final int FUND_VERSION = 2;
}
