/*
 * Keeps an in-memory and on-disk copy of reference data for one market: market names and trading
 * times, categories, stock names, category membership lists, price steps, English stock names and
 * a category display map. Incoming reply objects go through Set methods into pending SparseArrays.
 * CopyTmpData then commits them into the current arrays, either merging or replacing depending on
 * updateFlag. English names, deletions and the category map skip staging and change current data
 * directly. Get methods answer queries by scanning the current arrays and filling caller-supplied
 * result objects, branching on the market type given to the constructor. Each data set is saved as
 * a JSON file in dataDir by a private write/read pair; the constructor loads them all and wipes
 * everything if a core file fails, and SaveFile writes the committed state back.
 */
package com.syronex.kernel.intlstockservicedata;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntlStockNameData {

	/**
	 * Market type code from the constructor; methods branch on the pairs 9/10, 3/11 and 4/12, and
	 * other values take the generic paths.
	 */
	private int marketType;
	private String dataDir;
	/**
	 * Set by SetUpdateStatus(boolean); when true the next CopyTmpData clears each current array
	 * before copying, and the commit resets it to false.
	 */
	private Boolean updateFlag;
	/**
	 * Count of English-name changes not yet written to disk; SetStockNameEng flushes at 5, and
	 * SaveStockNameData and SaveFile flush any remainder.
	 */
	private int pendingChanges;
	
	/**
	 * Committed status, saved in the status file; pendingStatus holds the next batch's values
	 * until CopyTmpData copies them across.
	 */
	private INTL_STRUCT_STOCK_STATUS currentStatus;
	private INTL_STRUCT_STOCK_STATUS pendingStatus;
	/**
	 * Each data set has a committed array read by the Get methods and a pending twin filled by the
	 * Set methods; for markets both are keyed by MarketID.
	 */
	private SparseArray<INTL_STRUCT_STOCK_MARKET_NAME> marketNameById = new SparseArray<INTL_STRUCT_STOCK_MARKET_NAME>();
	private SparseArray<INTL_STRUCT_STOCK_MARKET_NAME> pendingMarketNameById = new SparseArray<INTL_STRUCT_STOCK_MARKET_NAME>();
	/**
	 * Keyed by CategoryType; each value holds a Category SparseArray of names keyed by CategoryID,
	 * so there is at most one entry per type.
	 */
	private SparseArray<INTL_STRUCT_STOCK_CATEGORY> categoryById = new SparseArray<INTL_STRUCT_STOCK_CATEGORY>();
	private SparseArray<INTL_STRUCT_STOCK_CATEGORY> pendingCategoryById = new SparseArray<INTL_STRUCT_STOCK_CATEGORY>();
	/**
	 * Keyed by InternalID, which is also the sequence number used in category lists and search
	 * results.
	 */
	private SparseArray<INTL_STRUCT_STOCK_NAME> stockNameById = new SparseArray<INTL_STRUCT_STOCK_NAME>();
	private SparseArray<INTL_STRUCT_STOCK_NAME> pendingStockNameById = new SparseArray<INTL_STRUCT_STOCK_NAME>();
	/**
	 * Keyed by CategoryType*10000+CategoryID; each value holds the InternalIDs of the member
	 * stocks.
	 */
	private SparseArray<INTL_STRUCT_STOCK_CATEGORY_LIST> categoryListById = new SparseArray<INTL_STRUCT_STOCK_CATEGORY_LIST>();
	private SparseArray<INTL_STRUCT_STOCK_CATEGORY_LIST> pendingCategoryListById = new SparseArray<INTL_STRUCT_STOCK_CATEGORY_LIST>();
	/**
	 * Keyed by 16 minus Step, so ascending key iteration runs from the largest Step down.
	 */
	private SparseArray<INTL_STRUCT_STOCK_PRICE_STEP> priceStepByKey = new SparseArray<INTL_STRUCT_STOCK_PRICE_STEP>();	
	private SparseArray<INTL_STRUCT_STOCK_PRICE_STEP> pendingPriceStepByKey = new SparseArray<INTL_STRUCT_STOCK_PRICE_STEP>();		
	/**
	 * English names keyed by InternalID; it has no pending twin, is updated directly and is
	 * flushed through pendingChanges.
	 */
	private SparseArray<INTL_STRUCT_STOCK_NAME_ENG> stockNameEngById = new SparseArray<INTL_STRUCT_STOCK_NAME_ENG>();
	/**
	 * Category display map, replaced as a whole by SetCategoryMapList and read by
	 * GetCategoryMainList; it is not staged.
	 */
	private INTL_STRUCT_STOCK_CATEGORY_MAP_LIST categoryMapList;
	
	/**
	 * Scratch array reused by GetComponetnList and GetSelectStock to sort members by StockID; its
	 * 32768 slots bound how many members one call can collect.
	 */
	private StockSeqEntry sortBuffer[] = new StockSeqEntry[32768];
	
	/**
	 * Loads every saved data set from path for market type mktType. Each read method returns true
	 * on failure, and a missing file counts as a failure because opening it in rw mode creates it
	 * empty. A failure in any of the six core files (status, market names, categories, stock
	 * names, category lists, price steps) deletes all files and clears every array, so no partial
	 * core set is kept. The English-name and category-map files are optional, and a failure there
	 * removes only that file.
	 */
	public IntlStockNameData(Context context, int mktType, String path, boolean removeOld) 
	{
		boolean removeAll = false;
		updateFlag = false;
		pendingChanges = 0;
		marketType = mktType;
		dataDir = path;
		currentStatus = new INTL_STRUCT_STOCK_STATUS();
		pendingStatus = new INTL_STRUCT_STOCK_STATUS();		
		categoryMapList = new INTL_STRUCT_STOCK_CATEGORY_MAP_LIST();
		
		// With removeOld the files are deleted before reading, so each read then opens a freshly
		// created empty file and reports an error; the removeAll branch below deletes the files
		// again and clears memory, and the object starts empty.
		if(removeOld==true)
		{
			DeleteFile();
		}		
		
		// Each reader returns true on error. The order of these calls does not matter for the
		// outcome, because any failure only sets removeAll.
		if(readStatusFile()==true)				removeAll = true;
		if(readMarketNameFile()==true)			removeAll = true;
		if(readCategoryFile()==true)			removeAll = true;
		if(readStockNameFile()==true)			removeAll = true;
		if(readCategoryListFile()==true)		removeAll = true;
		if(readPriceStepFile()==true)			removeAll = true;
		
		boolean removeStockNameEng = false;
		
		// English names are loaded only for market types 9 and 10; for other types
		// stockNameEngById starts empty and GetStockName never reads it.
		if(marketType==9 || marketType==10)
		{
			if(readStockNameEngFile()==true)	removeStockNameEng = true;
		}
		
		boolean removeCategoryMapList = false;
		
		// The category map list is read for every market type, but its failure never triggers the
		// full wipe.
		if(readCategoryMapListFile()==true)		
		{
			removeCategoryMapList = true;
		}
		
		if(removeAll==true)
		{
			// Deleting before clearing leaves disk and memory both empty, so files are recreated
			// later from whatever is committed and saved.
			DeleteFile();
			
			ClearAll();
		}
		else
		{
			// if StockNameEng file read error, remove it
			if(removeStockNameEng==true)
			{
				// Reached only when every core file loaded. A bad English-name file is removed so
				// the next start does not hit it again; stockNameEngById, already cleared by its
				// reader, stays empty until SetStockNameEng refills it.
				String fileName = "";
				
				fileName = dataDir + "/" + "intlstocknameeng.dat";
				
				File destFile = new File(fileName);
				
				destFile.delete();
			}

			// if CategoryMap file read error, remove it
			if(removeCategoryMapList==true)
			{
				// A bad category map file is removed the same way; GetCategoryMainList uses its
				// built-in lists whenever the map's Count is zero.
				String fileName = "";
				
				fileName = dataDir + "/" + "intlcategorymaplist";
				
				File destFile = new File(fileName);
				
				destFile.delete();
			}			
		}
	}
	
	/**
	 * Deletes all eight data files under dataDir by fixed name. File.delete returns false without
	 * throwing for a missing file, so absent files are ignored. In-memory arrays are not touched;
	 * the constructor pairs this call with ClearAll.
	 */
	public void DeleteFile()
	{
		String fileName = "";
		
		fileName = dataDir + "/" + "intlstatus.dat";
		File destFile = new File(fileName);
		destFile.delete();
		
		fileName = dataDir + "/" + "intlmarketname.dat";
		destFile = new File(fileName);
		destFile.delete();		
		
		fileName = dataDir + "/" + "intlcategory.dat";
		destFile = new File(fileName);
		destFile.delete();			
		
		fileName = dataDir + "/" + "intlstockname.dat";
		destFile = new File(fileName);
		destFile.delete();			
		
		fileName = dataDir + "/" + "intlcategorylist.dat";
		destFile = new File(fileName);
		destFile.delete();			
		
		fileName = dataDir + "/" + "intlpricestep.dat";
		destFile = new File(fileName);
		destFile.delete();			
		
		fileName = dataDir + "/" + "intlstocknameeng.dat";
		destFile = new File(fileName);
		destFile.delete();			
		
		fileName = dataDir + "/" + "intlcategorymaplist";
		destFile = new File(fileName);
		destFile.delete();			
	}
	
	/**
	 * Empties both status objects, every current and pending SparseArray, the English-name array
	 * and the category map list; files on disk are left as they are.
	 */
	public void ClearAll() 
	{
		currentStatus.clear();
		pendingStatus.clear();
		marketNameById.clear();
		pendingMarketNameById.clear();
		categoryById.clear();
		pendingCategoryById.clear();
		stockNameById.clear();
		pendingStockNameById.clear();
		categoryListById.clear();
		pendingCategoryListById.clear();
		priceStepByKey.clear();
		pendingPriceStepByKey.clear();
		stockNameEngById.clear();
		categoryMapList.clear();
	}	
	
	/**
	 * Clears the same fields as ClearAll and, like it, leaves the files on disk untouched.
	 */
	public void ClearData() 
	{
		currentStatus.clear();
		pendingStatus.clear();
		marketNameById.clear();
		pendingMarketNameById.clear();
		categoryById.clear();
		pendingCategoryById.clear();
		stockNameById.clear();
		pendingStockNameById.clear();
		categoryListById.clear();
		pendingCategoryListById.clear();
		priceStepByKey.clear();
		pendingPriceStepByKey.clear();
		stockNameEngById.clear();
		categoryMapList.clear();
	}

	/**
	 * Discards staged updates only: the pending status and the five pending arrays. Current data,
	 * English names and the category map stay, so calling this before CopyTmpData abandons the
	 * batch received so far.
	 */
	public void ClearTmpData() 
	{
		pendingStatus.clear();
		pendingMarketNameById.clear();
		pendingCategoryById.clear();
		pendingStockNameById.clear();
		pendingCategoryListById.clear();
		pendingPriceStepByKey.clear();
	}
	
	/**
	 * Commits everything staged by the Set methods into the current arrays, then empties the
	 * staging arrays. Market names and price steps are replaced as a whole whenever the batch has
	 * any. Categories, stock names and category lists are merged key by key, overwriting matching
	 * keys and keeping the rest, unless updateFlag is true, in which case every current array is
	 * cleared first. No file is written; SaveFile must follow to persist the result.
	 */
	public void CopyTmpData() 
	{
		currentStatus.clear();
		// All five status fields come from pendingStatus, including StaticCode from SetStaticCode,
		// so a field the batch never set is committed with the value the previous
		// pendingStatus.clear() left.
		currentStatus.StaticCode = pendingStatus.StaticCode;
		currentStatus.DateYear = pendingStatus.DateYear;
		currentStatus.DateMonth = pendingStatus.DateMonth;
		currentStatus.DateDay = pendingStatus.DateDay;
		currentStatus.Status = pendingStatus.Status;
		
		pendingStatus.clear();

		if(updateFlag==true)
		{
			// Full refresh: the market list is rebuilt only from this batch.
			marketNameById.clear();
		}
		else if(pendingMarketNameById.size()>0)
		{
			// Even without updateFlag, one pending market name is enough to drop all current ones;
			// a batch with none leaves the current list intact.
			marketNameById.clear();
		}
		
		for(int i=0;i<pendingMarketNameById.size();i++)
		{
			int key = pendingMarketNameById.keyAt(i);
			
			// Negative keys are skipped here and in every other SparseArray walk in this class, so
			// an item with a negative ID is staged but never committed or returned.
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_MARKET_NAME marketName = pendingMarketNameById.get(key);
				
				marketNameById.put(key, marketName);
			}
		}
		
		pendingMarketNameById.clear();

		if(updateFlag==true)
		{
			// Categories are cleared only on a full refresh; otherwise a pending CategoryType
			// replaces the whole current object for that type. For example, pending type 1
			// replaces current type 1 with all its names, while current type 0 survives.
			categoryById.clear();
		}
		
		for(int i=0;i<pendingCategoryById.size();i++)
		{
			int key = pendingCategoryById.keyAt(i);
			
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY category = pendingCategoryById.get(key);
				
				categoryById.put(key, category);
			}
		}
		
		pendingCategoryById.clear();

		if(updateFlag==true)
		{
			// Stock names merge by InternalID: a batch with IDs 7 and 9 overwrites those two and
			// leaves ID 8 unchanged. Deletions arrive separately through
			// SetStockName(INTL_REPLY_STOCK_NAME_DEL).
			stockNameById.clear();
		}
		
		for(int i=0;i<pendingStockNameById.size();i++)
		{
			int key = pendingStockNameById.keyAt(i);
			
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_NAME stockName = pendingStockNameById.get(key);
				
				stockNameById.put(key, stockName);
			}
		}
		
		pendingStockNameById.clear();

		if(updateFlag==true)
		{
			categoryListById.clear();
		}
		
		// Before merging category lists, every current list whose CategoryType appears in the
		// batch has its membership emptied, so a stock that moved to another category of the same
		// type is not left in its old one. The current list objects stay in the array, possibly
		// with empty InternalID, unless the same key is put again below.
		if(pendingCategoryListById.size()>0)
		{
			// if CategoryType change, ClearData first
			int saveCategoryType = -1;
			
			for(int i=0;i<pendingCategoryListById.size();i++)
			{
				int key = pendingCategoryListById.keyAt(i);
				
				if(key<0)
				{
				
				}
				else
				{
					INTL_STRUCT_STOCK_CATEGORY_LIST categoryList = pendingCategoryListById.get(key);
					
					// Pending keys are CategoryType*10000+CategoryID in ascending order, so lists
					// of one type are adjacent and the current lists are scanned once per distinct
					// type; with types 1, 1, 2 in the batch the inner scan runs twice.
					if(saveCategoryType!=categoryList.CategoryType)
					{
						saveCategoryType = categoryList.CategoryType;
						
						for(int j=0;j<categoryListById.size();j++)
						{
							int key2 = categoryListById.keyAt(j);
							
							if(key2<0)
							{
							
							}
							else
							{
								INTL_STRUCT_STOCK_CATEGORY_LIST categoryList2 = categoryListById.get(key2);

								if(saveCategoryType==categoryList2.CategoryType)
								{
									categoryList2.InternalID.clear();
								}
							}
						}
					}
				}
			}
		}
		
		for(int i=0;i<pendingCategoryListById.size();i++)
		{
			int key = pendingCategoryListById.keyAt(i);
			
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY_LIST categoryList = pendingCategoryListById.get(key);
				
				// Membership is sorted ascending on commit, matching what readCategoryListFile
				// does on load.
				Collections.sort(categoryList.InternalID);

				categoryListById.put(key, categoryList);
			}
		}
		
		pendingCategoryListById.clear();

		if(updateFlag==true)
		{
			priceStepByKey.clear();
		}
		else if(pendingPriceStepByKey.size()>0)
		{
			// Price steps, like market names, are replaced as a full set whenever the batch
			// contains any.
			priceStepByKey.clear();
		}
		
		for(int i=0;i<pendingPriceStepByKey.size();i++)
		{
			int key = pendingPriceStepByKey.keyAt(i);
			
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_PRICE_STEP priceStep = pendingPriceStepByKey.get(key);
				
				priceStepByKey.put(key, priceStep);
			}
		}
		
		pendingPriceStepByKey.clear();
		
		// Refresh mode lasts for one commit; the next batch merges unless SetUpdateStatus(true) is
		// called again.
		updateFlag = false;
	}
	
	/**
	 * Writes the English-name file only when SetStockNameEng or a deletion has left unsaved
	 * changes since the last write.
	 */
	public void SaveStockNameData()
	{
		if(pendingChanges>0)
		{
			pendingChanges = 0;
			
			writeStockNameEngFile();
		}
	}
	
	/**
	 * Chooses how the next CopyTmpData commits: true clears every current array first, false
	 * merges.
	 */
	public void SetUpdateStatus(boolean status) 
	{
		updateFlag = status;
	}
	
	/**
	 * Staged only: GetStaticCode keeps returning the old value until CopyTmpData copies it across.
	 */
	public void SetStaticCode(int staticCode) 
	{
		pendingStatus.StaticCode = staticCode;
	}

	public int GetStaticCode() 
	{
		return currentStatus.StaticCode;
	}
	
	/**
	 * Packs the committed date as a decimal yyyymmdd integer: month 3 and day 7 add 300+7 = 307 to
	 * year*10000.
	 */
	public int GetDateCode() 
	{
		int DateCode = currentStatus.DateYear*10000+currentStatus.DateMonth*100+currentStatus.DateDay;

		return DateCode;
	}

	public int GetStatus() 
	{
		return currentStatus.Status;
	}
	
	/**
	 * Stages one market. SparseArray.append falls back to put for a key that is not above the last
	 * one, so a repeated MarketID replaces the earlier entry.
	 */
	public void SetMarketName(INTL_REPLY_STOCK_MARKET_NAME marketName) 
	{
		INTL_STRUCT_STOCK_MARKET_NAME obj = new INTL_STRUCT_STOCK_MARKET_NAME();
		
		obj.MarketID = marketName.MarketID;
		obj.MarketName = marketName.MarketName;
		obj.OpenTradeTime = marketName.OpenTradeTime;
		obj.CloseTradeTime = marketName.CloseTradeTime;
		obj.OpenTradeTime2 = marketName.OpenTradeTime2;
		obj.CloseTradeTime2 = marketName.CloseTradeTime2;

		pendingMarketNameById.append(obj.MarketID, obj);
	}
	
	/**
	 * Stages one category name under its CategoryType. The container for the type is reused if
	 * already staged, so calls for type 1 with IDs 4 and 6 build one object holding both; a
	 * repeated CategoryID within a type replaces its name.
	 */
	public void SetCategory(INTL_REPLY_STOCK_CATEGORY category) 
	{
		INTL_STRUCT_STOCK_CATEGORY obj;
		INTL_STRUCT_STOCK_CATEGORY_NAME item;
		
		int key1 = category.CategoryType;
		int key2 = category.CategoryID;
		
		obj = pendingCategoryById.get(key1);
		
		if(obj==null)
		{
			obj = new INTL_STRUCT_STOCK_CATEGORY();
		}
		
		obj.CategoryType = category.CategoryType;
		
		item = new INTL_STRUCT_STOCK_CATEGORY_NAME();
		
		item.CategoryID = category.CategoryID;
		item.CategoryMainID = category.CategoryMainID;
		item.CategoryName = category.CategoryName;

		obj.Category.append(key2, item);
		
		pendingCategoryById.append(key1, obj);
	}	
	
	/**
	 * Stages the date and status for the next commit. When the incoming date equals the committed
	 * one, the status is also applied at once, so a status change for the same day is visible
	 * before CopyTmpData runs.
	 */
	public void SetStatus(INTL_REPLY_STOCK_STATUS status) 
	{
		pendingStatus.DateYear = status.DateYear;
		pendingStatus.DateMonth = status.DateMonth;
		pendingStatus.DateDay = status.DateDay;
		pendingStatus.Status = status.Status;
		
		if(currentStatus.DateYear==pendingStatus.DateYear && currentStatus.DateMonth==pendingStatus.DateMonth && currentStatus.DateDay==pendingStatus.DateDay)
		{
			currentStatus.Status = pendingStatus.Status;
		}
	}	
	
	/**
	 * Bypasses staging: the committed date and status are overwritten and the status file is
	 * rewritten immediately, while StaticCode keeps its committed value.
	 */
	public void SetUpdateStatus(INTL_REPLY_UPDATE_STOCK_STATUS status) 
	{
		currentStatus.DateYear = status.DateYear;
		currentStatus.DateMonth = status.DateMonth;
		currentStatus.DateDay = status.DateDay;
		currentStatus.Status = status.Status;
		
		writeStatusFile();
	}	
	
	/**
	 * Stages one stock keyed by InternalID; a repeated ID in the same batch replaces the earlier
	 * one.
	 */
	public void SetStockName(INTL_REPLY_STOCK_NAME stockName) 
	{
		INTL_STRUCT_STOCK_NAME obj = new INTL_STRUCT_STOCK_NAME();

		obj.InternalID = stockName.InternalID;
		obj.MarketID = stockName.MarketID;
		obj.NameAttrib = stockName.NameAttrib;
		obj.DotNum = stockName.DotNum;
		obj.StockID = stockName.StockID;
		obj.StockName = stockName.StockName;
		
		pendingStockNameById.append(obj.InternalID, obj);
	}		
	
	/**
	 * Deletes from the committed arrays at once rather than staging. Removal from stockNameById is
	 * saved only by the next SaveFile, while removing an English name counts as an unsaved change.
	 * A stock still in the pending batch comes back on the next CopyTmpData.
	 */
	public void SetStockName(INTL_REPLY_STOCK_NAME_DEL stockNameDel) 
	{
		INTL_STRUCT_STOCK_NAME storedName = stockNameById.get(stockNameDel.InternalID);
		
		if(storedName!=null)
		{
			stockNameById.remove(stockNameDel.InternalID);
		}
		
		INTL_STRUCT_STOCK_NAME_ENG engName = stockNameEngById.get(stockNameDel.InternalID);
		
		if(engName!=null)
		{
			stockNameEngById.remove(stockNameDel.InternalID);
			
			pendingChanges++;
		}
	}		

	/**
	 * Adds one member to a staged category list. The key packs type and ID, e.g. CategoryType 2
	 * with CategoryID 15 gives 20015, so the packing relies on CategoryID staying below 10000.
	 * Members accumulate across calls for the same key and are sorted only at commit.
	 */
	public void SetCategoryList(INTL_REPLY_STOCK_CATEGORY_LIST categoryList) 
	{
		INTL_STRUCT_STOCK_CATEGORY_LIST obj;
		
		int key = categoryList.CategoryType*10000+categoryList.CategoryID;
		
		obj = pendingCategoryListById.get(key);
		
		if(obj==null)
		{
			obj = new INTL_STRUCT_STOCK_CATEGORY_LIST();
		}
		
		obj.CategoryType = categoryList.CategoryType;
		obj.CategoryID = categoryList.CategoryID;
		obj.InternalID.add(categoryList.InternalID);
		
		pendingCategoryListById.append(key, obj);
	}	
	
	public void SetPriceStep(INTL_REPLY_STOCK_PRICE_STEP priceStep) 
	{
		INTL_STRUCT_STOCK_PRICE_STEP obj;
		
		// Keys are 16 minus Step, so ascending key order lists larger steps first: Step 5 gets key
		// 11 and Step 3 gets key 13. A Step above 16 gives a negative key, which the commit loop
		// skips.
		int key = 16-priceStep.Step;
		
		obj = pendingPriceStepByKey.get(key);
		
		if(obj==null)
		{
			obj = new INTL_STRUCT_STOCK_PRICE_STEP();
		}
		
		obj.Step = priceStep.Step;
		obj.MaxValue = priceStep.MaxValue;
		
		pendingPriceStepByKey.append(key, obj);
	}	

	/**
	 * Writes straight into the committed English-name array, with no staging, and counts the
	 * change toward the periodic flush.
	 */
	public void SetStockNameEng(INTL_REPLY_STOCK_NAME_ENG stockNameEng) 
	{
		INTL_STRUCT_STOCK_NAME_ENG obj;
		
		int key = stockNameEng.InternalID;
		
		obj = stockNameEngById.get(key);
		
		if(obj==null)
		{
			obj = new INTL_STRUCT_STOCK_NAME_ENG();
		}
		
		obj.InternalID = stockNameEng.InternalID;
		obj.StockName = stockNameEng.StockName;
		
		stockNameEngById.append(key, obj);
		
		pendingChanges++;

		// Flushes every fifth change: after the fifth call the counter resets to 0 and the whole
		// file is rewritten. Fewer leftover changes are written by SaveStockNameData or SaveFile.
		if(pendingChanges>=5)
		{
			pendingChanges = 0;
			
			writeStockNameEngFile();
		}
	}	

	/**
	 * Replaces the committed category map outright and saves it at once. An empty map deletes the
	 * file instead, so the next load finds nothing and GetCategoryMainList uses its built-in
	 * lists.
	 */
	public void SetCategoryMapList(INTL_REPLY_STOCK_CATEGORY_MAP_LIST mapList) 
	{
		categoryMapList.clear();
		
		categoryMapList.Count = mapList.Count;
		
		for(int i=0;i<mapList.Count;i++)
		{
			// Only the first Count entries are copied, keeping Order, MainID and SubID aligned by
			// index.
			categoryMapList.Order[i] = mapList.Order[i];
			categoryMapList.MainID[i] = mapList.MainID[i];
			categoryMapList.SubID[i] = mapList.SubID[i];
		}
		
		if(categoryMapList.Count>0)
		{
			writeCategoryMapListFile();
		}
		else
		{
			String fileName = "";
			
			fileName = dataDir + "/" + "intlcategorymaplist";
			
			File destFile = new File(fileName);
			
			destFile.delete();
		}
	}
	
	/**
	 * Same yyyymmdd packing as GetDateCode, returned together with the committed status.
	 */
	public void GetDateStatus(INTL_DATE_STATUS dateStatus) 
	{
		dateStatus.Date = currentStatus.DateYear*10000+currentStatus.DateMonth*100+currentStatus.DateDay;
		dateStatus.Status = currentStatus.Status;
	}

	/**
	 * Fills marketList.MarketData from index 0 in ascending MarketID order and sets Count to the
	 * number written; the slots must already exist in the caller's array.
	 */
	public void GetMarketList(INTL_MARKET_LIST marketList) 
	{
		int size = marketNameById.size();
		int count = 0;
		
		for(int i=0;i<size;i++)
		{
			int key = marketNameById.keyAt(i);
			
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_MARKET_NAME obj = marketNameById.get(key);
				
				boolean poolStock = false;
				
				// For market types 3 and 11, a market whose name contains the fixed Chinese marker
				// text is left out; other market types list every market.
				if(marketType==3 || marketType==11)
				{
					if(obj.MarketName.indexOf("香港指數")>-1)	// check index stock
					{
						poolStock = true;
					}
				}
				
				if(poolStock==false)
				{
					marketList.MarketData[count].ID = obj.MarketID;
					marketList.MarketData[count].Name = obj.MarketName;
					
					count++;
				}
			}
		}
		
		marketList.Count = count;
	}
	
	/**
	 * Finds marketName.MarketID by walking the committed markets and fills the name, start times
	 * and session lengths. If no market matches, the output fields keep whatever the caller put
	 * there.
	 */
	public void GetMarketName(INTL_MARKET_NAME marketName) 
	{
		int size = marketNameById.size();
		
		for(int i=0;i<size;i++)
		{
			int key = marketNameById.keyAt(i);
			
			if(key<0)
			{
				
			}
			else
			{
				INTL_STRUCT_STOCK_MARKET_NAME obj = marketNameById.get(key);
				
				if(marketName.MarketID==obj.MarketID)
				{
					marketName.MarketName = obj.MarketName;
					marketName.StartTime = obj.OpenTradeTime;	
					// CloseTime - StartTime + 1
					if(obj.OpenTradeTime<obj.CloseTradeTime)
					{
						// The length counts both ends: open 570 and close 690 give 690-570+1 =
						// 121.
						marketName.DealTime = obj.CloseTradeTime - obj.OpenTradeTime + 1;
					}
					else if(obj.OpenTradeTime>obj.CloseTradeTime)
					{
						// A close below the open wraps past 1440: open 1300 and close 100 give
						// 1440-1300+100+1 = 241.
						marketName.DealTime = 1440 - obj.OpenTradeTime + obj.CloseTradeTime + 1;
					}
					else
					{
						// Equal open and close values are taken as a full 1440.
						marketName.DealTime = 1440;
					}

					// A zero open or close for the second session means there is none, and both
					// second-session outputs are zeroed before returning.
					if(obj.OpenTradeTime2==0 || obj.CloseTradeTime2==0)
					{
						marketName.StartTime2 = 0;	
						marketName.DealTime2 = 0;
						
						return;
					}

					// The second session uses the same three-way length rule as the first.
					marketName.StartTime2 = obj.OpenTradeTime2;	
					// CloseTime - StartTime + 1
					if(obj.OpenTradeTime2<obj.CloseTradeTime2)
					{
						marketName.DealTime2 = obj.CloseTradeTime2 - obj.OpenTradeTime2 + 1;
					}
					else if(obj.OpenTradeTime2>obj.CloseTradeTime2)
					{
						marketName.DealTime2 = 1440 - obj.OpenTradeTime2 + obj.CloseTradeTime2 + 1;
					}
					else
					{
						marketName.DealTime2 = 1440;
					}

					return;
				}
			}
		}
	}

	/**
	 * Builds the top-level category menu into categoryMainList.CategoryMainData. Without a stored
	 * category map it writes a fixed list per market type; with one it walks the map entries in
	 * Order order and turns each into a market, category or fixed entry depending on market type
	 * and MainID. Entries whose market or category is not committed are skipped. Count is set to
	 * the number of entries written.
	 */
	public void GetCategoryMainList(INTL_CATEGORY_MAIN_LIST categoryMainList) 
	{
		int orderIndex[] = new int[32];
		
		if(categoryMapList.Count==0)			// map list = 0
		{
			// Fixed menus: two entries for 9/10, three for 3/11, four for 4/12, and none for any
			// other market type.
			int count = 0;
			
			if(marketType==9 || marketType==10)
			{
				categoryMainList.CategoryMainData[0].CategoryType = 0;
				categoryMainList.CategoryMainData[0].MarketID = 0;
				categoryMainList.CategoryMainData[0].Name = "產業";
				
				categoryMainList.CategoryMainData[1].CategoryType = 2;
				categoryMainList.CategoryMainData[1].MarketID = 0;
				categoryMainList.CategoryMainData[1].Name = "成分股";
				
				count = 2;
			}
			else if(marketType==3 || marketType==11)
			{
				categoryMainList.CategoryMainData[0].CategoryType = 10;
				categoryMainList.CategoryMainData[0].MarketID = 0;
				categoryMainList.CategoryMainData[0].Name = "證券";
				
				categoryMainList.CategoryMainData[1].CategoryType = 11;
				categoryMainList.CategoryMainData[1].MarketID = 0;
				categoryMainList.CategoryMainData[1].Name = "產業";
				
				categoryMainList.CategoryMainData[2].CategoryType = 12;
				categoryMainList.CategoryMainData[2].MarketID = 0;
				categoryMainList.CategoryMainData[2].Name = "成分股";
				
				count = 3;
			}
			else if(marketType==4 || marketType==12)
			{
				categoryMainList.CategoryMainData[0].CategoryType = 20;
				categoryMainList.CategoryMainData[0].MarketID = 0;
				categoryMainList.CategoryMainData[0].Name = "證券";
				
				categoryMainList.CategoryMainData[1].CategoryType = 21;
				categoryMainList.CategoryMainData[1].MarketID = 0;
				categoryMainList.CategoryMainData[1].Name = "產業";

				categoryMainList.CategoryMainData[2].CategoryType = 22;
				categoryMainList.CategoryMainData[2].MarketID = 0;
				categoryMainList.CategoryMainData[2].Name = "地域";
				
				categoryMainList.CategoryMainData[3].CategoryType = 23;
				categoryMainList.CategoryMainData[3].MarketID = 0;
				categoryMainList.CategoryMainData[3].Name = "成分股";

				count = 4;
			}
			
			categoryMainList.Count = count;
		}
		else
		{
			int count = 0;
			
			// orderIndex collects map positions sorted by Order value from 0 up to 32, keeping
			// position order for ties: Orders [2,0,1] give orderIndex [1,2,0]. An entry whose
			// Order lies outside 0..32 gets no slot.
			int index = 0;
			
			// get order
			for(int i=0;i<=32;i++)
			{
				for(int j=0;j<categoryMapList.Count;j++)
				{
					if(categoryMapList.Order[j]==i)
					{
						orderIndex[index] = j;
						
						index++;
					}
				}
			}
			
			for(int i=0;i<categoryMapList.Count;i++)
			{
				int idx = orderIndex[i];
				
				if(marketType==9 || marketType==10)
				{
					// For 9/10, MainID 0 means SubID is a MarketID; any other MainID is a
					// CategoryType and SubID a CategoryID within it.
					int mainID = categoryMapList.MainID[idx];
					int subID = categoryMapList.SubID[idx];
					
					if(mainID==0)
					{
						int marketID = categoryMapList.SubID[idx];
						
						if(marketID!=1023)		// not AllMarket
						{
							// The entry is added only when the market is committed, and its name
							// gets the fixed suffix appended.
							INTL_STRUCT_STOCK_MARKET_NAME marketName = marketNameById.get(marketID);
							
							if(marketName!=null && marketID==marketName.MarketID)
							{
								categoryMainList.CategoryMainData[count].CategoryType = 0;
								categoryMainList.CategoryMainData[count].MarketID = marketName.MarketID;
								categoryMainList.CategoryMainData[count].Name = marketName.MarketName + "交易所";
								
								count++;
							}
						}
					}
					else
					{
						INTL_STRUCT_STOCK_CATEGORY stockCategory = categoryById.get(mainID);
					
						if(stockCategory!=null)
						{
							INTL_STRUCT_STOCK_CATEGORY_NAME stockCategoryName = stockCategory.Category.get(subID);
							
							if(stockCategoryName!=null)
							{
								// Type-2 entries get display names from substring tests on the
								// category name: names containing either of two fixed substrings
								// are replaced by fixed labels, a name containing the third
								// substring is kept as is, and any other name gets the fixed
								// suffix.
								if(mainID==2)
								{
									categoryMainList.CategoryMainData[count].CategoryType = 2;
									categoryMainList.CategoryMainData[count].MainFlag = false;
									categoryMainList.CategoryMainData[count].ListFlag = true;
									categoryMainList.CategoryMainData[count].CategoryID = stockCategoryName.CategoryID;
									
									if(stockCategoryName.CategoryName.indexOf("道瓊指數")>-1)
									{
										categoryMainList.CategoryMainData[count].Name = "道瓊指數成份股";
									}
									else if(stockCategoryName.CategoryName.indexOf("標普500")>-1)
									{
										categoryMainList.CategoryMainData[count].Name = "S&P500成份股";
									}
									else if(stockCategoryName.CategoryName.indexOf("概念股")>-1)
									{
										categoryMainList.CategoryMainData[count].Name = stockCategoryName.CategoryName;
									}
									else
									{
										categoryMainList.CategoryMainData[count].Name = stockCategoryName.CategoryName + "成份股";
									}

									count++;
								}
								else
								{
									// Every other MainID, not only 1, is reported as CategoryType
									// 1.
									categoryMainList.CategoryMainData[count].CategoryType = 1;
									categoryMainList.CategoryMainData[count].MainFlag = false;
									categoryMainList.CategoryMainData[count].ListFlag = true;
									categoryMainList.CategoryMainData[count].CategoryID = stockCategoryName.CategoryID;
									categoryMainList.CategoryMainData[count].Name = stockCategoryName.CategoryName;

									count++;
								}
							}
						}
					}
				}
				else if(marketType==3 || marketType==11)
				{
					// For 3/11, StkSel overrides the whole map: the three fixed entries are
					// written on the first pass and the break ends the loop, so Count is 3.
					if(categoryMainList.StkSel==true)
					{
						categoryMainList.CategoryMainData[count].CategoryType = 10;
						categoryMainList.CategoryMainData[count].MarketID = 0;
						categoryMainList.CategoryMainData[count].Name = "證券";
						
						count++;
						
						categoryMainList.CategoryMainData[count].CategoryType = 11;
						categoryMainList.CategoryMainData[count].MarketID = 0;
						categoryMainList.CategoryMainData[count].Name = "產業";
						
						count++;
						
						categoryMainList.CategoryMainData[count].CategoryType = 12;
						categoryMainList.CategoryMainData[count].MarketID = 0;
						categoryMainList.CategoryMainData[count].Name = "成分股";
						
						count++;
						
						break;
					}

					int mainID = categoryMapList.MainID[idx];
					int subID = categoryMapList.SubID[idx];
					
					if(mainID==0)
					{
						if(subID==1023)		// 1023 AllCategory
						{
							// SubID 1023 under MainID 0 expands every type-0 category: top-level
							// ones (CategoryMainID -1) are appended as CategoryType 10 list
							// entries, and each child marks its parent, if already appended, as a
							// main entry with ListFlag cleared.
							INTL_STRUCT_STOCK_CATEGORY stockCategory = categoryById.get(mainID);
							
							if(stockCategory!=null)
							{
								int size = stockCategory.Category.size();
								
								for(int j=0;j<size;j++)
								{
									int key = stockCategory.Category.keyAt(j);
									
									if(key<0)
									{
									
									}
									else
									{
										INTL_STRUCT_STOCK_CATEGORY_NAME name = stockCategory.Category.get(key);

										if(name.CategoryMainID==-1)
										{
											categoryMainList.CategoryMainData[count].CategoryType = 10;
											categoryMainList.CategoryMainData[count].MarketID = 0;
											categoryMainList.CategoryMainData[count].MainFlag = false;
											categoryMainList.CategoryMainData[count].ListFlag = true;
											categoryMainList.CategoryMainData[count].CategoryID = name.CategoryID;
											categoryMainList.CategoryMainData[count].Name = name.CategoryName;
											
											count++;
										}
										else
										{
											// Only parents appended earlier in this call are
											// searched, since the loop stops at count; names are
											// visited in CategoryID order, so a child with a lower
											// ID than its parent does not mark it.
											for(int k=0;k<count;k++)
											{
												if(name.CategoryMainID==categoryMainList.CategoryMainData[k].CategoryID)
												{
													categoryMainList.CategoryMainData[k].MainFlag = true;
													categoryMainList.CategoryMainData[k].ListFlag = false;
													categoryMainList.CategoryMainData[k].CategoryMainID = name.CategoryMainID;
													
													break;
												}
											}
										}
									}
								}
							}
						}
						else
						{
							// A specific SubID under MainID 0 adds that one category if it is
							// top-level, flagged as main when any type-0 category names it as
							// parent; a child category adds nothing.
							INTL_STRUCT_STOCK_CATEGORY stockCategory = categoryById.get(mainID);
							
							if(stockCategory!=null)
							{
								int size = stockCategory.Category.size();
								
								INTL_STRUCT_STOCK_CATEGORY_NAME name = stockCategory.Category.get(subID);

								if(name!=null)
								{
									if(name.CategoryMainID==-1)
									{
										categoryMainList.CategoryMainData[count].CategoryType = 10;
										categoryMainList.CategoryMainData[count].MarketID = 0;
										categoryMainList.CategoryMainData[count].MainFlag = false;
										categoryMainList.CategoryMainData[count].ListFlag = true;
										categoryMainList.CategoryMainData[count].CategoryID = name.CategoryID;
										categoryMainList.CategoryMainData[count].Name = name.CategoryName;

										for(int j=0;j<size;j++)
										{
											int key = stockCategory.Category.keyAt(j);
											
											if(key<0)
											{
											
											}
											else
											{
												INTL_STRUCT_STOCK_CATEGORY_NAME tmpName = stockCategory.Category.get(key);
												
												if(name.CategoryID==tmpName.CategoryMainID)
												{
													categoryMainList.CategoryMainData[count].MainFlag = true;
													categoryMainList.CategoryMainData[count].ListFlag = false;
													categoryMainList.CategoryMainData[count].CategoryMainID = name.CategoryID;
													
													break;
												}
											}
										}

										count++;
									}
								}
							}
						}
					}
					else if(mainID==1)
					{
						// MainID 1 and 2 each add a single top-level category, as CategoryType 11
						// or 12; child categories and unknown IDs add nothing.
						INTL_STRUCT_STOCK_CATEGORY stockCategory = categoryById.get(mainID);
						
						if(stockCategory!=null)
						{
							INTL_STRUCT_STOCK_CATEGORY_NAME name = stockCategory.Category.get(subID);

							if(name!=null)
							{
								if(name.CategoryMainID==-1)
								{
									categoryMainList.CategoryMainData[count].CategoryType = 11;
									categoryMainList.CategoryMainData[count].MarketID = 0;
									categoryMainList.CategoryMainData[count].MainFlag = false;
									categoryMainList.CategoryMainData[count].ListFlag = true;
									categoryMainList.CategoryMainData[count].CategoryID = name.CategoryID;
									categoryMainList.CategoryMainData[count].Name = name.CategoryName;

									count++;
								}
							}
						}
					}
					else if(mainID==2)
					{
						INTL_STRUCT_STOCK_CATEGORY stockCategory = categoryById.get(mainID);
						
						if(stockCategory!=null)
						{
							INTL_STRUCT_STOCK_CATEGORY_NAME name = stockCategory.Category.get(subID);

							if(name!=null)
							{
								if(name.CategoryMainID==-1)
								{
									categoryMainList.CategoryMainData[count].CategoryType = 12;
									categoryMainList.CategoryMainData[count].MarketID = 0;
									categoryMainList.CategoryMainData[count].MainFlag = false;
									categoryMainList.CategoryMainData[count].ListFlag = true;
									categoryMainList.CategoryMainData[count].CategoryID = name.CategoryID;
									categoryMainList.CategoryMainData[count].Name = name.CategoryName;

									count++;
								}
							}
						}
					}
				}
				else if(marketType==4 || marketType==12)
				{
					int mainID = categoryMapList.MainID[idx];
					int subID = categoryMapList.SubID[idx];

					// For 4/12, MainID 0 names a market by SubID, MainID 1 and 2 act only on the
					// 1023 entry and add fixed labels, and MainID 3 adds one named category; other
					// MainIDs are ignored.
					if(mainID==0)
					{
						int marketID = categoryMapList.SubID[idx];
						
						INTL_STRUCT_STOCK_MARKET_NAME marketName = marketNameById.get(marketID);
						
						if(marketName!=null && marketID==marketName.MarketID)
						{
							categoryMainList.CategoryMainData[count].CategoryType = 20;
							categoryMainList.CategoryMainData[count].MarketID = marketName.MarketID;
							categoryMainList.CategoryMainData[count].Name = marketName.MarketName;
							
							count++;
						}
					}
					else if(mainID==1)
					{
						if(subID==1023)		// AllCategory
						{
							// These fixed entries set only CategoryType and Name; MarketID and the
							// flags keep whatever that slot already held.
							categoryMainList.CategoryMainData[count].CategoryType = 21;
							categoryMainList.CategoryMainData[count].Name = "行業分業";
							
							count++;
						}
					}
					else if(mainID==2)
					{
						if(subID==1023)		// AllCategory
						{
							categoryMainList.CategoryMainData[count].CategoryType = 22;
							categoryMainList.CategoryMainData[count].Name = "地域分業";
							
							count++;
						}
					}
					else if(mainID==3)
					{
						INTL_STRUCT_STOCK_CATEGORY stockCategory = categoryById.get(mainID);
					
						if(stockCategory!=null)
						{
							INTL_STRUCT_STOCK_CATEGORY_NAME stockCategoryName = stockCategory.Category.get(subID);
							
							if(stockCategoryName!=null)
							{
								categoryMainList.CategoryMainData[count].CategoryType = 23;
								categoryMainList.CategoryMainData[count].MainFlag = false;
								categoryMainList.CategoryMainData[count].ListFlag = true;
								categoryMainList.CategoryMainData[count].CategoryID = stockCategoryName.CategoryID;
								categoryMainList.CategoryMainData[count].Name = stockCategoryName.CategoryName;

								count++;
							}
						}
					}
				}
			}
			
			categoryMainList.Count = count;
		}
	}
	
	/**
	 * Lists the categories of the requested CategoryType into categoryList.CategoryData. The
	 * request type is mapped to a stored type by subtracting 10 for 3/11 or 20 for 4/12. The
	 * stored type and market type then pick the layout: a flat list with ID 0 moved last, a
	 * parent/child view, or every name in ID order.
	 */
	public void GetCategoryList(INTL_CATEGORY_LIST categoryList) 
	{
		int size = categoryById.size();
		
		// check CategoryType
		if(marketType==3 || marketType==11)
		{
			// For 3/11, a request for type 12 with MarketID -1 is let through by setting MarketID
			// to 0; the caller sees that change.
			if(categoryList.CategoryType==12 && categoryList.MarketID==-1)
			{
				categoryList.MarketID = 0;
			}
		}
		else if(marketType==4 || marketType==12)
		{
			if((categoryList.CategoryType==21 || categoryList.CategoryType==22 || categoryList.CategoryType==23) && categoryList.MarketID==-1)
			{
				categoryList.MarketID = 0;
			}
		}
		
		// Otherwise MarketID -1 means no market is chosen, and the list is empty.
		if(categoryList.MarketID==-1)
		{
			categoryList.Count = 0;
			
			return;
		}
		
		int key1 = 0;
		
		if(marketType==3 || marketType==11)
		{
			// Requests below the market type's base return nothing: for 3/11, type 11 maps to
			// stored type 1, while type 9 returns Count 0.
			if(categoryList.CategoryType<10)
			{
				categoryList.Count = 0;
				
				return;
			}
			
			key1 = categoryList.CategoryType - 10;
		}
		else if(marketType==4 || marketType==12)
		{
			if(categoryList.CategoryType<20)
			{
				categoryList.Count = 0;
				
				return;
			}
			
			key1 = categoryList.CategoryType - 20;
		}
		else
		{
			key1 = categoryList.CategoryType;
		}
		
		int count = 0;
		
		for(int i=0;i<size;i++)
		{
			int key2 = categoryById.keyAt(i);
			
			if(key2<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY obj = categoryById.get(key2);
				
				if(key1==obj.CategoryType)
				{
					int size2 = obj.Category.size();
					
					boolean list = false;
					boolean main = false;
					
					// Only 3/11 uses the parent/child view, for stored type 0, and the flat list
					// for stored type 1. For 4/12 both flags stay false, so every name is listed
					// in ID order; other market types use the flat list for stored types 0 and 1.
					if(marketType==3 || marketType==11)
					{
						if(obj.CategoryType==0)
						{
							main = true;
						}
						else if(obj.CategoryType==1)
						{
							list = true;
						}
					}
					else if(marketType!=4 && marketType!=12)
					{
						if(obj.CategoryType==0 || obj.CategoryType==1)
						{
							list = true;
						}
					}
					
					// Flat list: IDs 0, 5 and 9 come out as 5, 9, 0, because ID 0 is held back and
					// appended after the rest.
					if(list==true)
					{
						INTL_STRUCT_STOCK_CATEGORY_NAME allCategory = new INTL_STRUCT_STOCK_CATEGORY_NAME();

						boolean foundAllCategory = false;
						
						for(int j=0;j<size2;j++)
						{
							int key3 = obj.Category.keyAt(j);
							
							if(key3<0)
							{
							
							}
							else
							{
								INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key3);

								if(name.CategoryID==0)
								{
									foundAllCategory = true;

									allCategory.CategoryID = name.CategoryID;
									allCategory.CategoryName = name.CategoryName;
								}
								else
								{
									categoryList.CategoryData[count].MainFlag = false;
									categoryList.CategoryData[count].ID = name.CategoryID;
									categoryList.CategoryData[count].Name = name.CategoryName;
									
									count++;
								}
							}
						}
						
						if(foundAllCategory==true)
						{
							categoryList.CategoryData[count].MainFlag = false;
							categoryList.CategoryData[count].ID = allCategory.CategoryID;
							categoryList.CategoryData[count].Name = allCategory.CategoryName;

							count++;
						}
					}
					else if(main==true)
					{
						if(categoryList.CategoryMainID==-1)			// FirstCategoryOnly
						{
							// Parent-only view: top-level names are appended and each child sets
							// MainFlag on its already-appended parent, as GetCategoryMainList
							// does.
							for(int j=0;j<size2;j++)
							{
								int key3 = obj.Category.keyAt(j);
								
								if(key3<0)
								{
								
								}
								else
								{
									INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key3);
									
									if(name.CategoryMainID!=-1)												// MainCategory
									{
										for(int k=0;k<count;k++)
										{
											if(name.CategoryMainID==categoryList.CategoryData[k].ID)
											{
												categoryList.CategoryData[k].MainFlag = true;
												
												break;
											}
										}
									}
									else																	// FirstCategory
									{
										categoryList.CategoryData[count].MainFlag = false;
										categoryList.CategoryData[count].ID = name.CategoryID;
										categoryList.CategoryData[count].Name = name.CategoryName;
										
										count++;
									}
								}
							}
						}
						else										// SecondCategoryOnly
						{
							// Child view for the requested parent: the first match is preceded by
							// a synthetic row carrying the parent ID and a fixed label, so a
							// parent with two children gives three rows and a parent with none
							// gives zero.
							for(int j=0;j<size2;j++)
							{
								int key3 = obj.Category.keyAt(j);
								
								if(key3<0)
								{
								
								}
								else
								{
									INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key3);
									
									if(categoryList.CategoryMainID==name.CategoryMainID)
									{
										if(count==0)
										{
											categoryList.CategoryData[count].MainFlag = false;
											categoryList.CategoryData[count].ID = categoryList.CategoryMainID;
											categoryList.CategoryData[count].Name = "全部";
											
											count++;
										}
										
										categoryList.CategoryData[count].MainFlag = false;
										categoryList.CategoryData[count].ID = name.CategoryID;
										categoryList.CategoryData[count].Name = name.CategoryName;
										
										count++;
									}
								}
							}
						}
					}
					else				// all categories
					{
						// Every name of the stored type, in ascending CategoryID order, with
						// MainFlag cleared.
						for(int j=0;j<size2;j++)
						{
							int key3 = obj.Category.keyAt(j);
							
							if(key3<0)
							{
							
							}
							else
							{
								INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key3);
							
								categoryList.CategoryData[count].MainFlag = false;	
								categoryList.CategoryData[count].ID = name.CategoryID;
								categoryList.CategoryData[count].Name = name.CategoryName;
								
								count++;
							}
						}
					}
				}
			}
		}

		categoryList.Count = count;
	}

	/**
	 * Returns the parent ID of category id within stored type type, or -1 when the type or ID is
	 * unknown; top-level categories also give -1.
	 */
	public int GetCategoryMainID(int type, int id) 
	{
		int size = categoryById.size();

		for(int i=0;i<size;i++)
		{
			int key = categoryById.keyAt(i);
			
			if(key<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY obj = categoryById.get(key);

				if(type==obj.CategoryType)
				{
					int size2 = obj.Category.size();
					
					for(int j=0;j<size2;j++)
					{
						int key2 = obj.Category.keyAt(j);
						
						if(key2<0)
						{
						
						}
						else
						{
							INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key2);
							
							if(id==name.CategoryID)
							{
								return name.CategoryMainID;
							}
						}
					}
					
					// categoryById holds at most one object per type, so once the type matches
					// there is nothing more to search.
					return -1;	
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the members of one component category, sorted by StockID. Type picks a fixed Chinese
	 * substring, the first type-2 category whose name contains it supplies the CategoryID, and the
	 * members of the type-2 list with that ID that still have a committed stock name are written
	 * to StockSeq.
	 */
	public void GetComponetnList(INTL_COMPONETN_LIST componentList) 
	{
		// Type 0 returns an empty list here; a Type outside 1..5 also ends empty, because no name
		// test runs and findIndex stays false.
		if(componentList.Type==0)
		{
			componentList.Count = 0;
			
			return;
		}
		
		int size = categoryById.size();
		
		boolean findIndex = false;
		int saveCategoryID = -1;
		
		for(int i=0;i<size;i++)
		{
			int key = categoryById.keyAt(i);
			
			if(key<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY obj = categoryById.get(key);
				
				// Only the type-2 category is searched for the matching name.
				if(obj.CategoryType==2)
				{
					int size2 = obj.Category.size();
					
					for(int j=0;j<size2;j++)
					{
						int key2 = obj.Category.keyAt(j);
						
						if(key2<0)
						{
						
						}
						else
						{
							INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key2);

							if(componentList.Type==1)					// 道瓊指數
							{
								if(name.CategoryName.indexOf("道瓊指數")>-1)
								{
									findIndex = true;
									saveCategoryID = name.CategoryID;
									
									break;
								}
							}
							else if(componentList.Type==2)				// 標普
							{
								if(name.CategoryName.indexOf("標普")>-1)
								{
									findIndex = true;
									saveCategoryID = name.CategoryID;
									
									break;
								}
							}
							else if(componentList.Type==3)				// 那斯達克
							{
								if(name.CategoryName.indexOf("那斯達克")>-1)
								{
									findIndex = true;
									saveCategoryID = name.CategoryID;
									
									break;
								}
							}
							else if(componentList.Type==4)				// 費城半導體
							{
								if(name.CategoryName.indexOf("費城半導體")>-1)
								{
									findIndex = true;
									saveCategoryID = name.CategoryID;
									
									break;
								}
							}
							else if(componentList.Type==5)				// 概念股
							{
								if(name.CategoryName.indexOf("概念股")>-1)
								{
									findIndex = true;
									saveCategoryID = name.CategoryID;
									
									break;
								}
							}
						}
					}
				}
			}
			
			// The inner break only leaves the name loop; this stops the outer walk too.
			if(findIndex==true)	break;
		}
		
		if(findIndex==false)
		{
			componentList.Count = 0;
			
			return;
		}
		
		int count = 0;
		
		size = categoryListById.size();
		
		for(int i=0;i<size;i++)
		{
			int key = categoryListById.keyAt(i);
			
			if(key<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY_LIST obj = categoryListById.get(key);
				
				// Members come from the type-2 list whose ID was found above.
				if(obj.CategoryType==2)
				{
					if(obj.CategoryID==saveCategoryID)
					{
						int size2 = obj.InternalID.size();

						for(int j=0;j<size2;j++)
						{
							int seq = obj.InternalID.get(j);
							
							// Members of 0 or below and IDs without a committed stock name are
							// skipped, so Count can be smaller than the list size.
							if(seq>0)
							{
								INTL_STRUCT_STOCK_NAME stockName = stockNameById.get(seq);
								
								if(stockName!=null)
								{
									// Buffer entries are created on first use and reused
									// afterwards; the buffer is shared with GetSelectStock, so
									// only the first count entries mean anything after a call.
									if(sortBuffer[count]==null)
									{
										sortBuffer[count] = new StockSeqEntry();
									}
									else
									{
										sortBuffer[count].clear();
									}
									
									sortBuffer[count].seq = seq;
									sortBuffer[count].stockId = stockName.StockID;
									
									count++;
								}
							}
						}
					}
				}
			}
		}
		
		componentList.Count = count;
		
		if(count>0)
		{
			StockIdComparator comparator = new StockIdComparator();
			
			// Sorting uses StockIdComparator, a plain String comparison, so StockIDs "10" and "9"
			// come out with "10" first.
			Arrays.sort(sortBuffer, 0, count, comparator);
			
			for(int i=0;i<count && i<32768;i++)
			{
				componentList.StockSeq[i] = sortBuffer[i].seq;
			}
		}
	}
	
	/**
	 * Collects the stocks of one category list into StockSeq, sorted by StockID. The request type
	 * is shifted by the market type's base as in GetCategoryList, and by default only stocks whose
	 * MarketID equals selectStock.MarketID are kept.
	 */
	public void GetSelectStock(INTL_SELECT_STOCK selectStock) 
	{
		int size = categoryListById.size();
		
		int count = 0;
		
		// only stocks of selectStock.MarketID
		boolean checkMarket = true;
		// fall back to sub categories of the main category
		boolean checkMainID = false;
		
		int key1 = 0;
		
		if(marketType==9 || marketType==10)
		{
			// For 9/10, type-2 lists return members from all markets.
			if(selectStock.CategoryType==2) checkMarket = false;
			
			key1 = selectStock.CategoryType;
		}
		else if(marketType==3 || marketType==11)
		{
			if(selectStock.CategoryType<10)
			{
				selectStock.Count = 0;
				
				return;
			}
			
			// For 3/11 the market filter always applies, and type 10 may fall back to child
			// categories when the direct list yields nothing.
			if(selectStock.CategoryType==10)
			{
				checkMainID = true;
			}
			
			key1 = selectStock.CategoryType - 10;
		}
		else if(marketType==4 || marketType==12)
		{
			if(selectStock.CategoryType<20)
			{
				selectStock.Count = 0;
				
				return;
			}
			
			// For 4/12 only type 20 filters by market; types 21 to 23 return members from every
			// market.
			if(selectStock.CategoryType!=20)
			{
				checkMarket = false;
			}
			
			key1 = selectStock.CategoryType - 20;
		}
		else
		{
			key1 = selectStock.CategoryType;
		}
		
		for(int i=0;i<size;i++)
		{
			int key = categoryListById.keyAt(i);
		
			if(key<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY_LIST obj = categoryListById.get(key);
				
				if(key1==obj.CategoryType)
				{
					if(selectStock.CategoryID==obj.CategoryID)
					{
						int size2 = obj.InternalID.size();

						for(int j=0;j<size2;j++)
						{
							int seq = obj.InternalID.get(j);
							
							if(seq>0)
							{
								INTL_STRUCT_STOCK_NAME stockName = stockNameById.get(seq);
								
								if(stockName!=null)
								{
									if(checkMarket==true)
									{
										if(selectStock.MarketID==stockName.MarketID)
										{
											if(sortBuffer[count]==null)
											{
												sortBuffer[count] = new StockSeqEntry();
											}
											else
											{
												sortBuffer[count].clear();
											}
											
											sortBuffer[count].seq = seq;
											sortBuffer[count].stockId = stockName.StockID;
											
											count++;
										}
									}
									else
									{
										if(sortBuffer[count]==null)
										{
											sortBuffer[count] = new StockSeqEntry();
										}
										else
										{
											sortBuffer[count].clear();
										}
										
										sortBuffer[count].seq = seq;
										sortBuffer[count].stockId = stockName.StockID;
										
										count++;
									}
								}
							}
						}
						
						// Only the first list matching both type and ID is used; keys are unique
						// per type and ID, so there is no second one.
						break;
					}
				}
			}
		}
		
		// Fallback for 3/11 type 10: gathers the members of every list whose category's parent is
		// the requested CategoryID, so asking for parent 4 collects the lists of its children,
		// e.g. 41 and 42, in key order before the single sort.
		if(checkMainID==true && count==0)
		{
			for(int i=0;i<size;i++)
			{
				int key = categoryListById.keyAt(i);
			
				if(key<0)
				{
				
				}
				else
				{
					INTL_STRUCT_STOCK_CATEGORY_LIST obj = categoryListById.get(key);

					// The parent is looked up in stored type key1 even for lists of other types;
					// those lists are then rejected by the type test below.
					int mainID = GetCategoryMainID(key1, obj.CategoryID);
					
					if(key1==obj.CategoryType)
					{
						if(selectStock.CategoryID==mainID)
						{
							int size2 = obj.InternalID.size();

							for(int j=0;j<size2;j++)
							{
								int seq = obj.InternalID.get(j);
								
								if(seq>0)
								{
									INTL_STRUCT_STOCK_NAME stockName = stockNameById.get(seq);
									
									if(stockName!=null)
									{
										if(checkMarket==true)
										{
											if(selectStock.MarketID==stockName.MarketID)
											{
												if(sortBuffer[count]==null)
												{
													sortBuffer[count] = new StockSeqEntry();
												}
												else
												{
													sortBuffer[count].clear();
												}
												
												sortBuffer[count].seq = seq;
												sortBuffer[count].stockId = stockName.StockID;
												
												count++;
											}
										}
										else
										{
											if(sortBuffer[count]==null)
											{
												sortBuffer[count] = new StockSeqEntry();
											}
											else
											{
												sortBuffer[count].clear();
											}
											
											sortBuffer[count].seq = seq;
											sortBuffer[count].stockId = stockName.StockID;
											
											count++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		selectStock.Count = count;
		
		if(count>0)
		{
			StockIdComparator comparator = new StockIdComparator();
			
			Arrays.sort(sortBuffer, 0, count, comparator);
			
			for(int i=0;i<count && i<32768;i++)
			{
				selectStock.StockSeq[i] = sortBuffer[i].seq;
			}
		}
	}

	/**
	 * Fills a stock's display data by InternalID. English names are supplied only for 9/10, and
	 * AttribID is 1 for stocks in the list tested by CheckStockIndex under 3/11 and 4/12,
	 * otherwise 0.
	 */
	public void GetStockName(INTL_STOCK_NAME stockName) 
	{
		int key = stockName.InternalID;
		
		INTL_STRUCT_STOCK_NAME obj = stockNameById.get(key);
		
		if(obj==null)
		{
			// An unknown ID reports StockDel true with empty strings; the found branch never
			// writes StockDel, so it keeps the caller's value.
			stockName.StockDel = true;
			stockName.StockID = "";
			stockName.StockName = "";
			stockName.StockNameEng = "";
		}
		else
		{
			stockName.MarketID =  obj.MarketID;
			stockName.NameAttrib = obj.NameAttrib;
			stockName.DotNum = obj.DotNum;
			stockName.StockID = obj.StockID;
			stockName.StockName = obj.StockName;
			
			if(marketType==9 || marketType==10)
			{
				INTL_STRUCT_STOCK_NAME_ENG engName = stockNameEngById.get(key);
				
				if(engName==null)
				{
					stockName.StockNameEng = "";
				}
				else
				{
					stockName.StockNameEng = engName.StockName;
				}
			}
			else
			{
				stockName.StockNameEng = "";
			}
			
			if(marketType==3 || marketType==11 || marketType==4 || marketType==12)	// mark index stocks
			{
				if(CheckStockIndex(stockName.InternalID)==true)
				{
					stockName.AttribID = 1;
				}
				else
				{
					stockName.AttribID = 0;
				}
			}
			else
			{
				stockName.AttribID = 0;
			}
		}
	}

	/**
	 * True when a committed stock has NameAttrib 1 and no English name yet; unknown stocks and
	 * other attributes give false.
	 */
	public boolean CheckStockNameEng(int internalID) 
	{
		INTL_STRUCT_STOCK_NAME obj =  stockNameById.get(internalID);
		
		if(obj==null)
		{
			return false;
		}
		
		if(obj.NameAttrib==1)
		{
			INTL_STRUCT_STOCK_NAME_ENG engName =  stockNameEngById.get(internalID);
			
			if(engName==null)
			{
				return true;
			}
		}
		
		return false;
	}
	
	// Type: 1->SeqToID		2->IDToSeq
	public void GetStockSeqID(INTL_STOCK_SEQ_ID stockSeqID) 
	{
		// Converts between InternalID and StockID with a linear scan of stockNameById, stopping at
		// the first match.
		int size = stockNameById.size();
		
		if(stockSeqID.Type==1)
		{
			String stockID = "";
			int seq = stockSeqID.StockSeq;
			
			for(int i=0;i<size;i++)
			{
				int key = stockNameById.keyAt(i);

				// Keys of 0 and below are skipped, so InternalID 0 can never be resolved.
				if(key<=0)
				{
				}
				else
				{
					INTL_STRUCT_STOCK_NAME name = stockNameById.get(key);
					
					if(seq==name.InternalID)
					{
						stockID = name.StockID;
						break;
					}
				}
			}
			
			// With no match StockID is set to the empty string.
			stockSeqID.StockID = stockID;
		}
		else if(stockSeqID.Type==2)
		{
			int seq = 0;
			String stockID = stockSeqID.StockID;

			for(int i=0;i<size;i++)
			{
				int key = stockNameById.keyAt(i);

				if(key<=0)
				{
				}
				else
				{
					INTL_STRUCT_STOCK_NAME name = stockNameById.get(key);
					
					if(stockID.equals(name.StockID))
					{
						seq = name.InternalID;
						break;
					}
				}
			}
			
			// With no match StockSeq is set to 0.
			stockSeqID.StockSeq = seq;
		}
	}
	
	// Type: 1->SeqToID		2->IDToSeq
	public void GetStockSeqIDList(INTL_STOCK_SEQ_ID_LIST stockSeqIDList) 
	{
		// Batch form of GetStockSeqID: each of the Count items gets its own full scan, so the cost
		// is Count times the number of stocks; unmatched items get an empty string or 0.
		int size = stockNameById.size();

		if(stockSeqIDList.Type==1)
		{
			for(int i=0;i<stockSeqIDList.Count;i++)
			{
				String stockID = "";

				int seq = stockSeqIDList.StockSeq[i];
				
				for(int j=0;j<size;j++)
				{
					int key = stockNameById.keyAt(j);

					if(key<=0)
					{
					}
					else
					{
						INTL_STRUCT_STOCK_NAME name = stockNameById.get(key);
						
						if(seq==name.InternalID)
						{
							stockID = name.StockID;
							break;
						}
					}
				}
				
				stockSeqIDList.StockID[i] = stockID;
			}
		}
		else if(stockSeqIDList.Type==2)
		{
			for(int i=0;i<stockSeqIDList.Count;i++)
			{
				int seq = 0;

				String stockID = stockSeqIDList.StockID[i];
				
				for(int j=0;j<size;j++)
				{
					int key = stockNameById.keyAt(j);

					if(key<=0)
					{
					}
					else
					{
						INTL_STRUCT_STOCK_NAME name = stockNameById.get(key);
						
						if(stockID.equals(name.StockID))
						{
							seq = name.InternalID;
							break;
						}
					}
				}
				
				stockSeqIDList.StockSeq[i] = seq;
			}
		}
	}
	
	/**
	 * Finds up to 50 stocks whose StockID or StockName matches Name, ignoring case. Matches are
	 * bucketed as exact StockID, exact StockName and partial, then written to StockSeq in that
	 * bucket order, each bucket in ascending InternalID order. StkFlag excludes stocks in the
	 * CheckStockIndex list for 3/11 and 4/12.
	 */
	public void GetSearchName(INTL_SEARCH_NAME searchName) 
	{
		// find max 50 stocks
		int stockIDMatchsize = 50;
		int stockNameMatchsize = 50;
		int stockMatchsize = 50;
		
		int stockIDMatch[] = new int[stockIDMatchsize];
		int stockNameMatch[] = new int[stockNameMatchsize];
		int stockMatch[] = new int[stockMatchsize];

		int size = stockNameById.size();

		String searchString = searchName.Name;
		
		// The search text and each candidate are both lowercased, so "ABC" finds stock "abc1".
		searchString = searchString.toLowerCase();
		
		// 1 -> prefix match only
		int searchType = 0;
		
		// Name must be non-empty, because its first character is read without a check. A first
		// character from a to z limits partial matches to prefixes; anything else, such as a digit
		// or Chinese text, allows a match anywhere.
		char ch = searchString.charAt(0);
		
		if(ch>'`' && ch<'{')	// a-z
		{
			searchType = 1;
		}

		int count1 = 0;
		int count2 = 0;
		int count3 = 0;
		boolean overFlow = false;
		
		searchName.Count = 0;
		
		for(int i=0;i<size;i++)
		{
			int key = stockNameById.keyAt(i);

			if(key<0)
			{
			}
			else
			{
				INTL_STRUCT_STOCK_NAME name = stockNameById.get(key);

				String stockID = name.StockID;
				
				stockID = stockID.toLowerCase();
				
				String stockName = name.StockName;

				stockName = stockName.toLowerCase();

				// must check stockID first
				if(searchString.equals(stockID))	// first match stockID
				{
					// An exact StockID match is tested first, so a stock whose ID and name both
					// equal the search text is counted once, as an ID match.
					boolean addFlag = true;
					
					if(searchName.StkFlag==true)
					{
						if(marketType==3 || marketType==11 || marketType==4 || marketType==12)
						{
							if(CheckStockIndex(name.InternalID)==true)
							{
								addFlag = false;
							}
						}
					}
					
					if(addFlag==true)
					{
						if(count1<stockIDMatchsize)
						{
							stockIDMatch[count1] = name.InternalID;
							
							count1++;
						}
					}
				}
				else if(searchString.equals(stockName))	// second match stockName
				{
					boolean addFlag = true;
					
					if(searchName.StkFlag==true)
					{
						if(marketType==3 || marketType==11 || marketType==4 || marketType==12)
						{
							if(CheckStockIndex(name.InternalID)==true)
							{
								addFlag = false;
							}
						}
					}
					
					if(addFlag==true)
					{
						if(count2<stockNameMatchsize)
						{
							stockNameMatch[count2] = name.InternalID;
							
							count2++;
						}
					}
				}
				else if(overFlow==false)				// partial match of stockID or stockName
				{
					boolean addFlag = false;
					
					// Searching "ap" accepts StockID "appl" but not "map"; searching "12" accepts
					// both "123" and "312".
					if(searchType==1)
					{
						if((stockID.indexOf(searchString)==0) || (stockName.indexOf(searchString)==0))
						{
							addFlag = true;
						}
					}
					else
					{
						if((stockID.indexOf(searchString)>-1) || (stockName.indexOf(searchString)>-1))
						{
							addFlag = true;
						}
					}
				
					if(searchName.StkFlag==true)
					{
						if(addFlag==true)
						{
							if(marketType==3 || marketType==11 || marketType==4 || marketType==12)
							{
								if(CheckStockIndex(name.InternalID)==true)
								{
									addFlag = false;
								}
							}
						}
					}

					if(addFlag==true)
					{
						if(count3<stockMatchsize)
						{
							stockMatch[count3] = name.InternalID;

							count3++;
						}
						else
						{
							// Once the partial bucket holds 50, later partial tests are skipped,
							// but exact matches are still collected from the remaining stocks.
							overFlow = true;
						}
					}
				}
			}
		}
		
		// Merges exact ID matches, then exact name matches, then partial ones, stopping at 50 in
		// total. OverFlow is set to true when the total reaches 50, even if nothing was dropped,
		// and is never set to false here.
		int count = 0;
		
		for(int i=0;i<count1;i++)
		{
			searchName.StockSeq[count] = stockIDMatch[i];
			
			count++;
			
			if(count>=50)
			{
				searchName.OverFlow = true;
				
				break;
			}
		}
		
		if(count<50)
		{
			for(int i=0;i<count2;i++)
			{
				searchName.StockSeq[count] = stockNameMatch[i];
				
				count++;
				
				if(count>=50)
				{
					searchName.OverFlow = true;
					
					break;
				}
			}
		}

		if(count<50)
		{
			for(int i=0;i<count3;i++)
			{
				searchName.StockSeq[count] = stockMatch[i];
				
				count++;
				
				if(count>=50)
				{
					searchName.OverFlow = true;
					
					break;
				}
			}
		}
		
		searchName.Count = count;
	}
	
	/**
	 * Reports the market and the first category list containing the stock. Lists are visited in
	 * key order, so a stock in type 0 ID 5 (key 5) and type 2 ID 3 (key 20003) is reported as type
	 * 0. For 9/10 only type-0 lists are considered.
	 */
	public void GetStockCategory(INTL_STOCK_CATEGORY stockCategory) 
	{
		boolean typeZeroOnly = false;
		
		if(marketType==9 || marketType==10)
		{
			typeZeroOnly = true;
		}
		
		INTL_STRUCT_STOCK_NAME storedName = stockNameById.get(stockCategory.InternalID);
		
		if(storedName!=null)
		{
			stockCategory.MarketID = storedName.MarketID;
		}
		else
		{
			// An unknown stock still goes through the category search, with MarketID -1.
			stockCategory.MarketID = -1;
		}
		
		int size = categoryListById.size();
		
		// -1 in both fields means no list contains the stock.
		stockCategory.CategoryType = -1;
		stockCategory.CategoryID = -1;

		for(int i=0;i<size;i++)
		{
			int key = categoryListById.keyAt(i);
			
			if(key<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_CATEGORY_LIST obj = categoryListById.get(key);

				if(typeZeroOnly==false)
				{
					int size2 = obj.InternalID.size();
					
					for(int j=0;j<size2;j++)
					{
						if(obj.InternalID.get(j)==stockCategory.InternalID)
						{
							// The stored type is shifted back to request numbering: +10 for 3/11
							// (0, 1, 2 become 10, 11, 12) and +20 for 4/12 (0 to 3 become 20 to
							// 23); other stored types fall back to the base value.
							if(marketType==3 || marketType==11)
							{
								if(obj.CategoryType==0)
								{
									stockCategory.CategoryType = 10;
								}
								else if(obj.CategoryType==1)
								{
									stockCategory.CategoryType = 11;
								}
								else if(obj.CategoryType==2)
								{
									stockCategory.CategoryType = 12;
								}
								else
								{
									stockCategory.CategoryType = 10;
								}
							}
							else if(marketType==4 || marketType==12)
							{
								if(obj.CategoryType==0)
								{
									stockCategory.CategoryType = 20;
								}
								else if(obj.CategoryType==1)
								{
									stockCategory.CategoryType = 21;
								}
								else if(obj.CategoryType==2)
								{
									stockCategory.CategoryType = 22;
								}
								else if(obj.CategoryType==3)
								{
									stockCategory.CategoryType = 23;
								}
								else
								{
									stockCategory.CategoryType = 20;
								}
							}
							else
							{
								stockCategory.CategoryType = obj.CategoryType;
							}
							
							stockCategory.CategoryID = obj.CategoryID;
							
							break;
						}
					}
				}
				else
				{
					if(obj.CategoryType==0)
					{
						int size2 = obj.InternalID.size();

						for(int j=0;j<size2;j++)
						{
							if(obj.InternalID.get(j)==stockCategory.InternalID)
							{
								stockCategory.CategoryType = 0;
								
								stockCategory.CategoryID = obj.CategoryID;
								
								break;
							}
						}
					}
				}
			}
			
			// Stops after the first list that set a CategoryID.
			if(stockCategory.CategoryID!=-1)
			{
				break;
			}
		}
	}
	
	/**
	 * Derives a stock's currency from its type-0 category name. The first type-0 list containing
	 * the stock gives a CategoryID, and the type-0 category with that ID is then tested for
	 * three-letter currency codes.
	 */
	public void GetStockCurrency(INTL_STOCK_CURRENCY stockCurrency) 
	{
		int key;
		
		key = stockCurrency.InternalID;
		
		// ForeignFlag starts false and becomes true only when a code is found.
		stockCurrency.ForeignFlag = false;
		
		INTL_STRUCT_STOCK_NAME storedName = stockNameById.get(key);
		
		if(storedName==null)
		{
			stockCurrency.CurrencyID = "";
			stockCurrency.CurrencyName = "";
		}
		else
		{
			// check stock's categoryId (Currency)
			int size = categoryListById.size();
			
			int categoryId = -1;

			for(int i=0;i<size;i++)
			{
				key = categoryListById.keyAt(i);
				
				if(key<0)
				{
				
				}
				else
				{
					INTL_STRUCT_STOCK_CATEGORY_LIST obj = categoryListById.get(key);

					if(obj.CategoryType==0)
					{
						int size2 = obj.InternalID.size();
						
						for(int j=0;j<size2;j++)
						{
							if(obj.InternalID.get(j)==stockCurrency.InternalID)
							{
								categoryId = obj.CategoryID;
								
								break;
							}
						}
					}
					
					if(categoryId>-1)
					{
						break;
					}
				}
			}
			
			if(categoryId>-1)
			{
				// check currency ID from categoryId & CategoryName
				size = categoryById.size();
			
				for(int i=0;i<size;i++)
				{
					key = categoryById.keyAt(i);
					
					if(key<0)
					{
					
					}
					else
					{
						INTL_STRUCT_STOCK_CATEGORY obj = categoryById.get(key);
						
						if(obj.CategoryType==0)
						{
							int size2 = obj.Category.size();
							
							for(int j=0;j<size2;j++)
							{
								int key2 = obj.Category.keyAt(j);
								
								if(key2<0)
								{
								
								}
								else
								{
									INTL_STRUCT_STOCK_CATEGORY_NAME name = obj.Category.get(key2);
								
									if(name.CategoryID==categoryId)
									{
										// Codes are tested in a fixed order and the first hit
										// wins: a name containing both USD and HKD gives HKD. If
										// no code is present, CurrencyID and CurrencyName are left
										// as the caller set them.
										if(name.CategoryName.indexOf("AUD")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "AUD";		// 澳幣
											stockCurrency.CurrencyName = "澳幣";
										}
										else if(name.CategoryName.indexOf("CAD")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "CAD";		// 加拿大幣
											stockCurrency.CurrencyName = "加拿大幣";
										}
										else if(name.CategoryName.indexOf("EUR")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "EUR";		// 歐元
											stockCurrency.CurrencyName = "歐元";
										}
										else if(name.CategoryName.indexOf("GBP")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "GBP";		// 英鎊
											stockCurrency.CurrencyName = "英鎊";
										}
										else if(name.CategoryName.indexOf("HKD")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "HKD";		// 港元
											stockCurrency.CurrencyName = "港元 ";
										}
										else if(name.CategoryName.indexOf("JPY")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "JPY";		// 日圓
											stockCurrency.CurrencyName = "日圓";
										}
										else if(name.CategoryName.indexOf("RMB")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "RMB";		// 人民幣
											stockCurrency.CurrencyName = "人民幣";
										}
										else if(name.CategoryName.indexOf("SGD")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "SGD";		// 新加坡幣
											stockCurrency.CurrencyName = "新加坡幣";
										}
										else if(name.CategoryName.indexOf("USD")>-1)
										{
											stockCurrency.ForeignFlag = true;
											stockCurrency.CurrencyID = "USD";		// 美元
											stockCurrency.CurrencyName = "美元";
										}
										
										if(stockCurrency.ForeignFlag==true)
										{
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// A stock in no type-0 list gets empty currency strings.
				stockCurrency.CurrencyID = "";
				stockCurrency.CurrencyName = "";
			}
		}
	}
	
	/**
	 * Copies the committed price steps into the parallel Step and MaxPrice arrays in key order,
	 * largest Step first, and sets Count.
	 */
	public void GetPriceStep(INTL_PRICE_STEP priceStep) 
	{
		int size = priceStepByKey.size();
		
		int count = 0;
		
		for(int i=0;i<size;i++)
		{
			int key = priceStepByKey.keyAt(i);
			
			if(key<0)
			{
			
			}
			else
			{
				INTL_STRUCT_STOCK_PRICE_STEP obj = priceStepByKey.get(key);
				
				priceStep.Step[count] = obj.Step;
				priceStep.MaxPrice[count] = obj.MaxValue;
				
				count++;
			}
		}
		
		priceStep.Count = count;
	}
	
	/**
	 * Returns the first-session start of the stock's market by chaining GetStockName and
	 * GetMarketName; a stock that GetStockName marks as deleted returns 0.
	 */
	public int  GetOpenTime(int internalID) 
	{
		INTL_STOCK_NAME stockName = new INTL_STOCK_NAME();
		
		stockName.InternalID = internalID;
		
		GetStockName(stockName);
		
		if(stockName.StockDel==true)
		{
			return 0;
		}
		
		INTL_MARKET_NAME marketName = new INTL_MARKET_NAME();
		
		marketName.MarketID = stockName.MarketID;
		
		GetMarketName(marketName);
		
		return marketName.StartTime;
	}
	
	/**
	 * Tests whether the stock belongs to the category list at key 0, which is CategoryType 0 with
	 * CategoryID 0; the type and ID are rechecked on the stored object, and membership is a linear
	 * scan.
	 */
	public boolean  CheckStockIndex(int internalID) 
	{
		boolean found = false;
		
		int key = 0;
		
		INTL_STRUCT_STOCK_CATEGORY_LIST indexName = categoryListById.get(key);

		if(indexName!=null)
		{
			if(indexName.CategoryType==0 && indexName.CategoryID==0)
			{
				int size = indexName.InternalID.size();

				for(int k=0;k<size;k++)
				{
					if(internalID==indexName.InternalID.get(k))
					{
						found = true;

						break;
					}
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Writes the six core data sets to their files from committed data, plus the English names
	 * when changes are unsaved. The category map is not written here, since SetCategoryMapList
	 * saves it itself. Write errors are ignored.
	 */
	public void SaveFile() 
	{
		writeStatusFile();

		writeMarketNameFile();

		writeCategoryFile();

		writeStockNameFile();

		writeCategoryListFile();

		writePriceStepFile();

		if(pendingChanges>0)
		{
			pendingChanges = 0;
			
			writeStockNameEngFile();
		}
	}	
	
	// returns true on error
	private boolean writeStatusFile()
	{
		// The write methods share one pattern: serialize the committed data into a JSON object
		// under one key, convert it to bytes, make sure the file exists, then overwrite from
		// offset 0 and truncate. Any exception while building the JSON returns true without
		// touching the file.
		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();
			  
			  json.put("StaticCode", currentStatus.StaticCode);
			  json.put("DateYear", currentStatus.DateYear);
			  json.put("DateMonth", currentStatus.DateMonth);
			  json.put("DateDay", currentStatus.DateDay);
			  json.put("Status", currentStatus.Status);
			  
			  String data = json.toString();
			  
			  // getBytes here and new String(byte[]) in the readers both use the platform default
			  // charset, keeping writer and reader consistent on one device.
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String statusFileName = dataDir + "/" + "intlstatus.dat";
		
        File tmpFile = new File(statusFileName);  
		
		// If creation fails, result stays false and the write below is skipped, returning true.
		if (!tmpFile.exists()) 
		{  
              // create statusFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile statusFile = null;  
        
        try 
        {  
        	// Mode rw opens for reading and writing and creates the file if it is still missing.
        	statusFile = new RandomAccessFile(statusFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	// Writing from offset 0 overwrites the old content in place.
	       	 	statusFile.seek(0);
	       	 	statusFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	// Truncating drops leftovers from a longer previous file: old 120 bytes and new 80
	        	// leave exactly the new 80.
	        	statusFile.setLength(newLength);		// reset file length
	            statusFile.close();
	            
	            // The write outcome is reported only when truncation and close succeed; a failure
	            // there returns true.
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }
        
        return error;
	}	
	
	/**
	 * The read methods share one pattern: open the file in rw mode, read it whole, clear the
	 * target data, then parse JSON. They return true on error, including a missing or empty file;
	 * on a parse error the target keeps whatever was parsed before the failure.
	 */
	private boolean readStatusFile()
	{
		String statusFileName = dataDir + "/" + "intlstatus.dat";

		RandomAccessFile statusFile = null;  

		byte byteArray[] = null;
		
		boolean result = true;
		
        try 
        {  
        	// Opening in rw mode creates a missing file with length 0, which the length check
        	// below turns into an error.
        	statusFile = new RandomAccessFile(statusFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
		
		//read
        if(result==true)
        {
	        try
			{
				 if(statusFile.length()>0)
				 {
					 byteArray = new byte[(int) statusFile.length()]; 
					 
					 statusFile.seek(0); 
					 
					 statusFile.read(byteArray); 
				 }
				 else
				 {
					result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
		           statusFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
		
		// Cleared even when reading failed, so a failed read leaves the status at the values
		// clear() sets rather than stale ones.
		currentStatus.clear();
		
		if(result==false)
		{
			return true;
		}
		
		result = false;
		
	    try
	    {
		    String text = new String(byteArray);
	  
		    JSONObject json;
		    
		    json = new JSONObject(text);
		    
		    // getInt throws when a key is missing or not numeric, and the catch reports that as an
		    // error.
		    currentStatus.StaticCode = json.getInt("StaticCode");				
		    currentStatus.DateYear = json.getInt("DateYear");				
		    currentStatus.DateMonth = json.getInt("DateMonth");				
		    currentStatus.DateDay = json.getInt("DateDay");				
		    currentStatus.Status = json.getInt("Status");				
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	        
			result = true;		// NG
	    }	
		
		return result;
	}	
	
	// returns true on error
	private boolean writeMarketNameFile()
	{
		// Market names are stored under "MarketName" as an array of objects in ascending MarketID
		// order.
		int size = marketNameById.size();
		
		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();
			
			  JSONArray marketNameList = new JSONArray();

			  for(int i=0;i<size;i++)
			  {
				int key = marketNameById.keyAt(i);

				if(key<0)
				{
					
				}
				else
				{
					INTL_STRUCT_STOCK_MARKET_NAME marketName = marketNameById.get(key);

					  JSONObject jItem = new JSONObject();

					  jItem.put("MarketID", marketName.MarketID);
					  jItem.put("MarketName", marketName.MarketName);
					  jItem.put("OpenTradeTime", marketName.OpenTradeTime);
					  jItem.put("CloseTradeTime", marketName.CloseTradeTime);
					  jItem.put("OpenTradeTime2", marketName.OpenTradeTime2);
					  jItem.put("CloseTradeTime2", marketName.CloseTradeTime2);
					  
					  marketNameList.put(jItem);
				}
			  }

			  json.put("MarketName", marketNameList);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String marketNameFileName = dataDir + "/" + "intlmarketname.dat";
		
        File tmpFile = new File(marketNameFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create marketFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile marketFile = null;  
        
        try 
        {  
        	marketFile = new RandomAccessFile(marketNameFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	marketFile.seek(0);
	       	 	marketFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	marketFile.setLength(newLength);		// reset file length
	            marketFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }

        return error;
	}	
	
	/**
	 * Rebuilds marketNameById from the "MarketName" array; a MarketID repeated in the file keeps
	 * the last entry.
	 */
	private boolean readMarketNameFile()
	{
		boolean result = true;
		
		String marketFileName = dataDir + "/" + "intlmarketname.dat";

		RandomAccessFile marketFile = null;  

		byte byteArray[] = null; 
		
        try 
        {  
        	marketFile = new RandomAccessFile(marketFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
		
		//read
        if(result==true)
        {
	        try
			{
				 if(marketFile.length()>0)
				 {
					 byteArray = new byte[(int) marketFile.length()]; 
					 
					 marketFile.seek(0); 
					 
					 marketFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  marketFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
		
        // Cleared before the read result is checked, so a failed read leaves no market names.
        marketNameById.clear();
        
        if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
        
	       try
		   {
			    String text = new String(byteArray);
		  
				JSONObject json = new JSONObject(text);
				
				JSONArray jArray = json.getJSONArray("MarketName");
				
				int size = jArray.length();
				
				for(int i=0;i<size;i++)
				{
					JSONObject jItem = jArray.getJSONObject(i);
					
					INTL_STRUCT_STOCK_MARKET_NAME marketName = new INTL_STRUCT_STOCK_MARKET_NAME();
					
					marketName.MarketID = jItem.getInt("MarketID");
					marketName.MarketName = jItem.getString("MarketName");
					marketName.OpenTradeTime = jItem.getInt("OpenTradeTime");
					marketName.CloseTradeTime = jItem.getInt("CloseTradeTime");
					marketName.OpenTradeTime2 = jItem.getInt("OpenTradeTime2");
					marketName.CloseTradeTime2 = jItem.getInt("CloseTradeTime2");
					
					marketNameById.put(marketName.MarketID, marketName);
				}
		    } 
		    catch (Exception e) 
		    {
		        e.printStackTrace();
		        
				result = true;		// NG
		    }	
		
		return result;
	}	
	
	// returns true on error
	private boolean writeCategoryFile()
	{
		// Categories are nested: one object per CategoryType, each with a "CategoryList" array of
		// ID, parent ID and name.
		int size = categoryById.size();

		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();

			  JSONArray categoryList = new JSONArray();

			  for(int i=0;i<size;i++)
			  {
				 int key = categoryById.keyAt(i);

				 if(key<0)
				 {
				 }
				 else
				 {
					 INTL_STRUCT_STOCK_CATEGORY category = categoryById.get(key);

					 JSONObject jItem = new JSONObject();
					 
					 jItem.put("CategoryType", category.CategoryType);
					 
					 // Category_ALL
					 JSONArray categoryAll = new JSONArray();
					 
					 int size2 = category.Category.size();
					 
					 for(int j=0;j<size2;j++)
					 {
						 int key2 = category.Category.keyAt(j);
						 
						 if(key2<0)
						 {
						 
						 }
						 else
						 {
							 JSONObject jItem2 = new JSONObject();

							 INTL_STRUCT_STOCK_CATEGORY_NAME categoryName = category.Category.get(key2);
							 
							 jItem2.put("CategoryID", categoryName.CategoryID);
							 jItem2.put("CategoryMainID", categoryName.CategoryMainID);
							 jItem2.put("CategoryName", categoryName.CategoryName);
							

							 categoryAll.put(jItem2);
						 }
					 }
					 
					 jItem.put("CategoryList", categoryAll);
					 
					 categoryList.put(jItem);
				 }
			  }

			  json.put("Category", categoryList);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String categoryFileName = dataDir + "/" + "intlcategory.dat";
		
        File tmpFile = new File(categoryFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create categoryFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile categoryFile = null;  
        
        try 
        {  
        	categoryFile = new RandomAccessFile(categoryFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	categoryFile.seek(0);
	       	 	categoryFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	categoryFile.setLength(newLength);		// reset file length
	            categoryFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }

        return error;
	}
	
	/**
	 * Rebuilds categoryById with a new inner SparseArray per type; a type appearing twice in the
	 * file replaces the earlier object entirely.
	 */
	private boolean readCategoryFile()
	{
		boolean result = true;
		
		String categoryFileName = dataDir + "/" + "intlcategory.dat";

		RandomAccessFile categoryFile = null;  

		byte byteArray[] = null; 
		
        try 
        {  
        	categoryFile = new RandomAccessFile(categoryFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
		
		//read
        if(result==true)
        {
	        try
			{
				 if(categoryFile.length()>0)
				 {
					 byteArray = new byte[(int) categoryFile.length()]; 
					 
					 categoryFile.seek(0); 
					 
					 categoryFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  categoryFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
		
        // Cleared before the read result is checked, so a failed read leaves no categories.
        categoryById.clear();
        
        if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
        
	    try
	    {
		    String text = new String(byteArray);

		    JSONObject json;
		    
		    json = new JSONObject(text);
			
			JSONArray jArray = json.getJSONArray("Category");
			
		    int size = jArray.length();
			
			for(int i=0;i<size;i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);
				
				INTL_STRUCT_STOCK_CATEGORY category = new INTL_STRUCT_STOCK_CATEGORY();
				
				category.CategoryType = jItem.getInt("CategoryType");
				
				// Category_ALL
				JSONArray categoryAll = jItem.getJSONArray("CategoryList");

				int size2 = categoryAll.length();
				
				for(int j=0;j<size2;j++)
				{
					JSONObject categoryJ = categoryAll.getJSONObject(j);

					INTL_STRUCT_STOCK_CATEGORY_NAME categoryName = new INTL_STRUCT_STOCK_CATEGORY_NAME();
					
					categoryName.CategoryID = categoryJ.getInt("CategoryID");
					categoryName.CategoryMainID = categoryJ.getInt("CategoryMainID");
					categoryName.CategoryName = categoryJ.getString("CategoryName");
					
			        int key2 = categoryName.CategoryID;
			        
			        category.Category.put(key2, categoryName);
				}
				
		        int key = category.CategoryType;
		        
		        categoryById.put(key, category);
			}
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	        
			result = true;		// NG
	    }	
		
		return result;
	}

	/**
	 * Pairs an InternalID with its StockID so sortBuffer can be sorted by code and the IDs read
	 * back in that order.
	 */
	class StockSeqEntry
	{
		public int seq;
		public String stockId;

		/**
		 * Resets a reused entry before it is filled again.
		 */
		public void clear()
		{
			seq = 0;
			stockId = "";
		}
	}

	/**
	 * Raw Comparator over StockSeqEntry; the casts require both items to be StockSeqEntry.
	 */
	class StockIdComparator implements Comparator 
	{
	  @Override
	  public int compare(Object item1, Object item2) 
	  {
		  StockSeqEntry seq1 = (StockSeqEntry) item1;
		  StockSeqEntry seq2 = (StockSeqEntry) item2;

		  // String.compareTo orders by UTF-16 code units, so uppercase letters sort before
		  // lowercase and "AB" comes before "Ab".
		  return seq1.stockId.compareTo(seq2.stockId);
	  }
	}

	// returns true on error
	private boolean writeStockNameFile()
	{
		// Stock names are stored under "StockName", one object per stock in InternalID order.
		int size = stockNameById.size();
		
		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();
			
			  JSONArray stockNameList = new JSONArray();
		
			  for(int i=0;i<size;i++)
			  {
				int key = stockNameById.keyAt(i);
		
				if(key<0)
				{
					
				}
				else
				{
					  INTL_STRUCT_STOCK_NAME stockName =  stockNameById.get(key);
					
					  JSONObject jItem = new JSONObject();
					
					  jItem.put("InternalID", stockName.InternalID);
					  jItem.put("MarketID", stockName.MarketID);
					  jItem.put("NameAttrib", stockName.NameAttrib);
					  jItem.put("DotNum", stockName.DotNum);
					  jItem.put("StockID", stockName.StockID);
					  jItem.put("StockName", stockName.StockName);
					  
					  stockNameList.put(jItem);
				}
			  }
		
			  json.put("StockName", stockNameList);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String stockNameFileName = dataDir + "/" + "intlstockname.dat";
		
        File tmpFile = new File(stockNameFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create stockNameFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile stockNameFile = null;  
        
        try 
        {  
        	stockNameFile = new RandomAccessFile(stockNameFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	stockNameFile.seek(0);
	       	 	stockNameFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	stockNameFile.setLength(newLength);		// reset file length
	            stockNameFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }
        
        return error;
	}	
	
	/**
	 * Rebuilds stockNameById keyed by each item's InternalID.
	 */
	private boolean readStockNameFile()
	{
		boolean result = true;
		
		String stockNameFileName = dataDir + "/" + "intlstockname.dat";

		RandomAccessFile stockNameFile = null;  

		byte byteArray[] = null; 
		
        try 
        {  
        	stockNameFile = new RandomAccessFile(stockNameFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
		
		//read
        if(result==true)
        {
	        try
			{
				 if(stockNameFile.length()>0)
				 {
					 byteArray = new byte[(int) stockNameFile.length()]; 
					 
					 stockNameFile.seek(0); 
					 
					 stockNameFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  stockNameFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
		
		// Cleared before the read result is checked, so a failed read leaves no stock names.
		stockNameById.clear();	
		
		if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
		
		try
	    {
		    String text = new String(byteArray);
			
		    JSONObject json = new JSONObject(text);

			JSONArray jArray = json.getJSONArray("StockName");

			int size = jArray.length();

			for(int i=0;i<size;i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);

				INTL_STRUCT_STOCK_NAME stockName = new INTL_STRUCT_STOCK_NAME();

				stockName.InternalID = jItem.getInt("InternalID");
				stockName.MarketID = jItem.getInt("MarketID");
				stockName.NameAttrib = jItem.getInt("NameAttrib");
				stockName.DotNum = jItem.getInt("DotNum");
				stockName.StockID = jItem.getString("StockID");
				stockName.StockName = jItem.getString("StockName");

				stockNameById.put(stockName.InternalID, stockName);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

			result = true;		// NG
		}	
		
		return result;
	}	
	
	// returns true on error
	private boolean writeCategoryListFile()
	{
		// Category lists are stored under "CategoryList", each with type, ID and a "SeqList" of
		// members; the packed key is not stored and is recomputed on load.
		int size = categoryListById.size();

		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();

			  JSONArray categoryListItem = new JSONArray();

			  for(int i=0;i<size;i++)
			  {
				 int key = categoryListById.keyAt(i);

				 if(key<0)
				 {
				 }
				 else
				 {
					 INTL_STRUCT_STOCK_CATEGORY_LIST categoryList = categoryListById.get(key);

					 JSONObject jItem = new JSONObject();
					 
					 jItem.put("CategoryType", categoryList.CategoryType);
					 jItem.put("CategoryID", categoryList.CategoryID);
					 
					 // InternalID_ALL
					 JSONArray categoryAll = new JSONArray();
					 
					 int size2 = categoryList.InternalID.size();
					 
					 for(int j=0;j<size2;j++)
					 {
						 int seq = categoryList.InternalID.get(j);
						 
						 // Members of 0 or below are left out of the file, so they disappear on
						 // the next load.
						 if(seq>0)
						 {
							 categoryAll.put(seq);
						 }
					 }
					 
					 jItem.put("SeqList", categoryAll);
					 
					 categoryListItem.put(jItem);
				 }
			  }

			  json.put("CategoryList", categoryListItem);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String categoryListFileName = dataDir + "/" + "intlcategorylist.dat";
		
        File tmpFile = new File(categoryListFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create categoryListFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile categoryListFile = null;  
        
        try 
        {  
        	categoryListFile = new RandomAccessFile(categoryListFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	categoryListFile.seek(0);
	       	 	categoryListFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	categoryListFile.setLength(newLength);		// reset file length
	            categoryListFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }
        
        return error;
	}	
		
	/**
	 * Rebuilds categoryListById, sorting each member list and recomputing the key as
	 * CategoryType*10000+CategoryID, as SetCategoryList does.
	 */
	private boolean readCategoryListFile()
	{
		boolean result = true;
		
		String categoryListFileName = dataDir + "/" + "intlcategorylist.dat";

		RandomAccessFile categoryListFile = null;  

		byte byteArray[] = null; 

        try 
        {  
        	categoryListFile = new RandomAccessFile(categoryListFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }

		//read
        if(result==true)
        {
	        try
			{
				 if(categoryListFile.length()>0)
				 {
					 byteArray = new byte[(int) categoryListFile.length()]; 
					 
					 categoryListFile.seek(0); 
					 
					 categoryListFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  categoryListFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
	    
	    // Cleared before the read result is checked, so a failed read leaves no category lists.
	    categoryListById.clear();

	    if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
        
	    try
	    {
		    String text = new String(byteArray);

		    JSONObject json = new JSONObject(text);

			JSONArray jArray = json.getJSONArray("CategoryList");

		    int size = jArray.length();
			
			for(int i=0;i<size;i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);

				INTL_STRUCT_STOCK_CATEGORY_LIST categoryList = new INTL_STRUCT_STOCK_CATEGORY_LIST();

				categoryList.CategoryType = jItem.getInt("CategoryType");
				categoryList.CategoryID = jItem.getInt("CategoryID");

				// InternalID_ALL
				JSONArray categoryAll = jItem.getJSONArray("SeqList");

				int size2 = categoryAll.length();

				for(int j=0;j<size2;j++)
				{
					int seq = categoryAll.getInt(j);

					categoryList.InternalID.add(seq);
				}

				Collections.sort(categoryList.InternalID);

				int key = categoryList.CategoryType*10000+categoryList.CategoryID;

				categoryListById.put(key, categoryList);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

			result = true;		// NG
		}
		
		return result;
	}	
	
	// returns true on error
	private boolean writePriceStepFile()
	{
		// Price steps are stored under "PriceStep" in key order, largest Step first.
		int size = priceStepByKey.size();
		
		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();
			
			  JSONArray priceStepList = new JSONArray();

			  for(int i=0;i<size;i++)
			  {
				int key = priceStepByKey.keyAt(i);

				if(key<0)
				{
					
				}
				else
				{
					INTL_STRUCT_STOCK_PRICE_STEP priceStep = priceStepByKey.get(key);

				  JSONObject jItem = new JSONObject();

				  jItem.put("Step", priceStep.Step);
				  jItem.put("MaxValue", priceStep.MaxValue);
				  
				  priceStepList.put(jItem);
				}
			  }

			  json.put("PriceStep", priceStepList);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}

		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String priceStepFileName = dataDir + "/" + "intlpricestep.dat";
		
        File tmpFile = new File(priceStepFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create priceStepFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile priceStepFile = null;  
        
        try 
        {  
        	priceStepFile = new RandomAccessFile(priceStepFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	priceStepFile.seek(0);
	       	 	priceStepFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	priceStepFile.setLength(newLength);		// reset file length
	            priceStepFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }
        
        return error;
	}	
	
	/**
	 * Rebuilds priceStepByKey, deriving the key from Step as SetPriceStep does; two items with the
	 * same Step keep the last.
	 */
	private boolean readPriceStepFile()
	{
		boolean result = true;
		
		String priceStepFileName = dataDir + "/" + "intlpricestep.dat";

		RandomAccessFile priceStepFile = null;  

		byte byteArray[] = null; 
		
        try 
        {  
        	priceStepFile = new RandomAccessFile(priceStepFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
		
		//read
        if(result==true)
        {
	        try
			{
				 if(priceStepFile.length()>0)
				 {
					 byteArray = new byte[(int) priceStepFile.length()]; 
					 
					 priceStepFile.seek(0); 
					 
					 priceStepFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  priceStepFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
	    
	    priceStepByKey.clear();
	    
	    if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
        
	    try
	    {
		    String text = new String(byteArray);

		    JSONObject json = new JSONObject(text);
			
			JSONArray jArray = json.getJSONArray("PriceStep");
			
		    int size = jArray.length();
			
			for(int i=0;i<size;i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);
				
				INTL_STRUCT_STOCK_PRICE_STEP priceStep = new INTL_STRUCT_STOCK_PRICE_STEP();
				
				priceStep.Step = jItem.getInt("Step");
				priceStep.MaxValue = jItem.getInt("MaxValue");
				
		        int key = 16-priceStep.Step;
		        
		        priceStepByKey.put(key, priceStep);
			}
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	        
			result = true;		// NG
	    }	
		
		return result;
	}	
	
	// returns true on error
	private boolean writeStockNameEngFile()
	{
		// English names are stored under "StockName" too, but in their own file.
		int size = stockNameEngById.size();
		
		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();

			  JSONArray stockNameList = new JSONArray();

			  for(int i=0;i<size;i++)
			  {
				int key = stockNameEngById.keyAt(i);
		
				if(key<0)
				{
					
				}
				else
				{
					INTL_STRUCT_STOCK_NAME_ENG stockName = stockNameEngById.get(key);

				  JSONObject jItem = new JSONObject();

				  jItem.put("InternalID", stockName.InternalID);
				  jItem.put("StockName", stockName.StockName);
				  
				  stockNameList.put(jItem);
				}
			  }

			  json.put("StockName", stockNameList);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String stockNameFileName = dataDir + "/" + "intlstocknameeng.dat";
		
        File tmpFile = new File(stockNameFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create stockNameFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile stockNameFile = null;  
        
        try 
        {  
        	stockNameFile = new RandomAccessFile(stockNameFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	stockNameFile.seek(0);
	       	 	stockNameFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	stockNameFile.setLength(newLength);		// reset file length
	            stockNameFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }
        
        return error;
	}	
	
	/**
	 * Rebuilds stockNameEngById; the constructor calls it only for market types 9 and 10.
	 */
	private boolean readStockNameEngFile()
	{
		boolean result = true;
		
		String stockNameFileName = dataDir + "/" + "intlstocknameeng.dat";

		RandomAccessFile stockNameFile = null;  

		byte byteArray[] = null; 
		
        try 
        {  
        	stockNameFile = new RandomAccessFile(stockNameFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
		
		//read
        if(result==true)
        {
	        try
			{
				 if(stockNameFile.length()>0)
				 {
					 byteArray = new byte[(int) stockNameFile.length()]; 
					 
					 stockNameFile.seek(0); 
					 
					 stockNameFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  stockNameFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
		
	    // Cleared before the read result is checked, so a failed read leaves no English names.
	    stockNameEngById.clear();
		
	    if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
        
	    try
	    {
		    String text = new String(byteArray);

		    JSONObject json = new JSONObject(text);
			
			JSONArray jArray = json.getJSONArray("StockName");
			
		    int size = jArray.length();
			
			for(int i=0;i<size;i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);
				
				INTL_STRUCT_STOCK_NAME_ENG stockName = new INTL_STRUCT_STOCK_NAME_ENG();
				
				stockName.InternalID = jItem.getInt("InternalID");
				stockName.StockName = jItem.getString("StockName");

				stockNameEngById.put(stockName.InternalID, stockName);
			}
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	        
			result = true;		// NG
	    }	
		
		return result;
	}	
	
	// returns true on error
	private boolean writeCategoryMapListFile()
	{
		// Writes Count entries of the three parallel arrays under "CategoryMapList"; the file
		// follows array position, not the Order value.
		int size = categoryMapList.Count;
		 
		JSONObject json = null;
		
		byte byteArray[] = null;
		
		try
		{
			  json = new JSONObject();

			  JSONArray categoryMapListItem = new JSONArray();

			  for(int i=0;i<size;i++)
			  {
				JSONObject jItem = new JSONObject();
				 
				jItem.put("Order", categoryMapList.Order[i]);
				jItem.put("MainID", categoryMapList.MainID[i]);
				jItem.put("SubID", categoryMapList.SubID[i]);
				 
				 categoryMapListItem.put(jItem);
			  }

			  json.put("CategoryMapList", categoryMapListItem);
			  
			  String data = json.toString();
			  
			  byteArray = data.getBytes();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
	        
			byteArray = null;
		}
		
		if(byteArray==null)
		{
			return true;			// NG
		}
		
		boolean result = false;
		
		String categoryMapListFileName = dataDir + "/" + "intlcategorymaplist";
		
        File tmpFile = new File(categoryMapListFileName);  
		
		if (!tmpFile.exists()) 
		{  
              // create categoryMapListFile  
              try 
              {  
                     tmpFile.createNewFile();
                     
                     result = true;
              } 
              catch (IOException e)
              {  
                     e.printStackTrace();
              }  
		}
		else
		{
			result = true;
		}
		
		RandomAccessFile categoryMapListFile = null;  
        
        try 
        {  
        	categoryMapListFile = new RandomAccessFile(categoryMapListFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }
        
        boolean error = true;
        
        if(result==true)
        {
	        boolean writeError = false;
	        
	        // write byteArray to file
	        try
	        { 
	       	 	categoryMapListFile.seek(0);
	       	 	categoryMapListFile.write(byteArray);
	        } 
	        catch (IOException e) 
	        { 
	        	e.printStackTrace();
	        	
	        	writeError = true;
	        }
	        
	        long newLength = 0 + byteArray.length;	
	        
	        try
	        {
	        	categoryMapListFile.setLength(newLength);		// reset file length
	            categoryMapListFile.close();
	            
	            error = writeError;
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
        }
        
        return error;
	}	
		
	/**
	 * Reloads the parallel Order, MainID and SubID arrays from the category map file.
	 */
	private boolean readCategoryMapListFile()
	{
		boolean result = true;
		
		String categoryMapListFileName = dataDir + "/" + "intlcategorymaplist";

		RandomAccessFile categoryMapListFile = null;  

		byte byteArray[] = null; 

        try 
        {  
        	categoryMapListFile = new RandomAccessFile(categoryMapListFileName, "rw");  
        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
        	
        	result = false;
        }

		//read
        if(result==true)
        {
	        try
			{
				 if(categoryMapListFile.length()>0)
				 {
					 byteArray = new byte[(int) categoryMapListFile.length()]; 
					 
					 categoryMapListFile.seek(0); 
					 
					 categoryMapListFile.read(byteArray); 
				 }
				 else
				 {
					 result = false;
				 }
			  } 
			  catch (IOException e)
			  {  
			         e.printStackTrace();
			         
			         result = false;
			  }  
			  
			  try
			  {
				  categoryMapListFile.close();
			  } 
			  catch (IOException e)
			  {
		          e.printStackTrace();  
		          
		          result = false;
			  }
        }
	    
		categoryMapList.clear();

	    if(result==false)
        {
        	return true;			// NG
        }
        
        result = false;
        
	    try
	    {
		    String text = new String(byteArray);

		    JSONObject json = new JSONObject(text);

			JSONArray jArray = json.getJSONArray("CategoryMapList");

		    int size = jArray.length();

		    // Count is set before the entries are read, so a failure part way through leaves Count
		    // at the file's length while the later slots hold what clear() left.
		    categoryMapList.Count = size;
		    
			for(int i=0;i<size;i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);

				categoryMapList.Order[i] =  jItem.getInt("Order");
				categoryMapList.MainID[i] = jItem.getInt("MainID");
				categoryMapList.SubID[i] = jItem.getInt("SubID");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

			result = true;		// NG
		}
		
		return result;
	}
}
