/*
 * Static forwarding layer for Alan data requests: every method calls StockService.ReadData with
 * the same first argument 42, a request code from AlanDataClientDef (brought in by the static
 * import), and the caller's request object upcast to Object, or null. No method returns a value or
 * checks its argument, so a null request object is passed on as it is. Because the object travels
 * untyped, the request code is the only thing that says which record type it is. Each method must
 * therefore keep its own code paired with its parameter type.
 */
package com.syronex.kernel.alanservicedata;

import static com.syronex.kernel.alanservicedata.AlanDataClientDef.*;

import com.syronex.kernel.stockservice.StockService;

public class AlanAPI
{
	/**
	 * All members are static, so an instance carries no state and is never needed to make a
	 * request.
	 */
	public AlanAPI()
	{
	}
	
	/**
	 * The connected and unconnected notices carry no request object, so null goes as the third
	 * argument. Their codes, 9199 and 9198, sit outside the 3000 range used for data requests.
	 */
	public static void ServerConnected()
	{
		StockService.ReadData(42, READ_ALAN_SERVICE_CONNECTED, null);
	}
	
	public static void ServerUnConnected()
	{
		StockService.ReadData(42, READ_ALAN_SERVICE_UN_CONNECTED, null);
	}
	
	// Alan Data Get
	public static void GetIndexETF(ALAN_INDEX_ETF pALANIndexETF)
	{
		// Each Get method below follows this same pattern. When adding one, add a matching
		// READ_ALAN_ code in AlanDataClientDef and pass 42 as the first argument, like every other
		// call here.
		StockService.ReadData(42, READ_ALAN_INDEX_ETF, (Object) pALANIndexETF);
	}
	
	public static void GetETF(ALAN_ETF pALANETF)
	{
		StockService.ReadData(42, READ_ALAN_ETF, (Object) pALANETF);
	}
	
	public static void GetAttribute(ALAN_ATTRIBUTE pALANAttribute)
	{
		StockService.ReadData(42, READ_ALAN_ATTRIBUTE, (Object) pALANAttribute);
	}
	
	public static void GetSelectTicker(ALAN_SELECT_TICKER pALANSelectTicker)
	{
		StockService.ReadData(42, READ_ALAN_SELECT_TICKER, (Object) pALANSelectTicker);
	}
	
	public static void GetTicker(ALAN_TICKER pALANTicker)
	{
		StockService.ReadData(42, READ_ALAN_TICKER, (Object) pALANTicker);
	}
	
	public static void GetTickerList(ALAN_TICKER_LIST pALANTickerList)
	{
		StockService.ReadData(42, READ_ALAN_TICKER_LIST, (Object) pALANTickerList);
	}
	
	public static void GetTickerExist(ALAN_TICKER_EXIST pALANTickerExist)
	{
		StockService.ReadData(42, READ_ALAN_TICKER_EXIST, (Object) pALANTickerExist);
	}
	
	public static void GetMacro(ALAN_MACRO pALANMacro)
	{
		StockService.ReadData(42, READ_ALAN_MACRO, (Object) pALANMacro);
	}
	
	public static void GetSelectGlobal(ALAN_SELECT_GLOBAL pALANSelectGlobal)
	{
		StockService.ReadData(42, READ_ALAN_SELECT_GLOBAL, (Object) pALANSelectGlobal);
	}
	
	public static void GetNormGlobal(ALAN_NORM_GLOBAL pALANNormGlobal)
	{
		StockService.ReadData(42, READ_ALAN_NORM_GLOBAL, (Object) pALANNormGlobal);
	}
	
	public static void GetGlobal(ALAN_GLOBAL pALANGlobal)
	{
		StockService.ReadData(42, READ_ALAN_GLOBAL, (Object) pALANGlobal);
	}
	
	public static void GetSearchName(ALAN_SEARCH_NAME pALANSearchName)
	{
		StockService.ReadData(42, READ_ALAN_SEARCH_NAME, (Object) pALANSearchName);
	}

	/**
	 * This method is named differently from the Get methods, but it goes through the same ReadData
	 * call, with code 3012.
	 */
	public static void TickerBroadcast(ALAN_TICKER_BROADCAST pALANBroadcast)
	{
		StockService.ReadData(42, READ_ALAN_TICKER_BROADCAST, (Object) pALANBroadcast);
	}
	
	public static void GetCurrentPrice(ALAN_CURRENT_PRICE pALANCurrentPrice)
	{
		StockService.ReadData(42, READ_ALAN_CURRENT_PRICE, (Object) pALANCurrentPrice);
	}
	
	public static void GetCurrentPriceList(ALAN_CURRENT_PRICE_LIST pALANCurrentPriceList)
	{
		StockService.ReadData(42, READ_ALAN_CURRENT_PRICE_LIST, (Object) pALANCurrentPriceList);
	}
	
	public static void GetHistoryPrice(ALAN_HISTORY_PRICE pALANHistoryPrice)
	{
		StockService.ReadData(42, READ_ALAN_HISTORY_PRICE, (Object) pALANHistoryPrice);
	}
	
	public static void GetForecastPrice(ALAN_FORECAST_PRICE pALANForecastPrice)
	{
		StockService.ReadData(42, READ_ALAN_FORECAST_PRICE, (Object) pALANForecastPrice);
	}
	
	public static void GetTickerComment(ALAN_TICKER_COMMENT pALANTickerComment)
	{
		StockService.ReadData(42, READ_ALAN_TICKER_COMMENT, (Object) pALANTickerComment);
	}
	
	public static void GetTop10(ALAN_TOP_10 pALANTop10)
	{
		StockService.ReadData(42, READ_ALAN_TOP_10, (Object) pALANTop10);
	}
	
	public static void GetGlobalMacroForecast(ALAN_GLOBAL_MACRO_FORECAST pALANGlobalMacroForecast)
	{
		StockService.ReadData(42, READ_ALAN_GLOBAL_MACRO_FORECAST, (Object) pALANGlobalMacroForecast);
	}
	
	public static void GetGlobalMacroHistory(ALAN_GLOBAL_MACRO_HISTORY pALANGlobalMacroHistory)
	{
		StockService.ReadData(42, READ_ALAN_GLOBAL_MACRO_HISTORY, (Object) pALANGlobalMacroHistory);
	}
	
	public static void GetPDFLink(ALAN_PDF_LINK pALANPDFLink)
	{
		StockService.ReadData(42, READ_ALAN_PDF_LINK, (Object) pALANPDFLink);
	}
	
	public static void GetServiceDate(ALAN_SERVICE_DATE pALANServiceDate)
	{
		StockService.ReadData(42, READ_ALAN_SERVICE_DATE, (Object) pALANServiceDate);
	}
	
	public static void GetMarketForecast(ALAN_MARKET_FORECAST pALANMarketFrocast)
	{
		StockService.ReadData(42, READ_ALAN_MARKET_FORECAST, (Object) pALANMarketFrocast);
	}

	public static void GetAlanDate(ALAN_DATE pALANDate)
	{
		StockService.ReadData(42, READ_ALAN_DATE, (Object) pALANDate);	
	}
	
	public static void GetReloadList(ALAN_RELOAD_LIST pALANReloadList)
	{
		StockService.ReadData(42, READ_ALAN_RELOAD_LIST, (Object) pALANReloadList);
	}
	
	/**
	 * The three TW requests use codes 3100 to 3102 from the separate block in AlanDataClientDef,
	 * rather than continuing after 3025.
	 */
	public static void GetTickerTWList(ALAN_TICKER_TW_LIST pALANTickerTWList)
	{
		StockService.ReadData(42, READ_ALAN_TICKER_TW_LIST, (Object) pALANTickerTWList);
	}
	
	public static void GetPDFLinkTW(ALAN_PDF_LINK_TW pALANPDFLinkTW)
	{
		StockService.ReadData(42, READ_ALAN_PDF_LINK_TW, (Object) pALANPDFLinkTW);
	}
	
	public static void GetTickerCommentTW(ALAN_TICKER_COMMENT_TW pALANTickerCommentTW)
	{
		StockService.ReadData(42, READ_ALAN_TICKER_COMMENT_TW, (Object) pALANTickerCommentTW);
	}
	
	// Alan Data Clear
	public static void AlanClearData()
	{
		// Clearing sends only code 9190 and no request object.
		StockService.ReadData(42, READ_ALAN_CLEAR_DATA, (Object) null);
	}
}
