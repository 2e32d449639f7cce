package com.syronex.kernel.intlstockservicedata;

/**
 * Fixed pool of 1024 category entries, of which the first Count hold data. Type values group by
 * region: US 0 to 2, HK 10 to 12, CN 20 to 23.
 */
public class INTL_CATEGORY_LIST
{
	public static final int COUNT_MAX = 1024;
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
	
	//	INTL_CATEGORY_LIST.ServiceID								int 							"資料ID" 	변수
	public int ServiceID;
	//	INTL_CATEGORY_LIST.CategoryType						int 							"分類ID" 	변수
	public int CategoryType;
	//	INTL_CATEGORY_LIST.CategoryMainID						int 							"主分類ID" 	변수
	public int CategoryMainID;
	//	INTL_CATEGORY_LIST.MarketID							int 							"地區ID" 	변수
	public int MarketID;
	//	INTL_CATEGORY_LIST.Count								int 							"分類資料數目" 	變數
	public int Count;
	//	INTL_CATEGORY_LIST.CategoryData[1024]					INTL_CATEGORY_DATA 				"分類資料" 	1024 變數
	public INTL_CATEGORY_DATA[] CategoryData;

	public INTL_CATEGORY_LIST()
	{
		ServiceID = 0;
		CategoryType = 0;
		// NO_ID (-1) marks that no main category or market has been set.
		CategoryMainID = NO_ID;
		MarketID = NO_ID;
		Count = 0;
		CategoryData = new INTL_CATEGORY_DATA[COUNT_MAX];
		for (int i = 0; i < COUNT_MAX; ++i) {
			CategoryData[i] = new INTL_CATEGORY_DATA();
		}
	}

	/**
	 * Resets every one of the 1024 entries regardless of Count, reusing the objects instead of
	 * reallocating them.
	 */
	public void clear() {
		ServiceID = 0;
		CategoryType = 0;
		CategoryMainID = NO_ID;
		MarketID = NO_ID;
		Count = 0;
		for (int i = 0; i < COUNT_MAX; ++i) {
			CategoryData[i].clear();
		}
	}
}
