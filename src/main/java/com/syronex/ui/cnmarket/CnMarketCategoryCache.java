/*
 * Builds an in-memory lookup from market, category type and category id to CategoryEntry, filled
 * from IntlStockAPI category queries for service 4, and uses it to resolve the category name of a
 * selected stock. loadCategories rebuilds the map on each call. Main categories with ListFlag set
 * are stored as they are. The others are expanded through a second API call into their
 * sub-categories, whose names are prefixed with the main category's name. getCategoryName returns
 * an empty string until a load has filled the map, or when nothing matches, and it depends on
 * buildKey and buildKeyFromIds producing identical keys.
 */
package com.syronex.ui.cnmarket;

import android.content.Context;

import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.hkmarket.CategoryEntry;

import java.util.HashMap;

public class CnMarketCategoryCache
{
	
	/**
	 * Keys are "market:type:id" strings; the map is replaced by a fresh instance at construction
	 * and at the start of every load, and a later entry with the same key overwrites an earlier
	 * one.
	 */
	private HashMap<String, CategoryEntry> categoryMap;

	/**
	 * The context is not used; the map starts empty, so getCategoryName returns "" until
	 * loadCategories has run.
	 */
	public CnMarketCategoryCache(Context context)
	{
		this.resetCategoryMap();
	}
	
	public void loadCategories()
	{
		// Starting from a new map drops any category from an earlier load that the API no longer
		// returns.
		this.resetCategoryMap();
		
		INTL_CATEGORY_MAIN_LIST mainList = new INTL_CATEGORY_MAIN_LIST();
		mainList.ServiceID = 4;
		
		// The API fills mainList in place, setting Count and CategoryMainData, which the loop
		// below reads.
		IntlStockAPI.GetIntlCategoryMainList(mainList);
		AppLog.logInfo("stklist", String.format("IntlStockAPI.GetIntlCategoryMainList(), count = %d", mainList.Count));
		
		int mainCount = mainList.Count;
		
		for (int mainIdx = 0; mainIdx < mainCount; ++mainIdx)
		{
			INTL_CATEGORY_MAIN_DATA categoryMainData = mainList.CategoryMainData[mainIdx];
			
			// With ListFlag set, the main category becomes one entry keyed by its own CategoryID;
			// otherwise its sub-categories are fetched and stored instead.
			if (categoryMainData.ListFlag)
			{
				CategoryEntry categoryEntry = new CategoryEntry();
				
				categoryEntry.ID = categoryMainData.CategoryID;
				categoryEntry.MainFlag = categoryMainData.MainFlag;
				categoryEntry.Name = categoryMainData.Name;
				categoryEntry.serviceId = mainList.ServiceID;
				
				categoryEntry.marketId = categoryMainData.MarketID;
				categoryEntry.categoryType = categoryMainData.CategoryType;
				categoryEntry.categoryMainId = categoryMainData.CategoryMainID;

				categoryMap.put(buildKeyFromIds(categoryEntry.marketId, categoryEntry.categoryType, categoryEntry.ID), categoryEntry);
				
			}
			else
			{
				String mainName = categoryMainData.Name;
				
				// The request carries the parent's service, type, main id and market so the call
				// returns only that main category's sub-categories.
				INTL_CATEGORY_LIST categoryList = new INTL_CATEGORY_LIST();
				categoryList.ServiceID = mainList.ServiceID;
				categoryList.CategoryType = categoryMainData.CategoryType;
				categoryList.CategoryMainID = categoryMainData.CategoryMainID;
				categoryList.MarketID = categoryMainData.MarketID;
				
				IntlStockAPI.GetIntlCategoryList(categoryList);
				AppLog.logInfo("stklist", String.format("IntlStockAPI.GetIntlCategoryList(%s), count = %d", mainName, categoryList.Count));
				
				for (int i = 0; i < categoryList.Count; ++i)
				{
					INTL_CATEGORY_DATA categoryData = categoryList.CategoryData[i];
					
					CategoryEntry categoryEntry = new CategoryEntry();
					// The key below uses categoryEntry.ID as set by copyFrom, while market, type
					// and main id are then overwritten with the parent's values.
					categoryEntry.copyFrom(categoryData);
					categoryEntry.serviceId = mainList.ServiceID;
					
					categoryEntry.marketId = categoryMainData.MarketID;
					categoryEntry.categoryType = categoryMainData.CategoryType;
					categoryEntry.categoryMainId = categoryMainData.CategoryMainID;
					// The display name spans two lines: a main category "A" with sub-category "B"
					// gives "A", CR LF, "B".
					categoryEntry.Name = mainName + "\r\n" + categoryData.Name;
					
					categoryMap.put(buildKeyFromIds(categoryEntry.marketId, categoryEntry.categoryType, categoryEntry.ID), categoryEntry);
					
				}
				
			}
			
		}
		
	}
	
	private void resetCategoryMap()
	{
		this.categoryMap = new HashMap<String, CategoryEntry>();
	}

	/**
	 * Example: a stock with MarketID 1, CategoryType 2 and CategoryID 30 looks up "1:2:30" and
	 * gets that entry's Name, or "" if the key is absent.
	 */
	public String getCategoryName(INTL_SELECT_STOCK stkItem)
	{
		if (!this.categoryMap.isEmpty())
		{
			String key = this.buildKey(stkItem);
			CategoryEntry categoryEntry = this.categoryMap.get(key);
			
			if (null != categoryEntry)
			{
				return categoryEntry.Name;
			}
			
		}
		
		return "";
	}
	
	private String buildKey(INTL_SELECT_STOCK stkItem)
	{
		// Must build the same string as buildKeyFromIds or lookups miss; market 1, type 2,
		// category 30 gives "1:2:30".
		return String.valueOf(stkItem.MarketID) + ":" + String.valueOf(stkItem.CategoryType) + ":" + String.valueOf(stkItem.CategoryID);
	}
	
	private String buildKeyFromIds(int marketId, int categoryType, int categoryId)
	{
		return String .valueOf(marketId) + ":" + String.valueOf(categoryType) + ":" + String.valueOf(categoryId); 
	}
	
	/**
	 * The API fills the passed object in place, and the same object is returned to the caller.
	 */
	public INTL_SELECT_STOCK querySelectStock(INTL_SELECT_STOCK stkItem)
	{
		IntlStockAPI.GetIntlSelectStock(stkItem);
		
		return stkItem;
	}
	
	/**
	 * Always 48, regardless of what has been loaded.
	 */
	public int getCategoryLimit()
	{
		return 48;
	}
	
}
