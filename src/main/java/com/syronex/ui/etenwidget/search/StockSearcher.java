/*
 * Runs text searches over stock, fund and international name tables through the service APIs and
 * returns the hits as SearchResult lists. The constructor stores country, market and attribute
 * filters and expands a leading -1 into the complement of a fixed id list. search picks a path by
 * group number. Fund and international searches query with the first whitespace token and narrow
 * the list with later tokens. The stock searches look up name ids, fetch each entry's details,
 * skip deleted entries, queue type-1 entries for reload in batches and keep those that pass
 * matchesFilters. Static helpers map market types to group numbers and group numbers to SelConfig
 * editing groups, and setServiceGroup writes SelConfig's shared static fields.
 */
package com.syronex.ui.etenwidget.search;

import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.intlstockservicedata.INTL_SEARCH_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUND_SEARCH_FUND;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.SelConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StockSearcher {

	protected short[] countries = null;
	protected short[] markets = null;
	protected short[] attributes = null;
	
	public StockSearcher(short[] countries, short[] markets, short[] attributes) 
	{
		this.countries = countries;
		this.markets = markets;
		this.attributes = attributes;
		// a leading -1 means "everything except the listed values"
		this.attributes = StockSearcher.complementAttributes(attributes);
		// complementMarkets is an instance method and complementAttributes is static, but both
		// expand the same way. A non-null array must have at least one element, since both read
		// element 0.
		this.markets = this.complementMarkets(markets);
	}
	
	/**
	 * Map a market type to its search text group
	 */
	public int mapType(int value)
	{
		// Groups: 5, 6 and 8 give 2; 11–14 and 24 give 4; 15–18 and 25 give 5; 19–22 give 6; 23
		// gives -1. Anything else gives 1, or 3 when the attribute filter is exactly {5}. For
		// example, value 13 returns 4 and value 7 returns 1.
		int group = 0;
		switch(value)
		{
		case 5:
		case 6:
		case 8:
			group = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 24:
			group = 4;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 25:
			group = 5;
			break;
		case 19:
		case 20:
		case 21:
		case 22:
			group = 6;
			break;
		case 23:
			return -1;
		default:	
			group = 1;
			if (attributes != null && 
					attributes.length == 1 && 
					attributes[0] == 5) {
				// Unlike mapTypeWithFilter, this branch also issues a warrant-service read with
				// bSupply set, on every call that lands here with the {5} filter.
				FS_READ_WARRANT_SERVICE_STK inputObj = new FS_READ_WARRANT_SERVICE_STK();
				inputObj.bSupply = true;
				StkBasicApi.ReadWarrantServiceStk(inputObj);
				group = 3;
			}
		}
		return group;
	}
	
	/**
	 * Map a market type to its search text group (static)
	 */
	public static int mapTypeWithFilter(int value, short[] myAttributes)
	{
		// Same table as mapType, but the attribute filter is passed in and no service call is
		// made, so no instance is needed.
		int group = 0;
		switch(value)
		{
		case 5:
		case 6:
		case 8:
			group = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 24:
			group = 4;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 25:
			group = 5;
			break;
		case 19:
		case 20:
		case 21:
		case 22:
			group = 6;
			break;
		case 23:
			return -1;
		default:	
			group = 1;
			if (myAttributes != null && 
					myAttributes.length == 1 && 
					myAttributes[0] == 5) {
				group = 3;
			}
		}
		return group;
	}
	
	public static int getMarketGroup(int serviceGroup) {
		// Service groups 12 and 4 read EDITING_CN_GROUP, 11 and 3 the HK field, 10 and 9 the
		// international field, 40 the fund field, and anything else EDITTING_GROUP.
		int resultGroup = SelConfig.EDITTING_GROUP;
		switch(serviceGroup) {
		case 12:
		case 4:
			resultGroup = SelConfig.EDITING_CN_GROUP;
			break;
		case 11:
		case 3:
			resultGroup = SelConfig.EDITING_HK_GROUP;
			break;
		case 10:
		case 9:
			resultGroup = SelConfig.EDITING_INTL_GROUP;
			break;
		case 40:
			resultGroup = SelConfig.EDITING_FUND_GROUP;
			break;
		}
		
		// A group value of 5 read from SelConfig is reported as 0; for example, if
		// EDITING_FUND_GROUP holds 5, serviceGroup 40 returns 0.
		return (resultGroup == 5) ? 0 : resultGroup;
	}
	
	public static int getServiceGroup(int seqGroup) {
		// Takes the 1–6 group numbers that mapType produces. Other values, including -1, fall back
		// to EDITTING_GROUP, and the same 5-to-0 rule applies.
		int resultGroup = SelConfig.EDITTING_GROUP;
		if (seqGroup == 2) {
			resultGroup = SelConfig.EDITING_FUND_GROUP;
		}
		else if (seqGroup == 3) {
			resultGroup = SelConfig.EDITING_WARRANT_GROUP;
		}
		else if (seqGroup == 4) {
			resultGroup = SelConfig.EDITING_INTL_GROUP;
		}
		else if (seqGroup == 5) {
			resultGroup = SelConfig.EDITING_HK_GROUP;
		}
		else if (seqGroup == 6) {
			resultGroup = SelConfig.EDITING_CN_GROUP;
		}
		else if (seqGroup == 1) {
			resultGroup = SelConfig.EDITTING_GROUP;
		}
		return (resultGroup == 5) ? 0 : resultGroup;
	}
	
	public static void setServiceGroup(int mappedGroup, byte myServiceGroup) {
		// Writes into SelConfig's static fields, so the change is global and later getServiceGroup
		// or getMarketGroup calls see it. A group outside 1–6 is ignored.
		if (mappedGroup == 2) {
			SelConfig.EDITING_FUND_GROUP = myServiceGroup;
		}
		else if (mappedGroup == 3) {
			SelConfig.EDITING_WARRANT_GROUP = myServiceGroup;
		}
		else if (mappedGroup == 4) {
			SelConfig.EDITING_INTL_GROUP = myServiceGroup;
		}
		else if (mappedGroup == 5) {
			SelConfig.EDITING_HK_GROUP = myServiceGroup;
		}
		else if (mappedGroup == 6) {
			SelConfig.EDITING_CN_GROUP = myServiceGroup;
		}
		else if (mappedGroup == 1) {
			SelConfig.EDITTING_GROUP = myServiceGroup;
		}
	}
	
	public ArrayList<SearchResult> search(String newText, int groupNumber) 
	{
		// Group numbers follow mapType: 2 is funds, 3 the single-service stock search, 4 to 6 the
		// international services, and 1 or any other value the multi-service stock search.
		if (groupNumber == 2) {
			return this.searchFund(newText);
		}
		else if (groupNumber == 3) {
			return this.searchStock(newText);
		}
		else if (groupNumber == 4 || groupNumber == 5 || groupNumber == 6) {
			return this.searchIntl(groupNumber, newText);
		}
		else {
			return this.searchStockAll(newText);
		}
	}
		
	
	/**
	 * Search international stock results
	 */
	private ArrayList<SearchResult> searchIntl(int type, String newText) 
	{
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		INTL_SEARCH_NAME intlSearchName = new INTL_SEARCH_NAME();
		// StringTokenizer splits on whitespace and never yields empty tokens, so blank text skips
		// the loop and returns an empty list. The first token drives the service query; each later
		// token only narrows the list.
		StringTokenizer tokenizer = new StringTokenizer(newText);
		String curToken = null;
		boolean firstToken = true;
		int searchCount = 0;
		
		while(tokenizer.hasMoreTokens()) 
		{
			curToken = tokenizer.nextToken();
			if (firstToken) 
			{
				if (!curToken.equals(""))
				{
					// Group 4 queries service 10, group 5 service 11 and group 6 service 4.
					if (type == 4) {
						intlSearchName.ServiceID = 10;
					}
					else if (type == 5) {
						intlSearchName.ServiceID = 11;
					}
					else if (type == 6) {
						intlSearchName.ServiceID = 4;
					}
					else {
						return null;
					}
					intlSearchName.Name = curToken;
					IntlStockAPI.GetIntlSearchName(intlSearchName);
				}
				
				// If the first token finds nothing, the method returns at once without looking at
				// the remaining tokens.
				searchCount = intlSearchName.Count;
				
				if (searchCount == 0)
					return results;
				else 
				{				
					for (int i=0; i<searchCount; i++) 
					{
						INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
						intlStockName.ServiceID = intlSearchName.ServiceID;
						intlStockName.InternalID = intlSearchName.StockSeq[i];
						// Each hit is resolved to a name and id by its internal id. stockId is set
						// after construction because the constructor used leaves it null.
						IntlStockAPI.GetIntlStockName(intlStockName);
						SearchResult tempResult = new SearchResult(
								false,
								intlStockName.StockName,
								0,
								0,
								0,
								0,
								0,
								intlSearchName.ServiceID,
								intlSearchName.StockSeq[i]
							);
						tempResult.stockId = intlStockName.StockID;
						results.add(tempResult);
					}
				}
			}
			else 
			{
				for (int i=0; i<searchCount; i++) 
				{
					// Case-sensitive substring test. On removal, both i and searchCount step back
					// so the next element, now shifted into slot i, is still checked. With [A, B,
					// C] and B rejected at i=1, the count drops to 2 and C is tested at index 1.
					if (results.get(i).stockName.indexOf(curToken) < 0)
					{
						results.remove(i);
						searchCount--;
						i--;
					}
				}
			}
			// turn off flag
			firstToken = false;
		}
		
		return results;
	}
	
	/**
	 * Search fund results
	 */
	private ArrayList<SearchResult> searchFund(String newText) 
	{
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		READ_FUND_SEARCH_FUND input = new READ_FUND_SEARCH_FUND();
		StringTokenizer tokenizer = new StringTokenizer(newText);
		String curToken = null;
		boolean firstToken = true;
		int searchCount = 0;
		
		while(tokenizer.hasMoreTokens()) 
		{
			curToken = tokenizer.nextToken();
			if (firstToken) 
			{
				if (!curToken.equals(""))
				{
					input.ServiceID = 40;
					input.SearchName = new char[40];
					// The token is copied into a fixed 40-char buffer and cut to fit, so a
					// 45-character token sends only its first 40 characters.
					System.arraycopy(curToken.toCharArray(), 0, input.SearchName, 0, Math.min(curToken.length(), input.SearchName.length));
					FundDataInfo.GetSearchFund(input);
				}
				
				searchCount = input.Count;
				
				if (searchCount == 0)
					return results;
				else 
				{				
					if (searchCount > 0) 
					{
						for (int i=0; i<searchCount; i++) 
						{
							results.add(new SearchResult(
								false,
								new String(input.SearchFund[i].FundName),
								0,
								0,
								0,
								0,
								0,
								40,
								input.SearchFund[i].InternalID
							));
						}
					}
				}
			}
			else 
			{
				// Same narrowing as searchIntl: later tokens must appear in the fund name, and
				// searchCount tracks the list size as entries are removed.
				for (int i=0; i<searchCount; i++) 
				{
					if (results.get(i).stockName.indexOf(curToken) < 0)
					{
						results.remove(i);
						searchCount--;
						i--;
					}
				}
			}
			// turn off flag
			firstToken = false;
		}
		
		return results;
	}
	
	private ArrayList<SearchResult> searchStock(String newText) 
	{
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		// check if numeric search or not
		
		boolean isNumSearch = true;
		// Only the first four characters decide. "2330" or "12345x" counts as digits and queries
		// by StkID, while "23ab" queries by Name. The text is copied whole, so it must fit the
		// target char array or arraycopy throws.
		for (int i=0; i<newText.length() && i<4; i++) 
		{
			if (!Character.isDigit(newText.charAt(i))) {
				isNumSearch = false;
			}
		}
		STOCK_NAME_ID stkNameID = null;
		List<STOCK_NAME_ID> arrNameID = new ArrayList<STOCK_NAME_ID>();
		boolean numericSearch = false;
		if (isNumSearch)
		{
			stkNameID = new STOCK_NAME_ID();
			stkNameID.ServiceID = 1;
			System.arraycopy(newText.toCharArray(), 0, stkNameID.StkID, 0, newText.length());
			RTStockNameInfo.GetStockNameID(stkNameID);
			arrNameID.add(stkNameID);
		}
		else
		{
			// numericSearch is set only in this name branch. When it stays false, in the digit
			// branch, entries with market 3 or attribute 2 are dropped further down.
			numericSearch = true;
			stkNameID = new STOCK_NAME_ID();
			stkNameID.ServiceID = 1;					
			System.arraycopy(newText.toCharArray(), 0, stkNameID.Name, 0, newText.length());
			RTStockNameInfo.GetStockNameID(stkNameID);
			arrNameID.add(stkNameID);
		}
		int iCount = 0;
		for (int j=0; j<arrNameID.size(); j++) {
			iCount += arrNameID.get(j).Count;
		}
		// If no queried service returns a match, the search ends with an empty list.
		if (iCount == 0) 
		{
			if (results.size() == 0)
				return results;
		} 
		else 
		{
			RELOAD_STOCK_NAME_LIST reloadStockNameList = null;			
			for (int j=0; j<arrNameID.size(); j++) {
				stkNameID = arrNameID.get(j);
				iCount = stkNameID.Count;
				for (int i = 0; i < iCount; i++) 
				{
					STOCK_NAME_INFO stkNameInfo = new STOCK_NAME_INFO();
					int seq = stkNameID.SelectSeq[i];
					stkNameInfo.ServiceID = stkNameID.ServiceID;
					stkNameInfo.StockSeq = seq;
					RTStockNameInfo.GetStockNameInfo(stkNameInfo);
					// Deleted entries are skipped before the reload step, so they are never
					// queued.
					if (stkNameInfo.StockName.StockDel == 1)
						continue;//continue (not will return)
					// Type-1 entries are queued for a name-list reload with service 1 before any
					// filtering, so entries later rejected are still reloaded. At 0x100 (256)
					// queued sequences the batch is sent and Count is reset to 0, so refilling
					// starts again at index 0.
					if (stkNameInfo.StockName.StockType == 1) 
					{
						if (reloadStockNameList == null) {
							reloadStockNameList = new RELOAD_STOCK_NAME_LIST();
							reloadStockNameList.ServiceID = 1;
							reloadStockNameList.StockSeq[0] = stkNameInfo.StockSeq;
							reloadStockNameList.Count = 1;
						} else {
							reloadStockNameList.StockSeq[reloadStockNameList.Count++] = stkNameInfo.StockSeq;
						} 
						if (reloadStockNameList != null && reloadStockNameList.Count >= 0x100) {
							RTStockNameInfo.ReloadStockNameList(reloadStockNameList);
							reloadStockNameList.Count = 0;
						}
					}
					if (numericSearch == false && (
							stkNameInfo.StockName.StockMarket == 3 || 
							stkNameInfo.StockName.StockAttrib == 2)) // market 3 or attribute 2 is filtered out in a code search
						continue;
					// verify market and attribute
					if (StockSearcher.matchesFilters(
							stkNameInfo,
							countries,
							markets,
							attributes)) 
					{
						// The group sequence is looked up only for entries that pass the filters.
						STOCK_GROUP_INFO infoGp = new STOCK_GROUP_INFO();
						infoGp.ServiceID = stkNameInfo.ServiceID;
						infoGp.StkSeq = seq;
						RTStockNameInfo.GetGroupSeqInfoByStkSeq(infoGp);
						boolean marketFlag = false;
						boolean attribFlag = false;
						// These flags mark surviving market-3 and attribute-2 entries, which can
						// only occur in the name branch.
						if (stkNameInfo.StockName.StockMarket == 3) {
							marketFlag = true;
						}
						if (stkNameInfo.StockName.StockAttrib == 2) {
							attribFlag = true;
						}
						SearchResult tempResult = new SearchResult(
								stkNameInfo.ServiceID,
								seq,
								new String(stkNameInfo.StockName.StockName),
								new String(stkNameInfo.StockName.StockID),
								stkNameInfo.StockName.StockMarket,
								infoGp.GroupSeq,
								attribFlag,
								marketFlag
						);
						results.add(tempResult);
					}
				}
			}
			// judge reload
			if (reloadStockNameList != null && reloadStockNameList.Count > 0) {
				RTStockNameInfo.ReloadStockNameList(reloadStockNameList);
			}
		}
		arrNameID.clear(); // release array.
		return results;
	}
	
	private ArrayList<SearchResult> searchStockAll(String newText) 
	{		
		ArrayList<SearchResult> results = new ArrayList<SearchResult>();
		// Unlike searchStock, empty text returns at once instead of querying with an empty id.
		if (newText.equals("")) 
		{ 
			return results;
		}	
		// check if numeric search or not
		
		boolean isNumSearch = true;
		for (int i=0; i<newText.length() && i<4; i++) 
		{
			if (!Character.isDigit(newText.charAt(i))) {
				isNumSearch = false;
			}
		}
		STOCK_NAME_ID stkNameID = null;
		List<STOCK_NAME_ID> arrNameID = new ArrayList<STOCK_NAME_ID>();
		boolean numericSearch = false;
		if (isNumSearch)
		{
			stkNameID = new STOCK_NAME_ID();
			stkNameID.ServiceID = 1;
			System.arraycopy(newText.toCharArray(), 0, stkNameID.StkID, 0, newText.length());
			RTStockNameInfo.GetStockNameID(stkNameID);
			arrNameID.add(stkNameID);
		}
		else
		{
			numericSearch = true;
			stkNameID = new STOCK_NAME_ID();
			stkNameID.ServiceID = 1;					
			System.arraycopy(newText.toCharArray(), 0, stkNameID.Name, 0, newText.length());
			RTStockNameInfo.GetStockNameID(stkNameID);
			arrNameID.add(stkNameID);	
			// check whether the additional services are on
			boolean isUSTYOServiceON = false;
			boolean isCHNServiceON = false;
			// A state of 1 counts as on. If either additional service is on, the name is also
			// looked up in services 5 and 6, and their hits are merged into the same list.
			if (BmsData.GetServiceState(AppServices.getTypeTwo()) == 1) {
				isUSTYOServiceON = true;
			}
			if (BmsData.GetServiceState(AppServices.getTypeOne()) == 1) {
				isCHNServiceON = true;
			}
			if (isUSTYOServiceON || isCHNServiceON) 
			{
				stkNameID = new STOCK_NAME_ID();
				stkNameID.ServiceID = 5;					
				System.arraycopy(newText.toCharArray(), 0, stkNameID.Name, 0, newText.length());
				RTStockNameInfo.GetStockNameID(stkNameID);
				arrNameID.add(stkNameID);
				stkNameID = new STOCK_NAME_ID();
				stkNameID.ServiceID = 6;					
				System.arraycopy(newText.toCharArray(), 0, stkNameID.Name, 0, newText.length());
				RTStockNameInfo.GetStockNameID(stkNameID);
				arrNameID.add(stkNameID);
			}
		}
		int iCount = 0;	
		// The counts of all queried services are summed; only a zero total returns early.
		for (int j=0; j<arrNameID.size(); j++) {
			iCount += arrNameID.get(j).Count;
		}
		if (iCount == 0) 
		{
			if (results.size() == 0)
				return results;
		} 
		else 
		{
			RELOAD_STOCK_NAME_LIST reloadStockNameList = null;			
			for (int j=0; j<arrNameID.size(); j++) {
				stkNameID = arrNameID.get(j);
				iCount = stkNameID.Count;
				for (int i = 0; i < iCount; i++) 
				{
					STOCK_NAME_INFO stkNameInfo = new STOCK_NAME_INFO();
					int seq = stkNameID.SelectSeq[i];
					stkNameInfo.ServiceID = stkNameID.ServiceID;
					stkNameInfo.StockSeq = seq;
					RTStockNameInfo.GetStockNameInfo(stkNameInfo);
					if (stkNameInfo.StockName.StockDel == 1)
						continue;//continue (not will return)
					// skip attribute-1 entries of service 5
					if (stkNameInfo.ServiceID == 5 &&
							stkNameInfo.StockName.StockAttrib == 1) {
						continue;
					}
					if (stkNameInfo.StockName.StockType == 1) 
					{
						if (reloadStockNameList == null) {
							reloadStockNameList = new RELOAD_STOCK_NAME_LIST();
							reloadStockNameList.ServiceID = 1;
							reloadStockNameList.StockSeq[0] = stkNameInfo.StockSeq;
							reloadStockNameList.Count = 1;
						} else {
							reloadStockNameList.StockSeq[reloadStockNameList.Count++] = stkNameInfo.StockSeq;
						} 
						if (reloadStockNameList != null && reloadStockNameList.Count >= 0x100) {
							RTStockNameInfo.ReloadStockNameList(reloadStockNameList);
							reloadStockNameList.Count = 0;
						}
					}
					if (numericSearch == false && (
							stkNameInfo.StockName.StockMarket == 3 || 
							stkNameInfo.StockName.StockAttrib == 2)) // market 3 or attribute 2 is filtered out in a code search
						continue;
					// verify market and attribute
					if (StockSearcher.matchesFilters(
							stkNameInfo,
							countries,
							markets,
							attributes)) 
					{
						STOCK_GROUP_INFO infoGp = new STOCK_GROUP_INFO();
						infoGp.ServiceID = stkNameInfo.ServiceID;
						infoGp.StkSeq = seq;
						RTStockNameInfo.GetGroupSeqInfoByStkSeq(infoGp);
						boolean marketFlag = false;
						boolean attribFlag = false;
						if (stkNameInfo.StockName.StockMarket == 3) {
							marketFlag = true;
						}
						if (stkNameInfo.StockName.StockAttrib == 2) {
							attribFlag = true;
						}
						SearchResult tempResult = new SearchResult(
								stkNameInfo.ServiceID,
								seq,
								new String(stkNameInfo.StockName.StockName),
								new String(stkNameInfo.StockName.StockID),
								stkNameInfo.StockName.StockMarket,
								infoGp.GroupSeq,
								attribFlag,
								marketFlag
						);
						results.add(tempResult);
					}
				}
			}
			// judge reload
			if (reloadStockNameList != null && reloadStockNameList.Count > 0) {
				RTStockNameInfo.ReloadStockNameList(reloadStockNameList);
			}
		}
		arrNameID.clear(); // release array.
		return results;
	}
	
	protected static boolean matchesFilters(
			STOCK_NAME_INFO stockNameInfo, 
			short[] targetCountries, 
			short[] targetMarkets, 
			short[] targetAttributes)
	{
		// A null entry never matches, and with all three filters null every entry matches.
		// Otherwise each non-null array must contain the entry's value, and a null array does not
		// restrict, so an empty array rejects everything. For example, markets {1, 2} and
		// attributes {5} accept market 2 with attribute 5 but reject market 2 with attribute 3.
		if (stockNameInfo == null)
			return false;
		
		if (targetCountries == null && targetMarkets == null && targetAttributes == null)
			return true;
		
		//check country
		if (targetCountries != null) 
		{
			boolean findFlag = false;
			for (int i=0; i<targetCountries.length; i++)
			{
				if (targetCountries[i] == stockNameInfo.StockName.StockCountry)
				{
					findFlag = true;
					break;
				}
			}
			if (findFlag == false)
				return false;
		}
		
		//check market
		if (targetMarkets != null) 
		{
			boolean findFlag = false;
			for (int i=0; i<targetMarkets.length; i++)
			{
				if (targetMarkets[i] == stockNameInfo.StockName.StockMarket)
				{
					findFlag = true;
					break;
				}
			}
			if (findFlag == false)
				return false;
		}
		
		//check attribute
		if (targetAttributes != null) 
		{
			boolean findFlag = false;
			for (int i=0; i<targetAttributes.length; i++)
			{
				if (targetAttributes[i] == stockNameInfo.StockName.StockAttrib)
				{
					findFlag = true;
					break;
				}
			}
			// Attributes are checked last, so the search result is returned directly.
			return findFlag;
		}
		
		return true;
	}
	
	private short[] complementMarkets(short[] markets)
	{
		if (markets == null)
			return null;
		// Without a leading -1 the array is used as given. With it, the remaining values are
		// markets to exclude from the fixed six, so {-1, 3, 254} gives {1, 2, 5, 253}. Index 0 is
		// skipped, unknown values are ignored, and a repeated value removes nothing the second
		// time.
		if (markets[0] != -1)
			return markets;
		ArrayList<Integer> marketList = new ArrayList<Integer>();
		marketList.add(1); 
		marketList.add(2);
		marketList.add(5);
		marketList.add(253);
		marketList.add(3);
		marketList.add(254);
		for (int i=1; i<markets.length; i++) 
		{
			for (int j=0; j<marketList.size(); j++) 
			{
				// The Integer is unboxed and compared numerically with the short.
				if (marketList.get(j) == markets[i])
				{
					marketList.remove(j);
					break;
				}
			}
		}
		short[] results = new short[marketList.size()];
		for (int i=0; i<results.length; i++) 
		{
			results[i] = (short) marketList.get(i).intValue();
		}
		marketList.clear();
		return results;
	}
	
	protected static short[] complementAttributes(short[] attributes)
	{
		if (attributes == null)
			return null;
		// Same scheme over nineteen attribute ids: {-1, 2} gives all of them except 2, in list
		// order, while {3, 4} is returned as given.
		if (attributes[0] != -1)
			return attributes;
		
		ArrayList<Integer> attributeIdList = new ArrayList<Integer>();
		
		attributeIdList.add(1); 
		attributeIdList.add(2);
		attributeIdList.add(3);
		attributeIdList.add(4);
		attributeIdList.add(5);
		attributeIdList.add(6);
		attributeIdList.add(7);
		attributeIdList.add(8);
		attributeIdList.add(9);
		attributeIdList.add(10);
		attributeIdList.add(11);
		attributeIdList.add(16);
		attributeIdList.add(17);
		attributeIdList.add(20);
		attributeIdList.add(59);
		attributeIdList.add(60);
		attributeIdList.add(61);
		attributeIdList.add(62);
		attributeIdList.add(63);
		
		
		for (int i=1; i<attributes.length; i++) 
		{
			for (int j=0; j<attributeIdList.size(); j++) 
			{
				if (attributeIdList.get(j) == attributes[i])
				{
					attributeIdList.remove(j);
					break;
				}
			}
		}
		short[] results = new short[attributeIdList.size()];
		for (int i=0; i<results.length; i++) 
		{
			results[i] = (short) attributeIdList.get(i).intValue();
		}
		attributeIdList.clear();
		return results;
	}

	public static int classifyService(int stockType) {
		// Types 0, 5, 7, 9, 11, 14, 15, 18, 19 and 22 return 0; every other type returns 1, for
		// example 8.
		switch(stockType) {
		default:
			return 1;
		case 5:
		case 0:
		case 7:
		case 9:
		case 11:
		case 14:
		case 15:
		case 18:
		case 19:
		case 22:
			return 0;
		}
	}

	public static int classifyLocation(int stockType) {
		// Types 3, 8, 13, 17 and 21 return 1; 23, 24 and 25 return 3; every other type returns 0.
		switch(stockType) {
		default:
			return 0;
		case 3:
		case 8:
		case 13:
		case 17:
		case 21:
			return 1;
		case 23:
		case 24:
		case 25:
			return 3;
		}
	}
}
