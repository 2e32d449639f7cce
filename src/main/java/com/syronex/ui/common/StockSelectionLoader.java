/*
 * Builds a DisplayState listing the stocks to step through, as parallel arrays of service ids and
 * stock sequence numbers, from one lookup chosen by serviceId, marketId and categoryId. The five
 * reserved market ids read a saved user group from USER_SELECT_LIST_DBLOADER and, as a side
 * effect, set the static SelConfig.EDITTING_GROUP. Six service ids query IntlStockAPI for other
 * markets; the rest query RTStockNameInfo. loadIndustrySelection instead queries IndustryLinkInfo
 * by a string category. Each branch fills temporary arrays, and the shared tail copies the first
 * count entries into the result.
 */
package com.syronex.ui.common;

import com.syronex.kernel.intlstockservicedata.INTL_COMPONETN_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_STOCK_LIST;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;

import java.util.ArrayList;

public class StockSelectionLoader {
	/**
	 * Same as loadSelectionWithOptions with categoryType -1; categoryType is read only by the
	 * IntlStockAPI select query for services other than 9 and 10.
	 */
	public static DisplayState loadSelection(short mode, int serviceId, int stockSeq, int marketId, int categoryId) {
		return loadSelectionWithOptions(mode, serviceId, stockSeq, marketId, categoryId, -1);
	}

	/**
	 * serviceId and stockSeq of the result always hold the requested serviceId and stockSeq. If a
	 * lookup returns nothing, or more than 500 entries, the result falls back to one entry for
	 * that same stock.
	 */
	public static DisplayState loadSelectionWithOptions(short mode, int serviceId, int stockSeq, int marketId, int categoryId,
			int categoryType) {
		int[] serviceIds;
		int[] stockSeqs;
		// Stays 1 for every single-entry fallback; each successful lookup overwrites it with its
		// own entry count.
		int count = 1;
		// Services 9, 10, 3, 11, 4 and 12 use readGroupList or IntlStockAPI; every other service
		// uses the lookups in the outer else branches.
		if ((serviceId == 9) || (serviceId == 10) || (serviceId == 3) || (serviceId == 11) || (serviceId == 4)
				|| (serviceId == 12)) {
			// Market ids Integer.MAX_VALUE down to 2147483643 select the user groups 0 to 4
			if ((marketId == Integer.MAX_VALUE) || (marketId == 2147483646) || (marketId == 2147483645)
					|| (marketId == 2147483644) || (marketId == 2147483643)) {
				// Writes the static SelConfig.EDITTING_GROUP, so the chosen group stays set after
				// this call returns.
				if (marketId == Integer.MAX_VALUE) {
					SelConfig.EDITTING_GROUP = 0;
				} else if (marketId == 2147483646) {
					SelConfig.EDITTING_GROUP = 1;
				} else if (marketId == 2147483645) {
					SelConfig.EDITTING_GROUP = 2;
				} else if (marketId == 2147483644) {
					SelConfig.EDITTING_GROUP = 3;
				} else if (marketId == 2147483643) {
					SelConfig.EDITTING_GROUP = 4;
				} else {
					SelConfig.EDITTING_GROUP = 0;
				}
				// Each pair of services maps to one group type; for example serviceId 3 with
				// marketId 2147483645 reads group 2 of type 5.
				int groupType;
				if ((serviceId == 9) || (serviceId == 10)) {
					groupType = 4;
				} else if ((serviceId == 3) || (serviceId == 11)) {
					groupType = 5;
				} else if ((serviceId == 4) || (serviceId == 12)) {
					groupType = 6;
				} else {
					groupType = 4;
				}
				ArrayList<SelectItem> selectList = USER_SELECT_LIST_DBLOADER.readGroupList(groupType, SelConfig.EDITTING_GROUP);
				int selectCount = selectList.size();
				// The user-group reads have no 500-entry cap, unlike the API lookups.
				if (selectCount > 0) {
					serviceIds = new int[selectCount];
					stockSeqs = new int[selectCount];
					count = 0;
					for (int idx = 0; idx < selectCount; idx++) {
						serviceIds[count] = selectList.get(idx).serviceID;
						stockSeqs[count] = selectList.get(idx).stockSeq;
						count++;
					}
				} else {
					serviceIds = new int[1];
					stockSeqs = new int[1];
					serviceIds[0] = serviceId;
					stockSeqs[0] = stockSeq;
				}
			} else if (marketId == 16) {
				INTL_COMPONETN_LIST list = new INTL_COMPONETN_LIST();
				list.ServiceID = serviceId;
				// categoryId 1 to 5 passes through as the list type; any other value requests type
				// 0.
				if (categoryId == 1) {
					list.Type = 1;
				} else if (categoryId == 2) {
					list.Type = 2;
				} else if (categoryId == 3) {
					list.Type = 3;
				} else if (categoryId == 4) {
					list.Type = 4;
				} else if (categoryId == 5) {
					list.Type = 5;
				} else {
					list.Type = 0;
				}
				IntlStockAPI.GetIntlComponetnList(list);
				int selectCount = list.Count;
				// A count above 500 is handled like an empty result, so at most 500 sequences are
				// ever copied from list.StockSeq.
				if ((selectCount > 0) && (selectCount <= 500)) {
					serviceIds = new int[selectCount];
					stockSeqs = new int[selectCount];
					for (int idx = 0; idx < selectCount; idx++) {
						serviceIds[idx] = serviceId;
						stockSeqs[idx] = list.StockSeq[idx];
					}
					count = list.Count;
				} else {
					serviceIds = new int[1];
					stockSeqs = new int[1];
					serviceIds[0] = serviceId;
					stockSeqs[0] = stockSeq;
				}
			} else if ((marketId == -1) || (categoryId == -1)) {
				// Either id at -1 skips any lookup and shows only the requested stock.
				serviceIds = new int[1];
				stockSeqs = new int[1];
				serviceIds[0] = serviceId;
				stockSeqs[0] = stockSeq;
			} else {
				INTL_SELECT_STOCK select = new INTL_SELECT_STOCK();
				select.ServiceID = serviceId;
				select.MarketID = marketId;
				select.CategoryID = categoryId;
				// Services 9 and 10 always query with category type 0, whatever categoryType was
				// passed.
				if ((serviceId == 9) || (serviceId == 10)) {
					select.CategoryType = 0;
				} else {
					select.CategoryType = categoryType;
				}
				IntlStockAPI.GetIntlSelectStock(select);
				int selectCount = select.Count;
				if ((selectCount > 0) && (selectCount <= 500)) {
					serviceIds = new int[selectCount];
					stockSeqs = new int[selectCount];
					for (int idx = 0; idx < selectCount; idx++) {
						serviceIds[idx] = serviceId;
						stockSeqs[idx] = select.StockSeq[idx];
					}
					count = select.Count;
				} else {
					serviceIds = new int[1];
					stockSeqs = new int[1];
					serviceIds[0] = serviceId;
					stockSeqs[0] = stockSeq;
				}
			}
		} else if ((marketId == Integer.MAX_VALUE) || (marketId == 2147483646) || (marketId == 2147483645)
				|| (marketId == 2147483644) || (marketId == 2147483643)) {
			if (marketId == Integer.MAX_VALUE) {
				SelConfig.EDITTING_GROUP = 0;
			} else if (marketId == 2147483646) {
				SelConfig.EDITTING_GROUP = 1;
			} else if (marketId == 2147483645) {
				SelConfig.EDITTING_GROUP = 2;
			} else if (marketId == 2147483644) {
				SelConfig.EDITTING_GROUP = 3;
			} else if (marketId == 2147483643) {
				SelConfig.EDITTING_GROUP = 4;
			} else {
				SelConfig.EDITTING_GROUP = 0;
			}
			// Uses getGroupSelectList, which takes only the group, rather than readGroupList with
			// a group type.
			ArrayList<SelectItem> selectList = USER_SELECT_LIST_DBLOADER.getGroupSelectList(SelConfig.EDITTING_GROUP);
			int selectCount = selectList.size();
			if (selectCount > 0) {
				serviceIds = new int[selectCount];
				stockSeqs = new int[selectCount];
				count = 0;
				// One STOCK_NAME_INFO is reused; its ids are overwritten before each
				// GetStockNameInfo call and StockAttrib is read right after.
				STOCK_NAME_INFO info = new STOCK_NAME_INFO();
				for (int idx = 0; idx < selectCount; idx++) {
					boolean include = false;
					// mode 0 keeps only stocks whose StockAttrib is 2, mode 1 keeps all others,
					// and any other mode keeps every entry; if the filter drops every entry, count
					// stays 0 and the result arrays are empty.
					if (mode == 0) {
						info.ServiceID = selectList.get(idx).serviceID;
						info.StockSeq = selectList.get(idx).stockSeq;
						RTStockNameInfo.GetStockNameInfo(info);
						if (info.StockName.StockAttrib == 2) {
							include = true;
						}
					} else if (mode == 1) {
						info.ServiceID = selectList.get(idx).serviceID;
						info.StockSeq = selectList.get(idx).stockSeq;
						RTStockNameInfo.GetStockNameInfo(info);
						if (info.StockName.StockAttrib != 2) {
							include = true;
						}
					} else {
						include = true;
					}
					if (include == true) {
						serviceIds[count] = selectList.get(idx).serviceID;
						stockSeqs[count] = selectList.get(idx).stockSeq;
						count++;
					}
				}
			} else {
				serviceIds = new int[1];
				stockSeqs = new int[1];
				serviceIds[0] = serviceId;
				stockSeqs[0] = stockSeq;
			}
		} else if ((serviceId == 1) && (marketId == 253)) {
			// Service 1 with market 253 makes no query and returns only the requested stock.
			serviceIds = new int[1];
			stockSeqs = new int[1];
			serviceIds[0] = serviceId;
			stockSeqs[0] = stockSeq;
		} else {
			STOCK_NAME_SELECT select = new STOCK_NAME_SELECT();
			// The narrowing casts keep only the low 8 or 16 bits, so serviceId must fit a byte and
			// marketId and categoryId a short.
			select.ServiceID = (byte) serviceId;
			select.SelectMarket = (short) marketId;
			select.SelectNo = (short) categoryId;
			RTStockNameInfo.GetStockSelect(select);
			int selectCount = select.SelectCount;
			if (selectCount > 0 && selectCount <= 500) {
				serviceIds = new int[selectCount];
				stockSeqs = new int[selectCount];
				for (int idx = 0; idx < selectCount; idx++) {
					serviceIds[idx] = serviceId;
					stockSeqs[idx] = select.SelectID[idx];
				}
				count = select.SelectCount;
			} else {
				serviceIds = new int[1];
				stockSeqs = new int[1];
				serviceIds[0] = serviceId;
				stockSeqs[0] = stockSeq;
			}
		}
		// Copies only the first count entries, trimming arrays sized for the whole group list; for
		// example 5 group entries with 3 kept by the mode filter give result arrays of length 3.
		DisplayState result = new DisplayState();
		result.serviceId = serviceId;
		result.stockSeq = stockSeq;
		result.count = count;
		result.serviceIds = new int[count];
		result.stockSeqs = new int[count];
		for (int idx = 0; idx < count; idx++) {
			result.serviceIds[idx] = serviceIds[idx];
			result.stockSeqs[idx] = stockSeqs[idx];
		}
		return result;
	}

	/**
	 * Lists the stocks of an industry category given by a string id; every entry takes the
	 * caller's serviceId, and a count of zero or above 500 falls back to the requested stock
	 * alone.
	 */
	public static DisplayState loadIndustrySelection(int serviceId, int stockSeq, String categoryId) {
		INDUSTRY_CATEGORY_STOCK_LIST list = new INDUSTRY_CATEGORY_STOCK_LIST();
		list.CategoryID = categoryId;
		IndustryLinkInfo.GetIndustryCategoryStockList(list);
		int selectCount = list.Count;
		int[] stockSeqs;
		int count;
		int[] serviceIds;
		if ((selectCount > 0) && (selectCount <= 500)) {
			serviceIds = new int[selectCount];
			stockSeqs = new int[selectCount];
			for (int idx = 0; idx < selectCount; idx++) {
				serviceIds[idx] = serviceId;
				stockSeqs[idx] = list.StockSeq[idx];
			}
			count = list.Count;
		} else {
			serviceIds = new int[1];
			stockSeqs = new int[1];
			serviceIds[0] = serviceId;
			stockSeqs[0] = stockSeq;
			// count has no default here, so the fallback must set it to match the one-entry
			// arrays.
			count = 1;
		}
		DisplayState result = new DisplayState();
		result.serviceId = serviceId;
		result.stockSeq = stockSeq;
		result.count = count;
		result.serviceIds = new int[count];
		result.stockSeqs = new int[count];
		for (int idx = 0; idx < count; idx++) {
			result.serviceIds[idx] = serviceIds[idx];
			result.stockSeqs[idx] = stockSeqs[idx];
		}
		return result;
	}
}
