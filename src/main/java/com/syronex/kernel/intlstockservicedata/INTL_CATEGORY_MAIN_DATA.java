package com.syronex.kernel.intlstockservicedata;

/**
 * Uses the same type values as INTL_CATEGORY_LIST; if one set changes without the other,
 * CategoryType is read differently in the two classes. MainID and MarketID use -1 for none.
 */
public class INTL_CATEGORY_MAIN_DATA
{

	public static final int NO_ID = -1;
	public static final int		TYPE_PROPERTY 		= 0; //產業特性
	public static final int		TYPE_ARTICLE		= 1; //概念股
	public static final int		TYPE_COMPONETN		= 2; //成分股 US
	//HK
	public static final int		TYPE_HK_SECURITIES 	= 10; //屬性
	public static final int		TYPE_HK_PROPERTY 	= 11; //產業特性
	public static final int		TYPE_HK_COMPONETN	= 12; //成分股
	//CN
	public static final int		TYPE_CN_SECURITIES 	= 20; //屬性
	public static final int		TYPE_CN_PROPERTY 	= 21; //產業特性
	public static final int		TYPE_CN_REGION		= 22; //地區
	public static final int		TYPE_CN_COMPONETN	= 23; //成分股
	
	//	INTL_CATEGORY_MAIN_DATA.CategoryType		 			int 			"分類ID" 	變數
	public int CategoryType = 0;
	//	INTL_CATEGORY_MAIN_DATA.CategoryMainID	 		int 		"主分類ID" 	變數
	public int CategoryMainID = NO_ID;
	//	INTL_CATEGORY_MAIN_DATA.MarketID	 					int 			"地區分類ID" 	változó
	public int MarketID = NO_ID;
	//	INTL_CATEGORY_MAIN_DATA.MainFlag	 						bool 			BYTE 	"是否為主分類" 	變數
	public boolean MainFlag = false;
	//	INTL_CATEGORY_MAIN_DATA.Name			 				String 				 	"分類名稱" 	變數
	public String Name = "";
	//	INTL_CATEGORY_MAIN_DATA.ListFlag		 				bool 			BYTE 	"是否已列入清單" 	變數
	public boolean ListFlag = false;
	//	INTL_CATEGORY_MAIN_DATA.CategoryID	 				int 			INTERNAL_ID 	"分類序號" 	變數
	public int CategoryID = 0;


	/**
	 * Restores exactly the field initializer values, including -1 for both IDs.
	 */
	public void clear() {
		CategoryType = 0;
		CategoryMainID = NO_ID;
		MarketID = NO_ID;
		MainFlag = false;
		Name = "";
		ListFlag = false;
		CategoryID = 0;
		
	}
}
