/*
 * Caches market data in memory and persists parts of it: current prices, price/EPS/ROE histories,
 * price forecasts, analyst comments, rankings, macro-series forecasts and histories, document
 * links, service dates and market commentary. Each cache is a static SparseArray shared by every
 * instance, guarded by a per-instance ReentrantLock. Set* methods merge an incoming record into
 * the cache by ticker, series or type. Get* methods copy a match into a caller-supplied object and
 * set its NoData to false. History and forecast series are also written to an AlanItem database
 * and reloaded from it when the cached series is empty. CloseDB writes summary fields as JSON
 * files under dataDirectory, and the constructor reads them back.
 */
package com.syronex.kernel.alanservicedata;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most caches key a new entry by the map's size at insert time. Their keys therefore run 0, 1, 2…
 * in insertion order, and a lookup by ticker is a linear scan. tickerCommentsTW is the exception:
 * it is keyed by an offset rank.
 */
public class AlanTickerData
{
	/**
	 * Static, so every AlanTickerData instance reads and writes the same maps. The locks below,
	 * however, belong to each instance.
	 */
	private static SparseArray<STRUCT_CURRENT_PRICE> currentPrices = new SparseArray<STRUCT_CURRENT_PRICE>();																		// 即時股價
	private static SparseArray<STRUCT_HISTORY_PRICE> historyPrices = new SparseArray<STRUCT_HISTORY_PRICE>();																		// 歷史股價
	private static SparseArray<STRUCT_FORECAST_PRICE> forecastPrices = new SparseArray<STRUCT_FORECAST_PRICE>();																	// 股價預估
	private static SparseArray<STRUCT_TICKER_COMMENT> tickerComments = new SparseArray<STRUCT_TICKER_COMMENT>();																	// 美股專家意見
	private static SparseArray<STRUCT_TOP_10> top10List = new SparseArray<STRUCT_TOP_10>();																										// 排行榜
	private static SparseArray<STRUCT_GLOBAL_MACRO_FORECAST> globalMacroForecasts = new SparseArray<STRUCT_GLOBAL_MACRO_FORECAST>();															// 世界變數股價預估
	private static SparseArray<STRUCT_GLOBAL_MACRO_HISTORY> globalMacroHistories = new SparseArray<STRUCT_GLOBAL_MACRO_HISTORY>();																// 世界變數歷史股價
	private static SparseArray<STRUCT_PDF_LINK> pdfLinks = new SparseArray<STRUCT_PDF_LINK>();																																	// PDF連結
	private static SparseArray<STRUCT_PDF_LINK_TW> pdfLinksTW = new SparseArray<STRUCT_PDF_LINK_TW>();																															// 台股PDF連結
	private static SparseArray<STRUCT_TICKER_COMMENT_TW> tickerCommentsTW = new SparseArray<STRUCT_TICKER_COMMENT_TW>();																				// 台股專家意見	

	private Lock currentPriceLock = new ReentrantLock();								// 即時股價資料鎖
	private Lock historyPriceLock = new ReentrantLock();						// 近期股價資料鎖
	private Lock forecastPriceLock = new ReentrantLock();						// 股價預估資料鎖
	private Lock tickerCommentLock = new ReentrantLock();					// 專家意見資料鎖
	private Lock top10Lock = new ReentrantLock();												// 排行榜資料鎖
	private Lock globalMacroForecastLock = new ReentrantLock();	// 世界變數股價預估資料鎖
	private Lock globalMacroHistoryLock = new ReentrantLock();	// 世界變數歷史股價資料鎖
	private Lock pdfLinkLock = new ReentrantLock();								// PDF連結資料鎖
	private Lock serviceDateLock = new ReentrantLock();						// 服務日期資料鎖
	private Lock marketForecastLock = new ReentrantLock();				// 大盤資訊資料鎖
	private Lock pdfLinkTWLock = new ReentrantLock();							// 台股PDF連結資料鎖
	private Lock tickerCommentTWLock = new ReentrantLock();			// 台股專家意見資料鎖
	
	/**
	 * Null unless the constructor ran with delete set or OpenDB was called. Every database write
	 * and lazy reload below is skipped while it is null.
	 */
	private AlanItem database = null;																							// 資料庫
	private STRUCT_SERVICE_DATE serviceDate = null;																// 服務日期

	private STRUCT_MARKET_FORECAST marketForecast = null;													// 大盤資訊
	
	private String dataDirectory;																									// 資料目錄
	private Context context = null;																								// 本機Context
	
	/**
	 * Output slots of GetDateTimeGMT. Callers read them and reset them to 0 inside
	 * synchronized(this), so one conversion's result is not picked up by another thread.
	 */
	private int pendingDate = 0;																									// 單一暫存日期
	private int pendingTime = 0;																									// 單一暫存時間

	/**
	 * Optionally wipes the database and all data files, then reloads each cache from its JSON
	 * file. Any file that fails to load is deleted and its cache emptied.
	 */
	public AlanTickerData(Context activity_context, String directory, boolean delete)
	{
		context = activity_context;
		dataDirectory = directory;
		// With delete true, the database rows and files are removed before any Load* runs, so
		// every load below then fails and starts from an empty cache.
		if(delete == true)
		{
			if(context != null)
			{
				// A database object is created here only in the delete branch. Otherwise it stays
				// null until OpenDB.
				database = new AlanItem(context);
				if(database != null)
				{
					database.DeleteAll();
				}
			}
			DeleteFile();
		}
		// Both objects must exist before LoadServiceDate and LoadMarketForecast run, because those
		// loaders write into them rather than replacing them.
		serviceDate = new STRUCT_SERVICE_DATE();
		marketForecast = new STRUCT_MARKET_FORECAST();
		// Load* returns true on failure. A missing file counts as failure: it is opened in "rw"
		// mode, which creates it empty, and a zero-length file is an error. The leftover file is
		// then deleted and the cache cleared, so the next start does not trip on it again.
		if(LoadCurrentPrice() == true)
		{
			String filename = dataDirectory + "/" + "alancurprice.dat";
			File file = new File(filename);
			file.delete();
			currentPrices.clear();
		}
		if(LoadHistoryPrice() == true)
		{
			String filename = dataDirectory + "/" + "alanhisprice.dat";
			File file = new File(filename);
			file.delete();
			historyPrices.clear();
		}
		if(LoadForecastPrice() == true)
		{
			String filename = dataDirectory + "/" + "alanforprice.dat";
			File file = new File(filename);
			file.delete();
			forecastPrices.clear();
		}
		if(LoadTickerComment() == true)
		{
			String filename = dataDirectory + "/" + "alantickcom.dat";
			File file = new File(filename);
			file.delete();
			tickerComments.clear();
		}
		if(LoadTop10() == true)
		{
			String filename = dataDirectory + "/" + "alantop10.dat";
			File file = new File(filename);
			file.delete();
			top10List.clear();
		}
		if(LoadGlobalMacroForecast() == true)
		{
			String filename = dataDirectory + "/" + "alanglomacfor.dat";
			File file = new File(filename);
			file.delete();
			globalMacroForecasts.clear();
		}
		if(LoadGlobalMacroHistory() == true)
		{
			String filename = dataDirectory + "/" + "alanglomachis.dat";
			File file = new File(filename);
			file.delete();
			globalMacroHistories.clear();
		}
		if(LoadPDFLink() == true)
		{
			String filename = dataDirectory + "/" + "alanpdflink.dat";
			File file = new File(filename);
			file.delete();
			pdfLinks.clear();
		}
		// serviceDate is a single object rather than a map, so it is emptied with its own clear().
		if(LoadServiceDate() == true)
		{
			String filename = dataDirectory + "/" + "alanserdate.dat";
			File file = new File(filename);
			file.delete();
			serviceDate.clear();
		}
		if(LoadMarketForecast() == true)
		{
			String filename = dataDirectory + "/" + "alanmarfor.dat";
			File file = new File(filename);
			file.delete();
			marketForecast.clear();
		}
		if(LoadPDFLinkTW() == true)
		{
			String filename = dataDirectory + "/" + "alanpdflinktw.dat";
			File file = new File(filename);
			file.delete();
			pdfLinksTW.clear();
		}
		if(LoadTickerCommentTW() == true)
		{
			String filename = dataDirectory + "/" + "alantickcomtw.dat";
			File file = new File(filename);
			file.delete();
			tickerCommentsTW.clear();
		}
	}
	
	/**
	 * Removes all twelve data files. File.delete results are ignored, so absent files are not an
	 * error and in-memory caches are untouched.
	 */
	public void DeleteFile()																											// 刪除所有資料檔案
	{
		String filename = dataDirectory + "/" + "alancurprice.dat";
		File file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanhisprice.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanforprice.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alantickcom.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alantop10.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanglomacfor.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanglomachis.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanpdflink.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanserdate.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanmarfor.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanpdflinktw.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alantickcomtw.dat";
		file = new File(filename);
		file.delete();
	}
	
	/**
	 * Deletes the same twelve files as DeleteFile, in the same order.
	 */
	public void DeleteDataFile()																								// 刪除所有資料檔案
	{
		String filename = dataDirectory + "/" + "alancurprice.dat";
		File file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanhisprice.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanforprice.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alantickcom.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alantop10.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanglomacfor.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanglomachis.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanpdflink.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanserdate.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanmarfor.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alanpdflinktw.dat";
		file = new File(filename);
		file.delete();
		filename = dataDirectory + "/" + "alantickcomtw.dat";
		file = new File(filename);
		file.delete();
	}

	/**
	 * The body is empty; calling it changes nothing.
	 */
	public void SetDateCode(int code)
	{
	}
	
	/**
	 * Empties every in-memory cache except serviceDate, and removes all database rows when a
	 * database is open. Data files on disk stay as they are.
	 */
	public void ClearAll()																											// 清除所有記憶體資料
	{
		currentPrices.clear();
		historyPrices.clear();
		forecastPrices.clear();
		tickerComments.clear();
		top10List.clear();
		globalMacroForecasts.clear();
		globalMacroHistories.clear();
		pdfLinks.clear();
		pdfLinksTW.clear();
		tickerCommentsTW.clear();
		marketForecast.clear();
		if(database != null)
		{
			database.DeleteAll();
		}
	}
	
	/**
	 * Keeps history, forecast and macro caches and serviceDate in memory, but still calls
	 * database.DeleteAll when a database is open.
	 */
	public void ClearData()																											// 清除部分資料（不含歷史股價、股價預估、世界變數、服務日期）
	{
		currentPrices.clear();
		tickerComments.clear();
		top10List.clear();
		pdfLinks.clear();
		pdfLinksTW.clear();
		tickerCommentsTW.clear();
		marketForecast.clear();
		if(database != null)
		{
			database.DeleteAll();
		}
	}

	/**
	 * Touches only the two Taiwan-market maps; no database or file work.
	 */
	public void ClearTWData()																									// 清除所有台股資料
	{
		pdfLinksTW.clear();
		tickerCommentsTW.clear();
	}

	/**
	 * Does nothing if a database is already open or no Context was given.
	 */
	public void OpenDB()
	{
		if(database == null)
		{
			if(context != null)
			{
				database = new AlanItem(context);
			}
		}
	}
	
	/**
	 * Closes the database first, then writes ten caches to their files, ignoring each Save*
	 * result. Service dates and market commentary are not written here, because their setters save
	 * immediately.
	 */
	public void CloseDB()
	{
		if(database != null)
		{
			database.close();
			database = null;
		}
		SaveCurrentPrice();
		SaveHistoryPrice();
		SaveForecastPrice();
		SaveTickerComment();
		SaveTop10();
		SaveGlobalMacroForecast();
		SaveGlobalMacroHistory();
		SavePDFLink();
		SavePDFLinkTW();
		SaveTickerCommentTW();
	}
	
	/**
	 * Works only while a database is open. In each of five caches the first entry with this ticker
	 * is cleared, but its Ticker is restored and it stays under the same key. A later Set* then
	 * finds and refills the same slot, and the other keys keep their order. The ticker's price,
	 * EPS, ROE and forecast rows are then deleted from the database.
	 */
	public void ClearTicker(String ticker)																					// 清除某商品所有資料
	{
		int i;
		
		if(database != null)
		{
			int size = currentPrices.size();
			for(i=0; i < size; i++)
			{
				int Key = currentPrices.keyAt(i);
				// Keys here are insertion indexes and never negative; the check only guards the
				// lookup.
				if(Key >= 0)
				{
					STRUCT_CURRENT_PRICE Ccp = currentPrices.get(Key);
					if(Ccp.Ticker.equals(ticker))
					{
						Ccp.clear();
						Ccp.Ticker = ticker;
						currentPrices.put(Key, Ccp);
						break;
					}					
				}
			}
			// historyPrices.clear() empties the entry's series, so a later SetHistoryPrice sees
			// size 0 and takes the full-rewrite (Add) path.
			size = historyPrices.size();
			for(i=0; i < size; i++)
			{
				int Key = historyPrices.keyAt(i);
				if(Key >= 0)
				{
					STRUCT_HISTORY_PRICE Chp = historyPrices.get(Key);
					if(Chp.Ticker.equals(ticker))
					{
						Chp.clear();
						Chp.Ticker = ticker;
						historyPrices.put(Key, Chp);
						break;
					}					
				}
			}
			size = forecastPrices.size();
			for(i=0; i < size; i++)
			{
				int Key = forecastPrices.keyAt(i);
				if(Key >= 0)
				{
					STRUCT_FORECAST_PRICE Cfp = forecastPrices.get(Key);
					if(Cfp.Ticker.equals(ticker))
					{
						Cfp.clear();
						Cfp.Ticker = ticker;
						forecastPrices.put(Key, Cfp);
						break;
					}					
				}
			}
			size = tickerComments.size();
			for(i=0; i < size; i++)
			{
				int Key = tickerComments.keyAt(i);
				if(Key >= 0)
				{
					STRUCT_TICKER_COMMENT Ctc = tickerComments.get(Key);
					if(Ctc.Ticker.equals(ticker))
					{
						Ctc.clear();
						Ctc.Ticker = ticker;
						tickerComments.put(Key, Ctc);
						break;
					}					
				}
			}
			// tickerCommentsTW keys are offset ranks, not indexes, but the scan by ticker works
			// the same way.
			size = tickerCommentsTW.size();
			for(i=0; i < size; i++)
			{
				int Key = tickerCommentsTW.keyAt(i);
				if(Key >= 0)
				{
					STRUCT_TICKER_COMMENT_TW Ctc = tickerCommentsTW.get(Key);
					if(Ctc.Ticker.equals(ticker))
					{
						Ctc.clear();
						Ctc.Ticker = ticker;
						tickerCommentsTW.put(Key, Ctc);
						break;
					}					
				}
			}
			// The database rows go only after the caches are reset, under the same ticker string.
			database.DeleteHisPrice(ticker);
			database.DeleteHisEPS(ticker);
			database.DeleteHisROE(ticker);
			database.DeleteForPrice(ticker);
		}
	}
	
	/**
	 * Clears the first forecast and history entry for this series, keeping each one's Series and
	 * key. It then deletes the series' database rows. Nothing happens while the database is
	 * closed.
	 */
	public void ClearSeries(String series)																				// 清除某世界參數所有資料
	{
		int i;
		
		if(database != null)
		{
			int size = globalMacroForecasts.size();
			for(i=0; i < size; i++)
			{
				int Key = globalMacroForecasts.keyAt(i);
				if(Key >= 0)
				{
					STRUCT_GLOBAL_MACRO_FORECAST Cgmf = globalMacroForecasts.get(Key);
					if(Cgmf.Series.equals(series))
					{
						Cgmf.clear();
						Cgmf.Series = series;
						globalMacroForecasts.put(Key, Cgmf);
						break;
					}					
				}
			}
			size = globalMacroHistories.size();
			for(i=0; i < size; i++)
			{
				int Key = globalMacroHistories.keyAt(i);
				if(Key >= 0)
				{
					STRUCT_GLOBAL_MACRO_HISTORY Cgmh = globalMacroHistories.get(Key);
					if(Cgmh.Series.equals(series))
					{
						Cgmh.clear();
						Cgmh.Series = series;
						globalMacroHistories.put(Key, Cgmh);
						break;
					}					
				}
			}
			database.DeleteGMHistory(series);
			database.DeleteGMForecast(series);
		}
	}

	/**
	 * Converts value.Date/Time from GMT to GMT+8 and writes the result back into the caller's
	 * object. It then updates the cached entry with that ticker, or appends a new one at key
	 * size().
	 */
	public void SetCurrentPrice(STRUCT_CURRENT_PRICE value)														// 設定即時股價資料
	{
		int i;
		
		boolean Find = false;
		currentPriceLock.lock();
		// pendingDate/pendingTime are shared with the comment setters, so the conversion and the
		// read-back happen as one step under this monitor. currentPriceLock alone would not cover
		// them.
		synchronized(this)
		{
		GetDateTimeGMT(value.Date, value.Time);
		// Only nonzero results are copied back. For example, 153045 becomes 233045, but a
		// converted time of 000000 leaves value.Time at its GMT value. Each slot is reset to 0
		// after use.
		if(pendingDate > 0)
		{
			value.Date = pendingDate;
			pendingDate = 0;
		}
		if(pendingTime > 0)
		{
			value.Time = pendingTime;
			pendingTime = 0;
		}
		}
		// Fields are copied one by one into the cached object, so the caller's object is not
		// stored and can be reused.
		for(i=0; i < currentPrices.size(); i++)
		{
			int Key = currentPrices.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_CURRENT_PRICE Ccp = currentPrices.get(Key);
				if(Ccp.Ticker.equals(value.Ticker))
				{
					Ccp.Ticker = value.Ticker;
					Ccp.Price = value.Price;
					Ccp.UpDown = value.UpDown;
					Ccp.Confidence = value.Confidence;
					Ccp.Date = value.Date;
					Ccp.Time = value.Time;
					Ccp.Rank = value.Rank;
					Ccp.Overall = value.Overall;
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_CURRENT_PRICE Ccp = new STRUCT_CURRENT_PRICE();
			Ccp.Ticker = value.Ticker;
			Ccp.Price = value.Price;
			Ccp.UpDown = value.UpDown;
			Ccp.Confidence = value.Confidence;
			Ccp.Date = value.Date;
			Ccp.Time = value.Time;			
			Ccp.Rank = value.Rank;
			Ccp.Overall = value.Overall;
			// Appending at key size() assumes keys are the contiguous 0..n-1 that this class
			// produces. For example, with three entries the new one gets key 3.
			int index = currentPrices.size();
			currentPrices.put(index, Ccp);
		}
		currentPriceLock.unlock();
	}
	
	/**
	 * Merges dated price, EPS and ROE points into a ticker's series, keyed by Date so repeated
	 * dates overwrite. It trims the series to 1000 price and 100 EPS/ROE points, then brings the
	 * database in line with either a full rewrite or a partial delete plus insert.
	 */
	public void SetHistoryPrice(STRUCT_HISTORY_PRICE value)														// 設定歷史股價資料
	{
		int i;
		int x;
		int j;
		int k;

		int index = 0;
		boolean Find = false;
		// Add: the cached series was empty or new, so the database rows for the ticker are
		// replaced wholesale. Delete: trimming removed old points, so database rows below the new
		// lowest key must go too.
		boolean Add = false;
		boolean Delete = false;
		historyPriceLock.lock();
		for(i=0; i < historyPrices.size(); i++)
		{
			// index keeps the key of the last entry examined. After a match it holds the matched
			// entry's key, which the save block uses to fetch the entry again.
			index = historyPrices.keyAt(i);
			if(index >= 0)
			{
				STRUCT_HISTORY_PRICE Chp = historyPrices.get(index);
				if(Chp.Ticker.equals(value.Ticker))
				{
					// An entry restored from file, or reset by ClearTicker, has an empty series.
					// Its database rows may then be stale or partial, so they are rewritten in
					// full.
					if(Chp.HisPriceSP.size() == 0)
					{
						Add = true;
					}
					Chp.Ticker = value.Ticker;
					Chp.Confidence = value.Confidence;
					Chp.Rank = value.Rank;
					Chp.Overall = value.Overall;
					for(x=0; x < value.PriceCount; x++)
					{
						STRUCT_HIS_PRICE Che = new STRUCT_HIS_PRICE();
						Che.Date = value.HisPrice[x].Date;
						Che.Price = value.HisPrice[x].Price;
						Che.Volume = value.HisPrice[x].Volume;
						// SparseArray keeps keys sorted, so the series stays ordered by Date no
						// matter what order the input arrives in.
						Chp.HisPriceSP.put(Che.Date, Che);
					}
					// keyAt(0) is the smallest key, so trimming removes the lowest dates first.
					// For example, 995 cached points plus 10 new distinct dates gives 1005, and
					// five points are dropped.
					while(Chp.HisPriceSP.size() > 1000)																// 刪除庫存資料超過1000筆的
					{
						Delete = true;
						k = Chp.HisPriceSP.keyAt(0);
						Chp.HisPriceSP.remove(k);
					}
					// PriceCount is recomputed from the map rather than taken from value, because
					// merging and trimming change the size.
					Chp.PriceCount = Chp.HisPriceSP.size();
					for(j=0; j < value.EPSCount; j++)
					{
						STRUCT_HIS_EPS Che = new STRUCT_HIS_EPS();
						Che.Date = value.HisEPS[j].Date;
						Che.Price = value.HisEPS[j].Price;
						Chp.HisEPSSP.put(Che.Date, Che);
					}
					// EPS and ROE are capped at 100 points each, with the lowest keys removed
					// first, but they do not set Delete. Only price trimming triggers the database
					// cutoff below.
					while(Chp.HisEPSSP.size() > 100)
					{
						k = Chp.HisEPSSP.keyAt(0);
						Chp.HisEPSSP.remove(k);
					}
					Chp.EPSCount = Chp.HisEPSSP.size();
					for(j=0; j < value.ROECount; j++)
					{
						STRUCT_HIS_ROE Che = new STRUCT_HIS_ROE();
						Che.Date = value.HisROE[j].Date;
						Che.Price = value.HisROE[j].Price;
						Chp.HisROESP.put(Che.Date, Che);
					}
					while(Chp.HisROESP.size() > 100)
					{
						k = Chp.HisROESP.keyAt(0);
						Chp.HisROESP.remove(k);
					}
					Chp.ROECount = Chp.HisROESP.size();
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_HISTORY_PRICE Chp = new STRUCT_HISTORY_PRICE();
			Chp.Ticker = value.Ticker;
			Chp.Confidence = value.Confidence;
			Chp.Rank = value.Rank;
			Chp.Overall = value.Overall;
			// A new entry starts from cleared maps, then takes the same insert and trim steps as
			// the merge branch.
			Chp.HisPriceSP.clear();
			for(x=0; x < value.PriceCount; x++)
			{
				STRUCT_HIS_PRICE Che = new STRUCT_HIS_PRICE();
				Che.Date = value.HisPrice[x].Date;
				Che.Price = value.HisPrice[x].Price;
				Che.Volume = value.HisPrice[x].Volume;
				Chp.HisPriceSP.put(Che.Date, Che);
			}
			while(Chp.HisPriceSP.size() > 1000)
			{
				k = Chp.HisPriceSP.keyAt(0);
				Chp.HisPriceSP.remove(k);
			}
			Chp.PriceCount = Chp.HisPriceSP.size();
			Chp.HisEPSSP.clear();
			for(j=0; j < value.EPSCount; j++)
			{
				STRUCT_HIS_EPS Che = new STRUCT_HIS_EPS();
				Che.Date = value.HisEPS[j].Date;
				Che.Price = value.HisEPS[j].Price;
				Chp.HisEPSSP.put(Che.Date, Che);
			}
			while(Chp.HisEPSSP.size() > 100)
			{
				k = Chp.HisEPSSP.keyAt(0);
				Chp.HisEPSSP.remove(k);
			}
			Chp.EPSCount = Chp.HisEPSSP.size();
			Chp.HisROESP.clear();
			for(j=0; j < value.ROECount; j++)
			{
				STRUCT_HIS_ROE Che = new STRUCT_HIS_ROE();
				Che.Date = value.HisROE[j].Date;
				Che.Price = value.HisROE[j].Price;
				Chp.HisROESP.put(Che.Date, Che);
			}
			while(Chp.HisROESP.size() > 100)
			{
				k = Chp.HisROESP.keyAt(0);
				Chp.HisROESP.remove(k);
			}
			Chp.ROECount = Chp.HisROESP.size();
			// The new entry's key is the current size, and index is set to it so the save block
			// finds this entry.
			index = historyPrices.size();
			historyPrices.put(index, Chp);
			Add = true;
		}
		// Save
		if(database != null)
		{
			// Fetched again by index and checked by ticker so the database work applies only to
			// the entry just changed.
			if(index >= 0)
			{
				STRUCT_HISTORY_PRICE Chp = historyPrices.get(index);
				if(Chp.Ticker.equals(value.Ticker))
				{
					if(Add == true)
					{
						database.DeleteHisPrice(Chp.Ticker);
						database.DeleteHisEPS(Chp.Ticker);
						database.DeleteHisROE(Chp.Ticker);
						// The full rewrite inserts only the incoming value, not the merged cache.
						// Earlier cached points exist in the database only through earlier calls.
						database.InsertHistoryPrice(value);
					}
					else
					{
						int key;
						if(Delete == true)
						{
							// The cutoff is the lowest key left after trimming. EPS and ROE use
							// the same cutoff with its last two digits dropped; for example,
							// 7654321 becomes 76543.
							key = Chp.HisPriceSP.keyAt(0);
							database.DeleteHisPrice(Chp.Ticker, key, false);
							database.DeleteHisEPS(Chp.Ticker, key / 100, false);
							database.DeleteHisROE(Chp.Ticker, key / 100, false);
						}
						if(value.PriceCount > 0)
						{
							// Rows from one before the first incoming date are deleted with the
							// flag set to true before the insert. This assumes HisPrice[0] carries
							// the earliest incoming date; EPS and ROE follow the same rule with
							// their first elements.
							key = value.HisPrice[0].Date;
							database.DeleteHisPrice(Chp.Ticker, key - 1, true);
						}
						if(value.EPSCount > 0)
						{
							key = value.HisEPS[0].Date;
							database.DeleteHisEPS(Chp.Ticker, key - 1, true);
						}
						if(value.ROECount > 0)
						{
							key = value.HisROE[0].Date;
							database.DeleteHisROE(Chp.Ticker, key - 1, true);
						}
						database.InsertHistoryPrice(value);
					}
				}
			}
		}
		historyPriceLock.unlock();
	}

	/**
	 * Replaces a ticker's whole forecast series, keyed by Date, or appends a new entry. While a
	 * database is open, the ticker's stored forecast rows are deleted and the incoming value is
	 * inserted on every call.
	 */
	public void SetForecastPrice(STRUCT_FORECAST_PRICE value)													// 設定股價預估資料
	{
		int i;
		int j;
		
		boolean Find = false;
		forecastPriceLock.lock();
		for(i=0; i < forecastPrices.size(); i++)
		{
			int Key = forecastPrices.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_FORECAST_PRICE Cfp = forecastPrices.get(Key);
				if(Cfp.Ticker.equals(value.Ticker))
				{
					Cfp.Ticker = value.Ticker;
					Cfp.Confidence = value.Confidence;
					Cfp.Rank = value.Rank;
					Cfp.Overall = value.Overall;
					// Clearing before refilling means points missing from the new value do not
					// survive from an older forecast.
					Cfp.ForecastSP.clear();
					for(j=0; j < value.ForCount; j++)
					{
						STRUCT_FORECAST Cfc = new STRUCT_FORECAST();
						Cfc.Date = value.Forecast[j].Date;
						Cfc.Price = value.Forecast[j].Price;
						Cfc.Upper = value.Forecast[j].Upper;
						Cfc.Lower = value.Forecast[j].Lower;
						Cfp.ForecastSP.put(Cfc.Date, Cfc);
					}
					Cfp.ForCount = Cfp.ForecastSP.size();
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_FORECAST_PRICE Cfp = new STRUCT_FORECAST_PRICE();
			Cfp.Ticker = value.Ticker;
			Cfp.Confidence = value.Confidence;
			Cfp.Rank = value.Rank;
			Cfp.Overall = value.Overall;
			Cfp.ForecastSP.clear();
			for(i=0; i < value.ForCount; i++)
			{
				STRUCT_FORECAST Cfc = new STRUCT_FORECAST();
				Cfc.Date = value.Forecast[i].Date;
				Cfc.Price = value.Forecast[i].Price;
				Cfc.Upper = value.Forecast[i].Upper;
				Cfc.Lower = value.Forecast[i].Lower;
				Cfp.ForecastSP.put(Cfc.Date, Cfc);
			}
			Cfp.ForCount = Cfp.ForecastSP.size();
			int index = forecastPrices.size();
			forecastPrices.put(index, Cfp);
		}
		// Save
		if(database != null)
		{
			// The database gets a delete-then-insert of the full value regardless of whether the
			// ticker was new or updated.
			database.DeleteForPrice(value.Ticker);
			database.InsertForecastPrice(value);
		}
		forecastPriceLock.unlock();
	}

	/**
	 * Replaces a ticker's comment list, keyed by position 0..ComCount-1, after moving each
	 * comment's UpDate/UpTime from GMT to GMT+8. The conversion rewrites the caller's Comment
	 * elements in place. Nothing is written to the database.
	 */
	public void SetTickerComment(STRUCT_TICKER_COMMENT value)														// 設定美股專家意見資料
	{
		int i;
		int j;

		boolean Find = false;
		tickerCommentLock.lock();
		for(i=0; i < tickerComments.size(); i++)
		{
			int Key = tickerComments.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_TICKER_COMMENT Ctc = tickerComments.get(Key);
				if(Ctc.Ticker.equals(value.Ticker))
				{
					Ctc.Ticker = value.Ticker;
					Ctc.Recommend = value.Recommend;
					Ctc.CommentSP.clear();
					for(j=0; j < value.ComCount; j++)
					{
						// Each comment is converted under its own synchronized block, so
						// pendingDate/pendingTime are read and reset before the next conversion.
						synchronized(this)
						{
						GetDateTimeGMT(value.Comment[j].UpDate, value.Comment[j].UpTime);
						if(pendingDate > 0)
						{
							value.Comment[j].UpDate = pendingDate;
							pendingDate = 0;
						}
						if(pendingTime > 0)
						{
							value.Comment[j].UpTime = pendingTime;
							pendingTime = 0;
						}
						}
						STRUCT_COMMENT Cc = new STRUCT_COMMENT();
						Cc.Factor = value.Comment[j].Factor;
						Cc.Attribute = value.Comment[j].Attribute;
						Cc.Date = value.Comment[j].Date;
						Cc.UpDate = value.Comment[j].UpDate;
						Cc.UpTime = value.Comment[j].UpTime;
						Cc.Weight = value.Comment[j].Weight;
						Cc.Confidence = value.Comment[j].Confidence;
						Cc.Thumb = value.Comment[j].Thumb;
						Cc.Comment = value.Comment[j].Comment;
						// Keyed by position rather than date, so the getters return comments in
						// the order they were supplied.
						Ctc.CommentSP.put(j, Cc);
					}
					Ctc.ComCount = Ctc.CommentSP.size();
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_TICKER_COMMENT Ctc = new STRUCT_TICKER_COMMENT();
			Ctc.Ticker = value.Ticker;
			Ctc.Recommend = value.Recommend;
			Ctc.CommentSP.clear();
			for(i=0; i < value.ComCount; i++)
			{
				synchronized(this)
				{
				GetDateTimeGMT(value.Comment[i].UpDate, value.Comment[i].UpTime);
				if(pendingDate > 0)
				{
					value.Comment[i].UpDate = pendingDate;
					pendingDate = 0;
				}
				if(pendingTime > 0)
				{
					value.Comment[i].UpTime = pendingTime;
					pendingTime = 0;
				}
				}
				STRUCT_COMMENT Cc = new STRUCT_COMMENT();
				Cc.Factor = value.Comment[i].Factor;
				Cc.Attribute = value.Comment[i].Attribute;
				Cc.Date = value.Comment[i].Date;
				Cc.UpDate = value.Comment[i].UpDate;
				Cc.UpTime = value.Comment[i].UpTime;
				Cc.Weight = value.Comment[i].Weight;
				Cc.Confidence = value.Comment[i].Confidence;
				Cc.Thumb = value.Comment[i].Thumb;
				Cc.Comment = value.Comment[i].Comment;
				Ctc.CommentSP.put(i, Cc);
			}
			Ctc.ComCount = Ctc.CommentSP.size();
			int index = tickerComments.size();
			tickerComments.put(index, Ctc);
		}
		tickerCommentLock.unlock();
	}
	
	/**
	 * Finds the ranking whose Type and Factor both match, and replaces its rank list keyed by
	 * position 0..TopCount-1. Otherwise it appends a new ranking; nothing is saved here.
	 */
	public void SetTop10(STRUCT_TOP_10 value)																					// 設定排行榜資料
	{
		int i;
		int j;
		
		boolean Find = false;
		top10Lock.lock();
		for(i=0; i < top10List.size(); i++)
		{
			int Key = top10List.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_TOP_10 Top = top10List.get(Key);
				// Both strings must match. The same Type with a different Factor is a separate
				// list.
				if(Top.Type.equals(value.Type) == true && Top.Factor.equals(value.Factor) == true)
				{
					Top.Type = value.Type;
					Top.Factor = value.Factor;
					Top.Date = value.Date;
					Top.TopRankSP.clear();
					for(j=0; j < value.TopCount; j++)
					{
						STRUCT_TOP_RANK Rank = new STRUCT_TOP_RANK();
						Rank.Ticker = value.TopRank[j].Ticker;
						Rank.Rank = value.TopRank[j].Rank;
						Rank.Price = value.TopRank[j].Price;
						Rank.Volume = value.TopRank[j].Volume;
						Rank.UpDown = value.TopRank[j].UpDown;
						Rank.Confidence = value.TopRank[j].Confidence;
						Top.TopRankSP.put(j, Rank);
					}
					Top.TopCount = Top.TopRankSP.size();
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_TOP_10 Top10 = new STRUCT_TOP_10();
			Top10.Type = value.Type;
			Top10.Factor = value.Factor;
			Top10.Date = value.Date;
			Top10.TopRankSP.clear();
			for(i=0; i < value.TopCount; i++)
			{
				STRUCT_TOP_RANK Rank = new STRUCT_TOP_RANK();
				Rank.Ticker = value.TopRank[i].Ticker;
				Rank.Rank = value.TopRank[i].Rank;
				Rank.Price = value.TopRank[i].Price;
				Rank.Volume = value.TopRank[i].Volume;
				Rank.UpDown = value.TopRank[i].UpDown;
				Rank.Confidence = value.TopRank[i].Confidence;
				Top10.TopRankSP.put(i, Rank);
			}
			Top10.TopCount = Top10.TopRankSP.size();
			int index = top10List.size();
			top10List.put(index, Top10);
		}
		top10Lock.unlock();
	}
	
	/**
	 * Replaces a macro series' forecast points keyed by Date, along with its Date and Comment. The
	 * stored rows are deleted and the incoming value is reinserted whenever a database is open.
	 */
	public void SetGlobalMacroForecast(STRUCT_GLOBAL_MACRO_FORECAST value)										// 設定世界變數股價預估資料
	{
		int i;
		int j;

		boolean Find = false;
		globalMacroForecastLock.lock();
		for(i=0; i < globalMacroForecasts.size(); i++)
		{
			int Key = globalMacroForecasts.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_GLOBAL_MACRO_FORECAST Cgmf = globalMacroForecasts.get(Key);
				if(Cgmf.Series.equals(value.Series))
				{
					Cgmf.Series = value.Series;
					Cgmf.Date = value.Date;
					Cgmf.Comment = value.Comment;
					Cgmf.ForecastSP.clear();
					for(j=0; j < value.ForCount; j++)
					{
						STRUCT_FORECAST Cfc = new STRUCT_FORECAST();
						Cfc.Date = value.Forecast[j].Date;
						Cfc.Price = value.Forecast[j].Price;
						Cfc.Upper = value.Forecast[j].Upper;
						Cfc.Lower = value.Forecast[j].Lower;
						Cgmf.ForecastSP.put(Cfc.Date, Cfc);
					}
					Cgmf.ForCount = Cgmf.ForecastSP.size();
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_GLOBAL_MACRO_FORECAST Cgmf = new STRUCT_GLOBAL_MACRO_FORECAST();
			Cgmf.Series = value.Series;
			Cgmf.Date = value.Date;
			Cgmf.Comment = value.Comment;
			Cgmf.ForecastSP.clear();
			for(i=0; i < value.ForCount; i++)
			{
				STRUCT_FORECAST Cfc = new STRUCT_FORECAST();
				Cfc.Date = value.Forecast[i].Date;
				Cfc.Price = value.Forecast[i].Price;
				Cfc.Upper = value.Forecast[i].Upper;
				Cfc.Lower = value.Forecast[i].Lower;
				Cgmf.ForecastSP.put(Cfc.Date, Cfc);
			}
			Cgmf.ForCount = Cgmf.ForecastSP.size();
			int index = globalMacroForecasts.size();
			globalMacroForecasts.put(index, Cgmf);
		}
		// Save
		if(database != null)
		{
			database.DeleteGMForecast(value.Series);
			database.InsertGlobalMacroForecast(value);
		}
		globalMacroForecastLock.unlock();
	}
	
	/**
	 * Merges dated points into a macro series with the same 1000-point cap and Add/Delete
	 * bookkeeping as SetHistoryPrice, without EPS or ROE.
	 */
	public void SetGlobalMacroHistory(STRUCT_GLOBAL_MACRO_HISTORY value)											// 設定世界變數歷史股價資料
	{
		int i;
		int k;

		int index = 0;
		boolean Find = false;
		boolean Delete = false;
		boolean Add = false;
		globalMacroHistoryLock.lock();
		for(i=0; i < globalMacroHistories.size(); i++)
		{
			index = globalMacroHistories.keyAt(i);
			if(index >= 0)
			{
				STRUCT_GLOBAL_MACRO_HISTORY Cgmh = globalMacroHistories.get(index);
				if(Cgmh.Series.equals(value.Series))
				{
					// An empty cached series means the database copy is replaced outright rather
					// than patched.
					if(Cgmh.HisPriceSP.size() == 0)
					{
						Add = true;
					}
					Cgmh.Series = value.Series;
					for(int j=0; j < value.PriceCount; j++)
					{
						STRUCT_HIS_PRICE Che = new STRUCT_HIS_PRICE();
						Che.Date = value.HisPrice[j].Date;
						Che.Price = value.HisPrice[j].Price;
						Che.Volume = value.HisPrice[j].Volume;
						Cgmh.HisPriceSP.put(Che.Date, Che);
					}
					// Lowest keys are dropped first; Delete records that the database needs the
					// matching cutoff.
					while(Cgmh.HisPriceSP.size() > 1000)																// 刪除庫存資料超過1000筆的
					{
						Delete = true;
						k = Cgmh.HisPriceSP.keyAt(0);
						Cgmh.HisPriceSP.remove(k);
					}
					Cgmh.PriceCount = Cgmh.HisPriceSP.size();
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_GLOBAL_MACRO_HISTORY Cgmh = new STRUCT_GLOBAL_MACRO_HISTORY();
			Cgmh.Series = value.Series;
			Cgmh.HisPriceSP.clear();
			for(int j=0; j < value.PriceCount; j++)
			{
				STRUCT_HIS_PRICE Che = new STRUCT_HIS_PRICE();
				Che.Date = value.HisPrice[j].Date;
				Che.Price = value.HisPrice[j].Price;
				Che.Volume = value.HisPrice[j].Volume;
				Cgmh.HisPriceSP.put(Che.Date, Che);
			}
			while(Cgmh.HisPriceSP.size() > 1000)
			{
				k = Cgmh.HisPriceSP.keyAt(0);
				Cgmh.HisPriceSP.remove(k);
			}
			Cgmh.PriceCount = Cgmh.HisPriceSP.size();
			index = globalMacroHistories.size();
			globalMacroHistories.put(index, Cgmh);
			Add = true;
		}
		// Save
		if(database != null)
		{
			if(index >= 0)
			{
				STRUCT_GLOBAL_MACRO_HISTORY Cgmh = globalMacroHistories.get(index);
				if(Cgmh.Series.equals(value.Series))
				{
					if(Add == true)
					{
						database.DeleteGMHistory(Cgmh.Series);
						database.InsertGlobalMacroHistory(value);
					}
					else
					{
						if(Delete == true)
						{
							k = Cgmh.HisPriceSP.keyAt(0);
							// Removes database rows on the low side of the lowest key still
							// cached, with the flag set to false.
							database.DeleteGMHistory(Cgmh.Series, k, false);
						}
						if(value.PriceCount > 0)
						{
							// Removes rows from one before the first incoming date with the flag
							// set to true, then inserts the value. This relies on HisPrice[0]
							// holding the earliest new date.
							k = value.HisPrice[0].Date;
							database.DeleteGMHistory(Cgmh.Series, k - 1, true);
						}
						database.InsertGlobalMacroHistory(value);
					}
				}
			}
		}
		globalMacroHistoryLock.unlock();
	}

	/**
	 * Upserts the Link, MP3 and Txt strings for a ticker; memory only until CloseDB saves them.
	 */
	public void SetPDFLink(STRUCT_PDF_LINK value)																		// 設定PDF連結資料
	{
		int i;
		
		boolean Find = false;
		pdfLinkLock.lock();
		for(i=0; i < pdfLinks.size(); i++)
		{
			int Key = pdfLinks.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_PDF_LINK Cpl = pdfLinks.get(Key);
				if(Cpl.Ticker.equals(value.Ticker))
				{
					Cpl.Ticker = value.Ticker;
					Cpl.Link = value.Link;
					Cpl.MP3 = value.MP3;
					Cpl.Txt = value.Txt;
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_PDF_LINK Cpl = new STRUCT_PDF_LINK();
			Cpl.Ticker = value.Ticker;
			Cpl.Link = value.Link;
			Cpl.MP3 = value.MP3;
			Cpl.Txt = value.Txt;
			int index = pdfLinks.size();
			pdfLinks.put(index, Cpl);
		}
		pdfLinkLock.unlock();
	}
	
	/**
	 * Copies Count entries of the three parallel arrays into fresh arrays. value's arrays must
	 * each hold at least Count elements.
	 */
	public void SetServiceDate(STRUCT_SERVICE_DATE value)														// 設定服務日期資料
	{
		serviceDateLock.lock();
		serviceDate.clear();
		int size = value.Count;
		serviceDate.Count = size;
		serviceDate.Service = new int[size];
		serviceDate.Flag = new int[size];
		serviceDate.Date = new int[size];
		for(int i=0; i < size; i++)
		{
			serviceDate.Service[i] = value.Service[i];
			serviceDate.Flag[i] = value.Flag[i];
			serviceDate.Date[i] = value.Date[i];
		}
		// The lock is released before saving, so SaveServiceDate reads serviceDate without holding
		// serviceDateLock.
		serviceDateLock.unlock();
		SaveServiceDate();
	}
	
	/**
	 * Rebuilds market commentary from scratch: MP4 plus Count comments keyed 0..Count-1. It then
	 * writes the file immediately.
	 */
	public void SetMarketForecast(STRUCT_MARKET_FORECAST value)													// 設定大盤資訊資料
	{
		marketForecastLock.lock();
		marketForecast.clear();
		marketForecast.MP4 = value.MP4;
		int size = value.Count;
		for(int i=0; i < size; i++)
		{
			STRUCT_MARKET_COMMENT mp = new STRUCT_MARKET_COMMENT();
			mp.Ticker = value.Comment[i].Ticker;
			mp.Type = value.Comment[i].Type;
			mp.Comment = value.Comment[i].Comment;
			int index = marketForecast.CommentSP.size();
			marketForecast.CommentSP.put(index, mp);
		}
		// Count is taken from the map size after the copy, which equals value.Count when the loop
		// completes.
		marketForecast.Count = marketForecast.CommentSP.size();
		marketForecastLock.unlock();
		SaveMarketForecast();
	}

	public void SetPDFLinkTW(STRUCT_PDF_LINK_TW value)																// 設定台股PDF連結資料
	{
		int i;
		
		boolean Find = false;
		pdfLinkTWLock.lock();
		for(i=0; i < pdfLinksTW.size(); i++)
		{
			int Key = pdfLinksTW.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_PDF_LINK_TW Cpl = pdfLinksTW.get(Key);
				if(Cpl.Ticker.equals(value.Ticker))
				{
					Cpl.Ticker = value.Ticker;
					Cpl.Link = value.Link;
					Cpl.MP3 = value.MP3;
					Cpl.Txt = value.Txt;
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_PDF_LINK_TW Cpl = new STRUCT_PDF_LINK_TW();
			Cpl.Ticker = value.Ticker;
			Cpl.Link = value.Link;
			Cpl.MP3 = value.MP3;
			Cpl.Txt = value.Txt;
			int index = pdfLinksTW.size();
			pdfLinksTW.put(index, Cpl);
		}
		pdfLinkTWLock.unlock();
	}
	
	/**
	 * Offsets value.Rank by trend before storing: +100 for Trend 0, +200 for 1, +300 for -1,
	 * unchanged otherwise. For example, Rank 5 with Trend 1 becomes 205. The caller's value is
	 * changed too.
	 */
	public void SetTickerCommentTW(STRUCT_TICKER_COMMENT_TW value)												// 設定台股專家意見資料
	{
		int i;
		
		boolean Find = false;
		tickerCommentTWLock.lock();
		if(value.Trend == 0)
		{
			value.Rank = value.Rank + 100;
		}
		else if(value.Trend == 1)
		{
			value.Rank = value.Rank + 200;
		}
		else if(value.Trend == -1)
		{
			value.Rank = value.Rank + 300;
		}
		for(i=0; i < tickerCommentsTW.size(); i++)
		{
			int Key = tickerCommentsTW.keyAt(i);
			if(Key >= 0)
			{
				// An existing ticker is updated in place under its old key, even if its offset
				// Rank has changed.
				STRUCT_TICKER_COMMENT_TW Ctw = tickerCommentsTW.get(Key);
				if(Ctw.Ticker.equals(value.Ticker))
				{
					Ctw.Ticker = value.Ticker;
					Ctw.UpDate = value.UpDate;
					Ctw.UpTime = value.UpTime;
					Ctw.Trend = value.Trend;
					Ctw.Thumb = value.Thumb;
					Ctw.Rank = value.Rank;
					Ctw.Comment = value.Comment;
					Find = true;
					break;
				}
			}
		}
		if(Find == false)
		{
			STRUCT_TICKER_COMMENT_TW Ctw = new STRUCT_TICKER_COMMENT_TW();
			Ctw.Ticker = value.Ticker;
			Ctw.UpDate = value.UpDate;
			Ctw.UpTime = value.UpTime;
			Ctw.Trend = value.Trend;
			Ctw.Thumb = value.Thumb;
			Ctw.Rank = value.Rank;
			Ctw.Comment = value.Comment;
			// New entries are keyed by the offset Rank, so the map orders them by trend group,
			// then rank. A second ticker with the same offset rank replaces the first under that
			// key.
			int index = Ctw.Rank;
			tickerCommentsTW.put(index, Ctw);
		}
		tickerCommentTWLock.unlock();
	}
	
	/**
	 * Copies the cached fields for value.Ticker and sets NoData false. With no match the caller's
	 * object is left as it was, including NoData.
	 */
	public void GetCurrentPrice(ALAN_CURRENT_PRICE value)														// 取得即時股價資料
	{
		int i;
		
		currentPriceLock.lock();
		int size = currentPrices.size();
		for(i=0; i < size; i++)
		{
			int Key = currentPrices.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_CURRENT_PRICE Ccp = currentPrices.get(Key);
				if(value.Ticker.equals(Ccp.Ticker))
				{
					value.Price = Ccp.Price;
					value.UpDown = Ccp.UpDown;
					value.Confidence = Ccp.Confidence;
					value.Date = Ccp.Date;
					value.Time = Ccp.Time;
					value.Rank = Ccp.Rank;
					value.Overall = Ccp.Overall;
					value.NoData = false;
					break;
				}
			}
		}
		currentPriceLock.unlock();
	}
	
	/**
	 * Returns the largest date key in the ticker's cached price series, or 0 if the ticker has no
	 * cached entry or no prices. A ticker absent from historyPrices returns 0 even if the database
	 * holds rows for it.
	 */
	public int GetHistoryTickerDate(String ticker)																			// 取得某商品的歷史股價最新日期
	{
		int size = historyPrices.size();
		historyPriceLock.lock();
		int NewDate = 0;
		for(int i=0; i < size; i++)
		{
			int index = historyPrices.keyAt(i);
			if(index >= 0)
			{
				STRUCT_HISTORY_PRICE Chp = historyPrices.get(index);
				if(ticker.equals(Chp.Ticker))
				{
					if(database != null)
					{
						int x;
						int j;
						int k;
						
						// Entries restored from file carry no series, so empty price, EPS and ROE
						// maps are filled from the database here. This is the only place those
						// history series are reloaded.
						if(Chp.HisPriceSP.size() == 0)
						{
							ArrayList <STRUCT_HIS_PRICE> hps = database.GetHisPriceAll(Chp.Ticker);
							int count = hps.size();
							for(x=0; x < count; x++)
							{
								STRUCT_HIS_PRICE hp = hps.get(x);
								Chp.HisPriceSP.put(hp.Date, hp);
							}
							// The reload does not apply SetHistoryPrice's 1000/100 caps, so a
							// series read back here can be longer.
							Chp.PriceCount = Chp.HisPriceSP.size();
						}
						if(Chp.HisEPSSP.size() == 0)
						{
							ArrayList <STRUCT_HIS_EPS> heps = database.GetHisEPSAll(Chp.Ticker);
							int count = heps.size();
							for(j=0; j < count; j++)
							{
								STRUCT_HIS_EPS he = heps.get(j);
								Chp.HisEPSSP.put(he.Date, he);
							}
							Chp.EPSCount = Chp.HisEPSSP.size();
						}
						if(Chp.HisROESP.size() == 0)
						{
							ArrayList <STRUCT_HIS_ROE> hrs = database.GetHisROEAll(Chp.Ticker);
							int count = hrs.size();
							for(k=0; k < count; k++)
							{
								STRUCT_HIS_ROE hr = hrs.get(k);
								Chp.HisROESP.put(hr.Date, hr);
							}
							Chp.ROECount = Chp.HisROESP.size();
						}
					}
					int count = Chp.HisPriceSP.size();
					// The keys are sorted, so the last key is the maximum. The loop scans all of
					// them and keeps the largest; for example, keys 100, 175, 250 return 250.
					for(int x=0; x < count; x++)																							// 找出最新一筆日期
					{
						int Key = Chp.HisPriceSP.keyAt(x);
						if(Key >= 0)
						{
							if(NewDate < Key)
							{
								NewDate = Key;
							}
						}
					}
					break;
				}
			}
		}
		historyPriceLock.unlock();
		return NewDate;
	}
	
	/**
	 * Copies the cached series in ascending date order into value's arrays, which must be at least
	 * as long as each cached series. No database reload happens here, so GetHistoryTickerDate must
	 * fill an empty series first.
	 */
	public void GetHistoryPrice(ALAN_HISTORY_PRICE value)														// 取得歷史股價資料
	{
		int i;
		int j;

		historyPriceLock.lock();
		int size = historyPrices.size();
		for(i=0; i < size; i++)
		{
			int Key = historyPrices.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_HISTORY_PRICE Chp = historyPrices.get(Key);
				if(value.Ticker.equals(Chp.Ticker))
				{
					value.Confidence = Chp.Confidence;
					value.Rank = Chp.Rank;
					value.Overall = Chp.Overall;
					value.NoData = false;
					// PriceCount, EPSCount and ROECount are set from the cache, overriding
					// whatever the caller put there.
					value.PriceCount = Chp.HisPriceSP.size();
					for(j=0; j < value.PriceCount; j++)
					{
						Key = Chp.HisPriceSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_HIS_PRICE Che = Chp.HisPriceSP.get(Key);
							value.HisPrice[j].Date = Che.Date;
							value.HisPrice[j].Price = Che.Price;
							value.HisPrice[j].Volume = Che.Volume;
						}
					}
					value.EPSCount = Chp.HisEPSSP.size();
					for(j=0; j < value.EPSCount; j++)
					{
						Key = Chp.HisEPSSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_HIS_EPS Che = Chp.HisEPSSP.get(Key);
							value.HisEPS[j].Date = Che.Date;
							value.HisEPS[j].Price = Che.Price;
						}
					}
					value.ROECount = Chp.HisROESP.size();
					for(j=0; j < value.ROECount; j++)
					{
						Key = Chp.HisROESP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_HIS_ROE Che = Chp.HisROESP.get(Key);
							value.HisROE[j].Date = Che.Date;
							value.HisROE[j].Price = Che.Price;
						}
					}
					break;
				}
			}
		}
		historyPriceLock.unlock();
	}
	
	/**
	 * Loads an empty forecast series from the database, then copies Confidence/Rank/Overall. It
	 * copies up to value.Count forecast points, lowest date first.
	 */
	public void GetForecastPrice(ALAN_FORECAST_PRICE value)														// 取得股價預估資料
	{
		int i;
		int j;

		forecastPriceLock.lock();
		int size = forecastPrices.size();
		for(i=0; i < size; i++)
		{
			int Key = forecastPrices.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_FORECAST_PRICE Cfp = forecastPrices.get(Key);
				if(value.Ticker.equals(Cfp.Ticker))
				{
					if(database != null)
					{
						if(Cfp.ForecastSP.size() == 0)
						{
							ArrayList <STRUCT_FORECAST> fps = database.GetForPriceAll(Cfp.Ticker);
							int count = fps.size();
							for(j=0; j < count; j++)
							{
								STRUCT_FORECAST fp = fps.get(j);
								Cfp.ForecastSP.put(fp.Date, fp);
							}
							Cfp.ForCount = Cfp.ForecastSP.size();
						}
					}
					value.Confidence = Cfp.Confidence;
					value.Rank = Cfp.Rank;
					value.Overall = Cfp.Overall;
					value.NoData = false;
					// value.Count is the request size. For example, Count 30 with 12 cached points
					// copies 12 and sets Count and ForCount to 12. Count 5 copies the five
					// lowest-dated points.
					if(value.Count == 0)																												// Only put Confidence, Rank and Overall
					{
						break;
					}
					value.ForCount = Cfp.ForecastSP.size();
					if(value.Count > value.ForCount)
					{
						value.Count = value.ForCount;
					}
					for(j=0; j < value.Count; j++)
					{
						Key = Cfp.ForecastSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_FORECAST Cfc = Cfp.ForecastSP.get(Key);
							value.Forecast[j].Date = Cfc.Date;
							value.Forecast[j].Price = Cfc.Price;
							value.Forecast[j].Upper = Cfc.Upper;
							value.Forecast[j].Lower = Cfc.Lower;
						}
					}
					value.ForCount = value.Count;
					break;
				}
			}
		}
		forecastPriceLock.unlock();
	}
	
	/**
	 * Copies Recommend and every cached comment, in stored position order, into value.Comment.
	 * That array must hold ComCount elements; there is no database reload.
	 */
	public void GetTickerComment(ALAN_TICKER_COMMENT value)														// 取得美股專家意見資料
	{
		int i;
		int j;

		tickerCommentLock.lock();
		int size = tickerComments.size();
		for(i=0; i < size; i++)
		{
			int Key = tickerComments.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_TICKER_COMMENT Ctc = tickerComments.get(Key);
				if(value.Ticker.equals(Ctc.Ticker))
				{
					value.Recommend = Ctc.Recommend;
					value.NoData = false;
					value.ComCount = Ctc.CommentSP.size();
					for(j=0; j < value.ComCount; j++)
					{
						Key = Ctc.CommentSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_COMMENT Cc = Ctc.CommentSP.get(Key);
							value.Comment[j].Factor = Cc.Factor;
							value.Comment[j].Attribute = Cc.Attribute;
							value.Comment[j].Date = Cc.Date;
							value.Comment[j].UpDate = Cc.UpDate;
							value.Comment[j].UpTime = Cc.UpTime;
							value.Comment[j].Weight = Cc.Weight;
							value.Comment[j].Confidence = Cc.Confidence;
							value.Comment[j].Thumb = Cc.Thumb;
							value.Comment[j].Comment = Cc.Comment;
						}
					}
					break;
				}
			}
		}
		tickerCommentLock.unlock();
	}
	
	/**
	 * Looks up the ranking matching both Type and Factor and copies TopCount ranks in position
	 * order into value.TopRank.
	 */
	public void GetTop10(ALAN_TOP_10 value)																					// 取得排行榜資料
	{
		int i;
		int j;

		top10Lock.lock();
		int size = top10List.size();
		for(i=0; i < size; i++)
		{
			int Key = top10List.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_TOP_10 Top = top10List.get(i);
				if(Top.Type.equals(value.Type) == true && Top.Factor.equals(value.Factor) == true)
				{
					value.Date = Top.Date;
					value.NoData = false;
					// TopCount is taken from the stored field, which SetTop10 and LoadTop10 keep
					// equal to the rank map's size.
					value.TopCount = Top.TopCount;
					for(j=0; j < value.TopCount; j++)
					{
						Key = Top.TopRankSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_TOP_RANK Rank = Top.TopRankSP.get(Key);
							value.TopRank[j].Ticker = Rank.Ticker;
							value.TopRank[j].Rank = Rank.Rank;
							value.TopRank[j].Price = Rank.Price;
							value.TopRank[j].Volume = Rank.Volume;
							value.TopRank[j].UpDown = Rank.UpDown;
							value.TopRank[j].Confidence = Rank.Confidence;
						}
					}
					break;
				}
			}
		}
		top10Lock.unlock();
	}
	
	/**
	 * Works like GetForecastPrice for a macro series. It reloads an empty forecast map from the
	 * database, copies Date and Comment, and returns at most value.Count points, with Count 0
	 * meaning the summary only.
	 */
	public void GetGlobalMacroForecast(ALAN_GLOBAL_MACRO_FORECAST value)										// 取得世界變數股價預估資料
	{
		int i;
		int j;

		globalMacroForecastLock.lock();
		int size = globalMacroForecasts.size();
		for(i=0; i < size; i++)
		{
			int Key = globalMacroForecasts.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_GLOBAL_MACRO_FORECAST Cgmf = globalMacroForecasts.get(Key);
				if(value.Series.equals(Cgmf.Series))
				{
					if(database != null)
					{
						if(Cgmf.ForecastSP.size() == 0)
						{
							ArrayList <STRUCT_FORECAST> fps = database.GetGMForecastAll(Cgmf.Series);
							int count = fps.size();
							for(j=0; j < count; j++)
							{
								STRUCT_FORECAST hp = fps.get(j);
								Cgmf.ForecastSP.put(hp.Date, hp);
							}
							Cgmf.ForCount = Cgmf.ForecastSP.size();
						}
					}
					value.Date = Cgmf.Date;
					value.Comment = Cgmf.Comment;
					value.NoData = false;
					if(value.Count == 0)
					{
						break;
					}
					value.ForCount = Cgmf.ForecastSP.size();
					if(value.Count > value.ForCount)
					{
						value.Count = value.ForCount;
					}
					for(j=0; j < value.Count; j++)
					{
						Key = Cgmf.ForecastSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_FORECAST Cfc = Cgmf.ForecastSP.get(Key);
							value.Forecast[j].Date = Cfc.Date;
							value.Forecast[j].Price = Cfc.Price;
							value.Forecast[j].Upper = Cfc.Upper;
							value.Forecast[j].Lower = Cfc.Lower;
						}
					}
					value.ForCount = value.Count;
					break;
				}
			}
		}
		globalMacroForecastLock.unlock();
	}
	
	/**
	 * Returns the largest date key in a macro series' price history, or 0 if the series is not
	 * cached or has no points.
	 */
	public int GetGMHistorySeriesDate(String series)																			// 取得某世界變數的歷史股價最新日期
	{
		globalMacroHistoryLock.lock();
		int size = globalMacroHistories.size();
		int NewDate = 0;
		for(int i=0; i < size; i++)
		{
			int index = globalMacroHistories.keyAt(i);
			if(index >= 0)
			{
				STRUCT_GLOBAL_MACRO_HISTORY Cgmh = globalMacroHistories.get(index);
				if(series.equals(Cgmh.Series))
				{
					if(database != null)
					{
						int j;
						
						if(Cgmh.HisPriceSP.size() == 0)
						{
							// The reload goes through GetHisPriceAll, the same call used for
							// ticker price history, with the series name as the key.
							ArrayList <STRUCT_HIS_PRICE> hps = database.GetHisPriceAll(Cgmh.Series);
							int count = hps.size();
							for(j=0; j < count; j++)
							{
								STRUCT_HIS_PRICE hp = hps.get(j);
								Cgmh.HisPriceSP.put(hp.Date, hp);
							}
							Cgmh.PriceCount = Cgmh.HisPriceSP.size();
						}
					}
					int count = Cgmh.HisPriceSP.size();
					for(int x=0; x < count; x++)
					{
						int Key = Cgmh.HisPriceSP.keyAt(x);
						if(Key >= 0)
						{
							if(NewDate < Key)
							{
								NewDate = Key;
							}
						}
					}
					break;
				}
			}
		}
		globalMacroHistoryLock.unlock();
		return NewDate;
	}
	
	/**
	 * Copies the cached macro price series in ascending date order. value.HisPrice must be at
	 * least as long as the series, and nothing is reloaded from the database here.
	 */
	public void GetGlobalMacroHistory(ALAN_GLOBAL_MACRO_HISTORY value)											// 取得世界變數歷史股價資料
	{
		int i;
		int j;
		
		globalMacroHistoryLock.lock();
		int size = globalMacroHistories.size();
		for(i=0; i < size; i++)
		{
			int Key = globalMacroHistories.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_GLOBAL_MACRO_HISTORY Cgmh = globalMacroHistories.get(Key);
				if(value.Series.equals(Cgmh.Series))
				{
					value.NoData = false;
					value.PriceCount = Cgmh.HisPriceSP.size();
					for(j=0; j < value.PriceCount; j++)
					{
						Key = Cgmh.HisPriceSP.keyAt(j);
						if(Key >= 0)
						{
							STRUCT_HIS_PRICE Chp = Cgmh.HisPriceSP.get(Key);
							value.HisPrice[j].Date = Chp.Date;
							value.HisPrice[j].Price = Chp.Price;
							value.HisPrice[j].Volume = Chp.Volume;
						}
					}
					break;
				}
			}
		}
		globalMacroHistoryLock.unlock();
	}
	
	/**
	 * Link, MP3 and Txt are reset before the search, so a miss leaves them reset rather than
	 * holding an earlier result; NoData is only changed on a hit.
	 */
	public void GetPDFLink(ALAN_PDF_LINK value)																				// 取得PDF連結資料
	{
		int i;
		
		pdfLinkLock.lock();
		int size = pdfLinks.size();
		value.Link = "";
		value.MP3 = "";
		value.Txt = "";
		for(i=0; i < size; i++)
		{
			int Key = pdfLinks.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_PDF_LINK Cpl = pdfLinks.get(Key);
				if(value.Ticker.equals(Cpl.Ticker))
				{
					value.Link = Cpl.Link;
					value.MP3 = Cpl.MP3;
					value.Txt = Cpl.Txt;
					value.NoData = false;
					break;
				}
			}
		}
		pdfLinkLock.unlock();
	}
	
	/**
	 * Copies at most 16 service entries. For example, a stored Count of 20 yields Count 16 and the
	 * first 16 entries, so value's arrays need room for 16.
	 */
	public void GetServiceDate(ALAN_SERVICE_DATE value)																// 取得服務日期資料
	{
		serviceDateLock.lock();
		int size = serviceDate.Count;
		if(size > 16)
		{
			value.Count = 16;
		}
		else
		{
			value.Count = size;
		}
		for(int i=0; i < value.Count; i++)
		{
			value.Service[i] = serviceDate.Service[i];
			value.Flag[i] = serviceDate.Flag[i];
			value.Date[i] = serviceDate.Date[i];
		}
		serviceDateLock.unlock();
	}
		
	/**
	 * Copies MP4 and at most 16 comments in key order; for example, 20 stored comments yield Count
	 * 16.
	 */
	public void GetMarketForecast(ALAN_MARKET_FORECAST value)																	// 取得大盤資訊資料
	{
		int i;
		
		marketForecastLock.lock();
		int size = marketForecast.CommentSP.size();
		
		value.MP4 = marketForecast.MP4;
		
		if(size > 16)
		{
			value.Count = 16;
		}
		else
		{
			value.Count = size;
		}
		for(i=0; i < value.Count; i++)
		{
			int Key = marketForecast.CommentSP.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_MARKET_COMMENT mp = marketForecast.CommentSP.get(Key);
				value.Comment[i].Ticker = mp.Ticker;
				value.Comment[i].Type = mp.Type;
				value.Comment[i].Comment = mp.Comment;
			}
		}
		marketForecastLock.unlock();
	}
	
	/**
	 * Lists Taiwan tickers whose Trend equals value.Trend, plus every Trend 0 entry, in key order,
	 * so grouped by offset rank. value.Count receives the number copied, and value.Ticker must
	 * have room for all of them.
	 */
	public void GetTickerTWList(ALAN_TICKER_TW_LIST value)															// 取得台股商品代碼列表資料
	{
		int i;
		int j = 0;
		int k;
		boolean First = false;
		
		tickerCommentTWLock.lock();
		int size = tickerCommentsTW.size();
		for(i=0; i < size; i++)
		{
			k = tickerCommentsTW.keyAt(i);
			// Only keys above 0 are visited; every offset rank from SetTickerCommentTW with a
			// non-negative base rank passes.
			if(k > 0)
			{
				STRUCT_TICKER_COMMENT_TW ctt = tickerCommentsTW.get(k);
				// The first visited entry with a non-empty ticker supplies the list's
				// UpDate/UpTime; later entries do not change them.
				if(First == false && ctt.Ticker.length() > 0)
				{
					value.UpDate = ctt.UpDate;
					value.UpTime = ctt.UpTime;
					First = true;
				}
				if(ctt.Trend == value.Trend || ctt.Trend == 0)
				{
					value.Ticker[j] = ctt.Ticker;
					j = j + 1;
				}
			}
		}
		value.Count = j;
		tickerCommentTWLock.unlock();
	}
	
	public void GetPDFLinkTW(ALAN_PDF_LINK_TW value)																	// 取得台股PDF連結資料
	{
		int i;
		
		pdfLinkTWLock.lock();
		int size = pdfLinksTW.size();
		value.Link = "";
		value.MP3 = "";
		value.Txt = "";
		for(i=0; i < size; i++)
		{
			int Key = pdfLinksTW.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_PDF_LINK_TW Cpl = pdfLinksTW.get(Key);
				if(value.Ticker.equals(Cpl.Ticker))
				{
					value.Link = Cpl.Link;
					value.MP3 = Cpl.MP3;
					value.Txt = Cpl.Txt;
					value.NoData = false;
					break;
				}
			}
		}
		pdfLinkTWLock.unlock();
	}
	
	public void GetTickerCommentTW(ALAN_TICKER_COMMENT_TW value)													// 取得台股專家意見資料
	{
		int i;
		
		tickerCommentTWLock.lock();
		int size = tickerCommentsTW.size();
		for(i=0; i < size; i++)
		{
			int Key = tickerCommentsTW.keyAt(i);
			if(Key >= 0)
			{
				STRUCT_TICKER_COMMENT_TW Ctw = tickerCommentsTW.get(Key);
				if(value.Ticker.equals(Ctw.Ticker))
				{
					value.UpDate = Ctw.UpDate;
					value.UpTime = Ctw.UpTime;
					value.Trend = Ctw.Trend;
					value.Thumb = Ctw.Thumb;
					value.Rank = Ctw.Rank;
					value.Comment = Ctw.Comment;
					value.NoData = false;
					break;
				}
			}
		}
		tickerCommentTWLock.unlock();		
	}
	
	/**
	 * Converts a GMT date encoded as yyyymmdd and a time as hhmmss into GMT+8, and leaves the
	 * result in pendingDate and pendingTime for the caller to read. It has no synchronization of
	 * its own, so callers wrap it in synchronized(this).
	 */
	public void GetDateTimeGMT(int data_date, int data_time)														// 轉換本地時間的日期與時間
	{
		int Year;
		int Month;
		int Day;
		int Hour;
		int Minute;
		int Second;
		
	    SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    mFormat.setTimeZone(TimeZone.getTimeZone("GMT")); 
	    // "#00" pads each part to at least two digits, so a month of 3 prints as "03" and the
	    // built string matches the parse pattern.
	    DecimalFormat Bit = new DecimalFormat("#00");
	    
	    // Splits the encoded integers by division. For example, time 153045 gives 15, (153045 %
	    // 10000) / 100 = 30 and 45, i.e. "15:30:45".
	    String StringD = "" + Bit.format(data_date / 10000);
	    StringD = StringD + "-" + Bit.format((data_date % 10000) / 100);
	    StringD = StringD + "-" + Bit.format(data_date % 100);
	    
	    String StringT = "" + Bit.format(data_time / 10000);
	    StringT = StringT + ":" + Bit.format((data_time % 10000) / 100);
	    StringT = StringT + ":" + Bit.format(data_time % 100);
	    
	    String InputT = StringD + " " + StringT;
	    Date data = null;
	    try
	    {
	    	// SimpleDateFormat is lenient by default, so an out-of-range field such as minute 75
	    	// rolls into the next hour instead of failing.
	    	data = mFormat.parse(InputT);
	    }
	    catch(ParseException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    Calendar current = Calendar.getInstance();
	    current.setTime(data);
	    // Changing the Calendar's zone after setTime keeps the instant and only changes how fields
	    // are read. So 170000 GMT reads as hour 1 of the following day.
	    current.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	    
	    Year = current.get(Calendar.YEAR);
	    // Calendar.MONTH counts from 0, hence the +1 before re-encoding as yyyymmdd.
	    Month = current.get(Calendar.MONTH) + 1;
	    Day = current.get(Calendar.DAY_OF_MONTH);
	    Hour = current.get(Calendar.HOUR_OF_DAY);
	    Minute = current.get(Calendar.MINUTE);
	    Second = current.get(Calendar.SECOND);
	    pendingDate = Year * 10000 + Month * 100 + Day;
	    pendingTime = Hour * 10000 + Minute * 100 + Second;
	}

	/**
	 * Writes every cached ticker's scalar fields as a JSON array under "CurrentPrice". It returns
	 * true on any failure, false on success.
	 */
	private boolean SaveCurrentPrice()																												// 儲存即時股價資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = currentPrices.size();
		try
		{
			// The JSON is built completely before the file is touched, so a serialization error
			// leaves the previous file intact.
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = currentPrices.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_CURRENT_PRICE Ccp = currentPrices.get(key);
					item.put("Ticker", Ccp.Ticker);
					item.put("Price", Ccp.Price);
					item.put("UpDown", Ccp.UpDown);
					item.put("Confidence", Ccp.Confidence);
					item.put("Date", Ccp.Date);
					item.put("Time", Ccp.Time);
					item.put("Rank", Ccp.Rank);
					item.put("Overall", Ccp.Overall);
					ja.put(item);
				}
			}
			json.put("CurrentPrice", ja);
			// getBytes uses the platform default charset, the same one new String(byte[]) uses
			// when the file is read back.
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alancurprice.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		// A missing file is created first; a creation failure marks Result false and skips the
		// write.
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			// "rw" opens an existing file without truncating it, so old bytes beyond the new
			// length remain until setLength below.
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		// ByteOffset ends at the number of bytes written. Truncating there removes any tail of
    		// a longer previous file; for example, a 500-byte old file with 300 new bytes loses
    		// its last 200.
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		// Either flag reports failure. Error covers serialization or write errors, Result covers
		// create, open, truncate or close errors.
		return (Error == true || Result == false);
	}
	
	/**
	 * Reads the whole current-price file and rebuilds currentPrices from it. It returns true if
	 * the file is empty, unreadable or malformed.
	 */
	private boolean LoadCurrentPrice()																												// 讀取即時股價資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alancurprice.dat";
		RandomAccessFile rFile = null;
		try
		{
			// "rw" creates the file if it is absent, so a missing file surfaces as length 0 and is
			// treated as an error.
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		// The cache is cleared before parsing, so a failed load leaves it empty rather than
		// holding stale entries.
		currentPrices.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("CurrentPrice");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_CURRENT_PRICE Ccp = new STRUCT_CURRENT_PRICE();
				Ccp.Ticker = item.getString("Ticker");
				Ccp.Price = item.getInt("Price");
				Ccp.UpDown = item.getInt("UpDown");
				Ccp.Confidence = item.getInt("Confidence");
				Ccp.Date = item.getInt("Date");
				Ccp.Time = item.getInt("Time");
				Ccp.Rank = item.getInt("Rank");
				Ccp.Overall = item.getInt("Overall");
				// Entries get keys 0..n-1 by array position, the same convention SetCurrentPrice
				// uses for appends.
				currentPrices.put(i, Ccp);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}

	/**
	 * Saves only Ticker, Confidence, Rank and Overall per ticker. The price, EPS and ROE series
	 * live in the database and are not written to this file.
	 */
	private boolean SaveHistoryPrice()																												// 儲存歷史股價資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = historyPrices.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = historyPrices.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_HISTORY_PRICE Chp = historyPrices.get(key);
					item.put("Ticker", Chp.Ticker);
					item.put("Confidence", Chp.Confidence);
					item.put("Rank", Chp.Rank);
					item.put("Overall", Chp.Overall);
					ja.put(item);
				}
			}
			json.put("HistoryPrice", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanhisprice.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Restores history entries with empty series. GetHistoryTickerDate later fills those series
	 * from the database, and SetHistoryPrice treats the empty series as the full-rewrite case.
	 */
	private boolean LoadHistoryPrice()																												// 讀取歷史股價資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanhisprice.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		historyPrices.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("HistoryPrice");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_HISTORY_PRICE Chp = new STRUCT_HISTORY_PRICE();
				Chp.Ticker = item.getString("Ticker");
				Chp.Confidence = item.getInt("Confidence");
				Chp.Rank = item.getInt("Rank");
				Chp.Overall = item.getInt("Overall");
				historyPrices.put(i, Chp);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}

	/**
	 * Saves the per-ticker summary fields only. Forecast points are kept in the database and are
	 * reloaded by GetForecastPrice when a series is empty.
	 */
	private boolean SaveForecastPrice()																												// 儲存股價預估資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = forecastPrices.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = forecastPrices.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_FORECAST_PRICE Cfp = forecastPrices.get(key);
					item.put("Ticker", Cfp.Ticker);
					item.put("Confidence", Cfp.Confidence);
					item.put("Rank", Cfp.Rank);
					item.put("Overall", Cfp.Overall);
					ja.put(item);
				}
			}
			json.put("ForecastPrice", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanforprice.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Rebuilds forecast entries with empty ForecastSP maps, keyed 0..n-1 by file position.
	 */
	private boolean LoadForecastPrice()																												// 讀取股價預估資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanforprice.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		forecastPrices.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("ForecastPrice");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_FORECAST_PRICE Cfp = new STRUCT_FORECAST_PRICE();
				Cfp.Ticker = item.getString("Ticker");
				Cfp.Confidence = item.getInt("Confidence");
				Cfp.Rank = item.getInt("Rank");
				Cfp.Overall = item.getInt("Overall");
				forecastPrices.put(i, Cfp);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}
	
	/**
	 * Unlike the summary-only files, this one nests each ticker's full comment list under
	 * "CommentList", in stored position order.
	 */
	private boolean SaveTickerComment()																												// 儲存美股專家意見資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = tickerComments.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = tickerComments.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_TICKER_COMMENT Ctc = tickerComments.get(key);
					item.put("Ticker", Ctc.Ticker);
					item.put("Recommend", Ctc.Recommend);
					JSONArray comments = new JSONArray();
					int commentCount = Ctc.CommentSP.size();
					for(int j=0; j < commentCount; j++)
					{
						// The inner loop reuses key for comment keys; the outer loop's position
						// comes from i, so the reuse does not change which tickers are visited.
						key = Ctc.CommentSP.keyAt(j);
						if(key >= 0)
						{
							JSONObject comment = new JSONObject();
							STRUCT_COMMENT Cc = Ctc.CommentSP.get(key);
							comment.put("Factor", Cc.Factor);
							comment.put("Attribute", Cc.Attribute);
							comment.put("Date", Cc.Date);
							comment.put("UpDate", Cc.UpDate);
							comment.put("UpTime", Cc.UpTime);
							comment.put("Weight", Cc.Weight);
							comment.put("Confidence", Cc.Confidence);
							comment.put("Thumb", Cc.Thumb);
							comment.put("Comment", Cc.Comment);
							comments.put(comment);
						}
					}
					item.put("CommentList", comments);
					ja.put(item);
				}
			}
			json.put("TickerComment", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alantickcom.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Restores each ticker with its nested comments keyed 0..n-1. The times are already in GMT+8
	 * from SetTickerComment and are not converted again.
	 */
	private boolean LoadTickerComment()																												// 讀取美股專家意見資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alantickcom.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		tickerComments.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("TickerComment");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_TICKER_COMMENT Ctc = new STRUCT_TICKER_COMMENT();
				Ctc.Ticker = item.getString("Ticker");
				Ctc.Recommend = item.getString("Recommend");
				JSONArray ArCom = item.getJSONArray("CommentList");
				Ctc.ComCount = ArCom.length();
				for(int j=0; j < Ctc.ComCount; j++)
				{
					JSONObject ItemCom = ArCom.getJSONObject(j);
					STRUCT_COMMENT Cc = new STRUCT_COMMENT();
					Cc.Factor = ItemCom.getString("Factor");
					Cc.Attribute = ItemCom.getString("Attribute");
					Cc.Date = ItemCom.getInt("Date");
					Cc.UpDate = ItemCom.getInt("UpDate");
					Cc.UpTime = ItemCom.getInt("UpTime");
					Cc.Weight = ItemCom.getInt("Weight");
					Cc.Confidence = ItemCom.getInt("Confidence");
					Cc.Thumb = ItemCom.getInt("Thumb");
					Cc.Comment = ItemCom.getString("Comment");
					Ctc.CommentSP.put(j, Cc);
				}
				tickerComments.put(i, Ctc);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}
	
	/**
	 * Writes each ranking's Type, Factor, Date and its rank list as a nested "RankList" array.
	 */
	private boolean SaveTop10()																												// 儲存排行榜資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = top10List.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = top10List.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_TOP_10 Top = top10List.get(key);
					item.put("Type", Top.Type);
					item.put("Factor", Top.Factor);
					item.put("Date", Top.Date);
					JSONArray ranks = new JSONArray();
					int rankCount = Top.TopRankSP.size();
					for(int j=0; j < rankCount; j++)
					{
						key = Top.TopRankSP.keyAt(j);
						if(key >= 0)
						{
							JSONObject rank = new JSONObject();
							STRUCT_TOP_RANK Ctr = Top.TopRankSP.get(key);
							rank.put("Ticker", Ctr.Ticker);
							rank.put("Rank", Ctr.Rank);
							rank.put("Price", Ctr.Price);
							rank.put("Volume", Ctr.Volume);
							rank.put("UpDown", Ctr.UpDown);
							rank.put("Confidence", Ctr.Confidence);
							ranks.put(rank);
						}
					}
					item.put("RankList", ranks);
					ja.put(item);
				}
			}
			json.put("Top10", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alantop10.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}
	
	/**
	 * Rebuilds rankings with TopCount set from the nested array length, which keeps TopCount equal
	 * to the rank map's size for GetTop10.
	 */
	private boolean LoadTop10()																												// 讀取排行榜資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alantop10.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		top10List.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("Top10");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_TOP_10 Top = new STRUCT_TOP_10();
				Top.Type = item.getString("Type");
				Top.Factor = item.getString("Factor");
				Top.Date = item.getInt("Date");
				JSONArray japr = item.getJSONArray("RankList");
				Top.TopCount = japr.length();
				for(int j=0; j < Top.TopCount; j++)
				{
					JSONObject ir = japr.getJSONObject(j);
					STRUCT_TOP_RANK Ctr = new STRUCT_TOP_RANK();
					Ctr.Ticker =  ir.getString("Ticker");
					Ctr.Rank = ir.getInt("Rank");
					Ctr.Price = ir.getInt("Price");
					Ctr.Volume = ir.getInt("Volume");
					Ctr.UpDown = ir.getInt("UpDown");
					Ctr.Confidence = ir.getInt("Confidence");
					Top.TopRankSP.put(j, Ctr);
				}
				top10List.put(i, Top);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}
	
	/**
	 * Saves each macro series' name, Comment and Date. The forecast points themselves are left to
	 * the database.
	 */
	private boolean SaveGlobalMacroForecast()																												// 儲存世界變數股價預估資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = globalMacroForecasts.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = globalMacroForecasts.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_GLOBAL_MACRO_FORECAST Cgmf = globalMacroForecasts.get(key);
					item.put("Series", Cgmf.Series);
					item.put("Comment", Cgmf.Comment);
					item.put("Date", Cgmf.Date);
					ja.put(item);
				}
			}
			json.put("GlobalMacroForecast", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanglomacfor.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Restores macro forecast entries without points; GetGlobalMacroForecast reloads them from the
	 * database when a series is requested.
	 */
	private boolean LoadGlobalMacroForecast()																												// 讀取世界變數股價預估資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanglomacfor.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		globalMacroForecasts.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("GlobalMacroForecast");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_GLOBAL_MACRO_FORECAST Cgmf = new STRUCT_GLOBAL_MACRO_FORECAST();
				Cgmf.Series = item.getString("Series");
				Cgmf.Comment = item.getString("Comment");
				Cgmf.Date = item.getInt("Date");
				globalMacroForecasts.put(i, Cgmf);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}

	/**
	 * Only the series names are written. The price points come back from the database through
	 * GetGMHistorySeriesDate.
	 */
	private boolean SaveGlobalMacroHistory()																												// 儲存世界變數歷史股價資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = globalMacroHistories.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = globalMacroHistories.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_GLOBAL_MACRO_HISTORY Cgmh = globalMacroHistories.get(key);
					item.put("Series", Cgmh.Series);
					ja.put(item);
				}
			}
			json.put("GlobalMacroHistory", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanglomachis.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Restored entries have empty HisPriceSP, so the next SetGlobalMacroHistory for a series takes
	 * its full-rewrite path.
	 */
	private boolean LoadGlobalMacroHistory()																												// 讀取世界變數歷史股價資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanglomachis.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		globalMacroHistories.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("GlobalMacroHistory");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_GLOBAL_MACRO_HISTORY Cgmh = new STRUCT_GLOBAL_MACRO_HISTORY();
				Cgmh.Series = item.getString("Series");
				globalMacroHistories.put(i, Cgmh);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}
	
	/**
	 * The MP3 field is stored under the key "Mp3"; LoadPDFLink reads the same key, so the two must
	 * change together.
	 */
	private boolean SavePDFLink()																												// 儲存PDF連結資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = pdfLinks.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = pdfLinks.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_PDF_LINK Cpl = pdfLinks.get(key);
					item.put("Ticker", Cpl.Ticker);
					item.put("Link", Cpl.Link);
					item.put("Mp3", Cpl.MP3);
					item.put("Txt", Cpl.Txt);
					ja.put(item);
				}
			}
			json.put("PDFLink", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanpdflink.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Rebuilds link entries keyed by file position. All four fields must be present, or getString
	 * throws and the whole load fails.
	 */
	private boolean LoadPDFLink()																												// 讀取PDF連結資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanpdflink.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		pdfLinks.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("PDFLink");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_PDF_LINK Cpl = new STRUCT_PDF_LINK();
				Cpl.Ticker = item.getString("Ticker");
				Cpl.Link = item.getString("Link");
				Cpl.MP3 = item.getString("Mp3");
				Cpl.Txt = item.getString("Txt");
				pdfLinks.put(i, Cpl);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}

	/**
	 * Entries are written only when the Service and Date arrays exist, otherwise an empty array is
	 * saved. Called from SetServiceDate, not from CloseDB.
	 */
	private boolean SaveServiceDate()																												// 儲存服務日期資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			if(serviceDate.Service != null && serviceDate.Date != null)
			{
				for(int i=0; i < serviceDate.Count; i++)
				{
					JSONObject item = new JSONObject();
					item.put("Service", serviceDate.Service[i]);
					item.put("Flag", serviceDate.Flag[i]);
					item.put("Date", serviceDate.Date[i]);
					ja.put(item);
				}
			}
			json.put("ServiceDate", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanserdate.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}
	
	/**
	 * Allocates fresh arrays sized to the JSON array and sets Count only after every entry has
	 * been parsed.
	 */
	private boolean LoadServiceDate()																												// 讀取服務日期資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanserdate.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		serviceDate.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("ServiceDate");
			int size = ja.length();
			serviceDate.Service = new int[size];
			serviceDate.Flag = new int[size];
			serviceDate.Date = new int[size];
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				serviceDate.Service[i] = item.getInt("Service");
				serviceDate.Flag[i] = item.getInt("Flag");
				serviceDate.Date[i] = item.getInt("Date");
			}
			serviceDate.Count = size;
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}

	/**
	 * MP4 is stored beside the comment array at the top level of the JSON object. Called from
	 * SetMarketForecast, not from CloseDB.
	 */
	private boolean SaveMarketForecast()																												// 儲存大盤資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			json.put("MP4", marketForecast.MP4);
			int size = marketForecast.CommentSP.size();
			for(int i=0; i < size; i++)
			{
				int key = marketForecast.CommentSP.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_MARKET_COMMENT mc = marketForecast.CommentSP.get(key);
					item.put("Ticker", mc.Ticker);
					item.put("Type", mc.Type);
					item.put("Comment", mc.Comment);
					ja.put(item);
				}
			}
			json.put("MarketForecast", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanmarfor.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}
	
	/**
	 * Reads MP4 and the comments back into the existing marketForecast object, keyed 0..n-1, and
	 * sets Count to match.
	 */
	private boolean LoadMarketForecast()																												// 讀取大盤資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanmarfor.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		marketForecast.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("MarketForecast");
			marketForecast.MP4 = json.getString("MP4");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_MARKET_COMMENT mc = new STRUCT_MARKET_COMMENT();
				mc.Ticker = item.getString("Ticker");
				mc.Type = item.getInt("Type");
				mc.Comment = item.getString("Comment");
				marketForecast.CommentSP.put(i, mc);
			}
			marketForecast.Count = size;
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}
	
	/**
	 * Same layout as SavePDFLink, including the "Mp3" key, under the top-level name "PDFLinkTW".
	 */
	private boolean SavePDFLinkTW()																												// 儲存台股PDF連結資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = pdfLinksTW.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = pdfLinksTW.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_PDF_LINK_TW Cpl = pdfLinksTW.get(key);
					item.put("Ticker", Cpl.Ticker);
					item.put("Link", Cpl.Link);
					item.put("Mp3", Cpl.MP3);
					item.put("Txt", Cpl.Txt);
					ja.put(item);
				}
			}
			json.put("PDFLinkTW", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alanpdflinktw.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}
	
	/**
	 * Rebuilds Taiwan link entries keyed by file position; a missing field fails the whole load.
	 */
	private boolean LoadPDFLinkTW()																												// 讀取台股PDF連結資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alanpdflinktw.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		pdfLinksTW.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("PDFLinkTW");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_PDF_LINK_TW Cpl = new STRUCT_PDF_LINK_TW();
				Cpl.Ticker = item.getString("Ticker");
				Cpl.Link = item.getString("Link");
				Cpl.MP3 = item.getString("Mp3");
				Cpl.Txt = item.getString("Txt");
				pdfLinksTW.put(i, Cpl);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}

	/**
	 * Writes Rank as already offset by trend, so the value on disk is also the map key.
	 */
	private boolean SaveTickerCommentTW()																												// 儲存台股專家意見資料檔，失敗時傳回true
	{
		boolean Error = true;
		byte[] bPending = null;
		int size = tickerCommentsTW.size();
		try
		{
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for(int i=0; i < size; i++)
			{
				int key = tickerCommentsTW.keyAt(i);
				if(key >= 0)
				{
					JSONObject item = new JSONObject();
					STRUCT_TICKER_COMMENT_TW Ctw = tickerCommentsTW.get(key);
					item.put("Ticker", Ctw.Ticker);
					item.put("UpDate", Ctw.UpDate);
					item.put("UpTime", Ctw.UpTime);
					item.put("Trend", Ctw.Trend);
					item.put("Thumb", Ctw.Thumb);
					item.put("Rank", Ctw.Rank);
					item.put("Comment", Ctw.Comment);
					ja.put(item);
				}
			}
			json.put("TickerCommentTW", ja);
			bPending = json.toString().getBytes();
			Error = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(Error == true)
		{
			return Error;
		}
		
		boolean Result = true;
		String filename = dataDirectory + "/" + "alantickcomtw.dat";
		RandomAccessFile rFile = null;
		File cFile = new File(filename);
		if(cFile.exists() == false)
		{
			try
			{
				cFile.createNewFile();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			Result = false;
			e.printStackTrace();
		}
		if(Result == true && bPending != null)
		{
			long ByteOffset = 0;
    		try
    		{
    			rFile.seek(ByteOffset);
    			rFile.write(bPending);
    		}
    		catch(IOException e)
    		{
    			Error = true;
    			e.printStackTrace();
    		}
    		ByteOffset = ByteOffset + bPending.length;
    		try
			{
				rFile.setLength(ByteOffset);
				rFile.close();
			}
			catch(IOException e)
			{
				Result = false;
				e.printStackTrace();
			}
		}
		return (Error == true || Result == false);
	}

	/**
	 * Reinserts each entry under its stored offset Rank rather than its array position, restoring
	 * the key order SetTickerCommentTW produced. Entries sharing a Rank collapse to the last one
	 * read.
	 */
	private boolean LoadTickerCommentTW()																												// 讀取台股專家意見資料檔，失敗時傳回true
	{
		boolean Error = false;
		byte[] bTemp = null;
		String filename = dataDirectory + "/" + "alantickcomtw.dat";
		RandomAccessFile rFile = null;
		try
		{
			rFile = new RandomAccessFile(filename, "rw");
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(rFile != null)
		{
			try
			{
				if(rFile.length() > 0)
				{
					bTemp = new byte[(int)rFile.length()];
					rFile.seek(0);
					rFile.read(bTemp);
				}
				else
				{
					Error = true;
				}
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
			try
			{
				rFile.close();
			}
			catch(IOException e)
			{
				Error = true;
				e.printStackTrace();
			}
		}
		else
		{
			Error = true;
		}
		tickerCommentsTW.clear();
		if(Error == true)
		{
			return Error;
		}
		try
		{
			String sTemp = new String(bTemp);
			JSONObject json = new JSONObject(sTemp);
			JSONArray ja = json.getJSONArray("TickerCommentTW");
			int size = ja.length();
			for(int i=0; i < size; i++)
			{
				JSONObject item = ja.getJSONObject(i);
				STRUCT_TICKER_COMMENT_TW Ctw = new STRUCT_TICKER_COMMENT_TW();
				Ctw.Ticker = item.getString("Ticker");
				Ctw.UpDate = item.getInt("UpDate");
				Ctw.UpTime = item.getInt("UpTime");
				Ctw.Trend = item.getInt("Trend");
				Ctw.Thumb = item.getInt("Thumb");
				Ctw.Rank = item.getInt("Rank");
				Ctw.Comment = item.getString("Comment");
				tickerCommentsTW.put(Ctw.Rank, Ctw);
			}
			Error = false;
		}
		catch(Exception e)
		{
			Error = true;
			e.printStackTrace();
		}
		return Error;
	}	
}
