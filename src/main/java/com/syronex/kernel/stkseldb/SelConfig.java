/*
 * Holds the configuration for user stock-selection groups: group counts and capacity limits, group
 * id codes, display names per market, default group contents, and the groups being edited.
 * getGroupName resolves a display name in order of priority: first the UI product type read from
 * StockService, then an rtti code, then the group number. getGroupNameBySelfType first maps the
 * SELF_TYPE codes onto those rtti codes. The EDITING_* selections and GROUP_NAMEI to GROUP_NAMEV
 * are mutable public statics shared by every caller, so assigning them changes what later lookups
 * return. The total stock limit also depends on the product type.
 */
package com.syronex.kernel.stkseldb;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stockservice.StockService;

public final class SelConfig
{
	public static final int TOTAL_GROUP_NUM = 6;
		
	public static final int MAX_GROUP_NAME_LEN = 5;
		
	/**
	 * The totals are five times the per-group limits: 5 × 10 = 50 and 5 × 60 = 300.
	 */
	public static final int MAX_STOCKS_CAPTAIN = 10;
	public static final int MAX_STOCKS_TOTAL_CAPTAIN = 50;
		
	public static final int MAX_STOCKS = 60;
	public static final int MAX_STOCKS_TOTAL = 300;
	public static final int MAX_STOCKS_FOREIGN = 150;
	
    /**
     * GROUP_MAIN_SELECTION through GROUP_MAIN_SELECTION5 share the values 0 to 4 with GROUP_MAIN_1
     * through GROUP_MAIN_5. The codes 98, 99, 100 and 101 lie outside that range, so they cannot
     * collide with a numbered group.
     */
    public final static byte GROUP_MAIN_SELECTION = 0;
    public final static byte GROUP_MAIN_SELECTION2 = 1;
    public final static byte GROUP_MAIN_SELECTION3 = 2;
    public final static byte GROUP_MAIN_SELECTION4 = 3;
    public final static byte GROUP_MAIN_SELECTION5 = 4;
    public final static byte GROUP_MAIN_CAPTAIN_FAV_MORNING = 100;
    public final static byte GROUP_MAIN_CAPTAIN_FAV_AFTERNOON = 101;
    public final static byte GROUP_TEMP_SELECTION = 99;
    public final static byte GROUP_FREQUENCE_SELECTION = 98;
    
    
	public static final String CAPTAIN_GROUP_NAME_MORNING = "日盤最愛";
	public static final String CAPTAIN_GROUP_NAME_AFTERNOON = "午盤最愛";
	
	public static final String GROUP_NAME_ALL ="自選全部";

	

    public final static byte GROUP_MAIN_1 = 0;
	public final static byte GROUP_MAIN_2 = 1;
	public final static byte GROUP_MAIN_3 = 2;
	public final static byte GROUP_MAIN_4 = 3;
	public final static byte GROUP_MAIN_5 = 4;
	public final static byte GROUP_MAIN_ALL = 5;
	
	/**
	 * The leading literal 0 equals GROUP_MAIN_1, so this lists the ids 0 to 4 in order.
	 */
	public final static byte GROUP_MAIN_SEL[] = {0, GROUP_MAIN_2, GROUP_MAIN_3, GROUP_MAIN_4, GROUP_MAIN_5,};
	
	
	public final static String FUND_GROUP_NAME[] = {"自選一", "自選二", "自選三", "自選四", "自選五", GROUP_NAME_ALL};
	/**
	 * Parallel to FUND_GROUP_NAME: the id at index i belongs to the name at index i, including
	 * GROUP_MAIN_ALL (5) at the last position.
	 */
	public final static byte GROUP_FUND_SEL[] = {0, GROUP_MAIN_2, GROUP_MAIN_3, GROUP_MAIN_4, GROUP_MAIN_5, GROUP_MAIN_ALL, };
	
	
	public final static String INTL_GROUP_NAME[] = {"美股自選一", "美股自選二"};
    public final static byte GROUP_INTL_SEL[] = {0, GROUP_MAIN_2, };
    
    public final static String HK_GROUP_NAME[] = {"港股自選一", "港股自選二"};
    public final static byte GROUP_HK_SEL[] = {0, GROUP_MAIN_2, };
    
    public final static String CN_GROUP_NAME[] = {"陸股自選一", "陸股自選二"};
    public final static byte GROUP_CN_SEL[] = {0, GROUP_MAIN_2, };

	/**
	 * Lists the morning captain group (100) first, followed by the main groups 0 to 4.
	 */
	public static final byte GROUP_CAPTAIN_SEL[] = {GROUP_MAIN_CAPTAIN_FAV_MORNING, GROUP_MAIN_SELECTION,
		GROUP_MAIN_2, GROUP_MAIN_3, GROUP_MAIN_4, GROUP_MAIN_5, };

	public static final String DAREN_GROUP_NAME[] = {"即時多","即時空"};

	public static final String JUSTIN_GROUP_NAME[] = {"自選１","自選２"};
	
	/**
	 * These current-edit selections are shared mutable state and all start at group 0.
	 */
	public static byte  EDITTING_GROUP = GROUP_MAIN_SELECTION;
	
	public static byte EDITING_FUND_GROUP = GROUP_MAIN_SELECTION;
	public static byte EDITING_INTL_GROUP = GROUP_MAIN_SELECTION;
	public static byte EDITING_HK_GROUP = GROUP_MAIN_SELECTION;
	public static byte EDITING_CN_GROUP = GROUP_MAIN_SELECTION;
	
	public static byte EDITING_WARRANT_GROUP = GROUP_MAIN_SELECTION;
	public static final int SELF_TYPE_STOCK  = 1;
	public static final int SELF_TYPE_FUND   = 2;
	public static final int SELF_TYPE_WARRANT= 3;
	public static final int SELF_TYPE_INTL   = 4;
	public static final int SELF_TYPE_HK     = 5;
	public static final int SELF_TYPE_CN     = 6;
	
	public static final String STKSELF_EXIT   = "STKSELF_EXIT";
	public static final String STKSELF_FINISH = "STKSELF_FINISH";
	public static final String STOCK_NAME_NULL = "----";
	public static final String GROUP_NAME_DEFAULT[] = {"自選一", "自選二", "自選三", "自選四", "自選五"};
	/**
	 * Indexed directly by selfType in getDefaultGroupName. Index 0 is empty, so selfType 0 yields
	 * the name without a prefix.
	 */
	private final static String selfTypeNames[] = {"", "基金", "權證", "美股", "港股", "陸股"};
	public static String GROUP_NAMEI = "自選一";
	public static String GROUP_NAMEII = "自選二";
	public static String GROUP_NAMEIII = "自選三";
	public static String GROUP_NAMEIV = "自選四";
	public static String GROUP_NAMEV = "自選五";

	public static final int CHANGE_GROUP_I    = 0x7fFFffFF;
	public static final int CHANGE_GROUP_II  = CHANGE_GROUP_I-1;
	public static final int CHANGE_GROUP_III = CHANGE_GROUP_II-1;
	public static final int CHANGE_GROUP_IV  = CHANGE_GROUP_III-1;
	public static final int CHANGE_GROUP_V   = CHANGE_GROUP_IV-1;
	public static final int CHANGE_GROUP_ALL   = CHANGE_GROUP_V-1;
	public static final String DB_VERSION_DATE = "20110715000000";

	/**
	 * Holds one row per main group 0 to 4. The third constructor argument of every item equals its
	 * row's group id.
	 */
	public final static SelectItemPro DefaultItemGroup [][] = {
		new SelectItemPro [] {
			new SelectItemPro (1 ,5     ,SelConfig.GROUP_MAIN_1 ,""  ,"加權指"),
			new SelectItemPro (1 ,97    ,SelConfig.GROUP_MAIN_1 ,"1101","台泥"),
			new SelectItemPro (1 ,134   ,SelConfig.GROUP_MAIN_1 ,"1301","台塑"),
			new SelectItemPro (1 ,274   ,SelConfig.GROUP_MAIN_1 ,"2002","中鋼"),
			new SelectItemPro (1 ,343   ,SelConfig.GROUP_MAIN_1 ,"2330","台積電"),
			new SelectItemPro (1 ,366   ,SelConfig.GROUP_MAIN_1 ,"2353","宏碁"),
			new SelectItemPro (1 ,582   ,SelConfig.GROUP_MAIN_1 ,"2882","國泰金"),
			new SelectItemPro (1 ,1234  ,SelConfig.GROUP_MAIN_1 ,"2412","中華電"),
		},                                                        
		new SelectItemPro [] {
			new SelectItemPro (1 ,5     ,SelConfig.GROUP_MAIN_2 ,""    ,"加權指"),
		},                                                        
		new SelectItemPro [] {
			new SelectItemPro (1 ,366   ,SelConfig.GROUP_MAIN_3 ,"2353","宏碁"),
		},                                                        
		new SelectItemPro [] {
			new SelectItemPro (1 ,343   ,SelConfig.GROUP_MAIN_4 ,"2330","台積電"),
		},                                                        
		new SelectItemPro [] {
			new SelectItemPro (1 ,337   ,SelConfig.GROUP_MAIN_5 ,"2324","仁寶"),
		},
	};
	
	/**
	 * The second captain group has no default items.
	 */
	public final static SelectItemPro DefaultItemCaptainGroup [][] = {
		 new SelectItemPro [] {
			 new SelectItemPro (6 ,16383 ,SelConfig.GROUP_MAIN_1 ,""      ,"台指近"),
			 new SelectItemPro (6 ,16382 ,SelConfig.GROUP_MAIN_1 ,""      ,"台電近"),
			 new SelectItemPro (6 ,16381 ,SelConfig.GROUP_MAIN_1 ,""      ,"台金近"), 
			 new SelectItemPro (6 ,16380 ,SelConfig.GROUP_MAIN_1 ,""      ,"小台近"), 
		 },
		 new SelectItemPro [] {
		 },
	};

	public final static SelectItemPro DefaultItemIntlGroup [][] = {
		new SelectItemPro [] {
		new SelectItemPro (10 ,413  ,SelConfig.GROUP_MAIN_1 ,"AAPL",	"蘋果電腦"),
		new SelectItemPro (10 ,578  ,SelConfig.GROUP_MAIN_1 ,"AMZN",  	"亞馬遜"),
		new SelectItemPro (10 ,3970 ,SelConfig.GROUP_MAIN_1 ,"BA",  	    "波音"),
		new SelectItemPro (10 ,1725 ,SelConfig.GROUP_MAIN_1,"GOOG",		"谷歌"),
		new SelectItemPro (10 ,5074 ,SelConfig.GROUP_MAIN_1,"HPQ",		"惠普"),
		},
		new SelectItemPro [] {
		},
	};
	
	public final static SelectItemPro DefaultItemHKStocks [][] = {
		new SelectItemPro [] {
			new SelectItemPro (11 ,13998 ,SelConfig.GROUP_MAIN_1 ,"HSI",		"恒生指數"),
		    new SelectItemPro (11 ,196   ,SelConfig.GROUP_MAIN_1 ,"00151" , 	"中國旺旺"),
		    new SelectItemPro (11 ,252   ,SelConfig.GROUP_MAIN_1 ,"00210" , 	"達芙妮國際"),
		    new SelectItemPro (11 ,356   ,SelConfig.GROUP_MAIN_1,"00322",		"康師傅控股"),
		    new SelectItemPro (11 ,92    ,SelConfig.GROUP_MAIN_1,"00042",	"東北電氣"),
		},
		new SelectItemPro [] {
		},
	};                                                         

	public final static SelectItemPro DefaultItemCNStocks [][] = {
		new SelectItemPro [] {
			new SelectItemPro (4 ,1    ,SelConfig.GROUP_MAIN_1 ,"000001",		"上證指數"),
		    new SelectItemPro (4 ,3142 ,SelConfig.GROUP_MAIN_1 ,"601318", 	"中國平安"),
		    new SelectItemPro (4 ,3144 ,SelConfig.GROUP_MAIN_1 ,"601328" , 	"交通銀行"),
		    new SelectItemPro (4 ,2987 ,SelConfig.GROUP_MAIN_1,"600866",		"星湖科技"),
		    new SelectItemPro (4 ,3145 ,SelConfig.GROUP_MAIN_1,"601330",	"綠色動力"),
		},
		new SelectItemPro [] {
		},
	};
	
	
	/**
	 * The positions line up with SELF_TYPE_* minus one: stock at 0, fund at 1, warrant at 2, and
	 * international, HK and CN at 3 to 5. The fund and warrant slots hold no groups.
	 */
	public static final SelectItemPro DefaultItemSets[][][]={DefaultItemGroup,
															new SelectItemPro[][] {},
															new SelectItemPro[][] {},
															DefaultItemIntlGroup,
															DefaultItemHKStocks,
															DefaultItemCNStocks
	};
	
	/**
	 * Passes rtti 1, so unless the product type is 22 or 23 the name comes from the numbered-group
	 * switch.
	 */
	public static String getGroupName(int groupNum){
		return getGroupName(1, groupNum);
	}
	/**
	 * Because the product-type checks run first, they override any rtti. Each array branch checks
	 * only the upper bound: getGroupName(10, 1) gives INTL_GROUP_NAME[1], getGroupName(10, 2)
	 * gives "", and a negative groupNum throws ArrayIndexOutOfBoundsException.
	 */
	public static String getGroupName(int rtti, int groupNum){
		String name = "";
		// product types 22 and 23 use their own two-group naming
		if(StockService.getUIProductType() == 22){
			if( groupNum < DAREN_GROUP_NAME.length )name = DAREN_GROUP_NAME[groupNum];
		}
		else if(StockService.getUIProductType() == 23){
			if( groupNum < JUSTIN_GROUP_NAME.length )name = JUSTIN_GROUP_NAME[groupNum];
		}
		else if( rtti == 40 ){
			if( groupNum < FUND_GROUP_NAME.length )name = FUND_GROUP_NAME[groupNum];
		}
		else if( rtti == 10 || rtti == 9){
			if( groupNum < INTL_GROUP_NAME.length )name = INTL_GROUP_NAME[groupNum];
		}
		else if( rtti == 11 || rtti == 3){
			if( groupNum < HK_GROUP_NAME.length )name = HK_GROUP_NAME[groupNum];
		}
		else if( rtti == 12 || rtti == 4){
			if( groupNum < CN_GROUP_NAME.length )name = CN_GROUP_NAME[groupNum];
		}
		else{
			// Group 0 and any unlisted number fall through to GROUP_NAMEI, so for example 99
			// returns GROUP_NAMEI. The returned names are the mutable statics, so renaming a group
			// through them changes this result.
			switch(groupNum){
				case GROUP_MAIN_2: name = GROUP_NAMEII; break;
				case GROUP_MAIN_3: name = GROUP_NAMEIII; break;
				case GROUP_MAIN_4: name = GROUP_NAMEIV; break;
				case GROUP_MAIN_5: name = GROUP_NAMEV; break;
				case SelConfig.GROUP_MAIN_ALL: 
					name = SelConfig.GROUP_NAME_ALL;
					break;
				case SelConfig.GROUP_MAIN_CAPTAIN_FAV_MORNING:
					name = SelConfig.CAPTAIN_GROUP_NAME_MORNING;
					break;
				case SelConfig.GROUP_MAIN_CAPTAIN_FAV_AFTERNOON:
					name = SelConfig.CAPTAIN_GROUP_NAME_AFTERNOON; 
					break;
				default: name = GROUP_NAMEI; break;
			}		
		}	
		return name;
	}
	/**
	 * Stock, warrant and any unknown selfType all map to rtti 1. For example, SELF_TYPE_CN (6)
	 * maps to 12, which selects CN_GROUP_NAME.
	 */
	public static String getGroupNameBySelfType(int selfType, int groupNum){
		int rtti = 1;
		if( selfType == SelConfig.SELF_TYPE_FUND ) rtti = 40;
		else if( selfType == SelConfig.SELF_TYPE_INTL ) rtti = 10;
		else if( selfType == SelConfig.SELF_TYPE_HK ) rtti = 11;
		else if( selfType == SelConfig.SELF_TYPE_CN ) rtti = 12;
		else rtti = 1;
		
		return getGroupName(rtti, groupNum);
	}
	/**
	 * Requires selfType from 0 to 5 and groupNum from 0 to 4; anything else throws
	 * ArrayIndexOutOfBoundsException. For example, selfType 0 with groupNum 4 returns "自選五" with
	 * no prefix.
	 */
	public static String getDefaultGroupName(int selfType, int groupNum){
		return selfTypeNames[selfType] + GROUP_NAME_DEFAULT[groupNum];
	}
	/**
	 * Product types 22 and 23 cap the total at 120; every other product type uses MAX_STOCKS_TOTAL
	 * (300).
	 */
	public static int getMaxTotalSelStocks()
	{

			int products= StockService.getUIProductType();
	
		switch(products)
		{
			case 22:
			case 23:
				return 120;
		}
		return SelConfig.MAX_STOCKS_TOTAL;
	}
	/**
	 * Unlike the total limit, the per-group limit stays at MAX_STOCKS (60) whatever the product
	 * type.
	 */
	public static int getMaxSelStocks()
	{
		return SelConfig.MAX_STOCKS;
	}
}
