/*
 * Defines the shared numeric and text codes for order types, broker ids, result and order-status
 * codes and date-range selectors, plus the Chinese display-name tables. Order-type codes double as
 * indexes into strTypeName, and each BEGIN/END pair marks an inclusive block of those codes. Range
 * checks and name lookups therefore depend on the values staying in step with the arrays. Most
 * fields are public static but not final, so they are not compile-time constants and any code can
 * reassign them for the whole process.
 */
package com.syronex.kernel.talkwith;

public class PubsDef
{

	//T or F
	public static int ET_RETURN_FAIL = 0;
	/**
	 * ET_RETURN_SUCESS has the same value 1 as ET_RETURN_SUCESS_BROKER below, so a bare 1 only has
	 * meaning once you know which set the caller returns.
	 */
	public static int ET_RETURN_SUCESS = 1;
	
	/**
	 * These values index strTypeName directly: 1 gives "現買" and 6 gives "券賣", so renumbering a
	 * type shifts its display name.
	 */
	public static int ET_ORDER_TYPE_CASH_BUY = 1;	//現買
	public static int ET_ORDER_TYPE_CASH_SELL = 2;	//現賣

	public static int ET_ORDER_TYPE_MARGIN_BUY =  3;   //資買
	public static int ET_ORDER_TYPE_MARGIN_SELL = 4;  //資賣

	public static int ET_ORDER_TYPE_SHORT_BUY =  5;  //券買
	public static int ET_ORDER_TYPE_SHORT_SELL =  6;	//券賣

	public static int ET_ORDER_TYPE_NONE = 0;	

	/**
	 * The realtime block spans codes 1 to 6 inclusive, which are the cash, margin and short
	 * buy/sell pairs; NONE (0) lies outside it.
	 */
	public static int ET_ORDER_TYPE_REALTIME_BEGIN = 1;	

	public static int ET_ORDER_TYPE_REALTIME_END= 6;
	
	public static int ET_ORDER_TYPE_ODD_BUY = 7;
	public static int ET_ORDER_TYPE_ODD_SELL = 8;

	/**
	 * The odd-lot block covers only 7 and 8, so a code c belongs to it when 7 <= c <= 8.
	 */
	public static int ET_ORDER_TYPE_ODD_BEGIN = 7 ;
	public static int ET_ORDER_TYPE_ODD_END = 8;

		
	public static int ET_ORDER_TYPE_FIX_CASH_BUY = 9;	//定現買
	public static int ET_ORDER_TYPE_FIX_CASH_SELL = 10;	//定現賣
	public static int ET_ORDER_TYPE_FIX_MARGIN_BUY = 11;	//定資買
	public static int ET_ORDER_TYPE_FIX_MARGIN_SELL = 12;	//定資賣

	public static int ET_ORDER_TYPE_FIX_SHORT_BUY = 13;	 //定券買
	public static int ET_ORDER_TYPE_FIX_SHORT_SELL = 14;  //定券賣
		
	/**
	 * The fixed block covers 9 to 14, so the realtime, odd and fixed blocks together cover 1 to 14
	 * with no gaps or overlap.
	 */
	public static int ET_ORDER_TYPE_FIX_BEGIN = 9;
	public static int ET_ORDER_TYPE_FIX_END = 14;

	/**
	 * Codes 51 to 58 lie beyond the last index of strTypeName (44), so they cannot be used to look
	 * up a name there.
	 */
	public static int ET_ORDER_TYPE_BUY = 51;	//買進 
	public static int ET_ORDER_TYPE_SELL = 52;	//賣出  

	public static int ET_ORDER_TYPE_OPEN_BUY = 53;	//新買單 
	public static int ET_ORDER_TYPE_OPEN_SELL = 54;	//新賣單  
	
	public static int ET_ORDER_TYPE_CLOSE_BUY = 55;	//平買單 
	public static int ET_ORDER_TYPE_CLOSE_SELL = 56;	//平賣單  
	
	public static int ET_ORDER_TYPE_DAYTRADE_BUY = 57;	//當沖買單 
	public static int ET_ORDER_TYPE_DAYTRADE_SELL = 58;	//當沖賣單  

	/**
	 * Action codes share values with order-type codes (1 is both cancel and cash buy), so the
	 * meaning depends on which field holds the value.
	 */
	public static int ET_CANCEL_ORDER = 1;
	public static int ET_CHANGE_ORDER = 2;
	public static int ET_CHANGE_PRICE = 5;

	/**
	 * Stock broker ids are bytes and are not declared in numeric order; for example, 9 is declared
	 * before 8 and 5 comes late.
	 */
	public static byte BROKER_SEQ_ID_YUANTA_STOCK = 1;
	public static byte BROKER_SEQ_ID_CAPITAL_STOCK = 2;
	public static byte BROKER_SEQ_ID_SINOPAC_STOCK = 3;	
	public static byte BROKER_SEQ_ID_ENTRUST_STOCK = 6;	
	public static byte BROKER_SEQ_ID_ONWIN_STOCK = 7;
	public static byte BROKER_SEQ_ID_PSC_STOCK = 9;	
	public static byte BROKER_SEQ_ID_BISC_STOCK = 8; 
	public static byte BROKER_SEQ_ID_CONCORD_STOCK = 10;
	public static byte BROKER_SEQ_ID_MASTERLINK_STOCK = 11;
	public static byte BROKER_SEQ_ID_KGI_STOCK = 12;
	public static byte BROKER_SEQ_ID_JSUN_STOCK = 13;
	public static byte BROKER_SEQ_ID_TAISEC_STOCK = 5; 
	public static byte BROKER_SEQ_ID_DCN_STOCK = 14;
	public static byte BROKER_SEQ_ID_SKSC_STOCK = 16;
	public static byte BROKER_SEQ_ID_FUBON_STOCK = 17;
	public static byte BROKER_SEQ_ID_ESUN_STOCK = 18;
	public static byte BROKER_SEQ_ID_POLARIS_STOCK = 19;
	public static byte BROKER_SEQ_ID_IBTS_STOCK = 20;
	public static byte BROKER_SEQ_ID_WLS_STOCK = 23;
	public static byte BROKER_SEQ_ID_GCSC_STOCK = 24;
	
	/**
	 * Each futures id equals the stock id above with the same name part plus 100, for example 2
	 * and 102. All of them stay under 128 and fit a signed byte, whereas an id of 128 or more
	 * would need a cast and would turn negative.
	 */
	public static byte BROKER_SEQ_ID_YCPF_FUTURES = 101;		
	public static byte BROKER_SEQ_ID_CAPITAL_FUTURES = 102;
	public static byte BROKER_SEQ_ID_SINOPAC_FUTURES = 103;	
	public static byte BROKER_SEQ_ID_TAISEC_FUTURES = 105; 
	public static byte BROKER_SEQ_ID_BISC_FUTURES = 108;  
	public static byte BROKER_SEQ_ID_MASTERLINK_FUTURES = 111;
	public static byte BROKER_SEQ_ID_KGI_FUTURES = 112;
	public static byte BROKER_SEQ_ID_JSUN_FUTURES = 113;
	public static byte BROKER_SEQ_ID_SKSC_FUTURES = 116;
	public static byte BROKER_SEQ_ID_FUBON_FUTURES = 117;
	public static byte BROKER_SEQ_ID_ESUN_FUTURES = 118;
	public static byte BROKER_SEQ_ID_IBTS_FUTURES = 120;
	public static byte BROKER_SEQ_ID_WLS_FUTURES = 123;
	public static byte BROKER_SEQ_ID_GCSC_FUTURES = 124;
	
	
	/**
	 * Holds the highest valid index of strTypeNameKGI, which has 35 entries (0 to 34).
	 */
	public static final int STOCK_TYPE_NAME_MAX_KGI = 34;
	/**
	 * Equals the length of strTypeIncomeState, which has 96 entries with indices 0 to 95, whereas
	 * the two other name maxima equal the highest index.
	 */
	public static final int STOCK_TYPE_INCOME_STATE_MAX = 96;
	/**
	 * Holds the highest valid index of strTypeName, which has 45 entries (0 to 44); indexes 0 to
	 * 14 match the order-type codes above.
	 */
	public static final int STOCK_TYPE_NAME_MAX = 44;
	/**
	 * final fixes only the array reference, so its entries can still be overwritten. Some labels
	 * repeat, such as "借券買" at 15 and 17, so a name does not map back to a single code.
	 */
	public static final String strTypeName[] = {
		"空白", "現買", "現賣", "資買", "資賣", "券買", "券賣", "盤後零買", "盤後零賣", "定買", "定賣", "定資買", "定資賣", "定券買", "定券賣",
		"借券買",			//= 15,
		"借券賣",			//= 16, 
		"借券買",			//= 17,
		"借券賣",			//= 18, 
		"現償",			//= 19,
		"追繳",			//= 20, 
		"存入",			//= 21,
		"提出",			//= 22, 
		"除權",			//= 23,
		"除息",			//= 24, 
		"出入金",			//= 25,
		"資抵",			//= 26, 
		"券抵",			//= 27,
		"匯撥轉入",		//= 28, 
		"匯撥轉出",		//= 29,
		"資沖",			//= 30, 
		"券沖",			//= 31,
		"現股當沖",		//= 32, 
		"現沖買",			//= 33,
		"現沖賣",			//= 34,
		"匯播",			//= 35, 
		"資償",			//= 36,
		"券償",			//= 37, 
		"現先賣",			//= 38,
		"券差賣出",		//= 39, 
		"定沖買",			//= 40, 
		"定沖賣",			//= 41,
		"空白",			//= 42, 
		"盤中零買",		//= 43, 
		"盤中零賣",		//= 44,
	};

	//結果代碼 
	// = 0000 成功
	public static String SYSTEX_RESULT_CODE_OK = "0000";
	/**
	 * Result codes are strings and must be compared with equals; "0000" means success and "5001"
	 * is the no-data code.
	 */
	public static String SYSTEX_RESULT_CODE_NO_DATA = "5001";
	
	//Response => ETHELPER_RESULT
	public static int ET_RETURN_SUCESS_BROKER = 1;	//登入券商成功
	public static int ET_RETURN_SUCESS_EXCHANGE = 2;	//登入交易所成功
	public static int ET_RETURN_FIRST_LOGIN = 3;

	public static int ET_RETURN_SHOW_MSG = 4;	//單純的show msg

	
	//回傳STS code ORDER_STATUS

	public static String ORDER_STATUS_SUCCESS = "委託成功";
	/**
	 * Status values are the displayed text itself, so any match must use the exact characters,
	 * including the full-width comma in the partial-match-and-cancel text.
	 */
	public static String ORDER_STATUS_PROCESSING = "正在處理";
	public static String ORDER_STATUS_PREORDER_SUCCESS = "預約單" ;
	public static String ORDER_STATUS_ACCEPT = "委託接受";
	public static String ORDER_STATUS_PARTIAL_MATCH_EXCHANGE_CANCEL = "撮合部份成交";
	public static String ORDER_STATUS_NOT_MATCH_EXCHANGE_CANCEL = "撮合未成交";
	public static String ORDER_STATUS_PARTIAL_MATCH = "部份成交" ;
	public static String ORDER_STATUS_PARTIAL_MATCH_AND_CANCEL = "部份成交，其餘已取消" ;
	public static String ORDER_STATUS_FULL_MATCH = "已成交";
	public static String ORDER_STATUS_FINISH = "委託完成";
	public static String ORDER_STATUS_CANCEL = "已取消";
	public static String ORDER_STATUS_FAIL = "委託失敗";
	public static String ORDER_STATUS_FAIL_CANCEL = "取消失敗";
	public static String ORDER_STATUS_VOLUME_MODIFIED = "已改量";
														
	/**
	 * Indexes 0, 4, 20, 23 and 25 to 34 are blank placeholders, which keeps the real labels at
	 * fixed positions.
	 */
	public static final String strTypeNameKGI[] = {	
		"空白",
		"資買當沖",
		"券賣當沖",
		"現股當沖",
		"空白",
		"現股買進",
		"零股買進",
		"鉅額買進",
		"現股賣出",
		"零股賣出",
		"鉅額賣出",
		"借券賣出",
		"融資買進",
		"融資賣出",
		"買沖",
		"賣沖",
		"欠券賣出",
		"強制買回",
		"出借",
		"還券",
		"空白",
		"融券買進",
		"融券賣出",
		"空白",
		"資券當沖",
		"空白",
		"空白",
		"空白",
		"空白",
		"空白",
		"空白",
		"空白",
		"空白",
		"空白",
		"空白",
	};

	//券商台回傳的委託狀態
	public static final String strTypeIncomeState[] = { 
		"空白",
		"普買",
		 "普買",
		 "資買",
		 "券買", 
		 "空白",
		 "普賣",
		 "普賣",
		 "資賣",
		 "券賣",  
		 "空白",
		 "空白",
		 "空白",
		 "興櫃買", 
		"空白", 
		"空白", 
		"空白", 
		"空白", 
		"興櫃賣", 
		"空白", 
		"空白", 
		"現券送存",
		"未領轉存",
		"標借匯入",
		"權證届期轉入",
		"議價買賣撥入",
		"履約撥入", 
		"空白",
		"借入餘額撥入",
		"其他轉入",
		"空白", 
		"現券交割", 
		"空白", 
		"空白", 
		"借券擔保品轉入",
		"信託匯入",
		"選擇權轉入",
		"審核撥入",
		"配發更正撥入",
		"交割借券轉入",
		"匯撥轉入",
		"劃撥配發",
		"存券更入",
		"標借轉入",
		"質權轉入",
		"現償",
		"空白",
		"錯帳轉入",
		"減資轉入",
		"抵繳轉入",
		"空白",
		"融資現償(追繳)",
		"借券還券",
		"借券費用",
		"空白",
		"現償轉入",
		"換發轉入",
		"借券轉入",
		"擔保品轉入",
		"空白",
		"凍結設定",
		"解除限制",
		"空白",
		"保管帳戶轉出",
		"抵繳轉出",
		"還券轉出",
		"換發轉出",
		"收購轉出",
		"扣押轉出",
		"其他轉出",
		"空白",
		"現券領回",
		"空白",
		"基金贖回",
		"空白",
		"空白",
		"權證履約",
		"借券轉出",
		"擔保品轉出",
		"擔保品保銀出",
		"配發更正轉出",
		"減資轉出",
		"繼承轉出",
		"交割借券轉出",
		"拋棄轉出",
		"信託匯出",
		"私轉轉出",
		"權證轉銷",
		"贈與轉出",
		"標借轉出",
		"匯撥轉出",
		"存券更扣",
		"存券更出",
		"違出",
		"質權轉出",
		"現抵",
		};
		
	/**
	 * Index 0 is a blank placeholder and the five markets use 1 to 5; SB_STOCK_MARKET_NAME_MAX (6)
	 * equals the array length.
	 */
	public static final String strSBMarketName[] = {
		"空白",
		"美股",
		"港股",
		"滬港通",
		"深港通",
		"日股",
	};

	public static final int SB_STOCK_MARKET_NAME_MAX = 6;

	public static int RESPOND_SEQ_NO_END = 900000;
	
	/**
	 * BEGIN and END bound the valid selectors 1 to 6 inclusive; the values equal the payment query
	 * types below, which are bytes instead of ints.
	 */
	public static int DATE_RANGE_SPECIAL_BEGIN = 1;
	public static int DATE_RANGE_SPECIAL_TODAY = 1;
	public static int DATE_RANGE_SPECIAL_3DAYS = 2;
	public static int DATE_RANGE_SPECIAL_THIS_MONTH = 3;
	public static int DATE_RANGE_SPECIAL_LAST_MONTH= 4;
	
	public static int DATE_RANGE_SPECIAL_1WEEK = 5;	
	public static int DATE_RANGE_SPECIAL_1MONTH = 6;
	public static int DATE_RANGE_SPECIAL_END = 6;	

	public static final byte ET_PAYMEMT_QUERYTYPE_DAY = 1;
	public static final byte ET_PAYMEMT_QUERYTYPE_THREEDAY = 2;
	public static final byte ET_PAYMEMT_QUERYTYPE_MONTH = 3;
	public static final byte ET_PAYMEMT_QUERYTYPE_LASTMON = 4;

	public static final byte ET_PAYMEMT_QUERYTYPE_ONEWEEK = 5;
	public static final byte ET_PAYMEMT_QUERYTYPE_ONEMONTH = 6;


	/**
	 * This is an int scale factor, so multiplying a large int by it can overflow: 300000 * 10000 =
	 * 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647) unless the multiplication is done in
	 * long.
	 */
	public static int PRICE_MULTIPLE = 10000;

	public static final int ET_ORDER_QUERYTYPE_1 = 1; // 查詢成功交易信息(包含下單功能及成功回報) 紅色 
	public static final int ET_ORDER_QUERYTYPE_2 = 2; //查詢瑕疵交易信息(不包含下單功能, 只有瑕疵回報) 黃色 
	public static final int ET_ORDER_QUERYTYPE_3 = 3; //查詢修改交易信息(包含下單功能及修改回報) 橘色/3 
	public static final int ET_ORDER_QUERYTYPE_4 = 4; //查詢遞單交易信息(包含下單功能及遞單回報) 橘色/3 
	public static final int ET_ORDER_QUERYTYPE_5 = 5; //查詢成交交易信息(包含下單功能及撮合及錯誤回報) 紅色 
	public static final int ET_ORDER_QUERYTYPE_6 = 6; //查詢全部交易信息(包含下單功能及所有回報) 黑色 
	public static final int ET_ORDER_QUERYTYPE_7 = 7; //查詢完成交易信息(包含下單功能及完成回報) 灰色 
	public static final int ET_ORDER_QUERYTYPE_8 = 8; //查詢完成交易信息(包含下單功能及完成回報)  虛線 
	public static final int ET_ORDER_QUERYTYPE_9 = 9; //查詢完成未成交交易信息(包含下單功能及完成回報) 灰色 
	public static final int ET_ORDER_QUERYTYPE_10 = 10; //查詢預約刪除交易信息(包含下單功能及儲存(預約側)回報) 紅色 
	public static final int ET_ORDER_QUERYTYPE_11 = 11; //復歸 
	public static final int ET_ORDER_QUERYTYPE_12 = 12; //未復歸 	

}
