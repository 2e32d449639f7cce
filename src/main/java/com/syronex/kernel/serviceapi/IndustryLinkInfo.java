/*
 * Static client for industry-link, petition-buy and industry-category requests, each sending one
 * request ID from IndustryLinkDataClientDef. The shared static binder picks the route for every
 * call. When it is null, the caller's object goes straight to StockService.ReadData. Otherwise the
 * object is wrapped in IStockRemoteData and sent through binder.ReadData, and a RemoteException is
 * caught and printed. Lookup methods report success by testing one ID field of the passed object
 * against -1, and the rest return true. GetIndustryCategoryStockList also turns the returned stock
 * IDs into stock sequence numbers through RTStockNameInfo.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Calls through the binder add 0x1000000 to the request ID.
public class IndustryLinkInfo 
{
	/**
	 * Read by every method here; null routes calls to the in-process StockService instead of the
	 * binder.
	 */
	private static StockBinder	binder = null;

	/**
	 * Switches the route for all later calls in the process; passing null sends them back to
	 * StockService.ReadData.
	 */
	public static void SetBinder(StockBinder sb) {
		binder = sb;
	}

    /**
     * Sends the industry connect notice on service ID 27 with no data object; it returns true on
     * both paths, so a caught RemoteException never reaches the caller.
     */
    public static boolean IndustryServerConnected()
    {
    	if(binder == null) {	
    		StockService.ReadData(27,
    				IndustryLinkDataClientDef.READ_INDUSTRY_SERVICE_CONNECTED, null);
    	}
    	else {
    		try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_SERVICE_CONNECTED, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;    	
    }
    
	/**
	 * Counterpart of IndustryServerConnected that sends the disconnect ID on service 27; also
	 * returns true on every path.
	 */
	public static boolean IndustryServerUnConnected()
    {
		if(binder == null) {	
	    	StockService.ReadData(27, 
	    			IndustryLinkDataClientDef.READ_INDUSTRY_SERVICE_UN_CONNECTED, null);
	    	}
	    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_SERVICE_UN_CONNECTED, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;    	
    }
	
	
	/**
	 * Fills mainInfo with the main-name record, routed by the object's own ServiceID; the result
	 * is true when MainID is not -1 afterwards.
	 */
	public static boolean GetIndustryMainName(INDUSTRY_MAIN_NAME mainInfo)
	{
		if(binder == null) {	
			StockService.ReadData(mainInfo.ServiceID, 
					IndustryLinkDataClientDef.READ_INDUSTRY_MAIN_NAME, mainInfo);
    	}
    	else {
			try {
				binder.ReadData(mainInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_MAIN_NAME, 
						new IStockRemoteData(mainInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	
		// The test reads mainInfo itself, so a caught RemoteException leaves MainID as the caller
		// set it, e.g. a caller that pre-sets -1 then gets false.
		if(mainInfo.MainID != -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Same pattern as GetIndustryMainName for sub names; success is judged by SubID.
	 */
	public static boolean GetIndustrySubName(INDUSTRY_SUB_NAME subInfo)
	{
		if(binder == null) {	
			StockService.ReadData(subInfo.ServiceID, 
					IndustryLinkDataClientDef.READ_INDUSTRY_SUB_NAME, subInfo);
    	}
    	else {
			try {
				binder.ReadData(subInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_SUB_NAME, 
						new IStockRemoteData(subInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	
		if(subInfo.SubID != -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Same pattern for var names; success is judged by VarID.
	 */
	public static boolean GetIndustryVarName(INDUSTRY_VAR_NAME varInfo)
	{	
		if(binder == null) {	
			StockService.ReadData(varInfo.ServiceID, 
					IndustryLinkDataClientDef.READ_INDUSTRY_VAR_NAME, varInfo);
    	}
    	else {
			try {
				binder.ReadData(varInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_VAR_NAME,
						new IStockRemoteData(varInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	
		if(varInfo.VarID != -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Unlike the name lookups, this returns true without looking at any field, so success can only
	 * be read from the filled object.
	 */
	public static boolean GetIndustryMainID(INDUSTRY_MAIN_ID mainIdInfo)
	{
		if(binder == null) {	
			StockService.ReadData(mainIdInfo.ServiceID, 
					IndustryLinkDataClientDef.READ_INDUSTRY_MAIN_ID, mainIdInfo);
    	}
    	else {
			try {
				binder.ReadData(mainIdInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_MAIN_ID, 
						new IStockRemoteData(mainIdInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}		
		return true;
	}
	
	/**
	 * Sub-ID request with the same always-true result as GetIndustryMainID.
	 */
	public static boolean GetIndustrySubID(INDUSTRY_SUB_ID subIdInfo)
	{
		if(binder == null) {	
			StockService.ReadData(subIdInfo.ServiceID, 
					IndustryLinkDataClientDef.READ_INDUSTRY_SUB_ID, subIdInfo);
    	}
    	else {
			try {
				binder.ReadData(subIdInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_SUB_ID, 
						new IStockRemoteData(subIdInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;		
	}

/**
 * Var-ID request with the same always-true result as GetIndustryMainID.
 */
public static boolean GetIndustryVarID(INDUSTRY_VAR_ID varIdInfo)
	{
		if(binder == null) {	
			StockService.ReadData(varIdInfo.ServiceID, 
					IndustryLinkDataClientDef.READ_INDUSTRY_VAR_ID, varIdInfo);
    	}
    	else {
			try {
				binder.ReadData(varIdInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_VAR_ID, 
						new IStockRemoteData(varIdInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		
		return true;
	}


    /**
     * Main-to-sub map request; success is judged by MainID staying away from -1.
     */
    public static boolean GetIndustryMainSubMap(INDUSTRY_MAIN_SUB_MAP mainSubMapInfo)
    {
		if(binder == null) {	
			StockService.ReadData(mainSubMapInfo.ServiceID,
    				IndustryLinkDataClientDef.READ_INDUSTRY_MAIN_SUB_MAP, 
    				mainSubMapInfo);
    	}
    	else {
			try {
				binder.ReadData(mainSubMapInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_MAIN_SUB_MAP, 
						new IStockRemoteData(mainSubMapInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	
    	if(mainSubMapInfo.MainID != -1)
			return true;
		else
			return false;
    }
    
    /**
     * Sub-to-stock map request; success is judged by SubID.
     */
    public static boolean GetIndustrySubStockMap(INDUSTRY_SUB_STOCK_MAP subStockMapInfo)
    {
		if(binder == null) {	
			StockService.ReadData(subStockMapInfo.ServiceID,
    				IndustryLinkDataClientDef.READ_INDUSTRY_SUB_STOCK_MAP,
    				subStockMapInfo);
    	}
    	else
    	{
			try {
				binder.ReadData(subStockMapInfo.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_SUB_STOCK_MAP,
						new IStockRemoteData(subStockMapInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		
    	if(subStockMapInfo.SubID != -1)
			return true;
		else
			return false;		
    }
    
    /**
     * Var-to-sub map request; success is judged by VarID.
     */
    public static boolean GetIndustryVarSubMap(INDUSTRY_VAR_SUB_MAP varSubMapInfo)
    {
		if(binder == null) {	
			StockService.ReadData(varSubMapInfo.ServiceID,
    				IndustryLinkDataClientDef.READ_INDUSTRY_VAR_SUB_MAP,
    				varSubMapInfo);
    	}
    	else 
    	{
			try {
				binder.ReadData(varSubMapInfo.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_VAR_SUB_MAP, 
						new IStockRemoteData(varSubMapInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		
    	if(varSubMapInfo.VarID != -1)
			return true;
		else
			return false;
    }
    
    /**
     * Stock-to-main map request; success is judged by StockID.
     */
    public static boolean GetIndustryStockMainMap(INDUSTRY_STOCK_MAIN_MAP stockMainMapInfo)
    {
		if(binder == null) {	
			StockService.ReadData(stockMainMapInfo.ServiceID,
    				IndustryLinkDataClientDef.READ_INDUSTRY_STOCK_MAIN_MAP, 
    				stockMainMapInfo);
    	}
    	else {
			try {
				binder.ReadData(stockMainMapInfo.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_STOCK_MAIN_MAP, 
						new IStockRemoteData(stockMainMapInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		
    	if(stockMainMapInfo.StockID != -1)
			return true;
		else
			return false;
    }
    
    /**
     * Sub-to-var map request; success is judged by SubID.
     */
    public static boolean GetIndustrySubVarMap(INDUSTRY_SUB_VAR_MAP subVarMapInfo)
    {
		if(binder == null) {	
			StockService.ReadData(subVarMapInfo.ServiceID, IndustryLinkDataClientDef.READ_INDUSTRY_SUB_VAR_MAP, subVarMapInfo);
    	}
    	else {
			try {
				binder.ReadData(subVarMapInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_SUB_VAR_MAP, 
						new IStockRemoteData(subVarMapInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		
    	if(subVarMapInfo.SubID != -1)
			return true;
		else
			return false;
    }
    
    /**
     * RSS URL request, routed by rssInfo.ServiceID.
     */
    public static boolean GetIndustryRssUrl(INDUSTRY_RSS_URL rssInfo)
    {
    	if(binder == null) {
    		StockService.ReadData(rssInfo.ServiceID, 
    				IndustryLinkDataClientDef.READ_INDUSTRY_RSS_URL, rssInfo);
    	}
    	else {
			try {
				binder.ReadData(rssInfo.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_RSS_URL, 
						new IStockRemoteData(rssInfo));
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
    	}

    	// Success here depends on MainID, not on the URL contents.
    	if(rssInfo.MainID != -1)
			return true;
		else
			return false;
    }

    /**
     * Sends the clear-all-industry-data request on service 27 with no data object; always returns
     * true.
     */
    public static boolean ClearIndustryData()
    {
		if(binder == null) {
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CLEAR_DATA, null);
    	}
    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CLEAR_DATA, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
    }
    
    
    //Petition buy	
    public static boolean PetitionBuyServerConnected()
    {
		// Petition-buy connect notice on service 27 with no data object; always returns true.
		if(binder == null) {	
	    	StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_PETITION_BUY_SERVICE_CONNECTED, null);
    	}
    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_SERVICE_CONNECTED,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	return true;
    }
    
    /**
     * Petition-buy disconnect notice on service 27; always returns true.
     */
    public static boolean PetitionBuyServerUnConnected()
    {
		if(binder == null) {	
	    	StockService.ReadData(27,
	    			IndustryLinkDataClientDef.READ_PETITION_BUY_SERVICE_UN_CONNECTED, null);
	    	}
	    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_SERVICE_UN_CONNECTED, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;    	
    }


	/**
	 * Market list request; returns true whatever the call produced.
	 */
	public static boolean GetPetitionBuyMarketList(PETITION_BUY_MARKET_LIST marketList)
	{
		if(binder == null) {	
			StockService.ReadData(marketList.ServiceID, 
					IndustryLinkDataClientDef.READ_PETITION_BUY_MARKET_LIST, marketList);
    	}
    	else{
			try {
				binder.ReadData(marketList.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_MARKET_LIST, 
						new IStockRemoteData(marketList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}		
		return true;
	}


	/**
	 * Market name request; success is judged by MarketID.
	 */
	public static boolean GetPetitionBuyMarketName(PETITION_BUY_MARKET_NAME name)
	{
		if(binder == null) {	
			StockService.ReadData(name.ServiceID, 
					IndustryLinkDataClientDef.READ_PETITION_BUY_MARKET_NAME, name);
    	}
    	else {
			try {
				binder.ReadData(name.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_MARKET_NAME, 
						new IStockRemoteData(name));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		
		if(name.MarketID != -1)
			return true;
		else
			return false;
	}


	/**
	 * Per-market stock list request; always returns true.
	 */
	public static boolean GetPetitionBuyStockList(PETITION_BUY_STOCK_LIST stockList)
	{
		if (binder == null) {
			StockService.ReadData(stockList.ServiceID, 
					IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_LIST, stockList);
    	}
		else {
			try {
				binder.ReadData(stockList.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_LIST, 
						new IStockRemoteData(stockList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}		
		return true;
	}


	/**
	 * Request for the dates the service covers; always returns true.
	 */
	public static boolean GetPetitionBuyStockDateList(PETITION_BUY_STOCK_DATE_LIST stockDateList)
	{
		if(binder == null) {	
			StockService.ReadData(stockDateList.ServiceID, 
					IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_DATE_LIST, stockDateList);
    	}
    	else
    	{
			try {
				binder.ReadData(stockDateList.ServiceID, 
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_DATE_LIST, 
						new IStockRemoteData(stockDateList));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}


	/**
	 * Stock name request; unlike the other name lookups it returns true without checking a field.
	 */
	public static boolean GetPetitionBuyStockName(PETITION_BUY_STOCK_NAME stockName)
	{
		if (binder == null) {
			StockService.ReadData(stockName.ServiceID, 
					IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_NAME, stockName);
    	}
    	else {
			try {
				binder.ReadData(stockName.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_NAME, 
						new IStockRemoteData(stockName));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}


	/**
	 * Stock data request; success is judged by InternalID.
	 */
	public static boolean GetPetitionBuyStockData(PETITION_BUY_STOCK_DATA stockData)
	{
		if(binder == null) {
			StockService.ReadData(stockData.ServiceID,
    				IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_DATA, stockData);
    	}
    	else{
			try {
				binder.ReadData(stockData.ServiceID,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_STOCK_DATA, 
						new IStockRemoteData(stockData));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		if(stockData.InternalID != -1)
			return true;
		else
			return false;
	}


	/**
	 * Clears petition-buy data through service 27; always returns true.
	 */
	public static boolean ClearPetitionBuyData()
	{
		if (binder == null) {
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_PETITION_BUY_CLEAR_DATA, null);
    	}
    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_PETITION_BUY_CLEAR_DATA, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	
	//INDUSTRY CATEGORY
	public static boolean IndustryCategoryServerConnected()
	{
		// Category requests use the fixed service ID 27 on every call, including those that carry
		// a data object, rather than the object's ServiceID.
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED, null);
    	}
    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}

		return true;
	}
	
	/**
	 * Sends the second connect ID (READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED2) instead of the
	 * first; otherwise identical to IndustryCategoryServerConnected.
	 */
	public static boolean IndustryCategoryServerConnected2()
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED2, null);
    	}
    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SERVICE_CONNECTED2,null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}

		return true;
	}
	
	
	/**
	 * Category disconnect notice on service 27; always returns true.
	 */
	public static boolean IndustryCategoryServerUnConnected()
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SERVICE_UN_CONNECTED, null);
    	}
    	else {
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SERVICE_UN_CONNECTED, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Fills category with the category list; always returns true.
	 */
	public static boolean GetIndustryCategoryList(INDUSTRY_CATEGORY_LIST category)
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_LIST, category);
    	}
    	else	{
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_LIST, 
						new IStockRemoteData(category));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}
	
	/**
	 * Fills path with a category path; always returns true.
	 */
	public static boolean GetIndustryCategoryPath(INDUSTRY_CATEGORY_PATH path)
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_PATH, path);
    	}
    	else	{
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_PATH, 
						new IStockRemoteData(path));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}
	
	/**
	 * Reads the category's stock IDs into list, then, if any came back, replaces them with ID and
	 * sequence-number pairs from RTStockNameInfo; it returns true on every path, including a
	 * caught RemoteException.
	 */
	public static boolean GetIndustryCategoryStockList(INDUSTRY_CATEGORY_STOCK_LIST list)
	{
		// Set only when the binder call throws, because the StockService branch has no catch; a
		// nonzero value skips the conversion.
		int error = 0;
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_STOCK_LIST, list);
    	}
    	else	{
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_STOCK_LIST, 
						new IStockRemoteData(list));
			} catch (RemoteException e) {
				error = 1;
				e.printStackTrace();
			}
    	}
		if (error == 0) {
			// An empty result (Count 0 or less) skips the conversion and leaves list as the read
			// left it.
			if(list.Count > 0) {
				// Convert the stock IDs to stock sequence numbers
				STOCK_ID_TO_SEQ isData = new STOCK_ID_TO_SEQ();
				// The conversion request uses service ID 1, separate from the 27 used for the
				// category read.
				isData.ServiceID = 1;		
				isData.Count = list.Count;
				
				// The arrays are reallocated only when Count exceeds 1024, e.g. Count 1500 gets
				// new arrays of 1500, while Count 3 keeps the arrays the constructor made.
				if(isData.Count > 1024) {
					isData.StockID = null;
					isData.StockSeq = null;
					isData.StockID = new String[isData.Count];
					isData.StockSeq = new int[isData.Count];   
				} 
			
				// The IDs are copied out before clearBuff runs on list, so the refill below comes
				// from isData, not from list.
				for(int i = 0; i < list.Count; i++)
				{
					isData.StockID[i] = list.StockID[i];
				}
				
				// Fills isData.StockSeq for the copied IDs.
				RTStockNameInfo.GetStockIDToSeq(isData);
				list.clearBuff();		 
				// Writes back isData.Count pairs, e.g. three IDs in give list.StockID[0..2] and
				// list.StockSeq[0..2].
				for(int idx = 0; idx < isData.Count; idx++) {
					list.StockID[idx] = isData.StockID[idx];
					list.StockSeq[idx] = isData.StockSeq[idx];
				}
				return true;
			}
			else {
				return true;
			}
		}
		else {
			return true;
		}
	}
	
	/**
	 * Map list keyed by stock, read on service 27; always returns true and, unlike the plain stock
	 * list, does no sequence conversion.
	 */
	public static boolean GetIndustryCategoryMapStockList(INDUSTRY_CATEGORY_MAP_STOCK_LIST list)
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_MAP_STOCK_LIST, list);
    	}
    	else	{
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_MAP_STOCK_LIST, 
						new IStockRemoteData(list));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}

	/**
	 * Clears category data on service 27; always returns true.
	 */
	public static boolean ClearIndustryCategoryData()
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_CLEAR_DATA, null);
    	}
    	else	{
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_CLEAR_DATA, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}

	/**
	 * Sends the save-stock-data request on service 27 with no data object; always returns true.
	 */
	public static boolean SaveIndustryCategoryStockData()
	{
		if (binder == null) {	
			StockService.ReadData(27,
					IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SAVE_STOCK_DATA, null);
    	}
    	else	{
			try {
				binder.ReadData(27,
						0x1000000 + IndustryLinkDataClientDef.READ_INDUSTRY_CATEGORY_SAVE_STOCK_DATA, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return true;
	}
}
