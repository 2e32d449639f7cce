/*
 * Builds a name lookup for stock categories from IntlStockAPI, using keys made of market, category
 * type and category id. reload() asks for the main category list of service 11. A main category
 * with ListFlag set becomes one entry. Any other main category is expanded into its subcategories
 * with a second request. The constructor leaves the lookup empty, so getName returns "" until
 * reload() has run. isAllCategory and selectionActionId test a selection against the main category
 * named "債務證券" that reload() remembers, and fillSelectStock passes a selection to the API so it
 * can be filled in.
 */
package com.syronex.ui.hkmarket;

import android.content.Context;

import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryCache {
    private static final String TAG = "stklist";

    private ArrayList<CategoryEntry> entries;
    /**
     * Maps makeKey strings to entries. Only reload() fills it, and getName reads it.
     */
    private HashMap<String, CategoryEntry> entriesByKey;

    /**
     * Holds the last main category named "債務證券" that any reload() has seen. It stays null until
     * one is found, and clearEntries() does not reset it.
     */
    private INTL_CATEGORY_MAIN_DATA allCategory;

    /**
     * Only creates the empty collections; no API call is made until reload().
     */
    public CategoryCache(Context context) {
        clearEntries();
    }

    private void clearEntries() {
        entries = new ArrayList<>();
        entriesByKey = new HashMap<>();
    }

    /**
     * Replaces both collections first, so keys from an earlier load never survive. It then makes
     * one main-list request, plus one subcategory request for each main category whose ListFlag is
     * false.
     */
    public void reload(){
        clearEntries();
        INTL_CATEGORY_MAIN_LIST categoryMainList = new INTL_CATEGORY_MAIN_LIST();

        // The same service id is copied into every sub-request and every entry built below.
        categoryMainList.ServiceID = 11;
        IntlStockAPI.GetIntlCategoryMainList(categoryMainList);

        AppLog.logInfo(TAG, String.format("IntlStockAPI.GetIntlCategoryMainList(), count = %d", categoryMainList.Count));

        int mainCount = categoryMainList.Count;
        for(int mainIndex = 0; mainIndex < mainCount; ++mainIndex) {
            INTL_CATEGORY_MAIN_DATA categoryMainData = categoryMainList.CategoryMainData[mainIndex];
            // The name test runs before the ListFlag check, so a listed main category can also
            // match. If several main categories match, the last one wins.
            if(categoryMainData.Name.equals("債務證券")){
                allCategory =categoryMainData;
            }
            // A listed main category is stored under its own CategoryID and is not expanded;
            // continue skips the subcategory request.
            if (categoryMainData.ListFlag) {
                CategoryEntry entry = new CategoryEntry();
                entry.ID = categoryMainData.CategoryID;
                entry.MainFlag = categoryMainData.MainFlag;
                entry.Name = categoryMainData.Name;
                entry.serviceId = categoryMainList.ServiceID;
                entry.marketId = categoryMainData.MarketID;
                entry.categoryType = categoryMainData.CategoryType;
                entry.categoryMainId = categoryMainData.CategoryMainID;

                String key = makeKey(entry.marketId, entry.categoryType, entry.ID);
                entriesByKey.put(key, entry);
                continue;
            }

            // Kept so that a child named "全部" can be shown under its parent's name.
            String txMarketName = categoryMainData.Name;

            // The sub-request copies service, type, main id and market from the parent, so the
            // subcategories are fetched within that parent.
            INTL_CATEGORY_LIST categoryList = new INTL_CATEGORY_LIST();
            categoryList.ServiceID = categoryMainList.ServiceID;
            categoryList.CategoryType = categoryMainData.CategoryType;
            categoryList.CategoryMainID = categoryMainData.CategoryMainID;
            categoryList.MarketID = categoryMainData.MarketID;

            IntlStockAPI.GetIntlCategoryList(categoryList);

            AppLog.logInfo(TAG, String.format("IntlStockAPI.GetIntlCategoryList(%s), count = %d", txMarketName, categoryList.Count));

            // The loop trusts the API's Count, and expects CategoryData to hold at least Count
            // items.
            for(int categoryIndex = 0; categoryIndex < categoryList.Count; ++categoryIndex) {
                INTL_CATEGORY_DATA categoryData = categoryList.CategoryData[categoryIndex];
                CategoryEntry entry = new CategoryEntry();
                entry.copyFrom(categoryData);

                // copyFrom brings over only ID, MainFlag and Name. The location fields come from
                // the parent, so the key is the parent's market and type plus the child's ID.
                entry.serviceId = categoryMainList.ServiceID;
                entry.marketId = categoryMainData.MarketID;
                entry.categoryType = categoryMainData.CategoryType;
                entry.categoryMainId = categoryMainData.CategoryMainID;
                // For example, a child named "全部" under a main category named "指數類" is stored with
                // the name "指數類".
                if(categoryData.Name.equals("全部")){
                    entry.Name = txMarketName;
                }
                else{
                    entry.Name = categoryData.Name;
                }

                // Later entries with the same key replace earlier ones. Keys join market, type and
                // id with a "_" separator; for example, market 0, type 10 and id 5 give "0_10_5".
                String key = makeKey(entry.marketId, entry.categoryType, entry.ID);
                entriesByKey.put(key, entry);
            }
        }
    }

    /**
     * Compares only CategoryType and CategoryID; MarketID is ignored. Returns false until a reload
     * has found the matching main category.
     */
    public boolean isAllCategory(INTL_SELECT_STOCK stock){
        return allCategory != null && allCategory.CategoryType == stock.CategoryType
                && allCategory.CategoryID == stock.CategoryID;
    }

    /**
     * Returns 37 for that main category and 36 for any other. HKMarketMain uses the value as the
     * list's header and show mode, and as the selectPage action.
     */
    public int selectionActionId(INTL_SELECT_STOCK param) {
        return isAllCategory(param) ? 37 : 36;
    }

    /**
     * Returns "" both when nothing is loaded and when the key is unknown, so callers get a blank
     * title rather than null for an unknown category.
     */
    public String getName(INTL_SELECT_STOCK selectStock) {
        if (!entriesByKey.isEmpty()) {
            String categoryKey = keyOfStock(selectStock);
            CategoryEntry entry = entriesByKey.get(categoryKey);
            if (entry != null)
                return entry.Name;
        }
        return "";
    }

    /**
     * Must give the same format as makeKey or lookups miss. For example, MarketID 0, CategoryType
     * 10 and CategoryID 0 give "0_10_0".
     */
    private String keyOfStock(INTL_SELECT_STOCK selectStock) {
        return String.valueOf(selectStock.MarketID) + "_" + String.valueOf(selectStock.CategoryType)
                + "_" + String.valueOf(selectStock.CategoryID);
    }

    private String makeKey(int marketId, int categoryType, int categoryId) {
        return String.valueOf(marketId) + "_" + String.valueOf(categoryType) + "_" + String.valueOf(categoryId);
    }

    /**
     * The API fills the passed object in place, and the method returns that same reference.
     */
    public INTL_SELECT_STOCK fillSelectStock(INTL_SELECT_STOCK selectStock) {
        IntlStockAPI.GetIntlSelectStock(selectStock);
        return selectStock;
    }
}
