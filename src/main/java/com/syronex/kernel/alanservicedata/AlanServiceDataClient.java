/*
 * Keeps an on-device cache of market reference data (tickers, ETFs, attributes, macro and global
 * series) and of price, forecast, comment and PDF-link data, and links it to a server. OnReadData
 * answers callers from two stores: tickerNameData for reference data and tickerData for the rest.
 * For many commands it also sends a Request, so fresher data arrives later. OnWriteData takes
 * server results, writes them into the same stores and raises Notify events. Sessions are
 * reference counted through the ready and logout commands. Version, dataCode and dateCode persist
 * as JSON in alancode.dat under dataPath, which OnCreate sets up.
 */
package com.syronex.kernel.alanservicedata;

import android.util.Log;

import com.syronex.kernel.alanservice.ALAN_REQUEST_CURRENT_PRICE;
import com.syronex.kernel.alanservice.ALAN_REQUEST_FORECAST_PRICE;
import com.syronex.kernel.alanservice.ALAN_REQUEST_GLOBAL_MACRO_FORECAST;
import com.syronex.kernel.alanservice.ALAN_REQUEST_GLOBAL_MACRO_HISTORY;
import com.syronex.kernel.alanservice.ALAN_REQUEST_HISTORY_PRICE;
import com.syronex.kernel.alanservice.ALAN_REQUEST_LOGIN;
import com.syronex.kernel.alanservice.ALAN_REQUEST_PDF_LINK;
import com.syronex.kernel.alanservice.ALAN_REQUEST_PDF_LINK_TW;
import com.syronex.kernel.alanservice.ALAN_REQUEST_TICKER_COMMENT;
import com.syronex.kernel.alanservice.ALAN_REQUEST_TOP_10;
import com.syronex.kernel.common.BaseDataClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class AlanServiceDataClient extends BaseDataClient
{
	/**
	 * Reference-data store. It is built in OnCreate; until then, every handler that checks it for
	 * null does nothing.
	 */
	private AlanTickerNameData tickerNameData;
	/**
	 * Store for prices, history, forecasts, comments and macro series. Its database is opened on
	 * the ready and login commands and closed in OnDestroy.
	 */
	private AlanTickerData tickerData;
	private String dataPath;
	
	/**
	 * Layout version written to alancode.dat. If the stored value differs on start-up, the cached
	 * data is reset and the stored codes are ignored.
	 */
	public static final int PRELOAD_VERSION = 4;
	private int version;
	/**
	 * Code of the reference data now applied. It is sent with every login, persisted by
	 * saveCodeFile, and 0 after a reset.
	 */
	private int dataCode;
	/**
	 * Code the server reported in storeLogin. It becomes dataCode only when applyTmpData runs.
	 */
	private int tmpDataCode;
	/**
	 * Server date last seen. 0 means unknown, which makes storeLogin start a full reference-data
	 * download even when the codes match.
	 */
	private int dateCode;
	private boolean loggedIn;
	/**
	 * Number of ready commands not yet matched by a logout. The session ends when this drops back
	 * to 0.
	 */
	private int requestCount;
	
	public AlanServiceDataClient()
	{
		tickerNameData = null;
		tickerData = null;
		
		version = 0;
		dataCode = 0;
		tmpDataCode = 0;
		dateCode = 0;
		
		loggedIn = false;
		requestCount = 0;
	}
	
	@Override
	public void OnCreate(int cmd)
	{
		// Android使用的路徑
		dataPath = "data/data/" + AlanAndroidAPI.getPackageName(this) + "/files/Service42";
		
		File codePath = new File(dataPath);
		codePath.mkdirs();
		
		// On a first run, loadCodeFile leaves version at 0. So resetData stays true and both
		// stores start empty.
		loadCodeFile();
		
		boolean resetData = true;
		if (version == PRELOAD_VERSION)
		{
			resetData = false;
		}
		
		tickerNameData = new AlanTickerNameData(GetContext(), dataPath, resetData);
		if (tickerNameData == null)
		{
			return;
		}
	
		tickerData = new AlanTickerData(GetContext(), dataPath, resetData);
		if (tickerData == null)
		{
			return;
		}
		
		// 預載失敗時，重設版本與代碼
		if (tickerNameData.GetPreloadError())
		{
			version = PRELOAD_VERSION;
			dataCode = 0;
			dateCode = 0;
		}
	}
	
	@Override
	protected void OnDestroy()
	{
		if (tickerData != null)
		{
			tickerData.CloseDB();
		}
	}
	
	@Override
	public void OnReadData(int cmd, Object obj)
	{
		switch (cmd)
		{
		case 9999: // 登入
			// A login request only re-sends the login of a session that is already active. It
			// never starts a session on its own; the ready command does that.
			if (loggedIn == true)
			{
				if (tickerData != null)
				{
					tickerData.OpenDB();
				}
				
				sendLogin();
			}
			break;

		case 9198: // 登出
			// Each logout undoes one ready command. For example, two ready calls give requestCount
			// 2, and only the second logout sets loggedIn to false. The else branch resets a count
			// that is already at 0.
			if (loggedIn == true)
			{
				if (requestCount > 0)
				{
					requestCount--;
					if (requestCount == 0)
					{
						loggedIn = false;
					}
				}
				else
				{
					loggedIn = false;
					requestCount = 0;
				}
			}
			break;
			
		case 9998:
			// Do nothing
			break;
			
		case 9190: // 預載
			resetData();
			break;
			
		case 9199: // 就緒
			// The first ready call opens the database and logs in, and the ready event 2000
			// follows from storeLogin or applyTmpData. Later calls only add to the count and get
			// 2000 at once.
			if (loggedIn == false)
			{
				if (tickerData != null)
				{
					tickerData.OpenDB();
				}
				
				loggedIn = true;
				requestCount++;
				
				sendLogin();
			}
			else
			{
				requestCount++;
				
				// 已登入，直接通知已就緒
				Notify((short) 2000, 0, null);
			}
			break;
			
		case 3000:
			handleIndexEtf((ALAN_INDEX_ETF)obj);
			break;
			
		case 3001:
			handleEtf((ALAN_ETF)obj);
			break;
			
		case 3002:
			handleAttribute((ALAN_ATTRIBUTE)obj);
			break;
			
		case 3003:
			handleSelectTicker((ALAN_SELECT_TICKER)obj);
			break;
			
		case 3004:
			handleTicker((ALAN_TICKER)obj);
			break;
			
		case 3005:
			handleTickerList((ALAN_TICKER_LIST)obj);
			break;
			
		case 3006:
			handleTickerExist((ALAN_TICKER_EXIST)obj);
			break;
			
		case 3007:
			handleMacro((ALAN_MACRO)obj);
			break;
			
		case 3008:
			handleSelectGlobal((ALAN_SELECT_GLOBAL)obj);
			break;
			
		case 3009:
			handleNormGlobal((ALAN_NORM_GLOBAL)obj);
			break;
			
		case 3010:
			handleGlobal((ALAN_GLOBAL)obj);
			break;
			
		case 3011:
			handleSearchName((ALAN_SEARCH_NAME)obj);
			break;
			
		case 3012:
			handleTickerBroadcast((ALAN_TICKER_BROADCAST)obj);
			break;
			
		case 3013:
			handleCurrentPrice((ALAN_CURRENT_PRICE)obj);
			break;
			
		case 3014:
			handleCurrentPriceList((ALAN_CURRENT_PRICE_LIST)obj);
			break;
			
		case 3015:
			handleHistoryPrice((ALAN_HISTORY_PRICE)obj);
			break;
			
		case 3016:
			handleForecastPrice((ALAN_FORECAST_PRICE)obj);
			break;
			
		case 3017:
			handleTickerComment((ALAN_TICKER_COMMENT)obj);
			break;
			
		case 3018:
			handleTop10((ALAN_TOP_10)obj);
			break;
			
		case 3019:
			handleGlobalMacroForecast((ALAN_GLOBAL_MACRO_FORECAST)obj);
			break;
			
		case 3020:
			handleGlobalMacroHistory((ALAN_GLOBAL_MACRO_HISTORY)obj);
			break;
			
		case 3021:
			handlePdfLink((ALAN_PDF_LINK)obj);
			break;
			
		case 3022:
			handleServiceDate((ALAN_SERVICE_DATE)obj);
			break;
			
		case 3023:
			handleMarketForecast((ALAN_MARKET_FORECAST)obj);
			break;
			
		case 3024:
			handleDate((ALAN_DATE)obj);
			break;
			
		case 3025:
			handleReloadList((ALAN_RELOAD_LIST)obj);
			break;
			
		case 3100:
			handleTickerTwList((ALAN_TICKER_TW_LIST)obj);
			break;
			
		case 3101:
			handlePdfLinkTw((ALAN_PDF_LINK_TW)obj);
			break;
			
		case 3102:
			handleTickerCommentTw((ALAN_TICKER_COMMENT_TW)obj);
			break;
		}
	}
	
	private void sendLogin()
	{
		// 發送登入，來驗證dataCode
		ALAN_REQUEST_LOGIN send = new ALAN_REQUEST_LOGIN();
		send.DataCode = dataCode;
		
		Request(0, send);
	}
	
	/**
	 * Handlers for commands 3000 to 3011 fill the caller's object in place from tickerNameData and
	 * send nothing to the server.
	 */
	private void handleIndexEtf(ALAN_INDEX_ETF send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetIndexETF(send);
		}
	}
	
	private void handleEtf(ALAN_ETF send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetETF(send);
		}
	}
	
	private void handleAttribute(ALAN_ATTRIBUTE send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetAttrib(send);
		}
	}
	
	private void handleSelectTicker(ALAN_SELECT_TICKER send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetSelectTicker(send);
		}
	}
	
	private void handleTicker(ALAN_TICKER send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetTicker(send);
		}
	}
	
	private void handleTickerList(ALAN_TICKER_LIST send)
	{
		// send.Ticker must hold at least send.Count entries. A null array returns with the list
		// unchanged.
		if (send.Ticker == null)
		{
			return;
		}
		
		ALAN_TICKER argTicker = new ALAN_TICKER();
		int i, j;
		for (i = 0; i < send.Count; i++)
		{
			// One argTicker is reused for every entry. clear() stops factors or sectors of the
			// previous ticker from showing up in this one.
			argTicker.clear();
			
			argTicker.Ticker = send.Ticker[i].Ticker;
			
			if (tickerNameData != null)
			{
				tickerNameData.GetTicker(argTicker);
				
				// 以argTicker進行填值
				send.Ticker[i].Type = argTicker.Type;
				
				send.Ticker[i].FacCount = argTicker.FacCount;
				// Fresh arrays sized to the looked-up counts replace the entry's old Factor and
				// Sector arrays. A count of 0 gives empty arrays, not null ones.
				send.Ticker[i].Factor = new String[argTicker.FacCount];
				for (j = 0; j < argTicker.FacCount; j++)
				{
					send.Ticker[i].Factor[j] = argTicker.Factor[j];
				}
				
				send.Ticker[i].SecCount = argTicker.SecCount;
				send.Ticker[i].Sector = new String[argTicker.SecCount];
				for (j = 0; j < argTicker.SecCount; j++)
				{
					send.Ticker[i].Sector[j] = argTicker.Sector[j];
				}
				
				send.Ticker[i].Company = argTicker.Company;
			}
		}
	}
	
	private void handleTickerExist(ALAN_TICKER_EXIST send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetTickerExist(send);
		}
	}
	
	private void handleMacro(ALAN_MACRO send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetMacro(send);
		}
	}
	
	private void handleSelectGlobal(ALAN_SELECT_GLOBAL send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetSelectGlobal(send);
		}
	}
	
	private void handleNormGlobal(ALAN_NORM_GLOBAL send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetNormGlobal(send);
		}
	}
	
	private void handleGlobal(ALAN_GLOBAL send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetGlobal(send);
		}
	}
	
	private void handleSearchName(ALAN_SEARCH_NAME send)
	{
		if (tickerNameData != null)
		{
			tickerNameData.GetSearchName(send);
		}
	}
	
	private void handleTickerBroadcast(ALAN_TICKER_BROADCAST send)
	{
		// Turns a broadcast list into one current-price request (Request id 1) covering all its
		// tickers. Nothing is read locally.
		if (send.Count > 0)
		{
			int size = send.Count;
			
			ALAN_REQUEST_CURRENT_PRICE req = new ALAN_REQUEST_CURRENT_PRICE();
			req.Count = size;
			req.Ticker = new String[size];
			
			for (int i = 0; i < size; i++)
			{
				req.Ticker[i] = send.Ticker[i];
			}
			
			Request(1, req);
		}
	}
	
	private void handleCurrentPrice(ALAN_CURRENT_PRICE send)
	{
		if (tickerData != null)
		{
			tickerData.GetCurrentPrice(send);
		}
	}
	
	private void handleCurrentPriceList(ALAN_CURRENT_PRICE_LIST send)
	{
		if (send.CurrentPrice == null)
		{
			return;
		}
		
		boolean nodata = false;
		ALAN_CURRENT_PRICE argCurrentPrice = new ALAN_CURRENT_PRICE();
		int i;
		
		// Each entry is looked up through a cleared argCurrentPrice, and the fields are copied
		// back onto the caller's array element.
		for (i = 0; i < send.Count; i++)
		{
			argCurrentPrice.clear();
			
			argCurrentPrice.Ticker = send.CurrentPrice[i].Ticker;
			
			if (tickerData != null)
			{
				tickerData.GetCurrentPrice(argCurrentPrice);
	
				send.CurrentPrice[i].Price = argCurrentPrice.Price;
				send.CurrentPrice[i].UpDown = argCurrentPrice.UpDown;
				send.CurrentPrice[i].Confidence = argCurrentPrice.Confidence;
				send.CurrentPrice[i].Date = argCurrentPrice.Date;
				send.CurrentPrice[i].Time = argCurrentPrice.Time;
				send.CurrentPrice[i].Rank = argCurrentPrice.Rank;
				send.CurrentPrice[i].Overall = argCurrentPrice.Overall;
				
				if (argCurrentPrice.NoData == true)
				{
					nodata = true;
				}
			}
		}
		
		// NoData is forced to false only when no lookup reported missing data. Otherwise it keeps
		// whatever value the caller set.
		if (nodata == false)
		{
			send.NoData = false;
		}
	}
	
	private void handleHistoryPrice(ALAN_HISTORY_PRICE send)
	{
		if (tickerData != null)
		{
			// OperType true asks the server for records from the latest stored date onward
			// (Request id 2). The cached history is still returned at once, so the caller gets old
			// data now and an event 2003 when new data is stored.
			if (send.OperType == true)
			{
				int dataDate = 0;
				dataDate = tickerData.GetHistoryTickerDate(send.Ticker);
				
				ALAN_REQUEST_HISTORY_PRICE req = new ALAN_REQUEST_HISTORY_PRICE();
				req.Ticker = send.Ticker;
				req.StartDate = dataDate;
				
				Request(2, req);
			}
			
			tickerData.GetHistoryPrice(send);
		}
	}
	
	private void handleForecastPrice(ALAN_FORECAST_PRICE send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				ALAN_REQUEST_FORECAST_PRICE req = new ALAN_REQUEST_FORECAST_PRICE();
				req.Ticker = send.Ticker;
						
				Request(3, req);
			}
			
			tickerData.GetForecastPrice(send);
		}
	}
	
	private void handleTickerComment(ALAN_TICKER_COMMENT send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				ALAN_REQUEST_TICKER_COMMENT req = new ALAN_REQUEST_TICKER_COMMENT();
				req.Ticker = send.Ticker;
						
				Request(4, req);
			}
			
			tickerData.GetTickerComment(send);
			
			if (tickerNameData != null)
			{
				ALAN_ATTRIBUTE argAttrib = new ALAN_ATTRIBUTE();
				tickerNameData.GetAttrib(argAttrib);
				
				int i, j;
				// Each comment gets the Label of the first attribute whose Factor and Attribute
				// both match. If no attribute matches, Label is left as the lookup set it.
				for (i = 0; i < send.ComCount; i++)
				{
					for (j = 0; j < argAttrib.Count; j++)
					{
						if (send.Comment[i].Factor.equals(argAttrib.Factor[j]))
						{
							if (send.Comment[i].Attribute.equals(argAttrib.Attribute[j]))
							{
								send.Comment[i].Label = argAttrib.Label[j];
								break;
							}
						}
					}
				}
			}
		}
	}
	
	private void handleTop10(ALAN_TOP_10 send)
	{
		if (tickerData != null)
		{
			// Unlike the ticker-keyed handlers, the Top 10 request is keyed by Type and Factor,
			// and its later update event 2006 carries no key.
			if (send.OperType == true)
			{
				ALAN_REQUEST_TOP_10 req = new ALAN_REQUEST_TOP_10();
				req.Type = send.Type;
				req.Factor = send.Factor;
						
				Request(5, req);
			}
			
			tickerData.GetTop10(send);
		}
	}
	
	private void handleGlobalMacroForecast(ALAN_GLOBAL_MACRO_FORECAST send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				ALAN_REQUEST_GLOBAL_MACRO_FORECAST req = new ALAN_REQUEST_GLOBAL_MACRO_FORECAST();
				req.Series = send.Series;
						
				Request(6, req);
			}
			
			tickerData.GetGlobalMacroForecast(send);
		}
	}
	
	private void handleGlobalMacroHistory(ALAN_GLOBAL_MACRO_HISTORY send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				// As in handleHistoryPrice, only the records after the stored date are requested
				// (Request id 7) for this series.
				int dataDate = 0;
				dataDate = tickerData.GetGMHistorySeriesDate(send.Series);
				
				ALAN_REQUEST_GLOBAL_MACRO_HISTORY req = new ALAN_REQUEST_GLOBAL_MACRO_HISTORY();
				req.Series = send.Series;
				req.StartDate = dataDate;
				
				Request(7, req);
			}
			
			tickerData.GetGlobalMacroHistory(send);
		}
	}
	
	private void handlePdfLink(ALAN_PDF_LINK send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				ALAN_REQUEST_PDF_LINK req = new ALAN_REQUEST_PDF_LINK();
				req.Ticker = send.Ticker;
						
				Request(8, req);
			}
			
			tickerData.GetPDFLink(send);
		}
	}
	
	private void handleServiceDate(ALAN_SERVICE_DATE send)
	{
		if (tickerData != null)
		{
			tickerData.GetServiceDate(send);
		}
	}
	
	private void handleMarketForecast(ALAN_MARKET_FORECAST send)
	{
		if (tickerData != null)
		{
			tickerData.GetMarketForecast(send);
			
			if (tickerNameData != null)
			{
				int i;
				
				for (i = 0; i < send.Count; i++)
				{
					// Comment Type 0 means the key is a ticker, so its company name is looked up.
					// Any other Type treats the key as a global series name.
					if (send.Comment[i].Type == 0)
					{
						ALAN_TICKER argTicker = new ALAN_TICKER();
						argTicker.Ticker = send.Comment[i].Ticker;
						
						tickerNameData.GetTicker(argTicker);
						// Name is replaced only when the lookup leaves a non-empty key.
						if (argTicker.Ticker.length() > 0)
						{
							send.Comment[i].Name = argTicker.Company;
						}
					}
					else
					{
						ALAN_GLOBAL argGlobal = new ALAN_GLOBAL();
						argGlobal.Series = send.Comment[i].Ticker;
						
						tickerNameData.GetGlobal(argGlobal);
						if (argGlobal.Series.length() > 0)
						{
							send.Comment[i].Name = argGlobal.Name;
						}
					}
				}
			}
		}
	}
	
	private void handleTickerTwList(ALAN_TICKER_TW_LIST send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				// The TW ticker list request carries no parameters, so Request id 12 is sent with
				// a null object.
				Request(12, null);
			}
			
			tickerData.GetTickerTWList(send);
		}
	}
	
	private void handlePdfLinkTw(ALAN_PDF_LINK_TW send)
	{
		if (tickerData != null)
		{
			if (send.OperType == true)
			{
				ALAN_REQUEST_PDF_LINK_TW req = new ALAN_REQUEST_PDF_LINK_TW();
				req.Ticker = send.Ticker;
						
				Request(11, req);
			}
			
			tickerData.GetPDFLinkTW(send);
		}
	}
	
	private void handleTickerCommentTw(ALAN_TICKER_COMMENT_TW send)
	{
		if (tickerData != null)
		{
			tickerData.GetTickerCommentTW(send);
		}
	}
	
	private void handleDate(ALAN_DATE send)
	{
		// Returns the last server date seen, or 0 if none has been received since start-up or the
		// last reset.
		send.Date = dateCode;
	}
	
	private void handleReloadList(ALAN_RELOAD_LIST send)
	{
		int i;
		for (i = 0; i < send.Count; i++)
		{
			if (tickerData != null)
			{
				// Type 1 clears per-ticker data and Type 2 clears per-series data, each followed
				// by event 2098 naming the key. Any other Type does nothing for every entry.
				if (send.Type == 1)
				{
					tickerData.ClearTicker(send.Ticker[i]);
					
					// 通知有基本資料更新 (代號)
					Notify((short) 2098, 0, send.Ticker[i]);
				}
				else if (send.Type == 2)
				{
					tickerData.ClearSeries(send.Series[i]);
					
					// 通知有基本資料更新 (系列)
					Notify((short) 2098, 0, send.Series[i]);
				}
			}
		}
	}
	
	/**
	 * Wipes both stores and zeroes the codes. With dateCode at 0, the next storeLogin always
	 * starts a full reference-data download; an active session triggers it right away.
	 */
	private void resetData()
	{
		if (tickerNameData != null)
		{
			tickerNameData.DeleteFile();
			tickerNameData.ClearAll();
		}
		
		if (tickerData != null)
		{
			tickerData.DeleteFile();
			tickerData.ClearAll();
		}
		
		dataCode = 0;
		dateCode = 0;
		
		if (loggedIn == true)
		{
			sendLogin();
		}
	}
	
	@Override
	public void OnWriteData(int cmd, long status, Object obj)
	{
		switch (cmd)
		{
		// Server results and errors come in here. Most results are written to a store and then
		// announced with a Notify event from 2001 to 2013.
		case 9999:
			storeConnectionError((STRUCT_CONNECTION_ERROR)obj);
			break;
			
		case 5000:
			storeConnectionData((STRUCT_CONNECTION_DATA)obj);
			break;
			
		case 5100:
			storeLogin((STRUCT_LOGIN)obj);
			break;
			
		case 5101:
			storeEtf((STRUCT_ETF)obj);
			break;
			
		case 5102:
			storeAttribute((STRUCT_ATTRIBUTE)obj);
			break;
			
		case 5103:
			storeTicker((STRUCT_TICKER)obj);
			break;
			
		case 5104:
			storeMacro((STRUCT_MACRO)obj);
			break;
			
		case 5105:
			storeGlobal((STRUCT_GLOBAL)obj);
			break;
			
		// Command 5106 ends a reference-data download that storeLogin started, and records 5101 to
		// 5105 arrive in between.
		case 5106:
			applyTmpData();
			break;
			
		case 5200:
			storeCurrentPrice((STRUCT_CURRENT_PRICE)obj);
			break;
			
		case 5299:
			notifyUnavailable();
			break;
			
		case 5300:
			storeHistoryPrice((STRUCT_HISTORY_PRICE)obj);
			break;
			
		case 5400:
			storeForecastPrice((STRUCT_FORECAST_PRICE)obj);
			break;
			
		case 5500:
			storeTickerComment((STRUCT_TICKER_COMMENT)obj);
			break;
		
		case 5600:
			storeTop10((STRUCT_TOP_10)obj);
			break;
			
		case 5700:
			storeGlobalMacroForecast((STRUCT_GLOBAL_MACRO_FORECAST)obj);
			break;
			
		case 5800:
			storeGlobalMacroHistory((STRUCT_GLOBAL_MACRO_HISTORY)obj);
			break;
			
		case 5900:
			storePdfLink((STRUCT_PDF_LINK)obj);
			break;
			
		case 6000:
			storeServiceDate((STRUCT_SERVICE_DATE)obj);
			break;
			
		case 6100:
			storeMarketForecast((STRUCT_MARKET_FORECAST)obj);
			break;
			
		case 7000:
			storePdfLinkTw((STRUCT_PDF_LINK_TW)obj);
			break;
			
		case 7001:
			storeTickerCommentTw((STRUCT_TICKER_COMMENT_TW)obj);
			break;
		}
	}
	
	private void storeConnectionData(STRUCT_CONNECTION_DATA _this)
	{
		// 比較date code來更新
		if (_this.ReturnDate != dateCode)
		{
			dateCode = _this.ReturnDate;

			if (tickerData != null)
			{
				tickerData.DeleteDataFile();
				tickerData.ClearData();
				
				tickerData.SetDateCode(dateCode);
			}
			
			if (loggedIn == true)
			{
				// 日期變更，重新登入
				ALAN_REQUEST_LOGIN send = new ALAN_REQUEST_LOGIN();
				send.DataCode = dataCode;
				
				Request(0, send);
			}
		}
	}
	
	private void storeLogin(STRUCT_LOGIN _this)
	{
		// 比較Data Code來更新
		if (_this.DataCode != dataCode || dateCode == 0)
		{
			tmpDataCode = _this.DataCode;
			
			if (tickerNameData != null)
			{
				tickerNameData.ClearTmpData();
			}
		}
		else
		{
			// 通知已就緒
			Notify((short) 2000, 0, null);
		}
	}
	
	private void storeEtf(STRUCT_ETF _this)
	{
		if (tickerNameData != null)
		{
			tickerNameData.SetETF(_this);
		}
	}
	
	private void storeAttribute(STRUCT_ATTRIBUTE _this)
	{
		if (tickerNameData != null)
		{
			tickerNameData.SetAttribute(_this);
		}
	}
	
	private void storeTicker(STRUCT_TICKER _this)
	{
		if (tickerNameData != null)
		{
			tickerNameData.SetTicker(_this);
		}
	}
	
	private void storeMacro(STRUCT_MACRO _this)
	{
		if (tickerNameData != null)
		{
			tickerNameData.SetMacro(_this);
		}
	}
	
	private void storeGlobal(STRUCT_GLOBAL _this)
	{
		if (tickerNameData != null)
		{
			tickerNameData.SetGlobal(_this);
		}
	}
	
	private void applyTmpData()
	{
		/*
		 * 使用暫存資料，資料庫維持有效的資料
		 * 1)更新DataCode
		 * 2)記錄基本資料，更新目前資料庫
		 * 3)將現在的現價、走勢資料刪除
		 * 4)通知基本資料已更新、已就緒
		 */
		
		// 更新DataCode
		dataCode = tmpDataCode;
		saveCodeFile();
		
		// 記錄基本資料，更新目前資料庫
		if (tickerNameData != null)
		{
			tickerNameData.CopyTmpData();
		}
		
		// 將現在的現價、走勢資料刪除
		if (tickerData != null)
		{
			tickerData.DeleteDataFile();
			tickerData.ClearData();
		}
		
		// 通知已就緒、基本資料已更新
		Notify((short) 2000, 0, null);
		Notify((short) 2098, 0, null);
	}
	
	private void storeCurrentPrice(STRUCT_CURRENT_PRICE _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetCurrentPrice(_this);
			
			Notify((short) 2001, 0, _this.Ticker);
		}
	}
	
	private void notifyUnavailable()
	{
		// Server command 5299 is passed on as event 2002 with no payload.
		Notify((short) 2002, 0, null);
	}
	
	private void storeHistoryPrice(STRUCT_HISTORY_PRICE _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetHistoryPrice(_this);
					
			Notify((short) 2003, 0, _this.Ticker);
		}
	}
	
	private void storeForecastPrice(STRUCT_FORECAST_PRICE _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetForecastPrice(_this);
					
			Notify((short) 2004, 0, _this.Ticker);
		}
	}
	
	private void storeTickerComment(STRUCT_TICKER_COMMENT _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetTickerComment(_this);
					
			Notify((short) 2005, 0, _this.Ticker);
		}
	}
	
	private void storeTop10(STRUCT_TOP_10 _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetTop10(_this);
					
			Notify((short) 2006, 0, null);
		}
	}
	
	private void storeGlobalMacroForecast(STRUCT_GLOBAL_MACRO_FORECAST _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetGlobalMacroForecast(_this);
					
			Notify((short) 2007, 0, _this.Series);
		}
	}
	
	private void storeGlobalMacroHistory(STRUCT_GLOBAL_MACRO_HISTORY _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetGlobalMacroHistory(_this);
					
			Notify((short) 2008, 0, _this.Series);
		}
	}
	
	private void storePdfLink(STRUCT_PDF_LINK _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetPDFLink(_this);
					
			Notify((short) 2009, 0, _this.Ticker);
		}
	}
	
	private void storeServiceDate(STRUCT_SERVICE_DATE _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetServiceDate(_this);
					
			Notify((short) 2010, 0, null);
		}
	}
	
	private void storeMarketForecast(STRUCT_MARKET_FORECAST _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetMarketForecast(_this);
					
			Notify((short) 2011, 0, null);
		}
	}
	
	private void storePdfLinkTw(STRUCT_PDF_LINK_TW _this)
	{
		if (tickerData != null)
		{
			// 記錄資料，通知已更新
			tickerData.SetPDFLinkTW(_this);
					
			Notify((short) 2012, 0, _this.Ticker);
		}
	}
	
	private void storeTickerCommentTw(STRUCT_TICKER_COMMENT_TW _this)
	{
		if (tickerData != null)
		{
			// TW comments come in several records. ClearAll on a record empties the TW data before
			// that record is stored. The EndFlag record stores nothing and only sends event 2013.
			if (_this.EndFlag == true)
			{
				// 通知已更新
				Notify((short) 2013, 0, null);
			}
			else
			{
				// 記錄資料
				if (_this.ClearAll == true)
				{
					tickerData.ClearTWData();
				}
				
				tickerData.SetTickerCommentTW(_this);
			}
		}
	}
	
	private void storeConnectionError(STRUCT_CONNECTION_ERROR _this)
	{
		int errcode = 0;
		// Server error codes are mapped to events. Codes 1 to 8 become 100 plus the code, -1 to
		// -12 become 200 plus its magnitude (for example -3 gives 203), and anything else becomes
		// 999. All of them go out as event 2099.
		switch (_this.ErrorCode)
		{
		case 1:
			errcode = 101;
			
			Log.e("AlanError", "Error  Unknown Object  \u7121\u6cd5\u8655\u7406\u7684\u8981\u6c42");
			break;
		case 2:
			errcode = 102;
			
			Log.e("AlanError", "Error  Login Timeout  \u767b\u5165\u6aa2\u67e5\u903e\u6642");
			break;
		case 3:
			errcode = 103;
			
			Log.e("AlanError", "Error  Login Fail  \u767b\u5165\u5931\u6557");
			break;
		case 4:
			errcode = 104;
			
			Log.e("AlanError", "Error  Server Connect Fail  \u7121\u6cd5\u8207\u5f8c\u53f0server\u806f\u7e6b");
			break;
		case 5:
			errcode = 105;
			
			Log.e("AlanError", "Error  No Account  \u67e5\u7121\u5e33\u865f");
			break;
		case 6:
			errcode = 106;
			
			Log.e("AlanError", "Error  Account Expired  \u5e33\u865f\u904e\u671f");
			break;
		case 7:
			errcode = 107;
			
			Log.e("AlanError", "Error  Password Fail  \u5bc6\u78bc\u932f\u8aa4");
			break;
		case 8:
			errcode = 108;
			
			Log.e("AlanError", "Error  Product Fail  \u7522\u54c1\u932f\u8aa4");
			break;
		case -1:
			errcode = 201;
			
			Log.e("AlanError", "Error  Request Login Fail  \u57fa\u672c\u8cc7\u6599\u8acb\u6c42\u932f\u8aa4");
			break;
		case -2:
			errcode = 202;
			
			Log.e("AlanError", "Error  Request Current Price Fail  \u73fe\u50f9\u8acb\u6c42\u932f\u8aa4");
			break;
		case -3:
			errcode = 203;
			
			Log.e("AlanError", "Error  Request History Price Fail  \u6b77\u53f2\u8cc7\u6599\u8acb\u6c42\u932f\u8aa4");
			break;
		case -4:
			errcode = 204;
			
			Log.e("AlanError", "Error  Request Forecast Price Fail  \u9810\u6e2c\u8cc7\u6599\u8acb\u6c42\u932f\u8aa4");
			break;
		case -5:
			errcode = 205;
			
			Log.e("AlanError", "Error  Request Comment Fail  \u8a55\u8ad6\u8cc7\u6599\u8acb\u6c42\u932f\u8aa4");
			break;
		case -6:
			errcode = 206;
			
			Log.e("AlanError", "Error  Request Top10 Fail  \u6392\u884c\u8cc7\u6599\u8acb\u6c42\u932f\u8aa4");
			break;
		case -7:
			errcode = 207;
			
			Log.e("AlanError", "Error  Request Global Macro Forecast Fail  \u7e3d\u7d93\u9810\u6e2c\u8acb\u6c42\u932f\u8aa4");
			break;
		case -8:
			errcode = 208;
			
			Log.e("AlanError", "Error  Request Global Macro History Fail  \u7e3d\u7d93\u6b77\u53f2\u8acb\u6c42\u932f\u8aa4");
			break;
		case -9:
			errcode = 209;
			
			Log.e("AlanError", "Error  Request PDF Link Fail  PDF\u9023\u7d50\u8acb\u6c42\u932f\u8aa4");
			break;
		case -10:
			errcode = 210;
			
			Log.e("AlanError", "Error  Request Service Info Fail  \u670d\u52d9\u8cc7\u8a0a\u8acb\u6c42\u932f\u8aa4");
			break;
		case -11:
			errcode = 211;
			
			Log.e("AlanError", "Error  Request PDF Link TW Fail  PDF\u9023\u7d50 TW \u8acb\u6c42\u932f\u8aa4");
			break;
		case -12:
			errcode = 212;
			
			Log.e("AlanError", "Error  Request Comment TW Fail  \u8a55\u8ad6\u8cc7\u6599 TW \u8acb\u6c42\u932f\u8aa4");
			break;
		default:
			errcode = 999;
			
			Log.e("AlanError", "Error");
			break;
		}
		
		Notify((short) 2099, errcode, null);
	}
	
	private boolean saveCodeFile()
	{
		boolean fail = false;
		// Saving always stamps the current PRELOAD_VERSION, so the next start-up will accept the
		// stored codes.
		version = PRELOAD_VERSION;
		
		byte bptr[] = null;
		try
		{
			JSONObject _this = new JSONObject();
		    _this.put("Version", version);
		    _this.put("DataCode", dataCode);
		    _this.put("DateCode", dateCode);
		    
		    // The JSON text is, for example, {"Version":4,"DataCode":...,"DateCode":...}, with the
		    // values in the same order as in loadCodeFile.
		    bptr = _this.toString().getBytes();
		}
		catch (Exception e)
		{
            e.printStackTrace();
            fail = true;
		}
		
		if (fail == true)
		{
			return true;
		}
		
		// Android使用的路徑
		String codePath = dataPath + "/" + "alancode.dat";
		
		boolean open = false;
		RandomAccessFile dataFile = null;
		
		File fHeader = new File(codePath);
		if (!fHeader.exists())
		{
			try
			{
			    fHeader.createNewFile();
				open = true;
			}
			catch (IOException e)
			{
			    e.printStackTrace();
			}
		}
		else
		{
			open = true;
		}
		
		try
		{
			// If the file cannot be created here, opening it in "rw" mode creates it anyway.
			dataFile = new RandomAccessFile(codePath, "rw");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			open = false;
		}
		
		// 未能寫完檔案時回傳失敗
		boolean result = true;
		if (open == true && bptr != null)
		{
			// 寫入data
			try
			{
				// The file is rewritten from the start and then cut to the new length, so no bytes
				// of a longer earlier record remain.
				dataFile.seek(0);
				dataFile.write(bptr);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				fail = true;
			}
			
			// 設定檔案長度
			long length = 0;
			length += bptr.length;
			try
			{
				dataFile.setLength(length);
				dataFile.close();
				result = fail;
			}
			catch (IOException e)
			{
			    e.printStackTrace();
			}
		}
		
		// Returns false only when the write, setLength and close all succeed. Any failure along
		// the way leaves it true.
		return result;
	}
	
	private boolean loadCodeFile()
	{
		boolean fail = false;
		
		byte bptr[] = null;
		
		// Android使用的路徑
		String codePath = dataPath + "/" + "alancode.dat";
	
		RandomAccessFile dataFile = null;
		
		try
		{
			// Mode "rw" creates an empty file when none exists. A first run then reads length 0
			// and returns failure with version still 0.
			dataFile = new RandomAccessFile(codePath, "rw");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if (dataFile != null)
		{
			// 讀取檔案長度
			try
			{
				long nFileLen = dataFile.length();
				if (nFileLen > 0)
				{
					// The whole file is read in one call into a buffer sized to its length.
					// Anything that is not a valid JSON object then fails in the parse below.
					bptr = new byte[(int)nFileLen];
					
					dataFile.seek(0);
					dataFile.read(bptr);
				}
				else
				{
					fail = true;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				fail = true;
			}
			
		    try
			{
				dataFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				fail = true;
			}
		}
		else
		{
			fail = true;
		}
		
		if (fail == true)
		{
			return fail;
		}
		
		try
		{
			String jsonStr = new String(bptr);
			
			JSONObject _this = new JSONObject(jsonStr);
			
			version = _this.getInt("Version");
			dataCode = _this.getInt("DataCode");
			dateCode = _this.getInt("DateCode");
			
			// 比較版本
			if (version != PRELOAD_VERSION)
			{
				dataCode = 0;
				dateCode = 0;
			}
		}
		catch (Exception e)
		{
            e.printStackTrace();
            fail = true;
		}
		
		// Returns true on failure, in which case the fields keep their earlier values or the
		// values read before the error.
		return fail;
	}
}
