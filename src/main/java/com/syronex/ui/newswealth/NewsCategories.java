/*
 * Maps a news category key to its main-category id byte and fetches that category's details
 * through NewsDataAPI. It also holds two six-entry tables of title and content text sizes, scaled
 * by ScreenScaleManager once when the class loads.
 */
package com.syronex.ui.newswealth;

import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.NS_API_MAPPING_TABLE;
import com.syronex.kernel.serviceapi.NS_API_NEWS_MAPPING_LIST;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.ui.scale.ScreenScaleManager;

public class NewsCategories
{
	public static final float titleSizes[] =
	{
		ScreenScaleManager.getInstance().getTextSize(17),
		ScreenScaleManager.getInstance().getTextSize(13),
		ScreenScaleManager.getInstance().getTextSize(18),
		ScreenScaleManager.getInstance().getTextSize(19),
		ScreenScaleManager.getInstance().getTextSize(20),
		ScreenScaleManager.getInstance().getTextSize(20)
	};

	public static final float contentSizes[] =
	{
		ScreenScaleManager.getInstance().getTextSize(22),
		ScreenScaleManager.getInstance().getTextSize(18),
		ScreenScaleManager.getInstance().getTextSize(20),
		ScreenScaleManager.getInstance().getTextSize(20),
		ScreenScaleManager.getInstance().getTextSize(22),
		ScreenScaleManager.getInstance().getTextSize(22)
	};
	
	// 找到在mapping Table中可以並把此大分類轉換為他的maincategory Table中反向抓出裡面的方式,抓取mainCategory的id (byte)
	// 以便回傳並在傳送mainCategory 和 subCategory的id
	public static byte getCategoryId(String key)
	{
		// The key "warning" is matched ignoring case and answered directly, without the mapping
		// table.
		if (key.equalsIgnoreCase("warning"))
			return NewsDataAPI.NEWS_DATA_WARN_NEWS_DEF;

		NS_API_NEWS_MAPPING_LIST mappingTable = NS_API_MAPPING_TABLE.mappingTable;		
		// When no shared table is loaded, a local list starting with a count of zero is filled by
		// readMappingTable; if nothing is read, the loop below never runs and 0 is returned.
		if (null == mappingTable)
		{
			mappingTable = new NS_API_NEWS_MAPPING_LIST();
			mappingTable.categoryCount = 0;
			NewsDataAPI.readMappingTable(mappingTable);
		}
		
		byte mainCategoryID = 0;
		
		// Linear scan where the first entry whose parameter equals the key ignoring case wins. For
		// example, "Stock" matching "stock" at index 2 returns PDAMainCategory[2]; no match leaves
		// 0.
		for (int i=0; i<mappingTable.categoryCount; i++)
		{
			if (0 == mappingTable.parameter[i].compareToIgnoreCase(key))
			{					
				mainCategoryID = mappingTable.PDAMainCategory[i];
				break;
			}
		}
		
		return mainCategoryID;
	}
	
	// 取得MainCategory的data space並整理到newInfo回傳
	public static NS_API_GET_CATEGORY_INFO getCategoryInfo(byte mainCategoryID)
	{
		// Only PDAmain is set before the object is handed to readGetMainCategoryElements, and the
		// same object is returned.
		NS_API_GET_CATEGORY_INFO newInfo = new NS_API_GET_CATEGORY_INFO();
		
		newInfo.PDAmain = mainCategoryID;
		NewsDataAPI.readGetMainCategoryElements(newInfo);
		
		return newInfo;
	}
}
